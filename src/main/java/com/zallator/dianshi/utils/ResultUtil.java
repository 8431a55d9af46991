package com.zallator.dianshi.utils;

import com.google.gson.Gson;
import com.zallator.dianshi.base.UniversalBean;

/**
 * Reads statusCode and statusMsg from a raw JSON reply.
 */
public class ResultUtil {

	private static UniversalBean parse(String json) {
		try {
			return new Gson().fromJson(json, UniversalBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the reply's statusCode is 0.
	 */
	public static boolean isSuccess(String json) {
		UniversalBean bean = parse(json);
		return bean != null && bean.statusCode == 0;
	}

	public static String getResultMsg(String json) {
		UniversalBean bean = parse(json);
		return bean == null || bean.statusMsg == null ? "" : bean.statusMsg;
	}
}
