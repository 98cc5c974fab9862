package com.apptracker.android.b;

/**
 * Hears when a module's ad starts, finishes and follows a link.
 */
public interface ModuleCallback {
	/**
	 * Gets the id passed to open; the tests hear "started m" after open(..., "m", ...).
	 */
	void onModuleStarted(String moduleId);

	void onModuleFinished(String moduleId);

	void onModuleUrlChanged(String moduleId, String url);
}
