package com.zallator.dianshi.volley;

/**
 * volley网络请求的回调接口
 *
 */
public interface HttpCallBack<T> {
	// 成功
	public void onSuccess(T t);

	// 失败
	public void onFail(String error);
}
