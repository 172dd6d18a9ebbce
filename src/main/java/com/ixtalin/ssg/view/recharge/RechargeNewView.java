/*
 * Builds a recharge screen and starts purchases from it. The screen is a framed panel with a
 * resource bar, a back button, a title and a four-column grid of products. The constructor lays
 * out an empty grid, and setupWithProductList later supplies the products and picks the title
 * style. For each cell the adapter builds a layout in addPayItemView, fills it in updatePayCell
 * and attaches a click listener. A click stores the chosen product and a timestamp in GameContext
 * and sends a prepayment request. doYmfxBuy later reads that stored product to open the payment
 * SDK.
 */
package com.ixtalin.ssg.view.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.util.TDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMPayResultListener;
import net.draroren.android.base.model.YMGameRoleInfo;
import net.draroren.android.base.model.YMPayInfo;

public class RechargeNewView extends GameView{
	/**
	 * Id of the framed panel. The resource label, back button, title and price layout rules all
	 * anchor to it.
	 */
	public static final int MAIN_VIEW_ID	= 3328;
	/**
	 * Id given to the resource label so the main panel can be placed BELOW it; RelativeLayout
	 * resolves these ids at layout time, so the panel can be added before the label exists.
	 */
	private static final int RES_VIEW_ID	= 3327;

	private ViewGroup mainView;
	private GridView gridView;
	private ViewGroup ListGroup; 
	private UIButton backbtn;
	private TextView title;
	
	MyListviewAdapter adapter;
	
	/**
	 * The products currently shown, kept by the same reference as the adapter's mList; null until
	 * setupWithProductList supplies a list.
	 */
	private ArrayList<ProductData> rechargeDataArray;
	
	/**
	 * Panel height is the screen height minus a scaled 88 margin that leaves room for the resource
	 * bar and title.
	 */
	private int Height = Screen.screenHeight - Scale2x(88);
	/**
	 * Width keeps a 1.66 ratio to height; for example a Height of 600 gives a Width of (int)996.0
	 * = 996.
	 */
	private int Width = (int)(Height*1.66f);
	
	/**
	 * True only when GameContext.isFirstPay is 1; recomputed on every setupWithProductList call.
	 */
	private boolean isShowActivityTitle = false;
	
	/**
	 * Child order matters only for drawing; the positions come from the id-based rules. The grid
	 * starts empty until setupWithProductList runs.
	 */
	public RechargeNewView(ArrayList<ProductData> productList) {
		
		setId(88888);
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f,0.3f), new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		addMainView();
		
		addResLabel();
		
		addBackButton();
		
		addGridView();
		
		addTitle();
		
