/*
 * Holds a tile-based level: it reads map layers, per-tile collision columns and floor and ceiling
 * height samples from a level resource, draws the visible tiles of each layer scrolled by a
 * camera, and answers collision queries against those samples. loadLevel must run before the
 * tileset image is loaded, since it supplies the tileset name, map sizes and screen scales that
 * calcTilesetScale, the draw methods and the queries read. Positions move between three spaces:
 * 16.16 fixed-point world units, map pixels (world times 16 plus cfWorldOffset) and screen pixels
 * centred on the static camera fpGameCameraX/Y. Static arrays hold level markers (beaches,
 * forbidden zones, blockers, the level-complete trigger) that createSpawners fills from the marker
 * grid and that loadState and saveState stream. Collision results come back through the shared
 * static collResultPosition and collResultNormal arrays.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * Level markers, camera and space conversion factors are static and so shared by every instance,
 * while map data, the tileset image and the draw buffers belong to the instance; loadLevel writes
 * both kinds.
 */
public class TiledLevel {

	/**
	 * Index of the left and right edge in each cfpBeachEdges pair; the forbidden-zone arrays reuse
	 * the same two indexes as the x and y slot of a corner.
	 */
	public static final int eLeftEdge = 0;
	public static final int eRightEdge = 1;

	/**
	 * Capacity of the beach edge arrays; createSpawners adds one entry per marker cell, so more
	 * than 20 left or right edge markers would index past the array.
	 */
	public static final int cMaxBeaches = 20;

	/**
	 * Index into levelFileNames; value 2 also sends map 0 through drawTilesLevel3, and
	 * createSpawners checks it when placing the player start.
	 */
	public static int levelNumber = 0;

	public static int numLeftEdges = 0;
	public static int numRightEdges = 0;
	/**
	 * Beach edge x positions in 16.16 world units, filled in scan order by createSpawners and then
	 * sorted ascending; only the first numLeftEdges and numRightEdges entries are meaningful.
	 */
	public static int[] cfpBeachLeftEdges = new int[cMaxBeaches];
	public static int[] cfpBeachRightEdges = new int[cMaxBeaches];
	/**
	 * Paired beaches: entry i joins the i-th smallest left edge with the i-th smallest right edge,
	 * so beaches are expected not to overlap. Example: lefts 10.0 and 40.0 with rights 20.0 and
	 * 50.0 give beaches [10, 20] and [40, 50].
	 */
	public static int[][] cfpBeachEdges = new int[cMaxBeaches][2];

	/**
	 * Midpoint of a beach, averaging its two edges with a right shift; edges 10.0 and 14.0 give
	 * 12.0.
	 */
	public static int getBeachCentre(int beachIndex)
	{
		return (cfpBeachEdges[beachIndex][eLeftEdge] + cfpBeachEdges[beachIndex][eRightEdge]) >> 1;
	}

	/**
	 * Half the width of a beach, so centre plus or minus this spans it; edges 10.0 and 14.0 give
	 * 2.0.
	 */
	public static int getBeachRange(int beachIndex)
	{
		return (cfpBeachEdges[beachIndex][eRightEdge] - cfpBeachEdges[beachIndex][eLeftEdge]) >> 1;
	}

	/**
	 * Finds which beach contains an x position, both bounds inclusive, returning the first match
	 * or -1.
	 */
	public static int getBeachIndex(int fpPosX)
	{
		// Scans all cMaxBeaches slots rather than the filled count; slots cleared by initZones
		// hold 0 and 0, so they only match a position of exactly 0.
		for (int i = 0; i < cfpBeachEdges.length ; i++)
		{
			int xmin = cfpBeachEdges[i][eLeftEdge];
			int xmax = cfpBeachEdges[i][eRightEdge];
			if (fpPosX >= xmin && fpPosX <= xmax) return i;
		}
		return -1;
	}

	/**
	 * Camera and world limits in 16.16 world units, set by calcWorldMaxLimits from the size of map
	 * 0.
	 */
	public static int fpWorldCameraMaxX;
	public static int fpWorldCameraMaxY;
	public static int fpWorldMaxX;
	public static int fpWorldMaxY;

	/**
	 * At most two blocker x positions are kept; createSpawners orders them so index 0 is the
	 * smaller once both are present.
	 */
	public static final int cMaxVingBlockers = 2;

	public static int numVingBlockers = 0;
	public static int[] fpVingBlockers = new int[cMaxVingBlockers];

	public static final int cMaxForbiddenZones = 20;

	public static final int eZoneTL = 0;
	public static final int eZoneBR = 1;

	/**
	 * Corner counts; createSpawners pairs zones by rank and uses numForbiddenZonesTL as the number
	 * of pairs.
	 */
	public static int numForbiddenZonesTL = 0;
	public static int numForbiddenZonesBR = 0;
	/**
	 * Corners from separate top-left and bottom-right marker cells, each stored as x under
	 * eLeftEdge and y under eRightEdge.
	 */
	public static int[][] cfpForbiddenZonesTL = new int[cMaxForbiddenZones][2];
	public static int[][] cfpForbiddenZonesBR = new int[cMaxForbiddenZones][2];
	/**
	 * Paired zones: cfpForbiddenZones[i][eZoneTL] and [i][eZoneBR] are the i-th corners of each
	 * list after both lists are sorted by x.
	 */
	public static int[][][] cfpForbiddenZones = new int[cMaxForbiddenZones][2][2];

	/**
	 * Camera position in 16.16 world units; worldToScreenPos places it at the screen centre and
	 * process turns it into the tile draw offsets m_x and m_y.
	 */
	public static int fpGameCameraX = 0;
	public static int fpGameCameraY = 0;

	public static int[] cfpLevelCompleteTriggerPos = new int[2];

	/**
	 * Output of canMoveTo: the nearest crossing point in world units and the surface normal there.
	 * Callers must read them right after the call, since each later query that finds a hit
	 * overwrites them.
	 */
	public static int[] collResultPosition = new int[2];
	public static int[] collResultNormal = new int[2];

	/**
	 * Static scratch vectors reused by every canMoveTo call.
	 */
	private static int[] vA = new int[2];
	private static int[] vAn = new int[2];
	private static int[] vB = new int[2];
	private static int[] vBn = new int[2];

	/**
	 * Scratch for the box form of canMoveTo: the shifted path and the running sum of the blocked
	 * sides' normals.
	 */
	private static int[] tempFrom = new int[2];
	private static int[] tempTo = new int[2];
	private static int[] tempNormal = new int[2];

	/**
	 * Clears every beach and forbidden-zone slot and the level-complete trigger, so createSpawners
	 * starts from empty lists and unused slots hold zeros. Blockers are reset by createSpawners
	 * itself.
	 */
	public static void initZones()
	{
		numLeftEdges = 0;
		numRightEdges = 0;
		
		for (int i = 0; i < cMaxBeaches ; i++)
		{
			cfpBeachLeftEdges[i] = 0;
			cfpBeachRightEdges[i] = 0;
			
			cfpBeachEdges[i][eLeftEdge] = 0;
			cfpBeachEdges[i][eRightEdge] = 0;
		}

		numForbiddenZonesTL = 0;
		numForbiddenZonesBR = 0;

		for (int i = 0; i < cMaxForbiddenZones ; i++)
		{
			cfpForbiddenZonesTL[i][eZoneTL] = 0;
			cfpForbiddenZonesTL[i][eZoneBR] = 0;
			
			cfpForbiddenZonesBR[i][eZoneTL] = 0;
			cfpForbiddenZonesBR[i][eZoneBR] = 0;

			cfpForbiddenZones[i][eZoneTL][eLeftEdge] = 0;
			cfpForbiddenZones[i][eZoneTL][eRightEdge] = 0;
			
			cfpForbiddenZones[i][eZoneBR][eLeftEdge] = 0;
			cfpForbiddenZones[i][eZoneBR][eRightEdge] = 0;
		}
		
		cfpLevelCompleteTriggerPos[0] = 0;
		cfpLevelCompleteTriggerPos[1] = 0;
	}

	/**
	 * Restores the marker state in exactly the order saveState writes it, so both methods must
	 * change together. Any exception ends the read silently, leaving the fields read so far
	 * updated and the rest as they were.
	 */
	public static void loadState(DataInputStream dis) {
		try {
			numLeftEdges = dis.readInt();
			numRightEdges = dis.readInt();
			
			// Array contents go through the GameApp helper, paired with outputStreamWriteIntArray
			// in saveState.
			GameApp.inputStreamReadIntArray(dis, cfpBeachLeftEdges);
			GameApp.inputStreamReadIntArray(dis, cfpBeachRightEdges);
			
			// All cMaxBeaches pairs are read, not just the filled ones, so the stream length does
			// not depend on the counts.
			for (int i = 0; i < cMaxBeaches ; i++)
			{
				for (int j = 0; j < 2; j++)
				{
					cfpBeachEdges[i][j] = dis.readInt();
				}
			}

			// The zone counts precede all cMaxForbiddenZones entries, each stored as eight ints:
			// the TL corner, the BR corner, then the paired zone's two corners.
			numForbiddenZonesTL = dis.readInt();
			numForbiddenZonesBR = dis.readInt();

			for (int i = 0; i < cMaxForbiddenZones ; i++)
			{
				cfpForbiddenZonesTL[i][eZoneTL] = dis.readInt();
				cfpForbiddenZonesTL[i][eZoneBR] = dis.readInt();
				
				cfpForbiddenZonesBR[i][eZoneTL] = dis.readInt();
				cfpForbiddenZonesBR[i][eZoneBR] = dis.readInt();

				cfpForbiddenZones[i][eZoneTL][eLeftEdge] = dis.readInt();
				cfpForbiddenZones[i][eZoneTL][eRightEdge] = dis.readInt();
				
				cfpForbiddenZones[i][eZoneBR][eLeftEdge] = dis.readInt();
				cfpForbiddenZones[i][eZoneBR][eRightEdge] = dis.readInt();
			}
			
			cfpLevelCompleteTriggerPos[0] = dis.readInt();
			cfpLevelCompleteTriggerPos[1] = dis.readInt();
		} catch (Exception ioe) {;}
	}

	/**
	 * The write sequence is the contract with loadState: two edge counts, both edge arrays, the 20
	 * beach pairs, two zone counts, 20 blocks of eight zone ints, then the trigger position. Write
	 * errors are swallowed.
	 */
	public static void saveState(DataOutputStream dos) {
		try {
			dos.writeInt(numLeftEdges);
			dos.writeInt(numRightEdges);
			
			GameApp.outputStreamWriteIntArray(dos, cfpBeachLeftEdges);
			GameApp.outputStreamWriteIntArray(dos, cfpBeachRightEdges);
			
			for (int i = 0; i < cMaxBeaches ; i++)
			{
				for (int j = 0; j < 2; j++)
				{
					dos.writeInt(cfpBeachEdges[i][j]);
				}
			}

			dos.writeInt(numForbiddenZonesTL);
			dos.writeInt(numForbiddenZonesBR);

			for (int i = 0; i < cMaxForbiddenZones ; i++)
			{
				dos.writeInt(cfpForbiddenZonesTL[i][eZoneTL]);
				dos.writeInt(cfpForbiddenZonesTL[i][eZoneBR]);
				
				dos.writeInt(cfpForbiddenZonesBR[i][eZoneTL]);
				dos.writeInt(cfpForbiddenZonesBR[i][eZoneBR]);

				dos.writeInt(cfpForbiddenZones[i][eZoneTL][eLeftEdge]);
				dos.writeInt(cfpForbiddenZones[i][eZoneTL][eRightEdge]);
				
				dos.writeInt(cfpForbiddenZones[i][eZoneBR][eLeftEdge]);
				dos.writeInt(cfpForbiddenZones[i][eZoneBR][eRightEdge]);
			}
			
			dos.writeInt(cfpLevelCompleteTriggerPos[0]);
			dos.writeInt(cfpLevelCompleteTriggerPos[1]);
		} catch (Exception ioe) {;}
	}
	
