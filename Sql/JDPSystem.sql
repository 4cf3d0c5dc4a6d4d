-- JDesignerPro system tables and their seed rows, for PostgreSQL.
-- One statement to a semicolon, so the file can be split on the semicolon and run statement by
-- statement (load.sh runs it with psql, JDPSetup through JaggServer). No semicolon may appear
-- inside a statement or a comment.
-- The system id is the literal JDP01 throughout: the set-up screen makes each a ? mark and binds
-- its own id to it, so no other ? may appear in a statement.
-- Names are unquoted, so PostgreSQL folds them to lower case, as the unquoted SQL of the code expects.
-- Integer columns that the code reads with Integer.parseInt are NOT NULL DEFAULT 0, because a NULL
-- comes back to the client as a blank.

SET client_min_messages TO warning;

CREATE TABLE IF NOT EXISTS JDPSystemDef (
	JDPSystem	text		NOT NULL PRIMARY KEY,
	JDPSystemD	text,
	bfontname	text,
	bfontsize	integer		NOT NULL DEFAULT 11,
	pfontname	text,
	pfontsize	integer		NOT NULL DEFAULT 11,
	versionnum	text,
	jlanguage	text		DEFAULT 'en',
	country		text		DEFAULT ' ',
	dateformat	text		DEFAULT 'mm/dd/yy'
);

CREATE TABLE IF NOT EXISTS JDPUser (
	userid		integer		NOT NULL PRIMARY KEY,
	username	text,
	password	text,
	status		text,
	firstname	text,
	lastname	text,
	address1	text,
	address2	text,
	city		text,
	state		text,
	zipcode		text,
	country		text,
	cardnum		text,
	cardexpiry	text,
	cardname	text,
	phonenum	text,
	emailaddr	text,
	alphsvcph	text,
	alphpgrnum	text,
	winx1		integer		NOT NULL DEFAULT 0,
	winy1		integer		NOT NULL DEFAULT 0,
	winx2		integer		NOT NULL DEFAULT 0,
	winy2		integer		NOT NULL DEFAULT 0,
	jdpsystem0	text,
	jdpsystem1	text,
	jdpsystem2	text,
	jdpsystem3	text,
	jdpsystem4	text,
	jdpsystem5	text,
	jdpsystem6	text,
	jdpsystem7	text,
	jdpsystem8	text,
	jdpsystem9	text,
	lastaccess	timestamp,
	totallogin	integer		NOT NULL DEFAULT 0,
	signupdate	timestamp,
	canceldate	timestamp
);

CREATE TABLE IF NOT EXISTS JDPMenuAuth (
	JDPSystem	text		NOT NULL,
	userid		integer		NOT NULL,
	initmenu	text,
	menuauth1	text		DEFAULT '',
	menuauth2	text		DEFAULT '',
	menuauth3	text		DEFAULT '',
	menuauth4	text		DEFAULT '',
	menuauth5	text		DEFAULT '',
	menulvl1	integer		NOT NULL DEFAULT 0,
	menulvl2	integer		NOT NULL DEFAULT 0,
	menulvl3	integer		NOT NULL DEFAULT 0,
	menulvl4	integer		NOT NULL DEFAULT 0,
	menulvl5	integer		NOT NULL DEFAULT 0,
	PRIMARY KEY (JDPSystem, userid)
);

CREATE TABLE IF NOT EXISTS JDPMenu (
	JDPSystem	text		NOT NULL,
	menuname	text		NOT NULL,
	menunum		integer		NOT NULL,
	menutype	text,
	menuobject	text,
	menuparm	text,
	menudesc	text,
	menustatus	text		DEFAULT 'A',
	menutxtclr	text		DEFAULT 'Black',
	menutabclr	text		DEFAULT 'LightGray',
	menuauth1	text		DEFAULT '*ALL',
	menuauth2	text		DEFAULT '',
	menuauth3	text		DEFAULT '',
	menuauth4	text		DEFAULT '',
	menuauth5	text		DEFAULT '',
	menulvl1	integer		NOT NULL DEFAULT 0,
	menulvl2	integer		NOT NULL DEFAULT 0,
	menulvl3	integer		NOT NULL DEFAULT 0,
	menulvl4	integer		NOT NULL DEFAULT 0,
	menulvl5	integer		NOT NULL DEFAULT 0,
	PRIMARY KEY (JDPSystem, menuname, menunum)
);

