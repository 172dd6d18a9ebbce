/*
 * Creates and manages the city screen's menu buttons. createCityButton builds each TextButton from
 * its MenuButtonType, taking the image and localized caption from that type, and tags the button
 * with the type. When a CityButtonView is given, it stores the button in cityButtons under the
 * type's index before calling updateButton, so the update methods can find it. Every click goes
 * through doButtonAction to the static doCityButtonAction, which applies tutorial gating and then
 * calls a private helper that queues an Action on ActionManager, sends a RequestSender request or
 * opens a view. The update methods add glows, captions and a red-dot badge to the boss, wish and
 * recommended-activity buttons, based on GameContext, ChatManager and the activity schedule in
 * DesignData.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.ActivityLogicUtil;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.FriendWish.FriendWishStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.setting.AboutView;

import java.util.Calendar;
import java.util.List;

/**
 * Keeps per-instance registries of buttons and number labels keyed by MenuButtonType index; they
 * are protected so subclasses can reach them directly.
 */
public class CityButtonView extends CommonView {

    /**
     * Side length of every city button and of the glow overlays that reuse a button's layout
     * params; it also sizes the status strip in updateBossBattleInfo.
     */
    protected static final int CITY_BUTTON_SIZE = Scale2x(48);

    protected boolean isWorldMenu = false;

    /**
     * Square params with an empty rule array, so a button gets no relative position until the
     * caller adds one.
     */
    protected RelativeLayout.LayoutParams getButtonLayoutParams() {
        return ViewHelper.getParams2(CITY_BUTTON_SIZE, CITY_BUTTON_SIZE, null, new int[]{});
    }

    /**
     * Builds the caption key from the type's index, e.g. index 3 gives "UI_CITY_BUTTON_3"; the
     * result is used both as button text and for the overlay captions drawn after that text is
     * cleared.
     */
    public static String getButtonName(MenuButtonType type) {
        return Language.LKString(String.format("UI_CITY_BUTTON_%d", type.getIndex()));
    }

    /**
     * MenuBossBattle and MenuLimitedTimeBattle share one image; types without a case fall to
     * default.
     */
    public static String getButtonImage(MenuButtonType type) {
        switch(type) {
            case MenuSanfen: {
                return "btn-sanfen.png";
            }
            case MenuMailButton: {
                return "btn-mail.png";
            }
            case MenuResourceButton: {
                return "btn-shop.png";
            }
            case MenuChanceButton: {
                return "btn-chance.png";
            }
            case MenuHelpButton: {
                return "btn-magnifier.png";
            }
            case MenuBattleReport: {
                return "btn-report.png";
            }
            case MenuAnnouncement: {
                return "btn-notice.png";
            }
            case MenuToWorld: {
                return "btn-war.png";
            }
            case MenuToBattle: {
                return "btn-battle.png";
            }
            case MenuUpgrade: {
                return "btn-strengthen.png";
            }
            case MenuStoreHouse: {
                return "btn-storehouse.png";
            }
            case MenuOfficer: {
                return "btn-officer.png";
            }
            case MenuChat: {
                return "btn-chat.png";
            }
            case MenuMission: {
                return "btn-mission.png";
            }
            case MenuMore: {
                return "btn-menu.png";
            }
            case MenuBackCity: {
                return "btn-backcity.png";
            }
            case MenuShareButton: {
                return "btn-share.png";
            }
            case MenuSettingButton: {
                return "btn-setting.png";
            }
            case MenuActivity: {
                return "btn-activity.png";
            }
            case MenuFriend: {
            	return"btn-friend.png";
            }
            case MenuBossBattle:{
            	return "btn-boss.png";
            }
            case MenuWish:{
            	return "btn-wish.png";
            }
            case MenuMessage:{
            	return "btn-allyinfo.png";
            }
            case MenuRecomandActivity:{
            	return "btn-chouchong.png";
            }
            case MenuLimitedTimeBattle:{
            	return "btn-boss.png";
            }
            case MenuTianjiang:{
            	return "btn-tianjian.png";
            }
            case MenuLilian:{
            	return "btn-train.png";
            }
            default: {
                return "btn-setting";
            }
        }
    }

