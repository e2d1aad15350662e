/*
 * Turns a table of level spawn points into game objects and keeps them coming back. addSpawner
 * registers points. process runs once per frame and updates each spawner, or a rotating batch when
 * there are many, moving it between waiting, active and dead. It calls spawnObject once a waiting
 * spawner's timer is done and its point is in range. spawnObject reads the type's spawnTable row
 * to create single objects, random groups, shoals that follow a shared centre kept in shoals, or
 * boats with crew placed by boatSpecs. notifyObjectDeleted and notifyObjectCulled feed removals
 * back, and saveState and loadState stream the same fields in matching order.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Spawner records are plain int rows indexed by the eSpawner* constants. The static game field
 * must be assigned before addSpawner or process is used, since both read game.gameTime, and
 * process also reads game's rectangles.
 */
class Spawner
{
    /**
     * Capacity of the spawners table. addSpawner does not check it, so a level must register no
     * more than this many spawners or the row lookup throws ArrayIndexOutOfBoundsException.
     */
    public static final int cMaxSpawners = 640;
    /**
     * Per-frame budget: with more spawners than this, process updates only this many and continues
     * from nextUpdateIndex on the next frame.
     */
    public static final int cMaxSpawnerUpdate = 100;
    /**
     * Number of shoal slots. A group spawned while every slot is taken gets shoal id -1, and no
     * shoal phases are set on its members.
     */
    public static final int cMaxShoals = 8;
    
    // spawner flags
    public static final int eSpawnFlagsAlwaysSpawn = 0x01;
    
    // spawner types
    public static final int eSpawnObjPlayer                    = 0;
    public static final int eSpawnObjBird                      = 1;
    public static final int eSpawnObjBarracuda                 = 2;
    public static final int eSpawnObjTropicalCave              = 3;
    public static final int eSpawnObjBlowfish                  = 4;
    public static final int eSpawnObjAnglerfish                = 5;
    public static final int eSpawnObjBlobfish                  = 6;
    public static final int eSpawnObjCrab                      = 7;
    public static final int eSpawnObjSwimmerMale               = 8;
    public static final int eSpawnObjSwimmerFemale             = 9;
    public static final int eSpawnObjKnifeScuba                = 10;
    public static final int eSpawnObjSmallSub                  = 11;
    public static final int eSpawnObjBigSub                    = 12;
    public static final int eSpawnObjSardineGroup              = 13;
    public static final int eSpawnObjTunaGroup                 = 14;
    public static final int eSpawnObjSailfishGroup             = 15;
    public static final int eSpawnObjJellyfishGroup            = 16;
    public static final int eSpawnObjKnifeScubaGroup           = 17;
    public static final int eSpawnObjTouristInDinghy           = 18;
    public static final int eSpawnObjFishermanOnBoat           = 19;
    public static final int eSpawnObjSharkHunterOnBoat         = 20;
    public static final int eSpawnObjPenguinGroup              = 21;
    public static final int eSpawnObjMine                      = 22;
    public static final int eSpawnObjGiantCrab                 = 23;
    public static final int eSpawnObjBonusAmphora              = 24;
    public static final int eSpawnObjBonusCarTyre              = 25;
    public static final int eSpawnObjBonusMoonOnAStick         = 26;
    public static final int eSpawnObjBonusNumberPlate          = 27;
    public static final int eSpawnObjBonusRoadCone             = 28;
    public static final int eSpawnObjBonusShoppingTrolley      = 29;
    public static final int eSpawnObjBonusSpaceHelmet          = 30;
    public static final int eSpawnObjBonusTrike                = 31;
    public static final int eSpawnObjBonusBoot                 = 32;
    public static final int eSpawnObjBonusCrystalSkull         = 33;
    public static final int eSpawnObjBuoy                      = 34;
    public static final int eSpawnObjPiranhas                  = 35;
    public static final int eSpawnObjPiranhaEgg                = 36;
    public static final int eSpawnObjFireJetRight              = 37;
    public static final int eSpawnObjFireJetDown               = 38;
    public static final int eSpawnObjFireJetUp                 = 39;
    public static final int eSpawnObjFireJetLeft               = 40;
    public static final int eSpawnObjToxicBarrel               = 41;
    public static final int eSpawnObjFallingRock               = 42;
    public static final int eSpawnObjWeeds1                    = 43;
    public static final int eSpawnObjWeeds2                    = 44;
    public static final int eSpawnObjWeeds3                    = 45;
    public static final int eSpawnObjWeeds4                    = 46;
    public static final int eSpawnObjCoral1                    = 47;
    public static final int eSpawnObjCoral2                    = 48;
    public static final int eSpawnObjCoral3                    = 49;
    public static final int eSpawnObjCoral4                    = 50;
    /**
     * The four egg tower ids must stay consecutive, because updateSpawner tests this range to let
     * them spawn even when their point is on screen.
     */
    public static final int eSpawnObjEggTower1                 = 51;
    public static final int eSpawnObjEggTower2                 = 52;
    public static final int eSpawnObjEggTower3                 = 53;
    public static final int eSpawnObjEggTower4                 = 54;
    public static final int eSpawnObjAnchovyGroup              = 55;
    public static final int eSpawnObjEdiblePiranha             = 56;
    public static final int eSpawnObjPornoBoat                 = 57;
    /**
     * The eight arrow ids must stay consecutive for the same on-screen range test in
     * updateSpawner. spawnObject gives each arrow its own rotation.
     */
    public static final int eSpawnObjArrowUp                   = 58;
    public static final int eSpawnObjArrowDown                 = 59;
    public static final int eSpawnObjArrowLeft                 = 60;
    public static final int eSpawnObjArrowRight                = 61;
    public static final int eSpawnObjArrowUpLeft               = 62;
    public static final int eSpawnObjArrowUpRight              = 63;
    public static final int eSpawnObjArrowDownLeft             = 64;
    public static final int eSpawnObjArrowDownRight            = 65;
    public static final int eSpawnObjFlare                     = 66;
    public static final int eSpawnObjTropicalLake              = 67;
    public static final int eSpawnObjTropicalCaveGroup         = 68;
    public static final int eSpawnObjTropicalLakeGroup         = 69;
    public static final int eSpawnObjCivilianBoat1             = 70;
    public static final int eSpawnObjPoliceBoat                = 71;
    public static final int eSpawnObjLakeBarracuda             = 72;
    public static final int eSpawnObjLakeAnchovy               = 73;
    public static final int eSpawnObjCivilianBoat2             = 74;
    public static final int eSpawnObjCivilianBoat3             = 75;
    public static final int eSpawnObjRubberRing                = 76;
    public static final int eSpawnObjStage                     = 77;
    public static final int eSpawnObjPontoon                   = 78;
    public static final int eSpawnObjBystanderMale             = 79;
    public static final int eSpawnObjBystanderFemale           = 80;
    public static final int eSpawnObjVingRhamesOutboard        = 81;
    public static final int eSpawnObjFratGarbage               = 82;
    public static final int eSpawnObjBigDave                   = 83;
    public static final int eSpawnObjTheHoff                   = 84;
    public static final int eSpawnObjBeachLeft                 = 85;
    public static final int eSpawnObjBeachRight                = 86;
    public static final int eSpawnObjVingRhamesChair           = 87;
    public static final int eSpawnObjVingRhamesMetal           = 88;
    public static final int eSpawnObjChet                      = 89;
    public static final int eSpawnObjJosh                      = 90;
    public static final int eSpawnObjKyle                      = 91;
    public static final int eSpawnObjLilo                      = 92;
    public static final int eSpawnObjPlug                      = 93;
    public static final int eSpawnObjForbiddenZoneTL           = 94;
    public static final int eSpawnObjForbiddenZoneBR           = 95;
    public static final int eSpawnObjLevelCompleteTrigger      = 96;
    public static final int eSpawnObjVingBlocker               = 97;
    /**
     * Count of spawner type ids. spawnTable and the respawn lookup in notifyObjectDeleted index
     * rows by these ids, so a new type needs a row at the matching position.
     */
    public static final int eNumSpawnObj                       = 98;
    
    // spawner attributes
    public static final int eSpawnerType               = 0;
    /**
     * Fixed-point world position of the spawn point. For eSpawnObjPiranhas it is overwritten with
     * the player's position on every update.
     */
    public static final int eSpawnerPosX               = 1;
    public static final int eSpawnerPosY               = 2;
    public static final int eSpawnerState              = 3;
    /**
     * Objects from this spawner's last spawn still counted as alive. spawnObject adds the main
     * group size, not the parent or crew, and notifyObjectDeleted subtracts one per removal. A
     * waiting spawner spawns again only when this is zero.
     */
    public static final int eSpawnerNumActive          = 4;
    /**
     * Count of objects reported by notifyObjectCulled. When it is non-zero at the next spawn,
     * exactly this many are created and the count is cleared. While it is non-zero,
     * notifyObjectDeleted does not arm the respawn timer.
     */
    public static final int eSpawnerNumSleeping        = 5;
    /**
     * Respawn countdown in the same fixed-point units as spawnTable's respawn column. It is
     * counted down only while the spawner is waiting.
     */
    public static final int eSpawnerTimer              = 6;
    /**
     * Value of game.gameTime at the previous update, used to derive the elapsed time for the
     * countdown.
     */
    public static final int eSpawnerLastUpdateTimeMillis = 7;
    /**
     * Group size drawn the last time a random-sized group was spawned. It is written only when the
     * row's groupSizeMax is above one.
     */
    public static final int eSpawnerNumSpawned         = 8;
    /**
     * While this is zero, spawnObject creates the parent anim set along with its crew.
     * notifyObjectDeleted resets it to zero once the whole group is gone.
     */
    public static final int eSpawnerDetachedParent     = 9;
    /**
     * Per-spawner variant: 0 to 3 for the four weed types, a random 0 to 7 for the tropical group
     * anim sets, otherwise -1 from addSpawner.
     */
    public static final int eSpawnerExtraType          = 10;
    /**
     * Bit mask of crew seats, with bit j for seat j. spawnObject sets a bit for each child it
     * creates and, while any bit is set, recreates only those seats. notifyObjectDeleted clears
     * the mask.
     */
    public static final int eSpawnerLiveChildren       = 11;
    /**
     * Row width of spawners; the constructor allocates every row with this many columns and
     * addSpawner writes all of them.
     */
    public static final int eSpawnerNumAttributes      = 12;
    
