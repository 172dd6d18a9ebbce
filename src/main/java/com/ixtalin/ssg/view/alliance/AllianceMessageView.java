/*
 * Shows an alliance panel: a four-tab bar sits over one central panel that holds four overlapping
 * panes (home page, donation, member list and message board), and only one pane is visible at a
 * time. tabSelected builds each pane's widgets the first time its tab is chosen, then refreshes
 * that pane from the Alliance object and GameContext on every selection. User actions become
 * Actions queued on ActionManager, or a RequestSender call for donations, and new data comes back
 * through public methods such as updateMessageview, updateMemberList and updateAlliance. The two
 * inner adapters read rows through getBaseCityData and getallianceLeaveMessage, so memberArray and
 * messageArray must remain the same lists as the adapters' mList.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.AllianceLeaveMessage;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceUpgradeInfo;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.officer.CommanderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens to two widgets: the tab bar, whose index picks the pane in tabSelected, and the donation
 * slider, whose value drives the reward preview and DonatedCount. Each pane's view references are
 * held in fields so that the update methods can refresh them later without rebuilding them.
 */
public class AllianceMessageView extends GameView implements IValueSliderListener,TabPanelViewListener {
	
    /**
     * Ids for the central panel and its children are consecutive from MAIN_VIEW_ID. RelativeLayout
     * rules elsewhere anchor to them: the tab bar sits above MAIN_VIEW_ID, the back button aligns
     * to its top-right corner, and the send button aligns to MSG_TEXT_VIEW_ID.
     */
    public static final int MAIN_VIEW_ID				= 3585;
    public static final int HOMEPAGE_VIEW_ID 		= MAIN_VIEW_ID + 1;
    public static final int DONATION_VIEW_ID 		= MAIN_VIEW_ID + 2;
    public static final int MEMBER_VIEW_ID 	  		= MAIN_VIEW_ID + 3;
    public static final int MESSAGE_VIEW_ID         = MAIN_VIEW_ID + 4;
    public static final int VIEW_ALLIANCE_EXP_ID    = MAIN_VIEW_ID + 5;
    public static final int MSG_TEXT_VIEW_ID        = MAIN_VIEW_ID + 6;
    /**
     * Seed for RewardViewID; addImageBgView advances it once per reward tile, so each tile can
     * anchor to the one before it.
     */
    public static final int REWARD_VIEW_START_ID    = 1536;
    
    /**
     * Ids handed to the two ListViews, one for the member table and one for the message table.
     */
    private static final int LISTVIEW_ID            = 557;
    private static final int MSG_LISTVIEW_ID		= 558;
	private ViewGroup mainView;
	private ViewGroup DonationView;
	private ViewGroup HomepageView;
	private ViewGroup MemberView;
	private ViewGroup MessageView;
	protected CityResourceLabel resourceLabel;
	private ValueSlider exchangeSlider;
	ItemIconView iconView;
	/**
	 * Replaced by alliance.members in updateMemberList; getBaseCityData reads rows from here while
	 * MembersAdapter counts rows from its own mList, so both must be the same list.
	 */
	ArrayList<BaseCityData> memberArray = new ArrayList<BaseCityData>();
	/**
	 * Holds the sorted message list set by updateMessageview; MessageAdapter counts rows from
	 * mList but fetches each row from here through getallianceLeaveMessage.
	 */
	ArrayList<AllianceLeaveMessage> messageArray = new ArrayList<AllianceLeaveMessage>();
	private TextView lastChangetime;
	private ListView MemberTableView;
	private ListView MessageTableView;
	TextView expView;
    ViewGroup expGroup;
    ViewGroup reward1;
    ViewGroup reward2;
    private Alliance alliance;    
    TextButton ChangeSloganBtn;
    private TextView sloganTextView;
    private TextView lastChangeName;
    private ViewGroup ListGroup;
    private ViewGroup MessageGroup;
    private ViewGroup TextGroup;
    AlliancePopConfirmView popView;
    TextView levelView;
    public AllianceNewListView allianceListView;

    /**
     * Set once in the constructor by updateViewType; AllianceViewTypeLeader enables slogan editing
     * and shows the change button in updateHomePageView.
     */
    private int type;

    public static final int AllianceViewTypeSelf = 1;
    public static final int AllianceViewTypeLeader = 2;
    /**
     * Number of materials that doconfirm will donate. It is kept equal to the slider value, and it
     * is reset to 0 when the city has no material or to 1 when it has some.
     */
    private int DonatedCount = 0;
    /**
     * Medal count given per donated unit, read from the design reward list in addDonationView;
     * updateAllianceExp multiplies it by the slider value.
     */
    private int RewardCount = 0;
    /**
     * Medal total of the current slider value as last computed by updateAllianceExp; it keeps its
     * starting value of 1 until the slider first moves.
     */
    public int RewardMedal = 1;
    /**
     * Running id counter; each addImageBgView call reads it as the anchor and then increments it
     * to become the new tile's id.
     */
    public int RewardViewID = REWARD_VIEW_START_ID;
    
    private TabPanelView topTabView;
    private MembersAdapter listAdapter;
    private MessageAdapter messageAdapter;
    EditText leaveMessageTextView;
    /**
     * Snapshot of alliance.slogan taken in updateHomePageView, so doChangeslogan sends an update
     * only when the edited text differs from it.
     */
    String originalSlogan;
    
    /**
     * The call order matters. updateViewType sets type before any pane reads it, and addMainView
     * assigns MAIN_VIEW_ID before addTabButton and addBackButton anchor to that id. The final pair
     * builds and shows the home page and highlights its tab.
     */
    public AllianceMessageView(Alliance alliance){
    	
    	super();
    	this.setId(5203);
    	   	
    	this.alliance = alliance;
    	
    	updateViewType();
	   	
    	setBackgroundDrawable(DeviceInfo.getScaleImage("lianmeng-background.png"));
    	    	   	
    	addMainView();
    	    	    		
		addTabButton();
	    addBackButton();
	   
	    // tabSelected builds and fills pane 0, and selectIndex puts the tab bar's highlight on the
	    // same index, so the content and the highlight start in step.
	    tabSelected(topTabView, 0);
        topTabView.selectIndex(0);	
    }
   
    /**
     * Lays down a full-screen dim overlay and the fixed-size central panel, then adds the four
     * empty panes. Only the home pane starts visible, and none of the panes get children until
     * tabSelected builds them.
     */
    private void addMainView() {   
    
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f, 0.3f), 
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(442), Scale2x(255),0,0,Scale2x(55),0,
				new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
    	mainView = ViewHelper.addUIView(this, 0, params);
    	mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
    	mainView.setId(MAIN_VIEW_ID);
    	
		// Decorative cloud strip along the bottom of the panel, drawn at alpha 120 out of 255 so
		// it stays faint behind the panes.
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,Scale2x(110),Scale2x(10),Scale2x(0),0,Scale2x(5),
				new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	ImageView pattern = ViewHelper.addImageViewTo(mainView, "bg-cloude.png", params);
    	pattern.setAlpha(120);
    	
    	// A single params object is reused for all four panes, so they fill the same area and
    	// overlap exactly; only their visibility decides which one shows.
    	params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,null,
				new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
    	HomepageView = ViewHelper.addUIView(mainView, 0, params);
    	HomepageView.setId(HOMEPAGE_VIEW_ID);
    	
    	DonationView = ViewHelper.addUIView(mainView, 0, params);
    	DonationView.setVisibility(ViewGroup.GONE);
    	DonationView.setId(DONATION_VIEW_ID);
    	
    	MemberView = ViewHelper.addUIView(mainView, 0, params);
    	MemberView.setVisibility(ViewGroup.GONE);
    	MemberView.setId(MEMBER_VIEW_ID);
    	
