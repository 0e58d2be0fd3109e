/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a text input (type "text", "upper", "password",
 * "number", "boolean", ...) with a display length and a maximum length.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Field extends InputComponent
{
	private static final long serialVersionUID = 1L;

	private int length;
	private int maxLength;

	public Field()
	{
	}

	public Field(String label)
	{
		setLabel(label);
	}

	public Field(String label, String type)
	{
		setLabel(label);
		setType(type);
	}

	/** A field with a type, a name (may be empty), a value and a display length. */
	public Field(String label, String type, String name, String value, int length)
	{
		setLabel(label);
		setType(type);
		if (name != null && name.length() > 0)
			setName(name);
		setValueAsString(value);
		this.length = length;
	}

	public Field setValue(String value)
	{
		setValueAsString(value);
		return this;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public int getLength()
	{
		return length;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public boolean getReadonly()
	{
		return isReadonly();
	}

	@Override
	protected boolean isValidValue(String v)
	{
		if (maxLength > 0 && v.length() > maxLength)
			return false;
		if ("boolean".equals(getType()))
			return v.equals("true") || v.equals("false");
		return super.isValidValue(v);
	}

	@Override
	protected void renderInput(Html html)
	{
		if (!isEditable())
		{
			super.renderInput(html);
			return;
		}
		html.hiddenInputMarker(this);
		String t = "password".equals(getType()) ? "password" : "text";
		html.append("<input type=\"").append(t).append("\" id=\"").append(getParameterName()).append("\" name=\"").append(getParameterName())
				.append("\" value=\"").append(Html.esc(getValue())).append("\"");
		if (length > 0)
			html.append(" size=\"").append(String.valueOf(length)).append("\"");
		if (maxLength > 0)
			html.append(" maxlength=\"").append(String.valueOf(maxLength)).append("\"");
		html.append(">");
	}
}
