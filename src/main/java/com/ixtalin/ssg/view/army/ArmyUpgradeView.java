/*
 * Builds a unit upgrade panel. The top box shows the unit icon, the current level, an arrow and
 * the next level, with a property comparison of army against nextArmy below them. A red strip
 * underneath lists the gold, material and energy costs and the required buildings, each drawn in
 * red when the player's city falls short and in black otherwise. Every unmet group adds one to a
 * lock count, and an upgrade button wired to the delegate's "doResearch" is added only when that
 * count stays zero. The render, clean and logic hooks do nothing, and going back removes the view
 * from its parent.
 */
package com.ixtalin.ssg.view.army;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

/**
 * 兵种升级界面
 */
public class ArmyUpgradeView extends GameView {
    /**
     * Id of the icon row, so that the property view can be placed under it with
     * RelativeLayout.BELOW.
     */
    private static final int ICON_LAYOUT_ID = 995;
    /**
     * Stays null unless the constructor found every requirement met and a delegate was given.
     */
    private TextButton updradeButton;

    /**
     * army and nextArmy supply the two levels and the property comparison, upgradeData supplies
     * the costs and building requirements, and a null delegate means no upgrade button is created.
     */
    public ArmyUpgradeView(ArmyData army, ArmyData nextArmy, ResearchUpgradeData upgradeData, ArmyView delegate) {
        super.initWithTitle(ArmyData.getName(army.type));

        setBottomHidden();

        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(150), new Rect(Scale2x(10), Scale2x(8), Scale2x(10), 0), new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        Drawable image = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(25, 25, 25, 25));
        ViewGroup bgView = ViewHelper.addStretchableImage(mainContentView, image, rect);

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(3), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        ViewGroup layout = ViewHelper.addUIView(bgView, 0, params);
        // The id must be set here because the property view's BELOW rule refers to it.
        layout.setId(ICON_LAYOUT_ID);

        int widthI = Scale2x(55);
        rect = ViewHelper.getParams2(widthI, widthI, 0, 0, 0, 0, new int[]{});
        image = army.getIconImage();
        ViewHelper.addImageViewTo(layout, "icon-base-grey.png", rect);
        ViewHelper.addImageViewTo(layout, image, rect);

        int widthL = Scale2x(20);
        // The current-level label starts after the icon width plus a scaled gap of 4, centered
        // vertically in the row.
        rect = ViewHelper.getParams2(widthL, widthL, widthI + Scale2x(4), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        TextView levelLabel = ViewHelper.addLevelLabel(layout, rect);
        levelLabel.setText(String.valueOf(army.level));

        // The arrow follows the first label (icon width + one label width + a gap of 8).
        rect = ViewHelper.getParams2(widthL, widthL, widthI + widthL + Scale2x(8), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        ViewHelper.addImageViewTo(layout, "btn-right.png", rect);

        // The next-level label sits after two label widths and a gap of 12, so the row reads icon,
        // level, arrow, next level.
        rect = ViewHelper.getParams2(widthL, widthL, widthI + widthL * 2 + Scale2x(12), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        levelLabel = ViewHelper.addLevelLabel(layout, rect);
        levelLabel.setText(String.valueOf(nextArmy.level));

        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5), new int[]{RelativeLayout.BELOW, ICON_LAYOUT_ID});
        // ArmyPropertyView is created with 2 and then filled with both armies so it can compare
        // them.
        ArmyPropertyView propView = new ArmyPropertyView(2);
        bgView.addView(propView, rect);
        propView.updateProperty(army, nextArmy);

        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(52), new Rect(Scale2x(25), Scale2x(160), Scale2x(25), 0), new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        TileBGView tileView = new TileBGView("base-red");
        mainContentView.addView(tileView, rect);

        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(6), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        ViewHelper.addShadowTextViewTo(tileView, Color.BLACK, Color.WHITE, 15, Language.LKString("UI_LOCK_NEED"), params1);

        // Counts unmet requirement groups: at most one for each of the three resources and one for
        // all buildings together, so the value ranges from 0 to 4.
        int lockCondition = 0;
        int color1 = Color.RED;
        int color2 = Color.BLACK;
        // result is reused for each check and holds only the outcome of the most recent one.
        boolean result = false;
        CityData myCity = GameContext.getInstance().city;
        int leftMagin = Scale2x(48);
        int width = Scale2x(72);
        // Layout for the first cost label. Each cost that is shown moves leftMagin right by width
        // + Scale2x(4), so an omitted cost leaves no gap. For example, with only gold and energy,
        // gold sits at Scale2x(48) and energy at Scale2x(48) + Scale2x(4) + Scale2x(72).
        rect = ViewHelper.getParams2(width, Scale2x(29), leftMagin, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});

