/*
 * Lays out a row of square item views supplied by a selection listener and tracks which one is
 * selected. Each item is tagged with its index and given an id counting up from 0x100, so it can
 * be anchored to the right of the previous item; a click reads the tag back and moves the
 * selection. A selection change sets every other item's background to alpha 50, shows the chosen
 * one at full alpha, and reports the new index to the listener.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class ArmySelectionView extends RelativeLayout implements View.OnClickListener
{
	private ISelectionViewListener listener;
	int gridSize;
	int halfGridSize;
	int selectedIndex = -1;
	public List<View> views = new ArrayList<View>();
	
	public static final int BORDER_COLOR = 0xffffffff;
	public static final int SELECTION_OFFSET = 1;
	public static final int START_SPACE_X = 20;
	public static final int TAG_MASKVIEW = 60007;
	/**
	 * Builds the items before selecting, so the dimming has views to work on; because
	 * selectedIndex starts at -1, the public constructor's index 0 counts as a change and notifies
	 * the listener during construction.
	 */
	private ArmySelectionView(int _gridSize, int _select, ISelectionViewListener newListener)
	{
		super(MainController.mainContext);
		
		listener = newListener;
		gridSize = _gridSize;
		halfGridSize = gridSize / 2;
		
		addSubViews();
		setSelectedIndex(_select);
	}
	
	
	public ArmySelectionView(int _gridSize, ISelectionViewListener newListener)
	{
		this(_gridSize, 0, newListener);
	}
	
	private void setSelectedIndex(int select)
	{
		// Repeating the current index does nothing, so the listener only hears real changes; the
		// callback is always passed a null view.
		if (select != selectedIndex)
		{
			selectedIndex = select;
			updateSubViewSelection();
			postInvalidate();
			listener.selectionView(null, selectedIndex);
		}
	}
	
	private void updateSubViewSelection()
	{
		for (View view : views)
		{
			int index = DataConvertUtil.getIntValue(view.getTag());
			Drawable background = view.getBackground();
			
			if (background == null)
			{break;}
			
			if (index == selectedIndex)
			{
				background.setAlpha(255);
			}
			else
			{
				background.setAlpha(50);
			}
		}
	}
	
	private void addSubViews()
	{
		int count = listener.getSelectionCount();
		
			int space = UIMainView.Scale2x(4);
			int viewID = 0x100;
			for (int i = 0; i < count; i++)
			{
				ViewGroup view = listener.getView(i, null, this);
				
				// The anchor viewID-1 is the previous item's id; for the first item it is 0xFF,
				// which none of these children carries.
				RelativeLayout.LayoutParams params = ViewHelper.getParams2(gridSize, gridSize, 0, space, 0, 0, new int[]{RelativeLayout.RIGHT_OF, viewID-1});
				
				this.addView(view, params);
				view.setTag(i);
				view.setId(viewID++);
				view.setOnClickListener(this);
				
				views.add(view);
			}
	}
	
	@Override
	public void onClick(View v)
	{
		int index = DataConvertUtil.getIntValue(v.getTag());
		setSelectedIndex(index);
	}
	
	public void onItemClick(int position)
	{
		// Out-of-range positions are ignored; valid ones go through performClick, so the same
		// onClick path updates the selection.
		if (position >= 0 && position < views.size())
		{
			View view = views.get(position);
			view.performClick();
		}
	}
}
