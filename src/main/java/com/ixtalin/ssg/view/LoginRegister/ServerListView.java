/*
 * Server-selection screen: a three-column table of server name, player and status, built from
 * GameContext's server data. The constructor loads either the full server list or only the servers
 * returned by getServerHaveNoPlayer, then builds a header row and a ListView backed by the inner
 * adapter. A tap on a row posts a server-selected action through ActionManager and then calls the
 * optional handler. Status codes are turned into text and colour by getTextString and
 * getStatusColor, which the adapter calls for every row it fills.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.Locale;

public class ServerListView extends GameView {

    /**
     * Pass one of these as the constructor's type: Login lists every server from GameContext, and
     * any other value lists only the servers returned by getServerHaveNoPlayer.
     */
    public static final int ServerListTypeRegister = 0;
    public static final int ServerListTypeLogin = 1;

    private static final int LISTVIEW_ID = 0;
    /**
     * Layout weight of the middle (player) column in both the header and each row. The outer
     * columns use 1, so header and rows share the same weights.
     */
    private static final float CENTER_WEIGHT = 0.5f;
    private static final int ACCOUNTTABLE_TAG = 1328;
    private static final int SERVERTABLE_TAG = 1329;

    private ArrayList<ServerInfo> serverInfos;

    /**
     * Optional callback; when it is null, a selection only posts the game action.
     */
    public IServerListViewHandler handler;

    private int type;

    ServerInfo selectedServer;

    /**
     * Order matters here: type must be stored before setupArrays reads it, and serverInfos must be
     * loaded before addServerList hands it to the adapter.
     */
    public ServerListView(int _type) {
        super.initWithTitle(Language.LKString("TITLE_SERVERS"), false);
        super.setBottomHidden();
        type = _type;
        setupArrays();
        addServerList();
        this.setId(22126);
        this.addBackButton(false);

    }

    private void setupArrays() {
        GameContext context = GameContext.getInstance();

        if (type == ServerListTypeLogin) {
            serverInfos = context.getServerList();
        } else {
            serverInfos = context.getServerHaveNoPlayer();
        }
    }

    /**
     * Builds a header row of three localised column titles, then a ListView below it that fills
     * the rest of mainContentView and is backed by MyListviewAdapter over serverInfos.
     */
    private void addServerList() {
        LinearLayout titleView = new LinearLayout(getContext());
        titleView.setOrientation(LinearLayout.HORIZONTAL);

        final int margin = Scale2x(10);
        // The header id is 200 (LISTVIEW_ID + 200), separate from the list's id 0. It must be set
        // before the list's params are built, because their BELOW rule reads titleView.getId().
        titleView.setId(LISTVIEW_ID + 200);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, margin,
                margin, margin, 0, new int[0]);

        mainContentView.addView(titleView, params2);

        String[] tableViewTitles = {Language.LKString("UI_SERVER"),
                Language.LKString("UI_PLAYER_NAME"),
                Language.LKString("UI_STATUS")};

        final Typeface typeface = GAME_FONT;

        for (int i = 0; i < tableViewTitles.length; i++) {

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.gravity = Gravity.CENTER;
            // Column 1 (player) gets CENTER_WEIGHT and columns 0 and 2 get 1.0, the same weights
            // that getView uses for the cells of each row.
            linearParams.weight = (i == 1) ? CENTER_WEIGHT : 1.0f;

            String title = tableViewTitles[i];
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setTypeface(typeface);
            textView.setTextSize(18);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            titleView.addView(textView, linearParams);

        }

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT, margin, margin, 0, margin, new int[]{
                        RelativeLayout.BELOW, titleView.getId()});
        // add listview

        final MyListviewAdapter listAdapter = new MyListviewAdapter(getContext(), serverInfos);
        ListView mListView = ViewHelper.addListViewTo(mainContentView, LISTVIEW_ID, listAdapter, params);
        // delete the default division line
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The choice is reported first; the row is then recorded as selected, and
                // notifyDataSetInvalidated makes the list rebuild its rows.
                ServerInfo info = (ServerInfo) listAdapter.getItem(pos);
                sendServerInfoAndClose(info);
                listAdapter.setSelectedPosition(pos);
                listAdapter.notifyDataSetInvalidated();
            }
        });
    }


    /**
     * Posts ACTION_UI_SERVER_SELECTED through ActionManager with the chosen ServerInfo in object0,
     * then calls the handler, if one is set, with this view and the same info.
     */
    protected void sendServerInfoAndClose(ServerInfo info) {

        Action action = new Action(GameAction.ACTION_UI_SERVER_SELECTED);
        action.object0 = info;
        ActionManager.addAction(action);

        if (handler != null) {
            handler.doServerListViewChoose(this, info);
        }

    }

    /**
     * Reloads serverInfos from the full server list whatever the type, and clears selectedServer.
     */
    public void updateWithGameContext() {
        GameContext context = GameContext.getInstance();
        serverInfos = context.getServerList();
        MainController.runOnUiThread(new Runnable() {

            public void run() {
            }
        });
        selectedServer = null;
    }

    /**
     * viewLogic, render and clean do nothing, so the screen shows only the Android widgets built
     * in addServerList.
     */
    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer r) {

    }

    @Override
    public void clean() {

    }

    /**
     * Maps a status code to a text colour: 0 and 2 get fixed opaque ARGB colours, 1 is white and 3
     * is gray; any other code stays black.
     */
    public int getStatusColor(int state) {
        int clr = Color.BLACK;
        switch (state) {
            case 0:
                clr = Color.argb(255, 80, 226, 0);
                break;
            case 1:
                clr = Color.WHITE;
                break;
            case 2:
                clr = Color.argb(255, 242, 34, 150);
                break;
            case 3:
                clr = Color.GRAY;
                break;
        }
        return clr;
    }

    /**
     * Codes above 3 are clamped to 3 before the key is built, so 7 reads UI_STATUS3 and 2 reads
     * UI_STATUS2. Lower values, negatives included, pass through unchanged.
     */
    public String getTextString(int state) {
        int k = state > 3 ? 3 : state;
        return Language.LKString(String.format("UI_STATUS%d", k));
    }

    /**
     * Row adapter over the list reference given to its constructor; later changes to the view's
     * serverInfos field do not replace it.
     */
    class MyListviewAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Drawable background;


        ArrayList<ServerInfo> mList;
        /**
         * Set by the row click listener; -1 means no row has been clicked yet.
         */
        private int selectedPosition = -1;

        public MyListviewAdapter(Context context, ArrayList<ServerInfo> arraylist) {
            inflater = LayoutInflater.from(context);
            mList = arraylist;
            background = DeviceInfo.getScaleImage("icon-missionbase.png", new Rect(25, 25, 25, 25));
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * A null list shows as an empty table rather than failing.
         */
        public int getCount() {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerInfo info = mList.get(position);
            if (info == null) {
                LogUtil.error("setTableRow: info is null: " + position);
                return null;
            }
            String serverName = info.serverName;
            String playerName = info.playerName;

            String status = getTextString(info.serverStatus);

            int icon = info.playerIcon;
            ViewHolder holder = null;
            if (convertView == null) {
                int height = Scale2x(48);

                holder = new ViewHolder();

                LinearLayout rowsView = new LinearLayout(getContext());
                rowsView.setOrientation(LinearLayout.HORIZONTAL);
                Drawable image = DeviceInfo.getScaleImage("icon-missionbase.png", DeviceInfo.DEFAULT_CHUCK_RECT);
                rowsView.setBackgroundDrawable(image);

                TextView sevName = getTextView(Color.BLACK, Color.WHITE);

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, height);
                linearParams.weight = 1;
                linearParams.gravity = Gravity.CENTER;
                rowsView.addView(sevName, linearParams);
                holder.server = sevName;

                // player
                RelativeLayout playerInfoLayout = new RelativeLayout(
                        getContext());

                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams1.weight = CENTER_WEIGHT;
                linearParams1.gravity = Gravity.CENTER;
                rowsView.addView(playerInfoLayout, linearParams1);

                holder.playerInfoLayout = playerInfoLayout;

                // The icon is 80% of the row height, truncated. For example, if Scale2x(48) were
                // 96, the icon would be 76 px (76.8 cut down), the level badge 48 and the name
                // strip 38.
                int iconHeight = (int) (height * 0.8f);
                // add player icon
                RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(iconHeight, iconHeight, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
                ImageView iconView = ViewHelper.addImageViewTo(playerInfoLayout, "", params2);
                Drawable background = DeviceInfo.getScaleImage("icon-base-blue.png");
                iconView.setBackgroundDrawable(background);
                // Ids 200 and 100 only need to be unique inside this row's RelativeLayout. The
                // icon's id must be set before the level and name params are built, because their
                // LEFT_OF, ALIGN_TOP and RIGHT_OF rules read it.
                iconView.setId(200);
                holder.iconView = iconView;

                // add player level
                int levelWidth = height / 2;
                params2 = ViewHelper.getParams2(levelWidth, levelWidth, null,
                        new int[]{RelativeLayout.LEFT_OF, iconView.getId(),
                                RelativeLayout.ALIGN_TOP, iconView.getId()});
                TextView levelText = ViewHelper.addLevelLabel(playerInfoLayout, params2);
                levelText.setId(100);

                holder.levelTextView = levelText;

                // add player name
                int textWidth = iconHeight / 2;
                final int w = Scale2x(150);
                params2 = ViewHelper.getParams2(w, textWidth, null,
                        new int[]{RelativeLayout.RIGHT_OF,
                                iconView.getId()});
                TextView textView = ViewHelper.addShadowTextViewTo(
                        playerInfoLayout, Color.WHITE, Color.BLACK, 14, "",
                        params2);
                Drawable backgroundBase = DeviceInfo.getScaleImage("commander-name-base-blue.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
                textView.setBackgroundDrawable(backgroundBase);
                textView.setGravity(Gravity.CENTER);
                holder.playerName = textView;


                // add state text
                TextView stateText = getTextView(Color.BLACK, Color.WHITE);
                LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, height);
                linearParams2.weight = 1;
                linearParams2.gravity = Gravity.CENTER;
                rowsView.addView(stateText, linearParams2);
                holder.serverState = stateText;

                convertView = rowsView;
                // The tag lets the else branch below find these children again when the list
                // passes this row back as convertView.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A reused view without a ViewHolder tag is returned as it is, still showing its old
            // content.
            if (holder == null) {
                return convertView;
            }
            holder.server.setText(serverName);
            holder.serverState.setText(status);
            holder.serverState.setTextColor(getStatusColor(info.serverStatus));

            // A level of 0 or less means no player on that server. The player block is hidden with
            // INVISIBLE, so it keeps its space and the status column does not shift.
            if (info.playerLevel > 0) {
                holder.playerInfoLayout.setVisibility(View.VISIBLE);
                holder.playerName.setText(playerName);
                holder.levelTextView.setText(String.format("%d",
                        info.playerLevel));
                // The icon number is zero-padded to three digits with Locale.ROOT; for example,
                // icon 7 loads avatar-007.png.
                Drawable image = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "avatar-%03d.png", icon));
                holder.iconView.setImageDrawable(image);
            } else {
                holder.playerInfoLayout.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }

        /**
         * Builds a centred, size-20 GAME_FONT cell with ViewHelper's default shadow; only
         * textColor sets the colour.
         */
        private TextView getTextView(int shadowColor, int textColor) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTypeface(GAME_FONT);
            textView.setTextSize(20);
            ViewHelper.setDefaultShadow(textView);
            return textView;
        }

        class ViewHolder {
            TextView server;
            TextView serverState;

            TextView levelTextView;
            TextView playerName;
            ImageView iconView;

            RelativeLayout playerInfoLayout;
        }

    }
}
