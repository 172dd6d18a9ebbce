-- Design data shipped with the client: the build runs `sqlite3 target/d.db < src/main/db/d.sql`
-- and zips the result into assets/db.zip (entry d.db). DesignData.setupLocalDb unpacks it when
-- the local d.db has no SystemConfig, and DesignData.loadData reads SystemConfig.
-- Columns are named as the DesignData getters read them (by name, or by index where noted).
-- Blobs hold 32-bit big-endian ints (DataConvertUtil.getIntArray); each is spelled out above it.
-- Tables are dropped first, so running this again over an existing d.db rebuilds it.
BEGIN TRANSACTION;

-- SystemConfig: column 0 = key, column 1 = value (DesignData.loadData reads them by index).
-- No key index, so a full scan returns rows in insertion order. designSystemConfig must stay
-- the last row: parsing it queries GameDescription on the same helper, which ends the scan.
DROP TABLE IF EXISTS SystemConfig;
CREATE TABLE SystemConfig (key TEXT, value TEXT);
INSERT INTO SystemConfig VALUES ('designVersion', '1');
INSERT INTO SystemConfig VALUES ('designDynVersion', '0');
-- Max level per army type (numeric keys): the top level that has a research row; types without
-- an entry have no Army rows.
INSERT INTO SystemConfig VALUES ('designMaxArmyLevel', '{"51":2,"52":1,"53":1}');
INSERT INTO SystemConfig VALUES ('designSystemConfig', '{"alliance.cost.gold":5000,"alliance.cost.gem":50,"alliance.req.commanderLevel":5,"delete.dead.city.time":604800000,"building.speed.up.time.unit":5,"building.speed.up.cost.unit":1,"mail.expire.minutes":10080,"newplayer.protect.level":10,"action.force.update.time":10,"arena.reset.cost":10,"countrybattle.limit.level":10,"item.upgrade.min.level":10,"item.xilian.cost":10,"country.refresh.cost":10,"occupy.city.cost":0.1,"shop.announcement":"","friend.bless.value.limit":100,"relation.friend.limit":50,"change.icon.refresh.cost":10,"arena.challenge.cooldown.cost":5,"country.challenge.count.add.cost":10,"arena.tiger.count.1":1,"arena.tiger.count.3":3,"friend.bless.add.value":10,"alliance.medal.id":21020,"alliance.tribute.id":21021,"alliance.material.id":21022,"alliance.upgrade.exp.unit":10,"alliance.upgrade.exp.reward":"1,1000","invitation.reward.show":"","alliance.upgrade.exp.devote":10,"alliance.tribute.exp.unit":10,"alliance.tribute.exp.reward":"1,1000","alliance.tribute.exp.devote":10,"officer.upgrade.unit.cost":"1,1000","officer.upgrade.unit.cost.2":"4,10","daily.quest.max":10,"occupy.city.benefit":0.1,"not.sell.item.not.xilian":0,"regist.jump.story":1,"train.count":3,"train.cost":"4,10","taskforce.row.unlock.level":"1,1;2,5;3,10","shop.equipment.refresh.reward.req":10,"skill.max.level":"10,10,10,10,10","army.research.array":"51,52,53","actionforce.add.cost":"10,5","city.expand.pack":"10,5,100","raffle.officer.cost":"10,20,30,40,50,60,70,80","raffle.item.cost":"10,20,30,40,50,60,70,80","equipment.power.modulus.grade":"1,1.0;2,1.2;3,1.5;4,2.0","officer.power.modulus.a":1.0,"item.xilian.lock.cost":"1,10;2,20","officer.transfer.star.cost":"4,100","arena.reward.string.1":"1-3=1,1000&4-10=1,500","arena.reward.string.3":"1-3=1,1000&4-10=1,500","facebook.attention.url":"","need.send.talking.data":0,"need.send.talking.data.tutorial":0,"network.timeout.max":10000,"network.timeout.retry":1,"network.sync.fast.interval":10000,"network.sync.low.interval":30000}');

