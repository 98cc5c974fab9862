/*
 * Full-screen host for a module's ad. start keeps the module and ad in static fields and then
 * launches the activity, and onCreate reads them back, so start must run before the activity is
 * created. The activity applies the ad's full-screen setting, has the module attach itself, and
 * passes orientation changes to the module.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a module's ad.
 */
public class AppModuleActivity extends Activity {
	private static AppModuleView module;
	private static InterstitialAd ad;

	public static void start(Context context, AppModuleView module, InterstitialAd ad) {
		AppModuleActivity.module = module;
		AppModuleActivity.ad = ad;
		Intent intent = new Intent(context, AppModuleActivity.class);
		// A context that is not an Activity has no task to start into, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is set, so they are requested here,
		// ahead of attach.
		if (ad.getFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		module.attach(this);
	}

	public void close() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		module.adjustLayout(newConfig.orientation);
	}
}
