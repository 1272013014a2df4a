/*
 * Builds the recommendation list on the MissionChoose screen from the server reply. For each
 * recommended group it inflates a card with a title, an intro and a grid of tasks, backed by an
 * adapter from missionChoose.createAdapter(). The remaining groups go into a single "more" block
 * as clickable title rows. Each view is inserted just before the container's last child, so that
 * child stays at the bottom. On error, lost session or cancel the loading cover reports failure; a
 * rejection changes nothing.
 */
package com.telvotra.carthami.app;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.RecommendTaskHandler;
import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

class MissionChooseCallback extends RecommendTaskHandler {
    final MissionChoose missionChoose;

    MissionChooseCallback(MissionChoose missionChoose) {
        this.missionChoose = missionChoose;
    }

    @Override
    public void onError() {
        missionChoose.loadingCover.onRefreshFailed();
    }

    @Override
    public void onSessionInvalid() {
        missionChoose.offlineDialog.show();
        missionChoose.loadingCover.onRefreshFailed();
    }

    @Override
    public void onCancel() {
        missionChoose.loadingCover.onRefreshFailed();
    }

    @Override
    public void onRejected() {
    }

    @Override
    public void onRecommended(List<MissionChooseInfo> recommend, List<MissionChooseInfo> otherRecommend) {
        // Each card is inflated without being attached, so it gets the container's layout params
        // but its position is chosen by the addView index below.
        for (int i = 0; i < recommend.size(); i++) {
            MissionChooseInfo item = recommend.get(i);
            View missionView = missionChoose.inflater.inflate(R.layout.recommend_mission,
                    missionChoose.container, false);
            TextView titleView = (TextView) missionView.findViewById(R.id.tv_title);
            TextView introView = (TextView) missionView.findViewById(R.id.tv_intro);
            GridView gridview = (GridView) missionView.findViewById(R.id.gridview);
            // Grid item clicks go to the activity itself.
            gridview.setOnItemClickListener(missionChoose);
            ViewHolderListAdapter taskAdapter = missionChoose.createAdapter();
            taskAdapter.addAll(item.getRecommendTaskInfos());
            gridview.setAdapter(taskAdapter);

            titleView.setText(item.getTitle());
            introView.setText(item.getIntro());
            // Index childCount - 1 puts the card before the current last child. With only a footer
            // present (1 child), the first card goes to index 0, the next to 1, and the footer
            // stays last. An empty container gives -1, which addView treats as append.
            missionChoose.container.addView(missionView,
                    missionChoose.container.getChildCount() - 1);
        }

        // The "more" block is built only when otherRecommend is not empty.
        if (otherRecommend.size() > 0) {
            // 添加更多项
            View moreView = missionChoose.inflater.inflate(R.layout.recommend_mission_more,
                    missionChoose.container, false);
            LinearLayout moreItemLayout = (LinearLayout) moreView
                    .findViewById(R.id.layout_more_item);
            TextView titleView = (TextView) moreView.findViewById(R.id.tv_title);
            titleView.setText("更多任务");
            missionChoose.container.addView(moreView, missionChoose.container.getChildCount() - 1);

            for (int i = 0; i < otherRecommend.size(); i++) {
                MissionChooseInfo otherItem = otherRecommend.get(i);
                View itemView = missionChoose.inflater.inflate(R.layout.recommend_mission_more_item,
                        moreItemLayout, false);
                TextView itemTitleView = (TextView) itemView.findViewById(R.id.tv_title);
                itemTitleView.setText(otherItem.getTitle());
                itemView.setOnClickListener(missionChoose);
                // The row's tag holds its MissionChooseInfo, so the activity's click handler can
                // tell which group was tapped.
                itemView.setTag(otherItem);
                moreItemLayout.addView(itemView);

                // 设置分隔条
                if (i < otherRecommend.size() - 1) {
                    View view = new View(missionChoose);
                    // The spacer is added before it is sized, because a new View has no layout
                    // params until addView gives it LinearLayout ones.
                    moreItemLayout.addView(view);
                    view.setBackgroundResource(R.color.transparent);
                    view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                    view.getLayoutParams().height = AppUtils.dpToPx(
                            missionChoose.getApplicationContext(), 1.0F);
                }

            }
        }

        // The cover shows success only after every view is in place. onErrorMessage below only
        // shows a toast and leaves the cover as it is.
        missionChoose.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtil.showToast(missionChoose.getApplicationContext(), errorMessage);
    }
}
