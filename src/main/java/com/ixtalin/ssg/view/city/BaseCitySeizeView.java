/*
 * Builds a modal panel for sending an officer to seize a city or, when the city belongs to an
 * ally, to rescue it. initContentView lays out, in dependency order, a dimmed backdrop and a
 * centred panel with a title bar and back button. Inside the panel it places an action button at
 * the bottom, the officer list above it, a caption above that, and an info area filling what is
 * left. It then sends the seize-data request. updateBeSeizeInfo refills the info area and starts a
 * countdown. updateUI redraws the countdown and reschedules itself through run() every 500 ms
 * until game time passes the end time. doSeize sends a rescue or fight request for the selected
 * officer and its formation.
 */
package com.ixtalin.ssg.view.city;

import static android.widget.RelativeLayout.ABOVE;
import static android.widget.RelativeLayout.ALIGN_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_RIGHT;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.RIGHT_OF;
import static android.widget.RelativeLayout.TRUE;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameUI.ISelectionListener;
import com.ixtalin.ssg.gameUI.OfficerSelectionView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class BaseCitySeizeView extends UIMainView implements ISelectionListener, Runnable{
    /**
     * RelativeLayout anchor ids, each a distinct multiple of 65536, that later layout rules refer
     * to.
     */
    public static final int MAIN_CONTENT_VIEW_ID = 65536;
    public static final int TITLE_VIEW_ID = 131072;
    public static final int CONTENT_TOP_VIEW_ID = 196608;
    public static final int CONTENT_TITLE_BAR_ID = 262144;
    public static final int OFFICER_SELECTION_VIEW_ID = 327680;
    public static final int ACTION_BUTTON_VIEW_ID = 393216;
    public static final int SEIZE_ICON_VIEW_ID = 458752;

    /**
     * Also added to the panel's top padding so its children start below the title bar.
     */
    public static final int TITLE_VIEW_HEIGHT = Scale2x(31);
    public static final int MAIN_CONTENT_VIEW_PADDING = Scale2x(5);

    /**
     * May be null; then the relationship stays neutral and neither initContentView nor doSeize
     * sends a request.
     */
    protected final BaseCityData        data;
    protected SeizeInfo                 beSeizeInfo;

    protected ViewGroup infoView;
    protected TextButton actionButton;
    protected OfficerSelectionView selectionView;

    private ViewGroup mainView;
    private String title;

    protected TextView timeLabel;

    protected String timeString;
    
    /**
     * When true, doSeize only closes the panel and sends nothing.
     */
    public boolean isTutorialsData;
    
    public BaseCitySeizeView(BaseCityData data) {
        setId(9000);
        this.data = data;
        initContentView();
        
    }
    
    protected void initContentView(){
        //set BG color
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f,0.3f));
        
        //set main view
        int mainWidth = Scale2x(320);
        int mainHeight = Scale2x(280);
        RelativeLayout.LayoutParams lParams = ViewHelper.getParams2(mainWidth, mainHeight, null, new int[]{CENTER_IN_PARENT,TRUE});
        
        Drawable bgImage = DeviceInfo.getScaleImage("bg-smlmenubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        
        mainView = ViewHelper.addStretchableImage(this, bgImage, lParams);
        mainView.setId(MAIN_CONTENT_VIEW_ID);
        // The top padding includes TITLE_VIEW_HEIGHT because the title bar overlaps the panel's
        // top edge.
        mainView.setPadding(MAIN_CONTENT_VIEW_PADDING, MAIN_CONTENT_VIEW_PADDING + TITLE_VIEW_HEIGHT, MAIN_CONTENT_VIEW_PADDING, MAIN_CONTENT_VIEW_PADDING);
        
        RelationShip relationship = RelationShip.RelationShipNeutral;
        if(data != null) {
            relationship = data.getRelationShip();
        }

        // This text labels the action button; the title bar itself always shows the seize string.
        if(relationship == RelationShip.RelationShipAlliance){
            title = Language.LKString("UI_SEIZE_RESCUE");
        }else{
            title = Language.LKString("UI_GO_BATTLE");
        }
          
        // Negative margins push the title bar 2 scaled pixels past the panel's left, top and right
        // edges.
        int negMargin = -Scale2x(2);
        lParams = ViewHelper.getParams2(-1, TITLE_VIEW_HEIGHT,
                                    negMargin, negMargin, negMargin, 0,
                                    new int[]{ALIGN_TOP,MAIN_CONTENT_VIEW_ID,ALIGN_LEFT,MAIN_CONTENT_VIEW_ID,ALIGN_RIGHT,MAIN_CONTENT_VIEW_ID});
        
        bgImage = DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        
        ViewHelper.addImageLabelTo(this, Language.LKString("UI_SEIZE"), 18, Color.WHITE, bgImage, Gravity.CENTER, lParams);
        
        lParams = ViewHelper.getParams2(TITLE_VIEW_HEIGHT, TITLE_VIEW_HEIGHT, null, new int[]{ALIGN_TOP,MAIN_CONTENT_VIEW_ID,ALIGN_RIGHT,MAIN_CONTENT_VIEW_ID});
        
        // The back button closes the panel by calling the method named here.
        ViewHelper.addBackButtonTo(this, "removeFromSuperView", 0, lParams);
        
        //set bottom button
        lParams = ViewHelper.getParams2(-2,-2,0,0,0,Scale2x(2),new int[]{ALIGN_PARENT_BOTTOM, TRUE,CENTER_HORIZONTAL,TRUE});

        // Pressing the action button calls doSeize by name.
        actionButton = ViewHelper.addTextButtonTo(mainView, ACTION_BUTTON_VIEW_ID, this, "doSeize", title, lParams);
        
        GameContext gData = GameContext.getInstance();
        ArrayList<Officer> officerArr = gData.getSortedOfficerArray();
        
        lParams = ViewHelper.getParams2(Scale2x(240), -2, null,
                                        new int[]{ABOVE, ACTION_BUTTON_VIEW_ID, CENTER_HORIZONTAL, TRUE});
        
        selectionView = new OfficerSelectionView(officerArr, this,false);
        selectionView.setId(OFFICER_SELECTION_VIEW_ID);
        // A preset officer is selected once, then cleared so the next panel does not inherit it.
        if(defaultOfficerID!=0){
            selectionView.selectOfficer(defaultOfficerID);
            defaultOfficerID=0;
        }
        // Added before the caption and info area because their ABOVE rules chain off this view's
        // id and the caption's id.
        mainView.addView(selectionView,lParams);
        
        //head info bar
        lParams = ViewHelper.getParams2(-1, -2, null,
                                        new int[]{ABOVE, OFFICER_SELECTION_VIEW_ID});
        
        TextView view = ViewHelper.addImageLabelTo(mainView, Language.LKString("UI_SEIZE_SELECT_OFFICER"), 12, Color.WHITE, "bg-table-detail-title.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, Gravity.CENTER, lParams);
        int margin = Scale2x(2);
        view.setPadding(0, margin, 0, margin);
        view.setId(CONTENT_TITLE_BAR_ID);
        
        lParams = ViewHelper.getParams2(-1, -1, null,
                                        new int[]{ABOVE, CONTENT_TITLE_BAR_ID});
        

        infoView = ViewHelper.addUIView(mainView, lParams);
        
        // Loading is shown only when the request was actually sent.
        requestSeizeData();
    }
    
    public void requestSeizeData(){
        //send req
        if(data != null){
            if(RequestSender.requestSeize(data.ownerID)){
                startLoading();
            }
        }
    }
    
    /**
     * Does nothing until both a time label and seize info exist, and stops rescheduling once game
     * time reaches endTime.
     */
    public void updateUI(){
        if(timeLabel != null && beSeizeInfo != null){
            if(MainController.gameTime < beSeizeInfo.endTime){
                // Remaining milliseconds become whole seconds, e.g. 65,400 ms left becomes 65.
                long second = (beSeizeInfo.endTime - MainController.gameTime) / 1000;
                // Multiplying back drops the sub-second remainder, so the label shows whole
                // seconds.
                String time = DateUtil.millisIntervalToNSString(second * 1000);
                timeLabel.setText(String.format("%s%s%s",time,Language.LKString("UI_SEIZE_TIP9"),Language.LKString("UI_SEIZE_TIP10")));
                
                // Posts this object as a Runnable; run() calls updateUI again half a second later.
                postDelayed(this, 500);
            }
        }
    }
    
    protected void stopTimer(){
        
    }
    
    public void updateBeSeizeInfo(SeizeInfo seizeInfo){
        beSeizeInfo = seizeInfo;
        
        // Clears the previous contents so repeated updates do not stack views.
        infoView.removeAllViews();
        
        int iconSize = Scale2x(55);
        int iconHeight = Scale2x(50);
        RelativeLayout.LayoutParams lParams;
        // Without seize info it shows the city icon and a plain tip. Otherwise it shows the icon
        // with an id, and beside it a line naming the seizing player in red, built with Html.
        if(seizeInfo == null){
            //normal icon
            lParams = ViewHelper.getParams2(iconSize, iconHeight, Scale2x(20),0,0,0, new int[]{CENTER_VERTICAL,TRUE});
            
            SeizeCityIconView iconView = new SeizeCityIconView(data);
            infoView.addView(iconView,lParams);
            
            lParams = ViewHelper.getParams2(-2, -2, null, new int[]{CENTER_IN_PARENT,TRUE});
            
            ViewHelper.addTextViewTo(infoView, Color.BLACK, 16, Language.LKString("UI_SEIZE_TIP6"), lParams);
        }else{
            lParams = ViewHelper.getParams2(iconSize, iconHeight, Scale2x(10), 0, 0, 0,
                                            new int[]{CENTER_VERTICAL,TRUE});
            SeizeCityIconView iconView = new SeizeCityIconView(data);
            iconView.setId(SEIZE_ICON_VIEW_ID);
            infoView.addView(iconView,lParams);
            
            lParams = ViewHelper.getParams2(-1, -2, Scale2x(4), 0, 0, 0, new int[]{ALIGN_TOP,SEIZE_ICON_VIEW_ID,RIGHT_OF,SEIZE_ICON_VIEW_ID});
            String text = String.format("%s<font color=#FF0000>%s</font>%s",Language.LKString("UI_SEIZE_TIP1"),seizeInfo.playerName,Language.LKString("UI_SEIZE"));
            
            ViewHelper.addTextViewTo(infoView, Color.BLACK, 16, Html.fromHtml(text), lParams);
            
        }
        // Starts the countdown right after the info area is rebuilt.
        updateUI();
    }
    
    public void updateSeizeInfo(List<SeizeInfo> seizeInfoArray,SeizeInfo myBeSeizeInfo){
        
    }

    public static void setDefaultSelectedOfficerID(int avatarID){
    }
    
   
    public static int defaultOfficerID = 0;
    
    @Override
    public void selectionView(ViewGroup selectionView, int avatarID) {

    }
 
    /**
     * Nothing is sent when data is null or no officer is selected. An allied city gets a rescue
     * request and any other city a fight request, each with the officer's formation.
     */
    public void doSeize(View v){
        if(isTutorialsData){
            removeFromSuperView();
            
        }else{
            if(data != null ){
                Officer officer = selectionView.getSelectedOfficer();
                
                if(officer != null){
                    int avatarID = officer.avatarID;
                    
                    GameContext gData = GameContext.getInstance();
                    SparseArray<FormationItem> fData = gData.getFormationByOfficerID(avatarID);
                    
                    //send req
                    if(data.getRelationShip() == RelationShip.RelationShipAlliance){
                        //rescue
                        if(RequestSender.requestSeizeRescue(data.ownerID,avatarID,fData)){
                            startLoading();
                        }
                        
                    }else{
                        //seize
                        if(RequestSender.requestSeizeFight(data.ownerID,avatarID,fData)){
                            startLoading();
                        }
                        
                    }
                }
                
            }
        }
        
    }

    /**
     * The countdown tick posted by updateUI.
     */
    @Override
    public void run() {
        updateUI();
    }

	public View getDefaultOfficerView() {
		return selectionView.getOfficerHeadView();
	}

	public TextButton getConfirmButton(){
		return actionButton;
	}

}
