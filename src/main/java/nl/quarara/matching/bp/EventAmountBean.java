package nl.quarara.matching.bp;

import java.math.BigDecimal;

/**
 * The event amounts of one day of a match source, as the daily reports print them: the opening
 * balance, what was created (debit and credit) and what was processed that day.
 */
public class EventAmountBean
{
	private BigDecimal beginAmount = BigDecimal.ZERO;
	private BigDecimal createAmountDebit = BigDecimal.ZERO;
	private BigDecimal createAmountCredit = BigDecimal.ZERO;
	private BigDecimal automaticMatchAmount = BigDecimal.ZERO;
	private BigDecimal manualMatchAmount = BigDecimal.ZERO;
	private BigDecimal acceptedAmount = BigDecimal.ZERO;
	private BigDecimal updateAcceptedPrice = BigDecimal.ZERO;
	private BigDecimal updateAcceptedRate = BigDecimal.ZERO;
	private BigDecimal amountWrittenOff = BigDecimal.ZERO;

	/**
	 * The closing balance: the opening balance plus what was created (credit amounts are
	 * negative), less what was matched, accepted, settled on price or rate and written off.
	 */
	public BigDecimal getEndAmount()
	{
		return beginAmount.add(createAmountDebit).add(createAmountCredit)
				.subtract(automaticMatchAmount).subtract(manualMatchAmount).subtract(acceptedAmount)
				.subtract(updateAcceptedPrice).subtract(updateAcceptedRate).subtract(amountWrittenOff);
	}

	public BigDecimal getBeginAmount()
	{
		return beginAmount;
	}

	public void setBeginAmount(BigDecimal beginAmount)
	{
		this.beginAmount = beginAmount;
	}

	public BigDecimal getCreateAmountDebit()
	{
		return createAmountDebit;
	}

	public void setCreateAmountDebit(BigDecimal createAmountDebit)
	{
		this.createAmountDebit = createAmountDebit;
	}

	public BigDecimal getCreateAmountCredit()
	{
		return createAmountCredit;
	}

	public void setCreateAmountCredit(BigDecimal createAmountCredit)
	{
		this.createAmountCredit = createAmountCredit;
	}

	public BigDecimal getAutomaticMatchAmount()
	{
		return automaticMatchAmount;
	}

	public void setAutomaticMatchAmount(BigDecimal automaticMatchAmount)
	{
		this.automaticMatchAmount = automaticMatchAmount;
	}

	public BigDecimal getManualMatchAmount()
	{
		return manualMatchAmount;
	}

	public void setManualMatchAmount(BigDecimal manualMatchAmount)
	{
		this.manualMatchAmount = manualMatchAmount;
	}

	public BigDecimal getAcceptedAmount()
	{
		return acceptedAmount;
	}

	public void setAcceptedAmount(BigDecimal acceptedAmount)
	{
		this.acceptedAmount = acceptedAmount;
	}

	public BigDecimal getUpdateAcceptedPrice()
	{
		return updateAcceptedPrice;
	}

	public void setUpdateAcceptedPrice(BigDecimal updateAcceptedPrice)
	{
		this.updateAcceptedPrice = updateAcceptedPrice;
	}

	public BigDecimal getUpdateAcceptedRate()
	{
		return updateAcceptedRate;
	}

	public void setUpdateAcceptedRate(BigDecimal updateAcceptedRate)
	{
		this.updateAcceptedRate = updateAcceptedRate;
	}

	public BigDecimal getAmountWrittenOff()
	{
		return amountWrittenOff;
	}

	public void setAmountWrittenOff(BigDecimal amountWrittenOff)
	{
		this.amountWrittenOff = amountWrittenOff;
	}
}
