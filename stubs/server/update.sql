-- Run by src/main/db/build.sh after main.sql for the database BackendServer serves
-- (db_dzialdowo.zip, unless started with --bundled): a newer Version.u_date, which the update check
-- compares with the version the app sends, and one more promoted event, first on the home screen,
-- named so a run can tell the database came from the download.
UPDATE Version SET u_date = 1750000000;

INSERT INTO Ev_events (id, name, description, date_from, date_to, is_promo, active, promo_lead, photo, photo_path,
  latitude, longitude, id_place, id_place_objects, ev_type, place_name, community_id) VALUES
  (9, 'Festiwal z pobranej bazy', '<p>Wydarzenie dodane w bazie pobranej z serwera.</p>',
   '2099-05-01', '2099-05-02', 1, 1, 'Festiwal z pobranej bazy – nowa wersja bazy danych!', 'festiwal.jpg',
   'http://127.0.0.1:8089/pictures/events/festiwal.jpg', 53.2340, 20.1800, NULL, NULL, 1, 'Rynek', 1);
