/*
 * Shows an interstitial's HTML or remote page in a WebView laid over a module Activity, with an
 * optional dimming layer beneath it. open() launches AppModuleActivity, which is then handed to
 * attach(). attach() copies the ad's settings into static fields, creates the WebView, loads
 * content and builds the view tree. Page callbacks drive the rest: onPageStarted fires impression
 * URLs and reports the start, and onUrlChanged reports navigation and fires click URLs.
 * onPageFinished tears the views down, deletes the cache file, closes the activity and reports
 * completion. The WebView and the ad settings are static fields shared by every instance.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.apptracker.android.AppStrings;
import com.apptracker.android.web.AppWebView;
import com.apptracker.android.b.ModuleCallback;
import com.apptracker.android.b.ModuleListener;
import com.apptracker.android.c.KeyDecoder;
import com.apptracker.android.util.DeviceInfo;
import com.apptracker.android.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class AppModuleView extends BaseModule {
	/**
	 * Set from the ad's HTML in attach() and passed to loadContent().
	 */
	private static String initialUrl = "";
	private static int screenWidth;
	private static int screenHeight;
	
	/**
	 * Parent the WebView had before buildLayout() moved it into rootLayout.
	 */
	private static ViewGroup previousParent;

	private RelativeLayout rootLayout;
	private static int orientationMode;
	private static int contentWidth;
	private static int contentHeight;

	private static int marginLeft;
	private static int marginTop;

	private static ArrayList<String> pageUrls;
	/**
	 * Fired one by one on every URL change reported through onUrlChanged().
	 */
	private static ArrayList<String> extraUrls;

	/**
	 * Also decides whether adjustLayout() resizes the dim view.
	 */
	private static boolean dimEnabled = true;
	private static float dimAlpha = 0.5f;

	private static boolean pageLoaded = false;
	/**
	 * Becomes true when a page starts and false in dismiss(); isClosing() reports it.
	 */
	private static boolean closing = false;

	private View dimView = null;

	/**
	 * Shared by every instance; detachWebView() destroys it and sets it to null.
	 */
	private static AppWebView webView;
	private static boolean pending;

	private ModuleListener callbacks;


	/**
	 * Prefers contentUrl when it is non-empty; otherwise it loads the HTML string with a base URL
	 * built from the cache directory and module id. It then builds the view tree. A null html
	 * returns early before any layout is built, even if contentUrl is set.
	 */
	private void loadContent(String html) {
		String baseUrl = KeyDecoder.decode("") + CacheStore.getCacheDirectory() + AppStrings.decode("")
				+ moduleId + KeyDecoder.decode("");

		if (html == null) {
			Logger.logDebug("",
					AppStrings.decode(""));
			return;
		}

		// onPageFinished() sets loading back to false.
		callbacks.setLoading(true);
		Logger.logDebug("", KeyDecoder.decode("") + html);
		webView.setLoadingURL(null);
		if (contentUrl!=null && !"".equals(contentUrl)){
			webView.loadUrl(contentUrl);
		} else {
			webView.loadDataWithBaseURL(baseUrl, html,
					AppStrings.decode(""), KeyDecoder.decode(""), null);
		}
		
		// The layout is built right after the load call, so the WebView may still be loading when
		// it is added to rootLayout.
		buildLayout();
	}

	/**
	 * Resets the per-show flags, records the ad and launches AppModuleActivity. started becomes
	 * true only if the launch does not throw ActivityNotFoundException, and onPageFinished()
	 * closes the activity only in that case.
	 */
	@Override
	public void open(Context context, String id, InterstitialAd ad) {
		opened = false;
		pageStarted = false;
		replayed = false;
		if (shown) {
			Logger.logDebug("",
					KeyDecoder.decode(""));
		}
		this.ad = ad;
		this.started = false;
		this.moduleId = id;
		this.name = id;

		try {
			AppModuleActivity.start(context,this,ad);
			started = true;
		} catch (ActivityNotFoundException anfe) {
			Logger.log(AppStrings.decode(""));
		}
	}

	/**
	 * Must follow open(), since it reads ad. A null context keeps the previous activity, and the
	 * cast throws if the Activity is not an AppModuleActivity. Always returns true.
	 */
	public boolean attach(Activity context) {
		Logger.logDebug("", KeyDecoder.decode(""));
		if (context != null)
			activity = (AppModuleActivity)context;
			
		uiHandler = new Handler();


		webView = new AppWebView(activity,this);
		webView.setOpenNative(ad.getClickOpenNative());
		
		Logger.logDebug("", AppStrings.decode(""));

		// This screen size sizes the dim view in buildLayout(); adjustLayout() reads its own
		// dimensions from DeviceInfo.
		DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		
		contentWidth = ad.getAutoCloseDelay();
		
		contentHeight = ad.getRewardDelay();
		orientationMode = ad.getOrientation();
		marginLeft = ad.getPositionX();
		marginTop = ad.getPositionY();
		pageUrls = ad.getCloseTrackingUrls();
		extraUrls = ad.getClickTrackingUrls();
		dimEnabled = ad.getDisplayOnComplete();
		dimAlpha = ad.getMaskAlpha();
		contentUrl = ad.getResourceUrl();
		
			// Passed straight to loadContent(); a null value leaves the view tree unbuilt.
			initialUrl = ad.getHtml();
			loadContent(initialUrl);

		return true;
	}

	/**
	 * @param context
	 *        the context
	 * @param listener
	 *        receives loading state and module events
	 */
	public AppModuleView(Context context, ModuleListener listener) {
		callbacks = listener;
	}


	/**
	 * Stores the callback that receives the started, URL-changed and finished notifications.
	 */
	@Override
	public void setHandler(ModuleCallback callback) {
		moduleCallback = callback;
	}

	/**
	 * Acts only while shown is false. Passing false makes loadPendingUrls() do nothing, so show()
	 * only marks the module as shown.
	 */
	@Override
	public void show() {

		if (!shown) {
			shown = true;

			loadPendingUrls(webView, false);
		}
	}

	/**
	 * Adjust layout.
	 * 
	 * @param orientation
	 *        the orientation
	 */
	public void adjustLayout(int orientation) {
		Logger.logDebug("", KeyDecoder.decode(""));
		
		int layoutHeight;
		int layoutWidth;
		
		int[] screenSize = DeviceInfo.getScreenDimensions(activity);
		
		int width = screenSize[0]; 
		int height = screenSize[1];
		
		if (webView != null) {

			// Keeps the ad's width and height in two cases: mode 0 with a portrait screen and a
			// taller-than-wide ad, or any mode with a landscape screen and a wider-than-tall ad.
			// Otherwise it swaps them. Example: width 400 and height 600 in portrait with mode 0
			// gives 400x600, while landscape gives 600x400.
			if ((orientationMode == 0 && orientation ==  Configuration.ORIENTATION_PORTRAIT && contentHeight > contentWidth)
					|| (orientation == Configuration.ORIENTATION_LANDSCAPE && contentHeight < contentWidth)) {
				layoutWidth = contentWidth;
				layoutHeight = contentHeight;
			} else {
				layoutWidth = contentHeight;
				layoutHeight = contentWidth;
			}
			RelativeLayout.LayoutParams layout;
			ViewGroup.MarginLayoutParams margins;

			margins = new ViewGroup.MarginLayoutParams(layoutWidth, layoutHeight);
			// Centers the box: on a 1080x1920 screen a 600x400 box gets a left margin of 240 and a
			// top margin of 760.
			margins.setMargins((width - layoutWidth) / 2, (height - layoutHeight)/2, 0, 0);
			layout = new RelativeLayout.LayoutParams(margins);
			rootLayout.updateViewLayout(webView, layout);
		}
		
		// The dim view is stretched to the full current screen so it still covers everything after
		// rotation.
		if ( dimEnabled ) {
			ViewGroup.MarginLayoutParams  margins = new ViewGroup.MarginLayoutParams(width, height);
            margins.setMargins(0, 0, 0, 0);
            
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(margins);
            
            rootLayout.updateViewLayout(dimView, layout);
		}
	}

	/**
	 * Only the true branch acts. It fires every close tracking URL, ignoring each failure on its
	 * own, then calls onPageFinished(), which tears the views down.
	 */
	@Override
	public void loadPendingUrls(WebView webView, boolean initialLoad) {
		Logger.logDebug("", AppStrings.decode(""));

		if (initialLoad) {
			
			
			ArrayList<String> urls = ad.getCloseTrackingUrls();
			
			Logger.logDebug("", KeyDecoder.decode("") + String.valueOf(urls));
			

			if (urls != null && urls.size() > 0) {
				for (int i = 0; i < urls.size(); i++) {
					try {
						Logger.logDebug("",
								AppStrings.decode("") + urls.get(i));
						fireTrackingUrl(urls.get(i));
					} catch (Exception e) {
					}
				}
			}

			onPageFinished(AppModuleView.webView);
		}

	}

	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		Logger.logDebug("", AppStrings.decode(""));
		// rootLayout is reused across calls; a new one is created only the first time.
		if (rootLayout == null) {
			Logger.logDebug("", KeyDecoder.decode(""));
			rootLayout = new RelativeLayout(activity);
		}

		Logger.logDebug("", AppStrings.decode("") + screenWidth
				+ KeyDecoder.decode("") + screenHeight);

		try {
			if (dimEnabled) {
				Logger.logDebug("", AppStrings.decode(""));
				dimView = new View(activity);
				dimView.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				dimView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				dimView.setBackgroundColor(Color.BLACK);
				// Converts a 0..1 alpha to 0..255; 0.5 gives 127 because the cast truncates 127.5.
				int alpha = (int) (dimAlpha * 255);
				dimView.getBackground().setAlpha(alpha);
				dimView.setVisibility(View.INVISIBLE);
				
				// Swallow clicks so they do not reach the content below
				dimView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
						screenWidth, screenHeight);
				margins.setMargins(0, 0, 0, 0);

				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						margins);

				rootLayout.addView(dimView, layout);

				Logger.logDebug("", KeyDecoder.decode(""));
			}
		} catch (Exception e) {
			Logger.logError("", e.getMessage());
		}

		if (webView != null) {

			Logger.logDebug("", AppStrings.decode(""));

			// A View can have only one parent, so the WebView is removed from any earlier parent
			// before addView, which would otherwise throw IllegalStateException.
			previousParent = (ViewGroup) webView.getParent();

			if (previousParent == null) {
				Logger.logDebug("", KeyDecoder.decode(""));
			} else {
				previousParent.removeView(webView);
			}

			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams( contentHeight, contentWidth);
			margins.setMargins(marginLeft, marginTop, 0, 0);

			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(margins);

			rootLayout.addView(webView, layout);
			Logger.logDebug("", AppStrings.decode(""));

			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.requestFocus();
		}

		// adjustLayout() replaces the initial margins with centred ones for the current
		// orientation.
		int orientation = activity.getResources().getConfiguration().orientation;
		this.adjustLayout(orientation);

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);

		// If adding throws, rootLayout is detached from its current parent and added again. That
		// second attempt is not guarded, so a further failure propagates.
		try {
			activity.addContentView(rootLayout, layout );
		} catch (Exception e) {
			Logger.logDebug("", KeyDecoder.decode(""));
			try {
				ViewGroup parent = (ViewGroup) rootLayout.getParent();
				parent.removeView(rootLayout);
			} catch (Exception e2) {
				Logger.logException("", e2);
				Logger.logError("", AppStrings.decode("") + e2.getMessage());
			}

			activity.addContentView(rootLayout, layout );
		}

		Logger.logDebug("", KeyDecoder.decode(""));
	}

	/**
	 * Stops and detaches the WebView, deletes the cache file and clears loading. It closes the
	 * activity only if open() launched it, and reports completion only if a page had started.
	 */
	@Override
	public void onPageFinished(WebView main) {

		Logger.logInfo("", AppStrings.decode(""));

		pageLoaded = true;
		dismiss();
		saveCache();
		callbacks.setLoading(false);

		if (started && activity != null) {
			activity.close();
		}

		if (pageStarted) {
			notifyFinished(moduleCallback, moduleId);
		}

	}

	@Override
	public void onUrlChanged(WebView main, String url) {

		Logger.logDebug( 	"",
							AppStrings.decode("")
							+ url);
		
		// Only this module's own WebView triggers the URL-changed callback and handleUrlChange().
		if (main == webView) {
			notifyUrlChanged(moduleCallback, AppModuleView.moduleId, url);
			

			handleUrlChange();

		}

		Logger.logDebug("", KeyDecoder.decode("") + String.valueOf(extraUrls));
		// Click tracking URLs fire on every URL change, not just the first, and each failure is
		// ignored.
		if (extraUrls != null && extraUrls.size() > 0) {

			for (int i = 0; i < extraUrls.size(); i++) {
				try {
					 Logger.logDebug("",
					 AppStrings.decode("") + extraUrls.get(i));
					fireTrackingUrl(extraUrls.get(i));
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Builds this module's cache file path and returns whether CacheStore deleted it; any
	 * exception yields false.
	 */
	@Override
	public boolean saveCache() {
		try {
			Logger.logVerbose("", KeyDecoder.decode("") + moduleId);

			File file = CacheStore.buildCacheFile(moduleId, ad,"");
			Logger.logVerbose("", AppStrings.decode("") + file.getAbsolutePath());

			return CacheStore.deleteFile(file);

		} catch (Exception e) {
			Logger.logException("", e);
			return false;
		}
	}

	/**
	 * Reveals the dim view, WebView and root, then adds the close button. Any exception, such as
	 * from a WebView already set to null, ends the method quietly.
	 */
	@Override
	public void showWebView(WebView main) {
		try {
			if (dimEnabled && dimView != null) {
				dimView.setVisibility(View.VISIBLE);
			}
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
			rootLayout.setVisibility(View.VISIBLE);
			
			addCloseButton(ad.getClosePosition(),webView, rootLayout);
			
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Stops loading and resets the flags at once, but posts the view removal to the UI thread,
	 * where view hierarchy changes must happen.
	 */
	private void dismiss() {
		try {
			webView.setLoadingURL(null);
			webView.stopLoading();
		} catch (Exception e) {
		}
		Logger.logInfo("", KeyDecoder.decode(""));

		pageLoaded = true;
		closing = false;
		pending = false;
		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (webView != null)
						detachWebView(webView);
				}
			});
		} catch (Exception e) {
			Logger.logError("", AppStrings.decode("") + e.getMessage());
		}
	}

	/**
	 * Listener triggered when the page starts loading
	 * 
	 */
	@Override
	public void onPageStarted(WebView main) {
		// pageStarted makes isLoaded() true and lets onPageFinished() report completion; closing
		// stays true until dismiss() clears it.
		pageStarted = true;
		closing = true;
		
		callbacks.onModuleEvent("", name, false);

		
		
		// Impression URLs are read from the ad on each page start, so every start fires them
		// again.
		if (ad.getImpressionUrls()!=null && ad.getImpressionUrls().size()>0){
			for(String url : ad.getImpressionUrls()){
				fireTrackingUrl(url);
			}
		}
			
		
		notifyStarted(moduleCallback, moduleId);

		// The cache file is deleted as soon as the page starts, and again in onPageFinished().
		saveCache();
	}

	/**
	 * Detach web view.
	 */
	private void detachWebView(View main) {

		// Runs on the UI thread through dismiss(). It hides, removes and destroys the WebView,
		// then drops the dim view and the root layout.
		main.setVisibility(View.GONE);
		rootLayout.removeView(webView);
		

		webView.destroy();
		// Nulling the shared field makes the null check in the dismiss runnable skip any later
		// detach.
		webView = null;
		
		removeDimView();
		
		
		// Without a parent the cast yields null and removeView throws, which is only logged.
		try {
			ViewGroup parent = (ViewGroup) rootLayout.getParent();
			parent.removeView(rootLayout);
		} catch (Exception e) {
			Logger.logError("", KeyDecoder.decode("") + e.getMessage());
		}

	}
	
	private void removeDimView(){
		Logger.logDebug("",AppStrings.decode(""));
		try {
			rootLayout.removeView(dimView);
			dimView = null;
		} catch (Exception e) {
			Logger.logError("", KeyDecoder.decode("") + e.getMessage());
		}
	}

	/**
	 * Checks if is ready.
	 * 
	 */
	@Override
	public boolean isReady() {
		// Reads the same ad flag that enables the dim view in attach().
		return ad.getDisplayOnComplete();
	}

	/**
	 * Checks if is closing.
	 * 
	 * @return true, if is closing
	 */
	public boolean isClosing() {
		return closing;
	}

	@Override
	public void hide(WebView main) {

		try {
			webView.setVisibility(View.GONE);

			rootLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			return;
		}

	}

	@Override
	public boolean isLoaded() {
		// Reports whether a page has started loading, not whether it finished.
		return pageStarted;
	}

	@Override
	public void onUrlLoading(WebView view, String url) {

	}

	@Override
	public void onWindowFocus(WebView view, boolean hasFocus) {

	}
}
