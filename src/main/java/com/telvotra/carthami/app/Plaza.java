/*
 * Hosts five pages in a ViewPager under a bottom menu of five icon and label pairs, and keeps the
 * menu's highlight in step with the visible page. Menu taps, the "page" extra of the launch or a
 * new intent, and a broadcast all call viewPager.setCurrentItem. The pager's onPageSelected then
 * restyles the tabs through selectTab, which records the highlighted index in currentIndex. The
 * icon, label and drawable arrays share their index order with the adapter's pages, 0 to 4. A
 * notify icon appears when a newer app version is known, and the back key has to be pressed twice
 * within one second to close.
 */
package com.telvotra.carthami.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Plaza extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	
	public static final String TAG=Plaza.class.getSimpleName();
	public ViewPager viewPager;
    /**
     * Index of the highlighted tab. It starts at 0 to match the pager's first page, and selectTab
     * reads it to un-highlight the old tab before storing the new one.
     */
    private int currentIndex=0;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast instead of finishing.
	 */
	private long lastExitTime=0;
	private MenuReceiver menuReceiver;
	private ImageView[] menuIcons;
	private TextView[] menuLabels;
	private FragmentAdapter pagerAdapter;
	private Drawable[] normalIcons;
	private Drawable[] selectedIcons;
	VersionUpdateDialog versionDialog;
	private ImageView notifyIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plaza);
		menuReceiver=new MenuReceiver();
		// A broadcast with this action moves the pager to its "page" extra. The receiver is
		// unregistered in onDestroy.
		registerReceiver(menuReceiver, new IntentFilter("com.telvotra.carthami.action.ACTION_SWIPE_PLAZA_MENU"));
		// Normal and selected drawables are indexed like the pages and menuIcons, so selectTab can
		// swap them by the same index.
		normalIcons=new Drawable[]{
			   getResources().getDrawable(R.drawable.ic_menu_preview_default),
			   getResources().getDrawable(R.drawable.ic_menu_mission_default),
			   getResources().getDrawable(R.drawable.ic_menu_exchange_default),
			   getResources().getDrawable(R.drawable.ic_menu_home_default),
			   getResources().getDrawable(R.drawable.ic_menu_personal_default)
		};
		selectedIcons=new Drawable[]{
			   getResources().getDrawable(R.drawable.ic_menu_preview_selected),
			   getResources().getDrawable(R.drawable.ic_menu_mission_selected),
			   getResources().getDrawable(R.drawable.ic_menu_exchange_selected),
			   getResources().getDrawable(R.drawable.ic_menu_home_selected),
			   getResources().getDrawable(R.drawable.ic_menu_personal_selected)
		};
		
		pagerAdapter=new FragmentAdapter(getSupportFragmentManager());
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 5 covers all four neighbours of any page, so the five page views are not torn
		// down while swiping between them.
		viewPager.setOffscreenPageLimit(5);
		
		menuIcons=new ImageView[]{
				(ImageView)findViewById(R.id.iv_menu_welcome),
				(ImageView)findViewById(R.id.iv_menu_mission),
				(ImageView)findViewById(R.id.iv_menu_exchange),
				(ImageView)findViewById(R.id.iv_menu_home),
				(ImageView)findViewById(R.id.iv_menu_personal)
		};
		menuLabels=new TextView[]{
				(TextView)findViewById(R.id.tv_menu_welcome),
				(TextView)findViewById(R.id.tv_menu_mission),
				(TextView)findViewById(R.id.tv_menu_exchange),
				(TextView)findViewById(R.id.tv_menu_home),
				(TextView)findViewById(R.id.tv_menu_personal)
		};
		
		View menu1=findViewById(R.id.layout_menu_welcome);
		// Each menu row's tag holds its page index, which onClick reads back as an Integer.
		menu1.setTag(0);
		menu1.setOnClickListener(this);
		View menu2=findViewById(R.id.layout_menu_mission);
		menu2.setTag(1);
		menu2.setOnClickListener(this);
	    View menu3=findViewById(R.id.layout_menu_exchange);
		menu3.setTag(2);
		menu3.setOnClickListener(this);
		View menu4=findViewById(R.id.layout_menu_home);
		menu4.setTag(3);
		menu4.setOnClickListener(this);
		View menu5=findViewById(R.id.layout_menu_personal);
		menu5.setTag(4);
		menu5.setOnClickListener(this);
		notifyIcon=(ImageView)findViewById(R.id.iv_personal_notify);
		
		versionDialog=new VersionUpdateDialog(this);
		// Hides the icon unless the stored new-version flag is already set, before the server is
		// possibly asked.
		updateNotifyIcon(false);
		loadNotifyState();
	
		viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(menuReceiver);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent delivered to the running activity switches pages by the same extra. An intent
		// without "page" returns to page 0.
		viewPager.setCurrentItem(intent.getIntExtra("page", 0));
		super.onNewIntent(intent);
	}

	/**
	 * Asks the server for the app version only when no new version is stored locally.
	 * PlazaVersionCallback gets this activity to act on the reply.
	 */
	private void loadNotifyState() {
		boolean hasNewVersion=AppUtils.hasNewVersion(getApplicationContext());
		if(!hasNewVersion){
			ApiClient.getInstance().getAppVersion(new PlazaVersionCallback(this));
		}
	}

	/**
	 * The icon shows if either the stored flag or the argument is true, so passing false cannot
	 * hide it while the flag is set.
	 */
	protected void updateNotifyIcon(boolean hasNewVersion) {
		if(AppUtils.hasNewVersion(getApplicationContext())||hasNewVersion){
			notifyIcon.setVisibility(View.VISIBLE);
		}else{
			notifyIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_menu_welcome:
		case R.id.layout_menu_mission:
		case R.id.layout_menu_exchange:
		case R.id.layout_menu_home:
		case R.id.layout_menu_personal :
			Logger.log(TAG, "当前 "+currentIndex+" v "+v.getTag());
			// Only jumps when the tapped tab differs from the current one. Passing false jumps
			// without animation, and onPageSelected then updates the styling.
			if(currentIndex!=(Integer)v.getTag()){
				viewPager.setCurrentItem((Integer)v.getTag(),false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=true;
		// The first back press, or one more than 1000 ms after the last toast, shows a toast and
		// stores the time. A quicker second press finishes. With a toast at 5000, a press at 5800
		// finishes; a press at 6200 shows the toast again. The back key always returns true, so
		// default back handling never runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (System.currentTimeMillis() - lastExitTime > 1000) {
				ToastUtil.showToast(Plaza.this,
				"再按一次退出程序", Toast.LENGTH_SHORT);
				lastExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private class MenuReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The inner receiver uses the outer activity's viewPager. A missing "page" extra
			// selects page 0 without animation.
			viewPager.setCurrentItem(intent.getIntExtra("page", 0), false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		selectTab(index);
	}

	/**
	 * Resets the old tab to its normal icon and white text, then highlights the new one. Because
	 * the highlight is applied second, selecting the current index leaves it highlighted.
	 */
	private void selectTab(int index) {
		menuIcons[currentIndex].setImageDrawable(normalIcons[currentIndex]);
		menuLabels[currentIndex].setTextColor(getResources().getColor(R.color.white));
		menuIcons[index].setImageDrawable(selectedIcons[index]);
		menuLabels[index].setTextColor(getResources().getColor(R.color.main_tab_text));
		currentIndex=index;
	}
	
	/**
	 * Creates all five fragments once in the constructor, and getItem returns those same
	 * instances. The order of the adds defines each page index.
	 */
	public static class FragmentAdapter extends FragmentStatePagerAdapter{
		private List<Fragment> fragments=new ArrayList<>();
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new WelcomeFragment());
			fragments.add(new MissionFragment());
			fragments.add(new ExchangeFragment());
			fragments.add(new HomeFragment());
			fragments.add(new PersonalFragment());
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
			// Delegates to the superclass, which finds or creates the fragment, and only adds a
			// log line.
			Object fragment=super.instantiateItem(container, position);
			Logger.log(TAG,"FragmentAdapter's instantiateItem");
			return fragment;
		}
	}

}
