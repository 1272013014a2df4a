/*
 * Applies loaded welcome data to WelcomeFragment in one of two modes fixed at construction. A PULL
 * load reports progress through the fragment's loading cover. Any other mode uses its progress
 * dialog. A successful load fills the exchange slots. In PULL mode it also rebuilds the row of
 * child portraits, selects the first child and stores that child's id under key_cid, which
 * CalendarMissionIconCallback later reads. Other modes keep the current selection, rewrite key_cid
 * from it and restore its highlight.
 */
package com.telvotra.carthami.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.po.WelcomeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;

class WelcomeRefreshCallback extends WelcomeHandler {

    final WelcomeFragment welcome;

    /**
     * The mode goes to the superclass, and each handler below branches on the inherited mode
     * field.
     */
    WelcomeRefreshCallback(WelcomeFragment welcome, LoadMode mode) {
        super(mode);
        this.welcome = welcome;
    }

    @Override
    public void onError() {
        // A PULL failure is reported only through the loading cover. Other modes also dismiss the
        // dialog and show a retry toast.
        if (mode == LoadMode.PULL) {
            welcome.loadingCover.onRefreshFailed();
        } else {
            welcome.progressDialog.dismiss();
            ToastUtil.showToast(welcome.getActivity().getApplicationContext(), "操作失败, 请重试");
        }
    }

    @Override
    public void onSessionInvalid() {
        if (mode == LoadMode.PULL) {
            welcome.loadingCover.onRefreshFailed();
        } else {
            welcome.progressDialog.dismiss();
        }
        ((BaseActivity) welcome.getActivity()).offlineDialog.show();
    }

    @Override
    public void onCancel() {
        if (mode == LoadMode.PULL) {
            welcome.loadingCover.onRefreshFailed();
        } else {
            welcome.progressDialog.dismiss();
        }
        // Unlike onError, the network toast is shown in both modes.
        ToastUtil.showToast(welcome.getActivity().getApplicationContext(), "无法检测到可用网络");
    }

    @Override
    public void onRejected() {
        if (mode == LoadMode.PULL) {
            welcome.loadingCover.onRefreshFailed();
        } else {
            welcome.progressDialog.dismiss();
            ToastUtil.showToast(welcome.getActivity().getApplicationContext(), "操作失败, 请重试");
        }
    }

    @Override
    public void onWelcomeLoaded(WelcomeInfo welcomeInfo) {
        // A null result skips every view update, but the load is still ended by the PULL/dialog
        // step at the bottom.
        if (welcomeInfo != null) {
            // Every slot is hidden first so that slots beyond the list stay hidden. With 2 items
            // and 3 slots, slot 2 stays invisible.
            for (View layout : welcome.layoutViews) {
                layout.setVisibility(View.INVISIBLE);
            }
            // The loop stops at the shorter of the list and the slot count. For example, 5 items
            // and 3 slots fill slots 0 to 2. introViews and pictureViews are indexed the same way,
            // so they must be at least as long as layoutViews.
            for (int i = 0; i < welcomeInfo.getExchangeInfos().size() && i < welcome.layoutViews.length; i++) {
                ExchangeInfo info = welcomeInfo.getExchangeInfos().get(i);
                welcome.layoutViews[i].setVisibility(View.VISIBLE);
                welcome.layoutViews[i].setOnClickListener(welcome);
                // The fragment handles the click and finds the chosen ExchangeInfo through the
                // view's tag.
                welcome.layoutViews[i].setTag(info);
                welcome.introViews[i].setText(info.getTitle());
                ImageLoader.getInstance().displayImage(info.getPicture(),
                        welcome.pictureViews[i], welcome.displayOptions);
            }
            if (mode == LoadMode.PULL) {
                // The container is cleared so that repeated pulls do not stack a second set of
                // portraits.
                welcome.childContainer.removeAllViews();
                for (int i = 0; i < welcomeInfo.getChildInfos().size(); i++) {
                    ChildInfo childInfo = welcomeInfo.getChildInfos().get(i);
                    // Passing the container with attach set to false gives LinearLayout params
                    // without adding the view yet. The cast below relies on childContainer being a
                    // LinearLayout.
                    View portraitLayout = welcome.inflater.inflate(R.layout.welcome_child_portrait, welcome.childContainer, false);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) portraitLayout.getLayoutParams();
                    params.rightMargin = AppUtils.dpToPx(welcome.getActivity().getApplicationContext(), 7.0F);
                    View layout = portraitLayout.findViewById(R.id.layout_portrait);
                    layout.setTag(childInfo);
                    layout.setOnClickListener(welcome);
                    ImageView portraitView = (ImageView) portraitLayout.findViewById(R.id.iv_portrait);
                    TextView nicknameText = (TextView) portraitLayout.findViewById(R.id.tv_nickname);
                    ImageLoader.getInstance().displayImage(childInfo.getFace(), portraitView, ImageOptions.getDefault());
                    nicknameText.setText(childInfo.getNickname());
                    welcome.childContainer.addView(portraitLayout);
                    // The first child becomes the selection, and both selection fields point at
                    // it. With 3 children, portrait 0 is highlighted and portraits 1 and 2 get the
                    // unselected background. An empty child list leaves the selection, key_cid and
                    // the flower count unchanged.
                    if (i == 0) {
                        welcome.previousSelectedView = welcome.selectedView = layout;
                        Prefs.putInt("key_cid", childInfo.getChildId());
                        welcome.flowerView.setText(String.valueOf(childInfo.getTotalFlower()));
                        layout.setBackgroundResource(R.drawable.bg_welcome_child_portrait_selected);
                    } else {
                        layout.setBackgroundResource(R.drawable.bg_welcome_child_portrait_unselected);
                    }
                }
            } else {
                // This branch needs selectedView and previousSelectedView to be non-null, as set
                // by an earlier PULL load. The child list in welcomeInfo is not read here.
                Prefs.putInt("key_cid", ((ChildInfo) welcome.selectedView.getTag()).getChildId());
                // Unselected first: after a PULL both fields may hold the same portrait.
                welcome.previousSelectedView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_unselected);
                welcome.selectedView.setBackgroundResource(R.drawable.bg_welcome_child_portrait_selected);
                // The flower count comes from the ChildInfo tagged at the last PULL, not from this
                // response.
                welcome.flowerView.setText(String.valueOf(((ChildInfo) welcome.selectedView.getTag()).getTotalFlower()));
            }
        }
        // The refresh or progress dialog is ended after all view updates, whether or not data
        // arrived.
        if (mode == LoadMode.PULL) {
            welcome.loadingCover.onRefreshSuccess();
        } else {
            welcome.progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorMessage(String message) {
        // This path ignores the mode: it both dismisses the dialog and marks the pull refresh as
        // failed.
        welcome.progressDialog.dismiss();
        welcome.loadingCover.onRefreshFailed();
        ToastUtil.showToast(welcome.getActivity().getApplicationContext(), message);
    }

}
