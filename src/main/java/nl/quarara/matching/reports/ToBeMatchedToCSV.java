/*
 * Writes the MatchDtaHor records of a match source as CSV rows: invoice and creditor numbers, a
 * creditor name fetched from the iSeries, the goods, processed, remaining and foreign amounts, and
 * the currency. The constructor writes a header built by getExtraHeaderInfo from LABELS, the
 * report type and side A. It then logs in if the session has no login and prepares the
 * Dcale1Adapter that retrieveCredName reuses for each row. getRowValues builds each row and passes
 * it through getExtraInfo. createCsv wraps the CSVHelper run and logs out a login this object
 * opened, whether the run succeeds or fails.
 */
package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.IBSDecimal;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;

public class ToBeMatchedToCSV extends CSVHelper
{
	private static final String[] LABELS = {"Invoice","Creditor","Name","ToBeMatched","NotProcessed","Remainder","ForeignCurrency","Currency"};

	private String valueField, valueField2;

	private BigDecimal ZERO = new BigDecimal(0);
	private Dcale1Adapter adapter = null;
	private LoginHelper loginHelper = null;
	private boolean doLogout = false;
	private String reportType;

	/**
	 * Constructor.
	 * @param collection The Collection containing MatchDtaHor-objects.
	 * @param reportType The reportType
	 * @param msId The matchSourceId
	 * @param dbData The current DBData
	 * @throws Exception
	 */
	public ToBeMatchedToCSV(Collection<?> collection, String reportType, int msId, DBData dbData) throws Exception
	{
		super(null,collection,null);
		MatchSource matchSource = MatchSourceBO.get(msId,dbData);
		// Side A, the same side used below to look up the value field names.
		boolean primary = true;
		addTableHeader(getExtraHeaderInfo(reportType,LABELS,matchSource,primary));
		// Kept for getExtraInfo, which getRowValues calls with it for every row.
		this.reportType = reportType;
		initialize(matchSource);
		HashMap<String,String> valueFields = MatchSourceBO.getValueFieldNameFor(matchSource,true);
		// Names of the getters for the invoice and creditor numbers, found under the keys FACTNR
		// and CREDNR and invoked by name in getRowValues.
		valueField = valueFields.get("FACTNR");
		valueField2 = valueFields.get("CREDNR");
	}

	/**
	 * Initialize: establish a connection with the iSeries if need be and initialize the adapter.
	 * @param matchSource The matchSource.
	 * @throws Exception
	 */
	private void initialize(MatchSource matchSource) throws Exception
	{
		FetchMethodBean bean = matchSource.getFetchMethodBean();
		loginHelper = (LoginHelper)ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
		if (loginHelper == null)
		{
			loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(),AppDBConfigProperties.getUser(),AppDBConfigProperties.getPassword(),AppDBConfigProperties.getSchema());
			loginHelper.login();
			doLogout = true;
		}
		GeneralHelper.loginToFinancials(matchSource.getFetchMethod(),loginHelper);
		adapter = new Dcale1Adapter(loginHelper.getAs400());
		adapter.setHP1BDR(new BigDecimal(((FetchMethodFISBean)bean).getBedrijf()));
		adapter.setHP1VST(new BigDecimal(((FetchMethodFISBean)bean).getVestiging()));
		adapter.setHP1KDC("2");
		adapter.setHP1AUT("N");
	}

	/**
	 * Generate one row based on a MatchDtaHor-object.
	 * @param object The MatchDtaHor-object.
	 * @return The row.
	 * @throws Exception
	 */
	@Override
	protected String[] getRowValues(Object object) throws Exception
	{
		MatchDtaHor matchDtaHor = (MatchDtaHor)object;
		// Eight entries, from LABELS; the array that getExtraInfo returns is the one emitted.
		String[] value = new String[LABELS.length];
		try
		{
			value[0] = (String)MethodInvoker.invokeGetter(matchDtaHor,valueField);
			// Parsing drops leading zeros, so 000123 becomes 123. A failing getter or a
			// non-numeric value gives 0, and the name lookup then runs with 0.
			value[0] = "" + Integer.parseInt(value[0]);
		}
		catch (Exception e)
		{
			value[0] = "0";
		}
		try
		{
			value[1] = (String)MethodInvoker.invokeGetter(matchDtaHor,valueField2);
			value[1] = "" + Integer.parseInt(value[1]);
		}
		catch (Exception e)
		{
			value[1] = "0";
		}
		value[2] = retrieveCredName(value[1]);
		// Amounts go straight to the two-decimal format; no totals are kept.
		value[3] = IBSDecimal.format(matchDtaHor.getAmtToMatch(),2,true);									// Goederenbedrag
		// State 10 shows zero as processed and the full amount to match as remaining. Other states
		// show matched plus accepted plus accepted rate as processed and the matchable amounts as
		// remaining.
		if (matchDtaHor.getState() == 10)												// ToBeMatched
		{
			value[4] = IBSDecimal.format(ZERO,2,true);									// Niet Verwerkt
			value[5] = IBSDecimal.format(matchDtaHor.getAmtToMatch(),2,true);									// Resterend Goederenbedrag
			value[6] = IBSDecimal.format(matchDtaHor.getAmtToMatchF(),2,true);				// Valutabedrag
		}
		else
		{
			value[4] = IBSDecimal.format(matchDtaHor.getAmtMatched().add(matchDtaHor.getAmtAccepted()).add(matchDtaHor.getAmtAcceptedRate()),2,true);									// Niet Verwerkt
			value[5] = IBSDecimal.format(matchDtaHor.getAmtMatchable(),2,true);									// Resterend Goederenbedrag
			value[6] = IBSDecimal.format(matchDtaHor.getAmtMatchableF(),2,true);			// Valutabedrag
		}
		value[7] = matchDtaHor.getCurrency();
		value = getExtraInfo(reportType,value,matchDtaHor);
		return value;
	}

	/**
	 * Create a CSV report.
	 * @return The CSV report.
	 * @throws Exception
	 */
	@Override
	public byte[] createCsv() throws Exception
	{
		try
		{
			return super.createCsv();
		}
		finally
		{
			// Runs on success and on failure alike; only a login created in initialize is logged
			// out.
			if (doLogout)
			{
				loginHelper.logout();
			}
		}
	}

	/**
	 * Retrieve name of creditor.
	 * @param credNr The creditor's account number
	 * @return The creditor's account name
	 * @throws Exception
	 */
	private String retrieveCredName(String credNr) throws Exception
	{
		String credNm = "";
		boolean success = false;
		String message = null;
		try
		{
			// Any exception here, including one from a non-numeric number, is swallowed and leaves
			// the name empty, as does a failed call or a non-blank message. A non-blank return
			// code X yields ??? (Returncode='X').
			adapter.setHP1NR(new BigDecimal(Integer.parseInt(credNr)));
			success = adapter.execute();
			message = adapter.getFirstMessage();
			if (success && (message == null || message.trim().length() == 0))
			{
				if (adapter.getHP1RTC().trim().length() == 0)
				{
					credNm = adapter.getE1ADR1();
				}
				else
				{
					String retcde = "??? (Returncode='" + adapter.getHP1RTC() + "')";
					credNm = retcde;
				}
			}
		}
		catch (Exception e)
		{
		}
		return credNm;

	}
}
