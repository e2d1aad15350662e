package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import javax.microedition.lcdui.Graphics;

/**
 * Represents an object within the game level. Each GameObj has a type and modifiable fields for
 * position, animation and various effects.
 */
class GameObj {
	/** Water height Y value, given in fixed-point */
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
	/**
	 * Compared against frame time summed across all objects, since the timer it feeds is static.
	 */
	private static final int cfpRotatePiranhasTimeout = FixedPoint.stringToFP("1.5");
	
	/** The main game logic instance for the current session */
	public static GameLogic game = null;
	
	/** The list of references to all piranhas */
	public static GameObj[] piranhas = new GameObj[20];
	
	/** The number of piranhas currently active in the game */
	public static int numActivePiranhas;
	
	/** Timer for piranha rotation, in fixed-point units */
	private static int fpRotatePiranhasTimer;
	
	/** Temporary reusable 2D position array */
	public static int[] tempPos = new int[2];
	
	/** Temporary reusable rectangle array */
	public static int[] tempRect = new int[4];

	/** The type of object */
	public int objType;

	/** Index of the animation set, also used as the row in typeData */
	public int animSet;
	
	/** The animation sprite used for rendering */
	public AnimSprite animSprite = null;

	/** Whether the object is facing left (true) or right (false) */
	public boolean facingLeft;
	
	/** Current animation state */
	public int animState;
	
	/** Object's rotation (fixed point) */
	public int fpRot;

	/** Object's scaling, where 65536 (1 fixed point) is identity */
	public int fpScale;
	/** Rate at which the animation plays, fixed point, 65536 or x1.0 speed is normal.
	 */
	public int fpAnimScaleRate;

	/** Brightness of the object (65536 = normal, greater than 65536 adds extra bright passes) */
	public int fpBright;
	/** Color used for the extra bright passes */
	public int brightColor;
	
	/** Tint of object, RGB format without alpha */
	public int tintColor;
	
	/** Current health of the object (fixed point) */
	public int fpHealth;
	/** Timer used to keep track of being selected by touch controls, counts down to zero. */
	public int fpTouchSelectTime = 0;

	/** 2D position in world-space (fixed point) */
	public int[] fpPos = new int[2];
	/** 2D velocity in world-space (fixed point) */
	public int[] fpVel = new int[2];
	/** Extents of the object in world-space (fixed point) */
	public int[] fpBasicExtents = new int[4];

	/** The number of piranhas currently attached to this object */
	public int numPiranhasAttachedToMe = 0;
	
	/** Piranha ai state variable -- piranha circling around the lead piranha */
	private int fpAngleTimer;
	/** Piranha ai state variable -- piranha unified jumping from sling */
	private int fpPiranhaUnifiedJumpTimer;

	private int piranhaPulseID = 0;
	/**
	 * Zero means no pulse is running; otherwise it holds the time left in the pulse.
	 */
	private int fpPiranhaPulseTimer = 0;

	/** Internal alpha value for fade in/out */
	public int fpFadeAlpha;

	/**
	 * Only nonzero IDs take part in sling following and the circle; ID 0 is skipped by both.
	 */
	public int piranhaID = 0;
	
	/** Whether the object has been hidden as part of gameplay */
	boolean hidden;
		
	/** Whether the object has been deleted from the game. */
	public boolean deleted = false;

