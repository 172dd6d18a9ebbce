/*
 * Builds the in-game settings screen. The top holds a row of menu shortcut buttons with unread
 * badges, followed by a title and a scrolling two-column grid of setting bars: music and sound
 * sliders, notification and map-label toggles, GM mail, credits, account, logout and an optional
 * SDK user center. Version and server text sit in the top view. Values flow from the
 * SettingManager singleton into the widgets through updateWithSettingManager, and flow back
 * through the slider callback and toggle handlers, which write to the manager. Handlers are bound
 * by method-name strings, so renaming one means changing its string too. Binding and renaming an
 * account take two steps: a request is sent, then the matching Done method applies what was
 * stashed.
 */
package com.ixtalin.ssg.view.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sound.MusicManager;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.common.NumberLabel;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.gameUI.guide.GuideManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.MailStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.LKNotificationManager;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;
import com.ixtalin.ssg.view.city.CityView;

import java.util.ArrayList;
import java.util.HashMap;

import net.draroren.android.YMGameSDKManager;

public class SettingView extends GameView implements IValueSliderListener {

	/**
	 * Next id for a setting bar. addImageBar hands out 600, 601 and so on in creation order and
	 * uses even or odd to pick the column, so inserting a bar shifts the ids and columns of every
	 * later bar.
	 */
	private int viewID = 600;
	ViewGroup mainLayout = null;

	public static final int SERVER_LABEL_ID = 1;
	private final static int REGISTER_BUTTON_ID = 502;
	private final static int MODIFY_BUTTON_ID = 501;
	private static final int USER_NAME_TITLE_ID = 503;
	
	private static final int NAME_UI_LAYOUT = 605;
	private static final int BUTTON_ID = 0;
	private static final int BUTTON_VIEW_TAG = 780800;
	private static final int SETTING_LABEL_TAG = 780801;
	public static final int TAG_CHANGE_PASSWORD_VIEW = 435509;
	public static final int TAG_BIND_ACCOUNT_VIEW = 435510;
	public static final int TAG_MAIL_COMPOSE_VIEW = 435511;
	public static final int SETTING_VIEW_HEIGHT = 280;
	/**
	 * Used only as four padding values by setButtonPadding: 25 left and right, 8 top and bottom,
	 * before scaling.
	 */
	public static final Rect BTN_CHUNK = new Rect(Scale2x(25),Scale2x(8),Scale2x(25),Scale2x(8));
	public static final int MAIN_LAYOUT_SPACE = Scale2x(5);
	public static final int SPACING = Scale2x(8);
	
	TextView serverLabel;
	TextView usernameLabel;
	RelativeLayout accountParentView;
	UIButton mapLabelSwitchButton;
	UIButton notificationButton;
	TextView mapTitleLabel;
	ValueSlider bgMusicSlider;
	ValueSlider soundSlider;
	RegisterAccountView accountView;
	TextButton registerButton;
	TextButton modifyAccountButton;
	UIMainView modifyAccountView;
	String tempModifyName;
	private NumberLabel mailNumberLabel;
	private NumberLabel reportNumLabel;

	/**
	 * Set by onKeyDown just before it pushes a value into the music slider, and cleared by the
	 * next music-slider callback, which then skips saving.
	 */
	private boolean systemChange = false;
	
	
	private SettingManager settingMgr;
	/**
	 * The steps run in this order because updateWithSettingManager dereferences the sliders and
	 * serverLabel without null checks, so it must follow addSettingUI and addVersionAndServerInfo.
	 */
	public SettingView(Context context) {
		super.initWithTitle("", false);
		setId(2800);
		settingMgr = SettingManager.getInstance();

		setBottomHidden();
		addButtonView();
		addSettingTitleLabel();
		addSettingUI();
		addVersionAndServerInfo();
		setBackTarget(this,"doBack");
		updateWithSettingManager();
		TDUtil.sendTDData(Language.LKString("TD_ENTER_SETTING"));
	}
	
