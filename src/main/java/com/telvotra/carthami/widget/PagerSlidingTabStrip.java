/*
 * A horizontal scroll view holding one row of equal-width tabs, built from a ViewPager's adapter.
 * setViewPager rebuilds that row and puts the strip's own page listener on the pager. A tab click
 * calls setCurrentItem, which fires that listener. onPageSelected then repaints every tab's
 * selected state and text colour before passing the event on to the delegate listener. Tabs are
 * built only in setViewPager, so a change in the adapter's count needs another call.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;

/**
 * Tab row for a ViewPager: one tab per page, showing the adapter's icon and text when it is an
 * IconTabProvider (else the page title). A tap selects the page, and the selected tab follows the
 * pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; a tab's index in it equals its page position.
     */
    private final LinearLayout tabsLayout;
    private ViewPager pager;
    /**
     * Optional: all three callbacks check it for null, so it can be set before or after
     * setViewPager.
     */
    private OnPageChangeListener delegateListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the row to the strip's width, which the zero-width, weight-1
        // tabs need in order to share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface IconTabProvider {
        int getPageIconResId(int position);

        String getPageText(int position);
    }

    /** Listener told of the pager's page changes after the strip has updated itself. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Builds the tabs from the pager's adapter, which must already be set. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Replaces any listener already set on the pager; other listeners must go through
        // setOnPageChangeListener.
        pager.setOnPageChangeListener(new PageListener());
        // Clearing first lets setViewPager run again without duplicating tabs.
        tabsLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Width 0 with weight 1 splits the width evenly: three pages give each tab a third.
            tabsLayout.addView(createTab(adapter, i),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Colours the starting page's tab, since the pager fires no onPageSelected for it.
        selectTab(pager.getCurrentItem());
    }

    private View createTab(PagerAdapter adapter, final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        // The icon is added before the text, so in both branches the text view is the tab's last
        // child, which selectTab relies on.
        if (adapter instanceof IconTabProvider) {
            IconTabProvider provider = (IconTabProvider) adapter;
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(provider.getPageIconResId(position));
            // A 20 dp square, converted to pixels by AppUtils.dpToPx.
            int size = AppUtils.dpToPx(getContext(), 20);
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));
            text.setText(provider.getPageText(position));
        } else {
            text.setText(adapter.getPageTitle(position));
        }
        tab.addView(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager fires onPageSelected only when the item changes, so tapping the
                // current tab repaints nothing.
                pager.setCurrentItem(position);
            }
        });
        return tab;
    }

    /** Marks the tab at position selected (its state-list icon shows the selected image). */
    private void selectTab(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsLayout.getChildAt(i);
            // setSelected on the tab passes down to its children, which is how the icon's state
            // list switches image.
            tab.setSelected(i == position);
            // Last child, because the text view is always added after the optional icon.
            TextView text = (TextView) tab.getChildAt(tab.getChildCount() - 1);
            // Every tab is repainted, so exactly one shows the selected colour when position is in
            // range, and none when it is out of range.
            text.setTextColor(i == position ? getResources().getColor(R.color.RGB_E72410)
                    : getResources().getColor(R.color.RGB_666666));
        }
    }

    private class PageListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip updates before the delegate is told, so the delegate already sees the new
            // tab selected.
            selectTab(position);
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
