/*
 * Every MediaPlayer that Robolectric creates is recorded from launch on, and the first one is
 * checked. The sound button then moves the music stream's volume between zero and above zero, and
 * its selected state follows the volume.
 */
package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start view plays the login music (raw m2) in a loop; its sound button turns the volume off and on. */
public class MusicTest extends GameTest {

	@Test
	public void theLoginMusicPlaysAndTheSoundButtonSwitchesItOffAndOn() throws Exception {
		// A copy-on-write list, so the reads in the waits never clash with additions from the
		// create listener.
		List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
		// The listener is set before launch so that the player made for the start view's music is
		// caught.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		game.launchToStartView();
		game.pumpUntil("the login music", () -> !players.isEmpty() && players.get(0).isPlaying());
		assertEquals(ResourceUtil.getResourceID("raw", "m2"), shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isLooping());

		AudioManager audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
		assertTrue("on at the start", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		// The returned view is the button, kept so its selected state can be read after each
		// click: unselected while muted, selected once sound is back.
		View button = game.clickMethod("updateMusicButton");
		assertFalse(button.isSelected());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.clickMethod("updateMusicButton");
		assertTrue(button.isSelected());
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
	}
}
