package javax.microedition.lcdui.game;

/**
 * Render queue item: switches the blending of everything drawn after it. 1 is normal alpha
 * blending (the default, set again at the start of every frame), 2 is additive and 0 is opaque.
 */
public class BlendMode
{
	public int blendMode;
}
