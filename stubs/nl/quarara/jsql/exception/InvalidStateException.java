// Stand-in for the maker's persistence framework (nl.quarara.jsql): an operation on a business
// object in a state that forbids it (e.g. deleted).
package nl.quarara.jsql.exception;

public class InvalidStateException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message)
	{
		super(message);
	}

	/** The code is the caller's error number (the code passes -1); the message says it all. */
	public InvalidStateException(int code, String message)
	{
		super(message);
	}
}
