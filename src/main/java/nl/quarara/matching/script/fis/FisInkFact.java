/*
 * Imports FIS purchase invoices by choosing an importer from the database level read from the
 * FAGVERSLEV data area in the data library. initialize reads the parameters and that level, and
 * execute passes them on to the matching versioned class.
 */
package nl.quarara.matching.script.fis;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Class to fill the Match database with purchase invoices from FIS.
 */
public class FisInkFact extends ScriptClass
{
	private int pmbedr;
	private int pmvest;
	private int pmbatch;
	private String fisdtalib;
	private String dbLevel;

	public FisInkFact(Script script) throws Exception
	{
		super(script);
	}

	public void execute() throws Exception
	{
		initialize();
		// No data area value means the library is not a FIS library.
		if (dbLevel == null) throw new UserMessageException("Importeren facturen niet mogelijk: '" + fisdtalib + "' is geen FIS-bibliotheek!");
		// Dots are removed and the string is compared: "12.01.003" becomes "1201003" and uses the
		// 1201003 importer, "11.00.000" becomes "1100000" and uses the 1001003 importer, and
		// anything below "1001003" is rejected.
		dbLevel = dbLevel.replaceAll("\\.", "");
		if (dbLevel.compareTo("1201003") >= 0)
			new FisInkFact1201003(loginHelper, dbData, matchSource, primary, fisdtalib, pmbedr, pmvest, pmbatch).execute();
		else if (dbLevel.compareTo("1001003") >= 0)
			new FisInkFact1001003(loginHelper, dbData, matchSource, primary, fisdtalib, pmbedr, pmvest, pmbatch).execute();
		else
			throw new UserMessageException("Versie " + dbLevel + " van FIS wordt niet ondersteund.");
	}

	private void initialize() throws Exception
	{
		int x = 0;
		fisdtalib = removeQuotes(javaParameters[x++]);
		pmbedr = Integer.parseInt(javaParameters[x++]);
		pmvest = Integer.parseInt(javaParameters[x++]);
		// The batch number is an optional fourth parameter that defaults to 0.
		if (javaParameters.length > x)
			pmbatch = Integer.parseInt(javaParameters[x++]);
		else
			pmbatch = 0;
		dbLevel = GeneralHelper.rtvDtaAra(as400, fisdtalib, "FAGVERSLEV");
	}
}
