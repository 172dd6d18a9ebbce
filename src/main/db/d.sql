CREATE TABLE SystemConfig (key TEXT PRIMARY KEY, value TEXT);
