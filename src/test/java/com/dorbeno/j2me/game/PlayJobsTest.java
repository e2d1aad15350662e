package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gui.control.GuiControl;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Playing: steering, the jump, sending the pack at a target, eating and hatching, in games started
 * through the menus. Level 2 (lake) starts with five piranhas at (-6, 8), 6 below the surface.
 */
@RunWith(PhoneRunner.class)
public class PlayJobsTest
{
	private static GameObj lead() {
		return GameObj.piranhas[0];
	}

	/** Job 21, tilt: the calibrated rest is "tilt 0 3"; tilting from it one way or the other turns the pack. */
	@Test
	public void tiltSteersThePack() throws Exception {
		final Phone phone = Player.startLevel(2);
		phone.command("tilt 0 0");
		Player.until(phone, 100, () -> lead().fpVel[0] < -5 * 65536);
		final int x = lead().fpPos[0];
		phone.frames(10);
		assertTrue(lead().fpPos[0] < x);
		phone.command("tilt 0 6");
		Player.until(phone, 100, () -> lead().fpVel[0] > 5 * 65536);
	}

	/** Job 21, touch: drag the d-pad left and the pack swims left; released, it drifts on that way. */
	@Test
	public void dPadSteersThePack() throws Exception {
		final Phone phone = Player.toMainMenu();
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlOptions"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenOptions && FrontEnd.instance.screenState == 1);
		Player.tap(phone, OptionsScreen.ctrlTouch);
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		Player.startLevel(phone, 2);
		phone.command("down 400 240");
		phone.command("move 350 240");
		Player.until(phone, 100, () -> lead().fpVel[0] < -4 * 65536);
		phone.command("up");
		phone.frames(20);
		final int x = lead().fpPos[0];
		phone.frames(10);
		assertTrue(lead().fpVel[0] < 0);
		assertTrue(lead().fpPos[0] < x);
	}

	/** Job 22: a swipe down near the surface throws the pack out of the water. */
	@Test
	public void swipeJumpsOutOfTheWater() throws Exception {
		final Phone phone = Player.startLevel(2);
		phone.command("drag 400 100 400 300");
		Player.until(phone, 60, () -> lead().fpPos[1] < GameObj.cfpWaterHeight - 2 * 65536);
	}

	/** Tilts the pack down to 20 below the surface, then straight on to the right through the lake's shoals. */
	private static void dive(final Phone phone) {
		phone.command("tilt 1 5");
		Player.until(phone, 200, () -> lead().fpPos[1] > 20 * 65536);
		phone.command("tilt 0 6");
	}

	/** Job 23: a tap on a fish under water, clear of the others, sends the pack at it (the lead goes where it is steered). */
	@Test
	public void tapSendsThePackAtTheTarget() throws Exception {
		final Phone phone = Player.startLevel(2);
		phone.command("tilt 1 5");
		Player.until(phone, 200, () -> lead().fpPos[1] > 20 * 65536);
		phone.command("tilt 0 3");
		final GameLogic g = GameScreen.game;
		final int[] s = new int[2], w = new int[2];
		for (int k = 0; k < 300; k++) {
			for (int i = 0; i < g.numGameObj; i++) {
				final GameObj o = g.gameObjList[i];
				w[0] = o.fpExtents[0] + o.fpExtents[2] / 2;
				w[1] = o.fpExtents[1] + o.fpExtents[3] / 2;
				TiledLevel.worldToScreenPos(s, w);
				if (o.objType == 2 && o.fpPos[1] > GameObj.cfpWaterHeight && s[0] > 100 && s[0] < 700 && s[1] > 100 && s[1] < 380
						&& alone(g, o, w)) {
					phone.command("tap " + s[0] + " " + s[1]);
					if (!o.touched) {
						break;	// it swam off under the finger: another
					}
					for (int j = 1; j < GameObj.numActivePiranhas; j++) {
						assertTrue("piranha " + j, GameObj.piranhas[j].objectOfInterest == o);
					}
					return;
				}
			}
			phone.frames(1);
		}
		throw new AssertionError("no fish on screen");
	}