	/**
	 * Multiplies two 16.16 values and returns the integer part of the product. The 64-bit product
	 * has 32 fraction bits, so a shift by 32 leaves the integer. Example: 1.5 (0x18000) times 16.0
	 * (0x100000) gives 24.
	 */
	public static int FP_MUL_AND_CONVERT_TO_INT(int a, int b)
	{
		long val = (((long)a) * ((long)b));
		// Negative products are negated before and after the shift so the result rounds toward
		// zero: -0.5 times 1.0 gives 0, where a plain arithmetic shift would give -1.
		if (val < 0L) val = -(((-val) >> 32));
		else val = (val >> 32);
		return (int)val;
	}

	/**
	 * Ordinary 16.16 multiply: the 64-bit product is shifted back by 16, so the result stays
	 * 16.16. Example: 16.0 (0x100000) times 2.0 (0x20000) gives 32.0 (0x200000). Negatives are not
	 * rounded specially, and the cast keeps only the low 32 bits.
	 */
	public static int FP_MUL_BY_INT_AND_RETURN_INT(int a, int b)
	{
		long val = (((long)a) * ((long)b));
		val = (val >> 16);
		return (int)val;
	}

	/**
	 * Draws again the type 2 tiles buffered by the last drawTilesLevel3 call; they survive because
	 * the buffers are only reset at the start of that method. Before any drawTilesLevel3 call the
	 * count is 0 and nothing is drawn.
	 */
	public void drawTilesLevel3ForegroundAlpha(Graphics g)
	{
		for (int index2 = 0; index2 < numTypeTiles[2];)
		{
			// Java evaluates arguments left to right, so each index++ pulls the five buffered ints
			// in the order they were stored: source x, source y, transform, screen x, screen y.
			g.drawRegion(imgTiles, tileInts[2][index2++], tileInts[2][index2++], realTileWidth, realTileHeight, tileInts[2][index2++], tileInts[2][index2++], tileInts[2][index2++], 0);
		}
	}

	/**
	 * Draws map m with each visible tile sorted into one of three lists by forebacktable, then
	 * draws the lists in the order 1, 0, 2 so that types 0 and 2 land on top of type 1.
	 */
	public void drawTilesLevel3(Graphics g, int m)
	{
		// numTypeTiles counts buffered ints, five per tile, so the draw loops compare int indexes
		// against it.
		numTypeTiles[2] = numTypeTiles[1] = numTypeTiles[0] = 0;
		
		// Scroll offset of this layer in pixels: m_x times the layer's 16.16 parallax factor. With
		// mapXScale 0x8000 and m_x -200 the layer shifts by -100.
		int x0 = (int)(m_x * (mapXScale[m] * (1.f/65536.f)));
		int y0 = (int)(m_y * (mapYScale[m] * (1.f/65536.f)));
		
		int tilesPerRow = tileSetWidth / realTileWidth;
		int tilesPerCol = tileSetHeight / realTileHeight;
		int maxTile = tilesPerRow * tilesPerCol;
		
		// find out how many tiles to draw
		int min_j = -y0 / realTileHeight;
		// First visible column from the negative scroll; adding the screen width in tiles plus 2
		// covers partly shown tiles at both edges. Example: x0 -100 with 48-pixel tiles on a
		// 960-pixel screen gives columns 2 to 24 before clamping.
		int min_i = -x0 / realTileWidth;
		
		int max_j = min_j + (BaseScreen.displayHeight / realTileHeight) + 2;
		int max_i = min_i + (BaseScreen.displayWidth / realTileWidth) + 2;
		
		// Both ends are clamped to [0, mapWidth] and [0, mapHeight] so cells outside the map are
		// never indexed.
		if (min_i < 0) min_i = 0; else
		if (min_i > mapWidth[m])	min_i = mapWidth[m];
		if (max_i < 0) max_i = 0; else
		if (max_i > mapWidth[m])	max_i = mapWidth[m];
		if (min_j < 0) min_j = 0; else
		if (min_j > mapHeight[m])min_j = mapHeight[m];
		if (max_j < 0) max_j = 0; else
		if (max_j > mapHeight[m])max_j = mapHeight[m];
		
		int mapw = mapWidth[m];
		short[] mapdata = mapData[m];
		
		int tile = 0;
		int row = 0;
		int col = 0;
		int start_i = 0;

		int rot = 0;

		int x = 0, y = 0;

		int i,j;

		// Fraction of the way down map 0, from -m_y over the layer height, clamped to 0..1.0 in
		// 16.16, and passed to GfxUtils.lerpColour with light and dark. Example: m_y -1000 on a
		// 4000-pixel layer gives 0x4000.
		int fp_t = (int)(((-65536L)*m_y)/totalLayerHeight[0]);
		if (fp_t < 0) fp_t = 0; else fp_t = fp_t > 65536 ? 65536:fp_t;

		g.setColor((GfxUtils.lerpColour(fp_t, light, dark)&~0));
		
		for (j = min_j; j < max_j; j++)
		{
			start_i = j*mapw;
			for (i = min_i; i < max_i; i++)
			{
				tile = mapdata[start_i + i];
				// Negative entries such as -1 mark empty cells and are skipped, as are low bytes
				// beyond the tileset's tile count.
				if (tile < 0 || (tile & 0xFF) >= maxTile) continue;
				// Bits above the low byte carry orientation: 0x100 mirror, 0x200 flip, 0x400
				// rotate.
				boolean mirror = (tile & 0x100) != 0;
				boolean flip = (tile & 0x200) != 0;
				rot = (tile & 0x400) != 0 ? 1:0;

				// map the mirror, flip and rotate bits to a drawRegion transform
				int trans = 0;

				// The ifs are independent, but each of the eight bit combinations satisfies at
				// most one, so one transform value is chosen; with no bits set it stays 0.
				if (mirror && flip && rot == 0)		trans = 6;
				if (mirror && !flip && rot == 0)	trans = 1;
				if (!mirror && flip && rot == 0)	trans = 2;
				
				if (!mirror && !flip && rot != 0)	trans = 8;
				if (mirror && flip && rot != 0)		trans = 7;
				if (mirror && !flip && rot != 0)	trans = 4;
				if (!mirror && flip && rot != 0)	trans = 3;
				
				tile &= 0xFF;
				// The low byte indexes the tileset row by row; with 11 tiles per row, tile 25 is
				// row 2, column 3.
				row = tile / tilesPerRow;
				col = tile % tilesPerRow;

				x = x0 + realTileWidth*i;
				y = y0 + realTileHeight*j;
				
				// buffer the tile under its draw type
				int code = forebacktable[row * tilesPerRow + col];
				// forebacktable is indexed by the tile number itself, since row * tilesPerRow +
				// col rebuilds it. Each list has room for cMaxBufferedTiles tiles, so more than
				// 100 visible tiles of one type would run past it.
				tileInts[code][numTypeTiles[code]++] = col * realTileWidth;
				tileInts[code][numTypeTiles[code]++] = row * realTileHeight;
				
				// transform
				tileInts[code][numTypeTiles[code]++] = trans;

				tileInts[code][numTypeTiles[code]++] = x;
				tileInts[code][numTypeTiles[code]++] = y;
			}
		}
		
		// draw the type 1 tiles
		for (int index = 0; index < numTypeTiles[1];)
		{
			g.drawRegion(imgTiles, tileInts[1][index++], tileInts[1][index++], realTileWidth, realTileHeight, tileInts[1][index++], tileInts[1][index++], tileInts[1][index++], 0);
		}
		// Type 1 tiles are drawn before the blend mode changes; types 0 and 2 are drawn under
		// blend mode 0, and mode 1 is set again at the end.
		g.setBlendMode(0);
		// draw the type 0 tiles
		for (int index = 0; index < numTypeTiles[0];)
		{
			g.drawRegion(imgTiles, tileInts[0][index++], tileInts[0][index++], realTileWidth, realTileHeight, tileInts[0][index++], tileInts[0][index++], tileInts[0][index++], 0);
		}
		
		// draw the type 2 tiles
		for (int index = 0; index < numTypeTiles[2];)
		{
			g.drawRegion(imgTiles, tileInts[2][index++], tileInts[2][index++], realTileWidth, realTileHeight, tileInts[2][index++], tileInts[2][index++], tileInts[2][index++], 0);
		}
		g.setBlendMode(1);
	}

	/**
	 * Draws the visible part of map layer m straight to g, scrolled by m_x and m_y times the
	 * layer's parallax factors. For levelNumber 2, map 0 is handed to drawTilesLevel3 and its
	 * typed, ordered drawing instead.
	 */
	public void drawTiles(Graphics g, int m)
	{
		if (levelNumber == 2 && m == 0)
		{
			drawTilesLevel3(g, m);
			return;
		}
		
		int x0 = (int)(m_x * (mapXScale[m] * (1.f/65536.f)));
		int y0 = (int)(m_y * (mapYScale[m] * (1.f/65536.f)));
		
		int tilesPerRow = tileSetWidth / realTileWidth;
		int tilesPerCol = tileSetHeight / realTileHeight;
		int maxTile = tilesPerRow * tilesPerCol;

		// find out how many tiles to draw
		int min_j = -y0 / realTileHeight;
		int min_i = -x0 / realTileWidth;

		int max_j = min_j + (BaseScreen.displayHeight / realTileHeight) + 2;
		int max_i = min_i + (BaseScreen.displayWidth / realTileWidth) + 2;

		if (min_i < 0) min_i = 0; else
		if (min_i > mapWidth[m])	min_i = mapWidth[m];
		if (max_i < 0) max_i = 0; else
		if (max_i > mapWidth[m])	max_i = mapWidth[m];
		if (min_j < 0) min_j = 0; else
		if (min_j > mapHeight[m])min_j = mapHeight[m];
		if (max_j < 0) max_j = 0; else
		if (max_j > mapHeight[m])max_j = mapHeight[m];

		int mapw = mapWidth[m];
		short[] mapdata = mapData[m];
		
		int tile = 0;
		int row = 0;
		int col = 0;
		int start_i = 0;
		int i, j;
		int trans = 0;
		int x = 0;
		int y = 0;

		int fp_t = (int)(((-65536L)*m_y)/totalLayerHeight[0]);
		if (fp_t < 0) fp_t = 0; else fp_t = fp_t > 65536 ? 65536:fp_t;

		g.setColor((GfxUtils.lerpColour(fp_t, light, dark)&~0));

		for (j = min_j; j < max_j; j++)
		{
			start_i = j*mapw;
			for (i = min_i; i < max_i; i++)
			{
				tile = mapdata[start_i + i];
				if (tile < 0 || (tile & 0xFF) >= maxTile) continue;
				
				boolean mirror = (tile & 0x100) != 0;
				boolean flip = (tile & 0x200) != 0;
				boolean rot = (tile & 0x400) != 0;
				
				// map the mirror, flip and rotate bits to a drawRegion transform
				trans = 0;
				
				if (mirror && flip && !rot)			trans = 6;
				if (mirror && !flip && !rot)		trans = 1;
				if (!mirror && flip && !rot)		trans = 2;
				
				if (!mirror && !flip && rot)		trans = 8;
				if (mirror && flip && rot)			trans = 7;
				if (mirror && !flip && rot)			trans = 4;
				if (!mirror && flip && rot)			trans = 3;
				
				tile &= 0xFF;
				row = tile / tilesPerRow;
				col = tile % tilesPerRow;

				x = x0 + realTileWidth*i;
				y = y0 + realTileHeight*j;

				// The source rectangle is the tile's cell in the tileset image; the destination is
				// its map cell offset by the layer scroll, with anchor 0.
				g.drawRegion(imgTiles, col * realTileWidth, row * realTileHeight, realTileWidth, realTileHeight, trans, x, y, 0);
			}
		}
	}

