/*
 * Points exchange history response: status fields plus records, each holding an id, a creation
 * time and a title.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *            IntegralExchangeRecordBean:积分兑换记录结果返回
 */
public class IntegralExchangeRecordBean extends UniversalBean
{
	public class IntegralExchangeRecordInfo{
		public String id;
		public String createdTime;
		public String title;
	}
	public ArrayList<IntegralExchangeRecordInfo> data;

}
