-- Alliance: the tables that the alliance's screens read, with the stand-in's alliances in mind
-- (stubs/gameserver/data/alliance.json: alliances of level 1 to 3, god level 0 to 1).

-- AllianceUpgradeInfo: per alliance level, the member cap ("population", the list's "12/30"),
-- the elite places, and the exp that fills the level's bar (0: no further level).
DROP TABLE IF EXISTS AllianceUpgradeInfo;
CREATE TABLE AllianceUpgradeInfo (level INTEGER PRIMARY KEY, population INTEGER, eliteCount INTEGER, upgradeExp INTEGER);
INSERT INTO AllianceUpgradeInfo VALUES (1, 20, 2, 100);
INSERT INTO AllianceUpgradeInfo VALUES (2, 30, 3, 200);
INSERT INTO AllianceUpgradeInfo VALUES (3, 40, 4, 400);
INSERT INTO AllianceUpgradeInfo VALUES (4, 50, 5, 0);

-- AllianceGodUpgradeInfo: per god (temple) level, the tribute exp that fills it and the town
-- building it opens (16, the training camp, opens at god level 1).
DROP TABLE IF EXISTS AllianceGodUpgradeInfo;
CREATE TABLE AllianceGodUpgradeInfo (level INTEGER PRIMARY KEY, upgradeExp INTEGER, unlockBuilding INTEGER);
INSERT INTO AllianceGodUpgradeInfo VALUES (0, 50, 0);
INSERT INTO AllianceGodUpgradeInfo VALUES (1, 100, 16);
INSERT INTO AllianceGodUpgradeInfo VALUES (2, 200, 0);
INSERT INTO AllianceGodUpgradeInfo VALUES (3, 0, 0);

-- AllianceArmyUpgradeInfo: the training camp's cards, one per level, army type and power type;
-- powerValue is the bonus, medalCost the medals (item alliance.medal.id) it costs.
DROP TABLE IF EXISTS AllianceArmyUpgradeInfo;
CREATE TABLE AllianceArmyUpgradeInfo (level INTEGER, armyType INTEGER, powerType INTEGER, powerValue INTEGER, medalCost INTEGER, title TEXT);
INSERT INTO AllianceArmyUpgradeInfo VALUES (1, 51, 1, 5, 10, 'Infantry Drill');
INSERT INTO AllianceArmyUpgradeInfo VALUES (1, 52, 2, 5, 10, 'Archer Drill');
INSERT INTO AllianceArmyUpgradeInfo VALUES (2, 51, 1, 10, 20, 'Infantry Drill');
INSERT INTO AllianceArmyUpgradeInfo VALUES (2, 52, 2, 10, 20, 'Archer Drill');
INSERT INTO AllianceArmyUpgradeInfo VALUES (3, 51, 1, 15, 40, 'Infantry Drill');
INSERT INTO AllianceArmyUpgradeInfo VALUES (3, 52, 2, 15, 40, 'Archer Drill');

-- Item: the alliance's own items, as designSystemConfig names them: 21020 medal
-- (alliance.medal.id), 21021 tribute (alliance.tribute.id), 21022 building material
-- (alliance.material.id). Ids 20000-29999 are items that are not used from the bag.
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (21020, 'Alliance Medal', 51, 'Spent at the training camp on army bonuses.', 0, 2, 0, 0, '', 0, 0, 0, 0, 0, 0, '', '', '', '');
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (21021, 'Tribute', 52, 'Offered at the alliance temple.', 0, 2, 0, 0, '', 0, 0, 0, 0, 0, 0, '', '', '', '');
INSERT INTO Item (itemID, name, icon, desc, questID, grade, ord, setID, dropDesc, part, canDismiss, specialPowerMax, upgradeID, level, useConfirm, sellPrice, powerStr, costStr, useCost) VALUES (21022, 'Building Material', 53, 'Donated to raise the alliance level.', 0, 1, 0, 0, '', 0, 0, 0, 0, 0, 0, '', '', '', '');

-- The medals (item 21020) that one donated building material and one tribute give: the design
-- data's reward strings name an item and its count per unit ("21020,2": two medals a unit).
UPDATE SystemConfig SET value = json_set(value, '$."alliance.upgrade.exp.reward"', '21020,2') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."alliance.tribute.exp.reward"', '21020,5') WHERE key = 'designSystemConfig';
