/*
 * Base for ad modules: subclasses implement the page, display and cache steps, and the shared
 * helpers fire tracking requests, notify a ModuleCallback and place a delayed close button. The
 * helpers read state that subclasses fill in. addCloseButton needs ad and uiHandler set first, and
 * its button hands the click to the subclass's loadPendingUrls.
 */
package com.apptracker.android.module;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apptracker.android.b.ModuleCallback;
import com.apptracker.android.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseModule {
	/**
	 * Static, so every module instance shares the one id the most recent assignment left.
	 */
	protected static String moduleId;

	protected boolean opened;
	protected boolean pageStarted;
	protected boolean replayed;
	protected boolean shown;
	protected boolean started;
	protected InterstitialAd ad;
	protected AppModuleActivity activity;
	protected Handler uiHandler;
	protected String contentUrl;
	protected String name;
	protected ModuleCallback moduleCallback;

	public abstract void open(Context context, String id, InterstitialAd ad);

	public abstract void setHandler(ModuleCallback callback);

	public abstract void show();

	public abstract void loadPendingUrls(WebView webView, boolean initialLoad);

	public abstract void onPageStarted(WebView main);

	public abstract void onPageFinished(WebView main);

	public abstract void onUrlLoading(WebView view, String url);

	public abstract void onUrlChanged(WebView main, String url);

	public abstract void onWindowFocus(WebView main, boolean hasFocus);

	public abstract void showWebView(WebView main);

	public abstract void hide(WebView main);

	public abstract boolean saveCache();

	public abstract boolean isReady();

	public abstract boolean isLoaded();

	/**
	 * Requests a tracking URL off the main thread; a failure is only logged.
	 */
	protected void fireTrackingUrl(final String url) {
		// Each call starts its own thread. The body is read to the end and discarded so that the
		// request completes before the connection is dropped.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						InputStream in = connection.getInputStream();
						while (in.read() != -1) {
						}
						in.close();
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					Logger.logException("", e);
				}
			}
		}).start();
	}

	/**
	 * These notifiers do nothing when no callback has been set.
	 */
	protected void notifyStarted(ModuleCallback callback, String id) {
		if (callback != null) {
			callback.onModuleStarted(id);
		}
	}

	protected void notifyFinished(ModuleCallback callback, String id) {
		if (callback != null) {
			callback.onModuleFinished(id);
		}
	}

	protected void notifyUrlChanged(ModuleCallback callback, String id, String url) {
		if (callback != null) {
			callback.onModuleUrlChanged(id, url);
		}
	}

	/**
	 * Records the click on the ad.
	 */
	protected void handleUrlChange() {
		opened = true;
	}

	/**
	 * Puts a close button over a corner of the web view: 0 top right, 1 top
	 * left, 2 bottom right, 3 bottom left. It shows after the ad's close delay
	 * and closes the ad with its close tracking.
	 */
	protected void addCloseButton(int position, final WebView webView, RelativeLayout root) {
		// RelativeLayout rules anchor by view id, so a web view without one gets a generated id
		// first.
		if (webView.getId() == View.NO_ID) {
			webView.setId(View.generateViewId());
		}
		// closeSize is in dp and is turned into pixels; for example, 30 dp at density 2 gives a
		// 60-pixel square.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ad.getCloseSize(),
				root.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(size, size);
		// Position picks the corner from two tests: below 2 means top and even means right.
		// Position 3 gives bottom and left, and position 2 gives bottom and right.
		layout.addRule(position < 2 ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, webView.getId());
		layout.addRule(position % 2 == 0 ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, webView.getId());

		final Button close = new Button(root.getContext());
		close.setText("Close");
		// Hidden but still laid out, so the button takes its place now and becomes visible later.
		close.setVisibility(View.INVISIBLE);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No close logic lives here; the subclass's loadPendingUrls runs with true.
				loadPendingUrls(webView, true);
			}
		});
		root.addView(close, layout);

		// closeDelay is in seconds: a delay of 3 posts the reveal 3000 ms later on uiHandler.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				close.setVisibility(View.VISIBLE);
			}
		}, ad.getCloseDelay() * 1000L);
	}
}
