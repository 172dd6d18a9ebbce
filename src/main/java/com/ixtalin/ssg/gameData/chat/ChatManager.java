/*
 * Keeps chat history in memory and passes new messages on to registered views. Incoming messages
 * enter through addChat, which routes each one by channel id. A message can go into capped
 * per-channel lists, a combined list, a per-partner private conversation store, or only the
 * scrolling banner, and chat views are then notified on the UI thread. Views register and
 * unregister themselves, and a focus tag can narrow updates to one view id. Outgoing text goes
 * through sendChat to the network request sender, and setters push pending-request,
 * private-conversation and queue-event counts to the city mini chat and queue views. One lazily
 * created instance is shared through getInstance until destroyInstance clears it.
 */
package com.ixtalin.ssg.gameData.chat;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameUI.chat.ChatMessageView;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.common.ScrollMessageView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.city.CityQueueEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatManager {
    
    public static final int CHAT_CHANNEL_WORLD = 0;
    public static final int CHAT_CHANNEL_STATE = 1;
    public static final int CHAT_CHANNEL_ALLIANCE = 2;
    public static final int CHAT_CHANNEL_SYSTEM = 3;
    public static final int CHAT_CHANNEL_PRIVATE = 4;
    public static final int CHAT_CHANNEL_ALL = 5;
    public static final int CHAT_CHANNEL_COUNTRY = 6;
    
    /**
     * Number of buffered channels, ids 0 to 6; any id at or above this value, such as the
     * last-target and none ids, is shown in the scroll banner and never stored.
     */
    public static final int CHAT_CHANNEL_COUNT          = 7;
    public static final int CHAT_CHANNEL_LAST_TARGET    = 98;
    public static final int CHAT_CHANNEL_NONE           = 99;
    
    public static final int NOTICE_QUEUE_ACTION_POINT = 3;
    public static final int NOTICE_QUEUE_TOWER_SHOP = 4;
    public static final int NOTICE_QUEUE_TOWER_SHOP_INFO = 5;
    public static final int NOTICE_QUEUE_ARENA_TIME_1 = 6;
    public static final int NOTICE_QUEUE_ARENA_TIME_3 = 7;
    public static final int NOTICE_QUEUE_SIDE_TIME_0	= 8;
    public static final int NOTICE_QUEUE_SIDE_TIME_1	= 9;
    public static final int NOTICE_QUEUE_SIDE_TIME_2	= 10;
    public static final int NOTICE_QUEUE_BUILDING_1 = 1;
    public static final int NOTICE_QUEUE_BUILDING_2 = 2;
    public static final int NOTICE_QUEUE_BUILDING_NULL = 0;
    public static final int NOTICE_QUEUE_BUILDING_1_CANNEL = 11;
    public static final int NOTICE_QUEUE_BUILDING_2_CANNEL = 12;
    
    public static ChatManager instance = null;
    public int friendWaitAcceptCount = 0;
    public int allianceWaitAcceptCount = 0;
    public int privateChatLineCount = 0;		// 私聊行数
    
    public int getWishPeopleCount = 0;
    public int getFeedbackPeopleCount = 0;
    
    private CityMiniChatView miniChatView;
    private FriendPrivateChatView privateChatView;
    private CityQueueEventView queueEventView;
    
    /**
     * Maps a conversation partner's name to that conversation's message list; privateBuffers holds
     * the same list objects, ordered so that index 0 is the front conversation.
     */
    private HashMap<String, List<ChatMsg>> privateBufferIdx = new HashMap<String, List<ChatMsg>>();
    private List<List<ChatMsg>> privateBuffers = new ArrayList<List<ChatMsg>>();
    
    /**
     * One list per channel id, indexed by that id; each is capped at the matching channelCount
     * entry by dropping its oldest message.
     */
    public ArrayList<ArrayList<ChatMsg>> chatBuffers = new ArrayList<ArrayList<ChatMsg>>();
    public ArrayList<ChatMessageView> viewers = new ArrayList<ChatMessageView>();
    
    private ScrollMessageView scrollMessageView = null;
    /**
     * 0 means every registered viewer receives updates; a positive value limits updates to the
     * viewer whose view id equals it.
     */
    private int focusViewerTag = 0;
    
    private int[] channelCount = new int[CHAT_CHANNEL_COUNT];
    
    private boolean enableSend = false;
    /**
     * Sets the per-channel caps used when trimming: the state channel keeps only its latest
     * message, the combined channel keeps 75, and every other channel keeps 25.
     */
    private ChatManager() {
        channelCount[CHAT_CHANNEL_STATE] = 1;
        channelCount[CHAT_CHANNEL_WORLD] = 25;
        channelCount[CHAT_CHANNEL_COUNTRY] = 25;
        channelCount[CHAT_CHANNEL_ALLIANCE] = 25;
        channelCount[CHAT_CHANNEL_SYSTEM] = 25;
        channelCount[CHAT_CHANNEL_PRIVATE] = 25;
        channelCount[CHAT_CHANNEL_ALL] = 75;
        
        chatBuffers = new ArrayList<ArrayList<ChatMsg>>();
        for (int i = 0; i < CHAT_CHANNEL_COUNT; i++) {
            ArrayList<ChatMsg> chatArray = new ArrayList<ChatMsg>(channelCount[i]);
            chatBuffers.add(chatArray);
        }
        
        viewers = new ArrayList<ChatMessageView>();
        
        enableSend = true;
    }
    
    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }
    
    /**
     * The next getInstance call builds a fresh manager, so all buffered and private history and
     * every registration are lost.
     */
    public static void destroyInstance() {
        instance = null;
    }
    
    /**
     * Enables or disables sending on every registered viewer whose parent is a ChatView; sendChat
     * calls it with false when a request fails.
     */
    public void handleSendMsgRet(boolean isSuc) {
        for (ChatMessageView viewer : viewers) {
            if (viewer.getParent() != null && viewer.getParent() instanceof ChatView) {
                ((ChatView) viewer.getParent()).setAllowSend(isSuc);
            }
        }
    }
    /**
     * Messages with sender id 2 are never stored in any channel buffer, but they still reach the
     * viewers through noticeViewerArray.
     */
    public void addChat(ChatMsg msg) {
        if (msg == null)
            return;
        if (msg.channelID >= CHAT_CHANNEL_COUNT) {
        	noticeScrollViewer(msg);
        } else {
        	if( msg.channelID == CHAT_CHANNEL_PRIVATE ) {
        		noticePrivaterViewer(msg);
        	}
        	msg.setUp();
            // A system message from sender id 2 also appears in the scroll banner, in addition to
            // the normal viewer notification.
            if (msg.channelID == CHAT_CHANNEL_SYSTEM && msg.senderID == 2 ) {
            	noticeScrollViewer(msg);
            }
            
            ArrayList<ChatMsg> chatMsgArray = chatBuffers.get(CHAT_CHANNEL_ALL);
            if (chatMsgArray != null) {
                // Removing the oldest entry before adding keeps the size at the cap: with 75
                // entries, one is dropped and the new one makes 75 again.
                if (msg.senderID != 2 && chatMsgArray.size() >= channelCount[CHAT_CHANNEL_ALL]) {
                    chatMsgArray.remove(0);
                }
                if( msg.senderID != 2 )
                	chatMsgArray.add(msg);
            }
            int startPos = 0;
            // A message on the combined channel is also written to buffers 0 through 4; any other
            // id writes only its own buffer. The id must be non-negative, or get() throws.
            if (msg.channelID == CHAT_CHANNEL_ALL) {
                startPos = CHAT_CHANNEL_WORLD;
            } else {
                startPos = msg.channelID;
            }
            int endPos = 0;
            if (msg.channelID == CHAT_CHANNEL_ALL) {
                endPos = CHAT_CHANNEL_ALL;
            } else {
                endPos = msg.channelID + 1;
            }
            
            // For a channel 2 message the loop covers only buffer 2; for channel 6 only buffer 6;
            // for channel 5 it covers buffers 0 to 4, and buffer 5 was already filled above. The
            // state buffer, capped at 1, is simply replaced each time.
            for (int i = startPos; i < endPos; i++) {
                ArrayList<ChatMsg> chatArray = chatBuffers.get(i);
                if (chatArray != null) {
                    if (msg.senderID != 2 && chatArray.size() >= channelCount[i]) {
                        chatArray.remove(0);
                    }
                    if( msg.senderID != 2 )
                    	chatArray.add(msg);
                }
            }
            noticeViewerArray(chatBuffers, msg);
        }
    }
    
    /**
     * Private messages are keyed by the other party: the receiver name, unless the receiver is the
     * current player, in which case the sender name is used. Both directions of a conversation
     * therefore share one list. receiverName must be non-null or equals() throws.
     */
    private void noticePrivaterViewer( final ChatMsg msg ) {
    	msg.setUp();
    	
    	String idxName = msg.receiverName;
    	
    	Player player = GameContext.getInstance().player;
    	if( player != null ) {
    		if( idxName.equals(player.name) ) {
    			idxName = msg.senderName;
    		} 
    	}
    	
    	List<ChatMsg> privaterChat = privateBufferIdx.get(idxName);
    	if( privaterChat == null ) {
    		privaterChat = new ArrayList<ChatMsg>();
    		
    		privateBufferIdx.put(idxName, privaterChat); 
    		privateBuffers.add(privaterChat);
    	}
    	
    	// Each conversation keeps at most its 20 newest messages.
    	if( privaterChat.size() >= 20 ) {
        	privaterChat.remove(0);
        }
    	privaterChat.add(msg);
    	
    	final List<ChatMsg> finalList = privaterChat;
    	if( privateChatView != null ) {
    		// The update is posted to the private chat view's own message queue, because this
    		// method may run off the UI thread.
    		privateChatView.post( new Runnable() {

    			@Override
    			public void run() {
    				privateChatView.noticeChatUpdate(finalList, msg);
    			}
    		});
    	}
    	
    	// The reported count is the number of separate conversations, not the number of message
    	// lines.
    	setPrivateChatLineCount(privateBufferIdx.size());
    }
    
    /**
     * Removes the conversation for the given partner name. If no conversation has that name, the
     * front conversation (index 0) is dropped instead, and its map key is found by comparing list
     * identity.
     */
    public void doRemoveChatData(String privateIdx, int channel) {
    	if( privateIdx == null ) return;
    	
    	List<ChatMsg> privaterChat = privateBufferIdx.get(privateIdx);
    	
    	if( privaterChat != null ) {
    		privateBuffers.remove(privaterChat);
    		privateBufferIdx.remove(privateIdx);
    	} else {
    		if( privateBuffers.size() > 0 ) {
    			List<ChatMsg> ChatListTemp = privateBuffers.remove(0);
    			// 　把key删掉
    			Iterator<String> iter = privateBufferIdx.keySet().iterator();
    			while (iter.hasNext()) {
    				String tmpIdx = iter.next();
    				
    				if( privateBufferIdx.get(tmpIdx) == ChatListTemp ) {
    					privateBufferIdx.remove(tmpIdx); 
    					break;
    				}
    			}
    		}
    	}
    	setPrivateChatLineCount(privateBufferIdx.size());
    }
    
    /**
     * Moves the named conversation to the back of the order; an unknown name rotates the front
     * conversation to the back, so repeated calls cycle through all conversations.
     */
    public void doTurnOffChatData( String privateIdx, int channel ) {
    	if( privateIdx == null ) return;
    	
    	List<ChatMsg> privaterChat = privateBufferIdx.get(privateIdx);
    	if( privaterChat == null ) {
    		if( privateBuffers.size() > 0 ) 
    			privaterChat = privateBuffers.get(0);
    	} 
    	if( privaterChat != null ) {
    		// 移到列表末尾
    		privateBuffers.remove(privaterChat);
    		privateBuffers.add(privaterChat);
    		
    		setPrivateChatLineCount(privateBufferIdx.size());
    	}
    	
    }
    
    /**
     * A null key returns the front conversation, or null when there are none; otherwise it returns
     * the list for that partner name, or null if no such conversation exists.
     */
    public List<ChatMsg> getPrivateChatInfo( String privateIdx ) {
    	List<ChatMsg> privaterChat = null;
    	if( privateIdx == null ) {
    		if( privateBuffers.size() > 0 ) 
    			privaterChat = privateBuffers.get(0);
    		return privaterChat;
    	} 
    	
    	privaterChat = privateBufferIdx.get(privateIdx);
    	return privaterChat;
    }
    
    private void noticeScrollViewer(ChatMsg msg) {
        if (scrollMessageView != null) {
            scrollMessageView.noticeScrollUpdate(msg);
        }
    }
    
    private void noticeViewerArray(final ArrayList<ArrayList<ChatMsg>> cacheArray,
                                   final ChatMsg newChat) {
        // The viewers are given the full shared buffer list plus the new message, and the viewer
        // list is walked on the UI thread.
        MainController.runOnUiThread( new Runnable() {

            @Override
            public void run() {
                for (ChatMessageView viewer : viewers) {
                    if (focusViewerTag > 0 && viewer.getId() != focusViewerTag)
                        continue;
                    viewer.noticeChatUpdate(cacheArray, newChat);
                }
            }
        });
    }
    
    /**
     * Sender names starting with "SYS" are forced onto the system channel; any other name keeps
     * the channel chosen by chatWithSenderID.
     */
    public void addChat(String senderName, String message) {
        ChatMsg chatMsg = ChatMsg.chatWithSenderID(11111,
                                                    senderName, ChatMsg.processMessage(message));
        if (senderName.startsWith("SYS")) {
        	chatMsg.channelID = CHAT_CHANNEL_SYSTEM;
        }
        
        addChat(chatMsg);
    }
    
    public void addSystemChat(String message) {
        // Sender id 0 differs from 2, so system notices are stored in the system, combined and
        // viewer buffers like ordinary messages.
        ChatMsg chatMsg = ChatMsg.chatWithSenderID(0, "", message);
        chatMsg.channelID = CHAT_CHANNEL_SYSTEM;
        chatMsg.commanderIcon = 117;
        chatMsg.setTimeString( MainController.gameTime );
        addChat(chatMsg);
    }
    public void registerScrollMessageView(ScrollMessageView scrollMessageView) {
        this.scrollMessageView = scrollMessageView;
    }
    
    public void unregisterScrollMessageVie() {
        scrollMessageView = null;
    }
    
    /**
     * Each viewer receives the manager's own chatBuffers list, the same lists that addChat keeps
     * changing.
     */
    public void registerViewer(ChatMessageView viewer) {
        if (viewer != null) {
            viewers.add(viewer);
            viewer.setChatBuffer(chatBuffers);
        }
    }
    
    public void unregisterViewer(ChatMessageView viewer) {
        if (viewer != null) {
            viewers.remove(viewer);
        }
    }
    
    public void registerPrivateViewer(FriendPrivateChatView viewer) {
        if (viewer != null) {
            privateChatView = viewer;
        }
    }
    
    public void unregisterPrivateViewer() {
        if (privateChatView != null) {
            privateChatView = null;
        }
    }
    
    public void registerQueueEventView(CityQueueEventView viewer) {
        if (viewer != null) {
        	queueEventView = viewer;
        }
    }
    
    public void unregisterQueueEventView() {
    	queueEventView = null;
    }
    
    public void cleanFocusViewer() {
        focusViewerTag = 0;
    }
    
    public void setFocusViewer(int focusViewerTag) {
        this.focusViewerTag = focusViewerTag;
    }
    
    public void sendChat(String chat) {
        sendChat(chat, CHAT_CHANNEL_WORLD, null);
    }
    
    /**
     * Returns false without a network request when the text is null or sending is disabled. The
     * private target name is folded into the message text before the request. On a failed request,
     * ChatView parents are told to block sending.
     */
    public boolean sendChat(String chat, int channel, String privateIdx) {
        if (chat == null)
            return false;
        if (!enableSend)
            return false;
        String msg = ChatMsg.processMessage(chat,privateIdx);
        boolean success = RequestSender.requestChat(msg, channel, 0);
        if (!success) {
            handleSendMsgRet(false);
        }
        return success;
    }
    
    private void crashTest(String type) {
    }
    
    /**
     * Only the number of new messages is passed on, and only to viewers in view mode 2 that also
     * pass the focus filter.
     */
    public void notifyMsgs(List<ChatMsg> chats) {
        if (chats == null || chats.size() == 0)
            return;
        this.noticeBriefChatView(chats.size());
    }
    
    private void noticeBriefChatView(final int chatMsgNum) {
        for (ChatMessageView viewer : viewers) {
            if ((focusViewerTag > 0 && viewer.getId() != focusViewerTag)
                    || viewer.viewMode != 2)
                continue;
            viewer.noticeNewChatNum(chatMsgNum);
        }
    }
   

    public void setCityMiniChatView(CityMiniChatView view) {
        miniChatView = view;
    }
    
    public void unregisterMiniChatView(CityMiniChatView view) {
        if (miniChatView == view) {
            miniChatView = null;
        }
    }


    /**
     * The mini chat view shows counts in numbered slots: 0 for alliance requests, 1 for friend
     * requests, 2 for private conversations, and 3 shared by the wish and feedback counts.
     */
    public void setFriendWaitAcceptCount(int count) { 
        this.friendWaitAcceptCount = count;
        if (miniChatView != null) {
            miniChatView.noticeInfoCount(1, count);
        }
    }

    public void setAllianceWaitAcceptCount(int count) { 
        this.allianceWaitAcceptCount = count;
        if (miniChatView != null) {
            miniChatView.noticeInfoCount(0, count);
        }
    }
    
    public void setPrivateChatLineCount( int count ) {
    	this.privateChatLineCount = count;
    	if( miniChatView != null ) {
    		miniChatView.noticeInfoCount(2, count);
    	}
    }
    
	public void setGetWishPeopleCount(int count) {
		this.getWishPeopleCount = count;
		if (miniChatView != null) {
            miniChatView.noticeInfoCount(3, count);
        }
	}
	
	public void setGetFeedbackPeopleCount(int count) {
		this.getFeedbackPeopleCount = count;
		if (miniChatView != null) {
            miniChatView.noticeInfoCount(3, count);
        }
	}
    
	/**
	 * A positive end time marks the event as active. It is then also written to the saved
	 * queue-event log under its event type, replacing any earlier end time for that type. A
	 * non-positive end time only updates the view.
	 */
	public void doAddQueueEvent( int eventType,long endTime ) {
		boolean tf = endTime > 0 ? true : false;
		if( queueEventView != null ) {
			queueEventView.noticeInfoCount(eventType,tf);
		}
		
		if( tf ) {
			SettingManager settingManager = SettingManager.getInstance();
			// 保存已经接收过的事件log
			HashMap<Integer, Long> queueEventLogs = settingManager.getQueueEventLogs();
			// When no log has been saved yet, a new map is started so the first event can still be
			// stored.
			if( queueEventLogs == null ) {
				queueEventLogs = new HashMap<Integer, Long>();
			}
			
			queueEventLogs.put(eventType, endTime);
			settingManager.doSaveQueueEventLogs(queueEventLogs);
		}
		
	}

	public void noticeEventQueueViewSmall( boolean tf ) {
		if( queueEventView != null ) {
			queueEventView.doNoticeMoveSmall( tf );
		}
	}
    
}
