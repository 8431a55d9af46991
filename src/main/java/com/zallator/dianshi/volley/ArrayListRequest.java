package com.zallator.dianshi.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * A Volley request whose response body is parsed as JSON into an ArrayList of T with Gson. The
 * caller passes the full generic Type, for example from a Gson TypeToken of ArrayList of some
 * bean, because T alone is erased at runtime. Optional form parameters are returned from getParams
 * for the request body; without them getParams returns null. A parsed list goes to the success
 * listener through deliverResponse, and parse errors go to the error listener.
 */
public class ArrayListRequest<T> extends Request<ArrayList<T>> {

    private Gson mGson = new Gson();
    /**
     * Gson's result is used as ArrayList of T without a check, so this must describe that same
     * list type.
     */
    private Type mType;
    private final Response.Listener<ArrayList<T>> mListener;
    private Map<String, String> mParams;

    public ArrayListRequest(int method, String url, Type type, Response.Listener<ArrayList<T>> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mType = type;
        this.mListener = listener;
    }

    public ArrayListRequest(String url, Type type, Response.Listener<ArrayList<T>> listener,
                            Response.ErrorListener errorListener) {
        // A request with no parameter map is sent as GET.
        this(Method.GET, url, type, listener, errorListener);
    }

    public ArrayListRequest(int method, String url, Type type, Map<String, String> params, Response.Listener<ArrayList<T>> listener, Response.ErrorListener errorListener) {
        this(method, url, type, listener, errorListener);
        this.mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<ArrayList<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Bytes are decoded with the charset from the response headers, and the cache entry is
            // built from the same headers.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(mGson.fromJson(jsonString, mType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset Java does not support becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ArrayList<T> response) {
        this.mListener.onResponse(response);
    }
}
