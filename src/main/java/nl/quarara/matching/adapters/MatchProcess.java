package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.matching.convert.ChangeAdapter;
import nl.quarara.matching.convert.ChangedDataWindow;
import nl.quarara.matching.convert.CurrencyCodeWindow;

/**
 * Proces voor het matchen
 */
public class MatchProcess extends ProjectProcess {
	private static final long serialVersionUID = -5172300761026143064L;
	
	/**
	 * paginanaam van dit proces
	 */
	public static final String PAGE = MatchProcess.class.getName();

	
	/**
	 * beginpagina van dit pakket
	 */
	public static final String START_PAGE = MatchAdapter.PAGE;

	
	/**
	 * standaard actie bij het aanroepen van de pagina
	 */
	public static final String START_ACTION = "show";

	
	/**
	 * constructor - voegt adapters toe aan dit proces.
	 * NB: De paginanaam van het proces is PAGE
	 */
	public MatchProcess(DataObject dataObject) throws Exception {
		// The process registers under PAGE, which getProcessPageName also returns. getStartPage
		// names MatchAdapter as the start page, so that adapter must stay registered.
		super(dataObject, PAGE);

		//voeg alle adapters aan het proces toe
		addAdapter(new MatchAdapter(this, dataObject));
		addAdapter(new MatchAdapterTotal(this, dataObject));

		//primair en secundair
		addAdapter(new MatchAdapterPrimary(this, dataObject));
		addAdapter(new MatchAdapterSecundary(this, dataObject));

		//settlement
		addAdapter(new MatchAdapterSettlement(this, dataObject));
		addAdapter(new MatchAdapterSettlementTotal(this, dataObject));

		//horizontaal
		addAdapter(new MatchDtaHorAdapter(this, dataObject));

		//menu-gezichtpunten
		addAdapter(new EventAdapter(this, dataObject));
		addAdapter(new UserButtonInputAdapter(this, dataObject));
		addAdapter(new ReportAdapter(this, dataObject));
		addAdapter(new ActiveEnvironmentAdapter(this, dataObject, false));
		addAdapter(new EnvironmentAdapter(this, dataObject));

		//wijzigingen
		addAdapter(new ChangeAdapter(this, dataObject));

		//herwaardering
		addAdapter(new RevalueStartAdapter(this, dataObject));

		//samenvatting
		addAdapter(new SummaryAdapter(this, dataObject));

		//voeg de windows voor valutacodes en gewijzigde data toe
		addAdapter(new CurrencyCodeWindow(this, dataObject));
		addAdapter(new ChangedDataWindow(this, dataObject));

		//ingang van buitenaf (cookie)
		addAdapter(new ExternalAdapter(this, dataObject));

		//bewaar het id van het hoofdproces in de sessie
		dataObject.setSessionAttribute("MainEspProcessId", getESPProcessId());
	}

	
	/**
	 * geef startpage terug.
	 */
	public static String getStartPage() {
		// Combines the process page with MatchAdapter's page into the adapter name used to start
		// this process.
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	
	/**
	 * geef pagina terug.
	 */
	public String getProcessPageName() {
		return PAGE;
	}

	
	/**
	 * geef default actie terug.
	 */
	public String getDefaultAction() {
		return START_ACTION;
	}

	
	/**
	 * geef beschrijving terug.
	 */
	public String getDescription() {
		return translate("Process.Matching");
	}

	
	/**
	 * geef korte beschrijving terug.
	 */
	public String getShortDescription() {
		// Returns the key itself, whereas getDescription translates its key.
		return "Process.Matching.short";
	}

	
	/**
	 * geef url voor icoon terug.
	 */
	public String getProcessIconUrl() {
		return "plugin.png";
	}
}