-- GameDescription: text 9 holds the loading tips, separated by ';'.
DROP TABLE IF EXISTS GameDescription;
CREATE TABLE GameDescription (textIndex INTEGER PRIMARY KEY, desc TEXT);
INSERT INTO GameDescription VALUES (9, 'Upgrade the command center to unlock more buildings.;Storehouses keep resources safe.;Officers lead your troops in battle.');

-- BuildingInfo: buildingKey = type*1000 + level; the row for level L holds what level L gives
-- (ef, prod) and what reaching it costs (ud: bct build time in ms, plv player level, exp reward,
-- res r1 gold / r2 material / r3 energy, preb required building pt1 at level plv1).
-- ef: 20 ints, (effect type, value) pairs: 4 officers, 5 population, 13/14/15 gold/material/energy
-- storage caps. prod: gt resource (1 gold, 2 material, 3 energy), gc amount per gtu ms.
-- The command center's prod names the campaign level whose first clear unlocks a unit (DesignData.
-- getArmyUnlockCampaign): gt the unit's first research (9, its type, 01), cost the level's campaign id.
-- Buildings: 11 command center, 12 material, 13 energy, 31 gold, 41 storehouse.
DROP TABLE IF EXISTS BuildingInfo;
CREATE TABLE BuildingInfo (buildingKey INTEGER PRIMARY KEY, ef BLOB, prod TEXT, ud TEXT);
-- 11 level 1: ef [4, 1, 5, 100]
INSERT INTO BuildingInfo VALUES (11001, X'0000000400000001000000050000006400000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":95201,"cost":"100101"},{"gt":95301,"cost":"100201"},{"gt":95401,"cost":"100301"},{"gt":96301,"cost":"100401"},{"gt":96401,"cost":"100501"}]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- 11 level 2: ef [4, 2, 5, 200]
INSERT INTO BuildingInfo VALUES (11002, X'000000040000000200000005000000C800000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{}}');
-- 11 level 3: ef [4, 3, 5, 300]
INSERT INTO BuildingInfo VALUES (11003, X'0000000400000003000000050000012C00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":240000,"plv":2,"exp":30,"res":{"r1":600,"r2":600,"r3":300},"preb":{}}');
-- 12 level 1: ef none
INSERT INTO BuildingInfo VALUES (12001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":2,"gc":60,"gtu":3600000}]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- 12 level 2: ef none
INSERT INTO BuildingInfo VALUES (12002, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":2,"gc":120,"gtu":3600000}]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{"pt1":11,"plv1":2}}');
-- 12 level 3: ef none
INSERT INTO BuildingInfo VALUES (12003, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":2,"gc":180,"gtu":3600000}]', '{"bct":240000,"plv":2,"exp":30,"res":{"r1":600,"r2":600,"r3":300},"preb":{"pt1":11,"plv1":3}}');
-- 13 level 1: ef none
INSERT INTO BuildingInfo VALUES (13001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":3,"gc":60,"gtu":3600000}]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- 13 level 2: ef none
INSERT INTO BuildingInfo VALUES (13002, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":3,"gc":120,"gtu":3600000}]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{"pt1":11,"plv1":2}}');
-- 13 level 3: ef none
INSERT INTO BuildingInfo VALUES (13003, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":3,"gc":180,"gtu":3600000}]', '{"bct":240000,"plv":2,"exp":30,"res":{"r1":600,"r2":600,"r3":300},"preb":{"pt1":11,"plv1":3}}');
-- 31 level 1: ef none
INSERT INTO BuildingInfo VALUES (31001, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":1,"gc":60,"gtu":3600000}]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- 31 level 2: ef none
INSERT INTO BuildingInfo VALUES (31002, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":1,"gc":120,"gtu":3600000}]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{"pt1":11,"plv1":2}}');
-- 31 level 3: ef none
INSERT INTO BuildingInfo VALUES (31003, X'0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[{"gt":1,"gc":180,"gtu":3600000}]', '{"bct":240000,"plv":2,"exp":30,"res":{"r1":600,"r2":600,"r3":300},"preb":{"pt1":11,"plv1":3}}');
-- 41 level 1: ef [13, 10000, 14, 10000, 15, 10000]
INSERT INTO BuildingInfo VALUES (41001, X'0000000D000027100000000E000027100000000F000027100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":0,"plv":0,"exp":10,"res":{"r1":0,"r2":0,"r3":0},"preb":{}}');
-- 41 level 2: ef [13, 20000, 14, 20000, 15, 20000]
INSERT INTO BuildingInfo VALUES (41002, X'0000000D00004E200000000E00004E200000000F00004E200000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":60000,"plv":1,"exp":20,"res":{"r1":400,"r2":400,"r3":200},"preb":{"pt1":11,"plv1":2}}');
-- 41 level 3: ef [13, 30000, 14, 30000, 15, 30000]
INSERT INTO BuildingInfo VALUES (41003, X'0000000D000075300000000E000075300000000F000075300000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":240000,"plv":2,"exp":30,"res":{"r1":600,"r2":600,"r3":300},"preb":{"pt1":11,"plv1":3}}');

-- VipInfo: gems bought to reach each VIP level.
DROP TABLE IF EXISTS VipInfo;
CREATE TABLE VipInfo (level INTEGER PRIMARY KEY, gem INTEGER);
INSERT INTO VipInfo VALUES (0, 0);
INSERT INTO VipInfo VALUES (1, 100);
INSERT INTO VipInfo VALUES (2, 500);
INSERT INTO VipInfo VALUES (3, 1000);
-- VipFunctionInfo: a level inherits the latest row of a type at or below it. Type 3 = building
-- queue size, 8 = action force purchases a day, 9 = extra bag slots.
DROP TABLE IF EXISTS VipFunctionInfo;
CREATE TABLE VipFunctionInfo (vipLevel INTEGER, type INTEGER, val INTEGER, title TEXT, desc TEXT);
INSERT INTO VipFunctionInfo VALUES (0, 3, 2, 'Build queue', 'Buildings that can wait in the queue.');
INSERT INTO VipFunctionInfo VALUES (2, 3, 3, 'Build queue', 'Buildings that can wait in the queue.');
INSERT INTO VipFunctionInfo VALUES (3, 3, 4, 'Build queue', 'Buildings that can wait in the queue.');
INSERT INTO VipFunctionInfo VALUES (0, 8, 1, 'Action force', 'Action force purchases a day.');
INSERT INTO VipFunctionInfo VALUES (3, 8, 5, 'Action force', 'Action force purchases a day.');
INSERT INTO VipFunctionInfo VALUES (0, 9, 0, 'Bag slots', 'Extra bag slots.');
INSERT INTO VipFunctionInfo VALUES (3, 9, 20, 'Bag slots', 'Extra bag slots.');

-- OfficerInfo: cost is "id,amount;..." (1 = gold); dialogue lines are joined by <!>.
-- 1 leads Mission 5001 (city.sql); 6301, the same officer, is the player's (server-data.json): a player's officer has an id of 6000-9999.
DROP TABLE IF EXISTS OfficerInfo;
CREATE TABLE OfficerInfo (officerID INTEGER PRIMARY KEY, icon INTEGER, name TEXT, cost TEXT, reqLevel INTEGER, powerStr TEXT, skillID INTEGER, dialogue TEXT, grade INTEGER, upgradeID INTEGER, demo TEXT, officerType INTEGER, soul INTEGER, costSoul INTEGER, desc TEXT);
INSERT INTO OfficerInfo VALUES (1, 1, 'Brannoc', '1,1000', 1, NULL, 0, 'At your command.<!>The troops are ready.', 1, 0, '', 0, 10, 20, 'Brannoc leads from the front.');
INSERT INTO OfficerInfo VALUES (6301, 1, 'Brannoc', '1,1000', 1, NULL, 0, 'At your command.<!>The troops are ready.', 1, 0, '', 0, 10, 20, 'Brannoc leads from the front.');
INSERT INTO OfficerInfo VALUES (2, 2, 'Livia', '1,2000', 2, NULL, 0, 'At your command.<!>The troops are ready.', 2, 0, '', 0, 20, 40, 'Livia leads from the front.');
INSERT INTO OfficerInfo VALUES (3, 3, 'Tiberius', '1,3000', 3, NULL, 0, 'At your command.<!>The troops are ready.', 3, 0, '', 0, 30, 60, 'Tiberius leads from the front.');
-- OfficerPower: powerUnit 88 = all units; powerType 1 attack, 2 hp, 6 speed; starAdd per star.
DROP TABLE IF EXISTS OfficerPower;
CREATE TABLE OfficerPower (officerID INTEGER, powerUnit INTEGER, powerType INTEGER, powerValue INTEGER, levelAdd REAL, starAdd TEXT);
INSERT INTO OfficerPower VALUES (1, 88, 1, 12, 1.0, '14,16,18');
INSERT INTO OfficerPower VALUES (1, 88, 2, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (1, 88, 6, 9, 1.0, '11,13,15');
INSERT INTO OfficerPower VALUES (6301, 88, 1, 12, 1.0, '14,16,18');
INSERT INTO OfficerPower VALUES (6301, 88, 2, 13, 1.0, '15,17,19');
INSERT INTO OfficerPower VALUES (6301, 88, 6, 9, 1.0, '11,13,15');
INSERT INTO OfficerPower VALUES (2, 88, 1, 14, 1.0, '16,18,20');
INSERT INTO OfficerPower VALUES (2, 88, 2, 14, 1.0, '16,18,20');
INSERT INTO OfficerPower VALUES (2, 88, 6, 10, 1.0, '12,14,16');
INSERT INTO OfficerPower VALUES (3, 88, 1, 16, 1.0, '18,20,22');
INSERT INTO OfficerPower VALUES (3, 88, 2, 15, 1.0, '17,19,21');
INSERT INTO OfficerPower VALUES (3, 88, 6, 11, 1.0, '13,15,17');
-- OfficerRank: exp to reach each level and the troop capacity there, per officer grade; every level
-- the client takes (1-30, DesignData.getOfficerRank): each level grade x 100 exp and 100 troops more.
DROP TABLE IF EXISTS OfficerRank;
CREATE TABLE OfficerRank (level INTEGER, exp INTEGER, capacity INTEGER, grade INTEGER);
INSERT INTO OfficerRank VALUES (1, 0, 150, 1);
INSERT INTO OfficerRank VALUES (2, 100, 250, 1);
INSERT INTO OfficerRank VALUES (3, 200, 350, 1);
INSERT INTO OfficerRank VALUES (4, 300, 450, 1);
INSERT INTO OfficerRank VALUES (5, 400, 550, 1);
INSERT INTO OfficerRank VALUES (6, 500, 650, 1);
INSERT INTO OfficerRank VALUES (7, 600, 750, 1);
INSERT INTO OfficerRank VALUES (8, 700, 850, 1);
INSERT INTO OfficerRank VALUES (9, 800, 950, 1);
INSERT INTO OfficerRank VALUES (10, 900, 1050, 1);
INSERT INTO OfficerRank VALUES (11, 1000, 1150, 1);
INSERT INTO OfficerRank VALUES (12, 1100, 1250, 1);
INSERT INTO OfficerRank VALUES (13, 1200, 1350, 1);
INSERT INTO OfficerRank VALUES (14, 1300, 1450, 1);
INSERT INTO OfficerRank VALUES (15, 1400, 1550, 1);
INSERT INTO OfficerRank VALUES (16, 1500, 1650, 1);
INSERT INTO OfficerRank VALUES (17, 1600, 1750, 1);
INSERT INTO OfficerRank VALUES (18, 1700, 1850, 1);
INSERT INTO OfficerRank VALUES (19, 1800, 1950, 1);
INSERT INTO OfficerRank VALUES (20, 1900, 2050, 1);
INSERT INTO OfficerRank VALUES (21, 2000, 2150, 1);
INSERT INTO OfficerRank VALUES (22, 2100, 2250, 1);
INSERT INTO OfficerRank VALUES (23, 2200, 2350, 1);
INSERT INTO OfficerRank VALUES (24, 2300, 2450, 1);
INSERT INTO OfficerRank VALUES (25, 2400, 2550, 1);
INSERT INTO OfficerRank VALUES (26, 2500, 2650, 1);
INSERT INTO OfficerRank VALUES (27, 2600, 2750, 1);
INSERT INTO OfficerRank VALUES (28, 2700, 2850, 1);
INSERT INTO OfficerRank VALUES (29, 2800, 2950, 1);
INSERT INTO OfficerRank VALUES (30, 2900, 3050, 1);
INSERT INTO OfficerRank VALUES (1, 0, 200, 2);
INSERT INTO OfficerRank VALUES (2, 200, 300, 2);
INSERT INTO OfficerRank VALUES (3, 400, 400, 2);
INSERT INTO OfficerRank VALUES (4, 600, 500, 2);
INSERT INTO OfficerRank VALUES (5, 800, 600, 2);
INSERT INTO OfficerRank VALUES (6, 1000, 700, 2);
INSERT INTO OfficerRank VALUES (7, 1200, 800, 2);
INSERT INTO OfficerRank VALUES (8, 1400, 900, 2);
INSERT INTO OfficerRank VALUES (9, 1600, 1000, 2);
INSERT INTO OfficerRank VALUES (10, 1800, 1100, 2);
INSERT INTO OfficerRank VALUES (11, 2000, 1200, 2);
INSERT INTO OfficerRank VALUES (12, 2200, 1300, 2);
INSERT INTO OfficerRank VALUES (13, 2400, 1400, 2);
INSERT INTO OfficerRank VALUES (14, 2600, 1500, 2);
INSERT INTO OfficerRank VALUES (15, 2800, 1600, 2);
INSERT INTO OfficerRank VALUES (16, 3000, 1700, 2);
INSERT INTO OfficerRank VALUES (17, 3200, 1800, 2);
INSERT INTO OfficerRank VALUES (18, 3400, 1900, 2);
INSERT INTO OfficerRank VALUES (19, 3600, 2000, 2);
INSERT INTO OfficerRank VALUES (20, 3800, 2100, 2);
INSERT INTO OfficerRank VALUES (21, 4000, 2200, 2);
INSERT INTO OfficerRank VALUES (22, 4200, 2300, 2);
INSERT INTO OfficerRank VALUES (23, 4400, 2400, 2);
INSERT INTO OfficerRank VALUES (24, 4600, 2500, 2);
INSERT INTO OfficerRank VALUES (25, 4800, 2600, 2);
INSERT INTO OfficerRank VALUES (26, 5000, 2700, 2);
INSERT INTO OfficerRank VALUES (27, 5200, 2800, 2);
INSERT INTO OfficerRank VALUES (28, 5400, 2900, 2);
INSERT INTO OfficerRank VALUES (29, 5600, 3000, 2);
INSERT INTO OfficerRank VALUES (30, 5800, 3100, 2);
INSERT INTO OfficerRank VALUES (1, 0, 250, 3);
INSERT INTO OfficerRank VALUES (2, 300, 350, 3);
INSERT INTO OfficerRank VALUES (3, 600, 450, 3);
INSERT INTO OfficerRank VALUES (4, 900, 550, 3);
INSERT INTO OfficerRank VALUES (5, 1200, 650, 3);
INSERT INTO OfficerRank VALUES (6, 1500, 750, 3);
INSERT INTO OfficerRank VALUES (7, 1800, 850, 3);
INSERT INTO OfficerRank VALUES (8, 2100, 950, 3);
INSERT INTO OfficerRank VALUES (9, 2400, 1050, 3);
INSERT INTO OfficerRank VALUES (10, 2700, 1150, 3);
INSERT INTO OfficerRank VALUES (11, 3000, 1250, 3);
INSERT INTO OfficerRank VALUES (12, 3300, 1350, 3);
INSERT INTO OfficerRank VALUES (13, 3600, 1450, 3);
INSERT INTO OfficerRank VALUES (14, 3900, 1550, 3);
INSERT INTO OfficerRank VALUES (15, 4200, 1650, 3);
INSERT INTO OfficerRank VALUES (16, 4500, 1750, 3);
INSERT INTO OfficerRank VALUES (17, 4800, 1850, 3);
INSERT INTO OfficerRank VALUES (18, 5100, 1950, 3);
INSERT INTO OfficerRank VALUES (19, 5400, 2050, 3);
INSERT INTO OfficerRank VALUES (20, 5700, 2150, 3);
INSERT INTO OfficerRank VALUES (21, 6000, 2250, 3);
INSERT INTO OfficerRank VALUES (22, 6300, 2350, 3);
INSERT INTO OfficerRank VALUES (23, 6600, 2450, 3);
INSERT INTO OfficerRank VALUES (24, 6900, 2550, 3);
INSERT INTO OfficerRank VALUES (25, 7200, 2650, 3);
INSERT INTO OfficerRank VALUES (26, 7500, 2750, 3);
INSERT INTO OfficerRank VALUES (27, 7800, 2850, 3);
INSERT INTO OfficerRank VALUES (28, 8100, 2950, 3);
INSERT INTO OfficerRank VALUES (29, 8400, 3050, 3);
INSERT INTO OfficerRank VALUES (30, 8700, 3150, 3);

-- Army: armyKey = type*100 + level; range is "row,col:..." cells (row 0..4, col -2..2).
DROP TABLE IF EXISTS Army;
CREATE TABLE Army (armyKey INTEGER PRIMARY KEY, armyCls INTEGER, hp INTEGER, attractive INTEGER, speed INTEGER, airDamage INTEGER, landDamage INTEGER, distance INTEGER, range TEXT, population INTEGER, gold INTEGER, material INTEGER, energy INTEGER);
INSERT INTO Army VALUES (5101, 1, 100, 10, 10, 5, 20, 1, '0,0:1', 1, 20, 10, 5);
INSERT INTO Army VALUES (5102, 1, 120, 12, 10, 6, 24, 1, '0,0:1', 1, 40, 20, 10);
INSERT INTO Army VALUES (5201, 2, 150, 10, 12, 5, 20, 2, '0,0:1', 2, 20, 10, 5);
INSERT INTO Army VALUES (5202, 2, 180, 12, 12, 6, 24, 2, '0,0:1', 2, 40, 20, 10);
INSERT INTO Army VALUES (5301, 3, 200, 10, 14, 5, 20, 3, '0,0:1 1,0:1', 3, 20, 10, 5);
INSERT INTO Army VALUES (5302, 3, 240, 12, 14, 6, 24, 3, '0,0:1 1,0:1', 3, 40, 20, 10);

-- QuestInfo: city quests (ids from 70000). requires = 3 (id, value) pairs (11..44 = building
-- level); rewards = 4 (type, value) pairs (1 gold, 2 material, 3 energy, 17 commander exp).
DROP TABLE IF EXISTS QuestInfo;
CREATE TABLE QuestInfo (questID INTEGER PRIMARY KEY, title TEXT, desc TEXT, questIcon INTEGER, dialogIcon INTEGER, requires BLOB, rewards BLOB, hintFlag INTEGER, questType INTEGER, condition TEXT);
-- 70000: requires [11, 2], rewards [1, 500, 2, 500, 17, 20]
INSERT INTO QuestInfo VALUES (70000, 'Command Center', 'Raise the command center to level 2.', 1, 1, X'0000000B0000000200000000000000000000000000000000', X'00000001000001F400000002000001F400000011000000140000000000000000', 0, 1, 'Command center at level 2');
-- 70001: requires [41, 2], rewards [1, 300, 3, 300, 17, 10]
INSERT INTO QuestInfo VALUES (70001, 'Storehouse', 'Raise the storehouse to level 2.', 1, 1, X'000000290000000200000000000000000000000000000000', X'000000010000012C000000030000012C000000110000000A0000000000000000', 0, 1, 'Storehouse at level 2');
-- 70002: requires [31, 2], rewards [2, 300, 3, 300, 17, 10]
INSERT INTO QuestInfo VALUES (70002, 'Gold Mine', 'Raise the gold mine to level 2.', 1, 1, X'0000001F0000000200000000000000000000000000000000', X'000000020000012C000000030000012C000000110000000A0000000000000000', 0, 1, 'Gold mine at level 2');

-- CampaignUnlockBuilding: campaigns that unlock buildings 38 and 45 (none of the city's own).
DROP TABLE IF EXISTS CampaignUnlockBuilding;
CREATE TABLE CampaignUnlockBuilding (buildingID INTEGER, unlockCampaignID INTEGER);
INSERT INTO CampaignUnlockBuilding VALUES (38, 100105);
INSERT INTO CampaignUnlockBuilding VALUES (45, 100110);

-- BuyResourceInfo: gem price for missing resources; rows cover totals from limit to caps,
-- costing rate gems per 100 units of currentResource resources.
DROP TABLE IF EXISTS BuyResourceInfo;
CREATE TABLE BuyResourceInfo ("limit" INTEGER, caps INTEGER, rate INTEGER, currentResource INTEGER);
INSERT INTO BuyResourceInfo VALUES (0, 9999, 10, 10);
INSERT INTO BuyResourceInfo VALUES (10000, 99999, 8, 10);
INSERT INTO BuyResourceInfo VALUES (100000, 9999999, 6, 10);

-- LoginRewardInfo: daily login reward, "type,amount" (1 gold, 2 material, 3 energy, 4 gems; 6000-9999 an
-- officer, OfficerInfo's id), one piece a day: WeekRewardSpecialView shows the first six days' pieces in
-- order, one per day's cell, and day 7's officer (6501, city.sql) beside them.
DROP TABLE IF EXISTS LoginRewardInfo;
CREATE TABLE LoginRewardInfo (day INTEGER PRIMARY KEY, reward TEXT);
INSERT INTO LoginRewardInfo VALUES (1, '1,500');
INSERT INTO LoginRewardInfo VALUES (2, '1,1000');
INSERT INTO LoginRewardInfo VALUES (3, '1,1500');
INSERT INTO LoginRewardInfo VALUES (4, '1,2000');
INSERT INTO LoginRewardInfo VALUES (5, '1,2500');
INSERT INTO LoginRewardInfo VALUES (6, '1,3000');
INSERT INTO LoginRewardInfo VALUES (7, '6501,1');


-- Tables that several parts of the game fill, with the columns the client itself gives them when
-- it builds them from design data (DesignData.parseDesign*); each part's file adds its rows.
DROP TABLE IF EXISTS Item;
CREATE TABLE Item (itemID INTEGER primary key, name TEXT, icon INTEGER, desc TEXT, dropDesc TEXT, part INTEGER, specialPowerMax INTEGER, canDismiss INTEGER, isUnique INTEGER, upgradeID INTEGER, useCost TEXT, setID INTEGER, powerStr TEXT, grade INTEGER, questID INTEGER, costStr TEXT, sellPrice TEXT, level INTEGER, ord INTEGER, useConfirm INTEGER);
DROP TABLE IF EXISTS ShopInfo;
CREATE TABLE ShopInfo (itemID INTEGER primary key, shopLevel INTEGER, orderID INTEGER, cost TEXT);
DROP TABLE IF EXISTS ActivityInfo;
CREATE TABLE ActivityInfo (activityID INTEGER primary key, classType INTEGER, relateType INTEGER, name TEXT, description TEXT, icon INTEGER, reward TEXT, isPush INTEGER, dayStr TEXT, timeStr TEXT, duration BIGINT, req TEXT, enablePush INTEGER);

DROP TABLE IF EXISTS EquipmentPower;
CREATE TABLE EquipmentPower (itemID INTEGER, powerUnit INTEGER, powerType INTEGER, powerValue INTEGER, levelAdd REAL, star1add REAL, star2add REAL, star3add REAL, star4add REAL, star5add REAL, star6add REAL, star7add REAL, star8add REAL, star9add REAL, star10add REAL, star11add REAL);

COMMIT;
