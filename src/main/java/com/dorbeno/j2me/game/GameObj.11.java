package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {
  /**
   * Shared by every object. It must be set before any update, since updates read game.rectVisible
   * and game.gameObjList.
   */
  public static GameLogic game = null;
  
  public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
  /**
   * 0x20000 is 2.0 in 16.16, so the safe height is 4.0.
   */
  public static final int cfpSafeWaterHeight = GameObj.cfpWaterHeight + 0x20000;

  /**
   * Fixed capacity of 20. Only the first numActivePiranhas entries are live.
   */
  public static GameObj piranhas[] = new GameObj[20];
  public static int numActivePiranhas = 0;
  /**
   * Shared scratch buffer. Its contents are only valid until the next use.
   */
  public static int[] tempPos = new int[2];

  /**
   * These timers are static, so every VING instance reads and writes the same values.
   */
  private static int fpVingAttackTimer;
  private static int fpVingPiranhasAttachedTimer;
  private static int fpVingTurnTimer;

  // AI constants
  public static final int cfpDefaultMinChaseDist2 =
    (int)((long)GameObj.cfpDefaultMinChaseDist*
             GameObj.cfpDefaultMinChaseDist >> 16);
  public static final int cfpDefaultEvadeSharkRange = FixedPoint.stringToFP("25");
  public static final int cfpBirdSeeSharkRangeX = FixedPoint.stringToFP("15");
  public static final int cfpBirdSeeSharkRangeY = FixedPoint.stringToFP("3");
  public static final int cfpBirdBobbingRangeY = FixedPoint.stringToFP("0.2");
  public static final int cfpBirdBobbingRate = FixedPoint.stringToFP("100");
  public static final int cfpPoliceManGunFireDelay = FixedPoint.stringToFP("1.0");
  public static final int cfpPoliceWomanFireDelay = FixedPoint.stringToFP("1.0");
  public static final int cfpPoliceManShotgunFireDelay = FixedPoint.stringToFP("4.0");
  public static final int cfpBulletSpeedWater = FixedPoint.stringToFP("8");
  public static final int cfpBulletSurfaceBubbleSpawnMargin = FixedPoint.stringToFP("4");
  public static final int cfpParticleHazardSoundLimit = FixedPoint.stringToFP("1.5");
  public static final int cfpFireJetDamageRate = FixedPoint.stringToFP("10");
  private static final int cfpVingMetalOuterRange = FixedPoint.stringToFP("15.0");
  private static final int cfpVingMetalInnerRange = FixedPoint.stringToFP("10.0");
  private static final int cfpBeingEatenProportion1 = FixedPoint.stringToFP("0.65");
  private static final int cfpBeingEatenProportion2 = FixedPoint.stringToFP("0.35");
  private static final int cfpFallingRockMinDamageSpeed = FixedPoint.stringToFP("8.0");
  private static final int cfpVingPiranhasAttachedTimeout = FixedPoint.stringToFP("3.0");
  private static final int cfpVingOutboardTurnTimeout = FixedPoint.stringToFP("3.5");
  private static final int cfpVingMetalTurnTimeout = FixedPoint.stringToFP("1.5");
  private static final int cfpVingOutboardAttackTimeout = FixedPoint.stringToFP("2.0");
  private static final int cfpVingMaxAttackTriggerDistance = FixedPoint.stringToFP("6.5");

  public int aiMiscData;
  public int aiState;
  public GameObj aiTargetObj;
  public int animSet;
  public int animState;
  public int compoundObjType;
  public boolean facingLeft;
  public int fpAIMaxChaseRange;
  public int fpAIMiscTimer;
  public int fpAIWanderPhaseY;
  public int fpAnimScaleRate;
  public int fpEvadeDisableTimer;
  public int fpEvadeTimer;
  public int fpFireDelay;
  public int fpHealth;
  public int fpParticleHazardSoundLimitTimer;
  private int fpPiranhaKillTimer;
  public int fpPuffTimer;
  public int fpRot;
  public int fpShoalRotPhase;
  private boolean haveIKilledPiranha;
  public int objType;
  public int shoal;
  public int spawner;
  public AnimSprite animSprite = null;
  public int[] fpPos = new int[2];
  public int[] fpVel = new int[2];
  public int[] fpExtents = new int[4];
  public int[] fpAIHomePos = new int[2];
  public int numPiranhasAttachedToMe = 0;

  /*************************************************************
    Update
   *************************************************************/
  private void updateAIState() {
    int i;
    int dt = GameApp.fp_deltatime;

    // The player and piranhas have their own update paths. Every other type runs the timer and
    // AI-state logic below.
    if(objType == 1) {
      updatePlayer();
    } else if(objType == 12) {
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
      if(animSet == 96)
        updateBoatMovement();

      switch(aiState) {
      //*********************************************************
      case 1:
        switch(animSet) {
        //*********************************************************
        case 10:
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
        case 11:
          {
            // Apply gravity
            fpVel[1] += (int)(0x230000L*GameApp.fp_deltatime >> 16);
            // Gravity of 35.0 per time unit squared, with fall speed capped at 4.0.
            fpVel[1] = ( (fpVel[1] < 0x40000) ? fpVel[1] : 0x40000 );
          }
          break;

        //*********************************************************
        case 21:
        case 22:
        case 89:
        case 94:
          // Type 2 fires every 3.0 and turns to face the player only while idle in animState 1.
          if(compoundObjType == 2) {
            if(fpFireDelay == 0) {
              fpFireDelay = 0x30000;
              nextAnimState(16);
            } else if(animState == 1) {
              // Only update facing-left when idle
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case 23:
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
        case 35:
        case 50:
        case 51:
        case 52:
        case 61:
        case 66:
        case 67:
          updateBoatMovement();
          break;

        //*********************************************************
        case 62:
          // 0x140000 is 20.0. This gunman needs the player within that distance and fully on
          // screen.
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceManGunFireDelay;
              nextAnimState(15);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] > fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case 63:
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceManShotgunFireDelay;
              nextAnimState(15);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case 64:
          if(fpDistToPlayer <= 0x140000 && completelyOnScreen) {
            if(fpFireDelay == 0) {
              fpFireDelay = cfpPoliceWomanFireDelay;
              nextAnimState(15);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case 70:
          switch(animState) {
          //*********************************************************
          case 1:
            if(numActivePiranhas != 0) {
              int pirDel = (piranhas[0].fpPos[0] - fpPos[0]);
              // Tracks only piranhas[0]. When facing right, a piranha at the same x counts as
              // behind.
              if((facingLeft && pirDel > 0) || (!facingLeft && pirDel <= 0)) {
                fpVingTurnTimer += dt;
                if(fpVingTurnTimer > cfpVingOutboardTurnTimeout) {
                  nextAnimState(3);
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
                    nextAnimState(19);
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
        case 92:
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
            case 1:
              if(leadPiranhaIsBehindUs) {
                fpVingTurnTimer += dt;
                // It turns after the piranha has been behind for 1.5, or at once if that piranha
                // is also beyond the outer range.
                if((fpVingTurnTimer > cfpVingMetalTurnTimeout) ||
                   !piranhaInsideOuterRange)
                {
                  nextAnimState(3);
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
                      nextAnimState(15);
                    }
                  }
                } else {
                  fpVingTurnTimer = 0;
                  fpVel[0] = ((facingLeft) ? -0x40000 : 0x40000);
                  nextAnimState(24);
                }
              }
              break;
            //*********************************************************
            case 24:
              // The VING starts moving when the lead piranha is beyond 15.0 and stops within 10.0.
              // This gap stops it toggling every frame.
              if(leadPiranhaIsBehindUs || withinPermissableDistanceOfBlocker || piranhaInsideInnerRange) {
                nextAnimState(1);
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
        case 95:
          // This type fires every 4.0 without requiring the player to be on screen.
          if(fpDistToPlayer <= 0x140000) {
            if(fpFireDelay == 0) {
              fpFireDelay = 0x40000;
              nextAnimState(15);
            } else {
              facingLeft = ( (GameLogic.player.fpPos[0] < fpPos[0]) ? true : false );
            }
          }
          break;

        //*********************************************************
        case 96:
          bumpObjectsAway(true, true);
          break;

        //*********************************************************
        case 98:
          bumpObjectsAway(false, false);
          break;

        //*********************************************************
        case 99:
        case 100:
          updateDebrisMovement();
          break;

        default: break;
        }
        break;
      //*********************************************************
      case 2:
        // Shoal membership takes priority over animSet when choosing the movement routine.
        if(shoal != -1) {
          updateShoalMovement();
        } else if(animSet == 65) {
          updateRubberRingMovement();
        } else if(animSet == 68 ||
                  animSet == 69) {
          updateBystanderMovement();
        } else if(animSet == 1 || animSet == 12) {
          updateSwimmerMovement(false);
        } else {
          updateSimpleMovement();
        }

        // Check out evade interval
        checkEvade();
        break;
      //*********************************************************
      case 3:
        // aiMiscData toggles every 3.0, and the object only closes in during phase 0. While
        // animState is 3, the fire delay is held at 2.0, so no shot is fired.
        if(objType == 5) {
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
            nextAnimState(15);
          }
          if(animState == 3) {
            fpFireDelay = 0x00020000;
          }
        }
        break;
      //*********************************************************
      case 4:
        {
          // The flee target is this object mirrored away from the target. For example, at x=10
          // with the target at x=7, it heads for x=13.
          int dx = fpPos[0]-aiTargetObj.fpPos[0];
          int dy = fpPos[1]-aiTargetObj.fpPos[1];
          int fpDesiredX = fpPos[0]+dx;
          int fpDesiredY = fpPos[1]+dy;

          if(animSet == 46 ||
             animSet == 47) {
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
            int typeFlags = typeData[animSet][9];
            if((typeFlags & 9) == 0)
              fpDesiredY = GameObj.cfpSafeWaterHeight;
          }

          if(animSet != 1 && animSet != 12) {
            if(animSet == 68 || animSet == 69) {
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
      case 6:
        // Horizontal motion is stopped in every animation except 8.
        if(animState != 8) {
          fpVel[0] = 0;
        }
        break;
      //*********************************************************
      case 7:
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
      case 9:
        {
          // The object chases only while animState is 13. Afterwards evasion is disabled for 1.0.
          if(animState != 13) {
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
      case 10:
        {
          // A VING being eaten turns back to idle once its attack time has run out
          if(animState != 14) {
            fpEvadeDisableTimer = (1 << 16);
            fpEvadeTimer = 0;
            aiGotoStateWander();
          } else {
            // After 2.0 of attack, and only on frame 1, the outboard VING returns to idle.
            if(animSet == 70) {
              checkVingMotorCollisionVsPiranhas();
              fpVingAttackTimer += dt;
              if(fpVingAttackTimer > cfpVingOutboardAttackTimeout &&
                 animSprite.frame == 1) {
                // Set up next state
                fpVingTurnTimer = cfpVingOutboardTurnTimeout;
                aiGotoStateIdle();
                nextAnimState(1);
              }
            }
          }
        }
        break;
      //*********************************************************
      case 11:
        switch(animSet) {
        default: break;
        //*********************************************************
        case 19:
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
        case 20:
          // Trail effect
          if(GameLogic.randBoolean())
            GameScreen.effects.create
              (1, 1, fpPos[0], fpPos[1]);
          break;
        //*********************************************************
        case 88:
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
        case 97:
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
      case 12:
      case 20:
      case 21:
        {
          // Check if we need to change state
          int fpDefaultHealth = typeData[animSet][24];
          // Health as a 16.16 fraction of the type's default. For example, 13.0 of 20.0 gives
          // 0.65, which moves state 12 to BeingEaten1. typeData[animSet][24] must be nonzero or
          // this divides by zero.
          int fpPropHealth = (int)(((long)fpHealth << 16)/fpDefaultHealth);
          if(aiState == 12) {
            if(fpPropHealth <= cfpBeingEatenProportion1)
              aiGotoStateBeingEaten1();
          } else if(aiState == 20) {
            if(fpPropHealth <= cfpBeingEatenProportion2)
              aiGotoStateBeingEaten2();
          }

          boolean reactToBeingEaten = true;
          // Moving boats that are still alive ignore being eaten until five piranhas are attached.
          if(fpHealth > 0 && (animSet == 66 || animSet == 67)) {
            updateBoatMovement();
            if(animSet == 66) {
              if(numPiranhasAttachedToMe < 5)
                reactToBeingEaten = false;
            } else if(animSet == 67) {
              if(numPiranhasAttachedToMe < 5)
                reactToBeingEaten = false;
            }
          } else if(animSet == 70) {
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
                nextAnimState(1);
              }
            } else {
              if(fpVingPiranhasAttachedTimer > cfpVingPiranhasAttachedTimeout) {
                // Detach piranhas
                nextAnimState(19);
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
               checkTypeFlag(32768) == false) {
              if(shoal != -1 && objType != 18) {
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
              if(checkTypeFlag(8192)) {
                fpHealth = 0;
              }
              // Check for death after fully eaten
              aiGotoStateDie();
            }
          }
        }
        break;
      //*********************************************************
      case 14:
        {
          int fpMinDamageVel = 0;
          // A falling rock (animSet 30) gains gravity and damages only above 8.0 downward speed.
          // Other types damage on any downward motion.
          if(animSet == 30) {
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
                if(!obj.checkTypeFlag(524288) &&
                   obj.objType != 12 &&
                   obj.objType != 1)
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
      case 15:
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
                if(obj.objType != 12 && obj.objType != 1) {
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
      case 16:
        {
          if(animSet == 44) {
            fpVel[1] += (int)(0x230000L*GameApp.fp_deltatime >> 16);
            // Falls at 35.0 with speed capped at 3.0.
            fpVel[1] = ( (fpVel[1] < 0x30000) ? fpVel[1] : 0x30000);
          }

          // Check for collision vs objects
          for(i = 0; i < game.numGameObj; i++) {
            GameObj obj = game.gameObjList[i];
            if(obj != this && collTestObj(obj)) {
              if(obj.objType != 12 &&
                 obj.checkTypeFlag(524288) == false &&
                 obj.objType != 1)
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
}
