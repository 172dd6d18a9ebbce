/*
 * Builds a scrolling leaderboard screen and leaves the data side to subclasses. The constructor
 * stacks a title banner with a countdown, a highlighted row for the player's own rank and a list
 * of other rows, then adds the tabs and asks the subclass to pick one. Every row, own or listed,
 * is built by addRankView and filled by updateRankView, finding child views by the fixed ID
 * constants. When a ranking request finishes, updateDateByRequestDone refreshes the own row,
 * reloads rankList through the subclass and the adapter, and resets the countdown.
 */
package com.ixtalin.ssg.view.country;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the tab titles, banner text, countdown, list contents and own-row data, and
 * choose the first tab.
 */
public abstract class RankView extends GameView implements TabPanelViewListener {
    public static final int RANK_DESC_VIEW_ID = 0x2000;
    public static final int MY_RANK_DESC_VIEW_ID = 0x3000;
    public static final int RANK_REWARD_REMAIN_ID = 0x2100;
    
    public static final int RANK_LABEL_VIEW_ID = 0x4000;
    public static final int RANK_FLAG_VIEW_ID = 0x4001;
    public static final int RANK_NAME_VIEW_ID = 0x4002;
    public static final int RANK_VALUE_VIEW_ID = 0x4003;
    public static final int RANK_VALUE_VIEW_ID2 = 0x4005; 
    
    public static final int RANK_BG_VIEW_ID = 0x4004;
    
    public static final int VIEW_HOR_SPACE = Scale2x(20);
    public static final int VIEW_VER_SPACE = Scale2x(5);
    public static final int VIP_ICON_WIDTH = Scale2x(18);
    public static final int VIP_ICON_HEIGHT = Scale2x(15);
    
    public static final int RANK_VIEW_HEIGHT = Scale2x(34);
    
    /**
     * Starts at -1, so a tab selected for the first time always counts as a change.
     */
    protected int selectedTab = -1;
    protected TabPanelView tabView;
    protected ViewGroup myRankView;
    /**
     * Null until a subclass fills it; the adapter then shows an empty list.
     */
    protected List rankList;
    protected RankAdapter adapter;
    private TextView rankDescLabel;
    protected TextView remainTimeLabel;
    protected TextView remaineTimeTip;
    
    /**
     * The order matters: the content must exist before addTabView, because selectTab can start a
     * request whose reply updates myRankView, adapter and remainTimeLabel.
     */
    public RankView() {
        hasBottomView = false;
        noTitleHeight = Scale2x(35);
        super.initWithTitle(null, false);
        addContentView();
        addTabView();
    }
    
    /**
     * The banner, own row and table are added in this order because each one is laid out below the
     * ID of the one before it.
     */
    protected void addContentView() {
        addRankDesc();
        addMyRankView();
        addRankTable();
    }
    
    private void addRankTable() {
        ListView listView = new ListView(getContext());
        // Half the side spacing is used both as the list's margin and as its inner padding. For
        // example, with VIEW_HOR_SPACE at 40 that is 20 pixels each.
        int horSpacing = VIEW_HOR_SPACE >> 1;
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, horSpacing, horSpacing, VIEW_VER_SPACE, VIEW_VER_SPACE, new int[] {RelativeLayout.BELOW, MY_RANK_DESC_VIEW_ID});
        mainContentView.addView(listView, params);
        
