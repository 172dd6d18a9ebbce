package com.ixtalin.ssg.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.LoadActivity;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.util.LKNotificationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A building's upgrade schedules a local notification for its end; the notification service,
 * which the game starts, posts it once that time has come.
 */
public class NotificationTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/social-short-upgrade.json";
	}

	@Test
	public void theUpgradesEndIsNotifiedWhenItIsDue() throws Exception {
		game.enterCityReady();
		// the system creates the service that the game started
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(LKNotificationManager.class, shadowOf(app).getNextStartedService()).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		game.tapBuilding(11);
		game.clickMethod("doUpgrade");
		game.clickMethod("doAction");
		game.pumpUntil("the upgrade's start", () -> game.server.count(1104) == 1);
		long started = System.currentTimeMillis();
		game.pumpUntil("the upgrade under way", () -> GameContext.getInstance().city.getBuilding(11).finishTime > 0);
		// the player leaves the city for the settings screen: the city's sync, which would finish
		// the building at its end and so take the notification back, does not run there
		game.click("More");
		game.waitStage(SettingStage.class);
		game.pumpFor(2000);
		assertEquals("posted before its time: " + shadowOf(notifications).getAllNotifications(), 0,
				shadowOf(notifications).getAllNotifications().size());

		// due when the upgrade ends: the next level's build time (BuildingInfo 11004, 5 s)
		game.pumpUntil("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		assertTrue(System.currentTimeMillis() - started >= 4000);
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Aurelian, Command Center is finished on Local.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName().equals(LoadActivity.class.getName()));
	}
}
