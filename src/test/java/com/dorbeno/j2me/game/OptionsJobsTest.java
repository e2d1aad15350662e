package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.gui.layout.TextScrollLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.elvalia.piranha.R;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Options and help, from the main menu: control mode, sensitivity, sound, vibration, controls
 * help, tips and credits.
 */
@RunWith(PhoneRunner.class)
public class OptionsJobsTest
{
	/** Taps a control and waits until the screen it opens is up and settled. */
	private static void open(final Phone phone, final GuiContainer control, final Object screen) {
		Player.tap(phone, control);
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == screen && FrontEnd.instance.screenState == 1);
	}

	private static Phone toOptions() throws Exception {
		final Phone phone = Player.toMainMenu();
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlOptions"), FrontEnd.screenOptions);
		return phone;
	}

	private static Phone toHelp() throws Exception {
		final Phone phone = Player.toMainMenu();
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelp"), Player.field(FrontEnd.class, null, "menuHelp"));
		return phone;
	}

	/** Job 14: the Touch icon chooses the d-pad and greys the tilt settings; the Tilt icon brings them back. */
	@Test
	public void touchAndTiltIconsChooseTheControls() throws Exception {
		final Phone phone = toOptions();
		Player.tap(phone, OptionsScreen.ctrlTouch);
		assertTrue(FrontEnd.dpad_enabled);
		assertTrue(OptionsScreen.ctrlCalibrate.greyed && OptionsScreen.ctrlSensitivity.greyed);
		Player.tap(phone, OptionsScreen.ctrlTilt);
		assertFalse(FrontEnd.dpad_enabled);
		assertFalse(OptionsScreen.ctrlCalibrate.greyed || OptionsScreen.ctrlSensitivity.greyed);
	}

	/** Job 18: after choosing Touch, Help's Controls shows the d-pad instructions. */
	@Test
	public void controlsHelpFollowsTheControlMode() throws Exception {
		final Phone phone = toOptions();
		Player.tap(phone, OptionsScreen.ctrlTouch);
		open(phone, FrontEnd.instance.ctrlRightSoftKey, Player.field(FrontEnd.class, null, "menuMain"));
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelp"), Player.field(FrontEnd.class, null, "menuHelp"));
		final TextScrollLayout controls = (TextScrollLayout)Player.field(FrontEnd.class, null, "textControls");
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelpControls"), controls);
		final String s = Player.text(controls.textLayout);
		assertTrue(s, s.startsWith("TOUCH CONTROLS") && s.contains("1. Drag to move"));
	}

	/** Job 15: dragging the slider's knob to the far left sets the sensitivity to 0. */
	@Test
	public void sliderSetsTheTiltSensitivity() throws Exception {
		final Phone phone = toOptions();
		assertEquals(0x10000, FrontEnd.tilt_sensitivity);
		final SliderControl s = OptionsScreen.ctrlSensitivity;
		final int x = s.buttonImage.clipRect.x0 + s.buttonImage.clipRect.w / 2;
		final int y = s.buttonImage.clipRect.y0 + s.buttonImage.clipRect.h / 2;
		phone.command("down " + x + " " + y);
		phone.command("move " + (x - 200) + " " + y);
		phone.command("move 0 " + y);
		phone.command("up");
		assertEquals(0, FrontEnd.tilt_sensitivity);
	}

	/** Job 16: the speaker icon mutes SoundBank (no click after), and unmutes it with a click. */
	@Test
	public void soundIconMutesAndUnmutes() throws Exception {
		final Phone phone = toOptions();
		Player.tap(phone, OptionsScreen.ctrlSound);
		assertFalse(FrontEnd.sound);
		assertFalse((Boolean)Player.field(SoundBank.class, null, "soundEnabled"));
		assertEquals(FrontEnd.gfxMenuSoundOff, ((MenuImage)OptionsScreen.ctrlSound.controlImage).imgSeq);
		final SoundPool pool = (SoundPool)Player.field(SoundBank.class, null, "sfxPool");
		shadowOf(pool).clearPlayed();
		Player.tap(phone, OptionsScreen.ctrlTilt);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button));
		Player.tap(phone, OptionsScreen.ctrlSound);
		assertTrue(FrontEnd.sound);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button));
	}

	/** Job 17: the vibrate icon turns vibration off and on; on, it buzzes 100 ms. */
	@Test
	public void vibrateIconTogglesVibration() throws Exception {
		final Phone phone = toOptions();
		final Vibrator v = (Vibrator)phone.activity.getSystemService(Context.VIBRATOR_SERVICE);
		Player.tap(phone, OptionsScreen.ctrlVibrate);
		assertFalse(FrontEnd.vibration);
		FrontEnd.vibrate(200);
		assertEquals(0, shadowOf(v).getMilliseconds());
		Player.tap(phone, OptionsScreen.ctrlVibrate);
		assertTrue(FrontEnd.vibration);
		assertEquals(100, shadowOf(v).getMilliseconds());
		assertEquals(FrontEnd.gfxMenuVibOn, ((MenuImage)OptionsScreen.ctrlVibrate.controlImage).imgSeq);
	}

	/** Job 19: the left arrow from the first tip wraps to the last, the right arrow back to the first. */
	@Test
	public void tipsWrapBothWays() throws Exception {
		final Phone phone = toHelp();
		final TipScreen tips = (TipScreen)Player.field(FrontEnd.class, null, "screenTips");
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelpTips"), tips);
		Player.tap(phone, tips.ctrlPrev);
		assertEquals(7, tips.tip);
		assertTrue(Player.text(tips.textMessage).contains("Catapult the piranhas above water"));
		Player.tap(phone, tips.ctrlNext);
		assertEquals(0, tips.tip);
	}

	/** Job 20: the credits scroll up on their own and return to the help menu at the end. */
	@Test
	public void creditsScrollAndReturn() throws Exception {
		final Phone phone = toHelp();
		final TextLayout credits = (TextLayout)Player.field(FrontEnd.class, null, "textCredits");
		open(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlCredits"), credits);
		final int y = (Integer)Player.field(TextLayout.class, credits, "fpScroll");
		phone.frames(10);
		assertTrue((Integer)Player.field(TextLayout.class, credits, "fpScroll") < y);
		final Object help = Player.field(FrontEnd.class, null, "menuHelp");
		Player.until(phone, 20000, () -> FrontEnd.instance.currentContainer == help);
	}
}
