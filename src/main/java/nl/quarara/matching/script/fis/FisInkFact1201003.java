/*
 * Turns one batch of FAGPMM lines into output lines. Each line is joined to its FABBH header, its
 * amounts, exchange rate, quantity and price are filled in, and it is optionally given the
 * creditor name and place, order numbers and an invoice date, then written under a dotted key. All
 * working values live in instance fields that each step overwrites per line. The *OLD fields hold
 * the key of the last written line so that address, orders and invoice date are only read again
 * when that key changes. readFABBH must run before processFAGPMM, which uses its period, date and
 * journal number, and every lookup must run before writeLine.
 */
package nl.quarara.matching.script.fis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.DateHelper;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.script.ScriptInkFact;
import nl.quarara.matching.ui.GeneralHelper;

public class FisInkFact1201003 extends ScriptInkFact {

	/**
	 * pm* fields are the constructor's company and branch, mm* fields hold the current FAGPMM
	 * line, and the *OLD fields hold the company, branch, creditor and invoice of the last line
	 * actually written.
	 */
	private long pmbedr, pmvest, mmbedr, mmvest, mmkdcd, mmcred, mmfact, bedrOLD, vestOLD, credOLD, factOLD, factDatum;
	private String bedr$, vest$, cred$, fact$, bkjr$, sys1$, sys2$, boekDE, mmifr1, mmifr2, fisdtalib, order;
	private String bboms1, bboms2, oms3, bbakrt, bbind1, bbind2, bbind3, bbland, bbictk;
	private BigDecimal bb_ant, bbbtch, bbsys1, bbsys2, bb_stn, boekPr, boekDt, bb_dnr, bb_pnr, bb_rnr, bbstn1 ;
	private BigDecimal bbstn2, bbstn3, bbdbnr, bbvdrn, bbvplr, bbkkod, bbondw;
	private long mmbtch, mmbksn, mmbks2, mmbkbj;
	private FISHelper fisHelper;

