/*
 * Draws ripples where the screen was touched, kept in a ring buffer of world-space positions so
 * each ripple stays on its world spot as the view moves. addTouchPoint converts a screen position
 * to world space and stores it, dropping the oldest when full. process advances every stored timer
 * and retires the oldest once its animation has run. paint picks each point's frame from its timer
 * and draws the ripple at its position converted back to screen space. The buffer lives in static
 * fields that the constructor resets, and process also tracks whether a tap is held.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

class TouchVisuals
{
  private static final int cMaxTouchPoints = 50;
  private static final int cNumFrames = 10;

  private static final int cfpFrameTimeInSeconds = FixedPoint.stringToFP("0.03333");
  /**
   * Length of the whole ripple: frame time times 10 (0x000a0000 is 10 in 16.16), about 0.333 in
   * 16.16.
   */
  private static final int cfpSequenceLength = (int)(((long)cfpFrameTimeInSeconds*0x000a0000)>>16);

  public static ImageSequence gfxGreyCircle;
  public static ImageSequence gfxTouchRipple;
  public static ImageSet isTouch;

  public static TouchVisuals instance = null;

  /**
   * head is the next slot to write and tail the oldest live point; equal means empty, so at most
   * 49 points are live.
   */
  private static int touchPointHead = 0;
  private static int touchPointTail = 0;

  private static boolean isTouching = false;

  private static int[][] fpTouchPoints = new int[cMaxTouchPoints][2];
  private static int[] fpAnimTimers = new int[cMaxTouchPoints];

  private static AnimSprite animSprite = new AnimSprite();

  public TouchVisuals() {
    instance = this;

    isTouch = new ImageSet("/touch.is", true);
    gfxGreyCircle = isTouch.getImageSequence("greycircle");

    touchPointHead = 0;
    touchPointTail = 0;
    isTouching = false;

    for (int i=0;i<cMaxTouchPoints;i++)
      fpAnimTimers[i] = 0;
  }

  void addTouchPoint(int xpos, int ypos) {
      // Only add the one touch point
      fpPos[0] = xpos;
      fpPos[1] = ypos;
      // fpPos serves as both input and output of the conversion.
      TiledLevel.screenToWorldPos(fpPos, fpPos);

      fpTouchPoints[touchPointHead][0] = fpPos[0];
      fpTouchPoints[touchPointHead][1] = fpPos[1];
      fpAnimTimers[touchPointHead] = 0;
      touchPointHead = (touchPointHead+1)%cMaxTouchPoints;

      // Buffer full: drop the oldest touch point
      if (touchPointHead==touchPointTail)
        touchPointTail = (touchPointTail+1)%cMaxTouchPoints;
  }

  void process() {
    int dt = GameApp.fp_deltatime;

    int tapTouchFlag;
    if (FrontEnd.dpad_enabled) {
      // The tap flag depends on whether the d-pad is enabled.
      tapTouchFlag = 2;
    }
    else {
      tapTouchFlag = 1;
    }

    if (!isTouching) {
      if (BaseScreen.keysPressed(tapTouchFlag)) {
        isTouching = true;
      }
    }
    else if (BaseScreen.keysReleased(tapTouchFlag)) {
      isTouching = false;
    }

    if (touchPointHead != touchPointTail) {
      for (int i=touchPointTail;i!=touchPointHead;i=(i+1)%cMaxTouchPoints) {
        fpAnimTimers[i] += dt;
      }
      // Drop the oldest one once it has finished
      if (fpAnimTimers[touchPointTail] >= cfpSequenceLength) {
        fpAnimTimers[touchPointTail] = 0;
        touchPointTail = (touchPointTail+1)%cMaxTouchPoints;
      }
    }
  }

  private static int[] fpPos = new int[2];

  void paint(Graphics g) {
    if (touchPointHead != touchPointTail) {

      for (int i=touchPointTail;i!=touchPointHead;i=(i+1)%cMaxTouchPoints) {
        // Get animation frame
        int fpTime = fpAnimTimers[i]+1;
        // Fraction of the ripple elapsed, in 16.16; times 10 gives the whole frame number, e.g.
        // half way gives 0x8000 and frame 5.
        int fpFrameSeq = (int)(((long)fpTime<<16) / (long)cfpSequenceLength);
        int animFrame = (int)(((long)fpFrameSeq*0x000a0000)>>16)>>16;

        // Render touchpoint ripple
        animSprite.startAnim(gfxTouchRipple, 0, false, false, false, 65536);
        animSprite.setFrame(animFrame);

        animSprite.flipped = false;
        animSprite.fpRot = 0;
        // 98304 is 1.5 in 16.16.
        animSprite.fpScale = 98304;
        animSprite.blendMode = 1;
        animSprite.tintColor = 0x80808080;

        fpPos[0] = fpTouchPoints[i][0];
        fpPos[1] = fpTouchPoints[i][1];
        TiledLevel.worldToScreenPos(fpPos, fpPos);
        animSprite.paint(g, fpPos[0], fpPos[1]);
      }
      // Tint is set on every sprite, so it is reset once after the loop.
      AnimSprite.resetTintColor(g);
    }
  }

}