    	MessageView = ViewHelper.addUIView(mainView, 0, params);
    	MessageView.setVisibility(ViewGroup.GONE);
    	MessageView.setId(MESSAGE_VIEW_ID);
    }
    
    /**
     * Builds a TabPanelView with four titles. Tab index i maps straight to case i in tabSelected,
     * which is why the loop below runs over exactly four keys.
     */
    private void addTabButton() {
        
    	int TAP_MARGIN 			= Scale2x(7);
        int fontSize 			= 18;
        Point itemSize 			= new Point(UIMainView.Scale2x(70), UIMainView.Scale2x(30));
        Typeface fontType 		= GAME_FONT;
        
		String tap_bg_A = "btn-newtab2-base-a.png";
		String tap_bg_B = "btn-newtab2-base-b.png";
        int fontAColor = 0xffffffff;
        int fontBColor = 0xff464646;
        
        String[] titleArr = new String[4];
        
		// Each title comes from a numbered localisation key; for example, i = 2 reads the text for
		// "ALLIANCE_MESSAGE_TAP_2".
		for( int i = 0 ;  i < 4 ; i++)
		{
			String key = String.format("ALLIANCE_MESSAGE_TAP_%d", i);
			titleArr[i] = Language.LKString(key);
		}
        
        topTabView = new TabPanelView(itemSize, TAP_MARGIN, tap_bg_A, tap_bg_B, fontType, fontSize, fontAColor, fontBColor, titleArr);
        topTabView.setDelegate(this);
    
        RelativeLayout.LayoutParams tabRect;
        // The rules put the bar ABOVE the central panel and ALIGN_LEFT with it, both through
        // MAIN_VIEW_ID, so the panel's id has to be set before this view is added.
        tabRect = ViewHelper.getParams2(Scale2x(345), Scale2x(45), Scale2x(20), 0, Scale2x(0), Scale2x(-81), 
        		new int[]{RelativeLayout.ABOVE, MAIN_VIEW_ID, RelativeLayout.ALIGN_LEFT ,MAIN_VIEW_ID});

        addView(topTabView, tabRect);
    }
    
    //增加返回按钮
    protected void addBackButton()
    {
    	 // The back button aligns to the top and right edges of the central panel.
    	 // "removeFromSuperView" is the handler name passed to ViewHelper for its click.
    	 RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(38), Scale2x(40),0,Scale2x(-15),Scale2x(-15),0,
	                new int[]{RelativeLayout.ALIGN_TOP,MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID});
	     this.backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params);
    }
    
    /**
     * Builds two columns: the slogan editor on the left and the alliance facts on the right. In
     * each column a counter (ViewID, rightViewId) gives the views successive ids, and each new
     * view anchors BELOW or RIGHT_OF "counter - 1", which is the view added just before it.
     */
    private void addHomePageView()
    {     
    	int ViewID = 192;
    	
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(180), Scale2x(220),
                        Scale2x(20),
                        0,
                        Scale2x(20),
                        0,
                        new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,
                           RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	
    //left 
    	ViewGroup LeftView = ViewHelper.addUIView(HomepageView, 0, params);
    	LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-b.png", new Rect(10, 10, 10, 10)));
    	// The background alpha is 25 out of 255, which leaves only a faint tint behind the slogan
    	// column.
    	LeftView.getBackground().setAlpha(25);
    
        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(20), Scale2x(0), 0,
        		Scale2x(0), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	TextView title = ViewHelper.addTextViewTo(LeftView, Color.argb(255, 195, 187, 145), 15, 
    				Language.LKString("ALLIANCE_MESSAGE_ANNOUNCEMENT"), GAME_FONT, params1);
    	title.setGravity(Gravity.CENTER);
    	title.setId(ViewID);
    	ViewID++;
    	
    	title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(15, 15, 15, 15)));
    	// "ViewID - 1" here is 192, the title's id, so the scroll view sits below the title and
    	// then takes id 193 itself.
    	params1 = ViewHelper.getParams2(Scale2x(160), Scale2x(140), Scale2x(10), Scale2x(0), Scale2x(10), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID - 1});
    
    	ScrollView scrollView = new ScrollView(this.getContext());
    	LeftView.addView(scrollView,params1);
    	scrollView.setId(ViewID);
    	ViewID++;
    	
        params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	// The slogan field sits inside a ScrollView so that long text scrolls within the fixed
    	// 140-unit height; updateHomePageView fills it and doChangeslogan reads it back.
    	RestrictionsTextField textView = ViewHelper.addEditTextTo(scrollView, 555, 0, false,"", Language.LKString("ALLIANCE_GONGGAO_HINTS"), params1);
    	
    	textView.setBackgroundDrawable(null);
    	textView.setTextSize(12);
    	sloganTextView = textView;
    	Drawable b = DeviceInfo.getScaleImage("ally-base-gonggao.png", new Rect(10, 10, 10, 10));
    	scrollView.setBackgroundDrawable(b);
    	sloganTextView.setTypeface(Typeface.DEFAULT);
    	sloganTextView.setLineSpacing(1.5f, 1.2f);
    	
    	scrollView.setPadding(Scale2x(10), Scale2x(5), Scale2x(10), Scale2x(5));
    	params1 = ViewHelper.getParams2(Scale2x(68), Scale2x(35), Scale2x(20), Scale2x(0), 0, Scale2x(5),
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	
    	// The button calls doChangeslogan. It takes id 194, and updateHomePageView shows it only
    	// for leader-type viewers.
    	ChangeSloganBtn = ViewHelper.addTextButtonTo(LeftView,this, "doChangeslogan", Language.LKString("ALLIANCE_MESSAGE_CHANGE_ANNOUNCEMENT"), 15,
    			"btn-base-l-sml.png", new Rect(20, 20, 20, 20),
    			 params1);
    	
    	ChangeSloganBtn.setId(ViewID); 
    	ViewID++;
    	
    	// Both labels are RIGHT_OF "ViewID - 1", which is the button's id 194, and their bottom
    	// margins stack them one above the other. updateHomePageView sets their text.
    	params1 = ViewHelper.getParams2(Scale2x(90), Scale2x(15), Scale2x(20), Scale2x(0), 0,
    			Scale2x(30), new int[]{RelativeLayout.RIGHT_OF,ViewID - 1,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	lastChangeName = ViewHelper.addTextViewTo(LeftView, Color.BLACK , 10, 
    			"", Typeface.DEFAULT, params1);

    	params1 = ViewHelper.getParams2(Scale2x(90), Scale2x(15), Scale2x(20), Scale2x(0), 0,
    			Scale2x(15), new int[]{RelativeLayout.RIGHT_OF,ViewID - 1,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	lastChangetime = ViewHelper.addTextViewTo(LeftView, Color.BLACK , 10, 
    			"", Typeface.DEFAULT, params1);

    //right
    	int rightViewId = 208;
    	params1 = ViewHelper.getParams2(Scale2x(210), Scale2x(225), 0, Scale2x(20), Scale2x(20), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	
    	ViewGroup RightView = ViewHelper.addUIView(HomepageView, 0, params1);

    	// The country icon takes id 208, so the alliance-name row built next anchors BELOW it
    	// through "rightViewId - 1".
    	int countryID = alliance.countryID;
    	String iconStr = Common.getImageByCountryID(countryID);
    	
    	params1 = ViewHelper.getParams2(Scale2x(28), Scale2x(28), Scale2x(10), 0, Scale2x(10), 0,
         		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	ImageView countryIcon = ViewHelper.addImageViewTo(RightView, iconStr, 
                 	params1);
    	countryIcon.setId(rightViewId);
    	rightViewId++;
    	
        params1 = ViewHelper.getParams2(Scale2x(56), Scale2x(36), Scale2x(0), 0, Scale2x(5), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	ImageView cloud = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params1);
    	cloud.setAlpha(140);
       
    	params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(10), Scale2x(25), Scale2x(10), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	ViewHelper.addTextViewTo(RightView, Color.BLACK , 19, 
    			Language.LKString("ALLIANCE_MESSAGE_TITLE"), params1);

        params1 = ViewHelper.getParams2(Scale2x(190), Scale2x(20), Scale2x(10), Scale2x(0), Scale2x(10), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,rightViewId - 1});
    	ViewGroup allianceName = ViewHelper.addUIView(RightView, 0, params1);
    	allianceName.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));	
    	allianceName.setId(rightViewId);
    	rightViewId++;
        	
        params1 = ViewHelper.getParams2(Scale2x(160), Scale2x(20), Scale2x(5), Scale2x(0), Scale2x(0), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
        String text = Language.LKString("ALLIANCE_MESSAGE_NAME") + " : " + alliance.name;

    	ViewHelper.addTextViewTo(allianceName, Color.argb(255, 70, 70, 70), 12, 
    			text , Typeface.DEFAULT, params1);

    	// The flag shows the alliance's flag text in the colour that DeviceInfo maps from
    	// alliance.flagColor, and it is aligned to the right edge of the name row.
    	FlagImageView allianceImageView = new FlagImageView();
    	params1 = ViewHelper.getParams2(Scale2x(30), Scale2x(35), Scale2x(0), Scale2x(2), Scale2x(0), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
    	allianceImageView.setText(alliance.flagName);
    	allianceImageView.setTextSize(8);
    	allianceImageView.setFlagColor(DeviceInfo.getFlagColor(alliance.flagColor));
    	allianceName.addView(allianceImageView, params1);
    	
    	
        params1 = ViewHelper.getParams2(Scale2x(190), Scale2x(20), Scale2x(10), Scale2x(0), Scale2x(7), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,rightViewId - 1});
        // The level row is stored in levelView so that updateAllianceLevel can rewrite it later.
        // The name, leader, rank and god-level rows are written once, when the page is first
        // built.
        text = Language.LKString("ALLIANCE_MESSAGE_LEVEL") + " : " + alliance.level;
    	
    	levelView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70), 12, 
    			text, Typeface.DEFAULT, params1);
    	
    	levelView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));	
    	levelView.setId(rightViewId);
    	rightViewId++;
    	levelView.setPadding(Scale2x(5), 0, 0, 0);    	
    	
        params1 = ViewHelper.getParams2(Scale2x(190), Scale2x(20), Scale2x(10), Scale2x(0), Scale2x(7), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,rightViewId - 1});
        text = Language.LKString("ALLIANCE_MESSAGE_LEADER") + " : " + alliance.leaderName;
    	TextView LeaderNameView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70), 12, 
    			text, Typeface.DEFAULT, params1);
    	LeaderNameView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));	
    	LeaderNameView.setId(rightViewId);
    	rightViewId++;
    	LeaderNameView.setPadding(Scale2x(5), 0, 0, 0);

        params1 = ViewHelper.getParams2(Scale2x(190), Scale2x(20), Scale2x(10), Scale2x(0), Scale2x(7), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,rightViewId - 1});
        // The row labelled as rank shows alliance.devCount.
        text = Language.LKString("ALLIANCE_MESSAGE_RANK") + " : " + alliance.devCount;
    	TextView rankView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70), 12, 
    			text, Typeface.DEFAULT, params1);
    	rankView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));	
    	rankView.setId(rightViewId);
    	rightViewId++;
    	rankView.setPadding(Scale2x(5), 0, 0, 0);
    	
        params1 = ViewHelper.getParams2(Scale2x(190), Scale2x(20), Scale2x(10), Scale2x(0), Scale2x(7), 0,
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,rightViewId - 1});
        text = Language.LKString("ALLIANCE_MESSAGE_GOD_LEVEL") + " : " + alliance.glv;
    	TextView godlevelView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70), 12, 
    			text, Typeface.DEFAULT, params1);
    	
    	godlevelView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));	
    	godlevelView.setId(rightViewId);
    	rightViewId++;
    	godlevelView.setPadding(Scale2x(5), 0, 0, 0);
    	
    	
        params1 = ViewHelper.getParams2(Scale2x(85), Scale2x(38), Scale2x(10), Scale2x(0), Scale2x(0), Scale2x(5),
        		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	// The red button calls doOutAlliance, which either refuses the leader or asks for
    	// confirmation.
    	ViewHelper.addTextButtonTo(RightView,this, "doOutAlliance", Language.LKString("ALLIANCE_MESSAGE_LEAVE"), 15,
    			"btn-base-red.png", new Rect(25, 25, 25, 25),
    			 params1);
    	
    	
        params1 = ViewHelper.getParams2(Scale2x(85), Scale2x(38), Scale2x(0), Scale2x(10), 0, Scale2x(5),
        		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
    	// Calls doShowRankList, which adds a full-size alliance list view on top of this one.
    	ViewHelper.addTextButtonTo(RightView,this, "doShowRankList", Language.LKString("ALLIANCE_MESSAGE_ALL_RANK"), 15,
    			"btn-base.png", new Rect(25, 25, 25, 25),
    			 params1);

    }
   
    // 增加捐献视图
    private void addDonationView(){
    	
    	 	 // addResLabel runs first so that resourceLabel exists before tabSelected makes it
    	 	 // visible for this tab.
    	 	 addResLabel();
    	 	 int ViewID = 160;
    	     DesignData data = DesignData.getInstance();
             RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                     Scale2x(190),
                     Scale2x(240),
                     Scale2x(10), 0,
                     Scale2x(10),
	                     0,
	                     new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
             
             ViewGroup LeftView = ViewHelper.addUIView(DonationView, 0, params);

        	 //下方背景图
        	 params = ViewHelper.getParams2(Scale2x(170), Scale2x(188),
                     Scale2x(0), 0,
                     Scale2x(20),
	                     0,
	                     new int[]{RelativeLayout.CENTER_HORIZONTAL ,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
        	 ViewHelper.addImageViewTo(LeftView,"ally-base-ding.png",params);
        	  
        	  //盟会名字
        	 params = ViewHelper.getParams2(Scale2x(170), Scale2x(30),
                     Scale2x(0), 0,
                     Scale2x(55),
	                     0,
	                     new int[]{RelativeLayout.CENTER_HORIZONTAL ,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
         	 TextView name = ViewHelper.addTextViewTo(LeftView, Color.argb(255, 70, 70, 70), 20, alliance.name,params);
          	name.setId(ViewID);
          	ViewID++;
          	name.setGravity(Gravity.CENTER);
          		
          	//等级
         	 params = ViewHelper.getParams2(Scale2x(150), Scale2x(56),
                     Scale2x(0), 0,
                     Scale2x(-10),
	                     Scale2x(0),
	                     new int[]{RelativeLayout.CENTER_HORIZONTAL  ,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID - 1});
        	 // The level number goes in front of the localised word; for example, level 5 gives
        	 // "LV5 " followed by the ALLIANCE_MESSAGE_LEVEL text.
        	 String alliancelevel = String.format("LV%d " + Language.LKString("ALLIANCE_MESSAGE_LEVEL"),alliance.level);
          	 expView = ViewHelper.addImageLabelTo(LeftView,  alliancelevel, 15,Color.argb(255, 121, 90, 50), 0,"tj-zh-base-b.png", new Rect(0, 0, 0, 0),
          			 params);
          		expView.setGravity(Gravity.CENTER);
          		expView.setId(ViewID);
          		ViewID++;
          		
          		//经验
             params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(30),
                     Scale2x(20), 0,
                     Scale2x(-20),
	                     0,
	                     new int[]{RelativeLayout.ALIGN_LEFT,ViewID - 1,RelativeLayout.BELOW,ViewID - 1});
             TextView LevelText = ViewHelper.addBorderTextViewTo(LeftView, 0xfffcee84, 0xff000000, 10, Language.LKString("ALLIANCE_MESSAGE_EXP"),params);
        	 LevelText.setId(ViewID);
        	 ViewID++;
        		
        	 params = ViewHelper.getParams2(Scale2x(140), Scale2x(32),
                     Scale2x(3), 0,
                     Scale2x(-10),
	                     Scale2x(0),
	                     new int[]{RelativeLayout.CENTER_HORIZONTAL ,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID - 1});
          	expGroup = ViewHelper.addUIView(LeftView, 0, params);
          	expGroup.setId(ViewID);
          	ViewID++;
        		
          	  //经验滚速条背景
        	 params = ViewHelper.getParams2(Scale2x(95), Scale2x(32),
                     Scale2x(20), 0,
                     Scale2x(3),
	                     0,
	                     new int[]{RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
        	ViewHelper.addImageViewTo(expGroup, DeviceInfo.getScaleImage("bar-base-a.png", new Rect(20, 0, 8, 0)), params); 
        		
        	
        	// The bar shows alliance.exp against the upgradeExp of the current level. The fixed id
        	// VIEW_ALLIANCE_EXP_ID lets updataDonationView find the bar again and refresh it.
        	AllianceUpgradeInfo info = data.getAllianceUpgradeInfo(alliance.level);
        	int expcap = info.upgradeExp;
        	int exp = alliance.exp; 	
        		
        	 params = ViewHelper.getParams2(Scale2x(100), Scale2x(24),
               Scale2x(10), 0,
               Scale2x(5),
	                0,
 	              new int[]{RelativeLayout.CENTER_VERTICAL ,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE });
         	 
         	ResourceItem item = new ResourceItem("icon-ally-exp.png" , "bar_gold.png", exp, expcap, true, true);
        	 item.setId(VIEW_ALLIANCE_EXP_ID);
        	 expGroup.addView(item, params);
        		
        	 //右边部分
          	int RightViewID = 176;
         	 params = ViewHelper.getParams2(Scale2x(222), Scale2x(240),
                     0, Scale2x(10),
                     Scale2x(10),
	                     0,
	                     new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
         	
          	ViewGroup RightView = ViewHelper.addUIView(DonationView, 0, params);
          	 
          	//捐献mask
          	 params = ViewHelper.getParams2(Scale2x(46), Scale2x(26),
                     Scale2x(50), 0,
                     Scale2x(30),
	                     0,
	                     new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
          	 
	       	ImageView cloud1 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params);
	       	cloud1.setAlpha(140);
	       	
	    	
	    	//捐献文本
	    	 params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                     Scale2x(10), 0,
                     Scale2x(30),
	                    0,
	                    new int[]{RelativeLayout.ALIGN_PARENT_LEFT ,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP ,RelativeLayout.TRUE });
	      	// The counter is incremented before setId, so the label gets 177; the icon sits right
	      	// of 177 and the slider below it.
	      	TextView alliance_tribute_donation = ViewHelper.addTextViewTo(RightView, 0xff000000, 15, Language.LKString("ALLIANCE_MESSAGE_DONATION") ,params );
	      	RightViewID++;
	      	alliance_tribute_donation.setId(RightViewID); 
	    		
	      	 DesignData dsdata = DesignData.getInstance();
	         GameContext context = GameContext.getInstance();
	         Item builditem = dsdata.getItemData(dsdata.allianceMaterialID);

	         // The count is how many donation materials the player's city holds; it sets both the
	         // slider range and the icon badge.
	         int count = context.city.getItemCount(dsdata.allianceMaterialID);
	         
	         iconView = new ItemIconView(true, false);
	         iconView.updateWithItem(builditem, count);
	         params = ViewHelper.getParams2(Scale2x(38), Scale2x(38), 
	        		 Scale2x(30),0,Scale2x(15),0,
	        		 new int[]{RelativeLayout.RIGHT_OF, RightViewID});
	         RightView.addView(iconView, params);
	    		
	    	 //拖动框部分
	         params = ViewHelper.getParams2(Scale2x(240), RelativeLayout.LayoutParams.WRAP_CONTENT, 
	        		 Scale2x(20),0,Scale2x(10),0,
	        		 new int[]{RelativeLayout.BELOW, RightViewID});
	         
	         // With no material, the slider is built as (0, 0) and nothing can be donated.
	         // Otherwise it is built as (1, count) and the donation starts at one unit. For
	         // example, a count of 7 gives a slider built as (1, 7) and DonatedCount 1.
	         if(count == 0)
	         {
	        	 exchangeSlider= new ValueSlider( count, count);
	             DonatedCount = 0;
	         }
	         else
	         {
	        	 exchangeSlider= new ValueSlider( 1, count);
	             DonatedCount = 1;
	         }
	         // Slider changes come back through sliderValueSelected, which refreshes the reward
	         // preview and DonatedCount.
	         exchangeSlider.listener = this;
	         RightViewID++;
	         exchangeSlider.setId(RightViewID);
	         exchangeSlider.setSeekBar();
	         RightView.addView(exchangeSlider, params);
	    		
	    		
		  	 //捐献奖励mask
	    	 params = ViewHelper.getParams2(Scale2x(46), Scale2x(26),
                    Scale2x(50), 0,
	                Scale2x(25),
		                0,		          
	  	        	  	new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.BELOW, RightViewID });
	       	
	       	ImageView cloud2 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", params);
	       	cloud2.setAlpha(140);
	     	
	    	     		
	    		//捐献奖励文本
	    	 params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    Scale2x(10), 0,
	                Scale2x(25),
		                0,		          
	  	  new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW ,RightViewID});
	      	TextView alliance_donation_reward = ViewHelper.addTextViewTo(RightView, Color.BLACK, 15, 
	      			Language.LKString("ALLIANCE_DONATION_REWARD"),params);
	      	RightViewID++;
	      	alliance_donation_reward.setId(RightViewID);
	    		
	    	 //因功奖励
	    	 params = ViewHelper.getParams2(Scale2x(100), Scale2x(40),
	    			 Scale2x(30), 0,
	                 Scale2x(-15),
	                 0,
	                 new int[]{RelativeLayout.ALIGN_TOP,RightViewID,RelativeLayout.RIGHT_OF,RightViewID});
		     ViewGroup rewardView = ViewHelper.addUIView(RightView, 0, params);
		     // Alliance experience gained per donated unit; updateAllianceExp multiplies it by the
		     // slider value.
		     int allianceexp =  dsdata.allianceUpgradeExpUnit;
		     RewardData medal = dsdata.allianceUpgradeExpReward;
		     // Walks the (id, count) pairs of the reward list, so RewardCount ends as the count
		     // of the last pair. Example: [x, 5] gives RewardCount 5. An empty list leaves
		     // RewardCount at 0, and every medal preview then shows 0.
		     for(int i = 0; i< medal.getRewardItem().size()/2; i++ ){
		     	Object obj = medal.getRewardItem().get(2 * i);
		     	if (obj != null){
		     		RewardCount = DataConvertUtil.getIntValue(medal.getRewardItem(),2 * i + 1);
		     	}
		     }
	     	// reward2 (medals, text id 98) is added first and reward1 (experience, text id 99)
	     	// second, so addImageBgView places the experience tile to the right of the medal tile.
	     	reward2 = addResourceItem(rewardView,RewardCount, "icon-devote.png",98);
	     	reward1 = addResourceItem(rewardView,allianceexp, "icon-ally-exp.png",99);
			// At maximum level and experience the experience reward is hidden with GONE, so it
			// also gives up its space in the row.
			if (alliance != null && alliance.isMaxLevelAndExp())
			{
				reward1.setVisibility(View.GONE);
			}
				
	    	 // The medal item is looked up once and captured in the click listener, which opens an
	    	 // info view for it on MainController.mainView, above this panel.
	    	 final Item rewarditem = dsdata.getItemData(dsdata.allianceMedalID);
	    	reward2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LotteryInfoView infoView = new LotteryInfoView();
					infoView.updateByObject(rewarditem);	
					MainController.mainView.addView(infoView);
				}
			});
	      	
	         params = ViewHelper.getParams2(Scale2x(68), Scale2x(35),
                 Scale2x(0), Scale2x(0),
                 Scale2x(0),
                 Scale2x(15),
                 new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
	         // The OK button calls doconfirm, which sends DonatedCount.
	         ViewHelper.addTextButtonTo(RightView, this,
	             "doconfirm", Language.LKString("UI_OK"), 15,
	             "btn-base-l-sml.png", new Rect(20, 20, 20, 20),
	                 params);
		     
    }
    
    /**
     * Header row for the member table. Its column x offsets are set by hand and are separate from
     * the cell offsets in addMembersView, so moving a column means editing both places.
     */
    private void addMemberListTitleView(){
    	        
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(20),
                Scale2x(15), 0,
                Scale2x(15),
	             0,
	             new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	TextGroup = ViewHelper.addUIView(MemberView, 0, params);
    	
    	RelativeLayout layout = new RelativeLayout(getContext());
        TextGroup.addView(layout, -1, -1);
    	    		  	    	   	
	     //定义组件的位置和大小
	   RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(45),Scale2x(20), Scale2x(65), Scale2x(2));
	   RelativeLayout.LayoutParams LevelRect = ViewHelper.getTLParams(Scale2x(40),Scale2x(20),Scale2x(110), Scale2x(3));
	   RelativeLayout.LayoutParams nameRect = ViewHelper.getTLParams(Scale2x(40), Scale2x(20),Scale2x(155), Scale2x(3));
       RelativeLayout.LayoutParams positionRect = ViewHelper.getTLParams(Scale2x(90),Scale2x(20),Scale2x(210), Scale2x(3));
       RelativeLayout.LayoutParams LastOnlineRect = ViewHelper.getTLParams(Scale2x(50),Scale2x(20),Scale2x(260), Scale2x(3));
       RelativeLayout.LayoutParams rankRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(20),Scale2x(330), Scale2x(3));
    		     		      	
    	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("ALLIANCE_CHAMBER_DOV"), Typeface.DEFAULT, IconRect);
    	
    	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("ALLIANCE_LEVEL"), Typeface.DEFAULT, LevelRect);
    	    	
    	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("ALLIANCE_CHAMBER_NAME_TITLE"), Typeface.DEFAULT, nameRect);
    	     	            	
    	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("ALLIANCE_CHAMBER_POSITION"), Typeface.DEFAULT, positionRect);
    	
       	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("UI_MEMBER_LAST_ONLINE"), Typeface.DEFAULT, LastOnlineRect);     	          	
    	
       	ViewHelper.addTextViewTo(layout, Color.argb(255, 70, 70, 70), 12, 
    			Language.LKString("UI_DEVELOPING_VALUE"), Typeface.DEFAULT, rankRect); 
      
    }
    
    /**
     * The adapter starts with an empty list. tabSelected calls updateMemberList right after this
     * builder, and that call swaps in alliance.members.
     */
    private void addMemberListTable(){
    	int ViewId = 1015;
    	RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(200),
                Scale2x(15), 0,
                Scale2x(25),
	             0,
	             new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
    	ListGroup = ViewHelper.addUIView(MemberView, 0, params);
    	 
    	listAdapter = new MembersAdapter(this.getContext(), new ArrayList<BaseCityData>());
    	    	   	  
    	ListGroup.setId(ViewId);
    	   	  
    	RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                Scale2x(15), Scale2x(15),
                Scale2x(22),
	             Scale2x(6),
	             new int[]{});
    	MemberTableView = ViewHelper.addListViewTo(ListGroup, LISTVIEW_ID, listAdapter,params1);
    	
    	MemberTableView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
    	
    	// A cache colour hint of 0 and no divider let the rows' own alternating backgrounds show
    	// without extra lines.
    	MemberTableView.setCacheColorHint(0);
    	MemberTableView.setDivider(null);
    }
    
    // 增加留言视图
    private void addMessageView(){
    	        
    	    // The id 1015 matches the member list group's id, but the two groups have different
    	    // parents (MemberView and MessageView), and the RelativeLayout rules here only refer
    	    // to MessageView's children.
    	    int ViewId = 1015;
        	RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(200),
                    Scale2x(15), 0,
                    Scale2x(0),
    	             0,
    	             new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
        	MessageGroup = ViewHelper.addUIView(MessageView, 0, params);
        	
        	messageAdapter = new MessageAdapter(this.getContext(), new ArrayList<AllianceLeaveMessage>());
        	    	   	  
        	MessageGroup.setId(ViewId);
        	   	  
        	RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                    Scale2x(15), Scale2x(15),
                    Scale2x(22),
    	             Scale2x(6),
    	             new int[]{});
        	MessageTableView = ViewHelper.addListViewTo(MessageGroup, MSG_LISTVIEW_ID, messageAdapter,params1);
        	
        	MessageTableView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15, 15, 15, 15)));
        	
        	MessageTableView.setCacheColorHint(0);
        	MessageTableView.setDivider(null);

        	// The input box sits below the message list group and aligns with its left edge; it
        	// gets MSG_TEXT_VIEW_ID so the send button can align to its top.
        	params = ViewHelper.getParams2(Scale2x(280), Scale2x(28),
                    Scale2x(15), Scale2x(0), Scale2x(10),
    	             0,
    	             new int[]{RelativeLayout.ALIGN_LEFT,ViewId,RelativeLayout.BELOW,ViewId});
        	EditText editText = ViewHelper.addEditTextTo(MessageView, "icon-inputbox.png", true, "", params);
        	editText.setTypeface(Typeface.DEFAULT);
        	editText.setId(MSG_TEXT_VIEW_ID);
        	
        	leaveMessageTextView = editText;
        	
        	// The send button aligns its right edge with the list group and its top with the input
        	// box; it calls doLeaveMessage.
        	params = ViewHelper.getParams2(Scale2x(68), Scale2x(35),
                    0, Scale2x(0), 0, Scale2x(15),
                    new int[]{RelativeLayout.ALIGN_RIGHT,ViewId,RelativeLayout.ALIGN_TOP,MSG_TEXT_VIEW_ID});
        	ViewHelper.addTextButtonTo(MessageView, this,
        			"doLeaveMessage", Language.LKString("ALLIANCE_MESSAGE_SEND"), 15,
        			"btn-base-l-sml.png", new Rect(20, 20, 20, 20),
        			params);
    }
    

	/**
	 * Frame hooks from GameView; this view does no per-frame work and reacts only to events.
	 */
	@Override
	public void viewLogic(){}
	@Override
	public void render(Renderer r){}
	
	@Override
	public void clean(){}

	/**
	 * Each case hides the other three panes, shows its own, builds its children on first use and
	 * then refreshes its data. The home, member and message cases also hide the resource label
	 * that belongs to the donation tab.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int index) {
		// Indices below 0 or above 4 return at once; 4 passes this check but matches no case, so
		// nothing changes for it.
		if (index < 0 || index > 4) return;
		switch(index)
		{
		case 0:
			if(DonationView != null) 
			{
				DonationView.setVisibility(ViewGroup.GONE);
				// resourceLabel exists only after the donation tab has been built once, so it is
				// checked before it is hidden.
				if(resourceLabel != null)
				{
					resourceLabel.setVisibility(ViewGroup.GONE);
				}
			}
			if(MemberView != null) 
			{
				MemberView.setVisibility(ViewGroup.GONE);
			}
			if(MessageView != null) 
			{
				MessageView.setVisibility(ViewGroup.GONE);
			}
			HomepageView.setVisibility(ViewGroup.VISIBLE);
			// The child count is zero only before the first build, so the home page is created
			// once and then only refreshed.
			if(HomepageView.getChildCount() == 0)
			{
				addHomePageView();
			}
			updateHomePageView();
			break;
		case 1:
			if(HomepageView != null) 
			{
				HomepageView.setVisibility(ViewGroup.GONE);
			}
			if(MemberView != null) 
			{
				MemberView.setVisibility(ViewGroup.GONE);
			}
			if(MessageView != null) 
			{
				MessageView.setVisibility(ViewGroup.GONE);
			}
			DonationView.setVisibility(ViewGroup.VISIBLE);
			if(DonationView.getChildCount() == 0)
			{
				addDonationView();
			}
			// No null check is needed here: addDonationView created the label, either just now or
			// on an earlier selection.
			resourceLabel.setVisibility(ViewGroup.VISIBLE);
			updataDonationView();
			break;
		case 2:
			if(DonationView != null) 
			{
				DonationView.setVisibility(ViewGroup.GONE);
				if(resourceLabel != null)
				{
					resourceLabel.setVisibility(ViewGroup.GONE);
				}
			}
			if(HomepageView != null) 
			{
				HomepageView.setVisibility(ViewGroup.GONE);
			}
			if(MessageView != null) 
			{
				MessageView.setVisibility(ViewGroup.GONE);
			}

			MemberView.setVisibility(ViewGroup.VISIBLE);
			// The title row and the table are built together, so one child-count test guards both.
			if(MemberView.getChildCount() == 0)
			{
				addMemberListTitleView();
				addMemberListTable();
			}
			updateMemberList();
			break;
		case 3:
			if(DonationView != null) 
			{
				DonationView.setVisibility(ViewGroup.GONE);
				if(resourceLabel != null)
				{
					resourceLabel.setVisibility(ViewGroup.GONE);
				}
			}
			if(MemberView != null) 
			{
				MemberView.setVisibility(ViewGroup.GONE);
			}
			if(HomepageView != null) 
			{
				HomepageView.setVisibility(ViewGroup.GONE);
			}
			
			MessageView.setVisibility(ViewGroup.VISIBLE);
			if(MessageView.getChildCount() == 0)
			{
				addMessageView();
			}
			// The messages are requested again every time this tab is selected, not only on the
			// first build.
			loadAllianceLeaveMessage();
			break;
		}
	}
	
	/**
	 * Only queues a load action and returns; messageArray stays as it is until updateMessageview
	 * is called with a new list.
	 */
	public void loadAllianceLeaveMessage()
	{
		Action action = new Action(GameAction.ACTION_LOAD_ALLIANCE_LEAVE_MESSAGE);
		ActionManager.addAction(action);
	}
    
	/**
	 * Returns null for any index outside 0 to size - 1, and also when the list is null.
	 */
	public BaseCityData getBaseCityData(int idx){
		if (memberArray != null && idx >= 0 && idx < memberArray.size()){
			return memberArray.get(idx);
		}
	
		return null;
	}
	
	//获取留言数据
	public AllianceLeaveMessage getallianceLeaveMessage(int idx){
		// Same bounds rule as getBaseCityData, applied to messageArray.
		if (messageArray != null && idx >= 0 && idx < messageArray.size()){
			return messageArray.get(idx);
		}
	
		return null;
	}

	
	/**
	 * Adapter for the member table; it counts rows from mList, while each cell's data comes from
	 * the outer memberArray through getBaseCityData.
	 */
	class MembersAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;
        ArrayList<BaseCityData> mList = null;
        private int selectedPosition =-1;
        private Context mContext = null;
        
        public MembersAdapter(Context context, ArrayList<BaseCityData> arraylist){
              	
        	inflater = LayoutInflater.from(context);
        	mList = arraylist;
        	mContext = context;
           
        }
        public void setSelectedPosition(int position){
            selectedPosition = position ;
        }
       	@Override
         public int getCount()
         {
              	 return mList.size();
         }
           
         @Override
         public Object getItem(int i)
         {
              	return mList.get(i);
         }
           
         @Override
         public long getItemId(int i)
         {
              return i;
         }
          
         @Override
         public View getView(int position, View cell, ViewGroup parent)
         {
       	
                ViewGroup view;
                // A new cell inflates the shared layout and builds its widgets into the inner
                // bgLayout group, which is stored as the tag. A recycled cell only fetches that
                // group back, and in both cases updateMembersCell fills it.
                if (cell == null)
                {       	   
               	     cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
               	     view = (ViewGroup) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
               	     addMembersView(view);
               	     cell.setTag(view);
                 
                 }
                 else{
	               	view  = (ViewGroup) cell.getTag();   	            	
                 }
               	
                updateMembersCell(view, position);
                return cell;
         }
	
        /**
         * Builds one widget per column and gives each a fixed id from 43968 to 43974;
         * updateMembersCell looks them up by those same ids, so the two methods must change
         * together.
         */
        private void addMembersView(ViewGroup view)
        {   	  	    	     	
        //定义组件的位置和大小
     	RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(45),Scale2x(45), Scale2x(0), Scale2x(2));
        RelativeLayout.LayoutParams dovRect = ViewHelper.getTLParams(Scale2x(40),Scale2x(25),Scale2x(45), Scale2x(10));
        RelativeLayout.LayoutParams LevelRect = ViewHelper.getTLParams(Scale2x(25),Scale2x(24),Scale2x(95), Scale2x(10));
        RelativeLayout.LayoutParams nameRect = ViewHelper.getTLParams(Scale2x(90), Scale2x(24),Scale2x(105), Scale2x(9));
        RelativeLayout.LayoutParams positionRect = ViewHelper.getTLParams(Scale2x(50),Scale2x(24),Scale2x(180), Scale2x(10));
        RelativeLayout.LayoutParams lastTimeRect = ViewHelper.getTLParams(Scale2x(50),Scale2x(24),Scale2x(235), Scale2x(10));
        RelativeLayout.LayoutParams rankRect = ViewHelper.getTLParams(Scale2x(70), Scale2x(35),Scale2x(290), Scale2x(4));

    	   CommanderView imageView = new CommanderView(1, 1);
    	   imageView.setClickable(false);
      	   imageView.setId(43968);
      	   view.addView(imageView, IconRect);
      	 
      	                      	   	 
      	   TextView dovText = new TextView(getContext());
      	   view.addView(dovText, dovRect);
      	   dovText.setId(43969);

      	   TextView level = new TextView(getContext());
      	   view.addView(level, LevelRect);
      	   level.setId(43970);      	

      	   TextView name = new TextView(getContext());
      	   view.addView(name, nameRect);
      	   name.setId(43971);
      	         	   
      	   TextView position = new TextView(getContext());
      	   view.addView(position, positionRect);
      	   position.setId(43972);
 
      	   TextView lastTime = new TextView(getContext());
      	   view.addView(lastTime, lastTimeRect);
      	   lastTime.setId(43973);      
      	   
      	   TextView rank = new TextView(getContext());
      	   view.addView(rank, rankRect);
      	   rank.setId(43974);      		     		      	             
      		
    }
           
	/**
	 * Fills one member row: its colour comes from whether the row is the player's own city, its
	 * background alternates by position, and each column widget found by id gets its text.
	 */
	private void updateMembersCell(ViewGroup cell, int position)
	{          	
		 BaseCityData data = getBaseCityData(position);
         GameContext context = GameContext.getInstance();
         if(data == null) {cell.setVisibility(ViewGroup.GONE);}
         
         int TextColor;
 		 // The player's own city is drawn in blue and every other member in grey.
 		 if (data.cityID == context.city.cityID )
 		 {
 			TextColor = Color.argb(255, 20, 70, 230);		 
 		 }
 		 else{
 			TextColor = Color.argb(255, 109, 106, 101);
 		 }	
 		 // Even positions (0, 2, 4, ...) get a dark nine-patch at alpha 120; odd positions clear
 		 // the background, since a recycled cell may still carry the dark one.
 		 if (position % 2 == 0)
 		 {
 			 Drawable db = DeviceInfo.getScaleImage("bg-darkselect.png", new Rect(5, 5, 5, 5));
 			 db.setAlpha(120);
 			 cell.setBackgroundDrawable(db);
 		 }
 		 else{
 			 cell.setBackgroundColor(0);
 		 }
 		
 		 int smallTextSize = 10;
 		 int textSize = 12;
        //	   头像		
   	   CommanderView imageView = (CommanderView) cell.findViewById(43968);
   	   if (imageView != null)
   	   {
   		imageView.setIcon(data.ownerIcon);
   		imageView.setVipLevel(data.vipLevel);
   	   		
   	   }
   	    		
   	   TextView dovView= (TextView) cell.findViewById(43969);
   	  if (dovView != null)
   	  {
   		 dovView.setTextColor(TextColor);
   		 dovView.setText(""+data.alliancedov);
   		 dovView.setGravity(Gravity.CENTER);  
   	     dovView.setTextSize(textSize);
   	
   	  }
   	  TextView lvView= (TextView) cell.findViewById(43970);
   	  if (lvView != null)
   	  {
   		 lvView.setText(""+data.ownerLevel);
   		 lvView.setTextColor(TextColor);
   		 lvView.setGravity(Gravity.CENTER); 
   		 lvView.setTextSize(textSize);
   	  }
   	  TextView nameView = (TextView) cell.findViewById(43971);
   	  if (nameView != null)
   	  {
   		 nameView.setText(data.name);
   		 nameView.setTextColor(TextColor);
   		 nameView.setGravity(Gravity.CENTER);
   		  nameView.setTextSize(smallTextSize);

   	  }
	      TextView positionView= (TextView) cell.findViewById(43972);
	       if (positionView != null)
	       {
		      positionView.setText(Common.getPositionName(data.alliancePosition));
	          positionView.setTextColor(TextColor);
	          positionView.setGravity(Gravity.CENTER); 
	          positionView.setTextSize(smallTextSize);

	       }
   	   TextView lastOnline = (TextView) cell.findViewById(43973);
   	   if (lastOnline != null)
   	   {
   		 // Online members show the localised online text, and offline members show a string built
   		 // from lastUpdateTime.
   		 lastOnline.setText(data.isOnline ? Language.LKString("UI_ONLINE"):Common.getLastUpdateString(data.lastUpdateTime));
   		 lastOnline.setTextColor(TextColor);
         lastOnline.setGravity(Gravity.CENTER); 
         lastOnline.setTextSize(smallTextSize);
   	   }	
   	  TextView rank = (TextView) cell.findViewById(43974);
   	  if (rank != null)
   	   {
   		 rank.setText(""+data.devCount);
   		 rank.setTextColor(TextColor);
         rank.setGravity(Gravity.CENTER); 
         rank.setTextSize(textSize);
   	   }

	}
	
	
}

