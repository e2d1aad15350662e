package com.dorbeno.j2me.game;
import com.dorbeno.j2me.lib.gfx.GfxUtils;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

// Per-frame player and piranha updates: updatePlayer handles egg hatching, messages, taps,
// touch targets and the health drain; updatePiranha handles timers, tints, shoal movement,
// beaching and splashes; checkPlayerBite starts a bite when something edible is in front of
// the mouth.
class GameObj {
	
	public int fpPiranhaMusterTime = 0;		// remaining time a piranha ignores food after a muster tap
	private boolean piranhaIgnoreFood = false;		// used to call piranhas to musters
	
	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");	// world Y of water surface
	public static final int cfpPiranhaPoisonTime = FixedPoint.stringToFP("4.0");
	public static final int cfpPiranhaDamageTintTime = FixedPoint.stringToFP("1");
	public static final int cfpSharkBiteRange = FixedPoint.stringToFP("3");
	public static final int cfpSharkBitePredictTime = FixedPoint.stringToFP("0.3");
	private static final int cfpPiranhaBaseDrainPerSecond = FixedPoint.stringToFP("0.5");
	
	private static final int cfpEPCountdownToDisappearanceValue = FixedPoint.stringToFP("5.0");			// secs until the edible piranha disappears
	private static final int cfpPiranhaMusterTime = FixedPoint.stringToFP("1.5");						// time for the piranhas to start ignoring food for after we tap the screen
	private static final int cfpInitialPiranhaSpawnFromEggsDelay = FixedPoint.stringToFP("1.0");			// seconds between egg hatches
	
	private static final int cfpEatStageMessageInterval = FixedPoint.stringToFP("5.0");					// seconds between "eat the stage" messages
	private static int fpEatStageMessageTimer; 																// used to time messages etc.
	
	public static int fpBystanderScreamLimitTimer;
	public static int fpDorsalFinAboveSurfaceTime;
	public static int fpPlayerNoSplashTimer;
	public static int fpSharkAlarmTimer;
	public static boolean playerBeached;
	
	public static GameLogic game = null;						// the main game
	public static GameObj[] piranhas = new GameObj[20];
	public static GameObj myEdiblePiranha;
	public static int numActivePiranhas=0;
	public static boolean spawnPiranhasFromEggs = false;
	
	
	public int objType;								// see GameLogic
	public int animState;								// see GameLogic
	public int[] fpPiranhaLastGoodPos = new int[2];		// last position below the surface
	
	public int piranhaID = 0;
	
	public int fpAIWanderRangeX;
	public int fpBright;
	public int fpHealth;
	public int fpPiranhaDamageTintTimeRemaining;
	public int fpScale;
	boolean hidden;
	public int sharkLevel;
	public int[] fpPos = new int[2];
	public int[] fpVel = new int[2];
	public int[] fpExtents = new int[4];
	public int[] fpAIHomePos = new int[2];
	public GameObj objectOfInterest = null;
	private int fpEPCountdownToDisappearance = 0;
	
	
	public static int[] tempPos = new int[2];
	public static int[] tempPos2 = new int[2];
	public static int[] tempRect = new int[4];
	public static int[] tempRect2 = new int[4]; 
	
		public int fpPiranhaPoisonTimeRemaining;		// time remaining for it to be poisoned
		
		public int tintColor;		
		public boolean piranhaFireJetDamage;
		public int fpFireJetDamageBlend;
		
		public boolean piranhaParticleDamage;
		
		private int fpPiranhaPulseTimer = 0;
		
		public boolean isBeached;
		
		public boolean facingLeft;
		
	
	public int getDistanceToObject(GameObj obj) {
		return FixedPoint.sqrt_bits(getDistanceSquaredToObject(obj));
	}
	
	public int getDistanceSquaredToObject(GameObj obj) {
		int dx = obj.fpPos[0]-fpPos[0];
		int dy = obj.fpPos[1]-fpPos[1];
		
		// Squared distance in 16.16. Each product is formed in a long and shifted back down, but
		// the sum only fits an int while the squared distance stays below 32768 units.
		int distSq = (int) (((long)dx*(long)dx)>>16);
		distSq += (int) (((long)dy*(long)dy)>>16);
		return distSq;
	}
	
