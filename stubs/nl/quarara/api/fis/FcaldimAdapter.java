// Stand-in for the maker's ERP program-call library (nl.quarara.api.fis): the FIS program FCALDIM,
// a cursor over the values of one dimension (accounts, cost centres, ...) of a company, branch and
// book year. The control field works as in FCALDC: "lees eerste", "lees", "close". No program runs
// (see PcmlAdapter), so there are no rows: a read returns an empty page with a non-blank return
// code (the end of the data); "close" leaves the code blank.
package nl.quarara.api.fis;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class FcaldimAdapter extends PcmlAdapter
{
	private String control = "";
	private String returnCode = "";

	public FcaldimAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	public void setPI_PARMPI_BEDRIJF(BigDecimal company)
	{
	}

	public void setPI_PARMPI_VESTIG(BigDecimal branch)
	{
	}

	public void setPI_PARMPI_BOEKJR(BigDecimal bookYear)
	{
	}

	public void setPI_PARMPI_GEGSRT(String dataKind)
	{
	}

	/** "lees eerste", "lees" or "close". */
	public void setPI_PARMPI_STK(String control)
	{
		this.control = control == null ? "" : control.trim();
	}

	/** "J" includes the sub-accounts. */
	public void setPI_PARMPI_SUBREK(String subAccounts)
	{
	}

	/** The page size. */
	public void setPI_PARMPI_COUNT(BigDecimal count)
	{
	}

	@Override
	public boolean execute()
	{
		returnCode = control.startsWith("lees") ? FcaldcAdapter.END_OF_DATA : "";
		return true;
	}

	/** The number of rows in this page. */
	public BigDecimal getPF_PARMPF_AANTREC()
	{
		return BigDecimal.ZERO;
	}

	/** The id of row i of this page. */
	public String getPO_PARMPO_NR(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}

	/** The description of row i of this page. */
	public String getPO_PARMPO_OMS(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}

	/** Blank while more pages follow. */
	public String getPF_PARMPF_RTC()
	{
		return returnCode;
	}
}
