/*
 * Watches the Browser's WebView. Page-finished and load-error events are only logged. When a link
 * is followed, mail, map and phone schemes are opened in another app through an ACTION_VIEW
 * intent, and every other URL goes to WebViewClient's default handling.
 */
package com.telvotra.carthami.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvotra.carthami.util.Logger;

class BrowserWebViewClient extends WebViewClient {

    final Browser browser;

    BrowserWebViewClient(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.log(Browser.logTag, "onPageFinished");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.log(Browser.logTag, "onReceivedError");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;

        // mail, map and phone links are handed to other apps
        if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("tel:")) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                browser.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles the scheme (a tablet without a dialer): the page stays.
            }
            // Returning true tells the WebView not to load the URL itself. This holds even when no
            // app accepted the intent, so the current page stays.
            result = true;
        }

        return result;
    }

}
