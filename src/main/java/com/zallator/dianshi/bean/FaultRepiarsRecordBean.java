/*
 * Repair record response: status fields plus tickets with contact details, description, creation
 * time and an integer status.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *       FaultRepiarsRecordBean:报修记录结果返回
 */
public class FaultRepiarsRecordBean extends UniversalBean
{
	public class RecordInfo{
		public String id;
		public String contactTel;
		public String contactName;
		public String contactAdd;
		public String contentDetail;
		public String createdTime;
		public int status; // 工单状态
	}
	public ArrayList<RecordInfo> data;
}
