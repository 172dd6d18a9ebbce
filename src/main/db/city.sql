-- Design data of the city part (run after d.sql).
-- QuestInfo 70010: a city quest the base city has already met: requires [11, 1] (command center
-- at level 1), rewards [1, 500, 17, 20] (500 gold, 20 commander exp).
INSERT INTO QuestInfo VALUES (70010, 'First Steps', 'Hold a command center of level 1.', 1, 1, X'0000000B0000000100000000000000000000000000000000', X'00000001000001F4000000110000001400000000000000000000000000000000', 0, 1, 'Command center at level 1');
