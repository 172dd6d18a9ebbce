/*
 * Plays one background track at a time through MediaPlayer on a worker thread fed by a command
 * queue. play() and stop() build Command objects and append them under the mCmdQueue lock.
 * enqueueLocked() starts a PlayThread when none is running, taking the optional wake lock first.
 * The thread handles commands in order, then clears mThread and releases the wake lock once the
 * queue is empty. mPlayer is shared between that thread and pause()/restart().
 */
package com.ixtalin.engine.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.LogUtil;

import java.io.IOException;
import java.util.LinkedList;

public class MusicManager {
	private static final int PLAY = 1;
	private static final int STOP = 2;
	public static final int PLAY_CLOSE = 0;
	public static final int PLAY_NORMAL = 1;

	/**
	 * Global switch read by both queuing play() overloads: while it equals PLAY_CLOSE, play
	 * requests are dropped before queuing, but stop() still queues.
	 */
	public static int playState = PLAY_NORMAL;
	private static MusicManager playerInstance;
	private String mTag;

	private LinkedList<Command> mCmdQueue = new LinkedList<Command>();
	private PlayThread mThread;
	private PowerManager.WakeLock mWakeLock;
	private MediaPlayer mPlayer;
	/**
	 * Last state requested by callers, not the state the thread has reached; stop() uses it so a
	 * STOP is not queued when the last request was already a stop.
	 */
	private int mState = STOP;

	/**
	 * Lazily creates the shared instance with a fixed tag on first call.
	 */
	public static MusicManager instance() {
		if (playerInstance == null) {
			playerInstance = new MusicManager("Revolution");
		}
		return playerInstance;
	}

	public MusicManager(String tag) {
		if (tag != null) {
			mTag = tag;
		} else {
			mTag = "MusicPlayer";
		}
	}

	/*
	 * 播放音乐
	 * 
	 * @param uri: 音乐路径
	 * 
	 * @param looping: true 是否循环播放，反之则不是
	 */
	public void play(Uri uri, boolean looping) {
		// Uses the main controller's context and the music stream.
		play(MainController.mainContext, uri, looping, AudioManager.STREAM_MUSIC);
	}
	
	public void play(int resID, boolean looping){
		play(MainController.mainContext, resID, looping, AudioManager.STREAM_MUSIC);
	}

	/*
	 * 设置播放音量
	 * 
	 * @param volume: 音量值
	 */
	public void setVolume(float volume) {
		AudioManager audioMgr = (AudioManager) MainController.mainContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales the fraction to the stream's integer range and truncates, e.g. volume 0.5 with a
		// maximum of 15 gives 7; the flags argument 0 requests no extra behaviour.
		int v = (int) (maxVolume * volume);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
	}

