/*
 * Runs the in-game screen: it builds the HUD grid, loads the game and animation image sets, and
 * each frame drives GameLogic, Effects, Water and TiledLevel before painting the world, the HUD
 * and any dialog on top. The pause menu, the end-game confirm box, the game-over screen and the
 * level-complete screen all go through pushScreen into currentDialog; while that field is non-null
 * the simulation in process is skipped. Pause fades run on fp_pausefade, and drawDialog clears
 * currentDialog once a fade-out finishes. Floating score messages collect in vecEatText and are
 * removed in drawEatText once their fade ends. Most timers and ratios are 16.16 fixed point, where
 * 65536 is 1.0, advanced by GameApp.fp_deltatime.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.MenuLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as its own ControlHandler, so every HUD and dialog button press that has no handler of its
 * own arrives in controlExecuted.
 */
public class GameScreen extends CellLayout implements ControlHandler {
    public static GameOverScreen cellGameOver;
    public static LevelCompleteScreen cellLevelComplete;
    public static GameLogic game;
    ImageSequence gfxWaves;
    public static ImageSequence gfxPiranha;
    public static ImageSequence gfxPiranhaIcon;
    public static PowerBarImage iconHealth;
    public static PowerBarImage iconBossHealth;
    public static ImageSequence gfxGuiMenu;
    public static ImageSequence gfxGuiHealth;
    public static ImageSequence gfxGuiTime;
    public static ImageSequence gfxGuiScore;
    public static ImageSequence gfxDPad;
    public static ImageSequence gfxDPadDot;
    public static ImageSequence gfxSwipe;
    public static ImageSequence gfxPiranhaCount;
    public static TextImage textIntroTitle;
    public static TextImage textIntroMessage;
    public static TextImage textIntroCount;
    public static BitmapFont fontGame;
    public static BitmapFont fontScore;
    public static ImageSet isGame;
    /**
     * Length of a pause, game-over or level-complete dialog fade: 16384 is 0.25 in 16.16 units of
     * fp_deltatime, and drawDialog divides fp_pausefade by it to get a 0..1 ratio.
     */
    public static final int cPauseFadeDuration = 16384;
    /**
     * After a message sound plays, further message sounds are dropped until this much time (3.0 in
     * 16.16) has been drained by processMessageSounds.
     */
    private static final int cfpMessageTimeLimit = 196608;
    public static final int cfpPiranhaCountMaxedFlashTimeLimit = 196608;
    public static TiledLevel tiledLevel = new TiledLevel();
    public static Water water = null;
    public static Effects effects = null;
    public static boolean loaded = false;
    /**
     * When set, the next paint fills the screen with the fade colour and draws nothing else, then
     * clears the flag; open sets it after restoring a saved game.
     */
    public static boolean skipDrawFirstFrame = false;
    public static int displayWidth;
    public static int displayHeight;
    ImageSequence[] gfxSunken;
    ImageSequence gfxBg;
    ImageSet isBackground;
    public static ImageSet[] isAnims = null;
    /**
     * Indices into AnimData.imageSetNames; entry 0 holds the piranha sprites and is loaded once in
     * the constructor, while reload picks the other entries per level.
     */
    public static int[] animImageSets = new int[]{0, 1, 2, 3, 4, 5, 6};
    public static final int cMultiplierFadeRate = 196608;
    /**
     * Alpha ramp for the score-multiplier label, from 0 to 65536. It rises and falls by
     * cMultiplierFadeRate per unit of time in drawMultiplier.
     */
    public static int fpMultiplierFade;
    public static final int cColMultiplier = 16736352;
    /**
     * Index into textMultiplier drawn last, so a label that is fading out keeps showing the old
     * multiplier after the score multiplier has gone back to 1.
     */
    public static int lastMultiplierDrawn;
    public static TextImage textTime;
    public static TextImage textScore;
    public static TextImage textPiranhaCount;
    public static IconImage iconPiranhaCount;
    public static MenuLayout menuPause = new MenuLayout();
    public static GuiControl ctrlPauseTitle = new GuiControl(false);
    public static GuiControl ctrlPauseResume = new GuiControl(true);
    public static GuiControl ctrlPauseCalibrate = new GuiControl(true);
    public static GuiControl ctrlPauseVibrate = new GuiControl(true);
    public static GuiControl ctrlPauseOptions = new GuiControl(true);
    public static GuiControl ctrlPauseSound = new GuiControl(true);
    public static GuiControl ctrlPauseEndGame = new GuiControl(true);
    public static GuiControl ctrlMenu = new GuiControl(true);
    /**
     * Progress of the current dialog fade, counting up from 0 to cPauseFadeDuration; pauseFadeIn
     * and pauseFadeOut choose which way the fade runs.
     */
    int fp_pausefade;
    boolean pauseFadeIn;
    boolean pauseFadeOut;
    ConfirmScreen screenConfirm;
    /**
     * The dialog shown over the game, or null. A non-null value counts as paused, and that stops
     * the simulation in process.
     */
    public static ScreenLayout currentDialog;
    public static boolean isPaused() {
        return currentDialog != null;
    }
    /**
     * Labels for the x2, x4 and x8 score multipliers, in that order; drawMultiplier picks one of
     * them from game.scoreMultiplier.
     */
    public static TextImage[] textMultiplier = new TextImage[3];
    /**
     * Health messages: entries 0 and 1 are the low and critical warnings, and drawHealthWarning
     * uses entries from 2 upward once health reaches zero, picked by randDeathMsg.
     */
    public static TextImage[] textHealthLow = new TextImage[5];
    public static int randDeathMsg = 0;
    public static String strPlayerName = "PLAYER";
    public static boolean isOnGameOverScreen() {
        return currentDialog == cellGameOver;
    }
    public static int fpFullScreenFade = 0;
    /**
     * Colour of FrontEnd.colFade with its alpha byte masked off, so the draw code can OR in its
     * own alpha.
     */
    public static final int cFullScreenFadeCol = FrontEnd.colFade & 0xFFFFFF;
    /**
     * Darkening of the game view behind dialogs, in 16.16 from 0 to 65536. drawDialog sets it to
     * at most half (32768), and drawGameFade turns it into an alpha.
     */
    public static int fpGameFade = 0;
    public static final int cLevelCompleteFadeCol = 0x000000;

    public static final int cGameOverFadeCol = 0x000000;
    public static final int cPauseFadeCol = cFullScreenFadeCol;
    public static int fpFlashTimer = 0;
    boolean showIntroCount;
    public static boolean fastFlash = false;
    public static int fpFastFlashTimer = 0;
    /**
     * Vertical stacking offset for world-anchored score messages added in the same frame: each
     * message adds 32 pixels, and drawEatText resets it to 0 every frame.
     */
    public static int eatTextOffset = 0;
    /**
     * Number of screen-fixed messages still alive. It sets the next fixed message's row (32 pixels
     * apart) and goes down in drawEatText as each one expires.
     */
    public static int numFixedEatText = 0;
    public static int dpad_x;
    public static int dpad_y;
    public static int fpPiranhaCountMaxedFlashTimer = 0;
    public static int fpPiranhaCountMaxedFlashIntermediateTimer = 0;
    public static Vector vecDebugPrimsTemp = new Vector();
    public static Vector vecDebugPrimsPermanent = new Vector();
    /**
     * Virtual stick direction in 16.16, x then y. Length 1.0 means the pointer has been dragged
     * half the pad image's size away from the touch-down point.
     */
    public static int[] dpad = new int[]{0, 0};
    public static boolean dpad_pressed = false;
    public static boolean dpad_boost = false;
    /**
     * ARGB tint of the on-screen pad, eased toward opaque while touched and toward transparent
     * when released, so the pad fades in and out.
     */
    public static int dpad_blendcol = 0xFFFFFF;
    /**
     * Hiscore-table place of the current score, 0-based, or -1 after newGame. A change in place
     * triggers a "Hiscore #" message in setScoreText.
     */
    public static int hiscoreplace = -1;
    /**
     * Last values sent to the HUD text. They let setTimeText, setScoreText and setPiranhaCountText
     * skip setText when nothing has changed.
     */
    public static int last_time = -1;
    public static int last_score = -1;
    public static int last_piranha_count = -1;
    boolean shouldFlash = true;
    int[] leadPirScreenPos = new int[2];
    private int fpMessageSoundTimer = 0;
    static Vector vecEatText = new Vector();
    static int[] tempRect = new int[4];
    static int[] tempPos = new int[2];
    /**
     * Piranha-icon tally timing for the level-complete screen: the animation advances one frame
     * every 8192, and one more icon is counted every 32768 (four frames).
     */
    int cPiranhaIconFrameDuration = 8192;
    int cPiranhaIconIncrementCountDuration = 8192 * 4;
    int piranha_icon_anim_time = 0;
    int piranha_icon_frame = 0;
    int piranha_icon_count = 0;
    int piranha_icon_total_time = 0;
    int piranha_icon_display_count = 0;

