// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKO9XFR,
// which formats an id of a master-code table as FMS shows it. No program runs (the host and FMS
// are not here): the formatted id is blank.
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class EKO9XFRAdapter
{
	public EKO9XFRAdapter(AS400Enhanced as400)
	{
	}

	public void setStamkodeAsRestrictor(String masterCode)
	{
	}

	/** The id to format. */
	public void setUPDimensieInvoer(String id)
	{
	}

	public void execute()
	{
	}

	/** The formatted id. */
	public String getUPDimensieUitvoer()
	{
		return "";
	}
}
