/*
 * Carries the header of a theme detail page under data: a HeadPicInfo describing the theme picture
 * and favourites, and a list of HeadData post entries with int recommend and top flags.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class ThemesDetailHeadBean extends UniversalBean {
	
	public HeadInfo data;

    //HeadInfo节点包含两个内部类
	public class HeadInfo{
		public HeadPicInfo topic;
		public ArrayList<HeadData> post;
		
	}
	
	public class HeadPicInfo{
		public String favStatus;
		public String id;
		public String imgUrl;
		public String title;
		public int favCount;
	}
	
	public class HeadData{
		public String id;
		public String title;
		public int isRec;
		public int isTop;
	}

}
