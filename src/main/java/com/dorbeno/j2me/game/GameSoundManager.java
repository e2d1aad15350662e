/*
 * Runs all game audio from static state. Sound effect ids index five parallel tables: resource,
 * volume, silence distance, stop-with-object and loop. Music ids index the track and volume
 * tables. Game objects ask for positional sounds through sfxPlayObject. Each frame, process()
 * picks the nearest in-range requester for each sound, starts or re-volumes it from its distance
 * to two ear points beside the camera, then discards all requests. Music ids wait in a ring queue,
 * and the current track fades out over three seconds before the next one fades in. load() must run
 * first, because reset() builds the distance tables that the per-frame code divides by.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * All state and methods are static; load() creates the single instance on its first call.
 */
public class GameSoundManager
{
	/**
	 * Sound ids run from 0 to 84 without gaps. Each id is the index into sfxfiles, sfxVolumes,
	 * sfxDistance, sfxKillWithObject and cDoesSfxLoop, and into the per-sound runtime arrays sized
	 * by sfxNumberOfSfx.
	 */
	public static final int sfxBlobDeath                    = 0;
	public static final int sfxExplosion                    = 1;
	public static final int sfxManScream                    = 2;
	public static final int sfxManScream2                   = 3;
	public static final int sfxNibble                       = 4;
	public static final int sfxNibble2                      = 5;
	public static final int sfxSquelsh                      = 6;
	public static final int sfxSquelsh2                     = 7;
	public static final int sfxChew                         = 8;
	public static final int sfxChop                         = 9;
	public static final int sfxSquelch3						= 10;
	public static final int sfxWhy							= 11;
	public static final int sfxWomanScream                  = 12;
	public static final int sfxWomanScream2                 = 13;
	public static final int sfxButton                       = 14;
	public static final int sfxWaterSplish					= 15;
	public static final int sfxWaterSplish2					= 16;
	public static final int sfxLevelUp						= 17;
	public static final int sfxMetal               			= 18;
	public static final int sfxMetal2						= 19;
	public static final int sfxMultiplierBingeBonus 		= 20;
	public static final int sfxMultiplierBonus      		= 21;
	public static final int sfxMultiplierBonusOut   		= 22;
	public static final int sfxMultiplierChopFest			= 23;
	public static final int sfxMultiplierMegaMunch  		= 24;

	public static final int sfxBirdEatten_1					= 25;
	public static final int sfxBirdEatten_2					= 26;
	public static final int sfxPenguinEatten1				= 27;

	public static final int sfxScubaDiver					= 28;
	public static final int sfxScubaDeath					= 29;
	public static final int sfxScubaKnifeAttack				= 30;
	public static final int sfxSpecialHiddenItem			= 31;

	public static final int sfxWaterRush      				= 32;
	public static final int sfxSubLoop                      = 33;
	public static final int sfxSubSmash                     = 34;
	public static final int sfxSwimmer         			    = 35;
	public static final int sfxTorpido						= 36;
	public static final int sfxBonecrunch					= 37;
	public static final int sfxCritical						= 38;
	public static final int sfxStarving                     = 39;
	public static final int sfxMoonOnAStick                 = 40;
	public static final int sfxAllItems                     = 41;
	public static final int sfxDeath                        = 42;
	public static final int sfxPufferAttack                 = 43;
	public static final int sfxSailfishAttack               = 44;
	public static final int sfxObjectFall                   = 45;
	public static final int sfxAchievement					= 46;

	public static final int sfxUnderwaterVolcanoFire		= 47;

	public static final int sfxSpeedBoatEngine              = 48;
	public static final int sfxBoatPopManScream             = 49;
	public static final int sfxBeachBystanderFemaleAarrgh   = 50;
	public static final int sfxBeachBystanderFemaleAarrgh2  = 51;
	public static final int sfxBeachBystanderFemaleOMG      = 52;
	public static final int sfxBeachBystanderMaleAarrgh     = 53;
	public static final int sfxBeachBystanderMaleAarrgh2    = 54;
	public static final int sfxBeachBystanderMaleOMG1       = 55;
	public static final int sfxPornDirectorLaughing1        = 56;
	public static final int sfxPornDirectorLaughing2        = 57;
	public static final int sfxPornDirectorLaughing3        = 58;
	public static final int sfxPiranhasInMotor1             = 59;
	public static final int sfxPiranhasInMotor2             = 60;
	public static final int sfxPistolFire					= 61;
	public static final int sfxShotgunFire					= 62;
	public static final int sfxPiranhaChompingLoopSmall		= 63;
	public static final int sfxPiranhaChompingLoopMedium	= 64;
	public static final int sfxPiranhaChompingLoopLarge		= 65;
	public static final int sfxCannibalisation				= 66;
	public static final int sfxFemaleSwimmerBeingEaten		= 67;
	public static final int sfxMaleSwimmerBeingEaten		= 68;
	public static final int sfxUnderwaterFallingRock		= 69;
	public static final int sfxJellyfishMedium				= 70;
	public static final int sfxJellyfishSmall				= 71;
	public static final int sfxBoatEngineSmall              = 72;
	public static final int sfxBoatEngineMedium             = 73;
	public static final int sfxBoatEngineLarge              = 74;
	public static final int sfxTribalDrum                   = 75;
	public static final int sfxSquelch4                     = 76;
	public static final int sfxBoatPopWomanScream           = 77;
	public static final int sfxPiranhaEatingSmallNew1       = 78;
	public static final int sfxPiranhaEatingSmallNew2       = 79;
	public static final int sfxPiranhaEatingSmallNew3       = 80;
	public static final int sfxPiranhaEatingSmallNew4       = 81;
	public static final int sfxPiranhaEatingSmallNew5       = 82;
	public static final int sfxPiranhaEatingSmallNew6       = 83;
	public static final int sfxPiranhaEatingSmallNew7       = 84;

	
	/**
	 * Sizes every per-sound runtime array and bounds the loops in reset and processObjectEffects.
	 * A new sound needs an id below this count and an entry at the same position in each of the
	 * five tables, or those loops index past a table's end.
	 */
	public static final int sfxNumberOfSfx					= 85;

	/**
	 * Groups of ids that callers pick variants from; they hold sound ids, not resources.
	 */
	public static final int[] sfxBeingEaten                 = {sfxNibble,sfxNibble2,sfxChew,sfxChop};
	/**
	 * Read by piranhaChomping, which picks one of these seven at random.
	 */
	public static final int[] sfxDemonicPiranhaSounds 		= {sfxPiranhaEatingSmallNew1, sfxPiranhaEatingSmallNew2, sfxPiranhaEatingSmallNew3, sfxPiranhaEatingSmallNew4, sfxPiranhaEatingSmallNew5, sfxPiranhaEatingSmallNew6, sfxPiranhaEatingSmallNew7};
	public static final int[] sfxMaleEvade                  = {sfxBeachBystanderMaleOMG1,sfxBeachBystanderMaleAarrgh,sfxBeachBystanderMaleAarrgh2};
	public static final int[] sfxFemaleEvade                = {sfxBeachBystanderFemaleOMG,sfxBeachBystanderFemaleAarrgh,sfxBeachBystanderFemaleAarrgh2};
	public static final int[] sfxMaleBeingEaten             = {sfxManScream, sfxManScream2, sfxMaleSwimmerBeingEaten,sfxScubaDeath};
	public static final int[] sfxFemaleBeingEaten           = {sfxWomanScream, sfxWomanScream2, sfxFemaleSwimmerBeingEaten};
	public static final int[] sfxPiranhaGoodSounds          = {sfxAchievement};
	public static final int[] sfxPiranhaBadSounds           = {sfxJellyfishMedium, sfxJellyfishSmall};
	/**
	 * Tests a range instead of searching sfxDemonicPiranhaSounds, so it holds only while those
	 * seven ids stay consecutive, 78 to 84.
	 */
	public static boolean isDemonicPiranhaSound(int sfx) {
		return sfx >= sfxPiranhaEatingSmallNew1 && sfx <= sfxPiranhaEatingSmallNew7;
	}
	public static int getGoodSound() {
		// Math.random() is below 1, so the product floors to a valid index; with one entry the
		// result is always sfxAchievement.
		int rand = (int)(Math.random()*sfxPiranhaGoodSounds.length);
		return sfxPiranhaGoodSounds[rand];
	}
	public static int getBadSound() {
		// Two entries, so the index is 0 or 1.
		int rand = (int)(Math.random()*sfxPiranhaBadSounds.length);
		return sfxPiranhaBadSounds[rand];
	}
	