	/**
	 * Same traversal as drawTiles, but every tile is stretched to scaledWidth by scaledHeight, so
	 * the scroll and the visible range are measured in scaled pixels. No colour is set here.
	 */
	public void drawTilesScaled(Graphics g, int m, int scaledWidth, int scaledHeight)
	{
		// Scroll offset converted to scaled pixels: layer scroll times scaledWidth over
		// realTileWidth. Example: a scroll of -100 with 48-pixel tiles drawn at 24 gives -50.
		int x0 = (int)(m_x * (mapXScale[m] * (1.f/65536.f)) * scaledWidth / realTileWidth);
		int y0 = (int)(m_y * (mapYScale[m] * (1.f/65536.f)) * scaledHeight / realTileHeight);

		int tilesPerRow = tileSetWidth / realTileWidth;
		int tilesPerCol = tileSetHeight / realTileHeight;
		int maxTile = tilesPerRow * tilesPerCol;

		// find out how many tiles to draw
		int min_j = -y0 / scaledHeight;
		int min_i = -x0 / scaledWidth;

		int max_j = min_j + (BaseScreen.displayHeight / scaledHeight) + 2;
		int max_i = min_i + (BaseScreen.displayWidth / scaledWidth) + 2;

		if (min_i < 0) min_i = 0; else
		if (min_i > mapWidth[m])	min_i = mapWidth[m];
		if (max_i < 0) max_i = 0; else
		if (max_i > mapWidth[m])	max_i = mapWidth[m];
		if (min_j < 0) min_j = 0; else
		if (min_j > mapHeight[m])min_j = mapHeight[m];
		if (max_j < 0) max_j = 0; else
		if (max_j > mapHeight[m])max_j = mapHeight[m];

		int mapw = mapWidth[m];
		short[] mapdata = mapData[m];
		
		int tile = 0;
		int row = 0;
		int col = 0;
		int start_i = 0;
		int i, j;
		int trans = 0;
		int x = 0;
		int y = 0;

		for (j = min_j; j < max_j; j++)
		{
			start_i = j*mapw;
			for (i = min_i; i < max_i; i++)
			{
				tile = mapdata[start_i + i];
				if (tile < 0 || (tile & 0xFF) >= maxTile) continue;

				boolean mirror = (tile & 0x100) != 0;
				boolean flip = (tile & 0x200) != 0;
				boolean rot = (tile & 0x400) != 0;
				
				// map the mirror, flip and rotate bits to a drawRegion transform
				trans = 0;
				
				if (mirror && flip && !rot)			trans = 6;
				if (mirror && !flip && !rot)		trans = 1;
				if (!mirror && flip && !rot)		trans = 2;
				
				if (!mirror && !flip && rot)		trans = 8;
				if (mirror && flip && rot)			trans = 7;
				if (mirror && !flip && rot)			trans = 4;
				if (!mirror && flip && rot)			trans = 3;

				tile &= 0xFF;
				row = tile / tilesPerRow;
				col = tile % tilesPerRow;

				x = x0 + scaledWidth * i;
				y = y0 + scaledHeight * j;
				
				g.drawRegionStretched(imgTiles, col * realTileWidth, row * realTileHeight, realTileWidth, realTileHeight, trans, x, y, scaledWidth, scaledHeight, 0);
			}
		}
	}
	
	/**
	 * Debug overlay: a line from the floor point under piranha 0 along its floor normal, four
	 * world units long.
	 */
	public void drawFloorCollision(Graphics g)
	{
		// get a floor point under the first piranha
		fpWorldPos[0] = GameObj.piranhas[0].fpPos[0];
		fpWorldPos[1] = getFloorWorldSpace(fpWorldPos[0], GameObj.piranhas[0].fpPos[1]);
		
		// The default normal (0, 1.0) remains if no floor layer is found, since
		// getFloorNormalWorldSpace only writes when both samples exist.
		fpNorm[0] = 0;
		fpNorm[1] = 0x10000;
		
		// get the floor normal at that point
		getFloorNormalWorldSpace(fpWorldPos[0], GameObj.piranhas[0].fpPos[1], fpNorm);
		
		// draw the floor normal
		fpNorm[0] = fpWorldPos[0] + (int)((fpNorm[0] * 0x40000L) >> 16);
		// Endpoint is the floor point plus the normal times 4.0: multiplying by 0x40000 and
		// shifting by 16 scales the 16.16 normal by four.
		fpNorm[1] = fpWorldPos[1] + (int)((fpNorm[1] * 0x40000L) >> 16);
		
		worldToScreenPos(ptScreenPos, fpWorldPos);
		worldToScreenPos(ptNorm, fpNorm);
		
		g.setColor(0xFF00FF00);
		g.drawLine(ptScreenPos[0], ptScreenPos[1], ptNorm[0], ptNorm[1]);
	}
	
	/**
	 * Ceiling counterpart of drawFloorCollision, drawn in a different colour from the same
	 * conversions.
	 */
	public void drawCeilingCollision(Graphics g)
	{
		// get a ceiling point above the first piranha
		fpWorldPos[0] = GameObj.piranhas[0].fpPos[0];
		fpWorldPos[1] = getCeilingWorldSpace(fpWorldPos[0], GameObj.piranhas[0].fpPos[1]);

		fpNorm[0] = 0;
		fpNorm[1] = 0x10000;

		// get the ceiling normal at that point
		getCeilingNormalWorldSpace(fpWorldPos[0], GameObj.piranhas[0].fpPos[1], fpNorm);

		// draw the ceiling normal
		fpNorm[0] = fpWorldPos[0] + (int)((fpNorm[0] * 0x40000L) >> 16);
		fpNorm[1] = fpWorldPos[1] + (int)((fpNorm[1] * 0x40000L) >> 16);

		worldToScreenPos(ptScreenPos, fpWorldPos);
		worldToScreenPos(ptNorm, fpNorm);

		g.setColor(0xFFFF0000);
		g.drawLine(ptScreenPos[0], ptScreenPos[1], ptNorm[0], ptNorm[1]);
	}

	/**
	 * Debug overlay tracing each collision layer as a polyline: all floor layers first, then all
	 * ceiling layers, four samples per tile.
	 */
	public void drawCollision(Graphics g)
	{	
		int x0 = m_x;
		int y0 = m_y;

		// find out how many tiles to draw
		int min_j = -y0 / realTileHeight;
		int min_i = -x0 / realTileWidth;

		int max_j = min_j + (BaseScreen.displayHeight / realTileHeight) + 2;
		int max_i = min_i + (BaseScreen.displayWidth / realTileWidth) + 2;

		if (min_i < 0) min_i = 0; else
		if (min_i > mapWidth[0])	min_i = mapWidth[0];
		if (max_i < 0) max_i = 0; else
		if (max_i > mapWidth[0])	max_i = mapWidth[0];

		int i;

		int x = 0, y = 0;

		int db = 0;
		
		int[] xs = new int[2];
		int[] ys = new int[2];

		for (int l = 0; l < cCollisionLayers; l++)
		{
			g.setColor(0xFF00FF00);
      
	      // Sample indexes run four per tile column, so the visible tile range is multiplied by 4;
	      // the length check stops at the last stored sample.
	      for (i = min_i*4; i < max_i*4; i++)
	      {
			  if (i >= mapFloorData[l].length) break;
			 // x sits in the middle of a quarter column: i quarter tiles, plus the scroll, plus an
			 // eighth of a tile. With 48-pixel tiles, sample 5 lands at 60 + 6 = 66 before
			 // scrolling.
			 x = (realTileWidth * i)/4;
	         
	         x += x0;
				x+=realTileWidth/8;
	         
	         // Sample heights are scaled by the integer ratio displayHeight / 320, then shifted by
	         // the vertical scroll.
	         y = mapFloorData[l][i] * (BaseScreen.displayHeight / 320);
	         y += y0;

				// xs and ys act as a two-slot ring: db marks the slot just written and 1 - db
				// holds the previous sample, so each line joins consecutive samples. The first
				// sample of a pass draws nothing, and a segment is skipped unless both y values
				// are positive.
				xs[db] = x;
				ys[db] = y;

				if (i > min_i*4 && ys[0] > 0 && ys[1] > 0)
					g.drawLine(xs[1 - db], ys[1 - db], xs[db], ys[db]);

				db = 1 - db;
	      }
		}
		
		for (int l = 0; l < cCollisionLayers; l++)
		{
			g.setColor(0xFFFF0000);

			for (i = min_i*4; i < max_i*4; i++)
			{
				if (i >= mapFloorData[l].length) break;
				x = (realTileWidth * i)/4;
				
				x += x0;
				x+=realTileWidth/8;
				
				y = mapCeilingData[l][i] * (BaseScreen.displayHeight / 320);
				y += y0;

				xs[db] = x;
				ys[db] = y;

				if (i > min_i*4 && ys[0] > 0 && ys[1] > 0)
					g.drawLine(xs[1 - db], ys[1 - db], xs[db], ys[db]);

				db = 1 - db;
			}
		}
	}
	
	/**
	 * Debug overlay shading each quarter column of visible map 0 tiles whose collision value
	 * exceeds 112, the same test isSolidMapSpace uses.
	 */
	public void drawSolidSpace(Graphics g)
	{	
		int x0 = m_x;
		int y0 = m_y;

		// find out how many tiles to draw
		int min_j = -y0 / realTileHeight;
		int min_i = -x0 / realTileWidth;

		int max_j = min_j + (BaseScreen.displayHeight / realTileHeight) + 2;
		int max_i = min_i + (BaseScreen.displayWidth / realTileWidth) + 2;

		if (min_i < 0) min_i = 0; else
		if (min_i > mapWidth[0])	min_i = mapWidth[0];
		if (max_i < 0) max_i = 0; else
		if (max_i > mapWidth[0])	max_i = mapWidth[0];
		if (min_j < 0) min_j = 0; else
		if (min_j > mapHeight[0])min_j = mapHeight[0];
		if (max_j < 0) max_j = 0; else
		if (max_j > mapHeight[0])max_j = mapHeight[0];

		int mapw = mapWidth[0];
		short[] mapdata = mapData[0];
		
		int tile = 0;
		int start_i = 0;
		int i, j;
		int x = 0;
		int y = 0;

		for (j = min_j; j < max_j; j++)
		{
			start_i = j*mapw;
			for (i = min_i; i < max_i; i++)
			{
				tile = mapdata[start_i + i];
				if (tile == -1) continue;
				boolean mirror = (tile & 0x100) != 0;

				tile &= 0xFF;
				
				// each tile has four collision columns
				for (int f = 0; f < 4; f++)
				{
					int index = 0;
					
					// Mirrored tiles read their four columns in reverse, so column f of the drawn
					// tile takes stored column 3 - f.
					if (mirror) index = tile * 4 + (3 - f); else
								index = tile * 4 + f;
					
					int collTile = tileCollisionData[index];
					if (collTile > 112)
					{
						g.setColor(mirror ? 0x5F0000FF : 0x5F0000AF);

						// Each shaded strip is a quarter tile wide, placed f quarters into its
						// tile.
						x = realTileWidth*i + x0 + realTileWidth * f / 4;
					
						y = y0 + realTileHeight*j;

						g.fillRect(x, y, realTileWidth / 4, realTileHeight);
					}
				}
			}
		}
	}
	
	
	public void process()
	{
		// The shift turns 16.16 camera units into map pixels: 12 gives 16 pixels per unit,
		// matching cfpWorldToMapScale. Example: camera x 2.0 (0x20000) gives m_x -32.
		m_x = -(fpGameCameraX >> cfWorldToScreenShift);
		m_y = -(fpGameCameraY >> cfWorldToScreenShift);
	}
	
