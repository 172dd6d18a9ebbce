/*
 * Builds a framed panel with a centred title and a round play button below it. It also keeps an
 * attack-range byte array that getRangeValue reads as a grid three cells wide. updateRange
 * replaces the array and asks for a redraw. setPlayDemo hands the caller's click handler and
 * method name to the play button.
 */
package com.ixtalin.ssg.view.army;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class ArmyRangeView extends RelativeLayout
{
    public final static int ICON_SIZE = UIMainView.Scale2x(13);

    public final static int ICON_SPACE = 1;

    public final static int VIEW_SPACE = 20;

    private int rangeSize = 0;

    private byte[] ranges = null;

    /**
     * A 20-pixel inset on every side; it is passed twice when the background image is scaled.
     */
    public static final Rect DEFAULT_BG_RECT = new Rect(VIEW_SPACE, VIEW_SPACE, VIEW_SPACE,
            VIEW_SPACE);

    /**
     * Static, so both images are loaded once when the class initializes and shared by every
     * instance.
     */
    private static final Drawable BLANK_IMAGE = DeviceInfo.getScaleImage("icon-atkarea-blank.png");

    private static final Drawable HIGHLIGHT_IMAGE = DeviceInfo
            .getScaleImage("icon-atkarea-position.png");
    
    private final UIButton playBtn;

    public ArmyRangeView()
    {
        super(MainController.mainContext);
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-attackarea.png", DEFAULT_BG_RECT,
                DEFAULT_BG_RECT));

        // Right padding is p and bottom padding is half of it: p = 10 gives 10 on the right and 5
        // at the bottom.
        int p = (int) (UIMainView.Scale2x(5) * Screen.screenScale);
        setPadding(0, 0, p, p >> 1);
        
        LayoutParams rv = ViewHelper.getParams2(UIMainView.Scale2x(80), LayoutParams.WRAP_CONTENT, 0, 0, UIMainView.Scale2x(5), UIMainView.Scale2x(5),
                new int [] {CENTER_HORIZONTAL, -1, ALIGN_PARENT_TOP, -1});
        TextView textView1 = ViewHelper.addShadowTextViewTo(this, 0xffffffff, 0xff000000, 18, Language.LKString("DEMO_SHOW"), rv);
        // Id 100 is the anchor for the play button's BELOW rule.
        textView1.setId(100);
        textView1.setGravity(Gravity.CENTER);
        
        int width = UIMainView.Scale2x(35);
        int height = UIMainView.Scale2x(38);
        rv = ViewHelper.getParams2(width, height, 0, 0, 0, 0,new int[] {CENTER_HORIZONTAL, -1, BELOW, textView1.getId()});
        playBtn =new UIButton();
        playBtn.setSimpleImage("btn-round-a.png");
        playBtn.setImageDrawable(DeviceInfo.getScaleImage("btn-play.png"));
        playBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(playBtn, rv);
    }

    /**
     * Row-major index into a three-wide grid: x 2, y 1 gives 1 * 3 + 2 = 5. A negative coordinate,
     * a null array or an index past the end gives 0.
     */
    private int getRangeValue(int x, int y) {
        if (x < 0 || y < 0 || ranges == null){
            return 0;
        }

        int xy = ((y * 3) + x);
        return xy < ranges.length ? ranges[xy] : 0;
    }

    public void updateRange(byte[] ranges)
    {
        // Keeps the caller's array itself rather than a copy, so later changes the caller makes
        // show up on the next redraw.
        this.ranges = ranges;
        postInvalidate();
    }

    public void setPlayDemo(View.OnClickListener clickListener, String metodName) {
        // Passes the listener and method name to UIButton's two-argument setOnClickListener.
        playBtn.setOnClickListener(clickListener, metodName);
    }
}
