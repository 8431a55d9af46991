/*
 * Carries the user's favourites under data as CollectInfo entries.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBUserCollectBean extends UniversalBean {
	public ArrayList<CollectInfo> data;

	
}
