/*
 * Shows a popup with the details of either a base city or a taskforce, depending on which
 * constructor built it. For a city it shows the owner's icon, level, country flag, a rank count,
 * the location, the alliance name and a column of action buttons chosen by a bit mask and by
 * friend status. For a taskforce it shows the officer head, six equipment slots and a button that
 * requests the owner's city info. Button presses go from doButtonClicked to callBackButtonAction
 * using the view id, and most send a request through RequestSender. updateWithScoutData later
 * swaps the whole content for scouting results.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.AnimationView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.gameUI.chat.IChatViewListener;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.mail.MailBoxView;
import com.ixtalin.ssg.view.officer.CommanderView;
import com.ixtalin.ssg.view.world.WorldMapInfoViewManagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Either city or taskforce is set by the constructors, and initContentView builds the matching
 * layout from whichever one is non-null.
 */
public class BaseCityDetailView extends BasePopupView implements IChatViewListener {

	public static final int ACTION_BUTTON_COUNT = 5;
	/**
	 * These two ids are anchors for RelativeLayout rules. The level label, the flag, the info rows
	 * and the button column are all positioned relative to them.
	 */
	public static final int AVATAR_LEVEL_VIEW_ID = 5000;
	public static final int AVATAR_HEADER_IMAGE_VIEW_ID = 5001;

	/**
	 * Each action constant is used three ways: as the id of its button, as its key in
	 * actionButtons, and as the switch value in callBackButtonAction. They run from 6001 to 6014
	 * without gaps, and getActionButton relies on that to turn an offset into an action.
	 */
	public static final int CityActionKick = 6001;
	public static final int CityActionJoin = 6002;
	public static final int CityActionInvite = 6003;
	public static final int CityActionMark = 6004;
	public static final int CityActionWar = 6005;
	public static final int CityActionChat = 6006;
	public static final int CityActionMail = 6007;
	public static final int CityActionScout = 6008;
	public static final int CityActionFight = 6009;
	public static final int CityActionSeize = 6010;
	public static final int CityActionPrivateChat = 6011;
	public static final int CityActionFriend = 6012;
	public static final int CityActionEnemies = 6013;
	public static final int CityActionDelete = 6014;
	
 	/**
 	 * A city popup sets only city, and a taskforce popup sets only taskforce. Most city methods
 	 * dereference city without checking for null.
 	 */
 	public BaseCityData city;
 	public Taskforce taskforce;
 	
 	private CommanderView cityIconView;
 	private TextView levelLabel;
 	private ImageView countryImageView;
 	private TextView allianceNameLabel;
 	private TextView personalRankLabel;
 	private TextView locationLabel;
 	/**
 	 * Set by the actions in callBackButtonAction that wait for a server reply. It is cleared again
 	 * at the end of that method, so it never carries over from one click to the next.
 	 */
 	private boolean startLoading;
 	/**
 	 * Supplied through setFullChatView. Both chat listener callbacks close this stored view, not
 	 * the view passed to them.
 	 */
 	private ChatView fullChatView;
 	
 	
 	/**
 	 * A one-shot hand-off set by callers before construction. The one-argument city constructor
 	 * reads it to choose the mask. The two-argument constructor moves it into friendInfo and then
 	 * resets it to null, so it does not leak into the next popup.
 	 */
 	public static FriendInfoData friendInfoData;
 	
 	/**
 	 * Friend record for this popup, or null. In isButtonVisible, a null value makes PrivateChat,
 	 * Friend and Enemies visible and hides Delete.
 	 */
 	private FriendInfoData friendInfo;
	 	
	/**
	 * Single-bit flags tested against buttonType in addButtons.
	 */
	public final static int CITY_DETAIL_BOOKMARK 	= 0x00000040;
	public final static int CITY_DETAIL_FIGHT 		= 0x00000020;
	public final static int CITY_DETAIL_SEIZE 		= 0x00000080;


	/**
	 * Preset masks for buttonType. NORMAL is 159, which in binary is 1001 1111: the SEIZE bit
	 * (0x80) is set and the FIGHT bit (0x20) is clear. PVP is 191, which adds the FIGHT bit. WORLD
	 * is 255, which sets every bit.
	 */
	public final static int CITY_DETAIL_BUTTON_NORMAL 	= 159;
	public final static int CITY_DETAIL_BUTTON_PVP 	= 191;
	public final static int CITY_DETAIL_BUTTON_WORLD 	= 255;
	
 	/**
 	 * Filled by addButtons and read by the click handlers that enable or disable specific buttons.
 	 * put replaces any entry left for the same action by an earlier build.
 	 */
 	private SparseArray<TextButton> actionButtons = new SparseArray<TextButton>();


