/*
 * A modal panel for editing the player's signature text. It has an input box prefilled with the
 * current sign and capped at MAX_COUNT characters, a characters-left hint, a confirm button and a
 * cooldown label. Each text change recomputes the hint, and confirm sends the text through
 * RequestSender behind a loading indicator. The cooldown label refreshes itself by posting this
 * Runnable every 500 ms while time remains, and hides once the time runs out.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class FriendEditPlayerSignView extends UIMainView  implements Runnable{
	private static final int MAIN_CONTENT_VIEW_ID = 0xAA90;
	private static final int EDIT_TEXT_VIEW_ID = 0xAB00;
	private static final int CONFIRM_BTN_VIEW_ID = 0xAC00;
	/**
	 * The limit is enforced by the input's LengthFilter and also drives the characters-left hint.
	 */
	public static final int MAX_COUNT = 50;
	private final ViewGroup mainContentView;
	private EditText editText;
	private TextView editCountHint;
	private TextView coolDownTipLabel;
	public FriendEditPlayerSignView(){
		
		this.setBackgroundColor(Color.argb(122, 0, 0, 0));
		//创建一个遮盖背景的View
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(300), Scale2x(200), null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		mainContentView = ViewHelper.addUIView(this, 0, lp);
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png",DeviceInfo.DEFAULT_CHUCK_RECT));
		mainContentView.setId(MAIN_CONTENT_VIEW_ID);
		
		//右下角
		lp = ViewHelper.getParams2(Scale2x(248), Scale2x(134), null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addImageViewTo(mainContentView, "bg-clouda.png", lp).setAlpha(50);
		
		//添加标题. 
		lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(40),	-Scale2x(2), -Scale2x(2), -Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_LEFT, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID});
		TextView tv = ViewHelper.addTextViewTo(this, Color.WHITE, 22, Language.LKString("UI_FRIEND_SIGN_EIDT"), GAME_FONT, lp);
		tv.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		tv.setGravity(Gravity.CENTER);
		ViewHelper.setDefaultShadow(tv);
		
		//添加关闭按钮
		int closeWidth = Scale2x(38);
		int closeHeight = Scale2x(40);
		lp = ViewHelper.getParams2(closeWidth, closeHeight, 0, 0, 0, Scale2x(12), new int[]{RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID});
		ViewHelper.addBackButtonTo(this, "doBack", 0, lp);
		
		// The edit text must exist before the count hint and before the final editTextChange,
		// which needs both views. That last call replaces the initial full-count hint with the
		// count left after the prefilled sign.
		addEditText();
		addEditCountHint();
		addConfirmButton();
		addCoolDownTips();
		editTextChange();
	}
	private void addCoolDownTips(){
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, CONFIRM_BTN_VIEW_ID, RelativeLayout.ALIGN_BASELINE, CONFIRM_BTN_VIEW_ID});
		// The text starts empty and is filled in by updateCoolDownTipLabel.
		coolDownTipLabel = ViewHelper.addTextViewTo(this.mainContentView, Color.BLACK, 10, "", Typeface.DEFAULT, lp);
		this.updateCoolDownTipLabel();
	}
	/**
	 * The method reschedules itself: while time remains, it posts this view's run() 500 ms later,
	 * and run() calls back here. Once the remaining time is zero or less, the label becomes GONE
	 * and the loop stops.
	 */
	private void updateCoolDownTipLabel(){
		GameContext gc = GameContext.getInstance();
		long remain = (gc.player.signCoolDown - MainController.gameTime);
		if(remain > 0){
			coolDownTipLabel.setVisibility(View.VISIBLE);
			coolDownTipLabel.setText(String.format(Language.LKString("TOWER_COOL_DONW_TIME"), Common.getRemainTimeString(remain, true)));
			this.postDelayed(this, 500);
		}else{
			coolDownTipLabel.setVisibility(View.GONE);
		}
	}
	//添加确定按钮.
	private void addConfirmButton(){
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(10), new int[]{RelativeLayout.CENTER_HORIZONTAL,-1,RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		ViewHelper.addTextButtonTo(this.mainContentView, CONFIRM_BTN_VIEW_ID, this, "doConfirm", Language.LKString("UI_OK"), 16, 2, lp);
	}
	
	private void addEditCountHint(){
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, EDIT_TEXT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, EDIT_TEXT_VIEW_ID });
		editCountHint = ViewHelper.addTextViewTo(this.mainContentView, Color.BLACK, 11, String.format(Language.LKString("UI_FRIEND_SIGN_EIDT_HINT"), MAX_COUNT), null, lp);
	}
	
	private void addEditText(){
		
		Drawable inputHintImage = DeviceInfo.getScaleImage("icon-inputbox.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		int padding = Scale2x(10);
		
		//创建一个编辑框.
		GameContext gc = GameContext.getInstance();
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(220), Scale2x(90), 0, 0, Scale2x(45), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		// The box is prefilled with the player's current sign.
		editText = ViewHelper.addEditTextTo(this.mainContentView, EDIT_TEXT_VIEW_ID, 0, false , gc.player.sign , "",  lp);
		editText.setBackgroundDrawable(inputHintImage);
		editText.setPadding(padding,padding, padding, padding);
		editText.setFocusable(true);
		
		editText.setTextSize(14);
		editText.setGravity(Gravity.LEFT | Gravity.TOP);
		// LengthFilter rejects input beyond 50 chars, so typing stops at the limit rather than
		// being trimmed later.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
		
		editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				editTextChange();
			}
		});
	}
	
	private void editTextChange(){
		// This computes the characters left; for example, a 12-character sign leaves 38.
		int lastCount = MAX_COUNT - editText.getText().length();
		editCountHint.setText(String.format(Language.LKString("UI_FRIEND_SIGN_EIDT_HINT"), lastCount));
	}
	
	public void doBack(View view) {
		this.removeFromSuperView();
	}
	
	/**
	 * The request is sent whatever the cooldown state is. Loading stops here only if the send
	 * reports false.
	 */
	public void doConfirm(View view){
		this.startLoading();
		boolean result = RequestSender.requestFriendEditSign(this.editText.getText().toString());
		if(!result){
			this.stopLoading();
		}
	}
	@Override
	public void run() {
		this.updateCoolDownTipLabel();
	}
}
