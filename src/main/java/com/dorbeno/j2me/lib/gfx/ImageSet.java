package com.dorbeno.j2me.lib.gfx;

import android.util.Log;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.j2meImage;

/**
 * A set of named ImageSequences whose frames lie on a few page images. The set "/menu.is" is the
 * raw resource "menu", and its page k is the image "/menu_kk.png" (k in two digits, e.g. raw
 * menu_00_16b), both found through Application.openResourceAsStream.
 *
 * The set file is text:
 * <pre>
 * # comment lines start with '#'; blank lines are ignored
 * pages &lt;n&gt;
 * seq &lt;name&gt; &lt;numFrames&gt;
 * &lt;page&gt; &lt;srcX&gt; &lt;srcY&gt; &lt;clipW&gt; &lt;clipH&gt; &lt;clipOffX&gt; &lt;clipOffY&gt; &lt;rectW&gt; &lt;rectH&gt;
 * </pre>
 * with one frame line per frame after its seq line. (rectW,rectH) is the frame's logical size; its
 * opaque part, clipW x clipH, sits at (clipOffX,clipOffY) inside it and at (srcX,srcY) on the page.
 * Names are case-sensitive and hold no spaces.
 *
 * A set whose file is missing is empty, and a page that does not load stays out (its frames are
 * not drawn).
 */
public class ImageSet
{
	private static final Vector<ImageSet>	allSets	= new Vector<ImageSet>();

	private final String path;
	private final String pageBase;
	private final Hashtable<String, ImageSequence> sequences = new Hashtable<String, ImageSequence>();

	j2meImage[] pages = new j2meImage[0];

	/**
	 * Reads the set file at path; loadNow also loads the pages at once, otherwise reloadImages
	 * does.
	 */
	public ImageSet(String path, boolean loadNow)
	{
		InputStream in = Application.openResourceAsStream(path);
		int dot = path.indexOf('.');

		this.path = path;
		pageBase = (dot < 0) ? path : path.substring(0, dot);

		if(in != null)
		{
			try
			{
				read(in);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
				}
			}
		}

		allSets.addElement(this);

		if(loadNow)
			reloadImages();
	}

	/**
	 * Reads the pages count and the sequences from a set file.
	 */
	void read(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
		ImageSequence seq = null;
		int frame = 0;
		String line;

		while((line = reader.readLine()) != null)
		{
			line = line.trim();
			if(line.length() == 0 || line.charAt(0) == '#')
				continue;

			String[] words = line.split("\\s+");

			if(words[0].equals("pages"))
			{
				pages = new j2meImage[Integer.parseInt(words[1])];
			}
			else if(words[0].equals("seq"))
			{
				seq = new ImageSequence(this, Integer.parseInt(words[2]));
				sequences.put(words[1], seq);
				frame = 0;
			}
			else
			{
				seq.setFrame(frame++, words);
			}
		}
	}

	/**
	 * The sequence called name, the same object every time, or null if the set has none.
	 */
	public ImageSequence getImageSequence(String name)
	{
		return sequences.get(name);
	}

	/**
	 * Loads every page that is not loaded.
	 */
	public void reloadImages()
	{
		for(int i = 0; i < pages.length; i++)
		{
			if(pages[i] == null)
				pages[i] = loadImage(pageBase + (i < 10 ? "_0" : "_") + i + ".png");
		}
	}

	/**
	 * Gives up every loaded page; the sequences keep their sizes.
	 */
	public void unloadImages()
	{
		for(int i = 0; i < pages.length; i++)
		{
			if(pages[i] != null)
			{
				pages[i].release();
				pages[i] = null;
			}
		}
	}

	/**
	 * The image at path, or null when it is missing or cannot be decoded.
	 */
	public static j2meImage loadImage(String path)
	{
		try
		{
			return j2meImage.createImage(path);
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/**
	 * Logs every set made so far and its pages: the loaded ones with their size, the others as "-".
	 */
	public static void printResidentImagesGlobal()
	{
		for(int i = 0; i < allSets.size(); i++)
		{
			ImageSet set = allSets.elementAt(i);
			StringBuilder text = new StringBuilder(set.path).append(':');

			for(int p = 0; p < set.pages.length; p++)
			{
				j2meImage page = set.pages[p];

				if(page != null)
					text.append(' ').append(page.name).append(' ').append(page.getWidth()).append('x').append(page.getHeight());
				else
					text.append(" -");
			}
			Log.d(Application.TAG, text.toString());
		}
	}
}
