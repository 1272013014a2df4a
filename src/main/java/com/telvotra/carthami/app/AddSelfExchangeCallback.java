/*
 * Chains a second request onto a finished upload. The success handler reads the reward name from
 * awardNameEdit and flowerCount straight from AddSelfExchangeActivity, and passes
 * awardTextCallback so that callback handles the createProduct result. The success path does not
 * dismiss loadingDialog, so it stays showing while createProduct runs.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.UploadResourceHandler;
import com.telvotra.carthami.po.UploadResourceInfo;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Receives the result of the resource upload started by AddSelfExchangeActivity. On success it
 * creates the reward with the uploaded resource string. Every failure path dismisses the progress
 * dialog.
 */
class AddSelfExchangeCallback extends UploadResourceHandler
{
	final AddSelfExchangeActivity	activity;

	AddSelfExchangeCallback(AddSelfExchangeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResourceUploaded(UploadResourceInfo info)
	{
		if (activity != null)
		{
			// The name is read from the edit field when the upload finishes, not when it started,
			// so any edits made during the upload are included.
			ApiClient.getInstance().createProduct(activity.awardNameEdit.getText().toString(),
			        activity.flowerCount, info.getUploadString(), activity.awardTextCallback);
		}
	}

	@Override
	public void onErrorMessage(String msg)
	{
		if (activity != null)
		{
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity.getApplicationContext(), msg);
		}
	}

	@Override
	public void onError()
	{
		if (activity != null)
		{
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity.getApplicationContext(), "添加失败");
		}
	}

	@Override
	public void onSessionInvalid()
	{
		if (activity != null)
		{
			activity.loadingDialog.dismiss();
			// An invalid session swaps the spinner for offlineDialog instead of a toast.
			activity.offlineDialog.show();
		}
	}

	@Override
	public void onCancel()
	{
		if (activity != null)
		{
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity.getApplicationContext(), "无法检测到可用网络");
		}
	}

	@Override
	public void onRejected()
	{
		if (activity != null)
		{
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity.getApplicationContext(), "添加失败");
		}
	}
}
