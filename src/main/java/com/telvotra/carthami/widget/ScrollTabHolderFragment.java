/*
 * Base fragment for list pages that pad short lists with a blank footer so that their total height
 * reaches targetHeight. onCreate computes targetHeight from the screen height and header
 * dimensions and creates footerView. checkIsneedAddFooterView sizes a footer to fill the gap
 * between a list's content height and that target, while removeFooterView re-adds it at the full
 * target height. Subclasses implement adjustScroll and may override onScroll, which does nothing
 * here.
 */
package com.telvotra.carthami.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder tabHolder;
	protected int targetHeight;
	public  View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen height plus header height, minus header margin, two action-bar heights and the
		// status bar; for example 1920 + 300 - 20 - 2*100 - 60 = 1940.
		this.targetHeight = AppUtils.getScreenHeight(getActivity())+
				this.getResources().getDimensionPixelSize(R.dimen.header_height)-
				this.getResources().getDimensionPixelSize(R.dimen.header_margin)-
				this.getResources().getDimensionPixelSize(R.dimen.header_actionbar_height)*2-
				AppUtils.getStatusBarHeight(getActivity());
		footerView=new View(getActivity());
	}

	public void setScrollTabHolder(ScrollTabHolder tabHolder) {
		this.tabHolder = tabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	public void checkIsneedAddFooterView(ListView listView, View footerView){
		// Removing the footer first lets it be resized and re-added without stacking a second
		// copy.
		if(listView.getFooterViewsCount()>0){
			listView.removeFooterView(footerView);
		}
		int listViewHeight = AppUtils.getListViewHeight(listView);
		// For example, a 1500px list with a 1940 target gets a 440px footer, and a list at or
		// above the target gets none.
		if (listViewHeight < targetHeight) {
			// The footer keeps its header-or-footer view type, so the list never hands it to the adapter
			// as a row to reuse.
			footerView.setLayoutParams(new AbsListView.LayoutParams(100, targetHeight - listViewHeight,
					AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
			listView.addFooterView(footerView);
		}
	}

	/**
	 * Re-adds the footer at the full target height, so the list grows by targetHeight whatever its
	 * content.
	 */
	public void removeFooterView(ListView listView, View footerView){
		if(listView.getFooterViewsCount()>0){
			listView.removeFooterView(footerView);
		}
		footerView.setLayoutParams(new AbsListView.LayoutParams(100, targetHeight,
				AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
		listView.addFooterView(footerView);
	}
}
