/*
 * Holds one campaign stage's design data: its text, officer, two prerequisite type/value pairs,
 * three reward ID/count pairs and its difficulty. Part and chapter numbers are packed into the low
 * decimal digits of campaignID.
 */
package com.ixtalin.ssg.gameData.battle;

public class CampaignInfo
{
    public String title;
    public String description;
    public int campaignID;
    public int level;
    public int grade;
    public int officerID;
    public int officerLevel;
    public int req1;
    public int preType1;
    public int preValue1;
    public int preType2;
    public int preValue2;
    public int rewardID1;
    public int rewardCount1;
    public int rewardID2;
    public int rewardCount2;
    public int rewardID3;
    public int rewardCount3;
    public int wallPaper;
    public int total;
    public int difficulty;
    public long remainTime;
    
    public CampaignInfo() {
        this.title = null;
        this.description = null;
        this.campaignID = 0;
        this.level = 0;
        this.grade = 0;
        this.officerID = 0;
        this.officerLevel = 0;
        this.req1 = 0;
        this.preType1 = 0;
        this.preValue1 = 0;
        this.preType2 = 0;
        this.preValue2 = 0;
        this.rewardID1 = 0;
        this.rewardCount1 = 0;
        this.rewardID2 = 0;
        this.rewardCount2 = 0;
        this.rewardID3 = 0;
        this.rewardCount3 = 0;
        this.wallPaper = 0;
        this.total = 0;
        this.difficulty = 0;
    }
    
    /**
     * The lowest two digits of campaignID: 10305 gives part 5.
     */
    public int getPart() {
        return this.campaignID % 100;
    }
    
    /**
     * The next two digits up: 10305 gives chapter 3.
     */
    public int getChapter() {
        return this.campaignID / 100 % 100;
    }
}
