/*
 * Builds a child profile from a nickname of at most four characters, a birthday, a gender chosen
 * with two radio-style labels, the relation to the child and a square avatar. The launching Intent
 * decides the flow. Its action sets the home button, the submit label, the back-key handling and
 * whether a family is created first, and its extras can hide the relation row and supply familyId
 * and Relation. The avatar comes from the gallery with a built-in crop (request 0), or from the
 * camera (1) followed by a crop (4). Every route writes to imagePath and is shown by
 * showCroppedPhoto.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.callback.FamilyCreateHandler;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EducationLevel;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.CarthamiDatePickerDialog;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;
import java.util.Calendar;

public class BabyInformationEdit extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, RelationPickerDialog.OnRelationSelectedListener, AddPhotoPanel.OnPanelItemSelectedListener, NavigationBar.OnMenuItemClickListener {

	private static final String TAG = BabyInformationEdit.class.getSimpleName();
	ImageView photoView;
	TextView birthdayText, femaleText, relationText;
	private TextView maleText;
	EditText nameEdit;
	private RelationPickerDialog relationPicker;
	/**
	 * imagePath is the file the current capture writes to and is kept across recreation; tempDir
	 * is the cache directory each new timestamped name is built in.
	 */
	private String imagePath, tempDir;
	private Calendar calendar;
	private ContentResolver contentResolver;
	private Button submitButton;
	private FamilyCreateHandler familyCallback;
	LoadingPopupDialog loadingDialog;
	private CarthamiDatePickerDialog birthdayDialog;
	private AddPhotoPanel photoPanel;
	ChildCreateHandler childCallback;
	private NavigationBar navigationBar;
	/**
	 * When true, submit skips family creation even in the welcome or create-family flow and
	 * registers the child directly.
	 */
	boolean isNewFamily;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_information_edit);
		imagePath = tempDir = AppUtils.getAppStoragePath(getApplicationContext(), "/ImgTempCache");
		contentResolver = getContentResolver();
		calendar = Calendar.getInstance();
		// The dialog opens on today's date; Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects.
		birthdayDialog = new CarthamiDatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				
		initCallbacks();
		findViewById(R.id.btn_type).setOnClickListener(this);
		findViewById(R.id.layout_baby_birthday).setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.et_baby_name);
		// Text longer than four characters is cut off as it is typed or pasted.
		InputFilter[] filters = {
                new InputFilter.LengthFilter(4) };
		nameEdit.setFilters(filters);  
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("创建宝宝档案");
		// In the welcome flow the home button is disabled and the submit button shows the
		// next_step string.
		if ("com.telvotra.carthami.action.ACTION_START_WELCOME".equals(getIntent().getAction())) {
			navigationBar.setHomeButtonEnabled(false);
			submitButton.setText(getString(R.string.next_step));
		} else {
			navigationBar.setHomeButtonEnabled(true);
			submitButton.setText("提交");
		}
		
		relationText = (TextView) findViewById(R.id.tv_type);
		femaleText = (TextView) findViewById(R.id.tv_female);
		// The Boolean tags hold the gender choice. Male starts selected, and on submit a true
		// female tag means Gender.FEMALE.
		femaleText.setTag(false);
		femaleText.setOnClickListener(this);
		maleText = (TextView) findViewById(R.id.tv_male);
		maleText.setOnClickListener(this);
		maleText.setTag(true);
		photoView = (ImageView) findViewById(R.id.iv_photo);
		photoView.setOnClickListener(this);
		photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		photoPanel.setOnPanelItemSelectedListener(this);
		birthdayText = (TextView) findViewById(R.id.tv_baby_birthday);
		loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(R.layout.loading_popup_dialog, null);
		loadingDialog.setMessage("操作处理中");
		relationPicker = new RelationPickerDialog(this);
		relationPicker.setListener(this);
		if (getIntent().getBooleanExtra("hideRelation", false)) {
			findViewById(R.id.layout_relative).setVisibility(View.GONE);
		}
		// This runs after imagePath was set to tempDir above, so a capture that began before the
		// activity was destroyed still finds its file on return.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("path");
			if (!TextUtils.isEmpty(path)) {
				imagePath = path;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outBundle) {
		// The camera or cropper can outlive this instance, so the pending target path must survive
		// recreation.
		outBundle.putString("path", imagePath);
		super.onSaveInstanceState(outBundle);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                showCroppedPhoto(resultCode, data);
                break;
            case 1:
                cropPhoto(resultCode, data);
                break;
            case 4:
                showCroppedPhoto(resultCode, data);
                break;
        }
	}

	@Override
	public void onMenuItemClick(int menuItemId) {
		switch (menuItemId) {
		case R.id.home:
			if ("com.telvotra.carthami.action.ACTION_START_WELCOME".equals(getIntent().getAction())) {
				// Leaving the welcome flow through home clears the stored user info before
				// finishing.
				AccountManager.getInstance().clearUserInfo();
			}
			finish();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			AppUtils.hideKeyboard(this);
			photoPanel.show();
			break;
   	   case R.id.layout_baby_birthday:
		   birthdayDialog.show();
		   break;
		case R.id.btn_type:
			relationPicker.show();
			break;
		case R.id.tv_male:
			// A tap on the label that is already selected does nothing; otherwise the tags and
			// radio icons swap. The default face changes only while photoView has no tag, meaning
			// no photo has been chosen.
			if (!(Boolean) v.getTag()) {
				femaleText.setTag(false);
				femaleText.setCompoundDrawables(loadRadioIcon(R.drawable.ic_radio_unselected), null, null, null);
				maleText.setTag(true);
				maleText.setCompoundDrawables(loadRadioIcon(R.drawable.ic_radio_selected), null, null, null);
				if (TextUtils.isEmpty((CharSequence) photoView.getTag())) {
					photoView.setImageResource(R.drawable.ic_children_male_face_default);
				}
			}
			break;
		case R.id.tv_female:
			if (!(Boolean) v.getTag()) {
				femaleText.setTag(true);
				femaleText.setCompoundDrawables(loadRadioIcon(R.drawable.ic_radio_selected), null, null, null);
				maleText.setTag(false);
				maleText.setCompoundDrawables(loadRadioIcon(R.drawable.ic_radio_unselected), null, null, null);
				if (TextUtils.isEmpty((CharSequence) photoView.getTag())) {
					photoView.setImageResource(R.drawable.ic_children_female_face_default);
				}
			}
			break;
		case R.id.btn_submit:
			Logger.log(TAG, "头像" + imagePath);
			if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请设置昵称");
			} else if (relationText.getTag() == null && !getIntent().getBooleanExtra("hideRelation", false)) {
				ToastUtil.showToast(getApplicationContext(), "请设置于孩子的关系");
			} else {
				loadingDialog.show();
				// In the welcome or create-family flow, a family named from the nickname plus a
				// fixed suffix is created first and familyCallback handles the result. In any
				// other flow, or once isNewFamily is true, the child is registered straight away.
				if (("com.telvotra.carthami.action.ACTION_START_WELCOME"
						.equals(getIntent().getAction())
						|| "com.telvotra.carthami.action.ACTION_CREATE_FAMILY"
								.equals(getIntent().getAction()))
						&& !isNewFamily) {
					ApiClient.getInstance().createFamily(
							nameEdit.getText().toString() + "的家庭",
							familyCallback);
				} else {
					// familyId comes from the Intent extra, then the stored key_family_id, then 0.
					// The birthday goes out empty while the label still shows its placeholder, and
					// the avatar is the path in photoView's tag (null if none). The relation is
					// relationText's tag or, with the row hidden, the Relation extra, which
					// defaults to 1.
					ApiClient.getInstance().registerChild(
							getIntent().getIntExtra("familyId",
									Prefs.getInt("key_family_id", 0)),
							nameEdit.getText().toString(),
							(String) ("生日".equals(birthdayText.getText().toString()) ? "" : birthdayText.getText()),
							(String) photoView.getTag(),
							(Boolean) femaleText.getTag() ? Gender.FEMALE
									: Gender.MALE,
							EducationLevel.HAVE_NOT_GO_TO_SCHOOL,
							!getIntent().getBooleanExtra("hideRelation", false) ? (Integer) relationText
									.getTag() : getIntent().getIntExtra(
									"Relation", 1), childCallback);

				}
			}
			// Runs after every submit attempt, including those stopped by validation.
			AppUtils.hideKeyboard(this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes an open photo panel. Otherwise, in the welcome flow the key is
				// consumed and does nothing, so back cannot leave the screen. Other keys get the
				// default handling.
				if (photoPanel.isShowing()) {
					photoPanel.dismiss();
				} else if (!"com.telvotra.carthami.action.ACTION_START_WELCOME".equals(getIntent().getAction())) {
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1. No zero padding is added, so month index 0 and
		// day 5 give year-1-5.
		birthdayText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
	}
	
	@Override
	public void onPanelItemSelected(int itemId) {
		switch (itemId) {
		case 0:
			AppUtils.hideKeyboard(this);
			launchGalleryPick();
			break;
		case 1:
			AppUtils.hideKeyboard(this);
			launchCameraCapture();
			break;
		default:
			break;
		}
	}
	
	private Drawable loadRadioIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		// setCompoundDrawables draws the drawable within its bounds, so the icon is first sized
		// here to a 12dp square.
		icon.setBounds(0, 0, AppUtils.dpToPx(getApplicationContext(), 12.0F), AppUtils.dpToPx(getApplicationContext(), 12.0F));
		return icon;
	}
	
	private void initCallbacks() {
		childCallback = new BabyInfoSubmitCallback(this);
		familyCallback = new BabyInfoFamilyCreateCallback(this);
	}



	private void showCroppedPhoto(int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK  && imagePath != null) {
				// The tag is set before loading, so the gender toggle stops replacing the image
				// and submit sends this path as the avatar. Any exception from tagging or loading
				// is only logged.
				photoView.setTag(imagePath);
				ImageLoader.getInstance().displayImage("file://" + imagePath, photoView, ImageOptions.create(AppUtils.dpToPx(getApplicationContext(), 10.0F)));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	private void launchGalleryPick() {
		// Each pick gets a new timestamped file. The picker crops to 1:1 and writes a 480x480
		// image straight into it, so request 0 needs no separate crop.
		imagePath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("output", Uri.fromFile(new File(imagePath)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        startActivityForResult(intent, 0);
	}
	
	private void launchCameraCapture() {
		imagePath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The full photo lands in imagePath, and request 1 is then routed to cropPhoto.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, 1);
	}

	private void cropPhoto(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (imagePath != null) {
    	            // Input and output are the same file, so the square crop replaces the camera
    	            // shot and comes back as request 4.
    	            Intent intent = new Intent("com.android.camera.action.CROP");
    	            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
    	            intent.putExtra("crop", "true");
    	            intent.putExtra("aspectX", 1);
    	            intent.putExtra("aspectY", 1);
    	            intent.putExtra("outputX", 480);
    	            intent.putExtra("outputY", 480);
    	            intent.putExtra("output", Uri.fromFile(new File(imagePath)));
    	            startActivityForResult(intent, 4);
            }
        }
	}

	@Override
	public void onRelationSelected(FamilyRelationShipInfo relation) {
		relationText.setText(relation.getName());
		// The tag keeps the numeric relation value that submit sends, while the text only shows
		// its name.
		relationText.setTag(relation.getValue());
		Logger.log(TAG, relation.getName() + " " + relation.getValue()); 
	}

}
