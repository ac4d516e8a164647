-- User database db_user_v3.sqlite (asset db_user.zip), used by
-- pl.wm.coreguide.database.DatabaseControlUserReadOnly. Built by build.sh with the sqlite3 CLI.
-- user_version must stay 0 or 1 (SQLiteOpenHelper version 1).
PRAGMA user_version = 0;

BEGIN TRANSACTION;

-- Saved points ("Moje punkty"): id = Object.id / Geo_lake.lake_id / Trail.id,
-- type = view type (1 object, 2 lake, 3 trail). Ships empty; the app INSERTs (id,type).
CREATE TABLE Items (
  _id  INTEGER PRIMARY KEY AUTOINCREMENT,
  id   INTEGER NOT NULL,
  type INTEGER NOT NULL
);

-- Events/news sync stamps: getVersionEventNews(mode) reads number_version WHERE type=<mode>,
-- updateVersionEventNews(mode) UPDATEs it (no INSERT), so the rows must exist.
CREATE TABLE Version (
  type           INTEGER,
  number_version INTEGER
);
INSERT INTO Version (type, number_version) VALUES (1, 0), (2, 0), (3, 0);

COMMIT;
