/*
 * A pressable control that wraps one child container (controlImage), takes that child's size in
 * initialise, and paints the child clipped to its own rectangle. process hit-tests pointer key 1
 * against the control's rectangle widened by border. While the key is held it swaps a static icon
 * to its pressed frame, and on release it calls execute. execute tells the parent layout's control
 * handler, and then pushes the sub-screen in menu if one is set.
 */
package com.dorbeno.j2me.lib.gui.control;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public class GuiControl extends GuiContainer
{	
	/**
	 * The one child drawn and advanced for this control; when null, paint draws nothing and
	 * initialise leaves the size unchanged.
	 */
	public GuiContainer controlImage;
	ClipRect oldRect;

	/**
	 * Extra pixels on every side of the rectangle that still count as a hit for the pointer.
	 */
	public int border = 8;
	public boolean autoHighlight = true;
	public boolean hidden = false;
	/**
	 * Checked only in execute. The ScreenLayout constructor sets it true, and the boolean
	 * constructor takes it from its argument.
	 */
	public boolean enabled = false;
	public boolean greyed = false;
	public ScreenLayout menu = null;
	
	public GuiControl(ScreenLayout _menu)
	{
		super();
		menu = _menu;
		this.enabled = true;
	}
	
	public GuiControl(boolean isenabled)
	{
		this.enabled = isenabled;
	}
	
	public void initialise()
	{
		if(controlImage != null)
		{
			controlImage.initialise();
			// Only the size is copied; the control's position is left for its parent layout to
			// set.
			this.clipRect.w = controlImage.clipRect.w;
			this.clipRect.h = controlImage.clipRect.h;
		}
	}
	
	/**
	 * Reused scratch rectangle, so painting does not allocate; the child holds this shared object
	 * only while it paints.
	 */
	ClipRect newRect = new ClipRect(0, 0, 0, 0);
	public void paint(Graphics g)
	{
		if(!hidden)
		{
			if(controlImage != null)
			{
				oldRect = controlImage.clipRect;
			
				// The child's rectangle is relative to the control, so it is offset and then
				// clamped at the control's right and bottom edges. Example: control x0=10, w=40
				// and child x0=5, w=50 gives x0=15 and end min(65, 50)=50, so w=35.
				newRect.x0 = (short)(clipRect.x0 + controlImage.clipRect.x0);
				newRect.y0 = (short)(clipRect.y0 + controlImage.clipRect.y0);

				newRect.w = (short)(((newRect.x0 + controlImage.clipRect.w < clipRect.x0 + clipRect.w) ? (newRect.x0 + controlImage.clipRect.w) : (clipRect.x0 + clipRect.w)) - newRect.x0);
				newRect.h = (short)(((newRect.y0 + controlImage.clipRect.h < clipRect.y0 + clipRect.h) ? (newRect.y0 + controlImage.clipRect.h) : (clipRect.y0 + clipRect.h)) - newRect.y0);
				
				// Swapped in only for the paint call and restored below, so the child's stored
				// relative rectangle is kept.
				controlImage.clipRect = newRect;
				
				if(greyed)
				{
					g.setBlendColor(0x5FFFFFFF);
				}
				controlImage.paint(g);
				if(greyed)
				{
					g.setBlendColor(-1);
				}
				controlImage.clipRect = oldRect;
			}
		}
	}
	
	public void process()
	{
		// Hidden or greyed controls ignore the pointer and do not advance their child.
		if(!hidden && !greyed)
		{
			if(BaseScreen.keysDown(1))
			{
				// Hit test by distance from the centre. Example: w=40 gives rw=20, and with border
				// 8 a press counts when |dx| < 28.
				int rw = clipRect.w / 2;
				int rh = clipRect.h / 2;
				
				int dx = (clipRect.x0 + rw) - BaseScreen.pointerX[0];
				int dy = (clipRect.y0 + rh) - BaseScreen.pointerY[0];
				
				if(dx < 0) dx = -dx;
				if(dx < border + rw)
				{
					if(dy < 0) dy = -dy;
					if(dy < border + rh)
					{
						// Shows frame 1 on a plain IconImage while it is pressed. AnimImage is
						// excluded because it sets its own frame every process call.
						if(controlImage instanceof IconImage)
						{
							if(!(controlImage instanceof AnimImage))
							{
								IconImage icon = (IconImage)controlImage;
								icon.image = 1;
							}
						}
					}
				}
			}
			else
			{
				// While key 1 is up, autoHighlight puts a plain icon back to frame 0.
				if(autoHighlight)
				{
					if(controlImage instanceof IconImage)
					{
						if(!(controlImage instanceof AnimImage))
						{
							IconImage icon = (IconImage)controlImage;
							icon.image = 0;
						}
					}
				}
			}
			
			// A release uses the same widened hit test as a press and fires execute.
			if(BaseScreen.keysReleased(1))
			{
				int rw = clipRect.w / 2;
				int rh = clipRect.h / 2;
				
				int dx = (clipRect.x0 + rw) - BaseScreen.pointerX[0];
				int dy = (clipRect.y0 + rh) - BaseScreen.pointerY[0];
				
				if(dx < 0) dx = -dx;
				if(dx < border + rw)
				{
					if(dy < 0) dy = -dy;
					if(dy < border + rh)
					{
						this.execute();
					}
				}
			}
			
			if(controlImage != null)
			{
				controlImage.process();
			}
		}
	}
	
	public void execute()
	{
		if(enabled)
		{
			// During process a parent such as CellLayout has moved this rectangle into screen
			// coordinates. It is made parent-relative for the handler call and then moved back.
			clipRect.untranslate(parentLayout.clipRect);
			parentLayout.controlHandler.controlExecuted(parentLayout, this);
			clipRect.translate(parentLayout.clipRect);
			

			if(menu != null)
			{
				// Runs only after the handler has been told, and only for enabled controls.
				parentLayout.controlHandler.pushScreen(menu, true);
			}
		}
	}
}
