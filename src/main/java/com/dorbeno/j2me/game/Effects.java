package com.dorbeno.j2me.game;

import android.graphics.Bitmap;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ImageLoader;

class Effects
{
	public static Effects instance=null;

	//Effect names
	public static final int eEffectBloodSplatterSmall		= 0;
	public static final int eEffectBloodSplatterLarge		= 1;
	public static final int eEffectBloodCloudSmall			= 2;
	public static final int eEffectBloodCloudLarge			= 3;
	public static final int eEffectGibSmall					= 4;
	public static final int eEffectGibMedium				= 5;
	public static final int eEffectGibLarge					= 6;
	public static final int eEffectBubble					= 7;
	public static final int eEffectMineExplode				= 8;
	public static final int eEffectPlankton1				= 9;
	public static final int eEffectPlankton2				= 10;
	public static final int eEffectPlankton3				= 11;
	public static final int eEffectPlankton4				= 12;
	public static final int eEffectSplashSmall				= 13;
	public static final int eEffectSplashLarge				= 14;
	public static final int eEffectSplashFroth				= 15;
	public static final int eEffectCircle					= 16;
	public static final int eEffectGibDiverLeg				= 17;
	public static final int eEffectGibDiverHead				= 18;
	public static final int eEffectGibHuman1				= 19;
	public static final int eEffectGibHuman2				= 20;
	public static final int eEffectGibHuman3				= 21;
	public static final int eEffectGibHuman4				= 22;
	public static final int eEffectGibHuman5				= 23;
	public static final int eEffectGibHuman6				= 24;
	public static final int eEffectToxicSplatterSmall		= 25;
	public static final int eEffectToxicSplatterLarge		= 26;
	public static final int eEffectToxicCloudSmall			= 27;
	public static final int eEffectToxicCloudLarge			= 28;
	public static final int eEffectCircleTrans				= 29;
	public static final int eEffectMaleSwimmerDead			= 30;
	public static final int eEffectFemaleSwimmerDead		= 31;
	public static final int eEffectGibFish1					= 32;
	public static final int eEffectGibFish2					= 33;
	public static final int eEffectGibFish3					= 34;
	public static final int eEffectGibFish4					= 35;
	public static final int eEffectGibExplode				= 36;
	public static final int eEffectMuzzleFlash				= 37;
	public static final int eEffectFragmentPlatform1		= 38; 
	public static final int eEffectFragmentPlatform2		= 39; 
	public static final int eEffectFragmentPlatform3		= 40; 
	public static final int eEffectFragmentPontoon1			= 41; 
	public static final int eEffectFragmentPontoon2			= 42; 
	public static final int eEffectFragmentPontoon3			= 43; 
	public static final int eEffectFragmentPontoon4			= 44; 
	/**
	 * Must equal the length of effectNames; the constructor reads exactly this many names.
	 */
	public static final int eNumEffects						= 45;
	
	//Gib-specific info.
	public static final int eNumGibsHuman				= 6;
	public static final int eNumGibsFish				= 2;
	public static final int cPercentChanceOfHumanGib	= 40;
	public static final int cPercentChanceOfHumanGibExplosion= 10;
	public static final int cPercentChanceOfFishGib		= 20;
	public static final int cPercentChanceOfFishGibExplosion= 5;
	public static final int cPercentChanceOfBoatFragment= 10;
	
	//Presets
	public static final int ePresetAmbientBubble	= 0;
	public static final int ePresetKillBubble		= 1;
	public static final int ePresetSubKillBubble	= 2;
	public static final int ePresetExplosionBubble	= 3;
	/**
	 * The values here are out of declaration order: table row 4 is plankton and row 5 is the mine
	 * explosion, matching these values rather than the line order.
	 */
	public static final int ePresetMineExplosion	= 5;
	public static final int ePresetPlankton			= 4;
	public static final int ePresetBloodSmall		= 6;
	public static final int ePresetBloodMedium		= 7;
	public static final int ePresetBloodLarge		= 8;
	public static final int ePresetBloodXLarge		= 9;
	public static final int ePresetGibSmall			= 10;
	public static final int ePresetGibMedium		= 11;
	public static final int ePresetGibLarge			= 12;
	public static final int ePresetGibDiverHead		= 13;
	public static final int ePresetGibDiverLeg		= 14;
	public static final int ePresetGibHuman			= 15;
	public static final int ePresetSplashRandom		= 16;
	public static final int ePresetSplashEnter		= 17;
	public static final int ePresetSplashEnterSmall	= 18;
	public static final int ePresetSplashExit		= 19;
	public static final int ePresetSplashWake		= 20;
	public static final int ePresetCollectBonusWoosh= 21;
	public static final int ePresetBloodJellyfish	= 22;
	public static final int ePresetGibJellyfish		= 23;
	public static final int ePresetToxicCloud		= 24;
	public static final int ePresetSandPuffSmall	= 25;
	public static final int ePresetSandPuffLarge	= 26;
	public static final int ePresetMenuToxicCloud	= 27;
	public static final int ePresetFireJet			= 28;
	public static final int ePresetJetBubble		= 29;
	public static final int ePresetBloodDripDown	= 30;
	public static final int ePresetSpeedBoatWake	= 31;
	public static final int ePresetGibFish			= 32;
	public static final int ePresetGibExplosion		= 33;
	public static final int ePresetMuzzleFlash		= 34;
	public static final int ePresetFragmentPlatform	= 35;
	public static final int ePresetFragmentPontoon	= 36;
	public static final int ePresetFragmentBreakageCloud= 37;
	public static final int ePresetSplashWakeSmall	= 38;
	public static final int ePresetSplashRandomBig	= 39;
	public static final int ePresetSuperGore		= 40;
	/**
	 * Must equal the number of rows in presetTable.
	 */
	public static final int eNumPresets				= 41;
	
