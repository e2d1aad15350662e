package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

/**
 * A game object whose behaviour is driven by aiState, animSet and objType. Positions, speeds and
 * timers are 16.16 fixed point, so 65536 is 1.0.
 */
class GameObj {

	private int[] posAtFall = new int[2];

	public static int fpBystanderScreamLimitTimer;
	private static int fpKilledTextTimer;
	public static int fpSharkAlarmTimer;

	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");

	public static final int cfpBoatBobbingRangeY = FixedPoint.stringToFP("0.25");
	public static final int cfpBoatBobbingRangeRot = FixedPoint.stringToFP("2.0");
	public static final int cfpStageBobbingRangeRot = FixedPoint.stringToFP("0.5");
	public static final int cfpBoatBobbingRate = FixedPoint.stringToFP("100");

	public static final int cfpBirdFlySpeedXMin = FixedPoint.stringToFP("5");
	public static final int cfpBirdFlySpeedXMax = FixedPoint.stringToFP("6");
	public static final int cfpBirdFlySpeedYMin = FixedPoint.stringToFP("4");
	public static final int cfpBirdFlySpeedYMax = FixedPoint.stringToFP("5");

	private static final int cfpKilledTextTimeout = FixedPoint.stringToFP("1.0");

	public int playerTotalEaten;
	public int[] playerTotalSpecificEaten = new int[101];

	public int objType;
	public int compoundObjType;
	public int aiState;

	public GameObj formerParent;

	public int[] fpPos = new int[2];
	public int[] fpVel = new int[2];
	public int fpRot;

	public boolean childrenDead;

	public int fpInitSpeed;
	public int fpMoveSpeed;
	public int fpEvadeSpeed;

	public int fpAIWanderRangeX;
	public int fpAIWanderRangeY;
	public int[] fpAIHomePos = new int[2];
	public int aiMiscData;

	public int fpAIMiscTimer;
	public int fpAIWanderPhaseY;
	public int fpAIMaxChaseRange;
	public int fpEvadeTimer;
	public int fpAnimScaleRate;

	public int animSet;
	public int animState;
	public int fpAnimStateTime;

	public int numPiranhasAttachedToMe = 0;

	public GameObj aiTargetObj;

	public boolean facingLeft;
	public boolean canBePreEatenMultipleTimes;
	public boolean hasBeenPreEatenAtleastOnce;

	public static GameLogic game = null;

	// per blood type: two effect ids to pick from, and the spawn chance
	public static int[][] bloodTable = { new int[0], // 0
			{ 6, 10, 1310720 }, // 1
			{ 6, 11, 1310720 }, // 2
			{ 6, 12, 1310720 }, // 3
			{ 6, 12, 1310720 }, // 4
			{ 22, 23, 3276800 }, // 5
			{ 37, 35, 10 }, // 6
			{ 37, 36, 10 }, // 7
			{ 8, 12, 2621440 } // 8
	};

	private static int fpVingPiranhasAttachedTimer;
	public int numGibsSpawned;

	public void spawnRandomBlood() {
		int bloodType = typeData[animSet][8];
		if (bloodType == 0)
			return;

		// which type of blood FX does this obj spawn?
		int[] bloodData = bloodTable[bloodType];
		// A roll at or above bloodData[2] skips all blood for this call, including the stage
		// debris below.
		if (game.randRange(0, 100) >= bloodData[2])
			return;
			
		int[] pos = fpPos;
		
		// Once five or more piranhas are attached, these two sets spawn debris instead of blood
		// and skip the gib and splat effects.
		if (animSet == 66 && numPiranhasAttachedToMe >= 5) {
			spawnStageDebris();
			return;
		}
		if (animSet == 67 && numPiranhasAttachedToMe >= 5) {
			spawnStageDebris();
			return;

		} 
		if (FrontEnd.instance.isCheatEnabled(0)) {

			int effectIndex;
			if (game.randBoolean()) {
				effectIndex = 12;
			} else
				effectIndex = 8;

			GameScreen.effects.create(effectIndex, 1, pos[0], pos[1]);
			GameScreen.effects.create(40, 1, pos[0], pos[1]);

		} else {
			int effectIndex;
			if (game.randBoolean()) {
				effectIndex = bloodData[0];
			} else
				effectIndex = bloodData[1];

			GameScreen.effects.create(effectIndex, 1, pos[0], pos[1]);
		}
		// check for interesting gib stuff
		if (objType == 2) {
			// chance of a gib
			if (game.randRange(0, 100) >= 80) {
				numGibsSpawned++;
				GameScreen.effects.create(32, 1, pos[0], pos[1]);
			}
		}
		if (objType == 3) {
			// chance of a gib
			if (game.randRange(0, 100) >= 60) {
				numGibsSpawned++;
				GameScreen.effects.create(15, 1, pos[0], pos[1]);
			}
		}

		// extra splats
		if (game.randBoolean())
			GameScreen.effects.create(1, 1, pos[0], pos[1]);

		// extra splat during the first second of this animation
		if (animSet == 13) {
			if (animState == 7 && fpAnimStateTime < 65536) {
				GameScreen.effects.create(1, 4, pos[0], pos[1]);
			}
		}

	}