    /**
     * Builds the screen once: it loads every image set and font-based text, places HUD items in a
     * 4-row cell grid, prepares the animation sets and the pause menu, and creates the game-over
     * and level-complete screens. Only animation set 0 has its images loaded here; reload loads
     * the rest per level, and unload never frees set 0. The static fields filled here are read by
     * the other game classes, and loaded goes true only at the end, after everything else is
     * built.
     */
    public GameScreen() {
        super(4);
        this.setRow(0, 4, -1);
        this.setRow(1, 1, 2);
        this.setRow(2, 2, 7);
        this.setRow(3, 2, 3);
        this.controlHandler = this;
        this.fp_pausefade = 0;
        this.pauseFadeIn = false;
        this.pauseFadeOut = false;
        this.screenConfirm = new ConfirmScreen("End Game", "Are you sure?");
        displayWidth = BaseScreen.displayWidth;
        displayHeight = BaseScreen.displayHeight;
        game = new GameLogic();
        water = Water.instance;
        effects = Effects.instance;
        effects.reload();
        isGame = new ImageSet("/game.is", false);
        gfxGuiHealth = isGame.getImageSequence("health");
        gfxGuiTime = isGame.getImageSequence("time");
        gfxGuiScore = isGame.getImageSequence("score");
        gfxGuiMenu = isGame.getImageSequence("menu");
        gfxDPad = isGame.getImageSequence("dpad");
        gfxDPadDot = isGame.getImageSequence("dpad-dot");
        gfxSwipe = isGame.getImageSequence("swipe");
        gfxPiranhaCount = isGame.getImageSequence("counter");
        FrontEnd.gfxMenuEndGame = isGame.getImageSequence("endgame");
        FrontEnd.gfxMenuReplay = isGame.getImageSequence("re-play");
        FrontEnd.gfxMenuResume = isGame.getImageSequence("resume");
        // The menu button is a HUD cell control. Pressing it reaches controlExecuted through this
        // screen's controlHandler and toggles the pause menu.
        ctrlMenu.controlImage = new IconImage(gfxGuiMenu, 0);
        textTime = new TextImage(fontScore, "0:00");
        textScore = new TextImage(fontScore, "00000");
        textPiranhaCount = new TextImage(fontScore, "00");
        iconHealth = new PowerBarImage(gfxGuiHealth);
        iconBossHealth = new PowerBarImage(gfxGuiHealth);
        iconPiranhaCount = new IconImage(gfxPiranhaCount, 0);
        textIntroTitle = new TextImage(fontGame, "");
        textIntroMessage = new TextImage(FrontEnd.fontSmall, "");
        textIntroCount = new TextImage(FrontEnd.font, "");
        textMultiplier[0] = new TextImage(fontGame, "X2");
        textMultiplier[1] = new TextImage(fontGame, "X4");
        textMultiplier[2] = new TextImage(fontGame, "X8");
        textHealthLow[0] = new TextImage(fontGame, "STARVING!");
        textHealthLow[1] = new TextImage(fontGame, "CRITICAL!");
        textHealthLow[2] = new TextImage(fontGame, "WIPEOUT!");
        textHealthLow[3] = new TextImage(fontGame, "FAIL!");
        textHealthLow[4] = new TextImage(fontGame, "GAME OVER!");
        this.setCell(0, 0, ctrlMenu, -1, 3);
        this.setCell(0, 1, textTime, 3, 3);
        this.setCell(0, 2, textScore, 4, 3);
        this.setCell(0, 3, iconHealth, 6, 3);
        this.setCell(1, 0, iconBossHealth, 1, 3);
        this.setCell(2, 0, null, 1, 3);
        this.setCell(2, 1, null, 3, 0);
        this.setCell(3, 0, null, 3, 0);
        this.setCell(3, 1, iconPiranhaCount, -1, 3);
        // The count text is drawn as an overlay on the counter icon, so both share the cell at row
        // 3, column 1. drawPiranhaCountOverlay finds that cell again through cellContainers[3][1].
        iconPiranhaCount.overlay = textPiranhaCount;
        this.layout();
        // The player's bar is active at full base alpha from the start. The boss bar stays
        // inactive until setBossHealthBarActiveTime switches it on for a limited time.
        iconHealth.setActive(true);
        iconHealth.setBaseAlpha(0x10000);
        iconBossHealth.setActive(false);
        iconBossHealth.setBaseAlpha(0x10000);
        int numAnimImageSets = animImageSets.length;
        isAnims = new ImageSet[numAnimImageSets];

        for (int i = 0; i < numAnimImageSets; ++i) {
            isAnims[i] = new ImageSet(AnimData.imageSetNames[animImageSets[i]], false);
        }

        gfxPiranha = isAnims[0].getImageSequence("shark-swim");
        gfxPiranhaIcon = isAnims[0].getImageSequence("shark-swim");

        // Only the piranha set is loaded now, because it is used on every level; any failure is
        // printed and building the screen goes on.
        try {
            isAnims[0].reloadImages();
        } catch (Exception e) {
            System.out.println("Exception loading piranha imageset: " + e);
            e.printStackTrace();
        }

        // Sets are registered with AnimData by their AnimData index, not their position in
        // isAnims, so both arrays must stay in step with animImageSets.
        for (int i = 0; i < animImageSets.length; ++i) {
            AnimData.initAnimImageSet(animImageSets[i], isAnims[i]);
        }

        ctrlPauseTitle.controlImage = new TextImage(fontGame, "PAUSE");
        ctrlPauseResume.controlImage = new MenuImage(FrontEnd.gfxMenuResume, 0);
        ctrlPauseOptions.controlImage = new MenuImage(FrontEnd.gfxMenuOptions, 0);
        ctrlPauseEndGame.controlImage = new MenuImage(FrontEnd.gfxMenuEndGame, 0);
        menuPause.addControl(ctrlPauseTitle);
        menuPause.addControl(ctrlPauseResume);
        menuPause.addControl(ctrlPauseOptions);
        menuPause.addControl(ctrlPauseEndGame);
        // Sizes and centres the menu from its visible controls before its own layout and open, so
        // its clipRect is valid before the first paint.
        updateMenuHeight(menuPause);
        menuPause.layout();
        menuPause.open();
        cellGameOver = new GameOverScreen();
        cellLevelComplete = new LevelCompleteScreen();
        loaded = true;
    }




    /**
     * Runs the grid layout again and then places the overlay labels by hand from the current
     * display size. Multiplier labels sit in the bottom-right corner with a 5-pixel margin. Health
     * warnings are centred across and start a third of the way down. Because subtraction binds
     * tighter than >>, (displayWidth - cr.w >> 1) centres the label: a 480-pixel screen and a
     * 200-pixel label give x0 = 140.
     */
    public void layout() {
        super.layout();
        displayWidth = BaseScreen.displayWidth;
        displayHeight = BaseScreen.displayHeight;

        int i;
        ClipRect cr;
        for (i = 0; i < 3; ++i) {
            cr = textMultiplier[i].clipRect;
            cr.x0 = (short) (displayWidth - cr.w - 5);
            cr.y0 = (short) (displayHeight - cr.h - 5);
        }

        for (i = 0; i < 5; ++i) {
            cr = textHealthLow[i].clipRect;
            cr.x0 = (short) (displayWidth - cr.w >> 1);
            cr.y0 = (short) (displayHeight / 3);
        }

    }

