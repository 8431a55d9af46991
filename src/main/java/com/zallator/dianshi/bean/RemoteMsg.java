/*
 * Remote push message: sender jid, version, flag, command code and timestamp, with a generic Param
 * payload whose type is chosen per use.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary] 
 * 			    遥控远程 推送的消息体
 */
public class RemoteMsg<T> {
	public String jid;
	public String Version;
	public int Flag;
	public int Cmd;
	public String Timestamp;
	public T Param;
	@Override
	public String toString() {
		return "RemoteMsg [jid=" + jid + ", Version=" + Version + ", Flag=" + Flag + ", Cmd=" + Cmd + ", Timestamp=" + Timestamp + ", Param=" + Param + "]";
	}
}
