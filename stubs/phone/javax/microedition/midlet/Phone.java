/*
 * Stand-in for the phone: starts the manifest's activity (Piranha3DD) under Robolectric on an
 * 800x480 landscape screen, calls the renderer's callbacks as the GL thread would, with a GL10 that
 * draws nothing, and turns typed commands into the events Android would deliver. After each
 * command it prints what the last frame drew. Tests drive the game through it the same way.
 *
 * Commands, one a line on standard input:
 *   tap X Y            a finger down and up at (X, Y), then the two frames that see it
 *   drag X1 Y1 X2 Y2   a swipe from (X1, Y1) to (X2, Y2)
 *   down X Y / move X Y / up         the first finger alone
 *   down2 X Y / move2 X Y / up2      a second finger, while the first is down
 *   menu / back        the MENU or BACK key
 *   tilt X Y           an accelerometer reading, in m/s^2 along the screen's axes
 *   pause / resume     the activity leaves and comes back
 *   frames N           run N frames
 *   quit               the activity ends, as it does at the end of the input
 *
 * The launcher keeps the app's private files (options, hiscores, the saved game) in target/phone-files
 * between starts, as a phone keeps them when the app's process ends; the tests start from a fresh
 * install.
 */
package javax.microedition.midlet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvalia.piranha.Piranha3DD;
import com.elvalia.piranha.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

public class Phone
{
	/** Milliseconds of the phone's clock a frame takes. */
	public static final int cFrameMs = 16;

	public final ActivityController<Piranha3DD> controller;
	public final Piranha3DD activity;
	public final GLGameView view;
	public final BatchGLRenderer renderer;
	private final GL10 gl = GLStandIn.create();
	private final SensorManager sensors;
	private int frame = 0;
	private float lastX, lastY, secondX, secondY;

