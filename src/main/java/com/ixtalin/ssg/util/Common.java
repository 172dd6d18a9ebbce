/*
 * Static helpers that turn the game's numeric codes into things the UI can show: localized text
 * through Language.LKString, image asset names, colors and small composed views. The codes include
 * power codes, resource ids, country ids, item grades and quest types. Several methods share one
 * power-code scheme and must stay in step: 1–10 resource, 51–66 unit, 2001–2010 doubled property,
 * 10000–39999 item, 51000–89999 unit buff. Other methods parse "id,amount;id,amount" cost and
 * reward strings and format time spans and dates. Most methods read global state instead of taking
 * it as arguments: the MainController activity and game clock, and the GameContext, DesignData and
 * SettingManager singletons. Implementing GameConstant lets the code use constants such as RES_GEM
 * and GAME_FONT without qualification.
 */
package com.ixtalin.ssg.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.gameData.city.BuildingInfo;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.main.SettingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.draroren.android.base.model.YMGameRoleInfo;

public class Common implements GameConstant {

	private static final String DEFAULT_LOGIN_SERVER = "login.example:10070/game/c";
	
	/**
	 * 24*60*60*1000 = 86,400,000 milliseconds. This fits in an int before it is widened to long,
	 * so the product does not overflow.
	 */
	public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

	/**
	 * Drops the alpha channel and gives six lowercase hex digits. For example, Color.rgb(255, 0,
	 * 128) gives "ff0080".
	 */
	public static String getHexColorString(int color){
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return String.format("%02x%02x%02x", r,g,b);
	}
	public static String getDefaultLoginServer() {
		return DEFAULT_LOGIN_SERVER;
	}

	/**
	 * Reads the network operator name, not the SIM's, from TelephonyManager. A blank result is
	 * replaced by the literal "UNKNOW".
	 */
	public static String getSimOperatorName(){
		TelephonyManager tm = (TelephonyManager)MainController.mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String desc = tm.getNetworkOperatorName();
		if ( StringUtil.isBlank(desc) )
			desc = "UNKNOW";
		return desc;
	}
	/**
	 * Wi-Fi is checked first and wins even when mobile data is also up. For a connected mobile
	 * network the subtype name reported by NetworkInfo is returned. Otherwise the result is
	 * "UNKNOW".
	 */
	public static String getNetWorkName(){
		ConnectivityManager connec =  (ConnectivityManager)MainController.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		String s = null;
		
        if( mWifi.isConnected() ){
        	s = "WIFI";
        }
        else {
        	NetworkInfo mMobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        	if ( mMobile != null && mMobile.isConnected() ) {
        		s = mMobile.getSubtypeName();
        	}
        	else {
        		s = "UNKNOW";
        	}
        }
        return s;
	}

	/**
	 * Picks a template with #n# and #v# placeholders by power-code range, then fills them from
	 * getPowerName and getPowerValueext. Codes outside every range keep the "BUG:" template, so
	 * they stay visible on screen.
	 */
	public static String getPowerDesc(int power, int value)
	{
		String formatStr = "BUG: name:#n# value:#v#";
		if ( power>=1 && power<=10 ){
			formatStr = "#n# +#v#";	
		}
		else if (  power>=51 && power<=66 ){
			formatStr = "#n# +#v#";
		}
		else if ( power>=2001 && power<=2010){
			formatStr = "#n# for #v#";
		}
		else if ( power>=10000 && power<=39999 ) {	
			formatStr = "#n# x #v#";
		}
		else if ( power>=51000 && power<=89999 ){	
			formatStr = "#n# #v#";
		}
		String powerNameStr = getPowerName(power);
		String powerValueStr = getPowerValueext(power, value);
		String ret = formatStr.replace("#n#", powerNameStr);
		ret = ret.replace("#v#", powerValueStr);
		return ret;
	}

	private static String getPowerValueext(int power, int value) {
		return null;
	}
	
	/**
	 * Power codes 2001–2010 reuse the NAME_1..NAME_10 keys of the 1–10 range. For example, 2003 %
	 * 2000 = 3 gives "2x" plus the text for NAME_3. Codes 51000–89999 pack a unit type in the
	 * thousands and a power id below that. For example, 52007 becomes army 52 and key POWER_7, and
	 * the two names are joined with no separator. Unknown codes come back as "P-<code>".
	 */
	public static String getPowerName( int power )
	{
		String powerNameStr = null;
		if ( power>=1 && power<=10 ){
			String powerNameID = String.format("NAME_%d", power);
			powerNameStr = Language.LKString(powerNameID);	
		}
		else if (  power>=51 && power<=66 ){
			powerNameStr = getArmyName(power);
		}
		else if ( power>=2001 && power<=2010){
			int propertyID = power % 2000;
			String powerNameID = String.format("NAME_%d", propertyID);
			powerNameStr = String.format("2x%s",Language.LKString(powerNameID)); 	
		}
		else if ( power>=10000 && power<=39999 ){	
			powerNameStr = getItemName(power);
		}
		else if ( power>=51000 && power<=89999 ){	
			int army = power / 1000;
			int powerID = power % 1000;
			String armyName = getArmyName(army);
			String powerName = String.format("POWER_%d" , powerID);
			powerName = Language.LKString(powerName);
			powerNameStr = String.format("%s%s", armyName, powerName);
		}
		else {
			powerNameStr = String.format("P-%d", power);
		}
		return powerNameStr;
	}

	/**
	 * Falls back to "ITEM_<id>" when the design data has no item or the item's name is null or
	 * empty, so the caller always gets text.
	 */
	private static String getItemName(int itemID) {
		DesignData design = DesignData.getInstance();
		Item item = design.getItemData(itemID);
		if ( item != null && item.name != null && item.name.length() != 0)
			return item.name;
		return String.format("ITEM_%d", itemID);
	}
		