	// music
	public static final int musMenu                         = 0;
	public static final int musLevel1                       = 1;
	public static final int musLevel2                       = 2;
	public static final int musLevel3                       = 3;
	public static final int musCredits                      = 4;
	public static final int musFrenzy                       = 5;

	
	/**
	 * Android raw resource ids for the tracks, in music id order; load hands them to SoundBank,
	 * which is then addressed by music id.
	 */
	public final static int[] midifiles = new int[]
	{
	    com.elvalia.piranha.R.raw.maintitle_tune,
	    com.elvalia.piranha.R.raw.caves_tune,
	    com.elvalia.piranha.R.raw.lake_tune,
	    com.elvalia.piranha.R.raw.waterpark_tune,
	    com.elvalia.piranha.R.raw.credits_tune,
	    com.elvalia.piranha.R.raw.packfrenzy_tune
	};

	/**
	 * Full volume per track, in music id order; fades ramp between 0 and this value.
	 */
	private static final int[] musicVolumes = new int[]
	{
	    100,// maintitle
	    70,// caves
	    70,// lake
	    70,// waterpark
	    60,// credits
	    70 // packfrenzy
	};
	
	
	/**
	 * Fixed-point 10.0, half the gap between the two ears. The left ear sits at camera X minus
	 * this, the right ear at camera X plus it, and the range check subtracts it from the
	 * horizontal gap.
	 */
	private static final int cfpListenersXOffset = FixedPoint.stringToFP("10");

	/**
	 * Cap on distinct requesters per sound per frame; sfxPlayObject refuses any more.
	 */
	private static final int cMaxObjectsRequesting = 15;
	
	/**
	 * Raw resource ids in sound id order; the index comments must stay in step with the constants
	 * above.
	 */
	public final static int[] sfxfiles = new int[]
    {	    	    
		com.elvalia.piranha.R.raw.blob_death,						//0
		com.elvalia.piranha.R.raw.explosion,						//1
		com.elvalia.piranha.R.raw.man_scream,						//2
		com.elvalia.piranha.R.raw.man_scream2,						//3
		com.elvalia.piranha.R.raw.nibble,							//4
		com.elvalia.piranha.R.raw.nibble2,							//5
		com.elvalia.piranha.R.raw.squelsh,							//6
		com.elvalia.piranha.R.raw.squelsh2,						//7		
		com.elvalia.piranha.R.raw.chew_3,							//8 
		com.elvalia.piranha.R.raw.chop_1,							//9
		com.elvalia.piranha.R.raw.squelch3,						//10
		com.elvalia.piranha.R.raw.why,								//11
		com.elvalia.piranha.R.raw.woman_scream,					//12
		com.elvalia.piranha.R.raw.woman_scream2,					//13
		com.elvalia.piranha.R.raw.button,							//14
		com.elvalia.piranha.R.raw.water_splish,					//15
        com.elvalia.piranha.R.raw.water_splish2,					//16
        com.elvalia.piranha.R.raw.level_up,						//17
		com.elvalia.piranha.R.raw.metal,							//18
		com.elvalia.piranha.R.raw.metal2,							//19
		com.elvalia.piranha.R.raw.multiplier_binge_bonus, 			//20
		com.elvalia.piranha.R.raw.multiplier_bonus,  				//21
		com.elvalia.piranha.R.raw.multiplier_bonus_out,  			//22
		com.elvalia.piranha.R.raw.multiplier_chop_fest,  			//23
		com.elvalia.piranha.R.raw.multiplier_mega_munch,  			//24
        com.elvalia.piranha.R.raw.bird_eatten_1,					//25
        com.elvalia.piranha.R.raw.bird_eatten_2,					//26
        com.elvalia.piranha.R.raw.penguin_eatten1,					//27
        com.elvalia.piranha.R.raw.scuba_diver,						//28
        com.elvalia.piranha.R.raw.scuba_death,						//29
        com.elvalia.piranha.R.raw.scuba_knife_attack,				//30
        com.elvalia.piranha.R.raw.special_hidden_item,				//31
        com.elvalia.piranha.R.raw.water_rush,                  	//32		
		com.elvalia.piranha.R.raw.sub_loop,               			//33
		com.elvalia.piranha.R.raw.sub_smash,              			//34
		com.elvalia.piranha.R.raw.swimmer,							//35
		com.elvalia.piranha.R.raw.torpidolauch,					//36
		com.elvalia.piranha.R.raw.bonecrunch_1,					//37
		com.elvalia.piranha.R.raw.critical,						//38
		com.elvalia.piranha.R.raw.starving,						//39
		com.elvalia.piranha.R.raw.moon_on_a_stick,					//40
		com.elvalia.piranha.R.raw.all_items,						//41
		com.elvalia.piranha.R.raw.death,							//42
		com.elvalia.piranha.R.raw.puffa_attack,					//43
		com.elvalia.piranha.R.raw.sailfish_stab,					//44
		com.elvalia.piranha.R.raw.object_fall,                    	//45
		com.elvalia.piranha.R.raw.achievement_sound,               //46
		com.elvalia.piranha.R.raw.underwater_volcano_fire,         //47
		com.elvalia.piranha.R.raw.jetski_engine,                   //48
		com.elvalia.piranha.R.raw.boatpop_manscream,               //49
		com.elvalia.piranha.R.raw.beachbystander_female_aarrgh,    //50
		com.elvalia.piranha.R.raw.beachbystander_female_aarrgh_alt,//51
		com.elvalia.piranha.R.raw.beachbystander_female_ohmygod,   //52
		com.elvalia.piranha.R.raw.beachbystander_male_aarrgh,      //53
		com.elvalia.piranha.R.raw.beachbystander_male_aarrgh_alt,  //54
		com.elvalia.piranha.R.raw.beachbystander_male_ohmygod_01,  //55
		com.elvalia.piranha.R.raw.sleazy_porn_director_laughing_and_encouraging_dancing_01,//56
		com.elvalia.piranha.R.raw.sleazy_porn_director_laughing_and_encouraging_dancing_02,//57
		com.elvalia.piranha.R.raw.sleazy_porn_director_laughing_and_encouraging_dancing_03,//58
		com.elvalia.piranha.R.raw.piranhas_boat_motors1,		    //59
		com.elvalia.piranha.R.raw.piranhas_boat_motors2,		    //60
		com.elvalia.piranha.R.raw.pistol_fire,                  	//61
		com.elvalia.piranha.R.raw.shotgun_fire,                    //62
		com.elvalia.piranha.R.raw.piranha_chomping_loop_small,		//63
		com.elvalia.piranha.R.raw.piranha_chomping_loop_medium,	//64
		com.elvalia.piranha.R.raw.piranha_chomping_loop_large,		//65
		com.elvalia.piranha.R.raw.cannibalisation,					//66
		com.elvalia.piranha.R.raw.female_swimmer_being_eaten,		//67
		com.elvalia.piranha.R.raw.male_swimmer_being_eaten,		//68
		com.elvalia.piranha.R.raw.underwater_falling_rock,			//69
		com.elvalia.piranha.R.raw.jellyfish_medium_eaten,			//70
		com.elvalia.piranha.R.raw.jellyfish_small_eaten,			//71
		com.elvalia.piranha.R.raw.boat_engine_loop_small,			//72
		com.elvalia.piranha.R.raw.boat_engine_loop_medium,			//73
		com.elvalia.piranha.R.raw.boat_engine_loop_large,			//74
		com.elvalia.piranha.R.raw.tribal_drum,			//75
		com.elvalia.piranha.R.raw.squelch4,					    //76
		com.elvalia.piranha.R.raw.boatpop_womanscream,				//77
		com.elvalia.piranha.R.raw.piranha_eating_small_new,		//78
		com.elvalia.piranha.R.raw.piranha_eating_small_new2,		//79
		com.elvalia.piranha.R.raw.piranha_eating_small_new3,		//80
		com.elvalia.piranha.R.raw.piranha_eating_small_new4,		//81
		com.elvalia.piranha.R.raw.piranha_eating_small_new5,		//82
		com.elvalia.piranha.R.raw.piranha_eating_small_new6,		//83		
		com.elvalia.piranha.R.raw.piranha_eating_small_new7,		//84
	};

