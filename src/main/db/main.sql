-- Main guide database of Działdowo: source of db_dzialdowo.db (asset db_dzialdowo.zip).
-- Built by build.sh with the sqlite3 CLI. Schema = every table and column that
-- pl.wm.coreguide.database.DatabaseControlReadOnly queries; rows are plain samples.
-- Town centre (Rynek) used for distances: latitude 53.2340, longitude 20.1800.
-- user_version must stay 0 or 1 (SQLiteOpenHelper version 1, else onDowngrade throws).
PRAGMA user_version = 0;

BEGIN TRANSACTION;

-- Unix seconds, int32. >= 1415124342 so the newest query branches (id_sub2, audio,
-- getInfoNew) run. db_creation_date.txt holds the same value (build.sh reads it from here).
CREATE TABLE Version (u_date INTEGER NOT NULL);
INSERT INTO Version (u_date) VALUES (1700000000);

-- Points of interest. id = _id (= rowid = oid). main_o_id 1..6:
-- 1 accommodation, 2 gastronomy, 3 commerce/services, 4 rest by water, 5 rest on land, 6 interesting places.
-- Media_url never NULL: an URL ("/n/" is replaced by @string/signature) or the text 'NULL'.
-- polygons/color only for investment plots (main_o_id 3, id_sub 143).
CREATE TABLE Object (
  _id          INTEGER PRIMARY KEY,
  id           INTEGER NOT NULL UNIQUE,
  name         TEXT,
  description  TEXT,
  longitude    REAL,
  latitude     REAL,
  contact      TEXT,
  address      TEXT,
  Type         INTEGER,
  Media_url    TEXT NOT NULL DEFAULT 'NULL',
  id_sub       INTEGER,
  sub_name     TEXT,
  main_o_id    INTEGER NOT NULL,
  galleries    TEXT,
  email        TEXT,
  www          TEXT,
  id_sub2      INTEGER,
  audio        TEXT,
  community_id INTEGER,
  polygons     TEXT,
  color        TEXT
);

