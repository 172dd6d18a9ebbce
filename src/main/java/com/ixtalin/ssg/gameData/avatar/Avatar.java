/*
 * Avatar state with a level, experience and an icon number that maps to image file names; setLevel
 * also calls the YMGame SDK's setExtData when an already set level goes up.
 */
package com.ixtalin.ssg.gameData.avatar;

import android.graphics.drawable.Drawable;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.model.YMGameRoleInfo;

public class Avatar
{

	protected int			level		= 0;

	public int				icon		= 0;

	public int				exp			= 0;

	public int				expMax		= 0;

	public int				avatarID	= 0;

	public String			name		= null;

	public Drawable getIconDrawable()
	{
		// Zero-padded to three digits, so icon 7 gives "avatar-007.png"; Locale.ROOT keeps the
		// digits ASCII.
		String name = String.format(Locale.ROOT, "avatar-%03d.png", icon);
		return DeviceInfo.getScaleImage(name);
	}

	public static String getAvatarFileName(int icon)
	{
		return String.format(Locale.ROOT, "avatar-%03d.png", icon);
	}

	public static String getAvatarGradeFileName(int grade)
	{
		return String.format(Locale.ROOT, "frame-%d.png", grade);
	}

	public void setLevel(int aLevel)
	{
		// While level is still its initial 0, no SDK call is made; after that only a strictly
		// higher value triggers it, e.g. 3 to 4 but not 4 to 4.
		if (level > 0)
		{
			if (aLevel > level)
			{
				YMGameRoleInfo roleInfo = Common.getYMUserInfo();
				if (roleInfo != null) YMGameSDKManager.getInstance().setExtData(MainController.mainActivity, 2, roleInfo);
			}
		}

		// The field is updated in every case, after any SDK call.
		level = aLevel;
	}

	public int getLevel()
	{
		return level;
	}
}
