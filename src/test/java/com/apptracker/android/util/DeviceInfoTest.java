/*
 * Checks DeviceInfo: the per-app-token request, show and fail counts kept in its static maps,
 * package lookup through the application, and large-screen detection under Robolectric qualifiers.
 */
package com.apptracker.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void countsPerAppToken() {
		// The count maps are static and outlive a single test, so both tokens are reset before
		// counting.
		DeviceInfo.resetCounts("a");
		DeviceInfo.resetCounts("b");
		DeviceInfo.incrementRequestCount("a");
		DeviceInfo.incrementRequestCount("a");
		DeviceInfo.incrementShowCount("a");
		DeviceInfo.incrementRequestCount("b");

		assertEquals(2, (int) DeviceInfo.requestCounts.get("a"));
		assertEquals(1, (int) DeviceInfo.showCounts.get("a"));
		assertEquals(1, (int) DeviceInfo.requestCounts.get("b"));
		// A reset token reads 0 rather than missing, so resetting stores zero.
		assertEquals(0, (int) DeviceInfo.showCounts.get("b"));

		DeviceInfo.resetFailCount("a");
		DeviceInfo.incrementFailCount("a");
		assertEquals(1, (int) DeviceInfo.failCounts.get("a"));
		DeviceInfo.resetFailCount("a");
		assertEquals(0, (int) DeviceInfo.failCounts.get("a"));
	}

	@Test
	public void findsInstalledApps() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(DeviceInfo.isPackageInstalled(app, app.getPackageName()));
		assertFalse(DeviceInfo.isPackageInstalled(app, "com.example.not.installed"));
		// An empty package name counts as not installed.
		assertFalse(DeviceInfo.isPackageInstalled(app, ""));
	}

	@Test
	public void followsTheScreenSize() {
		assertFalse(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
		// Changing the qualifiers changes the configuration that the same application reports,
		// turning the default screen into a large one.
		RuntimeEnvironment.setQualifiers("large");
		assertTrue(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
	}
}
