/*
 * Builds an XML collection with one entity per row of MIGLGO01 joined to MIGLGE01 on the six
 * columns BEDR, VEST, CRED, BSTN, BSTR and VLGG, limited to the bedr given as second parameter
 * (the library is the first). execute unpacks each row into instance fields and then calls
 * vulAdresgegevens, which reads bedr, vest and cred from those fields to find the creditor name
 * and place, so it must run after the row is unpacked. Each entity is keyed
 * bedr/vest/cred/bstn/bstr, and the finished document is written by writeToXml.
 */
package nl.quarara.matching.script.ace;

import java.math.BigDecimal;

import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class AceGoedOntv extends ScriptClass {
	private String fisdtalib;
	/**
	 * Per-row values shared between execute and vulAdresgegevens; seq is the column cursor into
	 * the current result row.
	 */
	private int seq,bedr,vest,cred,bstn,bstr,vlgg,abst,aont,bsdt,psim,netp,amsy,amtr;
	private String prdc,desc,unit,pcur,credNaam,credPlaats;

	public AceGoedOntv(Script script) throws Exception {
		super(script);
	}

	public void execute() throws Exception {
		int x = 0;
		fisdtalib = removeQuotes(javaParameters[x++]);
		int bdr = Integer.parseInt(javaParameters[x++]);

		appendOpenTag("collection");
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder("SELECT GOBEDR, GOVEST, GOCRED, GOBSTN, GOBSTR, GOVLGG, GOBSDT, GOABST, GOAONT, GOPSIM, GONETP, GEAMSY, GEAMTR, GEPRDC, GEDESC, GEUNIT, GEPCUR, GEGDSM FROM ")
				.append(fisdtalib + ".MIGLGO01 AS A").toString());
		sb.append(new StringBuilder(" JOIN ").append(fisdtalib + ".MIGLGE01 AS B").toString());
		sb.append(" ON A.GOBEDR = B.GEBEDR AND");
		sb.append("    A.GOVEST = B.GEVEST AND");
		sb.append("    A.GOCRED = B.GECRED AND");
		sb.append("    A.GOBSTN = B.GEBSTN AND");
		sb.append("    A.GOBSTR = B.GEBSTR AND");
		sb.append("    A.GOVLGG = B.GEVLGG");
		sb.append(new StringBuilder(" WHERE A.GOBEDR = ").append(bdr).toString());
		Object[][] result = executeQuery(sb.toString());
		for (int i=0;i<result.length;i++) {
			// seq restarts at 0 for each row so the reads below follow the SELECT column order;
			// moving a column in the query means moving its read here.
			seq = 0;
			// Numeric columns arrive as BigDecimal and toInteger turns them into plain ints by
			// dropping the decimal point.
			bedr = toInteger((BigDecimal)result[i][seq++]);
			vest = toInteger((BigDecimal)result[i][seq++]);
			cred = toInteger((BigDecimal)result[i][seq++]);
			bstn = toInteger((BigDecimal)result[i][seq++]);
			bstr = toInteger((BigDecimal)result[i][seq++]);
			vlgg = toInteger((BigDecimal)result[i][seq++]);
			bsdt = toInteger((BigDecimal)result[i][seq++]);
			abst = toInteger((BigDecimal)result[i][seq++]);
			aont = toInteger((BigDecimal)result[i][seq++]);
			psim = toInteger((BigDecimal)result[i][seq++]);
			netp = toInteger((BigDecimal)result[i][seq++]);
			amsy = toInteger((BigDecimal)result[i][seq++]);
			amtr = toInteger((BigDecimal)result[i][seq++]);
			prdc = ((String)result[i][seq++]).trim();
			desc = ((String)result[i][seq++]).trim();
			unit = ((String)result[i][seq++]).trim();
			pcur = ((String)result[i][seq++]).trim();
			vulAdresgegevens();

			// make entity
			appendOpenTag(new StringBuilder("entity sourceId=\"").append(sourceId).append("\" key=\"")
					.append(bedr).append("/")
					.append(vest).append("/")
					.append(cred).append("/")
					.append(bstn).append("/")
					.append(bstr).append("\"").toString());

			// create field nodes
			appendVar("BEDR",new StringBuilder().append(bedr).toString());
			appendVar("VEST",new StringBuilder().append(vest).toString());
			appendVar("CRED",new StringBuilder().append(cred).toString());
			appendVar("BSTN",new StringBuilder().append(bstn).toString());
			appendVar("BSTR",new StringBuilder().append(bstr).toString());
			appendVar("VLGG",new StringBuilder().append(vlgg).toString());
			// BSDT is stored as day-month-year and is rewritten by convertDate to year-month-day
			// with century 20.
			appendVar("BSDT",new StringBuilder().append(convertDate(bsdt,"1")).toString());
			appendVar("ABST",new StringBuilder().append(abst).toString());
			appendVar("AONT",new StringBuilder().append(aont).toString());
			appendVar("PSIM",new StringBuilder().append(psim).toString());
			appendVar("NETP",new StringBuilder().append(netp).toString());
			appendVar("AMSY",new StringBuilder().append(amsy).toString());
			appendVar("AMTR",new StringBuilder().append(amtr).toString());
			appendVar("PRDC",prdc);
			appendVar("DESC",desc);
			appendVar("UNIT",unit);
			appendVar("PCUR",pcur);
			appendVar("NAAM",credNaam);
			appendVar("PLTS",credPlaats);
			
			// close entity node
			appendCloseTag("entity");
		}
		appendCloseTag("collection");
		writeToXml();
	}

	private void vulAdresgegevens() throws Exception {
		// zoek naar crediteur
		String sqlCommand = new StringBuilder("SELECT SSZK1,SSRWPL,SSADR1,SSADR2,SSADR3,SSADR4,SSADR5,SSBEDR,SSVEST,SSKDCD FROM " + fisdtalib + ".DCAPSS")
			.append(" WHERE SSBEDR=").append(bedr)
			.append(" AND SSVEST=").append(vest)
			.append(" AND SSNR=").append(cred)
			.append(" AND SSKDCD=2").toString();
		Object[][] result = executeQuery(sqlCommand);
		// Without a matching SSKDCD=2 row, both name and place become "???".
		if (result.length == 0) {
			credNaam = "???";
			credPlaats = "???";
		}
		else {
			credNaam = ((String)result[0][0]).trim();
			// SSRWPL geeft aan welke adresregel (SSADR1..SSADR5) de plaats bevat
			int x = ((BigDecimal)result[0][1]).intValue();
			// Column x+1 holds SSADRx because SSADR1 sits at index 2; an SSRWPL of 0 gives an
			// empty place.
			credPlaats = (x == 0) ? "" : ((String)result[0][x+1]).trim();
		}
	}

	/**
	 * Turns a DDMMYY or DMMYY number into YYYYMMDD, with century 20 when eeuw is "1" and 19
	 * otherwise: 10524 becomes 010524 and then 20240501. Zero stays zero.
	 */
	private int convertDate(int date,String eeuw) throws Exception {
		if (date == 0)
			return 0;
		else {
			String d = (date < 100000) ? new StringBuilder("0").append(date).toString() : new StringBuilder().append(date).toString();
			String dag = d.substring(0,2);
			String mnd = d.substring(2,4);
			String year = (eeuw.equals("1") ? new StringBuilder("20").append(d.substring(4)).toString() : new StringBuilder("19").append(d.substring(4)).toString());
			return Integer.parseInt(new StringBuilder(year).append(mnd).append(dag).toString());
		}
	}
	
	/**
	 * Values with scale 0 are returned as they are; otherwise the digits are kept without the
	 * point, so 12.34 (scale 2) becomes 1234.
	 */
	private int toInteger(BigDecimal dec) throws Exception {
		if (dec.scale() == 0)
			return dec.intValue();
		return dec.multiply(new BigDecimal((double)Math.pow(10.0,(double)dec.scale()))).intValue();
	}
}
