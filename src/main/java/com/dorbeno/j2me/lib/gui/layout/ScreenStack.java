package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * A stack of screens, the top one current, with at most one dialog over it.
 *
 * Screen states: 0 the current screen is coming in, 1 idle, 2 going out before a push or
 * replace, 3 going out before a pop. A push or pop with a transition enters 2 or 3, and when that
 * state's time is over the screens change and state 0 follows, then 1. setScreenState returns how
 * long (ms) a state lasts; here every state lasts 0 ms, so each step takes one process call. A
 * push or pop asked for while the stack is already going out is ignored.
 *
 * As a screen goes it is closed; as one becomes current it is on the stack, then onScreenOpen and
 * its open run. A screen with no control handler gets this stack as its handler.
 */
public abstract class ScreenStack extends BaseScreen implements ControlHandler
{
	/**
	 * The screen about to become current, set before the outgoing one is closed.
	 */
	public static ScreenLayout nextScreen = null;
	
	/**
	 * Drawn over the current screen; FrontEnd gives it all input while it is up.
	 */
	public static ScreenLayout currentDialog = null;
	
	public ScreenLayout currentContainer = null;
	public int screenState = 1;
	
	/**
	 * The on-screen back button. The subclass gives it an image and a place.
	 */
	public GuiControl ctrlRightSoftKey = new GuiControl(true);
	
	public j2meImage backgroundImage = null;
	public int colBackground = 0xFF000000;
	
	private Vector screens = new Vector();
	private ScreenLayout pendingScreen = null;
	private boolean pendingReplace = false;
	private int stateTime = 0;
	private int stateDuration = 0;
	
	public void setBackgroundColour(int argb)
	{
		colBackground = argb;
	}
	
	/**
	 * Called as each screen becomes current, after it is on the stack and before its open().
	 */
	public void onScreenOpen(ScreenLayout container)
	{
	}
	
	public int setScreenState(int newState)
	{
		screenState = newState;
		return 0;
	}
	
	/**
	 * setScreenState may itself push a screen (FrontEnd does on reaching 1); the state that push
	 * entered then keeps its own duration.
	 */
	private void enterState(int newState)
	{
		int duration = setScreenState(newState);
		if(screenState == newState)
		{
			stateDuration = duration;
			stateTime = 0;
		}
	}
	
	/**
	 * Closes and forgets every screen, then brings in first.
	 */
	public void open(ScreenLayout first)
	{
		nextScreen = first;
		if(currentContainer != null)
			currentContainer.close();
		screens.removeAllElements();
		pendingScreen = null;
		screens.addElement(first);
		show(first);
		enterState(0);
	}
	
	public void pushScreen(ScreenLayout container, boolean transition)
	{
		change(container, false, transition);
	}
	
	public void replaceScreen(ScreenLayout container, boolean transition)
	{
		change(container, true, transition);
	}
	
	/**
	 * Does nothing when no screen lies below the current one.
	 */
	public void popScreen(boolean transition)
	{
		if(screens.size() < 2)
			return;
		change(null, false, transition);
	}
	
	/**
	 * Takes the screen just below the current one off the stack, at once. It was closed when it
	 * was covered.
	 */
	public void popPreviousScreen()
	{
		if(screens.size() >= 2)
			screens.removeElementAt(screens.size() - 2);
	}
	
	/**
	 * A single slot: a new dialog replaces the one showing.
	 */
	public void pushDialog(ScreenLayout dialog)
	{
		if(currentDialog != null && currentDialog != dialog)
			currentDialog.close();
		currentDialog = dialog;
		if(dialog.controlHandler == null)
			dialog.controlHandler = this;
		dialog.open();
	}
	
	public void popDialog()
	{
		if(currentDialog != null)
			currentDialog.close();
		currentDialog = null;
	}
	
	/**
	 * container null means a pop.
	 */
	private void change(ScreenLayout container, boolean replace, boolean transition)
	{
		if(transition)
		{
			if(screenState == 2 || screenState == 3)
				return;
			pendingScreen = container;
			pendingReplace = replace;
			enterState((container == null) ? 3 : 2);
		}
		else
		{
			pendingScreen = null;
			swap(container, replace);
			enterState(1);
		}
	}
	
	private void swap(ScreenLayout container, boolean replace)
	{
		if(container == null)
		{
			if(screens.size() < 2)
				return;
			nextScreen = (ScreenLayout)screens.elementAt(screens.size() - 2);
		}
		else
			nextScreen = container;
		
		if(currentContainer != null)
			currentContainer.close();
		if((container == null || replace) && screens.size() > 0)
			screens.removeElementAt(screens.size() - 1);
		if(container != null)
			screens.addElement(container);
		show(nextScreen);
	}
	
	private void show(ScreenLayout container)
	{
		currentContainer = container;
		if(container.controlHandler == null)
			container.controlHandler = this;
		onScreenOpen(container);
		container.open();
	}
	
	/**
	 * Runs the screen states on the frame time. The screens themselves are processed by the
	 * subclass. The phone's BACK key does what a tap on the back button does, while that button
	 * shows and no dialog is up.
	 */
	public void process()
	{
		if(BaseScreen.keysPressed(KEY_BACK) && !ctrlRightSoftKey.hidden && currentDialog == null)
			ctrlRightSoftKey.execute();
		
		if(screenState == 1)
			return;
		stateTime += Application.lastFrameTime;
		if(stateTime < stateDuration)
			return;
		
		if(screenState == 0)
			enterState(1);
		else
		{
			ScreenLayout container = pendingScreen;
			pendingScreen = null;
			swap(container, pendingReplace);
			enterState(0);
		}
	}
	
	/**
	 * The background image stretched over the display, or else the background colour, then the
	 * current screen, then the dialog over it.
	 */
	public void paintInternal(Graphics g)
	{
		if(backgroundImage != null)
			g.drawRegionStretched(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 0, 0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight, 0);
		else
		{
			g.setColor(colBackground);
			g.fillRect(0, 0, BaseScreen.displayWidth, BaseScreen.displayHeight);
		}
		if(currentContainer != null)
			currentContainer.paint(g);
		if(currentDialog != null)
			currentDialog.paint(g);
	}
}
