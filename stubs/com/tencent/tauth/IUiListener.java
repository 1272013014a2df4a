package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's answer listener: how a QQ request (here the log-in) ends.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
