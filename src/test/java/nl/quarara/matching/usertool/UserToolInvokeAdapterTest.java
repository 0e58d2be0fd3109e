package nl.quarara.matching.usertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchSourceDataBean;

/**
 * A user tool run from the menu's process through the host's in-process dispatch, behind the
 * sign-in (the session gets what a successful login puts there): MM0001 adds a source field to a
 * match definition; its validation refuses a field number in use, then the tool runs.
 */
public class UserToolInvokeAdapterTest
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
		MatchSourceDataBean bean = TestDB.definition(7);
		bean.setField01A("F1");
		db.create(bean);
	}

	@Test
	public void mm0001RefusesAFieldNumberInUseThenAddsTheField() throws Exception
	{
		MatchDtaHorDataBean record = TestDB.record(7, "A", "A1", "10.00");
		record.setValue02("stale");
		db.create(record);
		ESPHost host = TestSession.signedIn(user, db.getDBData(), UserToolProcess.getStartPage(), "show");
		host.set("Label.program", "mm0001");
		host.press("Button.Select");
		host.set("Label.MatchSource", "7");
		host.press("Button.Refresh");
		host.set("Label.sourceField", "F2");
		host.set("Label.fieldIndex", "1");
		host.press("Button.Execute");

		assertTrue(host.getMessages().toString(), host.getMessages().get(0).startsWith("Dit rubrieksnummer is reeds in gebruik"));
		assertEquals("F1", MatchSourceBO.get(7, db.getDBData()).getField01A());

		host.set("Label.fieldIndex", "2");
		host.press("Button.Execute");

		assertEquals(host.getMessages().toString(), "Conversie succesvol uitgevoerd!", host.getMessages().get(0));
		assertEquals("F2", MatchSourceBO.get(7, db.getDBData()).getField02A());
		assertEquals("the new column of the records is reset", "", MatchDtaHorBO.get(7, "A1", db.getDBData()).getValue02().trim());
	}
}
