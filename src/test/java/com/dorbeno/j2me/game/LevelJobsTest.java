package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.elvalia.iap.Market;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Level select, the first-play screens, calibrating the tilt and the hiscore tables, played from
 * the main menu in the default tilt mode. "tilt 0 3" is a comfortable pose, "tilt 0 10" a screen
 * held upright (dodgy).
 */
@RunWith(PhoneRunner.class)
public class LevelJobsTest
{
	/** Job 8: Play lists levels 1 and 2; level 2 shows the controls card, the calibrate screen, GET READY 3-2-1, GO! and 5 piranhas. */
	@Test
	public void newGameShowsTheControlsCardAndCountsDown() throws Exception {
		final Phone phone = toLevelSelect(Player.toMainMenu());
		final List<?> offered = FrontEnd.instance.currentContainer.controlList;
		assertTrue(offered.contains(control("controlLevelSelectLevel1")) && offered.contains(control("controlLevelSelectLevel2")));
		assertFalse(offered.contains(control("controlLevelSelectLevel3")));

		Player.tap(phone, control("controlLevelSelectLevel2"));
		final TextLayout card = (TextLayout)Player.field(FrontEnd.class, null, "textInitialGameLoading");
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == card);
		assertTrue(Player.text(card).startsWith("LOADING...\n\n\nTILT CONTROLS\n"));
		toCalibrateScreen(phone);
		phone.command("tilt 0 3");
		Player.tap(phone, control("controlCalibrate"));
		final List<String> shown = new ArrayList<String>();
		Player.until(phone, 800, () -> {
			final String s = GameScreen.textIntroMessage.text + (GameApp.gameScreen.showIntroCount ? " " + GameScreen.textIntroCount.text : "");
			if (FrontEnd.instance.currentContainer == GameApp.gameScreen && !s.equals(shown.isEmpty() ? null : shown.get(shown.size() - 1))) {
				shown.add(s);
			}
			return GameScreen.game.gameState == 2;
		});
		assertEquals("[GET READY 3, GET READY 2, GET READY 1, GO!]", shown.toString());
		Player.until(phone, 20, () -> GameObj.numActivePiranhas == 5);
		assertEquals(1, TiledLevel.levelNumber);
	}

	/** Job 8: with the Water Park upgrade reported bought (and so on), level 3 is offered and starts with 6 piranhas. */
	@Test
	public void waterParkUpgradeAddsLevelThree() throws Exception {
		final Phone phone = Player.toMainMenu();
		Market.reportPurchased(GameApp.iapKeyNames[2]);
		phone.frames(1);
		Player.startLevel(phone, 3);
		assertEquals(2, TiledLevel.levelNumber);
		Player.until(phone, 20, () -> GameObj.numActivePiranhas == 6);
	}

	/** Job 9: the first-play Calibrate is refused with the screen upright; in a fair pose it starts the game, and GO! centres the tilt. */
	@Test
	public void firstPlayCalibrateRefusesADodgyPosition() throws Exception {
		final Phone phone = toLevelSelect(Player.toMainMenu());
		Player.tap(phone, control("controlLevelSelectLevel1"));
		final Object calibrate = toCalibrateScreen(phone);
		phone.command("tilt 0 10");
		Player.tap(phone, control("controlCalibrate"));
		phone.frames(30);
		assertSame(calibrate, FrontEnd.instance.currentContainer);

		phone.command("tilt 0 3");
		Player.tap(phone, control("controlCalibrate"));
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == GameApp.gameScreen);
		assertTrue(GameApp.sensorTilt[0] > 0.2f);
		Player.until(phone, 600, () -> "GO!".equals(GameScreen.textIntroMessage.text));
		assertEquals(0f, GameApp.sensorTilt[0], 0.01f);
	}

	/** Job 9: Options' Calibrate shows "Cannot calibrate" when upright; in a fair pose it centres the tilt, and the next Play shows a tip. */
	@Test
	public void optionsCalibrateCentresTheTiltAndSkipsTheFirstPlayScreens() throws Exception {
		final Phone phone = Player.toMainMenu();
		Player.tap(phone, control("controlOptions"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenOptions && FrontEnd.instance.screenState == 1);
		phone.command("tilt 0 10");
		Player.tap(phone, OptionsScreen.ctrlCalibrate);
		assertSame(OptionsScreen.dodgyCalibrateDialog, FrontEnd.currentDialog);
		assertEquals("Cannot calibrate from that position.\n", Player.text(OptionsScreen.dodgyCalibrateDialog));
		Player.tap(phone, OptionsScreen.ctrlDialogOK);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == null);

		phone.command("tilt 2 3");
		assertTrue(GameApp.sensorTilt[0] > 0.2f);
		Player.tap(phone, OptionsScreen.ctrlCalibrate);
		assertEquals(null, FrontEnd.currentDialog);
		assertEquals(0f, GameApp.sensorTilt[0], 0.01f);

		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		toLevelSelect(phone);
		Player.tap(phone, control("controlLevelSelectLevel1"));
		final TextLayout tip = (TextLayout)Player.field(FrontEnd.class, null, "textGameLoading");
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == tip);
		assertTrue(Player.text(tip).startsWith("LOADING...\n\nTIP:\n\n"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == GameApp.gameScreen);
	}

	/** Job 10: HiScores shows eight rows of level 1's table, then level 2's after 4 s, then level 1's again. */
	@Test
	public void hiscoresCycleTheTwoLevelTables() throws Exception {
		final Phone phone = Player.toMainMenu();
		final HiscoreScreen screen = toHiscores(phone);
		assertTable(screen, screen.iconCaves, "ZORB");
		awaitTable(phone, screen, screen.iconSpringBreak);
		assertTable(screen, screen.iconSpringBreak, "BLIP");
		awaitTable(phone, screen, screen.iconCaves);
		assertTable(screen, screen.iconCaves, "ZORB");

		// left on the second table, HiScores opens again on the first, for a full 4 s
		awaitTable(phone, screen, screen.iconSpringBreak);
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		toHiscores(phone);
		assertTable(screen, screen.iconCaves, "ZORB");
		assertTrue(screen.fpTableTimer < FixedPoint.stringToFP("1.5"));
	}

	/** Job 10: with the Water Park on, the third table (level 3's) follows the second. */
	@Test
	public void hiscoresShowTheThirdTableWithTheWaterPark() throws Exception {
		final Phone phone = Player.toMainMenu();
		Market.reportPurchased(GameApp.iapKeyNames[2]);
		phone.frames(1);
		final HiscoreScreen screen = toHiscores(phone);
		awaitTable(phone, screen, screen.iconSpringBreak);
		awaitTable(phone, screen, screen.iconWaterPark);
		assertTable(screen, screen.iconWaterPark, "PLIX");
	}

	private static GuiContainer control(final String name) throws Exception {
		return (GuiContainer)Player.field(FrontEnd.class, null, name);
	}

	private static Phone toLevelSelect(final Phone p) throws Exception {
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(p, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		Player.tap(p, control("controlPlay"));
		final Object menu = Player.field(FrontEnd.class, null, "menuLevelSelect");
		Player.until(p, 200, () -> FrontEnd.instance.currentContainer == menu && FrontEnd.instance.screenState == 1);
		return p;
	}

	private static Object toCalibrateScreen(final Phone p) throws Exception {
		final Object calibrate = Player.field(FrontEnd.class, null, "textInitialCalibrate");
		Player.until(p, 400, () -> FrontEnd.instance.currentContainer == calibrate && FrontEnd.instance.screenState == 1);
		return calibrate;
	}

	private static HiscoreScreen toHiscores(final Phone p) throws Exception {
		Player.tap(p, control("controlHiScores"));
		Player.until(p, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenHiscores && FrontEnd.instance.screenState == 1);
		return FrontEnd.screenHiscores;
	}

	private static void awaitTable(final Phone phone, final HiscoreScreen screen, final GuiContainer icon) {
		Player.until(phone, 900, () -> screen.cellContainers[1][0] == icon);
	}

	/** Eight ranked rows, the first the named default, 750,000 each table. */
	private static void assertTable(final HiscoreScreen screen, final GuiContainer icon, final String first) throws Exception {
		assertSame(icon, screen.cellContainers[1][0]);
		assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n", Player.text(screen.textHiscorePlace.textLayout));
		assertTrue(Player.text(screen.textHiscoreName.textLayout).startsWith(first + "\n"));
		assertEquals(8, Player.text(screen.textHiscoreName.textLayout).split("\n").length);
		assertTrue(Player.text(screen.textHiscoreScore.textLayout).startsWith("750,000\n"));
	}
}
