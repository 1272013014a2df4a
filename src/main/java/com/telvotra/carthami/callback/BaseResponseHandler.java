/*
 * Base for the JSON response handlers. It carries a LoadMode for callers to read, and it turns the
 * library's text-body failure into the JSON-body failure overload, so subclasses handle every
 * failure in one method and report outcomes through the five abstract callbacks.
 */
package com.telvotra.carthami.callback;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BaseResponseHandler extends JsonHttpResponseHandler {

	/**
	 * Defaults to CACHE when the no-argument constructor is used; no method in this class reads
	 * it.
	 */
	protected LoadMode mode = LoadMode.CACHE;

	public BaseResponseHandler() {
	}

	public BaseResponseHandler(LoadMode mode) {
		this.mode = mode;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// An empty JSONObject is passed as the body, so the overload never receives null from this
		// path.
		onFailure(statusCode, headers, throwable, new JSONObject());
	}

	public LoadMode getMode() {
		return mode;
	}

	/**
	 * 基本意义上的出错
	 */
	public abstract void onError();

	/**
	 * 操作被拒绝
	 */
	public abstract void onRejected();

	/**
	 * 带错误消息的出错，指的是有一些错误信息
	 * 
	 * @param errorMessage
	 */
	public abstract void onErrorMessage(String errorMessage);

	/**
	 * 取消
	 */
	public abstract void onCancel();
	
	/**
	 * session 失效
	 */
	public abstract void onSessionInvalid();
}
