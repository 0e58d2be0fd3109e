package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;

/**
 * Shows a whole number as plain digits without grouping, e.g. a book year 2024 as "2024". Null
 * shows as an empty string.
 */
public class NumberTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null)
		{
			return "";
		}
		if (object instanceof Number)
		{
			return Long.toString(((Number) object).longValue());
		}
		return object.toString().trim();
	}
}
