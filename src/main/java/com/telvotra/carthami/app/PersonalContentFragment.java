/*
 * Shows a settings page inside a tabbed scrolling host: the daily summary reminder switch and
 * time, the app version with a new-version badge, cache clearing, a version check and links to
 * other screens. The settings view is a header of a ListView whose adapter has no rows, so
 * scrolling only moves headers, and each scroll is reported to the tab holder with this fragment's
 * position. The reminder flag and time live in Prefs, and NotifyTimeSetListener and
 * ContentVersionCheckCallback write back into the package-visible fields. Event bus topic 8 turns
 * the badge on between onCreate and onDestroy.
 */
package com.telvotra.carthami.app;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.CarthamiImageView;
import com.telvotra.carthami.widget.ScrollTabHolderFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;

public class PersonalContentFragment extends ScrollTabHolderFragment implements View.OnClickListener, AbsListView.OnScrollListener, Observer{
	private int fragmentPosition;
	private ListView listView;
	private LayoutInflater inflater;
	private CarthamiImageView alertSelector;
	private TextView alterTimeView, versionNameView;
	private ImageView newVersionView;
	private TimePickerDialog timePickerDialog;
	private RelativeLayout notifyTimeLayout;
	private boolean notifyEnabled;
	/**
	 * Application context from initViews; the time listener and the version callback use it for
	 * alarms and toasts.
	 */
	Context context;
	/**
	 * Reminder time parsed from Prefs in loadSummaryTime and replaced by NotifyTimeSetListener
	 * when a new time is set.
	 */
	int summaryHour;
	int summaryMinute;
	VersionUpdateDialog versionUpdater;
	private TimePickerDialog.OnTimeSetListener timeSetListener = new NotifyTimeSetListener(this);

	/**
	 * The position is read in onCreate and passed with every scroll report, so the tab holder
	 * knows which tab moved.
	 */
	public static PersonalContentFragment newInstance(int position) {
		PersonalContentFragment f = new PersonalContentFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentPosition = getArguments().getInt("position");
		EventBus.getInstance().subscribe(8, this);
		// The reminder counts as on when nothing is stored yet.
		notifyEnabled = Prefs.getBoolean("key_everyday_sammary_notify_status", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_personal2, null);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unsubscribe(8, this);
	}
	
	private void initViews(View v) {
		context = getActivity().getApplicationContext();
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		// The placeholder sits at list position 0, above the settings view at position 1, which
		// adjustScroll lines up.
		View header = inflater.inflate(R.layout.view_header_placeholder, listView, false);
		listView.addHeaderView(header);
		View settingsView = inflater.inflate(R.layout.fragment_personal_content, null);
		alertSelector = (CarthamiImageView) settingsView.findViewById(R.id.iv_alert_selector);
		alertSelector.setOnClickListener(this);
		notifyTimeLayout = (RelativeLayout) settingsView.findViewById(R.id.layout_notify_time);
		alterTimeView = (TextView) settingsView.findViewById(R.id.tv_alter_time);
		alterTimeView.setOnClickListener(this);
		newVersionView = (ImageView) settingsView.findViewById(R.id.iv_new_version);
		versionNameView = (TextView) settingsView.findViewById(R.id.tv_version_name);
		versionNameView.setText(AppUtils.getVersionName(context));
		// Runs before the picker is built, so summaryHour and summaryMinute already hold the
		// stored time.
		loadSummaryTime();
		// only hour and minute are read back; the date is arbitrary
		Calendar calendar = new GregorianCalendar(2015, Calendar.OCTOBER, 10, summaryHour, summaryMinute, 0);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// true gives 24-hour mode, matching the H:mm values kept in Prefs.
		timePickerDialog = new TimePickerDialog(getActivity(), timeSetListener, hour, minute, true);

		settingsView.findViewById(R.id.layout_family_and_baby).setOnClickListener(this);
		settingsView.findViewById(R.id.layout_about).setOnClickListener(this);
		settingsView.findViewById(R.id.layout_feelback).setOnClickListener(this);
		settingsView.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
		settingsView.findViewById(R.id.layout_checkversion).setOnClickListener(this);
		versionUpdater = new VersionUpdateDialog(getActivity());
		
		listView.addHeaderView(settingsView);
		// Headers show only once an adapter is set; this one has no rows, so the list holds just
		// the two headers.
		listView.setAdapter(new EmptyAdapter());
		// Applies the stored flag at start: it shows or hides the time row and starts or cancels
		// the alarm.
		updateNotifyState();
		updateNewVersionVisibility(false);
	}
	