/**
 * Adapter for the message board, reading rows through getallianceLeaveMessage. Messages by the
 * current player are laid out on the right with a mirrored bubble, and all others on the left.
 */
class MessageAdapter extends BaseAdapter{

    private LayoutInflater inflater = null;
    ArrayList<AllianceLeaveMessage> mList = null;
    private int selectedPosition =-1;
    private Context mContext = null;
    
    public MessageAdapter(Context context, ArrayList<AllianceLeaveMessage> arraylist){
          	
    	inflater = LayoutInflater.from(context);
    	mList = arraylist;
    	mContext = context;
       
    }
    public void setSelectedPosition(int position){
        selectedPosition = position ;
    }
   	@Override
     public int getCount()
     {
          	 return mList.size();
     }
       
     @Override
     public Object getItem(int i)
     {
          	return mList.get(i);
     }
       
     @Override
     public long getItemId(int i)
     {
          return i;
     }
      
     @Override
     public View getView(int position, View cell, ViewGroup parent)
     {
   	
            ViewGroup view;
            // addmessageView receives the position of the first bind only; on later binds the
            // recycled cell may show a different message, so updatemessageView resets the layout
            // each time.
            if (cell == null)
            {       	   
           	     cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
           	     view = (ViewGroup) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
           	     addmessageView(view,position);
           	     cell.setTag(view);
                 
             }
             else{
               	view  = (ViewGroup) cell.getTag();   	            	
             }
           	
            updatemessageView(view, position);
            return cell;
     }

