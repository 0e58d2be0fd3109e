/*
 * Seeds a source with fields F1 and F2, a fill script FILL1, definitions 3 and 4, one match field
 * on 3 and one translation table. Each test then opens the definition screen on a fresh signed-in
 * host. The first three tests all edit definition 3 through the edit helper. Each sets some
 * inputs, presses OK and reads back only the values it is about.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.firstInput;
import static nl.quarara.matching.TestSession.input;
import static nl.quarara.matching.TestSession.last;
import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.TranslationDataBean;
import nl.quarara.matching.db.TranslationManagerFactory;

/**
 * The match definition screen driven through the host's in-process dispatch, behind the sign-in
 * (the session gets what a successful login puts there): editing a match source stores the inputs
 * of its tabs through the panels of MatchSourceEditor, but no id their listeners refused; a match
 * field stores what its lookups chose; a definition busy by now is neither edited nor deleted.
 */
public class MatchSourceEditorTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		db.sources();
		db.sourceField("SRCA", "F1");
		db.sourceField("SRCA", "F2");
		ScriptDataBean script = new ScriptDataBean();
		script.setApplicationId("APP");
		script.setSourceId("SRCA");
		script.setType("F");
		// Type F with id FILL1 is the script the first test enters as the first input script of
		// side A.
		script.setId("FILL1");
		ScriptManagerFactory.getInstance(db.getDBData()).create(script);
		MatchSourceDataBean bean = TestDB.definition(3);
		bean.setField01A("F1");
		db.create(bean);
		// Definition 4 is used only by the busy test, so changing its state does not affect the
		// others.
		db.create(TestDB.definition(4));
		MatchFieldDataBean field = new MatchFieldDataBean();
		field.setMatchSourceId(3);
		field.setSeqNr(1);
		field.setSourceFieldA("F1");
		field.setSourceFieldB("F1");
		MatchFieldManagerFactory.getInstance(db.getDBData()).create(field);
		TranslationDataBean translation = new TranslationDataBean();
		translation.setTableId("CURR");
		translation.setDescription("Currencies");
		// CURR is the only translation table, which is what lets the lookup's Choose pick it
		// without a selection.
		TranslationManagerFactory.getInstance(db.getDBData()).create(translation);
	}

	private static ESPHost edit(int matchSourceId) throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchSourceProcess.getStartPage(), "show");
		tick(host, "matchSourceId", matchSourceId);
		host.press("Button.Edit");
		return host;
	}

	@Test
	public void editStoresTheInputsOfTheTabs() throws Exception
	{
		ESPHost host = edit(3);
		host.set("Label.description", "Invoices");
		// Lower-case input is expected to be stored in upper case ("usd" becomes "USD").
		host.set("Label.stdCurrency", "usd");
		host.set("Label.decimalsPrice", "3");
		input(host, "field02A").setValueAsString("F2");
		// Ticking grouping01A makes field01A, F1, the first grouping field of type M, read back
		// through getGroupingFieldIds(true, "M").
		input(host, "grouping01A").setValueAsString("true");
		// This input belongs to the journal template of event type 0, which the test later finds
		// by that primary key.
		input(host, "0.accountDebit").setValueAsString("1000");
		// the script fields of side A, made before those of side B
		firstInput(host, "Label.scriptIn1").setValueAsString("FILL1");
		host.press("Button.OK");

		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		MatchSource matchSource = MatchSourceBO.get(3, db.getDBData());
		assertEquals("Invoices", matchSource.getDescription());
		assertEquals("USD", matchSource.getStdCurrency());
		assertEquals(3, matchSource.getDecimalsPrice());
		assertEquals("F2", matchSource.getField02A());
		assertEquals("F1", matchSource.getGroupingFieldIds(true, "M")[0]);
		JrnTemplatePK key = new JrnTemplatePK();
		key.setMatchSourceId(3);
		key.setEventType(0);
		assertEquals("1000", JrnTemplateManagerFactory.getInstance(db.getDBData()).findByPrimaryKey(key).getAccountDebit());
		assertEquals("FILL1", matchSource.getScriptA1In());
	}

	@Test
	public void matchFieldStoresTheTranslationChosenThroughItsLookup() throws Exception
	{
		ESPHost host = edit(3);
		tick(host, "seqNr", 1);
		// the Edit of the match fields, made after that of the definitions
		host.press(last(host, "Button.Edit"));
		List<Window> windows = host.getDataObject().getScreen().getWindows();
		// translation A of the match field's window: read-only, chosen through its lookup
		UIObject translation = (UIObject) windows.get(windows.size() - 1).getUIObjects(TranslationReferenceField.class, true).get(0);
		// The last child of the translation field is pressed as its lookup action.
		host.press((Action) translation.getChildren().get(translation.getChildren().size() - 1));
		host.press("Button.Choose");
		// The last OK belongs to the match field's window, which was opened after the
		// definition's.
		host.press(last(host, "Button.OK"));
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		MatchField field = (MatchField) MatchFieldManagerFactory.getInstance(db.getDBData()).getFirstObject(QueryFactory.create("matchSourceId=3"));
		assertEquals("CURR", field.getTranslationA().trim());
	}

	@Test
	public void idsTheirListenersRefusedAreNotStoredWhenOKIsPressedAgain() throws Exception
	{
		ESPHost host = edit(3);
		// the script out of side A, made before that of side B
		host.set("Label.scriptOut", "NOSUCH");
		// Here host.set gets the input object itself, as found by its field name, rather than a
		// label.
		host.set(input(host, "field04A"), "NOFIELD");
		host.press("Button.OK");
		// OK is pressed twice, and messages must still remain.
		host.press("Button.OK");
		assertFalse(host.getMessages().isEmpty());
		// the slot mended, the script stays refused
		host.set(input(host, "field04A"), "");
		host.press("Button.OK");
		assertFalse(host.getMessages().isEmpty());
		MatchSource matchSource = MatchSourceBO.get(3, db.getDBData());
		// Both values stay blank, as they were before the edit.
		assertEquals("", matchSource.getScriptAOut().trim());
		assertEquals("", matchSource.getField04A().trim());
	}

	@Test
	public void definitionThatBecameBusyAfterTheListWasShownIsNeitherEditedNorDeleted() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchSourceProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 4);
		// The state changes only after the list was shown, so the screen still offers the row
		// while the definition is busy.
		MatchSourceBO.get(4, db.getDBData()).setState(1);
		host.press("Button.Edit");
		assertEquals(LanguageHelper.getString("system_busy"), host.getMessages().get(0));
		host.press("Button.Delete");
		assertEquals(LanguageHelper.getString("system_busy"), host.getMessages().get(0));
		// The state is still 1, so the refused Edit and Delete changed nothing.
		assertEquals(1, MatchSourceBO.get(4, db.getDBData()).getState());
	}
}
