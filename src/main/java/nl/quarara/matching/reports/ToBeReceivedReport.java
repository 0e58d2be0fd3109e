package nl.quarara.matching.reports;

import com.lowagie.text.Rectangle;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.api.fis.Dcale1Adapter;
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
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * PDF report of MatchDtaHor records. It has one column per match field, plus a creditor-name
 * column after a CREDNR field, followed by four amounts and the currency.
 */
public class ToBeReceivedReport extends PdfHelper
{
	private boolean[] rightAlign;
	private int size;
	private int stdDecimals;
	private int numberOfMatchFields;
	private Collection<MatchField> matchFields = new ArrayList<MatchField>();
	private MatchSource matchSource;
	private String sourceFieldBWithCredNr = null;
	private Dcale1Adapter adapter = null;
	private LoginHelper loginHelper = null;
	private boolean doLogout = false;

	/**
	 * Constructor
	 * @param reportTitle
	 * @param selections
	 * @param collection
	 * @param matchSource
	 * @throws Exception
	 */
	public ToBeReceivedReport(String reportTitle, String[][] selections, Collection<?> collection, MatchSource matchSource) throws Exception
	{
		super(reportTitle, selections, collection);
		this.matchSource = matchSource;
		stdDecimals = matchSource.getStdDecimals();
		document.setPageSize(new Rectangle(1000, 1400));
		size = collection.size();
		
		// Must run before the column sizes are set up. It fills matchFields, numberOfMatchFields
		// and rightAlign, which the next lines and processObject rely on.
		String[][] labels = createHeaderString();
		// Four amount columns plus currency. Example: three match fields, one of them CREDNR, give
		// numberOfMatchFields 4 and 9 columns.
		int[] sizes = new int[numberOfMatchFields + 5];
		Arrays.fill(sizes, 9);
		createTable(true, labels, sizes, rightAlign, null);
		addTableHeader();

		// Only the first three amounts are totalled. The foreign-currency amount is never summed.
		totalGenAmount = new BigDecimal[3];
		for (int c = 0; c < totalGenAmount.length; c++)
		{
			totalGenAmount[c] = ZERO;
		}
	}

	/**
	 * Add matchDtaHor record
	 * @param object matchDtaHor
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	protected void processObject(Object object) throws Exception
	{
		MatchDtaHor matchDtaHor = (MatchDtaHor)object;
		// Get all the records matchFields
		Collection<?> coll = MatchDtaVerBO.get(matchDtaHor);
		
		int i = 0;
		String[] value = new String[numberOfMatchFields + 5];
		// Same collection and order as the header, so cells line up with their labels.
		Iterator<?> iter = matchFields.iterator();
		while (iter.hasNext())
		{
			MatchField field = (MatchField)iter.next();
			
	        // The first '0' in the source field name is replaced by a space before the lookup,
	        // e.g. "F01" becomes "F 1".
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
        	// State 10 recomputes the processed and remaining amounts from the matched keys. Other
        	// states use the totals stored on the record.
        	BigDecimal[] amt = addMatchKeyRecords(matchDtaHor);
        	amount1 = new BigDecimal(amt[1].toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount2 = new BigDecimal(amt[2].toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	// The foreign amount is rounded to the currency's own decimals; the other amounts use
        	// stdDecimals.
        	amount3 = new BigDecimal(amt[3].toString()).setScale(curDecimals, BigDecimal.ROUND_HALF_UP);
        }
        else
        {
        	// Processed is the sum of matched, accepted, accepted rate and written-off amounts.
        	amount1 = new BigDecimal(matchDtaHor.getAmtMatched().add(matchDtaHor.getAmtAccepted()).add(matchDtaHor.getAmtAcceptedRate()).add(matchDtaHor.getAmtWrittenOff()).toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount2 = new BigDecimal(matchDtaHor.getAmtMatchable().toString()).setScale(stdDecimals, BigDecimal.ROUND_HALF_UP);
        	amount3 = new BigDecimal(matchDtaHor.getAmtMatchableF().toString()).setScale(curDecimals, BigDecimal.ROUND_HALF_UP);
        }
        
        //Add the amounts to the totalAmount
        totalGenAmount[0] = totalGenAmount[0].add(amount0);
        totalGenAmount[1] = totalGenAmount[1].add(amount1);
        totalGenAmount[2] = totalGenAmount[2].add(amount2);
        
        //Add the amounts and currency to the value[] string array
        value[0+numberOfMatchFields] = IBSDecimal.format(amount0,  true);
        value[1+numberOfMatchFields] = IBSDecimal.format(amount1,  true);
        value[2+numberOfMatchFields] = IBSDecimal.format(amount2,  true);
        value[3+numberOfMatchFields] = IBSDecimal.format(amount3,  true);
        value[4+numberOfMatchFields] = currency;
        
        //Add the row to the table
        addTableRow(value);
	}
	
	/**
	 * add last row 'Totaal' and the number of lines
	 */
	protected void addTotalGenRow() throws Exception
	{
		// The total label goes in the first match-field column, and the three totals go under
		// their amount columns.
		String[] value = new String[numberOfMatchFields + 5];
		value[0] = totalText;
		for (int c = 0; c < totalGenAmount.length; c++)
		{
			// Totals use stdDecimals and the false flag, while rows use IBSDecimal.format(amount,
			// true).
			value[c+numberOfMatchFields] = IBSDecimal.format(totalGenAmount[c], stdDecimals, false);
		}
		addTableRow(value);
		
		value = new String[rightAlign.length];
		// size is the collection size taken in the constructor, not the number of rows actually
		// added.
		value[0] = size + " " + LanguageHelper.getString("nl.quarara.matching.language", "lines");
		addTableRow(value);
	}

