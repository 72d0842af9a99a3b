/*
 * Runs HTTP GET requests and returns the body to a callback on the main thread. request builds the
 * URL from a Bundle and starts a new thread that calls get. get turns the bytes from fetch into
 * UTF-8 text, and the handler, bound to the main looper when the client is built, posts the result
 * back. fetch can also be called directly and blocks the calling thread.
 */
package com.valbelix.lib.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.valbelix.lib.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET 请求：在后台线程中请求，结果在主线程中交给回调。
 */
public class HttpClient {
	private final Handler handler;

	public HttpClient(Context context) {
		// Binding to the context's main looper puts every callback on the UI thread, whichever
		// thread called request.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * GET url?params；请求失败时回调收到空字符串。
	 */
	public void request(String url, Bundle params, final RequestCallback callback) {
		String query = AppUtils.toQueryString(params);
		// An empty query leaves the URL as given, so no trailing "?" is added.
		final String requestUrl = TextUtils.isEmpty(query) ? url : url + "?" + query;
		new Thread() {
			@Override
			public void run() {
				final String body = get(requestUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(body);
					}
				});
			}
		}.start();
	}

	private static String get(String url) {
		byte[] body = fetch(url);
		try {
			// A null body from fetch and a failed decode both become "", the value callbacks read
			// as failure.
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GET url on the calling thread: the body, or null on any failure or an answer other than 200.
	 */
	public static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		}
	}
}
