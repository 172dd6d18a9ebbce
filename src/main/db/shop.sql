-- Design data of the shop part: items, the equipment shop's list, the chance lottery's activity
-- and two officers the lotteries can give. Runs after d.sql (see there), which makes the tables.
BEGIN TRANSACTION;

-- Item (DesignData.getItemData): itemID ranges give the type: 10000-19999 equipment,
-- 20000-29999 materials (not usable), 30000-49999 usable. icon N shows item-NNN.png; grade 0-5
-- (4 = purple); sellPrice and costStr/useCost are "id,amount" (1 gold, 4 gem, 7 points, other ids
-- are items); questID non-zero puts an item on the storehouse's quest tab; canDismiss non-zero
-- keeps an item out of the storehouse's sale; useConfirm 1 asks before a use, and useCost names
-- the item a use also needs.
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (10601, 'Bronze Sword', 1, 'A plain bronze sword.', 'Shop, lottery', 0, 0, 0, 0, 0, '', 0, '', 2, 0, '', '1,100', 1, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (10602, 'Iron Helmet', 2, 'A sturdy iron helmet.', 'Shop, lottery', 1, 0, 0, 0, 0, '', 0, '', 3, 0, '', '1,150', 1, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (10603, 'Violet Armor', 3, 'Armor of the violet guard.', 'Equipment shop', 2, 0, 0, 0, 0, '', 0, '', 4, 0, '', '1,400', 1, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (10604, 'Jade Ring', 4, 'A ring of green jade.', 'Points exchange', 5, 0, 0, 0, 0, '', 0, '', 3, 0, '', '1,120', 1, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (20601, 'Chest Key', 5, 'Opens a treasure chest.', 'Shop', 0, 0, 0, 0, 0, '', 0, '', 1, 0, '', '1,10', 0, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (20602, 'Campaign Map', 6, 'A map for the campaign quest.', 'Quests', 0, 0, 0, 0, 0, '', 0, '', 1, 1001, '', '1,20', 0, 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (30601, 'Gold Pouch', 7, 'A pouch of gold coins.', 'Shop, lottery', 0, 0, 0, 0, 0, '', 0, '', 1, 0, '', '1,50', 0, 0, 1);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, isUnique, upgradeID, useCost, setID, powerStr, grade, questID, costStr, sellPrice, level, ord, useConfirm) VALUES (30602, 'Treasure Chest', 8, 'Needs a chest key to open.', 'Shop', 0, 0, 0, 0, 0, '20601,1', 0, '', 2, 0, '', '1,30', 0, 0, 1);

-- EquipmentPower (DesignData.getItemData): the equipment's stats for all units (88), powerType 1
-- damage, 2 hp, 6 speed: powerValue at level 0, starNadd at enhance level N.
INSERT INTO EquipmentPower VALUES (10601, 88, 1, 24, 2.0, 28, 32, 36, 40, 44, 48, 52, 56, 60, 64, 68);
INSERT INTO EquipmentPower VALUES (10602, 88, 2, 90, 9.0, 108, 126, 144, 162, 180, 198, 216, 234, 252, 270, 288);
INSERT INTO EquipmentPower VALUES (10603, 88, 2, 150, 15.0, 180, 210, 240, 270, 300, 330, 360, 390, 420, 450, 480);
INSERT INTO EquipmentPower VALUES (10604, 88, 6, 4, 0.5, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10);

-- ShopInfo (DesignData.getShopItem): what the equipment shop (building 44) lists from the given
-- shop level up; cost "7,n" is n points (the points exchange tab).
INSERT OR REPLACE INTO ShopInfo (itemID, shopLevel, orderID, cost) VALUES (10604, 1, 1, '7,50');
INSERT OR REPLACE INTO ShopInfo (itemID, shopLevel, orderID, cost) VALUES (10602, 1, 2, '7,80');

-- OfficerInfo and OfficerPower: two officers the chance lottery gives (ids 6000-9999 are officers there).
INSERT OR REPLACE INTO OfficerInfo (officerID, icon, name, cost, reqLevel, powerStr, skillID, dialogue, grade, upgradeID, demo, officerType, soul, costSoul, desc) VALUES (6601, 4, 'Decimus', '1,1000', 1, NULL, 0, 'For the legion.', 1, 0, '', 0, 10, 20, 'Decimus holds the line.');
INSERT OR REPLACE INTO OfficerInfo (officerID, icon, name, cost, reqLevel, powerStr, skillID, dialogue, grade, upgradeID, demo, officerType, soul, costSoul, desc) VALUES (6602, 5, 'Aurelia', '1,2000', 1, NULL, 0, 'Swift and sure.', 2, 0, '', 0, 20, 40, 'Aurelia scouts ahead.');
INSERT INTO OfficerPower VALUES (6601, 88, 1, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (6601, 88, 2, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (6601, 88, 6, 9, 1.0, '11,13,15');
INSERT INTO OfficerPower VALUES (6602, 88, 1, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (6602, 88, 2, 14, 1.0, '16,18,20');
INSERT INTO OfficerPower VALUES (6602, 88, 6, 12, 1.0, '14,16,18');

-- ActivityInfo (DesignData.getAllActivityInfos): the events screen's table of activities
-- (classType 100 and up); classType 106 goes to the chance lottery. dayStr "1,2,3,4,5,6,7" and
-- timeStr "0:00" with two days' duration: open all day (ActivityInfoData.updateBeginTime takes the
-- day of (now - 8 hours) in UTC+8, the day before until 8:00); req "type,level" is the building needed.
INSERT OR REPLACE INTO ActivityInfo (activityID, classType, relateType, name, description, icon, reward, isPush, dayStr, timeStr, duration, req, enablePush) VALUES (1406, 106, 0, 'Chance Lottery', 'Draw officers and items.', 1, '', 1, '1,2,3,4,5,6,7', '0:00', 172800000, '44,2', -1);

COMMIT;
