package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

class GameObj
{
    public static int fpSharkAlarmTimer = 0;
    public static int numActivePiranhas = 0;

    public static GameObj[] piranhas = new GameObj[20];
    public static boolean spawnPiranhasFromEggs = false;

    public int aiState;
    public GameObj aiTargetObj;
    public int animSet;
    public int animState;
    public int spawner;
    public int shoal;
    public int[] fpPos = new int[2]; // fixed point position in world-space
    public int[] fpVel = new int[2];
    public boolean facingLeft;
    public int fpRot;
    public int fpScale;
    public int fpAnimScaleRate;
    private int fpBonusInedibleTimer;
    public int fpEvadeDisableTimer;
    public int fpHealth;

    public int fpPiranhaDamageTintTimeRemaining;
    public int fpPiranhaPoisonTimeRemaining;

    public int playerNumBonusItemsCollected;

    public int objType;
    public int bonusFrame;

    public AnimSprite animSprite
        = null;

    public int[] fpExtents = new int[4]; // (fpX, fpY, Width, Height)
    public int[] fpBasicExtents = new int[4];

    public int[] fpPiranhaMouthPos = new int[2]; // mouth position in world-space

    public int numPiranhasAttachedToMe = 0;

    public GameObj[] piranhasAttachedToMe = new GameObj[20];

    public boolean piranhaFallingRockDamage;
    public boolean piranhaFireJetDamage;
    public boolean piranhaParticleDamage;

    public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");

    public static final int cfpPiranhaDamageTintTime
        = FixedPoint.stringToFP("1");

    public static final int cfpSharkMouthOffsetX = FixedPoint.stringToFP("3");
    public static final int cfpSharkMouthOffsetY = FixedPoint.stringToFP("1");

    public static final int cfpDefaultSeeSharkRangeX
        = FixedPoint.stringToFP("12.5");
    public static final int cfpDefaultSeeSharkRangeY
        = FixedPoint.stringToFP("8.0");
    public static final int cfpDefaultEvadeSharkRange
        = FixedPoint.stringToFP("25");

    public static final int cfpSwarmSeeSharkRangeX
        = FixedPoint.stringToFP("10");
    public static final int cfpSwarmSeeSharkRangeY
        = FixedPoint.stringToFP("10");
    public static final int cfpSwarmEvadeSharkRange
        = FixedPoint.stringToFP("12");

    public static final int cfpBlowfishSeeSharkRangeY
        = FixedPoint.stringToFP("4");

    public static final int cfpDiverSeeSharkRangeX
        = FixedPoint.stringToFP("6");
    public static final int cfpDiverSeeSharkRangeY
        = FixedPoint.stringToFP("6");

    public static final int cfpSpeedBoatBackOffset = FixedPoint.stringToFP("6");

    public static final int cfpBirdBigCollBoxHeight
        = FixedPoint.stringToFP("2");

    public static final int cfpWeedsFloorOffsetY
        = FixedPoint.stringToFP("0.6");
    public static final int cfpCoralFloorOffsetY
        = FixedPoint.stringToFP("1.4");
    public static final int cfpEggTowerFloorOffsetY
        = FixedPoint.stringToFP("1.4");

    public static GameLogic game = null;

    // Evade

