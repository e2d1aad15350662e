package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * Constants and static state shared by every game object. Names starting with cfp or fp hold 16.16
 * fixed point values, where 65536 is 1.0. For example, 163840 is 2.5.
 */
class GameObj {
    /**
     * Bit flags meant to be ORed into one int. Bits up to 0x02000000 are taken, and 0x00040000 is
     * declared further down.
     */
    public static final int eFlagAtSurface = 0x00000001;
    public static final int eFlagHorizontal = 0x00000002;
    public static final int eFlagHasTurnAnim = 0x00000004;
    public static final int eFlagCanGoAboveWater = 0x00000008;
    public static final int eFlagSwimLoopRegular = 0x00000010;
    public static final int eFlagBlendRot = 0x00000020;
    public static final int eFlagBigCollision = 0x00000040;
    public static final int eFlagAtFloor = 0x00000080;
    public static final int eFlagBoatPerson = 0x00000100;
    public static final int eFlagSexMale = 0x00000200;
    public static final int eFlagBiteAboveWater = 0x00000400;
    public static final int eFlagFacesRight = 0x00000800;
    public static final int eFlagNoBiteMomentum = 0x00001000;
    public static final int eFlagIsBoss = 0x00002000;
    public static final int eFlagLoopAnimOnDeath = 0x00004000;
    public static final int eFlagOnlyDieOnZeroHealth = 0x00008000;
    public static final int eFlagShowHealthBar = 0x00010000;
    public static final int eFlagNoTiltInfluence = 0x00020000;
    public static final int eFlagIsNonInteractive = 0x00080000;
    public static final int eFlagSpawnsGarbageOnDeath = 0x00100000;
    public static final int eFlagFallsUnderGravity = 0x00200000;

    public static final int eFlagFloatsToSurface = 0x00400000;
    public static final int eFlagDoesNotMove = 0x00800000;
    public static final int eFlagHasBouyancy = 0x01000000;
    public static final int eFlagStayInWaterOnceThere = 0x02000000;
    /**
     * This flag takes the bit left empty between eFlagNoTiltInfluence and eFlagIsNonInteractive.
     * Flags are combined in one int, so each needs its own bit. Check all 21 values for a clash
     * before adding one.
     */
    public static final int eFlagAlignBaseToTile = 0x00040000;

    /**
     * Field indices. Two names with the same value would read and write the same slot.
     */
    public static final int eDataType = 0;
    public static final int eDataSpeedMin = 1;
    public static final int eDataSpeedMax = 2;
    public static final int eDataEvadeSpeed = 3;

    //specific to the wanderer type
    public static final int eDataWanderRangeX = 4;
    public static final int eDataWanderRangeY = 5;
    public static final int eDataMaxRot = 6;

    public static final int eDataDieType = 7;
    public static final int eDataBloodType = 8;
    public static final int eDataFlags = 9;
    public static final int eDataScaleMin = 10;
    public static final int eDataScaleMax = 11;
    public static final int eDataShakeMin = 12;
    public static final int eDataShakeMax = 13;
    public static final int eDataShakeSpeedScale = 14;
    public static final int eDataPoints = 15;
    public static final int eDataHealthGain = 16;
    public static final int eDataDamage = 17;
    public static final int eDataMultiKillType = 18;
    public static final int eDataSoundEatenMin = 19;
    public static final int eDataSoundEatenMax = 20;
    public static final int eDataSoundDieMin = 21;
    public static final int eDataSoundDieMax = 22;
    public static final int eDataAchKillType = 23;
    public static final int eDataDefaultHealth = 24;
    public static final int eDataMass = 25;

