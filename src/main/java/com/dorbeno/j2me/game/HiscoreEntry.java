/*
 * Builds a centred dialog that shows the player's score, time and name, with Enter Name and OK
 * controls, and swaps between it and a VirtualKeyboard for editing the name. showKeyboard hands
 * GameScreen.currentDialog to the keyboard, seeded with GameScreen.strPlayerName. hideKeyboard
 * writes the edited text back unless cancelled, refreshes the labels through updateMessage and
 * takes the dialog back. Control events go to GameApp.gameScreen, not to this class.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;

class HiscoreEntry extends CellLayout 
{
	public CellLayout cellScores = new CellLayout(2);
	public TextImage textTitle, 
						textScoreTitle, textTimeTitle, textNameTitle,
						textScore, textTime, textName;
	public GuiControl ctrlOk = new GuiControl(true);
	public GuiControl ctrlEnterName = new GuiControl(true);
	public VirtualKeyboard keyboard;
	public boolean keyboardVisible = false;
	public boolean replayOnExit = false;
	
	public HiscoreEntry(String title, boolean _replayOnExit)
	{
		super(3);
		// In each setRow the second argument matches how many cells that row is given below: the
		// title, the score table, then a spacer, Enter Name and OK.
		setRow(0,1,1);
		setRow(1,1,2);
		setRow(2,3,1);
		
		textTitle = new TextImage(GameScreen.fontGame, title);
		
		int just = 3;
		
		cellScores.setRow(0, 5, 1);	
		cellScores.setRow(1, 5, 1);	
		textScoreTitle = new TextImage(FrontEnd.font,"Score");
		textTimeTitle = new TextImage(FrontEnd.font,"Time");
		textNameTitle = new TextImage(FrontEnd.font,"Name");
		textScore = new TextImage(FrontEnd.font,"");
		textTime = new TextImage(FrontEnd.font,"");
		textName = new TextImage(FrontEnd.font,"");
		// Row 0 holds the column titles and row 1 their values, with spacer cells at columns 0 and
		// 4. The name column gets 4 where score and time get 2.
		cellScores.setCell(0, 0, null, 2, 0);
		cellScores.setCell(0, 1, textScoreTitle, 2, just);
		cellScores.setCell(0, 2, textTimeTitle, 2, just);
		cellScores.setCell(0, 3, textNameTitle, 4, just);
		cellScores.setCell(0, 4, null, 2, 0);
		cellScores.setCell(0, 0, null, 1, 0);
		cellScores.setCell(1, 1, textScore, 2, just);
		cellScores.setCell(1, 2, textTime, 2, just);
		cellScores.setCell(1, 3, textName, 4, just);
		cellScores.setCell(0, 4, null, 1, 0);
		// Runs only after all six text images exist, because it writes straight into the value
		// cells.
		updateMessage();
		
		ctrlOk.controlImage = (new MenuImage(FrontEnd.gfxMenuOk,0));
		ctrlEnterName.controlImage = (new MenuImage(FrontEnd.gfxMenuEnterName,0));

		setCell(0,0,textTitle,1,just);
		setCell(1,0,cellScores,1,0);
		setCell(2,0,null,1,just);
		setCell(2,1,ctrlEnterName,1,0);
		setCell(2,2,ctrlOk,1,just);
		

		keyboard = new VirtualKeyboard(10, GameScreen.cellLevelComplete);
		
		controlHandler = GameApp.gameScreen;
		replayOnExit = _replayOnExit;
		
		layout();
	}	
	
	public void layout()
	{
		// The dialog is two-thirds of the display wide, half as tall, and centred. A 240x320
		// display gives 160x160 at (40,80). This is set before super.layout so the children are
		// placed inside it.
		clipRect.w = (short)(BaseScreen.displayWidth*2/3);
		clipRect.h = (short)(BaseScreen.displayHeight/2);
		clipRect.x0 = (short)((BaseScreen.displayWidth - clipRect.w)/2);
		clipRect.y0 = (short)((BaseScreen.displayHeight - clipRect.h)/2);

		super.layout();
		
		keyboard.layout();
	}		
	public void showKeyboard()
	{
		keyboardVisible = true;
		keyboard.strText = GameScreen.strPlayerName;
		keyboard.textEdit.textKey.setText(GameScreen.strPlayerName);
		keyboard.open();
		keyboard.layout();
		GameScreen.currentDialog = keyboard;
	}
	public void hideKeyboard(boolean cancel)
	{
		if (!cancel)
		{
			// The name is committed only on confirm, so cancelling keeps the previous
			// GameScreen.strPlayerName.
			GameScreen.strPlayerName = keyboard.strText;
		}
		// This runs after the assignment so textName shows the newly entered name.
		updateMessage();

		keyboardVisible = false;
		
		layout();
		GameScreen.currentDialog = this;
	}
	public void updateMessage()
	{
		textScore.setText(GameLogic.formatNumber(GameScreen.game.playerScore));
		textTime.setText(GameScreen.textTime.text);
		textName.setText(GameScreen.strPlayerName);
	}	
}
