/*
 * Builds CSV rows for match records of one match source, using the same columns as the PDF period
 * report but without subtotals. The constructor loads the source, reuses the session login or
 * opens its own, chooses the number fields and headings, and writes the header through
 * getExtraHeaderInfo. getRowValues turns one MatchDtaHor into values: normalised numbers, the
 * creditor name from the adapter, the date, the rounded amounts and the state. getExtraInfo then
 * receives these values. createCsv logs out a login opened here whether writing succeeds or fails.
 */
package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchFieldBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Class used for creation of a CSV report.
 */
public class PeriodReportToCSV extends CSVHelper {

  /**
   * Label for columns.
   */
  private final static String LABELS[] = { 
    "Number", "Creditor", "Name", "In MM", 
    LanguageHelper.getString("Label.amt-to-match"), 
    LanguageHelper.getString("Label.amt-matchable"), 
    "State" };

  /**
   * Per-instance copy, because initialize overwrites the first heading for each source.
   */
  private final String labels[] = LABELS.clone();
  private String valueField;
  private String valueField2;
  private Dcale1Adapter adapter = null;
  private LoginHelper loginHelper = null;
  private MatchSource matchSource;
  /**
   * Set only when this instance opened the login, so a login taken from the session is never
   * logged out here.
   */
  private boolean doLogout = false;
  private int stdDecimals;
  /**
   * Passed unchanged to getExtraHeaderInfo and getExtraInfo.
   */
  private String reportType;

  public PeriodReportToCSV(Collection<?> collection, String reportType, int msId, boolean isPrimary, DBData dbData) throws Exception {
    super(null, collection, null);
    this.reportType = reportType;
    // The header is written after initialize, which names the first column for this source.
    try {
      initialize(collection, msId, isPrimary, dbData);
      addTableHeader(getExtraHeaderInfo(reportType, labels, matchSource, isPrimary));
    } catch (Exception e) {
      // Setup failed, so a login opened here is closed before the exception is rethrown.
      if (doLogout) {
        loginHelper.logout();
      }
      throw e;
    }
  }

  private void initialize(Collection<?> collection, int msId, boolean isPrimary, DBData dbData) throws Exception {
    this.matchSource = MatchSourceBO.get(msId, dbData);
    stdDecimals = matchSource.getStdDecimals();
    FetchMethodBean fetchMethodBean = matchSource.getFetchMethodBean();

    // Takes the session's LoginHelper when there is one. Otherwise it logs in with the configured
    // credentials and marks the login for logout.
    loginHelper = (LoginHelper) ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
    if (loginHelper == null) {
      loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(), AppDBConfigProperties.getUser(), AppDBConfigProperties.getPassword(), AppDBConfigProperties.getSchema());
      loginHelper.login();
      doLogout = true;
    }
    GeneralHelper.loginToFinancials(matchSource.getFetchMethod(), loginHelper);

    adapter = new Dcale1Adapter(loginHelper.getAs400());
    // Casts to FetchMethodFISBean, so any other fetch method type fails here and the constructor
    // cleans up.
    adapter.setHP1BDR(new BigDecimal(((FetchMethodFISBean) fetchMethodBean).getBedrijf()));
    adapter.setHP1VST(new BigDecimal(((FetchMethodFISBean) fetchMethodBean).getVestiging()));
    adapter.setHP1KDC("2");
    adapter.setHP1AUT("N");

