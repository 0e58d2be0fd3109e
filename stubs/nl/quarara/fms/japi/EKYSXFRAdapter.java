// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKYSXFR,
// which gives the FMS settings of a user, among them the version indicator. No program runs (the
// host and FMS are not here): the version indicator is blank.
package nl.quarara.fms.japi;

import nl.quarara.util.AS400Enhanced;

public class EKYSXFRAdapter
{
	public EKYSXFRAdapter(AS400Enhanced as400)
	{
	}

	/** "RTV" retrieves. */
	public void setAPIRtvAddChg(String function)
	{
	}

	public void setGebruikerAsRestrictor(String user)
	{
	}

	public void execute()
	{
	}

	public String getVersieIndicatie()
	{
		return "";
	}
}
