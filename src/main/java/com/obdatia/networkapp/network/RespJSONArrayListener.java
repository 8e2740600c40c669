/*
 * Base success callback for JSONArray requests that routes a null array to doFailed and any other
 * array to getResp. Subclasses implement only these two methods, and the request's error path also
 * calls doFailed.
 */
package com.obdatia.networkapp.network;

import com.android.volley.Response;
import com.obdatia.networkapp.activity.BaseActivity;

import org.json.JSONArray;

/**
 * 获取JSONArray的结果监听器
 */
public abstract class RespJSONArrayListener implements Response.Listener<JSONArray> {
	private BaseActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            所属页面
	 */
	public RespJSONArrayListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当网络请求成功时会被调用
	 */
	@Override
	public void onResponse(JSONArray resp) {
		// A null array counts as a failure, so doFailed covers both empty results and network
		// errors.
		if (resp == null) {
			doFailed();
		} else {
			getResp(resp);
		}
	}

	/**
	 * 当网络请求失败时会被调用
	 */
	public abstract void doFailed();

	/**
	 * 得到网络返回的数据
	 */
	public abstract void getResp(JSONArray response);

}
