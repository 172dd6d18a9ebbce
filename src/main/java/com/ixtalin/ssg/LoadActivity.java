package com.ixtalin.ssg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.StageCreator;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.LKNotificationManager;
import com.ixtalin.ssg.util.MetaDataUtil;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.core.CallbackHub;
import net.draroren.android.base.interfaces.YMLoginListener;
import net.draroren.android.base.model.YMUser;

/**
 * The game's activity: sets the screen up, starts the engine on the start stage, points the
 * connector at the login server and hands the activity's events to the engine and the SDK.
 */
public class LoadActivity extends Activity {

	/** Makes each stage from its class; every stage has a no-argument constructor. */
	static final StageCreator STAGE_CREATOR = new StageCreator() {
		@Override
		public Stage create(Class<? extends Stage> stageID) {
			try {
				return stageID.newInstance();
			} catch (Exception e) {
				return null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes are frozen into static finals when the UI classes load, so the screen comes first.
		Screen.init(this);
		MainController controller = MainController.instance();
		controller.intent = getIntent();
		controller.setRenderMode(RenderMode.CANVAS);
		controller.init(this, GameStage.STAGE_GAME_START, STAGE_CREATOR);
		// The manifest's setting points the login server at this machine; the constant is the default.
		GameConnector.getInstance().setLoginServer(MetaDataUtil.getStringFromMeta(this, "login_server", Common.getDefaultLoginServer()));

		YMGameSDKManager sdk = YMGameSDKManager.getInstance();
		sdk.initYmFxSDK(this, MetaDataUtil.getStringFromMeta(this, "ymfx_appid", null),
				MetaDataUtil.getStringFromMeta(this, "ymfx_appkey", null), false, null);
		// The push service binds the device and hands its ids to PushReceiver; local notifications run in their service.
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
				MetaDataUtil.getStringFromMeta(this, "bd_api_key", null));
		startService(new Intent(this, LKNotificationManager.class));
		// A finished SDK login signs the player in to the login server, which answers with the server list.
		CallbackHub.setLoginCallback(new YMLoginListener() {
			@Override
			public void onLoginResult(int code, String message, YMUser user, Object loginData) {
				if (code == 0 && user != null) {
					RequestSender.requestYmfxLogin(user.getUserId(), user.getSession(), user.getToken(),
							YMGameSDKManager.getInstance().getSDKId());
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MainController.instance().onKeyDown(keyCode, event);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MainController.instance().onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainController.instance().onPause();
		YMGameSDKManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainController.instance().onResume();
		YMGameSDKManager.getInstance().onResume(this);
	}

	@Override
	protected void onDestroy() {
		YMGameSDKManager.getInstance().onDestroy(this);
		MainController.instance().stopThread();
		HTTPConnector.getInstance().stopConnector();
		super.onDestroy();
	}
}
