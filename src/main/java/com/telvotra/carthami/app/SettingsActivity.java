/*
 * Shows the app settings. Five on/off switches are backed by Prefs booleans that default to true,
 * and a tap flips the field, stores it and redraws that switch. The daily summary time is stored
 * as "hour:minute" and edited with a 24-hour TimePickerDialog whose result goes to
 * DailySummaryTimeListener. The notification sound is stored as "title:index" and chosen in
 * NotifyVoiceSelectActivity, which reports back with result code 200. A row clears the cache.
 */
package com.telvotra.carthami.app;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.CarthamiImageView;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	
	private NavigationBar navigationBar;
	private CarthamiImageView pushSwitch;
	private CarthamiImageView newContentSwitch;
	private CarthamiImageView summarySwitch;
	private CarthamiImageView voiceSwitch;
	private CarthamiImageView shakeSwitch;
	private RelativeLayout summaryRow;
	private TextView summaryTimeText;
	private boolean pushEnabled;
	private boolean newContentEnabled;
	private boolean summaryEnabled;
	private boolean voiceEnabled;
	private boolean shakeEnabled;
	private TimePickerDialog timePicker;
	private TextView voiceText;
	private RelativeLayout voiceRow;
	private String voiceTitle;
	private int voiceIndex;
	int summaryHour;
	int summaryMinute;
	private View voiceDivider;
	/**
	 * Built at field initialisation with this activity, so it exists before initViews passes it to
	 * the time picker.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener=new DailySummaryTimeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Prefs load first because initViews ends with refreshSwitches, which reads the flags.
		loadPrefs();
		initViews();
	}
	
	private void loadPrefs() {
		pushEnabled=Prefs.getBoolean("key_push_message_status", true);
		newContentEnabled=Prefs.getBoolean("key_new_shared_content_notify_status", true);
		summaryEnabled=Prefs.getBoolean("key_everyday_sammary_notify_status", true);
		voiceEnabled=Prefs.getBoolean("key_voice_open_status", true);
		shakeEnabled=Prefs.getBoolean("key_shake_open_status", true);
	}

	private void initViews() {
		navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.setTitle("设置");
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		pushSwitch=(CarthamiImageView)findViewById(R.id.iv_push_message);
		pushSwitch.setOnClickListener(this);
		newContentSwitch=(CarthamiImageView)findViewById(R.id.iv_new_shared_content_notify);
		newContentSwitch.setOnClickListener(this);
		summarySwitch=(CarthamiImageView)findViewById(R.id.iv_everyday_sammary_notify);
		summarySwitch.setOnClickListener(this);
		voiceSwitch=(CarthamiImageView)findViewById(R.id.iv_voice);
		voiceSwitch.setOnClickListener(this);
		shakeSwitch=(CarthamiImageView)findViewById(R.id.iv_shack);
		shakeSwitch.setOnClickListener(this);
		summaryTimeText=(TextView)findViewById(R.id.tv_summary_time);
		summaryRow=(RelativeLayout)findViewById(R.id.rl_summary_time);
		summaryRow.setOnClickListener(this);
		
		loadSummaryTime();
		// The calendar only round-trips the stored hour and minute, so the date is irrelevant.
		// Values in range come back unchanged, while the lenient calendar normalises others,
		// turning 20 hours and 75 minutes into 21:15.
		Calendar cal=new GregorianCalendar(2015,Calendar.OCTOBER,10,summaryHour,summaryMinute,0);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute=cal.get(Calendar.MINUTE);
		// The final true opens the picker in 24-hour mode.
		timePicker=new TimePickerDialog(this,timeListener,hour,minute,true);
		
		voiceRow=(RelativeLayout)findViewById(R.id.rl_voice);
		voiceText=(TextView)findViewById(R.id.tv_voice);
		voiceRow.setOnClickListener(this);
		voiceDivider=findViewById(R.id.dividline_voice);
		findViewById(R.id.rl_clear).setOnClickListener(this);
		
		// Runs after voiceRow and voiceDivider are found, because refreshVoiceSwitch shows or
		// hides them.
		refreshSwitches();
		loadVoiceSetting();
	}
	
	private void loadVoiceSetting() {
		//获取系统默认声音的title
		AppUtils.getDefaultRingtone(this).getTitle(getApplicationContext());
		// Stored as "title:index", default follows the system with index 0. The index follows the
		// last ':', so a title may contain ':' itself.
		String voice=Prefs.getString("key_notify_voice_select", "跟随系统:0");
		voiceTitle=voice.substring(0, voice.lastIndexOf(':'));
		// "Bell:2" gives title "Bell" and index 2. A stored value without ':' makes lastIndexOf
		// return -1, so substring(0, -1) throws.
		voiceIndex=Integer.parseInt(voice.substring(voice.lastIndexOf(':')+1));
		voiceText.setText(voiceTitle);
	}

	private void loadSummaryTime() {
		// The default "20:0" splits into "20" and "0". A value without ':' yields one part, and
		// reading timeParts[1] throws.
		String timeText=Prefs.getString("key_everyday_summary_time", "20:0");
		String[] timeParts=timeText.split(":");
		summaryHour=Integer.parseInt(timeParts[0]);
		summaryMinute=Integer.parseInt(timeParts[1]);
		updateSummaryTimeText(summaryHour,summaryMinute);
	}

	final void updateSummaryTimeText(int hour,int minute) {
		// Only minutes below 10 get a leading zero, so (8, 5) shows "8:05" and (20, 30) shows
		// "20:30".
		String text=hour+":"+(minute<=9? "0"+minute:minute);
		summaryTimeText.setText(text);
	}
	
	private void refreshSwitches() {
		refreshPushSwitch();
		refreshNewContentSwitch();
		refreshSummarySwitch();
		refreshVoiceSwitch();
		refreshShakeSwitch();
	}

	private void refreshPushSwitch() {
		pushSwitch.setStatus(pushEnabled);
	}
	
	private void refreshNewContentSwitch() {
		newContentSwitch.setStatus(newContentEnabled);
	}
	
	private void refreshSummarySwitch() {
		summarySwitch.setStatus(summaryEnabled);
	}
	
	/**
	 * Turning voice off also hides the sound row and its divider, so no sound can be picked while
	 * voice is off.
	 */
	private void refreshVoiceSwitch() {
		voiceSwitch.setStatus(voiceEnabled);
		if(voiceEnabled){
			voiceRow.setVisibility(View.VISIBLE);
			voiceDivider.setVisibility(View.VISIBLE);
		}else{
			voiceRow.setVisibility(View.GONE);
			voiceDivider.setVisibility(View.GONE);
		}
	}
	
	private void refreshShakeSwitch() {
		shakeSwitch.setStatus(shakeEnabled);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_push_message:
			pushEnabled=!pushEnabled;
			Prefs.putBoolean("key_push_message_status", pushEnabled);
			refreshPushSwitch();
			break;
		case R.id.iv_new_shared_content_notify:
			newContentEnabled=!newContentEnabled;
			Prefs.putBoolean("key_new_shared_content_notify_status", newContentEnabled);
			refreshNewContentSwitch();
			break;
		case R.id.rl_summary_time:
			timePicker.show();
			break;
		case R.id.iv_everyday_sammary_notify:
			summaryEnabled=!summaryEnabled;
			Prefs.putBoolean("key_everyday_sammary_notify_status", summaryEnabled);
			refreshSummarySwitch();
			break;
		case R.id.iv_voice:
			voiceEnabled=!voiceEnabled;
			Prefs.putBoolean("key_voice_open_status", voiceEnabled);
			refreshVoiceSwitch();
			break;
		case R.id.rl_voice:
			//进入提示音选择界面
			intent= new Intent(getApplicationContext(),NotifyVoiceSelectActivity.class);
			intent.putExtra("position",voiceIndex);
			// Request code 0 is never checked. onActivityResult acts on the result code 200 alone.
			startActivityForResult(intent,0);
			break;
		case R.id.iv_shack:
			shakeEnabled=!shakeEnabled;
			Prefs.putBoolean("key_shake_open_status", shakeEnabled);
			refreshShakeSwitch();
			break;
		case R.id.rl_clear:
			//清理缓存
			AppUtils.clearCache(getApplicationContext());
			ToastUtil.showToast(getApplicationContext(), "清理缓存成功");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Saves in the same "title:index" form that loadVoiceSetting parses, so title "Bell" with
		// position 2 is stored as "Bell:2". Other result codes leave data unread, which matters
		// because it may be null.
		switch (resultCode) {
		case 200:
			String name=data.getStringExtra("title");
			int position=data.getIntExtra("position", 0);
			this.voiceTitle=name;
			this.voiceIndex=position;
			Prefs.putString("key_notify_voice_select", name+":"+position);
			voiceText.setText(name);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
