/*
 * Applies a friend-related notice to the client. Based on alterType, it shows a localized alert
 * built from the other player's name and the payload values, and updates friend counters in
 * ChatManager and GameContext. Some alerts are gated: the friend-request alert by a points-battle
 * status or disabled tutorials, and the wish and feedback list alerts by a 15-minute cooldown
 * stored in GameContext. Unknown codes fall to the default branch, and execute still returns true.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.util.Language;

/*好友指令*/
public class FriendAlterControl extends ClientControl{

	public static final int TYPE_FRIEND				= 1;
	public static final int TYPE_APPLY				= 2;
	public static final int TYPE_REQUEST			= 3;
	public static final int TYPE_ENEMIES			= 4;		//仇敌
	
	
	/**
	 * Other player's name, inserted into the alert texts; the wish and feedback cases check it for
	 * null or empty before using it.
	 */
	private final String name;
	
	/**
	 * Argument order puts the second value last, after the name.
	 */
	public FriendAlterControl(int _type, int _value, String _name,int _value2){
		alterType = _type;
		alterValue = _value;
		alterValue2 = _value2;
		name = _name;
	}
	
	@Override
	public boolean execute(GameContext c) {
		ChatManager chatManager = ChatManager.getInstance();
		switch(alterType){
			case ALERT_SEND_FRIEND_ACTION : {
				String text = String.format(Language.LKString("GET_FRIEND_ACTION_TIPS"), name, alterValue);
				AlertView.showAlert(text);
				break;
			}
			case ALTER_RECEIVE_NOTICE: //收到好友申请
				// The alert shows only when status 100307 is positive or tutorials are off; the
				// counters below update either way.
				if(GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100307) > 0 || 
						!TutorialsManager.getInstance().isEnableTutorials){
					//有新的好友申请记录
					String string = String.format(Language.LKString("UI_FRIEND_GET_REQUEST_ALERT"), name);
					AlertView.showAlert(string);
				}
				// alterValue goes to setFriendWaitAcceptCount, and alterValue2 becomes
				// friendCount.
				chatManager.setFriendWaitAcceptCount(alterValue);
				GameContext.getInstance().friendCount = alterValue2;
				break;
			case ALTER_ACCEPT_NOTICE: { // 好友申请被确认
				String string = String.format(Language.LKString("UI_FRIEND_COMFIRM_ALERT"), name);
				AlertView.showAlert(string);
				chatManager.setFriendWaitAcceptCount(alterValue);
				GameContext.getInstance().friendCount = alterValue2;
				break;
			}
			case ALTER_DELETE_NOTICE: { // 被删除好友
				String content = null;
				// alterValue picks the message variant: 3 maps to the _4 key and 4 to the _3 key.
				// Any other value leaves content null, so no alert shows and friendCount stays
				// untouched.
				switch(alterValue){
					case 1: content = Language.LKString("UI_FRIEND_DELETE_ALERT");break;
					case 2: content = Language.LKString("UI_FRIEND_DELETE_ALERT_2");break;
					case 3: content = Language.LKString("UI_FRIEND_DELETE_ALERT_4");break;
					case 4: content = Language.LKString("UI_FRIEND_DELETE_ALERT_3");break;
				}
				if(content != null){
					String string = String.format(content, name);
					AlertView.showAlert(string);
					GameContext.getInstance().friendCount = alterValue2;
				}
				break;
			}
			case ALTER_ENEMIES_NOTICE: { // 被加入仇敌列表
				String string = String.format(Language.LKString("UI_FRIEND_ENEMIES_ALERT"), name);
				AlertView.showAlert(string);
				chatManager.setFriendWaitAcceptCount(alterValue);
				break;
			}
			case ALTER_ENEMIES_ONLINE_NOTICE: { // 仇敌上线
				String string = String.format(Language.LKString("UI_FRIEND_ENEMIES_ONLINE_ALERT"), name);
				// alterValue packs coordinates as first*10000+second: 1230045 shows (123，45). A
				// value of 0 omits the suffix.
				if(alterValue != 0){
					string += String.format("，%s(%d，%d)", Language.LKString("UI_MARK_VIEW_HEAD_3"), alterValue/10000,alterValue%10000);
				}
				AlertView.showAlert(string);
				break;
			}
			case ALTER_FRIEND_WISH_NOTICE : {
				c.city.wishValue = alterValue;
				break;
			}
			case ALTER_FRIEND_WISH_LIST_NOTICE : {
				// The cooldown is 900000 ms. Within it, no alert shows and lastWishAlertTime is
				// not refreshed, while the counter below still updates.
				if(System.currentTimeMillis() - c.lastWishAlertTime > 1000 * 60 * 15){//15分钟提示一次，其他时间不提示
					// More than one sender shows the count. One or fewer shows the name if there
					// is one, otherwise nothing, yet the timestamp still resets.
					if(alterValue > 1){
						String content = Language.LKString("UI_FRIEND_GET_MULTI_WISH_LIST_ALERT");
						AlertView.showAlert(String.format(content, alterValue));
					}else if(name != null && name.length() > 0){
						String content = Language.LKString("UI_FRIEND_GET_WISH_LIST_ALERT");
						AlertView.showAlert(String.format(content, name));
					}
					c.lastWishAlertTime = System.currentTimeMillis();
				}
				chatManager.setGetWishPeopleCount(alterValue);
				break;
			}
			case ALTER_FRIEND_FEEDBACK_LIST_NOTICE : {
				// Same cooldown scheme as the wish list, but with its own timestamp, so the two
				// alerts throttle independently.
				if(System.currentTimeMillis() - c.lastFeedbackAlertTime > 1000 * 60 * 15){//15分钟提示一次，其他时间不提示
					if(alterValue > 1){
						String content = Language.LKString("UI_FRIEND_GET_MULTI_FEEDBACK_LIST_ALERT");
						AlertView.showAlert(String.format(content, alterValue));
					}else if(name != null && name.length() > 0){
						String content = Language.LKString("UI_FRIEND_GET_FEEDBACK_LIST_ALERT");
						AlertView.showAlert(String.format(content, name));
					}
					c.lastFeedbackAlertTime = System.currentTimeMillis();
				}
				chatManager.setGetFeedbackPeopleCount(alterValue);
				break;
			}
			default: 
				break;
		}
		// Returns true for every alterType, including unhandled ones.
		return true;
	}
}
