package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj {
	static public final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	static public final int cfpSharkBiteRange = FixedPoint.stringToFP("3");
	static public final int cfpSpeedBoatSurfaceOffsetY = FixedPoint.stringToFP("2.0");
	static public final int cfpSpeedBoatAccell = FixedPoint.stringToFP("32");
	static public final int cfpSpeedBoatMaxSpeedY = FixedPoint.stringToFP("5");
	static public final int cfpSpeedBoatFXSpawnOffsetX = FixedPoint.stringToFP("2");
	static public final int cfpSpeedBoatFXSpawnOffsetY = FixedPoint.stringToFP("3");

	public int fpPos [] = new int[2];
	public int fpVel [] = new int[2];
	public int fpScale;
	public int fpMoveSpeed;

	public int objType;
	public int animSet;
	public int animState;		

	public boolean haveRemovedAll;
	public int fpRot;													// range 0 to (1<<24)-1, where pi == (1<<23), as used by sinLut

	public int aiMiscData;												// AI specific data

	// the following only used during AI movement
	public int fpAIWanderRangeX;											// distance to wander in each axis, around fpAIHomePos
	public int fpAIWanderRangeY;
	public int fpAIWanderPhaseX;											// Both in the range of [0,1<<24), fed to sinLut
	public int fpAIWanderPhaseY;

	public int fpAIHomePos [] = new int[2];											// centre of the wander area

	public int fpCollReactBlend;
	public boolean facingLeft;

	public int shoal;
	public int fpShoalRotPhase;
	public int fpShoalRadiusPhase;

	public GameObj objectOfInterest = null;
	public int objectInterestTimer = 0;
	public int piranhaID = 0;				// IDs 0 to 19
	public int fpPiranhaMusterTime = 0;		// non-zero while piranhas head for the muster point
	static private final int cfpPiranhaFormationMinimumSpeed = FixedPoint.stringToFP("12.0");
	static private final int cfpPiranhaMaxTargettingSpeed = FixedPoint.stringToFP("35.0");
	static private final int cfpPiranhaAttackSpeed = FixedPoint.stringToFP("20.0");

	public int spawner;

	static public GameLogic game = null;
	/**
	 * Slot 0 is read as the leader, so it must be set whenever any piranha moves.
	 */
	static public GameObj [] piranhas = new GameObj[20];
	static private int [] fpPiranhaMusterPoint = new int[2];
	static public int tempPos [] = new int[2];
	static public int tempRect [] = new int[4];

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

		// Converts the float back to 16.16 by putting the whole part in the top 16 bits and OR-ing
		// in the fraction; for example 2.25 gives 0x00024000.
		tempPos[0] = ((int)(tX)<<16) | (int)((tX-(int)(tX))*65536);
		tempPos[1] = ((int)(tY)<<16) | (int)((tY-(int)(tY))*65536);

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
		if( objType == 12 ) {		// piranhas circle around the leader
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

		if( objType == 12 ) {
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

				if( animState == 2 ) {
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

		if( !checkTypeFlag(8388608) ) {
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

			if( animSet == 50 ) {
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

		int typeFlags = typeData[animSet][9];
		// Either of the low two type flags removes vertical steering.
		if( (typeFlags&3) != 0 ) {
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
			int vseconds = (int)(((long)fpSeconds*(objType == 12 ? (fpSpeed<<2) : (fpSpeed<<1)))>>16);

			fpVel[0] = GameLogic.moveValue(fpVel[0], fpGoalX, vseconds);
			fpVel[1] = GameLogic.moveValue(fpVel[1], fpGoalY, vseconds);
		}

		boolean bHasTurnAnim = (typeFlags&4) != 0;
		boolean bBlendRot = (typeFlags&0x20) != 0;
		int fpMaxRot = typeData[animSet][6];

		// These negations must stay paired with the ones after the facing update, so only facing
		// and rotation see the reversed velocity.
		if( invert ) {
			fpVel[0] = -fpVel[0]; fpVel[1] = -fpVel[1];
		}

		if( animSet == 26 ) {
			bHasTurnAnim = false;
		}

		if( fpMaxRot > 0 ) {
			pointInDirection(fpVel[0], fpVel[1], fpMaxRot, bHasTurnAnim, bBlendRot);
		} else if( bHasTurnAnim ) {
			if( (animState == 2 || animState == 12) &&
					( (fpVel[0]<0)!=facingLeft )) {
				nextAnimState(3);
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
			if( (animState == 2 || animState == 12) &&
					( (fpDx<0)!=facingLeft )) {
				nextAnimState(3);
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
		if( animState == 3 ) {
			fpRot = 0;
		}

		if( bBlendRot ) {
			fpRot = GameLogic.moveAngle( fpOldRot, fpRot, (int)((4194304L*GameApp.fp_deltatime)>>16) );
		}
	}

}