	/**
	 * Volume a sound has at zero distance; positional volume falls linearly to zero at the sound's
	 * sfxDistance.
	 */
	public static int sfxVolumes[] = new int[]
	{
		100,    //FgoProps.sfxBlobDeath
		100,	//sfxExplosion
		100,    //FgoProps.sfxManScream
		100,    //FgoProps.sfxManScream2
		100,    //FgoProps.sfxNibble
		100,    //FgoProps.sfxNibble2
		100,    //FgoProps.sfxSquelsh
		100,    //FgoProps.sfxSquelsh2
		100,    //FgoProps.sfxChew
		100,    //FgoProps.sfxChop
		100,    //FgoProps.sfxSquelch3
		100,    //FgoProps.sfxWhy
		100,    //FgoProps.sfxWomanScream
		100,    //FgoProps.sfxWomanScream2
		100,    //FgoProps.sfxButton
		100,    //FgoProps.sfxWaterSplish
		100,    //FgoProps.sfxWaterSplish2
		100,    //FgoProps.sfxLevelUp
		100,    //FgoProps.sfxMetal
		100,    //FgoProps.sfxMetal2
		100,    //FgoProps.sfxMultiplierBingeBonus
		100,    //FgoProps.sfxMultiplierBonus
		100,    //FgoProps.sfxMultiplierBonusOut
		100,    //FgoProps.sfxMultiplierChopFest
		100,    //FgoProps.sfxMultiplierMegaMunch
        100,    //FgoProps.sfxBirdEatten_1
        100,    //FgoProps.sfxBirdEatten_2
        100,    //FgoProps.sfxPenguinEatten
        100,    //FgoProps.sfxScubaDiver
        100,    //FgoProps.sfxScubaDeath
        100,    //FgoProps.sfxScubaKnifeAttack
        100,    //FgoProps.sfxSpecialHiddenItem
        100,   	//FgoProps.sfxWaterRush
        100,	//FgoProps.sfxSubLoop
        100,	//FgoProps.sfxSubSmash
        100,	//FgoProps.sfxSwimmer
        100,	//FgoProps.sfxTorpido
        100,	//FgoProps.sfxBonecrunch
        100,	//FgoProps.sfxCritical
        100,	//FgoProps.sfxStarving
		100,	//FgoProps.sfxMoonOnAStick
		100,	//FgoProps.sfxAllItems
		100,	//FgoProps.sfxDeath
		100,	//FgoProps.sfxPufferAttack
		100,	//FgoProps.sfxSailfishAttack
		100,   	//FgoProps.sfxObjectFall
		100,   	//FgoProps.sfxAchievement 
		100,   	//FgoProps.sfxUnderwaterVolcanoFire 
		100,   	//FgoProps.sfxSpeedBoatEngine
		100,   	//FgoProps.sfxBoatPopManScream
		100,	//FgoProps.sfxBeachBystanderFemaleAarrgh
		100,	//FgoProps.sfxBeachBystanderFemaleAarrgh2
		100,	//FgoProps.sfxBeachBystanderFemaleOMG
		100,	//FgoProps.sfxBeachBystanderMaleAarrgh
		100,	//FgoProps.sfxBeachBystanderMaleAarrgh2
		100,    //FgoProps.sfxBeachBystanderMaleOMG1
		100,    //FgoProps.sfxPornDirectorLaughing1
		100,    //FgoProps.sfxPornDirectorLaughing2		
		100,   	//FgoProps.sfxPornDirectorLaughing3
		100,   	//FgoProps.sfxPiranhasInMotor1		
		100,   	//FgoProps.sfxPiranhasInMotor2
		100,   	//FgoProps.sfxPistolFire
		100,    //FgoProps.sfxShotgunFire
		100,    //FgoProps.sfxPiranhaChompingSmall
		100,    //FgoProps.sfxPiranhaChompingMedium
		100,    //FgoProps.sfxPiranhaChompingLarge
		100,	//FgoProps.sfxCannibalisation
		100,	//FgoProps.sfxFemaleSwimmerBeingEaten
		100,	//FgoProps.sfxMaleSwimmerBeingEaten
		100,	//FgoProps.sfxUnderwaterFallingRock
		100,	//FgoProps.sfxJellyfishMedium
		100,	//FgoProps.sfxJellyfishSmall
		100,	//FgoProps.sfxBoatEngineSmall
		100,	//FgoProps.sfxBoatEngineMedium
		100,	//FgoProps.sfxBoatEngineLarge
		100,	//FgoProps.sfxTribalDrum
		100,	//FgoProps.sfxSquelch4
		100,	//FgoProps.sfxBoatPopWomanScream
		100,	//FgoProps.sfxPiranhaEatingSmallNew1
		100,	//FgoProps.sfxPiranhaEatingSmallNew2
		100,	//FgoProps.sfxPiranhaEatingSmallNew3
		100,	//FgoProps.sfxPiranhaEatingSmallNew4
		100,	//FgoProps.sfxPiranhaEatingSmallNew5
		100,	//FgoProps.sfxPiranhaEatingSmallNew6
		100,	//FgoProps.sfxPiranhaEatingSmallNew7
	};
	
