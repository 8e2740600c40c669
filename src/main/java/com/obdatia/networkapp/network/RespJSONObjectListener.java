/*
 * Base success callback for JSONObject requests that sends a null object to doFailed and any other
 * object to getResp. Subclasses write just those two methods, and the request's error listener
 * also ends in doFailed.
 */
package com.obdatia.networkapp.network;

import com.android.volley.Response;
import com.obdatia.networkapp.activity.BaseActivity;

import org.json.JSONObject;

/**
 * 获取JSONObject的结果监听器
 */
public abstract class RespJSONObjectListener implements Response.Listener<JSONObject> {
	private BaseActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            所属页面
	 */
	public RespJSONObjectListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当网络请求成功时会被调用
	 */
	@Override
	public void onResponse(JSONObject resp) {
		// A null object is handled like an error, so doFailed runs both for missing results and
		// for network failures.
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
	public abstract void getResp(JSONObject response);
}
