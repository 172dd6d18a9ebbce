/*
 * Keeps the game's local settings as a process-wide singleton and stores them in the main
 * activity's private SharedPreferences. loadSetting reads sound, app-launch info, account, common
 * flags and declare-war data only after a saved settings counter exists. saveSetting bumps that
 * counter and writes every section back. Each section load or save works on the same cached
 * preferences object, and most writers commit their own Editor. Some other values use their own
 * keys and are read and written directly: building timers, host reachability, the last player
 * name, first-open time and per-server queue event logs.
 */
package com.ixtalin.ssg.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.sound.MusicManager;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.sound.GameMusic;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.LKBase64;
import com.ixtalin.ssg.util.LKNotificationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {

	public static final String SETTING_KEY_SERVER = "serverInfo";
	public static final String SETTING_KEY_USERID = "userID";
	public static final String SETTING_KEY_USERNAME = "username";
	public static final String SETTING_KEY_PASSWORD = "password";
	public static final String SETTING_KEY_PASSWORD_FLAG = "passwordFlag";
	public static final String SETTING_KEY_SHOW_MAP_LABEL_FLAG = "showMapLabelFlag";
	public static final String SETTING_KEY_SHOW_NOTICE_LABEL_FLAG = "noticeLabelFlag";
	public static final String SETTING_KEY_SHOW_INTRO	= "showIntro";
	
	public static final String SETTING_KEY_SFX_VOLUME	= "sfxVolume";
	public static final String SETTING_KEY_BGM_VOLUME	= "bgmVolume";
	
	public static final String SETTING_KEY_LASTPLAYER	= "lastName";
	public static final String SETTING_KEY_RMS_VERSION	= "rmsVersion";
	public static final String SETTING_KEY_FIRST_OPEN_TIME	= "firstOpen";
	public static final String SETTING_KEY_FIRST_LOG	= "firstLog";
	public static final String SETTING_KEY_APP_VERSION	= "appVersion";
	public static final String SETTING_KEY_APP_OPEN_TIME= "appOpenTime";

	public static final String SETTING_KEY_READED_DECLARE_WAR_TIME		= "readedDeclareWarTime";
	public static final String SETTING_KEY_DECLARE_INFO_DIC		        = "declareInfoDIc";
	public static final String SETTING_KEY_ISHOSTREACHABLE		        	= "ishostreachable";
	public static final String SETTING_KEY_CHECKREACHTIME		        	= "checkReachTime";
	public static final String SETTING_KEY_BUILDING1		        		= "building1";
	public static final String SETTING_KEY_BUILDING1MSG		        		= "building1msg";
	public static final String SETTING_KEY_BUILDING2		        		= "building2";
	public static final String SETTING_KEY_BUILDING2MSG		        		= "building2msg";

	public static final String SETTING_KEY_ANNOUNCEMENTFLAG		        = "announcement";
	
	public final static int	YES_VALUE		= 1;
	public final static int	NO_VALUE		= 2;
	public final static int	UNDEF_VALUE		= 0;
	
	/**
	 * Bit flags for checkFirstLogEnable: 1<<0 = 1, 2<<0 = 2, 1<<2 = 4 and 1<<3 = 8. Each is a
	 * single bit, so the bit-index search there can match it.
	 */
	public final static int SETTING_FIRST_ENTER_RECHANGE	= YES_VALUE<<0;
	public final static int SETTING_FIRST_RECHANGE_DONE		= NO_VALUE<<0;
	public final static int SETTING_FIRST_ENTER_STORE	    = YES_VALUE<<2;
	public final static int SETTING_FIRST_COST_GEM		    = YES_VALUE<<3;
	
	public final static int EVENT_LOG_NUM		    		= 7;
	public final static String PLIST_RESET_INFO_KEY    		= "ResetInfo";
	
	
	/**
	 * Created lazily by getInstance; the constructor reads preferences, so the main activity must
	 * already exist on first access.
	 */
	private static SettingManager instance = null;
	public String 	username;
	public String 	password;

	public int		userID;				//用户id
	public boolean	isShowMapLabel;		//是否显示地图label	
	public boolean	isNotice;			//是否提示
	boolean	showIntro;
	public float	sfxVolume = 0.4f;	//音效音量
	public float	bgmVolume = 0.4f;	//背景音量

	public ServerInfo	serverInfo;				//游戏服务器
    public boolean hasDoneBattleReport;     /* 是否完成战报发送 */
    public boolean hasDoneShareReview;      /* 是否完成分享和评价 */
	int	firstLog;

	/**
	 * Launch count for the current app version: loadAppInfo loads and increments it, and
	 * saveAppInfo persists it.
	 */
	int appOpenTime;	//游戏打开次数
	public ArrayList<String> tempArray; // 存储临时变量
	
	public long lastDeclareWarTime;			//服务器通告对阵信息
	public long readedDeclareWarTime;		//本地阅读的对阵信息
	/**
	 * Maps keys from getReadedDeclareWarTimeKey to read times held as decimal strings. It stays
	 * null until setReadedDeclareWarTime first creates it.
	 */
	Map<String, Object> declareInfoMap;
	
	public String qihooID;
	public String qihooToken;
	public int channel = 0;
	public int subChannel = 0;

	private SharedPreferences pref = null;

	public String lastVersion = ""; // 上一次登录游戏的版本

	/**
	 * Stays 0 until the first saveSetting, so loadSetting skips every section load until then.
	 */
	int settingVersion;

	private SettingManager() {
		bgmVolume = MusicManager.getVolume();
		sfxVolume = MusicManager.getVolume();
		username = "";
		password = "";
		serverInfo = null;
		isShowMapLabel = true;
		lastDeclareWarTime = 0;
		readedDeclareWarTime = 0;
		userID = 0;
		// Loads the stored first-open timestamp, or records the current time on the very first
		// run.
		getFirstOpenTime();
	}

	public static SettingManager getInstance(){
		if (instance == null){
			instance = new SettingManager();
		}
		return instance;
	}
	
	public void disableIntro(){
		if (showIntro){
			showIntro = false;
			saveSetting();
		}
	}
	
	/**
	 * Resets fields in memory and pushes full volume to the audio classes; nothing is written
	 * until saveSetting runs.
	 */
	private void clearSetting(){
		setMusicVolume(1.0f);
		setSoundVolume(1.0f);
		username = "";
		password = "";
		serverInfo = null;
		isShowMapLabel = true;
		showIntro = true;
		
		lastDeclareWarTime = 0;
		readedDeclareWarTime = 0;
		userID = 0;
	}	
	
	public SharedPreferences getPreferences() {
		if (pref == null) {
			// Cached after the first call; every later reader and writer in this class shares the
			// same preferences object.
			pref = MainController.mainActivity.getPreferences(Activity.MODE_PRIVATE);
		}
		return pref;
	}
	
	private void clearServerInfo(){
		serverInfo = null;
		SharedPreferences pref = getPreferences();
		pref.edit().remove(SETTING_KEY_SERVER).commit();
	}
	
	
	/**
	 * Returns "" for a null server, so saveAccountSetting stores an empty string, which
	 * loadAccountSetting then hands to JSONUtil.convert2Map.
	 */
	private String serverInfoToJSON(ServerInfo _serverInfo){
		String jsonString = "";
		if (_serverInfo==null){
			return jsonString;
		} 
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name",_serverInfo.serverName);
			jsonObject.put("serverID", _serverInfo.serverID);
			jsonObject.put("serverUrl", _serverInfo.serverURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonString = jsonObject.toString();
		return jsonString;
	}			 
	
	
	/**
	 * If a cast fails, the exception is printed and the partly filled ServerInfo is still
	 * returned, not null.
	 */
	private ServerInfo jsonToServerInfo(Map jsonMap){
		if (jsonMap == null){
			return null;
		}
		ServerInfo server = new ServerInfo();
		try{
			server.serverName = (String)jsonMap.get("name");
    		// The cast to Integer expects the JSON number to parse as an Integer; any other type
    		// throws and leaves serverID at its default.
    		server.serverID = (Integer)jsonMap.get("serverID");
    		server.serverURL = (String)jsonMap.get("serverUrl");
		}
		catch (Exception e){
    		e.printStackTrace();
		}
    	return server;
	}
	
	public void setMusicVolume(float volume){
		this.bgmVolume = volume;
		GameMusic.setVolume(volume);
	}
	
	public void setSoundVolume(float volume) {
		this.sfxVolume = volume;
		GameSound.setVolume(volume);
	}
	
	public void loadSoundSetting(SharedPreferences pref){
		if (pref == null){
			return;
		}
		try{
			// A missing key gives 0.0f and mutes that channel. A stored value of another type
			// throws ClassCastException, which is swallowed and keeps the previous volume.
			setMusicVolume(pref.getFloat(SETTING_KEY_BGM_VOLUME, 0.0f));
			setSoundVolume(pref.getFloat(SETTING_KEY_SFX_VOLUME, 0.0f));
		}
		catch(Exception e){
			
		}
	}
	
	
	public void saveSoundSetting(SharedPreferences pref){
		if (pref == null){
			return;
		}
		Editor editor = pref.edit();
		editor.putFloat(SETTING_KEY_BGM_VOLUME, bgmVolume);
		editor.putFloat(SETTING_KEY_SFX_VOLUME, sfxVolume);
		editor.commit();
	}
	
	public void loadCommonSetting(SharedPreferences pref){
		if (pref == null){
			return;
		}
		isShowMapLabel = pref.getBoolean(SETTING_KEY_SHOW_MAP_LABEL_FLAG,true);
		this.isNotice = pref.getBoolean(SETTING_KEY_SHOW_NOTICE_LABEL_FLAG, false);
		// Pushes the loaded notice flag into LKNotificationManager. saveCommonSetting reads it
		// back from there, so toggling the manager is what gets persisted.
		LKNotificationManager.setEnable(this.isNotice); // 初始化时设置notificationmanager
		
        showIntro = pref.getBoolean(SETTING_KEY_SHOW_INTRO, true);
	}
	
	
	public void saveCommonSetting(SharedPreferences pref){
		Editor editor = pref.edit();
		editor.putBoolean(SETTING_KEY_SHOW_MAP_LABEL_FLAG, isShowMapLabel);
		editor.putBoolean(SETTING_KEY_SHOW_INTRO, showIntro);
		boolean isNotice = LKNotificationManager.isEnable();
		editor.putBoolean(SETTING_KEY_SHOW_NOTICE_LABEL_FLAG, isNotice);
		editor.commit();
	}
	
	/**
	 * Reverses encodeString: the stored value is decoded with LKBase64 and the bytes become a
	 * String with the platform charset. A missing key gives "".
	 */
	public String decodeByKey(String key, SharedPreferences pref){
		String base64String = pref.getString(key, "");
		String realString = "";
		if (base64String != null){
			realString = new String(LKBase64.decode(base64String));
		}
		return realString;
	}
	
	/**
	 * Commits through its own Editor, separate from any editor the caller has open.
	 */
	public void encodeString(String string, String key, SharedPreferences pref){
		String tmpBasestring = LKBase64.encode(string.getBytes());
		Editor editor = pref.edit();
		editor.putString(key,tmpBasestring);
	    editor.commit();
	    
	}

	
	public void loadAccountSetting(SharedPreferences pref){
		if (pref == null){
			return;
		}

		username = pref.getString(SETTING_KEY_USERNAME, null);
		if (username == null) username = "";
		
		// Only values saved with the flag present are Base64-encoded; otherwise the password is
		// read as plain text.
		String encodeFlag = pref.getString(SETTING_KEY_PASSWORD_FLAG, null);
		if (encodeFlag != null){
			password = decodeByKey(SETTING_KEY_PASSWORD, pref);
		} else {
			password = pref.getString(SETTING_KEY_PASSWORD, "");
		}
		userID = pref.getInt(SETTING_KEY_USERID, 0);
		
		DesignData designData = DesignData.getInstance();
		// appOpenTime must already be loaded (loadSetting calls loadAppInfo first). On a first
		// launch (count ≤ 1) with design data version 0, the saved server is ignored and
		// serverInfo stays null.
		if (!(appOpenTime <= 1 && designData.version == 0)) { // 第一次打开
			Map serverInfoMap = JSONUtil.convert2Map(pref.getString(SETTING_KEY_SERVER, ""));
			serverInfo = jsonToServerInfo(serverInfoMap);
		} else {
			serverInfo = null;
		}
	}
	
	
	public void saveAccountSetting(SharedPreferences pref){
		if (pref == null){
			return;
		}
		Editor editor = pref.edit();
		// Always marks the password as encoded so the next loadAccountSetting decodes it.
		editor.putString(SETTING_KEY_PASSWORD_FLAG, "1");
		editor.putString(SETTING_KEY_USERNAME, username);
		editor.putInt(SETTING_KEY_USERID, userID);
		

		// A blank password is not written, so the previously stored encoded password stays in
		// place.
		if (StringUtil.isBlank(password) == false){
			encodeString(password, SETTING_KEY_PASSWORD, pref);
		} 
		
		String serverInfoString = serverInfoToJSON(serverInfo);
		editor.putString(SETTING_KEY_SERVER, serverInfoString);
		editor.commit();
		
	}
	
	public void saveLastPlayerName(String playerName){
		SharedPreferences pref = getPreferences();
		Editor editor = pref.edit();
		editor.putString(SETTING_KEY_LASTPLAYER, playerName);
		editor.commit();
	}
	
	public String getLastPlayerName(){
		SharedPreferences pref = getPreferences();
		return pref.getString(SETTING_KEY_LASTPLAYER, null);
	}
	
    /**
     * Builds a random-looking string of two letters followed by digits. The current time and a
     * SecureRandom value are mixed into randSeed, and randSeed drives both letters and the number.
     */
    public static String generatePassword() {
    	Date date = new Date();
    	date.getDay();
    	long randSeed = date.getTime();
    	int accountID = (int)(new SecureRandom().nextInt(Integer.MAX_VALUE) + randSeed);
    	
    	byte a0 = (byte)(accountID&0xff);
    	byte a1 = (byte)((accountID>>8)&0xff);
    	// Swaps the two low bytes of accountID into a 16-bit value.
    	short number = (short)((a0 << 8) | a1);
    	
    	// Keeps only the low 20 bits of the time before OR-ing in the swapped bytes.
    	randSeed &= 0xfffff;
    	randSeed |= number;
    	// Low nibble picks an uppercase letter, shifted by 5 when randSeed is even. For example,
    	// nibble 3 with odd randSeed gives 'D'. The second letter uses bits 8–11 and is shifted by
    	// 5 when randSeed is odd.
    	byte c0 = (byte)('A' + (randSeed & 0x0f) + (((randSeed & 1)==0)?5:0));
    	byte c1 = (byte)('a' + ((randSeed>>8) & 0x0f) + (((randSeed & 1)==0)?0:5));
    	
        // The absolute value is zero-padded to at least eight digits after the two letters.
        return String.format("%c%c%08d", c0, c1, Math.abs(randSeed));
    }
    
    
    
    /**
     * Changes only the in-memory value; the stored first-open time is left as is.
     */
    public void setFirstOpenTime(long testTime) {
    	this.firstOpenTime = testTime;
    }

	public void getFirstOpenTime() {
    	SharedPreferences pref = getPreferences();
    	if (pref == null) {
    		LogUtil.error("SettingManager.markFirstOpenTime: preferences is nil");
    		return;
    	}
    	
    	// 0 means never recorded; the first run stores the current time so later launches reuse
    	// it.
    	long time = pref.getLong(SETTING_KEY_FIRST_OPEN_TIME, 0);
    	if (time != 0) {
    		this.firstOpenTime = time;
    	} else {
    		this.firstOpenTime = System.currentTimeMillis();
    		Editor editor = pref.edit();
    		editor.putLong(SETTING_KEY_FIRST_OPEN_TIME, firstOpenTime);
    		editor.commit();
		}
    }

	
    long firstOpenTime = -1;
    
    /**
     * Clears the given bits so that event is not logged again. The int mask is stored with
     * putLong.
     */
    public void saveFirstLog(int _firstLog){
    	firstLog &= ~_firstLog;
    	SharedPreferences pref = getPreferences();
    	Editor editor = pref.edit();
    	editor.putLong(SETTING_KEY_FIRST_LOG, firstLog);
    	editor.commit();
    }
    
    public void loadDeclareWarDic(SharedPreferences pref) {
    }
    
    public void saveDeclareWarMap(SharedPreferences pref) {
    	
    	
    	 // Writes nothing until setReadedDeclareWarTime has created the map.
    	 if (pref == null || declareInfoMap == null){
             return;
         }
    	
    	// Stores the map's toString() text, with entries in the form {key=value, ...}.
    	String tmpString = declareInfoMap.toString();  
    	
    	Editor editor = pref.edit();
    	editor.putString(SETTING_KEY_DECLARE_INFO_DIC, tmpString);
    	editor.commit();
    }
    
    
    public void loadAppInfo(SharedPreferences pref) {
    	if (pref == null){
            return;
        }
    	
    	String oldVersion = pref.getString(SETTING_KEY_APP_VERSION, "");
    	String curVersion = AppUtil.getVersion();
    	// Same version: the stored launch count is kept. A new version: the old version string is
    	// remembered in lastVersion and the count is not loaded. Starting from the field's initial
    	// 0, the increment below then gives 1.
    	if (curVersion.equals(oldVersion)) {
    		this.appOpenTime = pref.getInt(SETTING_KEY_APP_OPEN_TIME, 0);
    	} else {
    		this.lastVersion = oldVersion;
    	}
    	
    	this.appOpenTime++;
    }
    
	public void loadSetting() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
        	LogUtil.error("SettingManager.loadSetting: preferences is null");
        	return;
        }
		
		// The counter saveSetting increments; 0 means nothing was ever saved.
		settingVersion = pref.getInt(SETTING_KEY_RMS_VERSION, 0);
		
		if (settingVersion > 0) {
            loadSoundSetting(pref);
            
            // Must run before loadAccountSetting, which reads appOpenTime to detect a first
            // launch.
            loadAppInfo(pref);
			
            loadAccountSetting(pref);
			
			loadCommonSetting(pref);
			
			loadDeclareWarDic(pref);
		}else {
			// 没有保存过设置时使用默认值
			settingVersion = 0;
			try {
			    // Defaults used when no settings were ever saved; nothing is persisted here.
			    setMusicVolume(0.5f);
			    setSoundVolume(0.5f);
			} catch (Exception ex) {
				
			}
		}
		
		

	}

	public void saveAppInfo(SharedPreferences pref) {
    	 if (pref == null){
             return;
    	 }
    	 
    	 // The count is stored below as an int; this formatted copy is not written.
    	 String give = String.format("%d", this.appOpenTime);
    	 Editor editor = pref.edit();
    	 
    	 String vers = AppUtil.getVersion();
    	 editor.putString(SETTING_KEY_APP_VERSION, vers);
    	 editor.putInt(SETTING_KEY_APP_OPEN_TIME, this.appOpenTime);
    	 editor.commit();
	}

	public void saveSetting() {
		SharedPreferences pref = getPreferences();
        if(pref == null){
        	return;
        }
		// After the first save the counter is at least 1, so the next loadSetting reads the
		// sections back.
		settingVersion++;
		Editor editor = pref.edit();
		editor.putInt(SETTING_KEY_RMS_VERSION, settingVersion);
		// Each section saver commits its own Editor. The editor holding the counter is committed
		// last, after all sections.
		saveAccountSetting(pref);
		saveSoundSetting(pref);
		saveCommonSetting(pref);
		saveAppInfo(pref);
		saveDeclareWarMap(pref);
        editor.commit();
	}
	
	public void saveSoundSetting() {
		SharedPreferences pref = getPreferences();
        if(pref == null){
        	return;
        }
		saveSoundSetting(pref);
	}
	
	public void saveDeclareSetting() {
		SharedPreferences pref = getPreferences();
        if(pref == null){
        	return;
        }
		saveDeclareWarMap(pref);
	}
	
	
	public String getVersion() {
		return String.valueOf(settingVersion);
	}

    /**
     * Concatenates the user id with the server id zero-padded to eight digits. For example, user
     * 123 on server 45 gives "12300000045".
     */
    public String getReadedDeclareWarTimeKey(int _useID, int _serverID) {
    	return String.format("%d%08d", _useID, _serverID);
    }
    
    /**
     * Stores the id, then loads that user's read time for the current server. It falls back to 0
     * when the id is not positive or no entry exists. When serverInfo is null,
     * readedDeclareWarTime is left unchanged.
     */
    public void setUserID(int _userID)
    {
    	userID = _userID;
    	
    	if (_userID <= 0 || serverInfo == null) {
    		return;
    	}
    	
    	String strKey = getReadedDeclareWarTimeKey(_userID, serverInfo.serverID);
    	

    	String strReadedDeclareTime = declareInfoMap == null ? null : (String) declareInfoMap.get(strKey);
    	if (strReadedDeclareTime == null) {
    		readedDeclareWarTime = 0;
    	}
    	else {
    		// Long.valueOf parses the decimal string written by setReadedDeclareWarTime.
    		readedDeclareWarTime = Long.valueOf(strReadedDeclareTime);
    	}
    
    }
    
    /**
     * Always updates the field. The map entry is recorded only with a positive user id and a
     * server, and it is in memory until saveDeclareWarMap or saveSetting writes it.
     */
    public void setReadedDeclareWarTime(long _readedDeclareWarTime) {
    	readedDeclareWarTime = _readedDeclareWarTime;
    	
    	if (userID <= 0 || serverInfo == null) {
    		return;
    	}
    	
    	if (declareInfoMap == null) {
    		declareInfoMap = new HashMap<String, Object>();
    	}
    	String strReadedDeclareTime = String.format("%d", _readedDeclareWarTime);
    	String strKey = getReadedDeclareWarTimeKey(userID, serverInfo.serverID);
    	String tempStrReadedTime = (String) declareInfoMap.get(strKey);
    	if (tempStrReadedTime != null) {
    		declareInfoMap.remove(strKey);
    	}
    	
    	declareInfoMap.put(strKey, strReadedDeclareTime);
    }
    
    public void setHostReachable(boolean isHostReachable) {
    	SharedPreferences pref = getPreferences();
        if (pref == null) {
        	return;
        }
    	Editor editor = pref.edit();
    	editor.putBoolean(SETTING_KEY_ISHOSTREACHABLE, isHostReachable);
    	// Stores the game time of the check next to the result so callers can tell how old it is.
    	editor.putLong(SETTING_KEY_CHECKREACHTIME, MainController.gameTime);
    	editor.commit();
    }
    
    public boolean getHostReachable() {
    	SharedPreferences pref = getPreferences();
    	return pref.getBoolean(SETTING_KEY_ISHOSTREACHABLE, false);
    }
    
    
    public long getBuilding1Time() {
    	SharedPreferences pref = getPreferences();
    	return pref.getLong(SETTING_KEY_BUILDING1, 0);
    }
    
    public long getBuilding2Time() {
    	SharedPreferences pref = getPreferences();
    	return pref.getLong(SETTING_KEY_BUILDING2, 0);
    }
    
    public String getBuilding1Alert() {
    	SharedPreferences pref = getPreferences();
    	return pref.getString(SETTING_KEY_BUILDING1MSG, "");
    }
    
    public String getBuilding2Alert() {
    	SharedPreferences pref = getPreferences();
    	return pref.getString(SETTING_KEY_BUILDING2MSG, "");
    }
    
    /**
     * Stores the building timer and its alert text together so they are read back as a pair
     * through the getters above.
     */
    public void setBuilding1Time(long buildingTime, String alertBody) {
    	SharedPreferences pref = getPreferences();
        if(pref == null){
        	return;
        }
		Editor editor = pref.edit();
		editor.putLong(SETTING_KEY_BUILDING1, buildingTime);
		editor.putString(SETTING_KEY_BUILDING1MSG, alertBody);
		editor.commit();
    }
    
    public void setBuilding2Time(long buildingTime, String alertBody) {
    	SharedPreferences pref = getPreferences();
        if(pref == null){
        	return;
        }
        Editor editor = pref.edit();
        editor.putLong(SETTING_KEY_BUILDING2, buildingTime);
        editor.putString(SETTING_KEY_BUILDING2MSG, alertBody);
        editor.commit();
    }
    
    public String getUserID() {
        return String.valueOf(userID);
    }
    
    public void checkFirstLogEnable(int firstLogEnable, int id, int cost) {
        checkFirstLogEnable(firstLogEnable, id, cost, null);
    }
    
	/**
	 * Builds "channel_serverID_userID", for example "0_45_123". serverInfo must be set before
	 * calling.
	 */
	public String getTalkDataUserId(){
		return	getInstance().channel+"_"+serverInfo.serverID+"_"+userID;
	}
    
    /**
     * Acts only when the flag's bit is still set in firstLog.
     */
    public void checkFirstLogEnable(int firstLogEnable, int id, int cost, String itemName) {
        if ((firstLog & firstLogEnable) != 0) {
        	
        	int tempId = 0;
        	int p = 1;
        	// Finds the bit index of a single-bit flag: 4 (1<<2) gives tempId 3. A value with
        	// several bits, such as 3, matches no index, leaves tempId 0 and saves nothing.
        	for(int i = 0; i < 32; i++) {
        		p = 1 << i;
        		if (p == firstLogEnable) {
        			tempId = i + 1;
        			break;
        		}
        	}
        	if (tempId != 0) {
				// A gem-cost event during the lottery tutorial leaves the bit set, so it can still
				// be logged later.
				if(firstLogEnable == SETTING_FIRST_COST_GEM && TutorialsManager.getInstance().isLotteryTutorials()){
					// 抽奖教程中不记录
				}
				else{
					saveFirstLog(firstLogEnable);
				}
				
                
            }
        }                               
    }
    
    public void saveSystemVolume() {
		// A zero maximum is skipped to avoid dividing by zero. Otherwise current/max gives the
		// music volume, for example 6/15 = 0.4, and saveSetting persists it.
		if(MusicManager.getMaxVolume() != 0) {
			float sysVolume = (float)MusicManager.getVolume() / (float)MusicManager.getMaxVolume();
			setMusicVolume(sysVolume);
			saveSetting();
		}
    }
    
    

	
	
    /**
     * Per-server, per-user storage of a Java-serialized HashMap encoded as Base64. Returns null
     * when preferences or server are missing, the key is absent, or the stored object cannot be
     * read or is not a HashMap.
     */
    public HashMap<Integer, Long> getQueueEventLogs() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            LogUtil.error("SettingManager.getQueueEventLog: preferences is null");
            return null;
        }
        if (serverInfo == null) {
            LogUtil.error("SettingManager.getQueueEventLog: serverInfo == null");
            return null;
        }

        // Must match the key built in doSaveQueueEventLogs for the same server and user.
        String key = String.format("queueEvent_log_%d_%d", serverInfo.serverID, userID);
        String value = pref.getString(key, null);
        
        HashMap<Integer, Long> logMap = null;
        
        if (value != null) {
            byte[] buf = Base64.decode(value, Base64.DEFAULT);
            if (buf != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    Object obj = ois.readObject();
                    if (obj instanceof HashMap) {
                        logMap = (HashMap<Integer, Long>)obj;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return logMap;
    }
    
    public void doSaveQueueEventLogs(HashMap<Integer, Long> logs) {
        if (logs == null) {
            LogUtil.error("SettingManager.getQueueEventLog: logs is null");
            return;
        }
        
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            LogUtil.error("SettingManager.getQueueEventLog: preferences is null");
            return;
        }
        if (serverInfo == null) {
            LogUtil.error("SettingManager.getQueueEventLog: serverInfo == null");
            return;
        }

        String key = String.format("queueEvent_log_%d_%d", serverInfo.serverID, userID);
        Editor editor = pref.edit();
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // If serialization throws, no value is put and the commit below leaves the previous
            // entry unchanged.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(logs);
            String value = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            editor.putString(key, value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        editor.commit();
    }
}
