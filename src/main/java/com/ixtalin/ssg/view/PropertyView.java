/*
 * Base view with a helper that adds one property row, made of a ResourceItem icon and a shadowed
 * name label from ArmyData.getPropertyTypeName. In anchor mode rows chain from left to right. The
 * label takes the anchor that the caller set on the icon's params, the icon moves to the label's
 * right, and the label's id is viewId + TEXT_VIEW_ID_ADDITION. Without anchor, the label is
 * aligned to the icon's right and top edges.
 */
package com.ixtalin.ssg.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.ResourceItem;

/**
 * 部队属性界面
 */
public class PropertyView extends UIMainView {

    /**
     * Offset added to an icon's id to give its label's id; the resulting ids must not clash with
     * other ids in the same parent.
     */
    public final static int TEXT_VIEW_ID_ADDITION = 1000;
    public static final int PROP_VIEW_ITEM_HEIGHT = Scale2x(24);

    /**
     * 添加一行属性
     */
    protected TextView addItem(ViewGroup parent, int viewId, int propertyType, int iconID, String iconName,
    		int space, RelativeLayout.LayoutParams param, boolean anchor, int fontSize )
    {
        int lastId = 0;

        if (anchor)
        {
        	// The caller's RIGHT_OF target is saved for the label, and the icon is pointed at this
        	// row's own label, so the name comes before the icon.
        	lastId = param.getRules()[RelativeLayout.RIGHT_OF];
        	param.addRule(RelativeLayout.RIGHT_OF, viewId + TEXT_VIEW_ID_ADDITION);
        }

        ResourceItem itemImage = new ResourceItem(iconName, "", true);
        itemImage.setId(viewId);
        parent.addView(itemImage, param);
        
        param = anchor 
        		? ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.ALIGN_TOP, viewId, RelativeLayout.ALIGN_BOTTOM, viewId, RelativeLayout.RIGHT_OF, lastId})
        		: ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x( 3 ), -space, 0, new int[]{RelativeLayout.ALIGN_RIGHT, viewId, RelativeLayout.ALIGN_TOP, viewId});

        String name = ArmyData.getPropertyTypeName(propertyType);
        TextView nameLabel = ViewHelper.addShadowTextViewTo( parent,  0xFF000000, 0xFFFFFFFF, fontSize, name, param);

        if (anchor)
        {
	        nameLabel.setGravity(Gravity.CENTER);
	        nameLabel.setId(viewId + TEXT_VIEW_ID_ADDITION);
	    }
        
        // Returns the icon, whose id callers can use as the next row's anchor.
        return itemImage;
    }
}
