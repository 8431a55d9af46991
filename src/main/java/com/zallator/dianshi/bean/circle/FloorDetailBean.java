/*
 * Wraps one floor entry under a data field, using the same FloorInfo type that TieziReplyBean
 * returns as a list.
 */
package com.zallator.dianshi.bean.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.io.Serializable;

public class FloorDetailBean extends UniversalBean implements Serializable {
	
    /**
     * Keep this value fixed so that instances serialized earlier can still be read back after
     * compatible field changes.
     */
    private static final long serialVersionUID = 364361302703505707L;
	public TieziReplyBean.FloorInfo data;
	
}
