/*
 * Holds one BattleHeadExpIconView and draws it centred on the point last given to updatePosition,
 * but only while showTempView is true; updateTempView swaps the officer it shows. Position and
 * visibility changes use postInvalidate, so they can be made from outside the UI thread.
 */
package com.ixtalin.ssg.view.arena;

import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

//点击officer时显示的，浮动的飘在整个界面上的View
public class BattleOfficerFloatView extends RelativeLayout
{
    BattleHeadExpIconView tempView;
    public Officer selectedOfficer;
    public boolean showTempView;

    public BattleOfficerFloatView()
    {
        super(MainController.mainContext);
        showTempView = false;
        tempView = new BattleHeadExpIconView();
        addView(tempView,BattleHeadExpIconView.VIEW_DEFAULT_WIDTH,BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT);
    }

    public void updateTempView(Officer officer)
    {

        selectedOfficer = officer;
        tempView.update(officer);
    }

    public void setShowTempView(boolean _showTempView)
    {
        showTempView = _showTempView;
        postInvalidate();
    }

    private int x,y;
    public void updatePosition(int _x,int _y)
    {
        x = _x; y = _y;
        postInvalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // When hidden the child is skipped entirely and true is still returned.
        boolean r = true;
        if(showTempView)
        {
            // Shifting by half the default size centres the icon on the point: an icon 100 wide at
            // x = 300 gets its left edge at 250.
            canvas.translate(x - (BattleHeadExpIconView.VIEW_DEFAULT_WIDTH >> 1), y - (BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT >> 1));
            r = super.drawChild(canvas,child,drawingTime);
        }
        return r;
    }
}
