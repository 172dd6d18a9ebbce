/*
 * Builds the login screen: a title strip, a centred form with username, password and server rows,
 * a retrieve button and an enter button. Clicks are dispatched in doNormalClick by view id. Enter
 * trims both fields, rejects empty values with an alert and queues a login-server action; the
 * server button instead calls RequestSender.requestLogin directly. updateFormWithSetting fills the
 * fields and the server row from SettingManager and posts every widget change to the UI thread.
 * The back button calls doBack, and the hardware back key calls whatever back listener is set on
 * the view.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;

import java.util.Map;

public class GameLoginView extends GameView implements View.OnClickListener
{
    /**
     * These ids are given to the buttons and text fields, and doNormalClick switches on them.
     */
    public static final int START_BUTTON_ID = 1000;
    public static final int EMAIL_TEXT_ID = 1001;
    public static final int PWD_TEXT_ID = 1002;
    
    public static final int SERVER_BUTTON_ID = 1003;
    public static final int FORGOT_BUTTON_ID = 1004;
    private static final int DO_BACK_ID = 0;
    private ViewGroup parent = null;

    private TextButton startButton;
    private EditText usernameTextField;
    private EditText passwordTextField;
    private TextButton retrieveButton;
    private TextButton serverValueButton;
    private ServerInfo selectedServer = null;
    private ViewGroup serverLayout;
    
    boolean isHideServer = true;
    private Context mContext;
    
    public GameLoginView(Context ctx) {
        this.parent = this;
        mContext = ctx;
        this.setBackgroundColor(Color.TRANSPARENT);
        this.addTitleImage();
        this.addLoginForm();
        this.addBackButton(false);
    	this.backButton.setOnClickListener(this, "doBack");
    }
    
    private void addTitleImage() {
        int viewHeight = Scale2x(333);
        int imageHeight = Scale2x(134);
        int yOffset = Scale2x(55);
        int height = Scale2x(25);
        // The same params2 object is used for both the translucent strip and the title text, so
        // the text sits exactly on the strip.
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(yOffset, height, 
        		0, 0, Scale2x(7), 0, new int[0]);
        ViewHelper.addUIView(this, Color.argb(150, 255, 255, 255), params2);
        int width2 = Scale2x(73);
        height = Scale2x(38);
        RelativeLayout.LayoutParams cloudParams = ViewHelper.getParams2(width2, height,  0, Scale2x(7), Scale2x(1), 0, new int[0]);
        ViewHelper.addImageViewTo(this, "login-cloud.png", cloudParams);
        // The text is white with an opaque black shadow (-16777216 is 0xFF000000); gravity 21 is
        // right plus vertically centred.
        ViewHelper.addShadowTextViewTo(this, -1, -16777216, 20, Language.LKString("TITLE_LOGIN"), params2).setGravity(21);
    }

    private void addLoginForm() {
        final String serverLoginString = Language.LKString("UI_SERVER");
        int width = Scale2x(345);
        int height = Scale2x(280);
        RelativeLayout.LayoutParams bgparams = ViewHelper.getParams2(width, 
        		height, 0, 0, 0, 0, new int[] {RelativeLayout.CENTER_IN_PARENT, -1});
        
        ViewGroup bgV = ViewHelper.addUIView(this, Color.TRANSPARENT, bgparams);
        bgV.setId(20000);
        
        RelativeLayout.LayoutParams param = ViewHelper.getParams2(-1, -2, 0, 0, 0, 0, 
        		new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        // 200 is the id that the password row's BELOW rule points to, so the rows stack in order.
        this.usernameTextField = RegisterUtil.addLoginRegisterTextField(bgV, Language.LKString("UI_USERNAME"), 
        		Language.LKString("UI_USERNAME_HINT"), 
        		200, EMAIL_TEXT_ID, 0, 320, 
        		param);
        
        int top = Scale2x(10);
        param = ViewHelper.getParams2(-1, -2, 0, 0, top, 0, 
        		new int[]{RelativeLayout.BELOW, 200, RelativeLayout.CENTER_HORIZONTAL, -1});
        this.passwordTextField = RegisterUtil.addLoginRegisterTextField(bgV, Language.LKString("UI_PASSWORD"), 
        		Language.LKString("UI_PASSWORD_HINT"), 
        		201, PWD_TEXT_ID, 129, 320, 
        		param);
        // Masks the password characters on screen.
        ViewHelper.setSecureTextEntry(this.passwordTextField);
        this.passwordTextField.setTextColor(Color.BLACK);
        
        param = ViewHelper.getParams2(-1, -2, 0, 0, top, 0, 
        		new int[]{RelativeLayout.BELOW, 201});
        this.serverValueButton = RegisterUtil.addLoginRegisterButton(bgV, this, 
        		serverLoginString, 
        		Language.LKString("REGISTER_SELECT_SERVER"), 
        		SERVER_BUTTON_ID, 202, Scale2x(100), 
        		param);
        // The button's parent is kept so that updateFormWithSetting can show or hide the whole
        // server row, label included.
        ViewGroup v = (ViewGroup)this.serverValueButton.getParent();
        serverLayout = v;
        
        param = ViewHelper.getParams2(-2, Scale2x(43), null, 
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        this.retrieveButton = ViewHelper.addTextButtonTo(this, FORGOT_BUTTON_ID, this, null, Language.LKString("UI_RETRIEVE"), param);
        this.retrieveButton.setSimpleImage(null);
        
        param = ViewHelper.getParams2(Scale2x(80), Scale2x(40), 
        		0, Scale2x(20), 0, Scale2x(10), 
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        this.startButton = ViewHelper.addTextButtonTo(this, START_BUTTON_ID, this, null, Language.LKString("UI_ENTER"), param);
    }
    
    @Override
    public void doNormalClick(final View v) {
        // Only the enter and server ids act here; any other id, the retrieve button included,
        // falls to the default and does nothing.
        switch (v.getId()) {
            case START_BUTTON_ID: {
            	final String s = this.usernameTextField.getText().toString();
                final String username = s.trim();
                final String pass = this.passwordTextField.getText().toString();
                final String password = pass.trim();
                
                // Trimming first means that input of only spaces counts as empty. Only the first
                // failing check shows an alert, and break skips sending.
                if ("".equals(username)) {
                    this.usernameTextField.setHintTextColor(Color.RED);
                    AlertView.showAlert(Language.LKString("ALERT_USERNAME_EMPTY"), 1);
                    break;
                }
                if (password.equals("")) {
                    AlertView.showAlert(Language.LKString("ALERT_PASSWORD_EMPTY"), 1);
                    break;
                }
                // The trimmed username and password are sent, not the raw field text.
                final Action action = new Action(GameAction.ACTION_LOGIN_TO_LOGIN_SERVER);
                action.string0 = username;
                action.string1 = password;
                ActionManager.addAction(action);
                break;
            }
            case SERVER_BUTTON_ID: {
                this.doLoginOtherServer();
                break;
            }
            default:
                break;
        }
    }
    
    public void doBack() {
        final Action action = new Action(GameAction.ACTION_BACK);
        ActionManager.addAction(action);
    }
    
    private Map getLoginInfo() {
    	return null;
    }
    
    public void viewLogic() {
    }
    
    public void render(final Renderer render) {
    }
    
    public void clean() {
    }
    
    /**
     * The back key calls the configured back listener and is consumed. All other keys return
     * false, so they are not handled here.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.invokeMethod(this.backListener, this.backMethod, this);
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    protected void doLoginOtherServer() {
        // Unlike the enter button, this sends the untrimmed field text and reports failure only
        // when the request could not be sent.
        final boolean canSend = RequestSender.requestLogin(this.usernameTextField.getText().toString(), this.passwordTextField.getText().toString());
        if (!canSend) {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }
    
    public void updateFormWithSetting() {
        if (this.usernameTextField != null) {
            final SettingManager setting = SettingManager.getInstance();
            final String storedUsername = setting.username;
            final String storedPassword = setting.password;
            // The settings are read on the calling thread and only the widget changes are posted.
            // An empty stored username clears both fields, even when a password is stored.
            MainController.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (storedUsername.length() != 0) {
                        GameLoginView.this.usernameTextField.setText(storedUsername);
                        GameLoginView.this.passwordTextField.setText(storedPassword);
                    }
                    else {
                        GameLoginView.this.usernameTextField.setText("");
                        GameLoginView.this.passwordTextField.setText("");
                    }
                }
            });
            // selectedServer is assigned before the posted runnable reads it.
            this.selectedServer = setting.serverInfo;
            // The server row is shown only when a server with a non-empty name is stored;
            // otherwise it is set to GONE and takes no space.
            if (this.selectedServer != null && this.selectedServer.serverName != null && !this.selectedServer.serverName.equals("")) {
                MainController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameLoginView.this.serverValueButton.setText(GameLoginView.this.selectedServer.serverName);
                        GameLoginView.this.serverLayout.setVisibility(View.VISIBLE);
                        
                    }
                });
            }
            else {
            	MainController.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	GameLoginView.this.serverLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    
    /**
     * Lets the owner choose which method handles retrieve-button clicks; it does nothing if the
     * button was not built.
     */
    public void setRetrieveButtonTarget(final UIView target, final String method) {
        if (this.retrieveButton != null) {
            this.retrieveButton.setOnClickListener(target, method);
        }
    }
}
