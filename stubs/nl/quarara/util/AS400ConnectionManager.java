// Stand-in for the maker's utility library (nl.quarara.util): the sign-in to the IBM i host, which
// this installation does not have. It accepts any user with a non-empty password and hands out an
// unconnected AS400Enhanced bound to localhost (see there); an empty user or password is refused
// with AS400SecurityException, as the host would.
package nl.quarara.util;

import com.ibm.as400.access.AS400SecurityException;

public class AS400ConnectionManager
{
	private static final AS400ConnectionManager INSTANCE = new AS400ConnectionManager();

	private AS400ConnectionManager()
	{
	}

	public static AS400ConnectionManager instance()
	{
		return INSTANCE;
	}

	/** Signs in; never returns null. */
	public AS400Enhanced getNonNullConnection(String system, String user, String password) throws Exception
	{
		if (user == null || user.trim().isEmpty())
			throw new SignInRefused(AS400SecurityException.USERID_NOT_SET);
		if (password == null || password.isEmpty())
			throw new SignInRefused(AS400SecurityException.PASSWORD_NOT_SET);
		return new AS400Enhanced(system, user.trim(), password);
	}

	/** Gives a connection back (null is ignored); it is disconnected. */
	public void returnConnection(AS400Enhanced as400, String password)
	{
		if (as400 != null)
			as400.disconnectAllServices();
	}

	private static final class SignInRefused extends AS400SecurityException
	{
		private static final long serialVersionUID = 1L;

		SignInRefused(int returnCode)
		{
			super(returnCode);
		}
	}
}
