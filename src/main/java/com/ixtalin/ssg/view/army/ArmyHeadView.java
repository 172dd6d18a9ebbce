/*
 * Draws one army unit tile: the unit image over a frame, with a level badge, upgrade mark, count
 * bubble, lock mark and selection ring painted on top in onDraw. The update methods change the
 * cached type, level or count only when the value differs, and a change of type or icon mode
 * reloads the images through updateBg. A level at or below 0 disables the view, so onDraw shows
 * only the lock mark in the top-right corner. Small-icon mode, entered through changeToDrop,
 * leaves out every overlay.
 */
package com.ixtalin.ssg.view.army;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

//自定义view实现军队图标绘制
public class ArmyHeadView extends ImageView implements GameConstant
{
    /**
     * Scaled once at class load; callers may pass their own icon size instead of ICON_VIEW_SIZE.
     */
    public static final int ARMY_HEAD_VIEW_SIZE 	= UIMainView.Scale2x(55);  		//长宽
    public static final int ICON_VIEW_SIZE 			= UIMainView.Scale2x(20);			//升级图标大小
    /**
     * These drawables are static and shared by every instance, so onDraw sets their bounds right
     * before each draw.
     */
    private final static Drawable lockImage         = DeviceInfo.getScaleImage("icon-lock.png");
    private final static Drawable myLvBg 			= DeviceInfo.getScaleImage("icon-level-base-blue.png");
    private final static Drawable enemyLvBg 		= DeviceInfo.getScaleImage("icon-level-base-red.png");
    private final static Drawable upgradeIcon 		= DeviceInfo.getScaleImage("icon-upgrade.png");
    private final static Drawable countBg 			= DeviceInfo.getScaleImage("bg-troops-valuebase.png");
    private final static Drawable selectionImg		= DeviceInfo.getScaleImage("icon-base-selecting.png");

    public boolean showCount = false;
    public boolean myArmy = true;
    private boolean showUpgrade = false;
    private boolean showSmallIcon = false;		//是否显示小图标
    public int type = 0;						//军队类型
    /**
     * count and lv start at -1, so the first real value passed in always differs and is applied.
     */
    public int count = -1;						//军队个数
    private int lv = -1;						//军队等级
    private String countString = "";			//数量字符串,eg:"X 2"
    private String lvString = "";				//等级字符串,eg:"3"

    private TextPaint paint;                    //数字字符画笔
    private ColorMatrixColorFilter cf;

    private int alpha = 255;
    private int countColor = Color.WHITE;		//数量字的颜色

    private final int iconViewSize;

    public ArmyHeadView(ArmyData data)
    {
        this(data, 12 ,ICON_VIEW_SIZE);
    }
    public ArmyHeadView(ArmyData data, int paintTextSize, int _iconViewSize)
    {
        super(MainController.mainContext);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(ARMY_HEAD_VIEW_SIZE,ARMY_HEAD_VIEW_SIZE ,null, new int[0]);
        setLayoutParams(params);
        //画笔属性设置
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(UIMainView.Scale2x(paintTextSize));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // updateArmyData runs before iconViewSize is assigned, so nothing on that path may read
        // iconViewSize.
        if (data != null)
            updateArmyData(data);
        iconViewSize = _iconViewSize;
    }

    void updateArmyData(ArmyData data)
    {
        if (data != null)
        {
            updateArmyType(data.type);
            updateArmyLevel(data.level);
            updateArmyCount(data.count);
        }
    }

    //设置透明度(自己维护一份数值)
    @Override
    public void setAlpha(int _alpha)
    {
        // Keeps only the low 8 bits, so 300 is stored as 44, while the full value still goes to
        // ImageView.
        alpha = _alpha & 0xFF;
        super.setAlpha(_alpha);
    }

    //更新军队类型
    public void updateArmyType(int _type)
    {
        if( type!= _type)
        {
            type = _type;
            updateBg();
        }
    }

    private void updateBg()
    {
        // Locale.ROOT keeps the digits ASCII in the file name: type 3 loads unit-3.png, or
        // formation_blueunit-3.png in small-icon mode.
        Drawable image = DeviceInfo.getScaleImage(String.format(Locale.ROOT, showSmallIcon?"formation_blueunit-%d.png":"unit-%d.png", type));
        this.setImageDrawable(image);
        // In small-icon mode getScaleImage is called with null instead of the frame name, and its
        // result becomes the background.
        String name = showSmallIcon?null:"btn-form-troopbase.png";
        image = DeviceInfo.getScaleImage(name);
        setBackgroundDrawable(image);
    }

    //更新军队类型并且更新军队等级
    public void updateArmyTypeAndLevel(int _type)
    {
        updateArmyType(_type);  //更新
        GameContext context = GameContext.getInstance();
        int level = context.getArmyLevel(_type);  //从gameContext中直接取出军队等级数值
        updateArmyLevel(level);
    }

