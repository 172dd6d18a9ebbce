/*
 * Popup that keeps a reference to a WorldView and acts as the item click listener for an adapter
 * view.
 */
package com.ixtalin.ssg.gameUI;

import android.view.View;
import android.widget.AdapterView;

import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.view.world.WorldView;

public class BookMarkView extends BasePopupView implements AdapterView.OnItemClickListener
{
	public WorldView worldView;
	
	@Override
	protected void initContentView()
	{ 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

}
