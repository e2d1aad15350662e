/*
 * Shows one level's high-score table as rank, name and score columns under a level icon, and
 * cycles between levels on a timer. setupHiscoreScreen creates the text images and icons and must
 * run before open, process or updateHiscores, which write into them. process advances fpTableTimer
 * by the frame delta. Each time the timer crosses a multiple of cfpTableDelay, it swaps the icon
 * and reloads the columns from GameApp.hiscoreTable through updateHiscores. paint draws a
 * stretched box behind the cells and can highlight one row.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

class HiscoreScreen extends CellLayout implements ControlHandler {

	static final int cHiscoreTableSize = 8;
	public static int colTableBorder = 0xff000000;
	public static int colSelected = 0xff6b047f;
	public static int colDark = 0xff0b4aa6;
	public static int colLight = 0xff1056b3;
	/**
	 * Row index that paint highlights, or -1 for none; it is static, so it is shared with any code
	 * that sets it.
	 */
	public static int globalPosition = -1;

	int readTableIndex;
	
	CellLayout cellButtons = new CellLayout(5);
	TextImage textHiscoreTitle;
	TextLayoutImage textHighScore, textHiscorePlaceTitle, textHiscoreScoreTitle, textHiscoreNameTitle;
	TextLayoutImage textHiscorePlace, textHiscoreName, textHiscoreScore, textRanking;
	IconImage iconCaves, iconSpringBreak, iconWaterPark;

	int[] scoreScores = new int[cHiscoreTableSize];
	/**
	 * scorePosition[0] is the first rank number shown when updateHiscores is called with a nonzero
	 * t.
	 */
	int[] scorePosition = new int[1];
	
	GuiControl ctrlDialogOK = new GuiControl(true);
	
	j2meImage imgBackground;
	
	int currentTable = 0;
	int currentLevel = 0;

	final int cNumTables = 3;
	/**
	 * How long each table stays up, in the same fixed-point units that fpTableTimer accumulates.
	 */
	final int cfpTableDelay = FixedPoint.stringToFP("4.0");
	int fpTableTimer = 0;
	
	public HiscoreScreen()
	{
		super(4);
		setRow(0, 4, 0);
		setRow(1, 1, 5);
		setRow(2, 5, 2);
		setRow(3, 5, 11);
		
		// The screen handles its own controls, so pressing ctrlDialogOK reaches controlExecuted.
		controlHandler = this;
		
		cellButtons.setRow(0, 1, 1);
		cellButtons.setRow(1, 1, 1);
		cellButtons.setRow(2, 1, 1);
		cellButtons.setRow(3, 1, 1);
		cellButtons.controlHandler = this;
	}

	public void pushScreen(ScreenLayout container, boolean transition)
	{
	}
	
	public void open()
	{
		// Resetting the timer, the icon and table 0 means every open starts on the first level.
		fpTableTimer = 0;
		setCell(1,0,iconCaves,2,3);
		updateHiscores(0, 0);
		super.open();
	}
	
	public void layout()
	{
		super.layout();
	}
	
	public void close()
	{
		super.close();
	}
	
	public void setupHiscoreScreen()
	{
		BitmapFont fontTitle = FrontEnd.font;
		BitmapFont fontGeneral = FrontEnd.fontSmall;
		textHiscoreTitle = new TextImage(GameScreen.fontGame,"HI SCORES");

		textHiscorePlaceTitle = new TextLayoutImage(128,fontTitle,"Rank");
		textHiscoreScoreTitle = new TextLayoutImage(128,fontTitle,"Score");
		textHiscoreNameTitle = new TextLayoutImage(128,fontTitle,"Name");

		// These are placeholder texts; the updateHiscores call at the end of this method replaces
		// them.
		textHiscorePlace = new TextLayoutImage(3,fontGeneral,
				"1\n2\n3\n4\n5\n6\n7\n8\n"
				);
		textHiscoreScore = new TextLayoutImage(3,fontGeneral,
				"2,000,000\n1,500,000\n1,000,000\n750,000\n500,000\n400,000\n300,000\n150,000\n"
				);
		
		textHiscoreName = new TextLayoutImage(3,fontGeneral,
				"Tom\nDick\nHarry\nBert\nLes\nDes\nNige\nDave\n"
				);
		
		iconCaves = new IconImage(FrontEnd.gfxMenuLevel1,0);
		iconSpringBreak = new IconImage(FrontEnd.gfxMenuLevel2,0);
		iconWaterPark = new IconImage(FrontEnd.gfxMenuLevel3,0);
		
		int just = 3;
		
		setCell(1,0,iconCaves,2,just);

		setCell(2,0,null,1,0);
		setCell(2,1,textHiscorePlaceTitle,2,just);
		setCell(2,2,textHiscoreNameTitle,2,just);
		setCell(2,3,textHiscoreScoreTitle,2,just);

		setCell(2,4,null,1,0);

		setCell(3,0,null,1,0);
		setCell(3,1,textHiscorePlace,2,0);
		setCell(3,2,textHiscoreName,2,0);
		setCell(3,3,textHiscoreScore,2,0);

		setCell(3,4,null,1,0);

		cellButtons.setCell(0, 0, null, 1, just);
		cellButtons.setCell(1, 0, null, 1, just);
		cellButtons.setCell(2, 0, null, 1, just);
		cellButtons.setCell(3, 0, null, 1, just);

		cellButtons.layout();
		ctrlDialogOK.controlImage = (new MenuImage(FrontEnd.gfxMenuOk,0));
		fpTableTimer = 0;
		updateHiscores(0, 0);
		layout();
	}
	
	public void process()
	{
		int fpTableTimerOld, fpTableTimerNew;
		fpTableTimerOld = fpTableTimer;
		fpTableTimerNew = fpTableTimer + GameApp.fp_deltatime;

		// This is true only when the step crosses a multiple of the delay D. With old 3.9D and new
		// 4.1D, the remainders are 0.9D > 0.1D, so the table changes. Between multiples the new
		// remainder is larger and nothing happens.
		if (fpTableTimerOld%cfpTableDelay > fpTableTimerNew%cfpTableDelay)
		{
			//changetable
			boolean haveWaterPark = FrontEnd.instance.isCheatEnabled(2);
			// 1 cycles tables 0 and 1, and 2 cycles tables 0 to 2.
			int lastTable =  (haveWaterPark)? 2 : 1;
			// Past the last table the timer restarts at zero. Without the water park, crossing 2D
			// gives 2 > 1, so the timer resets and table 0 shows again.
			if ((fpTableTimerNew/cfpTableDelay) > lastTable)
			{
				fpTableTimerNew = 0;			
			}
			// This is the integer division of timer by delay, done through a 16-bit shift; a timer
			// of 1.5D yields table 1.
			int table = (int)(((long)fpTableTimerNew*0x10000)/cfpTableDelay)>>16;
			
			int just = 3;

			switch(table)
			{
			case 0:
				setCell(1,0,iconCaves,2,just);
			break;
			case 1:
				setCell(1,0,iconSpringBreak,2,just);
			break;
			default:
				setCell(1,0,iconWaterPark,2,just);
			break;
				
			}
			updateHiscores(0, table);
			layout();
		}
		// The timer is stored even when no table changed, so next frame's remainder test compares
		// against this frame.
		fpTableTimer = fpTableTimerNew;
	}
	public void paint(Graphics g)
	{	
		if (FrontEnd.imgBox!=null)
		{
			g.drawRegionStretched(FrontEnd.imgBox,
					0,0,
					FrontEnd.imgBox.getWidth(),FrontEnd.imgBox.getHeight(),
					0,
					clipRect.x0,
					clipRect.y0,
					clipRect.w,
					clipRect.h,
					13);
		}
		// The band is drawn only when a position is set and the current table is not 0.
		if (globalPosition != -1 && currentTable != 0)
		{
			int x0 = clipRect.x0 + textHiscorePlace.clipRect.x0;
			// The band sits globalPosition font heights below the top of the rank column, plus 2.
			// A font height of 10 and position 3 give 32 pixels.
			int y0 = clipRect.y0 + textHiscorePlace.clipRect.y0 + (globalPosition*FrontEnd.fontSmall.getFontHeight())+2;

			int w = clipRect.w - 60;
			int h = FrontEnd.fontSmall.getFontHeight();

			g.setColor(0x7f00ffff);
			g.fillRect(x0,y0,w,h);
		}

		super.paint(g);
	}
	public void updateHiscores(int t, int level)
	{
		currentLevel = level;
		currentTable = t;
		// The table read is level + t. Ranks start at 1 when t is 0, otherwise at
		// scorePosition[0]; 5 gives ranks 5 to 12.
		level+=t;
		BitmapFont font = FrontEnd.fontSmall;
		String strScores = "", strNames = "", strPositions = "";
		HiscoreTable table = GameApp.hiscoreTable;
		
		int start = (t==0)?1:scorePosition[0];
		for (int s = 0; s < HiscoreTable.cMaxScores; ++s)
		{
			strPositions = (strPositions + (start+s) +"\n");
		}
		for (int s = 0; s < HiscoreTable.cMaxScores; ++s)
		{
			int points = table.getScore(level, s);
			strScores = (strScores + GameLogic.formatNumber(points) + "\n");
		}
		for (int s = 0; s < HiscoreTable.cMaxScores; ++s)
		{
			strNames = (strNames + table.getName(level, s) + "\n");			
		}
		
		// Each column gets setText then initialise, and layout afterwards lets the cells resize to
		// the new text.
		textHiscorePlace.setText(font, strPositions);
		textHiscoreScore.setText(font, strScores);
		textHiscoreName.setText(font, strNames);

		textHiscorePlace.initialise();
		textHiscoreScore.initialise();
		textHiscoreName.initialise();
		
		layout();
	}
	
	public void clearHiscores()
	{
		// Shows rank numbers 1 to cMaxScores with empty score and name columns; unlike
		// updateHiscores it does not call layout.
		BitmapFont font = FrontEnd.fontSmall;
		String strScores = "", strNames = "", strPositions = "";
		
		for (int s = 0; s < HiscoreTable.cMaxScores; ++s)
		{
			strPositions = (strPositions + (s+1) +"\n");
		}
		
		textHiscorePlace.setText(font, strPositions);
		textHiscoreScore.setText(font, strScores);
		textHiscoreName.setText(font, strNames);

		textHiscorePlace.initialise();
		textHiscoreScore.initialise();
		textHiscoreName.initialise();
	}
	public void controlExecuted(ScreenLayout container, GuiControl control)
	{
		// The sound plays for every executed control, but only OK closes the dialog.
		SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
		if (control == ctrlDialogOK)
		{
			FrontEnd.instance.popDialog();
		}
	}
}
