/*
 * Builds a panel of army head icons, one per army type, laid out with RelativeLayout rules, and
 * maps touch points on it back to an army type. Each icon's view id and its key in views are its
 * army type. That lets the RIGHT_OF and BELOW rules point at neighbours, and lets count refreshes
 * and selection find icons by type. One constructor lays the static armyTypes out as a 3 by 3
 * grid, hit-tested by getArmyTypeInside. The other first replaces armyTypes from DesignData and
 * lays out rows of 4, 3 and 2, hit-tested by getArmyTypeInsideNew.
 */
package com.ixtalin.ssg.gameUI;

import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.view.army.ArmyHeadView;

public class UnitDragCreationView extends UIMainView implements GameConstant
{
    /**
     * ROW_COUNT and COL_COUNT shape the 3 by 3 layout and its hit test; getArmyTypeInsideNew also
     * uses ROW_COUNT for its three rows.
     */
    public static final int ROW_COUNT = 3, COL_COUNT = 3;
    /**
     * ICON_SIZE and VIEW_SPACE size the 3 by 3 layout, while NEW_ICON_SIZE and NEW_VIEW_SPACE size
     * the 4-3-2 layout.
     */
    public static final int ICON_SIZE = Scale2x(48), NEW_ICON_SIZE = Scale(25.0f);
    public static final int VIEW_SPACE = Scale2x(1);
    public static final int NEW_VIEW_SPACE = Scale(0.0f);

    /**
     * Static and shared by every instance: the DesignData path overwrites it, and the 3 by 3
     * constructor, both hit tests and later instances then read the replaced array. Types must be
     * distinct, since each one serves as a view id and a views key.
     */
    public static int[] armyTypes = { 51, 52, 53, 54, 55, 
                                      61, 62, 63, 64, };

    /**
     * Kept by reference and re-read by updateArmyCount() with no argument.
     */
    private SparseArray<ArmyData> armyDic;
    /**
     * Icons keyed by army type, filled in armyTypes order.
     */
    private SparseArray<ArmyHeadView> views;

    private boolean showHuman = true;
    
    /**
     * -1 means nothing is selected; setSelectArmy deselects whatever icon this type names before
     * moving on.
     */
    private int selectedType = -1;

    public UnitDragCreationView(SparseArray<ArmyData> armyDic) {
        super();

        views = new SparseArray<ArmyHeadView>();
        createArmySelection(armyDic);
    }
    
    public UnitDragCreationView(SparseArray<ArmyData> armyDic, int type) {
        super();
        views = new SparseArray<ArmyHeadView>();
        createArmySelection(armyDic, type);
    }
    
    private void createArmySelection(SparseArray<ArmyData> armyDic, int types) {
        DesignData designData = DesignData.getInstance();
        
        this.armyDic = armyDic;
        
        // A null or empty armyList keeps whatever armyTypes already holds.
        if (designData.armyList != null && designData.armyList.size() > 0) {
            // One slot per type in armyList; the 4-3-2 layout below is laid out for nine
            // types.
            armyTypes = new int[designData.armyList.size()];
            int i = 0;
            for (Integer armytype : designData.armyList) {
                armyTypes[i++] = armytype;
            }
        }
        
        int count = armyTypes.length;
        for (int i = 0; i < count; ++i) {
            int type = armyTypes[i];
            ArmyData data = armyDic.get(type);
            ArmyHeadView view = new ArmyHeadView(data);
            // A type missing from armyDic still gets an icon, shown with level 0 and count 0.
            int level = 0;
            int armyCount = 0;
            if (data != null) {
                level = data.level;
                armyCount = data.count;
            }
  
            view.updateArmyCount(armyCount);
            view.updateArmyType(type);
            view.updateArmyLevel(level);
            

            // The id is the army type, so later icons can anchor their RIGHT_OF and BELOW rules to
            // it.
            view.setId(type);

            RelativeLayout.LayoutParams params = ViewHelper.getParams2(NEW_ICON_SIZE, NEW_ICON_SIZE, 
                    NEW_VIEW_SPACE, NEW_VIEW_SPACE, NEW_VIEW_SPACE, NEW_VIEW_SPACE/2);

            // 第一行4个, 第二行3个, 第三行2个
            if (i > 0 && i < 4) {
                // Indexes 1 to 3 chain rightward to finish the first row of four; index 0 gets no
                // rule and sits at the top-left.
                params.addRule(RelativeLayout.RIGHT_OF, armyTypes[i-1]);
            } else if (i >= 4 && i < 7) {
                if (i > 4) {
                    
                    params.addRule(RelativeLayout.RIGHT_OF, armyTypes[i-1]);
                }
                    
                // Index 4 starts row two under index 0, and 5 and 6 sit under 1 and 2, so i-4 is
                // the cell above.
                params.addRule(RelativeLayout.BELOW, armyTypes[i-4]);
            } else if (i >= 7) {
                if (i > 7)
                    params.addRule(RelativeLayout.RIGHT_OF, armyTypes[i-1]);
                
                // In row three, index 7 sits under 4 and index 8 under 5, since i-3 is the cell
                // above in the three-wide row.
                params.addRule(RelativeLayout.BELOW, armyTypes[i-3]);    
            }

            addView(view, params);
            views.put(type, view);
        }        
    }
    
