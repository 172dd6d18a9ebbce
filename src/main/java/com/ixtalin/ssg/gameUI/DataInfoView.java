/*
 * Shows an info panel for one numeric type ID. The constructor adds an icon area with a fixed ID
 * and a detail area placed to its right. It then picks an update strategy by ID range and asks it,
 * in order, to fill the icon, set the panel title, and fill the cleared detail area. Army IDs get
 * a unit image and army name. Item IDs get an item icon, the item name and an empty scroll view.
 * Every other ID gets the base strategy, whose methods do nothing.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameUI.common.BaseInfoView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class DataInfoView extends BaseInfoView {
	/**
	 * Fixed so that `detailParams` can refer to the icon view with RIGHT_OF.
	 */
	public static final int ICON_VIEW_ID = 0x0F00;
	
	ViewGroup iconView;
	ViewGroup detailView;
	
	int typeID;
	
	public DataInfoView(int _typeID) {
		super (ViewHelper.getParams2(Scale2x(240), Scale2x(260), 0, 
				Scale2x(20), Scale2x(50), Scale2x(50), 
				new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE}),
				"", 3);
		
		RelativeLayout.LayoutParams iconParams = ViewHelper.getTLParams(Scale2x(45), Scale2x(45), Scale2x(10), Scale2x(33));
		int innerPadding = Scale2x(12);
		RelativeLayout.LayoutParams detailParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 
				innerPadding, innerPadding, Scale2x(33), innerPadding, 
				new int[] {RIGHT_OF, ICON_VIEW_ID});
		
		// Routes the panel's back action to `closeView`.
		setBackTarget(this, "closeView");
		
		ViewGroup viewGroup = getContentView();
		iconView = ViewHelper.addUIView(viewGroup, 0, iconParams);
		iconView.setId(ICON_VIEW_ID);
		
		detailView = ViewHelper.addUIView(viewGroup, 0, detailParams);
		
		updateDataWithTypeID(_typeID);
	}
	
	@Override
	public void closeView(android.view.View v) {
		removeFromSuperView();
	}
	
	private void updateDataWithTypeID(int _typeID) {
		typeID = _typeID;
		
		DataInfoViewUpdateLogic logic = getUpdateLogic(typeID);
		logic.updateIcon(iconView);
		logic.updateTitle(this);
		
		
		// The detail area is emptied before the strategy fills it, so repeated updates do not
		// stack content.
		cleanDetailView();
		logic.updateDetail(detailView, this, "longpressAction");
		
		resetInfoViewHeightByDetailView(detailView);
	}
	
	private void resetInfoViewHeightByDetailView(ViewGroup _detailView) {
		
	}
	
	private void cleanDetailView() {
		detailView.removeAllViews();
	}
	
	/**
	 * 51 to 64 inclusive selects the army strategy. 10000 to 39999 inclusive, or exactly 4,
	 * selects the item strategy. For example, 57 gives army, 20001 gives item and 100 gives the
	 * no-op base.
	 */
	private DataInfoViewUpdateLogic getUpdateLogic(int _type) {
		if (_type >= 51 && _type <= 64) {
			return new ArmyInfoUpdateLogic(_type);
		} else if ((_type >= 10000 && _type <= 39999) || _type == 4) {
			return new ItemInfoUpdateLogic(_type);
		} else {
			return new DataInfoViewUpdateLogic(_type);
		}
	}
	
	class DataInfoViewUpdateLogic {
		int typeID;
		
		public DataInfoViewUpdateLogic(int _type) {
			typeID = _type;
			
			// `setUp` runs from this constructor, before subclass field initializers. A subclass
			// field set there must keep no initializer of its own, or the initializer would
			// overwrite it.
			setUp();
		}
		
		public void setUp() {
			
		}
		
		public void updateIcon(ViewGroup iconView) {
			
		}
		
		public void updateTitle(BaseInfoView infoView) {
			
		}
		
		public void updateDetail(ViewGroup detailView, UIMainView target, String action) {
			
		}
	}
	
	class ArmyInfoUpdateLogic extends DataInfoViewUpdateLogic {
		
		public ArmyInfoUpdateLogic(int _type) {
			super(_type);
		}
		
		@Override
		public void setUp() {
			
		}
		
		@Override
		public void updateIcon(ViewGroup iconView) {
			// Locale.ROOT keeps the number in ASCII digits, so 57 always gives "unit-57.png".
			String unitName = String.format(Locale.ROOT, "unit-%d.png", typeID);
			Drawable unitImage = DeviceInfo.getScaleImage(unitName);
			iconView.setBackgroundDrawable(unitImage);
		}
		
		@Override
		public void updateTitle(BaseInfoView infoView) {
			String armyName = Common.getArmyName(typeID);
			infoView.setTitle(armyName);
		}
		
		@Override
		public void updateDetail(ViewGroup detailView, UIMainView target, String action) {
			int height = Scale2x(39);
			int totalViewHeight = Scale2x(5);
			LayoutParams lp = ViewHelper.getTLParams(RelativeLayout.LayoutParams.FILL_PARENT, height, 0, Scale2x(5));
			lp.leftMargin = 0;
			lp.topMargin = totalViewHeight;
			GameContext context = GameContext.getInstance();
			context.getArmy(typeID, 1);
		}
	}
	
	class ItemInfoUpdateLogic extends DataInfoViewUpdateLogic {
		/**
		 * Set in `setUp` during construction and read by all three update methods. It is
		 * deliberately left without an initializer.
		 */
		Item item;
		
		public ItemInfoUpdateLogic(int _type) {
			super(_type);
		}
		
		@Override
		public void setUp() {
			DesignData data = DesignData.getInstance();
			item = data.getItemData(typeID);
		}
		
		@Override
		public void updateIcon(ViewGroup iconView) {
			ItemIconView iconItemView = new ItemIconView(false, false);
			iconItemView.updateWithItem(item);
			iconView.addView(iconItemView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		
		@Override
		public void updateTitle(BaseInfoView infoView) {
			infoView.setTitle(item.name);
		}
		
		@Override
		public void updateDetail(ViewGroup detailView, UIMainView target, String action) {
			
			ScrollView detailScrollView = new ScrollView(DataInfoView.this.getContext());
			detailView.addView(detailScrollView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
		}
	}

}
