/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a table over a list of objects held in memory
 * (ordered in memory by the chosen column).
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import nl.quarara.esp.util.CommonObjectDataReader;

public class CollectionTable extends CommonTable
{
	private static final long serialVersionUID = 1L;

	private final Collection collection;

	public CollectionTable(Class<?> type, List list, int pageSize)
	{
		this(new CommonObjectDataReader(type), list, pageSize);
	}

	public CollectionTable(CommonObjectDataReader reader, Collection collection, int pageSize)
	{
		super(pageSize);
		this.reader = reader;
		this.collection = collection == null ? new ArrayList() : collection;
	}

	public Collection getCollection()
	{
		return collection;
	}

	/** Shows the object's current values in its row. */
	public void updateRow(Object object) throws Exception
	{
		reloadPage();
	}

	@Override
	protected List<?> fetch(int max) throws Exception
	{
		List<Object> all = new ArrayList<Object>(collection);
		final String column = getOrderColumn();
		if (column != null)
		{
			Comparator<Object> c = (a, b) -> {
				try
				{
					Object x = reader.getValue(a, column);
					Object y = reader.getValue(b, column);
					if (x == null || y == null)
						return x == null ? (y == null ? 0 : -1) : 1;
					return x instanceof Comparable ? ((Comparable) x).compareTo(y) : String.valueOf(x).compareTo(String.valueOf(y));
				}
				catch (Exception e)
				{
					return 0;
				}
			};
			all.sort(isDescending() ? c.reversed() : c);
		}
		return all.size() > max ? all.subList(0, max) : all;
	}

	@Override
	protected boolean loadsAll()
	{
		return true;
	}

	@Override
	protected long count() throws Exception
	{
		return collection.size();
	}
}
