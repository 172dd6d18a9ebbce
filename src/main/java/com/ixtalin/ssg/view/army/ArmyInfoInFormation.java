/*
 * Builds a fixed panel that shows one army's name and five stat rows (the health, attk, speed,
 * population and range fields) for a given officer. When the army level is below 1, it shows a red
 * unlock message in place of the stats. The constructor lays out every view once, and
 * updatePropertyWithOfficer later fills or hides them. getArmyPropTypeValue works out each stat as
 * the sum of four contributions. Rows are chained by view id: the name gets 100 and each value
 * view takes the next id, so every following row is placed below the value view of the row above
 * it.
 */
package com.ixtalin.ssg.view.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class ArmyInfoInFormation extends UIMainView
{
    /**
     * Blue, size-12 title centred at the top; it carries id 100, which the first stat row is
     * placed below.
     */
    private TextView name=null;
    private TextView healthLabel=null;
    /**
     * Uses the same layout params as healthLabel, so it sits in the same spot; it is shown only
     * when the level is below 1.
     */
    private TextView unlockLabel=null;
    private TextView health=null;
    private TextView attkLabel=null;
    private TextView attk=null;
    private TextView speedLabel=null;
    private TextView speed=null;
    private TextView populationLabel=null;
    private TextView population=null;
    private TextView rangeLabel=null;
    private TextView range=null;
    /**
     * Full-size container behind every text view, so all the relative rules below are resolved
     * inside it.
     */
    private ViewGroup mainView=null;
    
    public ArmyInfoInFormation()
    {
        // Every view is created here, and updatePropertyWithOfficer uses the fields without null
        // checks, so the layout has to exist before any update.
        addMainView();
    }

    private void addMainView()
    {
        RelativeLayout.LayoutParams rv;

        // background
        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT,
                Scale(0), 0, Scale2x(0), Scale(0), new int[]
                {});
        // The background fills the parent with zero margins and an empty rule list, so it simply
        // stretches to the panel's size.
        mainView = ViewHelper.addUIView(this, 0, rv);
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("base-form-troopsinfo.png",
                DeviceInfo.DEFAULT_CHUCK_RECT));

        // Running id counter: name gets 100, then health, attk, speed, population and range get
        // 101 to 105 in that order.
        int ID = 100;
        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null,
                new int[]
                {
                        RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE
                });
        name = ViewHelper.addTextViewTo(mainView, 0xFF3DA3FF, 12, "", rv);
        name.setId(ID);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(2), 0, 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        healthLabel = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, Language.LKString("POWER_2")
                + ":", rv);
        // Reuses healthLabel's params, so both views sit left-aligned below the name; the update
        // toggles which one is visible.
        unlockLabel = ViewHelper.addTextViewTo(mainView, 0xFFFF0000, 8, "", rv);
        unlockLabel.setVisibility(View.GONE);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(0), Scale(2), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        // The counter is bumped before setId, so this value view gets a new id; the next row's
        // BELOW rule (built with the new ID) anchors to it.
        ID += 1;
        health = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, "", rv);
        health.setId(ID);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(2), Scale(0), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        attkLabel = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, Language.LKString("POWER_1")
                + ":", rv);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(0), Scale(2), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        ID += 1;
        attk = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, "", rv);
        attk.setId(ID);
        
        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(2), Scale(0), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_LEFT, -1,
                        RelativeLayout.BELOW, ID
                });
        speedLabel = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, Language.LKString("POWER_6")
                + ":", rv);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(0), Scale(2), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        ID += 1;
        speed = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, "", rv);
        speed.setId(ID);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(2), Scale(0), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        populationLabel = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, Language.LKString("POWER_88")
                + ":", rv);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(0), Scale(2), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        ID += 1;
        population = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, "", rv);
        population.setId(ID);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(2), Scale(0), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        rangeLabel = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, Language.LKString("ATTACK_DISTANCE")
                + ":", rv);

        rv = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                Scale(0), Scale(2), 0, 0, new int[]
                {
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                        RelativeLayout.BELOW, ID
                });
        ID += 1;
        range = ViewHelper.addTextViewTo(mainView, 0xFF464646, 8, "", rv);
        range.setId(ID);
    }

    /**
     * Reads the army's current level from GameContext and passes it to the three-argument
     * overload.
     */
    public void updatePropertyWithOfficer(Officer officer, int armyType)
    {
        GameContext context = GameContext.getInstance();
        ArmyData army = context.getArmy(armyType);
        updatePropertyWithOfficer(officer, armyType, army.level);
    }
    
    public void updatePropertyWithOfficer(Officer officer, int armyType, int armyLevel)
    {
        // A null officer is logged, and the views keep whatever they last showed.
        if (officer == null)
        {
            LogUtil.error("updatePropertyWithOfficer:officer is nil");
            return;
        }

        // 更新属性
        DesignData data = DesignData.getInstance();
        // Design data is looked up for the level passed in, which need not be the army's current
        // level.
        ArmyData armyData = data.getArmyWithType(armyType, armyLevel);
        name.setText(armyData.getArmyName());
        // A level of 1 or above shows every stat row and hides the unlock text; the numbers passed
        // below are the property types for each row.
        if(armyLevel>=1){
        	unlockLabel.setVisibility(View.GONE);
        	healthLabel.setVisibility(View.VISIBLE);
        	health.setVisibility(View.VISIBLE);
        	health.setText(String.valueOf(getArmyPropTypeValue(officer, 2, armyType, armyLevel)));
        	attkLabel.setVisibility(View.VISIBLE);
        	attk.setVisibility(View.VISIBLE);
        	attk.setText(String.valueOf(getArmyPropTypeValue(officer, 1, armyType, armyLevel)));
        	speedLabel.setVisibility(View.VISIBLE);
        	speed.setVisibility(View.VISIBLE);
        	speed.setText(String.valueOf(getArmyPropTypeValue(officer, 6, armyType, armyLevel)));
        	populationLabel.setVisibility(View.VISIBLE);
        	population.setVisibility(View.VISIBLE);
        	population.setText(String.valueOf(getArmyPropTypeValue(officer, 8, armyType, armyLevel)));
        	rangeLabel.setVisibility(View.VISIBLE);
        	range.setVisibility(View.VISIBLE);
        	range.setText(String.valueOf(getArmyPropTypeValue(officer, 7, armyType, armyLevel)));
        }else{
        	// Below level 1, every stat row is hidden and only the name and unlock text remain.
        	healthLabel.setVisibility(View.GONE);
        	health.setVisibility(View.GONE);
        	attkLabel.setVisibility(View.GONE);
        	attk.setVisibility(View.GONE);
        	speedLabel.setVisibility(View.GONE);
        	speed.setVisibility(View.GONE);
        	populationLabel.setVisibility(View.GONE);
        	population.setVisibility(View.GONE);
        	rangeLabel.setVisibility(View.GONE);
        	range.setVisibility(View.GONE);
        	int num = 0;
        	// num comes from the list entry at index armyType, so the list has to hold at least
        	// armyType + 1 entries, or get throws. If the list is null or empty, num stays 0.
        	if(DesignData.ArmyUnlockCampaignList != null && DesignData.ArmyUnlockCampaignList.size() > 0){
        		for(int i=0; i<DesignData.ArmyUnlockCampaignList.size() ; i++){
        			num = DesignData.ArmyUnlockCampaignList.get(armyType);
        		}
        	}
			// Splits num into two parts with a dash between them: for num 100305, nan = 5 and guan
			// = (100305 - 100000) / 100 = 3, giving "3-5".
			int nan = num % 100;
			int guan = (num - 100000) / 100;
			String unlock = guan + "-" + nan;
        	unlockLabel.setVisibility(View.VISIBLE);
			// The dash string is placed into the localized template.
			String content = String.format(Language.LKString("ARMY_UNLOCK_NEED_1"), unlock);
        	unlockLabel.setText(content);
        }
        

        // postInvalidate only asks for a redraw; it does not draw right away.
        postInvalidate();
    }
    
    /**
     * Sums four contributions for one stat: getBuffPropertyValue returns a buff and writes a base
     * value into value[0], then the suit power and the alliance buff are added. For example, base
     * 100, buff 20, alliance 5 and suit 10 give 135.
     */
    private int getArmyPropTypeValue(Officer officer, int propertyType, int armyType, int level){
    	int[] value = new int[1];
    	int buff = officer.getBuffPropertyValue(armyType, propertyType, level, value);
    	int suitValue = officer.getSuitePower(propertyType);
        int armybuff = AllianceArmyUpgradeInfo.getBuff(armyType, propertyType);
        return value[0] + buff + armybuff + suitValue;
    }
}
