package nl.quarara.matching.ui.transformer;

import java.math.BigInteger;

import nl.quarara.esp.util.Transformer;

/**
 * Transforms the stored text of a number source field (digits with leading zeros, maybe a minus
 * sign) into its number, e.g. "-0042" gives -42. Blank or null gives 0; text that is no whole
 * number is returned as it is.
 */
public class StringToNumberTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		String s = (object == null) ? "" : object.toString().trim();
		if (s.length() == 0)
		{
			return Long.valueOf(0);
		}
		try
		{
			BigInteger number = new BigInteger(s);
			return number.bitLength() < 64 ? (Object) Long.valueOf(number.longValue()) : number;
		}
		catch (NumberFormatException e)
		{
			return object;
		}
	}
}
