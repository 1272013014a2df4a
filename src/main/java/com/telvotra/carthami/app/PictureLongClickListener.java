/*
 * On a long press over a picture, shows a dialog with a save row. The row carries the pressed
 * view's tag and saves that picture to the phone when clicked.
 */
package com.telvotra.carthami.app;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvotra.carthami.R;

class PictureLongClickListener implements View.OnLongClickListener {
	
	final HDPictureBrowse2.PhotoPagerAdapter owner;
	
	PictureLongClickListener(HDPictureBrowse2.PhotoPagerAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v) {
		final Dialog dialog = new Dialog(owner.activity, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog_save_pic_item);
		RelativeLayout operationLayout = (RelativeLayout) dialog.findViewById(R.id.rl_save_to_phone);
		// SaveToPhoneClickListener uses this tag as the picture's index into pictureUrls.
		operationLayout.setTag(v.getTag());
		operationLayout.setOnClickListener(new SaveToPhoneClickListener(this, dialog));
		dialog.show();
		// Returning false leaves the long press unconsumed, so a normal click may still be
		// delivered.
		return false;
	}
}
