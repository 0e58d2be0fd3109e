// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program EKEHXFR,
// which sends an invoice of a batch along an approval route. No program runs (see PcmlAdapter):
// the return code stays blank.
package nl.quarara.api.fms;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class EkehxfrAdapter extends PcmlAdapter
{
	public EkehxfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	/** The route. */
	public void setWP0001(String route)
	{
	}

	public void setWP0002(String function)
	{
	}

	/** The administration. */
	public void setP1PARMP1AACD(String administration)
	{
	}

	/** The batch. */
	public void setP1PARMP1BBNB(BigDecimal batch)
	{
	}

	/** The invoice. */
	public void setP1PARMP1IUN9(BigDecimal invoice)
	{
	}

	/** The return code (an FMS message id); blank means done. */
	public String getP0RTN()
	{
		return "";
	}
}
