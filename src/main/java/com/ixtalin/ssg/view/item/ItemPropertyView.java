/*
 * Shows the details of one player item inside a scroll view: a title, three stat rows with part
 * and level tags, the item's special powers, its set bonuses, drop source, sell price and
 * description. The constructor builds every child once with empty text, each stacked under an
 * earlier one by view id in a single RelativeLayout. updateWithPlayerItem later fills them from
 * the player item and its Item definition, keeping both in fields that the update helpers and the
 * upgrade click handlers read. Callers may set officerLevel to flag items whose rank is too high,
 * and showHint/hideHint add or remove a hint line above the title.
 */
package com.ixtalin.ssg.view.item;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.NewExpBar;

public class ItemPropertyView extends ScrollView implements GameConstant {

    /**
     * Fixed ids let the children position themselves with BELOW rules against each other; the hint
     * sits above the name, then property, power, suite, drop and price stack down in that order.
     */
    private static final int ID_NAME_VIEW = 1537;

    private static final int ID_PROPERTY_VIEW = 1538;

    private static final int ID_NEEDLEVEL_VIEW = 1539;

    private static final int ID_POWER_VIEW = 1540;

    private static final int ID_SUITE_VIEW = 1541;

    private static final int ID_DROP_VIEW = 1542;

    private static final int ID_PRICE_VIEW = 1543;

    private static final int ID_HINTS_VIEW = 1544;

    RelativeLayout contentView;

    TextView nameLabel;

    RelativeLayout propertyView;

    TextView enduranceLabel;

    TextView swordLabel;

    TextView intelligenceLabel;

    TextView partLabel;

    TextView levelLabel;

    NewExpBar perfectExpBar;

    ItemPowerView powerView;

    ItemSuitePowerView suitePowerView;

    TextView dropLabel;

    TextView priceLabel;

    TextView descLabel;

    TextView hintTextView;
    
    Item mItem;

    /**
     * Public and read only when a click happens, so the upgrade listeners act on whichever item is
     * displayed at that moment.
     */
    public PlayerItem playerItem;

    /**
     * Officer level compared against the item's required rank; the default -1 turns the comparison
     * off so the level tag stays black.
     */
    public int officerLevel = -1;
    /**
     * Recomputed on each update from the item type; non-equipment items hide the stat rows and
     * both power panels.
     */
    boolean isEquipment = false;

    /**
     * The flag decides whether tapping the power panel's title or button leads to the upgrade
     * stage; with false those views get no click listener here. Children are built in this order
     * because each later block anchors BELOW an id added before it.
     */
    public ItemPropertyView(boolean NeedchangeStage){
        super(MainController.mainContext);

        Rect chunk = new Rect(30, 30, 30, 30);

        int padding_h = UIMainView.Scale2x(8);
        int padding_t = UIMainView.Scale2x(15);
        Rect padding = new Rect(padding_h, padding_t, padding_h, padding_t);
        // The padding rect is scaled for the device while the chunk rect is passed in raw pixels.
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", chunk, padding));

        addContentView();
        addViewTitle();
        addItemProperty(NeedchangeStage);
        addItemDesc();
    }

    private void addContentView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        // -1 is MATCH_PARENT. A ScrollView may host only one direct child, so every other view
        // goes into this layout instead.
        addView(layout, -1, -1);

