/*
 * Prints a PDF table with one row per MatchDtaHorPrintBean. Each row holds the update flag, the
 * legacy key, three amounts rounded to two decimals, the foreign amount, the currency and the
 * rate. The three rounded amounts are added to grand totals as each row is processed.
 * addTotalGenRow then writes those totals and the line count.
 */
package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.bp.MatchDtaHorPrintBean;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.language.LanguageHelper;

public class ReaderReport extends PdfHelper {
  private final static String[][] LABELS = { 
    { "", "", "Goods", "Amount", "Goods", "Foreign", "", "" }, 
    { "Update", "Key", "Amount", "Matched", "Remainder",  "Currency", "Currency", "Rate" } };

  /**
   * Size of each field. Determines width of page. Inflate to length of array {@link ReaderReport#LABELS}.
   */
  private final static int[] SIZES = { 
    5, 10, 10, 10, 10, 10, 5,
    10 
  };

  /**
   * Determines which fields will be right-aligned or not. Inflate to length of array {@link ReaderReport#LABELS}.
   */
  private static final boolean[] RIGHTALIGN = { false, false, true, true, true, true, false, true };

  /**
   * Element count of the collection, shown under the grand totals.
   */
  private int size;

  public ReaderReport(String reportTitle, String[][] extraInfo, Collection<?> collection, int msId, DBData dbData) throws Exception {
    super(reportTitle, extraInfo, collection);
    // Custom page size of 1000 x 1400 iText units, set before the table is created.
    document.setPageSize(new com.lowagie.text.Rectangle(1000, 1400));
    this.size = collection.size();
    createTable(true, LABELS, SIZES, RIGHTALIGN, null);
    addTableHeader();
    // Replaces the inherited totals with three entries, all starting at ZERO: amount to match,
    // amount matched and amount matchable, in that column order.
    totalGenAmount = new BigDecimal[3];
    for (int c = 0; c < totalGenAmount.length; c++) {
      totalGenAmount[c] = this.ZERO;
    }
  }

  protected void processObject(Object object) throws Exception {

    MatchDtaHorPrintBean matchDtaHorPrintBean = (MatchDtaHorPrintBean) object;
    String[] value = new String[rightAlign.length];
    // The update flag is translated by LanguageHelper's overload that takes the flag value.
    value[0] = LanguageHelper.getString (matchDtaHorPrintBean.isUpdate());
    MatchDtaHor matchDtaHor = matchDtaHorPrintBean.getMatchDtaHor();
    value[1] = matchDtaHor.getLegacyKey();
    // Always rounds half up to two decimals, and the grand total adds the rounded value; for
    // example, 1.005 becomes 1.01.
    BigDecimal toMatch = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    totalGenAmount[0] = totalGenAmount[0].add(toMatch);
    value[2] = nl.quarara.matching.IBSDecimal.format(toMatch, 2, true);
    BigDecimal matched = new BigDecimal(matchDtaHor.getAmtMatched().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    totalGenAmount[1] = totalGenAmount[1].add(matched);
    value[3] = nl.quarara.matching.IBSDecimal.format(matched, 2, true);
    BigDecimal amtMatchable = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    totalGenAmount[2] = totalGenAmount[2].add(amtMatchable);
    value[4] = nl.quarara.matching.IBSDecimal.format(amtMatchable, 2, true);
    
    // The foreign amount and the rate are only formatted, not totalled. The rate keeps five
    // decimals.
    value[5] = nl.quarara.matching.IBSDecimal.format(matchDtaHor.getAmtMatchableF(), 2, true);
    value[6] = matchDtaHor.getCurrency();
    value[7] = nl.quarara.matching.IBSDecimal.format(matchDtaHor.getRate(), 5, true);
    
    // add row
    addTableRow(value);
  }

  /**
   * Places totals c=0..2 in the columns at index 2 to 4, under the three summed amounts, then
   * writes the line-count row.
   */
  protected void addTotalGenRow() throws Exception {
    String[] value = new String[rightAlign.length];
    value[0] = totalText;
    for (int c = 0; c < totalGenAmount.length; c++) {
      value[c + 2] = nl.quarara.matching.IBSDecimal.format(totalGenAmount[c]); 
    }
    addTableRow(value);
    value = new String[rightAlign.length];
    value[0] = size + " " + LanguageHelper.getString("nl.quarara.matching.language", "lines");
    addTableRow(value);
  }

}
