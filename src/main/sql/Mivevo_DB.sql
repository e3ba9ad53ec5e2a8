-- The bundled template database, src/main/assets/Mivevo_DB.db, is built from this file:
--   rm -f src/main/assets/Mivevo_DB.db && sqlite3 src/main/assets/Mivevo_DB.db < src/main/sql/Mivevo_DB.sql
-- TemplateDatabase.onCreate copies its three tables (same column names and order, WIDHT included).
-- Positions and sizes are fractions of the canvas side (ScaleHelper: stored = view / canvas).
-- DEFAULT thumbnails: assets temp_thumb/<FRAME_URI>.png. Backgrounds: COLOR #RRGGBB, TEXTURE and
-- BG_IMAGE asset paths. SHAPE RES_ID: mask drawables. STICKER RES_ID: a sticker asset path.

CREATE TABLE TEMPLATES(TEMPLATE_ID INTEGER PRIMARY KEY,THUMB_URI TEXT,FRAME_URI TEXT,TYPE TEXT,RES_ADDRESS TEXT,BG_TYPE TEXT,WIDHT TEXT,HEIGHT TEXT,TEXTURE_PROGRESS TEXT,IS_SQUARE TEXT, BLUR_PROGRESS TEXT, ORDER_ INTEGER);
CREATE TABLE TEXT_INFO(TEXT_ID INTEGER PRIMARY KEY,TEMPLATE_ID TEXT,TEXT TEXT,FONT_NAME TEXT,TEXT_COLOR TEXT,TEXT_ALPHA TEXT,SHADOW_COLOR TEXT,SHADOW_PROG TEXT,BG_DRAWABLE TEXT,BG_COLOR TEXT,BG_ALPHA TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,TYPE TEXT,ORDER_ TEXT,IS_UNLOCKED TEXT,TEXTURETEXT TEXT);
CREATE TABLE COMPONENT_INFO(COMP_ID INTEGER PRIMARY KEY,TEMPLATE_ID TEXT,POS_X TEXT,POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,Y_ROTATION TEXT,RES_ID TEXT,TYPE TEXT,ORDER_ TEXT,STC_COLOR TEXT,STC_OPACITY TEXT,IS_UNLOCKED TEXT,LEFT_MARGIN TEXT,TOP_MARGIN TEXT,COLORTYPE TEXT,STC_HUE TEXT,FILTER_POS TEXT,Y_ROTATION1 TEXT, SCALE_X TEXT,SCALE_Y TEXT, VERTICAL_ TEXT, HORIZONTAL_ TEXT);

-- Listed in ORDER_ order: Little Star (2), Sweet Pink (1), Sunny Day (3).
INSERT INTO TEMPLATES VALUES (1, '', 'sweet_pink', 'DEFAULT', '#F8BBD0', 'COLOR', '1080', '1080', '0', '1', '0', 2);
INSERT INTO TEMPLATES VALUES (2, '', 'little_star', 'DEFAULT', 'bg_tt_img/tt_1.png', 'TEXTURE', '1080', '1080', '10', '1', '0', 1);
INSERT INTO TEMPLATES VALUES (3, '', 'sunny_day', 'DEFAULT', 'bg_image/bg_1.png', 'BG_IMAGE', '1080', '1080', '0', '1', '0', 3);

-- Photo slots (SHAPE), one sticker (STICKER).
INSERT INTO COMPONENT_INFO VALUES (1, '1', '0.1', '0.1', '0.8', '0.55', '0', '0', 'mask_square', 'SHAPE', '0', '0', '100', '1', '0', '0', 'white', '0', '0', '0', '1', '1', '0', '0');
INSERT INTO COMPONENT_INFO VALUES (2, '1', '0.7', '0.72', '0.2', '0.2', '0', '0', 'stickers/colored/1.png', 'STICKER', '1', '0', '100', '1', '0', '0', 'colored', '0', '0', '0', '1', '1', '0', '0');
INSERT INTO COMPONENT_INFO VALUES (3, '2', '0.08', '0.2', '0.4', '0.4', '0', '0', 'mask_circle', 'SHAPE', '0', '0', '100', '1', '0', '0', 'white', '0', '0', '0', '1', '1', '0', '0');
INSERT INTO COMPONENT_INFO VALUES (4, '2', '0.52', '0.2', '0.4', '0.4', '0', '0', 'mask_circle', 'SHAPE', '1', '0', '100', '1', '0', '0', 'white', '0', '0', '0', '1', '1', '0', '0');
INSERT INTO COMPONENT_INFO VALUES (5, '3', '0.2', '0.15', '0.6', '0.6', '0', '0', 'mask_square', 'SHAPE', '0', '0', '100', '1', '0', '0', 'white', '0', '0', '0', '1', '1', '0', '0');

-- Texts: colours #RRGGBB, alpha 0-100, BG_DRAWABLE "0" = none, TEXTURETEXT "" = none.
INSERT INTO TEXT_INFO VALUES (1, '1', 'Hello Baby', 'fonts/Air Planet.ttf', '#AD1457', '100', '#000000', '0', '0', '0', '0', '0.1', '0.72', '0.55', '0.15', '0', 'text', '2', '1', '');
INSERT INTO TEXT_INFO VALUES (2, '3', 'Sunny Day', 'fonts/Air Planet.ttf', '#FFFFFF', '100', '#000000', '20', '0', '0', '0', '0.2', '0.8', '0.6', '0.12', '0', 'text', '1', '1', '');
