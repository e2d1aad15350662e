package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;
import com.dorbeno.j2me.lib.util.Rand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Owns the object pool, camera, piranha input, kill chains, achievements and the overall state
 * machine. fp values are 16.16 fixed point (65536 = 1.0); plain times are in ms.
 */
class GameLogic
{
	// constants
	public static final int				cMaxGameObj = 250;	// maximum number of live game objects
	
	public static final int				cfpCalibrateCountdownTime = FixedPoint.stringToFP("0.75");	// time between each countdown step
	public static final int				cCalibrateCountdownValue = 3;								// starting countdown value
	
	public static final int				cfpGameOverPauseBeforeShowScore = 1*65536;
	/**
	 * 256*1024 is 4.0 s in 16.16.
	 */
	public static final int				cfpGameOverFadeTime = 256*1024;				// time for full screen fade when game over
	public static final int				cfpGameOverFadeLevel = FixedPoint.stringToFP("0.6");
	/**
	 * Reaches the 0.6 fade level over the fade time: 0.6 / 4.0 s = 0.15 per second, about 9830.
	 */
	public static final int				cfpGameOverFadeRate = (int)(((long)cfpGameOverFadeLevel << 16) / cfpGameOverFadeTime);

	public static final int				cfpLevelCompletePauseBeforeShowScore = 1*65536;
	public static final int				cfpLevelCompleteFadeTime = 256*1024;
	public static final int				cfpLevelCompleteFadeLevel = FixedPoint.stringToFP("0.6");
	public static final int				cfpLevelCompleteFadeRate = (int)(((long)cfpLevelCompleteFadeLevel << 16) / cfpLevelCompleteFadeTime);

	public static final int				cfpDeadSharkFadeTime = 2*65536;
	/**
	 * 0.5 per second, so a full alpha of 1.0 fades in cfpDeadSharkFadeTime.
	 */
	public static final int				cfpDeadSharkFadeRate = 65536/2;

	public static final int				cKillChainLevel1 = 10;
	public static final int				cKillChainLevel2 = 20;
	public static final int				cKillChainLevel3 = 30;
	public static final int				cfpKillChainTimeLimit = FixedPoint.stringToFP("3");
	public static final int				cfpKillChainTimeLimitMax = FixedPoint.stringToFP("4");
	public static final int				cKillChainMultiplier1 = 2;
	public static final int				cKillChainMultiplier2 = 4;
	public static final int				cKillChainMultiplier3 = 8;
	private static final int			cPiranhaDisinterestTimout = 5000;
	private static final int			cDoubleTapTimeout = 250;
	private static final int			cDoubleTapMinDuration = 250;
	private static final int			cSingleTapTimeout = 250;
	private static final int			cSingleTapMinHold = 100;
	private static final int			cSingleTapMaxMoveDistance = 5;
	
	public static final int				cfpIntroFadeTime = 3*16384;
	/**
	 * 1.0 over 0.75 s in 16.16: 2^32 / 49152 = 87381, about 1.33 per second.
	 */
	public static final int				cfpIntroFadeRate = (int)((65536L << 16) / cfpIntroFadeTime);

	public static final int				cfpSharkDropHeightStart = -12*65536;
	public static final int				cfpSharkDropHeightEnd = 0;
	public static final int				cfpSharkMaxFallRate = 16*65536;

	public static final int				cfpCameraBlendSpeed = FixedPoint.stringToFP("32");
	public static final int				cfpCullSpawnerRange = FixedPoint.stringToFP("2.5");
	public static final int				cfpActivateSpawnerRange = FixedPoint.stringToFP("2.0");
	/**
	 * 0.25 s.
	 */
	public static final int				cfpCameraTrackAheadTime = 65536/4;
	public static final int				cfpCameraTargetSwitchBlendRate = 1*65536;

	/**
	 * y grows downward, so gravity adds to fpVel[1].
	 */
	public static final int				cfpGravity	= 70*65536;
	public static final int				cfpGravityTerminalVelocity = 20*65536;
	public static final int				cfpUnderwaterDrag = FixedPoint.stringToFP("35");
	public static final int				cfpUnderwaterTerminalVelocity = 4*65536;
	private static final int			cfpBreachDampingX = FixedPoint.stringToFP("0.95");

	// deadzone for tilt control
	public static final int				cfpControlTiltDeadZone = 0;

	// random numbers for gameplay
	public static Rand					random = null;

	// A single instance of the spawner engine
	public static Spawner				spawner = null;

	// A single instance of the water (singleton)
	public static Water					water = null;

	// The game objects
	public static GameObj				player = null;
	private boolean						gameObjSlotsAllocated = false;
	/**
	 * Pool of 250 objects created once. gameObjList holds the live ones in slot order, numGameObj
	 * entries long.
	 */
	private GameObj[]					gameObjSlots = new GameObj[cMaxGameObj];
	public GameObj[]					gameObjList = new GameObj[cMaxGameObj];
	
	// Draw order buckets
	public static final int				eDrawOrderDefault = 0;
	public static final int				eDrawOrderSardine = 1;
	public static final int				eDrawOrderJellyfish = 2;
	public static final int				eDrawOrderTuna = 3;
	public static final int				eDrawOrderProjectile = 4;
	public static final int				eDrawOrderBehindBoats = 5;
	public static final int				eDrawOrderBoats = 6;
	public static final int				eDrawOrderInFrontOfBoats = 7;
	public static final int				eDrawOrderShark = 8;
	public static final int				eMaxDrawOrder = 9;

	/**
	 * One list per draw bucket, each as long as the pool, so a bucket cannot overflow.
	 */
	public GameObj[][]					gameObjDrawList = new GameObj[eMaxDrawOrder][cMaxGameObj];
	public int							numGameObj = 0;

	// Sling shot states!
	public static final int				eSlingStateNone = 0;
	public static final int				eSlingStatePressed = 1;
	public static final int				eSlingStateHeld = 2;
	public static final int				eSlingStateWaitingForStop = 3;
	public int							slingState;
	public int							fpSlingTimer;
	public int							fpSlingFinishedTimer;
	
	public static final int				cfpSlingTimeLimit = 65536/7;		// Time before user can sling again
	public static final int				cfpSlingFinishedTimeLimit = 1*65536;	// Time for the sling control blend to fade out

	// Number of objects in each draw bucket
	public int							[]numDrawObj = new int[eMaxDrawOrder];

	public int							gameTime;
	
	// Control orientation
	public static int					fpControlTiltX = 0;
	public static int					fpControlTiltY = 0;

	// Multikill types
	// What is the time limit between kills for each multikill type?
	// How many do you need to get?
	public static final int				eMultiKillBarracuda = 0;
	public static final int				eMultiKillBlowfish = 1;
	public static final int				eMultiKillAnglerfish = 2;
	public static final int				eMultiKillBlobfish = 3;
	public static final int				eMultiKillBird = 4;
	public static final int				eMultiKillTropical = 5;
	public static final int				eNumMultiKillTypes = 6;
	/**
	 * Per eMultiKill type: the kills needed, and the window in ms that they must fall within.
	 */
	public static int[]					multiKillCount = {3, 2, 3, 3, 3, 4};
	public static int[]					multiKillTimeLimit = {5*1000, 4*1000, 5*1000, 5*1000, 3*1000, 3500};
	public int[][]						multiKillTimes = new int[eNumMultiKillTypes][];
	public int[]						multiKillNextIndex = new int[eNumMultiKillTypes];

	// Score
	public int							playerScore;
	public int							playerKillChain;
	public int							fpPlayerKillChainTimer;
	public int							scoreMultiplier;
	public int							playerStreakStartScore;			// starting score from which all streaks start increasing
	
	public int							playerBestStreakScore;			// best streak score this game

	/// Achievements
	public static final int				eAchKillSailfish = 0;
	public static final int				eAchKillTuna = 1;
	public static final int				eAchNumPlayed = 0;
	public static final int				eAchHighScore = 1;
	public static final int				eAchLastScore = 2;
	public static final int				eAchAverageScore = 3;
	public static final int				eAchAverageTime = 4;
	public static final int				eAchTotalTime = 5;
	public static final int				eAchMaxBonusItems = 6;
	public static final int				eAchTotalEats = 7;
	public static final int				eAchMaxShark = 8;
	public static final int				eAchMaxStreak = 9;
	public static final int				eAchBiggestSize = 10;
	public static final int				eAchHighestJump = 11;
	public static final int				eAchEat25HumansSG = 12;
	public static final int				eAchEat500Humans = 13;
	public static final int				eAch1000Eats = 14;
	public static final int				eAch5000Eats = 15;
	public static final int				eAch10000Eats = 16;
	public static final int				eAchSwam10000SG = 17;
	public static final int				eAchSwam100000SG = 18;
	public static final int				eAchFiveSubsSG = 19;
	public static final int				eAchAllBonusPart1SG = 20;
	public static final int				eAchAllBonusMaskPart1 = 21;	// slot holding the bitmask of collected bonus items
	public static final int				eAchEat100BirdsSG = 22;
	public static final int				eAchCleared20MinesSG = 23;
	public static final int				eAchKilled5SailfishTL = 24;
	public static final int				eAchKilled15TunaTL = 25;
	public static final int				eAchTopSizeIn10 = 26;
	/**
	 * Timed kill achievements. Each needs its kills within 30 s on level achLevel.
	 */
	public static final int				achKillTimeLimit[] = {30*1000, 30*1000};
	public static final int				achKillCount[] = {5, 15};
	public static final int				achWhichAch[] = {eAchKilled5SailfishTL, eAchKilled15TunaTL};
	public static final int				achLevel[] = {0, 0};
	public static final int				achLimitEnum[] = {27};
	public static final int				achStartEnum[] = {19, 27, 27};

	public static final  int			eNumAchKillTypes = 2;
	public static final int				eNumAchs = 27;

	public static int					achievements[] = new int[eNumAchs];	
	
	/**
	 * Indexed by the eAch constants; 0..9 are statistics with no title. Entries from 27 on lie
	 * past eNumAchs, beyond achievements[].
	 */
	public static final String			achTitles[] = 
	{
		"",						// Number Played
		"",						// High score
		"",						// Last score
		"",						// Average score
		"",						// Average time
		"",						// Total time
		"",						// Max bonus items
		"",						// Total eats
		"",						// Shark
		"",						// Best streak,
		"Mega Shark",			//eAchBiggestSize = 10,
		"High Jump",			//eAchHighestJump = 11,
		"Man Hunter",			//eAchEat25HumansSG = 12,
		"Mass Murder",			//eAchEat500Humans = 13,
		"Big gulp",				//eAch1000Eats = 14,
		"Mighty gulp",			//eAch5000Eats = 15,
		"Mega gulp",			//eAch10000Eats = 16,
		"Silver swimming certificate",	//eAchSwam10000SG = 17,
		"Gold swimming certificate",	//eAchSwam100000SG = 18,
		"Sub slayer",					//eAchFiveSubsSG = 19,
		"Gold Explorer",				//eAchAllBonusPart1SG = 20,
		"Silver Explorer",				//eAchAllBonusMaskPart1 = 21,
		"Pelican prize",				//eAchEat100BirdsSG = 22,
		"Minesweeper",					//eAchCleared20MinesSG = 23,
		"Sail trail",					//eAchKilled5SailfishTL = 24,
		"Tuna chomper",					//eAchKilled15TunaTL = 25,
		"Quick Giant",					//eAchTopSizeIn10 = 26
		"Mega Meal",
		"Fatty food",
		"Seagull snacker",
		"Gold Explorer",
		"Silver Explorer",
		"Crab muncher",
		"Sting in the tail",
		"Jet Setter",
		"Penguin Panic"
	};

	public static final String			achDescriptions[] = 
	{
		"",						// Number Played
		"",						// High score
		"",						// Last score
		"",						// Average score
		"",						// Average time
		"",						// Total time
		"",						// Max bonus items
		"",						// Total eats
		"",						// Shark
		"",						// Best streak,
		"Achieve maximum size",			//eAchBiggestSize = 10,
		"Jump higher than 12m",			//eAchHighestJump = 11,
		"Eat 25 humans in a single game",			//eAchEat25HumansSG = 12,
		"Eat 500 humans",			//eAchEat500Humans = 13,
		"1000 eats",			//eAch1000Eats = 14,
		"5000 eats",			//eAch5000Eats = 15,
		"10000 eats",			//eAch10000Eats = 16,
		"Swim 10000m in a single game",	//eAchSwam10000SG = 17,
		"Swim 100000m in a single game",	//eAchSwam100000SG = 18,
		"Destroy 5 subs in single game",					//eAchFiveSubsSG = 19,
		"Collect all objects in a single game",				//eAchAllBonusPart1SG = 20,
		"Collect all objects",				//eAchAllBonusMaskPart1 = 21,
		"Eat 100 Pelicans in a single game",				//eAchEat100BirdsSG = 22,
		"Clear 20 mines in a single game",				//eAchCleared20MinesSG = 23,
		"Eat 5 sailfish in 30s",					//eAchKilled5SailfishTL = 24,
		"Eat 15 tuna in 30s",					//eAchKilled15TunaTL = 25,
		"Achieve Max Size in 10 minutes",					//eAchTopSizeIn10 = 26
		"Destroy giant crab",
		"Eat oil baron",
		"Eat 3 seagulls in a single game",
		"Collect all objects in a single game",
		"Collect all objects",
		"Eat 100 crabs",
		"Eat 25 Stingray",
		"Eat 5 jet skiers in a single game",
		"Eat 20 penguins in 30 secs"
	};

	public int[][]						achKillTimes = new int[eNumAchKillTypes][];
	public int[]						achKillNextIndex = new int[eNumAchKillTypes];

