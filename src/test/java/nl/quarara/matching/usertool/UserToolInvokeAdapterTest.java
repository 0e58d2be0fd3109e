package nl.quarara.matching.usertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceManagerFactory;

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
		DBData dbData = db.getDBData();
		MMUserDataBean u = new MMUserDataBean();
		u.setId("TESTER");
		u.setAdmin(true);
		user = MMUserManagerFactory.getInstance(dbData).create(u);
		for (String id : new String[] { "SRCA", "SRCB" })
		{
			SourceDataBean bean = new SourceDataBean();
			bean.setApplicationId("APP");
			bean.setId(id);
			bean.setDescriptionSingle(id);
			bean.setDescriptionMultiple(id);
			SourceManagerFactory.getInstance(dbData).create(bean);
		}
		for (String id : new String[] { "F1", "F2" })
		{
			SourceFieldDataBean bean = new SourceFieldDataBean();
			bean.setApplicationId("APP");
			bean.setSourceId("SRCA");
			bean.setId(id);
			bean.setDescription("Field " + id);
			bean.setType("A");
			bean.setLength(10);
			SourceFieldManagerFactory.getInstance(dbData).create(bean);
		}
		MatchSourceDataBean bean = new MatchSourceDataBean();
		bean.setMatchSourceId(7);
		bean.setApplicationA("APP");
		bean.setSourceA("SRCA");
		bean.setApplicationB("APP");
		bean.setSourceB("SRCB");
		bean.setField01A("F1");
		MatchSourceManagerFactory.getInstance(dbData).create(bean);
	}

	@Test
	public void mm0001RefusesAFieldNumberInUseThenAddsTheField() throws Exception
	{
		ESPHost host = new ESPHost();
		DataObject d = host.getDataObject();
		d.setSessionAttribute("MMUser", user);
		d.setSessionAttribute("User-Id", "TESTER");
		d.setSessionAttribute("ActiveDBData", db.getDBData());
		host.open(UserToolProcess.getStartPage(), "show");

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
	}
}
