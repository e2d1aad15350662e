package com.dorbeno.j2me.lib.gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * A named run of frames from the pages of one ImageSet (see ImageSet for the file that describes
 * them). Each frame has a logical size (its rect) and an opaque part (its clip rect) that sits at an
 * offset inside the rect and at a place on one page. Sizes stay known while the pages are
 * unloaded; draws are then skipped, and so are draws of frames out of range.
 */
public class ImageSequence
{
	/**
	 * True while a draw of drawImageClipped or drawImageStretched2 has left a clip on the Graphics.
	 * The next other draw here removes it; TextImage does the same before text.
	 */
	public static boolean clipSet = false;

	public int numFrames = 0;

	// Per frame, cFrameInts ints: page, srcX, srcY, clipW, clipH, clipOffX, clipOffY, rectW, rectH.
	static final int	cFrameInts	= 9;

	private ImageSet set;
	private int[] frames;

	public ImageSequence()
	{
	}

	ImageSequence(ImageSet set, int numFrames)
	{
		this.set = set;
		this.numFrames = numFrames;
		frames = new int[numFrames * cFrameInts];
	}

	/**
	 * Stores frame f from the cFrameInts numbers of its line in the set file.
	 */
	void setFrame(int f, String[] numbers)
	{
		for(int i = 0; i < cFrameInts; i++)
		{
			frames[f * cFrameInts + i] = Integer.parseInt(numbers[i]);
		}
	}

	public int getRectWidth(int f)
	{
		return get(f, 7);
	}

	public int getRectHeight(int f)
	{
		return get(f, 8);
	}

	public int getClipRectWidth(int f)
	{
		return get(f, 3);
	}

	public int getClipRectHeight(int f)
	{
		return get(f, 4);
	}

	/**
	 * Frame f with the top-left corner of its rect at (x,y).
	 */
	public void drawImage(Graphics g, int f, int x, int y)
	{
		resetClip(g);
		draw(g, f, x, y, 0, Integer.MAX_VALUE);
	}

	/**
	 * As drawImage, but without the first and last pixel column of the rect, so that strips placed
	 * rectW-2 apart join without the edge pixels bleeding in.
	 */
	public void drawImageCropEdges(Graphics g, int f, int x, int y)
	{
		resetClip(g);
		draw(g, f, x, y, 1, get(f, 7) - 1);
	}

	/**
	 * Frame f centred on (cx,cy), scaled by fpScale (16.16) and turned by fpAngle (16.16, 256.0 a
	 * full turn). flags bit 0 mirrors it horizontally.
	 */
	public void drawImageRotated(Graphics g, int f, int cx, int cy, int fpAngle, int fpScale, int flags)
	{
		j2meImage page = page(f);
		int o = f * cFrameInts;

		resetClip(g);

		if(page != null)
		{
			// The clip part's centre relative to the rect's centre, scaled and turned with it.
			float dx = frames[o + 5] + frames[o + 3] / 2.0f - frames[o + 7] / 2.0f;
			float dy = frames[o + 6] + frames[o + 4] / 2.0f - frames[o + 8] / 2.0f;
			double angle = fpAngle * (Math.PI * 2.0 / (256 << 16));
			float scale = fpScale / 65536.0f;
			float sin = (float)Math.sin(angle), cos = (float)Math.cos(angle);

			if((flags & 1) != 0)
				dx = -dx;

			g.drawRegionRotated(page, frames[o + 1], frames[o + 2], frames[o + 3], frames[o + 4], flags & 1,
					cx + Math.round((dx * cos - dy * sin) * scale), cy + Math.round((dx * sin + dy * cos) * scale),
					fpAngle, fpScale);
		}
	}

	/**
	 * Frame f centred on (cx,cy), scaled by fpScale (16.16); flags as drawImageRotated.
	 */
	public void drawImageScaled(Graphics g, int f, int cx, int cy, int fpScale, int flags)
	{
		drawImageRotated(g, f, cx, cy, 0, fpScale, flags);
	}

	/**
	 * Frame f with the top-left corner of its rect at (x,y), the rect stretched to w x h. transform
	 * goes to the draw as it is (see Graphics.drawRegion).
	 */
	public void drawImageStretched(Graphics g, int f, int x, int y, int transform, int w, int h)
	{
		resetClip(g);
		drawStretched(g, f, x, y, transform, w, h);
	}

	/**
	 * One row of a list that is partly scrolled out: the frame is stretched to w x (h+crop), and
	 * only h pixels of it show at y. cropTop leaves out the top crop pixels, otherwise the bottom
	 * ones go. It leaves the clip set.
	 */
	public void drawImageStretched2(Graphics g, int f, int x, int y, int transform, int w, int h, boolean cropTop, int crop)
	{
		g.setClip(x, y, w, h);
		clipSet = true;
		drawStretched(g, f, x, cropTop ? y - crop : y, transform, w, h + crop);
	}

	/**
	 * Frame f with the top-left corner of its rect at (x,y), only the part inside the screen rect
	 * clip = {x, y, w, h}. It leaves the clip set.
	 */
	public void drawImageClipped(Graphics g, int f, int x, int y, int[] clip)
	{
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
		clipSet = true;
		draw(g, f, x, y, 0, Integer.MAX_VALUE);
	}

	private void drawStretched(Graphics g, int f, int x, int y, int transform, int w, int h)
	{
		j2meImage page = page(f);
		int o = f * cFrameInts;

		if(page != null)
		{
			int rectW = frames[o + 7], rectH = frames[o + 8];
			int x0 = x + frames[o + 5] * w / rectW;
			int y0 = y + frames[o + 6] * h / rectH;
			int x1 = x + (frames[o + 5] + frames[o + 3]) * w / rectW;
			int y1 = y + (frames[o + 6] + frames[o + 4]) * h / rectH;

			g.drawRegionStretched(page, frames[o + 1], frames[o + 2], frames[o + 3], frames[o + 4], transform, x0, y0, x1 - x0, y1 - y0, 0);
		}
	}

	/**
	 * Draws the columns from0 to to1 (rect coordinates) of frame f's clip part at their place in
	 * the rect, whose corner is at (x,y).
	 */
	private void draw(Graphics g, int f, int x, int y, int from0, int to1)
	{
		j2meImage page = page(f);
		int o = f * cFrameInts;

		if(page != null)
		{
			int offX = frames[o + 5];
			int c0 = Math.max(from0 - offX, 0);
			int c1 = Math.min(to1 - offX, frames[o + 3]);

			if(c1 > c0)
				g.drawRegion(page, frames[o + 1] + c0, frames[o + 2], c1 - c0, frames[o + 4], 0, x + offX + c0, y + frames[o + 6], 0);
		}
	}

	private static void resetClip(Graphics g)
	{
		if(clipSet)
		{
			g.setClip(0, 0, BaseScreen.displayWidth * 2, BaseScreen.displayHeight * 2);
			clipSet = false;
		}
	}

	private int get(int f, int field)
	{
		return (f >= 0 && f < numFrames) ? frames[f * cFrameInts + field] : 0;
	}

	/**
	 * The page frame f is on, or null when f is out of range or the page is not loaded.
	 */
	private j2meImage page(int f)
	{
		return (f >= 0 && f < numFrames) ? set.pages[frames[f * cFrameInts]] : null;
	}
}
