/*
 * Popup shell that holds a BattleEvent, with entry points for initialising from an event and for
 * adding an action button bound to a world view and a method name.
 */
package com.ixtalin.ssg.gameUI;

import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.view.world.WorldView;

public class BattleSummaryView extends BasePopupView
{
	public BattleEvent event;
	
	public void init(BattleEvent _event)
	{
		
	}
	
	public void addActionButton(String title, WorldView worldView, String method)
	{
		
	}
	
	@Override
	protected void initContentView()
	{
	}
}