    /**
     * Spawner states. A waiting spawner counts down and then spawns when in range. An active one
     * has objects out and returns to waiting once its point leaves the cull rectangle. A dead one
     * is skipped by updateSpawner from then on.
     */
    public static final int eSpawnerStateInvalid       = 0;
    public static final int eSpawnerStateActive        = 1;
    public static final int eSpawnerStateWaiting       = 2;
    public static final int eSpawnerStateDead          = 3;
    
    // spawn table entry attributes
    public static final int eSpawnMainAnimSet          = 0;
    /**
     * Column indices into each spawnTable row; the rows are laid out in exactly this column order.
     */
    public static final int eSpawnParentAnimSet        = 1;
    public static final int eSpawnGroupSizeMin         = 2;
    public static final int eSpawnGroupSizeMax         = 3;
    /**
     * Maximum random offset of each member from the spawn point, in 16.16 fixed point, so 0x80000
     * is 8.0 units. A value of 0 puts every member on the point.
     */
    public static final int eSpawnRandomRadius         = 4;
    public static final int eSpawnShoalType            = 5;
    public static final int eSpawnStartLevel           = 6;
    /**
     * Time before a group that has died out comes back. A value of -1 marks the spawner dead
     * instead. A value of 0 lets it spawn again as soon as it is waiting and in range.
     */
    public static final int eSpawnRespawnTime          = 7;
    public static final int eSpawnFlags                = 8;
    
    // shoal defs
    public static final int eShoalNone                 = 0;
    /**
     * Shoal movement types. Each is a row index into shoalTypeTable and a value of spawnTable's
     * shoal column; eShoalNone means members are placed without a shoal.
     */
    public static final int eShoalSimple               = 1;
    public static final int eShoalSimpleLongRange      = 2;
    public static final int eShoalSimpleHorizontal     = 3;
    public static final int eShoalSimpleSmall          = 4;
    public static final int eShoalSwarm                = 5;
    public static final int eShoalBigSwarm             = 6;
    public static final int eShoalTightSwarm           = 7;
    public static final int eShoalPiranhas             = 8;
    
    // shoal attributes
    public static final int eShoalSpawnerID            = 0;
    /**
     * Column indices of each row in shoals. A row is free while its spawner id column holds -1.
     */
    public static final int eShoalType                 = 1;
    public static final int eShoalPosX                 = 2;
    public static final int eShoalPosY                 = 3;
    /**
     * Group size when the shoal was created; it is the divisor for the shoal's scale and must be
     * at least one.
     */
    public static final int eShoalInitNumActive        = 4;
    /**
     * Fraction of the group still alive in 16.16, 65536 when the group is full.
     */
    public static final int eShoalScale                = 5;
    /**
     * Accumulated fixed-point time that drives the shoal's sine motion, advanced by
     * GameApp.fp_deltatime on each updateShoal.
     */
    public static final int eShoalTime                 = 6;
    public static final int eShoalNumAttributes        = 7;
    
    // shoal definitions attributes
    public static final int eShoalDefRangeX            = 0;
    /**
     * Column indices of shoalTypeTable rows. updateShoal in this class reads only the range and
     * speed columns.
     */
    public static final int eShoalDefRangeY            = 1;
    public static final int eShoalDefRadiusX           = 2;
    public static final int eShoalDefRadiusY           = 3;
    public static final int eShoalDefSpeedX            = 4;
    public static final int eShoalDefSpeedY            = 5;
    public static final int eShoalDefRotRate           = 6;
    public static final int eShoalDefRadiusRate        = 7;
    public static final int eShoalDefFlags             = 8;
    public static final int eShoalDefNumAttributes     = 9;
    
    /**
     * Percent chance, compared with a randRange(0, 100) draw, that a new bird starts higher up and
     * flies away.
     */
    public static final int cFlyingBirdRandomPerc = 10;
    public static final int cMaxBirds = 4; // maximum number of flying birds
    // bird timings
    public static final int cfpBirdSpawnActiveTimeMax = 262144;
    /**
     * Bird phase lengths in the units that fp_deltatime is counted in. The active phase lasts 3.0
     * to 4.0 (196608 to 262144) and the inactive phase 16.0 to 20.0, each drawn fresh at every
     * switch.
     */
    public static final int cfpBirdSpawnActiveTimeMin = 196608;
    public static final int cfpBirdSpawnInactiveTimeMax = 1310720;
    public static final int cfpBirdSpawnInactiveTimeMin = 1048576;
    public static final int cfpFlyingBirdHeight = 262144;
    
    //
    // boat offsets and boat person positions
    //
    
    // boat person positions
    public static final int cfpFishermanBoatOffsetX          = FixedPoint.stringToFP( "-4.5" );
    public static final int cfpFishermanBoatOffsetY          = FixedPoint.stringToFP( "-2" );
    public static final int cfpFishingBoatWaterOffset        = FixedPoint.stringToFP( "-5" );
    
    public static final int cfpHunterBoatOffsetX             = FixedPoint.stringToFP( "-6" );
    public static final int cfpHunterBoatOffsetY             = FixedPoint.stringToFP( "-1" );
    public static final int cfpHuntingBoatWaterOffset        = FixedPoint.stringToFP( "-5" );
    
    //
    // Piranha Egg spawning parameters
    //
    public static final int cfpEggRespawnMaxPiranhasTimeout  = FixedPoint.stringToFP( "30" );
    /**
     * When more piranhas than this are active, a waiting egg spawner's countdown is pushed back to
     * cfpEggRespawnMaxPiranhasTimeout on each update, so the egg cannot hatch until the count
     * drops.
     */
    public static final int cEggRespawnMaxPiranhas           = 3;
    public static final int cCurrentPlayerSpawnPoint         = 0xFF;
    
    //
    // Spawner update state
    //
    public int spawners[][];
    /**
     * Number of registered spawners. Rows at this index and above are ignored by process until
     * addSpawner fills them.
     */
    public int numSpawners;
    /**
     * Where the next batched update starts when there are more than cMaxSpawnerUpdate spawners.
     * reset sets it to 0, and it is saved with the state.
     */
    public int nextUpdateIndex;
    /**
     * Shoal slots, each a row of eShoal* columns holding the moving centre and scale shared by one
     * spawner's group.
     */
    public int shoals[][];
    
    /**
     * Counts down to the next ambient bubble; it restarts at cfpBubbleSpawnDuration.
     */
    public int fpBubbleSpawnTimer;
    /**
     * Birds currently alive. It is incremented per bird spawned and decremented by
     * notifyBirdDeleted, and spawning is capped at cMaxBirds.
     */
    public int numActiveBirds;
    /**
     * Whether the bird spawner is in its active phase; it flips each time fpBirdSpawnTimer runs
     * out.
     */
    public boolean birdSpawnerActive;
    /**
     * Time left in the current bird phase, in fp_deltatime units.
     */
    public int fpBirdSpawnTimer;
    
    /**
     * Anim sets created during the current spawnObject call, consulted by the garbage and crew
     * duplicate checks. Only the first child_obj_count entries are meaningful, and the array has
     * 50 entries.
     */
    private int thingsSpawned[];
    
    /**
     * Shared game logic used for time, visibility rectangles and object allocation. It is static,
     * so every Spawner instance uses the same one.
     */
    public static GameLogic game = null;
    
    
    // pornoBoat offsets
    public static int pornoBoatOffsets[][] = {
        { FixedPoint.stringToFP( "-10.5" ), FixedPoint.stringToFP( "2.0" ) },
        { FixedPoint.stringToFP( "13.0" ),  FixedPoint.stringToFP( "3.5" ) },
        { FixedPoint.stringToFP( "-2.0" ),  FixedPoint.stringToFP( "3.0" ) },
        { FixedPoint.stringToFP( "2.0" ),   FixedPoint.stringToFP( "6.0" ) },
    };
    
    
    // civilianBoat2 offsets
    public static int civilianBoat2Offsets[][] = {
        { FixedPoint.stringToFP( "-6.5" ), FixedPoint.stringToFP( "2.0" ) },
        { FixedPoint.stringToFP( "-3.0" ), FixedPoint.stringToFP( "2.0" ) },
    };
    
    // civilianBoat3 offsets
    public static int civilianBoat3Offsets[][] = {
        { FixedPoint.stringToFP( "-10.5" ), FixedPoint.stringToFP( "2.0" ) },
        { FixedPoint.stringToFP( "8.0" ),   FixedPoint.stringToFP( "0.5" ) },
        { FixedPoint.stringToFP( "-2.0" ),  FixedPoint.stringToFP( "3.0" ) },
    };
    
    // police boat offsets
    public static int policeBoatOffsets[][] = {
        { FixedPoint.stringToFP( "4.0" ),  FixedPoint.stringToFP( "2.5" ) },
        { FixedPoint.stringToFP( "-4.0" ), FixedPoint.stringToFP( "2.0" ) },
        { FixedPoint.stringToFP( "6.0" ),  FixedPoint.stringToFP( "2.0" ) },
    };
    
