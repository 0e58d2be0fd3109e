package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyManager;
import nl.quarara.matching.db.CurrencyManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.script.HostSession;
import nl.quarara.matching.script.fis.FISHelper;
import nl.quarara.matching.ui.GeneralHelper;

public abstract class CurrencyBO extends BOAdapter
{
	/**
	 * The exchange rates of the match source's currencies (Currency, by ISO code) on a book date
	 * and in a period, as the financial application keeps them. Only FIS keeps rates: for another
	 * fetch method the map is empty. The standard currency and currencies without a known rate are
	 * left out, so revaluation leaves their records as they are.
	 *
	 * @param date the book date as FIS numbers it (ddMMyy)
	 * @param period the period and year as FIS numbers them (PPYY)
	 */
	public static HashMap<String, BigDecimal> getAllRates(MatchSource matchSource, String date, String period) throws Exception
	{
		HashMap<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
		FetchMethodBean fetchMethod = matchSource.getFetchMethodBean();
		if (fetchMethod == null || !fetchMethod.isFIS())
		{
			return rates;
		}
		BigDecimal bedr = new BigDecimal(((FetchMethodFISBean) fetchMethod).getBedrijf());
		BigDecimal vest = new BigDecimal(((FetchMethodFISBean) fetchMethod).getVestiging());

		HostSession host = new HostSession(matchSource);
		try
		{
			GeneralHelper.loginToFinancials(matchSource.getFetchMethod(), host.getLoginHelper());
			String fisLib = (String) ESPSessionContext.getSessionAttribute(GeneralHelper.FIN_DTALIB);
			CurrencyManager manager = CurrencyManagerFactory.getInstance(matchSource.getDBData());
			ExecutableQuery query = QueryFactory.create(manager);
			Iterator<?> iter = manager.getCollection(query).iterator();
			while (iter.hasNext())
			{
				Currency currency = (Currency) iter.next();
				String isoCode = currency.getIsoCode().trim();
				String financialCode = currency.getCurrencyF() == null ? "" : currency.getCurrencyF().trim();
				if (isoCode.equals(matchSource.getStdCurrency().trim()) || financialCode.length() == 0)
				{
					continue;
				}
				BigDecimal rate = FISHelper.getRate(matchSource.getDBData(), fisLib, bedr, vest, new BigDecimal(financialCode), new BigDecimal(date.trim()),
					new BigDecimal(period.trim()));
				if (rate != null && rate.signum() > 0)
				{
					rates.put(isoCode, rate);
				}
			}
		}
		finally
		{
			host.close();
		}
		return rates;
	}
}
