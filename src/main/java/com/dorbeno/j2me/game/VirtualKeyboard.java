package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

/**
 * On-screen keyboard for typing a name: the edit field on top, four rows of keys, then Cancel and
 * OK. The keys edit strText, which starts as the current name and holds at most maxChars
 * characters, and textEdit shows it. The keyboard handles its own keys; OK and Cancel go on to the
 * owner, which reads strText.
 */
class VirtualKeyboard extends CellLayout implements ControlHandler
{
	static final String cDelete = "DEL";
	static final String cSpace = "SPACE";

	static final String[][] cKeys = {
		{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" },
		{ "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P" },
		{ "A", "S", "D", "F", "G", "H", "J", "K", "L", cDelete },
		{ "Z", "X", "C", "V", "B", "N", "M", cSpace }
	};

	public int maxChars;
	public String strText = GameScreen.strPlayerName;
	public KeyImage textEdit = new KeyImage(strText);
	public GuiControl ctrlOk = new GuiControl(true);
	public GuiControl ctrlCancel = new GuiControl(true);
	GuiControl[][] ctrlKeys = new GuiControl[cKeys.length][];
	ControlHandler owner;

	public VirtualKeyboard(int _maxChars, ControlHandler _owner)
	{
		super(cKeys.length + 2);
		maxChars = _maxChars;
		owner = _owner;
		controlHandler = this;

		textEdit.autoHighlight = false;
		setRow(0, 1, 1);
		setCell(0, 0, textEdit, 1, 0);

		for(int row = 0; row < cKeys.length; row++)
		{
			setRow(row + 1, cKeys[row].length, 1);
			ctrlKeys[row] = new GuiControl[cKeys[row].length];
			for(int k = 0; k < cKeys[row].length; k++)
			{
				GuiControl key = new GuiControl(true);
				key.controlImage = new KeyImage(cKeys[row][k]);
				// Keys touch each other, so a tap counts only inside the key itself.
				key.border = 0;
				ctrlKeys[row][k] = key;
				setCell(row + 1, k, key, (cKeys[row][k] == cSpace) ? 3 : 1, 0);
			}
		}

		ctrlOk.controlImage = new MenuImage(FrontEnd.gfxMenuOk, 0);
		ctrlCancel.controlImage = new MenuImage(FrontEnd.gfxMenuCancel, 0);
		setRow(cKeys.length + 1, 3, -1);
		setCell(cKeys.length + 1, 0, ctrlCancel, 1, 3);
		setCell(cKeys.length + 1, 1, null, 1, 0);
		setCell(cKeys.length + 1, 2, ctrlOk, 1, 3);

		layout();
	}

	/**
	 * HiscoreEntry.showKeyboard opens this while its own dialog is still current, so that dialog's
	 * handler, the game-over or the level-complete screen that made it, is the owner from now on.
	 * The owner given to the constructor is always the level-complete screen, which does not know
	 * the game-over screen's dialog.
	 */
	public void open()
	{
		if(GameScreen.currentDialog != null)
			owner = GameScreen.currentDialog.controlHandler;
		super.open();
	}

	public void layout()
	{
		// Centred, three quarters of the display each way: 360x240 at (60,40) on 480x320.
		clipRect.w = (short)(BaseScreen.displayWidth * 3 / 4);
		clipRect.h = (short)(BaseScreen.displayHeight * 3 / 4);
		clipRect.x0 = (short)((BaseScreen.displayWidth - clipRect.w) / 2);
		clipRect.y0 = (short)((BaseScreen.displayHeight - clipRect.h) / 2);

		super.layout();

		// A key's image fills its control, which the cell has just sized.
		for(int row = 0; row < cKeys.length; row++)
			for(int k = 0; k < cKeys[row].length; k++)
			{
				GuiControl key = ctrlKeys[row][k];
				key.controlImage.clipRect.x0 = 0;
				key.controlImage.clipRect.y0 = 0;
				key.controlImage.clipRect.w = key.clipRect.w;
				key.controlImage.clipRect.h = key.clipRect.h;
			}
	}

	public void pushScreen(ScreenLayout container, boolean transition)
	{
	}

	public void controlExecuted(ScreenLayout container, GuiControl control)
	{
		if(control == ctrlOk || control == ctrlCancel)
		{
			owner.controlExecuted(this, control);
			return;
		}

		for(int row = 0; row < cKeys.length; row++)
			for(int k = 0; k < cKeys[row].length; k++)
				if(control == ctrlKeys[row][k])
				{
					SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
					String key = cKeys[row][k];
					if(key == cDelete)
					{
						if(strText.length() > 0)
							strText = strText.substring(0, strText.length() - 1);
					}
					else if(strText.length() < maxChars)
					{
						strText += (key == cSpace) ? " " : key;
					}
					textEdit.textKey.setText(strText);
				}
	}
}
