/*
 * Stacks three full-size image layers for one officer: a grey base, the avatar picture looked up
 * from officer.icon, and a frame chosen by the officer's grade, with each later layer drawn over
 * the earlier ones.
 */
package com.ixtalin.ssg.view.officer;

import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;

/**
 * 武将头像视图
 *
 */
public class OfficerIconView extends UIMainView {

	private int officerID;

	public OfficerIconView(Officer officer) {
		this.officerID = officer.avatarID;
		// The same params object is reused for all three layers, so they all fill this view.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[] {});
		ViewHelper.addImageViewTo(this,"icon-base-grey.png",params);
		//头像
		String iconFileName = Avatar.getAvatarFileName(officer.icon);
		ViewHelper.addImageViewTo(this,iconFileName,params);
		//头像边框
		String gradeFileName = Avatar.getAvatarGradeFileName(officer.getOfficerGrade());
		ViewHelper.addImageViewTo(this, gradeFileName, params);
	}

}
