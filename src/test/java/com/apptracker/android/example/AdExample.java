/*
 * A walk-through run under Robolectric. It sets up the cache, reads an ad from a JSON resource,
 * builds a module with a listener and a callback that print what they hear, opens the ad, and then
 * launches the activity that open asked for. The order matters: open puts the module and ad into
 * AppModuleActivity's static fields, and the activity's onCreate reads them when it is launched.
 */
package com.apptracker.android.example;

import android.app.Application;
import android.content.Intent;

import com.apptracker.android.b.ModuleCallback;
import com.apptracker.android.b.ModuleListener;
import com.apptracker.android.module.AppModuleActivity;
import com.apptracker.android.module.AppModuleView;
import com.apptracker.android.module.CacheStore;
import com.apptracker.android.module.InterstitialAd;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * An app's and Android's part: reads an ad, opens it and launches its activity.
 * Run with: mvn -B test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output, so logged failures show up beside the
		// printed steps.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();

		// The cache folder is set up from the application before anything asks for its path.
		CacheStore.init(app);
		System.out.println("1. cache folder: " + CacheStore.getCacheDirectory());

		// A relative name resolves against this class's package folder. If the file is missing,
		// the stream is null and the next line fails.
		InputStream in = AdExample.class.getResourceAsStream("ad.json");
		InterstitialAd ad = InterstitialAd.fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		System.out.println("2. ad read: " + ad);

		AppModuleView module = new AppModuleView(app, new ModuleListener() {
			public void setLoading(boolean loading) {
				System.out.println("   listener: loading " + loading);
			}

			public void onModuleEvent(String event, String moduleName, boolean value) {
				System.out.println("   listener: event of " + moduleName);
			}
		});
		module.setHandler(new ModuleCallback() {
			public void onModuleStarted(String moduleId) {
				System.out.println("   callback: started " + moduleId);
			}

			public void onModuleFinished(String moduleId) {
				System.out.println("   callback: finished " + moduleId);
			}

			public void onModuleUrlChanged(String moduleId, String url) {
				System.out.println("   callback: " + moduleId + " followed " + url);
			}
		});
		module.open(app, "example", ad);
		// Robolectric records started intents instead of running them. The application is not an
		// Activity, so this intent carries FLAG_ACTIVITY_NEW_TASK.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("3. opened; activity started: " + started);

		System.out.println("4. launching the activity");
		// setup drives the activity through create, start and resume with the recorded intent, so
		// onCreate finds the module and ad that open stored.
		Robolectric.buildActivity(AppModuleActivity.class, started).setup();
		System.out.println("   activity shown");
	}
}
