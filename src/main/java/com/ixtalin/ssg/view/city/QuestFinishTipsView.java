/*
 * Builds a dimmed overlay with a centred panel that tells the player a quest is finished. The
 * constructor runs four builders in a fixed order, and they share the `mainView` field and the
 * fixed view ids so that later children can be positioned relative to earlier ones. The tip text
 * inserts the quest title into a localised HTML template. The tick button flips a global
 * `GameContext` flag. The reward button queues a collect-reward `Action` carrying the `QuestInfo`,
 * then detaches this view from its parent on the UI thread.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

/**
 * 任务完成提示框
 * @ClassName:   QuestFinishTipsView
 */
public class QuestFinishTipsView extends GameView
{
	/**
	 * Ids given to child views so `RelativeLayout` rules such as `ALIGN_TOP`, `BELOW` and
	 * `RIGHT_OF` can refer to them; each id is one more than the previous one.
	 */
	public static final int MAIN_VIEW_ID = 0xb210;
	public static final int MAIN_TITLE_ID = MAIN_VIEW_ID+1;	
	public static final int MAIN_CONTENTVIEW_ID = MAIN_VIEW_ID+2;
	public static final int MAIN_ICON_ID = MAIN_VIEW_ID+3;
	public static final int MAIN_TIPS_ID = MAIN_VIEW_ID+4;
	public static final int MAIN_SWITCH_BUTTON_ID = MAIN_VIEW_ID+5;
	
	public static final int PADDING                   = 18;
	public static final int CONTENT_WIDTH            = Scale2x(330);
	public static final int CONTENT_HEIGHT   		 = Scale2x(220);
	/**
	 * Both sizes subtract 36 (6 * 6) from the panel size, e.g. `REWARD_VIEW_WIDTH` =
	 * `Scale2x(330)` - 36.
	 */
	public static final int REWARD_VIEW_WIDTH        = CONTENT_WIDTH - 6 * 6;
	public static final int REWARD_VIEW_HEIGHT       = CONTENT_HEIGHT - 6 * 6;
	public static final Rect BG_CHUNK                = new Rect(PADDING, PADDING, PADDING, PADDING);
	public static final int SPACING             = Scale2x(8);
	private ViewGroup mainView;
	UIButton showButton;
	/**
	 * Local tick state mirrored onto `showButton`; it starts false whatever the global flag
	 * currently holds.
	 */
	boolean istap=false;
	
