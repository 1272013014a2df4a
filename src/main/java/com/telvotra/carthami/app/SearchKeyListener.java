/*
 * Starts a list reload from the fragment's search box when Enter is released.
 */
package com.telvotra.carthami.app;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;

class SearchKeyListener implements View.OnKeyListener {
	final HomeFragment fragment;
	
	SearchKeyListener(HomeFragment fragment) {
    	this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Only Enter key-up is handled and consumed. Key-down and other keys return false, so the
		// event goes on to the view.
		if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP  == keyEvent.getAction()) {
			AppUtils.hideKeyboard(fragment.getActivity());
			// Text made only of spaces does not count as empty, so it still triggers reloadList.
			if (TextUtils.isEmpty(fragment.searchInput.getText().toString()))
				ToastUtil.showToast(fragment.appContext, "请输入搜索内容");
			else
				fragment.reloadList();
			
			return true;
		}
		return false;
	}
}
