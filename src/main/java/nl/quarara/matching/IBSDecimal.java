package nl.quarara.matching;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import nl.quarara.matching.language.UserContext;

/**
 * Formats amounts for reports: grouped thousands and a fixed number of decimals, with the
 * separators of the user's locale, e.g. 1234.5 with 2 decimals gives "1.234,50" in Dutch and
 * "1,234.50" in English. Detail lines pass blankWhenZero true, so a zero amount leaves its cell
 * empty; totals always show their value.
 */
public abstract class IBSDecimal
{
	/**
	 * A total: the decimals of the amount itself, zero shown.
	 */
	public static String format(BigDecimal amount)
	{
		return format(amount, false);
	}

	/**
	 * The decimals of the amount itself (its scale).
	 */
	public static String format(BigDecimal amount, boolean blankWhenZero)
	{
		return format(amount, amount == null ? 0 : Math.max(amount.scale(), 0), blankWhenZero);
	}

	/**
	 * Rounds half up to the given decimals. A null amount counts as zero.
	 */
	public static String format(BigDecimal amount, int decimals, boolean blankWhenZero)
	{
		if (amount == null)
		{
			amount = BigDecimal.ZERO;
		}
		if (blankWhenZero && amount.signum() == 0)
		{
			return "";
		}
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimals > 0)
		{
			pattern.append('.');
			for (int i = 0; i < decimals; i++)
			{
				pattern.append('0');
			}
		}
		Locale locale = UserContext.getLocale();
		DecimalFormat format = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(locale == null ? Locale.getDefault() : locale));
		return format.format(amount.setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP));
	}
}
