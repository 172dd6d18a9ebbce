-- Design data of the city part (run after d.sql).
-- QuestInfo 70010: a city quest the base city has already met: requires [11, 1] (command center
-- at level 1), rewards [1, 500, 17, 20] (500 gold, 20 commander exp).
INSERT INTO QuestInfo VALUES (70010, 'First Steps', 'Hold a command center of level 1.', 1, 1, X'0000000B0000000100000000000000000000000000000000', X'00000001000001F4000000110000001400000000000000000000000000000000', 0, 1, 'Command center at level 1');

-- Item: the items the city's jobs show (d.sql makes the table, which other parts fill too).
-- Columns as DesignData.updateItemFromResult reads them.
-- 30002 renames the city and its commander; 30484 is the level-5 gift bag; 30611-30613 are the
-- chests a VIP level gives (VipFunctionInfo type 1).
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30002, 'Rename Card', 30002, 'Gives your city and commander a new name.', 0, 1, 1, 0, '', 0, 1, 0, 0, 0, 1, NULL, NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30484, 'Level 5 Gift Bag', 30484, 'Gold for a commander of level 5.', 0, 1, 2, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30611, 'VIP 1 Chest', 30611, 'A chest for VIP 1.', 0, 2, 3, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30612, 'VIP 2 Chest', 30612, 'A chest for VIP 2.', 0, 3, 4, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30613, 'VIP 3 Chest', 30613, 'A chest for VIP 3.', 0, 4, 5, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);

-- VipFunctionInfo type 1: the chest each VIP level gives (VipView shows it above the privileges).
INSERT INTO VipFunctionInfo VALUES (0, 1, 30611, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (1, 1, 30611, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (2, 1, 30612, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (3, 1, 30613, 'Level chest', 'The chest this VIP level gives.');

-- QuestInfo 70003: a battle quest: requires [5001, 1, 31, 1] (win mission 5001; the gold mine at
-- level 1), rewards [1, 300] (300 gold). Mission 5001: the enemy the quest stage's battle meets, led by officer 1,
-- four infantry (army type 51) at cell 1,1 (formation as GameDataParser.parseFormationForWorld reads it:
-- aList of [x, y, type, -, count]).
INSERT INTO QuestInfo VALUES (70003, 'Bandit Camp', 'Drive the bandits out of the valley.', 1, 1, X'00001389000000010000001F000000010000000000000000', X'000000010000012C000000000000000000000000000000000000000000000000', 0, 1, 'Win the battle at the bandit camp');
DROP TABLE IF EXISTS Mission;
CREATE TABLE Mission (missionID INTEGER PRIMARY KEY, mapIcon INTEGER, title TEXT, desc TEXT, minLevel INTEGER, commanderIcon INTEGER, commanderName TEXT, officerID INTEGER, duration INTEGER, formation TEXT, rewards BLOB);
INSERT INTO Mission VALUES (5001, 1, 'Bandit Camp', 'Bandits hold the valley.', 1, 1, 'Bandit Chief', 1, 0, '{"aList":[[1,1,51,0,4]]}', X'000000010000012C');

-- OfficerInfo 6501: the officer the 7-day reward gives on day 7 (LoginRewardInfo, d.sql);
-- WeekRewardSpecialView shows his portrait and his hp, attack and speed (OfficerPower, all units).
INSERT INTO OfficerInfo VALUES (6501, 8, 'Quintus', '1,3000', 1, NULL, 0, 'At your service.', 3, 0, '', 0, 30, 60, 'Quintus joins on the seventh day.');
INSERT INTO OfficerPower VALUES (6501, 88, 2, 18, 1.0, '20,22,24');
INSERT INTO OfficerPower VALUES (6501, 88, 1, 17, 1.0, '19,21,23');
INSERT INTO OfficerPower VALUES (6501, 88, 6, 12, 1.0, '14,16,18');
