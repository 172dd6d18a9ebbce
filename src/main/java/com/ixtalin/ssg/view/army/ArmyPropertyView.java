/*
 * Shows an army's four stat values (property types 2, 1, 6 and 7) in text labels stored by
 * property type. The int constructor builds them as a three-column grid. The boolean constructors
 * build a two-column icon grid and also add a hidden next-value label for each stat.
 * updatePropertyWithOfficer writes officer-adjusted values, coloured by the sign of the officer
 * buff. updateProperty(ArmyData) writes raw values, and updateProperty(ArmyData, ArmyData) also
 * shows an arrowed next-level value when it differs.
 */
package com.ixtalin.ssg.view.army;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.PropertyView;

public class ArmyPropertyView extends PropertyView
{
    /**
     * Property type to value label; each constructor stores exactly one label for each of the four
     * types.
     */
    private SparseArray<TextView> labels = new SparseArray<TextView>();
    /**
     * Filled only by the boolean constructors; after the int constructor it stays empty, so
     * next-level values have nowhere to show.
     */
    private SparseArray<TextView> nextLabels = new SparseArray<TextView>();

    /**
     * Every grid cell reuses this id for its inner text, so it is unique only within one cell's
     * container.
     */
    private static final int ID_PROP_TEXT = 0x1234;

    private static final int ROW_HEIGHT = Scale2x(40);

    private static final int V_SPACE = Scale2x(2);

    public final static int ArmyPropertyViewTypeSimple = 0;

    public final static int ArmyPropertyViewTypeSimpleNoDesc = 1;

    public final static int ArmyPropertyViewTypeWithNextArmy = 2;
    
    public final static int ArmyPropertyViewTypeOfficerBuff = 3;
    
    private int viewType;

    /**
     * Three-column grid: with four types, i 0 to 2 fill the first row and i = 3 wraps to column 0
     * of row 1 at yy = Scale2x(32).
     */
    public ArmyPropertyView(int type)
    {
        this.viewType = type;

        RelativeLayout.LayoutParams rv = null;

        int[] typeAry = getArmyPropType(false);
        int x = 0;
        int y = 0;
        int index = 0;
        int w = Scale2x(150);
        int h = Scale2x(35);
        x = Scale2x(0);
        y = Scale2x(0);
        // The extra 10 is added unscaled. The row step Scale2x(32) is smaller than the cell height
        // Scale2x(35), so rows overlap slightly.
        int xStep = w + 10;
        int yStep = Scale2x(32);

        int labelColor = DataConvertUtil.getColor(0.913f, 0.760f, 0.545f, 1f);

        int rowNum = 3;
        for (int i = 0; i < typeAry.length; i++)
        {
            int col = i % rowNum;
            int row = i / rowNum;
            int xx = x + col * xStep;
            int yy = y + row * yStep;

            // index advances with i, so this is simply typeAry[i].
            int propType = typeAry[index];

            rv = ViewHelper.getParams2(w, h, xx, 0, yy, 0, new int[] {});
            ViewGroup v = ViewHelper.addUIView(this, 0, rv);
            TextView tv = addArmyProp(v, i, propType, labelColor);
            // Stores the icon label that addArmyProp returns, not the inner text view, so updates
            // write into the icon label.
            labels.put(propType, tv);
            index++;
        }
    }

    public ArmyPropertyView()
    {
        this(false);
    }
    
    public ArmyPropertyView(boolean isHorizontal)
    {
        this(isHorizontal, 0xffffffff);
    }

