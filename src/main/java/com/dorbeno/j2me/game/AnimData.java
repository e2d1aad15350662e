/*
 * Maps each animated game object to its named image sequences, and finds an animation within an
 * object by its type. Anim sets are numbered by the eAnimSet constants. Three tables use that
 * number as a row index: animNames holds the sequence names, animID holds a type for each name,
 * and debugAnimSetNames holds a label. Image sets group anim sets by resource file. A caller
 * passes initAnimImageSet a loaded ImageSet and a group number, and each anim set in that group
 * gets its animSets row filled with sequences fetched by name. findAnim and findAnim2 turn a type
 * into a position in that row; they read only animID, so they work before any loading.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;

/**
 * Holds only static tables and methods; an instance carries no state of its own.
 */
class AnimData
{
	/**
	 * Count of image-set groups; it equals both the number of entries in imageSetNames and the
	 * number of rows in imageSetAnimList, and both are indexed by the group values 0 to 6 below.
	 */
	static public final int		eNumAnimImageSets			= 7;
	/**
	 * A group number is used directly as an index into imageSetNames and imageSetAnimList, so the
	 * order here must match the order of those two arrays.
	 */
	static public final int		eAnimImageSetPiranha		= 0;
	static public final int		eAnimImageSetSmallFish		= 1;
	static public final int		eAnimImageSetBigFish		= 2;
	static public final int		eAnimImageSetPeopleCommon	= 3;
	static public final int		eAnimImageSetPeople2		= 4;
	static public final int		eAnimImageSetPeople3		= 5;
	static public final int		eAnimImageSetMisc			= 6;
	
	/**
	 * Sizes animSets; anim set ids run from 0 to 100, one below this count. Each id is also a row
	 * index into animNames, animID and debugAnimSetNames, so a new set needs a new id here plus a
	 * row at that position in each of those tables.
	 */
	static public final int		eNumAnimSets				= 101;
	static public final int		eAnimSetShark				= 0;
	static public final int		eAnimSetSwimmerMale			= 1;
	static public final int		eAnimSetTuna				= 2;
	static public final int		eAnimSetBarracuda			= 3;
	static public final int		eAnimSetSardine				= 4;
	static public final int		eAnimSetSailfish			= 5;
	
	static public final int		eAnimSetJellyfish			= 6;
	static public final int		eAnimSetBlowfish			= 7;
	static public final int		eAnimSetTropicalCave		= 8;
	static public final int		eAnimSetAnglerfish			= 9;
	static public final int		eAnimSetBird				= 10;
	static public final int		eAnimSetMine				= 11;
	static public final int		eAnimSetSwimmerFemale		= 12;
	static public final int		eAnimSetKnifeScuba			= 13;
	static public final int		eAnimSetPenguin				= 14;
	static public final int		eAnimSetFishingBoat			= 15;
	static public final int		eAnimSetFisherman			= 16;
	static public final int		eAnimSetBlobfish			= 17;
	static public final int		eAnimSetSub					= 18;
	static public final int		eAnimSetDynamite			= 19;
	static public final int		eAnimSetTorpedo				= 20;
	static public final int		eAnimSetHunter				= 21;
	static public final int		eAnimSetHuntingBoat			= 22;
	
	static public final int		eAnimSetBonus				= 23;
	static public final int		eAnimSetBuoy				= 24;
	static public final int		eAnimSetEdiblePiranha		= 25;
	static public final int		eAnimSetPiranhas			= 26;
	static public final int		eAnimSetPiranhaEgg			= 27;
	static public final int		eAnimSetToxicBarrel			= 28;
	static public final int		eAnimSetFireJet				= 29;
	static public final int		eAnimSetFallingRock			= 30;
	static public final int		eAnimSetWeeds				= 31;
	static public final int		eAnimSetCoral				= 32;
	static public final int		eAnimSetEggTower			= 33;
	
	static public final int		eAnimSetAnchovy				= 34;
	
	static public final int		eAnimSetPornoBoat			= 35;
	static public final int		eAnimSetPornoMan			= 36;
	static public final int		eAnimSetFemaleDancer1		= 37;
	static public final int		eAnimSetFemaleDancer2		= 38;
	static public final int		eAnimSetFemaleDancer3		= 39;
	static public final int		eAnimSetFemaleDancer4		= 40;
	static public final int		eAnimSetFemaleDancer5		= 41;
	static public final int		eAnimSetFemaleDancer6		= 42;
	
	static public final int		eAnimSetArrow				= 43;
	static public final int		eAnimSetFlare				= 44;
	
	static public final int		eAnimSetTropicalLake		= 45;
	static public final int		eAnimSetTropicalCaveGroup	= 46;
	static public final int		eAnimSetTropicalLakeGroup	= 47;
	static public final int		eAnimSetBarracudaLake		= 48;
	static public final int		eAnimSetAnchovyLake			= 49;
	
	static public final int		eAnimSetCivilianBoat1		= 50;
	static public final int		eAnimSetCivilianBoat2		= 51;
	static public final int		eAnimSetCivilianBoat3		= 52;
	
