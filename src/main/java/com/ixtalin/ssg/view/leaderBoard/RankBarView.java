/*
 * Builds one leaderboard row as a fixed-height bar and fills it from ranking data. The constructor
 * picks one of two layouts by type: the alliance layout shows alliance name, online/total members,
 * a king name and a score, and every other type gets a player layout with head icon, level badge,
 * country badge, name, title and score. Both layouts store their views in the same fields, so only
 * the matching updateData overload may be used. The player overload sets the country badge and
 * head icon, and only the non-alliance layout creates those views. Each update also changes the
 * rank label's background according to rank position.
 */
package com.ixtalin.ssg.view.leaderBoard;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class RankBarView extends UIMainView
{	
	/**
	 * Type codes passed to the constructor; only the Alliance code selects a different layout,
	 * while Personal and Country both use addBar and differ only in the score icon chosen there.
	 */
	public static final int RankBarViewTypePersonal = 0;
	public static final int RankBarViewTypeAlliance = 1;
	public static final int RankBarViewTypeCountry = 2;
	
	TextView rankLabel;
	TextView levelLabel;
	TextView countryNameLabel;
	TextView nameLabel;
	TextView titleNameLabel;
	TextView rankValueLabel;
	
	ViewGroup bgImageView;
	ImageView[] bgiImageView = new ImageView[2];
	ImageView playerIconImageView;
	ImageView[] selectImageView = new ImageView[2];
	ImageView selectHightLightView;
	ImageView titleIconView;
	/**
	 * Insets passed with the bar and rank-badge images to DeviceInfo.getScaleImage; shared by
	 * every scaled background in this row.
	 */
	Rect chunk = new Rect(15,10,15,10);
	
	int viewType;
	
	public RankBarView(int _viewType){		
		viewType = _viewType;
		if(viewType==RankBarViewTypeAlliance)
			addAllianceBar();
		else
			addBar();
	}
	
	/**
	 * Player layout: a bar of 55 scaled units high holding the rank label at the far left, then a
	 * head icon with level and country badges beside it, name and title to its right, and a
	 * vertically centred score label further right.
	 */
	private void addBar(){
		Drawable bgImage = DeviceInfo.getScaleImage("icon-missionbase.png",chunk);
		ViewGroup bgLayout=new RelativeLayout(getContext())
        {
            @Override
            protected void onDraw(Canvas canvas)
            {
                super.onDraw(canvas);
                
                // Pattern overlay scaled to the padded height, aligned to the right edge
                int frontGroundRight = getHeight()-getPaddingBottom()+4;
                int frontGroundLeft = getPaddingTop()+4;
                // Worked example: height 110 with padding top 4 and bottom 12 gives an overlay
                // from y 8 to 102, a span of 94; an image 47 high scales by 2.0, so a width of 30
                // becomes 60, and with width 110 and right padding 4 it spans x 46 to 106.
                float frontGroundScale=(float)(frontGroundRight-frontGroundLeft)/FRONT_GROUND.getIntrinsicHeight();
                
                int right = getWidth()-getPaddingRight();
                int left = (int) (right-FRONT_GROUND.getIntrinsicWidth()*frontGroundScale);
                FRONT_GROUND.setBounds(left,frontGroundLeft,right,frontGroundRight);
                // Alpha 100 of 255 keeps the pattern translucent over the background; it is
                // reapplied on every draw before drawing.
                FRONT_GROUND.setAlpha(100);
                FRONT_GROUND.draw(canvas);
            }
            // Loaded once per bar instance when the anonymous layout is created, then reused by
            // each onDraw.
            private Drawable FRONT_GROUND=DeviceInfo.getScaleImage("icon-missionbase-pattern.png");
        };
        bgLayout.setBackgroundDrawable(bgImage);
        // onDraw reads these paddings, so changing them also moves and resizes the pattern
        // overlay.
        bgLayout.setPadding(0, 4, 4, 12);
		
		addView(bgLayout,ViewGroup.LayoutParams.MATCH_PARENT,Scale2x(55));
		
		bgImageView = bgLayout;
		
		int offset = 0;
		String bgImageName  = "icon-missionsub.png";
				
		RelativeLayout.LayoutParams rankLabelRect = ViewHelper.getParams2(Scale2x(42), ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(2), 0, Scale2x(5), 0);
		rankLabel = ViewHelper.addImageLabelTo(bgLayout, "", 29, 0xffffffff, 0xff000000, bgImageName,rankLabelRect);
		// offset becomes the left edge of the head icon; the level and country badges use offset
		// minus the badge width and a gap, so they sit just left of the icon.
		offset += Scale2x(78);
		
		RelativeLayout.LayoutParams playerIconCircleRect = ViewHelper.getParams2(Scale2x(42), Scale2x(50), offset ,0, Scale2x(5), 0);
		playerIconImageView = new ImageView(getContext());
		String iconCircle = "icon-base-grey.png";
		playerIconImageView.setBackgroundDrawable(DeviceInfo.getScaleImage(iconCircle));
		bgLayout.addView(playerIconImageView,playerIconCircleRect);	
		
		int miniIconSize = Scale2x(20);
		
		// The level and country badges share the same left edge and are stacked vertically: the
		// level badge has a top margin of 3, and the country badge has 5 plus the badge height.
		RelativeLayout.LayoutParams playerLevelRect = ViewHelper.getParams2(miniIconSize, miniIconSize, offset-miniIconSize-Scale2x(2), 0, Scale2x(3), 0);
		levelLabel = ViewHelper.addImageLabelTo(bgLayout, "30", 9, 0xffffffff, 0xff000000, "commander-avater-level.png",playerLevelRect);
		
		RelativeLayout.LayoutParams countryLabelRect = ViewHelper.getParams2(miniIconSize, miniIconSize, offset-miniIconSize-Scale2x(2), 0, Scale2x(5)+miniIconSize, 0);
		String countryName = "\u5434";
		countryNameLabel = ViewHelper.addImageLabelTo(bgLayout, countryName, 12, 0xffffffff, 0xff000000, "icon-flagwu.png",countryLabelRect);
		
		RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(Scale2x(80), Scale2x(33), offset+Scale2x(44) ,0, -1, 0);
		nameLabel = ViewHelper.addImageLabelTo(bgLayout, "123", 12, 0xffffffff, 0xff000000, "commander-name-base-red.png",nameRect);
		
		int titleIconHeight = Scale2x(20);
		RelativeLayout.LayoutParams titleNameRect = ViewHelper.getParams2(Scale2x(80), Scale2x(20), offset+Scale2x(45) ,0, Scale2x(27), 0);
		titleNameLabel = ViewHelper.addBorderTextViewTo(bgLayout, 0xffffffff, 0xff000000, 16, "", titleNameRect);
		Drawable icon = DeviceInfo.getScaleImage("icon-famous-0.png");
		icon.setBounds(0, 0, titleIconHeight, titleIconHeight);
		titleNameLabel.setCompoundDrawables(icon, null, null, null);	
		
		Typeface font=GAME_FONT;
		RelativeLayout.LayoutParams scoreRect = ViewHelper.getParams2(Scale2x(80), Scale2x(33), offset+Scale2x(302) ,0, 0, 0, RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// viewType 0 (personal) shows the player-mark icon beside the score; every other type
		// reaching addBar, such as country, shows the enemy-killed icon.
		String propertyIconImage = viewType==0 ? "icon-player-mark.png" : "icon-enemykilled.png";
		rankValueLabel = RVGUIUtil.addPropertyLabel(bgLayout, scoreRect, 14, propertyIconImage, Scale2x(10), "", font, 13, 0xff000000);
	}
	
	/**
	 * Alliance layout with the same bar background and rank label, then four vertically centred
	 * columns at fixed scaled left positions 47, 165, 242 and 365. playerIconImageView and
	 * countryNameLabel are not created here and stay null.
	 */
	private void addAllianceBar(){
		Drawable bgImage = DeviceInfo.getScaleImage("icon-missionbase.png",chunk);
		ViewGroup bgLayout=new RelativeLayout(getContext())
        {
            @Override
            protected void onDraw(Canvas canvas)
            {
                super.onDraw(canvas);
                
                // Pattern overlay scaled to the padded height, aligned to the right edge
                int frontGroundRight = getHeight()-getPaddingBottom()+4;
                int frontGroundLeft = getPaddingTop()+4;
                float frontGroundScale=(float)(frontGroundRight-frontGroundLeft)/FRONT_GROUND.getIntrinsicHeight();
                
                int right = getWidth()-getPaddingRight();
                int left = (int) (right-FRONT_GROUND.getIntrinsicWidth()*frontGroundScale);
                FRONT_GROUND.setBounds(left,frontGroundLeft,right,frontGroundRight);
                FRONT_GROUND.setAlpha(100);
                FRONT_GROUND.draw(canvas);
            }
            private Drawable FRONT_GROUND=DeviceInfo.getScaleImage("icon-missionbase-pattern.png");
        };
        bgLayout.setBackgroundDrawable(bgImage);
        bgLayout.setPadding(0, 4, 4, 12);
		
		addView(bgLayout,ViewGroup.LayoutParams.MATCH_PARENT,Scale2x(55));
		
		bgImageView = bgLayout;
		
		String bgImageName  = "icon-missionsub.png";
				
		RelativeLayout.LayoutParams rankLabelRect = ViewHelper.getParams2(Scale2x(42), ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(2), 0, Scale2x(5), 0);
		rankLabel = ViewHelper.addImageLabelTo(bgLayout, "", 29, 0xffffffff, 0xff000000, bgImageName,rankLabelRect);

		RelativeLayout.LayoutParams allianceNameRect = ViewHelper.getParams2(Scale2x(107), Scale2x(33), Scale2x(47), 0, 0, 0,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		Typeface font=GAME_FONT;
		nameLabel = RVGUIUtil.addPropertyLabel(bgLayout, allianceNameRect, 14, "icon-player-ally.png", Scale2x(10), "", font, 13, 0xff000000);
		
		RelativeLayout.LayoutParams allianceLevelRect = ViewHelper.getParams2(Scale2x(55), Scale2x(33), Scale2x(165), 0, 0, 0,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		levelLabel = ViewHelper.addImageLabelTo(bgLayout, "1/99", 12, 0xffffffff, 0xff000000, "officer-name-base.png",allianceLevelRect);
		
		RelativeLayout.LayoutParams kingRect = ViewHelper.getParams2(Scale2x(80), Scale2x(33), Scale2x(242), 0, 0, 0,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		titleNameLabel = ViewHelper.addImageLabelTo(bgLayout, "2/99", 12, 0xffffffff, 0xff000000, "commander-name-base-red.png",kingRect);
		
		RelativeLayout.LayoutParams scoreRect = ViewHelper.getParams2(Scale2x(74), Scale2x(33), Scale2x(365), 0, 0, 0, RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		rankValueLabel = RVGUIUtil.addPropertyLabel(bgLayout, scoreRect, 14, "icon-alliance-mark.png", Scale2x(10), "", font, 13, 0xffffffff);
	}
	
	
	/**
	 * rank is zero-based: 0, 1 and 2 get backgrounds a, b and c, and any other value, including
	 * negatives, gets d. For example, rank 5 gets d.
	 */
	private void updateIconBackground(int rank){
		
		String backgroundImageName;
		
		switch (rank) {
		case 0:
			backgroundImageName = "icon-rank-base-a.png";
			break;
		case 1:
			backgroundImageName = "icon-rank-base-b.png";
			break;
		case 2:
			backgroundImageName = "icon-rank-base-c.png";
			break;
		default:
			backgroundImageName = "icon-rank-base-d.png";
			break;
		}
		Drawable bg = DeviceInfo.getScaleImage(backgroundImageName,chunk);
		rankLabel.setBackgroundDrawable(bg);
	}
	
	/**
	 * Fills the player layout; it also sets countryNameLabel and playerIconImageView, which exist
	 * only when the constructor ran addBar. The country text is looked up by key, so country 3
	 * reads "COUNTRY_3". A null playerName is shown as empty text, while title is passed through
	 * as given.
	 */
	public void updateData(String playerName,int playerLevel,int iconIndex,int country,String title,int score,int medal,int rank){
		updateIconBackground(rank);
		// Shown one-based, so rank 0 displays "1".
		rankLabel.setText(String.valueOf(rank+1));
		levelLabel.setText(String.valueOf(playerLevel));
		countryNameLabel.setBackgroundDrawable(ViewHelper.getCountryBackground(country));
		countryNameLabel.setTextColor(ViewHelper.getCountryColor(country));
		String title2 = String.format("COUNTRY_%d", country);
		countryNameLabel.setText(Language.LKString(title2));
		nameLabel.setText(playerName==null ? "" : playerName);
		titleNameLabel.setText(title);
		playerIconImageView.setImageDrawable(ViewHelper.getHeadIcon(iconIndex));
		rankValueLabel.setText(String.valueOf(score));
	}
	
	/**
	 * Fills the alliance layout; levelLabel shows online over total, so 3 online of 20 displays
	 * "3/20", and titleNameLabel holds the king name.
	 */
	public void updateData(String allianceName,int memberOnline,int memberCount,String kingName,int score,int rank){
		updateIconBackground(rank);
		rankLabel.setText(String.valueOf(rank+1));
		nameLabel.setText(allianceName);
		levelLabel.setText(String.format("%d/%d",memberOnline,memberCount));
		titleNameLabel.setText(kingName);
		rankValueLabel.setText(String.valueOf(score));
	}
}
