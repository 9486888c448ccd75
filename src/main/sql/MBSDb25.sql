-- MBSDb25.sql: schema and a small, invented sample data set for the bundled database.
-- Build: sqlite3 -bail target/assets/MBSDb25.db < src/main/sql/MBSDb25.sql
-- All names, fees, item texts, hospitals and people below are made up.

BEGIN TRANSACTION;

-- ===== Schema =====

-- Group tree. ParentId is the parent's Id (0 = top level). ExcludeInSearch is rewritten
-- when a specialty is chosen (UserSettingsHelper.setSelectedSpecialty).
CREATE TABLE tblGroup (
    Id              INTEGER PRIMARY KEY,
    GroupId         TEXT    NOT NULL,
    Name            TEXT    NOT NULL,
    ParentId        INTEGER NOT NULL DEFAULT 0,
    SortIndex       INTEGER NOT NULL DEFAULT 0,
    FullGroupId     TEXT    NOT NULL UNIQUE,
    ExcludeInSearch INTEGER NOT NULL DEFAULT 0
);

CREATE VIEW viewGroups AS
SELECT g.Id, g.GroupId, g.Name, g.ParentId, g.SortIndex, g.FullGroupId, g.ExcludeInSearch,
       (SELECT COUNT(*) FROM tblGroup c WHERE c.ParentId = g.Id) AS SubgroupsCount
FROM tblGroup g;

-- Items. FK_GroupId is the Id of the item's leaf group. SearchTerms/AvoidSearchTerms feed vtItems.
CREATE TABLE tblItems (
    [Index]          INTEGER PRIMARY KEY,
    ItemNum          INTEGER NOT NULL,
    Description      TEXT    NOT NULL,
    Category         INTEGER NOT NULL,
    ScheduleFee      REAL    NOT NULL DEFAULT 0,
    FK_GroupId       INTEGER NOT NULL,
    Services         INTEGER NOT NULL DEFAULT 0,   -- services claimed last financial year
    SearchTerms      TEXT    NOT NULL DEFAULT '',
    AvoidSearchTerms TEXT    NOT NULL DEFAULT ''
);
CREATE INDEX idxItemsItemNum ON tblItems(ItemNum);
CREATE INDEX idxItemsGroup   ON tblItems(FK_GroupId);

-- Benefit = 75% of the schedule fee, rounded to cents.
CREATE VIEW viewFinancialYearStats AS
SELECT ItemNum, Category, Description, ScheduleFee, Services,
       ROUND(ScheduleFee * 0.75, 2) AS Benefit, [Index], FK_GroupId
FROM tblItems;

-- Full-text index, one row per item (docid = tblItems.[Index]); filled from tblItems below.
CREATE VIRTUAL TABLE vtItems USING fts4(ItemNum, Description, SearchTerms, AvoidSearchTerms);

-- Links from a root item (FK_ItemNum) to another item: Type 1 = additional, 2 = alternative.
CREATE TABLE tblAdditionalItems (
    Id                INTEGER PRIMARY KEY,
    FK_ItemNum        INTEGER NOT NULL,
    CorrespondingItem INTEGER NOT NULL,
    Type              INTEGER NOT NULL
);

CREATE TABLE tblDerivedFee (
    Descriptor               TEXT,
    DependsOnPatientsCount   INTEGER NOT NULL DEFAULT 0,
    DependsOnFieldsCount     INTEGER NOT NULL DEFAULT 0,
    DependsOnTime            INTEGER NOT NULL DEFAULT 0,
    UptoSixPatientsFormula   TEXT,
    SevenPlusPatientsFormula TEXT,
    GeneralFormula           TEXT,
    DefaultOption            TEXT,
    Options                  TEXT,
    FK_ItemNum               INTEGER
);

