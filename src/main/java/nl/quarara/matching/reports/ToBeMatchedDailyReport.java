/*
 * Renders the daily amount movements of a match source as a ten-column PDF table, one row per
 * EventAmountBean. The constructor loads the match source before it builds the header, because
 * side A's description fills the Debit and Credit headings, and it adds that header before any
 * rows. processObject overrides PdfHelper's per-object hook: it formats the ten amounts and
 * appends them as one row.
 */
package nl.quarara.matching.reports;

import com.lowagie.text.Rectangle;

import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.IBSDecimal;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.bp.EventAmountBean;
import nl.quarara.matching.db.MatchSource;

public class ToBeMatchedDailyReport extends PdfHelper
{
	private static final String[][] LABELS = { {"Begin", "", "", "Automatic", "Manual", "Accepted", "Price", "Rate", "","End"},
											   {"Amount", "Debit", "Credit", "Matched", "Matched", "Difference", "Difference", "Difference", "Writtenoff","Amount"}};

	private static final int[] SIZES = { 10,10,10,10,10,10,10,10,10,10};

	/**
	 * All ten columns are amounts, so every one is right-aligned.
	 */
	private static final boolean[] RIGHTALIGN = {true,true,true,true,true,true,true,true,true,true};

	public ToBeMatchedDailyReport(String reportTitle, String[][] selections, Collection<?> collection, int msId, DBData dbData) throws Exception
	{
		super(reportTitle,selections,collection);
		document.setPageSize(new Rectangle(1000,1400));
		MatchSource ms = MatchSourceBO.get(msId,dbData);
		// LABELS is static, so the descriptions go into a per-report copy of it. Both headings
		// take side A's description.
		String[][] labels = { LABELS[0].clone(), LABELS[1].clone() };
		labels[0][1] = ms.getDescriptionA();
		labels[0][2] = labels[0][1];
		createTable(true,labels,SIZES,RIGHTALIGN,null);
		addTableHeader();
	}

	@Override
	protected void processObject(Object object) throws Exception
	{
		EventAmountBean bean = (EventAmountBean)object;
		// Sized from the inherited rightAlign. Indexes 0 to 9 are filled below, so it must hold at
		// least ten entries or the writes throw ArrayIndexOutOfBoundsException.
		String[] value = new String[rightAlign.length];
		// Each amount is formatted with two decimals, in the column order of LABELS.
		value[0] = IBSDecimal.format(bean.getBeginAmount(),2,true);
		value[1] = IBSDecimal.format(bean.getCreateAmountDebit(),2,true);
		value[2] = IBSDecimal.format(bean.getCreateAmountCredit(),2,true);
		value[3] = IBSDecimal.format(bean.getAutomaticMatchAmount(),2,true);
		value[4] = IBSDecimal.format(bean.getManualMatchAmount(),2,true);
		value[5] = IBSDecimal.format(bean.getAcceptedAmount(),2,true);
		value[6] = IBSDecimal.format(bean.getUpdateAcceptedPrice(),2,true);
		value[7] = IBSDecimal.format(bean.getUpdateAcceptedRate(),2,true);
		value[8] = IBSDecimal.format(bean.getAmountWrittenOff(),2,true);
		value[9] = IBSDecimal.format(bean.getEndAmount(),2,true);
		addTableRow(value);
	}
}