-- Subcategories (id_sub / sub_name): 11 Hotele, 12 Pensjonaty, 13 Agroturystyka (1);
-- 21 Restauracje, 22 Pizzerie, 29 Inne (2); 31 Sklepy, 32 Banki, 143 Tereny inwestycyjne (3);
-- 51 Obiekty sportowe, 52 Place zabaw (5); 61 Zabytki, 62 Pomniki, 63 Przyroda (6).
-- The trailing comment of each row is its distance from the centre.
INSERT INTO Object (_id, id, name, description, longitude, latitude, contact, address, Type, Media_url,
  id_sub, sub_name, main_o_id, galleries, email, www, id_sub2, audio, community_id, polygons, color) VALUES
  (1, 1, 'Hotel Pod Zamkiem', '<p>Kameralny hotel w sercu starego miasta, 20 pokoi, parking.</p>', 20.18, 53.2367, '23 697 10 01', 'ul. Zamkowa 5', 1, 'http://127.0.0.1:8089/pictures/n/1.jpg', 11, 'Hotele', 1, 'http://127.0.0.1:8089/pictures/n/1_b.jpg', 'recepcja@hotel-pod-zamkiem.example', 'www.hotel-pod-zamkiem.example', 11, NULL, 1, NULL, NULL), -- 0.30 km
  (2, 2, 'Hotel Działdowo', 'Hotel z restauracją i salą konferencyjną przy drodze na Nidzicę.', 20.19801, 53.234, '23 697 10 02', 'ul. Księżodworska 10', 1, 'http://127.0.0.1:8089/pictures/n/2.jpg', 11, 'Hotele', 1, 'NULL', NULL, 'http://hotel-dzialdowo.example', 11, NULL, 1, NULL, NULL), -- 1.20 km
  (3, 3, 'Pensjonat Przy Rynku', 'Pokoje gościnne z widokiem na rynek.', 20.18, 53.2295, '23 697 10 03', 'Rynek 3', 1, 'NULL', 12, 'Pensjonaty', 1, 'NULL', 'pensjonat.rynek@poczta.example', NULL, 12, NULL, 1, NULL, NULL), -- 0.50 km
  (4, 4, 'Pensjonat Nad Działdówką', 'Ciche miejsce nad rzeką.', 20.14998, 53.234, NULL, 'ul. Nadrzeczna 2', 1, 'NULL', 12, 'Pensjonaty', 1, 'NULL', NULL, NULL, 12, NULL, 1, NULL, NULL), -- 2.00 km
  (5, 5, 'Agroturystyka Kisiny', 'Gospodarstwo agroturystyczne, konie, ognisko.', 20.18, 53.27447, '600 100 200', NULL, 1, 'http://127.0.0.1:8089/pictures/n/5.jpg', 13, 'Agroturystyka', 1, 'NULL', NULL, NULL, 13, NULL, 2, NULL, NULL), -- 4.50 km
  (6, 6, 'Gospodarstwo Pod Lipami', 'Wypoczynek na wsi, domowe obiady.', 20.21184, 53.21492, '600 100 201', 'Kisiny 12', 1, 'NULL', 13, 'Agroturystyka', 1, 'NULL', 'lipy@poczta.example', NULL, 13, NULL, 2, NULL, NULL), -- 3.00 km
  (7, 7, 'Restauracja Ratuszowa', 'Kuchnia polska w podziemiach ratusza.', 20.18106, 53.23464, '23 697 20 01', 'Rynek 1', 1, 'http://127.0.0.1:8089/pictures/n/7.jpg', 21, 'Restauracje', 2, 'http://127.0.0.1:8089/pictures/n/7_b.jpg', 'ratuszowa@restauracja.example', 'www.ratuszowa.example', 21, NULL, 1, NULL, NULL), -- 0.10 km
  (8, 8, 'Restauracja Zamkowa', 'Dania regionalne, ogródek letni.', 20.17151, 53.23909, '23 697 20 02', 'ul. Zamkowa 1', 1, 'NULL', 21, 'Restauracje', 2, 'NULL', NULL, NULL, 21, NULL, 1, NULL, NULL), -- 0.80 km
  (9, 9, 'Pizzeria Roma', 'Pizza z pieca opalanego drewnem.', 20.17363, 53.23018, '23 697 20 03', 'ul. Męczenników 7', 1, 'http://127.0.0.1:8089/pictures/n/9.jpg', 22, 'Pizzerie', 2, 'NULL', NULL, 'www.pizzeria-roma.example', 22, NULL, 1, NULL, NULL), -- 0.60 km
  (10, 10, 'Pizzeria Napoli', 'Pizza na wynos i z dowozem.', 20.2034, 53.24209, '23 697 20 04', 'ul. Grunwaldzka 40', 1, 'NULL', 22, 'Pizzerie', 2, 'NULL', NULL, NULL, 22, NULL, 1, NULL, NULL), -- 1.80 km
  (11, 11, 'Kawiarnia Cynamon', 'Kawa, ciasta domowe, lody.', 20.1852, 53.2322, '23 697 20 05', 'ul. Władysława Jagiełły 4', 1, 'http://127.0.0.1:8089/pictures/n/11.jpg', 29, 'Inne', 2, 'NULL', 'cynamon@kawiarnia.example', NULL, 29, NULL, 1, NULL, NULL), -- 0.40 km
  (12, 12, 'Bar Mleczny Smak', 'Tanie obiady domowe.', 20.16871, 53.21541, NULL, 'ul. Lidzbarska 30', 1, 'NULL', 29, 'Inne', 2, 'NULL', NULL, NULL, 29, NULL, 1, NULL, NULL), -- 2.20 km
  (13, 13, 'Galeria Działdowska', 'Centrum handlowe: sklepy, apteka, kawiarnia.', 20.18525, 53.23945, '23 697 30 01', 'ul. Grunwaldzka 5', 1, 'http://127.0.0.1:8089/pictures/n/13.jpg', 31, 'Sklepy', 3, 'NULL', NULL, 'www.galeria-dzialdowska.example', 31, NULL, 1, NULL, NULL), -- 0.70 km
  (14, 14, 'Market Pod Wieżą', 'Sklep spożywczo-przemysłowy.', 20.18719, 53.22217, '23 697 30 02', 'ul. Karłowicza 3', 1, 'NULL', 31, 'Sklepy', 3, 'NULL', NULL, NULL, 31, NULL, 1, NULL, NULL), -- 1.40 km
  (15, 15, 'Bank Spółdzielczy', 'Oddział banku z bankomatem.', 20.17718, 53.23338, '23 697 30 03', 'ul. Jagiełły 10', 1, 'http://127.0.0.1:8089/pictures/n/15.jpg', 32, 'Banki', 3, 'NULL', 'bank@bs-dzialdowo.example', 'www.bs-dzialdowo.example', 32, NULL, 1, NULL, NULL), -- 0.20 km
  (16, 16, 'Bankomat Dworzec', 'Bankomat przy dworcu PKP.', 20.1933, 53.23259, NULL, 'ul. Dworcowa 1', 1, 'NULL', 32, 'Banki', 3, 'NULL', NULL, NULL, 32, NULL, 1, NULL, NULL), -- 0.90 km
  (19, 19, 'Stadion Miejski', 'Stadion z boiskiem pełnowymiarowym i bieżnią.', 20.167, 53.2385, '23 697 50 01', 'ul. Sportowa 1', 1, 'http://127.0.0.1:8089/pictures/n/19.jpg', 51, 'Obiekty sportowe', 5, 'http://127.0.0.1:8089/pictures/n/19_b.jpg', 'osir@osir-dzialdowo.example', 'www.osir-dzialdowo.example', 51, NULL, 1, NULL, NULL), -- 1.00 km
  (20, 20, 'Hala Sportowa', 'Hala widowiskowo-sportowa, siłownia.', 20.18739, 53.23478, '23 697 50 02', 'ul. Leśna 2', 1, 'NULL', 51, 'Obiekty sportowe', 5, 'NULL', NULL, NULL, 51, NULL, 1, NULL, NULL), -- 0.50 km
  (21, 21, 'Plac zabaw w Parku Miejskim', 'Plac zabaw dla dzieci w wieku 3-12 lat.', 20.17846, 53.23146, NULL, 'Park Miejski', 1, 'http://127.0.0.1:8089/pictures/n/21.jpg', 52, 'Place zabaw', 5, 'NULL', NULL, NULL, 52, NULL, 1, NULL, NULL), -- 0.30 km
  (22, 22, 'Plac zabaw os. Grunwaldzkie', 'Plac zabaw przy osiedlu.', 20.18821, 53.24752, NULL, 'os. Grunwaldzkie', 1, 'NULL', 52, 'Place zabaw', 5, 'NULL', NULL, NULL, 52, NULL, 1, NULL, NULL), -- 1.60 km
  (23, 23, 'Zamek Krzyżacki', '<p>Zamek z XIV wieku, obecnie siedziba starostwa i muzeum.</p>', 20.17872, 53.23611, '23 697 60 01', 'ul. Zamkowa 12', 1, 'http://127.0.0.1:8089/pictures/n/23.jpg', 61, 'Zabytki', 6, 'http://127.0.0.1:8089/pictures/n/23_b.jpg', 'muzeum@zamek-dzialdowo.example', 'www.dzialdowo.pl', 61, 'http://127.0.0.1:8089/audio/23.mp3', 1, NULL, NULL), -- 0.25 km
  (24, 24, 'Ratusz', 'Ratusz z XVIII wieku na rynku starego miasta.', 20.18075, 53.234, '23 697 00 00', 'Rynek 1', 1, 'http://127.0.0.1:8089/pictures/n/24.jpg', 61, 'Zabytki', 6, 'NULL', 'urzad@dzialdowo.example', 'www.dzialdowo.pl', 61, NULL, 1, NULL, NULL), -- 0.05 km
  (25, 25, 'Kościół Świętej Katarzyny', 'Gotycki kościół parafialny.', 20.18338, 53.23641, NULL, 'ul. Kościelna 1', 1, 'http://127.0.0.1:8089/pictures/n/25.jpg', 61, 'Zabytki', 6, 'NULL', NULL, NULL, 61, NULL, 1, NULL, NULL), -- 0.35 km
  (26, 26, 'Pomnik Ofiar Obozu Soldau', 'Miejsce pamięci ofiar obozu Soldau.', 20.16275, 53.22533, NULL, 'ul. Męczenników', 1, 'http://127.0.0.1:8089/pictures/n/26.jpg', 62, 'Pomniki', 6, 'NULL', NULL, NULL, 62, NULL, 1, NULL, NULL), -- 1.50 km
  (27, 27, 'Pomnik Grunwaldzki', 'Pomnik upamiętniający bitwę pod Grunwaldem.', 20.18156, 53.23931, NULL, 'Plac Mickiewicza', 1, 'NULL', 62, 'Pomniki', 6, 'NULL', NULL, NULL, 62, NULL, 1, NULL, NULL), -- 0.60 km
  (28, 28, 'Park Miejski', 'Park z alejkami i fontanną.', 20.17896, 53.23046, NULL, 'ul. Parkowa', 1, 'http://127.0.0.1:8089/pictures/n/28.jpg', 63, 'Przyroda', 6, 'NULL', NULL, NULL, 63, NULL, 1, NULL, NULL), -- 0.40 km
  (29, 29, 'Dolina Działdówki', 'Przyrodnicza ścieżka wzdłuż rzeki.', 20.14051, 53.22539, NULL, NULL, 1, 'NULL', 63, 'Przyroda', 6, 'NULL', NULL, NULL, 63, NULL, 2, NULL, NULL), -- 2.80 km
  (30, 30, 'Plaża nad Zalewem', 'Strzeżone kąpielisko i wypożyczalnia kajaków.', 20.1660, 53.2455, NULL, 'ul. Jeziorna', 1, 'NULL', 52, 'Place zabaw', 5, 'NULL', NULL, NULL, 52, NULL, 1, NULL, NULL), -- 1.60 km
  -- investment plots: polygons are "lat,lng" points joined by 'n', polygons joined by 'nn'
  (17, 17, 'Strefa Przemysłowa Północ', 'Teren inwestycyjny 12 ha, media przy działce.', 20.18, 53.254, '23 697 00 10', 'ul. Przemysłowa', 1, 'NULL',
   143, 'Tereny inwestycyjne', 3, NULL, 'inwestycje@dzialdowo.example', NULL, 143, NULL, 1,
   '53.2560,20.1750n53.2560,20.1850n53.2520,20.1850n53.2520,20.1750', '#ff8800'), -- 2.22 km
  (18, 18, 'Tereny inwestycyjne Księżodworska', 'Dwie działki pod zabudowę usługową.', 20.203, 53.2025, NULL, 'ul. Księżodworska', 1, 'NULL',
   143, 'Tereny inwestycyjne', 3, NULL, NULL, NULL, 143, NULL, 2,
   '53.2050,20.2000n53.2050,20.2060n53.2030,20.2060n53.2030,20.2000nn53.2020,20.2000n53.2020,20.2060n53.2000,20.2060n53.2000,20.2000', '#3366cc'); -- 3.84 km