    // pontoon boat offsets
    public static int pontoonBoatOffsets[][] = {
        { FixedPoint.stringToFP( "0.0" ),  FixedPoint.stringToFP( "6.0" ) },
        { FixedPoint.stringToFP( "-4.0" ), FixedPoint.stringToFP( "6.0" ) },
        { FixedPoint.stringToFP( "2.0" ),  FixedPoint.stringToFP( "6.0" ) },
    };
    
    /**
     * Per-seat x and y offsets for the stage's five crew seats. spawnObject indexes these tables
     * by seat number, so each table needs at least as many rows as the children spawned for that
     * boat.
     */
    public static int stageBoatOffsets[][] = {
        { FixedPoint.stringToFP( "0.0" ),  FixedPoint.stringToFP( "0.2" ) },
        { FixedPoint.stringToFP( "-4.0" ), FixedPoint.stringToFP( "0.2" ) },
        { FixedPoint.stringToFP( "4.0" ),  FixedPoint.stringToFP( "0.2" ) },
        { FixedPoint.stringToFP( "-8.0" ), FixedPoint.stringToFP( "-1.2" ) },
        { FixedPoint.stringToFP( "8.0" ),  FixedPoint.stringToFP( "-1.2" ) },
    };
    
    /**
     * Single seat for the lilo's one child.
     */
    public static int liloBoatOffsets[][] = {
        { FixedPoint.stringToFP( "0.0" ),  FixedPoint.stringToFP( "6.0" ) },
    };
    
    //===========================================================================
    
    public static final int ePornoBoat         = 0;
    /**
     * Indices into boatSpecs, returned by getBoatSpecIndex and filled by initBoatSpecs; they must
     * stay below eMaxBoatTypes.
     */
    public static final int eCivilianBoat2     = 1;
    public static final int eCivilianBoat3     = 2;
    public static final int ePoliceBoat        = 3;
    public static final int ePontoon           = 4;
    public static final int eStage             = 5;
    public static final int eLilo              = 6;
    
    //===========================================================================
    
    public static final int eMaxBoatTypes = 7;
    /**
     * Static and shared by all instances, and filled by initBoatSpecs on each reset. Entries are
     * null until the first reset runs.
     */
    public static final BoatSpec[] boatSpecs = new BoatSpec[eMaxBoatTypes];
    
    //===========================================================================
    
    public static int getBoatSpecIndex( GameObj gameObj )
    {
        // Stays -1 for any anim set that is not one of the boat cases below, which makes
        // spawnObject skip boat placement.
        int bsIndex = -1;
        
        switch( gameObj.animSet )
        {
            case AnimData.eAnimSetPornoBoat:
                bsIndex = ePornoBoat; break;
                
            case AnimData.eAnimSetCivilianBoat2:
                bsIndex = eCivilianBoat2; break;
                
            case AnimData.eAnimSetCivilianBoat3:
                bsIndex = eCivilianBoat3; break;
                
            case AnimData.eAnimSetPoliceBoat:
                bsIndex = ePoliceBoat; break;
                
            case AnimData.eAnimSetPontoon:
                bsIndex = ePontoon; break;
                
            case AnimData.eAnimSetStage:
                bsIndex = eStage; break;
                
            case AnimData.eAnimSetLilo:
                bsIndex = eLilo; break;
        }
        
        return( bsIndex );
    }
    
    //===========================================================================
    
    public static void initBoatSpecs( )
    {
        // Each boat gets a spec holding three fixed-point offsets, a count and its per-seat offset
        // table. spawnObject reads the water level offset, the crew height offset and the per-seat
        // offsets from these specs.
        boatSpecs[ePornoBoat] = new BoatSpec(
            FixedPoint.stringToFP( "-5" ),
            FixedPoint.stringToFP( "-3" ),
            FixedPoint.stringToFP( "-1" ),
            5, pornoBoatOffsets );
        
        
        boatSpecs[eCivilianBoat2] = new BoatSpec(
            FixedPoint.stringToFP( "-5" ),
            FixedPoint.stringToFP( "-3" ),
            FixedPoint.stringToFP( "-1" ),
            5, civilianBoat2Offsets );
        
        
        boatSpecs[eCivilianBoat3] = new BoatSpec(
            FixedPoint.stringToFP( "-5" ),
            FixedPoint.stringToFP( "-6" ),
            FixedPoint.stringToFP( "-1" ),
            5, civilianBoat3Offsets );
        
        
        boatSpecs[ePoliceBoat] = new BoatSpec(
            FixedPoint.stringToFP( "-5" ),
            FixedPoint.stringToFP( "-2.5" ),
            FixedPoint.stringToFP( "-1" ),
            5, policeBoatOffsets );
        
        boatSpecs[ePontoon] = new BoatSpec(
            FixedPoint.stringToFP( "10" ),
            FixedPoint.stringToFP( "0" ),
            FixedPoint.stringToFP( "-1" ),
            5, pontoonBoatOffsets );
        
        // The stage spec carries the five-row stageBoatOffsets table, matching the five children
        // spawnObject creates for eAnimSetStage.
        boatSpecs[eStage] = new BoatSpec(
            FixedPoint.stringToFP( "-10" ),
            FixedPoint.stringToFP( "-8" ),
            FixedPoint.stringToFP( "-1" ),
            7, stageBoatOffsets );
        
        boatSpecs[eLilo] = new BoatSpec(
            FixedPoint.stringToFP( "10" ),
            FixedPoint.stringToFP( "0" ),
            FixedPoint.stringToFP( "-1" ),
            7, liloBoatOffsets );
        
    }
    
    //===========================================================================
    public static int getRandomFratGarbageAnimSet( )
    {
        // Default result, kept when the draw hits a value with no case.
        int animSet = AnimData.eAnimSetBeerBottle;
        // rd is 0 to 13. Values 0 and 8 fall through to the beer bottle, so it comes up 2 times in
        // 14, and each case from 1 to 7 and 9 to 13 comes up 1 time in 14.
        int rd = (int)( Math.random() * 14.0 );
        switch( rd )
        {
            case 1:
                animSet = AnimData.eAnimSetBeerCase; break;
                
            case 2:
                animSet = AnimData.eAnimSetBaseballCap; break;
                
            case 3:
                animSet = AnimData.eAnimSetTrainer; break;
                
            case 4:
                animSet = AnimData.eAnimSetSunglasses; break;
                
            case 5:
                animSet = AnimData.eAnimSetBeerBong; break;
                
            case 6:
                animSet = AnimData.eAnimSetBeerCan; break;
                
            case 7:
                animSet = AnimData.eAnimSetPizzaBox; break;
                
            case 9:
                animSet = AnimData.eAnimSetPants; break;
                
            case 10:
                animSet = AnimData.eAnimSetHeadphone; break;
                
            case 11:
                animSet = AnimData.eAnimSetKeg; break;
                
            case 12:
                animSet = AnimData.eAnimSetInflatableToy; break;
                
            case 13:
                animSet = AnimData.eAnimSetFootball; break;
                
            case 14:
                animSet = AnimData.eAnimSetPliers; break;
                
            case 15:
                animSet = AnimData.eAnimSetBlowtorch; break;
                
        }
        
        return( animSet );
    }
    
    //===========================================================================
    
    private int getRandomBoatPersonAnimSet( int i, int boatAnimSet )
    {
        // Picks the anim set for crew seat i of a boat with anim set boatAnimSet. spawnObject
        // calls it for every boat except the lilo.
        int animSet;
        
        switch( boatAnimSet )
        {
            case AnimData.eAnimSetPoliceBoat:
                // Police boats pick one of three officer anim sets with equal odds; the array is
                // rebuilt on each call.
                int policemen[] = new int[]{
                    AnimData.eAnimSetPoliceManGun,
                    AnimData.eAnimSetPoliceManShotgun,
                    AnimData.eAnimSetPoliceWoman,
                };
                int rd = (int)(Math.random() * policemen.length );
                animSet = policemen[rd];
                break;
                
            // A lilo seat always gets eAnimSetJosh.
            case AnimData.eAnimSetLilo:
                animSet = AnimData.eAnimSetJosh;
                break;
                
            default:
                
                // All other boats draw from the dancer list with equal odds.
                int dancefloor[] = new int[]{
                    AnimData.eAnimSetPornstarA,
                    AnimData.eAnimSetPornstarB,
                    AnimData.eAnimSetFemaleDancer1,
                    AnimData.eAnimSetFemaleDancer2,
                    AnimData.eAnimSetFemaleDancer3,
                    AnimData.eAnimSetFemaleDancer4,
                    AnimData.eAnimSetFemaleDancer5,
                    AnimData.eAnimSetFemaleDancer6,
                    AnimData.eAnimSetMaleDancer1,
                    AnimData.eAnimSetMaleDancer2,
                    AnimData.eAnimSetMaleDancer3,
                };
                rd = (int)(Math.random() * dancefloor.length );
                animSet = dancefloor[rd];
                
                // On the porno boat, seat 1 is fixed to eAnimSetPornoMan whatever was drawn.
                if( ( boatAnimSet == AnimData.eAnimSetPornoBoat ) && ( i == 1 ) )
                {
                    animSet = AnimData.eAnimSetPornoMan;
                }
                break;
                
        }
        
        
        return( animSet );
    }
    
    //===========================================================================
    
    public Spawner( )
    {
        // init arrays
        spawners = new int[cMaxSpawners][eSpawnerNumAttributes];
        // Both tables are allocated once at full capacity. reset only clears counters and shoal
        // ids, so rows keep old values until addSpawner overwrites them.
        shoals = new int[cMaxShoals][eShoalNumAttributes];
        // Scratch list for spawnObject; its 50 entries bound how many non-shoal objects one call
        // can record.
        thingsSpawned = new int[50];
        
        // reset also rebuilds boatSpecs, so constructing a Spawner is enough for boat placement to
        // work.
        reset();
    }
    //===========================================================================
    