	private void updateNotifyState(){
		if(notifyEnabled){
			notifyTimeLayout.setVisibility(View.VISIBLE);
			AppUtils.startAlarm(context);
		}else{
			notifyTimeLayout.setVisibility(View.GONE);
			AppUtils.cancelAlarm(context);
		}
		alertSelector.setStatus(notifyEnabled);
		checkIsneedAddFooterView(listView, footerView);
	}
	
	final void showSummaryTime(int hour, int minute){
		// Only the minute is padded: hour 20 and minute 5 give 20:05, and hour 9 and minute 30
		// give 9:30.
		String time = hour + ":" + (minute <= 9 ? "0" + minute : minute);
		alterTimeView.setText(time);
	}
	
	private void loadSummaryTime(){
		// The default 20:0 means 20:00; a stored value without a colon, or with parts that are not
		// numbers, throws here.
		String time = Prefs.getString("key_everyday_summary_time", "20:0");
		String[] times = time.split(":");
		summaryHour = Integer.parseInt(times[0]);
		summaryMinute = Integer.parseInt(times[1]);
		showSummaryTime(summaryHour, summaryMinute);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With a zero offset and the settings header already at or past the top, the list stays
		// put; otherwise position 1 is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		listView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (tabHolder != null)
			tabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, fragmentPosition);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// data must be an EventBus.Event; only topic 8 has an effect.
		if(((EventBus.Event)data).what == 8){
			updateNewVersionVisibility(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_alert_selector:
			// Stored before updateNotifyState, so the saved flag matches what that call applies.
			notifyEnabled = !notifyEnabled;
			Prefs.putBoolean("key_everyday_sammary_notify_status", notifyEnabled);
			updateNotifyState();
			break;
		case R.id.tv_alter_time:
			timePickerDialog.show();
			break;
		case R.id.layout_family_and_baby:
			startActivity(new Intent(context, FamilyBaby.class));
			break;
		case R.id.layout_about:
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("title", "关于小红花");
			// The query carries the OS, the app version name and the channel as marketID.
			intent.putExtra("url", BaseUrlManager.getInstance().getUrl("base_aboutApp") + "?os=android&version=" + AppUtils.getVersionName(getActivity())
					+ "&marketID=" + AppUtils.getChannel(getActivity()));
			startActivity(intent);
			break;
		case R.id.layout_feelback:
			startActivity(new Intent(context, Feedback.class));
			break;
		case R.id.layout_checkversion:
			((NewPlaza)getActivity()).loadingDialog.show();
			// The host must be a NewPlaza; the callback dismisses the dialog just shown on every
			// outcome.
			ApiClient.getInstance().getAppVersion(new ContentVersionCheckCallback(this));
			break;
		case R.id.layout_clear_cache:
			AppUtils.clearCache(context);
			ToastUtil.showToast(context, "清理缓存成功");
			break;
		}
	}
	
	/**
	 * getCount is 0, so getItem and getView are never reached and their null results go unused.
	 */
	private class EmptyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
	
	/**
	 * Visible if AppUtils reports a newer version or the caller passes true; false hides the badge
	 * only when AppUtils reports none.
	 */
	void updateNewVersionVisibility(boolean hasNewVersion){
		if(AppUtils.hasNewVersion(context) || hasNewVersion){
			newVersionView.setVisibility(View.VISIBLE);
		}else{
			newVersionView.setVisibility(View.GONE);
		}
	}
}
