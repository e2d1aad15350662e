package javax.microedition.lcdui;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * Chooses the pixel format each image is decoded in.
 */
public class ImageLoader
{
	private static final Hashtable<String, Bitmap.Config> formats = new Hashtable<String, Bitmap.Config>();

	/**
	 * Decodes the image of this exact path (e.g. "/effects_00.png") in config from now on. It must
	 * be set before the image loads.
	 */
	public static void setImagePixelFormat(String path, Bitmap.Config config)
	{
		formats.put(path, config);
	}

	/**
	 * The format set for path, else RGB_565. Android decodes an image with alpha to ARGB_8888 even
	 * when RGB_565 is asked for, so only opaque images take 16 bits.
	 */
	static Bitmap.Config getImagePixelFormat(String path)
	{
		Bitmap.Config config = formats.get(path);

		return (config != null) ? config : Bitmap.Config.RGB_565;
	}
}
