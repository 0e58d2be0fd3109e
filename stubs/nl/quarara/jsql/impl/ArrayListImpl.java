// Stand-in for the maker's persistence framework (nl.quarara.jsql): a list of business objects
// that can be fixated (made read-only) before a business object caches it as a relation.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayListImpl extends ArrayList
{
	private static final long serialVersionUID = 1L;
	private boolean fixated;

	/** From now on the list refuses changes. */
	public void fixate()
	{
		fixated = true;
	}

	/** A changeable copy of the elements. */
	public ArrayList getBaseCopy()
	{
		return new ArrayList(this);
	}

	private void check()
	{
		if (fixated)
			throw new UnsupportedOperationException("fixated list");
	}

	@Override
	public boolean add(Object o)
	{
		check();
		return super.add(o);
	}

	@Override
	public void add(int index, Object o)
	{
		check();
		super.add(index, o);
	}

	@Override
	public boolean addAll(Collection c)
	{
		check();
		return super.addAll(c);
	}

	@Override
	public Object remove(int index)
	{
		check();
		return super.remove(index);
	}

	@Override
	public boolean remove(Object o)
	{
		check();
		return super.remove(o);
	}

	@Override
	public Object set(int index, Object o)
	{
		check();
		return super.set(index, o);
	}

	@Override
	public void clear()
	{
		check();
		super.clear();
	}
}
