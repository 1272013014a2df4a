/*
 * Handles the result of a delete request for the fragment's selected exchange. Every outcome first
 * dismisses the host activity's loading dialog; failures then show a toast, an invalid session
 * opens the fragment's offline dialog, and success removes the item from the adapter. Each handler
 * acts only while the fragment is present and not being removed.
 */
package com.telvotra.carthami.app;

import com.telvotra.carthami.callback.SimpleResultHandler;
import com.telvotra.carthami.util.ToastUtil;

class ExchangeDeleteCallback extends SimpleResultHandler {
	final PlazaExchangeFragment fragment;

	ExchangeDeleteCallback(PlazaExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorMessage(String description) {
		if(fragment != null && !fragment.isRemoving()) {
			((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
			ToastUtil.showToast(fragment.getActivity(), description);
		}
	}

	@Override
	public void onError() {
		if(fragment != null && !fragment.isRemoving()) {
			((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
			ToastUtil.showToast(fragment.getActivity(), "删除失败");
		}
	}
	
	@Override
	public void onSessionInvalid() {
		if(fragment != null && !fragment.isRemoving()) {
			((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
			fragment.offlineDialog.show();
		}
	}

	@Override
	public void onCancel() {
		if(fragment != null && !fragment.isRemoving()) {
			((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
			ToastUtil.showToast(fragment.getActivity(), "无法检测到可用网络");
		}
	}

	@Override
	public void onCompleted() {
		if(fragment != null && !fragment.isRemoving()) {
			((BaseActivity) fragment.getActivity()).loadingDialog.dismiss();
			// Removes whatever selectedExchange holds now, so it must not be reassigned while the
			// delete request is pending.
			fragment.adapter.remove(fragment.selectedExchange);
		}
	}
}
