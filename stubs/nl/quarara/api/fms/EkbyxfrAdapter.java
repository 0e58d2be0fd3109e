// Stand-in for the maker's ERP program-call library (nl.quarara.api.fms): the FMS program EKBYXFR,
// which returns one page of the master data of a kind (administrations, accounts, cost centres,
// relations, ...). No program runs (see PcmlAdapter), so every page is empty.
package nl.quarara.api.fms;

import java.math.BigDecimal;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.util.AS400Enhanced;

public class EkbyxfrAdapter extends PcmlAdapter
{
	public EkbyxfrAdapter(AS400Enhanced as400)
	{
		super(as400);
	}

	/** The kind of master data. */
	public void setP1O2TT(String kind)
	{
	}

	/** The id to start from. */
	public void setP1FZCI(String id)
	{
	}

	/** "1" for the first page. */
	public void setP1MHTT(String firstPage)
	{
	}

	/** The description filter. */
	public void setP1C3NZ(String filter)
	{
	}

	/** "1" positions on the id, "2" on the description. */
	public void setP1MGTT(String position)
	{
	}

	/** The page size. */
	public void setP1SMNB(BigDecimal pageSize)
	{
	}

	/** The row count is also an input; the program sets it to the rows of the page. */
	public void setP1V3NO(BigDecimal rows)
	{
	}

	/** The number of rows in this page. */
	public BigDecimal getP1V3NO()
	{
		return BigDecimal.ZERO;
	}

	/** The id of row i of this page. */
	public String getP2PARMW2FYCI(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}

	/** The description of row i of this page. */
	public String getP2PARMW2AZTM(int i)
	{
		throw new IndexOutOfBoundsException("row " + i + " of an empty page");
	}
}
