/*
 * Builds a registration form inside a centered stretchable panel, then validates it when the
 * confirm button is clicked. The form has four text fields for account, password, password
 * confirmation and invitation code. Each field after the first is placed with RelativeLayout rules
 * that point at the previous field's view id. doNextView runs its checks in a fixed order and
 * stops at the first failure: field restrictions, then the optional code, then password equality.
 * Only when every check passes does it invoke the target and selector stored by
 * setCreateAccountTarget, passing this view so the receiver can read getAccountInfo.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterAccountView extends GameView 
{
	/**
	 * The *_UI_ID values are the ids that the BELOW and ALIGN_LEFT rules in addRegisterForm refer
	 * to, so they must stay distinct inside the panel. DO_NEXT_ID is the confirm button's id,
	 * which doNormalClick switches on.
	 */
	private static final int ACCOUNT_UI_ID			= 200;
	private static final int PASS_UI_ID				= 201;
	private static final int CONFIRM_UI_ID			= 202;
	private static final int INVITE_UI_ID			= 203;
	private static final int DO_NEXT_ID				= 99;
	private static final int NAME_TEXT_ID			= 1;
	private static final int PASS_TEXT_ID			= 2;
	private static final int CONFIRM_TEXT_ID		= 3;
	private static final int INVITE_TEXT_ID			= 4;
	
	/**
	 * Package-visible fields that are read back by getAccountInfo and by the validation in
	 * doNextView and passwordTouched.
	 */
	RestrictionsTextField accountTextField;
	RestrictionsTextField passwordTextField;
	RestrictionsTextField confirmPwdTextField;
	RestrictionsTextField invitationTextField;
	
	private Context mContext;
	private String logicSelector;
	private UIView	logicDelegate;
	
	private Object back;
	public RegisterAccountView(Context context) 
	{
		super();
		mContext = context;
		
		//添加背景
		RegisterUtil.addBackground(this, context, 50);

		// The background is added before the form, so it sits earlier in the child order and is
		// drawn underneath the panel.
		addRegisterForm();
	}
	private void addRegisterForm()
	{
		
		// The panel is Scale2x(560) by Scale2x(320) and is centered in this view; every form
		// element is then added to it rather than to this view.
		RelativeLayout.LayoutParams bgparams = ViewHelper.getParams2(Scale2x(560), Scale2x(320), 
        		0, 0, 0, 0, 
        		new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		Rect chunk = new Rect(30, 20, 30, 20);
		ViewGroup centerBgView = ViewHelper.addStretchableImage(this, DeviceInfo.getScaleImage("bg-menubase-b.png", chunk), 15, bgparams);
		
		//添加标题
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
        		new Rect(0,0,0,0), new int[]{});
		ViewHelper.addImageLabelTo(centerBgView, Language.LKString("TITLE_REGISTER"), 20, Color.WHITE, Color.BLACK, param);
		
        //用户名
        param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
        		new Rect(30, 80, 0, 0), new int[]{RelativeLayout.ALIGN_PARENT_TOP,
        											RelativeLayout.TRUE,
        											RelativeLayout.ALIGN_PARENT_LEFT,
        											RelativeLayout.TRUE});
		accountTextField = RegisterUtil.addLoginRegisterTextField(centerBgView, 
				Language.LKString("UI_USERNAME"), Language.LKString("UI_USERNAME_HINT"), 
				ACCOUNT_UI_ID,NAME_TEXT_ID,16,310,param);

        //密码
        param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
        		0, 0, 2, 0, 
        		new int[]{
            		RelativeLayout.BELOW, ACCOUNT_UI_ID,
            		RelativeLayout.ALIGN_LEFT, ACCOUNT_UI_ID});
		passwordTextField = RegisterUtil.addLoginRegisterTextField(centerBgView, 
				Language.LKString("UI_PASSWORD"), Language.LKString("UI_PASSWORD"),
				PASS_UI_ID,PASS_TEXT_ID,64,310,param);
		// The password accepts 6 to 30 characters and its input is masked.
		passwordTextField.setRange(6, 30);
		ViewHelper.setSecureTextEntry(passwordTextField);

        //确认密码
        param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
        		0, 0, 2, 0, 
        		new int[]{RelativeLayout.BELOW,PASS_UI_ID,
                	        RelativeLayout.ALIGN_LEFT,PASS_UI_ID});
		confirmPwdTextField = RegisterUtil.addLoginRegisterTextField(centerBgView, 
				Language.LKString("UI_CONFIRMPWD"), Language.LKString("UI_CONFIRMPWD_HINT"), 
				CONFIRM_UI_ID,CONFIRM_TEXT_ID,64,310,param);
		confirmPwdTextField.setRange(6, 30);
		ViewHelper.setSecureTextEntry(confirmPwdTextField);

        //邀请码      
        param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
        		0, 0, 2, 0, 
        		new int[]{RelativeLayout.BELOW, CONFIRM_UI_ID,
                RelativeLayout.ALIGN_LEFT, PASS_UI_ID});
		// setRange(6, 6) allows only an exact length of six. doNextView applies this check only
		// when the code field is non-empty.
		invitationTextField=RegisterUtil.addLoginRegisterTextField(centerBgView, Language.LKString("UI_INVITATION"),  Language.LKString("UI_INVITATION_HINT"), 
				INVITE_UI_ID, INVITE_TEXT_ID, 64,310,param);
		invitationTextField.setRange(6, 6);
		
        // next button
        param = ViewHelper.getParams2(Scale2x(100), Scale2x(40),  
        		0, 0, 5, 0, 
        		new int[]{RelativeLayout.BELOW, INVITE_UI_ID,
        						RelativeLayout.CENTER_HORIZONTAL, INVITE_UI_ID});
        // The button's listener is this view, so a tap reaches doNormalClick with DO_NEXT_ID.
        ViewHelper.addTextButtonTo(centerBgView, DO_NEXT_ID, this, null, Language.LKString("UI_CONFIRM"), param);
        
        //返回按钮
        backButton = ViewHelper.addBackButtonTo(centerBgView, this, "doBack", 666);
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}
	@Override
	public void doNormalClick(View v) 
	{
		switch (v.getId()) 
		{
		case DO_NEXT_ID:
			doNextView(v);
			break;
		default:
			// Any other id, such as the back button's, falls through to GameView's handling.
			super.doNormalClick(v);
			break;
		}
	}
	
	//获取账号信息
	public HashMap<String, String> getAccountInfo()
	{
		// Builds the map with the keys name, password and code, each value trimmed. A blank
		// invitation field yields an empty string, and the confirmation field is not included.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String str = accountTextField.getText().toString().trim();
		resultMap.put("name", str);

		str = passwordTextField.getText().toString().trim();
		resultMap.put("password", str);
		
		str = invitationTextField.getText().toString().trim();		
		resultMap.put("code", str);
		return resultMap;
	}

	//进入下一个界面
	public void doNextView(View v) 
	{
		//param err check
	    ArrayList<RestrictionsTextField> array=new ArrayList<RestrictionsTextField>();
	    // The invitation field is left out of this loop because it is optional; it is checked
	    // separately below.
	    array.add(accountTextField);
	    array.add(passwordTextField);
	    array.add(confirmPwdTextField);
	    
	    for (RestrictionsTextField sub : array) 
	    {
	        // checkErr returning true means the field failed its restriction, and the first
	        // failing field ends the attempt.
	        if (sub.checkErr()) 
	        {
				return;
			}
	    }
	    
	    //检查"邀请码"的错误
	    int length=invitationTextField.getText().toString().length();
	    // Length is measured on the untrimmed text. With 0 characters the code is skipped, with 5
	    // the alert is shown, and with exactly 6 the field's own checkErr still runs.
	    if (length>0) 
	    {
	        if (length!=6) 
	        {
	        	AlertView.showAlert(Language.LKString("RESTRICTIONS_INVITATION"));
				return;
			}
	        
	        if (invitationTextField.checkErr()) 
	        {
				return;
			}

		}
	    
	    //检查确认密码错误
	    if (passwordTouched(confirmPwdTextField))
	    {
	    	// A true result means either the confirmation field failed checkErr or the two
	    	// passwords differ; in the mismatch case the alert has already been shown.
	    	return;		
	    }
	    
	    //调用逻辑层回调函数
	    AppUtil.callbackWithTarget(logicDelegate,logicSelector, this, null);
	}
	/**
	 * Runs the field's restriction check and the equality test together. When both pass, the two
	 * fields' text colors are reset to black. When there is no error but the passwords differ, it
	 * shows an alert, turns both fields red and reports an error. For example, "abcdef" against
	 * "abcdeg" gives isError false and isEqual false, so it alerts and returns true. The mismatch
	 * alert is skipped only when the password field is the argument and the confirmation field is
	 * still empty; the call from doNextView passes the confirmation field, so that exception never
	 * applies there.
	 */
	private boolean passwordTouched(RestrictionsTextField textField)
	{
		boolean isError = textField.checkErr();
		boolean isEqual = isTwoPasswordsEqual();
		//confirmPwdTextField and passwordTextField到此没有错误了
		if (!isError && isEqual) 
		{
			confirmPwdTextField.setTextColor(Color.BLACK);
			passwordTextField.setTextColor(Color.BLACK);
        }
		//没有错误，且两个密码不相同，但是在密码框中输入密码的时候
		boolean emptyConfirmPwd = false;
		if (textField == passwordTextField)
		{
			emptyConfirmPwd = (confirmPwdTextField.getText().toString().length() == 0);
		}
		if (!isError && !isEqual && !emptyConfirmPwd) 
		{
		    AlertView.showAlert(Language.LKString("UI_TWO_PASSWORD_IS_DIFFERENT"));
			confirmPwdTextField.setTextColor(Color.RED);
			passwordTextField.setTextColor(Color.RED);
			isError = true;
		}
		return isError;
	}
	/**
	 * An empty value on either side counts as unequal. Otherwise the comparison is exact:
	 * untrimmed and case-sensitive.
	 */
	private boolean isTwoPasswordsEqual() 
	{
		String pass = passwordTextField.getText().toString();
		String comfirm = confirmPwdTextField.getText().toString();
		
		if (pass.length()==0 || comfirm.length()==0) 
		{
			return false;
		}
		return pass.equals(comfirm);
	}
	
	@Override
	public void doBack(View v) {
		removeFromSuperView();
	}
	/**
	 * Stores the object and selector name that doNextView hands to AppUtil.callbackWithTarget;
	 * both remain null until this is called.
	 */
	public void setCreateAccountTarget(UIView _target, String _a) 
	{
		logicDelegate = _target;
		logicSelector = _a;
	}
}
