// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKQLXFR,
// which gives the data library of an FMS operation area. No program runs (the host and FMS are not
// here): the return code and the library are blank.
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class EKQLXFRAdapter
{
	public EKQLXFRAdapter(AS400Enhanced as400)
	{
	}

	public void setVerzorgingsgebiedAsRestrictor(String operationArea)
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

	public String getVerzGebBibliotheekNaam()
	{
		return "";
	}
}
