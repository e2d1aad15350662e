package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

/**
 * A game entity whose behaviour depends on objType, animSet and aiState. All positions, sizes and
 * velocities are 16.16 fixed point, where 1 << 16 is 1.0.
 */
class GameObj
{
	private final static int cfpAttackVingBehindTextTimeout = FixedPoint.stringToFP("5.0");
	private static int fpAttackVingBehindTextTimer;

	public static final int cfpBoatJoltMinYDir      = FixedPoint.stringToFP("-0.7");
	public static final int cfpBoatBigJoltSpeed     = FixedPoint.stringToFP("20");

	public static final int cfpBoatCollOffsetX = FixedPoint.stringToFP("6");
	public static final int cfpBoatCollOffsetY = FixedPoint.stringToFP("2");
	public static final int cfpSubCollOffsetX  = FixedPoint.stringToFP("4");
	public static final int cfpSubCollOffsetY  = FixedPoint.stringToFP("2");
	public static final int cfpMineCollOffsetX = FixedPoint.stringToFP("3");
	public static final int cfpMineCollOffsetY = FixedPoint.stringToFP("3");

	private int fpPiranhaKillTimer;

	private boolean haveIKilledPiranha;

	public static final int cfpFallingRockNearnessX = FixedPoint.stringToFP("7.0");
	public static final int cfpFallingRockNearnessY = FixedPoint.stringToFP("30.0");
	private static final int cfpVingRepelVelocity   = FixedPoint.stringToFP("15.0");

	private static final int cfpFallingRockShakingDuration  = FixedPoint.stringToFP("0.7");
	private static final int cfpFallingRockShakingLimits    = FixedPoint.stringToFP("0.25");
	private static final int cfpFallingRockRotationIncrement= FixedPoint.stringToFP("1.0");
	
	public static GameLogic game = null;
	public static GameObj[] piranhas = new GameObj[20];
	public static int numActivePiranhas;
	/**
	 * These are shared scratch buffers for every object. A value must be used before any other
	 * call that writes them.
	 */
	public static int[] tempPos = new int[2];
	public static int[] tempRect = new int[4];

	private static int[] fpDir;

	public int aiState;
	public int animSet;
	public int animState;

	public int[] fpPos = new int[2];
	
	public int[] fpVel = new int[2];

	public int[] fpExtents = new int[4];

	public boolean facingLeft;
	public int fpHealth;

	public int fpJoltPhase;
	public int fpJoltScale;
	public boolean joltLock;
	public int fpRot;
	/**
	 * The current scale of the object.
	 */
	public int fpScale;

	/**
	 * The number of specific food items that the player has eaten.
	 */
	public int[] playerTotalSpecificEaten = new int[101];

	public int objType;

	private int[] posAtFall = new int[2];
	
	int[] fpNormal = new int[2];
	private int fpFallingRockCurrentShakingAmplitude;
	private int fpFallingRockCurrentShakingIncrement;
	private int fpFallingRockCurrentShakingTime;

	private int prevRockAIState;
	
	public int shoal;

	public int spawner;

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
		if ((aiState != 13) && (prevRockAIState != 13))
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
				int dist = (int)FixedPoint.sqrt_bits((int)(((long)fpDx*fpDx) >> 16) + (int)(((long)fpDy*fpDy) >> 16)) ;
				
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
			
			int fpDist = (int)FixedPoint.sqrt_bits((int)(((long)fpDx*fpDx) >> 16) + (int)(((long)fpDy*fpDy) >> 16)) ;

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

		if (aiState == 13)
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
		
		if (aiState == 14)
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
		if ((animState == 2)||(animState == 3))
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
			if ((gameObj != this) && (!gameObj.checkTypeFlag(524288)) && (gameObj.objType != 12) && (gameObj.objType != 1))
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
		if ((objToCheck != null) && (objToCheck.objType == 12))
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
					int fpPdist = (int)FixedPoint.sqrt_bits(dist2);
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

			// The count is kept per animSet of the mine.
			playerTotalSpecificEaten[animSet]++;

			// Add some boom text.
			GameApp.gameScreen.addEatTextMessage("BOOM!", -32768, GameSoundManager.getBadSound());
		}

		// The mine removes itself after any explosion, not only after hitting a piranha.
		requestDelete();
	}

	private void checkMineCollisionVsObj(GameObj objToCheck)
	{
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
			if ((animState != 2) || (piranha.animState != 2 && piranha.animState != 4))
				return;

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
					piranha.inflictDamage(typeData[animSet][17] << 16);
			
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
			
			if ((animState == 1)||(animState == 18))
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
			else if (animState == 19)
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
				if ((piranha.animState == 2)||(piranha.animState == 9)||(piranha.animState == 4))
				{
					if (collTestRectVsRect(tempRect, piranha.fpExtents))
					{
						if (!hasAttacked)
						piranha.inflictDamage(typeData[animSet][17] << 16);
	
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
			if ((piranha.animState == 2)||(piranha.animState == 9)||(piranha.animState == 4))
			{
				// Make the AABB a bit bigger
				tempRect[0] = piranha.fpExtents[0];
				tempRect[1] = piranha.fpExtents[1];
				tempRect[2] = piranha.fpExtents[2];
				tempRect[3] = piranha.fpExtents[3];

				tempRect[2] = tempRect[2] + (tempRect[2]>>2);
				tempRect[3] = tempRect[3] + (tempRect[3]>>2);

				// Test for collision against the piranha's AABB
				if (collTestRect(piranha.fpExtents))
				{
					piranha.inflictDamage(typeData[animSet][17] << 16);

					// Create some gibs :)
					GameScreen.effects.create(GameLogic.randBoolean() ? 7 : 12, 1, fpPos[0], fpPos[1]);

					GameScreen.effects.create(1, 1, fpPos[0], fpPos[1]);

					// animSet 13 stops at the first piranha hit. animSet 9 keeps going and can hit
					// every overlapping piranha.
					if (animSet == 13)
					{
						GameSoundManager.sfxPlayObject(this, 30);
						GameApp.gameScreen.addEatTextMessage("STAB!", -32768, -1);

						// just return immediately
						return true;
					}

					if (animSet == 9)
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
				if ((animSet == 20) || (animSet == 19))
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
}