    //更新显示的军队个数(个数小于等于0时字符颜色为红色)
    public void updateArmyCount(int _count)
    {
        if(count != _count)
        {
            count = _count;
            countString = String.valueOf(count);
            // Zero and negatives are drawn red, so a count of 0 shows a red "0".
            countColor = count>0? Color.WHITE:Color.RED;
        }
    }

    //更新军队等级(等级小于等于0时为不可用)
    public void updateArmyLevel(int _lv)
    {
        if (lv != _lv)
        {
            lv = _lv;
            // Disabling here makes onDraw show the lock instead of the badge and count.
            setEnabled(_lv > 0);
            lvString = String.format("%d",_lv);
        }
    }

    //设置升级图标是否被隐藏
    public void setUpgradeIconHidden(boolean _b)
    {
        showUpgrade = !_b;
        invalidate();
    }

    //隐藏加锁图标和个数
    public void hideLockAndCount()
    {
        // Forces the enabled branch of onDraw even when lv is 0 or less, and the badge still needs
        // lv > 0, so such a view shows neither lock nor badge.
        setEnabled(true);//设置状态为可用
        showCount = false;//隐藏个数显示
        invalidate();//重绘
    }

    //当前被拖动时更新为小图标模式
    public void changeToDrop()
    {
        setShowSmallIcon(true);
    }

    //设置成小图标模式
    private void setShowSmallIcon(boolean val)
    {
        if (showSmallIcon != val)
        {
            showSmallIcon = val;
            updateBg();
        }
    }
    //设置成拖动模式
    public void changeToDrag()
    {
        setShowSmallIcon(false);
    }

    //重写,设置单位军队是否可用
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    //重绘ArmyHeadView
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Small-icon mode draws only the unit image: no badge, count, lock or selection ring.
        if (showSmallIcon)
            return;

        int w = getWidth();
        int h = getHeight();

        if (isEnabled())//判断单位兵种能否可用(没有加锁和个数)
        {
            if (lv > 0)
            {
                int ox = w - iconViewSize;
                int oy = 0;

                Drawable image = myArmy ? myLvBg : enemyLvBg;
                image.setBounds(ox,oy,ox+iconViewSize,oy+iconViewSize);
                image.draw(canvas);
                ViewHelper.drawCenterText(canvas, lvString, ox, oy, iconViewSize, iconViewSize, Color.WHITE, 2, paint, false, 0);
            }

            // Uses the same top-right square as the level badge and is drawn after it, so it
            // covers the badge when both apply.
            if (showUpgrade)
            {
                int ox = w - iconViewSize;
                int oy = 0;

                Drawable image = upgradeIcon;
                image.setBounds(ox,oy,ox+iconViewSize,oy+iconViewSize);
                image.draw(canvas);
            }

            if (showCount)
            {
                // The bubble is the text size plus 6 px in width and 4 px in height, inset
                // Scale2x(1) from the bottom-right corner: text 20 by 15 gives a 26 by 19 box at x
                // = w - 26 - Scale2x(1).
                int textWidth = (int)paint.measureText(countString,0,countString.length());
                int textHeight = (int)(paint.descent() - paint.ascent());
                textWidth += 6;
                textHeight += 4;
                int ox = w -textWidth -UIMainView.Scale2x(1);
                int oy = h - textHeight -UIMainView.Scale2x(1);

                countBg.setBounds(ox,oy,ox+textWidth,oy+textHeight);
                countBg.setAlpha(200);
                countBg.draw(canvas);
                ViewHelper.drawCenterText(canvas,countString,ox,oy, textWidth, textHeight, countColor, 0,paint,false,0);
            }
        }
        else
        {
            int ox = w - iconViewSize;
            int oy = 0;

            lockImage.setBounds(ox, oy, ox + iconViewSize, oy + iconViewSize);
            lockImage.draw(canvas);
        }

        if(isSelected())
        {
            // The ring grows by 21/146 of the size on every side, in integer math: w = 110 gives
            // dx = 2310 / 146 = 15, so the bounds run from -15 to 125.
            int dx = ((w  * 21) / 146);
            int dy = ((h *21)/146);
            selectionImg.setBounds(-dx, -dy, w + dx, h + dy);
            selectionImg.setAlpha(200);
            selectionImg.draw(canvas);
        }
    }

    //更新兵种显示字符串以及字符颜色
    public void updateCountString(String _countString,int _countColor)
    {
        // Leaves count unchanged, so a later updateArmyCount with the same count keeps this string
        // and colour.
        countString = _countString;
        countColor = _countColor;
        postInvalidate();
    }

}
