/*
 * Builds a modal panel that shows which resources are short, either for a building upgrade or for
 * a given energy amount. It shows the amount of each to buy, prices the total in gems from a
 * discount tier, and sends the purchase request. Each constructor calls addMainView,
 * addBackButton, addResourcePanel, addRequires and addBtn in that order, because each step
 * attaches to views made by an earlier one. addRequires fills the needbuy fields and needgem that
 * the click handlers read later. doViewAtOnce stores quickbuildcost for the confirm callback.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Rect;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.BuyResourceInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.List;

/**
 * type picks one of two modes: FINISH_TYPE_UPGRADE_ARMY buys only the energy passed in, and
 * FINISH_TYPE_UPGRADE_BUILDING buys the gap between BuildingData upgrade costs and the city's
 * stock.
 */
public class UpgradeBuildingBuyResourceView extends UIMainView implements View.OnTouchListener{

    /**
     * These ids let sibling views anchor to one another in RelativeLayout rules. For example, the
     * two-icon layouts place the second icon to the right of ACTION_GOLD_VIEW_ID.
     */
    public static final int ACTION_ENERGY_TEXT_VIEW_ID = 0xF020;
    public static final int ACTION_ENERGY_VIEW_ID= 0xF016;
    public static final int ACTION_GOLD_TEXT_VIEW_ID =0xF018;
    public static final int ACTION_GOLD_VIEW_ID = 0xF014;
    public static final int ACTION_MATERIAL_TEXT_VIEW_ID = 0xF019;
    public static final int ACTION_MATERIAL_VIEW_ID = 0xF015;
    public static final int ACTION_REQUIRES_TIPS_VIEW_ID = 0xF017;
    public static final int ACTION_REQUIRES_VIEW_ID = 0xF013;
    public static final int FINISH_TYPE_UPGRADE_ARMY = 1;
    public static final int FINISH_TYPE_UPGRADE_BUILDING = 2;
    public static final int MAIN_RESOURCEICONVIEW_ID = 0xF012;
    public static final int MAIN_TITLE_ID = 0xF011;
    public static final int MAIN_VIEW_ID = 0xF010;
    /**
     * PADDING stays unscaled, so the reward sizes subtract 2 * 18 = 36 from the scaled content
     * size.
     */
    public static final int PADDING = 18;
    public static final int CONTENT_WIDTH = Scale2x(410);
    public static final int CONTENT_HEIGHT = Scale2x(250);
    public static final int REWARD_VIEW_WIDTH = CONTENT_WIDTH - 2 * PADDING;
    public static final int REWARD_VIEW_HEIGHT = CONTENT_HEIGHT - 2 * PADDING;
    public static final int SPACE = Scale2x(8);
    public static final Rect BG_CHUNK = new Rect(PADDING, PADDING, PADDING, PADDING);


    private TextButton AtOncebutton;
    private TextButton Okbutton;
    private TextView ResourceTips;
    private ViewGroup ResourceView;
    private ViewGroup ResourceiconView;
    private ViewGroup mainView;
    private TextView title;
    private List<BuyResourceInfoData> dataList;


