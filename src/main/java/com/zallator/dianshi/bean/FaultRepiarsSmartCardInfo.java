/*
 * Smart-card contact response. data is one record with company, card alias, phone numbers, contact
 * name and two address fields.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * [Summary] 
 *      FaultRepiarsSmartCardInfo:智能卡联系人地址信息
 */
public class FaultRepiarsSmartCardInfo extends UniversalBean
{
	public class CardInfo{
		public String companyName;
		public String nickName;	//卡别名
		public String phoneNum;
		public String contactName;
		public String contactTel;
		public String address;
		public String contactAdd;

	}
	public CardInfo data;
}