	public static void main(final String[] args) {
		final Result result = JUnitCore.runClasses(Launcher.class);
		for (final Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The launcher: reads commands until quit or the end of the input. */
	@RunWith(PhoneRunner.class)
	public static class Launcher
	{
		@Test
		public void run() throws Exception {
			final File kept = new File("target/phone-files");
			final File files = RuntimeEnvironment.getApplication().getFilesDir();
			copyFiles(kept, files);
			final Phone phone = start();
			final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			boolean more = true;
			for (String line; more && (line = in.readLine()) != null; ) {
				if (line.trim().isEmpty()) {
					continue;
				}
				more = phone.command(line);
				System.out.println(line.trim() + " -> " + phone.describe());
			}
			if (more) {
				phone.command("quit");
			}
			copyFiles(files, kept);
		}

		/** Makes the folder to hold exactly the files that the folder from holds. */
		private static void copyFiles(final File from, final File to) throws java.io.IOException {
			to.mkdirs();
			for (final File f : to.listFiles()) {
				f.delete();
			}
			final File[] list = from.listFiles();
			for (final File f : list == null ? new File[0] : list) {
				if (f.isFile()) {
					Files.copy(f.toPath(), new File(to, f.getName()).toPath());
				}
			}
		}
	}

	/** Starts the game as a player does, with media, an accelerometer and the surface ready. */
	public static Phone start() {
		addSounds();
		final SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return new Phone(Robolectric.buildActivity(Piranha3DD.class), sensors);
	}

	/**
	 * Android's media player gets each raw sound, playing as long as its file (16-bit mono at 22050
	 * Hz). The music tracks (*_tune) last an hour instead: Robolectric's media player doubles its
	 * pending events at each loop of a looping player, which a short track would reach in seconds.
	 */
	private static void addSounds() {
		final android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		for (final java.lang.reflect.Field f : R.raw.class.getFields()) {
			int ms = 3600000;
			try {
				final int id = f.getInt(null);
				if (!f.getName().endsWith("_tune")) {
					try (java.io.InputStream in = res.openRawResource(id)) {
						ms = (int)((in.skip(Integer.MAX_VALUE) - 44) * 1000 / 44100);
					}
				}
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + res.getResourcePackageName(id) + "/" + id),
						new ShadowMediaPlayer.MediaInfo(ms, 0));
			} catch (IllegalAccessException | java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Phone(final ActivityController<Piranha3DD> controller, final SensorManager sensors) {
		this.controller = controller;
		this.sensors = sensors;
		activity = controller.setup().get();
		controller.windowFocusChanged(true);
		view = activity.findViewById(R.id.gameview);
		renderer = view.getRenderer();
		surface();
	}

	/** What the GL thread does when the surface comes (again). */
	private void surface() {
		renderer.onSurfaceCreated(gl, null);
		final android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
		renderer.onSurfaceChanged(gl, Math.max(m.widthPixels, m.heightPixels), Math.min(m.widthPixels, m.heightPixels));
	}

	/** Runs one command; false after quit. */
	public boolean command(final String line) {
		final String[] w = line.trim().split("\\s+");
		final int[] n = new int[w.length];
		for (int i = 1; i < w.length; i++) {
			n[i] = Integer.parseInt(w[i]);
		}
		switch (w[0]) {
			case "tap":		touch(MotionEvent.ACTION_DOWN, n[1], n[2]); touch(MotionEvent.ACTION_UP, n[1], n[2]); frames(2); break;
			case "drag":	drag(n[1], n[2], n[3], n[4]); break;
			case "down":	touch(MotionEvent.ACTION_DOWN, n[1], n[2]); frames(1); break;
			case "move":	touch(MotionEvent.ACTION_MOVE, n[1], n[2]); frames(1); break;
			case "up":		touch(MotionEvent.ACTION_UP, lastX, lastY); frames(1); break;
			case "down2":	second(MotionEvent.ACTION_POINTER_DOWN, n[1], n[2]); frames(1); break;
			case "move2":	second(MotionEvent.ACTION_MOVE, n[1], n[2]); frames(1); break;
			case "up2":		second(MotionEvent.ACTION_POINTER_UP, secondX, secondY); frames(1); break;
			case "menu":	key(KeyEvent.KEYCODE_MENU); break;
			case "back":	key(KeyEvent.KEYCODE_BACK); break;
			case "tilt":	tilt(n[1], n[2]); frames(1); break;
			case "pause":	pause(); break;
			case "resume":	resume(); break;
			case "frames":	frames(n[1]); break;
			case "quit":	controller.pause().stop().destroy(); return false;
			default:		throw new IllegalArgumentException("unknown command: " + line);
		}
		return true;
	}

	/** Runs n frames, the phone's clock moving on by a frame each. */
	public void frames(final int n) {
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(gl);
			ShadowLooper.idleMainLooper(cFrameMs, TimeUnit.MILLISECONDS);
			frame++;
		}
	}

	public void touch(final int action, final float x, final float y) {
		if (action != MotionEvent.ACTION_UP) {
			lastX = x;
			lastY = y;
		}
		final long t = SystemClock.uptimeMillis();
		final MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private void second(final int action, final float x, final float y) {
		final MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		final MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = lastX;
		coords[0].y = lastY;
		coords[1].x = secondX = x;
		coords[1].y = secondY = y;
		final long t = SystemClock.uptimeMillis();
		final int index = action == MotionEvent.ACTION_MOVE ? 0 : 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final MotionEvent e = MotionEvent.obtain(t, t, action | index, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A swipe: down, five moves a frame apart, up. */
	public void drag(final int x1, final int y1, final int x2, final int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(1);
	}

	public void key(final int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}

	/** An accelerometer reading with x and y along the screen, z making up the rest of gravity. */
	public void tilt(final float x, final float y) {
		final float g = SensorManager.GRAVITY_EARTH;
		final SensorEvent e = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, (float)Math.sqrt(Math.max(0, g * g - x * x - y * y)) }).build();
		shadowOf(sensors).sendSensorEventToListeners(e);
	}

	public void pause() {
		controller.windowFocusChanged(false);
		controller.pause().stop();
	}

	/** Back again: the GL surface is made anew, as after a real pause. */
	public void resume() {
		controller.restart().resume();
		controller.windowFocusChanged(true);
		surface();
		frames(1);
	}

	/** Counts of the last frame's items by kind, and the images they came from. */
	public String describe() {
		final Map<String, Integer> kinds = new LinkedHashMap<String, Integer>();
		final Set<String> images = new LinkedHashSet<String>();
		final java.util.Vector<Object> items = renderer.vecPending;
		if (items != null) {
			for (final Object o : items) {
				kinds.merge(o.getClass().getSimpleName(), 1, Integer::sum);
				if (o instanceof Sprite && ((Sprite)o).image != null) {
					images.add(((Sprite)o).image.name);
				} else if (o instanceof SpriteEx && ((SpriteEx)o).image != null) {
					images.add(((SpriteEx)o).image.name);
				}
			}
		}
		return "frame " + frame + ": " + kinds + " images " + images;
	}
}
