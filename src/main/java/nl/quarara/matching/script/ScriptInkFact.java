/*
 * Base for import scripts that write rows into the MMIn table through MMInManager. The constructor
 * reads the decimal settings from the match source and the AS400 connection from the login, and a
 * subclass implements execute. initialize has to come first: it loads the source fields of side A
 * or B, builds the zero-padding formats used by convertDecimal, sets the address, order and
 * invoice-date flags and writes the field-name record. write then stores each record's values in
 * rows of 30, copying the current document, currency, amount, price, quantity and rate fields onto
 * every row.
 */
package nl.quarara.matching.script;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.util.AS400Enhanced;

public abstract class ScriptInkFact {
	/**
	 * The subclass sets these before each call to write, which copies the document id, currency,
	 * price, quantity, rate and both amounts onto every row it creates.
	 */
	protected String mmmsrt, bbdcId, extendedValues, credNm, credPl, mmordr, mmartn, mmvalc$;
	protected BigDecimal mmbbed, mmbvrg, mmaant, mmprys, mmkrsv, mmvalc;
	protected long pmbatch;

	protected MatchSource matchSource;
	protected MMInManager mgr;
	protected SourceField sourceFields[];
	protected String fieldNames[];
	protected DecimalFormat form[];
	protected AS400Enhanced as400;
	protected DBData dbData;
	protected ArrayList<String> unlinkedOrders;
	protected boolean primary, doAddress, doOrder, doFactDatum;
	protected int matchSourceId, decStdAmt, decAmount, decPrice, decQuantity, decRate, teller;

	protected static BigDecimal HONDERD = new BigDecimal(100);
	protected static BigDecimal NUL = new BigDecimal(0);

	public ScriptInkFact(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary) throws Exception {
		super();
		this.dbData = dbData;
		mgr = MMInManagerFactory.getInstance(dbData);
		this.matchSource = matchSource;
		matchSourceId = matchSource.getMatchSourceId();
		this.primary = primary;
		// The standard amount uses the decimals of the standard currency of the match source.
		decStdAmt = matchSource.getDecimals(matchSource.getStdCurrency());
		decPrice = matchSource.getDecimalsPrice();
		decQuantity = matchSource.getDecimalsQuantity();
		decRate = matchSource.getDecimalsRate();
		as400 = loginHelper.getAs400();
	}