    /**
     * Keyed by MenuButtonType.getIndex(); creating a second button of the same type replaces the
     * first entry, so getCityButton returns the latest one. Types never created return null, which
     * every update method checks.
     */
    protected SparseArray<TextButton> cityButtons = new SparseArray<TextButton>();

    public TextButton getCityButton(MenuButtonType type) {
        return cityButtons.get(type.getIndex());
    }

    /**
     * Same lookup by raw index, for callers that hold an index rather than a type.
     */
    public TextButton getCityButton(int index) {
        return cityButtons.get(index);
    }

    /**
     * Filled only by createCityButton for MenuMore, so it holds that button's label, placed over
     * its top-right corner.
     */
    protected SparseArray<NumberLabel> cityLabels = new SparseArray<NumberLabel>();

    public NumberLabel getCityLabel(MenuButtonType type) {
        return cityLabels.get(type.getIndex());
    }

    /**
     * Order matters here. The id is set before the MenuMore label is aligned to it, and the tag is
     * set because doCityButtonAction reads the type from it. The button is stored in cityButtons
     * before updateButton runs, so the update methods can find it. With a null view the button and
     * label are still added to parent, but neither is registered nor decorated.
     */
    public static TextButton createCityButton(CityButtonView view, ViewGroup parent, int id, MenuButtonType buttonType, RelativeLayout.LayoutParams params) {
        TextButton button = ViewHelper.addTextButtonTo(parent, view, "doButtonAction", Typeface.DEFAULT_BOLD, getButtonName(buttonType), 13, getButtonImage(buttonType), params);
        button.setId(id);
        button.borderWidth = 2;
		button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        button.setTag(buttonType);
        if (view != null) {
            view.cityButtons.put(buttonType.getIndex(), button);
        }
        // Only MenuMore gets a NumberLabel, held to the top and right edges of the button with
        // this id by RelativeLayout rules.
        if (buttonType == MenuButtonType.MenuMore) {
            int width = NumberLabel.DEFAULT_WIDTH;
            int height = NumberLabel.DEFAULT_HEIGHT;
            RelativeLayout.LayoutParams p2 = ViewHelper.getParams2(width, height, null, new int[]{
                RelativeLayout.ALIGN_TOP, id,
                RelativeLayout.ALIGN_RIGHT, id
            });
            NumberLabel label = new NumberLabel();
            parent.addView(label, p2);
            if (view != null) {
                view.cityLabels.put(buttonType.getIndex(), label);
            }
        }
        if (view != null) {
            view.updateButton(buttonType);
        }
        return button;
    }

    /**
     * Instance click entry; delegates to the static dispatcher, which needs nothing from this
     * instance.
     */
    public void doButtonAction(View sender) {
        doCityButtonAction(sender);
    }

