package javax.microedition.lcdui.game;

/**
 * Render queue item: a filled triangle in screen pixels, all in one colour 0xAARRGGBB.
 */
public class Triangle2D
{
	public int x0, y0, x1, y1, x2, y2;
	public int colour;
}
