/*
 * Builds a titled panel whose type constant chooses its background image, its title style and
 * whether a content area is added. The constructor runs three steps in a fixed order.
 * addBackgroundView paints the background and, for the pop-up-1 and dialog types, creates topView
 * and bottomView. addTitleTab builds titleLabel, placing it inside topView for the dialog type,
 * and returns a vertical offset. addMainViewAtY then puts the subclass-supplied content view at
 * that offset, inside a ScrollView unless scrolling is turned off.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.util.DeviceInfo;

public class SubContentView extends UIMainView implements GameConstant {
    /**
     * Values for the type argument, checked in addBackgroundView, addTitleTab and addMainViewAtY;
     * a value outside these falls to their default branches, which skip the background and use the
     * plain title placement.
     */
    public static final int SubContentViewDefault = 0;
	public static final int SubContentViewWithShadow = 1;
    public static final int SubContentViewForPopUp = 2;
	public static final int SubContentViewForPopUp1 = 3;
	public static final int SubContentViewForDialog = 4;
    
    protected static final int TITLE_BAR_FONT_HEIGHT = 21;
    public static final int SUBCONTENTVIEW_HEADER_FONT_FONT_SIZE = 16;
    
    /**
     * Height added to the offset that addTitleTab returns, whatever height the title label itself
     * is given.
     */
    private static final int TAB_HEIGHT = Scale2x(30);
	private static final int TAB_HEIGHT_BIG = -1;
    
    private static final int DECOR_BAR_HEIGHT = 7;
    private static final int BPV_TOP_VIEW_ID = 128;
	private static final int BPV_BOTTOM_VIEW_ID = 129;
    
    private ScrollView scrollView;
    /**
     * Created only for the pop-up-1 and dialog types; both stay null for every other type.
     */
    protected LinearLayout bottomView = null;
    protected RelativeLayout topView = null;
    private boolean isFullScreen = false;//是否撑满屏幕
	
	private static final int TEXT_COLOR = Color.WHITE;
	
	private TextView titleLabel;
    public ViewGroup contentView;
    private int type;
	private boolean needScroll = true;
    
    /**
     * Passes needScroll true, so the content is wrapped in a ScrollView.
     */
    public SubContentView(final String title, int _type) {
        this(title, _type, true);
    }
    
    public SubContentView(final String title, int _type, boolean needScroll) {
        type = _type;
		this.needScroll = needScroll;
        // The background step must run first because for the dialog type it creates topView, which
        // addTitleTab then adds the title into; in the reverse order topView would still be null
        // there.
        addBackgroundView();
        // The start y passed here is kept only for the pop-up type; addTitleTab overwrites it for
        // every other type.
        int y = addTitleTab(title, (type==SubContentViewDefault)?Scale2x(4):2);
        addMainViewAtY(y);
    }
    
    private void addMainViewAtY(int y) {
        // The default type gets no content view, so contentView and scrollView stay null and
        // resetScrollView does nothing.
        if(type == SubContentViewDefault) {
            return;
        }
        int space = Scale2x(10);
        // Subclasses supply the content by overriding getContentView; if it returns null the panel
        // has no content area.
        contentView = getContentView();
        if (contentView != null) {
			if (needScroll) {
				// The title offset y is passed to getParams2 alongside the uniform spacing values.
				RelativeLayout.LayoutParams param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, space, space, y, space);
				scrollView = new ScrollView(getContext());
				addView(scrollView, param);
				scrollView.addView(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				RelativeLayout.LayoutParams param = ViewHelper.getParamsOne(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				addView(contentView, param);
				// Without a ScrollView the offset becomes top padding instead: with y = 50 and a
				// spacing of s, the padding is s, 50, s, s (left, top, right, bottom).
				contentView.setPadding(space, y, space, space);
			}
		}
    }
    
    /**
     * Scrolls the content back to its top; does nothing when no ScrollView was made (default type,
     * or needScroll false).
     */
    public void resetScrollView() {
        if(scrollView!=null) {
            scrollView.scrollTo(0, 0);
        }
    }
    
    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and constructor body.
     */
    protected ViewGroup getContentView() {
        return new RelativeLayout(getContext());
    }
	
    private int addTitleTab(final String title, int y) {
        int x = Scale2x(8);
        int height = TAB_HEIGHT;
        int textSize = SUBCONTENTVIEW_HEADER_FONT_FONT_SIZE;
        Typeface font = GAME_FONT;
        // Pop-up titles are Scale2x(32) high with size 20 text; pop-up-1 and dialog titles fill
        // their parent's height at y = Scale2x(3); all other types keep TAB_HEIGHT and move to
        // Scale2x(8).
        if (type == SubContentViewForPopUp) {
            height = Scale2x(32);
            textSize = 20;
        } 
		else if (type == SubContentViewForPopUp1 || type == SubContentViewForDialog) {
			// For the dialog type the parent is topView, so the label fills that bar's height.
			height = LayoutParams.FILL_PARENT;
			y = Scale2x(3);
			textSize = 20;
		}
        else {
            y = Scale2x(8);
        }
        
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
            LayoutParams.FILL_PARENT, 
            height,
            x,
            x,
            y, 
            0,
            RelativeLayout.CENTER_HORIZONTAL,
            RelativeLayout.TRUE
        );
    
        titleLabel = new BorderTextView();
        titleLabel.setText(title);
        titleLabel.setTypeface(font);
        titleLabel.setTextSize(textSize);
        ViewHelper.setDefaultShadow(titleLabel, Color.BLACK);
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setLayoutParams(params2);
        // Only the shadow and pop-up types get an image behind the title; the others show bare
        // text over the panel background.
        switch (type) {
            case SubContentViewWithShadow:
                titleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-table-detail-title.png", new Rect(10, 10, 10, 10)));
                break;
            case SubContentViewForPopUp:
                titleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(15, 15, 15, 15)));
				break;
            default:
                break;
        }
        titleLabel.setPadding(0, 0, 0, 0);
        // topView exists only for the pop-up-1 and dialog types, and only the dialog type takes
        // this branch.
        if(type == SubContentViewForDialog) {
            topView.addView(titleLabel);
        }
        else {
            addView(titleLabel, params2);
            // Raises the title above children added before it, such as the cloud image and the top
            // and bottom bars.
            bringChildToFront(titleLabel);
        }
        
        // The offset uses TAB_HEIGHT, not the label's real height; for the pop-up type, which
        // starts at 2, it is 2 + TAB_HEIGHT + 5.
        return y + (TAB_HEIGHT + 5);
    }
    
    /**
     * Lets callers lift the title back above children added after construction.
     */
    public void bringTitleToFront() {
        bringChildToFront(titleLabel);
    }
    
    private void addBackgroundView() {
        Rect chunk;
        String imgFile;
        // The default type returns here with no background, cloud image or bars.
        switch (type) {
        case SubContentViewWithShadow:
            chunk = DeviceInfo.DEFAULT_CHUCK_RECT;
            imgFile = "bg-team-warreportbase.png";
            break;
        case SubContentViewForPopUp:
	        chunk = new Rect(30, 30, 30, 30);
	        imgFile = "bg-smlmenubase-b.png";
            break;
        case SubContentViewForPopUp1:
        case SubContentViewForDialog:
            chunk = new Rect(30, 30, 30, 30);
            imgFile = "bg-menubase-b.png";
            break;
        default:
            return;
        }

        Drawable image = DeviceInfo.getScaleImage(imgFile, chunk, null);
        setBackgroundDrawable(image);
        // The cloud decoration, at alpha 100 out of 255, goes at the bottom-right for every type
        // that has a background except the shadow type.
        if (type != SubContentViewWithShadow) {
            RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				new Rect(0, 0, Scale2x(5), Scale2x(7)),
				RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
				RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ImageView cloudView = ViewHelper.addImageViewTo(this, "bg-clouda.png", rect);
            cloudView.setAlpha(100);
        }
        
        if (type == SubContentViewForPopUp1 || type == SubContentViewForDialog) {
            // During construction isFullScreen still holds its initial false, so the bar is
            // Scale2x(35) high.
            int titleBarHeight = Scale2x(isFullScreen ? 45 : 35);
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(
					LayoutParams.FILL_PARENT,
					titleBarHeight,
					new Rect(-1, -3, -1, 0)
			);
            topView = new RelativeLayout(getContext());
            topView.setId(BPV_TOP_VIEW_ID);
            addView(topView, params);
            
            // The bottom bar lines up its children at the right and centres them vertically.
            params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(30), null, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomView = new LinearLayout(getContext());
            bottomView.setId(BPV_BOTTOM_VIEW_ID);
            bottomView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            addView(bottomView, params);
            
            Drawable imagebar = DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(20, 20, 20, 20));
            topView.setBackgroundDrawable(imagebar);
        }
    }
    
    /**
     * Posts the text change through MainController.runOnUiThread instead of setting it directly;
     * title is final so the Runnable can capture it.
     */
    public void updateTitle(final String title) {
        MainController.runOnUiThread (new Runnable () {
            @Override
            public void run () {
                titleLabel.setText (title);
            }
        });
    }
}
