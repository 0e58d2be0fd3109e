/*
 * For every input record of the current match source, fetches IBBSTN values from MIGPIB in the
 * library named by the first script parameter, matching bedr, vest, cred and fakn taken from value
 * fields 1, 2, 3 and 6. The first number found goes into value08 and each further one into the
 * extended values, while records without a hit get an all-zero value08.
 */
package nl.quarara.matching.script.ace;

import java.util.Iterator;

import nl.quarara.matching.boadapters.MMInBO;
import nl.quarara.matching.db.MMIn;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class AceBestelnrs extends ScriptClass {
	private String fisdtalib;
	
	public AceBestelnrs(Script script) throws Exception {
		super(script);
	}

	public void execute() throws Exception {
		int x = 0;
		fisdtalib = removeQuotes(javaParameters[x++]);
		MMIn mmIn = null;
		int bedr,vest,cred,fakn;
		for (Iterator iter = MMInBO.getDataRecords(matchSourceId, dbData).iterator();iter.hasNext();) {
			mmIn = (MMIn)iter.next();
			// A field that is not a whole number after trimming stops the whole run with a
			// NumberFormatException.
			bedr = Integer.parseInt(mmIn.getValue01().trim());
			vest = Integer.parseInt(mmIn.getValue02().trim());
			cred = Integer.parseInt(mmIn.getValue03().trim());
			fakn = Integer.parseInt(mmIn.getValue06().trim());
			String sqlCommand = new StringBuilder("SELECT IBBSTN FROM " + fisdtalib + ".MIGPIB")
					.append(" WHERE IBBEDR=").append(bedr)
					.append(" AND IBVEST=").append(vest)
					.append(" AND IBCRED=").append(cred)
					.append(" AND IBFAKN=").append(fakn)
					.append(" ORDER BY IBBSTN").toString();
			Object[][] result = executeQuery(sqlCommand);
			if (result.length > 0) {
				StringBuffer extVal = new StringBuffer();
				for (int i=0; i<result.length; i++) {
					long bestelNr = (result[i][0] == null) ? 0l : ((Number)result[i][0]).longValue();
					String bestelNr$ = new StringBuilder("000000000000").append(bestelNr).toString();
					// Prefixing twelve zeros and keeping the last 9 (primary) or 12 characters
					// pads short numbers: 4567 becomes 000004567 when primary.
					bestelNr$ = bestelNr$.substring(bestelNr$.length() - (primary ? 9 : 12));
					if (i == 0) 
						mmIn.setValue08(bestelNr$);
					else {
						// Later numbers are joined as ORDERNR=... entries separated by "~", so a
						// single hit leaves the extended values empty.
						extVal.append((extVal.length() == 0) ? "" : "~");
						extVal.append(new StringBuilder("ORDERNR=").append(bestelNr$).toString());
					}
				}
				mmIn.setExtendedValues(extVal.toString());
			}
			else
				mmIn.setValue08((primary ? "000000000" : "000000000000"));
		}
	}
}
