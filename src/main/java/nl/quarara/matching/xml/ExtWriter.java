package nl.quarara.matching.xml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.matching.boadapters.MMOutBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaVerBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMOutManager;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.RecoveryHelper;

/**
 * The counterpart of ExtReader: hands the records closed by the processing job back to the caller
 * system through MMOut, which the process script ("P") of the side then reads.
 * <p>
 * MMOut is cleared for the match source first. Its first row, legacy key "#DEFINE_FIELDNAMES",
 * names the columns value01..value30: the source fields of the side that are flagged as return
 * value, in order of their id. Then every closed record (record 1) gets one row per record it is
 * matched with (record 2): the keys of both, the values of record 1 and the amounts matched
 * between them, accepted on price and rate, and accepted and written off on record 1 and on
 * record 2. A record matched with nothing gets one row with an empty second key. The rows are
 * kept for recovery (RecoveryTypeEnum.MMOUT).
 */
public class ExtWriter
{
	private static final int MAX = 30;

	public static void writeClosedRecords(MatchSource matchSource, boolean primary, Collection<MatchDtaHor> col) throws Exception
	{
		int matchSourceId = matchSource.getMatchSourceId();
		MMOutManager manager = MMOutManagerFactory.getInstance(matchSource.getDBData());
		manager.generalDelete("matchSourceId=" + matchSourceId);
		if (col.size() == 0)
		{
			return;
		}

		String[] fieldNames = getReturnFieldNames(matchSource, primary);
		List<MMOutDataBean> rows = new ArrayList<MMOutDataBean>();

		MMOutDataBean definition = newBean(matchSourceId, MMOutBO.PREFIX + MMOutBO.DEF_FIELDNAMES, "");
		setValues(definition, fieldNames);
		rows.add(definition);

		Iterator<MatchDtaHor> iter = col.iterator();
		while (iter.hasNext())
		{
			MatchDtaHor record = iter.next();
			Collection<?> ver = MatchDtaVerBO.get(record);
			String[] values = new String[fieldNames.length];
			for (int i = 0; i < fieldNames.length; i++)
			{
				values[i] = MatchDtaVerBO.getValue(ver, fieldNames[i]).trim();
			}

			boolean first = true;
			Iterator<?> keys = MatchKeyBO.getMatchedRecordsFor(record).iterator();
			while (keys.hasNext())
			{
				MatchKey key = (MatchKey) keys.next();
				String otherKey = primary ? key.getLegacyKeyB() : key.getLegacyKeyA();
				// The accept record of a primary record holds no second record; what it accepted
				// is already in the record's own accepted amount.
				if (otherKey.equals(MatchKeyBO.ACCEPTA_KEY))
				{
					continue;
				}
				MMOutDataBean bean = newBean(matchSourceId, record.getLegacyKey(), otherKey);
				setValues(bean, values);
				bean.setAmtMatched(key.getAmtMatched());
				bean.setAmtMatchedF(key.getAmtMatchedF());
				bean.setQtyMatched(key.getQuantity());
				bean.setAmtAcceptedPrice(key.getAmtAcceptedPrice());
				bean.setAmtAcceptedRate(key.getAmtAcceptedRate());
				// The amounts of record 1 go on its first row only, so that they add up.
				if (first)
				{
					setRecordOneAmounts(bean, record);
				}
				MatchDtaHor other = MatchDtaHorBO.get(matchSourceId, primary ? matchSource.getApplicationB() : matchSource.getApplicationA(),
					primary ? matchSource.getSourceB() : matchSource.getSourceA(), otherKey, matchSource.getDBData());
				if (other != null)
				{
					bean.setAmtAccepted2(other.getAmtAccepted());
					bean.setAmtAccepted2F(other.getAmtAcceptedF());
					bean.setAmtWriteOff2(other.getAmtWrittenOff());
					bean.setAmtWriteOff2F(other.getAmtWrittenOffF());
				}
				rows.add(bean);
				first = false;
			}
			if (first)
			{
				MMOutDataBean bean = newBean(matchSourceId, record.getLegacyKey(), "");
				setValues(bean, values);
				bean.setAmtMatched(record.getAmtMatched());
				bean.setAmtMatchedF(record.getAmtMatchedF());
				bean.setQtyMatched(record.getQtyMatched());
				bean.setAmtAcceptedPrice(record.getAmtAcceptedPrice());
				bean.setAmtAcceptedRate(record.getAmtAcceptedRate());
				setRecordOneAmounts(bean, record);
				rows.add(bean);
			}
		}

		for (int i = 0; i < rows.size(); i++)
		{
			manager.create(rows.get(i));
		}

		// ======================================== Save it for later recovery
		RecoveryHelper.saveMMOut(matchSource, primary, rows);
	}

	/**
	 * The ids of the side's source fields that are flagged as return value, sorted, at most 30.
	 */
	private static String[] getReturnFieldNames(MatchSource matchSource, boolean primary) throws Exception
	{
		SourceField[] sourceFields = SourceFieldBO.getSourceFields(matchSource, primary);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sourceFields.length; i++)
		{
			if (sourceFields[i].getReturnValue())
			{
				names.add(sourceFields[i].getId().trim());
			}
		}
		String[] result = names.toArray(new String[names.size()]);
		Arrays.sort(result);
		return result.length > MAX ? Arrays.copyOf(result, MAX) : result;
	}

	private static MMOutDataBean newBean(int matchSourceId, String legacyKey1, String legacyKey2) throws Exception
	{
		MMOutDataBean bean = new MMOutDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setLegacyKey1(legacyKey1);
		bean.setLegacyKey2(legacyKey2);
		setValues(bean, new String[0]);
		bean.setAmtMatched(BigDecimal.ZERO);
		bean.setAmtMatchedF(BigDecimal.ZERO);
		bean.setQtyMatched(BigDecimal.ZERO);
		bean.setAmtAccepted1(BigDecimal.ZERO);
		bean.setAmtAccepted1F(BigDecimal.ZERO);
		bean.setAmtAccepted2(BigDecimal.ZERO);
		bean.setAmtAccepted2F(BigDecimal.ZERO);
		bean.setAmtAcceptedPrice(BigDecimal.ZERO);
		bean.setAmtAcceptedRate(BigDecimal.ZERO);
		bean.setAmtWriteOff1(BigDecimal.ZERO);
		bean.setAmtWriteOff1F(BigDecimal.ZERO);
		bean.setAmtWriteOff2(BigDecimal.ZERO);
		bean.setAmtWriteOff2F(BigDecimal.ZERO);
		return bean;
	}

	private static void setRecordOneAmounts(MMOutDataBean bean, MatchDtaHor record) throws Exception
	{
		bean.setAmtAccepted1(record.getAmtAccepted());
		bean.setAmtAccepted1F(record.getAmtAcceptedF());
		bean.setAmtWriteOff1(record.getAmtWrittenOff());
		bean.setAmtWriteOff1F(record.getAmtWrittenOffF());
	}

	/**
	 * Fills value01 onwards with the given values and the rest of the 30 with "".
	 */
	private static void setValues(MMOutDataBean bean, String[] values) throws Exception
	{
		for (int i = 0; i < MAX; i++)
		{
			MethodInvoker.invokeSetter(bean, (i < 9 ? "value0" : "value") + (i + 1), i < values.length ? values[i] : "");
		}
	}
}
