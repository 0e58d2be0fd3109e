/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a date input in the form dd-MM-yyyy.
 */
package nl.quarara.esp.uiobjects;

import java.util.Date;

public class DateField extends Field
{
	private static final long serialVersionUID = 1L;

	public DateField()
	{
		setType("date");
	}

	public DateField(String label)
	{
		super(label, "date");
	}

	public void setValue(Date date)
	{
		setValueAsString(formatDate(date));
	}

	@Override
	public void setObjectValue(Object object)
	{
		if (object instanceof Date)
			setValue((Date) object);
		else
			super.setObjectValue(object);
	}

	/** The date, or null when empty or not a date. */
	public Date getValueAsDate()
	{
		try
		{
			return getValue().trim().length() == 0 ? null : parseDate(getValue());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
