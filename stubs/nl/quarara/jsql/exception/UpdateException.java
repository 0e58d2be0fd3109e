// Stand-in for the maker's persistence framework (nl.quarara.jsql): an update that found its row
// changed by someone else.
package nl.quarara.jsql.exception;

public class UpdateException extends JSQLException
{
	private static final long serialVersionUID = 1L;

	/** businessObject is the object whose update failed; callers only read the message. */
	public UpdateException(String message, Object businessObject)
	{
		super(message);
	}
}
