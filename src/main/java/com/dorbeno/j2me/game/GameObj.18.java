package com.dorbeno.j2me.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One game object's state, plus static state shared by all objects. Per-object fields round-trip
 * through saveState and loadState. Static values go through saveStaticVars and
 * saveStaticPiranhaVars, each with its own loader.
 */
class GameObj {
    private static int fpAttackVingBehindTextTimer;
    public static int fpBystanderScreamLimitTimer;
    public static int fpDorsalFinAboveSurfaceTime;
    private static int fpEatStageMessageTimer;
    private static int fpKilledTextTimer;
    private static int fpNeedMorePiranhasTextTimer;
    public static int fpPlayerNoSplashTimer;
    private static int fpRotatePiranhasTimer;
    public static int fpSharkAlarmTimer;
    private static int fpVingAttackTimer;
    private static int fpVingPiranhasAttachedTimer;
    private static int fpVingTurnTimer;
    public static int numActivePiranhas;
    public static int numPiranhas;
    public static boolean playerBeached;
    /**
     * This starts out null. The static piranha save and load methods dereference it, so it must be
     * assigned before they run.
     */
    public static GameLogic game = null;
    public int aiMiscData;
    public int aiState;
    public GameObj aiTargetObj;
    public AnimSprite animSprite = null;
    public int animSet;
    public int animState;
    public int bonusFrame;
    public int brightColor;
    public boolean canBePreEatenMultipleTimes;
    public int childID;
    public boolean childrenDead;
    public int compoundObjType;
    public boolean facingLeft;
    public GameObj formerParent;
    public int[] fpAIHomePos = new int[2];
    public int fpAIMaxChaseRange;
    public int fpAIMiscTimer;
    public int fpAIWanderPhaseX;
    public int fpAIWanderPhaseY;
    public int fpAIWanderRangeX;
    public int fpAIWanderRangeY;
    public int fpAccumulatedBitePoints;
    public int fpAccumulatedBiteTime;
    private int fpAngleTimer;
    public int fpAnimScaleRate;
    public int fpAnimStateTime;
    private int fpAntiDamageTimer;
    public int[] fpBasicExtents = new int[4];
    private int fpBonusInedibleTimer;
    public int fpBright;
    public int fpCollReactBlend;
    private int fpEPCountdownToDisappearance = 0;
    public int fpEvadeDisableTimer;
    public int fpEvadeSpeed;
    public int fpEvadeTimer;
    public int fpExtents[] = new int[4];
    public int fpFadeAlpha;
    private int fpFallingRockCurrentShakingAmplitude;
    private int fpFallingRockCurrentShakingIncrement;
    private int fpFallingRockCurrentShakingTime;
    public int fpFireDelay;
    public int fpFireJetDamageBlend;
    public int fpHealth;
    public int fpInitSpeed;
    public int fpJoltPhase;
    public int fpJoltScale;
    public int fpMoveSpeed;
    public int fpParticleHazardSoundLimitTimer;
    private int fpPiranhaBossNoBounceTimer;
    public int fpPiranhaCurrentPoisonRate;
    public int fpPiranhaDamageTintTimeRemaining;
    private int fpPiranhaDistanceToCursorSquared;
    public int fpPiranhaLastGoodPos[] = new int[2];
    private int fpPiranhaKillTimer;
    public int fpPiranhaMouthPos[] = new int[2];
    public int fpPiranhaMusterTime = 0;
    public int fpPiranhaPoisonTimeRemaining;
    private int fpPiranhaPulseTimer = 0;
    private int fpPiranhaUnifiedJumpTimer;
    public int fpPlayerDeathFallSpeed;
    public int fpPlayerNoBreachTimer;
    public int fpPos[] = new int[2];
    public int fpPuffTimer;
    public int fpRot;
    public int fpRotSpeed;
    public int fpScale;
    private int fpSecondsOffScreen = 0;
    public int fpSharkLevelFrac;
    public int fpShoalRadiusPhase;
    public int fpShoalRotPhase;
    public int fpToxicDamageBlend;
    public int fpTouchSelectTime = 0;
    public int fpVel[] = new int[2];
    public boolean hasBeenPreEatenAtleastOnce;
    public boolean hasHadChildren;
    private boolean haveIKilledPiranha;
    public boolean haveRemovedAll;
    boolean hidden;
    public boolean isBeached;
    public boolean joltLock;
    public int loopCounter;
    public int loopCounterType;
    public int numChildren;
    public int numGibsSpawned;
    /**
     * This count is saved separately from the 20 slot IDs in piranhasAttachedToMe. The two are
     * restored independently, so the saved count is not checked against the slots.
     */
    public int numPiranhasAttachedToMe = 0;
    public int objType;
    public int objectInterestTimer = 0;
    public GameObj objectOfInterest = null;
    public int piranhaID = 0;
    private boolean piranhaIgnoreFood = false;
    private int piranhaPulseID = 0;
    /**
     * Fixed at 20 slots, and both save loops write and read exactly 20 entries. Changing this size
     * changes the save format.
     */
    public GameObj[] piranhasAttachedToMe = new GameObj[20];
    public boolean piranhaFallingRockDamage;
    public boolean piranhaFireJetDamage;
    public boolean piranhaParticleDamage;
    public boolean piranhaToxicDamage;
    public int playerNumBonusItemsCollected;
    public int playerTotalEaten;
    /**
     * All 101 entries are written and read on every save, whatever the object type.
     */
    public int[] playerTotalSpecificEaten = new int[101];
    private int[] posAtFall = new int[2];
    private int prevRockAIState;
    public int sharkLevel;
    public int shoal;
    public int spawner;
    public int specialSwimAnim;
    public boolean stuckOnLand;
    public int tempCollIgnoreFrames;
    public int tintColor;
    public boolean touched;
    public int uid;
    
