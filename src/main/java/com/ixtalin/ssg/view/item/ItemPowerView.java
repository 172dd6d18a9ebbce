/*
 * Shows up to five power rows under the inherited title. Each row is a TextButton with a level
 * badge at its right edge and, when lock icons are enabled, a lock icon to the left of the badge;
 * a tick icon marks selection. The constructor sets lockIconShowType first because addPowerView
 * reads it once to size the rows, create the lock icons and set clickability. updatePowers then
 * fills the rows from the power list and refreshes the lock icons. In ALL mode, tapping a row
 * toggles that power's list position in lockPowerIDs, redraws the icons and notifies
 * lockButtonListener.
 */
package com.ixtalin.ssg.view.item;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemPowerView extends ItemCommonPanel
{
    public static final int LOCK_ICON_SHOW_TYPE_NONE = 0;
    public static final int LOCK_ICON_SHOW_TYPE_ALL = 1;
    public static final int LOCK_ICON_SHOW_TYPE_LOCKONLY = 2;

    /**
     * addPowerView reads this when the view is built and updateLockShowType reads it on every
     * refresh; changing it later does not create or remove lock icons.
     */
    public int lockIconShowType = LOCK_ICON_SHOW_TYPE_NONE;

    /**
     * Stored by reference rather than copied, so clearPowers empties the caller's own list.
     */
    protected List<Power> powers = null;

    private int grade = 0;

    private boolean selected = false;

    private int itemLevel = 0;
    /**
     * Holds positions of powers in the powers list, as produced by getPowerLockedIndex, rather
     * than power IDs; null is treated as nothing locked.
     */
    private List<Integer> lockPowerIDs = new ArrayList<Integer>();
    /**
     * Entry i of lockImages, textButtons and levelLabels belongs to row i; lockImages stays empty
     * unless lock icons were enabled at construction.
     */
    private List<ImageView> lockImages = new ArrayList<ImageView>();
    private List<TextButton> textButtons = new ArrayList<TextButton>();
    private List<TextView> levelLabels = new ArrayList<TextView>();
    public ItemPowerViewLockButtonListener lockButtonListener;
    public ImageView tickView;
    public UIButton uiButton;

    public ItemPowerView(List<Power> powers, int grade, List<Integer> lockPowerIDs, int lockIconShowType, int level, boolean needjumpview)
    {
        // Both must be set before addPowerView runs, because it reads lockIconShowType.
        this.lockPowerIDs = lockPowerIDs;
        this.lockIconShowType = lockIconShowType;

        titleLabel.setText(Language.LKString("UI_SPECIALIZATION"));

        //每个cell的那个跳转按钮
        if(needjumpview)
        {
            // The jump button is aligned to the top and right edges of the title label.
            RelativeLayout.LayoutParams p = ViewHelper.getParams2(Scale2x(22), Scale2x(20), 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_TOP, this.titleLabel.getId(), RelativeLayout.ALIGN_RIGHT, this.titleLabel.getId()  });
            this.uiButton  = ViewHelper.addButtonViewTo(this, this, null, 0, "btn-round-sml.png", "", "btn-action.png", "", p);
            int pa = Scale2x(6);
            uiButton.setPadding(pa, pa, pa, pa);
        }

        addPowerView();

        // This runs while powers is still null, so every lock icon starts hidden; updatePowers
        // then stores powers and refreshes the icons.
        updateLockShowType(LOCK_ICON_SHOW_TYPE_NONE);
        // updateLockShowType decides visibility from the lockIconShowType field, so passing NONE
        // here does not hide the icons in ALL or LOCKONLY mode.
        updatePowers(powers, grade, level, LOCK_ICON_SHOW_TYPE_NONE);
    }

    public ItemPowerView(List<Power> powers, int grade, boolean needjumpview)
    {
        // Delegates with no lock list, lock icons off and level 0.
        this(powers, grade, null, LOCK_ICON_SHOW_TYPE_NONE, 0, needjumpview);
    }

    private void addPowerView()
    {
        // ALL mode gives rows of height Scale2x(18) with 11-point text; the other modes give
        // Scale2x(14) with 9-point text.
        int height = (lockIconShowType == LOCK_ICON_SHOW_TYPE_ALL) ? Scale2x(18) : Scale2x(14);
        int fontSize = (lockIconShowType == LOCK_ICON_SHOW_TYPE_ALL) ? 11 : 9;

        // Rows get consecutive IDs, 1000 to 1004 for buttons and 2000 to 2004 for level labels, so
        // later rows and overlays can refer to them.
        int buttonId = 1000;
        int level_label_id = 2000;
        Rect rect = new Rect(Scale2x(10), 0, Scale2x(10), 0);
        for (int i = 0; i < 5; i++)
        {

            Drawable drawable = DeviceInfo.getScaleImage("zb-main1.png", rect, rect);

            RelativeLayout.LayoutParams param = ViewHelper.getParams2(LayoutParams.FILL_PARENT, height, 0, 0, Scale2x(2), 0);
            // Row 0 sits below the title label; each later row sits below the previous button,
            // whose ID is buttonId - 1.
            if (i == 0)
            {
                param.addRule(RelativeLayout.BELOW, titleLabel.getId());
            }else
            {
                param.addRule(RelativeLayout.BELOW, buttonId - 1);
            }

            TextButton textButton = new TextButton();
            textButton.setOnClickListener(this, "doToggleLock");
            textButton.setTextColor(Color.BLACK);
            textButton.setTextSize(fontSize);
            addView(textButton, param);
            textButton.setId(buttonId);
            textButton.setBackgroundDrawable(drawable);
            textButton.setVisibility(VISIBLE);


            textButtons.add(textButton);

            // The level badge spans the button's top to bottom and is aligned to its right edge.
            param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, 0,
                    new int[] {RelativeLayout.ALIGN_TOP, buttonId, RelativeLayout.ALIGN_BOTTOM, buttonId, RelativeLayout.ALIGN_RIGHT, buttonId });

            TextView textView = ViewHelper.addTextViewTo(this, Color.WHITE, fontSize, "", param);
            textView.setId(level_label_id);
            textView.setGravity(Gravity.CENTER);

            levelLabels.add(textView);

            // With lock icons off, lockImages stays empty and updateLockShowType has nothing to
            // show or hide.
            if (lockIconShowType != LOCK_ICON_SHOW_TYPE_NONE)
            {
                param = ViewHelper.getParams2(height, height, 0, Scale2x(2), 0, 0,
                        new int[]{RelativeLayout.ALIGN_TOP, buttonId, RelativeLayout.LEFT_OF, level_label_id});
                ImageView imageView = ViewHelper.addImageViewTo(this, getLockImageName(true), param);
                lockImages.add(imageView);

            }

            // Only ALL mode lets a row be tapped to toggle its lock; updatePowers applies the same
            // rule again to each filled row.
            if (lockIconShowType != LOCK_ICON_SHOW_TYPE_ALL)
            {
                textButton.setClickable(false);
            }

            buttonId++;
            level_label_id++;
        }

        // After the loop buttonId is 1005, so buttonId - 1 pins the tick to the bottom of the last
        // row and to the parent's right edge.
        RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale(20), Scale(20), 0, Scale(0), 0, Scale(0),
                new int[] {RelativeLayout.ALIGN_BOTTOM, buttonId - 1, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
        tickView = ViewHelper.addImageViewTo(this, "icon-tick.png", param);
        tickView.setVisibility(View.INVISIBLE);

    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (this.selected)
        {
            tickView.setVisibility(View.VISIBLE);
        }else
        {
            tickView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true gives the image used for locked powers and false the one for unlocked powers;
     * addPowerView starts every icon with the locked image.
     */
    private Drawable getLockImageName(boolean b)
    {
        return DeviceInfo.getScaleImage(b ? "zb-xl-lock1.png" : "zb-xl-lock2.png");
    }

    public void updateLock(int lockIconShowType, List<Integer> lockPowerIDs)
    {
        // Only LOCKONLY replaces the list; any other type leaves it as it was. Icons are not
        // redrawn here.
        if(lockIconShowType==LOCK_ICON_SHOW_TYPE_LOCKONLY)
        {
            this.lockPowerIDs = lockPowerIDs;
        }

    }

    public void updatePowers(List<Power> powers, int grade, int level, int type)
    {
        // A null list leaves every row exactly as it was.
        if (powers == null)
            return;

        this.grade = grade;
        this.itemLevel = level;
        this.powers = powers;


        int buttonCount = textButtons.size();

        for (int i = 0; i < buttonCount; i++)
        {
            TextButton textButton = textButtons.get(i);
            TextView textView = levelLabels.get(i);

            // Rows past the end of powers get null and show an empty-slot hint; powers after the
            // fifth are not shown.
            Power p = getPower(i);
            if (p == null)
            {
                textView.setVisibility(INVISIBLE);
                textButton.setGravity(Gravity.CENTER);
                textButton.setClickable(false);
                // Clearing the tag makes doToggleLock ignore taps on this row.
                textButton.setTag(null);
            }
            else
            {
                textButton.setClickable(lockIconShowType == LOCK_ICON_SHOW_TYPE_ALL);
                textView.setVisibility(VISIBLE);

                // The badge image steps every three levels: powerLevel 7 gives 7/3+1 = 3, so
                // zb-zj-level3.png; levels 0 to 2 use level1.
                Drawable drawable = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "zb-zj-level%d.png", ((p.powerLevel/3)+1)));
                textView.setBackgroundDrawable(drawable);
                textView.setText(String.format("%s%s", Common.numberToChinese(p.powerLevel), Language.LKString("UI_LV")));
                textView.setPadding(Scale2x(4), 0, Scale2x(4), 0);
                textButton.setGravity(Gravity.CENTER_VERTICAL);
                textButton.setTag(p);
            }

            textButton.setText(Html.fromHtml(getButtonText(p, i)));
        }

        updateLockShowType(type);

        // Makes the rows visible again after hidePowerInfo.
        setButtonsVisibility(VISIBLE);

    }

    public void setButtonsVisibility(int visibility)
    {
        for (TextButton textButton : textButtons)
        {
            textButton.setVisibility(visibility);
        }
    }

    /**
     * Hides the rows, badges and lock icons, but not the tick or the title. updatePowers makes the
     * rows visible again, and the badges of filled rows.
     */
    public void hidePowerInfo()
    {
        setButtonsVisibility(INVISIBLE);

        for (ImageView lockImage : lockImages)
        {
            lockImage.setVisibility(INVISIBLE);
        }

        for (TextView levelLabel : levelLabels)
        {
            levelLabel.setVisibility(INVISIBLE);
        }

    }

    private String getButtonText(Power p, int index)
    {
        String ret;
        if (p != null)
        {
            String powerName = Common.getPowerName(p.getPowerID());
            String valueText = Common.getPowerValueText(p.getPowerID(), p.powerValue);
            int powerValueColor = Common.COLOR_ADD;
            // Produces the power name followed by its value in the COLOR_ADD colour; updatePowers
            // parses this markup with Html.fromHtml.
            ret = String.format("%s <font color=#%s>%s</font>", powerName, Common.getHexColorString(powerValueColor), valueText);
        }else
        {
            ret = getNullPowerString(index);
        }

        return ret;
    }

    private String getNullPowerString(int index)
    {
        String tip;
        // Slots below the grade's generated power count show the TIP0 hint; later slots use the
        // TIP key for their index, capped at 4. With a count of 2, index 1 gives
        // ITEM_NIL_POWER_BAR_TIP0 and index 3 gives ITEM_POWER_BAR_TIP3.
        int count = Item.getItemGenPowerCountByGrade(grade);
        if (index < count)
        {
            tip = Language.LKString("ITEM_NIL_POWER_BAR_TIP0");
        }else
        {
            int x = (index>4)?4:index;
            String tempString = String.format("ITEM_POWER_BAR_TIP%d", x);
            tip = Language.LKString(tempString);
        }

        return tip;
    }

    private Power getPower(int index)
    {
        Power ans=null;

        // A null list or an out-of-range index gives null, and every caller treats that as an
        // empty row.
        if (powers != null && index>=0 && index <powers.size())
            ans=powers.get(index);

        return ans;
    }

    public void updateLockShowType(int type)
    {
        int lockImageCount = lockImages.size();
        for(int i = 0; i < lockImageCount;i++)
        {
            ImageView imageView = lockImages.get(i);
            Power power = getPower(i);
            if (power == null)
            {
                imageView.setVisibility(INVISIBLE);
            }else
            {
                int visibility = VISIBLE;

                int index = getPowerLockedIndex(power);
                // A power counts as locked when its position in powers appears in lockPowerIDs.
                boolean locked = lockPowerIDs != null && !lockPowerIDs.isEmpty() && lockPowerIDs.contains(index);

                // LOCKONLY shows only the icons of locked powers, NONE hides every icon, and ALL
                // shows each filled row's icon as locked or unlocked.
                if (lockIconShowType == LOCK_ICON_SHOW_TYPE_LOCKONLY && !locked)
                {
                    visibility = INVISIBLE;
                }

                if (lockIconShowType == LOCK_ICON_SHOW_TYPE_NONE)
                    visibility = INVISIBLE;

                imageView.setVisibility(visibility);
                if (visibility == VISIBLE)
                    imageView.setImageDrawable(getLockImageName(locked));
            }

        }


    }

    private int getPowerLockedIndex(Power power)
    {
        // indexOf compares with equals, so equal powers all map to the first matching position; -1
        // means no match or no list.
        return (power==null || powers==null || powers.isEmpty())?-1:powers.indexOf(power);
    }

    public void doToggleLock(View view)
    {
        // The tag is the row's Power set in updatePowers, or null for an empty row.
        Power p = (Power) view.getTag();
        if (p != null)
        {
            Integer litem = getPowerLockedIndex(p);
            if(litem!=-1)
            {
                if (lockPowerIDs != null && !lockPowerIDs.isEmpty())
                {
                    if (lockPowerIDs.contains(litem))
                    {
                        // litem is an Integer, so this removes that value rather than the element
                        // at that position: with lockPowerIDs [0, 2] and litem 2, the list becomes
                        // [0].
                        lockPowerIDs.remove(litem);
                    }else
                    {
                        lockPowerIDs.add(litem);
                    }
                }else
                {
                    // A null or empty list ends up holding just this position.
                    if (lockPowerIDs == null)
                        lockPowerIDs = new ArrayList<Integer>();

                    lockPowerIDs.add(litem) ;
                }
            }



            // The icons are redrawn from the new lock list before the listener is told of the tap.
            updateLockShowType(LOCK_ICON_SHOW_TYPE_NONE);

            if (lockButtonListener != null)
                lockButtonListener.lockButtonOnClick((TextButton) view);
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter the lock state, and later taps
     * alter the list the caller holds.
     */
    public List<Integer> getLockPowerIDs()
    {
        return this.lockPowerIDs;
    }

    public void clearLockPowerIDs()
    {
        if(lockPowerIDs!=null)
        {
            lockPowerIDs.clear();
        }
    }

    public List<Power> getPowers()
    {
        return this.powers;
    }

    /**
     * This clears the list that was passed to updatePowers, because it was never copied; the rows
     * keep their text until updatePowers runs again.
     */
    public void clearPowers()
    {
        if(powers!=null)
            powers.clear();
    }

}
