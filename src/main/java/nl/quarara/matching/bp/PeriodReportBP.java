/*
 * Builds a period report of the records on one side of a MatchSource that were still open at the
 * end of a book period, and writes it to a report file as PDF or CSV. execute stores the DBData in
 * a field and then calls print, which relies on that field being set first; errors are logged and
 * rethrown. print derives the first moment of the next period as a timestamp text and filters
 * MatchDtaHor records against it. It orders them by the FACTNR and CREDNR value fields where these
 * are configured, then hands the collection to the PDF or CSV writer.
 */
package nl.quarara.matching.bp;

import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.reports.PeriodReport;
import nl.quarara.matching.reports.PeriodReportToCSV;
import nl.quarara.matching.selection.PeriodReportSelection;

public class PeriodReportBP {

	private DBData dbData;

	public PeriodReportBP() {
	}

	/**
	 * Writes the period report for the given selection to a report file; always returns null
	 */
	public String execute(PeriodReportSelection selection, DBData dbData) throws Exception {
		Log.info("PeriodReportBP started");
		this.dbData = dbData;
		try {
			print(selection);
		} catch(Exception e) {
			Log.error(e.getMessage());
			Log.info("PeriodReportBP ended abnormally. Inspect error-logfile");
			throw e;
		}
		Log.info("PeriodReportBP ended normally");
		return null;
	}
	

	private void print(PeriodReportSelection selection) throws Exception {
		
		int msId = selection.getMatchSourceId();
		int bookYear = selection.getBookYear();
		int bookPeriod = selection.getBookPeriod();
		// The title keeps the selected period; the year and period are moved on only afterwards.
		String titlePeriod = new StringBuilder(String.valueOf(bookYear)).append("-").append(bookPeriod).toString();
		// Moves to the next period, assuming twelve per year. Period 5 of year Y becomes period 6
		// of Y, and period 12 of Y becomes period 1 of Y+1.
		if(bookPeriod<12) {
			bookPeriod+=1;
		} else {
			bookYear+=1;
			bookPeriod=1;
		}
		boolean primary = selection.getPrimary();
		String sourceAB = (primary ? "A" : "B");
		StringBuilder creationTime = new StringBuilder();
		// Timestamp text for the start of that next period, without zero padding of the period.
		// For example, year Y and period 6 give Y-6-01-00.00.00.000000.
		creationTime.append(bookYear).append("-").append(bookPeriod).append("-01-00.00.00.000000");
		MatchSource matchSource = MatchSourceBO.get(msId, dbData);
		StringBuilder filter = new StringBuilder();
		filter.append("matchSourceId").append("=").append(msId).append(" AND ");
		filter.append("aB").append("='").append(sourceAB).append("' AND ");
		// A record qualifies when it was created before that start and either has state 99 with
		// processTime at or after the start, or has a state below 99 and no processTime.
		filter.append("creationTime").append("<'").append(creationTime).append("' AND ");
		filter.append("(");
		filter.append("(");
		filter.append("state").append("=").append(99).append(" AND ");
		filter.append("processTime").append(">='").append(creationTime).append("')");
		filter.append(" OR ");
		filter.append("(");
		filter.append("state").append("<").append(99).append(" AND ");
		filter.append("processTime").append(" IS NULL");
		filter.append("))");
		Query query = QueryFactory.create(MatchDtaHor.class);
		query.setFilter(filter.toString());
		// order by the FACTNR and CREDNR value fields, where present
		HashMap<String, String> valueFields = MatchSourceBO.getValueFieldNameFor(matchSource, true);
		String valueField = valueFields.get("FACTNR");
		String valueField2 = valueFields.get("CREDNR");
		StringBuffer sb = new StringBuffer();
		if (valueField != null)
			sb.append(valueField);
		if (valueField2 != null) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(valueField2);
		}
		// With neither value field configured, the ordering is an empty string.
		query.setOrdering(sb.toString());
		Collection<?> collection = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(query);
		Source source = (primary ? matchSource.getSourceAObject() : matchSource.getSourceBObject());
		String fileName = new StringBuilder(LanguageHelper.getString("Label.periodReport")).append(" ").append(source.getDescriptionMultiple()).toString();
		// Report types are compared exactly: pdf, csv and csv-c each write one file, and any other
		// type writes nothing.
		if(selection.getReportType().equals("pdf")) {
			StringBuilder title = new StringBuilder();
			title.append(fileName);
			title.append("     ");
			title.append(LanguageHelper.getString("Label.bookPeriod")).append(": ").append(titlePeriod);
			PeriodReport report = new PeriodReport(title.toString(),collection,msId,primary,dbData);
			// The whole PDF is built in memory before writing, and try-with-resources closes the
			// stream even if the write fails.
			try (FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, fileName, "pdf",dbData))) {
				fos.write(report.createPdf().toByteArray());
			}
		} else if(selection.getReportType().equals("csv")) {
			// csv and csv-c share the same writer and the same .csv file name; only the type
			// passed to PeriodReportToCSV differs.
			PeriodReportToCSV toCSV = new PeriodReportToCSV(collection,selection.getReportType(),msId,primary,this.dbData);
			try (FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId,fileName,"csv",this.dbData))) {
				fos.write(toCSV.createCsv());
			}
		} else if (selection.getReportType().equals("csv-c")) {
			PeriodReportToCSV toCSV = new PeriodReportToCSV(collection,selection.getReportType(),msId,primary,this.dbData);
			try (FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId,fileName,"csv",this.dbData))) {
				fos.write(toCSV.createCsv());
			}
		} 
	}

}
