/*
 * Shows the images in strSplashImages in turn, each for cSplashDuration, fading in and out through
 * FrontEnd.fade_time, then opens FrontEnd. A key press matching the mask skips straight to
 * FrontEnd. The timer advances in paint, not process, so the sequence only moves while frames are
 * painted.
 */
package com.dorbeno.j2me.game;

import android.graphics.Bitmap;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImageLoader;
import javax.microedition.lcdui.j2meImage;

class SplashScreen extends ScreenLayout {

  public static j2meImage imgBackground;

  private static final String[] strSplashImages = {"/twcgames.png", "/title.png"};


  int splash_screen = 0;
  int splash_time = 0;
  /**
   * 5.0 in 16.16 fixed point, in the same units as GameApp.fp_deltatime.
   */
  int cSplashDuration = 5<<16;

  public SplashScreen() {
  }

  public void open() {
    FrontEnd.fade_time  = FrontEnd.cFadeDuration;

    ImageLoader.setImagePixelFormat("/logo.png",Bitmap.Config.ARGB_8888);
    imgBackground = ImageSet.loadImage(strSplashImages[0]);

    clipRect.w = (short)BaseScreen.displayWidth;
    clipRect.h = (short)BaseScreen.displayHeight;
  }

  public void close() {
    imgBackground = null;
  }

  public void process() {
    // The mask has all of the low 20 key bits set.
    if (keysPressed(1048575)) {
      imgBackground = null;
      splash_time = 0;
      FrontEnd.fade_time = 0;
      FrontEnd.instance.open();
    }

    // When the time runs out the next image loads; after the last one, FrontEnd opens with no
    // fade.
    if (splash_time > cSplashDuration) {
      splash_time = 0;
      splash_screen++;
      if (splash_screen < strSplashImages.length)
        imgBackground = ImageSet.loadImage(strSplashImages[splash_screen]);
      else {
        imgBackground = null;
        FrontEnd.fade_time  = 0;
        FrontEnd.instance.open();
      }
    }
  }

  public void paint(Graphics g) {
    splash_time += GameApp.fp_deltatime;

    // Fades in over the first cFadeDuration and out over the last, holding full fade_time in
    // between.
    if (splash_time < FrontEnd.cFadeDuration)
      FrontEnd.fade_time = splash_time;
    else if (splash_time > (cSplashDuration-FrontEnd.cFadeDuration))
      FrontEnd.fade_time = cSplashDuration-splash_time;
    else
      FrontEnd.fade_time = FrontEnd.cFadeDuration;

    if (imgBackground != null) {
      int width = 480;
      int height = 320;
      int startX = 16;
      int startY = 96;

      // A 1024-wide image uses a region twice as large: 480x320 at (16,96) becomes 960x640 at
      // (32,192), always stretched over the whole display.
      if(imgBackground.getWidth() == 1024) {
        width *=2;
        height *=2;
        startX *=2;
        startY *=2;
      }

      g.drawRegionStretched(imgBackground,
      startX, startY, width, height, 0,
      0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight, 13);
    }
  }
}
