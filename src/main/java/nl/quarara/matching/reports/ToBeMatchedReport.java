/*
 * Lays out the MatchDtaHor records of a match source as an eight-column PDF: invoice and creditor
 * numbers, creditor name, amounts and currency. Subtotal rows per invoice and creditor are
 * optional, and addTotalGenRow writes grand totals and a line count. The constructor zeroes the
 * totals and logs in to the iSeries if the session holds no login. It then prepares a
 * Dcale1Adapter, which processObject reuses for each name lookup. processObject compares each row
 * with the previous invoice and creditor numbers to find group changes. A failure in the
 * constructor or in processObject logs out a login this report opened and then rethrows.
 */
package nl.quarara.matching.reports;

import com.lowagie.text.Rectangle;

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
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.ui.GeneralHelper;

public class ToBeMatchedReport extends PdfHelper
{
	private static final String[][] LABELS = { {"Invoice","Creditor","","Goods","Not","Goods","Foreign",""},
							   {"Number","Number","Name","Amount","Processed","Remainder","Currency","Currency"}};

	private static final int[] SIZES = { 10,10,30,10,10,10,10,10};

	private static final boolean[] RIGHTALIGN = new boolean[8];
	static
	{
		RIGHTALIGN[3] = true;
		RIGHTALIGN[4] = true;
		RIGHTALIGN[5] = true;
		RIGHTALIGN[6] = true;
	}

	private String valueField, valueField2;
	private boolean totalize;
	private boolean printDetails	 = true;
	/**
	 * Subtotals for columns 3 to 5 (goods, not processed, remainder), reset to zero at each group
	 * change.
	 */
	private BigDecimal[] totals;
	/**
	 * The previous row's invoice and creditor numbers. They are null until the first row, so no
	 * subtotal is written before a group exists.
	 */
	private String faktnr = null;
	private String crednr = null;
	private int size;
	private BigDecimal ZERO = new BigDecimal(0);
	private Dcale1Adapter adapter = null;
	private LoginHelper loginHelper = null;
	private boolean doLogout = false;

	/**
	 * Constructor.
	 * @param reportTitle The reportTitle
	 * @param collection The Collection containing MatchDtaHor-objects.
	 * @param msId The identification of the current MatchSource
	 * @param totalize Needs totals printed
	 * @param dbData The current DBData
	 * @throws Exception
	 */
	public ToBeMatchedReport(String reportTitle, Collection<?> collection, int msId, boolean totalize, DBData dbData) throws Exception
	{
		super(reportTitle,null,collection);
		document.setPageSize(new Rectangle(1000,1400));
		// Captured once for the line count, so it counts every record, including records whose
		// detail rows are hidden.
		size = collection.size();
		createTable(true,LABELS,SIZES,RIGHTALIGN,null);
		addTableHeader();
		totalGenAmount = new BigDecimal[3];
		for (int c=0; c<totalGenAmount.length;c++)
		{
			totalGenAmount[c] = ZERO;
		}
		totals = new BigDecimal[3];
		for (int c=0; c<totals.length;c++)
		{
			totals[c] = ZERO;
		}
		MatchSource matchSource = MatchSourceBO.get(msId,dbData);
		try
		{
			initialize(matchSource);
			HashMap<String,String> valueFields = MatchSourceBO.getValueFieldNameFor(matchSource,true);
			valueField = valueFields.get("FACTNR");
			valueField2 = valueFields.get("CREDNR");
			this.totalize = totalize;
			if (matchSource.getUseDetailMatching())
			{
				// With detail matching, only subtotal rows are printed, whatever totalize was
				// passed in.
				printDetails = false;
				this.totalize = true;
			}
		}
		catch (Exception e)
		{
			// Logs out a login opened by initialize, then rethrows the exception unchanged.
			releaseLogin();
			throw e;
		}
	}

