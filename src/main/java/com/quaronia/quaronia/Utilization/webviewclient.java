/*
 * Drives a WebView's progress bar and replaces a page that fails to load with a bundled error
 * page. The bar shows when a page starts and hides when it finishes.
 */
package com.quaronia.quaronia.Utilization;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class webviewclient extends WebViewClient {
    private Context activity=null;
    private ProgressBar progressBar;
    /**
     * Turns on cookie acceptance in the app-wide CookieManager, affecting every WebView, and shows
     * the bar before any page starts.
     */
    public webviewclient(Context activity, ProgressBar progress){
        this.activity=activity;
        CookieManager.getInstance().setAcceptCookie(true);
        this.progressBar=progress;
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loading the asset page starts a new load, so the progress bar shows and hides again around
     * it.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl("file:///android_asset/hubnotconnected.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
