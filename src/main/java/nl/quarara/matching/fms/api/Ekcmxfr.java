package nl.quarara.matching.fms.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;
import java.util.HashMap;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;

/**
 * The individual fields of an FMS document of the administration of a match source (fetch method
 * "2|4/area/administration/bookyear"), through the FMS program EKCMXFR.
 */
public class Ekcmxfr {
	// administration, book year, document (in); individual fields 1 and 2 (numeric) and 3 to 8
	// (text) (out); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400Text(10), new AS400Text(4), new AS400PackedDecimal(9, 0),
			new AS400PackedDecimal(15, 2), new AS400PackedDecimal(15, 2), new AS400Text(30), new AS400Text(30), new AS400Text(30),
			new AS400Text(30), new AS400Text(30), new AS400Text(30), new AS400Text(7), new AS400Text(78) };

	private MatchSource matchSource;

	public Ekcmxfr(MatchSource matchSource) {
		this.matchSource = matchSource;
	}

	/** The individual fields 1 to 8 of document: 1 and 2 BigDecimal, 3 to 8 String. */
	public HashMap<Integer, Object> getIndividueel(String bookYear, BigDecimal document) throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			Object[] out = host.call("*LIBL", "EKCMXFR", LAYOUT, parm[2], bookYear, document);
			HashMap<Integer, Object> individueel = new HashMap<Integer, Object>();
			for (int i = 1; i <= 8; i++) {
				individueel.put(Integer.valueOf(i), out[2 + i]);
			}
			return individueel;
		} finally {
			host.close();
		}
	}
}
