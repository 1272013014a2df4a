/*
 * Popup for choosing a gender: after inflation it wraps itself in a dialog that a back press or an
 * outside touch can't cancel, so besides dismiss() the cancel, male and female buttons close it.
 * setGender sets both the current and the initial gender and updates the label. A male or female
 * tap that changes the gender stores the new value and reports it to the listener, and then the
 * popup closes.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Gender;

/**
 * 个人资料性别修改弹框
 */
public class ModifyGenderPopup extends LinearLayout implements View.OnClickListener {
    private TextView genderText;
    private Gender gender;
    private OnGenderChangeListener genderChangeListener;
    private Dialog dialog;
    private Context context;
    /**
     * Value given to setGender; the confirm branch compares the current gender against it.
     */
    private Gender initialGender;

    public ModifyGenderPopup(Context context) {
        super(context);
        this.context = context;
    }

    public ModifyGenderPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public ModifyGenderPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_male).setOnClickListener(this);
        findViewById(R.id.btn_female).setOnClickListener(this);

        genderText = (TextView) findViewById(R.id.tv_gender);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The width is the screen width minus dpToPx(50) and the height is dpToPx(350); for
        // example, a 1080-pixel screen where dpToPx(50) gives 150 yields a window 930 pixels wide.
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 50.0F), AppUtils.dpToPx(getContext(), 350.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            dismiss();
            break;
        case R.id.btn_confirm:
            if (initialGender != gender && genderChangeListener != null) {
                genderChangeListener.onGenderChange(gender);
            }
            dismiss();
            break;
        case R.id.btn_male:
            // The listener is told only when the pick differs from the current gender; the popup
            // always closes. The pick becomes the gender, so getGender() gives it to whoever saves.
            if (gender != Gender.MALE && genderChangeListener != null) {
                // Stored only when a listener is set; without one, getGender() keeps the old
                // value.
                gender = Gender.MALE;
                genderChangeListener.onGenderChange(Gender.MALE);
            }
            dismiss();
            break;
        case R.id.btn_female:
            if (gender != Gender.FEMALE && genderChangeListener != null) {
                gender = Gender.FEMALE;
                genderChangeListener.onGenderChange(Gender.FEMALE);
            }
            dismiss();
            break;
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        initialGender = gender;
        // Any value other than FEMALE, null included, shows the male label.
        if (gender == Gender.FEMALE) {
            genderText.setText("性别：女");
        } else {
            genderText.setText("性别：男");
        }
    }

    public Gender getGender() {
        return gender;
    }

    public void setOnGenderChangeListener(OnGenderChangeListener listener) {
        genderChangeListener = listener;
    }

    public interface OnGenderChangeListener {
        public void onGenderChange(Gender gender);
    }
}