    private void checkEvade()
    {
        switch (objType) {
        case 2:
        case 3:
        case 5:
            int fpSeeSharkRangeX;
            int fpSeeSharkRangeY;
            int fpEvadeSharkRange;

            switch (animSet) {
            case 1:
            case 2:
            case 4:
            case 12:
                fpSeeSharkRangeX = cfpSwarmSeeSharkRangeX;
                fpSeeSharkRangeY = cfpSwarmSeeSharkRangeY;
                fpEvadeSharkRange = cfpSwarmEvadeSharkRange;
                break;
            case 5:
                // Returns before the disable timer is counted down, so this anim set's timer never
                // changes here.
                return;
            case 7:
                fpSeeSharkRangeX = cfpBlowfishSeeSharkRangeY;
                fpSeeSharkRangeY = cfpBlowfishSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            case 13:
                fpSeeSharkRangeX = cfpDiverSeeSharkRangeX;
                fpSeeSharkRangeY = cfpDiverSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            case 18:
                // 15 << 16 is 15.0 in 16.16 fixed point, so this anim set sees the shark within 15
                // units on each axis.
                fpSeeSharkRangeX = 15 << 16;
                fpSeeSharkRangeY = 15 << 16;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            default:
                fpSeeSharkRangeX = cfpDefaultSeeSharkRangeX;
                fpSeeSharkRangeY = cfpDefaultSeeSharkRangeY;
                fpEvadeSharkRange = cfpDefaultEvadeSharkRange;
                break;
            }

            // While the disable timer runs, no shark checks happen. The frame that brings it to
            // zero is also skipped, and the timer is clamped so it never goes negative.
            if (fpEvadeDisableTimer > 0) {
                fpEvadeDisableTimer -= GameApp.fp_deltatime;
                if (fpEvadeDisableTimer < 0) {
                    fpEvadeDisableTimer = 0;
                }
                break;
            }

            if (animSet != 4
                && objType != 18 && animSet != 50
                && animSet != 65) // these never react to the shark
            {
                // check if shark close by and evade if so
                for (int i = 0; i < numActivePiranhas; i++) {
                    GameObj s = piranhas[i];

                    // Alarm makes these evade regardless of range

                    if (animSet == 68
                        || animSet == 69) {
                        // With the alarm running, the first shark in the list makes these evade
                        // before any range test.
                        if (fpSharkAlarmTimer > 0) {
                            aiGotoStateEvade(s, cfpDefaultEvadeSharkRange);
                            break;
                        }
                    }

                    // Check see box ranges

                    int dx = fpPos[0] - s.fpPos[0];
                    if ((dx < 0 ? -dx : dx) > fpSeeSharkRangeX) {
                        continue;
                    }

                    int dy = fpPos[1] - s.fpPos[1];
                    if ((dy < 0 ? -dy : dy) > fpSeeSharkRangeY) {
                        continue;
                    }

                    // Puffs only when the shark is on the side the fish faces: dx > 0 means the
                    // shark is to the left, which must match facingLeft. The loop ends on the
                    // first shark in range, whether or not the fish puffs.
                    if (animSet == 7) {
                        // Puff up if shark on opposite side (seen)

                        boolean sharkOnLeft = (dx > 0);

                        boolean priFlipX = facingLeft;
                        if (sharkOnLeft == priFlipX) {
                            aiGotoStatePuff();
                        }
                        break;
                    }

                    // Check if something needs to happen when shark is seen
                    // (49152 is 0.75 in fixed point)

                    if (animSet == 9) {
                        if (dotFacingPoint(s.fpPos) > 49152) {
                            aiGotoStateLunge();
                        }
                        break;
                    }
                    else if (animSet == 13) {
                        if (dotFacingPoint(s.fpPos) > 49152) {
                            aiGotoStateSimpleAttack();
                        }
                        break;
                    }
                    else if (animSet == 18) {
                        if (aiState == 2) {
                            aiGotoStateChase(game.player);
                        }
                        break;
                    }

                    // Default evade reaction

                    if ((animSet != 68
                        && animSet != 69)
                        || (fpPos[0] < s.fpPos[0]) != facingLeft) {
                        aiGotoStateEvade(s, fpEvadeSharkRange);
                        break;
                    }
                } // end for each shark
            }
            break;
        }
    }