	/**
	 * Inclusive upper score bounds used by getRankingName.
	 */
	public static int[]					rankingScores = {	5, 	10, 15, 20, 25, 30, 35, 40, 45, 
															50, 55, 60, 65, 70, 75, 80, 85, 99, 100 };

	// flick state
	private static int					flickState = 0;
	private static final int			eFlickStateWaiting = 0;
	private static final int			eFlickStateDragging = 1;
	private static final int			eFlickStateEnding = 2;

	// screen shake decay
	private static final int			cfpScreenShakeDecayRate = FixedPoint.stringToFP("8.0");

	// flick 
	private static GameObj				flickPiranha = null;
	private static int					flickTimeSinceTouch = 0;
	/**
	 * 1024*256 is 4.0 s.
	 */
	public static final int				cFlickMaxTouchTime = 1024*256;
	public static int[]					flickStartPoint = new int[2];
	private static int[]				flickLastPoint = new int[2];
	public static int[]					flickCurrentPoint = new int[2];
	private static int[]				flickVelocity = new int[2];

	// single tap info
	private static int					singleTapLastTouch = 0;
	private static int					singleTapLastRelease = 0;
	public static boolean				singleTapAvailable = false;
	public static int[]					singleTapScreenPosition = new int[2];
	public static int[]					singleTapWorldPosition = new int[2];
	/**
	 * 5.0, taken from cSingleTapMaxMoveDistance.
	 */
	private static final int			cTapDisplacementRadius = FixedPoint.stringToFP(""+cSingleTapMaxMoveDistance);	// in metres

	// input
	private static boolean				isTouching = false;
	private static int					doubleTapLastTouch = 0;
	private static int					doubleTapLastRelease = 0;
	private static int					doubleTapLastDoubleTap = 0;
	public static int					piranhaDisinterestTimer = 0;
	
	// screen shake
	public static int					fpScreenShakeAmount = 0;
	
	public static GameSoundManager		gameSoundManager = null;

	public static int[] tempRect = new int[4];
	
	// slingshot depth and range
	public static final int				cfpSlingDepth = GameObj.cfpWaterHeight + 15*65536;
	public static final int				cfpMaxSlingDistance = FixedPoint.stringToFP("8.5");
	public static boolean				oneKilledAlready = false;

	////////////////////////////////////
	// State machine for overall game // 
	////////////////////////////////////

	public int							gameState;
	public int							gameSubState;
	public int							fpGameStateTime;
	private int							fpLastDesiredSpeed;

	// States
	public static final int				eStateNone = 0;
	public static final int				eStateIntro = 1;
	public static final int				eStateGameplay = 2;
	public static final int				eStateGameOver = 3;
	public static final int				eStateLevelComplete = 4;

	// Intro substates
	public static final int				eStateIntroCalibrate = 0;
	public static final int				eStateIntroFadeIn = 1;
	public static final int				eStateIntroDropping = 2;

	// Level complete substates
	public static final int				eStateLevelCompleteStartFade = 0;
	public static final int				eStateLevelCompleteShowScore = 1;
	public static final int				eStateLevelCompleteOnMenu = 2;

	// Game over substates
	public static final int				eStateGameOverStartFade = 0;
	public static final int				eStateGameOverShowScore = 1;
	public static final int				eStateGameOverOnMenu = 2;

	// For gameplay substates
	public static final int				eStateGameplayNormal = 0;
	public static final int				eStateGameplayCannibalise = 1;

	// touch and debug camera state
	public int[]						fpTouchPos = new int[2];
	private int[]						fpDebugCamInitPos = new int[2];
	private int[]						fpDebugCamFlyPos = new int[2];
	private int[]						fpDebugCamFlyVel = new int[2];
	private int[]						debugSelectedTile = new int[2];
	public int[]						rectDebugMenu = new int[4];

	public int							fpCameraOffsetX, fpCameraOffsetY, fpCameraPosX, fpCameraPosY;
	private int							fpCameraStartPosBlend;
	private boolean						lockCameraToStartPos;
	private int[]						fpCameraTargetBlendPos = new int[2];
	private int							fpCameraTargetBlend;

	// Screen rects, positioned around the camera
	public int							[]rectVisible = new int[4];
	public int							[]rectCullSpawner = new int[4];
	public int							[]rectActivateSpawner = new int[4];
	
	// Rect in which all potentially visible game objects lie.
	public int							[]rectVisibleActual = new int[4];
	
	public int							totalDistSwam;
	public int							fpTotalDistSwam;					// distance swam, fixed point
	public int							fpHighestJump;

	// NPC counters per type
	public int[]						npcNumActive = new int[101];
	public int[]						npcNumKilled = new int[101];

	private int[]						tempPos = new int[2];
	private int[]						tempPos2 = new int[2];
	public int[]						tempSlingStartPos = new int[2];
	public int[]						tempSlingEndPos = new int[2];

	public GameLogic()
	{
		// random numbers seeded from the clock
		random = new Rand();
		// The seed is the low 32 bits of the clock, so each run plays differently.
		int seed = (int)System.currentTimeMillis();
		random.setSeed(seed);

		water = Water.instance;
		// GameObj.game is assigned before resetGameObjs creates the player.
		GameObj.game = this;
		resetGameObjs();

		Spawner.game = this;
		spawner = new Spawner();
		gameSoundManager = new GameSoundManager();

		initScreenRects();

		// The ring buffers are sized from the count tables once; initMultiKills and initAchKills
		// only zero them.
		for (int k = 0; k < eNumMultiKillTypes; k++)
			multiKillTimes[k] = new int[multiKillCount[k]];
		initMultiKills();

		for (int k = 0; k < eNumAchKillTypes; k++)
			achKillTimes[k] = new int[achKillCount[k]];
		initAchKills();
	}

	//////////////////////////////////////////////////////////
	//UTILs

	public static int randRange(int min, int max)
	{
		// Inclusive range of max - min + 1 values, which needs max >= min. randRange(0, 2) yields
		// 0, 1 or 2.
		return Math.abs(random.val()) % (max - min + 1) + min;
	}
	
	public static boolean randBoolean()
	{
		return (random.val() & 1) == 1;
	}

	public static int randAngle()
	{
		// A full turn is 2^24 units, so masking gives 0..0xFFFFFF.
		return random.val() & 0xFFFFFF;	/// 0->16777216, a.k.a 2PI
	}

	public void newGame()
	{
		// Clear game objects
		resetGameObjs();
		SoundBank.sfxClearSavedLoops();

		// Game states
		playerScore = playerKillChain = fpPlayerKillChainTimer = playerStreakStartScore = playerBestStreakScore = 0;
		scoreMultiplier = 1;
		// Setting gameState to 0 (eStateNone) here guarantees nextGameState(eStateIntro) below
		// runs its setup.
		gameTime = gameState = fpGameStateTime = fpLastDesiredSpeed = 0;
		// The tap times are game times too, so they restart with gameTime.
		doubleTapLastTouch = doubleTapLastRelease = doubleTapLastDoubleTap = 0;
		
		fpHighestJump = GameObj.cfpWaterHeight;
		fpTotalDistSwam = totalDistSwam = 0;
		slingState = eSlingStateNone;
		fpSlingTimer = 0;
		fpSlingFinishedTimer = 0;
		
		// Clear NPC counters
		for (int k = 0; k < 101; k++)
		{
			npcNumActive[k] = 0;
			npcNumKilled[k] = 0;
		}

		// Add a player & set position of spawn point
		GameScreen.tiledLevel.createSpawners();
		player.fpPos[0] = GameScreen.tiledLevel.fpPlayerStartX;
		player.fpPos[1] = GameScreen.tiledLevel.fpPlayerStartY;
		spawner.addSpawner(35, -1, -1);

		// Init other view states
		initScreenRects();
		initMultiKills();
		initAchKills();
		updateCamera();

		// Player start state
		player.nextAnimState(GameObj.eAnimStateSwim);
		player.refreshMouthPos();
		player.initBasicExtents();

		nextGameState(eStateIntro);
		
		// no screen shake
		fpScreenShakeAmount = 0;
	}

	public void initGame()
	{
	}

	// Called initially and when prefs change
	public void initScreenRects()
	{
		rectVisible[0] = 0;
		rectVisible[1] = 0;
		rectVisible[2] = TiledLevel.cfpDisplayWidthMetres;
		rectVisible[3] = TiledLevel.cfpDisplayHeightMetres;

		rectCullSpawner[0] = 0;
		rectCullSpawner[1] = 0;
		// The spawner cull rect is 2.5 times the display size and the activate rect 2.0 times; a
		// display width W gives 2.5W. Positions are set each frame in updateCamera.
		rectCullSpawner[2] = (int)((long)TiledLevel.cfpDisplayWidthMetres * cfpCullSpawnerRange >> 16);
		rectCullSpawner[3] = (int)((long)TiledLevel.cfpDisplayHeightMetres * cfpCullSpawnerRange >> 16);

		rectActivateSpawner[0] = 0;
		rectActivateSpawner[1] = 0;
		rectActivateSpawner[2] = (int)((long)TiledLevel.cfpDisplayWidthMetres * cfpActivateSpawnerRange >> 16);
		rectActivateSpawner[3] = (int)((long)TiledLevel.cfpDisplayHeightMetres * cfpActivateSpawnerRange >> 16);
		
		// Visible rect starts as a copy
		for (int e = 0; e < 4; e++)
			rectVisibleActual[e] = rectVisible[e];
		
		// Set camera blend rate to 100% from start
		fpCameraTargetBlend = 1*65536;	
		// A blend of 1.0 means no camera target switch is pending.
		fpCameraTargetBlendPos[0] = fpCameraTargetBlendPos[1] = 0;
	}

	private void resetGameObjs()
	{
		if (gameObjSlotsAllocated == false)
		{
			// Allocate all the slots for dynamic game objects once and use them for the life of the program - 
			// this is to prevent repeated alloc/dealloc on frequently used types of objects.
			for (int index = 0; index < cMaxGameObj; index++)
			{
				gameObjSlots[index] = new GameObj();
			}

			gameObjSlotsAllocated = true;
		}

		// Reinitialise all slots
		for (int index = 0; index < cMaxGameObj; index++)
		{
			gameObjList[index] = null;
			gameObjSlots[index].allocated = false;
			gameObjSlots[index].deleted = false;
			gameObjSlots[index].reset();
		}
		numGameObj = 0;
		for (int index = 0; index < eMaxDrawOrder; index++)
		{
			numDrawObj[index] = 0;
		}

		// Create player instance
		player = allocateGameObj();
		// Every slot was freed above, so the player is always slot 0 with allocIndex 0. loadState
		// relies on the player already being allocated.
		player.initPlayer();
	}

	// Gets a "free" object for use
	public GameObj allocateGameObj()
	{
		// Takes the lowest unallocated slot, resets it and records the slot number in allocIndex.
		GameObj obj;
		for (int index = 0; index < cMaxGameObj; index++)
		{
			obj = gameObjSlots[index];	/// Get obj at index
			if (obj.allocated)
				continue;

			obj.allocated = true;
			// Appended to gameObjList. updateGameObjects re-reads numGameObj on every iteration,
			// so an object allocated during processing is processed in the same frame.
			gameObjList[numGameObj++] = obj;
			
			obj.allocIndex = index;
			obj.reset();
			
			return obj;
		}

		// All 250 slots are allocated, counting those only marked deleted, so callers get null.
		return null;	// All slots in use
	}
	

	// Builds new stack snapshot of all active objects
	private void refreshGameObjList()
	{
		// Rebuilds gameObjList and the draw buckets in slot order from the allocated flags. The
		// bucket comes from the anim set first, then object types 4 and 3 override it. People on a
		// type-4 compound boat take the boat spec's peopleDrawOrder.
		GameObj obj;
		numGameObj = 0;
		for (int index = 0; index < eMaxDrawOrder; index++)
		{
			numDrawObj[index] = 0;
		}

		for (int index = 0; index < cMaxGameObj; index++)
		{
			obj = gameObjSlots[index];

			// Free slots deleted since the last refresh
			if (obj.deleted)
			{
				// Slots marked deleted are freed only here. A slot deleted mid-frame therefore
				// cannot be handed out by allocateGameObj before the next refresh.
				obj.allocated = false;
				obj.deleted = false;
			}

			if (obj.allocated)
			{
				gameObjList[numGameObj++] = obj;

				// Determine obj draw order from the anim set
				int drawBucket = eDrawOrderDefault;
				switch (obj.animSet)
				{
				case AnimData.eAnimSetShark:
				case AnimData.eAnimSetPiranhas:
					drawBucket = eDrawOrderShark;
					break;

				case AnimData.eAnimSetTuna:
				case AnimData.eAnimSetEdiblePiranha:
					drawBucket = eDrawOrderTuna;
					break;

				case AnimData.eAnimSetSardine:
					drawBucket = eDrawOrderSardine;
					break;

				case AnimData.eAnimSetJellyfish:
					drawBucket = eDrawOrderJellyfish;
					break;
					
				case AnimData.eAnimSetBird:
				case AnimData.eAnimSetBonus:
				case AnimData.eAnimSetBullet:
				case AnimData.eAnimSetStageDebris:
				case AnimData.eAnimSetPontoonDebris:
					drawBucket = eDrawOrderInFrontOfBoats;
					break;

				case AnimData.eAnimSetDynamite:
				case AnimData.eAnimSetTorpedo:
					drawBucket = eDrawOrderProjectile;
					break;
				}

				// This range of anim sets is also drawn in front of boats
				if (obj.animSet >= AnimData.eAnimSetBeerBottle && obj.animSet <= AnimData.eAnimSetFootball)
					drawBucket = eDrawOrderInFrontOfBoats;

				// Special cases
				if (obj.objType == GameObj.eTypeBoat)
				{
					drawBucket = eDrawOrderBoats;
				}
				else if (obj.objType == GameObj.eTypePerson)
				{
					drawBucket = eDrawOrderInFrontOfBoats;

					// People on a boat use the boat's draw order for people
					if (obj.compoundObjType == GameObj.eCompoundChild)
					{
						if (obj.aiTargetObj != null
							&& obj.aiTargetObj.compoundObjType == GameObj.eCompoundParent
							&& obj.aiTargetObj.objType == GameObj.eTypeBoat)
						{
							int bsIndex = Spawner.getBoatSpecIndex(obj.aiTargetObj);
							drawBucket = Spawner.boatSpecs[bsIndex].peopleDrawOrder;
						}
					}
				}

				gameObjDrawList[drawBucket][numDrawObj[drawBucket]++] = obj;
			}
		}
	}