        // A cost is shown only when it is positive. The label's initial text "99" is replaced at
        // once by the real amount.
        if (upgradeData.gold > 0) {
            TextView goldLabel = RVGUIUtil.addNewIconLabel(tileView, rect, "icon-gold.png", "99");
            goldLabel.setText(String.valueOf(upgradeData.gold));
            // Having exactly the required amount counts as enough; only a smaller stock turns the
            // label red.
            result = myCity.cityResource.gold < upgradeData.gold;
            goldLabel.setTextColor(result ? color1 : color2);
            lockCondition += result ? 1 : 0;
            leftMagin += Scale2x(4) + width;
            rect = ViewHelper.getParams2(width, Scale2x(29), leftMagin, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        }

        if (upgradeData.material > 0) {
            TextView materialLabel = RVGUIUtil.addNewIconLabel(tileView, rect, "icon-wood.png", "99");
            materialLabel.setText(String.valueOf(upgradeData.material));
            result = myCity.cityResource.material < upgradeData.material;
            materialLabel.setTextColor(result ? color1 : color2);
            lockCondition += result ? 1 : 0;
            leftMagin += Scale2x(4) + width;
            rect = ViewHelper.getParams2(width, Scale2x(29), leftMagin, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        }

        if (upgradeData.energy > 0) {
            TextView energyLabel = RVGUIUtil.addNewIconLabel(tileView, rect, "icon-rice.png", "99");
            energyLabel.setText(String.valueOf(upgradeData.energy));
            result = myCity.cityResource.energy < upgradeData.energy;
            energyLabel.setTextColor(result ? color1 : color2);
            lockCondition += result ? 1 : 0;
            leftMagin += Scale2x(4) + width;
            rect = ViewHelper.getParams2(width, Scale2x(29), leftMagin, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        }

        // The building requirement text goes after the last cost shown, using the leftMagin built
        // up above.
        RelativeLayout.LayoutParams rect1 = ViewHelper.getParams2(Scale2x(120), Scale2x(18), leftMagin, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        TextView infoLabel = ViewHelper.addShadowTextViewTo(tileView, Color.BLACK, Color.WHITE, 15, "", rect1);
        StringBuffer reqStr = new StringBuffer();
        // Reset so that a resource shortfall does not also color the building text red.
        result = false;
        // requireBuildings holds two (building type, required level) pairs at [0],[1] and [2],[3],
        // and a type of 0 or less means that slot is unused. Both names are appended with no
        // separator between them.
        if (upgradeData.requireBuildings[0] > 0) {
            String key = String.format("BUILDING_%d", upgradeData.requireBuildings[0]);
            String level = BuildingData.getLevelString(upgradeData.requireBuildings[1]);
            reqStr.append(String.format("%s%s", Language.LKString(key), level));

            BuildingData building = myCity.getBuilding(upgradeData.requireBuildings[0]);
            // A city building below the required level marks the requirement as unmet.
            result = building.level < upgradeData.requireBuildings[1];
        }

        if (upgradeData.requireBuildings[2] > 0) {
            String key = String.format("BUILDING_%d", upgradeData.requireBuildings[2]);
            String level = BuildingData.getLevelString(upgradeData.requireBuildings[3]);
            reqStr.append(String.format("%s%s", Language.LKString(key), level));

            BuildingData building = myCity.getBuilding(upgradeData.requireBuildings[2]);
            // The OR keeps a shortfall found on the first building, so either building being too
            // low turns the whole text red and counts as one lock.
            result = result || building.level < upgradeData.requireBuildings[3];
        }

        infoLabel.setText(reqStr);
        infoLabel.setTextColor(result ? color1 : color2);
        lockCondition += result ? 1 : 0;

        // The button appears only when no group was short and there is a delegate to receive
        // "doResearch"; otherwise updradeButton stays null.
        if (lockCondition == 0 && delegate != null) {
            // The button is pinned to the bottom right of the content view with an inset of 5.
            RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2(Scale2x(62), Scale2x(40), 0, 5, 0, 5, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
            updradeButton = ViewHelper.addTextButtonTo(mainContentView, 0, delegate, "doResearch", Language.LKString("UI_UPGRADE"), buttonRect);
        }
    }

    @Override
    public void render(Renderer r) {
    }

    @Override
    public void clean() {
    }

    @Override
    public void viewLogic() {
    }

    /**
     * Closes the panel by calling doBack without a source view.
     */
    public void doBackAnimation() {
        doBack(null);
    }

    @Override
    public void doBack(View view) {
        // Detaches this panel from its parent, so the panel is gone after going back.
        removeFromSuperView();
    }

    /**
     * Returns null when the constructor did not add the upgrade button.
     */
    public View getActionButton() {
        return this.updradeButton;
    }
}
