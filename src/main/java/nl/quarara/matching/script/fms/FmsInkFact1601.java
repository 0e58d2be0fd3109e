/*
 * Exports the purchase invoice lines of one FMS administration as match records. execute first
 * stamps all unprocessed rows of FOBLREP (batch 0) with a fresh batch number, then reads the rows
 * of that batch whose BLI8TU is empty. For each row it copies the columns into shared instance
 * fields, normalises amounts in processFile, and looks up the document id, booking data,
 * individual fields, optional creditor address and orders. Finally writeLine turns those fields
 * into one output record. The row fields are overwritten for every row, so the helpers must run in
 * the order execute calls them.
 */
package nl.quarara.matching.script.fms;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import nl.quarara.api.fms.Ekh1xfrAdapter;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.fms.api.Ekcmxfr;
import nl.quarara.matching.fms.api.Ekgbxfr;
import nl.quarara.matching.fms.api.Ekisxfr;
import nl.quarara.matching.script.ScriptInkFact;
import nl.quarara.matching.ui.GeneralHelper;

/********************************************************************************
 * FmsInkFact1601 - scriptprogramma voor de inkoopfacturen.                     *
 ********************************************************************************/
public class FmsInkFact1601 extends ScriptInkFact {

	private long   factDatum, mmcred;
	private String factNr, sysNr, credNr, mmbkbj, verzorgingsgebied, administratie, dataBibliotheek, 
				   mmadm, mmStamcode, mmrelatie, order;
	/**
	 * Values of the row being processed; processFile rescales them before writeLine reads them.
	 */
	private BigDecimal mmbatch, mmfact, mmbksn, mmregel;	
	private FMSHelper fmsHelper;
	private Ekh1xfrAdapter apiH1;
	/**
	 * Individual fields of the current row, keyed by position 1 to 8 as read by writeLine's INDIV1
	 * to INDIV8.
	 */
	private HashMap<Integer, Object> individueel;
	/**
	 * Booking data of the current row, keyed by the same names writeLine looks up, such as REKNR
	 * and BOEKPR.
	 */
	private HashMap<String, Object> boeking;
	private int boekjaar;

	/**
	 * Stores the administration and creates the FMS helper from the login; database setup waits
	 * until execute.
	 */
	public FmsInkFact1601(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary, 
			String verzorgingsgebied, String administratie, int boekjaar) throws Exception {
		super(loginHelper, dbData, matchSource, primary);
		this.verzorgingsgebied = verzorgingsgebied;
		this.administratie     = administratie;
		this.boekjaar          = boekjaar;
		fmsHelper = new FMSHelper(loginHelper);
	}

	@Override
	public void execute() throws Exception {
		// initializeFMS must run before the query because it sets dataBibliotheek and pmbatch,
		// which the SQL below uses.
		initialize();
		initializeFMS();

		StringBuffer sb = new StringBuffer(); Object[][] obj;
		sb.append("SELECT BLAACD ,BLSXCI, BLEENP, BLBBN9, BLAYN5, BLTRST, BLWZCD,"); 
		sb.append("BLSWCI, BLKCVB, BLKBVB, BLH6QT, BLKDVB, BLJQTM, BLJOTM");
		sb.append("  FROM ").append(dataBibliotheek).append(".FOBLREP");
		sb.append(" WHERE BLAACD = '").append(quoteLiteral(administratie)).append("'");
		// Only rows just stamped by prepareBatch are selected, so rows from earlier batches are
		// not exported again.
		sb.append("   AND BLEDNP = ").append(pmbatch);
		sb.append("   AND BLI8TU = ''");

		obj = GeneralHelper.executeQuery(sb.toString(), dbData);
		for (int i = 0; i < obj.length; i++) {
			
			mmadm      = ((String)(obj[i][0])).trim();        // FOA-Administratie
			mmbkbj     = ((String)(obj[i][1]));               // Boekjaar
			mmbksn     = ((BigDecimal)(obj[i][2]));           // Boekstuknummer
			mmfact     = ((BigDecimal)(obj[i][3]));           // Factuur
			mmregel    = ((BigDecimal)(obj[i][4]));           // Regelnummer
			mmStamcode = ((String)(obj[i][5])).trim();        // Tabel
			mmrelatie  = ((String)(obj[i][6])).trim();        // Relatie
			mmvalc$    = ((String)(obj[i][7])).trim();        // Valuta
			mmmsrt     = ((String)(obj[i][7])).trim();        // Muntsoort
			mmbbed     = ((BigDecimal)(obj[i][8])).divide(HONDERD); // Bedrag in standaardvaluta
			mmbvrg     = ((BigDecimal)(obj[i][9]));           // Bedrag
			mmaant     = ((BigDecimal)(obj[i][10]));          // Aantal
			mmprys     = ((BigDecimal)(obj[i][11]));          // Prijs
			mmordr     = ((String)(obj[i][12])).trim();       // Order
			mmartn     = ((String)(obj[i][13])).trim();       // Artikel
			mmkrsv     = NUL;                                 // Koers

			// These key parts are formatted here, per row, because createLegacyKey joins them into
			// the record key.
			factNr = form[13].format(mmfact);
			credNr = form[9].format(mmcred);
			sysNr  = form[9].format(mmbksn);

			// processFile must come first: it sets the decimals and rescales amount, price and
			// quantity.
			processFile();                                    // Muntsoort, bedragen en koers bepalen
			readDocID();                                      // BBdc
			readGBA3REP();                                    // Boekingsgegevens
			readIndividueel();                                // Individuele velden
			if (doAddress) {                                  // Crediteuradres
				getAdres();                                   // Zo ja, adresgegevens uitlezen
			}
			// processOrders sets order and extendedValues, and writeLine then reads both.
			processOrders();                                  // Orders
			writeLine();                                      // Bestand bijwerken
		}
	}

