/*
 * Models one chat line and converts between its wire text and what the chat UI shows. A sender's
 * text is wrapped by processMessage in '#'-separated tags, each "0x" plus a type character plus a
 * value. setUp splits a received msg into a flat list of (type, value) pairs, then fills in the
 * icon, sender location, receiver name and time from those pairs. getMessage, getHeadInfo and
 * processFragment turn the pairs into styled HTML, a header or plain text. setUp must run before
 * the rendering and lookup methods see anything but an empty list.
 */
package com.ixtalin.ssg.gameData.chat;

import android.text.Html;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Instances sort by timeStamp, which is 0 until setTimeString or setUp sets it.
 */
public class ChatMsg implements Comparable<ChatMsg> {

    /**
     * A tag needs "0x", one type character and at least one value character; a shorter piece such
     * as "0x1" stays plain text.
     */
    public final static int KEY_MIN_LENGTH = 4;

    //物品 、武将和图像 对应的 类型标签
    public final static String ITEM_PREFIX = "0x" + '1';
    /**
     * The character after "0x" has a char code equal to the matching CHAT_CONTEXT_TYPE constant
     * ('1' is 49, '2' is 50, up to '7' is 55), so setUp reads the type straight from charAt(2).
     */
    public final static String OFFICER_PREFIX = "0x" + '2';
    public final static String ICON_PREFIX = "0x" + '3';
    public final static String BULLENTIN_PREFIX = "0x" + '4';
    public final static String TARGET_PREFIX = "0x" + '5';
    public final static String LACATION_PREFIX = "0x" + '6';
    public final static String PLAYER_PREFIX = "0x" + '7';
    
    /**
     * 'B' has char code 66, which is CHAT_CONTEXT_TYPE_BATTLE.
     */
    public final static String BATTLE_PREFIX = "0x" + 'B';  //战报
    
    //物品 、武将和图像 对应的 长度
    public final static int ITEM_KEY_LENGTH = 8;
    public final static int ICON_KEY_LENGTH = 4;
	
    /**
     * 'E' has char code 69, which is CHAT_CONTEXT_TYPE_HELP.
     */
    public final static String SEIZE_HELP = "0x" + 'E';      //将领救援
    
    
    /**
     * Tag types are char codes of the prefix character; 0 marks untagged text, which no prefix
     * produces.
     */
    public final static int CHAT_CONTEXT_TYPE_MSG = 0;                  //文本
    public final static int CHAT_CONTEXT_TYPE_ITEM = 49;                //物品
    public final static int CHAT_CONTEXT_TYPE_OFFICER = 50;             //官员
    public final static int CHAT_CONTEXT_TYPE_ICON = 51;                //头像
    public final static int CHAT_CONTEXT_TYPE_BULLENTIN = 52;           //战报
    public final static int CHAT_CONTEXT_TYPE_TARGET = 53;              //攻击目标
    public final static int CHAT_CONTEXT_TYPE_LOCATION = 54;              //地点
    public final static int CHAT_CONTEXT_TYPE_PLAYER = 55;              //角色信息
    public final static int CHAT_CONTEXT_TYPE_BATTLE = 66;              //战报
    public final static int CHAT_CONTEXT_TYPE_HELP = 69;              //求援
    
    public final static int ChannelWorld = 0;                          //世界
    public final static int ChannelState = 1;                          //州
    public final static int ChannelAlliance = 2;                       //联盟
    public final static int ChannelSystem = 3;                         //系统
    public final static int ChannelPrivate = 4;                        //私聊
    public final static int ChannelAll = 5;                            //所有
    public final static int ChannelCountry = 6;                        //国家
    /**
     * ChannelCount and ChannelLottery share the value 7, so a switch on channelID cannot tell them
     * apart.
     */
    public final static int ChannelCount = 7;
    public final static int ChannelLottery = 7;
    public final static int ChannelLastTarget = 98;
    public final static int ChannelNone = 99;                          //不操作频道

    /**
     * IDs below 10000, including the default 0, count as system senders, whose text skips HTML
     * escaping.
     */
    public int senderID = 0;

    /**
     * Left at 0, it is filled by setUp from the LOCATION tag.
     */
    public int senderLocation = 0;
    public String senderName = null;
    public int commanderIcon = 0;

    public String msg = null;                                          //消息
    public String receiverName = null;
    /**
     * Flat list alternating an Integer type and its String value, so each pair takes two slots and
     * loops step by 2.
     */
    public ArrayList fragments = new ArrayList();                      //类型＋消息