	public void initMultiKills()
	{
		for (int k = 0; k < eNumMultiKillTypes; k++)
		{
			for (int i = 0; i < multiKillCount[k]; i++)
				multiKillTimes[k][i] = 0;

			multiKillNextIndex[k] = 0;
		}
	}

	public void initAchKills()
	{
		for (int k = 0; k < eNumAchKillTypes; k++)
		{
			for (int i = 0; i < achKillCount[k]; i++)
				achKillTimes[k][i] = 0;

			achKillNextIndex[k] = 0;
		}
	}

	public boolean updateMultiKill(int type)
	{
		//
		// Determine if the type of kill timer has been reached
		//

		// Switch to next index and store the current gameTime for this index
		int id = multiKillNextIndex[type];
		int[] mktimes = multiKillTimes[type];
		int maxCount = multiKillCount[type];
		int timeLimit = multiKillTimeLimit[type];

		// Cycle to next index
		multiKillNextIndex[type]++;
		// Ring buffer of the last multiKillCount kill times. After slot id is written, the next
		// index points at the oldest stored time. Success means that many kills fell within the
		// limit. Example: blowfish needs 2 kills within 4000 ms; kills at 1000 and 3500 give 2500
		// <= 4000.
		multiKillNextIndex[type] %= maxCount;

		// Store current time
		mktimes[id] = gameTime;

		// Get the earliest time which exists
		int earliestTime = mktimes[multiKillNextIndex[type]];

		// Check the earliest time against the current time to see if it is within the time limit.
		// An earliest time of 0 is a slot not yet filled, as in checkAchKill.
		boolean success = earliestTime != 0 && ((gameTime - earliestTime) <= timeLimit);

		// If we were success, we reset the times list
		if (success)
		{
			// Zeroing the times means the next success needs a fresh run of kills.
			for (int i = 0; i < maxCount; i++)
			{
				mktimes[i] = 0;
			}
		}

		return success;
	}

	public static boolean isAchComplete( int ach )
	{
		switch (ach)
		{
		case eAchHighestJump:
			// 786432 is 12.0 in 16.16, the 12 m jump.
			if(achievements[ach]>=786432) return true;
			break;
		case eAchEat500Humans:
			if(achievements[ach]>=500) return true;
			break;
		case eAch1000Eats:
			if(achievements[ach]>=1000) return true;
			break;
		case eAch5000Eats:
			if(achievements[ach]>=5000) return true;
			break;
		case eAch10000Eats:
			if(achievements[ach]>=10000) return true;
			break;
		case eAchAllBonusMaskPart1:
			// The bonus mask needs 17 bits set. Every other id counts as complete at 1 or more.
			if(FixedPoint.getBitCount(achievements[eAchAllBonusMaskPart1])==17) return true;
			break;
			
		default:
			if(achievements[ach]>=1) 
				return true;
			break;
		}
		
		return false;
	}
	
	// type = which timed kill achievement to track
	public void checkAchKill( int type )
	{
		//
		// Determine if the type of kill timer has been reached
		//

		// Switch to next index and store the current gameTime for this index
		int id = achKillNextIndex[type];
		int[] mktimes = achKillTimes[type];
		int maxCount = achKillCount[type];
		int timeLimit = achKillTimeLimit[type];

		// Cycle to next index
		achKillNextIndex[type]++;
		// Same ring buffer. Below, an earliest time of 0 marks a slot not yet filled, so
		// achKillCount kills must be stored before this can succeed. For tuna that is 15 within
		// 30000 ms.
		achKillNextIndex[type] %= maxCount;

		// Store current time
		mktimes[id] = gameTime;

		// Get the earliest time which exists
		int earliestTime = mktimes[achKillNextIndex[type]];

		// Check the earliest time against the current time to see if it is within the time limit
		boolean success = ((gameTime - earliestTime) <= timeLimit);

		// If we were success, we reset the times list
		if (earliestTime != 0 && success)
		{
			for (int i = 0; i < maxCount; i++)
			{
				mktimes[i] = 0;
			}

			// Awarded once only, and only on level achLevel[type], which is 0 for both types.
			int whichAchievement = achWhichAch[type];

			// award only once and only on the achievement's level
			if( achievements[whichAchievement]==0 
				&& achLevel[type]==TiledLevel.levelNumber)
			{
				achievements[whichAchievement] = 1;
				displayAchs( whichAchievement );
			}
		}

	}
	
	// Called upon successfully eating an object
	public void updateKillChain()
	{
		int oldScoreMultiplier = scoreMultiplier;
		
		// Chain cap and time limit depend on shark level
		int maxKillChain = cKillChainLevel3;
		// The chain cap is 10 below shark level 3, 20 below 6, and 30 otherwise. The multiplier
		// therefore tops out at x2, x4 and x8 respectively. Each kill resets the timer to 3 s, or
		// to 4 s at shark level 9.
		int resetTimeLimit = cfpKillChainTimeLimit;
		if( player.sharkLevel<3 )
			maxKillChain = cKillChainLevel1;
		else if( player.sharkLevel<6 )
			maxKillChain = cKillChainLevel2;

		if( player.sharkLevel==9 )
			resetTimeLimit = cfpKillChainTimeLimitMax;
		
		// Increment kill chain counter up to max level at the threshold
		if( playerKillChain < maxKillChain )
			playerKillChain++;

		// Reset the kill chain timer
		fpPlayerKillChainTimer = resetTimeLimit;

		if( playerKillChain>=cKillChainLevel3 )
			scoreMultiplier = cKillChainMultiplier3;
		else
		if( playerKillChain>=cKillChainLevel2 )
			scoreMultiplier = cKillChainMultiplier2;
		else
		if( playerKillChain>=cKillChainLevel1 )
			scoreMultiplier = cKillChainMultiplier1;
		else
			scoreMultiplier = 1;

		// Leveled up?
		if(scoreMultiplier != oldScoreMultiplier)
		{
			// which message to show?
			String msg = null;
			int sfxid = -1;
			if(scoreMultiplier>1)
			{
				switch(scoreMultiplier)
				{
					case cKillChainMultiplier1: msg="BINGE BONUS";sfxid=20; break;
					case cKillChainMultiplier2: msg="CHOMP FEST";sfxid=23; break;
					case cKillChainMultiplier3: msg="MEGA MUNCH";sfxid=24; break;
				}
				// Leaving x1 records the score this streak starts from; resetKillChain measures
				// the streak against it.
				GameApp.gameScreen.addEatTextMessageFixed(msg, -1, 20);

				// record the start score here
				if( oldScoreMultiplier==1 ) playerStreakStartScore = playerScore;
			}
			else
				sfxid = 22;

			if(sfxid != -1)
				SoundBank.sfxPlay(sfxid, false, 100, 0);
		}
	}

	/**
	 * Only a streak that reached at least x2 can set a new best streak score.
	 */
	public void resetKillChain()
	{
		// Update the best streak to the currentscore if this the new highest score for the current streak 
		// (has to be at at least x2 level before we allow recording though!)
		if( scoreMultiplier>1 )
		{
			int currentStreakScore = playerScore - playerStreakStartScore;
			if( currentStreakScore>playerBestStreakScore )
				playerBestStreakScore = currentStreakScore;
		}

		// reset globals
		fpPlayerKillChainTimer = 0;
		playerKillChain = 0;
		scoreMultiplier = 1;
	}

	// find the nearest free piranha to this object
	public GameObj findNearestPiranhaToThis( GameObj objOfInterest )
	{
		// Only free piranhas count, meaning type 12 with no object of interest. Returns null when
		// objOfInterest is not allocated or none is found.
		GameObj piranhaNearest = null;
		int fpNearestPiranhaDistance = 0x7fffffff;

		for (int index = 0; index < cMaxGameObj; index++)
		{
			GameObj obj = gameObjSlots[index];

			// A free slot keeps the type it last had.
			if (obj.deleted || !obj.allocated)
				continue;
			
			if( obj.objType!=GameObj.eTypePiranha )
				continue;
			if( obj.objectOfInterest!=null )
				continue;
			if( objOfInterest.allocated )
			{
				int d = obj.getDistanceToObject( objOfInterest );
				if( d<fpNearestPiranhaDistance )
				{
					fpNearestPiranhaDistance = d;
					piranhaNearest = obj;
				}
			}
		}

		return piranhaNearest;
	}

	/**
	 * Shot power is 48 times the normalised drag: 0.25 gives 12.0 and 1.0 gives 48.0.
	 */
	public int calcShotPower( int fpNormalizedDragDistance )
	{
		// calculate throw power... longer drag, higher power
		int shotPower = (int)(48*65536L * fpNormalizedDragDistance >> 16);
		return shotPower;
	}

	////////////////////////////////////////////////////////
	// Sling Shot control
	
	public void resetSlingShot()
	{
		slingState = eSlingStateNone;
		fpSlingTimer = 0;
		flickStartPoint[0] = flickLastPoint[0] = flickCurrentPoint[0] = 0;
		flickStartPoint[1] = flickLastPoint[1] = flickCurrentPoint[1] = 0;
		tempSlingEndPos[0] = tempSlingEndPos[1] = 0;
		tempSlingStartPos[0] = tempSlingStartPos[1] = 0;
		flickTimeSinceTouch = 0;
	}
	
	// delivered in screen coords
	// player lets go on touch screen
	public void touchToLaunch( int x, int y )
	{
		// Aims from the lead piranha (index 0). Does nothing when no piranhas are active.
		if( GameObj.numActivePiranhas == 0 )
			return;
		
		// Let go of input = fling!
		GameObj piranha = GameObj.piranhas[ 0 ];
		
		flickCurrentPoint[ 0 ] = x;
		flickCurrentPoint[ 1 ] = y;

		// Create a vec with it
		TiledLevel.screenToWorldPos( tempSlingEndPos, flickCurrentPoint );
		
		tempSlingStartPos[ 0 ] = piranha.fpPos[0];
		tempSlingStartPos[ 1 ] = piranha.fpPos[1];

		// Slingshot takes effect immediately
		int x1 = tempSlingStartPos[ 0 ];
		int y1 = tempSlingStartPos[ 1 ];
		int x2 = tempSlingEndPos[ 0 ];
		int y2 = tempSlingEndPos[ 1 ];
		int dx = x1 - x2;
		int dy = y1 - y2;

		// flip
		dx = -dx;
		// Flipped so the vector points from the lead piranha towards the released touch point.
		dy = -dy;
		
		// get throw distance
		int dlen = (int)((long)dx * dx >> 16)
					+ (int)((long)dy * dy >> 16);
		dlen = FixedPoint.sqrt_bits( dlen );

		// get shot vector
		int unitx = (int)(((long)dx << 16) / dlen);
		int unity = (int)(((long)dy << 16) / dlen);

		// what fraction is the throw of the max range allowed?
		int throwRange = (int)(((long)dlen << 16) / cfpMaxSlingDistance);
		// throwRange is the drag length over cfpMaxSlingDistance (8.5), clamped to 0..1.0. A 4.25
		// drag gives 0.5 and a power of 24.0. Anything under 2.125 gets the quarter-range minimum
		// of 12.0.
		int n = throwRange<65536 ? throwRange : 65536;
		if( n<0 )
			throwRange = 0;
		else
			if( n>=65536 )
			throwRange = 65536;

		// always shoot at least quarter range
		int shotPower = calcShotPower( 16384 );
		if( shotPower>calcShotPower( throwRange ) )
			shotPower = shotPower;
		else
			shotPower = calcShotPower( throwRange );

		// Produce our final vector and give velocity part
		int tempSlingVecX = (int)(((long)unitx * shotPower) >> 16);
		int tempSlingVecY = (int)(((long)unity * shotPower) >> 16);
		
		for( int di=0; di<GameObj.numActivePiranhas; di++ )
		{
			GameObj p = GameObj.piranhas[ di ];

			boolean isEatingTarget = (p.animState == GameObj.eAnimStateFeed && p.objectOfInterest!=null);
			int ceilingHeight = GameScreen.tiledLevel.getCeilingWorldSpace(p.fpPos[0], p.fpPos[1]);
			int ceilingDistance = p.fpPos[1] - ceilingHeight;
			// y grows downward. A piranha qualifies if it is shallower than cfpSlingDepth (15
			// below the waterline) and not above the water. Its ceiling distance must also be over
			// 16 or negative. Piranhas eating (anim state 9 with a target) keep their velocity.
			// All qualifying piranhas get the same velocity.
			boolean isPastSlingDepth = (p.fpPos[1] < cfpSlingDepth) && (ceilingDistance < 0 || ceilingDistance > 16*65536);
			boolean isAboveWater = (p.fpPos[1] < GameObj.cfpWaterHeight);
						
			// Only piranhas in the sling zone get launched
			if( !isEatingTarget && isPastSlingDepth && !isAboveWater )
			{
				p.fpVel[0] = tempSlingVecX;
				p.fpVel[1] = tempSlingVecY;
			}
		}

		/// Play a flick sound
		GameSoundManager.sfxPlayObject(player, GameSoundManager.sfxSpecialHiddenItem);
	}

