package com.dorbeno.j2me.lib.gfx;

/**
 * Colour helpers. Colours are 0xAARRGGBB.
 */
public class GfxUtils
{
	/**
	 * Blends c0 into c1 by fp_t (16.16): 0 gives c0, 65536 gives c1. Each of the four bytes, alpha
	 * included, is blended on its own, so RGB-only colours (alpha 0) stay at alpha 0.
	 */
	public static int lerpColour(int fp_t, int c0, int c1)
	{
		int result = 0;

		for(int shift = 0; shift < 32; shift += 8)
		{
			int a = (c0 >>> shift) & 0xFF;
			int b = (c1 >>> shift) & 0xFF;

			result |= ((a + (int)(((long)(b - a) * fp_t) >> 16)) & 0xFF) << shift;
		}
		return result;
	}

	/**
	 * The same blend as lerpColour, which already carries the alpha byte along.
	 */
	public static int lerpColourWithAlpha(int fp_t, int c0, int c1)
	{
		return lerpColour(fp_t, c0, c1);
	}
}
