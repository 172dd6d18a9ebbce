/*
 * Builds the key/value payload for each client-to-server game request and passes it to
 * GameConnector for sending. Each public request method fills a fresh HashMap with short protocol
 * keys, or passes null, and then calls a sendReq overload. Every overload ends in the private
 * sendReq. That method swaps a null payload for the shared EMPTY_MAP, can merge the player's uid
 * and sid through addCommonParam, writes the request id under "t", and calls sendJsonRequest.
 * Design-data version fields are added only when the public five-argument overload is asked for
 * them. Static helpers turn formations, routes and map rects into nested lists and maps that go
 * inside payloads.
 */
package com.ixtalin.ssg.network;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.pay.googlebilling.LKConstant;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.LKBase64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. The only shared state is the two constant collections below and the
 * singletons the methods read (GameContext, SettingManager, DesignData, GameConnector).
 */
public class RequestSender {
	/**
	 * Number of chat lines asked for on a channel request; requestChat asks for 1 instead when the
	 * message has a recipient.
	 */
	public static final int NUMBER_CHAT_LINE = 20;
	/**
	 * Shared map that the private sendReq uses for every call with a null payload. It is cleared,
	 * then uid/sid and "t" are written into it before it is sent. Because one instance serves all
	 * such calls, its contents from one send are wiped at the start of the next null-payload send.
	 * Nothing outside sendReq should keep or fill it.
	 */
	public static final HashMap EMPTY_MAP = new HashMap();
	/**
	 * One-element list [-1], built with an instance initializer in an anonymous ArrayList
	 * subclass. requestRaffleItemPrizePoolAction sends it as "slot" when the caller gives no slot
	 * list. The instance is shared and mutable, so changing it would change every later such
	 * request.
	 */
	public static final List<Integer> RAFFLE_LIST_FOR_ALL = new ArrayList<Integer>() 
	{
		{
			add(-1);
		} 
	};

	/**
	 * Sends the given array under "coList" unchanged; the List overload further down builds the
	 * same key from Officer avatar IDs.
	 */
	public static boolean requestOfficerUpdateBattleList(int[] coList) {

		Map dic = new HashMap();
		dic.put("coList", coList);

		return sendReq(RequestType.REQ_OFFICER_UPDATE_STOCK, dic);
	}

	public static boolean requestUpgradesSkill(int oid) {

		Map dic = new HashMap();
		dic.put("oid", oid);

		return sendReq(RequestType.REQ_UPGRADE_SKILL, dic);
	}

	public static boolean requestSkillDemo(int oid) {

		Map dic = new HashMap();
		dic.put("oid", oid);

		return sendReq(RequestType.REQ_SKILL_DEMO, dic);
	}

	/**
	 * Null payload: the request goes out as EMPTY_MAP carrying only uid/sid (when a player is
	 * loaded) and "t".
	 */
	public static boolean requestInvitationList() {

		return sendReq(RequestType.REQ_INVITATION_LIST, null);
	}

	public static boolean requestGetInvitationReward(Integer invitePlayerID) {

		Map map = new HashMap();
		map.put("pid", invitePlayerID);

		return sendReq(RequestType.REQ_GET_INVITATION_REWARD, map);
	}

	/**
	 * Goes through the public five-argument sendReq with needDesignInfo false. The result matches
	 * the two-argument default: common params are merged and server type is 1.
	 */
	public static boolean requestFinshMainTutorial() {

		return sendReq(RequestType.REQ_FINISH_TUTORIAL,
				null, true, false, 1);
	}

