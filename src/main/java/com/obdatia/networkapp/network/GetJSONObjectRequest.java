/*
 * Volley GET request that parses the response body into a JSONObject and passes it to a
 * RespJSONObjectListener. Both activity-based constructors add an error listener that toasts when
 * there is no connection, otherwise prints the error message or the URL to stderr, and always ends
 * with doFailed. Those constructors disable caching. An optional header map overrides the
 * defaults. parseNetworkError swaps any error that has a body for a plain VolleyError carrying
 * that body as its message.
 */
package com.obdatia.networkapp.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdatia.networkapp.activity.BaseActivity;
import com.obdatia.networkapp.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取JSONObject的请求
 */
public class GetJSONObjectRequest extends Request<JSONObject> {

	private RespJSONObjectListener mListener;
	private Map<String, String> headers;

	/**
	 * 初始化一个JSONObjectRequest
	 * 
	 * @param url
	 * @param listener
	 *            返回结果监听器
	 * @param errorListener
	 *            错误结果监听器
	 */
	public GetJSONObjectRequest(String url, RespJSONObjectListener listener, Response.ErrorListener errorListener) {
		// This constructor leaves caching at Volley's default and headers null.
		super(Method.GET, url, errorListener);

		this.mListener = listener;
	}

	public GetJSONObjectRequest(final BaseActivity activity, final String url, final RespJSONObjectListener listener,
			Map<String, String> headers) {
		this(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				if (volleyError instanceof NoConnectionError) {
					// Shows a toast on the activity asking the user to check the network.
					activity.toast("请检查网络");
				} else {
					// An empty error message is replaced by a line that names the requested URL.
					System.err.println(Utils.isEmpty(volleyError.getMessage()) ? "访问:" + url + "出错" : volleyError
							.getMessage());
				}

				// Called after every kind of error, so the listener can always clean up.
				listener.doFailed();
			}
		});
		this.headers = headers;
		// Turning the cache off makes each call fetch fresh data.
		this.setShouldCache(false);
	}

	public GetJSONObjectRequest(final BaseActivity activity, final String url, final RespJSONObjectListener listener) {
		this(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				if (volleyError instanceof NoConnectionError) {
					activity.toast("请检查网络");
				} else {
					System.err.println(Utils.isEmpty(volleyError.getMessage()) ? "访问:" + url + "出错" : volleyError
							.getMessage());
				}

				listener.doFailed();
			}
		});
		this.setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The given map is used alone; default headers are not added to it.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response result = null;
		try {
			// The charset is taken from the response's Content-Type, with Volley's ISO-8859-1
			// default when it is absent.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failure kinds are wrapped as ParseError and reach the error listener, not
			// deliverResponse.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Reached only with a successfully parsed object.
		mListener.onResponse(response);
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Bodiless errors pass through unchanged and keep their subtype.
		if (volleyError.networkResponse == null || volleyError.networkResponse.data == null) {
			return volleyError;
		}

		// The platform default charset decodes the body. The resulting VolleyError loses its
		// original class and response, so a NoConnectionError check no longer matches it.
		final String errorMessage = new String(volleyError.networkResponse.data);

		return new VolleyError(errorMessage);
	}
}