	// distance here represents when the sound is silent
	public static int sfxDistance[] = new int[]
	{
		48, //FgoProps.sfxBlobDeath
		48, //FgoProps.sfxExplosion
		48, //FgoProps.sfxManScream
		48, //FgoProps.sfxManScream2	
		48, //FgoProps.sfxNibble		
		48, //FgoProps.sfxNibble2		
		64, //FgoProps.sfxSquelsh	
		64, //FgoProps.sfxSquelsh2
		48, //FgoProps.sfxChew			
		48, //FgoProps.sfxChop
		48, //FgoProps.sfxSquelch3
		48, //FgoProps.sfxWhy
		48, //FgoProps.sfxWomanScream		
		48, //FgoProps.sfxWomanScream2		
		48, //FgoProps.sfxButton		
		48, //FgoProps.sfxWaterSplish
		48, //FgoProps.sfxWaterSplish2
		48, //FgoProps.sfxLevelUp
		48, //SfxMetal
		48, //SfxMetal2
		48, //sfxMultiplierBingeBonus
		48, //sfxMultiplierBonus
		48, //sfxMultiplierBonusOut
		48, //sfxMultiplierChopFest
		48, //sfxMultiplierMegaMunch
        48, //sfxBirdEatten_1
        48, //sfxBirdEatten_2
        48, //sfxPenguinEatten1
        48, //sfxScubaDiver
        48, //sfxScubaDeath
        48, //sfxScubaKnifeAttack
        48, //sfxSpecialHiddenItem
        48, //sfxWaterRush
        48, //FgoProps.sfxSubLoop
        48, //FgoProps.sfxSubSmash
        48, //FgoProps.sfxSwimmer
        48, //FgoProps.sfxTorpido
        48, //FgoProps.sfxBonecrunch
        48, //FgoProps.sfxCritical
        48, //FgoProps.sfxStarving
        48, //sfxMoonOnAStick
        48, //sfxAllItems
		48, //FgoProps.sfxDeath
		48, //FgoProps.sfxPufferAttack
		48, //FgoProps.sfxSailfishAttack
		48, //FgoProps.sfxObjectFall
		48, //FgoProps.sfxAchievement
		48, //FgoProps.sfxUnderwaterVolcanoFire
		48, //FgoProps.sfxSpeedBoatEngine
		48, //FgoProps.sfxBoatPopManScream
		48, //FgoProps.sfxBeachBystanderFemaleAarrgh
		48, //FgoProps.sfxBeachBystanderFemaleAarrgh2
		48, //FgoProps.sfxBeachBystanderFemaleOMG
		48, //FgoProps.sfxBeachBystanderMaleAarrgh
		48, //FgoProps.sfxBeachBystanderMaleAarrgh2
		48, //FgoProps.sfxBeachBystanderMaleOMG1
		48, //FgoProps.sfxPornDirectorLaughing1
		48, //FgoProps.sfxPornDirectorLaughing2
		48, //FgoProps.sfxPornDirectorLaughing3
		48, //FgoProps.sfxPiranhasInMotor1
		48, //FgoProps.sfxPiranhasInMotor2
		48, //FgoProps.sfxPistolFire
		48, //FgoProps.sfxShotgunFire
		48, //FgoProps.sfxPiranhaChompingSmall
		48, //FgoProps.sfxPiranhaChompingMedium
		48, //FgoProps.sfxPiranhaChompingLarge
		48, //FgoProps.sfxCannibalisation
		48, //FgoProps.sfxFemaleSwimmerBeingEaten
		48, //FgoProps.sfxMaleSwimmerBeingEaten
		48, //FgoProps.sfxUnderwaterFallingRock
		48, //FgoProps.sfxJellyfishMedium
		48, //FgoProps.sfxJellyfishSmall
		48, //FgoProps.sfxBoatEngineSmall
		48, //FgoProps.sfxBoatEngineMedium
		48, //FgoProps.sfxBoatEngineLarge
		48, //FgoProps.sfxTribalDrum
		48, //FgoProps.sfxSquelch4
		48, //FgoProps.sfxBoatPopWomanScream
		48, //FgoProps.sfxPiranhaEatingSmallNew1
		48, //FgoProps.sfxPiranhaEatingSmallNew2
		48, //FgoProps.sfxPiranhaEatingSmallNew3
		48, //FgoProps.sfxPiranhaEatingSmallNew4
		48, //FgoProps.sfxPiranhaEatingSmallNew5
		48, //FgoProps.sfxPiranhaEatingSmallNew6
		48, //FgoProps.sfxPiranhaEatingSmallNew7
	};

	/**
	 * True means the sound is bound to its object. It stops when the tracked object is deleted,
	 * deleted requesters are skipped, and a trigger whose object was deleted in the meantime is
	 * dropped.
	 */
	public static boolean[] sfxKillWithObject = new boolean[]
	{
	    false,// sfxBlobDeath blob death
	    false,// sfxExplosion crate
	    true, // sfxManScream
	    true, // sfxManScream2
	    true, // sfxNibble
	    true, // sfxNibble2
	    false,// sfxSquelsh
	    false,// sfxSquelsh2
	    false,// sfxChew 
	    true, // sfxChop
	    false,// sfxSquelch3
	    false,// sfxWhy
	    true, // sfxWomanScream
	    true, // sfxWomanScream2
	    false,// sfxButton
	    false,// sfxWaterSplish
	    false,// sfxWaterSplish2
	    false,// sfxLevelUp
	    false,// sfxMetal
	    false,// sfxMetal2
	    false,// sfxMultiplierBingeBonus
	    false,// sfxMultiplierBonus
	    false,// sfxMultiplierBonusOut
	    false,// sfxMultiplierChopFest
	    false,// sfxMultiplierMegaMunch
	    false,// sfxBirdEatten_1
        false,// sfxBirdEatten_2
        false,// sfxPenguinEatten1
        false,// sfxScubaDiver
        false,// sfxScubaDeath
        false,// sfxScubaKnifeAttack
        false,// sfxSpecialHiddenItem
        false,// sfxWaterRush
        false,// sfxSubLoop
        false,// sfxSubSmash
        false,// sfxSwimmer
        false,// sfxTorpido
        true, // sfxBonecrunch
        false,// sfxCritical
        false,// sfxStarving
        false,// sfxMoonOnAStick
        false,// sfxAllItems
	    false,// sfxDeath
	    false,// sfxPufferAttack
	    false,// sfxSailfishAttack
	    false,// sfxObjectFall
	    false,// sfxAchievement
	    false,// sfxUnderwaterVolcanoFire
	    false,// sfxSpeedBoatEngine
	    false,// sfxBoatPopManScream
	    false,// sfxBeachBystanderFemaleAarrgh
	    false,// sfxBeachBystanderFemaleAarrgh2
	    false,// sfxBeachBystanderFemaleOMG
	    false,// sfxBeachBystanderMaleAarrgh
	    false,// sfxBeachBystanderMaleAarrgh2
	    false,// sfxBeachBystanderMaleOMG1
	    false,// sfxPornDirectorLaughing1
	    false,// sfxPornDirectorLaughing2
	    false,// sfxPornDirectorLaughing3
	    false,// sfxPiranhasInMotor1
	    false,// sfxPiranhasInMotor2
	    false,// sfxPistolFire
	    false,// sfxShotgunFire
	    false, //sfxPiranhaChompingLoopSmall
	    false, //sfxPiranhaChompingLoopMedium
	    false, // sfxPiranhaChompingLoopLarge
        false,// sfxCannibalisation
        false, // sfxFemaleSwimmerBeingEaten
        false, // sfxMaleSwimmerBeingEaten
        false, // sfxUnderwaterFallingRock
        false, // sfxJellyfishMedium
        true, // sfxJellyfishSmall
        true, // sfxBoatEngineSmall
        true, // sfxBoatEngineMedium
        false, // sfxBoatEngineLarge
        true, // sfxTribalDrum
        false, // sfxSquelch4
        false, // sfxBoatPopWomanScream
        false, // sfxPiranhaEatingSmallNew1
        false, // sfxPiranhaEatingSmallNew2
        false, // sfxPiranhaEatingSmallNew3
        false, // sfxPiranhaEatingSmallNew4
        false, // sfxPiranhaEatingSmallNew5
        false, // sfxPiranhaEatingSmallNew6
        false, // sfxPiranhaEatingSmallNew7  
	};