    /**
     * Army mode leaves data null. Every path it reaches reads Energy instead, and addBtn(false)
     * leaves out the finish-now button whose handler reads data.
     */
    public UpgradeBuildingBuyResourceView(int energy,int finishType) {
        //数据初始化
        type = finishType;
        Energy = energy;
        setId(0x10a2e);
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));
        // addRequires walks this tier list in list order to choose the discount rate.
        dataList = DesignData.getInstance().getResourceInfoData();
        addMainView();
        addBackButton();
        addResourcePanel();
        addRequires();
        addBtn(false);
    }

    /**
     * Building mode takes its shortfalls from d.upgradeData measured against the city's current
     * stock. It keeps buildingType for confirmBuyResourceAndFinish to record in GameContext.
     */
    public UpgradeBuildingBuyResourceView(BuildingData d,int buildingType) {
        //数据初始化
        type = FINISH_TYPE_UPGRADE_BUILDING;
        setId(0x10a2e);
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));
        data = d;
        this.buildingType = buildingType;
        dataList = DesignData.getInstance().getResourceInfoData();
        addMainView();
        addBackButton();
        addResourcePanel();
        addRequires();
        addBtn(true);
    }

    protected void addBackButton() {
        // The rule numbers match RelativeLayout constants (6 ALIGN_TOP, 7 ALIGN_RIGHT), anchored
        // to MAIN_VIEW_ID, which pins the back button to the panel's top-right corner. The close
        // action is given by name as a string.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, 0, Scale2x(-23), Scale2x(0), new int[]{6, MAIN_VIEW_ID, 7, MAIN_VIEW_ID});
        ViewHelper.addBackButtonTo(this, "removeFromSuperView", 0, lp);
    }

    protected void addMainView() {
        // 13 is CENTER_IN_PARENT with -1 as its true value, so the panel is centred in this view.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(CONTENT_WIDTH, CONTENT_HEIGHT, null, new int[]{13, -1});
        mainView = ViewHelper.addStretchableImage(this, "bg-menubase-b2.png", lp);
        mainView.setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(4));
        mainView.setId(MAIN_VIEW_ID);
        //navigation title
        lp = ViewHelper.getParams2(CONTENT_WIDTH + Scale2x(10), Scale2x(30), Scale2x(-5), 0, Scale2x(-20), 0, new int[]{5, MAIN_VIEW_ID, 6, MAIN_VIEW_ID});
        TextView title = ViewHelper.addTextViewTo(this, -1, 18, Language.LKString("BUY_RESOURCE"),lp);
        title.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png",new Rect(25,25,25,25)));
        // Gravity 17 is Gravity.CENTER, which is CENTER_HORIZONTAL 1 combined with CENTER_VERTICAL
        // 16.
        title.setGravity(17);
        // -1, -1 are MATCH_PARENT. ResourceView is the container that addResourcePanel and
        // addRequires fill, so this method must run before them.
        lp = ViewHelper.getParams2(-1, -1, SPACE, SPACE, SPACE, SPACE, new int[]{2, MAIN_VIEW_ID});
        ResourceView = new RelativeLayout(getContext());
        mainView.addView(ResourceView, lp);
    }

    //ResourcePanel
    protected void addResourcePanel()
    {
        // A resource counts as short when its tip string is non-empty. The same tip strings later
        // decide which icons are created, so the sentence and the icons always name the same
        // resources.
        ResourceiconView = new RelativeLayout(getContext());
        ResourceiconView.setId(MAIN_RESOURCEICONVIEW_ID);
        RelativeLayout.LayoutParams lp;
        String energytips = "";
        String goldtips = "";
        String materialtips = "";
        String tips = "";
        GameContext context = GameContext.getInstance();
        String nocount;
        // In army mode only energy can be short, and only when Energy is above zero; the gold and
        // material tips stay empty, so no icons for them are made.
        switch(type){
            case FINISH_TYPE_UPGRADE_ARMY:
                if(Energy<=0)
                    nocount="";
                else
                    nocount = String.format("<font color=#1a9ef7>%s</font>", Language.LKString("NAME_3"));
                energytips = nocount;
                tips = tips + nocount;
                break;
            case FINISH_TYPE_UPGRADE_BUILDING:
                // A resource is short only when stock minus cost is negative; exact equality
                // counts as enough.
                if(context.city.cityResource.gold - data.upgradeData.gold>=0) {
                    nocount="";
                }
                else {
                    nocount = String.format("<font color=#cf9d0f>%s</font>", Language.LKString("NAME_1"));
                }
                goldtips = nocount;
                if(context.city.cityResource.material - data.upgradeData.material>=0) {
                    nocount="";
                }
                else {
                    nocount = String.format("<font color=#f16919>%s</font>", Language.LKString("NAME_2"));
                }
                materialtips = nocount;
                if(context.city.cityResource.energy -data.upgradeData.energy >=0) {
                    nocount="";
                }
                else {
                    nocount = String.format("<font color=#1a9ef7>%s</font>", Language.LKString("NAME_3"));
                }
                energytips = nocount;

                // Short names are joined with '&'. Gold and material are joined only when both are
                // present, and energy gets a leading '&' only when something comes before it. Gold
                // and energy short gives gold&energy; all three gives gold&material&energy.
                tips = tips+(goldtips.equals("")?"":goldtips);
                if(!goldtips.equals("") && !materialtips.equals("")) {
                    tips = tips+"&";
                }

                tips = tips+(materialtips.equals("")? "":materialtips);

                if(!energytips.equals(""))
                {
                    if(!tips.equals("")) {
                        tips = tips+"&";
                    }
                    tips = tips+energytips;
                }
                break;
        };

        // The joined names fill the localized template's format slot, and Html.fromHtml then
        // renders the font colour tags. When nothing is short, the slot gets an empty string.
        tips = String.format(Language.LKString("UI_ITEM_NOT_ENOUGH_BUY_AND_USE"),tips);
        // -2 is WRAP_CONTENT, and 9 and 10 are ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP. -16777216
        // on the next line is 0xFF000000, opaque black.
        lp = ViewHelper.getParams2(-1, -2, Scale2x(30), 0, Scale2x(15), 0, new int[]{9, -1, 10, -1});
        ResourceTips = ViewHelper.addTextViewTo(ResourceView, -16777216, 16, "", lp);

        ResourceTips.setText(Html.fromHtml(tips));
        ResourceTips.setId(ACTION_REQUIRES_TIPS_VIEW_ID);
        // 3 is BELOW, so the icon row sits under the tip text.
        lp = ViewHelper.getParams2(-1, -2, Scale2x(15), 0, 0, 0, new int[]{3, ACTION_REQUIRES_TIPS_VIEW_ID});
        lp.setMargins(Scale2x(10), 0, Scale2x(10), 0);
        ResourceView.addView(ResourceiconView, lp);
        UIButton goldResourceButton = null;
        TextView goldResourceText = null;
        UIButton materialResourceButton = null;
        TextView materialResourceText = null;
        UIButton energyResourceButton = null;
        TextView energyResourceText = null;

        // Each icon first gets ALIGN_PARENT_TOP (10) and CENTER_HORIZONTAL (14), which stays its
        // final place when it is the only icon. The later blocks replace these params when two or
        // three icons exist.
        if(!goldtips.equals("")){
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), 0, 0, Scale2x(5), 0,  new int[]{10, -1, 14, -1});
            goldResourceButton = ViewHelper.addButtonViewTo(ResourceiconView, null, null, 0, "warscene_itembase.png", "",
                    "icon-gold-b.png", "", lp);
            goldResourceButton.setId(ACTION_GOLD_VIEW_ID);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), 0, 0, Scale2x(5), 0,  new int[]{3, ACTION_GOLD_VIEW_ID, 14, -1});
            // This is always positive here, because goldtips is non-empty only when stock is below
            // cost. For example, cost 5000 with 3200 in stock shows 1800.
            int needbuy = data.upgradeData.gold -context.city.cityResource.gold;
            goldResourceText = ViewHelper.addTextViewTo(ResourceiconView, 0xffff0000, 16, ""+ needbuy, lp);
            goldResourceText.setGravity(17);
            goldResourceText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png"));
            goldResourceText.setId(ACTION_GOLD_TEXT_VIEW_ID);
        }
        if(!materialtips.equals(""))
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), 0, 0, Scale2x(5), 0,  new int[]{10, -1, 14, -1});
            materialResourceButton = ViewHelper.addButtonViewTo(ResourceiconView, null, null, 0, "warscene_itembase.png", "",
                    "icon-wood-b.png", "", lp);
            materialResourceButton.setId(ACTION_MATERIAL_VIEW_ID);
            int needbuy = data.upgradeData.material -context.city.cityResource.material;

            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), 0, 0, Scale2x(5), 0,  new int[]{3, ACTION_MATERIAL_VIEW_ID, 14, -1});
            materialResourceText = ViewHelper.addTextViewTo(ResourceiconView, 0xffff0000, 16, ""+ needbuy, lp);
            materialResourceText.setGravity(17);
            materialResourceText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png"));
            materialResourceText.setId(ACTION_MATERIAL_TEXT_VIEW_ID);
        }
        if(!energytips.equals(""))
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), 0, 0, Scale2x(5), 0,  new int[]{10, -1, 14, -1});
            energyResourceButton = ViewHelper.addButtonViewTo(ResourceiconView, null, null, 0, "warscene_itembase.png", "",
                    "icon-rice-b.png", "", lp);
            energyResourceButton.setId(ACTION_ENERGY_VIEW_ID);
            // Army mode buys exactly Energy; building mode buys the gap between cost and stock.
            int needbuy = 0;
            switch(type){
                case FINISH_TYPE_UPGRADE_ARMY:
                    needbuy = Energy;
                    break;
                case FINISH_TYPE_UPGRADE_BUILDING:
                    needbuy = data.upgradeData.energy -context.city.cityResource.energy;
                    break;
            }

            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), 0, 0, Scale2x(5), 0,  new int[]{3, ACTION_ENERGY_VIEW_ID, 14, -1});
            energyResourceText = ViewHelper.addTextViewTo(ResourceiconView, 0xffff0000, 16, ""+ needbuy, lp);
            energyResourceText.setGravity(17);
            energyResourceText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png"));

        }


        // With three icons, material keeps its centred place, gold goes LEFT_OF (0) it and energy
        // RIGHT_OF (1) it. Each label follows its icon through the material text id.
        if((goldResourceButton!=null)&&(materialResourceButton != null) && (energyResourceButton != null))
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), 0,  Scale2x(15), Scale2x(5), 0,  new int[]{0, ACTION_MATERIAL_VIEW_ID});
            goldResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), 0,  Scale2x(15), Scale2x(5), 0, new int[]{3, ACTION_MATERIAL_VIEW_ID, 0, ACTION_MATERIAL_TEXT_VIEW_ID});
            goldResourceText.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(15),  0, Scale2x(5), 0,  new int[]{1, ACTION_MATERIAL_VIEW_ID});
            energyResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(15),  0, Scale2x(5), 0, new int[]{3, ACTION_ENERGY_VIEW_ID, 1, ACTION_MATERIAL_TEXT_VIEW_ID});
            energyResourceText.setLayoutParams(lp);
        }
        // With two icons, the first aligns to the parent's left edge with a scaled 110 offset, and
        // the second sits RIGHT_OF it with a 25 offset. Each two-icon combination has its own
        // block; a single icon needs none.
        if(goldResourceButton!=null && materialResourceButton == null && energyResourceButton != null)
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(110),  0, Scale2x(5), 0,  new int[]{10, -1, 9, -1});
            goldResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(110),  0, Scale2x(5), 0, new int[]{3, ACTION_GOLD_VIEW_ID, 9, -1});
            goldResourceText.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(25),  0, Scale2x(5), 0,  new int[]{10, -1, 1, ACTION_GOLD_VIEW_ID});
            energyResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(25),  0, Scale2x(5), 0, new int[]{3, ACTION_ENERGY_VIEW_ID, 1, ACTION_GOLD_TEXT_VIEW_ID});
            energyResourceText.setLayoutParams(lp);
        }
        if((goldResourceButton!=null) && (materialResourceButton != null) && (energyResourceButton == null) )
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(110), 0, Scale2x(5), 0,  new int[]{10, -1, 9, -1});
            goldResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(110), 0, Scale2x(5), 0,  new int[]{3, ACTION_GOLD_VIEW_ID, 9, -1});
            goldResourceText.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(25), 0, Scale2x(5), 0, new int[]{10, -1, 1, ACTION_GOLD_VIEW_ID});
            materialResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(25), 0, Scale2x(5), 0,  new int[]{3, ACTION_MATERIAL_VIEW_ID, 1, ACTION_GOLD_TEXT_VIEW_ID});
            materialResourceText.setLayoutParams(lp);
        }
        if((goldResourceButton==null) && (materialResourceButton != null) && (energyResourceButton != null) )
        {
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(110), 0, Scale2x(5), 0,  new int[]{10, -1, 9, -1});
            materialResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(110), 0, Scale2x(5), 0,  new int[]{3, ACTION_MATERIAL_VIEW_ID, 9, -1});
            materialResourceText.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(65), Scale2x(25), 0, Scale2x(5), 0, new int[]{10, -1, 1, ACTION_MATERIAL_VIEW_ID});
            energyResourceButton.setLayoutParams(lp);
            lp = ViewHelper.getParams2(Scale2x(65), Scale2x(20), Scale2x(25), 0, Scale2x(5), 0,  new int[]{3, ACTION_ENERGY_VIEW_ID, 1, ACTION_MATERIAL_TEXT_VIEW_ID});
            energyResourceText.setLayoutParams(lp);
        }
    }



    //Requres
    protected void addRequires()
    {

        // The gem-cost bar goes BELOW (3) MAIN_RESOURCEICONVIEW_ID, so addResourcePanel must have
        // added that id to ResourceView first.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(230), Scale2x(40), SPACE, SPACE, SPACE, SPACE, new int[]{3, MAIN_RESOURCEICONVIEW_ID, 13, -1});
        TileBGView bgView = new TileBGView("base-red");
        bgView.setId(ACTION_REQUIRES_VIEW_ID);
        ResourceView.addView(bgView, lp);

        lp = ViewHelper.getParams2(-2, -2, Scale2x(5), 0, Scale2x(10), 0, new int[]{9, -1, 10, -1});
        TextView need = ViewHelper.addTextViewTo(bgView, -16777216, 15, Language.LKString("BUY_RESOURCE_NEED"), lp);
        // Id 1 lets the gem ResourceItem below sit RIGHT_OF this label through the rule pair {1,
        // 1}.
        need.setId(1);
        GameContext context = GameContext.getInstance();
        // Sums the shortfalls into totalresource and stores each positive gap in the needbuy
        // fields that the click handlers send. A resource with no gap keeps 0.
        int totalresource = 0;
        switch(type){
            case FINISH_TYPE_UPGRADE_ARMY:
                if(Energy> 0) {
                    needbuyenergy = Energy;
                    totalresource = totalresource + needbuyenergy;
                }
                break;
            case FINISH_TYPE_UPGRADE_BUILDING:
                if((data.upgradeData.gold -context.city.cityResource.gold)>0) {
                    needbuygold = data.upgradeData.gold -context.city.cityResource.gold;
                    totalresource = totalresource + needbuygold;
                }
                if((data.upgradeData.material -context.city.cityResource.material) > 0)
                {
                    needbuymaterial = data.upgradeData.material -context.city.cityResource.material;
                    totalresource = totalresource + needbuymaterial;
                }
                if((data.upgradeData.energy -context.city.cityResource.energy) > 0)
                {
                    needbuyenergy = data.upgradeData.energy -context.city.cityResource.energy;
                    totalresource = totalresource + needbuyenergy;
                }
                break;
        }
        int Discount = 0;

        int Limit = 0;
        int Caps = 0;
        int perOfTen = 0;
        int perOfTenCaps = 0;
        float currentresource  = 1.0f;

        // Picks the first tier, in list order, whose limit..caps range holds totalresource, with
        // both ends inclusive. A null entry returns from addRequires at once, leaving needgem at 0
        // and adding no gem item or tips. With no match, Discount stays 0, so needgem is 0 and the
        // range reads 0-0.
        for (BuyResourceInfoData d : dataList) {
            if (d == null){
                return;
            }
            if (totalresource < d.limit){
                continue;
            }
            if (totalresource > d.caps){
                continue;
            }
            Discount = d.rate;
            Limit = d.limit;
            Caps = d.caps;
            // The reciprocal of currentResource turns the resource total into full-price gems,
            // treating currentResource as resources per gem.
            currentresource = 1.0f/d.currentResource;
            break;
        }
        // needgem is count times the rate percent over 100, plus one when a remainder is left. For
        // example, currentResource 4, rate 80 and total 1000 give count 250 and 20000 with no
        // remainder, so needgem is 200. A total of 1002 gives 250.5 and 20040 with remainder 40,
        // so needgem is 201.
        float count = totalresource * currentresource;
        float functiontimes = Discount*count%100;
        if(functiontimes>0)
            needgem = (int)(Discount * count/100) +1;
        else
            needgem = (int)(Discount * count/100);

        lp = ViewHelper.getParams2(Scale2x(60), -2, Scale2x(10), 0, Scale2x(10), 0,  new int[]{1, 1, 10, -1});
        ResourceItem resource = new ResourceItem("icon-gem.png", "", needgem, 0, false, false);
        bgView.addView(resource, lp);

        // Values of 10000 or more are shown in units of ten thousand with a W suffix, truncated.
        // Limit 1000 and Caps 55000 read 1000-5W.
        if(Limit >=10000)
            perOfTen = Limit/10000;
        if(Caps >=10000)
            perOfTenCaps = Caps/10000;

        String string = "";
        // A rate of 100 means full price. Any other rate is shown divided by ten, so 80 prints as
        // 8.0 in the DISCOUNT template.
        if(Discount == 100)
            string = Language.LKString("NO_DISCOUNT");
        else
        {
            float disCount = Discount/10.0f;
            String perrycount = "" + String.valueOf(disCount);
            string = String.format(Language.LKString("DISCOUNT"),perrycount);
        }


        String res = "";
        if(Limit < 10000){
            String limitres= "";
            res = limitres+Limit;
        }
        else {
            String limitres= "";
            res =   limitres + perOfTen+"W";
        }

        res = res.concat("-");

        if(Caps < 10000){
            String capsres = "";
            res = res + capsres + Caps;
        }
        else {
            String capsres = "";
            res = res  + capsres + perOfTenCaps +"W";
        }

        // The text is set again through Html.fromHtml so that markup in the localized templates
        // renders.
        String Tips = String.format(Language.LKString("BUY_RESOURCE_DISCOUNT_TIPS"),res,string);
        lp = ViewHelper.getParams2(Scale2x(150), Scale2x(20), Scale2x(5), 0, Scale2x(10), 0,  new int[]{3, ACTION_REQUIRES_VIEW_ID, 13, -1});
        TextView tips = ViewHelper.addTextViewTo(ResourceView, -16777216, 10, Tips, lp);
        tips.setText(Html.fromHtml(Tips));
        tips.setGravity(17);
        tips.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png"));
    }




    //Buttons
    protected void addBtn(boolean atonce)
    {
        // Rules 12 and 11 (ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT) put OK at the bottom right of
        // mainView. Both handlers are given by name as strings, so doViewGo and doViewAtOnce must
        // keep these names.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(-2, -2, 0, Scale2x(15), 0, Scale2x(15),  new int[]{12, MAIN_VIEW_ID, 11, MAIN_VIEW_ID});
        Okbutton = ViewHelper.addTextButtonTo(mainView, 0,  this, "doViewGo", Language.LKString("UI_OK"), 16, 2, lp);
        // Only building mode gets the finish-now button, placed at the bottom left (9 is
        // ALIGN_PARENT_LEFT).
        if(atonce) {
            lp = ViewHelper.getParams2(-2, -2, Scale2x(15), 0, 0, Scale2x(15), new int[]{12, MAIN_VIEW_ID, 9, MAIN_VIEW_ID});
            AtOncebutton = ViewHelper.addTextButtonTo(mainView, 0, this, "doViewAtOnce", Language.LKString("FINISH_AT_ONCE"), lp);
        }
    }

    /**
     * Checks gems against needgem first, then that each stock plus its purchase stays within its
     * cap; a resource not being bought adds 0. For example, gold 900, goldCap 1000 and needbuygold
     * 150 give 1050, which exceeds the cap and shows the alert. The view closes only when
     * requestBuyResource returns true.
     */
    public void  doViewGo(View view){

        GameContext context = GameContext.getInstance();
        if(context.city.cityResource.gem <needgem)
        {
            StageUtil.showRequestMoreGemConfirmView();
        }
        else if((context.city.cityResource.goldCap >= context.city.cityResource.gold+needbuygold)
                &&(context.city.cityResource.materialCap >= context.city.cityResource.material+needbuymaterial)
                &&(context.city.cityResource.energyCap >= context.city.cityResource.energy+needbuyenergy))
        {
            if(RequestSender.requestBuyResource(needbuygold,needbuymaterial,needbuyenergy,needgem))
            {
                startLoading();
                removeFromSuperView();
            }

        }
        else
        {
            AlertView.showAlert(Language.LKString("STORE_CAPS_TIPS"));
        }

    }

    /**
     * Runs the same gem and cap checks as doViewGo, then prices the finish-now offer and asks for
     * confirmation instead of sending a request.
     */
    public void doViewAtOnce(View view){

        GameContext context = GameContext.getInstance();
        if(context.city.cityResource.gem<needgem)
        {
            StageUtil.showRequestMoreGemConfirmView();
        }
        else if((context.city.cityResource.goldCap >= context.city.cityResource.gold+needbuygold)
                &&(context.city.cityResource.materialCap >= context.city.cityResource.material+needbuymaterial)
                &&(context.city.cityResource.energyCap >= context.city.cityResource.energy+needbuyenergy))
        {
            // upgradetime is data.upgradeData.time divided by 1000, rounded down to a multiple of
            // 60 and then raised by 60, so 125 becomes 180 and an exact 120 also becomes 180.
            // Dividing by numb truncates: with a unit of 1, 180/60 = 3, and with needgem 201 the
            // offer is 204 gems.
            int numb = DesignData.getInstance().buildingSpeedUpTimeUnit * 60;
            int upgradetime = data.upgradeData.time/1000;
            int remaintime = upgradetime - upgradetime % 60 +60;
            quickbuildcost = remaintime/numb;
            quickbuildcost = quickbuildcost +needgem;
            showRequestBuyResourceAndFinishConfirmView(quickbuildcost);

        }
        else
        {
            AlertView.showAlert(Language.LKString("STORE_CAPS_TIPS"));
        }

    }

    /**
     * Shows reqGem in BUY_RESOURCE_POP_TIPS and names confirmBuyResourceAndFinish as a string for
     * the confirm callback.
     */
    public void showRequestBuyResourceAndFinishConfirmView(int reqGem)
    {
        ActionConfirmView confirmView = new ActionConfirmView();
        confirmView.showWithTitle(this, Language.LKString("UI_HINTS"),
                String.format(Language.LKString("BUY_RESOURCE_POP_TIPS"), reqGem), this, "confirmBuyResourceAndFinish");

    }

    /**
     * Rechecks the gem stock against quickbuildcost, the combined price from doViewAtOnce. On
     * success it records the quick finish and buildingType in GameContext, then sends the same buy
     * request as doViewGo with needgem as the gem amount. Unlike doViewGo, it does not remove this
     * view.
     */
    public void confirmBuyResourceAndFinish(View v)
    {
        GameContext context = GameContext.getInstance();

        if((context.city.cityResource.gem)<quickbuildcost)
        {
            StageUtil.showRequestMoreGemConfirmView();
        }
        else {
            context.isquickfinish = true;
            context.quickfinishbuildingID = buildingType;
            if(RequestSender.requestBuyResource(needbuygold,needbuymaterial,needbuyenergy,needgem))
            {
                startLoading();
            }
        }
    }


    /**
     * Returns false, so this listener never consumes a touch event.
     */
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }



    /**
     * Shared state: addRequires writes the needbuy fields and needgem, doViewAtOnce writes
     * quickbuildcost, and the click handlers read them. Each starts at 0.
     */
    private BuildingData data = null;
    private int buildingType = 0;
    private int needbuygold = 0;
    private int needbuymaterial = 0;
    private int needbuyenergy =0;
    private int needgem = 0;
    private int quickbuildcost = 0;
    public boolean isquickfinish = false;
    /**
     * Each constructor sets type to a FINISH_TYPE constant, and it drives the switches in
     * addResourcePanel and addRequires.
     */
    private int type;
    private int Energy = 0;
    private int Gold = 0;
    private int material = 0;
}
