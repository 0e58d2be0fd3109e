/*
 * Seeds two match definitions once for the class, each with one record per side and one event on
 * its side-A record, then drives two inquiry screens through a signed-in host. Both tests tick a
 * definition row and press a menu label. The first checks that the history offers no Settle or
 * Match action, using the action helper to search the screen's registry. The second checks that
 * the event list shows only the events of the ticked definition.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.row;
import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSourceDataBean;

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
		user = db.admin();
		db.sources();
		// The two definitions have the same shape, so definition 2's data can show up on
		// definition 1's screen only if the screen fails to filter it. Keys and notes carry the
		// id, e.g. "A2", "B2" and "Note 2".
		for (int id = 1; id <= 2; id++)
		{
			MatchSourceDataBean bean = TestDB.definition(id);
			bean.setStdCurrency("EUR");
			db.create(bean);
			db.create(TestDB.record(id, "A", "A" + id, "10"));
			db.create(TestDB.record(id, "B", "B" + id, "10"));
			// The event hangs on the side-A record of the same definition, and its note is what
			// the event inquiry is later searched for.
			MatchSourceBO.get(id, dbData).getEventBO().create(MatchDtaHorBO.get(id, "A" + id, dbData), true, "Note " + id);
		}
	}

	@Test
	public void historyShowsTheRecordsWithoutAnythingToChange() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), InfoProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 1);
		host.press("Label.history");
		tick(host, "legacyKey", "A1");
		// A null result means no visible Settle action, not a failed lookup: the helper returns
		// null only when nothing matches.
		assertNull("settle in the history", action(host, "Label.Settle"));
		host.press("Label.ManMatching");

		// The open records view is checked too, with the secondary record B1 ticked, so the
		// history also offers no Match there.
		host.press("Label.openRecords");
		tick(host, "legacyKey", "B1");
		assertNull("match in the history", action(host, "Button.Match"));
	}

	@Test
	public void eventInquiryShowsTheEventsOfTheChosenDefinitionOnly() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), EventInfoProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 1);
		host.press("Label.events");

		// The event list prefixes a note with the localized user-button label, so with id 1 the
		// row reads that label, ": Note " and then 1.
		String note = LanguageHelper.getString("Label.userButton") + ": Note ";
		tick(host, "processNote", note + 1);
		assertNull("an event of another match definition is shown", row(host, "processNote", note + 2));
	}

	/** The shown action with this label, or null. */
	private static Action action(ESPHost host, String label)
	{
		// The scan covers every UI object registered in the screen state, not only the open
		// window. An action that exists but is hidden counts as absent, so a hidden Settle still
		// passes the assert.
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof Action && label.equals(o.getLabel()) && !o.isHidden())
				return (Action) o;
		return null;
	}
}
