/*
 * Carries the reply floors of a post under data; each FloorInfo holds its author, message and
 * floor fields plus a nested list of ReplyInfo replies within that floor.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TieziReplyBean  extends UniversalBean implements Serializable{
	
    private static final long serialVersionUID = 364361302703505707L;
	public ArrayList<FloorInfo> data;
	
	/**
	 * FloorInfo is a non-static inner class, so serializing it also serializes the enclosing
	 * TieziReplyBean through the implicit outer reference; the outer class must stay Serializable
	 * for FloorDetailBean's data to serialize.
	 */
	public class FloorInfo implements Serializable{
		private static final long serialVersionUID = -4982361041491715364L;
		public String id;
		public String portraitUrl;
		public String uId;
		public String parentId;
		public String message;
		public String praise;
		public String nickName;
		public String level;
		public String f;
		public String createdTime;
		/**
		 * Replies within this floor; ReplyInfo is Serializable for the same reason as FloorInfo.
		 */
		public ArrayList<ReplyInfo> reply;
        public int isOwner;
	}
	
	public class ReplyInfo implements Serializable{
		private static final long serialVersionUID = -1073626029483810360L;
		public String createdTime;
		public String flag;
		public String message;
		public String uId;
		public String replyName;
        public String replyId;
        public String nickName;
        public int owner;
	}

}
