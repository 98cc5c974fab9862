/*
 * Checks AppModuleView against a local HTTP server that records each request path, so tracking
 * calls can be counted. The listener and the callback write what they hear into one list, and the
 * assertions compare that list in order. One test checks which intent open starts from an
 * application and from an activity. The other drives an AppWebView's client by hand, through
 * loading, a followed link and the close.
 */
package com.apptracker.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.apptracker.android.b.ModuleCallback;
import com.apptracker.android.b.ModuleListener;
import com.apptracker.android.web.AppWebView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppModuleViewTest {
	/**
	 * Synchronized lists, because the server thread and the tracking threads add entries while the
	 * test thread reads them.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer adServer;
	private String base;

	private final ModuleListener listener = new ModuleListener() {
		public void setLoading(boolean loading) {
			heard.add("loading " + loading);
		}

		public void onModuleEvent(String event, String moduleName, boolean value) {
			heard.add("event " + moduleName);
		}
	};

	private final ModuleCallback callback = new ModuleCallback() {
		public void onModuleStarted(String moduleId) {
			heard.add("started " + moduleId);
		}

		public void onModuleFinished(String moduleId) {
			heard.add("finished " + moduleId);
		}

		public void onModuleUrlChanged(String moduleId, String url) {
			heard.add("url " + moduleId + " " + url);
		}
	};

	@Before
	public void startAdServer() throws Exception {
		// Port 0 lets the system pick a free port, and base is then built from the port actually
		// bound.
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// A length of -1 sends the 200 status with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		adServer.start();
		base = "http://127.0.0.1:" + adServer.getAddress().getPort();
		CacheStore.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopAdServer() {
		adServer.stop(0);
	}

	/**
	 * Starts from the minimal valid response, points every tracking list at the local server and
	 * sets clickOpenNative.
	 */
	private InterstitialAd ad() throws Exception {
		return InterstitialAd.fromJson(InterstitialAdTest.response()
				.put("clickOpenNative", 1)
				.put("impressionUrls", new JSONArray().put(base + "/imp1").put(base + "/imp2"))
				.put("closeTrackingUrls", new JSONArray().put(base + "/close"))
				.put("clickTrackingUrls", new JSONArray().put(base + "/click")));
	}

	/**
	 * Polls for up to 500 times 10 ms, which is 5 seconds, and returns quietly on timeout so that
	 * the following assertion reports the shortfall.
	 */
	private void awaitRequests(int count) throws InterruptedException {
		for (int i = 0; i < 500 && requests.size() < count; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void openStartsTheAdActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new AppModuleView(app, listener).open(app, "m", ad());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AppModuleActivity.class.getName(), intent.getComponent().getClassName());
		// Started from the application, the intent needs NEW_TASK; started from an activity, it
		// must not carry it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AppModuleView(host, listener).open(host, "m", ad());
		intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AppModuleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void handsThePageEventsOnToTheModule() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppModuleView module = new AppModuleView(activity, listener);
		module.setHandler(callback);
		module.open(activity, "m", ad());
		AppWebView view = new AppWebView(activity, module);
		// With openNative set, shouldOverrideUrlLoading must return true and start a VIEW intent.
		view.setOpenNative(true);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// loadingURL is still null, so this start reaches the module as the ad's own page.
		client.onPageStarted(view, "about:blank", null);
		assertTrue(module.isLoaded());

		assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/offer"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/offer", intent.getDataString());
		// the followed link's page does not count the ad again
		client.onPageStarted(view, "http://example.com/offer", null);
		assertEquals(Arrays.asList("event m", "started m"), heard);
		// showing the opened ad does not finish it
		module.show();
		assertEquals(Arrays.asList("event m", "started m"), heard);

		heard.clear();
		// The second true leads to the loading flag turning false, then the finish notice, and
		// fires the close tracker and both impression trackers.
		module.loadPendingUrls(view, true);
		assertEquals(Arrays.asList("loading false", "finished m"), heard);
		awaitRequests(3);
		// Sorted because each tracking request runs on its own thread and can arrive in any order.
		Collections.sort(requests);
		assertEquals(Arrays.asList("/close", "/imp1", "/imp2"), requests);
	}
}
