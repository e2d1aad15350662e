package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;

/**
 * Yes/no box: a title, a question and the two buttons. It has no handler of its own; whoever
 * shows it sets controlHandler and compares the control it gets with ctrlYes and ctrlNo. The box
 * behind it is drawn by the screen that shows it, around clipRect.
 */
class ConfirmScreen extends CellLayout
{
	public TextImage textTitle, textQuestion;
	public GuiControl ctrlYes = new GuiControl(true);
	public GuiControl ctrlNo = new GuiControl(true);

	public ConfirmScreen(String title, String question)
	{
		super(3);
		setRow(0, 1, 1);
		setRow(1, 1, 1);
		setRow(2, 3, 1);

		textTitle = new TextImage(GameScreen.fontGame, title);
		textQuestion = new TextImage(FrontEnd.font, question);
		ctrlYes.controlImage = new MenuImage(FrontEnd.gfxMenuYes, 0);
		ctrlNo.controlImage = new MenuImage(FrontEnd.gfxMenuNo, 0);

		setCell(0, 0, textTitle, 1, 3);
		setCell(1, 0, textQuestion, 1, 3);
		setCell(2, 0, ctrlYes, 1, 3);
		setCell(2, 1, null, 1, 0);
		setCell(2, 2, ctrlNo, 1, 3);

		layout();
	}

	public void layout()
	{
		// Centred, half the display each way: 240x160 at (120,80) on 480x320.
		clipRect.w = (short)(BaseScreen.displayWidth / 2);
		clipRect.h = (short)(BaseScreen.displayHeight / 2);
		clipRect.x0 = (short)((BaseScreen.displayWidth - clipRect.w) / 2);
		clipRect.y0 = (short)((BaseScreen.displayHeight - clipRect.h) / 2);

		super.layout();
	}
}