	public TiledLevel()
	{
	}

	/**
	 * ARGB end colours for the depth blend in the draw methods.
	 */
	public final int dark = 0xFF243441;
	public final int light = 0xFF1798CF;

	/**
	 * Level resource per levelNumber; loadLevel indexes it directly, so levelNumber must be 0, 1
	 * or 2.
	 */
	public final String[] levelFileNames = 
	{
			"/level1p.bin",
			"/level2p.bin",
			"/level3p.bin"
	};
	
	/**
	 * reload and unload only touch the tileset image; map data from loadLevel stays in memory.
	 */
	public void reload()
	{
		loadTileset();
	}

	public void unload()
	{
		unloadTileset();
	}

	/**
	 * Per-map arrays, all sized mapCount by loadLevel. mapXScale and mapYScale are 16.16 parallax
	 * factors from calcTilesetScale; totalLayerWidth and totalLayerHeight are map sizes in map
	 * pixels.
	 */
	public int mapCount;
	public int[] mapXScale;
	public int[] mapYScale;
	public int[] mapWidth;
	public int[] mapHeight;
	public int[] totalLayerWidth;
	public int[] totalLayerHeight;

	/**
	 * Tile grid of each map, row by row with mapWidth entries per row after run-length decoding;
	 * entries hold a tileset index in the low byte plus orientation bits.
	 */
	private short[][] mapData;
	/**
	 * Per-cell marker codes with the same layout as mapData; non-zero codes of map 0 become
	 * spawners or level markers in createSpawners.
	 */
	private short[][] boundsMapCode;

	/**
	 * Size of one map cell in map pixels, read for every map in loadLevel so the last map's values
	 * remain; collision, spawner placement and calcTilesetScale all use it.
	 */
	public int tileWidth;
	public int tileHeight;

	private String strTileSet;
	private String strTileSet2;
	private j2meImage imgTiles;
	private j2meImage imgTiles2;

	public int fpPlayerStartX = 0;
	public int fpPlayerStartY = 0;

	/**
	 * Tile draw offsets in map pixels, the negated camera set by process.
	 */
	public int m_x = 0;
	public int m_y = 0;

	/**
	 * Floor and ceiling heights in map pixels, indexed [layer][column] with four columns per tile
	 * of map 0. A sample of 0 means the layer has no surface at that column.
	 */
	private int[][] mapFloorData;
	private int[][] mapCeilingData;
	/**
	 * Number of layers worth scanning for each block of 64 columns.
	 */
	private int[] layersUsedArray;
	
	private int cCollisionLayers = 20;

	private int[][] mapFloorData2;
	private int[][] mapCeilingData2;
	private int[] layersUsedArray2;
	
	private int cCollisionLayers2 = 20;
	
	/**
	 * Four signed collision values per tileset tile, one per quarter column; a value above 112
	 * counts as solid.
	 */
	private int[] tileCollisionData;
	private int[] tileCollisionData2;

	private int tileSetWidth = 0;
	private int tileSetHeight = 0;
	public int fp_tileScale = 0x10000;
	/**
	 * Pixel size of a tile in the tileset image, derived in calcTilesetScale; tiles are square.
	 */
	private int realTileWidth = 0;
	private int realTileHeight = 0;
	
	/**
	 * Tiles across the tileset image, used to derive realTileWidth from the image width.
	 */
	public int tilesPerTilesetRow = 11;

	public int[] temp = new int[20];

	/**
	 * Scratch points for the debug overlays.
	 */
	int[] ptScreenPos = new int[2];
	int[] ptNorm = new int[2];
	int[] fpWorldPos = new int[2];
	int[] fpNorm = new int[2];
	
	// draw type of each tileset tile
	private int[] forebacktable = 
	{
			2, 0, 2, 2,
			0, 2, 2, 2,
			2, 2, 2, 2,
			2, 0, 2, 0,
			2, 0, 0, 0,
			
			0, 0, 0, 2,
			2, 2, 0, 2,
			2, 2, 2, 2,
			2, 0, 0, 0,
			2, 0, 2, 2,
			
			0, 2, 2, 2,
			0, 0, 2, 2,
			2, 0, 0, 0,
			0, 0, 0, 2,
			0, 1, 2, 2,
			
			2, 2, 2, 2,
			2, 2, 2, 2,
			1, 2, 0, 2,
			2, 2, 0, 2,
			2, 2, 2, 2,
			
			2, 0, 2, 2,
			2, 2, 2, 2,
			1, 1, 1, 1,
			2, 1, 1, 1,
			2, 2, 2, 2,
			
			0, 0, 0, 2,
			2, 2, 2, 0,
			0, 0, 2, 2,
			2, 2, 2, 2,
			0, 2, 0, 0,
			
			2
	};
	
	/**
	 * Five ints per buffered tile and room for 100 tiles per draw type in tileInts.
	 */
	private final int cIntsPerTile = 5;
	private final int cMaxBufferedTiles = 100;
	private int[] numTypeTiles = new int[3];
	private int[][] tileInts = new int[3][cMaxBufferedTiles * cIntsPerTile];
	
	long time = 0;
	
	private boolean debugCanMoveTo = false;

	/**
	 * Derives the screen scale factors from the display size, then reads the level resource: map
	 * count, then for each map its tileset name, size, tile size, tile grid and marker grid, and
	 * for map 0 the collision tables. Read errors are swallowed, leaving partly filled arrays.
	 */
	public void loadLevel()
	{
		// Integer display ratios to a 480 by 320 base, in 16.16: a 960 by 640 display gives 2.0
		// for both.
		int fp_XScale = (BaseScreen.displayWidth / 480) << 16;
		int fp_YScale = (BaseScreen.displayHeight / 320) << 16;

		// World to screen scale is 16 times the display ratio; ratio 2 gives 32.0 pixels per world
		// unit.
		cfpWorldToScreenScaleX = FP_MUL_BY_INT_AND_RETURN_INT(0x100000, fp_XScale);
		cfpWorldToScreenScaleY = FP_MUL_BY_INT_AND_RETURN_INT(0x100000, fp_YScale);

		// Shift used by process to turn 16.16 camera units into map pixels: 12 when the integer
		// vertical ratio is 1, otherwise 11.
		cfWorldToScreenShift = (fp_YScale >> 16) == 1 ? 12  : 11;

		// Half the display in base-resolution pixels; on a 960-pixel display this is 480 / 2 =
		// 240, and world x 0 then maps to map x 240.
		cfWorldOffsetX = (BaseScreen.displayWidth >> 1) / (fp_XScale >> 16);
		cfWorldOffsetY = (BaseScreen.displayHeight >> 1) / (fp_YScale >> 16);

		// Reciprocals in 16.16: 2^32 divided by a 16.16 scale. 32.0 (0x200000) gives 2048, which
		// is 1/32.
		cfpScreenToWorldScaleX = (int)((1L << 32) / cfpWorldToScreenScaleX);
		cfpScreenToWorldScaleY = (int)((1L << 32) / cfpWorldToScreenScaleY);

		// Display size in world units, 16.16: 960 pixels times 2048 gives 30.0.
		cfpDisplayWidthMetres = ((BaseScreen.displayWidth) * cfpScreenToWorldScaleX);
		cfpDisplayHeightMetres = ((BaseScreen.displayHeight) * cfpScreenToWorldScaleY);

		String filename = levelFileNames[levelNumber];
		InputStream inputStream = Application.openResourceAsStream(filename);
		DataInputStream datain = new DataInputStream(inputStream);	

		try
		{
			mapCount = datain.readInt();
			mapXScale = new int[mapCount];
			mapYScale = new int[mapCount];
			mapWidth = new int[mapCount];
			mapHeight = new int[mapCount];
			totalLayerWidth = new int[mapCount];
			totalLayerHeight = new int[mapCount];
			mapData = new short[mapCount][];
			boundsMapCode = new short[mapCount][];

			for (int m = 0; m < mapCount; m++)
			{
				// The first map's tileset name goes to strTileSet, which loadTileset uses; later
				// maps overwrite strTileSet2.
				if (m == 0)
					strTileSet = datain.readUTF();
				else
					strTileSet2 = datain.readUTF();

				mapWidth[m] = datain.readInt();				
				mapHeight[m] = datain.readInt();				
				// Tile size is shared by all maps, so each map overwrites it.
				tileWidth = datain.readInt();
				tileHeight = datain.readInt();

				// Layer size in map pixels; map 0's sizes drive the depth blend and the world
				// limits.
				totalLayerWidth[m] = mapWidth[m] * tileWidth;
				totalLayerHeight[m] = mapHeight[m] * tileHeight;
				
				mapData[m] = new short[mapHeight[m] * mapWidth[m]];
				
				for (int j = 0; j < mapHeight[m]; j++)
				{
					for (int i = 0; i < mapWidth[m]; i++)
					{
						// When a run marker is read, the value fills count cells starting at the
						// current one, and i jumps so the loop resumes after the run. Example: at
						// i 3, -275, 5, 7 fills cells 3 to 7 with 7 and continues at i 8. A run is
						// expected to end within its row.
						mapData[m][mapWidth[m]*j + i] = datain.readShort();

						// run-length encoded: -275 is followed by a count and a value
						if (mapData[m][mapWidth[m]*j + i] == -275)
						{
							short count = datain.readShort();
							short val = datain.readShort();
							for (int skip = 0; skip < count; skip++)
								mapData[m][mapWidth[m]*j + i + skip] = val;
							i += count - 1;
						}
					}
				}

				// The marker grid uses the same run-length scheme as the tile grid.
				boundsMapCode[m] = new short[mapHeight[m] * mapWidth[m]];
				
				for (int j = 0; j < mapHeight[m]; j++)
				{
					for (int i = 0; i < mapWidth[m]; i++)
					{
						boundsMapCode[m][mapWidth[m]*j + i] = datain.readShort();

						// run-length encoded: -275 is followed by a count and a value
						if (boundsMapCode[m][mapWidth[m]*j + i] == -275)
						{
							short count = datain.readShort();
							short val = datain.readShort();
							for (int skip = 0; skip < count; skip++)
								boundsMapCode[m][mapWidth[m]*j + i + skip] = val;
							i += count - 1;
						}
					}
				}
				
				// Collision tables are read only for map 0; the data for any other map ends after
				// its marker grid.
				if (m == 0)
				{
				
				int tileCount = datain.readInt();
				
				tileCollisionData = new int[tileCount * 4];
				
				// Each tile's four quarter-column values are read as signed bytes.
				for (int i = 0; i < tileCount; i++)
				{
					for (int q = 0; q < 4; q++)
						tileCollisionData[i*4 + q] = datain.readByte();
				}
				
				cCollisionLayers = datain.readInt();

				// column samples for finding the tops
				mapFloorData = new int[cCollisionLayers][mapWidth[0] * 4];
				// Floor and ceiling samples are interleaved per column in the stream, floor first.
				mapCeilingData = new int[cCollisionLayers][mapWidth[0] * 4];
				
				for (int l = 0; l < cCollisionLayers; l++)
				{
					for (int x = 0; x < mapWidth[0] * 4; x++)
					{
						mapFloorData[l][x] = datain.readInt();
						mapCeilingData[l][x] = datain.readInt();
					}
				}

				// Per-block layer counts, read by getFloorLayer and getCeilingLayer at index
				// column / 64.
				int layersUsedArrayLength = datain.readInt();
				layersUsedArray = new int[layersUsedArrayLength];
				for (int i = 0; i < layersUsedArrayLength; i++)
				{
					layersUsedArray[i] = datain.readInt();
				}
				}
			}			
			
			datain.close();

			// If the tileset was already loaded, its scale depends on the newly read map sizes and
			// tile size, so it is recomputed here.
			if (imgTiles != null)
			{
				calcTilesetScale();
			}
		}
		catch(Exception error){}
	}