	/**
	 * The flag mask given at construction. It decides whether Fight and Seize are added as
	 * candidate buttons.
	 */
	private int buttonType;
	
	
	/**
	 * Reads friendInfoData before anything else, because the static field is cleared right after
	 * it is copied. Both setId and setTag receive the same value. initContentView must run last
	 * because it reads city and buttonType.
	 */
	public BaseCityDetailView(BaseCityData city, int buttonType) {
		super(WorldMapInfoViewManagerView.DEFAULT_WIDTH, WorldMapInfoViewManagerView.DEFAULT_HEIGHT);
		friendInfo = friendInfoData;
		friendInfoData = null;
		
		this.buttonType = buttonType;
		this.city = city;
		this.setId(1008);
		this.setTag(1008);
		addTitle(city.name, Gravity.CENTER);
		titleLabel.setTextSize(18);

		initContentView();
	}
	 
	/**
	 * Only taskforce is set here, so initContentView takes the taskforce branch. This path leaves
	 * friendInfoData untouched.
	 */
	public BaseCityDetailView(Taskforce taskforce) {
		super(WorldMapInfoViewManagerView.DEFAULT_WIDTH, WorldMapInfoViewManagerView.DEFAULT_HEIGHT);
		this.taskforce = taskforce;
		this.setId(1008);
		addTitle(taskforce.ownerName, Gravity.CENTER);
		titleLabel.setTextSize(18);

		initContentView();
	}
	
	/**
	 * Picks PVP when a friend record has been handed over and NORMAL otherwise. The chosen mask
	 * then goes through the two-argument constructor, which consumes the record.
	 */
	public BaseCityDetailView(BaseCityData city) {
		this(city, (friendInfoData != null)?CITY_DETAIL_BUTTON_PVP:CITY_DETAIL_BUTTON_NORMAL);
	}
	
 

	/**
	 * The order matters in the city branch: the icon views and info labels must exist before
	 * addButtons anchors to them and before updateCity writes into them. In the taskforce branch,
	 * the item grid and the city button are positioned against the officer head added first.
	 */
	@Override
	protected void initContentView() {
		if (city != null) {
			addCityIcon();
			addCityOtherInfo();
			addButtons();		
			updateCity();
		}else if (taskforce != null) {
			addOfficerIcon();
			addItemIconViews();
			addShowCityButton();	
		}
	}
	
	/**
	 * Anchor ids for the taskforce layout. The item grid sits right of the officer head, and the
	 * city-info box sits below it.
	 */
	public static final int TASKFORCE_OFFICER_VIEW_ID 	= 0x00020000;
	public static final int TASKFORCE_ITEM_VIEW_ID 	= 0x00020001;
	public static final int TASKFORCE_CITY_INFO_ID 	= 0x00020002;
	

