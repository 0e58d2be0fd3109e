/*
 * Exercises the menu's maintenance screens in an in-process ESPHost. Each test opens a session on
 * a screen's start page as a signed-in user, presses buttons and sets inputs by label, then checks
 * both the host's messages and the rows left in the test schema. All tests share one schema made
 * by the class rule and the rows seeded once in data(). Tests change that state: OLD is deleted,
 * and definitions 12 and 20 to 33 are added. A test may therefore not rely on rows that another
 * test adds or removes.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.last;
import static nl.quarara.matching.TestSession.row;
import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.ApplicationDataBean;
import nl.quarara.matching.db.ApplicationManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserGroupDataBean;
import nl.quarara.matching.db.MMUserGroupManagerFactory;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.ScriptPK;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.TolerancePK;
import nl.quarara.matching.db.TranslationValueManagerFactory;
import nl.quarara.matching.db.UserGroupAutManagerFactory;

/**
 * Maintenance screens of the menu with rules of their own, behind the sign-in (the session gets
 * what a successful login puts there): applications, translation tables, scripts of a source,
 * user groups, the export and import of a system file and the properties files.
 */
public class AdminScreensTest
{
	/**
	 * One schema serves the whole class and is dropped after its last test.
	 */
	@ClassRule
	public static TestDB db = new TestDB();

	/**
	 * The administrator TESTER, created once in data() and used by most tests to sign in.
	 */
	private static MMUser admin;

	@BeforeClass
	public static void data() throws Exception
	{
		admin = db.admin();
		// APP gets the sources and definitions below, so it stays in use. OLD gets nothing
		// attached, so it can be deleted.
		for (String id : new String[] { "APP", "OLD" })
		{
			ApplicationDataBean bean = new ApplicationDataBean();
			bean.setId(id);
			bean.setDescription(id);
			ApplicationManagerFactory.getInstance(db.getDBData()).create(bean);
		}
		db.sources();
		// Definitions 1 and 2 both match SRCA against SRCB with fetch method 0. The tolerance,
		// script and authorisation tests use them.
		for (int id = 1; id <= 2; id++)
		{
			MatchSourceDataBean bean = TestDB.definition(id);
			bean.setDescription("Definition " + id);
			db.create(bean);
		}
	}

	/**
	 * Opens the start page with the method "show" in a session that is signed in on the test
	 * schema.
	 */
	private static ESPHost signedIn(MMUser user, String startPage) throws Exception
	{
		return TestSession.signedIn(user, db.getDBData(), startPage, "show");
	}

