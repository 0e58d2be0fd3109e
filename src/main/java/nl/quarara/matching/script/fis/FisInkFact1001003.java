/*
 * Reads one batch of FAGPMM rows from the FIS data library, joins each row to its FABBH booking
 * row and to order, address and invoice-date lookups, and stores the result as match-input records
 * through MMInManager. The constructor either takes a given batch number or claims a new one by
 * stamping unbatched rows. execute() must then be called; it runs initialize() first, which loads
 * the source fields, the zero-padding formats and the standard currency. Each row is then passed
 * through readFABBH, processOrders, getAdres, getFactuurDatum and writeLine, all sharing state in
 * instance fields. The *OLD fields hold the keys of the last written row, so the lookups rerun
 * only when those keys change.
 */
package nl.quarara.matching.script.fis;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.DateHelper;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.util.AS400Enhanced;

public class FisInkFact1001003  {

    /**
     * Company, branch and batch given to the constructor; prepareBatch and getCurrency filter on
     * company and branch.
     */
    private long pmbedr;
    private long pmvest;
    private long pmbatch;

    /**
     * Keys of the FAGPMM row being processed; execute overwrites them on every iteration.
     */
    private long mmbedr;
    private long mmvest;
    private long mmkdcd;
    private long mmcred;
    private long mmfact;
    /**
     * Keys of the last row that was actually written. They start at 0 and are compared by
     * getAdres, getFactuurDatum and getUnlinkedOrders, so a lookup is repeated only when a key
     * differs.
     */
    private long bedrOLD;
    private long vestOLD;
    private long credOLD;
    private long factOLD;
    private long factDatum;
    /**
     * Zero-padded text forms of the current keys, used in the legacy key and in several output
     * fields.
     */
    private String bedr$;
    private String vest$;
    private String cred$;
    private String fact$;
    private String bkjr$;
    private String sys1$;
    private String sys2$;
   
    //to be read from DCALE1
    private String credNm;
    private String credPl;
    
    /**
     * First order number of the row; any further orders go into extendedValues as
     * "ORDER=x~ORDER=y".
     */
    private String order;
    private String extendedValues;
    
    //read from FABBH
    private String bbdcId;
    private String bboms1;
    private String bboms2;
    private String oms3;
    private String bbakrt;
    private String bbind1;
    private String bbind2;
    private String bbind3;
    private String bbland;
    private String bbictk;

    //valuta
    private String stdCurrency;
    /**
     * Standard currency and decimals come from valuta code 0, read once in initialize; currency
     * and decimals are then reset for every FABBH row.
     */
    private String currency;
    
    // read from FABBH
    private BigDecimal bedrBV;
    /**
     * bedrVV is divided by 10^decimals of the row currency in readFABBH, so it holds a decimal
     * amount and not raw units.
     */
    private BigDecimal bedrVV;
    private BigDecimal koers;
    private BigDecimal bb_vlk;
    private BigDecimal bb_ant;
    private BigDecimal prijs;
    private BigDecimal bbbtch;
    private BigDecimal bbsys1;
    private BigDecimal bbsys2;
    private BigDecimal bb_stn;
    private BigDecimal boekPr;
    private BigDecimal boekDt;
    private BigDecimal bb_dnr;
    private BigDecimal bb_pnr;
    private BigDecimal bb_rnr;
    private BigDecimal bbstn1;
    private BigDecimal bbstn2;
    private BigDecimal bbstn3;
    private BigDecimal bbdbnr;
    private BigDecimal bbvdrn;
    private BigDecimal bbvplr;
    private BigDecimal bbkkod;
    private BigDecimal bbondw;
    

    //read from FAGPMM
    private long mmbtch;
    private long mmbkbj;
    private long mmbksn;
    private long mmbks2;
    private String mmordr;
    private String mmifr1;
    private String mmifr2;
    private String fisdtalib;
    private String boekDE;
    
    /**
     * Refreshed only when the invoice key changes; otherwise the list from the previous row is
     * reused.
     */
    private ArrayList<String> unlinkedOrders;
    
    //For MatchManager entity
    private MatchSource matchSource;
    private MMInManager mgr;
    private SourceField[] sourceFields;
    /**
     * Field ids in the same order as sourceFields; both arrays set the column order of every
     * written line.
     */
    private String[] fieldNames;
    /**
     * form[n] formats a number to at least n digits with leading zeros, for n from 1 to 30;
     * form[0] stays null.
     */
    private DecimalFormat[] form;
    
