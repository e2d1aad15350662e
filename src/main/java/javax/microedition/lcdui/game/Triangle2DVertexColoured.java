package javax.microedition.lcdui.game;

/**
 * Render queue item: a triangle in screen pixels whose colour is blended between its corners.
 * c0..c2 belong to the corners (x0,y0)..(x2,y2) and are packed A,B,G,R with R in the low byte.
 * It does not extend Triangle2D, because the renderer tells the two apart by their class.
 */
public class Triangle2DVertexColoured
{
	public int x0, y0, x1, y1, x2, y2;
	public int c0, c1, c2;
}
