-- The tutorial tables (data source JDP Tutorial) with a small data set written for this project,
-- for PostgreSQL. One statement to a semicolon, so the file can be split on the semicolon and run
-- statement by statement. No semicolon may appear inside a statement or a comment.
-- The sample screens write Access style SQL: dates as mm/dd/yy text (read by the MDY date style),
-- an empty string into pubdate (so it is text) and FORMAT(date, pattern), which the function
-- format(timestamp, text) below stands for. No foreign keys: some screens insert empty keys.

SET client_min_messages TO warning;

DROP TABLE IF EXISTS dbo_authors;

CREATE TABLE dbo_authors (
	au_id		text		NOT NULL PRIMARY KEY,
	au_lname	text,
	au_fname	text,
	phone		text,
	address		text,
	city		text,
	state		text,
	zip		text,
	contract	text
);

DROP TABLE IF EXISTS dbo_stores;

CREATE TABLE dbo_stores (
	stor_id		text		NOT NULL PRIMARY KEY,
	stor_name	text,
	stor_address	text,
	city		text,
	state		text,
	zip		text
);

DROP TABLE IF EXISTS dbo_sales;

CREATE TABLE dbo_sales (
	stor_id		text		NOT NULL,
	ord_num		text		NOT NULL,
	ord_date	timestamp,
	qty		integer,
	payterms	text,
	title_id	text		NOT NULL,
	PRIMARY KEY (stor_id, ord_num, title_id)
);

DROP TABLE IF EXISTS dbo_titles;

CREATE TABLE dbo_titles (
	title_id	text		NOT NULL PRIMARY KEY,
	title		text,
	type		text,
	pub_id		text,
	price		numeric(10,2),
	advance		numeric(12,2),
	royalty		integer,
	ytd_sales	integer,
	notes		text,
	pubdate		text
);

DROP TABLE IF EXISTS dbo_employee;

CREATE TABLE dbo_employee (
	emp_id		text		NOT NULL PRIMARY KEY,
	fname		text,
	minit		text,
	lname		text,
	job_id		integer,
	job_lvl		integer,
	pub_id		text,
	hire_date	timestamp
);

DROP TABLE IF EXISTS dbo_jobs;

CREATE TABLE dbo_jobs (
	job_id		integer		NOT NULL PRIMARY KEY,
	job_desc	text
);

DROP TABLE IF EXISTS dbo_publishers;

CREATE TABLE dbo_publishers (
	pub_id		text		NOT NULL PRIMARY KEY,
	pub_name	text
);

-- FORMAT(date, pattern) as Access has it, for the patterns the screens pass (mm/dd/yy, yy/mm/dd,
-- yyyy/mm/dd): yyyy, yy, mm (month), dd, hh and nn (minutes) and ss map to to_char. A NULL date
-- gives NULL.
DROP FUNCTION IF EXISTS format(timestamp, text);

CREATE FUNCTION format(timestamp, text) RETURNS text
	LANGUAGE sql STABLE
	AS 'select to_char($1, replace(replace(upper($2), ''HH'', ''HH24''), ''NN'', ''MI''))';

INSERT INTO dbo_publishers (pub_id, pub_name)
VALUES
	('2101', 'Harbor Lane Press'),
	('2102', 'Quillstone Books'),
	('2103', 'Northgate Publishing'),
	('2104', 'Red Cedar House');

