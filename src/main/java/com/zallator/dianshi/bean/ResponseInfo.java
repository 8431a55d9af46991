/*
 * Status and message pair, both strings. It does not extend UniversalBean.
 */
package com.zallator.dianshi.bean;

//详情接口可以返回内容或url地址
public class ResponseInfo {

	public String status;
	public String msg;

	@Override
	public String toString()
	{
		return "ResponseInfo [msg=" + msg + ", status=" + status + "]";
	}
}
