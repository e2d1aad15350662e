package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Constants and static state shared by every game object. Names starting with cfp or fp hold 16.16
 * fixed point values, where 65536 is 1.0. For example, 163840 is 2.5.
 *
 * Represents an object within the game level. Each GameObj has a type and modifiable fields for
 * position, animation and various effects. Its behaviour is driven by objType, animSet and aiState.
 * It also handles splash effects, ambient and heartbeat loop sounds, and the captions shown for
 * kills and bonuses.
 *
 * One game object's state, plus static state shared by all objects. Per-object fields round-trip
 * through saveState and loadState. Static values go through saveStaticVars and
 * saveStaticPiranhaVars, each with its own loader.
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

  //CONSTANTS
	/**
	 * Water height Y value, given in fixed-point map units. Y grows downward (the top normal is
	 * (0, -1)), so a y below this value is above the water.
	 */
    public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	/**
	 * 131072 is 2.0 in the 16.16 format used throughout, so this sits 2.0 map units below the
	 * water height, at 4.0.
	 */
    public static final int cfpSafeWaterHeight = cfpWaterHeight + 131072;
	/**
	 * Compared against fpHealth, with the critical level checked first, so health under 20 never
	 * gets the low-health loop.
	 */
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
  // AI constants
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
     * Per anim set data, one row per AnimData.eAnimSet* (101 rows), indexed by the eData* columns:
     * type, speed min/max, evade speed, wander range x/y, max rotation, die type, blood type, flags,
     * scale min/max, shake min/max/speed scale, points (times 10 per kill), health gained by eating it,
     * damage it does to a piranha, multi-kill type, eaten sound min/max (-1 none), die sound min/max,
     * achievement kill type, default health and mass. Speeds, ranges, scales and health are 16.16;
     * rotation is in the 1 << 24 full turn. Sprites face left unless eFlagFacesRight is set.
     */
    public static int[][] typeData = {
        { eTypePlayer, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 2 }, // 0 Shark: the player cursor; it follows the lead piranha out of the water
        { eTypePerson, 0x10000, 0x18000, 0x30000, 0x80000, 0, 0, eDieDrown, eBloodLarge, eFlagAtSurface|eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagSexMale|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 1 SwimmerMale
        { eTypeFish, 0x40000, 0x60000, 0xA0000, 0xA0000, 0x30000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot, 0xE000, 0x14000, 0, 0, 0, 25, 12, 0, -1, 6, 8, -1, -1, 1, 0xF0000, 4 }, // 2 Tuna
        { eTypeFish, 0x40000, 0x50000, 0xC0000, 0xA0000, 0x20000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot, 0xE000, 0x12000, 0, 0, 0, 30, 14, 0, 0, 6, 8, -1, -1, -1, 0xF0000, 4 }, // 3 Barracuda
        { eTypeFish, 0x30000, 0x40000, 0x80000, 0x60000, 0x20000, 0x200000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x10000, 0, 0, 0, 5, 2, 0, -1, 78, 85, -1, -1, -1, 0x50000, 1 }, // 4 Sardine: swallowed whole
        { eTypeFish, 0x80000, 0xA0000, 0xE0000, 0xE0000, 0x20000, 0x80000, eDieInMouth, eBloodLarge, eFlagHorizontal|eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot|eFlagBigCollision|eFlagShowHealthBar, 0x10000, 0x14000, 0, 0, 0, 50, 18, 20, -1, 6, 8, -1, -1, 0, 0x140000, 6 }, // 5 Sailfish: its bill stabs piranhas
        { eTypeJellyfish, 0x8000, 0x10000, 0x10000, 0x30000, 0x30000, 0, eDieFade, eBloodJellyfish, 0, 0xC000, 0x14000, 0, 0, 0, 10, 3, 0, -1, 70, 72, -1, -1, -1, 0x50000, 1 }, // 6 Jellyfish: poisons the piranhas that bite it
        { eTypeFish, 0x18000, 0x20000, 0x50000, 0x50000, 0x20000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular, 0xE000, 0x12000, 0, 0, 0, 20, 8, 0, 1, 6, 8, -1, -1, -1, 0xA0000, 3 }, // 7 Blowfish
        { eTypeFish, 0x20000, 0x30000, 0x70000, 0x50000, 0x20000, 0x100000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x12000, 0, 0, 0, 10, 4, 0, 5, 78, 85, -1, -1, -1, 0x50000, 1 }, // 8 TropicalCave
        { eTypeFish, 0x18000, 0x28000, 0x60000, 0x60000, 0x20000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular, 0xE000, 0x14000, 0, 0, 0, 40, 12, 10, 2, 6, 8, -1, -1, -1, 0xF0000, 4 }, // 9 Anglerfish: lunges and nips
        { eTypeBird, 0, 0, 0, 0, 0, 0, eDieStationary, eBloodMedium, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagNoTiltInfluence|eFlagSpawnsGarbageOnDeath, 0x10000, 0x10000, 0, 0, 0, 3, 10, 0, 4, 25, 27, -1, -1, -1, 0xA0000, 2 }, // 10 Bird: bitten above the water, drops a cooked chicken
        { eTypeMine, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 10 }, // 11 Mine: stays put; its contact kills (checkAndInflictMineDamage)
        { eTypePerson, 0x10000, 0x18000, 0x30000, 0x80000, 0, 0, eDieDrown, eBloodLarge, eFlagAtSurface|eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 12 SwimmerFemale
        { eTypePerson, 0x20000, 0x30000, 0x50000, 0x80000, 0x30000, 0x80000, eDieDrown, eBloodLarge, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot|eFlagSexMale|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 60, 25, 25, -1, -1, -1, -1, -1, -1, 0x1E0000, 10 }, // 13 KnifeScuba: stabs piranhas
        { eTypeFish, 0x40000, 0x60000, 0xA0000, 0xA0000, 0x30000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot, 0xE000, 0x12000, 0, 0, 0, 30, 15, 0, -1, 27, -1, -1, -1, -1, 0xF0000, 4 }, // 14 Penguin
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 15 FishingBoat
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagBiteAboveWater|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 16 Fisherman
        { eTypeFish, 0x10000, 0x18000, 0x30000, 0x40000, 0x10000, 0x80000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagAtFloor, 0xE000, 0x14000, 0, 0, 0, 30, 10, 0, 3, 0, -1, -1, -1, -1, 0xF0000, 5 }, // 17 Blobfish
        { eTypeSub, 0x20000, 0x30000, 0x40000, 0xC0000, 0x30000, 0x40000, eDieSub, eBloodNone, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot|eFlagBigCollision, 0x10000, 0x10000, 0, 0, 0, 100, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 18 Sub: not edible; a mine or rock splits it (eDieSub)
        { eTypeProjectile, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }, // 19 Dynamite
        { eTypeProjectile, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }, // 20 Torpedo
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagBiteAboveWater|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 60, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 21 Hunter
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 22 HuntingBoat
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagDoesNotMove|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 23 Bonus: hovering bonus item, collected when bitten
        { eTypeBuoy, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagAtSurface|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 50 }, // 24 Buoy
        { eTypeEdiblePiranha, 0x50000, 0x70000, 0xA0000, 0x80000, 0x30000, 0x200000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot, 0xA000, 0xE000, 0, 0, 0, 20, 20, 0, -1, 66, -1, -1, -1, -1, 0x1E0000, 2 }, // 25 EdiblePiranha: cannibalised by the shoal
        { eTypePiranha, 0x80000, 0x80000, 0x80000, 0, 0, 0x400000, eDieDrown, eBloodMedium, eFlagSwimLoopRegular|eFlagBlendRot, 0xB333, 0xB333, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x320000, 2 }, // 26 Piranhas: the player's shoal; health is piranha power (starts at 50.0)
        { eTypePiranhaEgg, 0, 0, 0, 0, 0, 0, eDieStationary, eBloodNone, eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x8000, 0x8000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0xA0000, 10 }, // 27 PiranhaEgg: its death hatches a piranha (addHiddenPiranhaAtPos)
        { eTypeBarrel, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagAtFloor|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 20 }, // 28 ToxicBarrel
        { eTypeParticleHazard, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 1 }, // 29 FireJet
        { eTypeFallingHazard, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagBigCollision|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 50 }, // 30 FallingRock
        { eTypeBackground, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagAtFloor|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 31 Weeds
        { eTypeBackground, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagAtFloor|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 32 Coral
        { eTypeBackground, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagAtFloor|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 33 EggTower
        { eTypeFish, 0x30000, 0x40000, 0x80000, 0x60000, 0x20000, 0x200000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x10000, 0, 0, 0, 5, 2, 0, -1, 78, 85, -1, -1, -1, 0x50000, 1 }, // 34 Anchovy: swallowed whole
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 35 PornoBoat
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 36 PornoMan
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 37 FemaleDancer1
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 38 FemaleDancer2
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 39 FemaleDancer3
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 40 FemaleDancer4
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 41 FemaleDancer5
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 42 FemaleDancer6
        { eTypeBackground, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 1 }, // 43 Arrow: direction hint
        { eTypeParticleHazard, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 1 }, // 44 Flare: burns what it falls on
        { eTypeFish, 0x20000, 0x30000, 0x70000, 0x50000, 0x20000, 0x100000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x12000, 0, 0, 0, 10, 4, 0, 5, 78, 85, -1, -1, -1, 0x50000, 1 }, // 45 TropicalLake
        { eTypeFish, 0x20000, 0x30000, 0x70000, 0x50000, 0x20000, 0x100000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x12000, 0, 0, 0, 10, 4, 0, 5, 78, 85, -1, -1, -1, 0x50000, 1 }, // 46 TropicalCaveGroup
        { eTypeFish, 0x20000, 0x30000, 0x70000, 0x50000, 0x20000, 0x100000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x12000, 0, 0, 0, 10, 4, 0, 5, 78, 85, -1, -1, -1, 0x50000, 1 }, // 47 TropicalLakeGroup
        { eTypeFish, 0x40000, 0x50000, 0xC0000, 0xA0000, 0x20000, 0x100000, eDieInMouth, eBloodMedium, eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagBlendRot, 0xE000, 0x12000, 0, 0, 0, 30, 14, 0, 0, 6, 8, -1, -1, -1, 0xF0000, 4 }, // 48 BarracudaLake
        { eTypeFish, 0x30000, 0x40000, 0x80000, 0x60000, 0x20000, 0x200000, eDieVanish, eBloodSmall, eFlagSwimLoopRegular|eFlagBlendRot, 0xC000, 0x10000, 0, 0, 0, 5, 2, 0, -1, 78, 85, -1, -1, -1, 0x50000, 1 }, // 49 AnchovyLake
        { eTypeSpeedBoat, 0x50000, 0x70000, 0x70000, 0x140000, 0, 0, eDieDrown, eBloodNone, eFlagAtSurface|eFlagHasTurnAnim|eFlagSwimLoopRegular|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 50 }, // 50 CivilianBoat1: speed boat cruising the surface; a bite from behind knocks its rower out
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 51 CivilianBoat2
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 52 CivilianBoat3
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 53 MaleDancer1
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 54 MaleDancer2
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 55 MaleDancer3
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 56 MaleDancer4
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 57 MaleDancer5
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 58 MaleDancer6
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 75, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 59 PornstarA
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 75, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 60 PornstarB
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 61 PoliceBoat
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 75, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 62 PoliceManGun
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar|eFlagSexMale, 0x10000, 0x10000, 0, 0, 0, 75, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 63 PoliceManShotgun
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 75, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 64 PoliceWoman
        { eTypePerson, 0x10000, 0x18000, 0x20000, 0x60000, 0, 0, eDieDrown, eBloodLarge, eFlagAtSurface|eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagSexMale|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 65 RubberRing: a man bobbing in a ring
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodPontoon, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar|eFlagNoTiltInfluence|eFlagDoesNotMove, 0x10000, 0x10000, 0, 0, 0, 200, 60, 0, -1, 18, 20, -1, -1, -1, 0xC80000, 100 }, // 66 Pontoon: eaten by five piranhas or more
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieDrown, eBloodPlatform, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar|eFlagNoTiltInfluence|eFlagDoesNotMove, 0x10000, 0x10000, 0, 0, 0, 300, 80, 0, -1, 18, 20, -1, -1, -1, 0x12C0000, 100 }, // 67 Stage: eaten by five piranhas or more
        { eTypePerson, 0x10000, 0x18000, 0x38000, 0x80000, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagSwimLoopRegular|eFlagSexMale|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 68 BystanderMale: walks the beach
        { eTypePerson, 0x10000, 0x18000, 0x38000, 0x80000, 0, 0, eDieDrown, eBloodLarge, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagSwimLoopRegular|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 50, 30, 0, -1, -1, -1, -1, -1, -1, 0x280000, 10 }, // 69 BystanderFemale: walks the beach
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodXLarge, eFlagHasTurnAnim|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 500, 50, 50, -1, 59, 61, -1, -1, -1, 0x640000, 30 }, // 70 VingRhamesOutboard: boss; his motor cuts piranhas, his death ends the level
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 71 BeerBottle: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagFallsUnderGravity, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 72 BeerCase: bonus item, sinks
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 73 BaseballCap: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 74 Trainer: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagFallsUnderGravity, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 75 Sunglasses: bonus item, sinks
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 76 BeerBong: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 77 BeerCan: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 78 PizzaBox: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 79 StrawHat: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 80 Pants: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagFallsUnderGravity, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 81 Headphone: bonus item, sinks
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 82 Keg: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 83 InflatableToy: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 84 Football: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagHasBouyancy|eFlagStayInWaterOnceThere|eFlagFloatsToSurface, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 85 CookedChicken: bonus item, floats
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagFallsUnderGravity, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 86 Pliers: bonus item, sinks
        { eTypeBonus, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagFallsUnderGravity, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, 8, -1, -1, -1, -1, 0x10000, 1 }, // 87 Blowtorch: bonus item, sinks
        { eTypeProjectile, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }, // 88 Bullet
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 89 BigDave: boss on a lilo, throws dynamite
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 90 TheHoff: boss in a chair
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBiteAboveWater|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 91 VingRhamesChair: boss in a chair
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagHasTurnAnim|eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0x12C0000, 30 }, // 92 VingRhamesMetal: boss; walks and shoots, his death ends the level
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 93 Chet: boss on a lilo
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 94 Josh: boss on a lilo, throws tridents
        { eTypePerson, 0, 0, 0, 0, 0, 0, eDieHard, eBloodSuperGore, eFlagCanGoAboveWater|eFlagBoatPerson|eFlagSexMale|eFlagIsBoss|eFlagOnlyDieOnZeroHealth|eFlagShowHealthBar, 0x10000, 0x10000, 0, 0, 0, 500, 60, 0, -1, -1, -1, -1, -1, -1, 0xC80000, 30 }, // 95 Kyle: boss on a lilo, shoots
        { eTypeBoat, 0, 0, 0, 0, 0, 0, eDieFade, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 96 Lilo: carries a boss
        { eTypeProjectile, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }, // 97 Trident
        { eTypeBackground, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagDoesNotMove|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x640000, 100 }, // 98 Plug: blocks the way until the bosses near it die
        { eTypeDebris, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }, // 99 StageDebris
        { eTypeDebris, 0, 0, 0, 0, 0, 0, eDieVanish, eBloodNone, eFlagCanGoAboveWater|eFlagIsNonInteractive|eFlagNoTiltInfluence, 0x10000, 0x10000, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 0x10000, 1 }  // 100 PontoonDebris
    };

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
	/** Timer for piranha rotation, in fixed-point units */
    private static int fpRotatePiranhasTimer = 0;
    private static int fpVingPiranhasAttachedTimer = 0;
  /**
   * These timers are static, so every VING instance reads and writes the same values.
   */
    private static int fpVingAttackTimer;
    private static int fpVingTurnTimer;

    // Predatory Fish (Piranhas)
    public static int numPiranhas = 0;
    private static int fpPiranhaMaxStuckTimer = 0;
    private static final int cfpMinHealthGainToEngage = 1310720; // ~20 points

    private static final int cNumPiranhasRequiredToSinkStage = 5;
    private static final int cNumPiranhasRequiredToSinkPontoon = 5;

  /**
   * Count of piranhas currently in play. The attach layout in state 9 divides by it, and a value
   * of exactly 1 turns on the lone piranha damage bonus.
   */
    public static int numActivePiranhas = 0;
  /**
   * Static, so every attached piranha adds its own frame delta. With 4 piranhas attached, the 3.0
   * timeout is reached after about 0.75 s of real time.
   */
    private static int fpNeedMorePiranhasTextTimer = 0;
    // used to time messages etc.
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
    // pauses repeating splash effects when
    // swimming near surface.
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
    // Projectile parameters.
	// map units / second.
	static public final int cfpBulletLaunchSpeed = FixedPoint.stringToFP("32");
	static public final int cfpBulletSpeedWater = FixedPoint.stringToFP("8");

	static public final int cfpBulletSurfaceBubbleSpawnMargin = FixedPoint.stringToFP("4");	// num metres above surface before they become bubbles.
	static public final int cfpPoliceManGunMaxMissRangeX = FixedPoint.stringToFP("6");		// the max number of metres you can be away from the player and still be a hit.
	static public final int cfpPoliceManShotgunMaxMissRangeX = FixedPoint.stringToFP("2");	// the max number of metres you can be away from the player and still be a hit.
	static public final int cfpPoliceWomanMaxMissRangeX = FixedPoint.stringToFP("3");	// the max number of metres you can be away from the player and still be a hit.

	// axe man constants
	static public final int cfpAxeManStabDelay = FixedPoint.stringToFP("1.2");

	// Floor offsets for seaweed, coral and egg towers.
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
	/**
	 * Compared against frame time summed across all objects, since the timer it feeds is static.
	 */
	static private final int cfpRotatePiranhasTimeout = FixedPoint.stringToFP("1.5");		// how long for the piranhas to 'turn'
	static private final int cfpPiranhaMaxStuckTimeout = FixedPoint.stringToFP("2.0");		// if the piranhas cannnot turn around because of terrain for this long, they split.
	// Bouncing params against boss:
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

	/**
	 * Indexed by TiledLevel.levelNumber, so only levels 0 to 2 are valid.
	 */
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
	// Time (in seconds) that piranhas can stay off-screen before they are
	// moved back to piranhas[0]:
	// NOTE: # frames skipped
	// due to high delta times
	// will skew this.
	static private final int cfpPiranhaMaxSecondsOffScreen = FixedPoint.stringToFP("0.5");	// minimum time before piranha found & returned after muster.
	static private final int cfpPiranhaDistanceSqBeforeLost = (int)(
		((long)(TiledLevel.cfpDisplayWidthMetres+(TiledLevel.cfpDisplayWidthMetres/4))
		*(TiledLevel.cfpDisplayWidthMetres+(TiledLevel.cfpDisplayWidthMetres/4)))
		>> 16);

	static private final int cfpMoveSpeedMultiplier = FixedPoint.stringToFP("1.35");  //for anim speeds

	/**
	 * This sets the stuck-bite timeout, which is separate from the disappearance countdown on the
	 * next line even though both are 5.0.
	 */
	static private final int cfpPiranhaDamageTimeoutValue = FixedPoint.stringToFP("5.0");//how long a piranha has aggressively damaged a sprite (i.e. got stuck in a bite, in a formation)
																						// after this time, the piranha will go lost.
	// secs until the edible piranha disappears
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
	static public final int cfpPiranhaMaximumInterestDistanceSquared = FixedPoint.stringToFP("9.0");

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

	// time for the piranhas to start ignoring food for after we tap the screen
	static private final int cfpPiranhaMusterTime			= FixedPoint.stringToFP("1.5");// time taken for piranhas to muster after first leaving an egg.
	/**
	 * This is squared, so 9.0 matches the 3 metres in the comment. Keep the two values in step if
	 * one changes.
	 */
	// Squared distance from muster point at which piranhas stop mustering and
	// may go for food again.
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

	// seconds between egg hatches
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

	// seconds between "eat the stage" messages
	static private final int cfpEatStageMessageInterval = FixedPoint.stringToFP("5.0");// text every this duration
	// ----------------------------------------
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
   * Attach slots indexed by piranhaID. They alternate around the centre (0, +1, -1, +2, ...) so
   * piranhas fan out across a wide target. There are 20 entries, the same as the piranhas array.
   */
	private static final int[] pontoonAttachTargets = {0,1,-1,2,-2,3,-3,4,-4,5,-5,6,-6,7,-7,8,-8,9,-9,10};
	// -------------------------------
  // REFERENCES
	/**
	 * The main game logic instance for the current session, shared by every object. It starts out
	 * null and must be set before any update, ambient loop check or static piranha save and load,
	 * since they read game.rectVisible, game.gameObjList and game.npcNumActive.
	 */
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

	private boolean				haveShownSlingshotNotification = false ;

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
		objType				= eTypeInvalid ;
		hidden				= false ;
		animSet				= 0 ;
		animState			= eAnimStateNone ;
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
		
		if ( objType == eTypePiranha )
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
		
		aiState				= eAIStateNone ;
		prevRockAIState		= eAIStateIdle ;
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
		return ( ( typeData[ animSet ][ eDataFlags ] & flag ) != 0 ) ;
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
				piranha.nextAnimState( eAnimStateSwim ) ;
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
		
		newPiranha.initColorPulse( eColorPulseIDHatched ) ;
		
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
		else if ( animSet == AnimData.eAnimSetBird )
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
		if ( objType == eTypeEdiblePiranha && fpHealth > 0 )
		{
			GameApp.gameScreen.addEatTextMessageFixed( "PIRANHA LOST", 0xffff4040, -1 ) ;
		}
	}

    // Object info.
	public int				uid ;
	public boolean			touched ;
	public boolean      	haveRemovedAll;                
    // object type
	// flags 
	/** The type of object */
	// see GameLogic
	public int				objType ;
	/** Whether the object has been hidden as part of gameplay */
	boolean					hidden ;
	/** Index of the animation set, also used as the row in typeData */
	// index into typeData
	public int				animSet ;
    // state
	/** Current animation state */
	public int				animState ;
    // Owning spawner and shoal.
	// -1 none. or the index into the spawner table
	public int				spawner ;
	// -1 no shoal. or the id of the shoal...
	public int				shoal ;
    // Compound object type info.
	// 0=normal, 1=parent, 2=child.
	public int				compoundObjType ;
	// Bonus item id.
	public int				bonusFrame ;

	public boolean			allocated = false ;
	public int				allocIndex ;
	/** Whether the object has been deleted from the game. */
	public boolean			deleted = false ;

	public int				fpAnimStateTime ;

    // Position, direction and velocity info.
	/** 2D position in world-space (fixed point) */
	// fixed point position in world-space
	public int[]			fpPos = new int[2] ;
	public int[]			fpLastPos = new int[2];
	/** 2D velocity in world-space (fixed point) */
	public int[]			fpVel = new int[2] ;
    // Animation and collision extents.
	// (fpX, fpY, Width, Height)
	// x,y,w,h
	public int[]			fpExtents = new int[4] ;
	/** Extents of the object in world-space (fixed point) */
	// Doesn't take into account fliped etc:
	public int[]			fpBasicExtents = new int[4] ;
	/** Whether the object is facing left (true) or right (false) */
	public boolean			facingLeft ;
	/** Object's rotation (fixed point) */
	// range 0 to (1<<24)-1, where pi == (1<<23), as used by sinLut
	public int				fpRot ;
	public int				fpRotSpeed ;
	/** Internal alpha value for fade in/out */
	public int				fpFadeAlpha ;
	/** Tint of object, RGB format without alpha */
	public int				tintColor ;
	/** Color used for the extra bright passes */
	public int				brightColor ;
	/** Brightness of the object (65536 = normal, greater than 65536 adds extra bright passes) */
	public int				fpBright ;
	public int				fpMoveSpeed ;
	public int				fpEvadeSpeed ;
	public int				fpInitSpeed ;
	public int				fpEvadeDisableTimer ;
	public int				fpEvadeTimer ;
	//physics
	// used to smooth a vel change
	public int				fpCollReactBlend ;
	public int				tempCollIgnoreFrames ;
	/** Rate at which the animation plays, fixed point, 65536 or x1.0 speed is normal.
	 */
	public int				fpAnimScaleRate ;
	// Alternative swim animation state.
	public int				specialSwimAnim ;
	public int				fpPuffTimer ;
	//lifespan
	/** Current health of the object (fixed point) */
	public int				fpHealth ;
	/** Object's scaling, where 65536 (1 fixed point) is identity */
	public int				fpScale ;
	public int				loopCounter ;
	public int				loopCounterType ;
	public int				numGibsSpawned ;
	public int				fpAccumulatedBitePoints ;
	public int				fpAccumulatedBiteTime ;
	private boolean			haveIKilledPiranha ;

    // Animation and AI data.
	public int				aiState ;
	// AI specific data
	public int				aiMiscData ;
	//ai
	// centre of the wander area
	public int				fpAIHomePos[] = new int[2] ;
	// the following only used during AI movement
	// distance to wander in each axis, around fpAIHomePos
	public int				fpAIWanderRangeX ;
	public int				fpAIWanderRangeY ;
	// Both in the range of [0,1<<24), fed to sinLut
	public int				fpAIWanderPhaseX ;
	public int				fpAIWanderPhaseY ;
	public GameObj			aiTargetObj ;
	public int				fpAIMaxChaseRange ;
	// Cooldown time between shots.
	public int				fpFireDelay ;
	public int				fpAIMiscTimer ;

	/** Timer used to keep track of being selected by touch controls, counts down to zero. */
	public int				fpTouchSelectTime = 0 ;
	static public final int cfpTouchSelectTime = FixedPoint.stringToFP( "2.0" ) ;

	public GameObj			formerParent ;
	public int				numChildren ;
	public boolean			hasHadChildren ;
	public boolean			childrenDead ;
	// My slot in my parent's 'children' bit field.
	public int				childID ;

	public int				fpJoltPhase ;
	public int              fpJoltScale ;
	public boolean			joltLock ;

	public int				fpShoalRadiusPhase ;
	public int				fpShoalRotPhase ;

	// mouth position in world-space
	public int				fpPiranhaMouthPos[] = new int[2] ;
	// last position below the surface
	public int				fpPiranhaLastGoodPos[] = new int[2] ;
	public int              fpPlayerNoBreachTimer ;
	public int				fpPlayerDeathFallSpeed ;

	public GameObj			objectOfInterest = null ;
	public int				objectInterestTimer = 0 ;

	private int				fpSecondsOffScreen = 0 ;

	/**
	 * The number of specific food items that the player has eaten. All 101 entries are written and
	 * read on every save, whatever the object type.
	 */
	public int[] 			playerTotalSpecificEaten = new int[101] ;
	public int 				playerTotalEaten ;

	// =====================
	/**
	 * The list of references to all piranhas, with a fixed capacity of 20. Only the first
	 * numActivePiranhas entries are live. Slot 0 is read as the leader, so it must be set whenever
	 * any piranha moves.
	 */
	public static GameObj[] piranhas = new GameObj[20] ;
	// For player only.
	public int              sharkLevel ;
	public int              fpSharkLevelFrac ;

	public static int       fpBeachedTextLockTimer = 0 ;
	public static int       fpPoisonedTextLockTimer = 0 ;

	public boolean			piranhaToxicDamage ;
	public int				fpToxicDamageBlend ;
	public boolean			piranhaFireJetDamage ;
	public int				fpFireJetDamageBlend ;
	public boolean			piranhaParticleDamage ;
	public int				fpParticleHazardSoundLimitTimer ;
	// piranha related data
	// time remaining for it to be poisoned
	public int				fpPiranhaPoisonTimeRemaining ;
	public int				fpPiranhaDamageTintTimeRemaining ;
	public int				fpPiranhaCurrentPoisonRate ;

	public boolean			piranhaFallingRockDamage ;
	public boolean			isBeached ;
	public boolean			stuckOnLand ;

  // STATE DATA
	/** The animation sprite used for rendering */
	public AnimSprite		animSprite = null ;

	// Object "Muster Point Data"
	// this is the 2d point we'll try and assume in the event we get a muster callup
	private static int[]	fpPiranhaMusterPoint = new int[2] ;
	// muster-point related:
	// remaining time a piranha ignores food after a muster tap
	// non-zero while piranhas head for the muster point
	public int              fpPiranhaMusterTime = 0 ;

	private int				fpEPCountdownToDisappearance = 0 ;

	public static boolean	spawnPiranhasFromEggs = false ;
	private int				piranhaPulseID = 0 ;
	/**
	 * Zero means no pulse is running; otherwise it holds the time left in the pulse.
	 */
	private int				fpPiranhaPulseTimer = 0 ;
	/**
	 * Only nonzero IDs take part in sling following and the circle; ID 0 is skipped by both.
	 */
	// IDs 0 to 19
	public int				piranhaID = 0 ;

	public int              playerNumBonusItemsCollected ;
    // Eat Fish/Enemy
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
	// per blood type: two effect ids to pick from, and the spawn chance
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

	// time since the last egg hatch
	private static int      fpInitialPiranhaSpawnFromEggsDelayTimer = 0 ;

	private int				fpPiranhaDistanceToCursorSquared ;

	private static int		fpCurrentCorpseBlendTime = 0 ;

    /**
     * The number of piranhas currently attached to this object. This count is saved separately from the 20 slot IDs in piranhasAttachedToMe. The two are
     * restored independently, so the saved count is not checked against the slots.
     */
	public int				numPiranhasAttachedToMe = 0 ;
    /**
     * Fixed at 20 slots, and both save loops write and read exactly 20 entries. Changing this size
     * changes the save format.
     */
	public GameObj[]		piranhasAttachedToMe = new GameObj[20] ;

	/**
	 * Static scratch buffers shared by every object. Their contents are overwritten by the next
	 * user, so callers must not keep them across calls.
	 */
	public static int[]		tempPos = new int[2] ;
	public static int[]		tempPos2 = new int[2] ;
	/** Temporary reusable rectangle array */
	public static int[]		tempRect = new int[4] ;
	public static int[]		tempRect2 = new int[4] ;

	private int				fpPiranhaKillTimer ;

	private int				fpFallingRockCurrentShakingTime ;
	private int				fpFallingRockCurrentShakingAmplitude ; 
	private int				fpFallingRockCurrentShakingIncrement ;

	public boolean			canBePreEatenMultipleTimes ;
	public boolean			hasBeenPreEatenAtleastOnce ;
	// used to call piranhas to musters
	private boolean			piranhaIgnoreFood = false ;
	private int[]			posAtFall = new int[2]  ;

	private int				prevRockAIState ;

	private int				fpAntiDamageTimer ;
	private int				fpPiranhaBossNoBounceTimer ;
	/** Piranha ai state variable -- piranha unified jumping from sling */
	private int				fpPiranhaUnifiedJumpTimer ;
	private int				fpBonusInedibleTimer ;
	/** Piranha ai state variable -- piranha circling around the lead piranha */
	private int				fpAngleTimer ;

	/**
	 * Unit normals in 16.16 with 65536 = 1.0, indexed right, left, top, bottom. Index 2 is used
	 * for surface bounces.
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

	/**
	 * Updates the object's timers, ai, animation, effects and movement for this frame.
	 */
	public void process() {
		// Type 0 and deleted objects get no update at all.
		if (deleted || objType == eTypeInvalid) {
			return;
		}
		updateTimers();
		updateAIState();
		updateAnimState();
		updateAnimation();
		updateSpecialEffects();
		updateMovement();
		updateCulling();
		updateDebugStuff();

		int fpDeltaTime = GameApp.fp_deltatime;
		fpTouchSelectTime -= fpDeltaTime;
		if (fpTouchSelectTime < 0) {
			fpTouchSelectTime = 0;
		}
		if (objType == eTypeBoat) {
			fpVel[0] = 0;
		}
		// Following piranhas react to the sling state of the lead piranha
		if (objType == eTypePiranha && piranhaID != 0) {
			if (game.slingState == 2) {
				// Pull towards the lead piranha, faster the further away
				int fpLeadPosX = piranhas[0].fpPos[0];
				int fpLeadPosY = piranhas[0].fpPos[1];
				int fpDiffX = fpLeadPosX - fpPos[0];
				int fpDiffY = fpLeadPosY - fpPos[1];
				// Squares are built in long and shifted down by 16 so the sum stays in 16.16
				// before the root.
				int fpLen = FixedPoint.sqrt_bits((int)((long)fpDiffX * fpDiffX >> 16)
						+ (int)((long)fpDiffY * fpDiffY >> 16));
				// A follower within 1/256 of the lead has no length and gets no pull.
				int fpUnitDiffX = fpLen == 0 ? 0 : (int)(((long)fpDiffX << 16) / fpLen);
				int fpUnitDiffY = fpLen == 0 ? 0 : (int)(((long)fpDiffY << 16) / fpLen);
				// Speed is 8 times the distance, e.g. a follower 2.0 away moves at 16.0 toward the
				// lead.
				int fpDrawbackVel = (int)((long)fpLen * FixedPoint.stringToFP("8.0") >> 16);
				fpVel[0] = (int)((long)fpUnitDiffX * fpDrawbackVel >> 16);
				fpVel[1] = (int)((long)fpUnitDiffY * fpDrawbackVel >> 16);
			} else if (game.slingState == 3) {
				// Stick to the lead piranha for the first quarter second of the jump
				fpPiranhaUnifiedJumpTimer += GameApp.fp_deltatime;
				// 16384 is 0.25 in 16.16.
				if (fpPiranhaUnifiedJumpTimer < 16384) {
					fpPos[0] = piranhas[0].fpPos[0];
					fpPos[1] = piranhas[0].fpPos[1];
					fpVel[0] = piranhas[0].fpVel[0];
					fpVel[1] = piranhas[0].fpVel[1];
				}
			} else if (game.slingState == 0) {
				// Clearing both timers makes the next jump and circle start from zero.
				fpPiranhaUnifiedJumpTimer = 0;
				fpAngleTimer = 0;
			}
		}
	}

	/**
	 * Places this piranha on a rotating circle around the lead piranha.
	 */
	public void doCircleOfDeath() {
		// A full circle is 256.0 in sinLut angle units
		// Each follower owns 256.0 / n of the circle, e.g. 4 piranhas give arcs of 64.0.
		int fpArcLength = (int)((16777216L << 16) / (numActivePiranhas << 16));
		int targetPosX = piranhas[0].fpPos[0];
		int targetPosY = piranhas[0].fpPos[1];

		fpAngleTimer += GameApp.fp_deltatime;
		if (piranhaID != 0) {
			// Start at the middle of this follower's arc, e.g. arc 64.0 and ID 2 give 96.0.
			int fpAngle = fpArcLength * (piranhaID - 1);
			fpAngle += fpArcLength * piranhaID;
			fpAngle /= 2;
			int fpAngularVel = 7864320; // 120.0
			// At 120.0 per unit of the timer, a full 256.0 turn takes about 2.13.
			fpAngle += (int)((long)fpAngularVel * fpAngleTimer >> 16);
			int fpRadius = 196608; // 3.0
			int fpSinR = FixedPoint.sinLut(fpAngle);
			// Adding 64.0, a quarter turn, reads the cosine from the sine table.
			int fpCosR = FixedPoint.sinLut(fpAngle + 4194304);
			int fpDeltaX = (int)((long)fpRadius * fpCosR >> 16);
			// Y is negated because world Y grows downward, as the water test shows.
			int fpDeltaY = -(int)((long)fpRadius * fpSinR >> 16);
			this.fpPos[0] = fpDeltaX + targetPosX;
			this.fpPos[1] = fpDeltaY + targetPosY;
		}
	}

	/**
	 * Draws a health bar above objects that carry type flag 65536 while piranhas are attached.
	 */
	public void paintPowerMeters(Graphics gUnclipped) {
		if (this.numPiranhasAttachedToMe != 0 &&
				this.checkTypeFlag(eFlagShowHealthBar)) {
			TiledLevel.worldToScreenRect(tempRect, fpBasicExtents);
			int barWidth = tempRect[2];
			int iBarNormalHeight = 32;
			int iBarGapFromObject = 32;
			
			// Scale relative to a 320 pixel high display, never below 1.0
			int scaleFactor = (int)(((long)(BaseScreen.displayHeight << 16) << 16) / 20971520L);
			if (scaleFactor <= 65536) {
				scaleFactor = 65536;
			}
			
			// Scaled sizes 16, 8, 8 and 6; at scale 1.5 they are 24, 12, 12 and 9 pixels.
			int iBarMinimumWidth = (int)(1048576L * scaleFactor >> 16) >> 16;
			int iBarMinimumHeight = (int)(524288L * scaleFactor >> 16) >> 16;
			int iBarMaximumHeight = (int)(524288L * scaleFactor >> 16) >> 16;
			int iBarMinimumGapFromObject = (int)(393216L * scaleFactor >> 16) >> 16;

			if (barWidth <= iBarMinimumWidth) {
				barWidth = iBarMinimumWidth;
			}
			// clear least bit
			barWidth &= ~1;
			if (iBarNormalHeight < iBarMinimumHeight)
			{
				// Use minimum height
				iBarMinimumHeight = iBarMinimumHeight;
			}
			else if (iBarNormalHeight > iBarMaximumHeight)
			{
				// Use maximum height
				iBarMinimumHeight = iBarMaximumHeight;
			}
			else
			{
				// Use normal height
				iBarMinimumHeight = iBarNormalHeight;
			}

			// At scale 1.0 the normal height of 32 is over the maximum of 8, so the bar ends up 9
			// high.
			iBarMinimumHeight |= 0x01;

			if (iBarGapFromObject <= iBarMinimumGapFromObject) {
				iBarGapFromObject = iBarMinimumGapFromObject;
			}
			
			// fill in total location of powerbar
			tempRect[0] -= (tempRect[2] - barWidth) / 2;
			tempRect[1] -= iBarGapFromObject + iBarMinimumHeight;
			tempRect[2] = barWidth;
			tempRect[3] = iBarMinimumHeight;
			Graphics g = gUnclipped;
			
			// translucent black outline
			g.setColor(0xA0000000);
			g.fillRect(tempRect[0], tempRect[1], tempRect[2],
					tempRect[3]);

			// Inset by one scaled pixel per side so the outline stays visible around the fill.
			tempRect[0] += scaleFactor >> 16;
			tempRect[1] += scaleFactor >> 16;
			tempRect[2] -= (scaleFactor << 1) >> 16;
			tempRect[3] -= (scaleFactor << 1) >> 16;

			int fpMaxHealth = typeData[animSet][eDataDefaultHealth];
			// Fill fraction is health over the maximum in typeData column 24, e.g. half health
			// fills half the inner width.
			int fpBarFactor = (int)(((long)fpHealth << 16) / fpMaxHealth);
			tempRect[2] = tempRect[2] * fpBarFactor >> 16;

			// translucent red health
			g.setColor(0xA0FF0000);
			g.fillRect(tempRect[0], tempRect[1], tempRect[2],
					tempRect[3]);
		}
	}

	public void paint(Graphics g) {
		if (deleted || hidden || this.objType == eTypePlayer) {
			return;
		}
		if (!this.collTestRect(game.rectVisibleActual)) {
			return;
		}
		TiledLevel.worldToScreenPos(tempPos, this.fpPos);
		// Sprites are flipped when facing right, inverted again for right-facing art and for set
		// 14.
		this.animSprite.flipped = !(this.facingLeft);
		// Type flag 0x800 marks art that faces right
		boolean flagFacesRight = (typeData[this.animSet][eDataFlags] & eFlagFacesRight) != 0;
		if (flagFacesRight) {
			this.animSprite.flipped = !this.animSprite.flipped;
		}
		if (this.animSet == AnimData.eAnimSetPenguin) {
			this.animSprite.flipped = !this.animSprite.flipped;
		}
		
		this.animSprite.fpRot = this.fpRot;
		int fpRot = this.fpRot;
		// State 18 counts as being eaten in applyGravity and is drawn unrotated.
		if (this.animState == eAnimStateBeingEaten) {
			fpRot = 0;
			this.animSprite.fpRot = fpRot;
		}
		this.animSprite.fpScale = this.fpScale;

		/* Set alpha as well */
		int alpha = 255;
		int fpAlphaMaxBitshift = 16;
		// Only fades below 1.0 lower alpha, e.g. 0.5 gives 127.
		if (this.fpFadeAlpha < 65536) {
			alpha = this.fpFadeAlpha * alpha;
			alpha = alpha >> fpAlphaMaxBitshift;
			alpha = alpha << 24;
		}
		else {
			alpha = 255 << 24;
		}
		// Tint must carry no alpha byte, since alpha is ORed into the top 8 bits.
		alpha = alpha | this.tintColor;
		this.animSprite.tintColor = alpha;
		if (this.animSet == AnimData.eAnimSetBullet) {
			// Opaque black at scale 1.25.
			this.animSprite.tintColor = -16777216;
			this.animSprite.fpScale = 81920;
		} else if (this.animSet == AnimData.eAnimSetTrident || this.animSet == AnimData.eAnimSetDynamite) {
			this.animSprite.fpScale = 98304;
		}else {
			this.animSprite.blendMode = Effects.eBlendNormal;
		}
		this.animSprite.paint(g, tempPos[0], tempPos[1]);
		// Each whole unit above 1.0 adds an additive pass, and the fraction becomes the alpha of
		// one last pass in brightColor. For example 2.5 gives one full pass, then one at alpha
		// 128.
		if (this.fpBright > 65536) {
			int fpBright = this.fpBright - 65536;
			this.animSprite.blendMode = Effects.eBlendAdd;
			int fpBrightInt = fpBright >> 16;
			for(int i = 0; i < fpBrightInt; i++) {
				this.animSprite.paint(g, tempPos[0], tempPos[1]);
			}
			int brightAlpha = (fpBright >> 8) & 255;
			int alphaBrightColor = (brightAlpha << 24) | (brightColor & 0x00FFFFFF);
			
			this.animSprite.tintColor = alphaBrightColor;
			this.animSprite.paint(g, tempPos[0], tempPos[1]);
		}
	}

	// Paints this object's sprite at the given screen position
	public void paintFakeShark(Graphics g, int tempPosX, int tempPosY) {
		// No cull, hidden or art-direction checks here, and tint -1 is opaque white.
		this.animSprite.flipped = !(this.facingLeft);
		
		this.animSprite.fpRot = this.fpRot;
		this.animSprite.fpScale = this.fpScale;

		this.animSprite.tintColor = -1;
		
		this.animSprite.blendMode = Effects.eBlendNormal;
		
		this.animSprite.paint(g, tempPosX, tempPosY);
	}

	public void initColorPulse(int iPulseID) {
		this.piranhaPulseID = iPulseID;
		// Column 0 is the period, column 1 the number of periods and column 2 the bright colour.
		this.fpPiranhaPulseTimer = colorPulses[this.piranhaPulseID][eColorPulseDuration] *
								colorPulses[this.piranhaPulseID][eColorPulseCount];
		this.brightColor = colorPulses[this.piranhaPulseID][eColorPulseColor];
	}

	public void updateSpecialEffects() {
		int fpDeltaTime = GameApp.fp_deltatime;

		// Update piranha pulses
		if (this.fpPiranhaPulseTimer != 0) {
			this.fpPiranhaPulseTimer -= fpDeltaTime;
			if (this.fpPiranhaPulseTimer <= 0) {
				this.fpPiranhaPulseTimer = 0;
				this.fpBright = 65536;
			}
			else {
				int iPeriod = colorPulses[piranhaPulseID][eColorPulseDuration];
				// Phase is the fraction left in the current period, so brightness falls from near
				// 2.0 to 1.0 each period. For example period 0.5 with 0.625 left gives 1.25.
				int iNext = fpPiranhaPulseTimer % iPeriod;
				int fPhase = (int)(((long)iNext << 16) / iPeriod);

				this.fpBright =
					(int)(fPhase * 65536L >> 16) + 65536;
			}
		}
	}

	public void updateAnimation() {
		if (this.hidden) {
			return;
		}
		int fpDeltaTime = GameApp.fp_deltatime;

		// Animate!
		if (this.fpAnimScaleRate != 65536) {
			fpDeltaTime =
					(int)((long)fpDeltaTime * this.fpAnimScaleRate >> 16);
		}

		animSprite.animate(fpDeltaTime);
	}

	/** Gets the last visible, undeleted object of type 11, or null if there is none */
	GameObj getEdiblePiranha() {
		// Later matches overwrite earlier ones, so the last match in the list wins.
		GameObj firstEdible = null;
		for(int i = 0; i < game.numGameObj; i++) {
			GameObj edibleCandidate = game.gameObjList[i];
			if (edibleCandidate.objType == eTypeEdiblePiranha &&
					!edibleCandidate.hidden &&
					!edibleCandidate.deleted) {
				firstEdible = edibleCandidate;
			}
		}
		return firstEdible;
	}

	private void rotatePiranhas() {
		// Needs at least two followers; index 0 never moves. For example [L,a,b,c] becomes
		// [L,b,c,a].
		if (numActivePiranhas >= 3) {
			fpRotatePiranhasTimer += GameApp.fp_deltatime;
			if (fpRotatePiranhasTimer > cfpRotatePiranhasTimeout) {
				fpRotatePiranhasTimer = 0;
				GameObj tmpPiranha = piranhas[1];
				// Shift everything after the lead 1 to the left
				for(int i = 1; i < numActivePiranhas - 1; i++) {
					piranhas[i] = piranhas[i + 1];
				}
				piranhas[numActivePiranhas - 1] = tmpPiranha;
			}
		}
	}

	private void applyGravity() {
		int fpDeltaTime = GameApp.fp_deltatime;
		// Y grows downward, so above water means Y below 2.0.
		boolean aboveWater = (fpPos[1] < cfpWaterHeight);
		boolean isBeingEaten = animState == eAnimStateBeingEaten ||
				animState == eAnimStateBeingEaten1 ||
				animState == eAnimStateBeingEaten2;
		// V_max for y: 20.0 above water, 4.0 below
		int fpV_y_Max = aboveWater ?
				1310720 :
				262144;
		// 4587520 is 70.0 per unit of frame time.
		int fpForce = (int)((4587520L * fpDeltaTime) >> 16);// gravity
		if (animSet != AnimData.eAnimSetVingRhamesOutboard && (checkTypeFlag(eFlagFallsUnderGravity) ||
				isBeingEaten || animState == eAnimStateDie)) {
			if (numPiranhasAttachedToMe != 0 && !aboveWater) {
				// Slow down the fall
				fpForce >>= 1;
			}
			int fpVy = fpVel[1];
			// Caps the fall speed; a speed already past the cap is cut back to it.
			fpV_y_Max = fpVy + fpForce < fpV_y_Max ? fpVy + fpForce : fpV_y_Max;
			fpVel[1] = fpV_y_Max;

			if (!aboveWater) {
				int fpUnderwaterDrag = (int) ((long)GameLogic.cfpUnderwaterDrag * fpDeltaTime >> 16);
				fpVel[0] = GameLogic.moveValue(fpVel[0], 0, fpUnderwaterDrag);
				fpVy = fpVel[1];
				// Drag eases horizontal speed toward 0 and vertical speed toward a sink rate of
				// 4.0.
				fpVel[1] = GameLogic.moveValue(fpVy, 262144, fpUnderwaterDrag);
			}
		}

		// Buoyancy under water
		if (this.checkTypeFlag(eFlagHasBouyancy) && !aboveWater) {
			int fpBuoyancy = (int)(7864320L * fpDeltaTime >> 16);
			int fpVy = fpVel[1];
			int fpV_y_Min = -655360;
			fpVy = (fpVy - fpBuoyancy) > fpV_y_Min ? fpVy - fpBuoyancy : fpV_y_Min;

			fpVel[1] = fpVy;
		}

		// Stop at the water surface when moving up through it
		if (checkTypeFlag(eFlagStayInWaterOnceThere)) {
			int fpMovement = (int)((long) fpVel[1] * fpDeltaTime >> 16);
			// Snaps to the surface when this frame's move would cross it from below; the position
			// itself is not advanced here.
			if (fpPos[1] > cfpWaterHeight && fpPos[1] + fpMovement <= cfpWaterHeight) {
				fpVel[1] = 0;
				fpPos[1] = cfpWaterHeight;
			}
		}
	}

	private void updateMovement() {
		// The frame step is capped at 0.1 s (6553 in 16.16) so a long frame cannot carry an object
		// through a tile. For example, a 0.25 s hitch moves objects only 0.1 s worth, so motion
		// runs slower instead of skipping.
		int movementWorkAroundDT = GameApp.fp_deltatime; // original DT
		if (movementWorkAroundDT >= (int) (1.0 / 10.0 * 65536)) {
			movementWorkAroundDT = (int) (1.0 / 10.0 * 65536);
		}

		if (GameObj.spawnPiranhasFromEggs == false) {
			// Follow piranhas[0] and rotate the piranhas:
			if (objType == eTypePlayer) {
				// The object copies the lead's position and velocity every frame before its own
				// movement runs.
				GameObj leadPiranha = piranhas[0];
				if (leadPiranha != null) {
					fpPos[0] = leadPiranha.fpPos[0];
					fpPos[1] = leadPiranha.fpPos[1];

					fpVel[0] = leadPiranha.fpVel[0];
					fpVel[1] = leadPiranha.fpVel[1];
				}
				rotatePiranhas();
			}

			tempPos[0] = fpPos[0];
			tempPos[1] = fpPos[1];

			// dampen movement when not actually playing
			if (game.gameState == 4) {
				// This removes 2 * dt of the velocity each frame. At the 0.1 s cap, 20% is lost
				// per frame.
				fpVel[0] = (fpVel[0] - (int) (((long) (fpVel[0] * 2) * movementWorkAroundDT) >> 16));
				fpVel[1] = (fpVel[1] - (int) (((long) (fpVel[1] * 2) * movementWorkAroundDT) >> 16));
			}

			applyGravity();

			fpLastPos[0] = fpPos[0];
			fpLastPos[1] = fpPos[1];

			// Objects with this flag never move and their velocity is zeroed. They also skip tile
			// collision further down.
			if (!checkTypeFlag(eFlagDoesNotMove)) // object usually static
			{
				fpPos[0] += (int) (((long) fpVel[0] * movementWorkAroundDT) >> 16);
				fpPos[1] += (int) (((long) fpVel[1] * movementWorkAroundDT) >> 16);
			} else {
				fpVel[1] = fpVel[0] = 0;
			}

			if (TiledLevel.levelNumber == 0 && game.gameState != 4) {
				if (objType == eTypePlayer) {
					int minDistanceToTriggerComplete = (int) (4.0 * 65536);
					int distanceToTriggerCompleteX;
					if (TiledLevel.cfpLevelCompleteTriggerPos[0] - fpPos[0] < 0) {
						distanceToTriggerCompleteX = -(TiledLevel.cfpLevelCompleteTriggerPos[0] - fpPos[0]);
					} else {
						distanceToTriggerCompleteX = TiledLevel.cfpLevelCompleteTriggerPos[0] - fpPos[0];
					}

					int distanceToTriggerCompleteY;
					if ((TiledLevel.cfpLevelCompleteTriggerPos[1] - fpPos[1] < 0)) {
						distanceToTriggerCompleteY = -(TiledLevel.cfpLevelCompleteTriggerPos[1] - fpPos[1]);
					} else {
						distanceToTriggerCompleteY = TiledLevel.cfpLevelCompleteTriggerPos[1] - fpPos[1];
					}

					// only the vertical distance decides
					if (distanceToTriggerCompleteY < minDistanceToTriggerComplete) {
						game.nextGameState(4);
					}
				}
			}

			// .---------------------------SLINGSHOT
			if (objType == eTypePlayer) {
				// Fires only when the object crosses the sling depth upward in this frame, and
				// only once per object, on level 1.
				if ((tempPos[1] > game.cfpSlingDepth) && (fpPos[1] < game.cfpSlingDepth)) // tell
																							// the
																							// user
																							// about
																							// jumping
																							// possibility
				{
					if (!haveShownSlingshotNotification) {
						if (TiledLevel.levelNumber == 1) {
							GameApp.gameScreen.addEatTextMessageFixed(
									"SWIPE SCREEN TO JUMP!", -33024, -1);
							haveShownSlingshotNotification = true;
						}
					}
				}
			}
			// ---------------------------SLINGSHOT

			// reduce full body blend colour to nothing for objects that need
			// it:
			fpCollReactBlend = fpCollReactBlend
					- (int) ((65536L * movementWorkAroundDT) >> 16) < 0 ? 0
					: fpCollReactBlend
							- (int) ((65536L * movementWorkAroundDT) >> 16);

			// ----------------------------------------------------------------------
			// Col-detect and reaction:
			TiledLevel level;

			boolean ignoreCollision;
			boolean canGoAboveWater = checkTypeFlag(eFlagCanGoAboveWater);
			if ((objType != eTypePlayer && objType != eTypePiranha) && animState == eAnimStateDie) {
				canGoAboveWater = true;
			}

			if (objType == eTypePiranha) {
				// A collision reaction above 0.75 blend clears the breach lockout.
				if (fpCollReactBlend > 48 * 1024) {
					fpPlayerNoBreachTimer = 0;
				}

				if (fpPlayerNoBreachTimer > 0) {
					fpPlayerNoBreachTimer -= movementWorkAroundDT;
					fpPlayerNoBreachTimer = ((fpPlayerNoBreachTimer > 0) ? fpPlayerNoBreachTimer
							: 0);
				} else if (tempPos[1] < cfpWaterHeight) // last
														// position
														// above the surface
				{
					canGoAboveWater = true;

					// we just broke the surface
					if (fpPos[1] >= cfpWaterHeight) {
						// don't breach again for some time after this:
						fpPlayerNoBreachTimer = 0x8000;

						if (fpPlayerNoSplashTimer == 0) {
							// A dive faster than 10.0 units/s gets the larger splash.
							if (fpVel[1] > 655360) {
								doSplashFX(2, fpPos[0]);
							} else {
								doSplashFX(3, fpPos[0]);
							}
							fpPlayerNoSplashTimer = 10922;
						}

						objectOfInterest = null;
						objectInterestTimer = 0;
					}

				} else {
					canGoAboveWater = true;

					if (fpPos[1] < cfpWaterHeight) {
						if ((fpVel[1] < 0) && (objectOfInterest != null)
								&& (animState == eAnimStateSwim)) {
							int fpMag = VecMath.norm2d(tempPos2, fpVel);

							int magSanityLimit = 8 * 65536;

							// Below a speed of 8.0 the velocity is rebuilt from tempPos2 scaled by
							// 32.0 (8.0 * 4), giving the jump a minimum launch speed.
							if (fpMag < magSanityLimit) {
								fpVel[0] = (int) (((long) tempPos2[0] * (magSanityLimit * 4)) >> 16);
								fpVel[1] = (int) (((long) tempPos2[1] * (magSanityLimit * 4)) >> 16);
							}

							facingLeft = fpVel[0] < 0;

						}

						if (fpPlayerNoSplashTimer == 0) {
							if (fpVel[1] < -655360) {
								doSplashFX(0, fpPos[0]);
							} else {
								doSplashFX(1, fpPos[0]);
							}
						}

						fpPlayerNoSplashTimer = 10922; // repeat splash
														// cooldown
					}
				}
			}

			// Bounce against the surface of the water
			boolean bounceOffSurface = false;
			// Objects that may not leave the water are pinned to the surface with vertical speed
			// zeroed.
			if (fpPos[1] < cfpWaterHeight && !canGoAboveWater) {
				fpPos[1] = cfpWaterHeight;
				fpVel[1] = 0;

				if ((objType != eTypePlayer) && (objType != eTypePiranha)) {
					if (tempPos[1] > cfpWaterHeight) {
						bounceOffSurface = true;
					}
				} else {
					if (game.slingState == 0) {
						// not slinging: auto-align to level
						fpPlayerNoBreachTimer = 0x4000;

						fpRot = game.moveAngle(fpRot, 0, movementWorkAroundDT * 512);
					} else {
						fpPlayerNoBreachTimer = 0;
					}

				}
			}

			// attached objects move and rotate with their host:
			if (compoundObjType == 2) {
				// The sine wobble applies only to attachments that are not piranhas. aiTargetObj
				// must be set whenever compoundObjType is 2.
				int fpLocalShakyTendril = 0;
				if (objType != eTypePiranha) {
					fpLocalShakyTendril = (int) (((long) FixedPoint
							.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0]) >> 16);
				}
				fpPos[0] = fpAIHomePos[0] + aiTargetObj.fpPos[0];
				fpPos[1] = fpAIHomePos[1] + aiTargetObj.fpPos[1]
						+ fpLocalShakyTendril;
			}

			// Boats splash when hitting the water:
			if (objType == eTypeSpeedBoat) {
				// Both constants are 2.0, so this depth is 0.0. A boat splashes only when it
				// crosses it downward faster than 10.0.
				int TEMP_DEPTH_CHEATER = cfpWaterHeight
						- cfpSpeedBoatSurfaceOffsetY;
				if ((tempPos[1] < TEMP_DEPTH_CHEATER)
						&& (fpPos[1] >= TEMP_DEPTH_CHEATER)) {
					// hitting water:
					if (fpVel[1] > (10 * 65536)) {
						doSplashFX(7, fpPos[0]);
					}
				}
			}

			// Later assignments override earlier ones, so this order decides the result.
			// stuckOnLand beats isBeached, and the static flag at the end beats everything.
			ignoreCollision = false;
			if (objType == eTypeProjectile) {
				ignoreCollision = false;
			}

			if (objType == eTypePlayer) {
				ignoreCollision = true;
			}

			if (((objType == eTypeFallingHazard) || (objType == eTypeMine)) && aiState == eAIStateFallFromCeiling) {
				ignoreCollision = false;
			}

			if (objType == eTypePiranha) {
				if (((piranhaID != 0) && (TiledLevel.levelNumber != 2) && (fpPos[1] >= cfpWaterHeight))
						|| (compoundObjType == 2)) {
					ignoreCollision = true;
				} else {
					ignoreCollision = false;
				}
			}

			if (objType == eTypeDebris) {
				ignoreCollision = true;
			}

			if ((objType == eTypePlayer)
					|| (objType == eTypePiranha)) {
				if (isBeached) {
					ignoreCollision = false;
				}
				if (stuckOnLand) {
					ignoreCollision = true; // until we escape the tile.
				}
			}

			if (checkTypeFlag(eFlagDoesNotMove)) {
				ignoreCollision = true;
			}

			boolean collided = false;

			boolean big_collision_test = false;
			if (checkTypeFlag(eFlagBigCollision) || (numPiranhasAttachedToMe > 0)) {
				big_collision_test = true;
			}

			// This is cleared before the test, so a stuck object skips the tile test for exactly
			// one frame and is tested again on the next.
			stuckOnLand = false;

			if (!ignoreCollision) {
				// Collision against walls and floor:
				level = GameApp.gameScreen.tiledLevel;

				if (big_collision_test) {
					if (!level
							.canMoveTo(tempPos, fpPos,
									(fpBasicExtents[2] >> 2),
									(fpBasicExtents[3] >> 2))) {
						collided = true;

						if (objectOfInterest != null) {
							removeMeFromObjectOfInterest();
						}

						boolean isBeachedNow = false;
						if ((tempPos[1] <= cfpWaterHeight)
								&& ((objType == eTypePlayer) || (objType == eTypePiranha))) {
							isBeachedNow = true;
						}
						stuckOnLand = (isBeached && isBeachedNow);

						if (isBeachedNow) {
							if (fpBeachedTextLockTimer == 0) {
								if (TiledLevel.levelNumber != 2) {
									GameApp.gameScreen.addEatTextMessageFixed(
											"BEACHED!", -0xBFC0, -1);
								}
								// This blocks the beached text for 1.0 s.
								fpBeachedTextLockTimer = 0x10000;
							}
							collReactBeached(tempPos);

						} else {
							collReact(level.collResultNormal, tempPos);
						}
					} else {
						// Push out of forbidden zones:
						int zone = getForbiddenZone();
						// The push goes toward the nearer zone edge. Both velocity parts are made
						// positive and scaled by 1.2, with x flipped to negative toward the left
						// edge. For example, (-3.0, -2.0) near the right edge becomes (3.6, 2.4).
						if ((zone != -1)
								&& ((objType == eTypePlayer) || (objType == eTypePiranha))) {

							int towardLeft;
							int towardRight;

							towardLeft = TiledLevel.cfpForbiddenZones[zone][0][0]
									- fpPos[0];
							towardRight = TiledLevel.cfpForbiddenZones[zone][1][0]
									- fpPos[0];

							if (towardLeft < 0) {
								towardLeft = -towardLeft; // absolute
							}

							if (towardRight < 0) {
								towardRight = -towardRight; // absolute
							}

							if (towardLeft > towardRight) {
								fpVel[0] = (fpVel[0] < 0) ? -fpVel[0] : fpVel[0];
								fpVel[0] = (int) (((long) fpVel[0] * FixedPoint.stringToFP("1.2")) >> 16);

								fpVel[1] = (fpVel[1] < 0) ? -fpVel[1] : fpVel[1];
								fpVel[1] = (int) (((long) fpVel[1] * FixedPoint.stringToFP("1.2")) >> 16);

							} else {

								fpVel[0] = (fpVel[0] < 0) ? -fpVel[0] : fpVel[0];
								fpVel[0] = -(int) (((long) fpVel[0] * FixedPoint.stringToFP("1.2")) >> 16);

								fpVel[1] = (fpVel[1] < 0) ? -fpVel[1] : fpVel[1];
								fpVel[1] = (int) (((long) fpVel[1] * FixedPoint.stringToFP("1.2")) >> 16);
							}

						}
					}
				} else // non big collision:
				{
					if (!level.canMoveTo(tempPos, fpPos)) {
						collided = true;
						collReact(level.collResultNormal, tempPos);
						if (animSet == AnimData.eAnimSetFlare) {
							aiGotoStateDie();
						}
					}
				}
			}

			// bounce off the water surface
			if (bounceOffSurface) {
				collReact(fpSolidNormal[2], tempPos);
			}

			if (collided) {
				if (objType == eTypeMine) {
					mineGoBang(null);
				}
			}

			if ((!collided) && (tempCollIgnoreFrames > 0)) {
				tempCollIgnoreFrames--;
			}

			getExtents(fpExtents);

			// Doesn't take rotation and scale into account
			updateBasicExtents();

			if (objType == eTypeBoat) {
				// no collision checks
			} else if (objType == eTypeMine) {
				checkAndInflictMineDamage();
			} else if (objType == eTypeSub) {
				checkSubCollisionVsShark();
			} else if (objType == eTypeFallingHazard) {
				checkFallingRockNearnessToShark();
			} else if (objType == eTypeProjectile) {
				if (collided) {
					if ((animSet == AnimData.eAnimSetTorpedo)
							|| (animSet == AnimData.eAnimSetDynamite)) {
						GameScreen.effects
								.create(5,
										1, fpPos[0], fpPos[1]);
					}
					requestDelete();
					return;

				}

				checkProjectileCollisionVsShark();
			} else if (animSet == AnimData.eAnimSetSailfish) {
				checkSailfishCollisionVsPiranhas();
			} else if (objType == eTypePerson) {
				int boatPassengerType = canIBeKnockedIntoTheWater();
				if (boatPassengerType != 0) {
					for (int i = 0; i < numActivePiranhas; i++) {
						GameObj obj = piranhas[i];

						tempRect[0] = fpExtents[0]; // inherit obvious params
						tempRect[1] = fpExtents[1]; // inherit obvious params
						tempRect[2] = fpExtents[2]; // inherit obvious params

						// only the upper half unless it is the boss:
						tempRect[3] = ((boatPassengerType == 4) ? fpExtents[3]
								: fpExtents[3] / 2);

						if (GameObj.collTestRectVsRect(tempRect,
								obj.fpExtents)) {
							if (boatPassengerType == 1) {
								SoundBank.sfxPlay(
										76,
										false, 100, 0);

								aiGotoStateFallOutOfBoat();
							} else if (boatPassengerType == 4) {
								if (obj.fpPiranhaBossNoBounceTimer == 0) {

									obj.fpPiranhaBossNoBounceTimer = cfpPiranhaBossNoBounceTimeout;

									// Step the piranha back by one frame of movement before
									// reversing, so it starts outside the boss rectangle and does
									// not trigger the bounce again at once.
									obj.fpPos[0] = (obj.fpPos[0] - (int) (((long) obj.fpVel[0] * movementWorkAroundDT) >> 16));
									obj.fpVel[0] = -obj.fpVel[0];

									// clamp the bounce speed:
									if (obj.fpVel[0] >= 0) {
										obj.fpVel[0] = (obj.fpVel[0] < 327680) ? 327680
												: ((obj.fpVel[0] > 655360) ? 655360
														: obj.fpVel[0]);
									} else {
										obj.fpVel[0] = (obj.fpVel[0] < -655360) ? -655360
												: ((obj.fpVel[0] > -327680) ? -327680
														: obj.fpVel[0]);
									}

									// always bounce out:
									obj.fpVel[1] = -655360;

									if (fpAntiDamageTimer == 0) {
										fpAntiDamageTimer = cfpBossOnBumpAntiDamageTimeout;

										initColorPulse(eColorPulseIDDamaged); // boss blink

										// Damage scales with piranha size. A scale of 1.5 deals
										// 30.0, and health never drops below 0.
										int fpDamage = (int) (((long) obj.fpScale * cfpDefaultPiranhaBumpDamage) >> 16);

										fpHealth = (fpHealth - fpDamage) > 0 ? fpHealth
												- fpDamage
												: 0;

										updateBossHealthBar();

										SoundBank
												.sfxPlay(
														76,
														false, 100, 0);

									}

									if ((animSet == AnimData.eAnimSetVingRhamesMetal)
											|| (animSet == AnimData.eAnimSetChet)
											|| (animSet == AnimData.eAnimSetKyle)
											|| (animSet == AnimData.eAnimSetJosh)
											|| (animSet == AnimData.eAnimSetBigDave)) {

										nextAnimState(eAnimStateDamage);
										if ((obj.fpVel[0] < 0) != (facingLeft == true)) {
											facingLeft = !facingLeft;
										}

									}

									// The boss leaves the boat once health falls below half of
									// typeData[animSet][24].
									if (this.fpHealth < typeData[animSet][eDataDefaultHealth] / 2) {
										aiGotoStateFallOutOfBoat();
									}

								}
							} else {

								// wrap eat message so doesn't show too many
								// short delays apart:
								if (fpEatStageMessageTimer == 0) {
									fpEatStageMessageTimer = cfpEatStageMessageInterval;
									if (boatPassengerType == 2) {
										// Adding one raw unit (1/65536 s) keeps the restarts from
										// lining up.
										fpEatStageMessageTimer += 1; // avoid
																		// rhythmic
																		// beats
																		// coming
																		// through
									}
								}
							}
							// At most one piranha reacts per frame.
							break;
						}
					}
				}
			}

			if ((objType == eTypePlayer)
					|| (objType == eTypePiranha)) {
				refreshMouthPos();
			}

			// Piranhas that stay off-screen too long are moved back to
			// piranhas[0]:
			if (!collTestRect(game.rectCullSpawner)) {
				fpSecondsOffScreen += movementWorkAroundDT;

				if (!deleted) {
					if ((objType == eTypePiranha)) {
						if (fpSecondsOffScreen > GameObj.cfpPiranhaMaxSecondsOffScreen) {
							fpPos[0] = piranhas[0].fpPos[0];
							fpPos[1] = piranhas[0].fpPos[1];
							if (!hidden) {
								GameScreen.effects.create(
										1,
										4, fpPos[0], fpPos[1]);
							}

							fpVel[0] = fpVel[1] = 0;

							fpSecondsOffScreen = 0;

							if (objectOfInterest != null) {
								removeMeFromObjectOfInterest();
							}
							nextAnimState(eAnimStateSwim);
						}

					}
				}
			} else {
				fpSecondsOffScreen = 0;
			}

			if (objType == eTypePiranha) {
				if (fpPiranhaMusterTime != 0) {
					fpPiranhaMusterTime -= movementWorkAroundDT;

					// Each squared term is shifted back to 16.16, so the limit of 9.0 means a
					// radius of 3.0. For example, dx = 2.0 and dy = 2.0 give 8.0, which ends
					// mustering.
					int distanceSquaredFromMusterPoint = (int) (((long) (fpPos[0] - fpPiranhaMusterPoint[0]) * (fpPos[0] - fpPiranhaMusterPoint[0])) >> 16)
							+ (int) (((long) (fpPos[1] - fpPiranhaMusterPoint[1]) * (fpPos[1] - fpPiranhaMusterPoint[1])) >> 16);

					// Mustering ends on timeout or on arrival, and either way food is allowed
					// again.
					if ((fpPiranhaMusterTime <= 0)
							|| (distanceSquaredFromMusterPoint < cfpPiranhaMaxDistanceSqFromMusterPoint)) {
						fpPiranhaMusterTime = 0;
						piranhaIgnoreFood = false;
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when the object cannot be knocked out. It returns 1 for a plain passenger, and 2,
	 * 3 or 4 chosen by the target's animSet. animSet 92 with no target also gives 4.
	 */
	private int canIBeKnockedIntoTheWater() {
		int retval = 0;
		if (checkTypeFlag(eFlagBoatPerson)) {
			if ((animState == eAnimStateIdle)
					|| (animState == eAnimStateDamage)
					|| (animState == eAnimStateWalk)
					|| (animState == eAnimStateShootAttack)
					|| (animState == eAnimStateSimpleAttack)
					|| (animState == eAnimStateThrowAttack)
					|| (animState == eAnimStateDamage)) {
				if (aiTargetObj != null) {
					retval = 1;
					if (aiTargetObj.animSet == AnimData.eAnimSetPontoon) {
						retval = 2;
					} else if (aiTargetObj.animSet == AnimData.eAnimSetStage) {
						retval = 3;
					} else if (aiTargetObj.animSet == AnimData.eAnimSetLilo) {
						retval = 4;
					}
				} else if (animSet == AnimData.eAnimSetVingRhamesMetal) {
					retval = 4;
				}
			}
		}

		return retval;
	}

    //----------------------------------------------

	/**
	 * Checks if the object is too far away from any spawner, etc., and is therefore culled (i.e. despawned).
	 */
    private void updateCulling() {
        // Some objects are never culled.
        if (    objType  == eTypePlayer
			 ||	objType  == eTypePiranha
             ||	animSet == AnimData.eAnimSetVingRhamesOutboard
             ||	animSet == AnimData.eAnimSetBigDave
             ||	animSet == AnimData.eAnimSetTheHoff
             ||	animSet == AnimData.eAnimSetVingRhamesChair
             ||	animSet == AnimData.eAnimSetVingRhamesMetal
             ||	animSet == AnimData.eAnimSetChet
             ||	animSet == AnimData.eAnimSetJosh
             ||	animSet == AnimData.eAnimSetKyle
             ||	animSet == AnimData.eAnimSetLilo
             ||	animSet == AnimData.eAnimSetPlug
        	 || compoundObjType == 2
        	 || formerParent != null)
            return;

        boolean cull = false;

		// Check which test should be used.
		if (spawner == -1)
        {
	        // Base culling on current active play area.
            if (!GameObj.collTestPointVsRect(fpPos[0], fpPos[1], game.rectCullSpawner))
                cull = true;
        }
        else
        {
            // If the spawner isn't activated base culling on extents.
            if (game.spawner.getSpawnerState(spawner) != 1)
                if (!collTestRect(game.rectCullSpawner))
                    cull = true;
        }

        // Any exception in this block is ignored, so requestDelete may be skipped for this update.
        if (cull)
            try
            {
	            if (spawner != -1 && animState != eAnimStatePostDeath && !childrenDead && aiState != eAIStateFallFromCeiling)
					game.spawner.notifyObjectCulled(spawner);

                if (compoundObjType == 1)
                {
                    // Delete the children along with the parent.
                    if (numChildren > 0)
                    {
		                for (int i = 0; i < game.numGameObj; i++)
		                {
		                    final GameObj obj = game.gameObjList[i];
		                    if (obj.deleted)
		                        continue;

		                    // Both current and former children are deleted, but only current ones
		                    // reduce numChildren.
		                    if (obj.aiTargetObj == this || obj.formerParent == this)
		                    {
								if (obj.aiTargetObj == this)
									numChildren --;
		                        obj.requestDelete();
							}
		                }
                    }

					if (numChildren != 0)
					{
					}
                }

                requestDelete();
            }
            catch (final Exception e)
            { }
    }

    /**
	 * Initialises the player 'object'.
	 */
	public void initPlayer()
	{
        objType   = eTypePlayer;
        resetPlayer();

		animSet = AnimData.eAnimSetShark;
		animState = eAnimStateNone;

		hidden = false;
	}

    public void initNewObj(int type, int x, int y, int spawnerIdx, int shoalIdx)
    {
        int flags;
        int xRange = 0;
        int yRange = 0;

		animSet = type;

        // Reference our data
        final int data[] = typeData[type];

		game.npcNumActive[type] ++;

		// Start 'active NPC' ambient loop, if suitable.
		checkStartAmbientLoop();

        // Set up main object info.
        objType = data[eDataType];
        int minSpeed = data[eDataSpeedMin];
        int maxSpeed = data[eDataSpeedMax];
		int evadeSpeed = data[eDataEvadeSpeed];
        xRange = data[eDataWanderRangeX];
        yRange = data[eDataWanderRangeY];
        flags = data[eDataFlags];

        // Keep the wander range below the safe water height unless the type allows otherwise.
        if (y - yRange < GameObj.cfpSafeWaterHeight && (flags & 9) == 0)
		{
			if (y < GameObj.cfpSafeWaterHeight)
				yRange = 0;
			else
				yRange = y - GameObj.cfpSafeWaterHeight;
		}

        // Set up game instance info.
        uid = nextUID++;
		// After the int overflows, ids restart at 1000, so uids stay positive but can repeat after
		// a wrap.
		if (nextUID < 0)
			nextUID = 1000;

        animState = eAnimStateNone;
		spawner = spawnerIdx;
		shoal = shoalIdx;

        fpPos[0] = x;
        fpPos[1] = y;

        // Objects that float on the water surface.
        if ((flags & 1) != 0)
        {
            // Only fpPos is moved here. The local y keeps the spawn value that is later passed to
            // aiInitStateWander.
            fpPos[1] = GameObj.cfpWaterHeight;
        }

        // Type specific placement.
		if (type == AnimData.eAnimSetCivilianBoat1)
		{
			y = GameObj.cfpWaterHeight;
			fpPos[1] = y;
			aiMiscData = 0;
		}
		else if (type == AnimData.eAnimSetRubberRing)
		{
			y = GameObj.cfpWaterHeight - GameObj.cfpRubberRingSurfaceOffsetY;
			fpPos[1] = y;
			yRange = GameObj.cfpRubberRingBobbingRangeY;
		}
		else if (type == AnimData.eAnimSetVingRhamesOutboard)
		{
			x = fpPos[0] + GameObj.cfpVingRhamesOutboardOffsetX;
			y = GameObj.cfpWaterHeight + GameObj.cfpVingRhamesOutboardOffsetY;
			fpPos[0] = x;
			fpPos[1] = y;

			canBePreEatenMultipleTimes = true;
		}

        // Calculate individual scale.
		fpScale = GameLogic.randRange(data[eDataScaleMin], data[eDataScaleMax]);

        fpHealth = data[eDataDefaultHealth];
        fpPiranhaPulseTimer = 0;

		// Swim animation variant selection.
        if (type == AnimData.eAnimSetTropicalCave
         || type == AnimData.eAnimSetTropicalLake
		 || type == AnimData.eAnimSetTropicalCaveGroup
         || type == AnimData.eAnimSetTropicalLakeGroup)
        {
			int playbackAnim = 0;
            if (type == AnimData.eAnimSetTropicalCave || type == AnimData.eAnimSetTropicalLake)
                playbackAnim = GameLogic.randRange(0,2);
            else
                playbackAnim = game.spawner.spawners[spawnerIdx][10];

            switch (playbackAnim)
            {
				case 0: specialSwimAnim = AnimData.eAnimSwim;	break;
				case 1: specialSwimAnim = AnimData.eAnimSwimExtra2;	break;
				case 2: specialSwimAnim = AnimData.eAnimSwimExtra3;	break;
            }
        }
		else if (type == AnimData.eAnimSetWeeds || type == AnimData.eAnimSetCoral || type == AnimData.eAnimSetEggTower)
        {
			// As above, a spawner value outside 0 to 3 leaves specialSwimAnim unchanged.
			switch (game.spawner.spawners[spawnerIdx][10])
            {
				case 0: specialSwimAnim = AnimData.eAnimIdle;	break;
				case 1: specialSwimAnim = AnimData.eAnimSwimExtra2;	break;
				case 2: specialSwimAnim = AnimData.eAnimSwimExtra3;	break;
				case 3: specialSwimAnim = AnimData.eAnimSwimExtra4;	break;
            }
        }

        // Set up the initial animation and AI state.
        switch (type)
        {
            // Idle objects.
            case AnimData.eAnimSetBird:
            case AnimData.eAnimSetMine:
            case AnimData.eAnimSetFishingBoat:
            case AnimData.eAnimSetFisherman:
            case AnimData.eAnimSetHunter:
            case AnimData.eAnimSetHuntingBoat:
            case AnimData.eAnimSetBonus:
            case AnimData.eAnimSetBuoy:
            case AnimData.eAnimSetPornoBoat:
            case AnimData.eAnimSetPornoMan:
            case AnimData.eAnimSetFemaleDancer1:
            case AnimData.eAnimSetFemaleDancer2:
            case AnimData.eAnimSetFemaleDancer3:
            case AnimData.eAnimSetFemaleDancer4:
            case AnimData.eAnimSetFemaleDancer5:
            case AnimData.eAnimSetFemaleDancer6:
            case AnimData.eAnimSetArrow:
            case AnimData.eAnimSetCivilianBoat2:
            case AnimData.eAnimSetCivilianBoat3:
            case AnimData.eAnimSetMaleDancer1:
            case AnimData.eAnimSetMaleDancer2:
            case AnimData.eAnimSetMaleDancer3:
            case AnimData.eAnimSetMaleDancer4:
            case AnimData.eAnimSetMaleDancer5:
            case AnimData.eAnimSetMaleDancer6:
            case AnimData.eAnimSetPornstarA:
            case AnimData.eAnimSetPornstarB:
            case AnimData.eAnimSetPoliceBoat:
            case AnimData.eAnimSetPoliceManGun:
            case AnimData.eAnimSetPoliceManShotgun:
            case AnimData.eAnimSetPoliceWoman:
            case AnimData.eAnimSetPontoon:
            case AnimData.eAnimSetStage:
            case AnimData.eAnimSetBeerBottle:
            case AnimData.eAnimSetBeerCase:
            case AnimData.eAnimSetBaseballCap:
            case AnimData.eAnimSetTrainer:
            case AnimData.eAnimSetSunglasses:
            case AnimData.eAnimSetBeerBong:
            case AnimData.eAnimSetBeerCan:
            case AnimData.eAnimSetPizzaBox:
            case AnimData.eAnimSetStrawHat:
            case AnimData.eAnimSetPants:
            case AnimData.eAnimSetHeadphone:
            case AnimData.eAnimSetKeg:
            case AnimData.eAnimSetInflatableToy:
            case AnimData.eAnimSetFootball:
            case AnimData.eAnimSetCookedChicken:
            case AnimData.eAnimSetPliers:
            case AnimData.eAnimSetBlowtorch:
            case AnimData.eAnimSetBigDave:
            case AnimData.eAnimSetTheHoff:
            case AnimData.eAnimSetVingRhamesChair:
            case AnimData.eAnimSetVingRhamesMetal:
            case AnimData.eAnimSetChet:
            case AnimData.eAnimSetJosh:
            case AnimData.eAnimSetKyle:
            case AnimData.eAnimSetLilo:
            case AnimData.eAnimSetPlug:
            case AnimData.eAnimSetStageDebris:
            case AnimData.eAnimSetPontoonDebris:
                nextAnimState(eAnimStateIdle);
                aiGotoStateIdle();
                break;

            // Animation state only.
            case AnimData.eAnimSetDynamite:
            case AnimData.eAnimSetTorpedo:
            case AnimData.eAnimSetPiranhaEgg:
            case AnimData.eAnimSetBullet:
            case AnimData.eAnimSetTrident:
                nextAnimState(eAnimStateIdle);
                break;

			case AnimData.eAnimSetToxicBarrel:
                nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				GameScreen.effects.preSpawn(24, GameObj.cfpToxicBarrelSpawnTime, fpPos[0], fpPos[1], 0);
				break;

            case AnimData.eAnimSetFireJet:
                aiGotoStateFireJet();
                break;

			case AnimData.eAnimSetFallingRock:
				nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				break;

			// Pinned to the sea floor.
			case AnimData.eAnimSetWeeds:
				fpPos[1] += GameObj.cfpWeedsFloorOffsetY;
				nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				// Set up the now lower AIHomePos[] -this Y value.
				fpAIHomePos[1] = fpPos[1];
				break;

			case AnimData.eAnimSetCoral:
				fpPos[1] += GameObj.cfpCoralFloorOffsetY;
				nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				fpAIHomePos[1] = fpPos[1];
				break;

            case AnimData.eAnimSetEggTower:
				fpPos[1] += GameObj.cfpEggTowerFloorOffsetY;
				nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				fpAIHomePos[1] = fpPos[1];
				break;

			case AnimData.eAnimSetFlare:
				aiGotoStateHarmThings();
				break;

			// Wander along the beach.
			case AnimData.eAnimSetBystanderMale:
			case AnimData.eAnimSetBystanderFemale:
			{
				minSpeed = GameLogic.randRange(minSpeed, maxSpeed);
                fpMoveSpeed = minSpeed;
				fpInitSpeed = minSpeed;
				fpEvadeSpeed = evadeSpeed;
                nextAnimState(eAnimStateSwim);
                fpAIWanderPhaseX = GameLogic.randAngle();
                fpAIWanderPhaseY = 0;
                // Randomly face direction.
                facingLeft = GameLogic.randBoolean();
                // Wander home position for whole beach.
				final int beachIdx = TiledLevel.getBeachIndex(x);
				// With no beach at x, the spawn x and the type's xRange are kept.
				if (beachIdx != -1)
				{
					x = TiledLevel.getBeachCentre(beachIdx);
					xRange = TiledLevel.getBeachRange(beachIdx);
				}
                aiInitStateWander(x, y, xRange, 0);
                break;
			}

			case AnimData.eAnimSetVingRhamesOutboard:
				nextAnimState(eAnimStateIdle);
				aiGotoStateIdle();
				break;

            default:
				minSpeed = GameLogic.randRange(minSpeed, maxSpeed);
                fpMoveSpeed = minSpeed;
				fpInitSpeed = minSpeed;
				fpEvadeSpeed = evadeSpeed;
                nextAnimState(eAnimStateSwim);
                fpAIWanderPhaseX = GameLogic.randAngle();
                fpAIWanderPhaseY = GameLogic.randAngle();
                aiInitStateWander(x, y, xRange, yRange);

				if (type == AnimData.eAnimSetSub)
					fpFireDelay = 131072;
            break;
            }

    	// Set up our extents.
        getExtents(fpExtents);
		initBasicExtents();

		if (checkTypeFlag(eFlagAlignBaseToTile))
		{
			// 6094848 is 93.0 in 16.16, scaled by the map's Y scale.
			final int mapPixelHeight = (int)((6094848L * TiledLevel.cfpMapToWorldScaleY) >> 16);
			// This snaps the summed extents to the grid. For example, with scale 1.0, a sum of
			// 100.0 leaves 7.0, so the object moves up 7.0. Java's % keeps the sign, so a negative
			// sum moves it down instead.
			final int spawnHeightMod = (((fpExtents[1] + fpExtents[3])) % mapPixelHeight);

			// Adjust this object's Y position to quantise to a vertical grid...
			fpPos[1] -= spawnHeightMod;
			// The position changed, so the extents must be recomputed.
			getExtents(fpExtents);
			updateBasicExtents();
		}
    }

    /**
     * Initialises a dynamite object.
     */
    public void initDynamite(GameObj parent)
    {
        // The dynamite spawns 1.0 map unit ahead of the parent and 2.0 above it.
        fpPos[0] = parent.facingLeft ? parent.fpPos[0] - 65536 : parent.fpPos[0] + 65536;
        fpPos[1] = parent.fpPos[1] - 131072;

        // The X speed is 7.0 to 8.0, mirrored after the random pick so both facings get the same
        // magnitude.
        fpVel[0] = GameLogic.randRange(458752, 524288);
        fpVel[1] = GameLogic.randRange(-458752, -524288);

        if (parent.facingLeft)
            fpVel[0] = -fpVel[0];

        fpRot = 0;
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a trident object.
     */
    public void initTrident(GameObj parent)
    {
        // The trident uses the same launch offsets and speeds as dynamite.
        fpPos[0] = parent.facingLeft ? parent.fpPos[0] - 65536 : parent.fpPos[0] + 65536;
        fpPos[1] = parent.fpPos[1] - 131072;

        fpVel[0] = GameLogic.randRange(458752, 524288);
        fpVel[1] = GameLogic.randRange(-458752, -524288);

        if (parent.facingLeft)
            fpVel[0] = -fpVel[0];

        fpRot = 0;
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a torpedo object.
     */
    public void initTorpedo(GameObj parent)
    {
        // Calculate the normalised direction.
        tempPos[0] = game.player.fpPos[0] - fpPos[0];
        tempPos[1] = game.player.fpPos[1] - fpPos[1];
        VecMath.norm2d(tempPos, tempPos);

        // Store initial velocity and point towards the player.
        fpVel[0] = (int)(((long)tempPos[0] * 1048576L) >> 16);
        fpVel[1] = (int)(((long)tempPos[1] * 1048576L) >> 16);
		pointInDirection(fpVel[0], fpVel[1], 4194304, false, false);
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a bullet object.
     */
    public void initBullet(GameObj parent)
    {
        // With no active piranhas the bullet gets no velocity and no fly state. Only the first
        // numActivePiranhas entries of piranhas[] are read, so the count must not exceed 20.
        if (numActivePiranhas > 0)
        {
            // Pick a active Piranha at random to fire upon.
            final int randomPiranhaIdx = (int)(Math.random() * numActivePiranhas);
            final GameObj chosenPiranha = piranhas[randomPiranhaIdx];
            tempPos[0] = chosenPiranha.fpPos[0] - fpPos[0];
            tempPos[1] = chosenPiranha.fpPos[1] - fpPos[1];

            // Parents not listed keep 0 and fire straight at the target. 327680 is 5.0 map units.
            int maxMissChance = 0;
            switch (parent.animSet)
            {
                case AnimData.eAnimSetPoliceManGun:
                    maxMissChance = cfpPoliceManGunMaxMissRangeX;
                    break;
                case AnimData.eAnimSetPoliceManShotgun:
                    maxMissChance = cfpPoliceManShotgunMaxMissRangeX;
                    break;
                case AnimData.eAnimSetPoliceWoman:
                    maxMissChance = cfpPoliceWomanMaxMissRangeX;
                    break;
                case AnimData.eAnimSetVingRhamesMetal:
                    maxMissChance = 327680;
                    break;
                case AnimData.eAnimSetKyle:
                    maxMissChance = 327680;
                    break;
            }

            // Add in some randomness to represent missing.
		    tempPos[0] += GameLogic.randRange(-maxMissChance, maxMissChance);

			// Calculate the normalised direction.
	        VecMath.norm2d(tempPos, tempPos);

			// Store initial velocity and point along it.
	        fpVel[0] = (int)(((long)tempPos[0] * (long)cfpBulletLaunchSpeed) >> 16);
	        fpVel[1] = (int)(((long)tempPos[1] * (long)cfpBulletLaunchSpeed) >> 16);
			pointInDirection(fpVel[0], fpVel[1], 4194304, false, false);
	        aiGotoStateProjectileFly();
        }
    }

	/**
	 * Initialises a bonus item object.
	 */
	public void initBonusItem(int idx)
	{
		bonusFrame = idx;
		animSprite.pause(true);
	}

    /**
     * Sets the current shark level.
     *
     * @param n The new shark level.
     * @param requestMessage If set to 'true' plays the level-up sound and refreshes the player's extents.
     * @param updateHealthBarSize If set to 'true' resizes the health bar to the new level.
     */
	public static void setSharkLevel(int n, boolean requestMessage, boolean updateHealthBarSize)
	{
		final int maxSharkLevelsValue = sharkTable.length;

        game.player.sharkLevel = n;
        // This maps the level onto 0.0 to 1.0 in 16.16. For example, with 5 table rows, n = 2
        // gives (2 << 16) / 4 = 32768, which is 0.5. n must lie in 0 to length - 1, and a
        // single-row table would divide by zero.
        game.player.fpSharkLevelFrac = (n << 16) / (maxSharkLevelsValue - 1);

        // The table holds whole units, so shifting left by 16 converts them to 16.16 health.
        game.player.fpHealth = sharkTable[n][eSharkHitPoints] << 16;

		if (requestMessage)
		{
			SoundBank.sfxPlay(17, false, 100, 0);
            game.player.initBasicExtents();
		}

		// Rescale the health bar if needed.
		if (updateHealthBarSize)
		{
			refreshHealthBarSize();
		}

		// Deal with any level-based achievements.
		game.checkSharkLevelAch();
	}

	/**
	 * Sizes the health bar to the player's current shark level.
	 */
	public static void refreshHealthBarSize()
    {
		// The bar size is half of the level's health value. For example, 200 gives 100.
		GameApp.gameScreen.setHealthBarSizePerc(sharkTable[game.player.sharkLevel][eSharkHitPoints] >> 1);
    }

	/**
	 * Attaches this object as a child of the given parent.
	 */
	public void attachToParent(GameObj parent)
	{
		// aiTargetObj doubles as the parent link, and updateCulling finds a parent's children by
		// matching it. Unlike the piranha version, the parent's own aiTargetObj is cleared here.
		aiTargetObj = parent; // Use aiTargetObj as a record for our parent.
		parent.numChildren ++;
		compoundObjType = 2;

		parent.aiTargetObj = null;
		parent.compoundObjType = 1;

		fpAIHomePos[0] = fpPos[0] - parent.fpPos[0];
		fpAIHomePos[1] = fpPos[1] - parent.fpPos[1];
	}

	/**
	 * Separates a compound parent from its child, or from all of its children when called on the parent.
	 */
	public void detachParentAndChild(boolean killing)
	{
		final boolean isParent = (compoundObjType != 2);
		final GameObj child = isParent ? aiTargetObj : this;
		final GameObj parent = isParent ? this : aiTargetObj;

		if (killing)
		{
			// Clear the child's bit in the spawner.
			if (parent.spawner != -1 && !isParent)
			{
				final int[] spawnerState = game.spawner.spawners[parent.spawner];
				// childID picks a bit in a 32-bit int, so it must be in the range 0 to 31.
				spawnerState[11] &= ~(1 << child.childID);
			}

			// The test is <= 1 because numChildren is only decremented further down, so this
			// catches the last child.
			if (parent.objType == eTypeBoat && parent.numChildren <= 1)
			{
				parent.childrenDead = true;
			}
		}
		else
		{
			child.formerParent = this;
			if (parent.spawner != -1)
			{
				final int[] spawnerState = game.spawner.spawners[parent.spawner];
			}
		}

		if (!isParent)
		{
			// Remove this child.
			parent.numChildren --;
			child.fpPos[0] = parent.fpPos[0] + child.fpAIHomePos[0];
			child.fpPos[1] = parent.fpPos[1] + child.fpAIHomePos[1];
			child.aiTargetObj = null;
			child.compoundObjType = 0;
		}
		else
		{
			// Remove all children.
			for (int i = 0; i < game.numGameObj; i++)
			{
				final GameObj obj = game.gameObjList[i];
				if (obj.compoundObjType != 2)
					continue;

				if (obj.aiTargetObj == parent)
				{
					obj.fpPos[0] = parent.fpPos[0] + obj.fpAIHomePos[0];
					obj.fpPos[1] = parent.fpPos[1] + obj.fpAIHomePos[1];
					obj.aiTargetObj = null;
					obj.compoundObjType = 0;
					parent.numChildren --;
				}
			}
		}

		if (parent.numChildren == 0)
		{
			parent.compoundObjType = 0;
		}
		// The parent's target link is cleared on every path, even while other children remain.
		parent.aiTargetObj = null;
	}

	/**
	 * Attaches this piranha as a child of the given parent.
	 */
	public void attachThisPiranhaToParent(GameObj parent)
	{
		aiTargetObj = parent; // Use aiTargetObj as a record for our parent.
		parent.numChildren ++;
		compoundObjType = 2;

		// The parent records this piranha as its target.
		parent.aiTargetObj = this;
		parent.compoundObjType = 1;

		// The offset is child minus parent, so detachParentAndChild restores the child's position
		// as parent plus offset.
		fpAIHomePos[0] = fpPos[0] - parent.fpPos[0];
		fpAIHomePos[1] = fpPos[1] - parent.fpPos[1];
	}

	/**
	 * Detaches this piranha from its parent, if it has one.
	 */
	public void detachThisPiranhaFromParent()
	{
		if (compoundObjType == 2 // This piranha is a child.
		 && aiTargetObj != null // Parent not null.
		 && aiTargetObj.compoundObjType != 0) // Parent is still compound.
		{
			detachParentAndChild(false);
		}
	}

	/**
	 * Updates the boss healthbar's title etc. during gameplay.
	 */
	public void updateBossHealthBar()
	{
		if (checkTypeFlag(eFlagIsBoss))
		{
			int index = 0;
			switch (animSet)
			{
				case AnimData.eAnimSetVingRhamesOutboard:
				case AnimData.eAnimSetVingRhamesChair:
				case AnimData.eAnimSetVingRhamesMetal: 	index = 4; 	break;
				case AnimData.eAnimSetBigDave:  	index = 5; 	break;
				case AnimData.eAnimSetTheHoff: 	index = 9;	break;
				case AnimData.eAnimSetChet: 	index = 8; 	break;
				case AnimData.eAnimSetJosh:	index = 6;	break;
				case AnimData.eAnimSetKyle: 	index = 7;	break;
				default:	index = 0;	break;
			}

			GameApp.gameScreen.setBossHealthBarTitle(index);
			// The boss bar stays active for 196608, which is 3.0.
			GameApp.gameScreen.setBossHealthBarActiveTime(196608);
			// Only the integer part of the 16.16 health is shown.
			GameApp.gameScreen.setBossHealthBarPerc(fpHealth >> 16);
			GameApp.gameScreen.setBossHealthBarSizePerc(GameObj.typeData[animSet][eDataDefaultHealth] >> 16);
		}
	}

    /**
     * Plays the specified animation.
     *
     * @param id			The animation identifier.
     * @param loop			If set to 'true' the animation loops.
     * @param pingPong		If set to 'true' the animation plays back and forth.
     * @param randomOffset  If set to 'true' start in a random frame.
     */
    public void playAnim(int id, boolean loop, boolean pingPong, boolean randomOffset)
    {
        int animID = -1;

        if (objType == eTypePerson)
            animID = AnimData.findAnim(animSet, id, true);
        else
            animID = AnimData.findAnim(animSet, id, false);

        // Ignore missing animations.
        if (animID != -1)
        {
			// This animSet picks one of 3 animations at random.
			if (animSet == AnimData.eAnimSetFallingRock)
			{
				// The found id only decides whether anything plays. One of the first three
				// sequences in the set is then picked at random.
				animID = (int)(Math.random() * 3.0);
			}

            final ImageSequence is = AnimData.animSets[animSet][animID];
            if (is != null)
            {
                animSprite.startAnim(is, animID, loop, pingPong, false, 65536);

                // Start in a random frame.
                if (randomOffset)
                    animSprite.setRandomFrameAndTime();
            }
        }
    }

    /**
     * Returns true if the current animation has finished.
     */
    public boolean checkAnimFinished()
    {
        // Bit 0x10 of playFlags marks a finished animation.
        return (animSprite.playFlags & 0x10) != 0;
    }

    /**
     * Returns true if the current animation has looped.
     */
    public boolean checkAnimLooped()
    {
        // Bit 8 of playFlags marks a looped animation.
        return (animSprite.playFlags & 8) != 0;
    }

public void playBeingEatenSounds() {
    if ( objType == eTypePerson ) {
        // for player, we just want to play a random (male or female) voice, not specific to the actual fish
        boolean isMale = checkTypeFlag( eFlagSexMale );
        if( isMale ) {
            // Math.random() is below 1, so the index is always below the array length.
            int randMaleBeingEatenSfx = (int) ( Math.random() * GameSoundManager.sfxMaleBeingEaten.length );
            GameSoundManager.sfxPlayObject( this, GameSoundManager.sfxMaleBeingEaten[randMaleBeingEatenSfx] );
        } else {
            int randFemaleBeingEatenSfx = (int) ( Math.random() * GameSoundManager.sfxFemaleBeingEaten.length );
            GameSoundManager.sfxPlayObject( this, GameSoundManager.sfxFemaleBeingEaten[randFemaleBeingEatenSfx] );
        }
        GameSoundManager.sfxPlayObject( GameLogic.player, 37 );
    } else {
        int[] tdat = typeData[ animSet ];
        int randSfxMin = tdat[ eDataSoundEatenMin ];
        // A -1 in slot 19 means no own sound; a -1 in slot 20 means slot 19 is a fixed sound.
        if( randSfxMin != -1 ) {
            int randSfxMax = tdat[ eDataSoundEatenMax ];
            int sndLutIdx;
            if( randSfxMax == -1 ) {
                sndLutIdx = randSfxMin;
            } else {
                // Math.random() is below 1, so randSfxMax is never picked: min 10 and max 13 give
                // 10, 11 or 12.
                sndLutIdx = randSfxMin + (int)( Math.random() * ( randSfxMax - randSfxMin ) );
            }
            GameSoundManager.sfxPlayObject( this, sndLutIdx );
        }
    }
    // The chomp plays on every path, even when the type has no sound of its own.
    GameSoundManager.piranhaChomping();
}

public void nextAnimState( int nextState ) {
    // Re-entering the current state returns here, so the running anim is not restarted and
    // fpAnimStateTime keeps counting.
    if( nextState == animState ) {
        return;
    }

    int prevState = animState;
    animState = nextState;
    fpAnimStateTime = 0;

    // States that don't set fpAnimScaleRate keep the rate left by the previous state.
    switch( animState ) {
        case eAnimStateIdle:

            fpAnimScaleRate = 65536;
            if( animSet == AnimData.eAnimSetVingRhamesOutboard || animSet == AnimData.eAnimSetVingRhamesMetal ) {
                fpAnimScaleRate = 32768;
            }

            if( animSet == AnimData.eAnimSetStageDebris ) {
                int randKrillAnim = GameLogic.randRange( 0, 2 );
                // The same random value picks both the effect image and the anim, so the two stay
                // paired.
                ImageSequence gfx = GameScreen.effects.gfxEffects[ 38 + randKrillAnim ];
                animSprite.startAnim( gfx, randKrillAnim, false, false, false, 65536 );

                // Horizontal speed within plus or minus 524288 (8.0 at 65536 per unit), vertical
                // between -2097152 and -1048576 (-32.0 to -16.0).
                fpVel[0] = GameLogic.randRange( -524288, 524288 );
                fpVel[1] = GameLogic.randRange( -2097152, -1048576 );
                // Cleared here, while states 14 to 16 set it to 1.
                aiMiscData = 0;
                fpRotSpeed = GameLogic.randRange( -16777216, 16777216 );

            } else if( animSet == AnimData.eAnimSetPontoonDebris ) {
                int randKrillAnim = GameLogic.randRange( 0, 3 );
                ImageSequence gfx = GameScreen.effects.gfxEffects[ 41 + randKrillAnim ];
                animSprite.startAnim( gfx, randKrillAnim, false, false, false, 65536 );

                fpVel[0] = GameLogic.randRange( -524288, 524288 );
                fpVel[1] = GameLogic.randRange( -2097152, -1048576 );
                aiMiscData = 0;
                fpRotSpeed = GameLogic.randRange( -16777216, 16777216 );

            } else {
                // these anim sets play their swim anim without ping-pong
                boolean swimPingPong = true;
                if( animSet == AnimData.eAnimSetWeeds ||
                    animSet == AnimData.eAnimSetCoral ||
                    animSet == AnimData.eAnimSetEggTower ) {

                    swimPingPong = false;
                }

                // a special swim anim replaces the default one when set
                int animToStart;
                if( specialSwimAnim == -1 ) {
                    animToStart = AnimData.eAnimIdle;
                } else {
                    animToStart = specialSwimAnim;
                }

                // Flag 0x100 of type word 9 feeds the argument that case 2 passes as randAnim.
                playAnim( animToStart, true, swimPingPong, ( typeData[ animSet ][ eDataFlags ] & eFlagBoatPerson ) != 0 );
            }
            break;

        case eAnimStateSwim:
            fpAnimScaleRate = 65536;
            if( animSet == AnimData.eAnimSetPenguin ) {
                loopCounter = 2;
                loopCounterType = 0;
            }

            if( animSet == AnimData.eAnimSetBystanderMale ||
                animSet == AnimData.eAnimSetBystanderFemale ) {

                fpAnimScaleRate = 16384;
            }

            int typeFlags = typeData[ animSet ][ eDataFlags ];
            // Idle ping-pongs unless flag 0x10 is set in type word 9.
            boolean idlePingPong = ( typeFlags & eFlagSwimLoopRegular ) == 0;
            int idleAnim;
            if( specialSwimAnim == -1 ) {
                idleAnim = AnimData.eAnimSwim;
            } else {
                idleAnim = specialSwimAnim;
            }
            // While puffed, the puff idle overrides both the default and the special anim.
            if( fpPuffTimer > 0 ) {
                idleAnim = AnimData.eAnimPuffSwim;
            }
            boolean randAnim = false;
            // Coming out of state 8, and always for anim set 0, the idle gets the random flag.
            if( prevState == eAnimStateFall || animSet == AnimData.eAnimSetShark ) {
                randAnim = true;
            }
            playAnim( idleAnim, true, idlePingPong, randAnim );
            break;

        case eAnimStateTurn:
            switch( animSet ) {
                case AnimData.eAnimSetTuna:
                case AnimData.eAnimSetBarracuda:
                case AnimData.eAnimSetSailfish:
                case AnimData.eAnimSetPiranhas:
                case AnimData.eAnimSetBarracudaLake:
                    fpAnimScaleRate = 131072;
                    break;
                case AnimData.eAnimSetVingRhamesOutboard:
                    fpAnimScaleRate = 131072;
                    break;
                case AnimData.eAnimSetVingRhamesMetal:
                    fpAnimScaleRate = 65536;
                    break;
                default:
                    break;
            }
            int dieAnim = 3;
            // A puffed death always runs at 131072, overriding the per-set rate above.
            if( fpPuffTimer > 0 ) {
                dieAnim = 24;
                fpAnimScaleRate = 131072;
            }
            playAnim( dieAnim, false, false, false );
            break;

        case eAnimStateBite:
            // Other types keep whatever rate the previous state left.
            if( objType == eTypePlayer || objType == eTypePiranha ) {
                fpAnimScaleRate = cfpBiteRateScale;
            }
            playAnim( AnimData.eAnimBite, false, false, false );
            break;

        case eAnimStateCharge:
            playAnim( AnimData.eAnimCharge, true, true, false );
            break;

        case eAnimStateDamage:
            playAnim( AnimData.eAnimDamage, false, false, false );
            break;

        case eAnimStateDie:
            playAnim( AnimData.eAnimDie, checkTypeFlag( eFlagLoopAnimOnDeath ), false, false );
            if( objType == eTypePiranha ) {
                fpPlayerDeathFallSpeed = cfpSharkDrownSpeed;
                FrontEnd.vibrate( 200 );
                GameSoundManager.sfxPlayObject( this, 42 );
            }
            break;

        case eAnimStateFall:
            playAnim( AnimData.eAnimFall, false, false, false );
            break;

        case eAnimStateFeed:
            playAnim( AnimData.eAnimShake, true, true, false );
            // Rate runs from 65536 to 131072 with fpSharkLevelFrac, e.g. a frac of 32768 gives
            // 98304.
            fpAnimScaleRate = FixedPoint.linearInterpolate( fpSharkLevelFrac, 65536, 131072 );
            break;

        case eAnimStatePuff:
            fpAnimScaleRate = 65536;
            playAnim( AnimData.eAnimAttack, false, false, false );
            break;

        case eAnimStateFly:
            // Random rate between 131072 and 196608.
            fpAnimScaleRate = GameLogic.randRange( 131072, 196608 );
            playAnim( AnimData.eAnimFly, true, false, false );
            break;

        case eAnimStatePanic:
            playAnim( AnimData.eAnimPanic, true, false, false );
            if( animSet != AnimData.eAnimSetBystanderMale && animSet != AnimData.eAnimSetBystanderFemale ) {
                fpAnimScaleRate = 65536;
            } else {
                fpAnimScaleRate = 65536;
            }
            break;

        case eAnimStateLunge:
            fpAnimScaleRate = 98304;
            playAnim( AnimData.eAnimAttack, false, false, false );
            break;

        case eAnimStateSimpleAttack:
        case eAnimStateShootAttack:
            fpAnimScaleRate = 65536;
            if( animSet == AnimData.eAnimSetVingRhamesOutboard ) {
                playAnim( AnimData.eAnimAttack, false, true, false );
            } else {
                playAnim( AnimData.eAnimAttack, false, false, false );
            }
            aiMiscData = 1;
            break;

        case eAnimStateThrowAttack:
            fpAnimScaleRate = 65536;

            playAnim( AnimData.eAnimAttack, false, false, false );
            aiMiscData = 1;
            break;

        case eAnimStatePostDeath:
            int spawnAnim = 14;
            if( objType == eTypeSub && spawner == -1 ) {
                spawnAnim = 15;
            }
            boolean fApplyRateScale = false;
            if( animSet == AnimData.eAnimSetBird ) {
                fpAnimScaleRate = 32768;
                fApplyRateScale = true;

                // Anim set 10 is flagged for deletion but still starts its spawn anim.
                requestDelete();
            }
            boolean fDrawLoop = true;
            if( animSet == AnimData.eAnimSetVingRhamesOutboard ) {
                fpAnimScaleRate = 16384;
                fDrawLoop = false;
            }

            playAnim( spawnAnim, fDrawLoop, fApplyRateScale, false );
            break;

        case eAnimStateBeingEaten:
            if( animSet == AnimData.eAnimSetSwimmerMale ||
                animSet == AnimData.eAnimSetSwimmerFemale ) {

                facingLeft = true;
            }
            // fDrawLoop is declared in case 17 but shares the switch scope, so it must be assigned
            // here before use.
            fDrawLoop = false;
            if( objType == eTypePerson ) {
                fDrawLoop = true;
            }
            // Only objType 3 starts an anim in this state; other types keep their current anim.
            if( objType == eTypePerson ) {
                playAnim( AnimData.eAnimBeingEaten, fDrawLoop, false, false );
            }
            break;

        case eAnimStateIntro:
            fpAnimScaleRate = 65536;
            playAnim( AnimData.eAnimIntro, false, false, false );
            break;

        case eAnimStatePreBeingEaten:
            playAnim( AnimData.eAnimPreBeingEaten, false, false, false );
            break;

        case eAnimStateBeingEaten1:
            playAnim( AnimData.eAnimBeingEaten1, true, false, false );
            break;

        case eAnimStateBeingEaten2:
            playAnim( AnimData.eAnimBeingEaten2, true, false, false );
            break;

        case eAnimStateSpeedBoatFall:
            playAnim( AnimData.eAnimSpeedBoatFall, false, false, false );
            break;

        case eAnimStateWalk:
            fpAnimScaleRate = 65536;
            playAnim( AnimData.eAnimWalk, true, false, false );
            break;

        default:
            // other states leave anim unchanged
            break;
    }
}

  /**
   * Advances the time spent in the current anim state, then runs the per-state logic. Many of
   * these states move on only once their animation has finished.
   */
  public void updateAnimState ()  {
               
    fpAnimStateTime += GameApp.fp_deltatime;
    
    switch(animState) { 
      case eAnimStateSwim:
        if(animSet == AnimData.eAnimSetPenguin) {
          // animSet 14 alternates its anims. After 2 loops of anim 2 it plays anim 13 for 5 loops,
          // then switches back.
          if(checkAnimLooped()) {
            loopCounter--;
            if(loopCounter <= 0) {
              if(loopCounterType == 0) {
                playAnim(AnimData.eAnimGlide, true, false, false);
                loopCounterType = 1;
                loopCounter = 5;
              }
              else {
                playAnim(AnimData.eAnimSwim, true, false, false);
                loopCounterType = 0;
                loopCounter = 2;
              }
            }
          }
        }
        
        
        // throw up splashes near the surface
        if(objType == eTypePerson) {
          // Splashes happen only within 2.0 of the water height, with a 25% chance per frame,
          // offset 2.0 to a random side.
          if((fpPos[1] - cfpWaterHeight < 0 ? -(fpPos[1] - cfpWaterHeight) : fpPos[1] - cfpWaterHeight) < 131072) {
            if(GameLogic.randRange(0, 100) < 25) {
              int randX = GameLogic.randBoolean() ? 131072 : -131072;
              doSplashFX(5, fpPos[0] + randX);
            }
          }
        }
        
        if(objType == eTypePiranha) {
          int velMag = VecMath.len2d(fpVel);
          // Playback rate is speed / 6.0, clamped to 0.25..3.0. A speed of 3.0 gives 0.5, and a
          // speed of 24.0 would give 4.0, which is clamped to 3.0.
          fpAnimScaleRate = (int)(( (long)velMag << 16) / 393216L);
          fpAnimScaleRate = fpAnimScaleRate < (1<<16)/4 ? (1<<16)/4 : (fpAnimScaleRate > 3*(1<<16)) ? 3*(1<<16) : fpAnimScaleRate;
        }
        
      break;
      
        
      case eAnimStateTurn:
        if(checkAnimFinished()) {
          // Reaching the end of the turn anim is what flips the facing. Resetting the rate to 1.0
          // undoes the speed-based rate set in state 2.
          facingLeft = !facingLeft;
          fpAnimScaleRate = 65536;
          if(this.objType == eTypePerson && this.aiState == eAIStateEvade) {
            nextAnimState(eAnimStatePanic);
          }
          else if(this.animSet == AnimData.eAnimSetVingRhamesOutboard || this.animSet == AnimData.eAnimSetVingRhamesMetal) {
            nextAnimState(eAnimStateIdle);
          }
          else {
            nextAnimState(eAnimStateSwim);
          }
        }
      break;
            
      case eAnimStateBite:
        if(checkAnimFinished()) {  
          nextAnimState(eAnimStateSwim);
        }
        else {
          biteKill();
        }
      break;
      
      case eAnimStateDamage:
        if(checkAnimFinished()) {
          if(checkTypeFlag(eFlagIsBoss)) {
            nextAnimState(eAnimStateIdle);
          }
          else {
            nextAnimState(eAnimStateSwim);
          }
        }
      break;
      
      case eAnimStateDie:
      
        // The player's piranha, or the last one left, ends the round (game state 3) instead of
        // dropping items, bleeding or fading.
        if(objType == eTypePlayer || (objType == eTypePiranha && numActivePiranhas==1)) {
          if(game.gameState == 2) {
            if(checkAnimFinished()) {
              game.nextGameState(3);
            }
          }
          break;
        }
        
        int dieType = typeData[animSet][eDataDieType];

        // spawn dropable 
        if(checkTypeFlag(eFlagSpawnsGarbageOnDeath)) {
          GameObj bonusObj= game.allocateGameObj();
          int whatGarbage;
          if(objType == eTypeBird)
            whatGarbage = AnimData.eAnimSetCookedChicken;
          else
            whatGarbage = Spawner.getRandomFratGarbageAnimSet();
          bonusObj.initNewObj(whatGarbage, fpPos[0], fpPos[1] - (4<<16), -1, -1);
          // Bonus frames are numbered from animSet 71, so 85 gives frame 14. Drop animSets must be
          // 71 or higher.
          bonusObj.bonusFrame = whatGarbage - AnimData.eAnimSetBeerBottle;
          // The dropped item cannot be eaten for its first 1.0 s.
          bonusObj.fpBonusInedibleTimer = 1<<16;
          if(objType == eTypeBird) {
            if(fpPos[1] < cfpWaterHeight) {
              int xvel = (int)( ((Math.random()*10) - 5) );
              xvel += xvel < 0 ? -5 : 5;
              bonusObj.fpVel[0] = xvel << 16;
              bonusObj.fpVel[1] = fpVel[1];
            }
          }
        }
        
        
        if(dieType == 4) {
          if(checkAnimFinished()) {
            nextAnimState(eAnimStatePostDeath);
            // The split leaves the two halves 7.0 apart. This half moves 7.0 along x and the new
            // animSet 18 half is placed at the original x. Their x velocities are opposite.
            fpVel[0] = facingLeft ? 65536 : -65536;
            fpVel[1] = 131072;
            int dist = 458752;
            dist = facingLeft ? dist : -dist;
            fpPos[0] += dist;
            GameObj obj = game.allocateGameObj();
            obj.initNewObj(AnimData.eAnimSetSub, fpPos[0] - dist, fpPos[1], -1, -1);
            obj.aiGotoStateDie();
            obj.nextAnimState(eAnimStatePostDeath);
            obj.fpVel[0] = -fpVel[0];
            obj.fpVel[1] = (3<<16);
            obj.facingLeft = facingLeft;
          }
          break;
        }
        
        if(animSet != AnimData.eAnimSetVingRhamesOutboard) {
          spawnRandomBlood();
        }
        
        if(animSet == AnimData.eAnimSetKnifeScuba) {
          nextAnimState(eAnimStatePostDeath);
          fpVel[0] = 0;
          fpVel[1] = -262144;
          
          GameScreen.effects.create(13, 1, fpPos[0], fpPos[1]);
          GameScreen.effects.create(14, 2, fpPos[0], fpPos[1]);
        }        
        else if(animSet == AnimData.eAnimSetPiranhaEgg) {
          // The egg grows at 8.0 per second from 0.5. For example, after 0.25 s its scale is 2.5.
          fpScale = cfpPiranhaEggDefaultScale + (int)((524288L * fpAnimStateTime) >> 16);
          if(checkAnimFinished()) {
            requestDelete();
          }
        }
        else if(animSet == AnimData.eAnimSetBird) {
        
          requestDelete();
        }  
        else if(objType == eTypePiranha) {
          if(checkAnimFinished()) {
            // A dead piranha is hidden rather than deleted, and the camera moves to another
            // target.
            hidePiranha(this);
            game.switchCameraTarget();
          }
        } 
        else {
          nextAnimState(eAnimStatePostDeath);
        }
        
      break;
      
      case eAnimStateFall:
      case eAnimStateSpeedBoatFall:
        
        // The release happens on frame 4, before the anim ends.
        if(animSprite.frame == 4 && compoundObjType == 2) {
          if(aiTargetObj.animSet == AnimData.eAnimSetLilo) {
            aiTargetObj.aiGotoStateDie();                          
          }          
          detachParentAndChild(true);
        }
        
        if(checkAnimFinished()) {
          if(compoundObjType == 2) {
            detachParentAndChild(true);
          }
          // When the anim ends the person is left treading water 1.0 below the water height, with
          // no velocity.
          fpPos[1] = cfpWaterHeight + cfpBoatPersonTreadWaterOffsetY;
          fpVel[0] = fpVel[1] = 0;
          nextAnimState(eAnimStateSwim);
          doSplashFX(2, fpPos[0]);
        }
      break;
          
      case eAnimStateFeed:
          
        if(objectOfInterest == null) {
          nextAnimState(eAnimStateSwim);
        }
        else {
          int fpTimeSinceLast = GameApp.fp_deltatime;
          
          tempPos[0] = 0;
          tempPos[1] = 0;
          
          if(objectOfInterest.animSet == AnimData.eAnimSetPontoon || objectOfInterest.animSet == AnimData.eAnimSetStage) {  
            // reposition myself on the object of interest
            int fpTargetWidth = objectOfInterest.fpBasicExtents[2];
            // Splits the target width into one segment per active piranha. For example, a width of
            // 20.0 with 4 piranhas gives 5.0, and piranhaID 2 (slot -1) sits at -5.0.
            int fpSegmentWidth = fpTargetWidth / numActivePiranhas;
            int fpOffset = (int)((long)(pontoonAttachTargets[piranhaID] << 16) * (long)fpSegmentWidth >> 16);
            tempPos[0] += fpOffset;
          }
          
          int fpDistanceFromFood = getDistanceSquaredToObject(objectOfInterest);
         
          // limit the piranha move speed while biting by the distance from yr home position, so they dont drift off
          if(fpDistanceFromFood < cfpPiranhaShakeMinDist)
            fpDistanceFromFood = cfpPiranhaShakeMinDist;
          else if(fpDistanceFromFood > cfpPiranhaShakeMaxDist)
            fpDistanceFromFood = cfpPiranhaShakeMaxDist;
          
          // Maps the clamped 1.0..4.0 value onto 0..1. A value of 2.5 gives 0.5, which is passed
          // to linearInterpolate between the 2.0 and 4.0 shake speeds.
          int fpSpeedFactor = (int)(( (long)(fpDistanceFromFood - cfpPiranhaShakeMinDist) << 16) / (cfpPiranhaShakeMaxDist - cfpPiranhaShakeMinDist));
          int fpPiranhaShakeMoveSpeed = FixedPoint.linearInterpolate(fpSpeedFactor, cfpPiranhaShakeMinMoveSpeed, cfpPiranhaShakeMaxMoveSpeed);
          
          // slosh around in tilt
          if(objectOfInterest.checkTypeFlag(eFlagNoTiltInfluence) == false && objectOfInterest.fpPos[1] > cfpWaterHeight) {
            // The velocity change is tilt * deltatime * 120.0. For example, dt 0.05 with tilt 0.5
            // adds 3.0. Each axis is then clamped to ±10.0. This applies only to prey without flag
            // 131072 whose y is beyond the water height.
            int tiltXVel = (int)((long)GameLogic.fpControlTiltX * (int)(((long)GameApp.fp_deltatime * cfpTiltPreyAccelerationPerSecond) >> 16) >> 16);
            int tiltYVel = - (int)((long)GameLogic.fpControlTiltY * (int)(((long)GameApp.fp_deltatime * cfpTiltPreyAccelerationPerSecond) >> 16) >> 16);
            objectOfInterest.fpVel[0] += tiltXVel;
            objectOfInterest.fpVel[1] += tiltYVel;
            objectOfInterest.fpVel[0] = objectOfInterest.fpVel[0] < -cfpMaxVelocityWhileBeingEaten ? -cfpMaxVelocityWhileBeingEaten : objectOfInterest.fpVel[0] > cfpMaxVelocityWhileBeingEaten ? cfpMaxVelocityWhileBeingEaten : objectOfInterest.fpVel[0];
            objectOfInterest.fpVel[1] = objectOfInterest.fpVel[1] < -cfpMaxVelocityWhileBeingEaten ? -cfpMaxVelocityWhileBeingEaten : objectOfInterest.fpVel[1] > cfpMaxVelocityWhileBeingEaten ? cfpMaxVelocityWhileBeingEaten : objectOfInterest.fpVel[1];
          }  
          
          int fpXOffset = fpAIHomePos[0] - tempPos[0];
          int fpYOffset = fpAIHomePos[1] - tempPos[1];
          
          // face towards the centre of the bite
          facingLeft =  fpXOffset >= 0;
          
          int howFarToMove = (int)((long)fpTimeSinceLast * fpPiranhaShakeMoveSpeed >> 16);
          int minDistX = 0x10000;
          int minDistY = 0x10000;
          // vary the minimum distance according to what we are biting.
          if(objectOfInterest.animSet == AnimData.eAnimSetPontoon) {
            minDistX = cfpPontoonBiteMinDistX;
            minDistY = cfpPontoonBiteMinDistY;
          }
          else if(objectOfInterest.animSet == AnimData.eAnimSetStage) {
            minDistX = cfpStageBiteMinDistX;
            minDistY = cfpStageBiteMinDistY;
          }
          
          
          // Inside the minimum distance the home position stays put, which gives a dead zone.
          // Defaults are 1.0, pontoons use 4.0 x 2.0, and stages 5.0 x 8.0. y always moves toward
          // 0.
          if((fpXOffset < 0 ? -fpXOffset : fpXOffset) > minDistX) {
            fpAIHomePos[0] += facingLeft ? -howFarToMove : howFarToMove;            
          }
          if((fpYOffset < 0 ? -fpYOffset : fpYOffset) > minDistY) {
            fpAIHomePos[1] += fpAIHomePos[1] >= 0 ? -howFarToMove : howFarToMove;            
          }
          fpXOffset = -fpXOffset;
          fpYOffset = -fpYOffset;
          pointInDirection(fpXOffset, fpYOffset, 2097152, false, false);
          
         
          boolean doDamage = true;          
          // Pontoons (66) and stages (67) take no damage until at least 5 piranhas are attached.
          if(objectOfInterest.animSet == AnimData.eAnimSetPontoon && objectOfInterest.numPiranhasAttachedToMe < 5) {
            doDamage = false;
          }
          else if(objectOfInterest.animSet == AnimData.eAnimSetStage && objectOfInterest.numPiranhasAttachedToMe < 5) {
            doDamage = false;
          }
          
          // need more piranhas?
          if (!doDamage) {
            // The hint is shown only when every active piranha is already attached, so adding
            // piranhas is the only way to make progress.
            if(objectOfInterest.numPiranhasAttachedToMe == numActivePiranhas) {
              fpNeedMorePiranhasTextTimer += GameApp.fp_deltatime;
              if(fpNeedMorePiranhasTextTimer >= cfpNeedMorePiranhasTextTimeout) {
                GameApp.gameScreen.addEatTextMessageAtWorldPos("NEED MORE PIRANHAS!", 0xffff7f00, fpPos, -1);
                fpNeedMorePiranhasTextTimer = 0;
              }
            }
          }

          
          if(doDamage) {                     
            // deplete health
            int fpDamage = cfpPiranhaBaseBiteDamagePerSecond  + (int)((long)fpHealth * cfpPiranhaPowerToBiteDamageFactor >> 16);
            // piranha frenzy - if piranha power is below the frenzy limit, speed up the biting
            if(game.player.fpHealth <  cfpPiranhaFrenzyUpperLimit) {
              // (cfpPiranhaFrenzyUpperLimit - game.player.fpHealth) / cfpPiranhaFrenzyUpperLimit
              int fpFrenzyValue = cfpPiranhaFrenzyUpperLimit - game.player.fpHealth;
              // Frenzy scales bite time by (50 - h) / 50 * 2.0. Player health 25 gives a factor of
              // 1.0, which doubles the bite time. Movement was already computed above, so frenzy
              // affects damage only.
              fpFrenzyValue = (int)(((long)fpFrenzyValue << 16) / cfpPiranhaFrenzyUpperLimit);
              int fpFrenzyFactor = (int)((long)fpFrenzyValue * cfpPiranhaMaxFrenzyFactor >> 16);
              fpTimeSinceLast += (int)((long)fpTimeSinceLast * fpFrenzyFactor >> 16);
            }                       
            
            // lone piranha bonus... 50% increased damage!!!!
            if(numActivePiranhas == 1) {
              fpDamage += (fpDamage/2);
            }
            
            // damage=rate * time
            fpDamage = (int)((long)fpTimeSinceLast * fpDamage >> 16);   
            // The victim's health can go negative here. It is clamped to zero only after points
            // are handled, so the <= 0 checks below still see the kill.
            objectOfInterest.fpHealth -= fpDamage;
            
            // check for outboard motor destruction triggers - pliers and blowtorch
            if(objectOfInterest.animSet == AnimData.eAnimSetVingRhamesOutboard) {
              boolean pliersTrigger, blowtorchTrigger;
              // Adding fpDamage back gives the health before this bite, so each item drops only on
              // the bite that crosses 60.0 or 30.0. If one bite crosses both, only the pliers
              // drop.
              pliersTrigger  = (objectOfInterest.fpHealth < cfpVingRhamesOutboardHealthTriggerPliers) && (objectOfInterest.fpHealth + fpDamage >= cfpVingRhamesOutboardHealthTriggerPliers);
              blowtorchTrigger  = (objectOfInterest.fpHealth < cfpVingRhamesOutboardHealthTriggerBlowtorch) && (objectOfInterest.fpHealth + fpDamage >= cfpVingRhamesOutboardHealthTriggerBlowtorch);
              if(pliersTrigger || blowtorchTrigger) {
                GameObj bonusObj= game.allocateGameObj();
                int whatItem;
                if(pliersTrigger) whatItem = AnimData.eAnimSetPliers; else whatItem = AnimData.eAnimSetBlowtorch;
                bonusObj.initNewObj(whatItem, objectOfInterest.fpPos[0], objectOfInterest.fpPos[1] - (4<<16), -1, -1);
                bonusObj.bonusFrame = whatItem - AnimData.eAnimSetBeerBottle;
                bonusObj.fpBonusInedibleTimer = 1<<16;
                // shoot stuff out
                int xvel = (int)( ((Math.random()*10) - 5) );
                xvel += xvel < 0 ? -5 : 5;
                // The truncated random value is -4..4. The sign push makes the x speed -9..-6 or
                // 5..9, never 0. y is -20.0.
                bonusObj.fpVel[0] = xvel<<16;
                bonusObj.fpVel[1] = -5*262144;
              }
            }
            
            objectOfInterest.updateBossHealthBar();

            
            // add health packs to me
            // calculate how much health the victim would give me in entirity - c = (health / maxhealth) * maxhealthgive
            int fpDefaultHealth = typeData[objectOfInterest.animSet][eDataDefaultHealth];
            // scale by the victim's size
            if(objectOfInterest.objType == eTypeEdiblePiranha) {
              fpDefaultHealth = (int)( (long)objectOfInterest.fpScale * (long)fpDefaultHealth >> 16 );
            }
            // This is the share of the victim's full health removed by this bite. For example,
            // damage 0.5 against 20.0 gives 0.025, and with a row 16 value of 40 that yields 1.0
            // health.
            int fpProp = (int)(( (long)fpDamage << 16) / fpDefaultHealth);
            int healthGain = typeData[objectOfInterest.animSet][eDataHealthGain];
            int fpHealthGain = healthGain<<16;
            if(objectOfInterest.objType == eTypeEdiblePiranha) {
              fpHealthGain = (int)( (long)objectOfInterest.fpScale * (long)fpHealthGain >> 16 );
            }
            int fpHealthFromVictim = (int)((long)fpProp * (long)fpHealthGain >> 16);
            
            game.player.fpHealth += fpHealthFromVictim;
            // Power is capped at 200.0. Player health is capped further down against the shark
            // level.
            fpHealth += fpHealthFromVictim;
            fpHealth = fpHealth < cfpPiranhaMaxPower ? fpHealth : cfpPiranhaMaxPower;
            
            // grow based on health
            int fpScaleIncrement = (int)((long)fpHealthFromVictim * cfpPiranhaPowerToScaleFactor >> 16);
            fpScale += fpScaleIncrement;
            fpScale = fpScale < cfpPiranhaMaxScale ? fpScale : cfpPiranhaMaxScale;
           
            
            // award points
            int pointsForKilling = objectOfInterest.getPointsForKill();
            if(pointsForKilling > 0) {
              int fpPointsForKilling = pointsForKilling << 16;
              // scale
              if(objectOfInterest.objType == eTypeEdiblePiranha) {
                fpPointsForKilling = (int)( (long)objectOfInterest.fpScale * (long)fpPointsForKilling >> 16 );
              }
              // then multiply by prop to get points for this bite
              int fpPointsForThisBite = (int)((long)fpProp * (long)fpPointsForKilling >> 16);
              objectOfInterest.fpAccumulatedBitePoints += fpPointsForThisBite;
              
              // split the bite time between the attached piranhas
              int biteTimeToAdd = GameApp.fp_deltatime;
              if(objectOfInterest.numPiranhasAttachedToMe != 0) {
                 // The victim's bite time is shared among the attached piranhas, so it advances at
                 // about real-time rate. With 3 attached and dt 0.06, each piranha adds 0.02.
                 biteTimeToAdd = (int)(((long)GameApp.fp_deltatime << 16) / (objectOfInterest.numPiranhasAttachedToMe << 16));
              }
              objectOfInterest.fpAccumulatedBiteTime += biteTimeToAdd;

              // Points are paid every 0.5 s of bite time, or on the kill. Subtracting 0.5 keeps
              // the remainder for the next payout.
              if(objectOfInterest.fpAccumulatedBiteTime >= (1<<16)/2 || objectOfInterest.fpHealth <= 0) {
                int pointsFromVictim =  (objectOfInterest.fpAccumulatedBitePoints >> 16);
                
                // if enemy is dying and its part of a shoal - award shoal bonus
                if(objectOfInterest.fpHealth <= 0 && objectOfInterest.shoal != -1 && objectOfInterest.objType != eTypeJellyfish) {
                  int[] spawnerState = game.spawner.spawners[objectOfInterest.spawner];
                  if(spawnerState[4] == 1 && spawnerState[5] == 0) {
                    if(spawnerState[8] > 1) {
                      // The shoal bonus needs spawner fields 4 == 1, 5 == 0 and 8 > 1. It is never
                      // given for objType 18.
                      pointsFromVictim += 5000;
                    }
                  }
                  
                }

                
                // Always adds 1..10. 1234 becomes 1240, but 1240 becomes 1250 and 0 becomes 10.
                pointsFromVictim += 10 - (pointsFromVictim % 10);
                
                awardPointsAndHealth(pointsFromVictim, 0);
                GameApp.gameScreen.addEatTextMessageAtWorldPosWithFont("" + pointsFromVictim, 0xffff7f00, objectOfInterest.fpPos, -1, FrontEnd.font);
                
                objectOfInterest.fpAccumulatedBitePoints = 0;
                objectOfInterest.fpAccumulatedBiteTime -= (1<<16)/2;
              }            
            }
      
        
            // cap my health here
            int fpMaxHealth = sharkTable[sharkLevel][eSharkHitPoints] << 16;
            fpMaxHealth = game.player.fpHealth < fpMaxHealth ? game.player.fpHealth : fpMaxHealth;          
            game.player.fpHealth = fpMaxHealth;    
            
            // clamp the victim's health at zero
            objectOfInterest.fpHealth = objectOfInterest.fpHealth < 0 ? 0 : objectOfInterest.fpHealth;        
          }
          

          // detach when tilted off or too far from the lead piranha
          boolean disconnectMe = false;
          if(piranhaID == 0)
            disconnectMe = checkDisconnectTilt(); 
          else {
            // Squared distance, so 100.0 means 10.0 units from the lead piranha. Only the lead
            // piranha checks tilt instead.
            int fpDistSq = getDistanceSquaredToObject(piranhas[0]);
            if(fpDistSq > cfpMaxDistanceSqFromLeadPiranha)
              disconnectMe = true;
          }        
          
          
          // A health of exactly 0 here relies on the clamp above. A nonzero muster time forces
          // every piranha to let go.
          if(objectOfInterest.deleted || disconnectMe || objectOfInterest.numPiranhasAttachedToMe == 0 || objectOfInterest.fpHealth == 0 || fpPiranhaMusterTime != 0) {
            // conclude a awarding of ALL the gazillion points you may have
            removeMeFromObjectOfInterest();
            // Pays out this piranha's own accumulator, which is separate from the victim's.
            int remainingAccPoints = fpAccumulatedBitePoints >> 16;
            if(remainingAccPoints > 0) {
              awardPointsAndHealth(remainingAccPoints, 0);
              fpAccumulatedBitePoints = 0;
            }
            nextAnimState(eAnimStateSwim);
            // Only the lead piranha resets the muster and ignore-food state.
            if(piranhaID == 0) {
              fpPiranhaMusterTime = 0;
              piranhaIgnoreFood = false;
            }
          } 
        }
      break;
        
      case eAnimStatePuff:
        if(checkAnimFinished()) {
          // Sets a 3.0 puff timer.
          fpPuffTimer = 196608;
          nextAnimState(eAnimStateSwim);
        }
      break;
      
      case eAnimStatePanic:
        
        if(objType == eTypePerson) {
          if((fpPos[1] - cfpWaterHeight < 0 ? -(fpPos[1] - cfpWaterHeight) : fpPos[1] - cfpWaterHeight) < 131072) {
            if(GameLogic.randRange(0, 100) < 25) {
              int randX = GameLogic.randBoolean() ? 131072 : -131072;
              doSplashFX(5, fpPos[0] + randX);
            }
          }
        }
      
      break;
      
      case eAnimStateLunge:
        if(checkAnimFinished()) {
          // check for hits on the piranhas
          checkAttackCollisionVsPiranhas();
          // Sets the direction of travel to a fixed speed of 4.0 after the attack.
          VecMath.norm2d(fpVel, fpVel);
          fpVel[0] = (int)((long)fpVel[0] * 262144>>16);
          fpVel[1] = (int)((long)fpVel[1] * 262144>>16);
          nextAnimState(eAnimStateSwim);
        }
      break;
      
      case eAnimStateSimpleAttack:
        
        if(animSet == AnimData.eAnimSetKnifeScuba) {
          // on the attack frame, check for a hit
          if(animSprite.frame == 4) {
            // The hit is checked on frame 4, and a hit ends the attack anim early.
            boolean hasAttacked = checkAttackCollisionVsPiranhas();
            if(hasAttacked) {
              nextAnimState(eAnimStateSwim);
            }
          }
        }
        
        if(checkAnimFinished()) {
          nextAnimState(eAnimStateSwim);
        }
      break;
      
      case eAnimStateShootAttack:
        if(aiMiscData == 1) {
          // aiMiscData 1 arms the shot, and clearing it limits firing to one projectile per state.
          // Normal fire time is 0.75 s, and 0.5 s for animSet 92.
          int fpTimeToFire = (int)(0.75*(1<<16));
          if(animSet == AnimData.eAnimSetVingRhamesMetal)
            fpTimeToFire = (int)(0.5*(1<<16));
          
          if(fpAnimStateTime > fpTimeToFire) {
            aiMiscData = 0;
            game.spawner.spawnProjectile(this);
              
            // play spawn sound
            if(animSet == AnimData.eAnimSetPoliceManGun || animSet == AnimData.eAnimSetPoliceWoman || animSet == AnimData.eAnimSetKyle || animSet == AnimData.eAnimSetVingRhamesMetal) {
              GameSoundManager.sfxPlayObject(this, 61);
            }
            else if(animSet == AnimData.eAnimSetPoliceManShotgun) {
              GameSoundManager.sfxPlayObject(this, 62);
            }
          }                  
        }
        if(checkAnimFinished()) {
          nextAnimState(eAnimStateIdle);
        }
      break;
        
      case eAnimStateThrowAttack:
        if(aiMiscData == 1) {
          if(fpAnimStateTime > (int)(0.75*(1<<16))) {
            aiMiscData = 0;
            game.spawner.spawnProjectile(this);            
          }                  
        }
        
        
        if(checkAnimFinished()) {
          nextAnimState(eAnimStateIdle);
        }
      break;
              
      case eAnimStatePostDeath:
        if(objType == eTypeSub) {
          if(GameLogic.randBoolean()) {
            GameScreen.effects.create(2, 1, fpPos[0], fpPos[1]);
          }
          
          // Deleted after 5.0 s, fading over the last 0.5 s. With 0.25 s left, alpha is 0.5.
          int fpDeathThreshold = cfpSubPostDeathTime; 
          if(fpAnimStateTime > fpDeathThreshold)
            requestDelete();
          else if(fpAnimStateTime > (fpDeathThreshold - cfpPostDeathFadeTime))
            fpFadeAlpha = (int)(((long)(fpDeathThreshold - fpAnimStateTime) << 16) / cfpPostDeathFadeTime);
        }
        else if(animSet == AnimData.eAnimSetVingRhamesOutboard || animSet == AnimData.eAnimSetVingRhamesMetal) {
          int fpTimeLeft = cfpVingOutboardPostDeathTime - fpAnimStateTime;
          // This is true as soon as any time has passed, so the fade spans the full 4.0 s. After
          // 1.0 s, alpha is 0.75. At zero the game moves to state 4.
          if(fpTimeLeft < cfpVingOutboardPostDeathTime) {
            fpFadeAlpha = (int)(((long)fpTimeLeft << 16) / cfpVingOutboardPostDeathTime);
          }
          if(fpTimeLeft <= 0) {
            game.nextGameState(4);
            requestDelete();
          }
        }
        else if(animSet != AnimData.eAnimSetBird) {
          int fpDeathThreshold = cfpDefaultPostDeathTime;
          // Cheat 0 extends the corpse time from 0.5 to 2.0.
          if(FrontEnd.instance.isCheatEnabled(0))
            fpDeathThreshold = cfpDefaultPostDeathTimeWithGore;
          
          // fudge the y pos
          if(fpPos[1] < cfpWaterHeight + (1<<16)) {
            // Keeps the corpse at least 1.0 beyond the water height.
            fpPos[1] = cfpWaterHeight + (1<<16);
          }

          if(GameLogic.randBoolean()) {
            GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);
          }
        
          if(fpAnimStateTime > fpDeathThreshold) {
            if(objType == eTypePiranha) {
              hidePiranha(this);
              game.switchCameraTarget();
            }
            else {
              requestDelete();
            }
          }
          else if(fpAnimStateTime > (fpDeathThreshold - cfpPostDeathFadeTime)) {
            fpFadeAlpha = (int)(((long)(fpDeathThreshold - fpAnimStateTime) << 16) / cfpPostDeathFadeTime);
          }
          else if(objType == eTypePerson || objType == eTypeFish) {
            spawnRandomBlood();
          }
        }
      break;
      
      case eAnimStateBeingEaten:
      case eAnimStateBeingEaten1:
      case eAnimStateBeingEaten2:
        // Bleeds only while piranhas are attached and the object is not deleted.
        if(!deleted && numPiranhasAttachedToMe != 0) {
          spawnRandomBlood();
        }
      break;
      
      case eAnimStateIntro:
        if(checkAnimFinished()) {
          if(animSet == AnimData.eAnimSetVingRhamesOutboard) {
            fpVingAttackTimer = 0;
            nextAnimState(eAnimStateSimpleAttack);
            aiGotoStateSimpleAttack();
          }
          else {
            // findAnim2 returning -1 means there is no idle anim, so the object attacks instead.
            boolean hasIdleAnim = AnimData.findAnim2(animSet, AnimData.eAnimIdle, false, false) != -1; 
            if(hasIdleAnim) {
              nextAnimState(eAnimStateIdle);
              aiGotoStateIdle();
            }
            else {
              nextAnimState(eAnimStateSimpleAttack);
              aiGotoStateSimpleAttack();
            }
          }
        }
      break;
      
      case eAnimStatePreBeingEaten:
        if(!deleted) {
          if(checkAnimFinished()) {
            if(animSet == AnimData.eAnimSetCivilianBoat1) {
              aiGotoStateIdle();
              nextAnimState(eAnimStateIdle);        
              // spawn a second object just behind me
              GameObj obj = game.allocateGameObj();
              // The extra object is placed 4.0 behind on x and 1.0 further along y, and starts out
              // being eaten.
              obj.initNewObj(AnimData.eAnimSetMaleDancer2, fpPos[0] - (4<<16), fpPos[1] + (1<<16), -1, -1);
              obj.aiGotoStateBeingEaten();
            }
            else {
              aiGotoStateBeingEaten();
            }
          }
        }
      break;
      
      default:
      break;
    }
  } 

	public void spawnRandomBlood() {
		int bloodType = typeData[animSet][eDataBloodType];
		if (bloodType == 0)
			return;

		// which type of blood FX does this obj spawn?
		int[] bloodData = bloodTable[bloodType];
		// A roll at or above bloodData[2] skips all blood for this call, including the stage
		// debris below.
		if (game.randRange(0, 100) >= bloodData[2])
			return;
			
		int[] pos = fpPos;
		
		// Once five or more piranhas are attached, these two sets spawn debris instead of blood
		// and skip the gib and splat effects.
		if (animSet == AnimData.eAnimSetPontoon && numPiranhasAttachedToMe >= 5) {
			spawnStageDebris();
			return;
		}
		if (animSet == AnimData.eAnimSetStage && numPiranhasAttachedToMe >= 5) {
			spawnStageDebris();
			return;

		} 
		if (FrontEnd.instance.isCheatEnabled(0)) {

			int effectIndex;
			if (game.randBoolean()) {
				effectIndex = 12;
			} else
				effectIndex = 8;

			GameScreen.effects.create(effectIndex, 1, pos[0], pos[1]);
			GameScreen.effects.create(40, 1, pos[0], pos[1]);

		} else {
			int effectIndex;
			if (game.randBoolean()) {
				effectIndex = bloodData[0];
			} else
				effectIndex = bloodData[1];

			GameScreen.effects.create(effectIndex, 1, pos[0], pos[1]);
		}
		// check for interesting gib stuff
		if (objType == eTypeFish) {
			// chance of a gib
			if (game.randRange(0, 100) >= 80) {
				numGibsSpawned++;
				GameScreen.effects.create(32, 1, pos[0], pos[1]);
			}
		}
		if (objType == eTypePerson) {
			// chance of a gib
			if (game.randRange(0, 100) >= 60) {
				numGibsSpawned++;
				GameScreen.effects.create(15, 1, pos[0], pos[1]);
			}
		}

		// extra splats
		if (game.randBoolean())
			GameScreen.effects.create(1, 1, pos[0], pos[1]);

		// extra splat during the first second of this animation
		if (animSet == AnimData.eAnimSetKnifeScuba) {
			if (animState == eAnimStateDie && fpAnimStateTime < 65536) {
				GameScreen.effects.create(1, 4, pos[0], pos[1]);
			}
		}

	}

	public void aiGotoStateNone() {
		aiState = eAIStateNone;
	}

	public void aiGotoStateIntro() {
		aiState = eAIStateIntro;
	}

	public void aiGotoStateIdle() {
		aiState = eAIStateIdle;

		// Only these sets record a home position and bobbing phase. Any other set just takes
		// aiState 1.
		switch (animSet) {
		case AnimData.eAnimSetBird:
		case AnimData.eAnimSetMine:
		case AnimData.eAnimSetFishingBoat:
		case AnimData.eAnimSetHuntingBoat:
		case AnimData.eAnimSetBuoy:
		case AnimData.eAnimSetPornoBoat:
		case AnimData.eAnimSetFlare:
		case AnimData.eAnimSetCivilianBoat1:
		case AnimData.eAnimSetCivilianBoat2:
		case AnimData.eAnimSetCivilianBoat3:
		case AnimData.eAnimSetPoliceBoat:
		case AnimData.eAnimSetPontoon:
		case AnimData.eAnimSetStage:
		case AnimData.eAnimSetBeerBottle:
		case AnimData.eAnimSetBeerCase:
		case AnimData.eAnimSetBaseballCap:
		case AnimData.eAnimSetTrainer:
		case AnimData.eAnimSetSunglasses:
		case AnimData.eAnimSetBeerBong:
		case AnimData.eAnimSetBeerCan:
		case AnimData.eAnimSetPizzaBox:
		case AnimData.eAnimSetStrawHat:
		case AnimData.eAnimSetPants:
		case AnimData.eAnimSetHeadphone:
		case AnimData.eAnimSetKeg:
		case AnimData.eAnimSetInflatableToy:
		case AnimData.eAnimSetFootball:
		case AnimData.eAnimSetCookedChicken:
		case AnimData.eAnimSetPliers:
		case AnimData.eAnimSetBlowtorch:
		case AnimData.eAnimSetLilo:


			fpAIHomePos[0] = fpPos[0];
			fpAIHomePos[1] = fpPos[1];
			fpAIWanderPhaseY = game.randAngle();
			if (animSet == AnimData.eAnimSetBird) {
				facingLeft = game.randBoolean();
			}
			// special idle values for the boat!
			switch (animSet) {
			case AnimData.eAnimSetToxicBarrel:
				fpAIMiscTimer = 0;
				break;
			case AnimData.eAnimSetPornoBoat:
			case AnimData.eAnimSetCivilianBoat2:
			case AnimData.eAnimSetCivilianBoat3:
			case AnimData.eAnimSetPoliceBoat:
			case AnimData.eAnimSetPontoon:
			case AnimData.eAnimSetStage:
			case AnimData.eAnimSetLilo:
				// An index of -1 leaves the home height at the current Y.
				int index = Spawner.getBoatSpecIndex(this);
				if (index != -1) {
					fpAIHomePos[1] = cfpWaterHeight + Spawner.boatSpecs[index].offsetHack;
				}
				break;
			}
			break;
		}
	}

	public void aiInitStateWander(int fpHomeX, int fpHomeY, int fpRangeX, int fpRangeY) {
		
		aiState = eAIStateWander;
		fpAIHomePos[0] = fpHomeX;
		fpAIHomePos[1] = fpHomeY;
		fpAIWanderRangeX = fpRangeX;
		fpAIWanderRangeY = fpRangeY;
		
		fpMoveSpeed = fpInitSpeed;
		fpAnimScaleRate = 65536;
		
		// Runs after home and range are stored, and only for objType 3 with bit 1 set in typeData
		// column 9.
		if ((typeData[animSet][eDataFlags] & eFlagAtSurface) != 0 && objType == eTypePerson) {
			checkFixSurfaceWanderRange();
		}

	}

	public void aiGotoStateWander() {
		aiState = eAIStateWander;
		fpMoveSpeed = fpInitSpeed;
		fpAnimScaleRate = 65536;
	}

	public void aiGotoStateChase(GameObj target) {
		aiState = eAIStateChase;
		aiTargetObj = target;

		if (objType == eTypeSub) {
			// 196608 is 3.0.
			fpAIMiscTimer = 196608;
			aiMiscData = 0;
		}
	}

	public void aiGotoStateEvade(GameObj target, int fpMaxRange) {
		aiState = eAIStateEvade;
		aiTargetObj = target;
		fpAIMaxChaseRange = fpMaxRange;
		fpMoveSpeed = fpEvadeSpeed;
		int animStateV;
		if (objType == eTypePerson) {
			fpAnimScaleRate = 65536;
			animStateV = eAnimStatePanic;

		} else {
			// scale the anim really quickly
			fpAnimScaleRate = 131072;
			animStateV = eAnimStateSwim;

		}

		fpEvadeTimer = 65536;

		// The animation is restarted only on a change, so repeated evade calls don't reset it to
		// frame zero.
		if (animState != animStateV) {
			nextAnimState(animStateV);
		}

		if (fpBystanderScreamLimitTimer == 0) {
			// audio response. male or female different calls
			if (animSet == AnimData.eAnimSetBystanderMale) {
				// Math.random() is below 1.0, so the index stays below the array length. An empty
				// array would still throw.
				int sfx = (int) (Math.random() * GameSoundManager.sfxMaleEvade.length);
				GameSoundManager.sfxPlayObject(this, GameSoundManager.sfxMaleEvade[sfx]);
				// Further screams stay blocked for 0.5 to 1.0 while the timer is non-zero.
				fpBystanderScreamLimitTimer = game.randRange(32768, 65536);
			} else if (animSet == AnimData.eAnimSetBystanderFemale) {
				int sfx = (int) (Math.random() * GameSoundManager.sfxFemaleEvade.length);
				GameSoundManager.sfxPlayObject(this, GameSoundManager.sfxFemaleEvade[sfx]);
				fpBystanderScreamLimitTimer = game.randRange(32768, 65536);
			}
		}
	}

	public void aiGotoStatePreBeingEaten() {
		// Re-entry guard, so the pre-eaten animation is not restarted.
		if (aiState == eAIStatePreBeingEaten)
			return;

		// True when the object may be pre-eaten only once and already has been.
		boolean multiEatAnd1EatenAlready = canBePreEatenMultipleTimes == false && hasBeenPreEatenAtleastOnce == true;

		if (multiEatAnd1EatenAlready) {
			// already pre-eaten once, go straight to being eaten
			aiGotoStateBeingEaten();
			return;
		}

		fpAnimScaleRate = 65536;
		aiState = eAIStatePreBeingEaten;

		nextAnimState(eAnimStatePreBeingEaten);
		hasBeenPreEatenAtleastOnce = true;
	}

	public void aiGotoStateBeingEaten() {
		// States 12, 20 and 21 are all being-eaten stages. This never steps back from 20 or 21 to
		// 12.
		if (aiState != eAIStateBeingEaten && aiState != eAIStateBeingEaten1 && aiState != eAIStateBeingEaten2) {
			fpAnimScaleRate = 65536;
			aiState = eAIStateBeingEaten;

			if (animSet == AnimData.eAnimSetVingRhamesOutboard) {
				fpVingPiranhasAttachedTimer = 0;
			}

			// Without an anim 25 for this set, the current animation keeps playing.
			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, AnimData.eAnimBeingEaten, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(eAnimStateBeingEaten);
			}

			// this type plays no being-eaten sounds
			if(objType != eTypePiranhaEgg)
			{
				playBeingEatenSounds();
			}

		}
	}

	public void aiGotoStateBeingEaten1() {
		if (aiState != eAIStateBeingEaten1) {
			fpAnimScaleRate = 65536;
			aiState = eAIStateBeingEaten1;
			if (animSet == AnimData.eAnimSetStage || animSet == AnimData.eAnimSetPontoon) {
				spawnBigSplashes();
			}

			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, AnimData.eAnimBeingEaten1, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(eAnimStateBeingEaten1);
			}
			if(objType != eTypePiranhaEgg)
			{
				playBeingEatenSounds();
		}

	}
	}

	public void aiGotoStateBeingEaten2() {
		if (aiState != eAIStateBeingEaten2) {
			fpAnimScaleRate = 65536;
			aiState = eAIStateBeingEaten2;
			if (animSet == AnimData.eAnimSetStage || animSet == AnimData.eAnimSetPontoon) {
				spawnBigSplashes();
			}

			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, AnimData.eAnimBeingEaten2, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(eAnimStateBeingEaten2);
			}
			if(objType != eTypePiranhaEgg)
			{
				playBeingEatenSounds();
			}

		}
	}

	public void aiGotoStateDie() {
		// Guard so score, counters, effects and plug removal happen only once per death.
		if (5 == aiState)
			return;

		

		if (animSet == AnimData.eAnimSetStage || animSet == AnimData.eAnimSetPontoon) {
			spawnBigSplashes();
		}

		detachChildren();

		if (objType != eTypePiranha && objType != eTypeEdiblePiranha) {
			game.player.playerTotalEaten++;
			game.player.playerTotalSpecificEaten[animSet]++;
		}

		// While fpKilledTextTimer is non-zero, further kills show no message.
		if (objType == eTypePiranha && fpKilledTextTimer == 0) {
			fpKilledTextTimer = cfpKilledTextTimeout;
			GameApp.gameScreen.addEatTextMessageFixed("PIRANHA KILLED", 0xffff4040, GameSoundManager.getBadSound());
		}

		if (aiTargetObj != null) {
			if (compoundObjType == 2) {
				detachParentAndChild(true);
			}
		}

		int[] tdat = typeData[animSet];
		getPointsForKill();

		// splash if dying close to the water surface
		if (objType == eTypePerson) {
			// Absolute vertical distance to the water line. 131072 means within 2.0 of the
			// surface.
			int fpSurfaceDist = (fpPos[1] - cfpWaterHeight) < 0 ? -(fpPos[1] - cfpWaterHeight) : (fpPos[1] - cfpWaterHeight);
			if (fpSurfaceDist < 131072)
				doSplashFX(4, fpPos[0]);

			// sound the shark alarm
			if (animSet == AnimData.eAnimSetBystanderMale || animSet == AnimData.eAnimSetBystanderFemale) {
				fpSharkAlarmTimer = 65536;
			}
		}

		if (checkTypeFlag(eFlagIsBoss)) {

			GameObj closestKempy = null;
			// Starts at MAX_VALUE so the first object with animSet 98 always becomes the
			// candidate.
			int closestKempyDist = Integer.MAX_VALUE;

			boolean foundOtherTypesOfPlugsOrBosses = false;

			for (int n = 0; n < game.numGameObj; n++) {
				GameObj o = game.gameObjList[n];

				if (o.checkTypeFlag(eFlagIsBoss) && o != this) {
					int dist = (o.fpPos[0] - fpPos[0]) < 0 ? -(o.fpPos[0] - fpPos[0]) : (o.fpPos[0] - fpPos[0]);

					// Any other 8192-flagged object within four display widths in X keeps the
					// plug.
					if (dist < (TiledLevel.cfpDisplayWidthMetres * 4)) {
						foundOtherTypesOfPlugsOrBosses = true;
					}

				}
				if (o.animSet == AnimData.eAnimSetPlug) {
					int dist1 = (o.fpPos[0] - fpPos[0]) < 0 ? -(o.fpPos[0] - fpPos[0]) : (o.fpPos[0] - fpPos[0]);
					if (dist1 < closestKempyDist) {
						closestKempyDist = dist1;
						closestKempy = o;
					}

				}

			}

			// nothing else of this kind nearby, remove the closest plug
			if (closestKempy != null && foundOtherTypesOfPlugsOrBosses == false) {
				closestKempy.requestDelete();
			}
		}

		// Cleared after flagging, so the former parent is told only once.
		if (formerParent != null) {
			formerParent.childrenDead = true;
			formerParent = null;
		}
		

		// Column 7 selects the death mode. 0 deletes at once, and any other value enters state 5
		// with anim 7.
		int dieAnim = tdat[eDataDieType];
		if (dieAnim == 0) {
			// remove outright
			if (tdat[eDataBloodType] != 0) {
				GameScreen.effects.create(6, 1, fpPos[0], fpPos[1]);
			}

			if ((objType == eTypeBonus)) {
				collectBonus();
			}

			requestDelete();
		} else {

			fpAnimScaleRate = 65536;

			aiState = eAIStateDie;
			nextAnimState(eAnimStateDie);

			if (dieAnim == 2) {
				fpVel[0] = 0;
				// Sinks at 2.0 per second with no sideways drift.
				fpVel[1] = 131072;

			} else
				if (dieAnim == 3) {
					fpVel[0] = 0;
					fpVel[1] = 131072;

			} else
				if (dieAnim == 4) {
					fpVel[0] = 0;
					fpVel[1] = 131072;
					GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
			} else
				if (dieAnim == 5) {
					// 16384 plays the death animation at quarter speed.
					fpAnimScaleRate = 16384;
			}

			// objType 11 is deleted right away even though a death anim was started.
			if (objType == eTypeEdiblePiranha) {

				GameApp.gameScreen.addEatTextMessageFixed("PIRANHA EATEN", 0xffff4040, -1);
				requestDelete();
			}
			if (objType == eTypePiranhaEgg) {
				addHiddenPiranhaAtPos(fpPos);
				GameSoundManager.sfxPlayObject(this, 75);
			}

		}
	}

	public void aiGotoStateFallOutOfBoat() {
		aiState = eAIStateFallOutOfBoat;
		nextAnimState(eAnimStateFall);


		int sfx = 77;
		if (checkTypeFlag(eFlagSexMale))
			sfx = 49;
		
		GameSoundManager.sfxPlayObject(this, sfx);
	}

	public void aiGotoStateAboutToFall() {
		aiState = eAIStateAboutToFall;

		posAtFall[0] = fpPos[0];
		posAtFall[1] = fpPos[1];

		// play drop sound!!
		GameSoundManager.sfxPlayObject(this, 69);
	}

	public void aiGotoStateFallingDown() {
		aiState = eAIStateFallFromCeiling;
		nextAnimState(eAnimStateFall);
		
	}

	public void aiGotoStatePuff() {
		aiState = eAIStatePuff;
		nextAnimState(eAnimStatePuff);
		// Half the initial speed. An odd raw value drops its low bit.
		fpMoveSpeed = fpInitSpeed >> 1;
	}

	public void aiGotoStateLunge() {
		aiState = eAIStateLunge;

		nextAnimState(eAnimStateLunge);

		// scaled lunge speed, along the current direction of motion
		fpMoveSpeed = 2097152;
		VecMath.norm2d(fpVel, fpVel);
		// The product is taken in long so the 16.16 multiply cannot overflow int.
		fpVel[0] = (int) (((long) (fpVel[0]) * (fpMoveSpeed >> 1)) >> 16);
		fpVel[1] = (int) (((long) (fpVel[1]) * (fpMoveSpeed >> 1)) >> 16);
	}

	public void aiGotoStateSimpleAttack() {
		aiState = eAIStateSimpleAttack;
		nextAnimState(eAnimStateSimpleAttack);
	}

	public void aiGotoStateFlyAway() {
		aiState = eAIStateFlyAway;
		nextAnimState(eAnimStateFly);

		// this guy immediately zooms up into the air
		int vx = game.randRange(cfpBirdFlySpeedXMin, cfpBirdFlySpeedXMax);
		// Negative Y is upward, so the bird climbs at 4.0 to 5.0 per second.
		int vy = game.randRange(cfpBirdFlySpeedYMin, cfpBirdFlySpeedYMax);

		fpVel[0] = facingLeft ? -vx : vx;
		fpVel[1] = -vy;
	}

	public void aiGotoStateProjectileFly() {
		aiState = eAIStateProjectileFly;
		aiMiscData = 0;

	}

	public void aiGotoStateHarmThings() {
		aiState = eAIStateHarmThings;
		nextAnimState(eAnimStateIdle);
	}

	private void updateBystanderMovement() {
		// walk back and forth within the wander range

		int dt = GameApp.fp_deltatime;
		// Position is set directly, so velocity is zeroed to keep other code from moving it again.
		fpVel[0] = fpVel[1] = 0;

		int rl = fpAIHomePos[0] - fpAIWanderRangeX;
		int rr = fpAIHomePos[0] + fpAIWanderRangeX;

		if (facingLeft) {
			fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rl, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

			// The direction flips once the range edge is reached.
			if (fpPos[0] <= rl)
				facingLeft = !facingLeft;
		} else {
			fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rr, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

			if (fpPos[0] >= rr)
				facingLeft = !facingLeft;
		}

		snapToFloor();
	}

	private void updateSwimmerMovement(boolean evade) {
		int dt = GameApp.fp_deltatime;
		fpVel[0] = fpVel[1] = 0;

		int rl = fpAIHomePos[0] - fpAIWanderRangeX;
		int rr = fpAIHomePos[0] + fpAIWanderRangeX;

		if (animState == eAnimStateTurn) {
			// still turning, don't move yet
			return;
		}

		boolean atEnd = false;

		// when evading, keep swimming until past the player; otherwise wander within range
		if (facingLeft) {

			if (evade) {
				fpPos[0] -= (int) ((((long) fpMoveSpeed) * dt) >> 16);
				atEnd = (fpPos[0] > game.player.fpPos[0]);

			} else {
				fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rl, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

				if (fpPos[0] <= rl)
					atEnd = true;
			}
		} else {
			if (evade) {
				fpPos[0] += (int) ((((long) fpMoveSpeed) * dt) >> 16);
				atEnd = (fpPos[0] < game.player.fpPos[0]);

			} else {
				fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rr, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

				if (fpPos[0] >= rr)
					atEnd = true;
			}
		}

		if (atEnd) {
			// Starting the turn anim halts movement until animState leaves 3.
			nextAnimState(eAnimStateTurn);
		}

	}

	public void aiGotoStateFireJet() {
		aiState = eAIStateFireJet;
		// randomize the output

		if (game.randBoolean()) {
			// Either mode 1 with a delay up to 1.0, or mode 0 with a delay up to 2.0.
			aiMiscData = 1;
			fpAIMiscTimer = game.randRange(0, 65536);
		} else {
			aiMiscData = 0;
			fpAIMiscTimer = game.randRange(0, 131072);
		}
	}

	private void updateBoatMovement() {

		if (animSet == AnimData.eAnimSetCivilianBoat1) {
			if (animState != eAnimStateIdle)
				return;

			int dt = GameApp.fp_deltatime;
			// damp out speed
			fpVel[0] -= (int) ((((long) (fpVel[0] >> 1)) * dt) >> 16);
			fpVel[1] = 0;
			int absX = fpVel[0] < 0 ? -fpVel[0] : fpVel[0];
			if (absX > 65536)
				return;
		}

		// Angles are 24-bit, so one full turn is 1 << 24.
		int fpSin = FixedPoint.sinLut(fpAIWanderPhaseY);

		// With sin in ±1.0, the height swings ±0.25 around home.
		int vy = (int) (((long) fpSin * cfpBoatBobbingRangeY) >> 16);
		// bob around the home height
		fpPos[1] = fpAIHomePos[1] + vy;

		// rotate with a quarter-phase offset to the bobbing
		int fpRotPhase = fpAIWanderPhaseY + (1 << 22);
		fpSin = FixedPoint.sinLut(fpRotPhase & 0xffffff);

		if (animSet != AnimData.eAnimSetStage && animSet != AnimData.eAnimSetPontoon) {
			fpRot = -(int) (((long) fpSin * cfpBoatBobbingRangeRot) >> 16);

		} else {
			fpRot = -(int) (((long) fpSin * cfpStageBobbingRangeRot) >> 16);
		}
		// Wraps negative rotations into the 24-bit angle range.
		fpRot &= 0xffffff;

		// Set 67 bobs vertically but never tilts or drifts.
		if (animSet == AnimData.eAnimSetStage) {
			fpRot = 0;
			fpVel[0] = fpVel[1] = 0;
		}

		// At 100.0 per second, one bob cycle takes 16777216 / 6553600, about 2.56 seconds.
		fpAIWanderPhaseY += (int) (((long) cfpBoatBobbingRate * GameApp.fp_deltatime) >> 16);
		fpAIWanderPhaseY &= 0xffffff;
	}

    // Falls under gravity until it hits the water, then splashes once, bobs and fades out.
    private void updateDebrisMovement() {
        int dt = GameApp.fp_deltatime;
        this.fpRot += (int) ((long) this.fpRotSpeed * (long) dt >> 16);
        // Masking with 0xFFFFFF wraps rotation into [0, 256.0) and turns negative values positive.
        this.fpRot &= 16777215;
        // Counts as in the water only while moving down or still, so an object thrown upward
        // through the surface keeps falling freely.
        if (this.fpPos[1] >= cfpWaterHeight && this.fpVel[1] >= 0) {
            // aiMiscData goes from 0 to 1 on first entry, so the splash and timer reset happen
            // only once.
            if (this.aiMiscData == 0) {
                this.aiMiscData = 1;
                this.fpRotSpeed >>= 2;
                doSplashFX(10, this.fpPos[0]);
                // 2.0 timer: the first 1.0 stays opaque, then alpha follows the timer from 1.0
                // down to 0.
                this.fpAIMiscTimer = 131072;
            }
            int damping = (int) ((long) 655360 * (long) dt >> 16);
            this.fpVel[0] = GameLogic.moveValueWithDamping(this.fpVel[0], 0, damping, 65536, 8192);
            // Vertical speed eases towards 8.0 instead of zero, so debris keeps sinking while
            // fading.
            this.fpVel[1] = GameLogic.moveValueWithDamping(this.fpVel[1], 524288, damping, 65536, 8192);
            if (GameLogic.randRange(0, 10) == 0) {
                GameScreen.effects.create(1, 1, this.fpPos[0], this.fpPos[1]);
            }
            this.fpAIMiscTimer -= dt;
            if (this.fpAIMiscTimer < 0) {
                requestDelete();
            } else if (this.fpAIMiscTimer < 65536) {
                this.fpFadeAlpha = this.fpAIMiscTimer;
            }
        } else {
            // Gravity of 70.0 per unit time, scaled by dt.
            this.fpVel[1] += (int) ((long) 4587520 * (long) dt >> 16);
        }
    }

    public void spawnBigSplashes() {
        int x0 = this.fpExtents[0];
        int y0 = this.fpExtents[1];
        int x1 = x0 + this.fpExtents[2];
        int y1 = y0 + this.fpExtents[3];
        int num = this.animSet == AnimData.eAnimSetStage ? 30 : 10;
        for (int i = 0; i < num; i++) {
            int spawnX = GameLogic.randRange(x0, x1);
            int spawnY = GameLogic.randRange(y0, y1);
            GameScreen.effects.create(39, 1, spawnX, spawnY);
        }
        GameSoundManager.sfxPlayObject(this, 15);
        GameSoundManager.sfxPlayObject(this, 16);
    }

    public void spawnStageDebris() {
        GameObj debrisObj = game.allocateGameObj();
        int x0 = this.fpExtents[0];
        int y0 = this.fpExtents[1];
        int x1 = x0 + this.fpExtents[2];
        int y1 = y0 + this.fpExtents[3];
        // Debris only comes from the lower half of the extents.
        y0 = y0 + y1 >> 1;
        int spawnX = GameLogic.randRange(x0, x1);
        int spawnY = GameLogic.randRange(y0, y1);
        int debrisAnim = this.animSet == AnimData.eAnimSetStage ? AnimData.eAnimSetStageDebris : AnimData.eAnimSetPontoonDebris;
        if (GameLogic.randRange(0, 4) == 0) {
            debrisObj.initNewObj(debrisAnim, spawnX, spawnY, -1, -1);
        }
        if (this.numPiranhasAttachedToMe > 0 && GameLogic.randBoolean()) {
            // randRange is inclusive here; the count check above keeps the index valid.
            int piranhaIdx = GameLogic.randRange(0, this.numPiranhasAttachedToMe - 1);
            spawnX = this.piranhasAttachedToMe[piranhaIdx].fpPos[0];
            spawnY = this.piranhasAttachedToMe[piranhaIdx].fpPos[1];
            GameScreen.effects.create(39, 1, spawnX, spawnY);
        }
    }

    private void detachChildren() {
        for (int childIdx = 0; childIdx < game.numGameObj; childIdx++) {
            GameObj child = game.gameObjList[childIdx];
            if (child != null && child.aiTargetObj == this && child.compoundObjType == 2) {
                child.detachParentAndChild(false);
                if ((this.animSet == AnimData.eAnimSetPontoon || this.animSet == AnimData.eAnimSetStage)
                    && child.objType == eTypePerson) {
                    child.aiGotoStateFallOutOfBoat();
                }
            }
        }
    }

    private void bumpObjectsAway(boolean piranhasOnly, boolean pushHorizontally) {
        for (int targetIdx = 0; targetIdx < game.numGameObj; targetIdx++) {
            GameObj target = game.gameObjList[targetIdx];
            boolean matchesFilter = (target.objType == eTypePiranha) || !piranhasOnly;
            if (matchesFilter && target != this && collTestObj(target)) {
                // Targets level with or above this are pushed up, others down, at least 10.0.
                // Faster existing speeds are kept.
                if (target.fpPos[1] <= this.fpPos[1]) {
                    target.fpVel[1] = (target.fpVel[1] < -655360) ? target.fpVel[1] : -655360;
                } else {
                    target.fpVel[1] = (target.fpVel[1] > 655360) ? target.fpVel[1] : 655360;
                }
                if (pushHorizontally) {
                    // Zero horizontal speed counts as moving right.
                    if (target.fpVel[0] >= 0) {
                        target.fpVel[0] = (target.fpVel[0] > 655360) ? target.fpVel[0] : 655360;
                    } else {
                        target.fpVel[0] = (target.fpVel[0] < -655360) ? target.fpVel[0] : -655360;
                    }
                }
                target.fpCollReactBlend = 65536;
            }
        }
    }

    private void updateTimers() {
        int dt = GameApp.fp_deltatime;
        this.fpBonusInedibleTimer = (this.fpBonusInedibleTimer - dt > 0) ? this.fpBonusInedibleTimer - dt : 0;
        this.fpAntiDamageTimer = (this.fpAntiDamageTimer - dt > 0) ? this.fpAntiDamageTimer - dt : 0;
        if (this.objType == eTypePlayer) {
            // This timer is static and shared, so only objType 1 objects tick it rather than every
            // object.
            fpKilledTextTimer = (fpKilledTextTimer - dt > 0) ? fpKilledTextTimer - dt : 0;
        }
    }

  /*************************************************************
    Update
   *************************************************************/
  private void updateAIState() {
    int i;
    int dt = GameApp.fp_deltatime;

    // The player and piranhas have their own update paths. Every other type runs the timer and
    // AI-state logic below.
    if(objType == eTypePlayer) {
      updatePlayer();
    } else if(objType == eTypePiranha) {
      updatePiranha();
    } else {
      // Early timer code
      if(fpFireDelay > 0)
        fpFireDelay = ( ((fpFireDelay - GameApp.fp_deltatime) > 0) ? (fpFireDelay - GameApp.fp_deltatime) : 0);

      // Update AI
      boolean completelyOnScreen = false;

      // fpExtents is x, y, width, height. The inequalities are strict, so an object touching a
      // screen edge does not count as completely on screen.
      if((game.rectVisible[0] < fpExtents[0]) &&
         (game.rectVisible[0]+game.rectVisible[2] > fpExtents[0]+fpExtents[2]) &&
         (game.rectVisible[1] < fpExtents[1]) &&
         (game.rectVisible[1]+game.rectVisible[3] > fpExtents[1]+fpExtents[3]))
      {
        completelyOnScreen = true;
      }

      // Compute distances to player
      int fpDistToPlayer = getDistanceToObject(GameLogic.player);

      //*********************************************************
      // Update boat movement
      //*********************************************************
      if(animSet == AnimData.eAnimSetLilo)
        updateBoatMovement();

      switch(aiState) {
      //*********************************************************
      case eAIStateIdle:
        switch(animSet) {
        //*********************************************************
        case AnimData.eAnimSetBird:
          {
            // Update flight depth
            int fpSin = FixedPoint.sinLut(fpAIWanderPhaseY);
            // A 16.16 sine times 0.2 keeps the bob within ±0.2 of the home height.
            int offsetY = (int)((long)fpSin*cfpBirdBobbingRangeY >> 16);
            fpPos[1] = fpAIHomePos[1]+offsetY;

            // A rate of 100.0 over a 24-bit phase cycle (256.0 in 16.16) makes one bob last 2.56
            // time units.
            fpAIWanderPhaseY += (int)((long)cfpBirdBobbingRate*GameApp.fp_deltatime >> 16);
            // The phase wraps to 24 bits, so sinLut only ever sees 0..0xFFFFFF.
            fpAIWanderPhaseY &= 0x00FFFFFF; // 24 bits

            // Check fly away condition
            int fpSeeSharkRangeX = cfpBirdSeeSharkRangeX;
            int fpSeeSharkRangeY = cfpBirdSeeSharkRangeY;
            int x = fpPos[0]-GameLogic.player.fpPos[0];
            int y = fpPos[1]-GameLogic.player.fpPos[1];
            // The vertical distance is only made absolute once the horizontal test passes. The
            // bird leaves when the player is within 15.0 across and 3.0 up or down.
            if(x < 0) x = -x;
            if(x < fpSeeSharkRangeX) {
              if(y < 0) y = -y;
              if(y < fpSeeSharkRangeY)
                aiGotoStateFlyAway();
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetMine:
          {
            // Apply gravity
            fpVel[1] += (int)(0x230000L*GameApp.fp_deltatime >> 16);
            // Gravity of 35.0 per time unit squared, with fall speed capped at 4.0.
            fpVel[1] = ( (fpVel[1] < 0x40000) ? fpVel[1] : 0x40000 );
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetHunter:
        case AnimData.eAnimSetHuntingBoat:
        case AnimData.eAnimSetBigDave:
        case AnimData.eAnimSetJosh:
          // Type 2 fires every 3.0 and turns to face the player only while idle in animState 1.
          if(compoundObjType == 2) {
            if(fpFireDelay == 0) {
              fpFireDelay = 0x30000;
              nextAnimState(eAnimStateThrowAttack);
            } else if(animState == eAnimStateIdle) {
              // Only update facing-left when idle
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetBonus:
          {
            // Update flight depth
            int fpSin = FixedPoint.sinLut(fpAIWanderPhaseY);
            int offsetY = (int)((long)fpSin*cfpBirdBobbingRangeY >> 16);
            fpPos[1] = fpAIHomePos[1]+offsetY;

            fpAIWanderPhaseY += (int)((long)cfpBirdBobbingRate*GameApp.fp_deltatime >> 16);
            fpAIWanderPhaseY &= 0x00FFFFFF; // 24 bits
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetPornoBoat:
        case AnimData.eAnimSetCivilianBoat1:
        case AnimData.eAnimSetCivilianBoat2:
        case AnimData.eAnimSetCivilianBoat3:
        case AnimData.eAnimSetPoliceBoat:
        case AnimData.eAnimSetPontoon:
        case AnimData.eAnimSetStage:
          updateBoatMovement();
          break;

        //*********************************************************
        case AnimData.eAnimSetPoliceManGun:
          // 0x140000 is 20.0. This gunman needs the player within that distance and fully on
          // screen.
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceManGunFireDelay;
              nextAnimState(eAnimStateShootAttack);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetPoliceManShotgun:
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceManShotgunFireDelay;
              nextAnimState(eAnimStateShootAttack);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetPoliceWoman:
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceWomanFireDelay;
              nextAnimState(eAnimStateShootAttack);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetVingRhamesOutboard:
          switch(animState) {
          //*********************************************************
          case eAnimStateIdle:
            if(numActivePiranhas != 0) {
              int pirDel = (piranhas[0].fpPos[0] - fpPos[0]);
              // Tracks only piranhas[0]. When facing right, a piranha at the same x counts as
              // behind.
              if((facingLeft && pirDel > 0) || (!facingLeft && pirDel <= 0)) {
                fpVingTurnTimer += dt;
                if(fpVingTurnTimer > cfpVingOutboardTurnTimeout) {
                  nextAnimState(eAnimStateTurn);
                  fpVingTurnTimer = 0;
                }
              } else
                fpVingTurnTimer = 0;
            }
            // Check for piranhas inside view cone
            for(i = 0; i < numActivePiranhas; i++) {
              GameObj pir = piranhas[i];
              int fpVerticalDistance;
              if(pir.fpPos[1]-fpPos[1] < 0)
                fpVerticalDistance = -(pir.fpPos[1]-fpPos[1]);
              else
                fpVerticalDistance = pir.fpPos[1]-fpPos[1];
              if(fpVerticalDistance < fpExtents[3]) {
                int fpFacingDistance = pir.fpPos[0]-fpPos[0];
                boolean toTheLeft;
                if(fpFacingDistance < 0)
                  toTheLeft = true;
                else
                  toTheLeft = false;
                if(facingLeft == toTheLeft) {
                  if(fpFacingDistance < 0)
                    fpFacingDistance = -fpFacingDistance;
                  if(fpFacingDistance < cfpVingMaxAttackTriggerDistance) {
                    nextAnimState(eAnimStateIntro);
                    aiGotoStateIntro();
                    removeAllPiranhasFromMe();
                    fpVingPiranhasAttachedTimer = 0;
                    break;
                  }
                }
              }
            }
            break;
          //*********************************************************
          default:
            break;
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetVingRhamesMetal:
          if(numActivePiranhas != 0) {
            GameObj leadPir = piranhas[0];
            int fpDelta = leadPir.fpPos[0] - fpPos[0];

            // True when the VING is within 4.0 of the blocker ahead of it. Blocker 0 is used when
            // facing left, blocker 1 when facing right.
            boolean withinPermissableDistanceOfBlocker =
              ((fpPos[0]-TiledLevel.fpVingBlockers[(facingLeft ? 0 : 1)] < 0) ?
                (-(fpPos[0]-TiledLevel.fpVingBlockers[(facingLeft ? 0 : 1)])) :
                (fpPos[0]-TiledLevel.fpVingBlockers[(facingLeft ? 0 : 1)])) <
              0x40000;

            // Equal x counts as behind only when facing left.
            boolean leadPiranhaIsBehindUs =
              ((fpDelta >= 0) && facingLeft) || ((fpDelta < 0) && !facingLeft);
            boolean piranhaInsideInnerRange =
              ((fpDelta < 0) ? (-fpDelta) : fpDelta) < cfpVingMetalInnerRange;
            if(fpDelta < 0)
              fpDelta = -fpDelta;
            boolean piranhaInsideOuterRange =
              fpDelta < cfpVingMetalOuterRange;

            switch(animState) {
            //*********************************************************
            case eAnimStateIdle:
              if(leadPiranhaIsBehindUs) {
                fpVingTurnTimer += dt;
                // It turns after the piranha has been behind for 1.5, or at once if that piranha
                // is also beyond the outer range.
                if((fpVingTurnTimer > cfpVingMetalTurnTimeout) ||
                   !piranhaInsideOuterRange)
                {
                  nextAnimState(eAnimStateTurn);
                  fpVingTurnTimer = 0;
                }
              } else {
                // While facing the lead piranha, it stays put and fires every 0.5 (0x8000) if the
                // player is within 20.0 and fully visible. Otherwise it drives forward at 4.0.
                if(piranhaInsideOuterRange ||
                   withinPermissableDistanceOfBlocker) {
                  if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
                    if(fpFireDelay == 0) {
                      fpFireDelay = 0x8000;
                      nextAnimState(eAnimStateShootAttack);
                    }
                  }
                } else {
                  fpVingTurnTimer = 0;
                  fpVel[0] = ((facingLeft) ? -0x40000 : 0x40000);
                  nextAnimState(eAnimStateWalk);
                }
              }
              break;
            //*********************************************************
            case eAnimStateWalk:
              // The VING starts moving when the lead piranha is beyond 15.0 and stops within 10.0.
              // This gap stops it toggling every frame.
              if(leadPiranhaIsBehindUs || withinPermissableDistanceOfBlocker || piranhaInsideInnerRange) {
                nextAnimState(eAnimStateIdle);
                fpVingTurnTimer = 0;
                fpVel[0] = 0;
              }
              break;
            //*********************************************************
            default:
              break;
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetKyle:
          // This type fires every 4.0 without requiring the player to be on screen.
          if(fpDistToPlayer <= 0x140000) {
            if(fpFireDelay == 0) {
              fpFireDelay = 0x40000;
              nextAnimState(eAnimStateShootAttack);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case AnimData.eAnimSetLilo:
          bumpObjectsAway(true, true);
          break;

        //*********************************************************
        case AnimData.eAnimSetPlug:
          bumpObjectsAway(false, false);
          break;

        //*********************************************************
        case AnimData.eAnimSetStageDebris:
        case AnimData.eAnimSetPontoonDebris:
          updateDebrisMovement();
          break;

        default: break;
        }
        break;
      //*********************************************************
      case eAIStateWander:
        // Shoal membership takes priority over animSet when choosing the movement routine.
        if(shoal != -1) {
          updateShoalMovement();
        } else if(animSet == AnimData.eAnimSetRubberRing) {
          updateRubberRingMovement();
        } else if(animSet == AnimData.eAnimSetBystanderMale ||
                  animSet == AnimData.eAnimSetBystanderFemale) {
          updateBystanderMovement();
        } else if(animSet == AnimData.eAnimSetSwimmerMale || animSet == AnimData.eAnimSetSwimmerFemale) {
          updateSwimmerMovement(false);
        } else {
          updateSimpleMovement();
        }

        // Check out evade interval
        checkEvade();
        break;
      //*********************************************************
      case eAIStateChase:
        // aiMiscData toggles every 3.0, and the object only closes in during phase 0. While
        // animState is 3, the fire delay is held at 2.0, so no shot is fired.
        if(objType == eTypeSub) {
          fpAIMiscTimer -= GameApp.fp_deltatime;
          if(fpAIMiscTimer <= 0) {
            fpAIMiscTimer = 0x00030000;
            aiMiscData = 1-aiMiscData;
          }
          // Squared distance in 16.16 avoids a square root. The sum only fits in an int while the
          // separation stays under about 181 units, since 181 squared is just under 32768.
          int fpDistToTarget2 =
            (int)((long)(fpPos[0]-aiTargetObj.fpPos[0])*(fpPos[0]-aiTargetObj.fpPos[0]) >> 16) +
            (int)((long)(fpPos[1]-aiTargetObj.fpPos[1])*(fpPos[1]-aiTargetObj.fpPos[1]) >> 16);
          // Compared against the precomputed squared minimum chase distance, so neither side needs
          // a square root.
          if(fpDistToTarget2 > cfpDefaultMinChaseDist2 && aiMiscData == 0)
            goTowardsPoint(aiTargetObj.fpPos[0], aiTargetObj.fpPos[1], false);
          if(fpFireDelay == 0) {
            GameLogic.spawner.spawnProjectile(this);
            GameSoundManager.sfxPlayObject(this, 36);
            fpFireDelay = 0x00020000;
            nextAnimState(eAnimStateShootAttack);
          }
          if(animState == eAnimStateTurn) {
            fpFireDelay = 0x00020000;
          }
        }
        break;
      //*********************************************************
      case eAIStateEvade:
        {
          // The flee target is this object mirrored away from the target. For example, at x=10
          // with the target at x=7, it heads for x=13.
          int dx = fpPos[0]-aiTargetObj.fpPos[0];
          int dy = fpPos[1]-aiTargetObj.fpPos[1];
          int fpDesiredX = fpPos[0]+dx;
          int fpDesiredY = fpPos[1]+dy;

          if(animSet == AnimData.eAnimSetTropicalCaveGroup ||
             animSet == AnimData.eAnimSetTropicalLakeGroup) {
            fpDesiredX = aiTargetObj.fpPos[0];
            fpDesiredY = aiTargetObj.fpPos[1];

            int rx = 0x140000;
            int ry = 0x100000;
            int fpRotRate = 0x800000;

            // Elliptical orbit of 20.0 by 16.0 around the target. The 0x400000 offset is a quarter
            // of the 24-bit phase cycle, giving the other axis.
            fpDesiredX += (int)((long)rx*FixedPoint.sinLut(fpShoalRotPhase+0x400000) >> 16);
            fpDesiredY += (int)((long)ry*FixedPoint.sinLut(fpShoalRotPhase) >> 16);

            // A rate of 128.0 over a 24-bit cycle (256.0 in 16.16) completes one orbit every 2.0
            // time units.
            fpShoalRotPhase +=
              (int)((long)fpRotRate*dt >> 16);
            fpShoalRotPhase &= 0x00FFFFFF;
          }

          // Check to avoid beaching
          if(fpDesiredY < GameObj.cfpSafeWaterHeight) {
            int typeFlags = typeData[animSet][eDataFlags];
            if((typeFlags & (eFlagAtSurface | eFlagCanGoAboveWater)) == 0)
              fpDesiredY = GameObj.cfpSafeWaterHeight;
          }

          if(animSet != AnimData.eAnimSetSwimmerMale && animSet != AnimData.eAnimSetSwimmerFemale) {
            if(animSet == AnimData.eAnimSetBystanderMale || animSet == AnimData.eAnimSetBystanderFemale) {
              // Bystanders not over a beach head for the closest one. Evasion ends within 1.0 of
              // its centre.
              int beachIndex = TiledLevel.getBeachIndex(fpPos[0]);
              if(beachIndex == -1)
                beachIndex = findClosestBeach();
              int beachX = TiledLevel.getBeachCentre(beachIndex);
              int beachDifX = fpPos[0]-beachX;
              if((beachDifX < 0 ? -beachDifX : beachDifX) < 0x10000) {
                fpEvadeTimer = 0;
                fpEvadeDisableTimer = 0x20000;
                aiGotoStateWander();
              } else {
                facingLeft = (beachX < fpPos[0]);
                updateBystanderMovement();
              }
            } else {
              goTowardsPoint(fpDesiredX, fpDesiredY, false);
            }

            // dx and dy become absolute here. Beyond fpAIMaxChaseRange on either axis, evasion
            // ends at once; inside it, the evade timer runs down.
            if(dx < 0) dx = -dx;
            if(dx <= fpAIMaxChaseRange) {
              if(dy < 0) dy = -dy;
              if(dy <= fpAIMaxChaseRange) {
                fpEvadeTimer -= GameApp.fp_deltatime;
                if(fpEvadeTimer <= 0) {
                  fpEvadeTimer = 0;
                  fpEvadeDisableTimer = 0x20000;
                  aiGotoStateWander();
                }
              } else {
                aiGotoStateWander();
              }
            } else {
              aiGotoStateWander();
            }
          } else {
            TiledLevel tl = GameScreen.tiledLevel;
            tempPos[0] = fpDesiredX;
            tempPos[1] = fpDesiredY;
            // A swimmer blocked with the collision point within 8.0 horizontally abandons evasion
            // for 3.0.
            if(!tl.canMoveTo(fpPos, tempPos) &&
               (((TiledLevel.collResultPosition[0]-fpPos[0]) < 0) ?
               (-(TiledLevel.collResultPosition[0]-fpPos[0])) :
               (TiledLevel.collResultPosition[0]-fpPos[0])) < 0x80000) {
              fpEvadeDisableTimer = 0x30000;
              aiGotoStateWander();
              updateSwimmerMovement(false);
            } else {
              updateSwimmerMovement(true);
            }
          }
        }
        break;
      //*********************************************************
      case eAIStateFallOutOfBoat:
        // Horizontal motion is stopped in every animation except 8.
        if(animState != eAnimStateFall) {
          fpVel[0] = 0;
        }
        break;
      //*********************************************************
      case eAIStatePuff:
        updateSimpleMovement();

        if(fpPuffTimer > 0) {
          fpPuffTimer -= GameApp.fp_deltatime;
          // When the puff ends, the scale rate resets to 1.0 and the object flees the player
          // within 25.0.
          if(fpPuffTimer <= 0) {
            fpPuffTimer = 0;
            fpAnimScaleRate = (1 << 16);
            aiGotoStateEvade(GameLogic.player, cfpDefaultEvadeSharkRange);
          }
        }
        break;
      //*********************************************************
      case eAIStateLunge:
        {
          // The object chases only while animState is 13. Afterwards evasion is disabled for 1.0.
          if(animState != eAnimStateLunge) {
            fpEvadeDisableTimer = (1 << 16);
            fpEvadeTimer = 0;
            aiGotoStateWander();
          } else {
            int ppos[] = GameLogic.player.fpPos;
            goTowardsPoint(ppos[0], ppos[1], false);
          }
        }
        break;
      //*********************************************************
      case eAIStateSimpleAttack:
        {
          // A VING being eaten turns back to idle once its attack time has run out
          if(animState != eAnimStateSimpleAttack) {
            fpEvadeDisableTimer = (1 << 16);
            fpEvadeTimer = 0;
            aiGotoStateWander();
          } else {
            // After 2.0 of attack, and only on frame 1, the outboard VING returns to idle.
            if(animSet == AnimData.eAnimSetVingRhamesOutboard) {
              checkVingMotorCollisionVsPiranhas();
              fpVingAttackTimer += dt;
              if(fpVingAttackTimer > cfpVingOutboardAttackTimeout &&
                 animSprite.frame == 1) {
                // Set up next state
                fpVingTurnTimer = cfpVingOutboardTurnTimeout;
                aiGotoStateIdle();
                nextAnimState(eAnimStateIdle);
              }
            }
          }
        }
        break;
      //*********************************************************
      case eAIStateProjectileFly:
        switch(animSet) {
        default: break;
        //*********************************************************
        case AnimData.eAnimSetDynamite:
          // y grows downward, so values at or above the water height are in the air. There the
          // object falls at 20.0 and spins. Underwater, it slows toward a sink speed of 4.0.
          if(fpPos[1] <= cfpWaterHeight) {
            // Fall
            fpVel[1] += (int)(0x140000L*dt >> 16);
            // Spin
            fpRot -= (int)(0x2000000L*dt >> 16);
            // Rotation wraps to the same 24-bit cycle as the sine phase.
            fpRot &= 0xFFFFFF;
          } else {
            // Slow down under water
            int fpStep = (int)(0x100000L*dt >> 16);
            fpVel[0] =
              GameLogic.moveValue(fpVel[0], 0, fpStep);
            fpVel[1] =
              GameLogic.moveValue(fpVel[1],
                0x40000, fpStep);
            // Spin
            fpRot -= (int)(0x800000L*dt >> 16);
            fpRot &= 0xFFFFFF;
            // Trail effect
            if(GameLogic.randBoolean())
              GameScreen.effects.create
                (1, 1, fpPos[0], fpPos[1]);
          }
          break;
        //*********************************************************
        case AnimData.eAnimSetTorpedo:
          // Trail effect
          if(GameLogic.randBoolean())
            GameScreen.effects.create
              (1, 1, fpPos[0], fpPos[1]);
          break;
        //*********************************************************
        case AnimData.eAnimSetBullet:
          if(fpPos[1] > cfpWaterHeight) {
            // aiMiscData marks that the splash has happened, so it plays only once on entry.
            if(aiMiscData == 0) {
              aiMiscData = 1;
              doSplashFX(10, fpPos[0]);
            }
            // Swim
            int fpStep = (int)((long)(cfpBulletSpeedWater<<2)*dt >> 16);
            int speed = VecMath.norm2d(fpVel, fpVel);
            speed = GameLogic.moveValueWithDamping
              (speed, cfpBulletSpeedWater, fpStep, 0x00020000, 0x00002000);
            fpVel[0] = (int)((long)fpVel[0]*speed >> 16);
            fpVel[1] = (int)((long)fpVel[1]*speed >> 16);
            // Damp horizontal velocity
            fpVel[0] = GameLogic.moveValueWithDamping
              (fpVel[0], 0, fpStep>>3, 0x00020000, 0x00002000);
            pointInDirection(fpVel[0], fpVel[1], 0x400000, false, false);
            // Trail effect near the surface
            if(fpPos[1] < (cfpWaterHeight+cfpBulletSurfaceBubbleSpawnMargin)) {
              if(GameLogic.randBoolean())
                GameScreen.effects.create
                  (1, 1, fpPos[0], fpPos[1], 0);
            }
          }
          break;
        //*********************************************************
        case AnimData.eAnimSetTrident:
          // Falls at 25.0 in air. Underwater, it settles toward a sink speed of 8.0.
          if(fpPos[1] <= cfpWaterHeight) {
            // Fall
            fpVel[1] += (int)(0x190000L*dt >> 16);
          } else {
            // Slow down under water
            int fpStep = (int)(0x200000L*dt >> 16);
            fpVel[0] =
              GameLogic.moveValue(fpVel[0], 0, fpStep);
            fpVel[1] =
              GameLogic.moveValue(fpVel[1],
                0x80000, fpStep);
            // Spin
            fpRot -= (int)(0L*dt >> 16);
            fpRot &= 0xFFFFFF;
            // Trail effect
            if(GameLogic.randBoolean())
              GameScreen.effects.create
                (1, 1, fpPos[0], fpPos[1]);
          }
          pointInDirection(fpVel[0], fpVel[1], 0x400000, false, false);
          break;
        }
        break;
        //*********************************************************
      case eAIStateBeingEaten:
      case eAIStateBeingEaten1:
      case eAIStateBeingEaten2:
        {
          // Check if we need to change state
          int fpDefaultHealth = typeData[animSet][eDataDefaultHealth];
          // Health as a 16.16 fraction of the type's default. For example, 13.0 of 20.0 gives
          // 0.65, which moves state 12 to BeingEaten1. typeData[animSet][24] must be nonzero or
          // this divides by zero.
          int fpPropHealth = (int)(((long)fpHealth << 16)/fpDefaultHealth);
          if(aiState == eAIStateBeingEaten) {
            if(fpPropHealth <= cfpBeingEatenProportion1)
              aiGotoStateBeingEaten1();
          } else if(aiState == eAIStateBeingEaten1) {
            if(fpPropHealth <= cfpBeingEatenProportion2)
              aiGotoStateBeingEaten2();
          }

          boolean reactToBeingEaten = true;
          // Moving boats that are still alive ignore being eaten until five piranhas are attached.
          if(fpHealth > 0 && (animSet == AnimData.eAnimSetPontoon || animSet == AnimData.eAnimSetStage)) {
            updateBoatMovement();
            if(animSet == AnimData.eAnimSetPontoon) {
              if(numPiranhasAttachedToMe < 5)
                reactToBeingEaten = false;
            } else if(animSet == AnimData.eAnimSetStage) {
              if(numPiranhasAttachedToMe < 5)
                reactToBeingEaten = false;
            }
          } else if(animSet == AnimData.eAnimSetVingRhamesOutboard) {
            // Update state based on time alone
            reactToBeingEaten = false;
            fpVingTurnTimer = 0;
            // The VING shakes off attached piranhas after 3.0. With none attached, a living VING
            // returns to idle.
            fpVingPiranhasAttachedTimer += dt;
            if(numPiranhasAttachedToMe == 0) {
              fpVingPiranhasAttachedTimer = 0;
              if(fpHealth > 0) {
                // Preset 0.5 (0x8000) short of the turn timeout, so a piranha left behind triggers
                // the turn 0.5 later.
                fpVingTurnTimer = cfpVingOutboardTurnTimeout-0x00008000;
                aiGotoStateIdle();
                nextAnimState(eAnimStateIdle);
              }
            } else {
              if(fpVingPiranhasAttachedTimer > cfpVingPiranhasAttachedTimeout) {
                // Detach piranhas
                nextAnimState(eAnimStateIntro);
                aiGotoStateIntro();
                removeAllPiranhasFromMe();
                fpVingPiranhasAttachedTimer = 0;
              }
            }

            if(fpHealth <= 0)
              aiGotoStateDie();
          }

          if(reactToBeingEaten) {
            // Slow down when under the surface
            if(fpPos[1] > cfpWaterHeight) {
              // Each frame subtracts 2*v*dt, so at a dt of 1/30 about 6.7% of the speed is lost. A
              // dt above 0.5 would flip the sign of the velocity.
              fpVel[0] -= (int)((long)(fpVel[0]<<1)*GameApp.fp_deltatime >> 16);
              fpVel[1] -= (int)((long)(fpVel[1]<<1)*GameApp.fp_deltatime >> 16);
            }

            // && binds tighter than ||, so this fires when health is gone, or when no piranhas are
            // attached and flag 32768 is unset.
            if(fpHealth <= 0 ||
               numPiranhasAttachedToMe == 0 &&
               checkTypeFlag(eFlagOnlyDieOnZeroHealth) == false) {
              if(shoal != -1 && objType != eTypeJellyfish) {
                int[] spawnerState = GameLogic.spawner.spawners[spawner];
                // If I was the last shoal member to die add bonus
                if(spawnerState[4] == 1 &&
                   spawnerState[5] == 0 &&
                   spawnerState[8] > 1) {
                  GameApp.gameScreen.addEatTextMessageFixed
                    ("SHOAL BONUS!", -33024, GameSoundManager.getGoodSound());
                }
              }
              // Check for byebye
              if(checkTypeFlag(eFlagIsBoss)) {
                fpHealth = 0;
              }
              // Check for death after fully eaten
              aiGotoStateDie();
            }
          }
        }
        break;
      //*********************************************************
      case eAIStateFallFromCeiling:
        {
          int fpMinDamageVel = 0;
          // A falling rock (animSet 30) gains gravity and damages only above 8.0 downward speed.
          // Other types damage on any downward motion.
          if(animSet == AnimData.eAnimSetFallingRock) {
            fpVel[1] += (int)(0x230000L*GameApp.fp_deltatime >> 16);
            fpMinDamageVel = cfpFallingRockMinDamageSpeed;
          }
          if(fpVel[1] > fpMinDamageVel) {
            // Check for impact
            GameObj obj;
            for(i = 0; i < game.numGameObj; i++) {
              obj = game.gameObjList[i];
              if(obj != this && collTestObj(obj)) {
                // Objects with flag 524288, piranhas (12) and the player (1) are skipped. Piranhas
                // get their own rate-limited check.
                if(!obj.checkTypeFlag(eFlagIsNonInteractive) &&
                   obj.objType != eTypePiranha &&
                   obj.objType != eTypePlayer)
                {
                  obj.inflictFallingRockDamage();
                }
              }
            }

            // Check for collision vs piranhas
            boolean checkToKillPiranhas = false;
            // Until this object has hit a piranha, it checks every frame. After that it checks at
            // most every 2.5 (0x28000). The break limits each check to one piranha.
            fpPiranhaKillTimer += GameApp.fp_deltatime;
            if(fpPiranhaKillTimer >= 0x28000) {
              checkToKillPiranhas = true;
              fpPiranhaKillTimer = 0;
            }

            if(checkToKillPiranhas || haveIKilledPiranha == false) {
              for(i = 0; i < numActivePiranhas; i++) {
                GameObj piranha = piranhas[i];
                if(collTestObj(piranha)) {
                  piranha.inflictFallingRockDamage();
                  haveIKilledPiranha = true;
                  break;
                }
              }
            }
          }
        }
        break;
      //*********************************************************
      case eAIStateFireJet:
        {
          int fpFireRot = 0;
          // Spawner types 37 to 40 map to quarter-turn jet directions. Any other type fires at
          // rotation 0.
          switch(GameLogic.spawner.spawners[spawner][0]) {
          case 37:
            fpFireRot = 0x00400000;
            break;
          case 38:
            fpFireRot = 0x00800000;
            break;
          case 39:
            fpFireRot = 0;
            break;
          case 40:
            fpFireRot = 0x00C00000;
            break;
          }

          // The jet cycles through 2.0 of warning, then 1.0 of firing.
          switch(aiMiscData) {
          case 0: // Warning state
            if(GameLogic.randRange(0, 3) == 0)
              GameScreen.effects.create
                (29, 1, fpPos[0], fpPos[1], fpFireRot);
            fpAIMiscTimer += dt;
            if(fpAIMiscTimer > 0x00020000) {
              fpAIMiscTimer = 0;
              aiMiscData = 1;
              // The hazard sound plays only when the limit timer is zero, and then arms it with
              // 1.5.
              if(fpParticleHazardSoundLimitTimer == 0) {
                GameSoundManager.sfxPlayObject
                  (this, 47);
                fpParticleHazardSoundLimitTimer =
                  cfpParticleHazardSoundLimit;
              }
            }
            break;
          case 1: // Fire state
            GameScreen.effects.create
              (28, 4, fpPos[0], fpPos[1], fpFireRot);
            fpAIMiscTimer += dt;
            if(fpAIMiscTimer > 0x00010000) {
              fpAIMiscTimer = 0;
              aiMiscData = 2;
            }
            // Check for damage against all game objects
            for(i = 0; i < game.numGameObj; i++) {
              GameObj obj = game.gameObjList[i];
              if(obj != this && collTestObj(obj)) {
                if(obj.objType != eTypePiranha && obj.objType != eTypePlayer) {
                  obj.inflictFireJetDamage(cfpFireJetDamageRate);
                }
              }
            }

            // Check to see if we've hit any piranhas
            boolean checkToKillPiranhas = false;
            fpPiranhaKillTimer += GameApp.fp_deltatime;
            if(fpPiranhaKillTimer >= 0x28000) {
              checkToKillPiranhas = true;
              fpPiranhaKillTimer = 0;
            }

            if(checkToKillPiranhas || haveIKilledPiranha == false) {
              for(i = 0; i < numActivePiranhas; i++) {
                GameObj piranha = piranhas[i];
                if(collTestObj(piranha)) {
                  piranha.inflictFireJetDamage(cfpFireJetDamageRate);
                  haveIKilledPiranha = true;
                  break;
                }
              }
            }
            break;
          }
        }
        // State 2 only exists for the rest of this frame before returning to the warning state.
        if(aiMiscData > 1) {
          // Back to the warning state
          aiMiscData = 0;
        }
        break;
        //*********************************************************
      case eAIStateHarmThings:
        {
          if(animSet == AnimData.eAnimSetFlare) {
            fpVel[1] += (int)(0x230000L*GameApp.fp_deltatime >> 16);
            // Falls at 35.0 with speed capped at 3.0.
            fpVel[1] = ( (fpVel[1] < 0x30000) ? fpVel[1] : 0x30000);
          }

          // Check for collision vs objects
          for(i = 0; i < game.numGameObj; i++) {
            GameObj obj = game.gameObjList[i];
            if(obj != this && collTestObj(obj)) {
              if(obj.objType != eTypePiranha &&
                 obj.checkTypeFlag(eFlagIsNonInteractive) == false &&
                 obj.objType != eTypePlayer)
              {
                obj.inflictParticleDamageOnSelf(cfpFireJetDamageRate);
              }
            }
          }

          // Check to see if we've hit any piranhas
          boolean checkToKillPiranhas = false;
          fpPiranhaKillTimer += GameApp.fp_deltatime;
          if(fpPiranhaKillTimer >= 0x28000) {
            checkToKillPiranhas = true;
            fpPiranhaKillTimer = 0;
          }

          if(checkToKillPiranhas || haveIKilledPiranha == false) {
            for(i = 0; i < numActivePiranhas; i++) {
              GameObj piranha = piranhas[i];
              if(collTestObj(piranha)) {
                piranha.inflictParticleDamageOnSelf(cfpFireJetDamageRate);
                haveIKilledPiranha = true;
                break;
              }
            }
          }
        }
        break;
      default:
        break;
      }
    }
  }

// Per-frame player and piranha updates: updatePlayer handles egg hatching, messages, taps,
// touch targets and the health drain; updatePiranha handles timers, tints, shoal movement,
// beaching and splashes; checkPlayerBite starts a bite when something edible is in front of
// the mouth.

	public int getDistanceToObject(GameObj obj) {
		return FixedPoint.sqrt_bits(getDistanceSquaredToObject(obj));
	}

	public int getDistanceSquaredToObject(GameObj obj) {
		int dx = obj.fpPos[0]-fpPos[0];
		int dy = obj.fpPos[1]-fpPos[1];
		
		// Squared distance in 16.16. Each product is formed in a long and shifted back down, but
		// the sum only fits an int while the squared distance stays below 32768 units.
		int distSq = (int) (((long)dx*(long)dx)>>16);
		distSq += (int) (((long)dy*(long)dy)>>16);
		return distSq;
	}

	public int getDistanceSquaredToPoint(int[] point) {
		int dx = point[0]-fpPos[0];
		int dy = point[1]-fpPos[1];
		
		int distSq = (int) (((long)dx*(long)dx)>>16);
		distSq += (int) (((long)dy*(long)dy)>>16);
		return distSq;
	}

	//------------------------------------------------------------
	private void updatePlayer() {
		int dt = GameApp.fp_deltatime;
		
		if ( game.gameState == 2 ) { // play
			// count down the no-splash timer
			fpPlayerNoSplashTimer -= dt;
			if ( fpPlayerNoSplashTimer < 0) fpPlayerNoSplashTimer = 0;
			
			if ( spawnPiranhasFromEggs ) {
				fpInitialPiranhaSpawnFromEggsDelayTimer += dt;
				
				// Strictly greater, and the leftover time is dropped on reset, so at most one egg
				// hatches per delay period.
				if (fpInitialPiranhaSpawnFromEggsDelayTimer > cfpInitialPiranhaSpawnFromEggsDelay) {
					fpInitialPiranhaSpawnFromEggsDelayTimer = 0;
					
					if (numActivePiranhas<3) {
						int numEgg=0;
						
						for (int i=0; i<game.numGameObj; i++) {
							GameObj obj = game.gameObjList[i];
							if ( obj.objType == eTypePiranhaEgg && obj.animState == eAnimStateIdle) {
								// With no piranhas yet, the first hatching egg in list order is
								// passed over and the next one hatches. Hatching stops once three
								// piranhas are active.
								if ((numActivePiranhas==0) && (numEgg==0)) {
									// skip the first egg while there are no piranhas yet
									numEgg++;
								} else {
									obj.aiGotoStateDie();
									break;
								}
							}
						}
					} else {
						spawnPiranhasFromEggs = false;
					}
				}
			}
			
			// check for the eat the stage message
			if (fpEatStageMessageTimer == cfpEatStageMessageInterval) {
				GameApp.gameScreen.addEatTextMessageFixed("EAT THE STAGE!", 0xFFFF7F00, -1);
			} else if ( fpEatStageMessageTimer == cfpEatStageMessageInterval+1 ) {
				GameApp.gameScreen.addEatTextMessageFixed("EAT THE PONTOON!", 0xFFFF7F00, -1);
			}
			
			fpEatStageMessageTimer -= dt;
			fpEatStageMessageTimer = (fpEatStageMessageTimer>0) ? fpEatStageMessageTimer : 0; 
			
			// keep track of the time a shark dorsal fin is above the water
 			boolean piranhaAboveWater = false;
			// Y grows downward, so this counts a fin as showing only when a piranha is more than 2
			// units above the surface line.
			int checkHeightForBystander = cfpWaterHeight-(2<<16);
			for ( int i=0; i<GameObj.numActivePiranhas; i++) {
				if ( piranhas[i] != null && piranhas[i].fpPos[1] < checkHeightForBystander) {
					piranhaAboveWater = true;
					break;
				}
			}
			
			if ( piranhaAboveWater ) {
				fpDorsalFinAboveSurfaceTime += dt;
			} else {
				fpDorsalFinAboveSurfaceTime = 0;
			}
			
			// countdown alarm timer / bystander timer
			fpSharkAlarmTimer -= dt;
			fpSharkAlarmTimer = (fpSharkAlarmTimer>0) ? fpSharkAlarmTimer : 0;
			
			fpBystanderScreamLimitTimer -= dt;
			fpBystanderScreamLimitTimer = (fpBystanderScreamLimitTimer>0) ? fpBystanderScreamLimitTimer : 0;
			
			// set the health bar
			GameApp.gameScreen.setHealthBarPerc(fpHealth>>1>>16);
			GameApp.gameScreen.setScoreText(game.playerScore);
			
			// single-tap
			boolean singleTap = game.didPiranhaSingleTap();
			if( singleTap )	{
				// grab the tap location
				fpPiranhaMusterPoint = GameLogic.singleTapWorldPosition;
				// put every piranha that is not going for a box above the water in muster mode
				int sIdx = 0;
				for ( sIdx=0; sIdx<numActivePiranhas; sIdx++) {
					// Piranhas heading for a type 6 object that is still above the water keep that
					// target. All others ignore food for 1.5 s.
					if ( piranhas[sIdx].aiTargetObj == null || 
							piranhas[sIdx].aiTargetObj.objType != eTypeBird || piranhas[sIdx].aiTargetObj.fpPos[1] >= cfpWaterHeight) {
						
						piranhas[sIdx].fpPiranhaMusterTime = cfpPiranhaMusterTime;
						piranhas[sIdx].piranhaIgnoreFood = true;
					}
				}
			}
			
			GameObj anInterestingObject = game.findMeSomethingInterestingTouch();
			if (anInterestingObject != null) {
				anInterestingObject.initColorPulse(eColorPulseIDSelected);				
				
				if (anInterestingObject.fpPos[1] < cfpWaterHeight) {
					// go for the object, the first available 
					int distance2 = -1;
					
					boolean pirannaAvailable = false;
					GameObj ourPirranha = null;
					
					// Starts at 1, so piranhas[0] is never sent alone. The first piranha not
					// ignoring food whose Y lies between 2 units above and 5 units below the
					// surface is taken, not the nearest one.
					for (int i = 1; i<numActivePiranhas; i++) {
						GameObj thisPirranha = piranhas[i];
						if (!thisPirranha.piranhaIgnoreFood){
							if (thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]<0){
								distance2 = -(thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]);
							} else {
								distance2 = (thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]);
							}
							
							if ((thisPirranha.fpPos[1]>cfpWaterHeight-(2<<16)) && (thisPirranha.fpPos[1]<cfpWaterHeight+(5<<16))) {
								pirannaAvailable = true;
								ourPirranha = thisPirranha;
								break;
							}
						 }

					}
					
					if (pirannaAvailable) {
						ourPirranha.objectOfInterest = anInterestingObject;				
						
						int[] diff = tempPos2;
						diff[0] = anInterestingObject.fpPos[0]-ourPirranha.fpPos[0];
						diff[1] = anInterestingObject.fpPos[1]-ourPirranha.fpPos[1];
						
						diff[1] -= (2<<16);	// always aim a bit higher
						VecMath.norm2d(diff, diff);
						
						// 2L<<20 is 32.0 in 16.16, so the chosen piranha launches at 32 units per
						// second along the normalised direction.
						ourPirranha.fpVel[0] = (int)((2L<<20)*diff[0]>>16);
						ourPirranha.fpVel[1] = (int)((2L<<20)*diff[1]>>16);
					} else {
						setPiranhasCommonTarget(anInterestingObject);
					}
				} else {
					setPiranhasCommonTarget(anInterestingObject);
				}
			}
			
			// out of health: the last piranha dies, otherwise the largest one becomes edible
			if (fpHealth == 0 && game.gameSubState == 0) {
				GameObj piranha = getLargestActivePiranha(); 
				
				// if it's following an object detach it
				if (piranha.objectOfInterest!=null) piranha.removeMeFromObjectOfInterest();
				
				if (numActivePiranhas == 1) {
					piranha.nextAnimState(eAnimStateDie);
				} else {
					// Half of column 4 of this shark level's table entry, in 16.16.
					fpHealth = (sharkTable[sharkLevel][eSharkHitPoints]<<16)/2;				
					myEdiblePiranha = game.allocateGameObj();

					// create the edible piranha in its place
					myEdiblePiranha.initNewObj(AnimData.eAnimSetEdiblePiranha, piranha.fpPos[0], piranha.fpPos[1], -1, -1);
					
					myEdiblePiranha.fpVel[0] = 0;
					myEdiblePiranha.fpVel[1] = 0;
					
					myEdiblePiranha.facingLeft = piranha.facingLeft;
					myEdiblePiranha.fpScale = piranha.fpScale;
					
					myEdiblePiranha.fpEPCountdownToDisappearance = cfpEPCountdownToDisappearanceValue;
					myEdiblePiranha.hidden = false;
					myEdiblePiranha.initColorPulse(eColorPulseIDCannibalise);
					
					GameObj.hidePiranha(piranha);	
					game.switchCameraTarget();
					//set everyone to go to myEP
					setPiranhasCommonTarget(myEdiblePiranha);
					
					GameApp.gameScreen.addEatTextMessageFixed("CANNIBALISE!!", 0xFFFF4040, -1);
					GameSoundManager.sfxPlayObject(GameLogic.player, 66);
				}
			}
			
			// modulate the health drain rate
			if (game.gameSubState == 0 && numActivePiranhas != 0) {
				int numPoisonedPiranhas = 0;
				
				// find current number of poisoned piranhas
				int fpTotalPiranhaPoisonTimeRemaining = 0;
				for (int i=0; i<numActivePiranhas; i++) {
					GameObj obj = piranhas[i];
					
					if (obj.fpPiranhaPoisonTimeRemaining != 0) {
						fpTotalPiranhaPoisonTimeRemaining += obj.fpPiranhaPoisonTimeRemaining; 
						++numPoisonedPiranhas; 								
					}					
				}	
				
				// compute the maximum combined poison time
				int fpMaxCombinedPiranhaPoisonTime = (int) ((long)cfpPiranhaPoisonTime*(long)(numActivePiranhas<<16)>>16);
				
				// normalise as 0-1 fp and stuff that into the icon healthbar
				int combinedPoisonFactor = (int) (((long)fpTotalPiranhaPoisonTimeRemaining<<16)/fpMaxCombinedPiranhaPoisonTime);
				GameScreen.iconHealth.setTintFactor(combinedPoisonFactor);

				// range 1..3
				int fpPoisonDamageFactor = 65536+(int) (((long) 0x20000 * (long) combinedPoisonFactor) >> 16);

				// big pack => faster drain
				int fpPackSizeFactor = 65536+(int) (((long) ((int)((((long) (numActivePiranhas<<16)<<16)/0x140000)) ) * (long)65536)>>16);
				
				// 0.5 per piranha scaled by pack size. Five unpoisoned piranhas drain 2.5 × 1.25 =
				// 3.125 per second, and fully poisoned ones drain 9.375.
				int fpCombinedDamageDrainRate = (int) ((long) (int) (
									((long) cfpPiranhaBaseDrainPerSecond*
										(long) (numActivePiranhas<<16)
										)>>16
								   ) *
								   (long)fpPackSizeFactor>>16);
				
				// amount lost per S given number of remaining P and their 'conditions'
				// note: val = (xf*y)>>16)
				fpCombinedDamageDrainRate = (int) ((long)fpCombinedDamageDrainRate*(long)fpPoisonDamageFactor>>16);				
				// accelerates health drain
				
				
				int largestPiranhaHealth = (int) ((long) fpCombinedDamageDrainRate*(long)dt>>16);
				fpHealth -= largestPiranhaHealth;
				
				if (fpHealth < 0) fpHealth = 0;
			}
		} else { // non-play state frame update
			
			GameApp.gameScreen.setHealthBarPerc(fpHealth>>1>>16);
		}
	}

	private void updatePiranha() {
		int dt = GameApp.fp_deltatime;
		
		if ( game.gameState == 2 ) { // play
			// count down the no-bounce timer
			if (fpPiranhaBossNoBounceTimer >  0 ) 
				fpPiranhaBossNoBounceTimer  = ( fpPiranhaBossNoBounceTimer-GameApp.fp_deltatime < 0.0f ) ? 0:(fpPiranhaBossNoBounceTimer-GameApp.fp_deltatime);
			
			// make piranhaID 0 colour pulse and the others just normal brightness
			if (piranhaID == 0) {				
				// Only piranha 0 pulses. A new pulse starts whenever the previous one has run out.
				if (fpPiranhaPulseTimer == 0) {
					initColorPulse(eColorPulseIDLead);
				}				
			} else {
				fpBright = 65536;
			}
			
			// update poisoning
			if (fpPiranhaPoisonTimeRemaining > 0) {
				fpPiranhaPoisonTimeRemaining = ( fpPiranhaPoisonTimeRemaining-dt < 0.0f ) ? 0:(fpPiranhaPoisonTimeRemaining-dt);
			}
			
			fpPiranhaDistanceToCursorSquared = getDistanceSquaredToObject(GameLogic.player);
			
			if ( piranhaFireJetDamage ) {
				// add colour timer effect to the sprite - red pulser for a short time
				tintColor = GfxUtils.lerpColour(fpFireJetDamageBlend, 0xffffff, 0x400000);
				// Cleared every frame, so the jet has to re-flag damage each frame for the tint to
				// keep building.
				piranhaFireJetDamage = false;
				
				// make sure a message comes out the first time
				if (fpFireJetDamageBlend==0) {
					GameApp.gameScreen.addEatTextMessage("$game.damage.flame$", 0xFFFF8000, GameSoundManager.getBadSound());
					FrontEnd.vibrate(100);
				}
				
				// The blend rises at 2.0 per second, reaching full red after 0.5 s, and is capped
				// at 1.0. The message and vibration come only while it is still 0.
				fpFireJetDamageBlend += (int) ((((long) 2<<16) * (long) dt)>>16);
				fpFireJetDamageBlend = (fpFireJetDamageBlend<(1<<16)) ? fpFireJetDamageBlend : (1<<16);
			} else if ( piranhaParticleDamage ) {
				// add colour timer effect to the sprite - red pulser for a short time
				tintColor = GfxUtils.lerpColour(fpFireJetDamageBlend, 0xffffff, 0x400000);
				piranhaParticleDamage = false;
				
				// make sure a message comes out the first time
				if (fpFireJetDamageBlend==0) {
					GameApp.gameScreen.addEatTextMessage("$game.damage.flame$", 0xFFFF8000, GameSoundManager.getBadSound());
					FrontEnd.vibrate(100);
				}
				
				fpFireJetDamageBlend += (int) ((((long) 2<<16) * (long) dt)>>16);
				fpFireJetDamageBlend = (fpFireJetDamageBlend<(1<<16)) ? fpFireJetDamageBlend : (1<<16);
			} else if (fpPiranhaPoisonTimeRemaining > 0) {
				// poisoned: pulse towards green
				// we use four times the rate here to make it pulsate several times...
				int fpFontBlend = (int) (((long)fpPiranhaPoisonTimeRemaining<<16) / cfpPiranhaPoisonTime)<<2;								
				int fpFontBlendAbs = FixedPoint.sinLut((fpFontBlend<<8)&0xFFFFFF);
				// The absolute value keeps the lerp factor non-negative.
				if (fpFontBlendAbs<0){
					fpFontBlendAbs *= -1;
				}
				
				tintColor = GfxUtils.lerpColour(fpFontBlendAbs, 0xffffff, 0x80FF80);				
			} else {
				// then check for damage conditions
				if ( fpPiranhaDamageTintTimeRemaining  > 0 ) {
					// Fades from full red-pink back to white over 1 s.
					tintColor = GfxUtils.lerpColour( (int)(((long)fpPiranhaDamageTintTimeRemaining<<16)/cfpPiranhaDamageTintTime), 0xffffff, 0xff6060);
					fpPiranhaDamageTintTimeRemaining = ( fpPiranhaDamageTintTimeRemaining-dt < 0) ? 0 : (fpPiranhaDamageTintTimeRemaining-dt);
				}
			}
			
			// State 4 is the one a bite enters, and 7 is set on the last piranha at zero health.
			// Neither runs shoal AI or bite checks.
			if ((animState != eAnimStateBite) && (animState != eAnimStateDie) && (animState != eAnimStateFeed))
			{
				// update shoal AI
				if ((piranhaID != 0) || (fpPiranhaMusterTime != 0)) {
					updateShoalMovement();
				}
				
				// can we get a bite off onto the cursor?
				// do this only if we are visible, of course
				if ((hidden == false) && (fpVel[0] < (20<<16)) && (fpVel[1] < (20<<16)) &&
					(fpPiranhaDistanceToCursorSquared<cfpMaxDistanceToCursorForBitingSquared))
					checkPlayerBite();
			}			
			// water surf check
			if (fpPos[1] >= cfpWaterHeight+(2<<16)) {
				GameObj obj = piranhas[0];
				if (isBeached) {
					if (objType == eTypePlayer) playerBeached = false;
					isBeached = false;
				} else {
					// update last good pos
					fpPiranhaLastGoodPos[0] = fpPos[0];
					fpPiranhaLastGoodPos[1] = fpPos[1];
				}				
			}
			
			// near the surface and moving fast horizontally: gen splash
			int fpWaterDiff = cfpWaterHeight-fpPos[1];
			int fpAbsVelX = fpVel[0]<0 ? -fpVel[0] : fpVel[0];
			// Splashes when Y is between 0.5 units above and 1 unit below the surface, with
			// horizontal speed over 10 units per second.
			if (fpWaterDiff < (1<<15) && fpWaterDiff > -((1<<16)) && fpAbsVelX > ((10<<16))) {
				doSplashFX(6,fpPos[0]);
			}							
		}
	} 

	private void checkPlayerBite() {
		
		if ( ((animState == eAnimStateSwim) || (animState == eAnimStateTurn) ) && 
				!piranhaIgnoreFood )
		{	
			// bite range box in front of the mouth, predicted ahead by the velocity
			int fpBiteRange;
			// At scale 1.0 the multiply is skipped. Otherwise the range scales, so half size gives
			// 1.5.
			if (fpScale == 65536) {
				fpBiteRange = cfpSharkBiteRange;
			} else {
				fpBiteRange = (int) ((long)cfpSharkBiteRange * (long)fpScale >> 16);
			}
				
			// A square with side equal to the bite range, centred on the mouth pushed 0.3 s ahead
			// along the velocity.
			tempRect[0] = fpPiranhaMouthPos[0]+(int) ((long) cfpSharkBitePredictTime * fpVel[0] >>16) - (fpBiteRange>>1);
			tempRect[1] = fpPiranhaMouthPos[1]+(int) ((long) cfpSharkBitePredictTime * fpVel[1] >>16) - (fpBiteRange>>1);
			tempRect[2] = fpBiteRange;
			tempRect[3] = fpBiteRange;
			
			boolean canBite = false; 
			
			for (int i=0; i<game.numGameObj; i++) {
				GameObj obj = game.gameObjList[i];
				// The first biteable object in list order whose extents overlap wins.
				if ( !obj.deleted && obj.canBeBitten(this)) {
					// this can be bitten by that - test now
					
					tempRect2[0] = obj.fpExtents[0];
					tempRect2[1] = obj.fpExtents[1];
					tempRect2[2] = obj.fpExtents[2];
					tempRect2[3] = obj.fpExtents[3];
					
					if ( collTestRectVsRect(tempRect, tempRect2)) {
						// bite this
						canBite = true;
						objectOfInterest = obj;
						break;
					}
				}
			}
			
			if ( canBite ) {
				// A bite during state 3 flips facing and sets the animation scale rate to 0.5.
				if (animState == eAnimStateTurn) {
					// allow turning on contact during the attack
					facingLeft = (!facingLeft);
					fpAnimScaleRate = 1<<15;
				}
								
				nextAnimState(eAnimStateBite);
			}
		}
	}	

	public void checkFixSurfaceWanderRange() {
		// find the width our rect has at cfpWaterHeight and if appropriate trim it
		int rectX0 = fpAIHomePos[0]-fpAIWanderRangeX;
		int rectX1 = fpAIHomePos[0]+fpAIWanderRangeX;
		int out0 = rectX0;
		int out1 = rectX1;
		
		TiledLevel tl = GameScreen.tiledLevel;
			
		// probe from the center out to each edge
		tempPos[0] = fpAIHomePos[0]; tempPos[1] = cfpWaterHeight; 		// center of shoal
		tempPos2[0] = rectX0; tempPos2[1] = cfpWaterHeight;
		
		// If the water line is blocked toward an edge, that edge is pulled 4 units inside the hit
		// point.
		if (!tl.canMoveTo(tempPos, tempPos2)) {
			out0 = TiledLevel.collResultPosition[0]+(4<<16);
		}
		
		tempPos2[0] = rectX1; tempPos2[1] = cfpWaterHeight;
		if (!tl.canMoveTo(tempPos, tempPos2))  {
			out1 = TiledLevel.collResultPosition[0]-(4<<16);
		}
		
		// The range is re-centred on the trimmed edges. For example, home 50 with range 20,
		// blocked on the left at 40, gives out0 = 44, a new range of 13 and a new home of 57.
		fpAIWanderRangeX = (out1-out0)>>1;
		fpAIHomePos[0] = (out0+out1)>>1;
	}

    // Evade

    private void checkEvade()
    {
        switch (objType) {
        case eTypeFish:
        case eTypePerson:
        case eTypeSub:
            int fpSeeSharkRangeX;
            int fpSeeSharkRangeY;
            int fpEvadeSharkRange;

            switch (animSet) {
            case AnimData.eAnimSetSwimmerMale:
            case AnimData.eAnimSetTuna:
            case AnimData.eAnimSetSardine:
            case AnimData.eAnimSetSwimmerFemale:
                fpSeeSharkRangeX = cfpSwarmSeeSharkRangeX;
                fpSeeSharkRangeY = cfpSwarmSeeSharkRangeY;
                fpEvadeSharkRange = cfpSwarmEvadeSharkRange;
                break;
            case AnimData.eAnimSetSailfish:
                // Returns before the disable timer is counted down, so this anim set's timer never
                // changes here.
                return;
            case AnimData.eAnimSetBlowfish:
                fpSeeSharkRangeX = cfpBlowfishSeeSharkRangeY;
                fpSeeSharkRangeY = cfpBlowfishSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            case AnimData.eAnimSetKnifeScuba:
                fpSeeSharkRangeX = cfpDiverSeeSharkRangeX;
                fpSeeSharkRangeY = cfpDiverSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            case AnimData.eAnimSetSub:
                // 15 << 16 is 15.0 in 16.16 fixed point, so this anim set sees the shark within 15
                // units on each axis.
                fpSeeSharkRangeX = 15 << 16;
                fpSeeSharkRangeY = 15 << 16;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            default:
                fpSeeSharkRangeX = cfpDefaultSeeSharkRangeX;
                fpSeeSharkRangeY = cfpDefaultSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            }

            // While the disable timer runs, no shark checks happen. The frame that brings it to
            // zero is also skipped, and the timer is clamped so it never goes negative.
            if (fpEvadeDisableTimer > 0) {
                fpEvadeDisableTimer -= GameApp.fp_deltatime;
                if (fpEvadeDisableTimer < 0) {
                    fpEvadeDisableTimer = 0;
                }
                break;
            }

            if (animSet != AnimData.eAnimSetSardine
                && objType != eTypeJellyfish && animSet != AnimData.eAnimSetCivilianBoat1
                && animSet != AnimData.eAnimSetRubberRing) // these never react to the shark
            {
                // check if shark close by and evade if so
                for (int i = 0; i < numActivePiranhas; i++) {
                    GameObj s = piranhas[i];

                    // Alarm makes these evade regardless of range

                    if (animSet == AnimData.eAnimSetBystanderMale
                        || animSet == AnimData.eAnimSetBystanderFemale) {
                        // With the alarm running, the first shark in the list makes these evade
                        // before any range test.
                        if (fpSharkAlarmTimer > 0) {
                            aiGotoStateEvade(s, cfpDefaultEvadeSharkRange);
                            break;
                        }
                    }

                    // Check see box ranges

                    int dx = fpPos[0] - s.fpPos[0];
                    if ((dx < 0 ? -dx : dx) > fpSeeSharkRangeX) {
                        continue;
                    }

                    int dy = fpPos[1] - s.fpPos[1];
                    if ((dy < 0 ? -dy : dy) > fpSeeSharkRangeY) {
                        continue;
                    }

                    // Puffs only when the shark is on the side the fish faces: dx > 0 means the
                    // shark is to the left, which must match facingLeft. The loop ends on the
                    // first shark in range, whether or not the fish puffs.
                    if (animSet == AnimData.eAnimSetBlowfish) {
                        // Puff up if shark on opposite side (seen)

                        boolean sharkOnLeft = (dx > 0);

                        boolean priFlipX = facingLeft;
                        if (sharkOnLeft == priFlipX) {
                            aiGotoStatePuff();
                        }
                        break;
                    }

                    // Check if something needs to happen when shark is seen
                    // (49152 is 0.75 in fixed point)

                    if (animSet == AnimData.eAnimSetAnglerfish) {
                        if (dotFacingPoint(s.fpPos) > 49152) {
                            aiGotoStateLunge();
                        }
                        break;
                    }
                    else if (animSet == AnimData.eAnimSetKnifeScuba) {
                        if (dotFacingPoint(s.fpPos) > 49152) {
                            aiGotoStateSimpleAttack();
                        }
                        break;
                    }
                    else if (animSet == AnimData.eAnimSetSub) {
                        if (aiState == eAIStateWander) {
                            aiGotoStateChase(game.player);
                        }
                        break;
                    }

                    // Default evade reaction

                    if ((animSet != AnimData.eAnimSetBystanderMale
                        && animSet != AnimData.eAnimSetBystanderFemale)
                        || (fpPos[0] < s.fpPos[0]) != facingLeft) {
                        aiGotoStateEvade(s, fpEvadeSharkRange);
                        break;
                    }
                } // end for each shark
            }
            break;
        }
    }

    public void inflictDamage(int fpPoints)
    {
        // Only objType 12 takes this path. Every other type goes through inflictDamageNPC.
        if (objType != eTypePiranha) {
            inflictDamageNPC(fpPoints);
            return;
        }

        game.resetKillChain();
        fpHealth -= fpPoints;
        // 65536 is 1.0 in 16.16 fixed point.
        fpAnimScaleRate = 65536;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            nextAnimState(eAnimStateDamage);
            initColorPulse(eColorPulseIDDamaged);

            // While poison time remains, the damage tint is not restarted.
            if (fpPiranhaPoisonTimeRemaining == 0) {
                fpPiranhaDamageTintTimeRemaining = cfpPiranhaDamageTintTime;
            }

            // Negative points get half the vibrate value of a normal hit.
            if (fpPoints >= 0) {
                FrontEnd.vibrate(200);
            }
            else {
                FrontEnd.vibrate(100);
            }
        }
    }

    public void inflictFallingRockDamage()
    {
        fpHealth -= fpHealth;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaFallingRockDamage = true;
            initColorPulse(eColorPulseIDDamaged);
        }
    }

    public void inflictFireJetDamage(int fpDamageRate)
    {
        int fpDamage = fpHealth;
        fpHealth -= fpDamage;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaFireJetDamage = true;
            initColorPulse(eColorPulseIDDamaged);
        }
    }

    public void inflictParticleDamageOnSelf(int fpDamageRate)
    {
        int fpDamage = fpHealth;
        game.resetKillChain();
        fpHealth -= fpDamage;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaParticleDamage = true;
            initColorPulse(eColorPulseIDDamaged);
        }
    }

    public void inflictDamageNPC(int fpPoints)
    {
        fpHealth -= fpPoints;
        fpAnimScaleRate = 65536;
        if (fpHealth <= 0) {
            fpHealth = 0;
            nextAnimState(eAnimStateDie);
        }
        else {
            nextAnimState(eAnimStateDamage);
        }
    }

    // Fish

    public void awardPointsAndHealth(int points, int health)
    {
        game.playerScore += points;
    }

    public void collectBonus()
    {
        GameScreen.effects.create(21, 10,
            fpPos[0], fpPos[1]);

        // The player's count is read before it is incremented, so the first bonus scores 250 and
        // the tenth 25000; later ones keep the last entry.
        int points = bonusItemScoreTable[Math.min(game.player.playerNumBonusItemsCollected, bonusItemScoreTable.length - 1)];
        awardPointsAndHealth(points, 0);
        game.player.playerNumBonusItemsCollected++;

        // TEXT
        String messageFixed = strBonusItemName(bonusFrame);
        int colFixed = 0xFF00FFFF;
        GameApp.gameScreen.addEatTextMessageFixed(
            messageFixed, colFixed, -1);

        colFixed = 0xFFFF7F00;
        GameApp.gameScreen.addEatTextMessageAtWorldPosWithFont("" + points,
            colFixed, fpPos, -1, FrontEnd.font);

        game.checkBonusAchs();

        GameSoundManager.sfxPlayObject(this, 46);
    }

    /**
     * Returns the 16.16 dot product of the normalised velocity and the direction to the point:
     * 65536 means straight ahead, 0 means to the side, negative means behind. It writes the shared
     * static tempPos and tempPos2, so it is not reentrant.
     */
    public int dotFacingPoint(int[] in)
    {
        tempPos[0] = in[0] - fpPos[0];
        tempPos[1] = in[1] - fpPos[1];
        VecMath.norm2d(tempPos, tempPos);

        VecMath.norm2d(tempPos2, fpVel);

        return ((int)(((long)tempPos[0] * tempPos2[0]) >> 16))
            + ((int)(((long)tempPos[1] * tempPos2[1]) >> 16));
    }

    /**
     * Fills out as (x, y, w, h) in world units, centred on fpPos. With no gfx the box has zero
     * size at fpPos. animSprite must be non-null unless objType is 15.
     */
    public void getExtents(int[] out)
    {
        if (objType == eTypeParticleHazard) {
            getParticleHazardExtents(out);
        }
        else {
            int cfpScreenToWorldScaleX = TiledLevel.cfpScreenToWorldScaleX;
            int cfpScreenToWorldScaleY = TiledLevel.cfpScreenToWorldScaleY;

            int w = 0;
            int h = 0;

            if (animSprite.gfx != null) {
                w = animSprite.gfx.getClipRectWidth(animSprite.frame);
                h = animSprite.gfx.getClipRectHeight(animSprite.frame);
            }

            // Clip rects are in pixels; the TiledLevel factors convert them to world units.
            w *= cfpScreenToWorldScaleX;
            h *= cfpScreenToWorldScaleY;

            int scale = fpScale;

            if (animSet == AnimData.eAnimSetSardine
                || animSet == AnimData.eAnimSetAnchovy
                || animSet == AnimData.eAnimSetAnchovyLake
                || animSet == AnimData.eAnimSetTropicalCaveGroup
                || animSet == AnimData.eAnimSetTropicalLakeGroup) {
                // These anim sets get a box twice their drawn size, or four times for a shoal
                // whose spawner state has [4] == 1 and [5] == 0. Example: fpScale 1.5 becomes 3.0,
                // and with the shoal condition 6.0.
                scale <<= 1;
                if (shoal != -1) {
                    int[] spawnerState = game.spawner.spawners[this.spawner];
                    if (spawnerState[4] == 1
                        && spawnerState[5] == 0) {
                        scale <<= 1;
                    }
                }
            }
            else if (animSet == AnimData.eAnimSetTropicalCave) {
                scale <<= 1;
            }
            else if (animSet == AnimData.eAnimSetTropicalLake) {
                scale <<= 1;
            }
            else if (animSet == AnimData.eAnimSetBird
                && animState == eAnimStateFly
                && cfpWaterHeight - fpPos[1] > cfpBirdBigCollBoxHeight) {
                scale <<= 1;
            }

            if (scale != 65536) {
                w = (int)(((long)w * scale) >> 16);
                h = (int)(((long)h * scale) >> 16);
            }

            out[0] = fpPos[0] - (w >> 1);
            out[1] = fpPos[1] - (h >> 1);

            out[2] = w;
            out[3] = h;
        }
    }

    /**
     * Size comes from frame 0 of the anim set's first sequence. An empty anim set gives a
     * zero-size box. None of the per-anim-set doubling from getExtents applies here.
     */
    public void initBasicExtents()
    {
        ImageSequence seq;
        if (AnimData.animSets[animSet].length == 0) {
            seq = null;
        }
        else {
            seq = AnimData.animSets[animSet][0];
        }

        int cfpScreenToWorldScaleX = TiledLevel.cfpScreenToWorldScaleX;
        int cfpScreenToWorldScaleY = TiledLevel.cfpScreenToWorldScaleY;

        int w = 0;
        int h = 0;

        if (seq != null) {
            w = seq.getClipRectWidth(0);
            h = seq.getClipRectHeight(0);
        }

        w *= cfpScreenToWorldScaleX;
        h *= cfpScreenToWorldScaleY;

        if (fpScale != 65536) {
            w = (int)(((long)w * fpScale) >> 16);
            h = (int)(((long)h * fpScale) >> 16);
        }

        fpBasicExtents[0] = fpPos[0] - (w >> 1);
        fpBasicExtents[1] = fpPos[1] - (h >> 1);

        fpBasicExtents[2] = w;
        fpBasicExtents[3] = h;
    }

    /**
     * Keeps the size from initBasicExtents and only re-centres on fpPos, so initBasicExtents must
     * have run first.
     */
    public void updateBasicExtents()
    {
        int w = fpBasicExtents[2];
        int h = fpBasicExtents[3];

        fpBasicExtents[0] = fpPos[0] - (w >> 1);
        fpBasicExtents[1] = fpPos[1] - (h >> 1);
    }

    public void snapToFloor()
    {
        TiledLevel tl = GameScreen.tiledLevel;
        // Testing a quarter unit (16384) above lets an object already resting on the floor find
        // that same floor.
        int testY = fpPos[1] - 16384; // a quarter unit above
        int floorY = tl.getFloorWorldSpace(fpPos[0], testY);
        // Uses the height from fpBasicExtents, so initBasicExtents must run before snapping.
        fpPos[1] = floorY - (fpBasicExtents[3] >> 1);

        if (animSet == AnimData.eAnimSetWeeds) {
            fpPos[1] += cfpWeedsFloorOffsetY;
        }
        else if (animSet == AnimData.eAnimSetCoral) {
            fpPos[1] += cfpCoralFloorOffsetY;
        }
        else if (animSet == AnimData.eAnimSetEggTower) {
            fpPos[1] += cfpEggTowerFloorOffsetY;
        }
    }

    public void snapToCeiling()
    {
        TiledLevel tl = GameScreen.tiledLevel;
        int testY = fpPos[1] + 16384; // a quarter unit below
        int ceilY = tl.getCeilingWorldSpace(fpPos[0], testY);
        fpPos[1] = ceilY + (fpBasicExtents[3] >> 1);
    }

    /**
     * The hazard is a strip 13 units long and 1 unit wide that starts at fpPos. Ids 37 and 40 run
     * along +x and -x, 38 along +y, 39 along -y, and 66 is a 3-unit strip along -y. Any other id
     * leaves out unchanged.
     */
    public void getParticleHazardExtents(int[] out)
    {
        int[] spawnerState = game.spawner.spawners[spawner];
        int spawnerID = spawnerState[0];

        int length = 13 << 16;
        int width = 1 << 16;

        switch (spawnerID) {
        case 37:
            out[0] = fpPos[0];
            out[1] = fpPos[1] - (width >> 1);
            out[2] = length;
            out[3] = width;
            break;
        case 38:
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1];
            out[2] = width;
            out[3] = length;
            break;
        case 39:
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1] - (length);
            out[2] = width;
            out[3] = length;
            break;
        case 40:
            out[0] = fpPos[0] - (length);
            out[1] = fpPos[1] - (width >> 1);
            out[2] = length;
            out[3] = width;
            break;
        case 66:
            length = 3 << 16;
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1] - (length);
            out[2] = width;
            out[3] = length;
            break;
        }
    }

    // Collision test with a 2D point

    public boolean collTestPoint(int px, int py)
    {
        // Inclusive test: a point exactly on an edge counts as a hit.
        return px >= fpExtents[0] && py >= fpExtents[1]
            && px <= fpExtents[0] + fpExtents[2]
            && py <= fpExtents[1] + fpExtents[3];
    }

    // Collision test with a 2D AABB

    public boolean collTestRect(int[] in)
    {
        // Strict test: rectangles that only share an edge do not collide.
        return (in[0] < fpExtents[0] + fpExtents[2])
            && (in[1] < fpExtents[1] + fpExtents[3])
            && (in[0] + in[2] > fpExtents[0])
            && (in[1] + in[3] > fpExtents[1]);
    }

    // Collision test with another object, by AABB comparison
    // between the objects' extent quads

    public boolean collTestObj(GameObj obj)
    {
        // Compares against both objects' stored fpExtents, so both must be refreshed for this
        // frame.
        return collTestRect(obj.fpExtents);
    }

    // CollTestPointVsRect

    public static boolean collTestPointVsRect(int px, int py, int[] rect)
    {
        return px >= rect[0] && py >= rect[1] && px <= rect[0] + rect[2]
            && py <= rect[1] + rect[3];
    }

    // CollTestRectVsRect

    public static boolean collTestRectVsRect(int[] r0, int[] r1)
    {
        return (r0[0] < r1[0] + r1[2]) && (r0[1] < r1[1] + r1[3])
            && (r0[0] + r0[2] > r1[0]) && (r0[1] + r0[3] > r1[1]);
    }

    // CollTestRectVsRectNob (the tests have no effect)

    public static void collTestRectVsRectNob(int[] r0, int[] r1)
    {
        if (r0[0] > r1[0] + r1[2]) {
        }
        if (r0[1] > r1[1] + r1[3]) {
        }
        if (r0[0] + r0[2] < r1[0]) {
        }
        if (r0[1] + r0[3] < r1[1]) {
        }
    }

    public void refreshMouthPos()
    {
        int fpScaledX, fpScaledY;
        if (fpScale == 65536) {
            fpScaledX = cfpSharkMouthOffsetX;
        }
        else {
            fpScaledX
                = (int)(((long)cfpSharkMouthOffsetX * fpScale) >> 16);
        }

        if (fpScale == 65536) {
            fpScaledY = cfpSharkMouthOffsetY;
        }
        else {
            fpScaledY
                = (int)(((long)cfpSharkMouthOffsetY * fpScale) >> 16);
        }

        // In anim state 3 the mouth sits at the object's centre.
        if (animState == eAnimStateTurn) {
            fpScaledX = 0;
            fpScaledY = 0;
        }
        else {
            // Only y gets a rotation term, x * sin(fpRot). Facing left mirrors x and flips that
            // term's sign. Example: scale 1.0 and sin 0.5 give an offset of (3, 2.5) facing right
            // and (-3, -0.5) facing left.
            if (facingLeft) {
                fpScaledY -= (int)(((long)fpScaledX
                    * FixedPoint.sinLut((fpRot))) >> 16);
                fpScaledX = -fpScaledX;
            }
            else {
                fpScaledY += (int)(((long)fpScaledX
                    * FixedPoint.sinLut((fpRot))) >> 16);
            }
        }

        fpPiranhaMouthPos[0] = fpPos[0] + fpScaledX;
        fpPiranhaMouthPos[1] = fpPos[1] + fpScaledY;
    }

    public boolean canBeBitten(GameObj biter)
    {
        // An inedible timer, egg spawning, or anim set 70 outside anim state 1 blocks biting
        // before any type check.
        if (fpBonusInedibleTimer != 0 || spawnPiranhasFromEggs
            || (animSet == AnimData.eAnimSetVingRhamesOutboard
                && animState != eAnimStateIdle)) {
            return false;
        }

        switch (objType) {
        case eTypePlayer:
        case eTypeSub:
        case eTypeMine:
        case eTypeProjectile:
        case eTypeBuoy:
        case eTypePiranha:
        case eTypeBarrel:
        case eTypeParticleHazard:
        case eTypeFallingHazard:
        case eTypeBackground:
            return false;
        // objType 19 is edible only outside anim state 1, with the biter more than
        // cfpSpeedBoatBackOffset behind it and facing the same way. The break hands over to the
        // water and anim state checks below.
        case eTypeSpeedBoat:
            // only edible from behind, moving the same way
            if (animState != eAnimStateIdle) {
                if (facingLeft) {
                    boolean behindBoat =
                        ((fpPos[0] - biter.fpPos[0]) < -(cfpSpeedBoatBackOffset));
                    boolean areSameDirection = facingLeft == biter.facingLeft;
                    if (behindBoat && areSameDirection) {
                        break;
                    }
                }
                else {
                    boolean behindBoat =
                        ((fpPos[0] - biter.fpPos[0]) > cfpSpeedBoatBackOffset);
                    boolean areSameDirection = facingLeft == biter.facingLeft;
                    if (behindBoat && areSameDirection) {
                        break;
                    }
                }
            }
            return false;
        }

        // With fpPos[1] below cfpWaterHeight, only types with flag 1024 can be bitten.
        if (fpPos[1] < cfpWaterHeight && (!checkTypeFlag(eFlagBiteAboveWater))) {
            return false;
        }

        switch (animState) {
        case eAnimStateIdle:
            // An objType 3 whose target uses anim set 66, 67 or 96 cannot be bitten in this state.
            if (objType == eTypePerson && aiTargetObj != null
                && (aiTargetObj.animSet == AnimData.eAnimSetPontoon
                    || aiTargetObj.animSet == AnimData.eAnimSetStage
                    || aiTargetObj.animSet == AnimData.eAnimSetLilo)) {
                return false;
            }
            else {
                if ((typeData[animSet][eDataFlags]
                    & eFlagBoatPerson) != 0) {
                    return animState != eAnimStateDie;
                }
                else if (animSet == AnimData.eAnimSetStage) {
                    // Anim set 67 is edible only while the biter's y is at or past cfpWaterHeight.
                    if (biter.fpPos[1] >= cfpWaterHeight) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    if (animSet != AnimData.eAnimSetLilo) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        case eAnimStateSwim:
        case eAnimStateTurn:
        case eAnimStatePuff:
        case eAnimStatePanic:
        case eAnimStateBeingEaten:
        case eAnimStateBeingEaten1:
        case eAnimStateBeingEaten2:
            return true;
        case eAnimStateFly:
            // In anim state 11 only objTypes 6, 9 and 13 are edible.
            if (objType == eTypeBird || objType == eTypeBonus
                || objType == eTypePiranhaEgg) {
                return true;
            }
            else {
                return false;
            }
        }

        return false;
    }

    private boolean checkForAttachedPiranha(GameObj p)
    {
        boolean foundIt = false;
        // Linear scan over the first numPiranhasAttachedToMe slots; matching is by reference, not
        // by value.
        for (int i = 0; i < numPiranhasAttachedToMe; i++) {
            if (piranhasAttachedToMe[i] == p) {
                foundIt = true;
                break;
            }
        }

        return foundIt;
    }

	private void attachPiranhaToMe(GameObj piranha) {
		boolean existing = false;
		for(int i=0; i<numPiranhasAttachedToMe; ++i) {
			if(piranhasAttachedToMe[i] == piranha) { 
				existing = true;
				break;
			}
		}
		
		if(false == existing) {
			// Leave the list of a target it is still attached to, then detach: that clears
			// objectOfInterest, which is set again just below.
			if(piranha.compoundObjType == 2) piranha.aiTargetObj.removePiranhaFromMe(piranha);
			detachPiranha(piranha);
				
			piranhasAttachedToMe[numPiranhasAttachedToMe] = piranha;
			numPiranhasAttachedToMe++;
			piranha.objectOfInterest = this;
			
			piranha.attachThisPiranhaToParent(this);
		} 
	}

	private void detachPiranha(GameObj piranha) {
		// Only clears the piranha's own state; the caller must remove it from the owner's list.
		piranha.detachThisPiranhaFromParent();

		piranha.objectInterestTimer = 0;
		piranha.objectOfInterest = null;
		piranha.nextAnimState(eAnimStateSwim);	
	}

	public void removeMeFromObjectOfInterest() {
		if(objectOfInterest != null) {
			objectOfInterest.removePiranhaFromMe(this);
		}
	}

	private void removePiranhaFromMe(GameObj piranha) {
		for(int i=0; i<numPiranhasAttachedToMe; ++i) {
			if(piranhasAttachedToMe[i] == piranha) {
				detachPiranha(piranha);

				// Swap-remove: the last entry fills the gap, so list order is not kept.
				numPiranhasAttachedToMe--;
				piranhasAttachedToMe[i] = piranhasAttachedToMe[numPiranhasAttachedToMe];
				piranhasAttachedToMe[numPiranhasAttachedToMe] = null;
				break;
			}
		}

		// Runs even when the piranha was not found in the list.
		game.resortPiranhaIDs();
	}

	private void removeAllPiranhasFromMe() {
		for(int i=0; i<numPiranhasAttachedToMe; ++i) {
			GameObj piranha = piranhasAttachedToMe[i];
			detachPiranha(piranha);
			piranhasAttachedToMe[i] = null;
		}
		numPiranhasAttachedToMe = 0;
		haveRemovedAll = true;
	}

	private void setPiranhasCommonTarget(GameObj target) {
		for(int i=0; i<numActivePiranhas; ++i) {
			GameObj piranha = piranhas[i];
			
			// Piranhas that ignore food keep their current attachment but still take the new
			// target.
			if(false == piranha.piranhaIgnoreFood) {
				if(piranha.objectOfInterest != null) {
					piranha.removeMeFromObjectOfInterest();
					piranha.nextAnimState(eAnimStateSwim);
				}
			}
			piranha.objectOfInterest = target;
			piranha.objectInterestTimer = 0x20000;
		}
	}

	/**
	 * tests whether the bite hits anything and reacts to it
	 */
	private void biteKill()
	{
		int fpBiteRange ;
		if(fpScale == 0x10000) {
			fpBiteRange = cfpSharkBiteRange;
		}
		else {
			fpBiteRange = (int)((long)cfpSharkBiteRange * fpScale >> 16);
		}
		// Square bite box centred on the mouth. Example: at scale 0.5 the range is 1.5, so the box
		// spans 0.75 either side.
		tempRect[0] = fpPiranhaMouthPos[0] - (fpBiteRange>>1);
		tempRect[1] = fpPiranhaMouthPos[1] - (fpBiteRange>>1);
		tempRect[2] = fpBiteRange;
		tempRect[3] = fpBiteRange;
		int playerScore = game.playerScore;
		

		for(int i=0; i < game.numGameObj; ++i) {
			GameObj obj = game.gameObjList[i];

			if(obj.deleted || !obj.canBeBitten(this)) {
				continue;
			}

			boolean eggWhack = false;
			// check for whacking egg sacks
			if(obj.objType == eTypePiranhaEgg) {
				if( getDistanceSquaredToObject(obj) >= 0x100000 ) {
					continue;
				}

				// Hitting an egg sack is refused once the active count reaches the cap; the text
				// only reappears after the flash timer runs out.
				if(numActivePiranhas > (cMaxPiranhasAvailable-1) ) {
					if(GameScreen.fpPiranhaCountMaxedFlashTimer == 0) {
						GameScreen.fpPiranhaCountMaxedFlashTimer = 0x30000;
						GameApp.gameScreen.addEatTextMessageFixed("MAX PIRANHAS", 0xffffff40, -1);
					}
					continue;
				}

				eggWhack = true;
			}

			if( (piranhaID==0)
					&& checkDisconnectTilt())
			{
				// This ends the whole bite test, not just this object.
				return;
			}

			boolean rectCollided;
			if(obj.objType == eTypePerson) {
				//only test 50% of the dims..
				int width = obj.fpExtents[2]/2;
				int height = obj.fpExtents[3]/2;
				tempRect2[0] = obj.fpExtents[0] + (width/2);
				tempRect2[1] = obj.fpExtents[1] + (height/2);
				tempRect2[2] = width;
				tempRect2[3] = height;

				rectCollided = collTestRectVsRect(tempRect, tempRect2);
			}
			else {
				//test 75% of the dims
				int width = obj.fpExtents[2]/2;
				int height = obj.fpExtents[3]/2;

				int xoffset = width/2;
				int yoffset = height/2;

				width += width/2;
				height += height/2;



				tempRect2[0] = obj.fpExtents[0] + xoffset;
				tempRect2[1] = obj.fpExtents[1] + yoffset;
				tempRect2[2] = width;
				tempRect2[3] = height;

				rectCollided = collTestRectVsRect(tempRect, tempRect2);
			}

			// hmm is the egg collided with?
			if( eggWhack || rectCollided){
				// compute the mass of anything we are going to gate crash so to speak
				if( !checkTypeFlag(eFlagNoBiteMomentum) ) {
					// Total mass is the target plus one biter mass for every active piranha whose
					// AI target is this object.
					int totalmass = typeData[obj.animSet][eDataMass];
					int pirmass = typeData[animSet][eDataMass];
					for(int j=0; j<numActivePiranhas; ++j) {
						GameObj pir = piranhas[j];
						if(pir.aiTargetObj == obj) {
							totalmass += pirmass;
						}
					}

					int fpMassRatio;
					// clamp the mass ratio to 1
					if( (int)( ((long)pirmass<<16) / totalmass ) < 0x10000) {
						fpMassRatio = (int)( ((long)pirmass<<16) / totalmass );
					}
					else { fpMassRatio = 0x10000; }

					// get the vel
					int relXVel = fpVel[0] - obj.fpVel[0];
					int relYVel = fpVel[1] - obj.fpVel[1];
					obj.fpVel[0] += (int)( ((long)relXVel * fpMassRatio) >> 16);
					obj.fpVel[1] += (int)( ((long)relYVel * fpMassRatio) >> 16);
				}

				objectOfInterest = obj;
				// special case: knock the swimmer out of the boat
				if(objectOfInterest.objType == eTypeSpeedBoat) {

					objectOfInterest.aiGotoStateIdle();
					objectOfInterest.nextAnimState(eAnimStateIdle);

					// spawn rower
					GameObj swimmer = game.allocateGameObj();

					if(swimmer != null) {
						swimmer.initNewObj(AnimData.eAnimSetMaleDancer2, 
								objectOfInterest.fpPos[0], objectOfInterest.fpPos[1], -1, -1);
						swimmer.facingLeft = objectOfInterest.facingLeft;
						swimmer.aiGotoStateFallOutOfBoat();
						swimmer.nextAnimState(eAnimStateSpeedBoatFall);
						swimmer.fpVel[0] = objectOfInterest.fpVel[0];
					}
					// Knocking the swimmer out does no damage or scoring. A null allocation just
					// skips spawning the swimmer.
					return;
				}

				int fpHealthGain = typeData[objectOfInterest.animSet][eDataHealthGain]<<16;

				boolean shouldInstakill = true;
				// A lone target (no shoal) worth more than 20.0 health is never instakilled; it
				// gets piranhas attached instead.
				if(( objectOfInterest.shoal == -1 ) && (fpHealthGain > 0x140000 ) ){
					shouldInstakill = false;
				} 

				// Only piranha 0 instakills; every other piranha goes through the attach path.
				if( shouldInstakill && (piranhaID==0)) {

					game.player.fpHealth += fpHealthGain;
					fpHealth += fpHealthGain;
					fpHealth = (fpHealth<cfpPiranhaMaxPower)?fpHealth:cfpPiranhaMaxPower;

					// Example: a gain of 20.0 adds 0.01 to scale (factor 0.0005), capped at 1.0.
					int fpScaleIncrement = (int)( ((long)fpHealthGain * cfpPiranhaPowerToScaleFactor)>>16);
					fpScale += fpScaleIncrement;
					fpScale = (fpScale<cfpPiranhaMaxScale)?fpScale:cfpPiranhaMaxScale;

					int pointsForKilling = objectOfInterest.getPointsForKill();
					if(pointsForKilling > 0) {
						//some texts
						if((objectOfInterest.shoal != -1) && (objectOfInterest.objType != eTypeJellyfish)) {
							int[] spawnerState = game.spawner.spawners[objectOfInterest.spawner];
							if(	spawnerState[4] == 1) {
								if(	spawnerState[5] == 0) {
									int shoalKills = spawnerState[8];

									if(shoalKills > 1) {
										pointsForKilling += 5000;
										GameApp.gameScreen.addEatTextMessageFixed("SHOAL BONUS!", 0xFFFF7f00, GameSoundManager.getGoodSound());
									}
								}
							}
						}

						awardPointsAndHealth(pointsForKilling, 0);
						GameApp.gameScreen.addEatTextMessageAtWorldPosWithFont( pointsForKilling+"", 0xffff7f00, objectOfInterest.fpPos, -1, FrontEnd.font );
					}

					// level up health ? 
					int fpMaxHealth = sharkTable[sharkLevel][eSharkHitPoints]<<16;

					game.player.fpHealth = 
						(   (game.player.fpHealth<fpMaxHealth)?
								(game.player.fpHealth):
								fpMaxHealth
						);

					if(objectOfInterest.objType != eTypePiranhaEgg) {
						playBeingEatenSounds();
					}
					// Health is clamped to zero before dying so it never stays negative.
					objectOfInterest.fpHealth = objectOfInterest.fpHealth<0?0:objectOfInterest.fpHealth;
					objectOfInterest.aiGotoStateDie();
				}
				else {
					//eaty time AI 
					objectOfInterest.attachPiranhaToMe(this);

					boolean hasPreBeingEatenAnim = (AnimData.findAnim2(objectOfInterest.animSet, AnimData.eAnimPreBeingEaten, false, false)) != -1;
					if(hasPreBeingEatenAnim) {
						objectOfInterest.aiGotoStatePreBeingEaten();
					}
					else if(objectOfInterest.objType != eTypeBoat) {
						objectOfInterest.aiGotoStateBeingEaten();
					}
					else {
						if(	(objectOfInterest.animSet == AnimData.eAnimSetPontoon)
								|| (objectOfInterest.animSet == AnimData.eAnimSetStage) ) 
						{
							fpVel[0] = 0;
							fpVel[1] = 0;
							objectOfInterest.aiGotoStateBeingEaten();
						}
					}
					
					if(objectOfInterest.objType == eTypeJellyfish) {
						fpPiranhaPoisonTimeRemaining = cfpPiranhaPoisonTime;

						// The lock timer (2.0) stops repeated POISONED! messages while several
						// bites land.
						if(fpPoisonedTextLockTimer == 0) {
							GameApp.gameScreen.addEatTextMessageFixed("POISONED!", 0xffff00ff, GameSoundManager.getBadSound());
							fpPoisonedTextLockTimer = 0x20000;
						}
						game.resetKillChain();
					}

					nextAnimState(eAnimStateFeed);
				}
				return;
			}
		}
	}

	private void updateRubberRingMovement() {
		//bob up and down
		int fp_dt = GameApp.fp_deltatime;
		int fpDesiredX = fpAIHomePos[0] + (int)(((long)fpAIWanderRangeX * FixedPoint.sinLut(fpAIWanderPhaseX))>>16);

		if(fpAIWanderRangeX > 0) {
			// Phase rate is speed over range, so a wider range sweeps more slowly and keeps
			// horizontal speed similar.
			int fpRate = (int)( (((long)(fpMoveSpeed<<7))<<16) / fpAIWanderRangeX );
			fpAIWanderPhaseX += (int)(((long)fpRate*fp_dt)>>16);
			fpAIWanderPhaseX&=0x0FFFFFF;
		}

		int dx = fpDesiredX - fpPos[0];
		// Desired speed grows with distance; the change per frame is limited to twice moveSpeed
		// per unit of time.
		int fpDesiredVelX = (int)(((long)dx * fpMoveSpeed) >> 16);
		int fpAcc = fpMoveSpeed<<1;
		int fpVelStep =  (int)( ((long)fpAcc*fp_dt)>>16 );
		
		fpVel[0] = GameLogic.moveValue(fpVel[0], fpDesiredVelX, fpVelStep);
		
		int fpSin = FixedPoint.sinLut(fpAIWanderPhaseY);
		int offsetY = (int)((long)fpSin * cfpRubberRingBobbingRangeY >> 16);
		// Vertical bob is set directly, with no velocity.
		fpPos[1] = fpAIHomePos[1] + offsetY;
		
		// Adding 0x400000 shifts the phase by a quarter of the masked range, so the tilt is out of
		// step with the bob.
		fpRot = -(int)( ((long)FixedPoint.sinLut( (fpAIWanderPhaseY+0x400000) & 0x0FFFFFF )
		* cfpRubberRingBobbingRangeRot) >> 16);
		fpRot &= 0x0FFFFFF;
				
		fpAIWanderPhaseY += (int)( ((long)cfpRubberRingBobbingRate*GameApp.fp_deltatime)>>16 );
		fpAIWanderPhaseY&=0x0FFFFFF;
	}

	public int getPointsForKill() {
		if( ( objType == eTypePlayer )
			||( (objType == eTypeSub) && (spawner==-1) )
		) {
			return 0;
		}


		int points = typeData[animSet][eDataPoints]*10;
		// A bird more than 3.5 above the water scores a base of 60 instead of its table value
		// times 10.
		if( (animSet == AnimData.eAnimSetBird) && ((cfpWaterHeight - fpPos[1]) > cfpBirdBigScoreHeight) ) {
			points = 60;
		}
		// Type 9 points ignore the score multiplier.
		if(objType != eTypeBonus ) {
			points *= game.scoreMultiplier;
		}
		return points;
	}

	public void destroySub() {
		aiGotoStateDie();	
		game.npcNumKilled[animSet]++;

		int score = typeData[animSet][eDataPoints]*game.scoreMultiplier;
		GameApp.gameScreen.addEatText(score, "" + score, -1);
	}

	/**
	 * Mirrors indir about normal: out = indir + 2*(normal . -indir)*normal, where 131072 is 2.0.
	 * out must not be the same array as indir, since out is written before indir is read again.
	 * reverse is shared static scratch, so this is not reentrant.
	 */
	public static final void reflect2d(int[] out, int[] normal, int[] indir) {

		reverse[0] = -indir[0];
		reverse[1] = -indir[1];

		int d = (int)((long)normal[0] * reverse[0] >> 16) + (int)((long)normal[1] * reverse[1] >> 16);
		
		d = (int)((long)d * 131072 >> 16);
		out[0] = (int)((long)normal[0]*d >> 16);
		out[1] = (int)((long)normal[1]*d >> 16);

		out[0] += indir[0];
		out[1] += indir[1];
	}

	// am assuming collision caused by move hence reset pos.
	private void collReact(int[] normal, int[] oldPos) {
		// while collisions are being ignored, keep ignoring them for a few more frames
		if(tempCollIgnoreFrames > 0) {
			// Each collision while ignoring refreshes the ignore window to 3 frames.
			tempCollIgnoreFrames = 3;
			return;
		}

		// The move is undone before any velocity change.
		fpPos[0] = oldPos[0];
		fpPos[1] = oldPos[1];

		int vx = fpVel[0], vy = fpVel[1];

		int fpSpeed = FixedPoint.sqrt_bits( ((int)((long)vx * vx>>16)) + ((int)((long)vy*vy >>16)) );

		VecMath.norm2d(fpDir, fpVel);
		int dot = (int)((long)normal[0] * fpDir[0] >> 16) + (int)((long)normal[1] * fpDir[1] >> 16);
		// Speeds above 2.0 are halved so bounces lose energy.
		if(fpSpeed > 0x20000) {
			fpSpeed>>=1;
		} 

		// A negative dot means moving into the surface. The reflected direction is unit length, so
		// scaling by speed restores the magnitude. Sets 88 and 97 keep their velocity.
		if(dot < 0) {
			if( (animSet != AnimData.eAnimSetBullet)
					&&(animSet != AnimData.eAnimSetTrident) )
			{
				reflect2d(fpVel, normal, fpDir);
				fpVel[0] = (int)((long)fpVel[0] * fpSpeed >> 16);
				fpVel[1] = (int)((long)fpVel[1] * fpSpeed >> 16);
			}

			fpCollReactBlend = 0x10000;
		} else {
			if(objType == eTypePiranha) {
			}

			if( (animSet == AnimData.eAnimSetBullet)
					||(animSet == AnimData.eAnimSetTrident) )
			{
			}
			else {
				// just move out of harms way
				fpVel[0] = (int)((long)normal[0] * fpSpeed >> 16);
				fpVel[1] = (int)((long)normal[1] * fpSpeed >> 16);

				// Already moving away: push along the normal and nudge 1/16 unit out of the
				// surface.
				fpPos[0] += (int)((long)normal[0] * 0x1000 >> 16);
				fpPos[1] += (int)((long)normal[1] * 0x1000 >> 16);
			}

			fpCollReactBlend = 0x10000;
		}

		//force an ai update
		fpEvadeTimer = 0;

		if(objType == eTypePerson) {
			fpEvadeDisableTimer = 0x50000;
		}
	}

	// special case for beaching: back track out of it
	private void collReactBeached(int[] oldPos) {
		fpPos[0] = oldPos[0];
		fpPos[1] = oldPos[1];
		

		// head back towards the last good position
		int dx = fpPiranhaLastGoodPos[0] - oldPos[0];

		// Head toward the last good x; a dx of zero goes positive. y always goes toward smaller
		// values.
		if(dx<0) {
			fpVel[0] = -(0x10000*10);
		}
		else {
			fpVel[0] = 0x10000*10;
		}
		fpVel[1] = -(0x10000 * 10);
		fpCollReactBlend = 0x10000;
		
		if(objType == eTypePlayer){
			playerBeached = true;
		} 
		isBeached = true;
	}

	private void checkSolidBoatCollisionVsShark() {
		
		
		
		//need the big boat physics
		GameObj player = game.player;
		// Hull box is narrowed by the X offset (centred) and trimmed at the bottom by the Y
		// offset, both scaled by the player.
		int fpTempXOffset = (int)( ((long)cfpBigBoatCollOffsetX * player.fpScale)>>16 );
		int fpTempYOffset = (int)( ((long)cfpBigBoatCollOffsetY * player.fpScale)>>16 );

		//put the rect within the boat..
		tempRect[0] = fpExtents[0] + (fpTempXOffset>>1);
		tempRect[1] = fpExtents[1];
		tempRect[2] = fpExtents[2] - fpTempXOffset;
		tempRect[3] = fpExtents[3] - fpTempYOffset;

		// do the test to deflect the shark if going to hit the hull..

		if(	(player.fpPos[1]<cfpWaterHeight)
			&& ((cfpWaterHeight - player.fpPos[1]) < 0x10000)
			&&(player.fpVel[1]<0)
			&& collTestRectVsRect(tempRect, player.fpExtents) 
		)
		{
			// Player within 1.0 above the water line, moving toward smaller y and overlapping: y
			// velocity is reversed and halved.
			player.fpVel[1] = (int)((long)player.fpVel[1] * -0x08000 >> 16);
			
			// A jolt starts only when none is running. Speed is measured after the bounce;
			// example: speed 10 gives a jolt scale of 0.5.
			if(fpJoltPhase==0) {
				fpJoltPhase = 0x10000;
				int fpSpeed = VecMath.len2d(player.fpVel);
				
				//norm it
				fpJoltScale = (int)( ((long)fpSpeed<<16) / cfpBoatBigJoltSpeed );
				GameSoundManager.sfxPlayObject(this, 18);

				FrontEnd.vibrate(50);
			}
		}
	}

	private void checkBoatCollisionVsShark()
	{
		GameLogic game = GameObj.game;
		GameObj player = game.player;

		if (fpJoltPhase <= 0)
		{
			// The collision margins grow with the player's scale. For example, an offset of 6.0 at
			// scale 0.5 gives 3.0.
			int fpTempXOffset = (int)(((long)cfpBoatCollOffsetX * player.fpScale) >> 16);
			int fpTempYOffset = (int)(((long)cfpBoatCollOffsetY * player.fpScale) >> 16);

			// Moving X by half the offset and cutting the width by the whole offset keeps the box
			// centred. Y is not moved, so only the bottom of the boat box shrinks.
			tempRect[0] = fpExtents[0] + (fpTempXOffset >> 1);
			tempRect[1] = fpExtents[1];
			tempRect[2] = fpExtents[2] - fpTempXOffset;
			tempRect[3] = fpExtents[3] - fpTempYOffset;

			// The lock clears only once the boxes stop overlapping, so one continuous contact
			// gives at most one jolt.
			if (!collTestRectVsRect(tempRect, player.fpExtents))
				joltLock = false;
			else if (!joltLock)
			{
				joltLock = true;

				VecMath.norm2d(fpDir, player.fpVel);
				int fpSpeed = VecMath.len2d(player.fpVel);

				// Only jolt the boat when the player is moving steeply upwards into it.
				if (fpDir[1] <= cfpBoatJoltMinYDir)
				{
					// Phase starts at 1.0.
					fpJoltPhase = 1 << 16;
					// The jolt size is the player's speed divided by 20.0. Speed 10.0 gives 0.5
					// and speed 40.0 gives 2.0; no upper clamp is applied.
					fpJoltScale = (int)(((long)fpSpeed << 16) / cfpBoatBigJoltSpeed);

					GameSoundManager.sfxPlayObject(this, 19);
				}
			}
		}
	}

	private void checkFallingRockNearnessToShark()
	{
		GameLogic game = GameObj.game;
		GameObj player = game.player;

		// prevRockAIState keeps 13 once the rock starts falling, so a rock that has started to
		// fall is never triggered again.
		if ((aiState != eAIStateAboutToFall) && (prevRockAIState != eAIStateAboutToFall))
		{
			// Starting at the largest int means the first piranha always becomes the nearest.
			int min = 0x7fffffff;
			int minPiranhaIndex = 0;
			
			for (int i=0; i<numActivePiranhas; ++i)
			{
				int fpDx =  (  (piranhas[i].fpPos[0]-fpPos[0])  >=0? (piranhas[i].fpPos[0]-fpPos[0])  : -(piranhas[i].fpPos[0]-fpPos[0])  );
				int fpDy =  (  (piranhas[i].fpPos[1]-fpPos[1])  >=0? (piranhas[i].fpPos[1]-fpPos[1])  : -(piranhas[i].fpPos[1]-fpPos[1])  );

				// Each squared term fits in an int only while that axis difference is below about
				// 181.0.
				int dist = FixedPoint.sqrt_bits((int)(((long)fpDx*fpDx) >> 16) + (int)(((long)fpDy*fpDy) >> 16)) ;
				
				if (dist < min)
				{
					min = dist;
					minPiranhaIndex = i;
				}
			}
			
			// Check whether the nearest piranha is close to the rock in X and Y
			int[] fpPosToCheck = piranhas[minPiranhaIndex].fpPos;
			
			int fpDx =  (  (fpPosToCheck[0]-fpPos[0])  >=0? (fpPosToCheck[0]-fpPos[0])  : -(fpPosToCheck[0]-fpPos[0])  );
			int fpDy =  (  (fpPosToCheck[1]-fpPos[1])  >=0? (fpPosToCheck[1]-fpPos[1])  : -(fpPosToCheck[1]-fpPos[1])  );
			
			int fpDist = FixedPoint.sqrt_bits((int)(((long)fpDx*fpDx) >> 16) + (int)(((long)fpDy*fpDy) >> 16)) ;

			// Only a non-zero vertical distance counts.
			if (fpDy > 0)
			{
				// Make Dy +ve
				if (fpDy < 0)
					fpDy = -fpDy;
				
				// Is it close enough vertically?
				if (fpDy  < cfpFallingRockNearnessY)
				{
					// Make Dx +ve
					if (fpDx < 0)
						fpDx = -fpDx;
					
					// Is it close enough in X to bring the rock down?
					if (fpDx < cfpFallingRockNearnessX)
					{
						// Record the state before it changes.
						prevRockAIState = aiState;
						aiGotoStateAboutToFall();
					}
				}
			}
		}

		if (aiState == eAIStateAboutToFall)
		{
			
			boolean completelyOnScreen = false;
			
			// The top test lets the rock stick up above the visible area by up to a third of its
			// own height.
			if ((game.rectVisible[0] < fpExtents[0]) &&
					(game.rectVisible[0] + game.rectVisible[2] > fpExtents[0] + fpExtents[2]) &&
					(game.rectVisible[1] - (fpExtents[3] / 3) < fpExtents[1]) &&
					(game.rectVisible[1] + game.rectVisible[3] > fpExtents[1] + fpExtents[3]))
			{
				completelyOnScreen = true;
			}
			    
			if (!completelyOnScreen)
			{
				// While the rock is not fully visible, the shake timer restarts every frame. The
				// rock therefore falls only after more than 0.7 seconds of continuous full
				// visibility.
				fpFallingRockCurrentShakingTime = 0;
			}
			
			// Do the shake?
			fpFallingRockCurrentShakingTime += GameApp.fp_deltatime;
						
			if (fpFallingRockCurrentShakingTime <= cfpFallingRockShakingDuration)
			{
				// The amplitude steps by the increment and reverses direction once it reaches
				// ±0.25.
				fpFallingRockCurrentShakingAmplitude += fpFallingRockCurrentShakingIncrement;
				
				if ((fpFallingRockCurrentShakingAmplitude<0?-fpFallingRockCurrentShakingAmplitude:fpFallingRockCurrentShakingAmplitude) >= cfpFallingRockShakingLimits)
				{
					fpFallingRockCurrentShakingIncrement = -fpFallingRockCurrentShakingIncrement;
				}
				
				fpPos[0] += fpFallingRockCurrentShakingAmplitude;

				// Limit 
				int limitPosXmin = posAtFall[0] - cfpFallingRockShakingLimits;
				int limitPosXmax = posAtFall[0] + cfpFallingRockShakingLimits;
				
				fpPos[0] = fpPos[0]>limitPosXmin?fpPos[0]:limitPosXmin;
				fpPos[0] = fpPos[0]<limitPosXmax?fpPos[0]:limitPosXmax;
			}
			else
			{
				// No longer shaking - fallen!
				prevRockAIState = aiState;
				aiGotoStateFallingDown();
			}
		}
		
		if (aiState == eAIStateFallFromCeiling)
		{
			// Only rotate while it is falling fast
			if ((fpVel[1]<0?-fpVel[1]:fpVel[1]) > 327680)
			{
				fpRot += cfpFallingRockRotationIncrement;
				// Masking keeps the angle wrapping inside 0..0xffffff.
				fpRot &= 0xffffff;
			}
		}
	}

	private void checkSubCollisionVsShark()
	{
		GameLogic game = GameObj.game;
		GameObj player = game.player;

		// The sub only bounces the player in anim states 2 and 3.
		if ((animState == eAnimStateSwim)||(animState == eAnimStateTurn))
		{
			int fpTempXOffset = (int)(((long)cfpSubCollOffsetX * player.fpScale) >> 16);
			int fpTempYOffset = (int)(((long)cfpSubCollOffsetY * player.fpScale) >> 16);

			tempRect[0] = fpExtents[0] + (fpTempXOffset >> 1);
			tempRect[1] = fpExtents[1] + (fpTempYOffset >> 1);
			tempRect[2] = fpExtents[2] - fpTempXOffset;
			tempRect[3] = fpExtents[3] - fpTempYOffset;

			if (collTestRectVsRect(tempRect, player.fpExtents))
			{
				fpNormal[0] = player.fpPos[0] - fpPos[0];
				fpNormal[1] = player.fpPos[1] - fpPos[1];

				VecMath.norm2d(fpNormal, fpNormal);

				VecMath.norm2d(fpDir, player.fpVel);
				int fpSpeed = VecMath.len2d(player.fpVel);

				// r is the dot product of the sub-to-player normal and the player's direction. A
				// negative r means the player is moving towards the sub.
				int r = (int)(((long)fpNormal[0] * fpDir[0]) >> 16) + (int)(((long)fpNormal[1] * fpDir[1]) >> 16);

				int i = player.fpVel[1];

				if (r < 0)
				{
					// Only the direction is reflected. The next two lines restore the speed
					// measured before the bounce.
					reflect2d(player.fpVel, fpNormal, fpDir);

					player.fpVel[0] = (int)(((long)player.fpVel[0] * fpSpeed) >> 16);
					player.fpVel[1] = (int)(((long)player.fpVel[1] * fpSpeed) >> 16);

					player.updateMovement();
				}
			}
		}
	}

	private void checkAndInflictMineDamage()
	{
		int i;

		for (i=0; i<game.numGameObj; ++i)
		{
			GameObj gameObj = game.gameObjList[i];

			// Skip myself, flagged objects and types 12 and 1; piranhas are checked below
			if ((gameObj != this) && (!gameObj.checkTypeFlag(eFlagIsNonInteractive)) && (gameObj.objType != eTypePiranha) && (gameObj.objType != eTypePlayer))
			{
				checkMineCollisionVsObj(gameObj);
			}
		}

		boolean checkToKillPiranhas = false;

		fpPiranhaKillTimer += GameApp.fp_deltatime;

		// 2.5 seconds is 163840 in 16.16. After one piranha has been killed, the piranhas are only
		// rechecked on this tick.
		if (fpPiranhaKillTimer >= (1<<16)*2.500)
		{
			checkToKillPiranhas = true;
			fpPiranhaKillTimer = 0;
		}

		// Only check the piranhas on a timer tick or until one has been killed
		if (checkToKillPiranhas || (!haveIKilledPiranha))
		{
			for (i=0; i<numActivePiranhas; ++i)
			{
				GameObj gameObj = piranhas[i];
	
				checkMineCollisionVsObj(gameObj);

				// If we have killed a piranha, then we don't need to process any more for this frame
				if (haveIKilledPiranha)
					break;
			}
		}
		
	}

	private void mineGoBang(GameObj objToCheck)
	{
		// Play the explode sound
		GameSoundManager.sfxPlayObject(this, 1);

		GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
	
		GameScreen.effects.create(3, 10, fpPos[0], fpPos[1]);
		if ((objToCheck != null) && (objToCheck.objType == eTypePiranha))
		{
			haveIKilledPiranha = true;
			// Apply some force to the rest of the shoal.
			int fpMaxRadius = (1 << 16) * 8;

			for (int i=0; i<numActivePiranhas; ++i)
			{
				GameObj piranha = piranhas[i];
				int dist2 = getDistanceSquaredToObject(piranha);

				// Squared distances are compared against 8.0 squared (64.0) so that no sqrt is
				// needed for piranhas out of range.
				if (dist2 < (int)(((long)fpMaxRadius * fpMaxRadius) >> 16))
				{
					// apply some velocity
					int fpPdist = FixedPoint.sqrt_bits(dist2);
					// The push falls off linearly with distance: (8 - d) / 8 * 16.0. At d = 2.0
					// this gives 0.75 * 16.0 = 12.0. The piranha's velocity is replaced, not added
					// to.
					int fpScaleFactor = fpMaxRadius - fpPdist;
					fpScaleFactor /= 8;
					tempPos[0] = piranha.fpPos[0] - fpPos[0];
					tempPos[1] = piranha.fpPos[1] - fpPos[1];

					VecMath.norm2d(tempPos, tempPos);

					fpScaleFactor = (int)((long)fpScaleFactor * (1 << 20) >> 16);

					piranha.fpVel[0] = (int)(((long)tempPos[0] * fpScaleFactor) >> 16);
					piranha.fpVel[1] = (int)(((long)tempPos[1] * fpScaleFactor) >> 16);
				}
			}

			// The player's count is kept per animSet of the mine.
			game.player.playerTotalSpecificEaten[animSet]++;

			// Add some boom text.
			GameApp.gameScreen.addEatTextMessage("BOOM!", -32768, GameSoundManager.getBadSound());
		}

		// The mine removes itself after any explosion, not only after hitting a piranha.
		requestDelete();
	}

	private void checkMineCollisionVsObj(GameObj objToCheck)
	{
		// A mine that has gone bang is gone: it checks nothing more.
		if (deleted)
			return;

		boolean itGoBang = false;

		// The margins scale with the target's own scale, not the mine's.
		int fpTempXOffset = (int)(((long)cfpMineCollOffsetX * objToCheck.fpScale) >> 16);
		int fpTempYOffset = (int)(((long)cfpMineCollOffsetY * objToCheck.fpScale) >> 16);

		// Prevent aliasing of objToCheck array
		tempRect[0] = objToCheck.fpExtents[0];
		tempRect[1] = objToCheck.fpExtents[1];
		tempRect[2] = objToCheck.fpExtents[2];
		tempRect[3] = objToCheck.fpExtents[3];

		tempRect[0] += (fpTempXOffset >> 1);
		tempRect[1] += (fpTempYOffset >> 1);
		tempRect[2] -= fpTempXOffset;
		tempRect[3] -= fpTempYOffset;

		if (collTestRect(tempRect))
		{
			// Inflict some damage.
			objToCheck.inflictDamage(objToCheck.fpHealth);

			tempPos[0] = objToCheck.fpPos[0] - fpPos[0];
			tempPos[1] = objToCheck.fpPos[1] - fpPos[1];

			VecMath.norm2d(tempPos, tempPos);

			// Push the object away from the mine
			objToCheck.fpVel[0] = (int)((long)tempPos[0] * (1 << 20) >> 16);
			objToCheck.fpVel[1] = (int)((long)tempPos[1] * (1 << 20) >> 16);

			itGoBang = true;
		}

		if (itGoBang)
			mineGoBang(objToCheck);
	}

	private void checkSailfishCollisionVsPiranhas()
	{
		GameObj piranha;

		boolean didDamage = false;

		for (int i=0; i<numActivePiranhas; ++i)
		{
			piranha = piranhas[i];

			// if we're no longer swimming along the sailfish, then no need to check collision vs. the piranhas
			if ((animState != eAnimStateSwim) || (piranha.animState != eAnimStateSwim && piranha.animState != eAnimStateBite))
				continue;

			int sailfishSamplePointsX = fpPos[0];
			int sailfishSamplePointsY = fpPos[1];

			// Sample the point at the front of the fish, following its rotation
			if (facingLeft)
				sailfishSamplePointsX = fpExtents[0];
			else
				sailfishSamplePointsX = fpExtents[0] + fpExtents[2];

			// The sample point follows the rotation: the sine of the angle times the horizontal
			// distance from the centre.
			sailfishSamplePointsY = fpPos[1] + (int)((long)FixedPoint.sinLut(fpRot) * (sailfishSamplePointsX - fpPos[0]) >> 16);

			int dy = sailfishSamplePointsY - piranha.fpPos[1];
			if (dy < 0)
				dy = -dy;

			// A hit needs the piranha within half the sailfish's height and half its width of the
			// sample point.
			if ((dy < (fpExtents[3]>>1)))
			{
				int dx = sailfishSamplePointsX - piranha.fpPos[0];
				if (dx < 0)
					dx = -dx;
			
				if ((dx < (fpExtents[2]>>1)))
				{
					// Column 17 of typeData is a whole-number damage value, shifted into 16.16.
					piranha.inflictDamage(typeData[animSet][eDataDamage] << 16);
			
					didDamage = true;
				}
			}
		}
		
		// laugh at the piranha
		if (didDamage)
		{
			GameApp.gameScreen.addEatTextMessage("OUCH!", -32768, -1);
			GameSoundManager.sfxPlayObject(this, 43);
		}
	}

	private boolean checkVingMotorCollisionVsPiranhas()
	{
		// If already killed one - attack from behind will prevent anymore piranhas from being killed.
		if (!GameLogic.oneKilledAlready)
		{
			boolean hasAttacked = false;
	
			// Start with an AABB test around the entire object
			tempRect[0] = fpExtents[0];
			tempRect[1] = fpExtents[1];
			tempRect[2] = fpExtents[2];
			tempRect[3] = fpExtents[3];
			
			if ((animState == eAnimStateIdle)||(animState == eAnimStateBeingEaten))
			{
				// In states 1 and 18 the box is the lower half and one eighth of the width. Facing
				// right, it moves to the last eighth: with a width of 64, the box is 8 wide at
				// offset 56.
				tempRect[2] >>= 3;
				tempRect[3] >>= 1;
	
				tempRect[1] += tempRect[3];
				
				// This hit test needs to be at the tail
				if (!facingLeft)
					tempRect[0] += (tempRect[2]*7);
			}
			else if (animState == eAnimStateIntro)
			{
				// In state 19 the box keeps the full height and a quarter of the width, shifted by
				// three quarters when facing right.
				tempRect[2] >>= 2;
	
				// This hit test needs to be at the tail
				if (!facingLeft)
					tempRect[0] += (tempRect[2]*3);
			}

			for (int i=0; i<numActivePiranhas; ++i)
			{
				GameObj piranha = piranhas[i];
	
				// Only piranhas in states 2, 9 and 4 can be damaged
				if ((piranha.animState == eAnimStateSwim)||(piranha.animState == eAnimStateFeed)||(piranha.animState == eAnimStateBite))
				{
					if (collTestRectVsRect(tempRect, piranha.fpExtents))
					{
						if (!hasAttacked)
						piranha.inflictDamage(typeData[animSet][eDataDamage] << 16);
	
						// Push the piranha horizontally away from the motor at 15.0.
						piranha.fpVel[0] = cfpVingRepelVelocity;
	
						if (piranha.fpPos[0] < fpPos[0])
							piranha.fpVel[0] = -piranha.fpVel[0];
	
						// Create some gibs :)
						GameScreen.effects.create(GameLogic.randBoolean() ? 8 : 12, 1, fpPos[0], fpPos[1]);
	
						GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);
	
						GameSoundManager.sfxPlayObject(this, 60);
												
						hasAttacked = true;
						
						GameLogic.oneKilledAlready = true;
						
						break;
					}
				}
			}
			
			// Throttle how often the attack text is shown.
			fpAttackVingBehindTextTimer += GameApp.fp_deltatime;

			if (hasAttacked && (fpAttackVingBehindTextTimer > cfpAttackVingBehindTextTimeout))
			{
				fpAttackVingBehindTextTimer = 0;
				GameApp.gameScreen.addEatTextMessageFixed("ATTACK FROM BEHIND!", -32768, -1);
			}
	
			return hasAttacked;
		}
		
		return false;
	}

	private boolean checkAttackCollisionVsPiranhas()
	{
		boolean hasAttacked = false;
		for (int i=0; i<numActivePiranhas; ++i)
		{
			GameObj piranha = piranhas[i];

			// Only piranhas in states 2, 9 and 4 can be damaged
			if ((piranha.animState == eAnimStateSwim)||(piranha.animState == eAnimStateFeed)||(piranha.animState == eAnimStateBite))
			{
				// Make the AABB a bit bigger
				tempRect[0] = piranha.fpExtents[0];
				tempRect[1] = piranha.fpExtents[1];
				tempRect[2] = piranha.fpExtents[2];
				tempRect[3] = piranha.fpExtents[3];

				tempRect[2] = tempRect[2] + (tempRect[2]>>2);
				tempRect[3] = tempRect[3] + (tempRect[3]>>2);

				// Test for collision against the piranha's AABB
				if (collTestRect(tempRect))
				{
					piranha.inflictDamage(typeData[animSet][eDataDamage] << 16);

					// Create some gibs :)
					GameScreen.effects.create(GameLogic.randBoolean() ? 7 : 12, 1, fpPos[0], fpPos[1]);

					GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);

					// animSet 13 stops at the first piranha hit. animSet 9 keeps going and can hit
					// every overlapping piranha.
					if (animSet == AnimData.eAnimSetKnifeScuba)
					{
						GameSoundManager.sfxPlayObject(this, 30);
						GameApp.gameScreen.addEatTextMessage("STAB!", -32768, -1);

						// just return immediately
						return true;
					}

					if (animSet == AnimData.eAnimSetAnglerfish)
					{
						GameSoundManager.sfxPlayObject(this, GameLogic.randRange(4, 9));
						GameApp.gameScreen.addEatTextMessage("NIPPED!", -32768, -1);

						hasAttacked = true;
					}
				}
			}
		}
		return hasAttacked;
	}

	private void checkProjectileCollisionVsShark()
	{
		for (int i=0; i<numActivePiranhas; ++i)
		{
			GameObj piranha = piranhas[i];

			// Test for collision against the piranha's AABB
			if (collTestRect(piranha.fpExtents))
			{
				// Add the projectile velocity to the piranha
				piranha.fpVel[0] += fpVel[0];
				piranha.fpVel[1] += fpVel[1];

				piranha.inflictDamage(piranha.fpHealth);

				// Visual effect and sound for these projectile types going bang.
				if ((animSet == AnimData.eAnimSetTorpedo) || (animSet == AnimData.eAnimSetDynamite))
				{
					GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);

					// Play the explode sound
					GameSoundManager.sfxPlayObject(this, 1);
				}

				requestDelete();
				
				break;
			}
		}
	}

	private int distanceFromSpawnPoint()
	{
		GameLogic game = GameObj.game;

		// Elements 2 and 3 of a shoal entry are read as its spawn position.
		int[] s = game.spawner.shoals[shoal];

		tempPos[0] = s[2];
		tempPos[1] = s[3];

		// Compute fDist
		int fDist = FixedPoint.sqrt_bits((int)(((long)(tempPos[0] - fpPos[0]) * (tempPos[0] - fpPos[0])) >> 16) + (int)(((long)(tempPos[1] - fpPos[1]) * (tempPos[1] - fpPos[1])) >> 16));

		return fDist;
	}

	/**
	 * Each square is shifted back to 16.16 before the sum, which must stay below 32768 (about 181
	 * units apart) to fit in an int.
	 */
	private int distanceFromPlayer() {
		int fpDx = game.player.fpPos[0] - fpPos[0];
		int fpDy = game.player.fpPos[1] - fpPos[1];
		return FixedPoint.sqrt_bits((int)((fpDx*(long)fpDx)>>16) + (int)((fpDy*(long)fpDy)>>16));
	}

	static private int [] getFormationOffset(int id) {
		float fXOff = cfpPiranhaFormationOffsets[id][0]*(1.0f/65536);
		float fYOff = cfpPiranhaFormationOffsets[id][1]*(1.0f/65536);
		fXOff += 10.0f;							

		float sinr = FixedPoint.sinLut(piranhas[0].fpRot)*(1.0f/65536);
		float cosr = FixedPoint.sinLut(piranhas[0].fpRot+4194304)*(1.0f/65536);		// a quarter turn on gives cos

		// Rotating the offset by the leader's rotation
		float tXOff = fXOff * cosr;		
		float tYOff = fXOff * sinr;		
		float tYOff2 = fYOff * cosr;		
		float tXOff2 = fYOff * sinr;	

		float tX = (-tXOff+tXOff2);
		float tY = (-tYOff+ -tYOff2);

		// Converts the float back to 16.16 by putting the whole part in the top 16 bits and adding
		// the fraction; for example 2.25 gives 0x00024000 and -2.25 gives -0x00024000.
		tempPos[0] = ((int)(tX)<<16) + (int)((tX-(int)(tX))*65536);
		tempPos[1] = ((int)(tY)<<16) + (int)((tY-(int)(tY))*65536);

		// Facing right mirrors the offset in both axes, because the two y negations below cancel
		// only when facing left.
		tempPos[0] = piranhas[0].facingLeft ? tempPos[0] : -tempPos[0];
		tempPos[1] = -tempPos[1];
		tempPos[1] = piranhas[0].facingLeft ? -tempPos[1] : tempPos[1];

		return tempPos;
	}

	private void updateShoalMovement() {
		int fpSeconds = GameApp.fp_deltatime;
		int fpShoal [] = game.spawner.shoals[shoal];
		int fpShoalDef [] = Spawner.shoalTypeTable[fpShoal[1]];

		int fpGoalX, fpGoalY;
		if( objType == eTypePiranha ) {		// piranhas circle around the leader
			fpGoalX = piranhas[0].fpPos[0];
			fpGoalY = piranhas[0].fpPos[1];
		}
		else {
			fpGoalX = fpShoal[2]; 
			fpGoalY = fpShoal[3]; 
		}

		// Offset the goal around an ellipse, scaled by the shoal scale and the shoal type's radii
		int fpRad = FixedPoint.sinLut(fpShoalRadiusPhase);
		int fpShoalScale = fpShoal[5];
		// Radius is sin x shoal scale x type radius, each product shifted back by 16 to stay in
		// 16.16.
		int fpRadX = (int)(((long)(int)(((long)fpRad*fpShoalScale)>>16)*fpShoalDef[2])>>16);
		int fpRadY = (int)(((long)(int)(((long)fpRad*fpShoalScale)>>16)*fpShoalDef[3])>>16);

		fpGoalX += (int)(((long)fpRadX*FixedPoint.sinLut(fpShoalRotPhase+4194304))>>16); 
		fpGoalY += (int)(((long)fpRadY*FixedPoint.sinLut(fpShoalRotPhase))>>16); 

		int fpAngVel = (int)(((long)fpShoalDef[6]*fpSeconds)>>16);		
		int fpRadiusVel = (int)(((long)fpShoalDef[7]*fpSeconds)>>16);		
		fpShoalRotPhase += fpAngVel;
		fpShoalRadiusPhase += fpRadiusVel;
		// Keeps both phases in [0,1<<24), one full turn for sinLut.
		fpShoalRotPhase &= 0xffffff;
		fpShoalRadiusPhase &= 0xffffff;

		if( objType == eTypePiranha ) {
			if( (objectOfInterest == null) && (fpPiranhaMusterTime == 0) ) {
				// speed is the larger of the velocity components
				int fpAbsVel = fpVel[0], fpSpeed = 0;

				fpAbsVel = (fpAbsVel<0) ? -fpAbsVel: fpAbsVel;
				fpSpeed = (fpSpeed<fpAbsVel) ? fpAbsVel : fpSpeed;	

				fpAbsVel = fpVel[1];
				fpAbsVel = (fpAbsVel<0) ? -fpAbsVel: fpAbsVel;
				fpSpeed = (fpSpeed<fpAbsVel) ? fpAbsVel : fpSpeed;	

				// The leader (ID 0) always follows the formation slot; the others follow it only
				// while moving faster than 12 units a second.
				if( (fpSpeed > cfpPiranhaFormationMinimumSpeed) || (piranhaID == 0) ) {
					tempPos = getFormationOffset(piranhaID);
					fpGoalX = game.player.fpPos[0] + tempPos[0]/2;
					fpGoalY = game.player.fpPos[1] + tempPos[1]/2;
				}

				int fpDx = fpGoalX-fpPos[0];
				int fpDy = fpGoalY-fpPos[1];
				int fpDist = FixedPoint.sqrt_bits((int)((fpDx*(long)fpDx)>>16) + (int)((fpDy*(long)fpDy)>>16));

				// Approach speed is four times the distance, so 2 units away gives 8 units a
				// second, capped at 35.
				fpMoveSpeed = fpDist*4;

				if( fpMoveSpeed > cfpPiranhaMaxTargettingSpeed ) {
					fpMoveSpeed = cfpPiranhaMaxTargettingSpeed;
				}

			} else {		// Group memory - attack the object of interest rather than emulating formation flight				
				if( fpPiranhaMusterTime != 0 ) {
					fpGoalX = fpPiranhaMusterPoint[0];
					fpGoalY = fpPiranhaMusterPoint[1];
				} else if( objectOfInterest!=null ) {
					fpGoalX = objectOfInterest.fpPos[0];
					fpGoalY = objectOfInterest.fpPos[1];
				}

				int fpDx,fpDy;
				if( (fpDx=fpPos[0]-fpGoalX) < 0 )	fpDx = -fpDx;
				if( (fpDy=fpPos[1]-fpGoalY) < 0 )	fpDy = -fpDy;
				int fpDist = FixedPoint.sqrt_bits( (int)((fpDx*(long)fpDx)>>16) + (int)((fpDy*(long)fpDy)>>16) );

				fpMoveSpeed = cfpPiranhaAttackSpeed;

				if( fpGoalY > cfpWaterHeight ) {
					// Head a tenth of the way to the target, with some jitter
					int fpTemp = fpGoalX - fpPos[0];
					// 6553/65536 is just under 0.1.
					fpTemp = (int)(((long)(fpTemp)*6553)>>16);
					int fpTemp2 = fpGoalY - fpPos[1];
					fpTemp2 = (int)(((long)(fpTemp2)*6553)>>16);
					fpGoalX = fpPos[0] + fpTemp;
					fpGoalY = fpPos[1] + fpTemp2;

					int randDist = 65536;
					fpGoalX += GameLogic.randRange(-randDist,65536);
					fpGoalY += GameLogic.randRange(-randDist,65536);
				} else {
					// The goal is at or above the water line, so there is no slowing and the speed
					// is doubled.
					fpMoveSpeed <<= 1;
				}

				if( animState == eAnimStateSwim ) {
					objectInterestTimer -= fpSeconds;
					if( (objectInterestTimer < 0)
							|| (collTestRect(game.rectVisible)==false) || objectOfInterest.haveRemovedAll ) {
						objectInterestTimer = 0;
						objectOfInterest = null;
					}
				}
			}
		}

		goTowardsPoint(fpGoalX, fpGoalY, false);
	}

	private void updateSimpleMovement() {
		int fpSeconds = GameApp.fp_deltatime;

		if( !checkTypeFlag(eFlagDoesNotMove) ) {
			int fpGoalX = fpAIHomePos[0] + (int)(((long)fpAIWanderRangeX*FixedPoint.sinLut(fpAIWanderPhaseX))>>16);
			int fpGoalY = fpAIHomePos[1] + (int)(((long)fpAIWanderRangeY*FixedPoint.sinLut(fpAIWanderPhaseY))>>16);

			// Step the wander phases at a rate set by fpMoveSpeed over the wander range,
			// so the wander speed doesn't depend on the range
			int fpFreq;

			if( fpAIWanderRangeX > 0 ) {
				// Phase rate per second is (speed/range) times 1<<23, a half turn per unit of
				// ratio; for example speed 2 and range 4 give 1<<22, a quarter turn a second. The
				// range guard avoids dividing by zero, and fpMoveSpeed<<7 must stay within an int,
				// so speed must be under 256 units.
				fpFreq = (int)((((long)(fpMoveSpeed<<7))<<16)/fpAIWanderRangeX);
				fpAIWanderPhaseX += (int)(((long)fpFreq*fpSeconds)>>16);
				fpAIWanderPhaseX &= 0xffffff;
			}

			if( fpAIWanderRangeY > 0 ) {
				fpFreq = (int)((((long)(fpMoveSpeed<<7))<<16)/fpAIWanderRangeY);
				fpAIWanderPhaseY += (int)(((long)fpFreq*fpSeconds)>>16);
				fpAIWanderPhaseY &= 0xffffff;
			}

			goTowardsPoint(fpGoalX, fpGoalY, false);

			if( animSet == AnimData.eAnimSetCivilianBoat1 ) {
			}
		}
	}	

	public void updateSpeedBoatBounce() {
		// Positive when the boat is below its rest line, since y grows downward.
		int fpTemp = fpPos[1] - (cfpWaterHeight - cfpSpeedBoatSurfaceOffsetY);
		int fpBobVel = aiMiscData;
		int fpSeconds = GameApp.fp_deltatime;

		if( fpTemp < 0 ) {
			// 4587520 is 70.0 in 16.16, applied per second.
			fpBobVel += (int)((4587520L*fpSeconds)>>16);		// gravity above the surface
		} else
			fpBobVel -= (int)(((long)(int)(((long)fpTemp*cfpSpeedBoatAccell)>>16)*fpSeconds)>>16);

		if( fpTemp > 0 ) {
			// Speed over the limit is pulled back at 16 times the limit per second, that is 80
			// units a second squared.
			int val = (int)(((long)(cfpSpeedBoatMaxSpeedY<<4)*fpSeconds)>>16);
			if( fpBobVel > cfpSpeedBoatMaxSpeedY ) {
				fpBobVel = GameLogic.moveValue(fpBobVel, cfpSpeedBoatMaxSpeedY, val);
			} else if( fpBobVel < -cfpSpeedBoatMaxSpeedY ) {
				fpBobVel = GameLogic.moveValue(fpBobVel, -cfpSpeedBoatMaxSpeedY, val);
			}
		}

		fpVel[1] = fpBobVel;
		aiMiscData = fpBobVel;

		// Push back against the player when overlapping them from below
		if( !canBeBitten(this) ) {
			GameObj player = game.player;
			// Box side is a quarter of the bite range (0.75 units) times the boat's scale, centred
			// on the player.
			int fpRange = (int)(((long)(cfpSharkBiteRange>>2)*fpScale)>>16);

			tempRect[0] = game.player.fpPos[0]-(fpRange>>1);
			tempRect[1] = game.player.fpPos[1]-(fpRange>>1);
			tempRect[2] = fpRange;
			tempRect[3] = fpRange;

			if( collTestRect(tempRect) ) {
				int fpDiff = fpVel[1] - player.fpVel[1];
				// Only when the boat moves down faster than the player; it is sent back at a
				// quarter of that difference.
				if( fpDiff > 0 ) {
					fpVel[1] = player.fpVel[1] - (fpDiff>>2);
					aiMiscData = fpVel[1];
				}
			} 
		}

		int fpSWaterHeight = cfpWaterHeight - cfpSpeedBoatSurfaceOffsetY;
		int fpSpawnPoint = fpPos[0] + (facingLeft ? cfpSpeedBoatFXSpawnOffsetX : -cfpSpeedBoatFXSpawnOffsetX);
		int fpDistFromThinWater = fpSWaterHeight - fpPos[1];

		// Band from half a unit above to one unit below the boat's surface line.
		if( fpDistFromThinWater < (1<<15) && fpDistFromThinWater > -(1<<16) ) {
			int fpSpeed = fpVel[0] >=0 ? fpVel[0] : -fpVel[0]; 
			if( fpSpeed > (10<<16) ) {
				doSplashFX(8, fpSpawnPoint);
			}
		} else {
			if( fpPos[1] > fpSWaterHeight ) {
				if( GameLogic.randBoolean() ) {
					GameScreen.effects.create(1,1, fpSpawnPoint,
							fpPos[1] + cfpSpeedBoatFXSpawnOffsetY, 0 );
				}						
			}						
		}		
	}

	public void goTowardsPoint(int fpTargX, int fpTargY, boolean invert) {
		int fpSeconds = GameApp.fp_deltatime;

		int fpSpeed = fpMoveSpeed;
		int fpDx = fpTargX-fpPos[0];
		int fpDy = fpTargY-fpPos[1];
		int fpDist = FixedPoint.sqrt_bits((int)((fpDx*(long)fpDx)>>16) + (int)((fpDy*(long)fpDy)>>16));

		int fpGoalX = 0, fpGoalY = 0;
		if( fpDist > 0 ) {
			// Normalise, then scale to the move speed
			fpGoalX = (int)(((long)fpDx<<16)/fpDist);		
			fpGoalY = (int)(((long)fpDy<<16)/fpDist);

			fpGoalX = (int)((fpGoalX*(long)fpSpeed)>>16);
			fpGoalY = (int)((fpGoalY*(long)fpSpeed)>>16);
		}

		int typeFlags = typeData[animSet][eDataFlags];
		// Either of the low two type flags removes vertical steering.
		if( (typeFlags&(eFlagAtSurface|eFlagHorizontal)) != 0 ) {
			fpGoalY = 0; 	
		}

		int collBlend = fpCollReactBlend;
		if( collBlend > 0 )	{
			// The blend doubles fpCollReactBlend and clamps it to 1.0, so 0.3 gives 0.6 and 0.7
			// gives 1.0.
			collBlend = (65536 < (collBlend<<1)) ? 65536 : (collBlend<<1);
			fpGoalX = FixedPoint.linearInterpolate(collBlend, fpGoalX, fpVel[0]);
			fpGoalY = FixedPoint.linearInterpolate(collBlend, fpGoalY, fpVel[1]);
		}		

		boolean isAboveWater = (fpPos[1] < cfpWaterHeight );

		if( isAboveWater ) {
			fpVel[1] += (int)((4587520L*fpSeconds)>>16);		// gravity
		} else {
			// Piranhas accelerate at four times their move speed per second, other objects at
			// twice.
			int vseconds = (int)(((long)fpSeconds*(objType == eTypePiranha ? (fpSpeed<<2) : (fpSpeed<<1)))>>16);

			fpVel[0] = GameLogic.moveValue(fpVel[0], fpGoalX, vseconds);
			fpVel[1] = GameLogic.moveValue(fpVel[1], fpGoalY, vseconds);
		}

		boolean bHasTurnAnim = (typeFlags&eFlagHasTurnAnim) != 0;
		boolean bBlendRot = (typeFlags&eFlagBlendRot) != 0;
		int fpMaxRot = typeData[animSet][eDataMaxRot];

		// These negations must stay paired with the ones after the facing update, so only facing
		// and rotation see the reversed velocity.
		if( invert ) {
			fpVel[0] = -fpVel[0]; fpVel[1] = -fpVel[1];
		}

		if( animSet == AnimData.eAnimSetPiranhas ) {
			bHasTurnAnim = false;
		}

		if( fpMaxRot > 0 ) {
			pointInDirection(fpVel[0], fpVel[1], fpMaxRot, bHasTurnAnim, bBlendRot);
		} else if( bHasTurnAnim ) {
			if( (animState == eAnimStateSwim || animState == eAnimStatePanic) &&
					( (fpVel[0]<0)!=facingLeft )) {
				nextAnimState(eAnimStateTurn);
			}										
		} else {
			facingLeft = fpVel[0]<=0;
		}

		if( invert ) {
			fpVel[0] = -fpVel[0]; fpVel[1] = -fpVel[1];
		}
	}

	public void pointInDirection(int fpDx, int fpDy, int fpRange, boolean bHasTurnAnim, boolean bBlendRot) {
		int fpOldRot = fpRot;

		int fpDist = FixedPoint.sqrt_bits((int)(((long)fpDx*fpDx)>>16)+(int)(((long)fpDy*fpDy)>>16));
		int fpDirX = 65536;
		if( fpDist > 0 )
			fpDirX = (int)(((long)fpDx<<16)/fpDist);

		// Angle from the x component of the direction; a full turn is 1<<24
		fpRot = 4194304 - FixedPoint.asinLut(fpDirX);

		if( fpDx < 0 ) fpRot = 8388608 - fpRot;
		if( fpDy > 0 ) fpRot = -fpRot;

		// Change of direction anim trigger here
		if( bHasTurnAnim ) {
			if( (animState == eAnimStateSwim || animState == eAnimStatePanic) &&
					( (fpDx<0)!=facingLeft )) {
				nextAnimState(eAnimStateTurn);
			}	
		} else {
			facingLeft = fpDx<0;
		}

		if( !facingLeft )
			fpRot = -fpRot;

		// Limit the rotation to +/- fpRange
		if( fpRange < 4194304 ) {
			if( fpRot < -fpRange ) fpRot = -fpRange;
			else if( fpRot > fpRange ) fpRot = fpRange;
		}

		// Wraps into [0,1<<24) after clamping, so a clamp of -fpRange is stored as
		// (1<<24)-fpRange.
		fpRot &= 0xffffff;	
		if( animState == eAnimStateTurn ) {
			fpRot = 0;
		}

		if( bBlendRot ) {
			fpRot = GameLogic.moveAngle( fpOldRot, fpRot, (int)((4194304L*GameApp.fp_deltatime)>>16) );
		}
	}

	/**
	 * Spawns the effect and sound for one splash style, and splashIdx values outside 0 to 10 do
	 * nothing. For styles 0 to 3, a type 1 object at sharkLevel 6 or higher gets two effects
	 * 131072 either side of fpX in place of one centred effect.
	 */
	public void doSplashFX(int splashIdx, int fpX) {
		boolean bDoubleBig = false;
		if (objType == eTypePlayer) {
			if (sharkLevel >= 6) {
				bDoubleBig = true;
			}
		}

		int cfpSplashHeight = cfpWaterHeight - 65536;
		int cfpSplashHeightSmall = cfpWaterHeight - 32768;

		switch (splashIdx) {

			case 0:
			case 2: {
				if (bDoubleBig) {
					GameScreen.effects.create(17, 4, fpX - 131072, cfpWaterHeight - 131072);
					GameScreen.effects.create(17, 4, fpX + 131072, cfpWaterHeight - 131072);
				} else {
					GameScreen.effects.create(17, 4, fpX, cfpWaterHeight - 131072);
				}

				if (splashIdx == 0) {
					GameSoundManager.sfxPlayObject(this, 15);
				} else {
					GameSoundManager.sfxPlayObject(this, 16);
				}
				break;
			}

			case 1: {
				if (bDoubleBig) {
					GameScreen.effects.create(18, 4, fpX - 131072, cfpWaterHeight - 65536);
					GameScreen.effects.create(18, 4, fpX + 131072, cfpWaterHeight - 65536);
				} else {
					GameScreen.effects.create(18, 4, fpX, cfpWaterHeight - 65536);
				}
				break;
			}

			case 3: {
				if (bDoubleBig) {
					GameScreen.effects.create(18, 4, fpX - 131072, cfpWaterHeight - 131072);
					GameScreen.effects.create(18, 4, fpX + 131072, cfpWaterHeight - 131072);
				} else {
					GameScreen.effects.create(18, 4, fpX, cfpWaterHeight - 131072);
				}
				break;
			}

			case 5: {
				GameScreen.effects.create(20, 1, fpX, cfpWaterHeight);
				break;
			}
			case 6: {
				GameScreen.effects.create(38, 1, fpX, cfpWaterHeight);
				break;
			}

			case 7: {
				GameScreen.effects.create(17, 4, fpX, cfpSplashHeight, 0);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
			case 8:
			{
				GameScreen.effects.create(31, 1, fpX, cfpSplashHeightSmall, 0);
				break;
			}
			case 9:
			{

				// spawn 7 splashes in a row with some random jitter
				int xpos = fpX - 589824;

				for (int a = 0; a < 7; a++) {
					int fxSprType = 19;

					GameScreen.effects.create(fxSprType, 4, xpos + GameLogic.randRange(-65536, 65536), cfpWaterHeight + GameLogic.randRange(-32768, 32768) - 131072, 0);

					xpos += 196608;
				}

				GameSoundManager.sfxPlayObject(this, 15);
				break;
			}
			case 10: {
				GameScreen.effects.create(18, 4, fpX, cfpSplashHeight, 0);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
			case 4: {
				GameScreen.effects.create(17, 10, fpX, cfpWaterHeight - 131072);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
		}
	}

	/**
	 * Call this after the object is counted in npcNumActive. A loop starts only when the count is
	 * exactly 1, so only the first active object of a set starts it and later ones add no copies.
	 * Sets 1 and 12 share one combined count and one loop.
	 */
	public void checkStartAmbientLoop() {
		int sfxId;

		switch (animSet) {
			case AnimData.eAnimSetSwimmerMale:
			case AnimData.eAnimSetSwimmerFemale: {
				if ((game.npcNumActive[AnimData.eAnimSetSwimmerMale] + game.npcNumActive[AnimData.eAnimSetSwimmerFemale]) == 1) {
					sfxId = 35;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetKnifeScuba: {
				if (game.npcNumActive[AnimData.eAnimSetKnifeScuba] == 1) {
					sfxId = 28;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetSub: {
				if (game.npcNumActive[AnimData.eAnimSetSub] == 1) {
					sfxId = 33;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetPornoBoat: {
				if (game.npcNumActive[AnimData.eAnimSetPornoBoat] == 1) {
					sfxId = 74;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			// This set has no count check, so every call plays one of the three variations.
			case AnimData.eAnimSetPornoMan: {
				// one of three random variations
				switch ((int) (Math.random() * 3)) {
					case 1:
						sfxId = 57;
						break;
					case 2:
						sfxId = 58;
						break;
					default:
						sfxId = 56;
						break;
				}
				SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				break;
			}
			case AnimData.eAnimSetCivilianBoat1: {
				if (game.npcNumActive[AnimData.eAnimSetCivilianBoat1] == 1) {
					sfxId = 48;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetCivilianBoat2: {
				if (game.npcNumActive[AnimData.eAnimSetCivilianBoat2] == 1) {
					sfxId = 73;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetCivilianBoat3: {
				if (game.npcNumActive[AnimData.eAnimSetCivilianBoat3] == 1) {
					sfxId = 74;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case AnimData.eAnimSetPoliceBoat: {
				if (game.npcNumActive[AnimData.eAnimSetPoliceBoat] == 1) {
					sfxId = 72;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
		}
	}

	/**
	 * Call this after the object is removed from npcNumActive, because a loop stops only once its
	 * count reaches 0. Set 36 stops all three variations, since any one of them may be the one
	 * playing.
	 */
	public void checkStopAmbientLoop() {
		switch (animSet) {
			case AnimData.eAnimSetSwimmerMale:
			case AnimData.eAnimSetSwimmerFemale: {
				if ((game.npcNumActive[AnimData.eAnimSetSwimmerMale] + game.npcNumActive[AnimData.eAnimSetSwimmerFemale]) == 0) {
					SoundBank.sfxStop(35, 0);
				}
				break;
			}
			case AnimData.eAnimSetKnifeScuba: {
				if (game.npcNumActive[AnimData.eAnimSetKnifeScuba] == 0) {
					SoundBank.sfxStop(28, 0);
				}
				break;
			}
			case AnimData.eAnimSetSub: {
				if (game.npcNumActive[AnimData.eAnimSetSub] == 0) {
					SoundBank.sfxStop(33, 0);
				}
				break;
			}
			case AnimData.eAnimSetPornoBoat: {
				if ((game.npcNumActive[AnimData.eAnimSetPornoBoat] + game.npcNumActive[AnimData.eAnimSetCivilianBoat3]) == 0) {
					SoundBank.sfxStop(74, 0);
				}
				break;
			}
			case AnimData.eAnimSetPornoMan: {
				if (game.npcNumActive[AnimData.eAnimSetPornoMan] == 0) {
					SoundBank.sfxStop(56, 0);
					SoundBank.sfxStop(57, 0);
					SoundBank.sfxStop(58, 0);
				}
				break;
			}
			case AnimData.eAnimSetCivilianBoat1: {
				if (game.npcNumActive[AnimData.eAnimSetCivilianBoat1] == 0) {
					SoundBank.sfxStop(48, 0);
				}
				break;
			}

			case AnimData.eAnimSetCivilianBoat2: {
				if (game.npcNumActive[AnimData.eAnimSetCivilianBoat2] == 0) {
					SoundBank.sfxStop(73, 0);
				}

				break;
			}
			case AnimData.eAnimSetCivilianBoat3: {
				if ((game.npcNumActive[AnimData.eAnimSetPornoBoat] + game.npcNumActive[AnimData.eAnimSetCivilianBoat3]) == 0) {
					SoundBank.sfxStop(74, 0);
				}
				break;
			}
			case AnimData.eAnimSetPoliceBoat: {
				if (game.npcNumActive[AnimData.eAnimSetPoliceBoat] == 0) {
					SoundBank.sfxStop(72, 0);
				}
				break;
			}
		}
	}

	/**
	 * At most one heartbeat loop plays. Below 20 it is the critical loop, from 20 up to under 40
	 * the warning loop, and none at 40 or above or at zero health or below. For example, 30 gives
	 * warning, 15 gives critical and 0 gives neither.
	 */
	public void updatePlayerHeartbeatSound() {
		// Check for warning thresholds
		boolean bCriticalAlready = SoundBank.sfxIsLooping(38);
		boolean bWarningAlready = SoundBank.sfxIsLooping(39);
		boolean bWarningNeeded = false;
		boolean bCriticalNeeded = false;

		if (fpHealth > 0) {
			if (fpHealth < cfpHealthWarningLevelCritical) {
				bCriticalNeeded = true;
			} else {

				if (fpHealth < cfpHealthWarningLevelLow) {
					bWarningNeeded = true;
				}
			}
		}

		// Stops come before starts, so crossing a threshold ends the old loop before the new one
		// plays.
		if (bWarningAlready && !bWarningNeeded) {
			SoundBank.sfxStop(39, 0);
		}

		if (bCriticalAlready && !bCriticalNeeded) {
			SoundBank.sfxStop(38, 0);
		}

		if (bWarningNeeded && !bWarningAlready) {
			GameSoundManager.sfxPlayObject(this, 39);
		}

		if (bCriticalNeeded && !bCriticalAlready) {
			GameSoundManager.sfxPlayObject(this, 38);
		}
	}

	/**
	 * Several types share a name (1 and 12, 3 and 48, 15 and 22), and unlisted types give an empty
	 * string.
	 */
	public static String strObjectName(int TID) {
		String s = "";

		switch (TID) {
			case AnimData.eAnimSetShark: {
				s = "SHARK";
				break;
			}
			case AnimData.eAnimSetSwimmerMale: {
				s = "SWIMMER";
				break;
			}
			case AnimData.eAnimSetTuna: {
				s = "TUNA";
				break;
			}
			case AnimData.eAnimSetBarracuda:
			case AnimData.eAnimSetBarracudaLake: {
				s = "BARRACUDA";
				break;
			}

			case AnimData.eAnimSetSardine: {
				s = "SARDINE";
				break;
			}
			case AnimData.eAnimSetSailfish: {
				s = "SAILFISH";
				break;
			}
			case AnimData.eAnimSetJellyfish: {
				s = "JELLYFISH";
				break;
			}

			case AnimData.eAnimSetBlowfish: {
				s = "BLOWFISH";
				break;
			}
			case AnimData.eAnimSetTropicalCave: {
				s = "TROPICAL FISH";
				break;
			}

			case AnimData.eAnimSetAnglerfish: {
				s = "ANGLER FISH";
				break;
			}

			case AnimData.eAnimSetBird: {
				s = "PELICAN";
				break;
			}

			case AnimData.eAnimSetMine: {
				s = "MINE";
				break;
			}
			case AnimData.eAnimSetSwimmerFemale: {
				s = "SWIMMER";
				break;
			}
			case AnimData.eAnimSetKnifeScuba: {
				s = "DIVER";
				break;
			}

			case AnimData.eAnimSetPenguin: {
				s = "PENGUIN";
				break;
			}

			case AnimData.eAnimSetFishingBoat: {
				s = "BOAT";
				break;
			}

			case AnimData.eAnimSetFisherman: {
				s = "FISHERMAN";
				break;
			}

			case AnimData.eAnimSetBlobfish: {
				s = "BLOBFISH";
				break;
			}

			case AnimData.eAnimSetSub: {
				s = "SUBMARINE";
				break;
			}

			case AnimData.eAnimSetDynamite: {
				s = "DYNAMITE";
				break;
			}

			case AnimData.eAnimSetTorpedo: {
				s = "TORPEDO";
				break;
			}

			case AnimData.eAnimSetHunter: {
				s = "SHARK HUNTER";
				break;
			}

			case AnimData.eAnimSetHuntingBoat: {
				s = "BOAT";
				break;
			}

			case AnimData.eAnimSetFlare: {
				s = "FLARE";
				break;
			}

			default: {
				s = "";
			}
		}

		return s;
	}

	/**
	 * There is no default case, so unlisted item types return an empty string.
	 */
	public static String strBonusItemName(int iType) {
		String s = "";

		switch (iType) {
			case 0: {
				s = "BEER BOTTLE";
				break;
			}
			case 1: {
				s = "BEER CASE";
				break;
			}
			case 2: {
				s = "BASEBALL CAP";
				break;
			}
			case 3: {
				s = "SNEAKER";
				break;
			}
			case 4: {
				s = "SUNGLASSES";
				break;
			}
			case 5: {
				s = "BEER BONG";
				break;
			}
			case 6: {
				s = "BEER CAN";
				break;
			}
			case 7: {
				s = "PIZZA BOX";
				break;
			}
			case 8: {
				s = "STRAW HAT";
				break;
			}
			case 9: {
				s = "UNDERPANTS";
				break;
			}
			case 10: {
				s = "HEADPHONES";
				break;
			}
			case 11: {
				s = "KEG";
				break;
			}
			case 12: {
				s = "INFLATABLE TOY";
				break;
			}
			case 13: {
				s = "FOOTBALL";
				break;
			}
			case 14: {
				s = "BOOTIFUL!";
				break;
			}
			case 15: {
				s = "A PAIR OF PLIERS";
				break;
			}
			case 16: {
				s = "AND A BLOWTORCH";
				break;
			}
		}
		return s;
	}

	/**
	 * Picks one of three captions for a multi-kill category, and unknown categories give an empty
	 * string.
	 */
	public static String strMultiKill(int iMultiKill) {
		String s = "";

		switch (iMultiKill) {
			case 0: {// barracuda

				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "OOO BARRACUDA";
						break;
					case 1:
						s = "BARRACUDA BISQUE";
						break;
					case 2:
						s = "BARBECUDA";
						break;
				}
				break;
			}
			case 1: {// puffer
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "BLOW OUT";
						break;
					case 1:
						s = "PUFF PASTRY";
						break;
					case 2:
						s = "BURST THE BUBBLE";
						break;
				}
				break;
			}
			case 2: {// Angler
				// The same caption appears in two of the three cases.
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "ANGLER MANGLER";
						break;
					case 1:
						s = "ANGLER MANGLER";
						break;
					case 2:
						s = "TERROR OF THE DEEP";
						break;
				}
				break;
			}
			case 3: {// blobfish
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "CHUBBY CHASER";
						break;
					case 1:
						s = "BLOBBY HOBBY";
						break;
					case 2:
						s = "BLOB BOBBING";
						break;
				}
				break;
			}
			case 4: {// Pelican
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "PELICAN PICNIC";
						break;
					case 1:
						s = "PELICAN PORK OUT";
						break;
					case 2:
						s = "BELLYCAN";
						break;
				}
				break;
			}
			case 5: {// non specific
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "REEF RAIDER";
						break;
					case 1:
						s = "CORAL THIEF";
						break;
					case 2:
						s = "SUSHI ROLL";
						break;
				}
				break;
			}
			default: {
				s = "";
				break;
			}
		}

		return s;
	}

	/**
	 * Unlisted shoal types get the generic "SHOAL BONUS!" text instead of a random caption.
	 */
	public static String strShoalBonus(int iFish) {
		String s = "";

		switch (iFish) {
			case AnimData.eAnimSetTuna: {
				switch (GameLogic.randRange(0, 5)) {
					case 0:
						s = "DOLPHIN FRIENDLY";
						break;
					case 1:
						s = "TUNA CHUNKS";
						break;
					case 2:
						s = "SKIPJACK SURPRISE";
						break;
					case 3:
						s = "NO MAYO";
						break;
					case 4:
						s = "LOONEY TUNAS";
						break;
					case 5:
						s = "A TUNA MATATA";
						break;
				}
				break;
			}
			case AnimData.eAnimSetSardine: {
				switch (GameLogic.randRange(0, 3)) {
					case 0:
						s = "SCHOOL'S OUT";
						break;
					case 1:
						s = "WIPED OUT";
						break;
					case 2:
						s = "EVERY LAST ONE";
						break;
					case 3:
						s = "SWALLOW THE LEADER";
						break;
				}
				break;
			}

			case AnimData.eAnimSetSailfish: {
				switch (GameLogic.randRange(0, 3)) {
					case 0:
						s = "SAIL SNACKER";
						break;
					case 1:
						s = "PLAIN SAILING";
						break;
					case 2:
						s = "SAIL AWAY";
						break;
					case 3:
						s = "FINTASTIC";
						break;
				}
				break;
			}

			case AnimData.eAnimSetPenguin: {
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "PENGUIN PICK UP";
						break;
					case 1:
						s = "ICEBURGER";
						break;
					case 2:
						s = "FROZEN FOOD";
						break;
				}
				break;
			}
			case AnimData.eAnimSetTropicalCaveGroup:
			case AnimData.eAnimSetTropicalLakeGroup: {
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "TROPICAL TROUBLE";
						break;
					case 1:
						s = "ENDANGERED SPECIES";
						break;
					case 2:
						s = "FISHCAKE";
						break;
				}
				break;
			}
			default: {
				s = "SHOAL BONUS!";
			}
		}

		return s;
	}

	/**
	 * An attack from above takes priority, then a seagulled kill, and the caption is chosen by
	 * type only when neither applied. Unlisted types with neither flag return an empty string.
	 */
	public static String strSingleKill(int iTID, boolean bFromAbove, boolean bSeagulled) {
		String s = "";

		if (bFromAbove) {

			switch (GameLogic.randRange(0, 2)) {
				case 0:
					s = "DEATH FROM ABOVE";
					break;
				case 1:
					s = "AERIAL ATTACK";
					break;
				case 2:
					s = "INCOMING!";
					break;
			}

		}

		// The empty check keeps a from-above caption from being overwritten.
		if (bSeagulled && s.equals("")) {

			switch (GameLogic.randRange(0, 2)) {
				case 0:
					s = "AIR TO AIR";
					break;
				case 1:
					s = "IN FLIGHT MEAL";
					break;
				case 2:
					s = "SLAM DUNK";
					break;
			}

		}

		if (s.equals("")) {
			switch (iTID) {
				case AnimData.eAnimSetSwimmerMale: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ERGH!";
							break;
						case 1:
							s = "TASTES LIKE CHICKEN";
							break;
						case 2:
							s = "MAN EATER";
							break;
						case 3:
							s = "HUNK CHUNKS";
							break;
					}
					break;
				}
				case AnimData.eAnimSetHunter: {

					switch (GameLogic.randRange(0, 2)) {
						case 0:
							s = "MAN BURGER";
							break;
						case 1:
							s = "SMASH AND GRAB";
							break;
						case 2:
							s = "DOWN IN ONE";
							break;
					}
					break;
				}

				case AnimData.eAnimSetSwimmerFemale: {
					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ARRRGH!";
							break;
						case 1:
							s = "TAKEAWAY";
							break;
						case 2:
							s = "BIKINI BAIT";
							break;
						case 3:
							s = "DINNER DATE";
							break;
					}
					break;
				}

				case AnimData.eAnimSetSub: {
					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "TOASTED SUB";
							break;
						case 1:
							s = "FOOT LONG";
							break;
						case 2:
							s = "CAN OPENER";
							break;
						case 3:
							s = "DAS KAPUT";
							break;
					}
					break;
				}
				case AnimData.eAnimSetJellyfish: {
					switch (GameLogic.randRange(0, 2)) {
						case 0:
							s = "JELLY BELLY";
							break;
						case 1:
							s = "YUK!";
							break;
						case 2:
							s = "STING!";
							break;
					}
					break;
				}
				// Always the same caption, unlike the random picks for the other types.
				case AnimData.eAnimSetCivilianBoat1: {
					s = "ROCK THE BOAT";
					break;
				}

				case AnimData.eAnimSetFisherman: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ROCK THE BOAT";
							break;
						case 1:
							s = "NEEDS A BIGGER BOAT";
							break;
						case 2:
							s = "FISHERMAN'S FIEND";
							break;
						case 3:
							s = "CATCH OF THE DAY";
							break;
					}
					break;
				}
				case AnimData.eAnimSetKnifeScuba: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "BURP!";
							break;
						case 1:
							s = "SCUBA SCOFFING";
							break;
						case 2:
							s = "SCUBA SNACK";
							break;
						case 3:
							s = "AQUALUNCH";
							break;
					}
					break;
				}
				default: {
					s = "";
				}

			}
		}

		return s;
	}

	public void updateDebugStuff() {
	}

	public void printDebugText(boolean bClear) {
	}

    public void saveState(DataOutputStream os) throws IOException {
        try {
            // This local shadows the static game field, so references are resolved through
            // GameScreen.game here rather than through the static field.
            GameLogic game = GameScreen.game;
            int i = 0;
            // The record is positional and carries no tags of its own, so loadState must read the
            // same fields, with the same types, in exactly this order. Add, remove or reorder a
            // field in both methods together.
            os.writeInt(this.uid);
            os.writeBoolean(this.touched);
            os.writeBoolean(this.haveRemovedAll);
            os.writeInt(this.objType);
            os.writeBoolean(this.hidden);
            os.writeInt(this.animSet);
            os.writeInt(this.animState);
            os.writeInt(this.fpAnimStateTime);
            // If animSprite is null, this call throws and the catch below passes it on, so the
            // caller drops the save.
            this.animSprite.saveState(os);
            os.writeInt(this.spawner);
            os.writeInt(this.shoal);
            os.writeInt(this.compoundObjType);
            os.writeInt(this.bonusFrame);
            GameApp.outputStreamWriteIntArray(os, this.fpPos);
            GameApp.outputStreamWriteIntArray(os, this.fpVel);
            GameApp.outputStreamWriteIntArray(os, this.fpExtents);
            GameApp.outputStreamWriteIntArray(os, this.fpBasicExtents);
            os.writeBoolean(this.facingLeft);
            os.writeInt(this.fpRot);
            os.writeInt(this.fpScale);
            os.writeInt(this.fpFadeAlpha);
            os.writeInt(this.tintColor);
            os.writeInt(this.fpBright);
            os.writeInt(this.brightColor);
            os.writeInt(this.fpInitSpeed);
            os.writeInt(this.fpEvadeSpeed);
            os.writeInt(this.fpMoveSpeed);
            os.writeInt(this.fpEvadeTimer);
            os.writeInt(this.fpEvadeDisableTimer);
            os.writeInt(this.fpCollReactBlend);
            os.writeInt(this.tempCollIgnoreFrames);
            os.writeInt(this.fpAnimScaleRate);
            os.writeInt(this.specialSwimAnim);
            os.writeInt(this.fpPuffTimer);
            os.writeInt(this.fpHealth);
            os.writeInt(this.fpAccumulatedBitePoints);
            os.writeInt(this.fpAccumulatedBiteTime);
            os.writeInt(this.loopCounter);
            os.writeInt(this.loopCounterType);
            os.writeInt(this.numGibsSpawned);
            os.writeBoolean(this.isBeached);
            os.writeBoolean(this.stuckOnLand);
            os.writeInt(this.aiState);
            GameApp.outputStreamWriteIntArray(os, this.fpAIHomePos);
            os.writeInt(this.fpAIWanderRangeX);
            os.writeInt(this.fpAIWanderRangeY);
            os.writeInt(this.fpAIWanderPhaseX);
            os.writeInt(this.fpAIWanderPhaseY);
            // References to other objects are stored as save IDs from the game, and loadState
            // turns them back with getGameObjFromSaveID. The referenced object itself is not
            // written as part of this record.
            os.writeInt(game.getGameObjSaveID(this.aiTargetObj));
            os.writeInt(this.fpAIMaxChaseRange);
            os.writeInt(this.fpFireDelay);
            os.writeInt(this.fpAIMiscTimer);
            os.writeInt(this.aiMiscData);
            os.writeInt(this.fpRotSpeed);
            os.writeInt(game.getGameObjSaveID(this.formerParent));
            os.writeInt(this.numChildren);
            os.writeBoolean(this.hasHadChildren);
            os.writeBoolean(this.childrenDead);
            os.writeInt(this.childID);
            os.writeInt(this.fpShoalRadiusPhase);
            os.writeInt(this.fpShoalRotPhase);
            os.writeInt(this.fpJoltPhase);
            os.writeInt(this.fpJoltScale);
            os.writeBoolean(this.joltLock);
            GameApp.outputStreamWriteIntArray(os, this.fpPiranhaMouthPos);
            GameApp.outputStreamWriteIntArray(os, this.fpPiranhaLastGoodPos);
            os.writeInt(this.sharkLevel);
            os.writeInt(this.fpSharkLevelFrac);
            os.writeInt(this.fpPlayerNoBreachTimer);
            os.writeInt(this.fpPlayerDeathFallSpeed);
            os.writeInt(this.playerNumBonusItemsCollected);
            os.writeInt(this.fpPiranhaPoisonTimeRemaining);
            os.writeInt(this.fpPiranhaDamageTintTimeRemaining);
            // playerBeached is static, yet it goes into every object's record and into
            // saveStaticVars as well. On load, each read overwrites the one shared value, so it
            // ends up as whichever record was read last.
            os.writeBoolean(playerBeached);
            os.writeInt(this.playerTotalEaten);
            GameApp.outputStreamWriteIntArray(os, this.playerTotalSpecificEaten);
            os.writeBoolean(this.piranhaToxicDamage);
            os.writeInt(this.fpToxicDamageBlend);
            os.writeBoolean(this.piranhaFallingRockDamage);
            os.writeBoolean(this.piranhaFireJetDamage);
            os.writeBoolean(this.piranhaParticleDamage);
            os.writeInt(this.fpFireJetDamageBlend);
            os.writeInt(this.fpParticleHazardSoundLimitTimer);
            os.writeInt(this.fpPiranhaCurrentPoisonRate);
            os.writeInt(game.getGameObjSaveID(this.objectOfInterest));
            os.writeInt(this.objectInterestTimer);
            os.writeInt(this.fpPiranhaDistanceToCursorSquared);
            os.writeInt(this.fpTouchSelectTime);
            os.writeInt(this.numPiranhasAttachedToMe);
            // All 20 slots are written, empty ones included, whatever numPiranhasAttachedToMe
            // holds. The bound matches the size of piranhasAttachedToMe and the read loop in
            // loadState.
            while (true) {
                if (i >= 20) {
                    break;
                }
                os.writeInt(game.getGameObjSaveID(this.piranhasAttachedToMe[i]));
                i++;
            }
            os.writeInt(this.piranhaPulseID);
            os.writeInt(this.fpPiranhaPulseTimer);
            os.writeInt(this.piranhaID);
            os.writeInt(this.fpSecondsOffScreen);
            os.writeInt(this.fpEPCountdownToDisappearance);
            os.writeInt(this.fpPiranhaMusterTime);
            os.writeBoolean(this.piranhaIgnoreFood);
            os.writeBoolean(this.canBePreEatenMultipleTimes);
            os.writeBoolean(this.hasBeenPreEatenAtleastOnce);
            os.writeInt(this.fpPiranhaKillTimer);
            os.writeBoolean(this.haveIKilledPiranha);
            os.writeInt(this.fpFallingRockCurrentShakingTime);
            os.writeInt(this.fpFallingRockCurrentShakingAmplitude);
            os.writeInt(this.fpFallingRockCurrentShakingIncrement);
            os.writeInt(this.prevRockAIState);
            os.writeInt(this.fpAntiDamageTimer);
            GameApp.outputStreamWriteIntArray(os, this.posAtFall);
            // isBeached and stuckOnLand are written a second time here, after their first copies
            // near the AI state. loadState reads both copies at the same positions, and the second
            // read overwrites the first. Dropping either copy on only one side shifts every later
            // field out of line.
            os.writeBoolean(this.isBeached);
            os.writeBoolean(this.stuckOnLand);
            os.writeInt(this.fpPiranhaBossNoBounceTimer);
            os.writeInt(this.fpPiranhaUnifiedJumpTimer);
            os.writeInt(this.fpBonusInedibleTimer);
            os.writeInt(this.fpAngleTimer);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads a record in the exact field order written by saveState. Any exception ends the read
     * and reaches the caller, so a short record is not taken for a whole one.
     */
    public void loadState(DataInputStream is) throws IOException {
        try {
            GameLogic game = GameScreen.game;
            int i = 0;
            this.uid = is.readInt();
            this.touched = is.readBoolean();
            this.haveRemovedAll = is.readBoolean();
            this.objType = is.readInt();
            this.hidden = is.readBoolean();
            this.animSet = is.readInt();
            this.animState = is.readInt();
            // objType and animSet must already be read at this point, because they choose which
            // graphics the sprite state is loaded against. For any type other than 21, animSet
            // must be a valid index into AnimData.animSets.
            this.fpAnimStateTime = is.readInt();
            // type 21 objects draw from the shared effects graphics
            if (this.objType == eTypeDebris) {
                this.animSprite.loadState(is, GameScreen.effects.gfxEffects);
            } else {
                this.animSprite.loadState(is, AnimData.animSets[this.animSet]);
            }
            this.spawner = is.readInt();
            this.shoal = is.readInt();
            this.compoundObjType = is.readInt();
            this.bonusFrame = is.readInt();
            // These calls pass the fields' existing arrays, which the helper cannot replace, so
            // the sizes given at declaration must fit what was saved.
            GameApp.inputStreamReadIntArray(is, this.fpPos);
            GameApp.inputStreamReadIntArray(is, this.fpVel);
            GameApp.inputStreamReadIntArray(is, this.fpExtents);
            GameApp.inputStreamReadIntArray(is, this.fpBasicExtents);
            this.facingLeft = is.readBoolean();
            this.fpRot = is.readInt();
            this.fpScale = is.readInt();
            this.fpFadeAlpha = is.readInt();
            this.tintColor = is.readInt();
            this.fpBright = is.readInt();
            this.brightColor = is.readInt();
            this.fpInitSpeed = is.readInt();
            this.fpEvadeSpeed = is.readInt();
            this.fpMoveSpeed = is.readInt();
            this.fpEvadeTimer = is.readInt();
            this.fpEvadeDisableTimer = is.readInt();
            this.fpCollReactBlend = is.readInt();
            this.tempCollIgnoreFrames = is.readInt();
            this.fpAnimScaleRate = is.readInt();
            this.specialSwimAnim = is.readInt();
            this.fpPuffTimer = is.readInt();
            this.fpHealth = is.readInt();
            this.fpAccumulatedBitePoints = is.readInt();
            this.fpAccumulatedBiteTime = is.readInt();
            this.loopCounter = is.readInt();
            this.loopCounterType = is.readInt();
            this.numGibsSpawned = is.readInt();
            this.isBeached = is.readBoolean();
            this.stuckOnLand = is.readBoolean();
            this.aiState = is.readInt();
            GameApp.inputStreamReadIntArray(is, this.fpAIHomePos);
            this.fpAIWanderRangeX = is.readInt();
            this.fpAIWanderRangeY = is.readInt();
            this.fpAIWanderPhaseX = is.readInt();
            this.fpAIWanderPhaseY = is.readInt();
            this.aiTargetObj = game.getGameObjFromSaveID(is.readInt());
            this.fpAIMaxChaseRange = is.readInt();
            this.fpFireDelay = is.readInt();
            this.fpAIMiscTimer = is.readInt();
            this.aiMiscData = is.readInt();
            this.fpRotSpeed = is.readInt();
            this.formerParent = game.getGameObjFromSaveID(is.readInt());
            this.numChildren = is.readInt();
            this.hasHadChildren = is.readBoolean();
            this.childrenDead = is.readBoolean();
            this.childID = is.readInt();
            this.fpShoalRadiusPhase = is.readInt();
            this.fpShoalRotPhase = is.readInt();
            this.fpJoltPhase = is.readInt();
            this.fpJoltScale = is.readInt();
            this.joltLock = is.readBoolean();
            GameApp.inputStreamReadIntArray(is, this.fpPiranhaMouthPos);
            GameApp.inputStreamReadIntArray(is, this.fpPiranhaLastGoodPos);
            this.sharkLevel = is.readInt();
            this.fpSharkLevelFrac = is.readInt();
            this.fpPlayerNoBreachTimer = is.readInt();
            this.fpPlayerDeathFallSpeed = is.readInt();
            this.playerNumBonusItemsCollected = is.readInt();
            this.fpPiranhaPoisonTimeRemaining = is.readInt();
            this.fpPiranhaDamageTintTimeRemaining = is.readInt();
            playerBeached = is.readBoolean();
            this.playerTotalEaten = is.readInt();
            GameApp.inputStreamReadIntArray(is, this.playerTotalSpecificEaten);
            this.piranhaToxicDamage = is.readBoolean();
            this.fpToxicDamageBlend = is.readInt();
            this.piranhaFallingRockDamage = is.readBoolean();
            this.piranhaFireJetDamage = is.readBoolean();
            this.piranhaParticleDamage = is.readBoolean();
            this.fpFireJetDamageBlend = is.readInt();
            this.fpParticleHazardSoundLimitTimer = is.readInt();
            this.fpPiranhaCurrentPoisonRate = is.readInt();
            this.objectOfInterest = game.getGameObjFromSaveID(is.readInt());
            this.objectInterestTimer = is.readInt();
            this.fpPiranhaDistanceToCursorSquared = is.readInt();
            this.fpTouchSelectTime = is.readInt();
            this.numPiranhasAttachedToMe = is.readInt();
            while (true) {
                if (i >= 20) {
                    break;
                }
                this.piranhasAttachedToMe[i] = game.getGameObjFromSaveID(is.readInt());
                i++;
            }
            this.piranhaPulseID = is.readInt();
            this.fpPiranhaPulseTimer = is.readInt();
            this.piranhaID = is.readInt();
            this.fpSecondsOffScreen = is.readInt();
            this.fpEPCountdownToDisappearance = is.readInt();
            this.fpPiranhaMusterTime = is.readInt();
            this.piranhaIgnoreFood = is.readBoolean();
            this.canBePreEatenMultipleTimes = is.readBoolean();
            this.hasBeenPreEatenAtleastOnce = is.readBoolean();
            this.fpPiranhaKillTimer = is.readInt();
            this.haveIKilledPiranha = is.readBoolean();
            this.fpFallingRockCurrentShakingTime = is.readInt();
            this.fpFallingRockCurrentShakingAmplitude = is.readInt();
            this.fpFallingRockCurrentShakingIncrement = is.readInt();
            this.prevRockAIState = is.readInt();
            this.fpAntiDamageTimer = is.readInt();
            GameApp.inputStreamReadIntArray(is, this.posAtFall);
            this.isBeached = is.readBoolean();
            this.stuckOnLand = is.readBoolean();
            this.fpPiranhaBossNoBounceTimer = is.readInt();
            this.fpPiranhaUnifiedJumpTimer = is.readInt();
            this.fpBonusInedibleTimer = is.readInt();
            this.fpAngleTimer = is.readInt();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes state shared by every object. The order must match loadStaticVars field for field. A
     * failed write reaches the caller.
     */
    public static void saveStaticVars(DataOutputStream os) throws IOException {
        try {
            os.writeInt(numPiranhas);
            os.writeInt(numActivePiranhas);
            os.writeInt(fpDorsalFinAboveSurfaceTime);
            os.writeInt(fpSharkAlarmTimer);
            os.writeInt(fpBystanderScreamLimitTimer);
            GameApp.outputStreamWriteIntArray(os, fpPiranhaMusterPoint);
            os.writeInt(fpInitialPiranhaSpawnFromEggsDelayTimer);
            os.writeBoolean(spawnPiranhasFromEggs);
            os.writeInt(fpVingPiranhasAttachedTimer);
            os.writeInt(fpVingTurnTimer);
            os.writeInt(fpVingAttackTimer);
            os.writeInt(fpNeedMorePiranhasTextTimer);
            os.writeInt(fpAttackVingBehindTextTimer);
            os.writeInt(fpRotatePiranhasTimer);
            os.writeInt(fpEatStageMessageTimer);
            os.writeInt(fpPlayerNoSplashTimer);
            os.writeInt(fpKilledTextTimer);
            os.writeInt(fpBeachedTextLockTimer);
            os.writeInt(fpPoisonedTextLockTimer);
            os.writeBoolean(playerBeached);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads back what saveStaticVars wrote, in the same order. The playerBeached read here can be
     * overwritten by later object records, or can overwrite earlier ones.
     */
    public static void loadStaticVars(DataInputStream is) throws IOException {
        try {
            numPiranhas = is.readInt();
            numActivePiranhas = is.readInt();
            fpDorsalFinAboveSurfaceTime = is.readInt();
            fpSharkAlarmTimer = is.readInt();
            fpBystanderScreamLimitTimer = is.readInt();
            GameApp.inputStreamReadIntArray(is, fpPiranhaMusterPoint);
            fpInitialPiranhaSpawnFromEggsDelayTimer = is.readInt();
            spawnPiranhasFromEggs = is.readBoolean();
            fpVingPiranhasAttachedTimer = is.readInt();
            fpVingTurnTimer = is.readInt();
            fpVingAttackTimer = is.readInt();
            fpNeedMorePiranhasTextTimer = is.readInt();
            fpAttackVingBehindTextTimer = is.readInt();
            fpRotatePiranhasTimer = is.readInt();
            fpEatStageMessageTimer = is.readInt();
            fpPlayerNoSplashTimer = is.readInt();
            fpKilledTextTimer = is.readInt();
            fpBeachedTextLockTimer = is.readInt();
            fpPoisonedTextLockTimer = is.readInt();
            playerBeached = is.readBoolean();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This uses the static game field, not GameScreen.game, so that field must be set before the
     * call; it starts out null. It writes 20 piranha save IDs and then myEdiblePiranha, 21 ints in
     * all.
     */
    public static void saveStaticPiranhaVars(DataOutputStream os) throws IOException {
        int i = 0;
        try {
            while (true) {
                if (i < 20) {
                    os.writeInt(game.getGameObjSaveID(piranhas[i]));
                    i++;
                } else {
                    os.writeInt(game.getGameObjSaveID(myEdiblePiranha));
                    return;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This must mirror saveStaticPiranhaVars: it reads 20 slots into piranhas, then
     * myEdiblePiranha. It also resolves through the static game field, which must be set by now.
     */
    public static void loadStaticPiranhaVars(DataInputStream is) throws IOException {
        int i = 0;
        try {
            while (true) {
                if (i < 20) {
                    piranhas[i] = game.getGameObjFromSaveID(is.readInt());
                    i++;
                } else {
                    myEdiblePiranha = game.getGameObjFromSaveID(is.readInt());
                    return;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