		//添加统计，进入充值页面
		TDUtil.sendTDData(Language.LKString("TD_ENTER_RECHARGE"));
	}

	private void addResLabel()
	{
		GameContext gct = GameContext.getInstance();
		
		// Pins the label to the parent's top and aligns its right edge with the main panel's right
		// edge.
		LayoutParams lp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		
		CityResourceLabel crl = CityResourceLabel.initWithResource(gct.city.cityResource, 11);
		
		this.addView(crl, lp);

		// Stored in the inherited resourceLabel field before the id is set, so the panel's BELOW
		// rule can find it.
		resourceLabel = crl;
		resourceLabel.setId(RES_VIEW_ID);
	}

	private void addMainView() {
		
		// Centred horizontally below the resource label with a scaled top margin of 28; the
		// background is a nine-patch-style image with 30-pixel insets on each side.
		LayoutParams lp = ViewHelper.getParams2(Width, Height, 0, 0, Scale2x(28), 0, new int[]{RelativeLayout.BELOW, RES_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
		mainView = ViewHelper.addUIView(this, Color.TRANSPARENT, lp);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-c.png", new Rect(30,30,30,30)));
		
		mainView.setId(MAIN_VIEW_ID);
	}	

	protected void addBackButton() {
		// A negative top and right offset of 10 (scaled) makes the button overhang the panel's
		// top-right corner; pressing it calls doBack by name.
		LayoutParams lp = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10), Scale2x(-10), 0, new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		backbtn = ViewHelper.addBackButtonTo(this, this, "doBack", 0, lp);
	}
	
	private void addGridView(){
		// Column width is a quarter of the grid area after a scaled 18 is taken for spacing; with
		// Width 996 the area is (int)(996*0.89) = 886, so each column is (886 - Scale2x(18))/4.
		int width = ((int)(Width * 0.89f) - Scale2x(18))/4;
		// The adapter starts with its own empty list; setupWithProductList later replaces mList
		// with the real products.
		adapter = new MyListviewAdapter(getContext(), new ArrayList<ProductData>());
		gridView = new GridView(getContext());
		gridView.setNumColumns(4);
		gridView.setColumnWidth(width);
		gridView.setVerticalSpacing(Scale2x(6));
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		
		// The grid fills 89% of the panel width and 87% of its height, inset from the panel's
		// top-left corner.
		LayoutParams lp = ViewHelper.getParams2((int)(Width * 0.89f), (int)(Height * 0.87f), Scale2x(24), 0, Scale2x(26), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
		ListGroup = ViewHelper.addUIView(mainView, Color.TRANSPARENT, lp);
		
		LayoutParams lp1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null);
		ListGroup.addView(gridView, lp1);
	}
	
	private void addTitle(){
		// Placed above the panel and centred; a negative bottom margin of 52 (scaled) pulls it
		// down to overlap the panel's top edge.
		LayoutParams lp = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0, Scale2x(0), Scale2x(-52), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, MAIN_VIEW_ID});
		title = ViewHelper.addImageLabelTo(this, Language.LKString("TITLE_RECHARGE"), 18, 0xff4e3f1c, Color.TRANSPARENT, 
												"bg-title-base2.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, lp);
		title.setId(10086);
	}

	@Override
	public void doBack(View sender) {
		Action act = new Action(GameAction.ACTION_STAGE_BACK);
		ActionManager.addAction(act);
	}
	
	/**
	 * A null array is ignored, and the previous list and title stay as they are. Otherwise the
	 * adapter is redrawn with the new list, and the title is rebuilt from GameContext.
	 */
	public void setupWithProductList(ArrayList<ProductData> array)
	{
		if (array != null)
		{
			rechargeDataArray = array;
			// The adapter keeps the same list object, so later changes to the array show up after
			// the next notifyDataSetChanged.
			adapter.mList = rechargeDataArray;
			adapter.notifyDataSetChanged();
			gridView.postInvalidate();

			
			//设定标题
			
			GameContext ctx = GameContext.getInstance();
			// Only the value 1 turns on the activity title; any other value keeps the plain title.
			isShowActivityTitle = (ctx.isFirstPay == 1 ? true : false);
			if(isShowActivityTitle)
			{
				// With an activity image present, the title widens to a scaled 300 and shows only
				// the image. Without one, it falls back to the standard 175-wide text title, the
				// same as the non-activity branch.
				if (ctx.payTitle != null) 
				{
					LayoutParams lp = ViewHelper.getParams2(Scale2x(300), Scale2x(38), 0, 0, Scale2x(0), Scale2x(-52), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, MAIN_VIEW_ID});
					title.setLayoutParams(lp);
					title.setText("");
					title.setBackgroundDrawable(ctx.payTitle);
				}else{
					LayoutParams lp = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0, Scale2x(0), Scale2x(-52), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, MAIN_VIEW_ID});
					title.setLayoutParams(lp);
					title.setText(Language.LKString("TITLE_RECHARGE"));
					title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base2.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
				}
			}
			else
			{
				LayoutParams lp = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0, Scale2x(0), Scale2x(-52), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, MAIN_VIEW_ID});
				title.setLayoutParams(lp);
				title.setText(Language.LKString("TITLE_RECHARGE"));
				title.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base2.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
				
			}
		}
	}
	
	/**
	 * Returns null for a negative index, an index past the end, or when no list has been set yet;
	 * callers in the click handler check for null.
	 */
	public ProductData getProductDatainfo(int index)
	{
		ProductData pdata = null;
		if(rechargeDataArray != null)
		{
			if(index >= 0 && index < rechargeDataArray.size())
			{
				pdata = rechargeDataArray.get(index);
			}
		}

		return pdata;
	}
	
