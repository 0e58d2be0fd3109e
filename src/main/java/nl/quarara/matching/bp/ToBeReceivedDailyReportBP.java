/*
 * Builds a one-day PDF summary of events for a single match source. The selection's test date is
 * cut back to midnight, and an opening balance plus several per-day totals, each grouped by event
 * type, are read from the database. The totals go into one EventAmountBean, which is rendered and
 * written to a file. execute stores the DBData in a field before print runs, and every amount
 * method reads that field, so they depend on execute having set it first.
 */
package nl.quarara.matching.bp;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.impl.EventManager_Impl;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.reports.ToBeReceivedDailyReport;
import nl.quarara.matching.selection.MarkDateReportSelection;

/**
 * Dagelijkse oplijsting van tobereceived mutaties
 */
public class ToBeReceivedDailyReportBP {

	/**
	 * Serves both as the language-bundle key for the report title and as the base name
	 * ReportFileHelper uses to build the PDF path.
	 */
	private static final String FILENAME = "ToBeReceivedDaily";
    private static final String REPORTTITLE = "ToBeReceivedDaily";
 
    /**
     * Overwritten on each execute call and read by print and by every amount method when it
     * obtains its event manager.
     */
    private DBData dbData;
    
    /**
     * Runs the report for the selection. Any exception is logged with its message and then
     * rethrown unchanged, so the caller still sees the failure. On success the return value is
     * null.
     */
    public String execute(MarkDateReportSelection selection, DBData dbData) throws Exception {

    	Log.info("ToBeReceivedDailyReportBP started");

    	this.dbData = dbData;

    	try {
    		print(selection);
    	} catch (Exception e) {
    		Log.error(e.getMessage());
    		Log.info("ToBeReceivedDailyReportBP ended abnormally. Inspect error-logfile");
    		throw e;
    	}
    	
    	Log.info("ToBeReceivedDailyReportBP ended normally");
    	
		return null;
	}

    /**
     * Collects every total for the selected day into a single bean and wraps it in a one-element
     * list, because the report takes a collection. The PDF bytes are then written to the file that
     * ReportFileHelper names for this match source.
     */
    private void print(MarkDateReportSelection selection) throws Exception {
 
       int msId = selection.getMatchSourceId();
       Date testDate = selection.getTestdate();
       // Hour, minute, second and millisecond are cleared so all queries share the start of the day.
       Calendar cal = Calendar.getInstance();
       cal.setTime(testDate);
       cal.set(Calendar.HOUR_OF_DAY, 0);
       cal.set(Calendar.MINUTE, 0);
       cal.set(Calendar.SECOND, 0);
       cal.set(Calendar.MILLISECOND, 0);
       // Formats day-month-year without zero padding. Calendar months start at zero, hence the +1,
       // so day 5 of month index 2 yields "5-3-" followed by the year.
       String dateAsString = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.YEAR);
       
       EventAmountBean bean = new EventAmountBean();
       
       // Each amount method receives the same midnight instant, so the per-day methods cover that
       // whole day and the opening balance stops just before it.
       bean.setBeginAmount(getBeginAmount(msId, cal.getTime()));
       
       // Index 0 holds the sum of positive creations and index 1 the sum of the rest. Index 1
       // therefore stays zero or negative rather than being turned positive.
       BigDecimal[] amounts = getCreateAmountDC(msId, cal.getTime());
       bean.setCreateAmountDebit(amounts[0]);
       bean.setCreateAmountCredit(amounts[1]);
 
       bean.setAutomaticMatchAmount(getAutomaticMatchAmount(msId, cal.getTime()));
       
       bean.setManualMatchAmount(getManualMatchAmount(msId, cal.getTime()));
       
       bean.setAcceptedAmount(getAcceptedAmount(msId, cal.getTime()));
       
       bean.setUpdateAcceptedPrice(getUpdateAcceptedPriceAmount(msId, cal.getTime()));

       bean.setUpdateAcceptedRate(getUpdateAcceptedRateAmount(msId, cal.getTime()));

       bean.setAmountWrittenOff(getAmountWrittenoff(msId, cal.getTime()));
       
       ArrayList<EventAmountBean> collection = new ArrayList<EventAmountBean>(1);
       collection.add(bean);
       
