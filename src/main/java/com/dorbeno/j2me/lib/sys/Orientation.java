/*
 * Reports a device's natural orientation from the current rotation and window size. A screen that
 * is wider than tall at 0 or 180 degrees, or taller than wide at 90 or 270, is landscape. For
 * example, 800x1280 at 90 degrees gives `eLandscape`. One shared instance is created lazily by the
 * holder class.
 */
package com.dorbeno.j2me.lib.sys;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Surface;

public class Orientation {

	public static final int eLandscape	= 0;
	public static final int ePortrait	= 1;

	private Orientation()
	{
	}

	public int getDefaultOrientation(Activity activity) {
		
		// Get device dimensions.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// 0 : Normal, 1 : 90, 2 : 180, 3 : 270
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		
		// Get default orientation.
		if ((((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (metrics.widthPixels > metrics.heightPixels))
				|| (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (metrics.heightPixels > metrics.widthPixels))) {
			return eLandscape;
		} else {
			return ePortrait;
		}
	}
		
		
	private static class SingletonHolder
	{
		private static final Orientation INSTANCE = new Orientation();
	}

	public static Orientation getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
}
