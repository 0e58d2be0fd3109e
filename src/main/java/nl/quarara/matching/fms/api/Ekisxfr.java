package nl.quarara.matching.fms.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;

/**
 * The id of the scanned document of an FMS invoice of the administration of a match source (fetch
 * method "2|4/area/administration/bookyear"), through the FMS program EKISXFR.
 */
public class Ekisxfr {
	// administration, master-code table, relation, invoice (in); document id (out); return code and
	// message
	private static final AS400DataType[] LAYOUT = { new AS400Text(10), new AS400Text(2), new AS400Text(12), new AS400PackedDecimal(9, 0),
			new AS400Text(30), new AS400Text(7), new AS400Text(78) };

	private MatchSource matchSource;

	public Ekisxfr(MatchSource matchSource) {
		this.matchSource = matchSource;
	}

	/** The document id of invoice of relation (of master-code table masterCode); "" when none. */
	public String getDocID(String masterCode, String relation, BigDecimal invoice) throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			Object[] out = host.call("*LIBL", "EKISXFR", LAYOUT, parm[2], masterCode, relation, invoice);
			return (String) out[4];
		} finally {
			host.close();
		}
	}
}
