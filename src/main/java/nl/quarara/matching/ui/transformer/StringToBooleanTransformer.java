package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;

/**
 * Transforms the stored text of a boolean source field into a Boolean. "true", "J", "Y" and "1"
 * (any case) are true; anything else, blank and null included, is false.
 */
public class StringToBooleanTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null)
		{
			return Boolean.FALSE;
		}
		String s = object.toString().trim();
		return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("J") || s.equalsIgnoreCase("Y") || s.equals("1"));
	}
}
