/*
 * Polls the data library of each environment for queued external jobs and runs them on a single
 * background thread. startPolling without arguments schedules one repeating task per library, with
 * its interval read from the EXT_JOB setting, and stopPolling cancels those tasks through a static
 * map keyed by schema. Each poll runs every job it finds through SubmittedJobHelper and then
 * deletes the job. The processingActive flag skips a poll while another poll of the same instance
 * is still running.
 */
package nl.quarara.matching;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.ExternalJob;
import nl.quarara.matching.db.ExternalJobManagerFactory;
import nl.quarara.matching.enums.SubmittedJobTypeEnum;
import nl.quarara.quartz.SubmittedJobHelper;

public class ExternalJobStarter {
	/**
	 * With one thread, the polls of all libraries scheduled by this instance run one after
	 * another.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool (1);
	/**
	 * Shared by every library's task on this instance. It is cleared in finally, so any exit from
	 * a poll resets it.
	 */
	private boolean processingActive;
	/**
	 * The scheduled poll of each data library (schema).
	 */
	private static final Map<String, ScheduledFuture<?>> scheduledFutures = new HashMap<String, ScheduledFuture<?>>();

	public void startPolling () throws Exception {
		Iterator<?> iterator = EnvironmentManagerFactory.getInstance ().getCollection (null).iterator ();
		while (iterator.hasNext ()) {
			Environment environment = (Environment)iterator.next ();
			startPolling (BOAdapter.getDBData (environment.getMMDtaLib ()));
		}
	}
	
	/**
	 * Schedules a poll only when the setting gives a non-zero interval. Otherwise the library is
	 * not polled and nothing is stored in the map.
	 */
	public void startPolling (final DBData dbData) throws Exception {
		Runnable task = new Runnable () {
			public void run () {
				try {
					if (!processingActive) {
						processingActive = true;
						// The null condition fetches every queued job in the library.
						Iterator<ExternalJob> jobs = (Iterator<ExternalJob>) ExternalJobManagerFactory.getInstance (dbData).getCollection (null).iterator ();
						while (jobs.hasNext ()) {
							start (jobs.next ());
						}
						processingActive = false;
					}
				} catch (Exception e) {
					Log.error ("MultiMatching: External job poll failed for " + dbData.getSchema () + ": " + e.getMessage ());
					processingActive = false;
				} finally {
					processingActive = false;
				}
			}
		};
		
		int processInterval = 0;
		try {
			// The setting is in minutes: "5" gives 300, so the first poll runs after 300 seconds
			// and each later poll starts 300 seconds after the previous one ends. A missing or
			// non-numeric value is swallowed and leaves 0.
			processInterval = Integer.parseInt(ApplicationSettingBO.getValue (0, "MM", "", "EXT_JOB", dbData)) * 60;
		} catch (Exception e) {
		}

		if (processInterval != 0) {
			scheduledFutures.put (dbData.getSchema (), scheduler.scheduleWithFixedDelay (task, processInterval, processInterval, TimeUnit.SECONDS));
		}
	
	}

	public void stopPolling () throws Exception {
		Iterator<?> iterator = EnvironmentManagerFactory.getInstance ().getCollection (null).iterator ();
		while (iterator.hasNext ()) {
			Environment environment = (Environment)iterator.next ();
			stopPolling (BOAdapter.getDBData (environment.getMMDtaLib ()));
		}
	}
	
	/**
	 * Cancels the poll of the library; cancel(true) may interrupt a running poll. A library that
	 * was never scheduled is ignored.
	 */
	public void stopPolling (DBData dbData) throws Exception {
		ScheduledFuture<?> scheduledFuture = scheduledFutures.remove (dbData.getSchema ());
		if (scheduledFuture != null) {
			scheduledFuture.cancel (true);
		}
	}

	/**
	 * A known job type is described by its enum value and an unknown one by its number. A failure
	 * inside the job is caught here, so the poll moves on to the next job. An exception from
	 * delete, however, escapes and ends the current poll.
	 */
	private void start (ExternalJob job) throws Exception {
		int msId = job.getMatchSourceId ();
		int jobType = job.getType ();
		String parameters = job.getParameters ();
		
		String jobDescr = SubmittedJobTypeEnum.getValue (jobType) == null ? "" + jobType : SubmittedJobTypeEnum.getValue (jobType);
		String description = "MultiMatching: External job '" + jobDescr + "' (msId = " + msId + ")"; 
		Log.info (description + " - Start");
		System.out.println (description + " - Start");
		
		try {
			SubmittedJobHelper.executeJob (msId, jobType, parameters, job.getDBData ());
			Log.info (description + " - Ended normally");
			System.out.println (description + " - Ended normally");
		} catch (Exception e) {
			Log.error (description + " - Ended with error: " + e.getMessage ());
			System.out.println (description + " - Ended with error: " + e.getMessage ());
			e.printStackTrace ();
		} finally {
			// The job is removed whether it succeeded or not
			job.delete ();
		}
			
	}
}
