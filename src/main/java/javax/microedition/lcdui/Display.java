package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's display. Only vibration is used; screens are switched by BaseScreen.setCurrent.
 */
public class Display
{
	private static Display display = null;

	private final MIDlet midlet;
	private Vibrator vibrator = null;

	private Display(MIDlet _midlet)
	{
		midlet = _midlet;
	}

	/**
	 * Called from the Application constructor, before the Activity has a context, so nothing is
	 * looked up here.
	 */
	public static Display getDisplay(MIDlet m)
	{
		if(display == null || display.midlet != m)
		{
			display = new Display(m);
		}
		return display;
	}

	/**
	 * Runs the vibrator for duration ms. False when the device has no vibrator.
	 */
	public boolean vibrate(int duration)
	{
		// The service is fetched on first use, once the Activity is attached to its context.
		if(vibrator == null)
		{
			vibrator = (Vibrator)midlet.getSystemService(Context.VIBRATOR_SERVICE);
		}

		if(vibrator == null || duration <= 0)
		{
			return false;
		}

		vibrator.vibrate(duration);
		return true;
	}
}