    public static final int eAIStateNone = 0;
    public static final int eAIStateIdle = 1;
    public static final int eAIStateWander = 2;
    public static final int eAIStateChase = 3;
    public static final int eAIStateEvade = 4;
    public static final int eAIStateDie = 5;
    public static final int eAIStateFallOutOfBoat = 6;
    public static final int eAIStatePuff = 7;
    public static final int eAIStateFlyAway = 8;
    public static final int eAIStateLunge = 9;
    public static final int eAIStateSimpleAttack = 10;
    public static final int eAIStateProjectileFly = 11;
    public static final int eAIStateBeingEaten = 12;
    public static final int eAIStateAboutToFall = 13;
    public static final int eAIStateFallFromCeiling = 14;
    public static final int eAIStateFireJet = 15;
    public static final int eAIStateHarmThings = 16;
    public static final int eAIStateObjectFall = 17;
    public static final int eAIStateIntro = 18;
    public static final int eAIStatePreBeingEaten = 19;
    public static final int eAIStateBeingEaten1 = 20;
    public static final int eAIStateBeingEaten2 = 21;

    public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
    /**
     * 131072 is 2.0 in 16.16, so this height sits 2.0 above cfpWaterHeight.
     */
    public static final int cfpSafeWaterHeight = cfpWaterHeight + 131072;
    public static final int cfpHealthWarningLevelLow = FixedPoint.stringToFP("40");
    public static final int cfpHealthWarningLevelCritical = FixedPoint.stringToFP("20");

    public static final int cfpPiranhaPoisonTime = FixedPoint.stringToFP("4.0");
    public static final int cfpPiranhaDamageTintTime = FixedPoint.stringToFP("1");

    public static final int cfpSharkMouthOffsetX = FixedPoint.stringToFP("3");
    public static final int cfpSharkMouthOffsetY = FixedPoint.stringToFP("1");
    public static final int cfpSharkBiteRange = FixedPoint.stringToFP("3");
    public static final int cfpSharkBitePredictTime = FixedPoint.stringToFP("0.3");
    public static final int cfpBiteRateScale = FixedPoint.stringToFP("2.0");

    public static final int cfpDefaultMinChaseDist = FixedPoint.stringToFP("8");
    /**
     * This is the squared chase distance, so it can be compared with dx*dx+dy*dy without a square
     * root. The long cast is needed because 8.0 is 524288, and 524288 * 524288 = 2^38 overflows an
     * int. Shifting right by 16 turns it back into 16.16, giving 64.0 (4194304).
     */
    public static final int cfpDefaultMinChaseDist2 = (int)((long)cfpDefaultMinChaseDist * cfpDefaultMinChaseDist >> 16);

    public static final int cfpDefaultSeeSharkRangeX = FixedPoint.stringToFP("12.5");
    public static final int cfpDefaultSeeSharkRangeY = FixedPoint.stringToFP("8.0");
    public static final int cfpDefaultEvadeSharkRange = FixedPoint.stringToFP("25");

    public static final int cfpSwarmSeeSharkRangeX = FixedPoint.stringToFP("10");
    public static final int cfpSwarmSeeSharkRangeY = FixedPoint.stringToFP("10");
    public static final int cfpSwarmEvadeSharkRange = FixedPoint.stringToFP("12");

    public static final int cfpBlowfishSeeSharkRangeX = FixedPoint.stringToFP("10");
    public static final int cfpBlowfishSeeSharkRangeY = FixedPoint.stringToFP("4");

    public static final int cfpDiverSeeSharkRangeX = FixedPoint.stringToFP("6");
    public static final int cfpDiverSeeSharkRangeY = FixedPoint.stringToFP("6");

    public static final int cfpBirdSeeSharkRangeX = FixedPoint.stringToFP("15");
    public static final int cfpBirdSeeSharkRangeY = FixedPoint.stringToFP("3");

    public static final int cfpSubSeeSharkRangeX = FixedPoint.stringToFP("15");
    public static final int cfpSubSeeSharkRangeY = FixedPoint.stringToFP("3");

    /**
     * Each object uses one of these death styles.
     */
    public static final int eDieVanish = 0;
    public static final int eDieStationary = 1;
    public static final int eDieDrown = 2;
    public static final int eDieInMouth = 3;
    public static final int eDieSub = 4;
    public static final int eDieHard = 5;
    public static final int eDieFade = 6;

