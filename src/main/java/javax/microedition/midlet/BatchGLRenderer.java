/*
 * Turns the frame's queue of pending draw commands into OpenGL ES 1.x calls, drawing runs of
 * similar primitives with a single draw call where they can share state. onDrawFrame first runs
 * the game step and texture uploads, then walks vecPending in order. For each command it asks a
 * get…BatchLength method how many following entries can join it, then hands that run to a matching
 * batch drawer. Each drawer fills the shared scratch arrays (triangle_pts, line_pts, colour_pts),
 * copies them into the direct buffers and returns how many queue entries it consumed, so the loop
 * can skip past them.
 */
package javax.microedition.midlet;

import android.content.Context;

import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.game.BlendMode;
import javax.microedition.lcdui.game.Line2D;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.SpriteEx;
import javax.microedition.lcdui.game.Triangle2D;
import javax.microedition.lcdui.game.Triangle2DVertexColoured;

/**
Rather more cunning renderer that batches up renders of similar prims
for high speed rendering.
*/
public class BatchGLRenderer
	extends SimpleGLRenderer
{
	///////////////////////////////////////////////////////////////////////////

	public BatchGLRenderer(Context context, GLGameView view)
	{
		super(context, view);
	}

	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onDrawFrame(GL10 gl)
	{
		int i;

		// Cleared at the start of every frame, before any texture work in this pass.
		loadingTextures = false;

		// process the algo
		mGameView.process();

		// process any image uploads
		processImageUploadAndDeletions(gl);

		// if no render commands are waiting, stop here. otherwise, go ahead.
		if (vecPending != null)
		{
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			// Reset each frame before blend mode 1 is applied, so the frame starts in mode 1
			// whatever mode the previous frame ended on.
			last_blend_mode = -1;
			setGLBlendMode(gl, 1);
			
			// Zero matches none of the states 2, 3 or 4 the drawers check for, so the first drawer
			// of the frame always calls setGLState.
			glState = 0; // no current state

			// BlendMode entries are handled in queue order, so a blend change takes effect only
			// for primitives queued after it. Batch lengths stop at the first entry of another
			// type, so a batch never crosses a blend change.
			for (i = 0; i < vecPending.size(); i++)
			{
				Object o0 = vecPending.elementAt(i);

				if (o0 instanceof Sprite)
				{
					// plain sprites are always drawn one at a time
					getSpriteBatchLength(i);

					drawSprite(gl, (Sprite)o0);
				}
				else if (o0 instanceof SpriteEx)
				{
					int s;

					s = getSpriteExBatchLength(i);

					if (s == 1)
					{
						drawSpriteEx(gl, (SpriteEx)o0);
					}
					else
					{
						// The drawer may draw fewer entries than s when it hits its per-call cap.
						// The value it returns is the count actually consumed, so entries left
						// over start a new batch on a later pass of the loop.
						s = drawSpriteExs(gl, i, s);

						// Moves past the entries just drawn, allowing for the loop's own
						// increment. Example: a batch of 5 starting at i=10 sets i to 14, and the
						// loop then moves on to 15.
						if ( s != 0) i+= s-1;
					}
				}
				else if (o0 instanceof Line2D)
				{
					int s;

					s = getLineBatchLength(i);

					if (s == 1)
					{
						drawLine2D(gl, (Line2D)o0);
					}
					else
					{
						s = drawLines2D(gl, i, s);

						if ( s != 0) i+= s-1;
					}
				}
				else if (o0 instanceof Triangle2D)
				{
					int s;

					s = getTriangleBatchLength(i);

					if (s == 1)
					{
						drawTriangle2D(gl, (Triangle2D)o0);
					}
					else
					{
						s = drawTriangles2D(gl, i, s);

						if ( s != 0) i+= s-1;
					}
				}
				else if (o0 instanceof Triangle2DVertexColoured)
				{
					int s;

					s = getTriangleVertexColouredBatchLength(i);

					if (s == 1)
					{
						drawTriangle2DVertexColoured(gl, (Triangle2DVertexColoured)o0);
					}
					else
					{
						s = drawTriangles2DVertexColoured(gl, i, s);

						if ( s != 0) i+= s-1;
					}
				}
				else if (o0 instanceof BlendMode)
				{
					setGLBlendMode(gl, ((BlendMode)o0).blendMode);
				}
			}
		}
	}

//////////////////////////////////////////////////////////////////////////

	private int getLineBatchLength(int start_ndx)
	{
		// Lines join a batch only if they share a colour and each starts exactly where the
		// previous one ended, so the whole run can be drawn as one connected strip.
		Object o0 = vecPending.elementAt(start_ndx);
		Line2D l0 = (Line2D)o0;
		int ndx, n_elements_in_vector, length, colour;
		int last_x, last_y;

		colour = l0.colour;
		last_x = l0.x1;
		last_y = l0.y1;

		n_elements_in_vector = vecPending.size();
		
		length = 1;

		for (ndx = start_ndx + 1; ndx < n_elements_in_vector; ndx++)
		{
			Object o1 = vecPending.elementAt(ndx);
			Line2D l1;

			if (o1 instanceof Line2D == false)
			{
				length = ndx - start_ndx;
				break;
			}

			l1 = (Line2D)o1;

			// Example: (0,0)-(10,0) then (10,0)-(10,5) chain together, but a next line starting at
			// (11,0) ends the run at length 2.
			if (l1.colour != colour || l1.x0 != last_x || l1.y0 != last_y)
			{
				length = ndx - start_ndx;
				break;
			}

			last_x = l1.x1;
			last_y = l1.y1;
		}
		
		return length;
	}

//////////////////////////////////////////////////////////////////////////

	private int getTriangleBatchLength(int start_ndx)
	{
		Object o0 = vecPending.elementAt(start_ndx);
		Triangle2D t0 = (Triangle2D)o0;
		int ndx, n_elements_in_vector, length, colour;

		colour = t0.colour;

		n_elements_in_vector = vecPending.size();
		
		length = 1;

		for (ndx = start_ndx + 1; ndx < n_elements_in_vector; ndx++)
		{
			Object o1 = vecPending.elementAt(ndx);
			Triangle2D t1;

			if (o1 instanceof Triangle2D == false)
			{
				length = ndx - start_ndx;
				break;
			}

			t1 = (Triangle2D)o1;

			if (t1.colour != colour)
			{
				length = ndx - start_ndx;
				break;
			}
		}
		
		return length;
	}

//////////////////////////////////////////////////////////////////////////

	private int getTriangleVertexColouredBatchLength(int start_ndx)
	{
		// Only the type is checked because each of these triangles carries its own per-vertex
		// colours, so no shared colour has to match.
		int ndx, n_elements_in_vector, length;

		n_elements_in_vector = vecPending.size();
		
		length = 1;

		for (ndx = start_ndx + 1; ndx < n_elements_in_vector; ndx++)
		{
			Object o1 = vecPending.elementAt(ndx);

			if (o1 instanceof Triangle2DVertexColoured == false)
			{
				length = ndx - start_ndx;
				break;
			}
		}
		
		return length;
	}

//////////////////////////////////////////////////////////////////////////

	private int getSpriteBatchLength(int start_ndx)
	{
		Object o0 = vecPending.elementAt(start_ndx);
		Sprite s0 = (Sprite)o0;
		int texture_id, colour, ndx, n_elements_in_vector, length;

		// A run of sprites must share both texture and tint, because one draw call binds a single
		// texture and a single colour.
		texture_id = s0.image.resourceID;
		colour = s0.c;

		n_elements_in_vector = vecPending.size();
		
		length = 1;

		for (ndx = start_ndx + 1; ndx < n_elements_in_vector; ndx++)
		{
			Object o1 = vecPending.elementAt(ndx);
			Sprite s1;

			if (o1 instanceof Sprite == false)
			{
				length = ndx - start_ndx;
				break;
			}

			s1 = (Sprite)o1;

			if (s1.image.resourceID != texture_id || s1.c != colour)
			{
				// force flush
				length = ndx - start_ndx;
				break;
			}
		}
		
		return length;
	}

//////////////////////////////////////////////////////////////////////////

	private int getSpriteExBatchLength(int start_ndx)
	{
		Object o0 = vecPending.elementAt(start_ndx);
		SpriteEx s0 = (SpriteEx)o0;
		int texture_id, colour, ndx, n_elements_in_vector, length;

		// Same grouping rule as for plain sprites: same image resourceID and same colour c,
		// stopping at the first entry of another type.
		texture_id = s0.image.resourceID;
		colour = s0.c;

		n_elements_in_vector = vecPending.size();
		
		length = 1;

		for (ndx = start_ndx + 1; ndx < n_elements_in_vector; ndx++)
		{
			Object o1 = vecPending.elementAt(ndx);
			SpriteEx s1;

			if (o1 instanceof SpriteEx == false)
			{
				length = ndx - start_ndx;
				break;
			}

			s1 = (SpriteEx)o1;

			if (s1.image.resourceID != texture_id || s1.c != colour)
			{
				// force flush
				length = ndx - start_ndx;
				break;
			}
		}
		
		return length;
	}

//////////////////////////////////////////////////////////////////////////

	private int drawLines2D(GL10 gl, int start_ndx, int length)
	{
		Line2D l0;
		int i, line_polygons;
		Object o0;
		
		// Plain-colour geometry (lines and flat triangles) uses state 2. The state is only
		// switched when it differs, to save redundant GL calls between batches.
		if (glState != 2) setGLState(gl, 2); // lines

		o0 = vecPending.elementAt(start_ndx);
		l0 = (Line2D)o0;

		// The first line's colour stands for the whole run, which getLineBatchLength guarantees is
		// one colour.
		setGLColor(gl, l0.colour);

		// don't go over
		if (length + 1 > cMaxPolygonsPerDraw * 3) length = cMaxPolygonsPerDraw * 3 - 1;
		
		i = 0;

		// first point
		line_pts[i++] = l0.x0;
		// Y is measured downward in queue coordinates but upward in GL, hence viewHeight minus y
		// for every vertex.
		line_pts[i++] = viewHeight-l0.y0;
		line_pts[i++] = 0;
				
		// A strip of n chained lines needs n+1 points: the first line's start, then each line's
		// end. Example: 3 lines give 4 points, 12 floats.
		for (int ndx = 0; ndx < length; ndx++)
		{
			Line2D l1 = (Line2D)vecPending.elementAt(start_ndx + ndx);

			line_pts[i++] = l1.x1;
			line_pts[i++] = viewHeight-l1.y1;
			line_pts[i++] = 0;
		}
		
		line_polygons = i / 3; // i is points
		
		vertexBuffer.position(0);
		vertexBuffer.put(line_pts, 0, i);
		vertexBuffer.position(0);
					
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		// The count passed is the number of points, i / 3, and the method returns that minus one,
		// which is the number of lines consumed.
		gl.glDrawArrays(GL10.GL_LINE_STRIP , 0, line_polygons);

		return line_polygons - 1;
	}

//////////////////////////////////////////////////////////////////////////

	private int drawTriangles2D(GL10 gl, int start_ndx, int length)
	{
		int i = 0, triangle_polygons;

		Triangle2D t0 = (Triangle2D)vecPending.elementAt(start_ndx);
		
		if (glState != 2) setGLState(gl, 2);

		setGLColor(gl, t0.colour);

		// Each triangle writes 9 floats to triangle_pts, so capping at cMaxPolygonsPerDraw
		// triangles bounds how much of the scratch array is used.
		if (length > cMaxPolygonsPerDraw)
		{
			length = cMaxPolygonsPerDraw;
		}
		
		for (int ndx = 0; ndx < length; ndx++)
		{
			Triangle2D t1 = (Triangle2D)vecPending.elementAt(start_ndx + ndx);

			triangle_pts[i++] = t1.x0;
			triangle_pts[i++] = viewHeight-t1.y0;
			triangle_pts[i++] = 0;

			triangle_pts[i++] = t1.x1;
			triangle_pts[i++] = viewHeight-t1.y1;
			triangle_pts[i++] = 0;
			
			triangle_pts[i++] = t1.x2;
			triangle_pts[i++] = viewHeight-t1.y2;
			triangle_pts[i++] = 0;
		}

		triangle_polygons = i / 3; // i is points
		
		vertexBuffer.position(0);
		vertexBuffer.put(triangle_pts, 0, i);

		vertexBuffer.position(0);
					
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLES , 0, triangle_polygons);
		
		// i / 3 is the vertex count and three vertices make one triangle, so this returns the
		// number of queue entries drawn.
		return triangle_polygons / 3;
	}

