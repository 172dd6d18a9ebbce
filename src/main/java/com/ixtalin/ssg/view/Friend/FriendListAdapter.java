/*
 * Adapts a list of FriendInfoData to list cells built from FriendAvatarView. getView wires a new
 * cell's click, avatar-click and optional chat-button callbacks to the IFriendListListener once,
 * when it creates the cell. Recycled cells keep those callbacks and are only rebound to the
 * current row's data, gift-button flag and selection state. setDataList swaps the backing list and
 * refreshes the list.
 */
package com.ixtalin.ssg.view.Friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixtalin.ssg.gameData.friend.FriendInfoData;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private IFriendListListener listListener;
    private List<FriendInfoData> dataList;
    public  boolean  isList;
    
    /**
     * Copied into each cell at bind time; setneedShowgiftBtn does not notify, so visible rows
     * change only on their next getView.
     */
    private boolean	 needShowgiftBtn = false;
    
    public FriendListAdapter(IFriendListListener listListener) {
        super();
        this.isList = false;
        this.listListener = listListener;
    }
    
    public void setneedShowgiftBtn(boolean isshow){
    	needShowgiftBtn = isshow;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.getDataList() == null ? 0 : this.getDataList().size();
    }

    @Override
    public FriendInfoData getItem(int position) {
        // A null list or an out-of-range position yields null instead of throwing.
        if (this.getDataList() == null || position < 0 || position >= this.getDataList().size()) return null;
        return this.getDataList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so rows are not told apart by ID.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final FriendInfoData data = this.getItem(position);
        {
            if (convertView == null) {
                final FriendAvatarView fav = new FriendAvatarView();
                if (listListener != null) {
                    fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callbacks pass the cell view, not the row data, so a recycled
                            // cell reports whichever row it currently shows.
                            listListener.doFriendAvatarViewClick(fav);
                        }
                    });
                    fav.setAvatarViewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listListener.doFriendAvatarViewClickAvatar(fav);
                        }
                    });
                    // Checked only when a cell is created; recycled cells keep whatever
                    // chat-button wiring they got then.
                    if (listListener.chatButtonEnable()) {
                        fav.setChatButtonViewClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listListener.doClickChatButton(fav);
                            }
                        });
                    }
                }
                fav.setId(44288);
                view = fav;
                if (isList) {
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, FriendAvatarView.LIST_CELL_VIEW_HEIGHT));
                }else {
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, FriendAvatarView.LIST_CELL_VIEW_HEIGHT));
                }
            }else {
                view = convertView;
            }
        }
        ((FriendAvatarView) view).needShowgiftBtn = needShowgiftBtn;
        ((FriendAvatarView) view).updateByData(data);
        // Selection is looked up by player ID on each bind, so a change made through the listener
        // shows once the row is redrawn.
        if (listListener != null) {
            ((FriendAvatarView) view).viewSelected = listListener.isPlayerIsSelected(data.playerID);
        }
        return view;
    }

    public List<FriendInfoData> getDataList() {
        return dataList;
    }

    public void setDataList(List<FriendInfoData> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

}
