package nl.quarara.quartz;

import java.util.Locale;

import nl.quarara.jeelog.Log;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.enums.SubmittedJobTypeEnum;
import nl.quarara.matching.language.UserContext;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <p>
 * Title: QuartzJob
 * </p>
 * <p>
 * Description: Klasse die door de quartz scheduler op de geplande tijden wordt uitgevoerd. Taken worden op basis van
 * een cronStringExpression gepland (zie quartz documentatie). Bij het uitvoeren wordt ingelogd met de gebruiker uit
 * de applicatieconfiguratie, zodat vanuit de taak de database benaderd kan worden zonder dat een gebruiker hoeft in
 * te loggen.
 * </p>
 */
public class QuartzJob implements Job {

	public static final String CLASSNAME = QuartzJob.class.getName();
	public static final String QUARTZ_SUBMITTEDJOB = "QZ_SBMJOB";


	/**
	 * Methode voor het uitvoeren van de op te starten werkzaamheden. <br>
	 * Bij het uitvoeren gaat deze methode als volgt te werk: Als eerste worden de locale / login ingesteld <br>
	 * Vervolgens wordt de taak uitgevoerd en worden evt. fouten afgehandeld. <br>
	 * @param context
	 * @throws org.quartz.JobExecutionException
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		String system = AppDBConfigProperties.getSystem();
		String userId = AppDBConfigProperties.getUser();
		String password = AppDBConfigProperties.getPassword();

		LoginHelper loginHelper = null;
		try {
			JobDataMap jobParameters = context.getJobDetail().getJobDataMap();
			// addQuartzJob stored the SubmittedJob under this key. Its DB data selects the schema
			// for the login below.
			SubmittedJob submittedJob = (SubmittedJob) jobParameters.get(QUARTZ_SUBMITTEDJOB); //get submittedJob from jobParameters
			loginHelper = new LoginHelper(system, userId, password, submittedJob.getDBData().getSchema());
			// The login must come first so that the job can reach the database without an
			// interactive user. If login throws, loginHelper is already set, so the finally block
			// still logs out.
			loginHelper.login();
			// Restores the locale stored with the job, so reports use the submitter's language.
			UserContext.setLocale(new Locale(submittedJob.getLocale()));
			//bepaal job type
			int jobType = submittedJob.getType();
			//start afhandeling opdracht
			Log.info("Quartz: Start " + SubmittedJobTypeEnum.getValue(jobType) + " (msid = " + submittedJob.getMatchSourceId() + ")");
			SubmittedJobHelper.executeJob(submittedJob.getMatchSourceId(), jobType, submittedJob.getParameters(), submittedJob.getDBData());
			// A one-off job, scheduled with a year-bound cron string, has no next fire time after
			// this run, so its record and quartz job are removed. Recurring jobs stay.
			if (!SubmittedJobHelper.hasNextRun(submittedJob))
				//submittedJob tijdelijk
				SubmittedJobHelper.deleteJob(submittedJob);
			Log.info("Quartz: End " + SubmittedJobTypeEnum.getValue(jobType) + " (msid = " + submittedJob.getMatchSourceId() + ")");
		} catch (Exception e) {
			Log.info("Quartz: Error -> " + e.getMessage());
			e.printStackTrace();
			// Every failure is rethrown as JobExecutionException so Quartz registers it. Only the
			// message of the cause is carried over.
			throw new JobExecutionException("Quartz: Fout bij uitvoeren geplande taak: " + e.getMessage());
		} finally {
			if (loginHelper != null)
				loginHelper.logout();
		}
	}
}
