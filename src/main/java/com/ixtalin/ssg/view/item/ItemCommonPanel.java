/*
 * Builds a centered panel with a stretched background image and scaled padding, then adds a
 * full-width title label with its own background at the top. The label gets a fixed view ID so
 * that subclasses can place rows below or beside it with RelativeLayout rules, as ItemPowerView
 * does.
 */
package com.ixtalin.ssg.view.item;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class ItemCommonPanel extends UIMainView
{

    private static final int TITLE_LABEL_VIEW_ID = 11267584;
    public TextView titleLabel;

    public ItemCommonPanel()
    {
        setGravity(Gravity.CENTER);

        Rect rect = new Rect(53, 53, 54, 54) ;
        setBackgroundDrawable(DeviceInfo.getScaleImage("zb-base1.png", rect));

        int h = Scale2x(10);
        int v = Scale2x(12);
        setPadding(h, v, h, v);

        addTitleLabel();

    }

    private void addTitleLabel(){
        RelativeLayout.LayoutParams p = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(24), Scale2x(8), Scale2x(8), -Scale2x(4), 0) ;
        this.titleLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 14, "", p);
        this.titleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-titlebase1.png",new Rect(10, 0, 10, 0))) ;
        this.titleLabel.setGravity(Gravity.CENTER);
        // Subclass rules that reference titleLabel.getId(), such as BELOW and ALIGN_TOP, need this
        // ID as their anchor.
        titleLabel.setId(TITLE_LABEL_VIEW_ID);
    }

}
