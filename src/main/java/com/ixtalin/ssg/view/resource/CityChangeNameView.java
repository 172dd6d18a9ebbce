/*
 * A popup where the player types a new name or pulls names the server suggests, then submits it.
 * The dice button hands out suggestions one at a time from a local list. When the list is empty,
 * the button asks the server for more and shows a loading indicator. The reply arrives through
 * setRecommendName, which moves to the UI thread, appends the names and fills the field with one
 * of them. Confirm sends the field text to ItemLogicUtil and closes the popup.
 */
package com.ixtalin.ssg.view.resource;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

import java.util.ArrayList;

public class CityChangeNameView extends BasePopupView {
	private static final int ICON_GRID_COLUMN = 5;
	private static final int GRID_ICON_SIZE = BasePopupView.Scale2x(60);
	private static final int GRID_ICON_SPACE = BasePopupView.Scale2x(2);
	private static final int ICON_LAYOUT_VIEW = 665;
	private static final int HEAD_ICON_VIEW = 666;
	private static final int NAME_EDIT_VIEW = 667;
	private EditText nameInputField;
	private ArrayList<String> recommendNameArray = new ArrayList<String>();

	/**
	 * Set by every constructor run, so it refers to the most recently built popup, even after that
	 * popup is removed; null until one is built.
	 */
	static private CityChangeNameView instance;
	public static CityChangeNameView getIntance() {
		return instance;
	}

	public CityChangeNameView() {
		super(BasePopupView.Scale2x(380), BasePopupView
				.Scale2x(230));
		super.addTitle(Language.LKString("CHANGE_NAME_VIEW_TITLE"), Gravity.CENTER);
		instance = this;
		initContentView();
	}

	protected void initContentView() {
		addNameUIAndButton();
	}

	/*
	 * name Edit field & Confirm Button
	 */
	private void addNameUIAndButton() {
		int scale_2_width = Scale2x(150);
		int scale_2_height = Scale2x(30);
		int scale_2_topmargin = Scale2x(5);
		int scale_2_padding = Scale2x(10);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(scale_2_width, scale_2_height, 0, 0,
				scale_2_topmargin, 0, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
		EditText nameInput =  ViewHelper.addEditTextTo(mainView, "icon-inputbox.png", true, "", params);
		nameInput.setHint(Language.LKString("UI_COMMANDERNAME_HINT"));
		// The label, dice button and confirm button are positioned with LEFT_OF, RIGHT_OF and
		// BELOW rules that anchor on this id.
		nameInput.setId(NAME_EDIT_VIEW);
		nameInputField = nameInput;

		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 0,
				5, 5, 0, new int[] {RelativeLayout.LEFT_OF,
				NAME_EDIT_VIEW, RelativeLayout.ALIGN_TOP, NAME_EDIT_VIEW });
		ViewHelper.addBorderTextViewTo(mainView, 18,
				Language.LKString("UI_INPUT_COMMANDERNAME"), params);

		int dicesize = Scale2x(40);
		// The negative top margin of -6 lifts the 40-unit dice above the top edge of the field it
		// is aligned to.
		params = ViewHelper.getParams2(dicesize, dicesize, 5, 0,
					-6, 0, new int[] {RelativeLayout.RIGHT_OF
					, NAME_EDIT_VIEW, RelativeLayout.ALIGN_TOP, NAME_EDIT_VIEW });

	// The handler is named by a string, so renaming doRecommendName without changing this string
	// breaks the button.
	ViewHelper.addOverlapButtonViewTo(mainView, this, "doRecommendName", "icon-dice.png", params);

		// button
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0,
				scale_2_padding, 0, new int[] { RelativeLayout.BELOW,
				NAME_EDIT_VIEW, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		ViewHelper.addTextButtonTo(mainView, 0, this, "doConfirm", Language.LKString("UI_OK"), params);
	}

	public void doRecommendName(View view) {
		int len = recommendNameArray.size();
		if(len <= 0){
			// The loading indicator is started only when requestRecommendInfo reports that the
			// request went out.
			if(RequestSender.requestRecommendInfo()){
				MainController.instance().getCurrentView().startLoading(Language.LKString("GETTING_STAGE_INFORMATION"));
			}
		}else{
			// Names are taken from the end of the list. With [A, B, C], clicks show C, then B,
			// then A, and a fourth click requests a new batch.
			nameInputField.setText(recommendNameArray.get(len - 1));
			recommendNameArray.remove(len - 1);
		}
	}

	/**
	 * Callers may be off the UI thread, so the list and the EditText are only touched inside the
	 * posted Runnable.
	 */
	public void setRecommendName(final ArrayList array) {
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				updateRecommendArray(array);
			}
		});
	}

	private void updateRecommendArray(ArrayList<String> array) {
		// A null or empty reply adds nothing and leaves the field unchanged, and it does not
		// trigger a new request.
		if(array == null || array.size() == 0){
			return;
		}
		for(String name :array){
			recommendNameArray.add(name);
		}
		// The list is non-empty here, so this call fills the field at once instead of sending
		// another request.
		doRecommendName(null);
	}

	public void doConfirm(View view) {
		// The text is passed untrimmed and may be empty. The popup is removed whatever the call
		// does.
		ItemLogicUtil.confirmChangeName(nameInputField.getText().toString(), 0);
		removeFromSuperView();
	}
}
