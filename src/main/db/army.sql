-- The army part's design rows: barracks (21), factory (22) and academy (35), armies, research,
-- officers, items and the officer lottery. Run after d.sql.
-- 21 / 22 / 35 level 1: ef none
INSERT INTO BuildingInfo VALUES (21001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
INSERT INTO BuildingInfo VALUES (22001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
INSERT INTO BuildingInfo VALUES (35001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');

-- Armies: the complex view lists nine types from army.research.array (51..55 barracks, 61..64
-- factory); types 54, 55 and 61..64 get their max level (their highest research).
UPDATE SystemConfig SET value = json_set(value, '$."army.research.array"', '51,55,62,61,52,63,53,64,54') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."54"', 1, '$."55"', 3, '$."61"', 3, '$."62"', 2, '$."63"', 1, '$."64"', 1) WHERE key = 'designMaxArmyLevel';
INSERT INTO Army VALUES (5401, 4, 300, 10, 16, 5, 30, 4, '0,0:1', 4, 30, 20, 10);
INSERT INTO Army VALUES (5501, 5, 250, 12, 18, 8, 28, 2, '0,0:1', 2, 30, 20, 10);
INSERT INTO Army VALUES (5502, 5, 300, 14, 19, 9, 34, 2, '0,0:1', 2, 40, 30, 15);
INSERT INTO Army VALUES (5503, 5, 360, 16, 20, 10, 40, 2, '0,0:1', 2, 50, 40, 20);
INSERT INTO Army VALUES (6101, 6, 400, 10, 8, 20, 30, 3, '0,0:1', 5, 100, 80, 20);
INSERT INTO Army VALUES (6102, 6, 460, 12, 8, 24, 36, 3, '0,0:1', 5, 120, 90, 25);
INSERT INTO Army VALUES (6103, 6, 520, 14, 8, 28, 42, 3, '0,0:1', 5, 140, 100, 30);
INSERT INTO Army VALUES (6201, 7, 350, 10, 12, 30, 20, 4, '0,0:1', 4, 90, 70, 20);
INSERT INTO Army VALUES (6202, 7, 400, 12, 12, 34, 24, 4, '0,0:1', 4, 110, 80, 25);
INSERT INTO Army VALUES (6301, 8, 500, 10, 6, 10, 50, 5, '0,0:1', 6, 150, 120, 40);
INSERT INTO Army VALUES (6401, 9, 450, 10, 10, 40, 40, 3, '0,0:1', 6, 160, 130, 40);

-- Research: researchID = 90000 + armyType*100 + level; pbt/pbl required building type and level;
-- cost "id,amount;..." (3 = energy, other ids are items).
DROP TABLE IF EXISTS Research;
CREATE TABLE Research (researchID INTEGER PRIMARY KEY, pbt1 INTEGER, pbl1 INTEGER, pbt2 INTEGER, pbl2 INTEGER, cost TEXT, preResearch1 INTEGER, preResearch2 INTEGER);
INSERT INTO Research VALUES (95102, 11, 2, 21, 1, '3,500', 0, 0);
INSERT INTO Research VALUES (95201, 11, 1, 21, 1, '3,200', 0, 0);
INSERT INTO Research VALUES (95301, 11, 1, 21, 1, '3,200', 0, 0);
INSERT INTO Research VALUES (95401, 11, 1, 21, 1, '3,200', 0, 0);
INSERT INTO Research VALUES (95502, 11, 2, 21, 1, '3,800', 0, 0);
INSERT INTO Research VALUES (95503, 11, 3, 21, 1, '3,1600', 0, 0);
INSERT INTO Research VALUES (96102, 11, 1, 22, 1, '3,300', 0, 0);
INSERT INTO Research VALUES (96103, 11, 1, 22, 1, '3,600', 0, 0);
INSERT INTO Research VALUES (96202, 11, 1, 22, 1, '3,300', 0, 0);
INSERT INTO Research VALUES (96301, 11, 1, 22, 1, '3,200', 0, 0);
INSERT INTO Research VALUES (96401, 11, 1, 22, 1, '3,200', 0, 0);

-- Officers of the reserve and the officer lottery (ids 6000..9999 are lottery officers).
INSERT INTO OfficerInfo VALUES (6001, 4, 'Kaeso', '1,1500', 1, NULL, 0, 'Ready.<!>For the city.', 2, 0, '', 0, 20, 40, 'Kaeso holds the line.');
INSERT INTO OfficerInfo VALUES (6002, 5, 'Drusa', '1,1000', 1, NULL, 0, 'Ready.<!>For the city.', 1, 0, '', 0, 10, 20, 'Drusa scouts ahead.');
INSERT INTO OfficerInfo VALUES (6003, 6, 'Valeria', '1,3000', 1, NULL, 0, 'Ready.<!>For the city.', 3, 0, '', 0, 30, 60, 'Valeria leads the cavalry.');
INSERT INTO OfficerInfo VALUES (6004, 7, 'Corvus', '1,1500', 1, NULL, 0, 'Ready.<!>For the city.', 2, 0, '', 0, 20, 40, 'Corvus commands the engines.');
INSERT INTO OfficerPower VALUES (6001, 88, 1, 14, 1.0, '16,18,20');
INSERT INTO OfficerPower VALUES (6001, 88, 2, 15, 1.0, '17,19,21');
INSERT INTO OfficerPower VALUES (6001, 88, 6, 10, 1.0, '12,14,16');
INSERT INTO OfficerPower VALUES (6002, 88, 1, 12, 1.0, '14,16,18');
INSERT INTO OfficerPower VALUES (6002, 88, 2, 12, 1.0, '14,16,18');
INSERT INTO OfficerPower VALUES (6002, 88, 6, 10, 1.0, '12,14,16');
INSERT INTO OfficerPower VALUES (6003, 88, 1, 17, 1.0, '19,21,23');
INSERT INTO OfficerPower VALUES (6003, 88, 2, 16, 1.0, '18,20,22');
INSERT INTO OfficerPower VALUES (6003, 88, 6, 11, 1.0, '13,15,17');
INSERT INTO OfficerPower VALUES (6004, 88, 1, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (6004, 88, 2, 15, 1.0, '17,19,21');
INSERT INTO OfficerPower VALUES (6004, 88, 6, 10, 1.0, '12,14,16');

-- Items: 10000..19999 equipment (part 0 weapon, 1 helmet), 30000..49999 usable; powerStr
-- "type,value" (10 = officer exp); sellPrice "type,price" (1 = gold).
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (10101, 'Bronze Sword', 11, 'A plain bronze sword.', 0, 1, 0, 0, '', 0, 1, 0, 0, 1, 0, '1,300', NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (10102, 'Iron Helmet', 12, 'A sturdy iron helmet.', 0, 1, 0, 0, '', 1, 1, 0, 0, 1, 0, '1,200', NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30101, 'Field Manual', 31, 'Gives an officer 50 experience.', 0, 1, 0, 0, '', 0, 1, 0, 0, 0, 1, '1,50', '10,50', NULL, NULL);
-- EquipmentPower: powerUnit 88 = all units; powerType 1 land attack, 2 health; powerValue at level 0, starNadd at enhance level N.
INSERT INTO EquipmentPower VALUES (10101, 88, 1, 20, 1.0, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42);
INSERT INTO EquipmentPower VALUES (10102, 88, 2, 30, 1.0, 32, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52);