-- Funds. Each state column names the table holding that state's amounts;
-- AmountFieldName is the amount column in it.
CREATE TABLE tblLocationBasedFunds (
    Id                  INTEGER PRIMARY KEY,
    FundName            TEXT    NOT NULL,
    AmountFieldName     TEXT,
    IsBaselineCandidate INTEGER NOT NULL DEFAULT 0,
    UserCanEdit         INTEGER NOT NULL DEFAULT 0,
    SortIndex           INTEGER NOT NULL DEFAULT 0,
    MasterTableName     TEXT,
    ACT TEXT, NT TEXT, NSW TEXT, QLD TEXT, SA TEXT, Tas TEXT, WA TEXT, Vic TEXT
);
CREATE TABLE tblFundAHSA    (FK_ItemNum INTEGER NOT NULL, Fee REAL);
CREATE TABLE tblFundAHSANSW (FK_ItemNum INTEGER NOT NULL, Fee REAL);

CREATE TABLE tblSpeciality (SpecialtyId INTEGER PRIMARY KEY, Specialty TEXT NOT NULL);
CREATE TABLE tblSpecialityExclude (FK_SpecialtyId INTEGER NOT NULL, FK_GroupId INTEGER NOT NULL);

CREATE TABLE tblHospitalList (
    Id      INTEGER PRIMARY KEY,
    Name    TEXT NOT NULL,
    Street  TEXT,
    Town    TEXT,
    State   TEXT,
    PinCode INTEGER,
    GeoLng  REAL,
    GeoLat  REAL
);

CREATE TABLE tblSurgeons (SurgeonId INTEGER PRIMARY KEY, SurgeonName TEXT NOT NULL);

