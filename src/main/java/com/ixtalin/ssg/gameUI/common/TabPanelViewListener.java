/*
 * Callback that a TabPanelView makes with its newly selected tab index.
 */
package com.ixtalin.ssg.gameUI.common;

public interface TabPanelViewListener {
	void tabSelected(TabPanelView tabPanelView, int selectedIndex);
}
