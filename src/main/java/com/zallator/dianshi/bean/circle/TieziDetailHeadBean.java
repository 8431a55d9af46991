/*
 * Carries the header of a post detail page under data: a TieziContent with the post's text,
 * author, images and int praise and favourite flags, and a PraiseInfo with praiser names and a
 * count.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class TieziDetailHeadBean extends UniversalBean {
	
	public TieziHeadInfo data;
	
	public class TieziHeadInfo{
		public TieziContent post;
		public PraiseInfo praise;
	}
	
	public class TieziContent{
		public String title;
        public String id;
        public String topicId;
        public String topic;
        public String createdTime;
        public String portraitUrl;
        /**
         * Reuses ThemesDetailBodyBean.ImgUrl, so each image is an object wrapping a url field
         * rather than a bare String.
         */
        public ArrayList<ThemesDetailBodyBean.ImgUrl> imgs;
        public String nickName;
        public String content;
        public String uId;
        public String level;
        public int isPraise;
        public int isFav;
	}
	public class PraiseInfo{
		/**
		 * All praiser names arrive as one String rather than a list, while praiseNum is an int.
		 */
		public String names;
		public int praiseNum;
	}

}
