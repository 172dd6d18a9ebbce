-- Battle part: the officers that fight in battles (player's 6101-6103, opponents' 6201-6202).
-- A battle's summary names each side's officer in the low four digits of its id; 6000-9999 are
-- read as officers (BattleEvent.generateOfficer).
INSERT INTO OfficerInfo VALUES (6101, 6101, 'Cassian', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Cassian leads the vanguard.');
INSERT INTO OfficerInfo VALUES (6102, 6102, 'Decima', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Decima leads the archers.');
INSERT INTO OfficerInfo VALUES (6103, 6103, 'Fabian', '1,1000', 1, NULL, 0, 'Hold the line!<!>Forward!', 1, 0, '', 0, 10, 20, 'Fabian leads the siege.');
INSERT INTO OfficerInfo VALUES (6201, 6201, 'Gorran', '1,1000', 1, NULL, 0, 'You shall not pass.', 1, 0, '', 0, 10, 20, 'A rival commander.');
INSERT INTO OfficerInfo VALUES (6202, 6202, 'Helka', '1,1000', 1, NULL, 0, 'You shall not pass.', 1, 0, '', 0, 10, 20, 'A rival commander.');