-- Designer projects. lastmod holds the text of Date.toLocaleString().
CREATE TABLE IF NOT EXISTS JDPClassDef (
	JDPSystem	text		NOT NULL,
	ClassName	text		NOT NULL,
	ClassDesc	text,
	Status		text,
	projtype	text,
	lastmod		text,
	owner		text,
	notes		text,
	PRIMARY KEY (JDPSystem, ClassName)
);

CREATE TABLE IF NOT EXISTS JDPTmpType (
	JDPSystem	text		NOT NULL,
	templtype	text		NOT NULL,
	typedesc	text,
	PRIMARY KEY (JDPSystem, templtype)
);

-- JDPGroupMaint deletes a group by system, type and description.
CREATE TABLE IF NOT EXISTS JDPTmpGrp (
	JDPSystem	text		NOT NULL,
	templtype	text		NOT NULL,
	groupname	text,
	groupdesc	text		NOT NULL,
	PRIMARY KEY (JDPSystem, templtype, groupdesc)
);

-- The system. versionnum must equal JDesignerPro.actualversion, or every login runs the upgrade.
INSERT INTO JDPSystemDef (JDPSystem, JDPSystemD, bfontname, bfontsize, pfontname, pfontsize, versionnum, jlanguage, country, dateformat)
VALUES ('JDP01', 'JDesignerPro', 'Helvetica', 11, 'Helvetica', 11, '2.5', 'en', ' ', 'mm/dd/yy');

-- The users. Passwords are stored in lower case, because the login lower-cases the typed one.
-- Userid 1 is the administrator, userid 2 the guest (the login looks the guest up by the name
-- Guest and checks no password). Both keep within the two users that an unlicensed system allows,
-- which the login counts over the whole table: so a system installed into a database that already
-- holds them adds its id to their first empty jdpsystem column, and the same two users serve it.
INSERT INTO JDPUser (userid, username, password, status, firstname, lastname, address1, address2, city, state, zipcode, country,
	cardnum, cardexpiry, cardname, phonenum, emailaddr, alphsvcph, alphpgrnum,
	winx1, winy1, winx2, winy2, jdpsystem0, totallogin)
VALUES
	(1, 'admin', 'admin', 'A', 'System', 'Administrator', '', '', '', '', '', '',
	'', '', '', '', 'admin@localhost', '', '',
	0, 0, 640, 480, 'JDP01', 0),
	(2, 'Guest', '', 'G', '', '', '', '', '', '', '', '',
	'', '', '', '', '', '', '',
	0, 0, 640, 480, 'JDP01', 0)
