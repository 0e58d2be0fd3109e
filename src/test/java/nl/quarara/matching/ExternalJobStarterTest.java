package nl.quarara.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Timestamp;

import org.junit.Rule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.ExternalJob;
import nl.quarara.matching.db.ExternalJobDataBean;
import nl.quarara.matching.db.ExternalJobManagerFactory;
import nl.quarara.matching.db.MMRecoveryDataBean;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchKeyDataBean;
import nl.quarara.matching.db.MatchKeyManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.session.StartStopServlet;

/**
 * The external jobs: each ExternalJob row is run through the job dispatch and deleted, also when it
 * fails. The poll runs every EXT_JOB minutes, so the test runs the rows as one poll does, through
 * the starter's own step per row. The job run here is the reorganization (type 900): it deletes the
 * closed records of side A with their linked records, match keys and events, and the recovery data
 * of an older version, and reports what it deleted, in the environment of the job's row.
 */
public class ExternalJobStarterTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The job runs in the environment of its row (two), not in the default library (one). */
	@Test
	public void rowsAreRunAndDeletedAFailingOneToo() throws Exception
	{
		DBData one = db.getDBData();
		DBData two = DBData.getDBData("mm", db.getSchema() + "_2");
		StartStopServlet.startDatabase(two);
		try
		{
			for (DBData dbData : new DBData[] { one, two })
			{
				TestDB.sources(dbData);
				MatchSource matchSource = MatchSourceManagerFactory.getInstance(dbData).create(TestDB.definition(1));
				record(dbData, "A", "A1", 99);
				record(dbData, "B", "B1", 99);
				record(dbData, "A", "A2", 10);
				MatchKeyDataBean key = new MatchKeyDataBean();
				key.setMatchSourceId(1);
				key.setLegacyKeyA("A1");
				key.setLegacyKeyB("B1");
				key.setState(2);
				MatchKeyManagerFactory.getInstance(dbData).create(key);
				matchSource.getEventBO().create(MatchDtaHorBO.get(1, "A1", dbData), true, "Checked");
			}
			recovery(two, "2014.01", "Old MMOut");
			recovery(two, "2019.01", "New MMOut");
			File report = new File(folder.getRoot(), "reorganize.txt");
			// a job of a match definition that does not exist fails
			externalJob(two, 9, 10, "");
			externalJob(two, 1, 900, "1@doMatchDta=true;doReportOnly=false;doRecovery=true;fileName=" + report.getPath());

			ExternalJobStarter starter = new ExternalJobStarter();
			Method start = ExternalJobStarter.class.getDeclaredMethod("start", ExternalJob.class);
			start.setAccessible(true);
			for (Object job : ExternalJobManagerFactory.getInstance(two).getCollection(null))
				start.invoke(starter, job);

			assertEquals(0, ExternalJobManagerFactory.getInstance(two).getCollection(null).size());
			assertNull(find(two, "A1"));
			assertNull(find(two, "B1"));
			assertNotNull(find(two, "A2"));
			assertNull(MatchKeyBO.get(1, "A1", "B1", two));
			assertEquals(0, EventManagerFactory.getInstance(two).getCollection(QueryFactory.create("matchSourceId=1")).size());
			assertEquals(1, MMRecoveryManagerFactory.getInstance(two).getCollection(QueryFactory.create("matchSourceId=1")).size());
			String text = new String(Files.readAllBytes(report.toPath()));
			assertTrue(text, text.contains("A1") && text.contains("B1") && text.contains("Old MMOut"));
			assertTrue(text, !text.contains("A2") && !text.contains("New MMOut"));
			// the default library keeps its closed records
			assertNotNull(find(one, "A1"));
			assertNotNull(find(one, "B1"));
			assertNotNull(MatchKeyBO.get(1, "A1", "B1", one));
			assertEquals(1, EventManagerFactory.getInstance(one).getCollection(QueryFactory.create("matchSourceId=1")).size());
		}
		finally
		{
			db.execute("DROP SCHEMA " + two.getSchema() + " CASCADE");
		}
	}

	private static Object find(DBData dbData, String key) throws Exception
	{
		return MatchDtaHorManagerFactory.getInstance(dbData).getFirstObject(QueryFactory.create("matchSourceId=1 AND legacyKey='" + key + "'"));
	}

	private static void record(DBData dbData, String side, String key, int state) throws Exception
	{
		MatchDtaHorDataBean bean = TestDB.record(1, side, key, "10");
		bean.setState(state);
		MatchDtaHorManagerFactory.getInstance(dbData).create(bean);
	}

	private static void recovery(DBData dbData, String version, String description) throws Exception
	{
		MMRecoveryDataBean bean = new MMRecoveryDataBean();
		bean.setMatchSourceId(1);
		bean.setApplicationId("APP");
		bean.setSourceId("SRCA");
		bean.setType(0);
		bean.setCreationDate(new Timestamp(System.currentTimeMillis()));
		bean.setDescription(description);
		bean.setVersion(version);
		bean.setData("");
		MMRecoveryManagerFactory.getInstance(dbData).create(bean);
	}

	private static void externalJob(DBData dbData, int matchSourceId, int type, String parameters) throws Exception
	{
		ExternalJobDataBean bean = new ExternalJobDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setType(type);
		bean.setParameters(parameters);
		ExternalJobManagerFactory.getInstance(dbData).create(bean);
	}
}
