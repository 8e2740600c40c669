/*
 * POST form of GetJSONArrayRequest: it keeps the parent's URL, listener and response handling and
 * changes only the method, content type and body. All three come from PostParams, so params must
 * not be null when the request is sent.
 */
package com.obdatia.networkapp.network;

import com.android.volley.AuthFailureError;
import com.obdatia.networkapp.activity.BaseActivity;

import java.io.IOException;

/**
 * 发送Post请求，获取JSONArray结果；出错时的处理同Get请求
 */
public class PostJSONArrayRequest extends GetJSONArrayRequest {

	private PostParams params;

	public PostJSONArrayRequest(BaseActivity activity, PostParams params, String url, RespJSONArrayListener listener) {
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
			// IOException from reading an attached file is rethrown as AuthFailureError, the only
			// checked exception getBody may throw.
			throw new AuthFailureError(e.getMessage());
		}
	}
}
