/*
 * Shows the alliance training camp as a four-column grid of army upgrade cards, each offering the
 * next level of one army bonus paid for with alliance medals. The constructor builds the frame,
 * the resource bar, the grid and the back button, then calls updateInfo. updateInfo merges the
 * level-one design entries with the bonuses the player already owns into allianceArray, which the
 * adapter reads by position. While a card is bound, its state is worked out and handed to a
 * ListOnClickListener: it can be upgraded, the alliance level is too low, or there are too few
 * medals. The listener either sends the upgrade request or shows a tip.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;

public class AllianceTraingCampView extends GameView {

	private ViewGroup mainView;
	private GridView gridView;
	private ViewGroup ListGroup;
	private Alliance alliance;
	
	/**
	 * Holds this same view; the click listener calls startLoading through it.
	 */
	AllianceTraingCampView allianceTraingCampView;
	

	/**
	 * Cards in grid order, cleared and refilled in place by updateInfo. After the first update the
	 * adapter holds this same list, and click listeners index into it by position, so its order
	 * must match the grid.
	 */
	ArrayList<AllianceArmyUpgradeInfo> allianceArray = new ArrayList<AllianceArmyUpgradeInfo>();
	
	public AllianceTraingCampView(Alliance alliance) {
		setId(5204);
		this.alliance = alliance;
		setBackgroundDrawable(DeviceInfo.getScaleImage("lianmeng-background.png"));
		// Order matters: the main panel must exist before addGridView puts the grid inside it, and
		// updateInfo needs the adapter and grid that addGridView creates.
		addMainView();
		addResLabel();
		
		addGridView();
		addBackButton();

		updateInfo();
		allianceTraingCampView = this;
	}

	private void addMainView() {
		int bgColor = DataConvertUtil.getColorWithWhite(0, 0.3f);
		ViewHelper.addUIView(this, bgColor, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(460), Scale2x(260), 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		this.mainView = ViewHelper.addUIView(this, 0, rect);
		Drawable background = DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30));
		mainView.setBackgroundDrawable(background);  
		
		// The back button aligns its top and right edges to this id, so the two values must stay
		// the same.
		mainView.setId(61456);
	}
	
	protected void addBackButton() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				Scale2x(38), Scale2x(40),
				0, Scale2x(-15), Scale2x(-2), Scale2x(0), new int[] { RelativeLayout.ALIGN_TOP, 61456, RelativeLayout.ALIGN_RIGHT, 61456 });
		// The close action is given as the method name removeFromSuperView on this view, so that
		// string must match the method.
		this.backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, rect);
	}

	private void addResLabel() {
		GameContext context = GameContext.getInstance();
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1 });
		CityResourceLabel label = CityResourceLabel.initWithResource(context.city.cityResource, 15);
		addView(label, rect);
		this.resourceLabel = label;
	}

	private void addGridView() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(400), Scale2x(230), Scale2x(20), 0, Scale2x(15), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		ViewHelper.addImageViewTo(mainView, "ally-base-xly.png", rect, new Rect(20,20,20,20), null);
		
		// Starts with an empty list; updateInfo later replaces it with allianceArray.
		adapter = new MyListviewAdapter(getContext(), new ArrayList<AllianceArmyUpgradeInfo>());
		gridView = new GridView(getContext());
		gridView.setNumColumns(4);
		gridView.setColumnWidth(Scale2x(90));
		gridView.setVerticalSpacing(Scale2x(10));
		
		gridView.setAdapter(adapter);
		// A transparent cache colour hint lets the panel background show through while the grid
		// scrolls.
		gridView.setCacheColorHint(0);
		
		rect = ViewHelper.getParams2(Scale2x(400), Scale2x(220), Scale2x(20), 0, Scale2x(20), 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
		// The grid sits in its own container inside the panel and fills it.
		ListGroup = ViewHelper.addUIView(mainView, 0, rect);
		
		RelativeLayout.LayoutParams r = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[0]);
		ListGroup.addView(gridView, r);
	}

	@Override
	public void viewLogic() {}
	
	@Override
	public void render(Renderer r) {	}

	@Override
	public void clean() {
	}
	
	@Override
	public void updateResource() {
		GameContext context = GameContext.getInstance();
		CityResource value = context.city.cityResource;
		resourceLabel.updateInfo(value);
		
	}
	
	/**
	 * Returns null for an index outside the list and also for a null entry stored by updateInfo;
	 * updateAllianceCell hides the card in both cases.
	 */
	public AllianceArmyUpgradeInfo getAllianceArmyUpgradeInfo(int idx) {
		if (allianceArray == null || idx<0 || idx>=allianceArray.size()) {
			return null;
		}
		return allianceArray.get(idx);
	}
	
	public void updateInfo() {
		GameContext context = GameContext.getInstance();
		SparseArray<AllianceArmyUpgradeInfo> list2 = new SparseArray<AllianceArmyUpgradeInfo>();
		// Bonuses the player already holds, looked up with the same keys as the design table.
		SparseArray<AllianceArmyUpgradeInfo> list = context.player.ArmyBufferList;
		DesignData data = DesignData.getInstance();
		// Level-one design entries; their keys decide which cards exist and in what order.
		SparseArray<AllianceArmyUpgradeInfo> info = data.getAllianceArmyUpgradeInfo(1);
		
		
	     allianceArray.clear();
		for (int i = 0; i < info.size(); i++) {
			AllianceArmyUpgradeInfo temp = info.valueAt(i);
			int tempkey = info.keyAt(i);
			// When the player owns this bonus, the card offers the level after the highest one
			// owned for the same army and power type. For example, owning up to level 3 gives the
			// level-4 entry; if that lookup yields null, the null is stored and the card is
			// hidden.
			if (list.get(tempkey)!=null) {
				AllianceArmyUpgradeInfo have = list.get(tempkey);
				int toplevel = AllianceArmyUpgradeInfo.getToplevelInList(list, have.armyType, have.powerType);
				AllianceArmyUpgradeInfo next = data.getAllianceArmyUpgradeInfoSingle(toplevel+1, have.armyType, have.powerType);
				allianceArray.add(next);
			} else {
				// Not owned yet, so the card offers the level-one entry.
				allianceArray.add(temp);
			}
		}
		
		// The adapter now shares this list, so later clear-and-refill calls change it directly;
		// notifyDataSetChanged then rebinds the visible cells.
		adapter.mList = allianceArray; 
		adapter.notifyDataSetChanged(); 
		gridView.postInvalidate();
		
	}
	
	MyListviewAdapter adapter;
	/**
	 * Binds allianceArray entries to grid cells; updateInfo replaces its list reference.
	 */
	class MyListviewAdapter extends BaseAdapter {
	
		ArrayList<AllianceArmyUpgradeInfo> mList;
	    private LayoutInflater inflater = null;
	    private Context mContext;
	    public MyListviewAdapter(Context context, ArrayList<AllianceArmyUpgradeInfo> arraylist) {
	        inflater = LayoutInflater.from(context);
	        mList = arraylist;
	        mContext = context;
	    }
	 
	    @Override
	    public int getCount() {
	        return mList.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        return mList.get(position);
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View cell, ViewGroup parent) {

	    	ViewGroup view = null;
    		// A new cell is inflated and its child views are built once. The bgLayout group is
    		// kept as the tag, so a recycled cell skips both the lookup and the rebuild.
    		if (cell == null) {
 	    		cell = this.inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
                //add bgLayout
                view = (ViewGroup)cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
                addAllianceItemView(view, position);
                cell.setTag(view);
    		} else {
    			view = (ViewGroup) cell.getTag();
    		}
    		// Runs for new and recycled cells alike, because a recycled cell still shows the data
    		// of its previous position.
    		updateAllianceCell(view, position);
	        return cell;
	    }
    	
    	/**
    	 * Builds the fixed child views of one card and gives each an id from 43968 to 43974, which
    	 * updateAllianceCell uses to find them again.
    	 */
    	private void addAllianceItemView(ViewGroup view, int index) {
    		
    		RelativeLayout.LayoutParams ImageBg = ViewHelper.getTLParams(-1, Scale2x(40), Scale2x(0), Scale2x(0));
    		RelativeLayout.LayoutParams title = ViewHelper.getTLParams(-1, Scale2x(20), Scale2x(0), Scale2x(0));
    		RelativeLayout.LayoutParams EffectText = ViewHelper.getTLParams(-1, Scale2x(20), Scale2x(10), Scale2x(20));
    		
    		RelativeLayout.LayoutParams needText = ViewHelper.getTLParams(Scale2x(30), Scale2x(25), Scale2x(5),Scale2x(50));
    		RelativeLayout.LayoutParams need = ViewHelper.getTLParams(Scale2x(60), Scale2x(25), Scale2x(30),Scale2x(40));
    		
    		RelativeLayout.LayoutParams Notenough = ViewHelper.getTLParams(Scale2x(80), Scale2x(25), Scale2x(35),Scale2x(50));

    		RelativeLayout.LayoutParams btn = ViewHelper.getTLParams(Scale2x(65), Scale2x(35), Scale2x(18), Scale2x(65));
    		
    		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(5, 5, 5, 5));
			// An alpha of 50 out of 255 leaves the card background mostly transparent.
			b.setAlpha(50);
			view.setBackgroundDrawable(b);
			view.setPadding(0, 0, 0, Scale2x(3));
			
			
			b = DeviceInfo.getScaleImage("ally-base-xly.png", new Rect(20, 20, 20, 20));
			ImageView image = ViewHelper.addImageViewTo(view, b, ImageBg);
			image.setId(43968);
    		
			TextView EffectTextView = ViewHelper.addTextViewTo(view, Color.argb(255, 109, 106, 101), 8, "", EffectText);		
			EffectTextView.setTypeface(Typeface.DEFAULT);
			EffectTextView.setId(43969);
			
			TextView titleView = ViewHelper.addTextViewTo(view, Color.WHITE, 8, "", title);
			titleView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-sc-base2.png", new Rect(10, 10, 10, 10)));
			titleView.setId(43970);
			titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		
			
			TextView needTextView = ViewHelper.addTextViewTo(view, Color.argb(255, 70, 70, 70), 12, Language.LKString("UI_REQUEST"), needText);		
			needTextView.setId(43971);
			
			ResourceItem item = new ResourceItem("icon-devote.png", "", 999, 0, false, true);
			
			item.setId(43972);
			view.addView(item, need);
			
			// Red line for an unmet alliance level requirement; updateAllianceCell replaces its
			// placeholder text and shows it only in that case.
			TextView needTextView2 = ViewHelper.addTextViewTo(view, Color.argb(255, 255, 0, 0), 10, Language.LKString("UI_REQUEST"), Notenough);		
			needTextView2.setId(43973);
			
			String bg = "btn-base.png";
			Rect rect = new Rect(20, 20, 20, 20);
			TextButton btnView = ViewHelper.addTextButtonTo(view, null, null, Language.LKString("UI_UPGRADE"), 15, bg, rect, btn);
			btnView.setId(43974);
				
    		
    	}
    	
    	/**
    	 * Fills one card and sets its click type: 0 when it can be upgraded, 1 when the entry's
    	 * level is above the alliance level, 2 when the medal cost exceeds the medals held in the
    	 * city.
    	 */
    	private void updateAllianceCell(ViewGroup cell, int index) {
    		GameContext context = GameContext.getInstance();

    		DesignData data = DesignData.getInstance();

    		AllianceArmyUpgradeInfo allianceArmyUpgradeInfo = getAllianceArmyUpgradeInfo(index);
    		// Null entries from updateInfo hide the whole card; VISIBLE is set again below because
    		// cells are recycled.
    		if (allianceArmyUpgradeInfo==null) {
    			cell.setVisibility(View.GONE);
    			return;
    		}
    		cell.setVisibility(View.VISIBLE);
    		TextView EffectTextView = (TextView) cell.findViewById(43969);
    		EffectTextView.setText(Html.fromHtml(Language.LKString("ALLIANCE_EFFECT")+AllianceArmyUpgradeInfo.getArmyPowerStr(allianceArmyUpgradeInfo.armyType, allianceArmyUpgradeInfo.powerType, allianceArmyUpgradeInfo.powerValue)));
    		
    		TextView titleView = (TextView) cell.findViewById(43970);
            titleView.setText(allianceArmyUpgradeInfo.title+" LV"+allianceArmyUpgradeInfo.level);
            
            TextView needTextView2 = (TextView) cell.findViewById(43973);

            ResourceItem resourceItem = (ResourceItem) cell.findViewById(43972);
            TextButton button = (TextButton) cell.findViewById(43974);

            
            int clickType = 0; // 0, can
            // Example: a level-4 entry with the alliance at level 3 shows the requirement text
            // formatted with 4 and hides the medal cost.
            if (allianceArmyUpgradeInfo.level>AllianceTraingCampView.this.alliance.level) {
            	String text2 = String.format(Language.LKString("ALLIANCE_LEVEL_NUM"), AllianceTraingCampView.this.alliance.level+1);
            	needTextView2.setText(text2);
            	resourceItem.setVisibility(View.INVISIBLE);
            	clickType = 1;
            	needTextView2.setVisibility(View.VISIBLE);
            } else {
            	// Example: a cost of 50 with 30 medals held shows 50 in red and marks the card as
            	// type 2; the cost stays visible in both branches.
            	if (allianceArmyUpgradeInfo.medalCost > context.city.getItemCount(data.allianceMedalID)) {
            		resourceItem.setValueWithColor(allianceArmyUpgradeInfo.medalCost, Color.RED);
            		clickType = 2;
            	} else {
            		resourceItem.setValue(allianceArmyUpgradeInfo.medalCost);
            	}
            	
            	resourceItem.setVisibility(View.VISIBLE);
            	needTextView2.setVisibility(View.INVISIBLE);
            }
            
            // button type
            String bg = null;
            // Only type 0 gets the normal button image. The other types look grey but still take
            // clicks, so the listener can show why the upgrade is blocked.
            if (clickType == 0) {
            	bg = "btn-base.png";
            } else {
            	bg = "btn-base-grey.png";
            }
            button.setSimpleImage(bg);
            Rect rect = new Rect(20, 20, 20, 20);
            button.setChuck(rect);
            
            // A new listener is set on every bind, carrying this position and type, so a recycled
            // cell never keeps the previous card's action.
            button.setOnClickListener(new ListOnClickListener(index, clickType));
    	}
	}

	@Override
	public void removeFromSuperView(View v) {
		// Closes the view first and then queues a refresh-selector action.
		this.removeFromSuperView();
		Action action = new Action(GameAction.ACTION_REFRESH_SELECTOR);
		ActionManager.addAction(action);
	}
	
	/**
	 * Carries the position and click type captured when the card was bound.
	 */
	class ListOnClickListener implements View.OnClickListener{   
	    
	    private int _position;   
	    	private int _type;
	    ListOnClickListener(int pos, int type) {   
	        _position=pos;   
	        _type = type;
	    }   

	    @Override 
	    public void onClick(View v) {   
	       
	        if (_type==0) {
	        	AllianceArmyUpgradeInfo info = AllianceTraingCampView.this.allianceArray.get(_position);
	        	DesignData data = DesignData.getInstance();
				// Checks that the design data still has an entry for this level before sending; if
				// it does not, the third tip is shown and nothing is sent.
				AllianceArmyUpgradeInfo info2 = data.getAllianceArmyUpgradeInfoSingle(info.level, info.armyType, info.powerType);
				if (info2==null) { 
            		AlertView.showAlert(Language.LKString("ALLIANCE_TRAINING_CAMP_TIPS3"));
            	}else {
	        	// Sends the alliance id with the card's level, army type and power type; when the
	        	// sender returns false, loading starts on this view.
	        	boolean ret = RequestSender.requestAllianceMedalToUpgradeArmy(AllianceTraingCampView.this.alliance.allianceID, info.level, info.armyType, info.powerType);
	            if(!ret)
	            {
	            	AllianceTraingCampView.this.allianceTraingCampView.startLoading();
	            }
            	}
	        } else if (_type==1) {
            	// Type 1 (alliance level too low) and type 2 (too few medals) only show their
            	// matching tip.
            	AlertView.showAlert(Language.LKString("ALLIANCE_TRAINING_CAMP_TIPS2"));
            } else if (_type==2) {
            	AlertView.showAlert(Language.LKString("ALLIANCE_TRAINING_CAMP_TIPS1"));
            }
	    }   

	}

}