-- Skin-code questionnaire. QuestionAnswerSequence is "<questionId>?<OptionId>" steps joined by ".".
CREATE TABLE tblQuestions (
    QuestionId     INTEGER PRIMARY KEY,
    QuestionText   TEXT NOT NULL,
    IsBaseQuestion INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE tblQuestionsResult (
    ResultId               INTEGER PRIMARY KEY,
    QuestionAnswerSequence TEXT    NOT NULL,
    FK_ItemNum             INTEGER NOT NULL DEFAULT 0,   -- 0 = go on to FK_NextQuestionId
    FK_OptionSetId         INTEGER,
    FK_NextQuestionId      INTEGER
);
CREATE TABLE tblAnswerOptions (
    OptionId      INTEGER PRIMARY KEY,
    FK_QuestionId INTEGER NOT NULL,
    SetId         INTEGER NOT NULL,
    Option        TEXT    NOT NULL
);

-- ===== Groups =====
-- Top level: one group per category 1-10. Initiation leaves of 3.T10 sort first (1-3).
INSERT INTO tblGroup (Id, GroupId, Name, ParentId, SortIndex, FullGroupId) VALUES
 (1,  '1',  'Professional attendances',                 0, 1,  '1'),
 (2,  '2',  'Diagnostic procedures and investigations', 0, 2,  '2'),
 (3,  '3',  'Therapeutic procedures',                   0, 3,  '3'),
 (4,  '4',  'Oral and maxillofacial services',          0, 4,  '4'),
 (5,  '5',  'Diagnostic imaging services',              0, 5,  '5'),
 (6,  '6',  'Pathology services',                       0, 6,  '6'),
 (7,  '7',  'Cleft lip and cleft palate services',      0, 7,  '7'),
 (8,  '8',  'Miscellaneous services',                   0, 8,  '8'),
 (9,  '9',  'Allied health services',                   0, 9,  '9'),
 (10, '10', 'Dental services',                          0, 10, '10'),
 (11, 'A1', 'General practice attendances',             1, 1,  '1.A1'),
 (12, 'A3', 'Specialist attendances',                   1, 2,  '1.A3'),
 (13, 'D1', 'Miscellaneous diagnostic tests',           2, 1,  '2.D1'),
 (14, 'T6', 'Anaesthesia consultations',                3, 1,  '3.T6'),
 (15, 'T7', 'Regional or field nerve blocks',           3, 2,  '3.T7'),
 (16, 'T8', 'Surgical operations',                      3, 3,  '3.T8'),
 (17, 'T9', 'Assistance at operations',                 3, 4,  '3.T9'),
 (18, 'T10', 'Anaesthesia',                             3, 5,  '3.T10'),
 (19, 'T6.1', 'Pre-anaesthesia consultations',          14, 1, '3.T6.1'),
 (20, 'T8.1', 'General surgery',                        16, 1, '3.T8.1'),
 (21, 'T8.15', 'Orthopaedic surgery',                   16, 15, '3.T8.15'),
 (22, 'T8.15.1', 'Knee',                                21, 1, '3.T8.15.1'),
 (23, 'T8.15.2', 'Femur and other bones',               21, 2, '3.T8.15.2'),
 (24, 'T10.1', 'Initiation: head',                      18, 1, '3.T10.1'),
 (25, 'T10.2', 'Initiation: neck',                      18, 2, '3.T10.2'),
 (26, 'T10.3', 'Initiation: knee and lower leg',        18, 3, '3.T10.3'),
 (27, 'T10.19', 'Diagnostic and therapeutic services',  18, 19, '3.T10.19'),
 (28, 'T10.21', 'Anaesthesia time units',               18, 21, '3.T10.21'),
 (29, 'T10.22', 'ASA physical status modifiers',        18, 22, '3.T10.22'),
 (30, 'T10.23', 'Age and after-hours modifiers',        18, 23, '3.T10.23');

-- ===== Items =====
INSERT INTO tblItems ([Index], ItemNum, Description, Category, ScheduleFee, FK_GroupId, Services, SearchTerms, AvoidSearchTerms) VALUES
 -- 1.A1, 1.A3
 (1,  36,    'Professional attendance by a general practitioner lasting at least 20 minutes', 1, 80.10, 11, 91200, 'GP consultation', ''),
 (2,  44,    'Professional attendance by a general practitioner lasting at least 40 minutes', 1, 118.00, 11, 40310, 'GP consultation long', ''),
 (3,  104,   'Specialist, referred consultation, initial attendance in a single course of treatment', 1, 95.60, 12, 52400, 'specialist first visit', ''),
 (4,  105,   'Specialist, referred consultation, subsequent attendance', 1, 48.05, 12, 61020, 'specialist follow up', ''),
 -- 2.D1 (11230 has a derived fee)
 (5,  11230, 'Automated perimetry, one or both eyes, fee derived from the number of fields examined', 2, 0, 13, 3150, 'visual field test', ''),
 (6,  11700, 'Twelve-lead electrocardiography, tracing and report', 2, 32.25, 13, 28800, 'ECG heart', ''),
 -- 3.T6.1 consultations (17610 is the default)
 (7,  17610, 'Pre-anaesthesia consultation, brief, for a straightforward procedure', 3, 46.50, 19, 15400, 'pre-op assessment', ''),
 (8,  17615, 'Pre-anaesthesia consultation, of moderate complexity', 3, 52.20, 19, 9800, 'pre-op assessment', ''),
 (9,  17625, 'Pre-anaesthesia consultation, complex, for a patient with significant co-morbidities', 3, 91.10, 19, 4100, 'pre-op assessment', ''),
 -- 3.T7 regional blocks
 (10, 18216, 'Intrathecal or epidural injection for post-operative analgesia, initial injection', 3, 126.85, 15, 2900, 'spinal epidural block', ''),
 (11, 18222, 'Femoral or sciatic nerve block, single injection', 3, 80.60, 15, 3600, 'regional block leg', ''),
 -- 3.T8.1 general surgery
 (12, 30001, 'Foreign body in subcutaneous tissue, removal through an incision', 3, 128.40, 20, 1800, 'splinter', ''),
 (13, 30003, 'Wound, deep or extensive, debridement under general anaesthesia (Assist.)', 3, 240.50, 20, 950, 'debride', ''),
 (14, 31356, 'Skin lesion, excision and suture repair, on the face, neck, hand or genitals, lesion diameter up to 10 mm', 3, 165.00, 20, 7700, 'skin cancer BCC SCC', ''),
 (15, 31357, 'Skin lesion, excision and suture repair, on the face, neck, hand or genitals, lesion diameter more than 10 mm', 3, 215.00, 20, 4200, 'skin cancer BCC SCC', ''),
 (16, 31371, 'Skin lesion, excision and suture repair, on any other part of the body, lesion diameter up to 10 mm', 3, 120.00, 20, 9900, 'skin cancer BCC SCC', ''),
 -- 3.T8.15.1 knee (49518 is the root item with additional and alternative items)
 (17, 49517, 'Knee, unicompartmental replacement arthroplasty (Assist.)', 3, 1050.00, 22, 1200, 'arthroplasty partial prosthesis', ''),
 (18, 49518, 'Knee, total replacement arthroplasty, unilateral, including patellar resurfacing when performed (Assist.)', 3, 1500.00, 22, 5400, 'arthroplasty TKR prosthesis patella', ''),
 (19, 49527, 'Knee, revision of total replacement arthroplasty (Assist.)', 3, 1960.00, 22, 430, 'arthroplasty revision prosthesis', ''),
 (20, 49557, 'Knee, arthroscopic examination, with or without biopsy', 3, 210.00, 22, 2600, 'arthroscopy keyhole', ''),
 (21, 49558, 'Knee, arthroscopic partial meniscectomy, with or without debridement (Assist.)', 3, 445.00, 22, 6100, 'arthroscopy meniscus cartilage keyhole', ''),
 (22, 49566, 'Knee, open release of the lateral patellar retinaculum (Assist.)', 3, 385.00, 22, 310, 'patella kneecap', ''),
 -- 3.T8.15.2 femur and other bones (48424 avoids "knee" in specialty searches)
 (23, 47726, 'Bone graft, harvesting through a separate incision, for use with another procedure (Assist.)', 3, 295.00, 23, 700, 'graft iliac crest', ''),
 (24, 48424, 'Femur, distal osteotomy above the knee, with internal fixation (Assist.)', 3, 820.00, 23, 150, 'osteotomy thigh', 'knee'),
 -- 3.T9 assistance
 (25, 51300, 'Assistance at any operation where the total fee for the operations does not exceed $558.30', 3, 91.20, 17, 38000, 'assistant surgeon', ''),
 (26, 51303, 'Assistance at any operation where the total fee for the operations exceeds $558.30 (fee derived as one fifth of the operation fee)', 3, 0, 17, 52000, 'assistant surgeon', ''),
 -- 3.T10.1 - 3.T10.3 initiation of anaesthesia
 (27, 20100, 'Initiation of the management of anaesthesia for procedures on the head, not otherwise specified (5 basic units)', 3, 105.00, 24, 8800, 'anaesthetic head', ''),
 (28, 20102, 'Initiation of the management of anaesthesia for procedures on the skin of the scalp or face (3 basic units)', 3, 63.00, 24, 3100, 'anaesthetic face', ''),
 (29, 20220, 'Initiation of the management of anaesthesia for procedures on the neck, not otherwise specified (5 basic units)', 3, 105.00, 25, 2500, 'anaesthetic neck', ''),
 (30, 21402, 'Initiation of the management of anaesthesia for arthroscopic procedures on the knee joint (4 basic units)', 3, 84.00, 26, 7300, 'anaesthetic arthroscopy', ''),
 -- 3.T10.19 diagnostic and therapeutic services
 (31, 22012, 'Central venous pressure monitoring through a central venous line, in association with anaesthesia', 3, 48.15, 27, 5200, 'CVP line', ''),
 (32, 22014, 'Intra-arterial cannulation for continuous blood pressure monitoring, in association with anaesthesia', 3, 48.15, 27, 6900, 'arterial line', ''),
 -- 3.T10.21 time units: "<n> minutes to <m> minutes (<units>)"; 1 unit per 5 minutes after 15
 (33, 23010, '0 minutes to 15 minutes (1)', 3, 21.00, 28, 30100, '', ''),
 (34, 23021, '16 minutes to 20 minutes (2)', 3, 42.00, 28, 21500, '', ''),
 (35, 23031, '21 minutes to 25 minutes (3)', 3, 63.00, 28, 19800, '', ''),
 (36, 23041, '26 minutes to 30 minutes (4)', 3, 84.00, 28, 18700, '', ''),
 (37, 23250, '2:01 hours to 2:05 hours (23)', 3, 483.00, 28, 1400, '', ''),
 -- 3.T10.22 ASA modifiers, 3.T10.23 age and after-hours modifiers
 (38, 25000, 'Physical status modifier: patient with severe systemic disease, ASA 3 (1 unit)', 3, 21.00, 29, 14200, 'ASA modifier', ''),
 (39, 25005, 'Physical status modifier: patient with severe systemic disease that is a constant threat to life, ASA 4 (2 units)', 3, 42.00, 29, 3300, 'ASA modifier', ''),
 (40, 25010, 'Physical status modifier: moribund patient not expected to survive without the operation, ASA 5 (3 units)', 3, 63.00, 29, 120, 'ASA modifier', ''),
 (41, 25015, 'Age modifier: patient aged less than 12 months or 75 years or more (1 unit)', 3, 21.00, 30, 9100, 'elderly infant', ''),
 (42, 25025, 'After-hours emergency modifier: anaesthesia for an emergency outside normal hours (total fee increased by 50%)', 3, 42.00, 30, 2700, 'after hours emergency', ''),
 -- categories 4-10, one leaf group each
 (43, 52036, 'Mandible, open reduction of fracture with internal fixation (Assist.)', 4, 690.00, 4, 260, 'jaw fracture', ''),
 (44, 55028, 'Ultrasound of the abdomen, complete examination', 5, 112.00, 5, 18400, 'ultrasound scan', ''),
 (45, 65070, 'Full blood count, including haemoglobin and white cell differential', 6, 16.95, 6, 99000, 'FBC blood test', ''),
 (46, 75001, 'Cleft lip, primary repair, unilateral (Assist.)', 7, 720.00, 7, 40, 'cleft', ''),
 (47, 14206, 'Hormone or living tissue implant, insertion by cannula', 8, 40.00, 8, 5100, 'implant', ''),
 (48, 10960, 'Physiotherapy service, individual, lasting at least 20 minutes, on referral', 9, 56.00, 9, 22000, 'physio', ''),
 (49, 85011, 'Dental examination, comprehensive, with report', 10, 60.00, 10, 8700, 'dentist teeth', '');

-- Full-text rows, one per item.
INSERT INTO vtItems (docid, ItemNum, Description, SearchTerms, AvoidSearchTerms)
SELECT [Index], CAST(ItemNum AS TEXT), Description, SearchTerms, AvoidSearchTerms FROM tblItems;

-- ===== Additional (Type 1) and alternative (Type 2) items =====
INSERT INTO tblAdditionalItems (Id, FK_ItemNum, CorrespondingItem, Type) VALUES
 (1, 49518, 49566, 1),
 (2, 49518, 47726, 1),
 (3, 49518, 30003, 1),
 (4, 49518, 49517, 2),
 (5, 49518, 49527, 2),
 (6, 49558, 30003, 1);

-- ===== Derived fee =====
INSERT INTO tblDerivedFee (Descriptor, DependsOnPatientsCount, DependsOnFieldsCount, DependsOnTime,
                           UptoSixPatientsFormula, SevenPlusPatientsFormula, GeneralFormula,
                           DefaultOption, Options, FK_ItemNum) VALUES
 ('Number of fields', 0, 1, 0, NULL, NULL, '38.40 + 19.20 * (n - 1)', '1', 'One,Two,Three,Four,Five', 11230);

-- ===== Funds =====
INSERT INTO tblLocationBasedFunds (Id, FundName, AmountFieldName, IsBaselineCandidate, UserCanEdit, SortIndex,
                                   MasterTableName, ACT, NT, NSW, QLD, SA, Tas, WA, Vic) VALUES
 (1, 'Medicare',       'ScheduleFee', 1, 0, 1, 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems'),
 (2, 'Recommended',    'ScheduleFee', 0, 0, 1, 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems'),
 (3, 'Set my own fee', 'ScheduleFee', 0, 1, 2, 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems', 'tblItems'),
 (4, 'AHSA',           'Fee',         1, 0, 2, 'tblFundAHSA', 'tblFundAHSA', 'tblFundAHSA', 'tblFundAHSANSW', 'tblFundAHSA', 'tblFundAHSA', 'tblFundAHSA', 'tblFundAHSA', 'tblFundAHSA');

-- AHSA amounts: master = 140% and NSW = 145% of the schedule fee, rounded to cents.
-- No rows for 11230, 51303 (fee 0) and 65070, so those read as 0.00.
INSERT INTO tblFundAHSA (FK_ItemNum, Fee)
SELECT ItemNum, ROUND(ScheduleFee * 1.40, 2) FROM tblItems
WHERE ScheduleFee > 0 AND ItemNum <> 65070 ORDER BY ItemNum;
INSERT INTO tblFundAHSANSW (FK_ItemNum, Fee)
SELECT ItemNum, ROUND(ScheduleFee * 1.45, 2) FROM tblItems
WHERE ScheduleFee > 0 AND ItemNum <> 65070 ORDER BY ItemNum;

-- ===== Specialties =====
-- Orthopaedic surgery hides anaesthesia consultations (3.T6) and anaesthesia (3.T10) with all
-- their subgroups; Anaesthesia hides assistance at operations (3.T9, a leaf).
INSERT INTO tblSpeciality (SpecialtyId, Specialty) VALUES
 (1, 'Orthopaedic surgery'),
 (2, 'Anaesthesia');
INSERT INTO tblSpecialityExclude (FK_SpecialtyId, FK_GroupId) VALUES
 (1, 14),
 (1, 18),
 (2, 17);

-- ===== Hospitals (each at least 2 km from the others) and surgeons =====
INSERT INTO tblHospitalList (Id, Name, Street, Town, State, PinCode, GeoLng, GeoLat) VALUES
 (1, 'Harbourview Private Hospital',       '12 Lavender Crescent', 'North Sydney', 'NSW', 2060, 151.2071, -33.8392),
 (2, 'Parramatta Riverside Hospital',      '45 Marsden Road',      'Parramatta',   'NSW', 2150, 151.0030, -33.8150),
 (3, 'Eastern Beaches Day Surgery',        '8 Ocean View Parade',  'Bondi Junction', 'NSW', 2022, 151.2500, -33.8910),
 (4, 'Southwest Sydney Surgical Centre',   '210 Hume Avenue',      'Liverpool',    'NSW', 2170, 150.9250, -33.9200),
 (5, 'Brisbane Northside Private Hospital','77 Kedron Lane',       'Brisbane',     'QLD', 4000, 153.0260, -27.4690);

INSERT INTO tblSurgeons (SurgeonId, SurgeonName) VALUES
 (1, 'Dr Alice Smith'),
 (2, 'Prof Brian Jones'),
 (3, 'Mrs Carol Smithers'),
 (4, 'Mr Dan Brown'),
 (5, 'Ms Erin Drake');

-- ===== Skin codes =====
INSERT INTO tblQuestions (QuestionId, QuestionText, IsBaseQuestion) VALUES
 (1, 'Where is the lesion?', 1),
 (2, 'What is the diameter of the lesion?', 0);

-- Base question uses SetId 1; question 2 uses set 2 (after "face...") or set 3 (after "other").
INSERT INTO tblAnswerOptions (OptionId, FK_QuestionId, SetId, Option) VALUES
 (1, 1, 1, 'Face, neck, hand or genitals'),
 (2, 1, 1, 'Any other part of the body'),
 (3, 2, 2, 'Up to 10 mm'),
 (4, 2, 2, 'More than 10 mm'),
 (5, 2, 3, 'Up to 10 mm'),
 (6, 2, 3, 'More than 10 mm');

-- 31372 is deliberately not in tblItems ("No item found for the selected answer").
INSERT INTO tblQuestionsResult (ResultId, QuestionAnswerSequence, FK_ItemNum, FK_OptionSetId, FK_NextQuestionId) VALUES
 (1, '1?1',     0,     2,    2),
 (2, '1?2',     0,     3,    2),
 (3, '1?1.2?3', 31356, NULL, NULL),
 (4, '1?1.2?4', 31357, NULL, NULL),
 (5, '1?2.2?5', 31371, NULL, NULL),
 (6, '1?2.2?6', 31372, NULL, NULL);

COMMIT;
