/*
 * On-demand entrance response. data holds the current entrance with all its fields, plus two Other
 * records, next and pre, each limited to id, name and start time.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * [Summary] 点播入口信息
 *
 */
public class EntranceInfoBean extends UniversalBean{

	public EntranceInfo data;

	public class EntranceInfo{
		public Entrance entrance;
		public Other next;
		public Other pre;



		public class Entrance {
			public String channelId;
			public String channelName;
			public String iconUrl;
			public int isReplay;
			public int orderStauts;
			public String id;
			public String code;
			public String chanId;
			/**
			 * Times stay as the strings received; nothing here parses or compares them.
			 */
			public String sTime;
			public String chanCtrlName;
			public String pmId;
			public String name;
			public String date;
			public String SERVICE_ID;

			public String title;
			public String eTime;
			public String bbsId;
			public String chanIconUrl;
			public String resourceId;
			public String favCount;
			public String parentId;
		}

		public class Other {
			public String id;
			public String name;
			public String sTime;
		}

	}


}