    /**
     * Two-column grid with ids from 100; each cell is positioned relative to earlier ids rather
     * than by absolute offsets.
     */
    public ArmyPropertyView(boolean isHorizontal, int iconBGColor)
    {
        int[] typeAry = getArmyPropType(isHorizontal);
        int w;
        if (isHorizontal)
            w = Scale2x(90);
        else
            w = Scale2x(70);

        final int h = Scale2x(21);
        int spx = Scale2x(8);
        int vID = 100;
        int amount = typeAry.length;
        int rowNum = 2;
        int textSize;
        if (isHorizontal)
        {
            textSize = 14;
        }
        else
        {
            textSize = 11;
        }
        
        int bSpaceX;
        if(isHorizontal)
        {
            // The horizontal layout doubles the right spacing between cells.
            bSpaceX = spx << 1;
        }
        else
        {
            bSpaceX = spx;
        }
        for (int i = 0; i < amount; i++)
        {
            int type = typeAry[i];
            // In the horizontal layout the first row (i 0 and 1) gets no top margin; every other
            // cell gets spx.
            RelativeLayout.LayoutParams rv = ViewHelper.getParams2(w, h, 0, bSpaceX,
                    isHorizontal && (i / 2) == 0 ? 0 : spx, 0, new int[] {});
            // From the second row on, each cell goes below the one two ids back, and odd indexes
            // go right of the previous id: for i = 3 (vID 103) that is below 101 and right of 102.
            if(i >= rowNum)
            {
                rv.addRule(RelativeLayout.BELOW, vID - rowNum);
            }
            
            if(i % rowNum != 0 )
            {
                rv.addRule(RelativeLayout.RIGHT_OF, vID - 1);
            }

            String img = ArmyData.getArmyPropertyImage(type);
            // addItem receives vID; the BELOW, RIGHT_OF and ALIGN rules here all refer to that id.
            TextView tv1 = addItem(this, vID, type, iconBGColor, img, spx, rv,
                    isHorizontal, textSize);
            tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // The next-value label overlays its cell, aligned to the cell's top, bottom and left,
            // then shifted Scale2x(48) to the right.
            rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    Scale2x(48), 0, 0, 0, new int[] {
                    RelativeLayout.ALIGN_TOP, vID,
                    RelativeLayout.ALIGN_BOTTOM, vID,
                    RelativeLayout.ALIGN_LEFT, vID});

            TextView tv2 = ViewHelper.addTextViewTo(this, 0xff000000, textSize, "", tv1.getTypeface(), rv);

            tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The size is copied in pixels so both labels match exactly, whatever unit tv1 was set
            // in.
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv1.getTextSize());
            tv2.setVisibility(View.GONE);
            nextLabels.put(type, tv2);

            vID++;