	/**
	 * Initialize: establish a connection with the iSeries if need be and initialize the adapter.
	 * @param matchSource The matchSource.
	 * @throws Exception
	 */
	private void initialize(MatchSource matchSource) throws Exception
	{
		FetchMethodBean bean = matchSource.getFetchMethodBean();
		// A LoginHelper already in the session is reused. Only one created here is logged out, in
		// addTotalGenRow, or when building the report fails.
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
	 * Log out a LoginHelper created by this report, if not done yet.
	 */
	private void releaseLogin()
	{
		// Cleared before logging out, so a later call does nothing. Logout errors are swallowed so
		// they cannot replace the exception being rethrown.
		if (doLogout)
		{
			doLogout = false;
			try
			{
				loginHelper.logout();
			}
			catch (Exception e)
			{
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
			// The shared adapter keeps the company and branch set in initialize; only the number
			// changes per call. Any exception, such as one from a non-numeric credNr, leaves the
			// name empty.
			adapter.setHP1NR(new BigDecimal(Integer.parseInt(credNr)));
			success = adapter.execute();
			message = adapter.getFirstMessage();
			// A failed call or a non-blank message also leaves the name empty. A non-blank return
			// code X yields ??? (Returncode='X') instead.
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

	/**
	 * Generate one row based on a MatchDtaHor-object.
	 * @param object The MatchDtaHor-object.
	 * @throws Exception
	 */
	@Override
	protected void processObject(Object object) throws Exception
	{
		try
		{
		MatchDtaHor matchDtaHor = (MatchDtaHor)object;
		String[] value = new String[rightAlign.length];
		try
		{
			value[0] = (String)MethodInvoker.invokeGetter(matchDtaHor,valueField);
			// Parsing strips leading zeros, so 000123 and 123 both become the key 123. A failing
			// getter or a non-numeric value gives 0, which groups with other such rows.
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
		// Trace: invoice 5/creditor 7, then 5/8, then 6/8. Row 2 keeps the invoice but changes the
		// creditor, so the 5/7 subtotal is written. Row 3 changes the invoice, so the 5/8 subtotal
		// is written. The current row's amounts are added afterwards and so start the new group,
		// and the last group's subtotal is not written here.
		if (totalize)
		{
			if (!value[0].equals(faktnr))
			{
				if (faktnr != null)
				{
					addTotalRow();
					for (int c=0; c<totals.length;c++)
					{
						totals[c] = ZERO;
					}
				}
			}
			if (value[0].equals(faktnr))
			{
				if (!value[1].equals(crednr))
				{
					addTotalRow();
					for (int c=0; c<totals.length;c++)
					{
						totals[c] = ZERO;
					}
				}
			}
		}
		faktnr = value[0];
		crednr = value[1];
		// Rounded half up to two decimals before being added to both totals, so 12.345 becomes
		// 12.35 and the totals match the printed cells.
		BigDecimal amount = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(2,BigDecimal.ROUND_HALF_UP);
		totals[0] = totals[0].add(amount);
		totalGenAmount[0] = totalGenAmount[0].add(amount);
		value[2] = retrieveCredName(crednr);
		value[3] = IBSDecimal.format(amount,2,true);									// Goederenbedrag
		// State 10 counts nothing as processed and the whole amount to match as remaining. Other
		// states count matched plus accepted plus accepted rate as processed and the matchable
		// amount as remaining. The foreign amount in column 6 is not totalled.
		if (matchDtaHor.getState() == 10)												// ToBeMatched
		{
			amount = new BigDecimal(ZERO.toString()).setScale(2,BigDecimal.ROUND_HALF_UP);
			totals[1] = totals[1].add(amount);
			totalGenAmount[1] = totalGenAmount[1].add(amount);
			value[4] = IBSDecimal.format(amount,2,true);									// Niet Verwerkt
			amount = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(2,BigDecimal.ROUND_HALF_UP);
			totals[2] = totals[2].add(amount);
			totalGenAmount[2] = totalGenAmount[2].add(amount);
			value[5] = IBSDecimal.format(amount,2,true);									// Resterend Goederenbedrag
			value[6] = IBSDecimal.format(matchDtaHor.getAmtToMatchF(),2,true);				// Valutabedrag
		}
		else
		{
			amount = new BigDecimal(matchDtaHor.getAmtMatched().add(matchDtaHor.getAmtAccepted()).add(matchDtaHor.getAmtAcceptedRate()).toString()).setScale(2,BigDecimal.ROUND_HALF_UP);
			totals[1] = totals[1].add(amount);
			totalGenAmount[1] = totalGenAmount[1].add(amount);
			value[4] = IBSDecimal.format(amount,2,true);									// Niet Verwerkt
			amount = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(2,BigDecimal.ROUND_HALF_UP);
			totals[2] = totals[2].add(amount);
			totalGenAmount[2] = totalGenAmount[2].add(amount);
			value[5] = IBSDecimal.format(amount,2,true);									// Resterend Goederenbedrag
			value[6] = IBSDecimal.format(matchDtaHor.getAmtMatchableF(),2,true);			// Valutabedrag
		}
		value[7] = matchDtaHor.getCurrency();
		if (printDetails)
		{
			addTableRow(value);
		}
		}
		catch (Exception e)
		{
			releaseLogin();
			throw e;
		}
	}

	/**
	 * Add totals data row.
	 * @throws Exception
	 */
	@Override
	protected void addTotalRow() throws Exception
	{
		if (totalize)
		{
			if (faktnr != null)
			{
				String[] value = new String[rightAlign.length];
				// totals[0] to totals[2] go to columns 3 to 5, while the name, foreign amount and
				// currency cells stay null.
				value[0] = totalText + " " + faktnr;
				value[1] = crednr;
				for (int c=0; c<totals.length; c++)
				{
					value[c+3] = IBSDecimal.format(totals[c]);
				}
				addTableRow(value);
			}
		}
	}

	/**
	 * Add general totals data row.
	 * @throws Exception
	 */
	@Override
	protected void addTotalGenRow() throws Exception
	{
		String[] value = new String[rightAlign.length];
		value[0] = totalText;
		for (int c=0; c<totalGenAmount.length; c++)
		{
			// Same column mapping as the subtotals, formatted with the one-argument overload.
			value[c+3] = IBSDecimal.format(totalGenAmount[c]);
		}
		addTableRow(value);
		value = new String[rightAlign.length];
		value[0] = "" + size + " " + LanguageHelper.getString("nl.quarara.matching.language","lines");
		addTableRow(value);
		// Only a login created in initialize is logged out; a login taken from the session is left
		// as it is.
		if (doLogout)
		{
			loginHelper.logout();
		}
	}
}
