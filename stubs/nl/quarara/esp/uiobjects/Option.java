/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): one option of a ComboBox (a label key or text
 * and a value).
 */
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

public class Option implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String label;
	private final String value;

	public Option(String label, String value)
	{
		this.label = label;
		this.value = value;
	}

	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}
}
