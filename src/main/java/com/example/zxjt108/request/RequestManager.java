package com.example.zxjt108.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列: one Volley RequestQueue for the whole app. init may be called by every screen; only
 * the first call makes the queue.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static <T> void addRequest(Request<T> request) {
		mRequestQueue.add(request);
	}
}
