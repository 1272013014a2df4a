/*
 * Shows the picture URLs from the intent's "picture" extra in a ViewPager of PhotoView pages from
 * the uk.co.senab photoview library, with a thumbnail row kept in step with the current page.
 * Pages are inflated on demand by PhotoPagerAdapter, which reads pictureUrls for both the page
 * count and each page's image. populateViews builds the thumbnails after the adapter is attached,
 * and swipes and taps both go through highlightThumb to move the highlight. The reply menu item
 * ends the activity with result code 5 and the "blogId" extra it was started with.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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
import com.telvotra.carthami.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HDPictureBrowse2 extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String TAG = HDPictureBrowse2.class.getSimpleName();

    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private LinearLayout thumbsLayout;

    private DisplayImageOptions displayOptions;

    private List<ImageView> pictureViews;
    /**
     * Package-private and read directly by PhotoPagerAdapter; it must be set before setAdapter,
     * since getCount uses its size.
     */
    List<String> pictureUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdpicture_browse);

        pictureViews = new ArrayList<ImageView>();

        displayOptions = buildDisplayOptions();
        pictureUrls = getIntent().getStringArrayListExtra("picture");
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.addNavigationBarIconMenu(R.id.action_browser, R.drawable.ic_picture_reply_default);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle("图片浏览");

        thumbsLayout = (LinearLayout) findViewById(R.id.layout_thumbs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The list is set before the adapter here, so the pager already knows the page count when
        // it moves to the start position.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), true);
        viewPager.setOnPageChangeListener(this);

        // Needs pictureUrls and thumbsLayout to be set first.
        populateViews();
    }

    @Override
    public void onMenuItemClick(int menuItemId) {
        switch (menuItemId) {
        case R.id.action_browser:
            Intent i = new Intent();
            // HomeModeResult handles result code 5 by reloading its list around this blog id; the
            // id is 0 when the intent did not carry one.
            i.putExtra("blogId", getIntent().getIntExtra("blogId", 0));
            setResult(5, i);
            finish();
            break;
        default:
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

    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent)
                .showImageOnFail(R.color.transparent).showImageForEmptyUri(R.color.transparent).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    private void populateViews() {

        // Builds the thumbnail row; the pages themselves are inflated by the adapter only when the
        // pager asks for them.
        for (int i = 0; i < pictureUrls.size(); i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            pictureViews.add(imageView);

            // Inflating with the parent but not attaching gives the frame
            // LinearLayout.LayoutParams for the cast below.
            View thumbFrame = getLayoutInflater().inflate(R.layout.hdpicture_browser_thumb, thumbsLayout, false);
            ImageView thumbView = (ImageView) thumbFrame.findViewById(R.id.iv_thumb);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The boxed index is read back by onClick to pick the page.
            thumbView.setTag(i);
            thumbView.setOnClickListener(this);
            thumbsLayout.addView(thumbFrame);
            LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) thumbFrame.getLayoutParams();
            thumbParams.rightMargin = AppUtils.dpToPx(getApplicationContext(), 2.0F);
            ImageLoader.getInstance().displayImage(pictureUrls.get(i), thumbView);
            // Highlights the start thumbnail; with start position 0, the first frame gets the
            // highlight colour.
            if (i == getIntent().getIntExtra("position", 0)) {
                thumbFrame.setBackgroundResource(R.color.navigation_bar_title);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Jumps without animation to the requested start page after the thumbnails are in place.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_thumb:
            viewPager.setCurrentItem((Integer) v.getTag(), false);
            // Also highlights when the tapped page is already shown, where the pager reports no
            // page change.
            highlightThumb((Integer) v.getTag());
            break;
        }
    }

    /**
     * Only the frame at index gets the highlight colour and the rest are cleared; an index outside
     * the range clears all.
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
     * Each page's key object is its own PhotoView, so the pager can match, add and remove pages by
     * view identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        final HDPictureBrowse2 activity = HDPictureBrowse2.this;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed and later inflated again, reloading their image,
            // which displayOptions lets come from the memory or disk cache.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // An empty URL list gives no pages.
            return pictureUrls.size();
        }

        public View createPage(ViewGroup parent, int index) {
            // The layout's root must be a PhotoView for this cast; inflating with no parent drops
            // its root layout params, so addView below supplies MATCH_PARENT in both directions.
            PhotoView photoView = (PhotoView) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.picture_browse_layout, null);
            parent.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String url = pictureUrls.get(index);
            // The page index is stored on the view itself.
            photoView.setTag(index);
            // Uses the activity's displayOptions, so a failed or empty URL leaves a transparent
            // page.
            ImageLoader.getInstance().displayImage(url, photoView, displayOptions);
            photoView.setOnLongClickListener(new PictureLongClickListener(this));
            return photoView;
        }
    }
}
