/*
 * Shows the level-complete panel with Replay and Menu buttons, and animates a list of bonus icons
 * that drop one after another to the bottom of the screen and then creep right. open() resets the
 * animation and records the score, process() advances a shared clock and moves the icons, and
 * paint() draws the same icons under the layout. Button presses arrive in controlExecuted, which
 * either opens a high-score name dialog or goes straight to a new game or back to the menu. The
 * name dialog routes its own controls back to this handler.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.Transition;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class LevelCompleteScreen extends CellLayout implements ControlHandler
{
    /**
     * Static, so the last name dialog stays referenced after it closes, and controlExecuted keeps
     * checking its controls on later presses.
     */
    public static HiscoreEntry hiscoreEntry;
    public static Transition transShark;
    public static TextImage txtMenu;
    public static TextImage txtReplay;
    public static GuiControl ctrlLevelCompleteReplay=new GuiControl(true);
    public static GuiControl ctrlLevelCompleteReturnToMenu=new GuiControl(true);
    public static TextLayout textEaten=new TextLayout();
    /**
     * Time since open(), summed from GameApp.fp_deltatime each frame; it drives when each bonus
     * icon appears and how far it falls.
     */
    int time=0;
    Vector vecBonus=new Vector();
    public int basePlayerScore=0;
    public int piranhasLeft=0;

    public LevelCompleteScreen()
    {
        super(2);
        controlHandler=this;

        basePlayerScore=0;
        piranhasLeft=0;
        txtReplay=new TextImage(FrontEnd.font,"REPLAY");
        txtMenu=new TextImage(FrontEnd.font,"MENU");

        ctrlLevelCompleteReplay.controlImage=txtReplay;
        ctrlLevelCompleteReturnToMenu.controlImage=txtMenu;

        setRow(0,1,2);
        setRow(1,2,1);

        textEaten.iLayoutFlags=1;
        // Replay and Menu sit side by side in row 1; the controls are static, so every instance
        // rewires the same two objects.
        setCell(1,0,ctrlLevelCompleteReplay,1,3);
        setCell(1,1,ctrlLevelCompleteReturnToMenu,1,3);
        layout();
    }

    public void open()
    {
        super.open();                            
        // Emptying the lists and zeroing time makes each opening replay the icon animation from
        // the start.
        controlList.removeAllElements();
        vecBonus.removeAllElements();
        time=0;

        // The achievement sound plays only when this game's score is above the high score.
        if (GameLogic.achievements[GameLogic.eAchHighScore]<GameApp.gameScreen.game.playerScore)
        {
            SoundBank.sfxPlay(GameSoundManager.sfxAchievement, false, 100, 0);
        }
        basePlayerScore=0;
        piranhasLeft=0;
        
        // The score is read once on open, so later changes to the running game do not alter it.
        basePlayerScore=GameApp.gameScreen.game.playerScore;
    }
    public void close()
    {
        super.close();       	
    }

    public void process()
    {
        super.process();

        time+=GameApp.fp_deltatime;
        
        // Past 0x30000 the count below can be positive; for example, at time 0x30001 it is
        // (0x10001)/0x20000 = 0, so no icon shows yet.
        if (time>0x30000)
        {
            // The first icon appears at time 0x40000 (count 1), and each further icon follows
            // 0x20000 later.
            int bonuses=((time-0x20000))/0x20000;

            // The count is capped so elementAt never runs past the list.
            if (bonuses>=vecBonus.size()) {
            	bonuses=vecBonus.size();
            }

            for (int c=0;c<bonuses;c++)
            {
                
                IconImage payout=(IconImage) vecBonus.elementAt(c);
                // Each icon's own clock starts at 0x20000 when it appears, since icon c appears at
                // 0x40000 + c*0x20000.
                int t=time-0x20000-c*0x20000;

                if (payout.clipRect.y0+payout.clipRect.h<BaseScreen.displayHeight)
                {
                    // The long cast keeps t*t from overflowing int: 0x20000 squared is 2^34. At
                    // t=0x20000 this gives 0x40000, doubled 0x80000, which is 8 pixels this
                    // frame. The step grows with the square of the time.
                    int v=(int)(((long)t*(long)t)>>16);
                    v*=2;
                    v>>=16;
                    payout.clipRect.y0+=v;
                    // This is true only on the frame the icon reaches the bottom, so the fall sound
                    // plays once per icon.
                    if (payout.clipRect.y0+payout.clipRect.h>=BaseScreen.displayHeight){
                    	SoundBank.sfxPlay(GameSoundManager.sfxObjectFall,false,100,0);
                    }
                }else{
                    // Once down, the icon is pinned to the bottom edge and moves one pixel right
                    // each frame.
                    payout.clipRect.y0=(short)(BaseScreen.displayHeight-payout.clipRect.h);
                    payout.clipRect.x0++;
                }
            }
        }
    }
  
    public void paint(Graphics g)
    {
        if (time>0x30000)
        {
            // Same count formula and cap as process(), so paint draws exactly the icons being
            // moved.
            int bonuses=((time-0x20000))/0x20000;
            if (bonuses>=vecBonus.size()) {
            	bonuses=vecBonus.size();
            }

            for (int c=0;c<bonuses;c++)
            {
                IconImage payout=(IconImage) vecBonus.elementAt(c);
                payout.paint(g);
            }
        }
        // The layout paints after the icons so the buttons stay on top of them.
        super.paint(g);                    
    }

    public void layout()
    {
        // The panel is centred at 3/4 width and 2/3 height; on a 240x320 display that gives w=180,
        // h=213, x0=30, y0=53.
        clipRect.w=(short)((BaseScreen.displayWidth*3)/4);
        clipRect.h=(short)((BaseScreen.displayHeight*2)/3);
        clipRect.x0=(short)((BaseScreen.displayWidth-clipRect.w)/2);
        clipRect.y0=(short)((BaseScreen.displayHeight-clipRect.h)/2);

        super.layout();
    }

    public void pushScreen(ScreenLayout container, boolean transition)
    {
    }

    public void controlExecuted(ScreenLayout screen, GuiControl control)
    {
        // Every control press, including those from the name dialog, plays the button sound first.
        SoundBank.sfxPlay(GameSoundManager.sfxButton,false,100,0);

        GameLogic game=GameApp.gameScreen.game;

        if (control==ctrlLevelCompleteReturnToMenu)
        {
           	// A place of -1 means the score made no table entry; otherwise the dialog title shows
           	// the zero-based place plus one.
           	if (GameScreen.hiscoreplace!=-1) {
               	hiscoreEntry=new HiscoreEntry("HISCORE #"+(GameScreen.hiscoreplace+1),false);
                hiscoreEntry.controlHandler=this;
                GameScreen.currentDialog=hiscoreEntry;
            }else{
               	// Without a table entry, achievements are updated, then the screen is popped and
               	// saved sound loops and effects are cleared.
               	game.updateAchsGameOver();
                FrontEnd.instance.popScreen(true);
                GameScreen.currentDialog=null;
                
                SoundBank.sfxClearSavedLoops();
                GameScreen.effects.reset();
            }
        }

        if (control==ctrlLevelCompleteReplay)
        {
           	if (GameScreen.hiscoreplace!=-1) {
               	// The true flag makes the dialog start a new game when it closes, rather than
               	// return to the menu.
               	hiscoreEntry=new HiscoreEntry("HISCORE #"+(GameScreen.hiscoreplace+1),true);
                hiscoreEntry.controlHandler=this;
                GameScreen.currentDialog=hiscoreEntry;
           	}else{
                game.updateAchsGameOver();
                GameScreen.currentDialog=null;
                GameApp.gameScreen.newGame();
           	}
        }

        if (hiscoreEntry!=null)
        {
           	// Both the dialog's own OK and the keyboard's OK commit the name.
           	if (control==hiscoreEntry.ctrlOk||
                control==hiscoreEntry.keyboard.ctrlOk)
           	{
                hiscoreEntry.hideKeyboard(false);
                            
                // The entry uses the last score and time and the typed name, filed under the
                // current level number.
                GameApp.hiscoreTable.addHiscore(TiledLevel.levelNumber,GameScreen.last_score,GameScreen.last_time, GameScreen.strPlayerName);
                game.updateAchsGameOver();
                if (hiscoreEntry.replayOnExit){
                    GameScreen.currentDialog=null;
               	    GameApp.gameScreen.newGame();
                }else{
               	    FrontEnd.instance.popScreen(true);
               	    GameScreen.currentDialog=null;
                            
               	    SoundBank.sfxClearSavedLoops();
               	    GameScreen.effects.reset();
                }
           	}

           	if (control==hiscoreEntry.ctrlEnterName)
           	{
               	hiscoreEntry.showKeyboard();
           	}

           	if (control==hiscoreEntry.keyboard.ctrlCancel)
           	{
               	hiscoreEntry.hideKeyboard(true);
           	}
        }
    }
}
