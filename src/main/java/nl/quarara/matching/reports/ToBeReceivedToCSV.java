package nl.quarara.matching.reports;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.IBSDecimal;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchDtaVerBO;
import nl.quarara.matching.boadapters.MatchFieldBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * CSV variant of ToBeReceivedReport with the same columns and amounts, but no total rows. The row
 * and header arrays are passed through getExtraInfo and getExtraHeaderInfo.
 */
public class ToBeReceivedToCSV extends CSVHelper
{
	private BigDecimal ZERO = new BigDecimal(0);
	private int stdDecimals;
	private int numberOfMatchFields;
	private Collection<MatchField> matchFields = new ArrayList<MatchField>();
	private MatchSource matchSource;
	private String sourceFieldBWithCredNr = null;
	private Dcale1Adapter adapter = null;
	private LoginHelper loginHelper = null;
	private boolean doLogout = false;
	private String reportType;

	/**
	 * Constructor
	 * @param selections
	 * @param reportType
	 * @param collection
	 * @param matchSource
	 * @throws Exception
	 */
	public ToBeReceivedToCSV(String[][] selections, String reportType, Collection<?> collection, MatchSource matchSource) throws Exception
	{
		super(selections, collection, null);

		this.matchSource = matchSource;
		stdDecimals = matchSource.getStdDecimals();
		this.reportType = reportType;
		boolean primary = false;
		
		addTableHeader(createHeaderString(matchSource, primary));
	}

	/**
	 * Override to logout from FIS.
	 */
	public byte[] createCsv() throws Exception
	{
		// Logout waits until all rows are written, because retrieveCredName needs the FIS
		// connection while rows are produced. A session-owned login is never closed here.
		try
		{
			return super.createCsv();
		}
		finally
		{
			if (doLogout)
			{
				loginHelper.logout();
			}
		}
	}

	/**
	 * Add matchDtaHor record
	 * @param object matchDtaHor
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	protected String[] getRowValues(Object object) throws Exception
	{
		MatchDtaHor matchDtaHor = (MatchDtaHor)object;
		// Get all the records matchFields
		Collection<?> coll = MatchDtaVerBO.get(matchDtaHor);

		// Four amount columns plus currency after the match fields. numberOfMatchFields is already
		// raised for a creditor-name column.
		String[] value = new String[numberOfMatchFields + 5];
		int i = 0;
		Iterator<?> iter = matchFields.iterator();
		while (iter.hasNext())
		{
			MatchField field = (MatchField)iter.next();
			
	        // The first '0' in the source field name becomes a space before the lookup, as in the
	        // PDF report.
	        value[i] = MatchDtaVerBO.getValue(coll, field.getSourceFieldB().replaceFirst("0", " "));
	        i++;
	        
	        if (sourceFieldBWithCredNr != null && field.getSourceFieldB().equals(sourceFieldBWithCredNr))
	        {
	        	//we're at the column with the creditor number, get for this column the creditor name
	        	value[i] = (adapter == null ? "" : retrieveCredName(value[i-1]));
	        	i++;
	        }
		}

		String currency = matchDtaHor.getCurrency();
		int curDecimals = matchSource.getDecimals(currency);
		BigDecimal amount0, amount1, amount2, amount3;
		
		// Bedrag te verwerken = gewoon amtToMatch
        amount0 = new BigDecimal(matchDtaHor.getAmtToMatch().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        //Verwerkt bedrag = als record bij amtMatched staat gelijk aan amtMatched;
        //				    als record gematched maar status <> 2  dan ook bijtellen bij amount1
        // Niet verwerkt = Bedrag te verwerken - Verwerkt bedrag
        if (matchDtaHor.getState() == 10)
        {
        	// State 10 recomputes processed and remaining amounts from matched keys. Other states
        	// use stored totals.
        	BigDecimal[] amt = addMatchKeyRecords(matchDtaHor);
        	amount1 = new BigDecimal(amt[1].toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount2 = new BigDecimal(amt[2].toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	// The foreign amount uses the currency's decimals; the other amounts use stdDecimals.
        	amount3 = new BigDecimal(amt[3].toString()).setScale(curDecimals, BigDecimal.ROUND_HALF_UP);
        }
        else
        {
        	amount1 = new BigDecimal(matchDtaHor.getAmtMatched().add(matchDtaHor.getAmtAccepted()).add(matchDtaHor.getAmtAcceptedRate()).add(matchDtaHor.getAmtWrittenOff()).toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount2 = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount3 = new BigDecimal(matchDtaHor.getAmtMatchableF().toString()).setScale(curDecimals, BigDecimal.ROUND_HALF_UP);
        }
        
        //Add the amounts and currency to the value[] string array
        value[0+numberOfMatchFields] = IBSDecimal.format(amount0,  true);
        value[1+numberOfMatchFields] = IBSDecimal.format(amount1,  true);
        value[2+numberOfMatchFields] = IBSDecimal.format(amount2,  true);
        value[3+numberOfMatchFields] = IBSDecimal.format(amount3,  true);
        value[4+numberOfMatchFields] = currency;
        
        return getExtraInfo(reportType, value, matchDtaHor);
	}
	
	/**
	 * nog moet bepaald worden wat voor bedrag er bij 'Automaisch Verwerkt Bedrag' en 'anders verwerkt bedrag' moet worden opgeteld.
	 * Als er van de Matchkey met status 2 en status <> 2 een bedrag is moet hiervoor de 2e element van de Array gebruikt worden,
	 * splitsing van de verwerkte bedragen
	 * 
	 * @param matchDtaHor
	 * @return
	 * @throws Exception
	 */
	private BigDecimal[] addMatchKeyRecords(MatchDtaHor matchDtaHor) throws Exception
	{
		// amt[1] is processed, amt[2] is remaining and amt[3] is foreign remaining; amt[0] stays
		// zero. Example: amtToMatch 100 with state-2 keys of 30 and 20 gives 50 and 50 before
		// accepted and written-off amounts.
		boolean addAmtAccepted = true;
		BigDecimal[] amt = new BigDecimal[4];
		amt[0] = ZERO;
		amt[1] = ZERO;
		amt[2] = matchDtaHor.getAmtToMatch();
		amt[3] = matchDtaHor.getAmtToMatchF();
		
		MatchKey matchKey = null;
		Iterator<?> matchedRecords = MatchKeyBO.getMatchedRecordsFor(matchDtaHor).iterator();
		while (matchedRecords.hasNext())
		{
			matchKey = (MatchKey)matchedRecords.next();
			if (matchKey.getState() != 2)
			{
				// Keys in any other state are skipped and also block the accepted and written-off
				// adjustment.
				addAmtAccepted = false;
				continue;
			}
			if (matchKey.getState() == 2)
			{
				amt[1] = amt[1].add(matchKey.getAmtMatched());
			}
			amt[2] = amt[2].subtract(matchKey.getAmtMatched());
			amt[3] = amt[3].subtract(matchKey.getAmtMatchedF());
		}
		
		if (addAmtAccepted)
		{
			amt[1] = amt[1].add(matchDtaHor.getAmtAccepted()).add(matchDtaHor.getAmtWrittenOff());
    		amt[2] = amt[2].subtract(matchDtaHor.getAmtAccepted()).subtract(matchDtaHor.getAmtWrittenOff());
    		amt[3] = amt[3].subtract(matchDtaHor.getAmtAcceptedF()).subtract(matchDtaHor.getAmtWrittenOffF());
		}
		
		return amt;
	}
	