    private FISHelper fisHelper;
    private AS400Enhanced as400;
    /**
     * Selects application and source A (true) or B (false) of the match source.
     */
    private boolean primary;
    private boolean doAddress;
    /**
     * Set in initialize from the configured field names, so lookups whose fields are not
     * configured are skipped.
     */
    private boolean doOrder;
    private boolean doFactDatum;
    private int matchSourceId;
    private int rateDecimals;
    private int stdDecimals;
    private int decimals;
    
    private DBData dbData;
    
    public FisInkFact1001003(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary,
                             String fisdtalib, int bedrijf, int vestiging, int batch) throws Exception {
        this.dbData       = dbData;
        this.mgr          = MMInManagerFactory.getInstance(dbData);
        this.matchSource  = matchSource;
        this.matchSourceId= matchSource.getMatchSourceId();
        this.primary      = primary;
        this.fisdtalib    = fisdtalib;
        this.pmbedr       = bedrijf;
        this.pmvest       = vestiging;
        // A batch of 0 means "claim a new batch": prepareBatch picks the next number and stamps
        // pending rows with it.
        this.pmbatch      = batch == 0 ? this.prepareBatch() : batch;
        this.fisHelper    = new FISHelper(loginHelper);
        this.as400        = loginHelper.getAs400();
    }
        
    /**
     * Produces one header record and then one record, or more beans, per FAGPMM row of the batch
     * that has a matching FABBH row.
     */
    public void execute() throws Exception {

        // Must run first: the formats, source fields and standard currency used below are built
        // here.
        initialize();

        // The header line carries the field names as its values under the key "#DEFINE_FIELDNAMES"
        // and is split into beans the same way as data lines.
        write("#DEFINE_FIELDNAMES", fieldNames, "");        
        
        StringBuffer sb = new StringBuffer();
        // Only rows of this batch with an empty MMVWMM are read; the ordering keeps rows of one
        // company, branch, creditor and invoice together, which lets the OLD-key checks skip
        // repeated lookups.
        sb.append("SELECT MMBDR, MMVST, MMKDCD, MMNR, MMDOKN, MMBTCH, MMBKBJ, MMBKSN, MMBKS2, MMORDR, MMIFR1, MMIFR2");
        sb.append("  FROM " + fisdtalib + ".FAGPMM");
        sb.append(" WHERE MMBTCM = " + pmbatch);
        sb.append("   AND MMVWMM = ''");
        sb.append(" ORDER BY MMBDR, MMVST, MMKDCD, MMNR, MMDOKN, MMBKBJ, MMBKSN, MMBKS2");
        Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
        for (int i=0; i<obj.length; i++) {
            // longValueExact throws ArithmeticException if a column holds a fraction or exceeds
            // the long range, which ends the whole run.
            this.mmbedr     = ((BigDecimal)obj[i][0]).longValueExact();
            this.mmvest     = ((BigDecimal)obj[i][1]).longValueExact();
            this.mmkdcd     = ((BigDecimal)obj[i][2]).longValueExact();
            this.mmcred     = ((BigDecimal)obj[i][3]).longValueExact();
            this.mmfact     = ((BigDecimal)obj[i][4]).longValueExact();
            this.mmbtch     = ((BigDecimal)obj[i][5]).longValueExact();
            this.mmbkbj     = ((BigDecimal)obj[i][6]).longValueExact();
            this.mmbksn     = ((BigDecimal)obj[i][7]).longValueExact();
            this.mmbks2     = ((BigDecimal)obj[i][8]).longValueExact();
            this.mmordr     = ((String)obj[i][9]).trim();
            this.mmifr1     = ((String)obj[i][10]).trim();
            this.mmifr2     = ((String)obj[i][11]).trim();
            // Pads each key to a fixed width, e.g. creditor 1234 through form[9] gives "000001234"
            // and company 1 through form[3] gives "001".
            this.bedr$      = this.form[3].format(this.mmbedr);
            this.vest$      = this.form[3].format(this.mmvest);
            this.cred$      = this.form[9].format(this.mmcred);
            this.fact$      = this.form[13].format(this.mmfact);
            this.bkjr$      = this.form[4].format(this.mmbkbj);
            this.sys1$      = this.form[7].format(this.mmbksn);
            this.sys2$      = this.form[3].format(this.mmbks2);

            // Rows without a FABBH booking are skipped and leave the OLD keys unchanged.
            if (this.readFABBH()) {
                this.processOrders();
                this.getAdres();
                this.getFactuurDatum();
                this.writeLine();
                // The OLD keys are updated only after all three lookups, because each lookup
                // compares the current row against the previously written row.
                this.bedrOLD = mmbedr;
                this.vestOLD = mmvest;
                this.credOLD = mmcred;
                this.factOLD = mmfact;
                
            }
        }
    }
    