    /**
     * Creates the icon (id 43968) and the bubble text view (id 43969). It places them on the right
     * when the message's playerID equals the player's avatarID, and on the left otherwise.
     */
    public void addmessageView(ViewGroup view,int index)
    {   	
    	  AllianceLeaveMessage msg = getallianceLeaveMessage(index);
  		
   		GameContext context = GameContext.getInstance();
        //定义组件的位置和大小
   		RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(45),Scale2x(45), Scale2x(0), Scale2x(2));
        RelativeLayout.LayoutParams MessageRect = ViewHelper.getTLParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(48), Scale2x(4));
        
        // The -1 here is RelativeLayout.TRUE, so the icon is pinned to the right edge; the bubble
        // is laid out LEFT_OF the icon's id 43968.
        RelativeLayout.LayoutParams myIconRect = ViewHelper.getParams2(Scale2x(45), Scale2x(45),
                 0, 0, 0, 0,
 	             new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        RelativeLayout.LayoutParams myMessageRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 0, 0,
	    		 new int[]{RelativeLayout.LEFT_OF, 43968});
        
	       CommanderView imageView = new CommanderView(1, 1);
	       imageView.setClickable(false);
	       imageView.setId(43968);
	       if(msg.playerID == context.player.avatarID )
	       {
	    	   view.addView(imageView, myIconRect); 
	    	   
	       }
	       else
	       {
	    	   view.addView(imageView, IconRect);
	       }
	     	 
	     	                      	   	 
      	   TextView msgView = new TextView(getContext());
   		   msgView.setId(43969);

   		   // Own messages use a horizontally flipped bubble with mirrored insets, (15,5,47,5)
   		   // against (47,5,15,5), and the wider padding moves to the right side, next to the icon.
   		   if (msg.playerID == context.player.avatarID)
   		   {
   			msgView.setBackgroundDrawable(DeviceInfo.getScaleImageFlipHorizontal("Allytalk.png", new Rect(15, 5, 47, 5), null));
           	msgView.setPadding(Scale2x(5), Scale2x(5), Scale2x(25), Scale2x(5));
           	view.addView(msgView, myMessageRect);
   		   }
   		   else
   		   {
   			msgView.setBackgroundDrawable(DeviceInfo.getScaleImage("Allytalk.png", new Rect(47, 5, 15, 5)));
           	msgView.setPadding(Scale2x(25), Scale2x(5), Scale2x(5), Scale2x(5));
           	view.addView(msgView, MessageRect);
   		   }
	}
           
