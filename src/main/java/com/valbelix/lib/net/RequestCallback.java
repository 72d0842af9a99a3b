/*
 * Callback contract used by HttpClient.request, which calls it once per request.
 */
package com.valbelix.lib.net;

/**
 * 网络请求回调，在主线程中调用；请求失败时 response 为空字符串。
 */
public interface RequestCallback {
	public void onResponse(String response);
}
