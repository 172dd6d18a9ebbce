/*
 * Runs the player-creation screen by hosting a RegisterPlayerView child that fills the whole view,
 * with this view registered as its create target and with "popView" as its back method. Region,
 * commander names and side arrive through the static updateRegisterPlayerView methods, which keep
 * them in static fields so the next instance reads them in its constructor and in
 * onAttachedToWindow; if this view is already current, they are pushed to it at once. createPlayer
 * lets the child check the name, then queues a register-player action and starts loading.
 * sendStepType makes step updates 5 and 6 go out at most once each per instance, and once step 6
 * is sent, step 5 is no longer sent.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.graphics.Color;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.HashMap;
import java.util.List;

public class CreatePlayerView extends GameView
{	
	/**
	 * These fields are static so that data delivered by updateRegisterPlayerView before any
	 * instance exists is still seen by the next instance.
	 */
	private static List names;
	private static int recommendSide;
	private static Region	region;
	private static ServerInfo serverInfo;
	private final RegisterPlayerView createPlayerView;
	
	private boolean showTutorial = true;
	
	private Image bg;
	private float bgScale;
	private float bgOffsetY;
	
	/**
	 * Starts at 0, becomes 2 once step 5 is sent and 3 once step 6 is sent; the "less than" checks
	 * compare against these values.
	 */
	private int sendStepType = 0;
	
	public CreatePlayerView() {
		this.bgScale = 1.0f;
		this.bgOffsetY = 0.0f;
		loadBgTexture();
		this.createPlayerView = new RegisterPlayerView();
		this.createPlayerView.setCreatePlayerTarget(this);
		this.createPlayerView.setBackTarget(this, "popView");
		this.addView(this.createPlayerView, -1, -1);
		// The region comes from the static field, so it is null if updateRegisterPlayerView has
		// not run yet.
		this.createPlayerView.regionListIsChosen(null, CreatePlayerView.region);
		this.createPlayerView.clearPlayername();
		final SettingManager setting = SettingManager.getInstance();
		this.createPlayerView.updateSelectServer(setting.serverInfo);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The names are reapplied on attach so that a list stored after construction still reaches
		// the child.
		this.createPlayerView.updateCommanderNameArray(CreatePlayerView.names);
		
		super.onAttachedToWindow();
	}

	// Loads the background and scales it to cover the whole screen.
	private void loadBgTexture() {
		// Guards against loading and rescaling the bitmap twice.
		if (this.bg != null) {
			return;
		}
		this.bg = Image.initWithBitmap(DeviceInfo.getScaleBitmap("TitlePage_8.png"));
		if (this.bg != null) {
			final int width = this.bg.getWidth();
			final int height = this.bg.getHeight();
			final float scaleX = Screen.screenWidth / (float)width;
			final float scaleY = Screen.screenHeight / (float)height;
			// The larger factor makes the image cover both dimensions. For example, a 1024x1024
			// image on a 1280x720 screen gives scaleX 1.25 and scaleY about 0.70, so the scale is
			// 1.25; the scaled height is 1280, which gives bgOffsetY (1280 - 720) / 2 = 280.
			this.bgScale = Math.max(scaleX, scaleY);
			this.bgOffsetY = (this.bgScale * height - Screen.screenHeight) * 0.5f;
		}
	}
	
	/**
	 * This is the back target given to the child. While the child is shown, back leaves the stage;
	 * otherwise it only makes the child visible again.
	 */
	public void popView(final View v) {
		if (this.createPlayerView.isShown()) {
			ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
		}
		else {
			this.createPlayerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void viewLogic() {
	}
	
	public void render(final Renderer renderer) {
		if (this.bg != null) {
			// Alpha 128 of 255 draws the background about half transparent.
			renderer.setColor(Color.argb(128, 255, 255, 255));
			renderer.renderImage(this.bg, Screen.screenWidth * 0.5f, Screen.screenHeight * 0.5f - this.bgOffsetY, this.bgScale, this.bgScale);
			// -1 is opaque white, which resets the tint so later draws are not faded.
			renderer.setColor(-1);
		}
	}

	public void clean() {
	}
	
	public void createPlayer() {
		// Creation goes on only when checkNameErr returns false; a true result stops here.
		final boolean showRecommendCaption = this.createPlayerView.checkNameErr();
		if (!showRecommendCaption) {
			this.confirmCreatePlayer();
		}
	}
	
	private void confirmCreatePlayer() {
		if (this.createPlayerView == null) {
			return;
		}
		final HashMap<String, Object> infoDic = this.createPlayerView.getPlayerInfo();
		if (infoDic == null) {
			LogUtil.error("createPlayer: playerInfo is null");
			return;
		}
		final String name = DataConvertUtil.getStringValue(infoDic, "name");
		final int iconInt = DataConvertUtil.getIntValue(infoDic, "icon");
		// The side is always sent as -1.
		final int side = -1;

		final Region regionData = (Region)infoDic.get("region");
		final ServerInfo server = (ServerInfo)infoDic.get("server");

		final Action action = new Action(GameAction.ACTION_REGISTER_PLAYER);
		action.string0 = name;
		action.int0 = iconInt;
		action.int1 = side;
		action.string1 = DataConvertUtil.getStringValue(infoDic, "inviteCode");
		action.int2 = 0;
		action.object0 = regionData;
		action.object1 = server;
		ActionManager.addAction(action);
		this.startLoading();
		// Step 6 is sent once; setting the state to 3 also stops removeView from sending step 5
		// afterwards.
		if (this.sendStepType < 3) {
			RequestSender.requestUpdatePlayerStep(6);
			this.sendStepType = 3;
		}
	}
	
	@Override
	public void removeView(final View view) {
		super.removeView(view);
		// Any child removal, such as a story view being taken away, sends step 5, but only while
		// neither step has been sent yet.
		if (this.sendStepType < 2) {
			RequestSender.requestUpdatePlayerStep(5);
			this.sendStepType = 2;
		}
	}
	
	public void showRegisterPlayerView() {
		final GameStoryView gameStoryView = new GameStoryView();
		this.addView(gameStoryView, -1, -1);
	}

	public boolean tutorialsActionEnd(final TutorialsInfo info) {
		final int sign = info.sign;
		return true;
	}
	
	public static void updateRegisterPlayerView(final Region newRegion, final ServerInfo info, final List nameArray, final int side) {
		CreatePlayerView.serverInfo = info;
		updateRegisterPlayerView(newRegion, nameArray, side);
	}
	
	public static void updateRegisterPlayerView(final Region newRegion, final List nameArray, final int side) {
		CreatePlayerView.region = newRegion;
		CreatePlayerView.names = nameArray;
		CreatePlayerView.recommendSide = side;
		// Pushes the data only to a live screen; otherwise it waits in the static fields for the
		// constructor and onAttachedToWindow.
		if (MainController.instance().getCurrentView() instanceof CreatePlayerView) {
			final CreatePlayerView view = (CreatePlayerView)MainController.instance().getCurrentView();

			view.createPlayerView.regionListIsChosen(null, newRegion);
			view.createPlayerView.updateCommanderNameArray(names);

		}
	}
}
