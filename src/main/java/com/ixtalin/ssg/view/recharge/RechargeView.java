/*
 * Builds a recharge screen that shows gem products in pages of three and a VIP panel that compares
 * benefits across VIP levels. The constructor sorts the given products by gem amount and lays out
 * the tab bar, gem balance, page background, page counter and arrow buttons. setupWithProductList
 * creates the NewPageLayout pager, which calls back getPageView for each page and pageChange when
 * the page moves. Tapping a product stores it in GameContext and sends a prepayment request, and
 * doYmfxBuy later hands that stored product to the payment SDK. tabSelected switches between the
 * gem pages and a lazily built VIP panel whose rows come from VipAdapter, and the class also runs
 * as a Runnable that refreshes a VIP trial countdown.
 */
package com.ixtalin.ssg.view.recharge;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ShiningButton;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.NewPageLayout;
import com.ixtalin.engine.widget.NewPageLayoutListener;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.pay.IAPProduct;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.pay.googlebilling.LKConstant;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.gameData.vip.VipInfo;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.city.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMPayResultListener;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.model.YMPayInfo;

public class RechargeView extends GameView implements NewPageLayoutListener, TabPanelViewListener, Runnable{
	public static final int VIP_ITEM_ORIGIN_SIZE = 38;
	/**
	 * Scaled size of item icons in the VIP list, and the height of rows whose function type is 1.
	 */
	public static final int VIP_ITEM_SIZE = Scale2x(VIP_ITEM_ORIGIN_SIZE);
	/**
	 * Height of the VIP list header and of every VIP row that is not an item row.
	 */
	public static final int COMMON_ITEM_HEIGHT = Scale2x(25);
	public static final int ROW_HEIGHT = Scale2x(38);
	public static final String RechargeViewTypeVIP = null;
	
	/**
	 * Ids for children of the VIP panel, used as RelativeLayout anchors for RIGHT_OF, BELOW and
	 * ALIGN rules among siblings.
	 */
	private static final int VIP_AVATAR_VIEW_ID				= 0x8A10;//35344
	private static final int BUY_GEM_ITEM_VIEW_ID 			= 0x8A11;//35345
	private static final int RECHARGE_BUTTON_VIEW_ID 		= 0x8A12;//35346
	private static final int VIP_LIST_BG_VIEW_ID 			= 0x8A14;//35348
	private static final int VIP_LIST_HEADER_VIEW_ID 		= 0x8A15;//35349
	private static final int VIP_TIP1_LABEL_ID 				= 0x8A16;//35350
	private static final int VIP_TIP2_LABEL_ID 				= 0x8A17;//35351
	private static final int VIP_TEST_TIP_LABEL_ID 				= 0x8A18;//35352
	
	/**
	 * Ids given to views inside each product cell. Each cell is its own RelativeLayout, so the
	 * same ids can repeat in every cell, and the price label anchors to GEM_BUTTON_VIEW_ID within
	 * its own cell.
	 */
	public static final int GEM_BUTTON_VIEW_ID 	 			= 0x20000;//131072
	public static final int GEM_IMAGE_VIEW_ID 	 			= 0x10000;//65536
	public static final int GEM_BG_VIEW_ID 					= 0x30000;//196608
	public static final int GEM_PAGE_VIEW_ID = 0x40000;//262144
	private static final int BUY_GEM_VIEW_ID = 0x8A13;//35347
	
	private static final int UJ_PAY_BUTTON = 0xb00;//2816
	
	/**
	 * The header row and every list row use these weights, so the label column is twice as wide as
	 * each VIP level column and the columns line up vertically.
	 */
	public static final int OTHER_COLUMN_WEIGHT = 1;	
	public static final int FIRST_COLUMN_WEIGHT = OTHER_COLUMN_WEIGHT*2;
	
	
	/**
	 * Alpha values that hide or dim the scroll arrows in onVipScrollViewScrollChange.
	 */
	public static final int ARROW_VIEW_HIDDEN_ALPHA = 0;
	public static final int ARROW_VIEW_SHOW_ALPHA = 150;
	
	/**
	 * A copy of the product list sorted by gem, built only in setupWithProductList. Page cells
	 * read rechargeDataArray instead.
	 */
	private ArrayList<ProductData> sortedRechargeDataArray;
	
	private ResourceItem gemLabel;
	private ResourceItem buyGemItem;
	private ImageView gemBgView;
	public static final int CURRENT_VIP_VIEW_ID = 0xdaf0;//56048
	/**
	 * Backing list for the page cells, read through getProductData at index page*3 + slot.
	 */
	private ArrayList<ProductData> rechargeDataArray;
	private NewPageLayout gemLayout;
	private TextView pageLabel;
	private UIButton leftButton;
	private UIButton rightButton;
	private TabPanelView tabView;
	private ViewGroup vipContentView;
	private ListView vipListView;
	
