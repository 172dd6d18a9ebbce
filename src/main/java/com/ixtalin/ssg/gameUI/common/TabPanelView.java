/*
 * Builds a horizontal row of tab buttons, one per title, and tracks which one is selected. Each
 * button gets id index + 1. addTabArray uses these ids to chain the buttons left to right, and
 * highlight and tabButtonClicked use them to map a button back to its index. A click goes through
 * tabButtonClicked to selectIndex, which recolours the buttons via highlight, stores selectedIndex
 * and notifies the TabPanelViewListener delegate. Every constructor ends in the full one, which
 * builds the buttons, optionally adds a NumberLabel badge per tab, and selects tab 0 before any
 * delegate can be set.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPanelView extends UIMainView {
	
    /**
     * Defaults used by the shorter constructors; x is each tab's width and y its height in the
     * button layout params.
     */
    public static final Point DEFAULT_TAB_SIZE = new Point(Scale2x(68), Scale2x(32));
    public static final int DEFAULT_SPACING = Scale2x(5);
    public static final int DEFAULT_COLOR = Color.WHITE;
	public static final int DEFAULT_TAB_COLOR = Color.BLACK;
    public static final Typeface DEFAULT_FONT = GAME_FONT;
    public static final int DEFAULT_TEXT_SIZE = 20;
    public static final Rect CHUNK = new Rect(15, 5, 15, 15);
    public static final String DEFAULT_TAB_IMAGE="btn-newtab-base-f2.png";
    public static final String DEFAULT_ACTIVE_TAB_IMAGE="btn-newtab-base-g2.png";
    public static final String DEFAULT_BOTTOM_TAB_IMAGE="btn-newtab-base-f.png";
    public static final String DEFAULT_ACTIVE_BOTTOM_TAB_IMAGE="btn-newtab-base-g.png";
    
    public static final int TAG_FLASH_IMAGEVIEW = 876599;
	
	/**
	 * Tab buttons in index order; position i holds the button with id i + 1.
	 */
	ArrayList<Button> buttonArray;
	private String tabImage;
	private String activeImage;
	int activeColor;
	int normalColor;
	int selectedIndex;
	/**
	 * When false, selectIndex leaves the highlight and selectedIndex unchanged but can still
	 * notify the delegate.
	 */
	public boolean changeTab;

	/**
	 * Created only when addNumberLabel is true; otherwise it stays null and setNumberLabel ignores
	 * every call.
	 */
	private ArrayList<NumberLabel> numberLabels;
    private TabPanelViewListener delegate;
	
    public TabPanelView(String[] tabArray) {
        this(tabArray, false);
    }
    
    public TabPanelView(List<String> tabArray) {
        this(tabArray, false);
    }

    public TabPanelView(String[] tabArray, boolean isBottomTab) {
        this(tabArray, isBottomTab, false);
    }
    
    public TabPanelView(List<String> tabArray, boolean isBottomTab) {
        this(tabArray, isBottomTab, false);
    }
	
	/**
	 * Chooses the bottom-tab or top-tab image pair; every other setting comes from the defaults.
	 */
	public TabPanelView(String[] tabArray, boolean isBottomTab, boolean addNumberLabel) {
		this(DEFAULT_TAB_SIZE, DEFAULT_SPACING, 
				(isBottomTab?DEFAULT_BOTTOM_TAB_IMAGE:DEFAULT_TAB_IMAGE), 
				(isBottomTab?DEFAULT_ACTIVE_BOTTOM_TAB_IMAGE:DEFAULT_ACTIVE_TAB_IMAGE), 
				DEFAULT_FONT, DEFAULT_TEXT_SIZE, 
				DEFAULT_COLOR, DEFAULT_TAB_COLOR, tabArray, addNumberLabel);
	}
    
    public TabPanelView(List<String> tabArray, boolean isBottomTab, boolean addNumberLabel) {
        this(DEFAULT_TAB_SIZE, DEFAULT_SPACING, 
                (isBottomTab?DEFAULT_BOTTOM_TAB_IMAGE:DEFAULT_TAB_IMAGE), 
                (isBottomTab?DEFAULT_ACTIVE_BOTTOM_TAB_IMAGE:DEFAULT_ACTIVE_TAB_IMAGE), 
                DEFAULT_FONT, DEFAULT_TEXT_SIZE, 
                DEFAULT_COLOR, DEFAULT_TAB_COLOR, convertList(tabArray), addNumberLabel);
    }
	
	public TabPanelView(Point _tabSize, int _spacing, 
			String _tabImage, String _activeImage, 
			Typeface _font, int textSize, 
			int _color, int _activeColor, String[] tabArray) {
        this(_tabSize, _spacing, _tabImage, _activeImage, _font, textSize, _color, _activeColor, tabArray, false);
	}
    
    public TabPanelView(Point _tabSize, int _spacing, 
            String _tabImage, String _activeImage, 
            Typeface _font, int textSize, 
            int _color, int _activeColor, List<String> tabArray) {
        this(_tabSize, _spacing, _tabImage, _activeImage, _font, textSize, _color, _activeColor, convertList(tabArray), false);
    }
    
    /**
     * A null list becomes an empty array, which builds a panel with no tabs; otherwise the
     * elements keep their order.
     */
    private static String[] convertList(List<String> tabArray) {
        String strs[] = null;
        if (tabArray == null) {
            strs = new String[0];
        } else {
            int size = tabArray.size();
            strs = new String[size];
            tabArray.toArray(strs);
        }
        return strs;
    }
            
	public TabPanelView(Point _tabSize, int _spacing, 
			String _tabImage, String _activeImage, 
			Typeface _font, int textSize, 
			int _color, int _activeColor, String[] tabArray, boolean addNumberLabel) {
		this.tabImage = _tabImage;
		this.activeImage = _activeImage;
        buttonArray = new ArrayList<Button>();
		addTabArray(tabArray, _tabSize, _spacing, _font, textSize, _color, addNumberLabel);
        
		activeColor=_activeColor;
        normalColor=_color;
		changeTab=true;
		
		// Set to -1 first so that selectIndex(0) is not skipped by its equality check. The
		// delegate is still null here, so no callback fires; setDelegate(listener, true) reports
		// the initial tab.
		this.selectedIndex = -1;
		this.selectIndex(0);
	}

	private void addTabArray(String[] tabArray, Point tabSize, int spacing, Typeface _font, int textSize, int textColor, boolean addNumberLabel) {
        if (addNumberLabel) {
            numberLabels = new ArrayList<NumberLabel>();
        }
		for (int i=0; i<tabArray.length; i++) {
			// each tab sits to the right of the previous one (button ids are index + 1)
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(tabSize.x, tabSize.y, spacing, 0, 0, 0,
					RelativeLayout.RIGHT_OF, i);
			// StateListDrawable uses the first matching state in the order added, so the selected
			// and pressed images must come before the plain enabled state, which every enabled tab
			// matches.
			StateListDrawable drawable=new StateListDrawable();
			
			Drawable image = DeviceInfo.getScaleImage(activeImage, CHUNK);
			drawable.addState(SELECTED_STATE_SET, image);
			drawable.addState(PRESSED_ENABLED_STATE_SET, image);
			drawable.addState(ENABLED_STATE_SET, DeviceInfo.getScaleImage(tabImage, CHUNK));
			String title = tabArray[i];
			TextButton button = new TextButton(); 
			button.setTextSize(textSize);
			button.setTextColor(textColor);
			button.setTypeface(_font);
			button.setText(title);
			button.setBackgroundDrawable(drawable);
			// Clicks go to tabButtonClicked, which is named here as a string.
			button.setOnClickListener(this, "tabButtonClicked");
			button.setId(i + 1);
			addView(button, rect);
            buttonArray.add(button);
            if (addNumberLabel) {
                // The badge aligns to the top and right edges of its tab, using the button id just
                // set, and is shifted by the given offsets.
                RelativeLayout.LayoutParams params = ViewHelper.getParams2(NumberLabel.DEFAULT_WIDTH, NumberLabel.DEFAULT_HEIGHT, 0, Scale2x(-5), -3, 0, 
                        RelativeLayout.ALIGN_TOP, button.getId(),
                        RelativeLayout.ALIGN_RIGHT, button.getId());
                NumberLabel label = new NumberLabel();
                addView(label, params);
                numberLabels.add(label);
            }
		}
	}
    
    public void selectIndex(int newIndex) {
        this.selectIndex(newIndex, true);
    }
	
	/**
	 * Returns early when newIndex is already selected. The delegate is told only when the target
	 * button exists and is VISIBLE, a delegate is set and callback is true, so an index outside
	 * 0..count-1, such as -1, never calls back.
	 */
	public void selectIndex(int newIndex, boolean callback) {
		if (this.selectedIndex == newIndex) {
			return;
		}
		if (changeTab) {
			this.highlight(newIndex);
			selectedIndex = newIndex;
		}
		View tabButton = this.getTabButton(newIndex);
		// The delegate receives selectedIndex, which equals newIndex only if changeTab is true.
		if (tabButton != null && tabButton.getVisibility() == VISIBLE && delegate!=null && callback) {
			delegate.tabSelected(this, selectedIndex);
		}
	}
	
	/**
	 * Marks the button whose id - 1 equals index as selected and all others as normal; an index
	 * that matches no button, such as -1, turns every tab normal. The selected tab gets a white
	 * text shadow when the active colour is black or dark grey, and normal tabs get the default
	 * shadow when the normal colour is white.
	 */
	public void highlight(int index) {
		for (Button btn : this.buttonArray) {
			if (btn.getId() - 1 == index) {
				btn.setTextColor(activeColor);
				if (activeColor == Color.BLACK || activeColor == 0xFF464646) {
					ViewHelper.setDefaultShadow(btn, Color.WHITE);
				}
				btn.setSelected(true);
			} else {
				btn.setTextColor(normalColor);
				if (normalColor == Color.WHITE) {
					ViewHelper.setDefaultShadow(btn);
				}
				btn.setSelected(false);
			}
		}
	}
	
    private Button getButtonAtIndex(int index) {
        if (index >= 0 && index < this.buttonArray.size()) {
            return buttonArray.get(index);
        }
        return null;
    }
	
	/**
	 * Gets the tab index back from the button id; for example, id 3 gives index 2.
	 */
	public void tabButtonClicked(View view) {
		int newSelection = view.getId() - 1;
		if (newSelection != selectedIndex) {
			this.selectIndex(newSelection);
		}
	}
    
    public int getTotalTabCount() {
        return this.buttonArray.size();
    }
	
	/**
	 * Clears the selection without a callback; when changeTab is true, highlight(-1) sets every
	 * tab to normal.
	 */
	public void unSelectedIndex() {
		this.selectIndex(-1, false);
	}
	
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * The selected tab is left as it is, for both hiding and showing. index must be within
     * 0..count-1, because getButtonAtIndex returns null outside that range.
     */
    public void setTabHidden(int index, boolean flag) {
        if (index == selectedIndex) {
            LogUtil.debug("TabPanelView: try to hide the selected tab: " + index);
            return;
        }
        Button button = getButtonAtIndex(index);
        button.setVisibility(flag ? GONE : VISIBLE);
    }
    
    public View getTabButton(int i) {
        if (i >= 0 && i < this.buttonArray.size()) {
            return this.buttonArray.get(i);
        }
        return null;
    }
    
    /**
     * Ignored when no badges were created or index is out of range.
     */
    public void setNumberLabel(int number, int index) {
        if (numberLabels != null && index >= 0 && index < numberLabels.size()){
            NumberLabel label = numberLabels.get(index);
            label.setNumber(number);
        }
    }
    
    /**
     * Returns the empty string when nothing is selected.
     */
    public String getCurrentTabString() {
        if (selectedIndex >= 0 && selectedIndex < buttonArray.size()) {
            Button button = buttonArray.get(selectedIndex);
            return button.getText().toString();
        }
        return "";
    }

    public void setDelegate (TabPanelViewListener delegate) {
        setDelegate(delegate, false);
    }
    
    /**
     * With callBack true the new delegate is told the current selection at once, even when it is
     * -1 or that tab is hidden.
     */
    public void setDelegate (TabPanelViewListener delegate, boolean callBack) {
        this.delegate = delegate;
        if(this.delegate != null && callBack) {
            delegate.tabSelected(this, selectedIndex);
        }
    }
}
