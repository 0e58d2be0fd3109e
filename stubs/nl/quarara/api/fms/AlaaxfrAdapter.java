// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program ALAAXFR,
// which gives the libraries of the signed-on FMS environment in its fields WP0001 to WP0003. No
// program runs (see PcmlAdapter): the return code and the libraries are blank.
package nl.quarara.api.fms;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class AlaaxfrAdapter extends PcmlAdapter
{
	public AlaaxfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	public void setWP0001(String value)
	{
	}

	public void setWP0002(String value)
	{
	}

	public void setWP0003(String value)
	{
	}

	public void setWP0004(String value)
	{
	}

	public void setWP0005(String value)
	{
	}

	/** The return code (an FMS message id); blank means done. */
	public String getP0RTN()
	{
		return "";
	}

	public String getWP0001()
	{
		return "";
	}

	public String getWP0002()
	{
		return "";
	}

	public String getWP0003()
	{
		return "";
	}
}
