/*
 * Shows one child's profile and lets an admin change the portrait, gender and birthday, or open
 * the nickname editor. The family and child are picked by the "familyId" and "childId" extras, and
 * getChildInfo looks them up in the user info cached by AccountManager. Each edit shows the shared
 * loading dialog and then calls ApiClient with one of the handlers built in initCallbacks. A new
 * portrait is chosen through request codes: a picked photo (0) is uploaded at once, while a camera
 * shot (1) is cropped first (4) and then uploaded. The target file path lives in imagePath across
 * these round trips and is kept in the saved instance state.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.BabyProfileUpdateHandler;
import com.telvotra.carthami.callback.UploadBabyAvatarHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.AppUtils;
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
import java.util.List;

/**
 * Baby information page.
 *
 */
public class BabyInformationPreview extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
        AddPhotoPanel.OnPanelItemSelectedListener, ModifyGenderPopup.OnGenderChangeListener {
    /**
     * Read from the "isAdmin" extra in onCreate, where a missing extra also yields true; when
     * false the editable rows get no click listeners, so the page is read-only.
     */
    private boolean isAdmin = true;
    private NavigationBar navigationBar;

    private AddPhotoPanel photoPanel;

    private ImageView portraitView;
    private TextView nicknameView;
    private TextView genderView;

    TextView birthdayView;
    private TextView flowerView;

    ModifyGenderPopup genderPopup;
    private CarthamiDatePickerDialog datePickerDialog;

    /**
     * Cache directory in which picked and captured photos are saved.
     */
    private String cacheDir;

    /**
     * Target file for the current capture or pick, shared by the request-code handlers. It starts
     * as the cache directory itself and is replaced by a unique file path each time a photo is
     * picked or taken.
     */
    private String imagePath;

    private BabyProfileUpdateHandler birthdayCallback;
    private BabyProfileUpdateHandler genderCallback;
    private UploadBabyAvatarHandler portraitCallback;

    Handler handler;
    /**
     * The child id used by every edit and upload call; it is 0 when the extra is absent.
     */
    int childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baby_information_preview);

        isAdmin = getIntent().getBooleanExtra("isAdmin", true);
        childId = getIntent().getIntExtra("childId", 0);

        handler = new Handler();

        // Both fields start with the same value. pickPortrait and takePhoto later build file names
        // under cacheDir, so cacheDir must not be reassigned.
        cacheDir = imagePath = AppUtils.getAppStoragePath(getApplicationContext(),
                "/ImgTempCache");

        initCallbacks();
        // The receiver field is set by its initializer when the object is built, so it is already
        // non-null here; onDestroy unregisters it.
        registerReceiver(this.refreshReceiver, new IntentFilter("com.telvotra.carthami.action.REFRESH_CHILD_INFO"));

        if (isAdmin) {
            findViewById(R.id.layout_nickname).setOnClickListener(this);
            findViewById(R.id.layout_portrait).setOnClickListener(this);
            findViewById(R.id.layout_gender).setOnClickListener(this);
            findViewById(R.id.layout_birthday).setOnClickListener(this);
            
            findViewById(R.id.tv_baby_home).setOnClickListener(this);
        } 
        
        Calendar now = Calendar.getInstance();

        // A child that the cached user info doesn't hold yet leaves the picker at today.
        ChildInfo child = getChildInfo();
        if (child != null) {
            // The birthday is in seconds. The long literal keeps the product in long arithmetic,
            // so 1400000000 seconds becomes 1400000000000 milliseconds without int overflow.
            now.setTime(new Date(child.getBirthday() * 1000L));
        }

        // The picker opens at the child's stored birthday, or at today when the child is not
        // found.
        datePickerDialog = new CarthamiDatePickerDialog(this,
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("设置生日");

        photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
        photoPanel.setOnPanelItemSelectedListener(this);

        genderPopup = (ModifyGenderPopup) getLayoutInflater().inflate(R.layout.modify_gender_popup, null);
        genderPopup.setOnGenderChangeListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("宝宝档案");

        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        flowerView = (TextView) findViewById(R.id.tv_existing_flower);

        genderView = (TextView) findViewById(R.id.tv_gender);
        nicknameView = (TextView) findViewById(R.id.tv_child_nickname);

        showChildInfo(getChildInfo());

        // After the activity is recreated, for example while the camera was in front, the saved
        // file path replaces the directory default. The photo result that arrives next then
        // uploads or crops the right file.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("path");

            if (!TextUtils.isEmpty(path)) {
                imagePath = path;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the path of the pending photo so the result handlers still find it after
        // recreation.
        outState.putString("path", this.imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.refreshReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The codes match the starters: 0 from pickPortrait, 1 from takePhoto, and 4 from the crop
        // started in onCropResult. A picked photo and a cropped shot therefore end in the same
        // upload.
        switch (requestCode) {
            case 0:
                this.onImageResult(resultCode, data);
                break;

            case 1:
                onCropResult(resultCode, data);
                break;

            case 4:
                onImageResult(resultCode, data);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nickname: {
                Intent intent = new Intent(getApplicationContext(), ModifyBabyNickname.class);

                // The id is read again from the intent rather than from childId; both come from
                // the same extra. The current nickname text is passed so the editor can start from
                // it.
                intent.putExtra("childId", getIntent().getIntExtra("childId", 0));
                intent.putExtra("nickname", nicknameView.getText());
                startActivity(intent);

                break;
            }

            case R.id.layout_portrait:
                photoPanel.show();
                break;

            case R.id.layout_gender:
                // The popup is preset from the label that showChildInfo writes; any label other
                // than the one used for Gender.FEMALE is taken as MALE.
                genderPopup.setGender("女".equals(genderView.getText()) ?
                        Gender.FEMALE : Gender.MALE);
                genderPopup.show();
                break;

            case R.id.layout_birthday:
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onGenderChange(Gender gender) {
        loadingDialog.show();
        ApiClient.getInstance().editChild(childId, null, gender, null, genderCallback);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        loadingDialog.show();

        // The month from the picker is zero-based, hence the +1. The text has no zero padding, so
        // month index 2 and day 5 end in "-3-5". The same text is sent to the server as the new
        // birthday.
        birthdayView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        ApiClient.getInstance().editChild(childId,
                null,
                null,
                (String) birthdayView.getText(),
                birthdayCallback);

    }

    @Override
    public void onPanelItemSelected(int selectedId) {
        switch (selectedId) {
            case 0:
                // The keyboard is hidden before leaving for the picker, and again for the camera
                // below.
                AppUtils.hideKeyboard(this);
                pickPortrait();
                break;

            case 1:
                AppUtils.hideKeyboard(this);
                takePhoto();
                break;

            default:
                break;
        }
    }

    /**
     * Built when the object is constructed, before onCreate, which registers it.
     */
    private BroadcastReceiver refreshReceiver = new BabyInformationReceiver(this);

    private void initCallbacks() {
        this.birthdayCallback = new BabyBirthdayCallback(this);
        this.genderCallback = new GenderCallback(this);
        this.portraitCallback = new PortraitCallback(this);
    }

    /**
     * Get information of the specified child.
     *
     * @return The {@link ChildInfo} object.
     */
    final ChildInfo getChildInfo() {
        // Only a family whose id equals the "familyId" extra is searched. Null is returned when no
        // child in it has the matching "childId", and callers must handle that case.
        List<FamilyInfo> familyInfos = AccountManager.getInstance().getUserInfo().getFamilyInfos();

        for (FamilyInfo familyInfo : familyInfos) {
            if (getIntent().getIntExtra("familyId", 0) != familyInfo.getFamilyId()) {
                continue;
            }

            for (ChildInfo child : familyInfo.getChildInfos()) {
                if (child.getChildId() == getIntent().getIntExtra("childId", 0)) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Handle the capturing result by starting the crop activity.
     *
     * @param resultCode The result code.
     * @param data       Data from the capture activity as result.
     */
    private void onCropResult(int resultCode, Intent data) {
        // Runs after a camera shot. It asks the system crop action for a square 480 x 480 image
        // and writes the result over the same file, so the upload after request 4 reads the
        // cropped image.
        if (resultCode == Activity.RESULT_OK && imagePath != null) {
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

    /**
     * Handle image selected/cropped result.
     *
     * @param resultCode Result code of the activity selecting/cropping image.
     * @param data       Data from the intent as result.
     */
    private void onImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && imagePath != null) {
            loadingDialog.show();
            // Uploads whatever file imagePath names. For request 0 this is the output the pick
            // intent was asked to write, and for request 4 it is the cropped shot.
            ApiClient.getInstance().uploadFace(childId, imagePath, portraitCallback);
        }
    }

    /**
     * Pick a photo from the device storage and use that photo as portrait.
     */
    private void pickPortrait() {
        // The current time in milliseconds makes each name distinct, for example cacheDir +
        // "/capture-1400000000000.jpg".
        this.imagePath = this.cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);

        // The crop extras ask the picker for the same square 480 x 480 output that the camera path
        // gets from onCropResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Take a picture and using that picture as portrait.
     */
    private void takePhoto() {
        // A fresh file per shot, named in the same way as in pickPortrait.
        this.imagePath = this.cacheDir + "/capture-" + System.currentTimeMillis() + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        // Code 1 routes the result to onCropResult instead of straight to the upload.
        startActivityForResult(intent, 1);
    }

    /**
     * Set values for corresponding views.
     *
     * @param info The information of the child.
     */
    final void showChildInfo(ChildInfo info) {
        // A null info leaves every view with its layout default.
        if (info != null) {
            ImageLoader.getInstance().displayImage(
                    info.getFace(),
                    portraitView,
                    ImageOptions.getPortraitOptions(getApplicationContext(), info.getGender()));

            Drawable drawable = getResources().getDrawable(R.drawable.ic_today_mission_flower_colour);

            // setCompoundDrawables draws a drawable at its own bounds, so they must be set first:
            // a 15 dp square placed after the flower count.
            drawable.setBounds(
                    0,
                    0,
                    AppUtils.dpToPx(getApplicationContext(), 15.0F),
                    AppUtils.dpToPx(getApplicationContext(), 15.0F));

            flowerView.setText(String.valueOf(info.getTotalFlower()));
            flowerView.setCompoundDrawables(null, null, drawable, null);

            genderView.setText(info.getGender() == Gender.FEMALE.getValue() ? "女" : "男");
            nicknameView.setText(info.getNickname());

            // The stored birthday is in seconds and is shown as yyyy-MM-dd. This is zero-padded,
            // unlike the text that onDateSet writes.
            this.birthdayView.setText(new SimpleDateFormat("yyyy-MM-dd").format(
                    new Date(info.getBirthday() * 1000L)));
        }
    }
}