/**
 * Runs on every bind. It sets the icon, VIP level and message text, then reapplies side, params,
 * background and padding, because a recycled cell may have been built for the other side. These
 * insets and paddings replace the ones set at creation.
 */
public void updatemessageView(ViewGroup cell, int index)
	{  
	    int width = cell.getWidth();
	    LogUtil.error("width = " + width);
   	
	    AllianceLeaveMessage msg = getallianceLeaveMessage(index);
		
		GameContext context = GameContext.getInstance();
         
	   CommanderView imageView = (CommanderView) cell.findViewById(43968);
   	   if (imageView != null)
   	   {
   		    imageView.setIcon(msg.playerIcon);
   		    imageView.setVipLevel(msg.vipLevel);
   	   		
   	   }
   	    		
  	   TextView msgView= (TextView) cell.findViewById(43969);
   	   msgView.setText(getShowLeaveMessage(msg));
   	   msgView.setTextColor(Color.argb(255, 70, 70, 70));
      
   	   // The same own-message test as in addmessageView decides the side for this bind.
   	   if(msg.playerID == context.player.avatarID )
   	   {
	    
	       RelativeLayout.LayoutParams myIconRect = ViewHelper.getParams2(Scale2x(45), Scale2x(45),
	                 0, 0, 0, 0,
	 	             new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
	       imageView.setLayoutParams(myIconRect); 
	       
	       RelativeLayout.LayoutParams myMessageRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
	                0, 0, 0, 0,
		    		 new int[]{RelativeLayout.LEFT_OF, 43968});
           msgView.setLayoutParams(myMessageRect);
           msgView.setBackgroundDrawable(DeviceInfo.getScaleImageFlipHorizontal("Allytalk.png", new Rect(18, 5, 50, 5), null));
           msgView.setPadding(Scale2x(8), Scale2x(5), Scale2x(28), Scale2x(5));
   	   }
   	   else
   	   {
	       RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(45),Scale2x(45), Scale2x(0), Scale2x(2));
	       RelativeLayout.LayoutParams MessageRect = ViewHelper.getTLParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,Scale2x(48), Scale2x(4));

	       imageView.setLayoutParams(IconRect);
   		   msgView.setLayoutParams(MessageRect);
   		   msgView.setBackgroundDrawable(DeviceInfo.getScaleImage("Allytalk.png", new Rect(47, 5, 15, 5)));
           msgView.setPadding(Scale2x(28), Scale2x(5), Scale2x(8), Scale2x(5));           
   	   }
   	   
	}

}

