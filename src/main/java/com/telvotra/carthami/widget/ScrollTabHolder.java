/*
 * Callback pair through which list pages report scrolling with their page position and receive a
 * top offset.
 */
package com.telvotra.carthami.widget;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	void onScroll(AbsListView view, int firstVisibleItem,
				  int visibleItemCount, int totalItemCount, int pagePosition);

	void adjustScroll(int top);

}
