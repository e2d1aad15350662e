/*
 * Shows the end-of-game dialog with Replay and Menu controls and handles what each control leads
 * to. On opening, it resets its timer and bonus list and starts the closing music. Each frame
 * advances the timer, and bonus icons then drop in one after another and slide along the bottom
 * edge. When a hiscore place was earned, either choice first opens a name-entry dialog, whose OK
 * records the score and then replays or returns to the menu as first chosen.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.Transition;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class GameOverScreen extends CellLayout implements ControlHandler {

	/**
	 * The controls are static and shared by all instances, so each constructor call reassigns
	 * their images.
	 */
	public static GuiControl
		ctrlGameOverReplay = new GuiControl(true),
		ctrlGameOverReturnToMenu = new GuiControl(true)
		;

	public static TextLayout textEaten = new TextLayout();

	public static Transition transShark;
	public static AnimImage animShark;

	public static TextImage txtReplay;
	public static TextImage txtMenu;

	public static HiscoreEntry hiscoreEntry;

	int time = 0;


	Vector vecBonus = new Vector();

	public GameOverScreen() {

		super(2);

		controlHandler = this;

		txtReplay = new TextImage(FrontEnd.font, "REPLAY");
		txtMenu = new TextImage(FrontEnd.font, "MENU");

		ctrlGameOverReplay.controlImage = txtReplay;
		ctrlGameOverReturnToMenu.controlImage = txtMenu;

		this.setRow(0, 1, 2);
		this.setRow(1, 2, 1);

		textEaten.iLayoutFlags = 1;

		this.setCell(1, 0, ctrlGameOverReplay, 1, 3);
		this.setCell(1, 1, ctrlGameOverReturnToMenu, 1, 3);

		layout();
	}

	public void open() {
		super.open();
		controlList.removeAllElements();

		vecBonus.removeAllElements();
		time = 0;

		if(FrontEnd.gameMusic) {
			GameSoundManager.musicPlay(GameSoundManager.musCredits);
		}

		// The special sound plays only when the current score beats the stored high-score
		// achievement.
		if(GameLogic.achievements[GameLogic.eAchHighScore] < GameScreen.game.playerScore) {
			GameSoundManager.sfxPlay(GameSoundManager.sfxAllItems);
		}
	}

	public void close() {
		super.close();
	}

	/**
	 * After the first threshold, one more icon joins every 131072 of time, counted from 131072.
	 * For example, at time 393216, (393216 - 131072) / 131072 = 2 icons are moving. The count is
	 * capped at the number of icons held.
	 */
	public void process() {
		super.process();

		time += GameApp.fp_deltatime;
		if(time > 196608) {

			int bonuses = (time - 131072) / 131072;

			if(bonuses >= vecBonus.size()) {
				bonuses = vecBonus.size();
			}

			for(int b = 0; b < bonuses; b++) {
				IconImage bonus = (IconImage)vecBonus.elementAt(b);
				// Each icon's own clock starts 131072 later than the previous one, so icon b falls
				// with t measured from its own start.
				int t = time - 131072 - (b * 131072);
				if(bonus.clipRect.y0 + bonus.clipRect.h < BaseScreen.displayHeight) {
					// The long product keeps t*t from overflowing. For t = 131072: t*t >> 16 =
					// 262144, times 2 is 524288, and >> 16 gives a drop of 8 for this frame,
					// growing with t.
					int v = ((int)(((long)t*(long)t) >> 16)) * 2;		// * a
					v >>= 16;
					bonus.clipRect.y0 += v;
					if(bonus.clipRect.y0 + bonus.clipRect.h >= BaseScreen.displayHeight) {
						// Plays once, on the frame the icon first reaches the bottom edge.
						SoundBank.sfxPlay(GameSoundManager.sfxObjectFall, false, 100, 0);
					}
				} else {
					// Once landed, the icon is pinned to the bottom edge and moves right by one
					// pixel each frame.
					bonus.clipRect.y0 = (short)(BaseScreen.displayHeight - bonus.clipRect.h);
					bonus.clipRect.x0++;
				}
			}
		}
	}

	/**
	 * Uses the same count as process, so only icons that have started moving are drawn, and they
	 * are painted before the controls so the controls stay on top.
	 */
	public void paint(Graphics g) {

		if(time > 196608) {

			int bonuses = (time - 131072) / 131072;

			if(bonuses >= vecBonus.size()) {
				bonuses = vecBonus.size();
			}

			for(int b = 0; b < bonuses; b++) {
				IconImage bonus = (IconImage)vecBonus.elementAt(b);
				bonus.paint(g);
			}

		}

		super.paint(g);
	}

	/**
	 * Centres a box half the display wide and two thirds high; on 480x320 that gives w 240, h 213,
	 * x0 120 and y0 53.
	 */
	public void layout() {
		this.clipRect.w = (short)(BaseScreen.displayWidth/2);
		this.clipRect.h = (short)(BaseScreen.displayHeight*2/3);
		this.clipRect.x0 = (short)((BaseScreen.displayWidth - this.clipRect.w) / 2);
		this.clipRect.y0 = (short)((BaseScreen.displayHeight - this.clipRect.h) / 2);

		super.layout();
	}

	public void pushScreen(ScreenLayout container, boolean transition) {
	}

	/**
	 * A hiscoreplace other than -1 means the score earned a place, so either button opens name
	 * entry instead, and the replay flag records which path to take after OK.
	 */
	public void controlExecuted(ScreenLayout container, GuiControl control) {

		SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
		GameLogic game = GameScreen.game;

		if(control == ctrlGameOverReturnToMenu) {
            if(GameScreen.hiscoreplace != -1) {
                hiscoreEntry = new HiscoreEntry(("HISCORE #" + (GameScreen.hiscoreplace+1)), false);
				hiscoreEntry.controlHandler = this;
                GameScreen.currentDialog = hiscoreEntry;
            } else {
				game.updateAchsGameOver();

				FrontEnd.instance.popScreen(true);
				GameScreen.currentDialog = null;

				SoundBank.sfxClearSavedLoops();
                GameScreen.effects.reset();
            }
		}

		if(control == ctrlGameOverReplay) {
            if(GameScreen.hiscoreplace != -1) {
                hiscoreEntry = new HiscoreEntry(("HISCORE #" + (GameScreen.hiscoreplace+1)), true);
				hiscoreEntry.controlHandler = this;
                GameScreen.currentDialog = hiscoreEntry;
            } else {
				game.updateAchsGameOver();

				GameScreen.currentDialog = null;
				GameApp.gameScreen.newGame();
			}
		}

		// hiscoreEntry is static and stays set after the dialog closes, so these checks compare
		// against the most recent dialog.
		if(hiscoreEntry != null) {
			if(control == hiscoreEntry.ctrlOk || control == hiscoreEntry.keyboard.ctrlOk) {

				hiscoreEntry.hideKeyboard(false);

				// The score is saved under the current level number with the last score, time and
				// entered name before the screen moves on.
				GameApp.hiscoreTable.addHiscore(TiledLevel.levelNumber, GameScreen.last_score, GameScreen.last_time, GameScreen.strPlayerName);

				game.updateAchsGameOver();

				if(hiscoreEntry.replayOnExit) {
					GameScreen.currentDialog = null;
					GameApp.gameScreen.newGame();
				} else {
					FrontEnd.instance.popScreen(true);
					GameScreen.currentDialog = null;

					SoundBank.sfxClearSavedLoops();
                    GameScreen.effects.reset();
                }
			}

			if(control == hiscoreEntry.ctrlEnterName) {
				hiscoreEntry.showKeyboard();
			}

			if(control == hiscoreEntry.keyboard.ctrlCancel) {
				hiscoreEntry.hideKeyboard(true);
			}
		}
	}
}