-- Lakes (category 4, pseudo subcategory 300 'Jeziora'). Figures are NUMERIC so whole numbers
-- stay INTEGER (shown as "900 m", not "900.0 m"); NULL hides a line. max_length/max_width go through Float.valueOf.
CREATE TABLE Geo_lake (
  _id                   INTEGER PRIMARY KEY,
  lake_id               INTEGER NOT NULL UNIQUE,
  lake_name             TEXT,
  lake_description      TEXT,
  lake_longitude        REAL,
  lake_latitude         REAL,
  nazwa_gm              TEXT,
  Media_url             TEXT NOT NULL DEFAULT 'NULL',
  lake_altitude         NUMERIC,
  lake_area             NUMERIC,
  lake_max_depth        NUMERIC,
  lake_average_depth    NUMERIC,
  lake_max_length       NUMERIC,
  lake_max_width        NUMERIC,
  lake_coastline_length NUMERIC
);
INSERT INTO Geo_lake VALUES
  (1, 1, 'Zalew Działdowski', 'Zbiornik na rzece Działdówce z plażą i pomostem.', 20.1650, 53.2450, 'Działdowo',
   'http://127.0.0.1:8089/pictures/n/lake_1.jpg', 140, 12, 4, 2, 900, 250, 2300),          -- 1.58 km
  (2, 2, 'Jezioro Zakrzewskie', 'Niewielkie jezioro rynnowe, łowisko.', 20.2150, 53.2080, 'Gmina Działdowo',
   'NULL', 150, 45.5, 7.2, 3.1, NULL, NULL, NULL);                                          -- 3.71 km

