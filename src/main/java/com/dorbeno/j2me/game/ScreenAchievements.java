/*
 * Shows a scrollable list of achievements from index 10 upward, under a header row with the
 * player's ranking and the percentage of points earned. A "PART n" row is inserted wherever an
 * index matches an entry of GameLogic.achStartEnum. process turns pointer drags into calls to
 * scroll, and keeps scrolling with a decaying speed after release. scroll clamps scrollY using the
 * row count from getNumOfAchsVisible times cRowHeight. paint draws the header and then each row,
 * offset by scrollY and clipped to an inner rectangle. Executing ctrlHiscores pops this screen.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

class ScreenAchievements extends ScreenLayout implements ControlHandler {
  /**
   * Points per achievement index; entries below 10 are zero and every loop here starts at 10.
   */
  public static final int[] achPoints = {  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 10, 10, 10, 20,  5, 10, 25,  5, 15, 30, 25, 15, 10, 25, 15, 15, 25, 40, 20, 10, 25, 15,  5, 15, 20, 10 };
  /**
   * Whether an achievement is listed before it is complete; hidden ones still appear once
   * complete, because each check is achVisible or isAchComplete.
   */
  public static final boolean[] achVisible = { false, false, false, false, false, false, false, false, false, false, true,  true,  true,  false, true,  true,  true,  false, false, true, true, true, true, true, true, true, true, true, false, true,  true,  true,  true,  true,  true,  true  };

  /**
   * Packed ARGB colours with alpha in the top byte, e.g. colTableBorder is black at alpha 127.
   */
  public static int colTableBorder = (127<<24)|(  0<<16)|(  0<<8)|(  0<<0);
  public static int colSelected =    (255<<24)|(108<<16)|(  4<<8)|(127<<0);
  public static int colDark =        (127<<24)|(  0<<16)|(  0<<8)|(  0<<0);
  public static int colLight =       ( 63<<24)|(255<<16)|(255<<8)|(255<<0);

  TextLayout textAchievements = new TextLayout();
  TextImage textAchievementsTitle;

  TextLayout textResults = new TextLayout();

  TextLayoutImage textHighScore;
  TextLayoutImage textRanking;

  GuiControl ctrlHiscores = new GuiControl(true);

  /**
   * Vertical offset added to every list row; scroll keeps it at or below 0.
   */
  int scrollY = 0;
  int cRowHeight = 0;

  int lastPressedY = 0;
  /**
   * Speed of the last drag in 16.16 fixed point, in pixels per process call, used for coasting
   * after release.
   */
  int fpLastSpeed = 0;
  boolean screenPressed = false;

  ImageSequence gfxAchs = new ImageSequence();
  ImageSequence gfxUnderlay = new ImageSequence();

  public ScreenAchievements() {
    super();

    controlHandler = this;

    textAchievementsTitle = new TextImage(GameScreen.fontGame, "ACHIEVEMENTS");

    setupAchievementGfx();

    layout();
  }

  void setupAchievementGfx() {
  }

  public void open() {
    super.open();
  }

  public void layout() {
    super.layout();
  }

  public void close() {
    super.close();
  }

  public void process() {
    super.process();

    if (keysDown(1)) {
      // The first frame of a press only records the anchor, so the list does not jump to the
      // pointer.
      if (!screenPressed) {
        screenPressed = true;
        lastPressedY = BaseScreen.pointerY[0];
      }
      else {
        scroll(lastPressedY-BaseScreen.pointerY[0]);

        fpLastSpeed = ((lastPressedY-BaseScreen.pointerY[0])<<16);
        lastPressedY = BaseScreen.pointerY[0];
      }
    }
    else {
      screenPressed = false;
      // Multiplies the speed by 58977/65536 (about 0.9) per frame; the long cast keeps the product
      // from overflowing. Example: 10<<16 becomes 589770, and 589770>>16 scrolls 8 pixels.
      fpLastSpeed = (int)((long)fpLastSpeed*58977L>>16);
      // Below one pixel per frame the coasting stops.
      if ((((fpLastSpeed < 0) ? -fpLastSpeed : fpLastSpeed)<(1<<16))) {
        fpLastSpeed = 0;
      }
      else {
        scroll(fpLastSpeed>>16);
      }
    }
  }

  /**
   * Counts list rows the same way paint places them: one per achievement that is visible or
   * complete, plus one per "PART" header, so scroll's limit matches what is drawn.
   */
  int getNumOfAchsVisible() {
    int num = 0;
    for (int i = 10; i<GameLogic.eNumAchs; i++) {
      if(achVisible[i]||GameLogic.isAchComplete(i))
        num++;
      if (GameLogic.achStartEnum[0] == i ||GameLogic.achStartEnum[1] == i ||  GameLogic.achStartEnum[2] == i)
        num++;
    }
    return num;
  }
  /**
   * Only indices below achLimitEnum[2] count. The total includes visible-or-complete achievements
   * and pts only completed ones, and integer division truncates: 35 of 120 points gives 3500/120 =
   * 29.
   */
  int getAchPercentage(){
    int pts = 0; //number of points achieved so far
    int total = 0; // total possible number of points
    for (int i=10; i<GameLogic.eNumAchs;i++){
      if (i<GameLogic.achLimitEnum[2]){
        if(achVisible[i]||GameLogic.isAchComplete(i)){
          total += achPoints[i];
        }
        if (GameLogic.isAchComplete(i))
          pts += achPoints[i];
      }
    }
    return pts*100/total; // return percentage achieved

  }

  /**
   * Positive dy, the upward drag distance, moves the content up. Example: 20 rows of 40 pixels
   * need 800, and a 300-pixel viewport limits scrollY to between -500 and 0.
   */
  public void scroll(int dy) {
    int numAchs = getNumOfAchsVisible();
    int pixelsNeeded = numAchs * cRowHeight;

    // The viewport is the panel height less 16 pixels of margin and the header row.
    int clipHeight = clipRect.h - 16 - cRowHeight;

    int maxScroll = clipHeight - pixelsNeeded;
    scrollY-=dy;

    maxScroll = (scrollY>=maxScroll)?scrollY:maxScroll;
    scrollY = maxScroll;

    // The upper bound is applied last, so a list shorter than the viewport, whose lower bound is
    // positive, stays at 0.
    scrollY = (scrollY>0)?0:scrollY;
  }

  public void paint(Graphics g) {
    if (FrontEnd.imgBox != null) {
      g.setColor(0x80000060);
      g.fillRect(clipRect.x0+1, clipRect.y0, clipRect.w-2, clipRect.h);
      g.setColor(0xffFFFFFF);
      g.drawRect(clipRect.x0+1, clipRect.y0, clipRect.w-2, clipRect.h);
    }

    // Inner area for rows: 16 pixels in from each side, starting below the 8-pixel top margin and
    // the header row; it is pushed as the visible rect so rows scrolled past it are clipped.
    ClipRect newRect = new ClipRect(clipRect.x0+16, clipRect.y0+8+(short)cRowHeight, clipRect.w-16-16, clipRect.h-16-(short)cRowHeight);

    int startY = clipRect.y0+8;

    int cAchHeight = gfxAchs.getRectHeight(0);
    int cSpacing = ((cRowHeight - cAchHeight)/2);
    int textX = clipRect.x0+24+gfxAchs.getRectWidth(0)+8;
    
    //View of progress of achievements
    int leftMargin = clipRect.x0+24;
    int percentComplete = getAchPercentage();
    int progressY = startY+((cRowHeight - FrontEnd.font.getFontHeight())/2);

    FrontEnd.font.drawText(g, "RANKING: "+ GameLogic.getRankingName(percentComplete), leftMargin, progressY, BaseScreen.visibleRect);

    String progress =  "PROGRESS: "+ percentComplete + "%";
    // Right-aligns the progress text 48 pixels from the panel's right edge by measuring its width.
    int progressX2 = clipRect.x0 +clipRect.w- 48 - FrontEnd.font.getTextWidth(progress);
    FrontEnd.font.drawText(g, progress, progressX2, progressY, BaseScreen.visibleRect);
    g.setColor(0xffAFC9DD);
    g.drawLine(clipRect.x0+16,cRowHeight+startY,clipRect.x0+clipRect.w-16,cRowHeight+(startY));
    startY+= cRowHeight;


    BaseScreen.pushVisibleRect(newRect);
    int drawnAchs = 0;
    int isIndex;
    // Display the individual information of the achievements
    for (int achIndex = 10; achIndex < GameLogic.eNumAchs; achIndex++) {

      // Row position comes from drawnAchs, which counts header rows and achievement rows alike.
      int y = scrollY + startY+(cRowHeight * drawnAchs);

      if (GameLogic.achStartEnum[0] ==achIndex ||GameLogic.achStartEnum[1] ==achIndex ||  GameLogic.achStartEnum[2] ==achIndex){
        int partNum = (GameLogic.achStartEnum[0] ==achIndex)?(1):((GameLogic.achStartEnum[1] ==achIndex)?(2):(3));
        FrontEnd.font.drawText(g, "PART "+ partNum, textX, y+((cRowHeight - FrontEnd.font.getFontHeight())/2), BaseScreen.visibleRect);
        g.setColor(0xffAFC9DD);
        // The divider is drawn only when it falls between the header row and the bottom margin.
        if(cRowHeight+(y)>clipRect.y0+8+cRowHeight&&cRowHeight+(y)<(clipRect.y0+clipRect.h-8))
        g.drawLine(clipRect.x0+16,cRowHeight+(y),clipRect.w-16,cRowHeight+(y));
        drawnAchs++;
        // Moves the achievement itself to the row below its "PART" header.
        y = scrollY + startY+(cRowHeight * drawnAchs);
      }

      if (GameLogic.isAchComplete(achIndex)) {
        // Clips the underlay at the top of the inner area: with cRowHeight 40 and y ten pixels
        // above newRect.y0, clippedH is 30 and clippedY is newRect.y0. The next lines clip the
        // bottom the same way.
        int clippedH = (((cRowHeight-(newRect.y0-y)) < cRowHeight)) ?(cRowHeight-(newRect.y0-y)):cRowHeight;
        int clippedY = (newRect.y0>y) ? newRect.y0:y;
        clippedH = (newRect.y0+newRect.h-y)<clippedH?(newRect.y0+newRect.h-y):clippedH;
        boolean fullRow = (newRect.y0+newRect.h-y)>=cRowHeight;
        gfxUnderlay.drawImageStretched2(g, 0,clipRect.x0+16, clippedY, 0, BaseScreen.displayWidth-32, clippedH, fullRow, cRowHeight-clippedH);
      }

      // Print achievements
      if (achVisible[achIndex] || GameLogic.isAchComplete(achIndex)) {
        drawnAchs++;
        // Two frames per achievement starting at index 10: the locked frame, then the unlocked
        // one; achIndex 13 uses frames 6 and 7.
        isIndex = ((achIndex-10)*2);
 // Show locked or unlocked achievement
        if(isIndex < gfxAchs.numFrames-1)
          gfxAchs.drawImage(g, GameLogic.isAchComplete(achIndex) ? isIndex+1: isIndex, clipRect.x0+24, cSpacing+y);

        FrontEnd.font.drawText(g, GameLogic.achTitles[achIndex],textX, cSpacing +y , BaseScreen.visibleRect);
        FrontEnd.fontSmall.drawText(g,GameLogic.achDescriptions[achIndex], textX,cSpacing+y+FrontEnd.font.getFontHeight() , BaseScreen.visibleRect);
        
        int ptX = BaseScreen.displayWidth-100;
        int ptY = y+((cRowHeight - FrontEnd.font.getFontHeight())/2);
        FrontEnd.font.drawText(g, achPoints[achIndex]+"PTS", ptX, ptY, BaseScreen.visibleRect);
        g.setColor(0xffAFC9DD);
        if(cRowHeight+(y)>clipRect.y0+8+cRowHeight&&cRowHeight+(y)<(clipRect.y0+clipRect.h-8))
        g.drawLine(clipRect.x0+16,cRowHeight+(y),clipRect.w-16,cRowHeight+(y));
      }

    }
    BaseScreen.popVisibleRect();

    // The layout's own children are painted over the list.
    super.paint(g);
  }

  public void pushScreen(ScreenLayout container, boolean transition) {
  }

  public void controlExecuted(ScreenLayout container, GuiControl control) {
    // Every control plays the button sound; only ctrlHiscores closes the screen.
    SoundBank.sfxPlay(GameSoundManager.sfxButton, false, 100, 0);
    if (control == ctrlHiscores) {
      FrontEnd.instance.popScreen(true);
    }
  }
}