	public static String getArmyName(int type)
	{
		return ArmyData.getName(type);
	}
	/**
	 * Returns null unless the player, the city and the selected server info are all present, so it
	 * is only usable after login and city load. The seventh constructor argument is passed as an
	 * empty string.
	 */
	public static YMGameRoleInfo getYMUserInfo() {
		Player mainPlayer = GameContext.getInstance().player;
		if (mainPlayer == null) return null;
		CityData mainCity = GameContext.getInstance().city;
		if (mainCity == null) return null;
		ServerInfo serverInfo = SettingManager.getInstance().serverInfo;
		if (serverInfo == null) return null;
		YMGameRoleInfo userinfo = new YMGameRoleInfo(
				String.valueOf(mainPlayer.avatarID), 
				mainPlayer.name, 
				String.valueOf(mainPlayer.getLevel()), 
				mainCity.getResourceValue(RES_GEM), 
				String.valueOf(serverInfo.serverID), 
				serverInfo.serverName,
				"",
				String.valueOf(mainPlayer.vipLevel)
				);
		return userinfo;
	}

	/**
	 * Resource ids 1–8 and 10 map to localization keys. Id 6 returns a fixed English word that is
	 * not localized. Any other id gives "BUG-<id>". getIconWithResourceID and parseCostString use
	 * the same id numbering.
	 */
	public static String getNameWithResourceID(int resourceType){
		String typeName = "";
		switch ( resourceType ) {
		case 1:
			typeName = Language.LKString("GOLD");
			break;
		case 2:
			typeName = Language.LKString("MATERIALS");
			break;
		case 3:
			typeName = Language.LKString("ENERGY");
			break;
		case 4:
			typeName = Language.LKString("GEM");
			break;
		case 5:
			typeName = Language.LKString("TIGER");
			break;
		case 6:
			typeName = "Population";
			break;
		case 7:
			typeName = Language.LKString("CMD_EXP");
			break;
		case 8:
			typeName = Language.LKString("NAME_8");
			break;
		case 10:
			typeName = Language.LKString("OFFICER_EXP");
			break;
		default:
			typeName = String.format("BUG-%d", resourceType);
			break;				
		}
		return typeName;
	}
	/**
	 * The UNIT_<type> text is returned alone when level is negative. Otherwise the UI_LEVEL text
	 * and the number are appended, e.g. "<name> <UI_LEVEL>3".
	 */
	public static String getResearchName(int type, int level)
	{
		String typeName = "";
		String markKey = String.format("UNIT_%d", type);
		typeName = Language.LKString(markKey);
		if(level>=0)
		{
			typeName = String.format("%s %s%d", typeName, Language.LKString("UI_LEVEL"), level);
		}
		return typeName;
	}
	/**
	 * Same pattern as getResearchName but with BUILDING_<type> keys. Pass a negative level to get
	 * the bare name.
	 */
	public static String getBuildingName(int type, int level)
	{
		String typeName = "";
		String markKey = String.format("BUILDING_%d", type);
		typeName = Language.LKString(markKey);
		if(level>=0)
		{
			typeName = String.format("%s %s%d", typeName, Language.LKString("UI_LEVEL"), level);
		}
		
		return typeName;
	}
	/**
	 * Builds the building description line, then one or two "level N: effects" lines comparing the
	 * current level with the next. Types 21 and 22 describe the research unlocked at each level.
	 * Type 35 skips ahead to the next level whose effects grow. For every other type both level
	 * strings stay null, so only the description and a trailing newline are returned.
	 */
	public static String getBuildingUpgradeInfo(int type, int lv)
	{
		String key = String.format("BUILDING_INFO_%d", type);
		String info = Language.LKString(key); 
		StringBuilder sb = new StringBuilder();
		sb.append(info);
		sb.append('\n');
		
		BuildingInfo curLevelInfo = null;
		BuildingInfo nextLevelInfo = null;
		String curLevelStr = null;
		String nextLevelStr = null;
		int nextLv = lv + 1;
		DesignData desigin = DesignData.getInstance();
		if(type == 21 || type == 22)
		{
			// getUnlockArmyInfo returns "" when nothing unlocks. The empty string is turned into
			// null below so the combining rules treat "nothing" the same way for every building
			// type.
			List<ResearchUpgradeData> curResearchList =  desigin.getResearchIDByBuildingUpdata(type, lv);
			curLevelStr = getUnlockArmyInfo(curResearchList);
			if(curLevelStr.length() == 0)
			{
				curLevelStr = null;
			}
			List<ResearchUpgradeData> nextResearchList =  desigin.getResearchIDByBuildingUpdata(type, nextLv);
			nextLevelStr = getUnlockArmyInfo(nextResearchList);
			if(nextLevelStr.length() == 0)
			{
				nextLevelStr = null;
			}
		}
		else if(type == 35)// 找出下一个效果增加的等级
		{
			curLevelInfo = desigin.getBuildingInfo(type, lv); 
			// When no higher level improves any effect, nextLevelInfo stays null. nextLv then
			// keeps lv + 1, and the output ends up marked as max level.
			nextLevelInfo = findLargeBuildingInfo(type, lv, curLevelInfo);
			if(nextLevelInfo != null)
			{
				nextLv = nextLevelInfo.buildingLevel;
			}
		}
		if(curLevelInfo != null)
		{
			if(!curLevelInfo.hasEffect())
			{
				curLevelStr = null;
			}
			else
			{
				curLevelStr = curLevelInfo.getInfoText();
			}
		}
		if(nextLevelInfo != null)
		{
			if(!nextLevelInfo.hasEffect())
			{
				nextLevelStr = null;
			}
			else
			{
				nextLevelStr = nextLevelInfo.getInfoText();
			}
		}
		String curLevelFormated = formatInfoStr(curLevelStr, lv);
		String nextLevelFormated = formatInfoStr(nextLevelStr, nextLv);
		// Combining rules: both null appends nothing. Only the next level is known: show the next
		// level. Only the current level is known: show it tagged with UI_MAX_LEVEL. Identical
		// text: show the next level once. Otherwise: show current and next on two lines.
		if(curLevelStr == null && nextLevelStr == null)
		{
		}
		else if (curLevelStr == null)
		{
			sb.append(nextLevelFormated);
		}
		else if(nextLevelStr == null)
		{
			sb.append(String.format("%s (%s)", curLevelFormated, Language.LKString("UI_MAX_LEVEL")));
		}
		else if (curLevelStr.equals(nextLevelStr))
		{
			sb.append(nextLevelFormated);
		}
		else
		{
			String formateStr = "%s\n%s";
			sb.append(String.format(formateStr, curLevelFormated, nextLevelFormated));
		}
		
		return sb.toString();
	}
	/**
	 * Newlines inside the effect text become ", " so each level fits on one line. A null str stays
	 * null, which the caller relies on to choose its case.
	 */
	private static String formatInfoStr(String str, int lv)
	{
		String ret = null;
		if(str != null)
		{
			ret = str.replace("\n", ", ");
			String format = "%s%d: %s";
			ret = String.format(format, Language.LKString("UI_LEVEL"), lv, ret);
		}
		return ret;
	}
	// 从当前等级之后查找下一个效果增加的等级
	private static BuildingInfo findLargeBuildingInfo(int type,  int curlv, BuildingInfo current)
	{
		DesignData desigin = DesignData.getInstance();
		for(int i = curlv + 1; i < 50; ++i)
		{
			BuildingInfo info = desigin.getBuildingInfo(type, i);
			if(info != null)
			{
				if(compareToBuildingInfo(info, current))
				{
					return info;
				}
			}
		}	
		return null;
	}
	
