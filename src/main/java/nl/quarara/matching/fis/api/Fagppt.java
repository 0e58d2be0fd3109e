package nl.quarara.matching.fis.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;

/**
 * The current book year and period of the FIS company and branch of a match source, as the FIS
 * program FAGPPT (in the program library of the fetch method "1/pgmlib/dtalib/company/branch/...")
 * gives them. Read once, when constructed.
 */
public class Fagppt {
	// company, branch (in); book year, period (out); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400PackedDecimal(3, 0), new AS400PackedDecimal(3, 0), new AS400PackedDecimal(4, 0),
			new AS400PackedDecimal(2, 0), new AS400Text(1), new AS400Text(78) };

	private int bookYear;
	private int period;

	public Fagppt(MatchSource matchSource) throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			Object[] out = host.call(parm[1], "FAGPPT", LAYOUT, new BigDecimal(parm[3].trim()), new BigDecimal(parm[4].trim()));
			bookYear = ((BigDecimal) out[2]).intValue();
			period = ((BigDecimal) out[3]).intValue();
		} finally {
			host.close();
		}
	}

	public int getBookYear() {
		return bookYear;
	}

	public int getPeriod() {
		return period;
	}
}