/**
 * Points memberArray and the adapter at the same alliance.members list and redraws, which keeps
 * getCount and getBaseCityData in agreement.
 */
public void updateMemberList()
{
	memberArray = alliance.members;
	listAdapter.mList = memberArray;
	listAdapter.notifyDataSetChanged();
}

/**
 * Only an ArrayList is handled; any other argument leaves the board unchanged. The list is sorted
 * newest first, shared with the adapter, and the table is scrolled to its top row.
 */
public void updateMessageview( Object leaveMessageArray )
{
	if(leaveMessageArray instanceof ArrayList)
	{

		messageArray = sortMessageList((ArrayList<AllianceLeaveMessage>)leaveMessageArray);
		
		messageAdapter.mList = messageArray;
		messageAdapter.notifyDataSetChanged();
		//设置列表自动滑到第一位
		messageAdapter.setSelectedPosition(0);
		MessageTableView.setSelection( 0 );  
	}
}

//把数组反序后按发送时间从新到旧排序
public ArrayList<AllianceLeaveMessage> sortMessageList(ArrayList<AllianceLeaveMessage> oldlist)
{
	// The reversal is done into a new list, so the caller's list keeps its order.
	ArrayList<AllianceLeaveMessage> List = new ArrayList<AllianceLeaveMessage>();
	for(int i = oldlist.size()-1; i>-1; i--)
	{
		List.add(oldlist.get(i));
	}
	// Collections.sort is stable, so messages with the same sendTime keep the reversed order; for
	// example, original [A, B] with equal times ends as [B, A].
	Collections.sort(List,new Comparator<AllianceLeaveMessage>(){
		@Override
		public int compare(AllianceLeaveMessage first, AllianceLeaveMessage second) {
			// Comparing second against first sorts by descending sendTime; for example, times 100
			// and 200 order as 200, 100.
			return Long.compare(second.sendTime, first.sendTime);
		}

	});
	return List;
}

