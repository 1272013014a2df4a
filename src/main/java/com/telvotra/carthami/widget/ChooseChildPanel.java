/*
 * A sliding panel that lists, in a grid with pull-to-refresh turned off, every child of every
 * family on the signed-in account. show rebuilds the list and slides the panel up. Tapping a child
 * stores it and slides the panel down, and only when that exit animation ends is the listener
 * told, so the choice is delivered after the panel is GONE. The close icon runs the same exit with
 * no child chosen. The child whose id matches the saved key_cid preference gets the selected
 * portrait background.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ChooseChildPanel extends RelativeLayout implements View.OnClickListener {

    private PullToRefreshGridView gridView;
    private ViewHolderListAdapter<ChildInfo> adapter;
    /**
     * This listener type is declared in ChooseChildPopup and is called from the end of the dismiss
     * animation.
     */
    ChooseChildPopup.OnChooseChildListener listener;
    /**
     * A portrait tap sets this, and it is cleared once delivered, so a later close does not send
     * it again.
     */
    ChildInfo selectedChild;

    public ChooseChildPanel(Context context) {
        super(context);

    }

    public ChooseChildPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseChildPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter starts empty; refresh fills it each time show runs.
        adapter = buildAdapter();
        findViewById(R.id.iv_close).setOnClickListener(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_portrait:
			selectedChild = (ChildInfo) v.getTag();
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		}
	}
	
	private ViewHolderListAdapter<ChildInfo> buildAdapter() {
        return new ViewHolderListAdapter<ChildInfo>(getContext(), R.layout.choose_child_item, new ArrayList<ChildInfo>()) {
            @Override
            protected void convert(ViewHolder holder, ChildInfo info) {
            	// Each portrait carries its ChildInfo as its tag, which is how onClick knows which
            	// child was tapped.
            	holder.setOnClickListener(R.id.layout_portrait, ChooseChildPanel.this).
            			setTag(R.id.layout_portrait, info).
            			setText(R.id.tv_nickname, info.getNickname());
            	 holder.setImageUrlWithOptions(R.id.iv_portrait, info.getFace(),
                         ImageOptions.getGenderOptions(ChooseChildPanel.this.getContext(),info.getGender()));
            	// The preference defaults to 0 when unset, so then only a child whose id is 0
            	// would be highlighted.
            	if(info.getChildId() == Prefs.getInt("key_cid", 0)){
            		holder.setBackgroundRes(R.id.layout_portrait, 
            				R.drawable.bg_welcome_child_portrait_selected);
            	}else{
            		holder.setBackgroundRes(R.id.layout_portrait, 
            				R.drawable.bg_welcome_child_portrait_unselected);
            	}
            }
        };
    }
	
    private List<ChildInfo> loadChildInfos() {
        List<FamilyInfo> familyInfos = AccountManager.getInstance().getUserInfo().getFamilyInfos();
        List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
        // Children are collected in family order and then in each family's own order; a child
        // listed under two families appears twice.
        for (FamilyInfo fi : familyInfos) {
            for (ChildInfo ci : fi.getChildInfos()) {
                childInfos.add(ci);
            }
        }
        return childInfos;
    }

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
	
	public void dismiss() {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		// The exit takes 500 ms, and dismiss has no visibility check, so calling it on a hidden
		// panel still plays the slide.
		ta.setDuration(500);
		set.addAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				// Nothing is reported after the close icon, because no child was stored. If no
				// listener is set, the stored child is kept and is delivered on the next dismiss
				// after a listener is added.
				if(selectedChild != null && listener != null){
					listener.onChooseChild(selectedChild);
					selectedChild = null;
				}
			}
		});
		startAnimation(set);
	}
	
	public void show(){
		// The list is rebuilt and the slide played only when the panel is GONE, so calling show
		// twice does not reload it.
		if(getVisibility() == View.GONE){
			refresh();
			setVisibility(View.VISIBLE);
			AnimationSet set = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(500);
			set.addAnimation(ta);
			startAnimation(set);
		}
	}

	private void refresh() {
		List<ChildInfo> children = loadChildInfos();
        // Fewer than 4 children gives one column with the grid width wrapped to its content. 4 or
        // more gives two columns across the full width.
        if(children.size() < 4){
        	// Example: 3 children give one wrapped column of three rows, while 5 children give two
        	// full-width columns of three rows.
        	gridView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    		gridView.getRefreshableView().setNumColumns(1);
        }else{
        	gridView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        	gridView.getRefreshableView().setNumColumns(2);
        }
		// The adapter is cleared and refilled on each show, so account changes made since the last
		// show appear.
		adapter.clear();
		adapter.addAll(children);
	}
	
	public void setOnChooseChildListener(ChooseChildPopup.OnChooseChildListener listener){
		this.listener = listener;
	}
}