    public static final int cfpMouthDeathLimitX = FixedPoint.stringToFP("1");
    public static final int cfpMouthDeathLimitY = FixedPoint.stringToFP("0");
    public static final int cfpMouthDeathSuckInRate = FixedPoint.stringToFP("8");
    public static final int cfpSwallowStartTime = FixedPoint.stringToFP("0.25");
    public static final int cfpSwallowRate = FixedPoint.stringToFP("6");
    public static final int cfpSwallowMaxRange = FixedPoint.stringToFP("4");

    public static final int cfpDefaultDeathTime = FixedPoint.stringToFP("1");

    public static final int cfpGibSinkSpeed = FixedPoint.stringToFP("4");

    public static final int cfpDefaultPostDeathTime = FixedPoint.stringToFP("0.5");
    public static final int cfpDefaultPostDeathTimeWithGore = FixedPoint.stringToFP("2.0");

    public static final int cfpSubPostDeathTime = FixedPoint.stringToFP("5");
    public static final int cfpVingOutboardPostDeathTime = FixedPoint.stringToFP("4");
    public static final int cfpVingOutboardPostDeathFadeTime = FixedPoint.stringToFP("2");

    public static final int cfpSharkDrownSpeed = FixedPoint.stringToFP("2");

    public static final int cfpDeathFadeTime = FixedPoint.stringToFP("0.1");
    public static final int cfpPostDeathFadeTime = FixedPoint.stringToFP("0.5");
    // Fixed-point reciprocal of the fade times (1.0 * 1.0 / time)
    public static final int cfpDeathFadeRate = (int)(4294967296L / cfpDeathFadeTime);
    public static final int cfpPostDeathFadeRate = (int)(4294967296L / cfpPostDeathFadeTime);

    public static final int eAnimStateNone = 0;
    public static final int eAnimStateIdle = 1;
    public static final int eAnimStateSwim = 2;
    public static final int eAnimStateTurn = 3;
    public static final int eAnimStateBite = 4;
    public static final int eAnimStateCharge = 5;
    public static final int eAnimStateDamage = 6;
    public static final int eAnimStateDie = 7;
    public static final int eAnimStateFall = 8;
    public static final int eAnimStateFeed = 9;
    public static final int eAnimStatePuff = 10;
    public static final int eAnimStateFly = 11;
    /**
     * These values are not declared in numeric order. The used set is 0 to 24, so search it before
     * picking a new number.
     */
    public static final int eAnimStateBeingEaten = 18;
    public static final int eAnimStatePostDeath = 17;
    public static final int eAnimStatePanic = 12;
    public static final int eAnimStateLunge = 13;
    public static final int eAnimStateIntro = 19;

    public static final int eAnimStateBeingEaten1 = 21;
    public static final int eAnimStateBeingEaten2 = 22;

    public static final int eAnimStatePreBeingEaten = 20;

    public static final int eAnimStateSimpleAttack = 14;

    public static final int eAnimStateThrowAttack = 16;
    public static final int eAnimStateShootAttack = 15;

    public static final int eAnimStateSpeedBoatFall = 23;
    public static final int eAnimStateWalk = 24;

    /**
     * Object type values. 0 is kept for an invalid or unset type.
     */
    public static final int eTypeInvalid = 0;
    public static final int eTypePlayer = 1;
    public static final int eTypeFish = 2;
    public static final int eTypePerson = 3;
    public static final int eTypeBoat = 4;
    public static final int eTypeSub = 5;
    public static final int eTypeBird = 6;
    public static final int eTypeMine = 7;
    public static final int eTypeProjectile = 8;
    public static final int eTypeBonus = 9;
    public static final int eTypeBuoy = 10;
    public static final int eTypeEdiblePiranha = 11;
    public static final int eTypePiranha = 12;
    public static final int eTypePiranhaEgg = 13;
    public static final int eTypeBarrel = 14;
    public static final int eTypeParticleHazard = 15;
    public static final int eTypeFallingHazard = 16;
    public static final int eTypeBackground = 17;
    public static final int eTypeJellyfish = 18;
    public static final int eTypeSpeedBoat = 19;
    public static final int eTypeAvatar = 20;
    public static final int eTypeDebris = 21;

    /**
     * Compound role: a standalone object, a parent, or a child of a parent.
     */
    public static final int eCompoundNone = 0;
    public static final int eCompoundParent = 1;
    public static final int eCompoundChild = 2;

