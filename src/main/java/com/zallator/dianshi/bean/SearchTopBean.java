/*
 * Hot search response: status fields plus a list of plain search strings.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 *         热门搜索
 */
public class SearchTopBean extends UniversalBean{
	public ArrayList<String> data;		//返回结果
}
