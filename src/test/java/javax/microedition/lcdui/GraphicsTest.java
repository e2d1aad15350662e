/*
 * Checks that Graphics records draws as trimmed Sprites. A stretched draw keeps its source
 * rectangle, destination size and blend colour. Clipped draws lose the hidden part from both the
 * destination and the source, scaled by the stretch and flipped when mirrored. A draw wholly
 * outside the clip adds nothing. endFrame publishes the frame, and takeFrame hands it over once.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class GraphicsTest
{
	@Test
	public void stretchedAndClippedDrawsBecomeTrimmedSprites()
	{
		Graphics g = new Graphics();

		g.setBlendColor(0x80FFFFFF);
		g.drawRegionStretched(null, 4, 8, 16, 16, 0, 0, 0, 64, 32, 13);
		g.setClip(10, 10, 20, 20);
		// Drawn twice as large at (0,20): the clip cuts 10 px left, 2 right and 22 below.
		g.drawRegionStretched(null, 0, 0, 16, 16, 0, 0, 20, 32, 32, 0);
		// Mirrored, the 5 px cut on the left comes off the source's right edge.
		g.drawRegion(null, 0, 0, 16, 16, 1, 5, 20, 0);
		// At (40,40) this lies wholly outside the 10..30 clip, which is why the frame holds three
		// items.
		g.drawRegion(null, 0, 0, 16, 16, 0, 40, 40, 0);
		g.endFrame();

		Vector<Object> frame = Graphics.takeFrame();
		assertEquals(3, frame.size());
		assertSprite(frame.get(0), 0, 0, 64, 32, 4, 8, 16, 16);
		// The stretch is 2x, so the 10 px left cut is 5 source px, the 2 px right cut is 1, and
		// the 22 px below is 11, leaving 10x5 of the 16x16 source.
		assertSprite(frame.get(1), 10, 20, 20, 10, 5, 0, 10, 5);
		assertSprite(frame.get(2), 10, 20, 11, 10, 0, 0, 11, 10);
		assertEquals(1, ((Sprite)frame.get(2)).trans);
		assertEquals(0x80FFFFFF, ((Sprite)frame.get(0)).c);
		// The frame was already taken, so a second take returns null.
		assertNull(Graphics.takeFrame());
	}

	private static void assertSprite(Object item, int x, int y, int dw, int dh, int u, int v, int w, int h)
	{
		Sprite s = (Sprite)item;

		assertEquals("x", x, s.x);
		assertEquals("y", y, s.y);
		assertEquals("dw", dw, s.dw);
		assertEquals("dh", dh, s.dh);
		assertEquals("u", u, s.u);
		assertEquals("v", v, s.v);
		assertEquals("w", w, s.w);
		assertEquals("h", h, s.h);
	}
}
