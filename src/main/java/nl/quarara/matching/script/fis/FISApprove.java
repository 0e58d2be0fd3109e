/*
 * Calls the IBM i program FAGAKK with one 256-byte parameter built from fixed-width text, packed
 * and zoned fields, after first calling MatchDtaHorBO.writeOff on the current matchDtaHor when one
 * is set. Parameters arrive in the order bedr, vest, cred, fakn, six account overrides, afwkRoute,
 * opmerking and stuurcode. A non-blank afwkRoute selects the layout led by "R" that carries the
 * route; otherwise the first character of stuurcode leads and the tail is filler. After the call,
 * a non-blank opmerking is stored through setText; failures there are only logged, while any other
 * failure is logged and rethrown.
 */
package nl.quarara.matching.script.fis;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.Calendar;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class FISApprove extends ScriptClass {

	public FISApprove(Script script) throws Exception {
		super(script);
	}

	public void execute() throws Exception {
		int x = 0;
		int bedr = Integer.parseInt(javaParameters[x++]);
		int vest = Integer.parseInt(javaParameters[x++]);
		int cred = Integer.parseInt(javaParameters[x++]);
		int fakn = Integer.parseInt(javaParameters[x++]);
		String accountOverride[] = new String[6];
		accountOverride[0] = removeQuotes(javaParameters[x++]);
		accountOverride[1] = removeQuotes(javaParameters[x++]);
		accountOverride[2] = removeQuotes(javaParameters[x++]);
		accountOverride[3] = removeQuotes(javaParameters[x++]);
		accountOverride[4] = removeQuotes(javaParameters[x++]);
		accountOverride[5] = removeQuotes(javaParameters[x++]);
		String afwkRoute = removeQuotes(javaParameters[x++]);
		String opmerking = removeQuotes(javaParameters[x++]);
		String stuurcode = removeQuotes(javaParameters[x++]);

		Calendar cal = Calendar.getInstance();
		int d = cal.get(Calendar.DATE);
		int m = cal.get(Calendar.MONTH)+1;
		int y = cal.get(Calendar.YEAR);
		// Only the last two year digits are kept, so 7 March 2024 yields 070324 and the packed
		// date 70324.
		y = (y >= 2000) ? y - 2000 : y - 1900;
		StringBuffer sb = new StringBuffer();
		sb.append((d < 10) ? "0" : "");
		sb.append(d);
		sb.append((m < 10) ? "0" : "");
		sb.append(m);
		sb.append((y < 10) ? "0" : "");
		sb.append(y);
		double sysDate = Double.parseDouble(sb.toString());
		
		byte[] _cd1 = new AS400Text(1).toBytes("R");
		// stuurcode needs at least one character, or substring throws before anything is written.
		byte[] _cd2 = new AS400Text(1).toBytes(stuurcode.substring(0, 1));
		// A packed field of n digits takes n/2+1 bytes, so these four are 2, 2, 5 and 4 bytes
		// long.
		byte[] _bdr = new AS400PackedDecimal(3,0).toBytes(bedr);
		byte[] _vst = new AS400PackedDecimal(3,0).toBytes(vest);
		byte[] _rek = new AS400PackedDecimal(9,0).toBytes(cred);
		byte[] _fnr = new AS400PackedDecimal(7,0).toBytes(fakn);
		byte[] _afd = new AS400Text(6).toBytes(align("",6));
		byte[] _dtm = new AS400PackedDecimal(7,0).toBytes(sysDate);
		byte[] _fun = new AS400Text(15).toBytes(align("",15));
		byte[] _opm = new AS400Text(25).toBytes(align("",25));
		byte[] _amt = new AS400ZonedDecimal(11,0).toBytes(0.0);
		byte[] _prc = new AS400ZonedDecimal(3,0).toBytes(0.0);
		byte[] _rou = new AS400Text(12).toBytes(align(afwkRoute,12));
		byte[] _fl1 = new AS400Text(24).toBytes(align("           0000000000000",24));
		byte[] _fl2 = new AS400Text(142).toBytes(align("",142));
		byte[] _fl3 = new AS400Text(178).toBytes(align("",178));

		ProgramCall pgm = new ProgramCall(as400);
		byte[] parm = null;
		
		try {
			if (matchDtaHor != null)
				MatchDtaHorBO.writeOff(matchSource,matchDtaHor,matchDtaHor.getAmtMatchableF(),accountOverride,accountOverride,false);
			if (afwkRoute.trim().length() > 0) { // overschrijven
				// Both layouts total 256 bytes: a shared 78-byte head plus fl1, route and fl2
				// (24+12+142) here, or fl3 (178) below, matching the 256 bytes declared in
				// callPgm; changing one field's size shifts every field after it.
				parm = new byte[0];
				parm = append(parm,_cd1);
				parm = append(parm,_bdr);
				parm = append(parm,_vst);
				parm = append(parm,_rek);
				parm = append(parm,_fnr);
				parm = append(parm,_afd);
				parm = append(parm,_dtm);
				parm = append(parm,_fun);
				parm = append(parm,_opm);
				parm = append(parm,_amt);
				parm = append(parm,_prc);
				parm = append(parm,_fl1);
				// Position in the buffer is what counts, and the route follows fl1 here.
				parm = append(parm,_rou);
				parm = append(parm,_fl2);

				callPgm(pgm,parm);
			}
			else {
				parm = new byte[0];
				parm = append(parm,_cd2);
				parm = append(parm,_bdr);
				parm = append(parm,_vst);
				parm = append(parm,_rek);
				parm = append(parm,_fnr);
				parm = append(parm,_afd);
				parm = append(parm,_dtm);
				parm = append(parm,_fun);
				parm = append(parm,_opm);
				parm = append(parm,_amt);
				parm = append(parm,_prc);
				// omdat er geen overschrijving is gekozen hebben we geen afwijkende rekening
				parm = append(parm,_fl3);

				callPgm(pgm,parm);
			}
			// The remark has its own try, so a failure there is logged without failing the program
			// call that has already succeeded.
			try {
				if (opmerking.trim().length() > 0)
					setText(bedr,vest,cred,fakn,opmerking);
			} catch (Exception e) {
				Log.error(e);
			}
		} catch (Exception e) {
			Log.error(e);
			throw e;
		}
	}

	/**
	 * Runs FAGAKK from the library list with parm as input and 256 bytes of output. A failed run
	 * throws a UserMessageException that lists the system messages. On success the last output
	 * byte, decoded with code page 037, is the return code, and anything other than blank throws
	 * with the 78-character message starting at offset 177.
	 */
	private void callPgm(ProgramCall pgm, byte[] parm) throws Exception {
		ProgramParameter[] parmList = new ProgramParameter[1];
		parmList[0] = new ProgramParameter(parm,256);
		pgm.setProgram(QSYSObjectPathName.toPath("*LIBL", "FAGAKK", "PGM"), parmList);
		if (!pgm.run()) {
			AS400Message[] messageList = pgm.getMessageList();
			String msg = LanguageHelper.getString("error_processing_userbutton") + ": ";
			for(int i = 0; i < messageList.length; i++)
				msg += messageList[i].toString() + "\n";
			throw new UserMessageException(msg);
		}
		byte[] output = parmList[0].getOutputData();
		if (output == null)
			throw new UserMessageException("Fout in call naar FAGAKK: output = null");
		String rtnCode = new String(output, 255, 1, "Cp037");
		if (!rtnCode.trim().equals("")) {
			String rtnMsg = new String(output, 177, 78, "Cp037").trim();
			throw new UserMessageException("Fout in call naar FAGAKK: foutcode='" + rtnCode + "', melding=" + rtnMsg.trim());
		}
	}

	/**
	 * Writes one header row into FCAPDI, then writes opmerking in 60-character chunks into FCAPDR,
	 * all keyed by bdr, vst, rek, fnr and the current date and time.
	 */
	private void setText(int bdr, int vst, int rek, int fnr, String opmerking) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Date as YYYYMMDD and time as HHMMSS, for example 20240307 and 143005, unlike the DDMMYY
		// date sent to the program.
		long sysDate = cal.get(Calendar.YEAR) * 10000;
		sysDate += (cal.get(Calendar.MONTH)+1) * 100;
		sysDate += cal.get(Calendar.DATE);
		long sysTime = cal.get(Calendar.HOUR_OF_DAY) * 10000;
		sysTime += cal.get(Calendar.MINUTE) * 100;
		sysTime += cal.get(Calendar.SECOND);
		int volgNr = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO FCAPDI VALUES('',");
		sb.append(bdr + ",");
		sb.append(vst + ",");
		sb.append(rek + ",");
		sb.append(fnr + ",");
		sb.append(sysDate + ",");
		sb.append(sysTime + ",");
		sb.append("'MM','','3',0,'','')");
		DBConnection connection = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("mm")).getConnection();
		try {
		connection.executeUpdate(sb.toString());

		// opmerking in regels van 60 tekens
		for (int i=0; i<opmerking.length(); i=i+60) {
			sb = new StringBuffer();
			sb.append("INSERT INTO FCAPDR VALUES(");
			sb.append(bdr + ",");
			sb.append(vst + ",");
			sb.append(rek + ",");
			sb.append(fnr + ",");
			sb.append(sysDate + ",");
			sb.append(sysTime + ",");
			sb.append((++volgNr) + ",");
			sb.append("'" + opmerking.substring(i,Math.min(opmerking.length(), i+60)).replace("'", "''") + "')");
			connection.executeUpdate(sb.toString());
		}
		} finally {
			// The connection goes back to the provider even when an insert fails.
			DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("mm")).returnConnection(connection);
		}
	}

	/**
	 * Returns a new array holding b1 followed by b2, so each append copies everything built so
	 * far.
	 */
	private byte[] append(byte[] b1,byte[] b2) throws Exception {
		byte[] result = new byte[b1.length+b2.length];
		System.arraycopy(b1, 0, result, 0, b1.length);
		System.arraycopy(b2, 0, result, b1.length, b2.length);
		return result;
	}

	/**
	 * Pads s with spaces and cuts it to len, so longer input is truncated; len may not exceed 256
	 * plus the length of s.
	 */
	private String align(String s, int len) throws Exception {
		String filler = new String(new char[256]).replace('\0', ' '); // 256 spaties
		return new StringBuilder(String.valueOf(s)).append(filler).toString().substring(0, len);
	}
}
