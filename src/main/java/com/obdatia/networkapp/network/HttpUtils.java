package com.obdatia.networkapp.network;

import com.android.volley.RequestQueue;
import com.obdatia.networkapp.activity.BaseActivity;

/**
 * 发送网络请求
 */
public class HttpUtils {

	/**
	 * 获取JSONObject的请求
	 * 
	 * @param activity
	 * @param url
	 *            请求网址
	 * @param listener
	 *            回调监听器
	 */
	public static void getJSONObject(BaseActivity activity, String url, RespJSONObjectListener listener) {
		// 定义网络请求
		GetJSONObjectRequest req = new GetJSONObjectRequest(activity, url, listener);
		// 发送网络请求
		RequestQueue queue = SingleRequestQueue.getRequestQueue(activity);
		// The three-argument constructor sends default headers and disables caching. All four
		// methods share the queue from SingleRequestQueue.
		queue.add(req);
	}

	/**
	 * 获取JSONArray的请求
	 * 
	 * @param activity
	 * @param url
	 *            请求网址
	 * @param listener
	 *            回调监听器
	 */
	public static void getJSONOArray(BaseActivity activity, String url, RespJSONArrayListener listener) {
		// 定义网络请求
		GetJSONArrayRequest req = new GetJSONArrayRequest(activity, url, listener);
		// 发送网络请求
		RequestQueue queue = SingleRequestQueue.getRequestQueue(activity);
		// This is the same flow as getJSONObject, but the result is parsed as a JSON array.
		queue.add(req);
	}

	/**
	 * 发送Post请求,获取JSONObject结果
	 * 
	 * @param activity
	 * @param url
	 *            请求网址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            回调监听器
	 */
	public static void postJSONObject(BaseActivity activity, String url, PostParams params, RespJSONObjectListener listener) {
		// 定义网络请求
		PostJSONObjectRequest req = new PostJSONObjectRequest(activity, params, url, listener);
		// 发送网络请求
		RequestQueue queue = SingleRequestQueue.getRequestQueue(activity);
		// The constructor takes params before url, unlike this method's argument order.
		queue.add(req);
	}

	/**
	 * 发送Post请求,获取JSONArray结果
	 * 
	 * @param activity
	 * @param url
	 *            请求网址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            回调监听器
	 */
	public static void postJSONOArray(BaseActivity activity, String url, PostParams params, RespJSONArrayListener listener) {
		// 定义网络请求
		PostJSONArrayRequest req = new PostJSONArrayRequest(activity, params, url, listener);
		// 发送网络请求
		RequestQueue queue = SingleRequestQueue.getRequestQueue(activity);
		// The constructor takes params before url, unlike this method's argument order.
		queue.add(req);
	}
}