	//Number of parameters in presetTable[][] and their array indexes
	public static final int eNumParams				= 20;
	
	public static final int eParamEffectMin			= 0;		//min and max of the range of effect frames, indexes into effectNames
	public static final int eParamEffectMax			= 1;
	/**
	 * Start scale in 16.16, so 32768 is half size.
	 */
	public static final int eParamSize0Min			= 2;		//Scale variation at the start of the particle life.
	public static final int eParamSize0Max			= 3;
	/**
	 * End scale is start times this factor. For example, start 0.5 with factor 1.5..2.0 ends at
	 * 0.75..1.0.
	 */
	public static final int eParamSize1Min			= 4;		//Scale variation at the end of the particle life, relative to the start scale.
	public static final int eParamSize1Max			= 5;
	public static final int eParamBlendMode			= 6;		//Blend mode of the particle.
	/**
	 * Fading to an alpha of 0 in eParamColor1 (for example 0x00FFFFFF) makes the particle vanish
	 * as it dies.
	 */
	public static final int eParamColor0			= 7;		//Multiplicative color tint at beginning of particle life as ARGB.
	public static final int eParamColor1			= 8;		//Multiplicative color tint at end of particle life as ARGB.
	/**
	 * Stored as a 16.16 fraction of the lifetime, so 0.8 starts the blend at 80% of it.
	 */
	public static final int eParamColorBlendDelay	= 9;		//Blending to change colour from eParamColor0 to eParamColor1 wont actually start until this % point in the particles life time.
	
	/**
	 * The spawn offset is in world units, picked from -radius to +radius around the spawn point.
	 */
	public static final int eParamSpawnRadiusX		= 10;		//Offset X and Y position variation, -Max to +Max.
	public static final int eParamSpawnRadiusY		= 11;
	/**
	 * 1.0 is a quarter turn. 0 fires right and 1.0 fires straight up; the result is randomly
	 * mirrored left/right.
	 */
	public static final int eParamSpreadMin			= 12;		//Randomized firing direction spread from firing line.
	public static final int eParamSpreadMax			= 13;
	/**
	 * World units per second in 16.16.
	 */
	public static final int eParamSpeedMin			= 14;		//Speed variation.
	public static final int eParamSpeedMax			= 15;
	public static final int eParamLifeMin			= 16;		//Particle lifetime.
	public static final int eParamLifeMax			= 17;
	/**
	 * 0x4000 plays at quarter speed. This value is replaced when eFlagScaleAnimToFitLifeTime is
	 * set.
	 */
	public static final int eParamAnimRate			= 18;		//Animation rate scale for the particle effect.
	public static final int eParamFlags				= 19;		
	
	//Flags (for the array above)
	public static final int eFlagSharkMouthRelative	= 0x00000001;	//Spawn position is relative to the shark's mouth.
	public static final int eFlagDeleteAboveWaterSurface=0x00000002;//Effect is deleted as soon as it travels above the water surface.
	public static final int eFlagScaleAnimToFitLifeTime	= 0x00000004;//animspeed is autoscaled to fit the particles life time.
	public static final int eFlagFlyingDebris		=	0x00000008;	//Effect is debris flying around after an explosion so acts with gravity.
	
	//Blend modes
	public static final int eBlendNormal			= 1;
	public static final int eBlendAdd				= 2;

	/**
	 * Size of the particle pool. When every slot is active, new spawns are dropped.
	 */
	public static final int cMaxEffects				= 100;
	
