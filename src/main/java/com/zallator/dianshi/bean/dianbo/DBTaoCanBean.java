/*
 * Carries package data under data: one top package and a list of sub-packages, both using
 * TaoCanInfo with title, icon and id.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBTaoCanBean extends UniversalBean {
	
	public TaoCanData data;
	
	public class TaoCanData{
		public TaoCanInfo topPkg;
		public ArrayList<TaoCanInfo> subPkg;
	}
	
	public class TaoCanInfo{
		public String title;
		public String icon;
        public String id;
	}

}
