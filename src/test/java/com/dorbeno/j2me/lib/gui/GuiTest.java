/*
 * Checks the GUI layer through small subclasses. It covers ScreenStack's timed push and pop, a
 * dialog over the current screen, TextLayout wrapping, scrolling and painting with a BitmapFont,
 * and a GuiControl's hit test. Screen counts its opens and closes and logs its paints, and Stack
 * logs each screen it opens. setUp resets the static state these tests share.
 */
package com.dorbeno.j2me.lib.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenStack;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.TestApp;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(PhoneRunner.class)
public class GuiTest
{
	/**
	 * Static so that Screen can log to it; it outlives a test, so setUp clears it.
	 */
	static Vector<Object> painted = new Vector<Object>();

	static class Screen extends ScreenLayout
	{
		int opened, closed;
		public void open() { opened++; }
		public void close() { closed++; }
		public void paint(Graphics g) { painted.add(this); }
	}

	/**
	 * States 0, 2 and 3 last 100 ms, as FrontEnd's last 500.
	 */
	static class Stack extends ScreenStack
	{
		Vector<ScreenLayout> opened = new Vector<ScreenLayout>();
		public void onScreenOpen(ScreenLayout s) { opened.add(s); }
		public int setScreenState(int s) { super.setScreenState(s); return (s == 1) ? 0 : 100; }
		public void controlExecuted(ScreenLayout c, GuiControl control) {}
	}

	@Before
	public void setUp()
	{
		Application.strResourcePackage = "com.elvalia.piranha";
		Robolectric.buildActivity(TestApp.class).get();
		BaseScreen.setDefaultRes(480, 320);
		BaseScreen.resetKeys();
		// With timed states lasting 100 and a frame time of 60, the asserts below expect each
		// timed state to end on the second process call.
		Application.lastFrameTime = 60;
		// currentDialog is static on ScreenStack, so a dialog left by another test would sit over
		// these screens.
		ScreenStack.currentDialog = null;
		painted.clear();
	}

	@Test
	public void pushAndPopReturnToTheRightScreenAndOpenIt()
	{
		Stack stack = new Stack();
		Screen menu = new Screen(), options = new Screen();
		stack.open(menu);
		stack.pushScreen(options, true);
		// After one frame the stack is still leaving the menu; the second frame switches to
		// options and closes the menu.
		stack.process();
		assertSame(menu, stack.currentContainer);
		stack.process();
		assertSame(options, stack.currentContainer);
		assertEquals(1, menu.closed);
		// Pushing gives the new screen the stack as its control handler.
		assertSame(stack, options.controlHandler);
		stack.process();
		stack.process();
		assertEquals(1, stack.screenState);

		// Asked for on every frame, as the credits do: the pop still ends and takes one screen.
		for(int i = 0; i < 3; i++)
		{
			stack.popScreen(true);
			stack.process();
		}
		assertSame(menu, stack.currentContainer);
		assertEquals(2, menu.opened);
		assertEquals(1, options.closed);
		// Each open goes through onScreenOpen, so the menu appears twice.
		assertEquals(Arrays.asList(menu, options, menu), stack.opened);
	}

	@Test
	public void dialogSitsOverItsScreenAndPopsBack()
	{
		Stack stack = new Stack();
		Screen menu = new Screen(), dialog = new Screen();
		stack.open(menu);
		stack.pushDialog(dialog);
		// A dialog opens at once, with no transition, and leaves the current screen in place.
		assertSame(dialog, ScreenStack.currentDialog);
		assertSame(menu, stack.currentContainer);
		assertEquals(1, dialog.opened);

		stack.paintInternal(new Graphics());
		// The screen is painted first and the dialog over it.
		assertEquals(Arrays.asList(menu, dialog), painted);

		stack.popDialog();
		assertNull(ScreenStack.currentDialog);
		assertEquals(1, dialog.closed);
		assertSame(menu, stack.currentContainer);
		// Popping closes only the dialog; the menu is not closed.
		assertEquals(0, menu.closed);
	}

	@Test
	public void textWrapsAtTheWidthAndScrollEnds()
	{
		// Every glyph is 10 wide and 20 high; draws are recorded as frame, x, y.
		final Vector<int[]> drawn = new Vector<int[]>();
		// Its 94 frames run from '!' (33) to '~' (126), so a glyph's frame is its character code
		// less 33.
		final ImageSequence glyphs = new ImageSequence()
		{
			{ numFrames = 94; }
			public int getRectWidth(int f) { return 10; }
			public int getRectHeight(int f) { return 20; }
			public void drawImage(Graphics g, int f, int x, int y) { drawn.add(new int[] { f, x, y }); }
		};
		ImageSet set = new ImageSet("/none.is", false)
		{
			public ImageSequence getImageSequence(String name) { return glyphs; }
		};
		BitmapFont font = new BitmapFont(set, "font");

		TextLayout text = new TextLayout();
		text.clipRect = new ClipRect(0, 100, 100, 20);
		text.formatText(font, "AAAA BBBB CCCC");
		text.layout();
		// "AAAA BBBB" is 90 wide, and the space after it fills the line, so "CCCC" goes below.
		assertEquals(90, text.rectDocument.w);
		assertEquals(40, text.rectDocument.h);

		// The view is 20 high against a 40-high document, and each step is 10 in 16.16 fixed
		// point; the second step reaches the end, so it returns false.
		assertTrue(text.scroll(-10 << 16));
		assertFalse(text.scroll(-10 << 16));

		// Scrolled up a line: only "CCCC" is in view, from the left edge at the top.
		text.paint(new Graphics());
		assertEquals(4, drawn.size());
		// The first C is drawn at the view's top-left, and the fourth is drawn at x 30, after
		// three 10-wide glyphs.
		assertEquals('C' - 33, drawn.get(0)[0]);
		assertEquals(0, drawn.get(0)[1]);
		assertEquals(100, drawn.get(0)[2]);
		assertEquals(30, drawn.get(3)[1]);
	}

	@Test
	public void controlFiresOnReleaseInsideItsRectOnly()
	{
		final Vector<GuiControl> fired = new Vector<GuiControl>();
		ScreenLayout layout = new ScreenLayout();
		layout.controlHandler = new ControlHandler()
		{
			public void controlExecuted(ScreenLayout container, GuiControl control) { fired.add(control); }
			public void pushScreen(ScreenLayout container, boolean transition) {}
		};
		GuiControl button = new GuiControl(true);
		layout.addControl(button);
		// A hit is nearer the centre (120,110) than half the size plus the border of 8: x 93..147,
		// y 93..127.
		button.clipRect = new ClipRect(100, 100, 40, 20);

		// Released at the press point (145, 125), inside the border, so the control fires once.
		tap(layout, 145, 125, 145, 125);
		assertEquals(1, fired.size());
		tap(layout, 200, 110, 200, 110);
		// Pressed inside but released at 300, so nothing fires: the release must land in the rect
		// too.
		tap(layout, 120, 110, 300, 110);
		assertEquals(1, fired.size());
	}

	/**
	 * Press at one point and release at another, over the two frames a tap takes.
	 */
	private void tap(ScreenLayout layout, int x0, int y0, int x1, int y1)
	{
		BaseScreen.pointerPressed(0, x0, y0);
		BaseScreen.pointerReleased(0, x1, y1);
		// Two frames, because a press and a release queued together are reported on separate
		// frames.
		for(int i = 0; i < 2; i++)
		{
			BaseScreen.beginInputProcessing();
			layout.process();
			BaseScreen.endInputProcessing();
		}
	}
}
