package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.dorbeno.j2me.lib.sys.Application;
import com.elvalia.piranha.R;

/**
 * The Activity under the game. It shows game_layout, whose GLGameView runs the frames, maps the
 * Activity lifecycle onto startApp, pauseApp and destroyApp, and reads the accelerometer.
 * The game itself is set up by init, run once on the GL thread by the first frame.
 */
public abstract class MIDlet extends Activity
{
	/**
	 * versionName of the installed market app, null when there is none.
	 */
	public static String marketVersion = null;

	/**
	 * Tilt against the calibrated rest, in g: [0] along the long side of the screen, [1] along
	 * the short side, as a portrait phone held in landscape sees them. 0,0 without a sensor.
	 */
	public static float[] sensorTilt = new float[2];

	/**
	 * True while the screen faces too far from the ceiling to calibrate; false without a sensor.
	 */
	public static boolean dodgyCalibratePosition = false;

	/**
	 * The screen's share of gravity (z, in g) below which the position is dodgy: about 15 degrees
	 * above vertical.
	 */
	private static final float cMinFacingUp = 0.25f;

	private static final float[] rawTilt = new float[2];
	private static final float[] restTilt = new float[2];

	private GLGameView glView = null;
	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	private boolean destroyed = false;

	private final SensorEventListener sensorListener = new SensorEventListener()
	{
		public void onSensorChanged(SensorEvent event)
		{
			sensorReading(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	public abstract void startApp();

	public abstract void pauseApp();

	/**
	 * Sets the game up; GLGameView calls it once, on the GL thread, before the first frame.
	 */
	public abstract void init();

	public void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Reads the screen; Application fills it in. onCreate calls it before anything is drawn.
	 */
	public void checkCrapDevice()
	{
	}

	/**
	 * Ends the Activity once the game has shut itself down with destroyApp.
	 */
	public final void notifyDestroyed()
	{
		destroyed = true;
		finish();
	}

	public String getVersionString()
	{
		try
		{
			final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if(version != null)
			{
				return version;
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
		return getString(R.string.user_version);
	}

	/**
	 * Opens the URL in whatever app views it.
	 */
	public void platformRequest(String url)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch(android.content.ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// tilt

	/**
	 * Takes the current attitude as the rest position, so the tilt reads 0 there.
	 */
	public static synchronized void calibrateSensor()
	{
		restTilt[0] = rawTilt[0];
		restTilt[1] = rawTilt[1];
		sensorTilt[0] = 0;
		sensorTilt[1] = 0;
	}

	/**
	 * One accelerometer reading in the device's natural axes, in m/s^2. A portrait phone held in
	 * landscape has the long side of the screen along the device's y axis and the short side
	 * along x.
	 */
	private static synchronized void sensorReading(float x, float y, float z)
	{
		rawTilt[0] = y / SensorManager.GRAVITY_EARTH;
		rawTilt[1] = -x / SensorManager.GRAVITY_EARTH;

		sensorTilt[0] = rawTilt[0] - restTilt[0];
		sensorTilt[1] = rawTilt[1] - restTilt[1];

		dodgyCalibratePosition = z / SensorManager.GRAVITY_EARTH < cMinFacingUp;
	}

	///////////////////////////////////////////////////////////////////////////
	// Activity lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		checkCrapDevice();

		try
		{
			marketVersion = getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			marketVersion = null;
		}

		setContentView(R.layout.game_layout);
		glView = findViewById(R.id.gameview);

		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager != null)
		{
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		glView.onResume();

		if(accelerometer != null)
		{
			sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}

		startApp();
	}

	@Override
	protected void onPause()
	{
		// pauseApp comes first: a pause while the game is still loading ends the process at once.
		pauseApp();
		glView.onPause();

		if(accelerometer != null)
		{
			sensorManager.unregisterListener(sensorListener);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// After Application.quit the game has already shut down.
		if(!destroyed)
		{
			destroyed = true;
			destroyApp(true);
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		Application.hasFocus = hasFocus;
	}
}
