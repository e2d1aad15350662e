package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.sys.FixedPoint;

class GameObj {
    public AnimSprite animSprite = null;

    public static final int cfpBiteRateScale = FixedPoint.stringToFP("2.0");
    public static final int cfpSharkDrownSpeed = FixedPoint.stringToFP("2");

    // object type
    public int objType;
    // state
    public int animState;
    public int fpAnimStateTime;

    public int animSet;
    public boolean facingLeft;
    public int[] fpVel = new int[2];
    public int fpRotSpeed;

    public int fpAnimScaleRate, fpSharkLevelFrac;
    public int spawner;
    public int loopCounter,loopCounterType;
    public int aiMiscData;
    public int fpPuffTimer;

    public int fpPlayerDeathFallSpeed;

    public int specialSwimAnim;


public void playBeingEatenSounds() {
    if ( objType == 3 ) {
        // for player, we just want to play a random (male or female) voice, not specific to the actual fish
        boolean isMale = checkTypeFlag( 512 );
        if( isMale ) {
            // Math.random() is below 1, so the index is always below the array length.
            int randMaleBeingEatenSfx = (int) ( Math.random() * GameSoundManager.sfxMaleBeingEaten.length );
            GameSoundManager.sfxPlayObject( this, GameSoundManager.sfxMaleBeingEaten[randMaleBeingEatenSfx] );
        } else {
            int randFemaleBeingEatenSfx = (int) ( Math.random() * GameSoundManager.sfxFemaleBeingEaten.length );
            GameSoundManager.sfxPlayObject( this, GameSoundManager.sfxFemaleBeingEaten[randFemaleBeingEatenSfx] );
        }
        GameSoundManager.sfxPlayObject( GameLogic.player, 37 );
    } else {
        int[] aiData = typeData[ animSet ];
        int randSfxMin = aiData[ 19 ];
        // A -1 in slot 19 means no own sound; a -1 in slot 20 means slot 19 is a fixed sound.
        if( randSfxMin != -1 ) {
            int randSfxMax = aiData[ 20 ];
            int sndLutIdx;
            if( randSfxMax == -1 ) {
                sndLutIdx = randSfxMin;
            } else {
                // Math.random() is below 1, so randSfxMax is never picked: min 10 and max 13 give
                // 10, 11 or 12.
                sndLutIdx = randSfxMin + (int)( Math.random() * ( randSfxMax - randSfxMin ) );
            }
            GameSoundManager.sfxPlayObject( this, sndLutIdx );
        }
    }
    // The chomp plays on every path, even when the type has no sound of its own.
    GameSoundManager.piranhaChomping();
}


public void nextAnimState( int nextState ) {
    // Re-entering the current state returns here, so the running anim is not restarted and
    // fpAnimStateTime keeps counting.
    if( nextState == animState ) {
        return;
    }

    int prevState = animState;
    animState = nextState;
    fpAnimStateTime = 0;

    // States that don't set fpAnimScaleRate keep the rate left by the previous state.
    switch( animState ) {
        case 1:

            fpAnimScaleRate = 65536;
            if( animSet == 70 || animSet == 92 ) {
                fpAnimScaleRate = 32768;
            }

            if( animSet == 99 ) {
                int randKrillAnim = GameLogic.randRange( 0, 2 );
                // The same random value picks both the effect image and the anim, so the two stay
                // paired.
                ImageSequence gfx = GameScreen.effects.gfxEffects[ 38 + randKrillAnim ];
                animSprite.startAnim( gfx, randKrillAnim, false, false, false, 65536 );

                // Horizontal speed within plus or minus 524288 (8.0 at 65536 per unit), vertical
                // between -2097152 and -1048576 (-32.0 to -16.0).
                fpVel[0] = GameLogic.randRange( -524288, 524288 );
                fpVel[1] = GameLogic.randRange( -2097152, -1048576 );
                // Cleared here, while states 14 to 16 set it to 1.
                aiMiscData = 0;
                fpRotSpeed = GameLogic.randRange( -16777216, 16777216 );

            } else if( animSet == 100 ) {
                int randKrillAnim = GameLogic.randRange( 0, 3 );
                ImageSequence gfx = GameScreen.effects.gfxEffects[ 41 + randKrillAnim ];
                animSprite.startAnim( gfx, randKrillAnim, false, false, false, 65536 );

                fpVel[0] = GameLogic.randRange( -524288, 524288 );
                fpVel[1] = GameLogic.randRange( -2097152, -1048576 );
                aiMiscData = 0;
                fpRotSpeed = GameLogic.randRange( -16777216, 16777216 );

            } else {
                // these anim sets play their swim anim without ping-pong
                boolean swimPingPong = true;
                if( animSet == 31 ||
                    animSet == 32 ||
                    animSet == 33 ) {

                    swimPingPong = false;
                }

                // a special swim anim replaces the default one when set
                int animToStart;
                if( specialSwimAnim == -1 ) {
                    animToStart = 1;
                } else {
                    animToStart = specialSwimAnim;
                }

                // Flag 0x100 of type word 9 feeds the argument that case 2 passes as randAnim.
                playAnim( animToStart, true, swimPingPong, ( typeData[ animSet ][ 9 ] & 0x100 ) != 0 );
            }
            break;

        case 2:
            fpAnimScaleRate = 65536;
            if( animSet == 14 ) {
                loopCounter = 2;
                loopCounterType = 0;
            }

            if( animSet == 68 ||
                animSet == 69 ) {

                fpAnimScaleRate = 16384;
            }

            int typeFlags = typeData[ animSet ][ 9 ];
            // Idle ping-pongs unless flag 0x10 is set in type word 9.
            boolean idlePingPong = ( typeFlags & 0x10 ) == 0;
            int idleAnim;
            if( specialSwimAnim == -1 ) {
                idleAnim = 2;
            } else {
                idleAnim = specialSwimAnim;
            }
            // While puffed, the puff idle overrides both the default and the special anim.
            if( fpPuffTimer > 0 ) {
                idleAnim = 23;
            }
            boolean randAnim = false;
            // Coming out of state 8, and always for anim set 0, the idle gets the random flag.
            if( prevState == 8 || animSet == 0 ) {
                randAnim = true;
            }
            playAnim( idleAnim, true, idlePingPong, randAnim );
            break;

        case 3:
            switch( animSet ) {
                case 2:
                case 3:
                case 5:
                case 26:
                case 48:
                    fpAnimScaleRate = 131072;
                    break;
                case 70:
                    fpAnimScaleRate = 131072;
                    break;
                case 92:
                    fpAnimScaleRate = 65536;
                    break;
                default:
                    break;
            }
            int dieAnim = 3;
            // A puffed death always runs at 131072, overriding the per-set rate above.
            if( fpPuffTimer > 0 ) {
                dieAnim = 24;
                fpAnimScaleRate = 131072;
            }
            playAnim( dieAnim, false, false, false );
            break;

        case 4:
            // Other types keep whatever rate the previous state left.
            if( objType == 1 || objType == 12 ) {
                fpAnimScaleRate = cfpBiteRateScale;
            }
            playAnim( 4, false, false, false );
            break;

        case 5:
            playAnim( 5, true, true, false );
            break;

        case 6:
            playAnim( 6, false, false, false );
            break;

        case 7:
            playAnim( 7, checkTypeFlag( 16384 ), false, false );
            if( objType == 12 ) {
                fpPlayerDeathFallSpeed = cfpSharkDrownSpeed;
                FrontEnd.vibrate( 200 );
                GameSoundManager.sfxPlayObject( this, 42 );
            }
            break;

        case 8:
            playAnim( 10, false, false, false );
            break;

        case 9:
            playAnim( 11, true, true, false );
            // Rate runs from 65536 to 131072 with fpSharkLevelFrac, e.g. a frac of 32768 gives
            // 98304.
            fpAnimScaleRate = FixedPoint.linearInterpolate( fpSharkLevelFrac, 65536, 131072 );
            break;

        case 10:
            fpAnimScaleRate = 65536;
            playAnim( 9, false, false, false );
            break;

        case 11:
            // Random rate between 131072 and 196608.
            fpAnimScaleRate = GameLogic.randRange( 131072, 196608 );
            playAnim( 8, true, false, false );
            break;

        case 12:
            playAnim( 12, true, false, false );
            if( animSet != 68 && animSet != 69 ) {
                fpAnimScaleRate = 65536;
            } else {
                fpAnimScaleRate = 65536;
            }
            break;

        case 13:
            fpAnimScaleRate = 98304;
            playAnim( 9, false, false, false );
            break;

        case 14:
        case 15:
            fpAnimScaleRate = 65536;
            if( animSet == 70 ) {
                playAnim( 9, false, true, false );
            } else {
                playAnim( 9, false, false, false );
            }
            aiMiscData = 1;
            break;

        case 16:
            fpAnimScaleRate = 65536;

            playAnim( 9, false, false, false );
            aiMiscData = 1;
            break;

        case 17:
            int spawnAnim = 14;
            if( objType == 5 && spawner == -1 ) {
                spawnAnim = 15;
            }
            boolean fApplyRateScale = false;
            if( animSet == 10 ) {
                fpAnimScaleRate = 32768;
                fApplyRateScale = true;

                // Anim set 10 is flagged for deletion but still starts its spawn anim.
                requestDelete();
            }
            boolean fDrawLoop = true;
            if( animSet == 70 ) {
                fpAnimScaleRate = 16384;
                fDrawLoop = false;
            }

            playAnim( spawnAnim, fDrawLoop, fApplyRateScale, false );
            break;

        case 18:
            if( animSet == 1 ||
                animSet == 12 ) {

                facingLeft = true;
            }
            // fDrawLoop is declared in case 17 but shares the switch scope, so it must be assigned
            // here before use.
            fDrawLoop = false;
            if( objType == 3 ) {
                fDrawLoop = true;
            }
            // Only objType 3 starts an anim in this state; other types keep their current anim.
            if( objType == 3 ) {
                playAnim( 25, fDrawLoop, false, false );
            }
            break;

        case 19:
            fpAnimScaleRate = 65536;
            playAnim( 26, false, false, false );
            break;

        case 20:
            playAnim( 27, false, false, false );
            break;

        case 21:
            playAnim( 28, true, false, false );
            break;

        case 22:
            playAnim( 29, true, false, false );
            break;

        case 23:
            playAnim( 30, false, false, false );
            break;

        case 24:
            fpAnimScaleRate = 65536;
            playAnim( 31, true, false, false );
            break;

        default:
            // other states leave anim unchanged
            break;
    }
}

}
