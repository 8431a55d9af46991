/*
 * Home page response made of a list of sections. Each section has an index, an integer type, a
 * title, a Subdata block and a detail list of items.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *           HomepageBean:主页
 */
public class HomepageBean extends UniversalBean
{
	/**
	 * Mixes program fields such as times and channel with on-demand fields such as resource and
	 * catalog ids in one class.
	 */
	public class ClassifyItem{
		public String title;
		public String icon;
		public String date;
		public String channelId;
		public String channelName;
		public String iconUrl;
		public String id;
		public String resourceId; 
		public String topCataId; 
		public String sTime;
		public String eTime;
		public String chanCtrlName;
		public String parentId;
		public String pmId;
		public String SERVICE_ID;
		public int pkgFlag;

	}

	public class Topic{
		public String id;
		public String title;
		public String icon;

	}

	public class Post{
		public String id;
		public String title;
		public String portraitUrl;
		public String parentId;

	}

	/**
	 * Groups one topic with its list of posts and an icon.
	 */
	public class Subdata{
		public Topic topic;
		public ArrayList<Post> post;
		public String icon;
	}

	public class HomepageClassify{
		/**
		 * index and type are stored as received; nothing here sorts by index or checks type.
		 */
		public int index;
		public int type;
		public String title;
		public Subdata subdata;
		public ArrayList<ClassifyItem> detail;
	}

	public ArrayList<HomepageClassify> data;
}