ON CONFLICT (userid) DO UPDATE SET
	jdpsystem1 = COALESCE(JDPUser.jdpsystem1, EXCLUDED.jdpsystem0),
	jdpsystem2 = COALESCE(JDPUser.jdpsystem2, CASE WHEN JDPUser.jdpsystem1 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem3 = COALESCE(JDPUser.jdpsystem3, CASE WHEN JDPUser.jdpsystem2 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem4 = COALESCE(JDPUser.jdpsystem4, CASE WHEN JDPUser.jdpsystem3 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem5 = COALESCE(JDPUser.jdpsystem5, CASE WHEN JDPUser.jdpsystem4 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem6 = COALESCE(JDPUser.jdpsystem6, CASE WHEN JDPUser.jdpsystem5 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem7 = COALESCE(JDPUser.jdpsystem7, CASE WHEN JDPUser.jdpsystem6 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem8 = COALESCE(JDPUser.jdpsystem8, CASE WHEN JDPUser.jdpsystem7 IS NOT NULL THEN EXCLUDED.jdpsystem0 END),
	jdpsystem9 = COALESCE(JDPUser.jdpsystem9, CASE WHEN JDPUser.jdpsystem8 IS NOT NULL THEN EXCLUDED.jdpsystem0 END);

-- Menu authorities. JDPLogin.loadMenus selects the menu rows whose menuauth1..5 hold one of the
-- codes of the user and keeps a row when its menuauth1 is *ALL or when a user code matches one of
-- its codes at a user level not above the level of the row. Rows for everyone carry *ALL, rows for
-- the administrator only carry ADMIN. The administrator holds both codes, the guest only *ALL.
INSERT INTO JDPMenuAuth (JDPSystem, userid, initmenu, menuauth1, menuauth2, menuauth3, menuauth4, menuauth5,
	menulvl1, menulvl2, menulvl3, menulvl4, menulvl5)
VALUES
	('JDP01', 1, 'Main', '*ALL', 'ADMIN', '', '', '', 0, 0, 0, 0, 0),
	('JDP01', 2, 'Main', '*ALL', '', '', '', '', 0, 0, 0, 0, 0);

-- The menus. Type M opens the sub-menu named in menuobject, type P loads the class named in
-- menuobject with menuparm as its InitClass parameter, type B shows the next build test panel.
-- Main: the top menu.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'Main', 1, 'P', 'JDPBrowser', 'Docs/JDPEvaluation.htm', 'About', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'Main', 2, 'M', 'Tutorial', '', 'Tutorial', 'A', 'Blue', 'LightGray', '*ALL'),
	('JDP01', 'Main', 3, 'M', 'Designer', '', 'Designer', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Main', 4, 'M', 'Admin', '', 'Administration', 'A', 'Blue', 'LightGray', 'ADMIN');

-- Tutorial: the sample screens, open to everyone except the mail merge over the user table.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'Tutorial', 1, 'M', 'TutData', '', 'Data entry', 'A', 'Blue', 'LightGray', '*ALL'),
	('JDP01', 'Tutorial', 2, 'M', 'TutReport', '', 'Reports and charts', 'A', 'Blue', 'LightGray', '*ALL'),
	('JDP01', 'Tutorial', 3, 'M', 'TutComp', '', 'Components', 'A', 'Blue', 'LightGray', '*ALL'),
	('JDP01', 'Tutorial', 4, 'M', 'TutEmail', '', 'E-mail', 'A', 'Blue', 'LightGray', '*ALL');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'TutData', 1, 'P', 'AuthorInquiry', '', 'Authors', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 2, 'P', 'StoreInquiry', '', 'Stores', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 3, 'P', 'EmployeeSummary', '', 'Employees', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 4, 'P', 'SalesOrder', '', 'Sales orders', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 5, 'P', 'SalesMasterDetail', '', 'Master/detail', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 6, 'P', 'LoadGridPrice', '', 'Title prices', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 7, 'P', 'CopyGridRows', '', 'Copy grid rows', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 8, 'P', 'PartialKeyResultList', '', 'Partial key list', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 9, 'P', 'SearchPanel', '', 'Search panel', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutData', 10, 'P', 'SampleQuery', '', 'Sample query', 'A', 'Black', 'LightGray', '*ALL');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'TutReport', 1, 'P', 'SalesReport', '', 'Sales report', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutReport', 2, 'P', 'SalesSummaryReport', '', 'Sales summary', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutReport', 3, 'P', 'SalesChart', '', 'Sales chart', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutReport', 4, 'P', 'SalesChartByStore', '', 'Chart by store', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutReport', 5, 'P', 'HtmlAndExcel', '', 'HTML and Excel', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutReport', 6, 'P', 'JPrinterDemo', '', 'Printing', 'A', 'Black', 'LightGray', '*ALL');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'TutComp', 1, 'P', 'CardDemo', '', 'Cards', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 2, 'P', 'TreeCardDemo', '', 'Tree and cards', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 3, 'P', 'LoadTree', '', 'Load tree', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 4, 'P', 'TreeDragAndDrop', '', 'Tree drag and drop', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 5, 'P', 'TreePopupMenu', '', 'Tree popup menu', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 6, 'P', 'CompDragAndDrop', '', 'Drag and drop', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 7, 'P', 'MaskEditDemo', '', 'Edit masks', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 8, 'P', 'PopupDate', '', 'Popup date', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 9, 'P', 'DialogExample', '', 'Dialogs', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 10, 'P', 'MessageBoxExample', '', 'Message box', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutComp', 11, 'P', 'MessageBoxExample2', '', 'Message box 2', 'A', 'Black', 'LightGray', '*ALL');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'TutEmail', 1, 'P', 'EmailMyFriend', '', 'E-mail a friend', 'A', 'Black', 'LightGray', '*ALL'),
	('JDP01', 'TutEmail', 2, 'P', 'EmailMerge', '', 'E-mail merge', 'A', 'Black', 'LightGray', 'ADMIN');

-- Designer: the screen wizard, the application designer and the source editor.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'Designer', 1, 'M', 'Wizard', '', 'Screen wizard', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Designer', 2, 'M', 'AppDesign', '', 'Application designer', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Designer', 3, 'P', 'JDPScreenBuild', '1 IDE', 'Source editor', 'A', 'Black', 'LightGray', 'ADMIN');

-- The screen wizard: project, data source, tables, columns, result list and search panel are
-- shared by every kind of screen. Each kind then has its own settings pages, the build page
-- (JDPScreenBuild with the layout number of that kind) and a build test panel.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'Wizard', 1, 'P', 'JDPProjectMgr', 'W', 'Projects', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 2, 'P', 'JDPSelectDSN', '', 'Data source', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 3, 'P', 'JDPSelectTable', '', 'Tables', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 4, 'P', 'JDPSelectColumns', '', 'Columns', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 5, 'P', 'JDPListLayout', '', 'Result list', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 6, 'P', 'JDPSearchLayout', '', 'Search panel', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 7, 'M', 'WizForm', '', 'Form', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 8, 'M', 'WizGrid', '', 'Grid', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 9, 'M', 'WizCombo', '', 'Master/detail', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 10, 'M', 'WizReport', '', 'Report', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 11, 'M', 'WizChart', '', 'Chart', 'A', 'Blue', 'LightGray', 'ADMIN'),
	('JDP01', 'Wizard', 12, 'M', 'WizOther', '', 'Other pages', 'A', 'Blue', 'LightGray', 'ADMIN');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizForm', 1, 'P', 'JDPScreenSettings', '', 'Field settings', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizForm', 2, 'P', 'JDPScreenLayout', '', 'Screen layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizForm', 3, 'P', 'JDPScreenBuild', '1', 'Build', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizForm', 4, 'B', '', '', 'Test', 'A', 'Black', 'LightGray', 'ADMIN');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizGrid', 1, 'P', 'JDPGridSettings', '', 'Column settings', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizGrid', 2, 'P', 'JDPGridLayout', '', 'Grid layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizGrid', 3, 'P', 'JDPScreenBuild', '2', 'Build', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizGrid', 4, 'B', '', '', 'Test', 'A', 'Black', 'LightGray', 'ADMIN');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizCombo', 1, 'P', 'JDPScreenSettings', 'Combo', 'Master fields', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizCombo', 2, 'P', 'JDPScreenLayout', 'Combo', 'Screen layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizCombo', 3, 'P', 'JDPGridSettings', '', 'Detail columns', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizCombo', 4, 'P', 'JDPGridLayout', '', 'Detail grid', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizCombo', 5, 'P', 'JDPScreenBuild', '3', 'Build', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizCombo', 6, 'B', '', '', 'Test', 'A', 'Black', 'LightGray', 'ADMIN');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizReport', 1, 'P', 'JDPSelectReportDef', '', 'Report definition', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizReport', 2, 'P', 'JDPGridSettings', 'Report', 'Column settings', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizReport', 3, 'P', 'JDPGridLayout', 'Report', 'Report layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizReport', 4, 'P', 'JDPScreenBuild', '4', 'Build', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizReport', 5, 'B', '', '', 'Test', 'A', 'Black', 'LightGray', 'ADMIN');

INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizChart', 1, 'P', 'JDPSelectChartDef', '', 'Chart definition', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizChart', 2, 'P', 'JDPChartLayout', '', 'Chart layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizChart', 3, 'P', 'JDPScreenBuild', '5', 'Build', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizChart', 4, 'B', '', '', 'Test', 'A', 'Black', 'LightGray', 'ADMIN');

-- Pages of the composite components that no wizard kind above builds: they read the same data
-- source, tables and columns.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'WizOther', 1, 'P', 'JDPEmailLayout', '', 'E-mail layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'WizOther', 2, 'P', 'JDPAlphaLayout', '', 'Pager layout', 'A', 'Black', 'LightGray', 'ADMIN');

-- The application designer with the tabs that work beside it.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'AppDesign', 1, 'P', 'JDPLayoutMgr', '', 'Layout', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'AppDesign', 2, 'P', 'JDPDebugMgr', '', 'Debug', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'AppDesign', 3, 'P', 'JDPMenuAddOption', '', 'Add to menu', 'A', 'Black', 'LightGray', 'ADMIN');

-- Administration.
INSERT INTO JDPMenu (JDPSystem, menuname, menunum, menutype, menuobject, menuparm, menudesc, menustatus, menutxtclr, menutabclr, menuauth1)
VALUES
	('JDP01', 'Admin', 1, 'P', 'JDPUserMaint', '', 'Users', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Admin', 2, 'P', 'JDPUserAuth', '', 'User authorities', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Admin', 3, 'P', 'JDPMenuMaint', '', 'Menus', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Admin', 4, 'P', 'JDPTemplTypeMaint', '', 'Template types', 'A', 'Black', 'LightGray', 'ADMIN'),
	('JDP01', 'Admin', 5, 'P', 'JDPDatabaseMaint', '', 'Templates', 'A', 'Black', 'LightGray', 'ADMIN');