-- Trails. coordinates: "lng,lat" points joined by 'n'. type 3 = water trail (category 4),
-- any other type = land trail (category 5). coordinates_longitude/latitude = start point.
CREATE TABLE Trail (
  _id                   INTEGER PRIMARY KEY,
  id                    INTEGER NOT NULL UNIQUE,
  name                  TEXT,
  description           TEXT,
  coordinates           TEXT,
  coordinates_longitude REAL,
  coordinates_latitude  REAL,
  Media_url             TEXT NOT NULL DEFAULT 'NULL',
  type                  INTEGER,
  length                TEXT
);
INSERT INTO Trail VALUES
  (1, 1, 'Szlak Historyczny Działdowa', 'Spacer po starym mieście: ratusz, kościół, zamek i park.',
   '20.18075,53.2340n20.18338,53.23641n20.17872,53.23611n20.1760,53.2330n20.17896,53.23046',
   20.18075, 53.2340, 'http://127.0.0.1:8089/pictures/n/trail_1.jpg', 1, '2,1 km'),       -- land, 0.05 km
  (2, 2, 'Spływ kajakowy Działdówką', 'Trasa kajakowa z Doliny Działdówki do ul. Dworcowej.',
   '20.1405,53.2254n20.1550,53.2300n20.1700,53.2320n20.1850,53.2280n20.2000,53.2200',
   20.1405, 53.2254, 'NULL', 3, NULL);                                                       -- water, 2.78 km

