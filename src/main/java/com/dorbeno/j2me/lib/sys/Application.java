/*
 * Holds the program's shared state in static fields and drives each frame. The constructor
 * publishes `instance` and `display`, and the static helpers depend on them. `backgroundLoad` runs
 * `load` and then marks the app loaded. After that, `processInternal` measures and clamps the
 * frame time and derives `fp_deltatime`. It then updates sound and, only while focused, runs
 * input, `process` and painting in that order. `openResourceAsStream` finds raw resources by base
 * name, trying suffixed variants when the plain name is missing.
 */
package com.dorbeno.j2me.lib.sys;

import android.os.Build;
import android.util.DisplayMetrics;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.snd.SoundBank;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for the application and the main entry (MIDLet or other)
 */
public abstract class Application extends MIDlet
{
	public static final String		TAG = "Piranha3DD";
	
	/**
	 * Set by the constructor. `openResourceAsStream` and `quit` dereference it, so an Application
	 * must exist before they are called, and it is null after `quit`.
	 */
	public static Application		instance = null;	// MIDlet
	
	public static Display			display = null;
	
	public static String			strResourcePackage = null;
	
	// State
	public static boolean 			loaded = false;
	public static boolean			applicationPaused = false;
	public static boolean			isLoading = false;
	
	public static long				startingMemory = Runtime.getRuntime().freeMemory();
	
	public static boolean			hasFocus = false;
	
	public static final String GFX_16B_EXTENSION			        = "_16b";
	public static final String GFX_PVR_EXTENSION			       	 = "_pvr";
	public static final String GFX_ATI_EXTENSION  			        = "_ati";
	public static final String GFX_DXT_EXTENSION 			        = "_dxt"; 		
	public static final String GFX_DEFAULT_EXTENSION 			    = GFX_16B_EXTENSION;
		
	/**
	 * Second suffix tried by `openResourceAsStream`. It stays `_16b` unless other code reassigns
	 * it.
	 */
	public static String GFX_EXTENSION = GFX_16B_EXTENSION;
		
	public static boolean isPVR	= false; 
	public static boolean isATI	= false;	
	public static boolean isDXT	= false;
	
	public static boolean crapDevice = false;
	
	public static final int eLandscape	= 0;
	public static final int ePortrait	= 1;
	
	public static int 			defaultOrientation	= ePortrait;
	/**
	 * Stay -1 until `checkCrapDevice` stores the window's pixel size.
	 */
	public static int			deviceResX 			= -1;
	public static int			deviceResY 			= -1;
	
	public Application() {
		instance = this;
		display = Display.getDisplay(this);
		printMemoryStatus();
	}
	
	public static void printMemoryStatus() {
		gc();
		Runtime.getRuntime().freeMemory();
	}
	
	@Override
	public void checkCrapDevice() {
	
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
		// `Orientation` reads `Display.getRotation`, which needs API level 8, so older devices
		// keep `ePortrait`.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			defaultOrientation = Orientation.getInstance().getDefaultOrientation(this);
		}		
			
		final int resX = metrics.widthPixels;
		final int resY = metrics.heightPixels;
		
		deviceResX = resX;
		deviceResY = resY;
		
