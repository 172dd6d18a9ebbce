package com.ixtalin.ssg.view.LoginRegister;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

/**
 * Region selection screen titled UI_SELECT_STATES. selectedRegion starts as null.
 */
public class RegisterRegionView extends GameView {
    private ArrayList<Region> regionArray;
    private Object selectedRegion;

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

    }

    public void selectRegion(Region region){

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

    }

    public void setChoosenCallback(GameView registerPlayerView) {

    }
}