INSERT INTO dbo_titles (title_id, title, type, pub_id, price, advance, royalty, ytd_sales, notes, pubdate)
VALUES
	('CK1001', 'The Weeknight Skillet', 'cooking', '2104', 14.95, 4000.00, 10, 2310, 'Forty suppers from one pan, each ready in half an hour.', '03/02/2021'),
	('CK1002', 'Bread Without Hurry', 'cooking', '2104', 18.50, 5500.00, 12, 1475, 'Slow doughs and long rises for the home oven.', '09/15/2022'),
	('TR2001', 'Coastal Roads of the Pacific', 'travel', '2101', 22.00, 7000.00, 12, 980, 'A driving guide from the border to the sound.', '05/20/2020'),
	('TR2002', 'Small Towns, Slow Trains', 'travel', '2101', 16.75, 3000.00, 10, 1620, 'Branch lines and the towns they still reach.', '11/01/2022'),
	('HS3001', 'Lanterns and Ledgers', 'history', '2103', 27.50, 8000.00, 14, 640, 'How a port city kept its accounts and its lights.', '02/14/2019'),
	('HS3002', 'The Mapmaker''s Apprentice', 'history', '2103', 19.25, 4500.00, 10, 1190, 'Surveying the coast before the railway came.', '07/08/2021'),
	('SC4001', 'Tides, Moons and Clocks', 'science', '2102', 19.99, 6000.00, 12, 2045, 'Why the sea keeps time and how to read it.', '04/11/2023'),
	('SC4002', 'A Field Guide to Cloud Shapes', 'science', '2102', 12.49, 2500.00, 8, 3380, 'Naming the sky, one cloud at a time.', '06/30/2020'),
	('BU5001', 'Spreadsheets for the Reluctant', 'business', '2103', 24.95, 5000.00, 12, 1760, 'Sums, sorts and charts without fear.', '01/25/2023'),
	('BU5002', 'Running a Corner Shop', 'business', '2103', 21.00, 3500.00, 10, 870, 'Stock, staff and the till, from the first day on.', '10/12/2021');

INSERT INTO dbo_authors (au_id, au_lname, au_fname, phone, address, city, state, zip, contract)
VALUES
	('401-22-1001', 'Whitlock', 'Mara', '503 555-0141', '18 Alder Court', 'Portland', 'OR', '97205', 'Y'),
	('402-31-1002', 'Okafor', 'Daniel', '206 555-0117', '902 Pine Row', 'Seattle', 'WA', '98101', 'Y'),
	('403-47-1003', 'Lindqvist', 'Greta', '415 555-0163', '77 Fern Street', 'San Francisco', 'CA', '94110', 'Y'),
	('404-58-1004', 'Ferreira', 'Tomas', '510 555-0188', '3 Quarry Lane', 'Oakland', 'CA', '94607', 'N'),
	('405-62-1005', 'Hollins', 'Beatrice', '541 555-0124', '240 River Bend Road', 'Eugene', 'OR', '97401', 'Y'),
	('406-73-1006', 'Nakamura', 'Ken', '408 555-0172', '61 Orchard Way', 'San Jose', 'CA', '95112', 'Y'),
	('407-84-1007', 'Abernathy', 'Colin', '360 555-0135', '15 Harbor View', 'Olympia', 'WA', '98501', 'N'),
	('408-95-1008', 'Delacroix', 'Simone', '619 555-0150', '480 Palm Terrace', 'San Diego', 'CA', '92101', 'Y'),
	('409-16-1009', 'Brennan', 'Aoife', '509 555-0199', '9 Wheatfield Drive', 'Spokane', 'WA', '99201', 'Y'),
	('410-27-1010', 'Petrov', 'Ilya', '971 555-0108', '1120 Lantern Avenue', 'Salem', 'OR', '97301', 'N');

INSERT INTO dbo_stores (stor_id, stor_name, stor_address, city, state, zip)
VALUES
	('5101', 'Paper Lantern Books', '12 Market Square', 'Sacramento', 'CA', '95814'),
	('5102', 'The Reading Nook', '845 Bay Street', 'Monterey', 'CA', '93940'),
	('5103', 'Cascade Booksellers', '300 Summit Avenue', 'Tacoma', 'WA', '98402'),
	('5104', 'Puget Page Turners', '57 Ferry Landing', 'Bellingham', 'WA', '98225'),
	('5105', 'Willamette Word Shop', '1400 Oak Street', 'Corvallis', 'OR', '97330'),
	('5106', 'High Desert Books', '22 Juniper Loop', 'Bend', 'OR', '97701');

