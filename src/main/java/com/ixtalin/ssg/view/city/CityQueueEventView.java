/*
 * Shows a clock button on the city screen that opens a small list of timed queue events: buildings
 * being upgraded, action points, tower shop, two arena slots and side battles. While the list is
 * open, updateListView posts a rebuild of the adapter and schedules run() one second later, and
 * run() calls updateListView again, so rows refresh once per second until the list closes or the
 * view is detached. Each row's button either opens the matching stage or asks to pay to skip the
 * remaining time, depending on whether a countdown is still running. noticeInfoCount sets per-type
 * flags that make the button shake with a highlight image while the list is closed. handleUpper
 * and doNoticeMoveSmall move the whole view between two bottom margins that follow the mini chat
 * state.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 城市事件列表
 * */
public class CityQueueEventView extends UIMainView implements Animation.AnimationListener, GameConstant, Runnable{

    private EventQuestListAdapter adapter;
    private ListView listView;
    /**
     * The logical open state changes before any animation runs. The list is shown at once on open,
     * but it is set to GONE only when the hide animation ends.
     */
    private boolean listViewShow = false;
    /**
     * Cleared on detach so that a pending run() stops rescheduling the one-second refresh.
     */
    private boolean running = true;
    /**
     * Keyed by infoType - 1. Any true value keeps the highlight and shake. Opening the list stops
     * the shake but does not clear these flags.
     */
    private SparseBooleanArray noticeFlags = new SparseBooleanArray();// 用来记录是否需要提示
    /**
     * Mirrors the last value passed to doNoticeMoveSmall. When true, the view sits in UPPER_LAYOUT
     * and toggling the list does not rescale the switch button.
     */
    private boolean switchBtnSmall = false;
    
    private UIButton switchButton;
    private UIButton closeButton;
    private Drawable switchBtnHighLight;
    private Drawable switchBtnImage;
    
    /**
     * Maps an event type to its end time, in the same units as MainController.gameTime. Key 5
     * instead holds a packed cost and floor value read in doEventAction, and pruning skips it. It
     * is loaded only when the list opens, before the first updateQueueList runs.
     */
    private HashMap<Integer, Long> eventLogs;
    
    /**
     * Both IDs serve as RelativeLayout anchors. The switch and close buttons align to the list
     * view through LIST_VIEW_ID.
     */
    private static final int LIST_VIEW_ID = 0x20000;
    private static final int SWITCH_BUTTON_ID = 0x10000;
    /**
     * Base size, matching the mini chat button. At full size the switch button is drawn at twice
     * this value.
     */
    private static final int SWITCH_BUTTON_SIZE = CityMiniChatView.MINI_CHAT_BUTTON_SIZE;
    private static final int VIEW_SPACE = Scale2x(5);
    
    private static final int LIST_VIEW_WIDTH = Scale2x(100);
    private static final int LIST_VIEW_HEIGHT = Scale2x(130);
    private static final int CLOSE_BUTTON_SIZE = Scale2x(24);
    
    /**
     * Bottom margin is Scale2x(90) + VIEW_SPACE, used while switchBtnSmall is true. DEFAULT_LAYOUT
     * below uses twice the mini chat button size plus VIEW_SPACE. The same static instances are
     * reassigned to this view on each move.
     */
    public static final RelativeLayout.LayoutParams UPPER_LAYOUT = 		ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(90) + VIEW_SPACE, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
    public static final RelativeLayout.LayoutParams DEFAULT_LAYOUT = 	ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, CityMiniChatView.MINI_CHAT_BUTTON_SIZE * 2 + VIEW_SPACE, new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
    
    /**
     * The list is added first so that the buttons' alignment rules can refer to its ID. The last
     * call applies the current mini chat state, but it only rearranges the view when the current
     * view is a CityView.
     */
    public CityQueueEventView() {
        setClickable(false);
        setClipChildren(false);
        setClipToPadding(false);
        addListView();
        addSwitchButton();
        addCloseButton();
        doCloseListView(null);
        doNoticeMoveSmall(CityMiniChatView.globalShowChatView);
    }
 
    /**
     * type selects the branch in doEventAction. endTime stays 0 when no log entry exists, so the
     * row shows as ready.
     */
    private class Event {
        int type;
        String name;
        long endTime;
    }
    
    /**
     * Cached row views, stored as the tag of each row layout so that recycled rows skip
     * rebuilding.
     */
    private class Holder {
        Event event;
        TextView nameLabel;
        TextView timeLabel;
        UIButton actionButton;
    }
    
