// Stand-in for the maker's persistence framework (nl.quarara.jsql): base of its exceptions.
package nl.quarara.jsql.exception;

public class JSQLException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JSQLException(String message)
	{
		super(message);
	}
}