    /**
     * -1 is used for "no splash" so that 0 stays a valid splash index.
     */
    public static final int eSplashNone = -1;
    public static final int eSplashExitWater = 0;
    public static final int eSplashExitWaterSmall = 1;
    public static final int eSplashEnterWater = 2;
    public static final int eSplashEnterWaterSmall = 3;
    public static final int eSplashSwimmerGrabbed = 4;
    public static final int eSplashSwimmerSwim = 5;
    public static final int eSplashSharkWake = 6;
    public static final int eSplashSpeedBoatEnterWater = 7;
    public static final int eSplashSpeedBoatWake = 8;
    public static final int eSplashJoltBigBoat = 9;
    public static final int eSplashProjectileEnterWater = 10;

    public static final int eBloodNone = 0;
    public static final int eBloodSmall = 1;
    public static final int eBloodMedium = 2;
    public static final int eBloodLarge = 3;
    public static final int eBloodXLarge = 4;
    public static final int eBloodJellyfish = 5;
    /**
     * This is a count, not a blood type. It shares the value 3 with eBloodLarge, so it must not be
     * mixed into a switch over blood types.
     */
    public static final int eBloodNumAttributes = 3; // The number of blood attributes
    public static final int eBloodPlatform = 6;
    public static final int eBloodPontoon = 7;
    public static final int eBloodSuperGore = 8;

    public static final int eBloodFXSplat = 0;
    public static final int eBloodFXGib = 1;

    public static final int eBloodRandomSpawnPerc = 2;

    /**
     * Shark attribute indices.
     */
    public static final int eSharkSize = 1;
    public static final int eSharkMaxDepth = 3;
    public static final int eSharkBitePower = 2;
    public static final int eSharkHitPoints = 4;
    public static final int eSharkSpeed = 5;
    public static final int eSharkHealthDrainRate = 6;
    public static final int eSharkSizeCM = 7;
    public static final int eSharkPoints = 0;
    /**
     * Must stay one more than the highest shark attribute index. The indices 0 to 7 above are all
     * in use, though not declared in order.
     */
    public static final int eSharkNumAttributes = 8;

    private static final int cPiranhaAddedPoints = 10000;
    private static final int cfpPiranhaEggExpansionRate = 524288;
    private static final int cfpPiranhaHopSpeedX = 655360;
    private static final int cfpPiranhaHopSpeedY = 655360;
    private static final int cfpPiranhaKillReliefTime = 163840; // ~2.5 seconds
    /**
     * 16384 is 0.25 in 16.16.
     */
    public static final int cfpPiranhaUnifiedJumpTimeLimit = 16384;

    /**
     * Static, so at most one GameObj is held here at a time. It starts null.
     */
    public static GameObj myEdiblePiranha = null;
    /**
     * These timers are static, so one value is shared by every GameObj instead of each object
     * having its own.
     */
    private static int fpAttackVingBehindTextTimer = 0;
    private static int fpRotatePiranhasTimer = 0;
    private static int fpVingPiranhasAttachedTimer = 0;
    private static int fpVingAttackTimer;
    private static int fpVingTurnTimer;

    // Predatory Fish (Piranhas)
    public static int numPiranhas = 0;
    private static int fpPiranhaMaxStuckTimer = 0;
    private static final int cfpMinHealthGainToEngage = 1310720; // ~20 points

    private static final int cNumPiranhasRequiredToSinkStage = 5;
    private static final int cNumPiranhasRequiredToSinkPontoon = 5;

    public static int numActivePiranhas = 0;
    private static int fpNeedMorePiranhasTextTimer = 0;
    private static int fpEatStageMessageTimer = 0;
    /**
     * Upper limit on piranhas.
     */
    public static final int cMaxPiranhas = 20;

    public static boolean playerBeached;
    public static final int cMaxTempCollIgnoreFrames = 3;
    public static final int cNumSharkLevels = 10;
    public static final int cfpTorpedoLaunchSpeed = 1048576;
    /**
     * 7864320 is 120.0. The velocity limit on the next line is 655360, which is 10.0.
     */
    private static final int cfpBouyancyRiseRate = 7864320;
    private static final int fpMaxBouyancyRiseVelocity = 655360;

