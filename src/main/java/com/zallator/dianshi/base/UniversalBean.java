package com.zallator.dianshi.base;

/**
 * [Summary] 网络返回的 通错误信息体
 */
public class UniversalBean {
	/**
	 * Status fields inherited by every response bean that extends this class.
	 */
	public int statusCode; // 接口返回的错误码
	public String statusMsg; // 接口返回的错误消息
}