	/**
	 * Loop flag passed to SoundBank when the sound starts. A looping sound keeps sfxLooping set
	 * and stops on the first frame with no requester in range.
	 */
	public static final boolean cDoesSfxLoop[] = new boolean[]
	{
		false, //sfxBlobDeath
		false, //sfxExplosion
		false, //sfxManScream
		false, //sfxManScream2
		false, //sfxNibble
		false, //sfxNibble2
		false, //sfxSquelsh
		false, //sfxSquelsh2
		false, //sfxChew
		false, 
		false, //sfxSquelch3	
		false, //sfxWhy
		false, //sfxWomanScream
		false, //sfxWomanScream2
		false, //sfxButton
		false, 
		false, //sfxWaterSplish2
		false, //sfxLevelUp
		false, //sfxMetal
		false, //sfxMetal2
		false, //sfxMultiplierBingeBonus
		false, //sfxMultiplierBonus
		false, //sfxMultiplierBonusOut
		false, //sfxMultiplierChopFest
		false, //sfxMultiplierMegaMunch
		false, //sfxBirdEatten_1
        false, //sfxBirdEatten_2
        false, //sfxPenguinEater1
        false, //sfxScubaDiver
        false, //sfxScubaDeath
        false, //sfxScubaKnifeAttack
        false, //sfxSpecialHiddenItem
		false, //sfxWaterRush
        false, //sfxSubLoop 
		false, //sfxSubSmash
        false, //sfxSwimmer
        false, //sfxTorpido
        false, //sfxBonecrunch
        true,  //sfxCritical
        false, //sfxStarving
        false, //sfxMoonOnAStick
        false, //sfxAllItems
        false, //sfxDeath
        false, //sfxPufferAttack
        false, //sfxSailfishAttack
        false, //sfxObjectFall
        false, //sfxAchievement
        true,  //sfxUnderwaterVolcanoFire
        false, //sfxSpeedBoatEngine
        false, //sfxBoatPopManScream
        false, //sfxBeachBystanderFemaleAarrgh
        false, //sfxBeachBystanderFemaleAarrgh2
        false, //sfxBeachBystanderFemaleOMG
        false, //sfxBeachBystanderMaleAarrgh
        false, //sfxBeachBystanderMaleAarrgh2
        false, //sfxBeachBystanderMaleOMG1
        false, //sfxPornDirectorLaughing1
        false, //sfxPornDirectorLaughing2
        false, //sfxPornDirectorLaughing3
        false, //sfxPiranhasInMotor1
        false, //sfxPiranhasInMotor2
        false, //sfxPistolFire
        false, //sfxShotgunFire
        false, //sfxPiranhaChompingLoopSmall
        false, //sfxPiranhaChompingLoopMedium
        false, //sfxPiranhaChompingLoopLarge
        false, //sfxCannibalisation
        false, //sfxFemaleSwimmerBeingEaten
        false, //sfxMaleSwimmerBeingEaten
        false, //sfxUnderwaterFallingRock
        false, //sfxJellyfishMedium
        false, //sfxJellyfishSmall
        false, //sfxBoatEngineSmall
        false, //sfxBoatEngineMedium
        false, //sfxBoatEngineLarge
        false, //sfxTribalDrum
        false, //sfxSquelch4
        false, //sfxBoatPopWomanScream
        false, //sfxPiranhaEatingSmallNew1
        false, //sfxPiranhaEatingSmallNew2
        false, //sfxPiranhaEatingSmallNew3
        false, //sfxPiranhaEatingSmallNew4
        false, //sfxPiranhaEatingSmallNew5
        false, //sfxPiranhaEatingSmallNew6
        false,  //sfxPiranhaEatingSmallNew7
	};
	 
    /**
     * Created on the first load(); everything else is static.
     */
    public static GameSoundManager instance = null;
    /**
     * Object each sound is positioned on, or null. It is set from the nearest requester and
     * cleared when playback ends or the object is deleted.
     */
    private static GameObj[] objectTrackers = new GameObj[sfxNumberOfSfx];
    /**
     * Per-sound list of objects asking for the sound this frame. sfxPlayObject fills it,
     * processObjectEffects wipes it at its end, and numObjectsRequesting holds each list's length.
     */
    private static GameObj[][] objectsRequesting = new GameObj[sfxNumberOfSfx][cMaxObjectsRequesting];
    private static int[] numObjectsRequesting = new int[sfxNumberOfSfx];
    /**
     * Set when a looping sound starts. While it is set, a new nearest requester only moves the
     * sound rather than restarting it.
     */
    private static boolean[] sfxLooping = new boolean[sfxNumberOfSfx];
    /**
     * Marks a sound chosen this frame that the second pass of processObjectEffects must start, not
     * just re-volume.
     */
    private static boolean[] sfxJustTriggered = new boolean[sfxNumberOfSfx];
    
    // music stuff
    private static int musicCurrentVolume = 0;
    /**
     * -1 means no track. A finished fade-out sets it back to -1, which lets the queue start the
     * next track.
     */
    private static int musicCurrentPlaying = -1;

    /**
     * Read and insert indices of the musicPlaylist ring; equal indices mean the queue is empty.
     */
    private static int musicPlaylistRP = 0;
    private static int musicPlaylistIP = 0;
    private static int musicPlaylistNumEntries = 0;
    private static int musicPlaylistPosition = 0;

    // fade stuff
    private static final int cfpMusicFadeSecs = 196608;
    /**
     * Counts up from 0 to cfpMusicFadeSecs, which is 196608 = 3 << 16, three seconds in 16.16
     * fixed point.
     */
    private static int fpMusicFadeTimer = 0;
    /**
     * 0 is no fade, 1 is fading in, 2 is fading out.
     */
    private static int musicFadeState = 0;
    private static final int cMusicPlaylistMax = 10;
    /**
     * Ring of 10 slots indexed modulo cMusicPlaylistMax.
     */
    private static int[] musicPlaylist = new int[cMusicPlaylistMax];


    // vox stuff
    private static final int cVoxPlaylistMax = 10;
    /**
     * The vox ring has 11 slots indexed modulo 11; equal read and insert indices mean empty.
     */
    private static final int cVoxPlaylistSize = cVoxPlaylistMax+1;
    /**
     * -1 until a vox has been started.
     */
    private static int voxCurrentPlaying = -1;
    private static int voxPlaylistRP = 0;
    private static int voxPlaylistIP = 0;
    private static int voxPlaylistNumEntries = 0;
    private static int[] voxPlaylist = new int[cVoxPlaylistSize];
    /**
     * Object each queued vox is positioned on, in the same slot as its id in voxPlaylist.
     */
    private static GameObj[] voxPlaylistObj = new GameObj[cVoxPlaylistSize];


    /**
     * Per-sound squared and plain silence distances in 16.16 fixed point, built from sfxDistance
     * by reset().
     */
    private static int[] fpMaxObjectDistanceSq = new int[sfxNumberOfSfx];
    private static int[] fpMaxObjectDistance = new int[sfxNumberOfSfx];

    /**
     * While set, process() skips vox and positional work, so sfxPlayObject requests build up until
     * unpause.
     */
    private static boolean sfxPaused = false;
    /**
     * Read by process(). Setting it directly skips the SoundBank call that musicPause makes.
     */
    public static boolean musicPaused = false;
    
    
/*******************************************************************  
 *                         Vox stuff
 *******************************************************************/