    public static final boolean usePlayerPosAsRockTrigger = false;
    public static final int cNumRockTypes = 4;

    public static final int cfpFallingRockAcceleration = 2293760;
    public static final int cfpFallingMineAcceleration = 2293760;
    public static final int cfpFallingMineMaxVelocity = 262144;
    public static final int cfpFallingFlareAcceleration = 2293760;
    public static final int cfpFallingFlareMaxVelocity = 196608;

    public static final int cfpFlareLength = 196608;
    public static final int cfpFlareWidth = 65536;

    private static final int cVingRhamesOutboardDeathloopMax = 6;
    public static int fpPlayerNoSplashTimer;
    /**
     * 10922 is about 0.1667 in 16.16, or roughly one sixth.
     */
    public static final int cfpPlayerSplashTimeLimit = 10922;
    public static final int cfpPlayerBigSplashSpeed = 655360;
    public static final int cfpSwimmerSplashOffsetX = 131072;
    public static final int cSwimmerRandomSplashPerc = 25;

    public static final int cfpSharkShakeSpeedSmall = 65536;
    public static final int cfpSharkShakeSpeedLarge = 131072;

    public static final int cPenguinNumFlapCycles = 2;
    public static final int cPenguinNumGlideCycles = 5;

    /**
     * Wake offsets span -1.0 to 0.5 in 16.16.
     */
    public static final int cfpSharkWakePosYMin = -65536;
    public static final int cfpSharkWakePosYMax = 32768;
    public static final int cfpSharkWakeSpeedXMin = 655360;

    public static final int cfpSpeedBoatWakePosYMin = -65536;
    public static final int cfpSpeedBoatWakePosYMax = 32768;

    public static final int cfpBeachCorrectionOffsetY = 131072;
    public static final int cfpBeachCorrectionSpeed = 1638400;

    public static final int cfpPersonCloseToSurfaceRange = 131072;
    public static final int cfpLungeSpeed = 2097152;
    public static final int cfpLungeEndSpeed = 262144;

    // Each pulse is { duration, count, color }
    public static final int[][] colorPulses = {
        {FixedPoint.stringToFP("0.5"), 6, 0xFFFFFFFF},
        {FixedPoint.stringToFP("1.0"), 3, 0xFFFF0000},
        {FixedPoint.stringToFP("0.5"), 1000, 0xFFFFFF00},
        {FixedPoint.stringToFP("2.0"), 1, 0xFFFFFFFF},
        {FixedPoint.stringToFP("0.5"), 4, 0xFFFFFF80},
        {FixedPoint.stringToFP("1.0"), 10, 0x80C0C080}
    };

    /**
     * Row indices into colorPulses.
     */
    public static final int eColorPulseIDHatched = 0;
    public static final int eColorPulseIDDamaged = 1;
    public static final int eColorPulseIDCannibalise = 2;
    public static final int eColorPulseIDSelected = 3;
    public static final int eColorPulseIDFlicked = 4;
    public static final int eColorPulseIDLead = 5;

    /**
     * Column indices into each colorPulses row.
     */
    public static final int eColorPulseDuration = 0;
    public static final int eColorPulseCount = 1;
    public static final int eColorPulseColor = 2;

    private static int fpKilledTextTimer = 0;
    public static int fpBystanderScreamLimitTimer = 0;
    public static int fpSharkAlarmTimer;
    public static final int cfpBonusInedibleTimeout = 65536;
    public static final int eBonusBeerBottle = 0;
    public static final int eBonusBeerCase = 1;
    public static final int eBonusBaseballCap = 2;
    public static final int eBonusTrainer = 3;
    public static final int eBonusSunglasses = 4;
    public static final int eBonusBeerBong = 5;
    public static final int eBonusBeerCan = 6;
    public static final int eBonusPizzaBox = 7;
    public static final int eBonusStrawHat = 8;
    public static final int eBonusPants = 9;
    public static final int eBonusHeadphone = 10;
    public static final int eBonusKeg = 11;
    public static final int eBonusInflatableToy = 12;
    public static final int eBonusFootball = 13;
    public static final int eBonusCookedChicken = 14;
    public static final int eBonusPliers = 15;
    public static final int eBonusBlowtorch = 16;
    public static final int eNumBonusItems = 17;
    public static final int cPointsForFlyingBird = 60;

