package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * 获取登录时xmpp信息
 */
public class UserCardBean extends UniversalBean {
	public Data data;

	public class Data {
		public String host;
		/**
		 * Two separate ports are kept, port and adminPort. Both are ints that default to 0.
		 */
		public int port;
		public String resource;
		public String xmppPwd;
		public String toDomain;
		public int adminPort;
		/** Given when binding a card: the card and whether it is the user's default one. */
		public String cardId;
		public int isDefault;

		@Override
		public String toString() {
			return "UserCardBean [host=" + host + ", port=" + port + ", resource=" + resource + ", xmppPwd=" + xmppPwd + ", toDomain=" + toDomain + ", adminPort=" + adminPort + "]";
		}
	}
}
