/*
 * A web view that forwards its page events to the BaseModule given at construction. While
 * loadingURL is null, page start and finish reach the module as the ad's own load. Once a link is
 * intercepted its URL is stored, and later page events are ignored, so a followed page does not
 * count as the ad. When openNative is set, intercepted links open through an ACTION_VIEW intent.
 */
package com.apptracker.android.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apptracker.android.module.BaseModule;

/**
 * The ad's web view: hands the page's events to its module.
 */
public class AppWebView extends WebView {
	private final BaseModule module;
	// the link now being followed; null while the module's own content loads
	private String loadingURL;
	private boolean openNative;

	public AppWebView(Context context, BaseModule module) {
		super(context);
		this.module = module;
		setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadingURL == null) {
					AppWebView.this.module.onPageStarted(AppWebView.this);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingURL == null) {
					AppWebView.this.module.showWebView(AppWebView.this);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is stored before the module hears of it, so the page start this link
				// triggers is filtered out above.
				setLoadingURL(url);
				AppWebView.this.module.onUrlLoading(AppWebView.this, url);
				AppWebView.this.module.onUrlChanged(AppWebView.this, url);
				// Returning true stops the web view from loading the link itself; false lets it
				// load in place.
				if (openNative) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		module.onWindowFocus(this, hasFocus);
	}

	public void setLoadingURL(String url) {
		loadingURL = url;
	}

	public void setOpenNative(boolean openNative) {
		this.openNative = openNative;
	}
}