	public FisInkFact1201003(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary, String fisdtalib, int bedrijf, int vestiging, int batch) throws Exception{

		super(loginHelper, dbData, matchSource, primary);
		// fisdtalib, pmbedr and pmvest must be assigned before prepareBatch runs, because its
		// queries use them.
		this.fisdtalib = fisdtalib;
		pmbedr = (long)bedrijf;
		pmvest = (long)vestiging;
		// A batch of 0 means: claim the unassigned FAGPMM lines under a new batch number
		pmbatch = batch == 0 ? prepareBatch() : batch;
		fisHelper = new FISHelper(loginHelper);
}
public void execute() throws Exception {

	Object [][] obj;
	StringBuffer sb;

	initialize();

	// Lees FAGPMM
	sb = new StringBuffer();
	// Only lines of pmbatch with an empty MMVWMM are read, and the ORDER BY keeps lines of one
	// company, branch, creditor and invoice together, which the change checks against the *OLD
	// fields rely on.
	sb.append("SELECT MMBDR, MMVST, MMKDCD, MMNR, MMDOKN, MMBTCH, MMBKBJ, MMBKSN, MMBKS2, MMBBED, MMBVRG ") ;
	sb.append(", MMVALC, MMKRSV, MMAANT, MMPRYS, MMORDR, MMARTN, MMIFR1, MMIFR2, MMMSRT");
	sb.append(new StringBuilder("  FROM ").append(fisdtalib).append(".FAGPMM").toString());
	sb.append(new StringBuilder(" WHERE MMBTCM = ").append(pmbatch).toString());
	sb.append("   AND MMVWMM = ''");
	sb.append(" ORDER BY MMBDR, MMVST, MMKDCD, MMNR, MMDOKN, MMBKBJ, MMBKSN, MMBKS2");

	obj = GeneralHelper.executeQuery(sb.toString(), dbData);
	for(int i = 0; i < obj.length; i++) {
		// longValueExact throws if a key column has a fraction or exceeds the long range, which
		// aborts the whole run instead of skipping the line.
		mmbedr = ((BigDecimal)obj[i][0]).longValueExact();
		mmvest = ((BigDecimal)obj[i][1]).longValueExact();
		mmkdcd = ((BigDecimal)obj[i][2]).longValueExact();
		mmcred = ((BigDecimal)obj[i][3]).longValueExact();
		mmfact = ((BigDecimal)obj[i][4]).longValueExact();
		mmbtch = ((BigDecimal)obj[i][5]).longValueExact();
		mmbkbj = ((BigDecimal)obj[i][6]).longValueExact();
		mmbksn = ((BigDecimal)obj[i][7]).longValueExact();
		mmbks2 = ((BigDecimal)obj[i][8]).longValueExact();
		mmbbed = ((BigDecimal)obj[i][9]);
		mmbvrg = ((BigDecimal)obj[i][10]);
		mmvalc = ((BigDecimal)obj[i][11]);
		mmkrsv = ((BigDecimal)obj[i][12]);
		mmaant = ((BigDecimal)obj[i][13]);
		mmprys = ((BigDecimal)obj[i][14]);
		mmordr = ((String)obj[i][15]).trim();
		mmartn = ((String)obj[i][16]).trim();
		mmifr1 = ((String)obj[i][17]).trim();
		mmifr2 = ((String)obj[i][18]).trim();
		mmmsrt = ((String)obj[i][19]).trim();

		// Construct KeyFields
		bedr$ = form[3].format(mmbedr);
		vest$ = form[3].format(mmvest);
		cred$ = form[9].format(mmcred);
		fact$ = form[13].format(mmfact);
		bkjr$ = form[4].format(mmbkbj);
		sys1$ = form[7].format(mmbksn);
		sys2$ = form[3].format(mmbks2);

		// A line without a matching FABBH header is skipped entirely: nothing is written and the
		// *OLD fields keep the previous line's values.
		if (readFABBH() == false){
			continue;
		}

		// Process FAGPMM info
		processFAGPMM();

		// Process Orders
		processOrders();

		// Read Address infor (if necessary)
		getAdres();

		// Get Factuurdatum
		getFactuurDatum();

		// Write the info
		writeLine() ;

		// Keep values from the previous read
		bedrOLD = mmbedr;
		vestOLD = mmvest;
		credOLD = mmcred;
		factOLD = mmfact;
	}
}
/**
 * determines the extra info from de FABBH (FIS)
 * @exception java.lang.Exception The exception description.
 */
private boolean readFABBH() throws Exception {
	Object [][] obj;
    StringBuffer sb;

    sb = new StringBuffer();
    sb.append("SELECT BBSNX, BBSNF2, BBPER, BBDAT, BBBTCH, BBSTN1, BBSTN2, BBSTN3, BBDBNR, BBVDRN, BBVPLR, BBKKOD, BBONDW, BBANT, BBDNR, BBPNR, BBRNR, BBSTN, ");
    sb.append("       BBDATE, BBDCID, BBAKRT, BBIND1, BBIND2, BBIND3, BBOMS, BBOMS2, BBICTK, BBLAND");
	sb.append(new StringBuilder("  FROM ").append(fisdtalib).append(".FABBH").toString());
	sb.append(new StringBuilder(" WHERE BBBDR = ").append(mmbedr).toString());
	sb.append(new StringBuilder("   AND BBVST = ").append(mmvest).toString());
	// The year is compared minus 2000, so a booking year of 2023 matches BBBJR 23.
	sb.append(new StringBuilder("   AND BBBJR = ").append(mmbkbj - 2000).toString());
	sb.append(new StringBuilder("   AND BBBTCH= ").append(mmbtch).toString());
	sb.append(new StringBuilder("   AND BBSNX = ").append(mmbksn).toString());
	sb.append(new StringBuilder("   AND BBSNF2= ").append(mmbks2).toString());

	obj = GeneralHelper.executeQuery(sb.toString(), dbData);
	// Only the first returned row is used; any further matches are ignored.
	if (obj == null || obj.length == 0 || obj[0] == null) {
		return false;
	}
	// The ix order must follow the SELECT column list exactly, so a new column has to be added in
	// both places at the same position.
	int ix = 0;
	bbsys1 = ((BigDecimal)obj[0][ix++]);
	bbsys2 = ((BigDecimal)obj[0][ix++]);
	boekPr = ((BigDecimal)obj[0][ix++]);
	boekDt = ((BigDecimal)obj[0][ix++]);
	bbbtch = ((BigDecimal)obj[0][ix++]);
	bbstn1 = ((BigDecimal)obj[0][ix++]);
	bbstn2 = ((BigDecimal)obj[0][ix++]);
	bbstn3 = ((BigDecimal)obj[0][ix++]);
	bbdbnr = ((BigDecimal)obj[0][ix++]);
	bbvdrn = ((BigDecimal)obj[0][ix++]);
	bbvplr = ((BigDecimal)obj[0][ix++]);
	bbkkod = ((BigDecimal)obj[0][ix++]);
	bbondw = ((BigDecimal)obj[0][ix++]);
	bb_ant = ((BigDecimal)obj[0][ix++]);
	bb_dnr = ((BigDecimal)obj[0][ix++]);
	bb_pnr = ((BigDecimal)obj[0][ix++]);
	bb_rnr = ((BigDecimal)obj[0][ix++]);
	bb_stn = ((BigDecimal)obj[0][ix++]);
	boekDE = ((String) obj[0][ix++]).trim();
	bbdcId = ((String) obj[0][ix++]).trim();
	bbakrt = ((String) obj[0][ix++]).trim();
	bbind1 = ((String) obj[0][ix++]).trim();
	bbind2 = ((String) obj[0][ix++]).trim();
	bbind3 = ((String) obj[0][ix++]).trim();
	bboms1 = ((String) obj[0][ix++]).trim();
	bboms2 = ((String) obj[0][ix++]).trim();
	bbictk = ((String) obj[0][ix++]).trim();
	bbland = ((String) obj[0][ix++]).trim();
	// The two descriptions are always joined with a space, so "ABC" and "" give "ABC ".
	oms3   = bboms1 + " " + bboms2;
	return true;
}
/**
 * writes the current line, mapping each source field to its value
 * @exception java.lang.Exception The exception description.
 */
private void writeLine() throws Exception {			

	SourceField sourceField = null;
	String fieldName = null, value[];

	// Every slot starts as "", so a source field whose name matches no branch below is written
	// empty.
	value = new String[sourceFields.length];
	Arrays.fill(value, "");

	for (int i = 0; i < sourceFields.length; i++) {
		sourceField = sourceFields[i];
		fieldName = fieldNames[i];

		// Field names are compared exactly and case-sensitively; the first matching branch sets
		// the value.
		if (fieldName.equals("BEDRYF")) {
			value[i] = bedr$;
		} else if (fieldName.equals("VESTNG")) {
			value[i] = vest$;
		} else if (fieldName.equals("CREDNR")) {
			value[i] = cred$;
		} else if (fieldName.equals("CREDNM")) {
			value[i] = convertAlpha(credNm, sourceField);
		} else if (fieldName.equals("CREDPL")) {
			value[i] = convertAlpha(credPl, sourceField);
		} else if (fieldName.equals("FACTNR")) {
			value[i] = fact$;
		} else if (fieldName.equals("FACTDT")) {
			// factDatum stays 0 when invoice dates are not requested or none was found, so this
			// writes "0".
			value[i] = "" + factDatum;
		} else if (fieldName.equals("ORDER")) {
			value[i] = convertAlpha(order, sourceField);
		} else if (fieldName.equals("ARTNR")) {
			value[i] = convertAlpha(mmartn, sourceField);
		} else if (fieldName.equals("IFRUB1")) {
			value[i] = convertAlpha(mmifr1, sourceField);
		} else if (fieldName.equals("IFRUB2")) {
			value[i] = convertAlpha(mmifr2, sourceField);
		} else if (fieldName.equals("VALUTA")) {
			value[i] = "" + mmvalc;
		} else if (fieldName.equals("MNTSRT")) {
			value[i] = mmmsrt;
		} else if (fieldName.equals("KOERS")) {
			value[i] = convertDecimal(mmkrsv, sourceField);
		} else if (fieldName.equals("DOCID")) {
			value[i] = convertAlpha(bbdcId, sourceField);
		} else if (fieldName.equals("OMSCHR1")) {
			value[i] = convertAlpha(bboms1, sourceField);
		} else if (fieldName.equals("OMSCHR2")) {
			value[i] = convertAlpha(bboms2, sourceField);
		} else if (fieldName.equals("OMSCHR3")) {
			value[i] = convertAlpha(oms3, sourceField);
		} else if (fieldName.equals("SYSNR1")) {
			value[i] = convertDecimal(bbsys1, sourceField);
		} else if (fieldName.equals("SYSNR2")) {
			value[i] = convertDecimal(bbsys2, sourceField) ;
		} else if (fieldName.equals("STUKNR")) {
			value[i] = convertDecimal(bb_stn, sourceField);
		} else if (fieldName.equals("BOEKJR")) {
			// The book year is written as the full four-digit year from FAGPMM, not the reduced
			// FABBH year.
			value[i] = convertDecimal(new BigDecimal(mmbkbj), sourceField);
		} else if (fieldName.equals("BOEKPR")) {
			value[i] = convertDecimal(boekPr, sourceField);
		} else if (fieldName.equals("BOEKDT")) {
			value[i] = convertDate(boekDt.intValue(), boekDE);
		} else if (fieldName.equals("AANTAL")) {
			value[i] = convertDecimal(bb_ant, sourceField);
		} else if (fieldName.equals("PRIJS")) {
			value[i] = convertDecimal(mmprys, sourceField);
		} else if (fieldName.equals("BATCH")) {
			value[i] = convertDecimal(bbbtch, sourceField);
		} else if (fieldName.equals("ROUTE")) {
			value[i] = convertAlpha(bbakrt, sourceField);
		} else if (fieldName.equals("INDIV1")) {
			value[i] = convertAlpha(bbind1, sourceField);
		} else if (fieldName.equals("INDIV2")) {
			value[i] = convertAlpha(bbind2, sourceField);
		} else if (fieldName.equals("INDIV3")) {
			value[i] = convertAlpha(bbind3, sourceField);
		} else if (fieldName.equals("OBTCODE")) {
			value[i] = convertAlpha(bbictk, sourceField);
		} else if (fieldName.equals("LANDCD")) {
			value[i] = convertAlpha(bbland, sourceField);
		} else if (fieldName.equals("KSTDR")) {
			value[i] = convertDecimal(bb_dnr, sourceField);
		} else if (fieldName.equals("KSTPL")) {
			value[i] = convertDecimal(bb_pnr, sourceField);
		} else if (fieldName.equals("REKNR")) {
			value[i] = convertDecimal(bb_rnr, sourceField);
		} else if (fieldName.equals("STNR1")) {
			value[i] = convertDecimal(bbstn1, sourceField);
		} else if (fieldName.equals("STNR2")) {
			value[i] = convertDecimal(bbstn2, sourceField);
		} else if (fieldName.equals("STNR3")) {
			value[i] = convertDecimal(bbstn3, sourceField);
		} else if (fieldName.equals("DAGBK")) {
			value[i] = convertDecimal(bbdbnr, sourceField);
		} else if (fieldName.equals("VVDAT")) {
			value[i] = convertDecimal(bbvdrn, sourceField);
		} else if (fieldName.equals("VERPL")) {
			value[i] = convertDecimal(bbvplr, sourceField);
		} else if (fieldName.equals("KORRKD")) {
			value[i] = convertDecimal(bbkkod, sourceField);
		} else if (fieldName.equals("ONDRWG")) {
			value[i] = convertDecimal(bbondw, sourceField);
		}

		// Any null that a branch produced is replaced by "", so the written array never holds
		// null.
		if (value[i] == null) {
			value[i] = "";
		}
	}
	// extendedValues carries the extra orders that processOrders built for this line.
	write(createLegacyKey(), value, extendedValues);   
}
private String createLegacyKey() throws Exception{

	// Yields bedr.vest.cred.fact.bkjr.sys1.sys2.batch.counter; the pre-increment of teller makes
	// each key unique even when two lines share all other parts, so this must be called only once
	// per written line.
	return new StringBuilder(String.valueOf(bedr$)).append(".")
		.append(vest$).append(".")
		.append(cred$).append(".")
		.append(fact$).append(".")
		.append(bkjr$).append(".")
		.append(sys1$).append(".")
		.append(sys2$).append(".")
		.append(pmbatch).append(".")
		.append(++teller).toString();
}
/**
 * reads the name and place of the creditor when the creditor changes
 * @exception java.lang.Exception The exception description.
 */
private void getAdres() throws Exception {

	if(!doAddress) return;
	// For the same company, branch and creditor as the last written line, credNm and credPl keep
	// their earlier values and no call is made.
	if(mmbedr == bedrOLD && mmvest == vestOLD && mmcred == credOLD) return;

	// Both are cleared first, so a failed call, a message or an exception leaves them empty rather
	// than holding the previous creditor.
	credNm = "";
	credPl = "";

	boolean success = false;
	String message = null;
	Dcale1Adapter adapter = null;

	try{
		adapter = new Dcale1Adapter(as400);
		adapter.setHP1BDR(new BigDecimal(mmbedr));
		adapter.setHP1VST(new BigDecimal(mmvest));
		adapter.setHP1KDC("2");
		adapter.setHP1NR(new BigDecimal(mmcred));
		adapter.setHP1AUT("N");
	
		success = adapter.execute();
		message = adapter.getFirstMessage();
	
		// Address fields are only used when the call succeeds with no message; otherwise both stay
		// empty.
		if(success && (message == null || message.trim().length() == 0)){
			if(adapter.getHP1RTC().trim().length() == 0){
				String[] adr = new String[5];
				adr[0] = adapter.getE1ADR1();
				adr[1] = adapter.getE1ADR2();
				adr[2] = adapter.getE1ADR3();
				adr[3] = adapter.getE1ADR4();
				adr[4] = adapter.getE1ADR5();
				int x = adapter.getE1RWPL().intValue();
		
				credNm = adr[0];
				// E1RWPL selects which of the five address lines is the place, e.g. 3 takes
				// adr[2]; a value outside 1..5 gives "".
				credPl = (x >= 1 && x <= 5 ? adr[x-1] : "");
			}else{
				// A non-blank return code is shown in both name and place, e.g. "???
				// (Returncode='X')".
				String retcde = new StringBuilder("??? (Returncode='").append(adapter.getHP1RTC()).append("')").toString();
		
				credNm = retcde;
				credPl = retcde;
			}
		}
	
	}catch(Exception e){
		//ignore
	}
}
/**
 * corrects the amounts, exchange rate, quantity and price of the current line
 * @exception java.lang.Exception The exception description.
 */
private void processFAGPMM() throws Exception {

	// Correct the decimals
	decAmount = matchSource.getDecimals(mmmsrt);
	// The invoice amount is stored without a decimal point, so with decAmount 2 the value 12345
	// becomes 123.45; the base amount is not shifted.
	if(mmbvrg.doubleValue() != 0) mmbvrg = mmbvrg.movePointLeft(decAmount);
	
	// For lines in the standard currency a missing rate becomes 1 and a missing invoice amount is
	// taken from the base amount.
	if (mmmsrt.equals(matchSource.getStdCurrency())) {
		if (mmkrsv.doubleValue() == 0) {
	 		mmkrsv	= BigDecimal.ONE;	// Just to be sure !
	 	 }
		if (mmbvrg.doubleValue() == 0) {
			mmbvrg	= mmbbed;			// Shouldn't change a thing !
		}
	}

	// Calculate invoice amount
	if (mmbvrg.doubleValue() == 0) {
		// Calculate invoice amount using exchange rate
   		if (mmkrsv.doubleValue() == 0) {
			mmkrsv	= BigDecimal.ONE;
			mmbvrg	= mmbbed;
		} else {
	   		// divide(x, 4) rounds half up at the scale of mmbbed, e.g. 100.00 / 0.80 gives 125.00.
	   		mmbvrg	= mmbbed.divide(mmkrsv, 4);
		}
	} else {
		// Calculate exchange rate using invoice amounts
		if (mmkrsv.doubleValue() == 0) {
	   		// When both amounts are equal the rate is 1 without a lookup; otherwise fisHelper
	   		// derives it from the amounts and booking data.
	   		if (mmbbed.doubleValue() == mmbvrg.doubleValue()) {
			 	 mmkrsv	= BigDecimal.ONE;
		 	 }
		  else {
			  // The period is combined with the two-digit year as period*100 + year, e.g. period 3
			  // of 2023 gives 323.
			  BigDecimal periodMMYY = boekPr.multiply(new BigDecimal(100)).add(new BigDecimal(mmbkbj-2000));
		 	  mmkrsv	= fisHelper.getRate(mmbbed, mmbvrg, decRate, new BigDecimal(mmbedr),  new BigDecimal(mmvest), mmvalc, bbdbnr, boekDt, periodMMYY);
		  }
		}
	}
			
	// Calculate price and quantity
 	if(mmaant.doubleValue() == 0) {
		// A zero quantity becomes 1 so the price division below cannot divide by zero.
		mmaant = BigDecimal.ONE;
	}

	if(mmbvrg.doubleValue() < 0){
   		// A negative invoice amount forces the quantity negative, e.g. amount -50.00 with quantity
   		// 2 gives quantity -2.
   		if(mmaant.doubleValue() > 0) mmaant = mmaant.negate();
 	 }
  
 	// Price is derived after the sign check above, so price times quantity keeps the sign of the
 	// amount.
 	if(mmprys.doubleValue() == 0) {
		// The price keeps the scale of mmbvrg with half-up rounding, e.g. -50.00 / -2 gives 25.00;
		// a price already present is kept.
		mmprys	= mmbvrg.divide(mmaant, 4);
	}
	
	// Round up and correct
	mmbbed		= mmbbed.setScale(decStdAmt, 4);
	mmbvrg		= mmbvrg.setScale(decAmount, 4);
	mmaant		= mmaant.setScale(decQuantity, 4);
 	mmprys		= mmprys.setScale(decPrice, 4);
	mmkrsv		= mmkrsv.setScale(decRate, 4);
}
/**
 * determines the invoice date when the invoice changes
 * @exception java.lang.Exception The exception description.
 */
private void getFactuurDatum() throws Exception {
	
	if(!doFactDatum) return;
	// For the same invoice as the last written line the previous factDatum is kept and no query is
	// run.
	if(mmbedr == bedrOLD && mmvest == vestOLD && mmcred == credOLD && mmfact == factOLD) return;
    Object [][] obj;
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT BBDAT");
	sb.append(new StringBuilder("  FROM ").append(fisdtalib).append(".FABBH").toString());
	sb.append(new StringBuilder(" WHERE BBBDR = ").append(mmbedr).toString());
	sb.append(new StringBuilder("   AND BBVST = ").append(mmvest).toString());
	sb.append(new StringBuilder("   AND BBRNR = ").append(mmcred).toString());
	sb.append(new StringBuilder("   AND BBDOKN= ").append(mmfact).toString());
	sb.append(new StringBuilder("   AND BBBJR = ").append(mmbkbj - 2000).toString());
	// Only rows with BBKVVD 1 count, and the descending sort puts the one with the highest system
	// numbers first.
	sb.append("   AND BBKVVD = 1");
	sb.append(" ORDER BY BBSNX DESC, BBSNF2 DESC");
	
	obj = GeneralHelper.executeQuery(sb.toString(), dbData);
	// The stored DDMMYY date is converted to YYYYMMDD; with no row or a null date factDatum
	// becomes 0.
	factDatum = obj.length > 0 && obj[0][0] != null 
		? DateHelper.convertDateDDMMYYtoYYYYMMDD(((BigDecimal)obj[0][0]).intValue(), "1")
		: 0;
}
/**
 * determines the main order and the extra orders of the current line
 * @exception java.lang.Exception The exception description.
 */
private void processOrders() throws Exception {

	if(!doOrder) return;
	// order and extendedValues are reset only when orders are requested; otherwise they keep
	// whatever they held.
	order = "";
	extendedValues = "";
	
	ArrayList<String> orders = new ArrayList<String>();
	// The line's own order goes first so it becomes the main order.
	if(mmordr.trim().length() > 0) orders.add(mmordr);

	// unlinkedOrders is only reloaded when the invoice changes, so lines of the same invoice reuse
	// the list loaded for its first written line.
	getUnlinkedOrders();
	orders.addAll(unlinkedOrders);
	
	if(orders.size() > 0){
		boolean first = true;
		StringBuffer ext = new StringBuffer();
		String orderNr = null;
		for (int i = 0; i < orders.size(); i++) {
			orderNr = orders.get(i);
			if (orderNr.length() == 0) continue;

			// The first non-empty order becomes the main order and the rest form extendedValues,
			// e.g. "A" with ["B","C"] gives order "A" and "ORDER=B~ORDER=C"; with an empty line
			// order, "B" becomes the main order.
			if (first) {
				order = orderNr;
				first = false;
			}else{
				if(ext.length() == 0) ext.append("ORDER="); else ext.append("~ORDER=");
				ext.append(orderNr);
			}
		}
		
		extendedValues = ext.toString();
	}
}
/**
 * reads the orders of the invoice from FAGLMO3 when the invoice changes
 * @exception java.lang.Exception The exception description.
 */
private void getUnlinkedOrders() throws Exception {

	// On the same invoice the earlier list is left in place for processOrders to reuse.
	if(mmbedr == bedrOLD && mmvest == vestOLD && mmcred == credOLD && mmfact == factOLD) return;

    Object [][] obj;
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT MOORDR");
	sb.append(new StringBuilder("  FROM ").append(fisdtalib).append(".FAGLMO3").toString());
	sb.append(new StringBuilder(" WHERE MOBDR = ").append(mmbedr).toString());
	sb.append(new StringBuilder("   AND MOVST = ").append(mmvest).toString());
	sb.append(new StringBuilder("   AND MOKDCD= ").append(mmkdcd).toString());
	sb.append(new StringBuilder("   AND MONR  = ").append(mmcred).toString());
	sb.append(new StringBuilder("   AND MODOKN= ").append(mmfact).toString());
	sb.append(" ORDER BY MOORDR");
	
	obj = GeneralHelper.executeQuery(sb.toString(), dbData);

	// A new list is built per refresh; blanks, the current line's own order and repeats are
	// dropped, and the rest keep the MOORDR sort order.
	unlinkedOrders = new ArrayList<String>();
	for (int i = 0; i < obj.length; i++) {
		String orderNr = ((String) obj[i][0]).trim();
		if(orderNr.length() <= 0) continue;
		if(orderNr.equals(mmordr)) continue;
		if(unlinkedOrders.contains(orderNr)) continue;

		unlinkedOrders.add(orderNr);
	}
}
private int prepareBatch() throws Exception{

	int rekening = -1;
	try{
		// The credit account of journal template 0 must parse as a non-negative int; any failure
		// is swallowed and leaves -1.
		JrnTemplate jrnTemplate = matchSource.getJrnTemplateFor(0);
		rekening = Integer.parseInt(jrnTemplate.getAccountCredit());
	
	}catch(Exception e){
	}finally{
		// A negative account, whether from a failure or a parsed negative number, is thrown from
		// finally as a user message.
		if(rekening < 0){
			throw new UserMessageException(LanguageHelper.getString("fis_journaling_not_setup"));
		}
	}
	
	int batch = 1;
    // The new batch number is the highest MMBTCM plus one, e.g. 41 gives 42, or 1 when there is no
    // value.
    Object [][] maxRslt = GeneralHelper.executeQuery("SELECT MAX(MMBTCM) FROM " + fisdtalib + ".FAGPMM", dbData);
    if (maxRslt.length > 0 && maxRslt[0].length > 0) 
        batch = maxRslt[0][0] == null ? 1 : ((Number) maxRslt[0][0]).intValue() + 1; 

    StringBuffer sb = new StringBuffer();
    sb.append("UPDATE ").append(fisdtalib).append(".FAGPMM");
    sb.append("   SET MMBTCM = ").append(batch);
    sb.append(" WHERE MMBDR = ").append(pmbedr);
    sb.append("   AND MMVST = ").append(pmvest);
    sb.append("   AND MMREKN = ").append(rekening);
    sb.append("   AND MMKDCD = 2");
    sb.append("   AND MMBTCM = 0");
    // Only lines with batch 0 for this company, branch, credit account and MMKDCD 2 are moved into
    // the new batch; lines already in a batch are left alone.
    GeneralHelper.executeUpdate(sb.toString(), dbData);
	
	return batch;
}
}
