/*
 * Builds a two-tab lottery screen for officers and items. A full-screen chooser overlay picks a
 * tab, which drives a TabPanelView. Each tab selection refreshes the cost bar and requests the
 * prize pool list. It shows the per-tab preview list from the previewAwardData cache, or requests
 * it when missing. The cost bar keeps each button's gem cost and raffle type in view tags.
 * doLotteryAction reads those tags to check gems and send a raffle request. Server replies return
 * through updatePreViewAwardData, updatePopViewList and processRaffleDone, each of which clears
 * the loading indicator.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RaffleCostInfo;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.ScrollMessageView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LotteryView extends GameView implements TabPanelViewListener
{
	public static final int TAB_COUNT = 2;
	/**
	 * Side of each square award grid cell, in scaled pixels.
	 */
	public static final int AWARD_ITEM_VIEW_SIZE = Scale2x(63); 
	/**
	 * Twelve award cells, laid out by addContentView as two rows of six.
	 */
	public static final int AWARD_ITEM_COUNT = 12;
	/**
	 * The cost ResourceItems get ids 512 to 514, while their lottery buttons get ids 0 to 2 so a
	 * button id indexes costItemView directly.
	 */
	public static final int COST_VIEW_START_ID = 512;
	public static final int COST_VIEW_COUNT = 3;
	public static final int COST_BG_VIEW_ID = 256;
	public static final int SCROLL_TEXT_VIEW_ID = 257; 
	
	/**
	 * Tag key for the raffle type sent to the server; COST_GEM_TAG holds the gem price, or 0 when
	 * the slot is paid with a ticket item.
	 */
	public static final int LOTTERY_TYPE_TAG = ResourceUtil.getResourceID("id", "tag_1");
	public static final int COST_GEM_TAG = ResourceUtil.getResourceID("id", "tag_2");
	
	/**
	 * These match the tab indexes 0 and 1 and are passed to popView as its view type.
	 */
	public static final int VIEW_TYPE_NONE = -1;
	public static final int VIEW_TYPE_OFFICER = 0;
	public static final int VIEW_TYPE_ITEM = 1;
	
	private TabPanelView tabView;
	
	/**
	 * Chooser cards, one per tab; stypeView[0] is also the tutorial arrow target for sign 1.
	 */
	private View[] stypeView = new View[TAB_COUNT];
	private ViewGroup[] awardItemView = new ViewGroup[AWARD_ITEM_COUNT];	
	private TextView awardTitleLabel;	
    private RelativeLayout buttonView;	

	private ResourceItem[] costItemView = new ResourceItem[COST_VIEW_COUNT];	
	/**
	 * Preview award list per tab; null means not loaded yet, which makes tabSelected send a
	 * preview request.
	 */
	private List[] previewAwardData = new List[TAB_COUNT];
	private LotteryPopView popView;
	private LotteryAnimationView animationView; 	
	private ResourceItem otherResourceItem;
	private TextButton[] lotteryButton = new TextButton[COST_VIEW_COUNT];
	
	/**
	 * Raffle type of the last sent request, kept so processRaffleDone can hand it to the
	 * animation.
	 */
	private int raffleType;
	/**
	 * Ensures the tutorial is triggered only on the first layout with a non-zero width.
	 */
	private boolean tutorialsStart; 
	
	public LotteryView()
	{
		super.setId(7100);
		noTitleHeight = Scale2x(32);
		hasBottomView = false;
		super.initWithTitle(null, false, true, false);
		addResourceView();
		addContentView();
		addCostView();
		addTabView();
		
		// Added last so the full-screen chooser sits above the tab and content views already added
		// to this view.
		addButtonView(); 
		setBackTarget(this, "doShowButtonView");
	}
	

	/**
	 * Re-shows the chooser overlay that doSelectTab hides.
	 */
	public void doShowButtonView(View view)
	{
		if(buttonView != null)
		{
			buttonView.setVisibility(VISIBLE);
		}
	}


	private void addButtonView()
    {
        buttonView = new RelativeLayout(getContext());
        // A clickable overlay consumes touches, so taps do not reach the tab content underneath
        // it.
        buttonView.setClickable(true);
        Drawable image = DeviceInfo.getScaleImage("TitlePage_1.png");
        // 调暗背景图
		image.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
        
        buttonView.setBackgroundDrawable(image);
        addView(buttonView, -1, -1);
        
        RelativeLayout contentView = new RelativeLayout(getContext());
        contentView.setGravity(Gravity.CENTER);
        LayoutParams params = ViewHelper.getParams2(-2, -2, null, new int[]{CENTER_IN_PARENT, -1});
        buttonView.addView(contentView, params);
        
        String[] btnString = new String[]{Language.LKString("UI_OFFICER"), Language.LKString("UI_ITEM")};
        String[] iconImageStr = new String[]{"cj-btn-long2.png", "cj-btn-long.png"};
        String[] itemBtnString = new String[]{"cj-btn-bo2.png", "cj-btn-bo.png"};
        String[] labelImageStr = new String[]{"cj-btn-name2.png", "cj-btn-name.png"};
        
        int iconImageSize = Scale2x(165);
        int len = Scale2x(188);
        int buttonSize = Scale2x(128);
        int paddingX = Scale2x(10);
        int paddingY = Scale2x(5);
        // Cards get ids 100 and 101; each is placed RIGHT_OF tempTag-1, so the second card sits
        // right of the first, and the first refers to id 99, which it does not find among its
        // siblings.
        int tempTag = 100;
        int tempSize = btnString.length;
        
        for (int i = 0; i < tempSize; i++)
		{
        	String str = btnString[i];
        	int rightMargin = 0;
        	params = ViewHelper.getParams2(-2, -2, null, new int[]{RIGHT_OF, tempTag-1});
        	if(i == 0)
        	{
        		rightMargin = Scale2x(30);
        		params.rightMargin = rightMargin;
        	}
        	
        	// The card intercepts every touch and forwards it to its UIButton children, so tapping
        	// the image or label behaves like tapping the button.
        	ViewGroup itemImageView = new RelativeLayout(getContext())
        	{
        		@Override
        		public boolean onInterceptTouchEvent(MotionEvent ev)
        		{
        			return true;
        		}
        		
        		final public boolean onTouchEvent(MotionEvent event)
    			{
    				// 拦截所有触摸事件并转发给其中的UIButton
    				final int n = this.getChildCount();
    				for (int i = 0; i < n; i++)
    				{
    					final View child = getChildAt(i);
    					if (child instanceof UIButton)
    					{
    						child.onTouchEvent(event);
    					}
    				}
    				super.onTouchEvent(event);
    				return true;
    			}
        		
        	};
        	contentView.addView(itemImageView, params);
        	itemImageView.setId(tempTag);
        	stypeView[i] = itemImageView;
        	params = ViewHelper.getParams2(buttonSize, buttonSize, null, new int[]{CENTER_IN_PARENT, -1});
        	// The button gets id i, and doSelectTab uses the clicked view's id as the tab index,
        	// so i must equal the tab index.
        	ViewHelper.addButtonViewTo(itemImageView, this, "doSelectTab", i, itemBtnString[i], null, params);
        	params = ViewHelper.getParams2(iconImageSize, len, null, new int[]{});
        	ViewHelper.addImageViewTo(itemImageView, iconImageStr[i], params);
        	params = ViewHelper.getParams2(-2, -2, null, new int[]{});
        	if(i != 0)
        	{
        		params.addRule(RelativeLayout.ALIGN_RIGHT, i);
        	}
        	TextView labelView = ViewHelper.addImageLabelTo(itemImageView, str, 26, -1, labelImageStr[i], params);
        	labelView.setPadding(paddingX, paddingY, paddingX, paddingY);
        	tempTag++;
		}
        
        ViewHelper.addBackButtonTo(buttonView, this, "closeView", 0);
    }


	public void doSelectTab(View view)
	{
		// Takes the tab index from the button's id, set to 0 or 1 in addButtonView.
		int index = view.getId();
		buttonView.setVisibility(View.INVISIBLE);
		
		// Clearing the selection first turns the next selectIndex into a change, so choosing the
		// already-selected card still runs the tab refresh.
		if(tabView.getSelectedIndex() == index)
		{
			tabView.selectIndex(-1, false);
		}
		tabView.selectIndex(index);
	}


	private void addCostView()
	{
		TileBGView tileBGView = new TileBGView("base-red-mid");
		ViewGroup costBGView = tileBGView; 
		costBGView.setId(COST_BG_VIEW_ID);
		int paddingX = Scale2x(10);
		int paddingY = Scale2x(5);
		costBGView.setPadding(paddingX, paddingY, paddingX, paddingY);
		
		LayoutParams params = ViewHelper.getParams2(-1, Scale2x(60), null, new int[]{ALIGN_PARENT_BOTTOM, -1});
		mainContentView.addView(costBGView, params);
		
		params = ViewHelper.getParams2(-2, -2, null, new int[]{ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addTextViewTo(costBGView, 0xff000000, 10, Language.LKString("LOTTERY_TIME_TIP"), Typeface.DEFAULT, params);
		
		// Splits the padded width into three columns and offsets item i by posx*i; e.g.
		// screenWidth 720 with paddingX 20 gives 680/3 = 226, so items start at x 0, 226 and 452.
		int posx = (Screen.screenWidth - paddingX * 2) / 3;
		String[] btnString = new String[COST_VIEW_COUNT];
		btnString[0] = Language.LKString("LOTTERY_TIME_1");
		btnString[1] = Language.LKString("LOTTERY_TIME_10");
		btnString[2] = Language.LKString("LOTTERY_TIME_50");
		int leftMargin = Scale2x(3);
		
		for (int i = 0; i < COST_VIEW_COUNT; i++)
		{
			params = ViewHelper.getParams2(Scale2x(63), -2, posx *i, 0, leftMargin, 0, new int[]{});
			ResourceItem resourceItem = new ResourceItem("icon-gem.png", "0");
			resourceItem.setId(i + COST_VIEW_START_ID);
			costBGView.addView(resourceItem, params);
			costItemView[i] = resourceItem;
			
			params = ViewHelper.getParams2(-2, -2, leftMargin, 0, 0, 0, new int[]{ALIGN_BASELINE, resourceItem.getId(),
																				   RIGHT_OF, resourceItem.getId()});
			// The button id i matches the costItemView index that doLotteryAction reads back.
			lotteryButton[i] = ViewHelper.addTextButtonTo(costBGView, i, this, "doLotteryAction", btnString[i], params);
		}
	}
	

    public void doLotteryAction(View view)
    {
    	popView.setFullView(false); 
    	
    	int index = view.getId();
    	if(index >= 0 || index < COST_VIEW_COUNT)
    	{
    		ResourceItem resourceItem = costItemView[index];
    		// The price comes from the tag written by updateLabelAndInfo; a ticket-paid slot
    		// stores 0, so the gem check passes.
    		int needGem = DataConvertUtil.getIntValue(resourceItem.getTag(COST_GEM_TAG));
    		GameContext gameContext = GameContext.getInstance();
			int gem = gameContext.getResourceValue(4);
    		if (gem < needGem)
    		{
    			String tip = Language.LKString("GEM_NOT_ENOUGH_TIP");
    			ActionConfirmView view2 = new ActionConfirmView();
    			// Confirming this dialog calls doConfirmRechangeGem, which opens the recharge
    			// stage.
    			view2.showWithTitle(this, Language.LKString("LOTTERY_TITLE_NAME"), tip, this, "doConfirmRechangeGem");
    		}else
    		{
    			raffleType = DataConvertUtil.getIntValue(resourceItem.getTag(LOTTERY_TYPE_TAG));
    			// Loading is shown only when the request was actually sent; processRaffleDone
    			// hides it again.
    			boolean ret = RequestSender.requestRaffle(raffleType);
    			if (ret)
    				this.startLoading();
    		}
    	}
    }
    
	
	public void doConfirmRechangeGem(View view)
	{
		ActionManager.addAction(RechargeStage.class); 
	}
	
	private void addContentView()
	{
		LayoutParams params = ViewHelper.getParams2(-1, -1, 0, 0, -Scale2x(6), -Scale2x(6), new int[]{ABOVE, COST_BG_VIEW_ID, 
																											  BELOW, SCROLL_TEXT_VIEW_ID});
		RelativeLayout contentView = (RelativeLayout) ViewHelper.addUIView(mainContentView, 0, params);
		Drawable imgBG = DeviceInfo.getScaleImage("cj-middlebase.png");
		contentView.setBackgroundDrawable(imgBG);
		contentView.setGravity(Gravity.CENTER);
		int margin = Scale2x(10);
		params = ViewHelper.getParams2(-2, -2, margin, 0, 0, 0, new int[]{BELOW, SCROLL_TEXT_VIEW_ID});
		awardTitleLabel = ViewHelper.addTextViewTo(mainContentView, 0xff000000, 14, "", params);
		
		awardTitleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		int paddingX = Scale2x(20);
		int paddingY = Scale2x(8); 
		awardTitleLabel.setPadding(paddingX, paddingY, paddingX, paddingY);
		
		params = ViewHelper.getParams2(-2, -2, null, new int[]{CENTER_IN_PARENT, -1});
		ViewGroup awardGridView = ViewHelper.addUIView(contentView, 0, params);
		
		// Six columns per row.
		int l = 6;
		int margin2 = Scale2x(5);
		for (int i = 0; i < AWARD_ITEM_COUNT; i++)
        {
			int tag = i + 100;
			LayoutParams rect = ViewHelper.getParams2(AWARD_ITEM_VIEW_SIZE, AWARD_ITEM_VIEW_SIZE, 0, 0, 0, margin2, new int[]{RIGHT_OF});
			int offset = tag - 1;
			// Each row's first cell goes BELOW the previous cell (i = 6 is placed below id 105),
			// which starts a new row at the left; every other cell goes RIGHT_OF and ALIGN_TOP its
			// predecessor.
			if(i % l == 0)
			{
				rect.addRule(BELOW, offset);
			}else
			{
				rect.leftMargin = margin2;
				rect.addRule(RIGHT_OF, offset);
				rect.addRule(ALIGN_TOP, offset); 
			}

			ViewGroup awardIView = ViewHelper.addUIView(awardGridView, 0, rect);
			awardIView.setId(tag);
			awardItemView[i] = awardIView; 
        }
		
		LayoutParams alayoutParams = ViewHelper.getParams2(-1, -2, 0, 0, Scale2x(8), 0, new int[]{});
		ScrollMessageView scrollMessageView = new ScrollMessageView();
		mainContentView.addView(scrollMessageView, alayoutParams);
		scrollMessageView.setId(SCROLL_TEXT_VIEW_ID);
		
		// The prize pool panel docks at the right edge, between the scroll message and the cost
		// bar; its width of 75 is not scaled.
		popView = new LotteryPopView();
		int width = 75;
		int bottomMargin = Scale2x(2);
		alayoutParams = ViewHelper.getParams2(width, -1, 0, -10, bottomMargin, bottomMargin, 
				new int[]{ALIGN_PARENT_RIGHT, -1, 
						  ABOVE, COST_BG_VIEW_ID,
						  BELOW, SCROLL_TEXT_VIEW_ID});
		mainContentView.addView(popView, alayoutParams);
	}
	

	private void addResourceView()
	{
		LayoutParams alayoutParams = ViewHelper.getParams2(-2, -2, 0, Scale2x(10), 0, 0,
				new int[]{ALIGN_TOP, 666, LEFT_OF, 666});
		addResourceLabel(this, 11, alayoutParams);
		
		otherResourceItem = new ResourceItem("icon-error.png", "0");
		otherResourceItem.setGravity(Gravity.CENTER_VERTICAL);
		alayoutParams = ViewHelper.getParams2(Scale2x(100), -2, 0, Scale2x(10), 0, 0, 
				new int[]{ALIGN_TOP, 3844, LEFT_OF, 3844});
		this.addView(otherResourceItem, alayoutParams);
	}
	
	private void addTabView()
	{
		Typeface font = GAME_FONT;
		String titles[] = { Language.LKString("UI_OFFICER"),
							Language.LKString("UI_ITEM") };
		String normalImg = "btn-newtab-base-f2.png";
		String selImg = "btn-newtab-base-g2.png";
		int tabPadding = 10;
		int fontSize = 20;
		int textcolor = 0xffffffff;
		Point itemSize = new Point(UIMainView.Scale2x(76), UIMainView.Scale2x(32));
		int selectedTextColor = 0xff000000;

		tabView = new TabPanelView(itemSize, tabPadding, normalImg, selImg, font, fontSize, textcolor,
				selectedTextColor, titles);
		tabView.setDelegate(this);
		
		LayoutParams params = ViewHelper.getParams2(-2, -2, Scale2x(8), 0, 0, -10,new int[]{ ALIGN_BOTTOM, 3841 });
		addView(tabView, params);
	}
	
	@Override
	public void closeView(View sender)
	{
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action); 
	}
	
	@Override
	public void viewLogic()
	{ 
		
	}

	@Override
	public void render(Renderer r)
	{ 
		
	}

	@Override
	public void clean()
	{ 
		
	}

	/**
	 * Bounds check rejects -1 and any other out-of-range index.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int index)
	{
		if (index < 0 || index >= previewAwardData.length)
			return;
		
		popView.setFullView(false); 
		// The pool list is refreshed on every tab change, whether or not the preview is cached.
		this.requestUpdatePopView();
		if (previewAwardData[index] == null)
		{
			// The server's preview type is one-based, so tab 0 requests 1 and tab 1 requests 2.
			boolean load = RequestSender.requestRafflePreviewAward(index + 1);
			if (load)
				startLoading(Language.LKString("LOADING"));
		}else
		{
			this.updatePreviewAwardView();
		}
		
		this.updateLabelAndInfo();
		this.doHiddenAnimation();
	}

	/**
	 * Sends the pool request matching the selected tab; the reply is expected back through
	 * updatePopViewList. Any other index sends nothing.
	 */
	public void requestUpdatePopView()
	{
		int index = tabView.getSelectedIndex(); 
		switch (index)
		{
			case VIEW_TYPE_OFFICER:
			{
				RequestSender.requestOfficerStockList();
				popView.setViewType(VIEW_TYPE_OFFICER);
			}break;
			case VIEW_TYPE_ITEM:
			{
				RequestSender.requestRaffleItemAwardPrizePool(); 
				popView.setViewType(VIEW_TYPE_ITEM);
			}break;
			default:
				break;
		}
	}

	private void doHiddenAnimation()
	{
		
	}

	/**
	 * Reads the raffle cost table by fixed offsets per tab. For tab 0: ticket item id at 0, ticket
	 * count at 1, gem prices at 3, 5, 7. For tab 1: 8, 9 and 11, 13, 15.
	 */
	private void updateLabelAndInfo()
	{
		if (tabView == null)
			return;
		this.updateResource();
		DesignData data = DesignData.getInstance();
		GameContext gameContext = GameContext.getInstance();
		//所需资源
		RaffleCostInfo costInfo = data.raffleCostInfo;
		int index = tabView.getSelectedIndex(); 
		// Entry 0 or 8 gives the ticket item id, and the owned count of that item is shown in
		// otherResourceItem.
		int itemListIndex = (index == 0) ? 0 : 8;  
		int itemID = costInfo.getCostInfo(itemListIndex); 
		int otherCount = gameContext.getItemCount(itemID);
		otherResourceItem.setText(String.valueOf(otherCount));
		
		//awardLabelView
		awardTitleLabel.setText(String.format(Language.LKString("LOTTERY_AWARD_TITLE"), tabView.getCurrentTabString()));
		
		int needItemCount = costInfo.getCostInfo((index == 0) ? 1 : 9);
		int startIndex = (index == 0) ? 3 : 11;
		for (int i = 0; i < COST_VIEW_COUNT; i++)
		{
			int needGem = costInfo.getCostInfo(i * 2 + startIndex);
			ResourceItem costView = costItemView[i];
			// Only the single-draw slot can be paid with tickets. With enough tickets it shows the
			// ticket icon and count, stores gem cost 0, and uses raffle type index+1 (1 or 2).
			if (i == 0)
			{
				if (needItemCount <= otherCount)
				{
					costView.setResourceTypeImage(getCostResourceImageString(index));
					costView.setText(String.valueOf(needItemCount)); 
					costView.setTag(COST_GEM_TAG, 0); 
					costView.setTag(LOTTERY_TYPE_TAG, index + 1); 
					continue; 
				}else
				{
					// Index -1 falls through to the gem icon.
					String res = getCostResourceImageString(-1);
					costView.setResourceTypeImage(res);
				}
			}
			costView.setText(String.valueOf(needGem)); 
			costView.setTag(COST_GEM_TAG, needGem); 
			// Gem-paid raffle types are index+3+2i: tab 0 gives 3, 5, 7 and tab 1 gives 4, 6, 8,
			// so a gem-paid single draw on tab 0 is type 3.
			costView.setTag(LOTTERY_TYPE_TAG, index + 3 + (2 * i)); 
		}
	}
	
	
	@Override
	public void updateResource()
	{
		super.updateResource();
		//元宝和其他数据
		int index = tabView.getSelectedIndex();
	    String imgString = getCostResourceImageString(index);
		otherResourceItem.setResourceTypeImage(imgString);
	}

	/**
	 * Tab 0 maps to the officer ticket icon and tab 1 to the item ticket icon; any other index,
	 * including -1, gives the gem icon.
	 */
	public String getCostResourceImageString(int index)
	{
		String imgString = "icon-gem.png"; 
		if(index == 0)
		{
			imgString = "icon-yingxiongtie.png"; 
		}
		else if(index == 1)
		{
			imgString = "icon-zhenbaojuan.png"; 
		}
		return imgString;
	}


	/**
	 * Fills the cache of the currently selected tab, not of the tab that sent the request. A null
	 * or empty list leaves both the cache and the loading indicator unchanged.
	 */
	public void updatePreViewAwardData(List dataList)
	{
		if(dataList != null && dataList.size() != 0)
		{
			DesignData data = DesignData.getInstance();
			int index = tabView.getSelectedIndex(); 
			if(previewAwardData[index] == null)
			{
				previewAwardData[index] = new ArrayList();
			}
			List currentDataList = previewAwardData[index];
	
			for(Object obj : dataList)
			{
				// The id is read from each entry; 0 is skipped.
				int payID = DataConvertUtil.getIntValue(obj, 0);
				if(payID != 0)
				{
					// Ids 10000 to 39999 are looked up as items and 6000 to 9999 as officers.
					// Other ids, and ids missing from design data, are dropped.
					if(payID >= 10000 && payID <= 39999)//awarditem
					{
						Item item = data.getItemData(payID);
						if(item != null)
						{
							currentDataList.add(0, item);
						}
					}else if(payID >= 6000 && payID <= 9999)//officer
					{
						OfficerData officerData = data.getOfficerData(payID);
						if(officerData != null)
						{
							currentDataList.add(0, officerData);
						}
					}
				}
			}
			
			Collections.sort(currentDataList, new Comparator<Object>()
			{
				@Override
				public int compare(Object arg0, Object arg1)
				{
					int grade0 = getObjectGrade(arg0);
					int grade1 = getObjectGrade(arg1);
					// Sorts by grade, highest first: grades 5 and 3 give 3 - 5 = -2, so the grade
					// 5 entry comes first. Entries of any other type count as grade 0.
					return (grade1 - grade0);
				}
				
				private int getObjectGrade(Object object)
				{
					int grade = 0; 
					if(object instanceof Item)
					{
						Item item = (Item) object;
						grade = item.grade;
					}else if(object instanceof OfficerData)
					{
						OfficerData oData = (OfficerData) object; 
						grade = oData.grade; 
					}
					return grade;
				} 
			}); 
			
			this.updatePreviewAwardView(); 
			this.stopLoading();
		}
	}
	
	private void updatePreviewAwardView()
	{
		// All twelve cells are emptied first, so a shorter list leaves no stale icons from the
		// previous tab.
		for(ViewGroup view : awardItemView)
		{
			view.removeAllViews();
		}
		
		int index = tabView.getSelectedIndex(); 
		//防止出错
		if(index < 0 || index >= previewAwardData.length)
			return;
		if(previewAwardData[index] == null)
		{
			return;
		}
		List sortList = previewAwardData[index];
		// Only the first twelve sorted entries are shown.
		int len = Math.min(AWARD_ITEM_COUNT, sortList.size()); 
		
		for (int i = 0; i < len; i++)
		{
			ViewGroup viewGroup = awardItemView[i];
			Object data = sortList.get(i); 
			if(data instanceof OfficerData)
			{
				OfficerData officerData = (OfficerData) data; 
				OfficerHeadIconView headIconView = new OfficerHeadIconView(0);
				headIconView.neverShowLevel = true; 
				headIconView.updateOfficer(officerData);
				headIconView.setOnClickListener(this, "doSelectedAward"); 
				// The officer id becomes the view id, which doSelectedAward turns into a detail
				// view.
				headIconView.setId(officerData.officerID);
				viewGroup.addView(headIconView, -1, -1); 
			}else if(data instanceof Item)
			{
				Item item = (Item) data; 
				ItemIconView iconView = new ItemIconView(false, false); 
				iconView.setOnClickListener(this, "doSelectedAward"); 
				iconView.updateWithItem(item);
				viewGroup.addView(iconView, -1, -1); 
				// The item id becomes the view id for doSelectedAward.
				iconView.setId(item.itemID); 
			}
		}
	}
	
	public void doShowAwardListView(View sender)
	{
		int index = tabView.getSelectedIndex();
		// 2 is the tab count; without a selected tab no list opens.
		if(index < 0 || index >= 2)
			return; 
		LotteryAwardListView listView = new LotteryAwardListView();
		this.addView(listView, -1, -1);
		listView.setAwardDataList(previewAwardData[index]); 
	}

	public void doSelectedAward(View view)
	{  
		int id = view.getId();
		// An id of 0 opens nothing.
		if(id != 0)
		{
			LotteryInfoView infoView = new LotteryInfoView(id); 
			this.addView(infoView); 
		}
	}

	public void updatePopViewList(List list)
	{
		popView.updateGridViewList(list);
		this.stopLoading();
	}
	
	public void processRaffleDone(Action action)
	{
		// The animation uses the raffle type saved when the request was sent, plus the action's
		// result list and int0.
		animationView = new LotteryAnimationView(raffleType, action.list, action.int0); 
		addView(animationView, -1, -1); 
		
		// Costs and ticket counts change after a draw, so the cost bar and pool list are
		// refreshed.
		this.updateLabelAndInfo(); 
		this.requestUpdatePopView();
		this.stopLoading();
	}
	
	@Override
	public boolean tutorialsAction(TutorialsInfo info)
	{
		boolean result = true;
		switch (info.infoType)
		{
			case 5:
			{
				View view = null;
				boolean useRadius = false; 
				String methodName = null;
				switch(info.sign)
				{
					case 1://类型选择按钮
					{
						View targetdView = stypeView[0];
						TutorialsManager.showTutorialsTextArrow(targetdView, true, this, null, info, this); 
						return result; 
					}
					case 2://抽一次
					{
						view = lotteryButton[0]; 
						methodName = null;
						useRadius = true; 
						break;
					}
					case 3://动画结束后确定
					{
						if (!TutorialsManager.checkViewIsReady(animationView, this, this))
						{
							result = false;
						}else
						{
							view = animationView.getConfirmButton();
							useRadius = false; 
							// After the animation's confirm button is pressed, the tutorial calls
							// closeView.
							methodName = "closeView"; 
						}
						break;
					}
					case 4:
					{
						view = this.backButton;
						useRadius = false;
						methodName = null;
						break;
					}
					case 5:
					{
						view = this.backButton;
						useRadius = false;
						methodName = null;
						break;
					}
					
					default:
					{
						result = false;
					}
				}
				if (result)
				{
					if (view == null)
					{
						result = false;
						break;
					}
					// 通用处理
					TutorialsManager.showTutorialsTextArrow(view, useRadius, this, methodName, info, this);
				}
				break;
			}
			default:
				result = false;
		}
		
		return result;
	}
	
	@Override  
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// A positive width means layout has happened, so tutorial targets have positions; the flag
		// limits this to a single trigger.
		if(getWidth() > 0 && tutorialsStart == false)
		{
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this); 
		}
	}
	
}
