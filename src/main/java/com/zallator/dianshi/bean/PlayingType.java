/*
 * Play type response: status fields plus entries, each an id, a name and an action string.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 *         PlayingType:播放类型
 */
public class PlayingType extends UniversalBean{
	
	public ArrayList<TypeInfo> data;
	
	public class TypeInfo{
		public String id;
		public String name;
		public String action;
	}
}