    public void reset( )
    {
        // clear list of spawners
        numSpawners = 0;
        // Spawner rows are not cleared. Lowering the count is enough, since addSpawner rewrites
        // every column of a row it reuses.
        nextUpdateIndex = 0;
        
        // no active shoals
        for( int i = 0; i < cMaxShoals; i++ )
        {
            // A spawner id of -1 marks the slot free for initShoal, and updateShoals skips it.
            shoals[i][eShoalSpawnerID] = -1;
        }
        
        // add bubble effect timer
        fpBubbleSpawnTimer = cfpBubbleSpawnDuration;
        
        // Birds start with none alive and the spawner inactive.
        numActiveBirds = 0;
        birdSpawnerActive = false;
        // The first active bird phase begins only after the longest inactive wait.
        fpBirdSpawnTimer = cfpBirdSpawnInactiveTimeMax;
        
        // init boatSpecs
        initBoatSpecs();
    }
    
    //===========================================================================
    
    public void process( )
    {
        int i;
        
        // update spawners
        if( numSpawners <= cMaxSpawnerUpdate )
        {
            // With no more spawners than the budget, every spawner is updated every frame.
            for( i = 0; i < numSpawners; i++ )
            {
                updateSpawner( i );
            }
        }
        else
        {
            // update only a subset of the active spawners per frame by
            // remembering where we last stopped between frames
            int i2 = nextUpdateIndex;
            // Large levels update a round-robin window of cMaxSpawnerUpdate spawners. For 250
            // spawners with nextUpdateIndex at 200, this frame covers 200 to 249 and then 0 to 49,
            // leaving nextUpdateIndex at 50.
            for( i = 0; i < cMaxSpawnerUpdate; i++ )
            {
                updateSpawner( i2 );
                
                i2++;
                // Wrap back to the first spawner so the window cycles through every spawner in
                // turn.
                if( i2 >= numSpawners )
                {
                    i2 = 0;
                }
            }
            
            // remember where we are up to for the next frame
            nextUpdateIndex = i2;
        }
        
        // update shoals
        updateShoals();
        
        // update sea bubble effects
        updateBubbleSpawning();
        
        // update seagull spawning
        updateBirdSpawning();
    }
    //===========================================================================
    
