// Stand-in for the maker's persistence framework (nl.quarara.jsql): a free SQL query run on the
// connection of one manager's data, whose rows that manager turns into business objects.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.vegas.persistence.Manager;

public class FreeQueryImpl extends QueryImpl implements FreeQuery
{
	private String sql;
	private final List<PersistenceMetaData> imports = new ArrayList<>();

	public FreeQueryImpl(AbstractManager manager, String sql)
	{
		super(manager);
		this.sql = sql;
	}

	@Override
	public void setQuery(String sql)
	{
		this.sql = sql;
	}

	public String getQuery()
	{
		return sql;
	}

	@Override
	public void addImport(Manager manager)
	{
		PersistenceMetaData pmd = ((AbstractManager) manager).getPersistenceMetaData();
		SqlNames.register(pmd);
		imports.add(pmd);
	}

	List<PersistenceMetaData> getImports()
	{
		return imports;
	}

	@Override
	public Collection getCollection() throws Exception
	{
		return bound().getCollection(this);
	}

	@Override
	public Object[][] getResultArray() throws Exception
	{
		return bound().getResultArray(this);
	}
}
