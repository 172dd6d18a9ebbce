/*
 * Draws one officer portrait as a tappable button. Over the image it layers a grade frame, a star
 * badge, a formation-place badge, either a new flag or a level badge, a VIP badge, a pulsing
 * selection ring, a tick and a dark overlay, each controlled by its own field.
 * updateOfficer(Officer) feeds it an owned officer with level, stars and place, while
 * updateOfficer(OfficerData) gives only icon and frame for a plain data entry. Setters mostly
 * store a value and request a redraw, and onDraw reads all of it on each pass. Taps are routed by
 * showBattleMsgType to an officer info view or a battle report, and releasing a touch clears the
 * officer's new flag.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

public class OfficerHeadIconView extends UIButton implements View.OnClickListener {

    /**
     * Peak alpha of the selection pulse, reached halfway through each cycle.
     */
    private static final int MAX_SELECTION_ALPHA = 200;
	/**
	 * The badge drawables are static and shared by every instance, which is why onDraw sets bounds
	 * and alpha right before each draw rather than once.
	 */
	private static final Drawable levelImage = DeviceInfo
	        .getScaleImage("icon-level-base-blue.png");
    private static final Drawable lockImage = DeviceInfo
            .getScaleImage("icon-biglock.png");
    private static final Drawable roundImage = DeviceInfo
            .getScaleImage("icon-circle-red.png");
    private static final Drawable starImage = DeviceInfo
            .getScaleImage("zb-star.png");
    private static final Drawable starfullImage1 = DeviceInfo
            .getScaleImage("zb-star1.png");
    private static final Drawable starfullImage2 = DeviceInfo
            .getScaleImage("zb-star2.png");
    private static final Drawable starHalfImage = DeviceInfo
            .getScaleImage("icon-starhalf.png");
    private static final Drawable starNullImage = DeviceInfo
            .getScaleImage("icon-starnull.png");
    private static final Drawable tickImage = DeviceInfo
            .getScaleImage("icon-tick.png");
    private static final Drawable SELECTED_DRAWABLE = DeviceInfo
            .getScaleImage("icon-base-selecting.png");
    private static final Drawable NEW_DRAWABLE = DeviceInfo
            .getScaleImage("commander-new.png");
    
    private static final Drawable placeImage = DeviceInfo.getScaleImage("chiefofficer-icon2.png");
    private Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint placePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable frameDrawable = null;
    public boolean showRound = false;
    private String level = null;
    /**
     * Applied only to the frame and the level badge, not to the portrait image itself.
     */
    private int iconAlpha = 255;
    private boolean isLock = false;

    public boolean neverShowRound = false;
    public boolean neverShowLevel = false;
    public int starLevel = 0;
    
    /**
     * Last place drawn by drawPlace: 0 front, 1 middle, 2 back, by the keys used there. It stays
     * -1 until a place is drawn.
     */
    public int place = -1;

    /**
     * Milliseconds into the 800 ms selection-pulse cycle; advanced only while selected.
     */
    private int renderTime;
    /**
     * Frame counter for the full-star animation in drawStar; it advances once per draw, not by
     * time.
     */
    int action = 0;
    private boolean selected;

    private int selectionAlpha = MAX_SELECTION_ALPHA;             // current alpha

    private boolean shouldDark = false;
    private boolean showSelectedTick = false;
    public int officerID = 0;
    private RectF rect = new RectF();
    /**
     * Time of the previous selected draw, used to get the elapsed time for the pulse.
     */
    private long preRenderTime = 0;
    private int vipLevel = 0;
    private Drawable vipImage = null;
    public boolean showNewFlag = false;

    public int showBattleMsgType = 0;
    /**
     * These are instance fields, but because they are final and set from constants, onClick can
     * still use them as case labels.
     */
    public final int SHOW_TYPE_NORMAL = 0;
    public final int SHOW_TYPE_DEFEAT = 1;
    public final int SHOW_TYPE_NONE = 2;

    /**
     * Stays null when the view is fed through updateOfficer(OfficerData).
     */
    public Officer officer;

    public void setVipLevel(int level) {
        // The image is reloaded only when the level changes; no redraw is requested here.
        if (this.vipLevel != level) {
            this.vipLevel = level;
            this.vipImage = DeviceInfo.getScaleImage(Common.getVipImageName(level));
        }
    }
    /**
     * Called when another UI component set selected.
     */
    @Override
    public void setSelected(boolean selected) {
        // Also updates the view's own selected state, which setOfficerSelected leaves alone, and
        // always requests a redraw.
        super.setSelected(selected);
        this.selected = selected;
        postInvalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
    	// The superclass draws the portrait first, so every badge below appears on top of it.
    	super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // A locked view shows only the lock image, inset by 6 raw pixels, and skips every other
        // overlay.
        if(isLock){
            int padding = 6;
        	lockImage.setBounds(padding, padding, width - padding, height - padding);
        	lockImage.draw(canvas);
        }else{
        	if(frameDrawable != null){
                frameDrawable.setBounds(0, 0, width, height);
                frameDrawable.setAlpha(iconAlpha);
        		frameDrawable.draw(canvas);
        	}
            
            if(starLevel > 0 && officer != null){
            	int gap = UIMainView.Scale2x(4);
            	// Badge side is two fifths of the width left after two gaps. Example: width 100
            	// with a gap of 8 gives (100 - 16) * 2 / 5 = 33, drawn at the bottom-left corner.
            	int starSize = (width - gap * 2) * 2 / 5;
            	int left = gap;
            	int top = height - starSize - gap;
            	int lvl = starLevel;
            	drawStar(canvas, starSize, lvl, left, top);
            }
            
            GameContext context = GameContext.getInstance();
            
            int pos = -1;
            boolean isbreak = false;
            if (officer != null) {
                // pos -1 means the place is found from the officer's index in
                // GameContext.officers. Example: list [A, B, C] with this officer as B counts A to
                // 0 and B to 1, giving pos 1.
                if(officer.pos == -1){
             	   for (Officer currOfficer : context.officers) {
                           // A null entry ends the search with no place, so officers listed after
                           // a null never get a badge.
                           if(currOfficer == null){
                       	   pos = -1;
                       	   break;
                          }
                          else if (currOfficer.avatarID == officer.avatarID) {
                              pos++;
                              isbreak = true;
                              break;
                          }
                          else {
                        	  pos++;	
                          }
                      }
             	    // isbreak is set only on a match, so an officer not found in the list gets no
             	    // place badge.
             	    if(pos>=0&&isbreak){
                    	   int gap = UIMainView.Scale2x(4);
                    	   int starSize = (width - gap * 2) * 2 / 5;
                           int xx = width-starSize;
                           int yy = height -starSize;
                    	   drawPlace(canvas, pos, starSize, xx, yy);
                    }
               	}
                else{
                	int gap = UIMainView.Scale2x(4);
                	int starSize = (width - gap * 2) * 2 / 5;
                    int xx = width-starSize;
                    int yy = height -starSize;
                	drawPlace(canvas, officer.pos, starSize, xx, yy);
                }
            }
            
            // The new flag replaces the level badge. When showNewFlag is set but the officer is
            // not new, neither is drawn.
            if(showNewFlag && officer != null && officer.isNew){
                int newSize = (int)(height*0.45f);
                int newLeft = width/27;
                int newTop = 1;
                levelPaint.setTextSize(newSize*0.4f);
                NEW_DRAWABLE.setBounds(newLeft, newTop, newLeft+newSize, newTop+newSize);
                NEW_DRAWABLE.draw(canvas);
                ViewHelper.drawCenterText(canvas, Language.LKString("UI_NEW"), newLeft, newTop, newSize, newSize,
                        Color.WHITE, 0, levelPaint, false, 0);
            }else if(levelImage != null && level != null && !neverShowLevel && !showNewFlag){
	        	int levelSize = width/3;
	        	levelImage.setBounds(0, 0, levelSize, levelSize);
	        	levelImage.setAlpha(iconAlpha);
	        	levelImage.draw(canvas);
                
		        levelPaint.setTextSize(width/4);
	        	int textColor = Color.WHITE;
		    	ViewHelper.drawCenterText(canvas, level, 0, 0, levelSize, levelSize,
		                textColor, 2,
		                levelPaint, false, 0);
	        }


            if(roundImage != null && showRound){
	        	
	        }

	        // VIP badge in the top-right corner: 3/7 of the width and 1/3 of the height.
	        if (vipLevel > 0 && vipImage != null) {
	            int imageWidth = width * 3 / 7;
	            int imageheight = height * 5 / 15;
	            int imageLeft = width - imageWidth;
	            int imageTop = 0;
                vipImage.setBounds(imageLeft, imageTop, width, imageheight);
                vipImage.draw(canvas);
            }
	        if(selected){
	            // The selection image spills 21/146 of the size past each edge, about 14% of a
	            // 146-pixel view.
	            int offset = width * 21 / 146;
	            int offset2 = height * 21 / 146;
	            SELECTED_DRAWABLE.setBounds(-offset, -offset2, width + offset, height + offset2);
	            long currTime = System.currentTimeMillis();
	            // On the first selected draw preRenderTime is 0, so the delta is large, but the
	            // modulo below still keeps renderTime within one cycle.
	            long deltaTime = currTime - preRenderTime;
	            preRenderTime = currTime;
	            final long totalTime = 800;
	            renderTime = (int) ((renderTime + deltaTime) % totalTime);
	            int renderTime = this.renderTime;
	            // Triangle wave: the first 400 ms fade in and the last 400 ms fade out. Example:
	            // renderTime 600 becomes 800 - 600 = 200, so alpha = 200 * 200 / 400 = 100.
	            if (renderTime >= 400) {
	                renderTime = (int) (totalTime - renderTime);
	            }
	            selectionAlpha = renderTime * MAX_SELECTION_ALPHA / 400;
	            SELECTED_DRAWABLE.setAlpha(selectionAlpha);
	            SELECTED_DRAWABLE.draw(canvas);
	            // Keeps redrawing about every 50 ms while selected, which is what moves the pulse
	            // forward.
	            postInvalidateDelayed(50);
		        if(roundImage != null){
		            int gap = UIMainView.Scale2x(3);
		            roundImage.setBounds(gap, gap, width - gap, height - gap);
		            roundImage.draw(canvas);
		            
		            statusPaint.setTextSize(width/2);
		    	    ViewHelper.drawCenterText(canvas, Language.LKString("UI_CHOOSE_ONE"), 0, 0, width, height,
		                    0xffff0000, 4, statusPaint, false, 0);
		        }
	        }
	        
	        // Tick covers the top-right quarter: half the width and half the width tall.
	        if(showSelectedTick){
	        	int iconWidth = width / 2;
	        	int left = width - iconWidth;
	        	tickImage.setBounds(left, 0, width, iconWidth);
	        	tickImage.draw(canvas);
	        }
	        
	        // Black at alpha 120 over the whole view with slightly rounded corners, drawn last so
	        // it dims every badge too.
	        if(shouldDark){
	        	statusPaint.setColor(Color.argb(120, 0, 0, 0));
	        	rect.set(0, 0, width, getHeight());
	        	canvas.drawRoundRect(rect, UIMainView.Scale2x(2), UIMainView.Scale2x(2), statusPaint);
	        }
        }
    }
    
    /**
     * Draws the place badge only for pos 0 to 2 and records pos in place as a side effect; always
     * returns startLeft.
     */
    private int drawPlace(Canvas canvas,int pos,int starSize, int startLeft,int startTop){
        if(pos>2||pos<0){
      	  return startLeft;
        }
        String str = "";
        switch(pos){
        case 0:
        	str = Language.LKString("BATTLE_DEFEAT_OFFICER_IN_FRONT");
        	break;
        case 1:
        	str = Language.LKString("BATTLE_DEFEAT_OFFICER_MID");
        	break;
        case 2:
        	str = Language.LKString("BATTLE_DEFEAT_OFFICER_HIND");
        	break;
        	default:
        }
        place = pos;
        int left = startLeft;
        int top = startTop;
        placeImage.setBounds(left, top, left+starSize, top+starSize);
        placeImage.draw(canvas);
        placePaint.setTextSize(starSize/2);
	    ViewHelper.drawCenterText(canvas, str,left, top, starSize, starSize,
                Color.WHITE, 2,
                placePaint, false, Color.BLACK);
      return startLeft;
    }
    
    /**
     * lvl is used only for the early return, and the text comes from the starLevel field. When
     * starLevel equals FullStatLevel(), the two animated images and the max-star title replace the
     * plain star image and number.
     */
    private int drawStar(Canvas canvas, int starSize, int lvl, int startLeft, int startTop){
    	if(lvl <= 0){
    		return startLeft;
    	}

    	String str = String.valueOf(starLevel);
    	if(officer != null){
    		if(officer.FullStatLevel() == starLevel){
            	int left = startLeft;
            	int top = startTop;
            	// Alternate between the two full-star frames.
        		if(action < 24){
        			action++;
        			starfullImage1.setBounds(left, top, left+starSize, top+starSize);
        			starfullImage1.draw(canvas);
        		}else if(action >= 24&&action<48){
        			action++;
        			starfullImage2.setBounds(left, top, left+starSize, top+starSize);
        			starfullImage2.draw(canvas);
        		}else{
        			// At 48 the counter resets and no star image is drawn on that pass, so each
        			// cycle is 24 draws of one image, 24 of the other, then one blank.
        			action = 0;
        		}
                str = Language.LKString("MAX_STAR_LEVEL_TITLE");
    		}else{
            	int left = startLeft;
            	int top = startTop;
                starImage.setBounds(left, top, left+starSize, top+starSize);
                starImage.draw(canvas);
    		}
    	}


	    levelPaint.setTextSize(starSize/2);
    	ViewHelper.drawCenterText(canvas, str, startLeft, startTop, starSize, starSize,
                Color.WHITE, 2,
                levelPaint, false, Color.BLACK);

	    return startLeft;
    }

    /**
     * Draws one star image and returns the left edge for the next star in a row.
     */
    private int drawStar(Canvas canvas, int starSize, int left, int top, Drawable starImage){
        starImage.setBounds(left, top, left+starSize, top+starSize);
        starImage.draw(canvas);
    	return left+starSize;
    }


    /**
     * Resets the portrait, frame, stars, alpha, lock and round flag; the officer, level text and
     * selection state keep their values.
     */
    public void cleanUp(){
        setImageDrawable(null);
        frameDrawable = null;
        starLevel = 0;
        iconAlpha = 255;
        isLock = false;
        showRound = false;
    }

    /**
     * A null officer shows an empty slot with the default frame and no level. Otherwise icon,
     * grade frame, star level and level text are all taken from the officer.
     */
    public void updateOfficer(Officer officer){
    	this.officer = officer;
        if (officer == null) {
            setImageDrawable(null);
            frameDrawable = DeviceInfo.getScaleImage("icon-base-1.png");
            setLevel(null);
            showRound = false;
            invalidate();
        } else {
            this.officerID = officer.getOfficerData().officerID;
            this.starLevel = officer.starLevel;
            officer.isFullStar();
            setIconImage(officer.icon);
            setFrameDrawable(officer.getOfficerGrade());
            setLevel(String.format("%d", officer.getLevel()));
            invalidate();
        }
    }


    /**
     * A null argument does nothing. The officer field is left as it was, and starLevel 0 hides the
     * star badge.
     */
    public void updateOfficer(OfficerData officerData){
    	if(officerData != null){
        	this.officerID = officerData.officerID;
        	this.starLevel = 0;
            showRound = false;
            neverShowLevel = false;
            setIconImage(officerData.icon);
            setFrameDrawable(officerData.grade);
            invalidate();
    	}
    }
    
    /**
     * Frame and background both come from the grade, and the padding keeps the portrait inside the
     * frame.
     */
    public void setFrameDrawable(int grade) {
        frameDrawable = DeviceInfo.getScaleImage(Avatar.getAvatarGradeFileName(grade));
        setBackgroundDrawable(
                Common.getIconBGWithGrade(grade));
        int padding = UIMainView.Scale2x(2);
        setPadding(padding, padding, padding, padding);
    }
    
    public void setIsLock(boolean islock) {
    	// Requests a redraw only when the value actually changes.
    	if(isLock != islock){
            isLock = islock;
            invalidate();
    	}
    }
    
    public boolean isLock(){
    	return isLock;
    }

    public void setIconAlpha(int alpha){
    	// No redraw is requested; the new alpha shows on the next draw.
    	this.iconAlpha = alpha;
    }

    /**
     * Copies the other view's officer through updateOfficer(Officer); if that officer is null,
     * this view turns into an empty slot.
     */
    public void setImage(OfficerHeadIconView view){
    	if(view != null){
    		updateOfficer(view.officer);
    	}
    }

    public void setIconImage(int avatarID){
        Drawable iconDrawable = DeviceInfo.getScaleImage(Avatar.getAvatarFileName(avatarID));
    	setImageDrawable(iconDrawable);
    }

    public void setLevel(String level){
    	this.level = level;
    }


    /**
     * Changes only the flag that onDraw reads, not the view's built-in selected state, and redraws
     * only on change.
     */
    public void setOfficerSelected(boolean selected) {
        if (this.selected != selected) {
        	this.selected = selected;
            if(this.selected)
            {
                selectionAlpha = MAX_SELECTION_ALPHA;
            }

            postInvalidate();
        }
    }
    
    public void setShouldDark(boolean shouldDark) {
    	this.shouldDark = shouldDark;
    	postInvalidate();
    }

    public void setShowSelectedTick(boolean showTick) {
    	showSelectedTick = showTick;
    	postInvalidate();
    }
    
    public boolean isShowSelectedTick() {
    	return showSelectedTick;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Releasing a touch clears the officer's new flag, so the next draw shows the level
            // badge instead.
            case MotionEvent.ACTION_UP:
            	if (officer != null)
            	{
            		officer.isNew = false;
            	}
                break;
            default:
                break;
        }
        return super.onTouch(v, event);
    }

    /**
     * Starts with the grade-1 frame and registers itself as its own click listener;
     * showBattleMsgType picks what a tap does.
     */
    public OfficerHeadIconView(int showBattleMsgType) {
        super();
        iconAlpha = 255;
        levelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        placePaint.setTypeface(Typeface.DEFAULT_BOLD);
        placePaint.setTextAlign(Paint.Align.CENTER);
        statusPaint.setTypeface(GameConstant.GAME_FONT);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setFrameDrawable(1);
        setOnClickListener(this);
        this.showBattleMsgType = showBattleMsgType;
    }

	@Override
	public void onClick(View v) {
        switch (showBattleMsgType) {
        case SHOW_TYPE_NONE:
            break;
        // Opens the info view for the full officer when one is set; otherwise it uses officerID,
        // as for views fed OfficerData.
        case SHOW_TYPE_NORMAL:
            if (officer != null) {
                UIView fatherView = MainController.instance().getCurrentView();
                LotteryInfoView infoView = new LotteryInfoView();
                infoView.updateByObject(officer);
                fatherView.addView(infoView);
            } else if (officerID != 0) {
                UIView fatherView = MainController.instance().getCurrentView();
                LotteryInfoView infoView = new LotteryInfoView();
                infoView.updateByObjectID(officerID);
                fatherView.addView(infoView);
            }
            break;
        case SHOW_TYPE_DEFEAT:
            // In defeat mode the view's tag must be a BattleEvent or null; any other tag makes
            // this cast throw.
            BattleEvent battle = (BattleEvent) v.getTag();
            if (battle != null) {
                UIView parentView = MainController.instance().getCurrentView();
                BattleReportDetailView view = new BattleReportDetailView(
                        5, false);
                parentView.addView(view, -1, -1);
                view.uptateEnemy(battle);
                view.setBackTarget(view, "removeFromSuperView");
            }
            break;
        default:
            break;
        }

	}
}
