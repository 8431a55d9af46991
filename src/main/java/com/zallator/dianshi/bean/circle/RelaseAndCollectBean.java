/*
 * Carries a list of post entries under data, each with an int type, ids, title, icon, counts and
 * creation time.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class RelaseAndCollectBean extends UniversalBean {

	public ArrayList<RelaseAndCollectInfo> data;



	public class RelaseAndCollectInfo {
		
		public int type;
		public String id;
		public String title;
		public String postIcon;
		public String parentId;
		/**
		 * Both counts are Strings, so callers must parse them before doing any arithmetic.
		 */
		public String praiseNum;//  点赞数
		public String replyNum;// 回复数
		public String createdTime;
	}

}
