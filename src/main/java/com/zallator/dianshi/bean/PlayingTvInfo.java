/*
 * Now-playing response: status fields plus entries with program, time, purchase and channel
 * details.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 *           PlayingTvInfo:正在播出JavaBean
 */
public class PlayingTvInfo extends UniversalBean{
	
	public ArrayList<PlayingInfo> data;
	
	public class PlayingInfo{
		public String id;  //epgId
		public String title; //title
		public String top;		//top
		public String date; //日期标识
		public String iconUrl;
		/**
		 * Start and end times stay strings; nothing here parses them.
		 */
		public String sTime;			//开始时间
		public String parentId;
		public String eTime;
		public String buyId;	//购买id
		public String bbsId;
		public String channelId;  //频道ID
		public String channelName; //频道名字
		public String chanIconUrl; //频道logo地址
		public String chanCtrlName; //频道控制名称
		public String code;
		@Override
		public String toString()
		{
			// Leaves out code and chanCtrlName, so log lines built from this string do not show
			// them.
			return "PlayingInfo [id=" + id + ", title=" + title + ", top=" + top + ", date=" + date + ", iconUrl=" + iconUrl + ", sTime=" + sTime + ", parentId=" + parentId + ", eTime=" + eTime + ", buyId=" + buyId + ", bbsId=" + bbsId
					+ ", channelId=" + channelId + ", channelName=" + channelName + ", chanIconUrl=" + chanIconUrl + "]";
		}
	}
}
