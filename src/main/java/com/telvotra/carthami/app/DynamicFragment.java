/*
 * Shows one tab of a family's blog feed inside the NewPlaza activity and reloads it in several
 * modes. The chosen family id is kept in Prefs under key_family_id, and every blog request here
 * reads it from there. Choosing a family, from the popup or from an event with id 12, rewrites
 * that id, switches back to IMAGE_TEXT, empties the list and reloads it. Pull-down, the footer and
 * the loading cover each pick a request by currentMode. SEARCH and DATE_lOCATION page by the page
 * counter, while other modes page by a blog id taken from the edge of the loaded rows. Picture
 * taps open HDPictureBrowse2 with request code 5, and the toolbar buttons open HomeModeResult or
 * the date dialog.
 */
package com.telvotra.carthami.app;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BlogDirection;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.CarthamiDatePickerDialog;
import com.telvotra.carthami.widget.ChooseFamilyPopup;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

/**
 * Family blog feed with image-text, image, search and date modes.
 */
public class DynamicFragment extends ScrollTabHolderFragment implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>,
        ChooseFamilyPopup.OnChooseFamilyListener, FooterView.OnFooterViewRefreshListener,
        LoadingCover.OnLoadingCoverRefreshListener, Observer {

    private static final String TAG = DynamicFragment.class.getSimpleName();

    /**
     * Tab index read from the "position" argument; it is passed to tabHolder on each scroll so the
     * holder can tell which tab moved.
     */
    private int position;

    /**
     * Inflated once and kept across view recreation; onCreateView returns this same instance
     * whenever it is non-null.
     */
    private View rootView;

    /**
     * headerView is the list's header, headerPlaceholder is the empty header that keeps space above it
     */
    private View headerView, headerPlaceholder;

    Context context;

    View searchLayout;

    DisplayMetrics displayMetrics;

    PullToRefreshListView listView;

    private int contentWidth;

    /**
     * Page counter used only by SEARCH and DATE_lOCATION requests. onRefresh resets it to 0 and
     * each request pre-increments it, so a pull asks for page 1 and a footer load after it asks
     * for page 2.
     */
    private int page;

    /**
     * this means current mode
     */
    DynamicMode currentMode;

    /**
     * mode saved before choosing another family, restored by restorePreviousFamily
     */
    private DynamicMode selectedMode;

    EditText searchEdit;

    ViewHolderListAdapter imageTextAdapter;

    ViewHolderListAdapter imageAdapter;

    ViewHolderListAdapter currentAdapter;

    ViewHolderListAdapter emptyAdapter;

    /**
     * Family id and name in effect before the last onChooseFamily; restorePreviousFamily writes
     * them back.
     */
    private int previousFamilyId;

    private String previousFamilyName;

    private String familyName;

    private ChooseFamilyPopup familyPopup;

    FooterView loadMoreFooter;

    /**
     * Opens on the date Calendar gives when the views are built; the user's choice arrives in
     * onDateSet.
     */
    private CarthamiDatePickerDialog datePickerDialog;

    ImageView pictureModeButton, searchModeButton, dateModeButton;

    /**
     * The tab index travels in the arguments bundle, which Android keeps when it re-creates the
     * fragment, and onCreate reads it back from there.
     */
    public static DynamicFragment newInstance(int position) {
        DynamicFragment f = new DynamicFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, TAG + " onCreate");
        position = getArguments().getInt("position");
        // Events with id 12 reach update; onDestroy removes the same subscription, so it lasts for
        // the fragment's whole life rather than just its view's.
        EventBus.getInstance().subscribe(12, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, TAG + " onCreateView");

        // The view tree and all listeners are built only on the first call; later calls reuse
        // rootView, so the loaded rows survive view recreation.
        if (rootView == null) {
            Logger.debug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_home2, container, false);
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
        Logger.debug(TAG, TAG + " onDestroy");
        EventBus.getInstance().unsubscribe(12, this);
    }

    @Override
    public void onDestroyView() {
        // rootView outlives the view hierarchy, so it must leave its old parent here, because a
        // View that still has a parent cannot be added to the next container when onCreateView
        // returns it again.
        super.onDestroyView();
        Logger.debug(TAG, TAG + " onDestroyView");
        // detach the cached root view from its parent
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.c.a.b.a(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.c.a.b.b(TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code that the launched activity sets, not on the request code.
        switch (resultCode) {
        case 2:
            // publishing a new blog
            // refresh view
            listView.setRefreshing();
            break;
        case 5:
            Logger.debug(TAG, "查看的blog " + data.getIntExtra("blogId", 0));

            // locate picture
            int blogId = data.getIntExtra("blogId", 0);
            Intent i = new Intent(context, HomeModeResult.class);
            i.putExtra("mode", DynamicMode.PICTURE_LOCATION.getValue());
            i.putExtra("title", "按图片定位");
            i.putExtra("blogId", blogId);
            startActivity(i);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Image-only browsing opens in a separate HomeModeResult screen and does not switch this
        // list's mode.
        case R.id.iv_only_picture: {
            Intent i = new Intent(context, HomeModeResult.class);
            i.putExtra("mode", DynamicMode.IMAGE.getValue());
            i.putExtra("title", "图片浏览");
            startActivity(i);
            break;
        }
        // choose family
        case R.id.iv_home_profile:
            familyPopup.show();
            break;

        // publish blog
        case R.id.iv_post:
            // Request code 2; the publish screen reports back through onActivityResult.
            startActivityForResult(new Intent(context, Topic.class), 2);
            break;

        // image thumbs
        case R.id.iv_thumb:
            // The tag here is a single picture resource, so only that one URL goes to the browser,
            // together with its blog id.
            BlogInfo.BlogPictureResource resource = (BlogInfo.BlogPictureResource) v.getTag();
            ArrayList<String> pictures = new ArrayList<String>();
            pictures.add(resource.url);
            Intent thumbIntent = new Intent(context, HDPictureBrowse2.class);
            thumbIntent.putStringArrayListExtra("picture", pictures);
            thumbIntent.putExtra("blogId", resource.blogId);
            startActivityForResult(thumbIntent, 5);
            break;

        // image-text mode picture
        case R.id.iv_picture:
            // The tag here is the whole BlogInfo, set by ImageTextModeAdapter.bindBlog, so every
            // picture of the blog goes to the browser.
            BlogInfo info = (BlogInfo) v.getTag();
            ArrayList<String> urls = new ArrayList<String>();
            for (BlogInfo.BlogPictureResource picture : info.getBlogPictureResources()) {
                urls.add(picture.url);
            }
            Intent intent = new Intent(context, HDPictureBrowse2.class);
            intent.putStringArrayListExtra("picture", urls);
            intent.putExtra("blogId", info.getBlogId());
            startActivityForResult(intent, 5);
            break;

        // toggle the search bar
        case R.id.iv_only_search: {
            // The keyboard is hidden only when the bar closes, since the search field inside it
            // may still have focus.
            if (searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
                AppUtils.hideKeyboard(getActivity());
            }
            break;
        }
        case R.id.iv_only_date:
            datePickerDialog.show();
            break;

        default:
            break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always starts over. Page returns to 0, so search and date requests ask for page
        // 1, and the normal request passes blog id 0 with POSITION instead of an edge id.
        page = 0;
        if (currentMode == DynamicMode.SEARCH) {
            // search mode
            ApiClient.getInstance().getFamilyBlog(Prefs.getInt("key_family_id", 0),
                    ++page,
                    searchEdit.getText().toString(),
                    createPullCallback(LoadMode.PULL));
        } else if (currentMode == DynamicMode.DATE_lOCATION) {
            // The date is read from the date button's tag, so the tag must hold a String or the
            // cast throws.
            ApiClient.getInstance().getFamilyBlogSince(Prefs.getInt("key_family_id", 0),
                    ++page,
                    (String) dateModeButton.getTag(),
                    createPullCallback(LoadMode.PULL));
        } else {
            // normal pull-down refresh
            ApiClient.getInstance().getFamilyBlogBlock(
                    Prefs.getInt("key_family_id", 0),
                    0,
                    currentMode,
                    BlogDirection.POSITION,
                    createModeCallback(LoadMode.PULL));
        }
    }

    @Override
    public void onFooterViewRefresh() {
        // Footer loads continue from the current state. Search and date modes take the next page,
        // and other modes ask for blogs after the last loaded row: if that row holds blog 71, the
        // request passes 71 with DOWN.
        if (currentMode == DynamicMode.SEARCH) {
            // search mode
            ApiClient.getInstance().getFamilyBlog(
                    Prefs.getInt("key_family_id", 0),
                    ++page,
                    searchEdit.getText().toString(),
                    createPullCallback(LoadMode.SCROLL_DOWN));
        } else if (currentMode == DynamicMode.DATE_lOCATION) {
            // date location mode
            ApiClient.getInstance().getFamilyBlogSince(Prefs.getInt("key_family_id", 0),
                    ++page,
                    (String) dateModeButton.getTag(),
                    createPullCallback(LoadMode.SCROLL_DOWN));
        } else {
            // normal scrolling down request
            ApiClient.getInstance().getFamilyBlogBlock(
                    Prefs.getInt("key_family_id", 0),
                    getEdgeBlogId(BlogDirection.DOWN),
                    currentMode,
                    BlogDirection.DOWN,
                    createModeCallback(LoadMode.SCROLL_DOWN));
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Runs for the first load and after a family change. It leaves page as it is. In other
        // modes it passes the first loaded row's id with POSITION, which is 0 when the list is
        // empty. Results are handled as a PULL.
        if (currentMode == DynamicMode.SEARCH) {
            // search mode
            ApiClient.getInstance().getFamilyBlog(
                    Prefs.getInt("key_family_id", 0),
                    ++page,
                    searchEdit.getText().toString(),
                    createPullCallback(LoadMode.PULL));
        } else if (currentMode == DynamicMode.DATE_lOCATION) {
            // date location mode
            ApiClient.getInstance().getFamilyBlogSince(Prefs.getInt("key_family_id", 0),
                    ++page,
                    (String) dateModeButton.getTag(),
                    createPullCallback(LoadMode.PULL));
        } else {
            // normal pull-down refresh
            ApiClient.getInstance().getFamilyBlogBlock(
                    Prefs.getInt("key_family_id", 0),
                    getEdgeBlogId(BlogDirection.UP),
                    currentMode,
                    BlogDirection.POSITION,
                    createModeCallback(LoadMode.PULL));
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Intent intent = new Intent(context, HomeModeResult.class);
        intent.putExtra("mode", DynamicMode.DATE_lOCATION.getValue());
        intent.putExtra("title", "按日期定位");
        // DatePicker months start at 0, so 1 is added: month index 2 and day 5 give year-3-5, with
        // no zero padding.
        intent.putExtra("date", year + "-" + (month + 1) + "-" + day);
        startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only events whose what is 12 are acted on. Their payload must be a FamilyInfo, and they
        // take the same path as a choice made in the popup.
        EventBus.Event event = (EventBus.Event) data;
        switch (event.what) {
        case 12:
            onChooseFamily((FamilyInfo) event.payload);
            break;
        }
    }

    private ViewHolderListAdapter createImageTextAdapter() {
        // Each adapter starts with its own empty list and keeps this fragment, which
        // ImageTextModeAdapter uses for the context and for making thumbnail adapters.
        return new ImageTextModeAdapter(this, context, R.layout.dynamic_image_text_mode_item, new ArrayList<Object>());
    }

    private ViewHolderListAdapter createImageAdapter() {
        return new DynamicImageModeAdapter(this, context, R.layout.dynamic_image_mode_item, new ArrayList<Object>());
    }

    /**
     * create image thumbs gridview adapter
     */
    final ViewHolderListAdapter createBlogThumbsAdapter() {
        return new BlogPictureAdapter(this, context, R.layout.dynamic_image_mode_thumbs, new ArrayList<BlogInfo.BlogPictureResource>());
    }

    /**
     * create image thumbs gridview adapter
     */
    final ViewHolderListAdapter createPictureThumbsAdapter() {
        // ImageTextModeAdapter calls this only when a row's GridView has no adapter yet, and
        // reuses the result on later binds.
        return new BlogPictureGridAdapter(this, context, R.layout.dynamic_image_mode_thumbs, new ArrayList<BlogInfo.BlogPictureResource>());
    }

    private ViewHolderListAdapter createEmptyAdapter() {
        return new BlogInfoAdapter(this, context, R.layout.listview_empty_view, new ArrayList<BlogInfo>());
    }

    private void initViews(LayoutInflater inflater) {
        // The application context, not the activity, is what the adapters and intents here use.
        context = getActivity().getApplicationContext();

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // init variables
        selectedMode = currentMode = DynamicMode.IMAGE_TEXT;
        // Three quarters of the screen width, e.g. 1080 pixels gives 810.
        contentWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        imageTextAdapter = createImageTextAdapter();
        imageAdapter = createImageAdapter();
        currentAdapter = imageTextAdapter;
        emptyAdapter = createEmptyAdapter();
        emptyAdapter.add(null);

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new CarthamiDatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("按日期定位");

        // find out the initial family
        for (FamilyInfo familyInfo : AccountManager.getInstance().getUserInfo().getFamilyInfos()) {
            if (familyInfo.getFamilyId() == Prefs.getInt("key_family_id", 0)) {
                familyName = familyInfo.getFamilyName();
                ((NewPlaza) getActivity()).setFamilyName(familyName);
                break;
            }
        }

        familyPopup = (ChooseFamilyPopup) inflater.inflate(R.layout.choose_family_popup, null);
        familyPopup.setOnChooseFamilyListener(this);
        loadMoreFooter = (FooterView) inflater.inflate(R.layout.footer_view, null);
        loadMoreFooter.setOnFooterViewRefreshListener(this);

        // init header view
        headerView = inflater.inflate(R.layout.fragment_home_header, null);
        // INVISIBLE keeps the header's space in the list while drawing nothing.
        headerView.setVisibility(View.INVISIBLE);

        // find elements
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        // Headers and footers are added before setAdapter, which older Android ListViews require.
        listView.getRefreshableView().addFooterView(loadMoreFooter);

        // add header size placeholder
        headerPlaceholder = inflater.inflate(R.layout.view_header_placeholder, listView.getRefreshableView(), false);
        // The placeholder is added first, so it is the topmost row and headerView sits below it.
        listView.getRefreshableView().addHeaderView(headerPlaceholder);
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(imageTextAdapter);
        checkIsneedAddFooterView(listView.getRefreshableView(), footerView);

        // register listeners
        pictureModeButton = ((NewPlaza) getActivity()).toolsBar.pictureView;
        // The mode buttons, search bar and search field belong to the activity's toolbar, not to
        // rootView; this fragment becomes the buttons' click listener.
        pictureModeButton.setOnClickListener(this);
        searchModeButton = ((NewPlaza) getActivity()).toolsBar.searchView;
        searchModeButton.setOnClickListener(this);
        dateModeButton = ((NewPlaza) getActivity()).toolsBar.dateView;
        dateModeButton.setOnClickListener(this);
        searchLayout = ((NewPlaza) getActivity()).toolsBar.searchLayout;
        searchEdit = ((NewPlaza) getActivity()).toolsBar.searchEdit;
        searchEdit.setOnKeyListener(new SearchResultKeyListener(this));

        rootView.findViewById(R.id.iv_post).setOnClickListener(this);

        // Initial load: the list is still empty, so in IMAGE_TEXT mode the request goes out with
        // blog id 0.
        onLoadingCoverRefresh();
    }

    private BlogListCallback createPullCallback(LoadMode mode) {
        return new DynamicListCallback(this, mode);
    }

    /**
     * create a callback for picture location mode that carries the given blog ids
     */
    private BlogListCallback createCallbackWithIds(LoadMode mode, int... blogIds) {
        // When no ids are passed, as from createModeCallback, blogIds is an empty array.
        return new ImageTextListCallback(this, mode, blogIds);
    }

    /**
     * Picks the adapter that holds the current mode's rows: IMAGE_TEXT, PICTURE_LOCATION and
     * SEARCH read imageTextAdapter, and other modes read imageAdapter. DOWN gives the last row's
     * blog id and UP the first row's. An empty adapter, or any other direction, gives 0. Rows must
     * be BlogInfo for the cast to hold.
     */
    private int getEdgeBlogId(BlogDirection direction) {
        ViewHolderListAdapter edgeAdapter;
        if (currentMode == DynamicMode.IMAGE_TEXT || currentMode == DynamicMode.PICTURE_LOCATION ||
                currentMode == DynamicMode.SEARCH) {
            edgeAdapter = imageTextAdapter;
        } else {
            edgeAdapter = imageAdapter;
        }

        int result = 0;
        switch (direction) {
        case DOWN:
            result = edgeAdapter.getCount() > 0 ? ((BlogInfo) edgeAdapter.getItem(edgeAdapter.getCount() - 1))
                    .getBlogId() : 0;
            break;
        case UP:
            result = edgeAdapter.getCount() > 0 ? ((BlogInfo) edgeAdapter.getItem(0)).getBlogId() : 0;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * PICTURE_LOCATION gets the id-carrying callback, here with no ids; every other mode gets the
     * plain list callback.
     */
    private BlogListCallback createModeCallback(LoadMode mode) {
        if (currentMode == DynamicMode.PICTURE_LOCATION) {
            return createCallbackWithIds(mode);
        } else {
            return createPullCallback(mode);
        }
    }

    /**
     * Reverses onChooseFamily's bookkeeping. It puts the previous family id back in Prefs and its
     * name in NewPlaza. It then sets currentMode to the saved mode, gives that mode's toolbar
     * button its selected image and gives the others their selector image. Only SEARCH also
     * reopens the search bar.
     */
    final void restorePreviousFamily() {
        familyName = previousFamilyName;
        Prefs.putInt("key_family_id", previousFamilyId);
        ((NewPlaza) getActivity()).setFamilyName(familyName);
        if (selectedMode == DynamicMode.IMAGE_TEXT) {
            currentMode = selectedMode;
            pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
            dateModeButton.setImageResource(R.drawable.ic_only_date_selector);
            searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
        } else if (selectedMode == DynamicMode.IMAGE) {
            currentMode = selectedMode;
            pictureModeButton.setImageResource(R.drawable.ic_only_picture_selected);
            dateModeButton.setImageResource(R.drawable.ic_only_date_selector);
            searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
        } else if (selectedMode == DynamicMode.SEARCH) {
            currentMode = selectedMode;
            searchLayout.setVisibility(View.VISIBLE);
            searchModeButton.setImageResource(R.drawable.ic_only_search_selected);
            dateModeButton.setImageResource(R.drawable.ic_only_date_selector);
            pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
        } else if (selectedMode == DynamicMode.DATE_lOCATION) {
            currentMode = selectedMode;
            dateModeButton.setImageResource(R.drawable.ic_only_date_selected);
            searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
            pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
        } else {
            // Any other saved mode, such as PICTURE_LOCATION, leaves all three buttons unselected.
            currentMode = selectedMode;
            pictureModeButton.setImageResource(R.drawable.ic_only_picture_selector);
            dateModeButton.setImageResource(R.drawable.ic_only_date_selector);
            searchModeButton.setImageResource(R.drawable.ic_only_search_selector);
        }
    }

    @Override
    public void onChooseFamily(FamilyInfo familyInfo) {
        // mark family name
        previousFamilyId = Prefs.getInt("key_family_id", 0);
        previousFamilyName = familyName;
        familyName = familyInfo.getFamilyName();
        selectedMode = currentMode.obtainMode();

        // save family
        Prefs.putInt("key_family_id", familyInfo.getFamilyId());
        ((NewPlaza) getActivity()).setFamilyName(familyInfo.getFamilyName());
        // IMAGE_TEXT makes getEdgeBlogId read imageTextAdapter; once that adapter is emptied,
        // onLoadingCoverRefresh passes blog id 0 with POSITION.
        currentMode = DynamicMode.IMAGE_TEXT;
        // The previous family's rows go, so that the reload starts from the newest blog.
        imageTextAdapter.clear();
        onLoadingCoverRefresh();
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Aligns row 2 at the given offset from the top. With an offset of 0 and the list already
        // at row 2 or below, the list is left alone so it is not pulled back up.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        loadMoreFooter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolls are forwarded only while tabHolder is set, tagged with this tab's position.
        if (tabHolder != null) {
            tabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
        }
    }
}
