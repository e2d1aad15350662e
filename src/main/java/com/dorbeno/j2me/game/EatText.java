package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.BitmapFont;

import javax.microedition.lcdui.Graphics;

/**
 * A floating score or message text. Each paint advances its own clock; it shows in full until
 * cFadeStart, fades out by cFadeEnd, and GameScreen drops it after that. A text that is not fixed
 * was given as a screen position minus the level scroll, so it is drawn at that position plus the
 * current scroll and stays on the spot in the world, rising slowly. A fixed text stays where it is
 * on the screen. Every line is centred on x, and the block of lines on y.
 */
class EatText
{
	public static final int cFadeStart = 65536;		// 1.0 s
	public static final int cFadeEnd = 98304;		// 1.5 s
	static final int cRiseSpeed = 32;				// pixels per second, for texts that are not fixed

	BitmapFont font;
	String[] lines;
	int colour;
	int x, y;
	public boolean fixedPos;
	public int ach;
	public int time = 0;

	public EatText(BitmapFont _font, String text, int argbColour, int _x, int _y, boolean _fixedPos, int _ach)
	{
		font = _font;
		if(font.uppercaseOnly)
			text = BitmapFont.slgToUpperCase(text);
		lines = text.split("\n");
		colour = argbColour;
		x = _x;
		y = _y;
		fixedPos = _fixedPos;
		ach = _ach;
	}

	public void paint(Graphics g)
	{
		time += GameApp.fp_deltatime;

		int alpha = colour >>> 24;
		if(time > cFadeStart)
		{
			alpha = alpha * (cFadeEnd - time) / (cFadeEnd - cFadeStart);
			if(alpha < 0)
				alpha = 0;
		}

		int px = x;
		int py = y;
		if(!fixedPos)
		{
			px += GameScreen.tiledLevel.m_x;
			py += GameScreen.tiledLevel.m_y - ((time * cRiseSpeed) >> 16);
		}

		int h = font.getFontHeight();
		py -= (lines.length * h) / 2;

		g.setBlendColor((alpha << 24) | (colour & 0xFFFFFF));
		for(int i = 0; i < lines.length; i++)
		{
			font.drawText(g, lines[i], px - font.getTextWidth(lines[i]) / 2, py, BaseScreen.visibleRect);
			py += h;
		}
		g.setBlendColor(-1);
	}
}
