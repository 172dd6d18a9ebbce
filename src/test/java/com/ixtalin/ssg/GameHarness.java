package com.ixtalin.ssg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.stage.ActivityStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.WeekRewardSpecialView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.LoginRegister.ServerListView;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.draroren.android.base.http.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
		this(null);
	}

	/** With a case: a data file of the stand-in whose values replace the standard data's (see GameServer). */
	public GameHarness(String caseFile) throws Exception {
		server = new GameServer(new File(GameServer.DEFAULT_DATA_PATH), caseFile == null ? null : new File(caseFile));
		server.start(0);
		int gateway = GatewayServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("login_server", "127.0.0.1:" + server.getPort() + "/game/c");
		meta.putString("ymfx_gateway", "http://127.0.0.1:" + gateway + "/gw/");
		// The host's media: Robolectric's MediaPlayer.create plays only the media it was told of, the raw
		// music files. They are given an hour's length: at each end of a looping track Robolectric's
		// player posts its next end twice, so a short track would flood the main looper.
		for (String music : new String[] {"m1", "m2", "m3"}) {
			int id = app.getResources().getIdentifier(music, "raw", app.getPackageName());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	/** The launcher's splash opens the game's activity, which is then brought up as Android would. */
	public LoadActivity launch() {
		ShadowChoreographer.setPaused(true);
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
		return waitStartView();
	}

	/** Waits for the start view's START button (after the launch, or the settings' Log Out). */
	public View waitStartView() throws InterruptedException {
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
		press(activity.findViewById(START_BUTTON_ID));
		pumpUntil("the server list", () -> find(ServerListView.class) != null);
		ListView list = find(ListView.class);
		pumpUntil("the server's row", () -> list.getChildCount() > 0);
		return list;
	}

	public void pumpUntil(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + Long.getLong("pump.ms", 30000);
		while (!met(done)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; stage " + MainController.instance().getCurrentStage()
						+ "\n" + dump());
			}
			pump();
		}
	}

	/** Reads the views between two of the game loop's frames. */
	private boolean met(BooleanSupplier done) {
		synchronized (frameLock()) {
			return done.getAsBoolean();
		}
	}

	/** Lets the main looper run for a while, as the device's clock would. */
	public void pumpFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		pumpUntil(millis + " ms", () -> System.currentTimeMillis() >= end);
	}

	private Bitmap frame;

	/**
	 * One turn of the main looper, then a frame of the window's views, as the display would draw it.
	 * Both hold the game loop's surface, as its frames do: the views' callbacks and the game loop
	 * share the design data's one cursor, so neither runs in the middle of the other.
	 */
	private void pump() throws InterruptedException {
		synchronized (frameLock()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View root = activity == null ? null : activity.getWindow().getDecorView();
			if (root != null && root.getWidth() > 0) {
				if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
					frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				}
				displayTime(root);
				root.draw(new Canvas(frame));
			}
		}
		Thread.sleep(10);
	}

	/** What the game loop's frames hold. */
	private Object frameLock() {
		Object holder = MainController.instance().surfaceHolder;
		return holder == null ? this : holder;
	}

	/** The player's act on the main thread, between two of the game loop's frames. */
	public void betweenFrames(Runnable act) {
		synchronized (frameLock()) {
			act.run();
		}
	}

	/** A finger's tap on the view. */
	public void press(View view) {
		betweenFrames(view::performClick);
	}

	/** Sets the views' drawing time to the clock's, as the display does before each frame it draws. */
	private static void displayTime(View root) {
		try {
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(root);
			if (info != null) {
				Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
				drawingTime.setAccessible(true);
				drawingTime.setLong(info, SystemClock.uptimeMillis());
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches, picks the first server and waits until the city shows the player's name. */
	public CityStage enterCity() throws InterruptedException {
		launch();
		return login();
	}

	/** From the start view: START, the first server, until the city shows the player's name. */
	public CityStage login() throws InterruptedException {
		waitStartView();
		ListView list = pressStart();
		betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		Stage[] city = new Stage[1];
		pumpUntil("the city", () -> (city[0] = stage()) instanceof CityStage && findText("Aurelian") != null);
		return (CityStage) city[0];
	}

	/**
	 * Enters the city, then leaves the events screen that it opens once per login by its return
	 * button, and waits until the city's loading mask has gone: the city is ready for a finger.
	 * A player with a day of the 7-day reward to claim (the start's, on his first day) sees its
	 * panel first, whose return button leads on to the events screen.
	 */
	public CityStage enterCityReady() throws InterruptedException {
		launch();
		return loginReady();
	}

	/** From the start view: login(), then the screens it opens, as enterCityReady leaves them. */
	public CityStage loginReady() throws InterruptedException {
		login();
		pumpUntil("the events screen or the 7-day reward", () -> stage() instanceof ActivityStage || find(WeekRewardSpecialView.class) != null);
		if (!(stage() instanceof ActivityStage)) {
			clickMethod("dobackTocheckNext");
		}
		pumpUntil("the events screen", () -> stage() instanceof ActivityStage);
		clickMethod("doBack");
		return waitCityReady();
	}

	/** Waits until the city shows without its loading mask: ready for a finger. */
	public CityStage waitCityReady() throws InterruptedException {
		Stage[] city = new Stage[1];
		pumpUntil("the city without its loading mask", () -> (city[0] = stage()) instanceof CityStage
				&& activity.findViewById(CITY_LOADING_MASK_ID) == null && find(CityView.class) != null);
		return (CityStage) city[0];
	}

	/** The city's loading mask (LoadingResourceView). */
	public static final int CITY_LOADING_MASK_ID = 7778;

	/** Waits for a shown button that calls the method when clicked (MethodInvokable), then clicks it. */
	public View clickMethod(String method) throws InterruptedException {
		pumpUntil("a button calling " + method, () -> findMethod(activity.getWindow().getDecorView(), method) != null);
		View view = findMethod(activity.getWindow().getDecorView(), method);
		press(view);
		return view;
	}

	private static View findMethod(View view, String method) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof MethodInvokable && method.equals(((MethodInvokable) view).getInvokeMethod())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = findMethod(group.getChildAt(i), method);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public Stage stage() {
		return MainController.instance().getCurrentStage();
	}

	/** Waits until the current stage is of the type. */
	public <T extends Stage> T waitStage(Class<T> type) throws InterruptedException {
		Stage[] found = new Stage[1];
		pumpUntil(type.getSimpleName(), () -> type.isInstance(found[0] = stage()));
		return type.cast(found[0]);
	}

	/** Waits for a shown view with the text, then clicks it as a finger would. */
	public TextView click(String text) throws InterruptedException {
		pumpUntil("a view showing \"" + text + "\"", () -> findText(text) != null);
		TextView view = findText(text);
		press(view);
		return view;
	}

	/** Waits for a shown view with the id, then clicks it. */
	public View clickId(int id) throws InterruptedException {
		pumpUntil("a view with id " + id, () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
		View view = activity.findViewById(id);
		press(view);
		return view;
	}

	/** A finger's tap at a point of the screen, through the activity, as the game loop's map sees it. */
	public void tap(float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		betweenFrames(() -> activity.onTouchEvent(down));
		pump();
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		betweenFrames(() -> activity.onTouchEvent(up));
		down.recycle();
		up.recycle();
	}

	/** A finger's tap on a building of the city's map (its type, as in the city's "blist"). */
	public void tapBuilding(int buildingType) throws Exception {
		CityView city = find(CityView.class);
		Method actorOf = CityView.class.getDeclaredMethod("getBuildingActor", int.class);
		actorOf.setAccessible(true);
		Actor actor = (Actor) actorOf.invoke(city, buildingType);
		if (actor == null) {
			throw new AssertionError("no building " + buildingType + " on the city's map");
		}
		tapMapPoint(city, actor.position.x, actor.position.y);
	}

	/** A finger's tap on a point of a map view (the city's, the world's), in the map's own units. */
	public void tapMapPoint(TileMapView map, float x, float y) throws Exception {
		Field scale = TileMapView.class.getDeclaredField("contentScale");
		scale.setAccessible(true);
		PointF screen = map.pointInScreen(x, y);
		float contentScale = scale.getFloat(map);
		tap(screen.x / contentScale, screen.y / contentScale);
	}

	/** The shown views with their classes, ids and texts, for a failure's message. */
	public String dump() {
		StringBuilder out = new StringBuilder();
		if (activity != null) {
			dump(activity.getWindow().getDecorView(), 0, out);
		}
		return out.toString();
	}

	private static void dump(View view, int depth, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			out.append(" #").append(view.getId());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof MethodInvokable && ((MethodInvokable) view).getInvokeMethod() != null) {
			out.append(" ->").append(((MethodInvokable) view).getInvokeMethod());
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
			}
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

	/** Whether an alert with the text was ever added (alerts leave by themselves). */
	public boolean alerted(String text) {
		for (View view : added) {
			if (view instanceof AlertView && findText(view, text) != null) {
				return true;
			}
		}
		return false;
	}

	/** A text in a view that may have left the screen already. */
	public static TextView findText(View root, String text) {
		return find(root, TextView.class, text, false);
	}

	/** The shown head of the officer with the id, within the view; null when none shows him. */
	public static OfficerHeadIconView officerHead(View view, int oid) {
		if (view instanceof OfficerHeadIconView && view.isShown() && ((OfficerHeadIconView) view).officer != null
				&& ((OfficerHeadIconView) view).officer.avatarID == oid) {
			return (OfficerHeadIconView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				OfficerHeadIconView found = officerHead(((ViewGroup) view).getChildAt(i), oid);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
