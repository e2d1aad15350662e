package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class VirtualKeyboardTest
{
	@After
	public void restoreStatics()
	{
		GameScreen.strPlayerName = "PLAYER";
		GameScreen.hiscoreplace = -1;
	}

	/**
	 * The game-over path: the keyboard is made with the level-complete screen as its owner, yet its
	 * OK must reach the game-over screen that opened the hiscore entry.
	 */
	@Test
	public void keyboardStopsAtMaxCharsAndOkHandsTheNameToTheGameOverScreen()
	{
		Phone.start().frames(2);
		GameOverScreen over = GameScreen.cellGameOver;
		GameScreen.hiscoreplace = 0;
		GameScreen.currentDialog = over;
		over.controlExecuted(over, GameOverScreen.ctrlGameOverReturnToMenu);
		HiscoreEntry entry = GameOverScreen.hiscoreEntry;
		entry.ctrlEnterName.execute();
		VirtualKeyboard keyboard = entry.keyboard;
		assertSame(keyboard, GameScreen.currentDialog);

		// The name starts as "PLAYER"; of five more letters only four fit in 10.
		for(int i = 0; i < 5; i++)
			keyboard.ctrlKeys[2][0].execute();
		assertEquals("PLAYERAAAA", keyboard.strText);
		keyboard.ctrlOk.execute();

		assertEquals("PLAYERAAAA", GameScreen.strPlayerName);
		assertNull(GameScreen.currentDialog);
	}
}