    HashMap<String, String> fieldnames = MatchSourceBO.getValueFieldNameFor(matchSource, isPrimary);
    labels[0] = "Number";
    // A FIS INKFACT source reads FACTNR and CREDNR directly, on side A when primary or side B
    // otherwise. Other sources map ORDER and CREDNR through the match field pairs and label the
    // first column "Order".
    if (isPrimary && matchSource.getApplicationA().equals("FIS") && matchSource.getSourceA().equals("INKFACT")) {
      valueField = fieldnames.get("FACTNR");
      valueField2 = fieldnames.get("CREDNR");
    } else if (!isPrimary && matchSource.getApplicationB().equals("FIS") && matchSource.getSourceB().equals("INKFACT")) {
      valueField = fieldnames.get("FACTNR");
      valueField2 = fieldnames.get("CREDNR");
    } else {
      valueField = fieldnames.get(getCounterFieldFor("ORDER"));
      valueField2 = fieldnames.get(getCounterFieldFor("CREDNR"));
      labels[0] = "Order";
    }
  }

  /**
   * Returns the opposite side of the first MatchField pair that has field on side A or side B, or
   * "" when no pair has it.
   */
  private String getCounterFieldFor(String field) throws Exception {
    String counterField = "";

    Iterator<?> iterator = MatchFieldBO.findAll(matchSource, false).iterator();
    while (iterator.hasNext()) {
      MatchField matchField = (MatchField) iterator.next();
      if (matchField.getSourceFieldA().equals(field)) {
        counterField = matchField.getSourceFieldB();
        break;
      } else if (matchField.getSourceFieldB().equals(field)) {
        counterField = matchField.getSourceFieldA();
        break;
      }
    }
    return counterField;
  }

  protected String[] getRowValues(Object object) throws Exception {
    MatchDtaHor matchDtaHor = (MatchDtaHor) object;
    // Rounds both amounts half up to stdDecimals; for example, 3.145 with 2 decimals becomes 3.15.
    BigDecimal amtToMatch = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    BigDecimal amtMatchable = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    // The array is always seven long, the size of LABELS, before getExtraInfo sees it.
    String[] value = new String[LABELS.length];
    try {
      // Long.parseLong strips leading zeros; a failed read or a non-numeric value gives "0".
      value[0] = (String) nl.quarara.esp.util.MethodInvoker.invokeGetter(matchDtaHor, valueField);
      value[0] = "" + Long.parseLong(value[0]);
    } catch (Exception e) {
      value[0] = "0";
    }

    try {
      value[1] = (String) nl.quarara.esp.util.MethodInvoker.invokeGetter(matchDtaHor, valueField2);
      value[1] = "" + Integer.parseInt(value[1]);
    } catch (Exception e) {
      value[1] = "0";
    }

    // Looks up the name with the normalised creditor number, which is "0" when parsing failed.
    // There is one adapter call per row.
    value[2] = retrieveCredName(value[1]);
    value[3] = nl.quarara.matching.DateHelper.convertDatetoDDMMYYYY(matchDtaHor.getCreationTime());
    value[4] = nl.quarara.matching.IBSDecimal.format(amtToMatch, stdDecimals, true);
    value[5] = nl.quarara.matching.IBSDecimal.format(amtMatchable, stdDecimals, true);
    value[6] = MatchStateEnum.getValue(matchDtaHor.getState() + "");
    return getExtraInfo(reportType, value, matchDtaHor);
  }

  /**
   * The finally block logs out only a login opened by this instance, after writing completes or
   * fails.
   */
  public byte[] createCsv() throws Exception {
    try {
      return super.createCsv();
    } finally {
      if (doLogout) {
        loginHelper.logout();
      }
    }
  }

  /**
   * Returns E1ADR1 when execute succeeds, there is no message and HP1RTC is blank. A non-blank
   * HP1RTC gives a "???" text that contains it. Every failure, including a non-numeric number,
   * gives "".
   */
  private String retrieveCredName(String creditorNr) throws Exception {
    String creditorName = "";
    boolean ok = false;
    String errorMessage = null;
    try {
      adapter.setHP1NR(new BigDecimal(Integer.parseInt(creditorNr)));
      ok = adapter.execute();
      errorMessage = adapter.getFirstMessage();
      if (ok && (errorMessage == null || errorMessage.trim().length() == 0)) {
        if (adapter.getHP1RTC().trim().length() == 0) {
          creditorName = adapter.getE1ADR1();
        } else {
          creditorName = "??? (Returncode='" + adapter.getHP1RTC() + "')";
        }
      }
    } catch (Exception e) {
      // suppress
    }
    return creditorName;
  }

}
