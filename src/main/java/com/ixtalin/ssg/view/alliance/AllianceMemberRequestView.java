/*
 * Shows the pending membership requests of an alliance as a scrolling list, with one row per
 * requesting city and Accept and Reject buttons in each row. The constructor builds a fixed header
 * row and an empty list. updateWithAlliance later hands the alliance's requestList to the adapter
 * and tints the panel with the alliance's country background. The adapter builds each row's child
 * views once and tags them with fixed ids, so that updateAllianceCell can find and refill them
 * when rows are recycled. Each button press reads the owner ID stored on the button and queues an
 * accept or reject Action with ActionManager.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

/**
 * Full-screen game panel whose content sits in mainContentView; the list data comes in only
 * through updateWithAlliance.
 */
public class AllianceMemberRequestView extends GameView {

    /**
     * Kept so updateWithAlliance can swap the adapter's list and call notifyDataSetChanged.
     */
    private MyListviewAdapter adapter;
    ListView memberListView;
    /**
     * Last alliance passed in; may be null, in which case rows keep whatever country image they
     * already show.
     */
    Alliance alliance;

    public AllianceMemberRequestView() {
        // The title must be set up before the header and list are added, because both attach to
        // mainContentView.
        super.initWithTitle(Language.LKString("UI_REQUEST_LIST"), false);
        addTableTitle();
        addMemberListTable();
    }

