package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every gui element: a rect and the layout that holds it. Children of a CellLayout keep
 * their rect relative to the layout, and the layout swaps or translates it around paint and
 * process. Controls in a ScreenLayout's controlList keep screen coordinates.
 */
public class GuiContainer
{
	/**
	 * Not final: GuiControl and CellLayout swap in another rect for the duration of a paint.
	 */
	public ClipRect clipRect = new ClipRect(0, 0, 0, 0);
	
	/**
	 * Set by CellLayout.setCell and ScreenLayout.addControl. GuiControl.execute reaches the
	 * control handler through it.
	 */
	public ScreenLayout parentLayout = null;
	
	public GuiContainer()
	{
	}
	
	/**
	 * Works out this element's own size. Here the rect is left as it is.
	 */
	public void initialise()
	{
	}
	
	public void paint(Graphics g)
	{
	}
	
	public void process()
	{
	}
	
	/**
	 * Left and top edges are inside, right and bottom edges are not.
	 */
	public boolean isOver(int x, int y)
	{
		return x >= clipRect.x0 && x < clipRect.x0 + clipRect.w && y >= clipRect.y0 && y < clipRect.y0 + clipRect.h;
	}
}
