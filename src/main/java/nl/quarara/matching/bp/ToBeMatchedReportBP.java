/*
 * Exports the MatchDtaHor rows of one match source with state below 99 as a PDF or CSV file.
 * execute stores the DBData and calls print. print loads the match source, filters rows by its
 * application, orders them by its FACTNR and CREDNR value fields, and hands the collection to
 * ToBeMatchedReport or ToBeMatchedToCSV according to the selected report type. printCsvCompleet
 * and returnConnection share the connection field: the first opens it and returns a raw result
 * set, the second gives it back to the provider.
 */
package nl.quarara.matching.bp;

import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;

import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBPersistenceManager;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.reports.ToBeMatchedReport;
import nl.quarara.matching.reports.ToBeMatchedToCSV;
import nl.quarara.matching.selection.MarkDateReportSelection;

public class ToBeMatchedReportBP {

  private static final String FILENAME = "ToBeMatched";
  private static final String REPORTTITLE = "ToBeMatched";

  private DBData dbData;
  /**
   * Assigned by printCsvCompleet and read by returnConnection, so that method must have run first.
   */
  private DBConnection connection;

  public ToBeMatchedReportBP() {
  }

  /**
   * Returns null on success; failures are logged and rethrown unchanged.
   */
  public String execute(MarkDateReportSelection selection, DBData dbData) throws Exception {
    Log.info("ToBeMatchedReportBP started");

    this.dbData = dbData;

    try {
      print(selection);
    } catch (Exception e) {
      Log.error(e.getMessage());
      Log.info("ToBeMatchedReportBP ended abnormally. Inspect error-logfile");
      throw e;
    }

    Log.info("ToBeMatchedReportBP ended normally");
    return null;
  }

  private void print(MarkDateReportSelection selection) throws Exception {
    int msId = selection.getMatchSourceId();

    MatchSource matchSource = MatchSourceBO.get(msId, dbData);

    Query query = QueryFactory.create(MatchDtaHor.class);
    String filter =
        "matchSourceId = " + msId + " AND applicationId"
            + " = '" + matchSource.getApplicationA() + "' AND state < "
            + 99;
    query.setFilter(filter);

    // A missing key leaves that field out of the ordering: two names a and b give "a,b", one gives
    // just that name, and neither gives an empty ordering.
    HashMap<String, String> valueFields = MatchSourceBO.getValueFieldNameFor(matchSource, true);
    String valueField = valueFields.get("FACTNR");
    String valueField2 = valueFields.get("CREDNR");
    StringBuffer sb = new StringBuffer();
    if (valueField != null) sb.append(valueField);
    if (valueField2 != null) {
      if (sb.length() > 0) sb.append(",");
      sb.append(valueField2);
    }

    query.setOrdering(sb.toString());

    Collection<?> collection =
        MatchDtaHorManagerFactory.getInstance(dbData).getCollection(query);
    // Only pdf, csv and csv-c produce output; any other type writes no file. Both CSV types write
    // to the same csv file name and differ only in the type string handed to ToBeMatchedToCSV.
    if (selection.getReportType().equals("pdf")) {
      ToBeMatchedReport report =
          new ToBeMatchedReport(LanguageHelper.getString("nl.quarara.matching.language", REPORTTITLE)
              + " " + matchSource.getDescriptionA(), collection, msId, selection.getTotalize(),
              dbData);
      FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "pdf", dbData));
      try {
        fos.write(report.createPdf().toByteArray());
      } finally {
        fos.close();
      }
    } else if (selection.getReportType().equals("csv")) {
      ToBeMatchedToCSV toCSV = new ToBeMatchedToCSV(collection, selection.getReportType(), msId, dbData);
      FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "csv", dbData));
      try {
        fos.write(toCSV.createCsv());
      } finally {
        fos.close();
      }
    } else if (selection.getReportType().equals("csv-c")) {
      ToBeMatchedToCSV toCSV = new ToBeMatchedToCSV(collection, selection.getReportType(), msId, dbData);
      FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(msId, FILENAME, "csv", dbData));
      try {
        fos.write(toCSV.createCsv());
      } finally {
        fos.close();
      }
    }
  }

  /**
   * Builds the same source, application and state filter as print, as raw SQL against the schema's
   * MATCHDTAH table and without ordering. Any failure, including getting the connection, is
   * rethrown as a UserErrorMessage carrying the SQL text built so far.
   */
  private ResultSet printCsvCompleet(int msId) throws Exception {
    MatchSource matchSource = MatchSourceBO.get(msId, dbData);
    StringBuffer sql = new StringBuffer();
    try {
      connection =
          AppDBPersistenceManager.getConnectionProvider(dbData).getConnection();

      sql.append("SELECT * FROM ");
      sql.append(dbData.getSchema() + ".MATCHDTAH WHERE ");
      sql.append("MSID = " + msId + " AND " + " APPID = " + " '" + matchSource.getApplicationA());
      sql.append("' AND STATE < 99");
      ResultSet rs = connection.executeQuery(sql.toString());
      return rs;
    } catch (Exception e) {
      throw new UserErrorMessage("Commando: " + sql.toString() + " >Error: " + e.getMessage());
    }
  }

  /**
   * Hands back the connection stored by printCsvCompleet, the same one that produced the returned
   * result set.
   */
  private void returnConnection() throws Exception {
    DBPersistenceManager.getConnectionProvider(dbData).returnConnection(connection);
  }

}