	/**
	 * Creates the tileset image once from strTileSet, so loadLevel must have run first; without a
	 * name the exception is swallowed and imgTiles stays null. Point sampling is enabled, then the
	 * scales are derived.
	 */
	public void loadTileset()
	{
		if (imgTiles != null)
			return;

		try
		{
			imgTiles = j2meImage.createImage(strTileSet);
			imgTiles.pointSampling = true;
			calcTilesetScale();
		}
		catch(Exception error){};
		
	}

	/**
	 * Derives the tile pixel size from the tileset image and the per-map parallax factors; it
	 * needs both the image and the sizes read by loadLevel.
	 */
	public void calcTilesetScale()
	{
		try
		{
			tileSetWidth = imgTiles.getWidth();
			tileSetHeight = imgTiles.getHeight();
			// Tile size from the image: a 528-pixel-wide image with 11 tiles per row gives
			// 48-pixel tiles.
			realTileWidth = tileSetWidth / tilesPerTilesetRow;
			realTileHeight = realTileWidth;

			int fp_tileWidth = tileWidth<<16;
			int fp_realTileWidth = realTileWidth<<16;
			// Drawn tile size over map tile size, in 16.16: 48 over 24 gives 2.0 (0x20000).
			fp_tileScale = (int)(((long)fp_realTileWidth << 16)  / fp_tileWidth);

			// scroll scale of each map relative to the first map
			int screen_tile_width = BaseScreen.displayWidth / realTileWidth;
			int screen_tile_height = BaseScreen.displayHeight / realTileHeight;

			for (int m = 0; m < mapCount; m++)
			{
				// Parallax factor: how far layer m can scroll relative to map 0, each less one
				// screen of tiles, so all layers reach their far edge together. Example: 20 tiles
				// on screen, map 0 width 120 and layer width 70 give 50 / 100 = 0x8000; map 0
				// itself gets 1.0. A map 0 exactly one screen wide takes 1.0 instead of dividing
				// by zero.
				if ((mapWidth[0] - screen_tile_width) != 0)
					mapXScale[m] = (int)((((long)((mapWidth[m] - screen_tile_width) << 16)) << 16) / ((mapWidth[0] - screen_tile_width) << 16));
				else mapXScale[m] = 0x10000;

				if ((mapHeight[0] - screen_tile_height) != 0)
					mapYScale[m] = (int)((((long)((mapHeight[m] - screen_tile_height) << 16)) << 16) / ((mapHeight[0] - screen_tile_height) << 16));
				else mapYScale[m] = 0x10000;
			}
			
			// World to map scale is fixed at 16.0, and its reciprocal 4096 (1/16) converts back.
			cfpWorldToMapScaleX = 0x100000;
			cfpWorldToMapScaleY = 0x100000;
			
			cfpMapToWorldScaleX = (int)((1L << 32) / cfpWorldToMapScaleX);
			cfpMapToWorldScaleY = (int)((1L << 32) / cfpWorldToMapScaleY);
			
			calcWorldMaxLimits();
		}
		catch(Exception error){}
	}
	
	/**
	 * Converts map 0's extents to world units: fpWorldMax is its far corner, and fpWorldCameraMax
	 * is the camera corner one screen short of it. Uses the shared static tempPos.
	 */
	public void calcWorldMaxLimits()
	{
		// convert the max edge to metres and set fpWorldMaxX and Y
		tempPos[0] = totalLayerWidth[0];
		tempPos[1] = totalLayerHeight[0];
		// mapToWorldSpace subtracts the world offset and divides by 16: a width of 2880 with
		// offset 240 gives 165.0.
		mapToWorldSpace(tempPos, tempPos);

		fpWorldMaxX = tempPos[0];
		fpWorldMaxY = tempPos[1];
		
		// convert the max edge translate into screen metres
		// performed on the top left, so remove the screen scale
		tempPos[0] = totalLayerWidth[0] - (BaseScreen.displayWidth * tileWidth / realTileWidth);
		// One screen in map pixels is its pixel size times tileWidth over realTileWidth; 960
		// pixels with 24 and 48 gives 480, so the camera limit is (2880 - 480 - 240) / 16 = 135.0.
		// The height uses the same width ratio.
		tempPos[1] = totalLayerHeight[0] - (BaseScreen.displayHeight * tileWidth / realTileWidth);
		mapToWorldSpace(tempPos, tempPos);
		
		fpWorldCameraMaxX = tempPos[0];
		fpWorldCameraMaxY = tempPos[1];
	}

	public void unloadTileset()
	{
		imgTiles = null;
	}
	
	/**
	 * World point to map pixels (times 16, integer part, plus the offset), then the solid test.
	 * Example: x 2.5 (0x28000) gives map x 40 plus cfWorldOffsetX.
	 */
	public boolean isSolidWorldSpace(int fpX, int fpY)
	{
		int x = FP_MUL_BY_INT_AND_RETURN_INT(fpX, cfpWorldToMapScaleX);
		int y = FP_MUL_BY_INT_AND_RETURN_INT(fpY, cfpWorldToMapScaleY);

		x = (x >> 16) + cfWorldOffsetX;
		y = (y >> 16) + cfWorldOffsetY;
		
		return isSolidMapSpace(x, y);
	}
	
	/**
	 * Solid test on map 0's quarter columns. Points left, right or below the map count as solid;
	 * rows above the top and empty cells count as open.
	 */
	public boolean isSolidMapSpace(int mapx, int mapy)
	{
		int mapw = mapWidth[0];
		short[] mapdata = mapData[0];
		
		// Quarter-column index in 16.16: 262144 is 4 << 16, so this is 4 * (mapx - tileWidth/8) /
		// tileWidth. With 24-pixel tiles, mapx 63 gives column 10, which is tile 2, quarter 2.
		int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
		coll_x >>= 16;

		int tile_x = coll_x / 4;
		int k = coll_x % 4;
		int tile_y = mapy / tileHeight;

		if (tile_x < 0 || tile_x >= mapw ||
			tile_y >= mapHeight[0]) return true;
		
		if (tile_y < 0) return false;
		
		int tile = mapdata[tile_y * mapw + tile_x];
		
		if (tile == -1) return false;
		
		boolean mirror = (tile & 0x100) != 0;
		tile &= 0xFF;
		
		int index = 0;
		
		// Mirrored tiles read their columns reversed, matching drawSolidSpace.
		if (mirror) index = tile * 4 + (3 - k);	else
					index = tile * 4 + (k);

		if (tileCollisionData[index] > 112) return true;

		return false;
	}
		
	/**
	 * Picks the floor layer whose sample at this quarter column lies nearest mapy, among the first
	 * layersUsedArray entries for the column's 64-column block; zero samples are skipped, ties
	 * keep the lower layer, and -1 means none. Example: samples 100, 0, 180 with mapy 150 choose
	 * layer 2, as distance 30 beats 50.
	 */
	public int getFloorLayer(int mapx, int mapy)
	{
		int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
		int frac = coll_x < 0 ? (-coll_x) & 0xFFFF : (coll_x) & 0xFFFF;

		coll_x >>= 16;
		// The column is clamped into the sample array, so positions beyond either end use the edge
		// sample.
		int tile_x = coll_x < 0 ? 0 : coll_x > mapFloorData[0].length - 1 ? mapFloorData[0].length - 1 : coll_x;
 		
		int minDiff = Integer.MAX_VALUE,closestLayer = -1, l, layer;
		
		int length = layersUsedArray[tile_x >> 6]; // layer count is stored per 64 columns
		
		int tileHeightDiff = 0;
		int mapyMinusTileHeight = mapy;		
		
		for (l = 0; l < length; l++)
		{
			layer = l;
			
			tileHeightDiff = (mapFloorData[layer][tile_x] - mapyMinusTileHeight);

			if (mapFloorData[layer][tile_x] > 0 && (tileHeightDiff < 0 ? -tileHeightDiff : tileHeightDiff) < minDiff)
			{
				closestLayer = layer;
				minDiff = (tileHeightDiff < 0 ? -tileHeightDiff : tileHeightDiff);
			}
		}
		
		return closestLayer;
	}

	/**
	 * Floor height in 16.16 world units nearest the point: world to map, nearest floor layer,
	 * interpolated height, then back to world.
	 */
	public int getFloorWorldSpace(int fpX, int fpY)
	{
		// absolute positions, though they might not be in the map itself

		int x = FP_MUL_BY_INT_AND_RETURN_INT(fpX, cfpWorldToMapScaleX);
		int y = FP_MUL_BY_INT_AND_RETURN_INT(fpY, cfpWorldToMapScaleY);

		// this should now be a screen position in the map
		x = (x >> 16) + cfWorldOffsetX;
		y = (y >> 16) + cfWorldOffsetY;
		
		// use the screen position of the given point
		int layer = getFloorLayer(x, y);
		
		int h = getFloorMapSpace(layer, x);

		// A height of 0 means no floor and is returned as 0. Otherwise the offset is removed and
		// the map-to-world factor applied: h 400 with offset 160 gives 240 / 16 = 15.0 (0xF0000).
		return h == 0 ? 0:(int)((((long)((h-cfWorldOffsetY) << 16)) * cfpMapToWorldScaleY) >> 16);
	}
	
	/**
	 * Interpolated floor height in map pixels on one layer, or 0 if the layer is -1 or either
	 * neighbouring sample is 0. frac is the low 16 bits of the quarter-column position, passed
	 * with the two samples to FixedPoint.linearInterpolate.
	 */
	public int getFloorMapSpace(int layer, int mapx)
	{
		int result = 0;
		
		if (layer != -1)
		{
			int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
			int frac = coll_x < 0 ? (-coll_x) & 0xFFFF : (coll_x) & 0xFFFF;
		
			coll_x >>= 16;
			
			int[] data = mapFloorData[layer];
			
			// Both sample indexes are clamped, so at the last column i0 and i1 are the same
			// sample.
			int i0 = (coll_x < 0 ? 0 : (coll_x > data.length - 1 ? data.length - 1 : coll_x));
			int i1 = (coll_x + 1 < 0 ? 0 : (coll_x + 1 > data.length - 1 ? data.length - 1 : coll_x + 1));
			
			// if either is zero then return 0 else get where the tile is on the y
			if (data[i0] != 0 && data[i1] != 0)
				result = FixedPoint.linearInterpolate(frac, data[i0], data[i1]);
		}
		
		return result;
	}
	
	/**
	 * Same map conversion and layer choice as getFloorWorldSpace, then writes the floor normal
	 * into fp_norm; fp_norm is left untouched when no floor is found.
	 */
	public void getFloorNormalWorldSpace(int fpX, int fpY, int[] fp_norm)
	{
		// absolute positions, though they might not be in the map itself
		int x = FP_MUL_BY_INT_AND_RETURN_INT(fpX, cfpWorldToMapScaleX);
		int y = FP_MUL_BY_INT_AND_RETURN_INT(fpY, cfpWorldToMapScaleY);

		// this should now be a screen position in the map
		x = (x >> 16) + cfWorldOffsetX;
		y = (y >> 16) + cfWorldOffsetY;

		// use the screen position of the given point
		int layer = getFloorLayer(x, y);

		getFloorNormalMapSpace(layer, x, fp_norm);
	}
	