    private void addTableTitle() {
        // The header columns start at x 90, 190 and 290, a few units right of the row labels at
        // 85, 185 and 280, which keeps each title roughly above its column.
        RelativeLayout.LayoutParams nameTitleRect = ViewHelper.getTLParams(Scale2x(100), Scale2x(25),
                Scale2x(90), Scale2x(11));
        RelativeLayout.LayoutParams lastOnlineTitleRect = ViewHelper.getTLParams(Scale2x(100), Scale2x(25),
                Scale2x(190), Scale2x(11));
        RelativeLayout.LayoutParams devTitleRect = ViewHelper.getTLParams(Scale2x(80), Scale2x(25),
                Scale2x(290), Scale2x(11));

    	int textSize = 18;
        TextView nameTitle = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, textSize,
        		Language.LKString("UI_MEMBER_NAME"), nameTitleRect);
        // Gravity value 17 combines horizontal and vertical centering in Android, so the title
        // text sits centered in its box.
        nameTitle.setGravity(17);
        TextView lastOnlineTitle = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, textSize,
                Language.LKString("UI_MEMBER_LAST_ONLINE"), lastOnlineTitleRect);
        lastOnlineTitle.setGravity(17);
        TextView todayContributionTitle = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, textSize,
                Language.LKString("UI_DEVELOPING_VALUE"), devTitleRect);
        todayContributionTitle.setGravity(17);
    }

    private void addMemberListTable() {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(10), Scale2x(10), Scale2x(30), 0, new int[0]);
        // Starting with an empty list makes getCount return 0, so the list shows no rows until
        // updateWithAlliance runs.
        adapter = new MyListviewAdapter(getContext(), new ArrayList());
        ListView memberList = ViewHelper.addListViewTo(mainContentView, 555, adapter, rect);
        // A transparent cache color hint stops the list painting a solid color behind its rows
        // while scrolling, so the panel background stays visible.
        memberList.setCacheColorHint(0);
        memberList.setDivider(null);
        memberListView = memberList;
    }

    public void updateWithAlliance(Alliance ali, int viewTag) {
        alliance = ali;
        updateContentBgView();
        if (alliance != null) {
            ArrayList list = alliance.requestList;
            // The adapter now holds the same list object as the alliance, so later changes to
            // requestList show up on the next notifyDataSetChanged. A null alliance leaves the
            // previous list in place.
            adapter.mList = list;
        }
        // Calling this rebinds every visible row through getView, which is how new request data
        // reaches existing cells.
        adapter.notifyDataSetChanged();
        memberListView.postInvalidate();
    }

    private void updateContentBgView() {
        // With a null alliance the background is left unchanged.
        if (alliance != null) {
            String backgroundImageStr = Common.getCountryBgImageByCountryID(alliance.countryID);
            Drawable img = DeviceInfo.getScaleImage(backgroundImageStr, new Rect(40, 40, 40, 40));
            mainContentView.setBackgroundDrawable(img);
        }
    }

    /**
     * Reflection-style callback named in addTextButtonTo; the button tag is the row's ownerID set
     * in updateAllianceCell. For example, tag 0 is skipped by the check below, so no Action is
     * queued.
     */
    public void doAccept(View view) {
        // Unboxing needs a non-null Integer tag, which updateAllianceCell sets on every bound row.
        int cityID = (Integer) view.getTag();
        if (cityID > 0) {
            Action action = new Action(GameAction.ACTION_ACCEPT_ALLIANCE_MEMBERS);
            action.int0 = cityID;
            ActionManager.addAction(action);
        }
    }

    /**
     * Same flow as doAccept, but it queues the reject action. The tag again holds the requester's
     * ownerID.
     */
    public void doReject(View view) {
        int cityID = (Integer) view.getTag();
        if (cityID > 0) {
            Action action = new Action(GameAction.ACTION_REJECT_ALLIANCE_MEMBERS);
            action.int0 = cityID;
            ActionManager.addAction(action);
        }
    }

    class MyListviewAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater = null;
        /**
         * Shared with the enclosing view, which replaces it directly. Its entries must be
         * BaseCityData because updateAllianceCell reads them as such.
         */
        ArrayList<BaseCityData> mList;
        private int selectedPosition = -1;

        public MyListviewAdapter(Context context, ArrayList<BaseCityData> list) {
            mList = list;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }

        /**
         * Bounds-checked so that an out-of-range or missing list yields null instead of throwing.
         */
        public Object getItem(int position) {
            Object obj = ((mList != null) && (position >= 0) && (position < mList.size())) ? mList
                    .get(position) : null;
            return obj;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is built only when the ListView has no recycled view; a reused row keeps its
         * children and ids, so only the data is rebound.
         */
        public View getView(int position, View rowView, ViewGroup parent) {
            ViewGroup cell;
            if (rowView == null) {
                cell = new RelativeLayout(getContext());
                this.addAllianceItemView(cell);
            } else {
                cell = (ViewGroup) rowView;
            }
            updateAllianceCell(cell, position);
            return cell;
        }

        private void addAllianceItemView(ViewGroup cell) {
            Rect rect = new Rect(15, 10, 15, 10);

            Drawable backImg = DeviceInfo.getScaleImage("icon-missionbase.png", rect);
            // Anonymous subclass so a faded pattern can be painted over the row background on each
            // draw.
            RelativeLayout backView = new RelativeLayout(AllianceMemberRequestView.this.getContext()) {

            	private Drawable FRONT_GROUND = DeviceInfo.getScaleImage("icon-missionbase-pattern.png");

            	protected void onDraw(Canvas canvas) {
            		super.onDraw(canvas);
            		// The pattern is scaled to the padded row height and pinned to the right edge.
            		// With padding (0,4,4,12) and height 100: top=4, bottom=100-12+4=92, span 88;
            		// an image 44 high and 30 wide gives size 2.0, width 60, so left=width-4-60.
            		int top = (getPaddingTop() + 4);
            		int bottom = (getHeight() - getPaddingBottom() + 4);
            		float size = (float)(bottom-top)/FRONT_GROUND.getIntrinsicHeight();
            		int right = getWidth() - getPaddingRight();
            		int left = (int)(right - FRONT_GROUND.getIntrinsicWidth() * size);
            		FRONT_GROUND.setBounds(left, top, right, bottom);
            		// Alpha 100 out of 255 keeps the pattern faint. It is drawn after
            		// super.onDraw, so it sits above the background.
            		FRONT_GROUND.setAlpha(100);
            		FRONT_GROUND.draw(canvas);
            	}
            };
            backView.setBackgroundDrawable(backImg);
            backView.setPadding(0, 4, 4, 12);
            // Fixed row height of Scale2x(50); the child views below are positioned inside this
            // height.
            cell.addView(backView, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(50));

            RelativeLayout.LayoutParams levelImgRect = ViewHelper.getTLParams(Scale2x(20), Scale2x(20),
            		Scale2x(10), Scale2x(2));
            RelativeLayout.LayoutParams countryImgRect = ViewHelper.getTLParams(Scale2x(22), Scale2x(24),
            		Scale2x(10), Scale2x(22));
            RelativeLayout.LayoutParams imageRect = ViewHelper.getTLParams(Scale2x(40), Scale2x(40),
            		Scale2x(35), Scale2x(4));
            RelativeLayout.LayoutParams nameLabelRect = ViewHelper.getParams2(Scale2x(90), Scale2x(24),
            		Scale2x(85), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
            RelativeLayout.LayoutParams lastOnlineLabelParams = ViewHelper.getParams2(Scale2x(90), Scale2x(24),
                    Scale2x(185), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
            RelativeLayout.LayoutParams devLabelParams = ViewHelper.getParams2(Scale2x(80), Scale2x(32),
                    Scale2x(280), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
            // accept button sits left of the reject button (id 43976)
            RelativeLayout.LayoutParams btnParam1Param1 = ViewHelper.getParams2(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, 0,
                    new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.LEFT_OF, 43976});
            RelativeLayout.LayoutParams btnParam2Param1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, 0,
                    new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});

            // These ids are how updateAllianceCell finds each child, so the values must match the
            // constants repeated there exactly.
            final int TAG_LEVEL = 43968;
            final int TAG_COUNTRY_IMG = 43969;
            final int TAG_AVATAR_IMG = 43971;
            TextView levelLabel = ViewHelper.addLevelLabel(backView, levelImgRect);
            levelLabel.setId(TAG_LEVEL);
            ImageView countryImg = ViewHelper.addImageViewTo(backView, "", countryImgRect);
            countryImg.setId(TAG_COUNTRY_IMG);
            ImageView avatarImg = ViewHelper.addImageViewTo(backView, "", imageRect);
            avatarImg.setId(TAG_AVATAR_IMG);
            final int TAG_CITY_NAME = 43972;
            final int TAG_ONLINE_STATUS = 43973;
            final int TAG_DEV_COUNT = 43974;

            final int TAG_ACCEPT_BTN = 43975;
            final int TAG_REJECT_BTN = 43976;

            Typeface typeface = AllianceMemberRequestView.GAME_FONT;
            TextView cityNameLabel = ViewHelper.addImageLabelTo(backView, "-", 13, Color.WHITE, Color.BLACK,
            		"officer-name-base.png", nameLabelRect);
            cityNameLabel.setSingleLine();
            cityNameLabel.setId(TAG_CITY_NAME);
            TextView onlineStatusLabel = ViewHelper.addImageLabelTo(backView, "", 14,
                    Color.BLACK, Color.WHITE, "bar-resources-baronlya.png", lastOnlineLabelParams);
            onlineStatusLabel.setId(TAG_ONLINE_STATUS);

            TextView todayDevLabel = RVGUIUtil.addPropertyLabel(backView, devLabelParams, 14,
                    "icon-player-mark.png", 0, "0", typeface, 13, Color.BLACK);
            todayDevLabel.setId(TAG_DEV_COUNT);

            // The button calls back into the outer view by method name, so renaming doAccept or
            // doReject breaks the button without a compile error.
            TextButton acceptButton = ViewHelper.addTextButtonTo(backView, 0, AllianceMemberRequestView.this, "doAccept",
                    Language.LKString("UI_ALLIANCE_ACCEPT"), btnParam1Param1);
            acceptButton.setId(TAG_ACCEPT_BTN);
            TextButton rejectButton = ViewHelper.addTextButtonTo(backView, 0, AllianceMemberRequestView.this, "doReject",
                    Language.LKString("UI_REJECT"), btnParam2Param1);
            rejectButton.setId(TAG_REJECT_BTN);
        }


        private void updateAllianceCell(ViewGroup cell, int position) {
            // position comes from the ListView and stays below getCount, so get does not run past
            // the list.
            BaseCityData city = mList.get(position);
            final int TAG_LEVEL = 43968;
            final int TAG_COUNTRY_IMG = 43969;
            final int TAG_AVATAR_IMG = 43971;
            final int TAG_CITY_NAME = 43972;
            final int TAG_ONLINE_STATUS = 43973;
            final int TAG_DEV_COUNT = 43974;
            final int TAG_ACCEPT_BTN = 43975;
            final int TAG_REJECT_BTN = 43976;


            TextView cityNameLabel = (TextView) cell.findViewById(TAG_CITY_NAME);
            if (cityNameLabel != null) {
                cityNameLabel.setText(city.name);
            }

            TextView levelLabel = (TextView) cell.findViewById(TAG_LEVEL);
            if (levelLabel != null) {
                // Formatting with %d shows the raw integer level, for example 12 becomes "12".
                levelLabel.setText(String.format("%d", city.ownerLevel));
            }
            // Every row shows the alliance's country, not the requester's. While the alliance is
            // null the country image already shown is kept.
            if (alliance != null) {
                int countryID = alliance.countryID;
                String countryImgStr = Common.getImageByCountryID(countryID);
                ImageView countryImage = (ImageView) cell.findViewById(TAG_COUNTRY_IMG);
                countryImage.setImageDrawable(DeviceInfo.getScaleImage(countryImgStr));
            }

            // Unlike the labels, the avatar and button lookups are not null-checked; they depend
            // on addAllianceItemView having created these ids.
            ImageView imageView = (ImageView) cell.findViewById(TAG_AVATAR_IMG);
            String imageStr = Avatar.getAvatarFileName(city.ownerIcon);
            imageView.setImageDrawable(DeviceInfo.getScaleImage(imageStr));

            TextView lastOnlineLabel = (TextView) cell.findViewById(TAG_ONLINE_STATUS);
            if (lastOnlineLabel != null) {
                // An online owner shows the localized online text; otherwise the row shows a
                // string built from lastUpdateTime.
                lastOnlineLabel.setText(
                        city.isOnline ? Language.LKString("UI_ONLINE")
                                : Common.getLastUpdateString(city.lastUpdateTime));
            }

            TextView devLabel = (TextView) cell.findViewById(TAG_DEV_COUNT);
            if (devLabel != null) {
                devLabel.setText(String.format("%d", city.devCount));
            }

            TextButton acceptButton = (TextButton) cell.findViewById(TAG_ACCEPT_BTN);
            // Both buttons carry the same ownerID. Because rows are recycled, this must be reset
            // on every bind so a press acts on the row currently shown.
            acceptButton.setTag(city.ownerID);
            TextButton rejectButton = (TextButton) cell.findViewById(TAG_REJECT_BTN);
            rejectButton.setTag(city.ownerID);
        }

    }

    /**
     * The frame hooks from GameView do nothing here; everything on this screen is drawn by the
     * Android views built in the constructor and the adapter.
     */
    public void viewLogic() {

    }

    public void render(Renderer renderer) {
    }

    public void clean() {
    }
}
