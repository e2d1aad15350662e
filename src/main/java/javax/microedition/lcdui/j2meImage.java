package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * An image decoded from a raw resource, drawn as a GL texture. Images are made on the game's
 * thread, and the renderer turns them into textures: every new image waits in pendingUploads until
 * the renderer has uploaded its bitmap and set resourceID to the texture name. A released or
 * collected image puts its texture name in pendingDeletes for the renderer to free.
 */
public class j2meImage
{
	public static final Vector<j2meImage>	pendingUploads	= new Vector<j2meImage>();
	public static final Vector<Integer>		pendingDeletes	= new Vector<Integer>();

	/**
	 * The path it was created from, e.g. "/menu_00.png".
	 */
	public final String name;

	/**
	 * The decoded pixels, kept so that the texture can be made again after a GL context loss.
	 */
	public Bitmap bitmap;

	/**
	 * The GL texture name, 0 while there is none.
	 */
	public int resourceID = 0;

	/**
	 * 1/width and 1/height, to turn pixels into texture coordinates.
	 */
	public float ooWidth, ooHeight;

	/**
	 * The GL format of compressed texture data; 0 for a decoded bitmap.
	 */
	public int compressedFormat = 0;

	/**
	 * Nearest-pixel filtering instead of linear, e.g. for tiles.
	 */
	public boolean pointSampling = false;

	private final int width, height;
	private boolean released = false;

	private j2meImage(String name, Bitmap bitmap)
	{
		this.name = name;
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		ooWidth = 1.0f / width;
		ooHeight = 1.0f / height;
		pendingUploads.addElement(this);
	}

	/**
	 * Decodes the image of path ("/name.png") through Application.openResourceAsStream, in the pixel
	 * format ImageLoader holds for that path. Throws IOException when there is no such resource or
	 * it cannot be decoded.
	 */
	public static j2meImage createImage(String path) throws IOException
	{
		InputStream in = Application.openResourceAsStream(path);
		Bitmap bitmap;

		if(in == null)
			throw new IOException("No resource for " + path);

		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inPreferredConfig = ImageLoader.getImagePixelFormat(path);
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}

		if(bitmap == null)
			throw new IOException("Cannot decode " + path);

		return new j2meImage(path, bitmap);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Gives the image up: it is no longer uploaded, and its texture, if it has one, is freed.
	 * Later draws of it are skipped by the renderer, since resourceID is 0 again.
	 */
	public synchronized void release()
	{
		if(!released)
		{
			released = true;
			pendingUploads.removeElement(this);
			if(resourceID != 0)
			{
				pendingDeletes.addElement(Integer.valueOf(resourceID));
				resourceID = 0;
			}
			bitmap = null;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			release();
		}
		finally
		{
			super.finalize();
		}
	}
}
