// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKYPXFR,
// which gives the release of an FMS version. No program runs (the host and FMS are not here): the
// release number is blank, as no FMS release is installed.
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class EKYPXFRAdapter
{
	public EKYPXFRAdapter(AS400Enhanced as400)
	{
	}

	public void setVersieIndicatieAsRestrictor(String versionIndicator)
	{
	}

	public void execute()
	{
	}

	/** The release, e.g. R08M01011. */
	public String getVersieReleasenummer()
	{
		return "";
	}
}
