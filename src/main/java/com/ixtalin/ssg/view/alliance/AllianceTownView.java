/*
 * Shows the alliance town as a scrollable tile map of building actors, with a back button, a
 * message button and a resource bar laid over it. The constructor sizes the map and adds the
 * overlay controls, but the map layers are only built on the first viewLogic call that finds none.
 * Touch handling runs in three steps: a one-finger press picks the nearest building, a drag of
 * more than a few pixels drops it, and the release opens that building's panel. updateWithAlliance
 * stores the alliance that the panels and the request marker read, and it can clear the layers so
 * that the next frame rebuilds them.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.ui.map.ActorMapLayer;
import com.ixtalin.engine.ui.map.MapObject;
import com.ixtalin.engine.ui.map.PixelMapLayer;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameActor.BuildingActor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameUI.BuildingLabel;
import com.ixtalin.ssg.gameUI.RotateImageView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.InfoActor;
import com.ixtalin.ssg.view.city.LoadingResourceView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AllianceTownView extends TileMapView {
	//static constant
	private static final int CITY_MAP_WIDTH = 1136;
	private static final int CITY_MAP_HEIGHT = 768;
	/**
	 * Largest map distance from a building at which a press still selects it.
	 */
	private static final int BUILD_SELECTED_RANGE = 120;
	/**
	 * Screen-pixel distance a finger may drift after selecting a building before the selection is
	 * dropped.
	 */
	private static final int BUILD_MAX_MOVE_DISTANCE = 10;
	
	/**
	 * Cached background shared by every instance; it is rebuilt in addLayerContent whenever the
	 * soft reference has been cleared.
	 */
	private static SoftReference<PixelMapLayer> backgroundLayer = new SoftReference<PixelMapLayer>(null);
	/**
	 * Written only when addLayerContent finds no alliance buildings and asks the city to add them;
	 * when false, updateWithAlliance wipes the layers so they are rebuilt.
	 */
	public static boolean isloadAlllianceSuccess=false;
	
	//variable ui
	private RelativeLayout cityMainButton;
	private RelativeLayout messageButton;
	
	
	//variable
	public boolean showBuildingLabel;
	/**
	 * Changed only through setSelectedActor, so the old building's highlight is always switched
	 * off first.
	 */
	private BuildingActor selectedActor = null;
	/**
	 * Screen coordinates of the press that selected a building, used by handlePointerMove to
	 * measure drift.
	 */
	private float pressedPx;
	private float pressedPy;
	private RotateImageView circleView = null;
	private ArrayList<BuildingActor> buildings = new ArrayList<BuildingActor>();
	private AllianceLayer actorMapLayer = null;
	private Alliance alliance;
	
	protected CityResourceLabel resourceLabel;
	public LoadingResourceView loadingMaskView;
	public AllianceChamberView allianceChamberView;
	public AllianceTempleView allianceTempleView;
	public AllianceTraingCampView allianceTraingCampView;
	public InfoActor allianceActor;
	public AllianceMessageView allianceMessageView;
	
	public AllianceTownView(){
		this.selectedActor = null;
    	this.buildings = new ArrayList<BuildingActor>();
		this.showBuildingLabel = false;
		this.circleView = null;
		this.actorMapLayer = null;
		setId(5201);
		setTotalSize(CITY_MAP_WIDTH, CITY_MAP_HEIGHT);
		addCommonUI();
	}
	
	private void addCommonUI(){
		// The container intercepts every touch and feeds it to each TextButton child through both
		// onTouchEvent and onTouch, so a touch anywhere in the container drives the button; a
		// disabled container returns false and lets the event pass on.
		cityMainButton = new RelativeLayout(getContext()){
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}

            @Override
            public boolean onTouchEvent(MotionEvent event) {
            	if(!this.isEnabled()){
            		return false;
            	}
            	
                int count = this.getChildCount();

                for (int i = 0; i < count; i++) {
                    View child = this.getChildAt(i);

                    if (child != null) {
                        if (child instanceof TextButton) {
                        	child.onTouchEvent(event);
                        	((TextButton)child).onTouch(child, event);
                        }
                    }
                }

                super.onTouchEvent(event);
                return true;
            }
        };
		
		// Same touch routing as cityMainButton, for the message button.
		messageButton = new RelativeLayout(getContext()){
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return true;
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
  				if(!this.isEnabled()){
            		return false;
            	}
				
				int count = this.getChildCount();
				
                for (int i = 0; i < count; i++) {
                    View child = this.getChildAt(i);

                    if (child != null) {
                        if (child instanceof TextButton) {
                        	child.onTouchEvent(event);
                        	((TextButton)child).onTouch(child, event);
                        }
                    }
                }

                super.onTouchEvent(event);
                return true;
            }
        };
        
       
		Scale2x(-17);
		int buttonOffset1 = Scale2x(15);
    	LayoutParams buttonParams = ViewHelper.getParams2(Scale2x(55), Scale2x(55), null, new int[]{
    			RelativeLayout.CENTER_IN_PARENT, -1});
    	TextButton button = CityButtonView.createCityButton(null, cityMainButton, 0, MenuButtonType.MenuBackCity, buttonParams);
    	// The handler is given by name and matches the public doBack(View) method below.
    	button.setOnClickListener(this, "doBack");
		
    	buttonParams = ViewHelper.getParams2(Scale2x(55), Scale2x(55), null, new int[]{
    			RelativeLayout.CENTER_IN_PARENT, -1});
    	TextButton buttonMessage = CityButtonView.createCityButton(null, messageButton , 0, MenuButtonType.MenuMessage, buttonParams);
    	// Named handler matching the public doGotoAllianceMessageView(View) method.
    	buttonMessage.setOnClickListener(this,"doGotoAllianceMessageView");

    	
		LayoutParams layoutParams = ViewHelper.getParams2(-2, -2, 0, Scale2x(5), buttonOffset1, 0,
		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		addView(cityMainButton, layoutParams);
		
		layoutParams = ViewHelper.getParams2(-2, -2, 0, Scale2x(5), 0, Scale2x(5),
		new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		addView(messageButton, layoutParams);
		
		GameContext cxt = GameContext.getInstance();
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1 });
		CityResourceLabel label = CityResourceLabel.initWithResource(cxt.city.cityResource, 14);
		addView(label, params1);
		// The id 333 is how updateResource finds this label to replace it.
		label.setId(333);
	}
	
	/**
	 * Replaces the resource label with a fresh one instead of updating it, then shows the request
	 * marker if requests are pending. This needs alliance (set by updateWithAlliance) and
	 * allianceActor (created in addLayerContent) to be non-null.
	 */
	public void updateResource(){
		GameContext cxt = GameContext.getInstance();
		CityResourceLabel label = (CityResourceLabel)findViewById(333);
		removeView(label);
		MarginLayoutParams params1 = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1 });
		label = CityResourceLabel.initWithResource(cxt.city.cityResource, 14);
		addView(label, params1);
		label.setId(333);
		
		if(alliance.getRequestCount()>0){
			allianceActor.visible=true;
		}
	}
	
	public void doBack(View startButton){
		ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
	}

	/**
	 * Each call adds a new full-size message view on top (-1 is MATCH_PARENT); earlier ones are
	 * not removed here.
	 */
	public void doGotoAllianceMessageView(View startButton){
		this.allianceMessageView = new AllianceMessageView(alliance);
		MarginLayoutParams params1 = ViewHelper.getParams2(-1, -1, null, new int[]{});
		this.addView(allianceMessageView, params1);
	}
	
	@Override
	public void viewLogic() {
		GameContext.getInstance();
		if(this.laysers.isEmpty()){
			addLayerContent();
			
			for(BuildingActor tempBuildingActor : buildings){
				if(!tempBuildingActor.initSprite){
					tempBuildingActor.loadBuildingSprite();
					tempBuildingActor.draw();
				}
			}
		}
		super.viewLogic();
		for(BuildingActor actor : buildings){
			actor.updateBuildingLabel();
		}
	}
	
	@Override
	public void render(Renderer r) {
		super.render(r);
	}
	
	@Override
	protected void handlePointerDown(MotionEvent event) {
		// A single finger can select a building, while a second finger, as in a pinch, clears the
		// selection so the gesture does not open a panel on release.
		if (touchPointCount == 1) {
			float x = event.getX();
			float y = event.getY();
			selectedBuilding(x, y);
		} else {
			setSelectedActor(null);
		}
		super.handlePointerDown(event);
	}
	
	@Override
	protected void handlePointerMove(MotionEvent event) {
		if (selectedActor != null) {
			float x = event.getX();
			float y = event.getY();
			// For a press at (100,100), a move to (106,108) gives length 10 and keeps the
			// selection, while (107,108) gives about 10.6 and drops it.
			float len = PointF.length(x - pressedPx, y - pressedPy);
			if (len > BUILD_MAX_MOVE_DISTANCE) {
				setSelectedActor(null);
			}
		}
		super.handlePointerMove(event);
	}
	
	@Override
	protected void handlePointerUp(MotionEvent event) {
		// The panel opens before the base handler runs, and only if the selection survived the
		// move checks.
		handleSelectedActorTouchUpInside();
		super.handlePointerUp(event);
	}

	/**
	 * Opens a panel by building ID. For 14, only alliancePosition 8 or 9 gets the chamber and
	 * everyone else sees an alert. 15 always opens the temple. 16 opens the training camp only
	 * when alliance.glv reaches the level DesignData gives for building 16. Other IDs do nothing,
	 * and the selection itself is left as is.
	 */
	private void handleSelectedActorTouchUpInside() {
		if (selectedActor != null) {
			selectedActor.showArrow = false;
			BuildingData tempData = selectedActor.info;
			if (tempData != null) {
				MarginLayoutParams params1 = ViewHelper.getParams2(-1, -1, null, new int[]{});
				GameContext cxt;
				switch (tempData.buildingID) {
					case 14:{
						cxt = GameContext.getInstance();
						if ((cxt.city.alliancePosition != 9)
								&& (cxt.city.alliancePosition != 8)) {
							AlertView.showAlert(Language.LKString("ALLIANCE_CHAMBER_NOT_LEADER_TIPS"));
						}else{
							
							allianceChamberView = new AllianceChamberView(alliance);
							this.addView(allianceChamberView, params1);
						}
						break;	
					}
								
					case 15:{
						allianceTempleView = new AllianceTempleView(alliance);
						this.addView(allianceTempleView,params1);
						break;
					}
					 
				    case 16:{
				     	    DesignData dd = DesignData.getInstance();
							if(alliance.glv >= dd.getAllianceGodUpgradeInfoByBuilding(16))
							{
								allianceTraingCampView = new AllianceTraingCampView(alliance);
								this.addView(allianceTraingCampView,params1);
							}else
								AlertView.showAlert(Language.LKString("ALLIANCE_TRAINING_CAMP_NOT_OPEN"));
							break;
				     }
				}
			}
		}
	}
	
	/**
	 * Centers the map on the coordinate GameResource.getBuildingCoordinate returns for the ID,
	 * animating if anim is true.
	 */
	public void moveToBuilding(int buildingID, boolean anim) {
		GameResource res = GameResource.getInstance();
		PointF pos = res.getBuildingCoordinate(buildingID);
		this.setCenterPoint(pos,anim);
	}
	
	/**
	 * Builds the map content: the background (reused from the cache when it is still alive), then
	 * the actor layer filled from the city's alliance buildings. The city is asked to add them
	 * only when its list is empty. Buildings with no alliance coordinate get no actor.
	 */
	private void addLayerContent() {
		PixelMapLayer bgLayer = backgroundLayer.get();
		if (bgLayer == null) {
			bgLayer = new PixelMapLayer();
			MapObject bg1 = new MapObject("lianmeng-background01.pkm");
			MapObject bg2 = new MapObject("lianmeng-background02.pkm");
			MapObject bg3 = new MapObject("lianmeng-background03.pkm");
			// bg2 and bg3 sit to the right of bg1, one above the other: if bg1 is W wide, bg2
			// starts at (W,0) and bg3 at (W,512).
			float bg3x = bg1.rect.width();
			bg2.setPosition(bg3x, 0);
			bg3.setPosition(bg3x,512);
			bgLayer.addMapObject(bg1);
			bgLayer.addMapObject(bg2);
			bgLayer.addMapObject(bg3);
			backgroundLayer = new SoftReference<PixelMapLayer>(bgLayer);
		}
		this.addMapLayer(bgLayer);
		
		GameContext cxt = GameContext.getInstance();
		GameResource res = GameResource.getInstance();
		
		actorMapLayer = new AllianceLayer(CITY_MAP_WIDTH, CITY_MAP_HEIGHT);
		if(cxt.city.allancebuildings.size()==0){
			isloadAlllianceSuccess = cxt.city.addAllianceBuilding();
		 }
		
		
		SparseArray<BuildingData> buildingDatas = cxt.city.allancebuildings;
		
		for (int j = 0; j < buildingDatas.size(); j++) {
			BuildingData tempData = buildingDatas.valueAt(j);
			PointF buildingPoint = res.getallianceBuildingCoordinate(tempData.buildingID);
			if (buildingPoint != null) {
				addBuildingActor(actorMapLayer, tempData, buildingPoint);
				
				// Building 14 also gets an info marker 90 map pixels above it, shown only when the
				// alliance has pending requests.
				if (tempData.buildingID == 14) {
					allianceActor = new InfoActor();
					allianceActor.setPosition(buildingPoint.x, buildingPoint.y
							- 90.0f);
					actorMapLayer.addActorToPostNpcs(allianceActor);
					if(alliance != null){
						if(alliance.getRequestCount() > 0){
							allianceActor.visible=true;
						}
					}
				}
			}
		}
		
		this.addMapLayer(actorMapLayer);
		this.setZoom(0.1f);
	}
	
	/**
	 * Adds the actor to the layer for drawing and to buildings, which selection, labels and lock
	 * updates iterate.
	 */
	private void addBuildingActor(ActorMapLayer actorLayer, BuildingData data, PointF buildingPoint) {
		BuildingActor actor = new BuildingActor(data);
		actor.changeStatus(0);
		actor.setPosition(buildingPoint);
		actorLayer.addActorToLayer(actor);
		buildings.add(actor);
	}
	
	/**
	 * Converts the press to map coordinates and picks the closest building within 120, skipping
	 * ruins and, during mainline tutorials, every building except the hinted one. With distances
	 * 80 and 110 the 80 one wins, and if all are over 120 the selection is cleared. On a tie the
	 * earlier building in the list is kept because the comparison is strict.
	 */
	private void selectedBuilding(float x, float y) {
		PointF p = pointInMap(x, y);
		BuildingActor actor = null;
		float minDis = 9999999.0f;
		TutorialsManager tutorialsManager = TutorialsManager.getInstance();
		for (BuildingActor b : buildings) {
			if (b.isRuins) {
				continue;
			}

			if (tutorialsManager.isMainlineTutorials() && 
					(tutorialsManager.getBuildingHint() != b.info.buildingID)) {
				continue;
			}


			float dis = b.distanceFrom(p);
			if (dis <= BUILD_SELECTED_RANGE && dis < minDis) {
				minDis = dis;
				actor = b;
			}
		}
		
		if (actor != null) {
			setSelectedActor(actor);
			pressedPx = x;
			pressedPy = y;
		} else {
			setSelectedActor(null);
		}
	}
	
	public void setSelectedActor(BuildingActor actor) {
		// Selecting the already selected actor does nothing, so the guides and the tutorial are
		// not touched again.
		if (selectedActor != actor) {
			if (selectedActor != null) {
				selectedActor.setShowSelected(false);
			}
			selectedActor = actor;
			if (selectedActor != null) {
				selectedActor.setShowSelected(true);
				clearAllBuildingGuide();
				// Selecting the building the tutorial points at reports the hint as done.
				if(selectedActor.info.buildingID == TutorialsManager.getInstance().getBuildingHint()) {
					TutorialsManager.getInstance().notificationBuildingHint(0);
				}
				
			}
		}
	}
	
	/**
	 * Hides every guide arrow and re-enables touch on all buildings.
	 */
	public void clearAllBuildingGuide() {
		for(BuildingActor b : buildings) {
			b.showArrow = false;
			b.setIsEnableTouch(true);
		}
	}
	
	/**
	 * Stores the alliance in GameContext and here. If the last load attempt failed, it clears the
	 * layers, the city's alliance buildings and the actor list, so the next viewLogic rebuilds
	 * everything. Otherwise it hides the existing marker and, when requests are pending, adds a
	 * new marker above building 14, which works only if a marker was created before.
	 */
	public void updateWithAlliance(Alliance _alliance){
		GameContext cxt = GameContext.getInstance();
		cxt.myAlliance = _alliance;
		this.alliance = cxt.myAlliance;
		if(isloadAlllianceSuccess==false){
			laysers.clear();
			cxt.city.allancebuildings.clear();
			buildings.clear();	
		}else{
			if(allianceActor != null){
				allianceActor.visible=false;
				if(alliance != null){
					if(alliance.getRequestCount() > 0){
						for (BuildingActor actor : this.buildings) {
							if(actor.info.buildingID == 14){
								GameResource res = GameResource.getInstance();
								PointF buildingPoint =res.getallianceBuildingCoordinate(actor.info.buildingID);
								allianceActor = new InfoActor();
								allianceActor.setPosition(buildingPoint.x, buildingPoint.y - 90.0f);
								actorMapLayer.addActorToPostNpcs(allianceActor);
								allianceActor.visible=true;
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Scales the label font to the current zoom and draws labels only for buildings whose
	 * getPrelevel is above zero.
	 */
	public void drawLabels(Renderer r) {
		BuildingLabel.updateFontScale(this.zoom);
		for (BuildingActor actor : buildings) {
			if (actor.getPrelevel() > 0) {
				actor.drawLabel(this,r);
			}
		}
	}
	
	/**
	 * Acts only while tutorials are enabled: buildings 17, 18 and 19 become intact for a level of
	 * 0 or more and ruins below 0, and selection skips ruins.
	 */
	public void updateLockByGodLevel(int level) {
		TutorialsManager tutorialsManager = TutorialsManager.getInstance();
		if (tutorialsManager.isEnableTutorials) {
			for (BuildingActor b : buildings) {
				switch (b.info.buildingID) {
				case 17:
					if (level >= 0) {
						b.doIntactStatus();
					} else {
						b.doRuinsStatus();
					}
					break;
				case 18: {
					if (level >= 0) {
						b.doIntactStatus();
					} else {
						b.doRuinsStatus();
					}
					break;
				}
				case 19:
					if (level >= 0) {
						b.doIntactStatus();
					} else {
						b.doRuinsStatus();
					}
					break;
				}
			}
		}
	}

}