	/**
	 * Updates the object's timers, ai, animation, effects and movement for this frame.
	 */
	public void process() {
		// Type 0 and deleted objects get no update at all.
		if (deleted || objType == 0) {
			return;
		}
		updateTimers();
		updateAIState();
		updateAnimState();
		updateAnimation();
		updateSpecialEffects();
		updateMovement();
		updateCulling();
		updateDebugStuff();

		int fpDeltaTime = GameApp.fp_deltatime;
		fpTouchSelectTime -= fpDeltaTime;
		if (fpTouchSelectTime < 0) {
			fpTouchSelectTime = 0;
		}
		if (objType == 4) {
			fpVel[0] = 0;
		}
		// Following piranhas react to the sling state of the lead piranha
		if (objType == 12 && piranhaID != 0) {
			if (game.slingState == 2) {
				// Pull towards the lead piranha, faster the further away
				int fpLeadPosX = piranhas[0].fpPos[0];
				int fpLeadPosY = piranhas[0].fpPos[1];
				int fpDiffX = fpLeadPosX - fpPos[0];
				int fpDiffY = fpLeadPosY - fpPos[1];
				// Squares are built in long and shifted down by 16 so the sum stays in 16.16
				// before the root.
				int fpLen = FixedPoint.sqrt_bits((int)((long)fpDiffX * fpDiffX >> 16)
						+ (int)((long)fpDiffY * fpDiffY >> 16));
				int fpUnitDiffX = (int)(((long)fpDiffX << 16) / fpLen);
				int fpUnitDiffY = (int)(((long)fpDiffY << 16) / fpLen);
				// Speed is 8 times the distance, e.g. a follower 2.0 away moves at 16.0 toward the
				// lead.
				int fpDrawbackVel = (int)((long)fpLen * FixedPoint.stringToFP("8.0") >> 16);
				fpVel[0] = (int)((long)fpUnitDiffX * fpDrawbackVel >> 16);
				fpVel[1] = (int)((long)fpUnitDiffY * fpDrawbackVel >> 16);
			} else if (game.slingState == 3) {
				// Stick to the lead piranha for the first quarter second of the jump
				fpPiranhaUnifiedJumpTimer += GameApp.fp_deltatime;
				// 16384 is 0.25 in 16.16.
				if (fpPiranhaUnifiedJumpTimer < 16384) {
					fpPos[0] = piranhas[0].fpPos[0];
					fpPos[1] = piranhas[0].fpPos[1];
					fpVel[0] = piranhas[0].fpVel[0];
					fpVel[1] = piranhas[0].fpVel[1];
				}
			} else if (game.slingState == 0) {
				// Clearing both timers makes the next jump and circle start from zero.
				fpPiranhaUnifiedJumpTimer = 0;
				fpAngleTimer = 0;
			}
		}
	}

	/**
	 * Places this piranha on a rotating circle around the lead piranha.
	 */
	public void doCircleOfDeath() {
		// A full circle is 256.0 in sinLut angle units
		int fpArcParts = (int)((16777216L << 16) / (numActivePiranhas << 16));
		// Each follower owns 256.0 / n of the circle, e.g. 4 piranhas give arcs of 64.0.
		int fpArcLength = fpArcParts;
		int targetPosX = piranhas[0].fpPos[0];
		int targetPosY = piranhas[0].fpPos[1];

		fpAngleTimer += GameApp.fp_deltatime;
		if (piranhaID != 0) {
			// Start at the middle of this follower's arc, e.g. arc 64.0 and ID 2 give 96.0.
			int fpAngle = fpArcLength * (piranhaID - 1);
			fpAngle += fpArcLength * piranhaID;
			fpAngle /= 2;
			int fpAngularVel = 7864320; // 120.0
			// At 120.0 per unit of the timer, a full 256.0 turn takes about 2.13.
			fpAngle += (int)((long)fpAngularVel * fpAngleTimer >> 16);
			int fpRadius = 196608; // 3.0
			int fpSinR = FixedPoint.sinLut(fpAngle);
			// Adding 64.0, a quarter turn, reads the cosine from the sine table.
			int fpCosR = FixedPoint.sinLut(fpAngle + 4194304);
			int fpDeltaX = (int)((long)fpRadius * fpCosR >> 16);
			// Y is negated because world Y grows downward, as the water test shows.
			int fpDeltaY = -(int)((long)fpRadius * fpSinR >> 16);
			this.fpPos[0] = fpDeltaX + targetPosX;
			this.fpPos[1] = fpDeltaY + targetPosY;
		}
	}
	
