/*
 * Carries a list of channels under data, each with id, title, icon and a String free flag.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBChannelBean extends UniversalBean {

	public ArrayList<DBChannel> data;

	public class DBChannel {
		public String id;
		public String title;
		public String icon;
		public String isFree;
	}

}
