package com.ixtalin.ssg.view.LoginRegister;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Language;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Region selection screen titled UI_SELECT_STATES: one button per region with its name and status.
 * selectedRegion starts as null; selectRegion marks a region's button green. A tap on a region
 * chooses it: the callback's public method regionListIsChosen gets this view and the region.
 */
public class RegisterRegionView extends GameView {
    private ArrayList<Region> regionArray;
    private Object selectedRegion;
    private GameView choosenCallback;
    private ArrayList<TextButton> regionButtons = new ArrayList<TextButton>();

    /**
     * Uses the sorted region list from GameResource.
     */
    public RegisterRegionView(){
        this(GameResource.getInstance().getSortedRegionArray());
    }

    public RegisterRegionView(ArrayList<Region> sortedRegionArray) {
        super.initWithTitle(Language.LKString("UI_SELECT_STATES"), false);
        selectedRegion = null;
        this.regionArray = sortedRegionArray;
        addRegionImageView();
    }

    private void addRegionImageView() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (Region region : regionArray) {
            // RegionStatus's order gives the key: REGION_STATUS_0 (idle) to REGION_STATUS_2 (busy).
            String status = Language.LKString(String.format("REGION_STATUS_%d", region.getStatus().ordinal()));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Scale2x(200), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Scale2x(4);
            TextButton button = ViewHelper.addTextButtonTo(column, View.NO_ID, this, "doChooseRegion",
                    region.name + " (" + status + ")", lp);
            button.setTag(region);
            regionButtons.add(button);
        }
        RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        mainContentView.addView(column, rlp);
    }

    public void selectRegion(Region region){
        selectedRegion = region;
        for (TextButton button : regionButtons) {
            button.setSimpleImage(button.getTag() == region ? "btn-base-green.png" : "btn-base.png");
        }
    }

    /** A region's button: marks the region and hands it to the callback. */
    public void doChooseRegion(View sender) {
        Region region = (Region) sender.getTag();
        selectRegion(region);
        // Callers declare regionListIsChosen with their own first parameter type (StorehouseView's
        // is static), so the method is found by its name.
        for (Method method : choosenCallback.getClass().getMethods()) {
            if (method.getName().equals("regionListIsChosen")) {
                try {
                    method.invoke(choosenCallback, this, region);
                } catch (Exception e) {
                    LogUtil.error("regionListIsChosen failed: " + e);
                }
                return;
            }
        }
    }

    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer renderer) {

    }

    @Override
    public void clean() {

    }

    public void setChoosenCallback(RegisterPlayerView registerPlayerView) {
        this.choosenCallback = registerPlayerView;
    }

    public void setChoosenCallback(GameView registerPlayerView) {
        this.choosenCallback = registerPlayerView;
    }
}
