// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKI1XFR,
// which gives the date format of the signed-on administration. No program runs (the host and FMS
// are not here): the return code and the format are blank.
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class EKI1XFRAdapter
{
	public EKI1XFRAdapter(AS400Enhanced as400)
	{
	}

	public void execute()
	{
	}

	/** The return code (an FMS message id); blank means done. */
	public String getP0RTN()
	{
		return "";
	}

	public String getDatumNotatieAktueel()
	{
		return "";
	}
}
