/*
 * Checks that turning sound off stops the music and keeps effects from the pool, and that turning
 * it on resumes the same music player at its volume and replays the looping effect. A create
 * listener collects each MediaPlayer so the test can pick the one musicPlay made. The private
 * static effect pool is read by reflection so its shadow can report what was played.
 */
package com.dorbeno.j2me.lib.snd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorbeno.j2me.lib.sys.TestApp;
import com.elvalia.piranha.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(PhoneRunner.class)
public class SoundBankTest
{
	@Test
	public void soundOffMutesEffectsAndSoundOnBringsTheMusicAndLoopsBack() throws Exception
	{
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source reports a 1000 ms length, so the shadow player can prepare any raw resource
		// without per-file info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Players are added in creation order, so the last one after musicPlay is the music
		// player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Robolectric.buildActivity(TestApp.class).get();

		SoundBank.musicSetFiles(new int[] { R.raw.maintitle_tune });
		SoundBank.sfxSetFiles(new int[] { R.raw.button, R.raw.explosion });
		// The field is static, hence get(null).
		Field f = SoundBank.class.getDeclaredField("sfxPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool)f.get(null));

		// Volume 80 shows up later as a left volume of 0.8f.
		SoundBank.musicPlay(0, true, 80);
		MediaPlayer music = players.get(players.size() - 1);
		// This effect loops; it is the one expected to come back on unmute.
		SoundBank.sfxPlay(1, true, 100, 0);
		assertTrue(music.isPlaying());

		SoundBank.enableSound(false);
		// Clears the record so the checks below see only plays made while muted.
		pool.clearPlayed();
		SoundBank.sfxPlay(0, false, 100, 0);
		assertFalse(music.isPlaying());
		assertFalse(pool.wasResourcePlayed(R.raw.button));
		assertFalse(pool.wasResourcePlayed(R.raw.explosion));

		SoundBank.enableSound(true);
		// Unmuting resumes the existing player rather than creating a new one.
		assertSame(music, players.get(players.size() - 1));
		assertTrue(music.isPlaying());
		assertEquals(0.8f, shadowOf(music).getLeftVolume(), 1e-6f);
		assertTrue(pool.wasResourcePlayed(R.raw.explosion));

		SoundBank.shutdown();
	}
}
