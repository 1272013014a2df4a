/*
 * Saves the picture chosen in the long-press dialog to the phone. It finds the image loader's
 * cached file for the picture URL, compresses it into the app storage folder and adds it to the
 * gallery. It then closes the dialog and shows a toast with the outcome.
 */
package com.telvotra.carthami.app;

import android.app.Dialog;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;

import java.io.File;

class SaveToPhoneClickListener implements View.OnClickListener {
	
	private final Dialog dialog;
	
	final PictureLongClickListener owner;
	
	SaveToPhoneClickListener(PictureLongClickListener owner, Dialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The millisecond timestamp gives each save a new file name, so saves made at different
		// moments do not overwrite each other.
		String filename = "pic-"+System.currentTimeMillis()+".jpg";
		// The tag indexes pictureUrls. The file is taken from the image loader's disk cache; a
		// picture not cached there yet (still loading, or evicted) cannot be saved.
		File sourceFile = ImageLoader.getInstance().getDiskCache().get(owner.owner.activity.pictureUrls.get((Integer)v.getTag()));
		// When nothing is cached, the dialog closes and a not-yet-loaded toast appears instead of
		// a save.
		if (sourceFile == null || !sourceFile.exists()) {
			dialog.dismiss();
			ToastUtil.showToast(owner.owner.activity.getApplicationContext(), "图片还未加载完成");
			return;
		}
		String filepath = sourceFile.getPath();
		// The compressed copy goes under a fixed subfolder of the app storage path. Its returned
		// path is what the gallery step uses.
		String savedFilepath = AppUtils.compressAndSaveFile(owner.owner.activity.getApplicationContext(), filepath, AppUtils.getAppStoragePath(owner.owner.activity.getApplicationContext(), "/XiaoHongHua")+"/"+filename);
		AppUtils.saveImageToGallery(owner.owner.activity.getApplicationContext(), filename, savedFilepath);
		dialog.dismiss();
		ToastUtil.showToast(owner.owner.activity.getApplicationContext(), "保存成功");
	}
}
