/*
 * Carries a list of tags under data, each just an id and a display name.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class HomeTags extends UniversalBean {
	
	public ArrayList<Tags> data;

	public class Tags{
		public String id;
		public String name;
	}
}