//定义按钮点击处理函数
	class ListOnClickListener implements OnClickListener{
		
		/**
		 * Grid position of the product this listener buys; the type value passed from the adapter
		 * is stored but not read in onClick.
		 */
		private int _position;
		private int _type;
		
		ListOnClickListener(int pos, int type){
			_position = pos;
			_type = type;
		}
		
		@Override
		public void onClick(View v) {
				// The product is looked up again at click time, so a list replaced after binding
				// yields the product now at that position.
				ProductData pdata = getProductDatainfo(_position);
				
				if(pdata != null)
				{
					// A nonzero SurplusDay blocks the purchase and shows a cannot-pay alert
					// instead.
					if(pdata.SurplusDay != 0)
					{
						//到期时间不为0 说明有赠送
						AlertView.showAlert(Language.LKString("CAN_NOT_PAY"));
					}
					else{
						// buyingData and payCreateTime are stored before the request so that
						// doYmfxBuy can later read the same product; the time sent with the
						// request equals the stored payCreateTime.
						GameContext.getInstance().buyingData = pdata;
						long curTime = MainController.gameTime;
						GameContext.getInstance().payCreateTime = curTime;
						startLoading();
						RequestSender.requestPrepayment(pdata.productIdentifier, curTime);
					}
				}					
		}
	}
	
	/**
	 * Grid adapter over ProductData. getCount reads mList directly, so mList must not be null.
	 */
	class MyListviewAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private Context mContext;
		ArrayList<ProductData> mList;
	
		/**
		 * The context is used to get the inflater for the cell layout; mContext is stored as well.
		 */
		public MyListviewAdapter(Context context, ArrayList<ProductData> arraylist){
			inflater = LayoutInflater.from(context);
			mList = arraylist;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are stable only while the list order stays the same.
			return position;
		}
		
		@Override
		public View getView(int position, View cell, ViewGroup parent){
			
			ViewGroup contentView;
			// A new cell is inflated from the "simple_bar" layout, and its bgLayout container is
			// kept in the tag for reuse.
			if (cell == null) {
				// 创建页面布局
				cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
				
				contentView = (ViewGroup)cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
				addPayItemView(contentView, position);
				
				cell.setTag(contentView);
			}
			else {
				// For a recycled cell, the product group (43968) and the price label (43974) are
				// removed and rebuilt. The layout depends on whether the new product has gifts, so
				// reusing the old children could show the wrong structure.
				contentView = (ViewGroup)cell.getTag();
				contentView.removeView(contentView.findViewById(43968));
				contentView.removeView(contentView.findViewById(43974));
				addPayItemView(contentView, position);
			}
			
			// 更新数据
			updatePayCell(contentView, position);
			
			return cell;
		}

		/**
		 * Adds the per-product views to the cell's container and sets their look only;
		 * updatePayCell sets the text afterwards. The fixed ids 43968–43975 are how the two
		 * methods and the relative rules find each other.
		 */
		private void addPayItemView(ViewGroup contentView, int index)
		{
			ProductData pdata = getProductDatainfo(index);
			// Matches the grid column width; item height is half the grid area after a scaled 11,
			// so two rows fill the visible panel.
			int itemWidth = ((int)(Width * 0.89f) - UIMainView.Scale2x(18))/4;
			int itemHeight = ((int)(Height*0.87f) - UIMainView.Scale2x(11))/2;
			//字体大小变化
			int infoTextSize = 13;
			int bigRecTextSize = 10;
			int explanTextSize = 8;
			int bigTextheight = Scale2x(-5);
			// Screens narrower than 810 pixels use smaller text sizes and a deeper offset.
			if (Screen.screenWidth < 810)
			{
				infoTextSize = 9;
				bigRecTextSize = 7;
				explanTextSize = 7;
				bigTextheight = Scale2x(-7);
			}
			
			LayoutParams paramsNot = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, (int)(itemHeight * 0.87f), 0,0, UIMainView.Scale2x(0), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP ,-1});
			
			// 推荐描述，位于背景图的对角,左上角
			LayoutParams paramsRecommendation = ViewHelper.getParams2(UIMainView.Scale2x(30), UIMainView.Scale2x(30), 0,0, UIMainView.Scale2x(0),  0,
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP ,-1});
			
			LayoutParams paramsrecommendationText = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT,  UIMainView.Scale2x(3),  0, UIMainView.Scale2x(2), 0, 
					new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP ,-1});
			// The title sits to the right of the recommendation badge (43973); paramsTitle2
			// centres it instead, for cells without a badge.
			LayoutParams paramsTitle = ViewHelper.getParams2(android.view.ViewGroup.LayoutParams.WRAP_CONTENT , android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  UIMainView.Scale2x(-10),  UIMainView.Scale2x(0), UIMainView.Scale2x(5), 0, 
					new int[]{RelativeLayout.RIGHT_OF, 43973, RelativeLayout.ALIGN_PARENT_TOP ,-1});
			LayoutParams paramsTitle2 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,  0,  0, UIMainView.Scale2x(5), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP ,-1});
			
			LayoutParams paramsGemicon = ViewHelper.getParams2(UIMainView.Scale2x(60), UIMainView.Scale2x(60), 0,0, UIMainView.Scale2x(-15), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW , 43969});
			
			LayoutParams paramsGemicon2 = ViewHelper.getParams2(UIMainView.Scale2x(60), UIMainView.Scale2x(60), 0,0, UIMainView.Scale2x(0), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW , 43969});
			
			//第一次后宝石、续赠
			LayoutParams paramsExplanation = ViewHelper.getParams2(android.view.ViewGroup.LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT, 0, 0, 0, UIMainView.Scale2x(3), 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, 43972});
			
			LayoutParams paramsExplanationBig = ViewHelper.getParams2(android.view.ViewGroup.LayoutParams.WRAP_CONTENT , 
					(int)(itemHeight*0.13f), 0, 0, 0, UIMainView.Scale2x(3), 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, 43972});
			
			//赠送礼物文本
			LayoutParams paramsGift = ViewHelper.getParams2((int)(itemWidth*0.85f) , (int)(itemHeight*0.13f), 0, 0, UIMainView.Scale2x(0), UIMainView.Scale2x(10), 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
			
			// The price label hangs below the product group (43968) with a small negative overlap.
			LayoutParams paramsPrice = ViewHelper.getParams2((int)(itemWidth*0.80f), (int)(itemHeight*0.13f), 0, 0, UIMainView.Scale2x(-5), 0, 
					new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 43968});
				
			ViewGroup layGroup = ViewHelper.addUIView(contentView, Color.TRANSPARENT, paramsNot);
			layGroup.setId(43968);
			
			// A product counts as a gift product when either gift string is non-blank after
			// trimming. Such products get the badge, gift texts and a different background.
			if((pdata.firstgift != null && !pdata.firstgift.trim().equals("")) || (pdata.Continuedgift != null && !pdata.Continuedgift.trim().equals("")))
			{
				//此处改变背景
				layGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-base1.png"));
				
				TextView recommendationText = ViewHelper.addTextViewTo(layGroup, Color.WHITE, 9, "", paramsRecommendation);
				
				recommendationText.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-recom.png"));
				
				recommendationText.setId(43973);
				recommendationText.setGravity(Gravity.CENTER);
				
				TextView infoText = ViewHelper.addTextViewTo(layGroup, Color.BLACK, infoTextSize, "", Typeface.DEFAULT, paramsTitle);
				
				infoText.setId(43969);
				infoText.setGravity(Gravity.CENTER);
				
				
				//添加文本
				ViewHelper.addTextViewTo(layGroup, Color.WHITE, 13, Language.LKString("RECOMMENDATION") , paramsrecommendationText);
				
				// The icon goes below the info text (43969). The icon added last is the one given
				// id 43970 and found by updatePayCell.
				ImageView gemicon =ViewHelper.addImageViewTo(layGroup, "", paramsGemicon);
				//如果是首赠或续赠
				if(pdata.isfirst == 1 || (pdata.Continuedgift!=null && !pdata.Continuedgift.equals(" ")))
				{
					gemicon =ViewHelper.addImageViewTo(layGroup, "", paramsGemicon);
				}else
				{
					//既不是首赠也不是续赠
					gemicon =ViewHelper.addImageViewTo(layGroup, "", paramsGemicon2);
				}
				gemicon.setId(43970);
				
				//首赠的数据显示
				TextView gift = ViewHelper.addTextViewTo(layGroup, Color.BLACK, explanTextSize, "", Typeface.DEFAULT, paramsExplanation);
				gift.setId(43971);
				gift.setGravity(Gravity.CENTER);
				
				gift.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-whitebase.png"));
				

				// The "do not expire" label shares the space above the description (43972) with
				// the gift label (43971); updatePayCell shows at most one of them.
				TextView gift2 = ViewHelper.addBorderTextViewTo(layGroup, 0xFF27F7FF, Color.BLACK, infoTextSize, Language.LKString("DO_NOT_EXPIRE"), paramsExplanationBig);
				gift2.setId(43975);
				gift2.setGravity(Gravity.CENTER);
				
				gift2.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-whitebase.png"));
				
				//赠送文字、礼物
				TextView gemDescText = ViewHelper.addTextViewTo(layGroup, 0xfffff669, bigRecTextSize, "", Typeface.DEFAULT,paramsGift);	
				gemDescText.setId(43972);
				gemDescText.setGravity(Gravity.CENTER);
				gemDescText.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-darkdes.png"));

			}else
			{
				//没有赠送的情况下
				TextView infoText = ViewHelper.addTextViewTo(layGroup, Color.BLACK, infoTextSize, "", Typeface.DEFAULT, paramsTitle2);
				infoText.setId(43969);
				infoText.setGravity(Gravity.CENTER);
				
				layGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-base2.png"));
				
				// Cells without gifts have only the info text and the icon, so updatePayCell finds
				// no 43971, 43972 or 43975 and skips those steps.
				ImageView gemicon =ViewHelper.addImageViewTo(layGroup, "", paramsGemicon2);
				gemicon.setId(43970);
			}

			// The price label is added to the outer container, not to layGroup, which is why
			// getView removes it separately on reuse.
			TextView priceText =ViewHelper.addTextViewTo(contentView, Color.BLACK, bigRecTextSize, "", Typeface.DEFAULT_BOLD, paramsPrice);
			
			priceText.setId(43974);
			priceText.setGravity(Gravity.CENTER);
			
			priceText.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base-green.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
			
			// A nonzero SurplusDay switches both the group and price backgrounds to the alternate
			// images, matching the click handler's rule that such products can't be bought.
			if(pdata.SurplusDay != 0)
			{
				//到期时间不为0 此时变色
				layGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("charge-base3.png"));
				priceText.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base-paleblue.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
			}
		}
		
		
		/**
		 * Fills the views built by addPayItemView for the product at this position. Each lookup is
		 * null-checked because cells without gifts lack some ids.
		 */
		private void updatePayCell(ViewGroup cell, int position)
		{
			ProductData pdata = getProductDatainfo(position); 
			DesignData gamedata = DesignData.getInstance();
			
			//宝石描述
			TextView infoText = (TextView)cell.findViewById(43969);
			if(infoText != null)
			{
				// Shows the gem count followed by the localized suffix text.
				infoText.setText(String.valueOf(pdata.gem) + Language.LKString("NAME_4"));
			}
			//宝石图片
			ImageView gemicon = (ImageView)cell.findViewById(43970);
			if(gemicon != null)
			{
				// The icon depends only on the grid position: 0 and 3 use d, 1 and 2 use c, 4 and
				// 5 use a, 6 and 7 use b. Position 8 or later keeps no icon image.
				switch (position) {
				case 0:
				case 3:
					gemicon.setBackgroundDrawable(DeviceInfo.getScaleImage("gems-d.png"));
					break;
				case 1:
				case 2:
					gemicon.setBackgroundDrawable(DeviceInfo.getScaleImage("gems-c.png"));
					break;
				case 4:
				case 5:
					gemicon.setBackgroundDrawable(DeviceInfo.getScaleImage("gems-a.png"));
					break;
				case 6:
				case 7:
					gemicon.setBackgroundDrawable(DeviceInfo.getScaleImage("gems-b.png"));
					break;			
				default:
					break;
				}
			}
			
			//不过期提示与赠送说明
			TextView strText = (TextView)cell.findViewById(43975);
			TextView firstGiftInfo = (TextView)cell.findViewById(43971);
			
			// The first-gift block runs first, and the continued-gift block below can override its
			// visibility and text, so a product with both shows the continued-gift state.
			if(firstGiftInfo != null)
			{
				if(pdata.firstgift != null && !pdata.firstgift.equals(""))
				{
						//第一次充值后获取礼物，如果第一次充值，才显示
						if(pdata.isfirst == 1)
						{
							firstGiftInfo.setVisibility(View.VISIBLE);
							firstGiftInfo.setText(Language.LKString("FIRST_PAY_GIFT"));
							strText.setVisibility(View.INVISIBLE);
						}
						else{
							firstGiftInfo.setVisibility(View.INVISIBLE);
							strText.setVisibility(View.INVISIBLE);
						}
					}
				// A Continuedday of -1 shows the "do not expire" label. Any other nonzero value
				// shows the day count through the CONTINUE_DAY format. Zero leaves the first-gift
				// state as it was.
				if (pdata.Continuedgift != null && !pdata.Continuedgift.equals("") && pdata.Continuedday != 0)
				{
					//续赠活动
					if(pdata.Continuedday == -1 && strText != null)
					{
						//不过期
						strText.setVisibility(View.VISIBLE);
						firstGiftInfo.setVisibility(View.INVISIBLE);
					}else{
						strText.setVisibility(View.INVISIBLE);
						firstGiftInfo.setVisibility(View.VISIBLE);
						String info = String.format(Language.LKString("CONTINUE_DAY"), pdata.Continuedday);
						firstGiftInfo.setText(info);
					}
				}		
			}
			
			TextView gemDesc = (TextView)cell.findViewById(43972);//首次充值赠送描述
			if (gemDesc != null)
			{
				//礼物宝石个数文字描述
				String text = "";
				
				if(pdata.firstgift != null && !pdata.firstgift.equals(""))
				{
					// A gift string is "type,amount"; for example "10001,5" parses to type 10001
					// and amount 5, and fewer than two parts sets no text.
					String[] firstGiftArray = pdata.firstgift.split(",");
					
					if(firstGiftArray != null && firstGiftArray.length >= 2)
					{
						int type = DataConvertUtil.getIntValue(firstGiftArray, 0);
						int amount = DataConvertUtil.getIntValue(firstGiftArray, 1);
					
						// The type range chooses the name source: 10000–39999 is an item,
						// 6000–9999 an officer, and 1–8 a resource (type - 1 is from 0 to 7). For
						// example, type 3 gives a resource name.
						if(type >= 10000 && type <= 39999)
						{
							Item item = gamedata.getItemData(type);
							if(item != null)
							{
								// The counter character is put before item names only; officer and
								// resource names are used as they are.
								text = String.format(Language.LKString("GIFT_TITLE"), amount,"个"+ item.name);
								gemDesc.setText(text);
							}
						} else if(type >= 6000 && type <= 9999)
						{
							OfficerData ofd = gamedata.getOfficerData(type);
							
							if(ofd != null)
							{
								text = String.format(Language.LKString("GIFT_TITLE"), amount,ofd.officerName);
								gemDesc.setText(text);
							}							
						}else if((type - 1) < 8 && ((type - 1) >= 0))
						{
							text = String.format(Language.LKString("GIFT_TITLE"), amount ,Common.getNameWithResourceID(type));
							gemDesc.setText(text);
						}
					}
					// First-gift text is visible only while isfirst is 1; after the first recharge
					// it is hidden.
					if(pdata.isfirst == 1)
					{
						//是第一次充值
						gemDesc.setVisibility(View.VISIBLE);
					}else{
						//第一次充值结束
						gemDesc.setVisibility(View.INVISIBLE);
					}
					
				}else {//除去第一次充值没有文字的情况
					gemDesc.setVisibility(View.INVISIBLE);
				}
				
				// A continued gift with at least two parts forces the description visible and
				// replaces its text with the each-day prefix plus the gift text.
				if (pdata.Continuedgift != null && !pdata.Continuedgift.equals("")) {
					//续赠活动
					
					String Continuestr = Language.LKString("EACH_DAY");
					String[] Continuegiftgemtextarray = pdata.Continuedgift.split(",");
					if(Continuegiftgemtextarray != null && Continuegiftgemtextarray.length >= 2)
					{
						//如果是续赠，如果没有第一次充值的赠送，则显示出
						gemDesc.setVisibility(View.VISIBLE);
						
						int type = DataConvertUtil.getIntValue(Continuegiftgemtextarray, 0);
						int amount = DataConvertUtil.getIntValue(Continuegiftgemtextarray, 1);
					
						if(type >= 10000 && type <= 39999)
						{
							Item item = gamedata.getItemData(type);
							if(item != null)
							{
								text = String.format(Language.LKString("GIFT_TITLE"), amount,"个"+ item.name);
								gemDesc.setText(Continuestr + text);
							}
						} else if(type >= 6000 && type <= 9999)
						{
							OfficerData ofd = gamedata.getOfficerData(type);
							
							if(ofd != null)
							{
								text = String.format(Language.LKString("GIFT_TITLE"), amount,ofd.officerName);
								gemDesc.setText(Continuestr + text);
							}							
						}else if((type - 1) < 8 && ((type - 1) >= 0))
						{
							text = String.format(Language.LKString("GIFT_TITLE"), amount ,Common.getNameWithResourceID(type));
							gemDesc.setText(Continuestr + text);
						}
					}
				}
			}
			
			//价格描述
			int infoTextSize = 10;
			// Same narrow-screen rule as addPayItemView: widths under 810 use size 7 instead of
			// 10.
			if (Screen.screenWidth < 810)
			{
				infoTextSize = 7;
			}
			TextView priceText = (TextView)cell.findViewById(43974);
			if(priceText != null)
			{
				// For continued-gift products the label shows a status instead of the price. A
				// SurplusDay of -1 shows the becoming-effective text, a positive value shows the
				// effective-until date in a smaller font, and 0 shows the price.
				if(pdata.Continuedgift != null && !pdata.Continuedgift.equals(""))
				{
					//有赠送的情况
					if(pdata.SurplusDay == -1)
					{
						priceText.setText(Language.LKString("BECOMING_EFFECTIVE"));
						priceText.setTextSize(infoTextSize);
					}else if(pdata.SurplusDay > 0){
						int explanTextSize = 8;
				
							if (Screen.screenWidth < 810)
							{
								explanTextSize = 6;
							}
							
						String info = String.format(Language.LKString("EFFECTIVE_DAY"), Common.getDateStr(pdata.SurplusDay));
						priceText.setText(info);
						priceText.setTextSize(explanTextSize);
					}
					else{
						
						priceText.setText(Language.LKString("MONEY") + pdata.price);
						priceText.setTextSize(infoTextSize);
					}				
					
				}
				else{
					//没有赠送的情况
					priceText.setText(Language.LKString("MONEY") + pdata.price);
					priceText.setTextSize(infoTextSize);
				}
				
			}
			
			// A new listener is attached on every bind, so a recycled cell always buys the product
			// at its current position.
			ListOnClickListener listener = new ListOnClickListener(position,0);
			cell.setOnClickListener(listener);
		}
	}

	@Override
	public void viewLogic() {

	}
	
	@Override 
	public void render(Renderer r) 
	{
	}
	
	@Override
	public void clean() {


	}
	
	/**
	 * Opens the payment SDK for the product stored in GameContext.buyingData by the click handler.
	 * It returns early when no product is stored or the price isn't positive.
	 */
	public void doYmfxBuy(long serialNum) {
		
		ProductData pdata =  GameContext.getInstance().buyingData;
		if(pdata == null) {
			return;
		}
		// The price string is turned into cents; for example "6" parses to 6.0 and becomes 600. An
		// unparsable string falls back to 0, which returns early.
		int price = (int)StringUtil.parseFloat(pdata.price, 0) * 100;
		if(price <= 0) {
			return;
		}
		
		YMPayResultListener listener = new YMPayResultListener() {
			@Override
			public void onPayResult(int code, String order) 
			{
			}
		};
		
		YMGameRoleInfo roleInfo = Common.getYMUserInfo();
		// 拼接出 cp callbackinfo
    	long curTime = MainController.gameTime;
		// The callback info carries the current game time under "ct" and the serial number under
		// "sn", converted to JSON by JSONUtil.
		Map<String,Long> extraInfo = new HashMap<String,Long>();
    	extraInfo.put("ct", curTime);
    	extraInfo.put("sn", serialNum);
    	String callbackInfo = JSONUtil.convert2Json(extraInfo);
    	String itemName = String.format(Language.LKString("PAYMENT_DESC"), pdata.gem);
    	
		// Arguments, in order: price in cents, the localized item name, the gem count as quantity,
		// the role info, the callback JSON, and the formatted description.
		YMPayInfo info = new YMPayInfo(price, Language.LKString("GEM"), pdata.gem, roleInfo, callbackInfo, itemName);
		/*
		 * 物品价格, 单位是分,  例如10.24元为1024
		 * 物品名称
		 * 物品的数量
		 * 用户角色信息
		 * 这笔订单的自定义信息cpCallbackInfo
		 * 商品详情
		 */
    	
    	
		YMGameSDKManager.getInstance().pay(MainController.mainActivity, info, listener);
	}

	public void doDKSDKbuy() {
	}
}
