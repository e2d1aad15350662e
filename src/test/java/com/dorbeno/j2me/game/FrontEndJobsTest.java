package com.dorbeno.j2me.game;

import static org.junit.Assert.assertSame;

import com.dorbeno.j2me.lib.gui.control.GuiControl;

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
		phone.command("tap 400 240");
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain);
	}

	/** Job 7: Back returns from Options to the main menu. */
	@Test
	public void backReturnsToThePreviousScreen() throws Exception {
		final Phone phone = Player.toMainMenu();
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlOptions"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenOptions && FrontEnd.instance.screenState == 1);
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain);
	}
}
