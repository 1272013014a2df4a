/*
 * Shows the user's personal page inside a Plaza activity: avatar and nickname, the app version
 * with a new-version badge, and rows that open other screens or start a version check. The root
 * view is inflated once and cached. onDestroyView detaches it from its parent, so a later
 * onCreateView can return it again without re-running initViews. Event bus topics 3 and 8 are
 * subscribed from onCreate to onDestroy to refresh the user info and to force the badge on.
 * VersionCheckCallback reports the check result back through context, versionUpdater and
 * updateNewVersionVisibility.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.widget.NavigationBar;

import java.util.Observable;
import java.util.Observer;

public class PersonalFragment extends Fragment implements View.OnClickListener, Observer{
	private static final String TAG = PersonalFragment.class.getSimpleName();
	/**
	 * Application context set in initViews; VersionCheckCallback shows its toasts with it.
	 */
	Context context;
	private View rootView;
	private TextView nicknameView;
	private TextView versionNameView;
	private ImageView portraitView, newVersionView;
	private NavigationBar navigationBar;
	VersionUpdateDialog versionUpdater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, TAG+" onCreate");
		EventBus.getInstance().subscribe(3, this);
		EventBus.getInstance().subscribe(8, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, TAG+" onCreateView");
		// A cached view keeps its listeners and loaded user info, so initViews runs once per
		// fragment instance.
		if(rootView == null){
			Logger.debug(TAG, "convertView is null, init the whole elements");
			// Inflated without attaching; the container adds it when the view is returned.
			rootView = inflater.inflate(R.layout.fragment_personal, container, false);
			initViews(inflater);
		}
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, TAG+" onDestroy");
		EventBus.getInstance().unsubscribe(3, this);
		EventBus.getInstance().unsubscribe(8, this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView is removed from its parent below. Without that, the next
		// onCreateView would return a view that still has a parent, and adding it again throws.
		Logger.debug(TAG, TAG+" onDestroyView");
		((ViewGroup)rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onResume() {
        super.onResume();
        com.c.a.b.a(TAG);
    }

	@Override
    public void onPause() {
        super.onPause();
        com.c.a.b.b(TAG);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_about:
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("title", "关于小红花");
			// The query carries the OS, the app version name and the channel as marketID.
			intent.putExtra("url", BaseUrlManager.getInstance().getUrl("base_aboutApp") + "?os=android&version=" + AppUtils.getVersionName(getActivity())
					+ "&marketID=" + AppUtils.getChannel(getActivity()));
			startActivity(intent);
			break;
		case R.id.layout_feedback:
			startActivity(new Intent(context, Feedback.class));
			break;
		case R.id.layout_personal_info:
			startActivity(new Intent(context, NewPlaza.class));
			break;
		case R.id.layout_family_and_baby:
			startActivity(new Intent(context, FamilyBaby.class));
			break;
		case R.id.layout_setting:
			startActivity(new Intent(context, SettingsActivity.class));
			break;
		case R.id.layout_checkversion:
			((Plaza)getActivity()).loadingDialog.show();
			// The host must be a Plaza; VersionCheckCallback dismisses the loading dialog just
			// shown on every outcome.
			ApiClient.getInstance().getAppVersion(new VersionCheckCallback(this));
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an EventBus.Event. Topic 3 refreshes the user info, topic 8 forces the
		// badge on, and other values are ignored.
		if(((EventBus.Event)data).what == 3){
			loadUserInfo();
		}else if(((EventBus.Event)data).what == 8){
			updateNewVersionVisibility(true);
		}
	}
	
	private void initViews(LayoutInflater inflater) {
		context = getActivity().getApplicationContext();
		rootView.findViewById(R.id.layout_family_and_baby).setOnClickListener(this);
		rootView.findViewById(R.id.layout_personal_info).setOnClickListener(this);
		rootView.findViewById(R.id.layout_feedback).setOnClickListener(this);
		rootView.findViewById(R.id.layout_setting).setOnClickListener(this);
		rootView.findViewById(R.id.layout_about).setOnClickListener(this);
		rootView.findViewById(R.id.layout_checkversion).setOnClickListener(this);
		portraitView = (ImageView) rootView.findViewById(R.id.iv_portrait);
		nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
		navigationBar = (NavigationBar) rootView.findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(false);
		navigationBar.setTitle("我");
		versionUpdater = new VersionUpdateDialog(getActivity());
		newVersionView = (ImageView) rootView.findViewById(R.id.iv_new_version);
		versionNameView = (TextView) rootView.findViewById(R.id.tv_version_name);
		versionNameView.setText(AppUtils.getVersionName(context));
		// Also rerun on event topic 3, so a changed account shows without rebuilding the view.
		loadUserInfo();
		updateNewVersionVisibility(false);
	}
	
	private void loadUserInfo(){
		// Avatar corners are rounded by 5 dp, converted to pixels for this screen.
		ImageLoader.getInstance().displayImage(AccountManager.getInstance().getUserInfo().getFace(), portraitView,
				ImageOptions.getRoundedOptions(context, AppUtils.dpToPx(context, 5.0f)));
		nicknameView.setText(AccountManager.getInstance().getUserInfo().getNickname());
	}

	/**
	 * Visible if AppUtils reports a newer version or the caller passes true; initViews passes
	 * false, so only AppUtils decides at start.
	 */
	void updateNewVersionVisibility(boolean hasNewVersion){
		if(AppUtils.hasNewVersion(context) || hasNewVersion){
			newVersionView.setVisibility(View.VISIBLE);
		}else{
			newVersionView.setVisibility(View.GONE);
		}
	}
}
