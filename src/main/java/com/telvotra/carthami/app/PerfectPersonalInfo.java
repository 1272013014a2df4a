/*
 * Collects a nickname, gender and optional portrait for the signed-in account, then lets the user
 * create or join a family. A portrait comes from a gallery pick (request 0) or a camera capture
 * (request 1) that is then cropped (request 4), and the resulting file path is stored as
 * portraitView's tag. The join and create buttons read that tag to choose between uploading the
 * face first and editing the profile directly, passing 2 for join or 1 for create to the handlers
 * built in initCallbacks. Scanning a family code (request 100) fills a confirm dialog, and
 * confirming with a chosen relationship sends scanJoinFamily. When the screen was opened with
 * either "perfect profile" action, leaving it by back or home calls deleteAccount.
 */
package com.telvotra.carthami.app;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.callback.UploadAvatarHandler;
import com.telvotra.carthami.callback.UserProfileUpdateHandler;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.scanner.CaptureActivity;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectPersonalInfo extends BaseActivity implements
		View.OnClickListener,
		RelationPickerDialog.OnRelationSelectedListener,
		JoinFamilyDialog.BackListener, JoinFamilyDialog.ScanListener,
		AddPhotoPanel.OnPanelItemSelectedListener,
		NavigationBar.OnMenuItemClickListener {

	private static final String TAG = PerfectPersonalInfo.class
			.getSimpleName();
	private NavigationBar navigationBar;

	private ImageView portraitView;
	EditText nicknameInput;
	TextView femaleView;
	private TextView maleView;
	private AddPhotoPanel photoPanel;

	/**
	 * imageDir is the temp cache folder; imagePath is the current capture target, replaced with a
	 * fresh timestamped file before each pick or capture and restored from saved state.
	 */
	private String imageDir;
	private String imagePath;
	private ContentResolver contentResolver;
	LoadingPopupDialog loadingDialog;

	private UploadAvatarHandler faceUploadCallback;
	UserProfileUpdateHandler profileCallback;

	JoinFamilyDialog joinFamilyDialog;
	FamilyInfoHandler joinRequest;
	Dialog scanJoinDialog;
	private TextView scanNameView, relationshipView;
	private RelationPickerDialog relationDialog;
	/**
	 * -1 means no relationship is chosen yet; it is reset to -1 each time a scan opens the confirm
	 * dialog.
	 */
	private int selectedRelationship = -1, familyId;
	private String familyName;
	private int createUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_personal_info);
		// Both start as the directory path, so imagePath is non-null before any pick or capture.
		imagePath = imageDir = AppUtils.getAppStoragePath(
				getApplicationContext(), "/ImgTempCache");
		contentResolver = getContentResolver();

		// Must run before joinFamilyDialog.setCallback below, which would otherwise receive a null
		// handler.
		initCallbacks();

		findViewById(R.id.btn_join_family).setOnClickListener(this);
		findViewById(R.id.btn_create_family).setOnClickListener(this);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("完善个人资料");

		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		portraitView.setOnClickListener(this);
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		nicknameInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) }); // 长度控制6个字
		femaleView = (TextView) findViewById(R.id.tv_female);
		// The Boolean tags hold the gender radio state: female false and male true, so male starts
		// selected, and onClick derives the gender from femaleView's tag.
		femaleView.setTag(false);
		femaleView.setOnClickListener(this);
		maleView = (TextView) findViewById(R.id.tv_male);
		maleView.setOnClickListener(this);
		maleView.setTag(true);
		photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		photoPanel.setOnPanelItemSelectedListener(this);

		loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(
				R.layout.loading_popup_dialog, null);
		loadingDialog.setMessage("操作处理中");
		// 从首页或注册页！
		if (("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
				.equals(getIntent().getAction()) || "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_FROM_HOME"
				.equals(getIntent().getAction()))) {
			// Prefills the nickname and shows the current avatar, but leaves portraitView's tag
			// empty, so the existing avatar is not uploaded again unless a new one is picked.
			nicknameInput.setText(AccountManager.getInstance().getUserInfo()
					.getNickname());
			nicknameInput.setSelection(nicknameInput.getText().length());
			ImageLoader.getInstance().displayImage(
					AccountManager.getInstance().getUserInfo().getFace(),
					portraitView,
					ImageOptions.build(
							AppUtils.dpToPx(getApplicationContext(), 5.0F),
							R.drawable.ic_logo_gray));
		}

		joinFamilyDialog = new JoinFamilyDialog(this);
		joinFamilyDialog.setCallback(joinRequest);
		joinFamilyDialog.setScanListener(this);
		joinFamilyDialog.setBackListener(this);

		scanJoinDialog = new Dialog(PerfectPersonalInfo.this,
				R.style.DialogTheme);
		scanJoinDialog.setContentView(R.layout.dialog_scan_join_family_layout);
		scanJoinDialog.setCanceledOnTouchOutside(false);
		scanNameView = (TextView) scanJoinDialog
				.findViewById(R.id.tv_scan_join_family_name);
		relationshipView = (TextView) scanJoinDialog
				.findViewById(R.id.tv_scan_join_relationship);
		scanJoinDialog.findViewById(R.id.btn_scan_join_cancel)
				.setOnClickListener(this);
		scanJoinDialog.findViewById(R.id.btn_scan_join_confirm)
				.setOnClickListener(this);
		scanJoinDialog.findViewById(R.id.btn_scan_join_select_relationship)
				.setOnClickListener(this);

		relationDialog = new RelationPickerDialog(this);
		relationDialog.setListener(this);

		// A non-empty saved path replaces the fresh one, so a capture started before the activity
		// was recreated still finds its file.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("path");
			if (!TextUtils.isEmpty(path)) {
				imagePath = path;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("path", imagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Computed before the switch, so every branch sees the gender selection as it was before
		// this click.
		Gender gender = (Boolean) femaleView.getTag() ? Gender.FEMALE
				: Gender.MALE;
		switch (v.getId()) {

		case R.id.tv_male:
			// Clicking the radio that is already selected does nothing; otherwise both tags and
			// icons are swapped together so they never disagree.
			if (!(Boolean) v.getTag()) {
				femaleView.setTag(false);
				femaleView.setCompoundDrawables(
						loadScaledDrawable(R.drawable.ic_radio_unselected),
						null, null, null);
				maleView.setTag(true);
				maleView.setCompoundDrawables(
						loadScaledDrawable(R.drawable.ic_radio_selected), null,
						null, null);
			}
			break;

		case R.id.tv_female:
			if (!(Boolean) v.getTag()) {
				femaleView.setTag(true);
				femaleView.setCompoundDrawables(
						loadScaledDrawable(R.drawable.ic_radio_selected), null,
						null, null);
				maleView.setTag(false);
				maleView.setCompoundDrawables(
						loadScaledDrawable(R.drawable.ic_radio_unselected),
						null, null, null);
			}
			break;

		case R.id.iv_portrait:
			AppUtils.hideKeyboard(this);
			photoPanel.show();
			break;

		case R.id.btn_join_family:
			// In the HAVE_INFO flow, if the nickname field equals the account's username, no new
			// portrait is picked and the gender is unchanged, it skips saving and goes straight to
			// baby information.
			if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
					.equals(getIntent().getAction())
					&& AccountManager.getInstance()
							.getUserInfo()
							.getUsername()
							.equals(nicknameInput.getText().toString())
					&& TextUtils.isEmpty((CharSequence) portraitView.getTag())
					&& AccountManager.getInstance().getUserInfo().getGender() == gender
							.getValue()) {
				openBabyInformationEdit();
				break;
			}
			// Only the HAVE_NO_INFO flow requires a new portrait before joining.
			if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO"
					.equals(getIntent().getAction())
					&& TextUtils.isEmpty((CharSequence) portraitView.getTag())) {
				ToastUtil.showToast(getApplicationContext(), "请设置头像");
				break;
			}
			if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请设置昵称");
				break;
			}
			// 检查是否头像需要上传！
			if (!TextUtils.isEmpty((CharSequence) portraitView.getTag())) {
				loadingDialog.show();
				faceUploadCallback.setUploadType(2);
				AccountManager.getInstance().uploadFace(
						(String) portraitView.getTag(), faceUploadCallback);
			} else {
				loadingDialog.show();
				// With no new portrait the profile is saved directly, and state 2 marks the join
				// flow, passing empty strings for the last two profile fields.
				profileCallback.setState(2);
				AccountManager.getInstance().editProfile(
						nicknameInput.getText().toString(), gender, "", "",
						profileCallback);
			}
			break;

		case R.id.btn_create_family:
			// Unlike the join shortcut, this one does not check the portrait tag.
			if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
					.equals(getIntent().getAction())
					&& AccountManager.getInstance()
							.getUserInfo()
							.getUsername()
							.equals(nicknameInput.getText().toString())
					&& AccountManager.getInstance().getUserInfo().getGender() == gender
							.getValue()) {
				openBabyInformationEdit();
				break;
			}
			if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请设置昵称");
				break;
			}
			// 检查是否头像需要上传！
			if (!TextUtils.isEmpty((CharSequence) portraitView.getTag())) {
				loadingDialog.show();
				// Type 1 and state 1 below mark the create flow, mirroring the 2 used by join.
				faceUploadCallback.setUploadType(1);
				AccountManager.getInstance().uploadFace(
						(String) portraitView.getTag(), faceUploadCallback);
			} else {
				loadingDialog.show();
				profileCallback.setState(1);
				AccountManager.getInstance().editProfile(
						nicknameInput.getText().toString(), gender, "", "",
						profileCallback);
			}
			break;

		case R.id.btn_scan_join_select_relationship:
			relationDialog.show();
			break;

		case R.id.btn_scan_join_cancel:
			// 取消申请
			scanJoinDialog.dismiss();
			break;

		case R.id.btn_scan_join_confirm:
			// 确认申请
			if (selectedRelationship == -1) {
				ToastUtil.showToast(getApplicationContext(), "请先选择您和这个家庭的孩子的关系");
			} else {
				// 给服务器发扫码加入家庭请求
				joinRequest.setJoinMode(FamilyInfoHandler.JoinMode.SCAN_JOIN);
				ApiClient.getInstance().scanJoinFamily(familyId,
						selectedRelationship, joinRequest);
			}
			break;

		default:
			break;
		}
	}

	final void openBabyInformationEdit() {
		Intent intent = new Intent(getApplicationContext(),
				BabyInformationEdit.class);
		// The welcome action is forwarded only for the two perfect-profile actions; from home
		// BabyInformationEdit starts with no action. finish removes this screen from the back
		// stack.
		if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO"
				.equals(getIntent().getAction())
				|| "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
						.equals(getIntent().getAction())) {
			intent.setAction("com.telvotra.carthami.action.ACTION_START_WELCOME");
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open photo panel and consumes the key.
			if (photoPanel.isShowing()) {
				photoPanel.dismiss();
				return true;
			}
			// In the two perfect-profile flows, back deletes the account and then still falls
			// through to the default back handling.
			if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO"
					.equals(getIntent().getAction())
					|| "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
							.equals(getIntent().getAction())) {
				handleExit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMenuItemClick(int menuItemId) {
		switch (menuItemId) {
		// Home runs the same account deletion for those two flows and always finishes.
		case R.id.home:
			if ("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO"
					.equals(getIntent().getAction())
					|| "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"
							.equals(getIntent().getAction())) {
				handleExit();
			}
			finish();
			break;
		}

	}

	@Override
	public void onPanelItemSelected(int position) {
		// Panel row 0 opens the gallery and row 1 the camera; other rows are ignored.
		switch (position) {
		case 0:
			AppUtils.hideKeyboard(this);
			pickImageFromGallery();
			break;

		case 1:
			AppUtils.hideKeyboard(this);
			captureImage();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results (0) arrive already cropped and are shown directly; camera results (1) go
		// through cropImage, whose result returns as request 4.
		switch (requestCode) {
		case 0:
			loadPickedImage(resultCode, data);
			break;

		case 1:
			cropImage(resultCode, data);
			break;

		case 4:
			loadPickedImage(resultCode, data);
			break;

		case 100:
			// Only scan type 0 is handled; a missing "type" extra defaults to 1 and is ignored.
			if (data.getIntExtra("type", 1) == 0) {
				joinFamilyDialog.dismiss();
				try {
					// The scanned payload is JSON with family_id, family_name and create_uid. A
					// missing key or malformed text throws, and only a toast is shown.
					JSONObject family = new JSONObject(
							data.getStringExtra("data"));
					familyId = family.getInt("family_id");
					familyName = family.getString("family_name");
					createUid = family.getInt("create_uid");
					// A new scan clears any relationship picked for a previous family, so confirm
					// demands a fresh choice.
					scanNameView.setText("您将申请加入\"" + familyName + "\"");
					selectedRelationship = -1;
					relationshipView.setText("");
					scanJoinDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getApplicationContext(), getString(R.string.scan_join_family_failed));
				}
			}
			break;
		}
	}

	// =========================方法================================
	private void handleExit() {
		// The callback receives this activity so it can act on it once the deletion completes.
		AccountManager.getInstance().deleteAccount(
				new PerfectInfoDeleteAccountCallback(PerfectPersonalInfo.this));
	}

	private void loadPickedImage(int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK
					&& imagePath != null) {
				portraitView.setTag(imagePath);
				ImageLoader.getInstance().displayImage("file://" + imagePath,
						portraitView,
						ImageOptions.build(AppUtils.dpToPx(
								getApplicationContext(), 10.0F)));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/** Initiates gallery intent */
	private void pickImageFromGallery() {
		// A new timestamped name such as capture-<millis>.jpg inside imageDir is used for each
		// pick, so an earlier file is not reused.
		imagePath = imageDir + "/capture-" + System.currentTimeMillis()
				+ ".jpg";
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The extras ask the picker to crop 1:1 at 480x480 and write the result to imagePath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				imagePath)));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		startActivityForResult(intent, 0);
	}

	private void captureImage() {
		imagePath = imageDir + "/capture-" + System.currentTimeMillis()
				+ ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to imagePath, which cropImage then reads.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				imagePath)));
		startActivityForResult(intent, 1);
	}

	private Drawable loadScaledDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables uses the drawable's own bounds, so each icon is sized here to a
		// 12dp square.
		drawable.setBounds(0, 0,
				AppUtils.dpToPx(getApplicationContext(), 12.0F),
				AppUtils.dpToPx(getApplicationContext(), 12.0F));
		return drawable;
	}

	private void initCallbacks() {
		// Each handler keeps a reference to this activity so it can act on it when its request
		// finishes.
		faceUploadCallback = new PerfectInfoFaceCallback(
				PerfectPersonalInfo.this);
		profileCallback = new PerfectPersonalInfoCallback(
				PerfectPersonalInfo.this);
		joinRequest = new PerfectInfoJoinFamilyCallback(PerfectPersonalInfo.this);
	}

	private void cropImage(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && imagePath != null) {
			// The crop reads and writes the same file, so the cropped image replaces the capture,
			// and its result comes back as request 4.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra("output",
					(Uri.fromFile(new File(imagePath))));// 传递一个Uri回去
			startActivityForResult(intent, 4);
		}
	}

	@Override
	public void onScan() {
		// Request code 100 matches the scan branch in onActivityResult.
		startActivityForResult(new Intent(getApplicationContext(),
				CaptureActivity.class), 100);
	}

	@Override
	public void onRelationSelected(FamilyRelationShipInfo relationShip) {
		relationshipView.setText(relationShip.getName());
		// The numeric value is what the confirm button sends with scanJoinFamily, and it also
		// clears the -1 sentinel.
		selectedRelationship = relationShip.getValue();
	}

	@Override
	public void onBack() {
		// Closing the join dialog here keeps the user on this screen.
		joinFamilyDialog.dismiss();
	}
}
