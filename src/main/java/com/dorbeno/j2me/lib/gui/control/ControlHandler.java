package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

/**
 * Receives the controls of a ScreenLayout. GuiControl.execute calls controlExecuted on its parent
 * layout's handler, then pushScreen when the control has a menu to open.
 */
public interface ControlHandler
{
	/**
	 * control's rect is relative to container for the duration of the call.
	 */
	public void controlExecuted(ScreenLayout container, GuiControl control);
	
	public void pushScreen(ScreenLayout container, boolean transition);
}