	/**
	 * Nothing is added when there is no owner player id to look up.
	 */
	private void addShowCityButton(){
		if (taskforce == null || taskforce.playerID == 0) {
			return;
		}
		
		// The box matches the width of the officer head and is aligned to both of its side edges,
		// so the two line up as one column.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, 
				0, 0, 
				Scale2x(4), 0, new int[]{RelativeLayout.BELOW, TASKFORCE_OFFICER_VIEW_ID, RelativeLayout.ALIGN_LEFT, TASKFORCE_OFFICER_VIEW_ID, RelativeLayout.ALIGN_RIGHT, TASKFORCE_OFFICER_VIEW_ID});
		ViewGroup colorLayout = ViewHelper.addUIView(mainView, DataConvertUtil.getColor(0.702f, 0.682f, 0.604f, 1.0f) , rect, Scale2x(4));		
		int padding = Scale2x(2);
		colorLayout.setPadding(padding, padding, padding, padding);
		
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{});

		TextView cityInfoLabel = ViewHelper.addShadowTextViewTo(colorLayout, Color.WHITE, Color.BLACK, 14, Language.LKString("CITY_INFO"), rect);
		// Given an id so that the View button can be placed below the label.
		cityInfoLabel.setId(TASKFORCE_CITY_INFO_ID);

		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
				0, 0, 
				Scale2x(4), 0, new int[]{RelativeLayout.BELOW, TASKFORCE_CITY_INFO_ID});
		ViewHelper.addTextButtonTo(colorLayout, 0, this, "doShowBaseCity", Language.LKString("UI_VIEW"), rect);
	}

	/**
	 * Not called directly anywhere here; addShowCityButton names it by the string
	 * "doShowBaseCity", so renaming it means changing that string as well. It asks the server for
	 * the city of the taskforce's owner and does not show a loading indicator.
	 */
	public void doShowBaseCity(View view) {
		RequestSender.requestCityInfo(taskforce.playerID);
	}

	/**
	 * Builds a 3x2 grid for bag positions 0 to 5 of the taskforce officer. It uses the same guard
	 * as addOfficerIcon, so the grid is only added when its anchor, the officer head, exists.
	 */
	private void addItemIconViews() {
		if (taskforce == null || taskforce.officer == null) {
			return;
		}
		
		Officer officer = taskforce.officer;
		
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
				Scale2x(4), 0, 0, 0,
				new int[]{RelativeLayout.RIGHT_OF, TASKFORCE_OFFICER_VIEW_ID, RelativeLayout.ALIGN_TOP, TASKFORCE_OFFICER_VIEW_ID});
		
		RelativeLayout itemLayout = new RelativeLayout(getContext());
		itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainView.addView(itemLayout, rect);

		int itemSize = Scale2x(45);
		int margin = Scale2x(2);
		
		// Icon ids count up from 100, so the icon before the current one can always be found as
		// itemIconiID - 1.
		int itemIconiID = 100;
		for (int i = 0; i < 6; i++) {
			rect = ViewHelper.getParams2(itemSize, itemSize, 
					null, new int[0]);
			
			// two icons per row
			if ((i % 2) == 0) {
				// For example, i = 2 gets id 102 and is placed below 101, the right-hand icon of
				// the first row. It has no horizontal rule, so it starts at the left edge. The
				// first icon, i = 0, has no rule at all.
				if (i > 0) {
					rect.addRule(RelativeLayout.BELOW, itemIconiID - 1);
					rect.topMargin = margin;
				}
			}else {
				rect.addRule(RelativeLayout.RIGHT_OF, itemIconiID - 1);
				rect.addRule(RelativeLayout.ALIGN_TOP, itemIconiID - 1);
				rect.leftMargin = margin;
			}

			ItemIconView itemIconView = new ItemIconView(false, false);
			
			itemIconView.setId(itemIconiID++);
			// The loop index is also the bag position, so the grid order follows the bag order.
			PlayerItem item = officer.getItemWithBagPos(i);
			itemIconView.updateWithPlayerItem(item);
			itemLayout.addView(itemIconView, rect);
		}
	}

	/**
	 * The head view shows the officer's details, with the taskforce population measured against
	 * the officer's population cap.
	 */
	private void addOfficerIcon() {
		if (taskforce == null || taskforce.officer == null) {
			return;
		}
		
		BattleHeadExpIconView tfHeadView = new BattleHeadExpIconView();
		
		int margin = Scale2x(5);
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(tfHeadView.getViewWidth(), tfHeadView.getViewHeight(), 
				Scale2x(15), 0, margin, 0,
				new int[]{});
		
		Officer officer = taskforce.officer;
		tfHeadView.update(officer);
		tfHeadView.setPopulation(taskforce.population, officer.populationCap);

		// The other taskforce views anchor to this id, so it must keep matching
		// TASKFORCE_OFFICER_VIEW_ID.
		tfHeadView.setId(TASKFORCE_OFFICER_VIEW_ID);
		mainView.addView(tfHeadView, rect);
	}
	
	/**
	 * Creates the views that updateAvatarIconAndLevel later fills in. The level label sits right
	 * of the icon and aligned with its top edge. The flag sits right of the icon and below the
	 * level label.
	 */
	private void addCityIcon(){
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(60), Scale2x(60), Scale2x(6), 0, Scale2x(2), 0, new int[]{});
		RelativeLayout.LayoutParams rect1 = ViewHelper.getParams2(Scale2x(20),  Scale2x(20), Scale2x(3), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, AVATAR_HEADER_IMAGE_VIEW_ID, RelativeLayout.ALIGN_TOP, AVATAR_HEADER_IMAGE_VIEW_ID});
		RelativeLayout.LayoutParams rect2 = ViewHelper.getParams2(Scale2x(20),  Scale2x(20), Scale2x(3), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, AVATAR_HEADER_IMAGE_VIEW_ID, RelativeLayout.BELOW,    AVATAR_LEVEL_VIEW_ID});
		
		cityIconView = new CommanderView(city.ownerIcon, city.vipLevel);
		
		cityIconView.setId(AVATAR_HEADER_IMAGE_VIEW_ID);
		mainView.addView(cityIconView, rect);
		
		levelLabel = ViewHelper.addLevelLabel(mainView, rect1);
		levelLabel.setId(AVATAR_LEVEL_VIEW_ID);
		
		// The image given here is only an initial picture. updateAvatarIconAndLevel replaces it
		// with the owner's country image.
		countryImageView = ViewHelper.addImageViewTo(mainView, "icon-sidea.png", rect2);
	}
	
	/**
	 * Stacks three icon-and-text rows below the avatar. They show "-" until updateCity sets their
	 * text.
	 */
	private void addCityOtherInfo(){
		RelativeLayout.LayoutParams rect = null;
		
		int width = Scale2x(100);
		int height = Scale2x(24);
		int margin = Scale2x(2);
		// Ids chain from the avatar id. The rank row goes below 5001 and takes 5002, the location
		// row goes below 5002 and takes 5003, and the alliance row goes below 5003 and takes 5004.
		int viewID = AVATAR_HEADER_IMAGE_VIEW_ID;

		//personal rank
		rect = ViewHelper.getParams2(width, height, Scale2x(2), 0, margin, 0, new int[]{RelativeLayout.BELOW, viewID});        
		personalRankLabel = new ResourceItem("icon-player-mark.png", "-", true);
		personalRankLabel.setId(++viewID);
		mainView.addView(personalRankLabel, rect);
        
        //location
		rect = ViewHelper.getParams2(width, height, Scale2x(2), 0, margin, 0, new int[]{RelativeLayout.BELOW, viewID});
		locationLabel = new ResourceItem("icon-location.png", "-", true);
		locationLabel.setId(++viewID);
		mainView.addView(locationLabel, rect);

		//alliance
		rect = ViewHelper.getParams2(width, height, Scale2x(2), 0, margin, 0, new int[]{RelativeLayout.BELOW, viewID});
		allianceNameLabel = new ResourceItem("icon-alliance.png", "-", true);
		allianceNameLabel.setId(++viewID);
		mainView.addView(allianceNameLabel, rect);
	}

	/**
	 * Maps an action constant to its localized button label. Any action not listed returns an
	 * empty string. Chat and PrivateChat share the same label key.
	 */
	private String getButtonString(int buttonType){
		String ret = "";
		switch (buttonType) {
		case CityActionKick:
			ret = Language.LKString("");
			break;
		case CityActionJoin:
			ret = Language.LKString("");
			break;
		case CityActionInvite:
			ret = Language.LKString("UI_INVITE");
			break;
		case CityActionMark:
			ret = Language.LKString("UI_BOOKMARK");
			break;
		case CityActionWar:
			ret = Language.LKString("");
			break;
		case CityActionChat:
			ret = Language.LKString("UI_CHAT");
			break;
		case CityActionMail:
			ret = Language.LKString("UI_MAIL");
			break;
		case CityActionScout:
			ret = Language.LKString("UI_SCOUT");
			break;
		case CityActionFight:
			ret = Language.LKString("UI_FIGHT");
			break;
		case CityActionSeize:
			ret = Language.LKString("UI_SEIZE");
			break;
		case CityActionPrivateChat:
			ret = Language.LKString("UI_CHAT");
			break;
		case CityActionFriend:
			ret = Language.LKString("UI_FRIEND_TITLE_1");
			break;
		case CityActionEnemies:
			ret = Language.LKString("UI_FRIEND_TITLE_2");
			break;
		case CityActionDelete:
			ret = Language.LKString("UI_DELETE");
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Mail, Invite and Delete are always candidates, and the mask can add Fight and Seize. Each
	 * candidate is then filtered through isButtonVisible, and the survivors are stacked in list
	 * order.
	 */
	private void addButtons() {
		List<Integer> buttonActionList = new ArrayList<Integer>();
	
		buttonActionList.add(CityActionMail);
		buttonActionList.add(CityActionInvite);
		buttonActionList.add(CityActionDelete);
	
		// With NORMAL (159) this test is 159 & 32 = 0, so Fight is left out. With PVP (191) it is
		// 32, so Fight is included.
		if ((buttonType & CITY_DETAIL_FIGHT) > 0) {
			buttonActionList.add(CityActionFight);
		}
		if ((buttonType & CITY_DETAIL_SEIZE) > 0) {
			GameContext gameContext = GameContext.getInstance();
			// Even when the mask allows it, Seize is only offered if the points-battle status for
			// that id is positive or tutorials are turned off.
			if (gameContext.pointsBattleStatus.getPointsBattleStatus(100608) > 0 || !TutorialsManager.getInstance().isEnableTutorials) {
				buttonActionList.add(CityActionSeize);
			}
		}
		
		// The column sits right of the level label and is aligned with the top of the avatar.
		// Keeping a reference in btnLayout lets updateButtons remove it in one step.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
				Scale2x(5), Scale2x(5), Scale2x(2), 0, 
				new int[]{RelativeLayout.RIGHT_OF, AVATAR_LEVEL_VIEW_ID, RelativeLayout.ALIGN_TOP, AVATAR_HEADER_IMAGE_VIEW_ID});
		RelativeLayout bg = new RelativeLayout(getContext());
		
		mainView.addView(bg, rect);
		btnLayout = bg;
		int buttonHeight = Scale2x(20);
		int buttonMargin = Scale2x(3);
		
		int tagID = 0;
		
		for (Integer action : buttonActionList) {
			int actionType = action.intValue();

			if (!isButtonVisible(actionType)) {
				continue;
			}
	
			String str = getButtonString(actionType);
			
			rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 
					null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
			// The negative top margin pulls each button up by the scaled margin. This makes the
			// stacked buttons overlap slightly and keeps the column compact.
			rect.topMargin = -buttonMargin;
			// tagID holds the action constant, and so the view id, of the last button added. Each
			// later button goes below it, and the first button gets no BELOW rule.
			if (tagID > 0) {
				rect.addRule(RelativeLayout.BELOW, tagID);
			}


			// This local variable hides the field of the same name. Here it only selects the style
			// code passed to addTextButtonTo.
			int buttonType = 0;
			
			if (actionType == CityActionEnemies || actionType == CityActionDelete) {
				buttonType = 3;
			}else if (actionType == CityActionSeize) {
				buttonType = 3;
				GameContext gameContext = GameContext.getInstance();
				RelationShip relationShip = city.getRelationShip();
				if (relationShip == RelationShip.RelationShipAlliance && city.seizeID != 0) {
					buttonType = 2;
					str = Language.LKString("UI_SEIZE_RESCUE");
				}else if (city.seizeID == gameContext.player.avatarID) {
					str = Language.LKString("UI_SEIZE_RECALL");
					buttonType = 0;
				}
			}
			
			TextButton btn = ViewHelper.addTextButtonTo(bg, 
																0, 
																this, 
																"doButtonClicked", 
																str, 
																14,
																buttonType,
																rect);
			
			// The id is the action constant, so doButtonClicked can tell which action was pressed
			// from the view alone.
			btn.setId(actionType);
			actionButtons.put(actionType, btn);
			tagID = actionType;
		}
	}
	 
	
	private ViewGroup btnLayout;
	/**
	 * Refreshes the labels from city and needs the views built by addCityIcon and
	 * addCityOtherInfo. An alliance name that is null or empty is shown as the localized "none"
	 * text.
	 */
	public void updateCity(){
		
		String ownerAllianceName = city.allianceName;
		if (ownerAllianceName == null || ownerAllianceName.length() == 0) {
			ownerAllianceName = Language.LKString("UI_NONE"); 
		}
		allianceNameLabel.setText(ownerAllianceName);
		
		updateAvatarIconAndLevel();
		
   		personalRankLabel.setText(String.valueOf(city.devCount));
   		locationLabel.setText(Common.getLocationString(city.x, city.y));

	}

	
	/**
	 * The country image is looked up from ownerCountry and scaled for the device before it is
	 * placed in the flag view.
	 */
	private void updateAvatarIconAndLevel(){
		cityIconView.setIcon(city.ownerIcon);
		cityIconView.setVipLevel(city.vipLevel);
		levelLabel.setText(String.valueOf(city.ownerLevel));
		
		Drawable scaleIcon = DeviceInfo.getScaleImage(Common.getImageByCountryID(city.ownerCountry));
		countryImageView.setImageDrawable(scaleIcon);
	}

	 
	/**
	 * Returns false for every action when the shown city is the player's own city. For anything
	 * else, each action decides on its own, and any unlisted action stays hidden.
	 */
	private boolean isButtonVisible(int actionType) {
		boolean ret = false;
		
		GameContext gameContext = GameContext.getInstance();
		if (gameContext.city.cityID != city.cityID) {
			switch (actionType) {
			case CityActionMark:
				ret = true;
				break;
			case CityActionInvite:
				ret = gameContext.city.canInvite(city);
				break;
			case CityActionFight:
				ret = true;
				break;
			// For an allied city, Seize appears only when someone has already seized it, which is
			// the rescue case in addButtons. For any other relationship, it always appears.
			case CityActionSeize:
				RelationShip relationShip = city.getRelationShip();
				if (relationShip == RelationShip.RelationShipAlliance) {
					if (city.seizeID != 0) {
						ret = true;
					}
				}else {
					ret = true;
				}
				break;
			case CityActionChat:
				ret = true;
				break;
			case CityActionMail:
				ret = true;
				break;
			case CityActionScout:
				ret = true;
				break;
			case CityActionWar:
				ret = true;
				break;
			case CityActionJoin:
				ret = gameContext.city.canJoin(city);
				break;
			case CityActionKick:
				ret = gameContext.city.canKick(city);
				break;
				
			// Friend-related buttons depend on friendInfo. PrivateChat is hidden only for a record
			// whose playerID is below 10000. Friend is hidden at status 1, Enemies at status 4,
			// and Delete needs a record with a status above 0.
			case CityActionPrivateChat:
				ret = !(friendInfo != null && friendInfo.playerID < 10000);
				break;
			case CityActionFriend:
				ret = !(friendInfo != null && friendInfo.status == 1);
				break;
			case CityActionEnemies:
				ret = !(friendInfo != null && friendInfo.status == 4);
				break;
			case CityActionDelete:
				ret = (friendInfo != null && friendInfo.status > 0);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	
	private int getNameColor(){
		return city.getRelationColor();
	} 

	/**
	 * A null result is ignored and the current content is kept. Otherwise every child of mainView
	 * is removed, including the city labels and the buttons, before the scouting layout is built.
	 */
	public void updateWithScoutData(ScoutData scoutData){
		if (scoutData != null) {
			mainView.removeAllViews();
			addScoutView(scoutData);
		}
	}

	/**
	 * Builds two titled sections. The first has id 888 for its title and 889 for the resource row,
	 * and the second has id 890 for its title and 891 for the officer row. Each part is placed
	 * below the one before it by these ids.
	 */
	private void addScoutView(ScoutData scoutData){
		
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(35), Scale2x(5), Scale2x(5), Scale2x(2), 0, new int[]{});
		Rect chunkRect = new Rect(15, 15, 15, 15);
		
		TextView title = ViewHelper.addImageLabelTo(mainView, Language.LKString("CITY_RESOUCE"), 16, Color.WHITE, Color.BLACK, "bg-table-detail-title.png", chunkRect, rect);
		title.setId(888);
		
		
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), 0, 0, 0, 0, new int[] {RelativeLayout.BELOW, 888, RelativeLayout.CENTER_HORIZONTAL, -1});
		RelativeLayout resourceLayout = new RelativeLayout(getContext());
		resourceLayout.setId(889);
		
		mainView.addView(resourceLayout, rect);
		
		String[] resouceIcon = {"icon-gold.png", "icon-wood.png", "icon-rice.png"};
		// This array lines up index by index with resouceIcon. Gold goes with the gold icon,
		// material with the wood icon, and energy with the rice icon.
		int[] resouceCount = {scoutData.gold, scoutData.material, scoutData.energy};
		
		int viewID = 1200;
		
		for (int i = 0; i < 3; i++) {
			
			int width = Scale2x(70);
			// Labels get ids 1200 to 1202, and each sits right of id - 1. The first one points at
			// 1199, which no sibling has, so it starts at the left of the row.
			rect = ViewHelper.getParams2(width, Scale2x(28), new Rect(3, 8, 0, 0), new int[]{RelativeLayout.RIGHT_OF, viewID - 1});
			addTextPropertyLabel(resourceLayout, resouceIcon[i], rect, viewID, resouceCount[i]);
			viewID++;
		}
		
		
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(35), Scale2x(5), Scale2x(5), Scale2x(5), 0, new int[]{RelativeLayout.BELOW, 889});
		title = ViewHelper.addImageLabelTo(mainView, Language.LKString("CITY_DEFINE_OFFICER"), 16, Color.WHITE, Color.BLACK, "bg-table-detail-title.png", new Rect(15, 15, 15, 15), rect);
		title.setId(890);
		
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, Scale2x(3), 0, new int[] {RelativeLayout.BELOW, 890, RelativeLayout.CENTER_HORIZONTAL, -1});
		resourceLayout = new RelativeLayout(getContext());
		resourceLayout.setId(891);
		
		mainView.addView(resourceLayout, rect);
		
		int tfID = 1;
		// The id counter advances only for entries with an officer, so each head sits right of
		// the one drawn before it.
		for (ScoutData.TaskforceShortData ts : scoutData.taskforceSDArray) {
			if (ts.officerID > 0) addOneTaskFore(resourceLayout, ts, tfID++);
		}
	}
	
	
	
	/**
	 * The head id is 3000 + id, and each head is placed right of id - 1, so heads with ids 3001,
	 * 3002 and so on form a single row. The design rank for the officer's level and grade supplies
	 * the capacity shown against the current population.
	 */
	private void addOneTaskFore(ViewGroup v, ScoutData.TaskforceShortData ts, int id){
		if (ts.officerID > 0) {
			int officerViewID = 3000 + id;
			DesignData designData = DesignData.getInstance();
			OfficerData ofd = designData.getOfficerData(ts.officerID);
			OfficerRank ofr = designData.getOfficerRank(ts.officerLevel, ofd.grade);
			
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH, BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, 
					Scale2x(19), 0, 9, 0, new int[] {RelativeLayout.RIGHT_OF, officerViewID - 1});
			
			BattleHeadExpIconView tfHeadView = new BattleHeadExpIconView();
			tfHeadView.setId(officerViewID);
			
			tfHeadView.setName(ofd.officerName);
			tfHeadView.setIconImage(ofd.icon);
			tfHeadView.setGradeImage(ofd.grade);
			tfHeadView.setLevel(ts.officerLevel);
			tfHeadView.setPopulation(ts.currentPopulation, ofr.capacity);
			
			v.addView(tfHeadView, rect);
		}
	}
	
	/**
	 * Creates a label with an icon and a number and gives it an id, so the next label in the row
	 * can anchor to it.
	 */
	private void addTextPropertyLabel(ViewGroup rootView, String icon, RelativeLayout.LayoutParams rect, int viewID, int property){
		TextView propScoutLabel = RVGUIUtil.addNewIconLabel(rootView, rect, icon, String.valueOf(property));
		propScoutLabel.setId(viewID);
	}

	
   	/**
   	 * The clicked view's id is the action constant assigned in addButtons.
   	 */
   	public void doButtonClicked(View view){
		int viewId = view.getId();
		callBackButtonAction(viewId);
	}
   	
	/**
	 * currentView is read once at the start and used by the Seize branch. The other branches read
	 * the current view again when they need it.
	 */
	private void callBackButtonAction(int action){
		UIView currentView = MainController.instance().getCurrentView();
		
		switch (action) {
		case CityActionKick:
			//kick out
			break;
		case CityActionJoin:
			//join action
			break;
		// Sends a one-member invite list holding the city owner, using the player's own alliance
		// id.
		case CityActionInvite:
			
			List<Integer> tempList = new ArrayList<Integer>();
			tempList.add(city.ownerID);
			
			RequestSender.requestInviteAllianceMember(GameContext.getInstance().city.allianceID, tempList);
			startLoading = true;
			break;
			
		case CityActionMark:
			RequestSender.requestToBookmark(city, false);
			startLoading = true;
			// Shows the alert right away, without waiting for the bookmark request to finish.
			AlertView.showAlert(String.format(Language.LKString("MARK_PLAYER"), city.name, 4));
			break;
			
		case CityActionWar:
			//war
			break;
		case CityActionMail:
			//mail
			Mail defaultMail = new Mail();
			// Pre-fills the new mail: the sender name is the player's own city name, while
			// senderID and receiverName point at the shown city's owner.
			defaultMail.senderName = GameContext.getInstance().city.name;
			defaultMail.senderID = city.ownerID;
			defaultMail.receiverName = city.name;
			
			MailBoxView mv = new MailBoxView(1, defaultMail);
			MainController.instance().getCurrentView().addView(mv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case CityActionChat:
			addChatView(city.name);
			break;

		case CityActionScout:
			RequestSender.requestScoutData(city.ownerID);
			startLoading = true;
			break;
			
		case CityActionFight:
			// Sets static fields on FormationStage with the target owner before queueing the stage
			// change.
			FormationStage.playerID = city.ownerID;
			FormationStage.FormationViewType = 2;
			Action action1 = new Action(GameAction.ACTION_CHANGE_STAGE);
			action1.stageClass = FormationStage.STAGE_FORMATION;
			ActionManager.addAction(action1);
			break;
		case CityActionSeize:
			GameContext gameContext = GameContext.getInstance();
			// If the player already holds this city, the code looks for the player's officer whose
			// seizeID matches the city owner and asks to recall it. The return skips the loading
			// block. If no officer matches, nothing is sent.
			if (city.seizeID == gameContext.player.avatarID) {
				ArrayList<Officer> officerArray = gameContext.getSortedOfficerArray();
				for (Officer officer : officerArray) {
					if (officer.seizeID == city.ownerID) {
						RequestSender.requestSeizeRecall(officer.avatarID);
						return;
					}
				}
			}else {
				BaseCitySeizeView seizeView = new BaseCitySeizeView(city);
				currentView.addView(seizeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				//set the tutorial view on the top
				TutorialsComponent tutorialsComponent = TutorialsManager.getInstance().getCurrTutorialsView();
				// The seize view was just added on top, so the active tutorial overlay is moved
				// back to the front, but only when it shares the same parent.
				if(tutorialsComponent != null && tutorialsComponent.getParent() == currentView){
					currentView.bringChildToFront(tutorialsComponent);
				}
			}

			break;
		case CityActionPrivateChat:
			FriendPrivateChatView fpcv = new FriendPrivateChatView(null);
			fpcv.setTargetPlayerID(city.ownerID);
			MainController.instance().getCurrentView().addView(fpcv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			break;
		case CityActionDelete:
			List<Integer> friends = new ArrayList<Integer>();
			friends.add(city.ownerID);
			// The button is disabled and the loading indicator shown only when the request reports
			// that it was sent.
			if (RequestSender.requestFriendDeleteStatus(friends)) {
				TextButton button = actionButtons.get(CityActionDelete);
				if (button != null) {
					button.setEnabled(false);
				}
				startLoading = true;
			}
			
			break;
		case CityActionEnemies:{
			// Friend and Enemies disable each other's buttons too, so only one status change can
			// be sent from this popup. Neither one shows the loading indicator.
			if (RequestSender.requestFriendEnemiesStatus(city.ownerID)) {
				setEnemyFriendButtonEnable(false);
			}
			break;
		}
		case CityActionFriend:{
			List<Integer> friendsForAdd = new ArrayList<Integer>();
			friendsForAdd.add(city.ownerID);
			if (RequestSender.requestFriendRequestAccept(friendsForAdd, false)) {
				setEnemyFriendButtonEnable(false);
			}
			break;
		}
		}
		
		
		// Starts the loading indicator on the current view for actions that wait for a reply, then
		// clears the flag for the next click.
		if (startLoading) {
			MainController.instance().getCurrentView().startLoading();
			startLoading = false;
		}
	}
	
	/**
	 * Either button may be missing from actionButtons, if it was hidden or never built, so each
	 * lookup is checked for null.
	 */
	private void setEnemyFriendButtonEnable(boolean enable){
		TextButton enemiesButton = actionButtons.get(CityActionEnemies);
		if (enemiesButton != null) {
			enemiesButton.setEnabled(enable);
		}
		
		TextButton friendButton = actionButtons.get(CityActionFriend);
		if (friendButton != null) {
			friendButton.setEnabled(enable);
		}
	}
	
	private void addChatView(String name){
	}
	
	/**
	 * Queues a stage change to the VIP stage through ActionManager, the same way the Fight action
	 * does.
	 */
	protected void doGoVIPInfo() {
		Action a = new Action(GameAction.ACTION_CHANGE_STAGE);
		a.stageClass = GameStage.STAGE_VIP;
		ActionManager.addAction(a);
	}
	
	public void doMailBack(Object obj) {
	}

	/**
	 * Both chat listener callbacks close the view saved by setFullChatView and ignore their
	 * argument.
	 */
	@Override
	public void chatViewBriefModeSelected(ChatView chatView) {
		AnimationView.popAndCancelChat(fullChatView);
	}

	@Override
	public void chatViewFullModeSelected(ChatView chatView) {
		AnimationView.popAndCancelChat(fullChatView);
	}

	@Override
	public void chatViewPlayerIconSelected(final BaseCityData city, final int index) {
	}

	/**
	 * Stores the chat view that the listener callbacks close.
	 */
	public void setFullChatView(ChatView chatView) {
		this.fullChatView = chatView;
	}
	
	/**
	 * Rebuilds the button column from the current city, friendInfo and mask. The old container is
	 * removed first so the columns do not pile up.
	 */
	public void updateButtons() {
		mainView.removeView(btnLayout);
		addButtons();
	}

	/**
	 * Replaces the city and refreshes the labels. The title and the buttons are not rebuilt; call
	 * updateButtons for those.
	 */
	public void setCityDate(BaseCityData city) {
		this.city = city;
		updateCity();
	}

	/**
	 * Takes a zero-based offset from CityActionKick. An offset of 0 gives the Kick button at 6001,
	 * and 8 gives Fight at 6009. It returns null when that button was not built.
	 */
	public View getActionButton(int actionType) {
		actionType += CityActionKick;
		return actionButtons.get(actionType);
	}

	/**
	 * Returns the back button that the base popup holds.
	 */
	public View getBackButton() {
		return backButton;
	}

}
