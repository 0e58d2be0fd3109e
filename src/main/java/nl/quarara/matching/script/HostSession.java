package nl.quarara.matching.script;

import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Structure;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.QSYSObjectPathName;

import java.math.BigDecimal;
import java.math.RoundingMode;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.util.AS400Enhanced;

/**
 * The host connection of the classes that reach an ERP system with only a MatchSource in hand
 * (fis.api, fms.api, CurrencyBO, ApproveBO). Like ScriptHelper it takes the LoginHelper of the
 * session, or, when there is none (batch work), signs on with the user of the settings; close()
 * signs that one off again. call runs an ERP program with one parameter laid out in fields, as
 * FISApprove calls FAGAKK.
 */
public class HostSession {
	private LoginHelper loginHelper = null;
	private boolean ownLogin = false;

	public HostSession(MatchSource matchSource) throws Exception {
		try {
			loginHelper = (LoginHelper) ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
		} catch (Exception e) {
		}
		; // may be null (i.e. when run in batch)
		if (loginHelper == null || loginHelper.getAs400() == null) {
			loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(), AppDBConfigProperties.getUser(), AppDBConfigProperties.getPassword(), matchSource.getDBData().getSchema());
			loginHelper.login();
			ownLogin = true;
		}
	}

	public LoginHelper getLoginHelper() {
		return loginHelper;
	}

	public AS400Enhanced getAs400() {
		return loginHelper.getAs400();
	}

	/**
	 * Calls program in library (e.g. "*LIBL") with one parameter of the fields of layout, filled with
	 * values (fields without a value start blank or 0; a text longer than its field is cut, an
	 * amount is rounded half up to the decimals of its field), and returns the fields as the program left
	 * them, text trimmed. The last two fields of every layout are the return code and its message:
	 * a non-blank return code is thrown, as is a program that ends in error.
	 */
	public Object[] call(String library, String program, AS400DataType[] layout, Object... values) throws Exception {
		Object[] input = new Object[layout.length];
		for (int i = 0; i < layout.length; i++) {
			input[i] = (i < values.length && values[i] != null ? fit(layout[i], values[i]) : layout[i].getDefaultValue());
		}
		AS400Structure structure = new AS400Structure(layout);
		ProgramParameter[] parmList = new ProgramParameter[] { new ProgramParameter(structure.toBytes(input), structure.getByteLength()) };
		ProgramCall pgm = new ProgramCall(getAs400());
		pgm.setProgram(QSYSObjectPathName.toPath(library.trim(), program, "PGM"), parmList);
		if (!pgm.run()) {
			StringBuffer msg = new StringBuffer("Fout in call naar " + program + ":");
			AS400Message[] messageList = pgm.getMessageList();
			for (int i = 0; i < messageList.length; i++) {
				msg.append(" ").append(messageList[i].getText());
			}
			throw new UserMessageException(msg.toString());
		}
		Object[] output = (Object[]) structure.toObject(parmList[0].getOutputData());
		for (int i = 0; i < output.length; i++) {
			if (output[i] instanceof String) {
				output[i] = ((String) output[i]).trim();
			}
		}
		String returnCode = (String) output[output.length - 2];
		if (returnCode.length() > 0) {
			throw new UserMessageException("Fout in call naar " + program + ": foutcode='" + returnCode + "', melding=" + output[output.length - 1]);
		}
		return output;
	}

	private static Object fit(AS400DataType type, Object value) {
		if (type instanceof AS400Text && value instanceof String) {
			String s = (String) value;
			return s.length() > type.getByteLength() ? s.substring(0, type.getByteLength()) : s;
		}
		if (type instanceof AS400PackedDecimal && value instanceof BigDecimal) {
			return ((BigDecimal) value).setScale(((AS400PackedDecimal) type).getNumberOfDecimalPositions(), RoundingMode.HALF_UP);
		}
		return value;
	}

	/** Signs off when this session signed on itself. */
	public void close() {
		if (ownLogin) {
			ownLogin = false;
			loginHelper.logout();
		}
	}
}
