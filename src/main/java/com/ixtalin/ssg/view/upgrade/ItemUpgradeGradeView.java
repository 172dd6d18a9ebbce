/*
 * Drives an item grade-upgrade panel that shows the selected item's card, an arrow, a next-level
 * card, a success-rate bar, a tips line and a bottom strip with the stone cost, a slider and an
 * upgrade button. The constructor builds every view, and the arrow, next card and slider stay
 * hidden until updateItemDetail fills the cards and reveals them. doUpgrade checks the player's
 * stones and sends the request, setting istap so the next item update shows a one-time alert. When
 * the item changes with the inherited showEffectView flag set, an overlay and animations swap the
 * old cards for fresh ones, parking the old ones in tempViews until removeTempViews clears them.
 * Slider moves set stoneCount and the rate bar percentage.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class ItemUpgradeGradeView extends ItemUpgradePanel implements IValueSliderListener{
	/**
	 * Child ids let RelativeLayout rules (RIGHT_OF, ABOVE, LEFT_OF) in this class anchor views to
	 * one another.
	 */
	public static final int					ITEM_MAIN_VIEW_ID 		= 0xAEC0;
	public static final int					BLESS_PERFECT_VIEW_ID	= 0xAEC1;
	public static final int					REQUIRE_VIEW_ID 		= 0xAEC2;
	public static final int					ARROW_VIEW_ID 			= 0xAEC3;
	public static final int					TIPS_VIEW_ID 			= 0xAEC4;
	public static final int					STONE_VIEW_ID 			= 0xAEC5;
	public static final int					SELECT_ITEM_VIEW_ID 	= 0xAEC6;
	/**
	 * Used as the gap on both sides of the arrow: the left margin of the next-level card and,
	 * after updateItemDetail, the right margin of the current card.
	 */
	private static final int				ARROW_VIEW_PADDING		= Scale2x(10);
	public static final int					ITEM_DETAIL_VIEW_WIDTH 	= Scale2x(230);

	/**
	 * Passed as the Rect argument to DeviceInfo.getScaleImage for the rate group's background.
	 */
	public static final Rect				DEFAULT_BG_CHUCK	= new Rect(-1,0,-1,0);
	
	/**
	 * Stone count sent with the upgrade request; starts at 1 and is replaced by each slider
	 * selection.
	 */
	private int								stoneCount = 1;

	/**
	 * Set when an upgrade request is sent successfully; updateWithSelectItem reads it once to show
	 * the result alert and then clears it.
	 */
	public boolean istap = false;
	
	private ViewGroup						itemMainView;	
	private ImageView						arrowView;
	private EditText						editText;
	
	private ValueSlider						exchangeSlider;
	private ViewGroup 						requireViewGroup;
	private ItemIconView					costView;
	private ViewGroup						rateViewGroup;
	private ResourceItem					ratebar;
	private TextView						tipsView;
	
	/**
	 * The tips line is anchored above the rate group (id 200), and the rate group above the
	 * requirement strip (REQUIRE_VIEW_ID), so those ids tie the lower half of the layout together.
	 */
	public ItemUpgradeGradeView(){
		super();
		viewType = 6;
		
		addItemMainView();
		
		addRequireView();
		addRateView();
		addTipsView();
		
		this.setId(0x10A36);
	}
	
	/**
	 * Builds the top row: a full-size container, the current card centred at the top, a hidden
	 * arrow, and a hidden next-level card to the arrow's right; updateItemDetail later moves the
	 * current card to the arrow's left.
	 */
	private void addItemMainView(){
		RelativeLayout.LayoutParams param;
		
		param = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 
				0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});		
		itemMainView = ViewHelper.addUIView(this, 0, param);
		itemMainView.setId(ITEM_MAIN_VIEW_ID);
		
		param = ViewHelper.getParams2(
				ITEM_DETAIL_VIEW_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		currentItemViewGroup = addOneItemDetailView(itemMainView, param, false, false);
		currentItemViewGroup.setId(SELECT_ITEM_VIEW_ID);
		// Both the card and its icon get this listener, so a tap on either opens the item picker.
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				doShowItemSelectView();
			}
		};
		currentItemViewGroup.setOnClickListener(listener);
		// 4096: item icon view inside the detail view
		ItemIconView iconView = (ItemIconView)currentItemViewGroup.findViewById(4096);
		if(iconView != null){
			iconView.setEnabled(true);
			iconView.setOnClickListener(listener);
		}
		
		param = ViewHelper.getParams2(
				Scale2x(31), Scale2x(36), 
				0, 0, Scale2x(65), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		arrowView = ViewHelper.addImageViewTo(itemMainView, "icon-pointer.png", param);
		arrowView.setId(ARROW_VIEW_ID);
		// Stays GONE, together with the next-level card, until updateItemDetail makes both
		// visible.
		arrowView.setVisibility(View.GONE);
		
		param = ViewHelper.getParams2(
				ITEM_DETAIL_VIEW_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				ARROW_VIEW_PADDING, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, ARROW_VIEW_ID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		nextLevelItemViewGroup = addOneItemDetailView(itemMainView, param, true, true);	
		nextLevelItemViewGroup.setVisibility(View.GONE);
	}

	/**
	 * Formats DesignData's itemUpgradeMinLevel into the localized tip; the negative bottom margin
	 * of Scale2x(-8) pulls the line down toward the rate group it sits above.
	 */
	private void addTipsView(){
		// 200: rate view group
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale2x(400), Scale2x(25), Scale2x(8), 0, 0, Scale2x(-8), new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ABOVE, 200});
		String tipsString = String.format(Language.LKLString("UI_UPGRADE_ITEM_GRADE_TIP1"), DesignData.getInstance().itemUpgradeMinLevel);
		tipsView = ViewHelper.addTextViewTo(this, Color.BLACK, 10, tipsString, null, param);
		tipsView.setId(TIPS_VIEW_ID);
	}
	
	/**
	 * Builds the rate strip with a label on the left and a 0–100 bar on the right; the bar starts
	 * at 0 and only sliderValueSelected changes it afterwards.
	 */
	private void addRateView(){
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale2x(300), Scale2x(30), 0, 0, 0, 0, new int[]{RelativeLayout.ABOVE, REQUIRE_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		rateViewGroup = ViewHelper.addUIView(this, 0, param);
		// Id 200 is what addTipsView's ABOVE rule refers to.
		rateViewGroup.setId(200);
		rateViewGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", DEFAULT_BG_CHUCK));
		
		RelativeLayout.LayoutParams textParam = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				Scale2x(25), 0, Scale2x(4), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		String tipsString = Language.LKLString("UI_TRANSFER_STAR_EXP_TIP6");
		ViewHelper.addTextViewTo(rateViewGroup, Color.BLACK, 13, tipsString, null, textParam);
		
		ratebar = new ResourceItem(null, "bar-vip.png", 0, 100, false, false);
		ratebar.setGravity(Gravity.CENTER);
		ratebar.setValue(0, 100, true);
		RelativeLayout.LayoutParams djparam = ViewHelper.getParams2(Scale2x(150), Scale2x(28), 0, Scale2x(20), Scale2x(1), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		rateViewGroup.addView(ratebar,djparam);
		
	}
	
	/**
	 * Builds the bottom strip: a "request" label (id 100), the stone icon to its right, the slider
	 * to the right of the icon, and the upgrade button pinned to the right edge.
	 */
	private void addRequireView(){
		int REQUIRE_WIDTH = Scale2x(430);
		int REQUIRE_HEIGHT = Scale2x(45);
		
		int itemWidth = Scale2x(34);
		
		int CONTROL_START_PADDING = Scale2x(10);
		
		int NAME_GAP = Scale2x(15);
		
		RelativeLayout.LayoutParams param;
		param = ViewHelper.getParams2(REQUIRE_WIDTH, REQUIRE_HEIGHT, 0, 0, 0, Scale2x(10), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		requireViewGroup = ViewHelper.addUIView(this, 0, param);
		requireViewGroup.setId(REQUIRE_VIEW_ID);
		
		TileBGView bgView = new TileBGView("base-red");
		requireViewGroup.addView(bgView, -1, -1);
		
		param = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, 0, NAME_GAP, 0, new int[]{});
		TextView view = ViewHelper.addShadowTextViewTo(requireViewGroup, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), param);
		view.setId(100);
		view.setPadding(Scale2x(10),0,Scale2x(10),0);
		
		param = ViewHelper.getParams2(
				itemWidth, itemWidth, 
				CONTROL_START_PADDING, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, view.getId(), RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		costView = new ItemIconView(true, false);
		// Item 21011 is shown as the cost; updateStoneCostView counts 21011 directly, while
		// doUpgrade reads the stone id back from costView.playerItem.
		costView.updateWithItem(DesignData.getInstance().getItemData(21011));
		costView.countColor = Common.COLOR_LIGHTBLUE;
		// Placeholder text until updateStoneCostView writes "cost/owned".
		costView.count="0/0";
		costView.setId(STONE_VIEW_ID);
		requireViewGroup.addView(costView, param);
		
		param = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, Scale2x(10), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT ,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		// The handler is given as the string "doUpgrade" with this as target, so it must keep
		// matching the public method below.
		TextButton btn = ViewHelper.addTextButtonTo(requireViewGroup, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE_ITEM_TITLE2"), param);
		btn.setPadding(Scale2x(20),Scale2x(8),Scale2x(20),Scale2x(10));
		btn.setId(103);
		
		param = ViewHelper.getParams2(
				Scale2x(240), RelativeLayout.LayoutParams.WRAP_CONTENT, 
				Scale2x(10), 0, Scale2x(3), 0, new int[]{RelativeLayout.RIGHT_OF, STONE_VIEW_ID});		
		// Hidden until an item is selected; updateItemDetail then calls setValue with the current
		// cost as first and third arguments and 1 as the second.
		exchangeSlider = new ValueSlider(1,100);
		// Selections come back through sliderValueSelected.
		exchangeSlider.listener = this;		
		exchangeSlider.setVisibility(View.INVISIBLE);
		requireViewGroup.addView(exchangeSlider, param);		
		
		
	}
	
	
	// Child view ids: 4096 icon, 4097 name, 4098 health, 4099 damage, 4100 speed, 4101 part, 4102 level
	private ViewGroup addOneItemDetailView(ViewGroup parent, ViewGroup.LayoutParams param, boolean hasMagnifyButton, boolean isHollow){
		// Builds one item card inside parent and returns it: an icon (4096) at the top, a name
		// label (4097) below it, three stat rows stacked under the name, and part and level labels
		// beside the first two rows, with an optional magnify button and an optional red label.
		RelativeLayout.LayoutParams layoutParam;
	
		ViewGroup view = ViewHelper.addUIView(parent, 0, param);
		view.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(52,79,53,80)));
		int VIEW_INSETS_TOP 			= Scale2x(8);
		int VIEW_INSETS_BOTTOM 			= Scale2x(16);
		view.setPadding(0, VIEW_INSETS_TOP, 0, VIEW_INSETS_BOTTOM);
		
		
		int ITEM_VIEW_MARGIN_TOP 		= Scale2x(2);
		int ICON_RATE_4X4 				= Scale2x(54);
		
		layoutParam = ViewHelper.getParams2(
				ICON_RATE_4X4, ICON_RATE_4X4, 
				0, 0, ITEM_VIEW_MARGIN_TOP, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		ItemIconView iconView = new ItemIconView(false, false);
		view.addView(iconView, layoutParam);
		iconView.setId(4096);
		// Starts with no item; the caller's later updateItemDetailView call fills it in.
		iconView.updateWithPlayerItem(null);
		iconView.isShowSelcetText = true;
		iconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-0.png"));
		// The icon is stored as the card's tag so doEffectAniFinish and doSuccessEffect can reach
		// it through getTag.
		view.setTag(iconView);
		
		// The button sits RIGHT_OF the icon with a left margin of -12 scaled units, so it overlaps
		// the icon's right edge by half its width; the caption's +12 margin starts it just past
		// the button.
		if(hasMagnifyButton){			
			int BUTTON_IMAGE_WIDTH 			= Scale2x(24);
			int BUTTON_IMAGE_HEIGHT 		= Scale2x(24);
			
			layoutParam = ViewHelper.getParams2(
					BUTTON_IMAGE_WIDTH, BUTTON_IMAGE_HEIGHT, 
					-BUTTON_IMAGE_WIDTH/2, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 4096});
			ViewHelper.addButtonViewTo(view, this, "doShowTop", 0, "icon-magnifyglass-top.png", "", layoutParam);
			
			layoutParam = ViewHelper.getParams2(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
					BUTTON_IMAGE_WIDTH/2, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 4096});
			ViewHelper.addTextViewTo(view, Color.BLACK, 10, Language.LKString("UI_UPGRADE_PREVIEW_TOP"), Typeface.DEFAULT, layoutParam);
		}
		
		// Hollow cards add a fixed red "-2" label to the left of the icon, aligned with its top.
		if(isHollow){
			int LEVEL_VIEW_WIDTH 			= Scale2x(24);
			int LEVEL_VIEW_HEIGHT 			= Scale2x(24);
			
			int LEVEL_TEXT_SIZE = 13;

			int LEVEL_TEXT_MARGIN = Scale2x(20);
			
			layoutParam = ViewHelper.getParams2(
					LEVEL_VIEW_WIDTH, LEVEL_VIEW_HEIGHT, 
					0, 0, LEVEL_TEXT_MARGIN, 0, new int[]{RelativeLayout.ALIGN_TOP, 4096, RelativeLayout.LEFT_OF, 4096});
			ViewHelper.addTextViewTo(view, Color.RED, LEVEL_TEXT_SIZE, "-2", layoutParam);
		}
		
		int NAME_HEIGHT 				= Scale2x(27);
		int NAME_MARGIN 				= Scale2x(30);
		
		// Centred under the icon with 30-unit side margins; its id 4097 is the anchor for all the
		// stat rows below.
		layoutParam = ViewHelper.getParams2(
				Scale2x(200), NAME_HEIGHT, 
				NAME_MARGIN, NAME_MARGIN, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, 4096});
		TextView itemNameView  = ViewHelper.addTextViewTo(view, Color.GRAY, 15, Language.LKString("UI_UPGRADE_ADD_ITEM"), layoutParam);
		itemNameView.setGravity(Gravity.CENTER);
		itemNameView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", new Rect(26,26,27,27)));
		itemNameView.setId(4097);
		
		int PLUS_ITEM_WIDTH 			= Scale2x(85);
		int PLUS_ITEM_HEIGHT 			= Scale2x(24);
		int TEXT_GRAVITY 				= Gravity.LEFT | Gravity.CENTER_VERTICAL;	
		
		// The rows form a chain: health sits BELOW 4097, damage BELOW 4098 and speed BELOW 4099,
		// all left-aligned to the name, so changing one id breaks the next row's placement.
		int color = Common.COLOR_ADD;
		layoutParam = ViewHelper.getParams2(
				PLUS_ITEM_WIDTH, PLUS_ITEM_HEIGHT, 
				0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_LEFT, 4097, RelativeLayout.BELOW, 4097});			
		ResourceItem healthAdd = new ResourceItem("icon-health.png", "0", true);
		healthAdd.setId(4098);
		healthAdd.setGravity(TEXT_GRAVITY);
		healthAdd.additionTextColor = color;
		view.addView(healthAdd, layoutParam);
		
		layoutParam = ViewHelper.getParams2(
				PLUS_ITEM_WIDTH, PLUS_ITEM_HEIGHT, 
				0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_LEFT, 4097, RelativeLayout.BELOW, 4098});			
		ResourceItem atkAdd = new ResourceItem("icon-damage.png", "0", true);
		atkAdd.setId(4099);
		atkAdd.setGravity(TEXT_GRAVITY);
		atkAdd.additionTextColor = color;
		view.addView(atkAdd, layoutParam);
		
		layoutParam = ViewHelper.getParams2(
				PLUS_ITEM_WIDTH, PLUS_ITEM_HEIGHT, 
				0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_LEFT, 4097, RelativeLayout.BELOW, 4099});			
		ResourceItem atkSpeeAdd = new ResourceItem("icon-speed.png", "0", true);
		atkSpeeAdd.setId(4100);
		atkSpeeAdd.setGravity(TEXT_GRAVITY);
		atkSpeeAdd.additionTextColor = color;
		view.addView(atkSpeeAdd, layoutParam);

		layoutParam = ViewHelper.getParams2(
				PLUS_ITEM_WIDTH, PLUS_ITEM_HEIGHT, 
				Scale2x(2), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 4098, RelativeLayout.ALIGN_TOP, 4098});
		TextView typeText = ViewHelper.addTextViewTo(view, Color.BLACK, 10, Language.LKString("UI_EQUIPMENT_PART"), null, layoutParam);
		typeText.setId(4101);
		typeText.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png", new Rect(13,23,14,24)));
		typeText.setPadding(Scale2x(10),0,Scale2x(10),0);
		typeText.setGravity(Gravity.CENTER_VERTICAL);
		
		layoutParam = ViewHelper.getParams2(
				PLUS_ITEM_WIDTH, PLUS_ITEM_HEIGHT, 
				Scale2x(2), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, 4099, RelativeLayout.ALIGN_TOP, 4099});
		TextView levelText = ViewHelper.addTextViewTo(view, Color.BLACK, 10, Language.LKString("UI_EQUIPMENT_LEVEL"), null, layoutParam);
		levelText.setId(4102);
		levelText.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png", new Rect(13,11,14,12)));
		levelText.setPadding(Scale2x(10),0,0,0);
		levelText.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}
	
	/**
	 * Shows the last item of the selected item's upgrade chain in a new card centred on a
	 * translucent overlay over the current view; tapping the overlay removes it, and does nothing
	 * when there is no selection.
	 */
	public void doShowTop(View view){
		PlayerItem topItem = getTopGradeItem();
		if(topItem != null){
			// getTopGradeItem returns a new PlayerItem, so forcing level 11 and perfect value 100
			// here only affects the preview, not the player's item.
			topItem.level = 11;
			topItem.perfectValue = 100;
			UIView mainView = MainController.instance().getCurrentView();
			
			final RelativeLayout layout = new RelativeLayout(getContext());
			layout.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));
			
			RelativeLayout.LayoutParams param = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
			ViewGroup vg = this.addOneItemDetailView(layout, param, false, false);
			// A clickable card takes taps made on it, so only taps on the dimmed area outside
			// reach the overlay's close listener.
			vg.setClickable(true);
			updateItemDetailView(vg,topItem, false,false);
			
			ItemIconView iconView = (ItemIconView)vg.findViewById(4096);
			if(iconView != null){
				// The preview icon is made non-clickable so it does not behave as a button inside
				// the preview.
				iconView.setClickable(false);
			}
			
			mainView.addView(layout, -1, -1);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainView.removeView(layout);
				}
			});
		}
	}
	
	/**
	 * Follows upgradeID links from the selected item's id until an item whose upgradeID is 0, then
	 * wraps that last item in a new PlayerItem with 0 as its second argument; e.g. A→B→C where
	 * C.upgradeID is 0 yields C. Returns null with no selection.
	 */
	private PlayerItem getTopGradeItem(){
		PlayerItem topItem = null;
		if(selectItem != null){
			int topItemId = selectItem.itemID;
			DesignData dd = DesignData.getInstance();
			Item item ;
			while(true){ 
				item = dd.getItemData(topItemId);
				topItemId = item.upgradeID;
				if(item == null || item.upgradeID == 0){
					break;
				}
			}
			if(item != null){
				topItem = new PlayerItem(item.itemID, 0);
			}
		}
		return topItem;
	}
	

	@Override
	protected void updateWithSelectItem(boolean item) {
		if(selectItem != null){
			if (showEffectView)
			{
				UpgradeEffectView effectView = new UpgradeEffectView(Language.LKString("UI_UPGRADE_ITEM_UPGRADE"), "icon-upgrade-3.png");
				effectView.setOnClickListener(this, "doEffectAniFinish");
				MainController.mainView.addView(effectView, -1,-1);
				// Fires the overlay's click after 3000 ms if the player has not tapped it, so the
				// swap animation always runs.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// Clicks only while the overlay is still attached to a parent.
						if(effectView.getParent() != null)
							effectView.performClick();
					}
				}, 3000);
			}
			else{
				updateItemDetail(false);
				if (istap) {
					istap = false;
					AlertView.showAlert(Language.LKString("UI_TRANSFER_STAR_EXP_TIP7"));
				}
			}
		}
		
	}	
	

	/**
	 * Swaps in fresh cards after the overlay is dismissed: each old card is detached, re-added to
	 * the main view at its on-screen rect so it appears to stay put, and recorded in tempViews.
	 * The old next card then grows and slides onto the current card's spot while the new next card
	 * fades and scales in. Clearing showEffectView at the end makes later calls do nothing.
	 */
	public void doEffectAniFinish(View view) {
		if(showEffectView){
			final MainView mainView = MainController.mainView;
			
			// The on-screen rect is read before the card is removed from itemMainView.
			currentItemViewGroup.getGlobalVisibleRect(tempRect);
			int left = tempRect.left;
			RelativeLayout.LayoutParams params1 = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);
			itemMainView.removeView(currentItemViewGroup);
			ViewGroup tempSelectItemViewGroup = currentItemViewGroup;
			ItemIconView temp_IconView = (ItemIconView)tempSelectItemViewGroup.getTag();
			// The outgoing current card shows preItem while it is displayed as the old state.
			temp_IconView.updateWithPlayerItem(preItem);
			// currentItemViewGroup still refers to the old card while this argument is evaluated,
			// so the new card reuses its layout params.
			currentItemViewGroup = addOneItemDetailView(itemMainView, currentItemViewGroup.getLayoutParams(), false, false);
			mainView.addView(tempSelectItemViewGroup, params1);
			// tempViews holds these moved cards until removeTempViews takes them off the main
			// view.
			tempViews.add(tempSelectItemViewGroup);
			
			nextLevelItemViewGroup.getGlobalVisibleRect(tempRect);
			params1 = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);
			final ViewGroup tempNextLevelItemViewGroup = nextLevelItemViewGroup;
			nextLevelItemViewGroup = addOneItemDetailView(itemMainView, nextLevelItemViewGroup.getLayoutParams(), true, true);
			itemMainView.removeView(tempNextLevelItemViewGroup);
			mainView.addView(tempNextLevelItemViewGroup, params1);
			tempViews.add(tempNextLevelItemViewGroup);
			
			
			// Horizontal distance between the two cards; e.g. a current card at left 100 and a
			// next card at left 380 gives dx 280, and translating by -280 lands the next card on
			// the current card's spot.
			int dx = tempRect.left - left;
			AnimationSet set1 = new AnimationSet(false);
			ScaleAnimation animation1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// One reverse repeat makes the scale grow over 500 ms and shrink over 500 ms, matching
			// the 1000 ms slide.
			animation1.setRepeatCount(1);
			animation1.setRepeatMode(Animation.REVERSE);
			animation1.setDuration(500);
			set1.addAnimation(animation1);
			TranslateAnimation animation2 = new TranslateAnimation(0, -dx, 0, 0);
			animation2.setDuration(1000);
			animation2.setInterpolator(new AccelerateDecelerateInterpolator());
			set1.addAnimation(animation2);
			set1.setFillAfter(true);
			tempNextLevelItemViewGroup.startAnimation(set1);
			
			// Runs while showEffectView is still true, so checkSelectedItemLevel is skipped here;
			// removeTempViews runs it instead.
			updateItemDetail(false);
			
			AnimationSet set = new AnimationSet(false);
			// With the 500 ms offset and fill-before, the new next card stays transparent and
			// scaled to 0 until the old card's grow phase ends.
			AlphaAnimation animation3 = new AlphaAnimation(0, 1);
			animation3.setStartOffset(500);
			animation3.setDuration(500);		
			animation3.setFillEnabled(true);
			animation3.setFillBefore(true);
			set.addAnimation(animation3);
			ScaleAnimation animation4 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation4.setStartOffset(500);
			animation4.setDuration(500);
			set.addAnimation(animation4);		
			nextLevelItemViewGroup.startAnimation(set);
			// This panel receives the animation callbacks for the new card's entrance.
			set.setAnimationListener(this);
			set.setDuration(1000);
			
			showEffectView = false;
		}
	}
	

	
	/**
	 * Variant of doEffectAniFinish where the old next card is wrapped in a container enlarged by a
	 * margin on every side, with a flash image laid over it; the wrapper, not the card, is the
	 * view that grows and slides.
	 */
	private void doSuccessEffect(){
		if(showEffectView){
			final MainView mainView = MainController.mainView;
			
			currentItemViewGroup.getGlobalVisibleRect(tempRect);
			int left = tempRect.left;
			RelativeLayout.LayoutParams params1 = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);
			itemMainView.removeView(currentItemViewGroup);
			ViewGroup tempSelectItemViewGroup = currentItemViewGroup;
			ItemIconView temp_IconView = (ItemIconView)tempSelectItemViewGroup.getTag();
			temp_IconView.updateWithPlayerItem(preItem);
			currentItemViewGroup = addOneItemDetailView(itemMainView, currentItemViewGroup.getLayoutParams(), false, false);
			mainView.addView(tempSelectItemViewGroup, params1);
			tempViews.add(tempSelectItemViewGroup);
			
			nextLevelItemViewGroup.getGlobalVisibleRect(tempRect);
			int inset_x = Scale2x(10);
			int inset_y = Scale2x(5);
			// Negative insets grow the rect by inset_x on the left and right and by inset_y on the
			// top and bottom, e.g. a 200×300 rect becomes 200+2·Scale2x(10) wide.
			tempRect.inset(-inset_x, -inset_y);
			params1 = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);
			tempSelectItemViewGroup = ViewHelper.addUIView(mainView, params1);
			tempViews.add(tempSelectItemViewGroup);

			// Margins are left, right, top, bottom, so the card sits back inside the wrapper at
			// its original size and place.
			params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, inset_x, inset_x, inset_y, inset_y, new int[]{});
			final ViewGroup tempNextLevelItemViewGroup = nextLevelItemViewGroup;
			nextLevelItemViewGroup = addOneItemDetailView(itemMainView, nextLevelItemViewGroup.getLayoutParams(), true, true);
			itemMainView.removeView(tempNextLevelItemViewGroup);
			tempSelectItemViewGroup.addView(tempNextLevelItemViewGroup, params1);
			
			
			// tempRect.left is already inset_x left of the next card, so adding inset_x back gives
			// the same card-to-card distance as in doEffectAniFinish.
			int dx = tempRect.left - left + inset_x;
			params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, null, new int[]{});
			ImageView imageView = ViewHelper.addImageViewTo(tempSelectItemViewGroup, "zb-jj-effect3.png", params1, DeviceInfo.DEFAULT_CHUCK_RECT, null);
			
			AnimationSet set1 = new AnimationSet(false);
			ScaleAnimation animation1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation1.setRepeatCount(1);
			animation1.setRepeatMode(Animation.REVERSE);
			animation1.setDuration(500);
			set1.addAnimation(animation1);
			TranslateAnimation animation2 = new TranslateAnimation(0, -(dx), 0, 0);
			animation2.setDuration(1000);
			animation2.setInterpolator(new AccelerateDecelerateInterpolator());
			set1.addAnimation(animation2);
			set1.setFillAfter(true);
			tempSelectItemViewGroup.startAnimation(set1);
			
			AlphaAnimation animation5 = new AlphaAnimation(0, 1);
			animation5.setStartOffset(500);
			animation5.setDuration(250);		
			// The flash fades in over 250 ms after a 500 ms delay, then reverses over 250 ms, and
			// fill-after holds the final alpha.
			animation5.setRepeatMode(Animation.REVERSE);
			animation5.setRepeatCount(1);
			animation5.setFillAfter(true);	
			animation5.setFillEnabled(true);
			animation5.setFillBefore(true);
			imageView.startAnimation(animation5);
			
			updateItemDetail(false);
			
			AnimationSet set = new AnimationSet(false);
			AlphaAnimation animation3 = new AlphaAnimation(0, 1);
			animation3.setStartOffset(500);
			animation3.setDuration(500);		
			animation3.setFillEnabled(true);
			animation3.setFillBefore(true);
			set.addAnimation(animation3);
			ScaleAnimation animation4 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation4.setStartOffset(500);
			animation4.setDuration(500);
			set.addAnimation(animation4);		
			
			nextLevelItemViewGroup.startAnimation(set);
			set.setAnimationListener(this);
			set.setDuration(2000);
		
			
			showEffectView = false;
		}
	}
	
	@Override
	protected void updateItemDetail(boolean addPerfectAnimation){
		// The level check is skipped during the effect; removeTempViews runs it once the moved
		// views are gone.
		if(!showEffectView)
			checkSelectedItemLevel();
		updateItemDetailView(itemMainView,selectItem, false,false);
		updateItemDetailView(nextLevelItemViewGroup,selectItem, false,true);
		updateStoneCostView();
		
		RelativeLayout.LayoutParams layoutParam;
		layoutParam = ViewHelper.getParams2(
				ITEM_DETAIL_VIEW_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, ARROW_VIEW_PADDING, 0, 0, new int[]{RelativeLayout.LEFT_OF, ARROW_VIEW_ID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		currentItemViewGroup.setLayoutParams(layoutParam);
		
		arrowView.setVisibility(View.VISIBLE);
		nextLevelItemViewGroup.setVisibility(View.VISIBLE);
		exchangeSlider.setVisibility(View.VISIBLE);		
		exchangeSlider.setValue(getNeedCost(), 1, getNeedCost());		
	}
	
	@Override
	protected void updateWithcurrentPowerView(){};
	
	/**
	 * Shows a dialog whose action is "closeView" when the selected item's level is below
	 * DesignData's itemUpgradeMinLevel; it reads selectItem without a null check.
	 */
	private void checkSelectedItemLevel(){
		if(selectItem.level < DesignData.getInstance().itemUpgradeMinLevel){
			ActionConfirmView view = new ActionConfirmView(Scale2x(350), Scale2x(200));
			String title = Language.LKString("UI_UPGRADE_ITEM_NOT_REARCH_MIN_LEVEL_TITLE");
			String message = String.format(Language.LKString("UI_UPGRADE_ITEM_NOT_REARCH_MIN_LEVEL"), selectItem.getItem().name,DesignData.getInstance().itemUpgradeMinLevel);
			UIView mainView = MainController.instance().getCurrentView();
			view.showWithTitle(this, title, message, mainView, "closeView");
		}
	}
	
	/**
	 * Writes "cost/owned" on the stone icon, in red when short; e.g. cost 5 and 3 owned shows
	 * "5/3" in red, and invalidate forces the redraw.
	 */
	private void updateStoneCostView(){
		int cost = getNeedCost();
		int hasCount = GameContext.getInstance().getItemCount(21011);
		
		int color = Common.COLOR_LIGHTBLUE;
		if(cost > hasCount){
			color = Color.RED;
		}	
		costView.count = String.format("%d/%d", cost, hasCount);
		costView.countColor = color;
		costView.invalidate();		
	}
	
	/**
	 * Cost comes from the design table for the item's level, its grade and the constant 2; 0 with
	 * no selection, which sliderValueSelected relies on to skip its division.
	 */
	private int getNeedCost(){
		if(selectItem != null)
			return DesignData.getInstance().getItemUpgradeCost(selectItem.level, selectItem.getItem().grade, 2);		
		else 
			return 0;
	}
	
	/**
	 * The stock check uses the full cost; when short it opens StageUtil's prompt, passing this and
	 * "doUpgrade" with the same view, otherwise it sends the request with the bag slot, officer id
	 * and stoneCount.
	 */
	public void doUpgrade(View  view){
		if(selectItem != null){
			int cost = getNeedCost();
			int stoneId = costView.playerItem.itemID;
			GameContext context = GameContext.getInstance();
			if(context.getItemCount(stoneId) < cost){
				StageUtil.showRequestMoreItemConfirmView(new PlayerItem(stoneId,cost), this, "doUpgrade", view, null);				
			}else{
				UIView mainView = MainController.instance().getCurrentView();
				boolean result = RequestSender.requestUpgradeItem(selectItem.bagPos,selectItem.officerID,stoneCount);
				// Only a request that was sent sets istap and starts the loading indicator.
				if(result){
					istap = true;
					mainView.startLoading();
				}
			}
		}
	}

	@Override
	public void removeTempViews(boolean isAniEnd) {
		super.removeTempViews(isAniEnd);
		checkSelectedItemLevel();
	}
	
	@Override
	public void sliderValueSelected(ValueSlider slider, int value) {
		if(getNeedCost()!=0){
			int now = value*100/getNeedCost();
			ratebar.setValue(now, 100, true);
			stoneCount = value;
		}
	}
}