    public static int[][] spawnTable =
    {
        // mainAnimSet  parentAnimSet  groupMin    groupMax    randomRadius    shoalType   startLevel  respawnTime                     flags
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   10,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   3,          -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("90"),    0 },
        {   8,          -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("85"),    0 },
        {   7,          -1,            1,          1,          0x80000,        0,          1,          FixedPoint.stringToFP("75"),    0 },
        {   9,          -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("90"),    0 },
        {   17,         -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("130"),   0 },
        {   -1,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        
        {   1,          -1,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("110"),   0 },
        {   12,         -1,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("110"),   0 },
        {   13,         -1,            1,          1,          0x80000,        0,          2,          FixedPoint.stringToFP("75"),    0 },
        {   18,         -1,            1,          1,          0x80000,        0,          9,          FixedPoint.stringToFP("80"),    0 },
        {   18,         -1,            1,          1,          0x80000,        0,          9,          FixedPoint.stringToFP("80"),    0 },
        
        {   4,          -1,            10,         20,         0x80000,        7,          0,          FixedPoint.stringToFP("80"),    0 },
        {   2,          -1,            3,          8,          0x80000,        1,          0,          FixedPoint.stringToFP("110"),   0 },
        {   5,          -1,            1,          3,          0x80000,        2,          2,          FixedPoint.stringToFP("80"),    0 },
        {   6,          -1,            1,          5,          0x80000,        3,          0,          1310720,                        0 },
        {   13,         -1,            2,          2,          0x80000,        3,          2,          1966080,                        0 },
        
        {   -1,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   16,         15,            1,          1,          0,              0,          3,          FixedPoint.stringToFP("100"),   0 },
        {   21,         22,            1,          1,          0,              0,          5,          FixedPoint.stringToFP("80"),    0 },
        {   14,         -1,            2,          3,          0x80000,        1,          0,          FixedPoint.stringToFP("115"),   0 },
        
        {   11,         -1,            1,          1,          0x20000,        0,          0,          -1,                             0 },
        
        {   -1,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   23,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        
        {   24,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   26,         -1,            20,         20,         0x80000,        8,          0,          FixedPoint.stringToFP("110"),   0 },
        {   27,         -1,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("120"),   0 },
        
        {   29,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   29,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   29,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   29,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   28,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   30,         -1,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("120"),   0 },
        
        {   31,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   31,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   31,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   31,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   32,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   32,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        
        {   32,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   32,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   33,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   33,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   33,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   33,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        
        {   34,         -1,            20,         30,         0x80000,        7,          0,          FixedPoint.stringToFP("100"),   0 },
        {   25,         -1,            1,          1,          0x80000,        1,          0,          FixedPoint.stringToFP("110"),   0 },
        
        {   36,         35,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        {   43,         -1,            1,          1,          0,              0,          0,          0,                              0 },
        
        {   44,         -1,            1,          1,          0x20000,        0,          0,          -1,                             0 },
        {   45,         -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("85"),    0 },
        {   46,         -1,            10,         25,         0x80000,        6,          0,          FixedPoint.stringToFP("220"),   0 },
        
        {   47,         -1,            10,         25,         0x80000,        6,          0,          FixedPoint.stringToFP("220"),   0 },
        {   50,         -1,            1,          1,          0x10000,        0,          2,          FixedPoint.stringToFP("140"),   0 },
        
        {   62,         61,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        
        {   48,         -1,            1,          1,          0x80000,        0,          0,          FixedPoint.stringToFP("90"),    0 },
        {   49,         -1,            20,         30,         0x80000,        7,          0,          FixedPoint.stringToFP("100"),   0 },
        
        {   53,         51,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        {   54,         52,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        
        {   65,         -1,            1,          1,          0x80000,        0,          0,          -1,                             0 },
        
        {   54,         67,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        {   53,         66,            1,          1,          0,              0,          0,          FixedPoint.stringToFP("60"),    0 },
        
        {   68,         -1,            1,          1,          0x60000,        0,          0,          FixedPoint.stringToFP("110"),   0 },
        {   69,         -1,            1,          1,          0x60000,        0,          0,          FixedPoint.stringToFP("110"),   0 },
        
        {   70,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   71,         -1,            1,          2,          0x30000,        0,          0,          -1,                             0 },
        {   89,         96,            1,          1,          0,              0,          0,          -1,                             0 },
        {   90,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   91,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   92,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   93,         96,            1,          1,          0,              0,          0,          -1,                             0 },
        {   94,         96,            1,          1,          0,              0,          0,          -1,                             0 },
        {   95,         96,            1,          1,          0,              0,          0,          -1,                             0 },
        {   96,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   98,         -1,            1,          1,          0,              0,          0,          -1,                             0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   -1,         -1,            0,          0,          0,              0,          0,          0,                              0 },
        {   71,         -1,            1,          2,          0x30000,        0,          0,          -1,                             0 },
    };
    
    //===========================================================================
    
    public static int[][] shoalTypeTable =
    {
        // "range x, range y,  radius x, radius y,  speed x, speed y,  rot rate, radius rate, flags"
        {   0,        0,        0,       0,         0,                            0,                            0,        0,        0, },  //	eShoalNone,
        {   0x140000, 0x40000,  0xc0000, 0x90000,   FixedPoint.stringToFP("30"),  FixedPoint.stringToFP("23"),  0x200000, 0x70000,  0, },  //	eShoalSimple,
        {   0x3c0000, 0x40000,  0x60000, 0x40000,   FixedPoint.stringToFP("20"),  FixedPoint.stringToFP("13"),  0x0,      0x0,      0, },  //	eShoalSimpleLongRange,
        {   0x140000, 0x0,      0xc0000, 0x90000,   FixedPoint.stringToFP("60"),  0x0,                          0x0,      0x0,      0, },  //	eShoalSimpleHorizontal,
        {   0x140000, 0x40000,  0x40000, 0x30000,   FixedPoint.stringToFP("30"),  FixedPoint.stringToFP("23"),  0x200000, 0x70000,  0, },  //	eShoalSimpleSmall,
        {   0x50000,  0x20000,  0xa0000, 0x50000,   FixedPoint.stringToFP("60"),  FixedPoint.stringToFP("49"),  0x800000, 0x4b0000, 0, },  //	eShoalSwarm,
        {   0xf0000,  0x30000,  0x80000, 0x60000,   FixedPoint.stringToFP("60"),  FixedPoint.stringToFP("49"),  0x800000, 0x4b0000, 0, },  //	eShoalBigSwarm,
        {   0xa0000,  0x40000,  0x20000, 0x18000,   FixedPoint.stringToFP("50"),  FixedPoint.stringToFP("43"),  0x600000, 0x400000, 0, },  //	eShoalTightSwarm,
        {   0x000000, 0x000000, 0x20000, 0x18000,   FixedPoint.stringToFP("80"),  FixedPoint.stringToFP("80"),  0x600000, 0x400000, 0, },  //	eShoalPiranhas,
    };
    
    //===========================================================================
    
    public int getSpawnerState( int spawnerID )
    {
        // Returns one of the eSpawnerState* values. spawnerID is a row index into spawners and is
        // not range checked.
        return( spawners[ spawnerID ][ eSpawnerState ] );
    }
    
    //===========================================================================
    
    public void addSpawner( int objType, int posX, int posY )
    {
        // Takes the next free row. The caller must keep numSpawners below cMaxSpawners, since
        // nothing here checks it.
        int i = numSpawners++;
        int spawnerInfo[] = spawners[i];
        
        spawnerInfo[ eSpawnerType ] = objType;
        
        // Only the pair (-1, -1) means the player's current position; a single -1 coordinate is
        // stored as given.
        if( ( posX != -1 ) || ( posY != -1 ) )
        {
            spawnerInfo[ eSpawnerPosX ] = posX;
            spawnerInfo[ eSpawnerPosY ] = posY;
        }
        else
        {
            // player spawn point which isn't a spawn point but rather the
            // location of the player
            spawnerInfo[ eSpawnerPosX ] = GameLogic.player.fpPos[0];
            // The player position is captured once here. updateSpawner never moves or spawns from
            // eSpawnObjPlayer entries.
            spawnerInfo[ eSpawnerPosY ] = GameLogic.player.fpPos[1];
        }
        
        // New spawners start waiting with a zero timer and nothing active, so the first update
        // that finds the point in range spawns at once.
        spawnerInfo[ eSpawnerState ] = eSpawnerStateWaiting;
        spawnerInfo[ eSpawnerNumActive ] = 0;
        spawnerInfo[ eSpawnerNumSleeping ] = 0;
        spawnerInfo[ eSpawnerTimer ] = 0;
        // Seeds the elapsed-time baseline, so the first updateSpawner call measures only the time
        // since registration.
        spawnerInfo[ eSpawnerLastUpdateTimeMillis ] = game.gameTime;
        spawnerInfo[ eSpawnerNumSpawned ] = 0;
        spawnerInfo[ eSpawnerDetachedParent ] = 0;
        // Default for types with no variant; the switch below overrides it for weeds.
        spawnerInfo[ eSpawnerExtraType ] = -1;
        
        
        // sea weed spawners remember their weed type
        switch( objType )
        {
            // The four weed types map to variants 0 to 3 in order.
            case eSpawnObjWeeds1:
                spawnerInfo[ eSpawnerExtraType ] = 0;
                break;
            case eSpawnObjWeeds2:
                spawnerInfo[ eSpawnerExtraType ] = 1;
                break;
            case eSpawnObjWeeds3:
                spawnerInfo[ eSpawnerExtraType ] = 2;
                break;
            case eSpawnObjWeeds4:
                spawnerInfo[ eSpawnerExtraType ] = 3;
                break;
        }
        
        
        // Last of the twelve columns; every column of a reused row has now been rewritten.
        spawnerInfo[ eSpawnerLiveChildren ] = 0;
    }
    
    //===========================================================================
    
    // sea bubble spawning
    public static final int cfpBubbleSpawnRate = FixedPoint.stringToFP( "2" );
    /**
     * Bubble interval is the reciprocal of the rate in 16.16. Dividing 2^32 by 2.0 (131072) gives
     * 32768, half a unit, so about two bubbles per unit of fp_deltatime time.
     */
    public static final int cfpBubbleSpawnDuration = (int) ( 0x100000000L / cfpBubbleSpawnRate );
    /**
     * Bubbles are shifted by the player's x velocity times 2.0, leading them in the direction of
     * travel.
     */
    public static final int cfpBubbleSpawnPredictXTime = FixedPoint.stringToFP( "2" );
    
    /**
     * Advances one spawner. Piranha spawners are moved to the player, and active spawners return
     * to waiting once their point leaves game.rectCullSpawner. Waiting spawners count their
     * respawn timer down, then spawn when the timer is zero, nothing from the last spawn is active
     * and the point lies in game.rectActivateSpawner. Player and dead spawners get only the time
     * stamp.
     */
    private void updateSpawner( int i )
    {
        int spawnerInfo[] = spawners[i];
        // Elapsed game time since the last visit, times 66, gives the fixed-point step for the
        // countdown. Because it is elapsed-based, batched spawners visited less often still count
        // down at the same rate. For 100 elapsed, fpDT is 6600.
        int fpDT = ( ( game.gameTime - spawnerInfo[ eSpawnerLastUpdateTimeMillis ] ) * 66 );
        // Stamped before any other branch, so the next visit measures from now even for player and
        // dead spawners.
        spawnerInfo[ eSpawnerLastUpdateTimeMillis ] = game.gameTime;
        
        final int objType = spawnerInfo[ eSpawnerType ];
        
        if( objType != eSpawnObjPlayer )
        {
            // piranha spawner follows the player
            if( objType == eSpawnObjPiranhas )
            {
                spawnerInfo[ eSpawnerPosX ] = GameLogic.player.fpPos[0];
                spawnerInfo[ eSpawnerPosY ] = GameLogic.player.fpPos[1];
            }
            
            // Holds the spawner's eSpawnerState* value.
            final int spawnType = spawnerInfo[ eSpawnerState ];
            if( spawnType != eSpawnerStateDead )
            {
                final int posX = spawnerInfo[ eSpawnerPosX ];
                final int posY = spawnerInfo[ eSpawnerPosY ];
                
                // An active spawner does nothing while its point is inside the cull rectangle. Any
                // respawn timer armed by notifyObjectDeleted starts counting only after the
                // spawner drops back to waiting.
                if( spawnType == eSpawnerStateActive )
                {
                    // object is alive and active, check for if it should go back to waiting
                    if( !GameObj.collTestPointVsRect( posX, posY, game.rectCullSpawner ) )
                    {
                        spawnerInfo[ eSpawnerState ] = eSpawnerStateWaiting;
                    }
                }
                else if( spawnType == eSpawnerStateWaiting )
                {
                    int timer = spawnerInfo[ eSpawnerTimer ];
                    // A positive timer is counted down first. The spawn check below runs only on a
                    // later update, once the timer has reached zero.
                    if( timer > 0 )
                    {
                        // wait for timer, counting down
                        if( objType == eSpawnObjPiranhaEgg )
                        {
                            // Too many live piranhas keep resetting an egg's timer to the full
                            // timeout, so it cannot reach zero.
                            if( GameObj.numActivePiranhas > cEggRespawnMaxPiranhas )
                            {
                                timer = cfpEggRespawnMaxPiranhasTimeout;
                            }
                        }
                        
                        // Clamp at zero: for a timer of 5000 and an fpDT of 6600, the timer
                        // becomes 0 rather than -1600.
                        if( ( timer - fpDT ) < 0 )
                        {
                            timer = 0;
                        }
                        else
                        {
                            timer -= fpDT;
                        }
                        
                        spawnerInfo[ eSpawnerTimer ] = timer;
                    }
                    else if( spawnerInfo[ eSpawnerNumActive ] == 0 )
                    {
                        // waiting has ended, wait for the spawner to come into range
                        boolean isAlive = false;
                        
                        // The point must be inside the activation rectangle, and normally outside
                        // the visible one, so the object appears off screen.
                        if( GameObj.collTestPointVsRect( posX, posY, game.rectActivateSpawner ) )
                        {
                            boolean isVisible = GameObj.collTestPointVsRect( posX, posY, game.rectVisible );
                            
                            // Piranhas, piranha eggs, arrows and egg towers may spawn in view, as
                            // long as they are inside the activation rectangle.
                            isAlive = ( !isVisible )
                                || ( objType == eSpawnObjPiranhas )
                                || ( objType == eSpawnObjPiranhaEgg )
                                || ( ( objType >= eSpawnObjArrowUp ) && ( objType <= eSpawnObjArrowDownRight ) )
                                || ( ( objType >= eSpawnObjEggTower1 ) && ( objType <= eSpawnObjEggTower4 ) );
                        }
                        
                        // The types listed here spawn as soon as the timer is done and nothing is
                        // active, skipping both the range test and the visibility test.
                        if( ( objType == eSpawnObjVingRhamesOutboard ) || ( objType == eSpawnObjBigDave ) || ( objType == eSpawnObjTheHoff )
                            || ( objType == eSpawnObjVingRhamesChair ) || ( objType == eSpawnObjVingRhamesMetal )
                            || ( objType == eSpawnObjChet ) || ( objType == eSpawnObjJosh )
                            || ( objType == eSpawnObjKyle ) || ( objType == eSpawnObjPlug ) )
                        {
                            isAlive = true;
                        }
                        
                        if( isAlive )
                        {
                            // After spawning, the state stays active until the point leaves the
                            // cull rectangle.
                            spawnObject( objType, posX, posY, i );
                            spawnerInfo[ eSpawnerState ] = eSpawnerStateActive;
                        }
                    }
                }
            }
        }
    }
    
    //===========================================================================
    
    public void notifyObjectDeleted( int spawnerID )
    {
        int spawnerInfo[] = spawners[spawnerID];
        // Counted down once per removal. The group counts as gone once this is zero or less and
        // nothing is sleeping.
        spawnerInfo[ eSpawnerNumActive ]--;
        
        // Sleeping members mean the group will be restored by count, so no respawn timer is armed
        // while any are recorded.
        if( ( spawnerInfo[ eSpawnerNumActive ] <= 0 ) && ( spawnerInfo[ eSpawnerNumSleeping ] == 0 ) )
        {
            final int objType = spawnerInfo[ eSpawnerType ];
            
            // The respawn time is looked up by the spawner's type in spawnTable.
            int respawnTimer = spawnTable[objType][eSpawnRespawnTime];
            
            // nothing respawns on level 2
            if( TiledLevel.levelNumber == 2 )
            {
                // Level 2 overrides the table, so every group on it stays dead once it dies out.
                respawnTimer = -1;
            }
            
            if( ( respawnTimer == -1 ) )
            {
                // not respawnable
                spawnerInfo[ eSpawnerState ] = eSpawnerStateDead;
            }
            else
            {
                // The armed timer is counted down only by updateSpawner while the spawner is
                // waiting; the state is not changed here.
                spawnerInfo[ eSpawnerTimer ] = respawnTimer;
            }
            
            // reset all live children for this group
            spawnerInfo[ eSpawnerDetachedParent ] = 0;
            // Clearing both makes the next spawn create a fresh parent and a full crew.
            spawnerInfo[ eSpawnerLiveChildren ] = 0;
        }
    }
    
    //===========================================================================
    
    public void notifyObjectCulled( int spawnerID )
    {
        int spawnerInfo[] = spawners[spawnerID];
        // Recorded so the next spawnObject for this spawner recreates exactly this many members
        // instead of drawing a new group size.
        spawnerInfo[ eSpawnerNumSleeping ]++;
    }
    
    //===========================================================================
    
    public void notifyBirdDeleted( )
    {
        // Frees a place under cMaxBirds for updateBirdSpawning.
        numActiveBirds--;
    }
    
    //===========================================================================
    public void spawnObject( int objType, int posX, int posY, int spawnID )
    {
        // look up the spawn
        int spawnInfo[] = spawnTable[objType];
        
        // Creates the group for spawner spawnID of type objType around (posX, posY). Each member
        // gets a random offset and type-specific fix-ups, and rows with a parent anim set also get
        // a parent with crew. The spawner's active count grows by the member count at the end.
        int mainAnimSet = spawnInfo[ eSpawnMainAnimSet ];
        int parentAnimSet = spawnInfo[ eSpawnParentAnimSet ];
        int groupSizeMin = spawnInfo[ eSpawnGroupSizeMin ];
        int groupSizeMax = spawnInfo[ eSpawnGroupSizeMax ];
        int randOffsetRadius = spawnInfo[ eSpawnRandomRadius ];
        int shoalType = spawnInfo[ eSpawnShoalType ];
        
        // Types whose row has no main anim set, such as the player, create nothing and leave the
        // spawner's counters as they were.
        if( mainAnimSet < 0 )
        {
            return;
        }
        
        // number of entries recorded in thingsSpawned
        int child_obj_count = 0;
        
        // One member by default, used when the row's maximum group size is one.
        int numSpawn = 1;
        boolean restored = false;
        
        // objects culled while asleep come back with the same count
        if( spawners[ spawnID ][ eSpawnerNumSleeping ] > 0 )
        {
            // Culled members come back with their own count, overriding the table's group size.
            numSpawn = spawners[ spawnID ][ eSpawnerNumSleeping ];
            
            spawners[ spawnID ][ eSpawnerNumSleeping ] = 0;
            
            restored = true;
        }
        else if( groupSizeMax > 1 )
        {
            // A random size between the row's minimum and maximum, for example between 3 and 8 for
            // a row with those limits.
            numSpawn = GameLogic.randRange( groupSizeMin, groupSizeMax );
            
            // remember how many we spawned, for when the group dies out
            spawners[ spawnID ][ eSpawnerNumSpawned ] = numSpawn;
        }
        
        // Stays -1 when the row has no shoal or initShoal finds no free slot.
        int shoalID = -1;
        int shoalPhase = 0;
        int shoalPhaseStep = 0;
        
        // registering a group
        if( shoalType != eShoalNone )
        {
            // Members get rotation phases spaced a full turn (16777216) divided by the group size
            // apart. For 8 members the step is 2097152, so phases run 0, 2097152, up to 14680064.
            shoalID = initShoal( spawnID, numSpawn );
            
            // spread the members evenly around a full rotation
            shoalPhaseStep = 16777216 / numSpawn;
        }
        
        // Tropical group anim sets draw a variant 0 to 7 on a fresh spawn but keep the previous
        // one when restoring culled members.
        if( ( ( mainAnimSet == AnimData.eAnimSetTropicalCaveGroup ) || ( mainAnimSet == AnimData.eAnimSetTropicalLakeGroup ) ) && !restored )
        {
            spawners[ spawnID ][ eSpawnerExtraType ] = GameLogic.randRange( 0, 7 );
        }
        
        // Each pass places one member. Rows with a parent anim set also build the parent and its
        // crew within the same pass.
        for( int i = 0; i < numSpawn; i++ )
        {
            GameObj gameObj = game.allocateGameObj();
            
            int x, y;
            
            // calculate random offset
            int r = GameLogic.randRange( 0, randOffsetRadius );
            // Polar offset: r is a random radius up to the row's limit and theta a random angle.
            int theta = GameLogic.randAngle();
            // sinLut of theta plus a quarter turn (4194304) is the cosine, so x moves by r times
            // cos and y by r times sin, each shifted down 16 bits back to fixed point. For r 8.0
            // and theta 0, x moves 8.0 and y stays put.
            x = posX + ( (int)( ( (long) r * FixedPoint.sinLut( 4194304 + theta ) ) >> 16 ) );
            y = posY + ( (int)( ( (long) r * FixedPoint.sinLut( theta ) ) >> 16 ) );
            
            // fall back to the spawner position if the offset position is unusable
            if( GameScreen.tiledLevel.isSolidWorldSpace( x, y ) )
            {
                // An offset inside solid world geometry falls back to the spawn point itself.
                x = posX;
                y = posY;
            }
            // An offset point that lands on screen also falls back to the spawn point, so the
            // random spread never adds a visible position. The spawn point itself may still be
            // visible for the types allowed to spawn on screen.
            if( GameObj.collTestPointVsRect( x, y, game.rectVisible ) )
            {
                x = posX;
                y = posY;
            }
            
            // Type flags decide whether a member may sit at or above the surface.
            int typeFlags = GameObj.typeData[ mainAnimSet ][ GameObj.eDataFlags ];
            
            // Smaller y is higher up, as the flying bird is raised by subtracting from y. A y at
            // or above cfpWaterHeight puts a member out of the water, so types without the surface
            // or above-water flags take the spawn point's y instead.
            if( ( ( typeFlags & ( GameObj.eFlagAtSurface | GameObj.eFlagCanGoAboveWater ) ) == 0 ) && ( y <= GameObj.cfpWaterHeight ) )
            {
                y = posY;
            }
            
            if( objType == eSpawnObjBuoy )
            {
                // Buoys are always placed exactly at the water height.
                y = GameObj.cfpWaterHeight;
            }
            if( objType == eSpawnObjPiranhas )
            {
                // Piranhas are registered with GameObj and switched to the piranha anim set before
                // creation.
                GameObj.addPiranha( gameObj );
                mainAnimSet = AnimData.eAnimSetPiranhas;
            }
            if( objType == eSpawnObjFratGarbage )
            {
                // Frat garbage draws a random item anim set and one of five fixed rotations for
                // each member.
                mainAnimSet = getRandomFratGarbageAnimSet();
                int rand = (int)( Math.random()*5. );
                
                switch( rand )
                {
                    case 0:
                        gameObj.fpRot = 1376256;
                        break;
                    case 1:
                        gameObj.fpRot = 15335424;
                        break;
                    case 2:
                        gameObj.fpRot = 4194304;
                        break;
                    case 3:
                        gameObj.fpRot = 12582912;
                        break;
                    case 4:
                        gameObj.fpRot = 2097152;
                        break;
                }
                
                // If no object created so far in this call has the drawn anim set, a second draw
                // replaces it. A draw that repeats an earlier object is kept.
                boolean anotherOneOfThese = false;
                for( int k = 0; k<child_obj_count; k++ )
                {
                    if( thingsSpawned[k] == mainAnimSet )
                    {
                        anotherOneOfThese=true;
                    }
                }
                if( !anotherOneOfThese )
                {
                    mainAnimSet = getRandomFratGarbageAnimSet();
                }
            }
            
            // Rows without a parent create the member directly. Rows with one skip this step and
            // create the parent and crew below.
            if( parentAnimSet < 0 )
            {
                // spawn regular type
                gameObj.initNewObj( mainAnimSet, x, y, spawnID, shoalID );
                
                // Shoal members are not recorded in thingsSpawned, so the duplicate checks see
                // only non-shoal objects.
                if( shoalType == eShoalNone )
                {
                    thingsSpawned[child_obj_count++] = mainAnimSet;
                }
            }
            
            // arrows are rotated to point in their direction
            switch( objType )
            {
                // Arrow rotations use the full turn of 16777216: right is 0, down a quarter turn,
                // left a half, up three quarters, and the diagonals are the eighths in between.
                case eSpawnObjArrowUp:
                    gameObj.fpRot = 12582912;
                    break;
                case eSpawnObjArrowDown:
                    gameObj.fpRot = 4194304;
                    break;
                case eSpawnObjArrowLeft:
                    gameObj.fpRot = 8388608;
                    break;
                case eSpawnObjArrowRight:
                    gameObj.fpRot = 0;
                    break;
                case eSpawnObjArrowUpLeft:
                    gameObj.fpRot = 10485760;
                    break;
                case eSpawnObjArrowUpRight:
                    gameObj.fpRot = 14680064;
                    break;
                case eSpawnObjArrowDownLeft:
                    gameObj.fpRot = 6291456;
                    break;
                case eSpawnObjArrowDownRight:
                    gameObj.fpRot = 2097152;
                    break;
            }
            
            // set up shoal phases
            if( shoalID != -1 )
            {
                // Each shoal member gets a random radius phase and the next evenly spaced rotation
                // phase.
                gameObj.fpShoalRadiusPhase = GameLogic.randAngle();
                gameObj.fpShoalRotPhase = shoalPhase;
                shoalPhase += shoalPhaseStep;
            }
            
            // Bonus items use the anim set's distance from eAnimSetBeerBottle as their item
            // number, so the bonus anim sets must follow it in the same order as the items.
            if( gameObj.objType == GameObj.eTypeBonus )
            {
                // special handling to fix up bonus items
                int bonusItem = mainAnimSet - AnimData.eAnimSetBeerBottle;
                
                gameObj.initBonusItem( bonusItem );
            }
            
            // spawn any parents
            if( parentAnimSet >= 0 )
            {
                // check if this parent doesn't have any children
                int liveChildren = spawners[spawnID][ eSpawnerLiveChildren ];
                // Read once before the crew loop, so seats marked during this call do not change
                // which seats are recreated.
                boolean anyChildrenAlive = ( liveChildren != 0 );
                
                // The parent and its crew are created only while no detached parent is recorded.
                if( spawners[spawnID][ eSpawnerDetachedParent ] == 0 )
                {
                    // check how many children
                    int numChildren = 0;
                    
                    switch( parentAnimSet )
                    {
                        case AnimData.eAnimSetPornoBoat:
                            numChildren = 4;
                            break;
                        case AnimData.eAnimSetCivilianBoat2:
                            numChildren = 2;
                            break;
                        case AnimData.eAnimSetCivilianBoat3:
                            numChildren = 3;
                            break;
                        // rd is 0, 1 or 2. Both 0 and 1 give one officer and 2 gives two, so a
                        // police boat gets one officer two times in three.
                        case AnimData.eAnimSetPoliceBoat:
                        {
                            // randomise children
                            int rd = (int)( Math.random() * 3 );
                            if( 1 > Math.min( rd, 3 ) )
                            {
                                numChildren = 1;
                            }
                            else if( rd < 3 )
                            {
                                numChildren = rd;
                            }
                            else
                            {
                                numChildren = 3;
                            }
                        }
                        
                        break;
                        case AnimData.eAnimSetPontoon:
                            numChildren = 3;
                            break;
                        case AnimData.eAnimSetStage:
                            numChildren = 5;
                            break;
                        case AnimData.eAnimSetLilo:
                            numChildren = 1;
                            break;
                    }
                    
                    
                    // spawn up the parent
                    GameObj gameObjParent = game.allocateGameObj();
                    
                    // The parent takes the member's position, spawner id and shoal id.
                    gameObjParent.initNewObj( parentAnimSet, x, y, spawnID, shoalID );
                    
                    if( shoalType == eShoalNone )
                    {
                        thingsSpawned[child_obj_count++] = parentAnimSet;
                    }
                    
                    
                    // spawn each of the parent's children
                    for( int j = 0; j < numChildren; ++j )
                    {
                        // The lilo keeps the row's main anim set for its child; other boats draw a
                        // crew member for each seat.
                        if( parentAnimSet != AnimData.eAnimSetLilo )
                        {
                            mainAnimSet = getRandomBoatPersonAnimSet( j, parentAnimSet );
                        }
                        // Same duplicate rule as the garbage: a draw that matches nothing created
                        // so far is replaced by a second draw.
                        boolean anotherOneOfThese = false;
                        for( int k = 0; k<child_obj_count; k++ )
                        {
                            if( thingsSpawned[k] == mainAnimSet )
                            {
                                anotherOneOfThese=true;
                            }
                        }
                        if( ( !anotherOneOfThese ) && ( parentAnimSet != AnimData.eAnimSetLilo ) )
                        {
                            mainAnimSet = getRandomBoatPersonAnimSet( j, parentAnimSet );
                        }
                        
                        // Seat j's bit in the live-children mask.
                        int childMask = 1 << j;
                        
                        // respawn the children that were alive, or all of them if none were
                        if( ( ( liveChildren & childMask ) != 0 ) || !anyChildrenAlive )
                        {
                            // Marks the seat live, so a later partial respawn recreates it.
                            spawners[ spawnID ][ eSpawnerLiveChildren ] |= childMask;
                            
                            // initialise new child
                            GameObj gameObjChild =  game.allocateGameObj();
                            
                            // Crew are created with spawner id -1 rather than spawnID. The active
                            // count added at the end covers only the members, not the crew or the
                            // parent.
                            gameObjChild.initNewObj( mainAnimSet, x, y, -1, shoalID );
                            if( shoalType == eShoalNone )
                            {
                                thingsSpawned[child_obj_count++] = mainAnimSet;
                            }
                            
                            // attach child to this parent
                            gameObjChild.childID = j;
                            
                            
                            // get water level position
                            final int wy = Water.cfpWaterLevel;
                            
                            // Placement runs only for the boat anim sets that getBoatSpecIndex
                            // knows. The parent is put at water level plus its spec's water
                            // offset. Each child goes to the parent's y plus the spec's crew
                            // offset plus its seat's y offset, and the seat's x offset is added to
                            // its x.
                            final int bsIndex = getBoatSpecIndex( gameObjParent );
                            if( bsIndex != -1 )
                            {
                                // place the boat on the water
                                gameObjParent.fpPos[1] = boatSpecs[bsIndex].offsetWaterLevel + wy;
                                
                                // stick dude to the boat
                                gameObjChild.fpPos[1] = gameObjParent.fpPos[1] + boatSpecs[bsIndex].offsetY;
                                
                                // apply the per person offset
                                gameObjChild.fpPos[0] += boatSpecs[bsIndex].offsetsPeople[j][0];
                                // Non-male crew sit one unit (65536) higher than the seat offset,
                                // since smaller y is up.
                                final boolean isMale = gameObjChild.checkTypeFlag( GameObj.eFlagSexMale );
                                
                                if( !isMale )
                                {
                                    gameObjChild.fpPos[1] += boatSpecs[bsIndex].offsetsPeople[j][1] - 65536;
                                }
                                else
                                {
                                    gameObjChild.fpPos[1] += boatSpecs[bsIndex].offsetsPeople[j][1];
                                }
                                // Attached once its position is final, once for each child
                                // created.
                                gameObjChild.attachToParent( gameObjParent );
                            }
                        } // child is live or !anychildrenalive
                    } // for each child of a parent
                    
                    
                } // parent still around
                
            } // if spawn parent
            
        } // spawn each object
        
        // update number of active objects for this spawner
        spawners[spawnID][eSpawnerNumActive] += numSpawn;
    }
    
    //===========================================================================
    
    private int initShoal( int spawnID, int numActive )
    {
        // find a free shoal id
        for( int shoalID = 0; shoalID < cMaxShoals; ++shoalID )
        {
            // Scans the slots in order and takes the first free one.
            int shoalInfo[] = shoals[shoalID];
            if( shoalInfo[ eShoalSpawnerID ] == -1 )
            {
                // init info
                shoalInfo[ eShoalSpawnerID ] = spawnID;
                
                int[] spawnInfo = spawners[spawnID];
                int objType = spawnInfo[ eSpawnerType ];
                // The shoal type comes from the spawner's spawnTable row.
                shoalInfo[ eShoalType ] = spawnTable[objType][eSpawnShoalType];
                // Must be at least one, since updateShoal divides by it; spawnObject passes the
                // member count.
                shoalInfo[ eShoalInitNumActive ] = numActive;
                shoalInfo[ eShoalTime ] = 0;
                
                // Computes the first centre. This also advances the shoal time by one frame and
                // writes a scale from the spawner's active count, which spawnObject has not yet
                // increased, so the scale is overwritten just below.
                updateShoal( shoalID );
                
                // start at full scale
                shoalInfo[ eShoalScale ] = 65536;
                
                // Returned to spawnObject, which passes it to each member's initNewObj.
                return( shoalID );
            }
        }
        
        // none free
        return( -1 );
    }
    
    //===========================================================================
    
    private void updateShoals( )
    {
        // Runs once per frame from process, after the spawner updates.
        for( int shoalID = 0; shoalID < cMaxShoals; ++shoalID )
        {
            int shoalInfo[] = shoals[shoalID];
            
            int spawnerID = shoalInfo[ eShoalSpawnerID ];
            
            if( spawnerID != -1 )
            {
                // shoaldata is active
                final int[] spawnInfo = spawners[spawnerID];
                final int numActive = spawnInfo[ eSpawnerNumActive ];
                // A shoal whose spawner has nothing left active frees its slot; the spawner's next
                // spawn calls initShoal again.
                if( numActive <= 0 )
                {
                    // no more active objects in this shoal, so clear it from active list so it may be reused
                    shoalInfo[ eShoalSpawnerID ] = -1;
                }
                else
                {
                    // shoal still alive, update it
                    updateShoal( shoalID );
                }
            }
        }
    }
    
    //===========================================================================
    
    private void updateShoal( int shoalID )
    {
        int shoalInfo[] = shoals[shoalID];
        
        final int spawnerID = shoalInfo[ eShoalSpawnerID ];
        final int[] spawnInfo = spawners[spawnerID];
        
        final int time = shoalInfo[ eShoalTime ];
        
        final int shoalType = shoalInfo[ eShoalType ];
        // Motion parameters come from shoalTypeTable by the stored type.
        final int[] shoalDef = shoalTypeTable[shoalType];
        
        // calc shoal position
        // basic shoal modelled by moving in an ellipse
        
        final int angleX = ( (int)( ( (long) shoalDef[eShoalDefSpeedX] * time ) >> 16 ) ) & 0xffffff;
        // Each axis has its own angular speed. Speed times time, shifted down 16 bits, gives an
        // angle masked to one full turn of 24 bits. For speed 30.0 and time 0.5, angleX is 30 ×
        // 32768 = 983040.
        final int angleY = ( (int)( ( (long) shoalDef[eShoalDefSpeedY] * time ) >> 16 ) ) & 0xffffff;
        
        // The fixed-point sine of each angle, scaled below by that axis's range.
        final int offsetX = FixedPoint.sinLut( angleX );
        final int offsetY = FixedPoint.sinLut( angleY );
        
        // The centre is the spawner position plus sine times range. Rows with range 0, such as
        // eShoalPiranhas, keep the centre on the spawner, which for piranhas follows the player.
        shoalInfo[ eShoalPosX ] = spawnInfo[ eSpawnerPosX ] + (int)( ( (long) offsetX * shoalDef[eShoalDefRangeX] ) >> 16 );
        shoalInfo[ eShoalPosY ] = spawnInfo[ eSpawnerPosY ] + (int)( ( (long) offsetY * shoalDef[eShoalDefRangeY] ) >> 16 );
        
        
        // Time accumulates by fp_deltatime, and the scale becomes live members over initial
        // members: 5 of 20 left gives (5 << 16) / 20 = 16384, a quarter.
        shoalInfo[ eShoalTime ] += GameApp.fp_deltatime;
        
        // scale by the fraction of the shoal still alive
        shoalInfo[ eShoalScale ] = (int)(((long)spawnInfo[ eSpawnerNumActive ] << 16) / shoalInfo[ eShoalInitNumActive ]);
        
    }
    
    //=========================================================================================================================================
    
    private void updateBubbleSpawning( )
    {
        // Counts down by frame time and fires at most one bubble per frame; the timer is reset
        // rather than carrying the overshoot.
        fpBubbleSpawnTimer -= GameApp.fp_deltatime;
        if( fpBubbleSpawnTimer <= 0 )
        {
            fpBubbleSpawnTimer = cfpBubbleSpawnDuration;
            
            //add a bubble
            int[] rect = game.rectVisible;
            // rectVisible holds x, y, width and height, so bubbles start at a random x across the
            // view on its bottom edge.
            final int minX = rect[0];
            final int maxX = rect[0] + rect[2];
            final int posX = GameLogic.randRange( minX, maxX );
            final int posY = rect[1] + rect[3];
            
            // lead the bubbles in the direction the player is moving
            int fpX = posX + (int)( ( (long)GameLogic.player.fpVel[0] * cfpBubbleSpawnPredictXTime ) >> 16 );
            // For an x velocity of 3.0, the bubble starts 6.0 further along x.
            GameScreen.effects.create( Effects.ePresetAmbientBubble, 1, fpX, posY );
        }
    }
    
    //===========================================================================
    
    private void updateBirdSpawning( )
    {
        // bird spawning special
        if( ( TiledLevel.levelNumber == 1 ) && ( game.rectVisible[0] >= 11010048 ) )
        {
            // Bird spawning runs only on level 1 with the view's left edge at or beyond x
            // 11010048. Elsewhere the timer and phase are frozen.
            fpBirdSpawnTimer -= GameApp.fp_deltatime;
            // Each expiry flips the phase and draws a new length for the phase just entered.
            if( fpBirdSpawnTimer <= 0 )
            {
                // switch states
                if( birdSpawnerActive )
                {
                    // now not active
                    birdSpawnerActive = false;
                    
                    // set timer to randomish inactive time
                    fpBirdSpawnTimer = GameLogic.randRange( cfpBirdSpawnInactiveTimeMin, cfpBirdSpawnInactiveTimeMax );
                }
                else
                {
                    // now active
                    birdSpawnerActive = true;
                    
                    // set timer to randomish active time
                    fpBirdSpawnTimer = GameLogic.randRange( cfpBirdSpawnActiveTimeMin, cfpBirdSpawnActiveTimeMax );
                }
            }
            // While active, at most one bird is added per frame until cMaxBirds are alive, and
            // only when the view's top is at or above the water level.
            if( birdSpawnerActive && ( numActiveBirds < cMaxBirds ) && ( game.rectVisible[1] <= Water.cfpWaterLevel ) )
            {
                final GameObj gameObj = game.allocateGameObj();
                
                // choose an offscreen location ahead of the player
                int spawnX = game.rectVisible[0] + GameLogic.randRange( 0, game.rectVisible[2] );
                // The bird goes a full view width to the side the player is moving toward, or to
                // the right at zero x velocity. For view x 100, width 20 and a draw of 5, moving
                // right gives 125, past the right edge at 120.
                if( GameLogic.player.fpVel[0] < 0 )
                {
                    spawnX -= game.rectVisible[2];
                }
                else
                {
                    spawnX += game.rectVisible[2];
                }
                
                // Half a unit above the water height.
                final int spawnY = GameObj.cfpWaterHeight - 32768;
                
                gameObj.initNewObj( AnimData.eAnimSetBird, spawnX, spawnY, -1, -1 );
                
                // chance of a bird starting higher up and flying away
                if( GameLogic.randRange( 0, 100 ) < cFlyingBirdRandomPerc )
                {
                    // The bird that flies away is raised by cfpFlyingBirdHeight, and its vertical
                    // velocity is zeroed after the state change.
                    gameObj.fpPos[1] -= cfpFlyingBirdHeight;
                    
                    gameObj.aiGotoStateFlyAway( );
                    
                    // stop moving vertically
                    gameObj.fpVel[1] = 0;
                }
                
                // Matched by notifyBirdDeleted when the bird is removed.
                ++numActiveBirds;
            }
        }
    }
    
    //===========================================================================
    
    public void spawnProjectile( GameObj parentGameObj )
    {
        // spawn some projectile from the given gameObj
        
        switch( parentGameObj.animSet )
        {
            // The shooter's anim set picks the projectile, and anim sets without a case spawn
            // nothing. Subs fire torpedoes from their own position.
            case AnimData.eAnimSetSub:
            {
                final GameObj gameObj = game.allocateGameObj();
                gameObj.initNewObj( AnimData.eAnimSetTorpedo, parentGameObj.fpPos[0], parentGameObj.fpPos[1], -1, -1 );
                
                // initialise projectile
                gameObj.initTorpedo( parentGameObj );
            }
            break;
            
            case AnimData.eAnimSetHunter:
            case AnimData.eAnimSetBigDave:
            {
                // eAnimSetHunter and eAnimSetBigDave throw dynamite from their own position.
                final GameObj gameObj = game.allocateGameObj();
                gameObj.initNewObj( AnimData.eAnimSetDynamite, parentGameObj.fpPos[0], parentGameObj.fpPos[1], -1, -1 );
                
                // initialise projectile
                gameObj.initDynamite( parentGameObj );
            }
            break;
            
            case AnimData.eAnimSetPoliceManGun:
            case AnimData.eAnimSetPoliceManShotgun:
            case AnimData.eAnimSetPoliceWoman:
            case AnimData.eAnimSetVingRhamesMetal:
            case AnimData.eAnimSetKyle:
            {
                final GameObj gameObj = game.allocateGameObj();
                
                // get correct direction
                final boolean facingLeft;
                // The eAnimSetPoliceManGun facing flag is inverted, so for the same flag his shots
                // go the opposite way to the other shooters' shots.
                if( parentGameObj.animSet == AnimData.eAnimSetPoliceManGun )
                {
                    facingLeft = !parentGameObj.facingLeft;
                }
                else
                {
                    facingLeft = parentGameObj.facingLeft;
                }
                
                // The bullet starts one unit to the facing side and one unit below the shooter.
                final int dx = facingLeft?-65536:65536;
                final int dy = 65536;
                final int gunX = parentGameObj.fpPos[0] + dx;
                final int gunY = parentGameObj.fpPos[1] + dy;
                // Muzzle flash rotation is 6291456 (3/8 of a turn, the down-left arrow angle) when
                // facing left, and 2097152 (1/8, down-right) otherwise.
                final int rot = facingLeft?((1<<22)|(1<<21)):((1<<21));
                
                // initialise as bullet
                gameObj.initNewObj( AnimData.eAnimSetBullet, gunX, gunY, -1, -1 );
                gameObj.initBullet( parentGameObj );
                
                // create fx for bullet
                GameScreen.effects.createWithRotation( Effects.ePresetMuzzleFlash, 1, gunX, gunY, rot );
            }
            break;
            
            // eAnimSetJosh throws a trident.
            case AnimData.eAnimSetJosh:
            {
                final GameObj gameObj = game.allocateGameObj();
                gameObj.initNewObj( AnimData.eAnimSetTrident, parentGameObj.fpPos[0], parentGameObj.fpPos[1], -1, -1 );
                gameObj.initTrident( parentGameObj );
            }
            break;
            
        }
    }
    
    //===========================================================================
    
    public void saveState( DataOutputStream out ) throws IOException
    {
        // Writes every spawner row up to cMaxSpawners and every shoal slot, not just the used
        // ones, so the stream length does not depend on the level.
        try
        {
            for( int i=0; i<cMaxSpawners; i++ )
            {
                GameApp.outputStreamWriteIntArray( out, spawners[i] );
            }
            // The field order here must match loadState exactly.
            out.writeInt( numSpawners );
            out.writeInt( nextUpdateIndex );
            
            for( int i=0; i<cMaxShoals; i++ )
            {
                GameApp.outputStreamWriteIntArray( out, shoals[i] );
            }
            
            out.writeInt( fpBubbleSpawnTimer );
            out.writeInt( numActiveBirds );
            out.writeInt( fpBirdSpawnTimer );
            // The boolean is written as 1 or 0 and read back as non-zero.
            out.writeInt( birdSpawnerActive ? 1 : 0 );
        }
        catch( Exception e )
        {
            throw e;
        }
    }
    
    //===========================================================================
    
    public void loadState( DataInputStream in ) throws IOException
    {
        // Any exception reaches the caller, since a short stream leaves the fields read so far
        // loaded and the rest as they were. thingsSpawned and the static boatSpecs are not part
        // of the state.
        try
        {
            // Reads in saveState's order into the existing arrays, so they must already be
            // allocated with the same row counts, as the constructor does.
            for( int i=0; i<cMaxSpawners; i++ )
            {
                GameApp.inputStreamReadIntArray( in, spawners[i] );
            }
            // With more than cMaxSpawnerUpdate spawners, process resumes its batch from the
            // restored index.
            numSpawners = in.readInt();
            nextUpdateIndex = in.readInt();
            
            for( int i=0; i<cMaxShoals; i++ )
            {
                GameApp.inputStreamReadIntArray( in, shoals[i] );
            }
            
            fpBubbleSpawnTimer = in.readInt();
            numActiveBirds = in.readInt();
            fpBirdSpawnTimer = in.readInt();
            // Any non-zero value restores the active bird phase.
            birdSpawnerActive = ( in.readInt() != 0 );
        }
        catch( Exception e )
        {
            throw e;
        }
    }
    
    //===========================================================================
}
