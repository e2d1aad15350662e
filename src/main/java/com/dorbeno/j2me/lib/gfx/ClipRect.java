package com.dorbeno.j2me.lib.gfx;

/**
 * A rectangle in screen pixels: top-left corner (x0,y0), size w x h.
 */
public class ClipRect
{
	public short x0, y0, w, h;

	public ClipRect()
	{
	}

	public ClipRect(int x0, int y0, int w, int h)
	{
		this.x0 = (short)x0;
		this.y0 = (short)y0;
		this.w = (short)w;
		this.h = (short)h;
	}

	/**
	 * Moves this rect by the corner of r, e.g. from a parent's space into screen space.
	 */
	public void translate(ClipRect r)
	{
		x0 += r.x0;
		y0 += r.y0;
	}

	/**
	 * Undoes translate(r).
	 */
	public void untranslate(ClipRect r)
	{
		x0 -= r.x0;
		y0 -= r.y0;
	}
}
