package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The pause menu, and the game-over dialog with its REPLAY, MENU and hiscore name entry, from a
 * game started through the menus.
 */
@RunWith(PhoneRunner.class)
public class PauseJobsTest
{
	/** Job 32: the menu button pauses (the clock stops), Resume goes on; the MENU key does both too. */
	@Test
	public void pauseStopsTheGameAndResumeGoesOn() throws Exception {
		final Phone phone = Player.startLevel(1);
		Player.tap(phone, GameScreen.ctrlMenu);
		assertSame(GameScreen.menuPause, GameScreen.currentDialog);
		final int time = GameScreen.game.gameTime;
		phone.frames(20);
		assertEquals(time, GameScreen.game.gameTime);
		Player.tap(phone, GameScreen.ctrlPauseResume);
		Player.until(phone, 40, () -> GameScreen.currentDialog == null);
		phone.frames(5);
		assertTrue(GameScreen.game.gameTime > time);

		phone.command("menu");
		assertSame(GameScreen.menuPause, GameScreen.currentDialog);
		phone.command("menu");
		Player.until(phone, 40, () -> GameScreen.currentDialog == null);
	}

	/** Job 33: pause, Options, Touch, Back: the same game runs on, unpaused, with the d-pad; BACK pauses it again. */
	@Test
	public void optionsDuringAGameReturnToTheRunningGame() throws Exception {
		final Phone phone = Player.startLevel(1);
		Player.tap(phone, GameScreen.ctrlMenu);
		Player.tap(phone, GameScreen.ctrlPauseOptions);
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == FrontEnd.screenOptions && FrontEnd.instance.screenState == 1);
		Player.tap(phone, OptionsScreen.ctrlTouch);
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == GameApp.gameScreen && FrontEnd.instance.screenState == 1);
		assertTrue(FrontEnd.dpad_enabled);
		assertNull(GameScreen.currentDialog);
		final int time = GameScreen.game.gameTime;
		phone.frames(5);
		assertEquals(2, GameScreen.game.gameState);
		assertTrue(GameScreen.game.gameTime > time);

		// The phone's BACK pauses the game it came back to, and leaves it current.
		phone.command("back");
		assertSame(GameScreen.menuPause, GameScreen.currentDialog);
		phone.frames(60);
		assertSame(GameApp.gameScreen, FrontEnd.instance.currentContainer);
	}

	/** Job 34: End Game asks first; No resumes, Yes ends the game back at level select with the menu music. */
	@Test
	public void endGameAsksThenLeavesForLevelSelect() throws Exception {
		final Phone phone = Player.startLevel(1);
		final GameScreen screen = GameApp.gameScreen;
		Player.tap(phone, GameScreen.ctrlMenu);
		Player.tap(phone, GameScreen.ctrlPauseEndGame);
		assertSame(screen.screenConfirm, GameScreen.currentDialog);
		Player.tap(phone, screen.screenConfirm.ctrlNo);
		Player.until(phone, 40, () -> GameScreen.currentDialog == null);
		assertEquals(2, GameScreen.game.gameState);

		Player.tap(phone, GameScreen.ctrlMenu);
		Player.tap(phone, GameScreen.ctrlPauseEndGame);
		Player.tap(phone, screen.screenConfirm.ctrlYes);
		final Object levelSelect = Player.field(FrontEnd.class, null, "menuLevelSelect");
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == levelSelect && FrontEnd.instance.screenState == 1);
		assertEquals(3, GameScreen.game.gameState);
		assertEquals(0, GameSoundManager.getCurrentMusicPlaying());
	}

	/** Job 35: after a game over without a table place, REPLAY counts down the same level from 0. */
	@Test
	public void replayRestartsTheSameLevel() throws Exception {
		final Phone phone = Player.startLevel(2);
		gameOver(phone, 500);
		Player.tap(phone, GameOverScreen.ctrlGameOverReplay);
		assertNull(GameScreen.currentDialog);
		assertEquals(1, GameScreen.game.gameState);
		assertEquals(1, TiledLevel.levelNumber);
		assertEquals(0, GameScreen.game.playerScore);
		Player.until(phone, 800, () -> GameScreen.game.gameState == 2);
	}

	/** Job 36: MENU after a game over goes back to the level select menu. */
	@Test
	public void menuAfterAGameGoesToLevelSelect() throws Exception {
		final Phone phone = Player.startLevel(1);
		gameOver(phone, 500);
		Player.tap(phone, GameOverScreen.ctrlGameOverReturnToMenu);
		final Object levelSelect = Player.field(FrontEnd.class, null, "menuLevelSelect");
		Player.until(phone, 100, () -> FrontEnd.instance.currentContainer == levelSelect && FrontEnd.instance.screenState == 1);
		assertNull(GameScreen.currentDialog);
	}

	/** Job 37: 80000 on level 1 is place 8; the typed name goes into the table and hiscores.bin, and stays the name. */
	@Test
	public void newHiscoreTakesATypedNameIntoTheSavedTable() throws Exception {
		final Phone phone = Player.startLevel(1);
		gameOver(phone, 80000);
		Player.tap(phone, GameOverScreen.ctrlGameOverReplay);
		final HiscoreEntry entry = GameOverScreen.hiscoreEntry;
		assertSame(entry, GameScreen.currentDialog);
		assertEquals("HISCORE #8", entry.textTitle.text);
		Player.tap(phone, entry.ctrlEnterName);
		final VirtualKeyboard keyboard = entry.keyboard;
		for (int i = 0; i < 6; i++) {
			Player.tap(phone, keyboard.ctrlKeys[2][9]);	// DEL
		}
		Player.tap(phone, keyboard.ctrlKeys[3][0]);		// Z
		Player.tap(phone, keyboard.ctrlKeys[1][8]);		// O
		Player.tap(phone, keyboard.ctrlKeys[1][2]);		// E
		Player.tap(phone, keyboard.ctrlOk);
		assertEquals(1, GameScreen.game.gameState);
		assertEquals("ZOE", GameApp.hiscoreTable.getName(0, 7));
		assertEquals(80000, GameApp.hiscoreTable.getScore(0, 7));

		// The next table score: the dialog's own OK, without ENTER NAME, keeps the last name entered.
		Player.until(phone, 800, () -> GameScreen.game.gameState == 2);
		gameOver(phone, 85000);
		final int place = GameScreen.hiscoreplace;
		Player.tap(phone, GameOverScreen.ctrlGameOverReplay);
		Player.tap(phone, GameOverScreen.hiscoreEntry.ctrlOk);
		assertEquals("ZOE", GameApp.hiscoreTable.getName(0, place));
		assertEquals(85000, GameApp.hiscoreTable.getScore(0, place));

		phone.command("pause");
		final byte[] saved = Files.readAllBytes(new File(phone.activity.getFilesDir(), "hiscores.bin").toPath());
		assertTrue(new String(saved, StandardCharsets.ISO_8859_1).contains("ZOE"));
	}

	/** Starves the pack to its end with the given score, as the game does, until the game-over dialog shows. */
	private static void gameOver(final Phone phone, final int score) {
		Player.until(phone, 300, () -> GameObj.numActivePiranhas > 0);
		GameScreen.game.playerScore = score;
		Player.until(phone, 300, () -> {
			GameLogic.player.fpHealth = 0;
			return GameScreen.game.gameState == 3;
		});
		Player.until(phone, 300, () -> GameScreen.currentDialog == GameScreen.cellGameOver);
	}
}
