/*
 * Shows full-size pictures from the URL list in the intent's "picture" extra in a ViewPager, with
 * a row of tappable thumbnails kept in step with the current page. Each page is a PictureFragment
 * that holds only an index; its view is an ImageView built ahead of time by the activity and kept
 * in pictureViews, so URL, page view, fragment and thumbnail tag all share the same index.
 * populateViews builds all three per URL after the adapter is attached. Swipes reach
 * highlightThumb through onPageSelected, and thumbnail taps reach it through onClick. The reply
 * menu item finishes the activity with result code 5 and the "blogId" it was started with.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class HDPictureBrowse extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String TAG = HDPictureBrowse.class.getSimpleName();

    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private LinearLayout thumbsLayout;

    private FragmentAdapter pagerAdapter;

    private DisplayImageOptions displayOptions;

    /**
     * Must be present in the intent, because populateViews reads its size; index i here matches
     * index i in pictureViews, the fragment's "position" argument and the thumbnail tag.
     */
    private List<String> pictureUrls;
    /**
     * One ImageView per URL, owned by the activity and lent to the fragment at the same index as
     * its page view.
     */
    private List<ImageView> pictureViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdpicture_browse);
        // The adapter starts empty; it gets one fragment per URL only in populateViews.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        pictureViews = new ArrayList<ImageView>();

        displayOptions = buildDisplayOptions();
        pictureUrls = getIntent().getStringArrayListExtra("picture");
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // The id registered here is the one onMenuItemClick matches to return to the list.
        navigationBar.addNavigationBarIconMenu(R.id.action_browser, R.drawable.ic_picture_reply_selector);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setHomeButtonIcon(R.drawable.ic_picture_priview_home_up_selector);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setBackgroundResource(R.color.transparent_55);

        thumbsLayout = (LinearLayout) findViewById(R.id.layout_thumbs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter has no pages yet at this point, so populateViews sets the start position
        // again, without animation, once the fragments exist.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), true);
        viewPager.setOnPageChangeListener(this);
        // Needs pagerAdapter, pictureViews and pictureUrls to be set, so it runs last.
        populateViews();
    }

    @Override
    public void onMenuItemClick(int menuItemId) {
        switch (menuItemId) {
        case R.id.action_browser:
            Intent i = new Intent();
            // HomeModeResult.onActivityResult acts on result code 5 and reloads its list around
            // this "blogId"; the default 0 is sent if the browser was started without one.
            i.putExtra("blogId", getIntent().getIntExtra("blogId", 0));
            setResult(5, i);
            finish();
            break;
        default:
            // Any other menu id is passed on to BaseActivity's handling.
            super.onMenuItemClick(menuItemId);
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        highlightThumb(position);
    }

    /**
     * Full-size loads show a transparent colour while loading, on failure and for an empty URI,
     * and reset the view first so a reused view never keeps an older picture; results are cached
     * in memory and on disk and decoded with an integer sample size.
     */
    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent).showImageForEmptyUri(R.color.transparent).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    private void populateViews() {

        // For each URL this builds the page view, its fragment and its thumbnail, all with index
        // i.
        for (int i = 0; i < pictureUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // CENTER draws the decoded bitmap unscaled in the middle of the page.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            pictureViews.add(imageView);
            pagerAdapter.addFragment(PictureFragment.newInstance(i));

            // Inflating against thumbsLayout without attaching gives the frame
            // LinearLayout.LayoutParams, which the cast below relies on.
            View thumbFrame = getLayoutInflater().inflate(R.layout.hdpicture_browser_thumb, thumbsLayout, false);
            ImageView thumbView = (ImageView) thumbFrame.findViewById(R.id.iv_thumb);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The boxed index is what onClick reads back to pick the page.
            thumbView.setTag(i);
            thumbView.setOnClickListener(this);
            thumbsLayout.addView(thumbFrame);
            LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) thumbFrame.getLayoutParams();
            // Leaves a 2dp gap to the right of each thumbnail; the params object is the one the
            // frame already holds.
            thumbParams.rightMargin = AppUtils.dpToPx(getApplicationContext(), 2.0F);
            // Thumbnails use the loader's default options, not displayOptions.
            ImageLoader.getInstance().displayImage(pictureUrls.get(i), thumbView);
            // Start position 2, for example, gives the third frame the highlight colour before any
            // page event fires.
            if (i == getIntent().getIntExtra("position", 0)) {
                thumbFrame.setBackgroundResource(R.color.navigation_bar_title);
            }
        }
        // Tells the pager the page count has grown from 0 to pictureUrls.size().
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_thumb:
            // The pager also reports onPageSelected when the page changes, and the direct
            // highlight call also covers a tap on the page already shown, where no change is
            // reported.
            viewPager.setCurrentItem((Integer) v.getTag(), false);
            highlightThumb((Integer) v.getTag());
            break;
        }
    }

    /**
     * The frame at index gets the highlight colour and every other frame is cleared; an index
     * outside the range clears all of them.
     */
    private void highlightThumb(int index) {
        for (int i = 0; i < thumbsLayout.getChildCount(); i++) {
            if (i == index) {
                thumbsLayout.getChildAt(i).setBackgroundResource(R.color.navigation_bar_title);
                continue;
            }
            thumbsLayout.getChildAt(i).setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * getItem returns the fragment made in populateViews instead of building a new one, so the
     * list must hold one fragment per URL before the pager asks for pages.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Defers to FragmentStatePagerAdapter, which may hand back a fragment it restored
            // rather than calling getItem.
            Object view = super.instantiateItem(container, position);
            Logger.log(TAG, "FragmentAdapter's instantiateItem");
            return view;
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    public static class PictureFragment extends Fragment {

        private int position;

        /**
         * Storing the index in the arguments lets a fragment recreated by the framework find its
         * position again in onCreate.
         */
        static PictureFragment newInstance(int position) {
            PictureFragment pictureFragment = new PictureFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            pictureFragment.setArguments(bundle);
            return pictureFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.log(TAG, "AdvertFragment onCreate");
            position = getArguments().getInt("position");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Depends on the host being HDPictureBrowse with pictureUrls, pictureViews and
            // displayOptions already filled for this position.
            ImageLoader.getInstance().displayImage(((HDPictureBrowse) getActivity()).pictureUrls.get(position),
                    ((HDPictureBrowse) getActivity()).pictureViews.get(position),
                    ((HDPictureBrowse) getActivity()).displayOptions);
            // Returns the activity's view instead of inflating one, so the same ImageView is
            // reused each time this page is recreated.
            return ((HDPictureBrowse) getActivity()).pictureViews.get(position);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Logger.log(TAG, "AdvertFragment onActivityCreated");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            Logger.log(TAG, "Fragment's onDestroyView");
            HDPictureBrowse activity = (HDPictureBrowse) getActivity();
            // A view can have only one parent, so the shared ImageView is detached here so the
            // next onCreateView can attach it again; getActivity() is null once the fragment is
            // detached.
            if (activity != null && activity.pictureViews.get(position) != null
                    && activity.pictureViews.get(position).getParent() != null) {
                ((ViewGroup) activity.pictureViews.get(position).getParent())
                        .removeView(activity.pictureViews.get(position));
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the index alongside the copy already held in the arguments.
            outState.putInt("position", position);
        }
    }
}
