package com.zallator.dianshi.bean;

import java.io.Serializable;

/**
 * [Summary] 账号信息
 * 
 */
public class AccountInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable; changing it breaks reading
	 * objects that are already stored.
	 */
	private static final long serialVersionUID = -3834946578130610000L;
	public String id;		//用户id
	public String token;	//token
	public String cardId;	//用户当前绑定的智能卡id
	public String xmppPwd;	//xmpp推送服务密码
	public String portraitUrl;	//头像地址
	public String nickName; //用户昵称
	public String level; //等级
	public String point; //积分数量
	public String addr;  //用户地址
	public int sex; //性别
	public String phoneNum;
	private String hasReadSysMsg;	//是否读过系统消息

}
