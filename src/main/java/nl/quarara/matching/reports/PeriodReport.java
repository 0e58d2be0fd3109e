/*
 * Builds a PDF table of match records for one match source. The constructor loads the source
 * settings, reuses the session's LoginHelper or opens its own, prepares the adapter used for
 * creditor name lookups and writes the header row. processObject turns one MatchDtaHor into a row
 * with the invoice or order number, the creditor number and name, the date, both amounts and the
 * state, and adds the amounts to running totals. When the source uses detail matching, a subtotal
 * row is inserted whenever the number pair changes. addTotalGenRow writes the grand totals and the
 * line count, and a failure in the constructor or in processObject releases a login opened here
 * before the exception is rethrown.
 */
package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.api.fis.Dcale1Adapter;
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
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Class used for creation printable report. <br>
 * It's build around can ESP predifned PDF-producer but can be altered to reflect any kind of report source.
 */
public class PeriodReport extends PdfHelper {

  /**
   * Label for columns. Inflate to length of array {@link PeriodReport#SIZES}.
   */
  private final static String[][] LABELS = {
    { "Invoice", "Creditor", "", "", "", "", "" },
    { "Number", "Number", "Name", "In MM", "Amount", "ToBeMatched", "CurrentState" }
  };

  /**
   * Size of each field. Determines width of page. Inflate to length of array {@link PeriodReport#LABELS}.
   */
  private final static int[] SIZES = {
    10, 10, 30, 10, 10, 10, 15
  };

  /**
   * Determines which fields will be right-aligned or not. Inflate to length of array {@link PeriodReport#LABELS}.
   */
  private static final boolean[] RIGHTALIGN = {
    false, false, false, false, true, true, false 
  };

  /**
   * Name of the MatchDtaHor property read for the first column; initialize sets it to the invoice
   * or the order number field.
   */
  private String valueField;
  /**
   * Name of the property read for the creditor number column.
   */
  private String valueField2;
  /**
   * True only when the match source uses detail matching; it enables the subtotal rows for each
   * number pair.
   */
  private boolean totalize;
  /**
   * Subtotals for the current number pair: [0] amount to match, [1] amount matchable. They are
   * reset to ZERO after each subtotal row.
   */
  private BigDecimal[] totals;
  /**
   * Number of the previous row, null until the first row. The next row is compared with it to
   * detect a group change.
   */
  private String faktnr = null;
  private String crednr = null;
  /**
   * Element count of the collection, printed under the grand total as the number of lines.
   */
  private int size;
  /**
   * Scale that amounts are rounded to (half up) before they are summed and formatted.
   */
  private int stdDecimals;
  private BigDecimal ZERO = new BigDecimal(0);
  private MatchSource matchSource;
  /**
   * Preset in initialize with values from the fetch method; retrieveCredName only changes the
   * number for each lookup.
   */
  private Dcale1Adapter adapter = null;
  private LoginHelper loginHelper = null;
  /**
   * True only when this instance opened the login itself, so a login taken from the session is
   * never logged out here.
   */
  private boolean doLogout = false;
  /**
   * Per-instance copy of LABELS, because initialize overwrites a first-line heading and a
   * second-line heading.
   */
  private final String[][] labels = { LABELS[0].clone(), LABELS[1].clone() };

  public PeriodReport(String reportTitle, Collection<?> collection, int msId, boolean isPrimary, DBData dbData) throws Exception {
    super(reportTitle, null, collection);
    try {
      // initialize must run first because it fills labels[0][0] and labels[1][5], which
      // createTable then uses as column headings.
      initialize(collection, msId, isPrimary, dbData);
      createTable(true, labels, SIZES, RIGHTALIGN, null);
      addTableHeader();
    } catch (Exception e) {
      releaseLogin();
      throw e;
    }
  }

  /**
   * The flag is cleared before logout, so a second call does nothing. A logout failure is
   * swallowed so that the caller can still rethrow the original exception.
   */
  private void releaseLogin() {
    if (doLogout) {
      doLogout = false;
      try {
        loginHelper.logout();
      } catch (Exception e) {
        // suppress
      }
    }
  }

