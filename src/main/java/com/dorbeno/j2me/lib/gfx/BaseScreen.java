package com.dorbeno.j2me.lib.gfx;

import com.dorbeno.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The screen being shown, the display size and the input state.
 *
 * Input arrives from the view on the UI thread through pointerPressed/Dragged/Released and
 * keyPressed/Released, and waits in a queue. beginInputProcessing takes it in for the frame, and
 * keysDown/keysPressed/keysReleased then answer for that frame. Key masks: pointer slot i is bit
 * 1 << i (slots 0 and 1), KEY_MENU and KEY_BACK are the Android keys, and cAnyPointer is held
 * while any pointer is. A bit that goes down and up before a frame takes it in is pressed (and
 * held) in that frame and released in the next, so code that asks "pressed, else held, else
 * released" sees the whole tap. Pointer positions stay after release.
 */
public abstract class BaseScreen
{
	public static final int	KEY_MENU	= 0x8000;
	public static final int	KEY_BACK	= 0x10000;

	private static final int	cAnyPointer	= 0x800;

	public static int displayWidth, displayHeight;

	/**
	 * displayHeight over the default height, 16.16.
	 */
	public static int fp_sy = 0x10000;

	public static int[] pointerX = new int[2];
	public static int[] pointerY = new int[2];

	/**
	 * The part of the screen text may show in; see pushVisibleRect.
	 */
	public static ClipRect visibleRect = new ClipRect(0, 0, 0, 0);

	private static final Vector<ClipRect> visibleRectStack = new Vector<ClipRect>();

	private static BaseScreen current = null;

	// Per event: kind (1 down, 0 up, -1 move), mask, pointer slot or -1, x, y.
	private static final Vector<int[]> events = new Vector<int[]>();
	// What is held as the events come in, and as the game sees it this frame.
	private static int heldNow = 0;
	private static int down = 0, pressed = 0, released = 0;

	/**
	 * Paints the screen; called once a frame by forcePaint.
	 */
	public abstract void paintInternal(Graphics g);

	/**
	 * Hook for screen events. The port raises none, so only subclasses call it.
	 */
	public void handleEvent(int eventType)
	{
	}

	/**
	 * Hook for the screen's work of a frame.
	 */
	public void process()
	{
	}

	/**
	 * Sets the display size at once from the real screen, landscape (the width is the longer
	 * side), or to w x h while the screen size is unknown.
	 */
	public static void setDefaultRes(int w, int h)
	{
		int resX = Application.deviceResX, resY = Application.deviceResY;

		if(resX > 0 && resY > 0)
		{
			displayWidth = Math.max(resX, resY);
			displayHeight = Math.min(resX, resY);
		}
		else
		{
			displayWidth = w;
			displayHeight = h;
		}

		fp_sy = (displayHeight << 16) / h;
		visibleRect = new ClipRect(0, 0, displayWidth, displayHeight);
	}

	public static void setCurrent(BaseScreen screen)
	{
		current = screen;
	}

	/**
	 * Paints the current screen into a new Graphics and hands the frame to the renderer.
	 */
	public static void forcePaint()
	{
		Graphics g = new Graphics();

		ImageSequence.clipSet = false;
		if(current != null)
			current.paintInternal(g);
		g.endFrame();
	}

	/**
	 * Narrows visibleRect to its overlap with r, until the matching popVisibleRect.
	 */
	public static void pushVisibleRect(ClipRect r)
	{
		ClipRect old = visibleRect;
		int x0 = Math.max(r.x0, old.x0), y0 = Math.max(r.y0, old.y0);
		int x1 = Math.min(r.x0 + r.w, old.x0 + old.w), y1 = Math.min(r.y0 + r.h, old.y0 + old.h);

		visibleRectStack.addElement(old);
		visibleRect = new ClipRect(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
	}

	public static void popVisibleRect()
	{
		visibleRect = visibleRectStack.lastElement();
		visibleRectStack.removeElementAt(visibleRectStack.size() - 1);
	}

	public static boolean keysDown(int mask)
	{
		return (down & mask) != 0;
	}

	public static boolean keysPressed(int mask)
	{
		return (pressed & mask) != 0;
	}

	public static boolean keysReleased(int mask)
	{
		return (released & mask) != 0;
	}

	/**
	 * Forgets all input, the waiting events and what is held included.
	 */
	public static synchronized void resetKeys()
	{
		events.removeAllElements();
		heldNow = down = pressed = released = 0;
	}

	/**
	 * Takes in the waiting events, in order, up to the first that would undo a change of this frame
	 * (a bit going up that went down, or down that went up); that one and the rest wait for the
	 * next frame.
	 */
	public static synchronized void beginInputProcessing()
	{
		pressed = released = 0;

		while(!events.isEmpty())
		{
			int[] e = events.firstElement();

			if((e[0] == 1 && (released & e[1]) != 0) || (e[0] == 0 && (pressed & e[1]) != 0))
				break;

			events.removeElementAt(0);
			if(e[2] >= 0)
			{
				pointerX[e[2]] = e[3];
				pointerY[e[2]] = e[4];
			}
			if(e[0] == 1)
			{
				down |= e[1];
				pressed |= e[1];
			}
			else if(e[0] == 0)
			{
				down &= ~e[1];
				released |= e[1];
			}
		}

		down = ((down & ((1 << pointerX.length) - 1)) != 0) ? (down | cAnyPointer) : (down & ~cAnyPointer);
	}

	/**
	 * Ends the frame's input: pressed and released are over.
	 */
	public static synchronized void endInputProcessing()
	{
		pressed = released = 0;
	}

	public static synchronized void pointerPressed(int slot, int x, int y)
	{
		if(slot >= 0 && slot < pointerX.length)
			addEvent(1, 1 << slot, slot, x, y);
	}

	public static synchronized void pointerDragged(int slot, int x, int y)
	{
		if(slot >= 0 && slot < pointerX.length)
		{
			int[] last = events.isEmpty() ? null : events.lastElement();

			// Moves in a row of one pointer only keep the last position.
			if(last != null && last[0] == -1 && last[2] == slot)
			{
				last[3] = x;
				last[4] = y;
			}
			else
				events.addElement(new int[] { -1, 0, slot, x, y });
		}
	}

	public static synchronized void pointerReleased(int slot, int x, int y)
	{
		if(slot >= 0 && slot < pointerX.length)
			addEvent(0, 1 << slot, slot, x, y);
	}

	public static synchronized void keyPressed(int mask)
	{
		addEvent(1, mask, -1, 0, 0);
	}

	public static synchronized void keyReleased(int mask)
	{
		addEvent(0, mask, -1, 0, 0);
	}

	/**
	 * Queues a change of what is held; a press of what is held (a key repeat) or a release of what
	 * is not held changes nothing.
	 */
	private static void addEvent(int kind, int mask, int slot, int x, int y)
	{
		if((kind == 1) == ((heldNow & mask) != 0))
			return;

		heldNow = (kind == 1) ? (heldNow | mask) : (heldNow & ~mask);
		events.addElement(new int[] { kind, mask, slot, x, y });
	}
}
