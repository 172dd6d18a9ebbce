/*
 * Shows the set an item belongs to: the set name in the inherited title, a two-column grid of the
 * set's item names with those worn by a given officer in the highlight color, and one line per set
 * bonus. Grid labels are built once and only relabelled, while bonus lines are removed and rebuilt
 * on every update and chained below the last grid label. A toggle button beside the title
 * collapses or expands both groups, and onMeasure splits the available width between the two
 * columns. The panel hides itself when there is no item or its set is unknown.
 */
package com.ixtalin.ssg.view.item;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.item.SetInfo;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class ItemSuitePowerView extends ItemCommonPanel {

    private static final int FONT_SIZE = 11;

    private UIButton toggleButton;
    private List<TextView> nameLabels = new ArrayList<TextView>();
    private List<TextView> powerLabels = new ArrayList<TextView>();
    /**
     * Id of the last grid label, which the first bonus line is placed below.
     */
    private int lastNameLabelId = 0;
    /**
     * Column width from the last measure, so params are rewritten only when it changes.
     */
    private int preWidth = 0;


    /**
     * titleLabel comes from the superclass, built before this body runs, so the button and grid
     * can anchor to it. update with null starts the panel hidden.
     */
    public ItemSuitePowerView(Item item) {

        addButton();
        addSuiteItemNameView();
        update(item, 0);
    }

    /**
     * officerID selects whose worn items are highlighted; if no officer is found, nothing is
     * highlighted.
     */
    public void update(Item item, int officerID) {
        if (item == null) {
            setVisibility(View.GONE);
        } else {
            int setID = item.setID;
            DesignData data = DesignData.getInstance();
            SetInfo setInfo = data.getSetInfo(setID);
            if(setInfo == null){
                setVisibility(View.GONE);
            }else{

                setVisibility(View.VISIBLE);

                titleLabel.setText(setInfo.setName);

                updateItemNames(setInfo.items, officerID);
                updatePowers(setInfo.powers);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int space = UIMainView.Scale2x(4);
        // Example: measured width 300, padding 10 and 10 and a scaled space of 8 give (300-20-8)/2
        // = 136 per column.
        int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - space;
        width /= 2;

        if(preWidth != width) {

            preWidth = width;

            int nameLabelsSize = nameLabels.size();

            for (int i = 0; i < nameLabelsSize; i++) {
                TextView nameLabel = nameLabels.get(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameLabel.getLayoutParams();
                // Widths and margins are written after super has measured, so they take effect on
                // a following measure pass.
                if(params!=null){

                    // Odd indexes form the right column and get the gap as a left margin.
                    if ((i & 1) == 1) {
                        params.leftMargin = space;
                    }

                    params.width = width;
                }
            }
        }
    }

    private void updatePowers(SparseArray<Power> powers) {
        // Old bonus lines are removed first, so a set without powers leaves none behind.
        for (TextView label : powerLabels) {
            this.removeView(label);
        }
        powerLabels.clear();
        if (powers == null || powers.size() == 0) {
            return;
        }

        // draw labels
        int viewID = lastNameLabelId;
        String string = Language.LKString("UI_SUITE_POWER_DESC");

        String colorString = "%s <font color=#%s>+%d</font>";
        String hexColorString = Common.getHexColorString(Common.COLOR_ADD);
        int visibility = toggleButton.isSelected() ? View.GONE : View.VISIBLE;
        // Only keys 1 to 6 are read. The id advances only for lines actually added, so each line
        // anchors BELOW the one before it, the first below the last grid label.
        for (int i = 1; i <= 6; ++i) {
            Power power = powers.get(i);
            if (power == null) {
                continue;
            }

            // The value is wrapped in a font tag in the add color, rendered by Html.fromHtml and
            // combined with the key through the UI_SUITE_POWER_DESC format.
            String text = String.format(colorString, Common.getPowerName(power.getPowerID()), hexColorString, power.powerValue);

            int space = UIMainView.Scale2x(4);
            RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(-1, -2,
                    space, space,
                    UIMainView.Scale2x(2), 0,
                    new int[]{RelativeLayout.BELOW, viewID});
            TextView textView = ViewHelper.addTextViewTo(this, Color.BLACK, FONT_SIZE, "", rlp);
            textView.setId(++viewID);
            textView.setText(Html.fromHtml(String.format(string, Common.numberToChinese(i), text)));
            powerLabels.add(textView);
            // New lines follow the toggle state so they stay hidden while the panel is collapsed.
            textView.setVisibility(visibility);
        }

    }


    private void updateItemNames(List<Item> items, int officerID) {
        GameContext context = GameContext.getInstance();
        Officer officer = context.getOfficerByID(officerID);
        SparseArray<PlayerItem> officerItems = null;
        if (officer != null) {
            officerItems = officer.items;
        }


        // items must not be null. Only six labels exist: a set of 4 items clears labels 4 and 5,
        // and items past the sixth are not shown.
        int itemCount = items.size();
        int nameLabelsSize = nameLabels.size();
        for (int i = 0; i < nameLabelsSize; ++i) {
            TextView nameLabel = nameLabels.get(i);
            if (i >= itemCount) {
                nameLabel.setText("");
            } else {
                Item item = items.get(i);

                // Highlighted when any item on the officer shares this itemID, found by a linear
                // scan of the officer's items.
                boolean has = false;
                if (officerItems != null) {
                    int officerItemCount = officerItems.size();
                    for (int j = 0; j < officerItemCount; ++j) {
                        PlayerItem playerItem = officerItems.valueAt(j);
                        if (playerItem.itemID == item.itemID) {
                            has = true;
                            break;
                        }
                    }
                }

                int textColor = has ? Common.COLOR_ADD : Color.BLACK;
                nameLabel.setText(item.name);
                nameLabel.setTextColor(textColor);
            }

        }
    }

    private void addSuiteItemNameView() {
        int height = UIMainView.Scale2x(14);
        int viewID = 100;
        int width = UIMainView.Scale2x(30);

        // A single drawable instance is set as the background of every label.
        Drawable image = DeviceInfo.getScaleImage("zb-main1.png", new Rect(10, 0, 10, 0));

        for (int i = 0; i < 6; ++i) {
            // Ids run 100 to 105 in rows of two: each label anchors BELOW the label two ids back,
            // so 103 sits below 101 and right of 102.
            RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(width, height,
                    0, 0, 0, 0,
                    new int[]{RelativeLayout.BELOW, viewID - 2});
            // For the first row this BELOW rule replaces the one above and points at the title
            // instead.
            if (i < 2) {
                rlp.addRule(RelativeLayout.BELOW, titleLabel.getId());
            }

            if ((i & 1) == 1) {
                rlp.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
            }

            TextView textView = ViewHelper.addTextViewTo(this, Color.BLACK, FONT_SIZE, "", rlp);
            textView.setGravity(Gravity.CENTER);
            textView.setId(viewID);

            textView.setBackgroundDrawable(image);

            nameLabels.add(textView);
            lastNameLabelId = viewID;

            ++viewID;
        }
    }

    private void addButton() {
        int width = UIMainView.Scale2x(19);
        int height = UIMainView.Scale2x(18);

        // Pinned to the title's top-right corner.
        RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(width, height,
                0, 0,
                UIMainView.Scale2x(4), 0,
                new int[]{RelativeLayout.ALIGN_TOP, titleLabel.getId(),
                RelativeLayout.ALIGN_RIGHT, titleLabel.getId()});
        toggleButton = new UIButton(getContext());
        toggleButton.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base.png"));

        StateListDrawable sd = new StateListDrawable();
        // Shows btn-down while selected, which is the collapsed state, and btn-up otherwise.
        sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("btn-down.png"));
        sd.addState(EMPTY_STATE_SET, DeviceInfo.getScaleImage("btn-up.png"));
        // Clicks are routed to toggleContent, named here as a string.
        toggleButton.setOnClickListener(this, "toggleContent");
        toggleButton.setImageDrawable(sd);
        int padding = UIMainView.Scale2x(2);
        toggleButton.setScaleType(ImageView.ScaleType.FIT_XY);
        toggleButton.setPadding(padding, padding, padding, padding);
        addView(toggleButton, rlp);
    }

    public void toggleContent(View view) {
        // Selected means collapsed: name and bonus labels go GONE while the title and button stay.
        view.setSelected(!view.isSelected());
        int visibility = view.isSelected() ? View.GONE : View.VISIBLE;
        for (TextView nameLabel : nameLabels) {
            nameLabel.setVisibility(visibility);
        }

        for (TextView powerLabel : powerLabels) {
            powerLabel.setVisibility(visibility);
        }
    }
}