	static public final int		eAnimSetMaleDancer1 		= 53;
	static public final int		eAnimSetMaleDancer2 		= 54;
	static public final int		eAnimSetMaleDancer3 		= 55;
	static public final int		eAnimSetMaleDancer4 		= 56;
	static public final int		eAnimSetMaleDancer5 		= 57;
	static public final int		eAnimSetMaleDancer6 		= 58;
	
	static public final int 	eAnimSetPornstarA          	= 59;
	static public final int 	eAnimSetPornstarB          	= 60;
	static public final int		eAnimSetPoliceBoat 		 	= 61;
	static public final int		eAnimSetPoliceManGun	 	= 62;
	static public final int		eAnimSetPoliceManShotgun 	= 63;
	static public final int		eAnimSetPoliceWoman		 	= 64;
	
	static public final int		eAnimSetRubberRing		 	= 65;
	static public final int		eAnimSetPontoon		 		= 66;
	static public final int		eAnimSetStage		 		= 67;
	static public final int		eAnimSetBystanderMale		= 68;
	static public final int		eAnimSetBystanderFemale		= 69;
	static public final int		eAnimSetVingRhamesOutboard	= 70;
	static public final int		eAnimSetBeerBottle			= 71;
	static public final int		eAnimSetBeerCase 			= 72;
	static public final int		eAnimSetBaseballCap	 		= 73;
	static public final int		eAnimSetTrainer		 		= 74;
	static public final int		eAnimSetSunglasses	 		= 75;
	static public final int		eAnimSetBeerBong	 		= 76;
	static public final int		eAnimSetBeerCan				= 77;
	static public final int		eAnimSetPizzaBox	 		= 78;
	static public final int		eAnimSetStrawHat			= 79;
	static public final int		eAnimSetPants		 		= 80;
	static public final int		eAnimSetHeadphone			= 81;
	static public final int		eAnimSetKeg					= 82;
	static public final int		eAnimSetInflatableToy		= 83;
	static public final int		eAnimSetFootball	 		= 84;
	static public final int		eAnimSetCookedChicken		= 85;
	static public final int		eAnimSetPliers				= 86;
	static public final int		eAnimSetBlowtorch		 	= 87;
	static public final int		eAnimSetBullet		 		= 88;
	
	static public final int		eAnimSetBigDave				= 89;
	static public final int		eAnimSetTheHoff				= 90;
	
	static public final int		eAnimSetVingRhamesChair		= 91;
	static public final int		eAnimSetVingRhamesMetal		= 92;
	
	static public final int		eAnimSetChet				= 93;
	static public final int		eAnimSetJosh				= 94;
	static public final int		eAnimSetKyle				= 95;
	
	static public final int		eAnimSetLilo				= 96;
	static public final int		eAnimSetTrident				= 97;
	static public final int		eAnimSetPlug				= 98;
	
	static public final int		eAnimSetStageDebris			= 99;
	static public final int		eAnimSetPontoonDebris		= 100;
	
	/**
	 * Anim types are a separate numbering from anim set ids, even where the values coincide; they
	 * are only compared against animID entries. eAnimNone appears in no row of animID, so a lookup
	 * for it always returns -1.
	 */
	static public final int		eAnimNone					= 0;
	/**
	 * Single-sequence objects tag their one name with this type, so a lookup returns 0 for them.
	 * The falling rock row tags all four rocks Idle: a random lookup picks rock0 to rock3 with
	 * equal odds, while a plain lookup always returns rock0.
	 */
	static public final int		eAnimIdle					= 1;
	static public final int		eAnimSwim					= 2;	// Basic movement anim for all fish/sub.
	static public final int		eAnimTurn					= 3;
	static public final int		eAnimBite					= 4;
	static public final int		eAnimCharge					= 5;
	static public final int		eAnimDamage					= 6;
	static public final int		eAnimDie					= 7;
	static public final int		eAnimFly					= 8;
	static public final int		eAnimAttack					= 9;
	static public final int		eAnimFall					= 10;
	static public final int		eAnimShake					= 11;
	static public final int		eAnimPanic					= 12;
	static public final int		eAnimGlide					= 13;
	/**
	 * Many people rows list this type three or four times, once per corpse sequence, so a random
	 * lookup varies the body shown, while a plain lookup always gives the first.
	 */
	static public final int		eAnimPostDeath				= 14;
	static public final int		eAnimPostDeath2				= 15;
	/**
	 * In the tropical, weed, coral and egg-tower rows these types mark variants rather than moves:
	 * they sit after eAnimSwim or eAnimIdle to tag the second, third and fourth look of the
	 * object.
	 */
	static public final int		eAnimSwimExtra2				= 16;
	static public final int		eAnimSwimExtra3				= 17;
	static public final int		eAnimSwimExtra4				= 18;
	static public final int		eAnimSwimExtra5				= 19;
	static public final int		eAnimSwimExtra6				= 20;
	static public final int		eAnimSwimExtra7				= 21;
	static public final int		eAnimSwimExtra8				= 22;
	
