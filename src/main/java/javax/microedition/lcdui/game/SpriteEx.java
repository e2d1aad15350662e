package javax.microedition.lcdui.game;

import javax.microedition.lcdui.j2meImage;

/**
 * Render queue item: the source rect (u,v,w,h) of image, in pixels, drawn centred on (x,y), scaled
 * by s (16.16) and turned by r (16.16, 256.0 is a full turn), tinted by c (0xAARRGGBB). trans: 1
 * mirror, 2 flip, 6 both; the quarter turns 3, 4, 7 and 8 take (x,y) as the top-left corner and
 * ignore s and r. It does not extend Sprite, because the renderer batches the two differently.
 */
public class SpriteEx
{
	public j2meImage image;
	public int x, y, u, v, w, h, c, trans, s, r;
}
