/*
 * Builds a static VIP privileges screen, all inside the constructor, from the player's VIP level
 * and total bought gems in GameContext and the per-level privilege tables in DesignData. The
 * constructor first fills two shared maps from the level-0 privilege entries. It then stacks a
 * resource label, a framed main view, a back button, a title and a progress bar whose fill and tip
 * text depend on how close the player is to the next level. At the maximum level one centred panel
 * lists the current privileges; below it, a left panel shows the current level and a right panel
 * the next level with a recharge button. Both buttons only queue Actions on ActionManager, and the
 * per-frame hooks do nothing.
 */
package com.ixtalin.ssg.view.Vip;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.gameData.vip.VipInfo;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fills the inherited resourceLabel and backButton fields. Children are placed with RelativeLayout
 * rules that refer to each other by integer id, so the ids set in this class are part of the
 * layout.
 */
public class VipView extends GameView{

	/**
	 * Ids of the main frame and its three children. Other views anchor to them with BELOW,
	 * ALIGN_TOP and RIGHT_OF rules, and the arrow placement uses the literal 3329, which equals
	 * LEFT_VIEW_ID.
	 */
	private static final int MAIN_VIEW_ID = 3328;
	private static final int LEFT_VIEW_ID = MAIN_VIEW_ID + 1;
	private static final int RIGHT_VIEW_ID = MAIN_VIEW_ID + 2;
	private static final int EXP_VIEW_ID = MAIN_VIEW_ID + 3;

	private static final int LISTVIEW_ID = 7;

	
	/**
	 * Frame size: height is 81% of the screen height and width is height / 0.62. With a 720-pixel
	 * screen, Height = (int)583.2 = 583 and Width = (int)(583 / 0.62) = 940. Every panel size
	 * below is a fraction of these two.
	 */
	private int Height = (int)(Screen.screenHeight * 0.81f);
	private int Width = (int)(Height/0.62f);
	
	private ViewGroup mainView;
	private ViewGroup LeftView;
	private ViewGroup RightView;
	private ViewGroup midView;
	private ViewGroup expBarView;
	private TextView titleText;
	private TextView ExpTips;
	
	/**
	 * Glow image behind a panel. Both addmidView and addRightView assign it, so it holds whichever
	 * glow was created last, and the test methods restyle that one.
	 */
	ImageView exp;
	
	
	/**
	 * Edge values for testRect. Each starts at -1, matching the Rect(-1, -1, -1, -1) used when the
	 * glow image is first loaded, and each test method raises one of them by one.
	 */
	int test = -1;
	int test2 = -1;
	int test3 = -1;
	int test4 = -1;
	
	
	/**
	 * Privilege value per privilege type, seeded from level 0 and then overwritten by the panel
	 * builders with values from higher levels. Type 1 holds the item id of the level reward and is
	 * never drawn as a list row.
	 */
	private HashMap<Integer, Integer> VipInfoMap = new HashMap<Integer, Integer>();
	/**
	 * Display title per privilege type, filled only from level 0. Types that first appear at a
	 * higher level never get a title and are never added to either map.
	 */
	private HashMap<Integer, String> titleMap = new HashMap<Integer, String>();
	
	/**
	 * Level-0 privilege entries loaded in the constructor; they decide which types the panels can
	 * show.
	 */
	private List<VipFunctionInfo> vip0Info = new ArrayList<VipFunctionInfo>();
	
	Rect testRect = new Rect(test,test2,test3,test4);
	
