package nl.quarara.matching.selection;

import nl.quarara.jsql.DBData;

/**
 * The selection of the processing job (export script): it has no parameters.
 */
public class ExportDataSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	public ExportDataSelection(int matchSourceId, DBData dbData)
	{
		super(matchSourceId, dbData);
	}
}
