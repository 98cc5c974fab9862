/*
 * Static lookups for the device's current orientation and for three integration labels, all of
 * which are empty strings.
 */
package com.apptracker.android.track;

import android.content.res.Resources;

public class EventTracker {
	// a plain integration: no plugin or engine in between
	private static final String integrationName = "";
	private static final String pluginVersion = "";
	private static final String integrationVersion = "";

	public static int getOrientation() {
		// Resources.getSystem gives the system-wide configuration, not one adjusted for an app or
		// activity.
		return Resources.getSystem().getConfiguration().orientation;
	}

	public static String getIntegrationName() {
		return integrationName;
	}

	public static String getPluginVersion() {
		return pluginVersion;
	}

	public static String getIntegrationVersion() {
		return integrationVersion;
	}
}
