/*
 * A UI view whose constructor and saveNewPassword both have empty bodies, so it builds and saves
 * nothing.
 */
package com.ixtalin.ssg.view.setting;

import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;

public class ChangePasswordView extends UIMainView {

	public ChangePasswordView(RelativeLayout.LayoutParams rect) {
	}

	public void saveNewPassword() {
	}

}
