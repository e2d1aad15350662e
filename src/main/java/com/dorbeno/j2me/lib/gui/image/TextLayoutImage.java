/*
 * Wraps a TextLayout so a block of formatted text can sit in a layout as a single container. Each
 * setter reformats the text and then calls initialise. initialise passes this rectangle to the
 * TextLayout as bounds, runs its layout, and adopts the resulting document size. paint only copies
 * the position across before drawing.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;

import javax.microedition.lcdui.Graphics;

public class TextLayoutImage extends GuiContainer
{
	public boolean visible = true;
	public TextLayout textLayout = new TextLayout();
	
	public TextLayoutImage(int layoutFlags)
	{
		textLayout.iLayoutFlags = layoutFlags;
	}
	
	public TextLayoutImage(int layoutFlags, BitmapFont font, String _text)
	{
		textLayout.iLayoutFlags = layoutFlags;
		textLayout.iLineHeight = font.getFontHeight();
		textLayout.formatText(font, _text, 65536);
	}
	
	public TextLayoutImage(int layoutFlags, BitmapFont font, String _text, int scale)
	{
		textLayout.iLayoutFlags = layoutFlags;
		textLayout.iLineHeight = font.getFontHeight();
		textLayout.formatText(font, _text, scale);
	}
	
	public void setScale(int scale)
	{ textLayout.rescaleText(scale); initialise(); }
	
	public void setText(BitmapFont font, String _text)
	{ textLayout.clearText(); textLayout.formatText(font, _text); initialise(); }
	
	public void setText(BitmapFont font, String _text, int scale)
	{ textLayout.clearText(); textLayout.formatText(font, _text, scale); initialise(); }
	
	/**
	 * The current size becomes the wrapping bounds and is then replaced by the document size. A
	 * second call therefore lays out within the previous result.
	 */
	public void initialise()
	{
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.clipRect.w = clipRect.w;
		textLayout.clipRect.h = clipRect.h;
		
		textLayout.layout();
		
		clipRect.w = textLayout.rectDocument.w;
		clipRect.h = textLayout.rectDocument.h;
	}
	
	public void paint(Graphics g)
	{
		if(visible)
		{
			// Only the position is refreshed at paint; the size stays as the last initialise left
			// it.
			textLayout.clipRect.x0 = clipRect.x0;
			textLayout.clipRect.y0 = clipRect.y0;
			
			textLayout.paint(g);
		}
	}
}