/**
 * Creates the city resource bar once and adds it at the top of this view; later calls do nothing,
 * and tabSelected only toggles its visibility.
 */
private void addResLabel()
{
	if (resourceLabel == null)
	{
		GameContext context = GameContext.getInstance();
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
	            0, 0,
	            0,
	            0,
	            new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1});
        CityResourceLabel view = CityResourceLabel.initWithResource(context.city.cityResource, 15);
        addView(view, params2);
        resourceLabel = view;
	}

}

/**
 * Builds one reward tile: a background from addImageBgView, an icon, and a "+N" caption with the
 * given id so that updateAllianceExp can find it. For example, val 5 shows "+5".
 */
public ViewGroup addResourceItem(ViewGroup content, int val, String resIcon, int id)
{
    ViewGroup view  = addImageBgView(content);

	RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(20), Scale2x(20),
         0, 0, Scale2x(8), 0,
         new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
	ViewHelper.addImageViewTo(view, resIcon, params);
	
	params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
         0, 0, 0, Scale2x(3),
         new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL ,-1});
	TextView text = ViewHelper.addShadowTextViewTo(view, 0xff000000, 0xffffffff, 9, String.format("+%d", val),params);
	text.setId(id);
	
	view.setTag(0);

	return view;
}

/**
 * Recomputes the reward captions for a slider value. For example, a value of 3 with 10 experience
 * per unit and a RewardCount of 5 shows 30 and 15. The new texts have no leading "+", unlike the
 * captions set by addResourceItem.
 */