    /**
     * Starting outside gameplay means a fresh game: it drops the previous front-end screen, reads
     * the level number from the save file header if a continue is pending, and calls newGame. A
     * game already in gameplay, for example when returning from the options screen, keeps its
     * state. After reloading images, a pending continue restores the full save, recalibrates the
     * sensor, and blanks the first frame. Level music starts for levels 0 to 2; any other level
     * only stops the music. Dialog and fade state is then cleared.
     */
    public void open() {
        if (game.gameState != GameLogic.eStateGameplay) {
            FrontEnd.instance.popPreviousScreen();
            if (GameApp.continueGameAvailable) {
                try {
                    // The save file starts with three ints that are skipped here, followed by the
                    // level number. Any read error is ignored and the current level number is
                    // kept.
                    FileInputStream instream = GameApp.instance.openFileInput("savegame.bin");
                    DataInputStream dis = new DataInputStream(instream);
                    dis.readInt();
                    dis.readInt();
                    dis.readInt();
                    TiledLevel.levelNumber = dis.readInt();
                    dis.close();
                } catch (Exception e) {
                }
            }

            this.newGame();
        }

        super.open();
        this.reload();
        // This second pop, together with the one above, takes two front-end screens off the stack
        // on a continue.
        if (GameApp.continueGameAvailable) {
            FrontEnd.instance.popPreviousScreen();
            GameApp.continueGameAvailable = false;
            GameApp.loadGame(false);
            GameApp.calibrateSensor();
            GameLogic.firstTimeCalibrate = false;
            skipDrawFirstFrame = true;
        }

        if (FrontEnd.gameMusic) {
            GameSoundManager.sfxStopAll(0);
            GameSoundManager.stopMusicAndKillQueue();
            switch (TiledLevel.levelNumber) {
                case 0:
                    GameSoundManager.musicPlay(GameSoundManager.musLevel1);
                    break;
                case 1:
                    GameSoundManager.musicPlay(GameSoundManager.musLevel2);
                    break;
                case 2:
                    GameSoundManager.musicPlay(GameSoundManager.musLevel3);
            }
        }

        currentDialog = null;
        // Setting the fade counter to the full duration marks any fade as already finished, so
        // drawDialog does not run a leftover fade.
        this.fp_pausefade = cPauseFadeDuration;
        this.pauseFadeOut = false;
        this.pauseFadeIn = false;
        fpGameFade = 0;
        dpad_blendcol = 0xFFFFFF;
    }

    /**
     * Images are kept when the next screen is the options screen, which is opened from the pause
     * menu, so coming back does not reload them; any other exit frees them.
     */
    public void close() {
        super.close();
        if (ScreenStack.nextScreen != FrontEnd.screenOptions) {
            this.unload();
        }

    }

    /**
     * Reloads the level tiles, the HUD images and the animation sets this level needs. Set 0 is
     * skipped because it stays loaded from the constructor. Levels 0 and 2 skip set 4, and levels
     * 0 and 1 skip set 5. Any other level number loads every set from 1 upward.
     */
    public void reload() {
        tiledLevel.reload();
        isGame.reloadImages();

        for (int i = 1; i < isAnims.length; ++i) {
            if (TiledLevel.levelNumber == 0) {
                if (i == 4 || i == 5) {
                    continue;
                }
            } else if (TiledLevel.levelNumber == 1) {
                if (i == 5) {
                    continue;
                }
            } else if (TiledLevel.levelNumber == 2) {
                if (i == 4) {
                    continue;
                }
            }

            isAnims[i].reloadImages();
        }

    }

