package com.dorbeno.j2me.lib.gui;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;

import java.util.Locale;

import javax.microedition.lcdui.Graphics;

/**
 * Proportional font drawn from one image sequence of glyphs.
 *
 * Glyph order: frame i holds the character (char)(33 + i), so frame 0 is '!', frame 15 is '0',
 * frame 32 is 'A', frame 64 is 'a' and frame 93 is '~' (94 frames for the whole printable ASCII
 * range). The space has no frame. A character with no frame is drawn as its uppercase form when
 * that has one, and is otherwise skipped without advancing. A sequence with no frame for 'a' is
 * an uppercase-only font.
 *
 * Metrics: a glyph frame's rect is the glyph's advance width by the line height H, the same H for
 * every frame; the rect may hold blank padding above and below the letters.
 * - getFontHeight() = H + iOffsetTop + iOffsetBottom, the height of one line of text.
 * - A glyph is drawn with its frame's top-left at (pen x, y + iOffsetTop), y being the top of the
 *   text. Negative offsets therefore trim padding: with -2 and -2 the line is H - 4 high, 2 px of
 *   the frame stick out above it and 2 px below it, and lines set getFontHeight() apart overlap
 *   by that padding.
 * - Each character advances the pen by its rect width + iSpacing (negative iSpacing draws
 *   glyphs closer). The space advances by iSpaceWidth + iSpacing, or, when iSpaceWidth is 0, by
 *   the rect width of '0' + iSpacing.
 * - getTextWidth is the sum of the advances, trailing iSpacing included, of the widest line.
 * - '\n' starts a new line getFontHeight() lower at the starting x.
 * Colour comes from the caller's blend colour; it is never changed here.
 */
public class BitmapFont
{
	public int iSpacing = 0;
	public int iOffsetTop = 0;
	public int iOffsetBottom = 0;
	public int iSpaceWidth = 0;
	public boolean uppercaseOnly = false;
	
	private ImageSequence glyphs;
	private int glyphHeight = 0;
	private int[] clip = new int[4];
	
	public BitmapFont(ImageSet is, String seqName)
	{
		glyphs = is.getImageSequence(seqName);
		for(int i = 0; i < glyphs.numFrames; i++)
			if(glyphs.getRectHeight(i) > glyphHeight)
				glyphHeight = glyphs.getRectHeight(i);
		uppercaseOnly = glyphs.numFrames <= 'a' - 33;
	}
	
	/**
	 * Uppercase that does not depend on the phone's language.
	 */
	public static String slgToUpperCase(String s)
	{
		return s.toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * The frame drawn for c, or -1 when there is none.
	 */
	private int glyphFrame(char c)
	{
		int f = c - 33;
		if(f < 0 || f >= glyphs.numFrames)
		{
			f = Character.toUpperCase(c) - 33;
			if(f < 0 || f >= glyphs.numFrames)
				return -1;
		}
		return f;
	}
	
	private int advance(char c)
	{
		if(c == ' ')
			return ((iSpaceWidth != 0) ? iSpaceWidth : glyphs.getRectWidth('0' - 33)) + iSpacing;
		int f = glyphFrame(c);
		return (f < 0) ? 0 : glyphs.getRectWidth(f) + iSpacing;
	}
	
	public int getFontHeight()
	{
		return glyphHeight + iOffsetTop + iOffsetBottom;
	}
	
	public int getTextWidth(String s)
	{
		int width = 0;
		int line = 0;
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '\n')
				line = 0;
			else
				line += advance(c);
			if(line > width)
				width = line;
		}
		return width;
	}
	
	public void drawText(Graphics g, String s, int x, int y, ClipRect rect)
	{
		drawTextWithScale(g, s, x, y, rect, 65536);
	}
	
	/**
	 * Draws s from the top-left (x,y), every size times fpScale (16.16). Glyphs wholly outside
	 * rect are skipped; at scale 1 the ones across its edge show only their part inside it.
	 */
	public void drawTextWithScale(Graphics g, String s, int x, int y, ClipRect rect, int fpScale)
	{
		int fpPen = 0;
		int top = y + ((iOffsetTop * fpScale) >> 16);
		int h = (glyphHeight * fpScale) >> 16;
		
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '\n')
			{
				fpPen = 0;
				top += (getFontHeight() * fpScale) >> 16;
				continue;
			}
			
			int f = (c == ' ') ? -1 : glyphFrame(c);
			if(f >= 0)
			{
				int gx = x + (fpPen >> 16);
				int w = (glyphs.getRectWidth(f) * fpScale) >> 16;
				if(gx < rect.x0 + rect.w && gx + w > rect.x0 && top < rect.y0 + rect.h && top + h > rect.y0)
				{
					if(fpScale != 65536)
						glyphs.drawImageStretched(g, f, gx, top, 0, w, h);
					else if(gx >= rect.x0 && top >= rect.y0 && gx + w <= rect.x0 + rect.w && top + h <= rect.y0 + rect.h)
						glyphs.drawImage(g, f, gx, top);
					else
					{
						clip[0] = rect.x0;
						clip[1] = rect.y0;
						clip[2] = rect.w;
						clip[3] = rect.h;
						glyphs.drawImageClipped(g, f, gx, top, clip);
					}
				}
			}
			fpPen += advance(c) * fpScale;
		}
	}
}
