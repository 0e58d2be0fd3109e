/*
 * Tests submitted jobs end to end, through a signed-in screen session and a running scheduler.
 * Both tests share one test database, seeded once with an admin user, the sources and definitions
 * 1 and 2, and one scheduler started before the first test and stopped after the last. The first
 * test plans a one-off run from the schedule tab and then polls until the run has left a
 * statistics row and the job is gone. The second test creates a job directly, then blocks and
 * unblocks it from the submitted-jobs screen, checking both the stored flag and the trigger.
 */
package nl.quarara.quartz;

import static nl.quarara.matching.TestSession.firstInput;
import static nl.quarara.matching.TestSession.tick;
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

import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.adapters.MatchSourceProcess;
import nl.quarara.matching.adapters.SubmittedJobProcess;
import nl.quarara.matching.db.MMUser;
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
		user = db.admin();
		db.sources();
		db.create(TestDB.definition(1));
		db.create(TestDB.definition(2));
		SubmittedJobHelper.startScheduler();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		SubmittedJobHelper.stopScheduler();
	}

	@Test
	public void matchingPlannedOnTheScheduleTabIsRunOnceByTheScheduler() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchSourceProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 1);
		host.press("Button.Edit");
		// a custom cron string for one moment, a few seconds from now
		String cron = new SimpleDateFormat("s m H d M '?' yyyy").format(new Date(System.currentTimeMillis() + 5000));
		firstInput(host, "Label.Frequency").setValueAsString("C");
		firstInput(host, "Label.CronString").setValueAsString(cron);
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// This reads back the job that the OK press stored for match source 1.
		SubmittedJob job = SubmittedJobHelper.getJob(db.getDBData(), 1, 10);
		assertEquals(cron, job.getRunSchedule());
		assertNotNull(SubmittedJobHelper.getNextRun(job));

		Statistics run = null;
		// The loop polls at most 600 times, 100 ms apart, so it waits about 60 seconds; it stops
		// early once a statistics row exists and the job is gone.
		for (int i = 0; i < 600 && (run == null || SubmittedJobHelper.getJob(db.getDBData(), 1, 10) != null); i++)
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
		// The daily 03:00 schedule gives the job a future next run before it is blocked.
		SubmittedJob job = SubmittedJobHelper.createJob(db.getDBData(), 2, 20, "0=2;1=true", "0 0 3 * * ?", null, "TESTER");
		ESPHost host = TestSession.signedIn(user, db.getDBData(), SubmittedJobProcess.getStartPage(), "show");

		tick(host, "jobNumber", job.getJobNumber());
		host.press("Button.Block");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertTrue(SubmittedJobHelper.getJob(db.getDBData(), 2, 20).getBlocked());
		// Blocking leaves the job in the database with its flag set but takes away its trigger in
		// the scheduler.
		assertFalse("no trigger left", SubmittedJobHelper.hasNextRun(job));

		tick(host, "jobNumber", job.getJobNumber());
		host.press("Button.Unblock");
		assertFalse(SubmittedJobHelper.getJob(db.getDBData(), 2, 20).getBlocked());
		// Unblocking gives the job a next run again.
		assertTrue(SubmittedJobHelper.hasNextRun(job));
	}
}
