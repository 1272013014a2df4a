/*
 * Profile screen for the signed-in user. showUserInfo fills in the face, nickname, gender and
 * birthday from the UserInfo cached in AccountManager, and it runs again on every bus
 * notification. Each edit goes through AccountManager.editProfile or uploadFace with its own
 * callback, and loadingDialog is shown first. A new face takes a longer route: a panel choice,
 * then a gallery pick or a camera capture into a file under cacheDir, an optional crop, and then
 * the upload, with imagePath carrying the file across these activity results and across
 * recreation.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.CarthamiDatePickerDialog;
import com.telvotra.carthami.widget.ModifyGenderPopup;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * The user's own profile: face, nickname, gender and birthday, links to change the nickname and
 * the password, and logout. Shown again whenever the profile changes (event 3).
 */
public class MyProfile extends BaseActivity implements View.OnClickListener, Observer,
        DatePickerDialog.OnDateSetListener, AddPhotoPanel.OnPanelItemSelectedListener,
        ModifyGenderPopup.OnGenderChangeListener {

    ImageView portraitView;
    private TextView nicknameView;
    private TextView genderView;
    TextView birthdayView;

    ModifyGenderPopup genderPopup;
    private CarthamiDatePickerDialog datePickerDialog;
    private AddPhotoPanel photoPanel;

    /** Cache directory in which picked and captured photos are saved. */
    private String cacheDir;
    /**
     * Target file for the next picked or captured photo. onCreate first sets it to the cache
     * directory itself, and onPanelItemSelected replaces it with a unique file name before each
     * request.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        cacheDir = imagePath = AppUtils.getAppStoragePath(getApplicationContext(), "/ImgTempCache");

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("个人资料");

        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        genderView = (TextView) findViewById(R.id.tv_gender);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        findViewById(R.id.layout_portrait).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_gender).setOnClickListener(this);
        findViewById(R.id.layout_birthday).setOnClickListener(this);
        findViewById(R.id.layout_password).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
        photoPanel.setOnPanelItemSelectedListener(this);
        genderPopup = (ModifyGenderPopup) getLayoutInflater().inflate(R.layout.modify_gender_popup, null);
        genderPopup.setOnGenderChangeListener(this);
        Calendar now = Calendar.getInstance();
        // Built once with today's date as its starting value, then reused for every birthday edit.
        datePickerDialog = new CarthamiDatePickerDialog(this, this, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("设置生日");

        // The first fill comes from cached data before subscribing, so the screen shows the
        // profile even if no event 3 ever arrives.
        showUserInfo();
        EventBus.getInstance().subscribe(3, this);

        // After recreation, for example while the camera is in front, the saved path replaces the
        // directory default so that onActivityResult finds the captured file.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("path"))) {
            imagePath = savedInstanceState.getString("path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that the file path of a pending pick or capture survives the activity being
        // destroyed and rebuilt.
        outState.putString("path", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror the subscribe in onCreate, or the bus keeps calling update on a destroyed
        // screen.
        EventBus.getInstance().unsubscribe(3, this);
    }

    @Override
    public void update(Observable observable, Object data) {
        showUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_portrait:
                photoPanel.show();
                break;

            case R.id.layout_nickname:
                startActivity(new Intent(getApplicationContext(), ModifyNickname.class));
                break;

            case R.id.layout_gender:
                // The popup starts on the gender currently shown, read back from the text that
                // showUserInfo wrote.
                genderPopup.setGender("女".equals(genderView.getText()) ? Gender.FEMALE : Gender.MALE);
                genderPopup.show();
                break;

            case R.id.layout_birthday:
                datePickerDialog.show();
                break;

            case R.id.layout_password:
                startActivity(new Intent(getApplicationContext(), ModifyPassword.class));
                break;

            case R.id.btn_logout:
                // No loading dialog is shown here, and LogoutCallback handles the reply.
                AccountManager.getInstance().logout(new LogoutCallback(this));
                break;
        }
    }

    @Override
    public void onGenderChange(Gender gender) {
        loadingDialog.show();
        // Only the gender is sent, and nickname, birthday and the last field go as empty strings.
        AccountManager.getInstance().editProfile("", gender, "", "", new MyProfileGenderCallback(this));
    }

    /**
     * DatePicker months start at 0, so a monthOfYear of 0 becomes "01", and single digits are
     * padded with a zero.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // MyProfileBirthdayCallback reads the submitted day back from birthdayView.
        birthdayView.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        loadingDialog.show();
        AccountManager.getInstance().editProfile("", null, (String) birthdayView.getText(), "",
                new MyProfileBirthdayCallback(this));
    }

    @Override
    public void onPanelItemSelected(int position) {
        // 0 is the gallery, 1 the camera, 2 cancel.
        if (position == 2) {
            return;
        }
        AppUtils.hideKeyboard(this);
        // A timestamped name gives each attempt its own file, so a new photo never overwrites an
        // older one.
        imagePath = cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";
        Intent intent;
        if (position == 0) {
            // The picker crops to a 480 by 480 square itself.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            putCropExtras(intent);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        // Both intents write into imagePath, so onActivityResult reads that file rather than the
        // returned data. The request code is the panel position, 0 or 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(intent, position);
    }

    /** Request codes: 0 a cropped pick, 1 a photo still to crop, 4 its crop. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, capture or crop does nothing, and the current face stays.
        if (resultCode != Activity.RESULT_OK || imagePath == null) {
            return;
        }
        if (requestCode == 1) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
            putCropExtras(intent);
            // The crop reads and writes the same file, so the cropped image replaces the capture
            // in place.
            intent.putExtra("output", Uri.fromFile(new File(imagePath)));
            startActivityForResult(intent, 4);
        } else if (requestCode == 0 || requestCode == 4) {
            loadingDialog.show();
            // Uploads whatever file imagePath names: for code 0 this is the picker's cropped
            // output, and for code 4 the cropped capture.
            AccountManager.getInstance().uploadFace(imagePath, new MyProfileFaceCallback(this));
        }
    }

    /**
     * Asks for a 1:1 crop scaled to 480 by 480 pixels. These extras are read by the picker or crop
     * activity, not by this screen.
     */
    private static void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
    }

    private void showUserInfo() {
        UserInfo user = AccountManager.getInstance().getUserInfo();
        ImageLoader.getInstance().displayImage(user.getFace(), portraitView,
                ImageOptions.roundedOptions(getApplicationContext(),
                        AppUtils.dpToPx(getApplicationContext(), 5.0F)));
        nicknameView.setText(user.getNickname());
        // Any gender value other than FEMALE's is shown with the male text.
        genderView.setText(user.getGender() == Gender.FEMALE.getValue() ? "女" : "男");
        // 0 means no birthday was ever set.
        if (user.getBirthday() > 0) {
            // The birthday is in seconds, and the 1000L multiplier turns it into milliseconds
            // using long arithmetic, so 86400 becomes 86400000.
            birthdayView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.getBirthday() * 1000L)));
        }
    }
}
