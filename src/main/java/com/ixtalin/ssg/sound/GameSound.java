/*
 * Integer sound ids and a shared effects volume for SoundManager. loadSounds loads every index
 * from 0 to SOUND_NUM - 1 up front. playSound does nothing while the effects volume is zero, and
 * stopSound passes the id straight to the manager. Many constants share a value, for example
 * SOUND_TASKFORCE_STAY and SOUND_DEAD_1 are both 11, so they play the same loaded sound.
 */
package com.ixtalin.ssg.sound;

import com.ixtalin.engine.sound.SoundManager;

public class GameSound
{
	public static final int SOUND_COMMANDER_LEVEL_UP = 10;
	public static final int SOUND_TASKFORCE_STAY = 11;
	public static final int SOUND_SHOP_BUY_ITEM = 12;
	public static final int SOUND_ERROR = 13;
	public static final int SOUND_SELECT_OFFICER = 14;
	public static final int SOUND_DEAD_1 = 11;
	public static final int SOUND_DEAD_2 = 12;
	public static final int SOUND_DEAD_3 = 13;
	public static final int SOUND_DEAD_4 = 14;
	public static final int SOUND_DEAD_5 = 15;
	public static final int SOUND_DEAD_HUMAN = 16;
	public static final int SOUND_DEAD_MACHINE = 17;
	public static final int SOUND_DEAD_TANK = 18;
	public static final int SOUND_HURT_1 = 16;
	public static final int SOUND_HURT_2 = 17;
	public static final int SOUND_HURT_3 = 18;
	public static final int SOUND_HURT_4 = 19;
	public static final int SOUND_ATTACK_1 = 4;
	public static final int SOUND_ATTACK_2 = 5;
	public static final int SOUND_ATTACK_3 = 6;
	public static final int SOUND_ATTACK_4 = 7;
	public static final int SOUND_ATTACK_5 = 8;
	public static final int SOUND_ATTACK_6 = 9;
	public static final int SOUND_ATTACK_7 = 10;
	public static final int SOUND_MOVE_1 = 20;
	public static final int SOUND_MOVE_2 = 21;
	public static final int SOUND_MOVE_3 = 22;
	public static final int SOUND_MOVE_4 = 23;
	public static final int SOUND_MOVE_5 = 24;
	public static final int SOUND_MOVE_CAR = 20;
	public static final int SOUND_MOVE_HUMAN = 19;
	public static final int SOUND_MOVE_TANK = 21;
	public static final int SOUND_MOVE_FLY = 22;
	public static final int SOUND_BATTLE_WIN = 1;
	public static final int SOUND_BATTLE_LOSE = 2;
	public static final int SOUND_DECLEAR_WAR = 15;

	/**
	 * Outside the loaded range 0 to 43, so no loaded sound has this id.
	 */
	public static final int SOUND_NONE = -1;
	public static final int SOUND_HINT = 0;
	public static final int SOUND_STORY1 = 0;
	public static final int SOUND_STORY2 = 1;
	public static final int SOUND_STORY3 = 2;
	public static final int SOUND_STORY4 = 3;
	public static final int SOUND_SHOW_BOX = 23;
	public static final int SOUND_PRESS_BOX = 24;
	public static final int SOUND_WIN = 25;
	public static final int SOUND_LOSE = 26;
	public static final int SOUND_BUILDING_COMPLETE = 9;
	public static final int SOUND_EFFECT_1 = 27;
	public static final int SOUND_EFFECT_2 = 28;
	public static final int SOUND_EFFECT_3 = 29;
	public static final int SOUND_EFFECT_4 = 30;
	public static final int SOUND_EFFECT_5 = 31;
	public static final int SOUND_EFFECT_6 = 32;
	public static final int SOUND_EFFECT_7 = 33;
	public static final int SOUND_EFFECT_8 = 34;
	public static final int SOUND_EFFECT_9 = 35;
	public static final int SOUND_EFFECT_10 = 36;
	public static final int SOUND_EFFECT_11 = 37;
	public static final int SOUND_EFFECT_12 = 38;
	public static final int SOUND_EFFECT_13 = 39;
	public static final int SOUND_EFFECT_14 = 40;
	public static final int SOUND_EFFECT_15 = 41;
	public static final int SOUND_EFFECT_16 = 42;
	public static final int SOUND_EFFECT_17 = 43;

	/**
	 * Must be one more than the largest id in use (SOUND_EFFECT_17 = 43) so that loadSounds covers
	 * every constant. An id of 44 or more would not be loaded unless this grows.
	 */
	private final static int SOUND_NUM = 44;

	/**
	 * Starts at 0, so playSound plays nothing until setVolume is given a non-zero value.
	 */
	private static float fxVolume = 0;

	public static void loadSounds()
	{
		SoundManager sm = SoundManager.instance();

		for (int i = 0; i < SOUND_NUM; ++i)
		{
			sm.loadSound(i);
		}
	}

	public static void setVolume(float v)
	{
		fxVolume = v;

		SoundManager.instance().setVolume(fxVolume);
	}

	public static void playSound(int soundID)
	{
		// An exact comparison with zero, so any non-zero value, negative ones included, lets the
		// sound play.
		if (fxVolume != 0)
		{
			SoundManager.instance().play(soundID);
		}
	}

	public static void stopSound(int soundID)
	{
		// Unlike playSound, this ignores the volume, so a playing sound can be stopped even after
		// the volume drops to 0.
		SoundManager.instance().stop(soundID);
	}
}
