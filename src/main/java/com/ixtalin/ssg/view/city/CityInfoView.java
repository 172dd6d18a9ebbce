/*
 * Builds a static city summary screen from the shared GameContext singleton. The constructor sets
 * up a title bar with an icon, then fills mainContentView with three blocks: an avatar block, a
 * column of city facts, and a resource panel. It finally writes the shield countdown. Placement is
 * chained through RelativeLayout view IDs: the avatar background's fixed ID anchors the fact
 * column (BELOW it) and the resource panel (RIGHT_OF it), so addCityIcon must run before the other
 * two builders. The viewLogic, render and clean hooks do nothing here.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.alliance.AlliancePropertyView;

public class CityInfoView extends GameView {

	/**
	 * Other views position against this ID. addCityOtherInfo also counts upward from it, giving
	 * its rows 5002 to 5004.
	 */
	public static final int AVATAR_HEADER_IMAGE_VIEW_ID = 5001;

	TextView			tigerLabel;
	TextView			goldLabel;
	TextView			materialLabel;
	TextView			energyLabel;
	TextView			goldPduLabel;
	TextView			materialPduLabel;
	TextView			energyPduLabel;
	TextView			populationLabel;
	TextView			gemLabel;
	TextView			xyLabel;
	TextView			personalRankLabel;
	TextView			allianceLabel;
	TextView			countryBattleRankLabel;
	TextView			shieldLabel;
	
	private GameContext context;
	
	public CityInfoView(){		
		hasBottomView = false;
		this.context = GameContext.getInstance();
		
		initWithTitle(this.context.city.name, false);
	
		Drawable icon = DeviceInfo.getScaleImage("icon-famous-0.png");
		int size = Scale2x( 30 );
		int y = ( TITLE_BAR_HEIGHT - size ) >> 1;
		// setCompoundDrawables draws the drawable at its own bounds, so without this the icon
		// would have empty bounds beside the title.
		icon.setBounds(0, 0, size, size);
		titleLabel.setCompoundDrawables(icon, null, null, null);
		titleLabel.setPadding( Scale2x(8), 0, 0, 0 );
		titleLabel.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
		
		// Order matters: the later two builders add rules that refer to the ID set in addCityIcon.
		this.addCityIcon();
		this.addCityOtherInfo();
		this.addResourceInfo();
		
		// Must follow addCityOtherInfo, since shieldLabel is only assigned there and would be null
		// before.
		this.refreshUI();
	}
	
    private void addCityIcon(){
    	final int spaceSize = Scale2x(13);
    	int bgImgWidth = Scale2x(82);
    	int bgImgHeight = bgImgWidth;
    	int iconSize = Scale2x(60);
    	// An 82x82 (scaled) frame for the avatar; the portrait is placed 12 units inside it,
    	// below.
    	RelativeLayout.LayoutParams rect = ViewHelper.getParams2(bgImgWidth,bgImgHeight, spaceSize, 0, Scale2x(25), 0);
    	RelativeLayout.LayoutParams rect2 = ViewHelper.getTLParams(iconSize, iconSize, Scale2x(12), Scale2x(12));
    	RelativeLayout.LayoutParams rect3 = ViewHelper.getTLParams(Scale2x(23), Scale2x(23), Scale2x(105), Scale2x(40));
    	RelativeLayout.LayoutParams rect4 = ViewHelper.getTLParams(Scale2x(23), Scale2x(23), Scale2x(105), Scale2x(70));

    	Drawable bgN = DeviceInfo.getScaleImage( "commander-avater-basecsml.png", new Rect( -1, -1, -1, -1 ) );		     	
    	ViewGroup iconView = ViewHelper.addStretchableImage(mainContentView, bgN, rect);
    	// The ID is set right after adding, so any later BELOW or RIGHT_OF rule naming it resolves
    	// to this frame.
    	iconView.setId( AVATAR_HEADER_IMAGE_VIEW_ID );
    	
    	String iconName = Avatar.getAvatarFileName(this.context.player.icon);
    	Drawable icon = DeviceInfo.getScaleImage( iconName );
    	ImageView iconImageView = ViewHelper.addImageViewTo(iconView, icon, rect2);
    	iconImageView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-gray.png"));
    	
    	TextView lv = ViewHelper.addLevelLabel(mainContentView, rect3);    	    	
    	lv.setText( String.valueOf( this.context.player.getLevel() ) );
    	String imageName = Common.getImageByCountryID(this.context.player.country);
    	Drawable image = DeviceInfo.getScaleImage(imageName);    	
    	ViewHelper.addImageViewTo(mainContentView, image, rect4);
    }
    
    private void addCityOtherInfo() {
		// imgs and labels are parallel by index. The third label starts empty because refreshUI
		// fills it with the shield time.
		final String[] imgs = {"icon-player-mark.png", "icon-location.png", "icon-largesilvershield.png"};
		final String[] labels = {String.valueOf(this.context.city.devCount),String.format("X:%d Y:%d", this.context.city.x, this.context.city.y),""};
    	
		int width = Scale2x(110);    	
		int margin = Scale2x(2);
		// Trace: row 0 sits below 5001 and takes 5002, row 1 below 5002 takes 5003, and row 2
		// below 5003 takes 5004. The alliance view then goes below 5004.
		int topID = AVATAR_HEADER_IMAGE_VIEW_ID;
		for(int i = 0; i<imgs.length; ++i){
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, Scale2x(27),Scale2x(10), 0, margin, 0, RelativeLayout.BELOW, topID); 			
			TextView tv = RVGUIUtil.addNewIconLabel(mainContentView, rect, imgs[i], labels[i]);
			tv.setId(++topID);
			// Keeps the shield row's label so refreshUI can rewrite its text later.
			if(i == 2){
				this.shieldLabel = tv;    	
			}
			if(i == 1){
				// The coordinate row uses a smaller text size.
				tv.setTextSize(11);
			}
		}
		
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, Scale2x(27),Scale2x(10), 0, margin, 0, RelativeLayout.BELOW, topID);
		int allianceColor = DeviceInfo.getFlagColor(this.context.city.allianceFlagColor);
		// An empty alliance name shows a placeholder instead of a blank row.
		String allianceName = context.city.allianceName.length() == 0 ? "  无" : context.city.allianceName;
		AlliancePropertyView ap = new AlliancePropertyView(context.city.allianceFlagName, allianceColor, allianceName);
		mainContentView.addView(ap, rect);
    }    
    
	private void addResourceInfo(){    	
		// The resource panel sits right of the avatar frame, with scaled margins.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1, -1, Scale2x(40), Scale2x(20), Scale2x(20), Scale2x(20), RelativeLayout.RIGHT_OF, AVATAR_HEADER_IMAGE_VIEW_ID);
		Drawable left_top_right_bottom = DeviceInfo.getScaleImage( "icon-missionsgrey.png", new Rect( -1, -1, -1, -1 ) );					
		left_top_right_bottom.setAlpha(127);
		ViewGroup splitView = ViewHelper.addStretchableImage(mainContentView, left_top_right_bottom, rect);
		
		// The section title takes 888, and each resource row is chained below the one before,
		// starting from it.
		int sectionLabelID = 888;
		int topID = sectionLabelID;
		rect = ViewHelper.getParams2(-1, Scale2x(35), Scale2x(10), Scale2x(10), Scale2x(5), 0);
		TextView tv = ViewHelper.addImageLabelTo(splitView, "资源", 22, Color.WHITE, Color.BLACK, "bg-table-detail-title.png", rect);		
		tv.setId(sectionLabelID);		
		
		String[] imgNames = {"icon-gold.png","icon-wood.png","icon-rice.png", "icon-population.png", "icon-tigerplant.png", "icon-gem.png"};

		String[] bars = {"bar_gold.png", "bar_wood.png", "bar_blue.png"};
		// values, maxValues, pdus and pduMaxs are indexed 0..2 as gold, material and energy. This
		// matches the first three imgNames and bars.
		int[] values = {this.context.city.cityResource.gold, this.context.city.cityResource.material, this.context.city.cityResource.energy};
		int[] maxValues = {this.context.city.cityResource.goldCap, this.context.city.cityResource.materialCap, this.context.city.cityResource.energyCap};
		int[] pdus = {this.context.city.cityResource.goldPdu, this.context.city.cityResource.materialPdu, this.context.city.cityResource.energyPdu};
		int[] pduMaxs = {this.context.city.cityResource.goldPduCap, this.context.city.cityResource.materialPduCap, this.context.city.cityResource.energyPduCap};
		// Read with i-3 for i in 3..5, so population, tiger and gem line up with imgNames entries
		// 3, 4 and 5.
		int[] noneResource = {this.context.city.cityResource.population, this.context.city.cityResource.tiger, this.context.city.cityResource.gem};
		for(int i = 0; i < imgNames.length; ++i ) {
			RelativeLayout layout = new RelativeLayout(this.getContext());
			RelativeLayout.LayoutParams layoutRect = ViewHelper.getParams2(-2, -2,Scale2x(10),10, 5, 5, RelativeLayout.BELOW, topID);
						
			if(i < 3) {
				addOneResourceLabel(layout, imgNames[i], bars[i], values[i], maxValues[i], pdus[i], pduMaxs[i]);				
			} else {			
				rect = ViewHelper.getParams2(Scale2x(90), Scale2x(27), null, new int[0]);
				ResourceItem ri = new ResourceItem(imgNames[i], String.valueOf(noneResource[i-3]));
				layout.addView(ri, rect);
			}
			// The ID is raised before it is set, so row i gets 889+i and the next row goes below
			// it. Row 0 is below 888, row 1 below 889, and so on.
			++topID;
			layout.setId(topID);
			splitView.addView(layout, layoutRect);			
			
		}    	
    }
	
    /**
     * Builds one row with three parts: a capped stock item, a localized label right of it, and a
     * second item for pdu against pduMax right of the label.
     */
    private void addOneResourceLabel(RelativeLayout layout, String imgName, String imgName2, int value, int maxValue, int pdu, int pduMax ) {
    	RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(132), Scale2x(26), null, new int[0]);
		ResourceItem ri = new ResourceItem(imgName, imgName2, value, maxValue, true, false);		        		
		layout.addView(ri, rect);
		// Every row reuses 2561 and 2562. RelativeLayout resolves rules among the children of one
		// parent, so the repeats across separate row layouts do not clash.
		ri.setId(2561);
		rect = ViewHelper.getParams2(-2, -2, Scale2x(10), 0, Scale2x(4), 0, RelativeLayout.ALIGN_TOP, 2561, RelativeLayout.RIGHT_OF, 2561);
		TextView pdulabel = ViewHelper.addShadowTextViewTo(layout, Color.BLACK, Color.WHITE,15, Language.LKString("UNHARVEST"), rect);	
		pdulabel.setGravity(Gravity.CENTER_VERTICAL);
        pdulabel.setId(2562);
        rect = ViewHelper.getParams2(Scale2x(100), Scale2x(26), Scale2x(10), 0, 0, 0, RelativeLayout.RIGHT_OF, 2562);        
		// The same icon and bar are used for the pdu item, but with both flags false, unlike the
		// first item, which passes true then false.
		ri = new ResourceItem(imgName, imgName2, pdu, pduMax, false, false);
		ri.setGravity(Gravity.CENTER);		
		layout.addView(ri, rect);		
    }
	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer renderer) {

	}

	@Override
	public void clean() {

	}

	private void refreshUI(){		
		// Remaining time is the shield end minus the current game time. For example, an end of
		// 1000 with gameTime 400 passes 600 to the formatter.
		String shieldTimeStr = Common.getRemainTimeString(GameContext.getInstance().city.protectedShieldTime - MainController.gameTime, true );
		shieldLabel.setText( shieldTimeStr );		
	}
}
