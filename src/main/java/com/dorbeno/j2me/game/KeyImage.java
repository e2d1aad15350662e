/*
 * Draws one on-screen key as a filled rectangle inset one pixel inside its clip rect, lighter
 * while highlighted, with a text label centred on it.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.image.TextImage;

import javax.microedition.lcdui.Graphics;

class KeyImage extends GuiContainer
{

    /**
     * While true, the highlight follows pointer input over the key and manualHighlight is ignored.
     */
    boolean autoHighlight = true;
    boolean manualHighlight = false;

    public TextImage textKey;

    public KeyImage( String key )
    {
        textKey = new TextImage( FrontEnd.font, key );
        textKey.initialise();
    }

    public void paint( Graphics g )
    {
        // Key background: dark normally, light while pressed or highlighted
        int col = 0xAF3F3F3F;

        if (autoHighlight)
        {
            if (BaseScreen.keysDown( 2048 ) &&  isOver( BaseScreen.pointerX[0], BaseScreen.pointerY[0] ) )
            {
                col = 0xAFAFAFAF;
            }
        }
        else if (manualHighlight)
        {
            col = 0xAFAFAFAF;
        }

        g.setColor( col );
        g.fillRect( clipRect.x0+1, clipRect.y0+1, clipRect.w-2, clipRect.h-2 );

        // The label is recentred on every paint; a 40-pixel key with 10-pixel text puts it at
        // x0+15.
        textKey.clipRect.x0 = (short)(clipRect.x0+((clipRect.w-textKey.clipRect.w)/2));
        textKey.clipRect.y0 = (short)(clipRect.y0+((clipRect.h-textKey.clipRect.h)/2));

        textKey.paint( g );

    }

}
