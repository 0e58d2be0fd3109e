package nl.quarara.matching.ui;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JrnAccountManagerFactory;
import nl.quarara.matching.db.MatchSource;

/**
 * Reader for the journal lines (JournalDetailDataBean) of a match definition. Besides the columns of
 * the line it gives accountDescription (the description of the journal account, in the match
 * definition's environment), amountDebit (a positive amount) and amountCredit (a negative amount),
 * the split JournalBO.getTotalAmountFor makes for the totals of a batch. The other side's amount
 * column of a line is empty.
 */
public class JournalDetailDataReader extends CommonObjectDataReader
{
	private static final long serialVersionUID = 1L;

	public static final String ACCOUNT_DESCRIPTION = "accountDescription";
	public static final String AMOUNT_DEBIT = "amountDebit";
	public static final String AMOUNT_CREDIT = "amountCredit";

	private MatchSource matchSource;
	/** account id -> description, read once per account */
	private Map<String, String> descriptions = new HashMap<String, String>();

	/**
	 * The sign-in of the session is not needed: the journal accounts and their descriptions are kept
	 * in the match definition's environment.
	 */
	public JournalDetailDataReader(MatchSource matchSource, LoginHelper loginHelper)
	{
		super(JournalDetailDataBean.class);
		this.matchSource = matchSource;
	}

	@Override
	public Object getValue(Object object, String key) throws Exception
	{
		JournalDetailDataBean bean = (JournalDetailDataBean) object;
		if (ACCOUNT_DESCRIPTION.equals(key))
			return getDescription(bean.getAccountId());
		if (AMOUNT_DEBIT.equals(key))
			return bean.getAmount() != null && bean.getAmount().signum() > 0 ? bean.getAmount() : null;
		if (AMOUNT_CREDIT.equals(key))
			return bean.getAmount() != null && bean.getAmount().signum() < 0 ? bean.getAmount() : null;
		return super.getValue(object, key);
	}

	@Override
	public Class<?> getType(String key) throws Exception
	{
		if (ACCOUNT_DESCRIPTION.equals(key))
			return String.class;
		if (AMOUNT_DEBIT.equals(key) || AMOUNT_CREDIT.equals(key))
			return BigDecimal.class;
		return super.getType(key);
	}

	private String getDescription(String accountId) throws Exception
	{
		if (accountId == null)
			return "";
		String description = descriptions.get(accountId);
		if (description == null)
		{
			try
			{
				description = JrnAccountManagerFactory.getInstance(matchSource.getDBData()).findByPrimaryKey(accountId.trim()).getDescription();
			}
			catch (FinderException e)
			{
				description = "";
			}
			descriptions.put(accountId, description);
		}
		return description;
	}
}
