/*
 * Shows a picture in a dialog. On inflation it finds the picture view, makes a tap on it close the
 * dialog, and wraps itself in a Dialog. Callers pass a URL to setImage, which hands it to
 * Universal Image Loader to fill the view, and then call show.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;

public class PicturePreviewDialog extends FrameLayout implements View.OnClickListener {
	private Context context;

	private Dialog dialog;
	private ImageView imageView;

	public PicturePreviewDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PicturePreviewDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PicturePreviewDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		imageView = (ImageView) findViewById(R.id.iv_picture);
		imageView.setOnClickListener(this);

		// Cancel settings are left at the Dialog defaults, unlike the dialogs that disable them.
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picture:
			dialog.dismiss();
			break;
		}
	}

	public void show() {
		dialog.show();
	}

	public void setImage(String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

}
