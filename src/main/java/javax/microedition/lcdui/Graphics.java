package javax.microedition.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;

/**
 * Records one frame of drawing as a queue of lcdui.game items (Sprite, SpriteEx, Line2D,
 * Triangle2D, Triangle2DVertexColoured, BlendMode) in the order drawn. endFrame publishes the queue,
 * and the renderer takes it with takeFrame and draws it until a newer one comes.
 *
 * Coordinates are screen pixels, y down. Colours are 0xAARRGGBB with alpha honoured: setColor is
 * the colour of rects and lines, setBlendColor the tint of images. Anchors are ignored: x,y is
 * always the top-left corner. There is no clip item in the queue, so setClip trims the Sprites of
 * image draws here; fills, lines and rotated draws are not clipped.
 */
public class Graphics
{
	private static Vector<Object>	published	= null;

	private final Vector<Object>	queue		= new Vector<Object>();

	private int colour = 0xFF000000;
	private int blendColour = -1;

	// The clip as edges; far outside the screen while none is set.
	private int clipX0 = -0x10000000, clipY0 = -0x10000000;
	private int clipX1 = 0x10000000, clipY1 = 0x10000000;

	public Graphics()
	{
	}

	public void setColor(int argb)
	{
		colour = argb;
	}

	public void setBlendColor(int argb)
	{
		blendColour = argb;
	}

	public int getBlendColor()
	{
		return blendColour;
	}

	/**
	 * 1 normal alpha blending (the mode every frame starts in), 2 additive, 0 opaque.
	 */
	public void setBlendMode(int mode)
	{
		BlendMode item = new BlendMode();

		item.blendMode = mode;
		queue.addElement(item);
	}

	public void setClip(int x, int y, int w, int h)
	{
		clipX0 = x;
		clipY0 = y;
		clipX1 = x + w;
		clipY1 = y + h;
	}

	/**
	 * Two triangles in the current colour.
	 */
	public void fillRect(int x, int y, int w, int h)
	{
		if(w <= 0 || h <= 0)
			return;

		addTriangle(x, y, x + w, y, x + w, y + h);
		addTriangle(x, y, x + w, y + h, x, y + h);
	}

	/**
	 * The outline from (x,y) to (x+w,y+h) as four joined lines, which the renderer draws as one
	 * strip.
	 */
	public void drawRect(int x, int y, int w, int h)
	{
		drawLine(x, y, x + w, y);
		drawLine(x + w, y, x + w, y + h);
		drawLine(x + w, y + h, x, y + h);
		drawLine(x, y + h, x, y);
	}

	public void drawLine(int x0, int y0, int x1, int y1)
	{
		Line2D item = new Line2D();

		item.x0 = x0;
		item.y0 = y0;
		item.x1 = x1;
		item.y1 = y1;
		item.colour = colour;
		queue.addElement(item);
	}

	/**
	 * A rect blended between corner colours: c0 top-left, c1 top-right, c2 bottom-left, c3
	 * bottom-right, each packed A,B,G,R with R in the low byte (not the ARGB of setColor).
	 */
	public void fillRectVertexColoured(int x, int y, int w, int h, int c0, int c1, int c2, int c3)
	{
		if(w <= 0 || h <= 0)
			return;

		addVertexColouredTriangle(x, y, c0, x + w, y, c1, x + w, y + h, c3);
		addVertexColouredTriangle(x, y, c0, x + w, y + h, c3, x, y + h, c2);
	}

	public void drawImage(j2meImage img, int x, int y, int anchor)
	{
		drawRegionStretched(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, img.getWidth(), img.getHeight(), anchor);
	}

	/**
	 * Draws the w x h region at (sx,sy) of img with its top-left corner at (x,y). trans: 1 mirror,
	 * 2 flip, 6 both; 3, 4, 7 and 8 add a quarter turn (see SpriteEx).
	 */
	public void drawRegion(j2meImage img, int sx, int sy, int w, int h, int trans, int x, int y, int anchor)
	{
		drawRegionStretched(img, sx, sy, w, h, trans, x, y, w, h, anchor);
	}

