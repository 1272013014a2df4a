/*
 * Lists family blog entries for one DynamicMode, read from the intent's "mode" extra, and fetches
 * them through ApiClient using the family id stored in Prefs under "key_family_id". The first load
 * and pull-to-refresh both go through onLoadingCoverRefresh, and reaching the footer runs
 * onFooterViewRefresh for the next block. SEARCH and DATE_lOCATION page by pageNumber; the other
 * modes page by a blog id anchor from getPagingBlogId, sent with BlogDirection POSITION or DOWN.
 * Results go to HomeModeListCallback or HomeBlogListCallback, which receive this activity and the
 * LoadMode. Result code 5 from a picture browser switches the mode to PICTURE_LOCATION and reloads
 * around the blog id it returns.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.BlogDirection;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.FooterView;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;

public class HomeModeResult extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {

    private static final String TAG = HomeModeResult.class.getSimpleName();
    /**
     * Starts from the intent but can change to PICTURE_LOCATION in onActivityResult, which changes
     * both the adapter and the paging used from then on.
     */
    DynamicMode dynamicMode;
    /**
     * Last page number asked for in SEARCH and DATE_lOCATION; each request pre-increments it, so a
     * reset to 0 makes the next request ask for page 1.
     */
    private int pageNumber;
    DisplayMetrics displayMetrics;
    private LayoutInflater inflater;
    ViewHolderListAdapter imageTextAdapter;
    ViewHolderListAdapter imageAdapter;
    private NavigationBar navigationBar;
    FooterView footerView;
    LoadingCover loadingCover;
    PullToRefreshListView pullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mode_result);
        dynamicMode = parseDynamicMode();
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's metrics.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inflater = getLayoutInflater();
        imageTextAdapter = createImageTextAdapter();
        imageAdapter = createImageAdapter();
        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle(getIntent().getStringExtra("title"));
        // Inflated with no parent, since it is added as a list footer below.
        footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
        footerView.setOnFooterViewRefreshListener(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setOnRefreshListener(this);
        // The footer is both the scroll listener and the list footer, and it calls back through
        // the listener set on it above.
        pullToRefreshListView.setOnScrollListener(footerView);
        pullToRefreshListView.getRefreshableView().addFooterView(footerView);
        // The four modes named here use imageTextAdapter; IMAGE, TEXT and any other mode use
        // imageAdapter.
        if (dynamicMode == DynamicMode.IMAGE_TEXT || dynamicMode == DynamicMode.SEARCH
                || dynamicMode == DynamicMode.DATE_lOCATION || dynamicMode == DynamicMode.PICTURE_LOCATION)
            pullToRefreshListView.setAdapter(imageTextAdapter);
        else {
            pullToRefreshListView.setAdapter(imageAdapter);
        }
        // The first load takes the same path as a refresh.
        onLoadingCoverRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 is handled, and it expects data to be non-null and carry "blogId".
        switch (resultCode) {
        case 5:
            // the picture browser returned a blog: reload the list positioned at that blog
            Logger.log(TAG, "查看的blog " + data.getIntExtra("blogId", 0));
            navigationBar.setTitle("按图片定位");
            // PICTURE_LOCATION is shown with the image-text adapter, so an IMAGE or TEXT list is
            // swapped before the mode changes.
            if (dynamicMode == DynamicMode.IMAGE || dynamicMode == DynamicMode.TEXT) {
                pullToRefreshListView.setAdapter(imageTextAdapter);
            }
            int blogId = data.getIntExtra("blogId", 0);
            // The mode changes before the request because dynamicMode is sent with it, and the
            // paging from here on follows PICTURE_LOCATION.
            dynamicMode = DynamicMode.PICTURE_LOCATION;
            // loadingDialog comes from BaseActivity and is shown while the block is fetched.
            loadingDialog.show();
            ApiClient.getInstance().getFamilyBlogBlock(Prefs.getInt("key_family_id", 0), blogId, dynamicMode,
                    BlogDirection.POSITION, createPullCallbackForBlogs(LoadMode.PULL, blogId));
            break;
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Also runs for pull-to-refresh. SEARCH and DATE_lOCATION page by number; the other modes
        // page by a blog id anchor. A load from here replaces the list, so it asks for page 1 again.
        pageNumber = 0;
        // With pageNumber just reset, the pre-increment sends page 1.
        if (dynamicMode == DynamicMode.SEARCH) {
            ApiClient.getInstance().getFamilyBlog(Prefs.getInt("key_family_id", 0), ++pageNumber,
                    getIntent().getStringExtra("keyword"), createPullCallback(LoadMode.PULL));
        } else if (dynamicMode == DynamicMode.DATE_lOCATION) {
            ApiClient.getInstance().getFamilyBlogSince(Prefs.getInt("key_family_id", 0), ++pageNumber,
                    getIntent().getStringExtra("date"), createPullCallback(LoadMode.PULL));
        } else {
            // For PICTURE_LOCATION the anchor is the intent's "blogId", including after
            // onActivityResult has switched the mode, so a later refresh uses that extra and not
            // the id the browser returned; the other modes send 0.
            ApiClient.getInstance().getFamilyBlogBlock(Prefs.getInt("key_family_id", 0), getPagingBlogId(LoadMode.PULL),
                    dynamicMode, BlogDirection.POSITION, createPositionCallback(LoadMode.PULL));
        }
    }

    @Override
    public void onFooterViewRefresh() {
        if (dynamicMode == DynamicMode.SEARCH) {
            // After the first load pageNumber is 1, so the footer asks for page 2, then 3.
            ApiClient.getInstance().getFamilyBlog(Prefs.getInt("key_family_id", 0), ++pageNumber,
                    getIntent().getStringExtra("keyword"), createPullCallback(LoadMode.SCROLL_DOWN));
        } else if (dynamicMode == DynamicMode.DATE_lOCATION) {
            ApiClient.getInstance().getFamilyBlogSince(Prefs.getInt("key_family_id", 0), ++pageNumber,
                    getIntent().getStringExtra("date"), createPullCallback(LoadMode.SCROLL_DOWN));
        } else {
            // Asks for the block below the last blog currently in the adapter.
            ApiClient.getInstance().getFamilyBlogBlock(Prefs.getInt("key_family_id", 0),
                    getPagingBlogId(LoadMode.SCROLL_DOWN), dynamicMode, BlogDirection.DOWN,
                    createPositionCallback(LoadMode.SCROLL_DOWN));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // onLoadingCoverRefresh resets pageNumber as well, so a pull always restarts from page 1.
        pageNumber = 0;
        onLoadingCoverRefresh();
    }

    private ViewHolderListAdapter createImageTextAdapter() {
        return new BlogAdapter(this, getApplicationContext(), R.layout.dynamic_image_text_mode_item,
                new ArrayList());
    }

    private ViewHolderListAdapter createImageAdapter() {
        return new DateBlogAdapter(this, getApplicationContext(), R.layout.dynamic_image_mode_item, new ArrayList());
    }

    final ViewHolderListAdapter createGridThumbsAdapter() {
        return new PictureThumbAdapter(this, getApplicationContext(), R.layout.dynamic_image_mode_thumbs,
                new ArrayList());
    }

    final ViewHolderListAdapter createListThumbsAdapter() {
        return new PlainThumbAdapter(this, getApplicationContext(), R.layout.dynamic_image_mode_thumbs,
                new ArrayList());
    }

    private BlogListCallback createPullCallback(LoadMode loadMode) {
        return new HomeModeListCallback(this, loadMode);
    }

    /**
     * Any ints given are passed as they are to HomeBlogListCallback; createPositionCallback passes
     * none.
     */
    private BlogListCallback createPullCallbackForBlogs(LoadMode loadMode, int... params) {
        return new HomeBlogListCallback(this, loadMode, params);
    }

    /**
     * PULL returns the intent's "blogId" for PICTURE_LOCATION and 0 otherwise; SCROLL_DOWN returns
     * the id of the adapter's last item, or 0 when the list is empty.
     */
    private int getPagingBlogId(LoadMode loadMode) {
        int blogId = 0;
        // DATE_lOCATION is left out here, but that mode pages by number and never calls this
        // method.
        ViewHolderListAdapter adapter = (dynamicMode == DynamicMode.IMAGE_TEXT || dynamicMode == DynamicMode.PICTURE_LOCATION || dynamicMode == DynamicMode.SEARCH) ? imageTextAdapter
                : imageAdapter;
        switch (loadMode) {
        case PULL:
            if (dynamicMode == DynamicMode.PICTURE_LOCATION) {
                blogId = getIntent().getIntExtra("blogId", 0);
            }
            break;
        case SCROLL_DOWN:
            // With 20 items loaded, this reads item 19's blog id as the anchor for the DOWN
            // request.
            blogId = adapter.getCount() > 0 ? ((BlogInfo) adapter.getItem(adapter.getCount() - 1)).getBlogId() : 0;
            break;
        }
        return blogId;
    }

    private DynamicMode parseDynamicMode() {
        // A missing extra falls back to IMAGE_TEXT, and so does any value that matches none of the
        // six modes below.
        int typeValue = getIntent().getIntExtra("mode", DynamicMode.IMAGE_TEXT.getValue());
        return typeValue == DynamicMode.DATE_lOCATION.getValue() ? DynamicMode.DATE_lOCATION
                : typeValue == DynamicMode.IMAGE.getValue() ? DynamicMode.IMAGE : typeValue == DynamicMode.IMAGE_TEXT
                        .getValue() ? DynamicMode.IMAGE_TEXT
                        : typeValue == DynamicMode.PICTURE_LOCATION.getValue() ? DynamicMode.PICTURE_LOCATION
                                : typeValue == DynamicMode.SEARCH.getValue() ? DynamicMode.SEARCH
                                        : typeValue == DynamicMode.TEXT.getValue() ? DynamicMode.TEXT
                                                : DynamicMode.IMAGE_TEXT;
    }

    /**
     * PICTURE_LOCATION results go to HomeBlogListCallback with no extra params; all other modes
     * use HomeModeListCallback.
     */
    private BlogListCallback createPositionCallback(LoadMode loadMode) {
        return dynamicMode == DynamicMode.PICTURE_LOCATION ? createPullCallbackForBlogs(loadMode)
                : createPullCallback(loadMode);
    }
}
