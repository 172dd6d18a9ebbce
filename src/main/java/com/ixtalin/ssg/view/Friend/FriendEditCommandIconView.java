/*
 * A modal panel where the player picks a commander icon from the design data and submits it. Icons
 * appear five to a page in a NewPageLayout, with arrow buttons and a page indicator. The layout
 * asks getPageView for each page's content and reports swipes through pageChange, which keeps
 * currentPage, the indicator and the arrows in step. Each avatar click goes through
 * doAvatarViewClick, which keeps one selected view. Confirm checks the icon cooldown: while it is
 * running, a gem-cost dialog calls back doUseCostConfirm; otherwise doUseCostConfirm is called
 * directly with null. A timer refreshes the cooldown label until the view is detached.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.NewPageControlView;
import com.ixtalin.engine.widget.NewPageLayout;
import com.ixtalin.engine.widget.NewPageLayoutListener;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.friend.CommanderIconData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FriendEditCommandIconView extends UIMainView implements NewPageLayoutListener{
	
	/**
	 * These IDs are anchors for the RelativeLayout rules inside mainContentView, so they must stay
	 * distinct among its children.
	 */
	private static final int NEW_PAGE_LAYOUT_ID = 0xAD00;
	private static final int NEW_PAGE_CONTROL_VIEW_ID = 0xAD01;
	private static final int BUTTON_VIEW_ID = 0xAD02;
	
	private static final int MAIN_CONTENT_VIEW_ID = 0xDA00;
	/**
	 * A negative left margin makes each avatar overlap the previous one. The value is not passed
	 * through Scale2x, unlike the other sizes.
	 */
	private static final int AVATAR_PADDING = -8;
	private static final int AVATAR_SIZE = Scale2x(76);
	/**
	 * Number of avatar slots per page; both pageCount and the slot indexing in getPageView depend
	 * on it.
	 */
	private static final int onePageCount = 5;
	
	private final ViewGroup mainContentView;
	private NewPageLayout pageLayout;
	private NewPageControlView pageControlView;
	private int currentPage;
	/**
	 * The value 10 is only a placeholder; initData replaces it before any page or indicator is
	 * built.
	 */
	private int pageCount = 10;
	private UIButton leftButton;
	private UIButton rightButton;
	private View selectedAvatarView;
	private List<CommanderIconData> dataList;
	private TextView limitTimeLabel;
	private Timer timer = new Timer();
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling stops the repeating task so it stops posting label updates once the view has
		// left the window. Nulling the field, together with the null check, lets a second detach
		// pass harmlessly.
		if(this.timer != null){
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}
	private void updateLimitTimeLabel(){
		// The timer task runs on the Timer's own thread, so the label work is posted to the UI
		// thread, where views may be touched.
		post(new Runnable(){
			@Override
			public void run() {
				GameContext gc = GameContext.getInstance();
				// The remaining time is the cooldown end minus the current game time; zero or less
				// means the cooldown is over and the label is hidden.
				long remain = (gc.player.iconCoolDown - MainController.gameTime);
				
				if(remain <= 0){
					limitTimeLabel.setVisibility(View.INVISIBLE);
				}else{
					limitTimeLabel.setVisibility(View.VISIBLE);
					String time = Common.getRemainTimeString(remain, false);
					String hint = String.format(Language.LKString("TOWER_COOL_DONW_TIME"), time);
					limitTimeLabel.setText(hint);
				}
			}});
	}
	
	private void initData(){
		dataList = DesignData.getInstance().getCommanderIconData();
		// This is ceiling division. For example, 12 icons give (12+4)/5 = 3 pages, 10 icons give
		// 14/5 = 2 pages, and an empty list gives 0 pages.
		pageCount = (dataList.size() + onePageCount - 1) / onePageCount;
	}
	public FriendEditCommandIconView(){
		
		this.setBackgroundColor(Color.argb(122, 0, 0, 0));
		// This must run before the page views are added, because they read pageCount and
		// getPageView reads dataList.
		initData();
		
		//创建一个遮盖背景的View
		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(440), Scale2x(190), null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		mainContentView = ViewHelper.addUIView(this, 0, lp);
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png",DeviceInfo.DEFAULT_CHUCK_RECT));
		mainContentView.setId(MAIN_CONTENT_VIEW_ID);
		
		//右下角
		lp = ViewHelper.getParams2(Scale2x(248), Scale2x(134), null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		ViewHelper.addImageViewTo(mainContentView, "bg-clouda.png", lp).setAlpha(50);
		
		//添加标题. 
		lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(40),	-Scale2x(2), -Scale2x(2), -Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_LEFT, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID});
		TextView tv = ViewHelper.addTextViewTo(this, Color.WHITE, 22, Language.LKString("UI_FRIEND_ICON_EIDT"), GAME_FONT, lp);
		tv.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		tv.setGravity(Gravity.CENTER);
		ViewHelper.setDefaultShadow(tv);
		
		//添加关闭按钮
		int closeWidth = Scale2x(38);
		int closeHeight = Scale2x(40);
		lp = ViewHelper.getParams2(closeWidth, closeHeight, 0, 0, 0, Scale2x(12), new int[]{RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID, RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID});
		ViewHelper.addBackButtonTo(this, "doBack", 0, lp);
		
		// updateArrowView dereferences both arrow buttons, so it must come after addArrowView.
		// With currentPage still 0, it hides the left arrow.
		addPageContentView();
		addArrowView();
		addPageControlView();
		addButtonView();
		
		updateArrowView();
		// This first runs 300 ms after construction, then repeats every second to keep the label current.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				updateLimitTimeLabel();
			}}, 300, 1000);
	}
	
	private void addArrowView(){
		int buttonWidth = Scale2x(35);
		int buttonHeight = Scale2x(46);
		int leftMargin_Bottom = Scale2x(-10);
		// Both arrows share the doChangePage handler, which tells them apart by identity.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(buttonWidth, buttonHeight, 0, leftMargin_Bottom, Scale2x(15), 0,
				new int[]{ RelativeLayout.ALIGN_TOP, NEW_PAGE_LAYOUT_ID,	RelativeLayout.LEFT_OF, NEW_PAGE_LAYOUT_ID});
		leftButton = new UIButton();
		leftButton.setSimpleImage("icon-leftarrow.png");
		leftButton.setOnClickListener(this,"doChangePage");
		mainContentView.addView(leftButton, params);
		
		params = ViewHelper.getParams2(buttonWidth, buttonHeight, leftMargin_Bottom, 0, Scale2x(15), 0,
				new int[]{ RelativeLayout.ALIGN_TOP, NEW_PAGE_LAYOUT_ID,	RelativeLayout.RIGHT_OF, NEW_PAGE_LAYOUT_ID});
		rightButton = new UIButton();
		// The right arrow reuses the left-arrow image, mirrored through flipX.
		rightButton.flipX = true;
		rightButton.setSimpleImage("icon-leftarrow.png");
		rightButton.setOnClickListener(this,"doChangePage");
		mainContentView.addView(rightButton, params);
	}
	/**
	 * Any view other than leftButton snaps right. The method is bound by its name string in
	 * setOnClickListener, so its name and parameter must match.
	 */
	public void doChangePage(View view){
		if(view == leftButton){
			pageLayout.snapToLeft();
		}else{
			pageLayout.snapToRight();
		}
	}
	
	//显示确定按钮
	private void addButtonView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, NEW_PAGE_CONTROL_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		ViewHelper.addTextButtonTo(mainContentView, BUTTON_VIEW_ID, this, "doConfirm", Language.LKString("UI_OK"), 16, 2, params);
		
		//添加置灰button用的时间
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, 0,
				new int[]{
				RelativeLayout.ALIGN_TOP, BUTTON_VIEW_ID,
				RelativeLayout.ALIGN_BOTTOM, BUTTON_VIEW_ID,
				RelativeLayout.RIGHT_OF, BUTTON_VIEW_ID});
		// The label starts invisible; the timer task first fills it in about 300 ms after
		// construction.
		limitTimeLabel = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11,Language.LKString("TOWER_COOL_DONW_TIME"), null, params);
		limitTimeLabel.setGravity(Gravity.CENTER);
		limitTimeLabel.setVisibility(View.INVISIBLE);
	}
	
	private void addPageControlView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(4), 0,
				new int[]{RelativeLayout.BELOW, NEW_PAGE_LAYOUT_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		pageControlView = new NewPageControlView(this.getContext());
		pageControlView.oneItemSize = Scale2x(6);
		pageControlView.setPageCount(this.pageCount);
		pageControlView.setId(NEW_PAGE_CONTROL_VIEW_ID);
		this.mainContentView.addView(pageControlView, params);
	}

	private void addPageContentView(){
		int leftRightPadding = Scale2x(2);
		int topBottomPadding = 0;
		// The width fits five avatars with four overlaps, plus padding on both sides. If Scale2x
		// returned its argument: (76-8)*5 + 2*2 + 8 = 352, which is 5*76 - 4*8 + 4.
		int width = (AVATAR_SIZE + AVATAR_PADDING) * onePageCount + leftRightPadding * 2  - AVATAR_PADDING;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, topBottomPadding + AVATAR_SIZE, 0, 0, Scale2x(45), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		// The layout is given the page count and this view as its listener, so it calls
		// getPageView and pageChange here.
		pageLayout = new NewPageLayout(this.getContext() , this.pageCount  ,this);
		
		Drawable bg = ViewHelper.getScaleDrawable("bg-team-warreportbase.png", AVATAR_SIZE * onePageCount, AVATAR_SIZE,DeviceInfo.DEFAULT_CHUCK_RECT,null);
		pageLayout.setBackgroundDrawable(bg);
		pageLayout.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
		pageLayout.setId(NEW_PAGE_LAYOUT_ID);
		this.mainContentView.addView(pageLayout, params);
	}
	
	@Override
	public View getPageView(ViewGroup parent, int index) {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null, new int[0]);
		
		ViewGroup result = ViewHelper.addUIView(parent,params);
		int lastViewId = 0x100;
		for(int i = 0 ; i  < onePageCount ; i ++){
			int indexInAllAvatars = index * onePageCount + i;
			if(indexInAllAvatars < 0 || indexInAllAvatars >= dataList.size()){
				continue;
			}
			final CommanderIconData ica = dataList.get(indexInAllAvatars);
			if(ica == null){
				continue;
			}
			
			params = ViewHelper.getParams2(AVATAR_SIZE, AVATAR_SIZE, null, new int[0]);
			if(i != 0){
				params.leftMargin = AVATAR_PADDING;
				params.addRule(RelativeLayout.RIGHT_OF, lastViewId);
			}
			// The avatar paints itself in draw(). Each drawable is created on first use at the
			// view's current size and cached for later frames.
			View view = new View(getContext()){
				private Drawable bgDrawable = null;
				private Drawable coverDrawable = null;
				private Drawable imageDrawable = null;
				private Drawable vipDrawable = null;
				private RectF coverRect = new RectF();
				private Paint paint = new Paint();
				private int padding = 0;
				
				@Override
				public void draw(Canvas canvas) {
					// The icon data comes from the tag set just after construction; with no tag,
					// nothing is drawn.
					CommanderIconData ica = (CommanderIconData)getTag();
					if(ica == null){
						return;
					}
					//如果是选择的那一个,画背景.
					if(this.isSelected()){
						if(bgDrawable == null){
							bgDrawable = ViewHelper.getScaleDrawable("commander-avater-basec.png", getWidth(), getHeight(),DeviceInfo.DEFAULT_CHUCK_RECT,null);
						}
						bgDrawable.setBounds(0, 0, getWidth(), getHeight());
						bgDrawable.draw(canvas);
						//実際の領域です。
						this.padding = Scale2x(6);
					}else{
						//実際の領域です。
						this.padding = Scale2x(9);
					}
					//画头像
					if(imageDrawable == null){
						// Locale.ROOT keeps the digits ASCII; for example, icon 7 becomes
						// avatar-007.png.
						imageDrawable = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "avatar-%03d.png", ica.icon));
					}
					imageDrawable.setBounds(this.padding, this.padding, this.getWidth() - this.padding, this.getHeight() - this.padding);
					imageDrawable.draw(canvas);
					
					if(!this.isSelected()){
						//画遮盖层
						this.coverRect.left = this.padding;
						this.coverRect.top = this.padding;
						this.coverRect.right = this.getWidth() - this.padding;
						this.coverRect.bottom = this.getHeight() - this.padding;
						this.paint.setColor(Color.argb(100, 0, 0, 0));
						int radio = Scale2x(4);
						canvas.drawRoundRect(this.coverRect, radio, radio, this.paint);
					}else{
						if(coverDrawable == null){
							coverDrawable = ViewHelper.getScaleDrawable("commander-avater-baseccover.png", getWidth(), getHeight(),DeviceInfo.DEFAULT_CHUCK_RECT,null);
						}
						coverDrawable.setBounds(0,0,getWidth(),getHeight());
						coverDrawable.draw(canvas);
					}
					
					//如果有VIP的限制,画VIP.
					int vipReq = ica.getVipReq();
					if(vipReq > 0){
						paint.setColor(Color.argb(100, 0, 0, 0));
						paint.setTextSize(getWidth() / 7f);
						
						String hint = Language.LKString("UI_REQUIREMENT");
						int textHeight = (int)(paint.descent() - paint.ascent());
						// The box is the text height plus Scale2x(2) above and below; the shift by
						// one doubles that margin.
						int alphBoxHeight = textHeight + (Scale2x(2) << 1);
						int leftPadding = Scale2x(14);
						canvas.drawRect(leftPadding, getHeight() - alphBoxHeight, getWidth() - leftPadding, getHeight(), paint);
						//画文字.
						ViewHelper.drawCenterText(canvas, hint, leftPadding + Scale2x(2), getHeight() + Scale2x(2) - alphBoxHeight, 0, alphBoxHeight, -1, 0, paint, true, Color.BLACK);
						
						// The badge is 6/5 as wide as the box is tall; for example, a 20-unit box
						// gives a 24-unit badge.
						int vipDrawableWidth = alphBoxHeight * 6 / 5;
						//画VIP
						if(vipDrawable == null){
							vipDrawable = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", vipReq));
						}
						vipDrawable.setBounds(getWidth() - leftPadding - vipDrawableWidth, getHeight() - alphBoxHeight, getWidth() - leftPadding, getHeight());
						vipDrawable.draw(canvas);
					}
				}
			};
			// The counter is incremented before setId, so the first view gets 0x101 and each later
			// view's RIGHT_OF rule points at the view added before it.
			lastViewId ++;
			view.setId(lastViewId);
			view.setTag(ica);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					doAvatarViewClick(v);
				}});
			result.addView(view, params);
			// The first avatar on page 0 is selected automatically when that page is built, so a
			// default choice exists before confirm.
			if(index == 0  && i == 0){
				view.performClick();
			}
		}
		return result;
	}
	private void doAvatarViewClick(View view){
		// The guard ignores views without a CommanderIconData tag. The previous selection is then
		// cleared, so only one avatar stays selected and its selected state drives its look in
		// draw().
		if(view == null || view.getTag() == null || (view.getTag() instanceof CommanderIconData) == false){
			return;
		}
		if(this.selectedAvatarView != null){
			this.selectedAvatarView.setSelected(false);
		}
		this.selectedAvatarView = view;
		this.selectedAvatarView.setSelected(true);
	}
	private void updateArrowView(){
		// The left arrow hides on the first page. The right arrow hides on the last page or when
		// there are no pages; with 3 pages, it hides on page 2. clearAnimation stops the looping
		// hint before the arrow is hidden.
		if(this.currentPage == 0){
			this.leftButton.clearAnimation();
			this.leftButton.setVisibility(View.INVISIBLE);
		}else{
			this.leftButton.startAnimation(RVGUIUtil.getLeftAnimation());
			this.leftButton.setVisibility(View.VISIBLE);
		}
		
		if((this.currentPage == this.pageCount - 1 || this.pageCount == 0)){
			this.rightButton.clearAnimation();
			this.rightButton.setVisibility(View.INVISIBLE);
		}else{
			this.rightButton.startAnimation(RVGUIUtil.getRightAnimation());
			this.rightButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void pageChange(int newPageIndex) {
		this.currentPage = newPageIndex;
		this.pageControlView.setCurrentPage(this.currentPage);
		this.updateArrowView();
	}
	public void doBack(View view) {
		this.removeFromSuperView();
	}
	/**
	 * Without a selection, an alert is shown. While the cooldown is running, the gem dialog calls
	 * doUseCostConfirm by name on acceptance; otherwise the change goes through directly.
	 */
	public void doConfirm(View view){
		if(null == this.selectedAvatarView){
			AlertView.showAlert(Language.LKString("AVATAR_NOT_SELECT"));
			return;
		}
		GameContext gc = GameContext.getInstance();
		//如果CD时间没有到达.用钻石更换再检查.
		if(gc.player.iconCoolDown - MainController.gameTime > 0){
			int needCost = DesignData.getInstance().editPlayerInfoRefreshCost;
			int currGem = gc.city.cityResource.gem;
			ActionConfirmView.showNeedGemView(this, currGem, needCost, Language.LKString("UI_FRIEND_EIDT_NEED_COST"), Language.LKString("UI_FRIEND_ICON_EIDT"), this, "doUseCostConfirm");
		}else{
			doUseCostConfirm(null);
		}
	}
	
	/**
	 * The second request argument is view != null. It is false on the direct path, where doConfirm
	 * passes null. If the request reports that it was not sent, loading stops at once.
	 */
	private void doUseCostConfirm(View view){
		if(null == this.selectedAvatarView 
				|| this.selectedAvatarView.getTag() == null){
			return;
		}
		CommanderIconData ica = (CommanderIconData)this.selectedAvatarView.getTag();
		this.startLoading();
		boolean result = RequestSender.requestFriendEditCommanderIcon(ica.icon, view!=null);
		if(!result){
			this.stopLoading();
		}
	}
}