	static public final int		eAnimPuffSwim				= 23;	// Puffer fish inflated swimming.
	static public final int		eAnimPuffTurn				= 24;
	static public final int		eAnimBeingEaten				= 25;
	static public final int		eAnimIntro					= 26;
	static public final int		eAnimPreBeingEaten			= 27;
	/**
	 * These follow eAnimBeingEaten in the bird, pontoon and stage rows; in the pontoon and stage
	 * rows they map to the first and second damaged images in turn.
	 */
	static public final int		eAnimBeingEaten1			= 28;
	static public final int		eAnimBeingEaten2			= 29;
	/**
	 * Appears in a single row of animID, the second male dancer set, where it tags that row's
	 * ninth and last name.
	 */
	static public final int		eAnimSpeedBoatFall			= 30;
	static public final int		eAnimWalk					= 31;
	
	/**
	 * One row per anim set. A row stays null until initAnimImageSet loads the group that lists the
	 * set. Row entry i then holds the sequence for animNames[set][i], so an index from findAnim
	 * picks a sequence here directly. Loading a group again replaces its rows with new arrays.
	 */
	static public ImageSequence[][]	animSets				= new ImageSequence[eNumAnimSets][];
	
	/**
	 * Resource paths of the image-set files, in group-number order. This class never opens them;
	 * it only receives the ImageSet a caller has loaded.
	 */
	static public String[]		imageSetNames				= { "/shark.is", "/smallfish.is", "/bigfish.is",
																"/peoplecommon.is", "/people2.is", "/people3.is", "/misc.is" };

	/**
	 * Row g lists the anim set ids whose sequences live in image set g, and initAnimImageSet walks
	 * a row in this order. A set must sit in the group whose file holds its sequence names,
	 * because names are fetched only from the ImageSet passed in. A trailing comma inside a row
	 * adds no element.
	 */
	static public int[][]		imageSetAnimList			=
															{
																{ eAnimSetShark, eAnimSetPiranhas, eAnimSetEdiblePiranha }, // eAnimImageSetPiranha
																{ eAnimSetAnglerfish, eAnimSetBlowfish, eAnimSetSardine, eAnimSetTropicalCave, eAnimSetTropicalLake, eAnimSetTropicalCaveGroup, eAnimSetTropicalLakeGroup, eAnimSetAnchovy, eAnimSetAnchovyLake }, // eAnimImageSetSmallFish
																{ eAnimSetBarracuda, eAnimSetBarracudaLake, eAnimSetBlobfish, eAnimSetJellyfish, eAnimSetSailfish, eAnimSetTuna, }, // eAnimImageSetBigFish
																{ eAnimSetKnifeScuba, eAnimSetSwimmerMale, eAnimSetSwimmerFemale, eAnimSetBystanderMale, eAnimSetBystanderFemale, eAnimSetRubberRing }, // eAnimImageSetPeopleCommon													
																{ eAnimSetMaleDancer1, eAnimSetMaleDancer2, eAnimSetMaleDancer3, eAnimSetMaleDancer4, eAnimSetMaleDancer5, eAnimSetMaleDancer6, eAnimSetPornstarA, eAnimSetPornstarB, eAnimSetFemaleDancer1, eAnimSetFemaleDancer2, eAnimSetFemaleDancer3, eAnimSetFemaleDancer4, eAnimSetFemaleDancer5, eAnimSetFemaleDancer6, eAnimSetPornoMan, eAnimSetFisherman, eAnimSetHunter, eAnimSetHuntingBoat, eAnimSetPoliceManGun, eAnimSetPoliceManShotgun, eAnimSetPoliceWoman, eAnimSetVingRhamesOutboard, }, // eAnimImageSetPeople2
																{ eAnimSetBigDave, eAnimSetDynamite, eAnimSetTrident, eAnimSetTheHoff, eAnimSetVingRhamesChair, eAnimSetVingRhamesMetal, eAnimSetChet, eAnimSetJosh, eAnimSetKyle, }, // eAnimImageSetPeople3
																{ eAnimSetFlare, eAnimSetArrow, eAnimSetPornoBoat, eAnimSetEggTower, eAnimSetCoral, eAnimSetWeeds, eAnimSetFallingRock, eAnimSetFireJet, eAnimSetToxicBarrel, eAnimSetPiranhaEgg, eAnimSetBird, eAnimSetMine, eAnimSetPenguin, eAnimSetFishingBoat, eAnimSetSub, eAnimSetTorpedo, eAnimSetBuoy, eAnimSetCivilianBoat1, eAnimSetCivilianBoat2, eAnimSetCivilianBoat3, eAnimSetPoliceBoat, eAnimSetPontoon, eAnimSetStage, eAnimSetBeerBottle, eAnimSetBeerCase, eAnimSetBaseballCap, eAnimSetTrainer, eAnimSetSunglasses, eAnimSetBeerBong, eAnimSetBeerCan, eAnimSetPizzaBox, eAnimSetStrawHat, eAnimSetPants, eAnimSetHeadphone, eAnimSetKeg, eAnimSetBullet, eAnimSetInflatableToy, eAnimSetFootball, eAnimSetCookedChicken, eAnimSetPliers, eAnimSetBlowtorch, eAnimSetLilo, eAnimSetPlug, eAnimSetStageDebris, eAnimSetPontoonDebris, }, // eAnimImageSetMisc				
															};

