/*
 * Builds a scaled officer card for battle screens: a level badge, a name strip that also paints an
 * experience bar, the officer's head icon, an optional type badge and a population line. Every
 * size is a default constant multiplied by the constructor's scale, and the children are placed
 * relative to each other through the fixed view ids declared below. update(Officer) is the usual
 * entry point and fans out to the individual setters. setExpBar stores a percentage that the name
 * label's custom onDraw reads on the next redraw, so the two share expPct.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

public class BattleHeadExpIconView extends UIMainView {
    /**
     * Fixed view ids, used so later children can be positioned relative to the level badge and
     * head icon.
     */
    public static final int OFFICER_POPULATION_TEXT_ID = 837;
    private static final int ID_LEVEL_VIEW = 838;
    private static final int ID_ICON_VIEW = 839;
    private static final int HOR_SPACE = Scale2x(2);
    private static final int TOP_VIEW_HEIGHT = Scale2x(20);
    private static final int BOTTOM_VIEW_HEIGHT = Scale2x(19);
    private static final int EXP_BORDER = Scale2x(3);
    private static final int TYPE_VIEW_SIZE = Scale2x(18);
    public static final int VIEW_DEFAULT_WIDTH = Scale2x(74);
    public static final int VIEW_DEFAULT_HEIGHT = Scale2x(107);
    /**
     * Default width less one HOR_SPACE margin on each side, so the square head icon fits between
     * the card's side margins.
     */
    public static final int ICON_HEAD_VIEW_SIZE = (VIEW_DEFAULT_WIDTH - (HOR_SPACE * 2));
    private final float scale;
    public TextView populationLabel;
    private Drawable expBarImage = DeviceInfo.getScaleImage("bar_blue.png", new Rect(-1, -1, -1, -1));
    private Drawable flagImage = DeviceInfo.getScaleImage("icon-population.png");
    /**
     * Experience fill from 0 to 100, written only by setExpBar and read by the name label's
     * onDraw.
     */
    private int expPct = 0;
    private Drawable bgImage = DeviceInfo.getScaleImage("officer-border.png");
    private TextView levelLabel;
    private TextView nameLabel;
    private TextView typeLabel;
    public final OfficerHeadIconView headIconView;
    private boolean isSelected = false;
    /**
     * Selection overlay, created on the first setSelected(true) and reused afterwards.
     */
    private ViewGroup convertView = null;
    public boolean isFullTouchViewButton = false;
    private ImageView viewGlass;
    private TextButton viewButton;

    public BattleHeadExpIconView() {
        this(1.0f);
    }

    public BattleHeadExpIconView(float scale) {
        RelativeLayout.LayoutParams params;
        this.scale = scale;
        setBackgroundDrawable(this.bgImage);

        // The level badge is a square whose side is the scaled top-strip height.
        int h = (int) (((float) TOP_VIEW_HEIGHT) * scale);
        params = ViewHelper.getParams2(h, h, null, new int[0]);
        this.levelLabel = ViewHelper.addLevelLabel(this, params, (int) (11.0f * scale), "icon-level-base-blue.png");
        this.levelLabel.setId(ID_LEVEL_VIEW);

        int y = (int) (((float) EXP_BORDER) * scale);
        int x = (int) (((float) HOR_SPACE) * scale);
        // The name strip sits beside the level badge and is inset by EXP_BORDER above and below,
        // so its height is h - 2y; for example, h = 40 and y = 6 give 28.
        params = ViewHelper.getParams2(-1, h - (y * 2), 0, x, y, y, new int[]{1, ID_LEVEL_VIEW});
        this.nameLabel = new TextView(getContext()) {
            // Draws the experience bar behind the name text
            @Override
            protected void onDraw(Canvas canvas) {
                int w = getWidth();
                int h = getHeight();
                // Scales the bar to expPct of the label width before the text is drawn over it.
                // For example, expPct 50 and width 200 give (10000 + 1) / 100 = 100 pixels, and
                // expPct 0 gives 1 / 100 = 0, so no bar is shown.
                BattleHeadExpIconView.this.expBarImage.setBounds(0, 0, ((BattleHeadExpIconView.this.expPct * w) + 1) / 100, h);
                BattleHeadExpIconView.this.expBarImage.draw(canvas);
                super.onDraw(canvas);
            }
        };
        this.nameLabel.setTextSize((int) (11.0f * scale));
        this.nameLabel.setTextColor(-1);
        ViewHelper.setDefaultShadow(this.nameLabel);
        addView(this.nameLabel, params);
        this.nameLabel.setGravity(1);
        this.headIconView = new OfficerHeadIconView(0);
        this.headIconView.neverShowLevel = true;
        int v = (int) (((float) ICON_HEAD_VIEW_SIZE) * scale);
        params = ViewHelper.getParams2(v, v, x, x, 0, 0, new int[]{3, ID_LEVEL_VIEW});
        this.headIconView.setId(ID_ICON_VIEW);
        addView(this.headIconView, params);
        int s2 = (int) (((float) TYPE_VIEW_SIZE) * scale);
        // The type badge is tied by id to the head icon and stays hidden until setOfficerType
        // receives a valid type.
        params = ViewHelper.getParams2(s2, s2, 0, x, x, 0, new int[]{7, ID_ICON_VIEW, 6, ID_ICON_VIEW});
        this.typeLabel = ViewHelper.addTextViewTo(this, -16777216, (int) (14.0f * scale), "", params);
        this.typeLabel.setGravity(17);
        this.typeLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-circle-a.png"));
        this.typeLabel.setVisibility(View.INVISIBLE);
        // The population strip is the scaled bottom height less the same top and bottom inset used
        // for the name strip, and its icon is a square of that height.
        int pw = (int) (((float) BOTTOM_VIEW_HEIGHT) * scale) - (y * 2);
        params = ViewHelper.getParams2(-1, pw, y + x, x, 0, y, new int[]{3, ID_ICON_VIEW});
        // The 0.5 is added before the int cast so the text size rounds to the nearest value
        // instead of truncating.
        this.populationLabel = ViewHelper.addShadowTextViewTo(this, -1, -16777216, (int) ((10.0f * scale) + 0.5f), "", params);
        this.populationLabel.setTypeface(Typeface.DEFAULT_BOLD);
        this.populationLabel.setGravity(1);
        this.flagImage.setBounds(0, 0, pw, pw);
        // A negative padding equal to the icon width pulls the text back over the icon's slot, so
        // the centred text is not pushed aside by the icon.
        this.populationLabel.setCompoundDrawablePadding(-pw);
        this.populationLabel.setCompoundDrawables(this.flagImage, null, null, null);
    }

    public int getViewWidth() {
        return (int) (((float) VIEW_DEFAULT_WIDTH) * this.scale);
    }

    public int getViewHeight() {
        return (int) (((float) VIEW_DEFAULT_HEIGHT) * this.scale);
    }

    /**
     * Only types 1 through 5 are shown, with their text looked up under the key OFFICER_TYPE_n.
     * Zero, a negative value or anything above 5 hides the badge.
     */
    public void setOfficerType(int type) {
        if (type <= 0 || type > 5) {
            this.typeLabel.setVisibility(View.INVISIBLE);
            return;
        }
        this.typeLabel.setVisibility(0);
        this.typeLabel.setText(Language.LKString(String.format("OFFICER_TYPE_%d", new Object[]{Integer.valueOf(type)})));
    }

    public void setName(String name) {
        this.nameLabel.setText(name);
    }

    public void setIconImage(int offeringID) {
        this.headIconView.setIconImage(offeringID);
    }

    public void setGradeImage(int gradeImage) {
        this.headIconView.setFrameDrawable(gradeImage);
    }

    public void setHeadViewClickable(boolean flag) {
        this.headIconView.setClickable(flag);
    }

    public void setLevel(int level) {
        this.levelLabel.setText(String.valueOf(level));
    }

    /**
     * This form shows " x n" and leaves the text color unchanged, while the two-argument form
     * below also sets the color.
     */
    public void setPopulation(int population) {
        this.populationLabel.setText(String.format(" x %d", new Object[]{Integer.valueOf(population)}));
    }

    public void setPopulation(int population, int maxPopulation) {
        this.populationLabel.setText(String.format("%d/%d", new Object[]{Integer.valueOf(population), Integer.valueOf(maxPopulation)}));
        // The color changes only when population exceeds the cap. A population equal to the cap
        // keeps the normal color.
        this.populationLabel.setTextColor(population > maxPopulation ? -65536 : -1);
    }

    public void setPopulationLabelColor(int color) {
        this.populationLabel.setTextColor(color);
    }

    /**
     * When expMax is 0 the call is ignored and the previous fill stays in place. Otherwise the
     * percentage is clamped to 0..100, and invalidate makes the name label redraw the bar; for
     * example, exp 30 and expMax 120 give 25.
     */
    public void setExpBar(int exp, int expMax) {
        if (expMax != 0) {
            this.expPct = (exp * 100) / expMax;
            if (this.expPct < 0) {
                this.expPct = 0;
            } else if (this.expPct > 100) {
                this.expPct = 100;
            }
            this.nameLabel.invalidate();
        }
    }

    public void setViewActionDelegate(View.OnClickListener listener, String onClickMethodName) {
        // The button is created and placed only on the first call. Later calls just swap the
        // listener.
        if (this.viewButton == null) {
            RelativeLayout.LayoutParams rect3 = ViewHelper.getParams2((int) (((float) Scale2x(24)) * this.scale), (int) (((float) Scale2x(24)) * this.scale), 0, (int) (((float) Scale2x(4)) * this.scale), (int) (((float) Scale2x(20)) * this.scale), 0, new int[]{11, -1});
            this.viewButton = new TextButton();
            this.viewButton.setSimpleImage("icon-magnifyglass.png");
            addView(this.viewButton, rect3);
        }
        this.viewButton.setOnClickListener(listener, onClickMethodName);
        // The tag is copied from this view when the call is made, so changing this view's tag
        // later does not reach the button.
        this.viewButton.setTag(getTag());
    }

    public void addGlassIcon() {
        // The glass icon is added only once, but each call starts a new animation on it.
        if (this.viewGlass == null) {
            this.viewGlass = ViewHelper.addButtonViewTo(this, this, "doGlassClick", 0, "icon-magnifyglass.png", null, ViewHelper.getParams2((int) (((float) Scale2x(24)) * this.scale), (int) (((float) Scale2x(24)) * this.scale), 0, 0, (int) (((float) Scale2x(20)) * this.scale), 0, new int[]{11, -1, 12, -1}));
        }
        // Pulses the icon between 110% and 100% about its own centre, reversing every 500 ms with
        // no end.
        ScaleAnimation am = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, 1, 0.5f, 1, 0.5f);
        am.setRepeatMode(2);
        am.setRepeatCount(-1);
        am.setDuration(500);
        this.viewGlass.startAnimation(am);
    }

    /**
     * Referenced by name in the glass button's setup in addGlassIcon, so renaming it also means
     * changing that string. A tap on the glass acts as a tap on the head icon.
     */
    public void doGlassClick(View view) {
        if (this.headIconView != null) {
            this.headIconView.performClick();
        }
    }

    /**
     * A null officer leaves the card unchanged. Population comes from the officer's taskforce
     * found by avatarID and falls back to 0 when there is none. A missing OfficerData gives type
     * 0, which hides the type badge.
     */
    public void update(Officer officer) {
        if (officer != null) {
            GameContext context = GameContext.getInstance();
            Taskforce taskforce = context.getTaskforce(officer.avatarID);
            int population = 0;
            if (taskforce != null) {
                population = taskforce.population;
            }
            setName(officer.name);
            setLevel(officer.getLevel());
            setPopulation(population, officer.populationCap);
            setExpBar(officer.exp, officer.expMax);
            this.headIconView.updateOfficer(officer);
            setGradeImage(officer.getOfficerGrade());
            OfficerData officerData = officer.getOfficerData();
            int i = 0;
            if (officerData != null) {
                i = officerData.officerType;
            }
            setOfficerType(i);
        }
    }

    public void setHeadTouchListener(View.OnClickListener listener, String methodName) {
        this.headIconView.setOnClickListener(listener, methodName);
    }

    /**
     * Registers the listener on the head icon as well as on the card itself, so taps that land on
     * the head icon reach it too.
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.headIconView.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Selecting shows a full-size overlay that fades between 80% and 30% opacity in a loop.
     * Deselecting hides it and stops the animation. Deselecting before any selection only records
     * the flag.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        if (selected) {
            if (this.convertView == null) {
                this.convertView = ViewHelper.addUIView(this, -16777216, ViewHelper.getParams2(-1, -1, null, new int[0]));
            }
            this.convertView.setVisibility(0);
            AlphaAnimation am = new AlphaAnimation(0.8f, 0.3f);
            am.setRepeatCount(-1);
            am.setRepeatMode(2);
            am.setDuration(500);
            this.convertView.startAnimation(am);
        } else if (this.convertView != null) {
            this.convertView.setVisibility(View.GONE);
            this.convertView.clearAnimation();
        }
    }
}
