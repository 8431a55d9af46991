/*
 * Holds one favourite programme entry, plus two booleans, isChecked and showCheckBox, that track
 * checkbox display and selection state.
 */
package com.zallator.dianshi.bean.dianbo;

public class CollectInfo {
	public String name;
	public String id;
	public String catalogId;
	public String catalogName;
	public String resId;
	public String posterUrl;
	public String currChapter;
	public String actor;
	public String director;
	public String chapterDesc;
	public String originName;
	public String isFree;
	public String publishTime;
	public int pkgFlag;
	public String planPackId;// 套餐Id
	public boolean isChecked;
	public boolean showCheckBox;
	
	/**
	 * Only name is set, so every other String stays null, pkgFlag stays 0 and both booleans stay
	 * false until assigned.
	 */
	public CollectInfo(String name){
		this.name=name;
	}

}