	public int getDistanceSquaredToPoint(int[] point) {
		int dx = point[0]-fpPos[0];
		int dy = point[1]-fpPos[1];
		
		int distSq = (int) (((long)dx*(long)dx)>>16);
		distSq += (int) (((long)dy*(long)dy)>>16);
		return distSq;
	}
	
	//------------------------------------------------------------
	private void updatePlayer() {
		int dt = GameApp.fp_deltatime;
		
		if ( game.gameState == 2 ) { // play
			// count down the no-splash timer
			fpPlayerNoSplashTimer -= dt;
			if ( fpPlayerNoSplashTimer < 0) fpPlayerNoSplashTimer = 0;
			
			if ( spawnPiranhasFromEggs ) {
				fpInitialPiranhaSpawnFromEggsDelayTimer += dt;
				
				// Strictly greater, and the leftover time is dropped on reset, so at most one egg
				// hatches per delay period.
				if (fpInitialPiranhaSpawnFromEggsDelayTimer > cfpInitialPiranhaSpawnFromEggsDelay) {
					fpInitialPiranhaSpawnFromEggsDelayTimer = 0;
					
					if (numActivePiranhas<3) {
						int numEgg=0;
						
						for (int i=0; i<game.numGameObj; i++) {
							GameObj obj = game.gameObjList[i];
							if ( obj.objType == 13 && obj.animState == 1) {
								// With no piranhas yet, the first hatching egg in list order is
								// passed over and the next one hatches. Hatching stops once three
								// piranhas are active.
								if ((numActivePiranhas==0) && (numEgg==0)) {
									// skip the first egg while there are no piranhas yet
									numEgg++;
								} else {
									obj.aiGotoStateDie();
									break;
								}
							}
						}
					} else {
						spawnPiranhasFromEggs = false;
					}
				}
			}
			
			// check for the eat the stage message
			if (fpEatStageMessageTimer == cfpEatStageMessageInterval) {
				GameApp.gameScreen.addEatTextMessageFixed("EAT THE STAGE!", 0xFFFF7F00, -1);
			} else if ( fpEatStageMessageTimer == cfpEatStageMessageInterval+1 ) {
				GameApp.gameScreen.addEatTextMessageFixed("EAT THE PONTOON!", 0xFFFF7F00, -1);
			}
			
			fpEatStageMessageTimer -= dt;
			fpEatStageMessageTimer = (fpEatStageMessageTimer>0) ? fpEatStageMessageTimer : 0; 
			
			// keep track of the time a shark dorsal fin is above the water
 			boolean piranhaAboveWater = false;
			// Y grows downward, so this counts a fin as showing only when a piranha is more than 2
			// units above the surface line.
			int checkHeightForBystander = cfpWaterHeight-(2<<16);
			for ( int i=0; i<GameObj.numActivePiranhas; i++) {
				if ( piranhas[i] != null && piranhas[i].fpPos[1] < checkHeightForBystander) {
					piranhaAboveWater = true;
					break;
				}
			}
			
			if ( piranhaAboveWater ) {
				fpDorsalFinAboveSurfaceTime += dt;
			} else {
				fpDorsalFinAboveSurfaceTime = 0;
			}
			
			// countdown alarm timer / bystander timer
			fpSharkAlarmTimer -= dt;
			fpSharkAlarmTimer = (fpSharkAlarmTimer>0) ? fpSharkAlarmTimer : 0;
			
			fpBystanderScreamLimitTimer -= dt;
			fpBystanderScreamLimitTimer = (fpBystanderScreamLimitTimer>0) ? fpBystanderScreamLimitTimer : 0;
			
			// set the health bar
			GameApp.gameScreen.setHealthBarPerc(fpHealth>>1>>16);
			GameApp.gameScreen.setScoreText(game.playerScore);
			
			// single-tap
			boolean singleTap = game.didPiranhaSingleTap();
			if( singleTap )	{
				// grab the tap location
				fpPiranhaMusterPoint = GameLogic.singleTapWorldPosition;
				// put every piranha that is not going for a box above the water in muster mode
				int sIdx = 0;
				for ( sIdx=0; sIdx<numActivePiranhas; sIdx++) {
					// Piranhas heading for a type 6 object that is still above the water keep that
					// target. All others ignore food for 1.5 s.
					if ( piranhas[sIdx].aiTargetObj == null || 
							piranhas[sIdx].aiTargetObj.objType != 6 || piranhas[sIdx].aiTargetObj.fpPos[1] >= cfpWaterHeight) {
						
						piranhas[sIdx].fpPiranhaMusterTime = cfpPiranhaMusterTime;
						piranhas[sIdx].piranhaIgnoreFood = true;
					}
				}
			}
			
			GameObj anInterestingObject = game.findMeSomethingInterestingTouch();
			if (anInterestingObject != null) {
				anInterestingObject.initColorPulse(3);				
				
				if (anInterestingObject.fpPos[1] < cfpWaterHeight) {
					// go for the object, the first available 
					int distance2 = -1;
					
					boolean pirannaAvailable = false;
					GameObj ourPirranha = null;
					
					// Starts at 1, so piranhas[0] is never sent alone. The first piranha not
					// ignoring food whose Y lies between 2 units above and 5 units below the
					// surface is taken, not the nearest one.
					for (int i = 1; i<numActivePiranhas; i++) {
						GameObj thisPirranha = piranhas[i];
						if (!thisPirranha.piranhaIgnoreFood){
							if (thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]<0){
								distance2 = -(thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]);
							} else {
								distance2 = (thisPirranha.fpPos[0]-anInterestingObject.fpPos[0]);
							}
							
							if ((thisPirranha.fpPos[1]>cfpWaterHeight-(2<<16)) && (thisPirranha.fpPos[1]<cfpWaterHeight+(5<<16))) {
								pirannaAvailable = true;
								ourPirranha = thisPirranha;
								break;
							}
						 }

					}
					
					if (pirannaAvailable) {
						ourPirranha.objectOfInterest = anInterestingObject;				
						
						int[] diff = tempPos2;
						diff[0] = anInterestingObject.fpPos[0]-ourPirranha.fpPos[0];
						diff[1] = anInterestingObject.fpPos[1]-ourPirranha.fpPos[1];
						
						diff[1] -= (2<<16);	// always aim a bit higher
						VecMath.norm2d(diff, diff);
						
						// 2L<<20 is 32.0 in 16.16, so the chosen piranha launches at 32 units per
						// second along the normalised direction.
						ourPirranha.fpVel[0] = (int)((2L<<20)*diff[0]>>16);
						ourPirranha.fpVel[1] = (int)((2L<<20)*diff[1]>>16);
					} else {
						setPiranhasCommonTarget(anInterestingObject);
					}
				} else {
					setPiranhasCommonTarget(anInterestingObject);
				}
			}
			