  private void initialize(Collection<?> collection, int msId, boolean isPrimary, DBData dbData) throws Exception {
    // Sets a custom page size of 1000 x 1400 iText units before the table is created.
    document.setPageSize(new com.lowagie.text.Rectangle(1000, 1400));
    size = collection.size();
    matchSource = MatchSourceBO.get(msId, dbData);
    stdDecimals = matchSource.getStdDecimals();
    totalize = false;
    if (matchSource.getUseDetailMatching()) {
      totalize = true;
    }
    // Subtotals and grand totals both start at ZERO because processObject adds to them directly.
    Arrays.fill(totals = new BigDecimal[2], ZERO);
    Arrays.fill(totalGenAmount = new BigDecimal[2], ZERO);

    FetchMethodBean fetchMethodBean = matchSource.getFetchMethodBean();

    // Uses the login stored in the web session. Only when there is none does it open one from the
    // application configuration and mark it for logout.
    loginHelper = (LoginHelper) ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
    if (loginHelper == null) {
      loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(), AppDBConfigProperties.getUser(), AppDBConfigProperties.getPassword(), AppDBConfigProperties
          .getSchema());
      loginHelper.login();
      doLogout = true;
    }
    GeneralHelper.loginToFinancials(matchSource.getFetchMethod(), loginHelper);

    adapter = new Dcale1Adapter(loginHelper.getAs400());
    // Casts the fetch method bean to FetchMethodFISBean. For any other bean type this throws
    // ClassCastException, which the constructor handles by releasing the login and rethrowing.
    adapter.setHP1BDR(new BigDecimal(((FetchMethodFISBean) fetchMethodBean).getBedrijf()));
    adapter.setHP1VST(new BigDecimal(((FetchMethodFISBean) fetchMethodBean).getVestiging()));
    adapter.setHP1KDC("2");
    adapter.setHP1AUT("N");

