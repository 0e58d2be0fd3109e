/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an amount input shown with two decimals.
 */
package nl.quarara.esp.uiobjects;

import java.math.BigDecimal;
import java.util.Locale;

public class CurrencyField extends DecimalField
{
	private static final long serialVersionUID = 1L;

	public CurrencyField(String label, double value, String length, Locale locale)
	{
		super(label, BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP), length);
	}
}
