/*
 * Battle report screen. A scrolling column of type buttons sits on the left, and a list of
 * BattleEvents for the selected type sits on the right. The constructor builds both, fills the
 * list from GameContext, and asks the server for the latest reports. processGetNewBattleReportDone
 * stores the reports that come back and refreshes the list. Tapping a row opens a
 * BattleReportDetailView. Its replay target doReplayBattle loads the event into GameContext and
 * queues a switch to the battle stage. ReportBarView is a row view that sets AbsListView layout
 * params on itself.
 */
package com.ixtalin.ssg.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleReportAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportMainView extends GameView implements AdapterView.OnItemClickListener
{
    public static final int BATTLE_TYPE_VIEW_ID = 65536;
    /**
     * Parallel to TYPE_NAMES: entry i gives button i its id and its label, so the two arrays must
     * keep the same length and order. The first entry, -1, equals currentType's start value, so
     * that button starts out selected.
     */
    public static final int[] BATTLE_TYPES = new int[]{-1, 1, 2, 3, 7, 12, 11};

    private BattleEvent selectedEvent = null;
    /**
     * Filled once when the class is initialised.
     */
    public static final String[] TYPE_NAMES = {
                Language.LKString("UI_COMMON"), Language.LKString("BUILDING_45"), Language.LKString("WORLD_WAR"), Language.LKString("SIDE_BATTLE_TITLE"), Language.LKString("UI_FIGHT"), Language.LKString("BUILDING_38"), Language.LKString("UI_MINI_MAP_TIGER")
                };

    /**
     * Stretch insets for the row background image.
     */
    private final static Rect CHUNK = new Rect( 20, 20, 20, 20 );
    private TextView noReportTip;


    private boolean        isShowReportDetail    = false;
    private ArrayList<BattleEvent>        battleEvents     = new ArrayList<BattleEvent>();
    private BattleReportAdapter        adapter = null;
    private BattleReportDetailView        detailView        = null;
    private List<TextButton>                buttons = new ArrayList<TextButton>();
    /**
     * Type used to filter the list and to pick the highlighted button.
     */
    private int                currentType = -1;

    public ReportMainView( BattleEvent be )
    {
        hasBottomView = false;
        initWithTitle( Language.LKString( "BATTLE_REPORT" ) );

        // The type column is added first because the report panel is placed RIGHT_OF its id. The
        // list is built before updateBattleList, which needs the adapter.
        addBattleTypeView();
        addReportListView();
        updateBattleList();
        // Cached reports are shown first; the loading indicator starts only when the request call
        // returns true.
        requestBattleReport();
    }

    private void requestBattleReport(){

    	if(RequestSender.requestGetLastBattleReport()){

    		startLoading();
    	}
    }
    private void addBattleTypeView()
    {
        int w = Scale2x( 105 );
        RelativeLayout.LayoutParams param = ViewHelper.getParams2( w, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x( 6 ), 0, 0, 0, new int[] { } );
        ScrollView view = new ScrollView( getContext() );
        view.setBackgroundColor( DataConvertUtil.getColorWithWhite( 0.333f, 1.0f ) );
        int p = Scale2x( 4 );
        view.setPadding( p, p, p, p );
        view.setId(BATTLE_TYPE_VIEW_ID);
        
        mainContentView.addView( view, param );
        
        LinearLayout layout = new LinearLayout( getContext() );
        layout.setOrientation(LinearLayout.VERTICAL);
        view.addView( layout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );

        Rect rt = new Rect(-1, 10, -1, 10);
        for( int i = 0; i < BATTLE_TYPES.length; ++i )
        {
            int battleType = BATTLE_TYPES[i];
            String name = TYPE_NAMES[i];

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            // The battle type is passed as the button id; doButtonAction and updateButtonSelection
            // read it back with getId.
            TextButton button = ViewHelper.addTextButtonTo(layout, battleType, this, "doButtonAction", name, lp );
            button.setSimpleImageDrawable( DeviceInfo.getScaleImage( "tj-zh-base01.png", rt ) );
            button.setTextColor( Color.BLACK );
            p = Scale2x( 12 );
            button.setPadding( 0, p, 0, p );
            button.setShadowLayer(0, 0, 0, 0);
            buttons.add( button );
        }

        updateButtonSelection();
    }

    public void doButtonAction( View view )
    {
        if( view != null )
        {
            int buttonType = view.getId();
            setBattleType( buttonType );
        }
    }

    private void setBattleType( int type )
    {
        // Tapping the type that is already selected does nothing.
        if( type != currentType )
        {
            currentType = type;
            updateButtonSelection();
            updateBattleList();
        }
    }

    private void updateButtonSelection()
    {
        Rect rt = new Rect(-1, 10, -1, 10);
        for( TextButton button : buttons )
        {
            int buttonType = button.getId();

            // The selected type gets the base02 image and the others base01. Padding is set again
            // after each swap because a new background can change it.
            button.setBackgroundDrawable( DeviceInfo.getScaleImage( buttonType != currentType ? "tj-zh-base01.png" : "tj-zh-base02.png", rt ) );
            int p = Scale2x( 12 );
            button.setPadding( 0, p, 0, p );
        }
    }

    @Override
    public void closeView( View view )
    {
        // Closing queues a stage-back action instead of removing the view directly.
        Action action = new Action( GameAction.ACTION_STAGE_BACK );
        ActionManager.addAction( action );
    }

    private void addReportListView()
    {
        RelativeLayout.LayoutParams reportparam = ViewHelper.getParams2( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x( 6 ), Scale2x( 6 ), Scale2x( 8 ), Scale2x( 8 ), new int[] { RelativeLayout.RIGHT_OF, BATTLE_TYPE_VIEW_ID } );
        ViewGroup reportbg = ViewHelper.addStretchableImage( mainContentView, "bg-table-detail.png", DeviceInfo.DEFAULT_CHUCK_RECT, reportparam );
        
        int p = Scale2x( 10 );
        reportbg.setPadding( p, p, p, p );
        ListView listview = new ListView( getContext() );
        listview.setFocusable( true );
        // Blocking descendant focus lets row taps reach onItemClick.
        listview.setDescendantFocusability( ViewGroup.FOCUS_BLOCK_DESCENDANTS );
        listview.requestFocus();
        listview.setDivider( null );
        if( adapter == null )
        {
            adapter = new BattleReportAdapter();
        }
        // The adapter is given battleEvents, which updateBattleList refills in place before
        // notifying the adapter.
        adapter.setBattleEvents( battleEvents );
        listview.setOnItemClickListener( this );
        listview.setAdapter( adapter );
        listview.setCacheColorHint( Color.TRANSPARENT );
        RelativeLayout.LayoutParams param = ViewHelper.getParams2( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, null, new int[] {} );
        reportbg.addView(listview, param);

        param = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        // Hidden at first; updateBattleList shows it when the current type has no reports.
        noReportTip = ViewHelper.addBorderTextViewTo(reportbg, 0X14, Language.LKString("UI_EMPTY_LIST"), param);
        noReportTip.setVisibility(View.INVISIBLE);
    }

    private void updateBattleList()
    {
        // Cleared first, so a null cache array leaves the list empty and shows the tip.
        battleEvents.clear();
        GameContext gc = GameContext.getInstance();
        ArrayList<BattleEvent> battleArray = gc.getBattleArray( currentType );
        if (battleArray == null || battleArray.size() == 0)
        {
            if (noReportTip != null) noReportTip.setVisibility(View.VISIBLE);
        }
        else
        {
            if (noReportTip != null) noReportTip.setVisibility(View.INVISIBLE);
        }
        	
        if (battleArray != null)
        {
            battleEvents.addAll( battleArray );
        }
        // Sorted by BattleEvent's natural ordering before the adapter is told to redraw.
        Collections.sort( battleEvents );
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void viewLogic()
    {
    }

    @Override
    public void render(Renderer renderer)
    {

    }

    @Override
    public void clean()
    {

    }

    /**
     * The detail view is created once, using the first event's battleType, and then reused; later
     * events only call updateBattle.
     */
    public void showBattleReportDetail( BattleEvent event )
    {
        selectedEvent = event;
        if( detailView == null )
        {
            detailView = new BattleReportDetailView(event.battleType);
            detailView.setReplayTarget( this, "doReplayBattle" );
        }
        detailView.updateBattle( event );
        addView( detailView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
        isShowReportDetail = true;
    }

    /**
     * Replays the selected event: clears any battle data, sets the event, its id and the player's
     * city position as the battle position, then queues a change to the battle stage.
     */
    public void doReplayBattle( View view )
    {
        if( selectedEvent != null )
        {
            GameContext gc = GameContext.getInstance();
            gc.clearAllBattleData();
            gc.battleEvent = selectedEvent;
            gc.battleID = selectedEvent.battleID;
            gc.battlePos.set(gc.city.x, gc.city.y);
            Action action = new Action( GameAction.ACTION_CHANGE_STAGE );
            action.stageClass = GameStage.STAGE_BATTLE;
            ActionManager.addAction(action);
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view,  int position, long id )
    {
        selectedEvent = adapter.getItem( position );
        if( null != selectedEvent )
        {
            showBattleReportDetail(selectedEvent);
        }
    }

    public void processGetNewBattleReportDone( Action action ){

    	// A null action is ignored, and the loading indicator is left running.
    	if( null != action ){
			
    		stopLoading();// 结束load
			
			List battleReports = action.list;
			
			GameContext gameContext = GameContext.getInstance();
			// The raw list from the action is stored as the world battle events, then the current
			// filter is applied again.
			gameContext.setWorldBattleEvent((ArrayList)battleReports);
			
			updateBattleList();
    	}
    }
    
    public static class ReportBarView extends RelativeLayout
    {
        private final ImageView      iconView;
        private final TextView       nameLabel;
        private final BattleResultView resultView;
        private final TextView       timeLabel;

        private final static int     ICON_VIEW_ID     = 0x100;
        private final static int     RESULT_VIEW_ID   = 0x101;
        /**
         * One drawable shared by every row; onDraw sets its bounds and alpha just before each
         * draw.
         */
        private static final Drawable EXTRA_BG_IMAGE   = DeviceInfo.getScaleImage( "icon-missionbase-pattern.png" );
        public static final int      VIEW_HEIGHT = Scale2x( 42 );
        public static final int      ICON_SIZE = Scale2x( 35 );

        public ReportBarView()
        {
            super( MainController.mainContext );
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            Drawable bgImage = DeviceInfo.getScaleImage( "icon-missionmainbase.png", CHUNK, CHUNK );
            setBackgroundDrawable(bgImage);

            // Layout: icon on the left, name to its right, result view at the right edge, time
            // just left of the result; all are centred vertically.
            LayoutParams param = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, null, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
            iconView = new ImageView(getContext());
            iconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-mission-base.png"));
            iconView.setId(ICON_VIEW_ID);
            addView(iconView, param);

            param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF, ICON_VIEW_ID, RelativeLayout.CENTER_VERTICAL, -1 });
            nameLabel = ViewHelper.addBorderTextViewTo(this, 0x12, "", param);

            resultView = new BattleResultView();
            resultView.setId(RESULT_VIEW_ID);
            param = ViewHelper.getParams2(Scale2x(58), ICON_SIZE, Scale2x(8), Scale2x(8), 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1,RelativeLayout.CENTER_VERTICAL, -1 });
            addView(resultView, param);

            param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.LEFT_OF, RESULT_VIEW_ID,RelativeLayout.CENTER_VERTICAL, -1 });
            timeLabel = ViewHelper.addBorderTextViewTo(this, 0x0E, "", param);
            timeLabel.setTypeface(Typeface.DEFAULT);
        }

        public void updateBattleEvent( BattleEvent battle )
        {
            // A null event leaves the row showing its earlier content.
            if( battle != null )
            {
                String iconName = battle.getBattleEventIconName();
                Drawable image = DeviceInfo.getScaleImage(iconName);
                iconView.setImageDrawable(image);
                nameLabel.setText( battle.getDisplayTitle() );
                // The update time is formatted day-month-year.
                String time = DateUtil.formatTime(battle.updateTime, "dd-MM-yyyy");
                timeLabel.setText( time );
                resultView.update( battle.isMyCityWin() );
            }
        }
        @Override
        protected void onDraw(Canvas canvas)
        {
        	// Drawn after super.onDraw, so the pattern lies above the row background and below the
        	// child views.
        	super.onDraw(canvas);
        	
        	// draw extra bg
        	int y = getPaddingTop();
        	int h = getHeight() - getPaddingBottom() - y;
        	int height = EXTRA_BG_IMAGE.getIntrinsicHeight();
        	int width = EXTRA_BG_IMAGE.getIntrinsicWidth();
        	// Width keeps the image's aspect ratio at the content height; for example, h 84 with a
        	// 60×40 image gives w = 126, right-aligned inside the padding.
        	int w = h*width/height;
        	int x = getWidth() - getPaddingRight() - w;
        	
        	EXTRA_BG_IMAGE.setBounds(x, y, x + w, y + h);
        	// 150 of 255, so the pattern is about 59% opaque.
        	EXTRA_BG_IMAGE.setAlpha( 150 );
        	EXTRA_BG_IMAGE.draw( canvas );
        }
    }
}
