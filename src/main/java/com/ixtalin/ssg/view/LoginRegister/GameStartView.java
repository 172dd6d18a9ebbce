/*
 * Runs the game's title screen. It either plays a fade-in/fade-out logo whose animation callbacks
 * load resources and then build the start layout, or builds that layout at once. The layout holds
 * a sound toggle, a title image, a pulsing start button and a version label, and clicks reach
 * doNormalClick by view id. Full-screen subviews are kept in the subviews stack by pushView and
 * popView, which run on the UI thread, hide the previous top and restore it on pop. An
 * announcement panel may be created hidden, shown once its text arrives, and closed to bring the
 * buttons back. render and viewLogic delegate to the choose-side view while it is active.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sound.MusicManager;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.engine.widget.TextImageButtonView;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.stage.GameStartStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.setting.AboutView;

import java.util.List;
import java.util.Stack;

import net.draroren.android.YMGameSDKManager;

public class GameStartView extends GameView implements Animation.AnimationListener,
		IServerListViewHandler {
	/**
	 * Ids matched against View.getId() in doNormalClick; the TEST_* ids trigger debug actions such
	 * as clearing users, changing the version or resetting design data.
	 */
	private static final int SOUND_BUTTON_ID = 1;
	private static final int REGISTER_BUTTON_ID = 100;
	private static final int LOGIN_BUTTON_ID = 99;
	private static final int TEST_SPRITE_BUTTON_ID = 101;
	private static final int TEST_CLEAR_BUTTON_ID = 102;
	private static final int TEST_VERSION_PLUS_ID = 103;
	private static final int TEST_VERSION_MINUS_ID = 104;
	private static final int TEST_DESIGN_DATA = 105;
	private static final int TEST_TUTORIALS_ONOFF = 106;
	private static final int TEST_CHOOSE_SERVER = 107;
	/** 标题图片 */
	private static final int TITLE_IMAGE_ID = 0x3334;
	/** 游戏开始按钮 id */
	private static final int START_BUTTON_ID = 0x3333;
	
	private static final int ADVANCE_BUTTON_ID = 3;
	
	/** 微信登录 */
	private static final int START_WX_BUTTON_ID = 0x3336;
	/** QQ登录 */
	private static final int START_QQ_BUTTON_ID = 0x3335;


	/** 是否显示启动 logo */
	private static boolean showLogo = false;
	// 声音按钮图标的大小(正方形icon边长)
	public static final int ICON_SIZE = Scale2x(39);
	/**
	 * Id handed to the AboutView panel; a click with this id, or with 513, closes the
	 * announcement.
	 */
	private static final int ANNOUNCEMENT_BUTTON_ID = 512;

	/**
	 * Static flag cleared once an announcement has been displayed, so later instances in the same
	 * process neither request nor show one again.
	 */
	private static boolean isShowAnnouncement = true;

	private Image bg;
	private ImageView img_bg;
	private ImageView titleImage;

	// 登录按钮
	private TextButton loginButton;
	// 游戏开始按钮
	private TextButton startButton;

	private TextImageButtonView testButton;
	private TextView versionLabel;

	private UIButton musicButton;

	private boolean startBtnSelected = false;

	/**
	 * Stack of full-screen children whose top is the only visible one; pushed and popped only
	 * inside UI-thread runnables.
	 */
	private Stack<View> subviews = new Stack<View>();
	private RelativeLayout mainLayout = null;

	/**
	 * Cover-fit scale and vertical shift for bg, computed once in loadBgTexture and used by
	 * render.
	 */
	private float bgScale = 1.0f;
	private float bgOffsetY = 0.0f;

	private AboutView announcementView = null;

	private GameRetrieveView retrieveView = null;

	/**
	 * Last nonzero volume fraction, reapplied to music and sound when the toggle turns sound back
	 * on.
	 */
	private float saveVolume = 0;

	int angle = 0;
	/**
	 * Counters stepped by one unit per viewLogic call and wrapped back to the screen edge.
	 */
	private float pointY1 = Screen.screenHeight;
	private float cloudX1 = Screen.screenWidth;

	private ServerListView serverListView;
	private RegisterChooseSideView chooseSideView;
	private GameLoginView loginView;
	/**
	 * True from showChoseSideView until a RegisterChooseSideView is popped; while true, render and
	 * viewLogic delegate to chooseSideView.
	 */
	private boolean isShowChooseSide = false;
	private long preTouchTime = 0L;

	public GameStartView() {
		if (showLogo) {
			initLogoView();
		} else {
			// 初始化资源 ( 背景图片 )
			loadBgTexture();
			// The announcement request comes before the layout, because initGameStartViewLayout
			// checks announcementView to decide whether the buttons start hidden.
			doRequestGameAnnouncement();
			initGameStartViewLayout();
		}
	}

	/**
	 * Fades the logo in over 800 ms, then fades it out from 2000 ms for 800 ms, so the set ends at
	 * 2800 ms; onAnimationStart loads resources and onAnimationEnd swaps in the start layout.
	 */
	private void initLogoView() {
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		Drawable bmpBG = DeviceInfo.getScaleImage("icon_lakoo_logoo.png");
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(111), Scale2x(86), null, new int[] {RelativeLayout.CENTER_IN_PARENT,-1});
		img_bg = ViewHelper.addImageViewTo(this, bmpBG, rect);
		img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setAnimationListener(this);
		// 进入动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(.1f, 1);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);

		// 退出动画
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setStartOffset(2000);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);

		img_bg.startAnimation(animationSet);

	}

	private void initGameStartViewLayout() {
		// Clearing the static flag keeps any later instance from showing the logo again.
		showLogo = false;

		Context context = getContext();
		// Drops the white background set for the logo screen.
		setBackgroundDrawable(null);

		// Does nothing if the constructor or onAnimationStart already loaded bg.
		loadBgTexture();

		mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mainParams = ViewHelper.getTLParams(-1, -1, 0, 0);
		mainLayout.setLayoutParams(mainParams);

		Rect rect = new Rect();
		rect.top = Scale2x(10);

		// 游戏版本号
		versionLabel = RVGUIUtil.addVersionLabel(mainLayout);

		 // Must run after mainLayout exists, since it adds the music button to mainLayout.
		 updateFirstView();

		// 播放游戏背景音乐
		GameMusic.play(GameMusic.MusicID.MUSIC_LOGIN);

		// 初始化云 和 游戏标题
		// 云和光
		 loadShineAndCloud();
		// 标题
		loadTitle();

		// 游戏开始按钮
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(Scale2x(180), Scale2x(45), 0, 0, 0,
				Scale2x(20), new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		TextButton button = new TextButton();
		button.setSimpleImage("TitlePage_6.png");
		button.setTextSize(18);
		button.setText(Language.LKString("UI_START"));
		button.setId(START_BUTTON_ID);
		button.setTextColor(Color.WHITE);
		ViewHelper.setDefaultShadow(button);
		button.setTypeface(GAME_FONT);
		button.setPadding(0,0,0,5);
		startButton = button;
		button.setOnClickListener(this, "doNormalClick");

		// 登录按钮动画
		final ScaleAnimation growOut = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.ABSOLUTE, layoutParams.width / 2, Animation.ABSOLUTE, layoutParams.height / 2);
		growOut.setDuration(1500);
		growOut.startNow();
		growOut.setRepeatCount(Animation.INFINITE);
		growOut.setRepeatMode(Animation.REVERSE);
		growOut.setInterpolator(new LinearInterpolator());
		startButton.startAnimation(growOut);
		mainLayout.addView(button, layoutParams);

		// Keeps the logo, if it is still attached, above the new layout.
		if (img_bg != null) {
			bringChildToFront(img_bg);
		}

		// 默认显示第一个页面
		pushView(mainLayout);
		
		// When a panel already exists, it is shown on top and the start controls are hidden until
		// doGameAnnouncementClose.
		if(announcementView != null){
			announcementView.setVisibility(View.VISIBLE);
			//公告框提到最前。
			bringChildToFront(announcementView);
			setHideAllButtons(true);
		}else{
			setHideAllButtons(false);
		}
	}

	/**
	 * true hides with GONE and false shows. loginButton and startButton are null-checked, but
	 * musicButton and titleImage are not, so this needs updateFirstView and loadTitle to have run.
	 */
	private void setHideAllButtons(boolean isshow) {
		if(loginButton != null){
			loginButton.setVisibility(isshow ? View.GONE : View.VISIBLE);
		}
		musicButton.setVisibility(isshow ? View.GONE : View.VISIBLE);
		if(startButton != null){
			startButton.setVisibility(isshow ? View.GONE : View.VISIBLE);
		}
		titleImage.setVisibility(isshow ? View.GONE : View.VISIBLE);
	}

	/**
	 * 闪光和云
	 */
	private void loadShineAndCloud() {
	}

	/**
	 * 标题
	 */
	private void loadTitle() {
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(Scale2x(213), Scale2x(86), 0
				, Scale2x(20), Scale2x(13), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		// Added to this view directly, not to mainLayout or the subviews stack, so pushView never
		// hides it; only setHideAllButtons does.
		titleImage = ViewHelper.addImageViewTo(this, "TitlePage_4.png", layoutParams);
		titleImage.setId(TITLE_IMAGE_ID);
	}

	/**
	 * Cover fit: the larger ratio fills the screen and the offset is half the vertical overflow.
	 * For a 1000x1000 image on 1280x720: scaleX 1.28, scaleY 0.72, bgScale 1.28, scaled height
	 * 1280, bgOffsetY (1280-720)/2 = 280.
	 */
	private void loadBgTexture() {
		if (bg == null) {
			final Bitmap bitmap = DeviceInfo.getScaleBitmap("TitlePage_8.png");
			bg = Image.initWithBitmap(bitmap);
			final int width = bg.getWidth();
			final int height = bg.getHeight();

			final float scaleX = (float) Screen.screenWidth / width;
			final float scaleY = (float) Screen.screenHeight / height;

			bgScale = Math.max(scaleX, scaleY);
			bgOffsetY = (bgScale * height - Screen.screenHeight) * .5f;
		}
	}

	private void updateFirstView() {
		Rect r = new Rect(Scale2x(10), Scale2x(10), 0, 0);

		SettingManager setting = SettingManager.getInstance();
		// Loads settings before bgmVolume is read, so the icon matches the stored music level.
		setting.loadSetting();
		boolean musicOn = setting.bgmVolume > 0;

		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, r, new int[] {});
		musicButton = ViewHelper.addOverlapButtonViewTo(mainLayout, this, "updateMusicButton", SOUND_BUTTON_ID, null, layoutParams);

		final StateListDrawable drawable = new StateListDrawable();
		final Drawable onImg = DeviceInfo.getScaleImage("icon-sound-on.png");
		final Drawable offImg = DeviceInfo.getScaleImage("icon-sound-off.png");
		// A StateListDrawable uses the first matching state, and EMPTY_STATE_SET matches any
		// state, so the selected entry must be added first or the off icon would always show.
		drawable.addState(SELECTED_STATE_SET, onImg);
		drawable.addState(EMPTY_STATE_SET, offImg);
		musicButton.setImageDrawable(drawable);
		musicButton.setScaleType(ImageView.ScaleType.FIT_XY);

		musicButton.setSelected(musicOn);
	}

	/**
	 * 更新 off or on 选项
	 */
	public void updateMusicButton(View view) {
		final SettingManager setting = SettingManager.getInstance();
		boolean isON = (SettingManager.getInstance().bgmVolume > 0) || (SettingManager.getInstance().sfxVolume > 0);
		if (isON) {
			int maxVolume = MusicManager.getMaxVolume();
			int volume = MusicManager.getVolume();
			saveVolume = (float) volume / (float) maxVolume;
		}
		if (saveVolume == 0) {
			saveVolume = .5f;
		}

		// 设置 音乐开/关
		setting.setMusicVolume(isON ? 0 : saveVolume);
		// 设置 声音开/关
		setting.setSoundVolume(isON ? 0 : saveVolume);

		musicButton.setSelected(!isON);
	}

	@Override
	public void doNormalClick(View v) {
		// Ids with no case are ignored.
		switch (v.getId()) {
		case SOUND_BUTTON_ID: {
			updateMusicButton(v);
			break;
		}

		// 注册
		case REGISTER_BUTTON_ID: {
			doRegister(v);
			break;
		}

		// 测试 美术资源
		case TEST_SPRITE_BUTTON_ID: {
			Action action = new Action(GameAction.ACTION_UI_TO_TEST);
			ActionManager.addAction(action);
			break;
		}

		// 测试 清除用户数据
		case TEST_CLEAR_BUTTON_ID: {
			testCleanUser();
			break;
		}

		// 测试 版本号 +1
		case TEST_VERSION_PLUS_ID: {
			changeVersion(+1);
			break;
		}

		// 测试 版本号 -1
		case TEST_VERSION_MINUS_ID: {
			new Action(GameAction.ACTION_UI_TO_TEST);

			changeVersion(-100);
			break;
		}
		case TEST_DESIGN_DATA: {
			DesignData data = DesignData.getInstance();
			// Resets the design-data version to 0 and flags a server reload, then persists this
			// with saveVersion.
			data.version = 0;
			data.needLoadServerData = true;
			data.saveVersion();
			break;
		}

		// 公告栏的点击
		case ANNOUNCEMENT_BUTTON_ID: {
			doGameAnnouncementClose(v);
			break;
		}
		case 513: {
			doGameAnnouncementClose(v);
			break;
		}
		// 返回按钮
		case 666:{
			// popView removes the top of the stack whatever its argument, so the isShown checks
			// decide whether a pop happens at all.
			if(loginView!=null&&loginView.isShown()){
				popView(loginView);
			}else if(serverListView!=null&&serverListView.isShown()){
				popView(serverListView);
			}
			break;
		}
		case START_BUTTON_ID:{
			// 开始登录
			startLoading(Language.LKString( "LOGINING" ));
			Action reqAction = new Action( GameAction.ACTION_REQUEST_SERVER_LOG );
			ActionManager.addAction( reqAction );

			YMGameSDKManager.getInstance().login(MainController.mainActivity, "login");
			
			break;
		}
		}
	}

	/**
	 * Only the sign of change chooses the minor step of +1 or -1; the raw change goes to
	 * changeVersionMinor as well, and the label then shows the new version string.
	 */
	private void changeVersion(int change) {
		int changeMinor = 0;
		if (change > 0) {
			changeMinor = 1;
		} else if (change < 0) {
			changeMinor = -1;
		}
		GameContext context = GameContext.getInstance();
		context.changeVersionMinor(changeMinor, change);
		versionLabel.setText(context.getVersion());
	}

	/**
	 * 清除用户信息
	 */
	protected void testCleanUser() {
		// Empties the stored user id, credentials and server, saves them, then wipes the
		// activity's private preferences entirely.
		SettingManager setting = SettingManager.getInstance();
		if (setting.serverInfo != null) {
		}
		
		//清除除本机id外信息
		setting.userID = 0;
		setting.password = "";
		setting.username = "";
		setting.serverInfo = null;
		setting.saveSetting();
	
		SharedPreferences pref = MainController.mainActivity.getPreferences(Context.MODE_PRIVATE);
		pref.edit().clear().commit();
		
	}

	/*
	 * 绘制
	 */
	@Override
	public void render(Renderer r) {

		// 渲染 ( 背景图片 )
		if (bg != null) {
			// Subtracting bgOffsetY from the screen centre moves the scaled picture up by half its
			// vertical overflow.
			r.renderImage(bg, Screen.screenWidth * .5f, //
					Screen.screenHeight * .5f - bgOffsetY, //
					bgScale, bgScale);
		}
		
		if (isShowChooseSide && chooseSideView!=null) {
			chooseSideView.render(r);
		}

	}

	/**
	 * 当前View的逻辑
	 */
	@Override
	public void viewLogic() {
		
		if (isShowChooseSide) {
			if (chooseSideView!=null) {
				chooseSideView.viewLogic();
			}
		}else{
			// 云的动画代码
			if (pointY1 > 80 ) {
				pointY1 -= 1;
			} else {
			    pointY1 = Screen.screenHeight;
			}
			
			if (cloudX1 > -(Screen.screenHalfWidth + 90)) {
			    cloudX1 -= 1;
			} else {
			    cloudX1 = Screen.screenWidth;
			}
			// Checked every tick, so announcement text that arrives before the panel exists is
			// shown once the panel appears.
			doGameAnnouncement();
		}
	}

	@Override
	public void clean() {

	}

	/**
	 * Picks the strongest login route: user id with password and server, then username with
	 * password and server, then username with password only, else quick login. For example, userID
	 * 5 with a password and server enters by user id even with an empty username. username and
	 * password must be non-null.
	 */
	public void doQuickStart(View v) {
		SettingManager setting = SettingManager.getInstance();
		boolean uidOK = setting.userID > 0;
		boolean accoutOK = setting.username.length() > 0;
		boolean serverOK = setting.serverInfo != null;
		boolean pwdOK = setting.password.length() > 0;
		
		final Action action = new Action();
		if (uidOK && pwdOK && serverOK) {
			action.actionID = GameAction.ACTION_ENTER_GAME_BY_USERID;
		} else if (accoutOK && pwdOK && serverOK) {
			action.object0 = setting.serverInfo;
			action.string0 = setting.username;
			action.string1 = setting.password;
			action.actionID = GameAction.ACTION_ENTER_GAME_BY_USERPASS;
		} else if (accoutOK && pwdOK) {
			action.string0 = setting.username;
			action.string1 = setting.password;
			action.actionID = GameAction.ACTION_LOGIN_TO_LOGIN_SERVER;
		} else {
			action.actionID = GameAction.ACTION_QUICK_LOGIN;
		}
		ActionManager.addAction(action);
	}

	public void doRegister(View v) {
		showRegisterAccountView();

	}

	private void showRegisterAccountView() {
	}

	public void createAccount(RegisterAccountView v) {
	}

	/**
	 * A stored user id with no username triggers a warning dialog on the UI thread whose confirm
	 * callback is doConfirmLoginAnotherAccount; otherwise that method runs at once.
	 */
	public void doLogin(View v) {
		SettingManager setting = SettingManager.getInstance();
		final boolean isRegister = setting.userID > 0;
		final boolean hasName = setting.username.length() > 0;
		if (isRegister && hasName == false) {
			MainController.mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Point size = new Point(Scale2x(260), Scale2x(200));
					ActionConfirmView confirmView = new ActionConfirmView(size.x, size.y);
					confirmView.showWithTitle(GameStartView.this, Language.LKString("UI_WARNING"), Language.LKString("LOGIN_WARNING"), GameStartView.this, "doConfirmLoginAnotherAccount");
				}
			});
		} else {
			doConfirmLoginAnotherAccount(null);
		}
	}

	public void doConfirmLoginAnotherAccount(View view) {
		SettingManager.getInstance();
		showLoginView(false);
		setLoginViewDefault();
	}

	// 显示登陆界面
	public void showLoginView(boolean isUseAnimation) {
		// Created once and reused; its back button calls popView and its retrieve button calls
		// doRetrieve.
		if (loginView == null) {
			loginView = new GameLoginView(MainController.mainContext);
			loginView.setBackTarget(this, "popView");
			loginView.setRetrieveButtonTarget(this, "doRetrieve");
		}
		loginView.updateFormWithSetting();
		pushView(loginView);
	}

	// 显示取回密码界面
	public void doRetrieve(View view) {
		// Pops the top view (the login view), then adds the retrieve view directly, outside the
		// stack, so popView never removes it.
		if(retrieveView == null){
			retrieveView = new GameRetrieveView(MainController.mainContext);
		}
		popView(null);
		retrieveView.updateFormWithSetting();
		retrieveView.noticeGetCaptch();
		addView(retrieveView, -1, -1);
	}

	/**
	 * The form refresh is deferred with post onto this view's message queue; it does nothing
	 * before the login view exists.
	 */
	public void setLoginViewDefault() {
		if (loginView == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				loginView.updateFormWithSetting();
			}
		});
	}

	@Override
	public void onAnimationStart(Animation animation) {

		// Scheduled through MainController.runThread with a delay argument of 10: version check
		// when the network is down, login-server setup, resource, background and sound loading,
		// then the announcement request.
		MainController.runThread(this, new Runnable() {

			@Override
			public void run() {
				// 检查网络连接，无网络时进行版本检查
				boolean networkOK = HTTPConnector.isNetworkReady(MainController.mainContext);
				if (!networkOK) {
					GameContext.doVersionCheck(GameStartView.this);
				}
				GameConnector connector = GameConnector.getInstance();
				connector.debugResponseContent(true);
				connector.setLoginServer(Common.getDefaultLoginServer());

				GameResource gameResource = GameResource.getInstance();
				gameResource.loadData();

				loadBgTexture();
				GameSound.loadSounds();

				doRequestGameAnnouncement();
			}
		}, 10);

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		MainController.runThread(this, new Runnable() {

			@Override
			public void run() {
				// Detaches the logo and clears img_bg, so initGameStartViewLayout finds no logo to
				// raise.
				removeView(img_bg);
				img_bg = null;
				 // Loading indicator and stage setup are scheduled with a delay argument of 50,
				 // while the layout is built right after scheduling.
				 MainController.runThread(this,new Runnable() {
				
					@Override
					public void run() {
						startLoading("");
						GameStartStage.setUp();
					}
				},50);
				
				initGameStartViewLayout();
			}
		}, 0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// ///////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////
	// 添加删除Subviews
	// ///////////////////////////////////////////////////////////////
	public void popView(final View v) {

		// Does nothing on an empty stack. The pop happens on the UI thread; a removed
		// RegisterChooseSideView clears isShowChooseSide, and when the new top is a direct child
		// of this view the start buttons are shown again.
		if (!subviews.empty()) {

			MainController.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// remove this view
					View view = subviews.pop();
					
					int id = view.getId();
					if (id == 22126) {
					}
					removeView(view);
					view.setVisibility(View.GONE);
					if (view instanceof RegisterChooseSideView) {
						isShowChooseSide = false;
					}

					// get new view
					if (!subviews.isEmpty()) {
						View lastView = subviews.lastElement();
						if (lastView != null) {
							lastView.setVisibility(View.VISIBLE);
							if (lastView.getParent() != null && lastView.getParent() instanceof GameStartView) {
								setHideAllButtons(false);
							}
						}
					}
				}
			});
		}

	}

	/**
	 * Null is ignored. The current top is hidden before the new view is pushed and added full
	 * size.
	 */
	public void pushView(final View view) {
		if (view != null) {
			MainController.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!subviews.isEmpty()) {
						View lastView = subviews.lastElement();
						if (lastView != null) {
							lastView.setVisibility(View.GONE);
						}
					}
					subviews.push(view);
					addView(view, -1, -1);
					view.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// ///////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////
	// 选择服务器
	// ///////////////////////////////////////////////////////////////
	public void showLoginServerList() {
		// A fresh list view is built on each call, with this as its handler; its back button pops
		// it.
		serverListView = new ServerListView(1);
		serverListView.updateWithGameContext();
		serverListView.handler = this;
		serverListView.setBackTarget(this, "popView");
		pushView(serverListView);
	}

	@Override
	public void doServerListViewChoose(ServerListView view, ServerInfo info) {
		if (info == null) {
			return;
		}

		String name = info.playerName;
		if (name != null && name.length() != 0) {
			final Action action = new Action(GameAction.ACTION_ENTER_GAME_BY_PID);
			action.object0 = info;
			ActionManager.addAction(action);
		} else {
			// 进入注册例程
			directPlayerToRegister(view, info);
		}
	}

	
	// 角色名为空时跳入注册例程
	private void directPlayerToRegister(ServerListView serverListView, ServerInfo info) {
		// Remembers the server, points the connector at its URL and asks for recommend info; the
		// loading indicator shows only if the request could be sent. The CreatePlayerStage action
		// is queued in every case, even when info is null.
		if (info != null) {
			SettingManager setting = SettingManager.getInstance();
			setting.serverInfo = info;
			GameConnector.getInstance().setGameServer(info.serverURL);
			boolean canSend = RequestSender.requestRecommendInfo();
			if (canSend) {
				startLoading("Loading...", true);
			}
		}
		ActionManager.addAction(CreatePlayerStage.class);
	}

	public void noticeUpdateCaptcha(List captchaList) {
		// The captcha callbacks use retrieveView without a null check, so doRetrieve must have
		// created it first.
		retrieveView.setCaptche(captchaList);
		retrieveView.stopLoadingCaptcha();
	}

	public void noticeGetCaptcha() {
		retrieveView.cleanCaptchaInformation();
		retrieveView.startLoadingCaptcha();
		final Action action = new Action(GameAction.ACTION_GET_CAPTCHA);
		ActionManager.addAction(action);
	}


	public void noticeCaptchaLogicDone() {
		retrieveView.showSuccessAnimation();
	}

	public void showRegisterPlayerView() {
		// The story view is added directly, not through the stack, with the start buttons hidden.
		GameStoryView gameStoryView= new GameStoryView();
		setHideAllButtons(true);
		addView(gameStoryView, -1, -1);
	}

	public void showChoseSideView() {
		// Does nothing while chooseSideView is null.
		if (chooseSideView != null) {
			pushView(chooseSideView);
			isShowChooseSide = true;
		}
	}

	public void updateRegisterPlayerView(Region region, ServerInfo server, List nameArray, int recommendSide) {
	}

	public void createPlayer() {
	}

	private void confirmCreatePlayer() {
	}

	public boolean updateDefaultServer(int serverID) {
		return true;
	}

	public void setRegisterPlayerViewRecommendInfo(Region region, List nameArray, int recommendSide) {

	}

	/**
	 * Pending announcement text, set by showGameAnnouncement and cleared once displayed.
	 */
	private String announcementString = null;

	/**
	 * Null text is ignored; otherwise it is stored and displayed if the panel already exists, or
	 * later from viewLogic.
	 */
	public void showGameAnnouncement(String string) {
		if (string != null) {
			announcementString = string;
			doGameAnnouncement();
		}
	}

	/**
	 * The posted runnable checks announcementString again because it may change before the
	 * runnable runs; after display, the text and the static flag are cleared, so at most one
	 * announcement is shown per process.
	 */
	public void doGameAnnouncement() {
		if (isShowAnnouncement && announcementView !=null && announcementString != null) {
			post(new Runnable() {
				@Override
				public void run() {
					stopLoading();
					if (announcementString != null) {
						if (announcementView != null){
							announcementView.setVisibility(View.VISIBLE);
							bringChildToFront(announcementView);
							setHideAllButtons(true);
							announcementView.updateAnnouncementContext(announcementString);
					
						}
						
						announcementString = null;
						isShowAnnouncement = false;
					}
				}
			});
		}
	}

	/**
	 * With no panel, this only shows the buttons again.
	 */
	public void doGameAnnouncementClose(View view) {
		if (announcementView != null) {
			removeView(announcementView);
			announcementView = null;
		}
		setHideAllButtons(false);

	}

	/**
	 * On the very first run (stored count missing or 0) it only records 1 and creates no panel; on
	 * later runs it builds an AboutView with placeholder markup on the UI thread, closed through
	 * doGameAnnouncementClose.
	 */
	public void doRequestGameAnnouncement() {
		if (isShowAnnouncement) {
			SharedPreferences settings = SettingManager.getInstance().getPreferences();
			int times = settings.getInt("announcement", 0);
			if (times <= 0) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("announcement", 1);
				editor.commit();
			} else {
				// 先读取本地公告
				MainController.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String doString = "<style type=\"text/css\">"
								+ "p{color:white;\r\nfont-size:42;\r\nfont-family:HYf0gj;\r\n}\r\n" + ".tableText\r\n{color:white;\r\nfont-size:22;\r\nfont-family:HYf0gj;\r\n}\r\n"
								+ "h3{color:white;\r\nfont-size: 56;\r\nfont-family:HYf0gj;\r\n}\r\n" + "li{margin-bottom:18px;}\r\n"
								+ "h2{color:white;\r\nfont-weight:normal;\r\nfont-size:66;\r\nfont-family:HYf0gj;}\r\n" + "</style>\r\n" + "<center>\r\n" + "<h2>读取中...</h2>\r\n"
								+ "</center>\r\n\r\n";

						announcementView = new AboutView(GameStartView.this, "doGameAnnouncementClose", doString, ANNOUNCEMENT_BUTTON_ID);
						
						
						addView(announcementView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						// Stays hidden until doGameAnnouncement or initGameStartViewLayout makes
						// it visible.
						announcementView.setVisibility(View.GONE);
						LogUtil.error("come om baby");
					}
				});
			}
		}

	}


	public void removeAllAnimation() {
	}
}
