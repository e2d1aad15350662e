package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Playing Level 2 to its ends: bonus items, the boss, level complete, starving to game over,
 * hazards and the HUD. Where the way is long, the pack is placed (or the boss's or player's
 * health or score set) as setup; the game's own code makes the result.
 */
@RunWith(PhoneRunner.class)
public class PlayEndJobsTest
{
	/** Puts the lead piranha, the player cursor and the pack at a world position. */
	private static void place(final int x, final int y) {
		for (int i = -1; i < GameObj.numActivePiranhas; i++) {
			final GameObj o = i < 0 ? GameLogic.player : GameObj.piranhas[i];
			o.fpPos[0] = x << 16;
			o.fpPos[1] = y << 16;
		}
	}

	/** The first live object of a type, or of an anim set when type is -1. */
	private static GameObj find(final int type, final int animSet) {
		final GameLogic g = GameScreen.game;
		for (int i = 0; i < g.numGameObj; i++) {
			final GameObj o = g.gameObjList[i];
			if (o.allocated && !o.deleted && (type == -1 ? o.animSet == animSet : o.objType == type)) {
				return o;
			}
		}
		return null;
	}

	/** Whether a floating or fixed text with that first line shows. */
	private static boolean shows(final String line) {
		for (final Object o : GameScreen.vecEatText) {
			if (((EatText)o).lines[0].equalsIgnoreCase(line)) {
				return true;
			}
		}
		return false;
	}

	/** Moves the pack next to a bonus item until a piranha eats it. */
	private static void eat(final Phone phone, final GameObj item) {
		Player.until(phone, 300, () -> {
			place((item.fpPos[0] >> 16) - 2, item.fpPos[1] >> 16);
			return !item.allocated || item.objType != 9;
		});
	}

	/** Behind the lake boss (his motor cuts what comes at his front), taps him until piranhas bite; returns him. */
	private static GameObj attackBoss(final Phone phone) {
		Player.until(phone, 300, () -> find(-1, 70) != null);
		final GameObj boss = find(-1, 70);
		final int[] at = new int[2];
		for (int i = 0; i < 20 && boss.numPiranhasAttachedToMe == 0; i++) {
			if (boss.animState == 1) {
				place((boss.fpPos[0] >> 16) + (boss.facingLeft ? 5 : -5), (boss.fpPos[1] >> 16) + 3);
				phone.frames(10);	// the camera follows
				TiledLevel.worldToScreenPos(at, boss.fpPos);
				phone.command("tap " + at[0] + " " + at[1]);
			}
			for (int k = 0; k < 30 && boss.numPiranhasAttachedToMe == 0; k++) {
				phone.frames(1);
			}
		}
		assertTrue("boss anim " + boss.animState + " ai " + boss.aiState, boss.numPiranhasAttachedToMe > 0);
		return boss;
	}

	/** Job 26: the first bonus item scores 250 and shows its name, the second 500. */
	@Test
	public void bonusItemsScoreUpTheTable() throws Exception {
		final Phone phone = Player.startLevel(2);
		place(20, 26);	// the litter spawner at (60, 26) fills off screen
		Player.until(phone, 300, () -> find(9, 0) != null);
		final GameObj first = find(9, 0);
		final String name = GameObj.strBonusItemName(first.bonusFrame);
		eat(phone, first);
		assertTrue(shows("250"));
		assertTrue(shows(name));
		if (GameLogic.player.playerNumBonusItemsCollected == 1) {	// else both went in one bite
			if (find(9, 0) == null) {
				place(110, 30);	// the second litter spawner, at (152, 30)
				Player.until(phone, 300, () -> find(9, 0) != null);
			}
			eat(phone, find(9, 0));
		}
		assertTrue(shows("500"));
		assertEquals(2, GameLogic.player.playerNumBonusItemsCollected);
	}

	/** Job 26, past the table: an eleventh item keeps the last score, and the game plays on. */
	@Test
	public void eleventhBonusItemKeepsTheTopScore() throws Exception {
		final Phone phone = Player.startLevel(2);
		GameLogic.player.playerNumBonusItemsCollected = 10;
		place(20, 26);
		Player.until(phone, 300, () -> find(9, 0) != null);
		eat(phone, find(9, 0));
		assertTrue(shows("25000"));
		assertEquals(11, GameLogic.player.playerNumBonusItemsCollected);
		assertEquals(2, GameScreen.game.gameState);
	}

	/** Job 26: a floating bottle dropped deep rises to the surface no faster than its cap of 10.0. */
	@Test
	public void floatingLitterRisesNoFasterThanItsCap() throws Exception {
		final Phone phone = Player.startLevel(2);
		final GameObj bottle = GameScreen.game.allocateGameObj();
		bottle.initNewObj(71, 20 << 16, 26 << 16, -1, -1);	// as a bird drops its chicken
		for (int f = 0; f < 60; f++) {
			phone.frames(1);
			assertTrue(bottle.fpVel[1] >= -10 << 16);
		}
		assertTrue(bottle.fpPos[1] < 26 << 16);
	}

	/** Job 24: the people in the dinghy at (32, 2) sit in its seats, behind and above its middle. */
	@Test
	public void boatPeopleSitInTheirSeats() throws Exception {
		final Phone phone = Player.startLevel(2);
		place(20, 8);
		Player.until(phone, 100, () -> find(-1, 51) != null && find(-1, 51).numChildren > 0);
		phone.frames(2);
		final GameObj boat = find(-1, 51);
		for (int i = 0; i < GameScreen.game.numGameObj; i++) {
			final GameObj o = GameScreen.game.gameObjList[i];
			if (o.compoundObjType == 2 && o.aiTargetObj == boat) {
				assertTrue(o.fpPos[0] < boat.fpPos[0] && o.fpPos[1] < boat.fpPos[1]);
			}
		}
	}