	/**
	 * Draws the sw x sh region at (sx,sy) of img stretched to dw x dh, top-left corner at (x,y),
	 * as one Sprite, trimmed to the clip. A trim of the destination trims the source by the same
	 * share, at the edge the transform brings there.
	 */
	public void drawRegionStretched(j2meImage img, int sx, int sy, int sw, int sh, int trans, int x, int y, int dw, int dh, int anchor)
	{
		int left, top, right, bottom, cutU0, cutV0, cutU1, cutV1;

		if(sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0)
			return;

		// How far the clip cuts into each edge of the destination.
		left = Math.max(0, clipX0 - x);
		top = Math.max(0, clipY0 - y);
		right = Math.max(0, x + dw - clipX1);
		bottom = Math.max(0, y + dh - clipY1);

		if(left + right >= dw || top + bottom >= dh)
			return;

		cutU0 = cutV0 = cutU1 = cutV1 = 0;

		if((left | top | right | bottom) != 0)
		{
			boolean mirror = (trans == 1 || trans == 4 || trans == 6 || trans == 7);
			boolean flip = (trans == 2 || trans == 3 || trans == 6 || trans == 7);
			int a, b;

			if(trans == 3 || trans == 4 || trans == 7 || trans == 8)
			{
				// A quarter turn shows the source's (mirrored) left edge at the top and its
				// (flipped) bottom edge at the left.
				a = top * sw / dh;
				b = bottom * sw / dh;
				cutU0 = mirror ? b : a;
				cutU1 = mirror ? a : b;
				a = right * sh / dw;
				b = left * sh / dw;
			}
			else
			{
				a = left * sw / dw;
				b = right * sw / dw;
				cutU0 = mirror ? b : a;
				cutU1 = mirror ? a : b;
				a = top * sh / dh;
				b = bottom * sh / dh;
			}
			cutV0 = flip ? b : a;
			cutV1 = flip ? a : b;

			if(cutU0 + cutU1 >= sw || cutV0 + cutV1 >= sh)
				return;
		}

		Sprite item = new Sprite();

		item.image = img;
		item.x = x + left;
		item.y = y + top;
		item.dw = dw - left - right;
		item.dh = dh - top - bottom;
		item.u = sx + cutU0;
		item.v = sy + cutV0;
		item.w = sw - cutU0 - cutU1;
		item.h = sh - cutV0 - cutV1;
		item.c = blendColour;
		item.trans = trans;
		queue.addElement(item);
	}

	/**
	 * Draws the w x h region at (sx,sy) of img centred on (cx,cy), scaled by fpScale (16.16) and
	 * turned by fpAngle (16.16, 256.0 a full turn), as one SpriteEx. trans as drawRegion, but only
	 * 0, 1, 2 and 6 keep (cx,cy) the centre. It is not clipped.
	 */
	public void drawRegionRotated(j2meImage img, int sx, int sy, int w, int h, int trans, int cx, int cy, int fpAngle, int fpScale)
	{
		SpriteEx item = new SpriteEx();

		item.image = img;
		item.x = cx;
		item.y = cy;
		item.u = sx;
		item.v = sy;
		item.w = w;
		item.h = h;
		item.c = blendColour;
		item.trans = trans;
		item.s = fpScale;
		item.r = fpAngle;
		queue.addElement(item);
	}

	/**
	 * Hands this frame's queue to the renderer. Nothing may be drawn into this Graphics afterwards.
	 */
	public void endFrame()
	{
		synchronized(Graphics.class)
		{
			published = queue;
		}
	}

	/**
	 * The queue published last, once; null when no new frame was published since the last call.
	 */
	public static synchronized Vector<Object> takeFrame()
	{
		Vector<Object> frame = published;

		published = null;
		return frame;
	}

	private void addTriangle(int x0, int y0, int x1, int y1, int x2, int y2)
	{
		Triangle2D item = new Triangle2D();

		item.x0 = x0;
		item.y0 = y0;
		item.x1 = x1;
		item.y1 = y1;
		item.x2 = x2;
		item.y2 = y2;
		item.colour = colour;
		queue.addElement(item);
	}

	private void addVertexColouredTriangle(int x0, int y0, int c0, int x1, int y1, int c1, int x2, int y2, int c2)
	{
		Triangle2DVertexColoured item = new Triangle2DVertexColoured();

		item.x0 = x0;
		item.y0 = y0;
		item.c0 = c0;
		item.x1 = x1;
		item.y1 = y1;
		item.c1 = c1;
		item.x2 = x2;
		item.y2 = y2;
		item.c2 = c2;
		queue.addElement(item);
	}
}
