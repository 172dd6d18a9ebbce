/*
 * Builds the friend-invite panel. A centered main panel holds a character image on a left plank.
 * On its right sit a content box, the player's invitation code with a copy button, and a button
 * that switches the box between a reward grid and HTML rule text. The constructor creates the
 * panels in a fixed order and fills the box once through updateContentView, and doChange flips
 * isShowRule and rebuilds it. addRewardView and addImageBgView share rewardItemIndex so each grid
 * cell gets a sequential view ID that the next cell's RelativeLayout rules point at; reward and
 * rule text are read from, and defaulted into, the shared DesignData singleton.
 */
package com.ixtalin.ssg.view.Friend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class FriendInviteRewardView extends GameView {

	private TextButton	ChangeBtn;
	private ViewGroup	ItemGroup;
	
	private ViewGroup	mainView;
	private ViewGroup	LeftView;
	private ViewGroup	RightView;

	private ViewGroup	contentView;
	
	ImageView 		image;
	/**
	 * Number of grid cells created so far in the current grid; addImageBgView derives each cell's
	 * ID and row or column placement from it and then increments it, and addRewardView resets it
	 * to 0 before each rebuild.
	 */
	private int		rewardItemIndex;
	
	/**
	 * Side length in pixels of every grid cell and item icon, set once in the constructor.
	 */
	int 			iconSize;
	
	private ScrollView	scrollView;
	private TextView	titleText;
	
	private TextView	tipsView;	// 奖励提示
	
	/**
	 * Index passed to DesignData.getGameDescription to fetch the HTML rule text shown in rule
	 * mode.
	 */
	private int		GameDescripttionIndexForFriendInviteRewardView	= 3;    // 邀请奖励规则
	
	/**
	 * True while the content box shows rule text instead of the reward grid; only doChange flips
	 * it.
	 */
	private boolean	isShowRule	= false;
	
	public FriendInviteRewardView(){
		// Must be set before updateContentView builds the grid, which sizes every cell from it.
		iconSize = Scale2x(40);
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		// Order matters: mainView must exist before the right, left and image views are added to
		// it, and the right view creates contentView, which updateContentView clears and refills.
		// The image and title use rules pointing at LEFT_VIEW_ID and RIGHT_VIEW_ID inside
		// mainView, and because later children draw on top, the image covers the left plank.
		addMainView();
		addRightView();
		addLeftView();
		addImageView();
		addTitle();
		
		addBackButton();
		  
		updateContentView(false);
	}
	
	private void addMainView(){     //mainView
		
		// Full-parent backing layer added first so it sits behind the centered panel.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0f, 0.3f), new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams	params	= ViewHelper.getParams2(Scale2x(450), Scale2x(240), 0, 0, 0, 0, new int[] { CENTER_IN_PARENT, -1 });
		mainView = ViewHelper.addUIView(this, 0, params);
		// The back button positions itself with ALIGN_TOP and ALIGN_RIGHT rules against this ID.
		mainView.setId(MAIN_VIEW_ID);
		
		rewardItemIndex		= 0;

	}
	
	private void addLeftView(){   //LeftView
		RelativeLayout.LayoutParams	params = ViewHelper.getParams2(Scale2x(150), Scale2x(230), Scale2x(24), 0, Scale2x(15), 0, new int[]{ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
		LeftView = ViewHelper.addUIView(mainView, 0, params);
		LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menuplank.png",new Rect(36, 36, 36, 36)));
		LeftView.setId(LEFT_VIEW_ID);	
	 
	}
	
	private void addImageView(){      
		Bitmap b   = DeviceInfo.getCutBitmap("icon-character256.png", 360, 0, 10, 0);
		Drawable db = new BitmapDrawable(b);
		// Aligned to the left plank's right and bottom edges, so the plank must already carry
		// LEFT_VIEW_ID in mainView.
		RelativeLayout.LayoutParams	params = ViewHelper.getParams2(Scale2x(167), Scale2x(225), 0, 26, 0, 24, new int[]{RelativeLayout.ALIGN_RIGHT, LEFT_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, LEFT_VIEW_ID});
		image = ViewHelper.addImageViewTo(mainView, db, null, params);
	}
	
	protected void addBackButton(){   // 返回按钮
		RelativeLayout.LayoutParams	params2	= ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10), Scale2x(5), Scale2x(0), new int[] { RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID });
		// Tapping it calls removeFromSuperView on this view by name.
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params2);
	}
	
	private void addRightView(){    //RightView
		RelativeLayout.LayoutParams	params = ViewHelper.getParams2(Scale2x(310), Scale2x(210), 0, 0, Scale2x(24), 0 , new int[]{ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
		RightView = ViewHelper.addUIView(mainView, 0, params);
		RightView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(30, 30, 30, 30)));
		RightView.setId(RIGHT_VIEW_ID);

		// Sequential IDs for the right panel's children: 400 for contentView, 401 for the code
		// label, 402 for the code field; each next view's rules point at the ID just assigned.
		int ViewId		= 400;
		
		RelativeLayout.LayoutParams	params1	= ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(110), Scale2x(0), Scale2x(0), 0, 0, new int[] { ALIGN_PARENT_LEFT, -1, ALIGN_PARENT_BOTTOM, -1 });
		ImageView	cloud4			= ViewHelper.addImageViewTo(RightView, "bg-cloude.png", params1);
		// Alpha 100 of 255 leaves the cloud image partly transparent.
		cloud4.setAlpha(100);
		
		RelativeLayout.LayoutParams	params2	= ViewHelper.getParams2(Scale2x(245), Scale2x(130), 0, Scale2x(20), Scale2x(20), 0, new int[] { ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		contentView = ViewHelper.addUIView(RightView, 0, params2);
		Drawable	b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(5, 5, 5, 5));
		// Alpha 25 of 255 gives the content box only a faint tint.
		b.setAlpha(25);
		contentView.setBackgroundDrawable(b);
		contentView.setId(ViewId);
		
		RelativeLayout.LayoutParams	params3	= ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), Scale2x(0), Scale2x(5), 0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
		TextView textview = ViewHelper.addTextViewTo(RightView, -9606555, 14, Language.LKString("YOUR_INVITE_CODE"), Typeface.DEFAULT, params3);
		textview.setId(++ViewId);
		
		params3		= ViewHelper.getParams2(Scale2x(60), Scale2x(25), Scale2x(0), Scale2x(0), Scale2x(1), 0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
		
		EditText	editText = ViewHelper.addEditTextTo(RightView, "icon-inputbox.png", true, "", params3);
		// The field only displays the code; copying goes through doCopy.
		editText.setEnabled(false);
		editText.setClickable(false);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		String InviteCode = GameContext.getInstance().invitationCode;
		editText.setText(InviteCode);
		
		editText.setId(++ViewId);
		
		params3		= ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(-5), 0, new int[] { RelativeLayout.ALIGN_TOP, ViewId, RelativeLayout.RIGHT_OF, ViewId });
		// Calls doCopy by name; placed right of the code field (ID 402) with tops aligned.
		ViewHelper.addTextButtonTo(RightView, 0, this, "doCopy", Language.LKString("UI_COPY"), params3);
		
		
		// 401 is the code label's ID, so the mode toggle lines up with the label's top at the
		// panel's right edge.
		params3		= ViewHelper.getParams2(Scale2x(120), Scale2x(50), 0, Scale2x(10), 0, 0, new int[] { RelativeLayout.ALIGN_TOP, 401, ALIGN_PARENT_RIGHT, -1 });
		ChangeBtn = ViewHelper.addTextButtonTo(RightView, 0, this, "doChange", Language.LKString("INVITE_RULE"), params3);
	}

	
	/**
	 * Rebuilds contentView from scratch on each call: a scroll view with the tips or rule text,
	 * then the reward grid below it. With isshowRule false the text strip is 30 scaled units high;
	 * with true it fills the box so the longer rule text can scroll.
	 */
	private void updateContentView(boolean isshowRule){
		DesignData data = DesignData.getInstance(); 
		
		if(data.invitation_reward_show == null || data.invitation_reward_show.equals("")){
			// The fallback list is written back into the shared DesignData, so later readers see
			// it too.
			data.invitation_reward_show = "21001,20;21097,10;21012,10;5,300;8,10000;4,500";  //设置默认值               
		}
		
		RewardData rewardData = Common.parseReward(data.invitation_reward_show, null);

		final int	ViewID	= 500;
		// Drops the previous scroll view and grid so repeated calls from doChange do not stack
		// views.
		contentView.removeAllViews();
		
		contentView.setPadding(Scale2x(5),Scale2x(5), Scale2x(5), Scale2x(5));
	
		scrollView	= new ScrollView(getContext());
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(30), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, CENTER_HORIZONTAL, -1});
		if (isshowRule) {
			params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, CENTER_HORIZONTAL, -1});
		}
		contentView.addView(scrollView, params);
	
		tipsView = ViewHelper.addTextViewTo(scrollView, -9606555, 12, Language.LKString("FRIEND_INVITE_REWARD_TIPS"), Typeface.DEFAULT, params);
		// The reward grid's BELOW rule refers to this ID 500.
		scrollView.setId(ViewID);
		if (isshowRule) {
			// The rule is stored in DesignData.inviteRule, and a null result becomes an empty
			// string, so Html.fromHtml always gets a non-null argument.
			data.inviteRule = data.getGameDescription(GameDescripttionIndexForFriendInviteRewardView);
			if (data.inviteRule == null || data.inviteRule.equals("")) {
				data.inviteRule = "";   //设置默认值
			}
			tipsView.setText(Html.fromHtml(data.inviteRule));
			
		}else {
			tipsView.setText(Language.LKString("FRIEND_INVITE_REWARD_TIPS"));
		}
		
		params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(100), 0, 0, 0, 0, new int[] { RelativeLayout.BELOW, ViewID, CENTER_HORIZONTAL, -1 });
		// The grid is built in rule mode as well; doChange hides it there.
		ItemGroup = ViewHelper.addUIView(contentView, 0, params);
		
		addRewardView(rewardData,ItemGroup);	
		
	}
	
	/**
	 * Adds one tile per item pair and one per positive resource amount, then pads to at least six
	 * tiles, all inside a centered wrap-content group.
	 */
	private void addRewardView(RewardData rewardData, ViewGroup viewGroup){
	
		// Uses smaller resource icons when 56% of iconSize is under 50 px: iconSize 80 gives 44
		// and picks Scale2x(20), while iconSize 120 gives 67 and keeps Scale2x(25).
		int size	= (int)(iconSize * 0.56f);
		
		int	roundMargin		= Scale2x(9);
		int	rescourseSize	= Scale2x(25);
		if (size < 50) {
			roundMargin		= Scale2x(6);
			rescourseSize = Scale2x(20);
		}
		
		RelativeLayout.LayoutParams	params;
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { CENTER_IN_PARENT, -1 });
		ViewGroup	itemGroupView = ViewHelper.addUIView(viewGroup, params);
		
		ArrayList<Integer> itemArray = rewardData.getRewardItem();
		
		DesignData designData = DesignData.getInstance();
		 
		// Resets numbering so the first tile gets ID 4096 again after contentView was cleared.
		rewardItemIndex = 0;
		
		// itemArray holds item ID and count pairs
		for(int i = 0; i < itemArray.size(); i+=2){

			// Reads positions i and i+1, so the list must have even length; each step consumes one
			// ID and its count.
			int itemID = itemArray.get(i);
			int count = itemArray.get(i+1);
			
			Item item = designData.getItemData(itemID);
			
			ViewGroup imageview = addImageBgView(itemGroupView);
			params = ViewHelper.getParams2(iconSize, iconSize, 0, 0, 0, 0, new int[]{CENTER_HORIZONTAL, -1, });
			ItemIconView itemIconView = new ItemIconView(true,false);
			itemIconView.updateWithItem(item, count);
			imageview.addView(itemIconView, params);
			
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, roundMargin, new int[]{ALIGN_PARENT_BOTTOM, -1, CENTER_HORIZONTAL, -1});
		
			// Item tiles are tagged with their item ID; resource tiles below get tag 0.
			imageview.setTag(new Integer(item.itemID));
		}

		int[] resource = rewardData.getRewardResource();
		
		for (int i = 0; i < resource.length; i++) {
			
			// Zero or negative amounts get no tile.
			if (resource[i] > 0) {

				ViewGroup	resourceview = addImageBgView(itemGroupView);
				
				params	= ViewHelper.getParams2(rescourseSize, rescourseSize, 0, 0, Scale2x(5), 0, new int[] { CENTER_HORIZONTAL, -1, });
				// Array index i maps to resource ID i + 1, so resource[0] shows the icon for
				// resource 1.
				ViewHelper.addImageViewTo(resourceview, Common.getIconWithResourceID(i + 1), params);
				params	= ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(6), new int[] { ALIGN_PARENT_BOTTOM, -1, CENTER_HORIZONTAL, -1 });
				ViewHelper.addShadowTextViewTo(resourceview, 0xff000000, 0xffffffff, 10, String.format("+%d", resource[i]), params);
				resourceview.setTag(new Integer(0));
			}
		}
		
		// fill the grid up to six cells with empty backgrounds
		if(rewardItemIndex < 6)
		{
			// With four tiles, rewardItemIndex is 4 and cells 4 and 5 are added; with seven or
			// more, none are.
			for(int i=rewardItemIndex;i<6;i++)
			{
				addImageBgView(itemGroupView);
			}
		}
		
	}
	
	
	/**
	 * Creates one cell with ID 4096 + rewardItemIndex in a three-column grid. Indexes 0, 3, 6 and
	 * so on start a row BELOW the previous ID with a top margin, and the others sit RIGHT_OF that
	 * ID with tops aligned; index 3 gets 4099 below 4098 and index 4 gets 4100 right of 4099. For
	 * index 0 the rule names 4095, which no sibling carries, so RelativeLayout places the cell by
	 * its margins alone.
	 */
	private ViewGroup addImageBgView(ViewGroup contentView)
	{
		int id  = 4096 + rewardItemIndex;
		int space = Scale2x(2);		// 格子间的间隔
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(iconSize, iconSize, space, space , 0, 0, new int[]{  });
		if((rewardItemIndex % 3) == 0)
		{
			params.topMargin = space;
			params.addRule(RelativeLayout.BELOW, id - 1);
		}else
		{
			params.addRule(RelativeLayout.ALIGN_TOP, id - 1);
			params.addRule(RelativeLayout.RIGHT_OF, id - 1);
		}
		// Must rise before the next call so that cell refers to this one as id - 1.
		rewardItemIndex ++ ;
		
		ViewGroup imageview =  ViewHelper.addStretchableImage(contentView, "warscene_itembase.png", params);
		         
		imageview.setId(id);
		return imageview;
	}
	
	private void addTitle(){     
		
		int marginRight = Scale2x(35);
		
		RelativeLayout.LayoutParams	params2 = ViewHelper.getParams2(Scale2x(235), Scale2x(32), 0, marginRight, Scale2x(-20), 0, new int[]{RelativeLayout.ALIGN_TOP, RIGHT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, RIGHT_VIEW_ID});			
		titleText = ViewHelper.addImageLabelTo(mainView,  Common.ToDBC(Language.LKString("FRIEND_INVITE")), 18, Color.argb(255, 70, 70, 70), 0,  "bg-title-base.png", new Rect(-1, 0, -1, 0), params2);
		titleText.setId(10086);

	}
	
	/**
	 * Reads the code from GameContext at click time and puts it on the clipboard through the
	 * text-only android.text.ClipboardManager.
	 */
	public void	doCopy(View v){
		ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(GameContext.getInstance().invitationCode);
	}
	
	/**
	 * Toggles the mode, rebuilds the content box and relabels the button to name the other mode.
	 */
	public void doChange(View v){
		isShowRule = !isShowRule;
		if (isShowRule) {
			updateContentView(isShowRule);
			ItemGroup.setVisibility(INVISIBLE);
			ChangeBtn.setText(Language.LKString("INVITE_REWARD"));
		}else {
			updateContentView(isShowRule);
			tipsView.setText(Language.LKString("FRIEND_INVITE_REWARD_TIPS"));
			ItemGroup.setVisibility(VISIBLE);
			ChangeBtn.setText(Language.LKString("INVITE_RULE"));
		}
	}
	
	/**
	 * No per-frame logic, rendering or cleanup; Android views and button callbacks drive the
	 * panel.
	 */
	@Override
	public void viewLogic() {

	}
	
	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean()
	{

	}


	/**
	 * IDs used by the RelativeLayout rules; they stay apart from the 400-402, 500 and 4096-based
	 * IDs assigned elsewhere in this view.
	 */
	public static final int	MAIN_VIEW_ID  = 3328;
	public static final int	LEFT_VIEW_ID  = 3329;
	public static final int RIGHT_VIEW_ID = 3330;
	
	
}