-- Trail points, ordered by `order`; Object_id -> Object.oid (= id), NULL when none.
-- "&newline&" marks a line break in the description.
CREATE TABLE Trail_point (
  id          INTEGER PRIMARY KEY,
  Trail_id    INTEGER NOT NULL,
  latitude    REAL,
  longitude   REAL,
  name        TEXT,
  description TEXT,
  "order"     INTEGER,
  Object_id   INTEGER
);
INSERT INTO Trail_point (id, Trail_id, latitude, longitude, name, description, "order", Object_id) VALUES
  (1, 1, 53.2340,  20.18075, 'Ratusz', 'Start przy ratuszu.&newline&Rynek 1', 1, 24),
  (2, 1, 53.23641, 20.18338, 'Kościół Świętej Katarzyny', 'Gotycka fara.', 2, 25),
  (4, 1, 53.23046, 20.17896, 'Park Miejski', 'Meta w parku.', 4, 28),
  (3, 1, 53.23611, 20.17872, 'Zamek Krzyżacki', 'Zamek i muzeum.&newline&Wstęp płatny', 3, 23),
  (5, 2, 53.2254,  20.1405,  'Przystań Dolina Działdówki', 'Wodowanie kajaków.', 1, 29),
  (6, 2, 53.2320,  20.1700,  'Most na ul. Lidzbarskiej', 'Niski most, uwaga.&newline&Przenoska niepotrzebna', 2, NULL),
  (7, 2, 53.2200,  20.2000,  'Meta przy ul. Dworcowej', 'Koniec spływu.', 3, NULL);

-- "Useful info" phone list (getInfoNew). id_grupy >= 1; Geo_community_com_id -> Geo_community.com_id.
CREATE TABLE Geo_community (
  com_id   INTEGER PRIMARY KEY,
  com_name TEXT
);
INSERT INTO Geo_community VALUES (1, 'Działdowo (miasto)'), (2, 'Gmina Działdowo');

CREATE TABLE Geo_community_info (
  id_grupy             INTEGER NOT NULL,
  nazwa                TEXT,
  telefon              TEXT,
  opis                 TEXT,
  group_id_name        TEXT,
  Geo_community_com_id INTEGER
);
INSERT INTO Geo_community_info VALUES
  (1, 'Numer alarmowy', '112', 'Ogólnoeuropejski numer alarmowy', 'Telefony alarmowe', 1),
  (1, 'Pogotowie ratunkowe', '999', 'Całodobowo', 'Telefony alarmowe', 1),
  (1, 'Straż pożarna', '998', 'Komenda Powiatowa PSP', 'Telefony alarmowe', 2),
  (2, 'Szpital Powiatowy', '23 697 01 00', 'ul. Leśna 1, Działdowo', 'Szpitale i przychodnie', 1),
  (2, 'Ośrodek Zdrowia Uzdowo', '23 697 02 00', 'Uzdowo 5', 'Szpitale i przychodnie', 2),
  (3, 'Komenda Powiatowa Policji', '47 741 12 00', 'ul. Jagiełły 18, Działdowo', 'Policja', 1),
  (3, 'Rewir Dzielnicowych', '47 741 12 50', 'Gmina Działdowo', 'Policja', 2),
  (4, 'Taxi Działdowo', '23 697 33 33', 'Postój przy dworcu PKP', 'Taxi', 1),
  (4, 'Radio Taxi Gmina', '600 300 300', 'Całodobowo', 'Taxi', 2);

-- "About community <com_id>" (FragmentCommInfo). param_code NOT NULL; 'description' = HTML body.
CREATE TABLE Geo_community_params (
  id          INTEGER PRIMARY KEY,
  com_id      INTEGER,
  param_name  TEXT,
  description TEXT,
  param_code  TEXT NOT NULL
);
INSERT INTO Geo_community_params VALUES
  (1, 1, 'Powierzchnia', '11,52 km²', 'area'),
  (2, 1, 'Liczba mieszkańców', 'ok. 20 500', 'population'),
  (3, 1, 'Prawa miejskie', '1344', 'town_rights'),
  (4, 1, 'Opis', '<p>Działdowo – miasto powiatowe na południu Warmii i Mazur, z zamkiem krzyżackim i ratuszem na rynku.</p>', 'description'),
  (5, 2, 'Powierzchnia', '251 km²', 'area'),
  (6, 2, 'Liczba mieszkańców', 'ok. 11 000', 'population'),
  (7, 2, 'Siedziba', 'Działdowo', 'seat'),
  (8, 2, 'Opis', '<p>Gmina wiejska otaczająca Działdowo: lasy, jeziora i gospodarstwa agroturystyczne.</p>', 'description');

