/*
 * Builds the game's modal confirmation popup: a full-screen overlay whose main panel holds a
 * title, an optional icon row, an HTML message and a row of up to three buttons, all placed in
 * RelativeLayouts by id anchors. The int viewType is a bit set that picks which resource icons
 * appear, whether the icon and message block is drawn, and which buttons exist. It must be set
 * before addAlertMessage and addActionButton run, because both read it. Static factories and the
 * showWithTitle variants fill the panel for specific cases and attach the view to a parent. These
 * cases include officer experience, item purchase with a quantity stepper, sale rewards, gem
 * costs, storage expansion and auto-upgrade. A button press looks up the method name stored in
 * confirmMethod, cancelMethod or otherConfirmMethod on the listener object through
 * UIMainView.invokeMethod, then removes the popup.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DataUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.List;

public class ActionConfirmView extends BasePopupView implements View.OnClickListener, GameConstant {
    /**
     * Ids given to child views so that siblings can anchor to them with RelativeLayout rules:
     * ICON_VIEW_ID marks the top icon, BUTTON_VIEW_ID the button row, and message views fill the
     * space between them.
     */
    public static final int BUTTON_VIEW_ID = 196608;
    public static final int COST_GEM_VIEW_ID = 266240;
    public static final int CURRENT_GEM_INFO_VIEW_ID = 262144;
    public static final int ICON_VIEW_ID = 65536;
    /**
     * Id of the main message label; addUseCostView, addBuyItemView and addAddBagSizeView place
     * views below it, and addAutoUpgradeView anchors to the same value written as the literal 666.
     */
    private static final int MESSAGE_TEXT_ID = 666;
    private static final int MESSAGE_TEXT_ID_SMALL = 665;
    public static final int PRICE_VIEW_ID = 327680;
    public static final int TEXT_SIZE = 16;
    public static final int TEXT_SIZE_SMALL = 13;
    /**
     * The flag values below form the viewType bit set. 384 is ActionConfirmViewOnlyCannel |
     * ActionConfirmViewOnlyConfirm (256 + 128), so the common layout gets both a cancel and a
     * confirm button, and since none of the resource bits is set it shows no resource icon.
     */
    public static final int ActionConfirmViewCommon = 384;
    public static final int ActionConfirmViewEnergy = 8;
    public static final int ActionConfirmViewGem = 16;
    public static final int ActionConfirmViewGold = 2;
    /**
     * Shares the value 1024 with ActionConfirmViewNotShowAlterIcon, so either name suppresses the
     * icon row in addAlertMessage, which tests this bit.
     */
    public static final int ActionConfirmViewInformation = 1024;
    public static final int ActionConfirmViewMaterial = 4;
    public static final int ActionConfirmViewNoButton = 0;

    public static final int ActionConfirmViewNotShowAlterIcon = 1024;
    public static final int ActionConfirmViewNotShowAlterMsg = 512;
    public static final int ActionConfirmViewOnlyCannel = 256;
    public static final int ActionConfirmViewOnlyConfirm = 128;
    public static final int ActionConfirmViewOtherConfirm = 2048;
    public static final int ActionConfirmViewTiger = 32;
    /**
     * 2176 is ActionConfirmViewOtherConfirm | ActionConfirmViewOnlyConfirm (2048 + 128), which
     * gives two buttons: the other-confirm button in the left slot and the confirm button in the
     * right slot.
     */
    public static final int ActionConfirmViewTwoConfirm = 2176;
    /**
     * Panel size used by the constructors that take no size and restored by showCostConfirm; the
     * two-int constructor takes its own size.
     */
    public static final int DEFAULT_VIEW_WIDTH = Scale2x(300);
    public static final int DEFAULT_VIEW_HEIGHT = Scale2x(200);
    /**
     * Argument values accepted by setMessgaeLabelAlignment.
     */
    public static final int TYPE_CENTER = 0;
    public static final int TYPE_LEFT = 1;

    /**
     * Shared by every instance. Slot 0 centers a lone button, slot 1 is a plain slot with a
     * spacing margin, and slot 2 aligns to the parent's right edge with the same margin.
     * addActionButton hands out consecutive slots, so each dialog reuses these same LayoutParams
     * objects.
     */
    private static RelativeLayout.LayoutParams[] buttonParams = new RelativeLayout.LayoutParams[3];
    private static boolean initButtonParams = false;

    public TextButton cancelButton;
    /**
     * Method names looked up on listener when the matching button is clicked; cancelMethod and
     * otherConfirmMethod start null and no method here assigns them.
     */
    public String cancelMethod = null;
    private CostView costView;
    public TextButton confirmButton;
    public String confirmMethod = null;
    /**
     * Object on which the named methods are invoked; the factories set it to an owner, to this
     * view, or to StageUtil.class.
     */
    public Object listener = null;
    private TextView msgView;
    private TextView smallmsgView;
    public TextButton otherConfirmButton;
    public String otherConfirmMethod = null;

    /**
     * Defaults to a single confirm button; most factories overwrite it before building content,
     * and the soul and experience-card dialogs rely on this default.
     */
    protected int viewType = ActionConfirmViewOnlyConfirm;
    boolean istap = false;
    UIButton showButton;

    static {
        // Builds buttonParams once when the class is loaded; the flag is reset just before the
        // check, so the guarded block always runs at that point.
        initButtonParams = false;
        if (!ActionConfirmView.initButtonParams) {
            ActionConfirmView.initButtonParams = true;

            int spacing = ActionConfirmView.Scale2x(30);

            // -2 is WRAP_CONTENT. Rule 13 is RelativeLayout.CENTER_IN_PARENT, with -1 meaning
            // TRUE, as in every rules array in this class, each of which lists verb and anchor
            // pairs.
            ActionConfirmView.buttonParams[0] = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0, new int[]{
                    13,
                    -1
            });
            ActionConfirmView.buttonParams[1] = ViewHelper.getParams2(-2, -2, spacing, 0, 0, 0, new int[0]);
            // Rule 11 is ALIGN_PARENT_RIGHT, which pins the last button of a pair or trio to the
            // right edge.
            ActionConfirmView.buttonParams[2] = ViewHelper.getParams2(-2, -2, 0, spacing, 0, 0, new int[]{
                    11,
                    -1
            });
        }
    }

    /**
     * Keeps the base class background and sets the id 7000; the two-int constructor leaves the id
     * unset.
     */
    public ActionConfirmView() {
        super(ActionConfirmView.DEFAULT_VIEW_WIDTH, ActionConfirmView.DEFAULT_VIEW_HEIGHT);
        this.setId(7000);
    }

    /**
     * The int argument is not read; this constructor differs from the no-argument one only by
     * replacing the background of getbgView with a scaled image that uses a 30-unit Rect on each
     * side.
     */
    public ActionConfirmView(int type) {
        super(DEFAULT_VIEW_WIDTH, DEFAULT_VIEW_HEIGHT);
        this.setId(7000);
        ViewGroup bgview = this.getbgView();
        bgview.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png",
                new Rect(30, 30, 30, 30)));
    }

    /**
     * Used by factories that need a custom panel size; it sets no id.
     */
    public ActionConfirmView(int w, int h) {
        super(w, h);
    }

    /**
     * Adds nothing; the show methods and factories add every child after construction.
     */
    @Override
    protected void initContentView() {
        return;
    }

    /**
     * Defaults the layout to ActionConfirmViewCommon, which gives cancel and confirm buttons.
     */
    public void showWithTitle(ViewGroup parent, String title, String design, Object listener,
                              String confirmMethod) {
        this.showWithTitle(parent, title, design, listener, confirmMethod,
                ActionConfirmView.ActionConfirmViewCommon);
    }

    /**
     * The listener and method name are read only when a button is clicked, so storing them here is
     * all the wiring the confirm button needs.
     */
    public void showWithTitle(ViewGroup parent, String title, String design, Object listener,
                              String confirmMethod, int type) {
        this.listener = listener;
        this.confirmMethod = confirmMethod;
        this.ShowDialog(parent, title, design, type);
    }

    /**
     * Follows the same sequence as ShowDialog, but with a custom confirm label (null falls back to
     * UI_CONFIRM) and an optional tick box. viewType is set before addAlertMessage and
     * addActionButton because both read it.
     */
    public void showWithTitleTwoConfirm(ViewGroup parent, String title, String design, Object listener,
                                        String confirmMethod, int type, boolean isShowSwitch,
                                        String confirm) {
        this.listener = listener;
        this.confirmMethod = confirmMethod;
        viewType = type;
        this.addTitleView(title);
        this.addAlertMessage(design);
        if (confirm == null)
            this.addActionButton(Language.LKString("UI_CONFIRM"));
        else
            this.addActionButton(confirm);
        this.setClickable(true);
        parent.addView(this, new RelativeLayout.LayoutParams(
                -1, -1));
        // The tick box sits at the panel's top-left corner (rules 9 ALIGN_PARENT_LEFT and 10
        // ALIGN_PARENT_TOP) and calls doswitch when pressed.
        if (isShowSwitch) {
            RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(25), Scale2x(25),
                    null, new int[]{9, -1, 10, -1});
            showButton = ViewHelper.addButtonViewTo(mainView, this,
                    "doswitch", 0, "icon-tickbase.png", null, params2);
            // The state list has only a selected entry, so the tick image is drawn only while the
            // button is selected; doswitch toggles that state.
            StateListDrawable sd = new StateListDrawable();
            sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
            showButton.setImageDrawable(sd);
            // Id 999 lets the hint text anchor to the right of the tick box through rule 1
            // RIGHT_OF 999.
            showButton.setId(999);
            params2 = ViewHelper.getParams2(Scale2x(220), Scale2x(80), Scale2x(5),
                    Scale2x(0), Scale2x(8), Scale2x(0), new int[]{1, 999, 3, 10, -1});
            ViewHelper.addTextViewTo(mainView, Color.BLACK, 10,
                    Language.LKString("ALERT_HINT_TIP"), params2);
        }
    }

    /**
     * Prompts about a resource shortage. The view is its own listener, so confirming calls
     * doCostConfirm, which opens the recharge stage.
     */
    public void showCostConfirm(ViewGroup parent, int cost) {
        this.listener = this;
        this.confirmMethod = "doCostConfirm";
        this.mainViewWidth = ActionConfirmView.DEFAULT_VIEW_WIDTH;
        this.mainViewHeight = ActionConfirmView.DEFAULT_VIEW_HEIGHT;

        String title = null;
        int icon = 0;
        // Only the first matching bit is used, in the order gold, energy, materials, gem; for cost
        // = ActionConfirmViewGold | ActionConfirmViewGem (18), the gold title and icon are chosen.
        if ((cost & ActionConfirmViewGold) != 0) {
            title = Language.LKLString("GOLD");
            icon = ActionConfirmViewGold;
        } else if ((cost & ActionConfirmViewEnergy) != 0) {
            title = Language.LKLString("ENERGY");
            icon = ActionConfirmViewEnergy;
        } else if ((cost & ActionConfirmViewMaterial) != 0) {
            title = Language.LKLString("MATERIALS");
            icon = ActionConfirmViewMaterial;
        } else if ((cost & ActionConfirmViewGem) != 0) {
            title = Language.LKLString("GEM");
            icon = ActionConfirmViewGem;
        }

        // With none of the four bits set, for example cost 0 or only ActionConfirmViewTiger, no
        // dialog is built or attached.
        if (title == null) {
            return;
        }

        // The resource title fills both format arguments of the localized text.
        String msg = String.format(Language.LKString("ACTION_CONFIRM_COST"), title,
                title);

        // OR-ing in the common flags keeps the single resource icon and adds cancel and confirm
        // buttons.
        this.ShowDialog(parent, Language.LKString("UI_CONFIRM"), msg,
                icon | ActionConfirmViewCommon);

    }

    /**
     * Shared build order: viewType first, then the title, then the icon and message, then the
     * buttons, and finally attachment with MATCH_PARENT (-1) in both directions. setClickable
     * makes the overlay consume touches, so they do not reach the views underneath.
     */
    private void ShowDialog(ViewGroup parent, String title, String msg, int iconType) {
        this.viewType = iconType;
        this.addTitleView(title);
        this.addAlertMessage(msg);
        this.addActionButton(Language.LKString("UI_CONFIRM"));
        this.setClickable(true);
        parent.addView(this, new RelativeLayout.LayoutParams(
                -1, -1));
    }

    /**
     * The whole block, icons and message alike, is skipped when ActionConfirmViewNotShowAlterMsg
     * is set.
     */
    private void addAlertMessage(String msg) {
        if ((this.viewType & ActionConfirmView.ActionConfirmViewNotShowAlterMsg) != ActionConfirmView.ActionConfirmViewNotShowAlterMsg) {
            boolean isNormalSize = false;
            // Without the confirm bit the icons are 40 by 40 units; with it they are 45 wide by 43
            // high.
            if ((this.viewType & ActionConfirmView.ActionConfirmViewOnlyConfirm) == 0) {
                isNormalSize = true;
            }

            int iconWidth;
            if (isNormalSize) {
                iconWidth = ActionConfirmView.Scale2x(40);
            } else {
                iconWidth = ActionConfirmView.Scale2x(45);
            }

            int iconHeight;
            if (isNormalSize) {
                iconHeight = ActionConfirmView.Scale2x(40);
            } else {
                iconHeight = ActionConfirmView.Scale2x(43);
            }

            // Rule 14 is CENTER_HORIZONTAL; this layout is used only in the single-icon case.
            RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(iconWidth, iconHeight, 0, 0,
                    ActionConfirmView.Scale2x(4), 0, new int[]{14, -1});

            int edge = ActionConfirmView.Scale2x(5);
            // The message fills the space below the icon (rule 3 BELOW) and above the button row
            // (rule 2 ABOVE). RelativeLayout resolves those ids at layout time, so the button row
            // that addActionButton adds later still bounds it.
            RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(-1, -1, edge, edge, edge, edge,
                    new int[]{3, ActionConfirmView.ICON_VIEW_ID, 2, ActionConfirmView.BUTTON_VIEW_ID});

            // One icon is collected for each of the five resource flags present, in the order gem,
            // gold, materials, energy, tiger.
            List<String> icons = new ArrayList<String>();
            int[] types = new int[]{
                    ActionConfirmViewGem,
                    ActionConfirmViewGold,
                    ActionConfirmViewMaterial,
                    ActionConfirmViewEnergy,
                    ActionConfirmViewTiger
            };
            int count = types.length;

            for (int i = 0; i < count; ++i) {
                int type = types[i];

                if (DataUtil.hasFlag(type, this.viewType)) {
                    icons.add(this.getIconWithType(type));
                }
            }

            // The information bit suppresses every icon, so this method gives no view the id
            // ICON_VIEW_ID.
            if ((this.viewType & ActionConfirmView.ActionConfirmViewInformation) > 0) {
            } else {
                // With no resource flag set, getIconWithType receives the whole viewType; any
                // value it has no case for gets the error icon.
                if (icons.size() <= 0) {
                    ImageView iconView = ViewHelper.addImageViewTo(this.mainView,
                            this.getIconWithType(this.viewType), params2);
                    iconView.setId(ActionConfirmView.ICON_VIEW_ID);
                } else {
                    //多图标
                    int space = ActionConfirmView.Scale2x(2);
                    // Icons are centered as a group. For 2 icons 80 units wide with 4 units of
                    // spacing in a 600-unit panel, total is 2*80 + 1*4 = 164 and left is (600 -
                    // 164) / 2 = 218, so the icons start at 218 and 302.
                    int total = icons.size() * iconWidth + (icons.size() - 1) * space;
                    int left = (this.mainViewWidth - total) / 2;

                    for (int i = 0; i < icons.size(); ++i) {
                        RelativeLayout.LayoutParams p = ViewHelper.getParams2(iconWidth,
                                iconHeight, left + (iconWidth + space) * i, 0,
                                ActionConfirmView.Scale2x(4), 0, new int[0]);
                        ImageView iconView = ViewHelper.addImageViewTo(this.mainView,
                                icons.get(i), p);
                        // Only the first icon takes ICON_VIEW_ID, and that is the icon the message
                        // anchors below.
                        if (i == 0) {
                            iconView.setId(ActionConfirmView.ICON_VIEW_ID);
                        }
                    }
                }
            }

            this.addMsgView(msg, params3);
        }
    }

    /**
     * A null message adds nothing and leaves msgView as it was, so later calls that touch msgView
     * rely on a message having been supplied. The text is parsed as HTML, so font tags and <br> in
     * localized strings take effect; gravity 17 is Gravity.CENTER.
     */
    private void addMsgView(String msg, RelativeLayout.LayoutParams params) {
        if (msg != null) {
            TextView label = ViewHelper.addShadowTextViewTo(this.mainView, Color.BLACK, Color.WHITE, 16,
                    Html.fromHtml(msg), Typeface.DEFAULT, params);
            label.setGravity(17);
            msgView = label;
            msgView.setId(MESSAGE_TEXT_ID);
        }
    }

    /**
     * Smaller variant, centered at the top of the panel with id 665, used only above the buy-item
     * message; a null message leaves smallmsgView unset.
     */
    private void addSmallMsgView(String msg) {
        if (msg != null) {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -2, 0, 0,
                    ActionConfirmView.Scale2x(4), 0, new int[]{14, -1});
            TextView label = ViewHelper.addShadowTextViewTo(this.mainView, Color.BLACK, Color.WHITE,
                    TEXT_SIZE_SMALL, Html.fromHtml(msg), Typeface.DEFAULT, params);
            label.setGravity(17);
            smallmsgView = label;
            smallmsgView.setId(MESSAGE_TEXT_ID_SMALL);
        }
    }

    /**
     * Requires msgView to exist. 17 centers the text; 16 is CENTER_VERTICAL alone, which leaves
     * the text at the start edge. Any other value changes nothing.
     */
    public void setMessgaeLabelAlignment(int aligntment) {
        switch (aligntment) {
            case TYPE_CENTER:
                this.msgView.setGravity(17);
                break;
            case TYPE_LEFT:
                this.msgView.setGravity(16);
                break;
        }
    }

    /**
     * Matches a single flag exactly; any other value, including mixed flags, returns the default
     * error icon.
     */
    private String getIconWithType(int iconType) {
        String img = "icon-error.png";
        switch (iconType) {
            case ActionConfirmViewNotShowAlterIcon:
                img = "icon-error.png";
                break;
            case ActionConfirmViewCommon:
                img = "icon-error.png";
                break;
            case ActionConfirmViewGold:
                img = "icon-gold-b.png";
                break;
            case ActionConfirmViewEnergy:
                img = "icon-rice-b.png";
                break;
            case ActionConfirmViewMaterial:
                img = "icon-wood-b.png";
                break;
            case ActionConfirmViewGem:
                img = "icon-gem-b.png";
                break;
            case ActionConfirmViewTiger:
                img = "icon-tigerplant-b.png";

        }

        return img;
    }

    /**
     * The title label fills topView. titleLabel is read later by addAutoUpgradeView, so this call
     * must come first there.
     */
    protected void addTitleView(String title) {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[0]);
        this.titleLabel = ViewHelper.addBorderTextViewTo(this.topView, Color.WHITE, 20, title, params);
    }

    /**
     * Places an alternative title on this view itself, centered horizontally and above the view
     * with id 2308. It then hides topView and the back button, so any title added by addTitleView
     * stays hidden and the back button can no longer cancel.
     */
    public void addTitleView2(String title) {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(ActionConfirmView.DEFAULT_VIEW_WIDTH /
                2, ActionConfirmView.DEFAULT_VIEW_HEIGHT / 6, 0, 0, 0, ActionConfirmView.Scale2x(-20),
                new int[]{14, -1, 2, 2308});
        this.titleLabel = ViewHelper.addTextViewTo(this, -12171706, 20, title, params);
        this.titleLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base.png",
                DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
        this.titleLabel.setGravity(17);
        this.topView.setVisibility(View.INVISIBLE);
        this.backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Default label for the confirm button.
     */
    protected void addActionButton() {
        this.addActionButton(Language.LKString("UI_OK"));
    }

    /**
     * The back button always maps to doCancelAction, even when no button row is built. Buttons are
     * counted first so the starting slot in buttonParams can be chosen, then added in the fixed
     * order other-confirm, cancel, confirm.
     */
    protected void addActionButton(String confirmText) {
        this.backButton.setOnClickListener(this, "doCancelAction");
        int buttons = 0;

        if ((this.viewType & ActionConfirmView.ActionConfirmViewOnlyCannel) != 0) {
            this.cancelButton = new TextButton();
            ++buttons;
        }

        if ((this.viewType & ActionConfirmView.ActionConfirmViewOtherConfirm) != 0) {
            ++buttons;
        }

        if ((this.viewType & ActionConfirmView.ActionConfirmViewOnlyConfirm) != 0) {
            ++buttons;
        }

        // With no button flag set, only the back button closes the dialog.
        if (buttons == 0) {
            return;
        }

        // One button starts at slot 0 (centered); two start at slot 1, so they sit left and right;
        // three start at slot 0 and take slots 0, 1 and 2. For viewType 384, cancel gets slot 1
        // and confirm gets slot 2.
        int index = 0;
        if (buttons == 2) {
            index = 1;
        }

        // Full-width row pinned to the panel bottom (rule 12 ALIGN_PARENT_BOTTOM); its id is the
        // lower bound for message views.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -2, 0, 0, 0, ActionConfirmView.Scale2x(4),
                new int[]{12, -1});
        ViewGroup buttonView = ViewHelper.addUIView(this.mainView, 0, params);
        buttonView.setId(ActionConfirmView.BUTTON_VIEW_ID);

        // The other-confirm button gets an empty label, so callers set its text through
        // otherConfirmButton.
        if ((this.viewType & ActionConfirmView.ActionConfirmViewOtherConfirm) != 0) {
            String method = this.getButtonMethod(2048);
            this.otherConfirmButton = ViewHelper.addTextButtonTo(buttonView, 0, this,
                    method, "", ActionConfirmView.buttonParams[index++]);
        }

        if ((this.viewType & ActionConfirmView.ActionConfirmViewOnlyCannel) != 0) {
            String type = this.getButtonMethod(ActionConfirmView.ActionConfirmViewOnlyCannel);
            String cancel = Language.LKString("UI_CANCEL");
            this.cancelButton = ViewHelper.addTextButtonTo(buttonView, 0, this, type, cancel,
                    ActionConfirmView.buttonParams[index++]);
        }

        if ((this.viewType & ActionConfirmView.ActionConfirmViewOnlyConfirm) != 0) {
            String type2 = this.getButtonMethod(ActionConfirmView.ActionConfirmViewOnlyConfirm);
            this.confirmButton = ViewHelper.addTextButtonTo(buttonView, 0, this, type2, confirmText,
                    ActionConfirmView.buttonParams[index++]);
        }
    }

    /**
     * Maps a single button flag to the public handler that is invoked by name on click; any other
     * value yields null.
     */
    protected String getButtonMethod(int button) {
        String method = null;
        switch (button) {
            case ActionConfirmView.ActionConfirmViewOnlyConfirm:
                method = "doConfirmAction";
                break;
            case ActionConfirmView.ActionConfirmViewOnlyCannel:
                method = "doCancelAction";
                break;
            case ActionConfirmView.ActionConfirmViewOtherConfirm:
                method = "doOtherConfirmAction";
        }

        return method;
    }

    /**
     * Calls the stored cancel method on the listener, then removes the popup whatever that call
     * did.
     */
    public void doCancelAction(View sender) {
        UIMainView.invokeMethod(this.listener, this.cancelMethod, sender);
        this.removeFromSuperView();
    }

    public void doOtherConfirmAction(View sender) {
        UIMainView.invokeMethod(this.listener, this.otherConfirmMethod, sender);
        this.removeFromSuperView();
    }

    /**
     * The boolean from invokeMethod decides the fallback: when it reports false and the listener
     * is a View.OnClickListener, that listener's onClick receives the sender instead. The popup is
     * removed in every case.
     */
    public void doConfirmAction(View sender) {
        if (!UIMainView.invokeMethod(this.listener, this.confirmMethod, sender)) {
            if (this.listener instanceof View.OnClickListener) {
                View.OnClickListener listener = (View.OnClickListener) this.listener;
                listener.onClick(sender);
            }

        }
        this.removeFromSuperView();
    }

    /**
     * Experience-card variant. viewType keeps its field default, ActionConfirmViewOnlyConfirm, so
     * a single centered confirm button is shown.
     */
    public void showWithTitle(ViewGroup parent, int exp, Officer officer,
                              View.OnClickListener listener, String confirmMethod) {
        this.listener = listener;
        this.confirmMethod = confirmMethod;
        // topView is set to GONE before addTitleView places the title inside it, so this title is
        // not shown.
        this.topView.setVisibility(View.GONE);
        this.addTitleView(Language.LKString("EXP_CARD"));
        this.addAlertLevel(exp, officer);
        this.addActionButton(Language.LKString("UI_CONFIRM"));
        this.setClickable(true);
        parent.addView(this, new RelativeLayout.LayoutParams(
                -1, -1));
    }

    /**
     * Projects the officer's state after gaining exp without changing the officer. It walks
     * through the gain level by level, then shows the current and projected heads on either side
     * of a pointer icon, with the experience actually applied shown underneath.
     */
    private void addAlertLevel(int exp, Officer officer) {
        int restExpValue = exp;
        int targetLevel = officer.getLevel();
        int addtionExpValue = 0;
        int nowExpValue = officer.exp;
        int nowExpMax = officer.expMax;
        int targetCap = officer.populationCap;

        // Each pass fills the current bar. Example: level 5 at 30 of 100, gain 250, rank 7 needing
        // 150 and rank 8 needing 200. Pass one uses 70 and reaches level 6 at 0 of 150 with 180
        // left. Pass two uses 150 and reaches level 7 at 0 of 200 with 30 left. The loop then
        // stops, giving level 7 at 30 of 200 and +250.
        while (nowExpValue + restExpValue >= nowExpMax && restExpValue > 0) {
            int riseExp = nowExpMax - nowExpValue;
            restExpValue -= riseExp;
            OfficerRank rank = DesignData.getInstance().getOfficerRank(
                    targetLevel + 2, officer.getOfficerGrade());
            // Having no rank two levels ahead, or one needing no exp, means the next level is the
            // last. The bar is shown full, capacity rises by one, and leftover exp is dropped, so
            // the shown gain counts only what fit. In the example above without rank 8, the second
            // pass ends at level 7 with 150 of 150 and shows +220.
            if (rank == null || rank.exp <= 0) {
                nowExpValue = nowExpMax;
                targetLevel += 1;
                restExpValue = 0;
                targetCap += 1;
                addtionExpValue += riseExp;
                break;
            }

            // The rank for the level being entered supplies the new population capacity; the rank
            // two levels ahead supplied that level's bar size.
            OfficerRank rank1 = DesignData.getInstance().getOfficerRank(
                    targetLevel + 1, officer.getOfficerGrade());

            targetLevel += 1;
            targetCap = rank1.capacity;
            addtionExpValue += riseExp;
            nowExpValue = 0;
            nowExpMax = rank.exp;
        }

        // Exp that did not complete a bar is added to the final level and to the displayed gain;
        // this also covers a gain that never reaches a level-up.
        nowExpValue += restExpValue;
        addtionExpValue += restExpValue;

        //old level
        Officer foficer1 = new Officer(officer.avatarID);
        // The old head is built from a new Officer with the same avatar and copied level, exp and
        // population values, so the passed officer is never modified.
        foficer1.setLevel(officer.getLevel());
        foficer1.exp = officer.exp;
        foficer1.expMax = officer.expMax;
        foficer1.loadPop = officer.loadPop;
        foficer1.populationCap = officer.populationCap;
        OfficerHeadView oldLevelView = new OfficerHeadView(foficer1, false, true, false);
        // Rules 0 LEFT_OF and 6 ALIGN_TOP anchor the old head to the pointer icon, which is added
        // afterwards; RelativeLayout resolves ids at layout time.
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, ActionConfirmView.Scale2x(2), ActionConfirmView.Scale2x(-39), 0, new int[]{
                0, ActionConfirmView.ICON_VIEW_ID,
                6, ActionConfirmView.ICON_VIEW_ID
        });
        oldLevelView.setId(256);
        this.mainView.addView(oldLevelView, params2);


        //icon
        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(31), ActionConfirmView.Scale2x(36), 0, 0,
                ActionConfirmView.Scale2x(40), 0, new int[]{14, -1});
        // The pointer takes ICON_VIEW_ID here, centered horizontally, and both heads are anchored
        // to it.
        ImageView icon = ViewHelper.addImageViewTo(this.mainView, "icon-pointer.png", params2);
        icon.setId(ActionConfirmView.ICON_VIEW_ID);

        Officer foficer2 = new Officer(officer.avatarID);
        foficer2.setLevel(targetLevel);
        foficer2.exp = nowExpValue;
        foficer2.expMax = nowExpMax;
        foficer2.loadPop = officer.loadPop;
        foficer2.populationCap = targetCap;
        OfficerHeadView newLevelView = new OfficerHeadView(foficer2, false, true, false);
        params2 = ViewHelper.getParams2(-2, -2, ActionConfirmView.Scale2x(2), 0, ActionConfirmView.Scale2x(-39), 0, new int[]{
                1, ActionConfirmView.ICON_VIEW_ID,
                6, ActionConfirmView.ICON_VIEW_ID
        });
        this.mainView.addView(newLevelView, params2);

        // Banner below the old head (rule 3 BELOW id 256), centered horizontally, that shows the
        // applied experience in the form +250.
        TileBGView bg = new TileBGView("base-blue");
        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(163), ActionConfirmView.Scale2x(40), 0, 0, ActionConfirmView.Scale2x(10), 0,
                new int[]{
                        3,
                        oldLevelView.getId(),
                        14,
                        -1
                });
        this.mainView.addView(bg, params2);

        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(100), ActionConfirmView.Scale2x(28), 0, 0, 0, 0, new int[]{13, -1});

        RVGUIUtil.addNewIconLabel(bg, params2, "icon-officer-exp.png", String.format("+%d", addtionExpValue));
    }

    public void showWithTitle(ViewGroup parent, String des,
                              ResourceCost price, Rect frame, View.OnClickListener listener, int targetType) {

    }

    /**
     * Queues a switch to the recharge stage with tab 0 selected; doConfirmAction removes the popup
     * afterwards.
     */
    public void doCostConfirm(View sender) {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_RECHARGE;
        RechargeStage.setDefaultTab(0);
        ActionManager.addAction(action);

    }

    /**
     * Index 0 returns the back button; 1 and every other value return confirmButton, which is null
     * when no confirm flag was set.
     */
    public View getButtonByIndex(int index) {
        View button = null;
        switch (index) {
            default:
            case 1:
                button = this.confirmButton;
                break;

            case 0:
                button = this.backButton;
                break;
        }

        return button;
    }

    /**
     * Returns null for a null parent, a null officer or zero exp. The 400-by-260-unit view is
     * attached before its content is added and has a single confirm button labelled UI_OK. The
     * listener is assigned last, which works because it is read only on click.
     */
    public static ActionConfirmView showAddExp(ViewGroup parent, int exp, Officer officer,
                                               Object owner, String confirmMethod) {
        if (parent == null || exp == 0 || officer == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView(ActionConfirmView.Scale2x(400), ActionConfirmView.Scale2x(260));
        parent.addView(alert, -1, -1);
        alert.viewType = ActionConfirmView.ActionConfirmViewOnlyConfirm;
        alert.addTitleView(Language.LKString("EXP_ADD"));
        alert.addAlertLevel(exp, officer);
        alert.addActionButton();
        alert.listener = owner;
        alert.confirmMethod = confirmMethod;
        return alert;
    }

    /**
     * Soul exchange prompt. viewType is left at ActionConfirmViewOnlyConfirm, so only a confirm
     * button appears, below the soul amount and a red message.
     */
    public static ActionConfirmView showConfirmSoul(ViewGroup parent, int soul, Object owner,
                                                    String confirmMethod) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView();
        parent.addView(alert, -1, -1);
        alert.addTitleView(Language.LKString("UI_EXCHANCE_OFFICER_SOUL"));
        alert.addSoulView(soul);
        alert.listener = owner;
        alert.confirmMethod = confirmMethod;
        alert.addActionButton();
        return alert;
    }

    /**
     * The caller-supplied confirmType picks the buttons; the view is attached only after its
     * content is built.
     */
    public static ActionConfirmView showConfirmItemView(ViewGroup parent, String title,
                                                        String message, Object owner,
                                                        String confirmMethod, Item item, int confirmType) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView();
        alert.viewType = confirmType;
        alert.addTitleView(title);
        alert.addConfirmItemView(item, message);
        alert.listener = owner;
        alert.confirmMethod = confirmMethod;
        alert.addActionButton();
        parent.addView(alert, -1, -1);
        return alert;
    }

    /**
     * Puts the item icon, 50 units square, centered at the top with ICON_VIEW_ID, and the message
     * directly below it.
     */
    private void addConfirmItemView(Item item, String message) {
        ItemIconView iconView = new ItemIconView(false, false);
        iconView.updateWithItem(item);
        iconView.setClickable(false);
        iconView.setId(ActionConfirmView.ICON_VIEW_ID);
        int targetW = ActionConfirmView.Scale2x(50);
        int edge = ActionConfirmView.Scale2x(5);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(targetW, targetW, 0, 0, edge, 0, new int[]{
                14, -1
        });
        this.mainView.addView(iconView, params2);
        params2 = ViewHelper.getParams2(-1, -2, 0, 0, edge, 0,
                new int[]{3, ActionConfirmView.ICON_VIEW_ID});
        this.addMsgView(message, params2);
    }

    /**
     * Builds a centered row (container id 10) holding the tip text (id 1) followed by the soul
     * amount (id 2), then adds a red message below the row.
     */
    private void addSoulView(int soul) {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, 0,
                ActionConfirmView.Scale2x(35), 0, new int[]{14, -1});
        ViewGroup paramsCtView = ViewHelper.addUIView(this.mainView, 0, params2);
        paramsCtView.setId(10);
        // Rule 4 ALIGN_BASELINE with id 2 lines the tip text up with the amount shown to its
        // right.
        params2 = ViewHelper.getParams2(-2, -2, null, new int[]{4, 2});

        TextView msgView1 = ViewHelper.addShadowTextViewTo(paramsCtView, Color.BLACK,
                Color.WHITE, TEXT_SIZE, Language.LKString("UI_EXCHANCE_OFFICER_SOUL_TIP1"),
                params2);
        msgView1.setId(1);

        // Rule 1 RIGHT_OF id 1 puts the amount after the tip text inside the container.
        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(80), -2, null, new int[]{
                1,
                1
        });

        ResourceItem label = new ResourceItem("icon-officerspirit.png", String.valueOf(soul));
        label.setId(2);
        paramsCtView.addView(label, params2);

        params2 = ViewHelper.getParams2(-1, -2, 0, 0,
                ActionConfirmView.Scale2x(5), 0, new int[]{3, paramsCtView.getId()});

        // Colors red the label that addMsgView has just created.
        this.addMsgView(Language.LKString("UI_EXCHANCE_OFFICER_SOUL_TIP2"), params2);
        this.msgView.setTextColor(Color.RED);
    }

    /**
     * Returns null unless the item has a non-empty useCost item list and useConfirm is true. Only
     * the first cost item is shown, with the common cancel and confirm layout.
     */
    public static ActionConfirmView showUseCost(ViewGroup parent, Item item, Object owner, String confirmMethod) {
        ActionConfirmView alert = null;
        if ((parent != null) && (item != null) && (item.useCost != null)
                && (item.useCost.items != null) && (item.useCost.items.size() != 0)
                && (item.useConfirm))
        {
            alert = new ActionConfirmView(ActionConfirmView.Scale2x(380),
                    ActionConfirmView.Scale2x(240));
            parent.addView(alert, -1, -1);
            PlayerItem useItem = item.useCost.items.get(0);
            alert.viewType = ActionConfirmView.ActionConfirmViewCommon;
            alert.addTitleView(String.format(Language.LKString("CONFIRM_TO_USE"), item.name));
            alert.addUseCostView(useItem);
            alert.addActionButton();
            alert.listener = owner;
            alert.confirmMethod = confirmMethod;
        }
        return alert;
    }

    /**
     * Stacks the tip text, the cost item's icon below it, the required count to the icon's right,
     * and the player's owned count below the icon.
     */
    private void addUseCostView(PlayerItem playerItem) {
        if (playerItem != null) {
            int edge = ActionConfirmView.Scale2x(5);
            RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, 0,
                    ActionConfirmView.Scale2x(20), 0, new int[]{14, -1});
            this.addMsgView(Language.LKString("USE_ITEM_TIP1"), params2);
            //图标
            int iconLen = ActionConfirmView.Scale2x(50);
            params2 = ViewHelper.getParams2(iconLen, iconLen, 0, 0, edge, 0,
                    new int[]{3, ActionConfirmView.MESSAGE_TEXT_ID, 14, -1});
            ItemIconView iconView = new ItemIconView(false, false);
            iconView.updateWithPlayerItem(playerItem);
            this.mainView.addView(iconView, params2);
            iconView.setId(ActionConfirmView.ICON_VIEW_ID);

            //个数
            params2 = ViewHelper.getParams2(-2, -2, null, new int[]{1,
                    ActionConfirmView.ICON_VIEW_ID,
                    8,
                    ActionConfirmView.ICON_VIEW_ID});
            // Rules 1 RIGHT_OF and 8 ALIGN_BOTTOM place the required count beside the icon, level
            // with its bottom.
            ViewHelper.addShadowTextViewTo(this.mainView, Color.BLACK, Color.WHITE, 16,
                    String.format("x %d", playerItem.itemCount), Typeface.DEFAULT_BOLD, params2);

            //已有数量
            GameContext gc = GameContext.getInstance();
            int count = gc.getItemCount(playerItem.itemID);
            int color = Color.BLACK;
            // The owned count turns red when the player is short: needing 3 and holding 1 shows 1
            // in red, while holding 3 or more keeps it black.
            if (count < playerItem.itemCount) {
                color = Color.RED;
            }
            // The owned count is inserted as an HTML font tag between two localized fragments and
            // parsed by Html.fromHtml.
            String numberC = String.format("<font color=#%s>%d</font>",
                    Common.getHexColorString(color), count);
            String message = Language.LKString("USE_ITEM_CURRENT_COUNT").concat(numberC).concat(
                    Language.LKString("UI_ITEM_COUNT"));
            params2 = ViewHelper.getParams2(-2, -2, 0, 0, edge, 0, new int[]{3,
                    ActionConfirmView.ICON_VIEW_ID, 14, -1});
            ViewHelper.addShadowTextViewTo(this.mainView, Color.BLACK, Color.WHITE, 16,
                    Html.fromHtml(message), Typeface.DEFAULT, params2);
        }
    }

    /**
     * Buy dialog opened with the BUY_ITEM_TIPS message, which makes the minimum quantity 1. The
     * confirm handler doRequestBuyItem is looked up with StageUtil.class as the listener.
     */
    public static ActionConfirmView showItemBuyView2(ViewGroup parent, PlayerItem playerItem, ResourceData data) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView(ActionConfirmView.Scale2x(380),
                ActionConfirmView.Scale2x(260));
        parent.addView(alert, -1, -1);
        alert.viewType = ActionConfirmView.ActionConfirmViewCommon;
        alert.addTitleView(Language.LKString("UI_HINTS"));
        alert.addBuyItemView(playerItem, data, Language.LKString("BUY_ITEM_TIPS"));
        alert.addActionButton();
        alert.listener = StageUtil.class;
        alert.confirmMethod = "doRequestBuyItem";

        // The confirm button carries the CostView, which holds the chosen multiple and has the
        // PlayerItem as its tag, so the handler can read what to buy. costView stays null if
        // addBuyItemView returned early.
        alert.confirmButton.setTag(alert.costView);
        return alert;
    }

    //currently item not enough,would you like to buy one?
    public static ActionConfirmView showItemBuyView(ViewGroup parent, PlayerItem playerItem, ResourceData data) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView(ActionConfirmView.Scale2x(380),
                ActionConfirmView.Scale2x(260));
        parent.addView(alert, -1, -1);
        alert.viewType = ActionConfirmView.ActionConfirmViewCommon;
        alert.addTitleView(Language.LKString("UI_HINTS"));
        alert.addBuyItemView(playerItem, data, Language.LKString("UI_ITEM_NOT_ENOUGH_BUY_AND_USE"));
        alert.addActionButton();
        alert.listener = StageUtil.class;
        alert.confirmMethod = "doRequestBuyItem";

        alert.confirmButton.setTag(alert.costView);
        return alert;
    }


    /**
     * Builds nothing unless the PlayerItem, its Item and the price data exist. The minimum
     * quantity is fixed here and captured by the text watcher and the stepper, which keep the edit
     * box and the CostView multiple in step.
     */
    private void addBuyItemView(PlayerItem playerItem, ResourceData data, String message) {
        if (playerItem != null && data != null) {
            final Item item = playerItem.getItem();
            if (item == null) {
                return;
            }

            GameContext gc = GameContext.getInstance();
            // The mode is chosen by comparing message text; in shortage mode, needing 5 and owning
            // 2 gives a minimum of 3.
            int needBuy = 1;
            if (!message.equals(Language.LKString("BUY_ITEM_TIPS"))) {
                int currentItemCount = gc.getItemCount(playerItem.itemID);
                needBuy = playerItem.itemCount - currentItemCount;
            }

            final int minCount = needBuy;

            int grade = item.grade;
            int color = Common.getTextColorByGrade(grade);
            String colorValue = Common.getHexColorString(color);
            // The item name is colored by grade and substituted into the message's %s before HTML
            // parsing.
            String name = String.format("<font color=#%s>%s</font>", colorValue, item.name);
            String ms = String.format(message, name);


            int space = ActionConfirmView.Scale2x(4);
            // smallmsgView is set only when StageUtil.buyDoneSmallTips is non-null; the main
            // message then goes below it, otherwise at the top.
            this.addSmallMsgView(StageUtil.buyDoneSmallTips);
            RelativeLayout.LayoutParams params2;
            if (smallmsgView != null) {
                params2 = ViewHelper.getParams2(-1, -2, 0, 0, space, 0, new int[]{
                        14, -1, 3,
                        ActionConfirmView.MESSAGE_TEXT_ID_SMALL});
            } else {
                params2 = ViewHelper.getParams2(-1, -2, 0, 0, space, 0, new int[]{14, -1});
            }

            this.addMsgView(ms, params2);

            int tempTag = ActionConfirmView.Scale2x(48);
            // Sibling ids: the item icon is 256 and the edit box 257, each stacked below the
            // element before it.
            int tag = 256;
            {
                //Item Icon
                ItemIconView iconView = new ItemIconView(false, false);
                iconView.updateWithPlayerItem(playerItem);
                iconView.setId(tag);
                params2 = ViewHelper.getParams2(tempTag, tempTag, 0, 0, space, 0, new int[]{
                        14, -1, 3,
                        ActionConfirmView.MESSAGE_TEXT_ID});
                this.mainView.addView(iconView, params2);
            }


            //Count
            int btnWidth = ActionConfirmView.Scale2x(69);
            int tempH = ActionConfirmView.Scale2x(30);
            // The quantity box is centered and sits below the icon (rule 3 BELOW 256).
            params2 = ViewHelper.getParams2(btnWidth, tempH, 0, 0, space, 0, new int[]{14, -1, 3, tag});
            final EditText ctView = new EditText(this.getContext());
            this.mainView.addView(ctView, params2);

            ctView.setSingleLine();
            ctView.setTextSize(ActionConfirmView.TEXT_SIZE);
            ctView.setTypeface(Typeface.DEFAULT_BOLD);
            Drawable bg = DeviceInfo.getScaleImage("icon-inputbox.png");

            ctView.setBackgroundDrawable(bg);
            ctView.setPadding(0, 0, 0, 0);
            ctView.setText(String.valueOf(minCount));
            // Digits only and at most three characters, so typed values stay within 0 to 999,
            // matching the stepper's upper bound.
            ctView.setInputType(InputType.TYPE_CLASS_NUMBER);

            InputFilter[] fs = new InputFilter[1];
            fs[0] = new InputFilter.LengthFilter(3);
            ctView.setFilters(fs);
            ctView.setGravity(Gravity.CENTER);
            ctView.setId(++tag);

            final int tempID = ctView.getId();
            //Price
            costView = new CostView(data, true);
            // The cost view starts at the minimum multiple and carries the PlayerItem as its tag.
            costView.setMultiple(minCount);
            costView.setTag(playerItem);
            params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(240), ActionConfirmView.Scale2x(40), 0, 0, space, 0, new int[]{14, -1, 3, tempID});
            this.mainView.addView(costView, params2);


            // Only afterTextChanged acts. An empty box or a value below the minimum is reset to
            // the minimum: with a minimum of 3, typing 2 rewrites the box to 3, and that setText
            // fires this watcher again, which then takes the valid branch.
            ctView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        ctView.setText(String.valueOf(minCount));
                        costView.setMultiple(minCount);
                    } else {
                        String string = s.toString();
                        int buyCount = DataConvertUtil.getIntValue(string, 0);
                        if (buyCount < minCount) {
                            ctView.setText(String.valueOf(minCount));
                            costView.setMultiple(minCount);
                        } else {
                            costView.setMultiple(buyCount);
                        }
                    }
                }
            });

            this.mainView.setFocusable(true);
            this.mainView.setFocusableInTouchMode(true);


            //stepper
            btnWidth = ActionConfirmView.Scale2x(22);
            tempH = ActionConfirmView.Scale2x(30);
            // Both buttons and the box are 30 units tall, so the top margin works out to (30 - 30)
            // >> 1 = 0.
            int marginTop = (ActionConfirmView.Scale2x(30) - tempH) >> 1;

            // Shared stepper handler: an untagged button (minus) lowers the count but not below
            // the minimum, and a tagged one (plus, tag 1) raises it up to 999. The box and cost
            // are updated only when the count changed, and the setText also runs the text watcher.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Editable e = ctView.getText();
                    Object tag = v.getTag();
                    int buyCount = 0;
                    if (e != null) {
                        String string = e.toString();
                        buyCount = DataConvertUtil.getIntValue(string);
                    }
                    int oldCount = buyCount;
                    if (tag == null) {
                        if (buyCount > minCount) {
                            --buyCount;
                        }
                    } else {
                        if (buyCount < 999) {
                            ++buyCount;
                        }
                    }

                    if (oldCount != buyCount) {
                        ctView.setText(String.valueOf(buyCount));
                        costView.setMultiple(buyCount);
                    }
                }
            };


            space = ActionConfirmView.Scale2x(4);
            // Places the minus button to the left of the edit box, aligned with its top.
            params2 = ViewHelper.getParams2(btnWidth, tempH, 0, space, marginTop, 0, new int[]{
                    RelativeLayout.LEFT_OF, tempID,
                    RelativeLayout.ALIGN_TOP, tempID
            });

            ViewHelper.addButtonViewTo(this.mainView, listener, null, 0,
                    "slider-btn-sml-pus.png", null, params2);

            //addButton
            params2 = ViewHelper.getParams2(btnWidth, tempH, space, 0, marginTop, 0, new int[]{
                    RelativeLayout.RIGHT_OF, tempID,
                    RelativeLayout.ALIGN_TOP, tempID
            });

            UIButton addBtn = ViewHelper.addButtonViewTo(this.mainView, listener, null, 0,
                    "slider-btn-sml-add.png", null, params2);
            // The shared handler uses this tag to tell the plus button from the minus button.
            addBtn.setTag(1);
        }
    }

    /**
     * Sale summary with the common cancel and confirm buttons; no listener or confirm method is
     * set here, so callers set them on the returned view.
     */
    public static ActionConfirmView showSellPriceView(ViewGroup parent,
                                                      SparseIntArray dict, String title,
                                                      String msg) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView();
        alert.viewType = ActionConfirmViewCommon;
        alert.addTitleView(title);
        alert.addSellPriceView(dict, msg);
        alert.addActionButton();
        parent.addView(alert, -1, -1);
        return alert;
    }

    /**
     * Lays out a header text and one resource item for each non-zero entry inside a centered
     * container (PRICE_VIEW_ID), then adds a dark red message below the container.
     */
    private void addSellPriceView(SparseIntArray dict, String message) {
        if (dict != null && dict.size() > 0) {
            RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, 0,
                    ActionConfirmView.Scale2x(20), 0, new int[]{14, -1});
            ViewGroup paramsCtView = ViewHelper.addUIView(this.mainView, 0, params2);
            paramsCtView.setId(ActionConfirmView.PRICE_VIEW_ID);
            int tag = 256;
            // The header aligns its baseline (rule 4) with id 256, the first resource item.
            params2 = ViewHelper.getParams2(-2, -2, null, new int[]{4, tag});

            TextView msgView1 = ViewHelper.addShadowTextViewTo(paramsCtView, Color.BLACK,
                    Color.WHITE, TEXT_SIZE, Language.LKString("ALL_REWARD"), params2);
            msgView1.setId(1);

            int count = dict.size();
            int itemW = ActionConfirmView.Scale2x(80);

            for (int i = 0; i < count; ++i) {
                int val = dict.valueAt(i);
                int key = dict.keyAt(i);

                // Zero entries are skipped without using an id, so ids stay consecutive: for
                // entries gold 100, wood 0 and gem 5, the gold item gets 256 and the gem item gets
                // 257.
                if (val == 0) {
                    continue;
                }

                // Each item sits to the right of the header (rule 1 RIGHT_OF 1) and below the
                // previous item (rule 3 BELOW tag - 1), forming a column; the first item refers to
                // id 255, which no sibling here carries.
                params2 = ViewHelper.getParams2(itemW, -2, ActionConfirmView.Scale2x(4), 0, 0,
                        ActionConfirmView.Scale2x(4), new int[]{1, 1, 3, tag - 1});
                String icon = Common.getIconWithResourceID(key);
                ResourceItem label = new ResourceItem(icon, String.valueOf(val));
                paramsCtView.addView(label, params2);
                label.setId(tag++);
            }
        }

        // The message is added even when dict is null or empty, and then no container exists for
        // its BELOW rule.
        int edge = ActionConfirmView.Scale2x(5);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -2, edge, edge, edge, edge,
                new int[]{3, ActionConfirmView.PRICE_VIEW_ID});
        this.addMsgView(message, params2);

        if (this.msgView != null) {
            // RGBA floats: red 0.787, green 0, blue 0.009, alpha 1.
            this.msgView.setTextColor(DataConvertUtil.getColor(0.787F, 0.0F, 0.009F, 1.0F));
        }
    }

    /**
     * Convenience overload that uses the common cancel and confirm layout.
     */
    public static ActionConfirmView showConfirmView(ViewGroup parent, String title,
                                                    String msg, Object listener,
                                                    String confirmMethodName) {
        return showConfirmView(parent, title, msg, listener, confirmMethodName,
                ActionConfirmView.ActionConfirmViewCommon);
    }

    /**
     * Returns null for a null parent; otherwise the dialog is attached to parent before it is
     * returned.
     */
    public static ActionConfirmView showConfirmView(ViewGroup parent, String title,
                                                    String msg, Object listener,
                                                    String confirmMethodName, int viewType) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView result = new ActionConfirmView();
        result.showWithTitle(parent, title, msg, listener, confirmMethodName, viewType);
        return result;
    }

    /**
     * Uses the constructor with the replaced background, then adds the alternative title, which
     * hides topView and the back button.
     */
    public static ActionConfirmView showConfirmView2(ViewGroup parent, String title,
                                                     String msg, Object listener,
                                                     String confirmMethodName, int viewType) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView result = new ActionConfirmView(0);
        result.showWithTitle(parent, title, msg, listener, confirmMethodName, viewType);
        result.addTitleView2(title);
        return result;
    }

    /**
     * upgradeType 4 and 3 choose the item-star and officer-star texts, and any other value leaves
     * the title empty. When resources are short the message names the cost kind, items first and
     * then gem. Only a gem shortfall gets cancel plus confirm; every other case gets a lone
     * confirm.
     */
    public static ActionConfirmView showAutoUpgradeCost(ViewGroup parent,
                                                        ResourceData cost, int targetLevel,
                                                        boolean hasEnoughRes,
                                                        int upgradeType) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView alert = new ActionConfirmView(ActionConfirmView.Scale2x(380), ActionConfirmView.Scale2x(240));
        String type = "";
        if (upgradeType == 4) {
            type = Language.LKString("UI_AUTO_UPGRADE_ITEM_STAR");
        } else if (upgradeType == 3) {
            type = Language.LKString("UI_AUTO_UPGRADE_OFFICER_STAR");
        }
        alert.addTitleView(type);
        String msg = "";
        boolean costGem = false;
        // With enough resources and a type other than 3 or 4, msg stays empty.
        if (hasEnoughRes) {
            if (upgradeType == 4) {
                msg = Language.LKString("UI_UPGRADE_AUTO_UPGRADE_ITEM_SUCCESS");
            } else if (upgradeType == 3) {
                msg = Language.LKString("UI_UPGRADE_AUTO_UPGRADE_OFFICER_SUCCESS");
            }
        } else {
            String format = "";
            // cost must be non-null on this path and in addAutoUpgradeView.
            if (cost.items != null && cost.items.size() > 0) {
                format = Language.LKString("UI_ITEM");
            } else if (cost.gem > 0) {
                format = Language.LKString("GEM");
                costGem = true;
            }
            msg = String.format(Language.LKString("UI_UPGRADE_AUTO_UPGRADE_NOT_ENOUGHT"), format, type);
        }

        if (costGem) {
            alert.viewType = ActionConfirmView.ActionConfirmViewCommon;
        } else {
            alert.viewType = ActionConfirmView.ActionConfirmViewOnlyConfirm;
        }
        alert.addAutoUpgradeView(cost, targetLevel, msg, upgradeType);
        alert.addActionButton();
        parent.addView(alert, -1, -1);
        return alert;
    }

    /**
     * The tip reads titleLabel's text, so addTitleView must already have run. A CostView sits
     * below it, anchored by the literal 666 (the message id), and the status message sits below
     * that.
     */
    private void addAutoUpgradeView(ResourceData cost, int targetLevel, String message, int upgradeType) {
        int edge = ActionConfirmView.Scale2x(5);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -2, edge, edge,
                ActionConfirmView.Scale2x(20), edge, new int[0]);
        String msg = String.format(Language.LKString("UI_UPGRADE_AUTO_TIP"), titleLabel.getText(), String.valueOf(targetLevel));
        this.addMsgView(msg, params2);


        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(240),
                CostView.VIEW_FIX_HEIGHT, 0, 0, Scale2x(4), 0,
                new int[]{3, 666, 14, -1});
        CostView aCostView = new CostView(null, true);
        aCostView.setTitle(Language.LKString("UI_AUTO_UPGRADE_COST"));
        aCostView.updateColor = false;
        aCostView.updateWithCost(cost);
        // Types other than 3 and 4 set the CostView's mul field to targetLevel; star upgrades
        // leave it unchanged.
        if (upgradeType != 4 && upgradeType != 3)
            aCostView.mul = targetLevel;
        aCostView.setId(COST_GEM_VIEW_ID);
        this.mainView.addView(aCostView, params);

        params2 = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(4), 0,
                new int[]{14, -1, 3, COST_GEM_VIEW_ID});
        TextView msgLabel = ViewHelper.addShadowTextViewTo(this.mainView, Color.BLACK,
                Color.WHITE, ActionConfirmView.TEXT_SIZE, message, Typeface.DEFAULT,
                params2);
        msgLabel.setGravity(17);
    }

    /**
     * Storage expansion dialog with one confirm button that calls requestExpandBagSize through
     * StageUtil.class.
     */
    public static ActionConfirmView showAddBagSizeView(ViewGroup parent, int needGem,
                                                       int currentBagSize,
                                                       int addedBagSize) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView view = new ActionConfirmView(ActionConfirmView.Scale2x(320), ActionConfirmView.Scale2x(240));
        view.viewType = ((ActionConfirmViewOnlyConfirm));
        view.addTitleView(Language.LKString("UI_TITLE_EXPAND_STOREHOUSE"));
        view.addAddBagSizeView(needGem, currentBagSize, addedBagSize);
        view.listener = StageUtil.class;
        view.confirmMethod = "requestExpandBagSize";
        view.addActionButton();
        parent.addView(view, -1, -1);
        return view;
    }

    /**
     * Shows the cost message, then a centered row with the current maximum, a pointer arrow and
     * the new total. For current 50 and added 10, the row reads the label with 50, then the arrow,
     * then 60.
     */
    private void addAddBagSizeView(final int needGem, int currentBagSize, int addedBagSize) {
        int edge = ActionConfirmView.Scale2x(5);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-1, -2, edge, edge,
                ActionConfirmView.Scale2x(20), edge, new int[0]);
        String msg = String.format(Language.LKString("UI_EXPAND_STOREHOUSE_TIP1"), needGem,
                addedBagSize);
        this.addMsgView(msg, params2);

        params2 = ViewHelper.getParams2(-2, -2, 0, 0, edge, 0,
                new int[]{14, -1, 3, ActionConfirmView.MESSAGE_TEXT_ID});
        ViewGroup paramsCtView = ViewHelper.addUIView(this.mainView, 0, params2);
        // Ids 100 and 101 are local to the row container: the label is 100, the arrow 101 sits
        // right of 100, and the total sits right of 101 (tag - 1).
        int tag = 100;

        params2 = ViewHelper.getParams2(-2, -2, null, new int[]{15, -1});
        String title = String.format("%s: %d", Language.LKString("STOREHOUSE_MAX_COUNT"),
                currentBagSize);
        int toSize = currentBagSize + addedBagSize;
        String targetMsg = String.valueOf(toSize);


        TextView label = ViewHelper.addShadowTextViewTo(paramsCtView, Color.BLACK, Color.WHITE,
                ActionConfirmView.TEXT_SIZE, title, params2);
        label.setId(tag++);

        int arrowW = ActionConfirmView.Scale2x(31);
        int arrowH = ActionConfirmView.Scale2x(36);
        params2 = ViewHelper.getParams2(arrowW, arrowH, null, new int[]{1, 100});
        ImageView arrow = ViewHelper.addImageViewTo(paramsCtView, "icon-pointer.png", params2);
        arrow.setId(tag++);

        // place the target size right of the arrow
        params2 = ViewHelper.getParams2(-2, -2, null, new int[]{15, -1, 1,
                tag - 1});


        ViewHelper.addShadowTextViewTo(paramsCtView, Color.BLACK, Color.WHITE,
                TEXT_SIZE, targetMsg, params2);
    }

    /**
     * Gem spending prompt with cancel and an OK-labelled confirm. owner and confirmMethod are
     * stored before addGemView because that method replaces them when gems are short; setting them
     * afterwards would undo the redirect.
     */
    public static ActionConfirmView showNeedGemView(ViewGroup parent, int currentGem,
                                                    int needGem, String msg, String hint,
                                                    Object owner, String confirmMethod) {
        if (parent == null) {
            return null;
        }

        ActionConfirmView view = new ActionConfirmView(ActionConfirmView.Scale2x(380), ActionConfirmView.Scale2x(240));
        view.viewType = ActionConfirmViewCommon;
        view.addTitleView(hint);
        view.listener = owner;
        view.confirmMethod = confirmMethod;
        view.addGemView(currentGem, needGem, msg);
        view.addActionButton(Language.LKString("UI_OK"));
        parent.addView(view, -1, -1);
        return view;
    }

    /**
     * Builds a row showing the current gem count (CURRENT_GEM_INFO_VIEW_ID), a CostView for the
     * gem price below it, and the message between the price and the button row.
     */
    private void addGemView(int currentCount, final int costCount, String msg) {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, null, new int[]{14, -1});
        ViewGroup ctView = ViewHelper.addUIView(this.mainView, 0, params2);
        ctView.setId(CURRENT_GEM_INFO_VIEW_ID);

        params2 = ViewHelper.getParams2(-2, -2, null, new int[]{15,
                -1});

        TextView tipLabel = ViewHelper.addShadowTextViewTo(ctView, Color.BLACK, Color.WHITE,
                18, Language.LKString("COUNTRY_REFRESH_TIP_1"), Typeface.DEFAULT, params2);
        tipLabel.setId(1);

        // Rule 1 RIGHT_OF id 1 puts the gem count after the tip text.
        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(80), -2, ActionConfirmView.Scale2x(4), 0,
                0, 0, new int[]{1, 1});

        ResourceItem label = new ResourceItem("icon-gem.png", String.valueOf(currentCount));
        ctView.addView(label, params2);

        ResourceData data = new ResourceData();
        data.gem = costCount;
        CostView costView = new CostView(data, true);
        costView.setId(COST_GEM_VIEW_ID);
        params2 = ViewHelper.getParams2(ActionConfirmView.Scale2x(160), ActionConfirmView.Scale2x(40), null, new int[]{
                3,
                CURRENT_GEM_INFO_VIEW_ID, 14, -1
        });
        this.mainView.addView(costView, params2);

        // When short of gems, for example 20 held against 50 needed, a second line is appended
        // with <br> and the confirm action is redirected to confirmRechargeGem on StageUtil.class.
        if (currentCount < costCount) {
            msg = msg + "<br>" + Language.LKString("GEM_NOT_ENOUGH_TIP");
            this.listener = StageUtil.class;
            this.confirmMethod = "confirmRechargeGem";
        }
        int edge = ActionConfirmView.Scale2x(5);
        params2 = ViewHelper.getParams2(-1, -1, edge, edge, edge, edge,
                new int[]{3,
                        COST_GEM_VIEW_ID,
                        2,
                        BUTTON_VIEW_ID});
        this.addMsgView(msg, params2);
    }

    /**
     * Replaces the message text, parsed as HTML; does nothing if no message view was created.
     */
    public void setMessageText(String text) {
        if (this.msgView != null) {
            this.msgView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Toggles the tick box's selected state and flips the shared isShowFormationTips setting.
     * istap starts false whatever that setting holds, so the two are toggled together but neither
     * is read from the other.
     */
    public void doswitch(View sender) {
        this.istap = !this.istap;
        updateSwitchButton(this.istap, showButton);
        GameContext gc = GameContext.getInstance();
        gc.isShowFormationTips = !gc.isShowFormationTips;
    }

    /**
     * A null button, as when no tick box was added, is ignored.
     */
    private void updateSwitchButton(boolean change, UIButton button) {
        if (button != null) {
            button.setSelected(change);
        }
    }
}