//////////////////////////////////////////////////////////////////////////

	private int drawTriangles2DVertexColoured(GL10 gl, int start_ndx, int length)
	{
		Triangle2DVertexColoured t0;
		int ci = 0, i = 0, triangle_polygons;

		t0 = (Triangle2DVertexColoured)vecPending.elementAt(start_ndx);
		
		// State 3 is the vertex-coloured mode that takes a colour array, used instead of a single
		// GL colour.
		if (glState != 3) setGLState(gl, 3);

		// make sure we don't over do the points
		if (length > cMaxPolygonsPerDraw)
		{
			length = cMaxPolygonsPerDraw;
		}
		
		for (int ndx = 0; ndx < length; ndx++)
		{
			Triangle2DVertexColoured t1 = (Triangle2DVertexColoured)vecPending.elementAt(start_ndx + ndx);

			// colour: c0
			colour_pts[ci++] = ((t1.c0 >> 0) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c0 >> 8) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c0 >> 16) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c0 >> 24) & 0xff) / 255.0f;

			// colour: c1
			colour_pts[ci++] = ((t1.c1 >> 0) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c1 >> 8) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c1 >> 16) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c1 >> 24) & 0xff) / 255.0f;

			// colour: c2
			colour_pts[ci++] = ((t1.c2 >> 0) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c2 >> 8) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c2 >> 16) & 0xff) / 255.0f;
			colour_pts[ci++] = ((t1.c2 >> 24) & 0xff) / 255.0f;
			
			// point: 0
			triangle_pts[i++] = t1.x0;
			triangle_pts[i++] = viewHeight - t1.y0;
			triangle_pts[i++] = 0;

			// point: 1
			triangle_pts[i++] = t1.x1;
			triangle_pts[i++] = viewHeight - t1.y1;
			triangle_pts[i++] = 0;
			
			// point: 2
			triangle_pts[i++] = t1.x2;
			triangle_pts[i++] = viewHeight - t1.y2;
			triangle_pts[i++] = 0;
		}

		triangle_polygons = i / 3; // i is points
		
		vcBuffer.position(0);
		vcBuffer.put(colour_pts, 0, ci);
		vcBuffer.position(0);

		// Four floats per vertex, matching the RGBA order written into colour_pts above.
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, vcBuffer);


		vertexBuffer.position(0);
		vertexBuffer.put(triangle_pts, 0, i);
		vertexBuffer.position(0);
					
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLES , 0, triangle_polygons);
		
		return triangle_polygons / 3;
	}

