/*
 * Plays short sound effects through one SoundPool shared by all callers. Effects are loaded by
 * number from asset files or raw resources, and soundPoolMap maps the caller's number to the
 * pool's sample ID. play() records the returned stream ID per number in activeStreams so that
 * stop() and pause() can address the latest instance. instance() must be called first, since it
 * creates the pool and the audio manager.
 */
package com.ixtalin.engine.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;

import java.io.IOException;
import java.util.Locale;

public class SoundManager {

	private static SoundManager instance;
	/**
	 * Up to 100 sounds can play at once; the third SoundPool argument is the sample-rate converter
	 * quality.
	 */
	private final static int MAX_STREAMS = 100;
	private final static int SRC_QUALITY = 100;
	
	protected static SoundPool soundPool;
	protected static AudioManager audioManager;
	public static SparseIntArray soundPoolMap = new SparseIntArray();

	/**
	 * Used for both the left and right channel in play(), so sounds are silent until setVolume()
	 * is called.
	 */
	private float volume = 0.0f;

	private final SparseIntArray activeStreams = new SparseIntArray();
	
	public static SoundManager instance() {

		if (soundPool == null)
			soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SRC_QUALITY);

		if (audioManager == null)
			audioManager = (AudioManager) MainController.mainContext.getSystemService(Context.AUDIO_SERVICE);

		if (instance == null)
			instance = new SoundManager();

		return instance;
	}
	
	public int loadSound(int soundID) {
		if(soundPoolMap == null){
			return -1;
		}
		// -1 marks a number that has not been loaded yet.
		int id = soundPoolMap.get(soundID, -1);
		if(id == -1){
			// Sound 7, for example, looks for asset "s7.mp3"; Locale.ROOT keeps the digits ASCII
			// whatever the device locale.
			String soundName = String.format(Locale.ROOT, "s%d.mp3", soundID);
			String realSoundName = FileUtil.getPathFromAssets(soundName);
			if(realSoundName == null){
				LogUtil.error("Not found Sound Name: " + soundName);
				return -1;
			}
			try {
				AssetFileDescriptor afd = MainController.getAssets().openFd(realSoundName);
				id = soundPool.load(afd, 0);
				afd.close();
				// load() returns 0 on failure; a failure is not cached, so the next call tries
				// again.
				if(id != 0){
					soundPoolMap.put(soundID, id);
				}
				else{
					return -1;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return id;
	}
	
	public void loadSound(int raw,int id){
		if(soundPoolMap != null){
			// The third load argument is SoundPool's priority, so the caller's id serves as both
			// the priority and the map key.
			int iID = soundPool.load(MainController.mainContext, raw, id);
			soundPoolMap.put(id, iID);
		}
	}

	public void play(int sound) {
		play(sound, 0);
	}

	public void play(int sound, int uLoop) {
		if (soundPool != null)
		{
			// SparseIntArray.get() yields 0 for unknown numbers, which the > 0 check treats as not
			// loaded; loop 0 plays once, -1 loops forever, at normal rate 1f.
			int streamId = soundPoolMap.get(sound);
			if (streamId > 0) {
				activeStreams.put(sound, soundPool.play(streamId, volume, volume, 1, uLoop, 1f));
			}
		}
	}

	public void setVolume(float vol) {
		this.volume = vol;
	}

	public void stop(int sound) {
		if (soundPool != null)
		{
			// Only the latest stream per sound number is kept, so earlier overlapping plays of the
			// same sound cannot be stopped here.
			int streamId = activeStreams.get(sound);
			if (streamId > 0) {
				soundPool.stop(streamId);
			}
		}
	}
	
	public void pause(int sound){
		if (soundPool != null)
		{
			int streamId = activeStreams.get(sound);
			if (streamId > 0) {
				soundPool.pause(streamId);
			}
		}
	}
	
	public void pauseAll(){
		if (soundPool != null){
			// autoPause() pauses every active stream in the pool, and autoResume() in resumeAll()
			// resumes only the streams paused that way.
			soundPool.autoPause();
		}
	}
	
	public void resumeAll(){
		if (soundPool != null){
			soundPool.autoResume();
		}
	}

}