    private class EventQuestListAdapter extends BaseAdapter {
        ArrayList<Event> eventList = new ArrayList<Event>();
        
        /**
         * Rebuilds the whole list on each tick, in this order: buildings in progress, action
         * points once tutorial 6 is passed, tower shop, arena, second arena, then side battles. It
         * reads eventLogs without a null check and relies on it having been loaded when the list
         * opened.
         */
        private void updateQueueList() {
            eventList.clear();
            GameContext ct = GameContext.getInstance();
            DesignData design = DesignData.getInstance();
            CityData city = ct.city;
            if (city != null) {
                List<BuildingData> builds = city.findProgressBuildings();
                for (int i = 0; i < builds.size(); i++) {
                    BuildingData build = builds.get(i);
                    Event other = new Event();
                    // The type is index + 1, so the first building in progress is type 1.
                    // doEventAction looks the building up again by the same index.
                    other.type = i + 1;
                    int lv = build.level;
                    // For example, a building at level 4 gives "<name> 4->5".
                    other.name = String.format("%s %d->%d", build.name, lv, lv + 1);
                    other.endTime = build.finishTime;
                    eventList.add(other);
                }
            }
            if(TutorialsManager.getInstance().isExceedTutorials(6)) {
                Event other = new Event();
                other.type = 3;
                other.name = Language.LKString("QUEUE_EVENT_ACTION_POINT");
                Long data = eventLogs.get(other.type);
                if (data != null) {
                    other.endTime = data;
                }
                eventList.add(other);
            }
            
            int id = design.getUnlockBuildingCampaignID(38);
            // When no campaign unlocks the building, the value 0xFFffFFff, which is -1 as an int,
            // is passed to checkCampaignStatus.
            id = (id > 0) ? id : 0xFFffFFff;
            boolean open = checkCampaignStatus(id);
            if (open) {
                Event other = new Event();
                other.type = 4;
                other.name = Language.LKString("QUEUE_EVENT_TOWER_SHOP");
                Long data = eventLogs.get(other.type);
                if (data != null) {
                    other.endTime = data;
                }
                eventList.add(other);
            }
            
            // 竞技场1
            id = design.getUnlockBuildingCampaignID(45);
            id = (id > 0) ? id : 0xFFffFFff;
            open = checkCampaignStatus(id);
            if (open) {
                Event other = new Event();
                other.type = 6;
                other.name = Language.LKString("QUEUE_EVENT_ARENA_TIME");
                Long data = eventLogs.get(other.type);
                if (data != null) {
                    other.endTime = data;
                }
                eventList.add(other);
            }
            
            // 竞技场2
            int arena2Lv = ct.getBuildingLevel(11);
            if (arena2Lv >= 20) {
                Event other = new Event();
                other.type = 7;
                other.name = Language.LKString("QUEUE_EVENT_ARENA_TIME");
                Long data = eventLogs.get(other.type);
                if (data != null) {
                    other.endTime = data;
                }
                eventList.add(other);
            }
            
            // 对抗赛
            int size = ct.player.country;
            open = checkCampaignStatus(100508);
            if (open) {
                for (int i = 0; i < 3; i++) {
					if (i != size) {
						Event other = new Event();
						other.type = 8 + i;
						other.name = Language.LKString(String.format("QUEUE_EVENT_SIDE_TIME_%d", i));
						Long data = eventLogs.get(other.type);
						if (data != null) {
							other.endTime = data;
						}
						eventList.add(other);
						
					}
				}
            }
            // Runs from the Runnable posted in updateListView, so the list is notified on the
            // view's thread.
            notifyDataSetChanged();
			TDUtil.sendTDData(Language.LKString("TD_ENTER_CITYQUEUEEVENT"));
        }
        @Override
        public int getCount() {
            return eventList == null ? 0 : eventList.size();
        }        

