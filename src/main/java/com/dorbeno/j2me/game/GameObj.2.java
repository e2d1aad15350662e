package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj {
	// Bobbing constants
	static public final int cfpBoatBobbingRangeY = FixedPoint.stringToFP("0.25");
	/**
	 * The rotation range is in the same units as the other bobbing rotation ranges. The boat
	 * swings 2.0 against 0.5 for the stage and 4.0 for buoys and rubber rings.
	 */
	static public final int cfpBoatBobbingRangeRot = FixedPoint.stringToFP("2.0");
	static public final int cfpStageBobbingRangeRot = FixedPoint.stringToFP("0.5");
	static public final int cfpBoatBobbingRate = FixedPoint.stringToFP("100");		// "1" is equivalent to 1 second

	static public final int cfpBuoyBobbingRangeY = FixedPoint.stringToFP("0.5");
	static public final int cfpBuoyBobbingRangeRot = FixedPoint.stringToFP("4.0");
	static public final int cfpBuoyBobbingRate = FixedPoint.stringToFP("100");		// "1" is equivalent to 1 second

	// Boat constants
	static public final int cfpBoatMaxJoltRange = FixedPoint.stringToFP("1.0");
	/**
	 * This is a direction component, so the useful range is -1.0 to 1.0. Values nearer -1.0 accept
	 * fewer directions as a jolt.
	 */
	static public final int cfpBoatJoltMinYDir = FixedPoint.stringToFP("-0.7");			// minimum Y dir for a jolt.
	static public final int cfpBoatBigJoltSpeed = FixedPoint.stringToFP("20");
	static public final int cfpBoatJoltTime = FixedPoint.stringToFP("1.0");				// in seconds

	static public final int cfpFishermanFallSpeedX = FixedPoint.stringToFP("6.0");
	static public final int cfpFishermanTreadWaterOffsetY = FixedPoint.stringToFP("1");
	static public final int cfpBoatPersonTreadWaterOffsetY = FixedPoint.stringToFP("1");

	// Collision constants
	static public final int cfpBoatCollOffsetX = FixedPoint.stringToFP("6");
	static public final int cfpBoatCollOffsetY = FixedPoint.stringToFP("2");
	static public final int cfpBigBoatCollOffsetX = FixedPoint.stringToFP("12");
	/**
	 * The big boat keeps the normal boat's Y offset and only doubles the X offset, from 6 to 12.
	 */
	static public final int cfpBigBoatCollOffsetY = FixedPoint.stringToFP("2");
	static public final int cfpSubCollOffsetX = FixedPoint.stringToFP("4");
	static public final int cfpSubCollOffsetY = FixedPoint.stringToFP("2");

	// mine constants
	static public final int cfpMineBobbingRangeY = FixedPoint.stringToFP("0.5");
	static public final int cfpMineBobbingRate = FixedPoint.stringToFP("100");		// "1" is equivalent to 1 second
	static public final int cfpMineCollOffsetX = FixedPoint.stringToFP("3");
	static public final int cfpMineCollOffsetY = FixedPoint.stringToFP("3");

	// Speed Boat constants
	static public final int cfpSpeedBoatSurfaceOffsetY = FixedPoint.stringToFP("2.0");	// number of metres ABOVE 0.0f
	static public final int cfpSpeedBoatAccell = FixedPoint.stringToFP("32");
	static public final int cfpSpeedBoatSpawnOffsetY = FixedPoint.stringToFP("0.2");		// number of metres ABOVE the boat it's spawned from
	static public final int cfpSpeedBoatMaxSpeedY = FixedPoint.stringToFP("5");
	static public final int cfpSpeedBoatBackOffset = FixedPoint.stringToFP("6");		// distance of the smoke/bubble spawn point from the centre of the speedboat
	static public final int cfpSpeedBoatFXSpawnOffsetX = FixedPoint.stringToFP("2");	// mid point between centre of speed boat and smoke trigger.
	static public final int cfpSpeedBoatFXSpawnOffsetY = FixedPoint.stringToFP("3");	// height of smoke trigger in m from the bottom of the speedboat.

	// Object constants
	static public final int cfpVingRhamesOutboardOffsetX = FixedPoint.stringToFP("-10.0");			// number of metres distance from the launching object's base when the outboard is launched.
	static public final int cfpVingRhamesOutboardOffsetY = FixedPoint.stringToFP("0.0");			// number of metres distance from the launching object's base when the outboard is launched.
	static public final int cfpVingRhamesOutboardHealthTriggerPliers = FixedPoint.stringToFP("60.0");	// health at which the outboard drops.
	/**
	 * The blowtorch threshold of 30 is lower than the pliers threshold of 60, so with the
	 * blowtorch the outboard drops later.
	 */
	static public final int cfpVingRhamesOutboardHealthTriggerBlowtorch = FixedPoint.stringToFP("30.0");	// health at which the outboard drops (blowtorch).

	/**
	 * 32768 raw is 0.5 in the 16.16 format that the >>16 products in this file use, so the offset
	 * is 1.75 - 0.5 = 1.25 metres. The subtraction only means 0.5 while FixedPoint keeps 16
	 * fractional bits.
	 */
	static public final int cfpRubberRingSurfaceOffsetY = FixedPoint.stringToFP("1.75") - 32768;
	static public final int cfpRubberRingBobbingRangeY = FixedPoint.stringToFP("0.2");
	static public final int cfpRubberRingBobbingRate = FixedPoint.stringToFP("100");		// "1" is equivalent to 1 second
	static public final int cfpRubberRingBobbingRangeRot = FixedPoint.stringToFP("4");


	// Bird object constants
	static public final int cfpBirdBobbingRangeY = FixedPoint.stringToFP("0.2");
	static public final int cfpBirdBobbingRate = FixedPoint.stringToFP("100");		// "1" is equivalent to 1 second
	static public final int cfpBirdFlySpeedXMin = FixedPoint.stringToFP("5");
	static public final int cfpBirdFlySpeedXMax = FixedPoint.stringToFP("6");
	static public final int cfpBirdFlySpeedYMin = FixedPoint.stringToFP("4");
	static public final int cfpBirdFlySpeedYMax = FixedPoint.stringToFP("5");
	static public final int cfpBirdBigCollBoxHeight = FixedPoint.stringToFP("2");	// If Y far enough into ocean, use "big" coll box.
	/**
	 * This is higher than the big collision box height of 2.0 above, so a bird can get the big box
	 * without the bigger score.
	 */
	static public final int cfpBirdBigScoreHeight = FixedPoint.stringToFP("3.5");	// If Y far enough into ocean, award more points.

	// police man constants
	static public final int cfpPoliceManGunFireDelay = FixedPoint.stringToFP("1.0");		// delay between shots
	static public final int cfpPoliceWomanFireDelay = FixedPoint.stringToFP("1.0");		// delay between shots
	static public final int cfpPoliceManShotgunFireDelay = FixedPoint.stringToFP("4.0");	// delay between shots
	static public final int cfpBulletLaunchSpeed = FixedPoint.stringToFP("32");
	static public final int cfpBulletSpeedWater = FixedPoint.stringToFP("8");

	static public final int cfpBulletSurfaceBubbleSpawnMargin = FixedPoint.stringToFP("4");	// num metres above surface before they become bubbles.
	static public final int cfpPoliceManGunMaxMissRangeX = FixedPoint.stringToFP("6");		// the max number of metres you can be away from the player and still be a hit.
	static public final int cfpPoliceManShotgunMaxMissRangeX = FixedPoint.stringToFP("2");	// the max number of metres you can be away from the player and still be a hit.
	static public final int cfpPoliceWomanMaxMissRangeX = FixedPoint.stringToFP("3");	// the max number of metres you can be away from the player and still be a hit.

	// axe man constants
	static public final int cfpAxeManStabDelay = FixedPoint.stringToFP("1.2");

	// Floor height constants
	static public final int cfpWeedsFloorOffsetY = FixedPoint.stringToFP("0.6");
	static public final int cfpCoralFloorOffsetY = FixedPoint.stringToFP("1.4");

	static public final int cfpEggTowerFloorOffsetY = FixedPoint.stringToFP("1.4");

	// Toxic barrel constants
	static public final int cfpToxicBarrelSpawnRate = FixedPoint.stringToFP("4");			// Toxic bubbles per second
	/**
	 * Reciprocal of the spawn rate in 16.16 fixed point. 2^32 / (4 * 65536) = 16384 raw, which is
	 * 0.25 seconds between bubbles. A rate of 0 throws ArithmeticException while this class
	 * initialises. A raw rate below 2 gives a quotient that no longer fits in an int.
	 */
	static public final int cfpToxicBarrelSpawnTime = (int)((0xFFFFFFFFL+1)/cfpToxicBarrelSpawnRate);		// How many seconds between bubble spawns

	static public final int cfpToxicCloudBigWidth = FixedPoint.stringToFP("4");
	static public final int cfpToxicCloudBigHeight = FixedPoint.stringToFP("10");
	static public final int cfpToxicCloudSmallWidth = FixedPoint.stringToFP("3");
	static public final int cfpToxicCloudSmallHeight = FixedPoint.stringToFP("6");
	static public final int cfpToxicCloudBigDamageRate = FixedPoint.stringToFP("12.5");
	static public final int cfpToxicCloudSmallDamageRate = FixedPoint.stringToFP("25");

	/**
	 * In 16.16, 10000 is 655,360,000 raw, which is still under the int limit of 2,147,483,647.
	 * Anything above about 32767.99 cannot be held in these constants.
	 */
	static public final int cfpTenThousand = FixedPoint.stringToFP("10000");
	static public final int cfpParticleHazardSoundLimit = FixedPoint.stringToFP("1.5");

	/**
	 * This is a rate in seconds, so damage builds with time spent in the jet rather than being
	 * applied once per hit.
	 */
	static public final int cfpFireJetDamageRate = FixedPoint.stringToFP("10");		// in seconds
	static public final int cfpFallingRockNearnessX = FixedPoint.stringToFP("7.0");	// when a falling rock is "near" you start the landing warning fx.

	static private final int cfpNeedMorePiranhasTextTimeout = FixedPoint.stringToFP("3.0");	// the timeout for the piranha are low txt.
	static private final int cfpAttackVingBehindTextTimeout = FixedPoint.stringToFP("5.0");
	static private final int cfpRotatePiranhasTimeout = FixedPoint.stringToFP("1.5");		// how long for the piranhas to 'turn'
	static private final int cfpPiranhaMaxStuckTimeout = FixedPoint.stringToFP("2.0");		// if the piranhas cannnot turn around because of terrain for this long, they split.
	static private final int cfpPiranhaBossNoBounceTimeout = FixedPoint.stringToFP("2.0");

	static private final int cfpVingMetalOuterRange = FixedPoint.stringToFP("15.0");
	static private final int cfpVingMetalInnerRange = FixedPoint.stringToFP("10.0");
	static private final int cfpVingMetalPiranhaMaxRange = FixedPoint.stringToFP("10.0");

	// piranha formation offset table
	// these try to mimic a sort of swarm-formation around the attack point.
	static private final int [][] cfpPiranhaFormationOffsets = {

		{FixedPoint.stringToFP("0.0"),FixedPoint.stringToFP("0.0")},
		{FixedPoint.stringToFP("-5.528"),FixedPoint.stringToFP("-2.532")},
		{FixedPoint.stringToFP("-4.736"),FixedPoint.stringToFP("-0.530")},
		{FixedPoint.stringToFP("-4.799"),FixedPoint.stringToFP("1.864")},
		{FixedPoint.stringToFP("-5.811"),FixedPoint.stringToFP("0.214")},
		{FixedPoint.stringToFP("-5.631"),FixedPoint.stringToFP("3.420")},
		{FixedPoint.stringToFP("-7.014"),FixedPoint.stringToFP("-2.095")},
		{FixedPoint.stringToFP("-6.920"),FixedPoint.stringToFP("2.140")},
		{FixedPoint.stringToFP("-7.209"),FixedPoint.stringToFP("4.875")},
		{FixedPoint.stringToFP("-7.119"),FixedPoint.stringToFP("-3.653")},
		{FixedPoint.stringToFP("-9.072"),FixedPoint.stringToFP("4.293")},
		{FixedPoint.stringToFP("-9.158"),FixedPoint.stringToFP("-4.391")},
		{FixedPoint.stringToFP("-9.730"),FixedPoint.stringToFP("5.836")},
		{FixedPoint.stringToFP("-11.048"),FixedPoint.stringToFP("0.085")},
		{FixedPoint.stringToFP("-12.299"),FixedPoint.stringToFP("-1.209")},
		{FixedPoint.stringToFP("-12.044"),FixedPoint.stringToFP("1.689")},
		{FixedPoint.stringToFP("-14.478"),FixedPoint.stringToFP("-2.812")},
		{FixedPoint.stringToFP("-14.155"),FixedPoint.stringToFP("2.981")},
		{FixedPoint.stringToFP("-12.384"),FixedPoint.stringToFP("5.335")},
		{FixedPoint.stringToFP("-16.056"),FixedPoint.stringToFP("1.252")},
	};

	static public final int cfpFallingRockNearnessY = FixedPoint.stringToFP("30.0");
	static public final int cfpFallingRockDamageRate = FixedPoint.stringToFP("0.0");	// in seconds

	static public final int[] cNumStartPiranhas = { 0, 5, 6};
	/**
	 * Unlike the constants around it, this is not final, so other code can change the cap at run
	 * time.
	 */
	static public int cMaxPiranhasAvailable = 10;// max number of piranhas available.

	static private final int cfpPiranhaEggDefaultScale = FixedPoint.stringToFP("0.5");

	static private final int cfpPiranhaBaseBiteDamagePerSecond = FixedPoint.stringToFP("5.0");
	static private final int cfpPiranhaPowerToBiteDamageFactor = FixedPoint.stringToFP("0.02");
	static private final int cfpPiranhaBaseDrainPerSecond = FixedPoint.stringToFP("0.5");
	static private final int cfpPiranhaBaseBitePointsPerSecond = FixedPoint.stringToFP("4.0");
	static private final int cfpPiranhaMinScale = FixedPoint.stringToFP("0.70");
	static private final int cfpPiranhaMaxScale = FixedPoint.stringToFP("1.0");
	/**
	 * At 16 fractional bits, 0.0005 is only about 33 raw units, so small edits to this factor move
	 * in coarse steps. 0.02 on the line above is about 1311 raw units.
	 */
	static private final int cfpPiranhaPowerToScaleFactor = FixedPoint.stringToFP("0.0005");
	static private final int cfpPiranhaInitPower = FixedPoint.stringToFP("50.0");
	static private final int cfpPiranhaMaxPower = FixedPoint.stringToFP("200.0");
	/**
	 * Multiplying by 32768 and shifting right by 16 halves the value, so 50.0 becomes 25.0. The
	 * long cast is required because 3276800 * 32768 is about 1.07e11, which overflows an int.
	 */
	static private final int cfpPiranhaHalfInitPower = (int)(((long)cfpPiranhaInitPower 
															* 32768L) >> 16);

	static private final int cfpPiranhaFrenzyUpperLimit = FixedPoint.stringToFP("50.0");
	static private final int cfpPiranhaMaxFrenzyFactor = FixedPoint.stringToFP("2.0");
	static private final int cfpPiranhaCannibaliseThreshold = FixedPoint.stringToFP("10");

	static private final int cfpPiranhaShakeMinMoveSpeed = FixedPoint.stringToFP("2.0");
	static private final int cfpPiranhaShakeMaxMoveSpeed = FixedPoint.stringToFP("4.0");
	static private final int cfpPiranhaShakeMinDist = FixedPoint.stringToFP("1.0");
	static private final int cfpPiranhaShakeMaxDist = FixedPoint.stringToFP("4.0");

	/**
	 * With 16 fractional bits, 0.5 seconds is 32768 raw.
	 */
	static private final int cfpPiranhaMaxSecondsOffScreen = FixedPoint.stringToFP("0.5");	// minimum time before piranha found & returned after muster.
	static private final int cfpPiranhaDistanceSqBeforeLost = 
		((TiledLevel.cfpDisplayWidthMetres+(TiledLevel.cfpDisplayWidthMetres/4))
		*(TiledLevel.cfpDisplayWidthMetres+(TiledLevel.cfpDisplayWidthMetres/4)))
		>> 16;

	static private final int cfpMoveSpeedMultiplier = FixedPoint.stringToFP("1.35");  //for anim speeds

	/**
	 * This sets the stuck-bite timeout, which is separate from the disappearance countdown on the
	 * next line even though both are 5.0.
	 */
	static private final int cfpPiranhaDamageTimeoutValue = FixedPoint.stringToFP("5.0");//how long a piranha has aggressively damaged a sprite (i.e. got stuck in a bite, in a formation)
																						// after this time, the piranha will go lost.
	static private final int cfpEPCountdownToDisappearanceValue	= FixedPoint.stringToFP("5.0");// after 5 seconds of being off screen 
																						// (in the wrong direction from the boss!?)
																						// remove the piranha.
	static private final int cfpPiranhaFormationMinimumSpeed = FixedPoint.stringToFP("12.0");// good pace for the piranhas to catch up with the lead piranha
	/**
	 * This is larger than both the formation catch-up speed of 12.0 and the attack speed of 20.0,
	 * so the targeting phase is the fastest of the three.
	 */
	static private final int cfpPiranhaMaxTargettingSpeed	= FixedPoint.stringToFP("35.0");// target swimming speed of the boss/poke (when available)
	static private final int cfpPiranhaAttackSpeed			= FixedPoint.stringToFP("20.0");// target swimming velocity of the piranhas once the formation is actually attached.
	static public final int cfpPiranhaMaximumInterestDistance = FixedPoint.stringToFP("3.0");
	static public final int cfpPiranhaMaximumInterestDistanceSquared = FixedPoint.stringToFP("8.0");

	/**
	 * This is a squared distance, so 25.0 means a 5 metre radius and can be compared with a
	 * squared distance without a square root.
	 */
	static private final int cfpMaxDistanceToCursorForBitingSquared = FixedPoint.stringToFP("25.0");

	/**
	 * This squared value is a 12 metre radius, wider than the 5 metre start radius above, so
	 * biting does not switch off and on at the same edge.
	 */
	static private final int cfpMaxDistanceToCursorForStopBitingSquared = FixedPoint.stringToFP("144.0");

	static private final int cfpPiranhaMusterTime			= FixedPoint.stringToFP("1.5");// time taken for piranhas to muster after first leaving an egg.
	/**
	 * This is squared, so 9.0 matches the 3 metres in the comment. Keep the two values in step if
	 * one changes.
	 */
	static private final int cfpPiranhaMaxDistanceSqFromMusterPoint = FixedPoint.stringToFP("9.0");// if the piranhas get more than 3 metres from the player at anytime, they should return!

	static private final int cfpBeingEatenProportion1		= FixedPoint.stringToFP("0.65");
	static private final int cfpBeingEatenProportion2		= FixedPoint.stringToFP("0.35");

	static private final int cfpPontoonBiteMinDistX = FixedPoint.stringToFP("4.0");
	static private final int cfpPontoonBiteMinDistY = FixedPoint.stringToFP("2.0");
	static private final int cfpStageBiteMinDistX = FixedPoint.stringToFP("5.0");
	static private final int cfpStageBiteMinDistY = FixedPoint.stringToFP("8.0");

	/**
	 * Rocks only hurt once their speed reaches 8.0, whereas mines need only 1.0 below. Raising the
	 * rock value lets short drops through without damage.
	 */
	static private final int cfpFallingRockMinDamageSpeed = FixedPoint.stringToFP("8.0");	// i.e. have to have been falling for a while before you do damage.
	static private final int cfpFallingMineMinDamageSpeed = FixedPoint.stringToFP("1.0");	// mines do insta-damage


	static private final int cfpInitialPiranhaSpawnFromEggsDelay = FixedPoint.stringToFP("1.0");
	static private final int cfpLevel1ExitYPosition = FixedPoint.stringToFP("36.0");
	static private final int cfpVingPiranhasAttachedTimeout = FixedPoint.stringToFP("3.0");
	static private final int cfpVingOutboardTurnTimeout = FixedPoint.stringToFP("3.5");		// after a s/b had gone the wrong way for this long, it should turn off.
	static private final int cfpVingMetalTurnTimeout = FixedPoint.stringToFP("1.5");		// after a s/b had gone the wrong way for this long, it should turn off.
	static private final int cfpVingRepelVelocity = FixedPoint.stringToFP("15.0");
	static private final int cfpVingOutboardAttackTimeout = FixedPoint.stringToFP("2.0");
	static private final int cfpVingMetalAttackTimeout = FixedPoint.stringToFP("2.0");
	static private final int cfpVingMaxAttackTriggerDistance = FixedPoint.stringToFP("6.5");	// when at this distance and pointed at the target, attack.
	static private final int cfpTiltAngleToDisconnectLeadPiranha = FixedPoint.stringToFP("0.15");	// when the tilt of the Stage Sprite's root is greater than this, disconnect the lead piranha.
	static private final int cfpTiltPreyAccelerationPerSecond = FixedPoint.stringToFP("120.0");// the acceleration due to tilt.
	
	static private final int cfpMaxVelocityWhileBeingEaten = FixedPoint.stringToFP("10.0");
	/**
	 * This is squared, so 100.0 allows 10 metres from the lead piranha.
	 */
	static private final int cfpMaxDistanceSqFromLeadPiranha = FixedPoint.stringToFP("100.0");
	
	static private final int cfpEatStageMessageInterval = FixedPoint.stringToFP("5.0");// text every this duration
	static private final int cfpBossOnBumpAntiDamageTimeout = FixedPoint.stringToFP("0.5");// if a piranha bumps into the boss, the duration of time during which further hits do not damage the piranha.
	private static final int cfpKilledTextTimeout = FixedPoint.stringToFP("1.0");//go text 'killed XX piranhas' 

	static private final int cfpDefaultPiranhaBumpDamage = FixedPoint.stringToFP("20.0");
	// falling rocks etc

	static private final int cfpFallingRockShakingDuration = FixedPoint.stringToFP("0.7");
	/**
	 * The comment's "double this" means a limit of 0.25 gives a total spread of 0.5.
	 */
	static private final int cfpFallingRockShakingLimits = FixedPoint.stringToFP("0.25");	// offsets added double this.
	static private final int cfpFallingRockRotationIncrement = FixedPoint.stringToFP("1.0");

	static private final int cfpPiranhaSwimVelocityAnimScale = FixedPoint.stringToFP("1.0");

	/**
	 * The order runs outward from the centre, alternating sides: 0, 1, -1, 2, -2 and so on. That
	 * gives 20 slots, the same count as the rows in the formation offset table.
	 */
	private static final int[] pontoonAttachTargets = {0,1,-1,2,-2,3,-3,4,-4,5,-5,6,-6,7,-7,8,-8,9,-9,10};
	public static GameLogic game = null;
	private static int nextUID = 1000;

	/**
	 * Position in this array is the lookup key, so inserting or removing a name shifts every name
	 * after it.
	 */
	public static String [] debugAnimStateNames = {
		"none",
		"idle",
		"swim",
		"turn",
		"bite",
		"charge",
		"damage",
		"die",
		"fall",
		"feed",
		"puff",
		"fly",
		"panic",
		"lunge",
		"SimpleAttack",
		"ShootAttack",
		"ThrowAttack",
		"PostDeath",
		"BeingEaten",
		"Intro",
		"PreBeingEaten",
		"BeingEaten1",
		"BeingEaten2",
		"SpeedBoatFall"
	};

	/**
	 * The same positional rule applies here. Add new names at the end so existing indices keep
	 * their text.
	 */
	public static String [] debugAIStateNames = {
		"none",
		"idle",
		"wander",
		"chase",
		"evade",
		"die",
		"FallOutOfBoat",
		"puff",
		"FlyAway",
		"lunge",
		"SimpleAttack",
		"ProjectileFly",
		"BeingEaten",
		"AboutToFall",
		"FallFromCeiling",
		"FireJet",
		"HarmThings",
		"ObjectFall",
		"Intro",
		"PreBeingEaten",
		"BeingEaten1",
		"BeingEaten2"
	};
		
	
	public static int mScaleX = 1;
	public static int mScaleY = 1;


}
