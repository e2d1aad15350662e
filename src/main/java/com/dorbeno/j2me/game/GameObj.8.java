package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {
  /**
   * Count of piranhas currently in play. The attach layout in state 9 divides by it, and a value
   * of exactly 1 turns on the lone piranha damage bonus.
   */
  public static int numActivePiranhas = 0;
  
  //CONSTANTS
  public final static int cfpWaterHeight     = FixedPoint.stringToFP("2.0");
  public final static int cfpDefaultPostDeathTime = FixedPoint.stringToFP("0.5");
  public final static int cfpDefaultPostDeathTimeWithGore = FixedPoint.stringToFP("2.0");  
  public final static int cfpSubPostDeathTime = FixedPoint.stringToFP("5");  
  public final static int cfpVingOutboardPostDeathTime = FixedPoint.stringToFP("4");  
  public final static int cfpPostDeathFadeTime = FixedPoint.stringToFP("0.5");
  public final static int cfpBoatPersonTreadWaterOffsetY = FixedPoint.stringToFP("1");
  public final static int cfpVingRhamesOutboardHealthTriggerPliers = FixedPoint.stringToFP("60.0");
  public final static int cfpVingRhamesOutboardHealthTriggerBlowtorch = FixedPoint.stringToFP("30.0");
  private final static int cfpNeedMorePiranhasTextTimeout = FixedPoint.stringToFP("3.0");
  
  private final static int cfpPiranhaEggDefaultScale = FixedPoint.stringToFP("0.5"); 
    
  private final static int cfpPiranhaBaseBiteDamagePerSecond = FixedPoint.stringToFP("5.0");
  private final static int cfpPiranhaPowerToBiteDamageFactor = FixedPoint.stringToFP("0.02");
  private final static int cfpPiranhaMaxScale = FixedPoint.stringToFP("1.0");
  private final static int cfpPiranhaPowerToScaleFactor = FixedPoint.stringToFP("0.0005");
  private final static int cfpPiranhaMaxPower = FixedPoint.stringToFP("200.0");
  private final static int cfpPiranhaFrenzyUpperLimit = FixedPoint.stringToFP("50.0");
  private final static int cfpPiranhaMaxFrenzyFactor = FixedPoint.stringToFP("2.0");
  private final static int cfpPiranhaShakeMinMoveSpeed = FixedPoint.stringToFP("2.0");
  private final static int cfpPiranhaShakeMaxMoveSpeed = FixedPoint.stringToFP("4.0");
  private final static int cfpPiranhaShakeMinDist = FixedPoint.stringToFP("1.0");
  private final static int cfpPiranhaShakeMaxDist = FixedPoint.stringToFP("4.0");
  private final static int cfpPontoonBiteMinDistX = FixedPoint.stringToFP("4.0");
  private final static int cfpPontoonBiteMinDistY = FixedPoint.stringToFP("2.0");
  
  private final static int cfpStageBiteMinDistX = FixedPoint.stringToFP("5.0");
  private final static int cfpStageBiteMinDistY = FixedPoint.stringToFP("8.0");
  
  private final static int cfpTiltPreyAccelerationPerSecond = FixedPoint.stringToFP("120.0");
  private final static int cfpMaxVelocityWhileBeingEaten = FixedPoint.stringToFP("10.0");
  
  private final static int cfpMaxDistanceSqFromLeadPiranha = FixedPoint.stringToFP("100.0");  
  
  /**
   * Attach slots indexed by piranhaID. They alternate around the centre (0, +1, -1, +2, ...) so
   * piranhas fan out across a wide target. There are 20 entries, the same as the piranhas array.
   */
  private final static int[] pontoonAttachTargets = {0,1,-1,2,-2,3,-3,4,-4,5,-5,6,-6,7,-7,8,-8,9,-9,10};
  
  // REFERENCES
  public static GameLogic game = null;
  public static GameObj[] piranhas = new GameObj[20];
  public static int[] tempPos = new int[2];
   
  // STATE DATA
  public AnimSprite animSprite = null;                                 
  public int[] fpPos = new int[2];                                     
  public int[] fpVel = new int[2];                
  
  public int[] fpBasicExtents = new int[4];
  public int[] fpAIHomePos = new int[2];
  
  public boolean facingLeft;                                      
  public int objType;                                  
  public int compoundObjType;                                  
  public int animSet;                                              
  public int animState;                                    
  public int fpAnimStateTime;                                   
  public int loopCounter;                                      
  public int loopCounterType;                                    
  public int sharkLevel;                                    
  public int fpScale;                                        
  public int fpAnimScaleRate;                             
  public int fpHealth;                                     
  public int spawner;                                                          
  public int shoal;                                                          
  public int bonusFrame;
  public int aiState; 
  public int aiMiscData;                                        
  public GameObj aiTargetObj;                                               
  public int fpPuffTimer;
  public int fpAccumulatedBitePoints;
  public int fpAccumulatedBiteTime;
  
  public GameObj objectOfInterest = null;
  public int numPiranhasAttachedToMe = 0;
  public int piranhaID = 0;
  
  private int fpBonusInedibleTimer;
  /**
   * Static, so every attached piranha adds its own frame delta. With 4 piranhas attached, the 3.0
   * timeout is reached after about 0.75 s of real time.
   */
  private static int fpNeedMorePiranhasTextTimer = 0;
  private static int fpVingAttackTimer = 0;
  private boolean piranhaIgnoreFood = false;
  public int fpPiranhaMusterTime = 0;
  public int fpFadeAlpha;
  
  public boolean deleted = false;
  
    
  /**
   * Advances the time spent in the current anim state, then runs the per-state logic. Many of
   * these states move on only once their animation has finished.
   */
  public void updateAnimState ()  {
               
    fpAnimStateTime += GameApp.fp_deltatime;
    
    switch(animState) { 
      case 2:
        if(animSet == 14) {
          // animSet 14 alternates its anims. After 2 loops of anim 2 it plays anim 13 for 5 loops,
          // then switches back.
          if(checkAnimLooped()) {
            loopCounter--;
            if(loopCounter <= 0) {
              if(loopCounterType == 0) {
                playAnim(13, true, false, false);
                loopCounterType = 1;
                loopCounter = 5;
              }
              else {
                playAnim(2, true, false, false);
                loopCounterType = 0;
                loopCounter = 2;
              }
            }
          }
        }
        
        
        // throw up splashes near the surface
        if(objType == 3) {
          // Splashes happen only within 2.0 of the water height, with a 25% chance per frame,
          // offset 2.0 to a random side.
          if((fpPos[1] - cfpWaterHeight < 0 ? -(fpPos[1] - cfpWaterHeight) : fpPos[1] - cfpWaterHeight) < 131072) {
            if(GameLogic.randRange(0, 100) < 25) {
              int randX = GameLogic.randBoolean() ? 131072 : -131072;
              doSplashFX(5, fpPos[0] + randX);
            }
          }
        }
        
        if(objType == 12) {
          int velMag = VecMath.len2d(fpVel);
          // Playback rate is speed / 6.0, clamped to 0.25..3.0. A speed of 3.0 gives 0.5, and a
          // speed of 24.0 would give 4.0, which is clamped to 3.0.
          fpAnimScaleRate = (int)(( (long)velMag << 16) / 393216L);
          fpAnimScaleRate = fpAnimScaleRate < (1<<16)/4 ? (1<<16)/4 : (fpAnimScaleRate > 3*(1<<16)) ? 3*(1<<16) : fpAnimScaleRate;
        }
        
      break;
      
        
      case 3:
        if(checkAnimFinished()) {
          // Reaching the end of the turn anim is what flips the facing. Resetting the rate to 1.0
          // undoes the speed-based rate set in state 2.
          facingLeft = !facingLeft;
          fpAnimScaleRate = 65536;
          if(this.objType == 3 && this.aiState == 4) {
            nextAnimState(12);
          }
          else if(this.animSet == 70 || this.animSet == 92) {
            nextAnimState(1);
          }
          else {
            nextAnimState(2);
          }
        }
      break;
            
      case 4:
        if(checkAnimFinished()) {  
          nextAnimState(2);
        }
        else {
          biteKill();
        }
      break;
      
      case 6:
        if(checkAnimFinished()) {
          if(checkTypeFlag(8192)) {
            nextAnimState(1);
          }
          else {
            nextAnimState(2);
          }
        }
      break;
      
      case 7:
      
        // The player's piranha, or the last one left, ends the round (game state 3) instead of
        // dropping items, bleeding or fading.
        if(objType == 1 || (objType == 12 && numActivePiranhas==1)) {
          if(game.gameState == 2) {
            if(checkAnimFinished()) {
              game.nextGameState(3);
            }
          }
          break;
        }
        
        int dieType = typeData[animSet][7];

        // spawn dropable 
        if(checkTypeFlag(1048576)) {
          GameObj bonusObj= game.allocateGameObj();
          int whatGarbage;
          if(objType == 6)
            whatGarbage = 85;
          else
            whatGarbage = Spawner.getRandomFratGarbageAnimSet();
          bonusObj.initNewObj(whatGarbage, fpPos[0], fpPos[1] - (4<<16), -1, -1);
          // Bonus frames are numbered from animSet 71, so 85 gives frame 14. Drop animSets must be
          // 71 or higher.
          bonusObj.bonusFrame = whatGarbage - 71;
          // The dropped item cannot be eaten for its first 1.0 s.
          bonusObj.fpBonusInedibleTimer = 1<<16;
          if(objType == 6) {
            if(fpPos[1] < cfpWaterHeight) {
              int xvel = (int)( ((Math.random()*10) - 5) );
              xvel += xvel < 0 ? -5 : 5;
              bonusObj.fpVel[0] = fpVel[0];
              bonusObj.fpVel[1] = fpVel[1];
            }
          }
        }
        
        
        if(dieType == 4) {
          if(checkAnimFinished()) {
            nextAnimState(17);
            // The split leaves the two halves 7.0 apart. This half moves 7.0 along x and the new
            // animSet 18 half is placed at the original x. Their x velocities are opposite.
            fpVel[0] = facingLeft ? 65536 : -65536;
            fpVel[1] = 131072;
            int dist = 458752;
            dist = facingLeft ? dist : -dist;
            fpPos[0] += dist;
            GameObj obj = game.allocateGameObj();
            obj.initNewObj(18, fpPos[0] - dist, fpPos[1], -1, -1);
            obj.aiGotoStateDie();
            obj.nextAnimState(17);
            obj.fpVel[0] = -fpVel[0];
            obj.fpVel[1] = (3<<16);
            obj.facingLeft = facingLeft;
          }
          break;
        }
        
        if(animSet != 70) {
          spawnRandomBlood();
        }
        
        if(animSet == 13) {
          nextAnimState(17);
          fpVel[0] = 0;
          fpVel[1] = -262144;
          
          GameScreen.effects.create(13, 1, fpPos[0], fpPos[1]);
          GameScreen.effects.create(14, 2, fpPos[0], fpPos[1]);
        }        
        else if(animSet == 27) {
          // The egg grows at 8.0 per second from 0.5. For example, after 0.25 s its scale is 2.5.
          fpScale = cfpPiranhaEggDefaultScale + (int)((524288L * fpAnimStateTime) >> 16);
          if(checkAnimFinished()) {
            requestDelete();
          }
        }
        else if(animSet == 10) {
        
          requestDelete();
        }  
        else if(objType == 12) {
          if(checkAnimFinished()) {
            // A dead piranha is hidden rather than deleted, and the camera moves to another
            // target.
            hidePiranha(this);
            game.switchCameraTarget();
          }
        } 
        else {
          nextAnimState(17);
        }
        
      break;
      
      case 8:
      case 23:
        
        // The release happens on frame 4, before the anim ends.
        if(animSprite.frame == 4 && compoundObjType == 2) {
          if(aiTargetObj.animSet == 96) {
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
          nextAnimState(2);
          doSplashFX(2, fpPos[0]);
        }
      break;
          
      case 9:
          
        if(objectOfInterest == null) {
          nextAnimState(2);
        }
        else {
          int fpTimeSinceLast = GameApp.fp_deltatime;
          
          tempPos[0] = 0;
          tempPos[1] = 0;
          
          if(objectOfInterest.animSet == 66 || objectOfInterest.animSet == 67) {  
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
          if(objectOfInterest.checkTypeFlag(131072) == false && objectOfInterest.fpPos[1] > cfpWaterHeight) {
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
          if(objectOfInterest.animSet == 66) {
            minDistX = cfpPontoonBiteMinDistX;
            minDistY = cfpPontoonBiteMinDistY;
          }
          else if(objectOfInterest.animSet == 67) {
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
          if(objectOfInterest.animSet == 66 && objectOfInterest.numPiranhasAttachedToMe < 5) {
            doDamage = false;
          }
          else if(objectOfInterest.animSet == 67 && objectOfInterest.numPiranhasAttachedToMe < 5) {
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
            if(objectOfInterest.animSet == 70) {
              boolean pliersTrigger, blowtorchTrigger;
              // Adding fpDamage back gives the health before this bite, so each item drops only on
              // the bite that crosses 60.0 or 30.0. If one bite crosses both, only the pliers
              // drop.
              pliersTrigger  = (objectOfInterest.fpHealth < cfpVingRhamesOutboardHealthTriggerPliers) && (objectOfInterest.fpHealth + fpDamage >= cfpVingRhamesOutboardHealthTriggerPliers);
              blowtorchTrigger  = (objectOfInterest.fpHealth < cfpVingRhamesOutboardHealthTriggerBlowtorch) && (objectOfInterest.fpHealth + fpDamage >= cfpVingRhamesOutboardHealthTriggerBlowtorch);
              if(pliersTrigger || blowtorchTrigger) {
                GameObj bonusObj= game.allocateGameObj();
                int whatItem;
                if(pliersTrigger) whatItem = 86; else whatItem = 87;
                bonusObj.initNewObj(whatItem, objectOfInterest.fpPos[0], objectOfInterest.fpPos[1] - (4<<16), -1, -1);
                bonusObj.bonusFrame = whatItem - 71;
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
            int fpDefaultHealth = typeData[objectOfInterest.animSet][24];
            // scale by the victim's size
            if(objectOfInterest.objType == 11) {
              fpDefaultHealth = (int)( (long)objectOfInterest.fpScale * (long)fpDefaultHealth >> 16 );
            }
            // This is the share of the victim's full health removed by this bite. For example,
            // damage 0.5 against 20.0 gives 0.025, and with a row 16 value of 40 that yields 1.0
            // health.
            int fpProp = (int)(( (long)fpDamage << 16) / fpDefaultHealth);
            int byteOffset = typeData[objectOfInterest.animSet][16];
            int fpHealthGain = byteOffset<<16;
            if(objectOfInterest.objType == 11) {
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
              if(objectOfInterest.objType == 11) {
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
                if(objectOfInterest.fpHealth <= 0 && objectOfInterest.shoal != -1 && objectOfInterest.objType != 18) {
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
            int fpMaxHealth = sharkTable[sharkLevel][4] << 16;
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
            nextAnimState(2);
            // Only the lead piranha resets the muster and ignore-food state.
            if(piranhaID == 0) {
              fpPiranhaMusterTime = 0;
              piranhaIgnoreFood = false;
            }
          } 
        }
      break;
        
      case 10:
        if(checkAnimFinished()) {
          // Sets a 3.0 puff timer.
          fpPuffTimer = 196608;
          nextAnimState(2);
        }
      break;
      
      case 12:
        
        if(objType == 3) {
          if((fpPos[1] - cfpWaterHeight < 0 ? -(fpPos[1] - cfpWaterHeight) : fpPos[1] - cfpWaterHeight) < 131072) {
            if(GameLogic.randRange(0, 100) < 25) {
              int randX = GameLogic.randBoolean() ? 131072 : -131072;
              doSplashFX(5, fpPos[0] + randX);
            }
          }
        }
      
      break;
      
      case 13:
        if(checkAnimFinished()) {
          // check for hits on the piranhas
          checkAttackCollisionVsPiranhas();
          // Sets the direction of travel to a fixed speed of 4.0 after the attack.
          VecMath.norm2d(fpVel, fpVel);
          fpVel[0] = (int)((long)fpVel[0] * 262144>>16);
          fpVel[1] = (int)((long)fpVel[1] * 262144>>16);
          nextAnimState(2);
        }
      break;
      
      case 14:
        
        if(animSet == 13) {
          // on the attack frame, check for a hit
          if(animSprite.frame == 4) {
            // The hit is checked on frame 4, and a hit ends the attack anim early.
            boolean hasAttacked = checkAttackCollisionVsPiranhas();
            if(hasAttacked) {
              nextAnimState(2);
            }
          }
        }
        
        if(checkAnimFinished()) {
          nextAnimState(2);
        }
      break;
      
      case 15:
        if(aiMiscData == 1) {
          // aiMiscData 1 arms the shot, and clearing it limits firing to one projectile per state.
          // Normal fire time is 0.75 s, and 0.5 s for animSet 92.
          int fpTimeToFire = (int)(0.75*(1<<16));
          if(animSet == 92)
            fpTimeToFire = (int)(0.5*(1<<16));
          
          if(fpAnimStateTime > fpTimeToFire) {
            aiMiscData = 0;
            game.spawner.spawnProjectile(this);
              
            // play spawn sound
            if(animSet == 62 || animSet == 64 || animSet == 95 || animSet == 92) {
              GameSoundManager.sfxPlayObject(this, 61);
            }
            else if(animSet == 63) {
              GameSoundManager.sfxPlayObject(this, 62);
            }
          }                  
        }
        if(checkAnimFinished()) {
          nextAnimState(1);
        }
      break;
        
      case 16:
        if(aiMiscData == 1) {
          if(fpAnimStateTime > (int)(0.75*(1<<16))) {
            aiMiscData = 0;
            game.spawner.spawnProjectile(this);            
          }                  
        }
        
        
        if(checkAnimFinished()) {
          nextAnimState(1);
        }
      break;
              
      case 17:
        if(objType == 5) {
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
        else if(animSet == 70 || animSet == 92) {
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
        else if(animSet != 10) {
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
            if(objType == 12) {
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
          else if(objType == 3 || objType == 2) {
            spawnRandomBlood();
          }
        }
      break;
      
      case 18:
      case 21:
      case 22:
        // Bleeds only while piranhas are attached and the object is not deleted.
        if(!deleted && numPiranhasAttachedToMe != 0) {
          spawnRandomBlood();
        }
      break;
      
      case 19:
        if(checkAnimFinished()) {
          if(animSet == 70) {
            fpVingAttackTimer = 0;
            nextAnimState(14);
            aiGotoStateSimpleAttack();
          }
          else {
            // findAnim2 returning -1 means there is no idle anim, so the object attacks instead.
            boolean hasIdleAnim = AnimData.findAnim2(animSet, 1, false, false) != -1; 
            if(hasIdleAnim) {
              nextAnimState(1);
              aiGotoStateIdle();
            }
            else {
              nextAnimState(14);
              aiGotoStateSimpleAttack();
            }
          }
        }
      break;
      
      case 20:
        if(!deleted) {
          if(checkAnimFinished()) {
            if(animSet == 50) {
              aiGotoStateIdle();
              nextAnimState(1);        
              // spawn a second object just behind me
              GameObj obj = game.allocateGameObj();
              // The extra object is placed 4.0 behind on x and 1.0 further along y, and starts out
              // being eaten.
              obj.initNewObj(54, fpPos[0] - (4<<16), fpPos[1] + (1<<16), -1, -1);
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
  
}
