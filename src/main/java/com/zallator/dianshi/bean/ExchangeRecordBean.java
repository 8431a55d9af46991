/*
 * Consumption history response: status fields plus records whose amount, count, time and status
 * are all strings, so arithmetic needs parsing first.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 * 消费记录
 */
public class ExchangeRecordBean extends UniversalBean
{
	public class ExchangeRecordInfo{
		public String id;		//点播id
		public String title;		//点播名称
		public String payMode;		//支付方式
		public String totalPrice;		//金额
		public String count;		//数量
		public String createdTime;		//创建时间
		public String status;		//状态
	}
	
	public ArrayList<ExchangeRecordInfo> data;

}