	public void aiGotoStateNone() {
		aiState = 0;
	}

	public void aiGotoStateIntro() {
		aiState = 18;
	}

	public void aiGotoStateIdle() {
		aiState = 1;

		// Only these sets record a home position and bobbing phase. Any other set just takes
		// aiState 1.
		switch (animSet) {
		case 10:
		case 11:
		case 15:
		case 22:
		case 24:
		case 35:
		case 44:
		case 50:
		case 51:
		case 52:
		case 61:
		case 66:
		case 67:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
		case 96:


			fpAIHomePos[0] = fpPos[0];
			fpAIHomePos[1] = fpPos[1];
			fpAIWanderPhaseY = game.randAngle();
			if (animSet == 10) {
				facingLeft = game.randBoolean();
			}
			// special idle values for the boat!
			switch (animSet) {
			case 28:
				fpAIMiscTimer = 0;
				break;
			case 35:
			case 51:
			case 52:
			case 61:
			case 66:
			case 67:
			case 96:
				// An index of -1 leaves the home height at the current Y.
				int index = Spawner.getBoatSpecIndex(this);
				if (index != -1) {
					fpAIHomePos[1] = cfpWaterHeight + Spawner.boatSpecs[index].offsetHack;
				}
				break;
			}
			break;
		}
	}

	public void aiInitStateWander(int fpHomeX, int fpHomeY, int fpRangeX, int fpRangeY) {
		
		aiState = 2;
		fpAIHomePos[0] = fpHomeX;
		fpAIHomePos[1] = fpHomeY;
		fpAIWanderRangeX = fpRangeX;
		fpAIWanderRangeY = fpRangeY;
		
		fpMoveSpeed = fpInitSpeed;
		fpAnimScaleRate = 65536;
		
		// Runs after home and range are stored, and only for objType 3 with bit 1 set in typeData
		// column 9.
		if ((typeData[animSet][9] & 1) != 0 && objType == 3) {
			checkFixSurfaceWanderRange();
		}

	}

	public void aiGotoStateWander() {
		aiState = 2;
		fpMoveSpeed = fpInitSpeed;
		fpAnimScaleRate = 65536;
	}

	public void aiGotoStateChase(GameObj target) {
		aiState = 3;
		aiTargetObj = target;

		if (objType == 5) {
			// 196608 is 3.0.
			fpAIMiscTimer = 196608;
			aiMiscData = 0;
		}
	}

	public void aiGotoStateEvade(GameObj target, int fpMaxRange) {
		aiState = 4;
		aiTargetObj = target;
		fpAIMaxChaseRange = fpMaxRange;
		fpMoveSpeed = fpEvadeSpeed;
		int animStateV;
		if (objType == 3) {
			fpAnimScaleRate = 65536;
			animStateV = 12;

		} else {
			// scale the anim really quickly
			fpAnimScaleRate = 131072;
			animStateV = 2;

		}

		fpEvadeTimer = 65536;

		// The animation is restarted only on a change, so repeated evade calls don't reset it to
		// frame zero.
		if (animState != animStateV) {
			nextAnimState(animStateV);
		}

		if (fpBystanderScreamLimitTimer == 0) {
			// audio response. male or female different calls
			if (animSet == 68) {
				// Math.random() is below 1.0, so the index stays below the array length. An empty
				// array would still throw.
				int sfx = (int) (Math.random() * GameSoundManager.sfxMaleEvade.length);
				GameSoundManager.sfxPlayObject(this, GameSoundManager.sfxMaleEvade[sfx]);
				// Further screams stay blocked for 0.5 to 1.0 while the timer is non-zero.
				fpBystanderScreamLimitTimer = game.randRange(32768, 65536);
			} else if (animSet == 69) {
				int sfx = (int) (Math.random() * GameSoundManager.sfxFemaleEvade.length);
				GameSoundManager.sfxPlayObject(this, GameSoundManager.sfxFemaleEvade[sfx]);
				fpBystanderScreamLimitTimer = game.randRange(32768, 65536);
			}
		}
	}

