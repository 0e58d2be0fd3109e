package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.ReportLayoutHeader;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.language.LanguageHelper;

/**
 * Class used for creation printable report. <br>
 * It's build around can ESP predifned PDF-producer but can be altered to reflect any kind of report source.
 */
public class PeriodReport2 extends PdfHelper {

  /**
   * Label for static columns. Inflate to length of array {@link PeriodReport2#fixedFieldSize}.
   */
  private final static String[][] fixedFieldLabel = {
    { "", "", "", "" },
    { "In MM", "Amount", LanguageHelper.getString("nl.quarara.matching.ui", "Label.amt-matchable"), LanguageHelper.getString("nl.quarara.matching.ui", "Label.CurrentState") }
  };

  /**
   * Length of static columns. Determines width of sheet. Inflate to length of array {@link PeriodReport2#fixedFieldLabel}.
   */
  private final static int[] fixedFieldSize = {
    10, 10, 10, 15
  };

  /**
   * Determines which static fields will be right-aligned or not. Inflate to length of array {@link PeriodReport2#fixedFieldLabel}.
   */
  private static final boolean[] fixedFieldRightAlign = {
    false, true, true, false 
  };

  public PeriodReport2(String reportTitle, Collection<?> collection, int msId, boolean isPrimary, DBData dbData, ReportLayoutHeader reportLayoutHeader) throws Exception {
    super(reportTitle, null, collection);
    // The layout is applied first because createTable reads reportLabels, reportSizes and
    // reportRightAlign.
    setReportLayout(reportLayoutHeader, fixedFieldLabel, fixedFieldSize, fixedFieldRightAlign);
    createTable(true, reportLabels, reportSizes, reportRightAlign, null);
    addTableHeader();

    // The variable layout columns come first, so the fixed columns start at nrOfVariableFields.
    // Offsets +1 and +2 are the two amount columns.
    cumulator.addColumnToCumulate(nrOfVariableFields + 1); // second field is amount to match
    cumulator.addColumnToCumulate(nrOfVariableFields + 2); // third field is amount matchable
  }

  protected void processObject(Object object) throws Exception {
    MatchDtaHor matchDtaHor = (MatchDtaHor) object;
    
    // Amounts are rounded half-up to stdDecimals. For example, 7.125 with 2 decimals becomes 7.13.
    BigDecimal amtToMatch = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    BigDecimal amtMatchable = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
    String[] value = new String[reportRightAlign.length];
    // Cells that the variable fields do not fill print as blank instead of null.
    Arrays.fill(value, "");

    value = fillVariableFieldValuesFromObject(value, matchDtaHor);
    // Fixed columns follow in the order date, amount to match, matchable amount, state. This order
    // must match fixedFieldLabel.
    value[nrOfVariableFields + 0] = nl.quarara.matching.DateHelper.convertDatetoDDMMYYYY(matchDtaHor.getCreationTime());
    value[nrOfVariableFields + 1] = nl.quarara.matching.IBSDecimal.format(amtToMatch, stdDecimals, true); 
    value[nrOfVariableFields + 2] = nl.quarara.matching.IBSDecimal.format(amtMatchable, stdDecimals, true); 
    
    value[nrOfVariableFields + 3] = MatchStateEnum.getValue(matchDtaHor.getState() + "");
    // add row
    addTableRow(value);
  }

}
