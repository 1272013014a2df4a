/*
 * Full-screen overlay that lets the user pick one child from all families on the current account.
 * refresh builds one portrait cell per child and marks the cell whose id matches its argument.
 * show captures the activity's content view, shrinks and blurs it into this view's background,
 * then scales and fades the child row in. Tapping a portrait passes that cell's ChildInfo tag to
 * the listener, while the choose_child_popup case only closes the overlay. In both cases dismiss
 * animates the row out, hides the view and recycles the blurred bitmap. onFinishInflate must run
 * before any of these, since it looks up the row they all use.
 */
package com.telvotra.carthami.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BlurUtil;
import com.telvotra.carthami.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ChooseChildPopup extends FrameLayout implements View.OnClickListener {
	private static final String TAG = ChooseChildPopup.class.getSimpleName();

	/**
	 * Row that holds the portrait cells. It is looked up in onFinishInflate, so it stays null
	 * until inflation finishes.
	 */
	private LinearLayout layoutChild;

	private Context context;

	private OnChooseChildListener listener;

	@SuppressLint("NewApi")
	public ChooseChildPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChooseChildPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChooseChildPopup(Context context) {
		super(context);
		this.context = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();

		// Registers this view as its own click listener; onClick's choose_child_popup case handles
		// those clicks by dismissing. Starting GONE lets the first show call pass its visibility
		// check.
		setOnClickListener(this);
		setVisibility(View.GONE);
		layoutChild = (LinearLayout) this.findViewById(R.id.layout_child);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_child_popup:
			dismiss();
			break;
		// Portrait cells carry their ChildInfo as a tag, set in refresh. The popup closes whether
		// or not a listener is registered.
		case R.id.layout_portrait:
			if (listener != null) {
				ChildInfo childInfo = (ChildInfo) v.getTag();
				listener.onChooseChild(childInfo);
			}
			dismiss();
			break;
		}
	}

	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		// Scale and fade run together for 500 ms. With no pivot given, ScaleAnimation(1, 0, 1, 0)
		// shrinks the row toward its top-left corner.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new ScaleAnimation(1, 0, 1, 0);
		animation.setDuration(500);

		Animation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(500);

		set.addAnimation(animation);
		set.addAnimation(alpha);
		layoutChild.startAnimation(set);
		// The end listener sits on the scale animation only. Both animations share the same 500 ms
		// duration, so it fires when the whole set finishes.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The cast on the following line assumes show has already set a BitmapDrawable
				// background through doBlur. The view is hidden before that bitmap is recycled and
				// the background is cleared.
				setVisibility(View.GONE);
				// release the blurred screenshot used as background
				((BitmapDrawable) getBackground()).getBitmap().recycle();
				// setBackground exists from API 16 on; older releases use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setBackground(null);
				} else {
					setBackgroundDrawable(null);
				}
			}
		});

	}

	public void show(Activity context) {
		// Only a hidden popup is blurred and animated, so calling show while visible does nothing.
		// doBlur runs while this view is still GONE.
		if (getVisibility() == View.GONE) {
			doBlur(context);
			setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);

			// Grows from 10% to full size and fades from 0.1 to full opacity over 500 ms, the
			// reverse of dismiss.
			Animation animation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f);
			animation.setDuration(500);

			Animation alpha = new AlphaAnimation(0.1f, 1);
			alpha.setDuration(500);

			set.addAnimation(animation);
			set.addAnimation(alpha);
			layoutChild.startAnimation(set);
		}

	}

	/**
	 * Clears the row on every call, so repeated refreshes do not pile up cells. For children with
	 * ids 3 and 5 and childId 5, only the second cell gets the selected background; a childId that
	 * matches no child leaves every cell plain.
	 */
	public void refresh(int childId) {
		layoutChild.removeAllViews();
		List<ChildInfo> childInfos = obtainChildInfos();
		for (int i = 0; i < childInfos.size(); i++) {
			ChildInfo childInfo = childInfos.get(i);

			// Inflating with the row as parent, but without attaching, gives the cell LinearLayout
			// params, which the cast below relies on.
			View v = LayoutInflater.from(context).inflate(R.layout.welcome_child_portrait, layoutChild, false);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
			params.rightMargin = AppUtils.dpToPx(context, 7);

			View layout = v.findViewById(R.id.layout_portrait);
			layout.setTag(childInfo);
			layout.setOnClickListener(this);

			ImageView portraitView = (ImageView) v.findViewById(R.id.iv_portrait);
			TextView nicknameView = (TextView) v.findViewById(R.id.tv_nickname);

			// The image loader fetches the face picture using display options chosen from the
			// child's gender.
			ImageLoader.getInstance().displayImage(childInfo.getFace(), portraitView,
					ImageOptions.getOptionsForGender(context, childInfo.getGender()));

			nicknameView.setText(childInfo.getNickname());

			if (childId == childInfo.getChildId()) {
				layout.setBackgroundResource(R.drawable.bg_welcome_child_portrait_selected);
			}

			layoutChild.addView(v);
		}

	}

	/**
	 * Shrinks the screenshot to a seventh of each side by integer division, then blurs it with
	 * radius 4. For example, a 1080×1920 capture becomes 154×274 before the blur, and the
	 * background drawable stretches it back over the view.
	 */
	private void doBlur(Activity activity) {
		Bitmap screen = ImageOptions.captureView(activity.findViewById(android.R.id.content));
		int scale = 7;
		Bitmap src = Bitmap.createScaledBitmap(screen, screen.getWidth() / scale, screen.getHeight() / scale, false);
		int radius = 4;
		Bitmap bmRet = BlurUtil.blur(src, radius, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ChooseChildPopup.this.setBackground(new BitmapDrawable(getResources(), bmRet));
		} else {
			ChooseChildPopup.this.setBackgroundDrawable(new BitmapDrawable(getResources(), bmRet));
		}
	}

	/**
	 * Flattens the children of every family into one list, keeping family order and then each
	 * family's child order. A child listed under two families appears twice.
	 */
	private List<ChildInfo> obtainChildInfos() {
		List<FamilyInfo> familyInfos = AccountManager.getInstance().getUserInfo().getFamilyInfos();
		List<ChildInfo> childs = new ArrayList<ChildInfo>();
		for (FamilyInfo info : familyInfos) {
			List<ChildInfo> childInfos = info.getChildInfos();
			for (ChildInfo childInfo : childInfos) {
				childs.add(childInfo);
			}
		}

		return childs;

	}

	public void setOnChooseChildListener(OnChooseChildListener l) {
		this.listener = l;
	}

	public interface OnChooseChildListener {
		public void onChooseChild(ChildInfo childInfo);
	}
}
