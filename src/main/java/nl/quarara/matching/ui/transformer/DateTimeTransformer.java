package nl.quarara.matching.ui.transformer;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.esp.util.Transformer;

/**
 * Shows a date with its time as dd-MM-yyyy HH:mm:ss, e.g. "05-03-2024 14:07:09". Null shows as an
 * empty string; anything that is not a date is shown as its text.
 */
public class DateTimeTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null)
		{
			return "";
		}
		if (!(object instanceof Date))
		{
			return object.toString();
		}
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format((Date) object);
	}
}
