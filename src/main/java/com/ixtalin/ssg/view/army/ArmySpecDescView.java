/*
 * Shows a unit's specialty as centered, shadowed white text over a stretchable background, and
 * updateWithArmyType builds that text from the army type.
 */
package com.ixtalin.ssg.view.army;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class ArmySpecDescView extends TextView {

    public ArmySpecDescView(Context context) {
        super(context);
        Drawable image = DeviceInfo.getScaleImage("bg-officername-base.png", new Rect(10, 10, 10, 10));
        setBackgroundDrawable(image);
        setTextSize(11);
        setTextColor(Color.WHITE);
        ViewHelper.setDefaultShadow(this);
        setGravity(Gravity.CENTER);
        setPadding(5, 0, 5, 0);
    }

    public void updateWithArmyType(int armyType) {
        // For example, armyType 3 gives the key "UNIT_3_SPEC", and its localized text follows the
        // localized "UNIT_SPEC" prefix directly, with no separator.
        String spec = String.format("UNIT_%d_SPEC", armyType);
        String specString = String.format("%s%s", Language.LKString("UNIT_SPEC"), Language.LKString(spec));
        setText(specString);
    }

}
