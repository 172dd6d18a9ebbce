/*
 * Builds a full-screen activity panel: a dimmed backdrop with a centred frame holding a selectable
 * activity list on the left and a detail pane on the right, whose widgets are shown, hidden and
 * moved for each activity. The constructor builds every widget, seeds the list from DesignData and
 * sends a list request. updateActivityDone later receives a map keyed by activity id.
 * updateActivityList keeps only the activities found in that map and hands them to the adapter,
 * and updateRightView redraws the pane for SelectIndex. The adapter, the row click listener, the
 * pane and doAction all share allActivityInfoList, SelectIndex and selectActivityId.
 */
package com.ixtalin.ssg.view.activity;

import android.content.Context;
import android.graphics.Color;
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
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityMergeData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ActivityMergeView extends GameView{
	/**
	 * View ids used as RelativeLayout anchors. The back button and the title align to
	 * MAIN_VIEW_ID, so addMainView must run before addBackButton and addTitle, as the constructor
	 * does.
	 */
	private static final int MAIN_VIEW_ID = 0x00000D00;
	private static final int LEFT_VIEW_ID = 0x00000D01;
	private static final int RIGHT_VIEW_ID = 0x00000D02;
	private static final int LISTVIEW_ID = 0x00000309;
	
	/**
	 * Width is derived from Height so the frame keeps a fixed shape: a 720 px screen gives Height
	 * 576 and Width 847 (576 / 0.68 = 847.06, truncated).
	 */
	private int Height = (int)(Screen.screenHeight * 0.80f);
	private int Width = (int)(Height/0.68f);
	
	/**
	 * Field initializers run before the constructor body, so these sizes are ready for the add
	 * methods. With the frame above they come to 518, 296 and 508 px.
	 */
	int childview_height = (int)(Height * 0.90f);
	int leftview_width = (int)(Width * 0.35f);
	int rightview_width = (int)(Width * 0.60f);
	
	private ViewGroup mainView;
	private TextView titleText;
	
	private ScrollView rightScrollView;
	private ScrollView rightLowerScrollView;
	
	private ViewGroup LeftView;
	private ImageView listImage;
	private ViewGroup RightView;
	private ImageView ActivityBgView;
	private TextView ActivityTitle;
	private TextView rightLowerDescriptonView;
	private TextView rightUpperDescriptonView;
	private TextView numView;
	private EditText rewardCodeText;
	private TextButton GotoBtn;
	private ListView  activityTableView;
	private ActivityListviewAdapter listAdapter;
	
	/**
	 * Replaced as a whole in the constructor and in updateActivityList. After the first refresh
	 * the adapter's mList points at the same object.
	 */
	private List<ActivityMergeData> allActivityInfoList = new ArrayList<ActivityMergeData>();
	/**
	 * Response map keyed by activity id. A key's presence decides whether that activity is listed,
	 * and for ids 504 and 503 the first element of the value list is shown as a number.
	 */
	private HashMap<Integer,List>Activitymap = new HashMap<Integer,List>();
	
	/**
	 * selectActivityId is kept equal to the ID at SelectIndex in allActivityInfoList. doAction
	 * sends it, while the adapter uses SelectIndex to highlight a row.
	 */
	int selectActivityId=0;
	int SelectIndex = 0;
	
	/**
	 * Widgets are built first, with mainView before anything that attaches to it or aligns to it.
	 * The list stays empty on screen until a response reaches updateActivityDone, because the
	 * adapter starts with its own empty list.
	 */
	public ActivityMergeView(){
		DesignData data = DesignData.getInstance();
		this.setId(2400);
		
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		
		addMainView();
		addLeftView();
		addRightView();
		addTitle();
		addBackButton();
		startLoading();
		// Preselects the first configured activity. A null or empty list leaves selectActivityId
		// at 0.
		allActivityInfoList = data.getAllActivityMergeInfos();
		SelectIndex = 0;
		if (allActivityInfoList != null && allActivityInfoList.size() > 0){
			selectActivityId = allActivityInfoList.get(0).ID;
		}
		
		
		// Loading was started above. If the request reports it could not be sent, loading is
		// stopped here so the indicator does not stay up with no reply coming.
		boolean cansend = RequestSender.requestActivityListNew();
		if(!cansend){
			this.stopLoading();
		}
	}
	
	/**
	 * The remaining three hooks are empty, because everything shown lives in child views built by
	 * the add methods.
	 */
	@Override
	public void viewLogic() {}
	
	@Override
	public void render(Renderer g) {}
	
	@Override
	public void clean() {}
	
	/**
	 *创建主RELATIVE容器
	 */
	private void addMainView(){
		// A fill-parent tinted layer is added first, so it lies between the constructor's
		// background image and the centred frame.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f, 0.3f), new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		LayoutParams params = ViewHelper.getParams2(Width, Height, 0, 0, 0, 0,
				new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
		mainView = ViewHelper.addUIView(this, 0, params);
		mainView.setId(MAIN_VIEW_ID);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(Scale2x(20),Scale2x(20), Scale2x(20), Scale2x(20))));
		//云彩图片
		
		params = 
			ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,Scale2x(110),
					Scale2x(0),Scale2x(0),0,Scale2x(10),
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1,
				              RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		// ImageView.setAlpha(int) takes 0–255, so 100 draws the cloud strip along the frame bottom
		// at about 39% opacity.
		ImageView cloudImage = ViewHelper.addImageViewTo(mainView, "bg-cloude.png", params);
		cloudImage.setAlpha(100);		
	}
	
	protected void addBackButton() {
		// Aligned to the top and right edges of mainView through MAIN_VIEW_ID. The button's taps
		// call this view's doBack by name.
		LayoutParams params2 = ViewHelper.getParams2(
				Scale2x(38), Scale2x(40),
				0, Scale2x(-15), Scale2x(-15), Scale2x(0),
					new int[] { RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID,
							RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID });
		backButton = ViewHelper.addBackButtonTo(this, this, "doBack",0, params2);
		backButton.setId(0);
	}

	/**
	 * 创建左边VIEW容器
	 */
	private void addLeftView(){	
		// Left column of fixed width leftview_width and full frame height, pinned to the top-left
		// of mainView.
		LayoutParams params = 
		    ViewHelper.getParams2(leftview_width, ViewGroup.LayoutParams.FILL_PARENT, 
		    		Scale2x(15), 0, Scale2x(15), 0,
		    		new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1,
				              RelativeLayout.ALIGN_PARENT_TOP,-1});
		LeftView = ViewHelper.addUIView(mainView,0, params);
		LeftView.setId(LEFT_VIEW_ID);
		
		// Drawable.setAlpha takes 0–255, so 50 leaves the list panel faint behind the rows.
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png",new Rect(15, 15, 15, 15));
		b.setAlpha(50);//设置透格度
		
		// The backing image spans 85% of the column while the list spans all of it. The list is
		// added later, so it draws on top.
		int listWidth = (int) (leftview_width * 0.85f);
		LayoutParams params1 = ViewHelper.getParams2(listWidth, ViewGroup.LayoutParams.FILL_PARENT, 
				Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5),new int[]{});
		listImage = ViewHelper.addImageViewTo(LeftView, b, null, params1);
		
		// The adapter starts with its own empty list. updateActivityList later points mList at the
		// filtered activity list.
		listAdapter  = new ActivityListviewAdapter(getContext(), new ArrayList());
		params1 = ViewHelper.getParams2(leftview_width, ViewGroup.LayoutParams.FILL_PARENT, 
        		Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5),new int[]{});
		activityTableView = ViewHelper.addListViewTo(LeftView, LISTVIEW_ID, listAdapter, params1);		
		// A cache colour hint of 0 (transparent) keeps the ListView from filling its background
		// while scrolling over the translucent panel. A null divider removes the line between
		// rows.
		activityTableView.setCacheColorHint(0);
		activityTableView.setDivider(null);
	}
	
	/**
	 * 创建右边VIEW容器
	 */
	private void addRightView(){
		LayoutParams params = ViewHelper.getParams2(rightview_width, childview_height,
				0, Scale2x(15), Scale2x(15), 0,
					new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1,  RelativeLayout.ALIGN_PARENT_TOP, -1});
		RightView = ViewHelper.addUIView(mainView, 0, params);
		RightView.setId(RIGHT_VIEW_ID);
		
		//活动详细内容背景图片
		params=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
		// Starts with no image and hidden. updateRightView shows it and sets its background only
		// for a non-zero pictureID.
		ActivityBgView = ViewHelper.addImageViewTo(RightView, "", params);
		ActivityBgView.setVisibility(View.INVISIBLE);
		
		//活动标题内容
		params=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, Scale2x(38),
				null,new int[]{RelativeLayout.ALIGN_PARENT_TOP,-1});
		// Id 202 is the anchor for the BELOW rules that follow, which place the description panel
		// and the upper scroll view under this title.
		ActivityTitle = ViewHelper.addShadowTextViewTo(RightView, 0xffffe58a, Color.BLACK, 18, "", Typeface.DEFAULT, params);
		ActivityTitle.setId(202);
		ActivityTitle.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base5.png",new Rect(15, 15, 15, 15)));
		ActivityTitle.setVisibility(View.INVISIBLE);
		ActivityTitle.setGravity(Gravity.CENTER);
		
		//活动：描述内容的 多行后滚动文本
		params=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, childview_height - Scale2x(38),
				null,new int[]{RelativeLayout.BELOW,202});
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png",new Rect(15, 15, 15, 15));
		b.setAlpha(25);//设置透格度
		ViewHelper.addImageViewTo(RightView, b, params);
	
		// The upper scroll area takes 70% of the child height, e.g. 518 × 0.70 = 362 px, and is
		// shown only for pictureID 0.
		params=ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, (int)(childview_height * 0.70f),
				null,new int[]{RelativeLayout.BELOW,202});
		rightScrollView = new ScrollView(getContext());
		rightScrollView.setPadding(Scale2x(8), Scale2x(8), Scale2x(8), Scale2x(8));
		rightScrollView.setHorizontalScrollBarEnabled(false);
		rightScrollView.setVerticalScrollBarEnabled(false);
		RightView.addView(rightScrollView,params);
		rightScrollView.setVisibility(View.INVISIBLE);
		
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				null,new int[]{RelativeLayout.CENTER_HORIZONTAL,-1});
		rightUpperDescriptonView = ViewHelper.addTextViewTo(rightScrollView, Color.argb(255, 70, 70, 70), 12, "",Typeface.DEFAULT, params);

		//for num
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				(int)(rightview_width * 0.40f), 0, 0, Scale2x(7), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1, RelativeLayout.ALIGN_PARENT_LEFT,-1});
		numView = ViewHelper.addTextViewTo(RightView, -0xb412c2, 12, "", Typeface.DEFAULT_BOLD, params);
		numView.setVisibility(View.INVISIBLE);
		
		//兑换码 的文本编辑框
		params = ViewHelper.getParams2(rightview_width/2, Scale2x(30),
				Scale2x(5), 0, 0, Scale2x(65),
				new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		rewardCodeText = ViewHelper.addEditTextTo(RightView, "icon-inputbox.png", true, "", params);
		rewardCodeText.setGravity(Gravity.CENTER);
		int paddingX = Scale2x(6);
		rewardCodeText.setPadding(paddingX, 0, paddingX, 0);
		rewardCodeText.setVisibility(View.INVISIBLE);
		
		//副title描述文本
		params = ViewHelper.getParams2((int)(rightview_width*0.59f), (int)(childview_height*0.52f),
				(int)(rightview_width * 0.04f), 0, 0, (int)(childview_height * 0.13f),
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		rightLowerScrollView = new ScrollView(getContext());
		rightLowerScrollView.setPadding(Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5));
		rightLowerScrollView.setHorizontalScrollBarEnabled(false);
		rightLowerScrollView.setVerticalScrollBarEnabled(false);
		RightView.addView(rightLowerScrollView,params);
		rightLowerScrollView.setVisibility(View.INVISIBLE);

		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
				null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
		rightLowerDescriptonView = ViewHelper.addTextViewTo(rightLowerScrollView, Color.BLACK, 10, "",Typeface.DEFAULT, params);
		
		params = 
			ViewHelper.getParams2(Scale2x(68), Scale2x(40),
					Scale2x(0), Scale2x(15), 0, Scale2x(5),
					new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
		// The button calls doAction by name. Its bottom-right placement here is the default, which
		// updateRightView overrides for each pictureID.
		GotoBtn = ViewHelper.addTextButtonTo(RightView, this, "doAction",
				Language.LKString("UI_POINTS_BATTLE_GET_REWARD"), 15,
				"btn-base-m.png", new Rect(1, 1, 1, 1), params);
	}
	
	private void addTitle(){
		 // The title label sits on the top-left corner of mainView and is 93% as wide as the left
		 // column.
		 LayoutParams rect = ViewHelper.getParams2((int) (leftview_width * 0.93f), Scale2x(38),
				Scale2x(10), 0, Scale2x(-16), 0, new int[]{RelativeLayout.ALIGN_LEFT,MAIN_VIEW_ID,
	                    RelativeLayout.ALIGN_TOP,MAIN_VIEW_ID});
		 titleText = ViewHelper.addImageLabelTo(this, Language.LKString("ACTIVITY_LIST"), 18, Color.argb(255, 70, 70, 70), 0,"bg-title-base4.png",new Rect(-1,0,-1,0),rect);
	    titleText.setId(0x00002766);
	}
	
	/**
	 * 领取活动奖励
	 */
	public void doAction(View v){	
		// Activity 505 claims with the typed code. Every other id sends a claim for the selected
		// activity. Loading starts only when the sender reports the request went out.
		if(selectActivityId == 505){
			if(rewardCodeText != null){
				if(RequestSender.requestGetRewardCodeAward(rewardCodeText.getText().toString()))
					startLoading();
			}
		}else{
			if(RequestSender.requestActivityCustomGetRewardNew(selectActivityId))
				startLoading();
		}
	}
	
	/**
	 * 更新活动
	 */
	public void updateActivityDone(Action responseAction){
		// A null response or a null object0 leaves the map empty and skips the list refresh. A
		// valid one replaces the map with the response object, cast unchecked.
		Activitymap.clear();
		if(responseAction != null && responseAction.object0 != null){
			Activitymap = (HashMap<Integer,List>)responseAction.object0;
		    updateActivityList();
		}
	}
	
	/**
	 * Redraws the detail pane for the entry at SelectIndex. pictureID 0 gives a text layout
	 * (title, scrolling description, centred button). Any other value gives a picture background,
	 * with widgets placed per picture. An empty or null list returns without touching the pane.
	 */
	private void updateRightView(){
		if(allActivityInfoList == null || allActivityInfoList.size() < 1)
			return;
		
		ActivityMergeData data = allActivityInfoList.get(SelectIndex);
		if(data.pictureID == 0){
			GotoBtn.setVisibility(View.VISIBLE);
			ActivityBgView.setVisibility(View.INVISIBLE);
			ActivityTitle.setVisibility(View.VISIBLE);
			rightScrollView.setVisibility(View.VISIBLE);
			rewardCodeText.setVisibility(View.INVISIBLE);
			numView.setVisibility(View.INVISIBLE);
			rightLowerScrollView.setVisibility(View.INVISIBLE);
			ActivityTitle.setText(data.name);
			rightUpperDescriptonView.setText(data.descripton);	
			// In the text layout the claim button is centred horizontally at the pane bottom.
			LayoutParams params = ViewHelper.getParams2(Scale2x(68), Scale2x(40),
					0, 0, 0, Scale2x(5), new int[]{RelativeLayout.CENTER_HORIZONTAL,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
			GotoBtn.setLayoutParams(params);
		}else{
			// Every optional widget is first reset to hidden, except the button, so each case
			// below only turns on what its picture needs.
			ActivityBgView.setVisibility(View.VISIBLE);
			ActivityTitle.setVisibility(View.INVISIBLE);
			rightScrollView.setVisibility(View.INVISIBLE);
			rewardCodeText.setVisibility(View.INVISIBLE);
			rightLowerScrollView.setVisibility(View.INVISIBLE);
			numView.setVisibility(View.INVISIBLE);
			GotoBtn.setVisibility(View.VISIBLE);
			
			// A pictureID outside 1–7 matches no case and leaves bgText empty.
			String bgText = "";
			// Three button positions: params at the bottom right (pictureID 1–4), params1 and
			// params2 at the bottom left with different offsets (pictureID 5 and 6).
			LayoutParams params = ViewHelper.getParams2(Scale2x(68), Scale2x(40),
					Scale2x(0), Scale2x(15), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
			
			LayoutParams params1 = ViewHelper.getParams2(Scale2x(68), Scale2x(40),
					Scale2x(20), Scale2x(0), 0, Scale2x(20), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});

			LayoutParams params2 = ViewHelper.getParams2(Scale2x(68), Scale2x(40),
					Scale2x(53), Scale2x(0), 0, Scale2x(15), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,-1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1});
	
			switch(data.pictureID){
			case 1:
				 bgText = "hd-a.png";
				 GotoBtn.setLayoutParams(params);
				break;
			case 2:
				bgText = "hd-b.png";
				GotoBtn.setLayoutParams(params);
				break;
			case 3:
				
			{	
				// The counter is the first element of the list stored under key 504. A missing key
				// or an empty list shows 0, e.g. {504: [7]} shows "7".
				bgText = "hd-c.png";
				List<Integer> list = new ArrayList<Integer>();
				if(Activitymap != null && Activitymap.size()>0){
					if(Activitymap.containsKey(504)){
						list = Activitymap.get(504);
					}
				}
				
				int num = 0;
				if(list.size() >0){
					num = list.get(0);
				}	
				GotoBtn.setLayoutParams(params);
				numView.setVisibility(View.VISIBLE);
				// GotoBtn keeps the params object it was given above, so reusing the local
				// variable for other widgets does not move the button.
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						(int)(rightview_width * 0.40f), 0, 0, Scale2x(7), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1, RelativeLayout.ALIGN_PARENT_LEFT,-1});
				numView.setLayoutParams(params);
				numView.setText(String.valueOf(num));
				numView.setTextColor(-0xb412c2);
				
				params = ViewHelper.getParams2((int)(rightview_width*0.59f), (int)(childview_height*0.52f),
						(int)(rightview_width * 0.04f), 0, 0, (int)(childview_height * 0.13f),
						new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
				rightLowerScrollView.setLayoutParams(params);
				rightLowerScrollView.setVisibility(View.VISIBLE);
				rightLowerDescriptonView.setText(data.descripton);
				break;
			}
			case 4:
			{
				// Same as pictureID 3 but reads key 503, shifts the counter to 50% of the pane
				// width and uses another colour.
				bgText = "hd-d.png";
				GotoBtn.setLayoutParams(params);
				List<Integer> list = new ArrayList<Integer>();
				if(Activitymap != null && Activitymap.size() > 0){
					if(Activitymap.containsKey(503)){
						list = Activitymap.get(503);
					}	
				}
				
				int num = 0;
				if(list.size() >0){
					num = list.get(0);
				}			
				numView.setVisibility(View.VISIBLE);
				numView.setText(String.valueOf(num));
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						(int)(rightview_width * 0.50f), 0, 0, Scale2x(7), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1, RelativeLayout.ALIGN_PARENT_LEFT,-1});
				numView.setLayoutParams(params);
				numView.setTextColor(-0x1222c2);
				
				params = ViewHelper.getParams2((int)(rightview_width*0.59f), (int)(childview_height*0.52f),
						(int)(rightview_width * 0.04f), 0, 0, (int)(childview_height * 0.13f),
						new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
				rightLowerScrollView.setLayoutParams(params);
				rightLowerScrollView.setVisibility(View.VISIBLE);
				rightLowerDescriptonView.setText(data.descripton);
				break;
			}
			// The button moves to the bottom-left position params1 and the code box is shown,
			// pairing with the 505 branch in doAction.
			case 5:
				bgText = "hd-e.png";
				GotoBtn.setLayoutParams(params1);
				rewardCodeText.setVisibility(View.VISIBLE);
				break;
			case 6:
				bgText = "hd-f.png";
				GotoBtn.setLayoutParams(params2);
				break;
			// No button for this picture. The description is centred in the pane with zero
			// offsets.
			case 7:
				bgText = "hd-g.png";
				GotoBtn.setVisibility(View.INVISIBLE);
				params = ViewHelper.getParams2((int)(rightview_width*0.59f), (int)(childview_height*0.52f),
						(rightview_width * 0), 0, 0, (childview_height * 0),
						new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
				rightLowerScrollView.setLayoutParams(params);
				rightLowerScrollView.setVisibility(View.VISIBLE);
				rightLowerDescriptonView.setText(data.descripton);
				break;
			}
			// Applied after the switch so every branch, including an unmatched pictureID, sets the
			// background.
			Drawable bg = DeviceInfo.getScaleImage(bgText);
			ActivityBgView.setBackgroundDrawable(bg);
			switch(data.ID)
			{
				default:
					break;
			}
		}		
	}
	
	
	/**
	 * Keeps, in their existing order, only the activities whose ID is a key in Activitymap, e.g.
	 * ids [501, 503, 505] with keys {503, 505} give [503, 505]. The old list is dropped, so a
	 * later response can keep or drop entries but never bring back one removed earlier.
	 */
	private void updateActivityList(){
		List<ActivityMergeData> data = new ArrayList<ActivityMergeData>();
		List<ActivityMergeData> list = allActivityInfoList;
		List<ActivityMergeData> needshowList =  new ArrayList<ActivityMergeData>();
		
		for(int i = 0;i < list.size(); i++){		
			ActivityMergeData act = list.get(i);
			if(Activitymap.containsKey(act.ID)){
				needshowList.add(act);
				}
		}
		
		// This runs after the loop, so every entry is read before the old list is emptied.
		// needshowList is a separate list and is unaffected.
		allActivityInfoList.clear();
		allActivityInfoList = needshowList;
		if(allActivityInfoList.size() > 0){
			// SelectIndex is not reset here. The selected id is re-read at the same position in
			// the filtered list.
			selectActivityId = allActivityInfoList.get(SelectIndex).ID;
		}
		// The adapter and this view now share one list object, so the adapter's getCount and the
		// cell binder's reads of allActivityInfoList agree.
		listAdapter.mList = allActivityInfoList;
		listAdapter.notifyDataSetChanged();
		activityTableView.invalidate();
		activityTableView.requestLayout();
		this.updateRightView();

	}

	/**
	 * Empties the code entry box when the box exists.
	 */
	public void cleanupRewardCodeContext(){
		if(rewardCodeText != null){
			rewardCodeText.setText("");
		}
	}	
	
	/**
	 * Each row comes from the "simple_bar" layout resource. Its "bgLayout" child is filled once
	 * with a title and a date view and stored as the row tag, so recycled rows skip that setup.
	 * Row highlighting follows the outer SelectIndex, not selectedPosition.
	 */
	class ActivityListviewAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		List<ActivityMergeData> mList;
		private Context mContext;
		/**
		 * Ids for finding the title and date views inside a row with findViewById.
		 */
		private static final int ACTIVITYTITLE_ID = 0x0000ABC0;
		private static final int ACTIVITYDATE_ID = 0x0000ABC1;
		
		
		private int selectedPosition = -1;// 选中的位置
		
		public void setSelectedPosition(int position){
			selectedPosition=position;
		}
		
		
		public ActivityListviewAdapter(Context context , List<ActivityMergeData> arraylist){
			inflater= LayoutInflater.from(context);	
			mList = arraylist;
			mContext = context;
			
		}
				
		@Override
		public int getCount() {
			return  mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cell, ViewGroup parent) {
            ViewGroup view;
            if (cell == null) {
                cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
                view = (ViewGroup)cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
                addActivityView(view);
                cell.setTag(view);
            } else {
                view = (ViewGroup)cell.getTag();
            }
            updateActivityCell(view, position);
            return cell;
        }
		
		private void addActivityView(ViewGroup view){
			// Rows are 80% of the left column wide and 60 scaled units high, with the title at the
			// top centre and the date at the bottom centre.
			int listWidth = (int) (leftview_width * 0.80f);
			LayoutParams TitleRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 0, Scale2x(14), 0, 
					new int[] { RelativeLayout.CENTER_HORIZONTAL, - 1,RelativeLayout.ALIGN_PARENT_TOP, -1 });
			
			LayoutParams dateRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 0, 0, Scale2x(14), 
					new int[] { RelativeLayout.CENTER_HORIZONTAL, - 1,RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
			
			LayoutParams ViewRect = ViewHelper.getTLParams(listWidth, Scale2x(60),Scale2x(0), Scale2x(0));
			
			//背景图片区域
			view.setLayoutParams(ViewRect);			
			Drawable drawable = null;
			drawable = DeviceInfo.getScaleImage("actlist-btn.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
			view.setBackgroundDrawable(drawable);
			BorderTextView titleText = ViewHelper.addBorderTextViewToB(view, Color.BLACK, Color.BLACK, 15, "", TitleRect);
			titleText.setId(ACTIVITYTITLE_ID);
			titleText.setTextColor(0xff75c6ff);
			titleText.setBorderColor(Color.BLACK);
			
			TextView dateText = ViewHelper.addTextViewTo(view,Color.BLACK, 12,"",Typeface.DEFAULT ,dateRect);
			dateText.setId(ACTIVITYDATE_ID);		
		}
		
		/**
		 * Fills the title and date of one row and sizes it by selection state. beginTimes is epoch
		 * milliseconds and the end is beginTimes + duration. Calendar months are zero-based, hence
		 * the +1. For example, a start of 5 March with a seven-day duration gives "3.5" and "3.12"
		 * in the ACTIVITY_DATE format, while a duration of 0 shows the FOREVER text instead.
		 */
		private void updateActivityCell(ViewGroup cell,int index){
			Calendar calendar = Calendar.getInstance();
			if(allActivityInfoList == null || allActivityInfoList.size() < 1)
				return;
			ActivityMergeData data = allActivityInfoList.get(index);

			int listWidth = (int) (leftview_width * 0.80f);
			LayoutParams ViewOpenRect = ViewHelper.getTLParams(listWidth, Scale2x(60),Scale2x(25), Scale2x(0));		
			LayoutParams ViewRect = ViewHelper.getTLParams(listWidth, Scale2x(60),Scale2x(0), Scale2x(0));
			
			BorderTextView titleText = (BorderTextView) cell.findViewById(ACTIVITYTITLE_ID);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(data.name);
			
			TextView dateText = (TextView) cell.findViewById(ACTIVITYDATE_ID);
			dateText.setGravity(Gravity.CENTER);
			long beginTime = data.beginTimes;
			calendar.setTimeInMillis(beginTime);
			int msg = calendar.get(Calendar.MILLISECOND);
			int startMonth = calendar.get(Calendar.MONTH) + 1;
			int startDay = calendar.get(Calendar.DAY_OF_MONTH);		
			long endtime = beginTime + data.duration;
			calendar.setTimeInMillis(endtime);
			msg = calendar.get(Calendar.MILLISECOND);
			int endMonth = calendar.get(Calendar.MONTH) + 1;
			int endDay = calendar.get(Calendar.DAY_OF_MONTH);
			String datetxt = String.format(Language.LKString("ACTIVITY_DATE"), startMonth + "." + startDay,endMonth + "." + endDay);
			if(data.duration == 0){
				dateText.setText(Language.LKString("FOREVER"));
			}else{
				dateText.setText(datetxt);
			}
			// The selected row gets ViewOpenRect, which differs from ViewRect only in its third
			// offset of 25 scaled units, so it stands out from the others. Both branches set the
			// same background image.
			if(index == SelectIndex){
				 Drawable drawable = null;
				 drawable = DeviceInfo.getScaleImage("actlist-btn.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
				 cell.setSelected(true);
				 cell.setLayoutParams(ViewOpenRect);
				 cell.setBackgroundDrawable(drawable);
				
			}else{
				Drawable drawable = null;
				drawable = DeviceInfo.getScaleImage("actlist-btn.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT);	
				cell.setSelected(false);
				cell.setLayoutParams(ViewRect);
				cell.setBackgroundDrawable(drawable);
			}
			// A fresh listener is attached on every bind so it carries the position this recycled
			// row now shows.
			cell.setOnClickListener(new ListOnClickListener(index));		
		
		}
	}

	
	/**
	 * A click selects the row's position, updates selectActivityId to match, asks the adapter to
	 * redraw so the highlight moves, and rebuilds the detail pane.
	 */
	class ListOnClickListener implements View.OnClickListener {	
		private int _position;
		ListOnClickListener(int pos){
			_position = pos;
		}
		
		@Override
		public void onClick(View v){
			v.setSelected(true);
			SelectIndex = _position;
			selectActivityId = allActivityInfoList.get(SelectIndex).ID;
			listAdapter.notifyDataSetChanged();
			updateRightView();

		}
	}
	/**
	 * 测试范例
	 */
	int test = -1;
	/**
	 * Four counters start at -1 and are combined into testRect, which starts as (-1, -1, -1, -1).
	 */
	int test2 = -1;
	int test3 = -1;
	int test4 = -1;
	Rect testRect = new Rect(test,test2,test3,test4);
	/**
	 * Raises the first counter by one, rebuilds testRect from all four, reapplies the title
	 * background with it, logs the rect and redraws the title. test2, test3 and test4 do the same
	 * for the second, third and fourth counters.
	 */
	public void test(View view){
		test++;
		testRect = new Rect(test,test2,test3,test4);	
		ActivityTitle.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base5.png",testRect));	
		LogUtil.error("RECT = " + testRect.toString());
		ActivityTitle.invalidate();
	}
	
	public void test2(View view){
		test2++;
		testRect = new Rect(test,test2,test3,test4);	
		ActivityTitle.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base5.png",testRect));		
		LogUtil.error("RECT = " + testRect.toString());
		ActivityTitle.invalidate();
	}
	public void test3(View view){
		test3++;
		testRect = new Rect(test,test2,test3,test4);	
		ActivityTitle.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base5.png",testRect));	
		LogUtil.error("RECT = " + testRect.toString());
		ActivityTitle.invalidate();
	}	
	public void test4(View view){
		test4++;
		testRect = new Rect(test,test2,test3,test4);	
		ActivityTitle.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base5.png",testRect));	
		LogUtil.error("RECT = " + testRect.toString());
		ActivityTitle.invalidate();
	}	
}