    private static void reset() {

    	// Returns every queue, fade state, timer and tracker to idle; load runs this before
    	// handing files to SoundBank.
    	musicPlaylistNumEntries = 0;
        musicPlaylistPosition = 0;
        musicPlaylistRP = 0;
        musicPlaylistIP = 0;
        fpMusicFadeTimer = 0;
        musicCurrentVolume = 0;
        musicCurrentPlaying = -1;
        musicFadeState = 0;
        
        voxPlaylistNumEntries = 0;
        voxPlaylistRP = 0;
        voxPlaylistIP = 0;
        voxCurrentPlaying = -1;
        
        fpTimerPiranhaChomping = 0;
        fpTimerPiranhaDemonicChomping = 0;
        
        // Drops all trackers and flags so that after a reload no sound is re-volumed or treated as
        // looping.
        for (int i = 0; i < sfxNumberOfSfx; i ++)
        {
            objectTrackers[i] = null;
            sfxLooping[i] = false;
            sfxJustTriggered[i] = false;
        }
    	
    	sfxPaused = false;
    	musicPaused = false;
        
        clearObjectRequests();
        
        // build max distance stuff
        for (int i = 0; i < sfxNumberOfSfx; i ++)
        {
            // Squares d and shifts it into 16.16, so 48 gives 2304 << 16 and 64 gives 4096 << 16.
            // Distances above 181 overflow int, because 182 squared and shifted passes 2^31.
            fpMaxObjectDistanceSq[i] = (sfxDistance[i] * sfxDistance[i]) << 16;
            // Fixed-point root of the squared value, used as the divisor for stereo volume in
            // processObjectEffects.
            fpMaxObjectDistance[i] = FixedPoint.sqrt_bits(fpMaxObjectDistanceSq[i]);
        }
    }
    
