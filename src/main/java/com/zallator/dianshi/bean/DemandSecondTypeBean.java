/*
 * Second-level on-demand category response: status fields plus a list of id and title pairs.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 点播二级分类
 * 
 */
public class DemandSecondTypeBean extends UniversalBean {
	public ArrayList<SecondTypeInfo> data;
	public class SecondTypeInfo{
		public String id;
		public String title;
	}
}
