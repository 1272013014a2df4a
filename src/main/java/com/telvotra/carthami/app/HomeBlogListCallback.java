/*
 * Loads a page of blogs into HomeModeResult's list and keeps its pull-to-refresh header, its
 * load-more footer, the loading cover and the spinner in step with the request's outcome. The
 * LoadMode given to the constructor is read back as the inherited mode field and decides whether
 * the list is replaced or extended. Failure callbacks end a running pull with refreshFailed. A
 * rejection is treated as having nothing more, so further loading is disabled. A pull also scrolls
 * to the blog whose id arrived in the intent.
 */
package com.telvotra.carthami.app;

import android.widget.ListView;

import com.telvotra.carthami.callback.BlogListWithArgsCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.ToastUtil;

import java.util.List;

/**
 * 专门为{@link HomeModeResult}设置的博客列表回调.
 */
class HomeBlogListCallback extends BlogListWithArgsCallback {
    final HomeModeResult homeModeResult;

    /**
     * The args are passed on unchanged to BlogListWithArgsCallback; only mode is read later, in
     * onBlogsLoaded.
     */
    HomeBlogListCallback(HomeModeResult homeModeResult, LoadMode mode, int... args) {
        super(mode, args);
        this.homeModeResult = homeModeResult;
    }


    @Override
    public void onError() {
        homeModeResult.loadingDialog.dismiss();

        // The header is reset only while a pull refresh is still showing; otherwise it is left
        // alone.
        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
        }
    }

    @Override
    public void onSessionInvalid() {
        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
        }

        homeModeResult.loadingDialog.dismiss();
        homeModeResult.offlineDialog.show();
    }

    @Override
    public void onCancel() {
        homeModeResult.loadingDialog.dismiss();

        ToastUtil.showToast(homeModeResult.getApplicationContext(), "无法检测到可用网络");

        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
        }
    }

    @Override
    public void onRejected() {
        homeModeResult.loadingDialog.dismiss();
        // A rejection shows the "nothing" state on both the cover and the footer and switches
        // load-more off, but it reports the pull header as a success, not a failure.
        homeModeResult.loadingCover.onRefreshNothing();

        homeModeResult.footerView.setRefreshable(false);

        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshSuccess();
        }


        homeModeResult.footerView.onRefreshNothing();
    }

    @Override
    public void onBlogsLoaded(List<BlogInfo> result) {
        // A pull replaces the list, so the adapter is emptied before the new page is appended; any
        // other mode appends to what is already shown.
        if (mode == LoadMode.PULL) {
            homeModeResult.imageTextAdapter.clear();
        }

        homeModeResult.imageTextAdapter.addAll(result);

        // 设置选中的位置
        if (mode == LoadMode.PULL) {
            // Searches only the page just loaded for the "blogId" intent extra (0 if absent) and
            // selects the first match; if nothing matches, the list position is left unchanged.
            for (int i = 0; i < result.size(); i++) {
                BlogInfo blogInfo = result.get(i);
                if (homeModeResult.getIntent().getIntExtra("blogId", 0) == blogInfo.getBlogId()) {
                    ListView listView = homeModeResult.pullToRefreshListView.getRefreshableView();
                    listView.setSelection(i);
                    break;
                }
            }
        }

        // A page shorter than 15 is taken as the last one. For example, 9 items complete the
        // footer and stop load-more, while exactly 15 items keep load-more enabled.
        if (result.size() < 15) {
            homeModeResult.footerView.onRefreshComplete();
            homeModeResult.footerView.setRefreshable(false);
        } else {
            homeModeResult.footerView.onRefreshSuccess();
            homeModeResult.footerView.setRefreshable(true);

        }

        // 在拉取的时候结束, 加载更多就结束了
        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshSuccess();
        }

        homeModeResult.loadingDialog.dismiss();

        // The cover reports success only after the adapter, footer, header and spinner are all
        // settled.
        homeModeResult.loadingCover.onRefreshSuccess();
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        homeModeResult.loadingDialog.dismiss();
        ToastUtil.showToast(homeModeResult.getApplicationContext(), errorMessage);
        if (homeModeResult.pullToRefreshListView.isRefreshing()) {
            homeModeResult.pullToRefreshListView.getLoadingLayoutProxy().refreshFailed();
        }
    }
}