	/**
	 * Call order matters. initVip must fill the maps before addExpBar builds the panels that read
	 * them. addResLabel must assign id 3844 before addMainView places the frame below it.
	 * addMainView must create mainView before addExpBar adds children to it.
	 */
	public VipView() {
		DesignData data = DesignData.getInstance();
		
		setId(2500);
		
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));

		// Full-size overlay drawn over the background image and under every view added later.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f, 0.3f), new RelativeLayout.LayoutParams(FILL_PARENT, FILL_PARENT));
			
		vip0Info = data.getVipFunctionInfoByVipLevel(0, false);
		
		initVip();
		
		addResLabel();
		
		addMainView();
		addBackButton();
		addTitle();
		addExpBar();
	}
	

	/**
	 * Places the city resource label at the top of this view and stores it in the inherited
	 * resourceLabel field. Its id 3844 is the anchor that addMainView uses.
	 */
	private void addResLabel() {
		GameContext context = GameContext.getInstance();
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
				WRAP_CONTENT,  WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1});
		CityResourceLabel view = CityResourceLabel.initWithResource(context.city.cityResource, Gravity.CENTER);
		view.setId(3844);
		resourceLabel = view;
		addView(view, params2);
	}
	

	
	/**
	 * Copies each level-0 entry into titleMap and VipInfoMap by type; a later entry with the same
	 * type replaces an earlier one. An empty list leaves both maps empty, so no privilege rows are
	 * drawn.
	 */
	private void initVip(){
		for (int i=0; i < vip0Info.size(); i++) {
			VipFunctionInfo info = vip0Info.get(i);
			titleMap.put(info.type, info.title);
			VipInfoMap.put(info.type, info.value);
		
		
		}
	}
	
	/**
	 * Main frame of Width x Height, centred horizontally and placed below the resource label with
	 * a Scale2x(15) top margin.
	 */
	private void addMainView(){

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Width, Height, 0, 0, Scale2x(15), 0, new int[]{RelativeLayout.BELOW, 3844, RelativeLayout.CENTER_HORIZONTAL, -1});
		mainView = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
		mainView.setId(MAIN_VIEW_ID);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-c.png", new Rect(30, 30, 30, 30)));
	}
	
	/**
	 * Builds the progress bar at the top of the main frame, then picks the panel layout. If
	 * GameContext has no player, nothing is added here, so neither the bar nor any panel appears.
	 */
	private void addExpBar(){
		int width = (int)(Width * 0.9f);
		int height = Scale2x(30);
		GameContext gameContext = GameContext.getInstance();
		DesignData data = DesignData.getInstance();
		Player player = gameContext.player;
		if (player != null) {
			DesignData designData = DesignData.getInstance();
			int nextVip = player.vipLevel + 1;
			int nextVipGem = designData.getVipNeedGemByLevel(nextVip);
			int buygem = player.totalBuyGem;
			// The maximum level from DesignData is compared with the player's level to choose
			// between one centred panel and the left/right pair.
			VipInfo vipinfo = data.getMaxVipLevel();
			// scale is gems needed for the next level divided by gems bought, so expWidth = width
			// / scale = width * bought / needed. With width 846, 1000 needed and 250 bought, scale
			// is 4.0 and the fill is (int)211.5 = 211 wide. With nothing bought, the double
			// division gives Infinity (NaN if both are 0), and the int cast of width / scale gives
			// a fill width of 0.
			double scale = (double)nextVipGem/(double)buygem;
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
			expBarView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, params);
			expBarView.setId(EXP_VIEW_ID);
			expBarView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-vip2-base.png", new Rect(-1, -1, -1, -1)));
			int expWidth = (int)(width/scale);
			// At the maximum level the fill spans the whole bar, the tip shows VIP_FULL_LEVEL, and
			// a single centred panel replaces the left and right pair.
			if (vipinfo.level == player.vipLevel) {
				expWidth = width;
				params = ViewHelper.getParams2(expWidth, FILL_PARENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
				ViewHelper.addImageViewTo(expBarView, DeviceInfo.getScaleImage("bar-vip2.png", new Rect(-1, -1, -1, -1)), params);
				// The tip uses the same size, margins and rules as the bar, so it lies over the
				// bar rather than beside it. It is added to mainView after the bar, so it draws on
				// top.
				params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
				ExpTips = ViewHelper.addTextViewTo(mainView, Color.WHITE, 15, Language.LKString("VIP_FULL_LEVEL"), Typeface.DEFAULT, params);
				ExpTips.setGravity(Gravity.CENTER);
				addmidView();
			} else {
				params = ViewHelper.getParams2(expWidth, FILL_PARENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
				ViewHelper.addImageViewTo(expBarView, DeviceInfo.getScaleImage("bar-vip2.png", new Rect(-1, -1, -1, -1)), params);
				// Remaining gems to the next level divided by 10 with integer division, e.g. (1000
				// - 250) / 10 = 75. The result fills the format placeholder in VIP_TIPS; if more
				// was bought than needed, the number is negative.
				int needMoney = (nextVipGem-buygem) / 10;
				String text = String.format(Language.LKString("VIP_TIPS"), needMoney);
				params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
				ExpTips = ViewHelper.addTextViewTo(mainView, Color.WHITE, 15, text, Typeface.DEFAULT, params);
				ExpTips.setGravity(Gravity.CENTER);
				// addLeftView must run before addRightView: both rewrite the shared VipInfoMap,
				// and the right panel's pass goes one level higher, so afterwards the map holds
				// next-level values.
				addLeftView();
				addRightView();
			}
			
		}
		
	}
	
	/**
	 * The back button hangs off the main frame's top-right corner: it aligns to that corner with
	 * -15 right and top margins, pushing it outward. Tapping it calls the method named doBack.
	 */
	protected void addBackButton() {
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15), Scale2x(-15), Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		backButton = ViewHelper.addBackButtonTo(this, this, "doBack", 0, params1);
		backButton.setId(0);
	}
	
	/**
	 * Left panel for the current level, 43% of Width by 68% of Height (404 x 396 for a 940 x 583
	 * frame), below the bar and aligned to its left edge. At level 0 it shows a fixed image and
	 * tip. Otherwise it merges values for levels 1..vipLevel into VipInfoMap and shows the reward
	 * item, a scrolling privilege list and an already-received row.
	 */
	private void addLeftView(){
		// Local ids: the title strip takes 600, the reward row 601 and the scroll view 602, and
		// each block is placed BELOW the id given just before it.
		int ViewID = 600;
		GameContext gameContext = GameContext.getInstance();
		Player player = gameContext.player;
		if (player != null) {
			DesignData designData = DesignData.getInstance();
			int nextVip = player.vipLevel;
			int width = (int)(Width * 0.43f);
			int height = (int)(Height*0.68f);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, EXP_VIEW_ID, RelativeLayout.ALIGN_LEFT, EXP_VIEW_ID});
			LeftView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, params);
			Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(15, 15, 15, 15));
			LeftView.setBackgroundDrawable(b);
			LeftView.setId(LEFT_VIEW_ID);
			
			params = ViewHelper.getParams2(FILL_PARENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
			ViewGroup TitleGroup = ViewHelper.addUIView(LeftView, Color.TRANSPARENT, params);
			TitleGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15)));
			TitleGroup.setId(ViewID);
			if (nextVip != 0) {
				String expIcon = String.format(Locale.ROOT, "icon-vip%d.png", nextVip);
				// Level icon at a left margin of a third of the panel width; the PRIVILEGE label
				// is placed RIGHT_OF its id 3.
				params = ViewHelper.getParams2(Scale2x(27), Scale2x(27), (width/3), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
				ImageView icon = ViewHelper.addImageViewTo(TitleGroup, expIcon, params);
				icon.setId(3);
				
				params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.RIGHT_OF, 3});
				TextView title = ViewHelper.addTextViewTo(TitleGroup, -4467, 18, Language.LKString("PRIVILEGE"), params);
				title.setGravity(Gravity.CENTER);
				// Walks levels 1..vipLevel in order so a higher level's value replaces a lower
				// one. Only types already seeded from level 0 are updated; other types are
				// ignored. Example: if type 2 is 0 at level 0, 3 at level 1 and 5 at level 2, a
				// level-2 player ends with 5.
				for (int i=1; i<=nextVip; i++) {
					List<VipFunctionInfo> info = designData.getVipFunctionInfoByVipLevel(i, false);
					for (int j=0; j<info.size(); j++) {
						VipFunctionInfo vipinfo = info.get(j);
						if (VipInfoMap.containsKey(vipinfo.type)) {
							VipInfoMap.remove(vipinfo.type);
							VipInfoMap.put(vipinfo.type, vipinfo.value);
						}
					}
				}
				
				//升级奖励
				params = ViewHelper.getParams2((int)(width *0.95f), Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
				ViewGroup RewardGroup = ViewHelper.addUIView(LeftView, Color.TRANSPARENT, params);
				RewardGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-darktitle2.png", new Rect(15, 15, 15, 15)));
				ViewID++;
				RewardGroup.setId(ViewID);
				String name = "";
				// The reward item id comes from privilege type 1. When no item is found, name
				// stays empty and updateWithItem receives null.
				Item item = designData.getItemData(VipInfoMap.get(1));
				int i = (int)(width*0.95f)/2;
				if (item != null) {
					name = item.name;
				}
				// Roughly centres the name-plus-icon pair: the name width is estimated at
				// Scale2x(5) per character, and the left margin is half the free space minus
				// Scale2x(30). For a 383-wide row and a 4-character name it is (383 - 4 *
				// Scale2x(5)) / 2 - Scale2x(30); a long enough name makes it negative.
				int length = name.length() * Scale2x(5);
				int leftpadding = ((int)(width *0.95f)-length)/2;
				leftpadding -= Scale2x(30);
				params = ViewHelper.getParams2(WRAP_CONTENT, FILL_PARENT, leftpadding, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
				TextView ItemTitle = ViewHelper.addTextViewTo(RewardGroup, -4467, 14, name, Typeface.DEFAULT, params);
				ItemTitle.setId(700);
				ItemTitle.setGravity(Gravity.CENTER);
				
				
				// The item icon sits Scale2x(5) to the right of the name, found by its id 700
				// within RewardGroup.
				params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 700});
				ItemIconView iconView = new ItemIconView(false, false);
				iconView.updateWithItem(item);
				RewardGroup.addView(iconView, params);
				
				
				
				// The scroll area is 9/20 of the panel height: for a 396-high panel, 396 / 20 = 19
				// and 19 * 9 = 171.
				int scrollViewpadding = height/20;
				params = ViewHelper.getParams2((int)(width *0.95f), scrollViewpadding*9, 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
				ScrollView scrollView = new ScrollView(getContext()); 
				LeftView.addView(scrollView, params);
				ViewID ++;
				scrollView.setId(ViewID);
				scrollView.setBackgroundColor(Color.TRANSPARENT);
				scrollView.setPadding(Scale2x(3), Scale2x(3), Scale2x(3), Scale2x(3));
				params = ViewHelper.getParams2(FILL_PARENT, FILL_PARENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
				ViewGroup TextGroup = ViewHelper.addUIView(scrollView, Color.TRANSPARENT, params);
				
				int TextID = 1000;
				// Each entry except type 1 becomes a row chained BELOW the previous row's id. The
				// first row refers to 999, which no sibling has, so it sits at the top; the rows
				// after it follow 1000, 1001 and so on. Rows follow HashMap iteration order, not
				// level or insertion order.
				for(Map.Entry<Integer, Integer> entry : VipInfoMap.entrySet()) { 
					int key = entry.getKey();
					int value = entry.getValue();
					if (key != 1) {
						params = ViewHelper.getParams2(FILL_PARENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, TextID-1});
						ViewGroup Group = ViewHelper.addUIView(TextGroup, Color.TRANSPARENT, params);
						Group.setId(TextID);
						TextID ++;
						params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
						ViewHelper.addTextViewTo(Group, -4467, 13, titleMap.get(key), Typeface.DEFAULT, params);
						
						String text;
						// A value of -1 is shown with the UI_VIP_VALUE_INFINITY text instead of a
						// number.
						if (value == -1) {
							text = Language.LKString("UI_VIP_VALUE_INFINITY");
						} else {
							text = String.valueOf(value);
						}
						// Two privileges, matched by their exact title text, are shown as on or
						// off instead of a count. A value of 0 gives UI_VIP_VALUE_LOCK; any other
						// value, including -1, gives UI_VIP_VALUE_ACTIVED.
						if (titleMap.get(key).equals("竞技场免费冷却") || titleMap.get(key).equals("三分天下免费冷却")) {
							if (value == 0) {
								text = Language.LKString("UI_VIP_VALUE_LOCK");
							} else {
								text = Language.LKString("UI_VIP_VALUE_ACTIVED");
							}
						}
						params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
						ViewHelper.addTextViewTo(Group, -4467, 13, text, Typeface.DEFAULT, params);
					}
				} 
				
				//已领取
				params = ViewHelper.getParams2(FILL_PARENT, Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
				// Row below the scroll view (id 602) holding a tick icon and the ALREADY_GET text,
				// which is placed RIGHT_OF the tick's id 800.
				ViewGroup getGroup = ViewHelper.addUIView(LeftView, Color.TRANSPARENT, params);
				params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), (int)(width *0.22f), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
				ImageView tickView = ViewHelper.addImageViewTo(getGroup, "icon-tick-big.png", params);
				tickView.setId(800);
				params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 800});
				TextView getView = ViewHelper.addTextViewTo(getGroup, -4467, 18, Language.LKString("ALREADY_GET"), params);
				getView.setGravity(Gravity.CENTER);
			
				// Arrow between the panels, placed RIGHT_OF the left panel (3329) with a -10 left
				// margin. It is aligned to the panel's top and pushed down by half the panel
				// height less Scale2x(12). The left-arrow image is mirrored, so it points toward
				// the right panel.
				params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(-10), 0, height/2-Scale2x(12), 0, new int[]{RelativeLayout.RIGHT_OF, 3329, RelativeLayout.ALIGN_TOP, 3329});
				Drawable lefticon = DeviceInfo.getScaleImageFlipHorizontal("icon-leftarrow3.png", null, null);
				ViewHelper.addImageViewTo(mainView, lefticon, params);
				
				
			} else {
				// Level 0: the title strip shows NO_VIP_TITLE centred. Below it come an image 63%
				// of the panel height and a tip text 30% high, stacked by ids 600 and then 321.
				params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
				TextView title = ViewHelper.addTextViewTo(TitleGroup, -4467, 18, Language.LKString("NO_VIP_TITLE"), params);
				title.setGravity(Gravity.CENTER);
				
				params = ViewHelper.getParams2((int)(width*0.93f), (int)(height * 0.63f), 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
				ImageView  icon = ViewHelper.addImageViewTo(LeftView, "vip-v0image.png", params);
				icon.setId(321);
				
				params = ViewHelper.getParams2((int)(width*0.9f), (int)(height * 0.3f), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 321});
				ViewHelper.addTextViewTo(LeftView, -4467, 13, Common.ToDBC(Language.LKString("NO_VIP_TIPS")), Typeface.DEFAULT, params);
			
				// Same arrow as in the other branch, so both left-panel variants lead to the right
				// panel.
				params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(-10), 0, height/2-Scale2x(12), 0, new int[]{RelativeLayout.RIGHT_OF, 3329, RelativeLayout.ALIGN_TOP, 3329});
				Drawable lefticon = DeviceInfo.getScaleImageFlipHorizontal("icon-leftarrow3.png", null, null);
				ViewHelper.addImageViewTo(mainView, lefticon, params);
			}
		}
	}
	
	/**
	 * Single centred panel used only at the maximum level. It repeats the left panel's
	 * current-level layout with ids from 400 and a glow behind it, and reads and updates the same
	 * VipInfoMap.
	 */
	private void addmidView(){
		
		int ViewID = 400;
		int width = (int)(Width * 0.43f);
		int height = (int)(Height*0.68f);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, EXP_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(15, 15, 15, 15));
		// Background image, glow and panel are separate siblings added in that order, so the glow
		// draws over the background and the panel content over both.
		ViewHelper.addImageViewTo(mainView, b, params);
		
		
		// The glow is 110% x 111% of the panel and aligned to midView's top-right (id 3842) with
		// -10 right and -13 top margins, so it spills past the panel edges. The id is set on
		// midView a few lines later; RelativeLayout looks anchors up among siblings at layout
		// time, so the later assignment still works.
		params = ViewHelper.getParams2((int)(width*1.1f), (int)(height*1.11f), 0, Scale2x(-10), Scale2x(-13), 0, new int[]{RelativeLayout.ALIGN_TOP, 3842, RelativeLayout.ALIGN_RIGHT, 3842});
		b = DeviceInfo.getScaleImage("vip-base-light.png", new Rect(-1, -1, -1, -1));
		exp = ViewHelper.addImageViewTo(mainView, b, params);
		// ImageView.setAlpha(int) sets the image alpha on a 0-255 scale, so 200 is about 78%
		// opaque.
		exp.setAlpha(200);
		
		params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, EXP_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		midView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, params);
		midView.setId(3842);
		
		
		params = ViewHelper.getParams2(FILL_PARENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		ViewGroup TitleGroup = ViewHelper.addUIView(midView, Color.TRANSPARENT, params);
		TitleGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15)));
		TitleGroup.setId(ViewID);
		
		
		TitleGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15)));
		TitleGroup.setId(ViewID);
		GameContext gameContext = GameContext.getInstance();
		Player player = gameContext.player;
		if (player != null) {
			DesignData designData = DesignData.getInstance();
			int nextVip = player.vipLevel;
			String expIcon = String.format(Locale.ROOT, "icon-vip%d.png", nextVip);
			params = ViewHelper.getParams2(Scale2x(27), Scale2x(27), (width/3), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
			ImageView icon = ViewHelper.addImageViewTo(TitleGroup, expIcon, params);
			icon.setId(3);
			
			params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.RIGHT_OF, 3});
			TextView title = ViewHelper.addTextViewTo(TitleGroup, -4467, 18, Language.LKString("PRIVILEGE"), params);
			title.setGravity(Gravity.CENTER);
			// Same merge as in addLeftView, over levels 1..vipLevel. At the maximum level only
			// this panel is built, so this is the only pass over the map.
			for (int i=1; i<=nextVip; i++) {
				List<VipFunctionInfo> info = designData.getVipFunctionInfoByVipLevel(i, false);
				for (int j=0; j<info.size(); j++) {
					VipFunctionInfo vipinfo = info.get(j);
					if (VipInfoMap.containsKey(vipinfo.type)) {
						VipInfoMap.remove(vipinfo.type);
						VipInfoMap.put(vipinfo.type, vipinfo.value);
					}
				}
			}
			
			//升级奖励
			params = ViewHelper.getParams2((int)(width *0.95f), Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewGroup RewardGroup = ViewHelper.addUIView(midView, Color.TRANSPARENT, params);
			RewardGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-darktitle2.png", new Rect(15, 15, 15, 15)));
			ViewID++;
			RewardGroup.setId(ViewID);
			String name = "";
			Item item = designData.getItemData(VipInfoMap.get(1));
			int i = (int)(width*0.95f)/2;
			if (item != null) {
				name = item.name;
			}
			int length = name.length() * Scale2x(5);
			int leftpadding = ((int)(width *0.95f)-length)/2;
			leftpadding -= Scale2x(30);
			params = ViewHelper.getParams2(WRAP_CONTENT, FILL_PARENT, leftpadding, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
			TextView ItemTitle = ViewHelper.addTextViewTo(RewardGroup, -4467, 14, name, Typeface.DEFAULT, params);
			ItemTitle.setId(700);
			ItemTitle.setGravity(Gravity.CENTER);
			
			params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 700});
			ItemIconView iconView = new ItemIconView(false, false);
			iconView.updateWithItem(item);
			RewardGroup.addView(iconView, params);
			
			//刷表
			int scrollViewpadding = height/20;
			params = ViewHelper.getParams2((int)(width *0.95f), scrollViewpadding*9, 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ScrollView scrollView = new ScrollView(getContext()); 
			midView.addView(scrollView, params);
			ViewID++;
			scrollView.setId(ViewID);
			scrollView.setBackgroundColor(Color.TRANSPARENT);
			scrollView.setPadding(Scale2x(3), Scale2x(3), Scale2x(3), Scale2x(3));
			params = ViewHelper.getParams2(FILL_PARENT, FILL_PARENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
			ViewGroup TextGroup = ViewHelper.addUIView(scrollView, Color.TRANSPARENT, params);
			
			// Rows chain from 1000 as in the left panel; the first row's anchor 999 matches no
			// sibling, so it starts at the top.
			int TextID = 1000;
			for(Map.Entry<Integer, Integer> entry : VipInfoMap.entrySet()) { 
				int key = entry.getKey();
				int value = entry.getValue();
				if (key != 1) {
					params = ViewHelper.getParams2(FILL_PARENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, TextID-1});
					ViewGroup Group = ViewHelper.addUIView(TextGroup, Color.TRANSPARENT, params);
					Group.setId(TextID);
					TextID ++;
					params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
					ViewHelper.addTextViewTo(Group, -4467, 13, titleMap.get(key), Typeface.DEFAULT, params);
					
					String text;
					if (value == -1) {
						text = Language.LKString("UI_VIP_VALUE_INFINITY");
					} else {
						text = String.valueOf(value);
					}
					if (titleMap.get(key).equals("竞技场免费冷却") || titleMap.get(key).equals("三分天下免费冷却")) {
						if (value == 0) {
							text = Language.LKString("UI_VIP_VALUE_LOCK");
						} else {
							text = Language.LKString("UI_VIP_VALUE_ACTIVED");
						}
					}
					params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
					ViewHelper.addTextViewTo(Group, -4467, 13, text, Typeface.DEFAULT, params);
				}
			} 
			
			//已领取
			params = ViewHelper.getParams2(FILL_PARENT, Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewGroup getGroup = ViewHelper.addUIView(midView, Color.TRANSPARENT, params);
			params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), (int)(width *0.22f), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
			ImageView tickView = ViewHelper.addImageViewTo(getGroup, "icon-tick-big.png", params);
			tickView.setId(800);

			params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 800});
			TextView getView = ViewHelper.addTextViewTo(getGroup, -4467, 18, Language.LKString("ALREADY_GET"), params);
			getView.setGravity(Gravity.CENTER);
		}

	}

	/**
	 * Right panel for the next level. Its layout matches the left panel's, but it is aligned to
	 * the bar's right edge, uses ids from 300 and has a glow behind it. Values are merged through
	 * level vipLevel + 1, and a recharge button replaces the already-received row.
	 */
	private void addRightView(){
		DesignData designData = DesignData.getInstance();
		int ViewID = 300;
		int width = (int)(Width * 0.43f);
		int height = (int)(Height*0.68f);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, EXP_VIEW_ID, RelativeLayout.ALIGN_RIGHT, EXP_VIEW_ID});
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(15, 15, 15, 15));
		ViewHelper.addImageViewTo(mainView, b, params);
		
		
		// Glow anchored to RIGHT_VIEW_ID, which RightView receives just below. After this, exp
		// refers to this glow.
		params = ViewHelper.getParams2((int)(width*1.1f), (int)(height*1.11f), 0, Scale2x(-10), Scale2x(-13), 0, new int[]{RelativeLayout.ALIGN_TOP, RIGHT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, RIGHT_VIEW_ID});
		b = DeviceInfo.getScaleImage("vip-base-light.png", new Rect(-1, -1, -1, -1));
		exp = ViewHelper.addImageViewTo(mainView, b, params);
		exp.setAlpha(200);
		
		params = ViewHelper.getParams2(width, height, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, EXP_VIEW_ID, RelativeLayout.ALIGN_RIGHT, EXP_VIEW_ID});
		RightView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, params);
		RightView.setId(RIGHT_VIEW_ID);
		
		
		params = ViewHelper.getParams2(FILL_PARENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		ViewGroup TitleGroup = ViewHelper.addUIView(RightView, Color.TRANSPARENT, params);
		TitleGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15)));
		TitleGroup.setId(ViewID);
		
		
		GameContext gameContext = GameContext.getInstance();
		Player player = gameContext.player;
		if (player != null) {
			int nextVip = player.vipLevel + 1;
			// Icon for the next level, e.g. icon-vip4.png for a level-3 player. Locale.ROOT keeps
			// the digits ASCII regardless of the device locale.
			String expIcon = String.format(Locale.ROOT, "icon-vip%d.png", nextVip);
			params = ViewHelper.getParams2(Scale2x(27), Scale2x(27), (width/3), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
			ImageView icon = ViewHelper.addImageViewTo(TitleGroup, expIcon, params);
			icon.setId(3);
			
			params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(27), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.RIGHT_OF, 3});
			TextView title = ViewHelper.addTextViewTo(TitleGroup, -4467, 18, Language.LKString("PRIVILEGE"), params);
			title.setGravity(Gravity.CENTER);
			// Runs levels 1..vipLevel + 1. addLeftView has already written the values up to
			// vipLevel, so the net effect is to lay the next level's values on top.
			for (int i=1; i<=nextVip; i++) {
				List<VipFunctionInfo> info = designData.getVipFunctionInfoByVipLevel(i, false);
				for (int j=0; j<info.size(); j++) {
					VipFunctionInfo vipinfo = info.get(j);
					if (VipInfoMap.containsKey(vipinfo.type)) {
						VipInfoMap.remove(vipinfo.type);
						VipInfoMap.put(vipinfo.type, vipinfo.value);
					}
				}
			}
			
			//升级奖励
			params = ViewHelper.getParams2((int)(width *0.95f), Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewGroup RewardGroup = ViewHelper.addUIView(RightView, Color.TRANSPARENT, params);
			RewardGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-darktitle2.png", new Rect(15, 15, 15, 15)));
			ViewID++;
			RewardGroup.setId(ViewID);
			String name = "";
			Item item = designData.getItemData(VipInfoMap.get(1));
			int i = (int)(width*0.95f)/2;
			if (item != null) {
				name = item.name;
			}
			int length = name.length() * Scale2x(5);
			int leftpadding = ((int)(width *0.95f)-length)/2;
			leftpadding -= Scale2x(30);
			params = ViewHelper.getParams2(WRAP_CONTENT, FILL_PARENT, leftpadding, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
			TextView ItemTitle = ViewHelper.addTextViewTo(RewardGroup, -4467, 14, name, Typeface.DEFAULT, params);
			ItemTitle.setId(1700);
			ItemTitle.setGravity(Gravity.CENTER);
			
			params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 1700});
			ItemIconView iconView = new ItemIconView(false, false);
			iconView.updateWithItem(item);
			RewardGroup.addView(iconView, params);
			
			//刷表
			int scrollViewpadding = height/20;
			params = ViewHelper.getParams2((int)(width *0.95f), scrollViewpadding*9, 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ScrollView scrollView = new ScrollView(getContext()); 
			RightView.addView(scrollView, params);
			ViewID++;
			scrollView.setId(ViewID);
			scrollView.setBackgroundColor(Color.TRANSPARENT);
			scrollView.setPadding(Scale2x(3), Scale2x(3), Scale2x(3), Scale2x(3));
			params = ViewHelper.getParams2(FILL_PARENT, FILL_PARENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
			ViewGroup TextGroup = ViewHelper.addUIView(scrollView, Color.TRANSPARENT, params);
			
			// Rows start at 2000, so the first row's BELOW anchor 1999 matches no sibling and it
			// sits at the top of the list.
			int TextID = 2000;
			for(Map.Entry<Integer, Integer> entry : VipInfoMap.entrySet()) { 
				int key = entry.getKey();
				int value = entry.getValue();
				if (key != 1) {
					params = ViewHelper.getParams2(FILL_PARENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, TextID-1});
					ViewGroup Group = ViewHelper.addUIView(TextGroup, Color.TRANSPARENT, params);
					Group.setId(TextID);
					TextID ++;
					params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1});
					ViewHelper.addTextViewTo(Group, -4467, 13, titleMap.get(key), Typeface.DEFAULT, params);
					
					params = ViewHelper.getParams2(WRAP_CONTENT, Scale2x(25), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
					String text;
					if (value == -1) {
						text = Language.LKString("UI_VIP_VALUE_INFINITY");
					} else {
						text = String.valueOf(value);
					}
					if (titleMap.get(key).equals("竞技场免费冷却") || titleMap.get(key).equals("三分天下免费冷却")) {
						if (value == 0) {
							text = Language.LKString("UI_VIP_VALUE_LOCK");
						} else {
							text = Language.LKString("UI_VIP_VALUE_ACTIVED");
						}
					}
					ViewHelper.addTextViewTo(Group, -4467, 13, text, Typeface.DEFAULT, params);
				}
			} 
			
			params = ViewHelper.getParams2(FILL_PARENT, Scale2x(40), 0, 0, 0, 0, new int[]{RelativeLayout.BELOW, ViewID, RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewGroup getGroup = ViewHelper.addUIView(RightView, Color.TRANSPARENT, params);
			
			// Recharge button centred in the bottom row; tapping it calls the method named
			// doRechargeButtonAction.
			params = ViewHelper.getParams2(Scale2x(68), Scale2x(30), 0, Scale2x(0), Scale2x(0), 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
			ViewHelper.addShiningButton(getGroup, Language.LKString("TITLE_RECHARGE"), this, "doRechargeButtonAction" ,params);
		
		}

	}
	
	/**
	 * Title image label centred above the main frame. The -42 bottom margin pulls it down so it
	 * overlaps the frame's top edge.
	 */
	private void addTitle() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0, Scale2x(0), Scale2x(-42), new int[]{RelativeLayout.CENTER_HORIZONTAL,-1, RelativeLayout.ABOVE, MAIN_VIEW_ID });
		titleText = ViewHelper.addImageLabelTo(this, Language.LKString("VIP_TITLE"), 18, 0xFF4E3F1C, 0, "bg-title-base3.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, rect);
		titleText.setId(10086);
	}
	
	
	
	@Override
	public void doBack(View v) {
		// Queues an ACTION_STAGE_BACK Action on ActionManager instead of changing stage here.
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action);
	}
	
	/**
	 * Sets RechargeStage's default tab to 0 first, then queues a change to STAGE_RECHARGE.
	 */
	public void doRechargeButtonAction(View v){
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_RECHARGE;
		RechargeStage.setDefaultTab(0);
		ActionManager.addAction(action);
	}
	 
	/**
	 * The constructor builds everything, so this view has no per-frame logic, no custom drawing
	 * and nothing to release.
	 */
	@Override
	public void viewLogic() {
		
	}


	@Override
	public void render(Renderer r) {
		
	}


	@Override
	public void clean() {
		
	}
	
	
	/**
	 * Raises testRect's left value by one, reloads the glow image with the new rect, logs it and
	 * redraws. test2, test3 and test4 do the same for the other three values, always on the glow
	 * exp currently points to.
	 */
	public void test(View view){
		test ++;
		testRect = new Rect(test, test2, test3, test4);
		exp.setBackgroundDrawable(DeviceInfo.getScaleImage("vip-base-light.png", testRect));
		LogUtil.error("RECT = "+ testRect.toString());
		exp.invalidate();
	}
	
	public void test2(View view){
		test2 ++;
		testRect = new Rect(test, test2, test3, test4);
		exp.setBackgroundDrawable(DeviceInfo.getScaleImage("vip-base-light.png", testRect));
		LogUtil.error("RECT = "+ testRect.toString());
		exp.invalidate();
	}
	
	public void test3(View view){
		test3 ++;
		testRect = new Rect(test, test2, test3, test4);
		exp.setBackgroundDrawable(DeviceInfo.getScaleImage("vip-base-light.png", testRect));
		LogUtil.error("RECT = "+ testRect.toString());
		exp.invalidate();
	}
	
	public void test4(View view){
		test4 ++;
		testRect = new Rect(test, test2, test3, test4);
		exp.setBackgroundDrawable(DeviceInfo.getScaleImage("vip-base-light.png", testRect));
		LogUtil.error("RECT = "+ testRect.toString());
		exp.invalidate();
	}
}
