/*
 * XMPP server response whose data holds host, port, resource and target domain.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

public class XmppServer extends UniversalBean{

	public XmppServerData data;

	public  class XmppServerData{

		public  String host;
		public  int port;
		public  String resource;
		public  String toDomain;
	}
}
