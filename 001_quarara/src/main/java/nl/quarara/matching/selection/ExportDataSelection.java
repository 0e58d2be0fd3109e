package nl.quarara.matching.selection;

import java.util.LinkedHashMap;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;

/**
 * The selection of the processing job (export script): it has no parameters, its panel
 * only shows the match source.
 */
public class ExportDataSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	public ExportDataSelection(int matchSourceId, DBData dbData)
	{
		super(matchSourceId, dbData);
	}

	@Override
	protected void addInputs(FieldGroup fieldGroup)
	{
	}

	@Override
	public void validatePanel()
	{
		panelRead();
	}

	@Override
	protected LinkedHashMap<String, String> getParameters()
	{
		return new LinkedHashMap<String, String>();
	}

	@Override
	protected void setParameter(String name, String value)
	{
	}
}
