/*
 * Holds one activity entry and fills it in stages: the constructor stores the basic fields and
 * downloads the picture, parseAwardList and parseInviteReward add rewards read from the Map passed
 * in, and getGotoClassStage picks the stage to open from classType. The parse methods only append
 * to their lists, so calling one twice on the same object duplicates its rewards.
 */
package com.ixtalin.ssg.gameData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityProfitInfoData {
	public static final int ACTIVITY_PROFIT_STUTAS_SKIP = 1;
	public static final int ACTIVITY_PROFIT_STUTAS_REWARD = 2;
	public static final int ACTIVITY_PROFIT_STUTAS_DONE = 3;
	public static final int ACTIVITY_PROFIT_REWARD_CODE = 302;
	public static final int ACTIVITY_PROFIT_INVITA_CODE = 301;
	public int ID;
	public String title;
	public String imageURL;
	public int buttonType;
	public int classType;
	public int statusType;
	public int readStatus;
	public int awardID;
	public Bitmap image;
	public List<RewardData> awardList = new ArrayList<RewardData>();
	public List<PlayerItem> inviteRewards = new ArrayList<PlayerItem>();//邀请人的奖励
	public List<PlayerItem> beInviteRewards = new ArrayList<PlayerItem>();//被邀请人的奖励
	public String inviteCode = "";
	public int inviteCount = 0;

	public ActivityProfitInfoData(int _ID,String _title,String _imageURL,int _buttonType,int _classType,int _statusType
								  ,int _readStatus){
		ID=_ID;
		title=_title;
		imageURL=_imageURL;
		buttonType=_buttonType;
		classType=_classType;
		statusType=_statusType;
		readStatus=_readStatus;
		InputStream is = null;
		// The picture is downloaded inside the constructor, so construction waits on the network.
		// An IOException or NullPointerException only prints a trace. The image stays null in that
		// case, and also when the bytes are not a decodable bitmap.
		try {
			URL url = new URL(imageURL);
			is = url.openStream();
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} finally {
			FileUtil.safeCloseInputStream(is);
		}


	}

	/**
	 * Returns the stage class for classType 1–13 and null for any other value. Case 1 also posts a
	 * tutorial building hint. Case 7 gives the world stage only once the player's level reaches
	 * DesignData's cityProtectLevel; below that it returns null.
	 */
	public Class<? extends Stage> getGotoClassStage(){
        Class<? extends Stage> cls = null;

        switch (classType){
			 case 1:
			 	cls = GameStage.STAGE_CITY;
				TutorialsManager.getInstance().notificationBuildingHint(720896);
				break;
			 case 2:
			 	cls = GameStage.STAGE_RECHARGE;
				break;
			 case 3:
			 	cls = GameStage.STAGE_NEW_ARENA;
				break;
			 case 4:
			 	cls = GameStage.STAGE_TOWER;
				break;
			 case 5:
			 	cls = GameStage.STAGE_CLEARANCE_BATTLE;
				break;
			 case 6:
			 	cls = GameStage.STAGE_UPGRADE;
				break;
			 case 7:
			 	int cityProtectLevel = DesignData.getInstance().cityProtectLevel;
			 	if (GameContext.getInstance().player.getLevel() >= cityProtectLevel)
			 		cls = GameStage.STAGE_WORLD;
				break;
			 case 8:
			 	cls = GameStage.STAGE_ALLIANCE;
				break;
			 case 9:
			 	cls = GameStage.STAGE_RESOURCE;
				break;
			 case 10:
				cls = GameStage.STAGE_CHANCE;
				break;
			 case 11:
			 	cls = GameStage.STAGE_COUNTRY_BATTLE;
				break;
			 case 12:
			 	cls = GameStage.STAGE_OFFICER;
				break;
			 case 13:
			 	cls = GameStage.STAGE_SHOP;
				break;
        }
        return cls;
	}

	/**
	 * Returns the list field itself, not a copy, so a caller's changes to it show up in this
	 * object.
	 */
	public List<PlayerItem> getInviteReward(boolean inviter){
		return inviter ? inviteRewards: beInviteRewards;
	}

	/**
	 * Packs each [type, value] entry of "oarlist" into RewardData rows of six slots. For example,
	 * 8 entries give two rows, the first using slots 0–5 and the second slots 0–1. Entries that
	 * are not lists are skipped and use no slot.
	 */
	public void parseAwardList(Map jsonRoot) {
		List awards = DataConvertUtil.getList(jsonRoot, "oarlist");
		if (awards == null || awards.size() == 0)
			return;

		int count = 0;
		RewardData parent = null;
		final int ROW_COUNT = 6;
		for (Object awardItem : awards) {
			if (!(awardItem instanceof List))
				continue;
			if (parent == null || count >= ROW_COUNT){
				count = 0;
				parent = new RewardData(null);
				awardList.add(parent);
			}

			List itemAwards = (List)awardItem;
			int type = DataConvertUtil.getIntValue(itemAwards, 0);
			int value = DataConvertUtil.getIntValue(itemAwards, 1);
			parent.setReward(count++, type, value);


		}

	}

	/**
	 *
	 "ic"    // 邀请码
	 "c"     // 邀请好友个数
	 * @param jsonRoot
     */

	public void parseInviteReward(Map jsonRoot) {

		if (jsonRoot == null)
			return;

		inviteCode = DataConvertUtil.getStringValue(jsonRoot, "ic");
		inviteCount = DataConvertUtil.getIntValue(jsonRoot, "c");
		// The "ivrr" list goes to beInviteRewards and the "iver" list goes to inviteRewards.
		parseRewards(jsonRoot, "ivrr", beInviteRewards);
		parseRewards(jsonRoot, "iver", inviteRewards);
	}

	/**
	 * Element 0 of each entry is ignored, and element 1 must be an "id,count" string split on
	 * comma or semicolon, so "1001;3" adds PlayerItem(1001, 3). Entries that are not lists, or
	 * whose element 1 comes back null, are skipped.
	 */
	protected void parseRewards(Map jsonRoot, String key, List<PlayerItem> rewardItems){
		if (jsonRoot == null || key == null || rewardItems == null)
			return;

		List itemList = DataConvertUtil.getList(jsonRoot, key);
		if (itemList == null)
			return;
		for (Object obj : itemList) {
			if (!(obj instanceof List))
				continue;

			List item = (List)obj;
			String itemID = DataConvertUtil.getStringValue(item, 1);
			if (itemID == null)
				continue;
			// 格式: 物品ID,数量
			String[] arr = itemID.split("[,;]");
			int id = DataConvertUtil.getIntValue(arr, 0);
			int count = DataConvertUtil.getIntValue(arr, 1);
			rewardItems.add(new PlayerItem(id, count));
		}
	}

}
