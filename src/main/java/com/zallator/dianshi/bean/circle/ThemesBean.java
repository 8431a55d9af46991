/*
 * Carries a list of themes under data, each with image, title, content, author, time and favourite
 * fields.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class ThemesBean extends UniversalBean{

	public ArrayList<ThemeInfo> data;
	public class ThemeInfo {
		public String id;
		public String imgUrl;
		public String title;
		public String content;
		public String createdTime;
		public String createdBy;
		/**
		 * Here favCount is a String, while ThemesDetailHeadBean.HeadPicInfo holds favCount as an
		 * int.
		 */
		public String favCount;
		public String favStatus;
	}

}