		// Both sides must be strictly larger. A landscape 800x480 passes, while 480x320 and a
		// portrait 320x480 do not.
		if(resX > 480 && resY > 320) {
			crapDevice = false;
		} else {
			crapDevice = true;
		}	
	}
	
	/**
	 * `loaded` is set only after `load` returns, and the frame clock restarts so the first frame
	 * does not count the loading time.
	 */
	protected final void backgroundLoad() {					
		load();		
		loaded = true;
		timeLastFrame = System.currentTimeMillis();
	}
	
	@Override
	public abstract void startApp();
	
	@Override
	public abstract void pauseApp();
	
	public static void setAppLoading() { isLoading = true; }
	
	public abstract void load();
	
	public abstract void process();
	
	public void processInternal() {
		// Keeping the clock current while paused stops resume from producing one huge delta.
		if (applicationPaused) {
			timeLastFrame = System.currentTimeMillis();
			return;
		}
		
		final long timeNow = System.currentTimeMillis();
		
		// Set by `setAppLoading`. Restarting the clock here makes this frame's delta 0, which the
		// clamp below raises to 10.
		if (isLoading) {
			isLoading = false;
			timeLastFrame = timeNow;
		}
		
		// Calc time difference
		lastFrameTime = (int) (timeNow - timeLastFrame);
		// The delta is then clamped to 10..250 ms, so a 3 ms frame counts as 10 and a 400 ms stall
		// counts as 250.
		timeLastFrame = timeNow;
		
		// Clamp frame time to 10..250 ms
		lastFrameTime = lastFrameTime < 10? 10: (lastFrameTime > 250)? 250:lastFrameTime;
		
		// FP VERSION
		fp_deltatime = lastFrameTime * 66;
		
		// Process Sound
		SoundBank.process();
		
		// Without focus, sound still updates but input, `process` and painting are skipped.
		if( hasFocus ) {		
			// Update key events
			BaseScreen.beginInputProcessing();
		
			// Catching here lets `endInputProcessing` and `forcePaint` still run after `process`
			// throws.
			try
			{
				process();
			} 
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			BaseScreen.endInputProcessing();	
		
			// Update graphics
			BaseScreen.forcePaint();
		}
	}
	
	public static long timeLastFrame = System.currentTimeMillis();
	public static int	lastFrameTime = 5 << 2;
	/**
	 * Set to `lastFrameTime` * 66. 1000 ms would give 66000, just above 1.0 (65536) in 16.16, and
	 * a 16 ms frame gives 1056.
	 */
	public static int	fp_deltatime = 0;
	
	/**
	 * A failing `destroyApp` is caught so `notifyDestroyed` still runs.
	 */
	public static final void quit() {
		try {
			instance.destroyApp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		instance.notifyDestroyed();
		instance = null;
	}
	
	public static final void gc() {
		System.gc();
	}
	
	public static final String formatNumber(final int num, final int length, final char blank) {
		String num_str = "";
		int velden = 1;
		
		// Adds one blank for each power of ten below 10^(length-1) that `num` has not reached. 42
		// with length 4 and '0' gets "00", giving "0042".
		for(int i = 1; i < length; ++i) {
			if(num / velden < 10) {
				num_str += blank;
			}
			velden *= 10;
		}
		
		// Zero gets a blank instead of its digit, so 0 with length 3 and '0' yields "000".
		return (num == 0)? (num_str += blank): (num_str += num);
	}
	
	// Returns the raw resource stream for the name, trying the plain, GFX_EXTENSION and 16 bit variants; null if not found
	public static InputStream openResourceAsStream( final String name ) {	
		// Cuts at the first dot, so "/math.bin" becomes "/math" and the lookup name becomes
		// package + ":raw/math".
		int ip = name.indexOf(".");
		if(ip == -1) ip = name.length();

		final String basename = name.substring(0, ip);
		
		int item = Application.instance.getResources().getIdentifier(strResourcePackage + ":raw" + basename, null, null);
		
		// `getIdentifier` returns 0 when nothing matches, which triggers the suffixed fallbacks.
		if (item == 0) {
		
			item = Application.instance.getResources().getIdentifier(strResourcePackage + ":raw" + basename + GFX_EXTENSION, null, null);
			
			if (item == 0)  
			{
				item = Application.instance.getResources().getIdentifier(strResourcePackage + ":raw" + basename + GFX_16B_EXTENSION, null, null);
			}
		}		
		
		InputStream instream = null;
		// If every lookup returned 0, `openRawResource` throws and null is returned.
		try {
			instream = Application.instance.getResources().openRawResource(item);
		} catch(Exception e) {
			
		}
		
		return instream;
	}
};
