package com.dorbeno.j2me.lib.snd;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorbeno.j2me.lib.sys.Application;

/**
 * Music and sound effects. Music is one MediaPlayer at a time; effects are samples in a SoundPool
 * with one stream per effect id, so playing an id again replaces its stream. Ids are positions in
 * the arrays given to musicSetFiles and sfxSetFiles, volumes are 0..100 (values outside are
 * clamped), and a fade is a time in 16.16 seconds, 0 for none.
 */
public class SoundBank
{
	private static final int cMaxStreams = 16;

	private static boolean soundEnabled = true;

	// music
	private static int[] musicFiles = null;
	private static MediaPlayer musicPlayer = null;
	private static int musicTrack = -1;			// -1 when no track is wanted
	private static boolean musicLoop = false;
	private static int musicVolume = 100;
	private static boolean musicPaused = false;

	// effects, indexed by sfx id
	private static int[] sfxFiles = new int[0];
	private static SoundPool sfxPool = null;
	private static int[] sfxSamples = new int[0];		// SoundPool sample ids
	private static int[] sfxStreams = new int[0];		// playing stream, 0 when none
	private static int[] sfxDurations = new int[0];		// ms, 0 when unknown
	private static long[] sfxStartTimes = new long[0];
	private static boolean[] sfxLooping = new boolean[0];
	private static boolean[] sfxSaved = new boolean[0];	// a loop silenced by the mute, restarted by enableSound(true)
	private static float[] sfxVolumeLeft = new float[0];
	private static float[] sfxVolumeRight = new float[0];
	private static float[] sfxGain = new float[0];		// fade level, 0..1
	private static float[] sfxFadeStep = new float[0];	// gain change per second, 0 when not fading

	/**
	 * Runs the effect fades; called every unpaused frame.
	 */
	public static void process()
	{
		final float dt = Application.fp_deltatime / 65536.0f;

		for(int i = 0; i < sfxStreams.length; i++)
		{
			if(sfxStreams[i] != 0 && sfxFadeStep[i] != 0)
			{
				sfxGain[i] += sfxFadeStep[i] * dt;

				if(sfxGain[i] <= 0)
				{
					stopStream(i);
					continue;
				}
				if(sfxGain[i] >= 1)
				{
					sfxGain[i] = 1;
					sfxFadeStep[i] = 0;
				}
				sfxPool.setVolume(sfxStreams[i], sfxVolumeLeft[i] * sfxGain[i], sfxVolumeRight[i] * sfxGain[i]);
			}
		}
	}

	/**
	 * Off stops the effects and silences the music; the music track, its volume and the running
	 * loops are kept, and switching back on brings them back.
	 */
	public static void enableSound(boolean on)
	{
		soundEnabled = on;

		if(!on)
		{
			for(int i = 0; i < sfxStreams.length; i++)
			{
				if(sfxStreams[i] != 0)
				{
					sfxSaved[i] = sfxLooping[i];
					stopStream(i);
				}
			}
			if(musicPlayer != null && musicPlayer.isPlaying())
			{
				musicPlayer.pause();
			}
		}
		else
		{
			for(int i = 0; i < sfxSaved.length; i++)
			{
				if(sfxSaved[i])
				{
					sfxSaved[i] = false;
					startStream(i, true, 0);
				}
			}
			musicResume();
		}
	}

	/**
	 * Forgets the loops that enableSound(true) would restart.
	 */
	public static void sfxClearSavedLoops()
	{
		for(int i = 0; i < sfxSaved.length; i++)
		{
			if(sfxSaved[i])
			{
				sfxSaved[i] = false;
				sfxLooping[i] = false;
			}
		}
	}