public void updateAllianceExp(int value)
{
	DesignData data = DesignData.getInstance();
	TextView text = (TextView)reward1.findViewById(99);
	TextView text2 = (TextView)reward2.findViewById(98);
	int exp = value * data.allianceUpgradeExpUnit;
	int medal = value * RewardCount;
	text.setText(""+exp);
	text2.setText(""+medal);
	RewardMedal = medal;
	// This switches the experience tile to INVISIBLE, which keeps its space in the row, while
	// addDonationView used GONE.
	if (alliance != null && alliance.isMaxLevelAndExp())
	{
		reward1.setVisibility(View.INVISIBLE);
	}
}

/**
 * The post-increment anchors the tile RIGHT_OF the old counter, and the tile then takes the new
 * value as its id. Starting from 1536, the first tile is right of 1536 with id 1537, and the
 * second is right of 1537 with id 1538.
 */
private ViewGroup addImageBgView(ViewGroup content)
{
	RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40),
            0, Scale2x(4), 0, 0,
            new int[]{RelativeLayout.RIGHT_OF, RewardViewID++});
    ViewGroup view = ViewHelper.addUIView(content, 0, bgParams);

	Drawable image = DeviceInfo.getScaleImage("warscene_itembase.png");
	view.setBackgroundDrawable(image);
	view.setId(RewardViewID);

	return view;
}

/**
 * Swaps in the new alliance but rewrites only the home page's level label; the other panes pick up
 * the new object the next time their tab is selected.
 */
public void updateAlliance(Alliance alliance)
{
	this.alliance = alliance;
	updateAllianceLevel();
}

public void updateAllianceLevel()
{	    
    // levelView exists only after the home page has been built.
    levelView.setText(Language.LKString("ALLIANCE_MESSAGE_LEVEL") + " : " + alliance.level);
}

/**
 * Keeps the reward preview and the amount to donate in step with the slider.
 */
@Override
public void sliderValueSelected(ValueSlider slider, int value) 
{
	updateAllianceExp(value);
	DonatedCount = value;
}

/**
 * Switches panes from outside, using the same call pair as the constructor so the content and the
 * tab highlight match.
 */
public void setSelectTap(int tap)
{	
	tabSelected(topTabView, tap);
	topTabView.selectIndex(tap);
}

/**
 * Refreshes the top resource bar from the city's current resources; resourceLabel is created in
 * addResLabel.
 */
@Override
public void updateResource() {
    GameContext context = GameContext.getInstance();
    CityResource resource = context.city.cityResource;
    resourceLabel.updateInfo(resource);
}

/**
 * A count below 1 shows an error alert. Otherwise the donation request is sent, and the loading
 * indicator starts only if RequestSender reports that it could send.
 */
public void doconfirm(View v)
{
	if (DonatedCount < 1){
		AlertView.showAlert(Language.LKString("ALLIANCE_DONATION_ERROR2"));
	}
	else
	{
       	 boolean cansend = RequestSender.requestDonatedBuildingMaterials(this.alliance.allianceID,DonatedCount);
            if (cansend){
               startLoading();
           }
	}
}

/**
 * Refreshes the donation pane: the level badge, the experience bar (or the max-level text), and
 * the slider and icon from the city's current material count. DonatedCount is reset, so the
 * preview starts over after each visit.
 */
public void updataDonationView()
{

	String alliancelevel = String.format("LV%d " + Language.LKString("ALLIANCE_MESSAGE_LEVEL"),alliance.level);
	expView.setText(alliancelevel);
	
	  ResourceItem item = (ResourceItem)expGroup.findViewById(VIEW_ALLIANCE_EXP_ID);
	
	AllianceUpgradeInfo info = DesignData.getInstance().getAllianceUpgradeInfo(alliance.level);
	
	int expcap = info.upgradeExp;
	
	int exp = alliance.exp;
	// At maximum level and experience the bar shows the max-level text instead of a value.
	if (alliance.isMaxLevelAndExp())
	{
		item.setText(Language.LKString("ALLIANCE_MAX_LEVEL"));
	}
	else
	{
		item.setValue(exp,expcap,false);
	}
	
	
     Item builditem = DesignData.getInstance().getItemData(DesignData.getInstance().allianceMaterialID);

   int count = GameContext.getInstance().city.getItemCount(DesignData.getInstance().allianceMaterialID);
   // Same rule as at construction: with no material the slider is set to all zeros and
   // DonatedCount to 0; otherwise both start at 1.
   if(count==0)
   {
  	 exchangeSlider.setValue(count, count, count);
       DonatedCount = 0;
   }
   else
   {
  	 exchangeSlider.setValue(1, 1, count);
       DonatedCount = 1;
   }
   iconView.updateWithItem(builditem, count);
}

/**
 * Copies the slogan and the last-change name and time into the home page. Editing and the change
 * button are enabled only for leader-type viewers, and the slogan snapshot is reset for
 * doChangeslogan.
 */
public void updateHomePageView()
{
	originalSlogan = alliance.slogan;
	
	ChangeSloganBtn.setVisibility(type == AllianceViewTypeLeader ? View.VISIBLE : View.GONE);
	
	lastChangeName.setText(alliance.alsn);
	String time = Common.getDateStr(alliance.alst);
	// A zero timestamp shows an empty time instead of a formatted date.
	if (alliance.alst == 0){time = "";}
	lastChangetime.setText(time);
	
	sloganTextView.setEnabled(type == AllianceViewTypeLeader);
	sloganTextView.setText(alliance.slogan);	
}

/**
 * Queues a slogan update only when the field's text differs from the snapshot taken in
 * updateHomePageView; unchanged text sends nothing.
 */
public void doChangeslogan(View v)
{
	String string = sloganTextView.getText().toString();
	if (!originalSlogan.equals(string))
	{
		Action action = new Action(GameAction.ACTION_UPDATE_SLOGAN);
		action.string0 = string;
		ActionManager.addAction(action);
	}
}

/**
 * Leaders and sub-leaders get the leader type and everyone else the self type. It is computed once
 * in the constructor, so a role change shows only in a newly built view.
 */
private void updateViewType()
{
	GameContext context = GameContext.getInstance();
  	if (context.city.isLeaderOrsubLeader()) {
        
  		type = AllianceViewTypeLeader;
  		
  	}else{
  		type = AllianceViewTypeSelf;
  	}
}

/**
 * The leader gets a tip instead of a confirmation. Any other member gets a pop-up whose OK path
 * leads to doOutAllianceconfirm.
 */
public void doOutAlliance(View v)
{
	if (alliance.getLeader().ownerID == GameContext.getInstance().player.avatarID)
	{				
		AlertView.showAlert(Language.LKString("ALLIANCE_LEADER_OUT_TIPS"));
	}
	else
	{
	    popView = new AlliancePopConfirmView(Scale2x(300), Scale2x(200));
	    popView.addMessage(Language.LKString("ALLIANCE_MESSAGE_OUT_ALLIANCE"), Language.LKString("UI_OK"), Language.LKString("UI_CANCEL"), this);
	    // Button index 1 of the pop-up is wired to doOutAllianceconfirm.
	    popView.setPopViewOnClickListener(1, this, "doOutAllianceconfirm");
	    addView(popView);
	}
	
}

/**
 * Queues the leave action for the shown alliance's id.
 */
public void doOutAllianceconfirm(View v)
{
	Action action = new Action(GameAction.ACTION_LEAVE_ALLIANCE);
	action.int0 = this.alliance.allianceID ;
	ActionManager.addAction(action);
}

/**
 * Each click adds a new full-size list view on top and keeps only the latest one in
 * allianceListView.
 */
public void doShowRankList(View v)
{
	allianceListView = new AllianceNewListView(3);
	addView(allianceListView, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
}

/**
 * Empty input is ignored. Any other text, including spaces only, is queued and then the box is
 * cleared.
 */
public void doLeaveMessage(View v)
{
	String text = leaveMessageTextView.getText().toString();
	if(text.length() == 0) return;
	sendAllianceLeaveMessage(text);
	leaveMessageTextView.setText("");
}

/**
 * Queues a send action carrying the text in string0.
 */
public void sendAllianceLeaveMessage(String msg)
{
	Action action = new Action(GameAction.ACTION_SEND_ALLIANCE_LEAVE_MESSAGE);
	action.string0 = msg;
	ActionManager.addAction(action);
}

/**
 * Builds the line shown in a bubble as the name, the send date in parentheses, a colon and the
 * message, for example "name (yyyy-MM-dd) : text" with the date filled in.
 */
public CharSequence getShowLeaveMessage(AllianceLeaveMessage msg)
{
	String name = msg.playerName;
	String time = DateUtil.formatTime(msg.sendTime, "(yyyy-MM-dd)");
	
	return String.format("%s %s : %s", name, time, msg.message);
}

}
