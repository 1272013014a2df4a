/*
 * Composes and publishes a family moment. Chosen or captured photos are compressed into a cache
 * and listed in imageAdapter. send() copies the paths into picturePaths and uploads the first one.
 * UploadTopicCallback and ShareTopicCallback read and update the shared fields picturePaths,
 * pathBuffer and postType to chain the remaining uploads and the final post. The loading dialog
 * opened by send() stays up until those callbacks finish.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.FamilyMomentPublishHandler;
import com.telvotra.carthami.callback.UploadResourceHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a family moment: text and photos from the album or the camera. Sending uploads the photos
 * one after another (UploadTopicCallback), then posts the text with their upload strings to the
 * selected family; a published post returns result 2 (ShareTopicCallback).
 */
public class Topic extends BaseActivity implements View.OnClickListener, AddPhotoPanel.OnPanelItemSelectedListener {

	/**
	 * Text of the post, read when the post request is built.
	 */
	EditText contentEdit;
	/** Photos still to upload while sending. */
	List<String> picturePaths;
	/** Upload strings so far, each followed by '|'. */
	StringBuilder pathBuffer;
	/** 1 once sent: the post goes out after the last upload. */
	int postType;
	/**
	 * Both callbacks are created once in onCreate and reused on every send, so their state lives
	 * in this activity's fields.
	 */
	UploadResourceHandler imageUploadCallback;
	FamilyMomentPublishHandler postCallback;
	private ViewHolderListAdapter imageAdapter;
	private AddPhotoPanel photoPanel;
	private String capturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("分享");
		navigationBar.addNavigationTextMenu(R.id.action_post, "发送");
		contentEdit = (EditText) findViewById(R.id.et_content);
		// Holds cached photo paths as Strings; send() reads them back with getItem.
		imageAdapter = new TopicImageAdapter(this, getApplicationContext(), R.layout.topic_image_item,
				new ArrayList<String>());
		((GridView) findViewById(R.id.gridview)).setAdapter(imageAdapter);
		findViewById(R.id.iv_add_photo).setOnClickListener(this);
		photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		photoPanel.setOnPanelItemSelectedListener(this);
		imageUploadCallback = new UploadTopicCallback(this);
		postCallback = new ShareTopicCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_photo:
			AppUtils.hideKeyboard(this);
			photoPanel.show();
			break;
		case R.id.iv_delete:
			// TopicImageAdapter tags the delete icon with its photo's path.
			imageAdapter.remove(v.getTag());
			break;
		}
	}

	@Override
	public void onMenuItemClick(int menuId) {
		if (menuId == R.id.action_post) {
			send();
		} else {
			super.onMenuItemClick(menuId);
		}
	}

	private void send() {
		AppUtils.hideKeyboard(this);
		loadingDialog.show();
		// A new buffer and queue on each send, so leftovers from an earlier attempt are not
		// posted.
		pathBuffer = new StringBuilder();
		picturePaths = new ArrayList<String>();
		for (int i = 0; i < imageAdapter.getCount(); i++) {
			picturePaths.add((String) imageAdapter.getItem(i));
		}
		postType = 1;
		// With no photos, the text is posted at once with an empty upload string.
		if (picturePaths.isEmpty()) {
			// Family id and cid come from Prefs and default to 0 when they have not been stored.
			ApiClient.getInstance().addFamilyBlog(Prefs.getInt("key_family_id", 0), Prefs.getInt("key_cid", 0), 1, 1,
					"", contentEdit.getText().toString(), pathBuffer.toString(), postCallback);
		} else {
			// remove(0) takes the first photo off the queue; for example, with 3 photos, one
			// uploads now and 2 are left for UploadTopicCallback.
			ApiClient.getInstance().uploadBlog("image", picturePaths.remove(0), imageUploadCallback);
		}
	}

	@Override
	public void onPanelItemSelected(int index) {
		switch (index) {
		case 0:
			// Request code 0 marks an album pick; onActivityResult reads the picked image's Uri
			// from data.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
			break;
		case 1:
			// A timestamped file in the app's temp cache, kept in capturePath because the camera
			// writes there and returns no path.
			capturePath = AppUtils.getAppStoragePath(getApplicationContext(), "/ImgTempCache") + "/capture-"
					+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture adds nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Both are scaled down to the screen into the temp cache; null when the photo cannot be read.
		String path = requestCode == 0 ? AppUtils.compressUriToCache(this, data.getData())
				: AppUtils.compressImageFile(this, capturePath);
		// Only a successfully compressed photo is added to the grid.
		if (path != null) {
			imageAdapter.add(path);
		}
	}
}
