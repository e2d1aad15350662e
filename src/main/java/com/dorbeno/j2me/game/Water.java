/*
 * Paints the water scene behind and in front of the level: a depth-tinted fill, an optional scaled
 * tile layer, a drifting plankton image, a sky and parallax strips per level, and rocks, lake
 * shores or a water park. paint runs each frame and stores the current TiledLevel in tiledLevel,
 * which the draw helpers and paintWaterDepth read, so paint must have run before them. paint also
 * advances the wave frame and the sway clock, and sets the depth fraction fp_t that paintOverlays
 * reuses. The constructor loads every image sequence from one image set and stores the object in
 * the static instance.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

class Water
{
	public static final int cfpWaterLevel = FixedPoint.stringToFP("6");

	/**
	 * Set by the constructor, so the most recently built Water is the one referenced.
	 */
	public static Water instance = null;	// singleton

	/**
	 * Refreshed at the start of paint; the draw helpers and paintWaterDepth dereference it without
	 * checking.
	 */
	TiledLevel tiledLevel;

	int tile = 32;
	int[] band;
	int[] colour = { 0xff043477,  0xff000000 };

	// water surface animation
	public static int cWaveFrameTime = 8<<10;
	/**
	 * Index into gfxWaves; paint keeps it within 0..numFrames-1.
	 */
	private int wave_frame = 0;
	private int wave_time = 0;

	/**
	 * Depth fraction in 16.16 fixed point, clamped to 0..65536 (surface to full layer depth); it
	 * drives every light-to-dark colour blend.
	 */
	int fp_t = 0;
	/**
	 * Sway clock summed from frame deltas and wrapped into 0..1048576.
	 */
	int fp_time = 0;

	/**
	 * Both plankton passes are skipped once this reaches 10.
	 */
	public int slowframecount = 0;
	
	/**
	 * Stays null on low-end devices, which disables both plankton passes.
	 */
	public static j2meImage imgBackground;

	// background image overlay
	public static final int[] overlayColorLight   = {0x40368D84, 0x4030828F, 0x00000000};
	/**
	 * Colour tables are indexed by TiledLevel.levelNumber, so they cover levels 0 to 2; values are
	 * ARGB.
	 */
	public static final int[] overlayColorDark    = {0x4A0E2321, 0x4A03070F, 0x00000000};

	public static final int[] backgroundColorLight = {0x40439FA0, 0x40409BA3, 0x00000000};
	public static final int[] backgroundColorDark  = {0x40003200, 0x40023107, 0x00000000};

	////////////////////////////////////////////////////////////////////////////
	public static String[] strSunken = {"ruin", "shipwreck", "rocket"};
	/**
	 * Each name list pairs by index with the sequence array built from it and with the matching
	 * position table below.
	 */
	public static String[] strBgRocks = {"rocks-01", "rocks-02", "rocks-03", "rocks-04", "rocks-05"};
	public static String[] strLakeShore = {"lakeshore-01", "lakeshore-02", "lakeshore-03"};
	public static String[] strWaterPark = {"waterpark-01", "waterpark-02", "waterpark-03", "waterpark-04"};

	/**
	 * Positions are unscaled map units; users multiply them by GameObj.mScaleX and mScaleY.
	 */
	public static int[][] ptSunken = { {1652, 252}, {8825,4342-GameObj.mScaleY*51}, {12340, 4455} };
	
	public static int[][] ptIsland_0 = { {414,55}, {2634,55}, {9564,55} };
	/**
	 * The last entry is tiled across the screen by drawBackgroundRocks, so its position is not
	 * read.
	 */
	public static int[][][] ptBgRocks = { {{2834,-52}}, {{4180,20}}, {{6383,18}}, {{8620,-18}}, {{0, 10}} };
	public static int[][][] ptLakeShore = { {{8991,-2}}, {{15265,-4}}, {{21636,0}} };
	public static int[][][] ptWaterPark = { {{3720,-18}}, {{12555,4}}, {{18321,2}}, {{23529,18}} };

	public static int[][] ptIsland_1 = { {2276,34}, {6386,34}, {8888,34} };
	public static int[][] ptIceberg_0 = { {13874,38}, {15555,38}, {16789,38} };
	public static int[][] ptIceberg_1 = { {14638,36}, {16478,59} };
	
	ImageSet isBackground;
	ImageSequence gfxBg;
	ImageSequence gfxWaves;
	ImageSequence gfxIsland;
	ImageSequence gfxCloud;
	ImageSequence[] gfxSunken;
	ImageSequence[] gfxBgRocks;
	ImageSequence[] gfxLakeShore;
	ImageSequence[] gfxWaterPark;

	private final int[] waterparkWidths = {246, 260, 257, 245};
	/**
	 * Equals the sum of waterparkWidths (246+260+257+245 = 1008); draw2 uses only this total.
	 */
	private final int waterparkCombinedWidth = 1008;
	
	private static final int cHorizonHeight = 78;
	final int plankton_dark  = 0xFF010319;
	/**
	 * End colours for the plankton tint, light near the surface and dark at depth.
	 */
	final int plankton_light = 0xFF37B8EF;


	public Water()
	{
		int i;

		instance = this;

		// load assets
		isBackground = new ImageSet("/background.is", true);
		gfxBg = isBackground.getImageSequence("layer");
		gfxWaves = isBackground.getImageSequence("wave");
		gfxIsland = isBackground.getImageSequence("island");
		gfxCloud = isBackground.getImageSequence("cloud");

		gfxSunken = new ImageSequence[strSunken.length];
		for(i=0; i<strSunken.length; i++)
			gfxSunken[i] = isBackground.getImageSequence(strSunken[i]);

		gfxBgRocks = new ImageSequence[strBgRocks.length];
		for(i=0; i<strBgRocks.length; i++)
			gfxBgRocks[i] = isBackground.getImageSequence(strBgRocks[i]);

		gfxLakeShore = new ImageSequence[strLakeShore.length];
		for(i=0; i<strLakeShore.length; i++)
			gfxLakeShore[i] = isBackground.getImageSequence(strLakeShore[i]);

		gfxWaterPark = new ImageSequence[strWaterPark.length];
		for(i=0; i<strWaterPark.length; i++)
			gfxWaterPark[i] = isBackground.getImageSequence(strWaterPark[i]);
		
		// Low-end devices skip the plankton image entirely.
		if (!Application.crapDevice)
			imgBackground = ImageSet.loadImage("/plankton_bg.png");
	}

	void process()
	{
	}

	void draw(Graphics g, ImageSequence gfx, int frame, int yOffset, int z)
	{
		// Scales the camera x by the 16.16 parallax factor z; the two 16-bit shifts here and below
		// give m_x*z>>16, for example m_x = -1000 and z = 32768 give x = -500.
		int x = (int)((((long)tiledLevel.m_x << 16) * z) >> 16);

		x >>= 16;

		// tile the strip horizontally with parallax factor z; the copies, and so the wrap, repeat
		// every width less the 2-pixel overlap
		int cx = (x % (gfx.getRectWidth(frame)-2))-(gfx.getRectWidth(frame)-2);
		int	cy = tiledLevel.m_y + yOffset;
		// The extra three copies cover the partial copies at both edges and the copy placed left
		// of the screen.
		for(int t=0; t<BaseScreen.displayWidth/gfx.getRectWidth(frame)+3; t++)
		{
			gfx.drawImageCropEdges(g, frame, cx + (gfx.getRectWidth(frame)-2)*t, cy);
		}
	}

	void draw2(Graphics g, ImageSequence[] gfx, int frame, int yOffset, int z)
	{
		int x = (int)((((long)tiledLevel.m_x << 16) * z) >> 16);

		x >>= 16;

		// tile the four water park pieces one after another; a pass of four, and so the wrap, is
		// the combined width less the four 2-pixel overlaps
		int cx = (x % (waterparkCombinedWidth-8))-(waterparkCombinedWidth-8);
		int	cy = tiledLevel.m_y + yOffset;

		// Starts at x modulo the 1000-pixel pass rather than at cx.
		int tt = cx + (waterparkCombinedWidth-8);
		for(int t=0; t<BaseScreen.displayWidth/waterparkCombinedWidth+3; t++)
		{

			gfx[0].drawImageCropEdges(g, 0, tt, cy);
			// Each += advances past the previous piece less its 2-pixel overlap; the pieces sit 0,
			// 22, 20 and 36 pixels below cy.
			gfx[1].drawImageCropEdges(g, 0, tt += gfx[0].getRectWidth(frame)-2, cy+22);
			gfx[2].drawImageCropEdges(g, 0, tt += gfx[1].getRectWidth(frame)-2, cy+20);
			gfx[3].drawImageCropEdges(g, 0, tt += gfx[2].getRectWidth(frame)-2, cy+36);
			tt += gfx[3].getRectWidth(frame)-2;
		}
	}

	private int MakeColour(int r, int g, int b, int a)
	{
		// Packs alpha, blue, green and red from high byte to low; addition is used, so each part
		// must stay within 0..255 or it carries into the next byte.
		return  (a<<24)+
				(b<<16)+
				(g<<8)+
				r;
	}

	////////////////////////////////////////////////////////////////////////////
	// draw background sky
	void drawSky(Graphics g)
	{
		int x;
		int	y = tiledLevel.m_y;
		int cfpSkyHeight = ((TiledLevel.levelNumber==1)?(128):(160))<<16;
		// displayHeight/320 in 16.16; a 480-pixel display gives 98304, that is 1.5.
		int fpFactor = (int)((((((long)(BaseScreen.displayHeight<<16)) << 16))/(320L<<16)));
		// Scales the 128- or 160-pixel sky by that factor: 160 pixels at 1.5 gives 240, split
		// below into three 80-pixel bands.
		int  height = (int)((((long)cfpSkyHeight* fpFactor))>>16)>>16;

  		// draw sky as three vertical gradient bands
		x = 0;
		height /= 3;

		// Each band ends with the colour the next band starts with, and the extra pixel of height
		// closes the seams between bands.
		g.fillRectVertexColoured(x, y, BaseScreen.displayWidth + 1, height + 1, MakeColour(28, 40, 54, 255), MakeColour(28, 40, 54, 255), MakeColour(117, 131, 140, 255), MakeColour(117, 131, 140, 255));
		g.fillRectVertexColoured(x, y+height, BaseScreen.displayWidth + 1, height + 1, MakeColour(117, 131, 140, 255), MakeColour(117, 131, 140, 255), MakeColour(206, 173, 150, 255), MakeColour(206, 173, 150, 255));
		g.fillRectVertexColoured(x, y+(height*2), BaseScreen.displayWidth + 1, height + 1, MakeColour(206, 173, 150, 255), MakeColour(206, 173, 150, 255), MakeColour(246, 200, 156, 255), MakeColour(246, 200, 156, 255));
	}

	////////////////////////////////////////////////////////////////////////////
	// draw background water rectangle
	void paint(Graphics g)
	{
		int y = 0;

		// cache frequently needed values
		tiledLevel = GameApp.gameScreen.tiledLevel;	// used by draw methods
		int displayWidth = BaseScreen.displayWidth;
		int displayHeight = BaseScreen.displayHeight;

		// advance frame according to elapsed time - animate water surface..
		wave_time += GameApp.fp_deltatime;
		// At most one frame step per paint; any surplus time stays in wave_time for later frames.
		if(wave_time > cWaveFrameTime)
		{
			wave_time -= cWaveFrameTime;
			wave_frame++;
			// wrap frame index into range
			for( ; wave_frame<0; wave_frame+=(gfxWaves.numFrames-1+0+1));
			for( ; wave_frame>(gfxWaves.numFrames-1); wave_frame-=(gfxWaves.numFrames-1+0+1));
		}

		TiledLevel level = GameApp.gameScreen.tiledLevel;
		// get water depth and set input range 0 to max_map_height
		fp_t = (int)((-65536L * (long)level.m_y) / level.totalLayerHeight[0]);
		// fix range out of bounds at edges
		fp_t = fp_t < 0 ? 0 : (fp_t > 65536 ? 65536 : fp_t);	// clamp Y to max one.

		// paint background
		int col = GfxUtils.lerpColour(fp_t, backgroundColorLight[TiledLevel.levelNumber], backgroundColorDark[TiledLevel.levelNumber]);
		g.setColor(col);
		g.fillRect(0, 0, displayWidth, displayHeight);

		// Only with a second map and a capable device; the blend colour is set back to opaque
		// white so later drawing is untinted.
		if (tiledLevel.mapCount > 1 && !Application.crapDevice)
		{
			g.setBlendColor(0x3fffffff);

			// draw animated background tiles over bg colour
			tiledLevel.drawTilesScaled(g, 1, 80*GameObj.mScaleX, 80*GameObj.mScaleY);
			g.setBlendColor(0xffffffff);
		}
		
		fp_time += GameApp.fp_deltatime;
		while(fp_time<0) fp_time += 1048577;
		while(fp_time>1048576) fp_time -= 1048577;
		// paint layered alpha blended parallax image - pic animation x,y sine modulated
		if(imgBackground!=null && !FrontEnd.instance.isCheatEnabled(0) && slowframecount<10) {
			int w = imgBackground.getWidth();
			int h = imgBackground.getHeight();
			int tiles = ((BaseScreen.displayWidth / w)*2)+1;
			// The sine is scaled by 32*mScaleX and shifted down 16 bits into a pixel sway added to
			// the camera x.
			int scroll_x = FixedPoint.sinLut(fp_time*16) * 32*GameObj.mScaleX;
			scroll_x = level.m_x + ((scroll_x>>16)  );
			int scroll_y = FixedPoint.sinLut((fp_time*16)+0x400000) * 16*GameObj.mScaleY;
			scroll_y = level.m_y + ((scroll_y>>16)  );
			// Wraps x into 0..w and y into -h..0 in steps of w+1 and h+1; w = 100 takes x = -250
			// through -149 and -48 to 53.
			for(; scroll_x<0; scroll_x+=(0-(0-w)+1));
			for(; scroll_x>w; scroll_x-=(0-(0-w)+1));
			for(; scroll_y<-h; scroll_y+=(0-(0-h)+1));
			for(; scroll_y>0; scroll_y-=(0-(0-h)+1));
			// tint by depth
			g.setBlendColor(GfxUtils.lerpColour((fp_t+21845)<0?0:(fp_t+21845)>65536?65536:(fp_t+21845), plankton_light, plankton_dark));
			for(int b=0; b<tiles; b++)
			{
				g.drawImage(imgBackground, (b*w)+scroll_x, scroll_y, 13);
				// Two rows stacked h apart cover the height from scroll_y down.
				g.drawImage(imgBackground, (b*w)+scroll_x, scroll_y + h, 13);
			}
			g.setBlendColor(0xffffffff);
		}

		if(TiledLevel.levelNumber==1)
		{
			drawSky(g);

			ImageSequence gfxBg = this.gfxBg;
			// The first strip is placed below frame 0's height, and the waves below frame 1's
			// height as well; z = 22937 and 42598 are about 0.35 and 0.65 of the camera speed.
			y += this.gfxBg.getRectHeight(0)-(2*GameObj.mScaleY);
			draw(g, gfxBg, 1, y, 22937);
			g.setBlendColor(0xafffffff);
			ImageSequence gfxWaves = this.gfxWaves;
			int wave_frame = this.wave_frame;
			y += this.gfxBg.getRectHeight(1)-(8*GameObj.mScaleY);
			draw(g, gfxWaves, wave_frame, y, 42598);
			g.setBlendColor(0xffffffff);
		}
		else if(TiledLevel.levelNumber==2)
		{
			drawSky(g);
		}

		// Level 2 has no rocks; level 1 adds lake shores and level 2 the water park.
		if(TiledLevel.levelNumber != 2) drawBackgroundRocks(g);

		if(TiledLevel.levelNumber==1) drawLakeShores(g);
		else if(TiledLevel.levelNumber==2) drawWaterPark(g);
	}

	////////////////////////////////////////////////////////////////////////////
	void drawSunken(Graphics g)
	{
		g.setBlendColor(0x3fffffff);
		// draw sea ruins > sunken shipwrecks > polaris missile
		for(int i=0; i<ptSunken.length; i++) {
			int dx = tiledLevel.m_x + ptSunken[i][0]*GameObj.mScaleX;
			int dy = tiledLevel.m_y + ptSunken[i][1]*GameObj.mScaleY;
			// Removing a quarter of x and an eighth of y leaves 3/4 and 7/8 parallax: dx = 800
			// becomes 600.
			dx -= dx /4;
			dy -= dy /8;
			// The first piece is drawn at double size, the others at triple size.
			if(i==0) gfxSunken[i].drawImageStretched(g, 0, dx, dy, 0, gfxSunken[i].getRectWidth(0)*2, gfxSunken[i].getRectHeight(0)*2);
			else gfxSunken[i].drawImageStretched(g, 0, dx, dy, 0, gfxSunken[i].getRectWidth(0)*3, gfxSunken[i].getRectHeight(0)*3);
		}
		g.setBlendColor(0xffffffff);
	}
	
	////////////////////////////////////////////////////////////////////////////
	void drawBackgroundRocks(Graphics g)
	{
		// draw rock formations
		for(int i=ptBgRocks.length-1; i>=0; i--)
		{
			// draw far away
			if(i!=ptBgRocks.length-1) drawFarAway(g, ptBgRocks[i], gfxBgRocks[i], 0);
			else
			{
				// z = 3276 moves this strip at about 1/20 of the camera speed.
				draw(g, gfxBgRocks[i], 0, 60*GameObj.mScaleY, 3276);
				continue;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	void drawLakeShores(Graphics g)
	{
		// draw lake shores
		for(int i=0; i<ptLakeShore.length; i++)
		{
			// draw far away
			drawFarAway(g, ptLakeShore[i], gfxLakeShore[i], 0);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	void drawWaterPark(Graphics g)
	{
		int frame = 0;
		draw2(g, gfxWaterPark, frame, 35*GameObj.mScaleY, 13107);
	}

	void drawFarAway(Graphics g, int[][] pts, ImageSequence gfx, int frame)
	{
		// draw far away
		for(int i=0; i<pts.length; i++) {
			int dx = tiledLevel.m_x + pts[i][0]*GameObj.mScaleX;
			int dy = tiledLevel.m_y + (pts[i][1]+48)*GameObj.mScaleY;
			// Keeps a fifth of x, truncating toward zero: dx = -1000 becomes -1000 + 800 = -200.
			dx -= (dx * 4) /5;
			gfx.drawImage(g, frame, dx, dy);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// shader: tweak to depth
	void paintWaterDepth(Graphics g)
	{
		// draw background water rectangle
		fp_t = (-65536 * tiledLevel.m_y) / tiledLevel.totalLayerHeight[0];
		fp_t = fp_t < 0 ? 0 : (fp_t > 65536 ? 65536 : fp_t);	// clamp Y to max one.
		int col = GfxUtils.lerpColour(fp_t, overlayColorLight[TiledLevel.levelNumber], overlayColorDark[TiledLevel.levelNumber]);
		// This is a bit mask, not a clamp: an alpha of 0x4A becomes 0x0A and 0x40 becomes 0.
		col &= 0x3fffffff;	// alpha
		
		int y_min = 192;
		// Clamps m_y+192 into 0..192, so with m_y = -50 the overlay starts at y = 142 and reaches
		// the top once the view is 192 or more below the start.
		y_min = ((tiledLevel.m_y + y_min) < 0) ? 0 : ((tiledLevel.m_y + y_min) > (y_min) ? (y_min) : (tiledLevel.m_y + y_min));
		g.setColor(col);
		g.fillRect(0, y_min, BaseScreen.displayWidth, BaseScreen.displayHeight-y_min);
	}

	////////////////////////////////////////////////////////////////////////////
	// draw foreground plankton overlay and waves
	void paintOverlays(Graphics g)
	{
		// cache frequently needed values
		TiledLevel level = GameApp.gameScreen.tiledLevel;	// used by draw methods

		// Reads fp_t as last set by paint or paintWaterDepth.
		if(imgBackground!=null && slowframecount<10 && !FrontEnd.instance.isCheatEnabled(0)) {
			int w = imgBackground.getWidth();
			int h = imgBackground.getHeight();
			int tiles = ((BaseScreen.displayWidth / w)*2)+1;
			// The camera offset and sway are both scaled by 3/2, so this layer moves faster than
			// the back plankton pass.
			int scroll_x = (FixedPoint.sinLut(fp_time*16) * 32*3/2*GameObj.mScaleX);
			scroll_x = (level.m_x*3/2) + ((scroll_x>>16)  );
			int scroll_y = (FixedPoint.sinLut((fp_time*16)+0x400000) * 16*3/2*GameObj.mScaleY);
			scroll_y = (level.m_y*3/2) + ((scroll_y>>16)  );
			// The image is drawn at double size, so the wrap ranges are 0..-2w and 0..-2h in steps
			// of 2w+1 and 2h+1.
			for(; scroll_x<-w*2; scroll_x+=(0-(0-w*2)+1));
			for(; scroll_x>0; scroll_x-=(0-(0-w*2)+1));
			for(; scroll_y<-h*2; scroll_y+=(0-(0-h*2)+1));
			for(; scroll_y>0; scroll_y-=(0-(0-h*2)+1));
			// fade in with depth
			int alpha;
			// Alpha fades in over depth: at scale 1 it is -m_y clamped to 0..255; otherwise -(64 +
			// m_y/2), so m_y = -300 gives 86.
			if(GameObj.mScaleY==1) {
				if(-level.m_y < 0) alpha = 0;
				else if(-level.m_y > 255) alpha = 255;
				else alpha = -level.m_y;
			} else {
				if(-(64+(level.m_y/2)) < 0) alpha = 0;
				else if(-(64+(level.m_y/2)) > 255) alpha = 255;
				else alpha = -(64+(level.m_y/2));
			}
			// Subtracting 21845 keeps this pass lighter than the back one, and the mask ANDs the
			// colour's alpha byte with the fade alpha.
			g.setBlendColor(GfxUtils.lerpColour((fp_t-21845)<0?0:(fp_t-21845)>65536?65536:(fp_t-21845), plankton_light, plankton_dark) & ((alpha<<24)|0x00FFFFFF));
			// Starting at -1 adds a copy left of scroll_x so the left edge stays covered.
			for(int b=-1; b<tiles; b++)
			{
				g.drawRegionStretched(imgBackground,
						0, 0, w, h, 0,
						(b*(w*2))+scroll_x, scroll_y, w*2, h*2,
						13
					);
				g.drawRegionStretched(imgBackground,
						0, 0, w, h, 0,
						(b*(w*2))+scroll_x, scroll_y+h*2, w*2, h*2,
						13
					);
			}
			g.setBlendColor(0xffffffff);
		}
		
		// z = 81920 is 1.25, so this wave strip moves faster than the camera; it sits 8 pixels
		// below both background strip heights.
		draw(g, gfxWaves, wave_frame, gfxBg.getRectHeight(0)+gfxBg.getRectHeight(1)+8, 81920);
	}
}