	/**
	 * Channel login. The payload holds the SDK's three credentials, sdk_id, device identifiers
	 * from DeviceInfo, client version, channel and subchannel from SettingManager, and "ppf" fixed
	 * at 1. isAdd is false with serverType 0, so uid and sid are never merged, even when a player
	 * is loaded.
	 */
	public static boolean requestYmfxLogin(String oid, String session,
			String token, int sdk_id) {
		Map map = new HashMap();
		map.put("ymoid", oid);
		map.put("yms", session);
		map.put("ymtk", token);
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("sdk_id", sdk_id);
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_YMFX_LOGIN, map, false, false, 0);
	}

	/**
	 * Same device, version and channel block as the other logins, with the caller's three tokens
	 * under "oid", "ttoken" and "tuser". No uid/sid merge, serverType 0.
	 */
	public static boolean requestQQLogin(String oid, String ttoken, String tuser) {
		Map map = new HashMap();
		map.put("oid", oid);
		map.put("ttoken", ttoken);
		map.put("tuser", tuser);
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_QQ_LOGIN, map, false, false, 0);
	}

	/**
	 * Same payload as requestQQLogin plus the caller's flag, which is passed through unchanged
	 * under "flag".
	 */
	public static boolean requestWXLogin(String oid, String ttoken, String tuser, int flag) {
		Map map = new HashMap();
		map.put("oid", oid);
		map.put("ttoken", ttoken);
		map.put("tuser", tuser);
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("flag", flag);
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_WX_LOGIN, map, false, false, 0);
	}

	/**
	 * The bag position goes out under "slot", the same key the item-use and sell requests use.
	 */
	public static boolean requestUpdateNewStauts(int bagposition) {

		Map dic = new HashMap();
		dic.put("slot", bagposition);

		return sendReq(RequestType.REQ_UPDATE_NEW_STAUTS, dic);
	}

	/**
	 * No payload fields: only uid/sid and "t" reach the server.
	 */
	public static boolean requestProductList() {
		return sendReq(RequestType.REQ_PAY_LIST, null);
	}

	public static boolean requestUjPayList() {
		return sendReq(RequestType.REQ_UJ_PAY_INFO, null);
	}

	/**
	 * The pf argument is sent as given; requestPrepayment sends the stored channel under the same
	 * key instead.
	 */
	public static boolean requestPayList(int pf) {

		Map dic = new HashMap();
		dic.put("pf", pf);
		return sendReq(RequestType.REQ_UMI_PAY_LIST, dic);
	}

	public static boolean requestUjPay(String pr) {
		// The price comes in as a string and is parsed with StringUtil.parseInt, with 0 as the
		// second argument. The resulting int is what goes under "pr".
		int price = StringUtil.parseInt(pr, 0);
		Map dic = new HashMap();
		dic.put("pr", price);
		return sendReq(RequestType.REQ_UJ_PAY, dic);
	}

	// enemy list
	public static boolean requestEnemyList() {
		// Sends an empty but non-null map. It skips the EMPTY_MAP substitution but otherwise gets
		// the same uid, sid and "t".
		Map dic = new HashMap();
		return sendReq(RequestType.REQ_ENEMY_LIST, dic);
	}
	// 检查版本是否需要升级
	public static boolean requestCheckVersion() {
		Map dic = new HashMap();
		String cur_game_client_version_ = GameContext.getInstance().getVersion();
		dic.put("cver", cur_game_client_version_);
		// The arguments (false, 1, false) match the private overload's (boolean, int, boolean)
		// signature: no uid/sid merge, serverType 1. Writing them in (boolean, boolean, int) order
		// would select the public overload instead.
		return sendReq(RequestType.REQ_CHECK_VERSION, dic, false, 1, false);
	}

	// bind pushUserID
	public static boolean requestBindBDPush(String pushID, String pchannel_id) {

		Map dic = new HashMap();
		dic.put("puid", pushID);
		// "pdt" is fixed at 3. The trailing (true, 1, false) gives the same settings as the
		// two-argument default.
		dic.put("pdt", 3);
		dic.put("pcid", pchannel_id);
		return sendReq(RequestType.REQ_BIND_BD_PUSH, dic,
				true, 1, false);
	}

	// reset password
	public static boolean requestResetPassword(String email,
			List<String> accountExtInfo) {

		// Key and answer stay empty strings unless the list has at least two entries. Only entries
		// 0 and 1 are read. For example, ["q1","a1","x"] sends key "q1" and answer "a1", while
		// null or a one-element list sends both empty.
		String key = "";
		String answer = "";
		if (accountExtInfo != null && accountExtInfo.size() >= 2) {
			key = accountExtInfo.get(0);
			answer = accountExtInfo.get(1);
		}
		Map dic = new HashMap();
		dic.put("em", email);
		dic.put("key", key);
		dic.put("answer", answer);
		return sendReq(RequestType.REQ_RESET_PASSWORD, dic,
				false, false, 0);
	}

	public static boolean requestGetExperienceInfo() {
		return sendReq(RequestType.REQ_GET_EXPERIENCE_INFO, null);
	}

	// account bindto
	public static boolean requestBindAccount(String name, String newPass,
			Integer uid, Integer srvid, String inviteCode) {

		Map dic = new HashMap();
		dic.put("uid", uid);
		// The current password is read from SettingManager, not taken from the caller; only the
		// new one comes from newPass. "uid" is set here and isAdd is false, so addCommonParam does
		// not run.
		dic.put("p", SettingManager.getInstance().password);
		dic.put("np", newPass);
		dic.put("n", name);
		dic.put("srv", srvid);
		dic.put("ic", inviteCode);
		return sendReq(RequestType.REQ_BIND_ACCOUNT, dic, false, false, 0);
	}

	// 修改密码
	public static boolean requestChangePassword(String oldPass, String newPass) {

		Map dic = new HashMap();
		dic.put("p", oldPass);
		dic.put("np", newPass);
		// isAdd is true here, so the loaded player's uid and sid are merged in next to the old and
		// new password.
		return sendReq(RequestType.REQ_CHANGE_PASSWORD, dic,
				true, false, 0);
	}

	// 获取验证码
	public static boolean requestGetCaptcha() {

		// Null payload with isAdd false: the server receives only "t".
		return sendReq(RequestType.REQ_GET_CAPTCHA,
				null, false, false, 0);
	}

	// quick start by guest
	public static boolean requestQuickStart(String password, String inviteCode,
			int init_server) {
		// A null password returns false before any map is built or anything is sent; a null invite
		// code is still put into the map.
		if (password == null)
			return false;
		Map map = new HashMap();
		map.put("p", password);
		map.put("ic", inviteCode);
		map.put("srv", init_server);
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_QUICK_LOGIN,
				map, false, false, 0);
	}

	/**
	 * Session-based login that also sends the nickname under "n"; no uid/sid merge, serverType 0.
	 */
	public static boolean requestUjLoginBySession(String ujsid,
			String nickname) {
		Map map = new HashMap();
		map.put("ujsid", ujsid);
		map.put("n", nickname);
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_UJ_LOGIN_BY_SESSION_ID, map, false, false, 0);
	}
	
	//Uminet 渠道登录
	public static boolean requestUmiLogin(String umiid, int uts, String umiSign) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("umiid", umiid);
		// The int timestamp is sent as its decimal string, e.g. 12345 becomes "12345". Unlike the
		// earlier logins, this one and the channel logins below pass isAdd true. If a player is
		// already loaded, its uid and sid are added; with no player, addCommonParam adds nothing.
		map.put("uts", String.valueOf(uts));
		map.put("umiSign", umiSign);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_UMI_LOGIN, map, true, false, 0);
	}
	
	//UC 渠道登录
	public static boolean requestUCLogin(int uchannel, String usid) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		// The int channel id goes under "uchannel", separate from the "cha" value read from
		// SettingManager.
		map.put("uchannel", uchannel);
		map.put("usid", usid);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_UC_LOGIN, map, true, false, 0);
	}
	
	//wandou渠道登陆
	public static boolean requestWandouLogin(String uid, String tk, String pan) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		// Same three-credential shape as requestDownjoyLogin: uid, token under "tk", and "pan".
		map.put("uid", uid);
		map.put("tk", tk);
		map.put("pan", pan);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_WANDOU_LOGIN, map, true, false, 0);
	}
	
	//360渠道登陆
	public static boolean requestQihooLogin(String code) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		// The only credential is the code string; the device and channel block is the same as in
		// the other channel logins.
		map.put("code", code);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_QIHOO_LOGIN, map, true, false, 0);
	}
	
	//Downjoy渠道登陆
	public static boolean requestDownjoyLogin(String uid, String tk, String pan) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("uid", uid);
		map.put("tk", tk);
		map.put("pan", pan);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_DOWNJOY_LOGIN, map, true, false, 0);
	}
	
	//DKSDK渠道登陆
	public static boolean requestDKSDKLogin(String uid, String sid, String pan) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("uid", uid);
		map.put("sid", sid);
		map.put("pan", pan);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_DKSDK_LOGIN, map, true, false, 0);
	}
	
	/**
	 * Same shape as the other channel logins, with "oid" and "ot" as the credentials.
	 */
	public static boolean requestOppLogin(String oid, String ot) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("oid", oid);
		map.put("ot", ot);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_OPP_LOGIN, map, true, false, 0);
	}
	
	/**
	 * Note the parameter order (uid, pan, sid), which differs from requestDKSDKLogin even though
	 * both send the same three keys.
	 */
	public static boolean requestXiaomiLogin(String uid, String pan, String sid) {
		Map map = new HashMap();
		map.put("udid", DeviceInfo.getPhoneIMEI());
		map.put("mac", DeviceInfo.getMacAddr());
		map.put("cver", GameContext.getInstance().getVersion());
		map.put("uid", uid);
		map.put("sid", sid);
		map.put("pan", pan);
		map.put("cha", SettingManager.getInstance().channel);
		map.put("scha", SettingManager.getInstance().subChannel);
		map.put("device", DeviceInfo.getPhoneModel());
		map.put("ppf", 1);
		return sendReq(RequestType.REQ_XIAOMI_LOGIN, map, true, false, 0);
	}
	

	// 分享奖励
	public static boolean requestShareReward(long timestamp) {

		Map dic = new HashMap();
		// The long timestamp is put as-is, unlike the quest reward request, which formats the time
		// as a padded string.
		dic.put("ut", timestamp);
		return sendReq(RequestType.REQ_SHARE_REWARD, dic);
	}

	// 登录服务器
	public static boolean requestLoginWithUserName(String userName) {

		// The user name is sent under "uid". A null name returns false without sending.
		if (userName == null)
			return false;
		Map dic = new HashMap();
		dic.put("uid", userName);
		return sendReq(RequestType.REQ_LOGIN, dic, false, false, 0);
	}

	// 进入游戏地图
	public static boolean requestEnterGame() {
		// Uses the public five-argument sendReq with needDesignInfo true, so "dver" and "android"
		// are added and uid/sid are merged.
		Map dic = new HashMap();
		dic.put("cver", GameContext.getInstance().getVersion());
		int channel = 0;
		int subchannel = 0;
		// Channel and subchannel are reported only when the stored lastVersion differs from
		// AppUtil.getVersion(); otherwise both go out as 0. For example, lastVersion "1.2" against
		// app version "1.3" sends the real values, and "1.3" against "1.3" sends 0 and 0.
		// lastVersion must be non-null or equals throws.
		if (SettingManager.getInstance().lastVersion
				.equals(AppUtil.getVersion()) == false) {
			channel = SettingManager.getInstance().channel;
			subchannel = SettingManager.getInstance().subChannel;
		}
		dic.put("cha", channel);
		dic.put("scha", subchannel);
		dic.put("device", DeviceInfo.getPhoneModel());
		// Operator name, network name and IMSI come from the device helpers and are put even if
		// those helpers return null.
		String operatorName = Common.getSimOperatorName();
		dic.put("son", operatorName);
		String networkName = Common.getNetWorkName();
		dic.put("nwn", networkName);
		String imsi = DeviceInfo.getPhoneIMSI();
		dic.put("imsi", imsi);
		dic.put("ppf", 1);
		return sendReq(RequestType.REQ_ENTER_GAME, dic, true, true, 1);
	}

	// 进入游戏地图
	public static boolean requestEnterGameByUjSession(Integer uid,String ujsid,String nickname) {
		// Unlike the other enter-game variants, this one sends no channel or subchannel. The
		// caller's uid is set here, so addCommonParam keeps it and may add only sid.
		Map dic = new HashMap();
		dic.put("cver", GameContext.getInstance().getVersion());
		dic.put("ujsid", ujsid);
		dic.put("n", nickname);
		dic.put("uid", uid);
		dic.put("device", DeviceInfo.getPhoneModel());
		String operatorName = Common.getSimOperatorName();
		dic.put("son", operatorName);
		String networkName = Common.getNetWorkName();
		dic.put("nwn", networkName);
		String imsi = DeviceInfo.getPhoneIMSI();
		dic.put("imsi", imsi);
		dic.put("ppf", 1);
		return sendReq(RequestType.REQ_ENTER_GAME, dic, true, true, 1);
	}
	/**
	 * isAdd is false, so the uid and password given here are the only identity sent. Design-data
	 * fields are still attached, and serverType is 1.
	 */
	public static boolean requestEnterGame(Integer userid, String pass) {

		Map dic = new HashMap();
		dic.put("uid", userid);
		dic.put("p", pass);

		// client version
		GameContext context = GameContext.getInstance();
		String curVersion = context.getVersion();
		String clientVersion = curVersion;
		dic.put("cver", clientVersion);

		// device model and mobile info
		String deviceModel = DeviceInfo.getPhoneModel();
		dic.put("device", deviceModel);
		String operatorName = Common.getSimOperatorName();
		dic.put("son", operatorName);
		String networkName = Common.getNetWorkName();
		dic.put("nwn", networkName);
		String imsi = DeviceInfo.getPhoneIMSI();
		dic.put("imsi", imsi);
		dic.put("ppf", 1);

		return sendReq(RequestType.REQ_ENTER_GAME, dic, false, true, 1);
	}

	// 进入游戏地图new
	public static boolean requestEnterGame(String userName, String userPass) {
		// Applies the same once-per-version channel rule as requestEnterGame() and hands off to
		// the five-argument overload, which does the null checks on the credentials.
		GameContext context = GameContext.getInstance();
		int channel = 0;
		int subchannel = 0;

		if (SettingManager.getInstance().lastVersion
				.equals(AppUtil.getVersion()) == false) {
			channel = SettingManager.getInstance().channel;
			subchannel = SettingManager.getInstance().subChannel;
		}

		return requestEnterGame(userName, userPass, context.getVersion(), channel,
				subchannel);
	}

	// world boss sync status
	public static boolean requestPublicBossStatus() {

		return sendReq(RequestType.REQ_BOSS_STATUS, null);
	}

	// request design data
	public static void addDesignDataRequestItem(List<HashMap<String, String>> array,
			String query) {

		// A null list or query makes this a no-op; otherwise it appends {"n": query}.
		if (array == null || query == null) {
			return;
		}
		HashMap<String, String> tmpmap = new HashMap<String, String>();
		tmpmap.put("n", query);
		array.add(tmpmap);
	}

	// add design data info to request
	public static void addDesignDataRequest(Map curRequest) {

		// update query
		DesignData designData = DesignData.getInstance();
		// Writes into the given map in place, so the map must not be null. loadVersion runs before
		// version is read, on every request that asks for design info. "android" is always 1.
		designData.loadVersion();
		curRequest.put("dver", designData.version);
		curRequest.put("android", 1);
	}

	// 用户名密码进入游戏
	public static boolean requestEnterGame(String userName, String userPass,
			String version, int channel, int subchannel) {
		// Both credentials are required; either being null returns false without sending. The
		// serverType argument written as 0 + 1 evaluates to 1, and design-data fields are added.
		if (userName == null || userPass == null)
			return false;
		Map dic = new HashMap();
		dic.put("n", userName);
		dic.put("p", userPass);
		dic.put("cver", version);
		dic.put("cha", channel);
		dic.put("scha", subchannel);
		dic.put("device", DeviceInfo.getPhoneModel());
		dic.put("son", Common.getSimOperatorName());
		dic.put("nwn", Common.getNetWorkName());
		dic.put("imsi", DeviceInfo.getPhoneIMSI());
		dic.put("ppf", 1);
		return sendReq(RequestType.REQ_ENTER_GAME, dic, false, true, 0 + 1);
	}

	public static boolean requestLoginServerLog(int channel, int subchannel) {
		Map dic = new HashMap();
		// The value from DeviceInfo.getPhoneIMEI goes out under "code"; isAdd is false and
		// serverType 0.
		dic.put("code", DeviceInfo.getPhoneIMEI());
		dic.put("cha", channel);
		dic.put("scha", subchannel);
		return sendReq(RequestType.REQ_LOGIN_SERVER_LOG, dic, false, false, 0);
	}

	/**
	 * Unlike the enter-game variants, channel and subchannel are always sent, whatever lastVersion
	 * holds. Null name or password returns false.
	 */
	public static boolean requestLogin(String userName, String userPass) {
		if (userName == null || userPass == null)
			return false;
		SettingManager setting = SettingManager.getInstance();
		String curVersion = GameContext.getInstance().getVersion();
		Map dic = new HashMap();
		dic.put("n", userName);
		dic.put("p", userPass);
		dic.put("cver", curVersion);
		dic.put("cha", setting.channel);
		dic.put("scha", setting.subChannel);
		return sendReq(RequestType.REQ_LOGIN, dic, false, false, 0);
	}

	public static boolean requestRegisterAccount(Context context, String name,
			String pass, String inviteCode) {
		String curVersion = GameContext.getInstance().getVersion();
		// Sends name, password, invite code and device identifiers with no uid/sid merge and
		// serverType 0.
		Map dic = new HashMap();
		dic.put("n", name);
		dic.put("p", pass);
		dic.put("cver", curVersion);
		dic.put("ic", inviteCode);
		dic.put("udid", DeviceInfo.getPhoneIMEI());
		dic.put("mac", DeviceInfo.getMacAddr());
		return sendReq(RequestType.REQ_REGISTER_ACCOUNT, dic, false, false, 0);
	}

	// 创建城市，玩家名同时作为城市名
	public static boolean requestCreateCity(String playerName, int icon,
			int state, String inviteCode, int ctr, int irc) {
		Map dic = new HashMap();
		// The player name fills both "dn" and "cn". "icon" passes through
		// DataConvertUtil.getIntValue, while ctr, irc and state are sent unchanged.
		dic.put("dn", playerName);
		dic.put("cn", playerName);
		dic.put("ctr", ctr);
		dic.put("irc", irc);
		dic.put("icon", DataConvertUtil.getIntValue(icon));
		dic.put("state", state);
		dic.put("ic", inviteCode);
		dic.put("device", DeviceInfo.getPhoneModel());
		dic.put("udid", DeviceInfo.getPhoneIMEI());
		dic.put("ppf", 1);
		return sendReq(RequestType.REQ_CREATE_CITY, dic);
	}

	public static boolean requestRegionList() {
		// serverType 1 with design info off and common params merged, the same as the default
		// path.
		return sendReq(RequestType.REQ_REGION_LIST, null, true, false, 1);
	}

	public static boolean requestServerList() {
		Map dic = new HashMap();
		dic.put("cver", GameContext.getInstance().getVersion());
		// isAdd true with serverType 0; the credentialed overload below sets isAdd false, so no
		// uid/sid is added there.
		return sendReq(RequestType.REQ_SERVER_LIST, dic, true, false, 0);
	}

	public static boolean requestServerList(String name, String pass) {
		Map dic = new HashMap();
		dic.put("n", name);
		dic.put("p", pass);
		dic.put("cver", GameContext.getInstance().getVersion());
		return sendReq(RequestType.REQ_SERVER_LIST, dic, false, false, 0);
	}

	public static boolean requestRanking(int rankType, int ctr) {
		Map dic = new HashMap();
		// Wraps the single rank type in a one-element list, e.g. rankType 4 becomes "rtlist": [4].
		List<Integer> rtList = new ArrayList<Integer>();
		rtList.add(DataConvertUtil.getIntValue(rankType));
		dic.put("rtlist", rtList);
		dic.put("ctr", ctr);
		return sendReq(RequestType.REQ_RANKING, dic);
	}

	public static boolean requestChat(String msg) {
		// Channel 0 and touid 0, so this is a non-private request for NUMBER_CHAT_LINE (20) lines.
		return requestChat(msg, 0, 0);
	}

	// 私聊只取1条，否则取NUMBER_CHAT_LINE条
	public static boolean requestChat(String msg, int channel, int touid) {
		Map dic = new HashMap();
		dic.put("msg", msg);
		dic.put("ct", DataConvertUtil.getIntValue(channel));
		// "touid" is sent only for a non-zero recipient; a zero recipient leaves the key out.
		if (touid != 0) {
			dic.put("touid", touid);
			dic.put("rs", DataConvertUtil.getIntValue(1));
		} else {
			dic.put("rs", DataConvertUtil.getIntValue(NUMBER_CHAT_LINE));
		}
		return sendReq(RequestType.REQ_SEND_CHAT, dic);
	}

	public static boolean requestBuyItem(int buyid, int count) {
		Map dic = new HashMap();
		dic.put("buyid", DataConvertUtil.getIntValue(buyid));
		dic.put("count", DataConvertUtil.getIntValue(count));
		// "st" and "gtid" are fixed at -1 here. requestStoreBuy instead leaves "gtid" out unless
		// it gets a positive floor id.
		dic.put("st", -1);
		dic.put("gtid", -1);
		return sendReq(RequestType.REQ_BUY_ITEM, dic);
	}

	public static boolean requestGetQuestReward(int questID) {
		Map dic = new HashMap();
		// "%11d" right-aligns the update time in an 11-character field padded with spaces: 12345
		// becomes six spaces followed by "12345", and a value of 11 or more digits is not padded.
		// The string, not the number, goes under "ut".
		String timestampStr = String.format("%11d",
				GameContext.getInstance().gameUpdateTime);
		dic.put("qid", DataConvertUtil.getIntValue(questID));
		dic.put("ut", timestampStr);
		return sendReq(RequestType.REQ_GET_QUEST_REWARD, dic);
	}

	public static boolean requestMission(int questID, int taskforceID,
			SparseArray<FormationItem> needChangeDic) {
		// Starts from the taskforce payload ("tf" list plus "oid") and adds "qid" to that same
		// map.
		Map dic = jsonArrangeTaskforce(taskforceID, needChangeDic);
		dic.put("qid", questID);
		return sendReq(RequestType.REQ_QUEST_MISSION, dic);
	}

	// loadDesignData
	public static boolean requestDesignData() {
		// Every entity name maps to an empty query, so each entry is sent with "n" only and no
		// "q". The order of the "type" list follows HashMap iteration order, not the order of
		// these puts.
		HashMap<String, String> query_list = new HashMap<String, String>();
		query_list.put("research", "");
		query_list.put("armyInfo", "");
		query_list.put("questInfo", "");
		query_list.put("itemInfo", "");
		query_list.put("missionInfo", "");
		query_list.put("buildingInfo", "");
		query_list.put("officerInfo", "");
		query_list.put("updateURL", "");
		query_list.put("systemConfig", "");
		query_list.put("buyResourceInfo", "");
		return requestDesignDataWithQuery(query_list);
	}

	public static boolean requestDesignDataWithQuery(
			HashMap<String, String> dic_query) {
		Map dic = new HashMap();

		List<HashMap> typeArray = new ArrayList<HashMap>();

		// Each entry becomes {"n": name}, plus "q" only when the query is non-empty; a null value
		// counts as empty. For example, ("itemInfo", "") gives {"n":"itemInfo"}, and ("armyInfo",
		// v) with non-empty v gives {"n":"armyInfo","q":v}. dic_query must be non-null.
		Iterator<Map.Entry<String, String>> it = dic_query.entrySet().iterator();
		for (; it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String entityName = entry.getKey();
			String query = entry.getValue();
			if (query == null) {
				query = "";
			}

			Map tmpmap = new HashMap();
			tmpmap.put("n", entityName);
			if (query != null && query.length() > 0) {
				tmpmap.put("q", query);
			}
			typeArray.add((HashMap<String, Object>) tmpmap);
		}

		dic.put("type", typeArray);

		return sendReq(RequestType.REQ_DESIGN_DATA, dic);
	}

	// helper function for add taskforceChangeDic into changeArray
	static public void setTaskforceRouteJson(List<HashMap> changeArray,
			long taskforceID, long updateTime, List changeDic, int routeIndex,
			int needChangePurpose, Point curPos) {

		// Builds one route-change entry and appends it to changeArray. curPos must be non-null.
		// The caller's changeDic list is stored in the entry by reference under "d", next to
		// position, route index "ri", time "ut", taskforce id "tid" and purpose "p".
		HashMap dic = new HashMap();
		dic.put("d", changeDic);
		dic.put("x", DataConvertUtil.getIntValue(curPos.x));
		dic.put("y", DataConvertUtil.getIntValue(curPos.y));
		dic.put("ri", DataConvertUtil.getIntValue(routeIndex));
		dic.put("ut", DataConvertUtil.getLongValue(updateTime, 0L));
		// taskforceID
		dic.put("tid", DataConvertUtil.getLongValue(taskforceID, 0L));
		dic.put("p", DataConvertUtil.getIntValue(needChangePurpose));

		changeArray.add(dic);
	}

	// encode the update time and the current map rect
	static public void addWorldSyncParam(GameContext context, HashMap curMap) {
		// Writes the current update time and the corners of context.worldMapRect as
		// left/top/right/bottom under the "l" keys. worldMapRect must be non-null.
		curMap.put("ut", DataConvertUtil.getLongValue(context.gameUpdateTime, 0L));
		Rect allianceMapRect = context.worldMapRect;
		curMap.put("lbx", DataConvertUtil.getIntValue(allianceMapRect.left));
		curMap.put("lby", DataConvertUtil.getIntValue(allianceMapRect.top));
		curMap.put("lex", DataConvertUtil.getIntValue(allianceMapRect.right));
		curMap.put("ley", DataConvertUtil.getIntValue(allianceMapRect.bottom));
	}

	static public void addWorldSyncNewRect(Rect newRect, HashMap curMap) {
		// Writes the corners of the requested rect under the "b"/"e" keys. requestWorldSync(Rect)
		// can pass a rect that differs from the stored one. The other two sync paths pass
		// context.worldMapRect, so both key sets then carry the same values.
		curMap.put("bx", DataConvertUtil.getIntValue(newRect.left));
		curMap.put("by", DataConvertUtil.getIntValue(newRect.top));
		curMap.put("ex", DataConvertUtil.getIntValue(newRect.right));
		curMap.put("ey", DataConvertUtil.getIntValue(newRect.bottom));
	}

	// request world sync with taskforceID and route
	public static boolean requestWorldSyncWithTaskforceID(long taskforceID,
			long updateTime, List changeDic, int routeIndex, int needChangePurpose,
			Point pos) {
		boolean ret = false;
		// A null change list returns false before anything is built or sent.
		if (changeDic == null)
			return false;
		GameContext context = GameContext.getInstance();
		HashMap dic = new HashMap();

		addWorldSyncParam(context, dic);
		Rect newRect = context.worldMapRect;
		addWorldSyncNewRect(newRect, dic);

		// "tfsl" always holds exactly one entry, for the given taskforce.
		List<HashMap> changeArray = new ArrayList<HashMap>();
		setTaskforceRouteJson(changeArray, taskforceID, updateTime, changeDic,
				routeIndex, needChangePurpose, pos);
		dic.put("tfsl", changeArray);

		ret = sendReq(RequestType.REQ_WORLD_SYNC, dic);

		return ret;
	}

	public static boolean requestWorldSync() {
		GameContext context = GameContext.getInstance();
		return requestWorldSync(context.worldMapRect);
	}

	public static boolean requestWorldSync(Rect newRect) {
		GameContext context = GameContext.getInstance();
		HashMap dic = new HashMap();
		addWorldSyncParam(context, dic);
		addWorldSyncNewRect(newRect, dic);
		return sendReq(RequestType.REQ_WORLD_SYNC, dic);
	}

	// full update of the given map rect
	public static boolean requestWorldFullUpdate(Rect updateRect) {
		// Sends only the requested rect and the current update time; the "l" keys from
		// addWorldSyncParam are not included.
		Map dic = new HashMap();
		dic.put("bx", DataConvertUtil.getIntValue(updateRect.left));
		dic.put("by", DataConvertUtil.getIntValue(updateRect.top));
		dic.put("ex", DataConvertUtil.getIntValue(updateRect.right));
		dic.put("ey", DataConvertUtil.getIntValue(updateRect.bottom));
		long curTime = GameContext.getInstance().gameUpdateTime;
		dic.put("ut", DataConvertUtil.getLongValue(curTime, 0L));

		return sendReq(RequestType.REQ_WORLD_FULL_UPDATE, dic);
	}

	// battle animation
	public static boolean requestBattleAnimation(long battleID, int btype_x,
			int btype_y, int gd) {

		Map dic = new HashMap();
		// The gd argument is sent under "btype", and btype_x/btype_y under "x" and "y".
		dic.put("bid", battleID);
		dic.put("x", btype_x);
		dic.put("y", btype_y);
		dic.put("btype", gd);

		return sendReq(RequestType.REQ_BATTLE_ANIMATION, dic);
	}

	// move taskforce
	public static boolean requestMoveTaskforce(int taskforceID, Point[] route,
			int routeStep) {

		// Route points become [x, y] pairs (see setJsonRoute), and the taskforce id is sent as a
		// decimal string. The request id is the literal 1405 rather than a RequestType constant.
		List routeArray = new ArrayList();
		setJsonRoute(routeArray, route, routeStep);

		Map dic = new HashMap();
		dic.put("oid", String.format("%d", taskforceID));
		dic.put("r", routeArray);

		return sendReq(1405, dic);
	}

	public static boolean requestAcceptQuest(long missionID, int taskforceID,
			int x, int y) {

		Map dic = new HashMap();
		// Same 11-wide space padding as the quest reward time: missionID 987 becomes eight spaces
		// then "987". oid, x and y are plain decimal strings.
		dic.put("mid", String.format("%11d", missionID));
		dic.put("oid", String.format("%d", taskforceID));

		// 目标位置
		dic.put("x", String.format("%d", x));
		dic.put("y", String.format("%d", y));

		return sendReq(RequestType.REQ_ACCEPT_QUEST, dic);
	}

	public static boolean requestResearch(int researchType) {
		Map dic = new HashMap();
		dic.put("rt", researchType);
		return sendReq(RequestType.REQ_RESEARCH, dic);
	}

	public static boolean requestArmyDismiss(int armyType, int armyCount) {

		Map dic = new HashMap();
		// Type and count go out as decimal strings, e.g. 3 becomes "3"; requestArmyRecruit builds
		// the same payload under its own request id.
		dic.put("at", String.format("%d", armyType));
		dic.put("ac", String.format("%d", armyCount));

		return sendReq(RequestType.REQ_ARMY_DISMISS, dic);
	}

	public static boolean requestArmyRecruit(int armyType, int armyCount) {

		Map dic = new HashMap();
		dic.put("at", String.format("%d", armyType));
		dic.put("ac", String.format("%d", armyCount));

		return sendReq(RequestType.REQ_ARMY_RECRUIT, dic);
	}

	public static boolean requestOfficerDismiss(List<Integer> officerIDs) {

		Map dic = new HashMap();
		dic.put("oidList", officerIDs);

		return sendReq(RequestType.REQ_OFFICER_DISMISS, dic);
	}

	public static boolean requestOfficerRecruit(int officerID) {

		Map dic = new HashMap();
		// The officer id is sent as a decimal string, unlike most other "oid" fields here, which
		// are raw ints.
		dic.put("oid", String.format("%d", officerID));

		return sendReq(RequestType.REQ_OFFICER_RECRUIT, dic);
	}

	public static boolean requestUpgradeOfficer(int officerTarget, boolean isBestMatch,int type) {

		Map dic = new HashMap();
		dic.put("oid", officerTarget);
		// isBestMatch becomes "ibs" 1 or 0, and type is sent under "flag".
		int ibs = 0;
		if(isBestMatch){
			ibs = 1;
		}
		dic.put("ibs", ibs);
		dic.put("flag", type);
		return sendReq(RequestType.REQ_OFFICER_UPGRADE_STAR,
				dic);
	}

	public static boolean requestTransferOfficerExp(
			int officerTarget, List<Integer> officerMatch) {

		// Same payload shape as requestTransferOfficerStarExp; only the request id differs.
		Map dic = new HashMap();
		dic.put("oid", officerTarget);
		dic.put("mia", officerMatch);

		return sendReq(RequestType.REQ_OFFICER_TRANSFER_EXP,
				dic);
	}

	public static boolean requestTransferOfficerStarExp(
			int officerTartget, List<Integer> officerMatch) {
		Map dic = new HashMap();
		dic.put("oid", officerTartget);

		dic.put("mia", officerMatch);

		return sendReq(
				RequestType.REQ_OFFICER_TRANSFER_STAR_EXP, dic);
	}

	// misc
	public static boolean requestEchoWithString(String msg) {

		// A null message returns false; otherwise it is sent with request id 0.
		if (msg == null)
			return false;
		Map dic = new HashMap();
		dic.put("msg", msg);

		return sendReq(0, dic);
	}

	public static boolean requestSyncCity() {
		// Defaults flag to 1.
		return requestSyncCity(1);
	}

	public static boolean requestSyncCity(int flag) {
		GameContext context = GameContext.getInstance();
		// The update time is sent as a string made by DataConvertUtil.getStringValue. It goes out
		// under REQ_WORLD_SYNC like the map syncs, but with no rect keys.
		String timestampStr = DataConvertUtil
				.getStringValue(context.gameUpdateTime);

		Map dic = new HashMap();
		dic.put("ut", timestampStr);
		// The readedQuests set itself is placed in the map. When it is null, "qidList" is left out
		// entirely; context.cityQuest must be non-null.
		HashSet array = context.cityQuest.readedQuests;
		if (array != null) {
			dic.put("qidList", array);

		}
		dic.put("flag", flag);
		return sendReq(RequestType.REQ_WORLD_SYNC, dic);
	}

	public static boolean requestBuildingCancel(int btype) {
		// The building type goes out as a decimal string.
		String gd = String.format("%d", btype);

		Map dic = new HashMap();
		dic.put("bt", gd);

		return sendReq(RequestType.REQ_BUILDING_CANCEL, dic);
	}

	public static boolean requestBuildingUpgrade(int btype, int level) {
		String gd = String.format("%d", btype);
		String curLevel = String.format("%d", level);

		Map dic = new HashMap();
		// The location is always the string "-1"; level and type are decimal strings.
		dic.put("bloc", "-1");
		dic.put("blv", curLevel);
		dic.put("bt", gd);

		return sendReq(RequestType.REQ_BUILDING_UPGRADE, dic);
	}

	public static boolean requestBuildingSpeedup(int btype) {
		String gd = String.format("%d", btype);
		Map dic = new HashMap();
		dic.put("bt", gd);

		return sendReq(RequestType.REQ_BUILDING_SPEEDUP, dic);
	}

	public static boolean requestQuestReport(int questType) {
		String questType_Str = String.format("%d", questType);

		Map dic = new HashMap();
		dic.put("mt", questType_Str);

		return sendReq(RequestType.REQ_QUEST_REPORT, dic);
	}

	public static boolean requestUseItem(int bagpos, int officerID) {
		// Passes no new name and icon 0, so neither "dn" nor "icon" is sent.
		return requestUseItem(bagpos, officerID, null, 0);
	}

	public static boolean requestUseItem(int bagpos, int officerID, String dn,
			int icon) {
		Map dic = new HashMap();

		dic.put("slot", bagpos);
		dic.put("oid", officerID);

		// 改名
		if (dn != null) {
			dic.put("dn", dn);
		}
		// Only a positive icon is sent; 0 or a negative value leaves the key out.
		if (icon > 0) {
			dic.put("icon", icon);
		}
		return sendReq(RequestType.REQ_USE_ITEM, dic);
	}

	public static boolean requestSellItem(int bagpos, int count) {
		Map dic = new HashMap();
		dic.put("slot", DataConvertUtil.getIntValue(bagpos));
		dic.put("count", DataConvertUtil.getIntValue(count));
		return sendReq(RequestType.REQ_SELL_ITEM, dic);
	}

	public static boolean requestEquipItem(int bagpos, int officerID) {
		Map dic = new HashMap();
		// Here the bag position goes under "fs", whereas the sell and use requests put it under
		// "slot".
		dic.put("fs", DataConvertUtil.getIntValue(bagpos));
		dic.put("oid", DataConvertUtil.getIntValue(officerID));
		return sendReq(RequestType.REQ_EQUIP_ITEM, dic);
	}

	public static boolean requestDiscardItem(int bagpos, int officerID) {
		Map dic = new HashMap();
		dic.put("fs", DataConvertUtil.getIntValue(bagpos));
		dic.put("oid", DataConvertUtil.getIntValue(officerID));
		return sendReq(RequestType.REQ_DISCARD_ITEM, dic);
	}

	public static boolean requestEnhanceItem(int fs, int bagpos, int flag,
			boolean isRemove) {
		Map dic = new HashMap();
		// fs is sent under "slot" and bagpos under "oid". isRemove becomes "ok" 1 or 0.
		dic.put("slot", fs);
		dic.put("oid", bagpos);
		dic.put("flag", flag);
		dic.put("ok", isRemove ? 1 : 0);

		return sendReq(RequestType.REQ_ENHANCE_ITEM, dic);
	}

	public static boolean requestUpgradeItem(int fs, int bagpos, int type) {
		Map dic = new HashMap();
		dic.put("slot", fs);
		dic.put("oid", bagpos);
		// The type argument is sent under the "count" key.
		dic.put("count", type);

		return sendReq(RequestType.REQ_UPGRADE_ITEM, dic);
	}

	public static boolean requestUpgradeItemSpecial(boolean isTutorials,int slot,
			int oid, int count, List<Integer> lockIndex,int flag) {
		Map dic = new HashMap();
		dic.put("slot", slot);
		dic.put("oid", oid);
		dic.put("ixc", count);
		dic.put("ixkl", lockIndex);
		dic.put("flag", flag);
		// "ti" is 1 only during the tutorial; otherwise the key is absent.
		if(isTutorials){
			dic.put("ti", 1);
		}
		return sendReq(RequestType.REQ_UPGRADE_ITEM_SPECIAL, dic);
	}

	public static boolean requestConfirmItemSpecial(int slot,
			int oid, int idx) {
		Map dic = new HashMap();
		dic.put("slot", slot);
		dic.put("oid", oid);
		dic.put("idx", idx);

		return sendReq(RequestType.REQ_CONFIRM_ITEM_SPECIAL, dic);
	}

	// bookMark add / delete
	public static boolean requestToBookmark(BaseCityData citydata, boolean flag) {
		Map dic = new HashMap();
		dic.put("bmid", citydata.cityID);
		// The add request is the default and is replaced with delete when flag is true. A delete
		// sends only "bmid"; an add also sends the city name as "bmn".
		int sequest = RequestType.REQ_ADD_BOOK_MARK;
		if (flag) {
			sequest = RequestType.REQ_DEL_BOOK_MARK;
		} else {
			dic.put("bmn", citydata.name);
		}
		return sendReq(sequest, dic);
	}

	public static boolean requestToWar(BaseCityData citydata) {
		// The city is registered in GameContext (second argument false) before sending, so local
		// state changes even if the send returns false.
		GameContext.getInstance().addWorldCity(citydata, false);
		Map dic = new HashMap();
		dic.put("toid", DataConvertUtil.getIntValue(citydata.ownerID));
		return sendReq(RequestType.REQ_TO_WAR, dic);
	}

	public static boolean requestLoadInboxMail() {
		Map dic = new HashMap();
		return sendReq(RequestType.REQ_LOAD_INBOX_MAIL, dic);
	}

	public static boolean requestSendMail(String receiverName, String content,
			int om, int rm, int itid, int itc, int rptid) {
		// content需要base64
		String base64Content = "";
		// The message is encoded as UTF-8 bytes and then base64 via LKBase64. Every Java platform
		// must support UTF-8, so the catch branch that returns false without sending is not
		// expected to run. content must be non-null.
		try {
			byte[] byteMail = null;
			byteMail = content.getBytes("UTF-8");
			base64Content = LKBase64.encodeByte(byteMail);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		Map dic = new HashMap();
		dic.put("rcv", receiverName);
		dic.put("msg", base64Content);
		// Numeric fields pass through getIntValue; item id goes under "it" and item count under
		// "ic".
		dic.put("om", DataConvertUtil.getIntValue(om));
		dic.put("rm", DataConvertUtil.getIntValue(rm));
		dic.put("it", DataConvertUtil.getIntValue(itid));
		dic.put("ic", DataConvertUtil.getIntValue(itc));
		// 回复
		dic.put("rptid", DataConvertUtil.getIntValue(rptid));
		return sendReq(RequestType.REQ_SEND_MAIL, dic);
	}

	public static boolean requestAcceptMail(int mailID) {

		Map dic = new HashMap();
		dic.put("id", DataConvertUtil.getIntValue(mailID));
		return sendReq(RequestType.REQ_ACCEPT_MAIL, dic);
	}

	public static boolean requestDeleteMail(int mailID) {

		Map dic = new HashMap();
		dic.put("id", DataConvertUtil.getIntValue(mailID));
		return sendReq(RequestType.REQ_DELETE_MAIL, dic);
	}

	public static boolean requestReadMail() {

		GameContext context = GameContext.getInstance();

		List<Integer> mailList = context.mailBox.getReadSet();

		// Copies the read set into a new list, so the list placed in the map is a different object
		// from the one getReadSet returned.
		List<Integer> mailArray = new ArrayList<Integer>();
		for (int i=0; i<mailList.size(); i++) {
			mailArray.add(mailList.get(i));
		}
		Map dic = new HashMap();
		dic.put("idList", mailArray);
		boolean ret = sendReq(RequestType.REQ_SET_READ_MAIL, dic);

		// The read set is cleared after the send whether or not sendReq returned true.
		context.mailBox.clearReadSet();
		return ret;
	}

	// 请求加载联盟列表
	public static boolean requestLoadAlliance(int idx, int size, int ctr) {

		Map dic = new HashMap();
		// Paging fields are sent only when idx >= 0 and size > 0; otherwise only "ctr" goes out
		// and the list is requested unpaged.
		if (idx >= 0 && size > 0) {
			dic.put("idx", idx);
			dic.put("size", size);
		}
		dic.put("ctr", ctr);

		return sendReq(RequestType.REQ_LOAD_ALLIANCE, dic);
	}

	// 加载联盟列表，不分页
	public static boolean requestLoadAlliance() {
		// Passing -1 and -1 fails the paging test, so only ctr 3 is sent.
		int rcountry = 3;
		return requestLoadAlliance(-1, -1, rcountry);
	}

	// 发送联盟留言
	public static boolean requestSendAllianceLeaveMessage(String content) {

		// Null content returns false. The alliance id is read from the current city, which must be
		// non-null.
		if (content == null)
			return false;
		Map dic = new HashMap();
		dic.put("aid", GameContext.getInstance().city.allianceID);
		dic.put("msg", content);

		return sendReq(RequestType.REQ_SEND_ALLIANCE_LEAVE_MESSAGE, dic);
	}

	// 加载联盟留言
	public static boolean requestGetAllianceLeaveMessage() {

		Map dic = new HashMap();
		dic.put("aid", GameContext.getInstance().city.allianceID);
		return sendReq(RequestType.REQ_GET_ALLIANCE_LEAVE_MESSAGE, dic);
	}

	// 查看等待审核的联盟
	public static boolean requestGetWaitApproveAlliance() {

		Map dic = new HashMap();
		return sendReq(RequestType.REQ_GET_WAIT_APPROVE_ALLIANCE, dic);
	}

	public static boolean requestSearchAlliance(String name) {

		Map dic = new HashMap();
		dic.put("sn", name);
		return sendReq(RequestType.REQ_SEARCH_ALLIANCE,
				dic);
	}

	public static boolean requestCreateAlliance(String allianceName,
			String aliianceEnName, int allianceColor) {
		Map dic = new HashMap();
		dic.put("an", allianceName);
		dic.put("afn", aliianceEnName);
		dic.put("afc", allianceColor);
		// "as" is sent empty at creation; requestUpdateAllianceInfo can set it later.
		dic.put("as", "");
		return sendReq(RequestType.REQ_CREATE_ALLIANCE,
				dic);
	}

	public static boolean requestUpgradeAlliance() {

		Map dic = new HashMap();
		dic.put("aid", GameContext.getInstance().city.allianceID);
		return sendReq(
				RequestType.REQ_UPGRADE_ALLIANCE, dic);
	}

	// 申请加入联盟
	public static boolean requestJoinAlliance(int alliance_id) {
		Map dic = new HashMap();
		dic.put("aid", alliance_id);

		return sendReq(RequestType.REQ_JOIN_ALLIANCE,
				dic);
	}

	// 查看某玩家的信息
	public static boolean requestScoutData(int playerId) {
		// 发包
		Map dic = new HashMap();
		// The viewed player's id goes under "suid".
		dic.put("suid", DataConvertUtil.getIntValue(playerId));

		return sendReq(RequestType.REQ_SCOUT_CITY, dic);
	}

	// 接受联盟申请
	public static boolean requestAcceptAlliance(int aid, List aList) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		// The caller's list is put by reference under "alist"; requestRejectAlliance uses "rlist"
		// the same way.
		dic.put("alist", aList);
		return sendReq(RequestType.REQ_ACCEPT_ALLIANCE_MEMBERS, dic);
	}

	// 拒绝联盟申请
	public static boolean requestRejectAlliance(int aid, List rList) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("rlist", rList);
		return sendReq(RequestType.REQ_REJECT_ALLIANCE_MEMBERS, dic);
	}

	// 解散联盟
	public static boolean requestDismissAlliance(int aid) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		return sendReq(RequestType.REQ_DISMISS_ALLIANCE, dic);
	}

	// 离开联盟
	public static boolean requestLeaveAlliance(int aid) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		return sendReq(RequestType.REQ_LEAVE_ALLIANCE, dic);
	}

	// 贡献建材
	public static boolean requestDonatedBuildingMaterials(int aid,
			int building_material_count) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("bmc", DataConvertUtil.getIntValue(building_material_count));

		return sendReq(RequestType.REQ_ALLIANCE_DONATED_BUILDING_MATERIALS, dic);
	}

	// 贡献贡金
	public static boolean requestDonatedTribute(int aid, int tribute_count) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("tbc", DataConvertUtil.getIntValue(tribute_count));

		return sendReq(RequestType.REQ_ALLIANCE_DONATIONS_TRIBUTE, dic);
	}

	// 联盟勋章
	public static boolean requestAllianceMedalToUpgradeArmy(int alliance_id,
			int level, int armyType, int powerType) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(alliance_id));
		dic.put("lv", DataConvertUtil.getIntValue(level));
		dic.put("at", DataConvertUtil.getIntValue(armyType));
		dic.put("pt", DataConvertUtil.getIntValue(powerType));

		return sendReq(RequestType.REQ_ALLIANCE_MEDAL_TO_UPGRADE_ARMY, dic);
	}

	// 踢出联盟
	public static boolean requestKickAlliance(int aid, List mids) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("mids", mids);

		return sendReq(RequestType.REQ_KICK_ALLIANCE_MEMBER,
				dic);
	}

	// load联盟成员
	public static boolean requestLoadAllianceMembers(int aid) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));

		return sendReq(RequestType.REQ_LOAD_ALLIANCE_MEMBERS, dic);
	}

	// 更新联盟信息
	public static boolean requestUpdateAllianceInfo(int aid, String as) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("as", as);

		return sendReq(RequestType.REQ_UPDATE_ALLIANCE_INFO,
				dic);
	}

	// 邀请玩家
	public static boolean requestInviteAllianceMember(int aid, List invite_lists) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));
		dic.put("ilist", invite_lists);

		return sendReq(RequestType.REQ_INVITE_ALLIANCE_MEMBERS,
				dic);
	}

	// 接受联盟邀请
	public static boolean requestAcceptAllianceInvite(int aid) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));

		return sendReq(RequestType.REQ_ACCEPT_ALLIANCE_INVITE,
				dic);
	}

	// 拒绝联盟邀请
	public static boolean requestRejectAllianceInvite(int aid) {
		Map dic = new HashMap();
		dic.put("aid", DataConvertUtil.getIntValue(aid));

		return sendReq(RequestType.REQ_REJECT_ALLIANCE_INVITE,
				dic);
	}

	/* 验证支付结果 */
	public static boolean requestVerifyPayment(String receipt_data,
			String tran_id) {
		Map dic = new HashMap();
		dic.put("receipt-data", receipt_data);
		// Sent with isShowForce true. The transaction id is then stored under "transID" in
		// GameContext temp data whatever the send result; it is not part of the payload.
		boolean ret = sendReq(RequestType.REQ_PAY_VERIFY, dic, true);
		GameContext.getInstance().setTempData("transID", tran_id);
		return ret;
	}

	/* 支付完成之后GooglePlay返回的data和signature，服务器验证合法性 */
	public static boolean requestGooglePayment(String data, String sign,
			long orderID) {
		Map dic = new HashMap();
		dic.put("data", data);
		dic.put("sign", sign);
		// "isTest" is 1 only when LKConstant.ifdebug is set; otherwise the key is absent.
		if (LKConstant.ifdebug) {
			dic.put("isTest", 1);
		}
		return sendReq(RequestType.REQ_GOOGLE_PAY_VERIFY,
				dic, true);
	}

	/* android支付前向GooglePlay申请订单 */
	public static boolean requestGooglePaymentID() {
		// A null payload with isShowForce false behaves the same as the two-argument default.
		return sendReq(RequestType.REQ_GOOGLE_PAY_ID,
				null, false);
	}

	// formationDic to Json(SparseArray<armyTypeRawArr> to json)
	// 需要x和y
	static public ArrayList<HashMap> formationDicToJson(SparseArray<FormationItem> needChangeDic) {

		// Null input gives an empty list, never null. Entries follow SparseArray index order,
		// which is ascending key order. Keys are dropped, and only army type, count and the item's
		// X/Y are kept. For example, one item with type 1, count 50 at (0,1) gives [{at:1, ac:50,
		// x:0, y:1}].
		ArrayList<HashMap> returnFormationArray = new ArrayList<HashMap>();
		if (needChangeDic == null) {
			return returnFormationArray;
		}

		for (int i = 0; i < needChangeDic.size(); i++) {
			// armyTypeRaw
			FormationItem rowData = needChangeDic
					.valueAt(i);
			HashMap armyData = new HashMap();
			armyData.put("at", DataConvertUtil.getIntValue(rowData.armyType));
			armyData.put("ac", DataConvertUtil.getIntValue(rowData.armyCount));
			armyData.put("x", DataConvertUtil.getIntValue(rowData.getX()));
			armyData.put("y", DataConvertUtil.getIntValue(rowData.getY()));
			returnFormationArray.add(armyData);
		}

		return returnFormationArray;
	}

	static public ArrayList<HashMap> arrayArrangeTaskforceDic(SparseArray<SparseArray<FormationItem>> needChangeDic) {
		ArrayList<HashMap> rtArray = new ArrayList<HashMap>();

		// needChangeDic must be non-null. Each key becomes "oid" next to its formation's "tf"
		// list, so keys 5 and 9 give two entries, 5 first.
		for (int i = 0; i < needChangeDic.size(); i++) {

			int taskforceID = needChangeDic.keyAt(i);
			SparseArray<FormationItem> tfDic = needChangeDic
					.get(taskforceID);

			ArrayList<HashMap> tfArray = formationDicToJson(tfDic);
			HashMap rawDic = new HashMap();
			rawDic.put("tf", tfArray);
			rawDic.put("oid", taskforceID);
			rtArray.add(rawDic);
		}
		return rtArray;
	}

	public static boolean requestArrangeTaskforceDic(SparseArray<SparseArray<FormationItem>> needChangeDic) {
		boolean ret = false;
		GameContext context = GameContext.getInstance();
		Map dic = new HashMap();
		// Each pass replaces context.taskforceToSave with a Taskforce for that key, so after the
		// loop it holds the one for the highest key; an empty array leaves it unchanged. Each
		// Taskforce uses the caller's SparseArray as its formation.
		for (int i = 0; i < needChangeDic.size(); i++) {

			int taskforceID = needChangeDic.keyAt(i);
			SparseArray<FormationItem> tfDic = needChangeDic
					.get(taskforceID);

			Taskforce newTaskforce = new Taskforce(taskforceID);
			newTaskforce.formation = tfDic;
			context.taskforceToSave = newTaskforce;
		}
		ArrayList<HashMap> rtArray = arrayArrangeTaskforceDic(needChangeDic);
		dic.put("tfm", rtArray);

		ret = sendReq(RequestType.REQ_ARRANGE_TASKFORCE_DIC, dic);

		return ret;
	}

	// arrangeTaskforce
	public static HashMap jsonArrangeTaskforce(int taskforceID, SparseArray<FormationItem> needChangeDic) {

		// Same as the overload below, plus "oid" set to the given id.
		ArrayList<HashMap> tfArray = formationDicToJson(needChangeDic);
		HashMap rawDic = new HashMap();
		rawDic.put("tf", tfArray);
		rawDic.put("oid", taskforceID);
		return rawDic;
	}

	// arrangeTaskforce
	public static HashMap jsonArrangeTaskforce(SparseArray<FormationItem> needChangeDic) {

		// Carries no "oid"; requestExperienceBattle sends its target under "toid" instead.
		ArrayList<HashMap> tfArray = formationDicToJson(needChangeDic);
		HashMap rawDic = new HashMap();
		rawDic.put("tf", tfArray);

		return rawDic;
	}

	public static boolean requestSaveMatrix(int oid, SparseArray<FormationItem> needChangeDic) {
		boolean ret = false;
		Map dic = jsonArrangeTaskforce(oid, needChangeDic);
		ret = sendReq(RequestType.REQ_SAVE_MATRIX, dic);
		return ret;
	}

	public static boolean requestGetMatrix(int oid) {
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("oid", oid);
		ret = sendReq(RequestType.REQ_GET_MATRIX, dic);
		return ret;
	}

	public static boolean requestChangeCityLocation(Point pos) {
		Map dic = new HashMap();
		// pos must be non-null; its raw x and y are sent without DataConvertUtil.
		dic.put("x", pos.x);
		dic.put("y", pos.y);

		return sendReq(RequestType.REQ_WORLD_RELOCATE, dic);
	}

	public static boolean requestArenaList(int arena_type) {
		Map dic = new HashMap();
		dic.put("aid", arena_type);

		return sendReq(RequestType.REQ_ARENA_LIST, dic);
	}

	public static boolean requestArenaChallenge(boolean isTutorials, int arena_type, ArrayList<Long> tflist) {

		Map dic = new HashMap();
		dic.put("aid", arena_type);
		dic.put("tList", tflist);
		// Arena tutorials send "ti" 10, whereas the item and friend-search tutorials send 1.
		if (isTutorials) {
			dic.put("ti", 10);
		}
		return sendReq(
				RequestType.REQ_ARENA_CHALLENGE, dic);
	}

	public static boolean requestRaffle(int metalType, int countryType) {

		Map dic = new HashMap();
		// The country type goes under "rct"; the one-argument overload below leaves that key out.
		dic.put("rtype", metalType);
		dic.put("rct", countryType);
		return sendReq(RequestType.REQ_RAFFLE, dic);

	}

	// request raffle reset
	public static boolean requestRaffleReset(int raffleType) {
		Map dic = new HashMap();
		dic.put("rtype", raffleType);

		return sendReq(RequestType.REQ_RAFFLE_RESET, dic);
	}

	public static boolean requestRaffle(int metalType) {
		Map dic = new HashMap();
		dic.put("rtype", metalType);
		return sendReq(RequestType.REQ_RAFFLE, dic);
	}

	public static boolean requestGameAnnouncement() {
		// Uses the private overload with serverType 0 and isAdd true.
		return sendReq(
				RequestType.REQ_GAME_ANNOUNCEMENT, null, true, 0, false);
	}

	public static boolean requestCityInfo(int playerID) {
		Map dic = new HashMap();
		dic.put("touid", playerID);
		return sendReq(RequestType.REQ_GET_CITY_INFO, dic);
	}
	
	public static boolean requestCountryCityList(
			int country,
			int playerID
			) {
		
		Map dic = new HashMap();
		dic.put("ctr", country);
		// The playerID argument is sent under the "flag" key.
		dic.put("flag", playerID);
		
		return sendReq(RequestType.REQ_COUNTRY_BATTLE_LIST, dic);
	}

	public static boolean requestCountryChallenge(int cityID,
			int officerID) {
		Map dic = new HashMap();
		dic.put("cpid", cityID);
		dic.put("oid", officerID);
		
		return sendReq(RequestType.REQ_COUNTRY_CHALLENGE, dic);
	}
	
	public static boolean requestCampaignGetOfficerList(int index,int count)
	{
		Map dic = new HashMap();
		dic.put("idx",index);
		dic.put("size",count);
		return sendReq(RequestType.REQ_CAMPAIGN_OFFICER_LIST,dic);
	}
	
	public static boolean requestCampaignChallenge(int oid , int pid1 , int pid2 , int oid1, int oid2,
			int cpid , int cpgid , boolean flag , boolean to, boolean isReside)
	{
		// The capacity 15 only presizes the map. "flag" and "raids" are sent as 1 or 0, and "to"
		// is the string "2" only when to is true.
		Map dic = new HashMap(15);
		dic.put("oid",oid);
		dic.put("pid1",pid1);
		dic.put("oid1",oid1);
		dic.put("pid2", pid2);
		dic.put("oid2", oid2);
		dic.put("cpid", cpid);
		dic.put("cpgid", cpgid);
		dic.put("flag", flag ? 1 : 0);
		dic.put("raids", isReside ? 1 : 0);
		
		if ( to )
			dic.put("to", "2");

		return sendReq(RequestType.REQ_CAMPAIGN_CHALLENGE_WITH_FRISTBLOOD,dic);
	}
	
	/**
	 * The officer id array is put as-is under "oidList".
	 */
	public static boolean requestCampaignChallengeSkip(int cpid , int cpgid , int [] oidList)
	{
		Map dic = new HashMap(15);
		dic.put("cpid", cpid);
		dic.put("cpgid", cpgid);
		dic.put("oidList", oidList);
		
		return sendReq(RequestType.REQ_CAMPAIGN_CHALLENGE_WITH_SKIP, dic);
	}
	
	public static boolean requestCampaignActionRefresh()
	{
		Map dic = new HashMap();
		
		return sendReq(RequestType.REQ_CAMPAIGN_ACTION_REFRESH, dic);
	}
	
	public static boolean requestCampaignGetLimitList()
	{
		Map dic = new HashMap();

		return sendReq(RequestType.REQ_CAMPAIGN_GET_LIMIT_LIST, dic);
	}
	
	public static boolean requestCampaignGetFormationDetail(int pid)
	{
		Map dic = new HashMap();
		dic.put("pid", pid);
		
		return sendReq(RequestType.REQ_CAMPAIGN_VIEW_FORMATION, dic);
	}
	
	public static boolean requestCampaignGetStarReward(int cpcid, int cpcs)
	{
		Map dic = new HashMap();
		dic.put("cpcid", cpcid);
		dic.put("cpcs", cpcs);
		
		return sendReq(RequestType.REQ_CAMPAIGN_GET_START_REWARD, dic);
	}
	
	public static boolean requestOfficerStockList()
	{
		Map dic = new HashMap();
		
		return sendReq(RequestType.REQ_OFFICER_STOCK_LIST, dic);
	}
	
	public static boolean requestOfficerUpdateBattleList(List list)
	{
		Map dic = new HashMap();
		int[] coList = null;
		
		// A null or empty list leaves coList null, and that null is still put under "coList". Each
		// element must be an Officer or the cast throws ClassCastException. For example, officers
		// with avatarIDs 7 and 12 give [7, 12].
		if ( list != null )
		{
			if ( list.size() > 0 )
			{
				coList = new int [list.size()];
				for ( int element = 0; element < list.size(); ++element )
					coList[element] = ((Officer)list.get(element)).avatarID;
			}
		}

		dic.put("coList", coList);
		
		return sendReq(RequestType.REQ_OFFICER_UPDATE_STOCK, dic);
	}
	
	public static boolean requestOfficerUnlockStock()
	{
		Map dic = new HashMap();
		
		return sendReq(RequestType.REQ_OFFICER_UNLOCK_STOCK, dic);
	}
	
	public static boolean requestShieldOpen(int buytype)
	{
		Map dic = new HashMap();
		// The buy type is sent under "pt"; closing the shield sends no fields.
		dic.put("pt", buytype);
		
		return sendReq(RequestType.REQ_SHIELD_OPEN, dic);
	}
	
	public static boolean requestShieldClose()
	{
		return sendReq(RequestType.REQ_SHIELD_CLOSE, null);
	}
	
	public static void addCommonParam(Map dic){
		GameContext context = GameContext.getInstance();
		// Fills uid and sid from the current player only when a player exists and the key is
		// missing or maps to null, so values the caller set stay. With no player loaded, nothing
		// is added.
		if (context.player != null) {
			if (dic.get("uid") == null) {
				dic.put("uid", context.player.avatarID);
			}
			if (dic.get("sid") == null) {
				dic.put("sid", context.player.sid);
			}
		}
	}
	
	/**
	 * Default path: isAdd true, serverType 1, isShowForce false, no design info.
	 */
	static boolean sendReq(int requestID, Map dic){
		return sendReq(requestID, dic, true, 1,false);
	}
	
	/**
	 * Same as the default but lets the caller choose isShowForce; the payment calls use it.
	 */
	static boolean sendReq(int requestID, Map dic, boolean isShowForce){
		return sendReq(requestID, dic, true, 1,isShowForce);
	}
	
	/**
	 * Public overload with trailing parameters (boolean, boolean, int); the private one is
	 * (boolean, int, boolean), and Java picks between them by argument types. needDesignInfo true
	 * needs a non-null dic, because addDesignDataRequest writes into it before the null
	 * substitution below runs.
	 */
	public static boolean sendReq(
			int requestID,
			Map dic,
			boolean isAdd,
			boolean needDesignInfo,
			int serverType){
		if(needDesignInfo)
		{
			addDesignDataRequest(dic);
		}
		return sendReq(requestID, dic, isAdd, serverType, false);
	}
	
	private static boolean sendReq(
			int requestID,
			Map dic,
			boolean isAdd,
			int serverType,
			boolean isShowForce){
		// The null substitution must run first so that the puts below have a map; it also empties
		// EMPTY_MAP of the previous call's fields.
		if(dic == null){
			EMPTY_MAP.clear();
			dic = EMPTY_MAP;
		}
		if(isAdd){
			addCommonParam(dic);
		}
		// "t" holds the request id as a decimal string, e.g. 1405 becomes "1405", and overwrites
		// any "t" the caller set.
		dic.put("t", String.valueOf(requestID));
		GameConnector connector = GameConnector.getInstance();
		return connector.sendJsonRequest(dic, requestID, serverType, isShowForce);
	}

	// set json route
	static public void setJsonRoute(List list, Point[] route, int routeStepCount) {
		// Appends one [x, y] pair per step for the first routeStepCount points. The count must not
		// exceed route.length, and each point used must be non-null. A null route or list adds
		// nothing. For example, points (3,4),(5,6),(7,8) with count 2 give [[3,4],[5,6]].
		if (route != null && list != null) {
			Point step;
			for (int j = 0; j < routeStepCount; j++) {
				step = route[j];
				List x_y_List = new ArrayList();
				x_y_List.add(DataConvertUtil.getIntValue(step.x));
				x_y_List.add(DataConvertUtil.getIntValue(step.y));
				// array index 0:x,1:y
				list.add(x_y_List);
			}
		}
	}

	public static boolean requestRecommendInfo() {
		return sendReq(RequestType.REQ_RECOMMEND_INFO, null);
	}

	public static boolean requestModifyAccount(String name) {
		// The uid comes from SettingManager's stored userID. Since "uid" is already set,
		// addCommonParam can add only sid.
		int uid = SettingManager.getInstance().userID;
		Map dic = new HashMap();
		dic.put("uid", uid);
		dic.put("n", name);
		return sendReq(RequestType.REQ_MODIFY_ACCOUT, dic, true, false, 0);
	}

	public static boolean requestGetLoginReward() {
		return sendReq(RequestType.REQ_GET_LOGIN_REWARD, null);
	}
	
	public static boolean requestCollectResource(int rctype) {
		
		Map dic = new HashMap();
		
		dic.put("rct",rctype);
		
		return sendReq(RequestType.REQ_COLLECT_RESOURCE, dic);
	}
	
	public static boolean requestRaffleItemAwardPrizePool() {
		return sendReq(RequestType.REQ_RAFFLE_ITEM_PRIZE_POOL_LIST, null);
	}
	
	public static boolean requestRaffleItemPrizePoolAction(boolean isCollect, List slotInfo)
	{
		// isCollect selects collect or sell. A null slot list means every slot, sent as
		// RAFFLE_LIST_FOR_ALL, i.e. [-1].
		int requestId = isCollect ? RequestType.REQ_RAFFLE_PRIZE_POOL_COLLECT : RequestType.REQ_RAFFLE_PRIZE_POOL_SELL;
		if (slotInfo == null)
			slotInfo = RAFFLE_LIST_FOR_ALL;
		
		Map dic = new HashMap();
		dic.put("slot", slotInfo);

		return sendReq(requestId, dic);
	}
	
	public static boolean requestRafflePreviewAward(int rstype)
	{
		// A negative type returns false without sending; 0 is allowed.
		if (rstype < 0)
			return false;
		
		Map dic = new HashMap();
		dic.put("rstype", rstype);

		return sendReq(RequestType.REQ_RAFFLE_PREVIEW_LIST, dic);
	}
	
	public static boolean requestFight(int playerID,
			int taskforceID,
			SparseArray<FormationItem> taskforceDicTosave){

		// Payload from jsonArrangeTaskforce with "oid" set to taskforceID, plus the target under
		// "touid".
		Map dic = jsonArrangeTaskforce(taskforceID, taskforceDicTosave);
		dic.put("touid", playerID);
		return sendReq(RequestType.REQ_PLAYER_FIGHT, dic);
	}
	
	public static boolean requestExperienceBattle(int playerID,
			SparseArray<FormationItem> taskforceDicTosave) {

		Map dic = jsonArrangeTaskforce(taskforceDicTosave);
		// Built without "oid", and the target goes under "toid", not "touid".
		dic.put("toid", playerID);
		return sendReq(
				RequestType.REQ_EXPERIENCE_BATTLE, dic);
	}
	
	public static boolean requestFriendAddAction(List touidsList) {
		Map dic = new HashMap();
		dic.put("touids", touidsList);
		return sendReq(
					RequestType.REQ_FRIEND_ADD_ACTION, dic);
	}

	public static boolean requestViewFight(int playerID,long bid) {
		Map dic = new HashMap();
		dic.put("touid", playerID);
		dic.put("bid", bid);
		return sendReq(RequestType.REQ_PLAYER_VIEW_FIGHT, dic);
	}
	
	public static boolean requestSeize(int touid)
	{
		Map dic = new HashMap();
		dic.put("touid", touid);
		return sendReq(RequestType.REQ_SEIZE_INFO, dic);
	}
	
	public static boolean requestSeizeTax(int touid) {
		Map dic = new HashMap();	
		dic.put("touid", touid);
		return sendReq(RequestType.REQ_SEIZE_TAX, dic);
	}
	
	public static boolean requestSeizeRecall(int oid) {
		
		Map dic = new HashMap();	
		dic.put("oid", oid);

		return sendReq(RequestType.REQ_SEIZE_RECALL, dic);
	}

	public static boolean requestSeizeFight(int touid, int oid, SparseArray<FormationItem> taskforceDicTosave){

		// Same shape as requestFight but with the officer id as "oid"; requestSeizeRescue below
		// differs only by request id.
		Map dic = jsonArrangeTaskforce(oid, taskforceDicTosave);
		dic.put("touid", touid);
		return sendReq(RequestType.REQ_SEIZE_CITY, dic);
	}

	public static boolean requestSeizeRescue(int touid, int oid, SparseArray<FormationItem> taskforceDicTosave){

		Map dic = jsonArrangeTaskforce(oid, taskforceDicTosave);
		dic.put("touid", touid);

		return sendReq(RequestType.REQ_SEIZE_RESCUE, dic);
	}

	public static boolean requestLeaveTowerSeize(int oid){
		Map dic = new  HashMap();	
		dic.put("oid", oid);
		return sendReq(RequestType.REQ_LEAVE_TOWER_SEZIE, dic);
	}

	public static boolean requestNewArenaList(int arenaType){
		Map dic = new HashMap();
		dic.put("aid", arenaType);
		return sendReq(RequestType.REQ_NEW_ARENA_LIST, dic);
	}

	
	public static boolean requestArenaChallenge(boolean isTutorials,int arenaType, List<Long> tflist, int touid, boolean flag, int tgtype) {
		Map dic = new HashMap();
		
		dic.put("aid", arenaType);
		dic.put("tgtype", tgtype);
		dic.put("touid", touid);
		dic.put("flag", (flag == true) ? 1 : 0);
		
		// "tList" is sent only when the list is non-null; flag becomes 1 or 0, and tutorials add
		// "ti" 10.
		if(tflist != null)
			dic.put("tList", tflist);
		
		if(isTutorials){
			dic.put("ti", 10);
		}
		
		return sendReq(RequestType.REQ_ARENA_CHALLENGE, dic);
	}
	
	public static boolean requestArenaResetChallenge(int arenaType) {
		Map dic = new HashMap();
		dic.put("aid", arenaType);
		return sendReq(RequestType.REQ_ARENA_RESET_CHALLENGE, dic);
	}

	public static boolean requestExpandBagSize() {
		return sendReq(RequestType.REQ_EXPAND_BAG_SIZE, null);
	}

	public static boolean requestStoreBuy(int storeId, int count, int st) {
		// Floor id 0 means "gtid" is left out.
		return requestStoreBuy(storeId, count, st, 0);
	}

	public static boolean requestStoreBuy(int storeId, int count, int st, int floorID) {
		Map dic = new HashMap();
		dic.put("buyid", storeId);
		dic.put("count", count);
		dic.put("st", st);
		// Only a positive floor id is sent.
		if(floorID > 0)
		{
			dic.put("gtid", floorID);
		}
		return sendReq(RequestType.REQ_STORE_BUY, dic);
	}
	
	public static boolean requestStoreList()
	{
		return sendReq(RequestType.REQ_STORE_LIST, null);
	}
	
	public static boolean requestShopExchangeRate() {
		return sendReq(RequestType.REQ_SHOP_EXCHANGE_RATE, null);
	}
	
	public static boolean requestShopExchangeResource(int eft, int ett, int etv)
	{
		Map dic = new HashMap();
		// Exchange from-type "eft", to-type "ett" and value "etv" are sent as given.
		dic.put("eft", eft);
		dic.put("etv", etv);
		dic.put("ett", ett);
		
		return sendReq(RequestType.REQ_SHOP_EXCHANGE_RES, dic);
	}	
	
	
	public static boolean requestGetTowerInfoData() {

		Map dic = new HashMap();
		return sendReq(RequestType.REQ_GET_TOWER_INFO,dic);
	}
	
	public static boolean requestChallengeTowerBattle(int oid ,int oid1,int oid2) {
		
		Map dic = new HashMap();
		
		dic.put("oid", oid);
		dic.put("oid1", oid1);
		dic.put("oid2",oid2);
		return sendReq(RequestType.REQ_CHALLENGE_TOWER_BATTLE,dic);
	}
	
	public static boolean requestChallengeTowerNextBattle(int id)
	{
		Map dic = new HashMap();
		
		dic.put("id", id);
		return sendReq(RequestType.REQ_CHALLENGE_NEXT_BATTLE,dic);
	}
	
	public static boolean requestGetTowerDetailInfoData(int towerID) {

		Map dic = new HashMap();

		dic.put("id", towerID);
		return sendReq(RequestType.REQ_GET_TOWER_DETAIL_INFO,dic);
	}
	
	public static boolean requestChallengeTowerSeize(int floorId,int oid
			,int seizeIndex, int seizePlayerID , int seizeOfficerID,
			SparseArray formationDic){
		// Takes a raw SparseArray whose values must be FormationItem, or formationDicToJson throws
		// ClassCastException. The floor id goes under "id", the seize index under "idx", and the
		// defender under "touid"/"tooid".
		List seizeTaskforceArray = formationDicToJson(formationDic);
		Map dic = new HashMap();
		dic.put("idx",seizeIndex);
		dic.put("id", floorId);
		dic.put("oid", oid);
		dic.put("touid", seizePlayerID);
		dic.put("tooid", seizeOfficerID);
		dic.put("tf", seizeTaskforceArray);
		return sendReq(RequestType.REQ_CHALLENGE_TOWER_SEZIE,dic);
	}
	
	public static boolean requestRefreshTowerShop(int id)
	{
		Map dic = new HashMap();
		
		dic.put("id", id);
		return sendReq(RequestType.REQ_REFRESH_TOWER_SHOP,dic);
	}
	
	public static boolean requestActiveOffsetSet(int bfid)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("bfid",bfid);
		ret = sendReq(RequestType.REQ_ACTIVE_OFFICER_SET, dic);
		return ret;
	}
	
	public static boolean requestGodOfficerList()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GOD_OFFICER_LIST, null);
		return ret;
	}
	
	public static boolean requestGodOfficerLottery()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GOD_OFFICER_LOTTERY, null);
		return ret;
	}
	
	public static boolean requestFriendEnemiesStatus(int rid)
	{
		Map dic = new HashMap();
		boolean ret = false;
		dic.put("touid",rid);
		
		ret = sendReq(RequestType.REQ_FRIEND_ENEMIES_STATUS, dic);
		return ret;
	}
	
	public static boolean requestFriendRequestAccept(List<Integer> rid, boolean istotal)
	{
		boolean ret = false;
		int g1id = 0;
		
		// istotal selects the confirm request id, otherwise the accept id; both send the same
		// "ridList" payload.
		if ( istotal )
			g1id = RequestType.REQ_FRIEND_REQUEST_COMFIRM;
		else
			g1id = RequestType.REQ_FRIEND_REQUEST_ACCEPT;
		
		Map dic = new HashMap();
		dic.put("ridList",rid);
		ret = sendReq(g1id, dic);
			
		return ret;
	}
	
	public static boolean requestEnterMiniMap()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_ENTER_MINI_MAP, null);
		return ret;
	}
	
	public static boolean requestSyncMiniMap(long ut)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		// The caller's long is put as-is under "ut".
		dic.put("ut",ut);
		ret = sendReq(RequestType.REQ_SYNC_MINI_MAP, dic);
		return ret;
	}
	
	public static boolean requestModifyPlayerRoute(int rindex, List changeDic , int x, int y)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("x", x);
		dic.put("y", y);
		dic.put("ri", rindex);
		dic.put("d",changeDic);
		ret = sendReq(RequestType.REQ_MODIDY_MINI_MAP_PLAYER_ROUTE, dic);
		return ret;
	}
	
	public static boolean requestMiniMapFight(int touid)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("touid", touid);
		ret = sendReq(RequestType.REQ_MINI_MAP_FIGHT, dic);
		return ret;
	}
	
	public static boolean requestMiniMapPickupTiger(int x, int y)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("x", x);
		dic.put("y", y);
		ret = sendReq(RequestType.REQ_PICK_UP_TIGER, dic);
		return ret;
	}
	
	public static boolean requestMiniMapGetPlayerInfo(int rid)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("touid", rid);
		// gameUpdateTime is put as a raw long, where the world sync paths wrap it with
		// DataConvertUtil.getLongValue.
		dic.put("ut", GameContext.getInstance().gameUpdateTime);
		ret = sendReq(RequestType.REQ_MINI_MAP_GET_PLAYER_INFO, dic);
		return ret;
	}
	
	public static boolean requestGetMiniMapBattleReport(int bid)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("bid", bid);
		ret = sendReq(RequestType.REQ_MINI_MAP_BATTLE_REPORT, dic);
		
		return ret;
	}
	
	public static boolean requestExitMiniMap()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_EXIT_MINI_MAP, null);
		return ret;
	}
	
	public static boolean requestActivityList()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_LIST, null);
		return ret;
	}
	
	public static boolean requestActivityListNew()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_LIST_NEW, null);
		return ret;
	}
	
	public static boolean requestGetRewardCodeAward(String activitycode)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("ac", activitycode);
		ret = sendReq(RequestType.REQ_GET_REWARD_CODE_AWARD, dic);
		return ret;
	}
	
	
	
	public static boolean requestActivityCustomGetReward(int oaid)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("oaid", oaid);
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_REWARD, dic);
		return ret;
	}
	
	public static boolean requestActivityCustomGetRewardNew(int oaid)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("oaid", oaid);
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_REWARD_NEW, dic);
		return ret;
	}
	
	public static boolean requestActivityfromcity(int touid, String sid, int oaid) {
		boolean ret = false;
		Map dic = new HashMap();	
		// uid and sid come from the caller, so addCommonParam keeps them. The request id is the
		// same one requestActivityCustomGetReward uses.
		dic.put("uid", touid);
		dic.put("sid", sid);
		dic.put("oaid", oaid);
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_REWARD, dic);
		return ret;
	}
	
	public static boolean requestBossList()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GET_BOSS_LIST, null);
		return ret;
	}
	public static boolean requestFightBoss(int bossid, int officerid, int flag)
	{
		boolean ret = false;
		Map dic = new HashMap();

		// The boss id goes under "bid", the same key the battle requests use for battle ids.
		dic.put("bid", bossid);
		dic.put("oid", officerid);
		dic.put("flag", flag);
		ret = sendReq(RequestType.REQ_FIGHT_BOSS, dic);
		return ret;
	}
	
	public static boolean requestFriendList(int type)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("rlt",type);
		ret = sendReq(RequestType.REQ_FRIEND_LIST, dic);
		return ret;
	}
	
	public static boolean requestFriendDynamicInfoList()
	{
		boolean ret = false;
		ret = sendReq(RequestType.REQ_FRIEND_MSG_LIST, null);
		return ret;
	}
	
	public static boolean requestFriendEditSign(String sign)
	{
		boolean ret = false;
		Map dic = new HashMap();
		// The signature text goes under "ps".
		dic.put("ps",sign);
		ret = sendReq(RequestType.REQ_FRIEMD_EDIT_SIGN, dic);
		return ret;
	}

	public static boolean requestGetLastBattleReport() {
		boolean ret = false;
		ret = sendReq(RequestType.REQ_GET_LAST_BATTLE_REPORT, null);

		return ret;
	}
	
	public static boolean requestFriendChatHistory(int uid, int ts, int cps)
	{
		boolean ret = false;
		Map dic = new HashMap();
		// The three ints go under "touid", "cps" and "ts".
		dic.put("touid",uid);
		dic.put("cps",cps);
		dic.put("ts",ts);
		ret = sendReq(RequestType.REQ_FRIEND_CHAT_HISTORY, dic);
		return ret;
	}
	
	public static boolean requestGetWeekLoginReward(int day)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("day", day);
		
		ret = sendReq(RequestType.REQ_GET_WEEK_LOGIN_REWARD, dic);
		return ret;
	}
	
	
	/**
	 * The four resource amounts are sent as given under "r1" to "r4".
	 */
	public static boolean requestBuyResource(int r1, int r2, int r3, int r4)
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("r1", r1);
		dic.put("r2", r2);
		dic.put("r3", r3);
		dic.put("r4", r4);
		
		ret = sendReq(RequestType.REQ_BUY_RESOURCE, dic);
		return ret;
	}
	
	public static boolean requestFriendSearch(String rk, boolean isTutorials) {

		boolean ret = false;
		// A null search key becomes "". "ti" is always present, 1 in the tutorial and 0 otherwise.
		if (rk == null) {
			rk = "";
		}
		Map dic = new HashMap();	
		dic.put("rk", rk);
		if (isTutorials) {
			dic.put("ti", 1);
		}else {
			dic.put("ti", 0);
		}
		ret = sendReq(RequestType.REQ_FRIEND_SEARCH_LIST, dic);
		return ret;
	}
	
	public static boolean requestGetFriendInfoData(int touid)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("touid", touid);
		
		ret = sendReq(RequestType.REQ_GET_FRIEND_INFO, dic);
		return ret;
	}
	
	public static boolean requestFriendDeleteStatus(List allid)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("ridList", allid);
		
		ret = sendReq(RequestType.REQ_FRIEND_DELETE_STATUS, dic);
		return ret;
	}
	
	public static boolean requestFriendEditCommanderIcon(int icon, boolean isGold) 
	{
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("icon",icon);
		// isGold becomes "mci" 1 or 0.
		dic.put("mci",isGold ? 1 : 0);
		
		ret = sendReq(RequestType.REQ_FRIEND_EDIT_COMMANDER_ICON, dic);
		return ret;
	}
	
	public static boolean requestFriendGetWishReward(int brid) 
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("brid",brid);
		
		ret = sendReq(RequestType.REQ_FRIEND_GET_WISH_REWARD, dic);
		return ret;
	}
	
	public static boolean requestFriendWishList(int rbt) 
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("rbt",rbt);
		
		ret = sendReq(RequestType.REQ_FRIEND_WISH_LIST, dic);
		return ret;
	}
	
	
	public static boolean requestFriendWishAction(int rbt, int [] id)
	{
		boolean ret = false;
		
		// A null id array returns false without sending.
		if ( id == null )
			return ret;
		
		Map dic = new HashMap();
		dic.put("rbt",rbt);
		dic.put("ridList",id);
		
		ret = sendReq(RequestType.REQ_FRIEND_WISH_ACTION, dic);
		return ret;
	}
	
	public static boolean requestTowerRankList() 
	{
		boolean ret = false;
		
		ret = sendReq(RequestType.REQ_TOWER_RANK_LIST, null);
		return ret;
	}
	
	public static boolean requestTutorialsStatus(int newid , int subid) 
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		// The tutorial id goes under "pti" and the sub-step under "psti".
		dic.put("pti",newid);
		dic.put("psti",subid);
		
		ret = sendReq(RequestType.REQ_TUTORIALS, dic);
		return ret;
	}
	
	public static boolean requestTutorialsReward(int id) 
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("ti",id);
		
		ret = sendReq(RequestType.REQ_TUTORIALS_REWARD, dic);
		return ret;	
	}
	
	public static boolean requestChooseSide(int ctr,boolean randomSide)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("ctr",ctr);
		// randomSide becomes "irc" 1 or 0.
		dic.put("irc",randomSide ? 1 : 0);

		ret = sendReq(RequestType.REQ_CHOOSE_SIDE, dic);
		return ret;		
	}
	
	public static boolean requestCountryRefreshBattleCount() {

		return sendReq(RequestType.REQ_COUNTRY_REFRESH_BATTLE_COUNT, null);
	}
	
	public static boolean requestManagerAllianceOffice(List allUid,int ap)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		// The alliance id is read from the current city, which must be non-null.
		dic.put("aid", GameContext.getInstance().city.allianceID);
		dic.put("touids",allUid);
		dic.put("ap", ap);
		ret = sendReq(RequestType.REQ_ALLIANCE_OFFICE_MANAGER, dic);
		return ret;		
	}

	public static boolean requestNewArenaRefreshTime(int arenaType)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("aid", arenaType);
		ret = sendReq(RequestType.REQ_NEW_ARENA_REFRESH_TIME, dic);
		return ret;
	}
	
	public static boolean requestGetActivityStatus(int ActivityID)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		dic.put("oaid", ActivityID);
		ret = sendReq(RequestType.REQ_GET_ACTIVITY_STATUS, dic);
		return ret;
	}
	
	public static boolean requestUpdatePlayerStep(int step){
		boolean ret = false;
		Map dic = new HashMap();
		dic.put("step", step);
		// The request id is the literal 1051 and serverType is 0. uid from SettingManager is set
		// before isAdd runs, so only sid may be added.
		dic.put("uid", SettingManager.getInstance().userID);
		ret = sendReq(1051,
				dic, true, 0, false);
		return ret;
	}
	
	public static boolean requestSellItemInBatch(int [] slot)
	{
		boolean ret = false;
		
		Map dic = new HashMap();
		// The int array of slots is put as-is; requestSellItem sends a single slot with a count.
		dic.put("slot", slot);
		ret = sendReq(RequestType.REQ_SELL_IN_BATCH, dic);
		
		return ret;
	}
	
	public static boolean requestRefreshGodOfficerList(){
		return sendReq(RequestType.REQ_GET_GOD_OFFICER_REFRESH, null);
	}
	
	public static boolean requestExchangeGodOfficer(int oid){
		Map dic = new HashMap();
		dic.put("oid", oid);
		return sendReq(RequestType.REQ_DO_GOD_OFFICER_EXCHANGE, dic);
	}
	
	public static boolean requestCrashHandler(String version, String time, String exception){
		Map dic = new HashMap();
		// GameContext's player must be non-null here. The time string is sent as given under "ut",
		// and the device model under "userAgent".
		dic.put("uid", GameContext.getInstance().player.avatarID);
		dic.put("exception", exception);
		dic.put("cha", SettingManager.getInstance().channel);
		dic.put("cver",version);
		dic.put("ut", time);
		dic.put("userAgent", DeviceInfo.getPhoneModel());
		return sendReq(RequestType.REQ_CRASH_REPORT, dic);
	}
	
	public static boolean requestPrepayment(String ppid, long ct){
		Map dic = new HashMap();
		// Needs a loaded player as well. The stored channel is sent under "pf".
		dic.put("uid", GameContext.getInstance().player.avatarID);
		dic.put("ppid",ppid);
		dic.put("ct",ct);
		dic.put("pf", SettingManager.getInstance().channel);
		return sendReq(RequestType.REQ_PREPAYMENT,dic);
	}
	
	
	public static boolean requestTCPayment(int uid, int status, String msg, int payType, long ct, String pr, long sn, boolean flag,
											String openid, String openkey, String pay_token, String pf, String pfkey, String product_id){
		Map dic = new HashMap();
		dic.put("uid", uid);
		dic.put("status", status);
		dic.put("msg", msg);
		// "plf" is fixed at 1, and uid comes from the argument, so addCommonParam does not replace
		// it.
		dic.put("plf", 1);
		dic.put("ppt",payType);
		dic.put("pct", ct);
		dic.put("pr", pr);
		dic.put("sn", sn);
		// flag is inverted on the wire: true sends 0, false sends 1.
		dic.put("flag", flag ? 0 : 1);
		
		dic.put("openid", openid);
		dic.put("openkey", openkey);
		dic.put("pay_token", pay_token);
		dic.put("pf", pf);
		dic.put("pfkey", pfkey);
		dic.put("product_id", product_id);
		
		
		return sendReq(RequestType.REQ_TC_BUY,dic);
	}
	
	public static boolean requestTCPaymentWithMap(Map dic){
		// The caller's own map is sent and changed in place: sendReq adds "t" and, when absent,
		// uid and sid. A null map falls back to EMPTY_MAP.
		return sendReq(RequestType.REQ_TC_BUY,dic);
	}
	
	public static boolean requestGetAnnouncement(){
		Map dic = new HashMap();
		return sendReq(RequestType.REQ_GET_ANNOUNCEMENT, dic);
	}
	
	public static boolean requestShopEquipMessage() {
		Map dic = new HashMap();
		return sendReq(RequestType.REQ_SHOP_EQUIP_MESSAGE,
				dic);
		
	}
	
	public static boolean requestShopGetEquip(byte f){
		Map dic = new HashMap();
		// The byte is autoboxed to a Byte under "flag".
		dic.put("flag", f);
		return sendReq(RequestType.REQ_SHOP_GET_EQUIP, dic);
	}
	
	public static boolean requestShoprRefreshEquip(){
		Map dic = new HashMap();
		return sendReq(RequestType.REQ_SHOP_REFRESH_EQUIP, dic);
	}
}