-- Dates are ISO literals here, so the load does not depend on the date style.
INSERT INTO dbo_sales (stor_id, ord_num, ord_date, qty, payterms, title_id)
VALUES
	('5101', 'A-24001', '2024-01-09', 12, 'Net 30', 'CK1001'),
	('5101', 'A-24001', '2024-01-09', 5, 'Net 30', 'TR2001'),
	('5103', 'A-24002', '2024-01-22', 20, 'Net 60', 'SC4001'),
	('5105', 'A-24003', '2024-02-03', 8, 'ON invoice', 'HS3001'),
	('5105', 'A-24003', '2024-02-03', 6, 'ON invoice', 'HS3002'),
	('5105', 'A-24003', '2024-02-03', 10, 'ON invoice', 'BU5001'),
	('5102', 'A-24004', '2024-02-17', 15, 'Net 30', 'TR2002'),
	('5104', 'A-24005', '2024-02-28', 25, 'Net 60', 'SC4002'),
	('5104', 'A-24005', '2024-02-28', 7, 'Net 60', 'CK1002'),
	('5106', 'A-24006', '2024-03-06', 9, 'Net 30', 'BU5002'),
	('5101', 'A-24007', '2024-03-19', 4, 'Net 60', 'HS3002'),
	('5101', 'A-24007', '2024-03-19', 11, 'Net 60', 'SC4001'),
	('5103', 'A-24008', '2024-03-30', 18, 'ON invoice', 'CK1001'),
	('5103', 'A-24008', '2024-03-30', 14, 'ON invoice', 'CK1002'),
	('5105', 'A-24009', '2024-04-08', 6, 'Net 30', 'TR2001'),
	('5102', 'A-24010', '2024-04-15', 13, 'Net 60', 'BU5001'),
	('5102', 'A-24010', '2024-04-15', 3, 'Net 60', 'BU5002'),
	('5102', 'A-24010', '2024-04-15', 10, 'Net 60', 'SC4002'),
	('5104', 'A-24011', '2024-04-26', 16, 'Net 30', 'HS3001'),
	('5106', 'A-24012', '2024-05-07', 22, 'ON invoice', 'TR2002'),
	('5106', 'A-24012', '2024-05-07', 5, 'ON invoice', 'CK1001'),
	('5101', 'A-24013', '2024-05-21', 30, 'Net 30', 'SC4002'),
	('5103', 'A-24014', '2024-06-04', 7, 'Net 60', 'BU5001'),
	('5103', 'A-24014', '2024-06-04', 9, 'Net 60', 'HS3001'),
	('5105', 'A-24015', '2024-06-18', 12, 'Net 30', 'CK1002');

INSERT INTO dbo_jobs (job_id, job_desc)
VALUES
	(1, 'Managing director'),
	(2, 'Editor'),
	(3, 'Book designer'),
	(4, 'Sales representative'),
	(5, 'Production assistant'),
	(6, 'Accountant');

INSERT INTO dbo_employee (emp_id, fname, minit, lname, job_id, job_lvl, pub_id, hire_date)
VALUES
	('EMP-00101', 'Nadia', 'R', 'Castellan', 1, 200, '2101', '2012-03-14'),
	('EMP-00102', 'Oliver', 'J', 'Marsh', 2, 140, '2101', '2015-08-03'),
	('EMP-00103', 'Priya', 'K', 'Raman', 3, 110, '2102', '2017-01-23'),
	('EMP-00104', 'Samuel', 'T', 'Oduya', 4, 90, '2102', '2018-06-11'),
	('EMP-00105', 'Hannah', 'L', 'Voss', 2, 150, '2103', '2014-11-17'),
	('EMP-00106', 'Mateo', 'A', 'Quintero', 5, 60, '2103', '2021-04-05'),
	('EMP-00107', 'Ingrid', 'M', 'Solberg', 6, 120, '2104', '2016-09-26'),
	('EMP-00108', 'Felix', 'D', 'Achterberg', 4, 85, '2104', '2020-02-10'),
	('EMP-00109', 'Rosa', 'E', 'Mbeki', 1, 210, '2103', '2011-05-30');
