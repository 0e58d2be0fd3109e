// Stand-in for the maker's licence check (nl.quarara.api.util.LicenseChecker): the licence server.
// It holds no licences and issues none, so it refuses every application and module it is asked
// about: not ok, 0 days before expiration, with the refusal message (a translation key).
package nl.quarara.api.util;

import java.io.Serializable;

import nl.quarara.util.AS400Enhanced;

public class LicenseChecker
{
	/** The message key of a refusal. */
	private static final String REFUSED = "license_refused";

	/** The central library that would hold the licences. */
	protected String centralLibrary = "";

	public LicenseChecker(AS400Enhanced as400) throws Exception
	{
	}

	public void setCentralLibrary(String centralLibrary)
	{
		this.centralLibrary = centralLibrary;
	}

	/** Checks the licence of a module of an application: always refused. */
	public Result validateLicense(String application, String module) throws Exception
	{
		Result result = new Result();
		result.setMessage(REFUSED);
		return result;
	}

	/** The answer of a check. */
	public static class Result implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private boolean ok;
		private String message = "";

		public boolean isOk()
		{
			return ok;
		}

		public void setOk()
		{
			ok = true;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}

		/** No licence is issued, so none runs on. */
		public int getDaysBeforeExpiration()
		{
			return 0;
		}
	}
}