	private QuestInfo questinfo;
	public QuestFinishTipsView(QuestInfo inQuestInfo){
		super();
		// Must be assigned before `addcontentView`, which reads `questinfo.title`.
		questinfo = inQuestInfo;
		setId(68148);
		setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));
		// `addMainView` has to run first: the other builders add children to `mainView` and
		// position them by `MAIN_VIEW_ID`.
		addMainView();
		addBackButton();
		addcontentView( );
		addButton();
	}
	
	protected void addMainView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(CONTENT_WIDTH, 
				CONTENT_HEIGHT, null,
				new int[]{RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.MATCH_PARENT});
		
		// The panel is assigned to `mainView` and given `MAIN_VIEW_ID` here, before the title bar
		// below refers to that id.
		mainView = ViewHelper.addStretchableImage(this, "bg-menubase-b2.png", params);
		mainView.setPadding( 
				Scale2x(2), Scale2x(2),Scale2x(2) , Scale2x(4) );
		mainView.setId(MAIN_VIEW_ID);
		
		// The negative offsets let the title bar stick out past the left and top of the panel, and
		// it is 10 scaled units wider than the panel.
		params = ViewHelper.getParams2(CONTENT_WIDTH + Scale2x(10), Scale2x(30), 
				Scale2x(-5), 0, Scale2x(-15),0,
				new int[]{RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID,
						RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID});
		TextView tv = ViewHelper.addTextViewTo(this, Color.WHITE, 18, Language.LKString("QUEST_FINISH"), params);
		tv.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(25, 25, 25, 25)));
		tv.setGravity(Gravity.CENTER);
		
		 
		params = ViewHelper.getParams2(Scale2x(200), Scale2x(108),
				0,Scale2x(5), 0,Scale2x(6),
				new int[]{
						RelativeLayout.ALIGN_PARENT_BOTTOM, -1, 
						RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		ImageView iv = ViewHelper.addImageViewTo(mainView, "bg-clouda.png", params);
		// `ImageView.setAlpha(int)` takes 0 to 255, so 64 draws the cloud at roughly a quarter
		// opacity.
		iv.setAlpha(64);
		
	}
    
	protected void addBackButton(){
		 RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				 Scale2x(38), Scale2x(40),
				 0, 0, Scale2x(-10), Scale2x(0),
				 new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID,
						 RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		 // The back button is added to this view rather than to `mainView`, so it can sit on the
		 // panel's top-right corner through `ALIGN_TOP`/`ALIGN_RIGHT` on `MAIN_VIEW_ID`.
		 ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params);
	}
	
	protected void addcontentView(  )
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				Scale2x(50), Scale2x(50),  
				0, Scale2x(0), Scale2x(30), Scale2x(0),
				new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		ImageView iv = ViewHelper.addImageViewTo(mainView, "icon-system.png", params);
		iv.setId(MAIN_ICON_ID);
		
		params = ViewHelper.getParams2(Scale2x(250), Scale2x(55), 
				0, Scale2x(0), 0, Scale2x(0), 
				new int[]{RelativeLayout.BELOW, MAIN_ICON_ID,
						RelativeLayout.CENTER_HORIZONTAL, -1});
		TextView tv = ViewHelper.addTextViewTo(mainView, Color.BLACK, 18, 
				"", params);
		String tipsInfo =Language.LKString("QUEST_FINISH_TIPS");
		// The localised template is filled by `String.format` with the quest title, and the result
		// is parsed as HTML so the template can style it.
		tv.setText(Html.fromHtml(String.format(tipsInfo, questinfo.title)));
		tv.setId(MAIN_TIPS_ID);
		
		params = ViewHelper.getParams2(Scale2x(25), Scale2x(25),
				Scale2x(100), 0, 0, 0,
				new int[]{RelativeLayout.BELOW, MAIN_TIPS_ID,
						RelativeLayout.ALIGN_PARENT_LEFT, -1});
		// The handler name "doswitch" matches the public method below that takes a `View`.
		showButton = ViewHelper.addButtonViewTo(mainView, this, "doswitch", 
				0, "icon-tickbase.png", null, params);
		StateListDrawable sld = new StateListDrawable();   
	    // Only the selected state has a drawable, so the tick image shows only while the button is
	    // selected.
	    sld.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));   
	    showButton.setImageDrawable(sld);
	    showButton.setId(MAIN_SWITCH_BUTTON_ID);
		
		params = ViewHelper.getParams2(Scale2x(220), Scale2x(80),
				Scale2x(5), Scale2x(0), Scale2x(8), Scale2x(0),
				new int[]{RelativeLayout.RIGHT_OF, MAIN_SWITCH_BUTTON_ID,
						RelativeLayout.BELOW, MAIN_TIPS_ID});
		
		tv = ViewHelper.addTextViewTo(mainView, Color.BLACK, 10, Language.LKString("ALERT_HINT_TIP"), params);

	}
	
	protected void addButton()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				Scale2x(10), 0, 0, Scale2x(10),
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, MAIN_VIEW_ID,
						RelativeLayout.ALIGN_PARENT_LEFT, MAIN_VIEW_ID});
		ViewHelper.addTextButtonTo(mainView, 0,  
				this, "removeFromSuperView", Language.LKString("UI_CANCEL"), 16, 3,
				params);
		
		params = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0,Scale2x(10), 0,Scale2x(10), 
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, MAIN_VIEW_ID,
						RelativeLayout.ALIGN_PARENT_RIGHT, MAIN_VIEW_ID});
		// The `QuestInfo` stored as this button's tag is what `doGetReward` reads back, so the tag
		// must stay set.
		TextButton btn = ViewHelper.addTextButtonTo(mainView, 0, 
					this, "doGetReward",  
					Language.LKString("UI_POINTS_BATTLE_GET_REWARD"), 16, 2, params);
		btn.setTag(questinfo);
	}
	// 切换是否展示完成任务提示
	public void doswitch( View parent ){
		istap=!istap;
		updateSwitchButton(istap, showButton);
		GameContext context = GameContext.getInstance();
		context.isShowfinishQuest = !context.isShowfinishQuest;
	}
	private void updateSwitchButton(boolean istap , UIButton mylistbtn){
		// Guards against `showButton` not having been created.
		if(mylistbtn != null){
			mylistbtn.setSelected(istap);
		}
	}
	public void doGetReward( View parent )
	{
		// Expects `parent` to be the reward button, whose tag was set in `addButton`; another view
		// would give a null or wrong tag.
		QuestInfo questinfo = (QuestInfo)parent.getTag();
		Action action = new Action(GameAction.ACTION_COLLECT_QUEST_REWARD);
		// The action carries the count 1 in `int0` and the quest in `object0`.
		action.int0 = 1;
		action.object0 = questinfo;
		ActionManager.addAction(action);
		
		// The view removes itself only when its parent is a `ViewGroup`; otherwise it stays on
		// screen after the action is queued.
		final ViewParent parent2 =this.getParent();
		if( parent2 != null )
		{
			if( parent2 instanceof ViewGroup )
			{
				// Removal is posted to the UI thread, so the view is still attached when this
				// method returns.
				MainController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ViewGroup v = (ViewGroup)parent2;
						v.removeView(QuestFinishTipsView.this);
						
					}
				});
				
			}
		}
	}
	
	@Override
	public void viewLogic() {
	
	}
	
	@Override
	public void render(Renderer renderer) {
	
	}
	
	public static void main(String args[])
	{

	}
	
	@Override
	public void clean() {
		
	}
	
}
