/*
 * GameView is the abstract base for game panels, built on RelativeLayout rules. initWithTitle
 * stacks a title bar, a content area and an optional bottom bar, tied together by view IDs so the
 * content sits below TOP_VIEW_ID and above BTM_VIEW_ID. initWithTitleSmall instead builds a
 * centred panel of fixed size. The back button's click reaches doNormalClick, which calls a method
 * by name on a stored listener. The class also offers resource and item checks, plus guide and
 * tutorial hooks that subclasses override.
 */
package com.ixtalin.ssg.main;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.guide.GuideManager;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public abstract class GameView extends UIView {
	public GameView() {
		super();
		// A clickable view consumes touches on its empty areas, so they do not reach views lying
		// underneath this panel.
		setClickable(true);
	}
	
	public static final int TITLE_FONT_SIZE = 20;	
	public static final int TITLE_BAR_HEIGHT = Scale2x(36);
	public static final int[] TOP_VIEW_BG_COLORS = { Color.argb(255, 107, 0, 14), Color.argb(255, 166, 0, 35), Color.argb(255, 132, 0, 25) };

	// For a background rect
	public static final Rect DEFAULT_RECT = new Rect(20, 20, 20, 20);
	public static final Rect TITLE_CHUNK = DeviceInfo.DEFAULT_HOR_CHUCK_RECT;

	// viewID
	public static final int MAIN_VIEW_ID = 0xf010;
	/**
	 * These IDs are anchors for sibling layout rules (BELOW, ABOVE, ALIGN_*), so each must stay
	 * unique among this view's children.
	 */
	public static final int TOP_VIEW_ID = 3841;
	public static final int MID_VIEW_ID = 3842;
	public static final int BTM_VIEW_ID = 3843;
	public static final int RES_VIEW_ID = 3844;
	public static final int TITLE_TEXT_VIEW_ID = 3845;
	protected static final int BACK_ID = 666;	
	
	protected ViewGroup topView;
	protected ViewGroup mainContentView;
	protected ViewGroup bottomView;
	private ViewGroup mainView;

	protected UIButton backButton;
	protected TextView title;
	protected UIButton chanceBtn;
	
	public static final int CONTENT_WIDTH = Scale2x(280);
	public static final int CONTENT_HEIGHT = Scale2x(250);
	

	/**
	 * This value is read when addBottomBackground runs, so a subclass must change it before
	 * calling initWithTitle.
	 */
	protected int bottomViewHeight = Scale2x(43);	
	
	/**
	 * Division happens before multiplication, so the remainder is dropped: with a width of 1283,
	 * 1283 / 5 = 256 and 256 * 4 = 1024.
	 */
	public int barWidth = Screen.screenWidth / 5 * 4;
	public int barHeight = Scale2x(45);

	/**
	 * Together with backMethod, this names the target and method that doNormalClick invokes when
	 * BACK_ID is clicked; the default closes this view.
	 */
	protected UIMainView backListener = this;
	protected String backMethod = "closeView";
	/**
	 * This must be set before initWithTitle; when false, no child carries BTM_VIEW_ID, so the
	 * content area's ABOVE rule has no anchor.
	 */
	protected boolean hasBottomView = true;
	/**
	 * Used as the title bar's height only when addTitle receives a null title.
	 */
	protected int noTitleHeight = Scale2x(52);

	/** Title label */
	protected TextView titleLabel;
	protected CityResourceLabel resourceLabel;
	/**
	 * Passed to CityResourceLabel.initWithResource, so it must be set before the title bar is
	 * built.
	 */
	protected int resourceLabelType = 0;
	/**
	 * addBackButton calls this itself and overwrites any earlier pair, so to rebind the target,
	 * call it again after initWithTitle.
	 */
	public void setBackTarget(UIMainView target, String method) {
		this.backListener = target;
		this.backMethod = method;
		if(backButton != null)backButton.setOnClickListener(backListener, backMethod);
	}

	/**
	 * titleLabel is assigned only by addTitle with a non-null title; initWithTitleSmall fills the
	 * separate title field instead.
	 */
	public void setTitle(String titleText){
		titleLabel.setText(titleText);
	}

	/**
	 * Reads the current city resources from the GameContext singleton; it does nothing when no
	 * resource label was built.
	 */
	public void updateResource() {
		if (resourceLabel != null) {
			GameContext gtx = GameContext.getInstance();
			resourceLabel.updateInfo(gtx.city.cityResource);
		}
	}
	
	public void setResourceHidden() {
		if (resourceLabel != null) {
			resourceLabel.setVisibility(View.INVISIBLE);
		}
	}

	public void initWithTitle(String title) {
		initWithTitle(title, true);
	}

	/**
	 * The flag b decides both whether the resource label is shown and where the back button is
	 * placed.
	 */
	public void initWithTitle(String title, boolean b) {
		initWithTitle(title, b, false, false);
	}
	
	/**
	 * Order matters only for drawing: the back button is added last and brought to front, while
	 * layout rules resolve by ID regardless of the order in which children are added. clean skips
	 * the full-screen background, and isRedBackground skips the content area's image.
	 */
	public void initWithTitle(String title, boolean b, boolean clean, boolean isRedBackground) {
		if (!clean){
			RVGUIUtil.addBackground(this);
		}			
		addMiddleBackground(isRedBackground);
		
		if (hasBottomView) {
			addBottomBackground();
		}

		addTitle(title, b);
		addBackButton(b);
	}
	
	public void initWithTitleSmall(String title,boolean b) {
		// The flag b is ignored; the small layout always gets a title and a back button, and no
		// resource label.
		addSmallBackground(title);
	}

	/** 创建TitleBar包括Title标签和扩展资源栏*/
	protected void addTitle(String title, boolean isShow) {
		/** Title bar background */
		RelativeLayout vgTitleBar = new RelativeLayout(getContext());		
		topView = vgTitleBar;
		
		/** Title bar layout parameters */
		RelativeLayout.LayoutParams rlp;
		/** resource bar background */
		if (isShow) {
			rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
					0, 0, 0 , Scale2x(5), new int[0]);
			// The resource label receives RES_VIEW_ID, which the title label below anchors to.
			this.addResourceLabel(topView, resourceLabelType, rlp);
		
		}
		/** Title bar background */
		GradientDrawable tbLayer = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				TOP_VIEW_BG_COLORS);
		vgTitleBar.setBackgroundDrawable(tbLayer);
		
		/** Title bar height: wraps its content when there is a title (title != null), otherwise noTitleHeight */
		int h0 = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int step = -Scale2x(4);
		/** Title bar font */
		if(title != null){
			// The title label sits BELOW RES_VIEW_ID; when isShow is false there is no such
			// sibling, so the rule has nothing to follow.
			rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, TITLE_BAR_HEIGHT, 
					step, step, 0 , 0,
					new int[]{ RelativeLayout.BELOW, RES_VIEW_ID } );
			titleLabel = ViewHelper.addImageLabelTo(vgTitleBar, title, 24, Color.WHITE, Color.BLACK,
					"bar-menu-title.png", rlp);
			titleLabel.setId(TITLE_TEXT_VIEW_ID);
		}else{
			// Without a title, nothing gives the bar a height to wrap, so a fixed height is used
			// instead.
			h0 = noTitleHeight;
		}

		/** Title bar */
		rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, h0, 
				null, new int[0]);
		vgTitleBar.setId(TOP_VIEW_ID);
		topView = vgTitleBar;
		this.addView(vgTitleBar, rlp);
	}
	
	protected void addResourceLabel(ViewGroup parent, int type, RelativeLayout.LayoutParams resLayout) {
		GameContext gtx = GameContext.getInstance();
		CityData city = gtx.city;
		/** Resource bar */
		if (city != null) {
			// When city is null, resourceLabel stays null, and updateResource, setResourceHidden
			// and setGemButtonUnAbled then do nothing.
			resourceLabel = CityResourceLabel.initWithResource(city.cityResource,type);
			resourceLabel.setId(RES_VIEW_ID);
			parent.addView(resourceLabel, resLayout);
		}
	}

	protected void addBackButton(boolean b) {
		// By default, the back button closes this view.
		this.addBackButton(this,"closeView", b);
	}

	protected void addBackButton(GameView listener, String method, boolean b) {
		RelativeLayout.LayoutParams rlp;
		
		if (b) {
			// The button aligns to the right edge of the parent and its bottom aligns with the
			// title bar's bottom, so it sits inside the bar.
			rlp = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 
			0, 0, 0, Scale2x(4),
			new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_BOTTOM,TOP_VIEW_ID});

			backButton = ViewHelper.addBackButtonTo(this, null, BACK_ID,
					rlp);
			
		} else {
			// Without explicit params, placement is left to ViewHelper's default.
			backButton = ViewHelper.addBackButtonTo(this, null, BACK_ID);
		}
		// Called only after backButton exists, so the listener is actually attached to the button.
		this.setBackTarget(listener, method);
		// This moves the button to the end of the child order so that it draws over the title bar
		// it overlaps.
		this.bringChildToFront(backButton);
	}
	


	@Override
	public void closeView(View resultView) {
		this.removeFromSuperView();
	}

	
	/**
	 * The content fills the gap between the top and bottom bars; subclasses may override this to
	 * place it differently.
	 */
	protected RelativeLayout.LayoutParams getMainContentViewLayout() {
		RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 
				null,
				new int[] { RelativeLayout.BELOW, TOP_VIEW_ID, RelativeLayout.ABOVE, BTM_VIEW_ID} );
		return rlp;
	}

	private void addMiddleBackground(boolean isRedBackground) {

		
		RelativeLayout.LayoutParams contentLp = this.getMainContentViewLayout();
		// getMainContentView is a factory that subclasses can override to supply their own
		// ViewGroup for the content area.
		mainContentView = getMainContentView();
		if (!isRedBackground) {
			mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(25,20,25,20)));
		}
		this.addView(mainContentView, contentLp);
	}
	
	public void addMainContentViewWithNotitle() {
		RelativeLayout.LayoutParams contentLp = this.getMainContentViewLayout();
		mainContentView = getMainContentView();
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30,30,30,30)));
		this.addView(mainContentView, contentLp);
	}

	private void addSmallBackground(String titles) {
		
		// The panel is centred at CONTENT_WIDTH by CONTENT_HEIGHT, and it takes MAIN_VIEW_ID so
		// the title and back button can align to it.
		RelativeLayout.LayoutParams rlp0 = ViewHelper.getParams2(CONTENT_WIDTH, CONTENT_HEIGHT, null,
		new int[] { RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		
		mainContentView = ViewHelper.addStretchableImage(this, "bg-menubase-b2.png", rlp0);
		mainContentView.setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(4));
		mainContentView.setId(MAIN_VIEW_ID);
		
		// The title strip is 10 scaled units wider than the panel and is aligned to the panel's
		// left edge.
		RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(CONTENT_WIDTH+ Scale2x(10), Scale2x(40),
				Scale2x(-5), 0, Scale2x(22), 0, 
		new int[] { RelativeLayout.ALIGN_LEFT,MAIN_VIEW_ID });
		title = ViewHelper.addTextViewTo(this, Color.WHITE, 18, titles,
				rlp);
		title.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(25,25,25,25)));
		title.setGravity(Gravity.CENTER);

		
		// The back button is pinned to the panel's top-right corner; this path creates neither
		// topView nor bottomView.
		rlp = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 
		0, Scale2x(2), Scale2x(-4), 0,
		new int[]{RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID,RelativeLayout.ALIGN_TOP,MAIN_VIEW_ID});
		backButton = ViewHelper.addBackButtonTo(this, null, BACK_ID,
				rlp);
		this.setBackTarget(this, "closeView");
		this.bringChildToFront(backButton);
		
	}	

	protected ViewGroup getMainContentView() {
		RelativeLayout mainView = new RelativeLayout(getContext());
		return mainView;
	}

	public ViewGroup getMiddleContentView() {
		return mainContentView;
	}

	private void addBottomBackground() {
		RelativeLayout vgBottom = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rlp;
		
		rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, bottomViewHeight, null,
				new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
		vgBottom.setId(BTM_VIEW_ID);
		this.addView(vgBottom, rlp);
		bottomView = vgBottom;
	}

	private void addSmallBottomBackground() {
		RelativeLayout vgBottom = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rlp;
		
		rlp = getMainContentViewLayout();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vgBottom.setId(BTM_VIEW_ID);
		this.addView(vgBottom, rlp);
		bottomView = vgBottom;
	}

	protected void addPanelBackground(RelativeLayout.LayoutParams rlp) {
		ViewHelper.addImageViewTo(mainContentView, "bar-resources.png", rlp);
	}

	//隐藏下方
	protected void setBottomHidden() {
		bottomView.setVisibility(View.GONE);
		bottomView.setId(View.NO_ID);
	}

	
	protected void setGemButtonUnAbled() {
		if(this.resourceLabel!=null){
		this.resourceLabel.isGemClickable = false;
		}
	}

	/**
	 * All four fields are set only by the initWithTitle path with hasBottomView true; the full
	 * background is removed as well.
	 */
	public void setAllViewHidden() {
		topView.setVisibility(View.GONE);
		mainContentView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		this.setBackgroundDrawable(null);
	}
	
	public void setAllViewShow() {
		topView.setVisibility(View.VISIBLE);
		mainContentView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
        // Visibility is restored, and the background is set to bg-menu.png.
        setBackgroundDrawable( DeviceInfo.getScaleImage("bg-menu.png", new Rect(-1, -1, -1, -1)));
	}	
	
	/**
	 * Instead of closing directly, this queues a stage-back action through ActionManager; it can
	 * be wired as the back target with setBackTarget(this, "doBack").
	 */
	public void doBack(View resultView) {
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action);
	}
	
    @Override
    public void doNormalClick(View clickedView) {
        // Only the back button is handled; backMethod must name a method on backListener that
        // accepts a View, as closeView and doBack do.
        if (clickedView.getId() == BACK_ID) 
            invokeMethod(backListener, backMethod, clickedView);
    }
    
    public boolean checkForGold(int needGold, int neadGem) {
		// Only gold and gem are filled in; StageUtil receives this view along with the request and
		// decides the result.
		ResourceData checkResource = new ResourceData();
		checkResource.gold = needGold;
		checkResource.gem = neadGem;
		return StageUtil.checkForMoreResource(this, checkResource);
    }
    
    public boolean checkForItem(int itemID, int count,boolean isShowAlert) {

		GameContext gtx = GameContext.getInstance();
		int num = gtx.city.getItemCount(itemID);
		// For example, holding 3 of an item when 5 are needed returns false, and the notice is
		// shown only when isShowAlert is true.
		if (num >= count) {
			return true;
		}else if(!isShowAlert){
			return false;
		}
		AlertView.showAlert(Language.LKString("NOTICE_NOT_HAVE_ENOUGH_ITEM"));
		return false;
    }

    public void viewWillShow()
    {
        // These hooks let GuideManager track which view is opening or closing; subclasses that
        // override them should call super.
        GuideManager.getInstance().notifyViewWillOpen(this);
    }
    
    public void viewWillClose()
    {
        GuideManager.getInstance().notifyViewWillClose(this);
    }
    
    /**
     * The default tutorial hooks point to no target view, handle no action and report the tutorial
     * step as finished; subclasses override them as needed.
     */
    public View tutorialActionView(TutorialsInfo tuinfo) {
        return null;
    }
    
    public boolean tutorialsAction(TutorialsInfo tuinfo) {
        return false;
    }
    
    public void tutorialsDelegateAction() {
        
    }
    
    public boolean tutorialsActionEnd(TutorialsInfo tuinfo) {
        return true;
    }
}