    HashMap<String,String> fieldnames = MatchSourceBO.getValueFieldNameFor(matchSource, isPrimary);
    labels[0][0] = "Invoice";
    // A FIS INKFACT source reads FACTNR and CREDNR directly, on side A when primary or side B
    // otherwise. Any other source resolves ORDER and CREDNR through the match field pairs and
    // renames the first heading to "Order".
    if (isPrimary && matchSource.getApplicationA().equals("FIS") && matchSource.getSourceA().equals("INKFACT")) {
      valueField = fieldnames.get("FACTNR");
      valueField2 = fieldnames.get("CREDNR");
    } else if (!isPrimary && matchSource.getApplicationB().equals("FIS") && matchSource.getSourceB().equals("INKFACT")) {
      valueField = fieldnames.get("FACTNR");
      valueField2 = fieldnames.get("CREDNR");
    } else {
      valueField = fieldnames.get(getCounterFieldFor("ORDER"));
      valueField2 = fieldnames.get(getCounterFieldFor("CREDNR"));
      labels[0][0] = "Order";
    }
    // Replaces the ToBeMatched heading with translated text.
    labels[1][5] = LanguageHelper.getString("nl.quarara.matching.ui", "Label.amt-matchable");
    
  }

  /**
   * Finds the first MatchField pair that has field on either side and returns the other side: B
   * when A matches, A when B matches. For example, A="ORDER" and B="X" gives "X". If no pair
   * contains the field, it returns "".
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

  /**
   * Returns E1ADR1 only when execute succeeds, there is no first message and HP1RTC is blank. A
   * non-blank HP1RTC gives a "???" text that contains it. Any other outcome, including a
   * non-numeric number or an adapter exception, gives "".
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

  protected void processObject(Object object) throws Exception {
    try {
    MatchDtaHor matchDtaHor = (MatchDtaHor) object;
    String[] value = new String[rightAlign.length];
    try {
      // Reads the getter named by valueField and passes the value through Long.parseLong, which
      // drops leading zeros ("000123" becomes "123"). A failed read or a non-numeric value gives
      // "0".
      value[0] = (String) nl.quarara.esp.util.MethodInvoker.invokeGetter(matchDtaHor, valueField);
      value[0] = "" + Long.parseLong(value[0]);
    } catch (Exception e) {
      value[0] = "0";
    }
    
    try {
      value[1] = (String) nl.quarara.esp.util.MethodInvoker.invokeGetter(matchDtaHor, valueField2);
      // Normalises the creditor number the same way with Integer.parseInt; a failure gives "0".
      value[1] = "" + Integer.parseInt(value[1]);
    } catch (Exception e) {
      value[1] = "0";
    }
    
    // A subtotal is written before this row when the number differs from the previous row, or when
    // the number is the same but the creditor differs. On the first row faktnr is null, so nothing
    // is written. For example, rows (5,1),(5,1),(5,2),(6,2) get a subtotal after the second row
    // and another after the third.
    if (totalize) {
      if (!value[0].equals(faktnr) && faktnr != null){
        addTotalRow();
        for (int c = 0; c < totals.length; c++) {
          totals[c] = ZERO; 
        }
      }
      if (value[0].equals(faktnr) && !value[1].equals(crednr)) {
        addTotalRow();
        for (int c = 0; c < totals.length; c++) {
          totals[c] = ZERO; 
        }
      }
    }
    // Updated only after the subtotal check, because addTotalRow labels each subtotal with the
    // number pair of the group just closed.
    faktnr = value[0];
    crednr = value[1];
    // Rounds half up to stdDecimals before summing, so the totals add up the rounded values. For
    // example, 10.005 with 2 decimals becomes 10.01.
    BigDecimal amtToMatch = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    BigDecimal amtMatchable = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    totals[0] = totals[0].add(amtToMatch); 
    totals[1] = totals[1].add(amtMatchable); 
    totalGenAmount[0] = totalGenAmount[0].add(amtToMatch); 
    totalGenAmount[1] = totalGenAmount[1].add(amtMatchable); 
    
    // Makes one adapter call per row, using the normalised creditor number.
    value[2] = retrieveCredName(crednr);
    value[3] = nl.quarara.matching.DateHelper.convertDatetoDDMMYYYY(matchDtaHor.getCreationTime());
    value[4] = nl.quarara.matching.IBSDecimal.format(amtToMatch, stdDecimals, true); 
    value[5] = nl.quarara.matching.IBSDecimal.format(amtMatchable, stdDecimals, true); 
    
    value[6] = MatchStateEnum.getValue(matchDtaHor.getState() + "");
    // add row
    addTableRow(value);
    } catch (Exception e) {
      // Releases a login opened here before rethrowing, so a failed row does not leave it open.
      releaseLogin();
      throw e;
    }
  }

  /**
   * Writes nothing unless totalize is on and at least one row has been processed. The first column
   * shows totalText plus the number, and the columns at index 4 and 5 show the subtotals.
   * processObject only closes a group when a new one starts, so the last group's subtotal appears
   * only if this method is called.
   */
  protected void addTotalRow() throws Exception {
    if (totalize && faktnr != null) {
      String[] value = new String[rightAlign.length];
      value[0] = totalText + " " + faktnr; 
      value[1] = crednr;
      for (int c = 0; c < totals.length; c++) {
        value[c + 4] = nl.quarara.matching.IBSDecimal.format(totals[c]); 
      }
      // add row
      addTableRow(value);
    }
  }

  /**
   * Writes the grand totals in the columns at index 4 and 5, then a line-count row. It then logs
   * out if the login was opened here.
   */
  protected void addTotalGenRow() throws Exception {
    String[] value = new String[rightAlign.length];
    value[0] = totalText;
    for (int c = 0; c < totalGenAmount.length; c++) {
      value[c + 4] = nl.quarara.matching.IBSDecimal.format(totalGenAmount[c]); 
    }
    // add row
    addTableRow(value);
    value = new String[rightAlign.length];
    // Builds the count text from size plus the translated word for "lines".
    value[0] = size + " " + LanguageHelper.getString("nl.quarara.matching.language", "lines");
    addTableRow(value);
    if (doLogout) {
      loginHelper.logout();
    }

  }
}
