/*
 * Shows an alliance's members as a scrolling list below three column headings for name, last
 * online time and developing value. The owning alliance view calls updateWithAlliance, which
 * stores the view type and alliance and points the adapter at the member list. The adapter builds
 * each row's child views once, under ids made from a base plus fixed offsets, and refills them by
 * those ids for each position. Tapping a member's icon requests that member's city info. Tapping
 * delete opens a confirm dialog that carries the member's owner id, and confirming queues a kick
 * action.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Canvas;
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

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;

public class AllianceMemberListView extends UIMainView implements AllianceViewDelegate{
    /**
     * Id under which the member list is added to this view.
     */
    private static final int LISTVIEW_ID = 554;
    /**
     * Parent alliance view given to the constructor.
     */
    AllianceView delegate;
    ListView memberListView;
    private MyListviewAdapter listAdapter;
    /**
     * Set by updateWithAlliance. The row code and the three background helpers read it, and a
     * value of 2 also shows delete buttons for other members.
     */
    int viewType;
    /**
     * Rows read countryID from this for every flag. The adapter starts with an empty list, so no
     * row is drawn before updateWithAlliance sets this field.
     */
    Alliance alliance;
    
    public AllianceMemberListView(AllianceView _delegate) {
        delegate = _delegate;

        // Headings go in first, then the list, which sits below them through its top margin.
        addTabTitle();
        addMemberListTable();
    }
    
    private void addTabTitle()
    {
        int fontSize = 18;
        int shadowColor = Color.BLACK;
        
        // Heading x positions line up with the row cells. For the name column, the list's left
        // margin of 15 plus the row's name offset of 70 gives 85, the same as this heading's left.
        // The same sums give 215 and 315 for the other two columns.
        RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(120), Scale2x(25), Scale2x(85), 0);
        RelativeLayout.LayoutParams rect_lastOnline = ViewHelper.getTLParams(Scale2x(90), Scale2x(25), Scale2x(215), 0);
        RelativeLayout.LayoutParams rect_dev = ViewHelper.getTLParams(Scale2x(90), Scale2x(25), Scale2x(315), 0);
        TextView label;
        label = ViewHelper.addShadowTextViewTo(this, Color.WHITE, shadowColor, fontSize, Language.LKString("UI_MEMBER_NAME"), rect);
        label.setGravity(Gravity.CENTER);
        
        label = ViewHelper.addShadowTextViewTo(this, Color.WHITE, shadowColor, fontSize, Language.LKString("UI_MEMBER_LAST_ONLINE"), rect_lastOnline);
        label.setGravity(Gravity.CENTER);
        
        label = ViewHelper.addShadowTextViewTo(this, Color.WHITE, shadowColor, fontSize, Language.LKString("UI_DEVELOPING_VALUE"), rect_dev);
        label.setGravity(Gravity.CENTER);
    }

	private void addMemberListTable()
	{
        int marginLeft = Scale2x(15);;
        int marginRight = Scale2x(15);
        int marginTop = Scale2x(22);
        int marginBottom = Scale2x(16);

        // Fills the view inside the four scaled margins. The empty rule array adds no extra layout
        // rules.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, marginLeft, marginRight, marginTop, marginBottom, new int[0]);
        
        // The list starts empty, so getCount returns 0 until updateWithAlliance swaps in the
        // alliance's members.
        ArrayList<BaseCityData> itemList = new ArrayList<BaseCityData>();
        
        listAdapter = new MyListviewAdapter(getContext(), itemList);
        ListView listView = ViewHelper.addListViewTo(this, LISTVIEW_ID, listAdapter, params);
        
        // A transparent cache hint keeps the list from painting a solid colour behind rows while
        // scrolling. Dividers are removed because each row draws its own background.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        memberListView = listView;
	}
	
	@Override
	public void updateWithAlliance(Alliance _alliance, int _viewType)
	{
	    viewType = _viewType;
	    alliance = _alliance;
	    // The adapter now holds the alliance's own member list, not a copy. Later changes to that
	    // list appear only after another notifyDataSetChanged.
	    listAdapter.mList = alliance.members;
        listAdapter.notifyDataSetChanged();
        // postInvalidate only schedules a redraw, so it can be called from a thread other than the
        // UI thread.
        memberListView.postInvalidate();
	}
	
	public void doDelete(View view)
	{
        UIView currentview = MainController.instance().getCurrentView();
        // The dialog calls back doConfirmDelete on this view by method name.
        ActionConfirmView v = ActionConfirmView.showConfirmView(currentview, Language.LKString("TITLE_DELETE_ALLIANCE_MEMBER"), Language.LKString("MESSAGE_DELETE_ALLIANCE_MEMBER"), this, "doConfirmDelete", 1<<7);
        // Moves the owner id from the pressed delete button (set in updateAllianceCell) onto the
        // confirm button, so doConfirmDelete receives that id through the view it is given.
        v.confirmButton.setTag(view.getTag());
	}
	
	public void doConfirmDelete(View view)
	{
        // int0 carries the member's owner id. The ActionManager queue handles the kick later, not
        // this view.
        Action action = new Action(GameAction.ACTION_KICK_ALLIANCE_MEMBER);
        action.int0 = DataConvertUtil.getIntValue(view.getTag());
        ActionManager.addAction(action);
	}
	
	public void doRequestMember(View view)
	{
	    // The tag is the member's BaseCityData for other members and null for the player's own
	    // row, so tapping your own icon does nothing.
	    Object o = view.getTag();
	    if(o != null)
	    {
	        BaseCityData cityInfo = (BaseCityData)o;
	        // The loading indicator starts only when the request was actually sent, which is
	        // signalled by a true return.
	        boolean ret = RequestSender.requestCityInfo(cityInfo.ownerID);
	        if(ret)
	        {
		        UIView v = MainController.instance().getCurrentView();
		        v.startLoading();
	        }
	    }
	}
	
    /**
     * Supplies one row per BaseCityData in mList and reads viewType and alliance from the outer
     * view for images and visibility.
     */
    class MyListviewAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        ArrayList<BaseCityData> mList;

        public MyListviewAdapter(Context context, ArrayList<BaseCityData> l) {
            mList = l;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than throwing.
            return (null == mList) ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions and a null list both give null instead of an exception.
            return (null == mList || position < 0 || position >= mList.size()) ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup cellView = null;
            
            // A new row gets its child views built once. A recycled row already has them under the
            // same ids, so either way only the content is refreshed below.
            if (convertView == null)
            {
                cellView = new RelativeLayout(getContext());
                addAllianceItemView(cellView);
            }
            else
            {
                cellView = (ViewGroup)convertView;
            }
            
            

            updateAllianceCell(cellView, position);

            return cellView;
        }
        
        private void addAllianceItemView(ViewGroup parent)
        {
            Rect padding = new Rect(15, 10, 15, 10);
            Drawable bg = DeviceInfo.getScaleImage("icon-missionbase.png", padding);

            RelativeLayout layout = new RelativeLayout(getContext())
            {
                private Drawable FRONT_GROUND = DeviceInfo.getScaleImage("icon-missionbase-pattern.png");

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);               
                    // Fits a faint pattern into the row's inner right edge, scaled to the padded
                    // height. With a height of 100 and the padding set below (top 4, bottom 12),
                    // y1 = 100 - 12 + 4 = 92 and y2 = 4 + 4 = 8, so the span is 84. A 30×42 image
                    // then scales by 2, becoming 60 wide, and ends at width minus 4.
                    int y1 =  getHeight() - this.getPaddingBottom() + 4;
                    int y2 = this.getPaddingTop() + 4;
                    
                    float dif = (float)y1-(float)y2;
                    float scale = dif / (float)FRONT_GROUND.getIntrinsicHeight() ;

                    int x2 = this.getWidth() - this.getPaddingRight() ;
                    float fx1 = x2 - FRONT_GROUND.getIntrinsicWidth()*scale;
                    int x1 = (int) fx1;

                    FRONT_GROUND.setBounds(x1, y2, x2, y1);
                    // An alpha of 100 out of 255 keeps the pattern faint over the row background.
                    FRONT_GROUND.setAlpha(100);
                    FRONT_GROUND.draw(canvas);
                }

            };
            layout.setBackgroundDrawable(bg);
            // These padding values drive the pattern bounds computed in onDraw.
            layout.setPadding(0, 4, 4, 12);
            
            // Each row is a fixed Scale2x(50) high.
            parent.addView(layout, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(50));
            
            // Level and flag share the left offset 10. The flag starts at 22, below the 20-high
            // level label.
            RelativeLayout.LayoutParams levelRect = ViewHelper.getTLParams(Scale2x(20), Scale2x(20), Scale2x(10), Scale2x(2));
            RelativeLayout.LayoutParams flagRect = ViewHelper.getTLParams(Scale2x(22), Scale2x(24), Scale2x(10), Scale2x(22));
            RelativeLayout.LayoutParams iconRect = ViewHelper.getParams2(Scale2x(38), Scale2x(38), Scale2x(31), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1});
            RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(Scale2x(120), Scale2x(28), Scale2x(70), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1});
            RelativeLayout.LayoutParams devRect = ViewHelper.getParams2(Scale2x(90), Scale2x(24), Scale2x(300), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1});
            RelativeLayout.LayoutParams onilneRect = ViewHelper.getParams2(Scale2x(90), Scale2x(28), Scale2x(200), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1});
            // Anchored to the right edge with a right margin of 10 and centred vertically. Its
            // width wraps the localized label.
            RelativeLayout.LayoutParams deleteRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1, RelativeLayout.ALIGN_PARENT_RIGHT,-1});
           
            TextView label;
            String iconStr;
            ImageView imageview;
            UIButton button;
            
            // base id for the cell's child views
            int tag_head_bg = 0x0000ABC0;
            //level
            label =  ViewHelper.addLevelLabel(layout, levelRect);
            // Offsets: 0 level, 1 flag, 3 icon, 4 name, 5 last online, 6 dev, 7 delete.
            // updateAllianceCell finds views with the same base and offsets, so the two must
            // change together.
            label.setId(tag_head_bg+0);
            
            //flag
            int countryId = 0;
            // Country id 0 only seeds the ImageView. updateAllianceCell replaces the flag with the
            // alliance's country on every bind.
            iconStr = Common.getImageByCountryID(countryId);
            imageview = ViewHelper.addImageViewTo(layout, iconStr, flagRect);
            imageview.setId(tag_head_bg+1);
            
            //icon
            button = ViewHelper.addButtonViewTo(layout, AllianceMemberListView.this, "doRequestMember", 0, "icon-base-green.png", null, iconRect);
            button.setId(tag_head_bg+3);
            
            //name
            label =  ViewHelper.addImageLabelTo(layout, "", 12, Color.WHITE, Color.BLACK, "commander-name-base-green.png", new Rect(-1, -1, -1, -1), nameRect);
            label.setId(tag_head_bg+4);

            //Lastonline
            int lastOnlineColor =  DataConvertUtil.getColor(0.173f, 0.475f, 0.584f,1f);
            label =  ViewHelper.addImageLabelTo(layout, "", 12, lastOnlineColor, Color.BLACK, "officer-name-base.png", new Rect(-1, -1, -1, -1), onilneRect);
            label.setId(tag_head_bg+5);

            //dev
            int fontSize = 12;
            Typeface typeface = Typeface.DEFAULT;
            ResourceItem resoruceItem = new ResourceItem("icon-player-mark.png", "0", true);
            resoruceItem.setTypeface(typeface);
            resoruceItem.setTextSize(fontSize);
            
            layout.addView(resoruceItem, devRect);
            resoruceItem.setId(tag_head_bg+6);
            
          //delete button
            TextButton deleteButton = ViewHelper.addTextButtonTo(layout, 0, AllianceMemberListView.this, "doDelete", Language.LKString("UI_DELETE"), deleteRect);
            deleteButton.setId(tag_head_bg+7);
        }
        
        private void updateAllianceCell(ViewGroup cellView, int position)
        {
            // Assumes position is within mList, which holds when the ListView asks only for
            // positions below getCount.
            BaseCityData member = mList.get(position);
            // Only the player's own row gets blue backgrounds, a null icon tag and a hidden delete
            // button.
            boolean isMyself = (member.ownerID == GameContext.getInstance().city.ownerID);

            Drawable bg;
            int tag_head_bg = 0x0000ABC0;
            //level
            TextView label =  (TextView)cellView.findViewById(tag_head_bg+0);
            label.setText(String.format("%d", member.ownerLevel));
            if(isMyself)
               bg = DeviceInfo.getScaleImage("icon-level-base-blue.png");
            else
                bg = getLevelBgImage();
            
            label.setBackgroundDrawable(bg);
            
            //flag
            int countryId = alliance.countryID;
            String iconStr = Common.getImageByCountryID(countryId);        
            ImageView imageview = (ImageView)cellView.findViewById(tag_head_bg+1);
            imageview.setImageDrawable(DeviceInfo.getScaleImage(iconStr));
            
            UIButton button;
            Drawable iconBg;

            //icon
            button = (UIButton)cellView.findViewById(tag_head_bg+3);
      
            //Header bg
            if(isMyself)
                iconBg = DeviceInfo.getScaleImage("icon-base-blue.png");
            else if(viewType == 2)
                iconBg = getIconBgImage();
            else
                iconBg = getIconBgImage();

            // The player's own row uses the blue icon base. Other rows take their base from
            // getIconBgImage for the current viewType.
            button.setBackgroundDrawable(iconBg);
                
            String icon = Avatar.getAvatarFileName(member.ownerIcon);        
            Drawable drawableIcon = DeviceInfo.getScaleImage(icon);
            button.setImageDrawable(drawableIcon);
            // A null tag here makes doRequestMember ignore taps on your own icon.
            button.setTag(isMyself ? null : member);
 
            //name
            label =  (TextView)cellView.findViewById(tag_head_bg+4);
            if(isMyself)
                bg = DeviceInfo.getScaleImage("commander-name-base-blue.png", new Rect(-1, -1, -1, -1));
            else
                bg = getNameBgImage();
            
            // The background is replaced only when an image came back; otherwise the row keeps its
            // previous one.
            if(bg != null)
                label.setBackgroundDrawable(bg);
            label.setText(member.name);
            
            //last online
            label =  (TextView)cellView.findViewById(tag_head_bg+5);
            // Online members show the localized online text. Others show a string formatted from
            // lastUpdateTime.
            label.setText(member.isOnline?Language.LKString("UI_ONLINE"):Common.getLastUpdateString(member.lastUpdateTime));

            //dev
            label =  (TextView)cellView.findViewById(tag_head_bg+6);
            label.setText(String.valueOf(member.devCount));

            //delete
            TextButton deleteButton = (TextButton)cellView.findViewById(tag_head_bg+7);
            // GONE also frees the button's space in the layout. It is shown only when viewType is
            // 2 and the row is someone else's.
            deleteButton.setVisibility((viewType == 2 && !isMyself)?View.VISIBLE:View.GONE);
            // The id is set even while the button is hidden, so a recycled row never keeps an
            // earlier member's id.
            deleteButton.setTag(member.ownerID);
        }
    }
    
    /**
     * Maps viewType to the level label background: 1 and 2 give green, while 0 and any other value
     * give grey.
     */
    protected Drawable getLevelBgImage()
    {
        Drawable image;
        switch(viewType)
        {
            case 0:
                image = DeviceInfo.getScaleImage("icon-level-base-grey.png");
                break;
            case 1:
            case 2:
                image = DeviceInfo.getScaleImage("icon-level-base-green.png");
                break;
            default:
                image = DeviceInfo.getScaleImage("icon-level-base-grey.png");
        }
        
        return image;
    }
    
    /**
     * Maps viewType to the icon base: 0 gives grey, and every other value gives icon-base-2.
     */
    protected Drawable getIconBgImage()
    {
        Drawable image;
        switch(viewType)
        {
            case 0:
                image = DeviceInfo.getScaleImage("icon-base-grey.png");
                break;
            case 1:
            case 2:
                image = DeviceInfo.getScaleImage("icon-base-2.png");
                break;
            default:
                image = DeviceInfo.getScaleImage("icon-base-2.png");
        }
            
        return image;
    }
    
    /**
     * Maps viewType to the name background: 1 and 2 give the green commander base, and all other
     * values give the officer base.
     */
    protected Drawable getNameBgImage()
    {
        Drawable image;
        switch(viewType)
        {
            case 0:
                image = DeviceInfo.getScaleImage("officer-name-base.png", new Rect(-1, -1, -1, -1));
                break;
            case 1:
            case 2:
                image = DeviceInfo.getScaleImage("commander-name-base-green.png", new Rect(-1, -1, -1, -1));
                break;
            default:
                image = DeviceInfo.getScaleImage("officer-name-base.png", new Rect(-1, -1, -1, -1));
        }
        
        return image;
    }
}
