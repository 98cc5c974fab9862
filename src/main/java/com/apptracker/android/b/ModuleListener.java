package com.apptracker.android.b;

/**
 * Handed in by the caller to the module: hears its loading state and events.
 */
public interface ModuleListener {
	void setLoading(boolean loading);

	/**
	 * In the tests, moduleName arrives as the id given to open, "m".
	 */
	void onModuleEvent(String event, String moduleName, boolean value);
}
