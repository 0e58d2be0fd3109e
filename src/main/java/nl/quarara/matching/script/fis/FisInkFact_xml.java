/*
 * Builds an XML collection with one entity per FAGPFC invoice row (FCKDCD 2) for a library and two
 * numeric selection parameters. For each row, execute stores the key columns in fields;
 * vulAdresgegevens, vulBestelNr and doDetails then query DCAPSS, MIGPIB and FABBH using those
 * fields. The shared fields mean the helpers only give correct results after the row's fields are
 * set. doDetails also sums every detail amount into factTotaal, which is appended after the detail
 * elements. writeToXml runs once at the end.
 */
package nl.quarara.matching.script.fis;

import java.math.BigDecimal;

import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class FisInkFact_xml extends ScriptClass
{
  private int    pmbedr;
  private int    pmvest;
  
  /**
   * This is the column cursor for positional reads. Both execute and doDetails reset it before
   * each row.
   */
  private int    seq;
  
  private int    bdr;
  private int    vst;
  private int    credNr;
  private int    factNr;
  private int    factDatum;
  private int    factTotaal;
  private int    bstn;
  
  private String fisdtalib;
  private String credNaam;
  private String credPlaats;
  
  /**
   * Scales detail amounts to an integer count of hundredths in doDetails.
   */
  private BigDecimal HUNDRED = new BigDecimal(100);
  
  public FisInkFact_xml(Script script) throws Exception
  {
    super(script);
  }

  @Override
  public void execute() throws Exception
  {
    int x = 0;
    // The parameters are expected in the order library, then the two integers; a non-numeric value
    // makes parseInt throw.
    fisdtalib = removeQuotes(javaParameters[x++]);
    pmbedr = Integer.parseInt(javaParameters[x++]);
    pmvest = Integer.parseInt(javaParameters[x++]);
    
    xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
    appendOpenTag("collection");

    String sqlCommand = "SELECT FCBDR,FCVST,FCCRED,FCSTN,FCFCDT,FCKDCD FROM "+fisdtalib+".FAGPFC "
                      + "WHERE FCBDR="+pmbedr+" AND FCVST="+pmvest+" AND FCKDCD=2 ";
    
    Object obj [] [] = executeQuery(sqlCommand);
    for(int i=0;i<obj.length;i++)
    {
      seq = 0;
      bdr      = ((BigDecimal)obj[i][seq++]).intValue();
      vst      = ((BigDecimal)obj[i][seq++]).intValue();
      credNr   = ((BigDecimal)obj[i][seq++]).intValue();
      factNr   = ((BigDecimal)obj[i][seq++]).intValue();
      factDatum= ((BigDecimal)obj[i][seq++]).intValue();

      // Must run after bdr, vst, credNr and factNr are set for this row, because both lookups
      // filter on them.
      vulAdresgegevens();
      vulBestelNr();

      // The key joins the four identifying numbers with slashes, for example "1/2/300/4500".
      appendOpenTag("entity sourceId=\"" + sourceId + "\" key=\"" + bdr + "/" +  vst + "/" + credNr + "/" + factNr + "\"");
      appendVar("BDR","" + bdr);
      appendVar("VST","" + vst);
      appendVar("CREDNR","" + credNr);
      // Ampersands in the name become spaces before the name goes into the XML.
      appendVar("CREDNAAM",credNaam.replace('&', ' '));
      appendVar("CREDPLTS",credPlaats);
      appendVar("FAKNR","" + factNr);
      appendVar("FAKDTM","" + factDatum);
      appendVar("ORDERNR","" + bstn);
      // Writes the detail elements and recomputes factTotaal, so TOTBEDRAG has to come after this
      // call.
      doDetails();
      appendVar("TOTBEDRAG","" + factTotaal);
  
      appendCloseTag("entity");
    }
    appendCloseTag("collection");
    writeToXml();
  }
  
  private void doDetails() throws Exception
  {
    String sqlCommand = "SELECT BBPNR, BBDNR, BBSTN1, BBSTN2, BBSTN3, BBOMS,BBDCID,BBANT,BBBED,BBSTN,BBDAT,BBDATE,BBKVVD,BBDOKN,BBBDR,BBVST,BBRNR,BBDOKN FROM "+fisdtalib+".FABBH "
                      + "WHERE BBBDR="+bdr+" AND BBVST="+vst+" AND BBRNR="+credNr+" AND BBDOKN="+factNr+" AND BBTOBJ='1'";
    
    int kstplt, kstdrg, stn1, stn2, stn3, bedrag, aantal;
    String omschr, docId, boekEeuw;
    int stukNr, boekDatum;
    
    Object obj [] [] = executeQuery(sqlCommand);
    // Reset for each invoice because the field accumulates across rows.
    factTotaal = 0;
    int detailSeqNr = 0;
    for(int i=0;i<obj.length;i++)
    {
      seq = 0;
      kstplt   = ((BigDecimal)obj[i][seq++]).intValue();
      kstdrg   = ((BigDecimal)obj[i][seq++]).intValue();
      stn1     = ((BigDecimal)obj[i][seq++]).intValue();
      stn2     = ((BigDecimal)obj[i][seq++]).intValue();
      stn3     = ((BigDecimal)obj[i][seq++]).intValue();
      omschr   = ((String)obj[i][seq++]).trim();
      docId   = ((String)obj[i][seq++]).trim();
      aantal   = ((BigDecimal)obj[i][seq++]).intValue();
      // The sign is flipped and the value scaled by 100, and intValue drops any remaining
      // fraction. For example, -12.345 becomes 12.345, then 1234.500, then 1234.
      bedrag   = ((BigDecimal)obj[i][seq++]).negate().multiply(HUNDRED).intValue();
      stukNr   = ((BigDecimal)obj[i][seq++]).intValue();
      boekDatum= ((BigDecimal)obj[i][seq++]).intValue();
      boekEeuw = ((String)obj[i][seq++]).trim();

      factTotaal += bedrag;
      // Every row still adds to factTotaal, but only the first five produce detail elements.
      if(detailSeqNr >= 5) { continue; } // max. 5 details
      detailSeqNr++;
      
      appendOpenTag("detail seqNr=\"" + detailSeqNr + "\"");
      appendVar("KPL","" + kstplt);
      appendVar("KDR","" + kstdrg);
      appendVar("STN1","" + stn1);
      appendVar("STN2","" + stn2);
      appendVar("STN3","" + stn3);
      appendVar("ARTOMS",omschr);
      appendVar("DETBEDRAG","" + bedrag);
      appendVar("AANTAL","" + aantal);
      appendVar("DOCID",docId);
      appendVar("BOEKDTM","" + convertDate(boekDatum,boekEeuw));
      appendVar("STUKNR","" + stukNr);
      appendCloseTag("detail");
    }
  }
  
  private void vulAdresgegevens() throws Exception
  {
    String sqlCommand = "SELECT SSZK1,SSRWPL,SSADR1,SSADR2,SSADR3,SSADR4,SSADR5,SSBEDR,SSVEST,SSKDCD FROM "+fisdtalib+".DCAPSS "
                      + "WHERE SSBEDR=" + bdr + " AND SSVEST=" + vst +" AND SSNR=" + credNr + " AND" + " SSKDCD=2";
    Object obj [] [] = executeQuery(sqlCommand);
    if(obj.length == 0)
    {
      // Without an address row, both fields get "???" so the later appendVar calls still have
      // text.
      credNaam  = "???";
      credPlaats= "???";
    }
    else
    {
      credNaam   = ((String)obj[0][0]).trim();
      // SSRWPL geeft aan welke adresregel de plaats bevat
      int x      = ((BigDecimal)obj[0][1]).intValue();
      // SSRWPL picks the address line: column x+1 maps 1 to SSADR1 at index 2 and 3 to SSADR3 at
      // index 4, and 0 means no place.
      credPlaats = x == 0 ? "" : ((String)obj[0][x+1]).trim();
    }
  }
  
  private void vulBestelNr() throws Exception
  {
    String sqlCommand = "SELECT IBBSTN FROM "+fisdtalib+".MIGPIB WHERE IBBEDR="+bdr+" AND IBVEST="+vst+" AND IBCRED="+credNr+" AND IBFAKN="+factNr;
    Object obj [] [] = executeQuery(sqlCommand);
    if(obj.length == 0)
    {
      // An invoice without an order row gets order number 0.
      bstn = 0;
    }
    else
    {
      bstn = ((BigDecimal)obj[0][0]).intValue();
    }
  }
  
  /**
   * Reads date as DDMMYY and returns YYYYMMDD as an int, or 0 for 0. A value below 100000 has lost
   * the leading zero of its day, so the zero is added back. Century flag "1" prefixes 20 and any
   * other flag prefixes 19.
   */
  private int convertDate(int date, String eeuw) throws Exception
  {
    if(date == 0) { return 0; }
    
    String d = (date < 100000) ? "0"+date : ""+date;
    String dag = d.substring(0,2);
    String mnd = d.substring(2,4);
    String year= eeuw.equals("1") ? "20"+d.substring(4) : "19"+d.substring(4);
    
    return Integer.parseInt(year+mnd+dag);
  }
}
