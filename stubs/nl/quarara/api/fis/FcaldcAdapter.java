// Stand-in for the maker's ERP program-call library (nl.quarara.api.fis): the FIS program FCALDC,
// a cursor over the debtors or creditors of a company and branch. The control field says what to
// do: "lees eerste" reads the first page, "lees" the next one, "close" ends the cursor. No program
// runs (see PcmlAdapter), so there are no rows: a read returns an empty page with a non-blank
// return code (the end of the data, which ends the caller's read loop); "close" leaves the code
// blank.
package nl.quarara.api.fis;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class FcaldcAdapter extends PcmlAdapter
{
	/** The return code of a read past the last row. */
	static final String END_OF_DATA = "EOF";

	private String control = "";
	private String returnCode = "";

	public FcaldcAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	public void setPI_BEDRIJF(BigDecimal company)
	{
	}

	public void setPI_VESTIG(BigDecimal branch)
	{
	}

	public void setPI_GEGSRT(String dataKind)
	{
	}

	/** "lees eerste", "lees" or "close". */
	public void setPI_STK(String control)
	{
		this.control = control == null ? "" : control.trim();
	}

	/** The page size. */
	public void setPI_COUNT(BigDecimal count)
	{
	}

	public void setPI_TESTAUT(String authorityCheck)
	{
	}

	@Override
	public boolean execute()
	{
		returnCode = control.startsWith("lees") ? END_OF_DATA : "";
		return true;
	}

	/** The number of rows in this page. */
	public BigDecimal getPF_AANTREC()
	{
		return BigDecimal.ZERO;
	}

	/** The number of row i of this page. */
	public BigDecimal getPO_NR(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}

	/** The name of row i of this page. */
	public String getPO_NAM(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}

	/** Blank while more pages follow. */
	public String getPF_RTC()
	{
		return returnCode;
	}
}
