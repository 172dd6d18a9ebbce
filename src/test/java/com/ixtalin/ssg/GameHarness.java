package com.ixtalin.ssg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.view.LoginRegister.ServerListView;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.draroren.android.base.http.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-ins on free ports, points the app's settings at them, launches the game from its
 * launcher and drives the main looper while the game loop and the HTTP thread run.
 */
public class GameHarness {

	public final GameServer server;
	public LoadActivity activity;
	/** The game loop's drawing surface. */
	public BitmapSurfaceHolder surface;
	/** Every view added over the stage (alerts show and leave by themselves). */
	public final List<View> added = new CopyOnWriteArrayList<View>();

	public GameHarness() throws Exception {
		server = new GameServer();
		server.start(0);
		int gateway = GatewayServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("login_server", "127.0.0.1:" + server.getPort() + "/game/c");
		meta.putString("ymfx_gateway", "http://127.0.0.1:" + gateway + "/gw/");
	}

	/** The launcher's splash opens the game's activity, which is then brought up as Android would. */
	public LoadActivity launch() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
		activity = Robolectric.buildActivity(LoadActivity.class, next).setup().get();
		surface = new BitmapSurfaceHolder(Screen.screenWidth, Screen.screenHeight);
		MainController.instance().setSurfaceHolder(surface);
		MainController.mainView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				added.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		return activity;
	}

	/** GameStartView's START button. */
	public static final int START_BUTTON_ID = 0x3333;

	/** Launches and waits for the start view's START button. */
	public View launchToStartView() throws InterruptedException {
		launch();
		pumpUntil("the start view", () -> activity.findViewById(START_BUTTON_ID) != null && activity.findViewById(START_BUTTON_ID).isShown());
		return activity.findViewById(START_BUTTON_ID);
	}

	/** Launches, presses START and waits for the server list's first row. */
	public ListView showServerList() throws InterruptedException {
		launchToStartView();
		return pressStart();
	}

	/** Presses START on the start view and waits for the server list's first row. */
	public ListView pressStart() throws InterruptedException {
		activity.findViewById(START_BUTTON_ID).performClick();
		pumpUntil("the server list", () -> find(ServerListView.class) != null);
		ListView list = find(ListView.class);
		pumpUntil("the server's row", () -> list.getChildCount() > 0);
		return list;
	}

	public void pumpUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + Long.getLong("pump.ms", 30000);
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; stage " + MainController.instance().getCurrentStage());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	public <T extends View> T find(Class<T> type) {
		return find(activity.getWindow().getDecorView(), type, null, true);
	}

	public TextView findText(String text) {
		return find(activity.getWindow().getDecorView(), TextView.class, text, true);
	}

	/** The first view of the type that was ever added over the stage. */
	public <T extends View> T added(Class<T> type) {
		for (View view : added) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/** A text in a view that may have left the screen already. */
	public static TextView findText(View root, String text) {
		return find(root, TextView.class, text, false);
	}

	private static <T extends View> T find(View view, Class<T> type, String text, boolean shown) {
		if (type.isInstance(view) && (view.isShown() || !shown)
				&& (text == null || text.contentEquals(((TextView) view).getText()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text, shown);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void stop() {
		MainController.instance().stopThread();
		HTTPConnector.getInstance().stopConnector();
		server.stop();
		GatewayServer.stop();
	}
}
