/*
 * Builds a password-retrieval panel with a framed form holding a username field, a captcha answer
 * field, the captcha image with a spinner over it, and a send button. noticeGetCaptch clears the
 * old captcha, shows the spinner and queues a get-captcha action. setCaptche later receives the
 * key and image bytes, hides the spinner, shows the image and makes tapping the image fetch a new
 * captcha. Send checks the answer, key and image taken from getInfoDic, clears the captcha, then
 * queues a reset-password action with the username and the list [key, answer]. Spinner and image
 * changes are posted to the main activity's UI thread.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRetrieveView extends GameView implements View.OnClickListener
{
    /**
     * These ids are given to the widgets, and doNormalClick switches on DO_BACK_ID and
     * SEND_BUTTON_ID.
     */
    private static final int DO_BACK_ID = 0;
    private static final int EMAIL_TEXT_ID = 1;
    private static final int CAPTCHA_TEXT_ID = 2;
    private static final int SEND_BUTTON_ID = 3;
    private static final int NAME_UI_ID = 200;
    EditText usernameTextField;
    EditText answerTextField;
    private ViewGroup formView = null;
    Drawable captchaImage;
    String captchaKey;
    ImageView questionImageView;
    ProgressBar spinner;

    public GameRetrieveView(final Context ctx) {
        this.addBackground();
        this.setupUI();
    }
    
    private void addBackground() {
        int width = Scale2x(360);
        int height = Scale2x(240);
        RelativeLayout.LayoutParams param = ViewHelper.getParams2(width, height, null, 
        		new int[] {RelativeLayout.CENTER_IN_PARENT, -1});
        // Every other widget is added inside formView. setupUI does nothing if it is null, so
        // addBackground must run first.
        this.formView = ViewHelper.addUIView(this, 0, param);
        
        final Drawable image = DeviceInfo.getScaleImage("bg-menubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        this.formView.setBackgroundDrawable(image);
        
        final String titleString = Language.LKString("UI_RETRIEVE");
        int offset = -Scale2x(4);
        height = Scale2x(34);
        param = ViewHelper.getParams2(-1, height, offset, offset, 0, 0, new int[0]);
        final TextView label = ViewHelper.addTextViewTo(this.formView, -1, 20, titleString, param);
        label.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        // Gravity 17 centres the title both horizontally and vertically.
        label.setGravity(17);
        
        param = ViewHelper.getParams2(-2, -2, 0, Scale2x(2), 0, Scale2x(2), 
        		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        final ImageView backgroundCharacter = ViewHelper.addImageViewTo(this.formView, "bg-menubase-pattern-a.png", param);
        // An alpha of 120 of 255 leaves the pattern a little under half opaque.
        backgroundCharacter.setAlpha(120);
        
        width = Scale2x(30);
        height = Scale2x(34);
        param = ViewHelper.getParams2(width, height, null, new int[]{	RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        this.backButton = ViewHelper.addBackButtonTo(this.formView, this, null, 666, param);
    }

    private void setupUI() {
        if (this.formView != null) {
            RelativeLayout.LayoutParams param = ViewHelper.getParams2(-1, this.barHeight, 0, 0, Scale2x(40), 0, new int[0]);
            
            this.usernameTextField = RegisterUtil.addLoginRegisterTextField(this.formView, 
            		Language.LKString("UI_USERNAME"), 
            		Language.LKString("UI_USERNAME_HINT"), 
            		200, EMAIL_TEXT_ID, 
            		0, 300, param);
            
            // This is placed below the username row, whose id is 200.
            param = ViewHelper.getParams2(-1, -2, 0, 0, 10, 0, new int[]{RelativeLayout.BELOW, 200});
            RelativeLayout layout = new RelativeLayout(this.getContext());
            this.formView.addView(layout, param);
            
            int regWidth = RegisterUtil.DEFAULT_VIEW_WIDTH - RegisterUtil.INPUT_SPACE;
            param = ViewHelper.getParams2(regWidth, this.barHeight, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
            ViewGroup uiview = ViewHelper.addUIView(layout, 0, param);
            // The id 202 lets the answer label's LEFT_OF rule place it beside this row.
            uiview.setId(NAME_UI_ID + 2);
            
            param = ViewHelper.getParams2(-2, -2, 0, Scale2x(5), 0, 0, new int[]{RelativeLayout.LEFT_OF, NAME_UI_ID + 2, RelativeLayout.CENTER_VERTICAL, -1});
            ViewHelper.addBorderTextViewTo(layout, -1, -16777216, 18, Language.LKString("UI_ANSWER_TITLE"), param);
            
            int spaceWidth = Scale2x(5);
            // The field and the image share the row, each getting half of what is left after the
            // gap, using integer division. For example, a regWidth of 301 with a spaceWidth of 10
            // gives (301 - 10) / 2 = 145 each, leaving 11 between them.
            int textFieldWidth = (regWidth - spaceWidth) / 2;
            int textFieldHeight = Scale2x(40);
            param = ViewHelper.getParams2(textFieldWidth, textFieldHeight, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
            this.answerTextField = ViewHelper.addEditTextTo(uiview, CAPTCHA_TEXT_ID, 0, true, "", Language.LKString("UI_ANSWER_HINT"), param);
            
            param = ViewHelper.getParams2(textFieldWidth, textFieldHeight, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,  RelativeLayout.CENTER_VERTICAL, -1});
            // captchaKey is still null when this runs; the image is filled in later by setCaptche.
            this.questionImageView = ViewHelper.addImageViewTo(uiview, this.captchaKey, param);
            this.questionImageView.setBackgroundColor(-1);
            // The spinner shares the captcha image's place while it loads.
            this.spinner = new ProgressBar(this.getContext());
            // Reusing the image's params places the spinner on top of the image area.
            uiview.addView((View)this.spinner, (ViewGroup.LayoutParams)param);
            
            param = ViewHelper.getParams2(-2, -2, 0, 0, 0, Scale2x(8), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
            final TextButton button = ViewHelper.addTextButtonTo(this.formView, SEND_BUTTON_ID, this, null, Language.LKString("UI_ANSWER_SEND"), param);
            
            int paddingValue = Scale2x(15);
            int paddingValue2 = Scale2x(8);
            button.setPadding(paddingValue, paddingValue2, paddingValue, paddingValue2);
            param = ViewHelper.getParams2(-2, -2, Scale2x(4), 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            ViewHelper.addTextViewTo(this.formView, -16777216, 10, Language.LKString("UI_ANSWER_TIP"), param);
        }
    }
    
    public void viewLogic() {
    }
    
    public void render(final Renderer render) {
    }
    
    public void clean() {
    }
    
    @Override
    public void doNormalClick(final View view) {
        // The superclass handles the click first, then the view id decides whether to close the
        // panel or send.
        super.doNormalClick(view);
        int index = view.getId();
        switch (index) {
            case DO_BACK_ID: {
                this.removeFromSuperView();
                break;
            }
            case SEND_BUTTON_ID: {
                this.doRetrieveSendConfirm();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void doBack(final View view) {
        // The panel is removed before the superclass back handling runs.
        this.removeFromSuperView();
        super.doBack(view);
    }
    
    private void doRetrieveSendConfirm() {
        final HashMap<String, Object> infoDic = this.getInfoDic();
        if (infoDic == null) {
            LogUtil.error("login:login info is nil");
            return;
        }
        final String username = DataConvertUtil.getStringValue(infoDic, "username");
        final Drawable image = (Drawable)infoDic.get("image");
        final String answer = DataConvertUtil.getStringValue(infoDic, "answer");
        final String key = DataConvertUtil.getStringValue(infoDic, "key");
        // An empty answer, or no captcha yet loaded (null key or image), stops with an alert. The
        // username is not checked.
        if (answer == null || answer.length() <= 0 || image == null || key == null || key.length() <= 0) {
            AlertView.showAlert(Language.LKString("ALERT_ANSWER_SEND"));
            return;
        }
        // The captcha is cleared before sending, so each key and answer pair is submitted once; a
        // new captcha must be fetched for another try.
        this.cleanCaptchaInformation();
        final Action action = new Action(GameAction.ACTION_RESET_PASSWORD);
        action.string0 = username;
        // The list order is key first, then answer.
        final ArrayList<String> list = new ArrayList<String>();
        list.add(key);
        list.add(answer);
        action.list = list;
        ActionManager.addAction(action);
    }
    
    private HashMap<String, Object> getInfoDic() {
        // Takes a snapshot of the fields and the current captcha. key and image are null until
        // setCaptche has run or after cleanCaptchaInformation.
        final HashMap<String, Object> infoDic = new HashMap<String, Object>();
        infoDic.put("username", this.usernameTextField.getText().toString());
        infoDic.put("answer", this.answerTextField.getText().toString());
        infoDic.put("key", this.captchaKey);
        infoDic.put("image", this.captchaImage);
        return infoDic;
    }
    
    public void updateFormWithSetting() {
        final SettingManager setting = SettingManager.getInstance();
        // Only the stored username is copied; the password is not used here.
        this.usernameTextField.setText((CharSequence)setting.username);
    }
    
    public void noticeGetCaptch() {
        // The old captcha is cleared and the spinner shown before the request is queued, so a
        // stale answer cannot pair with the new key.
        this.cleanCaptchaInformation();
        this.startLoadingCaptcha();
        
        Action action = new Action(GameAction.ACTION_GET_CAPTCHA);
        ActionManager.addAction(action);
    }
    
    void startLoadingCaptcha() {
        MainController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRetrieveView.this.spinner.setVisibility(View.VISIBLE);
            }
        });
    }
    
    void stopLoadingCaptcha() {
        MainController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	GameRetrieveView.this.spinner.setVisibility(View.GONE);
            }
        });
    }
    
    void cleanCaptchaInformation() {
        // This does not touch questionImageView, so the old image stays visible until setCaptche
        // replaces it.
        this.answerTextField.setText((CharSequence)"");
        this.captchaImage = null;
        this.captchaKey = null;
    }
    
    // Expects the captcha key at index 0 and the image bytes at index 1.
    public void setCaptche(final List infoArray) {
        // A list with fewer than two entries is ignored, and the spinner stays visible.
        if (infoArray == null || infoArray.size() < 2) {
            return;
        }
        this.captchaKey = DataConvertUtil.getStringValue(infoArray, 0);
        final byte[] imageData = (byte[])infoArray.get(1);
        // The bytes are decoded on the calling thread; only the view updates are posted to the UI
        // thread.
        this.captchaImage = DeviceInfo.getImageFromBytes(imageData);
        MainController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden only if it exists and is not already gone.
                if (GameRetrieveView.this.spinner != null && GameRetrieveView.this.spinner.getVisibility() != View.GONE) {
                	GameRetrieveView.this.spinner.setVisibility(View.GONE);
                }
                GameRetrieveView.this.questionImageView.setBackgroundDrawable(GameRetrieveView.this.captchaImage);
                // Tapping the image asks for a fresh captcha through noticeGetCaptch.
                GameRetrieveView.this.questionImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        GameRetrieveView.this.noticeGetCaptch();
                    }
                });
            }
        });
    }
    
    public void showSuccessAnimation() {
    }
}
