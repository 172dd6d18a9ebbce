package com.ixtalin.ssg.gameUI.common;

/**
 * Each constant's position is the index used by getIndex and valueOf(int). Inserting or reordering
 * constants shifts every later index.
 */
public enum MenuButtonType{
    MenuRefreshButton,
    MenuSettingButton,
    MenuMailButton,
    MenuBuildButton,
    MenuRankButton,
    MenuResourceButton,
    MenuShareButton,
    MenuChanceButton,
    MenuHelpButton,
    MenuBattleReport,
    MenuAnnouncement,
    MenuLimitedTimeBattle,
    MenuUpgrade,
    MenuStoreHouse,
    MenuOfficer,
    MenuChat,
    MenuMission,
    MenuMore,
    MenuSanfen,
    MenuToWorld,
    MenuToBattle,
    MenuBackCity,
    MenuActivity,
    MenuFriend,
    MenuBossBattle,
    MenuWish,
    MenuRecomandActivity,
    MenuMessage,
    MenuTianjiang,
    MenuLilian;

    public int getIndex()
    {
        MenuButtonType[] types =  values();
        for(int i=0;i<types.length;i++)
        {
            MenuButtonType type =  types[i];
            if(this == type)
                return i;
        }
        return -1;
    }
    /**
     * An out-of-range index returns MenuRefreshButton, never null.
     */
    public static MenuButtonType valueOf(int index)
    {
        MenuButtonType[] types = values();
        if(index >= 0 && index < types.length)
            return types[index];
        return MenuRefreshButton;
    }
 }
