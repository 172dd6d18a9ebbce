package com.ixtalin.ssg.view.setting;

import com.ixtalin.engine.main.UIMainView;

public class ModifyAccountView extends UIMainView {

	public ModifyAccountView(final SettingView settingView, String status) {
	}
}
