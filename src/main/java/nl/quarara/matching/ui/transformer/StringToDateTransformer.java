package nl.quarara.matching.ui.transformer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import nl.quarara.esp.util.Transformer;

/**
 * Transforms the stored text of a date source field (yyyyMMdd) into a Date. Blank, zero and text
 * that is no valid date give null.
 */
public class StringToDateTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null)
		{
			return null;
		}
		String s = object.toString().trim();
		if (s.length() != 8)
		{
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try
		{
			return format.parse(s);
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