	/*************************************************************************
	 * initializeFMS - initialiseren van systeemgegevens voor FMS            *
	 *************************************************************************/
	private void initializeFMS() throws Exception {
		// The library name is needed first, because prepareBatch and every later query name their
		// tables through it.
		dataBibliotheek = fmsHelper.getDataBibliotheek(matchSource);
		// select max batchnummer
		pmbatch = prepareBatch(); // Nieuw batchnummer toekennen aan nog niet verwerkte regels
		apiH1 = new Ekh1xfrAdapter(as400);
	}

	/*************************************************************************
	 * writeLine - Bestandsregel bijwerken                                   *
	 *************************************************************************/
	private void writeLine() throws Exception {
		// Each output slot starts as an empty string, so any configured field name not listed
		// below is written empty.
		SourceField sourceField = null; String fieldName= null;
		String[] value = new String [sourceFields.length]; Arrays.fill(value, "");

		for (int i = 0; i < sourceFields.length; i++) {
			sourceField = sourceFields[i]; fieldName = fieldNames[i];
			
			if      (fieldName.equals("ADMIN"      )) value[i] = administratie;
			else if (fieldName.equals("CREDNR"     )) value[i] = mmrelatie;
			else if (fieldName.equals("CREDNM"     )) value[i] = credNm;
			else if (fieldName.equals("CREDPL"     )) value[i] = convertAlpha(credPl, sourceField);
			
			else if (fieldName.equals("FACTNR"     )) value[i] = factNr;
			else if (fieldName.equals("ORDER"      )) value[i] = doOrder ? order : mmordr;
			else if (fieldName.equals("ARTNR"      )) value[i] = mmartn;
	
			else if (fieldName.equals("INDIV1"     )) value[i] = convertDecimal(individueel.get(1), sourceField);
			else if (fieldName.equals("INDIV2"     )) value[i] = convertDecimal(individueel.get(2), sourceField);
			else if (fieldName.equals("INDIV3"     )) value[i] = convertAlpha(individueel.get(3), sourceField);
			else if (fieldName.equals("INDIV4"     )) value[i] = convertAlpha(individueel.get(4), sourceField);
			else if (fieldName.equals("INDIV5"     )) value[i] = convertAlpha(individueel.get(5), sourceField);
			else if (fieldName.equals("INDIV6"     )) value[i] = convertAlpha(individueel.get(6), sourceField);
			else if (fieldName.equals("INDIV7"     )) value[i] = convertAlpha(individueel.get(7), sourceField);
			else if (fieldName.equals("INDIV8"     )) value[i] = convertAlpha(individueel.get(8), sourceField);

			else if (fieldName.equals("OMSCHR1"    )) value[i] = convertAlpha(boeking.get("OMSCHR1"), sourceField);
			else if (fieldName.equals("REKNR"      )) value[i] = convertAlpha(boeking.get("REKNR"), sourceField);
			else if (fieldName.equals("KSTDR"      )) value[i] = convertAlpha(boeking.get("KSTDR"), sourceField);
			else if (fieldName.equals("KSTPL"      )) value[i] = convertAlpha(boeking.get("KSTPL"), sourceField);
			else if (fieldName.equals("PRESTATIE"  )) value[i] = convertAlpha(boeking.get("PRESTATIE"), sourceField);
			else if (fieldName.equals("ACTIVITEIT" )) value[i] = convertAlpha(boeking.get("ACTIVITEIT"), sourceField);
			else if (fieldName.equals("BOEKPR"     )) value[i] = convertDecimal(boeking.get("BOEKPR"), sourceField);
			
			else if (fieldName.equals("DOCID"      )) value[i] = convertAlpha(bbdcId, sourceField);

			// Converters and map lookups can yield null, which is written as an empty string
			// instead.
			if (value[i] == null) value[i] = "";
		}
		write(createLegacyKey(), value, extendedValues);
	}

