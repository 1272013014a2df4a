package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the pull-to-refresh library's loading header: how the app styles it and reports
 * how a refresh ended (either report ends the refresh).
 */
public interface ILoadingLayout {
	void refreshSuccess();

	void refreshFailed();

	void setBackgroundColor(int color);

	void setLoadingDrawable(Drawable drawable);
}
