// Stand-in for the maker's UI/persistence framework (nl.quarara.vegas): the name and type of one
// attribute (bean property) of a business object.
package nl.quarara.vegas.meta;

public class AttributeMeta
{
	private final String name;
	private final Class<?> type;

	public AttributeMeta(String name, Class<?> type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public Class<?> getType()
	{
		return type;
	}
}
