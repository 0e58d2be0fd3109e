/*
 * Loads pipe-separated text files from an IFS directory on the AS400 into MMIn records for one
 * match source. execute reserves a key counter from the AUTOID table, reads the source field ids
 * and three directory paths, and stores a header record of field names. Each non-blank line of
 * every plain file then becomes one record, keyed by three of its fields plus the running counter.
 * The file is then moved out of the directory. The counter is written back to AUTOID at the end,
 * so the next run continues from it.
 */
package nl.quarara.matching.script.jda;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.TranslationBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.util.AS400Enhanced;

public class JdaScript1601
{
	/**
	 * path, error and verwerkt are directory prefixes; file names are appended directly, so each
	 * must end with a path separator.
	 */
	private String path;
	private String verwerkt;
	private String prefix;
	private String error;
	private String extendedValues;

	private MatchSource matchSource;
	private MMInManager mgr;
	private String[] fieldNames;
	private AS400Enhanced as400;
	private DBData dbData;
	private boolean primary;
	private int matchSourceId;
	private int decStdAmt;
	private int decPrice;
	private int decQuantity;
	private int decRate;

	private int teller;

	private final String LEGACYKEY = "#DEFINE_FIELDNAMES";
	private final String BONAME = "nl.quarara.matching.script.jda.JdaScript";
	private final String JDA = "JDA";
	/**
	 * Running counter appended to each legacy key, loaded from and saved to the AUTOID row named
	 * by BONAME.
	 */
	private long id;


	public JdaScript1601(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary) throws Exception
	{
		this.dbData = dbData;
		this.mgr = MMInManagerFactory.getInstance(dbData);
		this.matchSource = matchSource;
		this.matchSourceId = matchSource.getMatchSourceId();
		this.primary = primary;
		this.decStdAmt = matchSource.getDecimals(matchSource.getStdCurrency());
		this.decPrice = matchSource.getDecimalsPrice();
		this.decQuantity = matchSource.getDecimalsQuantity();
		this.decRate = matchSource.getDecimalsRate();
		this.as400 = loginHelper.getAs400();
	}

	public void execute() throws Exception
	{
		initialize();

		writeHeader(LEGACYKEY,fieldNames);

		IFSFile dir = new IFSFile(as400, path);
		IFSFile file = null;
		String[] list;
		try
		{
			list = dir.list();
			// An IOException ends this loop, so files not yet reached stay for a later run. Other
			// exceptions leave execute before updateId, so the counter is not saved.
			for (int i = 0; list != null && i < list.length; i++)
			{
				file = new IFSFile(as400, path + list[i]);
				
				if(!file.isDirectory())
				{
					IFSFileReader fr = new IFSFileReader(file);		

					try
					{
					BufferedReader br = new BufferedReader(fr);

					String line = br.readLine();
					while (line != null)
					{
						if(!line.trim().equals(""))
						{
						writeLine(line);
						}
						line = br.readLine();
					}		
					}
					finally
					{
					fr.close();
					}
					// The file is moved only after all its lines are written; one that cannot be
					// copied to processed goes to error, so that it is not read again.
					if (file.copyTo(verwerkt + file.getName()) || file.copyTo(error + file.getName()))
					{
						file.delete();
					}
				}
			}
		}
		catch (IOException e)
		{
			if (file != null)
			{
				file.copyTo(error + file.getName());
				file.delete();
			}
			e.printStackTrace();
		}
		// Saves the first unused counter value: starting at 5, three lines get keys ending 5, 6
		// and 7, and 8 is stored.
		updateId();
	}

	private void initialize() throws Exception
	{
		id = getNewId();


		this.matchSource.clearTransientData();
		SourceField[] sourceFields = MatchSourceBO.getSourceFieldsFor(matchSource, primary);
		// Source field i goes to slot i + 3 and slots 0 to 2 stay null, so more than twelve source
		// fields overflow the array.
		this.fieldNames = new String[15];
		SourceField sourceField = null;
		for (int i = 0; i < sourceFields.length; i++)
		{
			sourceField = sourceFields[i];
			if (sourceField != null)
			{
				fieldNames[i + 3] = sourceField.getId().trim();
			}
		}
		this.path = TranslationBO.translate(JDA, "DIRECTORY", dbData);
		this.error = TranslationBO.translate(JDA, "ERROR", dbData);
		this.verwerkt = TranslationBO.translate(JDA, "VERWERKT", dbData);
	}

	private void writeLine(String line) throws Exception
	{
		String[] velden = line.split("\\|");
		write(createLegacyKey(velden),velden,extendedValues);
	}

