package nl.quarara.matching.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceManagerFactory;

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
			bean.setType("A");
			bean.setLength(10);
			SourceFieldManagerFactory.getInstance(dbData).create(bean);
		}
		ScriptDataBean script = new ScriptDataBean();
		script.setApplicationId("APP");
		script.setSourceId("SRCA");
		script.setType("F");
		script.setId("FILL1");
		ScriptManagerFactory.getInstance(dbData).create(script);
		MatchSourceDataBean bean = new MatchSourceDataBean();
		bean.setMatchSourceId(3);
		bean.setApplicationA("APP");
		bean.setSourceA("SRCA");
		bean.setApplicationB("APP");
		bean.setSourceB("SRCB");
		bean.setField01A("F1");
		bean.setFetchMethod("0");
		MatchSourceManagerFactory.getInstance(dbData).create(bean);
	}

	@Test
	public void editStoresTheInputsOfTheTabs() throws Exception
	{
		ESPHost host = new ESPHost();
		DataObject d = host.getDataObject();
		d.setSessionAttribute("MMUser", user);
		d.setSessionAttribute("User-Id", "TESTER");
		d.setSessionAttribute("ActiveDBData", db.getDBData());
		host.open(MatchSourceProcess.getStartPage(), "show");
		tickMatchSource(host, 3);
		host.press("Button.Edit");

		host.set("Label.description", "Invoices");
		host.set("Label.stdCurrency", "usd");
		host.set("Label.decimalsPrice", "3");
		input(host, "field02A").setValueAsString("F2");
		input(host, "grouping01A").setValueAsString("true");
		input(host, "0.accountDebit").setValueAsString("1000");
		host.set("Label.scriptIn1", "FILL1");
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

	private static InputComponent input(ESPHost host, String name)
	{
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof InputComponent && name.equals(o.getName()))
				return (InputComponent) o;
		throw new AssertionError("no input " + name + " on the screen");
	}

	private static void tickMatchSource(ESPHost host, int id) throws Exception
	{
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof CommonTable)
				for (Object row : ((CommonTable) o).getRows())
					if (((TableRow) row).getObject() instanceof MatchSource && ((MatchSource) ((TableRow) row).getObject()).getMatchSourceId() == id)
					{
						((TableRow) row).setSelected(true);
						return;
					}
		throw new AssertionError("no match source " + id + " on the screen; " + host.getMessages());
	}
}