        contentView = layout;
    }

    private void addViewTitle() {
        // Rule arrays are verb/anchor pairs. The ID_HINTS_VIEW anchor exists only after showHint
        // runs; once it does, the title sits under the hint.
        RelativeLayout.LayoutParams relp = ViewHelper.getParams2(-1, UIMainView.Scale2x(28), UIMainView.Scale2x(5), UIMainView.Scale2x(5),
            0, 0,
            new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
            RelativeLayout.BELOW, ID_HINTS_VIEW});

        nameLabel = ViewHelper.addImageLabelTo(contentView, "", 14, Color.BLACK, Color.WHITE, "bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, relp);
        nameLabel.setId(ID_NAME_VIEW);
        nameLabel.setGravity(Gravity.CENTER);
    }

    private void addItemProperty(boolean NeedchangeStage) {
        RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(-1, -2,
            0, 0,
            0, 0,
            new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE,
            RelativeLayout.BELOW, ID_NAME_VIEW});

        propertyView = new RelativeLayout(getContext());
        propertyView.setId(ID_PROPERTY_VIEW);
        contentView.addView(propertyView, rlp);
        propertyView.setGravity(Gravity.CENTER_HORIZONTAL);

        // One row per icon; index i becomes the row's view id 100+i, which is how each row finds
        // the one above it.
        String[] icon = {"icon-health.png", "icon-damage.png", "icon-speed.png"};
        for(int i = 0; i < icon.length; i++){
            addTextPropertyLabel(propertyView, icon[i], i);
        }

        rlp = ViewHelper.getParams2(-1, -2,
            UIMainView.Scale2x(5), UIMainView.Scale2x(5),
            UIMainView.Scale2x(3), 0,
            new int[]{RelativeLayout.BELOW, ID_PROPERTY_VIEW});
        // Starts with no powers; updatePower fills it for each equipment item.
        powerView = new ItemPowerView(null, 0, true);
        powerView.setId(ID_POWER_VIEW);
        contentView.addView(powerView, rlp);
        
        if(NeedchangeStage){
        	powerView.titleLabel.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				// Upgrading stays locked while campaign 100708 has a status of zero or less
    				// and tutorials are enabled; the notice names the campaign as chapter-part, or
    				// the raw id when DesignData has no entry for it.
    				if(GameContext.getInstance().pointsBattleStatus
                        .getPointsBattleStatus(100708) <= 0 && TutorialsManager.getInstance().isEnableTutorials){
    					CampaignInfo info = DesignData.getInstance().getCampaignInfoByID(100708);
    					String campaignName = "100708";
    					if(info!=null)
    						campaignName = info.getChapter()+"-"+info.getPart();
    					String msg = String.format(Language.LKString("NOTICE_CAMPAIGN_FUNCTION_UNLOCK"), campaignName);
    					ActionConfirmView.showConfirmView(MainController.instance().getCurrentView(),
    							Language.LKString("UI_UPGRADE_ITEM_TITLE3"),
    							msg, MainController.instance().getCurrentView(), "", 128);
    				}else{
                        // Hands over the currently shown item, preselects tab 5 and queues the
                        // upgrade stage.
                        UpgradeStage.setUpgradeItem(playerItem);
    					UpgradeStage.defaultTab = 5;
    					ActionManager.addAction(GameStage.STAGE_UPGRADE);
    				}
    			}
    		});
        	if(powerView.uiButton!=null){
        		// Same gate and action as the title listener, for the panel's button when it has
        		// one.
        		powerView.uiButton.setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				
        				if(GameContext.getInstance().pointsBattleStatus.
                            getPointsBattleStatus(100708) <= 0
                                && TutorialsManager.getInstance().isEnableTutorials){
        					CampaignInfo info = DesignData.getInstance().getCampaignInfoByID(100708);
        					String campaignName = "100708";
        					if(info!=null)
        						campaignName = info.getChapter()+"-"+info.getPart();
        					String msg = String.format(Language.LKString("NOTICE_CAMPAIGN_FUNCTION_UNLOCK"), campaignName);
        					ActionConfirmView.showConfirmView(MainController.instance().getCurrentView(),
        							Language.LKString("UI_UPGRADE_ITEM_TITLE3"),
        							msg, MainController.instance().getCurrentView(), "", 128);
        				}else{
                            UpgradeStage.setUpgradeItem(playerItem);
                            UpgradeStage.defaultTab = 5;
        					ActionManager.addAction(GameStage.STAGE_UPGRADE);
        				}
        				
        				
        			}
        		});
        	}
        }


        rlp = ViewHelper.getParams2(-1, -2,
            UIMainView.Scale2x(5), UIMainView.Scale2x(5),
            UIMainView.Scale2x(3), 0,
            new int[]{RelativeLayout.BELOW, ID_POWER_VIEW});
        suitePowerView = new ItemSuitePowerView(null);
        suitePowerView.setId(ID_SUITE_VIEW);
        contentView.addView(suitePowerView, rlp);
    }

    private void addTextPropertyLabel(ViewGroup parent, String image, int index) {
        // Row 0 gets id 100 and anchors BELOW 99, an id no sibling has, so it sits at the top;
        // rows 1 and 2 stack under 100 and 101.
        int viewID = index + 100;

        TextView textView = new ResourceItem(image, "", true);
        int height = UIMainView.Scale2x(24);
        int width = UIMainView.Scale2x(85);

        textView.setId(viewID);

        RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(width, height,
            null,
            new int[]{RelativeLayout.BELOW, viewID - 1});
        parent.addView(textView, rlp);

        Rect chunk = new Rect(UIMainView.Scale2x(5), 0, UIMainView.Scale2x(5), 0);

        // The companion tag goes to the right of its row, top-aligned with it.
        RelativeLayout.LayoutParams rlp2 = ViewHelper.getParams2(width, height,
            UIMainView.Scale2x(5), 0,
            0, 0,
            new int[]{RelativeLayout.ALIGN_TOP, viewID,
            RelativeLayout.RIGHT_OF, viewID});

        // Only the first two rows get a tag: the endurance row carries the part and the sword row
        // the level. The third row only stores its label and adds nothing beside it.
        switch(index){
            case 0:
                enduranceLabel = textView;
                partLabel = new TextView(getContext());
                partLabel.setGravity(Gravity.CENTER);
                partLabel.setTextColor(Color.BLACK);
                partLabel.setTextSize(9);
                partLabel.setText("");
                partLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-smla.png", chunk));
                parent.addView(partLabel, rlp2);

                break;
            case 1:
                swordLabel = textView;
                levelLabel = new TextView(getContext());
                levelLabel.setGravity(Gravity.CENTER);
                levelLabel.setTextColor(Color.BLACK);
                levelLabel.setTextSize(9);
                levelLabel.setText("");
                levelLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-smla.png", chunk));
                parent.addView(levelLabel, rlp2);

                break;
            case 2:
                intelligenceLabel = textView;
                rlp2 = ViewHelper.getParams2(-1, -1,
                    UIMainView.Scale2x(5), 0,
                    0, 0,
                    new int[]{RelativeLayout.ALIGN_TOP, viewID,
                    RelativeLayout.RIGHT_OF, viewID});
                break;
            default:
                break;
        }
    }

    private void addItemDesc() {
        RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(-1, -2,
            UIMainView.Scale2x(10), UIMainView.Scale2x(10),
            UIMainView.Scale2x(2), 0,
            new int[]{RelativeLayout.BELOW, ID_SUITE_VIEW});
        // Drop, price and description stack below the set panel in that order.
        dropLabel = ViewHelper.addTextViewTo(contentView, Color.BLACK, 12, "", rlp);
        dropLabel.setId(ID_DROP_VIEW);

        rlp = ViewHelper.getParams2(-2, -2,
            UIMainView.Scale2x(10), UIMainView.Scale2x(10),
            UIMainView.Scale2x(2), 0,
            new int[]{RelativeLayout.BELOW, ID_DROP_VIEW});
        priceLabel = ViewHelper.addTextViewTo(contentView, Color.BLACK, 12, "", rlp);
        priceLabel.setId(ID_PRICE_VIEW);

        rlp = ViewHelper.getParams2(-1, -2,
                UIMainView.Scale2x(5), UIMainView.Scale2x(5),
                UIMainView.Scale2x(5), 0,
                new int[]{RelativeLayout.BELOW, ID_PRICE_VIEW});
        descLabel = ViewHelper.addImageLabelTo(contentView, "", 12, Color.BLACK, Color.WHITE, "bg-description-bg.png", new Rect(17,17,17,17), rlp);
        // Raw pixel padding, unlike the scaled dimensions used elsewhere.
        descLabel.setPadding(7, 10, 7, 12);
        descLabel.setGravity(Gravity.LEFT);
        descLabel.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Wraps the id in a new PlayerItem with 1 as its second argument; being a fresh object each
     * time, the identity check in updateWithPlayerItem never skips it. Ids of zero or less are
     * ignored and leave the view unchanged.
     */
    public void updateWithItemID(int itemID) {
        if(itemID > 0){
            PlayerItem aPlayerItem = new PlayerItem(itemID, 1);
            this.updateWithPlayerItem(aPlayerItem);
        }
    }

    private void updateAllEffect() {
        // Each row shows getItemPower at the item's level and perfectValue; the first argument
        // selects which stat the row displays.
        enduranceLabel.setText(String.valueOf(mItem.getItemPower(2, playerItem.level, playerItem.perfectValue, 88)));
        swordLabel.setText(String.valueOf(mItem.getItemPower(1, playerItem.level, playerItem.perfectValue, 88)));
        intelligenceLabel.setText(String.valueOf(mItem.getItemPower(6, playerItem.level, playerItem.perfectValue, 88)));
        partLabel.setText(String.format("%s: %s", Language.LKString("UI_EQUIPMENT_PART"), Item.getPartString(mItem.part)));
        levelLabel.setText(String.format("%s: %s", Language.LKString("UI_EQUIPMENT_LEVEL"), Common.getLevelString(mItem.officerRank)));
        // Red only when a level is set and the item's rank is higher: with officerLevel 3 a rank
        // of 5 turns red, while officerLevel -1 leaves every rank black.
        levelLabel.setTextColor(mItem.officerRank > officerLevel && officerLevel != -1? Color.RED : Color.BLACK );
    }

    private void updateNameAndLevel() {
        // Stat texts are still filled for non-equipment items; hiding the block is what keeps them
        // off screen.
        if (isEquipment) {
            propertyView.setVisibility(View.VISIBLE);
        } else {
            propertyView.setVisibility(View.GONE);
        }


        nameLabel.setText(mItem.name);
        int textColor = Common.getTextColorByGrade(mItem.grade);
        nameLabel.setTextColor(textColor);
    }

    private void updatePower() {
        if (!isEquipment) {
            powerView.setVisibility(View.GONE);
            suitePowerView.setVisibility(View.GONE);
        } else {
            powerView.setVisibility(View.VISIBLE);
            suitePowerView.setVisibility(View.VISIBLE);
            // The set panel looks up the wearer by officerID to highlight which set pieces that
            // officer has on.
            powerView.updatePowers(playerItem.specials, mItem.grade, playerItem.level, 0);
            suitePowerView.update(mItem, playerItem.officerID);
        }
    }

    private void updateDesc() {
        dropLabel.setText(String.format("%s: %s", Language.LKString("UI_EQUIPMENT_DROP"), mItem.dropDescription));
        int price = 0;
        // The owned item's sell price takes precedence over the definition's.
        if (playerItem != null) {
            price = playerItem.getSellPrice();
        } else if (mItem != null) {
            price = mItem.getSellPrice();
        }

        // A zero price shows the localized none text and clears any icon left over from an earlier
        // item.
        if (price == 0) {
            priceLabel.setText(String.format("%s: %s", Language.LKString("UI_PRICE"), Language.LKString("UI_NONE")));
            priceLabel.setCompoundDrawables(null, null, null, null);
        }else{
            String image = Common.getIconWithResourceID(mItem.sellType);
            Drawable drawable = DeviceInfo.getScaleImage(image);
            int size = UIMainView.Scale2x(14);
            // setCompoundDrawables uses the drawable's existing bounds, so they must be set first
            // or the icon has no size.
            drawable.setBounds(0, 0, size, size);
            priceLabel.setCompoundDrawablePadding(UIMainView.Scale2x(3));
            priceLabel.setCompoundDrawables(null, null, drawable, null);
            priceLabel.setText(String.format("%s: %d", Language.LKString("UI_PRICE"), price));
        }
        descLabel.setText(mItem.description);
    }

    public void updateWithPlayerItem(PlayerItem aPlayerItem) {
        // Showing the same instance again, or null, does nothing; the same item wrapped in a
        // different PlayerItem still refreshes.
        if (playerItem == aPlayerItem || aPlayerItem == null) {
            return;
        }

        // Each new item starts scrolled to the top.
        scrollTo(0, 0);

        playerItem = aPlayerItem;
        // playerItem and isEquipment change even when getItem below returns null, in which case
        // the labels are left as they were.
        isEquipment = Item.getItemType(playerItem.itemID) == ItemType.ItemTypeEquipment;
        
        Item item = aPlayerItem.getItem();
        
        if(item !=null){
        	// mItem must be assigned before the helpers, which all read it.
        	mItem = item;
            // 名字 和 等级
            updateNameAndLevel();

            // 属性
            updateAllEffect();

            // 专属属性
            updatePower();

            // 掉落、价格和描述
            updateDesc();
        }
        
    }

    public void hideBackground() {
        // Drops the background drawable so the view draws none of its own.
        setBackgroundDrawable(null);
    }

    public void showHint() {
        if(hintTextView == null) {
            // Built on first call with no position rules, so it takes the top of the layout and
            // the title, anchored BELOW ID_HINTS_VIEW, moves under it.
            RelativeLayout.LayoutParams rlp = ViewHelper.getParams2(-1, -2, null, new int[0]);
            hintTextView = ViewHelper.addTextViewTo(contentView, Color.BLACK, 10, Language.LKString("UI_EQUIPMENT_HINTS_2"), rlp);
            hintTextView.setTypeface(null);
            hintTextView.setGravity(Gravity.CENTER);
            hintTextView.setId(ID_HINTS_VIEW);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideHint(){
        if(hintTextView != null){
            // GONE rather than INVISIBLE so the hint takes no space while hidden.
            hintTextView.setVisibility(View.GONE);
        }
    }
}
