/*
 * Builds a detail panel for one clearance campaign with three parts: a campaign info block, an
 * officer picker with two invite slots and a cost bar, and a reward strip. The constructor loads
 * data first, then builds each block in turn, and finally fills the rewards from the campaign's
 * three reward ID and count pairs. The class is both data source and listener for its
 * SelectionView: getSelectionCount and getView supply one head icon per sorted officer, and
 * selectionView records the chosen index that doBattle later reads. Every outgoing request is an
 * Action queued on ActionManager rather than a direct call.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.RoundCornerImageView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ISelectionViewListener;
import com.ixtalin.ssg.gameUI.SelectionView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.item.RewardViewDelegate;

import java.util.ArrayList;

public class ClearanceBattleDetailView extends UIMainView implements ISelectionViewListener{

	/**
	 * Each invite slot gets these IDs on its children, and the IDs repeat across slots;
	 * updateInviteButtonView searches one slot's ViewGroup at a time, so each lookup finds that
	 * slot's own child.
	 */
	private static final int FLAG_IMAGE_VIEW_TAG = 3585;
	private static final int FLAG_LABEL_VIEW_TAG = 3586;
	private static final int FLAG_ICON_VIEW_TAG = 3587;
	private static final int FLAG_GRADE_VIEW_TAG = 3588;

	/**
	 * Sizes inviteButton and bounds both slot loops; invited officers past this count are still
	 * kept in campaignOfficers but get no slot.
	 */
	public static final int INVITE_MEMBER_COUNT = 2;
	
	public static final int LEFT_SLIDER_VIEW_ID = 501;
	public static final int RIGHT_SLIDER_VIEW_ID = 502;
	
	private ArrayList<Officer> officerArray;
	private ArrayList officerIconViewArray;
	
	ArrayList<Officer> totalBattleList;
	
	private ViewGroup myOfficerView;
	private ViewGroup[] inviteButton = new ViewGroup[INVITE_MEMBER_COUNT];
	
	private UIButton listSliderLeft;
	private UIButton listSliderRight;
	
	private CityResourceLabel resourceLabel;
	private Drawable barImage;
	
	private int currPage;
	/**
	 * Zero means no time label is created; a negative value makes doBattle refuse with the first
	 * alert.
	 */
	private int limitTimeValue;
	private CampaignInfo campaignInfo;
	private ViewGroup rewardView;
	
	private TextView timeLabel;
	
	/**
	 * Invited officers, replaced wholesale by updateInviteButtonView and handed to the challenge
	 * action.
	 */
	private ArrayList<Officer> campaignOfficers;
	
	private int currentPage = 0;
	
	private ClearanceBattleView ownerView;
	
	private AttributeSet attrs; 
	
	public ClearanceBattleDetailView(CampaignInfo camInfo,ClearanceBattleView ownerView,int limitTime){
		
		ViewHelper.addBackButtonTo(this,"doBack", 5050);
		setBackgroundColor(Color.rgb(0x9b, 0x17,0x33));
		this.ownerView = ownerView;
		limitTimeValue = limitTime;
		
		// Must run before addDetailView, which lays its background on the barImage loaded here.
		setupData();
		GameContext context = GameContext.getInstance();
		CityResourceLabel lbl = CityResourceLabel.initWithResource(context.city.cityResource, 9);
		lbl.updateInfo();
		addView(lbl);
		this.resourceLabel = lbl;
		
		// Assigned before the add methods below, which read title, total, wallPaper, difficulty,
		// description and preValue1 from it.
		campaignInfo = camInfo;
		
		// Created before any updateInviteButtonView call can clear it.
		campaignOfficers = new ArrayList<Officer>();
		
		addDetailView();
		addOfficerSelectionView();
		addRewardView();
		
		// Interleaves each reward ID with its count, giving the order ID1, count1, ID2, count2,
		// ID3, count3.
		int[] ids = {campaignInfo.rewardID1,campaignInfo.rewardCount1, 
				campaignInfo.rewardID2,campaignInfo.rewardCount2, 
				campaignInfo.rewardID3,campaignInfo.rewardCount3};
		
		RewardData reward = new RewardData(ids);
		
		updateReward(reward);
		
	}
	
	private void setupData(){
		
		officerArray = GameContext.getInstance().getSortedOfficerArray();
		officerIconViewArray = new ArrayList();
		
		barImage = DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(25,20,25,20));
		
	}
	
	/**
	 * Returns -1 when there are no officers; otherwise the avatar ID of the officer at currPage.
	 */
	int getSelectedOfficerID(){
		if(officerArray.size() <= 0) return -1;
		Officer officer = officerArray.get(currPage);
		return officer.avatarID;
	}
	
	private void addDetailView(){
		
		RelativeLayout.LayoutParams params = ViewHelper.getTLParams(Scale2x(232), Scale2x(153), Scale2x(18),Scale2x(46));
		
		ViewGroup bottomBgView = ViewHelper.addStretchableImage(this, barImage, params);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(28), Scale2x(5),Scale2x(5),Scale2x(5),0, new int[0]);
		TextView titleLabel = ViewHelper.addImageLabelTo(bottomBgView, campaignInfo.title, 15,Color.WHITE, Color.BLACK,"bg-table-detail-title.png", params);
		titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleLabel.setPadding(15, 0, 0, 0);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(20), 0, Scale2x(12), Scale2x(11), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT ,RelativeLayout.TRUE});
		
		// Turns the campaign's stage total into Chinese numerals, then wraps it in the stage count
		// label text.
		String desp = Common.numberToChinese(campaignInfo.total);
		desp = String.format("关卡数目：%s个", desp);
		
		ViewHelper.addShadowTextViewTo(bottomBgView, Color.WHITE, Color.BLACK, 13, desp, params);
		
		// The same params are used for both the wallpaper image and the star level view, so the
		// stars sit in the same 63 by 63 box over the wallpaper.
		params = ViewHelper.getTLParams(Scale2x(63), Scale2x(63),Scale2x(14),Scale2x(40));
		RoundCornerImageView territoryView = new RoundCornerImageView(getContext());
		territoryView.setImageDrawable(ClearanceBattleView.getImageByWallPaper(campaignInfo.wallPaper));
		Drawable bgImg = DeviceInfo.getScaleImage("base-rank-descritpion.png");
		territoryView.setBackgroundDrawable(bgImg);
		bottomBgView.addView(territoryView, params);
		
		Drawable starImage = DeviceInfo.getScaleImage("icon-star.png");
		Drawable starHalf = DeviceInfo.getScaleImage("icon-starhalf.png");
		
		BattleStarLevelView levelView = new BattleStarLevelView(starImage,starHalf);
		levelView.setLevel(campaignInfo.difficulty);
		bottomBgView.addView(levelView, params);
		
		// The label starts empty and is only filled by updateLimitTime.
		if (limitTimeValue != 0){
			params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(63), 0,0,Scale2x(80),14, new int[]{-1});
			
			timeLabel = ViewHelper.addShadowTextViewTo(bottomBgView, Color.BLACK, Color.WHITE, 10, "", params);
			
		}
		
		params = ViewHelper.getTLParams(Scale2x(138), Scale2x(97),Scale2x(84),Scale2x(40));
		ViewHelper.addShadowTextViewTo(bottomBgView, Color.BLACK, Color.WHITE, 15, campaignInfo.description, params);
		
	}
	
	private void addOfficerSelectionView(){
		
		RelativeLayout.LayoutParams params = ViewHelper.getTLParams(Scale2x(204), Scale2x(255),Scale2x(283),Scale2x(53));
		
		
		ViewGroup bottomBgView= ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f,0.3f), params);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(31),0,0,Scale2x(-2),0, new int[0]);
		ViewHelper.addImageLabelTo(bottomBgView, Language.LKString("CLEARANCE_SELECTED_OFFICER"), 17, Color.WHITE, Color.BLACK,"bar-dark.png", params);
		
		params = ViewHelper.getParams2(Scale2x(150), Scale2x(100), 0,0,Scale2x(44),0,new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		myOfficerView = ViewHelper.addUIView(bottomBgView,0,params);
		
		// Passing this makes the view the selection's data source and listener, via the
		// ISelectionViewListener methods at the end of the class.
		SelectionView selectionView = new SelectionView(Scale2x(150),this);

		selectionView.setSpacing(Scale2x(35));
		myOfficerView.addView(selectionView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		
		params = ViewHelper.getTLParams(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(65), Scale2x(1),Scale2x(149));	
		
		// This local shadows the field of the same name and loads the same asset again.
		Drawable barImage = DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(25,20,25,20));
		
		ViewGroup starView = ViewHelper.addStretchableImage(bottomBgView, barImage, params);
		
		Drawable emptyImage = DeviceInfo.getScaleImage("icon-base-grey.png");
		int xPos = Scale2x(30);
		// Slot lefts advance by Scale2x(28) plus Scale2x(55), so the first slot starts at
		// Scale2x(30) and the second at Scale2x(30) + Scale2x(28) + Scale2x(55).
		for (int i = 0; i < INVITE_MEMBER_COUNT; i++){
			params = ViewHelper.getParams2(Scale2x(50), Scale2x(50), xPos, 0,12,0, new int[0]);
			ViewGroup addView = ViewHelper.addStretchableImage(starView, emptyImage, params);
			
			xPos += Scale2x(28) + Scale2x(55);
			// The label, icon and grade views share these params, so they stack in one 55 by 55
			// box; visibility set in updateInviteButtonView decides which one shows.
			params = ViewHelper.getParams2(Scale2x(55), Scale2x(55), 2, 2, 0,2, new int[0]);
			TextView tipLabel = ViewHelper.addImageLabelTo(addView, Language.LKString("INVITE"), 35, Color.GREEN, Color.BLACK,"icon-circle-green.png", new Rect(0,0,0,0), params);
			tipLabel.setId(FLAG_LABEL_VIEW_TAG);
			
			ImageView iconView = ViewHelper.addImageViewTo(addView, "", params);
			iconView.setId(FLAG_ICON_VIEW_TAG);
			
			ImageView gradeView = ViewHelper.addImageViewTo(addView, "", params);
			gradeView.setId(FLAG_GRADE_VIEW_TAG);
			
			// Both slots route to the same handler, and doInvite does not look at which slot was
			// tapped.
			addView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doInvite(v);
				}
			});
			
			inviteButton[i] = addView;
		}
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(42), 0,0,Scale2x(-2),0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		TileBGView barView = new TileBGView("base-red");
		bottomBgView.addView(barView, params);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(18), Scale2x(8),0,0,0,new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addShadowTextViewTo(barView, Color.BLACK, Color.WHITE, 15, Language.LKString("CLEARANCE_BATTLE_COST"), params);
		
		
		params = ViewHelper.getTLParams(Scale2x(60), Scale2x(30), Scale2x(40),Scale2x(7));
		// The cost shown is the campaign's preValue1, next to the action point icon.
		RVGUIUtil.addIconLabel(barView, params, "icon-actionpoint.png", String.valueOf( campaignInfo.preValue1));
		
		params = ViewHelper.getParams2( Scale2x(65), Scale2x(38), 0,Scale2x(15),0,0,new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE
				,RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});

		
		// Binds the button to doBattle by method name.
		ViewHelper.addTextButtonTo(barView, 0,this, "doBattle", Language.LKString("UI_GO_BATTLE"), params);
		
	}
	
	/**
	 * Queues a campaign request with fixed int arguments; the tapped view is not read.
	 */
	protected void doInvite(View v) {
		
		Action act = new Action(GameAction.ACTION_CAMPAIGN_REQUEST);
		
		act.int0 = 2100;
		act.int1 = 0;
		act.int2 = 20;
		
		ActionManager.addAction(act);
		
	}

	
	
	
	private void addRewardView(){
		
		RelativeLayout.LayoutParams params = ViewHelper.getTLParams(Scale2x(232), Scale2x(103), Scale2x(18),Scale2x(210));
		
		TileBGView bottomBgView = new TileBGView("base-blue-large");
		addView(bottomBgView, params);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(18), Scale2x(10),0,Scale2x(14),0, new int[0]);
		ViewHelper.addShadowTextViewTo(bottomBgView, Color.BLACK, Color.WHITE, 15, Language.LKString("UI_LOCK_REWARD"), params);

		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(90), Scale2x(46), 0,Scale2x(10),0, new int[0]);
		// Empty container that updateReward fills.
		rewardView  = ViewHelper.addUIView(bottomBgView, 0,params);
		
	}
	
	private void updateLimitTime(){
		// Call only while limitTimeValue is nonzero, because addDetailView creates timeLabel only
		// in that case.
		timeLabel.setText(Common.getRemainTimeString(limitTimeValue));
	}
	
	private void updateReward(RewardData reward){
		
		// Clearing first makes each call replace the previous rewards instead of adding to them.
		rewardView.removeAllViews();
		
		int viewID = 100;
		
		// The returned view ID is handed on to addRewardItem, so the item views continue numbering
		// after the common views that start at 100.
		viewID = RewardViewDelegate.addRewardCommonView(rewardView,reward,viewID,new Rect(0,0,Scale2x(8),0), 2,false);
		RewardViewDelegate.addRewardItem(rewardView, reward, viewID, null,false,true);
		
	}
	
	/**
	 * The view's tag is the officer index set in getView, so the head icon tapped picks the
	 * officer shown.
	 */
	public void doViewOfficerFormation(View view){
		if(officerArray.size() <= 0) return;
		
		Officer officer = officerArray.get((Integer)view.getTag());
		
		// The default officer is set before the stage change is queued, so the formation stage can
		// preselect this officer.
		FormationStage.setDefaultSelectOfficerID(officer.avatarID);
		
		Action act = new Action(GameAction.ACTION_CHANGE_STAGE);
		act.stageClass = GameStage.STAGE_FORMATION;
		
		ActionManager.addAction(act);
	}
	
	/**
	 * Also called by doBattle after the challenge is queued, so the panel closes itself.
	 */
	public void doBack(View sender){

		removeFromSuperView();

	}
	
	/**
	 * Checks run in this order: expired time, then no officers, then the picked officer's
	 * taskforce; a limit of exactly 0 passes the first check.
	 */
	public void doBattle(View view){
		
		if (limitTimeValue < 0){
			
			AlertView.showAlert( Language.LKString("CLEARANCE_BATTLE_ALERT_1"));
			
			return;
		}
		
		if(officerArray.size() <= 0) {

			AlertView.showAlert(Language.LKString("CLEARANCE_BATTLE_ALERT_2"));
			
			return;
		
		}
		
		// currentPage follows the officer last picked in the selection view, and starts at the
		// first officer in the sorted array.
		Officer officer = officerArray.get(currentPage);
		
		// A null entry ends the method with no alert and no action.
		if(officer != null){
				
			Taskforce taskForce = GameContext.getInstance().getTaskforce(officer.avatarID);
			
			// A missing taskforce and one with zero or negative population get the same alert.
			if(taskForce == null || taskForce.population <= 0){
				
				AlertView.showAlert(Language.LKString("CLEARANCE_BATTLE_ALERT_3"));
				
				return;
			}else{
				
				Action act = new Action(GameAction.ACTION_CAMPAIGN_CHALLENGE);
				act.int0 = campaignInfo.campaignID;
				act.int1 = officer.avatarID;
				
				// The action holds this same list object, not a copy, so any later
				// updateInviteButtonView call would change what it carries.
				act.object0 = campaignOfficers;
				
				ActionManager.addAction(act);
				
				this.doBack(view);
			}
								
		}
		
	}
	
	/**
	 * Null and empty input both leave campaignOfficers empty and all slots showing the invite
	 * label. For example, one officer fills slot 0 with its icon and grade while slot 1 keeps the
	 * label; three officers fill both slots and all three are stored.
	 */
	public void updateInviteButtonView(ArrayList<Officer> officers){
		
		
		campaignOfficers.clear();
		
		if (officers != null && officers.size() > 0){
			
			for (int i = 0; i < officers.size(); i++){
				
				campaignOfficers.add(officers.get(i));
			}
		}
		
		int officerCount = officers == null ? 0 : officers.size();
		
		for ( int i = 0; i < INVITE_MEMBER_COUNT; i++ ){
			
			TextView tipLabel = (TextView)inviteButton[i].findViewById(FLAG_LABEL_VIEW_TAG);
			ImageView iconView = (ImageView)inviteButton[i].findViewById(FLAG_ICON_VIEW_TAG);
			ImageView gradeView = (ImageView)inviteButton[i].findViewById(FLAG_GRADE_VIEW_TAG);
			
			// A slot counts as empty when its index reaches the officer count, so slots fill from
			// the left.
			boolean emptyView = i >= officerCount;
			
			tipLabel.setVisibility(emptyView ? View.VISIBLE : View.GONE);
			iconView.setVisibility(!emptyView ? View.VISIBLE : View.GONE);
			gradeView.setVisibility(!emptyView ? View.VISIBLE : View.GONE);
			
			if (!emptyView){
				
				Officer officer = officers.get(i);
				iconView.setImageDrawable(DeviceInfo.getScaleImage(Avatar.getAvatarFileName( officer.icon )));
				gradeView.setImageDrawable(DeviceInfo.getScaleImage(Avatar.getAvatarGradeFileName(officer.getOfficerGrade())));
				
			}
			
			
		}
		
	}
	
	/**
	 * Refreshes the resource label created in the constructor.
	 */
	public void updateResource(){
		
		resourceLabel.updateInfo();
		
	}
	
	
	@Override
	public void selectionView(ViewGroup view, int index) {
		// Stores the index that doBattle uses to pick the officer.
		currentPage = index;
		
	}

	@Override
	public int getSelectionCount() {
		// officerArray is only assigned in setupData, so the count stays fixed for the life of the
		// view.
		return officerArray.size();
	}

	@Override
	public ViewGroup getView(int index, View convertView, ViewGroup parent) {
		
		Officer officer = officerArray.get(index);
		
		RelativeLayout iconView = new RelativeLayout( getContext());
		
		// Each cell is wider than the head icon by Scale2x(50), which leaves room for the
		// Scale2x(46) left margin given to the head view below.
		iconView.setLayoutParams(new Gallery.LayoutParams(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH + Scale2x(50), BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT));
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2( BattleHeadExpIconView.VIEW_DEFAULT_WIDTH,
				BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, Scale2x(46), 0,0,0,new int[]{RelativeLayout.CENTER_IN_PARENT , RelativeLayout.TRUE});

		
		BattleHeadExpIconView headView = new BattleHeadExpIconView();
		
		iconView.addView(headView,params);
		// The tag carries the index back to doViewOfficerFormation when the head is tapped.
		headView.setTag(index);
		headView.update(officer);
		headView.setViewActionDelegate(this, "doViewOfficerFormation");
		
		return iconView;
	}

}