	@Test
	public void applicationInUseIsKeptAndAnotherIsDeletedWithItsSettings() throws Exception
	{
		// A setting of OLD, so the test can show that deleting the application removes its
		// settings as well.
		ApplicationSettingBO.setValue(0, "OLD", "", "XML_OUT", "N", db.getDBData());
		ESPHost host = signedIn(admin, ApplicationProcess.getStartPage());
		tick(host, "id", "APP");
		// APP owns the sources of data(), so its delete is refused, and delete_not_allowed is the
		// first message.
		host.press("Button.Delete");
		assertEquals(LanguageHelper.getString("delete_not_allowed"), host.getMessages().get(0));

		tick(host, "id", "OLD");
		host.press("Button.Delete");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// Only APP is left of the two applications. Reading the removed setting gives the empty
		// string that getValue returns for a missing key.
		assertEquals(1, ApplicationManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("")).size());
		assertEquals("", ApplicationSettingBO.getValue(0, "OLD", "", "XML_OUT", db.getDBData()));
	}

	@Test
	public void translationTableGetsItsValuePairsAndIsDeletedWithThem() throws Exception
	{
		ESPHost host = signedIn(admin, TranslationProcess.getStartPage());
		// Creates the table CURR through its create window, then opens the value pairs of the
		// ticked row.
		host.press("Button.Create");
		host.set("Label.tableId", "CURR");
		host.set("Label.description", "Currencies");
		host.press("Button.OK");
		tick(host, "tableId", "CURR");
		host.press("Label.translationValues");
		// the Create of the pairs' window, made after that of the tables
		host.press(last(host, "Button.Create"));
		host.set("Label.valueFrom", "EURO");
		host.set("Label.valueTo", "EUR");
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// The new pair must be stored under CURR. The table id is compared after trim.
		assertEquals("CURR", ((nl.quarara.matching.db.TranslationValue) TranslationValueManagerFactory.getInstance(db.getDBData())
			.getFirstObject(QueryFactory.create("valueFrom='EURO'"))).getTableId().trim());

		// Back returns to the list of tables. Deleting CURR must then remove its pair too, which
		// leaves no translation values at all.
		host.press("Button.Back");
		tick(host, "tableId", "CURR");
		host.press("Button.Delete");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertEquals(0, TranslationValueManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("")).size());
	}

	@Test
	public void scriptOfASourceIsCreatedAndKeptWhileADefinitionUsesIt() throws Exception
	{
		ESPHost host = signedIn(admin, SourceProcess.getStartPage());
		tick(host, "id", "SRCA");
		host.press("Label.scripts");
		// last picks the Create of the scripts window, because that one was made after the Create
		// of the sources list.
		host.press(last(host, "Button.Create"));
		// the inputs of the script window, made after those of the sources' search panel
		lastInput(host, "Label.id").setValueAsString("FILL");
		lastInput(host, "Label.type").setValueAsString("F");
		// the command area has no label
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof TextArea)
				((TextArea) o).setValueAsString("JAVA:nl.example.Fill");
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// A script's key is made of application, source, type and id. Its command is read back
		// trimmed.
		ScriptPK key = new ScriptPK();
		key.setApplicationId("APP");
		key.setSourceId("SRCA");
		key.setType("F");
		key.setId("FILL");
		assertEquals("JAVA:nl.example.Fill", ScriptManagerFactory.getInstance(db.getDBData()).findByPrimaryKey(key).getCommand().trim());

		// Definition 2 now names FILL through setScriptA1In. The delete from the still-open
		// scripts window must therefore be refused with record_in_use, and the row must stay.
		MatchSourceBO.get(2, db.getDBData()).setScriptA1In("FILL");
		tick(host, "id", "FILL");
		host.press(last(host, "Button.Delete"));
		assertEquals(LanguageHelper.getString("record_in_use"), host.getMessages().get(0));
		assertNotNull(ScriptManagerFactory.getInstance(db.getDBData()).findByPrimaryKey(key));
	}

	@Test
	public void sourceFieldStoresItsTypedReturnField() throws Exception
	{
		ESPHost host = signedIn(admin, SourceProcess.getStartPage());
		tick(host, "id", "SRCB");
		host.press("Label.SourceFields");
		host.press(last(host, "Button.Create"));
		// the id of the field window, made after that of the sources' search panel
		host.set(lastInput(host, "Label.id"), "AMOUNT");
		host.set("Label.description", "Amount");
		host.set("Label.descriptionShort", "Amount");
		host.set("Label.length", "10");
		// Unlike the other inputs, the return field is set by the name "Return-field" rather than
		// by a label key.
		host.set("Return-field", "glamount");
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// The value typed as glamount is stored as GLAMOUNT. SourceFieldBO.get returns an array
		// whose first element is the field.
		assertEquals("GLAMOUNT", ((SourceField) SourceFieldBO.get("APP", "SRCB", "AMOUNT", db.getDBData())[0]).getReturnField().trim());
	}

	@Test
	public void groupShowsItsUsersOnlyTheMatchDefinitionsItIsAuthorisedFor() throws Exception
	{
		ESPHost host = signedIn(admin, UserGroupProcess.getStartPage());
		// Creates the group CLERKS, then edits it and ticks definition 2 as the one it is
		// authorised for.
		host.press("Button.Create");
		// the input of the group window, made after that of the groups' search panel
		lastInput(host, "Label.id").setValueAsString("CLERKS");
		host.press("Button.OK");
		tick(host, "id", "CLERKS");
		host.press("Button.Edit");
		tick(host, "matchSourceId", 2);
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());

		// JDOE belongs to CLERKS without the admin flag, so the match start page lists only what
		// the group allows.
		MMUserDataBean bean = new MMUserDataBean();
		bean.setId("JDOE");
		bean.setUserGroup("CLERKS");
		MMUser clerk = MMUserManagerFactory.getInstance(db.getDBData()).create(bean);
		ESPHost clerkHost = signedIn(clerk, MatchProcess.getStartPage());
		tick(clerkHost, "matchSourceId", 2);
		// Definition 1 must be missing, and the page's count " / 1 (1)" must count only the one
		// definition shown.
		assertNull("definition 1 is shown to a user of a group not authorised for it", row(clerkHost, "matchSourceId", 1));
		assertTrue("the count is of the definitions shown", clerkHost.getHtml().contains(" / 1 (1)"));

		// authorised for definition 12 alone, the group keeps that through an edit left as it is
		db.create(TestDB.definition(12));
		// The string is written outside the screen. Pressing OK with no ticks changed must not
		// rewrite it.
		UserGroupAutManagerFactory.getInstance(db.getDBData()).findOrCreate("CLERKS").setAutMatchSource("12=true##");
		tick(host, "id", "CLERKS");
		host.press("Button.Edit");
		host.press("Button.OK");
		assertEquals("12=true##", UserGroupAutManagerFactory.getInstance(db.getDBData()).findOrCreate("CLERKS").getAutMatchSource());

		// a definition the group is authorised for after a page of others it is not is shown too
		for (int id = 20; id <= 33; id++)
			db.create(TestDB.definition(id));
		// With definitions 1, 2, 12 and 20 to 33 there are seventeen, and only 33 is authorised. A
		// fresh session is opened so that the list is read anew.
		UserGroupAutManagerFactory.getInstance(db.getDBData()).findOrCreate("CLERKS").setAutMatchSource("33=true##");
		assertNotNull(row(signedIn(clerk, MatchProcess.getStartPage()), "matchSourceId", 33));
	}

	@Test
	public void systemFileIsImportedOverExistingDefinitionsOnlyWhenAsked() throws Exception
	{
		// Definition 1 gets a tolerance of 5 on field AMT for value X before the export. The file
		// therefore holds autoApprove false and tolerance 5.
		ToleranceDataBean bean = new ToleranceDataBean();
		bean.setMatchSourceId(1);
		bean.setSourceFieldA("AMT");
		bean.setValue("X");
		bean.setToleranceAmountPos1(new BigDecimal("5"));
		Tolerance tolerance = ToleranceManagerFactory.getInstance(db.getDBData()).create(bean);
		ESPHost host = signedIn(admin, ExportSystemFileProcess.getStartPage());
		tick(host, "matchSourceId", 1);
		host.press("Button.Export");
		// The download is read as UTF-8 text and later pasted into the import screen's input.
		String systemFile = new String(host.press("Button.Download").getBytes(), StandardCharsets.UTF_8);
		// After the export, both the definition and the tolerance are changed in the database, so
		// each import's effect shows in them.
		MatchSourceBO.get(1, db.getDBData()).setAutoApprove(true);
		tolerance.setToleranceAmountPos1(new BigDecimal("7"));

		host = signedIn(admin, ImportSystemFileProcess.getStartPage());
		host.set("Label.systemFile", systemFile);
		// Without overWrite, the existing definition 1 is left as it is, and autoApprove stays
		// true.
		host.press("Button.Import");
		assertEquals(Arrays.asList(LanguageHelper.getString("processing_finished")), host.getMessages());
		assertTrue(MatchSourceBO.get(1, db.getDBData()).getAutoApprove());

		host.set("Label.systemFile", systemFile);
		// With overWrite, the definition and its tolerance go back to the exported values, which
		// are autoApprove false and tolerance 5 rather than 7.
		host.set("Label.overWrite", "true");
		host.press("Button.Import");
		assertEquals(Arrays.asList(LanguageHelper.getString("processing_finished")), host.getMessages());
		assertFalse(MatchSourceBO.get(1, db.getDBData()).getAutoApprove());
		TolerancePK key = new TolerancePK();
		key.setMatchSourceId(1);
		key.setSourceFieldA("AMT");
		key.setValue("X");
		// The tolerance was created without a currency, and it is found with an empty currency in
		// its key.
		key.setCurrency("");
		// compareTo is used rather than equals, so the scale of the stored amount does not matter.
		assertEquals(0, new BigDecimal("5").compareTo(ToleranceManagerFactory.getInstance(db.getDBData()).findByPrimaryKey(key).getToleranceAmountPos1()));
	}

	@Test
	public void propertiesAreSavedAndDownloadedFromTheMenuOfAnAdministratorOnly() throws Exception
	{
		// The screen rewrites this class-path file. Its bytes are therefore kept and written back
		// in finally, whatever the asserts do.
		Path file = Paths.get(getClass().getClassLoader().getResource("DocumentViewer.properties").toURI());
		byte[] original = Files.readAllBytes(file);
		try
		{
			ESPHost host = TestSession.withMenu(admin);
			host.press("MenuItem.Properties");
			// The first action of the row userName opens the window that edits its value.
			host.press((Action) row(host, "name", "userName").getActions(false).iterator().next());
			host.set("Label.Value", "Clerk");
			host.press("Button.OK");
			assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
			// Both the file and the download must hold the line userName=Clerk. They are read as
			// ISO-8859-1, the encoding of java.util.Properties files.
			assertTrue(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("\nuserName=Clerk\n"));
			assertTrue(new String(host.press("Button.Download").getBytes(), StandardCharsets.ISO_8859_1).contains("\nuserName=Clerk\n"));
		}
		finally
		{
			Files.write(file, original);
		}

		// a user whose group has the Admin menu
		MMUserGroupDataBean group = new MMUserGroupDataBean();
		group.setId("AUDIT");
		MMUserGroupManagerFactory.getInstance(db.getDBData()).create(group);
		// AUDIT is authorised for two items of the Admin menu. Its user must see Active users but
		// not Properties, which the test expects only for an administrator.
		UserGroupAutManagerFactory.getInstance(db.getDBData()).findOrCreate("AUDIT").setAutMenu("MNU_OPT_ADM_$$$=true##MNU_OPT_ADM_AUS=true");
		MMUserDataBean bean = new MMUserDataBean();
		bean.setId("AUDITOR");
		bean.setUserGroup("AUDIT");
		ESPHost auditor = TestSession.withMenu(MMUserManagerFactory.getInstance(db.getDBData()).create(bean));
		assertNotNull(last(auditor, "MenuItem.ActiveUsers"));
		assertNull(last(auditor, "MenuItem.Properties"));
	}

	/**
	 * Picks the input with the highest id, because a window opened over a list registers its
	 * inputs after the list's. It returns null when no input has the label.
	 */
	private static InputComponent lastInput(ESPHost host, String label)
	{
		InputComponent input = null;
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof InputComponent && label.equals(o.getLabel()) && (input == null || o.getId() > input.getId()))
				input = (InputComponent) o;
		return input;
	}
}