	public void getFloorNormalMapSpace(int layer, int mapx, int[] fp_norm)
	{
		if (layer != -1)
		{
			// find the next two samples along
			int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
			coll_x >>= 16;
			
			int[] data = mapFloorData[layer];
			int i0 = (coll_x < 0 ? 0 : (coll_x > data.length - 1 ? data.length - 1 : coll_x));
			int i1 = (coll_x + 1 < 0 ? 0 : (coll_x + 1 > data.length - 1 ? data.length - 1 : coll_x + 1));
			
			if (data[i0] != 0 && data[i1] != 0)
			// get the difference, and use it to calculate the normal
			// i0 is the left, i1 is the right
			{
				// The sample spacing is a quarter tile, tileWidth * 16384 in 16.16, so (dy,
				// -spacing) is perpendicular to the segment (spacing, dy) and points toward
				// smaller y. A flat floor with 24-pixel tiles gives (0, -6.0) before
				// VecMath.norm2d is applied in place.
				fp_norm[0] = (data[i1] - data[i0]) << 16;
				fp_norm[1] = -tileWidth * 16384;
				VecMath.norm2d(fp_norm, fp_norm);
			}
		}
	}
	
	/**
	 * Ceiling version of getFloorLayer: the nearest positive ceiling sample, with the per-block
	 * layer count also taken from layersUsedArray.
	 */
	public int getCeilingLayer(int mapx, int mapy)
	{
		int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
		int frac = coll_x < 0 ? (-coll_x) & 0xFFFF : (coll_x) & 0xFFFF;

		coll_x >>= 16;
		int tile_x = coll_x < 0 ? 0 : coll_x > mapCeilingData[0].length - 1 ? mapCeilingData[0].length - 1 : coll_x;
 		
		int minDiff = Integer.MAX_VALUE,closestLayer = -1, l, layer;
		
		int length = layersUsedArray[tile_x >> 6]; // layer count is stored per 64 columns
		
		int tileHeightDiff = 0;
		int mapyMinusTileHeight = mapy;		
		
		for (l = 0; l < length; l++)
		{
			layer = l;
			
			tileHeightDiff = (mapCeilingData[layer][tile_x] - mapyMinusTileHeight);

			if (mapCeilingData[layer][tile_x] > 0 && (tileHeightDiff < 0 ? -tileHeightDiff : tileHeightDiff) < minDiff)
			{
				closestLayer = layer;
				minDiff = (tileHeightDiff < 0 ? -tileHeightDiff : tileHeightDiff);
			}
		}
		
		return closestLayer;
	}

	/**
	 * Ceiling height in 16.16 world units, with the same conversions as getFloorWorldSpace and 0
	 * when there is none.
	 */
	public int getCeilingWorldSpace(int fpX, int fpY)
	{
		// absolute positions, though they might not be in the map itself

		int x = FP_MUL_BY_INT_AND_RETURN_INT(fpX, cfpWorldToMapScaleX);
		int y = FP_MUL_BY_INT_AND_RETURN_INT(fpY, cfpWorldToMapScaleY);

		// this should now be a screen position in the map
		x = (x >> 16) + cfWorldOffsetX;
		y = (y >> 16) + cfWorldOffsetY;
		
		// use the screen position of the given point
		int layer = getCeilingLayer(x, y);
		
		int h = getCeilingMapSpace(layer, x);

		return h == 0 ? 0:(int)((((long)((h-cfWorldOffsetY) << 16)) * cfpMapToWorldScaleY) >> 16);
	}
	
	/**
	 * Interpolated ceiling height on one layer, computed exactly as in getFloorMapSpace.
	 */
	public int getCeilingMapSpace(int layer, int mapx)
	{
		int result = 0;
		
		if (layer != -1)
		{
			int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
			int frac = coll_x < 0 ? (-coll_x) & 0xFFFF : (coll_x) & 0xFFFF;
		
			coll_x >>= 16;
			
			int[] data = mapCeilingData[layer];
			
			int i0 = (coll_x < 0 ? 0 : (coll_x > data.length - 1 ? data.length - 1 : coll_x));
			int i1 = (coll_x + 1 < 0 ? 0 : (coll_x + 1 > data.length - 1 ? data.length - 1 : coll_x + 1));
			
			// if either is zero then return 0 else get where the tile is on the y
			if (data[i0] != 0 && data[i1] != 0)
				result = FixedPoint.linearInterpolate(frac, data[i0], data[i1]);
		}
		
		return result;
	}
	
	/**
	 * Ceiling normal at the point, left unchanged when no ceiling is found.
	 */
	public void getCeilingNormalWorldSpace(int fpX, int fpY, int[] fp_norm)
	{
		// absolute positions, though they might not be in the map itself
		int x = FP_MUL_BY_INT_AND_RETURN_INT(fpX, cfpWorldToMapScaleX);
		int y = FP_MUL_BY_INT_AND_RETURN_INT(fpY, cfpWorldToMapScaleY);

		// this should now be a screen position in the map
		x = (x >> 16) + cfWorldOffsetX;
		y = (y >> 16) + cfWorldOffsetY;

		// use the screen position of the given point
		int layer = getCeilingLayer(x, y);

		getCeilingNormalMapSpace(layer, x, fp_norm);
	}
	
	public void getCeilingNormalMapSpace(int layer, int mapx, int[] fp_norm)
	{
		if (layer != -1)
		{
			// find the next two samples along
			int coll_x = (int)(262144L * (mapx - tileWidth/8) / tileWidth);
			coll_x >>= 16;
			
			int[] data = mapCeilingData[layer];
			int i0 = (coll_x < 0 ? 0 : (coll_x > data.length - 1 ? data.length - 1 : coll_x));
			int i1 = (coll_x + 1 < 0 ? 0 : (coll_x + 1 > data.length - 1 ? data.length - 1 : coll_x + 1));
			
			if (data[i0] != 0 && data[i1] != 0)
			// get the difference, and use it to calculate the normal
			// i0 is the left, i1 is the right
			{
				// The floor normal negated: still perpendicular to the segment but pointing toward
				// larger y, so a flat ceiling gives (0, +spacing).
				fp_norm[0] = -((data[i1] - data[i0]) << 16);
				fp_norm[1] = tileWidth * 16384;
				VecMath.norm2d(fp_norm, fp_norm);
			}
		}
	}

	// distance along line A (in units of its direction) to where it meets line B, 0 if parallel
	public static int getLineLineIntersect(int[] vA, int[] vAn, int[] vB, int[] vBn)
	{
		// Solves vA + s*vAn = vB + t*vBn with 2D cross products in 16.16 and returns t, the
		// parameter along the second pair: a - b is the cross of vAn with vB - vA, and c is the
		// negated cross of vAn with vBn. canMoveTo calls it both ways round to get the parameter
		// on each line.
		int t;
        int a, b, c;

		a = (int)(((long)vAn[0] * (vB[1] - vA[1])) >> 16);
		b = (int)(((long)vAn[1] * (vB[0] - vA[0])) >> 16);

		c = (int)(((long)vAn[1] * vBn[0]) >> 16) - (int)(((long)vAn[0] * vBn[1]) >> 16);

		// Parallel lines give c = 0 and return 0. Example: A at (0,0) going (1,0), B at (5,-2)
		// going (0,1): a - b = -2, c = -1, t = 2, and B + 2*(0,1) = (5,0) lies on A.
		t = c != 0 ? (int)(((long)(a - b) << 16) / c) : 0;
		
		return t;
	}

