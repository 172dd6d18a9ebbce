-- Design data of the city part (run after d.sql).
-- QuestInfo 70010: a city quest the base city has already met: requires [11, 1] (command center
-- at level 1), rewards [1, 500, 17, 20] (500 gold, 20 commander exp).
INSERT INTO QuestInfo VALUES (70010, 'First Steps', 'Hold a command center of level 1.', 1, 1, X'0000000B0000000100000000000000000000000000000000', X'00000001000001F4000000110000001400000000000000000000000000000000', 0, 1, 'Command center at level 1');

-- Item: the items the city's jobs show (the table is shared with other parts; d.sql lacks it).
-- Columns as DesignData.updateItemFromResult reads them.
DROP TABLE IF EXISTS Item;
CREATE TABLE Item (itemID INTEGER PRIMARY KEY, name TEXT, icon INTEGER, "desc" TEXT, questID INTEGER, grade INTEGER, ord INTEGER, setID INTEGER, dropDesc TEXT, part INTEGER, canDismiss INTEGER, specialPowerMax INTEGER, upgradeID INTEGER, level INTEGER, useConfirm INTEGER, sellPrice TEXT, powerStr TEXT, costStr TEXT, useCost TEXT);
-- 30002 renames the city and its commander; 30484 is the level-5 gift bag; 30601-30603 are the
-- chests a VIP level gives (VipFunctionInfo type 1).
INSERT INTO Item VALUES (30002, 'Rename Card', 30002, 'Gives your city and commander a new name.', 0, 1, 1, 0, '', 0, 1, 0, 0, 0, 1, NULL, NULL, NULL, NULL);
INSERT INTO Item VALUES (30484, 'Level 5 Gift Bag', 30484, 'Gold for a commander of level 5.', 0, 1, 2, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item VALUES (30601, 'VIP 1 Chest', 30601, 'A chest for VIP 1.', 0, 2, 3, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item VALUES (30602, 'VIP 2 Chest', 30602, 'A chest for VIP 2.', 0, 3, 4, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item VALUES (30603, 'VIP 3 Chest', 30603, 'A chest for VIP 3.', 0, 4, 5, 0, '', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);

-- VipFunctionInfo type 1: the chest each VIP level gives (VipView shows it above the privileges).
INSERT INTO VipFunctionInfo VALUES (0, 1, 30601, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (1, 1, 30601, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (2, 1, 30602, 'Level chest', 'The chest this VIP level gives.');
INSERT INTO VipFunctionInfo VALUES (3, 1, 30603, 'Level chest', 'The chest this VIP level gives.');
