/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a whole-number input with an optional minimum
 * and maximum.
 */
package nl.quarara.esp.uiobjects;

public class NumberField extends Field
{
	private static final long serialVersionUID = 1L;

	private Long minValue;
	private Long maxValue;

	/** A number field with a value (a Number, or its string form) and a display length. */
	public NumberField(String label, Object value, int length)
	{
		super(label, "number");
		setObjectValue(value);
		setLength(length);
	}

	/** A number field with a value; the last argument (a format) is not used by the plain host. */
	public NumberField(String label, long value, String format)
	{
		super(label, "number");
		setValueAsString(String.valueOf(value));
	}

	/** An empty number field of a length; signed tells whether negative numbers are allowed. */
	public NumberField(String label, int length, boolean signed)
	{
		super(label, "number");
		setLength(length);
		if (!signed)
			minValue = 0L;
	}

	public int getIntValue()
	{
		return (int) getLongValue();
	}

	public long getLongValue()
	{
		String v = getValue().trim();
		return v.length() == 0 ? 0 : Long.parseLong(v);
	}

	/** inclusive: whether the limit itself is allowed. */
	public void setMinValue(long minValue, boolean inclusive)
	{
		this.minValue = inclusive ? minValue : minValue + 1;
	}

	public void setMaxValue(long maxValue, boolean inclusive)
	{
		this.maxValue = inclusive ? maxValue : maxValue - 1;
	}

	@Override
	protected boolean isValidValue(String v)
	{
		if (!super.isValidValue(v))
			return false;
		long l = Long.parseLong(v);
		return (minValue == null || l >= minValue) && (maxValue == null || l <= maxValue);
	}
}
