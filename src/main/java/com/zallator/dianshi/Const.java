/*
 * Shared constant naming the XMPP service class by its full name.
 */
package com.zallator.dianshi;

public interface Const {
    String XMPP_SERVICE_CN = "com.zallator.dianshi.service.XmppService";


}
