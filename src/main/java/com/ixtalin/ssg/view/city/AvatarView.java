/*
 * Draws an avatar portrait as a button, stacking layers bottom to top: a scaled base background,
 * the portrait icon, an optional grade overlay, an optional VIP badge in the top-right corner and
 * the level number in the top-left. Constructors take the portrait from an Avatar or Officer (its
 * icon number turned into a file name) or from a given icon file with a VIP tier. Update methods
 * swap the icon, VIP badge or level and request a redraw. The level Paint and its baseline offset
 * are static, so every instance shares them once the first one is built.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class AvatarView extends UIButton implements GameConstant
{
    public Avatar avatar;
    private int level;

    public static final int ICON_SPACE = 1;
    private static final Typeface LV_TYPEFACE = GAME_FONT;
    private static final int LV_FONT_SIZE = 10;
    /**
     * Side of the square box in the top-left corner that the level number is centred in.
     */
    private static final int ICON_SIZE = UIMainView.Scale2x(15);

    /**
     * Shared by all instances and computed with paint on the first draw that shows a level.
     */
    private static int fontOffset = 0;
    private static Paint paint = null;
    private boolean showLevel = true;
    private boolean showMoveIcon = true;

    /**
     * -1 means no avatar icon is tracked; updateAvatar compares this with the avatar's icon to
     * skip reloading an unchanged image.
     */
    private int currentShowIcon = -1;
    private Drawable icon = null;
    private Drawable gradeIcon = null;
    private Drawable vipIcon = null;

    /**
     * Replaced in onDraw by a copy scaled to the view; needSetBackground makes that happen only on
     * the first draw, against the size the view has then.
     */
    private Drawable bgDrawable = DeviceInfo.getScaleImage("commander-avater-basecsml.png");
    private boolean needSetBackground = true;

    public AvatarView(Avatar _avatar) {
        super(MainController.mainContext);
        lightHandler.pressEffect = false;
        setScaleType(ImageView.ScaleType.FIT_XY);
        avatar = _avatar;
        // A null avatar gives level 0, which onDraw treats as "draw no level" because it only
        // draws when level > 0.
        level = (avatar != null ? avatar.getLevel() : 0);
        addIcon();
    }

    public AvatarView(Officer _officer) {
        super(MainController.mainContext);
        lightHandler.pressEffect = false;
        setScaleType(ImageView.ScaleType.FIT_XY);
        avatar = _officer;
        level = (avatar != null ? avatar.getLevel() : 0);
        // Only an Officer constructor adds the grade overlay, and only for a non-null officer.
        if (_officer != null) gradeIcon=DeviceInfo.getScaleImage(Avatar.getAvatarGradeFileName(_officer.getOfficerGrade()));
        addIcon();
    }

    /**
     * Leaves avatar null and sets a 10-pixel padding, which shrinks the icon area and shifts the
     * level text inward.
     */
    public AvatarView(String iconFile,int _level,int vip) {
        super(MainController.mainContext);
        level=_level;
        icon=DeviceInfo.getScaleImage(iconFile);
        if(vip>0) vipIcon=DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", vip));
        setPadding(10,10,10,10);
        setBackgroundColor(0x0);
        lightHandler.setLightImg(null);
        lightHandler.pressEffect = false;
    }

    public void setShowLevel(boolean _showLevel) {
        if (showLevel != _showLevel) {
            showLevel = _showLevel;
            postInvalidate();
        }
    }

    /**
     * An icon number of 7 loads "avatar-007.png".
     */
    public AvatarView(int _icon,int _level,int vip) {
        this(getIconName(_icon), _level, vip);
       
    }



    private Drawable getAvatarIcon()
    {
        String iconFile;
        Drawable tmpIcon;
        if (avatar != null) {
            iconFile = getIconName(avatar.icon);
            tmpIcon = DeviceInfo.getScaleImage(iconFile);
        } else {
            tmpIcon = null;
        }
        return tmpIcon;
    }

    private void addIcon() {
        icon = getAvatarIcon();
    }

    public static String getIconName(int icon) {
        // The absolute value makes -12 and 12 load the same "avatar-012.png"; numbers above 999
        // keep all their digits.
        return String.format(Locale.ROOT, "avatar-%03d.png", Math.abs(icon));
    }

    public void onDraw(Canvas canvas) {
        int xx = getPaddingLeft();
        int yy = getPaddingTop();

        if(bgDrawable!=null){
            int aimWidth = getWidth();
            int aimHeight = getHeight();
            if (needSetBackground) {
                needSetBackground = false;
                float scaleX = 1;
                float scaleY = 1;
                // bgDrawable must still be a BitmapDrawable at this point, which holds because
                // this branch runs only once, before the scaled copy replaces it.
                Bitmap srcBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
                int srcWidth = srcBitmap.getWidth();
                int srcHeight = srcBitmap.getHeight();
                // The background is only scaled down. A 60x60 view with an 80x80 bitmap gives 0.75
                // on each axis. A larger view keeps scale 1, and setBounds stretches it.
                if (aimWidth < srcWidth || aimHeight < srcHeight) {
                    scaleX = aimWidth / (float) srcWidth;
                    scaleY = aimHeight / (float) srcHeight;
                }
                bgDrawable = ViewHelper.getScaleDrawable(srcBitmap, scaleX, scaleY, DeviceInfo.DEFAULT_CHUCK_RECT,null);
            }
            bgDrawable.setBounds(0, 0, aimWidth, aimHeight);
            bgDrawable.draw(canvas);
        }

        // The ImageView content draws after the background but before the icon, grade and badge,
        // so those stay on top.
        super.onDraw(canvas);
        if(icon != null) {
            // The icon and grade overlay both fill the padded area, so the grade is drawn exactly
            // over the portrait.
            icon.setBounds(xx, yy, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            icon.draw(canvas);
        }

        if(gradeIcon != null) {
            gradeIcon.setBounds(xx, yy, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            gradeIcon.draw(canvas);
        }

        if(vipIcon!=null){
            // The badge is a third of the view width with 5:6 proportions, pinned to the top-right
            // inside the padding. A 90-pixel view gives a 30x25 badge.
            int w=getWidth()/3;
            int h=w*5/6;
            int r=getWidth()-getPaddingRight();
            int l=r-w;
            int t=getPaddingTop();
            vipIcon.setBounds(l,t, r, t+h);
            vipIcon.draw(canvas);
        }
        if (showLevel && level > 0)  {
            if(paint == null) {
                paint = new Paint();
                paint.setTypeface(LV_TYPEFACE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(UIMainView.Scale2x(LV_FONT_SIZE));
                paint.setColor(0xffffffff);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float lvFontHeight = fontMetrics.bottom - fontMetrics.top;
                // Gives the baseline offset that centres the text vertically in an ICON_SIZE box;
                // fontMetrics.top is negative, so subtracting it moves the baseline down.
                fontOffset = (int)((ICON_SIZE - lvFontHeight) / 2.0f - fontMetrics.top);
            }
            xx = xx + ICON_SPACE;
            yy = yy + ICON_SPACE;
            // The x is the box centre because the paint uses centre alignment.
            canvas.drawText(String.valueOf(level), xx + ICON_SIZE / 2.0f, yy + fontOffset, paint);
        }
    }

    public void changeBackground(Drawable image) {
        if (image != null) {
            setBackgroundDrawable(image);
        }
    }

    /**
     * A level of 0 or less hides the number on the next draw.
     */
    public void updateInfo(int lv) {
        level = lv;
        postInvalidate();
    }

    public void setLevelHidden(boolean isHidden) {
        setShowLevel(!isHidden);
    }

    /**
     * A vip of 0 or less removes the badge. invalidate, unlike postInvalidate, has to be called on
     * the UI thread.
     */
    public void updateAvatarAndVip(int _icon,int vip){

        if(vip>0)vipIcon=DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", vip));
        else vipIcon=null;
        String iconFile;

        iconFile = getIconName(_icon);
        icon= DeviceInfo.getScaleImage(iconFile);
        invalidate();
    }

    public void updateBackground(Drawable image) {
        setBackgroundDrawable(image);
    }

    /**
     * _avatar must not be null, since its level and icon are read right away.
     */
    public void updateAvatar(Avatar _avatar) {
        avatar = _avatar;

        updateLevelInfo();
        if (currentShowIcon != avatar.icon) {
            currentShowIcon = avatar.icon;
            addIcon();
        }
    }

    private void updateLevelInfo() {
        int avatarLevel = avatar.getLevel();
        updateInfo(avatarLevel);
    }

    public void hideIcon()
    {
        // Resetting to -1 makes the next updateAvatar reload the icon even if the number is
        // unchanged.
        currentShowIcon = -1;
        icon = null;
        setImageDrawable(null);
        invalidate();
    }

    public void showIcon(){

    }

    /**
     * Puts the commander frame behind the view and pads it by 22 on each side, so the icon and
     * overlays draw inside the frame. An empty StateListDrawable replaces any image content.
     */
    public void setCommanderBackground() {
        Drawable bgImage = DeviceInfo.getScaleImage("commander-avater-basec.png",
                new Rect(44, 44, 44, 44));
        setBackgroundDrawable(bgImage);
        setPadding(22, 22, 22, 22);
        StateListDrawable sd = new StateListDrawable();
        setImageDrawable(sd);
    }
}