			// out of health: the last piranha dies, otherwise the largest one becomes edible
			if (fpHealth == 0 && game.gameSubState == 0) {
				GameObj piranha = getLargestActivePiranha(); 
				
				// if it's following an object detach it
				if (piranha.objectOfInterest!=null) piranha.removeMeFromObjectOfInterest();
				
				if (numActivePiranhas == 1) {
					piranha.nextAnimState(7);
				} else {
					// Half of column 4 of this shark level's table entry, in 16.16.
					fpHealth = (sharkTable[sharkLevel][4]<<16)/2;				
					myEdiblePiranha = game.allocateGameObj();

					// create the edible piranha in its place
					myEdiblePiranha.initNewObj(25, piranha.fpPos[0], piranha.fpPos[1], -1, -1);
					
					myEdiblePiranha.fpVel[0] = 0;
					myEdiblePiranha.fpVel[1] = 0;
					
					myEdiblePiranha.facingLeft = piranha.facingLeft;
					myEdiblePiranha.fpScale = piranha.fpScale;
					
					myEdiblePiranha.fpEPCountdownToDisappearance = cfpEPCountdownToDisappearanceValue;
					myEdiblePiranha.hidden = false;
					myEdiblePiranha.initColorPulse(2);
					
					GameObj.hidePiranha(piranha);	
					game.switchCameraTarget();
					//set everyone to go to myEP
					setPiranhasCommonTarget(myEdiblePiranha);
					
					GameApp.gameScreen.addEatTextMessageFixed("CANNIBALISE!!", 0xFFFF4040, -1);
					GameSoundManager.sfxPlayObject(GameLogic.player, 66);
				}
			}
			