		@Override
        public Event getItem(int position) {
            // Returns null for an out-of-range position instead of throwing.
            if (eventList == null || position < 0 || position >= eventList.size()) {
                return null;
            }
			return eventList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Event event = getItem(position);
            Holder holder;
            // A new row is built only when there is no view to recycle. Otherwise the Holder is
            // read back from the tag.
            if (convertView == null) {
                RelativeLayout layout = new RelativeLayout(getContext());
                convertView = layout;
                holder = new Holder();
                layout.setTag(holder);
                
                RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[] {});
                TextView nameLabel = ViewHelper.addTextViewTo(layout, 0xff000000, 10, "", Typeface.DEFAULT_BOLD, params);
                // Anchors the action button and the time label, which both sit below the name.
                nameLabel.setId(0x100);
                holder.nameLabel = nameLabel;
                 
                params = ViewHelper.getParams2(Scale2x(29), Scale2x(17), null, new int[] {RelativeLayout.BELOW, nameLabel.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
                // The button's clicks go to doEventAction on the outer view, referenced by method
                // name.
                UIButton actionButton = ViewHelper.addButtonViewTo(layout, CityQueueEventView.this, "doEventAction", 0x101, "btn-base.png", null, params);
                actionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.actionButton = actionButton;
                
                params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(17), null, new int[] {RelativeLayout.BELOW, nameLabel.getId(), RelativeLayout.LEFT_OF, actionButton.getId()});
                TextView timeLabel = ViewHelper.addTextViewTo(layout, 0xff000000, 12, "", Typeface.DEFAULT, params);
                timeLabel.setGravity(Gravity.CENTER);
                holder.timeLabel = timeLabel;          
            } else {
                holder = (Holder)convertView.getTag();
            }
            
            if (holder != null) {
                holder.event = event;
                holder.nameLabel.setText(event.name);
                // Remaining time has three states. At or below 0 the row is ready: enter image,
                // not selected, UI_NONE. Below 1000 it uses the quick image, not selected,
                // UI_ENDED. Otherwise it is selected and shows a countdown. For example, endTime
                // 65000 and gameTime 5000 give remain 60000, so the row is selected.
                long remain = event.endTime - MainController.gameTime;
                TextView timeLabel = holder.timeLabel;
                UIButton actionButton = holder.actionButton;
                // The Event rides on the button so that doEventAction can read its type.
                actionButton.setTag(event);
                if (remain <= 0) {
                	actionButton.setSelected(false);
                	actionButton.setImageDrawable(DeviceInfo.getScaleImage("btn-base-enter.png"));
                    timeLabel.setText(Language.LKString("UI_NONE"));
                } else {
                	actionButton.setImageDrawable(DeviceInfo.getScaleImage("btn-base-quick.png"));
                    if (remain < 1000) {
                    	actionButton.setSelected(false);
                        timeLabel.setText(Language.LKString("UI_ENDED"));
                    } else {
                    	actionButton.setSelected(true);
                        timeLabel.setText(Common.getRemainFullTimeString(remain));
                    }
                }
            }
            
            return convertView;
        }
    }
    