	public void aiGotoStatePreBeingEaten() {
		// Re-entry guard, so the pre-eaten animation is not restarted.
		if (aiState == 19)
			return;

		// True when the object may be pre-eaten only once and already has been.
		boolean multiEatAnd1EatenAlready = canBePreEatenMultipleTimes == false && hasBeenPreEatenAtleastOnce == true;

		if (multiEatAnd1EatenAlready) {
			// already pre-eaten once, go straight to being eaten
			aiGotoStateBeingEaten();
			return;
		}

		fpAnimScaleRate = 65536;
		aiState = 19;

		nextAnimState(20);
		hasBeenPreEatenAtleastOnce = true;
	}

	public void aiGotoStateBeingEaten() {
		// States 12, 20 and 21 are all being-eaten stages. This never steps back from 20 or 21 to
		// 12.
		if (aiState != 12 && aiState != 20 && aiState != 21) {
			fpAnimScaleRate = 65536;
			aiState = 12;

			if (animSet == 70) {
				fpVingPiranhasAttachedTimer = 0;
			}

			// Without an anim 25 for this set, the current animation keeps playing.
			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, 25, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(18);
			}

			// this type plays no being-eaten sounds
			if(objType != 13)
			{
				playBeingEatenSounds();
			}

		}
	}

	public void aiGotoStateBeingEaten1() {
		if (aiState != 20) {
			fpAnimScaleRate = 65536;
			aiState = 20;
			if (animSet == 67 || animSet == 66) {
				spawnBigSplashes();
			}

			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, 28, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(21);
			}
			if(objType != 13)
			{
				playBeingEatenSounds();
		}

	}
	}

	public void aiGotoStateBeingEaten2() {
		if (aiState != 21) {
			fpAnimScaleRate = 65536;
			aiState = 21;
			if (animSet == 67 || animSet == 66) {
				spawnBigSplashes();
			}

			boolean beingEatenSpecificAnimExists = (AnimData.findAnim2(animSet, 29, true, false) != -1);
			if (beingEatenSpecificAnimExists) {
				nextAnimState(22);
			}
			if(objType != 13)
			{
				playBeingEatenSounds();
			}

		}
	}

	public void aiGotoStateDie() {
		// Guard so score, counters, effects and plug removal happen only once per death.
		if (5 == aiState)
			return;

		

		if (animSet == 67 || animSet == 66) {
			spawnBigSplashes();
		}

		detachChildren();

		if (objType != 12 && objType != 11) {
			playerTotalEaten++;
			playerTotalSpecificEaten[animSet]++;
		}

		// While fpKilledTextTimer is non-zero, further kills show no message.
		if (objType == 12 && fpKilledTextTimer == 0) {
			fpKilledTextTimer = cfpKilledTextTimeout;
			GameApp.gameScreen.addEatTextMessageFixed("PIRANHA KILLED", 0xffff4040, GameSoundManager.getBadSound());
		}

		if (aiTargetObj != null) {
			if (compoundObjType == 2) {
				detachParentAndChild(true);
			}
		}

		int[] tdat = typeData[animSet];
		getPointsForKill();

		// splash if dying close to the water surface
		if (objType == 3) {
			// Absolute vertical distance to the water line. 131072 means within 2.0 of the
			// surface.
			int sy1 = (fpPos[1] - cfpWaterHeight) < 0 ? -(fpPos[1] - cfpWaterHeight) : (fpPos[1] - cfpWaterHeight);
			if (sy1 < 131072)
				doSplashFX(4, fpPos[0]);

			// sound the shark alarm
			if (animSet == 68 || animSet == 69) {
				fpSharkAlarmTimer = 65536;
			}
		}

		if (checkTypeFlag(8192)) {

			GameObj closestKempy = null;
			// Starts at MAX_VALUE so the first object with animSet 98 always becomes the
			// candidate.
			int closestKempyDist = Integer.MAX_VALUE;

			boolean foundOtherTypesOfPlugsOrBosses = false;

			for (int n = 0; n < game.numGameObj; n++) {
				GameObj o = game.gameObjList[n];

				if (o.checkTypeFlag(8192) && o != this) {
					int dist = (o.fpPos[0] - fpPos[0]) < 0 ? -(o.fpPos[0] - fpPos[0]) : (o.fpPos[0] - fpPos[0]);

					// Any other 8192-flagged object within four display widths in X keeps the
					// plug.
					if (dist < (TiledLevel.cfpDisplayWidthMetres * 4)) {
						foundOtherTypesOfPlugsOrBosses = true;
					}

				}
				if (o.animSet == 98) {
					int dist1 = (o.fpPos[0] - fpPos[0]) < 0 ? -(o.fpPos[0] - fpPos[0]) : (o.fpPos[0] - fpPos[0]);
					if (dist1 < closestKempyDist) {
						closestKempyDist = dist1;
						closestKempy = o;
					}

				}

			}

			// nothing else of this kind nearby, remove the closest plug
			if (closestKempy != null && foundOtherTypesOfPlugsOrBosses == false) {
				closestKempy.requestDelete();
			}
		}

		// Cleared after flagging, so the former parent is told only once.
		if (formerParent != null) {
			formerParent.childrenDead = true;
			formerParent = null;
		}
		

		// Column 7 selects the death mode. 0 deletes at once, and any other value enters state 5
		// with anim 7.
		int dieAnim = tdat[7];
		if (dieAnim == 0) {
			// remove outright
			if (tdat[8] != 0) {
				GameScreen.effects.create(6, 1, fpPos[0], fpPos[1]);
			}

			if ((objType == 9)) {
				collectBonus();
			}

			requestDelete();
		} else {

			fpAnimScaleRate = 65536;

			aiState = 5;
			nextAnimState(7);

			if (dieAnim == 2) {
				fpVel[0] = 0;
				// Sinks at 2.0 per second with no sideways drift.
				fpVel[1] = 131072;

			} else
				if (dieAnim == 3) {
					fpVel[0] = 0;
					fpVel[1] = 131072;

			} else
				if (dieAnim == 4) {
					fpVel[0] = 0;
					fpVel[1] = 131072;
					GameScreen.effects.create(5, 1, fpPos[0], fpPos[1]);
			} else
				if (dieAnim == 5) {
					// 16384 plays the death animation at quarter speed.
					fpAnimScaleRate = 16384;
			}

			// objType 11 is deleted right away even though a death anim was started.
			if (objType == 11) {

				GameApp.gameScreen.addEatTextMessageFixed("PIRANHA EATEN", 0xffff4040, -1);
				requestDelete();
			}
			if (objType == 13) {
				addHiddenPiranhaAtPos(fpPos);
				GameSoundManager.sfxPlayObject(this, 75);
			}

		}
	}

	public void aiGotoStateFallOutOfBoat() {
		aiState = 6;
		nextAnimState(8);


		int sfx = 77;
		if (checkTypeFlag(512))
			sfx = 49;
		
		GameSoundManager.sfxPlayObject(this, sfx);
	}
	

	public void aiGotoStateAboutToFall() {
		aiState = 13;

		posAtFall[0] = fpPos[0];
		posAtFall[1] = fpPos[1];

		// play drop sound!!
		GameSoundManager.sfxPlayObject(this, 69);
	}

	public void aiGotoStateFallingDown() {
		aiState = 14;
		nextAnimState(8);
		
	}

	public void aiGotoStatePuff() {
		aiState = 7;
		nextAnimState(10);
		// Half the initial speed. An odd raw value drops its low bit.
		fpMoveSpeed = fpInitSpeed >> 1;
	}

	public void aiGotoStateLunge() {
		aiState = 9;

		nextAnimState(13);

		// scaled lunge speed, along the current direction of motion
		fpMoveSpeed = 2097152;
		VecMath.norm2d(fpVel, fpVel);
		// The product is taken in long so the 16.16 multiply cannot overflow int.
		fpVel[0] = (int) (((long) (fpVel[0]) * (fpMoveSpeed >> 1)) >> 16);
		fpVel[1] = (int) (((long) (fpVel[1]) * (fpMoveSpeed >> 1)) >> 16);
	}

	public void aiGotoStateSimpleAttack() {
		aiState = 10;
		nextAnimState(14);
	}

	public void aiGotoStateFlyAway() {
		aiState = 8;
		nextAnimState(11);

		// this guy immediately zooms up into the air
		int vx = game.randRange(cfpBirdFlySpeedXMin, cfpBirdFlySpeedXMax);
		// Negative Y is upward, so the bird climbs at 4.0 to 5.0 per second.
		int vy = game.randRange(cfpBirdFlySpeedYMin, cfpBirdFlySpeedYMax);

		fpVel[0] = facingLeft ? vx : -vx;
		fpVel[1] = -vy;
	}

	public void aiGotoStateProjectileFly() {
		aiState = 11;
		aiMiscData = 0;

	}

	public void aiGotoStateHarmThings() {
		aiState = 16;
		nextAnimState(1);
	}

	private void updateBystanderMovement() {
		// walk back and forth within the wander range

		int dt = GameApp.fp_deltatime;
		// Position is set directly, so velocity is zeroed to keep other code from moving it again.
		fpVel[0] = fpVel[1] = 0;

		int rl = fpAIHomePos[0] - fpAIWanderRangeX;
		int rr = fpAIHomePos[0] + fpAIWanderRangeX;

		if (facingLeft) {
			fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rl, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

			// The direction flips once the range edge is reached.
			if (fpPos[0] <= rl)
				facingLeft = !facingLeft;
		} else {
			fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rr, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

			if (fpPos[0] >= rr)
				facingLeft = !facingLeft;
		}

		snapToFloor();
	}

	private void updateSwimmerMovement(boolean evade) {
		int dt = GameApp.fp_deltatime;
		fpVel[0] = fpVel[1] = 0;

		int rl = fpAIHomePos[0] - fpAIWanderRangeX;
		int rr = fpAIHomePos[0] + fpAIWanderRangeX;

		if (animState == 3) {
			// still turning, don't move yet
			return;
		}

		boolean atEnd = false;

		// when evading, keep swimming until past the player; otherwise wander within range
		if (facingLeft) {

			if (evade) {
				fpPos[0] -= (int) ((((long) fpMoveSpeed) * dt) >> 16);
				atEnd = (fpPos[0] > game.player.fpPos[0]);

			} else {
				fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rl, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

				if (fpPos[0] <= rl)
					atEnd = true;
			}
		} else {
			if (evade) {
				fpPos[0] += (int) ((((long) fpMoveSpeed) * dt) >> 16);
				atEnd = (fpPos[0] < game.player.fpPos[0]);

			} else {
				fpPos[0] = GameLogic.moveValueWithDamping(fpPos[0], rr, (int) ((((long) fpMoveSpeed) * dt) >> 16), 65536, 8192);

				if (fpPos[0] >= rr)
					atEnd = true;
			}
		}

		if (atEnd) {
			// Starting the turn anim halts movement until animState leaves 3.
			nextAnimState(3);
		}

	}

	

	public void aiGotoStateFireJet() {
		aiState = 15;
		// randomize the output

		if (game.randBoolean()) {
			// Either mode 1 with a delay up to 1.0, or mode 0 with a delay up to 2.0.
			aiMiscData = 1;
			fpAIMiscTimer = game.randRange(0, 65536);
		} else {
			aiMiscData = 0;
			fpAIMiscTimer = game.randRange(0, 131072);
		}
	}

	private void updateBoatMovement() {

		if (animSet == 50) {
			if (animState != 1)
				return;

			int dt = GameApp.fp_deltatime;
			// damp out speed
			fpVel[0] -= (int) ((((long) (fpVel[0] >> 1)) * dt) >> 16);
			fpVel[1] = 0;
			int absX = fpVel[1] < 0 ? -fpVel[1] : fpVel[1];
			if (absX > 65536)
				return;
		}

		// Angles are 24-bit, so one full turn is 1 << 24.
		int fpSin = FixedPoint.sinLut(fpAIWanderPhaseY);

		// With sin in ±1.0, the height swings ±0.25 around home.
		int vy = (int) (((long) fpSin * cfpBoatBobbingRangeY) >> 16);
		// bob around the home height
		fpPos[1] = fpAIHomePos[1] + vy;

		// rotate with a quarter-phase offset to the bobbing
		int rt2 = fpAIWanderPhaseY + (1 << 22);
		fpSin = FixedPoint.sinLut(rt2 & 0xffffff);

		if (animSet != 67 && animSet != 66) {
			fpRot = -(int) (((long) fpSin * cfpBoatBobbingRangeRot) >> 16);

		} else {
			fpRot = -(int) (((long) fpSin * cfpStageBobbingRangeRot) >> 16);
		}
		// Wraps negative rotations into the 24-bit angle range.
		fpRot &= 0xffffff;

		// Set 67 bobs vertically but never tilts or drifts.
		if (animSet == 67) {
			fpRot = 0;
			fpVel[0] = fpVel[1] = 0;
		}

		// At 100.0 per second, one bob cycle takes 16777216 / 6553600, about 2.56 seconds.
		fpAIWanderPhaseY += (int) (((long) cfpBoatBobbingRate * GameApp.fp_deltatime) >> 16);
		fpAIWanderPhaseY &= 0xffffff;
	}

}