    /**
     * Frees the images that reload brings back, leaving set 0 in memory. Any exception is printed
     * and not passed on.
     */
    public void unload() {
        try {
            isGame.unloadImages();

            for (int i = 1; i < isAnims.length; ++i) {
                isAnims[i].unloadImages();
            }

            tiledLevel.unload();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes a menu from its visible controls: the height starts at 32 and adds one and a half
     * times each control's height (integer division, so a 21-pixel control adds 31). The width
     * becomes twice a control's width whenever that control is wider than the current width.
     * Widths 100 then 150 give 200, since 150 is not more than 200. The menu is then centred on
     * the display and laid out.
     */
    public static void updateMenuHeight(MenuLayout l) {
        l.clipRect.h = 32;
        l.clipRect.w = 0;

        for (int i = 0; i < l.controlList.size(); ++i) {
            GuiControl c = (GuiControl) l.controlList.elementAt(i);
            if (!c.hidden) {
                l.clipRect.h += 3 * c.clipRect.h / 2;
                if (c.clipRect.w > l.clipRect.w) {
                    l.clipRect.w = (short) (c.clipRect.w * 2);
                }
            }
        }

        l.clipRect.x0 = (short) ((displayWidth - l.clipRect.w) / 2);
        l.clipRect.y0 = (short) ((displayHeight - l.clipRect.h) / 2);
        l.layout();
    }

    /**
     * Makes the container the active dialog and gives it this screen as handler if it has none.
     * Menus are sized by updateMenuHeight; other dialogs are set to the full display size with
     * their x0 and y0 unchanged. The caller sets the fade flags.
     */
    public void pushScreen(ScreenLayout container, boolean transition) {
        currentDialog = container;
        if (currentDialog.controlHandler == null) {
            currentDialog.controlHandler = this;
        }

        if (currentDialog instanceof MenuLayout) {
            updateMenuHeight((MenuLayout) currentDialog);
        } else {
            currentDialog.clipRect.w = (short) BaseScreen.displayWidth;
            currentDialog.clipRect.h = (short) BaseScreen.displayHeight;
        }

        currentDialog.open();
    }

    /**
     * Each check below is a separate if, so one press can match more than one of them. Every press
     * plays the button sound, including presses that change nothing.
     */
    public void controlExecuted(ScreenLayout container, GuiControl control) {
        SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
        // The menu button works only during gameplay. The first press opens the pause menu, pauses
        // sound and starts a fade-in. A press while a dialog is showing starts a fade-out, and
        // drawDialog clears currentDialog when that fade ends.
        if (control == ctrlMenu && game.gameState == GameLogic.eStateGameplay) {
            if (currentDialog == null) {
                this.pushScreen(menuPause, true);
                GameSoundManager.musicPause();
                GameSoundManager.sfxPause();
                this.fp_pausefade = 0;
                this.pauseFadeIn = true;
            } else {
                this.fp_pausefade = 0;
                this.pauseFadeOut = true;
            }
        }

        if (container == menuPause && control == ctrlPauseEndGame) {
            this.pushScreen(this.screenConfirm, true);
        }

        // Sound is unpaused before the options screen is pushed; close then keeps the game images
        // loaded because the next screen is the options screen.
        if (control == ctrlPauseOptions) {
            GameSoundManager.musicUnpause();
            GameSoundManager.sfxUnpause();
            FrontEnd.instance.pushScreen(FrontEnd.screenOptions, true);
        }

        // Confirming "End Game" switches the game to the game-over state, closes the confirm
        // screen and fades out the dialog. It then starts the menu music, stops all effects,
        // clears saved sound loops and resets the visual effects.
        if (control == this.screenConfirm.ctrlYes) {
            game.gameState = GameLogic.eStateGameOver;
            this.setIntroText("GAME OVER", "", 0, false);
            FrontEnd.instance.popScreen(true);
            this.fp_pausefade = 0;
            this.pauseFadeOut = true;
            GameSoundManager.musicUnpause();
            GameSoundManager.sfxUnpause();
            GameSoundManager.stopMusicAndKillQueue();
            GameSoundManager.musicPlay(GameSoundManager.musMenu);
            GameSoundManager.sfxStopAll(0);
            SoundBank.sfxClearSavedLoops();
            effects.reset();
        }

        // "No" on the confirm box and "Resume" in the pause menu both fade out the current dialog
        // and unpause sound.
        if (control == this.screenConfirm.ctrlNo || control == ctrlPauseResume) {
            this.fp_pausefade = 0;
            this.pauseFadeOut = true;
            GameSoundManager.musicUnpause();
            GameSoundManager.sfxUnpause();
        }

    }

    /**
     * Resets the per-game HUD state and loads the level before GameLogic.newGame, then sizes the
     * health bar and resets effects. open calls it after setting TiledLevel.levelNumber, so the
     * level to load must already be chosen.
     */
    public void newGame() {
        hiscoreplace = -1;
        tiledLevel.loadLevel();
        fpMultiplierFade = 0;
        lastMultiplierDrawn = -1;
        eatTextOffset = 0;
        numFixedEatText = 0;
        // The score shows five zero-padded digits, for example 0 becomes "00000".
        textScore.setText(GameApp.formatNumber(0, 5, '0'));
        game.newGame();
        GameObj.refreshHealthBarSize();
        effects.reset();
    }

    /**
     * Does nothing while GameApp.isLoading is set. The pad input is read before the cell layout
     * and dialog handle input, and the menu and back keys act as a press on the menu button. Game,
     * effects, water, level, bars and HUD text update only while no dialog is showing, so a dialog
     * freezes play but keeps running itself.
     */
    public void process() {
        int dt = GameApp.fp_deltatime;
        if (!GameApp.isLoading) {
            if (FrontEnd.dpad_enabled && !isPaused() && game.gameState == GameLogic.eStateGameplay) {
                this.processDPad();
            }

            super.process();
            if (currentDialog != null) {
                currentDialog.process();
            }

            if (this.keysPressed(BaseScreen.KEY_MENU | BaseScreen.KEY_BACK)) {
                this.controlExecuted(this, ctrlMenu);
            }

            if (!isPaused()) {
                game.process();
                effects.process();
                water.process();
                tiledLevel.process();
                iconHealth.process(dt);
                iconBossHealth.process(dt);

                // gameTime is divided by 1000, so it is taken to be in milliseconds; setTimeText
                // then gets whole seconds.
                this.setTimeText(game.gameTime / 1000);
                this.updateFlashing();
                this.processMessageSounds();
                this.setPiranhaCountText(GameObj.numActivePiranhas);
            }

        }
    }

    /**
     * Flips fastFlash each time the timer passes 16384 (0.25 in 16.16), so one on or off phase
     * lasts just over a quarter unit. drawHealthWarning uses it to blink the warnings.
     */
    public void updateFlashing() {
        int dt = GameApp.fp_deltatime;
        fpFastFlashTimer += dt;
        if (fpFastFlashTimer > 16384) {
            fpFastFlashTimer = 0;
            fastFlash = !fastFlash;
        }

    }

    /**
     * Draws one frame from the bottom layer up: water, tiles, objects and effects, then water
     * depth and overlays, then power meters, score messages, the game fade and the sling swipe.
     * The HUD, multiplier and pad are drawn only outside game over and level complete. The health
     * warning, dialog, count overlay and level-complete icons come next, and the full-screen fade
     * and intro text are drawn last, on top.
     */
    public void paint(Graphics g) {
        if (GameScreen.skipDrawFirstFrame) {
            GameScreen.skipDrawFirstFrame = false;
            g.setColor(FrontEnd.colFade);
            g.fillRect(0, 0, displayWidth, displayHeight);
        } else {
            // Level 2 paints objects after the tiles and adds a foreground alpha tile layer at the
            // end. The other levels paint objects first, so tiles cover them.
            if (TiledLevel.levelNumber == 2) {
                water.paint(g);
                tiledLevel.drawTiles(g, 0);
                this.drawGameObjects(g);
                effects.paint(g);
                AnimSprite.resetTintColor(g);
                water.paintWaterDepth(g);
                water.paintOverlays(g);
                tiledLevel.drawTilesLevel3ForegroundAlpha(g);
            } else {
                water.paint(g);
                this.drawGameObjects(g);
                tiledLevel.drawTiles(g, 0);
                effects.paint(g);
                AnimSprite.resetTintColor(g);
                water.paintWaterDepth(g);
                water.paintOverlays(g);
            }

            this.drawGameObjectsPowerMeters(g);
            if (game.gameSubState == 0) {
                this.drawEatText(g);
            }

            this.drawDebugStuff(g);
            this.drawGameFade(g);
            this.drawSwipe(g);
            if (game.gameState != GameLogic.eStateGameOver) {
                if (game.gameState != GameLogic.eStateLevelComplete) {
                    super.paint(g);
                    this.drawMultiplier(g);
                    if (FrontEnd.dpad_enabled && !isPaused() && game.gameState == GameLogic.eStateGameplay) {
                        this.drawDPad(g);
                    }
                }
            }

            if (game.gameSubState != 1) {
                if (game.gameState != GameLogic.eStateGameOver || game.gameSubState == GameLogic.eStateGameOverStartFade) {
                    this.drawHealthWarning(g);
                }
            }

            this.drawDialog(g);
            this.drawPiranhaCountOverlay(g);
            if (game.gameState == GameLogic.eStateLevelComplete) {
                if (currentDialog == cellLevelComplete) {
                    this.drawPiranhaIcons(g);
                }
            }

            this.drawFullScreenFade(g);
            this.drawIntroText(g);
        }

    }

    /**
     * Visits every object in each draw-order list and paints its power meter, then resets the
     * sprite tint so later drawing is not tinted.
     */
    public void drawGameObjectsPowerMeters(Graphics g) {
        for (int i = 0; i < GameLogic.eMaxDrawOrder; ++i) {
            GameObj[] objs = game.gameObjDrawList[i];

            int j = 0;
            for (int n = game.numDrawObj[i]; j < n; ++j) {
                objs[j].paintPowerMeters(g);
            }
        }

        AnimSprite.resetTintColor(g);
    }

    /**
     * For each draw-order list, non-piranha objects are painted first. The active piranhas are
     * then painted from the highest index down, so piranhas[0], the lead piranha, is painted last
     * and shows on top; null entries are skipped.
     */
    public void drawGameObjects(Graphics g) {
        for (int i = 0; i < GameLogic.eMaxDrawOrder; ++i) {
            GameObj[] objs = game.gameObjDrawList[i];

            int k;
            int j;
            for (j = 0; j < game.numDrawObj[i]; ++j) {
                if (objs[j].objType != GameObj.eTypePiranha) {
                    objs[j].paint(g);
                }
            }

            for (k = GameObj.numActivePiranhas - 1; k >= 0; --k) {
                if (GameObj.piranhas[k] != null) {
                    GameObj.piranhas[k].paint(g);
                }
            }
        }

        AnimSprite.resetTintColor(g);
    }

    /**
     * Converts the 16.16 fade amount to an 8-bit alpha, so 32768 gives 127. With a front-end
     * background image, the image is stretched over the screen at that alpha. Without one, the
     * screen is filled with the fade colour at that alpha.
     */
    public void drawFullScreenFade(Graphics g) {
        if (fpFullScreenFade != 0) {
            int alpha = fpFullScreenFade * 255 >> 16;
            if (FrontEnd.imgBackground != null) {
                g.setBlendColor(alpha << 24 | 0xFFFFFF);
                g.drawRegionStretched(FrontEnd.imgBackground, 0, 0, FrontEnd.imgBackground.getWidth(), FrontEnd.imgBackground.getHeight(), 0, 0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight, 13);
                g.setBlendColor(-1);
            } else {
                g.setColor(cFullScreenFadeCol | alpha << 24);
                g.fillRect(0, 0, displayWidth, displayHeight);
            }
        }

    }

    /**
     * Darkens the game view with the state's colour at an alpha taken from fpGameFade. fpGameFade
     * peaks at 32768, so the darkest value is about half opacity (alpha 127).
     */
    public void drawGameFade(Graphics g) {
        if (fpGameFade != 0) {
            int fadeCol = fpGameFade * 255 >> 16 << 24;
            if (game.gameState == GameLogic.eStateGameOver) {
                fadeCol = fadeCol | cGameOverFadeCol;
            } else if (game.gameState == GameLogic.eStateLevelComplete) {
                fadeCol = fadeCol | cLevelCompleteFadeCol;
            } else {
                fadeCol = fadeCol | cPauseFadeCol;
            }

            g.setColor(fadeCol);
            g.fillRect(0, 0, displayWidth, displayHeight);
        }

    }

    /**
     * Turns a pointer drag into a stick vector. Touch-down on input bit 1 stores the anchor point.
     * While held, the offset in 16.16 pixels is scaled so that dragging half the pad image's size
     * gives 1.0. With a 100-pixel pad, a 25-pixel drag gives 2*25*65536/100 = 32768, which is 0.5.
     * The update runs only when the horizontal offset is non-zero.
     */
    public void processDPad() {
        int w = gfxDPad.getRectWidth(0);
        int h = gfxDPad.getRectHeight(0);
        if (this.keysPressed(1)) {
            dpad_pressed = true;
            dpad_x = BaseScreen.pointerX[0];
            dpad_y = BaseScreen.pointerY[0];
        }

        if (this.keysDown(1) && dpad_pressed) {
            int dx = BaseScreen.pointerX[0] - dpad_x << 16;
            int dy = BaseScreen.pointerY[0] - dpad_y << 16;
            int mag = dx < 0 ? -dx : dx;
            if (mag > 0) {
                dpad[0] = 2 * dx / w;
                dpad[1] = 2 * dy / h;
                mag = VecMath.len2d(dpad);
                // Vectors longer than 1.0 are normalised. Shorter ones are raised to at least 8192
                // (0.125) so a small drag still has a direction.
                if (mag > 0x10000) {
                    mag = VecMath.norm2d(dpad, dpad);
                }

                if (mag < 8192) {
                    mag = VecMath.norm2d(dpad, dpad);
                    dpad[0] = (int) ((long) dpad[0] * 8192 >> 16);
                    dpad[1] = (int) ((long) dpad[1] * 8192 >> 16);
                    mag = 8192;
                }

                dpad_boost = mag > 81920;
            }
        } else {
            // After release the vector shrinks by a tenth per call, for example 0.5 becomes 0.45.
            // The x part is kept at a magnitude of at least 0.125 with its last sign, so a
            // horizontal direction always remains, while y decays toward zero.
            boolean left = dpad[0] < 0;
            dpad[0] = dpad[0] * 9 / 10;
            dpad[1] = dpad[1] * 9 / 10;
            int mag = dpad[0] < 0 ? -dpad[0] : dpad[0];
            if (mag < 8192) {
                dpad[0] = left ? -8192 : 8192;
            }

            dpad_pressed = false;
            dpad_boost = false;
        }

    }

    /**
     * Draws the pad centred on the touch anchor, with the dot moved by half the pad size times the
     * stick vector, so a length of 1.0 puts the dot at the pad's edge. The tint eases a quarter of
     * the way toward opaque white while pressed, or toward transparent when released. Drawing is
     * skipped while the top four alpha bits are zero.
     */
    public void drawDPad(Graphics g) {
        int w = gfxDPad.getRectWidth(0);
        int h = gfxDPad.getRectHeight(0);
        int dw = gfxDPadDot.getRectWidth(0);
        int dh = gfxDPadDot.getRectHeight(0);
        int dx = dpad[0] * w >> 16;
        int dy = dpad[1] * h >> 16;
        dx /= 2;
        dy /= 2;
        int cx = dpad_x;
        int cy = dpad_y;
        int targetcol;
        if (dpad_pressed) {
            if (dpad_boost) {
                targetcol = -1;
            } else {
                targetcol = -1;
            }
        } else {
            targetcol = 0xFFFFFF;
        }

        dpad_blendcol = GfxUtils.lerpColourWithAlpha(16384, dpad_blendcol, targetcol);
        if ((dpad_blendcol & 0xF0000000) != 0) {
            g.setBlendColor(dpad_blendcol);
            gfxDPad.drawImage(g, 0, cx - w / 2, cy - h / 2);
            gfxDPadDot.drawImage(g, 0, cx - dw / 2 + dx, cy - dh / 2 + dy);
            g.setBlendColor(-1);
        }

    }

    /**
     * Shows the sling-pull arrow while the lead piranha is between the water surface and the sling
     * depth, the sling is held, and the pull has a negative y difference. The pull distance over
     * cfpMaxSlingDistance, clamped to 0..1 and times 8, picks frame 0..7: half the maximum
     * distance gives 32768*8>>16 = 4. The angle comes from the arcsine of the vertical share of
     * the distance and is shifted by 64<<16 in a direction set by the flick. It is then masked to
     * 24 bits, and the arrow is drawn from the piranha's screen position plus half the flick
     * offset.
     */
    public void drawSwipe(Graphics g) {
        if (GameObj.numActivePiranhas != 0) {
            GameObj leadPir = GameObj.piranhas[0];
            if (leadPir.fpPos[1] < GameLogic.cfpSlingDepth && leadPir.fpPos[1] >= GameObj.cfpWaterHeight && game.slingState == GameLogic.eSlingStateHeld) {
                int fpDiffX = game.tempSlingStartPos[0] - game.tempSlingEndPos[0];
                int fpDiffY = game.tempSlingStartPos[1] - game.tempSlingEndPos[1];
                if (fpDiffY < 0) {
                    int fpDistance = FixedPoint.sqrt_bits((int) (((long) fpDiffX * fpDiffX >> 16) + ((long) fpDiffY * fpDiffY >> 16)));
                    int fpDistNorm = (int) (((long) fpDistance << 16) / GameLogic.cfpMaxSlingDistance);
                    fpDistNorm = Math.min(fpDistNorm, 65536);
                    fpDistNorm = Math.max(fpDistNorm, 0);
                    int fpDistNormScaled = (int) ((long) fpDistNorm * 524288L >> 16);
                    int distNormScaled = fpDistNormScaled >> 16;
                    distNormScaled = Math.min(distNormScaled, 7);
                    distNormScaled = Math.max(distNormScaled, 0);
                    if (fpDiffY < 0) {
                        fpDiffY = -fpDiffY;
                    }

                    int sineAngle = (int) (((long) fpDiffY << 16) / fpDistance);
                    int angle = FixedPoint.asinLut(sineAngle);
                    angle = (GameLogic.flickCurrentPoint[0] > GameLogic.flickStartPoint[0] ? angle - 65536 * 64 : 65536 * 64 - angle) & 16777215;
                    TiledLevel.worldToScreenPos(this.leadPirScreenPos, leadPir.fpPos);
                    int deltaX = (GameLogic.flickCurrentPoint[0] - GameLogic.flickStartPoint[0]) / 2;
                    int deltaY = (GameLogic.flickCurrentPoint[1] - GameLogic.flickStartPoint[1]) / 2;
                    g.setBlendColor(2147483647);
                    gfxSwipe.drawImageRotated(g, distNormScaled, this.leadPirScreenPos[0] + deltaX, this.leadPirScreenPos[1] + deltaY, angle, 65536, 0);
                    g.setBlendColor(-1);
                }
            }
        }

    }

    /**
     * Advances the dialog fade and draws the dialog through it. When the counter reaches
     * cPauseFadeDuration, a fade-out removes the dialog and a fade-in just stops. Midway, for
     * example fp_pausefade 8192 gives t = 32768, so the dialog alpha is 127 and fpGameFade is
     * 16384. The box image is stretched behind the dialog's clipRect, and the blend colour is
     * reset to -1 afterwards.
     */
    public void drawDialog(Graphics g) {
        if (currentDialog != null) {
            if (this.fp_pausefade < cPauseFadeDuration) {
                this.fp_pausefade += GameApp.fp_deltatime;
            } else {
                if (this.pauseFadeOut) {
                    currentDialog = null;
                    this.pauseFadeOut = false;
                }

                if (this.pauseFadeIn) {
                    this.pauseFadeIn = false;
                }
            }

            int t = (int) (((long) this.fp_pausefade << 16) / cPauseFadeDuration);
            t = Math.max(t, 0);
            t = Math.min(t, 65536);
            int alpha;
            if (this.pauseFadeIn) {
                alpha = t * 255 >> 16;
                // The game darkening follows the dialog fade but goes only halfway, up to 32768,
                // and it keeps its last value while no fade is running.
                fpGameFade = t >> 1;
                g.setBlendColor(alpha << 24 | 0xFFFFFF);
            }

            if (this.pauseFadeOut) {
                alpha = (65536 - t) * 255 >> 16;
                fpGameFade = 65536 - t >> 1;
                g.setBlendColor(alpha << 24 | 0xFFFFFF);
            }

            if (currentDialog != null) {
                if (FrontEnd.imgBox != null) {
                    g.drawRegionStretched(FrontEnd.imgBox, 0, 0, FrontEnd.imgBox.getWidth(), FrontEnd.imgBox.getHeight(), 0, currentDialog.clipRect.x0, currentDialog.clipRect.y0, currentDialog.clipRect.w, currentDialog.clipRect.h, 13);
                }

                currentDialog.paint(g);
            }

            g.setBlendColor(-1);
        }

    }

    /**
     * Maps the score multiplier 2, 4 or 8 to label 0, 1 or 2; any other value means no label. The
     * label's alpha rises at 3.0 per unit of time, so a full fade-in takes a third of a unit. When
     * the multiplier drops back, lastMultiplierDrawn keeps the old label drawn while it fades out,
     * and drawing stops once the alpha reaches 0.
     */
    public void drawMultiplier(Graphics g) {
        int idx;
        switch (game.scoreMultiplier) {
            case 1:
                idx = -1;
                break;
            case 2:
                idx = 0;
                break;
            case 4:
                idx = 1;
                break;
            case 8:
                idx = 2;
                break;
            default:
                idx = -1;
        }

        if (idx >= 0 && fpMultiplierFade < 65536) {
            fpMultiplierFade += (int) ((long) GameApp.fp_deltatime * cMultiplierFadeRate >> 16);
            fpMultiplierFade = Math.min(65536, fpMultiplierFade);
        } else if (idx == -1 && fpMultiplierFade > 0) {
            fpMultiplierFade -= (int) ((long) GameApp.fp_deltatime * cMultiplierFadeRate >> 16);
            if (fpMultiplierFade <= 0) {
                fpMultiplierFade = 0;
            } else {
                idx = lastMultiplierDrawn;
            }
        }

        if (idx != -1) {
            int col = fpMultiplierFade * 255 >> 16 << 24 | cColMultiplier;
            g.setBlendColor(col);
            textMultiplier[idx].paint(g);
            lastMultiplierDrawn = idx;
            g.setBlendColor(-1);
        }
    }

    /**
     * Zero or negative health shows death message randDeathMsg + 2 steadily. Health below the
     * critical level shows "CRITICAL!" and below the low level "STARVING!", and both blink with
     * fastFlash. At or above the low level nothing is drawn. In the game-over and level-complete
     * states the text takes the player sprite's tint.
     */
    public void drawHealthWarning(Graphics g) {
        int drawIdx;
        if (game.player.fpHealth <= 0) {
            drawIdx = randDeathMsg + 2;
        } else if (game.player.fpHealth < GameObj.cfpHealthWarningLevelCritical) {
            drawIdx = 1;
        } else {
            if (game.player.fpHealth >= GameObj.cfpHealthWarningLevelLow) {
                return;
            }

            drawIdx = 0;
        }

        if (drawIdx >= 2 || fastFlash) {
            if (game.gameState == GameLogic.eStateGameOver) {
                g.setBlendColor(game.player.animSprite.tintColor);
            } else if (game.gameState == GameLogic.eStateLevelComplete) {
                g.setBlendColor(game.player.animSprite.tintColor);
            }

            textHealthLow[drawIdx].paint(g);
            g.setBlendColor(-1);
        }

    }

    /**
     * Passes a percentage to the player's health bar. The size variants set the bar maximum to n +
     * 1.
     */
    public void setHealthBarPerc(int n) {
        iconHealth.setValue(n);
    }

    public void setHealthBarSizePerc(int n) {
        iconHealth.setMaxValue(n + 1);
    }

    public void setBossHealthBarPerc(int n) {
        iconBossHealth.setValue(n);
    }

    public void setBossHealthBarSizePerc(int n) {
        iconBossHealth.setMaxValue(n + 1);
    }

    public void setBossHealthBarTitle(int title) {
        iconBossHealth.setTitle(title);
    }

    public void setBossHealthBarActiveTime(int time) {
        iconBossHealth.setActiveWithLifespan(131072);
    }

    /**
     * Runs only when the score changes. It asks the hiscore table for the place of the new score
     * on this level and shows a fixed message when the place differs from the last one, shown
     * 1-based, so place 0 reads "Hiscore #1!". The HUD score is then set as five zero-padded
     * digits.
     */
    public void setScoreText(int n) {
        if (last_score != n) {
            last_score = n;
            int newplace = GameApp.hiscoreTable.getHiscorePlace(TiledLevel.levelNumber, n);
            if (newplace != hiscoreplace) {
                this.addEatTextMessageFixed("Hiscore #" + (newplace + 1) + "!\nScore: " + n, -256, GameSoundManager.getGoodSound());
                hiscoreplace = newplace;
            }

            textScore.setText(GameApp.formatNumber(n, 5, '0'));
        }

    }

    /**
     * Runs only when the second count changes. It shows minutes and zero-padded seconds, so 125
     * seconds becomes "2:05".
     */
    public void setTimeText(int seconds) {
        if (last_time != seconds) {
            last_time = seconds;
            int secs = seconds % 60;
            int mins = seconds / 60;
            textTime.setText("" + mins + ":" + (secs < 10 ? "0" + secs : secs));
        }

    }

    public void setPiranhaCountText(int count) {
        if (last_piranha_count != count) {
            last_piranha_count = count;
            textPiranhaCount.setText("" + count);
        }

    }

    /**
     * Shows a points popup near the player's mouth. Zero points shows nothing. Points map to a
     * colour ramp where 200 points is 1.0, clamped to 0..2.0, across two colour segments. 100
     * points is halfway along the first segment, and 300 points (98304) is halfway along the
     * second. The position is jittered by up to 16 pixels each way and pushed down by
     * eatTextOffset, so several popups in one frame stack 32 pixels apart.
     */
    public void addEatText(int points, String pointsText, int sfx) {
        if (points != 0) {
            TiledLevel.worldToScreenPos(tempPos, game.player.fpPiranhaMouthPos);
            int t;
            if ((65536 * points / 200) < 0) {
                t = 0;
            } else if ((65536 * points / 200) > 131072) {
                t = 131072;
            } else {
                t = (65536 * points / 200);
            }

            int col = t < 65536 ? GfxUtils.lerpColour(t, -16732161, -16711936) : GfxUtils.lerpColour(t - 65536, -16711936, -20736);
            int x = tempPos[0] - tiledLevel.m_x + GameLogic.randRange(-16, 16);
            int y = tempPos[1] + eatTextOffset - tiledLevel.m_y + GameLogic.randRange(-16, 16);
            EatText eat = new EatText(fontGame, pointsText, col, x, y, false, -1);
            vecEatText.addElement(eat);
            eatTextOffset += 32;
            if (sfx != -1) {
                this.playMessageSound(sfx);
            }
        }

    }

    /**
     * Centres a message on screen, stacked by eatTextOffset, with the level scroll offset
     * subtracted in the same way as the world-anchored popups.
     */
    public void addEatTextMessage(String message, int col, int sfx) {
        EatText eat = new EatText(fontGame, message, col, displayWidth / 2 - tiledLevel.m_x, displayHeight / 2 + eatTextOffset - tiledLevel.m_y, false, -1);
        vecEatText.addElement(eat);
        eatTextOffset += 32;
        if (sfx != -1) {
            this.playMessageSound(sfx);
        }

    }

    /**
     * Screen-fixed messages use raw screen coordinates with fixedPos set. They start a quarter of
     * the way down and stack 32 pixels per live fixed message. Nothing is added while the
     * level-complete sequence runs.
     */
    public void addEatTextMessageFixed(String message, int col, int sfx) {
        if (game.gameState != GameLogic.eStateLevelComplete) {
            EatText eat = new EatText(fontGame, message, col, displayWidth / 2, displayHeight / 4 + numFixedEatText * 32, true, -1);
            vecEatText.addElement(eat);
            ++numFixedEatText;
            if (sfx != -1) {
                this.playMessageSound(sfx);
            }
        }

    }

    /**
     * Places a message at a world position: it converts to screen space and subtracts the level
     * scroll offset, without the stacking offset. The WithFont variant below does the same with a
     * caller-chosen font.
     */
    public void addEatTextMessageAtWorldPos(String message, int col, int[] pos, int sfx) {
        TiledLevel.worldToScreenPos(tempPos, pos);
        tempPos[0] -= tiledLevel.m_x;
        tempPos[1] -= tiledLevel.m_y;
        EatText eat = new EatText(fontGame, message, col, tempPos[0], tempPos[1], false, -1);
        vecEatText.addElement(eat);
        if (sfx != -1) {
            this.playMessageSound(sfx);
        }

    }

    public void addEatTextMessageAtWorldPosWithFont(String message, int col, int[] pos, int sfx, BitmapFont font) {
        TiledLevel.worldToScreenPos(tempPos, pos);
        tempPos[0] -= tiledLevel.m_x;
        tempPos[1] -= tiledLevel.m_y;
        EatText eat = new EatText(font, message, col, tempPos[0], tempPos[1], false, -1);
        vecEatText.addElement(eat);
        if (sfx != -1) {
            this.playMessageSound(sfx);
        }

    }

    /**
     * Message sounds are rate-limited. A sound plays only when the timer has run out, and it
     * restarts the timer at cfpMessageTimeLimit. Calls in between are dropped silently, and a sfx
     * of -1 never reaches here.
     */
    private void playMessageSound(int sfx) {
        if (this.fpMessageSoundTimer <= 0) {
            GameSoundManager.sfxPlay(sfx);
            this.fpMessageSoundTimer = cfpMessageTimeLimit;
        }

    }

    /**
     * Drains the sound limiter. process calls this only while the game is not paused, so the limit
     * does not run out during a pause.
     */
    private void processMessageSounds() {
        if (this.fpMessageSoundTimer > 0) {
            this.fpMessageSoundTimer -= GameApp.fp_deltatime;
        }

    }

    /**
     * Paints every live message and removes each one whose time has passed its fade end; the index
     * steps back after removal so the next entry is not skipped. A screen-fixed message frees its
     * row in numFixedEatText when it goes. The stacking offset is reset so the next frame starts
     * again at 0.
     */
    public void drawEatText(Graphics g) {
        for (int i = 0; i < vecEatText.size(); ++i) {
            EatText eat = (EatText) vecEatText.elementAt(i);
            eat.paint(g);
            if (eat.time > eat.cFadeEnd) {
                if (eat.ach == -1 && eat.fixedPos) {
                    --numFixedEatText;
                }

                vecEatText.removeElementAt(i);
                --i;
            }
        }

        eatTextOffset = 0;
    }

    /**
     * Clears the icon tally state. It must run before a new level-complete tally, because
     * drawPiranhaIcons only ever counts upward from these values.
     */
    public void resetPiranhaIcons() {
        this.piranha_icon_anim_time = 0;
        this.piranha_icon_frame = 0;
        this.piranha_icon_count = 0;
        this.piranha_icon_total_time = 0;
        this.piranha_icon_display_count = 0;
    }

    /**
     * While fpPiranhaCountMaxedFlashTimer, which is set from outside this class, is above zero,
     * frame 1 of the counter image is flashed over the counter cell. The flash toggles about every
     * 16384 and uses blend mode 2, which is then set back to 1. When the timer runs out, both
     * timers are zeroed and the flash restarts in the visible phase.
     */
    public void drawPiranhaCountOverlay(Graphics g) {
        if (fpPiranhaCountMaxedFlashTimer > 0) {
            fpPiranhaCountMaxedFlashTimer -= GameApp.fp_deltatime;
            fpPiranhaCountMaxedFlashIntermediateTimer += GameApp.fp_deltatime;
            if (fpPiranhaCountMaxedFlashIntermediateTimer > 16384) {
                this.shouldFlash = !this.shouldFlash;
                fpPiranhaCountMaxedFlashIntermediateTimer = 0;
            }

            if (this.shouldFlash) {
                g.setBlendColor(2147483647);
                g.setBlendMode(2);
                GuiContainer piranhaCountContainer = cellContainers[3][1];
                int x = piranhaCountContainer.clipRect.x0;
                int y = piranhaCountContainer.clipRect.y0;
                gfxPiranhaCount.drawImage(g, 1, x, y);
                g.setBlendColor(-1);
                g.setBlendMode(1);
            }
        } else {
            fpPiranhaCountMaxedFlashTimer = 0;
            fpPiranhaCountMaxedFlashIntermediateTimer = 0;
            this.shouldFlash = true;
        }

    }

    /**
     * Tallies surviving piranhas on the level-complete screen. The count grows by one every 32768
     * of elapsed time, capped at numActivePiranhas: 100000 elapsed gives 100000/32768 = 3. At most
     * one new icon is added per frame. Each new icon plays a sound, adds 30000 to the score on top
     * of basePlayerScore, and rewrites the score line, with the "******" placeholder linked to the
     * piranha image. The icons are drawn at half scale, ten to a row, each row centred and moved
     * right and down by half an image size.
     */
    public void drawPiranhaIcons(Graphics g) {
        this.piranha_icon_anim_time += GameApp.fp_deltatime;
        this.piranha_icon_total_time += GameApp.fp_deltatime;
        this.piranha_icon_count = (int) (((long) this.piranha_icon_total_time << 16) / this.cPiranhaIconIncrementCountDuration) >> 16;
        this.piranha_icon_count = this.piranha_icon_count < GameObj.numActivePiranhas ? this.piranha_icon_count : GameObj.numActivePiranhas;
        if (this.piranha_icon_display_count < this.piranha_icon_count) {
            ++this.piranha_icon_display_count;
            SoundBank.sfxPlay(GameSoundManager.sfxMetal, false, 100, 0);
            int basePlayerScore = cellLevelComplete.basePlayerScore;
            ++cellLevelComplete.piranhasLeft;
            game.playerScore = cellLevelComplete.piranhasLeft * 30000 + basePlayerScore;
            textIntroMessage.setText("SCORE: " + GameLogic.formatNumber(basePlayerScore) + " + (" + cellLevelComplete.piranhasLeft + " x ******  ) = " + game.playerScore);
            textIntroMessage.clipRect.x0 = (short) (displayWidth - textIntroMessage.clipRect.w >> 1);
            textIntroMessage.associateTextWithImage("******", gfxPiranha);
            this.setScoreText(game.playerScore);
        }

        if (this.piranha_icon_anim_time > this.cPiranhaIconFrameDuration) {
            this.piranha_icon_anim_time -= this.cPiranhaIconFrameDuration;
            ++this.piranha_icon_frame;

            // wrap the frame into 0..numFrames-1
            while (this.piranha_icon_frame < 0) {
                this.piranha_icon_frame += gfxPiranhaIcon.numFrames - 1 + 1;
            }

            while (this.piranha_icon_frame > gfxPiranhaIcon.numFrames - 1) {
                this.piranha_icon_frame -= gfxPiranhaIcon.numFrames - 1 + 1;
            }
        }

        int rightX = displayWidth / 4 * 3;
        int pirwidth = gfxPiranhaIcon.getClipRectWidth(0) / 2;
        int pirheight = gfxPiranhaIcon.getClipRectHeight(0) / 2;
        pirwidth += pirwidth / 4;
        pirheight += pirheight / 2;
        int maxperline = 10;
        int currentPiranhaCount = this.piranha_icon_count;
        // Rows are count / 10 + 1: 13 icons give a row of 10 and a row of 3, while exactly 10
        // gives a full row and an empty one.
        int lineMax = this.piranha_icon_count / maxperline + 1;
        short xoffset = 0;
        short yoffset = 0;

        for (int lineCount = 0; lineCount < lineMax; ++lineCount) {
            int currentLineCount;
            if (currentPiranhaCount >= maxperline) {
                currentLineCount = maxperline;
            } else {
                currentLineCount = currentPiranhaCount;
            }

            int usedwidth = currentLineCount * pirwidth;
            int leftpoint = displayWidth / 2 - usedwidth / 2 + pirwidth / 2;

            for (int i2 = 0; i2 < currentLineCount; ++i2) {
                gfxPiranhaIcon.drawImageScaled(g, this.piranha_icon_frame, leftpoint + xoffset + pirwidth * i2, yoffset + displayHeight / 8 * 3, 32768, 1);
            }

            currentPiranhaCount -= maxperline;
            xoffset = (short) (xoffset + gfxPiranhaIcon.getClipRectWidth(0) / 2);
            yoffset = (short) (yoffset + gfxPiranhaIcon.getClipRectHeight(0) / 2);
        }

    }

    /**
     * Outside gameplay, the title and message show when there is no dialog or the dialog is the
     * game-over or level-complete screen. In those two states the counter line blinks on a 1.0
     * cycle: it is shown during the first half and hidden by the early return during the second.
     */
    public void drawIntroText(Graphics g) {
        if (game.gameState != GameLogic.eStateGameplay) {
            if (currentDialog == null || currentDialog == cellGameOver || currentDialog == cellLevelComplete) {
                textIntroTitle.paint(g);
                textIntroMessage.paint(g);
                if (this.showIntroCount) {
                    if (game.gameState == GameLogic.eStateGameOver) {
                        fpFlashTimer += GameApp.fp_deltatime;
                        if (fpFlashTimer > 65536) {
                            fpFlashTimer = 0;
                        }

                        if (fpFlashTimer > 32768) {
                            return;
                        }
                    } else if (game.gameState == GameLogic.eStateLevelComplete) {
                        fpFlashTimer += GameApp.fp_deltatime;
                        if (fpFlashTimer > 65536) {
                            fpFlashTimer = 0;
                        }

                        if (fpFlashTimer > 32768) {
                            return;
                        }
                    }

                    textIntroCount.paint(g);
                }
            }
        }

    }

    /**
     * A null title keeps the current title. The title is centred across and sits on the
     * quarter-height line, and the message is centred on screen. With a counter, the number goes 4
     * pixels below the message. Without one, the message itself moves down by its own height plus
     * 4: on a 320-pixel screen a 20-pixel message goes from y 150 to 174.
     */
    public void setIntroText(String titleText, String text, int counter, boolean showCounter) {
        if (titleText != null) {
            textIntroTitle.setText(titleText);
            textIntroTitle.clipRect.x0 = (short) (displayWidth - textIntroTitle.clipRect.w >> 1);
            textIntroTitle.clipRect.y0 = (short) (displayHeight / 4 - (textIntroTitle.clipRect.h >> 1));
        }

        textIntroMessage.dissociateTextWithImage();
        textIntroMessage.setText(text);
        textIntroMessage.clipRect.x0 = (short) (displayWidth - textIntroMessage.clipRect.w >> 1);
        textIntroMessage.clipRect.y0 = (short) (displayHeight - textIntroMessage.clipRect.h >> 1);
        this.showIntroCount = showCounter;
        if (showCounter) {
            textIntroCount.setText("" + counter);
            textIntroCount.clipRect.x0 = (short) (displayWidth - textIntroCount.clipRect.w >> 1);
            textIntroCount.clipRect.y0 = (short) (textIntroMessage.clipRect.y0 + textIntroMessage.clipRect.h + 4);
        } else {
            textIntroMessage.clipRect.y0 = (short) (textIntroMessage.clipRect.y0 + textIntroMessage.clipRect.h + 4);
        }

    }

    /**
     * Sets up the game-over text: title, then the score in the centre. When highScore is true,
     * "HIGH SCORE!" goes 4 pixels above the score and drawIntroText blinks it.
     */
    public void setGameOverText(int score, boolean highScore) {
        textIntroMessage.dissociateTextWithImage();
        textIntroTitle.setText("GAME OVER   ");
        textIntroTitle.clipRect.x0 = (short) (displayWidth - textIntroTitle.clipRect.w >> 1);
        textIntroTitle.clipRect.y0 = (short) (displayHeight / 4 - (textIntroTitle.clipRect.h >> 1));
        textIntroMessage.setText("SCORE:   " + GameLogic.formatNumber(score));
        textIntroMessage.clipRect.x0 = (short) (displayWidth - textIntroMessage.clipRect.w >> 1);
        textIntroMessage.clipRect.y0 = (short) (displayHeight - textIntroMessage.clipRect.h >> 1);
        this.showIntroCount = highScore;
        if (highScore) {
            textIntroCount.setText("HIGH SCORE!");
            textIntroCount.clipRect.x0 = (short) (displayWidth - textIntroCount.clipRect.w >> 1);
            textIntroCount.clipRect.y0 = (short) (textIntroMessage.clipRect.y0 - (textIntroCount.clipRect.h + 4));
        }

    }

    public void setLevelCompleteText(int score, boolean highScore) {
        textIntroMessage.dissociateTextWithImage();
        textIntroTitle.setText("LEVEL COMPLETE   ");
        textIntroTitle.clipRect.x0 = (short) (displayWidth - textIntroTitle.clipRect.w >> 1);
        textIntroTitle.clipRect.y0 = (short) (displayHeight / 4 - (textIntroTitle.clipRect.h >> 1));
        textIntroMessage.setText("SCORE:   " + GameLogic.formatNumber(score));
        textIntroMessage.clipRect.x0 = (short) (displayWidth - textIntroMessage.clipRect.w >> 1);
        // The shift happens before the multiply, so this is roughly nine sixteenths of the free
        // height: 320 pixels and a 20-pixel message give (300 >> 4) * 9 = 162.
        textIntroMessage.clipRect.y0 = (short) ((displayHeight - textIntroMessage.clipRect.h >> 4) * 9);
        this.showIntroCount = highScore;
        if (highScore) {
            textIntroCount.setText("HIGH SCORE!");
            textIntroCount.clipRect.x0 = (short) (displayWidth - textIntroCount.clipRect.w >> 1);
            textIntroCount.clipRect.y0 = (short) (textIntroMessage.clipRect.y0 - (textIntroCount.clipRect.h + 4));
        }

    }

    /**
     * Shows the game-over screen as the dialog with a fresh fade-in. pushLevelCompleteMenu below
     * does the same with the level-complete screen.
     */
    public void pushGameOverMenu() {
        this.pushScreen(cellGameOver, true);
        this.fp_pausefade = 0;
        this.pauseFadeIn = true;
    }

    public void pushLevelCompleteMenu() {
        this.pushScreen(cellLevelComplete, true);
        this.fp_pausefade = 0;
        this.pauseFadeIn = true;
    }

    public void drawDebugStuff(Graphics g) {
    }

    public void drawDebugPrimitives(Graphics g) {
    }

    public static void drawDebugPoint(int[] pos, int r, int color, boolean persist) {
    }

    public static void drawDebugPoint(int px, int py, int r, int color, boolean persist) {
    }

    public static void drawDebugCross(int[] pos, int r, int color, boolean persist) {
    }

    public static void drawDebugCross(int px, int py, int r, int color, boolean persist) {
    }

    public static void drawDebugLine(int[] start, int[] end, int color, boolean persist) {
    }

    public static void drawDebugLine(int sx, int sy, int ex, int ey, int color, boolean persist) {
    }

    public static void drawDebugArrow(int[] start, int[] end, int fpHeadLength, int color, boolean persist) {
    }

    public static void drawDebugArrow(int[] start, int[] dir, int fpLength, int fpHeadLength, int color, boolean persist) {
    }

    public static void drawDebugCircle(int[] centre, int r, int divisions, int color, boolean persist) {
    }

    public static void drawDebugRect(int[] rect, int color, boolean persist) {
    }

    public static void drawDebugRect(int[] rmin, int[] rmax, int color, boolean persist) {
    }

    public static void drawDebugRectRotated(int[] rect, int rot, int color, boolean persist) {
    }

    public static void drawDebugRectRotated(int[] centre, int[] dimensions, int rot, int color, boolean persist) {
    }

    public static void drawDebugText(int[] pos, String text, boolean persist) {
    }

    /**
     * This screen's part of the save data is one boolean. loadGame reads and discards one boolean,
     * so the two must stay in step with each other and with their place in the stream.
     */
    protected void saveGame(DataOutputStream dataStream) {
        try {
            dataStream.writeBoolean(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void loadGame(DataInputStream inputStream) {
        try {
            inputStream.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