	private ImageView topArrowView, bottomArrowView;
	private ImageView selectedImageView;
	/**
	 * Index of the active tab. Zero shows the gem pages and any other value shows the VIP panel.
	 */
	private int selectedTab;
	private TextView tip1Label,tip2Label,testTipLabel;
	private AvatarView vipAvatarView;
	/**
	 * A null list makes updateSortedProductArray return an empty list, so pages show no products
	 * until setupWithProductList supplies some.
	 */
	public RechargeView(){
		this(null);
	}
	/**
	 * initWithTitle must run before the addView calls below. addTableView must precede the arrow
	 * setup because the arrows anchor to the background's id. gemLayout stays null here, so the
	 * arrows start hidden.
	 */
	public RechargeView(ArrayList<ProductData> aArray) {
		super();	
		super.noTitleHeight = Scale2x(30);
		super.hasBottomView = false;
		super.initWithTitle(null, false);
		super.setBackTarget(this, "doBack");
		rechargeDataArray = updateSortedProductArray(aArray);
		addHeadTab();
		addGemLabel();
		addTableView();
		addUjPayButton();
		SettingManager.getInstance().checkFirstLogEnable(1, 0, 0);
		TDUtil.sendTDData(Language.LKString("TD_ENTER_RECHARGE"));
	}
	/**
	 * Centers the balance horizontally, 5 scaled px from the top. It shows resource index 4, the
	 * same value that updateGem later re-reads.
	 */
	private void addGemLabel() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(85),Scale2x(24), 0,0,Scale2x(5), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		gemLabel = new ResourceItem("icon-gem.png", "0",false);
		addView(gemLabel, params);
		gemLabel.setValue(GameContext.getInstance().getResourceValue(4));
	}	
	/**
	 * The tab view has a single title, and this view is its delegate, so selections arrive in
	 * tabSelected.
	 */
	private void addHeadTab(){
		String[] titles = new String[] { Language.LKString("TITLE_RECHARGE") };
		tabView = new TabPanelView(titles);
		tabView.setDelegate(this);
		RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10,
				new int[] { RelativeLayout.ALIGN_BOTTOM, 3841 });
		addView(tabView, tabRect);
	}	
	/**
	 * Rebuilds the pager only when needed. That is when there is no current list, when the new
	 * list is longer, or when any identifier in the new list differs from any identifier in the
	 * current one. A null argument is ignored.
	 */
	public void setupWithProductList(ArrayList<ProductData> aArray) {
		if(aArray != null) {
			boolean needUpdateProduct = false;
			if(rechargeDataArray!= null && rechargeDataArray.size()>0){
				if (rechargeDataArray != null && rechargeDataArray.size() > 0) {
					if (rechargeDataArray.size() < aArray.size()) {
						needUpdateProduct = true;
					} else {
						for(ProductData aData : aArray ){
							for(ProductData bData : rechargeDataArray){
								if(!aData.productIdentifier.equals(bData.productIdentifier)){
									needUpdateProduct = true;
								}
							}
						}
					}
				}
			} else {
				needUpdateProduct = true;
			}
			
			if (needUpdateProduct) {
				this.rechargeDataArray = aArray;
				// Fills a separate sorted copy. rechargeDataArray keeps the caller's order, and
				// that order is what the pages display.
				sortedRechargeDataArray = new ArrayList<ProductData>(aArray.size());
				for(ProductData data: aArray) {
					sortedRechargeDataArray.add(data);
				}
				Collections.sort(sortedRechargeDataArray, new Comparator<ProductData>(){
					@Override
					public int compare(ProductData lhs, ProductData rhs) {
						return lhs.gem - rhs.gem;
					}
				});
				// three products per page
				int pageNum = rechargeDataArray==null? 0: (rechargeDataArray.size()+ 2)/3;

				RelativeLayout.LayoutParams params;
				{
					// Uses the same size and centering as the background image from addTableView,
					// so the pager sits exactly over it.
					params = ViewHelper.getParams2(Scale2x(450), Scale2x(223), null , new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
				}
				// Drops the pager from an earlier call before the new one is added, so only one
				// pager is in the content view.
				if(gemLabel!= null) {
					mainContentView.removeView(gemLayout);
				}
				// This view is the pager's listener, which supplies page views through getPageView
				// and receives pageChange.
				gemLayout = new NewPageLayout(getContext(), pageNum, this);
				mainContentView.addView(gemLayout, params);	
				// A pager created while the VIP tab is active stays hidden until tabSelected shows
				// it.
				int gemLayoutVisibility = selectedTab!=0? View.GONE: View.VISIBLE;
				gemLayout.setVisibility(gemLayoutVisibility);
				updatePageLabel();
			}
		}
	}
	/**
	 * Shows the page as 1-based current over total, so the second of three pages reads "2/3". It
	 * then refreshes the arrows for the new page.
	 */
	public void updatePageLabel() {
		if( pageLabel != null && gemLabel != null ) {
			pageLabel.setText(String.format("%d/%d", gemLayout.curScreen()+1, gemLayout.maxScreen()));
		}
		updateArrowButton();
	}
	private void addUjPayButton(){
	}
	
	public void doUjPay(View view){
	}
	
	/**
	 * Sorts the caller's list in place, ascending by gem, and returns that same list. A null input
	 * returns a new empty list so later size checks work.
	 */
	private ArrayList<ProductData> updateSortedProductArray(ArrayList<ProductData> aArray) {
		ArrayList<ProductData> sortedProductArray;
		if(aArray == null ) {
			sortedProductArray = new ArrayList<ProductData>();
		}
		else  {
			Collections.sort(aArray, new Comparator<ProductData>() {
				@Override
				public int compare(ProductData lhs, ProductData rhs) {
					return lhs.gem - rhs.gem;
				}
			});		
			sortedProductArray = aArray;
		}
		return sortedProductArray;
	}
	/**
	 * Adds the framed background, then the page counter below it. The background gets an id
	 * because the counter and both arrows anchor to it.
	 */
	private void addTableView() {
		int width = Scale2x(450);
		int height = Scale2x(223);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });		
		Drawable bg = DeviceInfo.getScaleImage("cj-storagebase-itemlist.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		gemBgView = ViewHelper.addImageViewTo(mainContentView, bg, params);
		gemBgView.setId(GEM_BG_VIEW_ID);
		
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.BELOW, gemBgView.getId(), RelativeLayout.CENTER_HORIZONTAL, -1 });
		pageLabel = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 12, "", Typeface.DEFAULT, params);

		addArrowButton();
	}
	/**
	 * Both arrows use one image, with the right one flipped on X. In the rule arrays, the verbs 0
	 * and 1 are RelativeLayout.LEFT_OF and RIGHT_OF, which put the arrows on each side of the
	 * background.
	 */
	private void addArrowButton() {
		int width = Scale2x(35);
		int height = Scale2x(46);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.CENTER_VERTICAL, -1, 0, gemBgView.getId() });
		leftButton = new UIButton();
		leftButton.setSimpleImage("icon-leftarrow.png");
		// The click handler is bound by method name, so renaming doPrePage or doNextPage breaks
		// the arrows.
		leftButton.setOnClickListener(this, "doPrePage");
		mainContentView.addView(leftButton, params);
		
		params = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.CENTER_VERTICAL, -1, 1, gemBgView.getId() });
		rightButton = new UIButton();
		rightButton.flipX = true;
		rightButton.setSimpleImage("icon-leftarrow.png");
		rightButton.setScaleType(ImageView.ScaleType.MATRIX);
		rightButton.setOnClickListener(this, "doNextPage");
		mainContentView.addView(rightButton, params);
		
		updateArrowButton();
	}
	/**
	 * Left shows unless on the first page, and right shows unless on the last. With 3 pages on
	 * page index 2, left is visible and right is gone. Both hide when the pager is null or not
	 * shown, for example on the VIP tab.
	 */
	private void updateArrowButton() {
		if( gemLayout!= null && gemLayout.isShown() ) {
			int curScreen = gemLayout.curScreen();
			int maxScreen = gemLayout.maxScreen();
			leftButton.setVisibility(curScreen>0? View.VISIBLE:View.GONE);
			rightButton.setVisibility(curScreen<maxScreen-1?View.VISIBLE: View.GONE);
		}
		else {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Moves the pager one page forward. The counter updates through the pageChange callback.
	 */
	public void doNextPage(View view){
		if(gemLayout != null){
			gemLayout.snapToRight();
		}
	}
	public void doPrePage(View view){
		if( gemLayout != null ) {
			gemLayout.snapToLeft();
		}
	}	
	private void addDebugPurchase(){
	}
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
	 * Posted by updateVipTipLabel every 500 ms while the trial countdown is running.
	 */
	@Override
	public void run() {
		updateVipTipLabel();
	}
	
	
	/**
	 * Builds up to three product cells for one page, starting at product pageIndex*3. Page 2
	 * covers products 6, 7 and 8. The loop stops at the first missing product, so the last page
	 * may hold fewer cells.
	 */
	@Override
	public View getPageView(ViewGroup parentView, int pageIndex) {
			
		RelativeLayout pageView = new RelativeLayout(getContext());
		parentView.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int index = pageIndex * 3 ;
		int width = Scale2x(150);
		int height = Scale2x(223);
		
		int buttonPaddingTB = Scale2x(10);
		int buttonPaddingRL = Scale2x(5);
		int buttonWH = Scale2x(135);
		int gemIconW = Scale2x(80);
		int gemIconH = Scale2x(25);
		int gemValueW = Scale2x(90);
		int gemValueH = Scale2x(27);
		int surpriseIconW = Scale2x(87);
		int surpriseIconH = Scale2x(70);
		RelativeLayout.LayoutParams params;
		for(int i= 0; i< 3 ; ++i) {
			ProductData data = getProductData(index + i);
			if( data == null ) {
				break;
			}
			// Cells get ids 256, 257 and 258 and chain with RIGHT_OF id-1. No sibling has id 255,
			// so the first cell stays at the left edge.
			int id = i + 256;
			params = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.RIGHT_OF, id-1 });

			ViewGroup itemView =ViewHelper.addUIView(pageView, params);
			itemView.setId(id);
			params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
					buttonPaddingRL,buttonPaddingRL, buttonPaddingTB, buttonPaddingTB, new int[0]);
			UIButton button = ViewHelper.addButtonViewTo(itemView, this, "doSelectView", GEM_BUTTON_VIEW_ID, "bg-allyWar-base.png", null, params);
			// The product travels on the button tag, which doSelectView and doPrepayment read
			// back.
			button.setTag(data);
			
			params = ViewHelper.getParams2(buttonWH, buttonWH,  null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
			ImageView gemRes = ViewHelper.addImageViewTo(itemView, getIconStr(data.gem), "", params);
			gemRes.setId(GEM_IMAGE_VIEW_ID);
			params = ViewHelper.getParams2(gemIconW, gemIconH, null, new int[] { RelativeLayout.ALIGN_BOTTOM, gemRes.getId(), RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT});
			ResourceItem item = new ResourceItem("icon-gem.png", "");
			item.setValue(data.gem);
			itemView.addView(item, params);
			
			params = ViewHelper.getParams2(gemValueW, gemValueH, null, new int[] { RelativeLayout.ALIGN_BOTTOM, GEM_BUTTON_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT});
			
			String text = null;
			int fontSize = 14;
			// The price label joins the product's price string and currency with a space.
			text = data.price+" "+data.currency; 
			Drawable drawable = DeviceInfo.getScaleImage("icon-ranktitle-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);		
			ViewHelper.addImageLabelTo(itemView, text, fontSize, Color.WHITE
					, drawable, Gravity.CENTER, params);
			// The surprise badge and the tilted bonus label appear only when the product grants
			// bonus gems.
			if( data.giftGem > 0 ) {

			params = ViewHelper.getParams2(surpriseIconW, surpriseIconH, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, ViewGroup.LayoutParams.MATCH_PARENT});
			ViewHelper.addImageViewTo(itemView, "cz-surprise.png", params);
			RelativeLayout giftView;
			params = ViewHelper.getParams2(surpriseIconW, surpriseIconH, null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, ViewGroup.LayoutParams.MATCH_PARENT});
			giftView = new RelativeLayout(getContext());
			itemView.addView(giftView, params);
			giftView.setGravity(Gravity.CENTER_VERTICAL);

			params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{});
			TextView giftTitleLabel = ViewHelper.addShadowTextViewTo(giftView, Color.WHITE,Color.BLACK, 18, Language.LKString("PURCHASE_ADD_GEM"), Typeface.DEFAULT, params);
			giftTitleLabel.setGravity(Gravity.CENTER);
			giftTitleLabel.setId(1);
			
			params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, giftTitleLabel.getId(), RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT});
			TextView giftLabel = ViewHelper.addShadowTextViewTo(giftView, Color.WHITE,Color.BLACK, 13, String.valueOf(data.giftGem), Typeface.DEFAULT, params);
			giftLabel.setGravity(Gravity.CENTER);
			drawable = DeviceInfo.getScaleImage("icon-gem.png");
			drawable.setBounds(0,0, Scale2x(20), Scale2x(20));
			giftLabel.setCompoundDrawables(drawable, null, null, null);
			

			// Starting and ending at 20 degrees, with fillAfter, keeps the group at a fixed
			// 20-degree tilt about its center.
			RotateAnimation rotateAnimation = new RotateAnimation(20, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setFillAfter(true);
			giftView.startAnimation(rotateAnimation);
			}
		}
		
		return pageView;
	}
	/**
	 * Returns null for a missing list or an out-of-range index. That null ends the cell loop in
	 * getPageView.
	 */
	public ProductData getProductData(int index) {
		return rechargeDataArray!=null && index >= 0 && index < rechargeDataArray.size()? rechargeDataArray.get(index): null;
	}
	@Override
	public void pageChange(int curPage) {
		updatePageLabel();
	}
	/**
	 * Picks the art by gem amount with strict comparisons: 60 gives a, 61 and 300 give b, 301 and
	 * 680 give c, and 681 gives d.
	 */
	public String getIconStr(int gem){
		String str;
		if( gem > 680 ){
			str = "gems-d.png";
		}else if( gem > 300 ){
			str = "gems-c.png";
		}else if( gem > 60){
			str ="gems-b.png";
		}else{
			str = "gems-a.png";
		}
		return str;
	}
	
	/**
	 * Takes the product index from the parent view's id. Index 0 clears LKConstant.ifdebug and any
	 * other index sets it. It then queues ACTION_RECHARGE_PAY carrying the index, the identifier
	 * and the product.
	 */
	public void doBuy(View v) {
		ViewGroup viewGroup = (ViewGroup)v.getParent();
		int productIndex = viewGroup.getId();
		if(productIndex == 0) {
			LKConstant.ifdebug=false;
		}else {
			LKConstant.ifdebug=true;
		}
		if(productIndex < rechargeDataArray.size()) {
			IAPProduct data = getProductData(productIndex);
			Action action = new Action(GameAction.ACTION_RECHARGE_PAY);
			action.int0 = productIndex;
			action.string0 = data.productIdentifier;
			action.object0 = data;
			ActionManager.addAction(action);
		}
	}
    public static void onChargeRequest(String orderID, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
	}
    public static void onChargeSuccess(String orderID) {
	}
	
	/**
	 * Sends the price stored in GameContext and shows a connection alert if the request could not
	 * be sent. The stored price is cleared either way.
	 */
	public void doUjBuy(View v){
		
		String price=GameContext.getInstance().selectProductPrice;
		boolean cansend = RequestSender.requestUjPay(price);
		if(!cansend){
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		
		GameContext.getInstance().selectProductPrice=null;
	}
	public void doUmiBuy(View v){
	}
	
	/**
	 * Re-reads resource index 4, the same value addGemLabel shows at construction.
	 */
	public void updateGem() {
		gemLabel.setValue(GameContext.getInstance().getResourceValue(4));
	}
	
	public void doSelectView(View view){
		doPrepayment(view);
	}
	/**
	 * Saves the product and the current game time in GameContext before requesting prepayment, so
	 * doYmfxBuy can find the product later. The same time is sent with the request. A view without
	 * a product tag does nothing.
	 */
	public void doPrepayment(View view){
		ProductData productData = (ProductData) view.getTag();
		if( productData != null ) {
			GameContext.getInstance().buyingData = productData;
			long time = MainController.gameTime;
			GameContext.getInstance().payCreateTime = time;
			startLoading();
			RequestSender.requestPrepayment(productData.productIdentifier, time);
		}
	}
	/**
	 * Converts the stored price string to hundredths with rounding, so "6.99" becomes 699, and a
	 * string that does not parse becomes 0. Only a positive amount starts a payment.
	 */
	public void doYmfxBuy(long aSN){
		ProductData productData = GameContext.getInstance().buyingData;
		if( productData != null ) {
			int price = Math.round(StringUtil.parseFloat(productData.price, 0) * 100);
			if( price > 0 ) {
				YMPayResultListener listener = new YMPayResultListener() {
			        /**
			         * 充值结果
			         * @param code
			         * @param desc
			         */
					@Override
					public void onPayResult(int code, String desc) {
			        }
			    };					
				
			    YMGameRoleInfo roleInfo = Common.getYMUserInfo();
			    
			    long time = MainController.gameTime;
			    
			    // The app info is JSON holding the current game time under ct and the given serial
			    // number under sn.
			    Map<String, Object> map = new HashMap<String, Object>();
			    map.put("ct", time);
			    map.put("sn", aSN);
			    String appinfo = JSONUtil.convert2Json(map);
			    
			    // The localized format receives the gem count as the product's display name.
			    String productName = String.format(Language.LKString("PAYMENT_DESC"), productData.gem);			
			    
			    YMPayInfo info = new YMPayInfo(price, productData.productIdentifier, 1, roleInfo, appinfo, productName);
			    
			    YMGameSDKManager.getInstance().pay(MainController.mainActivity, info, listener);
			}
		}
	}
	
	public void showConfirmUjPay(View v){
	}
	/**
	 * Leaves the screen by queuing a stage-back action instead of finishing directly.
	 */
	@Override
	public void doBack(View view) {
		Action action = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(action);
	}

	/**
	 * Tab 0 shows the pager, background and counter, and any other tab shows the VIP panel. The
	 * VIP panel is built or refreshed only when the pager is null or not shown after the
	 * visibility change.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int index) {
		selectedTab = index;
		boolean isRecharege = index == 0;
		if( vipContentView != null ) {
			vipContentView.setVisibility(isRecharege? View.INVISIBLE: View.VISIBLE);
		}
		int gemLayoutVisibility = selectedTab!=0? View.GONE: View.VISIBLE;
		if( gemLayout!= null ) {
			gemLayout.setVisibility(gemLayoutVisibility);
		}
		gemBgView.setVisibility(gemLayoutVisibility);
		pageLabel.setVisibility(gemLayoutVisibility);
		
		updateArrowButton();
		
		if( gemLayout == null || !gemLayout.isShown() ) {
			updateVIPContentView();
		}
	}
	/**
	 * Runs only when a player exists. The first call builds the panel over the same area as
	 * mainContentView, and later calls refresh the existing views.
	 */
	private void updateVIPContentView() {
		GameContext context = GameContext.getInstance();
		Player player = context.player;
		if( player != null ) {
			if( vipContentView == null ) {
				vipContentView = ViewHelper.addUIView(this, Color.TRANSPARENT, mainContentView.getLayoutParams());
				RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(75), Scale2x(75), Scale2x(5), 0, Scale2x(5), 0, new int[]{});
				vipAvatarView = new AvatarView(player.icon, player.getLevel(), player.vipLevel);
				vipContentView.addView(vipAvatarView, params);
				vipAvatarView.setId(VIP_AVATAR_VIEW_ID);
				
				
				/// add item
				params = ViewHelper.getParams2(Scale2x(30), Scale2x(30), Scale2x(10), 0, 
						Scale2x(10), 0, new int[] { RelativeLayout.RIGHT_OF, VIP_AVATAR_VIEW_ID });
				ImageView imageView = ViewHelper.addImageViewTo(vipContentView, "icon-gem.png", params);
				imageView.setId(100);
				//// add item label
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT,  Scale2x(30), Scale2x(2), Scale2x(10), Scale2x(10), 0, new int[]{RelativeLayout.RIGHT_OF,imageView.getId(), RelativeLayout.LEFT_OF,RECHARGE_BUTTON_VIEW_ID});
				buyGemItem = new ResourceItem(null, "bar-vip.png", 0,0,true,false);
				vipContentView.addView(buyGemItem, params);
				buyGemItem.setId(BUY_GEM_ITEM_VIEW_ID);
				
				updateByGemItem(player);
				
				//// add text 
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, BUY_GEM_ITEM_VIEW_ID, RelativeLayout.ALIGN_RIGHT, BUY_GEM_ITEM_VIEW_ID, RelativeLayout.ALIGN_LEFT, BUY_GEM_ITEM_VIEW_ID});
				tip1Label = ViewHelper.addTextViewTo(vipContentView, Color.BLACK, 11, "", null, params);
				String tip = getTipsString(player);
				tip1Label.setText(Html.fromHtml(tip));
				tip1Label.setId(VIP_TIP1_LABEL_ID);
				
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, VIP_TIP1_LABEL_ID, RelativeLayout.ALIGN_RIGHT, VIP_TIP1_LABEL_ID, RelativeLayout.ALIGN_LEFT, VIP_TIP1_LABEL_ID});
				testTipLabel = ViewHelper.addTextViewTo(vipContentView, DataConvertUtil.getColor(0.755f, 0.101f, 0.062f, 1.0f), 11, "", null, params);
				testTipLabel.setId(VIP_TEST_TIP_LABEL_ID);
				
				// Hides the trial line when there is no trial end time or the VIP level is above
				// 3. Otherwise it starts the self-reposting countdown.
				if(player.vipTestEndTime<=0 ||  player.vipLevel>3){
					testTipLabel.setVisibility(View.GONE);
				}else{
					updateVipTipLabel();
				}
				
				
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, VIP_TEST_TIP_LABEL_ID, RelativeLayout.ALIGN_RIGHT, VIP_TIP1_LABEL_ID, RelativeLayout.ALIGN_LEFT, VIP_TIP1_LABEL_ID});
				tip2Label = ViewHelper.addTextViewTo(vipContentView, Color.BLACK, 9, Html.fromHtml(Language.LKString("UI_USER_CURRENT_VIP_INFO_2")), null, params);
				tip2Label.setId(VIP_TIP2_LABEL_ID);
				
				
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), Scale2x(20), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
				ShiningButton button = ViewHelper.addShiningButton(vipContentView, Language.LKString("TITLE_RECHARGE"), this, "doRechargeButtonAction", params);
				button.setId(RECHARGE_BUTTON_VIEW_ID);
				
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, VIP_AVATAR_VIEW_ID});
				ViewGroup vipMainView = ViewHelper.addUIView(vipContentView, DataConvertUtil.getColor(0.776f, 0.776f, 0.776f, 1.0f), params);
				vipMainView.setId(VIP_LIST_BG_VIEW_ID);
				
				// The header columns carry ids equal to VIP levels, which the frame overlay below
				// uses to find the player's column.
				ViewGroup titleView = getTitleView();
				int borderX = Scale2x(10);
				int borderY = Scale2x(5);
				params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, COMMON_ITEM_HEIGHT, borderX, borderX, borderY, borderY, new int[]{RelativeLayout.ALIGN_TOP, VIP_LIST_BG_VIEW_ID});
				vipContentView.addView(titleView, params);
				titleView.setId(VIP_LIST_HEADER_VIEW_ID);
				
				{
					vipListView = new ListView(getContext());
					vipListView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
					vipListView.setDivider(null);
					vipListView.setCacheColorHint(Color.TRANSPARENT);
					VipAdapter adapter =  new VipAdapter();
					vipListView.setAdapter(adapter);
					params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, borderX, borderX, 0,borderY,  new int[]{RelativeLayout.BELOW, VIP_LIST_HEADER_VIEW_ID});
					vipContentView.addView(vipListView, params);
					
					updateVipTableView(player);
				}
				
				
				
				Drawable drawable = DeviceInfo.getScaleImage("btn-round-select.png", new Rect(15, -1, 15, -1));
				// frame around the header column of the player's current VIP level
				ImageView imgView = new ImageView(getContext()){
					@Override
					protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
						int height = vipMainView.getHeight();
						if( height != 0) {
							int width = 0;
							int padding = UIMainView.Scale2x(4);
							int buttonTop = -UIMainView.Scale2x(4);
							buttonTop += vipMainView.getTop();
							int buttonLeft = 0;
							int count =  titleView.getChildCount();
							int vipLevel = context.player.vipLevel;	
							
							for(int i = 0; i<count; ++i) {
								View child = titleView.getChildAt(i);
								if( child.getId() == vipLevel ) {
									buttonLeft = child.getLeft();
									width = child.getWidth();
									break;
								}
							}
							if( width != 0 ) {
								buttonLeft += titleView.getLeft() - padding;
								setFrame(buttonLeft, buttonTop, 
										buttonLeft+width+padding*2, buttonTop+height+padding*2);
							}
						}
					}
					
				};
				imgView.setBackgroundDrawable(drawable);
				vipContentView.addView(imgView);
			}
			
			else {
				// The refresh path updates the avatar, tip, progress bar and list scroll, and
				// shows the city's gem count.
				vipAvatarView.updateAvatarAndVip(player.icon, player.vipLevel);
				String tip = getTipsString(player);
				tip1Label.setText(Html.fromHtml(tip));
				updateByGemItem(player);
				updateVipTableView(player);

				gemLabel.setText(String.valueOf(context.city.cityResource.gem));
			}
		}
	}
	
	/**
	 * Remaining time is the trial end minus the current game time. A negative value hides the line
	 * and stops the cycle. Otherwise the line shows the formatted remainder and reposts run after
	 * 500 ms. Players above VIP 3 never see the line.
	 */
	private void updateVipTipLabel(){
		GameContext context = GameContext.getInstance();
		Player player = context.player;
		if(player != null && player.vipLevel <=3){
			long startVipTestTime =player.vipTestEndTime;
			long cTime = MainController.gameTime;
			long rTime = startVipTestTime - cTime;
			if(rTime<0){
				testTipLabel.setVisibility(View.GONE);
			}else{
				testTipLabel.setVisibility(View.VISIBLE);
				String tip = Common.getRemainFullTimeString(rTime);
				tip = String.format(Language.LKString("VIP_TEST_TIME"), tip);
				testTipLabel.setText(tip);
				postDelayed(this, 500);
			}
		}else{
			testTipLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The button routes through the tab view, so tabSelected handles the switch to the gem pages.
	 */
	public void doRechargeButtonAction(View view) {
		tabView.selectIndex(0);
		
	}
	public void selectTab(int index) {
		tabView.selectIndex(index);
	}
	public void doVipButtonAction(View view) {
		tabView.selectIndex(1);
	}

	/**
	 * Only resets the list to the top. The rows come from VipAdapter.
	 */
	private void updateVipTableView(Player player) {
		vipListView.scrollTo(0, 0);
	}
	/**
	 * The header has a label column with weight 2 and id -1, then one column per VIP level from 0
	 * to the maximum, with id equal to the level. A maximum of 10 gives 11 level columns.
	 */
	private ViewGroup getTitleView() {
		DesignData designData = DesignData.getInstance();
	    LinearLayout linearLayout = new LinearLayout(getContext());
	    linearLayout.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-officername-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
	    linearLayout.setId(100);
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
	    params.weight = FIRST_COLUMN_WEIGHT ;
	    TextView item = ViewHelper.addTextViewTo(linearLayout, Color.WHITE, 11, Language.LKString("UI_VIP_POWER"), null, params);
	    item.setGravity(Gravity.CENTER);
	    item.setId(-1);
		int vipMax = designData.getMaxVipLevel().level;
		params = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = OTHER_COLUMN_WEIGHT;
		for(int i = 0; i <= vipMax; ++i) {
			TextView resultTF = new TextView(MainController.mainContext);
			resultTF.setText(String.format("%s%d", Language.LKString("UI_VIP"), i));
			resultTF.setTextSize(11);
			resultTF.setTextColor(Color.WHITE);
			resultTF.setTypeface(null);
		
			linearLayout.addView(resultTF, params);
			resultTF.setGravity(Gravity.CENTER);
			resultTF.setId(i);
		}
		
		return linearLayout;
	}
	/**
	 * The top arrow dims in once the view has scrolled. The bottom arrow hides once the scroll
	 * reaches the last child's bottom plus padding minus the view height. With no children, the
	 * view counts as being at the bottom.
	 */
	private void onVipScrollViewScrollChange(ScrollView scrollView) {
		if( scrollView != null && topArrowView != null && bottomArrowView != null ) {
			topArrowView.setAlpha(scrollView.getScrollY() <= 0? ARROW_VIEW_HIDDEN_ALPHA: ARROW_VIEW_SHOW_ALPHA);
			int childCount = scrollView.getChildCount();
			boolean touchButtom;
			if( childCount-1 < 0 ) {
				touchButtom = true;
			}
			else {
				View child = scrollView.getChildAt(childCount - 1);
				touchButtom = scrollView.getScrollY() >= child.getBottom()+scrollView.getPaddingBottom()-scrollView.getHeight();
			}
			bottomArrowView.setAlpha(touchButtom? ARROW_VIEW_HIDDEN_ALPHA: ARROW_VIEW_SHOW_ALPHA);
		}
	}


	/**
	 * The progress bar shows total gems bought against the requirement for the next VIP level.
	 */
	private void updateByGemItem(Player ply) {

		DesignData designData = DesignData.getInstance() ;
		int nextVip = ply.vipLevel +1;
		int nextNeedGem = designData.getVipNeedGemByLevel(nextVip);
		buyGemItem.setTextSize(16);
		buyGemItem.setTextColor(Color.BLACK);
		buyGemItem.setGravity(Gravity.CENTER);
		buyGemItem.needSetPadding = false;
		buyGemItem.needFormatValue = false;
		buyGemItem.setValue(ply.totalBuyGem,nextNeedGem,false);
	}	
	/**
	 * Builds HTML text with the levels and amount in red. The amount is the gems still needed. At
	 * VIP 2, with 500 needed for VIP 3 and 320 bought, it shows 180. At the maximum level a
	 * different message is used.
	 */
	private String getTipsString(Player ply){
		DesignData designData = DesignData.getInstance();
		VipInfo maxVIPInfo = designData.getMaxVipLevel();
		int maxVIPLevel = maxVIPInfo.level;
		String vipStr1 = String.format("<font color=#ff0000>VIP%d</font>", ply.vipLevel);
		String text;
		if(maxVIPLevel > ply.vipLevel){
			
			int nextVip = ply.vipLevel +1;

			int nextNeedGem = designData.getVipNeedGemByLevel(nextVip);
			int _nextNeedGem = nextNeedGem - ply.totalBuyGem;
			String vipStr2 = String.format("<font color=#ff0000>VIP%d</font>", nextVip);
			String gemStr2 = String.format("<font color=#ff0000>%d</font>", _nextNeedGem);
			
			text = String.format(Language.LKString("UI_USER_CURRENT_VIP_INFO"), vipStr1, gemStr2, vipStr2);
		}else{
			text = String.format(Language.LKString("UI_USER_REARCH_TOP_VIP"), vipStr1);
		}
		return text;
	}
	/**
	 * Positions the highlight under a header cell by adding the cell's left to its parent's left,
	 * matching the cell's width.
	 */
	private void updateSelectedVipImageViewBy(TextView textView) {
		int left = textView.getLeft() + ((View) textView.getParent()).getLeft();
		int width = textView.getWidth();
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, ViewGroup.LayoutParams.MATCH_PARENT, left, 0, 0, 0, new int[]{0});
		selectedImageView.setLayoutParams(params);
		selectedImageView.setVisibility(View.VISIBLE);
	}
	/**
	 * Row 0 lists the gems needed for each level, and each later row is one function from the
	 * level-0 list. getItem reads the list that the latest getCount loaded, and the extra header
	 * row makes the count one more than the list size.
	 */
	private class VipAdapter extends BaseAdapter{

		private List<VipFunctionInfo> vipInfos;
		

		DesignData data = DesignData.getInstance();
		final int bgColor1 = DataConvertUtil.getColor(0.678f, 0.678f, 0.678f, 1.0f);
		final int bgColor2 = DataConvertUtil.getColor(0.627f, 0.627f, 0.627f, 1.0f);
		final int textColor = DataConvertUtil.getColor(0.075f, 0.384f, 0.671f, 1.0f);
		@Override
		public int getCount() {
			vipInfos =data.getVipFunctionInfoByVipLevel(0,false);
			return vipInfos != null? vipInfos.size()+1:0;
		}

		@Override
		public VipFunctionInfo getItem(int position) {
			
			VipFunctionInfo info = null;
			if(position !=0 && vipInfos !=null ){
				int newPos =position-1;
				if (newPos >=0 && newPos<vipInfos.size()) {
					info = vipInfos.get(newPos);
				}
			}
			return info;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VipFunctionInfo info = getItem(position);
			
			// Rows alternate backgrounds by position parity, so even rows use bgColor1.
			int bgColor = (position & 0x01) == 0 ? bgColor1: bgColor2;
			GameContext context = GameContext.getInstance();
			Player player = context.player;
			
			ViewGroup linearLayout;
			if( convertView != null ) {
				linearLayout = (ViewGroup) convertView;
				
				linearLayout.removeAllViews();
			}
			else {
				linearLayout = new LinearLayout(getContext());
			}
			LinearLayout.LayoutParams params;
			TextView item;
			int vipMax = data.getMaxVipLevel().level;
			// text and color carry over to the next column when no function info is found
			int titleColor = 0;
			String text = "";
			
			for(int i =-1;i<=vipMax;i++){
				int weight;
				int marginLeft =0;
				VipFunctionInfo _info = null;
				if(i==-1){
					weight = FIRST_COLUMN_WEIGHT;
					titleColor = Color.BLACK;
					if(position==0){
						text = Language.LKString("UI_RECHANGE_COUNT");
					}else if(info == null){
						text = "";
					}else{
						text = info.title;
					}
				}else{
					weight = OTHER_COLUMN_WEIGHT;
					marginLeft = UIMainView.Scale2x(1);
					if(position==0){
						text = StringUtil.formatValue(data.getVipNeedGemByLevel(i));
						titleColor = textColor;
					}else{
						// Looks up the same function type at level i. If nothing is found, the
						// previous column's text and color are reused.
						_info = DesignData.getInstance().getVipFunctionInfo(i, info.type);
						if(_info != null ){
							text = _info.getValueString();
							if(_info.value!=0){
								titleColor = textColor;
							}else{
								titleColor = DataConvertUtil.getColor(0.875f, 0.027f, 0.027f, 1.0f);
							}
						}
					}
				}
				params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				
				params.weight = weight;
				params.leftMargin = marginLeft;
				// Rows of type 1 show the item whose id is the level's value. Levels up to the
				// player's vipReadMailLog also get a red "mailed" badge.
				if( i != -1 && info != null && info.type == 1 ) {
					ViewGroup viewGroup = ViewHelper.addUIView(linearLayout, bgColor, params);
					Item item2 = DesignData.getInstance().getItemData(_info == null? 0: _info.value);
					if( item2 != null && item2.itemID > 0 ) {
						ItemIconView iconView = new ItemIconView(false,false);
						iconView.updateWithItem(item2);			
						RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(VIP_ITEM_SIZE, VIP_ITEM_SIZE, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1});
						viewGroup.addView(iconView, params2);
						
						if( i <= player.vipReadMailLog ) {
							
							params2 = ViewHelper.getParams2(VIP_ITEM_SIZE, VIP_ITEM_SIZE, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
							item = ViewHelper.addTextViewTo(viewGroup, Color.RED, 15, Language.LKString("UI_VIP_MAILED"), GameConstant.GAME_FONT, params2);
							ViewHelper.setDefaultShadow(item);
							item.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-circle-red.png"));
							item.setGravity(Gravity.CENTER);
						}
					}
				}else{
					String image = null;
					// Cells whose text equals the localized lock or active string show a cross or
					// tick image instead of text.
					if(text.equalsIgnoreCase(Language.LKString("UI_VIP_VALUE_LOCK"))){
						image="icon-cha.png";
					}else if(text.equalsIgnoreCase(Language.LKString("UI_VIP_VALUE_ACTIVED"))){
						image="icon-tick.png";
					}else{
						item = ViewHelper.addTextViewTo(linearLayout, titleColor, 11, text, null, params);
						item.setBackgroundColor(bgColor);
						item.setGravity(Gravity.CENTER);						
					}
					if( image != null ) {
						ImageView imageView=new ImageView(getContext());
						imageView.setImageDrawable(DeviceInfo.getScaleImage(image));
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setBackgroundColor(bgColor);
						linearLayout.addView(imageView, params);
					}
				}
			}
			
			// Item rows use the icon size as their height, and all other rows use
			// COMMON_ITEM_HEIGHT.
			int itemHeight;
			if( info != null && info.type == 1 ) {
				itemHeight = VIP_ITEM_SIZE;
			}
			else {
				itemHeight = COMMON_ITEM_HEIGHT;
			}
			linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			return linearLayout;
		}
		
	}
	
}
