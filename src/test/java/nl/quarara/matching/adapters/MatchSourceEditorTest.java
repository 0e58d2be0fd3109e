package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.firstInput;
import static nl.quarara.matching.TestSession.input;
import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;

/**
 * The match definition screen driven through the host's in-process dispatch, behind the sign-in
 * (the session gets what a successful login puts there): editing a match source stores the inputs
 * of its tabs through the panels of MatchSourceEditor.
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
		script.setId("FILL1");
		ScriptManagerFactory.getInstance(db.getDBData()).create(script);
		MatchSourceDataBean bean = TestDB.definition(3);
		bean.setField01A("F1");
		db.create(bean);
	}

	@Test
	public void editStoresTheInputsOfTheTabs() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchSourceProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 3);
		host.press("Button.Edit");

		host.set("Label.description", "Invoices");
		host.set("Label.stdCurrency", "usd");
		host.set("Label.decimalsPrice", "3");
		input(host, "field02A").setValueAsString("F2");
		input(host, "grouping01A").setValueAsString("true");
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
}
