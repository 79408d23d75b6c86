/*
 * Bridges Volley and Gson. The constructor stores headers, form params and the listener. The
 * network thread calls parseNetworkResponse to turn raw bytes into a T, and Volley then hands that
 * object to deliverResponse. A charset or JSON failure becomes a ParseError for the error
 * listener.
 */
package com.example.zxjt108.request;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Volley request whose JSON answer Gson parses into clazz. headers go with the request (the
 * Cookie), params is the form body of a POST (null for GET). Answers are not cached.
 */
public class GsonRequest<T> extends Request<T> {

	/**
	 * One shared instance serves every request; Gson is thread-safe, so parallel network threads
	 * can use it.
	 */
	private static final Gson GSON = new Gson();
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = params;
		this.listener = listener;
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Volley's network stack reads every entry of this map, so a null map is replaced by an
		// empty one.
		return headers != null ? headers : Collections.<String, String> emptyMap();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset from the Content-Type header and falls back to UTF-8 when none is
			// given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// An empty body makes Gson return null, which reaches the listener as a null response.
			return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
