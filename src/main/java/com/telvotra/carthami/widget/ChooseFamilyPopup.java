/*
 * Modal dialog listing the account's families so the user can switch the current one.
 * onFinishInflate wraps this view in a Dialog that neither outside taps nor the back key can
 * cancel. show rebuilds the list through refresh and then opens the dialog. Tapping a family other
 * than the checked one reports it to the listener, while cancel closes the dialog without a
 * callback. onFinishInflate must have run before show, since the dialog, the row container and the
 * inflater are all created there.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

public class ChooseFamilyPopup extends LinearLayout implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private TextView selectedView;
	private LayoutInflater inflater;
	private OnChooseFamilyListener listener;
	private LinearLayout familyLayout;

	@SuppressLint("NewApi")
	public ChooseFamilyPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChooseFamilyPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChooseFamilyPopup(Context context) {
		super(context);
		this.context = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		this.familyLayout = (LinearLayout) findViewById(R.id.layout_family_item);
		// The dialog is created once and reused. Because it cannot be cancelled, it closes only
		// through the dialog.dismiss calls in onClick.
		this.dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Width is the screen width less 50 dp, height a fixed 400 dp. On a 1080 px screen at
		// density 3 that gives 1080 − 150 = 930 px by 1200 px.
		dialog.getWindow().setLayout(
				AppUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(getContext(), 50),
				AppUtils.dpToPx(getContext(), 400));
		this.inflater = LayoutInflater.from(context);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_family_name:
			// A tap on the already-checked family closes the dialog without a callback.
			if (selectedView != v) {
				if (listener != null) {
					listener.onChooseFamily((FamilyInfo) v.getTag());
				}
			}

			dialog.dismiss();
			break;
		case R.id.btn_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_confirm:
			dialog.dismiss();

			if (listener != null) {
				listener.onChooseFamily((FamilyInfo) selectedView.getTag());
			}
			break;
		}
	}

	public void show() {
		refresh();
		dialog.show();
	}

	public void refresh() {
		this.familyLayout.removeAllViews();
		// 0 is the fallback when no family id has been saved.
		int familyId = Prefs.getInt("key_family_id", 0);
		for (FamilyInfo familyInfo : AccountManager.getInstance().getUserInfo().getFamilyInfos()) {
			TextView textview = (TextView) inflater.inflate(R.layout.choose_family_item, familyLayout, false);
			textview.setOnClickListener(ChooseFamilyPopup.this);
			textview.setTag(familyInfo);
			textview.setText(familyInfo.getFamilyName());

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			familyLayout.addView(textview);

			// A 0.5 dp divider follows every row, including the last. Its size is set after
			// addView because a new view has no layout params until it is added.
			View divider = new View(context);
			familyLayout.addView(divider);
			divider.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			divider.getLayoutParams().height = AppUtils.dpToPx(context, 0.5f);
			divider.setBackgroundResource(R.drawable.divider);

			// 选中的家庭 对号标志
			if (familyId == familyInfo.getFamilyId()) {
				// The check icon is bounded to a 9 dp square because setCompoundDrawables uses the
				// given bounds. The checked row becomes the selectedView that onClick compares
				// against.
				Drawable selectDrawable = this.getResources().getDrawable(R.drawable.ic_personal_alert_selected);
				selectDrawable.setBounds(0, 0, AppUtils.dpToPx(context, 9), AppUtils.dpToPx(context, 9));
				textview.setCompoundDrawables(selectDrawable, null, null, null);
				textview.setGravity(Gravity.CENTER_VERTICAL);
				selectedView = textview;
			} else {
				textview.setGravity(Gravity.CENTER);
			}
		}
	}

	public void setOnChooseFamilyListener(OnChooseFamilyListener l) {
		this.listener = l;
	}

	public interface OnChooseFamilyListener {
		public void onChooseFamily(FamilyInfo familyInfo);
	}
}
