/*
 * Groups recommendation items under one classification id and name, built in one constructor call.
 */
package com.zallator.dianshi.bean.dianbo;

import java.util.ArrayList;

public class DBTuiJianItem {

	public String classifyId;
	public String classifyName;
	public ArrayList<DBTuiJianList.ItemInfo> data;
	
	/**
	 * The data list is stored as given, not copied, so later changes to it show through this
	 * object.
	 */
	public  DBTuiJianItem(String classifyId,String classifyName, ArrayList<DBTuiJianList.ItemInfo> data){
		this.classifyId = classifyId;
		this.classifyName = classifyName;
		this.data = data;
	}

}
