package com.b.a;

import android.view.View;

/**
 * Stand-in for an animation library's static view-property helper (obfuscated name): reads and
 * sets translation, alpha and scale on the view itself.
 */
public final class a_2 {

	private a_2() {
	}

	/** The view's translationY. */
	public static float a(View view) {
		return view.getTranslationY();
	}

	public static void a(View view, float alpha) {
		view.setAlpha(alpha);
	}

	public static void b(View view, float scaleX) {
		view.setScaleX(scaleX);
	}

	public static void c(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	public static void d(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	public static void e(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}
