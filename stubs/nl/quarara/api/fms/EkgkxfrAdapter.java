// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program EKGKXFR,
// which approves an invoice of a batch. No program runs (see PcmlAdapter): the return code stays
// blank.
package nl.quarara.api.fms;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class EkgkxfrAdapter extends PcmlAdapter
{
	public EkgkxfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	/** The administration. */
	public void setWP0001(String administration)
	{
	}

	/** The batch. */
	public void setWP0002(BigDecimal batch)
	{
	}

	/** The invoice. */
	public void setWP0003(BigDecimal invoice)
	{
	}

	/** The user who approves. */
	public void setWP0005(String user)
	{
	}

	/** The return code (an FMS message id); blank means done. */
	public String getP0RTN()
	{
		return "";
	}
}