	/**
	 * Tests the straight move from from_fpPos to to_fpPos against map 0's floor and ceiling
	 * segments one quarter column at a time. Returns true when no segment is crossed, and also
	 * when either end lies left of column 0; returns false on a crossing, leaving the nearest hit
	 * in collResultPosition and its normal in collResultNormal. Any exception in the walk is
	 * swallowed and also gives false.
	 */
	public boolean canMoveTo(int[] from_fpPos, int[] to_fpPos)
	{
		boolean totalCollision = false;

		try
		{
			// World to integer map pixels: a 16.16 position times 16.0 with 32 fraction bits
			// dropped, so 2.5 gives 40 before the offset.
			int x0 = FP_MUL_AND_CONVERT_TO_INT(from_fpPos[0], cfpWorldToMapScaleX);
			int y0 = FP_MUL_AND_CONVERT_TO_INT(from_fpPos[1], cfpWorldToMapScaleY);
			
			// this should now be a screen position in the map
			x0 = x0 + cfWorldOffsetX;
			y0 = y0 + cfWorldOffsetY;
			
			// test position, relative to the passed position
			int x1 = FP_MUL_AND_CONVERT_TO_INT(to_fpPos[0], cfpWorldToMapScaleX);
			int y1 = FP_MUL_AND_CONVERT_TO_INT(to_fpPos[1], cfpWorldToMapScaleY);
			
			// this should now be a screen position in the map
			x1 = x1 + cfWorldOffsetX;
			y1 = y1 + cfWorldOffsetY;
			
			// Quarter-column indexes of both ends, computed as in isSolidMapSpace.
			int cx0 = (int)(262144L * (x0 - tileWidth/8) / tileWidth);
			int cx1 = (int)(262144L * (x1 - tileWidth/8) / tileWidth);

			// A quarter tile in 16.16 is the spacing between samples; deltaXMapspace adds 1.0 to
			// it and serves as the horizontal run of each sampled segment.
			int leftToRightMapSpace = tileWidth * 16384;
			int deltaXMapspace = 65536 + leftToRightMapSpace;
			
			cx0 = (cx0 >> 16);
			cx1 = (cx1 >> 16);

			if (cx0 >= 0 && cx1 >= 0)
			{
				// walk the columns from left to right
				if (cx0 > cx1)
				{
					// Columns are walked left to right, so the ends are swapped when the move goes
					// left.
					int ctmp = cx0;
					cx0 = cx1;
					cx1 = ctmp;
				}
				
				int y = y0;
				// Vertical step per column visited; the + 1 counts both end columns and keeps the
				// divisor at least 1. Example: y rising 30 over columns 4 to 8 steps 6 per column.
				int deltaYMapspace = (y1 - y0)/(cx1 - cx0 + 1);
				
				// Distance along the move of the nearest accepted hit; it stays at
				// Integer.MAX_VALUE when nothing is hit, which the final test reads.
				int fp_mindist = Integer.MAX_VALUE;
				
				// The walk stops at the last ceiling sample column.
				int max = mapCeilingData[0].length;

				// put the info in fixed point variables
				vA[0] = x0 << 16;
				// The move as a 16.16 start point and direction; l2, the value VecMath.norm2d
				// returns for it, bounds the hit parameter v.
				vA[1] = y0 << 16;
				
				vAn[0] = (x1 - x0) << 16;
				vAn[1] = (y1 - y0) << 16;
				
				int l2 = VecMath.norm2d(vAn, vAn);

				boolean solid_collision = false;
				
				// scale the actual positions to tile space
				int[] vAScaled = new int[]{(int)(((long)vA[0] << 2) / realTileWidth), vA[1] / 24};
				int[] vAnScaled = new int[]{(int)(((long)vAn[0] << 2) / realTileWidth), vAn[1] / 24};
				
				// start at the start pos, and move right, checking if the movement intersects the floor or ceiling lines
				for (int i = cx0; i <= cx1; i++)
				{
					if (i >= max) break;
					// get the left edge coord
					int x = (int)((((long)i * (long)tileWidth) / 4L) + tileWidth/8);

					// On the first column y is moved by the slope times the gap between the start
					// x and the column x, so the walk starts on the move line at that column.
					if (i == cx0)
					{
						y -= ((x0 - x) * deltaYMapspace) / (deltaXMapspace);
					}
					
					// ----------------------------- CEILING CHECK ----------------------------
					
					int layer = getFloorLayer(x + 1, y);
					// Floor and ceiling layers are both chosen one pixel right of the column's x
					// at the walked y.
					int layer2 = getCeilingLayer(x + 1, y);
					
					// check if there is a height at this point
					if (layer2 != -1)
					{
						// vB is the left of the tile line (the collision plane)
						int[] pFloorData = mapCeilingData[layer2];
						// The ceiling segment starts at this column's sample; it runs to the next
						// sample when that exists, otherwise it points straight down one unit as a
						// vertical side.
						vB[0] = x << 16;
						vB[1] = (pFloorData[i] << 16);
						
						// vBn is the vector along the height edge
						if (pFloorData[i + 1] != 0)
						{
							vBn[0] = deltaXMapspace;
							vBn[1] = (pFloorData[i + 1] - pFloorData[i]) << 16;
						}
						else
						{
							vBn[0] = 0;
							vBn[1] = 65536;
						}
						
						int[] vBScaled = new int[]{(int)(((long)vB[0] << 2) / realTileWidth), vB[1] / 24};
						int[] vBnScaled = new int[]{(int)(((long)vBn[0] << 2) / realTileWidth), vBn[1] / 24};
						
						// l1, returned by VecMath.norm2d on vBn, bounds the parameter u.
						int l1 = VecMath.norm2d(vBn, vBn);
						
						// u is the parameter along the surface segment and v the parameter along
						// the move, since getLineLineIntersect returns the parameter on its second
						// pair.
						int u = getLineLineIntersect(vA, vAn, vB, vBn);
						int v = getLineLineIntersect(vB, vBn, vA, vAn);
						
						// A hit needs both parameters inside their lines, not both zero, and v
						// smaller than the nearest hit so far; when a ceiling and a floor are
						// crossed in the same column, the nearer one is kept.
						if (u >= 0 && u <= l1 && v >= 0 && v <= l2 && !(u == 0 && v ==0) &&
							((v < 0 ? -v : v) < fp_mindist || solid_collision)
							)
						{
							fp_mindist = v < 0 ? -v : v;

							solid_collision = false;
							
							// get the collision point
							collResultPosition[0] = vB[0] + (int)((long)u * (long)vBn[0] >> 16);
							collResultPosition[1] = vB[1] + (int)((long)u * (long)vBn[1] >> 16);
							// The hit point is truncated to whole map pixels.
							collResultPosition[0] = collResultPosition[0] >> 16;
							collResultPosition[1] = collResultPosition[1] >> 16;
							
							// set the normal to be used for coll
							getCeilingNormalMapSpace(layer2, collResultPosition[0], collResultNormal);
							// The normal is looked up while the point is still in map pixels,
							// because getCeilingNormalMapSpace takes a map x; only then is the
							// point converted to world units.
							mapToWorldSpace(collResultPosition, collResultPosition);
						}
					}
					
					// ----------------------------- FLOOR CHECK ----------------------------
					
					// check if there is a height at this point
					if (layer != -1)
					{
						// vB is the left of the tile line (the collision plane)
						int[] pFloorData = mapFloorData[layer];
						// The floor segment is built like the ceiling one, but with a missing next
						// sample its vertical side points up.
						vB[0] = x << 16;
						vB[1] = (pFloorData[i] << 16);
						
						// vBn is the vector along the height edge
						if (pFloorData[i + 1] != 0)
						{
							vBn[0] = deltaXMapspace;
							vBn[1] = (pFloorData[i + 1] - pFloorData[i]) << 16;
						}
						else
						{
							vBn[0] = 0;
							vBn[1] = -65536;
						}
						
						int[] vBScaled = new int[]{(int)(((long)vB[0] << 2) / realTileWidth), vB[1] / 24};
						int[] vBnScaled = new int[]{(int)(((long)vBn[0] << 2) / realTileWidth), vBn[1] / 24};
						
						int l1 = VecMath.norm2d(vBn, vBn);
						
						int u = getLineLineIntersect(vA, vAn, vB, vBn);
						int v = getLineLineIntersect(vB, vBn, vA, vAn);
						
						if (u >= 0 && u <= l1 && v >= 0 && v <= l2 && !(u == 0 && v ==0) &&
							((v < 0 ? -v : v) < fp_mindist || solid_collision)
							)
						{
							fp_mindist = v < 0 ? -v : v;

							solid_collision = false;
							
							// get the collision point
							collResultPosition[0] = vB[0] + (int)((long)u * (long)vBn[0] >> 16);
							collResultPosition[1] = vB[1] + (int)((long)u * (long)vBn[1] >> 16);
							collResultPosition[0] = collResultPosition[0] >> 16;
							collResultPosition[1] = collResultPosition[1] >> 16;
							
							// set the normal to be used for coll
							getFloorNormalMapSpace(layer, collResultPosition[0], collResultNormal);
							mapToWorldSpace(collResultPosition, collResultPosition);
						}
					}
					
					// Advance the walked y one column along the move.
					y += deltaYMapspace;
				}

				// free to move only if nothing was hit
				totalCollision = fp_mindist >= Integer.MAX_VALUE;
			}
			else
			{
				// Either end left of column 0 skips the walk and reports no blocking.
				totalCollision = true;
			}
		} catch(Exception error){}
		
		return totalCollision;
	}
	
	/**
	 * Box version: runs canMoveTo on four copies of the move shifted to the left, right, top and
	 * bottom edge midpoints. Returns false if any side is blocked, and then collResultNormal
	 * becomes the VecMath.norm2d result of the summed side normals; returns true otherwise.
	 * collResultPosition keeps the last hit an inner call wrote.
	 */
	public boolean canMoveTo(int[] from, int[] to, int fp_halfwidth, int fp_halfheight)
	{
		boolean totalCollision = true;
		
		// normal
		tempNormal[0] = 0;
		tempNormal[1] = 0;
		
		int collisions = 0;
		
		for (int side = 0; side < 4; side++)
		{
			tempFrom[0] = from[0];
			tempFrom[1] = from[1];
			
			tempTo[0] = to[0];
			tempTo[1] = to[1];
			
			switch (side)
			{
			case 0:
				tempFrom[0] -= fp_halfwidth;
				tempTo[0] -= fp_halfwidth;
				break;
				
			case 1:
				tempFrom[0] += fp_halfwidth;
				tempTo[0] += fp_halfwidth;
				break;
				
			case 2:
				tempFrom[1] -= fp_halfheight;
				tempTo[1] -= fp_halfheight;
				break;
				
			case 3:
				tempFrom[1] += fp_halfheight;
				tempTo[1] += fp_halfheight;
				break;
			}
			
			if (!canMoveTo(tempFrom, tempTo))
			{
				collisions++;
				// collResultNormal is added right after each inner call, because the next side's
				// call may overwrite it.
				tempNormal[0] += collResultNormal[0];
				tempNormal[1] += collResultNormal[1];
			}
		}
		
		// Two blocked sides with opposite normals sum to (0, 0) before this call.
		if (collisions > 0)
		VecMath.norm2d(collResultNormal, tempNormal);
		
		return collisions != 0 ? false:totalCollision;
	}
	
	/**
	 * Map pixel position of world 0, replaced by loadLevel with half the display in base pixels.
	 */
	public static int cfWorldOffsetX = BaseScreen.displayWidth / 4;
	public static int cfWorldOffsetY = BaseScreen.displayHeight / 4;
	
	/**
	 * Set by loadLevel; 0 until then.
	 */
	static int cfWorldToScreenShift;
	
	/**
	 * Default world to screen scale 32.0, replaced by loadLevel. These initialisers run in textual
	 * order, so each derived value below uses the defaults declared above it.
	 */
	public static int cfpWorldToScreenScaleX = 0x200000;
	public static int cfpWorldToScreenScaleY = 0x200000;

	/**
	 * 2^32 / 32.0 gives 2048, which is 1/32.
	 */
	public static int cfpScreenToWorldScaleX = (int)((1L << 32) / cfpWorldToScreenScaleX);
	public static int cfpScreenToWorldScaleY = (int)((1L << 32) / cfpWorldToScreenScaleY);

	/**
	 * World to map scale 16.0; calcTilesetScale sets the same value again.
	 */
	public static int cfpWorldToMapScaleX = 0x100000;
	public static int cfpWorldToMapScaleY = 0x100000;
	
	public static int cfpMapToWorldScaleX = (int)((1L << 32) / cfpWorldToMapScaleX);
	public static int cfpMapToWorldScaleY = (int)((1L << 32) / cfpWorldToMapScaleY);
	
	/**
	 * Display size in 16.16 world units from BaseScreen.displayWidth at class initialisation;
	 * loadLevel recomputes it.
	 */
	public static int cfpDisplayWidthMetres = ((BaseScreen.displayWidth) * cfpScreenToWorldScaleX);
	public static int cfpDisplayHeightMetres = ((BaseScreen.displayHeight) * cfpScreenToWorldScaleY);

	/**
	 * Shared static scratch used by calcWorldMaxLimits.
	 */
	public static int[] tempPos = new int[2];
	
		public static void worldToScreenPos(int[] out/*screen values*/, int[] in/*world values*/)
		{
			// World to screen: the offset from the camera times the 16.16 screen scale, integer
			// part taken, then centred. Example: 1.0 right of the camera at scale 32.0 lands 32
			// pixels right of centre.
			out[0] = (((int)(((long)(in[0] - fpGameCameraX) * cfpWorldToScreenScaleX) >> 16)) >> 16) 
			+ (BaseScreen.displayWidth >> 1);
			out[1] = (((int)(((long)(in[1] - fpGameCameraY) * cfpWorldToScreenScaleY) >> 16)) >> 16) 
			+ (BaseScreen.displayHeight >> 1);
		}

		public static void screenToWorldPos(int[] out/*world values*/, int[] in/*screen values*/)
		{
			// Inverse of worldToScreenPos: pixels from centre become 16.16 and are multiplied by
			// the reciprocal scale; 32 pixels at 1/32 gives 1.0 past the camera.
			out[0] = (int)(((long)((in[0] - (BaseScreen.displayWidth >> 1)) << 16) * cfpScreenToWorldScaleX) >> 16) + fpGameCameraX;
			out[1] = (int)(((long)((in[1] - (BaseScreen.displayHeight >> 1)) << 16) * cfpScreenToWorldScaleY) >> 16) + fpGameCameraY;
		}
		
		public static void worldToMapSpace(int[] out/*map values*/, int[] in/*world values*/)
		{
			// World to map: times 16.0, integer part, plus the world offset. Each output reads
			// only its own input, so out and in may be the same array.
			out[0] = (((int)(((long)in[0] * cfpWorldToMapScaleX) >> 16)) >> 16) + cfWorldOffsetX;
			out[1] = (((int)(((long)in[1] * cfpWorldToMapScaleY) >> 16)) >> 16) + cfWorldOffsetY;
		}

		public static void mapToWorldSpace(int[] out, int[] in)
		{
			// Map to world: subtract the offset, shift up by 32 and divide by the 16.16 scale,
			// leaving 16.16; 16 map pixels past the offset give 1.0. Both inputs are read before
			// any write, so in-place use works.
			long x = ((long)in[0] - cfWorldOffsetX) << 32;
			long y = ((long)in[1] - cfWorldOffsetY) << 32;
			
			x = x / cfpWorldToMapScaleX;
			y = y / cfpWorldToMapScaleY;
			
			out[0] = (int)x;
			out[1] = (int)y;
		}
		
