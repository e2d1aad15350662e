package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * Splash effects, ambient and heartbeat loop sounds, and the captions shown for kills and bonuses.
 * Positions and health are fixed-point values in the same units as FixedPoint.stringToFP, and the
 * offsets below use those units.
 */
class GameObj {

	public static final int cfpWaterHeight = FixedPoint.stringToFP("2.0");

	/**
	 * Compared against fpHealth, with the critical level checked first, so health under 20 never
	 * gets the low-health loop.
	 */
	public static final int cfpHealthWarningLevelLow = FixedPoint.stringToFP("40");

	public static final int cfpHealthWarningLevelCritical = FixedPoint.stringToFP("20");
	/**
	 * Must be assigned before the ambient loop checks run, because they read game.npcNumActive
	 * directly.
	 */
	public static GameLogic game = null;

	public int animSet;

	public int fpHealth;

	public int objType;

	public int sharkLevel;

	/**
	 * Spawns the effect and sound for one splash style, and splashIdx values outside 0 to 10 do
	 * nothing. For styles 0 to 3, a type 1 object at sharkLevel 6 or higher gets two effects
	 * 131072 either side of fpX in place of one centred effect.
	 */
	public void doSplashFX(int splashIdx, int fpX) {
		boolean bDoubleBig = false;
		if (objType == 1) {
			if (sharkLevel >= 6) {
				bDoubleBig = true;
			}
		}

		int cfpSplashHeight = cfpWaterHeight - 65536;
		int cfpSplashHeightSmall = cfpWaterHeight - 32768;

		switch (splashIdx) {

			case 0:
			case 2: {
				if (bDoubleBig) {
					GameScreen.effects.create(17, 4, fpX - 131072, cfpWaterHeight - 131072);
					GameScreen.effects.create(17, 4, fpX + 131072, cfpWaterHeight - 131072);
				} else {
					GameScreen.effects.create(17, 4, fpX, cfpWaterHeight - 131072);
				}

				if (splashIdx == 0) {
					GameSoundManager.sfxPlayObject(this, 15);
				} else {
					GameSoundManager.sfxPlayObject(this, 16);
				}
				break;
			}

			case 1: {
				if (bDoubleBig) {
					GameScreen.effects.create(18, 4, fpX - 131072, cfpWaterHeight - 65536);
					GameScreen.effects.create(18, 4, fpX + 131072, cfpWaterHeight - 65536);
				} else {
					GameScreen.effects.create(18, 4, fpX, cfpWaterHeight - 65536);
				}
				break;
			}

			case 3: {
				if (bDoubleBig) {
					GameScreen.effects.create(18, 4, fpX - 131072, cfpWaterHeight - 131072);
					GameScreen.effects.create(18, 4, fpX + 131072, cfpWaterHeight - 131072);
				} else {
					GameScreen.effects.create(18, 4, fpX, cfpWaterHeight - 131072);
				}
				break;
			}

			case 5: {
				GameScreen.effects.create(20, 1, fpX, cfpWaterHeight);
				break;
			}
			case 6: {
				GameScreen.effects.create(38, 1, fpX, cfpWaterHeight);
				break;
			}

			case 7: {
				GameScreen.effects.create(17, 4, fpX, cfpSplashHeight, 0);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
			case 8:
			{
				GameScreen.effects.create(31, 1, fpX, cfpSplashHeightSmall, 0);
				break;
			}
			case 9:
			{

				// spawn 7 splashes in a row with some random jitter
				int xpos = fpX - 589824;

				for (int a = 0; a < 7; a++) {
					int fxSprType = 19;

					GameScreen.effects.create(fxSprType, 4, xpos + GameLogic.randRange(-65536, 65536), cfpWaterHeight + GameLogic.randRange(-32768, 32768) - 131072, 0);

					xpos += 196608;
				}

				GameSoundManager.sfxPlayObject(this, 15);
				break;
			}
			case 10: {
				GameScreen.effects.create(18, 4, fpX, cfpSplashHeight, 0);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
			case 4: {
				GameScreen.effects.create(17, 10, fpX, cfpWaterHeight - 131072);
				GameSoundManager.sfxPlayObject(this, 16);
				break;
			}
		}
	}

	/**
	 * Call this after the object is counted in npcNumActive. A loop starts only when the count is
	 * exactly 1, so only the first active object of a set starts it and later ones add no copies.
	 * Sets 1 and 12 share one combined count and one loop.
	 */
	public void checkStartAmbientLoop() {
		int sfxId;

		switch (animSet) {
			case 1:
			case 12: {
				if ((game.npcNumActive[1] + game.npcNumActive[12]) == 1) {
					sfxId = 35;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 13: {
				if (game.npcNumActive[13] == 1) {
					sfxId = 28;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 18: {
				if (game.npcNumActive[18] == 1) {
					sfxId = 33;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 35: {
				if (game.npcNumActive[35] == 1) {
					sfxId = 74;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			// This set has no count check, so every call plays one of the three variations.
			case 36: {
				// one of three random variations
				switch ((int) (Math.random() * 3)) {
					case 1:
						sfxId = 57;
						break;
					case 2:
						sfxId = 58;
						break;
					default:
						sfxId = 56;
						break;
				}
				SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				break;
			}
			case 50: {
				if (game.npcNumActive[50] == 1) {
					sfxId = 48;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 51: {
				if (game.npcNumActive[51] == 1) {
					sfxId = 73;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 52: {
				if (game.npcNumActive[52] == 1) {
					sfxId = 74;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
			case 61: {
				if (game.npcNumActive[61] == 1) {
					sfxId = 72;
					SoundBank.sfxPlay(sfxId, GameSoundManager.cDoesSfxLoop[sfxId], GameSoundManager.sfxVolumes[sfxId], 1 << 16);
				}
				break;
			}
		}
	}

	/**
	 * Call this after the object is removed from npcNumActive, because a loop stops only once its
	 * count reaches 0. Set 36 stops all three variations, since any one of them may be the one
	 * playing.
	 */
	public void checkStopAmbientLoop() {
		switch (animSet) {
			case 1:
			case 12: {
				if ((game.npcNumActive[1] + game.npcNumActive[12]) == 0) {
					SoundBank.sfxStop(35, 0);
				}
				break;
			}
			case 13: {
				if (game.npcNumActive[13] == 0) {
					SoundBank.sfxStop(28, 0);
				}
				break;
			}
			case 18: {
				if (game.npcNumActive[18] == 0) {
					SoundBank.sfxStop(33, 0);
				}
				break;
			}
			case 35: {
				if (game.npcNumActive[35] == 0) {
					SoundBank.sfxStop(74, 0);
				}
				break;
			}
			case 36: {
				if (game.npcNumActive[36] == 0) {
					SoundBank.sfxStop(56, 0);
					SoundBank.sfxStop(57, 0);
					SoundBank.sfxStop(58, 0);
				}
				break;
			}
			case 50: {
				if (game.npcNumActive[50] == 0) {
					SoundBank.sfxStop(48, 0);
				}
				break;
			}

			case 51: {
				if (game.npcNumActive[51] == 0) {
					SoundBank.sfxStop(73, 0);
				}

				break;
			}
			case 52: {
				if (game.npcNumActive[52] == 0) {
					SoundBank.sfxStop(74, 0);
				}
				break;
			}
			case 61: {
				if (game.npcNumActive[61] == 0) {
					SoundBank.sfxStop(72, 0);
				}
				break;
			}
		}
	}

	/**
	 * At most one heartbeat loop plays. Below 20 it is the critical loop, from 20 up to under 40
	 * the warning loop, and none at 40 or above or at zero health or below. For example, 30 gives
	 * warning, 15 gives critical and 0 gives neither.
	 */
	public void updatePlayerHeartbeatSound() {
		// Check for warning thresholds
		boolean bCriticalAlready = SoundBank.sfxIsLooping(38);
		boolean bWarningAlready = SoundBank.sfxIsLooping(39);
		boolean bWarningNeeded = false;
		boolean bCriticalNeeded = false;

		if (fpHealth > 0) {
			if (fpHealth < cfpHealthWarningLevelCritical) {
				bCriticalNeeded = true;
			} else {

				if (fpHealth < cfpHealthWarningLevelLow) {
					bWarningNeeded = true;
				}
			}
		}

		// Stops come before starts, so crossing a threshold ends the old loop before the new one
		// plays.
		if (bWarningAlready && !bWarningNeeded) {
			SoundBank.sfxStop(39, 0);
		}

		if (bCriticalAlready && !bCriticalNeeded) {
			SoundBank.sfxStop(38, 0);
		}

		if (bWarningNeeded && !bWarningAlready) {
			GameSoundManager.sfxPlayObject(this, 39);
		}

		if (bCriticalNeeded && !bCriticalAlready) {
			GameSoundManager.sfxPlayObject(this, 38);
		}
	}

	/**
	 * Several types share a name (1 and 12, 3 and 48, 15 and 22), and unlisted types give an empty
	 * string.
	 */
	public static String strObjectName(int TID) {
		String s = "";

		switch (TID) {
			case 0: {
				s = "SHARK";
				break;
			}
			case 1: {
				s = "SWIMMER";
				break;
			}
			case 2: {
				s = "TUNA";
				break;
			}
			case 3:
			case 48: {
				s = "BARRACUDA";
				break;
			}

			case 4: {
				s = "SARDINE";
				break;
			}
			case 5: {
				s = "SAILFISH";
				break;
			}
			case 6: {
				s = "JELLYFISH";
				break;
			}

			case 7: {
				s = "BLOWFISH";
				break;
			}
			case 8: {
				s = "TROPICAL FISH";
				break;
			}

			case 9: {
				s = "ANGLER FISH";
				break;
			}

			case 10: {
				s = "PELICAN";
				break;
			}

			case 11: {
				s = "MINE";
				break;
			}
			case 12: {
				s = "SWIMMER";
				break;
			}
			case 13: {
				s = "DIVER";
				break;
			}

			case 14: {
				s = "PENGUIN";
				break;
			}

			case 15: {
				s = "BOAT";
				break;
			}

			case 16: {
				s = "FISHERMAN";
				break;
			}

			case 17: {
				s = "BLOBFISH";
				break;
			}

			case 18: {
				s = "SUBMARINE";
				break;
			}

			case 19: {
				s = "DYNAMITE";
				break;
			}

			case 20: {
				s = "TORPEDO";
				break;
			}

			case 21: {
				s = "SHARK HUNTER";
				break;
			}

			case 22: {
				s = "BOAT";
				break;
			}

			case 44: {
				s = "FLARE";
				break;
			}

			default: {
				s = "";
			}
		}

		return s;
	}

	/**
	 * There is no default case, so unlisted item types return an empty string.
	 */
	public static String strBonusItemName(int iType) {
		String s = "";

		switch (iType) {
			case 0: {
				s = "BEER BOTTLE";
				break;
			}
			case 1: {
				s = "BEER CASE";
				break;
			}
			case 2: {
				s = "BASEBALL CAP";
				break;
			}
			case 3: {
				s = "SNEAKER";
				break;
			}
			case 4: {
				s = "SUNGLASSES";
				break;
			}
			case 5: {
				s = "BEER BONG";
				break;
			}
			case 6: {
				s = "BEER CAN";
				break;
			}
			case 7: {
				s = "PIZZA BOX";
				break;
			}
			case 8: {
				s = "STRAW HAT";
				break;
			}
			case 9: {
				s = "UNDERPANTS";
				break;
			}
			case 10: {
				s = "HEADPHONES";
				break;
			}
			case 11: {
				s = "KEG";
				break;
			}
			case 12: {
				s = "INFLATABLE TOY";
				break;
			}
			case 13: {
				s = "FOOTBALL";
				break;
			}
			case 14: {
				s = "BOOTIFUL!";
				break;
			}
			case 15: {
				s = "A PAIR OF PLIERS";
				break;
			}
			case 16: {
				s = "AND A BLOWTORCH";
				break;
			}
		}
		return s;
	}

	/**
	 * Picks one of three captions for a multi-kill category, and unknown categories give an empty
	 * string.
	 */
	public static String strMultiKill(int iMultiKill) {
		String s = "";

		switch (iMultiKill) {
			case 0: {// barracuda

				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "OOO BARRACUDA";
						break;
					case 1:
						s = "BARRACUDA BISQUE";
						break;
					case 2:
						s = "BARBECUDA";
						break;
				}
				break;
			}
			case 1: {// puffer
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "BLOW OUT";
						break;
					case 1:
						s = "PUFF PASTRY";
						break;
					case 2:
						s = "BURST THE BUBBLE";
						break;
				}
				break;
			}
			case 2: {// Angler
				// The same caption appears in two of the three cases.
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "ANGLER MANGLER";
						break;
					case 1:
						s = "ANGLER MANGLER";
						break;
					case 2:
						s = "TERROR OF THE DEEP";
						break;
				}
				break;
			}
			case 3: {// blobfish
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "CHUBBY CHASER";
						break;
					case 1:
						s = "BLOBBY HOBBY";
						break;
					case 2:
						s = "BLOB BOBBING";
						break;
				}
				break;
			}
			case 4: {// Pelican
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "PELICAN PICNIC";
						break;
					case 1:
						s = "PELICAN PORK OUT";
						break;
					case 2:
						s = "BELLYCAN";
						break;
				}
				break;
			}
			case 5: {// non specific
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "REEF RAIDER";
						break;
					case 1:
						s = "CORAL THIEF";
						break;
					case 2:
						s = "SUSHI ROLL";
						break;
				}
				break;
			}
			default: {
				s = "";
				break;
			}
		}

		return s;
	}

	/**
	 * Unlisted shoal types get the generic "SHOAL BONUS!" text instead of a random caption.
	 */
	public static String strShoalBonus(int iFish) {
		String s = "";

		switch (iFish) {
			case 2: {
				switch (GameLogic.randRange(0, 5)) {
					case 0:
						s = "DOLPHIN FRIENDLY";
						break;
					case 1:
						s = "TUNA CHUNKS";
						break;
					case 2:
						s = "SKIPJACK SURPRISE";
						break;
					case 3:
						s = "NO MAYO";
						break;
					case 4:
						s = "LOONEY TUNAS";
						break;
					case 5:
						s = "A TUNA MATATA";
						break;
				}
				break;
			}
			case 4: {
				switch (GameLogic.randRange(0, 3)) {
					case 0:
						s = "SCHOOL'S OUT";
						break;
					case 1:
						s = "WIPED OUT";
						break;
					case 2:
						s = "EVERY LAST ONE";
						break;
					case 3:
						s = "SWALLOW THE LEADER";
						break;
				}
				break;
			}

			case 5: {
				switch (GameLogic.randRange(0, 3)) {
					case 0:
						s = "SAIL SNACKER";
						break;
					case 1:
						s = "PLAIN SAILING";
						break;
					case 2:
						s = "SAIL AWAY";
						break;
					case 3:
						s = "FINTASTIC";
						break;
				}
				break;
			}

			case 14: {
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "PENGUIN PICK UP";
						break;
					case 1:
						s = "ICEBURGER";
						break;
					case 2:
						s = "FROZEN FOOD";
						break;
				}
				break;
			}
			case 46:
			case 47: {
				switch (GameLogic.randRange(0, 2)) {
					case 0:
						s = "TROPICAL TROUBLE";
						break;
					case 1:
						s = "ENDANGERED SPECIES";
						break;
					case 2:
						s = "FISHCAKE";
						break;
				}
				break;
			}
			default: {
				s = "SHOAL BONUS!";
			}
		}

		return s;
	}

	/**
	 * An attack from above takes priority, then a seagulled kill, and the caption is chosen by
	 * type only when neither applied. Unlisted types with neither flag return an empty string.
	 */
	public static String strSingleKill(int iTID, boolean bFromAbove, boolean bSeagulled) {
		String s = "";

		if (bFromAbove) {

			switch (GameLogic.randRange(0, 2)) {
				case 0:
					s = "DEATH FROM ABOVE";
					break;
				case 1:
					s = "AERIAL ATTACK";
					break;
				case 2:
					s = "INCOMING!";
					break;
			}

		}

		// The empty check keeps a from-above caption from being overwritten.
		if (bSeagulled && s.equals("")) {

			switch (GameLogic.randRange(0, 2)) {
				case 0:
					s = "AIR TO AIR";
					break;
				case 1:
					s = "IN FLIGHT MEAL";
					break;
				case 2:
					s = "SLAM DUNK";
					break;
			}

		}

		if (s.equals("")) {
			switch (iTID) {
				case 1: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ERGH!";
							break;
						case 1:
							s = "TASTES LIKE CHICKEN";
							break;
						case 2:
							s = "MAN EATER";
							break;
						case 3:
							s = "HUNK CHUNKS";
							break;
					}
					break;
				}
				case 21: {

					switch (GameLogic.randRange(0, 2)) {
						case 0:
							s = "MAN BURGER";
							break;
						case 1:
							s = "SMASH AND GRAB";
							break;
						case 2:
							s = "DOWN IN ONE";
							break;
					}
					break;
				}

				case 12: {
					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ARRRGH!";
							break;
						case 1:
							s = "TAKEAWAY";
							break;
						case 2:
							s = "BIKINI BAIT";
							break;
						case 3:
							s = "DINNER DATE";
							break;
					}
					break;
				}

				case 18: {
					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "TOASTED SUB";
							break;
						case 1:
							s = "FOOT LONG";
							break;
						case 2:
							s = "CAN OPENER";
							break;
						case 3:
							s = "DAS KAPUT";
							break;
					}
					break;
				}
				case 6: {
					switch (GameLogic.randRange(0, 2)) {
						case 0:
							s = "JELLY BELLY";
							break;
						case 1:
							s = "YUK!";
							break;
						case 2:
							s = "STING!";
							break;
					}
					break;
				}
				// Always the same caption, unlike the random picks for the other types.
				case 50: {
					s = "ROCK THE BOAT";
					break;
				}

				case 16: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "ROCK THE BOAT";
							break;
						case 1:
							s = "NEEDS A BIGGER BOAT";
							break;
						case 2:
							s = "FISHERMAN'S FIEND";
							break;
						case 3:
							s = "CATCH OF THE DAY";
							break;
					}
					break;
				}
				case 13: {

					switch (GameLogic.randRange(0, 3)) {
						case 0:
							s = "BURP!";
							break;
						case 1:
							s = "SCUBA SCOFFING";
							break;
						case 2:
							s = "SCUBA SNACK";
							break;
						case 3:
							s = "AQUALUNCH";
							break;
					}
					break;
				}
				default: {
					s = "";
				}

			}
		}

		return s;
	}

	public void updateDebugStuff() {
	}

	public void printDebugText(boolean bClear) {
	}

}
