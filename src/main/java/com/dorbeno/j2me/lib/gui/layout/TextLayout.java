package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Rich text: words in any font, images and controls, flowed in the order they were added and
 * wrapped at the rect's width. A formatText call continues the current line; only '\n' breaks
 * one. layout() works out every item's place relative to the rect's origin, so paint and process
 * follow the rect wherever a parent moves it.
 */
public class TextLayout extends ScreenLayout
{
	/**
	 * 0x1: centre each line. 0x200: align lines right. 0x2: centre the document vertically.
	 * 0x80: the rect takes the document's size and nothing wraps. 0x100: nothing wraps and the
	 * text is not clipped to the rect, so a layout with an empty rect shows one whole line.
	 * Otherwise words wrap at the rect's width, when that is above 0.
	 */
	public int iLayoutFlags = 0;
	
	/**
	 * Least height of a line that holds anything; 0 for none.
	 */
	public int iLineHeight = 0;
	
	/**
	 * w and h: the laid-out document's size. y0: where its first line starts in the rect, which
	 * is above 0 only when it is centred vertically.
	 */
	public ClipRect rectDocument = new ClipRect(0, 0, 0, 0);
	
	/**
	 * Scroll offset in 16.16, added to every item's y. TextScrollLayout clamps it.
	 */
	int fpScroll = 0;
	
	static final int eWord = 0;
	static final int eSpace = 1;
	static final int eNewLine = 2;
	static final int eImage = 3;
	static final int eControl = 4;
	
	/**
	 * One word, run of spaces, line break, image or control, with its place from the last layout.
	 */
	static class Item
	{
		int type;
		BitmapFont font;
		String text;
		int scale;
		ImageSequence imgSeq;
		int frame;
		GuiContainer control;
		int line;
		int x, y, w, h;
		
		void measure()
		{
			if(type == eImage)
			{
				w = (imgSeq != null) ? imgSeq.getRectWidth(frame) : 0;
				h = (imgSeq != null) ? imgSeq.getRectHeight(frame) : 0;
			}
			else if(type == eControl)
			{
				w = control.clipRect.w;
				h = control.clipRect.h;
			}
			else
			{
				w = (type == eNewLine) ? 0 : (int)(((long)font.getTextWidth(text) * scale) >> 16);
				h = (int)(((long)font.getFontHeight() * scale) >> 16);
			}
		}
	}
	
	Vector items = new Vector();
	private int[] imageClip = new int[4];
	
	public TextLayout()
	{
	}
	
	/**
	 * Removes every item, the controls with them, and resets the scroll.
	 */
	public void clearText()
	{
		items.removeAllElements();
		controlList.removeAllElements();
		fpScroll = 0;
	}
	
	public void formatText(BitmapFont font, String text)
	{
		formatText(font, text, 65536);
	}
	
	/**
	 * Splits text into words, runs of spaces and line breaks. A run of spaces keeps its whole
	 * width, so spaces can hold controls apart, but it is dropped where a line wraps.
	 */
	public void formatText(BitmapFont font, String text, int fpScale)
	{
		int n = text.length();
		int i = 0;
		while(i < n)
		{
			char c = text.charAt(i);
			int j = i + 1;
			Item item = new Item();
			if(c == '\n')
				item.type = eNewLine;
			else if(c == ' ')
			{
				item.type = eSpace;
				while(j < n && text.charAt(j) == ' ') j++;
			}
			else
			{
				item.type = eWord;
				while(j < n && text.charAt(j) != ' ' && text.charAt(j) != '\n') j++;
			}
			item.font = font;
			item.text = text.substring(i, j);
			item.scale = fpScale;
			items.addElement(item);
			i = j;
		}
	}
	
	public void addImage(ImageSequence imgSeq, int frame)
	{
		Item item = new Item();
		item.type = eImage;
		item.imgSeq = imgSeq;
		item.frame = frame;
		items.addElement(item);
	}
	
	/**
	 * The control flows inline like a word, and is also in controlList so that its execute
	 * reaches this layout's handler.
	 */
	public void addControl(GuiContainer control)
	{
		super.addControl(control);
		Item item = new Item();
		item.type = eControl;
		item.control = control;
		items.addElement(item);
	}
	
	public void rescaleText(int fpScale)
	{
		for(int i = 0; i < items.size(); i++)
		{
			Item item = (Item)items.elementAt(i);
			if(item.font != null)
				item.scale = fpScale;
		}
		layout();
	}
	
	/**
	 * Moves the document by fpDy (16.16, negative is up). Returns false once the document's end
	 * has come up to the bottom of the rect, when there is nothing more to scroll into view.
	 */
	public boolean scroll(int fpDy)
	{
		fpScroll += fpDy;
		return rectDocument.y0 + (fpScroll >> 16) + rectDocument.h > clipRect.h;
	}
	
	/**
	 * Only a layout that sizes itself to its content has a size of its own.
	 */
	public void initialise()
	{
		if((iLayoutFlags & 0x80) != 0)
			layout();
	}
	
	/**
	 * Lays out again in the rect the screen has now: loading screens are filled before they are
	 * pushed and only get their size as they open.
	 */
	public void open()
	{
		super.open();
		fpScroll = 0;
		layout();
	}
	
