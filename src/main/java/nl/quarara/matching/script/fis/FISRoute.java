/*
 * Copies FIS route codes and their descriptions into the match database. The fetch method is split
 * on "/", and its data library, company and branch select rows from the DCAK table that have an
 * empty AKAUTA, ordered by AKAKRT. Each row becomes a key and value on one reused output bean, and
 * a row whose insert fails is logged and skipped.
 */
package nl.quarara.matching.script.fis;

import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptOutputDataBean;
import nl.quarara.matching.db.ScriptOutputManager;
import nl.quarara.matching.db.ScriptOutputManagerFactory;
import nl.quarara.matching.script.ScriptClass;

public class FISRoute extends ScriptClass
{
	public FISRoute(Script script) throws Exception
	{
		super(script);
	}

	public void execute() throws Exception {

		// Fetch method parts 2..4 hold the data library, company and branch
		String[] parm = matchSource.getFetchMethod().split("/");
		String fisdtalib = parm[2];
		// Company and branch must be numeric; otherwise parseInt throws before any query runs.
		int bedr = Integer.parseInt(parm[3]);
		int vest = Integer.parseInt(parm[4]);

		ScriptOutputManager m = ScriptOutputManagerFactory.getInstance(script.getDBData());
		// One bean is reused for every row; only the key and the value change per insert.
		ScriptOutputDataBean bean = new ScriptOutputDataBean();
		bean.setApplicationId(script.getApplicationId());
		bean.setSourceId(script.getSourceId());
		bean.setId(script.getId());
		bean.setType(script.getType());

		// Execute selectstatement
		String sqlCommand = "SELECT AKAKRT, AKOMS" +
				" FROM " + fisdtalib + ".DCAK WHERE" +
				" AKBEDR=" + bedr +
				" AND AKVEST=" + vest +
				" AND AKAUTA=''" +
				" ORDER BY AKAKRT";
		// Company and branch are ints, so only digits reach the SQL text, while the library name
		// is inserted as given.
		Object[][] result = executeQuery(sqlCommand);

		// Insert the selected records into the match database
		if (result.length > 0)
		{
			String id;
			String description;
			for (int i = 0; i < result.length; i++)
			{
				id = (String)result[i][0];
				description = (String)result[i][1];
				// A failing create, such as a duplicate key, is logged at debug level and the loop
				// continues with the next row.
				try
				{
					bean.setKey(id);
					bean.setValue(description);
					m.create(bean);
				}
				catch (Exception e)
				{
					if (Log.debug())
						Log.debug("Scriptclass FisRoute: Dubbele key: id=" + id + ", desc=" + description);
				}
			}
		}
   }
}
