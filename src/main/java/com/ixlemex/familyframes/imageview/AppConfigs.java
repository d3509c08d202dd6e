/*
 * Reads the display's width and height in pixels once, at the first getInstance, and caches them
 * in a single shared instance for the rest of the process.
 */
package com.ixlemex.familyframes.imageview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size in pixels, shared by the whole app. */
public class AppConfigs {
	private static AppConfigs instance;
	public int deviceWidth;
	public int deviceHeight;

	private AppConfigs() {
		// Resources.getSystem gives the metrics of the whole display. They are never read again,
		// so a later rotation does not show in these fields.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
	}

	public static synchronized AppConfigs getInstance() {
		if (instance == null) {
			instance = new AppConfigs();
		}
		return instance;
	}
}
