/*
 * Builds a modal form for setting up a mission from an inflated layout: onFinishInflate wraps this
 * scroll view in a Dialog that cannot be cancelled and wires up the close and confirm buttons,
 * five flower icons, seven weekday toggles and a week-repeat toggle. Each toggle keeps its on/off
 * state as a Boolean in its view tag, and flowerCount holds the chosen flower count. On confirm,
 * the selected days are joined into a comma-separated string, both values are checked, and
 * everything goes to the TaskSaveListener along with missionId and iconUrl. The setters use views
 * found in init, so callers set the name, intro, id and listener after inflation.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.TaskSaveListener;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;

@Deprecated
public class NewMissionPopup extends ScrollView implements View.OnClickListener {

	private TextView nameView;
	private TextView introView;
	private TextView weekRepeatView;

	private Dialog dialog;
	private ImageView iconView;
	/**
	 * Flower icons in order; index i is lit when i is below the chosen count.
	 */
	private ImageView[] flowerViews;
	/**
	 * Weekday toggles from Monday to Sunday; position i becomes day number i+1 in getDayRepeats,
	 * and each tag holds a Boolean selected flag.
	 */
	private TextView[] dayViews;
	private TaskSaveListener confirmListener;

	private int missionId;
	/**
	 * Starts at 5, so confirming without tapping a flower sends five.
	 */
	private int flowerCount = 5;
	/**
	 * Passed to the listener unchanged on confirm.
	 */
	private String iconUrl;

	@SuppressLint("NewApi")
	public NewMissionPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewMissionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewMissionPopup(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_confirm:
			// The day string is built before the checks so the empty test below can reject a form
			// with no weekday selected.
			String repeats = getDayRepeats();
			if (flowerCount == 0) {
				ToastUtil.showToast(getContext(), "请设置小红花数量");
				return;
			}
			if (TextUtils.isEmpty(repeats)) {
				ToastUtil.showToast(getContext(), "请设置任务重复周期");
				return;
			}
			// 保存任务
			if (confirmListener != null) {
				// The last argument comes from the week-repeat tag: true, the default set in init,
				// sends 0 and false sends 1. The dialog stays open after saving, and closing it is
				// left to dismiss().
				confirmListener.onMissionSaved(missionId, getMissionName(),
						getMissionIntro(), iconUrl, repeats, flowerCount,
						(boolean) weekRepeatView.getTag() ? 0 : 1);
			}
			break;
		// Tapping flower n sets the count to n and repaints the row; for example, the third flower
		// lights indexes 0 to 2 and dims 3 and 4.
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
		case R.id.tv_monday:
		case R.id.tv_tuesday:
		case R.id.tv_wednesday:
		case R.id.tv_thursday:
		case R.id.tv_friday:
		case R.id.tv_saturday:
		case R.id.tv_sunday:
			// The flag is read from the tag set in init, and the tag is flipped together with the
			// background so state and look stay in step.
			boolean daySelected = (boolean) v.getTag();
			if (daySelected) {
				v.setTag(!daySelected);
				v.setBackgroundResource(R.drawable.bg_circle_white);
			} else {
				// A selected day gets the circle drawable with bounds of 36dp square.
				Drawable drawable = getResources().getDrawable(
						R.drawable.bg_mission_day_circle);
				drawable.setBounds(0, 0,
						AppUtils.dpToPx(getContext(), 36F),
						AppUtils.dpToPx(getContext(), 36F));
				v.setTag(!daySelected);
				v.setBackground(drawable);
			}
			break;
		case R.id.tv_week_repeat:
			// Same tag-flip pattern as the days; only the radio icon on the left changes.
			boolean selected = (boolean) v.getTag();
			if (selected) {
				v.setTag(!selected);
				weekRepeatView.setCompoundDrawables(
						getWeekRepeatDrawable(R.drawable.ic_radio_unselected),
						null, null, null);
			} else {
				v.setTag(!selected);
				weekRepeatView.setCompoundDrawables(
						getWeekRepeatDrawable(R.drawable.ic_radio_selected),
						null, null, null);
			}
			break;

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// init needs the child views, which exist only once inflation is finished.
		init();
	}

	/**
	 * Joins the selected day numbers in Monday-to-Sunday order, each followed by a comma except
	 * Sunday's 7. For example, Monday, Wednesday and Sunday give "1,3,7", Monday alone gives "1,",
	 * and no selection gives an empty string.
	 */
	private String getDayRepeats() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(((boolean) dayViews[0].getTag()) ? "1," : "");
		buffer.append(((boolean) dayViews[1].getTag()) ? "2," : "");
		buffer.append(((boolean) dayViews[2].getTag()) ? "3," : "");
		buffer.append(((boolean) dayViews[3].getTag()) ? "4," : "");
		buffer.append(((boolean) dayViews[4].getTag()) ? "5," : "");
		buffer.append(((boolean) dayViews[5].getTag()) ? "6," : "");
		buffer.append(((boolean) dayViews[6].getTag()) ? "7" : "");
		return buffer.toString();
	}

	private void init() {
		// The popup becomes the dialog's content, and neither an outside touch nor the back key
		// closes it, so iv_close or dismiss() is the way out.
		dialog = new Dialog(getContext(), R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		introView = (TextView) findViewById(R.id.tv_intro);
		nameView = (TextView) findViewById(R.id.tv_name);

		weekRepeatView = (TextView) findViewById(R.id.tv_week_repeat);
		weekRepeatView.setOnClickListener(this);
		weekRepeatView.setTag(true);
		// 默认选中每周重复
		weekRepeatView.setCompoundDrawables(
				getWeekRepeatDrawable(R.drawable.ic_radio_selected), null,
				null, null);

		flowerViews = new ImageView[] { (ImageView) findViewById(R.id.iv_flower_1),
				(ImageView) findViewById(R.id.iv_flower_2),
				(ImageView) findViewById(R.id.iv_flower_3),
				(ImageView) findViewById(R.id.iv_flower_4),
				(ImageView) findViewById(R.id.iv_flower_5) };
		dayViews = new TextView[] { (TextView) findViewById(R.id.tv_monday),
				(TextView) findViewById(R.id.tv_tuesday),
				(TextView) findViewById(R.id.tv_wednesday),
				(TextView) findViewById(R.id.tv_thursday),
				(TextView) findViewById(R.id.tv_friday),
				(TextView) findViewById(R.id.tv_saturday),
				(TextView) findViewById(R.id.tv_sunday) };
		// Every day starts selected, so a fresh form repeats on all seven days.
		for (TextView view : dayViews) {
			view.setTag(true);
			view.setOnClickListener(this);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * setCompoundDrawables draws only with explicit bounds, so the radio icon is sized to 10dp
	 * square here.
	 */
	private Drawable getWeekRepeatDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, AppUtils.dpToPx(getContext(), 10),
				AppUtils.dpToPx(getContext(), 10));
		return drawable;
	}

	private void selectFlower(int count) {
		for (int i = 0; i < flowerViews.length; i++) {
			if (i < count) {
				flowerViews[i]
						.setImageResource(R.drawable.ic_mission_setting_flower_selected);
			} else {
				flowerViews[i]
						.setImageResource(R.drawable.ic_mission_setting_flower_unselected);
			}
		}
	}

	public String getMissionName() {
		return (String) nameView.getText();
	}

	public void setMissionName(String name) {
		nameView.setText(name);
	}

	public String getMissionIntro() {
		return (String) introView.getText();
	}

	public void setMissionIntro(String intro) {
		introView.setText(intro);
	}

	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	public void setOnConfirmListener(TaskSaveListener listener ) {
		confirmListener = listener;
	}
}