	/**
	 * Retrieve creditor name from FIS
	 * @return
	 */
	private String retrieveCredName(String credNr) throws Exception
	{
		// Any failure, including an unparsable or out-of-int-range number, yields an empty name.
		String credNm = "";
		boolean success = false;
		String message = null;
		
		try
		{
			adapter.setHP1NR(new BigDecimal(Integer.parseInt(credNr)));
			success = adapter.execute();
			message = adapter.getFirstMessage();
			
			if (success && (message == null || message.trim().length() == 0))
			{
				//CREDITORNUMMER is gevonden in FIS
				if (adapter.getHP1RTC().trim().length() == 0)
				{
					//返回代码leeg > Verwerking OK (lege velden:returncode, FIS_ERROR_MESSAGE, TOBEMATCHED)
					credNm = adapter.getE1ADR1() ; 
				}
				else
				{
					//返回代码gevuld > Verwerking NOT OK (lege velden: adres1, FIS_ERROR_MESSAGE, TOBEMATCHED)
					String retcde = "??? (Returncode='" + adapter.getHP1RTC() + "')";
					// A non-empty return code is written into the cell instead of a name.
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
	 * Create the labels and the align for the header
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String[] createHeaderString(MatchSource matchSource, boolean primary) throws Exception
	{
		ArrayList<String> label1 = new ArrayList<String>();
	    matchFields = (Collection<MatchField>) MatchFieldBO.findAll(matchSource, true);
	    numberOfMatchFields = matchFields.size();
	    
	    Iterator<?> iter = matchFields.iterator();
	    while (iter.hasNext())
	    {
	    	MatchField field = (MatchField)iter.next();
	    	
	    	label1.add(field.getDescriptionB(matchSource));
	    	
	    	if (field.getSourceFieldA().equals("CREDNR"))
	    	{
	    		//for FIS customers, add a 'Creditor Name' column
	    		sourceFieldBWithCredNr = field.getSourceFieldB();
	    		// Keeps the row indexes in getRowValues aligned with the added name column.
	    		numberOfMatchFields++;
	    		label1.add(LanguageHelper.getString("FIS_CREDNM"));
	    		
	    		//connect to FIS, needed for retrieving creditor names
	    		try
	    		{
		    		// If this fails, adapter stays null and the name column is filled with empty
		    		// strings.
		    		FetchMethodBean bean = matchSource.getFetchMethodBean();
		    		if (bean.isFIS())
		    		{
		    			// A session login is reused. Only a login created here sets doLogout.
		    			loginHelper = (LoginHelper)ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
		    			if (loginHelper == null)
		    			{
		    				loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(), AppDBConfigProperties.getUser(),
		    											  AppDBConfigProperties.getPassword(), AppDBConfigProperties.getSchema());
		    				loginHelper.login();
		    				doLogout = true;
		    			}
		    			GeneralHelper.loginToFinancials(matchSource.getFetchMethod(), loginHelper);
		    			adapter = new Dcale1Adapter(loginHelper.getAs400());
			    		adapter.setHP1BDR(new BigDecimal(((FetchMethodFISBean)bean).getBedrijf()));
			    		adapter.setHP1VST(new BigDecimal(((FetchMethodFISBean)bean).getVestiging()));
			    		adapter.setHP1KDC("2");
			    		adapter.setHP1AUT("N");
		    		}
	    		}
	    		catch (Exception e)
	    		{
	    			//bad luck, no creditor names
	    		}
	    	}
	    }
	    
	    // The fixed labels after ToBeMatched keep their leading space.
	    label1.addAll(Arrays.asList("ToBeMatched", " Not Processed", " Remainder", " ForeignCurrency", " Currency"));

	    String[] labels = label1.toArray(new String[label1.size()]);
		return getExtraHeaderInfo(reportType, labels, matchSource, primary);
	}
}
