/*
 * Builds the whole multipart body in memory when Volley asks for it. getBodyContentType announces
 * the boundary, and getBody writes every text part, then every file part, then the closing
 * boundary, all with that same string. The reply is decoded with the charset from its headers and
 * given to the listener unparsed.
 */
package com.zallator.dianshi.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs text and file parts as multipart/form-data and delivers the raw reply body.
 */
public class MultipartRequest extends Request<String> {
	/**
	 * Made once when the class loads, so every request in the process shares it; the header and
	 * the body both read this field, so they always match.
	 */
	private static final String BOUNDARY = "----DianshiFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private final Response.Listener<String> mListener;
	/**
	 * Both maps are iterated in getBody, so neither may be null; empty maps give a body of only
	 * the closing boundary.
	 */
	private final Map<String, String> mStringParts;
	private final Map<String, File> mFileParts;

	public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			Map<String, String> stringParts, Map<String, File> fileParts) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mStringParts = stringParts;
		mFileParts = fileParts;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : mStringParts.entrySet()) {
				write(out, "--" + BOUNDARY + LINE_END);
				// Part names go in as given, between quotes.
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
				write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				write(out, entry.getValue() + LINE_END);
			}
			for (Map.Entry<String, File> entry : mFileParts.entrySet()) {
				File file = entry.getValue();
				write(out, "--" + BOUNDARY + LINE_END);
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				// Files are copied 4 KB at a time into the output buffer, so each file's full size
				// is held in memory with the rest of the body.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// Ends the file data so the next boundary starts on its own line.
				write(out, LINE_END);
			}
			write(out, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			// getBody may only throw AuthFailureError, so a missing or unreadable file is wrapped
			// in one.
			throw new AuthFailureError("multipart body", e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the Content-Type charset, or UTF-8 when none is given.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
