/*
 * User profile response. data holds identity, card, profile, contact and preference fields, every
 * one of them a String.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * 用户信息bean类
 * 
 */
public class UserInfoBean extends UniversalBean {
	public UserInfo data;

	public class UserInfo {
		public String id;
		public String token;
		public String cardAlias;		//智能卡昵称
		public String cardId;
		public String xmppPwd;
		public String portraitUrl;
		public String nickName; //用户昵称
		public String level; //等级
		public String point; //积分数量
		public String addr;  //用户地址
		/**
		 * A String here, while AccountInfo declares sex as an int, so copying between the two
		 * needs a conversion.
		 */
		public String sex; //性别
		public String contact; //联系人
		public String phoneNum;
		public String contactPhone; //联系电话
		public String contactAdd;	//联系地址
		public String hasReadSysMsg; //是否读过系统消息
		public String channelIds;	//喜欢的频道

		@Override
		public String toString()
		{
			// cardAlias and channelIds are not part of this string.
			return "UserInfo [id=" + id + ", token=" + token + ", cardId=" + cardId + ", xmppPwd=" + xmppPwd + ", portraitUrl=" + portraitUrl + ", nickName=" + nickName + ", level=" + level + ", point=" + point + ", addr=" + addr + ", sex=" + sex + ", phoneNum="
					+ phoneNum + ", hasReadSysMsg=" + hasReadSysMsg + ", contact=" + contact + ", contactPhone=" + contactPhone + ", contactAdd=" + contactAdd + "]";
		}
	}
}
