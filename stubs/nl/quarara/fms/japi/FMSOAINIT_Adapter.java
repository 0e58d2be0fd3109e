// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program that
// signs a job on to and off from an FMS operation area, administration and book year. The host and
// FMS are not here, so no program runs: sign-on and sign-off answer blank (no error).
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class FMSOAINIT_Adapter
{
	public FMSOAINIT_Adapter(AS400Enhanced as400)
	{
	}

	/** Signs on; returns the FMS message id of the error, blank when signed on. */
	public String aanmelden(String operationArea, String administration, String bookYear)
	{
		return "";
	}

	public void afmelden(String operationArea, String administration, String bookYear)
	{
	}
}
