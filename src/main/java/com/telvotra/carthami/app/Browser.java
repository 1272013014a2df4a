/*
 * Shows a web page passed in the "url" extra in a WebView, with the "title" extra as its title.
 * The user's token, when one is cached, is appended to the URL as a query parameter. JavaScript is
 * enabled and a JsBridge is exposed to the page under the name "JavaInterface". Back presses move
 * through the WebView history first. When the history is empty, goBackOrExit finishes the activity
 * and, if it was the last one, first opens Login or NewPlaza depending on whether a user is signed
 * in.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.JsBridge;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.StorageUtils;
import com.telvotra.carthami.widget.NavigationBar;

/**
 * The browser activity.
 *
 */
public class Browser extends BaseActivity implements View.OnClickListener, JsBridge.JsBridgeListener,
        NavigationBar.OnMenuItemClickListener {
    protected static final String logTag = Browser.class.getSimpleName();

    private Handler handler;
    private JsBridge jsBridge;
    private WebView webView;
    
    private NavigationBar navigationBar;
    private Button exchangeButton;
    private View exchangeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse);
        handler = new Handler();
        jsBridge = new JsBridge();
        jsBridge.setListener(this);

        initWebView();
        
        this.navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        this.navigationBar.setHomeButtonEnabled(true);
        this.navigationBar.setOnMenuItemClickListener(this);
        this.navigationBar.setTitle(getIntent().getStringExtra("title"));

        this.exchangeButton = (Button) findViewById(R.id.btn_exchange);
        this.exchangeButton.setOnClickListener(this);

        this.exchangeLayout = findViewById(R.id.layout_exchange);

        // Without cached user info the token keeps its initial value, and it is still appended.
        String url = getIntent().getStringExtra("url");
        String token = "";

        if (AccountManager.getInstance().getUserInfo() != null) {
            token = AccountManager.getInstance().getUserInfo().getToken();
        }

        // The separator follows the URL's form: "page?x=1" becomes "page?x=1&token=T", and "page"
        // becomes "page?token=T". A missing or empty url is loaded unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&token=" + token;
            } else {
                url = url + "?token=" + token;
            }
        }

        webView.loadUrl(url);

        Logger.log(logTag, "url = " + url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's home item only steps back or finishes; unlike goBackOrExit, it
                // never opens another activity.
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    finish();
                }

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Returning true consumes the back key in both branches, so the default finish never runs
		// on its own.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

    private void goBackOrExit() {
		// If AppUtils counts this as the only activity left, finishing would leave the app empty.
		// A successor is started first: Login when no user is cached, NewPlaza otherwise.
		if (AppUtils.getActivityCount(getApplicationContext()) <= 1) {
			if (AccountManager.getInstance().getUserInfo() == null) {
				Intent intent = new Intent(getApplicationContext(), Login.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), NewPlaza.class);
				startActivity(intent);
			}
		}

		// Always reached, so this activity closes whether or not a successor was started.
		finish();

    }

    /**
     * Overrides the base behavior so the navigation bar's home item follows the same exit path as
     * the back key when there is no history.
     */
    @Override
    public void onMenuItemClick(int id) {
        switch (id) {
            case R.id.home:
                goBackOrExit();
                break;
        }
    }
	
	@Override
	public void onClick(View v) {
	}

    private void initWebView() {  
        webView = (WebView) findViewById(R.id.webview);  
        webView.requestFocusFromTouch();
        // The bridge object is reachable from page scripts as window.JavaInterface; its listener
        // is this activity, set in onCreate before this call.
        webView.addJavascriptInterface(jsBridge, "JavaInterface");   
          
        WebSettings webSettings = webView.getSettings();  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true); //设置是否自动加载图片  
        // The database and app cache share one directory from StorageUtils.
        webSettings.setDatabasePath(StorageUtils.getCachePath(this));
        webSettings.setAppCachePath(StorageUtils.getCachePath(this));
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);   
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
          
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserWebChromeClient(this));
    }	  	  
}
