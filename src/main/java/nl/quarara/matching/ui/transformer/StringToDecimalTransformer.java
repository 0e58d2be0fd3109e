/*
 * Renders an unscaled integer string as a number with a fixed count of decimal places, using a
 * DecimalFormat built in the constructor.
 */
package nl.quarara.matching.ui.transformer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.util.Transformer;

/**
 * Transforms an unscaled number string into a formatted display value with the given number of decimals.
 */
public class StringToDecimalTransformer implements Transformer
{
	private static final long serialVersionUID = -1319322074442593949L;

	private DecimalFormat format;
	private int decimals;

	public StringToDecimalTransformer()
	{
		// With no argument, the value is taken and shown as a whole number.
		this(0);
	}

	public StringToDecimalTransformer(int dec)
	{
		decimals = dec;
		if (dec == 0)
		{
			format = new DecimalFormat("###,###,###,##0");
		}
		else
		{
			// Only 0 to 10 decimals work, because a larger or negative count makes substring throw
			// StringIndexOutOfBoundsException.
			format = new DecimalFormat("###,###,###,##0." + "0000000000".substring(0, dec));
		}
		// The separators come from the user locale at construction time, so a later locale change
		// does not reach this instance.
		format.setDecimalFormatSymbols(new DecimalFormatSymbols(ESPUserContext.getLocale()));
	}


	public int getDecimals()
	{
		return decimals;
	}

	public Object transform(Object object)
	{
		String string = (String) object;
		// Null or blank text counts as zero; other text must be a plain long, because it is not
		// trimmed before parseLong.
		if (object == null || string.trim().length() == 0)
		{
			string = "0";
		}
		BigInteger bi = BigInteger.valueOf(Long.parseLong(string));
		// The scale equals the displayed decimals, so with 3 decimals "12345" becomes 12.345 and
		// the pattern shows all three digits.
		BigDecimal dec = new BigDecimal(bi,decimals);
		return format.format(dec);
	}
}