	/**
	 * Draws a health bar above objects that carry type flag 65536 while piranhas are attached.
	 */
	public void paintPowerMeters(Graphics gUnclipped) {
		if (this.numPiranhasAttachedToMe != 0 &&
				this.checkTypeFlag(65536)) {
			TiledLevel.worldToScreenRect(tempRect, fpBasicExtents);
			int barWidth = tempRect[2];
			int iBarNormalHeight = 32;
			int iBarGapFromObject = 32;
			
			// Scale relative to a 320 pixel high display, never below 1.0
			int scaleFactor = (int)(((long)(BaseScreen.displayHeight << 16) << 16) / 20971520L);
			if (scaleFactor <= 65536) {
				scaleFactor = 65536;
			}
			
			// Scaled sizes 16, 8, 8 and 6; at scale 1.5 they are 24, 12, 12 and 9 pixels.
			int iBarMinimumWidth = (int)(1048576L * scaleFactor >> 16) >> 16;
			int iBarMinimumHeight = (int)(524288L * scaleFactor >> 16) >> 16;
			int iBarMaximumHeight = (int)(524288L * scaleFactor >> 16) >> 16;
			int iBarMinimumGapFromObject = (int)(393216L * scaleFactor >> 16) >> 16;

			if (barWidth <= iBarMinimumWidth) {
				barWidth = iBarMinimumWidth;
			}
			// clear least bit
			barWidth &= ~1;
			if (iBarNormalHeight < iBarMinimumHeight)
			{
				// Use minimum height
				iBarMinimumHeight = iBarMinimumHeight;
			}
			else if (iBarNormalHeight > iBarMaximumHeight)
			{
				// Use maximum height
				iBarMinimumHeight = iBarMaximumHeight;
			}
			else
			{
				// Use normal height
				iBarMinimumHeight = iBarNormalHeight;
			}

			// At scale 1.0 the normal height of 32 is over the maximum of 8, so the bar ends up 9
			// high.
			iBarMinimumHeight |= 0x01;

			if (iBarGapFromObject <= iBarMinimumGapFromObject) {
				iBarGapFromObject = iBarMinimumGapFromObject;
			}
			
			// fill in total location of powerbar
			tempRect[0] -= (tempRect[2] - barWidth) / 2;
			tempRect[1] -= iBarGapFromObject + iBarMinimumHeight;
			tempRect[2] = barWidth;
			tempRect[3] = iBarMinimumHeight;
			Graphics g = gUnclipped;
			
			// translucent black outline
			g.setColor(0xA0000000);
			g.fillRect(tempRect[0], tempRect[1], tempRect[2],
					tempRect[3]);

			// Inset by one scaled pixel per side so the outline stays visible around the fill.
			tempRect[0] += scaleFactor >> 16;
			tempRect[1] += scaleFactor >> 16;
			tempRect[2] -= (scaleFactor << 1) >> 16;
			tempRect[3] -= (scaleFactor << 1) >> 16;

			int fpMaxHealth = typeData[animSet][24];
			// Fill fraction is health over the maximum in typeData column 24, e.g. half health
			// fills half the inner width.
			int fpBarFactor = (int)(((long)fpHealth << 16) / fpMaxHealth);
			tempRect[2] = tempRect[2] * fpBarFactor >> 16;

			// translucent red health
			g.setColor(0xA0FF0000);
			g.fillRect(tempRect[0], tempRect[1], tempRect[2],
					tempRect[3]);
		}
	}

