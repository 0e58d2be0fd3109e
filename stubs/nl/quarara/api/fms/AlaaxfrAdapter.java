// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program ALAAXFR,
// which gives the libraries of the signed-on FMS environment in its input and output fields
// WP0001 to WP0003. No program runs (see PcmlAdapter): the return code stays blank and the fields
// keep what the caller put in them.
package nl.quarara.api.fms;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class AlaaxfrAdapter extends PcmlAdapter
{
	private String wp0001 = "";
	private String wp0002 = "";
	private String wp0003 = "";

	public AlaaxfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	public void setWP0001(String value)
	{
		wp0001 = value;
	}

	public void setWP0002(String value)
	{
		wp0002 = value;
	}

	public void setWP0003(String value)
	{
		wp0003 = value;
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
		return wp0001;
	}

	public String getWP0002()
	{
		return wp0002;
	}

	public String getWP0003()
	{
		return wp0003;
	}
}