	public static void shutdown()
	{
		musicStop();
		for(int i = 0; i < sfxStreams.length; i++)
		{
			stopStream(i);
			sfxLooping[i] = false;
			sfxSaved[i] = false;
		}
		if(sfxPool != null)
		{
			sfxPool.release();
			sfxPool = null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// music

	public static void musicSetFiles(int[] rawIds)
	{
		musicFiles = rawIds;
	}

	/**
	 * Replaces the current track. While the sound is off, the track is only remembered.
	 */
	public static void musicPlay(int track, boolean loop, int volume)
	{
		musicStop();

		musicTrack = track;
		musicLoop = loop;
		musicVolume = volume;
		musicPaused = false;

		musicResume();
	}

	public static void musicStop()
	{
		if(musicPlayer != null)
		{
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
		musicTrack = -1;
	}

	public static void musicPause()
	{
		musicPaused = true;
		if(musicPlayer != null && musicPlayer.isPlaying())
		{
			musicPlayer.pause();
		}
	}

	public static void musicUnpause()
	{
		musicPaused = false;
		musicResume();
	}

	public static void musicSetVolume(int volume)
	{
		musicVolume = volume;
		if(musicPlayer != null)
		{
			musicPlayer.setVolume(toGain(volume), toGain(volume));
		}
	}

	/**
	 * Starts or continues the wanted track when the sound is on and the music is not paused. The
	 * player is made on first need; when Android cannot make one for the file, there is no music.
	 */
	private static void musicResume()
	{
		if(musicTrack == -1 || musicPaused || !soundEnabled)
		{
			return;
		}

		if(musicPlayer == null)
		{
			musicPlayer = MediaPlayer.create(Application.instance, musicFiles[musicTrack]);
			if(musicPlayer == null)
			{
				return;
			}
			musicPlayer.setLooping(musicLoop);
		}

		musicPlayer.setVolume(toGain(musicVolume), toGain(musicVolume));
		musicPlayer.start();
	}

	///////////////////////////////////////////////////////////////////////////
	// effects

	/**
	 * Loads every effect into a new SoundPool. Loading runs in the background; an effect played
	 * before its sample is ready is not heard.
	 */
	public static void sfxSetFiles(int[] rawIds)
	{
		final int n = rawIds.length;

		if(sfxPool != null)
		{
			sfxPool.release();
		}
		sfxPool = new SoundPool(cMaxStreams, AudioManager.STREAM_MUSIC, 0);

		sfxFiles = rawIds;
		sfxSamples = new int[n];
		sfxStreams = new int[n];
		sfxDurations = new int[n];
		sfxStartTimes = new long[n];
		sfxLooping = new boolean[n];
		sfxSaved = new boolean[n];
		sfxVolumeLeft = new float[n];
		sfxVolumeRight = new float[n];
		sfxGain = new float[n];
		sfxFadeStep = new float[n];

		for(int i = 0; i < n; i++)
		{
			sfxSamples[i] = sfxPool.load(Application.instance, rawIds[i], 1);
		}
	}

	/**
	 * SoundPool cannot tell whether a sound still plays, so each effect's length is read once
	 * here. An effect Android cannot open keeps 0 and counts as finished once started.
	 */
	public static void sfxGetDurations(Context context)
	{
		for(int i = 0; i < sfxFiles.length; i++)
		{
			final MediaPlayer mp = MediaPlayer.create(context, sfxFiles[i]);

			if(mp != null)
			{
				sfxDurations[i] = mp.getDuration();
				mp.release();
			}
		}
	}

	public static void sfxPlay(int sfx, boolean loop, int volume, int fpFade)
	{
		sfxPlayStereo(sfx, loop, volume, volume, fpFade);
	}

	/**
	 * Starts the effect, replacing its running stream, fading in over fpFade. While the sound is
	 * off a one-shot is dropped and a loop is kept for enableSound(true).
	 */
	public static void sfxPlayStereo(int sfx, boolean loop, int volL, int volR, int fpFade)
	{
		stopStream(sfx);

		sfxVolumeLeft[sfx] = toGain(volL);
		sfxVolumeRight[sfx] = toGain(volR);
		sfxLooping[sfx] = loop;
		sfxSaved[sfx] = false;

		if(!soundEnabled)
		{
			sfxSaved[sfx] = loop;
			return;
		}

		startStream(sfx, loop, fpFade);
	}

	public static void sfxSetVolumeStereo(int sfx, int volL, int volR)
	{
		sfxVolumeLeft[sfx] = toGain(volL);
		sfxVolumeRight[sfx] = toGain(volR);

		if(sfxStreams[sfx] != 0)
		{
			sfxPool.setVolume(sfxStreams[sfx], sfxVolumeLeft[sfx] * sfxGain[sfx], sfxVolumeRight[sfx] * sfxGain[sfx]);
		}
	}

	/**
	 * Stops the effect, at once when fpFade is 0, else fading out over fpFade.
	 */
	public static void sfxStop(int sfx, int fpFade)
	{
		sfxLooping[sfx] = false;
		sfxSaved[sfx] = false;

		if(fpFade > 0 && sfxStreams[sfx] != 0)
		{
			sfxFadeStep[sfx] = -65536.0f / fpFade;
		}
		else
		{
			stopStream(sfx);
		}
	}

	/**
	 * A loop plays until stopped (also while the mute holds it), a one-shot for its duration, and
	 * one fading out until the fade ends.
	 */
	public static boolean sfxIsPlaying(int sfx)
	{
		if(sfxSaved[sfx])
		{
			return true;
		}
		if(sfxStreams[sfx] == 0)
		{
			return false;
		}
		return sfxLooping[sfx] || sfxFadeStep[sfx] < 0 || System.currentTimeMillis() - sfxStartTimes[sfx] < sfxDurations[sfx];
	}

	public static boolean sfxIsLooping(int sfx)
	{
		return sfxLooping[sfx];
	}

	private static void startStream(int sfx, boolean loop, int fpFade)
	{
		if(sfxPool == null)
		{
			return;
		}

		sfxGain[sfx] = (fpFade > 0) ? 0 : 1;
		sfxFadeStep[sfx] = (fpFade > 0) ? 65536.0f / fpFade : 0;
		sfxStartTimes[sfx] = System.currentTimeMillis();
		sfxStreams[sfx] = sfxPool.play(sfxSamples[sfx], sfxVolumeLeft[sfx] * sfxGain[sfx], sfxVolumeRight[sfx] * sfxGain[sfx], 1, loop ? -1 : 0, 1.0f);
	}

	private static void stopStream(int sfx)
	{
		if(sfxStreams[sfx] != 0)
		{
			sfxPool.stop(sfxStreams[sfx]);
			sfxStreams[sfx] = 0;
		}
		sfxFadeStep[sfx] = 0;
	}

	private static float toGain(int volume)
	{
		return (volume < 0 ? 0 : volume > 100 ? 100 : volume) / 100.0f;
	}
}
