/*
 * Decides whether touches on a row's left layout are consumed while the adapter has an open row,
 * that is, a currentView scrolled to show delete. onDown closes the open row when the press lands
 * on a different row, and it returns true for a press on any row. onUp closes the open row when
 * released on its own layout. With no open row, both return false.
 */
package com.telvotra.carthami.adapter;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.ScrollDeleteRelativeLayout;

class MissionSwipeListener implements ScrollDeleteRelativeLayout.downListener {

    final TodayMissionAdapter adapter;

    MissionSwipeListener(TodayMissionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onDown(MotionEvent ev, ScrollDeleteRelativeLayout scrollLayout) {
        if (adapter.currentView != null) {
            if (adapter.currentView.getScrollX() > 0) {
                // Any down while a row is open returns true, even on that same row, but only a
                // different row is scrolled back here.
                if (((TodayMissionAdapter.MissionViewHolder) adapter.currentView.getTag()).leftLayout != scrollLayout) {
                    ((HorizontalScrollView) adapter.currentView).smoothScrollTo(0, 0);
                }
                return true;
            }
        } else {
            Logger.log("TAG", "currentView is null");
        }
        return false;
    }

    @Override
    public boolean onUp(MotionEvent ev, ScrollDeleteRelativeLayout scrollLayout) {
        if (adapter.currentView != null) {
            if (adapter.currentView.getScrollX() > 0) {
                // A release on the open row's own left layout scrolls it shut and reports the
                // release as handled.
                if (((TodayMissionAdapter.MissionViewHolder) adapter.currentView.getTag()).leftLayout == scrollLayout) {
                    ((HorizontalScrollView) adapter.currentView).smoothScrollTo(0, 0);
                    return true;
                }
            }
        } else {
            Logger.log("TAG", "currentView is null");
        }
        return false;
    }

}
