package nl.quarara.matching.reports;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

import nl.quarara.api.PcmlAdapter;
import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.matching.DateHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaVerManager;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchDtaVerPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;

/**
 * Resolves the display text of one source field, either from a MatchDtaHor record (through a
 * getValueNN getter or a MatchDtaVer lookup) or through a PcmlAdapter call keyed by the object.
 */
public class RetrieveVariableFieldValueMethod
{
	private SourceField sourceField = null;
	private String methodName = null;
	private MatchDtaVerPK key = new MatchDtaVerPK();
	private MatchDtaVerManager mgr = null;
	private PcmlAdapter adapter = null;

	/**
	 * Constructor.
	 * @param matchSource The current MatchSource
	 * @param primary <code>true</code> when for side A, else <code>false</code>.
	 * @param sourceField The current SourceField
	 * @throws Exception
	 */
	public RetrieveVariableFieldValueMethod(MatchSource matchSource, boolean primary, SourceField sourceField) throws Exception
	{
		this.sourceField = sourceField;
		mgr = MatchDtaVerManagerFactory.getInstance(matchSource.getDBData());
		String sourceFieldId = sourceField.getId().trim();
		String[] sourceFieldIds = MatchSourceBO.getSourceFieldIdsFor(matchSource,primary);
		// The getter name comes from the field's 1-based position in side A or B's field list.
		// Both ids are trimmed before comparing. If the id is not in the list, methodName stays
		// null and values are read from MatchDtaVer instead.
		for (int i=0; i<sourceFieldIds.length; i++)
		{
			if (sourceFieldIds[i].trim().equals(sourceFieldId))
			{
				// Two-digit zero padding: index 0 gives getValue01 and index 11 gives getValue12.
				int v = i+1;
				methodName = "getValue" + (v < 10
				 						  ? "0"
				 						  : "")
								   		 + v;
				break;
			}
		}
	}

	/**
	 * Constructor.
	 * @param adapter The PcmlAdapter used for retrieving the value.
	 * @throws Exception
	 */
	public RetrieveVariableFieldValueMethod(PcmlAdapter adapter) throws Exception
	{
		// Only the adapter path is set up here. With no sourceField, returned values get no type
		// formatting.
		this.adapter = adapter;
	}

	/**
	 * Return a value for a field of the source.
	 * @param object The Object (actual type: MatchDtaHor or non MatchDtaHor)
	 * @return The field's value
	 * @throws Exception
	 */
	public String retrieveVariableFieldValue(Object object) throws Exception
	{
		String value = "";
		if (object instanceof MatchDtaHor)				// When the object is a MatchDtaHor-record then use this to retrieve the value.
		{
			if (methodName == null)
			{
				value = retrieveFromMatchDtaVer(object);
			}
			else
			{
				value = retrieveFromMatchDtaHor(object);
			}
		}
		else
		{
			if (adapter != null)
			{
				value = retrieveFromAdapter(object);
			}
		}
		if (sourceField != null && !"???".equals(value))
		{
			if (sourceField.getType().equals("M"))					// When a money field
			{														//  - divide by the correct number of decimal digits
				// A blank money value counts as zero. The digits are an unscaled integer, so
				// "12345" with 2 decimals becomes 123.45.
				BigInteger b = BigInteger.valueOf(Long.parseLong((value.trim().length() == 0 ? "0" : value.trim())));
				BigDecimal dec = new BigDecimal(b, sourceField.getDecimals());
				value = (String)new DecimalToAmountTransformer(sourceField.getDecimals()).transform(dec);
			}
			else if (!sourceField.getType().equals("B"))			// When not a binary field
			{
				if (sourceField.getType().equals("D"))				// When a date field
				{													//	- cast to date format DD-MM-YYYY
					value = DateHelper.convertDateYYYYMMDDtoDDMMYYYY(value);
				}
				else if (sourceField.getType().equals("N"))			// When a numeric field
				{													//	- remove leading zero(''s)
					// Drops leading zeros, so "0042" becomes "42". A non-numeric value or one
					// beyond int range throws NumberFormatException.
					value = "" + Integer.parseInt(value.trim());
				}
			}
		}
		return value;
	}

	/**
	 * Retrieve value from MatchDtaHor.
	 * @param object The MatchDtaHor record
	 * @return The value
	 * @throws Exception
	 */
	private String retrieveFromMatchDtaHor(Object object) throws Exception
	{
        // A null parameter list selects the no-argument getter. The getter must return a String or
        // the cast fails.
        Method method = object.getClass().getMethod(methodName,null);
        return (String)method.invoke(object, null);
	}

	/**
	 * Retrieve value for a field of the source from the matching application.
	 * @param object The MatchDtaHor record
	 * @return The value
	 * @throws Exception
	 */
	private String retrieveFromMatchDtaVer(Object object) throws Exception
	{
		MatchDtaHor matchDtaHor = (MatchDtaHor)object;
		// The key object is reused across calls, so all five parts are overwritten every time.
		key.setMatchSourceId(matchDtaHor.getMatchSourceId());
		key.setApplicationId(matchDtaHor.getApplicationId());
		key.setSourceId(matchDtaHor.getSourceId());
		key.setLegacyKey(matchDtaHor.getLegacyKey());
		key.setSourceFieldId(sourceField.getId());
		try
		{
			return mgr.findByPrimaryKey(key).getValue();
		}
		catch (Exception e)
		{
			return "???";
		}
	}

	/**
	 * Retrieve value for a field of the source from the application (iSeries).
	 * @param object The A value
	 * @return The value
	 * @throws Exception
	 */
	private String retrieveFromAdapter(Object object) throws Exception
	{
		String value = null;
		try
		{
			// Only Dcale1Adapter is handled. Any other adapter ends in "???".
			if (adapter instanceof Dcale1Adapter)
			{
				Dcale1Adapter dcale1Adapter = (Dcale1Adapter)adapter;
				// The object must be a String holding an int. Anything else is caught and ends in
				// "???".
				dcale1Adapter.setHP1NR(new BigDecimal(Integer.parseInt((String)object)));
				boolean success = dcale1Adapter.execute();
				String message = dcale1Adapter.getFirstMessage();
				if (success && (message == null || message.trim().length() == 0))
				{
					if (dcale1Adapter.getHP1RTC().trim().length() == 0)
					{
						value = dcale1Adapter.getE1ADR1();
					}
					else
					{
						// A non-blank return code is shown in the value instead of the address
						// line.
						value = "??? (Returncode='" + dcale1Adapter.getHP1RTC() + "')";
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		if (value == null)
		{
			value = "???";
		}
		return value;
	}
}
