-- The start: a player created on a server plays the opening story and its scripted battle.
UPDATE SystemConfig SET value = json_set(value, '$."regist.jump.story"', 0) WHERE key = 'designSystemConfig';
-- The two commanders of the opening story's scripted battle (RangeAnimationEvent81.json: aid, did).
INSERT INTO OfficerInfo VALUES (6811, 1, 'Aldric', '1,1000', 1, NULL, 0, 'Forward!', 1, 0, '', 0, 0, 0, 'Leads the new base''s first troops.');
INSERT INTO OfficerInfo VALUES (6812, 2, 'Morcant', '1,1000', 1, NULL, 0, 'You will not pass.', 1, 0, '', 0, 0, 0, 'Leads the raiders at the gates.');
