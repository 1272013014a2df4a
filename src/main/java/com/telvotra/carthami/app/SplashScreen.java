/*
 * Launcher screen: shows the splash layout and asks ApiClient for the API list for this app's
 * channel, passing a SplashCallback that holds the activity.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;

/**
 * The launcher: shows the splash image while the API list loads; SplashCallback then opens Login
 * or NewPlaza and finishes this screen.
 */
public class SplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The request starts in onCreate, so a newly created activity starts it again.
        ApiClient.getInstance().getApi(AppUtils.getChannel(this), new SplashCallback(this));
    }
}