			// modulate the health drain rate
			if (game.gameSubState == 0 && numActivePiranhas != 0) {
				int numPoisonedPiranhas = 0;
				
				// find current number of poisoned piranhas
				int fpTotalPiranhaPoisonTimeRemaining = 0;
				for (int i=0; i<numActivePiranhas; i++) {
					GameObj obj = piranhas[i];
					
					if (obj.fpPiranhaPoisonTimeRemaining != 0) {
						fpTotalPiranhaPoisonTimeRemaining += obj.fpPiranhaPoisonTimeRemaining; 
						++numPoisonedPiranhas; 								
					}					
				}	
				
				// compute the maximum combined poison time
				int fpMaxCombinedPiranhaPoisonTime = (int) ((long)cfpPiranhaPoisonTime*(long)(numActivePiranhas<<16)>>16);
				
				// normalise as 0-1 fp and stuff that into the icon healthbar
				int combinedPoisonFactor = (int) (((long)fpTotalPiranhaPoisonTimeRemaining<<16)/fpMaxCombinedPiranhaPoisonTime);
				GameScreen.iconHealth.setTintFactor(combinedPoisonFactor);

				// range 1..3
				int fpPoisonDamageFactor = 65536+(int) (((long) 0x20000 * (long) combinedPoisonFactor) >> 16);

				// big pack => faster drain
				int fpPackSizeFactor = 65536+(int) (((long) ((int)((((long) (numActivePiranhas<<16)<<16)/0x140000)) ) * (long)65536)>>16);
				
				// 0.5 per piranha scaled by pack size. Five unpoisoned piranhas drain 2.5 × 1.25 =
				// 3.125 per second, and fully poisoned ones drain 9.375.
				int fpCombinedDamageDrainRate = (int) ((long) (int) (
									((long) cfpPiranhaBaseDrainPerSecond*
										(long) (numActivePiranhas<<16)
										)>>16
								   ) *
								   (long)fpPackSizeFactor>>16);
				
				// amount lost per S given number of remaining P and their 'conditions'
				// note: val = (xf*y)>>16)
				fpCombinedDamageDrainRate = (int) ((long)fpCombinedDamageDrainRate*(long)fpPoisonDamageFactor>>16);				
				// accelerates health drain
				
				
				int largestPiranhaHealth = (int) ((long) fpCombinedDamageDrainRate*(long)dt>>16);
				fpHealth -= largestPiranhaHealth;
				
				if (fpHealth < 0) fpHealth = 0;
			}
		} else { // non-play state frame update
			
			GameApp.gameScreen.setHealthBarPerc(fpHealth>>1>>16);
		}
	}

	private int fpPiranhaBossNoBounceTimer;
	public boolean deleted = false;
	private int fpPiranhaDistanceToCursorSquared;
	public GameObj aiTargetObj;
	public int fpPiranhaMouthPos[] = new int[2];
	
	private void updatePiranha() {
		int dt = GameApp.fp_deltatime;
		
		if ( game.gameState == 2 ) { // play
			// count down the no-bounce timer
			if (fpPiranhaBossNoBounceTimer >  0 ) 
				fpPiranhaBossNoBounceTimer  = ( fpPiranhaBossNoBounceTimer-GameApp.fp_deltatime < 0.0f ) ? 0:(fpPiranhaBossNoBounceTimer-GameApp.fp_deltatime);
			
			// make piranhaID 0 colour pulse and the others just normal brightness
			if (piranhaID == 0) {				
				// Only piranha 0 pulses. A new pulse starts whenever the previous one has run out.
				if (fpPiranhaPulseTimer == 0) {
					initColorPulse(5);
				}				
			} else {
				fpBright = 65536;
			}
			
			// update poisoning
			if (fpPiranhaPoisonTimeRemaining > 0) {
				fpPiranhaPoisonTimeRemaining = ( fpPiranhaPoisonTimeRemaining-dt < 0.0f ) ? 0:(fpPiranhaPoisonTimeRemaining-dt);
			}
			
			fpPiranhaDistanceToCursorSquared = getDistanceSquaredToObject(GameLogic.player);
			
			if ( piranhaFireJetDamage ) {
				// add colour timer effect to the sprite - red pulser for a short time
				tintColor = GfxUtils.lerpColour(fpFireJetDamageBlend, 0xffffff, 0x400000);
				// Cleared every frame, so the jet has to re-flag damage each frame for the tint to
				// keep building.
				piranhaFireJetDamage = false;
				
				// make sure a message comes out the first time
				if (fpFireJetDamageBlend==0) {
					GameApp.gameScreen.addEatTextMessage("$game.damage.flame$", 0xFFFF8000, GameSoundManager.getBadSound());
					FrontEnd.vibrate(100);
				}
				
				// The blend rises at 2.0 per second, reaching full red after 0.5 s, and is capped
				// at 1.0. The message and vibration come only while it is still 0.
				fpFireJetDamageBlend += (int) ((((long) 2<<16) * (long) dt)>>16);
				fpFireJetDamageBlend = (fpFireJetDamageBlend<(1<<16)) ? fpFireJetDamageBlend : (1<<16);
			} else if ( piranhaParticleDamage ) {
				// add colour timer effect to the sprite - red pulser for a short time
				tintColor = GfxUtils.lerpColour(fpFireJetDamageBlend, 0xffffff, 0x400000);
				piranhaFireJetDamage = false;
				
				// make sure a message comes out the first time
				if (fpFireJetDamageBlend==0) {
					GameApp.gameScreen.addEatTextMessage("$game.damage.flame$", 0xFFFF8000, GameSoundManager.getBadSound());
					FrontEnd.vibrate(100);
				}
				
				fpFireJetDamageBlend += (int) ((((long) 2<<16) * (long) dt)>>16);
				fpFireJetDamageBlend = (fpFireJetDamageBlend<(1<<16)) ? fpFireJetDamageBlend : (1<<16);
			} else if (fpPiranhaPoisonTimeRemaining > 0) {
				// poisoned: pulse towards green
				// we use four times the rate here to make it pulsate several times...
				int fpFontBlend = (int) (((long) ((long)fpPiranhaPoisonTimeRemaining<<16) / cfpPiranhaPoisonTime))<<2;								
				int fpFontBlendAbs = FixedPoint.sinLut((fpFontBlend<<8)&0xFFFFFF);
				// The absolute value keeps the lerp factor non-negative.
				if (fpFontBlendAbs<0){
					fpFontBlendAbs *= -1;
				}
				
				tintColor = GfxUtils.lerpColour(fpFontBlendAbs, 0xffffff, 0x80FF80);				
			} else {
				// then check for damage conditions
				if ( fpPiranhaDamageTintTimeRemaining  > 0 ) {
					// Fades from full red-pink back to white over 1 s.
					tintColor = GfxUtils.lerpColour( (int)(((long)fpPiranhaDamageTintTimeRemaining<<16)/cfpPiranhaDamageTintTime), 0xffffff, 0xff6060);
					fpPiranhaDamageTintTimeRemaining = ( fpPiranhaDamageTintTimeRemaining-dt < 0) ? 0 : (fpPiranhaDamageTintTimeRemaining-dt);
				}
			}
			
			// State 4 is the one a bite enters, and 7 is set on the last piranha at zero health.
			// Neither runs shoal AI or bite checks.
			if ((animState != 4) && (animState != 7) && (animState != 9))
			{
				// update shoal AI
				if ((piranhaID != 0) || (fpPiranhaMusterTime != 0)) {
					updateShoalMovement();
				}
				
				// can we get a bite off onto the cursor?
				// do this only if we are visible, of course
				if ((hidden == false) && (fpVel[0] < (20<<16)) && (fpVel[1] < (20<<16)) &&
					(fpPiranhaDistanceToCursorSquared<cfpMaxDistanceToCursorForBitingSquared))
					checkPlayerBite();
			}			
			// water surf check
			if (fpPos[1] >= cfpWaterHeight+(2<<16)) {
				GameObj obj = piranhas[0];
				if (isBeached) {
					if (objType == 1) playerBeached = false;
					isBeached = false;
				} else {
					// update last good pos
					fpPiranhaLastGoodPos[0] = fpPos[0];
					fpPiranhaLastGoodPos[1] = fpPos[1];
				}				
			}
			
			// near the surface and moving fast horizontally: gen splash
			int fpWaterDiff = cfpWaterHeight-fpPos[1];
			int fpcVel = fpVel[0]<0 ? -fpVel[0] : fpVel[0];
			// Splashes when Y is between 0.5 units above and 1 unit below the surface, with
			// horizontal speed over 10 units per second.
			if (fpWaterDiff < (1<<15) && fpWaterDiff > -((1<<16)) && fpcVel > ((10<<16))) {
				doSplashFX(6,fpPos[0]);
			}							
		}
	} 
	
	public int fpAnimScaleRate;
	
	private static int[] fpPiranhaMusterPoint = new int[2];		// this is the 2d point we'll try and assume in the event we get a muster callup
	
	private static int fpInitialPiranhaSpawnFromEggsDelayTimer = 0;		// time since the last egg hatch
	
	private static final int cfpMaxDistanceToCursorForBitingSquared = FixedPoint.stringToFP("25.0");
	
	private void checkPlayerBite() {
		
		if ( ((animState == 2) || (animState == 3) ) && 
				!piranhaIgnoreFood )
		{	
			// bite range box in front of the mouth, predicted ahead by the velocity
			int fpBiteRange;
			// At scale 1.0 the multiply is skipped. Otherwise the range scales, so half size gives
			// 1.5.
			if (fpScale == 65536) {
				fpBiteRange = cfpSharkBiteRange;
			} else {
				fpBiteRange = (int) ((long)cfpSharkBiteRange * (long)fpScale >> 16);
			}
				
			// A square with side equal to the bite range, centred on the mouth pushed 0.3 s ahead
			// along the velocity.
			tempRect[0] = fpPiranhaMouthPos[0]+(int) ((long)((long) cfpSharkBitePredictTime * (long) fpVel[0] >>16)) - (fpBiteRange>>1);
			tempRect[1] = fpPiranhaMouthPos[1]+(int) ((long)((long) cfpSharkBitePredictTime * (long) fpVel[1] >>16)) - (fpBiteRange>>1);
			tempRect[2] = fpBiteRange;
			tempRect[3] = fpBiteRange;
			
			boolean canBite = false; 
			
			for (int i=0; i<game.numGameObj; i++) {
				GameObj obj = game.gameObjList[i];
				// The first biteable object in list order whose extents overlap wins.
				if ( !obj.deleted && obj.canBeBitten(this)) {
					// this can be bitten by that - test now
					
					tempRect2[0] = obj.fpExtents[0];
					tempRect2[1] = obj.fpExtents[1];
					tempRect2[2] = obj.fpExtents[2];
					tempRect2[3] = obj.fpExtents[3];
					
					if ( collTestRectVsRect(tempRect, tempRect2)) {
						// bite this
						canBite = true;
						objectOfInterest = obj;
						break;
					}
				}
			}
			
			if ( canBite ) {
				// A bite during state 3 flips facing and sets the animation scale rate to 0.5.
				if (animState == 3) {
					// allow turning on contact during the attack
					facingLeft = (!facingLeft);
					fpAnimScaleRate = 1<<15;
				}
								
				nextAnimState(4);
			}
		}
	}	
	
	public void checkFixSurfaceWanderRange() {
		// find the width our rect has at cfpWaterHeight and if appropriate trim it
		int rectX0 = fpAIHomePos[0]-fpAIWanderRangeX;
		int rectX1 = fpAIHomePos[0]+fpAIWanderRangeX;
		int out0 = rectX0;
		int out1 = rectX1;
		
		TiledLevel tl = GameScreen.tiledLevel;
			
		// probe from the center out to each edge
		tempPos[0] = fpAIHomePos[0]; tempPos[1] = cfpWaterHeight; 		// center of shoal
		tempPos2[0] = rectX0; tempPos2[1] = cfpWaterHeight;
		
		// If the water line is blocked toward an edge, that edge is pulled 4 units inside the hit
		// point.
		if (!tl.canMoveTo(tempPos, tempPos2)) {
			out0 = TiledLevel.collResultPosition[0]+(4<<16);
		}
		
		tempPos2[0] = rectX1; tempPos2[1] = cfpWaterHeight;
		if (!tl.canMoveTo(tempPos, tempPos2))  {
			out1 = TiledLevel.collResultPosition[0]-(4<<16);
		}
		
		// The range is re-centred on the trimmed edges. For example, home 50 with range 20,
		// blocked on the left at 40, gives out0 = 44, a new range of 13 and a new home of 57.
		fpAIWanderRangeX = (out1-out0)>>1;
		fpAIHomePos[0] = (out0+out1)>>1;
	}
}
