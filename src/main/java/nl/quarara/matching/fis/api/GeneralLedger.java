package nl.quarara.matching.fis.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.matching.adapters.JournalDetailCondensedBean;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.GeneralLedgerHelper;
import nl.quarara.matching.script.HostSession;

/**
 * Posts a batch of journals to the general ledger of FIS. The lines are gathered first (one per
 * journal detail, or one per condensed total) and handed to the FIS journal interface, the program
 * FAGJRN in the program library of the fetch method "1/pgmlib/dtalib/company/branch/...", by
 * closeInterface: function "LINE" per line, then "CLOSE" for the batch.
 */
public class GeneralLedger {
	private static final String PROGRAM = "FAGJRN";
	// function, batch name, company, branch, book year, period, account, 5 dimensions, amount,
	// description, return values (in); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400Text(10), new AS400Text(10), new AS400PackedDecimal(3, 0),
			new AS400PackedDecimal(3, 0), new AS400PackedDecimal(4, 0), new AS400PackedDecimal(2, 0), new AS400Text(12), new AS400Text(12),
			new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400PackedDecimal(15, 2), new AS400Text(30),
			new AS400Text(256), new AS400Text(1), new AS400Text(78) };

	private MatchSource matchSource;
	private String batchname = "";
	private GeneralLedgerHelper helper;
	private String returnValues = "";
	private ArrayList<GeneralLedgerHelper.Line> lines = new ArrayList<GeneralLedgerHelper.Line>();

	public GeneralLedger(MatchSource matchSource) throws Exception {
		this.matchSource = matchSource;
	}

	public void setBatchname(String batchname) {
		this.batchname = batchname;
	}

	/** The journals of the batch; their details follow through createDetails. */
	public void setValues(Collection<Journal> journals) throws Exception {
		helper = new GeneralLedgerHelper(matchSource, journals);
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

	/** Hands the lines of the batch to FIS and closes the batch there. */
	public void closeInterface() throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		BigDecimal company = new BigDecimal(parm[3].trim());
		BigDecimal branch = new BigDecimal(parm[4].trim());
		HostSession host = new HostSession(matchSource);
		try {
			Iterator<GeneralLedgerHelper.Line> iter = lines.iterator();
			while (iter.hasNext()) {
				GeneralLedgerHelper.Line line = iter.next();
				host.call(parm[1], PROGRAM, LAYOUT, "LINE", batchname, company, branch, new BigDecimal(line.bookYear), new BigDecimal(line.bookPeriod),
						line.account, line.dim[0], line.dim[1], line.dim[2], line.dim[3], line.dim[4], line.amount, line.description, line.returnValues);
			}
			host.call(parm[1], PROGRAM, LAYOUT, "CLOSE", batchname, company, branch);
		} finally {
			host.close();
		}
	}
}
