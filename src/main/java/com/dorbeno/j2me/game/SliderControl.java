/*
 * A horizontal slider whose fp_value, a 16.16 fraction from 0 to 1, follows the pointer while the
 * knob (buttonImage) is pressed or already grabbed, calling execute on every such frame. Each
 * process call then places the knob at the value's position along the track and centres the
 * optional label below it, and paint tints both when greyed.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

class SliderControl extends GuiControl {

  public TextImage textLabel;
  public IconImage buttonImage;

  public int fp_value;

  public SliderControl(boolean _enabled) { super(_enabled); }
  public SliderControl(ScreenLayout _menu) { super(_menu); }

  public void initialise() {
    super.initialise();
  }

  public void process() {
    if (buttonImage == null || greyed)
      return;

    if (BaseScreen.keysDown(1)) {
      // image 1 marks the knob as grabbed, so dragging continues after the pointer leaves it.
      if (buttonImage.isOver(BaseScreen.pointerX[0], BaseScreen.pointerY[0])||buttonImage.image == 1) {
        buttonImage.image = 1;
        // Example: a pointer three quarters across the track gives 49152.
        fp_value = ((BaseScreen.pointerX[0]-clipRect.x0)<<16)/clipRect.w;
        fp_value = (fp_value>=0) ? ((fp_value>(1<<16))?(1<<16):fp_value) : 0;
        execute();
      }
    }
    else {
      if (controlImage instanceof IconImage)
        buttonImage.image = 0;
    }

    // Centres the knob on the point fp_value of the way along the track.
    buttonImage.clipRect.x0 = (short)( clipRect.x0 + ((fp_value*clipRect.w)>>16) - (buttonImage.clipRect.w)/2 );
    buttonImage.clipRect.y0 = (short)( clipRect.y0 + (clipRect.h - buttonImage.clipRect.h)/2 );

    if (textLabel != null) {
      textLabel.clipRect.x0 = (short)( clipRect.x0 + (clipRect.w - textLabel.clipRect.w)/2 );
      textLabel.clipRect.y0 = (short)( clipRect.y0 + clipRect.h );
    }
  }

  public void paint(Graphics g) {
    super.paint(g);

    if (greyed)
      g.setBlendColor(0x5fffffff);

    if (buttonImage != null)
      buttonImage.paint(g);

    if (textLabel != null)
      textLabel.paint(g);


    if (greyed)
      g.setBlendColor(0xffffffff);
  }

}
