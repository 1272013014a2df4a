/*
 * Bottom panel listing the account's families, which slides up when shown and down when dismissed.
 * refresh reads the stored family id and inflates one text row per family, putting a check icon on
 * the matching row and remembering it as selectedView. Tapping a row other than the selected one
 * reports that family to the listener, and the join button reports onJoinFamily. The close icon
 * only dismisses, and every handled click ends by closing the panel. onFinishInflate must run
 * first, since it finds the row container and creates the inflater that refresh uses.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;

public class ChooseFamilyPanel extends RelativeLayout implements
		View.OnClickListener {

	private Context context;
	/**
	 * Row of the stored current family, set by refresh. onClick compares taps against it, so
	 * tapping the current family again only closes the panel.
	 */
	private TextView selectedView;
	private LayoutInflater inflater;
	private OnChooseFamilyListener listener;
	private LinearLayout familyLayout;

	@SuppressLint("NewApi")
	public ChooseFamilyPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChooseFamilyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChooseFamilyPanel(Context context) {
		super(context);
		this.context = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_join_family).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		this.familyLayout = (LinearLayout) findViewById(R.id.layout_family_item);
		this.inflater = LayoutInflater.from(context);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_family_name:
			// A tap on the already-selected family sends no callback.
			if (selectedView != v) {
				if (listener != null) {
					listener.onChooseFamily((FamilyInfo) v.getTag());
				}
			}

			dismiss();
			break;
		case R.id.btn_join_family:
			if (listener != null) {
				listener.onJoinFamily();
			}

			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.btn_confirm:
			dismiss();

			if (listener != null) {
				// Reads selectedView's tag, so this depends on refresh having found a row for the
				// stored family.
				listener.onChooseFamily((FamilyInfo) selectedView.getTag());
			}
			break;
		}
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		// Slides the panel down by its own height over 500 ms. The view becomes GONE only when the
		// slide ends, so isShowing stays true while the panel is still moving.
		AnimationSet set = new AnimationSet(true);

		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		trans.setDuration(500);

		set.addAnimation(trans);

		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});

		startAnimation(set);

	}

	public void show() {
		// Rows are rebuilt even when the panel is already visible. The slide up from one panel
		// height below runs only from the hidden state.
		refresh();
		if (getVisibility() == View.GONE) {
			refresh();
			setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);

			TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0);
			trans.setDuration(500);
			set.addAnimation(trans);

			startAnimation(set);
		}
	}

	public void refresh() {
		this.familyLayout.removeAllViews();
		// 0 is the fallback when no family id has been saved; in that case a row is marked only if
		// some family has id 0.
		int familyId = Prefs.getInt("key_family_id", 0);
		for (FamilyInfo familyInfo : AccountManager.getInstance().getUserInfo().getFamilyInfos()) {
			TextView textview = (TextView) inflater.inflate(R.layout.choose_family_item, familyLayout, false);
			textview.setOnClickListener(ChooseFamilyPanel.this);
			textview.setTag(familyInfo);
			textview.setText(familyInfo.getFamilyName());

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textview.getLayoutParams();
			// Adds 10 dp of space above each row.
			layoutParams.topMargin = AppUtils.dpToPx(context, 10);
			familyLayout.addView(textview);

			// 选中的家庭 对号标志
			if (familyId == familyInfo.getFamilyId()) {
				// setCompoundDrawables draws with the bounds it is given, so the check icon is
				// bounded to a 9 dp square. The marked row is only vertically centered, so its
				// icon and text start at the left.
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

		public void onJoinFamily();
	}
}
