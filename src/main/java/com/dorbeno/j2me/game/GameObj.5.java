package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {
	public static int numActivePiranhas;
	public static int fpPlayerNoSplashTimer; // pauses repeating splash effects when
												// swimming near surface.

	// -------------------------------
	public static GameLogic game = null;

	/**
	 * Y grows downward (the top normal is (0, -1)), so a y below this value is above the water.
	 */
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	public static final int cfpSpeedBoatSurfaceOffsetY = FixedPoint.stringToFP("2.0");

	// Bouncing params against boss:
	private static final int cfpPiranhaBossNoBounceTimeout = FixedPoint
			.stringToFP("2.0");

	// Time (in seconds) that piranhas can stay off-screen before they are
	// moved back to piranhas[0]:
	private static final int cfpPiranhaMaxSecondsOffScreen = FixedPoint
			.stringToFP("0.5"); // NOTE: # frames skipped
								// due to high delta times
								// will skew this.
	// Squared distance from muster point at which piranhas stop mustering and
	// may go for food again.
	private static final int cfpPiranhaMaxDistanceSqFromMusterPoint = FixedPoint
			.stringToFP("9.0");

	private static final int cfpEatStageMessageInterval = FixedPoint
			.stringToFP("5.0");
	private static int fpEatStageMessageTimer;

	// ----------------------------------------
	private static final int cfpBossOnBumpAntiDamageTimeout = FixedPoint
			.stringToFP("0.5");
	private static final int cfpDefaultPiranhaBumpDamage = FixedPoint
			.stringToFP("20.0");

	// =====================
	public static GameObj[] piranhas = new GameObj[20];
	public static int fpBeachedTextLockTimer = 0;

	// Object "Muster Point Data"
	private static int[] fpPiranhaMusterPoint = new int[2];

	public static int[] tempPos = new int[2];
	public static int[] tempPos2 = new int[2];

	public static int[] tempRect = new int[4];
	/**
	 * Unit normals in 16.16 with 65536 = 1.0, indexed right, left, top, bottom. Index 2 is used
	 * for surface bounces.
	 */
	static final int[][] fpSolidNormal = {
			// right
			{ +65536, 0 },
			// left
			{ -65536, 0 },
			// top
			{ 0, -65536 },
			// bottom
			{ 0, +65536 }, };

	public int[] fpPos = new int[2];
	public int[] fpLastPos = new int[2];
	public int[] fpVel = new int[2];
	public int objType;
	public int compoundObjType;
	public int animState;
	public int animSet;
	public int fpRot;
	public boolean facingLeft;
	public int fpCollReactBlend;

	public int[] fpExtents = new int[4];

	// Doesn't take into account fliped etc:
	public int[] fpBasicExtents = new int[4]; // x,y,w,h

	private int fpSecondsOffScreen;

	public int[] fpAIHomePos = new int[2];
	public GameObj aiTargetObj;
	public int aiState;
	public int tempCollIgnoreFrames;
	public boolean stuckOnLand;
	public int fpHealth;
	public boolean deleted;

	public GameObj objectOfInterest = null;
	public int objectInterestTimer = 0;

	boolean hidden;

	public int numPiranhasAttachedToMe = 0;
	public int piranhaID = 0;
	public int fpPlayerNoBreachTimer;

	private int fpPiranhaBossNoBounceTimer;
	private int fpAntiDamageTimer;

	// muster-point related:
	public int fpPiranhaMusterTime = 0;
	private boolean piranhaIgnoreFood = false;
	private boolean haveShownSlingshotNotification = false;

	public int fpScale;

	public boolean isBeached;
	public static boolean spawnPiranhasFromEggs = false;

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
			if (objType == 1) {
				// The object copies the lead's position and velocity every frame before its own
				// movement runs.
				GameObj shape = piranhas[0];
				if (shape != null) {
					fpPos[0] = shape.fpPos[0];
					fpPos[1] = shape.fpPos[1];

					fpVel[0] = shape.fpVel[0];
					fpVel[1] = shape.fpVel[1];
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
			if (!checkTypeFlag(8388608)) // object usually static
			{
				fpPos[0] += (int) (((long) fpVel[0] * movementWorkAroundDT) >> 16);
				fpPos[1] += (int) (((long) fpVel[1] * movementWorkAroundDT) >> 16);
			} else {
				fpVel[1] = fpVel[0] = 0;
			}

			if (TiledLevel.levelNumber == 0 && game.gameState != 4) {
				if (objType == 1) {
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
			if (objType == 1) {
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
			boolean canGoAboveWater = checkTypeFlag(8);
			if ((objType != 1 || objType != 12) && animState == 7) {
				canGoAboveWater = true;
			}

			if (objType == 12) {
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
								&& (animState == 2)) {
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

				if ((objType != 1) && (objType != 12)) {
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
				if (objType != 12) {
					fpLocalShakyTendril = (int) (((long) FixedPoint
							.sinLut(aiTargetObj.fpRot) * fpAIHomePos[0]) >> 16);
				}
				fpPos[0] = fpAIHomePos[0] + aiTargetObj.fpPos[0];
				fpPos[1] = fpAIHomePos[1] + aiTargetObj.fpPos[1]
						+ fpLocalShakyTendril;
			}

			// Boats splash when hitting the water:
			if (objType == 19) {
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
			if (objType == 8) {
				ignoreCollision = false;
			}

			if (objType == 1) {
				ignoreCollision = true;
			}

			if (((objType == 16) || (objType == 7)) && aiState == 14) {
				ignoreCollision = false;
			}

			if (objType == 12) {
				if (((piranhaID != 0) && (TiledLevel.levelNumber != 2) && (fpPos[1] >= cfpWaterHeight))
						|| (compoundObjType == 2)) {
					ignoreCollision = true;
				} else {
					ignoreCollision = false;
				}
			}

			if (objType == 21) {
				ignoreCollision = true;
			}

			if ((objType == 1)
					|| (objType == 12)) {
				if (isBeached) {
					ignoreCollision = false;
				}
				if (stuckOnLand) {
					ignoreCollision = true; // until we escape the tile.
				}
			}

			if (checkTypeFlag(8388608)) {
				ignoreCollision = true;
			}

			boolean collided = false;

			boolean big_collision_test = false;
			if (checkTypeFlag(64) || (numPiranhasAttachedToMe > 0)) {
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
								&& ((objType == 1) || (objType == 12))) {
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
								&& ((objType == 1) || (objType == 12))) {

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
						if (animSet == 44) {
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
				if (objType == 7) {
					mineGoBang(null);
				}
			}

			if ((!collided) && (tempCollIgnoreFrames > 0)) {
				tempCollIgnoreFrames--;
			}

			getExtents(fpExtents);

			// Doesn't take rotation and scale into account
			updateBasicExtents();

			if (objType == 4) {
				// no collision checks
			} else if (objType == 7) {
				checkAndInflictMineDamage();
			} else if (objType == 5) {
				checkSubCollisionVsShark();
			} else if (objType == 16) {
				checkFallingRockNearnessToShark();
			} else if (objType == 8) {
				if (collided) {
					if ((animSet == 20)
							|| (animSet == 19)) {
						GameScreen.effects
								.create(5,
										1, fpPos[0], fpPos[1]);
					}
					requestDelete();
					return;

				}

				checkProjectileCollisionVsShark();
			} else if (animSet == 5) {
				checkSailfishCollisionVsPiranhas();
			} else if (objType == 3) {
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

										initColorPulse(1); // boss blink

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

									if ((animSet == 92)
											|| (animSet == 93)
											|| (animSet == 95)
											|| (animSet == 94)
											|| (animSet == 89)) {

										nextAnimState(6);
										if ((obj.fpVel[0] < 0) != (facingLeft == true)) {
											facingLeft = !facingLeft;
										}

									}

									// The boss leaves the boat once health falls below half of
									// typeData[animSet][24].
									if (this.fpHealth < typeData[animSet][24] / 2) {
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

			if ((objType == 1)
					|| (objType == 12)) {
				refreshMouthPos();
			}

			// Piranhas that stay off-screen too long are moved back to
			// piranhas[0]:
			if (!collTestRect(game.rectCullSpawner)) {
				fpSecondsOffScreen += movementWorkAroundDT;

				if (!deleted) {
					if ((objType == 12)) {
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
							nextAnimState(2);
						}

					}
				}
			} else {
				fpSecondsOffScreen = 0;
			}

			if (objType == 12) {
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
		if (checkTypeFlag(256)) {
			if ((animState == 1)
					|| (animState == 6)
					|| (animState == 24)
					|| (animState == 15)
					|| (animState == 14)
					|| (animState == 16)
					|| (animState == 6)) {
				if (aiTargetObj != null) {
					retval = 1;
					if (aiTargetObj.animSet == 66) {
						retval = 2;
					} else if (aiTargetObj.animSet == 67) {
						retval = 3;
					} else if (aiTargetObj.animSet == 96) {
						retval = 4;
					}
				} else if (animSet == 92) {
					retval = 4;
				}
			}
		}

		return retval;
	}

}