	/*************************************************************************
	 * createLegacyKey - legacy-key samenstellen voor alle write-methodes    *
	 *************************************************************************/
	private String createLegacyKey() throws Exception {
		// The counter increments on every call, so lines with the same administration, invoice,
		// creditor and document number still get distinct keys, for example ending .0 then .1.
		return mmadm + "." + factNr + "." + credNr + "." + sysNr + "." + teller++;
	}

	/*******************************************************************
	 *  readGBA3REP - Boekingsgegevens lezen.                          *
	 *******************************************************************/
	private void readGBA3REP() throws Exception {
		// A new reader is built for each row, and the booking is looked up only by document
		// number.
		Ekgbxfr ekgb = new Ekgbxfr(matchSource);
		boeking = ekgb.getBoeking(mmbksn);
	}
	
	/*******************************************************************
	 * readIndividueel - Individuele velden lezen.                     *
	 *******************************************************************/
	private void readIndividueel() throws Exception {
		Ekcmxfr ekcm = new Ekcmxfr(matchSource);
		// Looked up by year and document number, so the same document in another year gives other
		// fields.
		individueel = ekcm.getIndividueel(mmbkbj, mmbksn);
    }

	/*******************************************************************
	 *  readDocID - DocumentID lezen                                   *
	 *******************************************************************/
	private void readDocID() throws Exception {
		Ekisxfr ekis =  new Ekisxfr(matchSource);
		// The document id is found by table, relation and invoice number.
		bbdcId = ekis.getDocID(mmStamcode, mmrelatie, mmfact);
	}

	/*******************************************************************
	 *  processFile - Muntsoort, bedragen en koers bepalen.            *
	 *******************************************************************/
	private void processFile() throws Exception {
		
		// decAmount comes from the currency and decides where the decimal point falls in the raw
		// amount.
		decAmount = matchSource.getDecimals(mmmsrt);

		if (mmbvrg.doubleValue() != 0)
			mmbvrg = mmbvrg.movePointLeft(decAmount);       // Bedrag is zonder komma geleverd
		if (mmmsrt.equals(matchSource.getStdCurrency()))    // Als muntsoort gelijk aan standaar munt
		{
			// A rate already set is kept; it is only forced to one in the standard currency.
			if (mmkrsv.doubleValue() == 0)                  // dan koers = 1
				mmkrsv = BigDecimal.ONE;
			if (mmbvrg.doubleValue() == 0)                  // inclusief het bedrag in standaardmunt
				mmbvrg = mmbbed;
		} 
		// In a foreign currency the rate is standard amount over currency amount, rounded half up
		// to decRate places; 100.00 over 125.00 gives 0.8. A zero currency amount leaves it at
		// zero.
		if (mmkrsv.doubleValue() == 0 && mmbvrg.doubleValue() != 0)
			mmkrsv = mmbbed.divide(mmbvrg, decRate, 4);     // Koers bepalen

		// Als aantal=0, dan 1 zetten ! tbv conversie
		if (mmaant.doubleValue() == 0)
			mmaant = BigDecimal.ONE;
		// als prijs nul, dan berekenen
		if (mmprys.doubleValue() == 0)
			mmprys = mmbvrg.divide(mmaant, decPrice, 4);

		// The quantity takes the sign of the amount: amount -50 with quantity 2 makes the quantity
		// -2.
		if (mmbvrg.doubleValue() < 0 && mmaant.doubleValue() > 0)
			mmaant = mmaant.negate();

		// Rounding mode 4 is half up; each value gets the decimals configured for its kind.
		mmbbed =  mmbbed.setScale(decStdAmt, 4);
		mmbvrg =  mmbvrg.setScale(decAmount, 4);
		mmaant =  mmaant.setScale(decQuantity, 4);
		mmprys =  mmprys.setScale(decPrice, 4);
		mmkrsv =  mmkrsv.setScale(decRate, 4);
	}