    public int channelID = 0;
    /**
     * Display form only; compareTo uses timeStamp, not this string.
     */
    public String time = null;
    private static final String FORMAT_STRING = "HH:mm:ss";
    /**
     * One formatter shared by every instance.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(FORMAT_STRING);

    private long timeStamp = 0;
    public long getTimeStamp(){
        return timeStamp;
    }

    /**
     * Sets both the sort key and the "HH:mm:ss" display string from one millisecond value.
     */
    public void setTimeString(long time){
        timeStamp = time;
        Date d=new Date(time);
        this.time = SIMPLE_DATE_FORMAT.format(d);
    }

    private boolean getIsSystem() {
        return (senderID < 10000) ? true:false;
    }

    /**
     * System senders' text passes through unescaped so its markup reaches Html.fromHtml; other
     * senders have HTML characters encoded, so "<b>" arrives as literal text.
     */
    private String escapeText(String text) {
        if (text == null || getIsSystem()) {
            return text;
        }
        return TextUtils.htmlEncode(text);
    }

    public static ChatMsg chatWithSenderID(int _senderID, String _senderName, String _message) {
        ChatMsg chat = new ChatMsg();
        chat.senderID = _senderID;
        chat.senderName = _senderName;
        chat.msg = _message;
        return chat;
    }

    /**
     * The time string is stored as given, so timeStamp stays 0 and such messages sort before any
     * timed one.
     */
    public static ChatMsg chatWithSenderID(int _senderID, String _senderName, String _message, int icon, int channel, String time) {
        ChatMsg chat = new ChatMsg();
        chat.senderID = _senderID;
        chat.senderName = _senderName;
        chat.msg = _message;

        chat.commanderIcon = icon;
        chat.channelID = channel;
        chat.time = time;

        return chat;
    }
    
    public static String processItem(PlayerItem playerItem) {
        return (playerItem == null) ? "" : playerItem.getChatMsg();
    }

    /**
     * Debug dump, one "type:value" line per fragment pair; an odd-sized list would fail on the
     * last get(i+1).
     */
    private String infoFragment() {
        StringBuilder infoStr = new StringBuilder();
        int numCol = 2;
        int size = fragments.size();
        for (int i = 0; i < size; i += numCol) {
            Integer typeNum = (Integer) fragments.get(i);
            String chatMsg = (String) fragments.get(i+1);
            infoStr.append(String.format("%d:%s\n", typeNum, chatMsg));
        }
        return infoStr.toString();
    }

    private String info() {
        return String.format("name:(%d)%s channel:%d message:%s",  senderID, senderName, channelID, msg);
    }
    
    /**
     * Wraps the channel title in brackets, for example "[" + world title + "]".
     */
    public String getHead() {
	    return String.format("[%s]", getHead(channelID));
    }
    /**
     * State, lottery and other unmatched channels get the "????" placeholder instead of a
     * localized title.
     */
    public static String getHead(int channelID) {
    	String head;
        switch (channelID) {
            case ChannelWorld:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_1");// 世界";
                break;
            case ChannelAlliance:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_3");// "联盟";
                break;
            case ChannelSystem:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_5");// "系统";
                break;
            case ChannelPrivate:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_4");// "私聊";
                break;
            case ChannelAll:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_0");// "所有";
                break;
            case ChannelCountry:
                head = com.ixtalin.ssg.util.Language.LKString("CHAT_HEAD_TITLE_2");// "本国";
                break;
            default:
                head = "????";
                break;

        }
        return head;
    }

    /**
     * Builds the "name : " prefix shown before the message body.
     */
    public String getHeadInfo(boolean isWithIcon) {
        String headInfo;
        switch (channelID) {
            case ChannelWorld:
            case ChannelAlliance:
            case ChannelSystem:
            case ChannelAll:
            case ChannelCountry:
                headInfo = senderName;
                break;
            case ChannelPrivate:
                // Private lines are worded from the current player's point of view by comparing
                // the player's name with the sender and receiver names.
                String myCityName = com.ixtalin.ssg.gameData.GameContext.getInstance().player.name;
                if (myCityName.equals(senderName)) {
                    headInfo = String.format("%s %s", Language.LKString("UI_SEND_TO"), receiverName);
                } else if (myCityName.equals(receiverName)) {
                    headInfo = String.format("%s %s", Language.LKString("UI_FROM"), senderName);
                } else {
                    // A private line between two other players names both sides, or only the
                    // sender when no receiver was parsed.
                    if(receiverName != null && receiverName.length() > 0) {
                        headInfo = String.format("%s %s %s", senderName, Language.LKString("UI_SEND_TO"), receiverName);
                    } else {
                        headInfo = senderName;
                    }
                }
                break;
             // Unmatched channels return at once, without the colon form or icon padding.
             default:{
            	 return "(????) ";
             }

        }
        // With an icon, the prefix starts with four spaces.
        if(isWithIcon) {
            return String.format("    %s : ", headInfo);
        }else {
            return String.format("%s : ", headInfo);
        }
    }
    
    
    /**
     * Without a target name, processMessage takes the branch that tags the player's own city
     * location.
     */
    static String processMessage(String messageSource) {
        return processMessage(messageSource, null, 0);
    }
    static String processMessage(String messageSource, String name) {
        return processMessage(messageSource, name, 0);
    }

