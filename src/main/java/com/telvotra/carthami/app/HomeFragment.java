/*
 * Runs the home feed of family blog posts. It builds its view tree once and keeps a current and a
 * last DynamicMode. It turns filter-button taps, the date picker, the family popup and results
 * from started activities into ApiClient requests for the family id stored in Prefs.
 * Pull-to-refresh, the footer view and the loading cover call onRefresh, onFooterViewRefresh and
 * onLoadingCoverRefresh. These send a paged request in SEARCH and DATE_lOCATION modes and a block
 * request anchored on a blog id in the other modes, and hand results to HomeListCallback or
 * ListRefreshCallback with this fragment. initViews must run before any handler, because the
 * handlers use the views, adapters and modes it sets.
 */
package com.telvotra.carthami.app;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.BlogInfo.BlogPictureResource;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.BlogDirection;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.CarthamiDatePickerDialog;
import com.telvotra.carthami.widget.ChooseFamilyPopup;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.LoadingCover;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 首页动态
 */
public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		ChooseFamilyPopup.OnChooseFamilyListener, FooterView.OnFooterViewRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	/**
	 * Tag for every Logger call here, and the name passed to com.c.a.b in onResume and onPause.
	 */
	private static final String logTag = HomeFragment.class.getSimpleName();

	/**
	 * Inflated only on the first onCreateView and kept afterwards, so later view creations reuse
	 * the same tree with its list contents and mode state.
	 */
	private View rootView;
	PullToRefreshListView listView;
	FooterView footerView;
	/**
	 * Both lists start empty. getEdgeBlogId picks one by mode to read the first or last blog id,
	 * and initViews attaches only textModeAdapter to the list.
	 */
	ViewHolderListAdapter textModeAdapter;
	ViewHolderListAdapter imageModeAdapter;
	ViewHolderListAdapter currentAdapter;
	/**
	 * currentMode decides which request each load method sends. lastMode holds a value from
	 * currentMode.obtainMode() taken before a switch, so restoreLastMode can go back to it.
	 */
	DynamicMode currentMode;
	private DynamicMode lastMode;

	private DatePickerDialog datePicker;
	private int thumbWidth;

	/**
	 * dateFilterButton also carries the chosen date as its tag, a year-month-day string that the
	 * date-mode requests send as the since value.
	 */
	ImageView pictureFilterButton, searchFilterButton, dateFilterButton;
	private ImageView postButton;
	private TextView titleView;
	private ChooseFamilyPopup familyPopup;

	DisplayMetrics displayMetrics;
	/**
	 * Application context used to build Intents and adapters, so they don't hold the activity.
	 */
	Context appContext;

	LoadingCover loadingCover;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(logTag, logTag + " onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log(logTag, logTag + " onCreateView");
		// The null check makes inflation and listener wiring happen once per fragment instance,
		// not once per view creation.
		if (rootView == null) {
			Logger.log(logTag, "convertView is null, init the whole elements");
			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);

			initViews(inflater);
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(logTag, logTag + " onDestroy");
	}

	@Override
	public void onDestroyView() {
		// The kept rootView must be detached from its old container, because Android refuses to
		// add a view that still has a parent when onCreateView returns it again.
		super.onDestroyView();
		Logger.log(logTag, logTag + " onDestroyView");
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes this fragment's tag to com.c.a.b on each resume, paired with the call in onPause.
		com.c.a.b.a(HomeFragment.logTag);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.c.a.b.b(HomeFragment.logTag);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on the result code, not the request code. 5 carries a blogId to show, and 2
		// asks for a pull refresh; other codes do nothing.
		switch (resultCode) {
		case 5:
			// If the extra is missing, blogId is 0.
			int blogId = data.getIntExtra("blogId", 0);
			Logger.log(logTag, "查看的blog " + data.getIntExtra("blogId", 0));
			// The previous mode is saved before switching to PICTURE_LOCATION, so the block
			// request is anchored on this blogId in POSITION direction and its ListRefreshCallback
			// is given the same id.
			lastMode = currentMode.obtainMode();
			currentMode = DynamicMode.PICTURE_LOCATION;
			((BaseActivity) getActivity()).loadingDialog.show();
			ApiClient.getInstance().getFamilyBlogBlock(
					Prefs.getInt("key_family_id", 0), blogId, currentMode,
					BlogDirection.POSITION, createPullCallbackForIds(LoadMode.PULL, blogId));
			break;
		case 2:
			// setRefreshing shows the pull-to-refresh state, and through the listener set in
			// initViews it leads to onRefresh with the current mode.
			listView.setRefreshing();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each filter button toggles its mode. A first tap switches into that mode, and a second
		// tap returns to IMAGE_TEXT and reloads.
		switch (view.getId()) {
		case R.id.iv_post:
			startActivityForResult(new Intent(appContext, Topic.class),
					2);
			break;
		case R.id.iv_only_picture:
			lastMode = currentMode.obtainMode();
			// Switching into IMAGE also hides the search box and resets the other two buttons'
			// images before the reload.
			if (currentMode != DynamicMode.IMAGE) {
				currentMode = DynamicMode.IMAGE;

				pictureFilterButton
						.setImageResource(R.drawable.ic_only_picture_selected);
				searchFilterButton
						.setImageResource(R.drawable.ic_only_search_selector);
				dateFilterButton
						.setImageResource(R.drawable.ic_only_date_selector);
				searchLayout.setVisibility(View.GONE);

				((BaseActivity) getActivity()).loadingDialog.show();
				onRefresh(listView);
			} else {
				lastMode = currentMode.obtainMode();
				currentMode = DynamicMode.IMAGE_TEXT;
				pictureFilterButton
						.setImageResource(R.drawable.ic_only_picture_selector);

				((BaseActivity) getActivity()).loadingDialog.show();
				onRefresh(listView);
			}
			break;
		case R.id.iv_only_search:
			lastMode = currentMode.obtainMode();
			// Entering SEARCH only shows the search box and loads nothing here. Leaving SEARCH
			// hides the box and reloads in IMAGE_TEXT.
			if (currentMode != DynamicMode.SEARCH) {
				currentMode = DynamicMode.SEARCH;

				searchLayout.setVisibility(View.VISIBLE);

				searchFilterButton
						.setImageResource(R.drawable.ic_only_search_selected);
				pictureFilterButton
						.setImageResource(R.drawable.ic_only_picture_selector);
				dateFilterButton
						.setImageResource(R.drawable.ic_only_date_selector);
			} else {
				currentMode = DynamicMode.IMAGE_TEXT;
				searchFilterButton
						.setImageResource(R.drawable.ic_only_search_selector);
				searchLayout.setVisibility(View.GONE);

				((BaseActivity) getActivity()).loadingDialog.show();
				onRefresh(listView);
			}
			break;
		case R.id.iv_only_date:
			lastMode = currentMode.obtainMode();
			// Entering date mode only opens the picker. The reload waits for onDateSet, which
			// stores the date tag first.
			if (currentMode != DynamicMode.DATE_lOCATION) {
				datePicker.show();
				currentMode = DynamicMode.DATE_lOCATION;
				searchFilterButton
						.setImageResource(R.drawable.ic_only_search_selector);
				pictureFilterButton
						.setImageResource(R.drawable.ic_only_picture_selector);
				dateFilterButton
						.setImageResource(R.drawable.ic_only_date_selected);
				searchLayout.setVisibility(View.GONE);
			} else {
				currentMode = DynamicMode.IMAGE_TEXT;
				dateFilterButton
						.setImageResource(R.drawable.ic_only_date_selector);
				((BaseActivity) getActivity()).loadingDialog.show();
				onRefresh(listView);
			}
			break;
		// A single thumbnail carries its BlogPictureResource as tag, so the browser gets a one-url
		// list plus the blogId, under request code 5.
		case R.id.iv_thumb: {
			BlogPictureResource resource = (BlogPictureResource) view.getTag();
			ArrayList<String> resourceList = new ArrayList<String>();
			resourceList.add(resource.url);

			Intent launchIntent = new Intent(appContext,
					HDPictureBrowse2.class);
			launchIntent.putStringArrayListExtra(
					"picture",
					resourceList);
			launchIntent.putExtra("blogId",
					resource.blogId);
			startActivityForResult(launchIntent,
					5);
		}
			break;
		// Here the tag is the whole post, set by TextModeAdapter, so every picture url of the post
		// is sent.
		case R.id.iv_picture: {
			BlogInfo blog = (BlogInfo) view.getTag();
			ArrayList<String> resourceList = new ArrayList<String>();
			for (BlogPictureResource res : blog.getBlogPictureResources()) {
				resourceList.add(res.url);
			}

			Intent launchIntent = new Intent(appContext,
					HDPictureBrowse2.class);
			launchIntent.putStringArrayListExtra(
					"picture", resourceList);
			launchIntent.putExtra("blogId",
					blog.getBlogId());
			startActivityForResult(launchIntent,
					5);
		}
			break;
		case R.id.iv_home_profile:
			familyPopup.show();
			break;
		}
	}

	/**
	 * Page counter for SEARCH and DATE_lOCATION requests. onRefresh resets it to 0 and each
	 * request pre-increments it, so a refresh asks for page 1 and each following footer load asks
	 * for pages 2, 3 and so on.
	 */
	private int pageIndex;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 0;
		if (currentMode == DynamicMode.SEARCH) {
			ApiClient.getInstance().getFamilyBlog(
					Prefs.getInt("key_family_id", 0),
					++pageIndex, searchInput.getText().toString(), createPullCallback(LoadMode.PULL));
		} else if (currentMode == DynamicMode.DATE_lOCATION) {
			// The since value is the string onDateSet stored as the button's tag.
			String since = (String) dateFilterButton.getTag();
			ApiClient.getInstance().getFamilyBlogSince(
					Prefs.getInt("key_family_id", 0), ++pageIndex,
                    since, createPullCallback(LoadMode.PULL));
        } else {
			// Other modes ask for a block anchored at id 0 in POSITION direction.
			// createRefreshCallback picks the callback type by mode.
			ApiClient.getInstance().getFamilyBlogBlock(
					Prefs.getInt("key_family_id", 0), 0, currentMode,
					BlogDirection.POSITION, createRefreshCallback(LoadMode.PULL));
		}
	}

	@Override
	public void onFooterViewRefresh() {
		if (currentMode == DynamicMode.SEARCH) {
			ApiClient.getInstance().getFamilyBlog(
					Prefs.getInt("key_family_id", 0),
					++pageIndex, searchInput.getText().toString(), createPullCallback(LoadMode.SCROLL_DOWN));
        } else if (currentMode == DynamicMode.DATE_lOCATION) {
            String since = (String) dateFilterButton.getTag();
            ApiClient.getInstance().getFamilyBlogSince(
					Prefs.getInt("key_family_id", 0), ++pageIndex,
                    since, createPullCallback(LoadMode.SCROLL_DOWN));
		} else {
			// Loading more in block modes anchors on the last blog id of the adapter for the
			// current mode, in DOWN direction.
			ApiClient.getInstance().getFamilyBlogBlock(
					Prefs.getInt("key_family_id", 0),
					getEdgeBlogId(BlogDirection.DOWN), currentMode,
					BlogDirection.DOWN, createRefreshCallback(LoadMode.SCROLL_DOWN));
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Unlike onRefresh, this path does not reset pageIndex, so a retry in paged modes asks for
		// the next page number.
		if (currentMode == DynamicMode.SEARCH) {
			ApiClient.getInstance().getFamilyBlog(
					Prefs.getInt("key_family_id", 0),
					++pageIndex, searchInput.getText().toString(), createPullCallback(LoadMode.PULL));
        } else if (currentMode == DynamicMode.DATE_lOCATION) {
            String since = (String) dateFilterButton.getTag();
            ApiClient.getInstance().getFamilyBlogSince(
                    Prefs.getInt("key_family_id", 0), ++pageIndex,
                    since, createPullCallback(LoadMode.PULL));
		} else {
			// Anchors on the first blog id. At the first call from initViews both adapters are
			// empty, so the id is 0 and the request matches a plain refresh.
			ApiClient.getInstance().getFamilyBlogBlock(
					Prefs.getInt("key_family_id", 0),
					getEdgeBlogId(BlogDirection.UP), currentMode,
					BlogDirection.POSITION, createRefreshCallback(LoadMode.PULL));
		}
	}

	/**
	 * HomeListCallback gets the fragment and whether the load was a pull or a scroll down.
	 */
	private BlogListCallback createPullCallback(LoadMode mode) {
		return new HomeListCallback(this, mode);
	}

	/**
	 * ids may be empty. createRefreshCallback passes none, and onActivityResult passes the viewed
	 * blogId.
	 */
	private BlogListCallback createPullCallbackForIds(LoadMode mode, int... ids) {
		return new ListRefreshCallback(this, mode, ids);
	}

	/**
	 * Returns the blog id at the top (UP) or bottom (DOWN) of the adapter for the current mode, or
	 * 0 when that adapter is empty or the direction is POSITION. For example, items with ids 40,
	 * 38, 35 give 40 for UP and 35 for DOWN.
	 */
	private int getEdgeBlogId(BlogDirection direction) {
		ViewHolderListAdapter dataAdapter = null;
		// IMAGE_TEXT, PICTURE_LOCATION and SEARCH read textModeAdapter, and every other mode reads
		// imageModeAdapter.
		if ((currentMode == DynamicMode.IMAGE_TEXT)
				|| (currentMode == DynamicMode.PICTURE_LOCATION)
				|| (currentMode == DynamicMode.SEARCH)) {
			dataAdapter = textModeAdapter;
		} else {
			dataAdapter = imageModeAdapter;
		}

		int blogId = 0;
		switch (direction) {
		case DOWN:
			blogId = dataAdapter.getCount() > 0 ? ((BlogInfo) dataAdapter
					.getItem(dataAdapter.getCount() - 1)).getBlogId() : 0;
			break;
		case UP:
			blogId = dataAdapter.getCount() > 0 ? ((BlogInfo) dataAdapter
					.getItem(0)).getBlogId() : 0;
			break;
		default:
			break;
		}
		return blogId;
	}

	/**
	 * Only PICTURE_LOCATION uses ListRefreshCallback, here with no ids; every other mode uses
	 * HomeListCallback.
	 */
	private BlogListCallback createRefreshCallback(LoadMode loadMode) {
		if (currentMode == DynamicMode.PICTURE_LOCATION) {
			return createPullCallbackForIds(loadMode);
		} else {
			return createPullCallback(loadMode);
		}
	}

	/**
	 * Its text is the query sent by all three load methods in SEARCH mode.
	 */
	EditText searchInput;

	View searchLayout;

	/**
	 * monthOfYear is zero-based, so one is added. Fields are not zero-padded, so a single-digit
	 * month or day gives a one-character field.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		currentMode = DynamicMode.DATE_lOCATION;
		dateFilterButton.setImageResource(R.drawable.ic_only_date_selected);
		dateFilterButton.setTag(year + "-" + (monthOfYear + 1) + "-"
				+ dayOfMonth);
		reloadList();
	}

	private ViewHolderListAdapter createTextModeAdapter() {
		return new TextModeAdapter(this, appContext,
				R.layout.dynamic_image_text_mode_item,
				new ArrayList<BlogInfo>());
	}

	private ViewHolderListAdapter createImageModeAdapter() {
		return new ImageModeAdapter(this, appContext,
				R.layout.dynamic_image_mode_item, new ArrayList<BlogInfo>());
	}

	/**
	 * ImageModeAdapter uses this for each post's picture grid. It starts empty and is refilled at
	 * every bind.
	 */
	ViewHolderListAdapter createThumbsAdapter() {
		return new PictureThumbnailAdapter(this, appContext,
				R.layout.dynamic_image_mode_thumbs,
				new ArrayList<BlogPictureResource>());
	}
	
	/**
	 * TextModeAdapter uses this one. It shares the thumbs layout with createThumbsAdapter but is a
	 * fixed-size adapter type.
	 */
	ViewHolderListAdapter createPictureGridAdapter() {
		return new PictureThumbnailFixedAdapter(this, appContext,
				R.layout.dynamic_image_mode_thumbs,
				new ArrayList<BlogPictureResource>());
	}

	private void initViews(LayoutInflater inflater) {
		appContext = getActivity().getApplicationContext();
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Both modes start as IMAGE_TEXT, so restoreLastMode before any switch keeps the default
		// feed.
		lastMode = currentMode = DynamicMode.IMAGE_TEXT;
		// Three quarters of the screen width, truncated by the cast; a 1080 px wide screen gives
		// 810.
		thumbWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);

		textModeAdapter = createTextModeAdapter();
		imageModeAdapter = createImageModeAdapter();
		currentAdapter = textModeAdapter;

		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date. Calendar.MONTH is zero-based, like the month
		// DatePickerDialog expects.
		datePicker = new CarthamiDatePickerDialog(getActivity(), this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.setTitle("按时间查看");

		rootView.findViewById(R.id.iv_home_profile).setOnClickListener(this);
		pictureFilterButton = (ImageView) rootView
				.findViewById(R.id.iv_only_picture);
		pictureFilterButton.setOnClickListener(this);
		searchFilterButton = (ImageView) rootView
				.findViewById(R.id.iv_only_search);
		searchFilterButton.setOnClickListener(this);
		dateFilterButton = (ImageView) rootView.findViewById(R.id.iv_only_date);
		dateFilterButton.setOnClickListener(this);
		postButton = (ImageView) rootView.findViewById(R.id.iv_post);
		postButton.setOnClickListener(this);

		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		// The title takes the name of the first family whose id matches the stored one; with no
		// match the title is left as laid out.
		for (FamilyInfo familyInfo : AccountManager.getInstance()
				.getUserInfo().getFamilyInfos()) {
			if (familyInfo.getFamilyId() == Prefs.getInt(
					"key_family_id", 0)) {
				titleView.setText(familyInfo.getFamilyName());
				break;
			}
		}

		familyPopup = (ChooseFamilyPopup) inflater.inflate(
				R.layout.choose_family_popup, null);
		familyPopup.setOnChooseFamilyListener(this);
		loadingCover = (LoadingCover) rootView
				.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
		footerView.setOnFooterViewRefreshListener(this);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		// footerView receives the list's scroll events and is also added as the list footer, and
		// it calls onFooterViewRefresh back.
		listView.setOnScrollListener(footerView);
		listView.getRefreshableView().addFooterView(footerView);
		listView.setAdapter(textModeAdapter);

		searchLayout = rootView.findViewById(R.id.layout_search);
		searchInput = (EditText) rootView.findViewById(R.id.et_search);
		searchInput.setOnKeyListener(new SearchKeyListener(this));

		// The first load runs at the end, once every view, adapter and mode it reads is set.
		onLoadingCoverRefresh();
	}

	/**
	 * Sets currentMode back to lastMode and restores the filter button images. It starts no
	 * reload, and only the SEARCH branch touches the search box, making it visible.
	 */
	void restoreLastMode() {
		if (lastMode == DynamicMode.IMAGE_TEXT) {
			currentMode = lastMode;

			pictureFilterButton
					.setImageResource(R.drawable.ic_only_picture_selector);
			dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
			searchFilterButton
					.setImageResource(R.drawable.ic_only_search_selector);
		} else if (lastMode == DynamicMode.IMAGE) {
			currentMode = lastMode;

			pictureFilterButton
					.setImageResource(R.drawable.ic_only_picture_selected);
			dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
			searchFilterButton
					.setImageResource(R.drawable.ic_only_search_selector);
		} else if (lastMode == DynamicMode.SEARCH) {
			currentMode = lastMode;

			searchLayout.setVisibility(View.VISIBLE);

			searchFilterButton
					.setImageResource(R.drawable.ic_only_search_selected);
			dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
			pictureFilterButton
					.setImageResource(R.drawable.ic_only_picture_selector);
		} else if (lastMode == DynamicMode.DATE_lOCATION) {
			currentMode = lastMode;

			dateFilterButton.setImageResource(R.drawable.ic_only_date_selected);
			searchFilterButton
					.setImageResource(R.drawable.ic_only_search_selector);
			pictureFilterButton
					.setImageResource(R.drawable.ic_only_picture_selector);
		} else {
			currentMode = lastMode;

			pictureFilterButton
					.setImageResource(R.drawable.ic_only_picture_selector);
			dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
			searchFilterButton
					.setImageResource(R.drawable.ic_only_search_selector);
		}
	}

	/**
	 * Shows the activity's loading dialog, then loads page 1 or the first block for the current
	 * mode through onRefresh.
	 */
	void reloadList() {
		BaseActivity activity = (BaseActivity) getActivity();
		activity.loadingDialog.show();
		onRefresh(listView);
	}

	@Override
	public void onChooseFamily(FamilyInfo familyInfo) {
		// The family id is stored before the refresh, because every request reads it from Prefs.
		Prefs.putInt("key_family_id", familyInfo.getFamilyId());
		titleView.setText(familyInfo.getFamilyName());

		lastMode = currentMode.obtainMode();
		// A family switch always returns to IMAGE_TEXT with all filters cleared, and setRefreshing
		// then triggers onRefresh.
		currentMode = DynamicMode.IMAGE_TEXT;
		searchLayout.setVisibility(View.GONE);
		pictureFilterButton
				.setImageResource(R.drawable.ic_only_picture_selector);
		searchFilterButton
				.setImageResource(R.drawable.ic_only_search_selector);
		dateFilterButton.setImageResource(R.drawable.ic_only_date_selector);
		listView.setRefreshing();
	}
}