       // The title is the localized text for FILENAME followed by the match source's descriptionA.
       // The formatted date appears as a single "Markdate" header row.
       ToBeReceivedDailyReport report = new ToBeReceivedDailyReport(LanguageHelper.getString("nl.quarara.matching.language", FILENAME) + " " +  MatchSourceBO.get(msId, dbData).getDescriptionA(),
                                                              new String[][]{{"Markdate", dateAsString}}, collection, msId, dbData);
       // The stream is opened, and the file created or truncated, before createPdf runs. If PDF
       // creation throws, the file is left empty.
       FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "pdf", dbData));
       // The finally block closes the stream whether createPdf or the write succeeds or throws.
       try {
           fos.write(report.createPdf().toByteArray());
       } finally {
           fos.close();
       }

    }
    
    /**
     * Opening balance as of the given instant: the sum of type 1 amounts before it, minus the sum
     * of processed (processCode 1) amounts of the listed types before it. For example, 1000.00
     * created and 400.00 processed gives 600.00. Unlike the per-day methods, it has no lower time
     * bound and no legacyKeyB filter, and its sums are not rounded.
     */
    public BigDecimal getBeginAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal amountBegin = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	// Timestamp's string form (yyyy-mm-dd hh:mm:ss.f) is embedded directly as a literal in the
    	// SQL text.
    	java.sql.Timestamp timestamp = new java.sql.Timestamp(cal.getTimeInMillis());
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT SUM(AMOUNT) FROM Event ");
        sb.append(" WHERE matchSourceId = " + matchSourceId);
        sb.append(" AND type=1");
        sb.append(" AND timestamp<'"+timestamp+"'");
        // Runs the raw SQL through the event manager for the current dbData and returns the rows
        // as an object array.
        FreeQuery query = QueryFactory.createFreeQuery((EventManager_Impl) EventManagerFactory.getInstance(dbData), sb.toString());
        Object[][] result = query.getResultArray();
        // A SUM over no rows comes back as NULL. An empty result, a row without columns, or a null
        // value therefore leaves the starting zero in place.
        if (!(result.length < 1) && !(result[0].length < 1) && result[0][0] != null) {
        	amountBegin = (BigDecimal) result[0][0];
        }
 
        // Clears the builder so the second query reuses it from an empty state.
        sb.setLength(0);
        sb.append("SELECT SUM(AMOUNT) FROM Event ");
        sb.append(" WHERE matchSourceId = " + matchSourceId);
        // Type 10 is subtracted here, although no per-day method reports it.
        sb.append(" AND type IN (2,3,5,30,14,15,10,14,19");
        sb.append(") AND processCode=1");
        sb.append(" AND timestamp < '"+timestamp+"'");
        query = QueryFactory.createFreeQuery((EventManager_Impl) EventManagerFactory.getInstance(dbData), sb.toString());
        result = query.getResultArray();
        if (!(result.length < 1) && !(result[0].length < 1) && result[0][0] != null) {
        	// Subtracting from the first sum means that if only processed events exist, the
        	// balance becomes negative, for example 0 - 250.00 = -250.00.
        	amountBegin = amountBegin.subtract((BigDecimal) result[0][0]);
        }
        	
    	return amountBegin;
    }
    
    /**
     * Returns a two-element array of the day's type 1 events that have a non-empty legacyKeyB. For
     * example, amounts 50, -20 and -5 yield {50.00, -25.00}, and with no matching events both
     * entries stay zero.
     */
    public BigDecimal[] getCreateAmountDC(int matchSourceId, Date date) throws Exception {
    	BigDecimal[] result = {new BigDecimal("0"), new BigDecimal("0")};
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	// DAY_OF_YEAR addition rolls over month and year ends, so the last day of a year correctly
    	// ends at the first instant of the next year.
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
 
    	ExecutableQuery query = QueryFactory.create(Event.class);
    	// The start bound is inclusive and the end bound strict: only events from the start and
    	// before the same time a day later are counted.
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 1 + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		// Converts through the amount's string form and rounds to two decimals half-up before
    		// summing, so 12.345 becomes 12.35. Rounding happens per event, not on the total.
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		// The sign is tested on the double value. A zero amount falls into index 1 but adds
    		// nothing.
    		if (amount.doubleValue() > 0) {
    			result[0] = result[0].add(amount);
    		} else {
    			result[1] = result[1].add(amount);
    		}
    	}
    	Log.debug(result[0].toString() + " " + result[1].toString()); 
    	
    	return result;
    }
 
    /**
     * Sums the day's processed type 2 events, rounded per event. There is no sign split, so
     * positive and negative amounts net out, for example 30.00 and -10.00 give 20.00.
     */
    public BigDecimal getAutomaticMatchAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
 
    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 2 
    				  + " AND processCode=" + 1 
    				  + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
    	
    	return result;
     }
 
    /**
     * Same day window, rounding and netting as the automatic total, but for type 3 events.
     */
    public BigDecimal getManualMatchAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());

    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 3 
    				  + " AND processCode=" + 1 
    				  + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
    	
    	return result;
   }
 
    /**
     * Sums processed events of type 5 or type 30 for the day. The parentheses around the OR are
     * needed so that the processCode, legacyKeyB and time conditions apply to both types, not only
     * to type 30.
     */
    public BigDecimal getAcceptedAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());

    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND (type = " + 5 + " OR type = " + 30 
    				  + ") AND processCode=" + 1 
    				  + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
 
    	return result;
    }
 
    /**
     * Same day window and per-event rounding as the other per-day totals, restricted to type 14.
     */
    public BigDecimal getUpdateAcceptedPriceAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
 
    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 14
    				  + " AND processCode=" + 1 
    				  + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
 
    	return result;
    }
 
    /**
     * Same day window and per-event rounding as the other per-day totals, restricted to type 15.
     */
    public BigDecimal getUpdateAcceptedRateAmount(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
 
    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 15
    				  + " AND processCode=" + 1 
    				  + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
 
    	return result;
    }
 
    /**
     * Same day window and per-event rounding as the other per-day totals, restricted to type 19.
     * It returns zero when no event matches.
     */
    public BigDecimal getAmountWrittenoff(int matchSourceId, Date date) throws Exception {
    	BigDecimal result = new BigDecimal("0");
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    	cal.add(Calendar.DAY_OF_YEAR, 1);
    	java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
 
    	ExecutableQuery query = QueryFactory.create(Event.class);
    	String filter = "matchSourceId = " + matchSourceId + " AND legacyKeyB <> '' AND type = " + 19
    			  + " AND processCode=" + 1 
    		      + " AND timestamp >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 +  "'";
    	query.setFilter(filter);
    	Log.debug(filter);
    	Iterator<?> iterator = EventManagerFactory.getInstance(dbData).getCollection(query).iterator();
    	while (iterator.hasNext()) {
    		Event event = (Event) iterator.next();
    		BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    		result = result.add(amount);
    	}
    	Log.debug(result.toString()); 
 
    	return result;
    }
 
 }
