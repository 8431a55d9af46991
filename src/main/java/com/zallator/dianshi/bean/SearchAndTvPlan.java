/*
 * Search response that splits ProgramInfo results into three lists.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary]
 *         SearchAndTvPlan:模糊查询JavaBean
 */
public class SearchAndTvPlan extends UniversalBean{
	
	public SearchResult data;
	
	public class SearchResult{
		/**
		 * Each list starts empty, so code that builds a SearchResult directly can add to it
		 * without a null check.
		 */
		public  ArrayList<ProgramInfo> jin = new ArrayList<>();
		public  ArrayList<ProgramInfo> ming = new ArrayList<>();
		public  ArrayList<ProgramInfo> hou = new ArrayList<>();
	}
}
