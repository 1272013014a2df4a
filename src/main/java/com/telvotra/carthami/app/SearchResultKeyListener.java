/*
 * Starts a keyword search from DynamicFragment's search box when Enter is released. It hides the
 * keyboard. An empty field only shows a toast; any other text opens HomeModeResult in SEARCH mode
 * with a title and the keyword, then clears and hides the search bar.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;

/**
 * Key listener attached to the fragment's search field.
 */
class SearchResultKeyListener implements View.OnKeyListener
{
	final DynamicFragment	fragment;

	SearchResultKeyListener(DynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// The search fires once per Enter press, on release. Other keys return false.
		if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction())
		{
			// 关闭软键盘
			AppUtils.hideKeyboard(fragment.getActivity());

			// Only a zero-length field is refused; text made only of spaces still starts a search.
			if (TextUtils.isEmpty(fragment.searchEdit.getText().toString()))
			{
				ToastUtil.showToast(fragment.context, "请输入搜索内容");
			}
			else
			{
				Intent intent = new Intent(fragment.context, HomeModeResult.class);
				// The mode is passed as DynamicMode.SEARCH's int value, which HomeModeResult reads
				// from the "mode" extra.
				intent.putExtra("mode", DynamicMode.SEARCH.getValue());
				intent.putExtra("title", "关键字搜索结果");
				intent.putExtra("keyword", fragment.searchEdit.getText().toString());
				fragment.startActivity(intent);
				// The keyword is already in the intent, so the field can be cleared now. An empty
				// query keeps the search bar open.
				fragment.searchEdit.setText("");
				fragment.searchLayout.setVisibility(View.GONE);
			}
			// Enter release is consumed in both cases, so no other handler sees it.
			return true;
		}
		return false;
	}
}