	public void updatePiranhaSlingshot( boolean enableSlingshot )
	{
		// With the dpad on, pointer index 1 and key mask 2 are used instead of index 0 and mask 1.
		int pointerUsed = FrontEnd.dpad_enabled ? 2 : 1;
		int touchIndex = FrontEnd.dpad_enabled ? 1 : 0;
		
		if( enableSlingshot )
		{
			if( BaseScreen.keysPressed( pointerUsed ) )	// Start of a new action!
			{
				flickTimeSinceTouch = 0;
				flickLastPoint[0] = flickCurrentPoint[0] = flickStartPoint[0] = BaseScreen.pointerX[touchIndex];
				flickLastPoint[1] = flickCurrentPoint[1] = flickStartPoint[1] = BaseScreen.pointerY[touchIndex];

				slingState = eSlingStatePressed;
			}
			else if( BaseScreen.keysDown( pointerUsed ) )	// Still dragging
			{
				// While the pointer stays down the state is Held each frame. Holding longer than
				// cFlickMaxTouchTime (4 s) resets everything.
				slingState = eSlingStateNone;

				flickTimeSinceTouch += GameApp.fp_deltatime;

				// Update the drag points
				flickLastPoint[0] = flickCurrentPoint[0];
				flickLastPoint[1] = flickCurrentPoint[1];
				flickCurrentPoint[0] = BaseScreen.pointerX[touchIndex];
				flickCurrentPoint[1] = BaseScreen.pointerY[touchIndex];

				// Create a vec with it
				TiledLevel.screenToWorldPos( tempSlingStartPos, flickStartPoint );
				TiledLevel.screenToWorldPos( tempSlingEndPos, flickCurrentPoint );

				slingState = eSlingStateHeld;

				// Held too long?
				if (flickTimeSinceTouch > cFlickMaxTouchTime)
					resetSlingShot();
			}
			else if( BaseScreen.keysReleased( pointerUsed ) )
			{
				// The sling only fires when dragged downwards
				if( flickCurrentPoint[1]>flickStartPoint[1] )
				{
					TiledLevel.screenToWorldPos( tempSlingStartPos, flickStartPoint );
					TiledLevel.screenToWorldPos( tempSlingEndPos, flickCurrentPoint );

					GameObj obj = GameObj.piranhas[ 0 ];
					
					int x1 = tempSlingStartPos[ 0 ];
					int y1 = tempSlingStartPos[ 1 ];
					int x2 = tempSlingEndPos[ 0 ];
					int y2 = tempSlingEndPos[ 1 ];
					// dx/dy run from the drag end back to its start. The launch goes opposite the
					// drag, so upward for the downward drag required above.
					int dx = x1 - x2;
					int dy = y1 - y2;
					int dlen = (int)((long)dx * dx >> 16)
							+ (int)((long)dy * dy >> 16);
					dlen = FixedPoint.sqrt_bits( dlen );

					int unitx = (int)(((long)dx << 16) / dlen);
					int unity = (int)(((long)dy << 16) / dlen);

					// what fraction is the throw of the max range allowed?
					int throwRange = (int)(((long)dlen << 16) / cfpMaxSlingDistance);
					int n = throwRange<65536 ? throwRange : 65536;
					if( n<0 )
						throwRange = 0;
					else
						if( n>=65536 )
						throwRange = 65536;

					// always shoot at least quarter range
					int shotPower = calcShotPower( 16384 );
					if( shotPower>calcShotPower( throwRange ) )
						shotPower = shotPower;
					else
						shotPower = calcShotPower( throwRange );

					// Produce our final vector and give velocity part
					int tempSlingVecX = (int)(((long)unitx * shotPower) >> 16);
					int tempSlingVecY = (int)(((long)unity * shotPower) >> 16);

					for( int di=0; di<GameObj.numActivePiranhas; di++ )
					{
						GameObj p = GameObj.piranhas[ di ];

						boolean isEatingTarget = (p.animState == GameObj.eAnimStateFeed && p.objectOfInterest!=null);
						int ceilingHeight = GameScreen.tiledLevel.getCeilingWorldSpace(p.fpPos[0], p.fpPos[1]);
						int ceilingDistance = p.fpPos[1] - ceilingHeight;
						boolean isPastSlingDepth = (p.fpPos[1] < cfpSlingDepth) && (ceilingDistance < 0 || ceilingDistance > 16*65536);
						boolean isAboveWater = (p.fpPos[1] < GameObj.cfpWaterHeight);

						// Only piranhas in the sling zone get launched
						if( !isEatingTarget && isPastSlingDepth && !isAboveWater )
						{
							p.fpVel[0] = tempSlingVecX;
							p.fpVel[1] = tempSlingVecY;
						}
					}
					
					// Lead piranha steering pauses while in this state, unless beached.
					slingState = eSlingStateWaitingForStop;

					/// Play a flick sound
					GameSoundManager.sfxPlayObject(player, GameSoundManager.sfxSpecialHiddenItem);
				}
				else
				{
					resetSlingShot();
				}
			}
			else
			{
				resetSlingShot();
			}
		}
		else
		{
			fpSlingTimer += GameApp.fp_deltatime;

			slingState = eSlingStateNone;
		}

		// After the sling time limit, allow a new sling action to start again
		if( slingState==eSlingStateWaitingForStop )
		{
			// The waiting state times out after cfpSlingTimeLimit, 1/7 s (9362).
			fpSlingTimer += GameApp.fp_deltatime;
			if( fpSlingTimer >= cfpSlingTimeLimit )
			{
				slingState = eSlingStateNone;
				fpSlingTimer = 0;
				flickStartPoint[0] = flickLastPoint[0] = flickCurrentPoint[0] = 0;
				flickStartPoint[1] = flickLastPoint[1] = flickCurrentPoint[1] = 0;
				tempSlingEndPos[0] = tempSlingEndPos[1] = 0;
				tempSlingStartPos[0] = tempSlingStartPos[1] = 0;
			}
		}

		// Decay the "sling finished timer"
		if( slingState == eSlingStateNone )
		{
			fpSlingFinishedTimer -= GameApp.fp_deltatime;
			fpSlingFinishedTimer = fpSlingFinishedTimer > 0 ? fpSlingFinishedTimer : 0;
		}
		else
		{
			// Held at 1 s while any sling state is active, then decays to 0 once back to None.
			// Movement uses it to blend control back in.
			fpSlingFinishedTimer = cfpSlingFinishedTimeLimit;	// keep it refreshed
		}
	}

	////////////////////////////////////////////////////////
	// Piranha FLICK control

