package nl.quarara.matching.fms.api;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;
import java.util.HashMap;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;

/**
 * The booking data of an FMS document of the administration and book year of a match source
 * (fetch method "2|4/area/administration/bookyear"), through the FMS program EKGBXFR.
 */
public class Ekgbxfr {
	// administration, book year, document (in); description, account, cost unit, cost centre,
	// performance, activity, period (out); return code and message
	private static final AS400DataType[] LAYOUT = { new AS400Text(10), new AS400Text(4), new AS400PackedDecimal(9, 0), new AS400Text(30),
			new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400Text(12), new AS400PackedDecimal(2, 0),
			new AS400Text(7), new AS400Text(78) };

	private MatchSource matchSource;

	public Ekgbxfr(MatchSource matchSource) {
		this.matchSource = matchSource;
	}

	/**
	 * The booking of document: OMSCHR1, REKNR, KSTDR, KSTPL, PRESTATIE and ACTIVITEIT (Strings) and
	 * BOEKPR (the period, a BigDecimal).
	 */
	public HashMap<String, Object> getBoeking(BigDecimal document) throws Exception {
		String[] parm = matchSource.getFetchMethod().split("/");
		HostSession host = new HostSession(matchSource);
		try {
			Object[] out = host.call("*LIBL", "EKGBXFR", LAYOUT, parm[2], parm[3], document);
			HashMap<String, Object> boeking = new HashMap<String, Object>();
			boeking.put("OMSCHR1", out[3]);
			boeking.put("REKNR", out[4]);
			boeking.put("KSTDR", out[5]);
			boeking.put("KSTPL", out[6]);
			boeking.put("PRESTATIE", out[7]);
			boeking.put("ACTIVITEIT", out[8]);
			boeking.put("BOEKPR", out[9]);
			return boeking;
		} finally {
			host.close();
		}
	}
}
