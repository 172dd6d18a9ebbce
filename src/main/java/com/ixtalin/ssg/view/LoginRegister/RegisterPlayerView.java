/*
 * Builds the create-player screen: a title, a commander-name field, an invite-code field, a
 * confirm button and a back button, stacked with RelativeLayout id rules. Server choice flows from
 * a ServerListView through doServerListViewChoose into updateSelectServer, which stores
 * selectedServer, points GameConnector at that server and saves it in SettingManager. Commander
 * names come in through updateCommanderNameArray and are cycled into the name field. The confirm
 * tap calls target.createPlayer(), so setCreatePlayerTarget must run first. getPlayerInfo packs
 * the trimmed name, icon number, server and invite code into a map, or returns null when the input
 * is rejected.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataGA;
import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameUI.ISelectionViewListener;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.CommanderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons, the avatar-selection listener and the handler
 * the server list reports its choice to.
 */
public class RegisterPlayerView extends GameView implements View.OnClickListener,
		ISelectionViewListener,IServerListViewHandler {
	
	public static final int TOP_SPACE = Scale2x(3);
	public static final int AVATAR_TOP_SPACE = Scale2x(45);
	public static final int AVATAR_COUNT = 2;

	/**
	 * Avatar button ids are this offset plus the avatar index, so id 1000 is avatar 0 and id 1001
	 * is avatar 1; selectedAvatarIcon and setCurrentSelectedAvatarIndex subtract it to get back to
	 * the index.
	 */
	private static final int AVATAR_ICON_OFFSET = 1000;
	

	/**
	 * Click ids that doNormalClick switches on to pick an action.
	 */
	private static final int NAME_SELECT_ID = 1;
	private static final int REGION_SELECT_ID = 2;
	private static final int SERVER_SELECT_ID = 3;
	private static final int NEXT_SELECT_ID = 5;

	/**
	 * View ids that the layout rules refer to: the invite-code field sits BELOW NAME_UI_ID and the
	 * confirm button sits BELOW INVITE_CODE_UI_ID.
	 */
	private static final int ICON_UI_ID = 199;
	private static final int NAME_UI_ID = 200;
	private static final int STATE_UI_ID = 201;
	private static final int SERVER_UI_ID = 202;
	private static final int AVATAR_UI_ID = 203;
	private static final int INVITE_CODE_UI_ID = 204;

	/**
	 * Candidate commander names cycled by setNextCommanderName; updateCommanderNameArray replaces
	 * the whole list.
	 */
	List<String> nameArray = new ArrayList<String>();

	private ServerListView serverListView;
	private String invitationServerName=null;
	/**
	 * Zero-based avatar index; getPlayerInfo sends it as icon number index + 31.
	 */
	int selectedAvatarIdx = 0;
	/**
	 * Only ever incremented, never reset, so a list that is swapped in keeps counting from where
	 * the old one stopped.
	 */
	int selectCommanderNameIdx = 0;

	TextButton serverSelectButton = null;
	TextButton startButton = null;
	RestrictionsTextField nameTextField = null;
	EditText inviteCodeText = null;
	private ImageView baseImageView;
	
	/**
	 * Makes removeView send the step update once per instance.
	 */
	private boolean hasSendStep = true;
	
	private List<UIButton> avatarBtns = new ArrayList<UIButton>();
	/**
	 * Stays null until setCreatePlayerTarget runs; the confirm tap dereferences it.
	 */
	private CreatePlayerView target;
	/**
	 * Null until a server is chosen; getPlayerInfo refuses to build the map while it is null.
	 */
	private ServerInfo selectedServer;

	public RegisterPlayerView() {
		this.addTitleUI();
		
		this.addNameUI();
		this.addInviteCodeUI();
		this.addNextButton();

		this.addBackButton(false);
	}

	int viewID = 600;
	
	/**
	 * Runs on every child removal, such as taking down a sub-view, but the flag makes only the
	 * first removal report player step 3 to the server.
	 */
	@Override
	public void removeView(View view){
		super.removeView(view);
		if(hasSendStep){
			RequestSender.requestUpdatePlayerStep(3);
			hasSendStep = false;
		}
	}
	
	/**
	 * The semi-transparent white backing view and the bordered title text share titleParams, so
	 * the text lands exactly on its backing.
	 */
	private void addTitleUI() {
		RelativeLayout.LayoutParams titleParams = ViewHelper.getTLParams(
				Scale2x(103), Scale2x(25), 0, Scale2x(6));

        RelativeLayout.LayoutParams cloudParams = ViewHelper.getTLParams(
                Scale2x(73),Scale2x(38),Scale2x(56),Scale2x(1));
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(1, 0.6f),
                titleParams);
        ViewHelper.addImageViewTo(this,"login-cloud.png",cloudParams);
		TextView textView = ViewHelper.addBorderTextViewTo(this,20,Language.LKString("TITLE_CREATE_PLAYER"),
				titleParams);
		textView.setGravity(Gravity.CENTER);
	}
	/**
	 * Only stored here; nothing else in this class reads it.
	 */
	public void setInvitationServerName(String serverName){
		invitationServerName=serverName;
	}
	public String getInvitationServerName(){
		return invitationServerName;
	}

	private void addIconView(){
		RelativeLayout.LayoutParams iconParams = ViewHelper.getParams2(Scale2x(90), Scale2x(90)
				,null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1,RelativeLayout.ABOVE,NAME_UI_ID});
		CommanderView imageView = new CommanderView(1,0);
        imageView.setIcon(31);
		imageView.setId(ICON_UI_ID);
		this.addView(imageView,iconParams);
	}
	
	private void addNameUI() {
		RelativeLayout.LayoutParams nametParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		// The helper gets this view and the method name setNextCommanderName as its target, and
		// returns the text field that getPlayerInfo and checkNameErr later read.
		nameTextField = RegisterUtil.addRegisterNameUI(this, this,
				"setNextCommanderName", NAME_UI_ID, nametParams);

	}
	private void addInviteCodeUI(){
		RelativeLayout.LayoutParams inviteCodeParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, -1,
						RelativeLayout.BELOW, NAME_UI_ID });
		inviteCodeText = RegisterUtil.addInviteCodeUI(this,
				INVITE_CODE_UI_ID, inviteCodeParams);
	}

	private void addSelectionUI() {
		RelativeLayout.LayoutParams serverParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
				TOP_SPACE, 0, new int[] { RelativeLayout.BELOW,INVITE_CODE_UI_ID});
		GameContext context = GameContext.getInstance();
		int serverCount = context.getNumGameServer();
		String title= (serverCount>1)?Language.LKString("REGISTER_SELECT_SERVER"):Language.LKString("UI_SERVER");
		this.serverSelectButton = RegisterUtil.addLoginRegisterButton(this,
				this,title,
				getSelectedServerName(), SERVER_SELECT_ID, SERVER_UI_ID,
				serverParams);
		
	}

	private void addAvatarUI() {

		int AVATAR_SIZE = Scale2x(60);
		int AVATAR_BASE_WIDTH = Scale2x(80);
		int AVATAR_BASE_HEIGHT = AVATAR_BASE_WIDTH * 73 /68;
		int AVATAR_BASE_SHIFT = (AVATAR_BASE_WIDTH - AVATAR_SIZE)/2;
		
		int selWdt = AVATAR_BASE_SHIFT* (1 +AVATAR_COUNT)+ AVATAR_COUNT * AVATAR_SIZE ;
		
		RelativeLayout.LayoutParams avatarsParam = ViewHelper.getParams2(selWdt, AVATAR_BASE_HEIGHT,2,2, AVATAR_TOP_SPACE, TOP_SPACE,new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, NAME_UI_ID});
		ViewGroup avatarsView = ViewHelper.addUIView(this, 0, avatarsParam);

		RelativeLayout.LayoutParams baseAvatarParam = ViewHelper.getParams2(AVATAR_BASE_WIDTH,AVATAR_BASE_HEIGHT,-AVATAR_BASE_SHIFT,0,0,0,new int[] {RelativeLayout.CENTER_VERTICAL,-1});
		this.baseImageView = 	ViewHelper.addImageViewTo(avatarsView, "commander-avater-basecsml.png", baseAvatarParam);
		
		for ( int i = 0;i<AVATAR_COUNT;i++){
			RelativeLayout.LayoutParams avatarBtnLP = ViewHelper.getParams2(AVATAR_SIZE,AVATAR_SIZE,AVATAR_BASE_SHIFT,0,0,0,new int[] {RelativeLayout.CENTER_VERTICAL,-1});	
			int viewID =AVATAR_ICON_OFFSET + i;
			if ( i > 0 ){
				avatarBtnLP.addRule( RelativeLayout.RIGHT_OF,viewID -1);
                avatarBtnLP.rightMargin=AVATAR_BASE_SHIFT;
			}
			UIButton avatarBtn = ViewHelper.	addButtonViewTo(avatarsView, this, "selectedAvatarIcon", viewID,"icon-base-blue.png","", avatarBtnLP);																	
			String imgName = String.format(Locale.ROOT, "avatar-%03d.png",i+1);
			avatarBtn.setImage(imgName, imgName);
			this.avatarBtns.add(avatarBtn);
		}
		
		this.setCurrentSelectedAvatarIndex(MathUtil.random(AVATAR_COUNT));
		avatarsView.setId(AVATAR_UI_ID);
	}
	/**
	 * Maps the tapped button back to its index, e.g. sender id 1001 gives index 1.
	 */
	public void selectedAvatarIcon(View sender){
		int viewId = sender.getId() - AVATAR_ICON_OFFSET;
		this.setCurrentSelectedAvatarIndex (viewId);
	}
	
	/**
	 * Nothing changes, not even the alphas, when index already equals selectedAvatarIdx. Otherwise
	 * the matching button goes fully opaque (255), the rest drop to 150, and the base image is
	 * aligned to the chosen button's left edge. An index that matches no button dims every button
	 * and keeps the old selectedAvatarIdx.
	 */
	private void setCurrentSelectedAvatarIndex(int index){
		if ( this.selectedAvatarIdx != index ){
			UIButton btn = null;
			for( UIButton avatarBtn : avatarBtns	 ){
				int viewId = avatarBtn.getId() - AVATAR_ICON_OFFSET;
				boolean isTarget = viewId == index  ;
				avatarBtn.setAlpha( isTarget?255:150);
				if ( isTarget ) {
					btn = avatarBtn;
					this.selectedAvatarIdx = viewId;
				}
			}
			
			if ( btn != null )
			{
				RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams)this.baseImageView.getLayoutParams();
				int viewID = btn.getId();
				baseParams.addRule( RelativeLayout.ALIGN_LEFT, viewID );
				this.baseImageView.setLayoutParams( baseParams );
			}
		}
	}

	/**
	 * No callback method name is passed, and NEXT_SELECT_ID is the id that doNormalClick matches
	 * to call target.createPlayer().
	 */
	private void addNextButton() {

		RelativeLayout.LayoutParams nextParams = ViewHelper.getParams2(
				Scale2x(65), Scale2x(45), 0, TOP_SPACE, TOP_SPACE * 3, 0,
				new int[] { RelativeLayout.CENTER_IN_PARENT , -1
						,RelativeLayout.BELOW,INVITE_CODE_UI_ID});
		startButton = ViewHelper.addTextButtonTo(this, NEXT_SELECT_ID, this,
				null, Language.LKString("UI_CONFIRM"), nextParams);
		startButton.setGravity(Gravity.CENTER);
		
		
	}

	

	/**
	 * Label shown on the server button while no server is chosen.
	 */
	private String getSelectedServerName() {
		return this.selectedServer==null?Language.LKString("REGISTER_SELECT_SERVER"):this.selectedServer.serverName;
	}

	/**
	 * Ids not listed below are ignored.
	 */
	@Override
	public void doNormalClick(View sender) {
		int viewId = sender.getId();
		switch (viewId) {
		case REGION_SELECT_ID:
			this.showRegionSelection();
			break;
		case SERVER_SELECT_ID:
			this.showServerSelection();
			break;
		case NEXT_SELECT_ID:
			this.target.createPlayer();
			break;
		}
	}

	

	/**
	 * The server list is built once, filled from GameContext, and reused on later taps. Its back
	 * target hides it rather than removing it. Every call shows it and logs an analytics event
	 * tagged with the user id.
	 */
	private void showServerSelection() {
		if (this.serverListView == null) {
			this.serverListView = new ServerListView(0);
			this.serverListView.updateWithGameContext();
			this.serverListView.handler = this;
	
			
			this.serverListView.setBackTarget(this,"doServerSelectedBack");
			this.addView(this.serverListView);
		}
		this.serverListView.setVisibility(View.VISIBLE);
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userID", SettingManager.getInstance().getUserID());
		TalkingDataGA.onEvent(Language.LKString("TITLE_SERVERS"), map);
	}

	public void doServerSelectedBack(View sender) {
		if (this.serverListView != null) {
			this.serverListView.setVisibility(View.GONE);
		}
	}

	/**
	 * A fresh region view is stacked on top on each call. RegisterRegionView finds
	 * regionListIsChosen on this object by name and invokes it when a region is tapped.
	 */
	public void showRegionSelection(){
		RegisterRegionView regionView = new RegisterRegionView();			
		regionView.setChoosenCallback(this);
		this.addView(regionView);
	}

	// Name
	public void setNextCommanderName(View sender) {
		// With no names yet, this logs and leaves the field as it is.
		if (nameArray == null || nameArray.size() == 0) {
			LogUtil.error("setNextCommanderName()===>nameArray is null");
			return;
		}

		int len = nameArray.size();
		// The post-increment with modulo cycles through the list: with 3 names the counter values
		// 0,1,2,3 pick indexes 0,1,2,0.
		int index = selectCommanderNameIdx++ % len;
		String name = nameArray.get(index);
		this.nameTextField.setText(name);
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer renderer) {

	}

	@Override
	public void clean() {

	}

	/**
	 * Back is turned into a queued ACTION_BACK and reported as handled; any other key returns
	 * false so it can be handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
			handled = true;
		}

		return handled;

	}

	public void regionListIsChosen(Object sender, Region region) {

	}

	/**
	 * A null or empty list keeps the previous names. A new list is shown at once, at the running
	 * counter, e.g. counter 5 with 3 names shows index 2.
	 */
	public void updateCommanderNameArray(List nameList) {
		if (nameList != null && nameList.size() != 0) {
			nameArray = nameList;
			this.setNextCommanderName(null);
		}
	}

	/**
	 * The field is set before the UI-thread runnable runs, so getSelectedServerName inside it
	 * reads the new server. The button stays enabled when more than one server exists or when no
	 * server is given, so a lone server locks the choice.
	 */
	public void updateSelectServer(final ServerInfo serverInfo) {
		setSelectedServer(serverInfo);
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( serverSelectButton != null ){
					serverSelectButton.setText( getSelectedServerName());
					GameContext context = GameContext.getInstance();
					int serverCount = context.getNumGameServer();
					serverSelectButton.setEnabled((serverCount>1)||(serverInfo==null));
				}
			}
		});
		// The connector is always updated, but the setting is saved only for a non-null server.
		String serverURL = getSelectedServer()==null?"":getSelectedServer().serverURL;
		GameConnector.getInstance().setGameServer(serverURL);
		
		if(getSelectedServer() != null){
			SettingManager settingManager = SettingManager.getInstance();
			settingManager.serverInfo = this.getSelectedServer();
			settingManager.saveSetting();
		}

	}

	public void setSelectedServer(ServerInfo selectedServer) {
		this.selectedServer = selectedServer;
	}

	public ServerInfo getSelectedServer() {
		return selectedServer;
	}
	
	
	/**
	 * Applies the choice, requests recommendation info for the newly chosen server, and hides the
	 * list.
	 */
	@Override
	public void doServerListViewChoose(ServerListView serverListView,
			ServerInfo serverInfo) {
		this.updateSelectServer(serverInfo);
		RequestSender.requestRecommendInfo();
		serverListView.setVisibility(View.GONE);
	}
	/**
	 * Posted to the main activity's UI thread, so it can be called from any thread.
	 */
	public void clearPlayername(){
		MainController.mainActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				nameTextField.setText("");
			}
		});		
	}

	/**
	 * Returns null either when the name field's own check reports an error or when no server is
	 * chosen, and the latter case shows an alert first. Otherwise the map carries the trimmed
	 * name, icon selectedAvatarIdx + 31 (avatar 0 gives 31, avatar 1 gives 32), the ServerInfo
	 * itself and the raw invite-code text.
	 */
	HashMap<String, Object> getPlayerInfo() {

		if ( this.nameTextField.checkErr() ) return null;
		
		HashMap<String, Object> resultDic = new HashMap<String, Object>();

		// Check Server is valid
		if (this.selectedServer == null ) {
			AlertView.showAlert(Language.LKString("ALERT_SERVER_IS_NIL"),
					 2) ;
			return null;
		}

		int avatarIdx = selectedAvatarIdx+31;
		String name = this.nameTextField.getText().toString();
		name = name.trim();

		resultDic.put("name", name);
		resultDic.put("icon", avatarIdx);
		resultDic.put("server", this.selectedServer);
		resultDic.put("inviteCode",inviteCodeText.getText().toString());

		return resultDic;

	}

    /**
     * Returns true for a blank name, where e.g. "   " trims to length 0 and shows an alert, and
     * true whenever the field's own check fails; checkErr is evaluated in either case.
     */
    boolean checkNameErr(){

        String nameStr = this.nameTextField.getText().toString();
        boolean isEmpty = (nameStr.trim().length() == 0);
        if (isEmpty){
            AlertView.showAlert(Language.LKString("RESTRICTIONS_TEXT_ERR_1"));
        }
        return (this.nameTextField.checkErr())||isEmpty;
    }

	/**
	 * Sets the index directly, with no change to the button alphas or the base image.
	 */
	public void selectionView(ViewGroup selectionView, int view_index) {
		selectedAvatarIdx=view_index;
	}

	/**
	 * Also serves as the upper bound that getView accepts.
	 */
	public int getSelectionCount() {
		return AVATAR_COUNT;
	}

	/**
	 * For indexes 0 to AVATAR_COUNT-1 this builds a 75x75 (scaled) frame holding the padded avatar
	 * image over the base background, e.g. index 1 loads avatar-002.png; any other index returns
	 * null.
	 */
	public ViewGroup getView(int view_index, View cover, ViewGroup parent) {
		ViewGroup view = null;
		if(view_index < AVATAR_COUNT && view_index >= 0){
			Context context = this.getContext();
			view = new FrameLayout(context);
			ImageView imageView = new ImageView(context);
			String imgName = String.format(Locale.ROOT, "avatar-%03d.png",view_index+1);
			imageView.setImageDrawable(DeviceInfo.getScaleImage(imgName));
			imageView.setPadding(Scale2x(9), Scale2x(7), Scale2x(9),Scale2x(10));
			view.addView(imageView);
			view.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-avater-basec.png"));
			Gallery.LayoutParams params = new Gallery.LayoutParams(Scale2x(75), Scale2x(75));
			view.setLayoutParams(params);
		}
		return view;
	}

	/**
	 * Must be set before the confirm button is tapped.
	 */
	public void setCreatePlayerTarget(CreatePlayerView createPlayerView) {
		target = createPlayerView;
	}

}
