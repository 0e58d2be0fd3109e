/*
 * For each input record of the match source, reads MMORDR values from FAGPMM in the library given
 * as first parameter, matching bedr, vest, cred and fakn from value fields 1, 2, 3 and 6 plus
 * fixed MMKDCD and MMSTAT values. The first number found lands in value08 and the others go to the
 * extended values, while a record without rows gets all zeros.
 */
package nl.quarara.matching.script.fis;

import java.util.Iterator;

import nl.quarara.matching.boadapters.MMInBO;
import nl.quarara.matching.db.MMIn;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class FISBestelnrs extends ScriptClass {
	private String fisdtalib;
	
	public FISBestelnrs(Script script) throws Exception {
		super(script);
	}

	public void execute() throws Exception {
		int x = 0;
		fisdtalib = removeQuotes(javaParameters[x++]);
		MMIn mmIn = null;
		int bedr,vest,cred,fakn;
		for (Iterator iter = MMInBO.getDataRecords(matchSourceId, dbData).iterator();iter.hasNext();) {
			mmIn = (MMIn)iter.next();
			bedr = Integer.parseInt(mmIn.getValue01().trim());
			vest = Integer.parseInt(mmIn.getValue02().trim());
			cred = Integer.parseInt(mmIn.getValue03().trim());
			fakn = Integer.parseInt(mmIn.getValue06().trim());
			StringBuffer sqlCommand = new StringBuffer();
			sqlCommand.append(new StringBuilder("SELECT MMORDR FROM ")
					.append(fisdtalib)
					.append(".FAGPMM").toString());
			sqlCommand.append(new StringBuilder(" WHERE MMBDR=").append(bedr)
					.append(" AND MMVST=").append(vest)
					.append(" AND MMNR=").append(cred).toString());
			// Sorting on MMORDR fixes which number becomes value08 and the order of the extra
			// ones.
			sqlCommand.append(new StringBuilder("  AND MMDOKN=").append(fakn)
					.append(" AND MMKDCD=2")
					.append(" AND MMSTAT='1'")
					.append(" ORDER BY MMDOKN, MMORDR").toString());
			Object[][] result = executeQuery(sqlCommand.toString());
			if (result.length > 0) {
				StringBuffer extVal = new StringBuffer();
				for (int i=0; i<result.length; i++) {
					long bestelNr = (result[i][0] == null) ? 0l : ((Number)result[i][0]).longValue();
					String bestelNr$ = new StringBuilder("000000000000").append(bestelNr).toString();
					// The twelve-zero prefix and right-hand cut give 9 digits when primary and 12
					// otherwise: 81234 becomes 000081234 or 000000081234, and a null column counts
					// as 0.
					bestelNr$ = bestelNr$.substring(bestelNr$.length() - (primary ? 9 : 12));
					if (i == 0) 
						mmIn.setValue08(bestelNr$);
					else {
						// Extra numbers become ORDERNR=... entries separated by "~", so one hit
						// leaves the extended values empty.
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
