/*
 * Carries one other user's profile under data: portrait, nickname, level, id and an int follow
 * flag.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

public class OtherPeopleBean extends UniversalBean {
	
	public PeopleInfo data;

	public class PeopleInfo{
		public String portraitUrl;
		public String nickName;
		public String level;
		public String id;
		public int isFollow;
	}
}
