/*
 * Builds a one-page PDF summary of event amounts for one match source on one mark date. execute
 * stores the DBData and calls print. print truncates the selected date to local midnight, fills
 * one EventAmountBean from the amount getters, hands it to ToBeMatchedDailyReport and writes the
 * PDF bytes to a file named through ReportFileHelper. Each day getter queries Event rows from that
 * midnight up to the next one and sums their amounts at two decimals, while getBeginAmount sums
 * everything before that midnight. Every query reads the dbData field, so execute must set it
 * before any getter runs.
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
import nl.quarara.matching.reports.ToBeMatchedDailyReport;
import nl.quarara.matching.selection.MarkDateReportSelection;

public class ToBeMatchedDailyReportBP {

  /**
   * Base name passed to ReportFileHelper together with the "pdf" extension to form the output
   * path.
   */
  private static final String FILENAME = "ToBeMatchedDaily";
  /**
   * Key looked up in the language bundle; the match source description is appended to the
   * localized text to form the title.
   */
  private static final String REPORTTITLE = "ToBeMatchedDaily";

  /**
   * Set by execute and read by print and by every getter; it stays null until execute has run on
   * this instance.
   */
  private DBData dbData;

  public ToBeMatchedDailyReportBP() {
  }

  /**
   * Returns null on success; on failure it logs the message and rethrows the same exception, so
   * callers still see its original type.
   */
  public String execute(MarkDateReportSelection selection, DBData dbData) throws Exception {
    Log.info("ToBeMatchedDailyReportBP started");
    this.dbData = dbData;

    try {
      print(selection);
    } catch (Exception e) {
      Log.error(e.getMessage());
      Log.info("ToBeMatchedDailyReportBP ended abnormally. Inspect error-logfile");
      throw e;
    }

    Log.info("ToBeMatchedDailyReportBP ended normally");
    return null;
  }

  private void print(MarkDateReportSelection selection) throws Exception {
    int msId = selection.getMatchSourceId();
    Date testDate = selection.getTestdate();
    // Clearing hour, minute, second and millisecond makes cal.getTime() the local midnight of the
    // selected day, which every getter uses as the inclusive start of its window.
    Calendar cal = Calendar.getInstance();
    cal.setTime(testDate);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    // Calendar months count from zero, hence the +1; no part is zero-padded, so day 9 in month
    // index 2 gives 9-3 followed by the year.
    String dateAsString =
        cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
    EventAmountBean bean = new EventAmountBean();
    bean.setBeginAmount(getBeginAmount(msId, cal.getTime()));
    // Index 0 holds the sum of positive amounts and index 1 the sum of zero or negative ones.
    BigDecimal[] amounts = getCreateAmountDC(msId, cal.getTime());
    bean.setCreateAmountDebit(amounts[0]);
    bean.setCreateAmountCredit(amounts[1]);
    bean.setAutomaticMatchAmount(getAutomaticMatchAmount(msId, cal.getTime()));
    bean.setManualMatchAmount(getManualMatchAmount(msId, cal.getTime()));
    bean.setAcceptedAmount(getAcceptedAmount(msId, cal.getTime()));
    bean.setUpdateAcceptedPrice(getUpdateAcceptedPriceAmount(msId, cal.getTime()));
    bean.setUpdateAcceptedRate(getUpdateAcceptedRateAmount(msId, cal.getTime()));
    bean.setAmountWrittenOff(getAmountWrittenoff(msId, cal.getTime()));
    // The report takes a collection, so the single bean is wrapped in a one-element list.
    ArrayList<EventAmountBean> collection = new ArrayList<>(1);
    collection.add(bean);
    // The header gets one label/value pair, Markdate with the formatted date.
    ToBeMatchedDailyReport report =
        new ToBeMatchedDailyReport(LanguageHelper.getString("nl.quarara.matching.language", REPORTTITLE)
            + " " + MatchSourceBO.get(msId, dbData).getDescriptionA(), new String[][] {{
            "Markdate", dateAsString}}, collection, msId, dbData);
    // The finally block closes the stream whether PDF rendering or writing succeeds or throws.
    FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "pdf", dbData));
    try {
      fos.write(report.createPdf().toByteArray());
    } finally {
      fos.close();
    }
  }

  /**
   * Returns the balance before the given instant: the sum of type 0 amounts with an earlier
   * timestamp, minus the sum of amounts for the listed types with processCode 1 and an earlier
   * timestamp. A query with no matching rows yields a null sum, which leaves the running value
   * unchanged, so with no events the result is 0. Example: sums of 1000 and 300 give 700.
   */
  public BigDecimal getBeginAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal amountBegin = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which is placed between
    // quotes as an SQL literal.
    java.sql.Timestamp timestamp = new java.sql.Timestamp(cal.getTimeInMillis());
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT SUM(AMOUNT) FROM Event ");
    sb.append(" WHERE matchSourceId = " + matchSourceId);
    sb.append(" AND type=0");
    sb.append(" AND timestamp<'" + timestamp + "'");
    FreeQuery query = QueryFactory.createFreeQuery(
        (EventManager_Impl) EventManagerFactory.getInstance(dbData), sb.toString());
    Object[][] result = query.getResultArray();
    if (result.length > 0 && result[0].length > 0 && result[0][0] != null) amountBegin =
        (BigDecimal) result[0][0];

    // The builder is reset for the second statement; without setLength(0) the new text would be
    // appended to the first query.
    sb.setLength(0);
    sb.append("SELECT SUM(AMOUNT) FROM Event ");
    sb.append(" WHERE matchSourceId = " + matchSourceId);
    sb.append(" AND type IN (2,3,4,29,14,15,10,14,24,18");
    sb.append(") AND processCode=1");
    sb.append(" AND timestamp < '" + timestamp + "'");
    query = QueryFactory.createFreeQuery(
        (EventManager_Impl) EventManagerFactory.getInstance(dbData), sb.toString());
    result = query.getResultArray();
    if (result.length > 0 && result[0].length > 0 && result[0][0] != null) amountBegin =
        amountBegin.subtract((BigDecimal) result[0][0]);
    return amountBegin;
  }

  /**
   * Splits the day's type 0 events by sign: positive amounts add to index 0 and all others,
   * including an exact zero, to index 1, so index 1 stays zero or negative. Example: amounts
   * 50.00, -20.00 and 0 give [50.00, -20.00]. With no rows both entries stay 0.
   */
  public BigDecimal[] getCreateAmountDC(int matchSourceId, Date date) throws Exception {
    BigDecimal[] result = {new BigDecimal("0"), new BigDecimal("0")};
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    // One day after the midnight start is the next local midnight, the exclusive end of the
    // window.
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    // In SQL, legacyKeyA <> '' also rejects rows where the key is NULL. The lower time bound is
    // inclusive and the upper bound exclusive.
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type = 0 AND timestamp"
            + " >= '" + timestamp1 + "' AND timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      // Each amount is rebuilt from its string form and rounded half-up to two decimals before it
      // is summed, so 12.345 counts as 12.35; rounding each event can give a different total than
      // rounding the raw sum once.
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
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
   * Uses the same day window and per-event rounding as getCreateAmountDC, but for type 2 events
   * with processCode 1, summed without a sign split; no rows give 0.
   */
  public BigDecimal getAutomaticMatchAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type = 2 AND processCode"
            + "=1 AND timestamp >= '" + timestamp1 + "' AND "
            + "timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }

  /**
   * Works as getAutomaticMatchAmount, restricted to type 3 events.
   */
  public BigDecimal getManualMatchAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type = 3 AND processCode="
            + "1 AND timestamp >= '" + timestamp1 + "' AND "
            + "timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }

  /**
   * Works as getAutomaticMatchAmount, but types 4 and 29 both count; the parentheses keep the OR
   * from overriding the other AND conditions.
   */
  public BigDecimal getAcceptedAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND ("
            + "type = 4 OR type"
            + " = 29) AND processCode=1"
            + " AND timestamp >= '" + timestamp1 + "' AND "
            + "timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }

  /**
   * Works as getAutomaticMatchAmount, for events whose type is 10 or 14.
   */
  public BigDecimal getUpdateAcceptedPriceAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type IN( 14,10,"
            + "14 ) AND processCode=1 AND "
            + "timestamp >= '" + timestamp1 + "' AND timestamp < '"
            + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }

  /**
   * Works as getAutomaticMatchAmount, restricted to type 15 events.
   */
  public BigDecimal getUpdateAcceptedRateAmount(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type = 15 AND processCode"
            + "=1 AND timestamp >= '" + timestamp1 + "' AND "
            + "timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }

  /**
   * Works as getAutomaticMatchAmount, restricted to type 18 events.
   */
  public BigDecimal getAmountWrittenoff(int matchSourceId, Date date) throws Exception {
    BigDecimal result = new BigDecimal("0");
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    java.sql.Timestamp timestamp1 = new java.sql.Timestamp(cal.getTimeInMillis());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    java.sql.Timestamp timestamp2 = new java.sql.Timestamp(cal.getTimeInMillis());
    ExecutableQuery query = QueryFactory.create(Event.class);
    String filter =
        "matchSourceId = " + matchSourceId + " AND legacyKeyA <> '' AND "
            + "type = 18 AND processCode"
            + "=1 AND timestamp >= '" + timestamp1 + "' AND "
            + "timestamp < '" + timestamp2 + "'";
    query.setFilter(filter);
    Log.debug(filter);
    Iterator<?> iterator =
        EventManagerFactory.getInstance(dbData).getCollection(query).iterator();

    while (iterator.hasNext()) {
      Event event = (Event) iterator.next();
      BigDecimal amount = new BigDecimal(event.getAmount().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
      result = result.add(amount);
    }
    Log.debug(result.toString());
    return result;
  }
}
