/*
 * Shows exchange products in a pull-to-refresh list inside a scrolling tab holder, for the child
 * id stored in Prefs under key_cid. loadData fetches page 0 and onFooterViewRefresh fetches the
 * next page, and each reply arrives through its own PlazaExchangeListCallback. Tapping a row opens
 * the item's web page in Browser. An admin's delete icon opens a confirm dialog, and the delete
 * request goes through one shared ExchangeDeleteCallback.
 */
package com.telvotra.carthami.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.ChildInfoListener;
import com.telvotra.carthami.callback.ExchangeListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.SimpleResultHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.OfflineDialog;
import com.telvotra.carthami.widget.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Tab page listing exchange items. It reloads on bus events 6, 10 and 11, pages through results
 * with the footer, and lets admins delete items whose ptype is 1.
 */
public class PlazaExchangeFragment extends ScrollTabHolderFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>
		, FooterView.OnFooterViewRefreshListener, Observer {
	
	/**
	 * Create instances only through this factory, because onCreate reads "position" from the
	 * arguments and would fail without them.
	 */
	public static PlazaExchangeFragment newInstance(int position) {
		PlazaExchangeFragment f = new PlazaExchangeFragment();
	    Bundle b = new Bundle();
	    b.putInt("position", position);
	    f.setArguments(b);
	    return f;
	}
	
	/**
	 * Tab index taken from the arguments and passed to the tab holder with every scroll.
	 */
	private int position;
    
	PullToRefreshListView listView;
	FooterView loadMoreFooter;
	
	/**
	 * Taken from the host activity rather than created here, so the activity and this fragment
	 * show the same dialog.
	 */
	OfflineDialog offlineDialog;
	
	private View headerPlaceholder;
	private Dialog deleteDialog;
	private TextView contentText;
	
	/**
	 * adapter holds the rows and is the one set on the list at start. emptyAdapter holds a single
	 * placeholder row and is only built here.
	 */
	ViewHolderListAdapter adapter;
	ViewHolderListAdapter emptyAdapter;
	/**
	 * Page of the latest list request. loadData resets it to 0, a footer load adds 1, and a failed
	 * load takes 1 back.
	 */
	int pageIndex;
	
	/**
	 * The host activity, saved in initViews before the adapters are created, because both adapters
	 * receive it.
	 */
	Context context;
	/**
	 * Set by PlazaExchangeListCallback on each successful load. isAdmin dereferences it, so no row may
	 * bind before the first load succeeds.
	 */
	ChildInfo childInfo;
	/**
	 * The item whose delete icon was tapped last, and confirm sends its exchange id.
	 */
	ExchangeInfo selectedExchange;
	private LayoutInflater inflater;
	
	ChildInfoListener listener;
	private SimpleResultHandler deleteCallback;
	
	public void setListener(ChildInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments here rather than in onCreateView means position is set before any
		// view or scroll callback needs it.
		position = getArguments().getInt("position");
		
		// These ids must match the unsubscribe calls in onDestroy, or update keeps firing after
		// the fragment is destroyed.
		EventBus.getInstance().subscribe(11, this);
		EventBus.getInstance().subscribe(6, this);
		EventBus.getInstance().subscribe(10, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept as a field because initViews inflates the footer and the header with it, so it must
		// be stored before initViews runs.
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_exchange2, null);
		initViews(rootView);
		// initViews already starts the first load. The delete callback is needed only once a row's
		// delete is confirmed, which cannot happen before this method returns.
		initCallback();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getInstance().unsubscribe(11, this);
		EventBus.getInstance().unsubscribe(6, this);
		EventBus.getInstance().unsubscribe(10, this);
	}
	
	@SuppressLint("InflateParams")
	private void initViews(View view) {
		context = getActivity();
		// The host activity must be a BaseActivity. Delete handling also uses its loadingDialog.
		offlineDialog = ((BaseActivity) getActivity()).offlineDialog;
		
		adapter = createExchangeAdapter();
		emptyAdapter = createEmptyAdapter();
		// The single null item makes the empty adapter show its layout exactly once. EmptyAdapter
		// never reads the item.
		emptyAdapter.add(null);
				
		loadMoreFooter = (FooterView) inflater.inflate(R.layout.footer_view, null);
		loadMoreFooter.setOnFooterViewRefreshListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		// Scroll events go to this fragment, which forwards state changes to the footer and scroll
		// positions to the tab holder.
		listView.getRefreshableView().setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.getRefreshableView().addFooterView(loadMoreFooter);
		headerPlaceholder = inflater.inflate(R.layout.view_header_placeholder, listView.getRefreshableView(), false);
		listView.getRefreshableView().addHeaderView(headerPlaceholder);
		
		listView.setAdapter(adapter);
		
		// A single delete dialog is built and reused, and onClick rewrites its text for each item.
		deleteDialog = new Dialog(getActivity(), R.style.DialogTheme);
		deleteDialog.setContentView(R.layout.dialog_delete_selfexchange_layout);
		contentText = (TextView) deleteDialog.findViewById(R.id.tv_content);
		deleteDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		deleteDialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		// PlazaExchangeListCallback repeats this check after every load, through delayed runnables.
		checkIsneedAddFooterView(listView.getRefreshableView(), footerView);
		
		// Starts loading the first page as soon as the views exist, without any pull-to-refresh
		// gesture.
		loadData();
	}
	
	private ViewHolderListAdapter createExchangeAdapter() {
		return new PlazaExchangeAdapter(this, context, R.layout.exchange_item, new ArrayList<ExchangeInfo>());
	}
	
	private ViewHolderListAdapter createEmptyAdapter() {
		return new EmptyAdapter(this, context, R.layout.listview_empty_view, new ArrayList<ExchangeInfo>());
	}
	
	final boolean isAdmin() {
		// Only a value of exactly 1 counts as admin.
		return childInfo.getIsAdmin() == 1;
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// Positions from 2 onward are treated as rows below the headers. With a zero offset, a
		// list already scrolled past row 2 is left alone.
		if (scrollHeight != 0
				|| listView.getRefreshableView().getFirstVisiblePosition() < 2) {
			listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always restarts from page 0 through loadData.
		loadData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer rows carry no ExchangeInfo. id is used as the adapter index because
		// position also counts header rows.
		if (view != footerView && view != headerPlaceholder && view != loadMoreFooter) {
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("title", "兑换详情");
			intent.putExtra("url", ((ExchangeInfo) adapter.getItem((int) id)).getWebUrl());
			startActivity(intent);
		}		
	}
	
	@Override
	public void onFooterViewRefresh() {
		// Incremented before the request. A failed load decrements it, so the next footer pull
		// asks for the same page again, for example 1 → 2 → 1.
		pageIndex++;
		// The child id defaults to 0 when key_cid was never stored.
		ApiClient.getInstance().getProductList(Prefs.getInt("key_cid", 0), pageIndex, createCallback(LoadMode.SCROLL_DOWN));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			// The tag holds the row's ExchangeInfo. PlazaExchangeAdapter sets it only on visible
			// delete icons.
			selectedExchange = (ExchangeInfo) v.getTag();
			deleteDialog.show();
			contentText.setText("您确定要删除" + "\"" + selectedExchange.getTitle() + "\"" + "吗？");
			break;
		case R.id.btn_cancel:
			deleteDialog.dismiss();
			break;
		case R.id.btn_confirm:
			((BaseActivity) getActivity()).loadingDialog.show();
			// The same selectedExchange is removed from the adapter when the delete succeeds.
			// Every outcome dismisses the loading dialog.
			ApiClient.getInstance().deleteProduct(selectedExchange.getExchangeId(), deleteCallback);
			deleteDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the footer receives scroll state changes, while the tab holder gets positions in
		// onScroll.
		loadMoreFooter.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// position tells the tab holder which tab scrolled.
		if (tabHolder != null) {
			tabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
		}
	}
	
	/**
	 * Page 0 in PULL mode makes a successful reply replace the list instead of appending to it.
	 */
	public void loadData() {
		pageIndex = 0;
		// pageIndex is reset first, so a later footer load asks for page 1.
		ApiClient.getInstance().getProductList(Prefs.getInt("key_cid", 0), pageIndex, createCallback(LoadMode.PULL));
	}
	
	private ExchangeListCallback createCallback(LoadMode loadMode) {
		// A new callback is made for each request and carries its mode, so PULL and SCROLL_DOWN
		// replies stay apart even when both are in flight.
		return new PlazaExchangeListCallback(this, loadMode);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every bus payload must be an EventBus.Event, or this cast throws.
		int what = ((EventBus.Event) data).what;
		// Reload the list for every subscribed event
		switch (what) {
		case 6:
		case 10:
		case 11:
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after initViews in onCreateView, so deleteCallback is null until the view exists, and
	 * each onCreateView makes a new one.
	 */
	private void initCallback() {
		// One shared callback serves every delete request.
		deleteCallback = new ExchangeDeleteCallback(this);		
	}

}
