/*
 * Pages through a list of map objects and shows one detail view at a time, with left and right
 * arrows and an "n/m" page label. The constructor builds a centered main area, adds the arrows and
 * label that are laid out around it, then shows the first item. updateMainView rebuilds the main
 * area for the current index: a Taskforce or BaseCityData gets a BaseCityDetailView, a
 * MissionDetail gets a MissionDetailView, and any other type leaves the page empty. Both arrows
 * call doChangePage, which moves the index by one within bounds.
 */
package com.ixtalin.ssg.view.world;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.questMission.MissionDetail;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.BaseView;
import com.ixtalin.ssg.gameUI.mission.MissionDetailView;
import com.ixtalin.ssg.view.city.BaseCityDetailView;

import java.util.List;

public class WorldMapInfoViewManagerView extends BaseView{
    private UIButton leftArrow;
    private UIButton rightArrow;
    private TextView pageLabel;
    private final ViewGroup mainView;
    /**
     * The list is raw and may mix types; index is the page currently shown.
     */
    private List list = null;
    private int index = 0;
    
    // tag id
    public static final int MAIN_VIEW_ID = 0x10000;
    
    // ui size
    public static final int DEFAULT_WIDTH	= Scale2x(240);
    public static final int DEFAULT_HEIGHT	= Scale2x(280);
    
    public WorldMapInfoViewManagerView(List list) {
        this.setId(1008);
        this.list = list;
        this.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams mainViewParams = ViewHelper.getParams2(DEFAULT_WIDTH,
                                                                           DEFAULT_HEIGHT,
                                                                           null,
                                                                           new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        // mainView is centered at a fixed size; MAIN_VIEW_ID is the anchor for the arrows'
        // LEFT_OF/RIGHT_OF rules and the label's BELOW rule.
        mainView = ViewHelper.addUIView(this, mainViewParams);
        mainView.setId(MAIN_VIEW_ID);
        this.addArrowButton();
        this.addPageLabel();
        this.updateWithList(list);
    }

    /**
     * A null or empty list leaves the arrows, the label and the main area empty. The label is
     * shown only when there is more than one item, so a single item shows no "1/1".
     */
    private void updateWithList(List list) {
        if (list != null && list.size() != 0) {
            if (list.size() > 1) {
                pageLabel.setVisibility(View.VISIBLE);
            }
            this.index = 0;
            this.updateMainView();
        }
    }

    private void updateMainView() {
        // Cleared before the bounds check, so an out-of-range index leaves the page blank instead
        // of showing a stale view.
        mainView.removeAllViews();
        if (list != null && list.size() != 0 && index >= 0 && index < list.size()) {
            // update page index label
            int count = list.size();
            // With index 0 of 3 items the label reads "1/3", the left arrow is hidden and the
            // right arrow is shown; at index 2 it reads "3/3" and only the left arrow is shown.
            pageLabel.setText(String.format("%d/%d", index+1,count));
            // update button visible status
            leftArrow.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
            rightArrow.setVisibility(index < count - 1 ? View.VISIBLE : View.INVISIBLE);

            Object obj = list.get(index);
            BaseView view = null;
            if (obj instanceof Taskforce) {
                Taskforce taskforce = (Taskforce)obj;
                view = new BaseCityDetailView(taskforce);
            } else if (obj instanceof BaseCityData) {
                BaseCityData city = (BaseCityData)obj;
                view = new BaseCityDetailView(city,255);
            } else if (obj instanceof MissionDetail) {
                MissionDetail mission = (MissionDetail)obj;
                view = new MissionDetailView(mission);
            }

            if (view != null) { // just skip this index if view is null
                // The detail view's back action points at this pager with the method name
                // "removeFromSuperView". The -1, -1 sizes are MATCH_PARENT, so the detail view
                // fills the main area.
                view.setBackAction(this, "removeFromSuperView");
                mainView.addView(view, -1, -1);
            }
        }
    }

    private void addPageLabel() {
        // -2 is WRAP_CONTENT; the label is centered horizontally below the main area and stays
        // invisible until updateWithList finds more than one item.
        RelativeLayout.LayoutParams pageLabelParams = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(4), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, MAIN_VIEW_ID});
        pageLabel = ViewHelper.addBorderTextViewTo(this, Color.WHITE, 14, "1/1", pageLabelParams);
        pageLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Both buttons use the left-arrow image, and the right one is mirrored with flipX. Both start
     * hidden until updateMainView sets their visibility for the current index.
     */
    private void addArrowButton() {
        int width = Scale2x(35);
        int height = Scale2x(46);
        int padding = Scale2x(4);
        RelativeLayout.LayoutParams leftArrowParams = ViewHelper.getParams2(width,
                                                                            height,
                                                                            padding,
                                                                            padding,
                                                                            0,
                                                                            0,
                                                                            new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
                                                                                      RelativeLayout.LEFT_OF, MAIN_VIEW_ID});
        leftArrow = ViewHelper.addButtonViewTo(this, 
                                               this, 
                                               "doChangePage", 
                                               0, 
                                               "icon-leftarrow.png", 
                                               null, 
                                               leftArrowParams);
        RelativeLayout.LayoutParams rightArrowParams = ViewHelper.getParams2(width,
                                                                             height,
                                                                             padding,
                                                                             padding,
                                                                             0,
                                                                             0,
                                                                             new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
                                                                                       RelativeLayout.RIGHT_OF, MAIN_VIEW_ID});
        rightArrow = ViewHelper.addButtonViewTo(this, 
                                                this, 
                                                "doChangePage", 
                                                0, 
                                                "icon-leftarrow.png", 
                                                null, 
                                                rightArrowParams);
        rightArrow.flipX = true;
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Any view other than leftArrow counts as a move to the right. The guards keep index between 0
     * and size - 1, so a click at either end does nothing.
     */
    public void doChangePage(View view) {
        if (view == leftArrow) {
            if (index > 0) {
                index --;
                this.updateMainView();
            }
        }else{
            if (list != null && index < list.size()-1) {
                index ++;
                this.updateMainView();
            }
        }
    }
}