-- "About the town" (getAboutCommunity(null), drawer position 10).
CREATE TABLE Application_info (
  id          INTEGER PRIMARY KEY,
  param_name  TEXT,
  description TEXT,
  param_code  TEXT NOT NULL
);
INSERT INTO Application_info VALUES
  (1, 'Województwo', 'warmińsko-mazurskie', 'region'),
  (2, 'Powiat', 'działdowski', 'county'),
  (3, 'Powierzchnia', '11,52 km²', 'area'),
  (4, 'Liczba mieszkańców', 'ok. 20 500', 'population'),
  (5, 'Prawa miejskie', '1344', 'town_rights'),
  (6, 'Kod pocztowy', '13-200', 'postcode'),
  (7, 'Opis', '<h3>Działdowo</h3><p>Miasto nad rzeką Działdówką, węzeł kolejowy na trasie Warszawa – Gdańsk. Warto zobaczyć zamek krzyżacki, ratusz i kościół Świętej Katarzyny.</p>', 'description');

-- People. Rows ordered by priority keep each group together. photo -> temp<appId>/peoples_thumb_<photo>;
-- NULL or 'NULL' = no photo. "\n" in description becomes <br/>.
CREATE TABLE Peoples (
  id          INTEGER PRIMARY KEY,
  group_name  TEXT,
  role        TEXT,
  person      TEXT,
  photo       TEXT,
  description TEXT,
  priority    INTEGER
);
INSERT INTO Peoples VALUES
  (1, 'Władze miasta', 'Burmistrz Miasta', 'Jan Kowalski', 'burmistrz.jpg', 'Burmistrz Działdowa.' || char(10) || 'Dyżur: poniedziałek 10:00-15:00.', 1),
  (2, 'Władze miasta', 'Zastępca Burmistrza', 'Anna Nowak', NULL, 'Nadzoruje inwestycje i oświatę.', 2),
  (3, 'Rada Miejska', 'Przewodniczący Rady Miejskiej', 'Piotr Wiśniewski', 'przewodniczacy.jpg', 'Przewodniczący Rady.' || char(10) || 'Dyżur: wtorek 15:00-16:00.', 3),
  (4, 'Rada Miejska', 'Wiceprzewodnicząca Rady Miejskiej', 'Maria Wójcik', 'NULL', 'Komisja oświaty i kultury.', 4),
  (5, 'Rada Miejska', 'Radny', 'Tomasz Kamiński', NULL, NULL, 5),
  (6, 'Urząd Miejski', 'Sekretarz Miasta', 'Katarzyna Lewandowska', 'sekretarz.png', 'Organizacja pracy urzędu.', 6);

-- Document pages (FragmentDocs). MainActivity opens 1,2,3,5,6,7,8,9,10; page 10 is left out
-- on purpose so the @string/example_text fallback shows.
CREATE TABLE pages (
  pg_number   INTEGER PRIMARY KEY,
  description TEXT
);
INSERT INTO pages VALUES
  (1, '<html><body><h2>Cel podróży: Działdowo</h2><p>Zamek, ratusz, rynek i dolina Działdówki.</p></body></html>'),
  (2, '<html><body><h2>Dojazd</h2><p>Pociągiem: linia Warszawa – Gdańsk. Samochodem: droga krajowa nr 7 (S7), droga wojewódzka 538 i 544.</p></body></html>'),
  (3, '<html><body><h2>Historia</h2><p>Prawa miejskie w 1344 roku; zamek krzyżacki z XIV wieku.</p></body></html>'),
  (5, '<html><body><h2>Kalendarz imprez</h2><ul><li>Czerwiec: Dni Działdowa</li><li>Lipiec: Jarmark Krzyżacki</li></ul></body></html>'),
  (6, '<html><body><h2>Kantata</h2><p>Tekst dokumentu przykładowego.</p></body></html>'),
  (7, '<html><body><h2>Galeria</h2><p>Zdjęcia miasta.</p></body></html>'),
  (8, '<html><body><h2>Samorząd</h2><p>Urząd Miejski, ul. Władysława Jagiełły 29, 13-200 Działdowo.</p></body></html>'),
  (9, '<html><body><h2>Tereny inwestycyjne</h2><p>Strefa Przemysłowa Północ i tereny przy ul. Księżodworskiej.</p></body></html>');

