/*
 * Runs currency maintenance as its own process, with a single MaintenanceAdapter for Currency
 * rows. getStartPage gives the menu the combined process and adapter name. Manager and editor come
 * from lambdas, so they are made for the DBData the adapter hands over.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyManager;
import nl.quarara.matching.db.CurrencyManagerFactory;

/**
 * Maintenance of the currencies (menu Maintenance, Currencies).
 */
public class CurrencyProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = CurrencyProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public CurrencyProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		// The four names, labels and widths line up by index; CurrencyEditor needs the
		// CurrencyManager the factory lambda returns, hence the cast.
		addAdapter(new MaintenanceAdapter(this, dataObject, Currency.class, "MenuItem.Currency", "Label.currency", "MenuItem.Currency",
				new String[] { "isoCode", "currencyF", "description", "decimals" },
				new String[] { "Label.iso-code", "Label.currencyF", "Label.description", "Label.decimals" },
				new short[] { 60, 60, 300, 60 },
				dbData -> CurrencyManagerFactory.getInstance(dbData),
				(manager, dbData) -> new CurrencyEditor((CurrencyManager) manager, dbData)));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.Currency";
	}
}
