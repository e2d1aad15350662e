package javax.microedition.lcdui.game;

import javax.microedition.lcdui.j2meImage;

/**
 * Render queue item: the source rect (u,v,w,h) of image, in pixels, drawn with its top-left corner
 * at (x,y) and stretched to dw x dh (equal to w x h unless stretched). c is the tint 0xAARRGGBB and
 * trans the transform code that SpriteEx also uses (1 mirror, 2 flip, 6 both, quarter turns 3, 4,
 * 7 and 8). The renderer draws Sprites one at a time.
 */
public class Sprite
{
	public j2meImage image;
	public int x, y, u, v, w, h, c;
	public int dw, dh;
	public int trans;
}
