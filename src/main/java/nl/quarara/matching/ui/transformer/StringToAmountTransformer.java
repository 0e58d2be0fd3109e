/*
 * Builds a DecimalFormat once per instance and uses it in transform to render a cents string.
 */
package nl.quarara.matching.ui.transformer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.util.Transformer;

/**
 * Transforms an amount stored as a string of cents into a formatted display value.
 */
public class StringToAmountTransformer implements Transformer
{
	private static final long serialVersionUID = -1581294202843784016L;

	private DecimalFormat format;
	private int decimals;

	public StringToAmountTransformer()
	{
		// With no argument, two decimals are displayed.
		this(2);
	}

	public StringToAmountTransformer(int dec)
	{
		decimals = dec;
		if (dec == 0)
		{
			format = new DecimalFormat("###,###,###,##0");
		}
		else
		{
			// Only 0 to 5 decimals work, because a larger or negative count makes substring throw
			// StringIndexOutOfBoundsException.
			format = new DecimalFormat("###,###,###,##0." + "00000".substring(0, dec));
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
		// Null or blank text counts as zero; other text must be a plain long, since it is not
		// trimmed before parseLong, so " 5" throws NumberFormatException.
		if (object == null || string.trim().length() == 0)
		{
			string = "0";
		}
		BigInteger bi = BigInteger.valueOf(Long.parseLong(string));
		// The scale is 2 whatever decimals holds, so "12345" becomes 123.45; with 0 decimals the
		// pattern then rounds that to 123.
		BigDecimal dec = new BigDecimal(bi,2); // divide by 100 to get the right value
		return format.format(dec);
	}
}