    //根据消息内容生成一个对应的模版消息
    //格式说明
    //标签 ＋ 后续描述文字
    //标签＋＋ 后续描述文字
    public static String processMessage(String messageSource, String name, int receiverID) {
        //坐标x左移16位｜坐标y
        GameContext context = GameContext.getInstance();
        String s;
        // With a target, the value after the LOCATION prefix is receiverID. The doubled "#" only
        // yields an empty piece, which setUp skips. For icon 12, name "Bob" and ID 5 the result is
        // "#0x312##0x5Bob#0x65#" followed by the message. Any "#" inside the message text also
        // splits it in setUp.
        if(name != null && name.length()>0){
            s = String.format("#%s%d##%s%s#%s%d#%s", ICON_PREFIX, context.player.icon, TARGET_PREFIX, name, LACATION_PREFIX, receiverID,messageSource);
        }else {
            // Packs the city coordinates into one int: x=3, y=5 gives (3<<16)|5 = 196613, so the
            // tag becomes "#0x6196613#".
            int localtion = (context.city.x << 16) | context.city.y;
            s = String.format("#%s%d#%s%d#%s", ICON_PREFIX, context.player.icon, LACATION_PREFIX, localtion,messageSource);
        }
        return s;
    }

    /**
     * Matches a leading "cc" or "CC" only, not mixed case; a null string throws.
     */
    private static boolean isTestCode(String string) {
        return (string.startsWith("cc") || string.startsWith("CC"));
    }