	public void paint(Graphics g) {
		if (deleted || hidden || this.objType == 1) {
			return;
		}
		if (!this.collTestRect(game.rectVisibleActual)) {
			return;
		}
		int[] tempPos = GameObj.tempPos;
		TiledLevel.worldToScreenPos(tempPos, this.fpPos);
		// Sprites are flipped when facing right, inverted again for right-facing art and for set
		// 14.
		this.animSprite.flipped = !(this.facingLeft);
		// Type flag 0x800 marks art that faces right
		boolean flagFacesRight = (typeData[this.animSet][9] & 0x800) != 0;
		if (flagFacesRight) {
			this.animSprite.flipped = !this.animSprite.flipped;
		}
		if (this.animSet == 14) {
			this.animSprite.flipped = !this.animSprite.flipped;
		}
		
		this.animSprite.fpRot = this.fpRot;
		int fpRot = this.fpRot;
		// State 18 counts as being eaten in applyGravity and is drawn unrotated.
		if (this.animState == 18) {
			fpRot = 0;
			this.animSprite.fpRot = fpRot;
		}
		int fpScale = this.fpScale;
		this.animSprite.fpScale = fpScale;

		/* Set alpha as well */
		int alpha = 255;
		int fpAlphaMaxBitshift = 16;
		// Only fades below 1.0 lower alpha, e.g. 0.5 gives 127.
		if (this.fpFadeAlpha < 65536) {
			int fpAlpha = this.fpFadeAlpha;
			alpha = fpAlpha * alpha;
			alpha = alpha >> fpAlphaMaxBitshift;
			alpha = alpha << 24;
		}
		else {
			alpha = 255 << 24;
		}
		AnimSprite animSprite = this.animSprite;
		int tintColor = this.tintColor;
		// Tint must carry no alpha byte, since alpha is ORed into the top 8 bits.
		alpha = alpha | tintColor;
		animSprite.tintColor = alpha;
		int blendMode = 1;
		if (this.animSet == 88) {
			// Opaque black at scale 1.25.
			this.animSprite.tintColor = -16777216;
			this.animSprite.fpScale = 81920;
		} else if (this.animSet == 97 || this.animSet == 19) {
			this.animSprite.fpScale = 98304;
		}else {
			this.animSprite.blendMode = blendMode;
		}
		this.animSprite.paint(g, tempPos[0], tempPos[1]);
		// Each whole unit above 1.0 adds an additive pass, and the fraction becomes the alpha of
		// one last pass in brightColor. For example 2.5 gives one full pass, then one at alpha
		// 128.
		if (this.fpBright > 65536) {
			int fpBright = this.fpBright - 65536;
			this.animSprite.blendMode = 2;
			int fpBrightInt = fpBright >> 16;
			for(int i = 0; i < fpBrightInt; i++) {
				this.animSprite.paint(g, tempPos[0], tempPos[1]);
			}
			int brightAlpha = (fpBright >> 8) & 255;
			int alphaBrightColor = (brightAlpha << 24) | (brightColor & 0x00FFFFFF);
			
			this.animSprite.tintColor = alphaBrightColor;
			this.animSprite.paint(g, tempPos[0], tempPos[1]);
		}
	}

	// Paints this object's sprite at the given screen position
	public void paintFakeShark(Graphics g, int tempPosX, int tempPosY) {
		// No cull, hidden or art-direction checks here, and tint -1 is opaque white.
		this.animSprite.flipped = !(this.facingLeft);
		
		this.animSprite.fpRot = this.fpRot;
		this.animSprite.fpScale = this.fpScale;

		this.animSprite.tintColor = -1;
		
		int blendMode = 1;
		this.animSprite.blendMode = blendMode;
		
		this.animSprite.paint(g, tempPosX, tempPosY);
	}

	public void initColorPulse(int iPulseID) {
		this.piranhaPulseID = iPulseID;
		// Column 0 is the period, column 1 the number of periods and column 2 the bright colour.
		this.fpPiranhaPulseTimer = colorPulses[this.piranhaPulseID][0] *
								colorPulses[this.piranhaPulseID][1];
		this.brightColor = colorPulses[this.piranhaPulseID][2];
	}
	
	public void updateSpecialEffects() {
		int fpDeltaTime = GameApp.fp_deltatime;

		// Update piranha pulses
		if (this.fpPiranhaPulseTimer != 0) {
			this.fpPiranhaPulseTimer -= fpDeltaTime;
			if (this.fpPiranhaPulseTimer <= 0) {
				this.fpPiranhaPulseTimer = 0;
				this.fpBright = 65536;
			}
			else {
				int iPeriod = colorPulses[piranhaPulseID][0];
				// Phase is the fraction left in the current period, so brightness falls from near
				// 2.0 to 1.0 each period. For example period 0.5 with 0.625 left gives 1.25.
				int iNext = fpPiranhaPulseTimer % iPeriod;
				int fPhase = (int)(((long)iNext << 16) / iPeriod);

				int fpBrigtnessRange =
					(int)(fPhase * 65536L >> 16) + 65536;
				this.fpBright = fpBrigtnessRange;
			}
		}
	}
	
