package com.ixtalin.ssg.city;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.gameUI.chat.ChatMessageView;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.stage.MailStage;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.view.setting.SettingView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.city.ResourceActor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps of the city's jobs that several tests take. */
public final class CitySteps {

	private CitySteps() {
	}

	/** A finger's tap on the bubble of produce (1 gold, 2 material, 3 energy) above its building on the city's map. */
	@SuppressWarnings("unchecked")
	static void tapProduce(GameHarness game, int resourceType) throws Exception {
		CityView city = game.find(CityView.class);
		Field actors = CityView.class.getDeclaredField("resourceActors");
		actors.setAccessible(true);
		game.pumpUntil("the bubble of produce " + resourceType, () -> {
			try {
				for (ResourceActor actor : (List<ResourceActor>) actors.get(city)) {
					if (actor.resourceType == resourceType && actor.visible) {
						return true;
					}
				}
				return false;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		for (ResourceActor actor : (List<ResourceActor>) actors.get(city)) {
			if (actor.resourceType == resourceType) {
				game.tapMapPoint(city, actor.position.x, actor.position.y);
			}
		}
	}

	/** The Mail button of the settings screen's top bar. */
	static final int SETTING_MAIL_BUTTON_ID = 101;

	/** From the city: the bottom bar's More, the settings screen. */
	static SettingView openSettings(GameHarness game) throws InterruptedException {
		game.click("More");
		game.waitStage(SettingStage.class);
		game.pumpUntil("the settings screen", () -> game.find(SettingView.class) != null);
		return game.find(SettingView.class);
	}

	/** From the city: More, then the settings screen's Mail, to the inbox. */
	static void openMail(GameHarness game) throws InterruptedException {
		game.press(openSettings(game).findViewById(SETTING_MAIL_BUTTON_ID));
		game.waitStage(MailStage.class);
	}

	/** The Confirm button of the register form (RegisterAccountView's DO_NEXT_ID). */
	static final int REGISTER_CONFIRM_ID = 99;

	/** On the settings screen: the account row's Register, to the register form. */
	static RegisterAccountView openRegister(GameHarness game) throws InterruptedException {
		game.clickMethod("doBindAccountButtonClick");
		game.pumpUntil("the register form", () -> game.find(RegisterAccountView.class) != null);
		return game.find(RegisterAccountView.class);
	}

	/** The text field of the full chat view (ChatView's). */
	static final int CHAT_FIELD_ID = 555;

	/** From the city: a tap on the mini chat's lines, to the full chat view. */
	static ChatView openChat(GameHarness game) throws InterruptedException {
		game.pumpUntil("the mini chat", () -> game.find(ChatMessageView.class) != null);
		game.press(game.find(ChatMessageView.class));
		game.pumpUntil("the chat view", () -> game.find(ChatView.class) != null);
		return game.find(ChatView.class);
	}

	/** The switch of the city's quest list (CityQuestView's). */
	static final int QUEST_LIST_SWITCH_ID = 0x30000;

	/** Opens the city's quest list and the quest whose row shows the title. */
	static void openQuest(GameHarness game, String title) throws InterruptedException {
		game.clickId(QUEST_LIST_SWITCH_ID);
		tapRow(game, title);
	}

	/** A finger's tap on the row of a list that shows the text (the list's item click, as a finger gives it). */
	static void tapRow(GameHarness game, String text) throws InterruptedException {
		View row = row(game, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		game.betweenFrames(() -> list.performItemClick(row, position, list.getItemIdAtPosition(position)));
	}

	/** Clicks the button that calls the method in the row of a list that shows the text. */
	static void clickInRow(GameHarness game, String text, String method) throws InterruptedException {
		View row = row(game, text);
		View button = findMethod(row, method);
		if (button == null) {
			throw new AssertionError("no button calling " + method + " in the row showing " + text + "\n" + game.dump());
		}
		game.press(button);
	}

	/**
	 * Waits for the row of a shown list that shows the text, and gives it: the same text elsewhere
	 * (a tab named as the row's sender, shown before the list's rows arrive) is no row.
	 */
	private static View row(GameHarness game, String text) throws InterruptedException {
		game.pumpUntil("a row showing \"" + text + "\"", () -> rowIn(game.activity.getWindow().getDecorView(), text) != null);
		return rowIn(game.activity.getWindow().getDecorView(), text);
	}

	private static View rowIn(View view, String text) {
		if (view instanceof AdapterView && view.isShown()) {
			for (int i = 0; i < ((AdapterView<?>) view).getChildCount(); i++) {
				View row = ((AdapterView<?>) view).getChildAt(i);
				if (GameHarness.findText(row, text) != null) {
					return row;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = rowIn(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findMethod(View view, String method) {
		if (view instanceof MethodInvokable && method.equals(((MethodInvokable) view).getInvokeMethod())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findMethod(((ViewGroup) view).getChildAt(i), method);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger's tap at a point of the window, through the window's views, between two frames. */
	public static void touch(GameHarness game, float x, float y) throws InterruptedException {
		View window = game.activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			game.betweenFrames(() -> window.dispatchTouchEvent(event));
			event.recycle();
			game.pumpFor(50);
		}
	}

	/** The n-th (from 0) shown text field in the view, in the order of the view tree. */
	static EditText field(View root, int n) {
		List<EditText> fields = new ArrayList<EditText>();
		collectFields(root, fields);
		return fields.get(n);
	}

	private static void collectFields(View view, List<EditText> fields) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			fields.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectFields(((ViewGroup) view).getChildAt(i), fields);
			}
		}
	}

	/** Whether a view with the text was ever added over the stage (alerts leave by themselves). */
	static boolean wasShown(GameHarness game, String text) {
		for (View view : game.added) {
			if (GameHarness.findText(view, text) != null) {
				return true;
			}
		}
		return false;
	}
}
