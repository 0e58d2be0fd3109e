/*
 * Writes a match source's open side-B rows to a report file, as PDF or CSV. execute stores the
 * database handle in a field and calls print, which loads the match source and its rows, picks a
 * writer by report type and writes that writer's bytes to a file named from the match source id.
 * Any failure is logged and rethrown to the caller.
 */
package nl.quarara.matching.bp;

import java.io.FileOutputStream;
import java.util.Collection;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.reports.ToBeReceivedReport;
import nl.quarara.matching.reports.ToBeReceivedToCSV;
import nl.quarara.matching.selection.MarkDateReportSelection;

public class ToBeReceivedReportBP {

	private static final String FILENAME = "ToBeReceived";
    private static final String REPORTTITLE = "ToBeReceived";
 
    /**
     * Set only by execute, and print reads it, so print runs only after execute has stored the
     * handle.
     */
    private DBData dbData;
    
    /**
     * Always returns null, and on failure rethrows the same exception after logging its message.
     */
    public String execute(MarkDateReportSelection selection, DBData dbData) throws Exception {

    	Log.info("ToBeReceivedReportBP started");

    	this.dbData = dbData;

    	try {
    		print(selection);
    	} catch (Exception e) {
    		Log.error(e.getMessage());
    		Log.info("ToBeReceivedReportBP ended abnormally. Inspect error-logfile");
    		throw e;
    	}
    	
    	Log.info("ToBeReceivedReportBP ended normally");
    	
		return null;
	}

    /**
     * Lists the match source's side-B rows with state below 90, ordered by legacyKey, in the
     * requested format.
     */
    private void print(MarkDateReportSelection selection) throws Exception {

    	// Stays null when no report type matches, which is why the finally block checks it before
    	// closing.
    	FileOutputStream fos = null;
    	
    	int msId = selection.getMatchSourceId();
    	MatchSource matchSource = MatchSourceBO.get(msId, dbData);
    	
		ExecutableQuery query = QueryFactory.create(MatchDtaHor.class);
		String filter = "matchSourceId = " + msId + " AND aB = 'B' AND state < " + 90;
		query.setFilter(filter);
		query.setOrdering("legacyKey");
		Collection<?> collection = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(query);

		// The report type is matched case-sensitively. Any other value writes no file, even though
		// the query has already run.
		try {
		if (selection.getReportType().equals("pdf")) {
			ToBeReceivedReport report = new ToBeReceivedReport(LanguageHelper.getString("nl.quarara.matching.language", FILENAME) + " " + matchSource.getDescriptionA(),
															  null, collection, matchSource);

			// Any existing file at this name is overwritten.
			fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "pdf", dbData));
			fos.write(report.createPdf().toByteArray());

		} else if (selection.getReportType().equals("csv")) {

			ToBeReceivedToCSV toCSV = new ToBeReceivedToCSV(null, selection.getReportType(), collection, matchSource);

			fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "csv", dbData));
			fos.write(toCSV.createCsv());

		} else if (selection.getReportType().equals("csv-c")) {

			// Differs from the plain csv branch only in the type string passed to the writer, and
			// both write to the same .csv file name.
			ToBeReceivedToCSV toCSV = new ToBeReceivedToCSV(null, selection.getReportType(), collection, matchSource);

			fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "csv", dbData));
			fos.write(toCSV.createCsv());

		}
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
    }
 
 }
