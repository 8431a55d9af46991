/*
 * Carries the post list of a theme detail page under data; each post has text fields and counts
 * plus a list of ImgUrl objects wrapping single image URLs.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class ThemesDetailBodyBean extends UniversalBean {
	
	public ArrayList<ThemesDetailBody> data;

	public class ThemesDetailBody{
		public String id;
		public String uId;
		public String type;
		public String title;
		public String parentId;
		public String nickName;
		public String content;
		public String collectNum;
		public String portraitUrl;
		public String praiseNum;
		public String replyNum;
		public String createdTime;
		public ArrayList<ImgUrl> imgs;
		
	}
	/**
	 * TieziDetailHeadBean.TieziContent reuses this type for its imgs list, so changing it affects
	 * both beans.
	 */
	public class ImgUrl{
		public String url;
	}

}
