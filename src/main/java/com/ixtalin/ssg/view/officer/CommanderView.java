package com.ixtalin.ssg.view.officer;

import com.ixtalin.ssg.view.city.AvatarView;

/**
 * A commander's (player's) portrait with the VIP badge, for list cells, headers and the mini map.
 * No level is shown.
 */
public class CommanderView extends AvatarView {
	private int icon;
	private int vipLevel;

	public CommanderView(int _icon, int _vipLevel) {
		super(_icon, 0, _vipLevel);
		icon = _icon;
		vipLevel = _vipLevel;
		setShowLevel(false);
	}

	public void setIcon(int _icon) {
		icon = _icon;
		updateAvatarAndVip(icon, vipLevel);
	}

	/**
	 * A level of 0 or less removes the badge.
	 */
	public void setVipLevel(int _vipLevel) {
		vipLevel = _vipLevel;
		updateAvatarAndVip(icon, vipLevel);
	}
}
