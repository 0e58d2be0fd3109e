// Stand-in for the maker's ERP program-call library (nl.quarara.api.fis): the FIS program DCALE1,
// which gives the address lines of a debtor or creditor. No program runs (see PcmlAdapter): the
// return code is blank, the address lines are blank and no line is marked as the town.
package nl.quarara.api.fis;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class Dcale1Adapter extends PcmlAdapter
{
	public Dcale1Adapter(AS400Enhanced as400)
	{
		super(as400);
	}

	public void setHP1BDR(BigDecimal company)
	{
	}

	public void setHP1VST(BigDecimal branch)
	{
	}

	/** "1" debtor, "2" creditor. */
	public void setHP1KDC(String kind)
	{
	}

	public void setHP1NR(BigDecimal number)
	{
	}

	public void setHP1AUT(String authorityCheck)
	{
	}

	/** The return code; blank means found. */
	public String getHP1RTC()
	{
		return "";
	}

	/** The name. */
	public String getE1ADR1()
	{
		return "";
	}

	public String getE1ADR2()
	{
		return "";
	}

	public String getE1ADR3()
	{
		return "";
	}

	public String getE1ADR4()
	{
		return "";
	}

	public String getE1ADR5()
	{
		return "";
	}

	/** Which address line (1 to 5) holds the town; 0 is none. */
	public BigDecimal getE1RWPL()
	{
		return BigDecimal.ZERO;
	}
}