            labels.put(type, tv1);
        }
    }

    /**
     * Fills one grid cell: a shadowed name on the left, a right-aligned icon label, and a
     * right-aligned shadow text (id ID_PROP_TEXT) inside the icon label's parent; the icon label
     * is returned.
     */
    private TextView addArmyProp(ViewGroup container, int preID, int type, int labelColor)
    {
        RelativeLayout.LayoutParams rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{
                    RelativeLayout.CENTER_VERTICAL,-1});

        String armyPropName = ArmyData.getPropertyTypeName(type);
        ViewHelper.addShadowTextViewTo(container, labelColor, 0xff000000, 15, armyPropName, rv);

        // Fills the width and is Scale2x(30) high with a left margin of Scale2x(34), centred
        // vertically and aligned right.
        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, this.Scale2x(30), this.Scale2x(34), 0, 0, 0, new int[] {
                RelativeLayout.CENTER_VERTICAL, -1,
                RelativeLayout.ALIGN_PARENT_RIGHT, -1});

        String iconStr = ArmyData.getArmyPropertyImage(type);
        TextView lebel = RVGUIUtil.addIconLabel(container, rv, iconStr, "", Scale2x(2));
        ViewGroup vv = (ViewGroup)lebel.getParent();
        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 20, Scale2x(6), 0, new int[] {
                });
        TextView textV = ViewHelper.addShadowTextViewTo(vv, 0xff000000, 0xffffffff, 15, "", rv);
        textV.setGravity(Gravity.RIGHT);
        textV.setId(ID_PROP_TEXT);

        return lebel;
    }

    private TextView getPropertyLabel(int type){
    	return labels.get(type);
    }
    
    /**
     * Both orders hold the same four types, so looking a label up by type works whichever
     * constructor built the view.
     */
    private int[] getArmyPropType(boolean isHorizontal)
    {
        int[] typeAry = null;
        if (isHorizontal)
        {
            typeAry = new int[]
            {
                    2,
                    7,
                    1,
                    6
            };
        }
        else
        {
            typeAry = new int[]
            {
                    2,
                    1,
                    6,
                    7
            };
        }
        return typeAry;
    }
    
    public void updatePropertyWithOfficer(Officer officer, int armyType)
    {
        GameContext context = GameContext.getInstance();
        ArmyData army = context.getArmy(armyType);
        updatePropertyWithOfficer(officer, armyType, army.level);
    }

    public void updatePropertyWithOfficer(Officer officer, int armyType, int level)
    {
        if (officer == null)
        {
            LogUtil.error("updatePropertyWithOfficer:officer is nil");
            return;
        }

        // The horizontal order is used only to list the types; labels are found by type, so this
        // also works for the vertical layout.
        int[] typeAry = getArmyPropType(true);

        int count = typeAry.length;

        // 更新属性
        DesignData data = DesignData.getInstance();
        data.getArmyWithType(armyType, level);

        for (int i = 0; i < count; i++)
        {
            int propertyKey = typeAry[i];
            TextView label = getPropertyLabel(propertyKey);

            int[] value = new int[1];
            // The buff is returned and the base value is written into value[0].
            int buff = officer.getBuffPropertyValue(armyType, propertyKey, level, value);

            int armybuff = AllianceArmyUpgradeInfo.getBuff(armyType, propertyKey);
            // Unlike ArmyInfoInFormation, suit power is not added here.
            int finalValue = value[0] + buff + armybuff;
            String string = String.valueOf(finalValue);

            // 加成用颜色不同
            if (buff < 0)
            {
                label.setTextColor(0xffff0000);
            }
            else if (buff > 0)
            {
                label.setTextColor(RVGUIUtil.ColorDarkGreen);
            }
            else
            {
                label.setTextColor(0xff000000);
            }

            label.setText(string);

        }
        postInvalidate();
    }

    public void updateProperty(ArmyData army)
    {
        // Canonical case
        if (army == null)
        {
            LogUtil.debug("param army is null.");
            return;
        }
        // Fault-tolerant case
        if (labels == null)
        {
            LogUtil.debug("propertyLabelAry hasn't initialized.");
            return;
        }

        // Updating.
        {
            TextView label = null;
            // Walks every stored label, so views from either constructor get the army's raw value
            // for each type.
            for (int i = 0; i < labels.size(); i++)
            {
                int key = labels.keyAt(i);
                label = labels.valueAt(i);
                if(null != label){
                int value = army.getPropertyValue(key);
                label.setText(String.valueOf(value));
                }
            }
        }
    }

    public void updateProperty(ArmyData army, ArmyData nextLevelArmy)
    {
        // Fault-tolerant case
        if (labels == null)
        {
            LogUtil.error("propertyLabelAry hasn't initialized.");
            return;
        }

        int[] typeAry = getArmyPropType(true);

        for (int i = 0; i < typeAry.length; i++)
        {
            int type = typeAry[i];
            TextView tv = getPropertyLabel(type);
            if (null == tv)
                continue;

            TextView tvNxt = nextLabels.get(type);

            int value = army.getPropertyValue(type);
            // With no next-level army, value2 equals value, so the next-value label is hidden.
            int value2 = value;
            if (nextLevelArmy != null)
                value2 = nextLevelArmy.getPropertyValue(type);

            String string = String.valueOf(value);

            tv.setText(string);
            // Views from the int constructor have no next-value labels, so only the current value
            // is written.
            if (null == tvNxt)
                continue;

            if (value == value2)
            {
                tvNxt.setVisibility(View.GONE);
            }
            else
            {
                // For value 120 and value2 150 this shows "→150" in dark green; for value2 100 it
                // shows "→100" in red.
                string = String.format("→%d", value2);
                int color = 0xff000000;
                if (value > value2)
                {
                    color = 0xffff0000;
                }
                else if (value < value2)
                {
                    color = RVGUIUtil.ColorDarkGreen;
                }
                tvNxt.setVisibility(View.VISIBLE);
                tvNxt.setText(string);
                tvNxt.setTextColor(color);
            }
        }
    }

}
