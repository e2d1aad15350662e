/*
 * Single-line bitmap-font text whose size is measured by the font whenever setText runs.
 * associateTextWithImage swaps one substring for blanks and draws a scaled, animated ImageSequence
 * centred on that gap. dissociateTextWithImage puts the substring back, and paint draws the text
 * and then the image.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.BitmapFont;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

public class TextImage extends GuiContainer
{
	public String text;
	public String specialText = "";
	public int specialTextIndex = -1;
	public ImageSequence image = null;
	
	public String preText = "";
	public String postText = "";
	
	public boolean visible = true;
	
	/**
	 * Frame duration in the 16.16 units of fp_deltatime: 8192 is one eighth.
	 */
	int cImageFrameDuration = 8192;
	int image_time = 0;
	int image_frame = 0;

	private BitmapFont font;
	public int scale;
	
	public TextImage(BitmapFont _font, String _text)
	{
		font = _font;
		setText(_text);
		// 65536 is a scale of 1.0 in 16.16 fixed point.
		this.scale = 65536;
	}
	
	public TextImage(BitmapFont _font, String _text, int _scale)
	{
		font = _font;
		this.scale = _scale;
		setText(_text);
	}
	
	public void associateTextWithImage(String specialText, ImageSequence img)
	{
		this.specialText = specialText;
		// The substring must occur in text; if indexOf returns -1, the substring call below
		// throws.
		this.specialTextIndex = this.text.indexOf(specialText);
		this.image = img;
		
		String blanks = "";
		for(int i = 0; i < specialText.length(); i++)
			blanks = blanks + " ";
		
		this.preText = this.text.substring(0, this.specialTextIndex);
		this.postText = this.text.substring(this.specialTextIndex + this.specialText.length());
		
		// The substring is replaced by about 1.5 times as many blanks, rounded down: a
		// two-character word becomes three spaces.
		this.text = this.preText + blanks + blanks.substring(0, blanks.length()/2) + this.postText;
	}
	
	public void dissociateTextWithImage()
	{
		// The blanks give way to the substring again.
		if(this.image != null)
			setText(this.preText + this.specialText + this.postText);
		this.specialText = "";
		this.specialTextIndex = -1;
		this.image = null;
		
		this.preText = "";
		this.postText = "";
	}
	
	public void initialise()
	{
		if(font != null)
		{
			// Sized from the unscaled font measurement; scale is not applied here.
			clipRect.w = (short)(font.getTextWidth(text));
			clipRect.h = (short)(font.getFontHeight());
		}
	}
	
	public void setText(String _text)
	{
		// Fonts marked uppercaseOnly get the text converted before it is measured.
		if(font.uppercaseOnly)
			text = BitmapFont.slgToUpperCase(_text);
		else
			text = _text;
		
		initialise();
	}
	
	public void drawImage(Graphics g)
	{
		// Frames advance only while the image is drawn, and at most one frame per paint.
		image_time += GameApp.fp_deltatime;
		if(image_time > cImageFrameDuration)
		{
			image_time -= cImageFrameDuration;
			image_frame++;

			while(image_frame < 0) image_frame += image.numFrames;
			
			while(image_frame > image.numFrames - 1) image_frame -= image.numFrames;
		}
		// Widths are measured on the original preText and specialText, not on the blanks, so the
		// image centres on where the word would sit.
		int preTextWidth = (font.getTextWidth(this.preText));
		int specialTextWidth = (font.getTextWidth(this.specialText));
		int specialTextHeight = font.getFontHeight();

		// The image is scaled to two-thirds of the word's width and converted to 16.16. Example:
		// word 30 px and image 40 px give 20/40 = 0.5, which is 0x8000.
		float scaleX = (float)((specialTextWidth * 2) / 3) / (float)image.getRectWidth(image_frame);

		image.drawImageScaled(g, image_frame, clipRect.x0 + preTextWidth + (specialTextWidth / 2), clipRect.y0 + (specialTextHeight / 2), (((int)(scaleX)) << 16) | ((int)((scaleX - ((int)scaleX)) * 65536)), 0);
	}
	
	public void paint(Graphics g)
	{
		if(visible)
		{
			// A clip left by ImageSequence is replaced with one twice the display size before the
			// text is drawn.
			if(ImageSequence.clipSet)
			{
				g.setClip(0, 0, BaseScreen.displayWidth * 2, BaseScreen.displayHeight * 2);
				ImageSequence.clipSet = false;
			}
			
			font.drawTextWithScale(g, text, clipRect.x0, clipRect.y0, BaseScreen.visibleRect, scale);
			if(image != null)
				drawImage(g);
		}
	}
	
	
}
