/*
 * Draws a fading, animated horizontal meter: a title icon followed by a bar whose fill moves one
 * unit per paint toward a target value. process(dt) counts down an optional lifespan, deactivates
 * the bar when it ends and fades alpha over the last 0x8000 of it. paint() draws the fill, an
 * optional tinted overlay and a stretched frame, all clipped to the current fraction, then
 * restores the blend colour.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.image.IconImage;

import javax.microedition.lcdui.Graphics;

class PowerBarImage extends IconImage
{
    public PowerBarImage(ImageSequence gfx)
    {
        super(gfx, 0);
    }

    public void initialise()
    {
        super.initialise();
        // The box widens by frame 1's width to make room for the bar beside the title.
        clipRect.w += imgSeq.getRectWidth(1);
    }

    public void setTitle(int title) {
    	image=title;
    }

    public void setValue(int v) {
    	value=v;
    }

    public void setMaxValue(int v) {
    	max_value=v;
    }

    public void setTintFactor(int v) {
    	fpTintFactor=v;
    }

    public void setBaseAlpha(int a) {
    	fpBaseAlpha=a;
    }

    public void setActive(boolean b) {
    	bActive=b;
    }

    /**
     * A lifespan of 0 means no timeout: the bar stays until setActive(false).
     */
    public void setActiveWithLifespan(int lifespan)
    {
        fpActiveLifespan=lifespan;
        bActive=true;
    }

    public void process(int dt)
    {
        if (fpActiveLifespan>0) {
        	if ((fpActiveLifespan-=dt)<=0) {
            	fpActiveLifespan=0;
            	bActive=false;
        	}
		}

        if (bActive) {
        	// Alpha fades linearly over the final 0x8000; for example, 0x4000 left gives factor
        	// 0x8000, so half the base alpha.
        	if (fpActiveLifespan>0&&fpActiveLifespan<cfpLifespanFadeTime) {
	        	int fpTimeLeftFactor=(int)(((long)(fpActiveLifespan)<<16)/cfpLifespanFadeTime);
	        	fpAlpha=(int)(((long)fpTimeLeftFactor*(long)fpBaseAlpha)>>16);
        	}else{
        		fpAlpha=fpBaseAlpha;
        	}
        }
    }

    public void paint(Graphics g)
    {
        if (bActive) {
            int x0=clipRect.x0 + imgSeq.getRectWidth(0);

            // The fill steps one unit per paint toward the target, so changes animate rather than
            // jump.
            if (current_value < value) {
                ++current_value;
		    }
            if (current_value > value) {
                --current_value;
		    }

			int fpMaxWidth;
			if (image==0) {
				// Title frame 0 gets 0.875 (57344) of the width right of x0; for example, a 240
				// display with x0 of 40 gives 175 pixels. Other titles get half the display width.
				fpMaxWidth=(int)((((BaseScreen.displayWidth<<16)-(x0<<16))*57344L)>>16);
			}else{
				fpMaxWidth=(int)(((BaseScreen.displayWidth<<16)*32768L)>>16);
			}

        	// The fraction is in 16.16; for example, 50 of 100 gives 0x8000, so the fill is half
        	// of the maximum width.
        	int fpFactor=(int)(((long)(current_value<<16)<<16)/(max_value<<16));
        	int fpBarWidth=(int)(((long)(fpMaxWidth)*(long)(fpFactor))>>16);
                    
        	clip[0] = x0;
        	clip[1] = clipRect.y0;
        	clip[2] = fpBarWidth >> 16;
        	clip[3] = imgSeq.getRectHeight(1);

			int saveColor=g.getBlendColor();
			int ps_color=((fpAlpha*255)>>16);
			ps_color=(ps_color<<24)|0xffffff;
		    g.setBlendColor(ps_color);

		    super.paint(g);

	  		int dx=fpMaxWidth>>16;
	  		// The bar is shifted right by a tenth of the maximum width for title 0, and left by a
	  		// twentieth otherwise.
	  		if (image==0)dx/=10;
	  		else        dx= -(dx/20);
			clip[0]=x0+dx;
			imgSeq.drawImageClipped(g, 2, x0+dx, clipRect.y0, clip);

		if (fpTintFactor!=0) {
	        // The tint's alpha is the tint factor times the current alpha, so it fades along with
	        // the bar.
	        int tint_color=((((int)(((long)fpTintFactor*fpAlpha)>>16))*255)>>16);
			tint_color=(tint_color<<24)|0xffffff;
			g.setBlendColor(tint_color);
			imgSeq.drawImageClipped(g, 3, x0+dx, clipRect.y0, clip);
		}

			g.setBlendColor(ps_color);

	        // Frame 1 is stretched to the full maximum width regardless of the fill.
	        imgSeq.drawImageStretched(g, 1, x0+dx, clipRect.y0, 0, fpMaxWidth>>16, imgSeq.getRectHeight(1));

        	g.setBlendColor(saveColor);
        }
    }
    private int value=100;
    private int max_value=100;
    private int fpTintFactor=0;
    private int fpBaseAlpha=65536;
    private int fpAlpha=0;
    private boolean bActive=false;
    private int fpActiveLifespan=0;
    private int current_value=0;
    private int clip[] = new int[4];
    /**
     * 0x8000 is the length of the fade-out at the end of a lifespan.
     */
    private static final int cfpLifespanFadeTime=0x8000;
}
