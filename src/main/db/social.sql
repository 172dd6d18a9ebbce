-- Design rows of the social part: the events screen (ActivityMergeView), the wish rewards
-- (FriendWishView), the invite-a-friend view, and the analytics switch.

-- operationActiveInfo: the events of the events screen, in `order`; the stand-in's 2707 "dlist"
-- names which of them are open (stubs/gameserver/data/social.json "activities").
-- pictureID 0 = text and a claim button, 4 = picture hd-d with the count oad[0] of event 503,
-- 5 = picture hd-e with the gift-code box (event 505). beginTime and duration in ms.
DROP TABLE IF EXISTS operationActiveInfo;
CREATE TABLE operationActiveInfo (type INTEGER PRIMARY KEY, name TEXT, description TEXT, beginTime INTEGER, duration INTEGER, reward TEXT, pictureID INTEGER, `order` INTEGER);
INSERT INTO operationActiveInfo VALUES (501, 'Daily Supply', 'Claim 20 gems once a day.', 1735689600000, 0, '4,20', 0, 1);
INSERT INTO operationActiveInfo VALUES (502, 'Harvest Feast', 'Double gold from farms this week.', 1735689600000, 604800000, '1,1000', 0, 2);
INSERT INTO operationActiveInfo VALUES (503, 'Recruit Drive', 'Recruit officers to fill the count.', 1735689600000, 1209600000, '4,50', 4, 3);
INSERT INTO operationActiveInfo VALUES (505, 'Gift Code', 'Type a gift code to redeem its reward.', 1735689600000, 0, '', 5, 4);

-- BlessRewardInfo: wish rewards, by position: infoID, required wish value, reward "type,amount;..."
DROP TABLE IF EXISTS BlessRewardInfo;
CREATE TABLE BlessRewardInfo (infoID INTEGER PRIMARY KEY, reqValue INTEGER, reward TEXT);
INSERT INTO BlessRewardInfo VALUES (1, 30, '4,30');
INSERT INTO BlessRewardInfo VALUES (2, 60, '1,3000');
INSERT INTO BlessRewardInfo VALUES (3, 100, '4,100');

-- GameDescription 3: the invite-a-friend rules.
INSERT INTO GameDescription VALUES (3, 'Share your invitation code. When a new lord enters it, you both get the rewards.');

UPDATE SystemConfig SET value = json_set(value, '$."invitation.reward.show"', '1,1000;4,20') WHERE key = 'designSystemConfig';
UPDATE SystemConfig SET value = json_set(value, '$."need.send.talking.data"', 1) WHERE key = 'designSystemConfig';

-- BuildingInfo 11004: the command center's level 4, built in 5 s, so that the notification of an
-- upgrade's end (NotificationTest, case social-short-upgrade) is due soon; the stand-in's
-- upgrades."11"."4" (data/social.json) agrees. ef [4, 4, 5, 400] as the lower levels' rows go.
INSERT INTO BuildingInfo (buildingKey, ef, prod, ud) VALUES (11004, X'0000000400000004000000050000019000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000', '[]', '{"bct":5000,"plv":3,"exp":40,"res":{"r1":800,"r2":800,"r3":400},"preb":{}}');
