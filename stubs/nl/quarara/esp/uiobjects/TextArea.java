/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a text input of several lines.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class TextArea extends Field
{
	private static final long serialVersionUID = 1L;

	private int height = 5;

	public TextArea()
	{
	}

	/** A text area with a label, a name, a help id (both may be empty) and a value. */
	public TextArea(String label, String name, String helpId, String value)
	{
		setLabel(label);
		if (name != null && name.length() > 0)
			setName(name);
		if (helpId != null && helpId.length() > 0)
			setHelpId(helpId);
		setValueAsString(value);
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/** Layout only; the plain host ignores it. */
	public void setResizable(boolean resizable)
	{
	}

	@Override
	protected void renderInput(Html html)
	{
		if (!isEditable())
		{
			html.append("<pre>").text(getValue()).append("</pre>");
			return;
		}
		html.hiddenInputMarker(this);
		html.append("<textarea id=\"").append(getParameterName()).append("\" name=\"").append(getParameterName()).append("\" rows=\"").append(String.valueOf(height))
				.append("\" cols=\"").append(String.valueOf(getLength() > 0 ? getLength() : 60)).append("\">").text(getValue()).append("</textarea>");
	}
}
