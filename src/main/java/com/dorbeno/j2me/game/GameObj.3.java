package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj 
{
	
	static private final int	cfpAttackVingBehindTextTimeout	= FixedPoint.stringToFP( "5.0" ) ;
	static private int			fpAttackVingBehindTextTimer ;
	private boolean				haveShownSlingshotNotification = false ;
	
	public static GameLogic	game = null ;
	
	/**
	 * animSprite must exist before reset(), which calls animSprite.reset().
	 */
	public GameObj() 
	{
		animSprite = new AnimSprite() ;
		reset() ;
	}
	
	/**
	 * Values are 16.16 fixed point, so 0x10000 is 1.0. For example, 100 * 0x10000 gives a health
	 * of 100.0.
	 */
	public void reset()
	{
		uid 				= -1 ;
		touched				= false ;
		haveRemovedAll      = false;
		objType				= 0 ;
		hidden				= false ;
		animSet				= 0 ;
		animState			= 0 ;
		spawner				= -1 ;
		shoal				= -1 ;
		compoundObjType		= 0 ;
		bonusFrame			= -1 ;
		fpAnimStateTime		= 0 ;
		
		fpPos[0]			= 0 ;
		fpPos[1]			= 0 ;
		fpLastPos[0]		= 0 ;
		fpLastPos[1]		= 0 ;
		fpVel[0]			= 0 ;
		fpVel[1]			= 0 ;
		for ( int i = 0 ; i < 4 ; i++ )
		{
			fpExtents[i] 		= 0 ;
			fpBasicExtents[i] 	= 0 ;
		}
		facingLeft			= true ;
		fpRot				= 0 ;
		fpFadeAlpha			= 0x10000 ;
		tintColor			= 0xFFFFFF ;
		fpBright			= 0x10000 ;	//Unrelated to above.
		fpMoveSpeed			= 0 ;
		fpEvadeSpeed		= 0 ;
		fpInitSpeed			= 0 ;
		fpEvadeDisableTimer	= 0 ;
		fpEvadeTimer		= 0 ;
		fpCollReactBlend    = 0 ;
		tempCollIgnoreFrames = 3 ;
		fpAnimScaleRate		= 0x10000 ;
		specialSwimAnim		= -1 ;
		fpPuffTimer			= 0 ;
		
		if ( objType == 12 )
		{
			fpHealth = 0 ;
			fpScale  = cfpPiranhaMinScale ;
		}
		else
		{
			fpHealth  = 100 * 0x10000 ;
			fpScale   = 0x10000       ;
		}
		// Runs after the objType check, so the branch above sees objType as 0.
		loopCounter			= 0 ;
		loopCounterType		= 0 ;
		numGibsSpawned		= 0 ;
		fpAccumulatedBitePoints = 0 ;
		fpAccumulatedBiteTime = 0 ;
		
		aiState				= 0 ;
		prevRockAIState		= 1 ;
		fpAIHomePos[0]		= 0 ;
		fpAIHomePos[1]		= 0 ;
		fpAIWanderRangeX	= 0 ;
		fpAIWanderRangeY	= 0 ;
		fpAIWanderPhaseX	= 0 ;
		fpAIWanderPhaseY	= 0 ;
		aiTargetObj			= null ;
		fpAIMaxChaseRange	= 0 ;
		fpFireDelay			= 0 ;
			
		fpTouchSelectTime	= 0 ;
		formerParent		= null ;
		numChildren			= 0 ;
		hasHadChildren 		= false ;
		childrenDead 		= false ;
		childID				= 0 ;
		
		fpJoltPhase			= 0 ;
		joltLock			= false ;
		fpPiranhaMouthPos[0] = fpPiranhaMouthPos[1] = 0 ;
		fpPiranhaLastGoodPos[0] = fpPiranhaLastGoodPos[1] = 0 ;
		fpPlayerNoBreachTimer = 0 ;
		
		objectOfInterest	= null ;
		objectInterestTimer	= 0 ;
		
		fpSecondsOffScreen  = 0 ;
		
		piranhaIgnoreFood	= false ;
		
		animSprite.reset() ;
		
		fpFallingRockCurrentShakingTime = 0 ;
		fpFallingRockCurrentShakingAmplitude = 0 ; 
		fpFallingRockCurrentShakingIncrement = 0x10000 >> 2 ; // 0.25
		
		canBePreEatenMultipleTimes = false ;
		hasBeenPreEatenAtleastOnce = false ;
		
		fpPiranhaKillTimer = 0 ;
		haveIKilledPiranha = false ;
		posAtFall[0] = posAtFall[1] = 0 ;
		
		numPiranhasAttachedToMe = 0 ;
		for (int i=0; i<20; i++)
		{
			piranhasAttachedToMe[i] = null ;
		}
		
		fpPiranhaPoisonTimeRemaining = 0 ;
		fpPiranhaDamageTintTimeRemaining = 0 ;
		fpPiranhaCurrentPoisonRate = 0 ;
		
		fpPiranhaMaxStuckTimer = 0 ;
		
		fpAntiDamageTimer = 0 ;
		fpPiranhaBossNoBounceTimer = 0 ;
		fpPiranhaUnifiedJumpTimer = 0 ;
		fpBonusInedibleTimer = 0 ;
		fpAngleTimer = 0 ;
		
		isBeached = false ;
		stuckOnLand = false ;
		
	}
	
	/**
	 * Also resets class-wide piranha state shared by all objects, so it must run once per new
	 * player or level.
	 */
	public void resetPlayer()
	{
		sharkLevel = 0 ;
		fpSharkLevelFrac = 0 ;
		fpPlayerNoSplashTimer = 0 ;
		playerNumBonusItemsCollected = 0 ;
		playerBeached  = false ;
		
		playerTotalEaten = 0 ;
		for( int i = 0 ; i < 101 ; i++ )
		{
			playerTotalSpecificEaten[i] = 0 ;
		}
		
		piranhaToxicDamage = false ;
		fpToxicDamageBlend = 0 ;
		piranhaFireJetDamage = false ;
		piranhaParticleDamage = false ;
		piranhaFallingRockDamage = false ;
		fpFireJetDamageBlend = 0 ;
		
		numPiranhas        = 0 ;
		numActivePiranhas  = 0 ;
		for ( int p = 0 ; p < 20 ; p++ )
		{
			piranhas[p] = null ;
			piranhasAttachedToMe[p] = null ;
		}
		myEdiblePiranha		= null ;
		fpPiranhaMusterTime = 0 ;
		
		fpDorsalFinAboveSurfaceTime = 0 ;
		fpSharkAlarmTimer			= 0 ;
		fpBystanderScreamLimitTimer = 0 ;
		fpInitialPiranhaSpawnFromEggsDelayTimer = 0 ;
		// Matches cNumStartPiranhas[0] == 0: level 0 starts with no active piranhas.
		spawnPiranhasFromEggs = ( TiledLevel.levelNumber == 0 ) ;
		fpVingPiranhasAttachedTimer = 0 ;
		fpVingTurnTimer				= 0 ;
		fpNeedMorePiranhasTextTimer = 0 ;
		// Starts at its full 5.0 s timeout rather than at zero.
		fpAttackVingBehindTextTimer = cfpAttackVingBehindTextTimeout ;
		fpRotatePiranhasTimer		= 0 ;
		fpEatStageMessageTimer		= 0 ;
		fpKilledTextTimer			= 0 ;
	}
	
	/**
	 * Column 9 of the row for animSet is a bitmask. The result is true if any bit of flag is set.
	 */
	boolean checkTypeFlag( int flag )
	{
		return ( ( typeData[ animSet ][ 9 ] & flag ) != 0 ) ;
	}
	
	/**
	 * Active piranhas stay packed in piranhas[0 .. numActivePiranhas-1]. There is no bounds check,
	 * so more than 20 calls overflow the array. Any piranha past the level's start count is stored
	 * hidden and not counted as active. On level 0 the count is 0, so every added piranha starts
	 * hidden.
	 */
	public static void     addPiranha( GameObj piranha )
	{
		piranhas[ numPiranhas ] = piranha ;
		numPiranhas++ ;
		
		if ( numPiranhas > GameObj.cNumStartPiranhas[ TiledLevel.levelNumber ] )
			piranha.hidden = true ;
		else
			numActivePiranhas++ ;
		
	}
	
	
	/**
	 * True when either tilt axis, taken as an absolute value, exceeds 0.15.
	 */
	boolean checkDisconnectTilt()
	{
		return (  ( ( ( GameLogic.fpControlTiltX < 0 ) ? -GameLogic.fpControlTiltX : GameLogic.fpControlTiltX ) > GameObj.cfpTiltAngleToDisconnectLeadPiranha ) 
			 ||   ( ( ( GameLogic.fpControlTiltY < 0 ) ? -GameLogic.fpControlTiltY : GameLogic.fpControlTiltY ) > GameObj.cfpTiltAngleToDisconnectLeadPiranha ) )  ;
	}
	
	/**
	 * Compares only the x distance to both ends of each edge. On a tie the earlier edge is kept.
	 * Returns -1 when numLeftEdges is 0.
	 */
	public int  findClosestBeach()
	{
		int bestEdge = -1 ;
		int fpBestDistance = Integer.MAX_VALUE ;
		for ( int b = 0 ; b < TiledLevel.numLeftEdges ; b++ )
		{
			int fpBeachDist0 = ( TiledLevel.cfpBeachEdges[b][0] - fpPos[0] < 0 ) ? - ( TiledLevel.cfpBeachEdges[b][0] - fpPos[0] ) : ( TiledLevel.cfpBeachEdges[b][0] - fpPos[0] ) ;
			if( fpBeachDist0 < fpBestDistance )
			{
				fpBestDistance = fpBeachDist0 ;
				bestEdge = b ;
			}
			int fpBeachDist1 = ( TiledLevel.cfpBeachEdges[b][1] - fpPos[0] < 0 ) ? - ( TiledLevel.cfpBeachEdges[b][1] - fpPos[0] ) : ( TiledLevel.cfpBeachEdges[b][1] - fpPos[0] ) ;
			if( fpBeachDist1 < fpBestDistance )
			{
				fpBestDistance = fpBeachDist1 ;
				bestEdge = b ;
			}
		}
		return bestEdge ;
	}
	
	/**
	 * Returns the first zone where x lies strictly between the zone's two corner x values and y is
	 * above the second corner's y. The first corner's y is never tested. Returns -1 when no zone
	 * matches or there are no zones.
	 */
	public int getForbiddenZone()
	{
		for( int zone = 0 ; zone < TiledLevel.numForbiddenZonesTL ; zone++ )
		{
			int cfpTLPos[][] = TiledLevel.cfpForbiddenZones[zone] ;
			if( fpPos[0] > cfpTLPos[0][0] && 
				fpPos[0] < cfpTLPos[1][0] && 
				fpPos[1] < cfpTLPos[1][1]  )
			{
				return zone ;
			}
		}
		return -1 ;
	}
	
	/**
	 * Searches only the active range. Returns null when there are no active piranhas or no scale
	 * above 0. On a tie the lowest index wins.
	 */
	public static GameObj	getLargestActivePiranha()
	{
		GameObj piranha = null ;
		int     fpBiggestScale = 0 ;
		for( int i = 0 ; i < GameObj.numActivePiranhas ; i++ )
		{
			if( GameObj.piranhas[i].fpScale > fpBiggestScale )
			{
				piranha = GameObj.piranhas[i] ;
				fpBiggestScale = piranha.fpScale ;
			}
		}
		return piranha ;
	}
	
	/**
	 * Swap-with-last removal keeps the active range packed. The decrement comes first so that
	 * numActivePiranhas indexes the last active slot. The hidden piranha lands just past the
	 * active range, where addHiddenPiranhaAtPos picks it up again. IDs are resorted even when the
	 * piranha is not found, because the array order may have changed.
	 */
	public static void hidePiranha( GameObj piranha )
	{		
		for ( int i = 0 ; i < GameObj.numActivePiranhas ; i++ )
		{
			if ( GameObj.piranhas[i] == piranha )
			{
				GameObj.numActivePiranhas-- ;
				
				GameObj tempPiranha = GameObj.piranhas[i] ;
				GameObj.piranhas[i] = GameObj.piranhas[ GameObj.numActivePiranhas ] ;
				GameObj.piranhas[ GameObj.numActivePiranhas ] = tempPiranha ;
				if ( piranha.objectOfInterest != null )
				{
					piranha.removeMeFromObjectOfInterest() ;
				}
				piranha.nextAnimState( 2 ) ;
				piranha.hidden = true ;
				break ;
			}
		}
		game.resortPiranhaIDs() ;
	}
	
	/**
	 * Precondition: numActivePiranhas < numPiranhas, so a hidden piranha waits at index
	 * numActivePiranhas, and piranhas[0] is non-null. The new piranha copies spawner and shoal
	 * from piranhas[0]. The 10000 points match the text shown.
	 */
	private void addHiddenPiranhaAtPos( int[] shoalPos )
	{
		GameObj.piranhas[GameObj.numActivePiranhas].hidden = false ;
		
		GameObj pir = GameObj.piranhas[0] ;
		GameObj newPiranha = GameObj.piranhas[ GameObj.numActivePiranhas ] ;
		int type = (int)( Math.random() * 3 ) ;
		
		type = 26 ;
		
		newPiranha.initNewObj( type , shoalPos[0], shoalPos[1], pir.spawner, pir.shoal ) ;
		
		newPiranha.initColorPulse( 0 ) ;
		
		GameObj.numActivePiranhas++ ;
		
		GameApp.gameScreen.addEatTextMessageFixed  ( "PIRANHA ADDED", 0xFFFFFF40, -1 ) ;
		GameApp.gameScreen.addEatTextMessageAtWorldPos( "10000", 0xFFFF7F00, shoalPos, -1 ) ;
		awardPointsAndHealth( 10000, 0 ) ;
		game.resortPiranhaIDs() ;
	}
	
	/**
	 * Guarded by deleted so that repeat calls don't notify the spawner twice or decrement
	 * npcNumActive twice. Attached piranhas are detached before the object is marked deleted.
	 */
	public void requestDelete()
	{
		if ( deleted )
			return ;
		
		if ( numPiranhasAttachedToMe != 0 )
		{
			removeAllPiranhasFromMe() ;
		}
		
		if ( spawner != -1 )
		{
			GameLogic.spawner.notifyObjectDeleted( spawner ) ;
		}
		else if ( animSet == 10 )
		{
			GameLogic.spawner.notifyBirdDeleted() ;
		}
		// The animSet >= 0 guard keeps a negative set from indexing npcNumActive.
		if ( animSet >= 0 )
		{
			game.npcNumActive[ animSet ]-- ;
			checkStopAmbientLoop() ;
		}
		
		deleted = true ;
		
		// Shown only for a type 11 object that still had health when it was deleted.
		if ( objType == 11 && fpHealth > 0 )
		{
			GameApp.gameScreen.addEatTextMessageFixed( "PIRANHA LOST", 0xffff4040, -1 ) ;
		}
	}
	
	public int				uid ;
	public boolean			touched ;
	public boolean      	haveRemovedAll;                
	public int				objType ;
	boolean					hidden ;
	public int				animSet ;
	public int				animState ;
	public int				spawner ;
	public int				shoal ;
	public int				compoundObjType ;
	public int				bonusFrame ;
		
	public boolean			allocated = false ;
	public int				allocIndex ;
	public boolean			deleted = false ;
	
	public int				fpAnimStateTime ;
	
	public int[]			fpPos = new int[2] ;
	public int[]			fpLastPos = new int[2];
	public int[]			fpVel = new int[2] ;
	public int[]			fpExtents = new int[4] ;
	public int[]			fpBasicExtents = new int[4] ;
	public boolean			facingLeft ;
	public int				fpRot ;
	public int				fpRotSpeed ;
	public int				fpFadeAlpha ;
	public int				tintColor ;
	public int				brightColor ;
	public int				fpBright ;
	public int				fpMoveSpeed ;
	public int				fpEvadeSpeed ;
	public int				fpInitSpeed ;
	public int				fpEvadeDisableTimer ;
	public int				fpEvadeTimer ;
	public int				fpCollReactBlend ;
	public int				tempCollIgnoreFrames ;
	public int				fpAnimScaleRate ;
	public int				specialSwimAnim ;
	public int				fpPuffTimer ;
	public int				fpHealth ;
	public int				fpScale ;
	public int				loopCounter ;
	public int				loopCounterType ;
	public int				numGibsSpawned ;
	public int				fpAccumulatedBitePoints ;
	public int				fpAccumulatedBiteTime ;
	private boolean			haveIKilledPiranha ;
	
	public int				aiState ;
	public int				aiMiscData ;
	public int				fpAIHomePos[] = new int[2] ;
	public int				fpAIWanderRangeX ;
	public int				fpAIWanderRangeY ;
	public int				fpAIWanderPhaseX ;
	public int				fpAIWanderPhaseY ;
	public GameObj			aiTargetObj ;
	public int				fpAIMaxChaseRange ;
	public int				fpFireDelay ;
	public int				fpAIMiscTimer ;
	
	public int				fpTouchSelectTime = 0 ;
	static public final int cfpTouchSelectTime = FixedPoint.stringToFP( "2.0" ) ;
	
	public GameObj			formerParent ;
	public int				numChildren ;
	public boolean			hasHadChildren ;
	public boolean			childrenDead ;
	public int				childID ;
	
	public int				fpJoltPhase ;
	public int              fpJoltScale ;
	public boolean			joltLock ;
	
	public int				fpShoalRadiusPhase ;
	public int				fpShoalRotPhase ;
	
	/**
	 * Indexed by TiledLevel.levelNumber, so only levels 0 to 2 are valid.
	 */
	static public final int			cNumStartPiranhas[] = { 0, 5, 6 } ;
	static private final int		cfpPiranhaMinScale = FixedPoint.stringToFP( "0.70" ) ;
	static private final int		cfpTiltAngleToDisconnectLeadPiranha = FixedPoint.stringToFP( "0.15" ) ;
	
	public int				fpPiranhaMouthPos[] = new int[2] ;
	public int				fpPiranhaLastGoodPos[] = new int[2] ;
	public int              fpPlayerNoBreachTimer ;
	public int				fpPlayerDeathFallSpeed ;
	
	public GameObj			objectOfInterest = null ;
	public int				objectInterestTimer = 0 ;
	
	private int				fpSecondsOffScreen = 0 ;
	
	public int[] 			playerTotalSpecificEaten = new int[101] ;
	public int 				playerTotalEaten ;
	public static boolean   playerBeached ;
	 
	public static int       fpPlayerNoSplashTimer ;
	public static int       numPiranhas ;
	public static int		numActivePiranhas ;
	public static int       fpDorsalFinAboveSurfaceTime ;
	public static GameObj[] piranhas = new GameObj[20] ;
	public int              sharkLevel ;
	public int              fpSharkLevelFrac ;
	
	public static GameObj   myEdiblePiranha ;
	
	public static int       fpSharkAlarmTimer ;
	public static int       fpBystanderScreamLimitTimer ;
	
	public static int       fpBeachedTextLockTimer = 0 ;
	public static int       fpPoisonedTextLockTimer = 0 ;
	
	public boolean			piranhaToxicDamage ;
	public int				fpToxicDamageBlend ;
	public boolean			piranhaFireJetDamage ;
	public int				fpFireJetDamageBlend ;
	public boolean			piranhaParticleDamage ;
	public int				fpParticleHazardSoundLimitTimer ;
	public int				fpPiranhaPoisonTimeRemaining ;
	public int				fpPiranhaDamageTintTimeRemaining ;
	public int				fpPiranhaCurrentPoisonRate ;
	
	public boolean			piranhaFallingRockDamage ;
	public boolean			isBeached ;
	public boolean			stuckOnLand ;
	
	public AnimSprite		animSprite = null ;
		
	private static int[]	fpPiranhaMusterPoint = new int[2] ;
	public int              fpPiranhaMusterTime = 0 ;
	
	private int				fpEPCountdownToDisappearance = 0 ;
	
	public static boolean	spawnPiranhasFromEggs = false ;
	private int				piranhaPulseID = 0 ;
	private int				fpPiranhaPulseTimer = 0 ;
	public int				piranhaID = 0 ;
	
	public int              playerNumBonusItemsCollected ;
	/**
	 * One score per collected bonus item, in ascending order: 10 entries.
	 */
	public static final int[]    bonusItemScoreTable = { 
													  250, 
													  500, 
													 1000, 
													 2250, 
													 3500, 
													 4500, 
													 6000, 
													 8000, 
													12500, 
													25000
													  } ;
	
	/**
	 * Row 0 is empty. For example, 1310720 is 20.0 and 3276800 is 50.0 in fixed point.
	 */
	public static int[][]	bloodTable =
	{
		new int[0],
		{  6, 10, 1310720 },
		{  6, 11, 1310720 },
		{  6, 12, 1310720 },
		{  6, 12, 1310720 },
		{ 22, 23, 3276800 },
		{ 37, 35, 10      },
		{ 37, 36, 10      },
		{  8, 12, 2621440 }
	} ;
	
	/**
	 * Ten rows, ordered by an ascending first column. Column 5 is raw fixed point: for example,
	 * 917504 is 14.0 and 1441792 is 22.0.
	 */
	public static int[][]	sharkTable =
	{
		{     0, FixedPoint.stringToFP( "0.5" ), FixedPoint.stringToFP( "0.4" ), FixedPoint.stringToFP( "0.3" ), 100,  917504, FixedPoint.stringToFP( "2.25" ), 150 },
		{   500, FixedPoint.stringToFP( "0.6" ), FixedPoint.stringToFP( "0.5" ), FixedPoint.stringToFP( "0.4" ), 110,  983040, FixedPoint.stringToFP( "2.75" ), 200 },
		{  1500, FixedPoint.stringToFP( "0.7" ), FixedPoint.stringToFP( "0.6" ), FixedPoint.stringToFP( "0.5" ), 120, 1048576, FixedPoint.stringToFP( "3" ),    250 },
		{  3000, FixedPoint.stringToFP( "0.8" ), FixedPoint.stringToFP( "0.7" ), FixedPoint.stringToFP( "0.6" ), 130, 1114112, FixedPoint.stringToFP( "3.5" ),  280 },
		{  6000, FixedPoint.stringToFP( "0.9" ), FixedPoint.stringToFP( "0.8" ), FixedPoint.stringToFP( "0.7" ), 140, 1179648, FixedPoint.stringToFP( "4" ),    315 },
		{ 10000, FixedPoint.stringToFP( "1.0" ), FixedPoint.stringToFP( "0.9" ), FixedPoint.stringToFP( "0.8" ), 150, 1179648, FixedPoint.stringToFP( "4.75" ), 350 },
		{ 18000, FixedPoint.stringToFP( "1.1" ), FixedPoint.stringToFP( "1.0" ), FixedPoint.stringToFP( "0.9" ), 160, 1245184, FixedPoint.stringToFP( "6" ),    385 },
		{ 26000, FixedPoint.stringToFP( "1.2" ), FixedPoint.stringToFP( "1.1" ), FixedPoint.stringToFP( "1.0" ), 170, 1310720, FixedPoint.stringToFP( "7" ),    450 },
		{ 40000, FixedPoint.stringToFP( "1.3" ), FixedPoint.stringToFP( "1.2" ), FixedPoint.stringToFP( "1.0" ), 180, 1376256, FixedPoint.stringToFP( "8.25" ), 525 },
		{ 60000, FixedPoint.stringToFP( "1.4" ), FixedPoint.stringToFP( "1.3" ), FixedPoint.stringToFP( "1.0" ), 200, 1441792, FixedPoint.stringToFP( "10.5" ), 600 }
	} ;
	
	private static int      fpInitialPiranhaSpawnFromEggsDelayTimer = 0 ;
	
	private int				fpPiranhaDistanceToCursorSquared ;
	
	private static int		fpCurrentCorpseBlendTime = 0 ;
	
	public int				numPiranhasAttachedToMe = 0 ;
	public GameObj[]		piranhasAttachedToMe = new GameObj[20] ;
	private static int		fpVingPiranhasAttachedTimer ;
	private static int		fpVingTurnTimer ;
	
	private static int		fpRotatePiranhasTimer ;
	
	private static int		fpNeedMorePiranhasTextTimer ;
	private static int		fpEatStageMessageTimer ;
	private static int		fpKilledTextTimer ;
	
	/**
	 * Static scratch buffers shared by every object. Their contents are overwritten by the next
	 * user, so callers must not keep them across calls.
	 */
	public static int[]		tempPos = new int[2] ;
	public static int[]		tempPos2 = new int[2] ;
	public static int[]		tempRect = new int[4] ;
	public static int[]		tempRect2 = new int[4] ;
	
	private int				fpPiranhaKillTimer ;
	
	private int				fpFallingRockCurrentShakingTime ;
	private int				fpFallingRockCurrentShakingAmplitude ; 
	private int				fpFallingRockCurrentShakingIncrement ;
	
	public boolean			canBePreEatenMultipleTimes ;
	public boolean			hasBeenPreEatenAtleastOnce ;
	private boolean			piranhaIgnoreFood = false ;
	private int[]			posAtFall = new int[2]  ;
	
	private int				prevRockAIState ;
	
	private static int		fpPiranhaMaxStuckTimer ;
	
	private int				fpAntiDamageTimer ;
	private int				fpPiranhaBossNoBounceTimer ;
	private int				fpPiranhaUnifiedJumpTimer ;
	private int				fpBonusInedibleTimer ;
	private int				fpAngleTimer ;
	
	/**
	 * Unit normals in 16.16: +x, -x, -y, +y.
	 */
	static final int[][] fpSolidNormal =
	{ 
			{	0x10000,	0				},
			{	-0x10000,	0				},
			{	0,			-0x10000 		},
			{	0,			0x10000			}
	} ;
		
	static int[][]  fpCheckPoints = new int[4][2] ;
	static int[]    fpCastDir = new int[2] ;
	int[]           fpNormal = new int[2] ;
	private static int[]    reverse = new int[2] ;
	private static int[]    fpDir = new int[2] ;

}
