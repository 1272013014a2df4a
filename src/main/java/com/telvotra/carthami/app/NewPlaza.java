/*
 * Runs a four-page ViewPager under a collapsing header, and drives the header from list scrolling
 * in the current page: it slides the header up, swaps the logo among seven drawables, shrinks the
 * logo toward a target icon and fades the page titles. The inner adapter builds the page
 * fragments, stores them by position and wires each one back to this activity for scroll events.
 * Pages 0 and 1 also report child info to the activity. A chosen child is saved in Prefs and
 * announced through EventBus and a broadcast. Joining a family chains a select dialog, a join
 * dialog, a scanner activity, a confirm dialog and a relation picker, and the scanned family sits
 * in pending fields until confirm.
 */
package com.telvotra.carthami.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ChildInfoListener;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.scanner.CaptureActivity;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.ChooseChildPanel;
import com.telvotra.carthami.widget.ChooseChildPopup;
import com.telvotra.carthami.widget.ChooseFamilyPanel;
import com.telvotra.carthami.widget.HomeToolsbar;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.PagerSlidingTabStrip;
import com.telvotra.carthami.widget.PicturePreviewDialog;
import com.telvotra.carthami.widget.ScrollTabHolder;
import com.telvotra.carthami.widget.ScrollTabHolderFragment;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPlaza extends BaseActivity implements
		ViewPager.OnPageChangeListener,
		View.OnClickListener,
		FamilySelectDialog.FamilySelectListener,
		RelationPickerDialog.OnRelationSelectedListener,
		JoinFamilyDialog.BackListener,
		JoinFamilyDialog.ScanListener,
		ScanJoinDialog.ScanJoinListener,
		ChildInfoListener,
		ChooseChildPopup.OnChooseChildListener,
		ChooseFamilyPanel.OnChooseFamilyListener,
		LoadingCover.OnLoadingCoverRefreshListener,
		ScrollTabHolder,
		Observer{
	
	

	private static final String TAG = NewPlaza.class.getSimpleName();
	/**
	 * Shared shaping curves for the header animation: the accelerating one drives logo size and X,
	 * the decelerating one drives logo Y.
	 */
	private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	private static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	
	private View headerView;
	private ImageView headerLogo;
	private ImageView destIcon;
	PagerSlidingTabStrip tabStrip;
	protected HomeToolsbar toolsBar;
	protected ViewPager viewPager;
	private int headerHeight;
	/**
	 * Set in onCreate and used in onScroll as the floor that Math.max applies to the header's
	 * translationY.
	 */
	private int headerScrollMax;
	private int actionBarHeight;
	
	/**
	 * Offsets at 15, 25, 35, 45, 55 and 65 percent of the header's travel, marking where
	 * updateLogo moves to the next logo frame.
	 */
	private int threshold1;
	private int threshold2;
	private int threshold3;
	private int threshold4;
	private int threshold5;
	private int threshold6;
	

	private Drawable logo0;
	private Drawable logo1;
	private Drawable logo2;
	private Drawable logo3;
	private Drawable logo4;
	private Drawable logo5;
	private Drawable logo6;
	
	//优化定位
	private RectF startRect = new RectF();
	/**
	 * Both rects are reused by animateHeader on every scroll callback instead of being allocated
	 * each time.
	 */
	private RectF endRect = new RectF();
	
	private TextView flowerTitleText;
	private TextView flowerNumText;
	private TextView shareTitleText;
	private TextView personalTitleText;
	private TextView nameText;
	private ImageView userFaceView;
	private TextView familyNameText;
	
	private ImageView childFaceView;
	private ImageView childFaceView2;
	
	private ChooseChildPopup childPopup;
	
	private ChooseChildPanel childPanel;
	private ChooseFamilyPanel familyPanel;
	PlazaPagerAdapter pagerAdapter;
	
	/**
	 * Indexed by page position 0 to 3; onPageSelected hides all four and then shows only the
	 * selected one.
	 */
	private RelativeLayout []actionBarLayouts;
	
	private PicturePreviewDialog previewDialog;
	
	/**
	 * Zero pixels from dpToPx(0); computeScrollY adds it to the row-top arithmetic for pages 1 and
	 * 2.
	 */
	private int fixedHeaderOffset;
	
	/**
	 * Stays null until onChildInfo runs; the statistics click and the flower text in
	 * onPageSelected are skipped while it is null.
	 */
	private TodayMissionChildInfo todayMissionInfo;
	
	LoadingCover loadingCover;
	
	//版本检查
	VersionUpdateDialog versionDialog;
	
	/**
	 * Starts at 0, so the first back press is always more than 1000 ms after it and only shows the
	 * toast.
	 */
	private long lastBackPressTime;
	
	//家庭关系的数据及UI
	FamilySelectDialog familySelectDialog;
	JoinFamilyDialog joinFamilyDialog;
	FamilyInfoHandler familyInfoHandler;
	ScanJoinDialog scanJoinDialog;
	private RelationPickerDialog relationDialog;
	/**
	 * -1 means no relation picked yet; onConfirm refuses to send while it is -1, and each new scan
	 * resets it.
	 */
	private int relationValue;
	/**
	 * Filled from the scanned JSON in onActivityResult and held until onConfirm sends
	 * pendingFamilyId.
	 */
	private int pendingFamilyId;
	private String pendingFamilyName;
	private int pendingCreateUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newplaza);
		
		// Paired with the unsubscribe in onDestroy; update reacts only to event 13.
		EventBus.getInstance().subscribe(13, this);
		
		relationValue = -1;
		
		headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		actionBarHeight = getResources().getDimensionPixelSize(R.dimen.header_actionbar_height);
		// Example: header 300, action bar 48, margin 10 gives -300 + 96 + 10 = -194, so the header
		// may rise 194 px.
		headerScrollMax = -headerHeight + 2*actionBarHeight + getResources().getDimensionPixelSize(R.dimen.header_margin);
		
		// The positive travel distance; with -194 the thresholds become 29, 48, 67, 87, 106 and
		// 126.
		int moveHeight = -headerScrollMax;
		threshold1 = (int)(moveHeight*0.15);
		threshold2 = (int)(moveHeight*0.25);
		threshold3 = (int)(moveHeight*0.35);
		threshold4 = (int)(moveHeight*0.45);
		threshold5 = (int)(moveHeight*0.55);
		threshold6 = (int)(moveHeight*0.65);
		
		logo0 = getResources().getDrawable(R.drawable.ic_plaza_logo0);
		logo1 = getResources().getDrawable(R.drawable.ic_plaza_logo1);
		logo2 = getResources().getDrawable(R.drawable.ic_plaza_logo2);
		logo3 = getResources().getDrawable(R.drawable.ic_plaza_logo3);
		logo4 = getResources().getDrawable(R.drawable.ic_plaza_logo4);
		logo5 = getResources().getDrawable(R.drawable.ic_plaza_logo5);
		logo6 = getResources().getDrawable(R.drawable.ic_plaza_logo6);
		
		
		headerView = findViewById(R.id.header);
		headerView.setOnClickListener(this);
		
		destIcon = (ImageView)findViewById(R.id.iv_dest);
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		viewPager = (ViewPager)findViewById(R.id.pager);
		// With four pages, a limit of 4 keeps every other page alive, so the adapter's fragment
		// map keeps all four entries.
		viewPager.setOffscreenPageLimit(4);
		
		// The activity is passed in as the ScrollTabHolder, so each fragment made by getItem
		// reports its list scroll to onScroll.
		pagerAdapter = new PlazaPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setScrollTabHolder(this);
		// Page changes reach onPageSelected through the tab strip's listener.
		tabStrip.setOnPageChangeListener(this);
		
		headerLogo = (ImageView)findViewById(R.id.header_logo);
		flowerTitleText = (TextView)findViewById(R.id.tv_header_flower_title);
		flowerNumText = (TextView)findViewById(R.id.tv_header_flower_num);
		shareTitleText = (TextView)findViewById(R.id.tv_header_share_title);
		
		personalTitleText = (TextView)findViewById(R.id.tv_header_personal_title);
		
		childFaceView = (ImageView)findViewById(R.id.iv_child_face);
		childFaceView2 = (ImageView)findViewById(R.id.iv_child_face2);
		
		
		actionBarLayouts = new RelativeLayout[]{
				(RelativeLayout)findViewById(R.id.rl_actionbar_1),
				(RelativeLayout)findViewById(R.id.rl_actionbar_2),
				(RelativeLayout)findViewById(R.id.rl_actionbar_3),
				(RelativeLayout)findViewById(R.id.rl_actionbar_4),
				};
		
		childFaceView.setOnClickListener(this);
		childFaceView2.setOnClickListener(this);
		findViewById(R.id.iv_plaza_exchange_history).setOnClickListener(this);
		findViewById(R.id.iv_plaza_add_exchange).setOnClickListener(this);
		findViewById(R.id.iv_plaza_statistics).setOnClickListener(this);
		findViewById(R.id.iv_plaza_calendar).setOnClickListener(this);
		findViewById(R.id.iv_plaza_exchange_family).setOnClickListener(this);
		findViewById(R.id.iv_plaza_settings).setOnClickListener(this);
		findViewById(R.id.iv_plaza_family_QR).setOnClickListener(this);
		
		nameText = (TextView)findViewById(R.id.tv_user_name);
		userFaceView = (ImageView)findViewById(R.id.iv_user_face);
		userFaceView.setOnClickListener(this);
		
		familyNameText = (TextView)findViewById(R.id.tv_familyname);
		familyNameText.setOnClickListener(this);
		
		// Reads AccountManager's current user, so a user must already be loaded when this activity
		// is created.
		refreshUserInfo();
		
		// Inflated with no parent; it shares the same choose-child callback as the panel below.
		childPopup = (ChooseChildPopup)getLayoutInflater().inflate(R.layout.choose_child_popup, null);
		childPopup.setOnChooseChildListener(this);
		
		childPanel = (ChooseChildPanel)findViewById(R.id.choose_child_panel);
		childPanel.setOnChooseChildListener(this);
		
		familyPanel = (ChooseFamilyPanel)findViewById(R.id.choose_family_panel);
		familyPanel.setOnChooseFamilyListener(this);
		
		fixedHeaderOffset = AppUtils.dpToPx(getApplicationContext(), 0);
		
		loadingCover = (LoadingCover)findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		
		previewDialog = (PicturePreviewDialog)getLayoutInflater().inflate(R.layout.picture_preview_dialog, null);
		
		// homeTabLayout is declared further down; it is visible only while page 2 is selected.
		homeTabLayout = findViewById(R.id.rl_home_tab);
		
		toolsBar = (HomeToolsbar)findViewById(R.id.home_tools_bar);
		
		// Builds the family-join dialogs before the first data load below.
		initHelpers();
		
		// Starts the first preview request with LoadMode.PULL, the same request the loading
		// cover's refresh gesture triggers.
		onLoadingCoverRefresh();
		
		versionDialog = new VersionUpdateDialog(this);
		
		initVersionCheck();
		
	}
	
	private void initVersionCheck(){
		// The version request is sent only when hasNewVersion returns false.
		if(!AppUtils.hasNewVersion(getApplicationContext()))
			ApiClient.getInstance().getAppVersion(new NewPlazaVersionCallback(this));
	}

	private void initHelpers(){
		// Runs first because joinFamilyDialog.setCallback below reads familyInfoHandler.
		initDataSource();
		
		familySelectDialog = new FamilySelectDialog(this);
		familySelectDialog.setListener(this);
		
		joinFamilyDialog = new JoinFamilyDialog(this);
		joinFamilyDialog.setCallback(familyInfoHandler);
		joinFamilyDialog.setScanListener(this);
		joinFamilyDialog.setBackListener(this);
		
		scanJoinDialog = new ScanJoinDialog(this);
		scanJoinDialog.setListener(this);
		
		relationDialog = new RelationPickerDialog(this);
		relationDialog.setListener(this);
	}
	
	private void initDataSource(){
		familyInfoHandler = new NewPlazaJoinFamilyCallback(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");

		EventBus.getInstance().unsubscribe(13, this);
	}

	/**
	 * Shows the current user's face with corners rounded to 20 dp, and their nickname; called from
	 * onCreate and on event 13.
	 */
	private void refreshUserInfo(){
		UserInfo info = AccountManager.getInstance().getUserInfo();
		
		ImageLoader.getInstance().displayImage(info.getFace(), userFaceView, 
				ImageOptions.getRoundedOptions(getApplicationContext(), AppUtils.dpToPx(getApplicationContext(), 20)));
		nameText.setText(info.getNickname());
		
		Logger.d(TAG, info.getNickname());
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	

	@Override
	public void onPageSelected(int pos) {
		// valueAt takes an index into the sorted keys, which equals pos once pages 0 to pos are
		// all stored by getItem.
		ScrollTabHolder currentHolder = pagerAdapter.getFragments().valueAt(pos);
		// pos must be 0 to 3, because it also indexes actionBarLayouts after this loop.
		for(int i= 0; i< 4; i++)
			actionBarLayouts[i].setVisibility(View.GONE);
		
		// The keyboard stays up only on page 2.
		if(pos != 2)
			AppUtils.hideKeyboard(this);
		
		// Page 0 shows getTodayFlowers and page 1 shows getTotalFlowers; nothing is written until
		// child info has arrived.
		if(todayMissionInfo!=null){
			if(pos == 0){
				flowerTitleText.setText("今日小红花");
				flowerNumText.setText(todayMissionInfo.getTodayFlowers() + "");
			}
			if(pos == 1){
				flowerTitleText.setText("共有小红花");
				flowerNumText.setText(todayMissionInfo.getTotalFlowers() + "");
			}
		}
		//子界面View显示Title及小红花 TextView的控制。
		switch(pos){
		// Pages 0 and 1 show the flower title and count, page 2 shows only the share title, and
		// page 3 shows only the personal title.
		case 0:
		case 1:
			shareTitleText.setVisibility(View.GONE);
			personalTitleText.setVisibility(View.GONE);
			flowerTitleText.setVisibility(View.VISIBLE);
			flowerNumText.setVisibility(View.VISIBLE);
			break;
		case 2:
			flowerTitleText.setVisibility(View.GONE);
			personalTitleText.setVisibility(View.GONE);
			flowerNumText.setVisibility(View.GONE);
			shareTitleText.setVisibility(View.VISIBLE);
			break;
		case 3:
			flowerTitleText.setVisibility(View.GONE);
			flowerNumText.setVisibility(View.GONE);
			shareTitleText.setVisibility(View.GONE);
			personalTitleText.setVisibility(View.VISIBLE);
			break;
		}
		
		if(pos == 2){
			homeTabLayout.setVisibility(View.VISIBLE);
		}else
			homeTabLayout.setVisibility(View.GONE);
		
		actionBarLayouts[pos].setVisibility(View.VISIBLE);
		
		// Passes the header's visible bottom edge, height plus a translationY that is zero or
		// negative. Example: height 300 and translation -120 give 180.
		if(currentHolder!=null)
			currentHolder.adjustScroll((int)(headerView.getHeight() + ViewHelper.getTranslationY(headerView)));
		
	}
	
	
	private View homeTabLayout;

	@Override
	public void onChildInfo(TodayMissionChildInfo info) {
		// Kept for later page switches and clicks; both child face views get the same image, with
		// gender-based image options.
		this.todayMissionInfo = info;
		ImageLoader.getInstance().displayImage(info.getFace(), childFaceView, ImageOptions.getGenderOptions(getApplicationContext(), info.getGender()));
		ImageLoader.getInstance().displayImage(info.getFace(), childFaceView2, ImageOptions.getGenderOptions(getApplicationContext(), info.getGender()));
		
		if(viewPager.getCurrentItem() == 0){
			flowerNumText.setText(info.getTodayFlowers() + "");
		}
		if(viewPager.getCurrentItem() == 1){
			flowerNumText.setText(info.getTotalFlowers() + "");
		}
	}

	@Override
	public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the list in the current page moves the header; scroll events from offscreen pages
		// are ignored.
		if(viewPager.getCurrentItem() == pagePosition){
			int newOffset = computeScrollY(scrollView);
			Logger.d(TAG, "scrollY:" + newOffset);
			// Clamps the upward slide. Example: offset 250 with a floor of -194 gives -194, and
			// offset 80 gives -80.
			ViewHelper.setTranslationY(headerView, Math.max(-newOffset, headerScrollMax));
			ViewHelper.setTranslationY(homeTabLayout, Math.max(-newOffset, headerScrollMax));
			updateLogo(newOffset);
			// Both values are zero or negative, so the ratio runs from 0 when the header is at
			// rest to 1 at full travel. Example: -97/-194 = 0.5 gives an accelerated 0.25 for size
			// and a decelerated 0.75 for Y.
			float ratio = clamp(ViewHelper.getTranslationY(headerView) / headerScrollMax, 0, 1);
			animateHeader(headerLogo, destIcon, accelerateInterpolator.getInterpolation(ratio), decelerateInterpolator.getInterpolation(ratio));
			
			// The titles fade out fully by 80 percent of the travel. Example: -97 / -155.2 = 0.625
			// gives alpha 0.375.
			ViewHelper.setAlpha(flowerTitleText, 1 - clamp(ViewHelper.getTranslationY(headerView) / (headerScrollMax*0.8f), 0, 1));
			ViewHelper.setAlpha(flowerNumText, 1 - clamp(ViewHelper.getTranslationY(headerView) / (headerScrollMax*0.8f), 0, 1));
			// The titles move with the header, so they keep their place on it while it slides.
			ViewHelper.setTranslationY(flowerTitleText, ViewHelper.getTranslationY(headerView)); 
			ViewHelper.setTranslationY(flowerNumText, ViewHelper.getTranslationY(headerView)); 
			
			ViewHelper.setAlpha(shareTitleText, 1 - clamp(ViewHelper.getTranslationY(headerView) / (headerScrollMax*0.8f), 0, 1));
			ViewHelper.setTranslationY(shareTitleText, ViewHelper.getTranslationY(headerView)); 
			
			ViewHelper.setAlpha(personalTitleText, 1 - clamp(ViewHelper.getTranslationY(headerView) / (headerScrollMax*0.8f), 0, 1));
			ViewHelper.setTranslationY(personalTitleText, ViewHelper.getTranslationY(headerView));
		}
	}
	
	/**
	 * min is applied last, so if min exceeds max the result is min.
	 */
	public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }
	
	/**
	 * Moves view toward destView's centre and size. scale drives width, height and X. yRatio
	 * drives Y. At 0 nothing changes; at 1 the centres and sizes match. Example: start width 200,
	 * end 40, scale 0.5 gives scaleX 0.6.
	 */
	private void animateHeader(View view, View destView, float scale, float yRatio) {
        // scaleY stays at 0.2 unless scaleX ends at 0.2 or more, and alpha stays 1 unless scaleX
        // drops below 0.30.
        float scaleY = 0.2f;
        float alpha = 1;
		this.copyBounds(this.startRect, view);
		this.copyBounds(this.endRect, destView);
		float scaleX = 1 + (endRect.width() / startRect.width() - 1) * scale;	
		// Same interpolation for height. Example: start 100, end 30 and scale 0.5 give 0.65.
		float targetScaleY = (endRect.height() / startRect.height() - 1) * scale + 1;

		// Moves the view by the gap between the two centres times the ratio. Example: centre X 100
		// to 300 with scale 0.25 gives 50. The layout bounds exclude translation, so earlier calls
		// don't feed into this one.
		float translateX = (this.endRect.left + this.endRect.right - this.startRect.left - this.startRect.right) * scale * 0.5f;        
		float translateY = (this.endRect.top + this.endRect.bottom- this.startRect.top - this.startRect.bottom) * yRatio * 0.5f;
		ViewHelper.setTranslationX(view, translateX);
		ViewHelper.setTranslationY(view, translateY);  

		// 3.33 times scaleX makes alpha about 1 at scaleX 0.30. It drops to 0 once scaleX is under
		// about 0.045. Example: scaleX 0.15 gives alpha 0.4995.
		if (scaleX < 0.30f) {		
			alpha = 3.33f * scaleX;
			if (alpha < 0.15f) {
				alpha = 0;
			}
		}
		// The alpha above uses the unclamped value. Example: scaleX 0.1 gives alpha 0.333, then
		// both scales are pinned to 0.2.
		if (scaleX < 0.2f) {
			scaleX = 0.2f;
		} else {
			scaleY = targetScaleY;
		}
		
		ViewHelper.setAlpha(view, alpha);
		ViewHelper.setScaleX(view, scaleX);
		ViewHelper.setScaleY(view, scaleY);	
		
    }
    
    /**
     * Records the layout position within the parent, which ignores any translation or scale set
     * through ViewHelper.
     */
    private RectF copyBounds(RectF rectF, View view) {
        rectF.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rectF;
    }
    
    
	@SuppressLint("NewApi")
	private void updateLogo(int offset){
		
		// Picks the frame whose band holds the offset. Example: with thresholds 29 to 126, offset
		// 70 falls in [67, 87) and shows logo3. A negative offset leaves the drawable unchanged.
		if(offset>=0 && offset < threshold1)
			headerLogo.setImageDrawable(logo0);
		else if(offset >= threshold1 && offset < threshold2)
			headerLogo.setImageDrawable(logo1);
		else if(offset >= threshold2 && offset < threshold3)
			headerLogo.setImageDrawable(logo2);
		else if(offset >= threshold3 && offset < threshold4)
			headerLogo.setImageDrawable(logo3);
		else if(offset >= threshold4 && offset < threshold5)
			headerLogo.setImageDrawable(logo4);
		else if(offset >= threshold5 && offset < threshold6)
			headerLogo.setImageDrawable(logo5);
		else if(offset  >= threshold6)
			headerLogo.setImageDrawable(logo6);
	}
	
	
	

	/**
	 * Estimates how far the list has scrolled from its first visible position and the top of its
	 * first child. It assumes every row has the first child's height.
	 */
	public int computeScrollY(AbsListView view) {
		
		
		int scrollY = 0;
		// On pages 1 and 2, position 0 counts as no scroll at all, even when partly scrolled, and
		// rows from position 2 on are measured after a header-height block.
		if(viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2 ){
			int firstVisibleItem = view.getFirstVisiblePosition();
			
			if(firstVisibleItem == 0){
				//header fully shown, no scroll offset
			}else if(firstVisibleItem == 1){
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					scrollY = fixedHeaderOffset - firstChild.getTop();
				}
			}else{
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					int offset = firstVisibleItem-2;
					int firstChildTop = firstChild.getTop();
					// Example: first visible 4, row height 80, child top -30, header 300: 300 +
					// 2*80 + 30 = 490.
					scrollY = headerHeight + offset * firstChild.getHeight() + (fixedHeaderOffset - firstChildTop);
				}
			}
			return scrollY;
		}
		
		
		// On the other pages the header height is added once the list is past position 0. Example:
		// first visible 3, row 80, top -20 gives 300 + 240 + 20 = 560. First visible 0 with top
		// -50 gives 50.
		View firstChild = view.getChildAt(0);
		if (firstChild != null) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			int firstChildTop = firstChild.getTop();
			if (firstVisibleItem >= 1) {
				scrollY = headerHeight;
			}
			scrollY += firstVisibleItem * firstChild.getHeight() - firstChildTop;
		}
		
		return scrollY;
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_child_face:
		case R.id.iv_child_face2:
			childPanel.show();
			break;
		case R.id.iv_plaza_statistics:
			// Statistics opens only after child info has arrived, because it needs the child's
			// nickname.
			if(todayMissionInfo!=null){
				Intent intent = new Intent(getApplicationContext(), FragmentHistoryStatisticsActivity.class);
				intent.putExtra("name", todayMissionInfo.getNickname());
				startActivity(intent);
			}
			break;
		case R.id.iv_plaza_calendar:
			Intent intent = new Intent(getApplicationContext(), FragmentMissionCalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_plaza_add_exchange:
			Intent exchangeIntent = new Intent(getApplicationContext(), AddSelfExchangeActivity.class);
			// Request code 7 for adding an exchange item; onActivityResult switches on result
			// codes, not on this request code.
			startActivityForResult(exchangeIntent, 7);
			break;
		case R.id.iv_plaza_exchange_history:
			Intent exchangeHistoryIntent = new Intent(getApplicationContext(), ExchangeHistory.class);
			startActivity(exchangeHistoryIntent);
			break;
		case R.id.iv_plaza_family_QR:
			// Opens the QR screen for the family whose id matches the stored key_family_id, which
			// defaults to 0. The inner break leaves only the loop, and with no match nothing
			// opens.
			int familyId = Prefs.getInt("key_family_id", 0);
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			for(FamilyInfo info : userInfo.getFamilyInfos()){
				if(familyId == info.getFamilyId()){
					Intent intentQR = new Intent(getApplicationContext(), FamilyQRActivity.class);
					intentQR.putExtra("name", info.getFamilyName());
					intentQR.putExtra("qrcode", info.getQrcode());
					startActivity(intentQR);
					break;
				}
			}
			break;
		case R.id.iv_plaza_exchange_family:
		case R.id.tv_familyname:
			familyPanel.show();
			break;
		case R.id.iv_user_face:
			Intent profileIntent = new Intent(getApplicationContext(), MyProfile.class);
			startActivity(profileIntent);
			break;
		case R.id.iv_plaza_settings:
			Intent settingIntent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(settingIntent);
			break;
		}
	}
	
	@Override
	public void onChooseChild(ChildInfo newChild) {
		// Acts only when the chosen child differs from the stored key_cid, which defaults to 0, so
		// picking the current child again does nothing.
		if(Prefs.getInt("key_cid", 0)!= newChild.getChildId()){
			Prefs.putInt("key_cid", newChild.getChildId());
			ImageLoader.getInstance().displayImage(newChild.getFace(), childFaceView, ImageOptions.getGenderOptions(getApplicationContext(), newChild.getGender()));
			
			// Pages 0 and 1 show getTodayTotalFlower and getTotalFlower from the chosen child;
			// other pages leave the number alone.
			if(viewPager.getCurrentItem() == 0){
				flowerNumText.setText(newChild.getTodayTotalFlower() + "");
			}
			if(viewPager.getCurrentItem() == 1){
				flowerNumText.setText(newChild.getTotalFlower() + "");
			}
			
			notifyChildChanged();
		}
	}
	
	/**
	 * Tells listeners in two ways, EventBus event 6 inside the app and a broadcast intent for
	 * receivers.
	 */
	private void notifyChildChanged(){
		EventBus.getInstance().post(6);
		sendBroadcast(new Intent("com.telvotra.carthami.action.ACTION_CHANGE_CHILD"));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code set by the finished activity; the request code only reaches
		// super.
		switch(resultCode){
		case 10:
			// Result 10 must carry a "child" extra, because onChooseChild reads it straight away.
			ChildInfo newChild = data.getParcelableExtra("child");
			onChooseChild(newChild);
			break;
		case 8:
			EventBus.getInstance().post(11);
			break;
		// Result 6 follows family creation: the select dialog closes and the preview is loaded
		// again.
		case 6:
			familySelectDialog.dismiss();
			onLoadingCoverRefresh();
			break;
		case 200://家庭二维码扫描返回
			// type defaults to 1 when missing, and only type 0 is read as a family QR code.
			int type = data.getIntExtra("type", 1);
			if(type == 0){
				joinFamilyDialog.dismiss();
				try{
					// A missing family_id, family_name or create_uid throws JSONException, which
					// is told to the user.
					JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
					pendingFamilyId = jsonObject.getInt("family_id");
					pendingFamilyName = jsonObject.getString("family_name");
					pendingCreateUid = jsonObject.getInt("create_uid");
					scanJoinDialog.setName("您将申请加入\""+pendingFamilyName+"\"");
					// Clears the previous relation so that confirming needs a fresh pick for this
					// family.
					relationValue = -1;
					scanJoinDialog.setRelationship("");
					scanJoinDialog.show();
				}catch(JSONException ex){
					ex.printStackTrace();
					ToastUtil.showToast(getApplicationContext(), getString(R.string.scan_join_family_failed));
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setFamilyName(String name){
		familyNameText.setText(name);
	}
	
	@Override
	public void onLoadingCoverRefresh() {
		ApiClient.getInstance().getPreview(createWelcomeCallback(LoadMode.PULL));
	}

	private WelcomeHandler createWelcomeCallback(LoadMode loadMode){
		return new NewPlazaWelcomeCallback(this, loadMode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the child panel, then the family panel, then the popup, whichever is open
		// first. Only when none is open does the exit check run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(childPanel.isShowing()){
				childPanel.dismiss();
				return true;
			}
			if(familyPanel.isShowing()){
				familyPanel.dismiss();
				return true;
			}
			if(childPopup.isShowing()){
				childPopup.dismiss();
				return true;
			}
			// A second press within 1000 ms finishes the activity. Example: presses at t and t+800
			// exit, while t+1500 shows the toast again and restarts the window.
			if(System.currentTimeMillis() - lastBackPressTime> 1000){
				ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * titles and iconIds share the page order, and getCount comes from titles, so both arrays must
	 * stay the same length.
	 */
	public class PlazaPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{
		private final String[] titles = { "小红花", "兑换", "分享", "我" };
		private final int[] iconIds = new int[]{R.drawable.menu_mission_selector, R.drawable.menu_exchange_selector, R.drawable.menu_home_selector, R.drawable.menu_personal_selector};
		
		private ScrollTabHolder scrollTabHolder;
		/**
		 * Keyed by page position and filled by getItem; onPageSelected reads it to find the
		 * current fragment.
		 */
		private SparseArrayCompat<ScrollTabHolderFragment> fragments;
		
        public PlazaPagerAdapter(FragmentManager fm){
	    	super(fm);
	    	fragments = new SparseArrayCompat<ScrollTabHolderFragment>();
	    }
        
        public void setScrollTabHolder(ScrollTabHolder scrollTabHolder){
    		this.scrollTabHolder = scrollTabHolder;
        }

		@Override
		public CharSequence getPageTitle(int pos) {
			return titles[pos];
		}
		
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int pos) {
			ScrollTabHolderFragment fragment = null;
			switch(pos){
			case 0:
				fragment = PlazaMissionFragment.newInstance(pos);
				fragments.put(pos, fragment);
				if(scrollTabHolder != null){
					fragment.setScrollTabHolder(scrollTabHolder);
					((PlazaMissionFragment)fragment).setChildInfoListener(NewPlaza.this);
				}
				break;
			case 1:
				fragment = PlazaExchangeFragment.newInstance(pos);
				fragments.put(pos, fragment);
				if(scrollTabHolder != null){
					fragment.setScrollTabHolder(scrollTabHolder);
					((PlazaExchangeFragment)fragment).setListener(NewPlaza.this);
				}
				break;
			case 2:
				fragment = DynamicFragment.newInstance(pos);
				fragments.put(pos, fragment);
				if(scrollTabHolder != null)
					fragment.setScrollTabHolder(scrollTabHolder);
				break;
			case 3:
				fragment = PersonalContentFragment.newInstance(pos);
				fragments.put(pos, fragment);
				if(scrollTabHolder != null)
					fragment.setScrollTabHolder(scrollTabHolder);
				break;
			}
			
			return fragment;
		}
		
		/**
		 * Returns the adapter's own map, so callers see fragments added later.
		 */
		public SparseArrayCompat<ScrollTabHolderFragment> getFragments(){
			return this.fragments;
		}

		@Override
		public int getPageIconResId(int pos) {
			return iconIds[pos];
		}

		@Override
		public String getPageText(int pos) {
			return this.titles[pos];
		}
		
	}
	/**
	 * Only event 13 acts. The payload must be an EventBus.Event, or the cast throws.
	 */
	@Override
	public void update(Observable observable, Object data) {
		EventBus.Event event = (EventBus.Event)data;
		int eventType = event.what;
		if(eventType == 13){
			refreshUserInfo();
		}
	}

	@Override
	public void onJoinExistingFamily() {
		// Swaps dialogs so that only the join dialog is on screen.
		familySelectDialog.dismiss();
		joinFamilyDialog.show();
	}

	@Override
	public void onCreateFamily() {
		Intent intent = new Intent(getApplicationContext(), BabyInformationEdit.class);
		intent.setAction("com.telvotra.carthami.action.ACTION_CREATE_FAMILY");
		// Request code 6; the matching result code 6 closes the select dialog and reloads.
		startActivityForResult(intent, 6);
	}

	@Override
	public void onScan() {
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		// Request code 100; the scanner's answer is handled under result code 200.
		startActivityForResult(intent, 100);
	}

	@Override
	public void onBack() {
		// Reverses onJoinExistingFamily, going back from the join dialog to the select dialog.
		joinFamilyDialog.dismiss();
		familySelectDialog.show();
	}

	@Override
	public void onCancel() {
		scanJoinDialog.dismiss();
		// needRefresh starts false, and the join dialog reopens only while it is true.
		if(needRefresh){
			joinFamilyDialog.show();
		}
	}
	boolean needRefresh = false;
	@Override
	public void onConfirm() {
		// A relation must be picked first, because relationValue is sent with the request.
		if(relationValue == -1){
			ToastUtil.showToast(this.getApplicationContext(), "请先选择您和这个家庭的孩子的关系");
			return;
		}
		// The join mode is set before the request, so the shared handler can tell a scan join from
		// the join dialog's own requests.
		familyInfoHandler.setJoinMode(FamilyInfoHandler.JoinMode.SCAN_JOIN);
		ApiClient.getInstance().scanJoinFamily(pendingFamilyId, relationValue, familyInfoHandler);
	}

	@Override
	public void onSelectRelationship() {
		relationDialog.show();
	}

	@Override
	public void onRelationSelected(FamilyRelationShipInfo relationShipInfo) {
		scanJoinDialog.setRelationship(relationShipInfo.getName());
		// The name is for display only; the numeric value is what onConfirm sends.
		relationValue = relationShipInfo.getValue();
	}

	@Override
	public void onChooseFamily(FamilyInfo familyInfo) {
		// Event 12 carries the chosen family to EventBus subscribers; this activity itself only
		// listens for 13.
		EventBus.getInstance().post(12, familyInfo);
	}

	@Override
	public void onJoinFamily() {
		// Joining from the family panel goes straight to the QR scanner, the same as onScan.
		onScan();
	}
	
}