    private void createArmySelection(SparseArray<ArmyData> armyDic) {
        this.armyDic = armyDic;
        
        int count = armyTypes.length;
        for (int i = 0; i < count; ++i) {
            int type = armyTypes[i];
            ArmyData data = armyDic.get(type);
            ArmyHeadView view = new ArmyHeadView(data);
            int level = 0;
            int armyCount = 0;
            if (data != null) {
                level = data.level;
                armyCount = data.count;
            }
  
            view.updateArmyCount(armyCount);
            view.updateArmyType(type);
            view.updateArmyLevel(level);
            

            view.setId(type);

            RelativeLayout.LayoutParams params = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, 
                    VIEW_SPACE, VIEW_SPACE, VIEW_SPACE, VIEW_SPACE);

            // Column is i % 3 and row is i / 3. For example, index 5 goes right of armyTypes[4]
            // and below armyTypes[2].
            if (i % COL_COUNT != 0)
                params.addRule(RelativeLayout.RIGHT_OF, armyTypes[i-1]);
            
            if ((i / COL_COUNT) > 0)
                params.addRule(RelativeLayout.BELOW, armyTypes[i-COL_COUNT]);

            addView(view, params);
            views.put(type, view);
        }
    }
    
    public int getArmyTypeInside(int x, int y) {
        int width = this.getWidth() / COL_COUNT;
        int height = this.getHeight() / ROW_COUNT;
        
        // Cells are equal thirds of the current view size, so the view must be laid out at least 3
        // pixels each way. Example: in a 300 by 300 view, x 150 and y 250 give column 1, row 2,
        // index 7.
        int index = x / width + (y / height) * COL_COUNT;
        
        if (index >= armyTypes.length)
            index = -1;
       
        return index == -1 ? -1 : armyTypes[index];
    }
    
    public int getArmyTypeInsideNew(int x, int y) {
        // Width is split into quarters for the four-wide first row; the shorter rows reuse the
        // same column width from the left edge.
        int width = this.getWidth() / 4;
        int height = this.getHeight() / ROW_COUNT;
        
        int inx_x = x / width;
        int inx_y = y / height;
        
        int index = -1;
        // Rows 0 and 1 map to column + 4 * row, except column 3 of row 1, which has no icon. Row 2
        // takes only columns 0 and 1 and shifts back one, since row 1 held three. Example: column
        // 1 of row 2 gives 4 * 2 + 1 - 1 = 8.
        if (inx_y < ROW_COUNT -1 && (inx_x != ROW_COUNT || inx_y != ROW_COUNT - 2)) {
            index = inx_x + inx_y * 4;
        } else if (inx_y == ROW_COUNT - 1 && inx_x <= ROW_COUNT - 2) {
            index =  (inx_y) * 4 + inx_x - 1;
        }
        
        if (index >= armyTypes.length || index == -1)
            index = -1;
        
        return index == -1 ? -1 : armyTypes[index];
    }
    
    public ArmyHeadView getArmyHeaderView(int type) {
        return views.get(type, null);
    }
    
    /**
     * Refreshes every icon from armyDic using the type stored in the view. A type now missing from
     * armyDic only has its count zeroed; it keeps its last level and is not posted for redraw
     * here.
     */
    public void updateArmyCount() {
        int size = views.size();
        for (int i = size -1; i >= 0; --i) {
            ArmyHeadView view = views.valueAt(i);

            int type = view.type;
            ArmyData data = armyDic.get(type);
            if (data == null) {
                view.updateArmyCount(0);
            } else {
                view.updateArmyLevel(data.level);
                view.updateArmyCount(data.count);
                view.postInvalidate();
            }
            
        }
    }
    
    /**
     * Updates counts only, not levels, for each key in armyCountDic. Every key must be a type with
     * an icon here, because views.get returns null for any other key.
     */
    public void updateArmyCount(SparseArray<ArmyData> armyCountDic) {
        for (int i = 0; i < armyCountDic.size(); ++i) {
            int key = armyCountDic.keyAt(i);
            ArmyData army = armyCountDic.get(key);
            int type = army.type;
            int newCount = army.count;
            ArmyHeadView view = views.get(key);
            view.updateArmyCount(newCount);
        }        
    }
    
    /**
     * Deselects the previous icon before selecting the new one. A type with no icon, such as the
     * initial -1, selects nothing, so passing it clears the selection.
     */
    public void setSelectArmy(int armyType) {
        if (armyType != selectedType) {
            ArmyHeadView armyHeadView = views.get(selectedType);
            if (armyHeadView != null)
                armyHeadView.setSelected(false);
            selectedType = armyType;
            armyHeadView = views.get(selectedType);
            if (armyHeadView != null)
                armyHeadView.setSelected(true);
        }
    }
}
