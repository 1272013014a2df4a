/*
 * Form for creating a personal task, shown in a dialog that a back press or an outside touch can't
 * cancel. Taps on the flower icons set a count from one to five, while taps on the weekday labels
 * and on the weekly-repeat label flip Boolean tags kept on those views. Confirm reads these tags
 * and the two text fields. It checks the name, then the flower count, then the chosen days, shows
 * a toast and stops at the first check that fails, and otherwise hands everything to the save
 * listener. The dialog stays open after a save; only the close icon or dismiss() closes it.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.TaskSaveListener;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;

/**
 * 新建个人任务
 */
public class NewCustomMissionPopup extends ScrollView implements View.OnClickListener {
    private static final String TAG = NewCustomMissionPopup.class.getSimpleName();
    /**
     * Starts at 5, and each tap sets it to that flower's position. selectFlower isn't called at
     * start, so the images show whatever the layout draws until the first tap.
     */
    private int flowerCount = 5; // 花朵数
    private ImageView iconView;
    private EditText nameEdit;
    private EditText notesEdit;
    /**
     * Order matters: selectFlower lights the first count entries.
     */
    private ImageView[] flowerViews;
    /**
     * Index i is the weekday numbered i + 1 in getDayRepeats, Monday first; each view's tag is a
     * Boolean meaning the day is selected.
     */
    private TextView[] weekdayViews;
    private TextView weekRepeatView;

    private Dialog dialog;
    private String iconPath;
    private TaskSaveListener missionListener;

    public NewCustomMissionPopup(Context context) {
        super(context);
    }