    private void initialize() throws Exception {
        
        // A forced read of code 0 yields the standard currency; currency and decimals are cleared
        // afterwards so they only reflect per-row reads.
        this.getCurrency(0, true);
        this.stdCurrency            = this.currency; 
        this.stdDecimals            = this.decimals;
        this.rateDecimals           = this.matchSource.getDecimalsRate();
        this.currency               = "";
        this.decimals               = 0;
        
        int x = 0;
        // The collection order of the source fields becomes the column order of the output.
        Collection col = SourceFieldBO.get(this.primary? matchSource.getApplicationA() : matchSource.getApplicationB(), this.primary? matchSource.getSourceA() : matchSource.getSourceB(), dbData);
        this.sourceFields          = new SourceField[col.size()];
        this.fieldNames             = new String[col.size()];
        SourceField sourceField     = null;
        Iterator iter               = col.iterator();
        while (iter.hasNext()) {
            sourceField             = (SourceField)iter.next();
            this.sourceFields[x]   = sourceField;
            this.fieldNames[x++]   = sourceField.getId().trim();
        }
         
        this.form       = new DecimalFormat[31];
        StringBuffer format = new StringBuffer();
        // Builds patterns "0", "00", … up to 30 zeros; a source field length outside 1 to 30 would
        // make convertDecimal fail.
        for (x=1; x<=30; x++) {
            format.append("0");
            this.form[x] = new DecimalFormat(format.toString());
        }
 
        ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, this.fieldNames);
        this.doAddress = list.contains("CREDNM") || list.contains("CREDPL");
        this.doOrder = list.contains("ORDER");
        this.doFactDatum = list.contains("FACTDT");
    }

    /**
     * Loads the booking row that matches the current FAGPMM keys, derives currency, price and
     * rate, and returns false when no row exists.
     */
    private boolean readFABBH() throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT BBBED, BBVRG, BBSNX, BBSNF2, BBPER, BBDAT, BBBTCH, BBSTN1, BBSTN2, BBSTN3, BBDBNR, BBVDRN, BBVPLR, BBKKOD, BBONDW, BBANT, BBVLK, BBDNR, BBPNR, BBRNR, BBSTN, ");
        sb.append("       BBDATE, BBDCID, BBAKRT, BBIND1, BBIND2, BBIND3, BBOMS, BBOMS2, BBICTK, BBLAND");
        sb.append("  FROM " + fisdtalib + ".FABBH");
        sb.append(" WHERE BBBDR = " + this.mmbedr);
        sb.append("   AND BBVST = " + this.mmvest);
        // FABBH stores a two-digit year, e.g. booking year 2024 is queried as 24.
        sb.append("   AND BBBJR = " + (this.mmbkbj-2000));
        sb.append("   AND BBBTCH= " + this.mmbtch);
        sb.append("   AND BBSNX = " + this.mmbksn);
        sb.append("   AND BBSNF2= " + this.mmbks2);
        Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
        // Only the first returned row is used when several match.
        if (obj==null ||obj.length==0 || obj[0]==null) {
            return false;
        } else {
            int ix = 0;
            // The ix sequence must follow the SELECT column order exactly (BBBED, BBVRG, BBSNX, …,
            // BBLAND); reordering either side shifts every value.
            this.bedrBV       = (BigDecimal)obj[0][ix++];
            this.bedrVV       = (BigDecimal)obj[0][ix++];
            this.bbsys1       = (BigDecimal)obj[0][ix++];
            this.bbsys2       = (BigDecimal)obj[0][ix++];
            this.boekPr       = (BigDecimal)obj[0][ix++];
            this.boekDt       = (BigDecimal)obj[0][ix++];
            this.bbbtch       = (BigDecimal)obj[0][ix++];
            this.bbstn1       = (BigDecimal)obj[0][ix++];
            this.bbstn2       = (BigDecimal)obj[0][ix++];
            this.bbstn3       = (BigDecimal)obj[0][ix++];
            this.bbdbnr       = (BigDecimal)obj[0][ix++];
            this.bbvdrn       = (BigDecimal)obj[0][ix++];
            this.bbvplr       = (BigDecimal)obj[0][ix++];
            this.bbkkod       = (BigDecimal)obj[0][ix++];
            this.bbondw       = (BigDecimal)obj[0][ix++];
            this.bb_ant       = (BigDecimal)obj[0][ix++];
            this.bb_vlk       = (BigDecimal)obj[0][ix++];
            this.bb_dnr       = (BigDecimal)obj[0][ix++];
            this.bb_pnr       = (BigDecimal)obj[0][ix++];
            this.bb_rnr       = (BigDecimal)obj[0][ix++];
            this.bb_stn       = (BigDecimal)obj[0][ix++];
            this.boekDE       = ((String)obj[0][ix++]).trim();
            this.bbdcId       = ((String)obj[0][ix++]).trim();
            this.bbakrt       = ((String)obj[0][ix++]).trim();
            this.bbind1       = ((String)obj[0][ix++]).trim();
            this.bbind2       = ((String)obj[0][ix++]).trim();
            this.bbind3       = ((String)obj[0][ix++]).trim();
            this.bboms1       = ((String)obj[0][ix++]).trim();
            this.bboms2       = ((String)obj[0][ix++]).trim();
            this.bbictk       = ((String)obj[0][ix++]).trim();
            this.bbland       = ((String)obj[0][ix++]).trim();
            
            // Code 0 reuses the standard currency without a query; other codes read DCIE and set
            // currency and decimals.
            this.getCurrency(this.bb_vlk.intValue(), false);
            // Scales the raw amount, e.g. 12345 with 2 decimals becomes 123.45; with 0 decimals it
            // is unchanged.
            this.bedrVV         = this.bedrVV.movePointLeft(decimals);
            // Without a foreign amount, the base amount is used, which also makes the rate below
            // become 1.
            if (bedrBV.doubleValue()!=0 && bedrVV.doubleValue()==0) {
                bedrVV = bedrBV;
            }
            this.oms3           = this.bboms1 + " " + this.bboms2;
            // A quantity of 0 is stored as 1 with price equal to the amount; otherwise price is
            // amount/quantity at scale 4, rounding mode 4 (half up), e.g. 100.00 / 3 gives
            // 33.3333.
            if (this.bb_ant.doubleValue()==0) {
                this.bb_ant     = BigDecimal.ONE;
                this.prijs      = this.bedrVV;
            } else {
                this.prijs      = this.bedrVV.divide(this.bb_ant, 4);
            }
            // Rate is 1 when either amount is zero or both are equal; only a real difference asks
            // FISHelper for a rate.
            if (this.bedrBV.doubleValue()==0 || this.bedrVV.doubleValue()==0 || this.bedrBV.doubleValue()==this.bedrVV.doubleValue()) {
                this.koers = BigDecimal.ONE;
            } else {
                // Period as MMYY, e.g. period 3 in 2024 gives 3*100 + 24 = 324.
                BigDecimal periodMMYY = this.boekPr.multiply(new BigDecimal(100)).add(new BigDecimal(this.mmbkbj-2000));
                this.koers = this.fisHelper.getRate(this.bedrBV, this.bedrVV, this.rateDecimals, new BigDecimal(this.mmbedr), new BigDecimal(this.mmvest), 
                                                     this.bb_vlk, this.bbdbnr, this.boekDt, periodMMYY);
            }
            return true;
        }
    }
 
    /**
     * Maps each configured field name to a value from the current row state; names not listed here
     * stay "".
     */
    private void writeLine() throws Exception {
        SourceField sourceField = null;
        String fieldName = null;
        String[] value = new String[this.sourceFields.length];
        Arrays.fill(value, "");
        for (int i=0; i<this.sourceFields.length; i++) {
            sourceField     = this.sourceFields[i];
            fieldName       = this.fieldNames[i];
            if (fieldName.equals("BEDRYF"))             value[i] = this.bedr$;
            else if (fieldName.equals("VESTNG"))        value[i] = this.vest$;
            else if (fieldName.equals("CREDNR"))        value[i] = this.cred$;
            else if (fieldName.equals("CREDNM"))        value[i] = this.convertAlpha(this.credNm, sourceField);
            else if (fieldName.equals("CREDPL"))        value[i] = this.convertAlpha(this.credPl, sourceField);
            else if (fieldName.equals("FACTNR"))        value[i] = this.fact$;
            else if (fieldName.equals("FACTDT"))        value[i] = ""+this.factDatum;
            else if (fieldName.equals("ORDER"))         value[i] = this.convertAlpha(this.order, sourceField);
            else if (fieldName.equals("IFRUB1"))        value[i] = this.convertAlpha(this.mmifr1, sourceField);
            else if (fieldName.equals("IFRUB2"))        value[i] = this.convertAlpha(this.mmifr2, sourceField);
            else if (fieldName.equals("VALUTA"))        value[i] = ""+this.bb_vlk;
            else if (fieldName.equals("MNTSRT"))        value[i] = this.currency;
            else if (fieldName.equals("KOERS"))         value[i] = this.convertDecimal(this.koers, sourceField);
            else if (fieldName.equals("DOCID"))         value[i] = this.convertAlpha(this.bbdcId, sourceField);
            else if (fieldName.equals("OMSCHR1"))       value[i] = this.convertAlpha(this.bboms1, sourceField);
            else if (fieldName.equals("OMSCHR2"))       value[i] = this.convertAlpha(this.bboms2, sourceField);
            else if (fieldName.equals("OMSCHR3"))       value[i] = this.convertAlpha(this.oms3, sourceField);
            else if (fieldName.equals("SYSNR1"))        value[i] = this.convertDecimal(this.bbsys1, sourceField);
            else if (fieldName.equals("SYSNR2"))        value[i] = this.convertDecimal(this.bbsys2, sourceField);
            else if (fieldName.equals("STUKNR"))        value[i] = this.convertDecimal(this.bb_stn, sourceField);
            else if (fieldName.equals("BOEKJR"))        value[i] = this.convertDecimal(new BigDecimal(this.mmbkbj), sourceField);
            else if (fieldName.equals("BOEKPR"))        value[i] = this.convertDecimal(this.boekPr, sourceField);
            else if (fieldName.equals("BOEKDT"))        value[i] = this.convertDate(this.boekDt.intValue(), this.boekDE);
            else if (fieldName.equals("AANTAL"))        value[i] = this.convertDecimal(this.bb_ant, sourceField);
            else if (fieldName.equals("PRIJS"))         value[i] = this.convertDecimal(this.prijs, sourceField);
            else if (fieldName.equals("BATCH"))         value[i] = this.convertDecimal(this.bbbtch, sourceField);
            else if (fieldName.equals("ROUTE"))         value[i] = this.convertAlpha(this.bbakrt, sourceField);
            else if (fieldName.equals("INDIV1"))        value[i] = this.convertAlpha(this.bbind1, sourceField);
            else if (fieldName.equals("INDIV2"))        value[i] = this.convertAlpha(this.bbind2, sourceField);
            else if (fieldName.equals("INDIV3"))        value[i] = this.convertAlpha(this.bbind3, sourceField);
            else if (fieldName.equals("OBTCODE"))       value[i] = this.convertAlpha(this.bbictk, sourceField);
            else if (fieldName.equals("LANDCD"))        value[i] = this.convertAlpha(this.bbland, sourceField);
            else if (fieldName.equals("KSTDR"))         value[i] = this.convertDecimal(this.bb_dnr, sourceField);
            else if (fieldName.equals("KSTPL"))         value[i] = this.convertDecimal(this.bb_pnr, sourceField);
            else if (fieldName.equals("REKNR"))         value[i] = this.convertDecimal(this.bb_rnr, sourceField);
            else if (fieldName.equals("STNR1"))         value[i] = this.convertDecimal(this.bbstn1, sourceField);
            else if (fieldName.equals("STNR2"))         value[i] = this.convertDecimal(this.bbstn2, sourceField);
            else if (fieldName.equals("STNR3"))         value[i] = this.convertDecimal(this.bbstn3, sourceField);
            else if (fieldName.equals("DAGBK"))         value[i] = this.convertDecimal(this.bbdbnr, sourceField);
            else if (fieldName.equals("VVDAT"))         value[i] = this.convertDecimal(this.bbvdrn, sourceField);
            else if (fieldName.equals("VERPL"))         value[i] = this.convertDecimal(this.bbvplr, sourceField);
            else if (fieldName.equals("KORRKD"))        value[i] = this.convertDecimal(this.bbkkod, sourceField);
            else if (fieldName.equals("ONDRWG"))        value[i] = this.convertDecimal(this.bbondw, sourceField);
            
            // Lookups such as the address may leave a null, which is written as "".
            if (value[i]==null) value[i]="";
        }
        // The extended order values go only to the first bean of this line, see write.
        this.write(this.createLegacyKey(), value, this.extendedValues);
    }

    /**
     * Splits the values into chunks of 30 and stores one bean per chunk with seqNr 0, 1, …; e.g.
     * 45 values give bean 0 with 30 values and bean 1 with 15 values plus 15 empty slots. An empty
     * array stores nothing.
     */
    private void write(String legacyKey, String[] val, String extendedValues) throws Exception {
        String[] value = new String[30];
        Arrays.fill(value, "");
        int seqNr = 0;
        int x = 0;
        for (int v=0;v<val.length;v++) {
            value[x++] = val[v];
            // A chunk is flushed when it is full or when the last value has been added.
            if (x==30 || v==val.length-1) {
                MMInDataBean bean = new MMInDataBean();
                bean.setMatchSourceId(this.matchSourceId);
                bean.setLegacyKey(legacyKey);
                bean.setSeqNr(seqNr++);
                bean.setExtendedValues(extendedValues);
                bean.setValue01(value[0]);
                bean.setValue02(value[1]);
                bean.setValue03(value[2]);
                bean.setValue04(value[3]);
                bean.setValue05(value[4]);
                bean.setValue06(value[5]);
                bean.setValue07(value[6]);
                bean.setValue08(value[7]);
                bean.setValue09(value[8]);
                bean.setValue10(value[9]);
                bean.setValue11(value[10]);
                bean.setValue12(value[11]);
                bean.setValue13(value[12]);
                bean.setValue14(value[13]);
                bean.setValue15(value[14]);
                bean.setValue16(value[15]);
                bean.setValue17(value[16]);
                bean.setValue18(value[17]);
                bean.setValue19(value[18]);
                bean.setValue20(value[19]);
                bean.setValue21(value[20]);
                bean.setValue22(value[21]);
                bean.setValue23(value[22]);
                bean.setValue24(value[23]);
                bean.setValue25(value[24]);
                bean.setValue26(value[25]);
                bean.setValue27(value[26]);
                bean.setValue28(value[27]);
                bean.setValue29(value[28]);
                bean.setValue30(value[29]);
                // The row-level fields (document, currency, price, quantity, rate, amounts) are
                // copied onto every bean of the line from current instance state.
                bean.setDocumentId(this.bbdcId);
                bean.setCurrency(this.currency);
                bean.setPrice(this.prijs);
                bean.setQuantity(this.bb_ant);
                bean.setRate(this.koers);
                bean.setAmtToMatch(this.bedrBV);
                bean.setAmtToMatchF(this.bedrVV);
                this.mgr.create(bean);
                
                // Clearing here keeps the extended values on the first bean only and stops values
                // of one chunk from leaking into the next.
                extendedValues = "";
                Arrays.fill(value, "");
                x = 0;
            }
        }
    }
    
    private String createLegacyKey() throws Exception {
        // Dot-joined padded keys, e.g. "001.002.000001234.0000000000056.2024.0000123.001", which
        // identify one booking line.
        return this.bedr$ + "." + this.vest$ + "." + this.cred$ + "." + this.fact$ + "." + this.bkjr$ + "." + this.sys1$ + "." + this.sys2$;
    }
    
    /**
     * Fills credNm and credPl through the DCALE1 program call, only when company, branch or
     * creditor changed; a new invoice of the same creditor keeps the previous values.
     */
    private void getAdres() throws Exception {
        if (this.doAddress) {
            if (this.mmbedr!=this.bedrOLD || this.mmvest!=this.vestOLD || this.mmcred!=this.credOLD) {
                // Cleared first so that a failed call, an error message or an exception leaves
                // both names empty instead of the previous creditor's.
                this.credNm = "";
                this.credPl = "";

                boolean success = false;
                String message = null;
                Dcale1Adapter adapter = null;

                try {
                        adapter = new Dcale1Adapter(this.as400);
                        adapter.setHP1BDR(new BigDecimal(this.mmbedr));
                        adapter.setHP1VST(new BigDecimal(this.mmvest));
                        adapter.setHP1KDC("2");
                        adapter.setHP1NR(new BigDecimal(this.mmcred));
                        adapter.setHP1AUT("N");

                        success = adapter.execute();
                        message = adapter.getFirstMessage();

                        if (success && ( message == null || message.trim().length() == 0 )) {

                            if ( adapter.getHP1RTC().trim().length() == 0 ) {
                                String[] adr = new String[5];
                                adr[0]=adapter.getE1ADR1();
                                adr[1]=adapter.getE1ADR2();
                                adr[2]=adapter.getE1ADR3();
                                adr[3]=adapter.getE1ADR4();
                                adr[4]=adapter.getE1ADR5();
                                int x = adapter.getE1RWPL().intValue();
                                this.credNm = adr[0];
                                this.credPl = x>=1 && x<=5? adr[x-1] : "";

                            } else {
                                // A nonblank return code is shown in both fields, e.g. "???
                                // (Returncode='X')".
                                String retcde   = "??? (Returncode='" + adapter.getHP1RTC() + "')";
                                this.credNm     = retcde;
                                this.credPl     = retcde;
                            }
                        }
                } catch (Exception e) {
                }
                
            }
        }
    }
    
    /**
     * Sets currency and decimals for a valuta code; code 0 without forceRead reuses the standard
     * values read in initialize.
     */
    private void getCurrency(int valutaCode, boolean forceRead) throws Exception {
        if (valutaCode==0 && !forceRead) {
            this.currency = this.stdCurrency;
            this.decimals = this.stdDecimals;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT IEMSRT, IEPUNK");
            sb.append("  FROM " + this.fisdtalib + ".DCIE");
            // Looks up the code for the constructor's company and branch, not the row's company
            // and branch.
            sb.append(" WHERE IEBEDR = " + this.pmbedr);
            sb.append("   AND IEVEST = " + this.pmvest);
            sb.append("   AND IEGSRT = 5");
            sb.append("   AND IEVALK = " + valutaCode);
            try {
                Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
                this.currency = (String)obj[0][0];
                // An IEPUNK of "G" means 0 decimals; every other value means 2.
                this.decimals = ((String)obj[0][1]).equals("G")? 0 : 2;
            } catch (Exception e) {
                // Any failure, including no matching row, gives currency "???" with 0 decimals
                // instead of stopping the run.
                this.currency = "???";
                this.decimals = 0;
            }
        }
    }

    /**
     * Reads the invoice date when FACTDT is configured and the invoice key changed; otherwise the
     * previous date is kept.
     */
    private void getFactuurDatum() throws Exception {
        if (this.doFactDatum) {
            if (this.mmbedr!=this.bedrOLD || this.mmvest!=this.vestOLD || this.mmcred!=this.credOLD || this.mmfact!=this.factOLD) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT BBDAT");
                sb.append("  FROM " + this.fisdtalib + ".FABBH");
                sb.append(" WHERE BBBDR = " + this.mmbedr);
                sb.append("   AND BBVST = " + this.mmvest);
                sb.append("   AND BBRNR = " + this.mmcred);
                sb.append("   AND BBDOKN= " + this.mmfact);
                sb.append("   AND BBBJR = " + (this.mmbkbj-2000));
                sb.append("   AND BBKVVD = 1");
                // Descending order makes the first row the one with the highest BBSNX and BBSNF2
                // among rows with BBKVVD = 1.
                sb.append(" ORDER BY BBSNX DESC, BBSNF2 DESC");
                Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
                // DDMMYY is converted with century flag "1"; no row or a null date gives 0, which
                // FACTDT writes as "0".
                if (obj.length>0 && obj[0][0]!=null) this.factDatum = DateHelper.convertDateDDMMYYtoYYYYMMDD(((BigDecimal)obj[0][0]).intValue(), "1");
                else this.factDatum = 0;
            }
        }
    }

    /**
     * Collects the FAGPMM order plus the FAGLMO3 orders; the first nonempty one becomes order, the
     * rest go to extendedValues. E.g. "A1" with ["B2", "C3"] gives order "A1" and
     * "ORDER=B2~ORDER=C3".
     */
    private void processOrders() throws Exception {
        if (this.doOrder) {
            this.order          = "";
            this.extendedValues = "";
            ArrayList<String> orders    = new ArrayList<String>();
            // A blank order on the row is not added, so the first FAGLMO3 order then becomes the
            // main order.
            if (this.mmordr.trim().length()>0) orders.add(this.mmordr);
            this.getUnlinkedOrders();
            orders.addAll(this.unlinkedOrders);
            if (orders.size()>0) {
                boolean first = true;
                StringBuffer ext = new StringBuffer();
                String orderNr = null;
                for (int i=0; i<orders.size(); i++) {
                    orderNr = orders.get(i);
                    // Empty entries are skipped; duplicates between both sources are kept.
                    if (orderNr.length()==0) continue;
                    if (first) {
                        this.order = orderNr;
                        first = false;
                    } else {
                        if (ext.length()==0) ext.append("ORDER=");
                        else ext.append("~ORDER=");
                        ext.append(orderNr);
                    }
                }
                this.extendedValues = ext.toString();
            }
        }
    }

    /**
     * Loads all FAGLMO3 orders for the current invoice key, trimmed and sorted, into
     * unlinkedOrders.
     */
    private void getUnlinkedOrders() throws Exception {
        // Same key as the previous written row means the same query result, so the list is kept.
        if (this.mmbedr!=this.bedrOLD || this.mmvest!=this.vestOLD || this.mmcred!=this.credOLD || this.mmfact!=this.factOLD) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT MOORDR");
            sb.append("  FROM " + this.fisdtalib + ".FAGLMO3");
            sb.append(" WHERE MOBDR = " + this.mmbedr);
            sb.append("   AND MOVST = " + this.mmvest);
            sb.append("   AND MOKDCD= " + this.mmkdcd);
            sb.append("   AND MONR  = " + this.mmcred);
            sb.append("   AND MODOKN= " + this.mmfact);
            sb.append(" ORDER BY MOORDR");

            Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
            this.unlinkedOrders    = new ArrayList<String>();
            for (int i=0; i<obj.length; i++) {
                this.unlinkedOrders.add(((String)obj[i][0]).trim());
            }
        }
    }
    
    /**
     * Picks the next batch number as MAX(MMBTCM) + 1, or 1 when the table has no value, e.g. max
     * 41 gives 42. It then assigns that number to every unbatched (MMBTCM = 0) row of the company
     * and branch with MMKDCD 2.
     */
    private int prepareBatch() throws Exception {
        int batch = 1;
        Object[][] maxRslt = GeneralHelper.executeQuery("SELECT MAX(MMBTCM) FROM " + this.fisdtalib + ".FAGPMM", dbData);
        if (maxRslt.length>0 && maxRslt[0].length > 0) {
            batch = maxRslt[0][0] == null? 1 : ((Number)maxRslt[0][0]).intValue() + 1;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE " + this.fisdtalib + ".FAGPMM");
        sb.append("   SET MMBTCM = " + batch);
        sb.append(" WHERE MMBDR = " + this.pmbedr);
        sb.append("   AND MMVST = " + this.pmvest);
        sb.append("   AND MMKDCD = 2");
        sb.append("   AND MMBTCM = 0");
        // The update must run before execute queries on MMBTCM, since only stamped rows are
        // selected there.
        GeneralHelper.executeUpdate(sb.toString(), dbData);
        return batch;
    }
    
    /**
     * Returns the text cut to the field length, e.g. length 5 turns "ABCDEFG" into "ABCDE"; null
     * becomes "".
     */
    private String convertAlpha(Object object, SourceField sourceField) throws Exception {
        String s = object==null? "" : (String)object;
        if (s.length()<=sourceField.getLength()) return s;
        return s.substring(0, sourceField.getLength());
    }

    /**
     * Rounds half up to the field's decimals, shifts the point away and pads to the field length,
     * e.g. 12.345 with 2 decimals and length 9 becomes 1235 and then "000001235". Null counts as
     * zero.
     */
    private String convertDecimal(Object object, SourceField sourceField) throws Exception {
        BigDecimal dec = object == null? BigDecimal.ZERO : (BigDecimal)object;
        dec = dec.setScale(sourceField.getDecimals(), 4);
        dec = dec.movePointRight(sourceField.getDecimals());
        return this.form[sourceField.getLength()].format(dec.longValue());
    }

    // DDMMYY to YYYYMMDD, century taken from eeuw
    private String convertDate(int date, String eeuw) throws Exception {
        // Zero is the empty date and returns eight zeros.
        if (date==0) return "00000000";
        // A five-digit value lost its leading zero, e.g. 50324 becomes "050324", which gives day
        // 05, month 03 and, with flag "1", "20240305".
        String d = date<100000? "0"+date : ""+date;
        String dag = d.substring(0,2);
        String mnd = d.substring(2,4);
        // Flag "1" selects the 2000s; every other flag selects the 1900s.
        String year = eeuw.equals("1")? ("20" + d.substring(4)) : ("19" + d.substring(4));
        return year + mnd + dag;
    }
        
}
