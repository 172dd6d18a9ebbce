/*
 * Drives the game's guided tutorials as one shared instance. It holds two tracks of progress: a
 * mainline of numbered parts, tracked by tutorialsStatus and tutorialsPartLog, and a set of
 * optional sub-tutorials, tracked as bits in subTutorialsStatus. setupTutorialsLog must run first:
 * it resets state, parses the "tutorials-2.0" JSON into part lists, trigger nodes and preview
 * nodes, and picks the first active part. Screens then call triggerTutorials with themselves as
 * delegate. That work runs later on the main view's thread: the mainline step is tried first, then
 * a sub-tutorial, and the manager calls the delegate's tutorialActionView, tutorialsAction or
 * tutorialsCheckTutorialsJumpStep by reflection before advancing and reporting progress through
 * RequestSender. Static show* helpers build overlay views and record them in tutorialsViewArray so
 * that later steps can find and remove them.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.PointsBattleReward;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerMoveStatus;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.city.CityView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * getInstance takes no lock; the trigger paths do their work inside Runnables posted through
 * MainController, so field changes happen in those callbacks rather than in the caller's frame.
 */
public class TutorialsManager {

    public static final int TUTORIALS_NEW_WORLD = 1;
    public static final int TUTORIALS_OFFICER = 2;

    /**
     * Also serves as an offset: setupTutorialsLog keeps a saved mainline value only when it is at
     * least this plus 100, that is 99 or more.
     */
    public static final int TUTORIALS_COMPLETE = -1;             // 教学完成
    public static final int TUTORIALS_INFO_MESSAGE = 1;          // 表情+提示板
    public static final int TUTORIALS_INFO_ARROW = 2;            // 教学箭头
    public static final int TUTORIALS_INFO_BUILDING_ARROW = 3;   // 点击建筑触发的教学箭头
    public static final int TUTORIALS_INFO_ARROW_MESSGAE = 4;    // 教学箭头 +提示板
    public static final int TUTORIALS_INFO_TEXT_ARROW = 5;       // 文字引导
    /**
     * Check steps draw nothing themselves; they pass when checkTutorialsCondition returns true for
     * the step's sign, and the logic methods trigger again after them.
     */
    public static final int TUTORIALS_INFO_CHECK = 6;            // 检查
    public static final int TUTORIALS_INFO_FORMATION = 8;        // 编队
    public static final int TUTORIALS_INFO_BATTLE = 9;            // 战场
    public static final int TUTORIALS_INFO_CHOOSE_SIDE = 10;          // 选边阵营
    /**
     * For this type infoObject holds an Integer index into tutorialsPreviewNode instead of the
     * usual icon and message list; showTutorialsPreview resolves it.
     */
    public static final int TUTORIALS_INFO_PREVIEW_INDEX = 12;          // 预览

    public static final int TUTORIALS_INFO_BUILDING_START = 13;    // 聚焦建筑
    public static final int TUTORIALS_INFO_BUILDING_LIGHT = 14;   //聚焦建筑
    public static final int TUTORIALS_INFO_BUILDING_RESOURCE = 15;   //聚焦建筑资源


    public static final int TUTORIALS_INFO_USE_ITEM = 25;        // 使用道具

    public static final int TUTURIALS_INFO_CHNAGE_STAGE = 26;     // 转换场景
    public static final int TUTORIALS_INFO_GET_STAR_REWARD = 27; // 领取星级奖励
    public static final int TUTORIALS_INFO_CAMPAIGN_STORY = 28; //战役故事

    public static final int TUTORIALS_INFO_WELCOME_PAGE = 20; //欢迎页面
    public static final int TUTORIALS_INFO_REWARD = 21; //得到资源
    public static final int TUTORIALS_INFO_PREVIEW = 22; //预览
    public static final int TUTORIALS_INFO_UNLOCK = 23; //解锁
    public static final int TUTORIALS_INFO_REWARD_ID = 24;

    public static final int INFO_STATUS_NETWORK_ERROR = 240;

    /**
     * A step whose nextIndex equals this value ends its part; loadTutorialsInfo completes such a
     * step at once when resuming on it, because jumping to 999 runs past any part's length.
     */
    private static final int TUTORIALS_PART_ENDING = 999;
    /**
     * At or above this status, the loaders and getResponse do nothing. When the mainline ends,
     * tutorialsStatus becomes Integer.MAX_VALUE, which is above this value.
     */
    private static final int TUTORIALS_ALL_PART_ENDING = 255;

    private static final String TUTORIALS_LOG_PREFIX_KEY = "Tutorials-%d-%d";

    // 子教程的开关
    public static final int TUTORIAL_PART_GUANDI = -5;
    /**
     * Sub-tutorial part ids are negative; part p uses bit 1 << (|p| - 1) in subTutorialsStatus, so
     * -5 uses bit 4 (value 16) and -20 uses bit 19.
     */
    public static final int TUTORIAL_PART_BATTLE_1_2 = -2;
    public static final int TUTORIAL_PART_CAMPAIGN_STAR = -4;
    public static final int TUTORIAL_PART_WISH = -11;
    public static final int TUTORIAL_PART_UPGRADE = -9;
    public static final int TUTORIAL_PART_MAIN_END = -1;
    public static final int TUTORIAL_PART_ARENA = -13;
    public static final int TUTORIAL_PART_TOWER = -18;
    public static final int TUTORIAL_PART_GOTO_MAP = -20;
    public static final int TUTORIAL_PART_XILIAN = -19;

    /**
     * Parts listed here may start at any mainline status, because
     * checkSubTutorialMustAfterMainLine returns false for them and skips the
     * getRequestMainTutorialsStatus gate.
     */
    public static final int[] NOT_CHECK_MAIN_LINE_SUBTUTORIALS = new int[]{TUTORIAL_PART_MAIN_END};
    /**
     * A check-type first node of a sub-tutorial has its condition tested before the part starts
     * only when its sign is in this list; checkSubTutorialSkipReq returns false for these signs,
     * and the callers negate that result.
     */
    public static final int[] NOT_SKIP_IN_FIRST_SUB_TUTORIALS_SIGN = new int[]{-502, -510, -503, -498};

    public static final int TUTORIAL_PART_FIRST_CAMPAIGN = 1;  //新手序曲
    private static final String TUTORIALS_RESPONSE_FILE = "tutorial_response";
    /**
     * When false, setupTutorialsLog returns right after clearing state, isExceedTutorials always
     * returns true, and isInsideTutorials and isMainlineTutorials return false.
     */
    public boolean isEnableTutorials = true; // 是否启动新手教学

    private static TutorialsManager instance = null;

    /**
     * Read from the "mainline-part" key. isMainlineTutorials compares tutorialsStatus against it,
     * and a value of zero makes that method return false.
     */
    public int mainlineTutorialsPartCount; // 主线
    /**
     * Number of parts in the "tutorials" array. When tutorialsStatus equals it, nextPartTutorials
     * moves the status one past it instead of choosing a part.
     */
    private int tutorialsCount; // 新手
    /**
     * Mainline progress: the id of the part that is running or was last finished. It is
     * Integer.MAX_VALUE after the mainline ends, and nextPartTutorials also uses it as the start
     * index for scanning trigger nodes.
     */
    public int tutorialsStatus; // 新手进度
    /**
     * One entry per part in file order. Parts below the resumed status are stored as null
     * placeholders, so later parts keep their index.
     */
    private ArrayList<ArrayList<TutorialsInfo>> tutorialsPartInfoArray; // 新手
    /**
     * Nodes from "tutorials-proofread". nextPartTutorials scans them from index tutorialsStatus,
     * and the first node whose condition passes names the next part.
     */
    private ArrayList<TutorialsInfo> tutorialsTriggerNode;
    /**
     * Nodes from "tutorials-preview". Each node's requestCondition is the mainline status at which
     * it stops being offered by notificationPreview and notificationLock.
     */
    private ArrayList<TutorialsInfo> tutorialsPreviewNode;
    private ArrayList<TutorialResponse> tutorialResponseList = new ArrayList<TutorialResponse>();

    private ArrayList<TutorialsInfo> currPartInfoArray; // 新手 当前节点列表
    private TutorialsInfo currPartInfo; // 新手 当前节点
    /**
     * Position of currPartInfo within currPartInfoArray. It is set to Integer.MAX_VALUE when no
     * mainline part is active.
     */
    public int tutorialsPartLog; // 新手 当前节点

    /**
     * Overlay views currently shown, in the order they were added; the last entry is what
     * getCurrTutorialsView and removeLastTutorialsView treat as current.
     */
    private ArrayList<TutorialsComponent> tutorialsViewArray = new ArrayList<TutorialsComponent>(); // 记录当前存在的引导

    /**
     * Mirrors the "subTutorials" array by index; entries for parts whose bit is already set in
     * subTutorialsStatus are null.
     */
    private ArrayList<List<TutorialsInfo>> subTutorialsPartInfoArray; // 子教程
    private List<TutorialsInfo> subCurrPartInfoArray; // 子教程
    private TutorialsInfo subCurrPartInfo; // 子教程 当前节点
    /**
     * Bitmask of finished or skipped sub-tutorials. loadSubTutorialsInfo tests bit i for array
     * entry i, while the trigger and search code tests bit |part| - 1 for a step's part.
     */
    public int subTutorialsStatus = 0;  // 子教程进度
    private int subTutorialsCount; // 子教程
    /**
     * buildingHint, clearanceHint, specialHint and buttonHint are set by the notification*Hint
     * methods; setting any of them to zero removes overlays whose step part is 0.
     */
    private int buildingHint = 0;
    private int clearanceHint = 0;
    private int specialHint = 0;
    private int buttonHint;
    /**
     * One-shot flag, cleared when used: logicTutorials then advances one more position and
     * triggers again, and logicSubTutorials triggers again.
     */
    public boolean isSkipCurrTutorialsStep = false;
    /**
     * When true, setupTutorialsLog starts the mainline from skipTutorialsPart, and
     * saveTutorialsLog sends nothing to the server.
     */
    private boolean isEnableSkipTutorials = false;
    public int skipTutorialsPart;
    /**
     * When false, triggerMainTutorials reports no trigger before running a step, and both logic
     * methods stop before evaluating a check step.
     */
    public boolean isEnableCheckTutorialsStep = true;
    /**
     * One-shot flag: the next successful mainline step advances to the following position instead
     * of its nextIndex, and then the flag is reset.
     */
    public boolean isSkipCurrTutorialsStepWithoutPoint = false;
    /**
     * When a check step's condition fails and this is true, the logic methods step past it by
     * position, unless its requestViewTag is negative.
     */
    private boolean isSkipCheckTutorialsStep = true;
    public long questCheckTime = 0;

    /**
     * Creates the instance on first use; every later call returns the same object and its state.
     */
    public static TutorialsManager getInstance() {
        if (instance == null) {
            instance = new TutorialsManager();
        }

        return instance;
    }

    private void correctionSubTutorials() {
    }

