/*
 * POST form of GetJSONObjectRequest: it changes only the method, content type and body, all taken
 * from PostParams, and the parent handles the response. params must be non-null once the request
 * is sent.
 */
package com.obdatia.networkapp.network;

import com.android.volley.AuthFailureError;
import com.obdatia.networkapp.activity.BaseActivity;

import java.io.IOException;

/**
 * 发送Post请求，获取JSONObject结果；出错时的处理同Get请求
 */
public class PostJSONObjectRequest extends GetJSONObjectRequest {

	private PostParams params;

	public PostJSONObjectRequest(BaseActivity activity, PostParams params, String url, RespJSONObjectListener listener) {
		super(activity, url, listener);
		this.params = params;
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}

	@Override
	public String getBodyContentType() {
		return params.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			return params.getBody();
		} catch (IOException e) {
			// File read errors are turned into AuthFailureError, because that is the only checked
			// exception getBody can throw.
			throw new AuthFailureError(e.getMessage());
		}
	}
}
