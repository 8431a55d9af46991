/*
 * Declares the same status fields as UniversalBean on its own, with a list of strings as data.
 */
package com.zallator.dianshi.bean;

import java.util.List;

public class ResultBean{
	public int statusCode;
	public String statusMsg;
	public List<String> data;
}
