/*
 * Drives the MIDlet activity under Robolectric with a small Application that counts its lifecycle
 * calls and records the input each frame sees. The tests check that lifecycle calls are forwarded,
 * that quitting destroys only once, and that touches and BACK reach the next frame. They also
 * check second-finger slots, texture re-upload after a lost GL context, the default orientation
 * and accelerometer calibration. State such as keys, pointers and tilt is static in BaseScreen and
 * MIDlet, so the tests read it there directly.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.Application;
import com.elvalia.piranha.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.j2meImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(PhoneRunner.class)
public class MIDletTest
{
	/**
	 * Counts the lifecycle calls and notes the input the game sees in a frame.
	 */
	public static class TestApp extends Application
	{
		int starts, pauses, destroys, inits;
		int seenX, seenY;
		boolean seenTouch, seenSecondTouch, seenBack;

		public void startApp() { starts++; }
		public void pauseApp() { pauses++; }
		public void init() { inits++; }
		public void load() {}

		/**
		 * Runs once per frame and copies slot 0's position and the key states, so assertions see
		 * exactly what the game saw. Keys 1 and 2 are the first and second finger's touch.
		 */
		public void process()
		{
			seenX = BaseScreen.pointerX[0];
			seenY = BaseScreen.pointerY[0];
			seenTouch = BaseScreen.keysPressed(1);
			seenSecondTouch = BaseScreen.keysPressed(2);
			seenBack = BaseScreen.keysPressed(BaseScreen.KEY_BACK);
		}

		@Override
		public void destroyApp(boolean unconditional)
		{
			destroys++;
			// Calls super so the base class's own teardown still runs.
			super.destroyApp(unconditional);
		}
	}

	@Test
	public void lifecycleReachesTheGameAndQuitDestroysOnce()
	{
		// setup runs create, start and resume, which together call startApp once.
		ActivityController<TestApp> controller = Robolectric.buildActivity(TestApp.class).setup();
		TestApp app = controller.get();

		assertEquals(1, app.starts);
		controller.windowFocusChanged(true);
		assertTrue(Application.hasFocus);

		controller.pause();
		assertEquals(1, app.pauses);
		// Resume calls startApp again, so starts counts resumes too.
		controller.resume();
		assertEquals(2, app.starts);

		Application.quit();
		assertEquals(1, app.destroys);
		assertTrue(app.isFinishing());
		// The later lifecycle teardown must not call destroyApp a second time.
		controller.pause().stop().destroy();
		assertEquals(1, app.destroys);
	}

	@Test
	public void touchesAndBackReachTheGameInTheNextFrame()
	{
		// Clears keys that may remain from an earlier test.
		BaseScreen.resetKeys();
		ActivityController<TestApp> controller = Robolectric.buildActivity(TestApp.class).setup();
		controller.windowFocusChanged(true);
		TestApp app = controller.get();
		GLGameView view = (GLGameView)app.findViewById(R.id.gameview);
		long t = SystemClock.uptimeMillis();

		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 80, 0));
		// BACK is consumed and handed to the game; the check below shows it does not finish the
		// activity.
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Runs one frame by hand; init runs on the first frame only, as the later check of inits
		// == 1 confirms.
		view.process();

		assertEquals(1, app.inits);
		assertEquals(120, app.seenX);
		assertEquals(80, app.seenY);
		assertTrue(app.seenTouch);
		assertTrue(app.seenBack);
		assertFalse(app.isFinishing());

		// a second finger takes slot 1
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 120; at[0].y = 80; at[1].x = 300; at[1].y = 200;
		// ACTION_POINTER_DOWN shifted by index 1: pointer id 1 goes down at (300,200) while the
		// first finger stays at (120,80).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.process();

		assertEquals(1, app.inits);
		assertTrue(app.seenSecondTouch);
		assertEquals(300, BaseScreen.pointerX[1]);
	}

	@Test
	public void framesHandOverThePaintAndUploadImagesAgainAfterAContextLoss() throws Exception
	{
		// Needed so createImage can resolve "/bg.png" to a resource.
		Application.strResourcePackage = "com.elvalia.piranha";
		ActivityController<TestApp> controller = Robolectric.buildActivity(TestApp.class).setup();
		controller.windowFocusChanged(true);
		BatchGLRenderer renderer = ((GLGameView)controller.get().findViewById(R.id.gameview)).getRenderer();
		GL10 gl = GLStandIn.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		j2meImage image = j2meImage.createImage("/bg.png");

		renderer.onDrawFrame(gl);
		int first = image.resourceID;
		assertTrue(first != 0);
		assertTrue(renderer.vecPending != null);

		// A second onSurfaceCreated acts as a lost context. The old texture is no longer valid, so
		// the next frame uploads again under a fresh, larger name.
		renderer.onSurfaceCreated(gl, null);
		assertFalse(renderer.setGLTexture(gl, image));
		renderer.onDrawFrame(gl);
		assertTrue(image.resourceID != 0 && image.resourceID != first);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void aLandscapeDeviceHeldUprightIsStillLandscapeByDefault()
	{
		// A portrait screen rotated by 90 degrees is a landscape device held upright.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Robolectric.buildActivity(TestApp.class).setup();
		assertEquals(Application.eLandscape, Application.defaultOrientation);
	}

	@Test
	public void calibratingZeroesTheTilt()
	{
		SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		Robolectric.buildActivity(TestApp.class).setup();

		// A y reading of 2 becomes tilt[0] = 2/g; z is positive, so the reading is not dodgy.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 1, 2, 9 }).build());
		assertEquals(2 / SensorManager.GRAVITY_EARTH, MIDlet.sensorTilt[0], 1e-4f);
		assertFalse(MIDlet.dodgyCalibratePosition);

		// Takes the latest reading as the rest position.
		MIDlet.calibrateSensor();
		assertEquals(0, MIDlet.sensorTilt[0], 0);
		assertEquals(0, MIDlet.sensorTilt[1], 0);

		// later readings are against the calibrated rest; a screen facing the floor is dodgy
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 2, -9 }).build());
		// y is 2 again, equal to the rest value, so tilt[0] is 0. x moves by 1 from the rest value
		// of 1, giving 1/g.
		assertEquals(0, MIDlet.sensorTilt[0], 1e-4f);
		assertEquals(1 / SensorManager.GRAVITY_EARTH, MIDlet.sensorTilt[1], 1e-4f);
		assertTrue(MIDlet.dodgyCalibratePosition);
	}
}
