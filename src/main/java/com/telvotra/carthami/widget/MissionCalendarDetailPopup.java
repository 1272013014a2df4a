/*
 * Dialog content that shows one weekly mission. onFinishInflate wraps the view in a dialog and
 * wires the close icon, refresh fills it from a WeeklyMissionInfo, and show opens it. The cancel
 * settings are left at the dialog's defaults.
 */
package com.telvotra.carthami.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.po.WeeklyMissionInfo;

/**
 * 任务日历中的任务详情弹框
 */
public class MissionCalendarDetailPopup extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView iconView;
    private View itemLayout;
    private TextView introText;
    private TextView nameText;
    private Dialog dialog;

    public MissionCalendarDetailPopup(Context context) {
        super(context);
        this.context = context;
    }

    public MissionCalendarDetailPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MissionCalendarDetailPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.iv_close).setOnClickListener(this);
        itemLayout = findViewById(R.id.layout_mission_item);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        introText = (TextView) findViewById(R.id.tv_mission_intro);
        nameText = (TextView) findViewById(R.id.tv_mission_name);

        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            dialog.dismiss();
            break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void refresh(WeeklyMissionInfo mission) {
        // parseColor throws IllegalArgumentException for text it can't read, such as null or an
        // unknown name, so the mission color must be in a form like "#RRGGBB". The item background
        // must be a shape drawable, that is a GradientDrawable, for the cast below to hold.
        int color = Color.parseColor(mission.getColor());
        ((GradientDrawable) itemLayout.getBackground()).setColor(color);
        // The image loader fetches the icon asynchronously, so it may appear after show().
        ImageLoader.getInstance().displayImage(mission.getMissionIcon(), iconView);
        introText.setText(mission.getNotes());
        nameText.setText(mission.getMissionName());
    }
}
