package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen or part of one: a list of controls in screen coordinates and the handler their
 * execute reports to. ScreenStack opens a screen as it becomes current and closes it as another
 * covers or replaces it. Nested layouts in controlList are opened, closed and laid out with it.
 */
public class ScreenLayout extends GuiContainer
{
	/**
	 * ScreenStack sets itself here when a screen without a handler is pushed.
	 */
	public ControlHandler controlHandler = null;
	
	/**
	 * Elements are GuiContainers; MenuLayout requires GuiControls.
	 */
	public Vector controlList = new Vector();
	
	public ScreenLayout()
	{
	}
	
	/**
	 * The control is initialised here, so its size is known to the next layout.
	 */
	public void addControl(GuiContainer control)
	{
		control.parentLayout = this;
		control.initialise();
		controlList.addElement(control);
	}
	
	/**
	 * Controls are initialised again, because their images may have been swapped since they were
	 * added. MenuLayout lays out right after this and reads their sizes.
	 */
	public void open()
	{
		for(int i = 0; i < controlList.size(); i++)
		{
			GuiContainer control = (GuiContainer)controlList.elementAt(i);
			if(control instanceof ScreenLayout)
				((ScreenLayout)control).open();
			else
				control.initialise();
		}
	}
	
	public void close()
	{
		for(int i = 0; i < controlList.size(); i++)
		{
			GuiContainer control = (GuiContainer)controlList.elementAt(i);
			if(control instanceof ScreenLayout)
				((ScreenLayout)control).close();
		}
	}
	
	/**
	 * Subclasses set their own rect and the rects of their controls, then call this so nested
	 * layouts lay out in the new space.
	 */
	public void layout()
	{
		for(int i = 0; i < controlList.size(); i++)
		{
			GuiContainer control = (GuiContainer)controlList.elementAt(i);
			if(control instanceof ScreenLayout)
				((ScreenLayout)control).layout();
		}
	}
	
	/**
	 * Controls paint in the order they were added, so later ones draw over earlier ones.
	 */
	public void paint(Graphics g)
	{
		for(int i = 0; i < controlList.size(); i++)
			((GuiContainer)controlList.elementAt(i)).paint(g);
	}
	
	public void process()
	{
		for(int i = 0; i < controlList.size(); i++)
			((GuiContainer)controlList.elementAt(i)).process();
	}
	
	public boolean keysDown(int mask)
	{
		return BaseScreen.keysDown(mask);
	}
	
	public boolean keysPressed(int mask)
	{
		return BaseScreen.keysPressed(mask);
	}
}
