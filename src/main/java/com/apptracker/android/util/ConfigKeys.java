package com.apptracker.android.util;

import java.util.UUID;

public class ConfigKeys {
	// made once per run: ads cached by an earlier run carry another name
	private static final String sessionName = UUID.randomUUID().toString();

	/**
	 * The same value for the whole process; each ad's session id equals it.
	 */
	public static String getName() {
		return sessionName;
	}
}
