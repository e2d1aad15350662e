/*
 * Checks that lerpColour blends all four bytes, alpha among them, by a fraction out of 65536.
 */
package com.dorbeno.j2me.lib.gfx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GfxUtilsTest
{
	@Test
	public void lerpBlendsEveryByteAlphaIncluded()
	{
		assertEquals(0xFF000080, GfxUtils.lerpColour(0, 0xFF000080, 0x00FF0000));
		// At 32768, half of 65536, 0xFF falls to 0x7F and 0x80 falls to 0x40.
		assertEquals(0x7F7F0040, GfxUtils.lerpColour(32768, 0xFF000080, 0x00FF0000));
		assertEquals(0x00FF0000, GfxUtils.lerpColour(65536, 0xFF000080, 0x00FF0000));
	}
}
