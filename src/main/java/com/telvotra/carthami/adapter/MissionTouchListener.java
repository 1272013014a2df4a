/*
 * Makes each mission row, a HorizontalScrollView, snap shut or open to reveal its delete button
 * when the finger lifts. Through the adapter's currentView it tracks the one row left open. It
 * always returns false, so the scroll view still handles the drag itself.
 */
package com.telvotra.carthami.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.telvotra.carthami.util.Logger;

class MissionTouchListener implements View.OnTouchListener {

    final TodayMissionAdapter adapter;

    MissionTouchListener(TodayMissionAdapter adapter) {
        this.adapter  = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Logger.log("TAG", "MotionEvent.ACTION_DOWN");
            // A press on another row first closes the open one and forgets it; pressing the open
            // row itself keeps it recorded.
            if (adapter.currentView != null) {
                if (adapter.currentView != v) {
                    ((HorizontalScrollView) adapter.currentView).smoothScrollTo(0, 0);
                    adapter.currentView = null;
                }
                Logger.log("TAG", "mCurrentView.scrollTo(0, 0)");
            }
            break;
        case MotionEvent.ACTION_UP:
            Logger.log("TAG", "MotionEvent.ACTION_UP");
            int itemScrollX = v.getScrollX();
            int width = ((TodayMissionAdapter.MissionViewHolder) v.getTag()).deleteButton.getWidth();
            // Snaps at half the delete button's width. With a 200 px button, a release at scrollX
            // 90 closes the row. A release at 100 opens it to 200 and records it as currentView.
            if (itemScrollX < (width / 2)) {
                ((HorizontalScrollView) v).smoothScrollTo(0, 0);
                Logger.log("TAG", "itemview.scrollTo(0, 0)");
            } else {
                ((HorizontalScrollView) v).smoothScrollTo(width, 0);
                adapter.currentView = v;
                Logger.log("TAG", "itemview.scrollTo(width, 0)");
            }
            break;
        default:
            break;
        }
        return false;
    }

}
