package nl.quarara.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.adapters.MatchSourceProcess;
import nl.quarara.matching.adapters.SubmittedJobProcess;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.SubmittedJob;

/**
 * Submitted jobs behind the sign-in (the session gets what a successful login puts there): a run
 * planned on the schedule tab of a match definition is run by the scheduler (QuartzJob) and, being
 * a one-off, removed afterwards; the submitted-jobs screen blocks and unblocks a job.
 */
public class SubmittedJobsTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		MMUserDataBean u = new MMUserDataBean();
		u.setId("TESTER");
		u.setAdmin(true);
		user = MMUserManagerFactory.getInstance(db.getDBData()).create(u);
		for (String id : new String[] { "SRCA", "SRCB" })
		{
			SourceDataBean bean = new SourceDataBean();
			bean.setApplicationId("APP");
			bean.setId(id);
			bean.setDescriptionSingle(id);
			bean.setDescriptionMultiple(id);
			SourceManagerFactory.getInstance(db.getDBData()).create(bean);
		}
		for (int id = 1; id <= 2; id++)
		{
			MatchSourceDataBean bean = new MatchSourceDataBean();
			bean.setMatchSourceId(id);
			bean.setApplicationA("APP");
			bean.setSourceA("SRCA");
			bean.setApplicationB("APP");
			bean.setSourceB("SRCB");
			bean.setFetchMethod("0");
			MatchSourceManagerFactory.getInstance(db.getDBData()).create(bean);
		}
		SubmittedJobHelper.startScheduler();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		SubmittedJobHelper.stopScheduler();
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
	public void matchingPlannedOnTheScheduleTabIsRunOnceByTheScheduler() throws Exception
	{
		ESPHost host = signedIn(MatchSourceProcess.getStartPage());
		tick(host, "matchSourceId", 1);
		host.press("Button.Edit");
		// a custom cron string for one moment, a few seconds from now
		String cron = new SimpleDateFormat("s m H d M '?' yyyy").format(new Date(System.currentTimeMillis() + 5000));
		first(host, "Label.Frequency").setValueAsString("C");
		first(host, "Label.CronString").setValueAsString(cron);
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		SubmittedJob job = SubmittedJobHelper.getJob(db.getDBData(), 1, 10);
		assertEquals(cron, job.getRunSchedule());
		assertNotNull(SubmittedJobHelper.getNextRun(job));

		Statistics run = null;
		for (int i = 0; i < 200 && (run == null || SubmittedJobHelper.getJob(db.getDBData(), 1, 10) != null); i++)
		{
			Thread.sleep(100);
			run = (Statistics) StatisticsManagerFactory.getInstance(db.getDBData()).getFirstObject(QueryFactory.create("matchSourceId=1"));
		}
		assertNotNull("the matching job did not run", run);
		assertEquals("1", run.getProcess());
		assertNull("the one-off job is removed after its run", SubmittedJobHelper.getJob(db.getDBData(), 1, 10));
	}

	@Test
	public void blockedJobHasNoNextRunUntilUnblocked() throws Exception
	{
		SubmittedJob job = SubmittedJobHelper.createJob(db.getDBData(), 2, 20, "0=2;1=true", "0 0 3 * * ?", null, "TESTER");
		ESPHost host = signedIn(SubmittedJobProcess.getStartPage());

		tick(host, "jobNumber", job.getJobNumber());
		host.press("Button.Block");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertTrue(SubmittedJobHelper.getJob(db.getDBData(), 2, 20).getBlocked());
		assertFalse("no trigger left", SubmittedJobHelper.hasNextRun(job));

		tick(host, "jobNumber", job.getJobNumber());
		host.press("Button.Unblock");
		assertFalse(SubmittedJobHelper.getJob(db.getDBData(), 2, 20).getBlocked());
		assertTrue(SubmittedJobHelper.hasNextRun(job));
	}

	/** The shown input with this label that was made first (the schedule tab shows two alike). */
	private static InputComponent first(ESPHost host, String label)
	{
		InputComponent found = null;
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof InputComponent && label.equals(o.getLabel()) && (found == null || o.getId() < found.getId()))
				found = (InputComponent) o;
		assertNotNull("no input " + label + " on the screen", found);
		return found;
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

	/** The value of the property of a row's object; null when the object has no such property. */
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