    public void saveState(DataOutputStream os) {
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
            // If animSprite is null, this call throws and the catch below swallows it. Nothing
            // after this point is written for the object, so the stream ends short and the caller
            // gets no signal.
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
                int i2 = i;
                if (i2 >= 20) {
                    break;
                }
                os.writeInt(game.getGameObjSaveID(this.piranhasAttachedToMe[i2]));
                i = i2 + 1;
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
        }
    }

    /**
     * Reads a record in the exact field order written by saveState. Any exception ends the read
     * silently. Fields read so far keep their new values, and the rest keep what they held before.
     */
    public void loadState(DataInputStream is) {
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
            if (this.objType == 21) {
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
                int i2 = i;
                if (i2 >= 20) {
                    break;
                }
                this.piranhasAttachedToMe[i2] = game.getGameObjFromSaveID(is.readInt());
                i = i2 + 1;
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
        }
    }
    
    /**
     * Writes state shared by every object. The order must match loadStaticVars field for field. A
     * failed write is swallowed, and the rest is skipped.
     */
    public static void saveStaticVars(DataOutputStream os) {
        try {
            GameLogic game = GameScreen.game;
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
        }
    }

    /**
     * Reads back what saveStaticVars wrote, in the same order. The playerBeached read here can be
     * overwritten by later object records, or can overwrite earlier ones.
     */
    public static void loadStaticVars(DataInputStream is) {
        try {
            GameLogic game = GameScreen.game;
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
        }
    }

    /**
     * This uses the static game field, not GameScreen.game, so that field must be set before the
     * call; it starts out null. It writes 20 piranha save IDs and then myEdiblePiranha, 21 ints in
     * all.
     */
    public static void saveStaticPiranhaVars(DataOutputStream os) {
        int i = 0;
        try {
            while (true) {
                int i2 = i;
                if (i2 < 20) {
                    os.writeInt(game.getGameObjSaveID(piranhas[i2]));
                    i = i2 + 1;
                } else {
                    os.writeInt(game.getGameObjSaveID(myEdiblePiranha));
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This must mirror saveStaticPiranhaVars: it reads 20 slots into piranhas, then
     * myEdiblePiranha. It also resolves through the static game field, which must be set by now.
     */
    public static void loadStaticPiranhaVars(DataInputStream is) {
        int i = 0;
        try {
            while (true) {
                int i2 = i;
                if (i2 < 20) {
                    piranhas[i2] = game.getGameObjFromSaveID(is.readInt());
                    i = i2 + 1;
                } else {
                    myEdiblePiranha = game.getGameObjFromSaveID(is.readInt());
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
