/*
 * Vertical column of menu buttons for the city or world screen, whose mission button flashes while
 * quests are waiting. The constructor must set isWorldMenu before addButton, because addButton
 * picks the button set from it. checkStatusForFlag then reads the quest count and updates the
 * mission button on the UI thread.
 */
package com.ixtalin.ssg.gameUI.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.ActivityLogicUtil;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.world.WorldView;

public class CommonButtonView extends CityButtonView {

	private TextView unReadLabel;


	private ImageView shineImage;


	boolean hasNewQuest;
	public CommonButtonView(View parent) {
		super();

		int buttonID = 6002;
		isWorldMenu = parent instanceof WorldView;
		this.setId(buttonID);
		this.addButton(parent);

		timerCount = 0;
		checkStatusForFlag();
	}
	int timerCount = 0;

	public void checkStatusForFlag() {
		boolean flash = false;
		GameContext gameContext = GameContext.getInstance();
		// The count is read on the calling thread and captured for the UI-thread runnable; any
		// positive count turns the flash on.
		final int newQuestCount = gameContext.cityQuest.checkQuestStatusForFlag();
		if (newQuestCount > 0) {
			flash = true;
		}

        hasNewQuest = flash;
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// getCityButton can return null, so the flash is set only when a mission button
				// exists.
				TextButton b = getCityButton(MenuButtonType.MenuMission);
				if (b != null) {
					b.setButtonFlash(hasNewQuest);
				}
				if (newQuestCount > 0 && unReadLabel != null) {
					unReadLabel.setVisibility(View.VISIBLE);
					unReadLabel.setText(String.valueOf(newQuestCount));
				}

			}
		});
	}

	private void addButton(View parent) {
		int buttonID = 100;
		MenuButtonType[] types ;

		// The world screen shows only the Sanfen button.
		if ( isWorldMenu) {
			types = new MenuButtonType[] {
					MenuButtonType.MenuSanfen
			};
		}
		else {

			ActivityInfoData activityInfo =  ActivityLogicUtil.getTodayNoticeActivity();

			if (activityInfo != null) {
				// A notice activity of class type 4 puts Tianjiang at the top of the list and any
				// other type puts BossBattle there; with no notice activity, both are left out.
				if (activityInfo.classType == 4) {
					types = new MenuButtonType[] {
							MenuButtonType.MenuTianjiang,
							MenuButtonType.MenuActivity,
							MenuButtonType.MenuLilian,
							MenuButtonType.MenuSanfen,
							MenuButtonType.MenuToBattle,
							MenuButtonType.MenuRecomandActivity,
					};
				}else {
					types = new MenuButtonType[] {
							MenuButtonType.MenuBossBattle,
							MenuButtonType.MenuActivity,
							MenuButtonType.MenuLilian,
							MenuButtonType.MenuSanfen,
							MenuButtonType.MenuToBattle,
							MenuButtonType.MenuRecomandActivity,
					};
				}

			}
			else {
				types = new MenuButtonType[] {
						MenuButtonType.MenuActivity,
						MenuButtonType.MenuLilian,
						MenuButtonType.MenuSanfen,
						MenuButtonType.MenuToBattle,
						MenuButtonType.MenuRecomandActivity,

				};
			}


		}

		int size = types.length;
		for (int i = 0; i < size; i++) {
			MenuButtonType type = types[i];
			// Skipped types do not use up an id, so each shown button stays directly below the one
			// added before it.
			if (!CityView.checkNeedShowCityButton(type)) {
				continue;
			}
			RelativeLayout.LayoutParams params = this.getButtonLayoutParams();
			// Ids start at 100 and each button is placed below id minus one, so the buttons stack
			// in array order.
			params.addRule(RelativeLayout.BELOW, (buttonID-1));
			createCityButton(this, this, buttonID,type, params);
			buttonID++;
		}

	}

	/**
	 * Wrap-content size, aligned to the parent's right edge and above the view with id 6001, with
	 * Scale2x(4) as a margin argument.
	 */
	public static final RelativeLayout.LayoutParams BUTTON_PARAMS = ViewHelper.getParams2(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(4), 0, 0,
			new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ABOVE, 6001});

}