    public static void load()
	{
        // Only the first call creates the instance; every call resets the state.
        if(instance == null)
            instance = new GameSoundManager();
        
        reset();
		// Any exception from SoundBank setup is printed and swallowed, so load returns normally
		// either way.
		try
		{
			// Gives SoundBank the resource tables, so later calls can pass sound and music ids
			// directly.
			SoundBank.musicSetFiles(midifiles);
            SoundBank.sfxSetFiles(sfxfiles);
	        SoundBank.sfxGetDurations(GameApp.instance);
	        Application.printMemoryStatus();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}

    private static boolean voxArePlaying()
    {
        boolean returnVal = false;
        // -1 means nothing has been started yet, so SoundBank is not queried.
        if(voxCurrentPlaying == -1) returnVal = false;
        else returnVal = SoundBank.sfxIsPlaying(voxCurrentPlaying);

        return returnVal;
    }

    /*
     * Add a vox sound to the queue. Discard if queue full.
     */
    private static void queueVox(int sfx, GameObj obj)
    {
    	if(voxPlaylistNumEntries < cVoxPlaylistMax)
    	{
    		// Writes at the insert index and advances it modulo 11; processVoxQueue reads from the
    		// other end.
    		voxPlaylist[voxPlaylistIP] = sfx;
            voxPlaylistObj[voxPlaylistIP] = obj;

    		voxPlaylistIP = (voxPlaylistIP+1)%(cVoxPlaylistSize);
    	}
    }
    
    private static void processVoxQueue()
    {
    	// The queue is empty when the two indices meet.
    	if(voxPlaylistIP == voxPlaylistRP) return;
    	else
    	{
    	    // Vox entries play one at a time: the next one waits until SoundBank reports the
    	    // previous one finished.
    	    if(!voxArePlaying())
            {
                voxCurrentPlaying = voxPlaylist[voxPlaylistRP];
                GameObj obj = voxPlaylistObj[voxPlaylistRP];
                voxPlaylistRP = (voxPlaylistRP+1)%(cVoxPlaylistSize);

                // Goes through the request path, so it starts only if processObjectEffects, later
                // in the same process() call, finds this object the nearest in-range requester.
                sfxPlayObject(obj,voxCurrentPlaying);
            }
    	}
    }
    
    /**
     * Empties every sound's request list, nulling the references as well as zeroing the counts so
     * deleted objects are not held.
     */
    private static void clearObjectRequests()
    {
        for (int i = 0; i < sfxNumberOfSfx; i ++)
        {
            numObjectsRequesting[i] = 0;
            for (int j = 0; j < cMaxObjectsRequesting; j ++)
            {
                objectsRequesting[i][j] = null;
            }
        }
    }

    /*******************************************************************
	 *                            Audio fx
	 *******************************************************************/
	// All functions of this segment are dedicated to the audio fx.
    
    // piranha chomping
    
    private static final int cfpTimeoutPiranhaChomping = FixedPoint.stringToFP("3");
    /**
     * Decremented by processVox on each unpaused frame and clamped at 0.
     */
    private static int fpTimerPiranhaChomping = 0;
    /**
     * Three seconds between demonic chomp requests; the countdown runs in process() even while
     * sound effects are paused.
     */
    private static final int cfpTimeoutPiranhaDemonicChomping = FixedPoint.stringToFP("3");
    private static int fpTimerPiranhaDemonicChomping = 0;

    // Create a more demonic chomping sound
    public static boolean piranhaChomping()
    {
    	
    	// Called every frame, this requests sounds only when the countdown has reached 0, so at
    	// most once every three seconds.
    	if (fpTimerPiranhaDemonicChomping <= 0)      
    	{
    		int numDemonicSounds = GameSoundManager.sfxDemonicPiranhaSounds.length;
            // An index from 0 to 6 into the seven variants.
            int randDemonicPiranhaSfx1 = (int) (Math.random()*numDemonicSounds);
            
            // Skips the request if that variant is already sounding, so the clip is not restarted.
            if (!SoundBank.sfxIsPlaying(GameSoundManager.sfxDemonicPiranhaSounds[randDemonicPiranhaSfx1]))
            {
            	// Only a request; processObjectEffects decides on the next process() whether it
            	// plays.
            	sfxPlayObject(GameLogic.player, GameSoundManager.sfxDemonicPiranhaSounds[randDemonicPiranhaSfx1]);
            }
            if (!SoundBank.sfxIsPlaying(GameSoundManager.sfxChew))
            {
            	sfxPlayObject(GameLogic.player, GameSoundManager.sfxChew);
            }
            
            // Rearms for three seconds whether or not any request was accepted.
            fpTimerPiranhaDemonicChomping = cfpTimeoutPiranhaDemonicChomping;
    	}
	// Always true, so callers cannot tell whether anything was requested.
	return true;	
    }
    
    private static int objectDistanceSquaredInteger(GameObj myObject1, GameObj myObject2)
    {
        // Takes the integer part of each difference before squaring, so the sum fits in int for
        // gaps up to 46340 units. The arithmetic shift floors, so a gap of -0.5 becomes -1.
        int delX = (myObject1.fpPos[0] - myObject2.fpPos[0]) >> 16;
        int delY = (myObject1.fpPos[1] - myObject2.fpPos[1]) >> 16;
        int distsq = delX * delX + delY * delY;
        return distsq;
    }
    
    /*******************************************************************  
	 *                         Music stuff
	 *******************************************************************/
    
    public static void musicPlay(int mus)
    {
    	// -1 stops the track at once with no fade and leaves the queue untouched. Any other id is
    	// queued and starts only from process().
    	if(mus == -1)
    	{
    	    musicCurrentPlaying = -1;
            musicCurrentVolume = 0;
            musicFadeState = 0;

            SoundBank.musicStop();
    	}
    	else if(musicPlaylistNumEntries < cMusicPlaylistMax)
    	{
    		musicPlaylist[musicPlaylistIP] = mus;
    		// Advances the insert index around the 10-slot ring.
    		musicPlaylistIP = (musicPlaylistIP+1) % cMusicPlaylistMax;
    	}
    }
    
    /**
     * Stops the track now, empties the queue by resetting both indices, and clears the paused
     * flag.
     */
    public static void stopMusicAndKillQueue() {
    	musicCurrentPlaying = -1;
        musicCurrentVolume = 0;
        musicFadeState = 0;
        musicPlaylistRP = 0;
        musicPlaylistIP = 0;

        SoundBank.musicStop();
        musicPaused = false;
    }

    private static void processMusicFades()
    {

    	// Frame time in 16.16 fixed point, the same scale as the fade timer.
    	int dt = GameApp.fp_deltatime;
    	boolean done = false;
    	    	
    	if(musicFadeState != 0)
        {
           // A frame of one second (65536) or more leaves the timer where it is, so one long stall
           // cannot finish a fade at once.
           if(dt < 65536)
           {
                fpMusicFadeTimer += dt;
                if(fpMusicFadeTimer > cfpMusicFadeSecs) fpMusicFadeTimer = cfpMusicFadeSecs;
           }
           
           // Elapsed fraction of the fade in 16.16: 1.5 s out of 3 s gives 32768.
           int factor = (int) (((long)fpMusicFadeTimer << 16) / cfpMusicFadeSecs);
           // Scales the track's full volume by that fraction: 32768 with a full volume of 70 gives
           // 35.
           int volume = (int)   ((long)factor * (musicVolumes[musicCurrentPlaying]<<16) >> 16)>> 16;
           
           if(musicFadeState == 1) // fading in
           {
        	   // The fade-in ends only when the timer reaches the full three seconds and the
        	   // factor is 65536.
        	   if(volume == musicVolumes[musicCurrentPlaying]) done = true;
           }
           else if(musicFadeState == 2) // fading out
           {
        	   // Fade-out mirrors the ramp: a volume of 70 falls to 0 as the timer reaches three
        	   // seconds.
        	   volume = musicVolumes[musicCurrentPlaying] - volume;
        	   if(volume == 0) done = true;
        	   
           }
           if(done)
           {
               // Clearing the track after a fade-out lets processMusicPlaylistQueue, which runs
               // right after this, start the next entry in the same frame.
               if(musicFadeState == 2) musicCurrentPlaying = -1;
        	   musicFadeState = 0;
           }
           
           musicCurrentVolume = volume;
           SoundBank.musicSetVolume(musicCurrentVolume);
        }
    	
    }
    
    private static void processMusicPlaylistQueue()
    {
    	// Nothing queued.
    	if(musicPlaylistIP == musicPlaylistRP) return;
    	else
    	{
        	// Nothing is playing, so the next track is taken from the queue and started silent
        	// with a fade-in from volume 0.
        	if(musicCurrentPlaying == -1)
        	{
        		musicCurrentPlaying = musicPlaylist[musicPlaylistRP];
        		musicPlaylistRP = (musicPlaylistRP + 1)%cMusicPlaylistMax;

                if(musicCurrentPlaying != -1)
                {
                    musicCurrentVolume = 0;
                    musicFadeState = 1;
                    fpMusicFadeTimer = 0;
                    SoundBank.musicPlay(musicCurrentPlaying,true,musicCurrentVolume);
                }
                else
                {
                    // A -1 entry stops the player instead.
                    SoundBank.musicStop();
                }
        	}
        	else
            {
                // A track is playing, so it starts fading out while the entry stays queued until
                // the fade-out ends. The timer restarts at 0, so a fade-out that cuts into a
                // fade-in begins at the track's full volume.
                if(musicFadeState != 2)
                {
                    musicFadeState = 2;
                    fpMusicFadeTimer = 0;
                }
            }
    	}
    }
    
    public static boolean isMusicPaused()
    {
    	return musicPaused;
    }
    
    public static void musicPause()
    {
        // Besides pausing SoundBank, the flag makes process() skip fades and the queue.
        SoundBank.musicPause();
        musicPaused = true;
    }
    
    public static void musicUnpause() 
    {
        SoundBank.musicUnpause();
        musicPaused = false;
    }
    
    
    /*******************************************************************  
	 *                           Sound functions
	 *******************************************************************/   
    
    public static void sfxStop(int sfx,int fade)
	{
        // Clearing the loop flag and tracker first stops processObjectEffects from re-voluming or
        // stopping this sound again; the fade value goes straight to SoundBank.
        sfxLooping[sfx] = false;
        objectTrackers[sfx] = null;
        SoundBank.sfxStop(sfx,fade);
	}
	
	public static void sfxStopAll(int fade)
	{
		for(int i = 0; i < sfxNumberOfSfx; i++)
		{
		    // Only sounds that are tracked or still playing get a stop call.
		    if(objectTrackers[i] != null || SoundBank.sfxIsPlaying(i)) sfxStop(i, fade);
		}
	}
	
	public static void sfxPlay(int sfx)
    {
        // Plays without position at the table volume. No tracker is set, so processObjectEffects
        // does not re-volume it.
        SoundBank.sfxPlay(sfx,cDoesSfxLoop[sfx],sfxVolumes[sfx], 0);

    }
	
	// object sound marker
    public static boolean sfxStopObject(GameObj obj, int sfx)
    {
        boolean result = false;

        // Stops only if obj is the sound's current tracker; a sound positioned on another object,
        // or one started by sfxPlay, is left alone.
        if(sfx < sfxNumberOfSfx && obj != null && objectTrackers[sfx] == obj)
        {
            sfxStop(sfx,0);
            result = true;
        }

        return result;
    }
    
    public static boolean sfxPlayObject(GameObj obj, int sfx)
    {
        boolean result = false;

        // Rejects ids past the tables, null objects and a full list of 15 requesters, returning
        // false for each.
        if(sfx >= sfxNumberOfSfx || obj == null || numObjectsRequesting[sfx] == cMaxObjectsRequesting) return result;

        for(int i = 0; i < numObjectsRequesting[sfx]; i++)
        {
            // A second request from the same object in one frame is ignored and also returns
            // false.
            if(objectsRequesting[sfx][i] == obj) return result;
        }

        // Only records the request; whether the sound plays is decided in processObjectEffects on
        // the next process().
        objectsRequesting[sfx][numObjectsRequesting[sfx]] = obj;

        numObjectsRequesting[sfx]++;

        result = true;

        return result;
    }
    
    public static void sfxPause()
    {
    	// Stops everything now. Requests made while paused stay queued, because
    	// processObjectEffects, which clears them, is skipped.
    	sfxPaused = true;
        sfxStopAll(0);
    }
    
    public static void sfxUnpause() 
    {
    	// Nothing restarts here; stopped loops come back only through new requests.
    	sfxPaused = false;
    }
    
    public static boolean isSfxPaused()
    {
    	return sfxPaused;
    }
    
    public static void shutDown() 
    {
        SoundBank.shutdown();
    }
    
    
    /*******************************************************************  
	 *                         Audio processes
	 *******************************************************************/
    private static void processObjectEffects()
    {
        for(int i = 0; i < sfxNumberOfSfx; i++)
        {
            // A tracked object deleted since the last frame loses its tracker. Looping and
            // object-bound sounds stop; others play on untracked at their last volume.
            if(objectTrackers[i] != null && objectTrackers[i].deleted)
            {
                objectTrackers[i] = null;
                if(sfxLooping[i] || sfxKillWithObject[i])
                {
                    if(GameSoundManager.isDemonicPiranhaSound(i)) {

                    }
                    // sfxStop also clears the looping flag, so another requester in range starts
                    // the sound again.
                    sfxStop(i,0);
                }
            }
            // Finds the requester nearest the listener, using squared distances in 16.16.
            int bestDistSq = Integer.MAX_VALUE;
            GameObj nearestObj = null;
            for(int j = 0; j < numObjectsRequesting[i]; ++j)
            {
                GameObj aObject = objectsRequesting[i][j];
                // Deleted requesters still count for sounds that are not bound to their object.
                if(!aObject.deleted || !(sfxKillWithObject[i]))
                {
                    int delX;
                    // Horizontal distance from the nearer ear: the absolute X gap minus the 10.0
                    // ear offset. It goes negative for objects between the ears, and an object 40
                    // units to the right of the camera gives 30.0.
                    delX = (TiledLevel.fpGameCameraX - aObject.fpPos[0] < 0 ? -(TiledLevel.fpGameCameraX - aObject.fpPos[0]) : TiledLevel.fpGameCameraX - aObject.fpPos[0]) - cfpListenersXOffset;
                    // A cheap per-axis box test against the silence distance in 16.16, done before
                    // any squaring.
                    if(delX <= (sfxDistance[i]<<16))
                    {
                        int delY;
                        delY = TiledLevel.fpGameCameraY - aObject.fpPos[1] < 0 ? -(TiledLevel.fpGameCameraY - aObject.fpPos[1]) : TiledLevel.fpGameCameraY - aObject.fpPos[1];
                        if(delY <= (sfxDistance[i]<<16))
                        {
                            // Each product is shifted back to 16.16: 30.0 squared gives 900.0, and
                            // a Y gap of 20.0 adds 400.0, for 1300.0.
                            int distsq = (int)((long)delX*delX >> 16) + (int)((long)delY*delY >> 16);
                            if(distsq < bestDistSq)
                            {
                                bestDistSq = distsq;
                                nearestObj = aObject;
                            }
                        }
                    }
                }
            }
            // The requester must also be inside the circle; 1300.0 is below 2304.0 for a distance
            // of 48, so that example plays. A non-looping sound is retriggered on every frame it
            // is requested, a looping one only on the first, after which the tracker just moves to
            // the nearest requester.
            if(nearestObj != null && bestDistSq < fpMaxObjectDistanceSq[i])
            {
                if(!sfxLooping[i]) sfxJustTriggered[i] = true;
                objectTrackers[i] = nearestObj;
            }
            else if(sfxLooping[i])
            {
                // With no requester in range this frame, a looping sound stops at once, so loops
                // need a request every frame.
                objectTrackers[i] = null;
                sfxLooping[i] = false;
                if(GameSoundManager.isDemonicPiranhaSound(i)) {

                }
                SoundBank.sfxStop(i,0);
            }
        }

        // Requests last one frame; callers must ask again each frame.
        clearObjectRequests();

        for(int i = 0; i < sfxNumberOfSfx; i ++)
        {
            GameObj aObject = objectTrackers[i];
            if(aObject != null)
            {
                int delX,delY;
                int leftDist,rightDist;
                // The left ear is at camera X minus 10.0 and the right ear below at plus 10.0; the
                // difference between the two distances gives the stereo balance.
                delX = TiledLevel.fpGameCameraX-cfpListenersXOffset - aObject.fpPos[0];
                delY = TiledLevel.fpGameCameraY - aObject.fpPos[1];
                leftDist = FixedPoint.sqrt_bits((int)((long)delX*delX >> 16) + (int)((long)delY*delY >> 16));

                delX = TiledLevel.fpGameCameraX+cfpListenersXOffset - aObject.fpPos[0];
                delY = TiledLevel.fpGameCameraY - aObject.fpPos[1];
                rightDist = FixedPoint.sqrt_bits((int)((long)delX*delX >> 16) + (int)((long)delY*delY >> 16));

                int baseVolume = sfxVolumes[i];
                // Volume falls linearly with distance: a leftDist of 24.0 over a maximum of 48.0
                // gives factor 32768, and a base of 100 becomes 100 - 50 = 50.
                int factor = (int) (((long)leftDist << 16) / fpMaxObjectDistance[i]);
                int volumeLeft = baseVolume - ((((int)((long)factor * (baseVolume<<16) >> 16))>> 16));

                factor = (int) (((long)rightDist << 16) / fpMaxObjectDistance[i]);
                int volumeRight = baseVolume - ((((int)((long)factor * (baseVolume<<16) >> 16))>> 16));


                if(sfxJustTriggered[i])
                {
                    sfxJustTriggered[i] = false;

                    boolean playIt = true;
                    // The object was deleted after being picked, so the tracker is cleared and
                    // object-bound sounds are dropped. Other sounds still start, without setting
                    // sfxLooping.
                    if(aObject.deleted)
                    {
                        objectTrackers[i] = null;
                        if(sfxKillWithObject[i]) playIt = false;
                    }
                    else
                    {
                        // Records looping so later frames only re-volume the sound instead of
                        // restarting it.
                        sfxLooping[i] = cDoesSfxLoop[i];
                    }

                    if(playIt) SoundBank.sfxPlayStereo(i,cDoesSfxLoop[i],volumeLeft,volumeRight,0);
                }
                else
                {
                    // Already playing: follows the object by updating both channel volumes.
                    SoundBank.sfxSetVolumeStereo(i,volumeLeft,volumeRight);
                }
            }
            // Once a one-shot has finished, its tracker is dropped so sfxStopObject and the
            // deleted-object check no longer act on it.
            if(!sfxLooping[i] && !SoundBank.sfxIsPlaying(i)) objectTrackers[i] = null;
        }       
    }

    private static void processVox()
    {
    	int dt = GameApp.fp_deltatime;
    	
    	// Runs the chomping countdown down by the frame time and stops it at 0; this runs only
    	// while sound effects are not paused.
    	fpTimerPiranhaChomping -= dt;
    	if (fpTimerPiranhaChomping < 0) fpTimerPiranhaChomping = 0;
    	
    }

    private static void processAmbient()
    {
    	    	
    }
    
    
    public static void process()
	{

    	
    	// Order matters: processVoxQueue adds its request before processObjectEffects serves and
    	// then clears every request.
    	if(!sfxPaused)
        {
            processVox();
            processVoxQueue();
            processObjectEffects();
        }

        if(!musicPaused)
        {
        	// Fades run before the queue, so a fade-out that ends this frame lets the next track
        	// start in the same call.
        	processMusicFades();
        	processMusicPlaylistQueue();
        }
        // The demonic chomp countdown runs even while paused, so piranhaChomping can fire on the
        // first frame after unpause.
        fpTimerPiranhaDemonicChomping -= GameApp.fp_deltatime;
    	if (fpTimerPiranhaDemonicChomping < 0) fpTimerPiranhaDemonicChomping = 0;
                    
	}
    
    public static int getCurrentMusicPlaying() 
    {
    	return musicCurrentPlaying;
    }

    public static int getCurrentMusicVolume()
    {
        // Reports the track's full table volume, not the current faded level held in
        // musicCurrentVolume.
        return musicCurrentPlaying < 0 ? 0 : musicVolumes[musicCurrentPlaying];
    }
    
    public static int getMusicVolume(int musicIndex)
    {
    	// Negative ids, such as the -1 used for no track, give 0.
    	return musicIndex < 0 ? 0 : musicVolumes[musicIndex];
    }
	
    
    
}