    public NewCustomMissionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public NewCustomMissionPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            dismiss();
            break;
        case R.id.btn_confirm:
            String repeats = getDayRepeats();
            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtil.showToast(getContext(), "请输入任务名称");
                return;
            } else if (flowerCount == 0) {
                ToastUtil.showToast(getContext(), "请设置小红花数量");
                return;
            } else if (TextUtils.isEmpty(repeats)) {
                ToastUtil.showToast(getContext(), "请设置任务重复周期");
                return;
            }

            if (missionListener != null) {
                // 重复频率：0-循环，1-单次
                int repeat = (Boolean) weekRepeatView.getTag() ? 0 : 1;
                // The first argument is always 0 here, and iconPath is passed as it stands.
                missionListener.onMissionSaved(0, getMissionName(), getMissionIntro(), iconPath, repeats, flowerCount, repeat);

                Logger.debug(TAG, "重复天" + repeats + " 花数" + flowerCount);
            }
            break;
        case R.id.iv_flower_1:
            flowerCount = 1;
            selectFlower(flowerCount);
            break;
        case R.id.iv_flower_2:
            flowerCount = 2;
            selectFlower(flowerCount);
            break;
        case R.id.iv_flower_3:
            flowerCount = 3;
            selectFlower(flowerCount);
            break;
        case R.id.iv_flower_4:
            flowerCount = 4;
            selectFlower(flowerCount);
            break;
        case R.id.iv_flower_5:
            flowerCount = 5;
            selectFlower(flowerCount);
            break;
        case R.id.tv_week_repeat:
            // 周重复
            if ((Boolean) v.getTag()) {
                v.setTag(false);
                weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_unselected), null, null, null);
            } else {
                v.setTag(true);
                weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_selected), null, null, null);
            }
            break;
        case R.id.tv_monday:
        case R.id.tv_tuesday:
        case R.id.tv_wednesday:
        case R.id.tv_thursday:
        case R.id.tv_friday:
        case R.id.tv_saturday:
        case R.id.tv_sunday:
            // Selected days get the circle background and deselected ones a white circle; all
            // seven start selected.
            if ((Boolean) v.getTag()) {
                v.setTag(false);
                v.setBackgroundResource(R.drawable.bg_circle_white);
            } else {
                Drawable bgDrawable = getResources().getDrawable(R.drawable.bg_mission_day_circle);
                bgDrawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 36.0F), AppUtils.dpToPx(getContext(), 36.0F));
                v.setTag(true);
                v.setBackground(bgDrawable);
            }
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private String getDayRepeats() {
        StringBuilder builder = new StringBuilder();

        // Days are written in order with a comma after each one except Sunday. Monday and
        // Wednesday give "1,3,", Monday and Sunday give "1,7", all seven (the starting state) give
        // "1,2,3,4,5,6,7", and none gives "", which confirm rejects.
        builder.append(((Boolean) weekdayViews[0].getTag()) ? "1," : "");
        builder.append(((Boolean) weekdayViews[1].getTag()) ? "2," : "");
        builder.append(((Boolean) weekdayViews[2].getTag()) ? "3," : "");
        builder.append(((Boolean) weekdayViews[3].getTag()) ? "4," : "");
        builder.append(((Boolean) weekdayViews[4].getTag()) ? "5," : "");
        builder.append(((Boolean) weekdayViews[5].getTag()) ? "6," : "");
        builder.append(((Boolean) weekdayViews[6].getTag()) ? "7" : "");

        return builder.toString();
    }

    private void init() {
        dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        weekRepeatView = (TextView) findViewById(R.id.tv_week_repeat);
        weekRepeatView.setOnClickListener(this);
        // Every tag read with a Boolean cast is set in this method, so init must run before any
        // click or getDayRepeats; unboxing a null tag would throw NullPointerException.
        weekRepeatView.setTag(true);
        weekRepeatView.setCompoundDrawables(getWeekRepeatDrawable(R.drawable.ic_radio_selected), null, null, null);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        notesEdit = (EditText) findViewById(R.id.et_mission_notes);
        nameEdit = (EditText) findViewById(R.id.et_mission_name);

        flowerViews = new ImageView[] { (ImageView) findViewById(R.id.iv_flower_1), (ImageView) findViewById(R.id.iv_flower_2), (ImageView) findViewById(R.id.iv_flower_3), (ImageView) findViewById(R.id.iv_flower_4), (ImageView) findViewById(R.id.iv_flower_5) };
        for (ImageView flowerView : flowerViews) {
            flowerView.setOnClickListener(this);
        }

        weekdayViews = new TextView[7];
        weekdayViews[0] = (TextView) findViewById(R.id.tv_monday);
        weekdayViews[1] = (TextView) findViewById(R.id.tv_tuesday);
        weekdayViews[2] = (TextView) findViewById(R.id.tv_wednesday);
        weekdayViews[3] = (TextView) findViewById(R.id.tv_thursday);
        weekdayViews[4] = (TextView) findViewById(R.id.tv_friday);
        weekdayViews[5] = (TextView) findViewById(R.id.tv_saturday);
        weekdayViews[6] = (TextView) findViewById(R.id.tv_sunday);

        for (TextView textView : weekdayViews) {
            textView.setTag(true);
            textView.setOnClickListener(this);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void selectFlower(int count) {
        // For a count of 3, indices 0 to 2 get the selected image and indices 3 and 4 the
        // unselected one.
        for (int i = 0; i < flowerViews.length; i++) {
            if (i < count) {
                flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_selected);
            } else {
                flowerViews[i].setImageResource(R.drawable.ic_mission_setting_flower_unselected);
            }
        }
    }

    public String getMissionName() {
        return nameEdit.getText().toString();
    }

    public void setMissionName(String name) {
        nameEdit.setText(name);
    }

    public String getMissionIntro() {
        return notesEdit.getText().toString();
    }

    private Drawable getWeekRepeatDrawable(int res) {
        Drawable drawable = getResources().getDrawable(res);
        // The bounds are required because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws the drawable at its own bounds, here 10 dp square.
        drawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 10.0F), AppUtils.dpToPx(getContext(), 10.0F));

        return drawable;
    }

    public void setOnConfirmListener(TaskSaveListener listener) {
        missionListener = listener;
    }

    public void show() {
        dialog.show();
    }
}
