package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj {
	public static int numActivePiranhas;

	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0"); // map units.
	/**
	 * 131072 is 2.0 in the 16.16 format used throughout, so this sits 2.0 map units below the
	 * water height.
	 */
	public static final int cfpSafeWaterHeight = GameObj.cfpWaterHeight + 131072; // map units.
	public static final int cfpVingRhamesOutboardOffsetX = FixedPoint.stringToFP("-10.0"); // map units.
	public static final int cfpVingRhamesOutboardOffsetY = FixedPoint.stringToFP("0.0"); // map units.
	/**
	 * Subtracting 32768 (0.5) gives an effective offset of 1.25 map units.
	 */
	public static final int cfpRubberRingSurfaceOffsetY = FixedPoint.stringToFP("1.75") - 32768; // map units.
	public static final int cfpRubberRingBobbingRangeY = FixedPoint.stringToFP("0.2"); // map units.

    // Projectile parameters.
    public static final int cfpBulletLaunchSpeed = FixedPoint.stringToFP("32");		// map units / second.
    public static final int cfpPoliceManGunMaxMissRangeX = FixedPoint.stringToFP("6"); // map units.
    public static final int cfpPoliceManShotgunMaxMissRangeX = FixedPoint.stringToFP("2"); // map units.
    public static final int cfpPoliceWomanMaxMissRangeX = FixedPoint.stringToFP("3"); // map units.

	// Floor offsets for seaweed, coral and egg towers.
	public static final int cfpWeedsFloorOffsetY = FixedPoint.stringToFP("0.6"); // map units.
	public static final int cfpCoralFloorOffsetY = FixedPoint.stringToFP("1.4"); // map units.
	public static final int cfpEggTowerFloorOffsetY = FixedPoint.stringToFP("1.4"); // map units.
	/**
	 * This is the reciprocal of a 16.16 rate, giving a 16.16 time. For example, a rate of 32768
	 * (0.5 per second) gives 131072 (2.0 seconds). A zero rate would throw during class
	 * initialisation.
	 */
	public static final int cfpToxicBarrelSpawnTime = (int)((1L << 32) / cfpToxicBarrelSpawnRate);

    public static GameLogic game = null;

	private static int nextUID = 1000;
	public static GameObj[] piranhas = new GameObj[20];
    public static int[] tempPos = new int[2]; // Used for temporary processing.

    public AnimSprite  animSprite    = null;

    // Object info.

    public int uid;
    public int objType;
    public int animSet;
    public int animState;
	public int bonusFrame; // Bonus item id.
    public int specialSwimAnim; // Alternative swim animation state.
    boolean hidden;
    public boolean deleted = false;

    // Compound object type info.
    public int compoundObjType; // 0=normal, 1=parent, 2=child.
    public int childID; // My slot in my parent's 'children' bit field.
    public int numChildren;
	public boolean childrenDead;
    public GameObj formerParent;

    // Position, direction and velocity info.
    public int[] fpPos    = new int[2];
    public int[] fpVel    = new int[2];
    public int   fpScale;
    public int   fpRot;
    public boolean  facingLeft;

    // Animation and collision extents.
    public int[] fpExtents = new int[4];

    public boolean canBePreEatenMultipleTimes;

    // Owning spawner and shoal.
    public int spawner;
    public int shoal;

    public int sharkLevel;   // For player only.
    public int fpSharkLevelFrac;

    public int fpHealth;

	private int fpPiranhaPulseTimer = 0;

    // Animation and AI data.

    public int    aiState;
    public int    aiMiscData;
    public GameObj aiTargetObj;
    public int    fpAIWanderPhaseX;
    public int    fpAIWanderPhaseY;

    public int[] fpAIHomePos = new int[2];
    public int    fpMoveSpeed;
    public int    fpInitSpeed;
    public int    fpEvadeSpeed;
    public int    fpFireDelay;   // Cooldown time between shots.

    //----------------------------------------------

	/**
	 * Checks if the object is too far away from any spawner, etc., and is therefore culled (i.e. despawned).
	 */
    private void updateCulling() {
        // Some objects are never culled.
        if (    objType  == 1
			 ||	objType  == 12
             ||	animSet == 70
             ||	animSet == 89
             ||	animSet == 90
             ||	animSet == 91
             ||	animSet == 92
             ||	animSet == 93
             ||	animSet == 94
             ||	animSet == 95
             ||	animSet == 96
             ||	animSet == 98
        	 || compoundObjType == 2
        	 || formerParent != null)
            return;

        boolean cull = false;

		// Check which test should be used.
		if (spawner == -1)
        {
	        // Base culling on current active play area.
            if (!GameObj.collTestPointVsRect(fpPos[0], fpPos[1], game.rectCullSpawner))
                cull = true;
        }
        else
        {
            // If the spawner isn't activated base culling on extents.
            if (game.spawner.getSpawnerState(spawner) != 1)
                if (!collTestRect(game.rectCullSpawner))
                    cull = true;
        }

        // Any exception in this block is ignored, so requestDelete may be skipped for this update.
        if (cull)
            try
            {
	            if (spawner != -1 && animState != 17 && !childrenDead && aiState != 14)
					game.spawner.notifyObjectCulled(spawner);

                if (compoundObjType == 1)
                {
                    // Delete the children along with the parent.
                    if (numChildren > 0)
                    {
		                for (int i = 0; i < game.numGameObj; i++)
		                {
		                    final GameObj obj = game.gameObjList[i];
		                    if (obj.deleted)
		                        continue;

		                    // Both current and former children are deleted, but only current ones
		                    // reduce numChildren.
		                    if (obj.aiTargetObj == this || obj.formerParent == this)
		                    {
								if (obj.aiTargetObj == this)
									numChildren --;
		                        obj.requestDelete();
							}
		                }
                    }

					if (numChildren != 0)
					{
					}
                }

                requestDelete();
            }
            catch (final Exception e)
            { }
    }

    /**
	 * Initialises the player 'object'.
	 */
	public void initPlayer()
	{
        objType   = 1;
        resetPlayer();

		animSet = 0;
		animState = 0;

		hidden = false;
	}

    public void initNewObj(int type, int x, int y, int spawnerIdx, int shoalIdx)
    {
        int flags;
        int xRange = 0;
        int yRange = 0;

		animSet = type;

        // Reference our data
        final int data[] = typeData[type];

		game.npcNumActive[type] ++;

		// Start 'active NPC' ambient loop, if suitable.
		checkStartAmbientLoop();

        // Set up main object info.
        objType = data[0];
        int minSpeed = data[1];
        int maxSpeed = data[2];
		int evadeSpeed = data[3];
        xRange = data[4];
        yRange = data[5];
        flags = data[9];

        // Keep the wander range below the safe water height unless the type allows otherwise.
        if (y - yRange < GameObj.cfpSafeWaterHeight && (flags & 9) == 0)
		{
			if (y < GameObj.cfpSafeWaterHeight)
				yRange = 0;
			else
				yRange = y - GameObj.cfpSafeWaterHeight;
		}

        // Set up game instance info.
        uid = nextUID++;
		// After the int overflows, ids restart at 1000, so uids stay positive but can repeat after
		// a wrap.
		if (nextUID < 0)
			nextUID = 1000;

        animState = 0;
		spawner = spawnerIdx;
		shoal = shoalIdx;

        fpPos[0] = x;
        fpPos[1] = y;

        // Objects that float on the water surface.
        if ((flags & 1) != 0)
        {
            // Only fpPos is moved here. The local y keeps the spawn value that is later passed to
            // aiInitStateWander.
            fpPos[1] = GameObj.cfpWaterHeight;
        }

        // Type specific placement.
		if (type == 50)
		{
			y = GameObj.cfpWaterHeight;
			fpPos[1] = y;
			aiMiscData = 0;
		}
		else if (type == 65)
		{
			y = GameObj.cfpWaterHeight - GameObj.cfpRubberRingSurfaceOffsetY;
			fpPos[1] = y;
			yRange = GameObj.cfpRubberRingBobbingRangeY;
		}
		else if (type == 70)
		{
			x = fpPos[0] + GameObj.cfpVingRhamesOutboardOffsetX;
			y = GameObj.cfpWaterHeight + GameObj.cfpVingRhamesOutboardOffsetY;
			fpPos[1] = y;

			canBePreEatenMultipleTimes = true;
		}

        // Calculate individual scale.
		fpScale = GameLogic.randRange(data[10], data[11]);

        fpHealth = data[24];
        fpPiranhaPulseTimer = 0;

		// Swim animation variant selection.
        if (type == 8
         || type == 45
		 || type == 46
         || type == 47)
        {
			int playbackAnim = 0;
            if (type == 8 || type == 45)
                playbackAnim = GameLogic.randRange(0,2);
            else
                playbackAnim = game.spawner.spawners[spawnerIdx][10];

            switch (playbackAnim)
            {
				case 0: specialSwimAnim = 2;	break;
				case 1: specialSwimAnim = 16;	break;
				case 2: specialSwimAnim = 17;	break;
            }
        }
		else if (type == 31 || type == 32 || type == 33)
        {
			// As above, a spawner value outside 0 to 3 leaves specialSwimAnim unchanged.
			switch (game.spawner.spawners[spawnerIdx][10])
            {
				case 0: specialSwimAnim = 1;	break;
				case 1: specialSwimAnim = 16;	break;
				case 2: specialSwimAnim = 17;	break;
				case 3: specialSwimAnim = 18;	break;
            }
        }

        // Set up the initial animation and AI state.
        switch (type)
        {
            // Idle objects.
            case 10:
            case 11:
            case 15:
            case 16:
            case 21:
            case 22:
            case 23:
            case 24:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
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
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 98:
            case 99:
            case 100:
                nextAnimState(1);
                aiGotoStateIdle();
                break;

            // Animation state only.
            case 19:
            case 20:
            case 27:
            case 88:
            case 97:
                nextAnimState(1);
                break;

			case 28:
                nextAnimState(1);
				aiGotoStateIdle();
				GameScreen.effects.preSpawn(24, GameObj.cfpToxicBarrelSpawnTime, fpPos[0], fpPos[1], 0);
				break;

            case 29:
                aiGotoStateFireJet();
                break;

			case 30:
				nextAnimState(1);
				aiGotoStateIdle();
				break;

			// Pinned to the sea floor.
			case 31:
				fpPos[1] += GameObj.cfpWeedsFloorOffsetY;
				nextAnimState(1);
				aiGotoStateIdle();
				// Set up the now lower AIHomePos[] -this Y value.
				fpAIHomePos[1] = fpPos[1];
				break;

			case 32:
				fpPos[1] += GameObj.cfpCoralFloorOffsetY;
				nextAnimState(1);
				aiGotoStateIdle();
				fpAIHomePos[1] = fpPos[1];
				break;

            case 33:
				fpPos[1] += GameObj.cfpEggTowerFloorOffsetY;
				nextAnimState(1);
				aiGotoStateIdle();
				fpAIHomePos[1] = fpPos[1];
				break;

			case 44:
				aiGotoStateHarmThings();
				break;

			// Wander along the beach.
			case 68:
			case 69:
			{
				minSpeed = GameLogic.randRange(minSpeed, maxSpeed);
                fpMoveSpeed = minSpeed;
				fpInitSpeed = minSpeed;
				fpEvadeSpeed = evadeSpeed;
                nextAnimState(2);
                fpAIWanderPhaseX = GameLogic.randAngle();
                fpAIWanderPhaseY = 0;
                // Randomly face direction.
                facingLeft = GameLogic.randBoolean();
                // Wander home position for whole beach.
				final int beachIdx = TiledLevel.getBeachIndex(x);
				// With no beach at x, the spawn x and the type's xRange are kept.
				if (beachIdx != -1)
				{
					x = TiledLevel.getBeachCentre(beachIdx);
					xRange = TiledLevel.getBeachRange(beachIdx);
				}
                aiInitStateWander(x, y, xRange, 0);
                break;
			}

			case 70:
				nextAnimState(1);
				aiGotoStateIdle();
				break;

            default:
				minSpeed = GameLogic.randRange(minSpeed, maxSpeed);
                fpMoveSpeed = minSpeed;
				fpInitSpeed = minSpeed;
				fpEvadeSpeed = evadeSpeed;
                nextAnimState(2);
                fpAIWanderPhaseX = GameLogic.randAngle();
                fpAIWanderPhaseY = GameLogic.randAngle();
                aiInitStateWander(x, y, xRange, yRange);

				if (type == 18)
					fpFireDelay = 131072;
            break;
            }

    	// Set up our extents.
        getExtents(fpExtents);
		initBasicExtents();

		if (checkTypeFlag(262144))
		{
			// 6094848 is 93.0 in 16.16, scaled by the map's Y scale.
			final int mapPixelHeight = (int)((6094848L * TiledLevel.cfpMapToWorldScaleY) >> 16);
			// This snaps the summed extents to the grid. For example, with scale 1.0, a sum of
			// 100.0 leaves 7.0, so the object moves up 7.0. Java's % keeps the sign, so a negative
			// sum moves it down instead.
			final int spawnHeightMod = (((fpExtents[1] + fpExtents[3])) % mapPixelHeight);

			// Adjust this object's Y position to quantise to a vertical grid...
			fpPos[1] -= spawnHeightMod;
			// The position changed, so the extents must be recomputed.
			getExtents(fpExtents);
			updateBasicExtents();
		}
    }

    /**
     * Initialises a dynamite object.
     */
    public void initDynamite(GameObj parent)
    {
        // The dynamite spawns 1.0 map unit ahead of the parent and 2.0 above it.
        fpPos[0] = parent.facingLeft ? parent.fpPos[0] - 65536 : parent.fpPos[0] + 65536;
        fpPos[1] = parent.fpPos[1] - 131072;

        // The X speed is 7.0 to 8.0, mirrored after the random pick so both facings get the same
        // magnitude.
        fpVel[0] = GameLogic.randRange(458752, 524288);
        fpVel[1] = GameLogic.randRange(-458752, -524288);

        if (parent.facingLeft)
            fpVel[0] = -fpVel[0];

        fpRot = 0;
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a trident object.
     */
    public void initTrident(GameObj parent)
    {
        // The trident uses the same launch offsets and speeds as dynamite.
        fpPos[0] = parent.facingLeft ? parent.fpPos[0] - 65536 : parent.fpPos[0] + 65536;
        fpPos[1] = parent.fpPos[1] - 131072;

        fpVel[0] = GameLogic.randRange(458752, 524288);
        fpVel[1] = GameLogic.randRange(-458752, -524288);

        if (parent.facingLeft)
            fpVel[0] = -fpVel[0];

        fpRot = 0;
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a torpedo object.
     */
    public void initTorpedo(GameObj parent)
    {
        // Calculate the normalised direction.
        tempPos[0] = game.player.fpPos[0] - fpPos[0];
        tempPos[1] = game.player.fpPos[1] - fpPos[1];
        VecMath.norm2d(tempPos, tempPos);

        // Store initial velocity and point towards the player.
        fpVel[0] = (int)(((long)tempPos[0] * 1048576L) >> 16);
        fpVel[1] = (int)(((long)tempPos[1] * 1048576L) >> 16);
		pointInDirection(fpVel[0], fpVel[1], 4194304, false, false);
        aiGotoStateProjectileFly();
    }

    /**
     * Initialises a bullet object.
     */
    public void initBullet(GameObj parent)
    {
        // With no active piranhas the bullet gets no velocity and no fly state. Only the first
        // numActivePiranhas entries of piranhas[] are read, so the count must not exceed 20.
        if (numActivePiranhas > 0)
        {
            // Pick a active Piranha at random to fire upon.
            final int randomPiranhaIdx = (int)(Math.random() * numActivePiranhas);
            final GameObj chosenPiranha = piranhas[randomPiranhaIdx];
            tempPos[0] = chosenPiranha.fpPos[0] - fpPos[0];
            tempPos[1] = chosenPiranha.fpPos[1] - fpPos[1];

            // Parents not listed keep 0 and fire straight at the target. 327680 is 5.0 map units.
            int maxMissChance = 0;
            switch (parent.animSet)
            {
                case 62:
                    maxMissChance = cfpPoliceManGunMaxMissRangeX;
                    break;
                case 63:
                    maxMissChance = cfpPoliceManShotgunMaxMissRangeX;
                    break;
                case 64:
                    maxMissChance = cfpPoliceWomanMaxMissRangeX;
                    break;
                case 92:
                    maxMissChance = 327680;
                    break;
                case 95:
                    maxMissChance = 327680;
                    break;
            }

            // Add in some randomness to represent missing.
		    tempPos[0] += GameLogic.randRange(-maxMissChance, maxMissChance);

			// Calculate the normalised direction.
	        VecMath.norm2d(tempPos, tempPos);

			// Store initial velocity and point along it.
	        fpVel[0] = (int)(((long)tempPos[0] * (long)cfpBulletLaunchSpeed) >> 16);
	        fpVel[1] = (int)(((long)tempPos[1] * (long)cfpBulletLaunchSpeed) >> 16);
			pointInDirection(fpVel[0], fpVel[1], 4194304, false, false);
	        aiGotoStateProjectileFly();
        }
    }

	/**
	 * Initialises a bonus item object.
	 */
	public void initBonusItem(int idx)
	{
		bonusFrame = idx;
		animSprite.pause(true);
	}

    /**
     * Sets the current shark level.
     *
     * @param n The new shark level.
     * @param requestMessage If set to 'true' plays the level-up sound and refreshes the player's extents.
     * @param updateHealthBarSize If set to 'true' resizes the health bar to the new level.
     */
	public static void setSharkLevel(int n, boolean requestMessage, boolean updateHealthBarSize)
	{
		final int maxSharkLevelsValue = sharkTable.length;

        game.player.sharkLevel = n;
        // This maps the level onto 0.0 to 1.0 in 16.16. For example, with 5 table rows, n = 2
        // gives (2 << 16) / 4 = 32768, which is 0.5. n must lie in 0 to length - 1, and a
        // single-row table would divide by zero.
        game.player.fpSharkLevelFrac = (n << 16) / (maxSharkLevelsValue - 1);

        // The table holds whole units, so shifting left by 16 converts them to 16.16 health.
        game.player.fpHealth = sharkTable[n][4] << 16;

		if (requestMessage)
		{
			SoundBank.sfxPlay(17, false, 100, 0);
            game.player.initBasicExtents();
		}

		// Rescale the health bar if needed.
		if (updateHealthBarSize)
		{
			refreshHealthBarSize();
		}

		// Deal with any level-based achievements.
		game.checkSharkLevelAch();
	}

	/**
	 * Sizes the health bar to the player's current shark level.
	 */
	public static void refreshHealthBarSize()
    {
		// The bar size is half of the level's health value. For example, 200 gives 100.
		GameApp.gameScreen.setHealthBarSizePerc(sharkTable[game.player.sharkLevel][4] >> 1);
    }

	/**
	 * Attaches this object as a child of the given parent.
	 */
	public void attachToParent(GameObj parent)
	{
		// aiTargetObj doubles as the parent link, and updateCulling finds a parent's children by
		// matching it. Unlike the piranha version, the parent's own aiTargetObj is cleared here.
		aiTargetObj = parent; // Use aiTargetObj as a record for our parent.
		parent.numChildren ++;
		compoundObjType = 2;

		parent.aiTargetObj = null;
		parent.compoundObjType = 1;

		fpAIHomePos[0] = parent.fpPos[0] - fpPos[0];
		fpAIHomePos[1] = parent.fpPos[1] - fpPos[1];
	}

	/**
	 * Separates a compound parent from its child, or from all of its children when called on the parent.
	 */
	public void detachParentAndChild(boolean killing)
	{
		final boolean isParent = (compoundObjType != 2);
		final GameObj child = isParent ? aiTargetObj : this;
		final GameObj parent = isParent ? this : aiTargetObj;

		if (killing)
		{
			// Clear the child's bit in the spawner.
			if (parent.spawner != -1 && !isParent)
			{
				final int[] spawnerState = game.spawner.spawners[parent.spawner];
				// childID picks a bit in a 32-bit int, so it must be in the range 0 to 31.
				spawnerState[11] &= ~(1 << child.childID);
			}

			// The test is <= 1 because numChildren is only decremented further down, so this
			// catches the last child.
			if (parent.objType == 4 && parent.numChildren <= 1)
			{
				parent.childrenDead = true;
			}
		}
		else
		{
			child.formerParent = this;
			if (parent.spawner != -1)
			{
				final int[] spawnerState = game.spawner.spawners[parent.spawner];
			}
		}

		if (!isParent)
		{
			// Remove this child.
			parent.numChildren --;
			child.fpPos[0] = parent.fpPos[0] + child.fpAIHomePos[0];
			child.fpPos[1] = parent.fpPos[1] + child.fpAIHomePos[1];
			child.aiTargetObj = null;
			child.compoundObjType = 0;
		}
		else
		{
			// Remove all children.
			for (int i = 0; i < game.numGameObj; i++)
			{
				final GameObj obj = game.gameObjList[i];
				if (obj.compoundObjType != 2)
					continue;

				if (obj.aiTargetObj == parent)
				{
					obj.fpPos[0] = parent.fpPos[0] + obj.fpAIHomePos[0];
					obj.fpPos[1] = parent.fpPos[1] + obj.fpAIHomePos[1];
					obj.aiTargetObj = null;
					obj.compoundObjType = 0;
					parent.numChildren --;
				}
			}
		}

		if (parent.numChildren == 0)
		{
			parent.compoundObjType = 0;
		}
		// The parent's target link is cleared on every path, even while other children remain.
		parent.aiTargetObj = null;
	}

	/**
	 * Attaches this piranha as a child of the given parent.
	 */
	public void attachThisPiranhaToParent(GameObj parent)
	{
		aiTargetObj = parent; // Use aiTargetObj as a record for our parent.
		parent.numChildren ++;
		compoundObjType = 2;

		// The parent records this piranha as its target.
		parent.aiTargetObj = this;
		parent.compoundObjType = 1;

		// The offset is child minus parent, so detachParentAndChild restores the child's position
		// as parent plus offset.
		fpAIHomePos[0] = fpPos[0] - parent.fpPos[0];
		fpAIHomePos[1] = fpPos[1] - parent.fpPos[1];
	}

	/**
	 * Detaches this piranha from its parent, if it has one.
	 */
	public void detachThisPiranhaFromParent()
	{
		if (compoundObjType == 2 // This piranha is a child.
		 && aiTargetObj != null // Parent not null.
		 && aiTargetObj.compoundObjType != 0) // Parent is still compound.
		{
			detachParentAndChild(false);
		}
	}

	/**
	 * Updates the boss healthbar's title etc. during gameplay.
	 */
	public void updateBossHealthBar()
	{
		if (checkTypeFlag(8192))
		{
			int index = 0;
			switch (animSet)
			{
				case 70:
				case 91:
				case 92: 	index = 4; 	break;
				case 89:  	index = 5; 	break;
				case 90: 	index = 9;	break;
				case 93: 	index = 8; 	break;
				case 94:	index = 6;	break;
				case 95: 	index = 7;	break;
				default:	index = 0;	break;
			}

			GameApp.gameScreen.setBossHealthBarTitle(index);
			// The boss bar stays active for 196608, which is 3.0.
			GameApp.gameScreen.setBossHealthBarActiveTime(196608);
			// Only the integer part of the 16.16 health is shown.
			GameApp.gameScreen.setBossHealthBarPerc(fpHealth >> 16);
			GameApp.gameScreen.setBossHealthBarSizePerc(GameObj.typeData[animSet][24] >> 16);
		}
	}

    /**
     * Plays the specified animation.
     *
     * @param id			The animation identifier.
     * @param loop			If set to 'true' the animation loops.
     * @param pingPong		If set to 'true' the animation plays back and forth.
     * @param randomOffset  If set to 'true' start in a random frame.
     */
    public void playAnim(int id, boolean loop, boolean pingPong, boolean randomOffset)
    {
        int animID = -1;

        if (objType == 3)
            animID = AnimData.findAnim(animSet, id, true);
        else
            animID = AnimData.findAnim(animSet, id, false);

        // Ignore missing animations.
        if (animID != -1)
        {
			// This animSet picks one of 3 animations at random.
			if (animSet == 30)
			{
				// The found id only decides whether anything plays. One of the first three
				// sequences in the set is then picked at random.
				animID = (int)(Math.random() * 3.0);
			}

            final ImageSequence is = AnimData.animSets[animSet][animID];
            if (is != null)
            {
                animSprite.startAnim(is, animID, loop, pingPong, false, 65536);

                // Start in a random frame.
                if (randomOffset)
                    animSprite.setRandomFrameAndTime();
            }
        }
    }

    /**
     * Returns true if the current animation has finished.
     */
    public boolean checkAnimFinished()
    {
        // Bit 0x10 of playFlags marks a finished animation.
        return (animSprite.playFlags & 0x10) != 0;
    }

    /**
     * Returns true if the current animation has looped.
     */
    public boolean checkAnimLooped()
    {
        // Bit 8 of playFlags marks a looped animation.
        return (animSprite.playFlags & 8) != 0;
    }
}