    /**
     * Rebuilds mainline progress from server-side game state when building 11 is above level 1.
     * The tests run in a fixed order, and each one that passes overwrites tutorialsStatus, so the
     * last passing test decides the result. Example: building level 2, battle 100101 at status 1
     * and everything else unmet gives 3, then 7, and the final value is 7.
     */
    public void correctionTutorials() {
        GameContext context = GameContext.getInstance();

        int serverlevel = context.getBuildingLevel(11);
        if (serverlevel > 1) {
            if (serverlevel >= 2) {
                tutorialsStatus = 3;
            }

            int serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100101);
            int taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 7;
            }

            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100102);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 9;
            }

            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100103);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 12;
            }

            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100104);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 15;
            }

            if (context.player.country >= 0) {
                tutorialsStatus = 19;
            }

            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100105);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 20;
            }

            // Battle 100101 is read a second time with a higher threshold: a status of 3 or more
            // lifts progress to 22.
            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100101);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 3) {
                tutorialsStatus = 22;
            }

            if (context.stockOfficerIDSet.size() >= 2) {
                tutorialsStatus = 24;
            }

            serverTaskStatus = context.pointsBattleStatus.getPointsBattleStatus(100106);
            taskStatus = serverTaskStatus;
            if (taskStatus >= 1) {
                tutorialsStatus = 25;
            }

            // Building level 3 or more overrides every earlier result with 99, the lowest value
            // that setupTutorialsLog keeps from the server.
            if ((serverlevel >= 3)) {
                tutorialsStatus = 99;
            }

            // 刷新tutorialsStatus 到服务器
            saveTutorialsLog();
        }
    }

    /**
     * 清除教程
     */
    private void cleanUpTutorials() {
        // Lists are cleared in place rather than replaced, so the same ArrayList objects are
        // reused; the sub-tutorial step pointer is reset by setupTutorialsLog right after this
        // call.
        if (tutorialsViewArray != null) {
            tutorialsViewArray.clear();
        }
        if (tutorialsPartInfoArray != null) {
            tutorialsPartInfoArray.clear();
        }
        if (tutorialsTriggerNode != null) {
            tutorialsTriggerNode.clear();
        }
        if (subTutorialsPartInfoArray != null) {
            subTutorialsPartInfoArray.clear();
        }
        if (tutorialsPreviewNode != null) {
            tutorialsPreviewNode.clear();
        }
        tutorialsPartLog = 0;
        currPartInfoArray = null;
        currPartInfo = null;
        tutorialsStatus = 0;
        subTutorialsStatus = 0;
        buildingHint = 0;
        clearanceHint = 0;
        specialHint = 0;
        buttonHint = 0;
    }

    /**
     * Starts a session from saved progress, where value is the mainline status and subValue is the
     * sub-tutorial bitmask. The order of steps matters: trigger and preview nodes load first, the
     * skip override is applied next, mainline parts are built against the resulting status,
     * sub-tutorials are built next, nextPartTutorials then picks a part, and canned responses load
     * last.
     */
    public void setupTutorialsLog(int value, int subValue) {
        // 清除老教程
        cleanUpTutorials();

        if (!isEnableTutorials) {
            return;
        }

        tutorialsViewArray.clear();

        // Saved values below 99 restart the mainline from 0; for example 42 becomes 0, while 99 or
        // 255 are kept as they are.
        tutorialsStatus = value >= TUTORIALS_COMPLETE + 100 ? value : 0;

        subCurrPartInfo = null;
        subTutorialsPartInfoArray = null;
        // Negative saved values are clamped to 0, so no sub-tutorial counts as finished.
        subTutorialsStatus = Math.max(0, subValue);

        // If the file cannot be read, the part lists stay empty or null, so nextPartTutorials is
        // never reached and no tutorial starts.
        String content = FileUtil.loadContent("tutorials-2.0", "json");
        if (content == null) {
            LogUtil.debug("tutorials content is nil");
            return;
        }

        String tutorials = StringUtil.filterComment(content);
        Map fileDirectory = JSONUtil.convert2Map(tutorials);
        loadTutorialsProofreadNode(fileDirectory);
        loadTutorialsPreviewNode(fileDirectory);

        // The override lands after trigger and preview nodes are loaded but before the parts are
        // built, so loadTutorialsInfo stores null for every part below skipTutorialsPart.
        if (isEnableSkipTutorials) {
            tutorialsStatus = skipTutorialsPart;
        }

        loadTutorialsInfo(fileDirectory);

        loadSubTutorialsInfo(fileDirectory);

        nextPartTutorials();
        loadTutorialResponseList();
    }

    /**
     * Builds tutorialResponseList from the "responseList" array; entries for which
     * TutorialResponse.create returns null are dropped. The list is cleared only after the file
     * has parsed, so a missing or broken file keeps the previous list.
     */
    public void loadTutorialResponseList() {
        if (tutorialsStatus >= TUTORIALS_ALL_PART_ENDING) {
            return;
        }
        String content = FileUtil.loadContent(TUTORIALS_RESPONSE_FILE, "json");
        if (StringUtil.isBlank(content)) {
            LogUtil.error("init tutorial response file err !");
            return;
        }
        Map fileDirectory = JSONUtil.convert2Map(StringUtil.filterComment(content));
        List<Map> repliesList = DataConvertUtil.getList(fileDirectory, "responseList");
        if (repliesList == null) {
            LogUtil.error("init tutorial response file err !");
            return;
        }
        int count = repliesList.size();
        tutorialResponseList.clear();
        for (int i = 0; i < count; i++) {
            Map jsonTutorialResponse = DataConvertUtil.getMap(repliesList, i);
            TutorialResponse toadd = TutorialResponse.create(jsonTutorialResponse);
            if (toadd != null) {
                tutorialResponseList.add(toadd);
            }
        }
    }

    /**
     * Picks the canned response for a request type that fits current progress. An entry whose
     * tutorialIndex or tutorialPart is above zero must equal tutorialsStatus or tutorialsPartLog
     * respectively, while zero or below matches anything. Among matches the highest tutorialIndex
     * wins, and a tie keeps the earlier entry. Example: at status 5, entries with index 0 and
     * index 5 both match, and index 5 is returned.
     */
    public TutorialResponse getResponse(int requestCheckType) {
        if (tutorialsStatus >= TUTORIALS_ALL_PART_ENDING) {
            return null;
        }
        TutorialResponse toret = null;
        for (TutorialResponse c : tutorialResponseList) {
            if (c == null) {
                continue;
            }
            if (requestCheckType != c.requestType) {
                continue;
            }
            if (c.tutorialIndex > 0 && tutorialsStatus != c.tutorialIndex) {
                continue;
            }
            if (c.tutorialPart > 0 && tutorialsPartLog != c.tutorialPart) {
                continue;
            }
            if (toret == null || c.tutorialIndex > toret.tutorialIndex) {
                toret = c;
            }
        }
        if (toret != null) {
            // The filled-in map is written back onto the stored entry, so later lookups return
            // JSON that is already substituted.
            toret.responseJson = replaceJson(toret.responseJson);
        }
        return toret;
    }

    /**
     * Converts the map to a JSON string, replaces #playerName#, #cityID# and #playerID# with
     * current GameContext values, and parses the result back. A blank serialisation returns the
     * input map unchanged.
     */
    private Map replaceJson(Map m) {
        String rawJson = JSONUtil.convert2Json(m);
        if (StringUtil.isBlank(rawJson)) {
            return m;
        }
        rawJson = rawJson.replace("#playerName#", GameContext.getInstance().player.name);
        rawJson = rawJson.replace("#cityID#", String.valueOf(GameContext.getInstance().city.cityID));
        rawJson = rawJson.replace("#playerID#", String.valueOf(GameContext.getInstance().player.avatarID));
        return JSONUtil.convert2Map(rawJson);
    }

    /**
     * Builds the mainline part lists from the "tutorials" array. The key must be present, because
     * its size is read directly. Parts are parsed only from index tutorialsStatus onward.
     */
    public void loadTutorialsInfo(Map jsonDict) {
        if (tutorialsStatus >= TUTORIALS_ALL_PART_ENDING) {
            return;
        }
        if (tutorialsPartInfoArray != null) {
            tutorialsPartInfoArray = null;
        }
        mainlineTutorialsPartCount = DataConvertUtil.getIntValue(jsonDict, "mainline-part");
        List<ArrayList<Map>> tutorialsArr = DataConvertUtil.getList(jsonDict, "tutorials");
        tutorialsCount = tutorialsArr.size();
        tutorialsPartInfoArray = new ArrayList<ArrayList<TutorialsInfo>>();

        for (int i = 0; i < tutorialsCount; i++) {
            // Example: with status 3, entries 0 to 2 are null placeholders, and entries from 3
            // onward are parsed into TutorialsInfo lists.
            if (i < tutorialsStatus) {
                tutorialsPartInfoArray.add(null);
                continue;
            }

            List<Map> subArr = DataConvertUtil.getList(tutorialsArr, i);
            ArrayList<TutorialsInfo> tutorialsPartInfo = new ArrayList<TutorialsInfo>();

            // Elements that are not Maps are skipped, so a step's position in the list can be
            // lower than its position in the JSON.
            for (Object obj : subArr) {
                if (obj instanceof Map) {
                    Map subDic = (Map) obj;

                    TutorialsInfo info = new TutorialsInfo();
                    info.parseInfoByJSON(subDic);

                    tutorialsPartInfo.add(info);
                }
            }
            tutorialsPartInfoArray.add(tutorialsPartInfo);
        }

        // Resumes using tutorialsStatus as a 0-based list index and tutorialsPartLog as the step.
        // If that step ends its part (nextIndex 999), it is completed at once through
        // nextStepTutorials.
        if (tutorialsStatus < tutorialsCount) {
            currPartInfoArray = tutorialsPartInfoArray.get(tutorialsStatus);

            if (tutorialsPartLog < currPartInfoArray.size()) {
                currPartInfo = currPartInfoArray.get(tutorialsPartLog);
                if (currPartInfo.nextIndex == TUTORIALS_PART_ENDING) {
                    nextStepTutorials(true, currPartInfo);
                }
            }
        }
    }

    /**
     * 载入预览节点
     */
    private void loadTutorialsPreviewNode(Map jsonDict) {
        // tutorialsStatus is an int, so this returns only when it equals Integer.MAX_VALUE,
        // meaning the mainline has ended.
        if (tutorialsStatus >= Integer.MAX_VALUE) {
            return;
        }

        if (tutorialsPreviewNode == null) {
            tutorialsPreviewNode = new ArrayList<TutorialsInfo>();
        }

        // Cleared before reading, so repeated loads replace the nodes instead of adding to them; a
        // missing key leaves the list empty.
        tutorialsPreviewNode.clear();

        List array = DataConvertUtil.getList(jsonDict, "tutorials-preview");
        if (array == null) {
            return;
        }

        int count = array.size();

        for (int i = 0; i < count; i++) {
            Object object = array.get(i);

            if (object == null || !(object instanceof Map)) {
                continue;
            }

            TutorialsInfo info = new TutorialsInfo();
            info.parseInfoByJSON((Map) object);

            tutorialsPreviewNode.add(info);
        }
    }

    /**
     * Appends one node per "tutorials-proofread" entry without clearing first; setupTutorialsLog
     * relies on cleanUpTutorials having emptied the list. The key must exist, because its size is
     * read directly.
     */
    public void loadTutorialsProofreadNode(Map jsonDict) {
        if (tutorialsStatus >= TUTORIALS_ALL_PART_ENDING) {
            return;
        }
        if (tutorialsTriggerNode == null) {
            tutorialsTriggerNode = new ArrayList<TutorialsInfo>();
        }

        List array = DataConvertUtil.getList(jsonDict, "tutorials-proofread");
        int count = array.size();

        for (int i = 0; i < count; i++) {
            Map subDic = DataConvertUtil.getMap(array, i);
            TutorialsInfo node = new TutorialsInfo();
            node.parseInfoByJSON(subDic);
            tutorialsTriggerNode.add(node);
        }
    }

    private void loadSubTutorialsInfo(Map jsonDict) {
        // Returns only at Integer.MAX_VALUE, so the sub-tutorials load for any ordinary bitmask.
        if (subTutorialsStatus >= Integer.MAX_VALUE) {
            return;
        }

        if (subTutorialsPartInfoArray == null) {
            subTutorialsPartInfoArray = new ArrayList<List<TutorialsInfo>>();
        }
        subTutorialsPartInfoArray.clear();

        List tutorialsArr = DataConvertUtil.getList(jsonDict, "subTutorials");
        if (tutorialsArr != null) {
            subTutorialsCount = tutorialsArr.size();

            for (int i = 0; i < subTutorialsCount; i++) {
                // Finished sub-tutorials get a null placeholder. Example: a bitmask of 5 (bits 0
                // and 2) makes entries 0 and 2 null and parses the rest.
                if ((subTutorialsStatus & (1 << (i))) > 0) {
                    subTutorialsPartInfoArray.add(null);
                    continue;
                }

                List<Map> subArr = (List) tutorialsArr.get(i);
                int subCount = subArr == null ? 0 : subArr.size();
                // A missing part list becomes an empty list instead of null; it still holds its
                // index, but the search loops pass over it.
                ArrayList<TutorialsInfo> tutorialsPartInfo = new ArrayList<TutorialsInfo>(subCount);

                for (int j = 0; j < subCount; j++) {
                    Object subDic = subArr.get(j);
                    if (subDic == null || !(subDic instanceof Map)) {
                        continue;
                    }

                    TutorialsInfo info = new TutorialsInfo();
                    info.parseInfoByJSON((Map) subDic);
                    tutorialsPartInfo.add(info);
                }

                subTutorialsPartInfoArray.add(tutorialsPartInfo);
            }
        }
    }

    /**
     * 标记跳过一个子教程
     *
     * @param index
     */
    public void setSkipSubTutorial(int index) {
        // index is 1-based: index 3 sets bit 2 (value 4). The server is told only when the bit
        // actually changes, so repeated calls send a single request.
        int skipFlag = 1 << ((index) - 1);
        if ((subTutorialsStatus & skipFlag) == 0) {
            subTutorialsStatus |= skipFlag;
            RequestSender.requestTutorialsStatus(tutorialsStatus, subTutorialsStatus);
        }
    }

    /**
     * 获取子教程的ID
     */
    public int getCurrSubTutorialsPart() {
        // Returned as a positive number, because sub-tutorial parts are stored negative; 0 when no
        // sub-tutorial step is active.
        return subCurrPartInfo == null ? 0 : Math.abs(subCurrPartInfo.part);
    }

    /**
     * 获取子教程节点的ID
     */
    public int getCurrSubTutorialsPartIndex() {
        return subCurrPartInfo == null ? 0 : subCurrPartInfo.index;
    }

    /**
     * 保存教程状态
     */
    public void saveTutorialsLog() {
        // Progress is not sent while the skip override is on; handleMainLineTutorialEnd and
        // setSkipSubTutorial call RequestSender directly and are not affected by this.
        if (isEnableSkipTutorials) {
            return;
        }

        RequestSender.requestTutorialsStatus(tutorialsStatus, subTutorialsStatus);
    }

    /**
     * 触发主线教学
     *
     * @param delegate
     */
    public void triggerTutorials(Object delegate) {
        // Passes no success action, so nothing is invoked on the delegate after a trigger.
        triggerTutorials(delegate, null);
    }

    /**
     * 查询是否有下一步子教程 将delegate改为了View
     *
     * @param view
     * @return true 有可触发的子教程  false 没有
     */
    public boolean hasNextSubTutotrials(View view) {
        // Runs the same start search as findSubTutorialsInfo, but changes no state. It reports
        // whether some unfinished sub-tutorial whose first node targets this view could start now.
        // The view must be non-null, because its id is read for every candidate.
        boolean isTrigger = false;
        if (subTutorialsPartInfoArray != null) {
            int size = subTutorialsPartInfoArray.size();
            for (int index = 0; index < size; index++) {
                List<TutorialsInfo> subPartInfoArray = subTutorialsPartInfoArray.get(index);
                if (subPartInfoArray == null || subPartInfoArray.size() <= 0) {
                    continue;
                }
                TutorialsInfo info = subPartInfoArray.get(0);
                if (info.requestViewTag != view.getId()) {
                    continue;
                }
                // Parts already marked are skipped; for example part -3 tests bit 2.
                if ((subTutorialsStatus & (1 << (Math.abs(info.part) - 1))) > 0) {
                    continue;
                }
                // Unless exempt, a part waits until the mainline status reaches the value from
                // getRequestMainTutorialsStatus; a value of Integer.MAX_VALUE keeps it locked for
                // now.
                if (checkSubTutorialMustAfterMainLine(info) && tutorialsStatus < getRequestMainTutorialsStatus(info.part)) {
                    continue;
                }

                // A check-type first node has its condition tested only for the listed signs, and
                // only when its request array has at least two values; every other first node
                // qualifies at once.
                if (info.infoType == TUTORIALS_INFO_CHECK && !checkSubTutorialSkipReq(info)) {
                    int[] check = info.getRequestCheck();
                    if (check != null && check.length > 1) {
                        if (!checkTutorialsCondition(info)) {
                            continue;
                        }
                    }
                    isTrigger = true;
                    break;
                } else {
                    isTrigger = true;
                    break;
                }
            }
        }
        return isTrigger;
    }

    /**
     * 检查子教程是否趋向触发
     */
    public boolean preSubTutorials(Object delegate) {
        // If no sub-tutorial is running, this repeats the start search, using id 0 when the
        // delegate is not a View. If one is running, it only reports whether that part's first
        // node targets this view.
        boolean isTrigger = false;
        int viewId = 0;
        if (delegate instanceof View) {
            viewId = ((View) delegate).getId();
        }
        if (subCurrPartInfoArray == null) {
            if (subTutorialsPartInfoArray == null) {
                return false;
            }
            int size = subTutorialsPartInfoArray.size();
            for (int index = 0; index < size; index++) {
                List<TutorialsInfo> subPartInfoArray = subTutorialsPartInfoArray.get(index);
                if (subPartInfoArray == null || subPartInfoArray.size() <= 0) {
                    continue;
                }
                TutorialsInfo info = subPartInfoArray.get(0);
                if (info.requestViewTag != viewId) {
                    continue;
                }
                if ((subTutorialsStatus & (1 << (Math.abs(info.part) - 1))) > 0) {
                    continue;
                }
                if (checkSubTutorialMustAfterMainLine(info) && tutorialsStatus < getRequestMainTutorialsStatus(info.part)) {
                    continue;
                }

                if (info.infoType == TUTORIALS_INFO_CHECK && !checkSubTutorialSkipReq(info)) {
                    int[] check = info.getRequestCheck();
                    if (check != null && check.length > 1) {
                        if (!checkTutorialsCondition(info)) {
                            continue;
                        }
                    }
                    isTrigger = true;
                    break;
                } else {
                    isTrigger = true;
                    break;
                }
            }
        } else {
            // The running part's first node is compared, not the current step, so the view that
            // starts the part answers true for the whole run.
            TutorialsInfo info = subCurrPartInfoArray.get(0);
            if (info.requestViewTag == viewId) {
                isTrigger = true;
            } else {
                isTrigger = false;
            }
        }

        return isTrigger;
    }

    public boolean isSubTutorials() {
        // True while a sub-tutorial step is active, except for a check step whose condition fails
        // right now.
        return subCurrPartInfo == null ? false : (subCurrPartInfo.infoType == TUTORIALS_INFO_CHECK ? checkTutorialsCondition(subCurrPartInfo) : true);
    }

    /**
     * Posts all work to MainController.mainView, so it runs after the caller returns. A null
     * delegate is ignored. The mainline gets the first chance; a sub-tutorial is tried only when
     * the mainline did not take the event. An exception from either path is printed and treated as
     * no trigger.
     */
    public void triggerTutorials(final Object delegate, final String successAction, final Object... args) {
        if (delegate == null) {
            return;
        }
        MainController.mainView.post(new Runnable() {
            @Override
            public void run() {
                TutorialsManager manager = TutorialsManager.getInstance();

                // 先检查主教程
                boolean isTrigger = false;

                try {
                    isTrigger = manager.triggerMainTutorials(delegate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isTrigger) {
                    // A mainline hit clears the sub-tutorial pointer, so the next sub-tutorial
                    // trigger begins a fresh search from a first node.
                    subCurrPartInfo = null;
                } else {
                    try {
                        isTrigger = manager.triggerSubTutorials(delegate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 恢复操作
                if (currPartInfo == null && subCurrPartInfo == null) {
                    // When neither track has a step, the main view stops intercepting touches and
                    // a city view's buildings are unlocked.
                    MainController.mainView.setAllowInterceptTouchEvent(false);
                    MainController controller = MainController.instance();
                    UIView mainView = controller.getCurrentView();
                    if (mainView instanceof CityView) {
                        CityView myView = (CityView) mainView;
                        myView.setBiuldingLock(false);
                    }
                }

                // successAction is matched by name alone with getClassMethodByString, so the first
                // public method with that name receives args; an unknown name ends the callback
                // quietly.
                if (isTrigger && successAction != null && successAction.length() != 0) {
                    // 成功触发操作
                    Object callBacks = delegate;

                    Method callMethod = getClassMethodByString(callBacks.getClass(), successAction);
                    if (callMethod == null) {
                        return;
                    }

                    try {
                        callMethod.invoke(callBacks, args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 触发事件的时候检查界面是否因为有触屏帮助而停留或者触发
     *
     * @param delegate
     */
    private boolean triggerSubTutorials(Object delegate) {
        // Finds or keeps the active sub-tutorial step for this delegate and runs it through
        // logicSubTutorials. It returns true only in that case: the step targets this view, or has
        // no positive tag, and no overlay is already shown for it.
        boolean isTrigger = false;

        if (subCurrPartInfo == null) {
            findSubTutorialsInfo(delegate);
        }

        int viewId = 0;
        if (delegate instanceof View) {
            viewId = ((View) delegate).getId();
        }

        // 首节点不属于当前视图时重新查找子教程
        if (subCurrPartInfo != null && subCurrPartInfo.index == 0 && subCurrPartInfo.requestViewTag != viewId) {
            // A part still on its first node is not tied to its view: another screen may take over
            // by starting its own sub-tutorial. If none matches, findSubTutorialsInfo leaves the
            // old pointer in place.
            findSubTutorialsInfo(delegate);
        }

        TutorialsInfo info = subCurrPartInfo;
        // A requestViewTag of zero or less matches any delegate; a positive tag must equal the
        // delegate's id.
        if (info == null || (info.requestViewTag > 0 && info.requestViewTag != viewId)) {
            isTrigger = false;
            return isTrigger;
        }

        // An overlay already shown with the same sign or for the same view blocks a duplicate.
        boolean isSame = isSameTutorialsView(info, viewId);
        if (isSame) {
            isTrigger = false;
            return isTrigger;
        }

        isTrigger = true;

        logicSubTutorials(delegate);

        return isTrigger;
    }

    /**
     * Runs one sub-tutorial step. It removes the last sub overlay, lets the delegate supply a
     * target view, and otherwise asks the delegate to act. It advances on success, and for check
     * steps or forced skips it calls triggerSubTutorials again, so consecutive check steps resolve
     * within one event.
     */
    private void logicSubTutorials(Object delegate) {
        // isSub true removes the last overlay only when its step part is zero or less, so mainline
        // overlays stay.
        removeLastTutorialsView(null, true);
        boolean isAction = false;
        TutorialsInfo info = subCurrPartInfo;

        // For a listed sign, a first check node whose condition fails returns right away, and the
        // part stays pending on that node.
        if (info != null && info.infoType == TUTORIALS_INFO_CHECK && info.index == 0 && !checkSubTutorialSkipReq(info) && !checkTutorialsCondition(info)) {
            // 如果有前置条件 则执行检查 不满足条件则跳过该教程
            return;
        }

        // The delegate may expose a public tutorialActionView(TutorialsInfo) that returns the view
        // to point at; logicTutorialsView then posts an arrow or text arrow and returns true only
        // for those two types.
        Method callMethod = getTutorialMethodByString(delegate, "tutorialActionView");
        if (callMethod != null) {
            try {
                View target = (View) callMethod.invoke(delegate, new Object[]{info});
                if (target != null) {
                    isAction = logicTutorialsView(target, info, delegate);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // For check steps the result from tutorialActionView is discarded: the condition decides,
        // and tutorialsCheckTutorialsJumpStep is asked only when the condition fails.
        if (info.infoType == TUTORIALS_INFO_CHECK) {
            if (!isEnableCheckTutorialsStep) {
                return;
            }
            // 检查类型 其他非链式教学
            isAction = checkTutorialsCondition(info);
            callMethod = getTutorialMethodByString(delegate, "tutorialsCheckTutorialsJumpStep");
            if (!isAction && callMethod != null) {
                try {
                    isAction = (Boolean) callMethod.invoke(delegate, new Object[]{info});
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (!isAction) {
            // There is no null check here: a delegate without tutorialsAction throws, and the
            // exception is caught and printed in triggerTutorials.
            callMethod = getTutorialMethodByString(delegate, "tutorialsAction");
            try {
                isAction = (Boolean) callMethod.invoke(delegate, new Object[]{info});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (isAction) {
            int viewId = 0;
            if (delegate instanceof View) {
                viewId = ((View) delegate).getId();
            }
            // After a success, each following check node that targets the same view and already
            // passes moves the pointer forward. The loop always ends with
            // nextStepSubTutorials(true, info), which sets the pointer from the original step's
            // nextIndex.
            while (true) {
                TutorialsInfo nextInfo = getNextSubTutorialsInfo();
                boolean isJump = false;
                if (nextInfo != null && nextInfo.infoType == TUTORIALS_INFO_CHECK && nextInfo.requestViewTag == viewId) {
                    isJump = checkTutorialsCondition(nextInfo);
                }

                if (!isJump) {
                    nextStepSubTutorials(true, info);
                    break;
                } else {
                    nextStepSubTutorials(false, nextInfo);
                }
            }
        } else if (isSkipCheckTutorialsStep) {
            if (info.infoType == TUTORIALS_INFO_CHECK) {
                if (info.requestViewTag < 0) {
                    return;
                }
                nextStepSubTutorials(false, info);
            }
        }

        // The skip flag is cleared before the new trigger, so the next call cannot loop on it.
        if (info.infoType == TUTORIALS_INFO_CHECK || isSkipCurrTutorialsStep) {
            isSkipCurrTutorialsStep = false;
            triggerSubTutorials(delegate);
        }
    }

    /**
     * Advances the active sub-tutorial from outside the trigger path; it does nothing when no step
     * is active.
     */
    public void nextStepSubTutorialsForce(boolean isAnswer) {
        if (subCurrPartInfo != null) {
            nextStepSubTutorials(isAnswer, subCurrPartInfo);
        }
    }

    /**
     * Moves subCurrPartInfo within its part. isAnswer follows currInfo.nextIndex, and an
     * out-of-range value ends the part; otherwise the pointer moves to index + 1. Ending the part
     * sets its bit, drops the part list and saves progress. Analytics events are sent before and
     * after the move.
     */
    public void nextStepSubTutorials(boolean isAnswer, TutorialsInfo currInfo) {
        if (currInfo != null) {
            // The finish event reports index - 1; it is not sent for index 0 or part 0.
            if (currInfo.part != 0 && currInfo.index != 0) {
                TDUtil.sendTutorialFinsh(currInfo.part, currInfo.index - 1, true);
            }

            if (currInfo.infoType != TUTORIALS_INFO_CHECK) {

            }
            if (isAnswer) {
                if (currInfo.nextIndex >= 0 && currInfo.nextIndex < subCurrPartInfoArray.size()) {
                    subCurrPartInfo = subCurrPartInfoArray.get(currInfo.nextIndex);
                } else {
                    subCurrPartInfo = null;
                }
            } else {
                // This path reads the next position directly, so it must only be taken when a node
                // exists at index + 1.
                subCurrPartInfo = subCurrPartInfoArray.get(currInfo.index + 1);
            }
            if (subCurrPartInfo == null) {
                // Example: finishing part -4 sets bit 3 (value 8), so that part loads as null next
                // time.
                subTutorialsStatus |= 1 << (Math.abs(currInfo.part) - 1);
                subCurrPartInfoArray = null;
                saveTutorialsLog();
            }
            // The begin event carries currInfo's part and index, not those of the new step.
            TDUtil.sendTutorialBegin(currInfo.part, currInfo.index, true);
        }
    }

    /**
     * Points subCurrPartInfo and subCurrPartInfoArray at the first node of the first eligible
     * sub-tutorial for this delegate, using the same tests as hasNextSubTutotrials. When nothing
     * qualifies, both fields keep their previous values.
     */
    private void findSubTutorialsInfo(Object delegate) {
        if (subTutorialsPartInfoArray == null) {
            return;
        }
        int viewId = 0;
        if (delegate instanceof View) {
            viewId = ((View) delegate).getId();
        }
        int size = subTutorialsPartInfoArray.size();
        for (int index = 0; index < size; index++) {
            List<TutorialsInfo> subPartInfoArray = subTutorialsPartInfoArray.get(index);
            if (subPartInfoArray == null || subPartInfoArray.size() <= 0) {
                continue;
            }

            TutorialsInfo info = subPartInfoArray.get(0);
            if (info.requestViewTag != viewId) {
                continue;
            }
            if ((subTutorialsStatus & (1 << (Math.abs(info.part) - 1))) > 0) {
                continue;
            }
            if (checkSubTutorialMustAfterMainLine(info) && tutorialsStatus < getRequestMainTutorialsStatus(info.part)) {
                continue;
            }

            if (info.infoType == TUTORIALS_INFO_CHECK && !checkSubTutorialSkipReq(info)) {
                int[] check = info.getRequestCheck();
                if (check != null && check.length > 1) {
                    if (!checkTutorialsCondition(info)) {
                        continue;
                    }
                }
                subCurrPartInfo = info;
                subCurrPartInfoArray = subPartInfoArray;
                return;
            } else {
                subCurrPartInfo = info;
                subCurrPartInfoArray = subPartInfoArray;
                return;
            }
        }
    }

    private boolean checkSubTutorialMustAfterMainLine(TutorialsInfo info) {
        for (int part : NOT_CHECK_MAIN_LINE_SUBTUTORIALS) {
            if (info.part == part) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for signs in NOT_SKIP_IN_FIRST_SUB_TUTORIALS_SIGN; because callers negate the
     * result, only those signs get a condition check on a first node.
     */
    private boolean checkSubTutorialSkipReq(TutorialsInfo info) {
        for (int sign : NOT_SKIP_IN_FIRST_SUB_TUTORIALS_SIGN) {
            if (info.sign == sign) {
                return false;
            }
        }
        return true;
    }

    public boolean isInsideSubTutorials() {
        return subCurrPartInfo != null;
    }

    // 聚焦建筑 tag = 1010
    public boolean isInsideBuildingTutorials() {
        // && binds tighter than ||, so this is true when either the mainline step or the
        // sub-tutorial step targets tag 1010.
        return currPartInfo != null && currPartInfo.requestViewTag == 1010 || subCurrPartInfo != null && subCurrPartInfo.requestViewTag == 1010;
    }

    public boolean isFinishSubTutorialsByIndex(int index) {
        // Accepts the part id with either sign: -3 and 3 both test bit 2.
        return (subTutorialsStatus & (1 << ((Math.abs(index)) - 1))) > 0;
    }

    public boolean isInsideSubTutorials(int index) {
        // Compares the raw part, so callers must pass the negative sub-tutorial id.
        return isInsideSubTutorials() && subCurrPartInfo.part == index;
    }

    public boolean isInsideMainTutorials(int index) {
        return isInsideTutorials() && currPartInfo.part == index;
    }

    /**
     * Gives the mainline status a sub-tutorial part must reach before it may start;
     * Integer.MAX_VALUE means it cannot start now. Parts not listed wait for 21. Example: part -2
     * at player level 5 gives Integer.MAX_VALUE; at level 6 it gives 1, so any started mainline
     * allows it.
     */
    private int getRequestMainTutorialsStatus(int serverPart) {
        int mainTutorialStatus = 1;
        switch (serverPart) {
            case -12:
                // Part -12 needs pending friend requests and the wish sub-tutorial already marked
                // in the bitmask, and then waits for status 28.
                mainTutorialStatus = (ChatManager.getInstance().friendWaitAcceptCount > 0 && isExistSubTutorialsInfo(TUTORIAL_PART_WISH)) ? 28 : Integer.MAX_VALUE;
                break;
            case -10:
                // Part -10 needs a positive seizeID on the city, and then waits for status 33.
                mainTutorialStatus = (GameContext.getInstance().city.seizeID > 0) ? 33 : Integer.MAX_VALUE;
                break;
            case TUTORIAL_PART_CAMPAIGN_STAR:
                // The campaign star part needs player level 10 and the upgrade part already
                // marked; otherwise it stays locked, and when both hold it keeps the default of 1.
                if (!(GameContext.getInstance().player.getLevel() >= 10 && isExistSubTutorialsInfo(TUTORIAL_PART_UPGRADE))) {
                    mainTutorialStatus = Integer.MAX_VALUE;
                }
                break;
            case TUTORIAL_PART_BATTLE_1_2:
                if (GameContext.getInstance().player.getLevel() < 6) {
                    mainTutorialStatus = Integer.MAX_VALUE;
                }
                break;
            case TUTORIAL_PART_MAIN_END:
                mainTutorialStatus = 7;
                break;
            default:
                mainTutorialStatus = 21;
                break;
        }

        return mainTutorialStatus;
    }

    public boolean isExistSubTutorialsInfo(int subTutorialPart) {
        // True when the part's bit is set, meaning it was finished or skipped, not merely loaded.
        return (subTutorialsStatus & (1 << ((Math.abs(subTutorialPart)) - 1))) != 0;
    }

    public boolean isExceedTutorials(int pointValue) {
        // True when tutorials are off or the mainline has reached pointValue; once the mainline
        // ends, the status is Integer.MAX_VALUE, so every point counts as passed.
        return !isEnableTutorials || tutorialsStatus >= pointValue;
    }

    public boolean isPendingTutorials(int pointValue) {
        return tutorialsStatus == pointValue;
    }

    /**
     * 触发事件的时候检查界面是否因为有触屏帮助而停留或者触发
     *
     * @param delegate
     */
    private boolean triggerMainTutorials(Object delegate) {
        // Gets a mainline step for this delegate, asking nextPartTutorials for one first if none
        // is active, and runs it through logicTutorials. Returns false when there is no step, the
        // view does not match, an overlay is already shown for it, or check steps are disabled.
        boolean isTrigger = false;

        if (currPartInfo == null || delegate == null) {
            triggerTutorialsCheck(delegate); // 触发事件，检查主线下一步教学情况

            if (currPartInfo == null) {
                return isTrigger;
            }
        }

        int viewId = 0;
        boolean isAddView = false;
        if (delegate instanceof ViewGroup) {
            viewId = ((ViewGroup) delegate).getId();
            isAddView = ((ViewGroup) delegate).getParent() != null;
        }

        // A step with a positive tag runs for a ViewGroup delegate that has that id or is already
        // attached to a parent. Any other delegate counts as id 0 and is refused, so it can only
        // run steps whose tag is zero or less.
        if (currPartInfo != null && currPartInfo.requestViewTag > 0 && (!isAddView && currPartInfo.requestViewTag != viewId)) {
            isTrigger = false;
            return isTrigger;
        }

        boolean isSame = isSameTutorialsView(currPartInfo, viewId);
        if (isSame) {
            isTrigger = false;
            return isTrigger;
        }

        // With checks disabled, nothing runs and false is returned, so triggerTutorials goes on to
        // try a sub-tutorial.
        if (!isEnableCheckTutorialsStep) {
            return isTrigger;
        }

        isTrigger = true;

        logicTutorials(delegate);

        return isTrigger;
    }

    /**
     * Finds a public method, including inherited ones, with exactly these parameter types through
     * getMethod; any failure, including a missing method, yields null.
     */
    public static Method getTutorialMethodByString(Object delegate, String selectorName, Class<?>... types) {
        if (delegate == null || selectorName == null || selectorName.length() == 0) {
            return null;
        }

        try {
            Method callMethod = delegate.getClass().getMethod(selectorName, types);
            if (callMethod == null) {
                return null;
            } else {
                return callMethod;
            }
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Matches by name only, ignoring parameters, and returns the first match in getMethods order.
     * getMethods already includes inherited public methods; the recursion ends with null once
     * getSuperclass returns null.
     */
    public static Method getClassMethodByString(Class delegate, String selectorName) {
        if (delegate == null || selectorName == null || selectorName.length() == 0) {
            return null;
        }

        Method[] methods = delegate.getMethods();

        int len = methods.length;
        for (int i = 0; i < len; i++) {
            if (methods[i].getName().equals(selectorName)) {
                return methods[i];
            }
        }
        return getClassMethodByString(delegate.getSuperclass(), selectorName);
    }

    /**
     * Tutorial callbacks on delegates take a single TutorialsInfo parameter.
     */
    public static Method getTutorialMethodByString(Object delegate, String selectorName) {
        return getTutorialMethodByString(delegate, selectorName, TutorialsInfo.class);
    }

    /**
     * Mainline counterpart of logicSubTutorials: it removes the last mainline overlay, shows or
     * performs the step through the delegate's callbacks, and advances on success. It then
     * triggers again for check steps and for forced skips.
     */
    private void logicTutorials(Object delegate) {

        // isSub false keeps overlays whose step part is negative, so sub-tutorial views survive a
        // mainline step.
        removeLastTutorialsView(null, false);

        TutorialsInfo info = currPartInfo;
        boolean isAction = false;

        Method callMethod = getTutorialMethodByString(delegate, "tutorialActionView");
        if (callMethod != null) {
            try {
                View target = (View) callMethod.invoke(delegate, new Object[]{info});
                if (target != null) {
                    isAction = logicTutorialsView(target, info, delegate);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (info.infoType == TUTORIALS_INFO_CHECK) // 检查类型 其他非链式教学
        {
            if (!isEnableCheckTutorialsStep) {
                return;
            }

            isAction = checkTutorialsCondition(info);

            Method tutorialsCheckTutorialsJumpStep = getTutorialMethodByString(delegate, "tutorialsCheckTutorialsJumpStep");
            if (!isAction && tutorialsCheckTutorialsJumpStep != null) {
                try {
                    isAction = (Boolean) tutorialsCheckTutorialsJumpStep.invoke(delegate, new Object[]{info});
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (!isAction) // 执行完初始操作后再执行下一步教学
        {
            // Unlike the sub-tutorial path, a delegate without tutorialsAction just leaves
            // isAction false.
            Method tutorialsAction = getTutorialMethodByString(delegate, "tutorialsAction");
            if (tutorialsAction != null) {
                try {
                    isAction = (Boolean) tutorialsAction.invoke(delegate, new Object[]{info});
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isAction) {
            int viewId = 0;
            if (delegate instanceof View) {
                viewId = ((View) delegate).getId();
            }
            // Check nodes that follow, target the same view and already pass are stepped over by
            // position. The loop then advances the original step, by nextIndex unless
            // isSkipCurrTutorialsStepWithoutPoint asks for the plain next position, and that flag
            // is reset.
            while (true) {
                TutorialsInfo nextInfo = getNextTutorialsInfo();
                boolean isJump = false;
                if (nextInfo != null && nextInfo.infoType == TUTORIALS_INFO_CHECK && nextInfo.requestViewTag == viewId) {
                    isJump = checkTutorialsCondition(nextInfo);
                }

                if (!isJump) {
                    nextStepTutorials(!isSkipCurrTutorialsStepWithoutPoint, info);
                    isSkipCurrTutorialsStepWithoutPoint = false;
                    break;
                } else {
                    nextStepTutorials(false, nextInfo);
                }
            }
        } else if (isSkipCheckTutorialsStep) {
            // A failed check step is passed by position unless its requestViewTag is negative,
            // which leaves it waiting.
            if (info.infoType == TUTORIALS_INFO_CHECK) {
                if (info.requestViewTag < 0) {
                    return;
                }
                nextStepTutorials(false, info);
            }
        }

        // Calling triggerTutorials posts a new run, so the following step is evaluated on a later
        // pass of the main view's queue; a forced skip advances one more position before that.
        if (info.infoType == TUTORIALS_INFO_CHECK) {
            triggerTutorials(delegate);
        } else if (isSkipCurrTutorialsStep) {
            isSkipCurrTutorialsStep = false;
            nextStepTutorials(false, info);
            triggerTutorials(delegate);
        }
    }

    /**
     * Detaches the most recent overlay and stops tracking it. It is left alone when a delegate is
     * given and the overlay targets a different view id, or when it belongs to the other track: a
     * positive part is mainline, a negative part is a sub-tutorial.
     */
    public void removeLastTutorialsView(Object delegate, boolean isSub) {
        TutorialsComponent lastView = getCurrTutorialsView();
        if (lastView == null) {
            return;
        }

        int viewId = 0;
        if (delegate != null && delegate instanceof View) {
            viewId = ((View) delegate).getId();
        }

        if ((delegate != null && lastView != null && lastView.tutorialsInfo != null && lastView.tutorialsInfo.requestViewTag != viewId) ||
                (lastView.tutorialsInfo != null && ((isSub && lastView.tutorialsInfo.part > 0)
                        || (!isSub && lastView.tutorialsInfo.part < 0)))) {
            return;
        }

        lastView.removeFromSuperView();

        removeTutorialsView(lastView);
    }

    /**
     * The delegate is not read; unless the mainline has ended, this only looks for the next part.
     */
    private void triggerTutorialsCheck(Object delegate) {
        if (tutorialsStatus >= Integer.MAX_VALUE) {
            return;
        }

        nextPartTutorials();
    }

    /**
     * Advances the mainline pointer: isAnswer jumps to currInfo.nextIndex, otherwise to the next
     * position. Running off the end stores currInfo.part as the new status, saves it and looks for
     * the next part. Example: in a 4-step part, a step with nextIndex 999 ends the part
     * immediately.
     */
    private void nextStepTutorials(boolean isAnswer, TutorialsInfo currInfo) {
        if (currInfo == null) {
            return;
        }

        // The finish event uses the status and position from before the move.
        if (tutorialsStatus > 0) {
            TDUtil.sendTutorialFinsh(tutorialsStatus, tutorialsPartLog, false);
        }

        if (isAnswer) {
            tutorialsPartLog = currInfo.nextIndex;
        } else {
            tutorialsPartLog++;
        }

        // currPartInfoArray must be set here; it is null whenever no mainline part is active.
        if (tutorialsPartLog >= currPartInfoArray.size()) {
            // The status becomes the finished part's id, and nextPartTutorials then starts its
            // trigger scan at that index.
            tutorialsStatus = currInfo.part;
            saveTutorialsLog();
            nextPartTutorials();
        } else {
            currPartInfo = currPartInfoArray.get(tutorialsPartLog);
        }

        // The begin event reports values after the move, which may already be a new part or
        // Integer.MAX_VALUE.
        TDUtil.sendTutorialBegin(tutorialsStatus, tutorialsPartLog, false);
    }

    /**
     * 通过检查规则 进入下一段教程
     */
    private void nextPartTutorials() {
        // Does nothing until setupTutorialsLog has built both the trigger nodes and the part
        // lists.
        if (tutorialsTriggerNode == null || tutorialsPartInfoArray == null) {
            return;
        }
        boolean isNext = false;

        // At exactly tutorialsCount, the status moves one past it without choosing a part, so
        // isInsideTutorials turns false.
        if (tutorialsStatus == tutorialsCount) {
            tutorialsStatus += 1;
        } else {
            int count = tutorialsTriggerNode.size();
            // The scan starts at trigger node index tutorialsStatus; for example, from status 3 it
            // begins with node 3. The first node whose condition passes sets the status to its
            // part id and the position to 0.
            for (int i = tutorialsStatus; i < count; i++) {
                TutorialsInfo info = tutorialsTriggerNode.get(i);
                isNext = checkTutorialsCondition(info);
                if (isNext) {
                    tutorialsStatus = info.part;
                    tutorialsPartLog = 0;
                    // A part id beyond the loaded parts ends the mainline; otherwise the part list
                    // is taken at part id - 1, so part ids are 1-based here.
                    if (tutorialsStatus > tutorialsPartInfoArray.size()) {
                        handleMainLineTutorialEnd();
                        return;
                    }
                    currPartInfoArray = tutorialsPartInfoArray.get(tutorialsStatus - 1);
                    // The chosen part must have at least one step, because position 0 is read
                    // directly.
                    currPartInfo = currPartInfoArray.get(tutorialsPartLog);
                    return;
                }
            }
        }

        // Reached when no trigger node passes or after moving past tutorialsCount. The mainline
        // then stays idle until a later trigger scans again.
        tutorialsPartLog = Integer.MAX_VALUE;
        currPartInfoArray = null;
        currPartInfo = null;
    }

    private void handleMainLineTutorialEnd() {
        // Integer.MAX_VALUE is the end marker that the loaders, triggerTutorialsCheck,
        // notificationPreview and notificationLock test for. It is sent even while the skip
        // override blocks saveTutorialsLog.
        tutorialsStatus = Integer.MAX_VALUE;
        RequestSender.requestTutorialsStatus(tutorialsStatus, subTutorialsStatus);
    }

    /**
     * Tests a step against live game state, choosing the rule by info.sign. currIndex and request
     * are the first two values from getRequestCheck, which must hold at least two, and
     * requestCondition is the step's own parameter; what each one means depends on the sign.
     * Unknown signs return false.
     */
    private boolean checkTutorialsCondition(TutorialsInfo info) {
        if (info == null) {
            return false;
        }
        boolean isNext = false;

        int[] checkCondition = info.getRequestCheck();
        int currIndex = checkCondition[0];
        int request = checkCondition[1];

        GameContext context = GameContext.getInstance();
        Officer baseOfficer;
        switch (info.sign) {
            case -504: { // 检测指定武将占兵数是否大于指定值
                ArrayList<Officer> allOfficer = context.getSortedOfficerArray();
                if (allOfficer == null || allOfficer.size() == 0) {
                    isNext = false;
                    break;
                }
                // -504 reads the last officer of the sorted list and compares its taskforce
                // population with requestCondition.
                baseOfficer = allOfficer.get(allOfficer.size() - 1);
                if (baseOfficer == null) {
                    isNext = false;
                    break;
                }
                Taskforce t = context.getTaskforce(baseOfficer.avatarID);
                if (t == null) {
                    isNext = false;
                    break;
                }
                int count = t.population;

                isNext = count >= info.requestCondition;
                break;
            }
            // -518 passes when the mainline status has not passed currIndex and building
            // requestCondition is at level request or higher. Example: currIndex 10, status 8,
            // level 3 and request 3 gives count 2, so true.
            case -518:
                int count = 0;
                if (currIndex >= tutorialsStatus) {
                    count += 1;
                }
                if (context.getBuildingLevel(info.requestCondition) >= request) {
                    count += 1;
                }
                isNext = count >= 2;
                break;
            // -517 reads research kind 0 when requestCondition is 0 and kind 1 otherwise. It
            // passes when no research has component [1] equal to currIndex, or when
            // checkResourceAndItem returns false for one upgrade of it.
            case -517:
                int type = info.requestCondition == 0 ? 0 : 1;
                List<Integer> researchIds = context.getResearchIDListByKind(type);
                int itemCount = 0;
                int targetResearchID = -1;

                for (Integer integer : researchIds) {
                    int researchId = integer;
                    int[] type1 = CityData.getResearchComponent(researchId);
                    if (type1[1] == currIndex) {
                        targetResearchID = researchId;
                        break;
                    }
                }

                if (targetResearchID < 0) {
                    isNext = true;
                    break;
                }

                ResearchUpgradeData targetResearch = DesignData.getInstance().getResearchData(targetResearchID);
                isNext = !context.checkResourceAndItem(targetResearch, 1);
                break;
            // -516 with a negative requestCondition passes only if every officer that has a
            // taskforce is at its populationCap. Otherwise it passes when there are at most
            // currIndex officers, or when the officer at index requestCondition is full; an index
            // outside the list fails.
            case -516:
                ArrayList<Officer> allOfficer = context.getSortedOfficerArray();
                count = 0;
                if (allOfficer == null) {
                    isNext = true;
                    break;
                }
                if (info.requestCondition < 0) {
                    boolean hasArmy = true;
                    Iterator<Officer> iterator = allOfficer.iterator();
                    while (iterator.hasNext()) {
                        Officer officer = iterator.next();
                        Taskforce t = context.getTaskforce(officer.avatarID);
                        if (t != null) {
                            count = t.population;
                            if (count < officer.populationCap) {
                                hasArmy = false;
                                break;
                            }
                        }
                    }
                    isNext = hasArmy;
                    break;
                }

                if (allOfficer.size() <= currIndex) {
                    isNext = true;
                    break;
                }

                try {
                    baseOfficer = allOfficer.get(info.requestCondition);
                } catch (Exception e) {
                    isNext = false;
                    break;
                }

                Taskforce t = context.getTaskforce(baseOfficer.avatarID);
                if (t == null) {
                    isNext = false;
                    break;
                }
                count = t.population;
                isNext = count >= baseOfficer.populationCap;
                break;
            // -515 needs quest requestCondition at status currIndex or above and at least request
            // stocked officers.
            case -515:
                itemCount = context.cityQuest.getQuestStatus(info.requestCondition);
                isNext = itemCount >= currIndex && context.stockOfficerIDSet.size() >= request;
                break;
            // -514 follows -518, using a points battle status instead of a building level.
            case -514: {
                int count2 = 0;
                if (currIndex >= tutorialsStatus) {
                    count2 += 1;
                }
                int partLogStatus = context.pointsBattleStatus.getPointsBattleStatus(info.requestCondition);
                if (partLogStatus >= request) {
                    count2 += 1;
                }

                isNext = count2 >= 2;
                break;
            }
            // -513 with a positive request passes when there are at least currIndex officers; with
            // a negative request it needs fewer than currIndex; a request of 0 fails.
            case -513: {
                allOfficer = context.getSortedOfficerArray();
                isNext = allOfficer == null ? false : ((request > 0 && allOfficer.size() >= currIndex) ? true : (request < 0 && allOfficer.size() < currIndex));
                break;
            }
            // -512 passes when arenaSoloValue is above currIndex.
            case -512:
                itemCount = context.player.arenaSoloValue;
                isNext = itemCount > currIndex;
                break;
            // -511 passes when the reward is unknown or requires more than currIndex.
            case -511:
                PointsBattleReward reward = context.pointsBattleStatus.getRewardData(info.requestCondition);
                if (reward == null) {
                    isNext = true;
                    break;
                }
                isNext = reward.request > currIndex;
                break;
            // -510 passes when the points battle status has reached currIndex.
            case -510:
                int status = context.pointsBattleStatus.getPointsBattleStatus(info.requestCondition);
                isNext = status >= currIndex;
                break;
            // -509 returns true as soon as any officer holds at least currIndex of item
            // requestCondition, and false otherwise.
            case -509: {
                allOfficer = context.getSortedOfficerArray();
                if (allOfficer == null) {
                    isNext = false;
                    break;
                }
                Iterator<Officer> iterator = allOfficer.iterator();
                while (iterator.hasNext()) {
                    Officer officer = iterator.next();
                    SparseArray<PlayerItem> items = officer.items;
                    int itemSize = items.size();
                    for (int i = 0; i < itemSize; i++) {
                        PlayerItem pItem = items.valueAt(i);
                        if (pItem.itemID == info.requestCondition && pItem.itemCount >= currIndex) {
                            return true;
                        }
                    }
                }
                break;
            }
            // -508 passes when the player holds at least currIndex of item requestCondition.
            case -508:
                itemCount = context.getItemCount(info.requestCondition);
                isNext = itemCount >= currIndex;
                break;
            // -507 passes when there are fewer officers than requestCondition. With a negative
            // request, it passes only if no officer at home commands currIndex troops or more;
            // otherwise the first officer's taskforce must reach currIndex.
            case -507: {
                allOfficer = context.getSortedOfficerArray();
                if (allOfficer == null) {
                    isNext = true;
                    break;
                }
                count = allOfficer.size();
                if (count < info.requestCondition) {
                    isNext = true;
                    break;
                }
                if (request < 0) {
                    OfficerMoveStatus status2;
                    boolean pass = true;
                    Iterator<Officer> iterator = allOfficer.iterator();
                    while (iterator.hasNext()) {
                        Officer officer = iterator.next();
                        Taskforce taskForce = context.getTaskforce(officer.avatarID);
                        status2 = context.getTaskforceMoveStatus(taskForce);
                        count = taskForce == null ? 0 : taskForce.population;
                        if (status2 == OfficerMoveStatus.OfficerMoveStatusAtHome && count >= currIndex) {
                            pass = false;
                            break;
                        }
                    }

                    isNext = pass;
                    break;
                }
                if (allOfficer.size() <= 0) {
                    isNext = false;
                    break;
                }
                baseOfficer = allOfficer.get(0);
                if (baseOfficer == null) {
                    isNext = false;
                    break;
                }
                t = context.getTaskforce(baseOfficer.avatarID);
                if (t == null) {
                    isNext = false;
                    break;
                }
                count = t.population;
                isNext = count >= currIndex;
                break;
            }
            // -506 passes only when the held count of item requestCondition is below currIndex and
            // no officer carries that item.
            case -506:
                int itemCount2 = context.getItemCount(info.requestCondition);
                if (itemCount2 >= currIndex) {
                    isNext = false;
                    break;
                }
                isNext = true;

                allOfficer = context.getSortedOfficerArray();
                for (Officer baseOfficer2 : allOfficer) {
                    if (baseOfficer2 == null || baseOfficer2.items == null || baseOfficer2.items.size() == 0) {
                        continue;
                    }

                    int itemSize = baseOfficer2.items.size();
                    for (int i = 0; i < itemSize; i++) {
                        PlayerItem pItem = baseOfficer2.items.valueAt(i);
                        if (pItem == null) {
                            continue;
                        }

                        if (pItem.itemID == info.requestCondition) {
                            isNext = false;
                            break;
                        }
                    }
                }
                break;
            // -505 and -503 pass when the army level or the building level has reached currIndex.
            case -505:
                ArmyData army = context.getArmy(info.requestCondition);
                isNext = army.level >= currIndex;
                break;
            case -503:
                int buildingLevel = context.getBuildingLevel(info.requestCondition);
                isNext = buildingLevel >= currIndex;
                break;
            // -502 treats quest status as bit flags: currIndex 3 needs bits 0 and 1 set, so status
            // 7 passes; currIndex 7 needs status exactly 7.
            case -502:
                int serverTaskStatus = context.cityQuest.getQuestStatus(info.requestCondition);
                int taskStatus = serverTaskStatus;
                if (currIndex != 7) {
                    isNext = (currIndex & taskStatus) == currIndex;
                } else {
                    isNext = taskStatus == currIndex;
                }
                break;
            case -501:
                army = context.getArmy(info.requestCondition);
                isNext = army.count >= currIndex;
                break;
            // -500 with a positive currIndex passes when fewer than requestCondition officers are
            // stocked or more than one sorted officer exists; otherwise it needs at least
            // requestCondition stocked officers.
            case -500:
                isNext = currIndex > 0 ? (context.stockOfficerIDSet.size() < info.requestCondition || context.getSortedOfficerArray().size() > 1) : (context.stockOfficerIDSet.size() >= info.requestCondition);
                break;
            // -499 passes while the mainline status is at most currIndex.
            case -499:
                isNext = (currIndex >= tutorialsStatus);
                break;
            // -498 passes when sub-tutorial requestCondition is already marked in
            // subTutorialsStatus.
            case -498:
                isNext = (subTutorialsStatus & (1 << ((Math.abs(info.requestCondition)) - 1))) > 0;
                break;
            // -534 adds up the level-1 population of each army type in auto formation
            // requestCondition and passes when the total exceeds the populationCap of
            // officers.get(0). Example: three armies of 20 against a cap of 50 gives 60, so true.
            case -534: {
                DesignData design = DesignData.getInstance();
                SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
                dicWorking = design.getAutoFormation(info.requestCondition);
                if (dicWorking == null) {
                    isNext = true;
                    break;
                }
                int totalPopulation = 0;
                for (int i = 0; i < dicWorking.size(); i++) {
                    FormationItem item = dicWorking.valueAt(i);
                    ArmyData army2 = design.getArmyWithType(item.armyType, 1);
                    int pop = army2.getPopulation();
                    totalPopulation += pop;
                }
                Officer leader = GameContext.getInstance().officers.get(0);
                if (leader == null) {
                    isNext = true;
                    break;
                }
                isNext = totalPopulation > leader.populationCap;
                break;
            }
            // -533 passes when action force is below requestCondition, or when there is no
            // resource data.
            case -533: {
                CityResource cityResource = GameContext.getInstance().city.cityResource;
                if (cityResource == null) {
                    isNext = true;
                    break;
                }
                isNext = cityResource.actionForce < info.requestCondition;
                break;
            }
            // -532 passes once the city belongs to an alliance; -531 passes when the shop refresh
            // gem cost is above requestCondition.
            case -532:
                isNext = GameContext.getInstance().city.allianceID > 0;
                break;
            case -531:
                int shopRefreshCostGem = GameContext.getInstance().shopRefreshCostGem;
                isNext = shopRefreshCostGem > info.requestCondition;
                break;
            // -530 returns true while any building's finishTime is later than the game clock;
            // otherwise building requestCondition must reach currIndex.
            case -530: {
                SparseArray<BuildingData> buildingArr = GameContext.getInstance().city.buildings;
                for (int i = 0; i < buildingArr.size(); i++) {
                    BuildingData building = buildingArr.valueAt(i);
                    if (building != null) {
                        if (building.finishTime > MainController.gameTime)
                            return true;
                    }
                }
                isNext = context.getBuildingLevel(info.requestCondition) >= currIndex;
                break;
            }
            // -529, -528 and -527 pass when the stored amount (officer soul, resource or
            // getPduResource value) is below currIndex.
            case -529:
                count = GameContext.getInstance().city.cityResource.officerSoul;
                isNext = currIndex > count;
                break;
            case -528: {
                int resType = info.requestCondition;
                count = GameContext.getInstance().city.cityResource.getResource(resType);
                isNext = currIndex > count;
                break;
            }
            case -527: {
                int resType = info.requestCondition;
                count = GameContext.getInstance().city.cityResource.getPduResource(resType);
                isNext = currIndex > count;
                break;
            }
            // -526 passes when the VIP function value for currIndex is above request.
            case -526: {
                count = context.getVipFunctionInfoValue(currIndex);
                isNext = count > request;
                break;
            }
            // -525 compares building currIndex with building request: a positive requestCondition
            // allows equal levels, otherwise the first must be strictly higher.
            case -525: {
                int level0 = context.getBuildingLevel(currIndex);
                int level1 = context.getBuildingLevel(request);
                if (info.requestCondition > 0 ? level0 >= level1 : level0 > level1) {
                    isNext = true;
                }
                break;
            }
            // -524 and -523 pass when the VIP level or the battle play speed is above currIndex.
            case -524: {
                isNext = context.player.vipLevel > currIndex;
                break;
            }
            case -523: {
                isNext = context.battlePlaySpeed > currIndex;
                break;
            }
            // -522 passes if army currIndex is above level 1, is below the level of building
            // request, or that building has reached requestCondition.
            case -522: {
                ArmyData thisArmyData = context.getArmy(currIndex);
                int levelTemp = context.getBuildingLevel(request);
                isNext = thisArmyData.level > 1 || thisArmyData.level < levelTemp || levelTemp >= info.requestCondition;
                break;
            }
            // -521 with request at or below 0 passes when adding currIndex people still fits the
            // cap; with a positive request it passes when it would exceed the cap. Example: 90
            // people, cap 100, currIndex 20 gives 110, so only the positive case passes.
            case -521: {
                CityData city = context.city;
                if (city == null) {
                    isNext = false;
                    break;
                }
                CityResource cityRes = city.cityResource;
                if (request <= 0) {
                    if (cityRes.population + currIndex <= cityRes.populationCap) {
                        isNext = true;
                    }

                    break;
                }
                isNext = cityRes.population + currIndex > cityRes.populationCap;
                break;
            }
            // -520 passes once the player has chosen a country (country 0 or above).
            case -520: {
                isNext = context.player.country >= 0;
                break;
            }
            // -519 passes when there are too few officers, or when the first officer's taskforce
            // is missing or has fewer than currIndex troops.
            case -519: {
                allOfficer = context.getSortedOfficerArray();
                if (allOfficer == null) {
                    isNext = true;
                    break;
                }
                count = allOfficer.size();
                if (count < info.requestCondition) {
                    isNext = true;
                    break;
                }
                if (count == 0) {
                    isNext = true;
                    break;
                }
                baseOfficer = allOfficer.get(0);
                t = context.getTaskforce(baseOfficer.avatarID);
                if (t == null) {
                    isNext = true;
                    break;
                }
                count = t.population;
                isNext = count < currIndex;
                break;
            }
            default:
                break;
        }

        return isNext;
    }

    /**
     * 显示下一个主线预览节点
     */
    public void notificationPreview(ViewGroup parentView) {
        // Shows the first preview node whose requestCondition is above the current status and
        // within tutorialsCount, replacing any existing preview. Nothing is shown before the
        // mainline starts (status 0) or after it ends. Example: status 5 and nodes at 3, 7 and 9
        // shows the node at 7.
        if (parentView == null) {
            return;
        }

        if (tutorialsStatus == 0 || tutorialsStatus >= Integer.MAX_VALUE) {
            return;
        }

        // 避免重复创建提示
        notificationRemovePreview(parentView, 0);

        if (tutorialsPreviewNode == null) {
            return;
        }

        int count = tutorialsPreviewNode.size();

        for (int i = 0; i < count; i++) {
            TutorialsInfo info = tutorialsPreviewNode.get(i);
            if (info == null || info.requestCondition > tutorialsCount) {
                continue;
            }

            if (info.requestCondition <= tutorialsStatus) {
                continue;
            }

            showTutorialsPreview(info, parentView, parentView);
            break;
        }
    }

    /**
     * 移除主线预览节点
     */
    public boolean notificationRemovePreview(ViewGroup parentView, int targetIcon) {
        // The preview is found by the fixed view id 8320. A targetIcon of 0 or less removes it
        // whatever its icon; the return value says whether a view was removed.
        if (parentView == null) {
            return false;
        }

        TutorialsPreviewView preView = (TutorialsPreviewView) parentView.findViewById(8320);
        if (preView != null && (preView.previewIcon == targetIcon || targetIcon <= 0)) {
            preView.removeFromSuperView();
            return true;
        }
        return false;
    }

    /**
     * 解锁
     *
     * @param info
     * @param viewGroup
     * @param action
     * @param delegate
     * @param position
     * @param isCenter
     */
    public static void showTutorialsUnlock(TutorialsInfo info, ViewGroup viewGroup, String action, Object delegate, PointF position, boolean isCenter) {
        // infoObject is a list with the icon at 0 and the message at 1. Width and height of -1
        // (MATCH_PARENT) make the view fill the group, and the view is not tracked in
        // tutorialsViewArray.
        int icon = DataConvertUtil.getIntValue((List) info.infoObject, 0);
        String message = DataConvertUtil.getStringValue((List) info.infoObject, 1);
        TutorialsUnlockView unlockIcon = new TutorialsUnlockView(icon, message, delegate, position, isCenter, action, info, viewGroup);
        viewGroup.addView(unlockIcon, -1, -1);
    }

    public static void showTutorialsMessage(TutorialsInfo info, ViewGroup viewGroup) {
        showTutorialsMessage(info, viewGroup, viewGroup);
    }

    /**
     * 解锁预览
     *
     * @param info
     * @param viewGroup
     * @param delegate
     */
    public static void showTutorialsPreview(TutorialsInfo info, ViewGroup viewGroup, Object delegate) {
        // A preview-index step shows the node stored at that index in tutorialsPreviewNode, and an
        // invalid index shows nothing; any other step is shown as it is. Any existing preview is
        // removed first, so at most one is found by id.
        if (info == null) {
            return;
        }

        TutorialsManager manager = TutorialsManager.getInstance();
        TutorialsInfo t;
        if (info.infoType == TUTORIALS_INFO_PREVIEW_INDEX) {
            int index = (Integer) info.infoObject;
            if (manager.tutorialsPreviewNode == null || index < 0 || index >= manager.tutorialsPreviewNode.size()) {
                return;
            }

            t = manager.tutorialsPreviewNode.get(index);
        } else {
            t = info;
        }

        int icon = DataConvertUtil.getIntValue((List) t.infoObject, 0);
        String message = DataConvertUtil.getStringValue((List) t.infoObject, 1);

        manager.notificationRemovePreview(viewGroup, 0);

        // The third argument is true only when the requesting step's sign is 0.
        TutorialsPreviewView preview = new TutorialsPreviewView(icon, message, info.sign == 0, true, t, delegate);
        viewGroup.addView(preview, -1, -1);
    }

    public void notificationPreviewHidden(ViewGroup parentView, boolean isHidden) {
        // INVISIBLE keeps the preview's layout space; parentView must not be null.
        TutorialsPreviewView preView = (TutorialsPreviewView) parentView.findViewById(8320);
        if (preView != null) {
            preView.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * infoObject is a list holding the message, then the position (default 1), then an icon
     * resource (default -1); a missing message becomes empty text. The emoticon view is tracked
     * and clicks itself after four seconds through postDelayClick.
     */
    public static void showTutorialsMessage(TutorialsInfo info, ViewGroup viewGroup, Object delegate) {
        if (viewGroup == null || info == null) {
            return;
        }

        List infoObject = (List) info.infoObject;
        String message = DataConvertUtil.getStringValue(infoObject, 0);
        if (message == null) {
            message = "";
        }

        int position = DataConvertUtil.getIntValue(infoObject, 1, 1);
        int iconResId = DataConvertUtil.getIntValue(infoObject, 2, -1);

        // emoticon
        TutorialsEmoView emoView = new TutorialsEmoView(iconResId, message, position, info, delegate);
        viewGroup.addView(emoView, -1, -1);

        emoView.showAnimation();

        getInstance().addTutorialsView(emoView, viewGroup);
        getInstance().postDelayClick(viewGroup, emoView);
    }

    /**
     * cancelPostRun is called on the owner before scheduling; performClick then runs on the
     * overlay after 4000 ms, acting as a tap.
     */
    public void postDelayClick(View owerView, final View tutorialView) {
        MainController.cancelPostRun(owerView);
        MainController.runThread(owerView, new Runnable() {
            @Override
            public void run() {
                tutorialView.performClick();
            }
        }, 4000);
    }

    /**
     * Before adding, stops tracking every overlay whose step targets a view id other than
     * rootView's; those overlays are forgotten here but not detached. Example: adding to a group
     * with id 7 forgets overlays for tag 3 and keeps those for tag 7.
     */
    private void addTutorialsView(TutorialsComponent view, ViewGroup rootView) {
        ListIterator<TutorialsComponent> iterator = tutorialsViewArray.listIterator();

        while (iterator.hasNext()) {
            TutorialsComponent next = iterator.next();
            if (next.tutorialsInfo.requestViewTag != rootView.getId()) {
                iterator.remove();
            }
        }

        tutorialsViewArray.add(view);
    }

    public TutorialsInfo getTutorialsInfo() {
        return currPartInfo;
    }

    public TutorialsInfo getNextTutorialsInfo() {
        // Looks up by position, not by nextIndex; returns null at the end of the part or when no
        // part is active.
        TutorialsInfo nextInfo = ((currPartInfoArray != null) && (tutorialsPartLog + 1 < currPartInfoArray.size())) ?
                currPartInfoArray.get(tutorialsPartLog + 1) : null;

        return nextInfo;
    }

    public TutorialsInfo getNextSubTutorialsInfo() {
        // Uses the current step's own index plus one, so it returns null on the last node or when
        // no sub-tutorial is active.
        TutorialsInfo nextInfo = (subCurrPartInfo != null && (subCurrPartInfoArray != null)) && (subCurrPartInfo.index + 1 < subCurrPartInfoArray.size()) ?
                subCurrPartInfoArray.get(subCurrPartInfo.index + 1) : null;
        return nextInfo;
    }

    /**
     * False when no sub-tutorial is active, or when a non-check step's nextIndex points past the
     * list; check steps always report true.
     */
    public boolean hasNextIndexSubTutorials() {
        boolean ret = true;
        if ((subCurrPartInfoArray != null) && (subCurrPartInfo != null)) {
            if (subCurrPartInfo.infoType != TUTORIALS_INFO_CHECK) {
                if (subCurrPartInfo.nextIndex >= subCurrPartInfoArray.size()) {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public boolean isMainlineTutorials() {
        return (isEnableTutorials && mainlineTutorialsPartCount != 0 && tutorialsStatus <= mainlineTutorialsPartCount);
    }

    public boolean isInsideTutorials() {
        // Also true before a part is chosen and at tutorialsCount itself; false once the status
        // passes that count or reaches Integer.MAX_VALUE.
        return isEnableTutorials && (tutorialsStatus <= tutorialsCount);
    }

    public boolean isLotteryTutorials() {
        return false;
    }

    public int getBuildingHint() {
        return buildingHint;
    }

    public TutorialsComponent getCurrTutorialsView() {
        if (tutorialsViewArray == null || tutorialsViewArray.size() == 0) {
            return null;
        } else {
            return tutorialsViewArray.get(tutorialsViewArray.size() - 1);
        }
    }

    /**
     * Only stops tracking the overlay; detaching it is up to the caller, as
     * removeLastTutorialsView does before calling this.
     */
    public void removeTutorialsView(TutorialsComponent tutorialsComponent) {
        tutorialsViewArray.remove(tutorialsComponent);
    }

    /**
     * Calls showAnimation on each tracked overlay in the order they were added.
     */
    public void resumeTutorialsAnimation() {
        for (Iterator<TutorialsComponent> iterator = tutorialsViewArray.iterator(); iterator.hasNext(); ) {
            TutorialsComponent view = iterator.next();
            view.showAnimation();
        }
    }

    /**
     * Only overlays of mainline steps (part above 0) count. A match on sign, or an overlay aimed
     * at the same view id, means the step is already on screen; sub-tutorial overlays never block.
     */
    private boolean isSameTutorialsView(TutorialsInfo info, int viewId) {
        boolean isSameTutorial = false;

        for (TutorialsComponent comp : tutorialsViewArray) {
            if (comp.tutorialsInfo.part <= 0) {
                continue;
            }

            if (comp.tutorialsInfo.sign == info.sign || comp.tutorialsInfo.requestViewTag == viewId) {
                isSameTutorial = true;
                break;
            }
        }
        return isSameTutorial;
    }

    /**
     * Only ViewGroup delegates get an overlay, and only the arrow and text-arrow types create one.
     * Creation is posted to the delegate view, so it runs after the current frame's work, and true
     * is returned for those types so the caller counts the step as handled.
     */
    private static boolean logicTutorialsView(View view, TutorialsInfo info, Object delegate) {
        boolean ret = false;
        if (delegate instanceof ViewGroup) {
            final ViewGroup delegateView = (ViewGroup) delegate;
            Runnable runnable = null;
            switch (info.infoType) {
                case TUTORIALS_INFO_MESSAGE: {
                    break;
                }
                case TUTORIALS_INFO_USE_ITEM:
                    break;
                case TUTORIALS_INFO_CHECK:
                    break;
                case TUTORIALS_INFO_ARROW: {
                    final View target = view;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            showTutorialsArrow(info, delegateView, delegate, target, true);
                        }
                    };
                    ret = true;
                    break;
                }
                case TUTORIALS_INFO_BUILDING_ARROW: {
                    break;
                }
                case TUTORIALS_INFO_ARROW_MESSGAE: {
                    break;
                }
                case TUTORIALS_INFO_TEXT_ARROW: {
                    final View target = view;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            showTutorialsTextArrow(target, true, delegateView, null, info, delegate);
                        }
                    };
                    ret = true;
                    break;
                }
            }

            if (runnable != null) {
                delegateView.post(runnable);
            }

        }
        return ret;
    }

    /**
     * 检查新手教学是否可以跳转
     *
     * @param info
     * @return 返回 true 可以继续跳转到下一步， 返回 false 无法跳转到下一步
     */
    public static boolean checkTutorialsJumpStep(TutorialsInfo info) {
        // Standalone version of the condition test for delegates deciding whether a step may be
        // passed. Both values come from getTutorialsRequestCheck, which gives zeros for non-check
        // steps, and unlisted signs return false. The sorted officer list is converted before the
        // switch, so it must be non-null for every sign.
        int[] checkInfo = new int[2];
        getTutorialsRequestCheck(info, checkInfo);
        boolean isNext = true;

        GameContext context = GameContext.getInstance();
        Object[] offArray = context.getSortedOfficerArray().toArray();

        switch (info.sign) {
            case -515: { // 检测任务状态和武将数量
                int itemCount = context.cityQuest.getQuestStatus(info.requestCondition);
                isNext = itemCount >= checkInfo[0] && context.stockOfficerIDSet.size() >= checkInfo[1];
                break;
            }
            // -511 passes when the reward is unknown or requires more than the first value;
            // otherwise the quest with the same id must reach that value, and enough officers must
            // be stocked.
            case -511: {
                PointsBattleReward reward = context.pointsBattleStatus.getRewardData(info.requestCondition);
                if (reward == null || reward.request > checkInfo[0]) {
                    isNext = true;
                    break;
                }

                int questStatus = context.cityQuest.getQuestStatus(info.requestCondition);
                isNext = questStatus >= checkInfo[0] && context.stockOfficerIDSet.size() >= checkInfo[1];
                break;
            }
            case -508: { // 检测物品数量是否大于指定值
                int itemCount = context.getItemCount(info.requestCondition);
                isNext = itemCount >= checkInfo[0];
                break;
            }

            // -507 passes when there are fewer officers than requestCondition, or when the first
            // officer's troops are below the first value.
            case -507: {
                int len = offArray.length;
                if (len < info.requestCondition) {
                    isNext = true;
                    break;
                }
                Officer baseOfficer = (Officer) offArray[0];
                Taskforce t = context.getTaskforce(baseOfficer.avatarID);
                int nPopulation = t == null ? 0 : t.population;
                isNext = nPopulation < checkInfo[0];
                break;
            }
            case -506: { // 检测物品是否没有达到指定数量
                int itemCount = context.getItemCount(info.requestCondition);
                if (itemCount < checkInfo[0]) {
                    isNext = true;
                    break;
                }
                isNext = false;
                break;
            }
            case -505: { // 检测兵种是否到达指定等级
                ArmyData army = context.getArmy(info.requestCondition);
                isNext = army.level >= checkInfo[0];
                break;
            }
            case -504: { // 检测指定武将占兵数是否大于指定值
                // -504 reads the last element, so it needs at least one officer.
                Officer baseOfficer = (Officer) offArray[offArray.length - 1];
                Taskforce t = context.getTaskforce(baseOfficer.avatarID);
                int nPopulation = t == null ? 0 : t.population;
                isNext = nPopulation >= info.requestCondition;
                break;
            }
            case -503: { // 检测指定建筑是否到达指定等级
                int buildingLevel = context.getBuildingLevel(info.requestCondition);
                isNext = buildingLevel >= checkInfo[0];
                break;
            }
            case -502: {// 检测指定任务是否完成
                int nPlayerQuests = context.cityQuest.getQuestStatus(info.requestCondition);
                // Same flag rule as in checkTutorialsCondition: value 7 must match exactly, and
                // any other value must have all its bits set.
                if (checkInfo[0] != 7) {
                    isNext = (checkInfo[0] & nPlayerQuests) == checkInfo[0];
                } else {
                    isNext = nPlayerQuests == checkInfo[0];
                }
                break;
            }
            case -501: { // 检测兵种数量是否到达指定值
                ArmyData army = context.getArmy(info.requestCondition);
                isNext = army.count >= checkInfo[0];
                break;
            }
            // -500 here ignores both request values and only checks the stocked officer count.
            case -500:
                isNext = context.stockOfficerIDSet.size() >= info.requestCondition;
                break;
            default: {
                isNext = false;
            }
        }

        return isNext;
    }

    /**
     * 设置是否强制跳转到下一步
     *
     * @param isNext
     */
    public void setSkipCurrTutorialsStep(boolean isNext) {
        // Read and cleared at the end of the next logicTutorials or logicSubTutorials run.
        isSkipCurrTutorialsStep = isNext;
    }

    /**
     * 设置建筑高亮
     *
     * @param type
     */
    public void notificationBuildingHint(int type) {
        // Turns off the previous building's highlight when a city view is current, then stores the
        // new type; a type of 0 also removes overlays whose step part is 0.
        int oldHint = buildingHint;

        buildingHint = type;

        if (MainController.instance().getCurrentView() instanceof CityView) {
            CityView cityView = (CityView) MainController.instance().getCurrentView();
            cityView.disableBuildingLight(oldHint);
        }

        if (buildingHint == 0) {
            removeHintTutorialsView();
        }
    }

    private void removeHintTutorialsView() {
        // Only overlays whose step part is 0 are removed; each is detached through
        // handleRemoveView and dropped with the iterator, so the list can shrink during the loop.
        Iterator<TutorialsComponent> hintIterator = tutorialsViewArray.iterator();
        while (hintIterator.hasNext()) {
            TutorialsComponent aView = hintIterator.next();
            if (aView == null || aView.tutorialsInfo == null) {
                continue;
            }
            if (aView.tutorialsInfo.part == 0) {
                TutorialsComponent.handleRemoveView(aView);
                hintIterator.remove();
            }
        }
    }

    public static void showTutorialsArrow(TutorialsInfo info, ViewGroup viewGroup, Object delegate, View targetView, boolean isCheck) {
        // Overload with no selector name and no click source.
        showTutorialsArrow(info, viewGroup, delegate, null, targetView, isCheck);
    }

    public static void showTutorialsSimpleMessage(TutorialsInfo info, ViewGroup viewGroup, Object delegate) {
        // Needs a list payload: the message at 0 and a position at 1, where any non-zero position
        // passes true to the view.
        if (info == null || viewGroup == null || info.infoObject == null || !(info.infoObject instanceof List)) {
            return;
        }

        List array = (List) info.infoObject;
        String message = DataConvertUtil.getStringValue(array, 0);
        int position = DataConvertUtil.getIntValue(array, 1);

        TutorialsMessageView messageView = new TutorialsMessageView(message, position == 0 ? false : true, info, delegate);
        viewGroup.addView(messageView, -1, -1);
        getInstance().addTutorialsView(messageView, viewGroup);
    }

    public static void showTutorialsWelcome(TutorialsInfo info, ViewGroup viewGroup, Object delegate) {
        // Tracked like the other overlays, so removeLastTutorialsView can take it down later.
        String message = DataConvertUtil.getStringValue((List) info.infoObject, 0);
        TutorialsWelcomeView unlockIcon = new TutorialsWelcomeView(message, true, info, delegate);
        viewGroup.addView(unlockIcon, -1, -1);

        getInstance().addTutorialsView(unlockIcon, viewGroup);
    }

    public static void showTutorialsReward(TutorialsInfo info, ViewGroup viewGroup, Object delegate) {
        // Here infoObject is a JSON string of reward entries parsed into RewardData. Closing the
        // award view calls tutorialsDelegateAction on the delegate, and this view is not tracked.
        String json = (String) info.infoObject;

        List list = JSONUtil.convert2List(json);
        RewardData reward = GameDataParser.parseRewardData(list);
        CityAwardView cityAwardView = new CityAwardView(reward);
        cityAwardView.setCloseDelegate(delegate, "tutorialsDelegateAction");
        viewGroup.addView(cityAwardView, -1, -1);
    }

    public static void showTutorialsTextArrow(View owerView, boolean isCheck, ViewGroup viewGroup, String selectorName, TutorialsInfo tutoraialInfo, Object delegate) {
        // Overload with no auto-interactive view and a direction of -1.
        showTutorialsTextArrow(owerView, isCheck, viewGroup, selectorName, null, -1, tutoraialInfo, delegate);
    }

    public static void showTutorialsTextArrow(View owerView, boolean isCheck, ViewGroup viewGroup, String selectorName,
                                              View autoInteractiveView, int dir, TutorialsInfo tutorialInfo, Object delegate) {
        // Text arrow payload: the position at index 1 and the message at index 2. The view is
        // tracked only when a delegate is given.
        int position = DataConvertUtil.getIntValue((List) tutorialInfo.infoObject, 1);
        String message = DataConvertUtil.getStringValue((List) tutorialInfo.infoObject, 2);

        TutorialsTextArrowView textArrow = new TutorialsTextArrowView(owerView, position, isCheck, message, true, autoInteractiveView, dir, selectorName, tutorialInfo, delegate);
        viewGroup.addView(textArrow, -1, -1);

        if (delegate != null) {
            getInstance().addTutorialsView(textArrow, viewGroup);
        }
    }

    public static void showTutorialsFormation(TutorialsInfo info, ViewGroup viewGroup, View owerView, View parentView, List<Point> itemPositionArray) {
        // Uses direction 1 and no message unless the payload has at least three values; the view
        // receives true only when the direction is 8.
        String message = null;
        int dir = 1;
        List list = (List) info.infoObject;
        if (list != null && list.size() > 2) {
            dir = DataConvertUtil.getIntValue(list, 1);
            message = DataConvertUtil.getStringValue(list, 2);
        }

        TutorialsFormationView formationView = new TutorialsFormationView(owerView, parentView,
                itemPositionArray, message, dir == 8, info, viewGroup);
        viewGroup.addView(formationView, -1, -1);

        getInstance().addTutorialsView(formationView, viewGroup);
    }

    public static void showTutorialsArrow(TutorialsInfo info, ViewGroup viewGroup, Object delegate, String selectorName, View targetView, boolean isCheck) {
        // Overload with no click source.
        showTutorialsArrow(info, viewGroup, delegate, selectorName, targetView, isCheck, null);
    }

    public static void showTutorialsArrow(TutorialsInfo info, ViewGroup viewGroup, Object delegate, String selectorName,
                                          View targetView, boolean isCheck, ViewGroup.LayoutParams clickSrc) {
        // Returns quietly without a group, a target, a step or a list payload. The direction comes
        // from payload index 1, and the arrow is tracked before its animation starts.
        if (viewGroup == null || targetView == null || info == null || !(info.infoObject instanceof List)) {
            return;
        }

        int dir = DataConvertUtil.getIntValue((List) info.infoObject, 1);
        TutorialsArrowView arrow = new TutorialsArrowView(targetView, dir, isCheck, null, -1, delegate, selectorName, info, clickSrc);
        viewGroup.addView(arrow, -1, -1);

        getInstance().addTutorialsView(arrow, viewGroup);
        arrow.showAnimation();
    }

    /**
     * Fills the two request values: the first two payload integers for check steps, zeros for
     * every other type. Arrays shorter than two entries are left untouched.
     */
    public static void getTutorialsRequestCheck(TutorialsInfo info, int[] checkRequestArray) {
        if (checkRequestArray.length < 2) {
            return;
        }
        switch (info.infoType) {
            default:
                checkRequestArray[0] = 0;
                checkRequestArray[1] = 0;
                break;
            case TUTORIALS_INFO_CHECK:
                List list = (List) info.infoObject;
                checkRequestArray[0] = DataConvertUtil.getIntValue(list, 0);
                checkRequestArray[1] = DataConvertUtil.getIntValue(list, 1);
                break;
        }
    }

    /**
     * Calls the named view method, which must take one TutorialsInfo, on the UI thread once for
     * every preview node still ahead of the mainline and within tutorialsCount;
     * notificationPreview shows only the first such node. A method that cannot be found is
     * printed, and nothing further happens.
     */
    public void notificationLock(View view, String callbackMethodName) {
        if (tutorialsStatus >= Integer.MAX_VALUE) {
            return;
        }

        if (view == null) {
            return;
        }

        Method callMethod = null;
        try {
            callMethod = view.getClass().getMethod(callbackMethodName, TutorialsInfo.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (callMethod == null) {
            return;
        }

        final Object delegate = view;
        final Method finalMethod = callMethod;

        MainController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tutorialsPreviewNode == null) {
                    return;
                }

                int count = tutorialsPreviewNode.size();

                for (int i = 0; i < count; i++) {
                    TutorialsInfo info = tutorialsPreviewNode.get(i);
                    if (info == null || info.requestCondition > tutorialsCount) {
                        continue;
                    }

                    if (info.requestCondition <= tutorialsStatus) {
                        continue;
                    }

                    try {
                        finalMethod.invoke(delegate, new Object[]{info});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * notificationClearanceHint, notificationSpecialHint and notificationButtonHint share one
     * rule: storing 0 removes every overlay whose step part is 0.
     */
    public void notificationClearanceHint(int hint) {
        clearanceHint = hint;
        if (clearanceHint == 0) {
            removeHintTutorialsView();
        }
    }

    public void notificationSpecialHint(int type) {
        specialHint = type;
        if (specialHint == 0) {
            removeHintTutorialsView();
        }
    }

    public int getClearanceHint() {
        return clearanceHint;
    }

    /**
     * Only an arrow overlay at the end of the list is changed; overlays of any other type are left
     * as they are.
     */
    public void setCurrTutorialsViewTouchAction() {
        View currView = getCurrTutorialsView();
        if (currView != null && (currView instanceof TutorialsArrowView)) {
            ((TutorialsArrowView) currView).isRestoreAction = true;
        }
    }

    /**
     * Advances the mainline when isNext is true or when the current step's requestCondition is
     * negative; isNormal chooses nextIndex over the next position. A current step must exist.
     */
    public void nextStepTutorilas(boolean isNext, boolean isNormal) {
        TutorialsInfo currInfo = getTutorialsInfo();
        if (isNext || (currInfo.requestCondition < 0)) {
            nextStepTutorials(isNormal, currInfo);
        }
    }

    /**
     * A target counts as ready once it has a width and a parent. If it is not ready, the trigger
     * is retried with delegateSrc on the main view after 100 ms, and the caller gets false so it
     * can skip drawing for now.
     */
    public static boolean checkViewIsReady(final View target, final View delegate, final Object delegateSrc) {
        final boolean isReady = (target != null && (target.getWidth() > 0) && target.getParent() != null);

        if (!isReady) {
            MainController.mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInstance().triggerTutorials(delegateSrc);
                }
            }, 100);
        }

        return isReady;
    }

    public int getButtonHint() {
        return buttonHint;
    }

    public void notificationButtonHint(int type) {
        buttonHint = type;
        if (buttonHint == 0) {
            removeHintTutorialsView();
        }
    }

    /**
     * A mainline index counts as finished only when the status is strictly above it; for example,
     * status 5 finishes 4 but not 5. Sub-tutorial indices are 1-based bit positions, so index 2
     * tests bit 1.
     */
    public boolean isFinishTutorial(int tutorialIndex, boolean isMainTutorial) {
        boolean toRet = true;
        if (isMainTutorial) {
            if (tutorialsStatus <= tutorialIndex) {
                toRet = false;
            }
        } else {
            if ((subTutorialsStatus & (1 << (tutorialIndex - 1))) == 0) {
                toRet = false;
            }
        }
        return toRet;
    }
}
