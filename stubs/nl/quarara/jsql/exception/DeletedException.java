// Stand-in for the maker's persistence framework (nl.quarara.jsql): exception type.
package nl.quarara.jsql.exception;

public class DeletedException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public DeletedException(String message)
	{
		super(message);
	}
}