	/**
	 * Readable label per anim set, listed in id order so that debugAnimSetNames[id] names the set;
	 * no code in this class reads it.
	 */
	static public String[]		debugAnimSetNames			=
															{ "Shark", "SwimmerMale", "Tuna", "Barracuda", "Sardine", "Sailfish", "Jellyfish", "Blowfish", "TropicalCave", "Anglerfish", "Bird", "Mine",
																	"SwimmerFemale", "KnifeScuba", "Penguin", "FishingBoat", "Fisherman", "Blobfish", "Sub", "Dynamite", "Torpedo",
																	"Hunter", "HuntingBoat", "Bonus", "Buoy", "EdiblePiranha", "Piranhas", "PiranhaEgg", "ToxicBarrel", "FireJet",
																	"FallingRock", "Weeds", "Coral", "EggTower", "Anchovy", "PornoBoat",
																	"PornoMan", "FemaleDancer1", "FemaleDancer2", "FemaleDancer3", "FemaleDancer4", "FemaleDancer5", "FemaleDancer6",
																	"Arrow", "Flare", "TropicalLake", "TropicalCaveGroup", "TropicalLakeGroup", "BarracudaLake", "AnchovyLake",
																	"CivilianBoat1", "CivilianBoat2", "CivilianBoat3", "MaleDancer1", "MaleDancer2", "MaleDancer3",
																	"MaleDancer4", "MaleDancer5", "MaleDancer6", "PornStarA", "PornStarB", "PoliceBoat", "PoliceManGun",
																	"PoliceManShotgun", "PoliceWoman", "RubberRing", "Pontoon", "Stage", "BystanderMale", "BystanderFemale", "VingRhamesOutboard", "BeerBottle",
																	"BeerCase", "BaseballCap", "Trainer", "Sunglasses", "BeerBong", "BeerCan", "PizzaBox", "StrawHat", "Pants",
																	"Headphone", "Keg", "InflatableToy", "Football", "CookedChicken", "Pliers", "Blowtorch", "Bullet", "BigDave", "TheHoff", "VingRhamesChair", "VingRhamesMetal", "Chet", "Josh", "Kyle",
																	"Lilo", "Trident", "Plug", "StageDebris", "PontoonDebris", };
	/**
	 * One row per anim set, in id order; each string is a name passed to
	 * ImageSet.getImageSequence. A row's length sets the size of that set's animSets row. Position
	 * i must describe the same animation as position i of the set's animID row, because findAnim
	 * returns positions taken from animID. Names may repeat within or across rows, such as the
	 * shared male-swimmer-dead sequences. For example, the shark row repeats shark-cursor seven
	 * times against seven types, so every type lookup on it gives the cursor. An empty row, as for
	 * the fire jet, loads nothing.
	 */
	static public String[][]	animNames					=
															{
																	{ "shark-cursor", "shark-cursor", "shark-cursor", "shark-cursor", "shark-cursor", "shark-cursor", "shark-cursor" },
																	{ "swimmermale-swim", "swimmermale-fuckoff", "swimmermale-turn", "swimmermale-panic", "swimmermale-struck", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "tuna-swim", "tuna-damage", "tuna-turn", "tuna-beingeaten" },
																	{ "barracuda-swim", "barracuda-damage", "barracuda-turn", "barracuda-damage" },
																	{ "sardine-swim", "sardine-swim" },
																	{ "sailfish-swim", "sailfish-damage", "sailfish-turn", "sailfish-beingeaten" },
																	{ "jellyfish-swim", "jellyfish-death", "jellyfish-swim" },
																	{ "puffer-swim", "puffer-damage", "puffer-turn", "puffer-puff", "puffer-puffswim", "puffer-puffturn", "puffer-beingeaten" },
																	{ "tropical1-swim", "tropical2-swim", "tropical3-swim", "tropical-beingeaten" },
																	{ "anglerfish-swim", "anglerfish-turn", "anglerfish-damage", "anglerfish-attack", "anglerfish-beingeaten", },
																	{ "bird1-fly", "bird-float", "bird1-struck", "bird1-struck", "bird1-struck", "bird1-struck" },
																	{ "mine-swim" },
																	{ "swimmerfemale-swim", "swimmerfemale-fuckoff", "swimmerfemale-turn", "swimmerfemale-panic", "swimmerfemale-struck", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "diverknife-swim", "diverknife-attack", "diverknife-fuckoff", "diverknife-turn", "diverknife-tanks", "diverknife-struck", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "penguin-anim-swim", "penguin-anim-glide", "penguin-anim-struck", "penguin-anim-turn", "penguin-anim-beingeaten" },
																	{ "fishingboat-static" },
																	{ "fisherman-static", "fisherman-fall", "fisherman-struck", "fisherman-treadwater", "fisherman-struck", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "blobfish-swim", "blobfish-turn", "blobfish-damage", "blobfish-beingeaten" },
																	{ "sub-static", "sub-turn", "sub-attack", "sub-destroyed", "sub-debris1", "sub-debris2" },
																	{ "bigdave-dynamite" },
																	{ "sub-torpedo" },
																	{ "hunter-static", "hunter-fall", "hunter-throw", "hunter-struck", "hunter-treadwater", "hunter-struck", "male-swimmer-dead0", "male-swimmer-dead1" },
																	{ "huntingboat-static" },
																	{ "bonus" },
																	{ "buoy" },
																	{ "shark-swim", "shark-turn", "shark-bite", "shark-damage", "shark-death", "shark-wrestle", "shark-wrestle" },
																	{ "shark-swim", "shark-turn", "shark-bite", "shark-damage", "shark-death", "shark-wrestle" },
																	{ "eggfloat", "eggfloat", "eggexplode" },
																	{ "toxicbarrel-placeholder" },
																	{  },
																	{ "rock0", "rock1", "rock2", "rock3" },
																	{ "weed1-anim", "weed2-anim", "weed3-anim", "weed4-anim" },
																	{ "coral1-anim", "coral2-anim", "coral3-anim", "coral4-anim" },
																	{ "eggtower1", "eggtower2", "eggtower3", "eggtower4" },
																	{ "anchovy-swim", "anchovy-beingeaten" },
																	{ "pornoboat1" },
																	{ "pornoman-anim-idle", "pornoman-anim-fall", "pornoman-anim-struck", "pornoman-anim-struck", "pornoman-anim-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "female-dancer-A-BIP01", "female-dancer-A-BIP01-fall", "female-dancer-A-BIP01-struck", "female-dancer-A-BIP01-struck", "female-dancer-A-BIP01-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "female-dancer-A-BIP02", "female-dancer-A-BIP02-fall", "female-dancer-A-BIP02-struck", "female-dancer-A-BIP02-struck", "female-dancer-A-BIP02-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "female-dancer-A-BIP03", "female-dancer-A-BIP03-fall", "female-dancer-A-BIP03-struck", "female-dancer-A-BIP03-struck", "female-dancer-A-BIP03-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "female-dancer-B-BIP02ALT", "female-dancer-B-BIP02ALT-fall", "female-dancer-B-BIP02ALT-struck", "female-dancer-B-BIP02ALT-struck", "female-dancer-B-BIP02ALT-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "female-dancer-B-BIP04", "female-dancer-B-BIP04-fall", "female-dancer-B-BIP04-struck", "female-dancer-B-BIP04-struck", "female-dancer-B-BIP04-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "female-dancer-B-BIP05", "female-dancer-B-BIP05-fall", "female-dancer-B-BIP05-struck", "female-dancer-B-BIP05-struck", "female-dancer-B-BIP05-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "directionarrow" },
																	{ "flare1" },
																	{ "tropical4-swim", "tropical5-swim", "tropical6-swim", "tropical-beingeaten" },
																	{ "tropical1-swim", "tropical2-swim", "tropical3-swim", "tropical-beingeaten" },
																	{ "tropical4-swim", "tropical5-swim", "tropical6-swim", "tropical-beingeaten" },
																	{ "lakebarracuda-swim", "lakebarracuda-damage", "lakebarracuda-turn", "lakebarracuda-damage" },
																	{ "lakeanchovy-swim", "lakeanchovy-beingeaten" },
																	{ "civillianboat1run", "civillianboat1turn", "civillianboat1empty" },
																	{ "civilianboat2" },
																	{ "civilianboat3" },

																	{ "MaleA-DancingB-BIP001", "MaleA-DancingB-BIP001-fall", "MaleA-DancingB-BIP001-struck", "MaleA-DancingB-BIP001-struck", "MaleA-DancingB-BIP001-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "MaleA-DancingB-BIP001B", "MaleA-DancingB-BIP001B-fall", "MaleA-DancingB-BIP001B-struck", "MaleA-DancingB-BIP001B-struck", "MaleA-DancingB-BIP001B-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2", "civillianboat1knock_0000" },
																	{ "MaleA-DancingB-BIP005", "MaleA-DancingB-BIP005-fall", "MaleA-DancingB-BIP005-struck", "MaleA-DancingB-BIP005-struck", "MaleA-DancingB-BIP005-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "MaleA-DancingB-BIP005B", "MaleA-DancingB-BIP005B-fall", "MaleA-DancingB-BIP005B-struck", "MaleA-DancingB-BIP005B-struck", "MaleA-DancingB-BIP005B-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "MaleB-DancingB-BIP001", "MaleB-DancingB-BIP001-fall", "MaleB-DancingB-BIP001-struck", "MaleB-DancingB-BIP001-struck", "MaleB-DancingB-BIP001-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "MaleB-DancingB-BIP001B", "MaleB-DancingB-BIP001B-fall", "MaleB-DancingB-BIP001B-struck", "MaleB-DancingB-BIP001B-struck", "MaleB-DancingB-BIP001B-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
									
																	{ "PornStars-DancingA-BIP001", "PornStars-DancingA-BIP005", "PornStars-DancingA-BIP005B", "PornStars-DancingA-fall", "PornStars-DancingA-struck", "PornStars-DancingA-struck", "PornStars-DancingA-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "PornStars-DancingB-BIP001", "PornStars-DancingB-BIP005", "PornStars-DancingB-BIP005B", "PornStars-DancingB-fall", "PornStars-DancingB-struck", "PornStars-DancingB-struck", "PornStars-DancingB-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
									
																	{ "policeboat1" },
																	{ "policeman-gun-idle", "policeman-gun-shoot", "policeman-gun-fall", "policeman-gun-struck", "policeman-gun-struck", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "policeman-shotgun-idle", "policeman-shotgun-shoot", "policeman-shotgun-fall", "policeman-shotgun-struck", "policeman-shotgun-struck", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "policewoman-idle", "policewoman-shoot", "policewoman-fall", "policewoman-struck", "policewoman-struck", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "tubeman-idle", "tubeman-death", "tubeman-fuckoff" },
									
																	{ "pontoon1", "pontoon1", "pontoon1damaged1", "pontoon1damaged2", "pontoon1damaged2", "pontoon1damaged2" },
																	{ "stage", "stage", "stagedamaged1", "stagedamaged2", "stagedamaged2", "stagedamaged2" },
									
																	{ "swimmermale-wade", "swimmermale-wade", "swimmermale-struck", "swimmermale-fuckoff", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
																	{ "swimmerfemale-wade", "swimmerfemale-wade", "swimmerfemale-struck", "swimmerfemale-fuckoff", "female-swimmer-dead0", "female-swimmer-dead1", "female-swimmer-dead2", "female-swimmer-dead3" },
																	{ "ving-idle", "ving-turn", "ving-intro", "ving-intro", "ving-slash", "ving-deathloop" },
																	{ "beerbottle" },
																	{ "beercase" },
																	{ "baseballcap" },
																	{ "trainer" },
																	{ "sunglasses" },
																	{ "beerbong" },
																	{ "beercan" },
																	{ "pizzabox" },
																	{ "strawhat" },
																	{ "pants" },
																	{ "headphone" },
																	{ "keg" },
																	{ "inflatabletoy" },
																	{ "football" },
																	{ "giblet" },
																	{ "pliers" },
																	{ "blowtorch" },
									                                { "bullet-tracer" },
									
									                                { "bigdave-idle", "bigdave-hit", "bigdave-throw", "bigdave-fall", "bigdave-float", "bigdave-death", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
									                                { "hoff-chair" },															
																	{ "ving-chair-move" },
                                                                    { "ving-metal-idle", "ving-metal-turn", "ving-metal-walk", "ving-metal-shoot", "ving-metal-hit", "ving-metal-fall", "ving-metal-float", "ving-metal-death", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
                                                                    { "chet-standing", "chet-panic", "chet-fall", "chet-float", "chet-death", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
                                                                    { "josh-idle", "josh-hit", "josh-throw", "josh-fall", "josh-float", "josh-death", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
                                                                    { "kyle-idle", "kyle-hit", "kyle-shoot", "kyle-fall", "kyle-float", "kyle-death", "male-swimmer-dead0", "male-swimmer-dead1", "male-swimmer-dead2" },
									
									                                { "lilo" },
                                                                    { "josh-trident" },
									                                { "plug" },
															
																	{ "stage"},
																	{ "pontoon1"},
															
																};
	
	// Anim type of each entry in animNames, used by findAnim2() to look anims up by type.
	static public int[][]		animID						=
															{
																{ eAnimSwim, eAnimTurn, eAnimBite, eAnimCharge, eAnimDamage, eAnimDie, eAnimShake }, // eAnimSetShark
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimPanic, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetSwimmerMale
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimBeingEaten }, // eAnimSetTuna
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimBeingEaten }, // eAnimSetBarracuda
																{ eAnimSwim, eAnimBeingEaten }, // eAnimSetSardine
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimBeingEaten }, // eAnimSetSailfish
																{ eAnimSwim, eAnimDie, eAnimBeingEaten }, // eAnimSetJellyfish
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimAttack, eAnimPuffSwim, eAnimPuffTurn, eAnimBeingEaten }, // eAnimSetBlowfish
																{ eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimBeingEaten }, // eAnimSetTropicalCave
																{ eAnimSwim, eAnimTurn, eAnimDie, eAnimAttack, eAnimBeingEaten }, // eAnimSetAnglerfish
																{ eAnimFly, eAnimIdle, eAnimBeingEaten, eAnimBeingEaten1, eAnimBeingEaten2, eAnimDie }, // eAnimSetBird
																{ eAnimIdle }, // eAnimSetMine
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimPanic, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetSwimmerFemale
																{ eAnimSwim, eAnimAttack, eAnimDie, eAnimTurn, eAnimPostDeath, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetKnifeScuba
																{ eAnimSwim, eAnimGlide, eAnimDie, eAnimTurn, eAnimBeingEaten }, // eAnimSetPenguin
																{ eAnimIdle }, // eAnimSetFishingBoat
																{ eAnimIdle, eAnimFall, eAnimDie, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFisherman
																{ eAnimSwim, eAnimTurn, eAnimDie, eAnimBeingEaten }, // eAnimSetBlobfish
																{ eAnimSwim, eAnimTurn, eAnimAttack, eAnimDie, eAnimPostDeath, eAnimPostDeath2 }, // eAnimSetSub
																{ eAnimIdle }, // eAnimSetDynamite
																{ eAnimIdle }, // eAnimSetTorpedo
																{ eAnimIdle, eAnimFall, eAnimAttack, eAnimDie, eAnimSwim, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetHunter
																{ eAnimIdle }, // eAnimSetHuntingBoat
																{ eAnimIdle }, // eAnimSetBonus
																{ eAnimIdle }, // eAnimSetBuoy
																{ eAnimSwim, eAnimTurn, eAnimBite, eAnimDamage, eAnimDie, eAnimShake, eAnimBeingEaten }, // eAnimSetEdiblePiranha
																{ eAnimSwim, eAnimTurn, eAnimBite, eAnimDamage, eAnimDie, eAnimShake }, // eAnimSetPiranhas
																{ eAnimIdle, eAnimBeingEaten, eAnimDie }, // eAnimSetPiranhaEgg
																{ eAnimIdle }, // eAnimSetToxicBarrel
																{}, // eAnimSetFireJet
																{ eAnimIdle, eAnimIdle, eAnimIdle, eAnimIdle }, // eAnimSetFallingRock
																{ eAnimIdle, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4 }, // eAnimSetWeeds
																{ eAnimIdle, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4 }, // eAnimSetCoral
																{ eAnimIdle, eAnimSwimExtra2, eAnimSwimExtra3, eAnimSwimExtra4 }, // eAnimSetEggTower
																{ eAnimSwim, eAnimBeingEaten }, // eAnimSetAnchovy
																{ eAnimIdle }, // eAnimSetPornoBoat
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPornoMan
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer1
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer2
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer3
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer4
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer5
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetFemaleDancer6
																{ eAnimIdle }, // eAnimSetArrow
																{ eAnimIdle }, // eAnimSetFlare
																{ eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimBeingEaten }, // eAnimSetTropicalLake
																{ eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimBeingEaten }, // eAnimSetTropicalCaveGroup
																{ eAnimSwim, eAnimSwimExtra2, eAnimSwimExtra3, eAnimBeingEaten }, // eAnimSetTropicalLakeGroup
																{ eAnimSwim, eAnimDie, eAnimTurn, eAnimBeingEaten }, // eAnimSetBarracudaLake
																{ eAnimSwim, eAnimBeingEaten }, // eAnimSetAnchovyLake
																{ eAnimSwim, eAnimTurn, eAnimIdle }, // eAnimSetCivilianBoat1
																{ eAnimIdle }, // eAnimSetCivilianBoat2
																{ eAnimIdle }, // eAnimSetCivilianBoat3
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetMaleDancer1
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimSpeedBoatFall }, // eAnimSetMaleDancer2
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetMaleDancer3
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetMaleDancer4
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetMaleDancer5
																{ eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetMaleDancer6
																{ eAnimIdle, eAnimIdle, eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPornstarA
																{ eAnimIdle, eAnimIdle, eAnimIdle, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPornstarB
																{ eAnimIdle }, // eAnimSetPoliceBoat
																{ eAnimIdle, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPoliceManGun
																{ eAnimIdle, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPoliceManShotgun
																{ eAnimIdle, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetPoliceWoman
																{ eAnimSwim, eAnimBeingEaten, eAnimDie }, // eAnimSetRubberRing
																{ eAnimIdle, eAnimBeingEaten, eAnimBeingEaten1, eAnimBeingEaten2, eAnimDie, eAnimPostDeath }, // eAnimSetPontoon
																{ eAnimIdle, eAnimBeingEaten, eAnimBeingEaten1, eAnimBeingEaten2, eAnimDie, eAnimPostDeath }, // eAnimSetStage
																{ eAnimSwim, eAnimPanic, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetBystanderMale
																{ eAnimSwim, eAnimPanic, eAnimBeingEaten, eAnimDie, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetBystanderFemale
																{ eAnimIdle, eAnimTurn, eAnimIntro, eAnimBeingEaten, eAnimAttack, eAnimPostDeath }, // eAnimSetVingRhamesOutboard
																{ eAnimIdle }, // eAnimSetBeerBottle
																{ eAnimIdle }, // eAnimSetBeerCase
																{ eAnimIdle }, // eAnimSetBaseballCap
																{ eAnimIdle }, // eAnimSetTrainer
																{ eAnimIdle }, // eAnimSetSunglasses
																{ eAnimIdle }, // eAnimSetBeerBong
																{ eAnimIdle }, // eAnimSetBeerCan
																{ eAnimIdle }, // eAnimSetPizzaBox
																{ eAnimIdle }, // eAnimSetStrawHat
																{ eAnimIdle }, // eAnimSetPants
																{ eAnimIdle }, // eAnimSetHeadphone
																{ eAnimIdle }, // eAnimSetKeg
																{ eAnimIdle }, // eAnimSetInflatableToy
																{ eAnimIdle }, // eAnimSetFootball
																{ eAnimIdle }, // eAnimSetCookedChicken
																{ eAnimIdle }, // eAnimSetPliers
																{ eAnimIdle }, // eAnimSetBlowtorch
																{ eAnimIdle }, // eAnimSetBullet
																{ eAnimIdle, eAnimDamage, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetBigDave
																{ eAnimIdle }, // eAnimSetTheHoff
																{ eAnimIdle }, // eAnimSetVingRhamesChair
																{ eAnimIdle, eAnimTurn, eAnimWalk, eAnimAttack, eAnimDamage, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetVingRhamesMetal
																{ eAnimIdle, eAnimDamage, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetChet
																{ eAnimIdle, eAnimDamage, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetJosh
																{ eAnimIdle, eAnimDamage, eAnimAttack, eAnimFall, eAnimSwim, eAnimBeingEaten, eAnimPostDeath, eAnimPostDeath, eAnimPostDeath }, // eAnimSetKyle
																{ eAnimIdle }, // eAnimSetLilo
																{ eAnimIdle }, // eAnimSetTrident
																{ eAnimIdle }, // eAnimSetPlug
																{ eAnimIdle }, // eAnimSetStageDebris
																{ eAnimIdle }, // eAnimSetPontoonDebris
															};
	
	/**
	 * No-argument constructor with nothing to set up, since every member is static.
	 */
	public AnimData()
	{
	}
	
	/**
	 * Builds the animSets row for one anim set by fetching each name of its animNames row from the
	 * given ImageSet. It keeps the row's order so that positions returned by findAnim stay valid.
	 * Any row already present for the set is replaced.
	 */
	static private void initAnimSet( int animSet, ImageSet is )
	{
		// The row length comes from animNames, not from animID. An empty names row gives a
		// zero-length array rather than leaving the row null.
		int numAnims = AnimData.animNames[animSet].length;
		animSets[animSet] = new ImageSequence[numAnims];
		for ( int i = 0; i < numAnims; ++i )
		{
			// Whatever getImageSequence returns for the name, null included, is stored unchanged
			// at position i.
			animSets[animSet][i] = is.getImageSequence( animNames[animSet][i] );
			if ( animSets[animSet][i] == null )
			{
			}
		}
	}
	
	/**
	 * Loads every anim set listed for one group from the ImageSet made from that group's file.
	 * animImageSet must be 0 to 6, or the row lookup throws ArrayIndexOutOfBoundsException. Rows
	 * of anim sets in other groups are left as they were.
	 */
	static public void initAnimImageSet( int animImageSet, ImageSet is )
	{
		// This local array hides the static animSets field inside the method. It holds anim set
		// ids, while initAnimSet writes the loaded sequences into the static field.
		int[] animSets = imageSetAnimList[animImageSet];
		int numAnimSets = animSets.length;
		for ( int i = 0; i < numAnimSets; ++i )
		{
			// For the piranha group this runs for sets 0, 26 and 25 in that order, each fetching
			// from the same ImageSet.
			initAnimSet( animSets[i], is );
		}
	}

	/**
	 * Same as findAnim2 with errorIfMissing false. It returns a position in the set's animID row,
	 * or -1 when the type is absent.
	 */
	static public int findAnim( int animSet, int id, boolean chooseRandomOnMultiple )
	{
		return findAnim2( animSet, id, chooseRandomOnMultiple, false );
	}
	
	/**
	 * Finds a position in animID[animSet] tagged with type id. Without random choice it returns
	 * the first match. With it, the method counts the matches and returns one chosen with equal
	 * odds, so a repeated type such as eAnimPostDeath varies from call to call. The result indexes
	 * animSets[animSet] and animNames[animSet]. Only animID is read, so no prior loading is
	 * needed, and -1 comes back when nothing matches. An animSet outside 0 to 100 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static public int findAnim2( int animSet, int id, boolean chooseRandomOnMultiple, boolean errorIfMissing )
	{
		// Random choice only matters when a type repeats in the row; with a single match both
		// branches return the same position.
		if ( chooseRandomOnMultiple )
		{
			// First pass: count how many entries carry the wanted type.
			int numAnims = animID[animSet].length;
			int numAnimsOfType = 0;
			for ( int i = 0; i < numAnims; ++i )
			{
				if ( animID[animSet][i] == id )
					++numAnimsOfType;
			}
			
			// Math.random is in [0,1), so rand runs from 0 to numAnimsOfType - 1. Example: the
			// male swimmer row tags positions 5, 6 and 7 as eAnimPostDeath, and with three matches
			// a random value of 0.5 gives rand 1. With no matches rand is 0, but the second pass
			// finds nothing and the method falls through to -1.
			int rand = (int)( Math.random() * numAnimsOfType );
			// Starts at -1 so that the first match raises it to 0, lining match counts up with
			// rand.
			int nthAnimType = -1;
			for ( int i = 0; i < numAnims; ++i )
			{
				// The && short-circuits, so the counter goes up only on a match and counts
				// matches, not positions. In the example the matches at 5, 6 and 7 get counts 0, 1
				// and 2, so rand 1 returns position 6.
				if ( animID[animSet][i] == id && ++nthAnimType == rand )
				{
					return i;
				}
			}
		}
		else
		{
			// Plain path: the earliest match wins, so in the male swimmer row eAnimPostDeath
			// always maps to position 5.
			int numAnims = animID[animSet].length;
			for ( int i = 0; i < numAnims; ++i )
			{
				if ( animID[animSet][i] == id )
				{
					return i;
				}
			}
		}
		// Fail.
		return -1;
	}
}