	public void updateAnimation() {
		if (this.hidden) {
			return;
		}
		int fpDeltaTime = GameApp.fp_deltatime;

		// Animate!
		if (this.fpAnimScaleRate != 65536) {
			fpDeltaTime =
					(int)((long)fpDeltaTime * this.fpAnimScaleRate >> 16);
		}

		animSprite.animate(fpDeltaTime);
	}

	/** Gets the last visible, undeleted object of type 11, or null if there is none */
	GameObj getEdiblePiranha() {
		// Later matches overwrite earlier ones, so the last match in the list wins.
		GameObj firstEdible = null;
		for(int i = 0; i < game.numGameObj; i++) {
			GameObj edibleCandidate = game.gameObjList[i];
			if (edibleCandidate.objType == 11 &&
					!edibleCandidate.hidden &&
					!edibleCandidate.deleted) {
				firstEdible = edibleCandidate;
			}
		}
		return firstEdible;
	}

	private void rotatePiranhas() {
		// Needs at least two followers; index 0 never moves. For example [L,a,b,c] becomes
		// [L,b,c,a].
		if (numActivePiranhas >= 3) {
			fpRotatePiranhasTimer += GameApp.fp_deltatime;
			if (fpRotatePiranhasTimer > cfpRotatePiranhasTimeout) {
				fpRotatePiranhasTimer = 0;
				GameObj tmpPiranha = piranhas[1];
				// Shift everything after the lead 1 to the left
				for(int i = 1; i < numActivePiranhas - 1; i++) {
					piranhas[i] = piranhas[i + 1];
				}
				piranhas[numActivePiranhas - 1] = tmpPiranha;
			}
		}
	}

	private void applyGravity() {
		int fpDeltaTime = GameApp.fp_deltatime;
		// Y grows downward, so above water means Y below 2.0.
		boolean aboveWater = (fpPos[1] < cfpWaterHeight);
		boolean isBeingEaten = animState == 18 ||
				animState == 21 ||
				animState == 22;
		// V_max for y: 20.0 above water, 4.0 below
		int fpV_y_Max = aboveWater ?
				1310720 :
				262144;
		// 4587520 is 70.0 per unit of frame time.
		int fpForce = (int)((4587520L * fpDeltaTime) >> 16);// gravity
		if (animSet != 70 && (checkTypeFlag(2097152) ||
				isBeingEaten || animState == 7)) {
			if (numPiranhasAttachedToMe != 0 && !aboveWater) {
				// Slow down the fall
				fpForce >>= 1;
			}
			int fpVy = fpVel[1];
			// Caps the fall speed; a speed already past the cap is cut back to it.
			fpV_y_Max = fpVy + fpForce < fpV_y_Max ? fpVy + fpForce : fpV_y_Max;
			fpVel[1] = fpV_y_Max;

			if (!aboveWater) {
				int fpUnderwaterDrag = (int) ((long)GameLogic.cfpUnderwaterDrag * fpDeltaTime >> 16);
				fpVel[0] = GameLogic.moveValue(fpVel[0], 0, fpUnderwaterDrag);
				fpVy = fpVel[1];
				// Drag eases horizontal speed toward 0 and vertical speed toward a sink rate of
				// 4.0.
				fpVel[1] = GameLogic.moveValue(fpVy, 262144, fpUnderwaterDrag);
			}
		}

		// Buoyancy under water
		if (this.checkTypeFlag(16777216) && !aboveWater) {
			int fpBuoyancy = (int)(7864320L * fpDeltaTime >> 16);
			int fpVy = fpVel[1];
			int fpV_y_Min = -655360;
			fpVy = (fpVy - fpBuoyancy) < fpV_y_Min ? fpVy - fpBuoyancy : fpV_y_Min;

			fpVel[1] = fpVy;
		}

		// Stop at the water surface when moving up through it
		if (checkTypeFlag(33554432)) {
			int fpMovement = (int)((long) fpVel[1] * fpDeltaTime >> 16);
			// Snaps to the surface when this frame's move would cross it from below; the position
			// itself is not advanced here.
			if (fpPos[1] > cfpWaterHeight && fpPos[1] + fpMovement <= cfpWaterHeight) {
				fpVel[1] = 0;
				fpPos[1] = cfpWaterHeight;
			}
		}
	}
}
