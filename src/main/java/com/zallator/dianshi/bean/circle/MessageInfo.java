/*
 * Carries a message page under data: a list of post-related message entries plus a ReadInfo
 * holding three int counters for comments, praises and system messages.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class MessageInfo extends UniversalBean {
    public MessageBean data;

    public class MessageBean{
        public ArrayList<Infos>post;
        public ReadInfo readCount;
    }
	/**
	 * Infos and ReadInfo sit at class level rather than inside MessageBean, so other code refers
	 * to them as MessageInfo.Infos and MessageInfo.ReadInfo.
	 */
	public class Infos{
        public String id;
        public String createdTime;
        public String isRead;
        public String postId;
        public String postComment;
        public String replyName;
        public String floor;
        public String portraitUrl;
        public String message;
        public String flag;
        public String commentId;
	}
    public class ReadInfo{
        public int commentCount;
        public int praiseCount;
        public int sysCount;
    }
}
