package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.TestApp;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.lang.reflect.Field;

import javax.microedition.midlet.PhoneRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The data in res/raw (made by tools/MakeAssets.java): every sequence the code asks for is in its
 * set with the frames the code uses; math.bin holds the sine tables; each level loads with its
 * start, its spawners and, on level 1, its level-complete marker.
 */
@RunWith(PhoneRunner.class)
public class GameDataTest
{
	/**
	 * Sets the code reads by literal names (FrontEnd, GameScreen, IAPScreen, OptionsScreen,
	 * TipScreen, Water), as "set name[:frames the code uses] ...".
	 */
	private static final String[] NAMED = {
		"/menu.is play hiscores upgrades options help back about controls tips credits leftarrow rightarrow"
			+ " Loading title level1 level2 level3 yes no vibrate-on vibrate-off sound-on sound-off calibrate ok"
			+ " entername cancel menubutton dodgydot part2 upsell-maneki local upload topscores findme achievements"
			+ " profile tick edit upsell",
		"/menubg.is slider-rail slider-button:2 sea waves today country global bg",
		"/credits.is fgol",
		"/tips.is tip:8",
		"/controls.is dpad-info tilt-info circle dot dodgydot tilt:2 touch:2",
		"/game.is health:10 time score menu:2 dpad dpad-dot swipe:8 counter:2 endgame re-play resume",
		"/upgrades.is buy cancel restore on:2 off:2 extragore:2 extrapiranhas:2 waterpark:2 Loading",
		"/background.is layer:2 wave island cloud",
		"/effects.is endgame resume re-play",
		"/mediumfont.is mediumfont-in:94",
		"/smallfont.is smallfont-in:94",
		"/largefont.is largefont-in:94",
		"/scorefont.is scorefont-in:94",
	};

	@Before
	public void setUp()
	{
		Application.strResourcePackage = "com.elvalia.piranha";
		Robolectric.buildActivity(TestApp.class).get();
	}

	private static void assertFrames(ImageSequence seq, String what, int frames)
	{
		assertNotNull(what + " is missing", seq);
		assertTrue(what + " has " + seq.numFrames + " frames, the code uses " + frames, seq.numFrames >= frames);
	}

	@Test
	public void everySequenceTheCodeAsksForIsInItsSetWithTheFramesItUses() throws Exception
	{
		for (String line : NAMED)
		{
			String[] t = line.split(" ");
			ImageSet set = new ImageSet(t[0], false);
			for (int i = 1; i < t.length; i++)
			{
				String[] nameFrames = t[i].split(":");
				assertFrames(set.getImageSequence(nameFrames[0]), t[0] + " " + nameFrames[0],
						nameFrames.length > 1 ? Integer.parseInt(nameFrames[1]) : 1);
			}
		}
		ImageSet effects = new ImageSet("/effects.is", false);
		Field effectNames = Effects.class.getDeclaredField("effectNames");
		effectNames.setAccessible(true);
		for (String name : (String[])effectNames.get(null))
			assertFrames(effects.getImageSequence(name), "/effects.is " + name, 1);
		ImageSet background = new ImageSet("/background.is", false);
		for (String[] names : new String[][] { Water.strSunken, Water.strBgRocks, Water.strLakeShore,
				Water.strWaterPark })
			for (String name : names)
				assertFrames(background.getImageSequence(name), "/background.is " + name, 1);

		for (int i = 0; i < AnimData.eNumAnimImageSets; i++)
		{
			AnimData.initAnimImageSet(i, new ImageSet(AnimData.imageSetNames[i], false));
			for (int a : AnimData.imageSetAnimList[i])
				// Every entry of animID, which findAnim returns, has its sequence.
				for (int k = 0; k < AnimData.animID[a].length; k++)
				{
					// A boat rider is let go on frame 4 of its fall (anim states 8 and 23).
					int id = AnimData.animID[a][k];
					assertFrames(AnimData.animSets[a][k], AnimData.imageSetNames[i] + " " + AnimData.animNames[a][k],
							id == AnimData.eAnimFall || id == AnimData.eAnimSpeedBoatFall ? 5 : 1);
				}
		}
		// The knife diver strikes on frame 4 of its attack; the outboard boss ends a slash on frame 1.
		assertTrue(AnimData.animSets[13][AnimData.findAnim(13, AnimData.eAnimAttack, false)].numFrames >= 5);
		assertTrue(AnimData.animSets[70][AnimData.findAnim(70, AnimData.eAnimAttack, false)].numFrames >= 2);
	}

	/** The image set an anim set is drawn from is loaded on that level (GameScreen.reload). */
	private static boolean drawnOnLevel(int animSet, int level)
	{
		for (int i = 0; i < AnimData.eNumAnimImageSets; i++)
			for (int a : AnimData.imageSetAnimList[i])
				if (a == animSet)
					return !(level == 0 && (i == 4 || i == 5) || level == 1 && i == 5 || level == 2 && i == 4);
		return false;
	}

	@Test
	public void mathTablesAndEachLevelLoad()
	{
		FixedPoint.startup();
		assertEquals(65536, FixedPoint.sinLut(64 << 16));
		assertEquals((1 << 24) / 12, FixedPoint.asinLut(32768), 512);
		BaseScreen.displayWidth = 800;
		BaseScreen.displayHeight = 480;
		new GameLogic();
		int[] boss = { 0, Spawner.eSpawnObjVingRhamesOutboard, Spawner.eSpawnObjVingRhamesMetal };
		for (int l = 0; l < 3; l++)
		{
			TiledLevel.levelNumber = l;
			TiledLevel level = new TiledLevel();
			level.loadLevel();
			TiledLevel.cfpLevelCompleteTriggerPos[1] = 0;
			level.createSpawners();
			assertTrue("level " + (l + 1) + " starts in the water", level.fpPlayerStartY > GameObj.cfpWaterHeight);
			int eggsNearStart = 0, bosses = 0, bystanders = 0;
			for (int s = 0; s < GameLogic.spawner.numSpawners; s++)
			{
				int[] spawner = GameLogic.spawner.spawners[s];
				int[] row = Spawner.spawnTable[spawner[Spawner.eSpawnerType]];
				assertTrue("level " + (l + 1) + " spawner code " + spawner[0], drawnOnLevel(row[0], l)
						&& (row[1] < 0 || drawnOnLevel(row[1], l)));
				if (spawner[0] == Spawner.eSpawnObjPiranhaEgg && Math.abs(spawner[1] - level.fpPlayerStartX) < 10 << 16)
					eggsNearStart++;
				bosses += spawner[0] == boss[l] ? 1 : 0;
				bystanders += row[0] == 68 || row[0] == 69 ? 1 : 0;
			}
			// An evading bystander heads for the closest beach, so its level needs one.
			assertTrue(bystanders == 0 || TiledLevel.numLeftEdges > 0 && TiledLevel.numRightEdges > 0);
			if (l == 0)
			{
				assertTrue(eggsNearStart >= 2);
				// Level 1 ends once the player is within 4.0 of the marker's depth: it lies deep down.
				assertTrue(TiledLevel.cfpLevelCompleteTriggerPos[1] - level.fpPlayerStartY > 20 << 16);
			}
			else
				assertEquals("the boss whose death ends level " + (l + 1), 1, bosses);
		}
	}
}
