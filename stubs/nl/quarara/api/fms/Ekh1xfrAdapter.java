// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program EKH1XFR,
// which gives the name and town of a relation. No program runs (see PcmlAdapter): the return code,
// the name and the town are blank.
package nl.quarara.api.fms;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class Ekh1xfrAdapter extends PcmlAdapter
{
	public Ekh1xfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	/** The administration. */
	public void setP1AACD(String administration)
	{
	}

	/** The master-code table of the relation. */
	public void setP1TRST(String masterCode)
	{
	}

	/** The relation. */
	public void setP1WZCD(String relation)
	{
	}

	/** The return code (an FMS message id); blank means found. */
	public String getP0RTN()
	{
		return "";
	}

	/** The name. */
	public String getP1DMNA()
	{
		return "";
	}

	/** The town. */
	public String getP1DQNA()
	{
		return "";
	}
}