	/** Job 27: a piranha that bites a second target leaves the first one's list (as biteKill attaches it). */
	@Test
	public void piranhaBitingASecondTargetLeavesTheFirst() throws Exception {
		final Phone phone = Player.startLevel(2);
		Player.until(phone, 300, () -> find(-1, 70) != null && find(2, 0) != null);
		final GameObj first = find(-1, 70), second = find(2, 0), piranha = GameObj.piranhas[1];
		final java.lang.reflect.Method attach = GameObj.class.getDeclaredMethod("attachPiranhaToMe", GameObj.class);
		attach.setAccessible(true);
		piranha.objectOfInterest = first;
		attach.invoke(first, piranha);
		piranha.objectOfInterest = second;
		attach.invoke(second, piranha);
		assertEquals(0, first.numPiranhasAttachedToMe);
		assertEquals(1, second.numPiranhasAttachedToMe);
	}

	/** Job 27: bitten, the lake boss shows his titled health bar, and it shrinks. */
	@Test
	public void bossHealthBarShowsAndShrinks() throws Exception {
		final Phone phone = Player.startLevel(2);
		Player.until(phone, 300, () -> find(-1, 70) != null);
		final GameObj boss = find(-1, 70);	// the outboard starts its offset from its spawner
		assertEquals(GameLogic.spawner.spawners[boss.spawner][1] + GameObj.cfpVingRhamesOutboardOffsetX, boss.fpPos[0]);
		attackBoss(phone);
		final PowerBarImage bar = GameScreen.iconBossHealth;
		Player.until(phone, 600, () -> {
			try {
				return (Boolean)Player.field(PowerBarImage.class, bar, "bActive") && (Integer)Player.field(PowerBarImage.class, bar, "value") < 100;
			} catch (final Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(GameObj.eBossHealthBarFallon, bar.image);
	}

	/** Job 28: the boss's death completes Level 2; each surviving piranha adds 30000, one by one. */
	@Test
	public void levelCompletePaysPerSurvivingPiranha() throws Exception {
		final Phone phone = Player.startLevel(2);
		attackBoss(phone).fpHealth = 1 << 16;	// the fight itself is bossHealthBarShowsAndShrinks
		Player.until(phone, 1500, () -> GameScreen.currentDialog == GameScreen.cellLevelComplete);
		final LevelCompleteScreen done = GameScreen.cellLevelComplete;
		final int n = GameObj.numActivePiranhas;
		assertTrue(n > 0);
		Player.until(phone, 400, () -> done.piranhasLeft == n);
		assertEquals(done.basePlayerScore + n * 30000, GameScreen.game.playerScore);
		final String text = GameScreen.textIntroMessage.text;	// the icon takes the place of its token
		assertTrue(text, text.startsWith("SCORE: " + GameLogic.formatNumber(done.basePlayerScore) + " + (" + n + " x ")
				&& text.endsWith(") = " + GameScreen.game.playerScore));
	}

	/** Job 29: at no health the pack eats its biggest piranha; the last one dies, with a buzz, into game over. */
	@Test
	public void starvingPackCannibalisesThenGameOver() throws Exception {
		final Phone phone = Player.startLevel(2);
		final Vibrator v = (Vibrator)phone.activity.getSystemService(Context.VIBRATOR_SERVICE);
		GameLogic.player.fpHealth = 0;
		Player.until(phone, 200, () -> shows("CANNIBALISE!!"));
		assertEquals(4, GameObj.numActivePiranhas);
		Player.until(phone, 2000, () -> {
			if (GameScreen.game.gameState == 2) {
				GameLogic.player.fpHealth = 0;	// keeps starving
			}
			return GameScreen.currentDialog == GameScreen.cellGameOver;
		});
		assertEquals(3, GameScreen.game.gameState);
		assertEquals(200, shadowOf(v).getMilliseconds());
	}

	/** Job 30: a mine blows up the piranha that swims into it: BOOM! and one piranha fewer. */
	@Test
	public void mineKillsAPiranha() throws Exception {
		final Phone phone = Player.startLevel(2);
		place(20, 30);	// the mine at (52, 30) is laid off screen
		Player.until(phone, 300, () -> find(7, 0) != null);
		final int n = GameObj.numActivePiranhas;
		phone.command("tilt 0 6");	// straight on to the right: the lead keeps its height, 0.7 above the mine's centre
		Player.until(phone, 300, () -> shows("BOOM!"));
		Player.until(phone, 60, () -> GameObj.numActivePiranhas == n - 1);
		assertTrue(shows("PIRANHA KILLED"));
		assertEquals(1, GameLogic.player.playerTotalSpecificEaten[11]);	// the mine's set
	}

	/** Job 31: the HUD shows time, score and piranhas; passing 75,000 shows "Hiscore #8!". */
	@Test
	public void hudShowsTimeScoreCountAndRank() throws Exception {
		final Phone phone = Player.startLevel(2);
		Player.until(phone, 400, () -> GameScreen.game.gameTime >= 1000);
		phone.frames(1);
		assertEquals("0:0" + GameScreen.game.gameTime / 1000, GameScreen.textTime.text);
		assertEquals("00000", GameScreen.textScore.text);
		assertEquals("5", GameScreen.textPiranhaCount.text);
		GameScreen.game.playerScore = 74990;	// stands for a long feed
		attackBoss(phone);
		Player.until(phone, 600, () -> GameScreen.game.playerScore > 75000);
		phone.frames(1);
		final int score = GameScreen.game.playerScore;
		assertTrue(shows("Hiscore #8!"));
		assertEquals(GameApp.formatNumber(score, 5, '0'), GameScreen.textScore.text);
	}
}