        listView.setBackgroundDrawable(DeviceInfo.getScaleImage("base-rank-descritpion.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        
        listView.setPadding(horSpacing, VIEW_VER_SPACE, horSpacing, VIEW_VER_SPACE);
        
        adapter = new RankAdapter();
        // A cache colour hint of 0 lets the list's background image show through while it scrolls.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(VIEW_HOR_SPACE);
        listView.setDivider(null);
        listView.setAdapter(adapter);
    }
    
    private void addMyRankView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, RANK_VIEW_HEIGHT, VIEW_HOR_SPACE, VIEW_HOR_SPACE, VIEW_VER_SPACE, 0, new int[] {RelativeLayout.BELOW, RANK_DESC_VIEW_ID});
        myRankView = addRankView(mainContentView, true, params, MY_RANK_DESC_VIEW_ID);
        // Fills the own row with whatever the subclass has before any request returns, so it isn't
        // left blank.
        updateMyRank(null);
    }
    
    /**
     * Any child that is missing or not a TextView is skipped, so a row without some of the fields
     * is still updated.
     */
    protected void updateRankView(ViewGroup rankView, int rank, String name, int vipLevel, String rankName, 
            String valueStr, String valueStr2) {
        if (rankView == null) return;
        updateRankViewByRank(rankView, rank);
        
        View view = rankView.findViewById(RANK_FLAG_VIEW_ID);
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(rankName);
        }
        
        view = rankView.findViewById(RANK_VALUE_VIEW_ID);
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(valueStr);
        }
        
        view = rankView.findViewById(RANK_VALUE_VIEW_ID2);
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(valueStr2);
        }
        
        view = rankView.findViewById(RANK_NAME_VIEW_ID);
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(name);
            // With a VIP level the badge sits to the left of the name and takes the place of the
            // padding. Without one the icon is cleared and the same width is kept as padding, so
            // names line up whether or not a badge is shown.
            if (vipLevel > 0) {
                String vipImageName = Common.getVipImageName(vipLevel);
                Drawable image = DeviceInfo.getScaleImage(vipImageName);
                if (image != null) {
                    image.setBounds(0, 0, VIP_ICON_WIDTH, VIP_ICON_HEIGHT);
                    textView.setCompoundDrawables(image, null, null, null);
                    textView.setPadding(0, 0, 0, 0);
                }
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                textView.setPadding(VIP_ICON_WIDTH, 0, 0, 0);
            }
        }
    }
    
    /**
     * Ranks 1 to 3 get images in place of text. Any other rank shows its number, and 0 shows "--".
     */
    private void updateRankViewByRank(ViewGroup rankView, int rank) {
        View view = rankView.findViewById(RANK_LABEL_VIEW_ID);
        View bgView = rankView.findViewById(RANK_BG_VIEW_ID);
        if(view instanceof TextView) {
            TextView textView = (TextView) view;
            if(rank <= 3 && rank > 0) {
                textView.setText("");
                textView.setBackgroundDrawable(DeviceInfo.getScaleImage(String.format(Locale.ROOT, "word-%d.png", rank)));
                // The row background letter comes from the rank: 1 gives 'a', 2 gives 'b' and 3
                // gives 'c'.
                bgView.setBackgroundDrawable(DeviceInfo.getScaleImage(String.format("icon-rank-base-%c.png", ((char)(rank - 1 + 'a'))), DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
            } else {
                // Both backgrounds are cleared because recycled list rows can still hold a
                // top-three image.
                textView.setBackgroundDrawable(null);
                textView.setText(rank == 0? "--" : String.valueOf(rank));
                bgView.setBackgroundDrawable(null);
            }
        }
    }
    
    /**
     * Builds one row. The own row uses a different background image from list rows. When parent is
     * null the row is returned without being attached, which is how the adapter creates list rows.
     */
    private ViewGroup addRankView(ViewGroup parent, boolean isMyRank, ViewGroup.LayoutParams layoutParams, int viewID) {
        Drawable bgImage = DeviceInfo.getScaleImage(isMyRank? "icon-missionmainbase-sml.png" : "icon-missionmainbase2-sml.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        RelativeLayout view = new RelativeLayout(getContext());
        view.setBackgroundDrawable(bgImage);
        int verSpace = Scale2x(3);
        int horSpace = Scale2x(2);
        view.setPadding(horSpace, verSpace, horSpace, verSpace);
        view.setLayoutParams(layoutParams);
        view.setId(viewID);
        
        if(parent != null)
            parent.addView(view);
        
        // Draws a decorative image against the right edge of the row, inset by the same margin on
        // every side.
        RelativeLayout layout = new RelativeLayout(getContext()) {
            private Drawable image = DeviceInfo.getScaleImage("bg-rank-menubase.png");
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (image != null) {
                    int y = Scale2x(2);
                    int height = getHeight() - y * 2;
                    // The width keeps a 292:43 ratio to the height. For example, a height of 43
                    // gives a width of 292, drawn so that it ends y pixels from the right edge.
                    int width = height * 292 / 43;
                    int x = getWidth() - y - width;
                    image.setBounds(x, y, x + width, y + height);
                    image.setAlpha(1120);
                    image.draw(canvas);
                }
            }
        };
        // This inner layout is what updateRankViewByRank gives the top-three background.
        layout.setId(RANK_BG_VIEW_ID);
        RelativeLayout.LayoutParams fillParams = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, null, new int[] {});
        
        view.addView(layout, fillParams);

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(33), Scale2x(26), Scale2x(10), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        TextView textView = ViewHelper.addShadowTextViewTo(view, -1, Color.BLACK, 15, "", params);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setId(RANK_LABEL_VIEW_ID);
        textView.setGravity(Gravity.CENTER);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(50), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        textView = ViewHelper.addShadowTextViewTo(view, DataConvertUtil.getColor(1.0f, 0.873f, 0.298f, 1f), Color.BLACK, 16, "", params);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setId(RANK_FLAG_VIEW_ID);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(130), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        textView = ViewHelper.addShadowTextViewTo(view, Color.BLACK, -1, 16, "", params);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setId(RANK_NAME_VIEW_ID);
        // Starts with the no-badge padding so names line up before updateRankView first runs.
        textView.setPadding(VIP_ICON_WIDTH, 0, 0, 0);
        
        params = ViewHelper.getParams2(Scale2x(100), LayoutParams.WRAP_CONTENT, null, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        textView = ViewHelper.addShadowTextViewTo(view, Color.BLACK, -1, 16, "", params);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setId(RANK_VALUE_VIEW_ID);
        
        // In RelativeLayout, rule 0 is LEFT_OF and -1 is TRUE, so this second value sits just to
        // the left of the first value column and is centred vertically.
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(20), 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL, -1, 0, RANK_VALUE_VIEW_ID });
        textView = ViewHelper.addShadowTextViewTo(view, Color.BLACK, -1, 16, "", params);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setId(RANK_VALUE_VIEW_ID2);
        
        return view;
    }
    
    
    /**
     * Subclasses may override this to change the banner. updateRankDescLabel and the countdown
     * methods rely on the fields it sets.
     */
    protected void addRankDesc() {
        int height = Scale2x(38);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, height, VIEW_HOR_SPACE, VIEW_HOR_SPACE, Scale2x(10), 0, new int[] {});
        
        Drawable bgImage = DeviceInfo.getScaleImage("base-rank-descritpion.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        rankDescLabel = ViewHelper.addImageLabelTo(mainContentView, getRankDescTitle(), 20, -1, bgImage, Gravity.CENTER_VERTICAL, rect);
        rankDescLabel.setId(RANK_DESC_VIEW_ID);
        ViewHelper.setDefaultShadow(rankDescLabel);
        Drawable iconImage = DeviceInfo.getScaleImage("rankicon.png");
        int iconWidth = Scale2x(72);
        // The icon is given the full banner height and a fixed width, so it fills the left end of
        // the banner.
        iconImage.setBounds(0, 0, iconWidth, height);
        rankDescLabel.setCompoundDrawablePadding(Scale2x(4));
        rankDescLabel.setCompoundDrawables(iconImage, null, null, null);
        
        // The countdown is aligned with the banner's right edge and shares its baseline, so it
        // sits inside the banner.
        rect = ViewHelper.getParams2(Scale2x(80), LayoutParams.WRAP_CONTENT, null, new int[] {RelativeLayout.ALIGN_RIGHT, RANK_DESC_VIEW_ID, RelativeLayout.ALIGN_BASELINE, RANK_DESC_VIEW_ID});
        remainTimeLabel = ViewHelper.addShadowTextViewTo(mainContentView, Color.WHITE, Color.BLACK, 11, "", rect);
        remainTimeLabel.setId(RANK_REWARD_REMAIN_ID);
        
        // Rule 0 is RelativeLayout.LEFT_OF, so the tip text sits to the left of the countdown on
        // the same baseline.
        rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {RelativeLayout.ALIGN_BASELINE, RANK_REWARD_REMAIN_ID, 0, RANK_REWARD_REMAIN_ID});
        remaineTimeTip = ViewHelper.addShadowTextViewTo(mainContentView, Color.WHITE, Color.BLACK, 11, Language.LKString("UI_ASSIGN_REWARD_REMAIN"), rect);
    }
    
    protected void updateRankDescLabel() {
        if (rankDescLabel != null) {
            rankDescLabel.setText(getRankDescTitle());
        }
    }
    
    private void addTabView() {
        String[] array = getTabArray();
        tabView = new TabPanelView(array);
        tabView.setDelegate(this);
        RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10, new int[] { RelativeLayout.ALIGN_BOTTOM, 3841});
        addView(tabView, tabRect);
        // Left to the subclass, which normally selects a tab and triggers the first request from
        // here, while the constructor is still running.
        selectTab();
    }
    
    protected abstract void updateRankList(Action action);
    protected abstract void updateMyRank(Action action);
    protected abstract String getRankDescTitle();
    protected abstract String[] getTabArray();
    protected abstract int getRemainTime();
    protected abstract void selectTab();
    
    /**
     * Invalidating the list makes it rebuild every visible row from the new rankList.
     */
    protected void updateData(Action action) {
        updateRankList(action);
        adapter.notifyDataSetInvalidated();
    }
    
    protected void updateRemainTimeLabel() {
        int remainTime = getRemainTime();
        remainTimeLabel.setText(Common.getRemainTimeString(remainTime, false, false));
    }
    
    /**
     * Called once a ranking request has finished. It clears the loading state first, then
     * refreshes the own row, the list and the countdown.
     */
    public void updateDateByRequestDone(Action action) {
        stopLoading();
        updateMyRank(action);
        updateData(action);
        updateRemainTimeLabel();
    }
    
    protected class RankAdapter extends BaseAdapter {
        public int getCount() {
            // A null rankList counts as empty rather than failing.
            return rankList == null? 0 : rankList.size();
        }

        public Object getItem(int position) {
            // An index outside the list, or a null list, gives null instead of throwing.
            return rankList != null && position >= 0 && position < rankList.size()? rankList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are built without a parent and with ID 0. Recycled rows are simply filled
            // again with the item for their new position.
            if(convertView == null) {
                ViewGroup.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, RANK_VIEW_HEIGHT);
                convertView = addRankView(null, false, params, 0);
            }
            
            if(convertView != null) {
                Object item = getItem(position);
                updateListRankView((ViewGroup) convertView, item);
            }
            
            return convertView;
        }

    }
    
    /**
     * Each item is expected to be a PlayerRank. Its numeric value goes into the first value
     * column, and the second is cleared.
     */
    protected void updateListRankView(ViewGroup convertView, Object item) {
        PlayerRank playerRank = (PlayerRank) item;
        updateRankView(convertView, playerRank.rank, playerRank.playerName, playerRank.vipLevel, playerRank.rankName, String.valueOf(playerRank.value), "");
    }
}
