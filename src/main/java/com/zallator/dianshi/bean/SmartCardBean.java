/*
 * Smart card list response. Each card has an id, an alias and an integer isDefault marker.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *         SmartCardBean:智能卡
 */
public class SmartCardBean extends UniversalBean
{
    public class SmartCardInfo{
        public String id;
        public String alias;
        public int isDefault;
    }

	public ArrayList<SmartCardInfo> data;
}