	public static int getMaxVolume() {
		AudioManager audioMgr = (AudioManager) MainController.mainContext
				.getSystemService(Context.AUDIO_SERVICE);
		return audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getVolume() {
		AudioManager audioMgr = (AudioManager) MainController.mainContext
				.getSystemService(Context.AUDIO_SERVICE);
		return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private final class Command {
		Context context;
		Uri uri;
		int resID;
		int type; // 0 代表Uri, 1代表resID
		boolean looping;
		int stream;
		long requestTime;
		int code;
	}

	private final class PlayThread extends Thread {
		PlayThread() {
			super("MMO2Player-" + mTag);
		}

		/**
		 * The loop ends only when the queue is empty after a command. That check and clearing
		 * mThread share the lock enqueueLocked() uses, so a racing play() is either seen here or
		 * finds mThread null and starts a new thread.
		 */
		public void run() {
			while (true) {
				Command cmd;

				synchronized (mCmdQueue) {
					// The queue is non-empty here because a thread is only started right after an
					// add and keeps looping only while commands remain.
					cmd = mCmdQueue.removeFirst();
				}

				switch (cmd.code) {
				case PLAY:
					startSound(cmd);
					break;
				case STOP:
					// Shares the MusicManager monitor with startSound() and pause() so the player
					// is not replaced while it is being stopped.
					synchronized (MusicManager.this) {
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						} else {
							Log.w(mTag, "STOP command without a player");
						}
					}
					break;
				}

				synchronized (mCmdQueue) {
					if (mCmdQueue.size() == 0) {
						// no more sounds to play
						mThread = null;
						releaseWakeLock();
						break;
					}
				}
			}
		}
	}

	private void startSound(Command cmd) {
		MediaPlayer player = null;
		try {
			// type comes from cmd, recorded by the play() call that queued it.
			if (cmd.type == 0) {
				// Uri source: an idle player gets its data source here and is prepared below.
				player = new MediaPlayer();
				player.setDataSource(cmd.context, cmd.uri);
			} else {
				LogUtil.debug("" + cmd.resID);
				// create() returns an already prepared player, or null on failure; null is logged
				// and ends the command without touching the current player.
				player = MediaPlayer.create(MainController.mainContext,
						cmd.resID);
				if (player == null) {
					Log.w(mTag, "error loading sound for " + cmd.resID);
					return;
				}
			}
			player.setAudioStreamType(cmd.stream);
			player.setLooping(cmd.looping);

			if (cmd.type != 0) {
				Log.i("test", "StopMusic");
				player.stop();
			}
			player.prepare();
			player.start();
			// The old player is released and replaced only after the new one has started, so a
			// failed load leaves the previous track playing.
			synchronized (this) {
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = player;
			}
		} catch (IOException ex) {
			// On either failure the half-built player is released and mPlayer keeps its previous
			// value.
			Log.w(mTag, "error loading sound for " + cmd.uri, ex);
			if (player != null) {
				player.release();
			}
		} catch (IllegalStateException ex) {
			Log.w(mTag, "IllegalStateException (content provider died?) "
					+ cmd.uri, ex);
			if (player != null) {
				player.release();
			}
		}
	}

	public void play(Context context, Uri uri, boolean looping, int stream) {
		// Dropped without queuing while playback is switched off.
		if (playState == PLAY_CLOSE) {
			return;
		}
		Command cmd = new Command();
		cmd.requestTime = SystemClock.uptimeMillis();
		cmd.code = PLAY;
		cmd.context = context;
		cmd.uri = uri;
		cmd.type = 0;
		cmd.looping = looping;
		cmd.stream = stream;
		// Queuing and the state update happen under the lock stop() uses, so mState follows the
		// queue order.
		synchronized (mCmdQueue) {
			enqueueLocked(cmd);
			mState = PLAY;
		}
	}

	public void play(Context context, int resID, boolean looping, int stream) {
		if (playState == PLAY_CLOSE) {
			return;
		}
		Command cmd = new Command();
		cmd.requestTime = SystemClock.uptimeMillis();
		cmd.code = PLAY;
		cmd.context = context;
		cmd.resID = resID;
		cmd.type = 1;
		cmd.looping = looping;
		cmd.stream = stream;
		synchronized (mCmdQueue) {
			enqueueLocked(cmd);
			mState = PLAY;
		}

	}

	public void stop() {
		synchronized (mCmdQueue) {
			// Repeated stop() calls add at most one STOP, and a stop before any play is ignored
			// because mState starts at STOP.
			if (mState != STOP) {
				Command cmd = new Command();
				cmd.requestTime = SystemClock.uptimeMillis();
				cmd.code = STOP;
				enqueueLocked(cmd);
				mState = STOP;
			}
		}
	}

	/**
	 * 将控制信息进入队列，如果没有音乐播放线程则启动一个
	 */
	private void enqueueLocked(Command cmd) {
		// Caller must hold the mCmdQueue lock, which also guards mThread here and in PlayThread.
		mCmdQueue.add(cmd);
		if (mThread == null) {
			acquireWakeLock();
			mThread = new PlayThread();
			mThread.start();
		}
	}

	/**
	 * 为播放设置唤醒锁
	 */
	public void setUsesWakeLock(Context context) {
		// Must be called before the first play or stop starts a thread; otherwise the running
		// thread would release a lock it never acquired, so it throws instead.
		if (mWakeLock != null || mThread != null) {
			// already thread running, too late
			throw new RuntimeException("assertion failed mWakeLock="
					+ mWakeLock + " mThread=" + mThread);
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off while the thread works; it
		// is tagged with mTag.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
	}

	private void acquireWakeLock() {
		// Both wake lock helpers do nothing when setUsesWakeLock() was never called.
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	public void pause() {
		// Holds the monitor so the thread cannot release or swap mPlayer during the pause.
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		}
	}

	public void restart() {
		if (mPlayer != null) {
			try {
				// Resumes the current player; any exception thrown by start() is swallowed.
				mPlayer.start();
			} catch (Exception e) {
			}
		}
	}
}
