package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Leaving a running game and coming back, in the same process and in a new one.
 */
@RunWith(PhoneRunner.class)
public class LifecycleJobsTest
{
	/** The ints at the start of one of the app's files. */
	private static int[] ints(final Phone phone, final String name, final int n) throws Exception {
		final int[] v = new int[n];
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(phone.activity.getFilesDir(), name)))) {
			for (int i = 0; i < n; i++) {
				v[i] = in.readInt();
			}
		}
		return v;
	}

	/** Job 2: Home mid-game writes options, hiscores and the running game (version 1, flag 1, level 0 twice). */
	@Test
	public void leavingMidGameSavesOptionsHiscoresAndTheGame() throws Exception {
		final Phone phone = Player.startLevel(1);
		phone.command("pause");
		assertEquals(7, ints(phone, "options.bin", 1)[0]);
		assertEquals(3, ints(phone, "hiscores.bin", 1)[0]);
		assertEquals("[1, 1, 0, 0]", Arrays.toString(ints(phone, "savegame.bin", 4)));
	}

	/** Job 3: back again, options.bin is read anew and the game waits in its pause menu, its clock stopped. */
	@Test
	public void comingBackRereadsTheFilesAndShowsThePauseMenu() throws Exception {
		final Phone phone = Player.startLevel(1);
		phone.command("pause");
		final File options = new File(phone.activity.getFilesDir(), "options.bin");
		final byte[] b = Files.readAllBytes(options.toPath());
		assertEquals(1, b[6]);
		b[6] = 0;	// the vibration flag, after int version, sound and music
		Files.write(options.toPath(), b);
		final int time = GameScreen.game.gameTime;
		phone.command("resume");
		phone.frames(20);
		assertFalse(FrontEnd.vibration);
		assertSame(GameApp.gameScreen, FrontEnd.instance.currentContainer);
		assertSame(GameScreen.menuPause, GameScreen.currentDialog);
		assertEquals(time, GameScreen.game.gameTime);
		assertTrue(FrontEnd.firstPlaySinceBoot);
	}

	/** Home mid-game, the process ends, and the player starts the game again: the saved game is offered. */
	private static Phone relaunch(final Phone phone) throws Exception {
		phone.command("pause");
		phone.controller.destroy();
		// A new process starts FrontEnd's statics afresh; this sandbox keeps them, so its first open is set again.
		final Field first = FrontEnd.class.getDeclaredField("firstTime");
		first.setAccessible(true);
		first.setBoolean(null, true);
		final Phone again = Phone.start();
		again.frames(2);
		again.command("tap 400 240");
		final Object confirm = Player.field(FrontEnd.class, null, "screenConfirm");
		Player.until(again, 200, () -> FrontEnd.instance.currentContainer == confirm && FrontEnd.instance.screenState == 1);
		return again;
	}

	/** Job 4: "SAVED GAME / Continue?" Yes: the game goes on with its score and time, without a countdown. */
	@Test
	public void continueYesResumesTheSavedGame() throws Exception {
		final Phone phone = Player.startLevel(1);
		Player.until(phone, 300, () -> GameScreen.game.playerScore > 0);
		final int score = GameScreen.game.playerScore;
		final int time = GameScreen.game.gameTime;
		final Phone again = relaunch(phone);
		final ConfirmScreen confirm = (ConfirmScreen)Player.field(FrontEnd.class, null, "screenConfirm");
		Player.tap(again, confirm.ctrlYes);
		Player.until(again, 200, () -> FrontEnd.instance.currentContainer == GameApp.gameScreen);
		assertEquals(2, GameScreen.game.gameState);
		assertEquals(score, GameScreen.game.playerScore);
		assertTrue(GameScreen.game.gameTime >= time);
		assertFalse(GameApp.continueGameAvailable);
	}

	/** Job 4: a saved game cut short (here in the last object's record) is not half restored: Yes starts the level afresh. */
	@Test
	public void continueYesOnACutSaveStartsTheLevelAfresh() throws Exception {
		final Phone again = relaunch(Player.startLevel(1));
		try (RandomAccessFile f = new RandomAccessFile(new File(again.activity.getFilesDir(), "savegame.bin"), "rw")) {
			f.setLength(f.length() - 22 * 4);	// the last object's last int and the 21 piranha ids
		}
		Player.tap(again, ((ConfirmScreen)Player.field(FrontEnd.class, null, "screenConfirm")).ctrlYes);
		Player.until(again, 200, () -> FrontEnd.instance.currentContainer == GameApp.gameScreen);
		assertNotEquals(2, GameScreen.game.gameState);
		Player.until(again, 800, () -> GameScreen.game.gameState == 2);
	}

	/** Job 4: No drops the saved game: back to the main menu, and the next save has nothing to continue. */
	@Test
	public void continueNoDropsTheSavedGame() throws Exception {
		final Phone again = relaunch(Player.startLevel(1));
		final ConfirmScreen confirm = (ConfirmScreen)Player.field(FrontEnd.class, null, "screenConfirm");
		Player.tap(again, confirm.ctrlNo);
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(again, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		again.command("pause");
		assertEquals(0, ints(again, "savegame.bin", 2)[1]);
	}
}
