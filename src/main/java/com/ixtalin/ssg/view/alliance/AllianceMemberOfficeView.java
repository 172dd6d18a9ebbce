/*
 * Shows the player's alliance members as a list with columns for name, last online time and
 * development value, and lets a member at alliance position 9 or above appoint or dismiss other
 * members' offices. The constructor builds a header row and a ListView whose adapter reads the
 * members list of GameContext's current alliance. Each row is built by addMemberRow and refreshed
 * by updateMemberRow; the row's action button calls doHandleOffice, which either opens a dismiss
 * confirmation or an AllianceMemberAppointView. The appoint, transfer and dismiss handlers record
 * a pending target member and position in fields. The next updateMemberData writes that position
 * into the member list and then clears it.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.BarView;

import java.util.ArrayList;

public class AllianceMemberOfficeView extends GameView {
	
	/**
	 * Shared by the blue and green name backgrounds that updateMemberRow loads through
	 * DeviceInfo.getScaleImage.
	 */
	public static final Rect NAME_RECT = new Rect(20, 20, 20, 20);
	
	private final AllianceView delegete;
	private ListView memberListView;
	private MyListviewAdapter adapter;
	/**
	 * Kept so that updateMemberData can remove an open appoint dialog before it refreshes the
	 * list.
	 */
	private AllianceMemberAppointView appointView;
	
	private Alliance alliace = null;
    /**
     * -1 means no change is pending; 0 dismisses, and 8 or 9 appoints. It is set together with
     * targetID and read once by updateMemberData.
     */
    private int targetAlliancePosition = -1;
    private int targetID = -1;
	
	public AllianceMemberOfficeView(AllianceView delegete_){
		delegete = delegete_;
		hasBottomView = false;
		initWithTitle(Language.LKString("UI_ALLIANCE_OFFICE"), false);

		addTableTitle(mainContentView, 10);

		// addTableView must run before updateMemberData, because it creates the adapter that
		// updateMemberData assigns to and notifies.
		addTableView();
		updateMemberData();
	}
	
	private void addTableView() {
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Scale2x(10), Scale2x(10), Scale2x(30), 0);
		// Starts with an empty list, so the ListView has a valid adapter before any member data is
		// assigned.
		adapter = new MyListviewAdapter(new ArrayList<BaseCityData>());
		ListView lv;
		lv = ViewHelper.addListViewTo(mainContentView, 0, adapter, rect);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setDivider(null);
		
		memberListView = lv;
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
	 * Column widths and left edges match the name (100), last-online (205) and development (300)
	 * cells of addMemberRow, shifted right by offset. The constructor passes 10 to line the titles
	 * up with the list.
	 */
	public static void addTableTitle(ViewGroup parent, int offset) {
		RelativeLayout.LayoutParams nameRect = ViewHelper.getTLParams(Scale2x(100), Scale2x(25), Scale2x(100+offset), Scale2x(6));
		RelativeLayout.LayoutParams lastOnlineRect = ViewHelper.getTLParams(Scale2x(90), Scale2x(25), Scale2x(205+offset), Scale2x(6));
		RelativeLayout.LayoutParams developRect = ViewHelper.getTLParams(Scale2x(80), Scale2x(25), Scale2x(300+offset), Scale2x(6));
		TextView title = ViewHelper.addTextViewTo(parent, Color.BLACK, 18, Language.LKString("UI_MEMBER_NAME"), nameRect);
		title.setGravity(Gravity.CENTER);
		title = ViewHelper.addTextViewTo(parent, Color.BLACK, 18, Language.LKString("UI_MEMBER_LAST_ONLINE"), lastOnlineRect);
		title.setGravity(Gravity.CENTER);
		title = ViewHelper.addTextViewTo(parent,Color.BLACK, 18, Language.LKString("UI_DEVELOPING_VALUE"), developRect);
		title.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Reloads the member list from GameContext each time it runs. The adapter then shares the
	 * alliance's own list, so the position edits below change that list directly.
	 */
	public void updateMemberData(){
		if(this.appointView!=null){
			this.appointView.removeFromSuperView();
			this.appointView = null;
		}
		
		alliace = GameContext.getInstance().getMyAlliance();
        ArrayList<BaseCityData> list;
        if (alliace != null) {
            list = alliace.members;
            adapter.baseCityDatas = list;
            // Runs only when a handler left a pending change. For example, with target position 8
            // and ID 42, any member holding 8 drops to 0 and member 42 becomes 8. Both checks run
            // per member in this order, so a target that already held the position keeps it.
            if (targetAlliancePosition >= 0 && targetID > 0) {
                for (BaseCityData member : list) {
                    if (member.alliancePosition == targetAlliancePosition) {
                        member.alliancePosition = 0;
                    }
                    if (member.ownerID == targetID) {
                        member.alliancePosition = targetAlliancePosition;
                    }
                }
                // Clearing the target makes the change apply only once, even though
                // updateMemberData may run again.
                targetID = -1;
                targetAlliancePosition = -1;
            }
        } else {
            adapter.baseCityDatas = null;
        }
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * The row tag is the BaseCityData that updateMemberRow attached to the button. A member who
	 * holds an office gets a dismiss confirmation; a member with position 0 gets the appoint
	 * dialog.
	 */
	public void doHandleOffice(View v){
		BaseCityData data = (BaseCityData)v.getTag();
        UIView mainView = MainController.instance().getCurrentView();
        if (data.alliancePosition > 0) {
            String text = String.format(Language.LKString("UI_ALLIANCE_OFFICE_TIP_1"), data.name);
            ActionConfirmView actionView = ActionConfirmView.showConfirmView(mainView, 
            		Language.LKString("UI_ALLIANCE_OFFICE"), 
                    text, this, "handleDismissOffice");
            // The confirm button carries the member, so handleDismissOffice can read it back from
            // its own view.
            actionView.confirmButton.setTag(data);
        } else {
        	// Stored so the next updateMemberData can take the dialog off screen.
        	appointView = new AllianceMemberAppointView(this, data, data.ownerCountry);
            mainView.addView(appointView, -1, -1);
        }
	}
	
	/**
	 * Asks for confirmation before handing position 9 to the tagged member. It puts only the
	 * ownerID on the confirm button, as a boxed Integer.
	 */
	public void doConfirmOfficeAction(View v){
		BaseCityData data = (BaseCityData)v.getTag();
        UIView mainView = MainController.instance().getCurrentView();
        String text = String.format(Language.LKString("UI_ALLIANCE_OFFICE_TIP_2"), data.name);
        ActionConfirmView actionView = ActionConfirmView.showConfirmView(mainView, 
        		Language.LKString("UI_ALLIANCE_OFFICE_TRANSFER"), 
                text, this, "doTransferOfficeMain");
        actionView.confirmButton.setTag(Integer.valueOf(data.ownerID));
	}
	
	public void doTransferOfficeSecond(View v) {
        BaseCityData data = (BaseCityData)v.getTag();
        handleAppointOfficer(8, data.ownerID);
    }
	
	public void doTransferOfficeMain(View v) {
		// Reads back the Integer that doConfirmOfficeAction put on the confirm button, not a
		// BaseCityData.
		int ownerID = DataConvertUtil.getIntValue(v.getTag());
        handleAppointOfficer(9, ownerID);
    }
	
	/**
	 * Records the change without editing the list; updateMemberData applies it later.
	 */
	private void handleAppointOfficer(int position, int playerID) {
        targetID = playerID;
        targetAlliancePosition = position;
        requestManagerAlliance();
    }
	
	public void handleDismissOffice(View v) {
		BaseCityData data = (BaseCityData)v.getTag();
		// Position 0 makes updateMemberData reset the target's position. The "clear the holder"
		// step does nothing here, because it only rewrites members already at 0.
		targetID = data.ownerID;
        targetAlliancePosition = 0;
        requestManagerAlliance();
	}
	
	public void requestManagerAlliance() {
        
	}
	
	/**
	 * Returns null for any position other than 8 or 9. The row's background image is then cleared,
	 * so a row reused from an officer does not keep the old icon.
	 */
	private static Drawable getOfficeImage(int position) {
        Drawable di = null;
        switch (position) {
            case 9:
                di = DeviceInfo.getScaleImage("icon-mengzhu.png");
                break;
                
            case 8:
                di = DeviceInfo.getScaleImage("icon-zhanglao.png");
                break;
                
            default:
                break;
        }
        return di;
    }
	
	/**
	 * Cached in each row's tag, so a reused row can be rebound without searching its children.
	 */
	private static class Holder {
        ImageView bgImageView;
        TextView levelLabel;
        TextView nameLabel;
        TextView devLabel;
        TextView lastOnlineLabel;
        ImageView countryImageView;
        ImageView iconImageView;
        TextButton actionButton;
    }
	
	/**
	 * Rebinds every cell of a row, whether new or reused, and sets the button's visibility and tag
	 * each time, because a reused row may still carry another member's state.
	 */
	private static void updateMemberRow(ViewGroup parentView, BaseCityData data) {
        Holder holder = (Holder)parentView.getTag();
        holder.levelLabel.setText(String.valueOf(data.ownerLevel));
        holder.countryImageView.setImageDrawable(DeviceInfo.getScaleImage(Common.getImageByCountryID(data.ownerCountry)));
        TextView nameLabel = holder.nameLabel;
        GameContext gameContext = GameContext.getInstance();
        // The viewer's own row gets the blue name base, and the viewer can never act on their own
        // office.
        boolean isMyCity = (data.ownerID == gameContext.player.avatarID);
        if (isMyCity) {
            nameLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-name-base-blue.png", NAME_RECT));
        } else {
            nameLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-name-base-green.png", NAME_RECT));
        }
        nameLabel.setText(data.name);
        holder.devLabel.setText(String.valueOf(data.devCount));
        holder.lastOnlineLabel.setText(data.isOnline ? Language.LKString("UI_ONLINE") : Common.getLastUpdateString(data.lastUpdateTime));
        holder.bgImageView.setImageDrawable(getOfficeImage(data.alliancePosition));
        Drawable di = DeviceInfo.getScaleImage(Avatar.getAvatarFileName(data.ownerIcon));
        holder.iconImageView.setImageDrawable(di);
        
        TextButton btn = holder.actionButton;
        
        // Only a viewer whose city holds position 9 or higher sees buttons. Members at 0 show
        // appoint, members at 9 or higher show none, and members at 1 to 8 show dismiss.
        if (gameContext.city.alliancePosition >= 9 && !isMyCity) {
            if (data.alliancePosition == 0) {
                btn.setSimpleImage("btn-base.png");
                btn.setText(Language.LKString("UI_ALLIANCE_OFFICE_APPOINT"));
            } else if (data.alliancePosition >= 9) {
            	btn.setVisibility(View.GONE);
                // Returns early, so the button keeps its old tag; it is hidden, so the tag is
                // never read.
                return;
            } else {
                btn.setSimpleImage("btn-base-red.png");
                btn.setText(Language.LKString("UI_ALLIANCE_OFFICE_DISMISS"));
            }
            btn.setVisibility(View.VISIBLE);
            btn.setTag(data);
        } else {
        	btn.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Public and static so that other screens can reuse the row layout. The cell positions must
	 * stay in step with addTableTitle.
	 */
	public static ViewGroup addMemberRow(BaseCityData data, View.OnClickListener actionListener) {
		BarView memberFrame = new BarView("icon-missionbase.png", Scale2x(5)); 
        memberFrame.setMinimumHeight(Scale2x(48));
        Holder holder = new Holder();
        // The holder must be on the tag before updateMemberRow runs, because updateMemberRow reads
        // it from the frame.
        memberFrame.setTag(holder);
        
        RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(Scale2x(25), Scale2x(30), Scale2x(5), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams levelRect = ViewHelper.getTLParams(Scale2x(20), Scale2x(20), Scale2x(30), Scale2x(2));
        RelativeLayout.LayoutParams countryRect = ViewHelper.getTLParams(Scale2x(20), Scale2x(22), Scale2x(30), Scale2x(22));
        RelativeLayout.LayoutParams imageRect = ViewHelper.getTLParams(Scale2x(40), Scale2x(40), Scale2x(55), Scale2x(4));
        RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(Scale2x(100), Scale2x(32), Scale2x(100), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams onlineRect = ViewHelper.getParams2(Scale2x(90), Scale2x(28), Scale2x(205), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams devRect = ViewHelper.getParams2(Scale2x(80), Scale2x(32), Scale2x(300), 0, 0, 0, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams actionRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(6), 0, 0,
                		RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        
        ImageView image;
        image = ViewHelper.addImageViewTo(memberFrame, "", bgRect);
        holder.bgImageView = image;
        TextView label = ViewHelper.addLevelLabel(memberFrame, levelRect);
        holder.levelLabel = label;
        // Country 0 only gives a placeholder image; updateMemberRow replaces it with the member's
        // own country.
        String imagePath = Common.getImageByCountryID(0);
        image = ViewHelper.addImageViewTo(memberFrame, imagePath, countryRect);
        holder.countryImageView = image;
        image = ViewHelper.addImageViewTo(memberFrame, "officer-base-blue.png", "", imageRect);
        holder.iconImageView = image;
        
        label = ViewHelper.addImageLabelTo(memberFrame, "-", 13, Color.WHITE, Color.BLACK, "officer-name-base.png", nameRect);
        holder.nameLabel = label;
        label = ViewHelper.addImageLabelTo(memberFrame, "", 12, DataConvertUtil.getColor(0.173f, 0.475f, 0.584f, 1.0f), Color.BLACK, "officer-name-base.png", new Rect(-1, -1, -1, -1), onlineRect);
        holder.lastOnlineLabel = label;
        ResourceItem resourceLabel = new ResourceItem("icon-player-mark.png", "0", true);
        resourceLabel.setTypeface(Typeface.DEFAULT_BOLD);
        resourceLabel.setTextSize(12);
        memberFrame.addView(resourceLabel, devRect);
        holder.devLabel = resourceLabel;
        // Wires the button to doHandleOffice on the given listener; the adapter passes the
        // enclosing view.
        TextButton actionBtn = ViewHelper.addTextButtonTo(memberFrame, 0, actionListener, "doHandleOffice", "", actionRect);
        holder.actionButton = actionBtn;
        
        updateMemberRow(memberFrame, data);
        // This runs after updateMemberRow, so with no listener the button stays hidden even if the
        // office rules would have shown it.
        if(actionListener==null){
        	actionBtn.setVisibility(View.GONE);
        }
        return memberFrame;
    }
	
	private class MyListviewAdapter extends BaseAdapter {
        /**
         * Replaced by updateMemberData; it may be null when the player has no alliance, which
         * getCount treats as zero rows.
         */
        public ArrayList<BaseCityData> baseCityDatas;
        
        public MyListviewAdapter(ArrayList<BaseCityData> arrayList) {
            baseCityDatas = arrayList;
        }

        @Override
        public int getCount() {
            return (baseCityDatas == null)? 0: baseCityDatas.size();
        }

        @Override
        public BaseCityData getItem(int position) {
            // Returns null for a null list or an out-of-range position instead of throwing an
            // exception.
            return (baseCityDatas == null || position < 0 || position >= baseCityDatas.size())? null: baseCityDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
        	BaseCityData data = getItem(position);
            if (data != null) {
                // New rows are built with this view as the listener; recycled rows only have their
                // contents rebound.
                if (convertView == null) {
                    convertView = addMemberRow(data, AllianceMemberOfficeView.this);
                } else {
                    updateMemberRow((ViewGroup)convertView, data);
                }
            }
            return convertView;
        }
    };
}
