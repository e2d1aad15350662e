package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;

import javax.microedition.lcdui.Graphics;

/**
 * A TextLayout in this layout's rect that the player scrolls by dragging pointer 0 up or down.
 * The scroll stops at the document's top and at its end.
 */
public class TextScrollLayout extends ScreenLayout
{
	public TextLayout textLayout = new TextLayout();
	
	boolean screenPressed = false;
	int lastPressedY = 0;
	
	public void open()
	{
		super.open();
		textLayout.open();
		screenPressed = false;
	}
	
	public void layout()
	{
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.clipRect.w = clipRect.w;
		textLayout.clipRect.h = clipRect.h;
		textLayout.layout();
		super.layout();
	}
	
	/**
	 * The rect may be a parent's clipped copy, so the text's rect follows it on each paint.
	 */
	public void paint(Graphics g)
	{
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.clipRect.w = clipRect.w;
		textLayout.clipRect.h = clipRect.h;
		textLayout.paint(g);
		super.paint(g);
	}
	
	/**
	 * A drag that starts inside the rect moves the text with the pointer. Example: a 300 high
	 * document in a 200 high rect scrolls between -100 and 0.
	 */
	public void process()
	{
		if(keysDown(1))
		{
			int y = BaseScreen.pointerY[0];
			if(screenPressed)
			{
				int fpMin = -((textLayout.rectDocument.h - clipRect.h) << 16);
				int fpScroll = textLayout.fpScroll + ((y - lastPressedY) << 16);
				if(fpScroll < fpMin) fpScroll = fpMin;
				if(fpScroll > 0) fpScroll = 0;
				textLayout.scroll(fpScroll - textLayout.fpScroll);
			}
			else
				screenPressed = isOver(BaseScreen.pointerX[0], y);
			lastPressedY = y;
		}
		else
			screenPressed = false;
		
		textLayout.clipRect.x0 = clipRect.x0;
		textLayout.clipRect.y0 = clipRect.y0;
		textLayout.process();
		super.process();
	}
}