    /**
     * Views whose tag is not a MenuButtonType are ignored.
     */
    public static void doCityButtonAction(View sender) {
        Object tag = sender.getTag();
        if (tag instanceof MenuButtonType) {
            MenuButtonType type = (MenuButtonType) tag;
            TutorialsManager tm = TutorialsManager.getInstance();
            // The tutorial hint code is reduced modulo 100 before conversion, e.g. a hint of 107
            // is passed as 7 to MenuButtonType.valueOf. A click on the hinted button clears the
            // hint with notificationButtonHint(0). Any other click is dropped while the mainline
            // tutorial runs and goes through when it does not.
            MenuButtonType hintType = MenuButtonType.valueOf(tm.getButtonHint() % 100);
            if (hintType == type) {
                tm.notificationButtonHint(0);
            } else if(tm.isMainlineTutorials()) {
            	//引导结束后才能点击
            	return;
			}
            // MenuBossBattle and MenuTianjiang both lead to doBossBattle. Types that have an image
            // but no case here, such as MenuStoreHouse, MenuChat, MenuShareButton,
            // MenuSettingButton and MenuLimitedTimeBattle, reach default and do nothing.
            switch(type) {
                case MenuSanfen: {
                    doCountryBattle();
                    break;
                }
                case MenuMailButton: {
                    doMail();
                    break;
                }
                case MenuResourceButton: {
                    doResource();
                    break;
                }
                case MenuChanceButton: {
                    doChance();
                    break;
                }
                case MenuHelpButton: {
                    doHelp();
                    break;
                }
                case MenuBattleReport: {
                	doReport();
                    break;
                }
                case MenuAnnouncement: {
                    doShowAnnouncement();
                    break;
                }
                case MenuToWorld: {
                    doWorldMapBattle();
                    break;
                }
                case MenuToBattle: {
                    doClearanceBattle();
                    break;
                }
                case MenuUpgrade: {
                    doUpgrade();
                    break;
                }
                case MenuOfficer: {
                    doOfficer();
                    break;
                }
                case MenuMission: {
                    doQuest();
                    break;
                }
                case MenuMore: {
                    doSetting();
                    break;
                }
                case MenuBackCity: {
                    doBackCity();
                    break;
                }
                case MenuActivity: {
                    doActivity();
                    break;
                }
                case MenuBossBattle: {
                    doBossBattle();
                    break;
                }
                case MenuWish: {
                    doWish();
                    break;
                }
                case MenuRecomandActivity: {
                    doRecommendActivity();
                    break;
                }
                case MenuFriend:{
                	doShowMenuFriend();
                	break;
                }
                case MenuMessage: {
                	doShowAllianceMessage();
                	break;
                }
                case MenuTianjiang: {
                	doBossBattle();
                	break;
                }
                case MenuLilian: {
                	doLilian();
                	break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Like most helpers below, wraps the target stage in an Action and hands it to ActionManager.
     */
    private static void doLilian() {
    	Action ac = new Action(GameAction.ACTION_CHANGE_STAGE);
    	ac.stageClass = GameStage.STAGE_EXPERIENCE;
    	ActionManager.addAction(ac);
	}
    
    /**
     * Uses the alliance-message load action rather than a plain stage change, with AllianceStage
     * as its stage.
     */
    private static void doShowAllianceMessage() {
    	Action action = new Action(GameAction.ACTION_LOAD_ALLIANCE_MESSAGE);
    	action.stageClass = AllianceStage.class;
    	ActionManager.addAction(action);
    }

	/**
	 * The loading indicator starts only when requestFriendList reports that the request was sent.
	 */
	private static void doShowMenuFriend() {
		MainController controller = MainController.instance();
		UIView view = controller.getCurrentView();
    	if (RequestSender.requestFriendList(1)) {
			view.startLoading();
		}
	}
    
    private static void doClearanceBattle() {
		Action ac = new Action(GameAction.ACTION_CHANGE_STAGE);
		ac.stageClass = ClearanceStage.class;
		ActionManager.addAction(ac);		
	}

	/**
	 * When getEnableNoticeActivity returns an activity, this closes the city mini chat if it is
	 * open and switches to that activity's stage. Otherwise it scans today's activities. It either
	 * asks the server for boss status and returns without a dialog, or it shows a dialog saying
	 * why nothing is open.
	 */
	private static void doBossBattle() {
    	ActivityInfoData info = ActivityLogicUtil.getEnableNoticeActivity();
    	UIView currentView = MainController.instance().getCurrentView();
    	if(info == null){
    		DesignData design = DesignData.getInstance();
    		List<ActivityInfoData> activities = design.getAllActivityInfos();
    		Calendar calendar = Calendar.getInstance();
    		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today - 1 passes 0 to 6 to
    		// isTodayEnable, e.g. Wednesday gives 4 - 1 = 3.
    		int today = calendar.get(Calendar.DAY_OF_WEEK);
    		// These defaults are shown if no enabled activity changes them. Later begin times and
    		// later activities overwrite earlier texts, so the last match decides the dialog.
    		String content = Language.LKString("ACTIVITY_NOT_OPEN");
    		String title = Language.LKString("ACTIVITY_NOT_OPEN_TITLE");
    		for (int i = 0; i < activities.size(); i++) {
    			ActivityInfoData data = activities.get(i);
    			if(!data.isTodayEnable(today - 1)) continue;
    			long now = MainController.gameTime;
    			int time = data.beginTimes.size();
    			for (int j = 0; j < time; j++) {
    				long begin = data.beginTimes.get(j);
    				// A slot has ended when its begin plus durationTime lies before the game
    				// clock, e.g. begin 1000 with duration 500 has ended at gameTime 1600 because
    				// 1500 < 1600.
    				if(begin+data.durationTime < now){
    					//今日已结束
    					if(data.classType == 4){
    						//如果是天降活动，提示今日闭幕
    						content = Language.LKString("TIANJIANG_CLOSE");
    						title = Language.LKString("ACTIVITY_CLOSE_TITLE");
    					}else if(data.classType == 1 && data.classType == 1){
    						//如果是BOSS活动，向服务器查询BOSS状态
    						RequestSender.requestPublicBossStatus();
    						// The boss status request takes the place of the dialog, so returning
    						// here skips showConfirmView2.
    						return;
    					}
    				}else{
    					//今日尚未结束
    					if(data.classType == 1){
    						//如果是BOSS活动
    	    				RequestSender.requestPublicBossStatus();
    						return;
						}
    					// For a slot that has not ended and belongs to a non-boss class, the tip
    					// puts the activity's trimmed opening text into the localized format
    					// string.
    					String key = "ACTIVITY_OPEN_TIME_TIPS";
    					content = String.format(Language.LKString(key), data.openningString.trim());
    					title = Language.LKString("ACTIVITY_NOT_OPEN_TITLE");
    				}
				}
    			
			}
			// Reached only when no boss status request was sent during the scan.
			ActionConfirmView.showConfirmView2(currentView, title, content, null, null, 1152);
    	}
    	else{
    		// If the city view's mini chat is showing, it is toggled shut before the stage change;
    		// when it is closed or absent nothing changes.
    		if (currentView instanceof CityView) {
    			CityMiniChatView miniview= ((CityView) currentView).getminiChatView();
    			if(miniview!=null && miniview.getshowChatView())
    				miniview.setShowChatView(!miniview.getshowChatView());
    		}
    		
	    	Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
	    	action.stageClass = info.getGotoClassStage();
    		ActionManager.addAction(action);
		}
    }

    /**
     * Starts loading only when a current view exists and the announcement request reports that it
     * was sent.
     */
    private static void doShowAnnouncement() {
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        if (view != null) {
        	if (RequestSender.requestGetAnnouncement()) {
        		view.startLoading();
        	}
        }
    }

    /**
     * Adds the FAQ page on top of the current view; its back target is its own
     * removeFromSuperView, so going back just detaches it.
     */
    private static void doHelp() {
        MainController controller = MainController.instance();
        UIView view = controller.getCurrentView();
        if (view != null) {
            AboutView about = AboutView.initFAQ();
            about.setBackTarget(about, "removeFromSuperView");
            view.addView(about);
        }
    }


    private static void doActivity(){
    	Action ac = new Action(GameAction.ACTION_CHANGE_STAGE);
    	ac.stageClass = GameStage.STAGE_ACTIVITY;
    	ActionManager.addAction(ac);
    }
    
    /**
     * Uses the class-based addAction form, passing the stage class instead of building an Action.
     */
    private static void doWish(){
    	ActionManager.addAction(FriendWishStage.class);
    }
    
  //点击推荐活动
    private static void doRecommendActivity() {
    	// Shows the localized loading text only when the activity list request reports that it was
    	// sent.
    	if(RequestSender.requestActivityList()){
			MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
		}
	}
    
    /**
     * Only these four types get extra decoration; the method is public, so it can be run again
     * after data changes.
     */
    public void updateButton(MenuButtonType type){
    	switch (type) {

    	case MenuBossBattle:
    		updateBossBattleInfo(MenuButtonType.MenuBossBattle);
    		
			break;
			
		case MenuWish:
			updateWishButtonInfo();
			
			break;
			
		case MenuRecomandActivity:
			updateRecommendActivityButtonInfo();
			
			break;
		case MenuTianjiang:
			updateBossBattleInfo(MenuButtonType.MenuTianjiang);
			
			break;
		default:
			break;
	}
    	
    }
    
    /**
     * Picks image and caption from the city's recommendActivityID, and any ID outside 303 to 307
     * hides the button with GONE. Nothing happens if the button was never created or no city is
     * loaded.
     */
    public void updateRecommendActivityButtonInfo(){
    	TextButton button = getCityButton(MenuButtonType.MenuRecomandActivity);
    	if(button != null){
    	
    	GameContext context = GameContext.getInstance();
    	if(context.city!=null){
	    	switch (context.city.recommendActivityID) {
	    	case 303:
	    		button.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-chouchong.png"));
				button.setText(Language.LKString("ACTIVITY_RECHARGE"));
				break;
			case 304:
				button.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-leichong.png"));
				button.setText(Language.LKString("ACTIVITY_ADD_UP_RECHARGE"));
				break;
			case 305:
				button.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-touzi.png"));
				button.setText(Language.LKString("ACTIVITY_INVESTMENT"));
				break;
			case 306:
				button.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-yiqi.png"));
				button.setText(Language.LKString("ACTIVITY_LOYALTY"));
				break;
			case 307:
				button.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-chongji.png"));
				button.setText(Language.LKString("ACTIVITY_LEVEL"));
				break;
			default:
				button.setVisibility(View.GONE);
				break;
			}
	    	
	    	//按钮可见且活动状态为2时，添加小红点和缩放特效
	    	if(button.isShown() && context.city.recommendActivityStatus == 2){
	    		RelativeLayout.LayoutParams p = ViewHelper.getParams2(CITY_BUTTON_SIZE, CITY_BUTTON_SIZE, Scale2x(-8), Scale2x(0), Scale2x(-15), Scale2x(0), new int[]{
						RelativeLayout.ALIGN_LEFT, button.getId(), RelativeLayout.ALIGN_TOP, button.getId()});
				// The badge group is added to this view, aligned with the button's left and top
				// edges. It holds a background image and a text image, and addScaleAnimation2View
				// then animates the whole group.
				ViewGroup redViewGroup = ViewHelper.addUIView(this, 0, p);							//小红点的ViewGroup
				
				p = ViewHelper.getParams2(Scale2x(27), Scale2x(27), Scale2x(0), 0, Scale2x(4), 0, new int[]{
	            		RelativeLayout.ALIGN_LEFT, button.getId()});
	            ViewHelper.addImageViewTo(redViewGroup, "commander-new.png", p);		//小红点的背景
	            
	            p = ViewHelper.getParams2(Scale2x(30), Scale2x(30), Scale2x(0), 0, Scale2x(6), 0, new int[]{
	            		RelativeLayout.ALIGN_LEFT, button.getId()});
	            ViewHelper.addImageViewTo(redViewGroup, "activitiy-icon20.png", p);	//小红点的文字
	            
				redViewGroup.setVisibility(View.VISIBLE);
				CityView.addScaleAnimation2View(redViewGroup);
	    	}
	    	}}
    }
    
    /**
     * Works in two modes, chosen by getEnableNoticeActivity. With an activity it overlays a
     * pulsing glow and a bordered caption. Without one it keeps the button text and adds a small
     * strip saying whether today's slot is finished or not open.
     */
    private void updateBossBattleInfo(MenuButtonType type) {
    	ActivityInfoData eventInfo = ActivityLogicUtil.getEnableNoticeActivity();
    	if(eventInfo != null){
    		TextButton button = getCityButton(type);
    		if(button != null){
    		
			GameContext context = GameContext.getInstance();
			// Activity data alone is not enough; without a loaded city the button is hidden.
			if(context.city==null){
				button.setVisibility(View.GONE);
			}else{
    		String button_img = "";
    		switch (type) {
    		case MenuBossBattle: {
    			button_img = "btn-boss-light.png";
    			break;
    		}
    		case MenuTianjiang: {
    			button_img = "btn-tianjian-light.png";
    			break;
    		}
    		default: {
    			break;
    		}
    		}
            // The glow reuses the button's own layout params, so it covers the same cell while the
            // button stays underneath.
            Drawable bossBattleLightDrawable = DeviceInfo.getScaleImage(button_img);
            //加光圈，不要把原来的按钮隐藏
            ImageView bossBattleLightImageView = ViewHelper.addImageViewTo(this, bossBattleLightDrawable, button.getLayoutParams());
            bossBattleLightImageView.setVisibility(View.VISIBLE);
            // Fades from transparent to opaque over 667 ms and then reverses, so one full pulse
            // takes 1334 ms; it repeats Integer.MAX_VALUE times.
            AlphaAnimation am = new AlphaAnimation(0, 1);
            am.setDuration(667);
            am.setRepeatCount(Integer.MAX_VALUE);
            am.setRepeatMode(Animation.REVERSE);
            bossBattleLightImageView.startAnimation(am);
            
            //去除按钮上的文字，添加边框二级文字
            button.setText("");
    		RelativeLayout.LayoutParams p = ViewHelper.getParams2(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, button.getLeft(), button.getRight(),button.getTop(), button.getBottom(), new int[]{
						RelativeLayout.CENTER_HORIZONTAL, button.getId(), RelativeLayout.ALIGN_BOTTOM, button.getId()});
			// The caption is added after the glow, so it draws above it as a later child of this
			// layout.
			ViewHelper.addBorderTextViewTo(this, Color.WHITE, 13, getButtonName(type), Typeface.DEFAULT_BOLD, p);
			}}
    	}else{
    		TextButton button = getCityButton(type);
    		if(button != null){
    			DesignData design = DesignData.getInstance();
        		List<ActivityInfoData> activities = design.getAllActivityInfos();
        		Calendar calendar = Calendar.getInstance();
        		int today = calendar.get(Calendar.DAY_OF_WEEK);
        		// Stays "ACTIVITY_NOT_OPEN" unless some enabled activity has a slot that ended
        		// before now, which turns it into "ACTIVITY_FINISH"; unlike doBossBattle, class
        		// types are not checked.
        		String content = Language.LKString("ACTIVITY_NOT_OPEN");
        		for (int i = 0; i < activities.size(); i++) {
        			ActivityInfoData data = activities.get(i);
        			if(!data.isTodayEnable(today - 1)) continue;
        			long now = MainController.gameTime;
        			int time = data.beginTimes.size();
        			for (int j = 0; j < time; j++) {
        				long begin = data.beginTimes.get(j);
        				if(begin+data.durationTime < now){
        					//今日已结束
        					content = Language.LKString("ACTIVITY_FINISH");
        				}
    				}
    			}
    			
    			// Restores the caption that the glow mode clears.
    			button.setText(getButtonName(type));
    			// The strip is half a button wide and a sixth as tall, e.g. 48 by 16 if
    			// CITY_BUTTON_SIZE were 96, and it is aligned to the button's bottom.
    			RelativeLayout.LayoutParams p = ViewHelper.getParams2(
						(int)(CITY_BUTTON_SIZE*0.5f), CITY_BUTTON_SIZE/6, button.getLeft(), button.getRight(),button.getTop(), Scale2x(14), new int[]{
						RelativeLayout.CENTER_HORIZONTAL, button.getId(), RelativeLayout.ALIGN_BOTTOM, button.getId()});
    			TextView view = ViewHelper.addBorderTextViewTo(this, Color.WHITE, 6, content, Typeface.DEFAULT_BOLD, p);
    			view.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
    			view.setGravity(Gravity.CENTER);
        	}
    	}
	}
    
    private void updateWishButtonInfo(){
    	TextButton button = getCityButton(MenuButtonType.MenuWish);
    	if(button != null){
			GameContext context = GameContext.getInstance();
			if(context.city==null){
				button.setVisibility(View.GONE);
			}else{
				int wishLog = context.city.wishLog;
				// A negative wishLog only makes the button INVISIBLE, which keeps its layout
				// space; other values leave visibility unchanged.
				if(wishLog < 0) button.setVisibility(View.INVISIBLE);
				int getWish = ChatManager.getInstance().getWishPeopleCount;
				int getFeedBack = ChatManager.getInstance().getFeedbackPeopleCount;
				// A wish count or a feedback count above zero adds the glow, which fades 1000 ms
				// each way.
				if(getWish > 0 || getFeedBack > 0){
		            Drawable bossBattleLightDrawable = DeviceInfo.getScaleImage("btn-wish-light.png");
		            ImageView bossBattleLightImageView = ViewHelper.addImageViewTo(this, bossBattleLightDrawable, button.getLayoutParams());
		            bossBattleLightImageView.setVisibility(View.VISIBLE);
		            AlphaAnimation am = new AlphaAnimation(0, 1);
		            am.setDuration(1000);
		            am.setRepeatCount(Integer.MAX_VALUE);
		            am.setRepeatMode(Animation.REVERSE);
		            bossBattleLightImageView.startAnimation(am);
		            
		            
		            //去除按钮上的文字，添加边框二级文字
		            button.setText("");
		    		// The caption is one button wide and aligned to the button's left and bottom,
		    		// then centered to stand in for the cleared button text.
		    		RelativeLayout.LayoutParams p = ViewHelper.getParams2(
		    				CITY_BUTTON_SIZE, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{
		    				RelativeLayout.ALIGN_LEFT, button.getId(), RelativeLayout.ALIGN_BOTTOM, button.getId()});
		    		TextView textView = ViewHelper.addBorderTextViewTo(this, Color.WHITE, 13, getButtonName(MenuButtonType.MenuWish), Typeface.DEFAULT_BOLD, p);
		    		textView.setGravity(Gravity.CENTER);
				}
				
			}
		}
	}
    
    public void doIntactStatus(){
    	
    }

    /**
     * Queues the quest stage in the same way as the officer, upgrade, setting, chance and mail
     * helpers.
     */
    private static void doQuest() {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_QUEST;
        ActionManager.addAction(action);
    }

    /**
     * Resets the new-report counter before the change, so it reads zero once the report stage
     * opens.
     */
    private static void doReport() {
    	GameContext.getInstance().newBattleReportCount = 0;
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_BATTLE_REPORT;
        ActionManager.addAction(action);
    }

    private static void doOfficer() {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_OFFICER;
        ActionManager.addAction(action);
    }

    private void doChat() {
    	System.out.println("CommonButtonView.doChat is not implement.");
    }

    private static void doUpgrade() {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_UPGRADE;
        ActionManager.addAction(action);
    }

    private static void doSetting() {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_SETTING;
        ActionManager.addAction(action);
    }

    /**
     * A negative player country leads to the choose-side stage first; any other value opens the
     * country stage directly.
     */
    private static void doCountryBattle() {
    	GameContext gc = GameContext.getInstance();
    	if (gc.player.country < 0) {
			ActionManager.addAction(GameStage.STAGE_CHOOSE_SIDE);
		} else {
			ActionManager.addAction(CountryStage.class);
		}

    }

    /**
     * Queues a back action rather than a stage change.
     */
    private static void doBackCity() {
        ActionManager.addAction(GameAction.ACTION_BACK);
    }


    private static void doWorldMapBattle() {

    }

    private static void doChance() {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_CHANCE;
        ActionManager.addAction(action);
    }

    private static void doResource() {
    	// Building 44 must exist with a level above zero; otherwise an alert is shown and no stage
    	// change is queued.
    	BuildingData shop = GameContext.getInstance().getBuilding(44);
    	if (shop == null || shop.level == 0) {
			AlertView.showAlert(Language.LKString("ALERT_SHOP_NO_SHOP"));
		} else {
			ActionManager.addAction(ResourceStage.class);
		}
    }
    
    private static void doMail(){
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_MAIL;
        ActionManager.addAction(action);
    }

	/**
	 * Affects every label in cityLabels, which createCityButton fills only for MenuMore; GONE also
	 * frees the label's layout space, unlike INVISIBLE.
	 */
	public void setNumberLabelHidden(boolean hidden) {
		int size = cityLabels.size();
		for (int i = 0; i < size; i++) {
			NumberLabel label = cityLabels.valueAt(i);
			if (label != null) {
				label.setVisibility(hidden ? View.GONE : View.VISIBLE);
			}
		}
	}

}