    public void inflictDamage(int fpPoints)
    {
        // Only objType 12 takes this path. Every other type goes through inflictDamageNPC.
        if (objType != 12) {
            inflictDamageNPC(fpPoints);
            return;
        }

        game.resetKillChain();
        fpHealth -= fpPoints;
        // 65536 is 1.0 in 16.16 fixed point.
        fpAnimScaleRate = 65536;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            nextAnimState(6);
            initColorPulse(1);

            // While poison time remains, the damage tint is not restarted.
            if (fpPiranhaPoisonTimeRemaining == 0) {
                fpPiranhaDamageTintTimeRemaining = cfpPiranhaDamageTintTime;
            }

            // Negative points get half the vibrate value of a normal hit.
            if (fpPoints >= 0) {
                FrontEnd.vibrate(200);
            }
            else {
                FrontEnd.vibrate(100);
            }
        }
    }

    public void inflictFallingRockDamage()
    {
        fpHealth -= fpHealth;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaFallingRockDamage = true;
            initColorPulse(1);
        }
    }

    public void inflictFireJetDamage(int fpDamageRate)
    {
        int fpDamage = fpHealth;
        fpHealth -= fpDamage;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaFireJetDamage = true;
            initColorPulse(1);
        }
    }

    public void inflictParticleDamageOnSelf(int fpDamageRate)
    {
        int fpDamage = fpHealth;
        game.resetKillChain();
        fpHealth -= fpDamage;
        if (fpHealth <= 0) {
            fpHealth = 0;
            aiGotoStateDie();
        }
        else {
            piranhaParticleDamage = true;
            initColorPulse(1);
        }
    }

    public void inflictDamageNPC(int fpPoints)
    {
        fpHealth -= fpPoints;
        fpAnimScaleRate = 65536;
        if (fpHealth <= 0) {
            fpHealth = 0;
            nextAnimState(7);
        }
        else {
            nextAnimState(6);
        }
    }

    // Fish

    public void awardPointsAndHealth(int points, int health)
    {
        game.playerScore += points;
    }

    // Eat Fish/Enemy
    public static final int[] bonusItemScoreTable
        = { 250, 500, 1000, 2250, 3500, 4500, 6000, 8000, 12500, 25000, };

    public void collectBonus()
    {
        GameScreen.effects.create(21, 10,
            fpPos[0], fpPos[1]);

        // The count is read before it is incremented, so the first bonus scores 250 and the tenth
        // 25000. The count must stay below the table length of 10.
        int points = bonusItemScoreTable[playerNumBonusItemsCollected];
        awardPointsAndHealth(points, 0);
        playerNumBonusItemsCollected++;

        // TEXT
        String messageFixed = strBonusItemName(bonusFrame);
        int colFixed = 0xFF00FFFF;
        GameApp.gameScreen.addEatTextMessageFixed(
            messageFixed, colFixed, -1);

        colFixed = 0xFFFF7F00;
        GameApp.gameScreen.addEatTextMessageAtWorldPosWithFont("" + points,
            colFixed, fpPos, -1, FrontEnd.font);

        game.checkBonusAchs();

        GameSoundManager.sfxPlayObject(this, 46);
    }

    public static int[] tempPos = new int[2];
    public static int[] tempPos2 = new int[2];
    /**
     * Returns the 16.16 dot product of the normalised velocity and the direction to the point:
     * 65536 means straight ahead, 0 means to the side, negative means behind. It writes the shared
     * static tempPos and tempPos2, so it is not reentrant.
     */
    public int dotFacingPoint(int[] in)
    {
        tempPos[0] = in[0] - fpPos[0];
        tempPos[1] = in[1] - fpPos[1];
        VecMath.norm2d(tempPos, tempPos);

        VecMath.norm2d(tempPos2, fpVel);

        return ((int)(((long)tempPos[0] * tempPos2[0]) >> 16))
            + ((int)(((long)tempPos[1] * tempPos2[1]) >> 16));
    }

    /**
     * Fills out as (x, y, w, h) in world units, centred on fpPos. With no gfx the box has zero
     * size at fpPos. animSprite must be non-null unless objType is 15.
     */
    public void getExtents(int[] out)
    {
        if (objType == 15) {
            getParticleHazardExtents(out);
        }
        else {
            int cfpScreenToWorldScaleX = TiledLevel.cfpScreenToWorldScaleX;
            int cfpScreenToWorldScaleY = TiledLevel.cfpScreenToWorldScaleY;

            int w = 0;
            int h = 0;

            if (animSprite.gfx != null) {
                w = animSprite.gfx.getClipRectWidth(animSprite.frame);
                h = animSprite.gfx.getClipRectHeight(animSprite.frame);
            }

            // Clip rects are in pixels; the TiledLevel factors convert them to world units.
            w *= cfpScreenToWorldScaleX;
            h *= cfpScreenToWorldScaleY;

            int scale = fpScale;

            if (animSet == 4
                || animSet == 34
                || animSet == 49
                || animSet == 46
                || animSet == 47) {
                // These anim sets get a box twice their drawn size, or four times for a shoal
                // whose spawner state has [4] == 1 and [5] == 0. Example: fpScale 1.5 becomes 3.0,
                // and with the shoal condition 6.0.
                scale <<= 1;
                if (shoal != -1) {
                    int[] spawnerState = game.spawner.spawners[this.spawner];
                    if (spawnerState[4] == 1
                        && spawnerState[5] == 0) {
                        scale <<= 1;
                    }
                }
            }
            else if (animSet == 8) {
                scale <<= 1;
            }
            else if (animSet == 45) {
                scale <<= 1;
            }
            else if (animSet == 10
                && animState == 11
                && cfpWaterHeight - fpPos[1] > cfpBirdBigCollBoxHeight) {
                scale <<= 1;
            }

            if (scale != 65536) {
                w = (int)(((long)w * scale) >> 16);
                h = (int)(((long)h * scale) >> 16);
            }

            out[0] = fpPos[0] - (w >> 1);
            out[1] = fpPos[1] - (h >> 1);

            out[2] = w;
            out[3] = h;
        }
    }

    /**
     * Size comes from frame 0 of the anim set's first sequence. An empty anim set gives a
     * zero-size box. None of the per-anim-set doubling from getExtents applies here.
     */
    public void initBasicExtents()
    {
        ImageSequence seq;
        if (AnimData.animSets[animSet].length == 0) {
            seq = null;
        }
        else {
            seq = AnimData.animSets[animSet][0];
        }

        int cfpScreenToWorldScaleX = TiledLevel.cfpScreenToWorldScaleX;
        int cfpScreenToWorldScaleY = TiledLevel.cfpScreenToWorldScaleY;

        int w = 0;
        int h = 0;

        if (seq != null) {
            w = seq.getClipRectWidth(0);
            h = seq.getClipRectHeight(0);
        }

        w *= cfpScreenToWorldScaleX;
        h *= cfpScreenToWorldScaleY;

        if (fpScale != 65536) {
            w = (int)(((long)w * fpScale) >> 16);
            h = (int)(((long)h * fpScale) >> 16);
        }

        fpBasicExtents[0] = fpPos[0] - (w >> 1);
        fpBasicExtents[1] = fpPos[1] - (h >> 1);

        fpBasicExtents[2] = w;
        fpBasicExtents[3] = h;
    }

    /**
     * Keeps the size from initBasicExtents and only re-centres on fpPos, so initBasicExtents must
     * have run first.
     */
    public void updateBasicExtents()
    {
        int w = fpBasicExtents[2];
        int h = fpBasicExtents[3];

        fpBasicExtents[0] = fpPos[0] - (w >> 1);
        fpBasicExtents[1] = fpPos[1] - (h >> 1);
    }

    public void snapToFloor()
    {
        TiledLevel tl = GameScreen.tiledLevel;
        // Testing a quarter unit (16384) above lets an object already resting on the floor find
        // that same floor.
        int testY = fpPos[1] - 16384; // a quarter unit above
        int floorY = tl.getFloorWorldSpace(fpPos[0], testY);
        // Uses the height from fpBasicExtents, so initBasicExtents must run before snapping.
        fpPos[1] = floorY - (fpBasicExtents[3] >> 1);

        if (animSet == 31) {
            fpPos[1] += cfpWeedsFloorOffsetY;
        }
        else if (animSet == 32) {
            fpPos[1] += cfpCoralFloorOffsetY;
        }
        else if (animSet == 33) {
            fpPos[1] += cfpEggTowerFloorOffsetY;
        }
    }

    public void snapToCeiling()
    {
        TiledLevel tl = GameScreen.tiledLevel;
        int testY = fpPos[1] + 16384; // a quarter unit below
        int ceilY = tl.getCeilingWorldSpace(fpPos[0], testY);
        fpPos[1] = ceilY + (fpBasicExtents[3] >> 1);
    }

    /**
     * The hazard is a strip 13 units long and 1 unit wide that starts at fpPos. Ids 37 and 40 run
     * along +x and -x, 38 along +y, 39 along -y, and 66 is a 3-unit strip along -y. Any other id
     * leaves out unchanged.
     */
    public void getParticleHazardExtents(int[] out)
    {
        int[] spawnerState = game.spawner.spawners[spawner];
        int spawnerID = spawnerState[0];

        int length = 13 << 16;
        int width = 1 << 16;

        switch (spawnerID) {
        case 37:
            out[0] = fpPos[0];
            out[1] = fpPos[1] - (width >> 1);
            out[2] = length;
            out[3] = width;
            break;
        case 38:
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1];
            out[2] = width;
            out[3] = length;
            break;
        case 39:
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1] - (length);
            out[2] = width;
            out[3] = length;
            break;
        case 40:
            out[0] = fpPos[0] - (length);
            out[1] = fpPos[1] - (width >> 1);
            out[2] = length;
            out[3] = width;
            break;
        case 66:
            length = 3 << 16;
            out[0] = fpPos[0] - (width >> 1);
            out[1] = fpPos[1] - (length);
            out[2] = width;
            out[3] = length;
            break;
        }
    }

    // Collision test with a 2D point

    public boolean collTestPoint(int px, int py)
    {
        // Inclusive test: a point exactly on an edge counts as a hit.
        return px >= fpExtents[0] && py >= fpExtents[1]
            && px <= fpExtents[0] + fpExtents[2]
            && py <= fpExtents[1] + fpExtents[3];
    }

    // Collision test with a 2D AABB

    public boolean collTestRect(int[] in)
    {
        // Strict test: rectangles that only share an edge do not collide.
        return (in[0] < fpExtents[0] + fpExtents[2])
            && (in[1] < fpExtents[1] + fpExtents[3])
            && (in[0] + in[2] > fpExtents[0])
            && (in[1] + in[3] > fpExtents[1]);
    }

    // Collision test with another object, by AABB comparison
    // between the objects' extent quads

    public boolean collTestObj(GameObj obj)
    {
        // Compares against both objects' stored fpExtents, so both must be refreshed for this
        // frame.
        return collTestRect(obj.fpExtents);
    }

    // CollTestPointVsRect

    public static boolean collTestPointVsRect(int px, int py, int[] rect)
    {
        return px >= rect[0] && py >= rect[1] && px <= rect[0] + rect[2]
            && py <= rect[1] + rect[3];
    }

    // CollTestRectVsRect

    public static boolean collTestRectVsRect(int[] r0, int[] r1)
    {
        return (r0[0] < r1[0] + r1[2]) && (r0[1] < r1[1] + r1[3])
            && (r0[0] + r0[2] > r1[0]) && (r0[1] + r0[3] > r1[1]);
    }

    // CollTestRectVsRectNob (the tests have no effect)

    public static void collTestRectVsRectNob(int[] r0, int[] r1)
    {
        if (r0[0] > r1[0] + r1[2]) {
        }
        if (r0[1] > r1[1] + r1[3]) {
        }
        if (r0[0] + r0[2] < r1[0]) {
        }
        if (r0[1] + r0[3] < r1[1]) {
        }
    }

    public void refreshMouthPos()
    {
        int fpScaledX, fpScaledY;
        if (fpScale == 65536) {
            fpScaledX = cfpSharkMouthOffsetX;
        }
        else {
            fpScaledX
                = (int)(((long)cfpSharkMouthOffsetX * fpScale) >> 16);
        }

        if (fpScale == 65536) {
            fpScaledY = cfpSharkMouthOffsetY;
        }
        else {
            fpScaledY
                = (int)(((long)cfpSharkMouthOffsetY * fpScale) >> 16);
        }

        // In anim state 3 the mouth sits at the object's centre.
        if (animState == 3) {
            fpScaledX = 0;
            fpScaledY = 0;
        }
        else {
            // Only y gets a rotation term, x * sin(fpRot). Facing left mirrors x and flips that
            // term's sign. Example: scale 1.0 and sin 0.5 give an offset of (3, 2.5) facing right
            // and (-3, -0.5) facing left.
            if (facingLeft) {
                fpScaledY -= (int)(((long)fpScaledX
                    * FixedPoint.sinLut((fpRot))) >> 16);
                fpScaledX = -fpScaledX;
            }
            else {
                fpScaledY += (int)(((long)fpScaledX
                    * FixedPoint.sinLut((fpRot))) >> 16);
            }
        }

        fpPiranhaMouthPos[0] = fpPos[0] + fpScaledX;
        fpPiranhaMouthPos[1] = fpPos[1] + fpScaledY;
    }

    public boolean canBeBitten(GameObj biter)
    {
        // An inedible timer, egg spawning, or anim set 70 outside anim state 1 blocks biting
        // before any type check.
        if (fpBonusInedibleTimer != 0 || spawnPiranhasFromEggs
            || (animSet == 70
                && animState != 1)) {
            return false;
        }

        switch (objType) {
        case 1:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
        case 14:
        case 15:
        case 16:
        case 17:
            return false;
        // objType 19 is edible only outside anim state 1, with the biter more than
        // cfpSpeedBoatBackOffset behind it and facing the same way. The break hands over to the
        // water and anim state checks below.
        case 19:
            // only edible from behind, moving the same way
            if (animState != 1) {
                if (facingLeft) {
                    boolean behindBoat =
                        ((fpPos[0] - biter.fpPos[0]) < -(cfpSpeedBoatBackOffset));
                    boolean areSameDirection = facingLeft == biter.facingLeft;
                    if (behindBoat && areSameDirection) {
                        break;
                    }
                }
                else {
                    boolean behindBoat =
                        ((fpPos[0] - biter.fpPos[0]) > cfpSpeedBoatBackOffset);
                    boolean areSameDirection = facingLeft == biter.facingLeft;
                    if (behindBoat && areSameDirection) {
                        break;
                    }
                }
            }
            return false;
        }

        // With fpPos[1] below cfpWaterHeight, only types with flag 1024 can be bitten.
        if (fpPos[1] < cfpWaterHeight && (!checkTypeFlag(1024))) {
            return false;
        }

        switch (animState) {
        case 1:
            // An objType 3 whose target uses anim set 66, 67 or 96 cannot be bitten in this state.
            if (objType == 3 && aiTargetObj != null
                && (aiTargetObj.animSet == 66
                    || aiTargetObj.animSet == 67
                    || aiTargetObj.animSet == 96)) {
                return false;
            }
            else {
                if ((typeData[animSet][9]
                    & 0x100) != 0) {
                    return animState != 7;
                }
                else if (animSet == 67) {
                    // Anim set 67 is edible only while the biter's y is at or past cfpWaterHeight.
                    if (biter.fpPos[1] >= cfpWaterHeight) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    if (animSet != 96) {
                        return true;
                    }
                    else {
                        return false;
                    }
                }
            }
        case 2:
        case 3:
        case 10:
        case 12:
        case 18:
        case 21:
        case 22:
            return true;
        case 11:
            // In anim state 11 only objTypes 6, 9 and 13 are edible.
            if (objType == 6 || objType == 9
                || objType == 13) {
                return true;
            }
            else {
                return false;
            }
        }

        return false;
    }

    private boolean checkForAttachedPiranha(GameObj p)
    {
        boolean foundIt = false;
        // Linear scan over the first numPiranhasAttachedToMe slots; matching is by reference, not
        // by value.
        for (int i = 0; i < numPiranhasAttachedToMe; i++) {
            if (piranhasAttachedToMe[i] == p) {
                foundIt = true;
                break;
            }
        }

        return foundIt;
    }
}
