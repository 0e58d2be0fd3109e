/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a check box; its value is "true" or "false".
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class CheckBox extends InputComponent
{
	private static final long serialVersionUID = 1L;

	public CheckBox()
	{
		setType("boolean");
		setValueAsString("false");
	}

	public CheckBox(String label)
	{
		this();
		setLabel(label);
	}

	public CheckBox(String label, boolean value)
	{
		this(label);
		setValue(value);
	}

	public void setValue(boolean value)
	{
		setValueAsString(String.valueOf(value));
	}

	@Override
	public void setValueAsString(String value)
	{
		super.setValueAsString("true".equalsIgnoreCase(value == null ? "" : value.trim()) ? "true" : "false");
	}

	public boolean getValueAsBoolean()
	{
		return "true".equals(getValue());
	}

	/** Shows the box before its label (the plain host always does). */
	public void setOrientationCheckBFirst()
	{
	}

	/** A box that is not ticked posts nothing. */
	@Override
	public boolean applyPostedValue(String posted)
	{
		return super.applyPostedValue(posted == null ? "false" : "true");
	}

	@Override
	protected void renderInput(Html html)
	{
		html.hiddenInputMarker(this);
		html.append("<input type=\"checkbox\" id=\"").append(getParameterName()).append("\" name=\"").append(getParameterName()).append("\" value=\"true\"");
		if (getValueAsBoolean())
			html.append(" checked");
		if (!isEditable())
			html.append(" disabled");
		html.append(">");
	}
}
