/*
 * Lets the user pick a notification sound from a list where row 0 is the device default and row n
 * is the notification ringtone at index n-1. Tapping a row marks it in the adapter's selected map,
 * plays it, and records its position and title. The save menu item returns those two values as the
 * activity result only when the position differs from the one passed in, then closes the screen.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ImageView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.RingtoneAdapter;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.widget.NavigationBar;

public class NotifyVoiceSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private NavigationBar navigationBar;
	private ListView listView;
	private RingtoneAdapter adapter;
	private int initialPosition;
	/**
	 * The incoming position until a row is tapped.
	 */
	private int selectedPosition;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifyvoiceselect);
		// Both start as the incoming "position" extra, or 0 when it is absent, so saving without
		// tapping a different row returns no result.
		selectedPosition = initialPosition = getIntent().getIntExtra("position", 0);
		initViews();
	}

	/**
	 * 加载UI
	 */
	private void initViews() {

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

		navigationBar.setTitle("提示音设置");
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.addNavigationTextMenu(R.id.action_save, "保存");
		navigationBar.setOnMenuItemClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		adapter = new RingtoneAdapter(this.getApplicationContext(),
				initialPosition);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RingtoneAdapter.RingtoneViewHolder viewHolder = new RingtoneAdapter.RingtoneViewHolder(view);
		ImageView radioButton = viewHolder.selectStatus;
		radioButton.setClickable(false);
		// Clearing before the put leaves exactly one entry in the map, so only the tapped row is
		// drawn as checked.
		adapter.selected.clear();
		adapter.selected.put(position, true);
		adapter.notifyDataSetChanged();
		if (position != 0) {
			try {
				RingtoneManager rm = new RingtoneManager(this);
				rm.setType(RingtoneManager.TYPE_NOTIFICATION);
				// The cursor loads the notification ringtone list that getRingtone reads by index.
				rm.getCursor();
				// Rows are offset by one because row 0 is the system default, so tapping row 3
				// plays the ringtone at index 2.
				Ringtone ringtone = rm.getRingtone(position - 1);
				ringtone.play();
				selectedPosition = position;
				title = ringtone.getTitle(getApplicationContext());

			} catch (Exception e) {
				// On failure selectedPosition and title keep their previous values, and so does the
				// checked row.
				adapter.selected.clear();
				adapter.selected.put(selectedPosition, true);
				adapter.notifyDataSetChanged();
				e.printStackTrace();
			}

		}
		// Row 0 skips RingtoneManager and plays the default tone from AppUtils, with a fixed
		// display title.
		if (position == 0) {
			Ringtone ringtone = AppUtils.getDefaultRingtone(this);
			ringtone.play();
			selectedPosition = position;
			title = "跟随系统";
		}

	}

	@Override
	public void onMenuItemClick(int menuItemId) {
		switch (menuItemId) {
		case R.id.action_save:
			if (initialPosition != selectedPosition) {
				Intent data = new Intent();
				data.putExtra("title", title);
				data.putExtra("position", selectedPosition);
				// Result code 200 carries the new title and position; the caller reads both
				// extras.
				setResult(200, data);
			}
			finish();
			break;
		}
		// The base class still sees every menu click, including home, after this switch.
		super.onMenuItemClick(menuItemId);
	}

}
