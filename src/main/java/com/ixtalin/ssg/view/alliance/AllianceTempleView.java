/*
 * Shows the alliance tribute donation screen. A dimmed backdrop holds a centred panel with a city
 * resource bar, a right pane and a left pane. The right pane has a slider ranging over the
 * player's tribute items and previews of the rewards. The left pane shows a portrait chosen by the
 * player's country and the alliance's god level and experience bar. Moving the slider calls
 * sliderValueSelected, which runs update: the chosen count is multiplied by per-unit rewards to
 * rewrite the preview labels. Confirming sends the donation request and shows loading.
 * updataGodExp re-reads the alliance's experience into the bar.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceGodUpgradeInfo;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

import java.util.Locale;

public class AllianceTempleView extends GameView implements IValueSliderListener{
	
	
	/**
	 * Fixed view IDs used as RelativeLayout anchors; ACTION_CONFIRM_BTN_ID is given to the confirm
	 * button.
	 */
	public static final int MAIN_VIEW_ID = 0xD0001;
	public static final int LEFT_VIEW_ID = 0xD0002;
	public static final int RIGHT_VIEW_ID = 0xD0003;
	/**
	 * Seed for RewardViewID; each reward box is placed to the right of the box with the previous
	 * ID.
	 */
	public static final int REWARD_VIEW_START_ID = 0x6000;
	public static final int ACTION_CONFIRM_BTN_ID = 0xD0004;

	private ViewGroup mainView;
	private ViewGroup LeftView;
	private ViewGroup RightView;
	TextView expView;
	private ValueSlider exchangeSlider;
	private TextButton confirmBtn;
	ResourceItem item;
	protected CityResourceLabel resourceLabel;
	ViewGroup reward2; // 荣耀值，奖章等
	ViewGroup reward1; // exp
	/**
	 * Per-unit reward amount taken from the tribute reward list; update multiplies it by the
	 * slider value.
	 */
	private int RewardCount = 0;
	/**
	 * Number of items to donate; starts at 0 with no items or 1 otherwise, and is overwritten on
	 * each slider change. doconfirm refuses values below 1.
	 */
	private int DonatedCount = 0;
	/**
	 * Total reward from the last update call, i.e. slider value times RewardCount.
	 */
	public int RewardMedal = 1;
	/**
	 * Incremented by every addImageBgView call, so successive reward boxes chain left to right.
	 */
	public int RewardViewID = REWARD_VIEW_START_ID;
	private Alliance alliance;
	
	/**
	 * mainView must be built first, because both panes are added into it. The back button aligns
	 * against MAIN_VIEW_ID. alliance may be null, in which case the left pane gets no experience
	 * bar and item stays null.
	 */
	public AllianceTempleView(Alliance alliance){
		this.alliance = alliance;
		
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("lianmeng-background.png"));
		
		addMainView();
		addResLabel();
		addRightView();
		addLeftView();
		addBackButton();
	}
	
	
	private void addResLabel(){
		GameContext context = GameContext.getInstance();

		LayoutParams rlp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{ALIGN_PARENT_TOP, TRUE});
		CityResourceLabel resLabel = CityResourceLabel.initWithResource(context.city.cityResource,15);
		addView(resLabel,rlp);
		this.resourceLabel=resLabel;
	}
	
	private void addMainView(){
		
		// Translucent full-screen layer, added before the panel so it sits beneath it.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(00, 0.3f), new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		
		LayoutParams rlp = ViewHelper.getParams2(Scale2x(430), Scale2x(260), 0, 0, 0, 0, new int[]{CENTER_IN_PARENT, TRUE});
		mainView = ViewHelper.addUIView(this, 0x0, rlp);
		mainView.setId(MAIN_VIEW_ID);
	}
	
	protected void addBackButton(){
		//导航按钮
		LayoutParams	rlp = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15), Scale2x(25), Scale2x(0),
				new int[] {RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		// The button calls "removeFromSuperView" on this by name, so it reaches the overridden
		// removeFromSuperView(View) below.
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, rlp);
	}
	
	
	
	/**
	 * 
	 * 右面的view
	 * 
	 */
	private void addRightView(){
		
		LayoutParams rlp = ViewHelper.getParams2(Scale2x(310), Scale2x(210), 0, 0, Scale2x(40), 0, new int[]{ALIGN_PARENT_RIGHT, TRUE,ALIGN_PARENT_TOP, TRUE});
		RightView = ViewHelper.addUIView(mainView, 0x0, rlp);
		RightView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(30, 30, 30, 30)));
		RightView.setId(RIGHT_VIEW_ID);
		
		rlp = ViewHelper.getParams2(Scale2x(900), Scale2x(110), Scale2x(0), Scale2x(0), 0, Scale2x(15), new int[]{ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_BOTTOM, TRUE});
		ImageView cloud4 = ViewHelper.addImageViewTo(RightView, "bg-cloude.png", rlp);
		cloud4.setAlpha(100);

		rlp = ViewHelper.getParams2(Scale2x(230), Scale2x(190), Scale2x(0), Scale2x(10), 0, Scale2x(10), new int[]{ALIGN_PARENT_RIGHT, TRUE, ALIGN_PARENT_BOTTOM, TRUE});
		ViewGroup weekBonusView = ViewHelper.addUIView(RightView, 0x0, rlp);
		// Children of this container use IDs 401 to 403 to anchor each other with RIGHT_OF and
		// BELOW.
		weekBonusView.setId(400);
		

		//title
		//云
		rlp = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(50), Scale2x(0), Scale2x(20), 0, new int[]{ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_TOP, TRUE});
		ImageView cloud1 = ViewHelper.addImageViewTo(weekBonusView, "bg-menubase-pattern-c.png", rlp);
		cloud1.setAlpha(140);

		
		rlp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(10), 0, Scale2x(20), 0, new int[]{ALIGN_PARENT_LEFT, TRUE, ALIGN_PARENT_TOP, TRUE});
		TextView tipsLabel  = ViewHelper.addTextViewTo(weekBonusView, Color.BLACK, 15, Language.LKString("ALLIANCE_TRIBUTE_DONATION"), rlp);
		tipsLabel.setId(401);
		
		DesignData dsdata = DesignData.getInstance();
		GameContext context = GameContext.getInstance();
		Item tItem = dsdata.getItemData(dsdata.allianceTributeID);
		// The city's stock of the tribute item sets the slider's range.
		int itemCount = context.city.getItemCount(dsdata.allianceTributeID);
		ItemIconView itemIcon = new ItemIconView(true, false);
		itemIcon.updateWithItem(tItem, itemCount);
		rlp = ViewHelper.getParams2(Scale2x(38), Scale2x(38), Scale2x(30), 0, Scale2x(5), 0, new int[]{RelativeLayout.RIGHT_OF, tipsLabel.getId()});
		weekBonusView.addView(itemIcon, rlp);
		
		
		rlp = ViewHelper.getParams2(Scale2x(240), -2, Scale2x(10), 0, Scale2x(10), 0, new int[]{RelativeLayout.BELOW, tipsLabel.getId()});
		// With no items the slider is built with (0, 0) and DonatedCount is 0, so confirming only
		// shows the error alert. Otherwise it is built with (1, itemCount) and DonatedCount is 1.
		if(itemCount == 0){
			exchangeSlider = new ValueSlider(itemCount, itemCount);
			DonatedCount = 0;
		}else{
			exchangeSlider = new ValueSlider(1, itemCount);
			DonatedCount = 1;
		}
		
		// Registering this routes slider changes to sliderValueSelected.
		exchangeSlider.listener = this;
		exchangeSlider.setId(402);
		exchangeSlider.setSeekBar();
		weekBonusView.addView(exchangeSlider, rlp);
		
		// -----------------------------------------
		rlp = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(50), Scale2x(0), Scale2x(20), 0, new int[]{ALIGN_PARENT_LEFT, TRUE, RelativeLayout.BELOW, 402});
		ImageView cloud2 = ViewHelper.addImageViewTo(weekBonusView, "bg-menubase-pattern-c.png", rlp);
		cloud2.setAlpha(140);

		
		rlp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(10), 0, Scale2x(20), 0, new int[]{ALIGN_PARENT_LEFT, TRUE, RelativeLayout.BELOW, 402});
		// The first label variable is reused for the second heading. expRewardView is anchored to
		// the new ID 403.
		tipsLabel = ViewHelper.addTextViewTo(weekBonusView, Color.BLACK, 15, Language.LKString("ALLIANCE_DONATION_REWARD"), rlp);
		tipsLabel.setId(403);
		
		
		rlp = ViewHelper.getParams2(Scale2x(100), Scale2x(40), Scale2x(30), 0, Scale2x(-15), 0, new int[]{RelativeLayout.ALIGN_TOP, tipsLabel.getId(), RelativeLayout.RIGHT_OF, tipsLabel.getId()});
		ViewGroup expRewardView = ViewHelper.addUIView(weekBonusView, 0x0, rlp);
		//rewards
		
		
		int exp = dsdata.allianceTributeExpUnit;
		RewardData data = dsdata.allianceTributeExpReward;
		// The reward list is read as flat pairs [key, amount, key, amount, ...]. count is size/2,
		// so an odd trailing element is ignored. Pairs with a null key are skipped. Each remaining
		// pair overwrites RewardCount, so only the last amount survives; [k, 5] gives 5, and an
		// empty list leaves 0.
		int count = data.getRewardItem().size() / 2;
		for (int i = 0; i < count; i++) {
			Object object = data.getRewardItem().get(2 * i);
			if(null == object)
				continue;
			
			RewardCount = DataConvertUtil.getIntValue(data.getRewardItem(),2 * i + 1);
		}
		
		// First box: it anchors RIGHT_OF 0x6000 and then takes ID 0x6001. Its amount label has ID
		// 98, which update looks up.
		reward2 = addResourceItem(expRewardView, RewardCount, "icon-devote.png",98);
		final Item rewarditem = dsdata.getItemData(dsdata.allianceMedalID);
		// Tapping the medal preview opens an info popup for the medal item on the top-level main
		// view.
		reward2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LotteryInfoView infoView = new LotteryInfoView();
				infoView.updateByObject(rewarditem);
				MainController.mainView.addView(infoView);
			}
		});
		
		// Second box: it anchors RIGHT_OF 0x6001, so it sits right of reward2. Its label ID is 99.
		reward1 = addResourceItem(expRewardView, exp, "icon-tianzhun-exp.png",99);
		// The experience preview is hidden entirely (GONE) once the alliance god is at max level
		// and experience.
		if(alliance != null && alliance.isMaxGodLevelAndExp()){
			reward1.setVisibility(View.GONE);
		}
		
		rlp = ViewHelper.getParams2(Scale2x(68), Scale2x(35), Scale2x(0), Scale2x(0), 0, Scale2x(10), new int[]{CENTER_HORIZONTAL, TRUE, ALIGN_PARENT_BOTTOM, TRUE});
		// The button invokes doconfirm by name.
		confirmBtn = ViewHelper.addTextButtonTo(weekBonusView, this, "doconfirm", Language.LKString("UI_OK"), 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), rlp);
		confirmBtn.setId(ACTION_CONFIRM_BTN_ID);
		
	}
	
	
	/**
	 * 左边View
	 * 
	 */
	private void addLeftView(){
		LayoutParams rlp = ViewHelper.getParams2(Scale2x(170), Scale2x(260), Scale2x(10), 0, Scale2x(0),0, new int[]{ALIGN_PARENT_LEFT, TRUE,ALIGN_PARENT_TOP, TRUE});
		LeftView = ViewHelper.addUIView(mainView, 0x0, rlp);
		LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("ally-base-ta.png"));
		LeftView.setId(LEFT_VIEW_ID);
		
		GameContext context = GameContext.getInstance();
		DesignData data = DesignData.getInstance();
		final int country = context.player.country;
		String iconbg = "";
		// Country picks the portrait index: 0 gives 3, 1 gives 1, 2 gives 2, and any other value
		// falls back to 1.
		switch (country) 
		{
			case 0:
			{
				iconbg = String.format(Locale.ROOT, "icon-character09%d.png", 3);
				break;
			}
			case 1:
			{
				iconbg = String.format(Locale.ROOT, "icon-character09%d.png", 1);
				break;
			}
			case 2:
			{
				iconbg = String.format(Locale.ROOT, "icon-character09%d.png", 2);
				break;
			}
			default:
			{
				iconbg = String.format(Locale.ROOT, "icon-character09%d.png", 1);
			}
					break;
		}
		
		
		rlp = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(200), 0, 0, Scale2x(20), 0, new int[]{ALIGN_PARENT_TOP, TRUE,CENTER_HORIZONTAL, TRUE});
		ImageView iconView = ViewHelper.addImageViewTo(LeftView, DeviceInfo.getScaleImage(iconbg), rlp);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		//敬神度进度条
		rlp = ViewHelper.getParams2(Scale2x(140), Scale2x(32), Scale2x(3), 0, 0, Scale2x(10), new int[]{CENTER_HORIZONTAL, TRUE,ALIGN_PARENT_BOTTOM, TRUE});
		ViewGroup expGroup = ViewHelper.addUIView(LeftView, 0x0, rlp);
		expGroup.setId(500);
		
		rlp = ViewHelper.getParams2(Scale2x(110), Scale2x(32), Scale2x(10), 0, Scale2x(3), 0, new int[]{CENTER_VERTICAL, TRUE,ALIGN_PARENT_TOP, TRUE});
		ViewHelper.addImageViewTo(expGroup, DeviceInfo.getScaleImage("bar-base-a.png", new Rect(20, 0, 8, 0)), rlp);
		
		
		// The experience bar and level labels are built only when an alliance is present.
		if(alliance != null){
			// The level's upgradeExp is used as the bar's cap, against the alliance's current
			// gexp.
			AllianceGodUpgradeInfo upgradeInfo = data.getAllianceGodUpgradeInfo(alliance.glv);
			
			int god_exp_cap =upgradeInfo.upgradeExp;
			int god_exp = alliance.gexp;
			rlp = ViewHelper.getParams2(Scale2x(100), Scale2x(24), Scale2x(10), 0, Scale2x(5), 0, new int[]{CENTER_VERTICAL, TRUE,ALIGN_PARENT_TOP, TRUE});
			item = new ResourceItem("icon-tianzhun-exp.png","bar_gold.png",god_exp,god_exp_cap,true,true);
			// At max level the bar's text is replaced by the max-level string.
			if(alliance != null && alliance.isMaxGodLevelAndExp()){
				item.setText(Language.LKString("ALLIANCE_MAX_LEVEL"));
			}
			expGroup.addView(item, rlp);
			
			rlp = ViewHelper.getParams2(Scale2x(170), Scale2x(56), 0, 0, Scale2x(0), Scale2x(10), new int[]{CENTER_HORIZONTAL, TRUE,RelativeLayout.ABOVE, 500});
			// The name key is offset by one, so country 0 uses UI_CHOOSESIDE_NAME_1. For glv 3 the
			// content reads "LV3 " followed by that name.
			String key = String.format("UI_CHOOSESIDE_NAME_%d", 1+country);
			String content = String.format("LV%d "+Language.LKString(key), alliance.glv);
			expView = ViewHelper.addImageLabelTo(LeftView, content, 15, Color.argb(255, 121, 90, 50),0,"tj-zh-base-b.png",new Rect(0, 0, 0, 0), rlp);
			expView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
			expView.setId(501);
			
			// The negative margin pulls the caption up so it overlaps the bottom of the level
			// label (ID 501).
			rlp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(30), Scale2x(20), 0, Scale2x(-20), 0, new int[]{ALIGN_PARENT_LEFT, TRUE,RelativeLayout.BELOW, 501});
			TextView LevelText  = ViewHelper.addBorderTextViewTo(LeftView, Color.argb(255, 252, 238, 132),  Color.BLACK,10, Language.LKString("ALLIANCE_GOD_LEVEL"), rlp);
			LevelText.setId(502);
		}
	}
	
	
	/**
	 * Engine per-frame hooks are left empty; this screen updates only through callbacks.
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
	 * Builds a framed box with an icon and a "+val" label. The label takes the given id so update
	 * can find it later with findViewById.
	 */
	public ViewGroup addResourceItem(ViewGroup content,int val,String resIcon,int id)
	{
		ViewGroup view = addImageBgView(content);
		RelativeLayout.LayoutParams rp = ViewHelper.getParams2(Scale2x(20), Scale2x(20), 0, 0, Scale2x(8), 0, new int[]{CENTER_HORIZONTAL, TRUE});
		ViewHelper.addImageViewTo(view,resIcon, rp);
		rp = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				0, 0, 0, Scale2x(3), 
				new int[]{ALIGN_PARENT_BOTTOM, TRUE, CENTER_HORIZONTAL, TRUE});
		TextView text = ViewHelper.addShadowTextViewTo(view,  Color.BLACK, Color.WHITE,9, String.format("+%d", val), rp);
		text.setId(id);
		view.setTag(0);
		return view;
	}
	
	
	/**
	 * The box anchors RIGHT_OF the current RewardViewID. The counter is then incremented and
	 * assigned as the box's own ID, so the next box lines up after it.
	 */
	private ViewGroup addImageBgView(ViewGroup content)
	{
		
		ViewGroup view = null;
		RelativeLayout.LayoutParams bgParams =
		ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0,0,
				new int[]{RelativeLayout.RIGHT_OF,RewardViewID++});
		view = ViewHelper.addUIView(content, 0x0, bgParams);
		Drawable image = DeviceInfo.getScaleImage("warscene_itembase.png");
		view.setBackgroundDrawable(image);
		view.setId(RewardViewID);
		return view;
	}
	
	/**
	 * value is the slider count. For example, with value 3, allianceTributeExpUnit 10 and
	 * RewardCount 5, the labels become "30" and "15". The "+" prefix set in addResourceItem is not
	 * kept here.
	 */
	public void update(int value){
		DesignData data = DesignData.getInstance();
		TextView text = (TextView) reward1.findViewById(99);
		TextView text2 = (TextView) reward2.findViewById(98);
		int godexp = value *data.allianceTributeExpUnit;
		int medal = value*RewardCount;
		if(text != null){
			text.setText("" + (godexp));
		}
		if(text2 != null){
			text2.setText("" + (medal));
		}
		RewardMedal = medal;
		
		// At max level the bar shows the max-level text and the experience preview is made
		// INVISIBLE, keeping its space. Otherwise the bar is redrawn from the alliance's current
		// gexp and the cap for its level.
		if(alliance != null && alliance.isMaxGodLevelAndExp()){
			item.setText(Language.LKString("ALLIANCE_MAX_LEVEL"));
			reward1.setVisibility(View.INVISIBLE);
		}else if(alliance != null){
			AllianceGodUpgradeInfo upgradeInfo = data.getAllianceGodUpgradeInfo(alliance.glv);
			if(upgradeInfo != null){
				int god_exp_cap =upgradeInfo.upgradeExp;
				item.setValue(alliance.gexp,god_exp_cap,false);
			}
		}
		
	}
	
	/**
	 * Requires a non-null alliance and an existing item bar. The bar is left unchanged when no
	 * upgrade info exists for the level.
	 */
	public void updataGodExp(){
		DesignData data = DesignData.getInstance();
		AllianceGodUpgradeInfo upgradeInfo = data.getAllianceGodUpgradeInfo(alliance.glv);
		if(upgradeInfo != null){
			int god_exp_cap =upgradeInfo.upgradeExp;
			item.setValue(alliance.gexp,god_exp_cap,false);
		}
	}


	@Override
	public void sliderValueSelected(ValueSlider slider, int value) {
		// Previews are refreshed first, then the count used by doconfirm is stored.
		update(value);
		DonatedCount = value;
		
	}
	
	
	public void doconfirm(View V){
		// Zero or negative counts only raise an alert and send nothing.
		if(DonatedCount<1){
			AlertView.showAlert(Language.LKString("ALLIANCE_DONATION_ERROR"));
			return;
		}
		
		boolean cansend = false;
		if(alliance != null){
			// Loading starts only when the sender reports the request as sent. Nothing is sent
			// without an alliance.
			cansend = RequestSender.requestDonatedTribute(alliance.allianceID,DonatedCount);
			if(cansend){
				this.startLoading();
			}
		}
	}


	@Override
	public void updateResource() {
		// Refreshes the top resource bar from the city's current resources.
		GameContext context = GameContext.getInstance();
		CityResource cityResource = context.city.cityResource;

		resourceLabel.updateInfo(cityResource);
	
	}
	
	
	@Override
	public void removeFromSuperView(View v)
	{
		// After removing itself, the view posts ACTION_REFRESH_SELECTOR to the action queue.
		this.removeFromSuperView();
		
		Action action  = new Action(GameAction.ACTION_REFRESH_SELECTOR);
		ActionManager.addAction(action);
	}

}
