package nl.quarara.matching.ui.transformer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.util.Transformer;

/**
 * Transforms an amount (a BigDecimal, or any other number) into a formatted display value with the
 * given number of decimals, rounded half up, e.g. 1234.5 with 2 decimals gives "1.234,50" in
 * Dutch.
 */
public class DecimalToAmountTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	private DecimalFormat format;
	private int decimals;

	public DecimalToAmountTransformer()
	{
		this(2);
	}

	public DecimalToAmountTransformer(int dec)
	{
		decimals = dec;
		StringBuilder pattern = new StringBuilder("###,###,###,##0");
		if (dec > 0)
		{
			pattern.append('.');
			for (int i = 0; i < dec; i++)
			{
				pattern.append('0');
			}
		}
		format = new DecimalFormat(pattern.toString());
		// Separators come from the user's locale when the transformer is built.
		format.setDecimalFormatSymbols(new DecimalFormatSymbols(ESPUserContext.getLocale()));
	}

	/**
	 * Null shows as zero; text that is not a number is shown as it is.
	 */
	public Object transform(Object object)
	{
		BigDecimal dec;
		try
		{
			dec = (object == null) ? BigDecimal.ZERO : new BigDecimal(object.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return object.toString();
		}
		return format.format(dec.setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP));
	}
}