    /**
     * Boss health bar IDs start at 4, not 0.
     */
    public static final int eBossHealthBarFallon = 4;
    public static final int eBossHealthBarBigDave = 5;
    public static final int eBossHealthBarJosh = 6;
    public static final int eBossHealthBarKyle = 7;
    public static final int eBossHealthBarChet = 8;
    public static final int eBossHealthBarHoff = 9;

    /**
     * 851968 is 13.0 and 65536 is 1.0.
     */
    public static final int cfpFireJetLength = 851968;
    public static final int cfpFireJetWidth = 65536;
    public static int fpDorsalFinAboveSurfaceTime = 0;

    public static final int cfpFireJetActiveTime = 65536;
    public static final int cfpFireJetInactiveTime = 131072;

    public static final int cfpSubInitFireDelay = 131072;
    public static final int cfpSubFireDelay = 131072;
    public static final int cfpSubChaseToggleTime = 196608;
    public static final int cfpBigDaveFireDelay = 196608;
    public static final int cfpHunterFireDelay = 131072;
    public static final int cfpJoshFireDelay = 196608;
    public static final int cfpKyleFireDelay = 262144;
    public static final int cfpKyleMaxMissRangeX = 327680;
    public static final int cfpGunTypeMaxShootDistance = 1310720;

    public static final int cfpSubDebrisFallSpeedX = 65536;
    public static final int cfpSubDebrisFallSpeedY1 = 131072;
    public static final int cfpSubDebrisFallSpeedY2 = 196608;
    public static final int cfpSubDebrisSeparationOffsetX = 458752;

    public static final int cfpDynamiteGravity = 1310720;
    public static final int cfpTridentGravity = 1638400;
    public static final int cfpDynamiteFallSpeedWater = 262144;
    public static final int cfpTridentFallSpeedWater = 524288;
    /**
     * 8388608 is 128.0 in water and 33554432 is 512.0 in air. A zero speed means the projectile
     * does not spin.
     */
    public static final int cfpDynamiteRotSpeedWater = 8388608;
    public static final int cfpTridentRotSpeedWater = 0;
    public static final int cfpTridentRotSpeedAir = 0;
    public static final int cfpDynamiteRotSpeedAir = 33554432;

    public static final int cfpCollReactBlendTime = 65536;
    public static final int cfpCollReactBlendRate = 65536;
    private static final int cfpCorpseBlendTime = 65536;
    public static final int cfpVingMetalFireDelay = 32768;
    public static final int cfpVingRhamesMetalMaxMissRangeX = 327680;

    public static final int cfpTridentLaunchSpeedXMin = 458752;
    public static final int cfpTridentLaunchSpeedXMax = 524288;
    public static final int cfpTridentLaunchSpeedYMin = 458752;
    public static final int cfpTridentLaunchSpeedYMax = 524288;

    public static final int cfpDynamiteLaunchSpeedXMin = 458752;
    public static final int cfpDynamiteLaunchSpeedXMax = 524288;
    public static final int cfpDynamiteLaunchSpeedYMin = 458752;
    public static final int cfpDynamiteLaunchSpeedYMax = 524288;

    public static final int cfpTridentLaunchOffsetX = 65536;
    public static final int cfpTridentLaunchOffsetY = 131072;
    public static final int cfpDynamiteLaunchOffsetX = 65536;
    public static final int cfpDynamiteLaunchOffsetY = 131072;

    /**
     * The top byte is zero here, unlike the 0xFF alpha used in colorPulses.
     */
    public static final int cFireJetBlendColor = 0x00400000;
    public static final int cToxicBlendColor = 0x00ff3030;

    /**
     * 32768 is 0.5 in 16.16.
     */
    private static final int cfpEatPointsDisplayInterval = 32768;

}