//////////////////////////////////////////////////////////////////////////

	private int drawSprites(GL10 gl, int start_ndx, int length)
	{
		Sprite s0;
		int i;
		int uv_pos;
		float u0, v0, u1, v1;
		s0 = (Sprite)vecPending.elementAt(start_ndx);
		
		// State 4 is the textured mode used by both sprite drawers.
		if (glState != 4) setGLState(gl, 4);

		setGLColor(gl, s0.c);

		// If the texture can't be bound, nothing is drawn, but the whole batch is still reported
		// as consumed so the caller moves past it.
		if (setGLTexture(gl, s0.image))
		{
			i = uv_pos = 0;
			
			float oo_width = s0.image.ooWidth;
			float oo_height = s0.image.ooHeight;
			
			for (int ndx = 0; ndx < length; ndx++)
			{
				Sprite s1 = (Sprite)vecPending.elementAt(start_ndx + ndx);
				
				u0 = s1.u * oo_width;
				v0 = s1.v * oo_height;

				u1 = (s1.u + s1.w) * oo_width;
				v1 = (s1.v + s1.h) * oo_height;

				triangle_pts[i++] = s1.x;
				triangle_pts[i++] = viewHeight - s1.y;
				triangle_pts[i++] = 0;

				// line_pts is reused here as the UV scratch array, two floats per vertex, matched
				// one to one with triangle_pts.
				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = s1.x + s1.w;
				triangle_pts[i++] = viewHeight - s1.y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = s1.x + s1.w;
				triangle_pts[i++] = viewHeight - s1.y - s1.h;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v1;

				triangle_pts[i++] = s1.x;
				triangle_pts[i++] = viewHeight - s1.y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = s1.x + s1.w;
				triangle_pts[i++] = viewHeight - s1.y - s1.h;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v1;

				triangle_pts[i++] = s1.x;
				triangle_pts[i++] = viewHeight - s1.y - s1.h;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v1;
			}
			
			vertexBuffer.position(0);
			vertexBuffer.put(triangle_pts, 0, i);
			vertexBuffer.position(0);
							
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

			uvBuffer.position(0);
			uvBuffer.put(line_pts, 0, uv_pos);
			uvBuffer.position(0);
							
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);

			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, i /3);
			
			return i /9/2;
		}

		// failed, skip the whole batch.
		return length;
	}