	/**
	 * Only a login this report opened itself is closed, also when building the report fails; a
	 * LoginHelper taken from the session is left open. This has to come after the last row,
	 * because retrieveCredName needs the connection.
	 */
	public ByteArrayOutputStream createPdf() throws Exception
	{
		try
		{
			return super.createPdf();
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
		// Result: amt[1] is the processed amount, amt[2] the remainder, amt[3] the foreign
		// remainder; amt[0] stays zero. Example: amtToMatch 100, two state-2 keys of 30 and 20,
		// accepted 5 and written off 5 give amt[1] 60 and amt[2] 40.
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
				// A key in any other state contributes nothing. It also stops the accepted and
				// written-off amounts from being applied below.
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
    		// The foreign remainder subtracts the foreign (F) variants of the same amounts.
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
		// Returns an empty string when the lookup fails or reports a message. Any exception is
		// swallowed, including parseInt on an empty, null, non-numeric or out-of-int-range number.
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
					// A non-empty return code is shown in the cell instead of a name.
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
	private String[][] createHeaderString() throws Exception
	{
		// The labels are built as comma-joined text and then split, but for the descriptions,
		// which may hold a comma.
		StringBuffer label1 = new StringBuffer();
		ArrayList<String> label2 = new ArrayList<String>();
		StringBuffer align = new StringBuffer();
	    // Fixes the field order used for every row in processObject.
	    matchFields = (Collection<MatchField>) MatchFieldBO.findAll(matchSource, true);
	    numberOfMatchFields = matchFields.size();
	    
	    Iterator<?> iter = matchFields.iterator();
	    String[][] labels = new String[2][];
	    while (iter.hasNext())
	    {
	    	MatchField field = (MatchField)iter.next();
	    	// The top header line is empty above each match field.
	    	label1.append(",");
	    	label2.add(field.getDescriptionB(matchSource));
	    	align.append("false,");
	    	
	    	if (field.getSourceFieldA().equals("CREDNR"))
	    	{
	    		//for FIS customers, add a 'Creditor Name' column
	    		sourceFieldBWithCredNr = field.getSourceFieldB();
	    		// The creditor-name column counts as an extra match-field column for all index
	    		// arithmetic.
	    		numberOfMatchFields++;
	    		label1.append(",");
	    		label2.add(nl.quarara.esp.language.LanguageHelper.getString("FIS_CREDNM"));
	    		align.append("false,");
	    		
	    		//connect to FIS, needed for retrieving creditor names
	    		try
	    		{
		    		// If connecting fails, adapter stays null. The name column remains but every
		    		// cell in it is empty.
		    		FetchMethodBean bean = matchSource.getFetchMethodBean();
		    		if (bean.isFIS())
		    		{
		    			// An existing session login is reused. Otherwise a new login is made here
		    			// and doLogout marks it for closing.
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
	    // The " " entry keeps the last label; split drops only the empty string after the final
	    // comma. The result is n + 5 labels.
	    label1.append("Goods,Not,Goods,Foreign, ,");
		label2.addAll(Arrays.asList("Amount", "Processed", "Remainder", "Currency", "Currency"));
	    align.append("true, true, true, true, false");

	    labels[0] = label1.toString().split(",");
	    labels[1] = label2.toArray(new String[label2.size()]);
	    String[] temp = align.toString().split(",");
	    rightAlign = new boolean[temp.length];
	    for (int i=0; i<temp.length; i++)
	    {
	    	// The align tokens contain spaces after the commas, so they are trimmed before
	    	// parsing. Anything other than "true" becomes false.
	    	rightAlign[i] = Boolean.parseBoolean(temp[i].trim());
	    }
	    
		return labels;
	}
}
