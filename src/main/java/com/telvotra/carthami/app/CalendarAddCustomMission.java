/*
 * Lets the user create a custom mission. The user enters a name and an intro, picks one of the
 * classify chips loaded from the server, and can add a square icon from the gallery or the camera.
 * When the screen is opened with fromCalendar=1, the user also chooses the weekdays it repeats on.
 * Each weekday's selection lives as a Boolean tag on its weekLayouts entry; onClick toggles it and
 * getRepeatWeeks reads it. Photo requests, their results and onSaveInstanceState all share
 * imagePath. Submitting either creates the task at once or, when an icon path is tagged on
 * iconView, only starts the icon upload through iconUploadCallback.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.MissionClassifyCallback;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.MissionIconUploadHandler;
import com.telvotra.carthami.po.MissionClassifyInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;
import java.util.List;

/**
 * 
 * 日历页自定义任务
 * 
 */
public class CalendarAddCustomMission extends BaseActivity implements View.OnClickListener,
		AddPhotoPanel.OnPanelItemSelectedListener, LoadingCover.OnLoadingCoverRefreshListener {

	private static final String TAG = CalendarAddCustomMission.class.getSimpleName();
	LoadingCover loadingCover;
	LoadingPopupDialog loadingDialog;
	private NavigationBar navigationBar;
	EditText nameEdit, introEdit;
	private LinearLayout classifyContainer;
	TextView selectedClassify;
	private AddPhotoPanel photoPanel;
	private ImageView iconView;
	/**
	 * tempDir is the image cache directory. imagePath starts equal to it and gets a fresh file
	 * name before each gallery or camera request, so the result handlers read the file that
	 * request wrote.
	 */
	private String tempDir, imagePath;

	/**
	 * Four parallel arrays, where index 0..6 stands for weekday 1..7 in getRepeatWeeks. Only
	 * weekLayouts entries carry the Boolean selection tag; the other three arrays are visuals
	 * driven by setWeekSelected.
	 */
	private View[] weekLayouts;
	private ImageView[] weekIcons;
	private TextView[] weekTexts;
	private TextView[] weekFullTexts;
	/**
	 * Set to 1 only on the non-calendar path; on the calendar path it keeps the field default of
	 * 0. It is passed unchanged to createSimpleTask.
	 */
	int repeatType;

	/**
	 * All three callbacks are built in initCallbacks with a reference to this activity.
	 */
	MissionCreateHandler saveCallback;
	private MissionClassifyCallback classifyCallback;
	private MissionIconUploadHandler iconUploadCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_add_custom_mission);

		tempDir = imagePath = AppUtils.getAppStoragePath(getApplicationContext(), "/ImgTempCache");
		// Restores the pending photo path if the activity was recreated while the camera or crop
		// screen was open, so onActivityResult reads the file that was requested.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("path");
			if (!TextUtils.isEmpty(path))
				imagePath = path;
		}

		// Must run before onLoadingCoverRefresh at the end of onCreate, which passes
		// classifyCallback to the classify request.
		initCallbacks();
		findViewById(R.id.btn_setup).setOnClickListener(this);
		photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
		photoPanel.setOnPanelItemSelectedListener(this);
		introEdit = (EditText) findViewById(R.id.et_mission_intro);
		nameEdit = (EditText) findViewById(R.id.et_mission_name);
		classifyContainer = (LinearLayout) findViewById(R.id.layout_classify_item);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		loadingDialog = (LoadingPopupDialog) getLayoutInflater().inflate(R.layout.loading_popup_dialog, null);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("自定义任务");
		iconView = (ImageView) findViewById(R.id.iv_icon);
		iconView.setOnClickListener(this);

		weekIcons = new ImageView[7];
		weekIcons[0] = (ImageView) findViewById(R.id.iv_week_1);
		weekIcons[1] = (ImageView) findViewById(R.id.iv_week_2);
		weekIcons[2] = (ImageView) findViewById(R.id.iv_week_3);
		weekIcons[3] = (ImageView) findViewById(R.id.iv_week_4);
		weekIcons[4] = (ImageView) findViewById(R.id.iv_week_5);
		weekIcons[5] = (ImageView) findViewById(R.id.iv_week_6);
		weekIcons[6] = (ImageView) findViewById(R.id.iv_week_7);

		weekTexts = new TextView[7];
		weekTexts[0] = (TextView) findViewById(R.id.tv_week_1);
		weekTexts[1] = (TextView) findViewById(R.id.tv_week_2);
		weekTexts[2] = (TextView) findViewById(R.id.tv_week_3);
		weekTexts[3] = (TextView) findViewById(R.id.tv_week_4);
		weekTexts[4] = (TextView) findViewById(R.id.tv_week_5);
		weekTexts[5] = (TextView) findViewById(R.id.tv_week_6);
		weekTexts[6] = (TextView) findViewById(R.id.tv_week_7);
		
		weekFullTexts = new TextView[7];
		weekFullTexts[0] = (TextView) findViewById(R.id.tv_week_full_1);
		weekFullTexts[1] = (TextView) findViewById(R.id.tv_week_full_2);
		weekFullTexts[2] = (TextView) findViewById(R.id.tv_week_full_3);
		weekFullTexts[3] = (TextView) findViewById(R.id.tv_week_full_4);
		weekFullTexts[4] = (TextView) findViewById(R.id.tv_week_full_5);
		weekFullTexts[5] = (TextView) findViewById(R.id.tv_week_full_6);
		weekFullTexts[6] = (TextView) findViewById(R.id.tv_week_full_7);

		weekLayouts = new View[7];
		weekLayouts[0] = findViewById(R.id.layout_week_1);
		weekLayouts[1] = findViewById(R.id.layout_week_2);
		weekLayouts[2] = findViewById(R.id.layout_week_3);
		weekLayouts[3] = findViewById(R.id.layout_week_4);
		weekLayouts[4] = findViewById(R.id.layout_week_5);
		weekLayouts[5] = findViewById(R.id.layout_week_6);
		weekLayouts[6] = findViewById(R.id.layout_week_7);
		
		/**
		 * 如果是从真实列表添加自定义任务 则不允许添加日期
		 */
		if (getIntent().getIntExtra("fromCalendar", 0) == 0) {
			repeatType = 1;
			findViewById(R.id.hint_setup_repeat_date).setVisibility(View.GONE);
			for (int i = 0; i < weekLayouts.length; i++) {
				weekLayouts[i].setVisibility(View.GONE);
			}
		} else {
			// blankMission is split on commas and its first seven entries are read by position. A
			// positive entry makes that day clickable with tag true. Zero or less shows the full
			// label, draws it unselected and attaches no listener, so the day can never be
			// toggled. Example: "1,0,2,0,0,3,1" leaves positions 1, 3, 6 and 7 selectable.
			String blankMission = getIntent().getStringExtra("blankMission");
			String[] splitBlankMission = blankMission.split(",");
			for (int i = 0; i < weekLayouts.length; i++) {
				if (Integer.valueOf(splitBlankMission[i]) > 0) {
					weekLayouts[i].setTag(true);
					weekLayouts[i].setOnClickListener(this);
				} else {
					weekLayouts[i].setTag(false);
					weekFullTexts[i].setVisibility(View.VISIBLE);
					setWeekSelected(i, false);
				}
			}
		}
		// The icon background is a GradientDrawable; it gets a 1dp outline and a transparent fill
		// until a picture is loaded into the view.
		iconView.setBackgroundResource(R.drawable.bg_mission_calendar_week_item);
		GradientDrawable d = (GradientDrawable) iconView.getBackground();
		d.setStroke(AppUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.RGB_E99D9E));
		d.setColor(getResources().getColor(R.color.transparent));
		/**
		 * 更新任务分类
		 */
		onLoadingCoverRefresh();
	}

	/**
	 * 保存照片路径
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so the path of an in-flight capture survives recreation; onCreate reads it back
		// under the same "path" key.
		outState.putString("path", imagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are 0 for the gallery pick, which already carries crop extras, 1 for the
		// camera, which is then sent to cropping, and 4 for the crop screen. Case 4 falls through
		// into default, which only breaks.
		switch (requestCode) {
		case 0:
			setIconFromResult(resultCode, data);
			break;
		case 1:
			cropImage(resultCode, data);
			break;
		case 4:
			setIconFromResult(resultCode, data);
		default:
			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Classifies are requested for the stored "key_cid", or 0 if none is stored. The same call
		// serves the first load and every LoadingCover retry.
		ApiClient.getInstance().getClassifyList(Prefs.getInt("key_cid", 0), classifyCallback);
	}

	@Override
	public void onPanelItemSelected(int id) {
		// Panel item 0 is the gallery and 1 is the camera; any other id is ignored.
		switch (id) {
		case 0:
			AppUtils.hideKeyboard(this);
			pickPhotoFromGallery();
			break;
		case 1:
			AppUtils.hideKeyboard(this);
			takePhotoWithCamera();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			AppUtils.hideKeyboard(this);
			photoPanel.show();
			break;
		case R.id.layout_week_1:
			// Each weekday case flips its tag and redraws the day. Only days that started with tag
			// true received a listener in onCreate, so full days never reach these branches.
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(0, false);
			} else {
				v.setTag(true);
				setWeekSelected(0, true);
			}
			break;
		case R.id.layout_week_2:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(1, false);
			} else {
				v.setTag(true);
				setWeekSelected(1, true);
			}
			break;
		case R.id.layout_week_3:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(2, false);
			} else {
				v.setTag(true);
				setWeekSelected(2, true);
			}
			break;
		case R.id.layout_week_4:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(3, false);
			} else {
				v.setTag(true);
				setWeekSelected(3, true);
			}
			break;
		case R.id.layout_week_5:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(4, false);
			} else {
				v.setTag(true);
				setWeekSelected(4, true);
			}
			break;
		case R.id.layout_week_6:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(5, false);
			} else {
				v.setTag(true);
				setWeekSelected(5, true);
			}
			break;
		case R.id.layout_week_7:
			if ((Boolean) v.getTag()) {
				v.setTag(false);
				setWeekSelected(6, false);
			} else {
				v.setTag(true);
				setWeekSelected(6, true);
			}
			break;
		case R.id.btn_setup:
			Logger.log(TAG, "图片" + iconView.getTag());
			// Only fromCalendar == 1 takes the path that also validates weekdays; any other value
			// goes to submitMission.
			if (getIntent().getIntExtra("fromCalendar", 0) == 1) {
				submitRepeatMission();
			} else {
				submitMission();
			}
			break;
		case R.id.tv_classify:
			// Clicking the selected chip does nothing. Otherwise the clicked chip gets a filled
			// background and white text, and the previous chip goes back to an outline in its own
			// color. Chips exist only after showClassifies, which sets selectedClassify to the
			// first chip.
			if (v != selectedClassify) {
				int color = Color.parseColor(((MissionClassifyInfo) v.getTag()).getClassifyColor());
				GradientDrawable d = (GradientDrawable) v.getBackground();
				d.setStroke(AppUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.transparent));
				d.setColor(color);
				((TextView) v).setTextColor(getResources().getColor(R.color.white));
				int previousColor = Color
						.parseColor(((MissionClassifyInfo) selectedClassify.getTag()).getClassifyColor());
				d = (GradientDrawable) selectedClassify.getBackground();
				d.setStroke(AppUtils.dpToPx(getApplicationContext(), 1), previousColor);
				d.setColor(getResources().getColor(R.color.transparent));
				selectedClassify.setTextColor(previousColor);
				selectedClassify = (TextView) v;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each selected day adds its number, and every day but the seventh adds a trailing comma. Tags
	 * true at indices 0, 2 and 6 give "1,3,7", while indices 0 and 2 give "1,3,". No selection
	 * gives "", which submitRepeatMission rejects.
	 */
	final String getRepeatWeeks() {
		StringBuilder repeatWeeks = new StringBuilder();
		repeatWeeks.append((Boolean) weekLayouts[0].getTag() ? "1," : "");
		repeatWeeks.append((Boolean) weekLayouts[1].getTag() ? "2," : "");
		repeatWeeks.append((Boolean) weekLayouts[2].getTag() ? "3," : "");
		repeatWeeks.append((Boolean) weekLayouts[3].getTag() ? "4," : "");
		repeatWeeks.append((Boolean) weekLayouts[4].getTag() ? "5," : "");
		repeatWeeks.append((Boolean) weekLayouts[5].getTag() ? "6," : "");
		repeatWeeks.append((Boolean) weekLayouts[6].getTag() ? "7" : "");
		return repeatWeeks.toString();
	}

	/**
	 * Rebuilds the chip row from scratch. The first chip starts selected with a filled background
	 * and white text; later chips are outlined in their color with a 10dp left margin. An empty
	 * list leaves the row empty and selectedClassify unchanged. Color.parseColor throws on a color
	 * string it cannot parse.
	 */
	final void showClassifies(List<MissionClassifyInfo> classifies) {
		LayoutInflater inflater = getLayoutInflater();
		classifyContainer.removeAllViews();
		for (int i = 0; i < classifies.size(); i++) {
			TextView classifyView = (TextView) inflater.inflate(R.layout.custom_mission_classify_item,
					classifyContainer, false);
			classifyView.setText(classifies.get(i).getClassifyName());
			classifyView.setTag(classifies.get(i));
			classifyView.setOnClickListener(this);
			int color = Color.parseColor(classifies.get(i).getClassifyColor());
			GradientDrawable d = (GradientDrawable) classifyView.getBackground();
			if (i == 0) {
				d.setStroke(AppUtils.dpToPx(getApplicationContext(), 1), getResources().getColor(R.color.transparent));
				d.setColor(color);
				classifyView.setTextColor(getResources().getColor(R.color.white));
				selectedClassify = classifyView;
			} else {
				d.setStroke(AppUtils.dpToPx(getApplicationContext(), 1), color);
				d.setColor(getResources().getColor(R.color.transparent));
				classifyView.setTextColor(color);
				((LinearLayout.LayoutParams) classifyView.getLayoutParams()).leftMargin = AppUtils.dpToPx(
						getApplicationContext(), 10);
			}
			classifyContainer.addView(classifyView);
		}
	}

	private void initCallbacks() {
		saveCallback = new CalendarAddCustomMissionCallback(this);
		classifyCallback = new CalendarClassifyListCallback(this);
		iconUploadCallback = new CalendarMissionIconCallback(this);
	}

	private void pickPhotoFromGallery() {
		// A millisecond timestamp gives every request its own file name under tempDir.
		imagePath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
		// Asks the picker for a 1:1, 480x480 crop written to imagePath. The result arrives as
		// request 0 and goes straight to setIconFromResult.
		Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		pickPhoto.putExtra("crop", "true");
		pickPhoto.putExtra("aspectX", 1);
		pickPhoto.putExtra("aspectY", 1);
		pickPhoto.putExtra("outputX", 480);
		pickPhoto.putExtra("outputY", 480);
		startActivityForResult(pickPhoto, 0);
	}

	private void takePhotoWithCamera() {
		imagePath = tempDir + "/capture-" + System.currentTimeMillis() + ".jpg";
		// The camera writes the full photo to imagePath. Request 1 then hands that file to
		// cropImage.
		Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(takePhoto, 1);
	}

	private void cropImage(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && imagePath != null) {
			// Crops the captured file in place, since input and output are the same path. The
			// result returns as request 4.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
			startActivityForResult(intent, 4);
		}
	}

	private void setIconFromResult(int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK && imagePath != null) {
				iconView.setTag(imagePath);
				ImageLoader.getInstance().displayImage("file://" + imagePath, iconView);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private void submitRepeatMission() {
		// Checks run in order: the name first, then at least one weekday. Only the first failing
		// check shows a toast.
		String repeatWeeks = getRepeatWeeks();
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			ToastUtil.showToast(this, "请设置任务名称");
		} else if (TextUtils.isEmpty(repeatWeeks)) {
			ToastUtil.showToast(this, "请设置任务重复日期");
		} else {
			// With no icon, the task is created directly. With an icon, only the upload starts
			// here, and the dialog stays up for iconUploadCallback.
			if (iconView.getTag() == null || TextUtils.isEmpty((String) iconView.getTag())) {
				loadingDialog.setMessage("任务创建中");
				loadingDialog.show();
				// Here fromCalendar is 1, so the ternary recomputes the same weekday string. The
				// icon argument is an empty string because no image was chosen.
				ApiClient.getInstance().createSimpleTask(
						Prefs.getInt("key_cid", 0),
						getIntent().getIntExtra("fromCalendar", 0) == 1 ? getRepeatWeeks() : "1,2,3,4,5,6,7",
								nameEdit.getText().toString(), introEdit.getText().toString(), "", repeatType, ((MissionClassifyInfo) selectedClassify.getTag()).getClassifyId(), saveCallback);
				Logger.log(TAG, "按周重复" + repeatWeeks);
			} else {
				loadingDialog.setMessage("任务创建中");
				loadingDialog.show();
				ApiClient.getInstance().uploadTaskImage((String) iconView.getTag(), iconUploadCallback);
			}
		}
	}

	/**
	 * Only the name is checked. On this path fromCalendar is not 1, so the task is created with
	 * all seven days, "1,2,3,4,5,6,7", whatever the hidden weekday tags hold.
	 */
	private void submitMission() {
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			ToastUtil.showToast(this, "请设置任务名称");
		} else {
			// Same split as submitRepeatMission: with no icon, create directly; with an icon,
			// start only the upload and leave the dialog showing.
			if (iconView.getTag() == null || TextUtils.isEmpty((String) iconView.getTag())) {
				loadingDialog.setMessage("任务创建中");
				loadingDialog.show();
				ApiClient.getInstance().createSimpleTask(
						Prefs.getInt("key_cid", 0),
						getIntent().getIntExtra("fromCalendar", 0) == 1 ? getRepeatWeeks() : "1,2,3,4,5,6,7",
								nameEdit.getText().toString(), introEdit.getText().toString(), "", repeatType, ((MissionClassifyInfo) selectedClassify.getTag()).getClassifyId(), saveCallback);
			} else {
				loadingDialog.setMessage("任务创建中");
				loadingDialog.show();
				ApiClient.getInstance().uploadTaskImage((String) iconView.getTag(), iconUploadCallback);
			}
		}
	}

	/**
	 * Changes only the visuals: background, text color and check icon. Callers keep the matching
	 * tag on weekLayouts in step themselves.
	 */
	private void setWeekSelected(int index, boolean isSelected) {
		weekTexts[index].setBackgroundResource(isSelected ? R.drawable.bg_edit_mission_week_selected
				: R.drawable.bg_edit_mission_week_unselected);
		weekTexts[index].setTextColor(isSelected ? getResources().getColor(R.color.white) : getResources().getColor(
				R.color.RGB_E99D9E));
		weekIcons[index].setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
	}

}
