/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a decimal input (a point or a comma as
 * decimal separator) with a length and a number of decimals.
 */
package nl.quarara.esp.uiobjects;

import java.math.BigDecimal;

public class DecimalField extends Field
{
	private static final long serialVersionUID = 1L;

	public DecimalField(String label, int length, int decimals, boolean signed)
	{
		super(label, "decimal");
		setLength(length);
	}

	/** A decimal field with a value; length is the display length as text. */
	public DecimalField(String label, BigDecimal value, String length)
	{
		super(label, "decimal");
		setObjectValue(value);
		try
		{
			setLength(Integer.parseInt(length.trim()));
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void setObjectValue(Object object)
	{
		if (object instanceof BigDecimal)
			setValueAsString(((BigDecimal) object).toPlainString());
		else
			super.setObjectValue(object);
	}

	/** The value as a BigDecimal (zero when empty). */
	public BigDecimal getValueAsBigDecimal()
	{
		String v = getValue().trim().replace(',', '.');
		return v.length() == 0 ? BigDecimal.ZERO : new BigDecimal(v);
	}
}
