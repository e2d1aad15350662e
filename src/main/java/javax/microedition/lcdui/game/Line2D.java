package javax.microedition.lcdui.game;

/**
 * Render queue item: a one pixel line from (x0,y0) to (x1,y1) in screen pixels, colour 0xAARRGGBB.
 */
public class Line2D
{
	public int x0, y0, x1, y1;
	public int colour;
}