	/**
	 * Looked up by name in effects.is. Entry n must be the art for effect constant n, because
	 * presetTable refers to frames by that index.
	 */
	private static String[] effectNames =
		{"bloodsplatter-small", "bloodsplatter-large", "bloodcloud-small", "bloodcloud-large", "gib-small",
		"gib-medium", "gib-large", "bubble", "mine-explode", "plankton1", 
		"plankton2", "plankton3", "plankton4", "splash-small", "splash-large",
		"splash-froth", "particle", "diver-leg-gib", "diver-head-gib", "human-gib-flesh1",
		"human-gib-flesh2", "human-gib-flesh3", "human-gib-flesh4", "human-gib-flesh5", "human-gib-flesh6",
		"toxicsplatter-small", "toxicsplatter-large", "toxiccloud-small", "toxiccloud-large","particle-trans",
		"male-swimmer-dead", "female-swimmer-dead", "fish-gib1", "fish-gib2", "fish-gib3", 
		"fish-gib4", "gib-explode", "muzzle-flash", "platformfragment1", "platformfragment2",
		"platformfragment3", "pontoonfragment1", "pontoonfragment2", "pontoonfragment3", "pontoonfragment4"};	
	
	/**
	 * One row per preset, indexed by the ePreset constants. Each row must hold exactly eNumParams
	 * values in eParam index order. Sizes, speeds, lifetimes, spreads and rates are 16.16 fixed
	 * point, where 65536 is 1.0 and lifetimes are in seconds.
	 */
	private static int[][] presetTable=
	{
		//Ambient bubble
		{7, 7,											//eParamEffectMin/Max
		 32768, FixedPoint.stringToFP("0.7"),			//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.95"), 0,				//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, FixedPoint.stringToFP("0.7"),				//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 131072,									//eParamSpreadMax, eParamSpeedMin
		 262144, 196608,								//eParamSpeedMax, eParamLifeMin
		 262144, 0x4000,								//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Kill bubble
		{7, 7,											//eParamEffectMin/Max
		 FixedPoint.stringToFP("0.7"), 65536,			//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768, FixedPoint.stringToFP("0.3"),			//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 131072,									//eParamSpreadMax, eParamSpeedMin
		 262144, 0x10000,								//eParamSpeedMax, eParamLifeMin
		 0x10000, 0x4000,								//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Sub kill bubble
		{7, 7,											//eParamEffectMin/Max
		 FixedPoint.stringToFP("0.7"), 65536,			//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 131072,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 98304, FixedPoint.stringToFP("0.3"),			//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 131072,									//eParamSpreadMax, eParamSpeedMin
		 262144, 0x10000,								//eParamSpeedMax, eParamLifeMin
		 0x10000, 0x4000,								//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Explosion bubble
		{7, 7,											//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 65536, -65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 393216,									//eParamSpreadMax, eParamSpeedMin
		 786432, 65536,									//eParamSpeedMax, eParamLifeMin
		 65536, 0x4000,									//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Plankton
		{9, 12,											//eParamEffectMin/Max
		 49152, 65536,									//eParamSize0Min/Max
		 65536, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 0,				//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 32768,										//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 196608,									//eParamSpreadMax, eParamSpeedMin
		 393216, 131072,								//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Mine explosion
		{8, 8,											//eParamEffectMin/Max
		 131072, 131072,								//eParamSize0Min/Max
		 131072, 131072,								//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 0,											//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 65536,										//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Blood small
		{0, 3,											//eParamEffectMin/Max
		 32768, 32768,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 0,										//eParamSpreadMax, eParamSpeedMin
		 65536, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Blood medium
		{0, 3,											//eParamEffectMin/Max
		 49152, 49152,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 0,										//eParamSpreadMax, eParamSpeedMin
		 65536, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Blood large
		{0, 3,											//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 0,										//eParamSpreadMax, eParamSpeedMin
		 65536, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Blood extra large
		{0, 3,											//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 98304,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 49152,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 65536,									//eParamSpreadMax, eParamSpeedMin
		 131072, 65536,									//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Gib small
		{4, 6,											//eParamEffectMin/Max
		 32768, 32768,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Gib medium
		{4, 6,											//eParamEffectMin/Max
		 49152, 49152,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Gib large
		{4, 6,											//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 114688, 163840,								//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Diver + human gibs
		
		{18, 18,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		{17, 17,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		{19, 24,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 2,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.0"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Splash random
		{13, 15,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 131072, 262144,								//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 524288,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Splash enter
		{14, 14,										//eParamEffectMin/Max
		 98304, 131072,									//eParamSize0Min/Max
		 65536, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 262144,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Splash enter small
		{14, 14,										//eParamEffectMin/Max
		 49152, 65536,									//eParamSize0Min/Max
		 65536, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 131072,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Splash exit
		{13, 13,										//eParamEffectMin/Max
		 98304, 131072,									//eParamSize0Min/Max
		 65536, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.5"), 131072,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 49152,										//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Splash wake
		{15, 15,										//eParamEffectMin/Max
		 32768, 65536,									//eParamSize0Min/Max
		 65536, 98304,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.5"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 49152, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Collect bonus woosh
		{16, 16,										//eParamEffectMin/Max
		 32768, 32768,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 2,												//eParamBlendMode
		 0xFFFFFFFF, 0xFF000000,						//eParamColor0/1
		 0, 32768,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 131072,									//eParamSpreadMax, eParamSpeedMin
		 262144, 65536,									//eParamSpeedMax, eParamLifeMin
		 65536, 0x4000,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Blood jellyfish
		{0, 3,											//eParamEffectMin/Max
		 49152, 49152,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFF0080FF, 0x000080FF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 0,										//eParamSpreadMax, eParamSpeedMin
		 65536, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Gib jellyfish
		{4, 6,											//eParamEffectMin/Max
		 49152, 49152,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFF0080FF, 0x000080FF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 49152,									//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Toxic cloud
		{25, 28,										//eParamEffectMin/Max
		 81920, 81920,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFF00FF00, 0x0000FF00,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 49152,										//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 131072,									//eParamSpreadMax, eParamSpeedMin
		 163840, 229376,								//eParamSpeedMax, eParamLifeMin
		 262144, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Sand puff small
		{27, 28,										//eParamEffectMin/Max
		 32768, 32768,									//eParamSize0Min/Max
		 49152, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFE0, 0x00FFFFD0,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 131072,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0,-16384,										//eParamSpawnRadiusY, eParamSpreadMin
		 16384, FixedPoint.stringToFP("0.375"),			//eParamSpreadMax, eParamSpeedMin
		 32768, 65536,									//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Sand puff large
		{27, 28,										//eParamEffectMin/Max
		 81920, 81920,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFE0, 0x00FFFFD0,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 262144,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0,-16384,										//eParamSpawnRadiusY, eParamSpreadMin
		 16384, 49152,									//eParamSpreadMax, eParamSpeedMin
		 65536, 65536,									//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Menu toxic cloud
		{25, 28,										//eParamEffectMin/Max
		 81920, 81920,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0x8000FF00, 0x0000FF00,						//eParamColor0/1
		 FixedPoint.stringToFP("0.0"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 49152,										//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 32768,									//eParamSpreadMax, eParamSpeedMin
		 49152, 229376,									//eParamSpeedMax, eParamLifeMin
		 262144, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Fire jet
		{25, 28,										//eParamEffectMin/Max
		 131072, 196608,								//eParamSize0Min/Max
		 32768, 49152,									//eParamSize1Min/Max
		 2,												//eParamBlendMode
		 0xFFFF8040, 0xFF000000,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 32768,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768, FixedPoint.stringToFP("0.9"),			//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 2097152,								//eParamSpreadMax, eParamSpeedMin
		 2621440, FixedPoint.stringToFP("0.3"),			//eParamSpeedMax, eParamLifeMin
		 FixedPoint.stringToFP("0.4"), 65536,			//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Jet bubble
		{7, 7,											//eParamEffectMin/Max
		 FixedPoint.stringToFP("0.7"), 65536,			//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768, FixedPoint.stringToFP("0.9"),			//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 262144,									//eParamSpreadMax, eParamSpeedMin
		 524288, 65536,									//eParamSpeedMax, eParamLifeMin
		 65536, 0x4000,									//eParamLifeMax, eParamAnimRate
		 2}												//eParamFlags
		,
		
		//Blood drip down
		{0, 3,											//eParamEffectMin/Max
		 0x4000, 0x4000,								//eParamSize0Min/Max
		 0x30000, 0x50000,								//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768, -FixedPoint.stringToFP("0.8"),			//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 65536,									//eParamSpreadMax, eParamSpeedMin
		 131072, 98304,									//eParamSpeedMax, eParamLifeMin
		 163840, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Speed boat wake
		{15, 15,										//eParamEffectMin/Max
		 65536, 131072,									//eParamSize0Min/Max
		 65536, 98304,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.5"), 131072,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 262144,								//eParamSpreadMax, eParamSpeedMin
		 393216, 32768,									//eParamSpeedMax, eParamLifeMin
		 49152, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//FISH GIBS
		
		{32, 35,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.8"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//GORE EFFECTS
		
		//Gib explosion
		{36, 36,										//eParamEffectMin/Max
		 98304, 131072,									//eParamSize0Min/Max
		 98304, 131072,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 0,											//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 65536,										//eParamSpeedMax, eParamLifeMin
		 65536, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		 
		//Muzzle flash
		{37, 37,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 2,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 0,											//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 65536,										//eParamSpeedMax, eParamLifeMin
		 65536, 131072,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		 
		//Fragment platform
		{38, 40,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 65536,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.0"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 32768,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -65536, 196608,								//eParamSpreadMax, eParamSpeedMin
		 262144, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
		,
		
		//Fragment pontoon
		{41, 44,										//eParamEffectMin/Max
		 53248, 53248,									//eParamSize0Min/Max
		 53248, 53248,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.0"), 655360,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 131072,-49152,									//eParamSpawnRadiusY, eParamSpreadMin
		 -131072, 393216,								//eParamSpreadMax, eParamSpeedMin
		 655360, 98304,									//eParamSpeedMax, eParamLifeMin
		 131072, 65536,									//eParamLifeMax, eParamAnimRate
		 8}												//eParamFlags
		,
		
		//Fragment breakage cloud
		{13, 15,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 196608,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 524288,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		 
		//Splashwake small
		{15, 15,										//eParamEffectMin/Max
		 16384, 32768,									//eParamSize0Min/Max
		 65536, 98304,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.5"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 49152, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		
		//Splash random big
		{13, 15,										//eParamEffectMin/Max
		 131072, 262144,								//eParamSize0Min/Max
		 131072, 262144,								//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0xFFFFFFFF,						//eParamColor0/1
		 0, 524288,										//eParamColorBlendDelay, eParamSpawnRadiusX
		 0, 0,											//eParamSpawnRadiusY, eParamSpreadMin
		 0, 0,											//eParamSpreadMax, eParamSpeedMin
		 0, 32768,										//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 4}												//eParamFlags
		,
		 
		//Super gore
		{18, 24,										//eParamEffectMin/Max
		 65536, 65536,									//eParamSize0Min/Max
		 65536, 81920,									//eParamSize1Min/Max
		 1,												//eParamBlendMode
		 0xFFFFFFFF, 0x00FFFFFF,						//eParamColor0/1
		 FixedPoint.stringToFP("0.5"), 65536,			//eParamColorBlendDelay, eParamSpawnRadiusX
		 65536,-65536,									//eParamSpawnRadiusY, eParamSpreadMin
		 65536, 98304,									//eParamSpreadMax, eParamSpeedMin
		 131072, 65536,									//eParamSpeedMax, eParamLifeMin
		 98304, 65536,									//eParamLifeMax, eParamAnimRate
		 0}												//eParamFlags
	};
	
	/**
	 * Each slot index i names one particle across all of these parallel arrays; only slots with
	 * active[i] set are updated or drawn.
	 */
	public static AnimSprite[] animSprite			= new AnimSprite[cMaxEffects];

	public static boolean[] active					= new boolean[cMaxEffects];
	public static int[] presetID					= new int[cMaxEffects];
	public static int[] fpPosX						= new int[cMaxEffects];
	public static int[] fpPosY						= new int[cMaxEffects];
	public static int[] fpVelX						= new int[cMaxEffects];
	public static int[] fpVelY						= new int[cMaxEffects];
	public static int[] fpLifeTime					= new int[cMaxEffects];
	public static int[] fpLifeTimeMax				= new int[cMaxEffects];
	public static int[] fpColorBlendStartTime		= new int[cMaxEffects];
	public static int[] fpSize0						= new int[cMaxEffects];
	public static int[] fpSize1						= new int[cMaxEffects];
	public static int[] flags						= new int[cMaxEffects];		

	private ImageSet isEffects;
	public ImageSequence[] gfxEffects				= new ImageSequence[eNumEffects];
	
	/**
	 * The pixel format must be registered before the ImageSet loads, otherwise effects_00.png is
	 * decoded in the default format.
	 */
	public Effects()
	{
		//Force ARGB_8888 for the effects image
		ImageLoader.setImagePixelFormat("/effects_00.png", Bitmap.Config.ARGB_8888);

		// Set before loading, so other code reaches this object through instance.
		instance = this;
		
		isEffects = new ImageSet("/effects.is", false);
		for (int i = 0; i < eNumEffects; i++)
			gfxEffects[i] = isEffects.getImageSequence(effectNames[i]);
		
		// The front-end menu graphics come from the same image set, so unloading effects also
		// unloads them.
		FrontEnd.gfxMenuEndGame=isEffects.getImageSequence("endgame");
		FrontEnd.gfxMenuResume=isEffects.getImageSequence("resume");
		FrontEnd.gfxMenuReplay=isEffects.getImageSequence("re-play");
		
		reset();
	}
	
	/**
	 * Clears every slot while keeping existing AnimSprite objects. Other per-slot arrays are left
	 * stale, because create overwrites them before reactivating a slot.
	 */
	public void reset()
	{
		for (int i=0; i<cMaxEffects; i++)
		{
			if (animSprite[i]==null)
				animSprite[i]=new AnimSprite();
			active[i]=false;
		}
	}
	
	/**
	 * Reloads the bitmaps of the image set after unload; the sequences in gfxEffects stay the same
	 * objects.
	 */
	public void reload()
	{
		isEffects.reloadImages();
	}
	
	public void unload()
	{
		isEffects.unloadImages();
	}
	
	/**
	 * Spawns up to numSpawn particles of a preset into free slots, aiming the launch cone by
	 * addRot. Outside game state 2 only ePresetMenuToxicCloud may spawn; any other preset returns
	 * -1 without touching a slot. Returns the last slot filled, or -1 if none was free.
	 */
	public int create(int preset, int numSpawn, int posX, int posY, int addRot)
	{
		if (GameScreen.game.gameState!=GameLogic.eStateGameplay && preset!=ePresetMenuToxicCloud)
			return -1;
		int n=-1;
		for (int i=0; i<cMaxEffects; i++)
		{
			if (active[i]==false)
			{
				presetID[i]=preset;
				int[] t=presetTable[preset];
				int effect=GameLogic.randRange(t[eParamEffectMin], t[eParamEffectMax]);
				fpSize0[i]=GameLogic.randRange(t[eParamSize0Min], t[eParamSize0Max]);
				fpSize1[i]=(int)((long)fpSize0[i]*GameLogic.randRange(t[eParamSize1Min], t[eParamSize1Max])>>16);
				fpLifeTime[i]=0;
				fpLifeTimeMax[i]=GameLogic.randRange(t[eParamLifeMin], t[eParamLifeMax]);
				fpColorBlendStartTime[i]=(int)((long)fpLifeTimeMax[i]*t[eParamColorBlendDelay]>>16);														
				int spawnRX=t[eParamSpawnRadiusX];
				int spawnRY=t[eParamSpawnRadiusY];
				fpPosX[i]=GameLogic.randRange(-spawnRX, spawnRX)+posX;
				fpPosY[i]=GameLogic.randRange(-spawnRY, spawnRY)+posY;														
				int speed=GameLogic.randRange(t[eParamSpeedMin], t[eParamSpeedMax]);
				int spread=GameLogic.randRange(t[eParamSpreadMin], t[eParamSpreadMax]);
				// Shifting left by 6 turns a 16.16 spread into angle units where 1.0 (65536)
				// becomes 4194304, a quarter turn. A full turn is 0x1000000, so 0 points right and
				// 1.0 points straight up.
				spread=spread<<6;
				if (GameLogic.randBoolean())
					spread=(1024<<13)-spread;
				// addRot is subtracted after mirroring, so it rotates the whole cone rather than
				// widening it.
				spread-=addRot;
				// Masking to 24 bits keeps the angle inside one turn and wraps negative results
				// from the addRot subtraction back into range.
				spread&=0xFFFFFF;
				// Offsetting by a quarter turn turns sinLut into a cosine, so X gets speed*cos.
				// Example: speed 2.0 at angle 0 gives velX 131072 and velY 0.
				fpVelX[i]=(int)((long)speed*FixedPoint.sinLut((1024<<12)+spread)>>16);
				// Negated because Y grows downward here: a spread of 1.0 gives velY = -speed,
				// which moves upward.
				fpVelY[i]=(int)((long)speed*-FixedPoint.sinLut(spread)>>16);
				// Debris launched downward keeps only half of its downward speed; upward launches
				// keep all of it.
				if ((t[eParamFlags]&eFlagFlyingDebris)!=0 && fpVelY[i]>0)
					fpVelY[i]-=fpVelY[i]>>1;
				
				// The menu cloud always drifts left by an extra 1.0 unit per second on top of its
				// cone velocity.
				if (preset==ePresetMenuToxicCloud)
					fpVelX[i]-=(1<<16);
				
				active[i]=true;
				n=i;

				flags[i]=t[eParamFlags];
				boolean loop=false;
				int fpRateScale=t[eParamAnimRate];
				// A particle with a positive lifetime loops its animation and is removed by the
				// timer. A lifetime of 0 plays the animation once and is removed when it ends.
				if (fpLifeTimeMax[i]>0)
					loop=true;
				if ((flags[i]&eFlagScaleAnimToFitLifeTime)!=0)
				{
					// Worked example: 8 frames take 8*6553 = 52424 (about 0.8s). With a lifetime
					// of 1.0 (65536), the rate is 52424<<16/65536 = 52424, so playback slows until
					// the last frame lands on the end of the lifetime.
					int defaultAnimTime=gfxEffects[effect].numFrames*6553;//6553 is 0.1 seconds per frame
					if (fpLifeTimeMax[i]>0)
						fpRateScale=(int)(((long)defaultAnimTime<<16)/fpLifeTimeMax[i]);
					else
						fpRateScale=65536;
					// A stretched animation must not loop, because it already spans the whole
					// lifetime.
					loop=false;
				}
				animSprite[i].startAnim(gfxEffects[effect],effect,loop,false,false,fpRateScale);			
				animSprite[i].fpScale=fpSize0[i];
				animSprite[i].tintColor=t[eParamColor0];
				animSprite[i].blendMode=t[eParamBlendMode];
				// The counter is checked only after a decrement. A numSpawn of 0 or less never
				// reaches 0, so every free slot is filled.
				if (--numSpawn==0)
					return n;
			}
		}
		return n;
	}
	
	/**
	 * Same spawning as create, but fpRot sets the sprite's drawn rotation instead of turning the
	 * velocity cone. There is no game-state check, no left drift for the menu cloud, and no return
	 * value.
	 */
	public void createWithRotation(int preset, int numSpawn, int posX, int posY, int fpRot)
	{
		for (int i=0; i<cMaxEffects; i++)
		{
			if (active[i]==false)
			{
				presetID[i]=preset;
				int[] t=presetTable[preset];
				int effect=GameLogic.randRange(t[eParamEffectMin], t[eParamEffectMax]);					
				fpSize0[i]=GameLogic.randRange(t[eParamSize0Min], t[eParamSize0Max]);
				fpSize1[i]=(int)((long)fpSize0[i]*GameLogic.randRange(t[eParamSize1Min], t[eParamSize1Max])>>16);
				fpLifeTime[i]=0;
				fpLifeTimeMax[i]=GameLogic.randRange(t[eParamLifeMin], t[eParamLifeMax]);
				fpColorBlendStartTime[i]=(int)((long)fpLifeTimeMax[i]*t[eParamColorBlendDelay]>>16);														
				int spawnRX=t[eParamSpawnRadiusX];
				int spawnRY=t[eParamSpawnRadiusY];
				fpPosX[i]=GameLogic.randRange(-spawnRX, spawnRX)+posX;
				fpPosY[i]=GameLogic.randRange(-spawnRY, spawnRY)+posY;														
				int speed=GameLogic.randRange(t[eParamSpeedMin], t[eParamSpeedMax]);
				int spread=GameLogic.randRange(t[eParamSpreadMin], t[eParamSpreadMax]);
				spread=spread<<6;
				if (GameLogic.randBoolean())
					spread=(1024<<13)-spread;
				// No rotation is subtracted here, so the cone is always the preset's unrotated
				// one.
				spread&=0xFFFFFF;
				fpVelX[i]=(int)((long)speed*FixedPoint.sinLut((1024<<12)+spread)>>16);
				fpVelY[i]=(int)((long)speed*-FixedPoint.sinLut(spread)>>16);
				if ((t[eParamFlags]&eFlagFlyingDebris)!=0 && fpVelY[i]>0)
					fpVelY[i]-=fpVelY[i]>>1;
				active[i]=true;

				flags[i]=t[eParamFlags];
				boolean loop=false;
				int fpRateScale=t[eParamAnimRate];
				if (fpLifeTimeMax[i]>0)
					loop=true;
				if ((flags[i]&eFlagScaleAnimToFitLifeTime)!=0)
				{
					int defaultAnimTime=gfxEffects[effect].numFrames*6553;//6553 is 0.1 seconds per frame
					if (fpLifeTimeMax[i]>0)
						fpRateScale=(int)(((long)defaultAnimTime<<16)/fpLifeTimeMax[i]);
					else
						fpRateScale=65536;
					loop=false;
				}
				animSprite[i].startAnim(gfxEffects[effect],effect,loop,false,false,fpRateScale);	
				animSprite[i].fpScale=fpSize0[i];
				animSprite[i].fpRot=fpRot;
				animSprite[i].tintColor=t[eParamColor0];
				animSprite[i].blendMode=t[eParamBlendMode];
				if (--numSpawn==0)					
					return;
			}
		}		
	}
	
	/**
	 * Goes through createWithRotation, so it spawns in any game state and draws unrotated.
	 */
	public void create(int preset, int numSpawn, int posX, int posY)
	{
		createWithRotation(preset, numSpawn, posX, posY, 0);
	}
	
	/**
	 * Updates every active slot once per frame using the app's 16.16 frame time.
	 */
	public void process()
	{
		int dt=GameApp.fp_deltatime;
		for (int i=0; i<cMaxEffects; i++)
			if (active[i])
				updateEffect(i, dt);
	}

	/**
	 * Advances one slot by dt (16.16 seconds). It animates, interpolates scale and tint, ages the
	 * slot, applies debris gravity, moves it, and may clear active.
	 */
	public void updateEffect(int i, int dt)
	{
		// Animated first, so the finished flag tested below reflects this frame.
		animSprite[i].animate(dt);
		boolean deleteUsingTimer=false;
		if (fpLifeTimeMax[i]>0)
			deleteUsingTimer=true;
		//0x10: animation has finished one pass
		if (deleteUsingTimer==false && (animSprite[i].playFlags&0x10)!=0)
			active[i]=false;
		else
		{
			// A negative presetID skips the scale and tint interpolation; the slot still moves and
			// ages.
			if (presetID[i]>=0)
			{
				int lifeTime=fpLifeTime[i];
				int lifeTimeMax=fpLifeTimeMax[i];
				// x is the elapsed fraction of the lifetime in 16.16, taken before this frame's dt
				// is added, so the first update uses 0.
				int x=(int)(((long)lifeTime<<16)/lifeTimeMax);
				int size0=fpSize0[i];
				int size1=fpSize1[i];
				// When start and end scale match, the scale set at spawn is left untouched.
				if (size0!=size1)
				{
					int size=FixedPoint.linearInterpolate(x, size0, size1);
					animSprite[i].fpScale=size;
				}
				int t[]=presetTable[presetID[i]];
				int col0=t[eParamColor0];
				int col1=t[eParamColor1];
				if (col0!=col1)	
				{
					int startTime=fpColorBlendStartTime[i];
					// With a delay, the tint stays at col0 until startTime and then blends over
					// the remaining time only. Example: life 1.0, start 0.8, age 0.9 gives
					// (0.1)/(0.2) = 0.5. With no delay, x is still the whole-life fraction.
					if (startTime>0)
					{
						if (lifeTime<=startTime)
							x=0;
						else
							x=(int)(((long)(lifeTime-startTime)<<16)/(lifeTimeMax-startTime));
					}															
					animSprite[i].tintColor=GfxUtils.lerpColourWithAlpha(x, col0, col1);
				}
			}
			
			if (deleteUsingTimer==true)
			{
				// Aging happens after interpolation. A slot that reaches its maximum is cleared
				// this frame and is never painted at full age.
				fpLifeTime[i]+=dt;
				if (fpLifeTime[i]>=fpLifeTimeMax[i])
					active[i]=false;
			}
				
			if ((flags[i]&eFlagFlyingDebris)!=0)
			{
				//Add gravity, reduced below the water level.
				int accel=4587520;
				// accel 4587520 is 70.0 units/s² in 16.16. Y grows downward, so below the water
				// level gravity is quartered to 17.5.
				if (fpPosY[i]>Water.cfpWaterLevel)
					accel=accel>>2;
				fpVelY[i]+=(int)((long)accel*dt>>16);				
				// Drag applies only while falling faster than 4.0 units/s, whatever the depth. It
				// takes cfpUnderwaterDrag*dt off each frame.
				if (fpVelY[i]>262144)
				{
					//Add water drag.
					int vel=(int)((long)GameLogic.cfpUnderwaterDrag*dt>>16);
					fpVelY[i]-=vel;
				}
			}
			
			// Position uses the velocity just updated by gravity.
			fpPosX[i]+=(int)((long)fpVelX[i]*dt>>16);
			fpPosY[i]+=(int)((long)fpVelY[i]*dt>>16);
			
			// A smaller Y is higher, so a Y below the water level means the particle has risen out
			// of the water.
			if ((flags[i]&eFlagDeleteAboveWaterSurface)!=0)
				if (fpPosY[i]<Water.cfpWaterLevel)
					active[i]=false;
		}
	}
	
	/**
	 * Fills an emitter that has just been turned on with particles already spread along their
	 * lifetime, so it looks as if it had been running. Spawns lifeMax/fpSpawnTime particles, each
	 * aged one fpSpawnTime more than the one before.
	 */
	public void preSpawn(int preset, int fpSpawnTime, int posX, int posY, int addRot)
	{
		int fpLifeTime=presetTable[preset][eParamLifeMax];
		// Integer division truncates. For example, lifeMax 4.0 with spawn time 0.5 gives 8
		// particles aged 0, 0.5 … 3.5, while spawn time 0.3 gives 13.
		int np=fpLifeTime/fpSpawnTime;
		int fpTimeOffset=0;
		int index;
		for (int i=0; i<np; i++)
		{
			index=create(preset, 1, posX, posY, addRot);
			if (index!=-1)
			{
				// Aging moves, animates and fades the particle exactly as normal frames would. Old
				// particles may therefore already be removed or have left the water.
				updateEffect(index, fpTimeOffset);
				// The offset advances only when a slot was obtained, so failed spawns do not leave
				// gaps in the ages.
				fpTimeOffset+=fpSpawnTime;
			}
		}
	}
	
	/**
	 * Draws active slots in slot order, so higher slots are painted over lower ones.
	 */
	public void paint(Graphics g)
	{
		int worldPosX, worldPosY, screenPosX, screenPosY;
		for (int i=0; i<cMaxEffects; i++)
		{
			if (active[i])
			{
				worldPosX=fpPosX[i];
				worldPosY=fpPosY[i];
				// Camera-relative 16.16 world distance times the 16.16 scale, shifted back to
				// 16.16, then to whole pixels. Example: 10.0 right of the camera at scale 2.0
				// lands 20 px right of centre.
				screenPosX=(int)((long)(worldPosX-TiledLevel.fpGameCameraX)*TiledLevel.cfpWorldToScreenScaleX>>16)>>16;
				screenPosY=(int)((long)(worldPosY-TiledLevel.fpGameCameraY)*TiledLevel.cfpWorldToScreenScaleY>>16)>>16;
				// The camera position maps to the middle of the display.
				screenPosX+=BaseScreen.displayWidth>>1;
				screenPosY+=BaseScreen.displayHeight>>1;
				animSprite[i].paint(g, screenPosX, screenPosY);
			}
		}
	}
}
