/*
 * Repair progress response. data is one ticket holding its number and a list of log entries.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 *      FaultRepairsScheduleBean:报修进度
 */
public class FaultRepairsScheduleBean extends UniversalBean
{
	public class ScheduleInfo
	{
		/**
		 * Keeps the given list itself, without copying, so later changes to that list show up
		 * here.
		 */
		public ScheduleInfo(String sheetId, ArrayList<SheetInfo> logs)
		{
			this.sheetId = sheetId;
			this.logs = logs;
		}

		public String sheetId;	//工单号
		public ArrayList<SheetInfo> logs;
	}
	
	public ScheduleInfo data;

	public class SheetInfo
	{
		/**
		 * memo is not a parameter, so it stays null after this constructor.
		 */
		public SheetInfo(String name, String mobile, String actTime, String reply)
		{
			this.name = name;
			this.mobile = mobile;
			this.actTime = actTime;
			this.reply = reply;
		}

		public String name;
		public String mobile;
        public String memo;		
		public String actTime;
		public String reply;
	}
}
