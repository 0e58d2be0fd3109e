/*
 * Loads debtor or creditor numbers and names from FIS into the match database through the FCALDC
 * program adapter. After the job's library list is set up, the adapter is opened with "lees
 * eerste", read with "lees" in pages of 100, and finished with "close". Each returned record
 * becomes a key and value on one reused bean; records that fail to insert are logged and skipped.
 */
package nl.quarara.matching.script.fis;

import com.ibm.as400.access.CommandCall;

import java.math.BigDecimal;

import nl.quarara.api.fis.FcaldcAdapter;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptOutputDataBean;
import nl.quarara.matching.db.ScriptOutputManager;
import nl.quarara.matching.db.ScriptOutputManagerFactory;
import nl.quarara.matching.script.ScriptClass;

/**
 * Class to fill the Match database with debiteuren from FIS.
 */
public class FisDebCred extends ScriptClass
{
	public FisDebCred(Script script) throws Exception
	{
		super(script);
	}

	public void execute() throws Exception
	{
		// extract the JAVAPARMETERS
		int x = 0;
		// Parameters come in a fixed order: object library, data library, data type, company and
		// branch; too few of them throws ArrayIndexOutOfBoundsException.
		String fisobjlib = removeQuotes(javaParameters[x++]);
		String fisdtalib = removeQuotes(javaParameters[x++]);
		String gegSoort = removeQuotes(javaParameters[x++]);
		int bedr = Integer.parseInt(javaParameters[x++]);
		int vest = Integer.parseInt(javaParameters[x++]);

		int nrOfRecords = 0;

		// prepare as400 for api use
		CommandCall cmd = new CommandCall(as400);
		// Inquiry messages in this job get their default reply instead of waiting for an answer.
		cmd.run("CHGJOB INQMSGRPY(*DFT)");
		// Each library is removed before it is added, so the add also works when the library is
		// already listed; each step has its own try, so an exception does not stop the others.
		try
		{
			cmd.run("RMVLIBLE " + fisobjlib);
		}
		catch (Exception x1)
		{}
		try
		{
			cmd.run("ADDLIBLE " + fisobjlib);
		}
		catch (Exception x2)
		{}
		try
		{
			cmd.run("RMVLIBLE " + fisdtalib);
		}
		catch (Exception x1)
		{}
		try
		{
			cmd.run("ADDLIBLE " + fisdtalib);
		}
		catch (Exception x2)
		{}

		// open the match SQL interface
		ScriptOutputManager m = ScriptOutputManagerFactory.getInstance(script.getDBData());
		ScriptOutputDataBean bean = new ScriptOutputDataBean();
		bean.setApplicationId(script.getApplicationId());
		bean.setSourceId(script.getSourceId());
		bean.setId(script.getId());
		bean.setType(script.getType());

		FcaldcAdapter api = new FcaldcAdapter(as400);
		api.setPath(fisobjlib);
		api.setPI_BEDRIJF(new BigDecimal(bedr));
		api.setPI_VESTIG(new BigDecimal(vest));
		api.setPI_GEGSRT(gegSoort);
		api.setPI_STK("lees eerste");
		api.setPI_COUNT(new BigDecimal(100));
		api.setPI_TESTAUT("N");

		// The loop runs only while the last call succeeded.
		boolean ok = api.execute();
		while (ok)
		{
			// PF_AANTREC holds the number of records that this call returned, up to the page size
			// of 100.
			nrOfRecords = api.getPF_AANTREC().intValue();
			String description;
			String id;
			for (int i = 0; i < nrOfRecords; i++)
			{
				id = "" + api.getPO_NR(i);
				description = api.getPO_NAM(i);
				try
				{
					bean.setKey(id);
					bean.setValue(description);
					m.create(bean);
				}
				catch (Exception e)
				{
					if (Log.debug())
						Log.debug("Scriptclass FisDimension: Dubbele key: id=" + id + ", desc=" + description);
				}
			}
			// A blank return code means more pages may follow; any other code ends the loop after
			// this page is stored.
			if (api.getPF_RTC().trim().equals(""))
			{
				api.setPI_STK("lees");
				ok = api.execute();
			}
			else
				ok = false;
		}

		// Close is sent after the loop, however it ended, including when the first call failed.
		api.setPI_STK("close");
		api.execute();
	}

}