	/** No other object is within 2 of the point, nor the pack within 8. */
	private static boolean alone(final GameLogic g, final GameObj o, final int[] w) {
		for (int i = 0; i < g.numGameObj; i++) {
			final GameObj p = g.gameObjList[i];
			final int r = p.objType == 12 ? 8 : 2;
			if (p != o && Math.abs(p.fpPos[0] - w[0]) < r << 16 && Math.abs(p.fpPos[1] - w[1]) < r << 16) {
				return false;
			}
		}
		return true;
	}

	/** Job 24: swum into the shoals, the pack eats: the score and the health go up, and the eaters grow. */
	@Test
	public void eatingPreyScoresHealsAndGrows() throws Exception {
		final Phone phone = Player.startLevel(2);
		phone.frames(1);
		final int scale = lead().fpScale;
		dive(phone);
		boolean healed = false, grown = false;
		for (int i = 0; i < 800 && !(GameScreen.game.playerScore > 0 && healed && grown); i++) {
			final int health = GameLogic.player.fpHealth;
			phone.frames(1);
			healed |= GameLogic.player.fpHealth > health;
			for (int j = 0; j < GameObj.numActivePiranhas; j++) {
				grown |= GameObj.piranhas[j].fpScale > scale;
			}
		}
		assertTrue(GameScreen.game.playerScore > 0);
		assertTrue(healed);
		assertTrue(grown);
		Player.until(phone, 800, () -> GameLogic.player.playerTotalEaten > 0);	// a prey that dies counts
	}

	/** Job 21: unturned, follower 1 keeps station 4.472 behind the lead (its offset -5.528 plus 10). */
	@Test
	public void formationOffsetKeepsItsLength() throws Exception {
		Player.startLevel(2).frames(1);
		lead().fpRot = 0;
		final java.lang.reflect.Method m = GameObj.class.getDeclaredMethod("getFormationOffset", int.class);
		m.setAccessible(true);
		assertEquals(4.472, Math.abs(((int[])m.invoke(null, 1))[0]) / 65536.0, 0.01);
	}

	/**
	 * Job 25: on Level 1 eggs hatch one by one up to three piranhas, 10000 points each; then, steered
	 * at egg after egg as a player does, the pack bites each into a piranha up to the cap of 10, and
	 * the next egg adds none but shows MAX PIRANHAS.
	 */
	@Test
	public void eggsHatchIntoThePackUpToTheCap() throws Exception {
		final Phone phone = Player.startLevel(1);
		assertEquals(0, GameObj.numActivePiranhas);
		Player.until(phone, 600, () -> !GameObj.spawnPiranhasFromEggs);
		assertEquals(3, GameObj.numActivePiranhas);
		assertEquals(30000, GameScreen.game.playerScore);
		for (int i = 0; i < 100 && GameScreen.fpPiranhaCountMaxedFlashTimer == 0; i++) {
			final GameObj egg = nearestEgg();
			assertNotNull("no egg left at " + GameObj.numActivePiranhas + " piranhas", egg);
			final int dx = egg.fpPos[0] - lead().fpPos[0] >> 16, dy = egg.fpPos[1] - lead().fpPos[1] >> 16;
			phone.command("tilt " + Math.max(-2, Math.min(2, dy)) + " " + (3 + Math.max(-2, Math.min(2, dx))));	// rest is "tilt 0 3"
			phone.frames(7);
		}
		assertEquals(10, GameObj.numActivePiranhas);
		assertTrue(GameScreen.fpPiranhaCountMaxedFlashTimer > 0);
		assertTrue(((java.util.Vector<?>)GameScreen.vecEatText).stream().anyMatch(t -> "MAX PIRANHAS".equals(((EatText)t).lines[0])));
		phone.frames(30);
		assertEquals(10, GameObj.numActivePiranhas);
	}

	/** The egg sack nearest the lead that has not hatched nor been bitten. */
	private static GameObj nearestEgg() {
		final GameLogic g = GameScreen.game;
		GameObj egg = null;
		long best = Long.MAX_VALUE;
		for (int i = 0; i < g.numGameObj; i++) {
			final GameObj o = g.gameObjList[i];
			final long dx = o.fpPos[0] - lead().fpPos[0] >> 8, dy = o.fpPos[1] - lead().fpPos[1] >> 8;
			if (o.objType == 13 && o.animState == 1 && !o.deleted && dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				egg = o;
			}
		}
		return egg;
	}
}
