/*
 * A dimmed full-screen dialog with one username field, a confirm button and a back button. On
 * confirm, the entered name is validated and trimmed. The name is then handed to the owning
 * SettingView through reflection: the method name is the part of status before its first ':',
 * called with (View, String). The back button simply removes the dialog.
 */
package com.ixtalin.ssg.view.setting;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.LoginRegister.RegisterUtil;

import java.lang.reflect.Method;

public class ModifyAccountView extends UIMainView {

	private static final int NAME_UI_ID = 200;
	private static final int NAME_TEXT_ID = 1;

	/**
	 * Receives the reflective call made in doModifyAccount.
	 */
	private SettingView settingView;
	// The name of the settings view's method, before its first ':', that takes the view and the name.
	private String status;
	private RestrictionsTextField nameTextField;

	public ModifyAccountView(final SettingView settingView, String status) {
		super();
		this.settingView = settingView;
		this.status = status;
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// An alpha of 150 out of 255 darkens the screen behind the dialog to about 59% black.
		setBackgroundColor(Color.argb(150, 0, 0, 0));

		RelativeLayout.LayoutParams bgparams = ViewHelper.getParams2(Scale2x(440), Scale2x(180),
				0, 0, 0, 0,
				new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		ViewGroup centerBgView = ViewHelper.addStretchableImage(this, DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(30, 20, 30, 20)), 15, bgparams);

		RelativeLayout.LayoutParams param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				new Rect(0, 0, 0, 0), new int[]{});
		ViewHelper.addImageLabelTo(centerBgView, Language.LKString("TITLE_MODIFY_ACCOUNT"), 20, Color.WHITE, Color.BLACK, param);

		param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				new Rect(30, 50, 0, 0), new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE,
						RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE});
		nameTextField = RegisterUtil.addLoginRegisterTextField(centerBgView,
				Language.LKString("UI_USERNAME"), Language.LKString("UI_USERNAME_HINT"),
				NAME_UI_ID, NAME_TEXT_ID, 16, 310, param);

		param = ViewHelper.getParams2(Scale2x(100), Scale2x(40),
				0, 0, 5, 0,
				new int[]{RelativeLayout.BELOW, NAME_UI_ID, RelativeLayout.CENTER_HORIZONTAL, NAME_UI_ID});
		// doModifyAccount is named by a string, so it must stay public and keep its (View)
		// signature.
		ViewHelper.addTextButtonTo(centerBgView, 0, this, "doModifyAccount", Language.LKString("UI_CONFIRM"), param);

		ViewHelper.addBackButtonTo(centerBgView, this, "removeFromSuperView", 666);
	}

	public void doModifyAccount(View v) {
		// When checkErr returns true, the input is rejected and the SettingView is not called.
		if (nameTextField.checkErr()) {
			return;
		}
		String name = nameTextField.getText().toString().trim();
		try {
			// For example, a status of "doRename:" looks up a public doRename(View, String). With
			// no ':', indexOf gives -1, substring throws, and the catch below handles it. This
			// method never removes the dialog itself.
			Method method = settingView.getClass().getMethod(status.substring(0, status.indexOf(':')), View.class, String.class);
			method.invoke(settingView, v, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
