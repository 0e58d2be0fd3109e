package nl.quarara.matching.fms.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import nl.quarara.matching.adapters.JournalDetailCondensedBean;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.GeneralLedgerHelper;
import nl.quarara.matching.script.HostSession;

/**
 * Posts a batch of journals to the general ledger of the FMS administration of a match source
 * (fetch method "2|4/area/administration/bookyear"). The lines are gathered first (one per journal
 * detail, or one per condensed total); closeBatch hands them to the FMS journal program EKJRXFR
 * (function "LINE" per line, then "CLOSE") and processBatch has FMS post the closed batch
 * ("PROCESS"). The first line opens a new FMS batch; FMS returns its number, which the later calls
 * pass back.
 */
public class GeneralLedgerFMS {
	private static final String PROGRAM = "EKJRXFR";
	// function, administration, batch (in/out), book year, period, account, 5 dimensions, amount,
	// description, return values (in); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400Text(10), new AS400Text(10), new AS400PackedDecimal(9, 0),
			new AS400PackedDecimal(4, 0), new AS400PackedDecimal(2, 0), new AS400Text(12), new AS400Text(12), new AS400Text(12),
			new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400PackedDecimal(15, 2), new AS400Text(30), new AS400Text(256),
			new AS400Text(7), new AS400Text(78) };

	private MatchSource matchSource;
	private GeneralLedgerHelper helper;
	private String returnValues = "";
	private ArrayList<GeneralLedgerHelper.Line> lines = new ArrayList<GeneralLedgerHelper.Line>();
	private BigDecimal batch = BigDecimal.ZERO;

	public GeneralLedgerFMS(MatchSource matchSource, GeneralLedgerHelper helper) throws Exception {
		this.matchSource = matchSource;
		this.helper = helper;
	}

	/** The return values of the record of the journal whose details follow. */
	public void setReturnValues(String returnValues) {
		this.returnValues = returnValues;
	}

	public void createDetails(JournalDetail journalDetail) throws Exception {
		lines.add(helper.getLine(journalDetail, returnValues));
	}

	public void createCondensedData(JournalDetailCondensedBean bean) throws Exception {
		lines.add(helper.getLine(bean));
	}

	/** Hands the lines to FMS in a new batch and closes that batch. */
	public void closeBatch() throws Exception {
		String administration = matchSource.getFetchMethod().split("/")[2];
		HostSession host = new HostSession(matchSource);
		try {
			Iterator<GeneralLedgerHelper.Line> iter = lines.iterator();
			while (iter.hasNext()) {
				GeneralLedgerHelper.Line line = iter.next();
				Object[] out = host.call("*LIBL", PROGRAM, LAYOUT, "LINE", administration, batch, new BigDecimal(line.bookYear),
						new BigDecimal(line.bookPeriod), line.account, line.dim[0], line.dim[1], line.dim[2], line.dim[3], line.dim[4], line.amount,
						line.description, line.returnValues);
				batch = (BigDecimal) out[2];
			}
			host.call("*LIBL", PROGRAM, LAYOUT, "CLOSE", administration, batch);
		} finally {
			host.close();
		}
	}

	/** Has FMS post the closed batch to the general ledger. */
	public void processBatch() throws Exception {
		String administration = matchSource.getFetchMethod().split("/")[2];
		HostSession host = new HostSession(matchSource);
		try {
			host.call("*LIBL", PROGRAM, LAYOUT, "PROCESS", administration, batch);
		} finally {
			host.close();
		}
	}
}
