// Stand-in for the maker's ERP program-call library (nl.quarara.api): the base of the adapters
// that call one ERP program on the IBM i host through its PCML description. The host and its ERP
// programs are not here, so no program runs: execute succeeds, return codes stay blank and no
// rows come back. The inputs the callers set are taken and dropped.
package nl.quarara.api;

import nl.quarara.util.AS400Enhanced;

public class PcmlAdapter
{
	public PcmlAdapter(AS400Enhanced as400)
	{
	}

	/** The library that holds the program; no program is called. */
	public void setPath(String library)
	{
	}

	/** Runs the program: here there is none, so the call succeeds without output. */
	public boolean execute()
	{
		return true;
	}

	/** The first message the program sent: none. */
	public String getFirstMessage()
	{
		return "";
	}
}
