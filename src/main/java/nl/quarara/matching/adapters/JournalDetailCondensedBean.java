package nl.quarara.matching.adapters;

import java.math.BigDecimal;

/**
 * The total of a batch's journal lines on one account and one set of dimensions.
 */
public class JournalDetailCondensedBean
{
	private String account;
	private String[] dim;
	private BigDecimal amount;

	/**
	 * The dimensions are copied, so the caller may reuse its array for the next bean. Missing
	 * dimensions (a shorter array, or null entries) become "".
	 */
	public JournalDetailCondensedBean(String account, String[] dim, BigDecimal amount)
	{
		this.account = account;
		this.dim = new String[5];
		for (int i = 0; i < this.dim.length; i++)
		{
			this.dim[i] = (dim != null && i < dim.length && dim[i] != null) ? dim[i] : "";
		}
		this.amount = amount;
	}

	public String getAccount()
	{
		return account;
	}

	public String getDim1()
	{
		return dim[0];
	}

	public String getDim2()
	{
		return dim[1];
	}

	public String getDim3()
	{
		return dim[2];
	}

	public String getDim4()
	{
		return dim[3];
	}

	public String getDim5()
	{
		return dim[4];
	}

	public BigDecimal getAmount()
	{
		return amount;
	}
}
