/*
 * Lazily builds one Volley request queue from the application context and returns that same queue
 * on every later call. The method lock keeps two threads' first calls from building two queues.
 */
package com.obdatia.networkapp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列
 */
public class SingleRequestQueue {
	private static RequestQueue queue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
