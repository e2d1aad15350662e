package javax.microedition.midlet;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.j2meImage;
import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;

/**
 * Plain renderer: draws the render queue one item at a time, in screen pixels with y running
 * down from the top of the surface. It uploads new images and frees released ones before each
 * draw, and holds the GL state caches, scratch arrays and buffers its batching subclass shares.
 */
public class SimpleGLRenderer
	implements GLSurfaceView.Renderer
{
	/**
	 * Most triangles one draw call takes.
	 */
	static final int cMaxPolygonsPerDraw = 512;

	GLGameView mGameView;

	/**
	 * The items of the last painted frame, drawn again each frame until a new one comes; null
	 * until the first.
	 */
	Vector<Object> vecPending = null;

	boolean loadingTextures = false;	// set when this frame uploaded textures

	int last_blend_mode = -1;
	int glState = 0;	// 0 unknown, 2 flat colour, 3 vertex colours, 4 textured

	int viewHeight = 0;

	// scratch: 3 floats a point, 3 points a triangle; line_pts also holds 2 UV floats a point
	float[] line_pts = new float[cMaxPolygonsPerDraw * 9];
	float[] triangle_pts = new float[cMaxPolygonsPerDraw * 9];
	float[] colour_pts = new float[cMaxPolygonsPerDraw * 12];

	FloatBuffer vertexBuffer = makeFloatBuffer(cMaxPolygonsPerDraw * 9);
	FloatBuffer uvBuffer = makeFloatBuffer(cMaxPolygonsPerDraw * 9);
	FloatBuffer vcBuffer = makeFloatBuffer(cMaxPolygonsPerDraw * 12);

	/**
	 * Images that have a texture, to upload again when the GL context is lost.
	 */
	private final Vector<WeakReference<j2meImage>> uploaded = new Vector<WeakReference<j2meImage>>();

	private final int[] textureName = new int[1];

	public SimpleGLRenderer(Context context, GLGameView view)
	{
		mGameView = view;
	}

	private static FloatBuffer makeFloatBuffer(int floats)
	{
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * A new context, at the start or after the old one was lost with all its textures: the
	 * images that had one are queued to upload again.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glClearColor(0, 0, 0, 1);

		last_blend_mode = -1;
		glState = 0;

		// Names queued for deletion died with the old context.
		while(!j2meImage.pendingDeletes.isEmpty())
		{
			forget(j2meImage.pendingDeletes.remove(0));
		}

		for(int i = 0; i < uploaded.size(); i++)
		{
			final j2meImage image = uploaded.elementAt(i).get();

			if(image != null && image.resourceID != 0)
			{
				image.resourceID = 0;
				j2meImage.pendingUploads.addElement(image);
			}
		}
		uploaded.removeAllElements();
	}

	/**
	 * Drawing is in surface pixels: x from the left, y from the top (flipped against viewHeight
	 * by every draw).
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		viewHeight = height;

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, 0, height, -1, 1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onDrawFrame(GL10 gl)
	{
		loadingTextures = false;

		mGameView.process();

		processImageUploadAndDeletions(gl);

		if(vecPending != null)
		{
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			last_blend_mode = -1;
			setGLBlendMode(gl, 1);
			glState = 0;

			for(int i = 0; i < vecPending.size(); i++)
			{
				Object o = vecPending.elementAt(i);

				if(o instanceof Sprite) drawSprite(gl, (Sprite)o);
				else if(o instanceof SpriteEx) drawSpriteEx(gl, (SpriteEx)o);
				else if(o instanceof Line2D) drawLine2D(gl, (Line2D)o);
				else if(o instanceof Triangle2D) drawTriangle2D(gl, (Triangle2D)o);
				else if(o instanceof Triangle2DVertexColoured) drawTriangle2DVertexColoured(gl, (Triangle2DVertexColoured)o);
				else if(o instanceof BlendMode) setGLBlendMode(gl, ((BlendMode)o).blendMode);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// textures

	/**
	 * Gives every newly created image its texture, then frees the textures of released images.
	 */
	void processImageUploadAndDeletions(GL10 gl)
	{
		while(!j2meImage.pendingUploads.isEmpty())
		{
			final j2meImage image = j2meImage.pendingUploads.remove(0);
			final Bitmap bitmap = image.bitmap;

			if(bitmap == null)
			{
				continue;
			}

			loadingTextures = true;

			gl.glGenTextures(1, textureName, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName[0]);

			final float filter = image.pointSampling ? GL10.GL_NEAREST : GL10.GL_LINEAR;
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			// GL takes RGBA bytes, which is how an ARGB_8888 bitmap lies in memory.
			Bitmap pixels = bitmap;
			if(pixels.getConfig() != Bitmap.Config.ARGB_8888)
			{
				pixels = pixels.copy(Bitmap.Config.ARGB_8888, false);
			}

			final int w = pixels.getWidth();
			final int h = pixels.getHeight();
			final ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
			pixels.copyPixelsToBuffer(buffer);
			buffer.position(0);

			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

			if(pixels != bitmap)
			{
				pixels.recycle();
			}

			image.resourceID = textureName[0];
			uploaded.addElement(new WeakReference<j2meImage>(image));
		}

		while(!j2meImage.pendingDeletes.isEmpty())
		{
			final int name = j2meImage.pendingDeletes.remove(0);

			textureName[0] = name;
			gl.glDeleteTextures(1, textureName, 0);
			forget(name);
		}
	}

	/**
	 * Drops the texture name from the images to upload again, and the images already collected.
	 */
	private void forget(int name)
	{
		for(int i = uploaded.size() - 1; i >= 0; i--)
		{
			final j2meImage image = uploaded.elementAt(i).get();

			if(image == null || image.resourceID == name)
			{
				uploaded.removeElementAt(i);
			}
		}
	}

	/**
	 * Binds the image's texture; false while it has none yet.
	 */
	boolean setGLTexture(GL10 gl, j2meImage image)
	{
		if(image == null || image.resourceID == 0)
		{
			return false;
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, image.resourceID);
		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	// state

	/**
	 * 0 opaque, 1 alpha blending, 2 additive. Nothing is sent when the mode is already set.
	 */
	void setGLBlendMode(GL10 gl, int mode)
	{
		if(mode == last_blend_mode)
		{
			return;
		}
		last_blend_mode = mode;

		if(mode == 0)
		{
			gl.glDisable(GL10.GL_BLEND);
		}
		else
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, (mode == 2) ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * 2: flat colour, 3: a colour per vertex, 4: textured and tinted by the colour.
	 */
	void setGLState(GL10 gl, int state)
	{
		glState = state;

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		if(state == 3)
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		}
		else
		{
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		if(state == 4)
		{
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		else
		{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * colour is 0xAARRGGBB.
	 */
	void setGLColor(GL10 gl, int colour)
	{
		gl.glColor4f(((colour >> 16) & 0xff) / 255.0f, ((colour >> 8) & 0xff) / 255.0f, (colour & 0xff) / 255.0f, ((colour >>> 24) & 0xff) / 255.0f);
	}

	///////////////////////////////////////////////////////////////////////////
	// single items

	void drawLine2D(GL10 gl, Line2D l)
	{
		if(glState != 2) setGLState(gl, 2);
		setGLColor(gl, l.colour);

		triangle_pts[0] = l.x0;
		triangle_pts[1] = viewHeight - l.y0;
		triangle_pts[2] = 0;
		triangle_pts[3] = l.x1;
		triangle_pts[4] = viewHeight - l.y1;
		triangle_pts[5] = 0;

		drawArrays(gl, GL10.GL_LINE_STRIP, 2);
	}

	void drawTriangle2D(GL10 gl, Triangle2D t)
	{
		if(glState != 2) setGLState(gl, 2);
		setGLColor(gl, t.colour);

		setTrianglePoints(t.x0, t.y0, t.x1, t.y1, t.x2, t.y2);

		drawArrays(gl, GL10.GL_TRIANGLES, 3);
	}

	/**
	 * The corner colours are packed A,B,G,R, so byte 0 is red.
	 */
	void drawTriangle2DVertexColoured(GL10 gl, Triangle2DVertexColoured t)
	{
		if(glState != 3) setGLState(gl, 3);

		final int[] c = {t.c0, t.c1, t.c2};
		for(int i = 0; i < 12; i++)
		{
			colour_pts[i] = ((c[i >> 2] >> ((i & 3) * 8)) & 0xff) / 255.0f;
		}

		vcBuffer.position(0);
		vcBuffer.put(colour_pts, 0, 12);
		vcBuffer.position(0);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, vcBuffer);

		setTrianglePoints(t.x0, t.y0, t.x1, t.y1, t.x2, t.y2);

		drawArrays(gl, GL10.GL_TRIANGLES, 3);
	}

	/**
	 * The source rect stretched over dw x dh from the top-left (x,y). The quarter turns rotate the
	 * UVs as SpriteEx's do.
	 */
	void drawSprite(GL10 gl, Sprite s)
	{
		if(glState != 4) setGLState(gl, 4);
		setGLColor(gl, s.c);

		if(setGLTexture(gl, s.image))
		{
			final float y = viewHeight - s.y;

			setQuadUVs(s.image, s.u, s.v, s.w, s.h, s.trans);
			setQuadPoints(s.x, y, 0, 0, s.dw, 0, s.dw, s.dh, 0, s.dh);
			drawQuad(gl);
		}
	}

	/**
	 * The same geometry as one sprite of BatchGLRenderer's batched SpriteEx draw.
	 */
	void drawSpriteEx(GL10 gl, SpriteEx s)
	{
		if(glState != 4) setGLState(gl, 4);
		setGLColor(gl, s.c);

		if(setGLTexture(gl, s.image))
		{
			final float x = s.x;
			final float y = viewHeight - s.y;

			setQuadUVs(s.image, s.u, s.v, s.w, s.h, s.trans);

			if(isRot90(s.trans))
			{
				setQuadPoints(x, y, 0, 0, s.w, 0, s.w, s.h, 0, s.h);
			}
			else
			{
				final float half_x = (s.w / 2.0f) * (s.s / 65536.0f);
				final float half_y = (s.h / 2.0f) * (s.s / 65536.0f);
				final float sina = FixedPoint.sinLut(s.r) / 65536.0f;
				final float cosa = FixedPoint.sinLut(s.r + 0x400000) / 65536.0f;

				setQuadPoints(x, y,
					-half_x * cosa + half_y * sina, -half_x * sina - half_y * cosa,
					half_x * cosa + half_y * sina, half_x * sina - half_y * cosa,
					half_x * cosa - half_y * sina, half_x * sina + half_y * cosa,
					-half_x * cosa - half_y * sina, -half_x * sina + half_y * cosa);
			}
			drawQuad(gl);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	private static boolean isRot90(int trans)
	{
		return trans == 3 || trans == 4 || trans == 7 || trans == 8;
	}

	private void setTrianglePoints(int x0, int y0, int x1, int y1, int x2, int y2)
	{
		triangle_pts[0] = x0;
		triangle_pts[1] = viewHeight - y0;
		triangle_pts[2] = 0;
		triangle_pts[3] = x1;
		triangle_pts[4] = viewHeight - y1;
		triangle_pts[5] = 0;
		triangle_pts[6] = x2;
		triangle_pts[7] = viewHeight - y2;
		triangle_pts[8] = 0;
	}

	/**
	 * Six UVs in line_pts for the vertex order first, p, s, first, s, c. Mirror swaps u, flip
	 * swaps v, and a quarter turn moves each UV on by one corner.
	 */
	private void setQuadUVs(j2meImage image, int u, int v, int w, int h, int trans)
	{
		float u0 = u * image.ooWidth;
		float v0 = v * image.ooHeight;
		float u1 = (u + w) * image.ooWidth;
		float v1 = (v + h) * image.ooHeight;
		float t;

		// these texture formats are stored bottom row first
		if(image.compressedFormat == 35842 || image.compressedFormat == 32856)
		{
			v0 = 1.0f - v0;
			v1 = 1.0f - v1;
		}

		if(trans == 1 || trans == 4 || trans == 6 || trans == 7)
		{
			t = u0; u0 = u1; u1 = t;
		}
		if(trans == 2 || trans == 3 || trans == 6 || trans == 7)
		{
			t = v0; v0 = v1; v1 = t;
		}

		if(isRot90(trans))
		{
			setUVs(u0, v1, u0, v0, u1, v0, u0, v1, u1, v0, u1, v1);
		}
		else
		{
			setUVs(u0, v0, u1, v0, u1, v1, u0, v0, u1, v1, u0, v1);
		}
	}

	private void setUVs(float... uv)
	{
		System.arraycopy(uv, 0, line_pts, 0, 12);
	}

	/**
	 * The corners first, p, s and c as offsets, y up, from (x,y) in GL space, with y running down
	 * in the offsets as the sprite code has it.
	 */
	private void setQuadPoints(float x, float y, float fx, float fy, float px, float py, float sx, float sy, float cx, float cy)
	{
		final float[] p = {fx, fy, px, py, sx, sy, fx, fy, sx, sy, cx, cy};

		for(int i = 0; i < 6; i++)
		{
			triangle_pts[i * 3] = x + p[i * 2];
			triangle_pts[i * 3 + 1] = y - p[i * 2 + 1];
			triangle_pts[i * 3 + 2] = 0;
		}
	}

	private void drawQuad(GL10 gl)
	{
		uvBuffer.position(0);
		uvBuffer.put(line_pts, 0, 12);
		uvBuffer.position(0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);

		drawArrays(gl, GL10.GL_TRIANGLES, 6);
	}

	private void drawArrays(GL10 gl, int mode, int points)
	{
		vertexBuffer.position(0);
		vertexBuffer.put(triangle_pts, 0, points * 3);
		vertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawArrays(mode, 0, points);
	}
}
