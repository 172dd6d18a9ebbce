-- World part's design rows (run after d.sql): the military camp (36) whose quick menu opens the
-- world map, and the officers who fight on the map and in the side battle. A battle summary names
-- each side's officer by the last four digits of its taskforce id, read as an OfficerInfo id when
-- it lies in 6000..9999.
BEGIN TRANSACTION;
-- 36 level 1 and 2: ef none
INSERT INTO BuildingInfo VALUES (36001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
INSERT INTO BuildingInfo VALUES (36002, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{"pt1":11,"plv1":2}}');
-- 36's defense at each level (BuildingInfo.getCityDefenceEffect): Item 19900 + level and its army
-- buffs (Item.getArmyBuffPower: powerType 51000..89999), for all units (88): powerType unit * 1000
-- + type, as Power(powerID) splits it: 88001 attack, 88002 health.
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (19901, 'City Defense 1', 11, 'The defense of a level 1 military camp.', 0, 1, 0, 0, '', 0, 0, 0, 0, 1, 0, NULL, NULL, NULL, NULL);
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (19902, 'City Defense 2', 11, 'The defense of a level 2 military camp.', 0, 1, 0, 0, '', 0, 0, 0, 0, 2, 0, NULL, NULL, NULL, NULL);
INSERT INTO EquipmentPower (itemID, powerUnit, powerType, powerValue) VALUES (19901, 88, 88001, 100);
INSERT INTO EquipmentPower (itemID, powerUnit, powerType, powerValue) VALUES (19901, 88, 88002, 200);
INSERT INTO EquipmentPower (itemID, powerUnit, powerType, powerValue) VALUES (19902, 88, 88001, 150);
INSERT INTO EquipmentPower (itemID, powerUnit, powerType, powerValue) VALUES (19902, 88, 88002, 300);
-- 6311..6313: the officers of the map's cities (the player's officer, Brannoc, is d.sql's 6301).
INSERT INTO OfficerInfo VALUES (6311, 3, 'Severa', '1,1000', 1, NULL, 0, 'For Cassia!<!>Stand fast.', 2, 0, '', 0, 10, 20, 'Severa keeps Cassia.');
INSERT INTO OfficerInfo VALUES (6312, 2, 'Orsino', '1,1000', 1, NULL, 0, 'For Dorian!<!>Stand fast.', 2, 0, '', 0, 10, 20, 'Orsino keeps Dorian.');
INSERT INTO OfficerInfo VALUES (6313, 1, 'Talwen', '1,1000', 1, NULL, 0, 'For the Elm!<!>Stand fast.', 1, 0, '', 0, 10, 20, 'Talwen keeps Elm Hollow.');
COMMIT;
-- Side battle purchases (VIP function 11): none below VIP 2, so a VIP 0 player is told to rise.
BEGIN TRANSACTION;
INSERT INTO VipFunctionInfo VALUES (2, 11, 5, 'Side battles', 'Extra side battles a day.');
COMMIT;
-- The event map (MiniMapStage): one class-4 activity (the event map) open every day
-- (dayStr 1 to 7) all day (two starts twelve hours apart, each lasting a day); it opens only for a
-- military camp (36) at level 2 or more (req), so the boss button of other cities is left alone.
BEGIN TRANSACTION;
INSERT INTO ActivityInfo VALUES (4001, 4, 0, 'Tiger Hunt', 'Gather tigers and stones on the event map.', 1, '', 1, '1,2,3,4,5,6,7', '0:00;12:00', 86400000, '36,2', -1);
COMMIT;
-- Item 30003: the relocation order; its use in the storehouse opens the region list (1006) and the
-- world map's relocate mode (1220). icon 60 is a placeholder image.
BEGIN TRANSACTION;
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (30003, 'Relocation Order', 60, 'Moves your city to a free site of the world map.', 0, 2, 1, 0, 'Events', 0, 1, 0, 0, 0, 0, NULL, NULL, NULL, NULL);
COMMIT;
