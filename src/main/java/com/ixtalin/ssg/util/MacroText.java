/*
 * Expands bracketed macros in text into item or mission labels taken from DesignData. convert
 * collects every [...] token and resolves each distinct one once. It then substitutes the results
 * into the string, optionally wrapping them in a font colour tag. Only tokens of the form
 * [d.i<id>] and [d.m<id>] are resolved. Every other bracketed token maps to itself, so the text is
 * left unchanged.
 */
package com.ixtalin.ssg.util;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MacroText {
	
	public static String convert(String inputStr, boolean highlightFlag) {
		// Non-greedy match, so "[a] and [b]" yields two tokens rather than one spanning both.
		ArrayList<String> macroArray = StringUtil.findMatch(inputStr, "\\[.*?\\]");
		if (macroArray == null || macroArray.size() == 0) {
			return inputStr;
		}
		HashMap<String, String> macroResult = new HashMap<String, String>();
		lookupMacro(macroArray, macroResult);
		
		String ret = inputStr;
		Set<Map.Entry<String, String>> entries = macroResult.entrySet();
		// Duplicate tokens collapse in the map, and String.replace rewrites every occurrence of
		// each token in one step.
		for (Map.Entry<String, String> entry : entries) {
			String macroTag = entry.getKey();
			String macroText = macroResult.get(macroTag);
			String color = getColor(macroTag);
			// highlight when requested and the tag has a color
			if (highlightFlag && color.length() > 0) {
				macroText = String.format("%s%s</font>", color, macroText);
			}
			
			ret = ret.replace(macroTag, macroText);
		}

		return ret;		
	}
	
	private static String getColor(String tag) {
		String color = "";
		// The colour is chosen by prefix alone, so fallback text such as item-12 is coloured too.
		if (tag.startsWith("[d.i")) {
			color = "<font color='#ffaaaa'>";
		}
		else if (tag.startsWith("[d.m")) {
			color = "<font color='#aaffaa'>";
		}
		return color;
	}
	
	private static void lookupMacro(ArrayList<String> macroArray, HashMap<String, String> outputDic) {
		for (String macro : macroArray) {
			String resultText = getMacroText(macro);
			outputDic.put(macro, resultText);
		}
	}
	
	private static String getMacroText(String macroTag) {
		String ret = macroTag;
		int macroLen = macroTag.length();
		if (macroLen > 2) {
			// Strips the brackets and splits on dots: [d.i12] becomes d.i12 and then ["d", "i12"].
			// An unresolved d macro comes back without its brackets.
			String macro = macroTag.substring(1, macroLen-1);
			String[] args = macro.split("\\.");
			if (args.length > 0 && args[0].equals("d")) {
				ret = getDesignMacro(macro, args);
			}
		}
		return ret;
	}
	
	private static String getDesignMacro(String macroTag, String[] args) {
		String ret = macroTag;
		int numArgs = args.length;
		if (numArgs > 1) {
			String args1 = args[1];
			if (args1.length() > 0) {
				// Defaults to "name". getItemMacro and getMissionMacro receive it, but their
				// output does not depend on it.
				String args2 = "name";
				if (numArgs > 2) {
					args2 = args[2];
				}
				char meta = args1.charAt(0);
				if (meta == 'm') {
					ret = getMissionMacro(args1.substring(1), args2);
				}
				else if (meta == 'i') {
					ret = getItemMacro(args1.substring(1), args2);
				}
			}
		}
		return ret;
	}
	
	private static String getItemMacro(String idStr, String arg2) {
		int itemID = DataConvertUtil.getIntValue(idStr);
		DesignData design = DesignData.getInstance();
		Item item = design.getItemData(itemID);
		String itemText;
		if (item == null) {
			itemText = String.format("item-%d", itemID);
		}
		else {
			String text = item.name;
			// Locale.ROOT keeps the digits ASCII; %03d pads, so icon 7 gives icon-007.png and 1234
			// stays icon-1234.png.
			String iconPath = String.format(Locale.ROOT, "icon-%03d.png", item.icon);
			itemText = String.format("<img src=\"%s\"/>%s", iconPath, text);
		}
		return itemText;
	}

	private static String getMissionMacro(String idStr, String arg2) {
		int missionID = DataConvertUtil.getIntValue(idStr);
		DesignData design = DesignData.getInstance();
		MissionInfo mission = design.getMissionInfo(missionID);
		String missionText;
		// A missing mission, or one with a null desc, falls back to m-<id>, for example m-5.
		if (mission == null || mission.desc == null) {
			missionText = String.format("m-%d", missionID);
		}
		else {
			String text = mission.title;
			UIMainView.Scale2x(17);
			String iconPath = String.format(Locale.ROOT, "mission-%03d-b.png", mission.mapIcon);
			missionText = String.format("<img src=\"%s\"/>%s", iconPath, text);
		}
		return missionText;
	}
}
