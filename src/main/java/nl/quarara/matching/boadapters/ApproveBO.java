package nl.quarara.matching.boadapters;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Approves closed invoices directly in the financial application, for the processing job with
 * XML_OUT "F": the invoice of every record (its CREDNR and FACTNR fields, in the company and branch
 * of the match source's FIS fetch method) is approved by FIS program FAGAKK, as the approve script
 * FISApprove does without a route. Only FIS keeps the invoices this way; for any other fetch method
 * nothing can be approved and the job stops with a message. The records are kept for recovery
 * before (RecoveryHelper.saveApprovedData), so a failed approval can be repeated.
 */
public abstract class ApproveBO extends BOAdapter
{
	private static final String APPROVE = "A";

	public static void approveRecords(Collection<MatchDtaHor> records, MatchSource matchSource) throws Exception
	{
		if (records.size() == 0)
		{
			return;
		}
		FetchMethodBean fetchMethod = matchSource.getFetchMethodBean();
		if (fetchMethod == null || !fetchMethod.isFIS())
		{
			throw new UserMessageException("approve_needs_fis");
		}
		int bedr = Integer.parseInt(((FetchMethodFISBean) fetchMethod).getBedrijf());
		int vest = Integer.parseInt(((FetchMethodFISBean) fetchMethod).getVestiging());

		HostSession host = new HostSession(matchSource);
		try
		{
			GeneralHelper.loginToFinancials(matchSource.getFetchMethod(), host.getLoginHelper());
			Iterator<MatchDtaHor> iter = records.iterator();
			while (iter.hasNext())
			{
				MatchDtaHor record = iter.next();
				Collection<?> values = MatchDtaVerBO.get(record);
				String cred = MatchDtaVerBO.getValue(values, "CREDNR").trim();
				String fakn = MatchDtaVerBO.getValue(values, "FACTNR").trim();
				if (cred.length() == 0 || fakn.length() == 0)
				{
					throw new UserMessageException(LanguageHelper.getString("approve_invoice_unknown") + ": " + record.getLegacyKey());
				}
				approve(host.getAs400(), bedr, vest, Integer.parseInt(cred), Integer.parseInt(fakn));
			}
		}
		finally
		{
			host.close();
		}
	}

	/**
	 * Calls FAGAKK with its 256-byte parameter: the action, company, branch, creditor, invoice,
	 * today's date (ddMMyy) and blank or zero remaining fields. A non-blank return code in the
	 * last byte is an error, with its text in bytes 177 to 254.
	 */
	private static void approve(AS400 as400, int bedr, int vest, int cred, int fakn) throws Exception
	{
		Calendar cal = Calendar.getInstance();
		double sysDate = cal.get(Calendar.DATE) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.YEAR) % 100;

		ByteArrayOutputStream parm = new ByteArrayOutputStream();
		parm.write(new AS400Text(1).toBytes(APPROVE));
		parm.write(new AS400PackedDecimal(3, 0).toBytes(bedr));
		parm.write(new AS400PackedDecimal(3, 0).toBytes(vest));
		parm.write(new AS400PackedDecimal(9, 0).toBytes(cred));
		parm.write(new AS400PackedDecimal(7, 0).toBytes(fakn));
		parm.write(new AS400Text(6).toBytes(blanks(6)));
		parm.write(new AS400PackedDecimal(7, 0).toBytes(sysDate));
		parm.write(new AS400Text(15).toBytes(blanks(15)));
		parm.write(new AS400Text(25).toBytes(blanks(25)));
		parm.write(new AS400ZonedDecimal(11, 0).toBytes(0.0));
		parm.write(new AS400ZonedDecimal(3, 0).toBytes(0.0));
		parm.write(new AS400Text(178).toBytes(blanks(178)));

		ProgramParameter[] parmList = new ProgramParameter[1];
		parmList[0] = new ProgramParameter(parm.toByteArray(), 256);
		ProgramCall pgm = new ProgramCall(as400);
		pgm.setProgram(QSYSObjectPathName.toPath("*LIBL", "FAGAKK", "PGM"), parmList);
		if (!pgm.run())
		{
			AS400Message[] messageList = pgm.getMessageList();
			StringBuilder msg = new StringBuilder(LanguageHelper.getString("approve_failed")).append(": ");
			for (int i = 0; i < messageList.length; i++)
			{
				msg.append(messageList[i].toString()).append("\n");
			}
			throw new UserMessageException(msg.toString());
		}
		byte[] output = parmList[0].getOutputData();
		if (output == null)
		{
			throw new UserMessageException(LanguageHelper.getString("approve_failed") + ": FAGAKK");
		}
		String rtnCode = new String(output, 255, 1, "Cp037");
		if (rtnCode.trim().length() > 0)
		{
			String rtnMsg = new String(output, 177, 78, "Cp037").trim();
			throw new UserMessageException(LanguageHelper.getString("approve_failed") + ": FAGAKK " + rtnCode + " " + rtnMsg + " ("
				+ cred + "/" + fakn + ")");
		}
	}

	private static String blanks(int length)
	{
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
		{
			sb.append(' ');
		}
		return sb.toString();
	}
}
