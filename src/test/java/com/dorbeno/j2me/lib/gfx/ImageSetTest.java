/*
 * Checks ImageSet against the platform's resources and against a set read from text. It covers
 * lookup of sequences by exact name, the sizes of a frame, and drawing a frame's opaque part from
 * its page image only while images are loaded. setUp points resources at the game's package and
 * builds TestApp before each test.
 */
package com.dorbeno.j2me.lib.gfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.TestApp;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(PhoneRunner.class)
public class ImageSetTest
{
	@Before
	public void setUp()
	{
		Application.strResourcePackage = "com.elvalia.piranha";
		Robolectric.buildActivity(TestApp.class).get();
	}

	@Test
	public void missingSetIsEmptyAndMissingImageIsNull()
	{
		// The asserts expect a null sequence from this set and a null image for this path, not an
		// exception.
		ImageSet set = new ImageSet("/touch.is", true);

		assertNull(set.getImageSequence("greycircle"));
		assertNull(ImageSet.loadImage("/plankton_bg.png"));
	}

	@Test
	public void sequencesAreFoundByNameAndDrawnFromTheirPage() throws Exception
	{
		ImageSet set = new ImageSet("/menu.is", false);
		String text = "# two sequences on page 0\npages 1\n\nseq dot 2\n0 0 0 8 6 2 1 12 10\n0 8 0 4 4 0 0 4 4\n"
				+ "seq Loading 1\n0 0 8 5 5 0 0 5 5\n";

		set.read(new ByteArrayInputStream(text.getBytes("US-ASCII")));
		ImageSequence dot = set.getImageSequence("dot");
		assertSame(dot, set.getImageSequence("dot"));
		assertEquals(2, dot.numFrames);
		// Frame 0 keeps a full rect 12 wide, apart from its clip rect, which is 6 high.
		assertEquals(12, dot.getRectWidth(0));
		assertEquals(6, dot.getClipRectHeight(0));
		assertEquals(4, dot.getRectHeight(1));
		assertNotNull(set.getImageSequence("Loading"));
		// Names match case-sensitively.
		assertNull(set.getImageSequence("loading"));

		// The opaque part is drawn at its offset inside the frame; unloaded, nothing is drawn.
		set.reloadImages();
		Graphics g = new Graphics();
		dot.drawImage(g, 0, 100, 50);
		set.unloadImages();
		dot.drawImage(g, 0, 100, 50);
		g.endFrame();
		Vector<Object> frame = Graphics.takeFrame();
		assertEquals(1, frame.size());
		Sprite s = (Sprite)frame.get(0);
		assertEquals("/menu_00.png", s.image.name);
		// Drawn at (100, 50), frame 0 lands at (102, 51) with its offset of 2 and 1 added, and
		// only the 8-wide opaque part is drawn.
		assertEquals(102, s.x);
		assertEquals(51, s.y);
		assertEquals(8, s.w);
		assertEquals(12, dot.getRectWidth(0));
	}
}