	/*******************************************************************
	 *  getAdres - Naam en plaats van de crediteur ophalen via de API. *
	 *******************************************************************/
	private void getAdres() throws Exception {
		if (!doAddress) return;
		// The relation is formatted for the API using an index derived from the table code.
		String relatie = fmsHelper.formatId(mmrelatie, fmsHelper.getIndex(mmStamcode));
		// Cleared first, so when the call fails or returns a message the name and place stay empty
		// rather than keep the previous row's values.
		credNm = ""; credPl = "";
		boolean success = false; String message = null;
		try {
			apiH1.setP1AACD(administratie);
			apiH1.setP1TRST(mmStamcode);
			apiH1.setP1WZCD(relatie);

			success = apiH1.execute();

			message = apiH1.getFirstMessage();
			if (success && (message == null || message.trim().length() == 0)) {
				// An empty return code means name and place are valid; any other code is written
				// into both fields so the record shows the failure.
				if (apiH1.getP0RTN().trim().length() == 0) {
					String[] adr = new String[5];
					adr[0] = apiH1.getP1DMNA();
					adr[1] = apiH1.getP1DQNA();
					credNm = adr[0];
					credPl = adr[1];
				} else {
					String retcde = "??? (Returncode='" + apiH1.getP0RTN() + "')";
					credNm = retcde; credPl = retcde;
				}
			}
		} catch (Exception e) {
		}
	}

	/*******************************************************************
	 * processOrders - orders verwerken                                 *
	 *******************************************************************/
	private void processOrders() throws Exception {

		if (!doOrder) return; // indien geen order-verwerking dan eruit !!!
		order = "";
		// Reset for each row so that orders from the previous invoice are not carried into this
		// record.
		extendedValues = "";
		ArrayList<String> orders = new ArrayList<String>();
		if (mmordr.trim().length() > 0) {
			orders.add(mmordr);
		}
		getUnlinkedOrders();
		orders.addAll(unlinkedOrders);
		if (orders.size() > 0) {
			boolean first = true;
			StringBuffer ext = new StringBuffer();
			String orderNr = null;
			for (int i = 0; i < orders.size(); i++) {
				orderNr = orders.get(i);
				// Empty order numbers are skipped and never become the main order.
				if (orderNr.length() == 0) continue;
				// Example: own order A1 and unlinked B2 and C3 give order A1 and extendedValues
				// ORDER=B2~ORDER=C3; with no own order, B2 becomes the main order.
				if (first) {
					order = orderNr;
					first = false;
				} else {
					if (ext.length() == 0) {
						ext.append("ORDER=");
					} else {
						ext.append("~ORDER=");
					}
					ext.append(orderNr);
				}
			}
			extendedValues = ext.toString();
		}
	}

	/**
	 * Collects the other order numbers recorded for this invoice in FOADREP, sorted by the query,
	 * leaving out empty ones, the row's own order and duplicates.
	 */
	private void getUnlinkedOrders() throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ADFWTM");
		sb.append("  FROM ").append(dataBibliotheek).append(".FOADREP");
		sb.append(" WHERE ADAACD = '").append(quoteLiteral(administratie));
		sb.append("'   AND ADBAN9 =  '").append(mmfact);
		sb.append("' ORDER BY ADFWTM");

		Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
		unlinkedOrders = new ArrayList<String>();
		for (int i = 0; i < obj.length; i++) {
			String orderNr = ((String)(obj[i][0])).trim();
			if (orderNr.length()>0 && !orderNr.equals(mmordr) && !unlinkedOrders.contains(orderNr)) {
				unlinkedOrders.add(orderNr);
			}
		}		
	}

	/**
	 * Gives a new batch number to this administration's unprocessed rows and returns it. The
	 * number is the table-wide maximum plus one, for example 41 becomes 42, or 1 when the table is
	 * empty, so batches from different administrations never share a number.
	 */
	private int prepareBatch() throws Exception {
		int batch = 1;
		Object[][] maxRslt = GeneralHelper.executeQuery("SELECT MAX(BLEDNP) FROM " + dataBibliotheek + ".FOBLREP", dbData);
		if (maxRslt.length > 0 && maxRslt[0].length > 0) {
			batch = (maxRslt[0][0] == null) ? 1 : ((Number)maxRslt[0][0]).intValue() + 1;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append(dataBibliotheek).append(".FOBLREP");
		sb.append("   SET BLEDNP = ").append(batch);
		sb.append(" WHERE BLAACD = '").append(quoteLiteral(administratie));
		// Only rows still at 0 are moved; rows that already belong to an earlier batch keep their
		// number.
		sb.append("'  AND BLEDNP = 0");
		GeneralHelper.executeUpdate(sb.toString(), dbData);
		return batch;
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b.
	 */
	private static String quoteLiteral(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}
}