	public abstract void execute() throws Exception;

/**
 * Loads the source fields, prepares the number formats and writes the field names record.
 */
protected void initialize ()
throws Exception {
	int x = 0;

	// Initialiseer velden
	matchSource.clearTransientData();
	// The fields of side A or side B are loaded, chosen by primary, and their trimmed ids keep the
	// same order as the sourceFields array.
	Collection<?> col = SourceFieldBO.get ((primary ? matchSource.getApplicationA() : matchSource.getApplicationB()), (primary ? matchSource.getSourceA() : matchSource.getSourceB()), dbData);
	sourceFields = new SourceField[col.size()];
	fieldNames = new String[col.size()];
	SourceField sourceField = null;
	Iterator<?> iter = col.iterator();
	while (iter.hasNext()) {
		sourceField = (SourceField)iter.next();
		sourceFields[x] = sourceField;
		fieldNames[x++] = sourceField.getId().trim();
	}
	// form[n] is a pattern of n zeros, so form[5] formats 42 as "00042"; index 0 stays null and
	// widths go up to 30.
	form = new DecimalFormat[31];
	StringBuffer format = new StringBuffer();
	for (x=1; x<=30; x++) {
		format.append ("0");
		form[x] = new DecimalFormat (format.toString());
	}

	ArrayList<String> list = new ArrayList<String>();;
	Collections.addAll (list, fieldNames);
	// These flags are set only when the source defines a field with that exact id.
	doAddress = list.contains ("CREDNM") || list.contains ("CREDPL");
	doOrder = list.contains ("ORDER");
	doFactDatum = list.contains ("FACTDT");

	teller = 0;

	// Schrijf veldnamen
	write ("#DEFINE_FIELDNAMES", fieldNames, "");
}
// Writes the values in records of at most 30 values each
protected void write (String legacyKey, String val[], String extendedValues)
throws Exception {
	// The buffer is reset after each row, so unused columns of the last row hold empty strings.
	String value[] = new String[30];
	Arrays.fill (value, "");

	int seqNr = 0, x = 0;
	for (int v=0; v<val.length; v++) {
		value[x++] = val[v];

		// A row is written when 30 values are collected or the last value is reached: 65 values
		// give rows with sequence numbers 0, 1 and 2 holding 30, 30 and 5 values. An empty array
		// writes no row.
		if (x == 30 || v == val.length-1) {
			MMInDataBean bean = new MMInDataBean();
			bean.setMatchSourceId (matchSourceId);
			bean.setLegacyKey (legacyKey);
			bean.setSeqNr (seqNr++);
			bean.setExtendedValues (extendedValues);
			bean.setValue01 (value[0]);
			bean.setValue02 (value[1]);
			bean.setValue03 (value[2]);
			bean.setValue04 (value[3]);
			bean.setValue05 (value[4]);
			bean.setValue06 (value[5]);
			bean.setValue07 (value[6]);
			bean.setValue08 (value[7]);
			bean.setValue09 (value[8]);
			bean.setValue10 (value[9]);
			bean.setValue11 (value[10]);
			bean.setValue12 (value[11]);
			bean.setValue13 (value[12]);
			bean.setValue14 (value[13]);
			bean.setValue15 (value[14]);
			bean.setValue16 (value[15]);
			bean.setValue17 (value[16]);
			bean.setValue18 (value[17]);
			bean.setValue19 (value[18]);
			bean.setValue20 (value[19]);
			bean.setValue21 (value[20]);
			bean.setValue22 (value[21]);
			bean.setValue23 (value[22]);
			bean.setValue24 (value[23]);
			bean.setValue25 (value[24]);
			bean.setValue26 (value[25]);
			bean.setValue27 (value[26]);
			bean.setValue28 (value[27]);
			bean.setValue29 (value[28]);
			bean.setValue30 (value[29]);
			bean.setDocumentId (bbdcId);
			bean.setCurrency (mmmsrt);
			bean.setPrice (mmprys);
			bean.setQuantity (mmaant);
			bean.setRate (mmkrsv);
			bean.setAmtToMatch (mmbbed);
			bean.setAmtToMatchF (mmbvrg);

			mgr.create (bean);
			// The extended values are stored only on the first row of a record.
			extendedValues = "";
			Arrays.fill (value, "");
			x = 0;
		}
	}
}
protected String convertAlpha (Object object, SourceField sourceField)
throws Exception {
	String s = (object == null ? "" : (String)object);
	// Text longer than the field length is cut to that length; null gives an empty string.
	if (s.length() <= sourceField.getLength()) return s;
	return s.substring (0, Math.max (0, sourceField.getLength()));
}
protected String convertDecimal (Object object, SourceField sourceField)
throws Exception {
	BigDecimal dec = (object == null ? BigDecimal.ZERO : (BigDecimal)object);
	// The value is rounded half up to the field's decimals and shifted into a whole number: 12.345
	// with 2 decimals and length 7 gives 12.35, then 1235, then "0001235". The field length must
	// be 1 to 30 and initialize must have run.
	dec = dec.setScale (sourceField.getDecimals(), BigDecimal.ROUND_HALF_UP);
	dec = dec.movePointRight (sourceField.getDecimals());
	return form[sourceField.getLength()].format (dec.longValue());
}
protected String convertDate (int date, String eeuw)
throws Exception {
	// The date is read as ddmmyy: 51223 gets a leading zero to "051223", giving day 05, month 12
	// and year "20" + "23" when eeuw is "1", so "20231205"; any other eeuw uses "19", and 0 gives
	// "00000000".
	if (date == 0) return "00000000";
	String d = (date < 100000 ? ("0" + date) : ("" + date));
	String dag = d.substring (0, 2);
	String mnd = d.substring (2, 4);
	String year = (eeuw.equals ("1") ? ("20" + d.substring (4)) : ("19" + d.substring (4)));
	return year + mnd + dag;
}
}
