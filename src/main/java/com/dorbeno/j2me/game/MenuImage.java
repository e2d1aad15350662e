/*
 * Draws a menu icon centred in its box and scaled by a sine wave over time, so it gently pulses. A
 * static counter staggers the start phase of each new instance. An image index past the frame
 * count draws frame 0 twice, the second time in blend mode 2.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

public class MenuImage extends IconImage
{
    public MenuImage(ImageSequence _imgSeq,int _image)
    {
        super(_imgSeq,_image);
        // Each new instance starts 0x4000 further along the cycle, so neighbouring icons pulse out
        // of step.
        bounce_time=count++*0x4000;
    }

    public void initialise()
    {
        if (imgSeq!=null)
        {
            clipRect.w=(short)(imgSeq.getRectWidth(image) + border*2);
            clipRect.h=(short)(imgSeq.getRectHeight(image) + border*2);
        }
    }

    public void paint(Graphics g)
    {
	    bounce_time+=Application.fp_deltatime/4;
	    // The phase is wrapped in steps of 65537; for example, 0x10010 becomes 15.
	    while (bounce_time<0) {
	    	bounce_time+=65537;
	    }
	    while (bounce_time>0x10000) {
	    	bounce_time-=65537;
	    }
	
	    // Scale is 1.0 (65536) plus an eighth of the sine-table value.
	    int fp_scale=65536 + (FixedPoint.sinLut(bounce_time*256)/8);
	    if (image>=imgSeq.numFrames)
	    {
			imgSeq.drawImageRotated(g, 0, clipRect.x0 + clipRect.w/2, clipRect.y0+ clipRect.h/2, 0, fp_scale, 0);
  			g.setBlendColor(0xffffffff);
	    	g.setBlendMode(2);
			imgSeq.drawImageRotated(g, 0, clipRect.x0 + clipRect.w/2, clipRect.y0+ clipRect.h/2, 0, fp_scale, 0);
	    	// Blend mode and colour are put back so later drawing is unaffected.
	    	g.setBlendMode(1);
  			g.setBlendColor(0xffffffff);
	    }else{
			imgSeq.drawImageRotated(g, image, clipRect.x0 + clipRect.w/2, clipRect.y0+ clipRect.h/2, 0, fp_scale, 0);
	    }
    }
    static int count=0;
    int border=0;
    int bounce_time=0;
}
