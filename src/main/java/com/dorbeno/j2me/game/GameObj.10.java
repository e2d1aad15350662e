package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj {
    private static int fpKilledTextTimer = 0;
    public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");
    public static GameLogic game = null;
    public int objType;
    public int[] fpPos = new int[2];
    public int[] fpVel = new int[2];
    public int[] fpExtents = new int[4];
    public int animSet;
    public int fpRot;
    public int fpRotSpeed;
    public int fpFadeAlpha;
    public int fpCollReactBlend;
    public GameObj aiTargetObj;
    public int aiMiscData;
    public int fpAIMiscTimer;
    public int compoundObjType;
    public int numPiranhasAttachedToMe = 0;
    public GameObj[] piranhasAttachedToMe = new GameObj[20];
    private int fpBonusInedibleTimer;
    private int fpAntiDamageTimer;

    // Falls under gravity until it hits the water, then splashes once, bobs and fades out.
    private void updateDebrisMovement() {
        int dt = GameApp.fp_deltatime;
        this.fpRot += (int) ((long) this.fpRotSpeed * (long) dt >> 16);
        // Masking with 0xFFFFFF wraps rotation into [0, 256.0) and turns negative values positive.
        this.fpRot &= 16777215;
        // Counts as in the water only while moving down or still, so an object thrown upward
        // through the surface keeps falling freely.
        if (this.fpPos[1] >= cfpWaterHeight && this.fpVel[1] >= 0) {
            // aiMiscData goes from 0 to 1 on first entry, so the splash and timer reset happen
            // only once.
            if (this.aiMiscData == 0) {
                this.aiMiscData = 1;
                this.fpRotSpeed >>= 2;
                doSplashFX(10, this.fpPos[0]);
                // 2.0 timer: the first 1.0 stays opaque, then alpha follows the timer from 1.0
                // down to 0.
                this.fpAIMiscTimer = 131072;
            }
            int damping = (int) ((long) 655360 * (long) dt >> 16);
            this.fpVel[0] = GameLogic.moveValueWithDamping(this.fpVel[0], 0, damping, 65536, 8192);
            // Vertical speed eases towards 8.0 instead of zero, so debris keeps sinking while
            // fading.
            this.fpVel[1] = GameLogic.moveValueWithDamping(this.fpVel[1], 524288, damping, 65536, 8192);
            if (GameLogic.randRange(0, 10) == 0) {
                GameScreen.effects.create(1, 1, this.fpPos[0], this.fpPos[1]);
            }
            this.fpAIMiscTimer -= dt;
            if (this.fpAIMiscTimer < 0) {
                requestDelete();
            } else if (this.fpAIMiscTimer < 65536) {
                this.fpFadeAlpha = this.fpAIMiscTimer;
            }
        } else {
            // Gravity of 70.0 per unit time, scaled by dt.
            this.fpVel[1] += (int) ((long) 4587520 * (long) dt >> 16);
        }
    }

    public void spawnBigSplashes() {
        int x0 = this.fpExtents[0];
        int y0 = this.fpExtents[1];
        int x1 = x0 + this.fpExtents[2];
        int y1 = y0 + this.fpExtents[3];
        int num = this.animSet == 67 ? 30 : 10;
        for (int i = 0; i < num; i++) {
            int spawnX = GameLogic.randRange(x0, x1);
            int spawnY = GameLogic.randRange(y0, y1);
            GameScreen.effects.create(39, 1, spawnX, spawnY);
        }
        GameSoundManager.sfxPlayObject(this, 15);
        GameSoundManager.sfxPlayObject(this, 16);
    }

    public void spawnStageDebris() {
        GameObj debrisObj = game.allocateGameObj();
        int x0 = this.fpExtents[0];
        int y0 = this.fpExtents[1];
        int x1 = x0 + this.fpExtents[2];
        int y1 = y0 + this.fpExtents[3];
        // Debris only comes from the lower half of the extents.
        y0 = y0 + y1 >> 1;
        int spawnX = GameLogic.randRange(x0, x1);
        int spawnY = GameLogic.randRange(y0, y1);
        int debrisAnim = this.animSet == 67 ? 99 : 100;
        if (GameLogic.randRange(0, 4) == 0) {
            debrisObj.initNewObj(debrisAnim, spawnX, spawnY, -1, -1);
        }
        if (this.numPiranhasAttachedToMe > 0 && GameLogic.randBoolean()) {
            // randRange is inclusive here; the count check above keeps the index valid.
            int piranhaIdx = GameLogic.randRange(0, this.numPiranhasAttachedToMe - 1);
            spawnX = this.piranhasAttachedToMe[piranhaIdx].fpPos[0];
            spawnY = this.piranhasAttachedToMe[piranhaIdx].fpPos[1];
            GameScreen.effects.create(39, 1, spawnX, spawnY);
        }
    }

    private void detachChildren() {
        for (int childIdx = 0; childIdx < game.numGameObj; childIdx++) {
            GameObj child = game.gameObjList[childIdx];
            if (child != null && child.aiTargetObj == this && child.compoundObjType == 2) {
                child.detachParentAndChild(false);
                if ((this.animSet == 66 || this.animSet == 67)
                    && child.objType == 3) {
                    child.aiGotoStateFallOutOfBoat();
                }
            }
        }
    }

    private void bumpObjectsAway(boolean piranhasOnly, boolean pushHorizontally) {
        for (int targetIdx = 0; targetIdx < game.numGameObj; targetIdx++) {
            GameObj target = game.gameObjList[targetIdx];
            boolean matchesFilter = (target.objType == 12) || !piranhasOnly;
            if (matchesFilter && target != this && collTestObj(target)) {
                // Targets level with or above this are pushed up, others down, at least 10.0.
                // Faster existing speeds are kept.
                if (target.fpPos[1] <= this.fpPos[1]) {
                    target.fpVel[1] = (target.fpVel[1] < -655360) ? target.fpVel[1] : -655360;
                } else {
                    target.fpVel[1] = (target.fpVel[1] > 655360) ? target.fpVel[1] : 655360;
                }
                if (pushHorizontally) {
                    // Zero horizontal speed counts as moving right.
                    if (target.fpVel[0] >= 0) {
                        target.fpVel[0] = (target.fpVel[0] > 655360) ? target.fpVel[0] : 655360;
                    } else {
                        target.fpVel[0] = (target.fpVel[0] < -655360) ? target.fpVel[0] : -655360;
                    }
                }
                target.fpCollReactBlend = 65536;
            }
        }
    }

    private void updateTimers() {
        int dt = GameApp.fp_deltatime;
        this.fpBonusInedibleTimer = (this.fpBonusInedibleTimer - dt > 0) ? this.fpBonusInedibleTimer - dt : 0;
        this.fpAntiDamageTimer = (this.fpAntiDamageTimer - dt > 0) ? this.fpAntiDamageTimer - dt : 0;
        if (this.objType == 1) {
            // This timer is static and shared, so only objType 1 objects tick it rather than every
            // object.
            fpKilledTextTimer = (fpKilledTextTimer - dt > 0) ? fpKilledTextTimer - dt : 0;
        }
    }
}
