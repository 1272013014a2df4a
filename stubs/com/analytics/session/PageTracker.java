package com.analytics.session;

import android.content.Context;

/**
 * Stand-in for an analytics SDK's session tracker: activity resumes and pauses are not recorded.
 */
public final class PageTracker {

	private PageTracker() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
