package nl.quarara.matching.selection;

import nl.quarara.jsql.DBData;

/**
 * The selection of the automatic matching job (import script): it has no parameters.
 */
public class ImportDataSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	public ImportDataSelection(int matchSourceId, DBData dbData)
	{
		super(matchSourceId, dbData);
	}
}
