/*
 * Collects a reward the parent promises the child, made of a name, a positive flower cost and an
 * optional photo, and sends it to the server through ApiClient. A photo comes either from the
 * gallery picker, which crops it itself (request 0), or from the camera (request 1), whose shot is
 * then cropped in place (request 4). Every route writes to the file in picturePath and ends in
 * showPickedPhoto. picturePath survives activity recreation through the saved state. On commit the
 * product is either created at once or the image is uploaded first.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.ServerResponseHandler;
import com.telvotra.carthami.callback.UploadResourceHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.AddPhotoPanel;
import com.telvotra.carthami.widget.NavigationBar;

import java.io.File;

public class AddSelfExchangeActivity extends BaseActivity implements
        View.OnClickListener, AddPhotoPanel.OnPanelItemSelectedListener {

    /**
     * Receives the createProduct result for a reward submitted without a photo.
     */
    ServerResponseHandler awardTextCallback;
    private ImageView photoView, deletePhotoView;
    private EditText awardFlowerEdit;
    EditText awardNameEdit;
    /**
     * Target file handed to the camera, picker and cropper. It is replaced by a fresh timestamped
     * path for each capture, so it may name a file that was never written.
     */
    private String picturePath;
    private String tempDir;
    private String awardName;
    int flowerCount;
    /**
     * Path of the image the user has accepted; empty or null means the commit goes out without a
     * photo.
     */
    private String selectedImagePath;
    private AddPhotoPanel photoPanel;
    /**
     * Receives the uploadBlog result when a photo is attached.
     */
    private UploadResourceHandler awardImageCallback;

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addselfexchange);
        // Views are set up before the saved path is applied, because initViews resets picturePath
        // to tempDir. Restoring afterwards lets a capture that began before the activity was
        // destroyed still find its file.
        initViews();
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("path");
            if (!TextUtils.isEmpty(path)) {
                picturePath = path;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        // The camera or cropper may run while this activity is destroyed, and their result then
        // reaches a recreated instance, so the pending path must be saved.
        outBundle.putString("path", picturePath);
        super.onSaveInstanceState(outBundle);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("添加和孩子的承诺");
        navigationBar.setOnMenuItemClickListener(this);
        awardNameEdit = (EditText) findViewById(R.id.et_award_name);
        awardFlowerEdit = (EditText) findViewById(R.id.et_award_flower);
        findViewById(R.id.rl_award_pic).setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.iv_addselfexchange);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photoView
                .getLayoutParams();
        // The height is the screen width times 5/8, the same 8:5 ratio as the 24:15 crop and the
        // 720x450 output. The division runs first, so a 1082px width gives 1082/8 = 135, and 135 *
        // 5 = 675.
        lp.height = AppUtils.getScreenWidth(getApplicationContext()) / 8 * 5;

        deletePhotoView = (ImageView) findViewById(R.id.iv_addselfexchange_delete);
        deletePhotoView.setVisibility(View.GONE);
        deletePhotoView.setOnClickListener(this);

        findViewById(R.id.btn_commit).setOnClickListener(this);
        // Both start as the cache directory; picturePath only becomes a file path once a capture
        // starts.
        picturePath = tempDir = AppUtils.getAppStoragePath(getApplicationContext(),  "/ImgTempCache") + "";
        photoPanel = (AddPhotoPanel) findViewById(R.id.add_photo_panel);
        photoPanel.setOnPanelItemSelectedListener(this);
        initCallbacks();
    }

    private void initCallbacks() {
        awardTextCallback = new AddExchangeCallback(this);
        awardImageCallback = new AddSelfExchangeCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_award_pic:
                photoPanel.show();
                break;
            case R.id.iv_addselfexchange_delete:
                photoView
                        .setImageResource(R.drawable.bg_addselfexchange_default);
                deletePhotoView.setVisibility(View.GONE);
                // Clearing the path sends the next commit down the text-only branch.
                selectedImagePath = "";
                break;
            case R.id.btn_commit:
                awardName = awardNameEdit.getText().toString();
                if (TextUtils.isEmpty(awardName)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入奖励的名称");
                    return;
                }
                if (TextUtils.isEmpty(awardFlowerEdit.getText().toString())) {
                    ToastUtil.showToast(getApplicationContext(),
                            "请输入奖励消耗小红花数量");
                    return;
                } else {
                    flowerCount = Integer.parseInt(awardFlowerEdit.getText()
                            .toString());
                    // Zero and negative counts such as "0" or "-3" are rejected before any request
                    // is made.
                    if (flowerCount <= 0) {
                        ToastUtil.showToast(getApplicationContext(),
                                "您输入的小红花数量有误");
                        return;
                    }
                }
                loadingDialog.show();
                // Without a photo the product is created directly with an empty image argument.
                // Otherwise the image is uploaded first and awardImageCallback takes the result.
                if (TextUtils.isEmpty(selectedImagePath)) {
                    ApiClient.getInstance().createProduct(
                            awardNameEdit.getText().toString(), flowerCount,
                            "", awardTextCallback);
                } else {
                    ApiClient.getInstance().uploadBlog("image",
                            selectedImagePath, awardImageCallback);
                }
                break;
        }
    }

    @Override
    public void onPanelItemSelected(int itemId) {
        switch (itemId) {
            case 0:
                // Item 0 opens the gallery and item 1 the camera; any other id is ignored.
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

    private void launchGalleryPick() {
        // A new timestamped name for each pick keeps earlier captures intact. The picker is asked
        // to crop to 24:15 and write a 720x450 image straight into this file, so its result needs
        // no separate crop step.
        picturePath = tempDir + "/capture-" + System.currentTimeMillis()
                + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.putExtra("output", Uri.fromFile(new File(picturePath)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 24);
        intent.putExtra("aspectY", 15);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 450);
        startActivityForResult(intent, 0);
    }

    private void launchCameraCapture() {
        picturePath = tempDir + "/capture-" + System.currentTimeMillis()
                + ".jpg";
        // The camera writes the full photo to picturePath, and onActivityResult then routes
        // request 1 to cropPhoto.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", Uri.fromFile(new File(picturePath)));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request 0 is a gallery pick with crop, 1 a raw camera shot, and 4 the crop of that shot;
        // any other code only reaches super.
        switch (requestCode) {
            case 0:
                showPickedPhoto(resultCode, data);
                break;
            case 1:
                cropPhoto(resultCode, data);
                break;
            case 4:
                showPickedPhoto(resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropPhoto(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The crop reads and writes the same file, so the cropped image replaces the camera
            // shot in place and returns with request 4.
            if (picturePath != null) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(new File(picturePath)),
                        "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 24);
                intent.putExtra("aspectY", 15);
                intent.putExtra("outputX", 720);
                intent.putExtra("outputY", 450);
                intent.putExtra("output", Uri.fromFile(new File(picturePath)));
                startActivityForResult(intent, 4);
            }
        }
    }

    private void showPickedPhoto(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (picturePath != null) {
                // The returned Intent is ignored and the image is read from picturePath, where the
                // picker or cropper was told to write it. A cancelled result leaves the previous
                // selection unchanged.
                selectedImagePath = picturePath;
                photoView.setImageURI(Uri.fromFile(new File(selectedImagePath)));
                deletePhotoView.setVisibility(View.VISIBLE);
            }
        }
    }

}
