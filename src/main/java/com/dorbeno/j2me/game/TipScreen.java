/*
 * A dialog paging through tips in a three-row cell layout: a title, a message holding the tip's
 * image and text, and a row with previous and next buttons around a spacer. The buttons step tip
 * and wrap it around the list, and updateTip rebuilds the message on each change and on open.
 * layout centres the dialog on the display before the cells are laid out.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

class TipScreen extends CellLayout implements ControlHandler {

  /**
   * Each tip's index also selects its frame in gfxTips.
   */
  public static final String[] strTips = {
     "The pack of piranha's health slowly depletes, they must eat to stay alive.",
     "Avoid toxic barrels, jellyfish and other hazards, they can harm your piranhas!",
     "Some types of prey will fight back, so only attack prey of relative size.",
     "Piranha eggs are hidden in and around the sea bed, hatch them to increase your pack size.",
     "The more the piranhas eat, the bigger and more powerful they become.",
     "Pluck people from the boats by making the piranhas jump out at them!",
     "Don't let your pack of piranhas starve, or they will turn on each other to survive. ",
     "Catapult the piranhas above water by swiping across the screen"
  };

  public TextLayout textMessage = new TextLayout();
  public GuiControl ctrlPrev = new GuiControl(true);
  public GuiControl ctrlNext = new GuiControl(true);

  public TextImage textTitle;
  public ImageSequence gfxTips;

  public int tip = 0;

  public TipScreen() {
    super(3);

    controlHandler = this;

    setRow(0,1,1);
    setRow(1,1,3);
    // The setCell calls put three cells in this row: previous, spacer, next.
    setRow(2,3,1);

    gfxTips = FrontEnd.isTips.getImageSequence("tip");

    textTitle = new TextImage(GameScreen.fontGame, "TIPS");

    textMessage.iLayoutFlags = 3;
    ctrlPrev.controlImage = new MenuImage(FrontEnd.gfxTipsPrev, 0);
    ctrlNext.controlImage = new MenuImage(FrontEnd.gfxTipsNext, 0);

    setCell(0, 0, textTitle, 1, 3);
    setCell(1, 0, textMessage, 1, 0);

    setCell(2, 0, ctrlPrev, -1, 3);
    setCell(2, 1, null, 1, 0);
    setCell(2, 2, ctrlNext, -1, 3);

    layout();
  }

  public void open() {
    super.open();
    updateTip();
  }

  /**
   * Must run after tip changes: it puts frame tip of gfxTips first, then the text on the next
   * line, and lays the message out again so its size follows the new content.
   */
  public void updateTip() {
    textMessage.clearText();
    textMessage.addImage(gfxTips, tip);
    textMessage.formatText(FrontEnd.font, "\n"+strTips[tip]);
    textMessage.layout();
  }

  public void layout() {
    // Example: a 480x320 display gives a 288x256 dialog at (96,32).
    clipRect.w = (short)(BaseScreen.displayWidth*3/5);
    clipRect.h = (short)(BaseScreen.displayHeight*4/5);
    clipRect.x0 = (short)((BaseScreen.displayWidth-clipRect.w)/2);
    clipRect.y0 = (short)((BaseScreen.displayHeight-clipRect.h)/2);

    super.layout();
  }

  public void paint(Graphics g) {
    if (FrontEnd.imgBox != null) {
      // The box image is stretched 16 pixels wider than the dialog on each side.
      g.drawRegionStretched(FrontEnd.imgBox,0,0,FrontEnd.imgBox.getWidth(),FrontEnd.imgBox.getHeight(),0,
            clipRect.x0-16, clipRect.y0, clipRect.w+32, clipRect.h, 13);
    }

    super.paint(g);
  }

  public void pushScreen(ScreenLayout container, boolean transition){
  }

  public void controlExecuted(ScreenLayout container, GuiControl control) {
    SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
    if (control == ctrlPrev)
      tip--;
    if (control == ctrlNext)
      tip++;

    // Adds or subtracts the tip count to wrap around: with 8 tips, -1 becomes 7 and 8 becomes 0.
    while (tip < 0)
      tip += (strTips.length-1) + 1;

    while(tip > strTips.length - 1)
      tip -= (strTips.length-1) + 1;

    updateTip();
  }
}
