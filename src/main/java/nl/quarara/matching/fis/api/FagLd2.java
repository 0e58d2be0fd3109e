package nl.quarara.matching.fis.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;

/**
 * The currency data of the FIS creditors of the company and branch of a match source, through the
 * FIS program FAGLD2 (in the program library of the fetch method
 * "1/pgmlib/dtalib/company/branch/...").
 */
public class FagLd2 {
	// company, branch, kind ("2" creditor), creditor (in); currency code (out); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400PackedDecimal(3, 0), new AS400PackedDecimal(3, 0), new AS400Text(1),
			new AS400PackedDecimal(9, 0), new AS400PackedDecimal(2, 0), new AS400Text(1), new AS400Text(78) };

	private MatchSource matchSource;

	public FagLd2(MatchSource matchSource) {
		this.matchSource = matchSource;
	}

	/** The FIS currency code of a creditor; 99 means that a currency has to be chosen. */
	public BigDecimal getCurrencyCode(int creditor) throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			Object[] out = host.call(parm[1], "FAGLD2", LAYOUT, new BigDecimal(parm[3].trim()), new BigDecimal(parm[4].trim()), "2",
					new BigDecimal(creditor));
			return (BigDecimal) out[4];
		} finally {
			host.close();
		}
	}
}
