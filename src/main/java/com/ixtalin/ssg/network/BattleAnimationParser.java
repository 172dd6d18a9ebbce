/*
 * Converts a server battle result into an ordered list of BattleRound objects, each holding
 * controllers with show, move, attack, damage, skill or delay actions, and hands that list with
 * the placed actors to BattleView. parse first places both armies into one shared show round
 * through parseActorArray, then turns every inner list under "data" into numbered rounds with
 * parseOneBattleRound, ending each with a delay round. Actors must be placed first because every
 * later move, attack and damage looks its actor up by armyID in battleActors. isAttacker decides
 * how server coordinates and skill sides are flipped on screen.
 */
package com.ixtalin.ssg.network;

import android.graphics.Point;
import android.graphics.PointF;

import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.battle.BattleActorController;
import com.ixtalin.ssg.battle.BattleAttackAction;
import com.ixtalin.ssg.battle.BattleAttackInfo;
import com.ixtalin.ssg.battle.BattleDelayAction;
import com.ixtalin.ssg.battle.BattleMapLayer;
import com.ixtalin.ssg.battle.BattleMoveAction;
import com.ixtalin.ssg.battle.BattleOfficerController;
import com.ixtalin.ssg.battle.BattleRound;
import com.ixtalin.ssg.battle.BattleRoundCounterController;
import com.ixtalin.ssg.battle.BattleShowAction;
import com.ixtalin.ssg.battle.BattleSkillController;
import com.ixtalin.ssg.battle.BattleStatusAction;
import com.ixtalin.ssg.gameActor.BattleActor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.battle.BattleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BattleAnimationParser implements GameConstant{
    /**
     * Rounds play in list order: the shared "showActors" round comes first, then every battle
     * round and its trailing delay round. Neither list is cleared here, so repeated parse calls
     * append to both.
     */
    public ArrayList<BattleRound> battleRounds = new ArrayList<BattleRound>();
    /**
     * Registry of every placed actor; getBattleActor scans it by armyID, so duplicate armyIDs
     * resolve to the first actor added.
     */
    public ArrayList<BattleActor> battleActors = new ArrayList<BattleActor>();
    /**
     * These values serve both as parseStage states and as the seq passed to parseActorArray, where
     * ATTACK_DAMAGE marks our side and MOVE the opposing side.
     */
    public final static int PARSE_STAGE_NONE = 1;
    public final static int PARSE_STAGE_MOVE = 2;
    public final static int PARSE_STAGE_ATTACK_DAMAGE = 3;
    
    public final static String SHOW_ACTOR_ROUND_KEY = "showActors";
    
    /**
     * Reset to NONE at the start of each battle round list; updateParseStage compares against it
     * to decide when a new Round-n opens.
     */
    int parseStage = PARSE_STAGE_NONE;
    
    // 我方是否是攻击方
    boolean isAttacker = false;
    boolean isMyOfficerSpeak = false;
    
    // 动画解析的入口函数
    public void parse(Map dataMap, boolean isAttackerAttack, BattleView battleView, Officer officer) {
        if (dataMap == null) return;
        this.battleView2 = battleView;
        isMyOfficerSpeak = isAttackerAttack;
        // 攻击方
        isAttacker = isAttackerAttack;
        // sample:
        // "atk":[{"sp":4,"t":1003,"c":3627,"x":0,"y":6,"l":37153},......]
        // "def":[{"sp":4,"t":1013,"c":2466,"x":9,"y":4,"l":10544},......]
        List atkArmy = DataConvertUtil.getList(dataMap, isAttackerAttack ? "atk" : "def");
        List defArmy = DataConvertUtil.getList(dataMap, isAttackerAttack ? "def" : "atk");
        // The officer goes to whichever list came from the server's "atk" key: atkArmy when we
        // attack, defArmy when we defend.
        parseActorArray(atkArmy, PARSE_STAGE_ATTACK_DAMAGE, isAttackerAttack ? officer : null);
        parseActorArray(defArmy, PARSE_STAGE_MOVE, isAttackerAttack ? null : officer);
        // 解析动画
        List battleControlArray = DataConvertUtil.getList(dataMap, "data");
        // i counts only List elements, so round numbers start at 1 and skip non-list entries.
        int i = 0;
        if (battleControlArray != null) {
            for(Object obj : battleControlArray) {
                if (obj instanceof List) {
                    i++;
                    List battleControlString = (List)obj;
                    parseOneBattleRound(battleControlString, i);
                }
            }
            // The view is updated only when a "data" list exists; without it the actors are placed
            // but never handed over.
            battleView.updateAnimation(this.battleActors, this.battleRounds);
        }
    }
    
    /**
     * Each usable actor map becomes an invisible, invalid BattleActor at its mapped tile, plus a
     * controller in the shared show round holding a show action and then a status action. Both
     * armies land in the same round because it is looked up by label before being created.
     */
    private void parseActorArray(List actorArray, int seq, Officer officer) {
        if (actorArray == null || actorArray.size() == 0) return;
        // 在第一个round里, 显示 actor
        BattleRound round = findBattleRoundWithLabel(SHOW_ACTOR_ROUND_KEY);
        if (round == null) {
            round = new BattleRound(SHOW_ACTOR_ROUND_KEY);
            this.battleRounds.add(round);
        }
        for(Object obj : actorArray) {
            // Non-map entries, and maps that yield no ArmyData, are skipped without placing an
            // actor.
            if (obj instanceof Map == false) continue;
            Map actorMap = (Map)obj;
            ArmyData armyData = parseArmyData(actorMap);
            if (armyData == null) {
                continue;
            }
            armyData.offficer = officer;
            int x = DataConvertUtil.getIntValue(actorMap, "x");
            int y = DataConvertUtil.getIntValue(actorMap, "y");
            int armyID = DataConvertUtil.getIntValue(actorMap, "a");
            PointF tilePos = getScreenPos(x, y);
            PointF actorPos = BattleMapLayer.getActorPos(tilePos);
            // Our side (seq ATTACK_DAMAGE) gets false as the second argument; the opponent gets
            // true.
            BattleActor actor = new BattleActor(armyData, seq == PARSE_STAGE_ATTACK_DAMAGE ? false : true);
            actor.x = x;
            actor.y = y;
            actor.armyID = armyID;
            actor.setPosition(actorPos);
            actor.valid = false;
            actor.visible = false;
            addBattleActor(actor);
            BattleActorController controller = new BattleActorController(actor);
            round.addActorController(controller);
            BattleShowAction showAction = new BattleShowAction(actorPos, seq);
            controller.addBattleAction(showAction);
            BattleStatusAction statusAction = new BattleStatusAction(-1, true);
            controller.addBattleAction(statusAction);
        }
    }
    
    private void addBattleActor(BattleActor actor) {
        if (actor != null) this.battleActors.add(actor);
    }
    
    /**
     * Reads "t" as id, "l" as hp, "c" as count and "sp" as speed; grade is always 1.
     */
    private ArmyData parseArmyData(Map dataMap) {
        if (dataMap == null) return null;
        ArmyData armyData = null;
        // t, l, c
        int id = DataConvertUtil.getIntValue(dataMap, "t");
        int hp = DataConvertUtil.getIntValue(dataMap, "l");
        int count = DataConvertUtil.getIntValue(dataMap, "c");
        int grade = 1;
        armyData = new ArmyData(id, grade, count);
        armyData.hp = hp;
        // "sp":8
        armyData.speed = DataConvertUtil.getIntValue(dataMap, "sp");
        return armyData;
    }
    
    // x, y从server解析而出, 转换为屏幕上的格子位置
    private PointF getScreenPos(int x, int y) {
        int screenX;
        int screenY;
        if (isAttacker) {
            screenX = y;
            screenY = 9 - x;
        } else {
            screenX = 4 - y;
            screenY = x;
        }
        return new PointF(screenX, screenY);
    }
    
    // Skill所用的位置和普通的动画位置是不同的
    public static PointF getSkillScreenPos(Point battlePos, boolean isUpArea) {
        int screenX;
        int screenY;
        if (isUpArea) {
            // 显示在上方
            screenX = 4 - battlePos.y;
            screenY = battlePos.x;
        } else {
            // 显示在下方
            screenX = battlePos.y;
            screenY = 9 - battlePos.x;
        }
        return new PointF(screenX, screenY);
    }
    
    /**
     * Returns the first round whose label matches, or null when none matches or label is null.
     */
    private BattleRound findBattleRoundWithLabel(String label) {
        if (label == null) return null;
        for(BattleRound br : this.battleRounds) {
            if (br.roundLabel.equals(label)) {
                return br;
            }
        }
        return null;
    }
    
    // "c":1、2-攻击, 3-移动, 4-伤害, 5-技能
    private void parseOneBattleRound(List battleControlString, int roundNum) {
        if (battleControlString == null || battleControlString.size() == 0) return;
        BattleRound round = null;
        this.parseStage = PARSE_STAGE_NONE;
        BattleAttackAction currentAttack = null;
        int skillArmyID = 0;
        int roundIndex = 0;
        boolean hasSkillDamage = false;
        for(Object obj : battleControlString) {
            if (obj instanceof Map == false) continue;
            Map dataMap = (Map)obj;
            int v = DataConvertUtil.getIntValue(dataMap, "v");
            int a = DataConvertUtil.getIntValue(dataMap, "a");
            int c = DataConvertUtil.getIntValue(dataMap, "c");
            // 攻击、 移动 算一个round
            // 战法算一个round
            if (round == null || this.updateParseStage(c)) {
                // roundIndex numbers rounds within this list only, giving labels Round-1, Round-2
                // and so on.
                roundIndex++;
                String labelString = "Round-" + roundIndex;
                round = this.createNewRound(labelString);
                // 在创建round之后立即执行
                doRoundCounter(round, roundNum);
            }
            switch(c) {
                case 3: // 移动
                {
                    
                    // 移动之前, 关闭掉战法的round
                    if (skillArmyID != 0) {
                        skillArmyID = 0;
                    }
                    round.executeType = 1;
                    this.addMoveToRound(round, a, v);
                }
                break;
                
                case 1:
                case 2:
                {
                    // v packs the target tile as two decimal digits, e.g. v=64 gives x=6 and y=4,
                    // which getScreenPos then maps.
                    int x = v / 10;
                    int y = v % 10;
                    // 攻击之前, 关闭掉战法的round, 再开启新的round
                    if (skillArmyID != 0) {       
                        // 如果有战法伤害, 添加一个延迟的Controller
                        if (hasSkillDamage) {
                            BattleActorController skillDelayController = new BattleActorController(null);
                            BattleDelayAction skillDelayAction = new BattleDelayAction(500);
                            skillDelayController.addBattleAction(skillDelayAction);
                            round.addActorController(skillDelayController);                                                    
                        }
                        // Stepping roundIndex back makes this round's label repeat the number of
                        // the last numbered round opened before the skill, and this round gets no
                        // counter controller.
                        roundIndex--;
                        skillArmyID = 0;
                        String labelString = "Round-" + roundIndex;
                        round = this.createNewRound(labelString);
                    }
                    round.executeType = 2;
                    // addAttackToRound returns null when a is not a placed actor.
                    currentAttack = this.addAttackToRound(round, a);
                    currentAttack.attackPosition = this.getScreenPos(x, y);
                }
                break;
                
                case 4: // 攻击伤害
                {
                    // 如果是战法造成的伤害, 则设置标志
                    if (skillArmyID > 0) {
                        hasSkillDamage = true;
                    }
                    this.addDamageToAttack(currentAttack, a, v, round, skillArmyID);
                }
                break;
                
                case 5: // 技能动画
                {
                    // 技能范围的位置减去o(offset)
                    int o = DataConvertUtil.getIntValue(dataMap, "o");
                    String labelString = String.format("skill-(%d)", a);
                    round = this.createNewRound(labelString);
                    round.executeType = 2;
                    addSkillToAttack(a, round, v, -o);
                    skillArmyID = a;
                    hasSkillDamage = false;
                    round = null;
                }
                break;
                
                default:
                {
                    // 什么都不处理
                }
                break;
            }
        }
        // Every non-empty battle round list ends with a delay round of 100, added even if none of
        // its entries was a map.
        this.createDelayRound();
    }
    
    private void doRoundCounter(BattleRound round, int roundNum) {
        if (round == null) return;
        BattleRoundCounterController counterController = new BattleRoundCounterController(roundNum);
        round.addActorController(counterController);
    }
    
    // 绘制战法图标, 记录坐标, 人物说话
    private void addSkillToAttack(int armyID, BattleRound round, int officerID, int o) {
        DesignData dd = DesignData.getInstance();
        int id = (armyID >= 0) ? armyID : (-armyID);
        SkillInfo skill = dd.getSkillInfo(id);
        if (skill == null) {
            return;
        }
        // 本次动画是否是敌方的, 由armyID的正负和攻守方决定
        boolean isEnemy = (isAttacker == (armyID >= 0)) ? false : true;
        // 敌方动画显示是反过来
        if (isEnemy) {
            // The caller already negated the raw offset, so our skills shift range x by -o and
            // enemy skills by +o.
            o = -o;
        }
        List<PointF> techTilePoints = new ArrayList<PointF>();
        int[] rangeValue = skill.rangeValue;
        if (rangeValue != null) {
            // rangeValue holds x,y pairs; halving the length drops an odd trailing value. One
            // Point is reused because each pass builds a new PointF from it.
            int count = (rangeValue.length >> 1);
            Point point = new Point();
            for(int i = 0; i < count; i++) {
                int index = (i << 1);
                point.set(rangeValue[index] + o, rangeValue[index + 1]);
                // Our skills draw their range in the upper area and enemy skills in the lower
                // area.
                PointF pointF = BattleMapLayer.getActorPos(getSkillScreenPos(point, isEnemy != true));
                techTilePoints.add(pointF);
            }
        }
        // 人物对话
        OfficerData od = DesignData.getInstance().getOfficerData(officerID);
        String dialog = "";
        if (od != null) {
            int count = od.dialogueArray.length;
            if (count > 0) {
                // parseDialogueIndex persists across skills and parse calls, so only the first
                // line is drawn outright; later lines step from the previous index.
                if (this.parseDialogueIndex == -1) {
                    // 只是针对第一次, 获取对话是一个random
                    this.parseDialogueIndex = MathUtil.random(count);
                } else {
                    // 如果人物只有一句话, 则语句永远是这一句
                    if (count == 1) {
                        this.parseDialogueIndex = 0;
                    } else { // 至少有两句
                        // One is added to the random draw before wrapping modulo count, e.g. count
                        // 3, previous index 2 and a step of 2 give (2+2)%3 = 1.
                        int index = MathUtil.random(count - 1) + 1;
                        this.parseDialogueIndex = (this.parseDialogueIndex + index) % count;
                    }
                }
                dialog = od.dialogueArray[this.parseDialogueIndex];
            }
        }
        // Within the skill round the controllers follow this order: the officer with dialogue and
        // range tiles, the skill, then an officer controller with no skill.
        BattleOfficerController offController = new BattleOfficerController(skill);
        offController.dialogue = dialog;
        offController.isEnemy = isEnemy;
        offController.tilePositions = techTilePoints;
        round.addActorController(offController);
        BattleSkillController skillController = new BattleSkillController(skill);
        skillController.isEnemy = isEnemy;
        round.addActorController(skillController);
        BattleOfficerController offController2 = new BattleOfficerController(null);
        offController2.isEnemy = isEnemy;
        round.addActorController(offController2);        
    }
    
    private void createDelayRound() {
        BattleRound round = new BattleRound("delay");
        battleRounds.add(round);
        BattleActorController actorController = new BattleActorController(null);
        round.addActorController(actorController);
        BattleDelayAction delayAction = new BattleDelayAction(100);
        actorController.addBattleAction(delayAction);
    }
    
    /**
     * Outside a skill, damage with no current attack is dropped. Inside a skill, each damaged
     * actor gets its own non-attack action aimed at its own tile and tagged with the skill's army
     * id as effectID. An unknown target id adds nothing.
     */
    private void addDamageToAttack(BattleAttackAction attack, int a, int v, BattleRound round, int skillArmyID) {
        if (attack == null && skillArmyID == 0) return;
        BattleActor attactor = this.getBattleActor(a);
        
        if (attactor != null) {
            if ( skillArmyID != 0 ){
                round.executeType = 1;
                attack = this.addAttackToRound(round, a);
                attack.attackPosition = this.getScreenPos(attactor.x, attactor.y);
                attack.isNotAttack = true;
                attack.effectID = skillArmyID;
            }
            BattleAttackInfo attackInfo = new BattleAttackInfo(attactor, v);
            attack.addTargetInfo(attackInfo);
        }
    }
    
    // 根据armyID查找BattleActor
    private BattleActor getBattleActor(int armyID) {
        for (BattleActor actor : battleActors) {
            if (actor.armyID == armyID) {
                return actor;
            }
        }
        return null;
    }
    
    /**
     * Returns null and adds nothing when a is not a placed actor.
     */
    private BattleAttackAction addAttackToRound(BattleRound round, int a) {
        BattleActorController attactController = this.findActorController(a, round);
        if (attactController == null) {
            return null;
        }
        BattleAttackAction attackAction = new BattleAttackAction();
        attactController.addBattleAction(attackAction);
        return attackAction;
    }
    
    // 查找指定armyID的Controller, 如果没有, 则使用BattleActor创建一个
    private BattleActorController findActorController(int armyID, BattleRound round) {
        if (round == null) return null;
        BattleActor actor = this.getBattleActor(armyID);
        if (actor == null) return null;
        BattleActorController controller = round.findActorController(armyID);
        if (controller == null) {
            controller = new BattleActorController(actor);
            round.addActorController(controller);
        }
        return controller;
    }
    
    private void addMoveToRound(BattleRound round, int actorArmyID, int tilePos) {
        // Adds nothing when actorArmyID is not a placed actor.
        BattleActorController controller = this.findActorController(actorArmyID, round);
        if (controller == null) return;
        BattleMoveAction moveAction = new BattleMoveAction(1);
        controller.addBattleAction(moveAction);
    }
    
    // 创建新的BattleRound
    private BattleRound createNewRound(String roundLable) {
        BattleRound round = new BattleRound(roundLable);
        this.battleRounds.add(round);
        return round;
    }
    
    // 开启新的Round, 更新正在操作的type
    private boolean updateParseStage(int newStage) {
        // Maps type 3 to MOVE and every other type, including damage 4 and skill 5, to
        // ATTACK_DAMAGE. Returns true only when that differs from the stored stage, and then
        // stores the new stage.
        int stage = PARSE_STAGE_NONE;
        switch(newStage) {
            case 3:
                stage = PARSE_STAGE_MOVE;
                break;
            case 1:
            case 2:
            default:
                stage = PARSE_STAGE_ATTACK_DAMAGE;
                break;
        }
        if (this.parseStage == stage) {
            return false;
        }
        this.parseStage = stage;
        return true;
    }
    private BattleView battleView2 = null;
    /**
     * -1 means no dialogue line has been chosen yet.
     */
    private int parseDialogueIndex = -1;
    
}
