/*
 * Tracks the track that is playing and the track last requested, and holds a request back while
 * the volume is zero. play records the request. setVolume starts the pending request when the
 * volume rises from zero. stop clears both ids.
 */
package com.ixtalin.ssg.sound;

import com.ixtalin.engine.sound.MusicManager;
import com.ixtalin.ssg.util.ResourceUtil;

public class GameMusic
{
	public static enum MusicID
	{
		MUSIC_NONE,

		MUSIC_LOGIN,
		MUSIC_CITY,
		MUSIC_MAP,
		MUSIC_BATTLE,
	}

	public static MusicID currentMusicID = MusicID.MUSIC_NONE;	// music in playing
	private static MusicID wantToPlayID = MusicID.MUSIC_NONE;	// music requested to play

	private static float currentVolume = 0;

	public static void setVolume(float v)
	{
		boolean needPlay = (currentVolume == 0) && (v > 0) && (wantToPlayID != MusicID.MUSIC_NONE);
		currentVolume = v;
		MusicManager.instance().setVolume(v);

		if (needPlay)
		{
			play(wantToPlayID);
		}
	}

	public static void play(MusicID musicID)
	{
		wantToPlayID = musicID;

		// The early return still leaves wantToPlayID set, so a later setVolume above zero starts
		// this track. Asking for the track already playing does not restart it.
		if ((currentMusicID == musicID) || (currentVolume == 0))
		{
			return;
		}

		int res = -1;
		switch (musicID)
		{
		case MUSIC_LOGIN:
			res = ResourceUtil.getResourceID("raw", "m2");
			break;

		case MUSIC_CITY:
			res = ResourceUtil.getResourceID("raw", "m1");
			break;

		case MUSIC_MAP:
			res = ResourceUtil.getResourceID("raw", "m2");
			break;

		case MUSIC_BATTLE:
			res = ResourceUtil.getResourceID("raw", "m3");
			break;

		default:
			return;
		}

		// The ids are recorded before playback starts, so a repeated play call for the same track
		// returns early.
		setMusicID(musicID);
		MusicManager.instance().play(res, true);
	}

	private static void setMusicID(MusicID musicID)
	{
		currentMusicID = musicID;
		wantToPlayID = musicID;
	}

	public static void stop()
	{
		MusicManager.instance().stop();

		setMusicID(MusicID.MUSIC_NONE);
	}
}
