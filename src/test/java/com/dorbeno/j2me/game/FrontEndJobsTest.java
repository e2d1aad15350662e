/*
 * Drives the front end as a user would, on a Phone started under PhoneRunner. Commands such as
 * taps and the back key go in, and Player.until steps frames, up to its limit, until the given
 * condition holds. Screens are fetched from FrontEnd by field name through Player.field, so
 * renaming such a field breaks these tests at that lookup. Most waits also require screenState 1
 * besides the container, so the next tap is made only once the screen has reached that state.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;


import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The front end, from the launch: splash, main menu and its screens.
 */
@RunWith(PhoneRunner.class)
public class FrontEndJobsTest
{
	/** Job 1: the splash pages are skipped by a tap, then the main menu shows. */
	@Test
	public void launchSkipsTheSplashToTheMainMenu() throws Exception {
		final Phone phone = Phone.start();
		phone.frames(2);
		assertSame(FrontEnd.splashScreen, FrontEnd.instance.currentContainer);
		// A single tap is enough to leave the splash, and the wait allows up to 200 frames for the
		// main menu to appear.
		phone.command("tap 400 240");
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain);
	}

	/** Job 7: Back, tapped or the phone's key, returns to the previous screen; the key does nothing on the main menu. */
	@Test
	public void backReturnsToThePreviousScreen() throws Exception {
		final Phone phone = Player.toMainMenu();
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlOptions"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenOptions && FrontEnd.instance.screenState == 1);
		// Tapping ctrlRightSoftKey is the tapped Back; the later steps use the phone's back key
		// instead.
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);

		final Object menuHelp = Player.field(FrontEnd.class, null, "menuHelp");
		final Object controls = Player.field(FrontEnd.class, null, "textControls");
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelp"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuHelp && FrontEnd.instance.screenState == 1);
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlHelpControls"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == controls && FrontEnd.instance.screenState == 1);
		phone.command("back");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuHelp && FrontEnd.instance.screenState == 1);
		phone.command("back");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		// On the main menu the back key must change nothing, so 60 frames later the container is
		// still the same.
		phone.command("back");
		phone.frames(60);
		assertSame(menuMain, FrontEnd.instance.currentContainer);
	}

	/** Job 5: About shows its text with the app's version. */
	@Test
	public void aboutShowsTheVersion() throws Exception {
		final Phone phone = Player.toMainMenu();
		final TextLayout about = (TextLayout)Player.field(FrontEnd.class, null, "textAbout");
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlAbout"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == about);
		final String text = Player.text(about);
		// The expected version is read from the installed package's versionName, so the check
		// follows whatever version the build carries.
		final String version = phone.activity.getPackageManager().getPackageInfo(phone.activity.getPackageName(), 0).versionName;
		assertTrue(text, text.startsWith("About\n\nPiranha 3DD v" + version + "\n"));
	}

	/** Job 6: the trailer button asks the phone to view the trailer's link. */
	@Test
	public void trailerButtonOpensTheTrailerLink() throws Exception {
		final Phone phone = Player.toMainMenu();
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlMovieTrailer"));
		// Robolectric's shadow of the application records the intent the tap started, without
		// launching any activity.
		final Intent intent = shadowOf(phone.activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://youtu.be/IQJ4frL6qQE", intent.getDataString());
	}
}
