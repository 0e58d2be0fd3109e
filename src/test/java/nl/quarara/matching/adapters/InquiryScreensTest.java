package nl.quarara.matching.adapters;

import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceManagerFactory;

/**
 * The inquiry screens of the menu behind the sign-in (the session gets what a successful login
 * puts there): the history shows the records of a match definition without anything to change,
 * and the event inquiry shows the events of the chosen match definition only.
 */
public class InquiryScreensTest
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
		for (int id = 1; id <= 2; id++)
		{
			MatchSourceDataBean bean = new MatchSourceDataBean();
			bean.setMatchSourceId(id);
			bean.setApplicationA("APP");
			bean.setSourceA("SRCA");
			bean.setApplicationB("APP");
			bean.setSourceB("SRCB");
			bean.setStdCurrency("EUR");
			bean.setFetchMethod("0");
			MatchSourceManagerFactory.getInstance(dbData).create(bean);
			record(id, "A", "A" + id);
			record(id, "B", "B" + id);
			MatchSourceBO.get(id, dbData).getEventBO().create(MatchDtaHorBO.get(id, "A" + id, dbData), true, "Note " + id);
		}
	}

	private static void record(int msId, String side, String key) throws Exception
	{
		MatchDtaHorDataBean bean = new MatchDtaHorDataBean();
		bean.setMatchSourceId(msId);
		bean.setApplicationId("APP");
		bean.setSourceId(side.equals("A") ? "SRCA" : "SRCB");
		bean.setAB(side);
		bean.setLegacyKey(key);
		bean.setCurrency("EUR");
		bean.setRate(BigDecimal.ONE);
		bean.setAmtToMatch(BigDecimal.TEN);
		bean.setAmtToMatchF(BigDecimal.TEN);
		bean.setAmtMatchable(BigDecimal.TEN);
		bean.setAmtMatchableF(BigDecimal.TEN);
		MatchDtaHorManagerFactory.getInstance(db.getDBData()).create(bean);
	}

	private static ESPHost signedIn(String startPage)
	{
		ESPHost host = new ESPHost();
		DataObject d = host.getDataObject();
		d.setSessionAttribute("MMUser", user);
		d.setSessionAttribute("User-Id", "TESTER");
		d.setSessionAttribute("ActiveDBData", db.getDBData());
		host.open(startPage, "show");
		return host;
	}

	@Test
	public void historyShowsTheRecordsWithoutAnythingToChange() throws Exception
	{
		ESPHost host = signedIn(InfoProcess.getStartPage());
		tick(host, "matchSourceId", 1);
		host.press("Label.history");
		tick(host, "legacyKey", "A1");
		assertNull("settle in the history", action(host, "Label.Settle"));
		host.press("Label.ManMatching");

		host.press("Label.openRecords");
		tick(host, "legacyKey", "B1");
		assertNull("match in the history", action(host, "Button.Match"));
	}

	@Test
	public void eventInquiryShowsTheEventsOfTheChosenDefinitionOnly() throws Exception
	{
		ESPHost host = signedIn(EventInfoProcess.getStartPage());
		tick(host, "matchSourceId", 1);
		host.press("Label.events");

		String note = LanguageHelper.getString("Label.userButton") + ": Note ";
		tick(host, "processNote", note + 1);
		try
		{
			tick(host, "processNote", note + 2);
			throw new IllegalStateException("an event of another match definition is shown");
		}
		catch (AssertionError expected)
		{
		}
	}

	/** The shown action with this label, or null. */
	private static Action action(ESPHost host, String label)
	{
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof Action && label.equals(o.getLabel()) && !o.isHidden())
				return (Action) o;
		return null;
	}

	private static void tick(ESPHost host, String property, Object value) throws Exception
	{
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof CommonTable && !o.isHidden())
				for (Object row : ((CommonTable) o).getRows())
					if (value.equals(getter(((TableRow) row).getObject(), property)))
					{
						((TableRow) row).setSelected(true);
						return;
					}
		throw new AssertionError("no row with " + property + " " + value + " on the screen; " + host.getMessages());
	}

	private static Object getter(Object o, String property)
	{
		try
		{
			return MethodInvoker.invokeGetter(o, property);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