-- Events -------------------------------------------------------------------------------
CREATE TABLE Ev_events_type (
  id   INTEGER PRIMARY KEY,
  name TEXT
);
INSERT INTO Ev_events_type VALUES (1, 'Festyn'), (2, 'Koncert'), (3, 'Sport'), (4, 'Wystawa'), (5, 'Jarmark');

-- frame: polygon of "lng,lat" points joined by 'n'; drawn when longer than 20 chars and not 'NULL'.
CREATE TABLE Ev_places (
  id        INTEGER PRIMARY KEY,
  name      TEXT,
  longitude REAL,
  latitude  REAL,
  type      INTEGER,
  frame     TEXT
);
INSERT INTO Ev_places VALUES
  (1, 'Stadion Miejski', 20.1670, 53.2385, 1,
   '20.1655,53.2378n20.1685,53.2378n20.1685,53.2392n20.1655,53.2392n20.1655,53.2378'),
  (2, 'Rynek', 20.1805, 53.2340, 2, 'NULL'),
  (3, 'Park Miejski', 20.1790, 53.2305, 3, NULL);

-- o_type = icon index 0..9: ev_blank, ev_wc, ev_parking, ev_pole, ev_medyk, ev_pole, ev_main,
-- ev_trybuny x3. 'Miejsce wydarzenia' = @string/event_place (navigation target).
CREATE TABLE Ev_places_object (
  id        INTEGER PRIMARY KEY,
  id_place  INTEGER,
  name      TEXT,
  longitude REAL,
  latitude  REAL,
  o_type    INTEGER,
  type      INTEGER,
  active    INTEGER
);
INSERT INTO Ev_places_object VALUES
  (1,  1, 'Miejsce wydarzenia', 20.1670, 53.2385, 6, 6, 1),
  (2,  1, 'Toalety',            20.1660, 53.2380, 1, 1, 1),
  (3,  1, 'Parking',            20.1690, 53.2375, 2, 2, 1),
  (4,  1, 'Punkt medyczny',     20.1680, 53.2390, 4, 4, 1),
  (5,  1, 'Trybuna główna',     20.1665, 53.2388, 7, 7, 1),
  (6,  2, 'Scena na Rynku',     20.1805, 53.2341, 3, 3, 1),
  (7,  1, 'Pole namiotowe',     20.1650, 53.2395, 5, 5, 1),
  (8,  1, 'Trybuna B',          20.1675, 53.2379, 8, 8, 1),
  (9,  1, 'Trybuna C',          20.1675, 53.2391, 9, 9, 1),
  (10, 1, 'Punkt informacyjny', 20.1672, 53.2376, 0, 0, 1),
  (11, 1, 'Stary parking',      20.1700, 53.2370, 2, 2, 0),
  (12, 2, 'Miejsce wydarzenia', 20.1803, 53.2339, 6, 6, 1);