    /**
     * Does nothing while the list is hidden. It posts the rebuild, cancels any pending run of this
     * view, then schedules run() after 1000 ms. run() calls back here, which keeps one refresh
     * chain going.
     */
    private void updateListView() {
        if (listViewShow) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.updateQueueList();
                }
            });
            MainController.cancelPostRun(this);
            MainController.runThread(this, this, 1000L);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        ChatManager.getInstance().registerQueueEventView(this);
        GameContext.getInstance().registerQueueEventView(this);
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop, since run() checks this flag before calling updateListView.
        running = false;
        ChatManager.getInstance().unregisterQueueEventView();
        GameContext.getInstance().unregisterQueueEventView();
        super.onDetachedFromWindow();
    }
    
    /**
     * Loads the saved logs, or an empty map, and drops every entry except key 5 whose end time is
     * positive and already earlier than gameTime. Keys are collected first and removed after the
     * loop, so the keySet is not changed during iteration. The map is saved only if something was
     * removed. For example, gameTime 10000 and {3:5000, 4:20000} leave only {4:20000}.
     */
    private void loadQueueEventLog() {
        SettingManager sm = SettingManager.getInstance();
        eventLogs = sm.getQueueEventLogs();
        if (eventLogs == null) {
            eventLogs = new HashMap<Integer, Long>();
        }
        // 删除过期的事件
        long gameTime = MainController.gameTime;
        Set<Integer> set = eventLogs.keySet();
        ArrayList<Integer> list = null;
        boolean saved = false;
        for (Integer id : set) {
            Long data = eventLogs.get(id);
            if (id != 5 && data > 0 && data < gameTime) {
                saved = true;
                if (list == null) {
                    list = new ArrayList<Integer>();
                }
                list.add(id);
            }
        }
        if (saved) {
            for (Integer integer : list) {
                eventLogs.remove(integer);
            }
            sm.doSaveQueueEventLogs(eventLogs);
        }
    }
    
    private void addCloseButton() {
        // Aligned to the list's right edge and hidden until the list opens, when
        // updateListViewVisibility shows both together.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE, null, new int[] {RelativeLayout.ALIGN_RIGHT, LIST_VIEW_ID});
        closeButton = new UIButton();
        closeButton.setBackgroundDrawable(null);
        closeButton.setOnClickListener(this, "doCloseListView");
        addView(closeButton, params);
        closeButton.setVisibility(View.GONE);
    }

    /**
     * state is 1 when the button is not selected, meaning the event is ready or under one second
     * away, and those branches open a stage. state 0, a running countdown, asks to pay to skip the
     * wait. Building types 1 and 2 always request a speed-up, whatever the state.
     */
    public void doEventAction(View btn) {
        Event event = (Event)btn.getTag();
        int type = event.type;
        int state = (btn.isSelected() ? 0 : 1);
        GameContext ct = GameContext.getInstance();
        switch (type) {
            case 1:
            case 2: {
                List<BuildingData> builds = ct.city.findProgressBuildings();
                int idx = (type - 1);
                // The buildings in progress are queried again, and the click is skipped if that
                // list no longer reaches this index.
                if (idx < builds.size()) {
                    BuildingData build = builds.get(idx);
                    StageUtil.showRequestSpeedUpBuilding(build);
                }
            }
                break;
            case 3: { 
                if (state > 0) {
                    ActionManager.addAction(ClearanceStage.class);
                } else { // 购买行动力
                	StageUtil.showRequestAddActionForce();
                }
            }
                break;
            case 4: {
                if (state > 0) {
                    ActionManager.addAction(TowerStage.class);
                } else {
                    // Unpacks key 5. For example, (50 << 16) | 12 = 3276812 gives cost 50 and
                    // floorLevel 12. A missing key gives 0 for both.
                    long value = DataConvertUtil.getLongValue(eventLogs.get(5), 0L);
                    int cost = (int) (value >> 16);
                    int floorLevel = (int) (value & 0xffff);
                    StageUtil.showRequestRefreshTowerShopCooldown(cost, floorLevel);
                }         
            }
                break;
            case 6:
            case 7: {
                if (state > 0) {
                    ActionManager.addAction(NewArenaStage.class);
                } else {
                    // The first arena slot (type 6) passes 1 and the second (type 7) passes 3.
                    StageUtil.showRequestRefreshArenaBattleColldown(type == 6 ? 1 : 3);
                }
            }
                break;
            case 8: 
            case 9: 
            case 10: {
                if (state > 0) {
                    ActionManager.addAction(CountryStage.class);
                } else {
                	// Turns types 8 to 10 back into the country index 0 to 2 that the event was
                	// built for.
                	final int type2 = type - 8;
                    StageUtil.showRequestRefreshSideBattleCooldown(type2);
                }
            }
                break;
            default:
                break;
        }
    }
    
    private void addSwitchButton() {
        // Starts at double size, aligned to the list's bottom. Its size later toggles through
        // handleSwitchButtonSize.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(SWITCH_BUTTON_SIZE << 1, SWITCH_BUTTON_SIZE << 1, null, new int[] {RelativeLayout.ALIGN_BOTTOM, LIST_VIEW_ID});
        // The highlight image is swapped in while a notice is pending, and the plain image is
        // restored by doCloseNoticeAnimation.
        switchBtnHighLight = DeviceInfo.getScaleImage("bg-clock-buttonlight.png");
        switchBtnImage = DeviceInfo.getScaleImage("bg-clock-button.png");
        switchButton = ViewHelper.addButtonViewTo(this, this, "doSwitchView", SWITCH_BUTTON_ID, null, null, null, null, params); 
        switchButton.setImageDrawable(switchBtnImage);
        switchButton.setBackgroundDrawable(null);
    }
    
    private void addListView() {
    	// No alignment rules are given. The margin argument is SWITCH_BUTTON_SIZE, and the list
    	// stays hidden until the first open.
    	RelativeLayout.LayoutParams params = ViewHelper.getParams2(LIST_VIEW_WIDTH, LIST_VIEW_HEIGHT, SWITCH_BUTTON_SIZE, 0, 0, 0, new int[0]) ;
        listView = new ListView(getContext());
        adapter = new EventQuestListAdapter();
        listView.setAdapter(adapter);
        // The cache colour hint, selector, divider and fading edges are all cleared so that rows
        // draw straight over the stretched background image.
        listView.setCacheColorHint(0);
        listView.setHorizontalScrollBarEnabled(false);  
        listView.setVerticalScrollBarEnabled(false);  
        listView.setDivider(null);
        listView.setClipChildren(false);
        listView.setSelector(new PaintDrawable(Color.TRANSPARENT));
        listView.setFadingEdgeLength(0);
        listView.setScrollbarFadingEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        Drawable bg = DeviceInfo.getScaleImage("bg-chatbox-base2.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        listView.setBackgroundDrawable(bg);
        
        listView.setId(LIST_VIEW_ID);
        int pad = Scale2x(4);
        listView.setPadding(pad, pad, pad, pad);
        addView(listView, params);
        listView.setVisibility(View.GONE);
    }
    
    public void doCloseListView(View btn) {
        setListViewShow(false);        
    }
    
    public void doSwitchView(View btn) {
        setListViewShow(!listViewShow);
    }

    /**
     * Acts only on a real change. On open, it closes the quest view's list, stops the notice
     * shake, and loads and prunes logs before updateListView, so eventLogs is ready for the
     * adapter. Visibility is set before the open animation runs, but it is cleared only in
     * onAnimationEnd after the close animation.
     */
    void setListViewShow(boolean flag) {
        if (listViewShow != flag) {
            listViewShow = flag;
            if (listViewShow) {
                if (GameContext.getInstance().questView != null && GameContext.getInstance().questView.getListViewShow()) {
                    GameContext.getInstance().questView.setListViewShow(false);
                }
                doCloseNoticeAnimation();
                loadQueueEventLog();
                updateListView();
            }
            
            if (!switchBtnSmall) {
                handleSwitchButtonSize(flag);
				// 执行位移动画
                handleUpper(false);
            } else {
            	handleUpper(true);
            }
            
            if (listViewShow) {
                updateListViewVisibility();
            }
            
            
            // 列表动画
            AnimationSet set = new AnimationSet(true);
            // On open, the list fades from 0 to 1 and slides up from one own height below. On
            // close, both run in reverse over 300 ms.
            AlphaAnimation a = new AlphaAnimation(flag ? 0.0f : 1.0f, flag ? 1.0f : 0.0f);
            a.setDuration(300);
            set.addAnimation(a);
            TranslateAnimation trans = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, (flag ? 1.0f : 0.0f),
                    TranslateAnimation.RELATIVE_TO_SELF, (flag ? 0.0f : 1.0f)
                    );
            trans.setDuration(300);
            set.addAnimation(trans);
            set.setAnimationListener(this);
            listView.startAnimation(set);
        }
    }
    
    /**
     * Showing selects the button and scales it from 1 to 0.5, pivoting at its bottom-left.
     * fillAfter holds the small look until onAnimationEnd commits the real base size. Hiding first
     * resizes the layout to double size, then plays 0.5 to 1, so the button grows from its small
     * look.
     */
    private void handleSwitchButtonSize(boolean show) {
        
        final float min = 0.5f;
        final float max = 1.0f;
        switchButton.setSelected(show);
        // 按钮大小放缩动画(缩小: 1->0.5 ; 还原: 0.5->1)
        if (!show) {
            updateSwitchButtonLayout();
        }
        
        float from = show ? max : min;
        float to = show ? min : max;
        
        final int reference = ScaleAnimation.RELATIVE_TO_SELF;
        ScaleAnimation ani = new ScaleAnimation(from, to, from, to, reference, 0.0f, reference, 1.0f);
        ani.setDuration(300);
        ani.setFillAfter(true);
        switchButton.startAnimation(ani);
        if (show) {
            // Only the shrink animation gets the listener, so onAnimationEnd commits a size only
            // after shrinking.
            ani.setAnimationListener(this);
        }
    }

    
    private void updateSwitchButtonLayout() {
    	ViewGroup.LayoutParams params2 = switchButton.getLayoutParams();
        // A selected button uses the base size and an unselected one uses twice it. Clearing the
        // animation drops the scale that fillAfter was holding.
        int size = switchButton.isSelected() ? SWITCH_BUTTON_SIZE : SWITCH_BUTTON_SIZE << 1;
        params2.width = size;
        params2.height = size;
        switchButton.requestLayout();
        switchButton.clearAnimation();
    }

    @Override
    public void run() {
        // Each tick of the refresh loop lands here. It stops once running is false.
        if (running) {
            updateListView();
        }
    }

    /**
     * Types 1, 2, 11 and 12 refresh the open list. Types 1 to 10 set the flag at infoType - 1.
     * Types 11 and 12 delete the flags at 11 % 10 - 1 = 0 and 12 % 10 - 1 = 1, which undoes types
     * 1 and 2. The visual update is posted to the view's thread.
     */
    public void noticeInfoCount(int infoType, boolean flag) {
        switch (infoType) {
            case 1:
            case 2:
            case 11:
            case 12:
                updateListView();
                break;
            default:
                break;
        }
        
        if (infoType > 0 && infoType < 11) { // 需要显示的提示
            noticeFlags.put(infoType - 1, true);
        }
        
        if (infoType >= 11 && infoType <= 12) {
            noticeFlags.delete(infoType % 10 - 1);
        }
        
        post(new Runnable() {
            @Override
            public void run() { 
                doShowNoticeAnimation();
            }
        });
    }
    
    /**
     * If no flag is true, the shake stops. If a flag is set and the list is closed, the button is
     * highlighted and the whole view shakes sideways by Scale2x(3) without end, using a repeat
     * count of -1 and reverse mode. With the list open, nothing changes.
     */
    private void doShowNoticeAnimation() {
        boolean visible = false;
        for (int i = 0, count = noticeFlags.size(); i < count; i++) {
            if (noticeFlags.valueAt(i)) {
                visible = true;
                break;
            }
        }
        
        if (!visible) {
            doCloseNoticeAnimation();
        } else if (!listViewShow) {
        	// 需要替换提示图片
        	switchButton.setImageDrawable(switchBtnHighLight);
        	// 闪动动画
        	int space = Scale2x(3);
        	TranslateAnimation ani = new TranslateAnimation(0, space, 0, 0);
        	ani.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.cycle_interpolator));
        	ani.setDuration(300);
        	ani.setRepeatMode(Animation.REVERSE);
        	ani.setRepeatCount(-1);
        	startAnimation(ani);       	
        }
    }
    
    private void doCloseNoticeAnimation() {
        switchButton.setImageDrawable(switchBtnImage);
        // Clears this view's animation, which is the same slot that handleUpper uses for its move.
        clearAnimation();
    }
    
    /**
     * The state is always stored, but the view is only rearranged when a CityView is current. With
     * the list open the button is already small, so only the position moves. Otherwise the button
     * is also resized to match onOff.
     */
    public void doNoticeMoveSmall(boolean onOff) {
		switchBtnSmall = onOff;
		UIView aView = MainController.instance().getCurrentView();
		if (aView instanceof CityView) {
			if (listViewShow) {
				handleUpper(onOff);
			} else {
				handleSwitchButtonSize(onOff);
				handleUpper(onOff);
			}
		}
    }
    
    /**
     * 平移、重布局
     * */
    private void handleUpper(boolean show) {
		// Layout params are swapped at once. The translate then starts the view at its old place,
		// offset by the chat height minus the button size (below when moving up, above when moving
		// down), and slides it to 0 so the jump looks like a glide.
		setLayoutParams(show ? UPPER_LAYOUT : DEFAULT_LAYOUT);
		// 移动聊天框高度与按钮大小之差
		int space = CityMiniChatView.DEFAULT_VIEW_HEIGHT - CityMiniChatView.MINI_CHAT_BUTTON_SIZE;
		TranslateAnimation ani = new TranslateAnimation(0, 0, show ? (space) : (-space), 0);
		ani.setDuration(300);
		startAnimation(ani);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Two animations report here: the switch button's shrink, which commits the small size,
        // and the list's close animation, which hides the list and close button. The list's open
        // animation also ends here, but it does nothing because listViewShow is true.
        if (animation == switchButton.getAnimation()) {
            updateSwitchButtonLayout();
        } else if (animation == listView.getAnimation() && !listViewShow) {
            updateListViewVisibility();
        }
    }

	/**
	 * The close button always shares the list's visibility.
	 */
	private void updateListViewVisibility() {
		int visible = (listViewShow ? View.VISIBLE : View.GONE);
		listView.setVisibility(visible);
		closeButton.setVisibility(visible);
	}

    @Override
    public void onAnimationRepeat(Animation animation) {
 
    }

    @Override
    public void onAnimationStart(Animation animation) {
       
    }
    
    public boolean getListshow(){
    	return listViewShow;
    }
    
    /**
     * A status above zero counts as open, and zero or a negative status counts as closed.
     */
    private static boolean checkCampaignStatus(int campaignID) {
        int st = GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(campaignID);
        return st > 0;
    }
}
