/*
 * Carries a list of recommendation items under data; DBTuiJianItem reuses ItemInfo to group them
 * by classification.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBTuiJianList extends UniversalBean {
	
	public ArrayList<ItemInfo> data;

	public class ItemInfo{
		public String name;
		public String id;
		public String assetCode;
		public String catalogId;
		public String catalogName;
		public int pkgFlag;
		public String posterUrl;
		public String currChapter;
		public String actor;
		public String duration;
		public String chapterDesc;
		public String topCataId;
		public String isFree;
		public String planPackId;// 套餐Id
		
	}

}
