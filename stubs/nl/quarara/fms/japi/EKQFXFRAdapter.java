// Stand-in for the maker's FMS program-call library (nl.quarara.fms.japi): the FMS program EKQFXFR,
// which gives the attributes of a master-code table (numeric or not, length). No program runs
// (the host and FMS are not here): the attributes are blank and 0.
package nl.quarara.fms.japi;

import java.math.BigDecimal;

import nl.quarara.util.AS400Enhanced;

public class EKQFXFRAdapter
{
	public EKQFXFRAdapter(AS400Enhanced as400)
	{
	}

	public void setStamkodeAsRestrictor(String masterCode)
	{
	}

	public void execute()
	{
	}

	/** "J", "O", "Y" or "1" when the ids are numeric. */
	public String getStamkodeNumeriek()
	{
		return "";
	}

	public BigDecimal getStamkodeLengte()
	{
		return BigDecimal.ZERO;
	}
}
