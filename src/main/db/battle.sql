-- Battle part: the officers that fight in battles (player's 6101-6103, opponents' 6201-6202).
-- A battle's summary names each side's officer in the low four digits of its id; 6000-9999 are
-- read as officers (BattleEvent.generateOfficer).
INSERT INTO OfficerInfo VALUES (6101, 6101, 'Cassian', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Cassian leads the vanguard.');
INSERT INTO OfficerInfo VALUES (6102, 6102, 'Decima', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Decima leads the archers.');
INSERT INTO OfficerInfo VALUES (6103, 6103, 'Fabian', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Fabian leads the siege.');
INSERT INTO OfficerInfo VALUES (6201, 6201, 'Gorran', '1,1000', 1, NULL, 0, 'You shall not pass.', 1, 0, '', 0, 10, 20, 'A rival commander.');
INSERT INTO OfficerInfo VALUES (6202, 6202, 'Helka', '1,1000', 1, NULL, 0, 'You shall not pass.', 1, 0, '', 0, 10, 20, 'A rival commander.');
-- The tower (38) and the arena (45) at level 1: no effects, nothing produced.
INSERT OR IGNORE INTO BuildingInfo VALUES (38001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
INSERT OR IGNORE INTO BuildingInfo VALUES (45001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- The arena's challenge resets a day (VIP function 10, the group arena's -10 read as 10): two from
-- VIP 0, as the stand-in's dfi gives, five at VIP 3, so a VIP 0 player with none left is told to rise.
INSERT INTO VipFunctionInfo VALUES (0, 10, 2, 'Arena resets', 'Arena challenge resets a day.');
INSERT INTO VipFunctionInfo VALUES (3, 10, 5, 'Arena resets', 'Arena challenge resets a day.');
-- Item: the tower's floor shop goods (ids 29101-29108, not usable), each costing gems (costStr
-- "4,<gems>", as the shop's rows in the stand-in's data price them).
-- Item is likely made by other parts too (the shop's goods): made here only when missing, so no
-- part's rows are dropped, and filled by column name.
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29101, 'War Banner', 11, 'A banner from the tower.', 0, 1, 1, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,10', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29102, 'Iron Seal', 12, 'A seal from the tower.', 0, 1, 2, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,20', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29103, 'Jade Token', 13, 'A token from the tower.', 0, 2, 3, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,30', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29104, 'Gold Crest', 14, 'A crest from the tower.', 0, 2, 4, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,40', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29105, 'Bronze Horn', 15, 'A horn from the tower.', 0, 1, 5, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,15', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29106, 'Silver Bell', 16, 'A bell from the tower.', 0, 1, 6, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,25', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29107, 'Ruby Pin', 17, 'A pin from the tower.', 0, 2, 7, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,35', '');
INSERT OR IGNORE INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (29108, 'Amber Ring', 18, 'A ring from the tower.', 0, 2, 8, 0, 'Tower shop', 0, 1, 0, 0, 1, 0, '1,10', '', '4,45', '');
-- The campaign (tables made here when missing, like Item): chapters 1-5 on the chapter bar, 6 the week's campaign (it has a duration, as its level has; the view moves on to it after chapter 5). A
-- chapter's levels are campaignID 100000 + chapter * 100 + part; the veteran case has won every
-- level before 100501. battleJson lists a level's enemies by grade (difficulty): [grade, order,
-- officerID, officer level, [[x, y, armyType, _, count]...]], as the stand-in's waves fight them.
-- help lists the advice buttons a lost battle offers ("grade:button,..."; 4 = level up officers,
-- 8 = change formation); reward is "type,count" (1 gold). exampleFormation is the template that the formation's
-- Auto button (opened from a level's officer) fills: "armyType _ _ column row,..." (the army part's F2), in
-- column 4, which every officer has unlocked (taskforce.row.unlock.level).
CREATE TABLE IF NOT EXISTS CampaignChapterInfo (chapterID INTEGER PRIMARY KEY, mapIcon INTEGER, roadIcon INTEGER, title TEXT, beginTime INTEGER, duration INTEGER, respawnTime INTEGER);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (1, 0, 1, 'Border', 0, 0, 0);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (2, 0, 2, 'The Pass', 0, 0, 0);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (3, 0, 3, 'The River', 0, 0, 0);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (4, 0, 4, 'The Hills', 0, 0, 0);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (5, 0, 5, 'Capital', 0, 0, 0);
INSERT OR IGNORE INTO CampaignChapterInfo VALUES (6, 0, 6, 'Trial Week', 1735689600000, 604800000, 604800000);
-- CampaignInfo: a level's reward is one for each difficulty (grade), separated by spaces (PointsBattleData.loadReward).
CREATE TABLE IF NOT EXISTS CampaignInfo (campaignID INTEGER PRIMARY KEY, title TEXT, desc TEXT, icon INTEGER, wallPaper INTEGER, chapter INTEGER, part INTEGER, grade INTEGER, preValue TEXT, cost INTEGER, xy TEXT, reward TEXT, battleJson TEXT, talkEmo INTEGER, talkDesc TEXT, fristBlood TEXT, createTime INTEGER, durationTime INTEGER, respawnTime INTEGER, showRandom TEXT, help TEXT, exampleFormation TEXT);
INSERT OR IGNORE INTO CampaignInfo VALUES (100101, 'Border Fort', 'The first fort.', 1, 1, 1, 1, 1, '', 5, '300,300', '1,100 1,150 1,200', '[[1,1,6201,3,[[2,0,51,0,6]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '55 0 0 4 1,51 0 0 4 3');
INSERT OR IGNORE INTO CampaignInfo VALUES (100201, 'Mountain Pass', 'The pass.', 2, 1, 2, 1, 1, '', 5, '300,300', '1,100 1,150 1,200', '[[1,1,6201,4,[[1,0,51,0,8],[3,0,51,0,4]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '');
INSERT OR IGNORE INTO CampaignInfo VALUES (100301, 'River Ford', 'The ford.', 3, 1, 3, 1, 1, '', 5, '300,300', '1,100 1,150 1,200', '[[1,1,6202,4,[[2,0,52,0,6]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '');
INSERT OR IGNORE INTO CampaignInfo VALUES (100401, 'Hill Camp', 'The camp.', 4, 1, 4, 1, 1, '', 5, '300,300', '1,100 1,150 1,200', '[[1,1,6202,5,[[1,0,51,0,10],[3,0,52,0,5]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '');
INSERT OR IGNORE INTO CampaignInfo VALUES (100501, 'Outer Wall', 'The capital''s outer wall.', 5, 1, 5, 1, 1, '', 6, '260,320', '1,300 1,450 1,600', '[[1,1,6201,6,[[1,0,51,0,12],[3,0,52,0,6]]],[1,2,6202,7,[[2,0,53,0,9]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '');
INSERT OR IGNORE INTO CampaignInfo VALUES (100502, 'Inner Gate', 'The capital''s inner gate.', 6, 1, 5, 2, 1, '100501,1', 6, '520,300', '1,400 1,600 1,800', '[[1,1,6202,7,[[2,0,53,0,9]]]]', 0, '', '', 0, 0, 0, '', '1:4,8 2:4,8 3:4,8', '');
INSERT OR IGNORE INTO CampaignInfo VALUES (100601, 'Trial of Arms', 'The week''s trial.', 6, 1, 6, 1, 1, '', 6, '300,300', '1,500 1,750 1,1000', '[[1,1,6202,7,[[2,0,53,0,9]]]]', 0, '', '', 1735689600000, 604800000, 604800000, '', '1:4,8 2:4,8 3:4,8', '');
-- ActivityInfo: the boss (class 1) every day, all day, pushed: from 0:00 UTC+8 for 48 hours, since
-- ActivityInfoData.updateBeginTime takes the day of (now - 8 hours), which before 8:00 UTC+8 is
-- the day before.
INSERT OR IGNORE INTO ActivityInfo (activityID, classType, relateType, name, description, icon, reward, isPush, dayStr, timeStr, duration, req, enablePush) VALUES (1901, 1, 0, 'Boss Raid', 'A boss attacks the realm.', 1, '', 1, '1,2,3,4,5,6,7', '0:00', 172800000, '', 1);
-- Free arena cooldown refresh (VIP function 19, val 1): from VIP 2, so a VIP 0 player's cooldown
-- dialog names VIP2.
INSERT INTO VipFunctionInfo VALUES (2, 19, 1, 'Arena free refresh', 'The arena''s cooldown refreshes for free.');
