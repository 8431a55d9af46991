/*
 * Set-top box status record: an integer type and a value, a string status code and message, and
 * server name, server id and logical channel.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary]
 *      STBInfo:STB状态返回信息
 */
public class STBInfo {
	public int type;
	public String value;
	public String status_code;
	public String status_msg;
	public String server_name;
	public String server_id;
	public String logical_channel;

	@Override
	public String toString()
	{
		return "STBInfo [type=" + type + ", value=" + value + ", status_code=" + status_code + ", status_msg=" + status_msg + ", server_name=" + server_name + ", server_id=" + server_id + ", logical_channel="
				+ logical_channel + "]";
	}
}
