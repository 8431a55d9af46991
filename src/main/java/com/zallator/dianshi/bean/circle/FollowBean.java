/*
 * Carries a list of follow entries under data, each with an id, an int follow flag, a nickname and
 * a portrait URL.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class FollowBean extends UniversalBean {
	
	public ArrayList<FollowInfo> data;

	public class FollowInfo{
		public String followId;
		public int isFollow;
		public String nickName;
		public String portraitUrl;
	}
}