    /**
     * Plain-text rendering: text pieces are copied, item IDs become "[item name]" from DesignData,
     * and every other tag type adds nothing.
     */
    private static String processFragment(ArrayList fragment) {
        if(fragment != null) {
            final String skip = "";
            StringBuffer buffer = new StringBuffer();
            int len = fragment.size();
            int i;
            for(i = 0; i < len; i += 2) {
                int type = (Integer) fragment.get(i);
                String string = (String) fragment.get(i+1);
                switch (type) {
                    case ChatMsg.CHAT_CONTEXT_TYPE_MSG: {
                        buffer.append(string);
                        break;
                    }
                    case ChatMsg.CHAT_CONTEXT_TYPE_ITEM: {
                        // A non-numeric item value makes Integer.valueOf throw
                        // NumberFormatException.
                        int itemID = Integer.valueOf(string);
                        String itemName = DesignData.getInstance().getItemName(itemID);
                        buffer.append(String.format("[%s]", itemName));
                        break;
                    }
                    case ChatMsg.CHAT_CONTEXT_TYPE_OFFICER:
                    case ChatMsg.CHAT_CONTEXT_TYPE_ICON:
                    case ChatMsg.CHAT_CONTEXT_TYPE_BULLENTIN:
                    case ChatMsg.CHAT_CONTEXT_TYPE_TARGET:
                    case ChatMsg.CHAT_CONTEXT_TYPE_LOCATION:
                    case ChatMsg.CHAT_CONTEXT_TYPE_PLAYER:
                    default:
                        buffer.append(skip);
                        break;

                }
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * A null or empty msg leaves the object untouched, including fragments and time.
     */
    public void setUp() {
        if (msg != null && msg.length() > 0) {
            // split drops trailing empty strings, and the loop skips empty inner ones such as the
            // leading piece before the first '#'.
            String[] array = msg.split("#");
            ArrayList<Object> context = new ArrayList<Object>();
            for (String sub : array) {
                if(sub.length() > 0) {
                    // For "0x312" the type is '3' (51, ICON) and the value is "12"; any other
                    // non-empty piece is stored as type 0 text.
                    if (sub.startsWith("0x") && sub.length() >= ChatMsg.KEY_MIN_LENGTH) {
                        int objectType = sub.charAt(2);
                        String objectID = sub.substring(3, sub.length());
                        context.add(objectType);
                        context.add(objectID);
                    } else {
                        context.add(ChatMsg.CHAT_CONTEXT_TYPE_MSG);
                        context.add(sub);
                    }
                }
            }
            
            // On the all-channel view, the icon is fixed before the tag lookup, so the ICON tag is
            // not read there.
            if(channelID == ChatMsg.ChannelAll){
            	commanderIcon = 117;
            }

            //commander icon
            if(commanderIcon == 0) {
                // Only an icon left at 0 by the caller is taken from the ICON tag. A missing tag
                // yields "", which is handed to getIntValue.
                commanderIcon = DataConvertUtil.getIntValue(getContentFlagFrame(ChatMsg.CHAT_CONTEXT_TYPE_ICON, context));
            }
            //sender location
            if(senderLocation == 0) {
                senderLocation =  DataConvertUtil.getIntValue(getContentFlagFrame(ChatMsg.CHAT_CONTEXT_TYPE_LOCATION, context));
            }
            
            if(channelID == ChatMsg.ChannelPrivate) {
                // For private messages the receiver is the TARGET tag value, or "" when the
                // message has none.
                receiverName = getContentFlagFrame(ChatMsg.CHAT_CONTEXT_TYPE_TARGET, context);
            }

            fragments = context;
            // The time comes from the game clock at parse time, not from anything in the message.
            setTimeString(MainController.gameTime);
        }
    }

    /**
     * Returns the value of the first pair whose type equals flag, or "" when none matches or the
     * list has fewer than two entries.
     */
    private String getContentFlagFrame(int flag, ArrayList<Object> array) {
        int len = 0;
        int type = 0;

        if(array != null && array.size() >= 2) {
            len = array.size();
            for (int i = 0; i < len; i += 2) {
                type = DataConvertUtil.getIntValue(array.get(i));
                if (type == flag) {
                    return  DataConvertUtil.getStringValue(array.get(i+1));
                }
            }
            return "";
        }
        return "";
    }

    @Override
    public int compareTo(ChatMsg another) {
        // Explicit comparisons instead of subtraction, so large timestamps cannot overflow the int
        // result.
        return (timeStamp < another.timeStamp) ? -1 : ((timeStamp == another.timeStamp) ? 0 : 1);
    }

    /**
     * 根据ChannelID来获取聊天框的边框颜色.
     */
    public int getChannelColor() {
        // Components are passed as 0–1 floats, with 187/255 for an 8-bit 187. Country and all
        // unmatched channels get opaque black.
        int color;
        switch (channelID) {
            case ChannelWorld:
                color = DataConvertUtil.getColor(0, 187.0f / 255, 249.0f / 255, 1);
                break;
            case ChannelState:
                color = DataConvertUtil.getColor(0, 190.0f / 255, 90.0f / 255, 1);
                break;
            case ChannelAlliance:
                color = DataConvertUtil.getColor(219.0f / 255, 80.0f / 255, 37.0f / 255, 1);
                break;
            case ChannelSystem:
                color = DataConvertUtil.getColor(203.0f / 255, 0, 43.0f / 255, 1);
                break;
            case ChannelPrivate:
                color = DataConvertUtil.getColor(0.69f, 0.3922f, 0.7176f, 1);
                break;
            case ChannelAll:
                color = DataConvertUtil.getColor(0.9f,0.1f,0.2f,1f);
                break;
            default:
                color = 0xFF000000;
                break;
        }
        return color;
    }
    /**
     * 获取飞屏到聊天列表的信息.
     */
    public CharSequence getMessage(boolean addHeadInfo, boolean showImage) {

        // Custom tags such as clickable, item, player, battle and help are left for
        // DeviceInfo.tagClickHandler during Html.fromHtml.
        final String ITEM_TAG = "<item>%s</item>";
        final String TAG = "<tik></tik><clickable>";
        final String TAG_CLOSE = "</clickable>";
        final String BULLENTIN_TAG = "<br><font color='#000000'>%s</font>";
        final String PERSON_TAG_0 = "<player>%d#[%s]";
        final String PERSON_TAG_1 = " </player>";
        final String PERSON_TAG_MSG = "<font color='#FF8000'>%s</font>";
        final String BATTLE_TAG = "<battle>%d#%d</battle>";
        final String HELP_TAG = "<help>%d</help>";
        // '|' is a regex metacharacter, so it is escaped for String.split; a player value "42|Bob"
        // gives ID 42 and name "Bob".
        final String PLAYER_SPLIT = "\\|";
        final String BATTLE_SPLIT = ",";

        // fragments starts as an empty list and setUp replaces it with a non-null one, so this
        // branch is the normal path.
        if (fragments != null) {
            StringBuilder result = new StringBuilder();
            if(addHeadInfo){
                String headInfo = getHeadInfo(true);
                // The header is escaped like body text, so a non-system sender's name cannot
                // inject markup.
                result.append(escapeText(headInfo));
            }
            int i = 0;
            int len = fragments.size();
            int type = 0;
            String string;

            for (i = 0; i < len; i += 2) {
                type = (Integer) fragments.get(i);
                string = (String) fragments.get(i + 1);
                switch (type) {
                    case CHAT_CONTEXT_TYPE_MSG: {
                        // For sender 20000 and text "hi <b>", the result holds "hi &lt;b&gt;".
                        result.append(String.format("%s", escapeText(string)));
                        break;
                    }
                    case ChatMsg.CHAT_CONTEXT_TYPE_ITEM: {
                        if (string == null) {
                            result.append("");
                        } else {
                            // The item value goes inside the clickable wrapper; it is the raw ID,
                            // and the click handler must resolve it.
                            String s0 = TAG;
                            String s1 = String.format(ITEM_TAG, escapeText(string));
                            String s2 = TAG_CLOSE;
                            result.append(s0 + s1 + s2);
                        }
                        break;
                    }
                    case CHAT_CONTEXT_TYPE_BULLENTIN: {
                        String s = String.format(BULLENTIN_TAG, escapeText(string));
                        result.append(s);
                        break;
                    }
                    case CHAT_CONTEXT_TYPE_PLAYER: {
                        // A player value without a '|' adds nothing.
                        String[] info = string.split(PLAYER_SPLIT);
                        if (info.length < 2) {
                            result.append("");
                        } else {
                            int playerID = DataConvertUtil.getIntValue(info[0]);
                            String playerName = escapeText(info[1]);
                            String temp = String.format(PERSON_TAG_0, playerID, playerName) + PERSON_TAG_1;
                            String line = String.format(PERSON_TAG_MSG,temp);
                            result.append(line);
                        }
                        break;
                    }
                    case CHAT_CONTEXT_TYPE_BATTLE: {
                        // Battle values are "playerID,battleID"; the battle ID is read as long, so
                        // it may exceed int range.
                        String[] info = string.split(BATTLE_SPLIT);
                        if (info.length < 2) {
                            result.append("");
                        } else {
                            int playerID = DataConvertUtil.getIntValue(info, 0);
                            long battleID = DataConvertUtil.getLongValue(info, 1);
                            result.append(String.format(BATTLE_TAG, playerID, battleID));
                        }
                        break;
                    }
                    case CHAT_CONTEXT_TYPE_HELP: {
                        int playerID = DataConvertUtil.getIntValue(string);
                        result.append(String.format(HELP_TAG, playerID));
                        break;
                    }
                    // These tags are metadata already consumed by setUp and add no visible text.
                    case CHAT_CONTEXT_TYPE_ICON:
                    case CHAT_CONTEXT_TYPE_OFFICER:
                    case CHAT_CONTEXT_TYPE_TARGET:
                    case CHAT_CONTEXT_TYPE_LOCATION:
                    default:
                        break;
                }
            }
            String msg = result.toString();
            // The static flag is shared by all callers, so it is set right before parsing for this
            // call's choice to apply.
            DeviceInfo.allowAddImageSpan = showImage;
            return Html.fromHtml(msg, DeviceInfo.imageGetter, DeviceInfo.tagClickHandler);
        }else{
            // Fallback when fragments was set to null: the header and raw msg, with no HTML
            // parsing or escaping.
            String headInfo = getHeadInfo(true);
            return String.format("%s: %s", headInfo, msg);
        }
    }

    //第一条文本片段
    public String getMessageForFragment() {
        // Type 0 is untagged text, so this returns the first plain-text piece, or "" before setUp.
        return getContentFlagFrame(0, fragments);
    }

    /**
     * Plain holder for one chat UI element's title, icon, grade, key ID and layout params;
     * components fills all five fields in one call.
     */
    public static class ChatMsgComponent {
        public String title;
        public int icon;
        public int grade;
        public int keyID;
        public RelativeLayout.LayoutParams rect;

        public static ChatMsgComponent components(String _title, int _icon, int _grade, int key, RelativeLayout.LayoutParams _rect) {
            ChatMsgComponent component = new ChatMsgComponent();

            component.title = _title;
            component.icon = _icon;
            component.grade = _grade;
            component.keyID = key;
            component.rect = _rect;
            return component;
        }
    }
}
