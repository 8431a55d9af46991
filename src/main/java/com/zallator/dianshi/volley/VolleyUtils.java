/*
 * Every send method builds a GsonRequest and adds it to the one queue from getQueue. The request
 * hands Volley its params as the form body, turns the reply into a String using the header
 * charset, and then either casts it or runs it through Gson. Success reaches onSuccess through
 * deliverResponse, and errors reach onFail through the error listener set in the constructor.
 */
package com.zallator.dianshi.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.Map;

/**
 * One request queue for the whole app. Replies are parsed with Gson into the given class (or
 * passed on as the raw String) and handed to the callback on the main thread; any network, HTTP
 * or parse error goes to onFail.
 */
public class VolleyUtils {
	private static RequestQueue mQueue;

	/**
	 * Synchronised so two threads can't make two queues; built on the application context, so the
	 * static queue keeps no activity alive.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}

	public static <T> void sendGetRequest(Context context, Class<T> clazz, String url, HttpCallBack<T> callBack) {
		// GET passes null params, so Volley sends no body.
		getQueue(context).add(new GsonRequest<T>(Request.Method.GET, url, clazz, null, callBack));
	}

	public static void sendGetRequest(Context context, String url, HttpCallBack<String> callBack) {
		// Passing String.class makes the request skip Gson and deliver the body text.
		sendGetRequest(context, String.class, url, callBack);
	}

	/**
	 * params are sent as a form body.
	 */
	public static <T> void sendPostRequest(Context context, Class<T> clazz, String url, Map<String, String> params,
			HttpCallBack<T> callBack) {
		// Volley form-encodes the map returned by getParams into the POST body.
		getQueue(context).add(new GsonRequest<T>(Request.Method.POST, url, clazz, params, callBack));
	}

	public static void sendPostRequest(Context context, String url, Map<String, String> params,
			HttpCallBack<String> callBack) {
		sendPostRequest(context, String.class, url, params, callBack);
	}

	private static class GsonRequest<T> extends Request<T> {
		private final Class<T> mClazz;
		private final Map<String, String> mParams;
		private final HttpCallBack<T> mCallBack;

		GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params, final HttpCallBack<T> callBack) {
			super(method, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// onFail gets only the error's text form, not the status or the body.
					callBack.onFail(error.toString());
				}
			});
			mClazz = clazz;
			mParams = params;
			mCallBack = callBack;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return mParams;
		}

		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			try {
				String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// A String target gets the text as it is; any other class is filled from the JSON,
				// with a new Gson each time.
				T result = mClazz == String.class ? mClazz.cast(json) : new Gson().fromJson(json, mClazz);
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(T response) {
			mCallBack.onSuccess(response);
		}
	}
}
