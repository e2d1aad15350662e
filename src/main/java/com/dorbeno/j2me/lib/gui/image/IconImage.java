package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

/**
 * One frame of an image sequence, drawn from the rect's top-left corner. An optional overlay is
 * painted centred over it.
 */
public class IconImage extends GuiContainer
{
	public ImageSequence imgSeq;
	public int image;
	public GuiContainer overlay = null;
	
	public IconImage(ImageSequence _imgSeq, int _image)
	{
		imgSeq = _imgSeq;
		image = _image;
		// Sized at once: an icon that is never put in a layout, such as SliderControl's knob, is
		// hit-tested with this rect.
		setSize();
	}
	
	/**
	 * GuiControl sets image to 1 while a plain IconImage is pressed. A sequence with one frame
	 * shows frame 0 instead.
	 */
	private int frame()
	{
		return (image < imgSeq.numFrames) ? image : 0;
	}
	
	/**
	 * The size of the frame's rect, which is known while the set's images are unloaded.
	 */
	private void setSize()
	{
		if(imgSeq != null)
		{
			clipRect.w = (short)imgSeq.getRectWidth(frame());
			clipRect.h = (short)imgSeq.getRectHeight(frame());
		}
	}
	
	public void initialise()
	{
		setSize();
		if(overlay != null)
			overlay.initialise();
	}
	
	public void paint(Graphics g)
	{
		if(imgSeq != null)
			imgSeq.drawImage(g, frame(), clipRect.x0, clipRect.y0);
		
		if(overlay != null)
		{
			overlay.clipRect.x0 = (short)(clipRect.x0 + (clipRect.w - overlay.clipRect.w) / 2);
			overlay.clipRect.y0 = (short)(clipRect.y0 + (clipRect.h - overlay.clipRect.h) / 2);
			overlay.paint(g);
		}
	}
	
	public void process()
	{
		if(overlay != null)
			overlay.process();
	}
}
