/*
 * Vertical menu of the GuiControls in controlList; every entry is cast to GuiControl. layout
 * spreads the visible controls down the rectangle with equal gaps and aligns them by iLayoutFlags.
 * up and down move the selection with wrap-around, skipping controls that are disabled or hidden.
 * open clears the selection and lays the menu out again.
 */
package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.control.GuiControl;

public class MenuLayout extends ScreenLayout
{
	/**
	 * -1 means no selection; getSelected needs up or down to have run first.
	 */
	public int iSelected = -1;
	public int iLayoutFlags = 1;

	public GuiControl getSelected()
	{
		return (GuiControl)controlList.elementAt(iSelected);
	}
	
	public void up()
	{
		// Allows twice the list size in tries, so a menu with no selectable item still stops, left
		// on the last item tried.
		int sanity = controlList.size() * 2;
		
		do
		{
			// Wraps at both ends: from -1, up selects the last item and down the first.
			iSelected--;
			while(iSelected < 0) iSelected += controlList.size();
			while(iSelected > controlList.size() - 1) iSelected -= controlList.size();
			GuiControl item = (GuiControl)controlList.elementAt(iSelected); 		
			if(!item.enabled || item.hidden) continue;
			break;
		}
		while(--sanity > 0);
	}
	
	public void down()
	{
		int sanity = controlList.size() * 2;
		
		do
		{
			iSelected++;
			while(iSelected < 0) iSelected += controlList.size();
			while(iSelected > controlList.size() - 1) iSelected -= controlList.size();
			GuiControl item = (GuiControl)controlList.elementAt(iSelected); 		
			if(!item.enabled || item.hidden) continue;
			break;
		} while(--sanity > 0);
	}
	
	private void execute()
	{
		GuiControl item = (GuiControl)controlList.elementAt(iSelected);
		item.execute();
	}
	
	public void open()
	{
		super.open();
		iSelected = -1;
		layout();
	}
		
	public void layout()
	{
		int iControls = controlList.size();
		
		int vertical_size = 0;
		int visible_controls = 0;
		int max_width = 0;
		for(int i = 0; i < iControls; i++)
		{
			GuiControl control = (GuiControl)controlList.elementAt(i);
			if(control.hidden) continue;
			vertical_size += control.clipRect.h;
			if(control.clipRect.w > max_width)
				max_width = control.clipRect.w;
			visible_controls++;
		}

		// The free height is split into one more gap than there are visible controls. Example:
		// h=200 with three 40 px controls gives (200-120)/4=20, so the controls sit at y 20, 80
		// and 140.
		int spacing = ((clipRect.h - vertical_size) / ((visible_controls + 1)));
		vertical_size = spacing;
		for(int i = 0; i < iControls; i++)
		{
			GuiControl control = (GuiControl)controlList.elementAt(i);
			if(control.hidden) continue;
			
			ClipRect itemRect = control.clipRect;
			
			// 0x1: centre horizontally, 0x200: align right
			if((iLayoutFlags & 1) != 0)
				itemRect.x0 = (short)(clipRect.x0 + ((clipRect.w - itemRect.w) / 2));
			else
				if((iLayoutFlags & 0x200) != 0)
					itemRect.x0 = (short)(clipRect.x0 + ((clipRect.w - itemRect.w)));
				else
					itemRect.x0 = clipRect.x0;
				
			itemRect.y0 = (short)(clipRect.y0 + vertical_size);
			
			vertical_size += itemRect.h + spacing;
		}
	}
	
	public void process()
	{
		super.process();
	}
}