	public void updatePiranhaFlicker()
	{
		int pointerUsed = FrontEnd.dpad_enabled ? 2 : 1;
		int touchIndex = FrontEnd.dpad_enabled ? 1 : 0;
		
		switch (flickState)
		{			
		case eFlickStateWaiting:
			if (BaseScreen.keysPressed( pointerUsed ))	// Start of a new action!
			{
				flickTimeSinceTouch = 0;
				flickVelocity[0] = flickVelocity[1] = 0;
				flickLastPoint[0] = flickCurrentPoint[0] = flickStartPoint[0] = BaseScreen.pointerX[touchIndex];
				flickLastPoint[1] = flickCurrentPoint[1] = flickStartPoint[1] = BaseScreen.pointerY[touchIndex];

				// Only start a flick when touching near a piranha
				TiledLevel.screenToWorldPos(tempPos2, flickStartPoint);
				flickPiranha = null;
				for (int index = 0; index < cMaxGameObj; index++)
				{
					GameObj piranha = gameObjSlots[index];

					if (piranha.deleted)
						continue;
					if (piranha.objType != GameObj.eTypePiranha)
						continue;
					if (!piranha.allocated)
						continue;
					
					int dx = piranha.fpPos[0] - tempPos2[0];
					int dy = piranha.fpPos[1] - tempPos2[1];
					if (dx < 0) dx = -dx;
					if (dy < 0) dy = -dy;
					int fpDist = (int)((long)dx * dx >> 16)
							+ (int)((long)dy * dy >> 16);
					fpDist = FixedPoint.sqrt_bits(fpDist);
					// Picks the first piranha in slot order within 4 of the touch, which is not
					// necessarily the nearest.
					if (fpDist < 4*65536)
					{
						flickPiranha = piranha; 
						break;
					}
				}
			}
			
			if (flickPiranha != null)
				flickState = eFlickStateDragging;
			break;
		
		case eFlickStateDragging:
			// Process timers
			flickTimeSinceTouch += GameApp.fp_deltatime;

			// If we exceed timer, cancel
			if (flickTimeSinceTouch > cFlickMaxTouchTime)
			{
				flickPiranha = null;
				flickState = eFlickStateWaiting;
				break;
			}
			
			// Update flick vector based on the current point - start point
			flickLastPoint[0] = flickCurrentPoint[0];
			flickCurrentPoint[0] = BaseScreen.pointerX[touchIndex];
			flickLastPoint[1] = flickCurrentPoint[1];
			flickCurrentPoint[1] = BaseScreen.pointerY[touchIndex];

			// If we released, then add the final velocity
			if (BaseScreen.keysReleased( pointerUsed ))
			{
				TiledLevel.screenToWorldPos(tempPos2, flickStartPoint);
				int x1 = tempPos2[0];
				int y1 = tempPos2[1];
				TiledLevel.screenToWorldPos(tempPos2, flickCurrentPoint);
				int x2 = tempPos2[0];
				int y2 = tempPos2[1];
				int dx = x2 - x1;
				int dy = y2 - y1;

				int fpDistance = (int)((long)dx * dx >> 16)
						+ (int)((long)dy * dy >> 16);
				fpDistance = FixedPoint.sqrt_bits(fpDistance);
				
				// Way too far to flick
				if (fpDistance > 30*65536)
				{
					flickPiranha = null;
					flickState = eFlickStateWaiting;
					break;
				}

				// Calculate 1/(4*dt)
				int fpVelScale = (int)(4294967296L / (flickTimeSinceTouch << 2));
				int forceX = (int)((long)dx * fpVelScale >> 16);
				int forceY = (int)((long)dy * fpVelScale >> 16);
				
				// Add to object velocity
				flickPiranha.fpVel[0] += forceX;
				flickPiranha.fpVel[1] += forceY;
				flickPiranha.initColorPulse(4);
				flickPiranha = null;
				flickState = eFlickStateWaiting;
			}
			break;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Input -> click/doubleclick

	public boolean didPiranhaDoubleTap()
	{
		if (gameTime - doubleTapLastDoubleTap < cDoubleTapTimeout)
			return true;
		
		return false;
	}

	public boolean didPiranhaSingleTap()
	{
		// Returns true once per tap, consuming it.
		if (singleTapAvailable)
			singleTapAvailable = false;
		else
			return false;
		
		return true;
	}
	
	public void updatePiranhaTapping()
	{
		int pointerUsed = FrontEnd.dpad_enabled ? 2 : 1;
		int touchIndex = FrontEnd.dpad_enabled ? 1 : 0;
		
		// Handle tap events
		if (BaseScreen.keysReleased( pointerUsed ))
		{
			// Tap release
			if (isTouching)
			{
				doubleTapLastRelease = gameTime;
				singleTapLastRelease = gameTime;
				// A single tap is available only between press and release. Releasing first
				// discards it.
				singleTapAvailable = false;
			}
			isTouching = false;
		}
		else if (BaseScreen.keysPressed( pointerUsed ))
		{
			// Tap press
			if (!isTouching)
			{
				// Double-tap track
				if (gameTime - doubleTapLastTouch < cDoubleTapTimeout)
				{
					// Two presses less than 250 ms apart count as a double tap.
					// didPiranhaDoubleTap stays true for 250 ms after that, holding the
					// disinterest timer at 5000 ms through the window.
					doubleTapLastDoubleTap = gameTime;
				}
				doubleTapLastTouch = gameTime;

				// Single-tap track
				singleTapLastTouch = gameTime;
				singleTapAvailable = true;
				singleTapScreenPosition[0] = BaseScreen.pointerX[touchIndex];
				singleTapScreenPosition[1] = BaseScreen.pointerY[touchIndex];
				TiledLevel.screenToWorldPos( singleTapWorldPosition, singleTapScreenPosition );				
			}
			isTouching = true;
		}

		// A double tap makes the piranhas lose interest for a while
		if (didPiranhaDoubleTap())
		{
			piranhaDisinterestTimer = cPiranhaDisinterestTimout;
		}

		// Update piranha disinterest timer
		piranhaDisinterestTimer -= GameApp.lastFrameTime;
		// Counts down in milliseconds (lastFrameTime), like gameTime, and stops at 0.
		if (piranhaDisinterestTimer < 0)
			piranhaDisinterestTimer = 0;
	}

	public GameObj findMeSomethingInterestingTouch()
	{
		int pointerUsed = FrontEnd.dpad_enabled ? 2 : 1;
		int touchIndex = FrontEnd.dpad_enabled ? 1 : 0;
		
		GameObj interestingObj = null;

		// Find the object under a released touch
		if (BaseScreen.keysReleased( pointerUsed ))
		{
			tempPos[0] = BaseScreen.pointerX[touchIndex];
			tempPos[1] = BaseScreen.pointerY[touchIndex];
			TiledLevel.screenToWorldPos(tempPos2, tempPos);
		
			for (int index = 0; index < cMaxGameObj; index++)
			{
				GameObj obj = gameObjSlots[index];
				if (!obj.allocated || obj.deleted)
					continue;

				// The player and the piranhas themselves are not interesting
				if (obj.objType == GameObj.eTypePlayer)
					continue;
				if (obj.objType == GameObj.eTypePiranha)
					continue;
				// People whose aiTargetObj has anim set 66 or 67 are skipped. Type 4 objects pass
				// only with those anim sets. The first match in slot order wins.
				if (obj.objType == GameObj.eTypePerson && obj.aiTargetObj != null && (obj.aiTargetObj.animSet == AnimData.eAnimSetPontoon || obj.aiTargetObj.animSet == AnimData.eAnimSetStage))
					continue;

				// Only these object types can be selected
				if (obj.objType != GameObj.eTypeFish && obj.objType != GameObj.eTypePerson && obj.objType != GameObj.eTypePiranhaEgg && obj.objType != GameObj.eTypeBird
						&& (obj.objType != GameObj.eTypeBoat || (obj.animSet != AnimData.eAnimSetPontoon && obj.animSet != AnimData.eAnimSetStage)))
					continue;

				if (obj.collTestPoint(tempPos2[0], tempPos2[1]))
				{
					interestingObj = obj;
					obj.fpTouchSelectTime = GameObj.cfpTouchSelectTime;
					obj.touched = true;
					break;
				}
			}
		}

		return interestingObj;
	}

	public GameObj findMeSomethingInteresting(GameObj me)
	{
		GameObj interestingObj = null;
		// Distances are compared squared. Returns the first qualifying object in slot order within
		// this distance.
		int minimumDistance = GameObj.cfpPiranhaMaximumInterestDistanceSquared;

		for (int index = 0; index < cMaxGameObj; index++)
		{
			GameObj obj = gameObjSlots[index];
			obj.collTestRect(rectVisible);
			
			if (!obj.allocated || obj.deleted)
				continue;

			// The player and the piranhas themselves are not interesting
			if (obj.objType == GameObj.eTypePlayer)
				continue;
			if (obj.objType == GameObj.eTypePiranha)
				continue;

			// Exit if the object has been marked for removal
			if(obj.haveRemovedAll==true)
				continue;
			
			// Only these object types are interesting
			if( obj.objType!=GameObj.eTypeEdiblePiranha && obj.objType!=GameObj.eTypeFish && obj.objType!=GameObj.eTypePerson && obj.objType!=GameObj.eTypePiranhaEgg && obj.objType!=GameObj.eTypeBird )
					continue;

			// Must be alive and inside visible area
			if( obj.fpHealth<=0 || !obj.collTestRect(rectVisible) )
				continue;

			int distance = me.getDistanceSquaredToObject(obj);
			
			if (distance < minimumDistance)
			{
				minimumDistance = distance;
				interestingObj = obj;
				break;
			}
		}

		return interestingObj;
	}

	// Pushes all piranhas out to a fixed radius around the single tap point
	public void repelPiranhasFromSingleTapPoint()
	{
		int numPiranhasMoved = 0;
		for (int index = 0; index < cMaxGameObj; index++)
		{
			GameObj obj = gameObjSlots[index];

			if (!obj.allocated)
				continue;

			if (obj.deleted)
				continue;

			// only piranhas are eligible for repulsion
			if (obj.objType != GameObj.eTypePiranha)
				continue;

			// Direction away from the tap point
			tempPos[0] = obj.fpPos[0] - singleTapWorldPosition[0];
			tempPos[1] = obj.fpPos[1] - singleTapWorldPosition[1];

			// norm first
			VecMath.norm2d(tempPos2, tempPos);
			// Each piranha is placed exactly cTapDisplacementRadius (5) from the tap point, along
			// its current direction. It gets that same offset as velocity, 5 units/s outward, and
			// drops its object of interest.
			tempPos[0] = (int)((long)tempPos2[0] * cTapDisplacementRadius >> 16);
			tempPos[1] = (int)((long)tempPos2[1] * cTapDisplacementRadius >> 16);

			// Create pos
			obj.fpPos[0] = singleTapWorldPosition[0] + tempPos[0];
			obj.fpPos[1] = singleTapWorldPosition[1] + tempPos[1];

			obj.fpVel[0] = obj.fpVel[1] = 0;
			obj.fpVel[0] += tempPos[0];
			obj.fpVel[1] += tempPos[1];

			obj.removeMeFromObjectOfInterest();
			obj.nextAnimState(GameObj.eAnimStateSwim);
			
			++numPiranhasMoved;
		}
	}

	public void process()
	{
		// Increase game time
		gameTime += GameApp.lastFrameTime;

		// Update sounds
		gameSoundManager.process();

		if( GameScreen.currentDialog != GameScreen.menuPause )
			refreshControlTilt();

		// The sling is only available when the player is in the sling zone and no piranha is too high
		int ceilingHeight = GameScreen.tiledLevel.getCeilingWorldSpace(player.fpPos[0], player.fpPos[1]);
		int ceilingDistance = player.fpPos[1] - ceilingHeight;
		// The sling is disabled for all piranhas when the player is deeper than cfpSlingDepth or
		// has 16 or less under the ceiling. It is also disabled when any piranha is more than 2
		// above the waterline.
		boolean canSling = player.fpPos[1] < cfpSlingDepth && (ceilingDistance < 0 || ceilingDistance > 16*65536);
		for( int k=0; k<GameObj.numActivePiranhas; k++ )
		{
			GameObj p = GameObj.piranhas[ k ];
			if(p.fpPos[1]<GameObj.cfpWaterHeight-2*65536)
			{
				canSling = false;
				break;
			}
		}

		if (!canSling)
		{
			updatePiranhaSlingshot( false );
		}
		else
			updatePiranhaSlingshot( true );
		updateGameState();

		// Should be last on update
		updateCamera();
		// Rebuilt after all updates, so objects deleted this frame are freed and the draw buckets
		// match the frame about to be drawn.
		refreshGameObjList();

		// decay the text lock timers
		GameObj.fpBeachedTextLockTimer = GameObj.fpBeachedTextLockTimer - GameApp.fp_deltatime<0 ? 0 : GameObj.fpBeachedTextLockTimer - GameApp.fp_deltatime;
		GameObj.fpPoisonedTextLockTimer = GameObj.fpPoisonedTextLockTimer - GameApp.fp_deltatime<0 ? 0 : GameObj.fpPoisonedTextLockTimer - GameApp.fp_deltatime;
	}

	public void refreshControlTilt()
	{
		// Refresh the control tilt state
		if (FrontEnd.dpad_enabled)
		{
			boolean xNegative = GameScreen.dpad[0] < 0;
			boolean yNegative = GameScreen.dpad[1] < 0;
			// Dpad values are squared with their sign kept, for finer control near the centre: 0.5
			// gives 0.25. Y ends up with the opposite sign of the dpad's Y.
			fpControlTiltX = (int)((long)GameScreen.dpad[0] * GameScreen.dpad[0] >> 16);
			fpControlTiltY = -(int)((long)GameScreen.dpad[1] * GameScreen.dpad[1] >> 16);
			if (xNegative) fpControlTiltX = -fpControlTiltX;
			if (yNegative) fpControlTiltY = -fpControlTiltY;
		}
		else
		{
			if (Application.defaultOrientation == 1)
			{
				// Sensor tilt is converted to 16.16. For any orientation other than 1, the axes
				// are swapped and the new Y negated.
				fpControlTiltX = (int)(GameApp.sensorTilt[0] * 65536);
				fpControlTiltY = (int)(GameApp.sensorTilt[1] * 65536);
			}
			else
			{
				fpControlTiltX = (int)(GameApp.sensorTilt[1] * 65536);
				fpControlTiltY = -(int)(GameApp.sensorTilt[0] * 65536);
			}

			if(fpControlTiltX > 0 && fpControlTiltX < 0)
				fpControlTiltX = 0;
			else if(fpControlTiltX < 0 && fpControlTiltX > 0)
				fpControlTiltX = 0;

			if(fpControlTiltY > 0 && fpControlTiltY < 0)
				fpControlTiltY = 0;
			else if(fpControlTiltY < 0 && fpControlTiltY > 0)
				fpControlTiltY = 0;
		}
	}

	public void updateLeadPiranhaMovement()
	{
		// No control while waiting for a sling to finish, unless beached
		if (slingState==GameLogic.eSlingStateWaitingForStop && !GameObj.playerBeached)
			return;

		GameObj obj = GameObj.piranhas[ 0 ];	// Main character control!
		if (obj == null)
			return;
		if( obj.compoundObjType==GameObj.eCompoundChild )
			return;
		if( obj.fpPiranhaMusterTime!=0 )
			return;

		// Can't move once the level is complete
		if( gameState==GameLogic.eStateLevelComplete )
			return;

		int fpObjDt = GameApp.fp_deltatime;

		// Limit the time step
		int fpDeltaLimit = 65536/10;
		// Time step is capped at 0.1 s (6553), so one long frame cannot cause a large velocity
		// jump.
		if( fpObjDt>=fpDeltaLimit )
			fpObjDt = fpDeltaLimit;

		// Max speed for this shark level
		int fpDesiredSpeed = GameObj.sharkTable[obj.sharkLevel][5];
		int fpMinSpeed = 128*1024;
		boolean aboveWater = obj.fpPos[1] < GameObj.cfpWaterHeight;

		if (obj.animState == GameObj.eAnimStateDie)
		{
			// Dying: fall in air, drift down in water
			int step = (int)(8*65536L * fpObjDt >> 16);
			if (aboveWater)
			{
				obj.fpVel[0] = (int)((long)obj.fpVel[0] * cfpBreachDampingX >> 16);
				obj.fpVel[1] += (int)((long)cfpGravity * fpObjDt >> 16);
			}
			else
			{
				obj.fpVel[0] = moveValueWithDamping(obj.fpVel[0], 0, step, 524288, 8192);
				obj.fpVel[1] = moveValueWithDamping(obj.fpVel[1], obj.fpPlayerDeathFallSpeed, step, 524288, 8192);
			}
			// Once the shark has fully faded, its death fall speed eases to zero at a quarter of
			// the 8 units/s step.
			if (obj.fpFadeAlpha == 0)
				obj.fpPlayerDeathFallSpeed = moveValue(obj.fpPlayerDeathFallSpeed, 0, step >> 2);
		}
		else
		{
			if (obj.animState == GameObj.eAnimStateDamage)
			{
				if (!aboveWater)
				{
					// Come to a stop under water
					int step = (int)(8*65536L * fpObjDt >> 16);
					obj.fpVel[0] = moveValueWithDamping(obj.fpVel[0], 0, step, 524288, 8192);
					obj.fpVel[1] = moveValueWithDamping(obj.fpVel[1], 0, step, 524288, 8192);
					return;
				}
				obj.fpVel[0] = (int)((long)obj.fpVel[0] * cfpBreachDampingX >> 16);
				obj.fpVel[1] += (int)((long)cfpGravity * fpObjDt >> 16);
			}
			else if( obj.fpPiranhaPoisonTimeRemaining > 0 )
			{
				// poisoned sharks move at half speed
				fpDesiredSpeed >>= 1;
			}

			// Desired speed moves by at most 32 units/s per second, so a shark level change or the
			// poison halving ramps in. Acceleration is 16 times the desired speed.
			fpDesiredSpeed = moveValue( fpLastDesiredSpeed, fpDesiredSpeed, (int)(32*65536L * fpObjDt >> 16) );
			fpLastDesiredSpeed = fpDesiredSpeed;
			int fpAccel = fpDesiredSpeed << 4;

			// Input is screen tilt or dpad.
			int fpSensitivity = 65536 + FrontEnd.tilt_sensitivity;
			int fpTiltX = (int)((long)fpControlTiltX * fpSensitivity >> 16);
			int fpTiltY = (int)((long)fpControlTiltY * fpSensitivity >> 16);
			// Scaled tilt is clamped to ±8192 (0.125) and shifted up by 3. A tilt of 0.125
			// therefore already gives ±1.0, which is full desired speed. With the dpad on, the raw
			// control values replace this; refreshControlTilt has already squared them.
			fpTiltX = (fpTiltX < -8192 ? -8192 : (fpTiltX > 8192 ? 8192 : fpTiltX)) << 3;
			fpTiltY = (fpTiltY < -8192 ? -8192 : (fpTiltY > 8192 ? 8192 : fpTiltY)) << 3;

			if (FrontEnd.dpad_enabled)
			{
				fpTiltX = fpControlTiltX;
				fpTiltY = fpControlTiltY;
			}

			// Vertical desired velocity uses the negated tilt. The x component is then forced to
			// at least fpMinSpeed (128*1024, 2.0) in magnitude. A zero x is not negative, so it
			// becomes +2.0 and the shark keeps moving right.
			int fpDesiredVelX = (int)((long)fpTiltX * fpDesiredSpeed >> 16);
			int fpDesiredVelY = (int)((long)-fpTiltY * fpDesiredSpeed >> 16);

			// guarantee a move in x
			if ((fpDesiredVelX < 0 ? -fpDesiredVelX : fpDesiredVelX) < fpMinSpeed)
				fpDesiredVelX = fpDesiredVelX < 0 ? -fpMinSpeed : fpMinSpeed;

			// Recently hit: blend towards the current velocity and ignore gravity for a while
			int fpCollBlend = obj.fpCollReactBlend;
			// A collision blend above 49152 (0.75) also suspends gravity above water. The blend is
			// doubled and capped at 1.0, so anything at 0.5 or more keeps the current velocity
			// entirely.
			boolean disableGravity = fpCollBlend > 49152;
			if (fpCollBlend > 0)
			{
				fpCollBlend = 65536 < (fpCollBlend << 1) ? 65536 : (fpCollBlend << 1);
				fpDesiredVelX = FixedPoint.linearInterpolate(fpCollBlend, fpDesiredVelX, obj.fpVel[0]);
				fpDesiredVelY = FixedPoint.linearInterpolate(fpCollBlend, fpDesiredVelY, obj.fpVel[1]);
			}
			else if (fpSlingFinishedTimer > 0)
			{
				// Recover control gradually after a sling
				int fpFactor = (int)(((long)(fpSlingFinishedTimer * 2) << 16) / cfpSlingFinishedTimeLimit);
				// fpFactor is twice the fraction left of the 1 s finished timer, clamped to
				// 0..1.0. It stays at 1.0 for the first half second after a sling, then falls to 0
				// over the next half. This hands steering back to the tilt gradually.
				if (fpFactor < 0) fpFactor = 0;
				else if (fpFactor > 65536) fpFactor = 65536;

				fpDesiredVelX = FixedPoint.linearInterpolate(fpFactor, fpDesiredVelX, obj.fpVel[0]);
				fpDesiredVelY = FixedPoint.linearInterpolate(fpFactor, fpDesiredVelY, obj.fpVel[1]);
			}

			// Anim state 3 (the turn started below) accelerates at a quarter rate. Its rotation is
			// also forced to 0 further down.
			int fpVelAdd = (int)((long)fpAccel * fpObjDt >> 16);
			if (obj.animState == GameObj.eAnimStateTurn)
				fpVelAdd >>= 2;

			if (aboveWater)
			{
				// Gravity falls when out the water.
				if (!disableGravity && !GameObj.playerBeached)
					obj.fpVel[1] += (int)((long)cfpGravity * fpObjDt >> 16);
				// Above water the desired velocity is just the current one, so tilt has no effect
				// until the shark is back in the water. Only gravity acts, and not while beached
				// or just hit.
				fpDesiredVelX = obj.fpVel[0];
				fpDesiredVelY = obj.fpVel[1];
			}
			else
			{
				// Slower acceleration while breaching is blocked
				if( obj.fpPlayerNoBreachTimer>0 )
					fpVelAdd >>= 1;
				obj.fpVel[0] = moveValueWithDamping(obj.fpVel[0], fpDesiredVelX, fpVelAdd, 524288, 8192);
				obj.fpVel[1] = moveValueWithDamping(obj.fpVel[1], fpDesiredVelY, fpVelAdd, 524288, 8192);
			}

			// Distance of the rotation from zero in the 24-bit angle scale, folded to 0..0x800000.
			// 20*65536 is 0x140000, about 28 degrees. Below that the shark enters anim state 3 to
			// turn. Above it, the facing and rotation are mirrored on the spot.
			int tempRot = (obj.fpRot + 0x800000 & 0xFFFFFF) - 0x800000;
			if (tempRot < 0) tempRot = -tempRot;

			// Turn around when swimming the other way
			if (obj.animState == GameObj.eAnimStateSwim)
			{
				boolean newFacingLeft = fpDesiredVelX < 0;
				if (obj.facingLeft != newFacingLeft)
				{
					if (tempRot < 20*65536)
					{
						obj.nextAnimState(GameObj.eAnimStateTurn);
					}
					else
					{
						obj.facingLeft = newFacingLeft;
						obj.fpRot = (-obj.fpRot & 0xFFFFFF);
					}
				}
			}

			// Rotate to match the direction of travel
			int vx = obj.fpVel[0];
			int vy = obj.fpVel[1];
			int fpSpeed = FixedPoint.sqrt_bits( (int)((long)vx * vx >> 16) + (int)((long)vy * vy >> 16) );
			int fpDirX = fpSpeed <= 0 ? 0 : (int)(((long)vx << 16) / fpSpeed);
			// A full turn is 2^24 units: 4194304 is a quarter turn and 8388608 a half turn. The
			// sign flips mirror the angle by quadrant and for left/right facing. The final mask
			// wraps negatives back into 0..16777215.
			int fpViewAngle = 4194304 - FixedPoint.asinLut( fpDirX );
			if( vx<0 ) fpViewAngle = 8388608-fpViewAngle;
			if( vy>0 ) fpViewAngle = -fpViewAngle;
			if( !obj.facingLeft ) fpViewAngle = -fpViewAngle;
			fpViewAngle &= 16777215;

			if (obj.animState == GameObj.eAnimStateTurn)
				fpViewAngle = 0;
			
			obj.fpRot = fpViewAngle;
		}
	}

	public void resortPiranhaIDs()
	{
		for( int n=0; n<GameObj.numActivePiranhas; n++ )
		{
			GameObj.piranhas[ n ].piranhaID = n;
		}
	}
	
	private void updateGameObjects()
	{
		// Piranha IDs are reassigned to array order every frame, before objects process.
		resortPiranhaIDs();
		oneKilledAlready = false;
		
		// Process all current game objects
		for (int index = 0; index < numGameObj; index++)
		{
			GameObj obj = gameObjList[index];
			obj.process();

			if( obj.objType==GameObj.eTypePerson && obj.compoundObjType==GameObj.eCompoundChild )
			{
				if( obj.aiTargetObj!=null && obj.aiTargetObj.objType!=GameObj.eTypeBoat )
				{
					
				}
			}
		}
	}

	/**
	 * Freezes the current camera position as the blend start; the camera then moves to the new
	 * target over 1 s.
	 */
	public void switchCameraTarget()
	{
		fpCameraTargetBlendPos[0] = fpCameraPosX;
		fpCameraTargetBlendPos[1] = fpCameraPosY;
		fpCameraTargetBlend = 0;
	}

	/** Control the camera so it follows the lead piranha (or the player) */
	private void updateCamera()
	{
		int fpObjDt = GameApp.fp_deltatime;
		GameObj trackObj = (GameObj.piranhas[ 0 ] != null) ? GameObj.piranhas[0] : player;

		// Track co-ordinates updated to target time ahead of object's velocity vector
		int fpPredictedFuturePosX = (int)((long)cfpCameraTrackAheadTime * trackObj.fpVel[0] >> 16);
		// Looks ahead 0.25 s along the velocity: at 8 units/s the offset target is 2 units ahead.
		int fpPredictedFuturePosY = (int)((long)cfpCameraTrackAheadTime * trackObj.fpVel[1] >> 16);
		
		// Damp the change in camera offset based on the tracked object's velocity		
		int blendRate = (int)((long)cfpCameraBlendSpeed * GameApp.fp_deltatime >> 16);
		int minimumDamping = 524288;
		int maxDampingScale = 8192;
		fpCameraOffsetX = moveValueWithDamping(fpCameraOffsetX, fpPredictedFuturePosX, blendRate, minimumDamping, maxDampingScale);
		fpCameraOffsetY = moveValueWithDamping(fpCameraOffsetY, fpPredictedFuturePosY, blendRate, minimumDamping, maxDampingScale);

		// Do we have a saved camera blend?
		if (fpCameraTargetBlend == 65536)
		{
			fpCameraPosX = trackObj.fpPos[0];
			fpCameraPosY = trackObj.fpPos[1];
		}
		else
		{
			int x0 = fpCameraTargetBlendPos[0];
			int y0 = fpCameraTargetBlendPos[1];
			int x = trackObj.fpPos[0];
			int y = trackObj.fpPos[1];
			fpCameraPosX = FixedPoint.linearInterpolate(fpCameraTargetBlend, x0, x);
			fpCameraPosY = FixedPoint.linearInterpolate(fpCameraTargetBlend, y0, y);
			// The target-switch blend runs from 0 to 1.0 over cfpCameraTargetSwitchBlendRate (1
			// s). The clamp makes it land on exactly 65536, which the test above treats as no
			// blend in progress.
			fpCameraTargetBlend += (int)(((long)fpObjDt << 16) / cfpCameraTargetSwitchBlendRate);
			fpCameraTargetBlend = fpCameraTargetBlend < 65536 ? fpCameraTargetBlend : 65536;
		}

		// Reconstrain camera position near the waterline (within 10m)
		int cfpOffsetHeight = 10 * 65536;
		// y grows downward, so offsetY is positive while the camera is shallower than 10 m below
		// the waterline. The camera is lifted by 5 m times offsetY / 10 m. That is 5 m at the
		// waterline, nothing at 10 m below, and more than 5 m above the water.
		int offsetY = GameObj.cfpWaterHeight + cfpOffsetHeight - fpCameraPosY;
		if (offsetY > 0)
		{
			int offsetYNorm = (int)(((long)offsetY << 16) / cfpOffsetHeight);

			// Only displace 50% of distance
			int distYOffset = 5 * 65536;
			int distY = (int)((long)distYOffset * offsetYNorm >> 16);
			fpCameraPosY -= distY;
		}

		// Blend in from the start position
		if (fpCameraStartPosBlend < 65536)
		{
			// Until the start blend reaches 1.0, camera Y and its offset are scaled from 0 towards
			// the tracked object. At blend 0 the camera sits at Y 0.
			fpCameraPosY = (int)((long)fpCameraStartPosBlend * trackObj.fpPos[1] >> 16);
			fpCameraOffsetY = (int)((long)fpCameraStartPosBlend * fpCameraOffsetY >> 16);
		}

		// Stay locked until the tracked object enters the water
		if (lockCameraToStartPos)
		{
			// Locked at blend 0 until the tracked object is below the waterline. After that the
			// blend rises by 1.0 per second, so the reveal takes 1 s.
			if( trackObj.fpPos[1]>GameObj.cfpWaterHeight )
				lockCameraToStartPos = false;
		}
		else
		{
			if (fpCameraStartPosBlend < 65536)
				fpCameraStartPosBlend = 65536 < fpCameraStartPosBlend + (int)(65536L * GameApp.fp_deltatime >> 16) ? 65536 : fpCameraStartPosBlend + (int)(65536L * GameApp.fp_deltatime >> 16);
		}

		// Screen shake by amount
		int shakeX = 0, shakeY = 0;
		if (fpScreenShakeAmount != 0)
		{
			// randRange is inclusive, so the shake is drawn from -amount..amount. The amount then
			// decays by 8 units/s down to 0.
			shakeX = GameLogic.randRange(-fpScreenShakeAmount, fpScreenShakeAmount);
			shakeY = GameLogic.randRange(-fpScreenShakeAmount, fpScreenShakeAmount);

			// Decay it
			fpScreenShakeAmount -= (int)((long)cfpScreenShakeDecayRate * fpObjDt >> 16);
			if (fpScreenShakeAmount < 0)
				fpScreenShakeAmount = 0;
		}

		// Clamp the view to the limits of the world
		int camX = (fpCameraPosX + fpCameraOffsetX) < 0 ? 0 : ((fpCameraPosX + fpCameraOffsetX) > TiledLevel.fpWorldCameraMaxX ? TiledLevel.fpWorldCameraMaxX : (fpCameraPosX + fpCameraOffsetX));
		int camY = (fpCameraPosY + fpCameraOffsetY) < 0 ? 0 : ((fpCameraPosY + fpCameraOffsetY) > TiledLevel.fpWorldCameraMaxY ? TiledLevel.fpWorldCameraMaxY : (fpCameraPosY + fpCameraOffsetY));
		// Shake is added after clamping, so it can move the view up to the shake amount past the
		// world limits.
		camX += shakeX;
		camY += shakeY;
		TiledLevel.fpGameCameraX = camX;
		TiledLevel.fpGameCameraY = camY;

		// Rects are x, y, width, height. Only x and y follow the camera, centring each rect on it;
		// the sizes come from initScreenRects.
		rectVisible[0] = camX - (rectVisible[2] >> 1);
		rectVisible[1] = camY - (rectVisible[3] >> 1);
		rectCullSpawner[0] = camX - (rectCullSpawner[2] >> 1);
		rectCullSpawner[1] = camY - (rectCullSpawner[3] >> 1);
		rectActivateSpawner[0] = camX - (rectActivateSpawner[2] >> 1);
		rectActivateSpawner[1] = camY - (rectActivateSpawner[3] >> 1);
		
		// copy the visible rect
		rectVisibleActual[2] = rectVisible[2];
		rectVisibleActual[3] = rectVisible[3];
		rectVisibleActual[0] = rectVisible[0];
		rectVisibleActual[1] = rectVisible[1];
	}

	// Returns currentValue moved towards moveValue by at most fpMaxFraction
	public static int moveValue(int currentValue, int moveValue, int fpMaxFraction)
	{
		// Steps by at most fpMaxFraction and returns the target itself once within one step.
		// Callers can therefore test for exact arrival, such as a fade alpha reaching 0.
		if (moveValue > currentValue)
		{
			if ((currentValue + fpMaxFraction) < moveValue)
				moveValue = currentValue + fpMaxFraction;
		}
		else
		{
			if ((currentValue - fpMaxFraction) > moveValue)
				moveValue = currentValue - fpMaxFraction;
		}
		return moveValue;
	}
	
	/**
	 * Moves currentValue towards moveValue by at most fpMaxFraction, never overshooting and
	 * landing exactly on the target. Within flMinimumDamping of the target, the step is scaled by
	 * distance / flMinimumDamping, but not below flMaxDampingScale. With the usual 524288 (8.0)
	 * and 8192 (0.125): 2.0 away gives a quarter step, and 0.5 away is clamped to an eighth. Equal
	 * values are returned unchanged.
	 */
	public static int moveValueWithDamping(int currentValue, int moveValue, int fpMaxFraction, int flMinimumDamping, int flMaxDampingScale)
	{
		if (moveValue > currentValue)
		{
			if ((moveValue - currentValue) < flMinimumDamping)
			{
				int dampingScale = (int)(((long)(moveValue - currentValue) << 16) / flMinimumDamping);
				if (dampingScale < flMaxDampingScale) dampingScale = flMaxDampingScale;
				else if (dampingScale > 65536) dampingScale = 65536;
				fpMaxFraction = (int)((long)fpMaxFraction * dampingScale >> 16);
			}

			if ((currentValue + fpMaxFraction) < moveValue)
				currentValue += fpMaxFraction;
			else
				currentValue = moveValue;
		}
		else if (moveValue < currentValue)
		{
			if ((currentValue - moveValue) < flMinimumDamping)
			{
				int dampingScale = (int)(((long)(currentValue - moveValue) << 16) / flMinimumDamping);
				if (dampingScale < flMaxDampingScale) dampingScale = flMaxDampingScale;
				else if (dampingScale > 65536) dampingScale = 65536;
				fpMaxFraction = (int)((long)fpMaxFraction * dampingScale >> 16);
			}
				
			if ((currentValue - fpMaxFraction) > moveValue)
				currentValue -= fpMaxFraction;
			else
				currentValue = moveValue;			
		}
		return currentValue;
	}

	public static int moveAngle(int currentAngle, int moveAngle, int fpMaxFraction)
	{
		// Wraps the difference into the signed range -0x800000..0x7FFFFF, half a turn either way,
		// so the angle always turns the short way. Example: going from 0xFF0000 to 0x010000 gives
		// +0x020000, not almost a full turn backwards. The sum is masked back into 0..0xFFFFFF.
		int diffAngle = ((moveAngle - currentAngle) + 0x800000 & 0xFFFFFF) - 0x800000;
		int newAngle = moveValue(0, diffAngle, fpMaxFraction);
		return (currentAngle + newAngle & 0xFFFFFF);
	}

	public static int moveAngleWithDamping(int currentAngle, int moveAngle, int fpMaxFraction, int flMinimumDamping, int flMaxDampingScale)
	{
		// Same short-way wrap as moveAngle, with the step damped near the target.
		int diffAngle = (moveAngle - currentAngle + 0x800000 & 0xFFFFFF) - 0x800000;
		int newAngle = moveValueWithDamping(0, diffAngle, fpMaxFraction, flMinimumDamping, flMaxDampingScale);
		return (currentAngle + newAngle & 0xFFFFFF);
	}

	public void nextGameState(int newState)
	{
		// Requesting the current state does nothing and does not reset the state timer.
		if (newState != gameState)
		{
			gameState = newState;
			fpGameStateTime = 0;

			switch (newState)
			{
				case eStateIntro:
					GameScreen.fpFullScreenFade = 65536;
					
					gameSubState = eStateIntroCalibrate;
					// The start blend at 0 and the lock hold the intro camera at Y 0 until the
					// player enters the water.
					fpCameraStartPosBlend = 0;	// no blend
					lockCameraToStartPos = true;

					// Calibrate countdown
					calibrateCounter = cCalibrateCountdownValue;
					GameApp.gameScreen.setIntroText("", "GET READY", calibrateCounter, true);

					// new deathmessage
					GameScreen.randDeathMsg = randRange(0, 2);
					break;

				case eStateGameOver:
					GameScreen.fpGameFade = 0;
					gameSubState = eStateGameOverStartFade;
					GameApp.gameScreen.setIntroText("", "", 0, false);
					break;

				case eStateLevelComplete:
					GameScreen.fpGameFade = 0;
					gameSubState = eStateLevelCompleteStartFade;
					GameApp.gameScreen.setIntroText("", "", 0, false);
					GameApp.gameScreen.resetPiranhaIcons();
					break;

				case eStateGameplay:
					gameSubState = eStateGameplayNormal;
					break;
			}
		}
	}

	public int						calibrateCounter;

	public void updateGameState()
	{
		int fpObjDt = GameApp.fp_deltatime;

		// Track time for current state
		fpGameStateTime += fpObjDt;

		// State specific
		switch (gameState)
		{
			case eStateIntro:
				updateGameObjects();

				switch (gameSubState)
				{
					case eStateIntroCalibrate:
						{
							// Count down
							if (fpGameStateTime > cfpCalibrateCountdownTime)
							{
								// The counter starts at 3 and steps every 0.75 s. 3 shows at once,
								// 2 at 0.75 s, 1 at 1.5 s, and GO at 2.25 s.
								calibrateCounter--;

								fpGameStateTime = 0;

								if (calibrateCounter > 0)
								{
									GameApp.gameScreen.setIntroText("", "GET READY", calibrateCounter, true);
								}
								else
								{
									// No more count down
									GameApp.gameScreen.setIntroText("", "GO!", 0, false);
									gameSubState = eStateIntroFadeIn;

									// firstTimeCalibrate is static, so the sensor is calibrated
									// only after the first countdown since the program started.
									if (firstTimeCalibrate)
									{
										GameApp.calibrateSensor();
										firstTimeCalibrate = false;
									}
								}
							}
						}
						break;

					case eStateIntroFadeIn:
						{
							GameScreen.fpFullScreenFade -= (int)((long)cfpIntroFadeRate * fpObjDt >> 16);

							// We're in!
							if (GameScreen.fpFullScreenFade <= 0)
							{
								GameScreen.fpFullScreenFade = 0;
								GameScreen.fpGameFade = 0;
								gameSubState = eStateIntroDropping;
								fpGameStateTime = 0;
								GameScreen.water.slowframecount = 0;
							}
						}
						break;

					case eStateIntroDropping:
						// Wait until we hit water
					if (player.fpPos[1] >= 0)
					{
						// We're done!
						nextGameState(eStateGameplay);
					}
					else
					{
						// Gravity of 70 units/s² while dropping, with the fall speed capped at
						// cfpSharkMaxFallRate (16). The intro ends once the player's y reaches 0.
						player.fpVel[1] += (int)((long)cfpGravity * fpObjDt >> 16);
						player.fpVel[1] = player.fpVel[1] < cfpSharkMaxFallRate ? player.fpVel[1] : cfpSharkMaxFallRate;
					}
						break;
				}
				break;

			case eStateGameplay:
				spawner.process();

				// update lead piranha and objects
				updateLeadPiranhaMovement();
				updateGameObjects();

				break;

			case eStateGameOver:
				{
					// We still update the view during the game over sequence
					updateLeadPiranhaMovement();
					updateGameObjects();

					// fade the game
					if (GameScreen.fpGameFade < cfpGameOverFadeLevel)
					{
						GameScreen.fpGameFade = moveValue(GameScreen.fpGameFade, cfpGameOverFadeLevel, (int)((long)cfpGameOverFadeRate * fpObjDt >> 16));
					}

					// fade the player out
					if (player.fpFadeAlpha > 0)
					{
						// moveValue lands exactly on 0, which the show-score substate waits for.
						// At 0.5 per second, a full alpha of 1.0 takes the 2 s of
						// cfpDeadSharkFadeTime.
						player.fpFadeAlpha = moveValue(player.fpFadeAlpha, 0, (int)((long)GameLogic.cfpDeadSharkFadeRate * fpObjDt >> 16));
					}

					// Ensure all music has stopped
					GameSoundManager.stopMusicAndKillQueue();

					// Ensure all sfx have stopped
					GameSoundManager.sfxStopAll(32768);

					// Let shark fade out before showing the score screen
					switch (gameSubState)
					{
						case eStateGameOverStartFade:
							// Wait a while then go to next substate
							if (fpGameStateTime > cfpGameOverPauseBeforeShowScore)
							{
								gameSubState = eStateGameOverShowScore;
								fpGameStateTime = 0;

								// Draw the "final score"
								boolean best = GameApp.hiscoreTable.isHiscore(TiledLevel.levelNumber, playerScore);
								GameApp.gameScreen.setGameOverText(playerScore, best);
							}
							break;

						case eStateGameOverShowScore:
							// Only when shark fade completes can we move to the menu
							if (player.fpFadeAlpha == 0)
							{
								GameApp.gameScreen.pushGameOverMenu();
								gameSubState = eStateGameOverOnMenu;
							}
							break;
					}
				}
				break;

			case eStateLevelComplete:
				{
					// We still update the view during the level complete sequence
					updateLeadPiranhaMovement();
					updateGameObjects();
					
					if (GameScreen.fpGameFade < cfpLevelCompleteFadeLevel)
					{
						GameScreen.fpGameFade = moveValue(GameScreen.fpGameFade, cfpLevelCompleteFadeLevel, (int)((long)cfpLevelCompleteFadeRate * fpObjDt >> 16));
					}

					if (player.fpFadeAlpha > 0)
					{
						player.fpFadeAlpha = moveValue(player.fpFadeAlpha, 0, (int)((long)GameLogic.cfpDeadSharkFadeRate * fpObjDt >> 16));
						// Piranhas copy the player's alpha so they fade out together.
						for (int i = 0; i < GameObj.numActivePiranhas; i++)
						{
							GameObj pir = GameObj.piranhas[i];
							pir.fpFadeAlpha = player.fpFadeAlpha;
						}
					}

					// Let shark fade out before showing the score screen
					switch (gameSubState)
					{
						case eStateLevelCompleteStartFade:
							// Wait a while then go to next substate
							if (fpGameStateTime > cfpLevelCompletePauseBeforeShowScore)
							{
								gameSubState = eStateLevelCompleteShowScore;
								fpGameStateTime = 0;

								// Draw the "final score"
								boolean best = GameApp.hiscoreTable.isHiscore(TiledLevel.levelNumber, playerScore);
								GameApp.gameScreen.setLevelCompleteText(playerScore, best);
							}
							break;

						case eStateLevelCompleteShowScore:
							// Only when shark fade completes can we move to the menu
							if (player.fpFadeAlpha == 0)
							{
								GameApp.gameScreen.pushLevelCompleteMenu();
								gameSubState = eStateLevelCompleteOnMenu;
							}
							break;
					}
				}
				break;
		}
	}

	// returns the total amount killed of the specific type
	public int getKillCountForType(int type)
	{
		// Sums eaten counts over all 101 NPC types whose typeData[i][0] equals type.
		int n = 0;
		for (int i = 0; i < AnimData.eNumAnimSets; i++)
		{
			// Count against type
			if (GameObj.typeData[i][GameObj.eDataType] == type)
			{
				n += player.playerTotalSpecificEaten[i];
			}
		}
		return n;
	}
	
	public static boolean firstTimeCalibrate = true;

	public void updateAchsGameOver()
	{
		// increment
		achievements[eAchNumPlayed]++;
		achievements[eAchLastScore]= playerScore;
		if(achievements[eAchHighScore]<playerScore)
			achievements[eAchHighScore]= playerScore;
		// Running integer average. With 3 games averaging 100, a new score of 201 gives
		// (300+201)/4 = 125. NumPlayed is incremented first, so the divisor is at least 1.
		achievements[eAchAverageScore]= (achievements[eAchAverageScore]*(achievements[eAchNumPlayed]-1)+playerScore)/achievements[eAchNumPlayed];
		// Time totals are kept in whole seconds; gameTime is in ms.
		achievements[eAchTotalTime]+= (gameTime/1000);
		achievements[eAchAverageTime]= achievements[eAchTotalTime]/achievements[eAchNumPlayed];
		if( achievements[eAchMaxBonusItems]<player.playerNumBonusItemsCollected ) achievements[eAchMaxBonusItems]= player.playerNumBonusItemsCollected;
		achievements[eAchTotalEats]+= player.playerTotalEaten;
		if( achievements[eAchMaxStreak]<playerBestStreakScore ) achievements[eAchMaxStreak]= playerBestStreakScore;

		// largest shark size
		int maxmass = GameObj.sharkTable[player.sharkLevel][7];
		if( maxmass>achievements[eAchMaxShark] ) achievements[eAchMaxShark] = maxmass;
	}

	void displayAchs(int whichAchievement)
	{
		// -1 means nothing new. Otherwise the sound plays and options are saved at once.
		if( whichAchievement!=-1 )
		{
			SoundBank.sfxPlay(GameSoundManager.sfxAchievement, false, 100, 0);
			
			// save immediately
			GameApp.saveOptions();
		}
	}

	void checkSharkLevelAch()
	{
		int whichAchievement = -1;

		// shark achs
		if (player.sharkLevel == 9)
		{
			achievements[eAchBiggestSize] = 1;
			whichAchievement = eAchBiggestSize;
			// Top size within 10 minutes counts only on level 0. gameTime is in ms.
			if( TiledLevel.levelNumber==0 && gameTime<(60*10)*1000 )
			{
				whichAchievement = eAchTopSizeIn10;
				achievements[eAchTopSizeIn10] = 1;
			}
		}

		displayAchs(whichAchievement);
	}

	void checkSomethingEatenAchs(boolean eatenPerson)
	{
		int whichAchievement = -1;

		// Humans eaten in this game
		if (getKillCountForType(3) >= 25 && achievements[eAchEat25HumansSG] == 0)
		{
			// Later checks overwrite whichAchievement, so only the last one reached plays the
			// sound. Earlier ones are still recorded.
			achievements[eAchEat25HumansSG] = 1;
			whichAchievement = eAchEat25HumansSG;
		}
		
		// Humans eaten overall
		if (eatenPerson && achievements[eAchEat500Humans] <= 500)
		{
			// Counts up to 501 and then stops. The award fires when the count equals 500.
			achievements[eAchEat500Humans]++;
			if (achievements[eAchEat500Humans] == 500)
			{
				whichAchievement = eAchEat500Humans;
			}
		}

		// Total eats
		if (achievements[eAch10000Eats] <= 10000)
		{
			// The three eat counters rise together and stop at 10001. Thresholds are tested for
			// equality, so each fires exactly once.
			achievements[eAch1000Eats]++;
			achievements[eAch5000Eats]++;
			achievements[eAch10000Eats]++;
		}

		// Check the thresholds.
		if (achievements[eAch1000Eats] == 1000)
		{
			whichAchievement = eAch1000Eats;
		}

		else if (achievements[eAch5000Eats] == 5000)
		{
			whichAchievement = eAch5000Eats;
		}

		else if (achievements[eAch10000Eats] == 10000)
		{
			whichAchievement = eAch10000Eats;
		}

		// Level-specific achievements
		if (TiledLevel.levelNumber == 0)
		{
			// Five subs
			if( achievements[eAchFiveSubsSG]==0 && getKillCountForType(5) >= 5)
			{
				achievements[eAchFiveSubsSG] = 1;
				whichAchievement = eAchFiveSubsSG;
			}

			// 100 birds
			if( achievements[eAchEat100BirdsSG]==0 && player.playerTotalSpecificEaten[10] >= 100)
			{
				achievements[eAchEat100BirdsSG] = 1;
				whichAchievement = eAchEat100BirdsSG;
			}

			// 20 mines
			if( achievements[eAchCleared20MinesSG]==0 && player.playerTotalSpecificEaten[11] >= 20)
			{
				achievements[eAchCleared20MinesSG] = 1;
				whichAchievement = eAchCleared20MinesSG;
			}
		}

		displayAchs(whichAchievement);
	}

	void checkDistanceAchs()
	{
		int whichAchievement = -1;

		// distance achs
		if (achievements[eAchSwam10000SG] == 0 && totalDistSwam > 10000)
		{
			achievements[eAchSwam10000SG] = 1;
			whichAchievement = eAchSwam10000SG;
		}

		// distance achs
		if (achievements[eAchSwam100000SG] == 0 && totalDistSwam > 100000)
		{
			achievements[eAchSwam100000SG] = 1;
			whichAchievement = eAchSwam100000SG;
		}

		if( whichAchievement!=-1 )
		{
			displayAchs( whichAchievement );
		}
	}

	void checkBonusAchs()
	{
		int whichAchievement = -1;

		if (TiledLevel.levelNumber == 0)
		{
		}
		
		displayAchs( whichAchievement );
	}

	// Formats an achievement value for display
	public static String getAchString( int id )
	{
		String str = null;

		switch( id )
		{
			case eAchTotalTime:
			case eAchAverageTime:
				str = formatTimeSeconds( achievements[ id ] );
				break;

				// metres and centimetres
			case eAchMaxShark:
				// Stored in hundredths of a metre: 1234 gives "12.34m".
				int d = achievements[ id ];
				int dm = d%100;
				d = (d-dm)/100;
				str = ""+d+"."+GameApp.formatNumber( dm, 2, '0')+"m";
				break;

			default:
				str = formatNumber( achievements[ id ] );
			break;
		}

		return str;
	}

	public static String getRankingName( int score )
	{
		// Each bound is inclusive. 5 and below gets the first name and 6 to 10 the second. Above
		// 99 is "MEGALODON", and only the first 18 bounds are read.
		String oldname = 
			(score<=rankingScores[0])? "BLIND SHARK" :
			(score<=rankingScores[1])? "DUMB SHARK" :
			(score<=rankingScores[2])? "PYGMY SHARK" : 
			(score<=rankingScores[3])? "DWARF CATSHARK" : 
			(score<=rankingScores[4])? "LITTLE GULPER" :
			(score<=rankingScores[5])? "SILKY SHARK" :
			(score<=rankingScores[6])? "GULPER SHARK" : 
			(score<=rankingScores[7])? "FAT CATSHARK" : 
			(score<=rankingScores[8])? "VELVET BELLY SHARK" :
			(score<=rankingScores[9])? "HAMMERHEAD SHARK" : 
			(score<=rankingScores[10])? "LEMON SHARK" :
			(score<=rankingScores[11])? "BULL SHARK" :
			(score<=rankingScores[12])? "LEOPARD SHARK" : 
			(score<=rankingScores[13])? "TIGER SHARK" :
			(score<=rankingScores[14])? "DRAGON SHARK" :
			(score<=rankingScores[15])? "BASKING SHARK" : 
			(score<=rankingScores[16])? "KEMPTRON SHARK" :
			(score<=rankingScores[17])? "GREAT WHITE" : 
												  "MEGALODON";

		return oldname;
	}

	public static int getCurrentRankingScore()
	{
		return achievements[ eAchHighScore ];
	}

	public static String getCurrentRankingName()
	{
		return getRankingName( getCurrentRankingScore() );
	}

	public static String formatNumber( int n )
	{
		String str = "";

		if( n==0 )
		{
			str = "0";
		}
		else
		while( n>0 )
		{
			// build from the lowest group of three digits upwards
			int r = n%1000;

			// Builds groups of three from the lowest, so 1234567 gives "1,234,567". Inner groups
			// are zero padded: 1002003 gives "1,002,003". Zero gives "0", and a negative value
			// gives an empty string.
			if( n>=1000 )
				str = ","+GameApp.formatNumber( r, 3, '0')+str;
			else
				str = r+str;

			n = (n-r)/1000;
		}

		return str;
	}

	public static String formatTimeSeconds( int secs )
	{
		int h, m, s;
		s = secs%60;
		secs = (secs-s)/60;
		m = secs%60;
		secs = (secs-m)/60;
		h = secs;
		// 3725 s gives "1:02:05". Hours are not padded or wrapped.
		return ""+h+":"+GameApp.formatNumber(m,2,'0')+":"+GameApp.formatNumber(s,2,'0');
	}

	public int getGameObjSaveID( GameObj obj )
	{
		return (obj == null) ? -1 : obj.allocIndex;
	}

	/**
	 * -1 stands for no object, matching getGameObjSaveID(null).
	 */
	public GameObj getGameObjFromSaveID( int id )
	{
		if( id==-1 )
		{
			return null;
		}
		GameObj p = gameObjSlots[ id ];
		if( p.allocIndex!=id )
		{
		}

		return p;
	}

	public void saveState( DataOutputStream outputStream ) throws IOException
	{
        try
        {
			// loadState reads every field back in exactly this order. Any added field must be
			// written and read at the same position.
			outputStream.writeInt( TiledLevel.levelNumber );

			// Level
			outputStream.writeInt( TiledLevel.levelNumber );
			TiledLevel.saveState( outputStream );

			/// States
			outputStream.writeInt( gameTime );
			outputStream.writeInt( playerScore );
			outputStream.writeInt( playerKillChain );
			outputStream.writeInt( fpPlayerKillChainTimer );
			outputStream.writeInt( playerStreakStartScore );
			outputStream.writeInt( playerBestStreakScore );

			// GameLogic
			outputStream.writeInt(gameState);
			outputStream.writeInt(gameSubState);
			outputStream.writeInt(fpGameStateTime);

			/// Camera
			outputStream.writeInt(fpCameraOffsetX);
			outputStream.writeInt(fpCameraOffsetY);
			outputStream.writeInt(fpCameraPosX);
			outputStream.writeInt(fpCameraPosY);
			outputStream.writeInt(fpCameraStartPosBlend);
			outputStream.writeInt(fpLastDesiredSpeed);
			outputStream.writeInt(fpCameraTargetBlend);
			outputStream.writeInt(fpCameraTargetBlendPos[0]);
			outputStream.writeInt(fpCameraTargetBlendPos[1]);
			outputStream.writeInt(fpHighestJump);
			outputStream.writeInt(fpTotalDistSwam);
			outputStream.writeInt(totalDistSwam);

			/// Rects
			GameApp.outputStreamWriteIntArray(outputStream, rectVisible);
			GameApp.outputStreamWriteIntArray(outputStream, rectCullSpawner);
			GameApp.outputStreamWriteIntArray(outputStream, rectActivateSpawner);
			GameApp.outputStreamWriteIntArray(outputStream, rectVisibleActual);

			/// Save the multi-kill structures
			for (int i = 0; i < eNumMultiKillTypes; i++)
			{
				GameApp.outputStreamWriteIntArray(outputStream, multiKillTimes[i]);
			}
			GameApp.outputStreamWriteIntArray(outputStream, multiKillNextIndex);

			// score multiplier
			outputStream.writeInt(scoreMultiplier);

			// NPC counters
			GameApp.outputStreamWriteIntArray(outputStream, npcNumActive);
			GameApp.outputStreamWriteIntArray(outputStream, npcNumKilled);

			// ach kill times
			for (int i = 0; i < eNumAchKillTypes; i++)
			{
				GameApp.outputStreamWriteIntArray(outputStream, achKillTimes[i]);
			}
			GameApp.outputStreamWriteIntArray(outputStream, achKillNextIndex);

			// Save the spawner states
			spawner.saveState( outputStream );

			/// Refresh the list so only active objects are saved
			refreshGameObjList();

			// Save static vars
			GameObj.saveStaticVars( outputStream );

			/// Number of active objects, renumbered in list order
			outputStream.writeInt( numGameObj );
			// Deleted objects were freed by the refresh above, so only live objects are written.
			// allocIndex is renumbered to list position so saved cross-references use list order.
			// On load, slots fill from 0 upwards, so list position and slot index match again.
			for( int index = 0; index < numGameObj; index++ )
				gameObjList[ index ].allocIndex = index;

			// Save full state of all active game objects
			for( int index = 0; index < numGameObj; index++ )
				gameObjList[ index ].saveState( outputStream );

			GameObj.saveStaticPiranhaVars( outputStream );
        }
        // A failed write reaches the caller, so a cut-short save is not taken for a whole one.
        catch (Exception e) { throw e; }
	}

	public void loadState(DataInputStream inputStream) throws IOException
	{
        try
        {
			TiledLevel.levelNumber = inputStream.readInt();

			int levelNumber = inputStream.readInt();

			// Level
			TiledLevel.levelNumber = levelNumber;
			TiledLevel.loadState(inputStream);

			/// States
			gameTime = inputStream.readInt();
			playerScore = inputStream.readInt();
			playerKillChain = inputStream.readInt();
			fpPlayerKillChainTimer = inputStream.readInt();
			playerStreakStartScore = inputStream.readInt();
			playerBestStreakScore = inputStream.readInt();

			// Game state
			gameState = inputStream.readInt();
			gameSubState = inputStream.readInt();
			fpGameStateTime = inputStream.readInt();

			/// Camera
			fpCameraOffsetX = inputStream.readInt();
			fpCameraOffsetY = inputStream.readInt();
			fpCameraPosX = inputStream.readInt();
			fpCameraPosY = inputStream.readInt();
			fpCameraStartPosBlend = inputStream.readInt();
			fpLastDesiredSpeed = inputStream.readInt();
			fpCameraTargetBlend = inputStream.readInt();
			fpCameraTargetBlendPos[0] = inputStream.readInt();
			fpCameraTargetBlendPos[1] = inputStream.readInt();
			fpHighestJump = inputStream.readInt();
			fpTotalDistSwam = inputStream.readInt();
			totalDistSwam = inputStream.readInt();

			// Rects
			GameApp.inputStreamReadIntArray(inputStream, rectVisible);
			GameApp.inputStreamReadIntArray(inputStream, rectCullSpawner);
			GameApp.inputStreamReadIntArray(inputStream, rectActivateSpawner);
			GameApp.inputStreamReadIntArray(inputStream, rectVisibleActual);

			// multikills
			for (int i = 0; i < eNumMultiKillTypes; i++)
			{
				GameApp.inputStreamReadIntArray(inputStream, multiKillTimes[i]);
			}
			GameApp.inputStreamReadIntArray(inputStream, multiKillNextIndex);

			// score multiplier
			scoreMultiplier = inputStream.readInt();

			// NPC counters
			GameApp.inputStreamReadIntArray(inputStream, npcNumActive);
			GameApp.inputStreamReadIntArray(inputStream, npcNumKilled);
		
			// ach kill times
			for( int i=0; i<eNumAchKillTypes; i++ )
				GameApp.inputStreamReadIntArray( inputStream, achKillTimes[i] );
			GameApp.inputStreamReadIntArray( inputStream, achKillNextIndex );

			// Restore the spawner states
			spawner.loadState( inputStream );

			/// Static vars
			GameObj.loadStaticVars( inputStream );

			/// Allocate the remaining objects (the player is already allocated)
			int numGO = inputStream.readInt() - 1;
			// The saved count includes the player, who is already allocated, so one fewer object
			// is allocated here. This expects only the player to be allocated beforehand, as after
			// resetGameObjs.
			for( int index = 0; index < numGO; index++ )
				allocateGameObj();

			for( int index = 0; index < numGameObj; index++ )
			{
				GameObj obj = gameObjList[index];

				// Restore full state of all active game objects
				obj.loadState( inputStream );
			}

			GameObj.loadStaticPiranhaVars( inputStream );

			// Refresh gobj list
			refreshGameObjList();

			GameScreen.fpFullScreenFade = 0;

			// Clears the full-screen fade and recomputes the camera and rect positions from the
			// loaded objects.
			updateCamera();

			// Clear the intro text
			GameApp.gameScreen.setIntroText("", "", 0, false);
        }
        // A short or corrupt save reaches the caller, which then starts the level afresh.
        catch (Exception e) { throw e; }
	}
}
