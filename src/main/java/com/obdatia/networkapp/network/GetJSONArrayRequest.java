/*
 * Volley GET request whose response body is parsed into a JSONArray and handed to a
 * RespJSONArrayListener. The two activity-based constructors install an error listener: it toasts
 * on NoConnectionError, otherwise prints the error message or the URL to stderr, and then calls
 * doFailed. Those constructors also turn off Volley caching. A header map, when given, replaces
 * the default headers. Before the error listener runs, parseNetworkError turns any error carrying
 * a body into a plain VolleyError whose message is that body.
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取JSONArray的请求
 */
public class GetJSONArrayRequest extends Request<JSONArray> {

	private RespJSONArrayListener mListener;
	private Map<String, String> headers;

	/**
	 * 初始化一个JSONArrayRequest
	 * 
	 * @param url
	 * @param listener
	 *            返回结果监听器
	 * @param errorListener
	 *            错误结果监听器
	 */
	public GetJSONArrayRequest(String url, RespJSONArrayListener listener, Response.ErrorListener errorListener) {
		// Caching stays at Volley's default here, and headers stay null, so getHeaders falls back
		// to the superclass.
		super(Method.GET, url, errorListener);
		this.mListener = listener;
	}

	public GetJSONArrayRequest(final BaseActivity activity, final String url, final RespJSONArrayListener listener,
			Map<String, String> headers) {

		this(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				if (volleyError instanceof NoConnectionError) {
					// Shows a toast on the activity telling the user to check the network.
					activity.toast("请检查网络");
				} else {
					// When the error has no message, a line naming the URL is printed instead.
					System.err.println(Utils.isEmpty(volleyError.getMessage()) ? "访问:" + url + "出错" : volleyError
							.getMessage());
				}
				// doFailed runs for every error kind, after the message, so the caller can always
				// reset its state.
				listener.doFailed();
			}
		});
		this.headers = headers;
		// With caching off, each request goes to the network rather than the Volley cache.
		this.setShouldCache(false);
	}

	public GetJSONArrayRequest(final BaseActivity activity, final String url, final RespJSONArrayListener listener) {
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
		// A supplied map replaces the default headers entirely rather than merging with them.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response result = null;
		try {
			// The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
			// none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Encoding and JSON errors both become a ParseError, which Volley routes to the error
			// listener.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		// Only successfully parsed arrays reach this point.
		mListener.onResponse(response);
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// Errors without a body keep their original type, so the NoConnectionError check in the
		// error listener still matches them.
		if (volleyError.networkResponse == null || volleyError.networkResponse.data == null) {
			return volleyError;
		}

		// The body is decoded with the platform default charset. The new VolleyError drops the
		// subtype and the networkResponse, so the error listener sees only the message.
		final String errorMessage = new String(volleyError.networkResponse.data);

		return new VolleyError(errorMessage);
	}
}
