/*
 * Logs each JavaScript alert raised in the Browser's WebView under Browser.logTag, then returns
 * the superclass result unchanged so WebChromeClient's default alert handling still applies.
 */
package com.telvotra.carthami.app;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvotra.carthami.util.Logger;

class BrowserWebChromeClient extends WebChromeClient {

    final Browser browser;

    BrowserWebChromeClient(Browser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.log(Browser.logTag, "弹窗对话框");
        return super.onJsAlert(view, url, message, result);
    }

}
