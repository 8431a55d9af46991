/*
 * Banner list response: shared status fields plus entries, each with icon, title, parent id and
 * two integer flags.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class BannerBean extends UniversalBean{
	public ArrayList<BannerInfo> data;
	
	public  class BannerInfo{
		public String icon;
		public String parentId;
		public String title;
		public int pkgFlag;
		public int origin;
	}
	

}