	/**
	 * The title spans the content width less MAIN_LAYOUT_SPACE on each side and sits below the
	 * shortcut row; addSettingUI aligns the scroll area to its id.
	 */
	private void addSettingTitleLabel() {
		int horSpace = MAIN_LAYOUT_SPACE;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				horSpace, horSpace, 0, 0,
				RelativeLayout.BELOW,BUTTON_VIEW_TAG);
		TextView textView = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 18,Language.LKString("TITLE_SETTING"), params);
		textView.setId(SETTING_LABEL_TAG);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-officername-base.png", new Rect(10,10,10,10)));
	}
	private void addButtonView()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, null);
		ViewGroup view = ViewHelper.addUIView(mainContentView, 0, params);
		view.setId(BUTTON_VIEW_TAG);
		
		MenuButtonType[] types = new MenuButtonType[]{ 
				MenuButtonType.MenuHelpButton,
				MenuButtonType.MenuMailButton,
				MenuButtonType.MenuBattleReport
				};
		
		int imageWidth = Scale2x(70);
		int imageHeight = Scale2x(73);
		int bitmapW = Scale2x(48);
		// In unscaled terms: (70-48)/2 = 11 per side and (73-48)/2 = 12 top and bottom after
		// integer division, centring the 48-unit icon in the 70 by 73 frame.
		int paddingW = (imageWidth - bitmapW) / 2;
		int paddingH = (imageHeight - bitmapW) / 2;
		int labelW = Scale2x(50);
		int labelH = Scale2x(22);
		
		// labelX centres the 50-wide name tag over the 70-wide button, (70-50)/2 = 10 unscaled,
		// and the negative labelY lifts the tag 8 units above the button's top edge.
		int labelX = (imageWidth - labelW) / 2;
		int labelY = -Scale2x(8);
		
		// Buttons get ids 100, 101 and 102, each placed right of the id before it, so the first
		// rule points at 99, which no view in this row carries.
		int btnID = 100;
		for(MenuButtonType type : types)
		{
			String bgName = "commander-avater-basec.png";
			params = ViewHelper.getParams2(imageWidth,imageHeight,Scale2x(10),0,Scale2x(10),Scale2x(10),
					RelativeLayout.RIGHT_OF,btnID - 1);
			UIButton button = ViewHelper.addButtonViewTo(view, this, "doButtonAction", btnID, bgName, null,
					CityButtonView.getButtonImage(type), null,params);
			button.setPadding(paddingW, paddingH, paddingW, paddingH);
			// The type travels with the clicked view into doButtonAction.
			button.setTag(type);
			
			params = ViewHelper.getParams2(labelW, labelH, labelX, 0,labelY,0,RelativeLayout.ALIGN_LEFT,btnID,RelativeLayout.ALIGN_TOP,btnID);
			TextView textView = ViewHelper.addTextViewTo(view, Color.WHITE, 14,CityButtonView.getButtonName(type), params);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(DeviceInfo.getScaleImage("xt-namebase.png"));
			
			btnID++;
			
			
			// Only the mail and battle-report buttons get a badge; the help button has none, which
			// is why updateNumberLabel checks for null.
			if (type == MenuButtonType.MenuMailButton) {
				mailNumberLabel = addButtonNumberLabel(view, button);
			} else if(type == MenuButtonType.MenuBattleReport) {
				reportNumLabel = addButtonNumberLabel(view, button);
			}
		}
	}

	/**
	 * Pins a NumberLabel to the button's top-right corner, pushed down by the button's top padding
	 * so it sits at the icon's corner rather than the frame's. Returns null when no parent is
	 * given.
	 */
	private NumberLabel addButtonNumberLabel(ViewGroup view, UIButton button) {
		NumberLabel label;
		if(view == null)
		{
			label = null;
		}else 
		{
			int w = NumberLabel.DEFAULT_WIDTH;
			int h = NumberLabel.DEFAULT_HEIGHT;
			int id = button.getId();
			RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(w, h, 0, 0,button.getPaddingTop(),0,
					RelativeLayout.ALIGN_TOP,id,RelativeLayout.ALIGN_RIGHT,id);
			label = new NumberLabel();
			view.addView(label, params2);
		}
		return label;
	}
		public void doButtonAction(View v)
		{
			CityButtonView.doCityButtonAction(v);
		}
	
	/**
	 * Its back target removes the credits view itself, leaving this screen in place.
	 */
	public void showCredit(View v)
	{
		AboutView view = AboutView.initCredit();
		view.setBackTarget(view, "removeFromSuperView");
		addView(view);
	}
	/**
	 * The username label is squeezed between the title and the register button (id 1). The modify
	 * button uses the same right-aligned params, so both buttons share one slot, and
	 * updateWithSettingManager shows only one of them. Hiding uses INVISIBLE, so the register
	 * button keeps its space and the label's right edge stays put.
	 */
	public void addUserInfo(ViewGroup parent)
	{
		String title = String.format("%s ", Language.LKString("UI_USER"));
		TextView textView = addSubViewTitle(parent, title);
		textView.setId(USER_NAME_TITLE_ID);

		// This id is local to the bar's RelativeLayout, and the LEFT_OF rule on the username label
		// depends on it.
		int registerBtnID = 1;
		RelativeLayout.LayoutParams usernameRect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, null,
				RelativeLayout.CENTER_VERTICAL,-1,RelativeLayout.RIGHT_OF,USER_NAME_TITLE_ID,
				RelativeLayout.LEFT_OF,registerBtnID);
		usernameLabel = ViewHelper.addShadowTextViewTo(parent, Color.WHITE, Color.BLACK, 14, "-", usernameRect);
		usernameLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		registerButton = ViewHelper.addTextButtonTo(parent, 0, this, "doBindAccountButtonClick",
				Language.LKString("TITLE_REGISTER"),getSubViewButtonLayoutParams());
		registerButton.setId(registerBtnID);
		setButtonPadding(registerButton);
		
		modifyAccountButton = ViewHelper.addTextButtonTo(parent,0, this, "doModifyAccoutButtonClick",
				Language.LKString("UI_CHANGE"), getSubViewButtonLayoutParams());
		setButtonPadding(modifyAccountButton);
	}
	
	private UIButton addSwitchView(ViewGroup view,String title,String action)
	{
		addSubViewTitle(view, title);
		return addSubViewSwitchButton(view, action);
	}
	/**
	 * The base image is the background, and the state list holds a drawable only for the selected
	 * state, so the tick appears only while the button is selected; updateSwitchButton drives that
	 * state.
	 */
	private UIButton addSubViewSwitchButton(ViewGroup view,String action)
	{
		int imageW = Scale2x(30);
		int imageH = Scale2x(30);
		int space = SPACING;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(imageW,imageH,0,space,0,0,RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.CENTER_VERTICAL,-1);
		UIButton button = ViewHelper.addButtonViewTo(view, this, action, 0, "icon-tickbase.png", null, params);
		StateListDrawable sd = new StateListDrawable();
		sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
		button.setImageDrawable(sd);
		return button;
	}
	private UIButton addSubViewButton(ViewGroup view,String action)
	{
		
		RelativeLayout.LayoutParams params = getSubViewButtonLayoutParams();
		UIButton btn = ViewHelper.addButtonViewTo(view, this, action, 0, "btn-base.png", null, params);
		setButtonPadding(btn);
		btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return btn;
	}

	private void setButtonPadding(View btn) {
		btn.setPadding(BTN_CHUNK.left,BTN_CHUNK.top,BTN_CHUNK.right,BTN_CHUNK.bottom);
	}
	/**
	 * Returns a fresh params object on each call so no two buttons share one. The button is 45
	 * units high, SPACING from the right edge and vertically centred.
	 */
	private RelativeLayout.LayoutParams getSubViewButtonLayoutParams()
	{
		int space = SPACING;
		return ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,Scale2x(45),
				0,space,0,0,RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.CENTER_VERTICAL,-1);
	}
	private TextView addSubViewTitle(ViewGroup view, String title) {
		int space = SPACING;
		RelativeLayout.LayoutParams titleRect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				space,0,0,0,RelativeLayout.CENTER_VERTICAL,-1);
		return ViewHelper.addShadowTextViewTo(view, Color.WHITE, Color.BLACK, 18, title, titleRect);
	}

	private void addSettingUI()
	{
		ScrollView view = new ScrollView(getContext());
		view.setBackgroundColor(Color.argb(80, 100, 100, 100));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null,
				RelativeLayout.ALIGN_LEFT,SETTING_LABEL_TAG,
				RelativeLayout.ALIGN_RIGHT,SETTING_LABEL_TAG,RelativeLayout.BELOW,SETTING_LABEL_TAG);
		mainContentView.addView(view, params);
		
		mainLayout = new RelativeLayout(getContext());
		view.addView(mainLayout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		// The bar ids follow creation order: music 600, sound 601, notification 602, map label
		// 603, GM mail 604, credits 605, account 606, logout 607 and, when present, user center
		// 608.
		int layout_H = Scale2x(56);
		int layout_W = Scale2x(32);
		int real_X = Scale2x(0);
		Rect padding = new Rect(SPACING,real_X,SPACING,real_X);
		
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, padding);
		
		RelativeLayout testLayout1 = addImageBar(layout_H);

		// The music slider runs from 0 to the music manager's maximum, so its value is a raw
		// volume step; the sound slider below runs 0 to 100 and is read back as a percentage.
		ValueSlider bgMusicSlider = new ValueSlider(Language.LKString("UI_BGM_VOLUMN"), 0, MusicManager.getMaxVolume(), true);
		testLayout1.addView(bgMusicSlider, params);
		
		this.bgMusicSlider = bgMusicSlider;
		// Registering as listener routes every drag into sliderValueSelected.
		bgMusicSlider.listener = this;
		
		RelativeLayout testLayout2 = addImageBar(layout_H);
		ValueSlider soundSlider = new ValueSlider(Language.LKString("UI_SOUND_EFFECT_VOLUMN"), 0, 100, true);
		testLayout2.addView(soundSlider, params);
		soundSlider.listener = this;
		this.soundSlider = soundSlider;

		
		RelativeLayout testLayout3 = addImageBar(layout_H);
		notificationButton = addSwitchView(testLayout3,Language.LKString("UI_NOTIFICATION_LABEL"),"doSwitchNotificationLabel");

		testLayout3 = addImageBar(layout_H);
		mapLabelSwitchButton = addSwitchView(testLayout3,Language.LKString("UI_MAP_LABEL"),"doSwitchMapLabel");

		RelativeLayout testLayout4 = addImageBar(layout_H);
		addLayoutWithActionBtn(testLayout4,Language.LKString("UI_GM_TITLE"),Language.LKString("UI_GO"),"showMailCompose");
		
		RelativeLayout testLayout5 = addImageBar(layout_H);
		addLayoutWithActionBtn(testLayout5,Language.LKString("CREDIT_BUTTON_TITLE"),Language.LKString("UI_VIEW"),"showCredit");
		
		RelativeLayout testLayout6 = addImageBar(layout_H);
		addUserInfo(testLayout6);

		RelativeLayout testLayout7 = addImageBar(layout_H);
		addLayoutWithActionBtn(testLayout7,Language.LKString("UI_LOGOUT_TITLE"),Language.LKString("UI_DONE"),"doLogout");
		
		// This row is added only when the SDK reports support; as the last bar it takes id 608 in
		// the left column.
		if(YMGameSDKManager.getInstance().isSupportEnterUserCenter())
		{
			RelativeLayout testLayout8 = addImageBar(layout_H);
			addLayoutWithActionBtn(testLayout8,Language.LKString("UI_USER_CENTER"),Language.LKString("UI_ENTER"),"showUserCenter");
		}
		
	}

	public void showUserCenter(View v)
	{
		YMGameSDKManager.getInstance().enterUserCenter(MainController.mainActivity);
	}
	private void addLayoutWithActionBtn(RelativeLayout testLayout3,String text,String btnText,String action) {
		addSubViewTitle(testLayout3,text);
		String selector = action;
		TextButton button = ViewHelper.addTextButtonTo(testLayout3,
				this, selector, btnText,15,"btn-base.png",getSubViewButtonLayoutParams());
		setButtonPadding(button);
	}
	
	/**
	 * Each bar is a RelativeLayout with a stretched base image and a cloud image painted over its
	 * right end.
	 */
	private RelativeLayout addImageBar(int layout_H) {
		RelativeLayout testLayout1 = new RelativeLayout(getContext())
		{
			private Drawable FRONT_GROUND = DeviceInfo.getScaleImage("icon-bar-clouda.png");
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				int bottom = getHeight() - getPaddingBottom();
				int top = getPaddingTop();
				// The cloud keeps its aspect ratio while filling the padded height. For example,
				// an inner height of 60 with a 40 by 30 image gives a scale of 2, so the image is
				// drawn 80 wide, ending at the right padding edge.
				float imageSampleScale = (float)(bottom - top) / (float)FRONT_GROUND.getIntrinsicHeight();
				int right = getWidth() - getPaddingRight();
				int centerW = (int)(right - imageSampleScale * (float)FRONT_GROUND.getIntrinsicWidth());
				FRONT_GROUND.setBounds(centerW, top, right, bottom);
				FRONT_GROUND.setAlpha(200);
				FRONT_GROUND.draw(canvas);
			}
		};
		
		int realW = Scale2x(3);
		// Each bar takes half the screen width less the gap and outer spacing, so two columns fit
		// across the screen.
		int layoutW = Screen.screenHalfWidth - realW - MAIN_LAYOUT_SPACE;
		// BELOW viewID - 2 places each bar under the previous bar in the same column; for 600 and
		// 601 the anchors 598 and 599 are not in mainLayout, so those bars start at the top.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(layoutW,layout_H,
				0,0,SPACING,0,RelativeLayout.BELOW	,viewID - 2);
		// odd ids sit in the right column next to the previous bar
		if((viewID & 1) == 1)
		{
			params.addRule(RelativeLayout.RIGHT_OF,viewID - 1);
		}else 
		{
			// Even ids open the left column, indented by the small gap realW.
			params.leftMargin = realW;
		}
		
		testLayout1.setId(viewID);
		viewID ++;
		mainLayout.addView(testLayout1, params);
		String bgImage = "icon-missionbase.png";
		Rect chunk = new Rect(15,10,15,10);
		Drawable drawable = DeviceInfo.getScaleImage(bgImage,chunk);
		testLayout1.setBackgroundDrawable(drawable);
		// The 12 top and bottom and 4 right padding define the box onDraw sizes the cloud into.
		testLayout1.setPadding(0, 12, 4, 12);
		return testLayout1;
	}
	
	/**
	 * The version label stacks above the server label through the ABOVE rule on SERVER_LABEL_ID.
	 * Its text is "Ver: " followed by the game version and, in parentheses, the DesignData version
	 * formatted as a date.
	 */
	private void addVersionAndServerInfo() {
		int space = Scale2x(10);
		
		RelativeLayout.LayoutParams versionRect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, space, 0, 0, Scale2x(3),RelativeLayout.ABOVE,SERVER_LABEL_ID);
		RelativeLayout.LayoutParams serverRect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, space, 0, 0, Scale2x(3),RelativeLayout.ALIGN_BOTTOM,3845);
		Typeface font = GAME_FONT;
		String version = String.format("Ver: %s", GameContext.getInstance().getVersion() + "(" + Common.getDateStrWithSecond(DesignData.getInstance().version) +")");
		int font_Size = 12;
		int color = Color.WHITE;
		ViewHelper.addTextViewTo(topView, color, font_Size, version,font, versionRect);
		
		serverLabel = ViewHelper.addTextViewTo(topView,color, font_Size, "-",font, serverRect);
		serverLabel.setId(SERVER_LABEL_ID);
	}
	
	/**
	 * Pushes manager state into the widgets and can be called again after any change. The account
	 * widgets are null-checked, but the sliders and serverLabel must already exist.
	 */
	public void updateWithSettingManager() {
		GameContext context = GameContext.getInstance();
		// Stored volumes are fractions. A bgmVolume of 0.5 with a maximum of 15 sets 7, since the
		// cast truncates 7.5; the sound fraction is multiplied by the slider length instead.
		bgMusicSlider.setValue((int)(settingMgr.bgmVolume * MusicManager.getMaxVolume()));
		soundSlider.setValue((int)(settingMgr.sfxVolume * soundSlider.getLength()));
		LogUtil.error("soundSlider = " + (int)(settingMgr.sfxVolume * soundSlider.getLength()) + ",settingMgr.sfxVolume = " + settingMgr.sfxVolume + ",soundSlider.getLength()=" + soundSlider.getLength());
		// The ACCOUNT word is dropped when SdkUid is empty, though the uid slot still prints the
		// empty string; SdkUid must be non-null.
		if(settingMgr.serverInfo != null)
		{
			serverLabel.setText(String.format("%s: %s %s: %s %s: %d", Language.LKString("UI_SERVER"),settingMgr.serverInfo.serverName,
					context.SdkUid.equals("") ? "" : Language.LKString("ACCOUNT") ,context.SdkUid,Language.LKString("PLAYER"),settingMgr.userID));
		}
		
		// username must be non-null. With an empty name the label shows the numeric user id, and
		// the register button is offered instead of modify.
		boolean hasUserName = settingMgr.username.length() > 0;
		if(usernameLabel != null)
		{
			usernameLabel.setText(hasUserName ? settingMgr.username : String.format("%d", settingMgr.userID));
		}

		updateSwitchButton(settingMgr.isShowMapLabel	, mapLabelSwitchButton);
		updateSwitchButton(settingMgr.isNotice			, notificationButton);
		
		if(registerButton != null){
			registerButton.setVisibility(hasUserName ? View.INVISIBLE : View.VISIBLE);
			modifyAccountButton.setVisibility(hasUserName ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}
	
	@Override
	public void clean() {
		AboutView.releaseWebView();
	}

	@Override
	public void sliderValueSelected(ValueSlider slider, int value) {
		// Music values go back to a fraction of the maximum, so 7 of 15 stores about 0.467; the
		// sound slider saves its own percentage.
		float volume = value ;
		if (slider == bgMusicSlider) {
			// a change triggered by the volume keys is not saved as the music volume
			if(systemChange) {
				systemChange = false;
			}else {
				
				settingMgr.setMusicVolume(volume /  (float)MusicManager.getMaxVolume());
			}
		}
		if(slider == soundSlider) {
			settingMgr.setSoundVolume(slider.getPercent());
		}
	}
	
	/**
	 * Does nothing when no password overlay is open.
	 */
	public void changePasswordViewDone()
	{
		View view = findViewById(TAG_CHANGE_PASSWORD_VIEW);
		if(view != null)
		{
			((ChangePasswordView)view).saveNewPassword();
			removeView(view);
		}
	}

	private void updateSwitchButton(boolean isShow, UIButton button) {
		if(button != null)
		{
			button.setSelected(isShow);
		}
	}

	/**
	 * Applies a finished bind and needs both the overlay and the form built by
	 * doBindAccountButtonClick. The refresh then shows the name and swaps register for modify.
	 */
	public void bindAccountsDone()
	{
		if(accountParentView != null && accountView != null)
		{
			HashMap<String, String> info = accountView.getAccountInfo();
			String name = info.get("name");
			String pass = info.get("password");
			
			settingMgr.username = name;
			settingMgr.password = pass;
			settingMgr.saveSetting();
			
			removeView(accountParentView);
			
			updateWithSettingManager();
		}
	}
	/**
	 * Commits the name stashed by doModifyAccount; with no stash it only refreshes.
	 */
	public void modifyAccountDone()
	{
		if(modifyAccountView != null){
			modifyAccountView.removeFromSuperView();
			modifyAccountView = null;
		}
		if(tempModifyName != null){
			settingMgr.username = tempModifyName;
			settingMgr.saveSetting();
		}
		updateWithSettingManager();
	}
	
	public void doBindAccoutViewReturn(View v)
	{
		if(accountParentView != null)
		{
			removeView(accountParentView);
		}
	}
	
	/**
	 * The parameter is not read; the form comes from accountView. Name then password go into the
	 * manager's tempArray in that order, serverInfo must be non-null, and the loading indicator
	 * shows only when the request went out.
	 */
	public void doBindAccout(RegisterAccountView v)
	{

		if(accountView != null)
		{
			HashMap<String, String> info = accountView.getAccountInfo();
			String name = info.get("name");
			String pass = info.get("password");
			String code = info.get("code");
			settingMgr.tempArray = new ArrayList<String>();
			settingMgr.tempArray.add(name);
			settingMgr.tempArray.add(pass);
			boolean canSend = RequestSender.requestBindAccount(name,pass,settingMgr.userID,settingMgr.serverInfo.serverID,code);
			if(canSend)
			{
				startLoading("waiting...", true);
			}
		}
	}
	public void doModifyAccount(View v,String name)
	{
		// The name is stashed before sending so modifyAccountDone can apply it; it stays set even
		// when the send fails.
		tempModifyName = name;
		boolean canSend = RequestSender.requestModifyAccount(name);
		if(canSend)
		{
			startLoading("waiting...", true);
		}
	}
	/**
	 * Each click builds a new full-screen overlay and replaces both fields. Back leads to
	 * doBindAccoutViewReturn and submit leads to doBindAccout.
	 */
	public void doBindAccountButtonClick(View v)
	{
		GuideManager.getInstance().notifyActionDone(1297,this);
		accountParentView = new RelativeLayout(getContext());
		this.addView(accountParentView);
		accountParentView.setId(TAG_BIND_ACCOUNT_VIEW);
		Drawable bgImage = DeviceInfo.getScaleImage("bg-titlepage.png");
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ViewHelper.addImageViewTo(accountParentView,bgImage,params2);
		
		accountView = new RegisterAccountView(getContext());
		accountView.setBackTarget(this, "doBindAccoutViewReturn");
		accountView.setCreateAccountTarget(this, "doBindAccout");
		accountParentView.addView(accountView);
	}
	
	public void doModifyAccoutButtonClick(View v)
	{
		// The two-part selector names doModifyAccount(View, String), which the overlay calls with
		// the new name.
		ModifyAccountView view = new ModifyAccountView(this, "doModifyAccount:name:");
		addView(view);
		this.modifyAccountView = view;
	}
	
	@Override
	public void doBack(View v) {
		settingMgr.saveSetting();
		Action action = new Action(GameAction.ACTION_VIEW_BACK);
		ActionManager.addAction(action);
	}

	/**
	 * Settings are saved before GameContext is destroyed, then the switch to the start stage is
	 * queued and the SDK logout runs last.
	 */
	public void doLogout(View v) {
			CityView.cleanChatView();
		settingMgr.saveSetting();
		GameContext.destoryInstance();
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_GAME_START;
		ActionManager.addAction(action);
		DesignData.getInstance().dailyquests.clear();
		
		YMGameSDKManager.getInstance().logout(MainController.mainActivity, "logout");
		YMGameSDKManager.getInstance().hideToolBar(MainController.mainActivity);
	}
	/**
	 * Only registered accounts may change their password; the overlay's id lets
	 * changePasswordViewDone find it later.
	 */
	public void changePassword(View v)
	{
		if(settingMgr.username.length() == 0)
		{
			AlertView.showAlert("You should register your accout beforce change the password.", 4);
		}
		else
		{
			RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(369), Scale2x(228),
					Scale2x(58),Scale2x(42));
			 ChangePasswordView view = new ChangePasswordView(rect);
			 addView(view);
			 view.setId(TAG_CHANGE_PASSWORD_VIEW);
		}

	}

	/**
	 * Only the manager and the tick change here; the flag is persisted later by saveSetting on
	 * back, logout or detach.
	 */
	public void doSwitchMapLabel(View v)
	{
		settingMgr.isShowMapLabel = !settingMgr.isShowMapLabel;
		updateSwitchButton(settingMgr.isShowMapLabel	, mapLabelSwitchButton);
	}
	public void doSwitchNotificationLabel(View v)
	{
		settingMgr.isNotice = !settingMgr.isNotice;
		// Unlike the map label, the notification setting also takes effect at once in
		// LKNotificationManager.
		LKNotificationManager.setEnable(settingMgr.isNotice);
		updateSwitchButton(settingMgr.isNotice, notificationButton);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Saving again here keeps toggles even when the view leaves without doBack.
		SettingManager.getInstance().saveSetting();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Prefills a mail to "GM" from the current player. The static MailStage fields are set before
	 * the stage is queued so the stage can read them.
	 */
	public void showMailCompose(View v)
	{
		Mail mail = new Mail();
		GameContext context = GameContext.getInstance();
		mail.senderName = context.player.name;
		mail.senderID = context.player.avatarID;
		mail.receiverName = "GM";
		MailStage.defaultMail = mail;
		MailStage.mailType = 2;
		ActionManager.addAction(MailStage.class);
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Badges refresh on every attach, so counts change when returning to this screen.
		updateContextLabel();
	}
	
	private void updateContextLabel()
	{
		GameContext context = GameContext.getInstance();
		int count = context.mailBox.getUnReadMailCount();
		updateNumberLabel(count, mailNumberLabel);
		count = context.newBattleReportCount;
		updateNumberLabel(count, reportNumLabel);
	}
	private void updateNumberLabel(int count,NumberLabel label) {
		if(label != null){
			label.setNumber(count);
		}
	}
	/**
	 * Any key press marks systemChange and re-applies the music value; only volume up and down
	 * move it, by one step. The key is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(bgMusicSlider != null)
		{
			int value = bgMusicSlider.getValue();
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				value ++;
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				value --;
			}
			systemChange = true;
			bgMusicSlider.setValue(value);
		}
		return super.onKeyDown(keyCode, event);
	}

}