	private void write(String legacyKey, String[] val, String extendedValues) throws Exception
	{
		// Padding to 41 slots lets short lines read absent fields as empty strings, which
		// createBigDecimal turns into zero; a line with more than 41 fields overflows.
		String[] value = new String[41];
		Arrays.fill(value,"");
		// seqNr is local, so every record is stored with sequence 0.
		int seqNr = 0;

		int x = 0;
		for (int v = 0; v < val.length; v++)
		{
			value[x++] = val[v];
		}

		MMInDataBean bean = new MMInDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setLegacyKey(legacyKey);
		bean.setSeqNr(seqNr++);
		bean.setExtendedValues(extendedValues);
		// Values 01 to 09 take fields 6, 7, 4, 1, 2, 3, 5, 8 and 0 in that order.
		bean.setValue01(value[6]);
		bean.setValue02(value[7]);
		bean.setValue03(value[4]);
		bean.setValue04(value[1]);
		bean.setValue05(value[2]);
		bean.setValue06(value[3]);
		bean.setValue07(value[5]);
		bean.setValue08(value[8]);
		bean.setValue09(value[0]);
		bean.setValue29(value[31]);
		bean.setValue30(value[32]);
		if (!legacyKey.equals(LEGACYKEY))
		{
			bean.setDocumentId(value[34]);
			bean.setCurrency(value[13]);
			bean.setPrice(createBigDecimal(value[11], 5));
			bean.setQuantity(createBigDecimal(value[10], 5));
			// Field 14 is a percentage: 110.5 becomes 1.105, and a field 12 of 200 then gives
			// AmtToMatch 221, while AmtToMatchF keeps 200.
			bean.setRate(createBigDecimal(value[14], 9).divide(new BigDecimal(100)));
			bean.setAmtToMatch(createBigDecimal(value[12], 5).multiply(bean.getRate()));
			bean.setAmtToMatchF(createBigDecimal(value[12], 5));
		}
		mgr.create(bean);
		extendedValues = "";
	}
	
	private void writeHeader(String legacyKey, String[] val) throws Exception
	{
		String[] value = new String[41];
		Arrays.fill(value,"");
		int seqNr = 0;

		int x = 0;
		for (int v = 0; v < val.length; v++)
		{
			value[x++] = val[v];
		}

		MMInDataBean bean = new MMInDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setLegacyKey(legacyKey);
		bean.setSeqNr(seqNr++);

		// Slots 3 to 11 hold the first nine source field ids, so Value01 to Value09 carry them in
		// source field order; no amounts are set.
		bean.setValue01(value[3]);
		bean.setValue02(value[4]);
		bean.setValue03(value[5]);
		bean.setValue04(value[6]);
		bean.setValue05(value[7]);
		bean.setValue06(value[8]);
		bean.setValue07(value[9]);
		bean.setValue08(value[10]);
		bean.setValue09(value[11]);

		mgr.create(bean);
		extendedValues = "";
	}

	private BigDecimal createBigDecimal(String value, int scale) throws Exception
	{
		System.out.println(value);

		// Spaces become zeros, so ' 12.5' parses as 12.5; setScale without rounding throws
		// ArithmeticException when the text has more decimals than scale.
		return value.equals("") ? new BigDecimal(0) : new BigDecimal(value.replace(" ", "0")).setScale(scale);
	}

	private long getNewId() throws Exception
	{
		MatchDtaHorManager_Impl matchDtaHorManager = (MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(dbData);
    FreeQuery qry = QueryFactory.createFreeQuery(matchDtaHorManager, 
          									  (new StringBuilder("SELECT HIGHESTID FROM ")).append(dbData.getSchema())
          									  .append(".AUTOID WHERE BONAME = '").append(BONAME).append("'").toString());
		Object[][] maxRslt = qry.getResultArray();
		if (maxRslt.length > 0 && maxRslt[0].length > 0)
		{
			Object highestId = maxRslt[0][0];
	    if (highestId == null)
	    	id = 1;
	    else
	    	id = ((Number) highestId).intValue(); 
		}
		else
		{
			// no AUTOID row yet: insert one starting at the current id
			updateId();
			// With id still 0, updateId inserts the row with 0, and the counter then starts at 1.
			id++;
		}
 
    return id;
	}
	
  private void updateId() throws Exception
  { StringBuffer sb = new StringBuffer();
    // Insert or update is chosen by id alone, not by reading the table; the INSERT branch is
    // reached from getNewId while id is still 0.
    if (id == 0)
    {  sb.append("INSERT INTO " + dbData.getSchema() + ".AUTOID" );
       sb.append("   VALUES ('" + this.BONAME + "'," + String.valueOf(id) + ")");
    }
    else
    {  sb.append("UPDATE " + dbData.getSchema() + ".AUTOID" );
       sb.append("   SET HIGHESTID = " + String.valueOf(id) +  " WHERE BONAME = '" + this.BONAME + "'");
    }
    GeneralHelper.executeUpdate(sb.toString(), dbData);
  }


private String createLegacyKey(String[] velden) throws Exception
{
	// Joins fields 0, 1 and 4 with dots and adds the counter, e.g. A|B|C|D|E with id 5 gives
	// A.B.E.5; each call advances id, and a line needs at least five fields.
	StringBuffer key = new StringBuffer();
	key.append(velden[0]);
	key.append(".");
	key.append(velden[1]);
	key.append(".");
	key.append(velden[4]);
	key.append(".");
	key.append(id++);
	return key.toString();
}

}