//////////////////////////////////////////////////////////////////////////

	private int drawSpriteExs(GL10 gl, int start_ndx, int length)
	{
		int i;
		Object o0;
		int uv_pos;
		float u0, v0, u1, v1;
		
		if (glState != 4) setGLState(gl, 4);

		o0 = vecPending.elementAt(start_ndx);
		SpriteEx s0 = (SpriteEx)o0;
		setGLColor(gl, s0.c);

		if (setGLTexture(gl, s0.image))
		{
			i = uv_pos = 0;
	
			float oo_width = s0.image.ooWidth;
			float oo_height = s0.image.ooHeight;
			
			// Each sprite becomes two triangles, so at most cMaxPolygonsPerDraw / 2 sprites fit in
			// one call. Any sprites beyond that are drawn on a later pass because the return value
			// reports only those drawn.
			if (length*2 > cMaxPolygonsPerDraw)
				length = cMaxPolygonsPerDraw/2;
			
			for (int ndx = 0; ndx < length; ndx++)
			{
				SpriteEx s1 = (SpriteEx)vecPending.elementAt(start_ndx + ndx);
				float half_x, half_y, centre_x, centre_y, sina, cosa;
				float p_x, p_y, x, y, c_x, s_x, c_y, s_y;
				boolean mirror, flip, rot90;

				// The trans value picks a combination of three effects: mirror for 1, 4, 6 and 7,
				// flip for 2, 3, 6 and 7, and a quarter turn for 3, 4, 7 and 8. Any other value
				// draws the sprite unchanged.
				mirror = (s1.trans == 1 || 
						s1.trans == 6 || 
						s1.trans == 7 || 
						s1.trans == 4);

				flip = (s1.trans == 2 || 
						s1.trans == 6 || 
						s1.trans == 7 || 
						s1.trans == 3);

				rot90 = (s1.trans == 8 || 
						s1.trans == 7 ||
						s1.trans == 4 || 
						s1.trans == 3);

				u0 = s1.u * oo_width;
				v0 = s1.v * oo_height;

				u1 = (s1.u + s1.w) * oo_width;
				v1 = (s1.v + s1.h) * oo_height;

				// these texture formats need v inverted
				if (s1.image.compressedFormat == 35842 || 
						s1.image.compressedFormat == 32856)
				{
					v0 = 1.0f - v0;
					v1 = 1.0f - v1;
				}
				
				x = s1.x;
				y = viewHeight - s1.y;

				// get half size of sprite (local coords), scale is 16.16 fixed point
				half_x = (s1.w / 2.0f) * (s1.s / 65536.0f);
				half_y = (s1.h / 2.0f) * (s1.s / 65536.0f);

				// apply mirror/flip
				if (mirror)
				{
					float u_t = u1;

					u1 = u0;
					u0 = u_t;
				}

				if (flip)
				{
					float v_t = v1;

					v1 = v0;
					v0 = v_t;
				}

				// rotation?
				if (rot90)
				{
					// this is a simplified rendered for 90-270 degree rotation
					centre_x = 0.0f;
					centre_y = 0.0f;
							
					p_x = s1.w;
					p_y = 0.0f;
							
					s_x = s1.w;
					s_y = s1.h;
							
					c_x = 0.0f;
					c_y = s1.h;
				}
				else
				{
					// make the corners of the sprite
					sina = FixedPoint.sinLut(s1.r) / 65536.0f;
					// sinLut sampled at r shifted by 0x400000 serves as the cosine of the same
					// angle.
					cosa = FixedPoint.sinLut(s1.r + 0x400000) / 65536.0f;

					// the first point
					centre_x = -half_x * cosa + half_y * sina;
					centre_y = -half_x * sina - half_y * cosa;

					// the point
					p_x = half_x * cosa + half_y * sina;
					p_y = half_x * sina - half_y * cosa;

					// the other point
					s_x = half_x * cosa + -half_y * sina;
					s_y = half_x * sina + half_y * cosa;

					// the other point
					c_x = -half_x * cosa + -half_y * sina;
					c_y = -half_x * sina + half_y * cosa;
				}

				// Two triangles per sprite, using corners 0-1-2 and 0-2-3. Corner y offsets are
				// subtracted because GL y points upward.
				triangle_pts[i++] = x + centre_x;
				triangle_pts[i++] = y - centre_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = x + p_x;
				triangle_pts[i++] = y - p_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = x + s_x;
				triangle_pts[i++] = y - s_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v1;

				triangle_pts[i++] = x + centre_x;
				triangle_pts[i++] = y - centre_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v0;

				triangle_pts[i++] = x + s_x;
				triangle_pts[i++] = y - s_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u1;
				line_pts[uv_pos++] = v1;

				triangle_pts[i++] = x + c_x;
				triangle_pts[i++] = y - c_y;
				triangle_pts[i++] = 0;

				line_pts[uv_pos++] = u0;
				line_pts[uv_pos++] = v1;
				
				// UVs need rotating through 90 degrees
				if (rot90)
				{
					// Offsets are counted back from the twelve UV floats just written for this
					// sprite. After the rewrite, each corner takes the UV of the corner before it:
					// corner 0 gets (u0,v1), corner 1 gets (u0,v0), corner 2 gets (u1,v0) and
					// corner 3 gets (u1,v1). This turns the texture a quarter turn on the quad.
					line_pts[uv_pos-11] = v1;
					line_pts[uv_pos-10] = u0;

					line_pts[uv_pos-7] = v0;
					
					line_pts[uv_pos-5] = v1;
					line_pts[uv_pos-3] = v0;
					line_pts[uv_pos-2] = u1;
				}
			}
			
			vertexBuffer.position(0);
			vertexBuffer.put(triangle_pts, 0, i);
			vertexBuffer.position(0);
							
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

			uvBuffer.position(0);
			uvBuffer.put(line_pts, 0, uv_pos);
			uvBuffer.position(0);
							
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
			
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, i /3);
			
			// Each sprite writes 18 floats (6 vertices of 3 floats), so i / 9 / 2 is the number of
			// sprites drawn.
			return i /9/2;
		}
		
		// nothing rendered, skip the whole batch.
		return length;
	}
}

/* end class BatchGLRenderer */
