/*
 * Callbacks a ChatView's observer implements to learn when brief or full mode is selected, or a
 * player icon is picked.
 */
package com.ixtalin.ssg.gameUI.chat;

import com.ixtalin.ssg.gameData.city.BaseCityData;

public interface IChatViewListener {

	void chatViewBriefModeSelected(ChatView chatView);

	void chatViewFullModeSelected(ChatView chatView);

	void chatViewPlayerIconSelected(BaseCityData cityData, int i);
}
