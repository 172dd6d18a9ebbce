package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.ixtalin.bdpush.PushUtil;
import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The push service's bind (its stand-in answers with the device's push ids) is sent to the game
 * server once the game is entered (1055); the analytics stand-in gets the player's account and the
 * friend screen's event.
 */
public class PushAndAnalyticsTest extends GameTest {

	private static final String PUSH_ACTION = "com.baidu.android.pushservice.action.RECEIVE";

	@Override
	protected String dataCase() {
		return SocialSteps.FRIENDS_CASE;
	}

	@Test
	public void thePushIdsAreBoundAndTheAnalyticsGetTheAccountAndEvents() throws Exception {
		// Robolectric delivers broadcasts to registered receivers only: as Android would, the host
		// registers the receiver that the manifest declares for the push service's results.
		Application app = RuntimeEnvironment.getApplication();
		Intent results = new Intent(PUSH_ACTION).setPackage(app.getPackageName());
		for (ResolveInfo declared : app.getPackageManager().queryBroadcastReceivers(results, 0)) {
			app.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).getDeclaredConstructor().newInstance(),
					new IntentFilter(PUSH_ACTION), Context.RECEIVER_NOT_EXPORTED);
		}
		SocialSteps.openFriends(game);

		Intent bind = shadowOf(app).getBroadcastIntents().get(0);
		Map<String, Object> push = game.server.lastRequest(1055);
		assertEquals(bind.getStringExtra("user_id"), push.get("puid"));
		assertEquals(bind.getStringExtra("channel_id"), push.get("pcid"));
		assertEquals(3, ((Number) push.get("pdt")).intValue());
		// The push user kept from the bind counts as bound.
		assertTrue(PushUtil.hasBind(app));

		assertTrue(logged("TDGAAccount", "account 0_1_10001"));
		assertTrue(logged("TDGAAccount", "0_1_10001 server Local"));
		assertTrue(logged("TalkingDataGA", "event enter_friend"));
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}
}