	/**
	 * Only effect types present at the current level are compared. An effect that exists only at
	 * the higher level does not count. A null on either side gives false.
	 */
	private static boolean compareToBuildingInfo(BuildingInfo large, BuildingInfo current)
	{// 任一效果值大于当前等级的效果，认为新增加的效果生效了
		if(current == null || large == null)
		{
			return false;
		}
		ArrayList<BuildingEffect> effects = current.effects;
		for(int i = 0; i < effects.size(); ++i)
		{
			BuildingEffect effect = effects.get(i);
			BuildingEffect find = large.getBuildingEffect(effect.effectType);
			if(find != null && find.effectValue > effect.effectValue)
			{
				return true;
			}
		}		
		
		return false;
	}
	/**
	 * Builds one sentence with an entry per research. For example, two entries give: UI_UNLOCK
	 * "A", UI_UPGRADE "B UI_LEVEL2". Entries are separated by ", ", and the last one ends with ".
	 * " (with a trailing space). A level of 1 means unlock; any other level means upgrade.
	 */
	private static String getUnlockArmyInfo(List<ResearchUpgradeData> researchIDArray)
	{
		String str = "";
		if(researchIDArray != null)
		{
			int count = researchIDArray.size();
			for(int i = 0; i < count; ++i)
			{
				ResearchUpgradeData data = researchIDArray.get(i);
				int researchID = data.researchID;
				int researchType = CityData.getResearchTypeByResearchID(researchID);
				int lv = CityData.getResearchLevelByResearchID(researchID);
				String armyName = ArmyData.getName(researchType);
				if (lv == 1)
					armyName = Language.LKString("UI_UNLOCK")+" \"" + armyName + "\"";
				else
					armyName = Language.LKString("UI_UPGRADE")+" \"" + armyName + " "+Language.LKString("UI_LEVEL")+lv+"" + "\"";
				String segChar = i == count -1 ? "." : ",";
				String format = "%s%c ";
				armyName = String.format(format, armyName, segChar.charAt(0));
				str = str + armyName;
			}
		}
		return str;
	}

