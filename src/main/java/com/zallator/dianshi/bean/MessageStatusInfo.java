/*
 * Unread message response whose data carries only an integer readCount.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * 未读消息Bean
 */
public class MessageStatusInfo extends UniversalBean {

	public Status data;

	public class Status{
		public int readCount;
	}
}
