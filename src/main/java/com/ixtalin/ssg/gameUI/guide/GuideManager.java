/*
 * Loads guide sets and guide actions from two JSON asset files into maps keyed by integer ID, then
 * runs one guide at a time as views open and close. startGuide copies a set's action IDs into both
 * the initial and the active list. notifyViewWillOpen builds the view of the first initial, active
 * action that targets the opening view. notifyActionDone ends a finished action and builds its
 * next one on the given parent. notifyViewWillClose ends each started action aimed at the closing
 * view, and stop resets all run state. setUp must run before startGuide, because the lookups read
 * the maps that setUp fills.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideManager {
	public static final int TESTING_GUIDE_ID = 70000;
	public static final int DEFAUL_WORLD_MISSION_ID = 2999;
	public static final int DEFAUL_CITY_MISSION_ID = 1999;
	private static GuideManager instance;

	List<GuideActionDelegate> activeDelegate = null;
	/**
	 * Action IDs of the running set as first loaded; only these can be started by
	 * notifyViewWillOpen, while later actions are reached through notifyActionDone.
	 */
	List<Integer> initialActions = null;
	/**
	 * IDs that can still react: starts as a copy of initialActions, gains each next action added
	 * in notifyActionDone and loses each action ended with cleanup.
	 */
	List<Integer> activeActions = null;
	/**
	 * Actions whose view was created and not yet ended; checked so the same action is never
	 * created twice.
	 */
	List<GuideAction> startedActions = null;
	/**
	 * Views returned by GuideAction.create, keyed by action ID; null results are not stored.
	 */
	HashMap<Integer, View> guideActionViewDic = null;
	HashMap<Integer, GuideManager.GuideSet> guideDic = null;
	HashMap<Integer, GuideAction> guideActionDic = null;
	boolean isStarted = false;
	/**
	 * Holds the set ID after startWithGuideSet, then the action ID of each created action view,
	 * which getCurrentGuideView looks up.
	 */
	int currentGuide = 0;
	/**
	 * Action whose completion stops the whole guide; 0 means the set has none.
	 */
	int endGuideActionID = 0;

	//任务 指引
	ArrayList<String> guideMissionIDs;

	private GuideManager() {
		activeDelegate = null;
		initialActions = new ArrayList<Integer>();
		activeActions = new ArrayList<Integer>();
		startedActions = new ArrayList<GuideAction>();
		guideActionViewDic = new HashMap<Integer, View>();
		guideActionDic = new HashMap<Integer, GuideAction>();
		guideDic = new HashMap<Integer, GuideSet>();
		isStarted = false;
		currentGuide = 0;
	}

	/**
	 * Lazily creates the shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static GuideManager getInstance() {
		if (instance == null) {
			instance = new GuideManager();
		}
		return instance;
	}

	/**
	 * Guide sets load before actions; a missing file only logs an error and leaves its map as it
	 * was, since both boolean results are ignored here.
	 */
	public void setUp() {
		loadGuideArray();
		loadGuideActionArray();
	}

	private Integer getActionKey(GuideAction action) {
		return DataConvertUtil.getIntValue(action.actionID);
	}

	/**
	 * Replaces the whole action map; a later action with a duplicate ID overwrites the earlier
	 * one.
	 */
	private void setGuideActionMap(List<GuideAction> guideList) {
		guideActionDic.clear();
		for (GuideAction action : guideList) {
			Integer key = this.getActionKey(action);
			guideActionDic.put(key, action);
		}
	}

	/**
	 * Returns false only when the file content is null, and in that case guideActionDic keeps its
	 * previous entries.
	 */
	@SuppressWarnings("rawtypes")
	private boolean loadGuideActionArray() {
		boolean success = true;
		String fullpath = "guide/guideAction.json";
		String content = FileUtil.getFileContent(fullpath, true);
		if (content == null) {
			LogUtil.error("loadGuideActionArray: content is null");
			success = false;
		} else {
			Map map = JSONUtil.convert2Map(content);
			this.parseActionArrayJSON(map);
		}
		return success;
	}

	@SuppressWarnings("rawtypes")
	private void parseActionArrayJSON(Map map) {
		List<GuideAction> resultList = new ArrayList<GuideAction>();
		// Each element is cast to a Map, and entries whose parse gives null are dropped from the
		// result.
		List guideActionList = DataConvertUtil.getList(map, "actions");
		for (Object element : guideActionList) {
			Map json = (Map) element;
			GuideAction action = parseGuideActionJSON(json);
			if (action != null) {
				resultList.add(action);
			}
		}
		this.setGuideActionMap(resultList);
	}

	@SuppressWarnings("rawtypes")
	private GuideAction parseGuideActionJSON(Map json) {
		GuideAction action = null;
		int actionID = DataConvertUtil.getIntValue(json.get("id"));
		String type = DataConvertUtil.getStringValue(json.get("type"));
		// An entry with no type gives null, and so does any type other than arrow, bldg, drag or
		// troop, so the caller skips it.
		if (type != null) {
			int target = DataConvertUtil.getIntValue(json.get("target"));
			int nextAction = DataConvertUtil.getIntValue(json.get("next"));
			String name = DataConvertUtil.getStringValue(json.get("name"));
			// Each type reads its own extra field: arrow reads a macro string and bldg reads
			// buildID, while drag and troop need none.
			if ("arrow".equals(type)) {
				String macro = DataConvertUtil.getStringValue(json.get("macro"));
				action = GuideActionFactory.createArrowGuideAction(actionID, target, nextAction, macro);
			} else if ("bldg".equals(type)) {
				int buildingID = DataConvertUtil.getIntValue(json.get("buildID"));
				action = GuideActionFactory.createBuildingGuideAction(actionID, target, nextAction, buildingID);
			} else if ("drag".equals(type)) {
				action = GuideActionFactory.createFormationGuideAction(actionID, target, nextAction);
			} else if ("troop".equals(type)) {
				action = GuideActionFactory.createTroopGuideAction(actionID, target, nextAction);
			}
			if (action != null) {
				action.name = name;
			}
		}

		return action;
	}

	@SuppressWarnings("rawtypes")
	private boolean loadGuideArray() {
		boolean success = true;
		String fullpath = "guide/guide.json";
		String content = FileUtil.getFileContent(fullpath, true);
		if (content == null) {
			LogUtil.error("loadGuideArray: content is null");
			success = false;
		} else {
			Map map = JSONUtil.convert2Map(content);
			this.parseGuideArrayJSON(map);
		}
		return success;
	}

	private void addGuideSet(GuideSet guide) {
		int key = guide.guideID;
		guideDic.put(key, guide);
	}

	/**
	 * The old map is cleared only after the whole array is parsed; a later set with a duplicate ID
	 * replaces the earlier one.
	 */
	@SuppressWarnings("rawtypes")
	private void parseGuideArrayJSON(Map map) {
		ArrayList<GuideSet> resultList = new ArrayList<GuideSet>();
		List guideActions = DataConvertUtil.getList(map, "guides");
		for (Object element : guideActions) {
			Map json = (Map) element;
			GuideSet guide = parseGuideJSON(json);
			if (guide != null) {
				resultList.add(guide);
			}
		}
		this.guideDic.clear();
		for (GuideSet newGuide : resultList) {
			addGuideSet(newGuide);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private GuideSet parseGuideJSON(Map json) {
		GuideSet set = null;
		if (json != null) {
			int guideID = DataConvertUtil.getIntValue(json.get("id"));
			List setActions = DataConvertUtil.getList(json, "set");
			int endAction = DataConvertUtil.getIntValue(json.get("end"));
			// A guide with no set list is dropped and never reaches guideDic.
			if (setActions == null) {
				LogUtil.error("parseGuideJSON: set is null");
			} else {
				set = new GuideSet(guideID, endAction, setActions);
			}
		}
		return set;
	}

	private void saveView(View view, int actionID) {
		if (view != null) {
			this.guideActionViewDic.put(actionID, view);
		}
	}

	private void start() {
		this.isStarted = true;
	}

	/**
	 * Ends every started action and resets run state so the next startGuide begins clean; the
	 * loaded guide and action maps stay as they are.
	 */
	public void stop() {
		this.isStarted = false;
		currentGuide = 0;
		this.endGuideActionID = 0;
		this.clearAllView();
		if (this.guideMissionIDs != null) {
			this.guideMissionIDs = null;
		}
		this.activeActions.clear();
		this.initialActions.clear();
	}

	/**
	 * Calls end on each started action and then empties the list in one step, so no element is
	 * removed while the loop runs.
	 */
	private void clearAllView() {
		for (GuideAction action : this.startedActions) {
			this.endGuideAction(action);
		}
		this.startedActions.clear();
	}

	private void endGuideAction(GuideAction action) {
		if (action == null) {
			LogUtil.error("endGuideAction: action is null");
		} else {
			action.end();
		}
	}

	private void startWithGuideSet(GuideSet guide) {
		if (guide == null) {
			LogUtil.error("startWithGuideSet: guide is null");
		} else {
			// A running guide is stopped first, so its started actions end before the new set's
			// IDs replace the lists.
			if (this.isStarted) {
				this.stop();
			}
			this.setActiveGuideAction(guide.set);
			this.currentGuide = guide.guideID;
			this.endGuideActionID = guide.endAction;
			this.start();
			LogUtil.debug("GuideManager: startGuide=" + this.currentGuide + "[" + infoActiveGuideSet());
		}
	}

	public void startGuide(int guideID) {
		GuideSet guide = getGuide(guideID);
		if (guide == null) {
			LogUtil.error("startGuide: guide" + guideID + " undefined");
		} else {
			this.startWithGuideSet(guide);
		}
	}

	/**
	 * Both lists receive the same IDs, and each element of the raw set list is unboxed as an
	 * Integer.
	 */
	private void setActiveGuideAction(List<Integer> actionArray) {
		this.initialActions.clear();
		this.activeActions.clear();
		for (int actionID : actionArray) {
			this.initialActions.add(actionID);
			this.activeActions.add(actionID);
		}
	}

	private String infoActiveGuideSet() {
		ArrayList<Integer> actionIDArray = new ArrayList<Integer>();
		for (GuideAction action : startedActions) {
			actionIDArray.add(action.actionID);
		}
		return StringUtil.joinNumber(actionIDArray, ", ");
	}

	private GuideSet getGuide(int guideID) {
		return getGuideWithKey(guideID);
	}

	private GuideAction getGuideAction(int guideActionID) {
		return getGuideActionWithKey(guideActionID);
	}

	private GuideSet getGuideWithKey(int key) {
		return guideDic.get(key);
	}

	private GuideAction getGuideActionWithKey(int key) {
		return guideActionDic.get(key);
	}

	/**
	 * IDs that are not active or not defined are ignored. If the action is the set's end action,
	 * the whole guide stops. Otherwise, next 0 leaves the action running, next -1 ends it with no
	 * successor, and any other value ends it and builds the next action on this view. Example:
	 * action 5 with next 6 is ended and removed, then 6 is created if the view's target matches.
	 * Either way, 6 is added to activeActions.
	 */
	public void notifyActionDone(int guideActionID, ViewGroup view) {
		int key = guideActionID;
		if (!this.isActiveWithKey(key)) {
			// not an active guide
		} else {
			GuideAction action = this.getGuideActionWithKey(key);
			if (action == null) {
				// no defined
			} else {
				// The > 0 check keeps a set with no end value from matching.
				if (this.endGuideActionID > 0 && this.endGuideActionID == action.actionID) {
					this.stop();
				} else {
					int nextActionID = action.nextAction;
					if (nextActionID == 0) {
						// stop current flow
					} else {
						this.endGuideActionWithCleanup(action);
						if (-1 == nextActionID) {
							// stop current flow
						} else {
							GuideAction nextAction = this.getGuideAction(nextActionID);
							if (nextAction == null) {
								// no defined
							} else {
								this.createGuideActionView(nextAction, view); // 不会销毁 只是覆盖 显示其他界面的时候
								// 会调notifyViewWillClose
								this.activeActions.add((Integer) nextActionID);
							}
						}
					}
				}
			}
		}
	}

	private boolean isInitial(GuideAction action) {
		int key = this.getActionKey(action);
		return initialActions.contains((Integer) key);
	}

	/**
	 * True if the guide action still active
	 */
	public boolean isActiveWithKey(int key) {
		return activeActions.contains((Integer) key);
	}

	@SuppressWarnings("unused")
	private boolean isActive(GuideAction action) {
		int key = this.getActionKey(action);
		return isActiveWithKey(key);
	}

	/**
	 * The low 16 bits of the parent's ID must equal targetView; for example, ID (3 << 16) | 0x12
	 * has view type 0x12 and building type 3.
	 */
	private void createGuideActionView(GuideAction gAction, ViewGroup parentView) {
		if ((parentView.getId() & 0xffff) != gAction.targetView) {
			LogUtil.debug("createGuideActionView: skipped action=" + gAction.targetView + " parent= "
					+ parentView.getId());
		} else {
			GuideMacroDelegate macroDelegate = null;
			String interfaceName = "com.lakoo.revolution.gameUI.guide.GuideMacroDelegate";
			// The macro delegate is the parent if it implements the named interface, else the
			// parent's parent if that does, else null.
			if (AppUtil.isInterface(parentView.getClass(), interfaceName)) {
				macroDelegate = (GuideMacroDelegate) parentView;
			} else if (parentView.getParent() != null
					&& AppUtil.isInterface(parentView.getParent().getClass(), interfaceName)) {
				macroDelegate = (GuideMacroDelegate) parentView.getParent();
			}

			// An action already started is not created again, so repeated open events have no
			// effect.
			if (this.startedActions.contains(gAction)) {
				LogUtil.debug("createGuideActionView: start twice action=" + gAction.targetView + " parent="
						+ parentView.getId());
			} else {
				View view = gAction.create(parentView, macroDelegate);
				this.saveView(view, gAction.actionID);
				this.currentGuide = gAction.actionID;
				this.startedActions.add(gAction);
			}

		}
	}

	public boolean hasGuide(int guideID) {
		return this.guideDic.get(guideID) != null;
	}

	/**
	 * Walks the active actions in list order and creates only the first initial one that matches
	 * the opening view, then returns. For a BuildingGuideAction, its buildingID must also equal
	 * the upper ID bits unless either is 0. Example: view ID (5 << 16) | 0x20 matches an action
	 * targeting 0x20 with buildingID 5 or 0, but not 7.
	 */
	public void notifyViewWillOpen(ViewGroup view) {
		if (!this.isStarted) {
			return;
		}
		int targetBuildingType = 0;
		for (int actionKey : this.activeActions) {
			GuideAction action = this.getGuideActionWithKey(actionKey);
			if (action == null) {
				continue;
			}
			if (!this.isInitial(action)) {
				continue;
			}
			targetBuildingType = 0;
			if (action instanceof BuildingGuideAction) {
				BuildingGuideAction bAction = (BuildingGuideAction) action;
				targetBuildingType = bAction.buildingID;
			}
			int viewType = view.getId() & 0xffff;
			// The shift keeps the sign, so a negative view ID gives a negative building type.
			int buildingType = view.getId() >> 16;
			if (action.targetView == viewType
					&& (targetBuildingType == 0 || buildingType == 0 || targetBuildingType == buildingType)) {
				this.createGuideActionView(action, view);
				return;
			}
		}
	}

	/**
	 * Matches are collected first and ended afterwards, because ending removes them from
	 * startedActions and that would break the loop over the same list.
	 */
	public void notifyViewWillClose(ViewGroup view) {
		ArrayList<GuideAction> willEndArray = new ArrayList<GuideAction>();
		for (GuideAction action : this.startedActions) {
			if (action != null) {
				if ((view.getId() & 0xffff) == action.targetView) {
					willEndArray.add(action);
				}
			}
		}
		for (GuideAction action : willEndArray) {
			this.endGuideActionWithCleanup(action);
		}
	}

	/**
	 * Ends the action, then drops it from the started list, the active list and the view map; the
	 * Integer cast makes remove match by value, not by index.
	 */
	private void endGuideActionWithCleanup(GuideAction action) {
		this.endGuideAction(action);
		this.startedActions.remove(action);
		this.activeActions.remove((Integer) action.actionID);
		this.removeView(action.actionID);
	}

	private void removeView(int actionID) {
		View view = this.guideActionViewDic.get(actionID);
		if (view != null) {
			this.guideActionViewDic.remove((Integer) actionID);
		}
	}

	//guide mission
	public void startMissionGuide(ArrayList<String> guideIDs) {
		// Stores the caller's list as given; stop later drops this reference.
		this.guideMissionIDs = guideIDs;
	}

	//获取当前的操作view
	public View getCurrentGuideView() {
		// currentGuide holds an action ID once a view has been created, but before that it holds
		// the set ID, which may have no stored view.
		return this.guideActionViewDic.get(this.currentGuide);
	}

	public ArrayList<String> getMissionGuideIDs() {
		return guideMissionIDs;
	}

	/**
	 * One guide set: its ID, the action whose completion ends the guide (0 for none), and the raw
	 * list of starting action IDs read from JSON.
	 */
	class GuideSet {
		public int guideID;
		public int endAction;
		public List set;

		public GuideSet(int id, int action, List list) {
			this.guideID = id;
			this.endAction = action;
			this.set = list;
		}
	}
}