	/**
	 * These sizes are computed once, when the class is loaded, through UIMainView.Scale2x. Scaling
	 * must therefore be set up before Common is first used.
	 */
	private static final int ITEM_POWER_ICON_SIZE = UIMainView.Scale2x(24);
	private static final int ITEM_POWER_PO_ICON_SIZE = UIMainView.Scale2x(19);
	/**
	 * Builds a small view for a power code, following the same ranges as getPowerName. Only item
	 * and unit-buff views get an id and a long-press listener. The listener forwards action to
	 * target with the view itself, so the handler can read the id to tell which code was pressed.
	 * Codes in no range give an empty view.
	 */
	public static UIMainView getPowerView(int power, final UIMainView target, final String action)
	{
		final UIMainView view = new UIMainView();

		final int ICON_SPACE = UIMainView.Scale2x(2);

		if (power>=1 && power<=10 ){
			Drawable img = DeviceInfo.getScaleImage(getIconWithResourceID(power));
			if (img != null){
				RelativeLayout.LayoutParams lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE, ITEM_POWER_ICON_SIZE, 0, 0);					
				ViewHelper.addImageViewTo(view, img, lp);
			}
		}
		else if (  power>=51 && power<=66 ){
			Drawable img = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "unit-%d.png", power));
			if (img != null){
				RelativeLayout.LayoutParams lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE, ITEM_POWER_ICON_SIZE, 0, 0);					
				ViewHelper.addImageViewTo(view, img, lp);
			}
		}
		else if ( power>=2001 && power<=2010){
			int propertyID = power % 2000;
			String powerNameID = String.format("NAME_%d", propertyID);
			String text = String.format("2x%s",Language.LKString(powerNameID));
			Typeface font = GAME_FONT;
			int fontSize = 13;
			// The text width is estimated as 13 pixels per character, with a fixed height of 16,
			// rather than measured.
			RelativeLayout.LayoutParams lp = ViewHelper.getTLParams(text.length()*fontSize, 16,0,0);
			ViewHelper.addTextViewTo(view, Color.WHITE, 11+2, text, font, lp);
		}
		else if ( power>=10000 && power<=39999 ){
			DesignData designData = DesignData.getInstance();
			Item item = designData.getItemData(power);
			if (item!=null){
				Drawable ico = item.getIconImage();
				if (ico != null){
					Drawable bg = item.getFrameWidthGrade(item.grade);
					RelativeLayout.LayoutParams lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE, ITEM_POWER_ICON_SIZE, 0, 0);					
					// The grade frame is added before the icon so the icon is drawn on top of it.
					ViewHelper.addImageViewTo(view, bg, lp);
					ViewHelper.addImageViewTo(view, ico, lp);
				}
				view.setId(power);
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						AppUtil.callbackWithTarget(target, action, view, null);
						// Returning false leaves the long press unconsumed, so other handlers for
						// the event can still run.
						return false;
					}
				});
			}
		}
		else if ( power>=51000 && power<=89999 ){
			// The unit's level-1 design data supplies the airDamage and landDamage used below. The
			// view id is set to the unit type, not to the full power code.
			int unit = power/1000;
			ArmyData unitData = DesignData.getInstance().getArmyWithType(unit, 1);
			Drawable img = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "unit-%d.png", unit));
			if (img != null){
				RelativeLayout.LayoutParams lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE, ITEM_POWER_ICON_SIZE, 0, 0);					
				ViewHelper.addImageViewTo(view, img, lp);
				
				// Buff icons start to the right of the unit icon and are shifted down by the size
				// difference between the two icon constants.
				int x = ITEM_POWER_ICON_SIZE+ICON_SPACE;
				int y = ITEM_POWER_ICON_SIZE-ITEM_POWER_PO_ICON_SIZE;

				// For buff 1, an extra icon for code 51000 (the default case of getPowerIcon) is
				// shown if the unit has air damage. The buff's own icon is then shown only if the
				// unit also has land damage, so a unit with just one kind of damage shows a single
				// icon.
				int buffType = power%100;
				if (buffType == 1 && unitData.airDamage != 0){
					Drawable ico = DeviceInfo.getScaleImage(Common.getPowerIcon(51000));

					lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE-5, ITEM_POWER_ICON_SIZE, x, y);					
					ViewHelper.addImageViewTo(view, ico, lp);
					
					x+=ITEM_POWER_PO_ICON_SIZE+ICON_SPACE;
				}
				if (buffType != 1 || unitData.landDamage != 0){
					Drawable ico = DeviceInfo.getScaleImage(Common.getPowerIcon(power));
					if (ico != null){
						lp = ViewHelper.getTLParams(ITEM_POWER_ICON_SIZE-5, ITEM_POWER_ICON_SIZE, x, y);					
						ViewHelper.addImageViewTo(view, ico, lp);
					}
				}
				view.setId(unit);
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						AppUtil.callbackWithTarget(target, action, view, null);
						return false;
					}
				});
			}
		} 
		
		return view;
	}
	/**
	 * Returns null for codes outside 51000–89999 and "" when the unit part is outside 51–66. The
	 * effect is power % 100, so 52103 and 52003 both select case 3.
	 */
	public static String getPowerIcon(int power){
		String icon = null;
		if (power>=51000 && power<=89999 ){
			int unit = power/1000;
			if (unit>=51 && unit<=66){
				int effect = power%100;
				switch ( effect )
				{
				case 1:
					icon = "icon-damageland.png";
					break;
				case 2:
					icon = "icon-health.png";
					break;
				case 3:
					icon = "icon-damagecar.png";
					break;
				case 4:
					icon = "icon-levelup.png";
					break;
				case 5:
					icon = "icon-attractiveness.png";
					break;
				case 6:
					icon = "icon-speed.png";
					break;
				case 7:
					icon = "icon-distance.png";
					break;
				default:
					icon = "icon-damageland.png";
					break;
				}
			}
			else{
				icon = "";
			}
		}
		return icon;
	}
	/**
	 * Uses the same resource ids as getNameWithResourceID. Unknown ids give an alert image instead
	 * of null.
	 */
	public static String getIconWithResourceID(int resourceType){
		String typeIcon = "";
		switch ( resourceType ){
		case 1:
			typeIcon = "icon-gold.png";
			break;
		case 2:
			typeIcon = "icon-wood.png";
			break;
		case 3:
			typeIcon = "icon-rice.png";
			break;
		case 4:
			typeIcon = "icon-gem.png";
			break;
		case 5:
			typeIcon = "icon-tigerplant.png";
			break;
		case
			6:
			 typeIcon = "icon-resources-b.png";
			break;
		case
			7:
			typeIcon = "icon-fen.png";
			break;
		case 
			8:
			typeIcon = "icon-officerspirit.png";
			break;
		case
			10:
			typeIcon = "reward-exp.png";
			break;
		default:
			typeIcon = "btn-rtg-alert.png";
			break;				
		}
		return typeIcon;
	}
	/**
	 * Resource codes get a leading plus sign, and 2001–2010 are shown in minutes. In the buff
	 * range, a power id above 100 marks a percentage: 52103 with value 15 gives "+15%", while
	 * 52003 with value -5 gives "-5". Other codes show the bare number.
	 */
	public static String getPowerValueText(int power, int value)
	{
		String text = String.format("%d", value);
		if (power >= 1 && power <= 10)
		{
			text = String.format("+%d", value);
		}
		else if (  power >= 51000 && power <= 89999 )
		{
			String valueSign = value < 0 ? "": "+";
			boolean isPercent = power % 1000 > 100;
			text = String.format("%s%d%s", valueSign, value, isPercent?"%":"");
		}
		else if (power>=2001 && power<=2010)
		{
			text = String.format("%dmin.", value);
		}
		return text;
	}
	/**
	 * The wording here is a fixed English format, not a localization key. A negative level returns
	 * only the building name.
	 */
	public static String getRequireBuilidngString(int buildingType, int buildingLV)
	{
		String str = "";
		String markKey = String.format("BUILDING_%d", buildingType);
		str = Language.LKString(markKey);
		if(buildingLV >= 0)
		{
			String format = "Require Level %d %s";
			str = String.format(format, buildingLV, str);
		}
		
		return str;				
	}
	/**
	 * Country ids 0–2 have their own backgrounds. Every other id keeps the initial image.
	 */
	public static String getCountryBgImageByCountryID(int countryID) {
		String imageName = "bg-menubase-f.png";
		
		switch ( countryID ) {
		case 0:
			imageName = "bg-menubase-e.png";
			break;
		case 1:
			imageName = "bg-menubase-c.png";
			break;
		case 2:
			imageName = "bg-menubase-d.png";
			break;
		default:
			break;				
		}
		return imageName;
	}
	/**
	 * Unknown countries get the opaque black set before the switch.
	 */
	public static int getTextColorByCountryID(int countryID) 
	{
		int ret = DataConvertUtil.getColor(0, 0, 0, 1);
		switch ( countryID ) {
		case 0:
			ret = DataConvertUtil.getColor(0.435f, 0.435f, 0.435f, 1);
			break;
		case 1:
			ret = DataConvertUtil.getColor(0.478f, 0.718f, 0.243f, 1);
			break;
		case 2:
			ret = DataConvertUtil.getColor(0.463f, 0.482f, 0.976f, 1);
			break;
		default:
			break;				
		}
		return ret;
	}
	/**
	 * The elapsed time is measured against MainController.gameTime. Anything under one minute,
	 * including a last-play time in the future, shows UI_ONLINE. Longer gaps use the largest whole
	 * unit, so 2.5 hours becomes numberToChinese(2) followed by the TIME_HOUR text.
	 */
	public static String getLastUpdateString(long lastPlayTime)
	{
		long curTime = MainController.gameTime;
		long timeInterval = curTime - lastPlayTime;
		long minute = 60000L;
		long hour = minute * 60;
		long day = hour * 24;
		String formatStr = null;
		if ( timeInterval < minute) {
			formatStr = Language.LKString("UI_ONLINE");
		}
		else {
			int value = 0;
			String formatUnit = "";
			if ( timeInterval < hour && timeInterval >= minute) {
				value = (int) (timeInterval/minute);
				formatUnit = Language.LKString("TIME_MINUTE");
			}
			if ( timeInterval < day && timeInterval >= hour) {
				value = (int) (timeInterval/hour);
				formatUnit = Language.LKString("TIME_HOUR");
			}
			if ( timeInterval >= day) {
				value = (int) (timeInterval/day);
				formatUnit = Language.LKString("TIME_DAY");
			}
			String numberText = numberToChinese(value);
			formatStr = String.format("%s%s", numberText, formatUnit);
		}
		return formatStr;
	}
	// 把数字转换为中文数字文本
	public static String numberToChinese(int day) 
	{	
		String returnString = "";
		boolean hasNumber = false;
		for(int index = 0; index < 10; ++index)
		{
			int D = day / 10;
			int M = day % 10;
			String numStr = singleNumberToChinese(M);
			String dwStr = "";
			if(M == 0)
			{
				if(!hasNumber)
				{
					numStr ="";
				}
				hasNumber = false;
			}
			else 
			{
				hasNumber = true;
				if(index%4 == 1 && D == 0 && M == 1)// 如果为两位数，第二位的1不用
				{
					numStr ="";
				}
				dwStr = getUnitByIndex(index);
			}
			returnString =  String.format("%s%s%s", numStr, dwStr, returnString);
			if (D == 0)
				break;
			day = D;
		}
		return returnString;
	}
	
	/**
	 * Only 0–10 map to UI_NUM_ keys. Any value outside that range gives "" instead of a key
	 * lookup.
	 */
	public static String singleNumberToChinese(int day)
	{
		if(day > 10 || day < 0)
		{
			return "";
		}
		return Language.LKString("UI_NUM_"+String.valueOf(day));
	}
	
	/**
	 * Index is the digit position: 4 and 8 return the larger group units. Other positions use
	 * index % 4 for tens, hundreds and thousands. The ones place, and positions like 12 that fall
	 * on a group boundary, return "".
	 */
	private static String getUnitByIndex(int index)
	{
		if(index == 4)
		{
			return Language.LKString("UI_NUM_WAN");
		}
		else if(index == 8)
		{
			return Language.LKString("UI_NUM_YI");
		}
		
		int M = index % 4;
		if(M == 1)
		{
			return Language.LKString("UI_NUM_SHI");
		}
		else if(M == 2)
		{
			return Language.LKString("UI_NUM_BAI");
		}
		else if(M == 3)
		{
			return Language.LKString("UI_NUM_QIAN");
		}
		return "";
	}
		
	
	/**
	 * Uses only the largest whole unit, truncating the rest: 90,000 ms gives 1 of TIME_MINUTE.
	 * Zero counts as not expired and shows 0 seconds.
	 */
	public static String getRemainTimeString(long remainTime) {
		if ( remainTime < 0) {
			return Language.LKString("UI_TIME_EXPIRED");	// 时间已过期
		}
		long minute = 60000L;
		long hour = minute * 60;
		long day = hour * 24;
		String textString = null;
		String formatUnit = null;
		int value = 0;
		if ( remainTime >= day ) {
			value = (int) (remainTime / day);
			formatUnit = Language.LKString("TIME_DAY");
		}
		else if ( remainTime >= hour ) {
			value = (int) (remainTime / hour);
			formatUnit = Language.LKString("TIME_HOUR");
		}
		else if ( remainTime >= minute ) {
			value = (int) (remainTime / minute);
			formatUnit = Language.LKString("TIME_MINUTE");
		}
		else {
			value = (int)(remainTime/1000);
			formatUnit = Language.LKString("TIME_SECOND");
		}
		
		textString = String.format("%s%d%s", Language.LKString("UI_REMAIN"), value, formatUnit);
		
		return textString;
	}
	/**
	 * Returns null for any country other than 0, 1 or 2, so callers must handle a missing image.
	 */
	public static String getImageByCountryID(int country)
	{
		String ret = null;
		switch ( country ) {
		case 1:
			ret = "icon-sidec.png";
			break;
		case 2:
			ret = "icon-sideb.png";
			break;
		case 0:
			ret = "icon-sidea.png";
			break;
		default:
			break;				
		}
		return ret;
	}
	/**
	 * Defaults hasBar to true, so a finished timer reads TIME_OVER.
	 */
	public static String getRemainTimeString( long diff, boolean isChinese ) {
		return getRemainTimeString(diff, isChinese, true);
	}
	/**
	 * A zero or negative diff returns TIME_OVER when hasBar is true and UI_NONE otherwise. Units
	 * are picked the same way as in getLastUpdateString. The isChinese form puts UI_REMAIN and a
	 * fixed literal before the number; the other form is just the number and the unit.
	 */
	public static String getRemainTimeString( long diff, boolean isChinese, boolean hasBar ) {
		if (diff <= 0) {
			return hasBar == true ? Language.LKString("TIME_OVER") : Language.LKString("UI_NONE");
		}
		long minute = 60000L;
		long hour = minute * 60;
		long day = hour * 24;
		String formatStr;
		int timeValue = 0;
		String unit = null;
		long curTime = diff;
		if ( curTime < minute )
		{
			unit = Language.LKString("TIME_SECOND");
			timeValue = (int) (curTime / 1000);
		}
		if ( curTime < hour && curTime >= minute )
		{
			unit = Language.LKString("TIME_MINUTE");
			timeValue = (int) (curTime / minute);
		}
		if ( curTime < day && curTime >= hour )
		{
			unit =Language.LKString("TIME_HOUR");
			timeValue = (int) (curTime / hour);
		}
		if ( curTime >= day )
		{
			unit = Language.LKString("TIME_DAY");
			timeValue = (int) (curTime / day);
		}
		
		if(isChinese)
		{
			String format = "%s\u951f\u65a4\u62f7%d%s";
			formatStr = String.format(format, Language.LKString("UI_REMAIN"), timeValue, unit);
		}
		else
		{
			String format = "%d%s";
			formatStr = String.format(format, timeValue, unit);
		}
		return formatStr;
	}
	/**
	 * Types 1 and 2 share one background. Unknown types return null.
	 */
	public static String getQuestBarImage(int type)
	{
		String bgFile = null;
		switch ( type ) {
		case 0:
			bgFile = "icon-missionmainbase.png";
			break;
		case 1:
		case 2:
			bgFile = "icon-missionmainbase2.png";
			break;
		case 3:
			bgFile = "icon-missionmainbase3.png";
			break;
		default:
			break;
		}
		
		return bgFile;
	}
	public static String getQuestIconText(int type)
	{
		String key = String.format("UI_QUEST_ICON_TEXT_%d", type);
		return Language.LKString(key);
	}
	/**
	 * Types 0 and 4 share the main-quest image and 1–3 share the sub-quest image. An unknown type
	 * passes null to DeviceInfo.getScaleImage.
	 */
	public static Drawable getQuestIcon(int type) {
		String imageString = null;
		switch ( type ) {
		case 0:
			imageString = "icon-missionmain.png";
			break;
		case 1:
		case 2:
		case 3:
			imageString = "icon-missionsub.png";
			break;
		case 4:
			imageString = "icon-missionmain.png";
			break;
		default:
			break;
		}
		return DeviceInfo.getScaleImage(imageString);
	}	
	// 计算现有人口和资源可以招募的数量
	public static int calcAvailableCount(ArmyData unit, CityResource city, boolean isNeedOnlyPopulation)
	{
		int maxPopulation = 50;
		int curPopulation = maxPopulation - unit.count;
		int currentGold = city.gold;
		int currentMeterial = city.material;
		int currentEnergy = city.energy;
		// 根据人口算
		int cntForPopulation = unit.cost.population == 0? curPopulation: curPopulation / unit.cost.population;
		// When count exceeds 50 the population limit goes negative. It is clamped here, so the
		// result is never below zero.
		if(cntForPopulation < 0)
			cntForPopulation = 0;
		// 如果是只算人口，不考虑资源
		if(isNeedOnlyPopulation)
		{
			return cntForPopulation;
		}
		
		// 如果是算入资源，取资源和人口的最小值
		int cntForGold = unit.cost.gold == 0 ? currentGold : currentGold / unit.cost.gold;
		cntForPopulation = Math.min(cntForPopulation, cntForGold);
		int cntForMeterial = unit.cost.material == 0 ?  currentMeterial : currentMeterial / unit.cost.material;
		cntForPopulation = Math.min(cntForPopulation, cntForMeterial);
		int cntForEnergy = unit.cost.energy == 0 ?  currentEnergy : currentEnergy / unit.cost.energy;
		cntForPopulation = Math.min(cntForPopulation, cntForEnergy);

		return cntForPopulation;
	}
	/**
	 * Parses "id,amount" pairs separated by ';' into cost, creating it if null. Ids 1–5 and 7 set
	 * resource fields, id 6 is logged and ignored, and any other id becomes a PlayerItem. For
	 * example, "1,100;10001,3" sets gold to 100 and adds item 10001 ×3.
	 */
	public static ResourceData parseCostString(String str, ResourceData cost)
	{
		if(str == null || str.trim().length() == 0)
			return cost;
		if(cost == null)
		{
			cost = new ResourceData();
		}
		String[] items = str.split(";");
		// split removes trailing empty strings, so input made only of ';' gives an empty array.
		// Wrapping the whole string keeps the loop uniform, and that entry is then skipped for
		// having fewer than two values.
		if(items.length == 0)
		{
			items = new String[]{ str };
		}
		ArrayList<PlayerItem> itemsArray = null;
		for(String item: items)
		{
			String[] values = item.split(",");
			if(values.length < 2)
			{
				continue;// 格式不对
			}
			int id = 0;
			int amount = 0;
			try {
				id = Integer.parseInt(values[0]);
				amount = Integer.parseInt(values[1]);
			} catch (NumberFormatException e) 
			{
				// If either number fails to parse, amount is still 0 and the pair is dropped by
				// the check below.
				e.printStackTrace();
			}
			if(amount == 0)
			{
				continue;
			}
			switch (id) 
			{
			case 1:
				cost.gold = amount;
				break;
			case 2:
				cost.material = amount;
				break;
			case 3:
				cost.energy = amount;
				break;
			case 4:
				cost.gem = amount;
				break;
			case 5:
				cost.tiger = amount;
				break;
			case 6:
				{
					LogUtil.error("not support population!");
				}
				break;
			case 7:
				cost.bonusPoint = amount;
				break;		
			default:
				if(itemsArray == null)
				{
					itemsArray = new ArrayList<PlayerItem>();
				}
				itemsArray.add(new PlayerItem(id, amount));
				break;			
			}
		}
		// The passed-in cost's item list is replaced, not merged. Parsing into an existing cost
		// discards its previous items.
		cost.items = itemsArray;// 这个可能为空，不要紧
		return cost;
	}
	
	public static String getLevelString(int lv)
	{
		return String.format("%d%s", lv, Language.LKString("UI_LV"));
	}

	/**
	 * Clamps the grade into 0–6 before building the asset name, so out-of-range grades still map
	 * to an existing image name.
	 */
	public static Drawable getIconBGWithGrade(int _grade) {
		if(_grade <0 )
			_grade = 0;
		
		int icon = _grade>6 ? 6 : _grade;
		String imgFile = String.format(Locale.ROOT, "icon-base-%d.png", icon);
		return DeviceInfo.getScaleImage(imgFile);
	}
	public static String getVipImageName(int vipLevel) {
		// Locale.ROOT keeps the digits in the file name ASCII whatever the device locale is.
		return String.format(Locale.ROOT, "icon-vip%d.png", vipLevel);
	}
    /**
     * The grade is capped at 5 before the switch. XOR with 0xFF000000 sets the alpha byte to
     * opaque, because each RGB constant has a zero top byte. Negative grades fall to default and
     * give opaque black.
     */
    public static int getTextColorByGrade(int grade)
	{
		int color = 0;
		switch(grade > 5? 5 :grade)
		{
		case 0:
			color = 0XC98371 ^ 0xFF000000;
			break;
		case 1:
			color = 0X999999 ^ 0xFF000000;
			break;
		case 2:
			color = 0X05C331 ^ 0xFF000000;
			break;
		case 3:
			color = 0X10A4C3 ^ 0xFF000000;
			break;
		case 4:
			color = 0XEA38FF ^ 0xFF000000;
			break;
		case 5:
			color = 0XE2A000 ^ 0xFF000000;
			break;
		case 6:
			color = 0XFF3836 ^ 0xFF000000;
			break;
		default:
			color = 0X000000 ^ 0xFF000000;
			break;
		}
		return color;
	}
	/**
	 * Reward slots are numbered only over pairs with a non-zero amount, so "1,0;2,50" puts id 2 in
	 * slot 0. rewardData is created only when a first reward is found. A null input with nothing
	 * usable therefore returns null.
	 */
	public static RewardData parseReward(String str, RewardData rewardData)
	{
		if(str == null || str.length() == 0)
			return rewardData;

		String[] items = str.split(";");
		int index = 0;
		for(String item: items)
		{
			if(item == null)
			{
				continue;
			}
			if(item.equals(""))
				continue;
			String[] rewards = item.split(",");
			int id = DataConvertUtil.getIntValue(rewards, 0);
			int amount = DataConvertUtil.getIntValue(rewards, 1);
			if(amount == 0)
				continue;// 0的话不奖励
			if(rewardData == null)
			{
				rewardData = new RewardData(null);
			}
			rewardData.setReward(index, id, amount);
			index += 1;
		}
		return rewardData;
	}
	/**
	 * Relationships not listed stay white. Switching on a null enum value throws
	 * NullPointerException.
	 */
	public static int getRelationShipColor(RelationShip relationShip) {
		int color = Color.WHITE;
		switch ( relationShip ) {
		case RelationShipAlliance:
			color = Color.argb(255, 109, 188, 123);
			break;
		case RelationShipMyself:
			color = Color.argb(255, 61, 157, 222);
			break;
		case RelationShipEnemy:
			color = Color.argb(255, 255, 53, 53);
			break;
		default:
			break;
		}
		return color;
	}
	/**
	 * The argument is in milliseconds despite its name. Under one second it returns TIME_OVER. For
	 * example, 3,723,000 gives "1:02:03", and hours are not wrapped at 24.
	 */
	public static String getRemainFullTimeString(long seconds)
	{
		if ( seconds < 1*1000 ) {
			return Language.LKString("TIME_OVER");
		}
		long millis = 1000; 
		long minute = millis * 60;
		long hour = minute * 60;
		int h = (int)(seconds / hour);
		int m = (int) (seconds%hour/minute);
		int s = (int) (seconds%minute/millis);
		return String.format("%d:%02d:%02d", h, m,s);
	}
	
	/**
	 * Only when both coordinates are 201 or more is the placeholder shown. If just one is that
	 * large, both numbers are still printed.
	 */
	public static String getLocationString( int x, int y ) {
		String text = "";
		int error = 201;
		if ( x>=error && y>=error) {
			text = "X:--- Y:---";
		}
		else {
			text = String.format("X:%d Y:%d", x, y);
		}
		return text;
	}
	// 一些过滤字符特殊处理
    public static String stringFilter(String str) {
        // replaceAll takes a regular expression, but these full-width characters have no special
        // meaning in one. They are swapped for ASCII equivalents, then the listed brackets are
        // removed and the result is trimmed.
        String repStr = str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":"); 
        String regEx = "[『』]";// 需要去掉的字符
        Pattern p = Pattern.compile(regEx); 
        return p.matcher(repStr).replaceAll("").trim();
    }
    
    /**
     * 转换全角到半角的 
     * @param input String. 
     * @return 半角字符串. 
     */ 
    public static String ToDBC(String input) 
    {
            // Follows the Unicode full-width layout: U+3000 (12288) becomes a normal space.
            // U+FF01–U+FF5E are shifted down by 65248 to ASCII 33–126, so full-width 'Ａ' (65313)
            // becomes 'A' (65). Other characters are unchanged.
            char[] c = input.toCharArray(); 
            for (int i = 0; i< c.length; i++) 
            { 
                if (c[i] == 12288) 
                { 
                    c[i] = (char) 32; 
                    continue; 
                }
                if (c[i]> 65280&& c[i]< 65375) 
                    c[i] = (char) (c[i] - 65248); 
            } 
            return new String(c); 
     } 
    
    public static String getPositionName(int position) 
    {
    	String positionName = "";
    	switch (position) {
		case 0:
			positionName = Language.LKString("UI_MEMBERS");
			break;
		case 9:
			positionName = Language.LKString("UI_ALLIANCE_LEADER");
			break;
		case 8:
			positionName = Language.LKString("ALLIANCE_CHAMBER_SECOND_LEADER");
			break;
		case 1:
			positionName = Language.LKString("CLEARANCE_BATTLE_LEVEL_1");
			break;
		default:
			break;
		}
    	return positionName;
	}
    
    public static String getDateStr(long millis)
    {    	
		 // The Calendar uses the device's default time zone, so the same millis can print as a
		 // different day on different devices.
		 Calendar cal = Calendar.getInstance();// 取当前日期。
		 cal.setTimeInMillis(millis);
	     // The result has the form year-month-day with zero-padded month and day, for example
	     // 2-digit month and day after a 4-digit year.
	     Formatter ft = new Formatter(java.util.Locale.CHINA);
	     return ft.format("%1$tY-%1$tm-%1$td", cal).toString(); 	
    }
    public static String getDateStrWithSecond(long millis)
    {
		 Calendar cal = Calendar.getInstance();// 取当前日期。
		 cal.setTimeInMillis(millis);
	     Formatter ft = new Formatter(java.util.Locale.CHINA);
	     // Gives 17 digits with no separators: year, month, day, hour, minute, second and
	     // milliseconds.
	     return ft.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%1$tL", cal).toString(); 	
 	
    }
    public static String getDateStrWithhourmin(long millis)
    {
		 Calendar cal = Calendar.getInstance();// 取当前日期。
		 cal.setTimeInMillis(millis);
	     Formatter ft = new Formatter(java.util.Locale.CHINA);
	     // Same as getDateStrWithSecond without seconds and milliseconds, giving 12 digits.
	     return ft.format("%1$tY%1$tm%1$td%1$tH%1$tM", cal).toString();    	
    }

	/**
	 * Events repeat every duration + respawnTime after beginTime, and that sum must be non-zero
	 * because it divides. The method returns the start of the window in progress, or of the next
	 * one. For example, with begin 0, duration 10 and respawn 20: time 35 gives 30 (open), time 45
	 * gives 60 (30's window closed at 40), and time 30 gives 60 because an exact start counts as
	 * past.
	 */
	public static long getBeginTime( long gameTime, long beginTime, long duration, long respawnTime ) {
		long timeInterval = gameTime - beginTime;
		if ( timeInterval < 0 ) {
			return beginTime;
		}
		long mapTotalTime = duration + respawnTime;
		long daysInterval = timeInterval / mapTotalTime;
		long lastBeginTime = beginTime + mapTotalTime*daysInterval;
		if ( lastBeginTime >= gameTime || lastBeginTime+duration <= gameTime) {
			lastBeginTime+=mapTotalTime;
		}
		return lastBeginTime;
	}

    public final static int COLOR_LIGHTGRAY1 = Color.rgb(0x20, 0X20, 0X20);
    public final static int COLOR_LIGHTGRAY2 = Color.rgb(0x7d, 0X7d, 0X7d);
    public final static int COLOR_LIGHTGRAY3 = Color.rgb(0x5A,0x5A,0x5A);
    
    public final static int COLOR_DARKGRAY1 = Color.rgb(0xc8, 0xc8, 0xc8);
    
    public final static int COLOR_LIGHTBLUE = Color.rgb(0x28, 0xa0, 0xfa);
    
    public final static int COLOR_ADD = Color.rgb(0x00,0x96,0x23);
    public final static int COLOR_SUB = Color.rgb(0xcc,0x04,0x17);
    /**
     * These aliases share values with COLOR_SUB and COLOR_ADD, so changing those constants also
     * recolors enemy and alliance text.
     */
    public final static int COLOR_ENEMY = COLOR_SUB;
    public final static int COLOR_ALLIANCE = COLOR_ADD;
    public final static int COLOR_LIGHTYELLOW = Color.rgb(0xe3, 0xe4, 0x65);
    
    public final static int COLOR_ORANGE = Color.rgb(0xef, 0x95, 0x3d);

    public final static int COLOR_OWNER = Color.rgb(0x14, 0x46, 0xE6);
}
