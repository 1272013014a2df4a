/*
 * Hosts the statistics screen under a navigation bar whose home button is enabled and whose menu
 * clicks go to this activity. Its title is the "name" extra followed by a fixed suffix.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;

import com.telvotra.carthami.R;
import com.telvotra.carthami.widget.NavigationBar;

public class FragmentHistoryStatisticsActivity extends BaseActivity {

	private NavigationBar navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_statistics);
		navigationBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		// A missing "name" extra makes the title read "null" followed by the suffix.
		navigationBar.setTitle(getIntent().getStringExtra("name") + "的统计");
		navigationBar.setOnMenuItemClickListener(this);

	}
}
