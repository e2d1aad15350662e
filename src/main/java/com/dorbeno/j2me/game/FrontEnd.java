/*
 * Runs the game's front end as a screen stack: it loads the fonts and menu art, builds the menus,
 * help, credits, loading and calibrate screens, and routes button presses between them until a
 * level is chosen and the game screen is pushed. startup must run once after the constructor, and
 * its steps depend on each other's order. onScreenOpen and paintInternal sort every container into
 * one of three families: the game screen, the full-screen loading and calibrate pages, and
 * everything else, which is framed inside the shared mainLayout. They load and unload image sets
 * to suit each family. Each frame, process and paintInternal drive sound, a 16.16 fixed-point fade
 * overlay and credits scrolling. Options, achievements and cheat flags are kept in static fields
 * that saveOptions and loadOptions write and read as a versioned record.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.MenuLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.gui.layout.TextScrollLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

public class FrontEnd extends ScreenStack
{
	/**
	 * Set by the constructor; initMenuLevelSelect reads cheat state through it, so a FrontEnd must
	 * exist before startup runs.
	 */
	public static FrontEnd			instance;

	// Splash Screen 
	public static boolean			loaded					= false;
	/**
	 * Cleared by the first open call, so calibration and the saved-game prompt happen only once
	 * per run.
	 */
	private static boolean			firstTime				= true;
	/**
	 * Backdrop shared by the loading and menu pages; onScreenOpen drops it for the game screen,
	 * and it is reloaded lazily from a different file depending on which page opens next.
	 */
	public static j2meImage			imgBackground			= null;
	/**
	 * Frame image stretched behind the about text, the confirm screen and any dialog;
	 * paintInternal skips the frame while it is null.
	 */
	public static j2meImage			imgBox					= null;
									
	// Main Layout
	public static int				silentUploadState		= FrontEnd.eSilentUploadingReady;
	/**
	 * Holds values of the eSilentUploading constants, starting at eSilentUploadingReady.
	 */
	public static int				silentUploadLevel;
	public static final int			eSilentUploadingReady	= 0;
	public static final int			eSilentUploadingScore	= 1;
	public static final int			eSilentUploadingName	= 2;
	/**
	 * Three-row frame around every menu-style screen: row 0 is a title strip, row 1 holds the
	 * active container in column 1, and row 2 holds the back soft key.
	 */
	private static CellLayout		mainLayout				= new CellLayout( 3 );
	private static final int		eMainLayoutNumRows		= 3;
	private static final int		eMainRowTitle			= 1;
	/**
	 * Row 1 is the contents row; initMainLayout and onScreenOpen address it through this constant,
	 * and row 0 by its literal.
	 */
	private static final int		eMainRowContents		= 1;
	private static final int		eMainRowBottomBar		= 2;

	// Splash Screen
	public static SplashScreen		splashScreen			= new SplashScreen();
																
	// Main menu
	private static MenuLayout		menuMain				= new MenuLayout();
	/**
	 * The true argument marks these as selectable entries; the title controls below pass false.
	 */
	private static GuiControl		controlPlay				= new GuiControl( true );
	private static GuiControl		controlHiScores			= new GuiControl( true );
	private static GuiControl		controlIAP				= new GuiControl( true );
	private static GuiControl		controlOptions			= new GuiControl( true );
	private static GuiControl		controlHelp				= new GuiControl( true );
	private static GuiControl		controlMovieTrailer		= new GuiControl( true );
	/**
	 * Replaced by initMenuLevelSelect, so identity checks against this field always refer to the
	 * current instance.
	 */
	private static MenuLayout		menuLevelSelect			= new MenuLayout();
	private static GuiControl		controlLevelSelectTitle	= new GuiControl( false );
	private static GuiControl		controlLevelSelectLevel1= new GuiControl( true );
	private static GuiControl		controlLevelSelectLevel2= new GuiControl( true );
	/**
	 * Added to the level-select menu only when cheat 2 is enabled.
	 */
	private static GuiControl		controlLevelSelectLevel3= new GuiControl( true );

	public static MenuLayout		menuOptions				= new MenuLayout();
	public static GuiControl		controlOptionsTitle		= new GuiControl( false );
	public static GuiControl		controlOptionsSound		= new GuiControl( true );
	public static GuiControl		controlOptionsVibration	= new GuiControl( true );
	/**
	 * Given an image in setupMenuText, and handled in controlExecuted when pressed inside
	 * menuOptions.
	 */
	public static GuiControl		controlOptionsResetHiscores	= new GuiControl( true );

	private static TextScrollLayout	textControls			= new TextScrollLayout();
	private static TextLayout		textAbout				= new TextLayout();
	private static TextLayout		textCredits				= new TextLayout();

	private static MenuLayout		menuHelp				= new MenuLayout();
	private static GuiControl		controlHelpTitle		= new GuiControl( false );
	/**
	 * Controls built around a layout hold that layout as their target screen.
	 */
	private static GuiControl		controlHelpControls		= new GuiControl( textControls );
	private static GuiControl		controlHelpTips			= null;																	// set after tips screen created
	private static GuiControl		controlAbout			= new GuiControl( textAbout );
	private static GuiControl		controlCredits			= new GuiControl( textCredits );

	private static TextLayout		textGameLoading			= new TextLayout();
	private static TextLayout		textInitialGameLoading	= new TextLayout();
	private static TextLayout		textInitialCalibrate	= new TextLayout();
	/**
	 * Placed inside the calibrate text by setupInitialCalibrateText; pressing it starts the game
	 * unless the sensor position is flagged as dodgy.
	 */
	private static GuiControl		controlCalibrate		= new GuiControl( true );

	/**
	 * Created by initScreens; open pushes it only when a saved game can be continued.
	 */
	private static ConfirmScreen	screenConfirm			= null;
	public static HiscoreScreen		screenHiscores;
	public static IAPScreen			screenIAP;
	public static OptionsScreen		screenOptions;
	public static ScreenAchievements screenAchievements;
	private static TipScreen		screenTips;
	
	// Text layout images
	private static IconImage		iconBackButton;
	/**
	 * Fixed-width text block shown under the dodgy-position marker on the calibrate screen.
	 */
	public static TextLayoutImage	textIntroInfo;

	// Load Global Images
	public static boolean			firstPlaySinceBoot		= true;
	public static ImageSet			imageset;
	public static ImageSet			isCredits, isTips, isControls;
	public static ImageSet			isBackground;
	public static ImageSet			isFishTank;

	public static boolean			sound					= true;
	public static boolean			gameMusic				= true;
	public static boolean			vibration				= true;
	public static boolean			shownFirstTip			= false;
	public static boolean			canUploadHiScore		= false;
	public static boolean			dpad_enabled			= false;
	/**
	 * Saved and restored as a plain int, and reset to 0x10000 by defaultOptions.
	 */
	public static int				tilt_sensitivity		= 0x10000;
	public static int				currentTip				= 0;
	/**
	 * Three cheat slots shared by the accessors below; the constructor clears both arrays, and
	 * loadOptions refills them from the saved record.
	 */
	public static boolean[]			cheatsEnabled			= new boolean[ 3 ];
	public static boolean[]			cheatsBought			= new boolean[ 3 ];
	public static BitmapFont		font;
	public static BitmapFont		fontSmall;

							
	/**
	 * Passes the duration to the display only when the vibration option is on.
	 */
	public static void vibrate( int dur )
	{
		if ( vibration == true )
		{
			Application.display.vibrate( dur );
		}
	}

	/**
	 * Valid indices are 0 to 2, the length of both cheat arrays.
	 */
	public boolean isCheatBought( int i )
	{
		return cheatsBought[i];
	}

	public void setCheatBought( int i )
	{
		cheatsBought[i] = true;
	}

	public boolean isCheatEnabled( int i )
	{
		return cheatsEnabled[i];
	}

	public void setCheatEnabled( int i, boolean set )
	{
		cheatsEnabled[i] = set;
	}

	/**
	 * Resets the static cheat flags, since they outlive any one instance, before publishing this
	 * object through instance.
	 */
	public FrontEnd()
	{
		for ( int i = 0; i < 3; i++ )
		{
			cheatsEnabled[i] = cheatsBought[i] = false;
		}

		// Assign local static pointer to this
		instance = this;
	}

	/**
	 * The order matters: initScreens creates controlHelpTips before initMenus adds it to the help
	 * menu, and setupMenuText needs the fonts, the art and that control to exist before it assigns
	 * images.
	 */
	public void startup()
	{
		initFonts();
		initMenuGraphics();
		initScreens();
		initMenus();
		setupMenuText();
		initMainLayout();
	}

	/**
	 * Loads four bitmap fonts and tunes their spacing and vertical offsets; the large and score
	 * fonts are stored on GameScreen for use in game and as menu titles.
	 */
	public void initFonts()
	{
		ImageSet isMedium, isSmall, isLarge, isScore;
		isMedium = new ImageSet( "/mediumfont.is", true );
		font = new BitmapFont( isMedium, "mediumfont-in" );
		font.iSpacing = -1;
		font.iOffsetTop = -2;
		font.iOffsetBottom = -2;

		isSmall = new ImageSet( "/smallfont.is", true );
		fontSmall = new BitmapFont( isSmall, "smallfont-in" );
		fontSmall.iSpacing = -2;
		fontSmall.iOffsetTop = -2;
		fontSmall.iOffsetBottom = -2;

		isLarge = new ImageSet( "/largefont.is", true );
		GameScreen.fontGame = new BitmapFont( isLarge, "largefont-in" );
		GameScreen.fontGame.iSpaceWidth = 8;
		GameScreen.fontGame.iSpacing = 0;
		GameScreen.fontGame.iOffsetTop = -2;
		GameScreen.fontGame.iOffsetBottom = -2;

		isScore = new ImageSet( "/scorefont.is", true );
		GameScreen.fontScore = new BitmapFont( isScore, "scorefont-in" );
		GameScreen.fontScore.iSpacing = -2;
		GameScreen.fontScore.iOffsetTop = -2;
		GameScreen.fontScore.iOffsetBottom = 0;

	}

	/**
	 * Opens the menu image sets and caches each named sequence in a static field for later
	 * screens; the credits, tips and controls sets are opened with false and are reloaded only
	 * when their screens open.
	 */
	public void initMenuGraphics()
	{
		imageset = new ImageSet( "/menu.is", true );
		isCredits = new ImageSet( "/credits.is", false );
		isTips = new ImageSet( "/tips.is", false );
		isControls = new ImageSet( "/controls.is", false );
		isBackground = new ImageSet( "/menubg.is", true );

		gfxMenuPlay = imageset.getImageSequence( "play" );
		gfxMenuHiscores = imageset.getImageSequence( "hiscores" );
		gfxMenuUpgrades = imageset.getImageSequence( "upgrades" );
		gfxMenuOptions = imageset.getImageSequence( "options" );
		gfxMenuHelp = imageset.getImageSequence( "help" );
		gfxMenuBack = imageset.getImageSequence( "back" );
		gfxMenuAbout = imageset.getImageSequence( "about" );
		gfxMenuControls = imageset.getImageSequence( "controls" );
		gfxMenuTips = imageset.getImageSequence( "tips" );
		gfxMenuCredits = imageset.getImageSequence( "credits" );
		gfxTipsPrev = imageset.getImageSequence( "leftarrow" );
		gfxTipsNext = imageset.getImageSequence( "rightarrow" );

		gfxProgress = imageset.getImageSequence( "Loading" );
		gfxMenuSliderRail = isBackground.getImageSequence( "slider-rail" );
		gfxMenuSliderButton = isBackground.getImageSequence( "slider-button" );

		gfxUpsellPart2 = imageset.getImageSequence( "part2" );
		gfxUpsellManeki = imageset.getImageSequence( "upsell-maneki" );

		gfxMovieTitle = imageset.getImageSequence( "title" );

		gfxMenuLevel1 = imageset.getImageSequence( "level1" );
		gfxMenuLevel2 = imageset.getImageSequence( "level2" );
		gfxMenuLevel3 = imageset.getImageSequence( "level3" );

		// The four hiscore tab images come from two different sets: the local one from the menu
		// set and the other three from the background set.
		gfxMenuHiscoreType = new ImageSequence[ 4 ];
		gfxMenuHiscoreType[0] = imageset.getImageSequence( "local" );
		gfxMenuHiscoreType[1] = isBackground.getImageSequence( "today" );
		gfxMenuHiscoreType[2] = isBackground.getImageSequence( "country" );
		gfxMenuHiscoreType[3] = isBackground.getImageSequence( "global" );

		gfxMenuUpload = imageset.getImageSequence( "upload" );
		gfxMenuFindTop = imageset.getImageSequence( "topscores" );
		gfxMenuFindMe = imageset.getImageSequence( "findme" );

		gfxMenuAchievements = imageset.getImageSequence( "achievements" );
		gfxMenuYes = imageset.getImageSequence( "yes" );
		gfxMenuNo = imageset.getImageSequence( "no" );

		gfxMenuVibOn = imageset.getImageSequence( "vibrate-on" );
		gfxMenuVibOff = imageset.getImageSequence( "vibrate-off" );
		gfxMenuSoundOn = imageset.getImageSequence( "sound-on" );
		gfxMenuSoundOff = imageset.getImageSequence( "sound-off" );
		gfxMenuCalibrate = imageset.getImageSequence( "calibrate" );

		gfxMenuOk = imageset.getImageSequence( "ok" );
		gfxMenuEnterName = imageset.getImageSequence( "entername" );

		gfxMenuCancel = imageset.getImageSequence( "cancel" );
		gfxMenuMenu = imageset.getImageSequence( "menubutton" );

		gfxTips = isTips.getImageSequence( "tip" );
		gfxDodgyDot = imageset.getImageSequence( "dodgydot" );

		gfxMenuProfile = imageset.getImageSequence( "profile" );
		gfxMenuTick = imageset.getImageSequence( "tick" );
		gfxMenuEdit = imageset.getImageSequence( "edit" );

		gfxBackground = isBackground.getImageSequence( "bg" );
		gfxSeaBackground = isBackground.getImageSequence( "sea" );
		gfxWavesBackground = isBackground.getImageSequence( "waves" );

		imgBox = ImageSet.loadImage( "/highscorebg.png" );
		gfxAppStore = imageset.getImageSequence( "upsell" );

	
		// Prints which images are now resident.
		ImageSet.printResidentImagesGlobal();
	}

	/**
	 * Builds the secondary screens. Any exception is printed and swallowed, so later screens may
	 * stay null if an earlier constructor throws.
	 */
	public void initScreens()
	{
		try
		{
			screenHiscores = new HiscoreScreen();
			screenHiscores.setupHiscoreScreen();

			screenAchievements = new ScreenAchievements();
			
			screenTips = new TipScreen();
			screenIAP = new IAPScreen();

			controlHelpTips = new GuiControl( screenTips );
			// The confirm screen reports its Yes and No presses back to this stack through
			// controlHandler.
			screenConfirm = new ConfirmScreen( "SAVED GAME", "Continue?" );
			screenConfirm.controlHandler = this;
			
			
			screenOptions = new OptionsScreen();
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

	}

	/**
	 * Fills the static menus with their controls; the title controls go first so that they sit at
	 * the top of each menu.
	 */
	public void initMenus()
	{
		menuMain.addControl( controlPlay );
		menuMain.addControl( controlHiScores );
		menuMain.addControl( controlIAP );
		menuMain.addControl( controlOptions );
		menuMain.addControl( controlHelp );

		menuOptions.addControl( controlOptionsTitle );
		menuOptions.addControl( controlOptionsSound );
		menuOptions.addControl( controlOptionsVibration );

		menuHelp.addControl( controlHelpTitle );
		menuHelp.addControl( controlHelpControls );
		menuHelp.addControl( controlHelpTips );
		menuHelp.addControl( controlCredits );

		initMenuLevelSelect();
		
	}
	
	/**
	 * Rebuilds the level-select menu from scratch so that the third level appears or disappears as
	 * cheat 2 changes. It must run after the constructor, because it reads the cheat through
	 * instance.
	 */
	public void initMenuLevelSelect()
	{
		menuLevelSelect = new MenuLayout();

		menuLevelSelect.addControl( controlLevelSelectTitle );
		menuLevelSelect.addControl( controlLevelSelectLevel1 );
		menuLevelSelect.addControl( controlLevelSelectLevel2 );
		if( instance.isCheatEnabled( 2 ) )
			menuLevelSelect.addControl( controlLevelSelectLevel3 );
	}

	/**
	 * Sets this stack as the control handler, sizes the three rows and places the back soft key in
	 * the bottom bar. The About and trailer controls are added as loose controls whose positions
	 * onScreenOpen sets.
	 */
	public void initMainLayout()
	{
		mainLayout.controlHandler = this;
		mainLayout.setRow( 0, 1, 2 );
		mainLayout.setRow( eMainRowContents, 2, 8 );
		mainLayout.setRow( eMainRowBottomBar, 2, 1 );
		mainLayout.setCell( eMainRowContents, 0, null, 1, 0 );
		mainLayout.setCell( eMainRowBottomBar, 0, null, 1, 0 );
		mainLayout.setCell( eMainRowBottomBar, 1, ctrlRightSoftKey, -1, 3 );

		mainLayout.addControl( controlAbout );
		mainLayout.addControl( controlMovieTrailer );

		mainLayout.layout();
	}

	/**
	 * Gives every control its image. The sound and vibration entries start from the loaded option
	 * values, and controlExecuted later swaps their sequences when those options are toggled.
	 */
	public void setupMenuText()
	{
		iconBackButton = new MenuImage( gfxMenuBack, 0 );
		ctrlRightSoftKey.controlImage = iconBackButton;

		controlPlay.controlImage = new MenuImage( gfxMenuPlay, 0 );
		controlHiScores.controlImage = new MenuImage( gfxMenuHiscores, 0 );
		controlIAP.controlImage = new MenuImage( gfxMenuUpgrades, 0 );
		controlOptions.controlImage = new MenuImage( gfxMenuOptions, 0 );
		controlHelp.controlImage = new MenuImage( gfxMenuHelp, 0 );
		controlAbout.controlImage = new MenuImage( gfxMenuAbout, 0 );
		controlMovieTrailer.controlImage = new MenuImage( gfxMovieTitle, 0 );

		controlLevelSelectTitle.controlImage = new TextImage( GameScreen.fontGame, "SELECT LEVEL" );
		controlLevelSelectLevel1.controlImage = new MenuImage( gfxMenuLevel1, 0 );
		controlLevelSelectLevel2.controlImage = new MenuImage( gfxMenuLevel2, 0 );
		controlLevelSelectLevel3.controlImage = new MenuImage( gfxMenuLevel3, 0 );

		controlOptionsTitle.controlImage = new TextImage( GameScreen.fontGame, "OPTIONS" );
		controlOptionsSound.controlImage = new MenuImage( sound ? gfxMenuSoundOn : gfxMenuSoundOff, 0 );
		controlOptionsVibration.controlImage = new MenuImage( vibration ? gfxMenuVibOn : gfxMenuVibOff, 0 );
		controlOptionsResetHiscores.controlImage = new TextImage(font, "Reset Hiscores");

		controlHelpTitle.controlImage = new TextImage( GameScreen.fontGame, "HELP" );
		controlHelpControls.controlImage = new MenuImage( gfxMenuControls, 0 );
		controlHelpTips.controlImage = new MenuImage( gfxMenuTips, 0 );
		controlCredits.controlImage = new MenuImage( gfxMenuCredits, 0 );
		controlCalibrate.controlImage = new MenuImage( gfxMenuCalibrate, 0 );

		// Created empty and then filled, so the 257-wide layout is set before the text is wrapped.
		textIntroInfo = new TextLayoutImage( 257, font, "" );
		textIntroInfo.setText( font, "Make sure screen is angled slightly towards the ceiling." );

	}

	/**
	 * Applies the flags, replaces the text and lays it out again; layout has to follow formatText
	 * for the new text to take its size.
	 */
	public static void setupSimpleTextLayout( TextLayout tl, int newLayoutFlags, BitmapFont font, String text )
	{
		tl.iLayoutFlags = newLayoutFlags;
		tl.clearText();
		tl.formatText( font, text );
		tl.layout();
	}
	
	/**
	 * Rebuilds the controls help on every open, so it follows the current touch or tilt setting.
	 */
	public void setupHelpText()
	{
		textControls.textLayout.iLayoutFlags = 1;
		textControls.textLayout.clearText();
		if( dpad_enabled )
		{
			textControls.textLayout.formatText( GameScreen.fontGame, "TOUCH CONTROLS\n\n" );
			textControls.textLayout.addImage( isControls.getImageSequence( "dpad-info" ), 0 );
			textControls.textLayout.formatText( font, "\n"+
					"1. Drag to move\n"+
					"2. To jump out of water, swipe screen." );
		}
		else
		{
			textControls.textLayout.formatText( GameScreen.fontGame, "TILT CONTROLS\n\n" );
			textControls.textLayout.addImage( isControls.getImageSequence( "tilt-info" ), 0 );
			textControls.textLayout.formatText( font, "\n"+
					"1. Tilt device to move\n"+
					"2. To jump out of water, swipe screen" );
		}
		textControls.textLayout.layout();
	}

	/**
	 * Builds the first-run loading page with the same touch or tilt instructions, headed by
	 * LOADING; setScreenState starts the game from this page once its state reaches 1.
	 */
	public void setupInitialLoadingText()
	{
		textInitialGameLoading.iLayoutFlags = 0x3;
		textInitialGameLoading.clearText();
		textInitialGameLoading.formatText( font, "LOADING...\n\n\n" );

		if( dpad_enabled )
		{
			textInitialGameLoading.formatText( GameScreen.fontGame, "TOUCH CONTROLS\n" );
			textInitialGameLoading.addImage( isControls.getImageSequence( "dpad-info" ), 0 );
			textInitialGameLoading.formatText( GameScreen.fontGame, "\n"+
					"1. Drag to move\n"+
					"2. To jump out of water, swipe screen." );
		}
		else
		{
			textInitialGameLoading.formatText( GameScreen.fontGame, "TILT CONTROLS\n" );
			textInitialGameLoading.addImage( isControls.getImageSequence( "tilt-info" ), 0 );
			textInitialGameLoading.formatText( font, "\n"+
					"1. Tilt device to move\n"+
					"2. To jump out of water, swipe screen" );
		}
		textInitialGameLoading.layout();
	}

	/**
	 * Wraps the calibrate button between two text blocks. It is called on each push, and clearText
	 * runs before the control is added again.
	 */
	public void setupInitialCalibrateText()
	{
		textInitialCalibrate.iLayoutFlags = 0x3;
		textInitialCalibrate.clearText();
		textInitialCalibrate.formatText( font, "Tap the screen to centre the tilt sensor\n\n" );

		textInitialCalibrate.addControl( controlCalibrate );

		textInitialCalibrate.formatText( font, "\n\n(alternate touch controls available\n" +
				"from the Options Screen)" );
		textInitialCalibrate.layout();
	}

	/**
	 * Rebuilt each time the About control is pressed, so the version string comes from the running
	 * application.
	 */
	public void setupAboutText()
	{
		textAbout.iLayoutFlags = 0x81;
		textAbout.clearText();

		textAbout.formatText( GameScreen.fontGame, "About\n\n" );
		textAbout.formatText( font, "Piranha 3DD v"
						+ Application.instance.getVersionString() + "\n\n" );

		textAbout.formatText( fontSmall, "(c) 2012 Bluefin Interactive\n\n"
						 + "Designed and Developed by\n" +
						"Bluefin Interactive\n\nPublished by\n" +
						"Harbor Lane Pictures\n\n" );

		textAbout.formatText( fontSmall, "www.bluefin-interactive.example" );
		textAbout.layout();
	}

	private final int[]				tipToGfx				= { 0, 2, 3, 4, 5, 6, 9, 10 };

	/**
	 * Fills the ordinary loading page with a tip picture and its text. For example, with
	 * levelNumber 1 the tip is always 7, the swipe tip; for other levels randRange picks a value
	 * from 0 to 7. The same index chooses both the frame in gfxTips and the case below.
	 */
	public void setupNextTip()
	{
		String text;
		textGameLoading.iLayoutFlags = 0x3;
		textGameLoading.clearText();
		textGameLoading.formatText( GameScreen.fontGame, "LOADING...\n\n" );

		textGameLoading.formatText( GameScreen.fontGame, "TIP:\n\n" );
		if( TiledLevel.levelNumber == 1 )// the second level always shows the swipe tip, otherwise pick one at random
			currentTip = 7;
		else
			currentTip = GameLogic.randRange( 0, cNumTips - 1 );
		textGameLoading.addImage( gfxTips, currentTip );

		switch( currentTip )
		{
			case 0:
				text = "\nThe pack of piranha's health slowly depletes, they must eat to stay alive.";
				break;
			case 1:
				text = "\nAvoid toxic barrels, jellyfish and other hazards, they can harm your piranhas!";
				break;
			case 2:
				text =
								"\nSome types of prey will fight back, so only attack prey of relative size.";
				break;
			case 3:
				text =
								"\nPiranha eggs are hidden in and around the sea bed, hatch them to increase your pack size.";
				break;
			case 4:
				text =
								"\nThe more the piranhas eat, the bigger and more powerful they become.";
				break;
			case 5:
				text =
								"\nPluck people from the boats by making the piranhas jump out at them!";
				break;
			case 6:
				text =
								"\nDon't let your pack of piranhas starve, or they will turn on each other to survive. ";
				break;
			case 7:
				text =
								"\nCatapult the piranhas above water by swiping across the screen";
				break;
			// Any index outside 0 to 7 shows the picture with no text.
			default:
				text = "";
				break;
		}

		textGameLoading.formatText( fontSmall, text );
		textGameLoading.layout();
	}

	/**
	 * Rebuilt on every open. The blank lines at the start and end let the credits scroll in from
	 * below and fully off the top before process pops the screen.
	 */
	public void setupCreditsText()
	{
		BitmapFont fontg = GameScreen.fontGame;
		textCredits.iLayoutFlags = 1;
		textCredits.clearText();

		textCredits.formatText( fontg, "\n\n\n\n\n\n\n\n\n\n\n" );
		textCredits.formatText( fontg, "PIRANHA 3DD\n\n" );
		textCredits.formatText( fontSmall, "Designed and Developed by\n" +
				"Bluefin Interactive\n\nPublished by\n" +
				"Harbor Lane Pictures\n\n\n" );

		textCredits.formatText( fontg, "Design\n\n" );
		textCredits.formatText( font, "Sam 'Ace' Carter\n" );
		textCredits.formatText( font, "Jordan Blake\n\n\n" );

		textCredits.formatText( fontg, "Coding\n\n" );
		textCredits.formatText( font, "Pat Quinn\n" );
		textCredits.formatText( font, "Mr Falcon\n" );
		textCredits.formatText( font, "Robin 'Night Owl' Ashford\n" );
		textCredits.formatText( font, "Casey Wells\n\n\n" );

		textCredits.formatText( fontg, "Art\n\n" );
		textCredits.formatText( font, "Mr Hollis\n" );
		textCredits.formatText( font, "Dana 'Pixel' Reyes\n\n\n" );

		textCredits.formatText( fontg, "Production\n\n" );
		textCredits.formatText( font, "Taylor Finch\n\n\n" );

		textCredits.formatText( fontg, "HARBOR LANE INTERACTIVE\n\n\n" );

		textCredits.formatText( fontg, "Production\n\n" );
		textCredits.formatText( font, "Morgan Hale\n\n" );

		textCredits.formatText( fontg, "Legal & Business Affairs\n\n" );
		textCredits.formatText( font, "Jamie Cole\n" );
		textCredits.formatText( font, "Riley Stone\n" );
		textCredits.formatText( font, "Avery Brooks\n\n\n" );

		textCredits.formatText( fontg, "REDWOOD STUDIOS\n\n\n" );

		textCredits.formatText( fontg, "President\n\n" );
		textCredits.formatText( font, "Drew Palmer\n\n" );

		textCredits.formatText( fontg, "Production\n\n" );
		textCredits.formatText( font, "Kelly Hart\n" );
		textCredits.formatText( font, "Cameron Price\n\n" );

		textCredits.formatText( fontg, "Additional Production\n\n" );
		textCredits.formatText( font, "Lee Porter\n" );
		textCredits.formatText( font, "Quinn Marsh\n" );
		textCredits.formatText( font, "Jesse Ward\n\n\n" );

		textCredits.formatText( fontg, "Special Thanks\n\n" );
		textCredits.formatText( font, "Our supportive families\n\n\n" );

		textCredits.addImage( isCredits.getImageSequence( "fgol" ), 0 );
		textCredits.formatText( font, "\n\n\n\n" );
		textCredits.formatText( fontg, "\n\n\n\n\n\n\n\n\n\n\n" );
		textCredits.layout();
	}

	/**
	 * Marks the application as loading, opens the splash screen and pushes it without a transition
	 * before collecting garbage.
	 */
	public void loadTitleScreen()
	{
		GameApp.setAppLoading();
		splashScreen.open();
		pushScreen( splashScreen, false );
		Application.gc();
		loaded = true;
	}

	/**
	 * Closes the current container and drops the background images to free memory; reload brings
	 * the background set back.
	 */
	public void unload()
	{
		Application.printMemoryStatus();
		if( currentContainer != null )
			currentContainer.close();
		backgroundImage = null;
		isBackground.unloadImages();
		Application.printMemoryStatus();

	}

	/**
	 * resetKeys clears input state, so keys held while unloaded are not acted on.
	 */
	public void reload()
	{
		Application.printMemoryStatus();
		isBackground.reloadImages();
		Application.printMemoryStatus();
		resetKeys();
		loaded = true;
	}

	/**
	 * Opens the stack on the main menu. On the first call only, it calibrates the sensor and, if a
	 * saved game exists, puts the continue prompt on top.
	 */
	public void open()
	{
		super.open( menuMain );
		setBackgroundColour( 0xFF000000 );
		if( firstTime )
		{
			GameApp.calibrateSensor();
			firstTime = false;

			if( GameApp.continueGameAvailable == true )
				pushScreen( screenConfirm, true );

		}
	}

	/**
	 * Sets up each screen as it is pushed, and manages which optional image sets stay loaded in
	 * memory.
	 */
	public void onScreenOpen( ScreenLayout container )
	{
		// The game screen takes the whole display and paints itself, so the shared backdrop is
		// released.
		if( container == GameApp.gameScreen )
		{
			// Set up the gamescreen for ingame usage
			container.clipRect.w = (short) BaseScreen.displayWidth;
			container.clipRect.h = (short) BaseScreen.displayHeight;

			imgBackground = null;
			container.layout();
			// The game has its own pause menu; BACK pauses it instead.
			ctrlRightSoftKey.hidden = true;
		}
		else if( container == textGameLoading
				 || container == textInitialGameLoading
				 || container == textInitialCalibrate )
		{
			// Loading and calibrate pages also fill the display and are painted directly rather
			// than inside mainLayout.
			container.clipRect.w = (short) BaseScreen.displayWidth;
			container.clipRect.h = (short) BaseScreen.displayHeight;

			// Only the first-run page shows the control diagrams, and only the tip page shows tip
			// pictures, so each set is kept in memory only while its page is up.
			if( container == textInitialGameLoading )
				isControls.reloadImages();
			else
				isControls.unloadImages();
			if( container == textGameLoading )
				isTips.reloadImages();
			else
				isTips.unloadImages();

			// The calibrate page is pushed from the first-run loading page in setScreenState, and
			// it calls popPreviousScreen as it opens.
			if( container == textInitialCalibrate )
				popPreviousScreen();

			// Devices flagged by crapDevice keep a null backdrop, so drawEmptyBackground fills
			// with the fade colour instead.
			if( Application.crapDevice == false && imgBackground == null )
				imgBackground = ImageSet.loadImage( "/tip.png" );

			ctrlRightSoftKey.hidden = true;

		}
		else
		{
			// Menu music is started only when music is enabled and nothing is already playing,
			// which is when the track is -1; pending sounds and the music queue are cleared first.
			if( gameMusic == true
					&& GameSoundManager.getCurrentMusicPlaying() == -1 )
			{
				GameSoundManager.sfxStopAll( 0 );
				GameSoundManager.stopMusicAndKillQueue();
				GameSoundManager.musicPlay( GameSoundManager.musMenu );
			}

			mainLayout.clipRect.w = (short) BaseScreen.displayWidth;
			mainLayout.clipRect.h = (short) BaseScreen.displayHeight;
			// Every other container goes into column 1 of the contents row; the branches below
			// then adjust the title strip and the column widths for particular screens.
			mainLayout.setCell( eMainRowContents, 1, container, 1, 0 );
			mainLayout.setRowFlags( 0, 2 );
			if( container == screenHiscores )
			{
				// Title, Button, BottomEdge;
				mainLayout.setRowFlags( 0, 1 );
				mainLayout.setCell( 0, 0, null, 1, 3 );
				mainLayout.setCell( eMainRowContents, 0, null, 0, 0 );
				mainLayout.setCell( eMainRowContents, 1, container, 2, 0 );
			}
			else if (container == screenAchievements)
			{
				// The achievements screen supplies its own title for row 0.
				mainLayout.setCell( 0, 0, screenAchievements.textAchievementsTitle, 1, 3 );
				mainLayout.setCell( eMainRowContents, 0, null, 0, 0 );
				mainLayout.setCell( eMainRowContents, 1, container, 1, 0 );
			}
			else if( container == menuMain || container == menuOptions
					 || container == menuLevelSelect || container == menuHelp )
			{
				// At the moment, menu screens are identical
				mainLayout.setCell( 0, 0, null, 1, 0 );
				mainLayout.setCell( eMainRowContents, 0, null, 1, 0 );
			}
			else if( container == textAbout )
			{
				mainLayout.setCell( 0, 0, null, 1, 0 );
				mainLayout.setCell( eMainRowContents, 0, null, 0, 0 );
				mainLayout.setCell( eMainRowContents, 1, container, 1, 3 );
			}
			else if( container == screenOptions )
			{
				mainLayout.setRowFlags( 0, 0 );
				mainLayout.setCell( 0, 0, null, 0, 0 );
				mainLayout.setCell( eMainRowContents, 0, null, 0, 0 );
				mainLayout.setCell( eMainRowContents, 1, container, 1, 0 );

			}
			else
			{
				mainLayout.setCell( 0, 0, null, 1, 0 );
				mainLayout.setCell( eMainRowContents, 0, null, 0, 0 );
			}

			// Contents - Depends on selection
			if( container == textControls )
			{
				setupHelpText();
				isControls.reloadImages();
			}
			else
			{
				isControls.unloadImages();
			}

			if( container == textCredits )
			{
				isCredits.reloadImages();
				setupCreditsText();
			}
			else
			{
				isCredits.unloadImages();
			}

			if( container == screenTips )
			{
				isTips.reloadImages();
			}
			else
			{
				isTips.unloadImages();
			}

			if( container instanceof MenuLayout )
			{
				MenuLayout menu = (MenuLayout) container;
				// Menus are reset to the default flags each time they open.
				menu.iLayoutFlags = defaultMenuFlags;
			}

			// Bottom row - only used on main menu
			controlAbout.hidden = container != menuMain;
			controlAbout.clipRect.x0 = 0;
			// About sits at the bottom-left corner of the display, flush with the bottom edge.
			controlAbout.clipRect.y0 = (short) ( BaseScreen.displayHeight - controlAbout.clipRect.h );
			controlMovieTrailer.hidden = container != menuMain;
			// The trailer button is centred across the bottom edge; for example, on a 480-wide
			// display with a 100-wide control, x0 is 240 − 50 = 190.
			controlMovieTrailer.clipRect.x0 = (short) ( ( BaseScreen.displayWidth / 2 ) - ( controlMovieTrailer.clipRect.w / 2 ) );
			controlMovieTrailer.clipRect.y0 = (short) ( BaseScreen.displayHeight - controlMovieTrailer.clipRect.h );

			// The back key is hidden on the main menu and the continue prompt, so those screens
			// can't be popped with it.
			ctrlRightSoftKey.hidden = container == menuMain
									  || container == screenConfirm;
			mainLayout.layout();
		}
	}

	/**
	 * Handles every control press from the stack and its screens. Presses on menus are ignored
	 * while screenState is anything other than 1.
	 */
	public void controlExecuted( ScreenLayout container, GuiControl control )
	{
		if( screenState != 1 )
			if( instance.currentContainer instanceof MenuLayout )
				return;

		GameSoundManager.sfxPlay( GameSoundManager.sfxButton );

		// The checks below are separate ifs rather than a chain, but each one matches a distinct
		// control or container.
		if( control == ctrlRightSoftKey )
			popScreen( true );

		if( control == controlAbout )
			setupAboutText();

		if( control == controlMovieTrailer )
			GameApp.instance.platformRequest( GameApp.strMovieTrailerURL );
		
			
		// While the sensor position is flagged as dodgy, pressing calibrate does nothing, and
		// paintInternal shows the warning dot instead.
		if( control == controlCalibrate && !GameApp.dodgyCalibratePosition)
		{
			pushScreen( GameApp.gameScreen, true );
		}

		if( container == menuMain )
		{
			if( control == controlPlay )
			{
				pushScreen( menuLevelSelect, true );
			}
			else if( control == controlHiScores )
				pushScreen( screenHiscores, true );
			else if( control == controlIAP )
				pushScreen( screenIAP, true );
			else if( control == controlOptions )
				pushScreen( screenOptions, true );
			else if( control == controlHelp )
				pushScreen( menuHelp, true );
		}

		if( container == screenConfirm )
		{
			// Resuming a saved game clears firstPlaySinceBoot, so the first-run loading and
			// calibrate pages are skipped and the tip page leads straight into the game.
			if( control == screenConfirm.ctrlYes )
			{
				firstPlaySinceBoot = false;
				setupNextTip();
				pushScreen( textGameLoading, true );
			}
			else if( control == screenConfirm.ctrlNo )
			{
				GameApp.continueGameAvailable = false;
				popScreen( true );
			}
		}
		else if( container == menuOptions )
		{
			if( control == controlOptionsSound )
			{
				// Toggles the flag, swaps the entry's image in place and applies the new state to
				// SoundBank; the click sound plays only when sound has just been turned on.
				sound = sound ? false : true;
				( (MenuImage) controlOptionsSound.controlImage ).imgSeq = ( sound ? gfxMenuSoundOn
								: gfxMenuSoundOff );
				SoundBank.enableSound( sound );

				if( sound == true )
					GameSoundManager.sfxPlay( GameSoundManager.sfxButton );
			}
			else if( control == controlOptionsVibration )
			{
				vibration = vibration ? false : true;

				( (MenuImage) controlOptionsVibration.controlImage ).imgSeq = ( vibration ? gfxMenuVibOn : gfxMenuVibOff );

				// A short buzz confirms that vibration has just been turned on.
				if( vibration == true )
					Application.display.vibrate( 100 );
			}
			else if (control == controlOptionsResetHiscores)
			{
				GameApp.resetHiscores();
				pushScreen( screenHiscores, true );
			}
		}
		else if( container == menuLevelSelect )
		{
			// Level controls map to the zero-based TiledLevel.levelNumber; any other press in this
			// menu, such as on the title, returns before loading starts.
			if( control == controlLevelSelectLevel1 )
			{
				TiledLevel.levelNumber = 0;
			}
			else if( control == controlLevelSelectLevel2 )
			{
				TiledLevel.levelNumber = 1;
			}
			else if( control == controlLevelSelectLevel3 )
			{
				TiledLevel.levelNumber = 2;
			}
			else
				return;
			// the level has been selected
		
			if( firstPlaySinceBoot == true )
			{
				setupInitialLoadingText();
				pushScreen( textInitialGameLoading, true );
				firstPlaySinceBoot = false;
			}
			else
			{
				setupNextTip();
				pushScreen( textGameLoading, true );
			}
		}
	}

	/**
	 * Same routing as choosing a level, but the loading page replaces the current screen instead
	 * of stacking on top of it.
	 */
	public void reallyPlayGame()
	{
		if( firstPlaySinceBoot == true )
		{
			setupInitialLoadingText();

			replaceScreen( textInitialGameLoading, true );
			firstPlaySinceBoot = false;
		}
		else
		{
			setupNextTip();
			replaceScreen( textGameLoading, true );
		}
	}

	private void processMusic()
	{
	}

	/**
	 * Advances sound and the fade, then processes exactly one target: the open dialog first,
	 * otherwise the game or loading page directly, otherwise mainLayout, which contains the
	 * current container.
	 */
	public void process()
	{
		processMusic();
		GameSoundManager.process();

		processFade();

		if( currentDialog != null )
		{
			currentDialog.process();
		}
		else if( currentContainer == GameApp.gameScreen )
		{
			currentContainer.process();
		}
		else if( currentContainer == textGameLoading
				 || currentContainer == textInitialGameLoading
				 || currentContainer == textInitialCalibrate )
		{
			currentContainer.process();
		}
		else
			mainLayout.process();

		super.process();

		if( currentContainer == textCredits )
		{
			TextLayout tl = (TextLayout) currentContainer;
			// Credits scroll at 32 units per unit of fp_deltatime, scaled by the display factor
			// fp_sy. For example, with fp_sy = 0x10000 and fp_deltatime = 0x1000, fp_speed is
			// 0x200000 and fp_diff is 0x20000, so the text moves up by 2.0.
			int fp_speed = (int) ( ( 32 * 65536L * BaseScreen.fp_sy ) >> 16 );
			int fp_diff = (int) ( ( (long) GameApp.fp_deltatime * fp_speed ) >> 16 );
			// When scroll reports that it can't move any further, the credits close themselves.
			if( tl.scroll( -fp_diff ) == false )
				popScreen( true );
		}
	}

	/**
	 * On reaching state 1, the fade timer jumps to its full value so the overlay disappears, and
	 * the loading pages move the flow on to the next screen. The return value is 500 for states 0,
	 * 2 and 3, and 0 for every other state.
	 */
	public int setScreenState( int newState )
	{
		super.setScreenState( newState );

		if( newState == 1 )
		{
			fade_time = cFadeDuration;
			
			// A tip page that is fully shown hands straight over to the game screen.
			if( currentContainer == textGameLoading )
			{
				pushScreen( GameApp.gameScreen, true );
			}

			// The first-run page resets and reloads the game, then starts it directly when touch
			// controls are on, or shows the calibrate page for tilt.
			if( currentContainer == textInitialGameLoading )
			{
				// set everything to defaults
				GameApp.gameScreen.newGame();
				GameApp.gameScreen.reload();
				if( dpad_enabled )
				{
					pushScreen( GameApp.gameScreen, true );
				}
				else
				{
					setupInitialCalibrateText();
					pushScreen( textInitialCalibrate, true );
				}
			}
		}
		return ( newState == 0
				 || newState == 2
				 || newState == 3 ) ? 500 : 0;
	}

	public void handleEvent( int eventType )
	{
		super.handleEvent( eventType );
	}

	/**
	 * Fade length in the same 16.16 fixed-point units as fp_deltatime; 0x4000 is a quarter of
	 * 0x10000.
	 */
	public static int	cFadeDuration	= 0x4000;
	/**
	 * Only the colour bytes of this value are used for the fade overlay, because drawForeground
	 * replaces its alpha byte; drawEmptyBackground fills with it as it stands.
	 */
	public static int	colFade			= 0xFF00003F;

	public static int	fade_time	= 0;

	/**
	 * State 0 raises fade_time and states 2 and 3 lower it, and the result is clamped to the range
	 * 0 to cFadeDuration.
	 */
	public void processFade()
	{
		if( screenState == 0 )
			fade_time += GameApp.fp_deltatime;
		else if( screenState == 2
				 || screenState == 3 )
			fade_time -= GameApp.fp_deltatime;

		fade_time = ( fade_time < 0 ) ? 0 : ( fade_time > cFadeDuration ? cFadeDuration
						: fade_time );
	}

	/**
	 * Horizontal scroll offset of the splash sea in 16.16 fixed point.
	 */
	int				fp_x				= 0;

	public static ImageSequence	gfxSeaBackground;
	public static ImageSequence	gfxWavesBackground;
	public static ImageSequence	gfxMenuSliderRail, gfxMenuSliderButton;
	public static ImageSequence	gfxMenuLevel1;
	public static ImageSequence	gfxMenuLevel2;
	public static ImageSequence	gfxMenuLevel3;
	public static ImageSequence	gfxBackground;
	public static ImageSequence	gfxUpsellPart2;
	public static ImageSequence	gfxUpsellManeki;
	public static ImageSequence	gfxMovieTitle;
	public static ImageSequence	gfxAchs;
	public static ImageSequence	gfxMenuCredits;
	public static ImageSequence	gfxMenuControls;
	public static ImageSequence	gfxMenuAbout;
	public static ImageSequence	gfxMenuBack;
	public static ImageSequence	gfxProgress;
	public static ImageSequence	gfxMenuTips;
	public static ImageSequence	gfxMenuHelp;
	public static ImageSequence	gfxMenuPlay;
	public static ImageSequence	gfxMenuOptions;
	public static ImageSequence	gfxMenuHiscores;
	public static ImageSequence	gfxMenuUpgrades;
	public static ImageSequence	gfxTipsPrev;
	public static ImageSequence	gfxTipsNext;
	public static ImageSequence	gfxTips;
	public static ImageSequence	gfxDodgyDot;
	public static ImageSequence	gfxMenuTick;
	public static ImageSequence	gfxMenuEdit;
	public static ImageSequence	gfxMenuProfile;
	public static ImageSequence	gfxMenuUpload;
	public static ImageSequence	gfxMenuFindTop;
	public static ImageSequence	gfxMenuFindMe;
	public static ImageSequence	gfxMenuAchievements;
	public static ImageSequence	gfxMenuYes;
	public static ImageSequence	gfxMenuNo;
	public static ImageSequence[] gfxMenuHiscoreType;
	public static ImageSequence	gfxMenuResume;
	public static ImageSequence	gfxMenuReplay;
	public static ImageSequence	gfxMenuMenu;
	public static ImageSequence	gfxMenuEndGame;
	public static ImageSequence	gfxMenuEnterName;
	public static ImageSequence	gfxMenuCancel;
	public static ImageSequence	gfxMenuOk;
	public static ImageSequence	gfxMenuVibOn;
	public static ImageSequence	gfxMenuVibOff;
	public static ImageSequence	gfxMenuSoundOn;
	public static ImageSequence	gfxMenuSoundOff;
	public static ImageSequence	gfxMenuCalibrate;
	public static ImageSequence	gfxAppStore;
	/**
	 * The piranha frame advances after every 0x2000 of accumulated fp_deltatime.
	 */
	int								cPiranhaFrameDuration	= 0x2000;
	int								piranha_time			= 0;
	int								piranha_frame			= 0;

	/**
	 * Steps the frame counter; any time left over after a step is carried forward.
	 */
	public void drawPiranhas( Graphics g )
	{
		piranha_time += GameApp.fp_deltatime;
		if( piranha_time > cPiranhaFrameDuration )
		{
			piranha_time -= cPiranhaFrameDuration;
			piranha_frame++;

			// wrap the frame index into the animation range
			int pframemin = 0;
			// For example, with 4 frames pframemax is 3, so when piranha_frame reaches 4 it is
			// reduced by 4 back to 0.
			int pframemax = GameScreen.gfxPiranha.numFrames - 1;

			while( piranha_frame < pframemin ) piranha_frame += ( pframemax + pframemin + 1 );
			while( piranha_frame > pframemax ) piranha_frame -= ( pframemax + pframemin + 1 );
		}
	}

	boolean		havePausedLoops	= false;
	
	/**
	 * Fills with colBackground, then scrolls three copies of the sea tile along the bottom and
	 * stretches the waves strip across the top.
	 */
	private void drawBackground( Graphics g )
	{
		// Background
		g.setColor( colBackground );
		g.fillRect( 0, 0, BaseScreen.displayWidth,
						BaseScreen.displayHeight );

		int x1, y1;
		// Tiles are placed one pixel narrower than the image so that neighbouring copies overlap
		// by a pixel.
		final int spacing = gfxSeaBackground.getRectWidth( 0 ) - 1;
		final int width = BaseScreen.displayWidth;
		final int seaY = BaseScreen.displayHeight - gfxSeaBackground.getRectHeight( 0 );

		// scroll the sea horizontally and wrap it at one tile width
		fp_x += GameApp.fp_deltatime * 20; 
		while ( fp_x < 0 ) fp_x += ( ( spacing << 16 ) + 0 +1 );
		while ( fp_x > ( spacing << 16 )) fp_x -= ( ( spacing << 16 ) + 0 +1 );
		
		// The whole-pixel part of fp_x shifts the tiles left. For example, with spacing 99 and
		// fp_x = 0x00050000, the copies are drawn at x = −5, 94 and 193.
		x1 = -( fp_x >> 16 );
		y1 = seaY;

		gfxSeaBackground.drawImage( g, 0, x1, y1 );
		gfxSeaBackground.drawImage( g, 0, x1 + spacing, y1 );
		gfxSeaBackground.drawImage( g, 0, x1 + ( spacing * 2 ), y1 );
		gfxWavesBackground.drawImageStretched( g, 0, 0, 0, 0, width, gfxWavesBackground.getRectHeight( 0 ) );

	}
	

	/**
	 * Stretches a fixed region of the backdrop over the whole display, or fills with colFade when
	 * no backdrop is loaded.
	 */
	private void drawEmptyBackground( Graphics g )
	{
		if( imgBackground != null )
		{
			int width = 480;
			int height = 320;
			int startX = 16;
			int startY = 96;
			if ( imgBackground.getWidth( ) == 1024 ) // double-size source image, so double the source region
			{
				width = width * 2;
				height = height * 2;
				startX = startX * 2;
				startY = startY * 2;
			}
		    g.drawRegionStretched( imgBackground, startX, startY, width, height, 0,
							0, 0, BaseScreen.displayWidth,
							BaseScreen.displayHeight, 13 );
		}
		else
		{
			g.setColor( colFade );
			g.fillRect( 0, 0, BaseScreen.displayWidth,
							BaseScreen.displayHeight );
		}
	}

	/**
	 * Turns fade_time into an overlay opacity. For example, fade_time 0x2000 out of 0x4000 gives
	 * fade 32768, then 65536 − 32768 = 32768, so alpha = 32768 × 255 >> 16 = 127. At fade_time 0
	 * the overlay is opaque, and at cFadeDuration it is skipped.
	 */
	public void drawForeground( Graphics g )
	{
		// Foreground
		// Draw fade over everything
		int fade = (int) ( ( (long) fade_time << 16 ) / cFadeDuration );
		if( fade < 0 )
			fade = 0;
		else
			if( fade > 65536 )
				fade = 65536;
		fade = 65536 - fade;

		if( fade != 0 )
		{
			int alpha = ( fade * 255 ) >> 16;
			alpha &= 0xff;
			int colFadeReal = ( colFade & 0x00ffffff ) | ( alpha << 24 );
			g.setColor( colFadeReal );
			g.fillRect( 0, 0, BaseScreen.displayWidth,
							BaseScreen.displayHeight );
		}
	}

	/**
	 * Paints according to the current container's family, then any dialog, then the fade overlay,
	 * which is drawn last over everything.
	 */
	public void paintInternal( Graphics g )
	{
		if( currentContainer == GameApp.gameScreen )
		{
			currentContainer.paint( g );
		}
		else
		{
			if( currentContainer == splashScreen )
			{
				drawBackground( g );
				currentContainer.paint( g );
			}
			else
				if( currentContainer == textGameLoading
						|| currentContainer == textInitialGameLoading
						 || currentContainer == textInitialCalibrate )
				{
					drawEmptyBackground( g );
					currentContainer.paint( g );
					
					if (currentContainer == textInitialCalibrate)
					{
						if (GameApp.dodgyCalibratePosition == true )
						{
							// The dot sits centred horizontally, a third of the way down plus its
							// own height, and the info text is centred just above the bottom edge.
							gfxDodgyDot.drawImage( g, 0, ( BaseScreen.displayWidth - gfxDodgyDot.getRectWidth( 0 ) ) / 2, BaseScreen.displayHeight/3 + gfxDodgyDot.getRectHeight( 0 ) );
							textIntroInfo.clipRect.x0 = (short) ( BaseScreen.displayWidth - textIntroInfo.clipRect.w >> 1 );
							textIntroInfo.clipRect.y0 = (short) ( BaseScreen.displayHeight
															 - textIntroInfo.clipRect.h - ( font.getFontHeight() / 2 ) );

							textIntroInfo.paint( g );
						}
					}
				}
				else
				{
					// The menu backdrop is loaded lazily here, because onScreenOpen clears it for
					// the game screen.
					if( imgBackground == null )
					{
						imgBackground = ImageSet.loadImage( "/bg.png" );
					}
					drawEmptyBackground( g );

					if( ( currentContainer == textAbout || currentContainer == screenConfirm )
					 && imgBox != null )
					{
						// The frame extends 16 pixels left and above the container and adds 32 to
						// the width and 16 to the height.
						g.drawRegionStretched( imgBox, 0, 0,
										imgBox.getWidth(),
										imgBox.getHeight(), 0,
										( currentContainer.clipRect.x0 - 16 ),
										( currentContainer.clipRect.y0 - 16 ),
										currentContainer.clipRect.w + 32,
										currentContainer.clipRect.h + 16,
										13 );
					}
					// Only the main, options and help menus advance the piranha animation.
					if( currentContainer == menuMain || currentContainer == menuOptions
							 || currentContainer == menuHelp )
					{
						drawPiranhas( g );
					}
					mainLayout.paint( g );
				}
		}

		if( currentDialog != null )
		{
			if( imgBox != null )
			{
				// Dialog frames get the same 16-pixel offset but are 32 pixels larger in both
				// directions.
				g.drawRegionStretched( imgBox, 0, 0, imgBox.getWidth(),
								imgBox.getHeight(), 0,
								( currentDialog.clipRect.x0 - 16 ),
								( currentDialog.clipRect.y0 - 16 ),
								currentDialog.clipRect.w + 32,
								currentDialog.clipRect.h + 32,
								13 );
				g.drawRegionStretched( imgBox, 0, 0, imgBox.getWidth(),
								imgBox.getHeight(), 0,
								( currentDialog.clipRect.x0 - 16 ),
								( currentDialog.clipRect.y0 - 16 ),
								currentDialog.clipRect.w + 32,
								currentDialog.clipRect.h + 32,
								13 );

			}
			currentDialog.paint( g );
		}

		drawForeground( g );
	}

	/**
	 * Writes version 7: four flags, the tilt setting, two more flags, the player name, a counted
	 * list of achievement ints, then a count of 3 followed by an enabled/bought pair per cheat.
	 * loadOptions must read the fields in this same order. Errors are printed and swallowed, so
	 * the stream may end up partly written.
	 */
	public void saveOptions( DataOutputStream dataStream )
	{
		try
		{
			dataStream.writeInt( 7 );
			dataStream.writeBoolean( sound );
			dataStream.writeBoolean( gameMusic );
			dataStream.writeBoolean( vibration );
			dataStream.writeBoolean( dpad_enabled );
			dataStream.writeInt( tilt_sensitivity );
			dataStream.writeBoolean( shownFirstTip );
			dataStream.writeBoolean( canUploadHiScore );
			dataStream.writeUTF( GameScreen.strPlayerName );

			dataStream.writeInt( GameLogic.eNumAchs );
			for( int i = 0; i < GameLogic.eNumAchs; i++ )
				dataStream.writeInt( GameLogic.achievements[i] );

			dataStream.writeInt( 3 );
			for( int i = 0; i < 3; i++ )
			{
				dataStream.writeBoolean( isCheatEnabled( i ) );
				dataStream.writeBoolean( isCheatBought( i ) );
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads versions 7 and 6 with one layout, except that only 7 carries the touch and tilt
	 * fields; version 5 has an older layout, and any other version falls back to defaults. An
	 * exception part-way through leaves the fields read so far in place.
	 */
	public void loadOptions( DataInputStream inputStream ) throws IOException
	{
		try
		{


			int version = inputStream.readInt();
			if( version == 7 || version == 6 ) 
			{
				sound = inputStream.readBoolean();
				gameMusic = inputStream.readBoolean();
				vibration = inputStream.readBoolean();

				// only present from v7
				if( version == 7 )
				{
					dpad_enabled = inputStream.readBoolean();
					tilt_sensitivity = inputStream.readInt();
				}
				
				shownFirstTip = inputStream.readBoolean();
				canUploadHiScore = inputStream.readBoolean();
				GameScreen.strPlayerName = inputStream.readUTF();
	
				// Extra achievement slots that are not in the saved record are zeroed, so a record
				// with fewer achievements than the game still loads.
				int numAchs = inputStream.readInt();
				for( int i = 0; i < numAchs; i++ )
				{
					GameLogic.achievements[i] = inputStream.readInt();
				}
				if( numAchs < GameLogic.eNumAchs )
				{
					for (int i = numAchs; i < GameLogic.eNumAchs; i++)
						GameLogic.achievements[i] = 0;
				}
	
				int cheats = inputStream.readInt();
				for( int i = 0; i < cheats; i++ )
				{
					cheatsEnabled[i] = inputStream.readBoolean();
					cheatsBought[i] = inputStream.readBoolean();
				}
				// Cheat 1 doubles the piranha cap from 10 to 20.
				GameObj.cMaxPiranhasAvailable = ( cheatsEnabled[ 1 ] ) ? 20 : 10;
			}
			else
			{
				if( version == 5 )
				{
					// Version 5 records hold no music flag and no count, only a fixed 10
					// achievement values.
					int oldNumAchs = 10; 
					sound = inputStream.readBoolean();
					vibration = inputStream.readBoolean();
					shownFirstTip = inputStream.readBoolean();
					canUploadHiScore = inputStream.readBoolean();
					GameScreen.strPlayerName = inputStream.readUTF();
		
					for( int i = 0; i < oldNumAchs; i++ )
						GameLogic.achievements[i] = inputStream.readInt();
				}
				else
					defaultOptions();
			}
			// Applied after every branch, including defaults, so SoundBank always matches the
			// loaded sound flag.
			SoundBank.enableSound( sound );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Restores the option flags, name and achievements; the cheat arrays are left as they are.
	 */
	public void defaultOptions()
	{
		sound = true;
		gameMusic = true;
		vibration = true;
		shownFirstTip = false;
		canUploadHiScore = false;
		dpad_enabled = false;
		tilt_sensitivity = 0x10000;
		GameScreen.strPlayerName = "PLAYER";
		
		for( int i = 0; i < GameLogic.eNumAchs; i++ )
			GameLogic.achievements[i] = 0;
	}

	public static final int cNumLevels = 3;
	/**
	 * The number of tip pictures and texts; setupNextTip draws tips from the range 0 to cNumTips −
	 * 1.
	 */
	public static final int cNumTips = 8;
	public static final int defaultMenuFlags = 0x1;
}