-- Dates 'YYYY-MM-DD'. Active rows end in 2099 so they stay current; id 6 has finished,
-- id 7 is inactive. photo -> temp<appId>/events_thumb_<photo>. id_place_objects: comma list
-- of Ev_places_object ids (NULL -> marker at latitude/longitude). description starting
-- with "<!" is a whole HTML document.
CREATE TABLE Ev_events (
  id               INTEGER PRIMARY KEY,
  name             TEXT,
  description      TEXT NOT NULL,
  date_from        TEXT NOT NULL,
  date_to          TEXT NOT NULL,
  is_promo         INTEGER NOT NULL DEFAULT 0,
  active           INTEGER NOT NULL DEFAULT 1,
  promo_lead       TEXT,
  photo            TEXT,
  photo_path       TEXT,
  latitude         REAL,
  longitude        REAL,
  id_place         INTEGER,
  id_place_objects TEXT,
  ev_type          INTEGER,
  place_name       TEXT,
  community_id     INTEGER
);
INSERT INTO Ev_events (id, name, description, date_from, date_to, is_promo, active, promo_lead, photo, photo_path,
  latitude, longitude, id_place, id_place_objects, ev_type, place_name, community_id) VALUES
  (1, 'Dni Działdowa', '<p>Trzy dni koncertów, zawodów sportowych i pikniku rodzinnego na stadionie.</p>',
   '2099-06-20', '2099-06-22', 1, 1, 'Dni Działdowa: koncerty, sport i pokaz sztucznych ogni!', 'dni_dzialdowa.jpg',
   'http://127.0.0.1:8089/pictures/events/dni_dzialdowa.jpg', 53.2385, 20.1670, 1, '1,2,3,4,5,7,8,9,10,11', 1, 'Stadion Miejski', 1),
  (2, 'Jarmark Krzyżacki', '<p>Rękodzieło, kuchnia regionalna i pokazy rycerskie na rynku.</p>',
   '2099-07-15', '2099-07-15', 1, 1, 'Jarmark Krzyżacki na rynku – jeden dzień średniowiecza.', 'jarmark.jpg',
   'http://127.0.0.1:8089/pictures/events/jarmark.jpg', 53.2340, 20.1805, 2, '6,12', 5, 'Rynek', 1),
  (3, 'Koncert w Parku Miejskim', '<p>Letni koncert orkiestry dętej.</p>',
   '2099-08-01', '2099-08-01', 0, 1, NULL, NULL,
   NULL, 53.2305, 20.1790, 3, NULL, 2, 'Park Miejski', 1),
  (4, 'Wystawa „Działdowo dawniej”', '<!DOCTYPE html><html><head><meta charset="utf-8"></head><body><p>Stare fotografie miasta w sali zamkowej.</p></body></html>',
   '2015-05-01', '2099-12-31', 0, 1, NULL, 'wystawa.png',
   'http://127.0.0.1:8089/pictures/events/wystawa.png', 53.2361, 20.1787, NULL, NULL, 4, 'Zamek Krzyżacki', 1),
  (5, 'Bieg Uliczny o Puchar Burmistrza', '<p>Bieg na 5 i 10 km ulicami miasta.</p>',
   '2099-09-10', '2099-09-10', 1, 1, 'Zapisz się na Bieg Uliczny – 5 i 10 km!', 'bieg.jpg',
   'http://127.0.0.1:8089/pictures/events/bieg.jpg', 53.2340, 20.1800, NULL, NULL, 3, 'Rynek', NULL),
  (6, 'Festyn Noworoczny 2001', '<p>Impreza zakończona.</p>',
   '2001-01-01', '2001-01-01', 1, 1, 'Festyn noworoczny (zakończony)', 'festyn2001.jpg',
   'http://127.0.0.1:8089/pictures/events/festyn2001.jpg', 53.2340, 20.1800, 2, '6', 1, 'Rynek', 1),
  (7, 'Koncert odwołany', '<p>Wydarzenie nieaktywne.</p>',
   '2099-10-01', '2099-10-01', 1, 0, 'Odwołany', NULL,
   NULL, 53.2340, 20.1800, 2, NULL, 2, 'Rynek', 1);

-- Programme rows, dates 'YYYY-MM-DD HH:MM:SS'. Events 1 (three days) and 2 (one day) have one.
CREATE TABLE Ev_events_program (
  id              INTEGER PRIMARY KEY,
  id_event        INTEGER,
  id_place_object INTEGER,
  name            TEXT,
  description     TEXT,
  date_from       TEXT,
  date_to         TEXT
);
INSERT INTO Ev_events_program VALUES
  (1, 1, 1, 'Otwarcie Dni Działdowa', 'Powitanie gości przez burmistrza.', '2099-06-20 16:00:00', '2099-06-20 17:00:00'),
  (2, 1, 1, 'Występy zespołów dziecięcych', 'Szkoły i przedszkola.', '2099-06-20 17:00:00', '2099-06-20 19:00:00'),
  (3, 1, 1, 'Koncert gwiazdy wieczoru', 'Scena główna.', '2099-06-20 20:00:00', '2099-06-20 22:00:00'),
  (4, 1, 5, 'Turniej piłki nożnej', 'Drużyny z powiatu.', '2099-06-21 10:00:00', '2099-06-21 13:00:00'),
  (5, 1, 7, 'Piknik rodzinny', 'Gry i zabawy dla dzieci.', '2099-06-21 15:00:00', '2099-06-21 18:00:00'),
  (6, 1, 1, 'Pokaz sztucznych ogni', 'Zakończenie Dni Działdowa.', '2099-06-22 21:00:00', '2099-06-22 22:00:00'),
  (7, 2, 6, 'Kiermasz rękodzieła', 'Stoiska twórców ludowych.', '2099-07-15 10:00:00', '2099-07-15 14:00:00'),
  (8, 2, 6, 'Pokaz walk rycerskich', 'Bractwo rycerskie.', '2099-07-15 14:00:00', '2099-07-15 16:00:00');

COMMIT;
