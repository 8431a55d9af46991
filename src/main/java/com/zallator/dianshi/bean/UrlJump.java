/*
 * Jump data from an HTML click: an integer type and a string value.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary] 
 *       UrlJump:点击Html跳转的数据
 */
public class UrlJump {
	public int type;
	public String value;
}
