/*
 * Loads semicolon-separated files from an IFS directory on the AS400 into MMIn records for one
 * match source. execute reads the source field ids and the directory and prefix settings, then
 * stores a field-name record. Each line of every matching file then becomes one record keyed by
 * its second field. A file is moved to the processed directory after all its lines are stored, or
 * to the error directory when reading fails.
 */
package nl.quarara.matching.script.mask;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.TranslationBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.util.AS400Enhanced;

public class MaskScript1401
{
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

	private final String LEGACYKEY = "#LEGACYKEY";

	public MaskScript1401(LoginHelper loginHelper, DBData dbData, MatchSource matchSource, boolean primary) throws Exception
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

		// Field names pass through write too; slot 1 of fieldNames is null, so the header check
		// lets them through, and their empty amount slots become zero.
		write("#DEFINE_FIELDNAMES",fieldNames,"");

		IFSFile dir = new IFSFile(as400, path);
		IFSFile file = null;
		String[] list;
		try
		{
			list = dir.list();
			for (int i = 0; list != null && i < list.length; i++)
			{
				file = new IFSFile(as400, path + list[i]);
				
				if(!file.isDirectory())
				{
					// Only names whose first five characters equal the trimmed prefix plus the
					// source id padded to three digits are read; prefix MS and id 7 match
					// MS007_A.csv. The test can succeed only when that combined string is exactly
					// five characters long.
					if (file.getName().length() >= 5 && file.getName().substring(0,5).equals(prefix.trim() + String.format("%03d", matchSourceId)))
					{

					IFSFileReader fr = new IFSFileReader(file);		

					BufferedReader br = new BufferedReader(fr);

					try
					{
						String line = br.readLine();
						while (line != null)
						{
							// Blank lines are passed on as well; a line without a second field
							// makes createLegacyKey throw.
							writeLine(line);
							line = br.readLine();
						}
					}
					finally
					{
						br.close();
					}
					file.copyTo(verwerkt + file.getName());
					file.delete();
					}
				}
			}
		}
		catch (IOException e)
		{
			// An IOException ends the loop, so later files stay in the directory for a later run.
			if (file != null)
			{
				file.copyTo(error + file.getName());
				file.delete();
			}
			e.printStackTrace();
		}
	}

	private void initialize() throws Exception
	{
		matchSource.clearTransientData();
		SourceField[] sourceFields = MatchSourceBO.getSourceFieldsFor(matchSource, primary);
		// Source field i goes to slot i + 3, leaving slots 0 to 2 null; more than twelve source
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
		this.path = TranslationBO.translate("MASK", "DIRECTORY", dbData);
		this.error = TranslationBO.translate("MASK", "ERROR", dbData);
		this.verwerkt = TranslationBO.translate("MASK", "VERWERKT", dbData);
		this.prefix = TranslationBO.translate("MASK", "PREFIX", dbData);
	}

	private void writeLine(String line) throws Exception
	{
		String[] velden = line.split(";");
		write(createLegacyKey(velden),velden,extendedValues);
	}

	private void write(String legacyKey, String[] val, String extendedValues) throws Exception
	{
		// skip the header line of the input file
		if(LEGACYKEY.equals(val[1]))
			return;

		// Padding to 41 slots lets short lines read absent fields as empty strings, which become
		// zero amounts; more than 41 fields overflows.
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
		bean.setExtendedValues(extendedValues);
		// Fields 3 to 32 map in order to Value01 to Value30, so ValueN is field N + 2; field 33 is
		// not used.
		bean.setValue01(value[3]);
		bean.setValue02(value[4]);
		bean.setValue03(value[5]);
		bean.setValue04(value[6]);
		bean.setValue05(value[7]);
		bean.setValue06(value[8]);
		bean.setValue07(value[9]);
		bean.setValue08(value[10]);
		bean.setValue09(value[11]);
		bean.setValue10(value[12]);
		bean.setValue11(value[13]);
		bean.setValue12(value[14]);
		bean.setValue13(value[15]);
		bean.setValue14(value[16]);
		bean.setValue15(value[17]);
		bean.setValue16(value[18]);
		bean.setValue17(value[19]);
		bean.setValue18(value[20]);
		bean.setValue19(value[21]);
		bean.setValue20(value[22]);
		bean.setValue21(value[23]);
		bean.setValue22(value[24]);
		bean.setValue23(value[25]);
		bean.setValue24(value[26]);
		bean.setValue25(value[27]);
		bean.setValue26(value[28]);
		bean.setValue27(value[29]);
		bean.setValue28(value[30]);
		bean.setValue29(value[31]);
		bean.setValue30(value[32]);
		bean.setDocumentId(value[34]);
		bean.setCurrency(value[35]);
		bean.setPrice(createBigDecimal(value[38], 5));
		bean.setQuantity(createBigDecimal(value[39], 5));
		bean.setRate(createBigDecimal(value[40], 9));
		bean.setAmtToMatch(createBigDecimal(value[36], 5));
		bean.setAmtToMatchF(createBigDecimal(value[37], 5));
		mgr.create(bean);
		extendedValues = "";
	}

	private BigDecimal createBigDecimal(String value, int scale) throws Exception
	{
		// Decimal commas become points, so '12,5' gives 12.50000 at scale 5; setScale without
		// rounding throws ArithmeticException when the text has more decimals than scale.
		return value.equals("") ? new BigDecimal(0) : new BigDecimal(value.replace(',', '.')).setScale(scale);
	}

	private String createLegacyKey(String[] velden) throws Exception
	{
		// The second field is the key as is, with no counter added.
		return velden[1];
	}

}