		public static void worldToScreenRect(int[] out/*screen values*/, int[] in/*world values*/)
		{
			out[0] = (((int)(((long)(in[0] - fpGameCameraX) * cfpWorldToScreenScaleX) >> 16)) >> 16) 
			+ (BaseScreen.displayWidth >> 1);
			out[1] = (((int)(((long)(in[1] - fpGameCameraY) * cfpWorldToScreenScaleY) >> 16)) >> 16) 
			+ (BaseScreen.displayHeight >> 1);
			
			// Width and height are only scaled, with no camera offset or centring.
			out[2] = ((int)(((long)in[2] * cfpWorldToScreenScaleX) >> 16)) >> 16;
			out[3] = ((int)(((long)in[3] * cfpWorldToScreenScaleY) >> 16)) >> 16;
		}

		public static void screenToWorldRect(int[] out/*world values*/, int[] in/*screen values*/)
		{
			// Screen rectangle to world: subtracts cfWorldOffset, multiplies the integer pixels by
			// the 16.16 reciprocal scale and adds the camera; width and height are scaled only.
			out[0] = ((in[0] - cfWorldOffsetX)*cfpScreenToWorldScaleX + fpGameCameraX);
			out[1] = ((in[1] - cfWorldOffsetY)*cfpScreenToWorldScaleY + fpGameCameraY);
 			
			out[2] = (in[2] * cfpScreenToWorldScaleX);
			out[3] = (in[3] * cfpScreenToWorldScaleY);
		}

		public static void worldToScreenScale(int[] out/*screen values*/, int[] in/*world values*/)
		{
			int w = in[0];
			int h = in[1];
			
			// convert x and y to screen space
			w = (int)(((long)w * cfpWorldToScreenScaleX) >> 16);
			// Scales a size only, with no camera offset, and returns whole pixels.
			h = (int)(((long)h * cfpWorldToScreenScaleY) >> 16);
			
			out[0] = w >> 16;
			out[1] = h >> 16;
		}

		public static void worldToTilePos(int[] out/*tile values*/, int[] in/*world values*/)
		{
			// Shifts by half the display size in world units, multiplies by the 16.16 factor 11275
			// and keeps the integer part.
			out[0] = ((int)(((long)(in[0] + (cfpDisplayWidthMetres >> 1)) * 11275) >> 16)) >> 16;
			out[1] = ((int)(((long)(in[1] + (cfpDisplayHeightMetres >> 1)) * 11275) >> 16)) >> 16;
		}
		
		public static void tileToWorldPosTopLeft(int[] out, int[] in)
		{
			// Tile index times 380928 in 16.16, less half the display size; tileToWorldPosCentre
			// adds 190464, half of 380928, to reach the middle of the tile.
			out[0] = in[0] * 380928 - (cfpDisplayWidthMetres >> 1);
			out[1] = in[1] * 380928 - (cfpDisplayHeightMetres >> 1);
		}

		public static void tileToWorldPosCentre(int[] out, int[] in)
		{
			out[0] = in[0] * 380928 - (cfpDisplayWidthMetres >> 1) + 190464;
			out[1] = in[1] * 380928 - (cfpDisplayHeightMetres >> 1) + 190464;
		}

	public int getMapTile(int m, int x, int y)
	{
		// Out-of-range coordinates return -1, the same value an empty cell holds.
		if (x < 0 || y < 0 || x >= mapWidth[m] || y >= mapHeight[m])
			return -1;
		
		return ((int)mapData[m][mapWidth[m]*y + x]);
	}
	
	public int getMapCode(int m, int x, int y)
	{
		if (x < 0 || y < 0 || x >= mapWidth[m] || y >= mapHeight[m])
			return -1;
		
		return ((int)boundsMapCode[m][mapWidth[m]*y + x]);
	}

	/**
	 * Rebuilds the spawner list and level markers from map 0's marker grid. Every non-zero code is
	 * placed at its cell centre in world units; marker codes fill the static arrays, the player
	 * spawn sets the start position, code 0xFE is dropped, and every other code becomes a spawner.
	 * Edges and zone corners are then sorted and paired by rank.
	 */
	public void createSpawners()
	{
		// reset the spawners and the level zones
		Spawner spawner = GameLogic.spawner;
		// Spawner, zones and blockers are cleared first so entries from a previous level do not
		// remain.
		spawner.reset();
		initZones();
		numVingBlockers = 0;
		
		int c = 0;
		int m = 0;

		// parse the map code for anything other than 0, and add spawners
		for (int j = 0; j < mapHeight[m]; j++)
		{
			for (int i = 0; i < mapWidth[m]; i++)
			{
				c = boundsMapCode[m][mapWidth[m] * j + i];
				if(c == 0) continue;

				// centre the spawner in the tile
				int px = ((tileWidth*i + (tileWidth >> 1)) - cfWorldOffsetX) * cfpMapToWorldScaleX;
				// px is the cell centre minus the world offset, times 1/16: with 24-pixel tiles,
				// column 10 and offset 240, (252 - 240) * 4096 gives 0.75 (0xC000).
				int jmod = j;
				if (c == Spawner.cCurrentPlayerSpawnPoint && levelNumber == 0) // on the first level the player start sits one tile higher
					jmod--;
				int py = ((tileHeight*jmod + (tileHeight >> 1)) - cfWorldOffsetY) * cfpMapToWorldScaleY;

				// add special objects to level data, not spawners list
				if (c != Spawner.cCurrentPlayerSpawnPoint && c != 0xFE)
				{
					// Beach edges are collected unsorted here; pairing happens after the scan.
					if (c == Spawner.eSpawnObjBeachLeft || c == Spawner.eSpawnObjBeachRight)
						if (c == Spawner.eSpawnObjBeachLeft)
							cfpBeachLeftEdges[numLeftEdges++] = px;
						else
							cfpBeachRightEdges[numRightEdges++] = px;
					else 
					if (c == Spawner.eSpawnObjForbiddenZoneTL || c == Spawner.eSpawnObjForbiddenZoneBR)
					{
						if (c == Spawner.eSpawnObjForbiddenZoneTL)
						{
							// Corners store x under eLeftEdge and y under eRightEdge.
							cfpForbiddenZonesTL[numForbiddenZonesTL][eLeftEdge] = px;
							cfpForbiddenZonesTL[numForbiddenZonesTL][eRightEdge] = py;
							numForbiddenZonesTL++;
						}
						else
						{
							cfpForbiddenZonesBR[numForbiddenZonesBR][eLeftEdge] = px;
							cfpForbiddenZonesBR[numForbiddenZonesBR][eRightEdge] = py;
							numForbiddenZonesBR++;
						}
					}
					else
					if (c == Spawner.eSpawnObjLevelCompleteTrigger)
					{
						cfpLevelCompleteTriggerPos[0] = px;
						cfpLevelCompleteTriggerPos[1] = py;
					}
					else
					if (c == Spawner.eSpawnObjVingBlocker)
					{
						// A third blocker marker would index past the two-slot array.
						fpVingBlockers[numVingBlockers++] = px;
						
						// sort them so the smallest is index 0
						if (numVingBlockers == cMaxVingBlockers)
						{
							if (fpVingBlockers[0] > fpVingBlockers[1])
							{
								int temp = fpVingBlockers[1];
								fpVingBlockers[1] = fpVingBlockers[0];
								fpVingBlockers[0] = temp;
							}
						}
					}
					else
					{
						spawner.addSpawner(c, px, py);
					}
				}
				else
				{
					// Reached for the player spawn and code 0xFE; only the player spawn is kept.
					if (c == Spawner.cCurrentPlayerSpawnPoint)
					{
						fpPlayerStartX = px;
						fpPlayerStartY = py;
					}
				}
			}
		}
		
		// sort the beaches
		cfpBeachLeftEdges = sortArray(cfpBeachLeftEdges, numLeftEdges);
		// sortArray sorts in place and returns the same array.
		cfpBeachRightEdges = sortArray(cfpBeachRightEdges, numRightEdges);
		
		// tie each beach's right to each one's left
		for (int i = 0; i < numLeftEdges; i++)
		{
			// Pairing by rank runs to numLeftEdges; with fewer right markers, the extra left edges
			// pair with the zeros initZones left.
			cfpBeachEdges[i][eLeftEdge] = cfpBeachLeftEdges[i];
			cfpBeachEdges[i][eRightEdge] = cfpBeachRightEdges[i];
		}
		
		// sort the zone corners by x
		int n = numForbiddenZonesTL;
		// Same bubble sort as sortArray, but each swap moves a corner's x and y together; with n
		// at 0 or 1 the do-while runs one empty pass.
		do
		{
			int newn = 0;

			for (int i = 1; i < n; i++)
			{
				if (cfpForbiddenZonesTL[i-1][0] > cfpForbiddenZonesTL[i][0])
				{
					int temp = cfpForbiddenZonesTL[i-1][0];
					cfpForbiddenZonesTL[i-1][0] = cfpForbiddenZonesTL[i][0];
					cfpForbiddenZonesTL[i][0] = temp;

					temp = cfpForbiddenZonesTL[i-1][1];
					cfpForbiddenZonesTL[i-1][1] = cfpForbiddenZonesTL[i][1];
					cfpForbiddenZonesTL[i][1] = temp;

					newn = i;
				}
			}
			n = newn;
		} while (n != 0);
		
		n = numForbiddenZonesBR;
		do
		{
			int newn = 0;

			for (int i = 1; i < n; i++)
			{
				if (cfpForbiddenZonesBR[i-1][0] > cfpForbiddenZonesBR[i][0])
				{
					int temp = cfpForbiddenZonesBR[i-1][0];
					cfpForbiddenZonesBR[i-1][0] = cfpForbiddenZonesBR[i][0];
					cfpForbiddenZonesBR[i][0] = temp;

					temp = cfpForbiddenZonesBR[i-1][1];
					cfpForbiddenZonesBR[i-1][1] = cfpForbiddenZonesBR[i][1];
					cfpForbiddenZonesBR[i][1] = temp;

					newn = i;
				}
			}
			n = newn;
		} while (n != 0);
		
		// tie each zone's TL to each BR
		for (int i = 0; i < numForbiddenZonesTL; i++)
		{
			// The i-th TL corner by x pairs with the i-th BR corner by x, for numForbiddenZonesTL
			// pairs.
			cfpForbiddenZones[i][eZoneTL][eLeftEdge] = cfpForbiddenZonesTL[i][eLeftEdge];
			cfpForbiddenZones[i][eZoneTL][eRightEdge] = cfpForbiddenZonesTL[i][eRightEdge];
			
			cfpForbiddenZones[i][eZoneBR][eLeftEdge] = cfpForbiddenZonesBR[i][eLeftEdge];
			cfpForbiddenZones[i][eZoneBR][eRightEdge] = cfpForbiddenZonesBR[i][eRightEdge];
		}
	}

	// bubble sort of the first length entries, in place
	public int[] sortArray(int[] array, int length)
	{
		// Bubble sort of the first length entries: each pass ends at the last swap position, since
		// entries past it are already in order, and the sort stops after a pass with no swap.
		// Example: 3, 1, 2 becomes 1, 2, 3 in one pass with the last swap at 2; the next pass over
		// two entries swaps nothing and ends the sort.
		int n = length;
		int newn;

		do
		{
			newn = 0;

			for (int i = 1; i < n; i++)
			{
				if (array[i - 1] > array[i])
				{
					int temp = array[i - 1];
					array[i - 1] = array[i];
					array[i] = temp;
					
					newn = i;
				}
			}
			n = newn;
		} while (n != 0);
		
		return array;
	}
}
