package nl.quarara.matching.ui;

import java.io.Serializable;

/**
 * A value with its description, e.g. a currency code of the financial system or a key returned by
 * an output script, offered in a DescribableReferenceField.
 */
public class Describable implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String description;

	public Describable(String id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}
}
