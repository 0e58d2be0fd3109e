package nl.quarara.matching.script;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.matching.adapters.JournalDetailCondensedBean;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.EventTypeEnum;

/**
 * The journals of one batch that go to the general ledger of a financial system, and the lines made
 * of them. A line carries what XmlWriter writes for a Mutatie: book year and period, account, the
 * five dimensions, the amount rounded to the standard decimals, the description of the event and
 * the return values of the record. A detail line takes the book year and period of its journal; a
 * condensed line, which sums over journals, takes the current year and month.
 */
public class GeneralLedgerHelper {
	private MatchSource matchSource;
	private HashMap<Long, Journal> journals = new HashMap<Long, Journal>();

	public GeneralLedgerHelper(MatchSource matchSource, Collection<Journal> journals) throws Exception {
		this.matchSource = matchSource;
		Iterator<Journal> iter = journals.iterator();
		while (iter.hasNext()) {
			Journal journal = iter.next();
			this.journals.put(Long.valueOf(journal.getId()), journal);
		}
	}

	/** The line of one journal detail; returnValues are those of the journal's record. */
	public Line getLine(JournalDetail detail, String returnValues) throws Exception {
		Journal journal = journals.get(Long.valueOf(detail.getJournalId()));
		if (journal == null) {
			throw new Exception("Journal " + detail.getJournalId() + " is not part of this batch");
		}
		String[] dim = { detail.getDim1(), detail.getDim2(), detail.getDim3(), detail.getDim4(), detail.getDim5() };
		return new Line(journal.getBookYear(), journal.getBookPeriod(), detail.getAccountId(), dim, round(detail.getAmount()),
				EventTypeEnum.getValue(detail.getEventType() + ""), returnValues);
	}

	/** The line of one condensed total (an account and dimensions over the whole batch). */
	public Line getLine(JournalDetailCondensedBean bean) throws Exception {
		Calendar cal = Calendar.getInstance();
		String[] dim = { bean.getDim1(), bean.getDim2(), bean.getDim3(), bean.getDim4(), bean.getDim5() };
		return new Line(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, bean.getAccount(), dim, round(bean.getAmount()), "", "");
	}

	private BigDecimal round(BigDecimal amount) throws Exception {
		return amount.setScale(matchSource.getStdDecimals(), BigDecimal.ROUND_HALF_UP);
	}

	/** One general-ledger line. */
	public static class Line {
		public final int bookYear;
		public final int bookPeriod;
		public final String account;
		public final String[] dim;
		public final BigDecimal amount;
		public final String description;
		public final String returnValues;

		Line(int bookYear, int bookPeriod, String account, String[] dim, BigDecimal amount, String description, String returnValues) {
			this.bookYear = bookYear;
			this.bookPeriod = bookPeriod;
			this.account = (account == null ? "" : account.trim());
			this.dim = new String[dim.length];
			for (int i = 0; i < dim.length; i++) {
				this.dim[i] = (dim[i] == null ? "" : dim[i].trim());
			}
			this.amount = amount;
			this.description = (description == null ? "" : description);
			this.returnValues = (returnValues == null ? "" : returnValues.trim());
		}
	}
}
