/*
 * Feeds a selection view with one avatar tile per OfficerData entry and forwards each selection to
 * an AcademyView together with the whole list. Only the list reference is stored, so later changes
 * to it change the count and the tiles.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

public class OfficerSelectionListener implements com.ixtalin.ssg.gameUI.ISelectionViewListener {
	private ArrayList<OfficerData> mList;
	private AcademyView delegate;
	public OfficerSelectionListener(ArrayList<OfficerData> officers, AcademyView delegate) {
		mList=officers;
		this.delegate=delegate;
	}
	public void selectionView(ViewGroup selectionView, int selectedIndex) {
		if (delegate!=null) {
			// The list goes along so the delegate can map the index to an officer.
			delegate.selectionView(selectionView, selectedIndex, mList);
		}
	}
	
	public int getSelectionCount() {
		return mList.size();
	}

	public ViewGroup getView(int position, View convertView, ViewGroup parent) {
		int size=mList.size();
		// An index outside the list, or a null entry, yields null instead of a view.
		if (position<0 || position>=size) {
			return null;
		}
		OfficerData data=mList.get(position);
		if (data==null) {
			return null;
		}
		int icon=data.icon;
		String imgName=Avatar.getAvatarFileName(icon);
		Drawable image = DeviceInfo.getScaleImage(imgName);
		if (image==null) {
			// Used when no scaled image is found for the avatar's file name.
			image = DeviceInfo.getScaleImage("officer-unknown.png");
		}
		RelativeLayout view = new RelativeLayout(MainController.mainContext);
		view.setLayoutParams(new Gallery.LayoutParams(UIMainView.Scale2x(60), UIMainView.Scale2x(65)));
		view.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-troopsicon-base-half.png"));
		RelativeLayout.LayoutParams rl=ViewHelper.getParams2(UIMainView.Scale2x(50), UIMainView.Scale2x(50), null, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Three images are stacked centred in the tile: the grey base, then the avatar, then the
		// frame for the officer's grade on top.
		ViewHelper.addImageViewTo(view, "icon-base-grey.png", rl);
		ViewHelper.addImageViewTo(view, image, rl);
		ViewHelper.addImageViewTo(view, String.format(Locale.ROOT, "frame-%d.png", data.grade), rl);
		return view;
	}
	
}
