-- Design data of the upgrade part (officer stars, exp transfer, skills; item enhance and reforge).
-- Runs after d.sql (see there). Tables that only the upgrade screens read are made here with the
-- columns their DesignData getters read; Item, which other parts fill too, is made only when it is
-- missing, with the columns the client gives it (DesignData.parseDesignItemList), and its rows name
-- their columns. Ids: officers 6951-6953, skills 951-952, items 10951-10952.
BEGIN TRANSACTION;

-- Costs read from designSystemConfig: a star upgrade costs rank itemCount x 10 officer soul
-- (201) or itemCount2 x 5 gems (4); an exp or star-exp transfer costs one transfer stone (21096)
-- per kind; a reforge costs 10 gems (item.xilian.cost, in d.sql) and 1 / 2 lock stones for one /
-- two locked powers (item.xilian.lock.cost, in d.sql).
UPDATE SystemConfig SET value = json_set(value, '$."officer.upgrade.unit.cost"', '201,10') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."officer.upgrade.unit.cost.2"', '4,5') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."officer.transfer.star.cost"', '21096,1') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."item.xilian.lock.cost"', '1,1;2,2') WHERE key = 'designSystemConfig';

-- OfficerInfo: Varro and Octavia (grade 2, skills 951 and 952) serve in the city; Galba (grade
-- 3) waits in stock.
INSERT INTO OfficerInfo VALUES (6951, 2, 'Varro', '1,1000', 1, NULL, 951, 'Steady, men.', 2, 0, '', 0, 20, 40, 'Varro drills the cohorts.');
INSERT INTO OfficerInfo VALUES (6952, 3, 'Octavia', '1,1000', 1, NULL, 952, 'With me!', 2, 0, '', 0, 20, 40, 'Octavia leads the horse.');
INSERT INTO OfficerInfo VALUES (6953, 1, 'Galba', '1,1000', 1, NULL, 0, 'As you wish.', 3, 0, '', 0, 30, 60, 'Galba has seen many wars.');
-- OfficerPower (d.sql's columns): their attack (1), hp (2) and speed (6) for all units (88).
INSERT INTO OfficerPower VALUES (6951, 88, 1, 14, 1.0, '16,18,20,22');
INSERT INTO OfficerPower VALUES (6951, 88, 2, 15, 1.0, '17,19,21,23');
INSERT INTO OfficerPower VALUES (6951, 88, 6, 10, 1.0, '12,14,16,18');
INSERT INTO OfficerPower VALUES (6952, 88, 1, 15, 1.0, '17,19,21,23');
INSERT INTO OfficerPower VALUES (6952, 88, 2, 13, 1.0, '15,17,19,21');
INSERT INTO OfficerPower VALUES (6952, 88, 6, 11, 1.0, '13,15,17,19');
INSERT INTO OfficerPower VALUES (6953, 88, 1, 16, 1.0, '18,20');
INSERT INTO OfficerPower VALUES (6953, 88, 2, 16, 1.0, '18,20');
INSERT INTO OfficerPower VALUES (6953, 88, 6, 12, 1.0, '14,16');

-- UpgradeRankInfo (DesignData.getUpgradeRankInfo): per star level and officer grade, the star
-- exp to the next star (0: the last star), the units of soul (itemCount) and of gems (itemCount2)
-- one upgrade costs, which the stand-in charges (upgrade.json's starCost).
DROP TABLE IF EXISTS UpgradeRankInfo;
CREATE TABLE UpgradeRankInfo (level INTEGER, grade INTEGER, exp INTEGER, produceExp INTEGER, itemCount INTEGER, itemCount2 INTEGER, PRIMARY KEY(level, grade));
INSERT INTO UpgradeRankInfo VALUES (0, 1, 50, 10, 2, 1);
INSERT INTO UpgradeRankInfo VALUES (1, 1, 100, 20, 3, 2);
INSERT INTO UpgradeRankInfo VALUES (2, 1, 0, 30, 0, 0);
INSERT INTO UpgradeRankInfo VALUES (0, 2, 50, 10, 2, 1);
INSERT INTO UpgradeRankInfo VALUES (1, 2, 100, 20, 3, 2);
INSERT INTO UpgradeRankInfo VALUES (2, 2, 150, 30, 4, 3);
INSERT INTO UpgradeRankInfo VALUES (3, 2, 200, 40, 5, 4);
INSERT INTO UpgradeRankInfo VALUES (4, 2, 0, 50, 0, 0);
INSERT INTO UpgradeRankInfo VALUES (0, 3, 60, 10, 2, 1);
INSERT INTO UpgradeRankInfo VALUES (1, 3, 120, 20, 3, 2);
INSERT INTO UpgradeRankInfo VALUES (2, 3, 0, 30, 0, 0);

-- skillInfo (DesignData.getSkillInfo): skillType 1-3 picks the growth text; [o.m] in desc is the
-- level's damage, [o.t] its maximum.
DROP TABLE IF EXISTS skillInfo;
CREATE TABLE skillInfo (skillID INTEGER PRIMARY KEY, name TEXT, desc TEXT, effectType INTEGER, effectID INTEGER, status INTEGER, damageType INTEGER, damage INTEGER, skillFormula FLOAT, skillRange BLOB, skillType INTEGER);
INSERT INTO skillInfo VALUES (951, 'Shield Wall', 'Cuts the damage taken by [o.m], at most [o.t].', 1, 0, 0, 100, 10, 1.0, NULL, 1);
INSERT INTO skillInfo VALUES (952, 'Charge', 'Strikes the front row for [o.m] damage, at most [o.t].', 1, 0, 0, 1, 40, 1.0, NULL, 2);
-- skillPowerInfo (DesignData.getSkillPowerInfo): per skill and level, the trigger chance, the
-- damage (damageType 100: percent, 1: points) and its maximum; level 10 is the top
-- (skill.max.level, in d.sql).
DROP TABLE IF EXISTS skillPowerInfo;
CREATE TABLE skillPowerInfo (skillID INTEGER, level INTEGER, damageType INTEGER, damage TEXT, triggerRate TEXT, maxDamage INTEGER, skillOffset TEXT, PRIMARY KEY(skillID, level));
INSERT INTO skillPowerInfo VALUES (951, 1, 100, '10', '0.20', 100, '');
INSERT INTO skillPowerInfo VALUES (951, 2, 100, '12', '0.22', 120, '');
INSERT INTO skillPowerInfo VALUES (951, 3, 100, '14', '0.24', 140, '');
INSERT INTO skillPowerInfo VALUES (951, 10, 100, '28', '0.38', 280, '');
INSERT INTO skillPowerInfo VALUES (952, 1, 1, '40', '0.15', 200, '');
INSERT INTO skillPowerInfo VALUES (952, 2, 1, '50', '0.17', 250, '');
INSERT INTO skillPowerInfo VALUES (952, 3, 1, '60', '0.19', 300, '');
INSERT INTO skillPowerInfo VALUES (952, 10, 1, '130', '0.33', 650, '');
-- skillUpgradeCost (DesignData.getSkillUpgradeCost): "item,count" of skill books (29996) that
-- raising a skill of the grade from the level costs.
DROP TABLE IF EXISTS skillUpgradeCost;
CREATE TABLE skillUpgradeCost (grade INTEGER, level INTEGER, cost TEXT, PRIMARY KEY(grade, level));
INSERT INTO skillUpgradeCost VALUES (2, 1, '29996,1');
INSERT INTO skillUpgradeCost VALUES (2, 2, '29996,2');
INSERT INTO skillUpgradeCost VALUES (2, 3, '29996,4');

-- Item: a grade-2 blade and helmet to enhance and reforge, and the upgrade materials.
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, upgradeID, setID, grade, questID, sellPrice, level, ord) VALUES (10951, 'Legion Blade', 9, 'A short blade of the legions.', 'Campaigns', 0, 3, 1, 0, 0, 2, 0, '1,100', 1, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, upgradeID, setID, grade, questID, sellPrice, level, ord) VALUES (10952, 'Crested Helm', 10, 'A helmet with a red crest.', 'Campaigns', 1, 3, 1, 0, 0, 2, 0, '1,150', 1, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, upgradeID, setID, grade, questID, sellPrice, level, ord) VALUES (21012, 'Lock Stone', 11, 'Keeps a power through a reforge.', 'Shop', 0, 0, 1, 0, 0, 1, 0, '1,10', 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, upgradeID, setID, grade, questID, sellPrice, level, ord) VALUES (21096, 'Transfer Stone', 12, 'Moves exp from one officer to another.', 'Shop', 0, 0, 1, 0, 0, 1, 0, '1,10', 0, 0);
INSERT OR REPLACE INTO Item (itemID, name, icon, desc, dropDesc, part, specialPowerMax, canDismiss, upgradeID, setID, grade, questID, sellPrice, level, ord) VALUES (29996, 'Skill Book', 13, 'Raises an officer''s skill.', 'Training', 0, 0, 1, 0, 0, 1, 0, '1,10', 0, 0);

-- EquipmentPower (DesignData.getItemData): the items' stats for all units (88), powerType 1
-- damage, 2 hp, 6 speed: powerValue at level 0, starNadd at enhance level N.
INSERT INTO EquipmentPower VALUES (10951, 88, 1, 20, 2.0, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60, 64);
INSERT INTO EquipmentPower VALUES (10951, 88, 2, 40, 4.0, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120, 128);
INSERT INTO EquipmentPower VALUES (10952, 88, 2, 80, 8.0, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256);
INSERT INTO EquipmentPower VALUES (10952, 88, 6, 2, 0.5, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8);

-- UpgradeItemCostInfo (DesignData.getItemUpgradeCost): per enhance level and grade, the gems and
-- the tiger one enhance costs, and the exp (perfect value) the level holds: levels 0-10 of the
-- grades of the stand-in's equipment (1: 10101, 10102; 2: 10951, 10952, 10601; 3: 10602, 10604;
-- 4: 10603), whose costs the stand-in charges (upgrade.json's enhanceCost).
DROP TABLE IF EXISTS UpgradeItemCostInfo;
CREATE TABLE UpgradeItemCostInfo (level INTEGER, grade INTEGER, costGem INTEGER, costTiger INTEGER, upgradeCost INTEGER, exp INTEGER, PRIMARY KEY(level, grade));
INSERT INTO UpgradeItemCostInfo VALUES (0, 1, 3, 10, 0, 40);
INSERT INTO UpgradeItemCostInfo VALUES (1, 1, 4, 20, 0, 80);
INSERT INTO UpgradeItemCostInfo VALUES (2, 1, 5, 40, 0, 120);
INSERT INTO UpgradeItemCostInfo VALUES (3, 1, 6, 80, 0, 160);
INSERT INTO UpgradeItemCostInfo VALUES (4, 1, 8, 120, 0, 200);
INSERT INTO UpgradeItemCostInfo VALUES (5, 1, 9, 160, 0, 240);
INSERT INTO UpgradeItemCostInfo VALUES (6, 1, 10, 200, 0, 280);
INSERT INTO UpgradeItemCostInfo VALUES (7, 1, 12, 240, 0, 320);
INSERT INTO UpgradeItemCostInfo VALUES (8, 1, 14, 280, 0, 360);
INSERT INTO UpgradeItemCostInfo VALUES (9, 1, 16, 320, 0, 400);
INSERT INTO UpgradeItemCostInfo VALUES (10, 1, 18, 360, 0, 440);
INSERT INTO UpgradeItemCostInfo VALUES (0, 2, 4, 20, 0, 50);
INSERT INTO UpgradeItemCostInfo VALUES (1, 2, 5, 40, 0, 100);
INSERT INTO UpgradeItemCostInfo VALUES (2, 2, 6, 70, 0, 150);
INSERT INTO UpgradeItemCostInfo VALUES (3, 2, 8, 150, 0, 200);
INSERT INTO UpgradeItemCostInfo VALUES (4, 2, 10, 200, 0, 250);
INSERT INTO UpgradeItemCostInfo VALUES (5, 2, 12, 250, 0, 300);
INSERT INTO UpgradeItemCostInfo VALUES (6, 2, 14, 300, 0, 350);
INSERT INTO UpgradeItemCostInfo VALUES (7, 2, 16, 350, 0, 400);
INSERT INTO UpgradeItemCostInfo VALUES (8, 2, 18, 400, 0, 450);
INSERT INTO UpgradeItemCostInfo VALUES (9, 2, 20, 450, 0, 500);
INSERT INTO UpgradeItemCostInfo VALUES (10, 2, 22, 500, 0, 550);
INSERT INTO UpgradeItemCostInfo VALUES (0, 3, 5, 30, 0, 60);
INSERT INTO UpgradeItemCostInfo VALUES (1, 3, 6, 60, 0, 120);
INSERT INTO UpgradeItemCostInfo VALUES (2, 3, 8, 100, 0, 180);
INSERT INTO UpgradeItemCostInfo VALUES (3, 3, 10, 200, 0, 240);
INSERT INTO UpgradeItemCostInfo VALUES (4, 3, 12, 260, 0, 300);
INSERT INTO UpgradeItemCostInfo VALUES (5, 3, 15, 320, 0, 360);
INSERT INTO UpgradeItemCostInfo VALUES (6, 3, 18, 380, 0, 420);
INSERT INTO UpgradeItemCostInfo VALUES (7, 3, 21, 440, 0, 480);
INSERT INTO UpgradeItemCostInfo VALUES (8, 3, 24, 500, 0, 540);
INSERT INTO UpgradeItemCostInfo VALUES (9, 3, 27, 560, 0, 600);
INSERT INTO UpgradeItemCostInfo VALUES (10, 3, 30, 620, 0, 660);
INSERT INTO UpgradeItemCostInfo VALUES (0, 4, 6, 40, 0, 80);
INSERT INTO UpgradeItemCostInfo VALUES (1, 4, 8, 80, 0, 160);
INSERT INTO UpgradeItemCostInfo VALUES (2, 4, 10, 130, 0, 240);
INSERT INTO UpgradeItemCostInfo VALUES (3, 4, 12, 250, 0, 320);
INSERT INTO UpgradeItemCostInfo VALUES (4, 4, 15, 320, 0, 400);
INSERT INTO UpgradeItemCostInfo VALUES (5, 4, 18, 400, 0, 480);
INSERT INTO UpgradeItemCostInfo VALUES (6, 4, 22, 480, 0, 560);
INSERT INTO UpgradeItemCostInfo VALUES (7, 4, 26, 560, 0, 640);
INSERT INTO UpgradeItemCostInfo VALUES (8, 4, 30, 640, 0, 720);
INSERT INTO UpgradeItemCostInfo VALUES (9, 4, 34, 720, 0, 800);
INSERT INTO UpgradeItemCostInfo VALUES (10, 4, 38, 800, 0, 880);

-- SpecialPowerInfo (DesignData.getItemPower): the value of special power powerID (1 attack,
-- 2 hp, 3 speed) at each level for grade-2 items; the highest level is the grade's cap.
DROP TABLE IF EXISTS SpecialPowerInfo;
CREATE TABLE SpecialPowerInfo (powerID INTEGER, grade INTEGER, level INTEGER, value INTEGER, PRIMARY KEY(powerID, grade, level));
INSERT INTO SpecialPowerInfo VALUES (1, 2, 1, 5);
INSERT INTO SpecialPowerInfo VALUES (1, 2, 2, 10);
INSERT INTO SpecialPowerInfo VALUES (1, 2, 3, 15);
INSERT INTO SpecialPowerInfo VALUES (1, 2, 4, 20);
INSERT INTO SpecialPowerInfo VALUES (1, 2, 5, 25);
INSERT INTO SpecialPowerInfo VALUES (2, 2, 1, 50);
INSERT INTO SpecialPowerInfo VALUES (2, 2, 2, 100);
INSERT INTO SpecialPowerInfo VALUES (2, 2, 3, 150);
INSERT INTO SpecialPowerInfo VALUES (2, 2, 4, 200);
INSERT INTO SpecialPowerInfo VALUES (2, 2, 5, 250);
INSERT INTO SpecialPowerInfo VALUES (3, 2, 1, 2);
INSERT INTO SpecialPowerInfo VALUES (3, 2, 2, 4);
INSERT INTO SpecialPowerInfo VALUES (3, 2, 3, 6);
INSERT INTO SpecialPowerInfo VALUES (3, 2, 4, 8);
INSERT INTO SpecialPowerInfo VALUES (3, 2, 5, 10);

COMMIT;
