package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {

	public static final int cfpWaterHeight				= FixedPoint.stringToFP("2.0");
	public static final int cfpPiranhaPoisonTime		= FixedPoint.stringToFP("4.0");
	public static final int cfpSharkBiteRange			= FixedPoint.stringToFP("3");
	public static final int cfpBoatBigJoltSpeed			= FixedPoint.stringToFP("20");
	public static final int cfpBigBoatCollOffsetX		= FixedPoint.stringToFP("12");
	public static final int cfpBigBoatCollOffsetY		= FixedPoint.stringToFP("2");

	public static final int cfpRubberRingBobbingRangeY		= FixedPoint.stringToFP("0.2");
	public static final int cfpRubberRingBobbingRate		= FixedPoint.stringToFP("100");
	public static final int cfpRubberRingBobbingRangeRot	= FixedPoint.stringToFP("4");
	public static final int cfpBirdBigScoreHeight			= FixedPoint.stringToFP("3.5");
	
	public static int cMaxPiranhasAvailable = 10;
	private static final int cfpPiranhaMaxScale = FixedPoint.stringToFP("1.0");
	private static final int cfpPiranhaPowerToScaleFactor = FixedPoint.stringToFP("0.0005");
	private static final int cfpPiranhaMaxPower = FixedPoint.stringToFP("200.0");


	public static GameLogic game = null;

	public static GameObj piranhas[]	= new GameObj[20];
	public static int numActivePiranhas = 0;

	public static int fpPoisonedTextLockTimer	= 0;

	public static boolean playerBeached = false;

	public static int[]	tempRect = new int[4];
	public static int[]	tempRect2 = new int[4];

	private static int[] reverse	= null;
	private static int[] fpDir		= null;


	// flags 
	public int objType;
	public int animSet; // index into typeData
	public int spawner; // -1 none. or the index into the spawner table
	public int shoal;	// -1 no shoal. or the id of the shoal...
	public boolean facingLeft;
	public boolean haveRemovedAll;
	public boolean isBeached;

	//lifespan
	public int fpHealth;
	public int fpScale;
	public int sharkLevel;

	public int tempCollIgnoreFrames;
	
	//physics
	public int fpCollReactBlend;		// used to smooth a vel change
	public int fpRot;
	public int fpMoveSpeed;
	public int[] fpPos = new int[2];
	public int[] fpVel = new int[2];
	public int[] fpExtents = new int[4]; //x,y,w,h

	public int fpEvadeTimer;
	public int fpEvadeDisableTimer;

	//ai
	public int[] fpAIHomePos = new int[2];
	public GameObj aiTargetObj;	
	public int fpAIWanderPhaseX;
	public int fpAIWanderPhaseY;
	public int fpAIWanderRangeX;

	// piranha related data
	public int fpPiranhaPoisonTimeRemaining;
	public int[] fpPiranhaMouthPos = new int[2];
	public int[] fpPiranhaLastGoodPos = new int[2];
	public GameObj objectOfInterest = null;
	public int objectInterestTimer = 0;
	public int numPiranhasAttachedToMe = 0;
	public GameObj[] piranhasAttachedToMe = new GameObj[20];
	public int piranhaID = 0;
	private boolean piranhaIgnoreFood = false;


	public int fpJoltScale;
	public int fpJoltPhase;

	public boolean deleted = false;


	private void attachPiranhaToMe(GameObj piranha) {
		boolean existing = false;
		for(int i=0; i<numPiranhasAttachedToMe; ++i) {
			if(piranhasAttachedToMe[i] == piranha) { 
				existing = true;
				break;
			}
		}
		
		if(false == existing) {
			// Detach first: it clears objectOfInterest, which is set again just below.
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
		piranha.nextAnimState(2);	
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
					piranha.nextAnimState(2);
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

			int typeInfo = typeData[obj.animSet][9];
			boolean eggWhack = false;
			// check for whacking egg sacks
			if(obj.objType == 13) {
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
			if(obj.objType == 3) {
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
				if( !checkTypeFlag(4096) ) {
					// Total mass is the target plus one biter mass for every active piranha whose
					// AI target is this object.
					int totalmass = typeData[obj.animSet][25];
					int pirmass = typeData[animSet][25];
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
				if(objectOfInterest.objType == 19) {

					objectOfInterest.aiGotoStateIdle();
					objectOfInterest.nextAnimState(1);

					// spawn rower
					GameObj swimmer = game.allocateGameObj();

					if(swimmer != null) {
						swimmer.initNewObj(54, 
								objectOfInterest.fpPos[0], objectOfInterest.fpPos[1], -1, -1);
						swimmer.facingLeft = objectOfInterest.facingLeft;
						swimmer.aiGotoStateFallOutOfBoat();
						swimmer.nextAnimState(23);
						swimmer.fpVel[0] = objectOfInterest.fpVel[0];
					}
					// Knocking the swimmer out does no damage or scoring. A null allocation just
					// skips spawning the swimmer.
					return;
				}

				int fpHealthGain = typeData[objectOfInterest.animSet][16]<<16;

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
						if((objectOfInterest.shoal != -1) && (objectOfInterest.objType != 18)) {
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
					int fpMaxHealth = sharkTable[sharkLevel][4]<<16;

					game.player.fpHealth = 
						(   (game.player.fpHealth<fpMaxHealth)?
								(game.player.fpHealth):
								fpMaxHealth
						);

					if(objectOfInterest.objType != 13) {
						playBeingEatenSounds();
					}
					// Health is clamped to zero before dying so it never stays negative.
					objectOfInterest.fpHealth = objectOfInterest.fpHealth<0?0:objectOfInterest.fpHealth;
					objectOfInterest.aiGotoStateDie();
				}
				else {
					//eaty time AI 
					objectOfInterest.attachPiranhaToMe(this);

					boolean hasPreBeingEatenAnim = (AnimData.findAnim2(objectOfInterest.animSet, 27, false, false)) != -1;
					if(hasPreBeingEatenAnim) {
						objectOfInterest.aiGotoStatePreBeingEaten();
					}
					else if(objectOfInterest.objType != 4) {
						objectOfInterest.aiGotoStateBeingEaten();
					}
					else {
						if(	(objectOfInterest.animSet == 66)
								|| (objectOfInterest.animSet == 67) ) 
						{
							fpVel[0] = 0;
							fpVel[1] = 0;
							objectOfInterest.aiGotoStateBeingEaten();
						}
					}
					
					if(objectOfInterest.objType == 18) {
						fpPiranhaPoisonTimeRemaining = cfpPiranhaPoisonTime;

						// The lock timer (2.0) stops repeated POISONED! messages while several
						// bites land.
						if(fpPoisonedTextLockTimer == 0) {
							GameApp.gameScreen.addEatTextMessageFixed("POISONED!", 0xffff00ff, GameSoundManager.getBadSound());
							fpPoisonedTextLockTimer = 0x20000;
						}
						game.resetKillChain();
					}

					nextAnimState(9);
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
		if( ( objType == 1 )
			||( (objType == 5) && (spawner==-1) )
		) {
			return 0;
		}


		int points = typeData[animSet][15]*10;
		// A bird more than 3.5 above the water scores a base of 60 instead of its table value
		// times 10.
		if( (animSet == 10) && ((cfpWaterHeight - fpPos[1]) > cfpBirdBigScoreHeight) ) {
			points = 60;
		}
		// Type 9 points ignore the score multiplier.
		if(objType != 9 ) {
			points *= game.scoreMultiplier;
		}
		return points;
	}

	

	public void destroySub() {
		aiGotoStateDie();	
		game.npcNumKilled[animSet]++;

		int score = typeData[animSet][15]*game.scoreMultiplier;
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
			if( (animSet != 88)
					&&(animSet != 97) )
			{
				reflect2d(fpVel, normal, fpDir);
				fpVel[0] = (int)((long)fpVel[0] * fpSpeed >> 16);
				fpVel[1] = (int)((long)fpVel[1] * fpSpeed >> 16);
			}

			fpCollReactBlend = 0x10000;
		} else {
			if(objType == 12) {
			}

			if( (animSet == 88)
					||(animSet == 97) )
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

		if(objType == 3) {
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
		
		if(objType == 1){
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

}