	/**
	 * Lines are as high as their highest item, and every item is centred vertically in its line.
	 * Example: width 100 and three 40-wide items give lines of 80 and 40.
	 */
	public void layout()
	{
		boolean wrap = clipRect.w > 0 && (iLayoutFlags & 0x180) == 0;
		int n = items.size();
		int[] lineW = new int[n + 1];
		int[] lineH = new int[n + 1];
		int line = 0;
		int x = 0;
		boolean wrapped = false;
		
		for(int i = 0; i < n; i++)
		{
			Item item = (Item)items.elementAt(i);
			item.measure();
			if(wrap && item.type != eNewLine && x > 0 && x + item.w > clipRect.w)
			{
				line++;
				x = 0;
				wrapped = true;
			}
			// Spaces at the start of a wrapped line are dropped; after a '\n' they indent.
			if(item.type == eSpace && x == 0 && wrapped)
				item.w = 0;
			
			item.line = line;
			item.x = x;
			x += item.w;
			if(item.type != eSpace && x > lineW[line])
				lineW[line] = x;
			if(item.h > lineH[line])
				lineH[line] = item.h;
			
			if(item.type == eNewLine)
			{
				line++;
				x = 0;
				wrapped = false;
			}
		}
		
		int docW = 0;
		int docH = 0;
		for(int l = 0; l <= line; l++)
		{
			if(lineH[l] > 0 && lineH[l] < iLineHeight)
				lineH[l] = iLineHeight;
			if(lineW[l] > docW)
				docW = lineW[l];
			docH += lineH[l];
		}
		
		if((iLayoutFlags & 0x80) != 0)
		{
			clipRect.w = (short)docW;
			clipRect.h = (short)docH;
		}
		
		// Lines align within the rect, or within the document when it is the wider.
		int layoutW = (clipRect.w > docW) ? clipRect.w : docW;
		int top = 0;
		if((iLayoutFlags & 2) != 0 && clipRect.h > docH)
			top = (clipRect.h - docH) / 2;
		
		int[] lineY = new int[line + 1];
		int y = top;
		for(int l = 0; l <= line; l++)
		{
			lineY[l] = y;
			y += lineH[l];
		}
		
		for(int i = 0; i < n; i++)
		{
			Item item = (Item)items.elementAt(i);
			int l = item.line;
			if((iLayoutFlags & 1) != 0)
				item.x += (layoutW - lineW[l]) / 2;
			else if((iLayoutFlags & 0x200) != 0)
				item.x += layoutW - lineW[l];
			item.y = lineY[l] + (lineH[l] - item.h) / 2;
		}
		
		rectDocument.x0 = 0;
		rectDocument.y0 = (short)top;
		rectDocument.w = (short)docW;
		rectDocument.h = (short)docH;
	}
	
	/**
	 * Puts an inline control at its place for the rect's current origin and scroll.
	 */
	private void placeControl(Item item)
	{
		item.control.clipRect.x0 = (short)(clipRect.x0 + item.x);
		item.control.clipRect.y0 = (short)(clipRect.y0 + item.y + (fpScroll >> 16));
	}
	
	/**
	 * Text is clipped to the rect through BaseScreen.visibleRect, and items wholly outside it
	 * are skipped.
	 */
	public void paint(Graphics g)
	{
		boolean clip = (iLayoutFlags & 0x100) == 0;
		if(clip)
			BaseScreen.pushVisibleRect(clipRect);
		ClipRect visible = BaseScreen.visibleRect;
		
		for(int i = 0; i < items.size(); i++)
		{
			Item item = (Item)items.elementAt(i);
			if(item.type == eControl)
			{
				placeControl(item);
				item.control.paint(g);
				continue;
			}
			if(item.type != eWord && item.type != eImage)
				continue;
			
			int x = clipRect.x0 + item.x;
			int y = clipRect.y0 + item.y + (fpScroll >> 16);
			if(clip && (x >= visible.x0 + visible.w || x + item.w <= visible.x0 || y >= visible.y0 + visible.h || y + item.h <= visible.y0))
				continue;
			
			if(item.type == eWord)
				item.font.drawTextWithScale(g, item.text, x, y, visible, item.scale);
			else if(item.imgSeq != null)
			{
				if(!clip || (x >= visible.x0 && y >= visible.y0 && x + item.w <= visible.x0 + visible.w && y + item.h <= visible.y0 + visible.h))
					item.imgSeq.drawImage(g, item.frame, x, y);
				else
				{
					imageClip[0] = visible.x0;
					imageClip[1] = visible.y0;
					imageClip[2] = visible.w;
					imageClip[3] = visible.h;
					item.imgSeq.drawImageClipped(g, item.frame, x, y, imageClip);
				}
			}
		}
		
		if(clip)
			BaseScreen.popVisibleRect();
	}
	
	/**
	 * Only the inline controls are processed, each at its place, so pointer hit tests match
	 * where it was drawn.
	 */
	public void process()
	{
		for(int i = 0; i < items.size(); i++)
		{
			Item item = (Item)items.elementAt(i);
			if(item.type == eControl)
			{
				placeControl(item);
				item.control.process();
			}
		}
	}
}
