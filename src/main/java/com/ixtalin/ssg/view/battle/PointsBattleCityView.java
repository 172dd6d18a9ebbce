/*
 * Shows one stage on a battle map as a clickable button: the stage icon, three star slots along
 * the bottom and a level label whose centre sits on the icon's right edge. The constructor fixes
 * the label text and its rectangle, and onDraw paints stars and label over the icon that UIButton
 * draws. The status bitmask, set through updatePointsStatus, decides which stars are filled and
 * whether a click may first open a story. setClickDelegate must supply the callback target before
 * clicks reach it, and a static map of campaign ids, shared by every instance, ensures each
 * campaign's story opens only once.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.util.DeviceInfo;

public class PointsBattleCityView extends UIButton implements View.OnClickListener {

    public final PointsBattleData data;

    private final Drawable image;
    /**
     * Bitmask of earned stars: bit i set fills star i; 0 means no star yet, which onClick also
     * requires before it opens the story.
     */
    public int status; // star pass status.
    private static final Drawable STAR_IMAGE = DeviceInfo.getScaleImage("icon-star.png");
    private static final Drawable STAR_NULL_IMAGE = DeviceInfo.getScaleImage("icon-starnull.png");
    private static final Drawable LEVEL_STRING_BG_DRAWABLE = DeviceInfo.getScaleImage(
            "stage-icon-zhangjie.png", DeviceInfo.DEFAULT_CHUCK_RECT);

    public static final   int STAR_MAX_COUNT = 3;
    public static final   int STAR_SIZE = UIMainView.Scale2x(12);
    public static final   int BUTTON_SIZE = UIMainView.Scale2x(64);

    public static    final   int HALF_BUTTON_SIZE = BUTTON_SIZE >> 1;

    public static final  int TEXT_PADDING_X = UIMainView.Scale2x(8);
    public static final  int TEXT_PADDING_Y = UIMainView.Scale2x(5);
    /**
     * Keyed by campaign id; an entry becomes true once that campaign's story has been opened, and
     * since the map is static every city view sees it.
     */
    public static SparseBooleanArray  talkLogList = new SparseBooleanArray();

    private static boolean getCityTalkLog(int cid) {
        return talkLogList.get(cid);
    }

    private static void setCityTalkLog(int cid) {
        talkLogList.put(cid, true);
    }


    private UIMainView listener;
    private String methodName;

    private String levelString;
    private Rect rect;
    /**
     * Built by the first constructor call and reused by all instances; textHeight is the font's
     * bottom minus top plus TEXT_PADDING_Y.
     */
    private static TextPaint textPaint = null;
    private static int textHeight = 0;

    public PointsBattleCityView(final PointsBattleData data) {
        this.data = data;

        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(UIMainView.Scale2x(9));
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            textHeight = fm.bottom - fm.top + TEXT_PADDING_Y;
        }

        String iconFileName=String.format(Locale.ROOT, "stage-icon-%d.png",data.icon);
        setBackgroundColor(0);
        image = DeviceInfo.getScaleImage(iconFileName);
        setImageDrawable(image);

        // Chapters above 16 show only the part number; e.g. chapter 3, part 5 gives "3-5", while
        // chapter 17, part 2 gives "2".
        if (data.chapter > 16) {
            levelString = String.valueOf(data.part);
        } else {
            levelString = String.format("%d-%d", data.chapter, data.part);
        }
        // The label box is the text width plus TEXT_PADDING_X on each side, its left edge at
        // BUTTON_SIZE minus half that width so it straddles the icon's right edge, its top at the
        // icon's vertical middle.
        final int width = (int) (textPaint.measureText(levelString) + TEXT_PADDING_X * 2);

        final int centerX = BUTTON_SIZE - (width / 2);
        final int centerY = HALF_BUTTON_SIZE;

        rect = new Rect(centerX, centerY, centerX + width, centerY + textHeight);

        // Right padding of half the label width keeps the icon in the left BUTTON_SIZE square and
        // leaves room for the label's right half; getViewWidth adds the same amount.
        setPadding(0, 0, this.rect.width() / 2, 0);
        setScaleType(ImageView.ScaleType.FIT_XY);

        super.setOnClickListener(this);
    }

    public int getViewWidth() {
        return BUTTON_SIZE + (rect.width() / 2);
    }

    public int getViewHeight() {
        return BUTTON_SIZE;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        final int width = getWidth(), height = getHeight();
        int top = height - STAR_SIZE;
        // Shift binds looser than minus, so this is (width - 3 * STAR_SIZE) / 2, centring the
        // three stars across the full view width, bottom-aligned.
        int left = width - STAR_SIZE * 3 >> 1;
        for (int i = 0; i < 3; i++) {
            Drawable drawable = STAR_NULL_IMAGE;
            // E.g. status 5 (binary 101) fills stars 0 and 2 and leaves star 1 empty.
            if ((status & 1 << i) != 0) {
                drawable = STAR_IMAGE;
            }

            drawable.setBounds(left, top, left + STAR_SIZE, top + STAR_SIZE);
            drawable.draw(canvas);

            left += STAR_SIZE;
        }


        // The label is drawn only when its background image loaded.
        if (LEVEL_STRING_BG_DRAWABLE != null) {
            LEVEL_STRING_BG_DRAWABLE.setBounds(rect);
            LEVEL_STRING_BG_DRAWABLE.draw(canvas);

            ViewHelper.drawCenterText(canvas, levelString, rect.left, rect.top, rect.width(), rect.height(), 0xFFFFFFFF, textPaint);
        }

    }

    public Drawable getImage() {
        return image;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // Pressing darkens the icon with a grey multiply filter; release, cancel or outside clears
        // it, so the tint lasts only while touched.
        if (action == MotionEvent.ACTION_DOWN) {
            image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            postInvalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            image.clearColorFilter();
            postInvalidate();
        }

        return super.onTouch(v, event);
    }

    public void updatePointsStatus(int status) {
        // Redraws only when the bitmask actually changes.
        if (this.status != status) {
            this.status = status;
            postInvalidate();   // Update status.
        }
    }

    public void doNormalClick() {
    }

    // ///////////////////////////////////////////////////////////////////////
    // Listener.

    @Override
    public void onClick(View v) {
        int cid = this.data.campaignID;
        // The story opens only for an unstarred stage that has a delegate, carries talking info
        // and has not shown its story yet; otherwise the normal callback runs.
        if (  this.status==0
                && this.listener != null
                && this.data.isHasTalkingDescInfo()//has story info
                && (this.getCityTalkLog(cid) == false) ) {


            // The map view's own UI is hidden first when it is the current screen, so the story
            // view is not drawn under it.
            UIView currView = MainController.instance().getCurrentView();
            if(currView instanceof PointsBattleView){
                ((PointsBattleView)currView).setUIHide();
            }
            LogUtil.error("in story view");
            TalkingView talkingView = new TalkingView(this.data.talkingInfoList);  //显示故事
            // The story view gets the same target, method name and this view that the normal click
            // path would use.
            talkingView.callBackObj = this.listener;
            talkingView.methodName = this.methodName;
            talkingView.callBackView = this;
            this.listener.addView(talkingView, -1, -1);

            // Marked after the story view is added, so the next click on any view of this campaign
            // takes the normal path.
            setCityTalkLog(cid);   //story 显示过的标签

        } else {
            // Calls the named method on the delegate, passing this view.
            UIMainView.invokeMethod(this.listener, this.methodName, this);

            LogUtil.error("in all view");
        }
    }

    /**
     * Stores the target for both click paths; until it is set, the story path cannot be taken.
     */
    public void setClickDelegate(UIMainView listener, String methodName) {

        this.listener = listener;
        this.methodName = methodName;
    }
}
