/*
 * Turns what one processing run sent out into MMRecovery rows through the save methods, and later
 * replays such a row through recover, which picks a replay by the row's type: it rewrites MMOut
 * rows, writes an XML file again or approves records again. For MMOut rows and approved records,
 * each record is first flattened into a field list. appendRecord joins that list into the
 * separator text, and parse splits it back into string arrays for getMMOutRecords,
 * getApprovedDataString and recoverApprovedData. Both directions read fields by position, so
 * writing and reading must use the same field order.
 */
package nl.quarara.matching.ui;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.ApproveBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.bp.ProcessBP;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMOutManager;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryDataBean;
import nl.quarara.matching.db.MMRecoveryManager;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.RecoveryTypeEnum;
import nl.quarara.matching.xml.XmlWriter;

/**
 * Keeps what the processing job sent to the caller systems and the financial application, as
 * MMRecovery rows (RecoveryTypeEnum), so that it can be sent again: the MMOut rows (type 0), the
 * XML of the closed records (1), the XML of a financial batch (2) and the approved records (3).
 * <p>
 * MMOut rows and approved records are kept as text in the form of the system file: every field
 * ends with "@F@" and every record with "@R@"; an empty field is written "@_@" and a missing one
 * "@NULL@". An MMOut record holds legacyKey1, legacyKey2, value01..value30 and then the amounts in
 * the order of MMOUT_AMOUNTS; an approved record holds application, source, legacy key, currency
 * and the amounts to match, matched, accepted and written off.
 */
public abstract class RecoveryHelper
{
	/**
	 * Stored on every row that save creates.
	 */
	public static final String VERSION = "2019.01";

	private static final String FLD_SEP = "@F@";
	private static final String RCD_SEP = "@R@";
	private static final String BLANKS = "@_@";
	private static final String NULL = "@NULL@";

	/**
	 * This order is the stored field order after the 32 text fields, and saveMMOut and
	 * getMMOutRecords both work by position, so reordering or inserting a name makes rows kept
	 * earlier read into the wrong properties. Each name is a property read and set through
	 * MethodInvoker.
	 */
	private static final String[] MMOUT_AMOUNTS = { "amtMatched", "amtMatchedF", "qtyMatched", "amtAccepted1", "amtAccepted1F",
		"amtAccepted2", "amtAccepted2F", "amtAcceptedPrice", "amtAcceptedRate", "amtWriteOff1", "amtWriteOff1F", "amtWriteOff2",
		"amtWriteOff2F" };

	/**
	 * Keeps the MMOut rows written for one side (ExtWriter).
	 */
	public static void saveMMOut(MatchSource matchSource, boolean primary, Collection<MMOutDataBean> rows) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		Iterator<MMOutDataBean> iter = rows.iterator();
		while (iter.hasNext())
		{
			MMOutDataBean bean = iter.next();
			List<String> fields = new ArrayList<String>();
			fields.add(bean.getLegacyKey1());
			fields.add(bean.getLegacyKey2());
			// value01 to value30 take positions 2 to 31, read back in the same order by
			// getMMOutRecords.
			for (int i = 1; i <= 30; i++)
			{
				fields.add((String) MethodInvoker.invokeGetter(bean, valueName(i)));
			}
			for (int i = 0; i < MMOUT_AMOUNTS.length; i++)
			{
				BigDecimal amount = (BigDecimal) MethodInvoker.invokeGetter(bean, MMOUT_AMOUNTS[i]);
				// toPlainString avoids exponent notation, so 1E+3 is kept as "1000"; a null amount
				// stays null and appendRecord writes it as the null marker.
				fields.add(amount == null ? null : amount.toPlainString());
			}
			appendRecord(sb, fields);
		}
		save(matchSource, primary, RecoveryTypeEnum.MMOUT, describe(matchSource, primary, "RecoveryType-mmOut"), rows.size(),
			sb.toString());
	}

	/**
	 * Keeps the XML of the closed records of one side (XmlWriter).
	 */
	public static void saveXMLOut(MatchSource matchSource, boolean primary, int nrOfRecords, String xmlData) throws Exception
	{
		save(matchSource, primary, RecoveryTypeEnum.XMLOUT, describe(matchSource, primary, "RecoveryType-xmlOut"), nrOfRecords,
			xmlData);
	}

	/**
	 * Keeps the XML of a financial batch (XmlWriter.writeJournals: the detailed XML, the condensed
	 * marker and the condensed XML). The batch is found back by the id in its XML.
	 */
	public static void saveFinBatch(MatchSource matchSource, long batchId, String description, long nrOfJournals, String xmlData)
		throws Exception
	{
		// Always recorded under side A; batchId itself is not stored, and recover(FinancialBatch)
		// matches the row by the Batch id at the start of the XML.
		save(matchSource, true, RecoveryTypeEnum.FINBATCH, description, nrOfJournals, xmlData);
	}

	/**
	 * Keeps the records that are approved in the financial application (ApproveBO), before they
	 * are.
	 */
	public static void saveApprovedData(MatchSource matchSource, boolean primary, Collection<MatchDtaHor> records) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		Iterator<MatchDtaHor> iter = records.iterator();
		while (iter.hasNext())
		{
			MatchDtaHor record = iter.next();
			List<String> fields = new ArrayList<String>();
			fields.add(record.getApplicationId());
			fields.add(record.getSourceId());
			fields.add(record.getLegacyKey());
			fields.add(record.getCurrency());
			// Fields 4 to 7 are the four amounts, which getApprovedDataString reads at the same
			// positions; recoverApprovedData uses only fields 0 to 2.
			fields.add(record.getAmtToMatch().toPlainString());
			fields.add(record.getAmtMatched().toPlainString());
			fields.add(record.getAmtAccepted().toPlainString());
			fields.add(record.getAmtWrittenOff().toPlainString());
			appendRecord(sb, fields);
		}
		save(matchSource, primary, RecoveryTypeEnum.APPROVED, describe(matchSource, primary, "RecoveryType-approved"),
			records.size(), sb.toString());
	}

	/**
	 * Sends the kept data again and stamps the recovery date. Returns what was done, for the
	 * message to the user.
	 */
	public static String recover(MMRecovery recovery) throws Exception
	{
		MatchSource matchSource = MatchSourceBO.get(recovery.getMatchSourceId(), recovery.getDBData());
		String result;
		// A type outside the four known ones raises a user message, and then no date is stamped.
		switch (recovery.getType())
		{
		case RecoveryTypeEnum.MMOUT:
			result = recoverMMOut(matchSource, recovery);
			break;
		case RecoveryTypeEnum.XMLOUT:
			result = recoverXMLOut(matchSource, recovery);
			break;
		case RecoveryTypeEnum.FINBATCH:
			result = recoverFinBatch(matchSource, recovery);
			break;
		case RecoveryTypeEnum.APPROVED:
			result = recoverApprovedData(matchSource, recovery);
			break;
		default:
			throw new UserMessageException("recovery_type_unknown");
		}
		// Reached only when the replay returned without an exception, so a failed recovery leaves
		// the recover date unchanged.
		recovery.setRecoverDate(new Timestamp(System.currentTimeMillis()));
		return result;
	}

	/**
	 * Writes the XML file of the batch again from its recovery data.
	 */
	public static String recover(FinancialBatch batch) throws Exception
	{
		ExecutableQuery query = QueryFactory.create(MMRecoveryManagerFactory.getInstance(batch.getDBData()),
			"matchSourceId=" + batch.getMatchSourceId() + " AND type=" + RecoveryTypeEnum.FINBATCH);
		// Newest first, so when several kept rows carry the same batch id, the most recent one is
		// replayed.
		query.setOrdering("creationDate descending");
		// For example, batch 17 gives <Batch id="17">, which must open the kept XML once leading
		// white space is trimmed.
		String start = "<Batch id=\"" + batch.getId() + "\">";
		Iterator<?> iter = query.getCollection().iterator();
		while (iter.hasNext())
		{
			MMRecovery recovery = (MMRecovery) iter.next();
			if (recovery.getData() != null && recovery.getData().trim().startsWith(start))
			{
				return recover(recovery);
			}
		}
		// Thrown when no kept row of this match source starts with the batch's id.
		throw new UserMessageException("recovery_not_found");
	}

	/**
	 * The approved records as a readable list: one line per record with its key and amounts.
	 */
	public static String getApprovedDataString(MMRecovery recovery) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// The header widths 40, 5 and four times 16 equal the widths used for each record line
		// below, so headers line up with values; pad keeps one trailing space as a column gap.
		sb.append(pad(LanguageHelper.getString("Label.legacyKey"), 40, false));
		sb.append(pad(LanguageHelper.getString("Label.currency.short"), 5, false));
		sb.append(pad(LanguageHelper.getString("Label.amt-to-match"), 16, true));
		sb.append(pad(LanguageHelper.getString("Label.amt-matched"), 16, true));
		sb.append(pad(LanguageHelper.getString("Label.amt-accepted"), 16, true));
		sb.append(pad(LanguageHelper.getString("Label.amt-written-off"), 16, true));
		sb.append("\n");
		List<String[]> records = parse(recovery.getData());
		for (int i = 0; i < records.size(); i++)
		{
			String[] fields = records.get(i);
			// Position 2 is the legacy key and position 3 the currency; positions 0 and 1
			// (application and source) are not shown.
			sb.append(pad(fields[2], 40, false));
			sb.append(pad(fields[3], 5, false));
			for (int f = 4; f < 8; f++)
			{
				sb.append(pad(fields[f], 16, true));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * The MMOut rows kept in a recovery row of type 0.
	 */
	public static List<MMOutDataBean> getMMOutRecords(MMRecovery recovery) throws Exception
	{
		List<MMOutDataBean> result = new ArrayList<MMOutDataBean>();
		// Each array holds 45 fields: the keys at 0 and 1, the values at 2 to 31 and the 13
		// amounts at 32 to 44.
		List<String[]> records = parse(recovery.getData());
		for (int r = 0; r < records.size(); r++)
		{
			String[] fields = records.get(r);
			MMOutDataBean bean = new MMOutDataBean();
			// The match source id is not in the kept text, so it is taken from the recovery row.
			bean.setMatchSourceId(recovery.getMatchSourceId());
			bean.setLegacyKey1(fields[0]);
			bean.setLegacyKey2(fields[1]);
			int x = 2;
			for (int i = 1; i <= 30; i++)
			{
				MethodInvoker.invokeSetter(bean, valueName(i), fields[x++]);
			}
			for (int i = 0; i < MMOUT_AMOUNTS.length; i++)
			{
				String amount = fields[x++];
				// parse has already turned the null marker back into null, so a missing amount
				// stays null instead of being passed to the BigDecimal constructor.
				MethodInvoker.invokeSetter(bean, MMOUT_AMOUNTS[i], amount == null ? null : new BigDecimal(amount));
			}
			result.add(bean);
		}
		return result;
	}

	private static String recoverMMOut(MatchSource matchSource, MMRecovery recovery) throws Exception
	{
		List<MMOutDataBean> rows = getMMOutRecords(recovery);
		MMOutManager manager = MMOutManagerFactory.getInstance(matchSource.getDBData());
		// All MMOut rows of the match source are removed before the kept ones are created, so the
		// table holds exactly the recovered rows and replaying twice does not double them.
		manager.generalDelete("matchSourceId=" + matchSource.getMatchSourceId());
		for (int i = 0; i < rows.size(); i++)
		{
			manager.create(rows.get(i));
		}
		return rows.size() + " " + LanguageHelper.getString("records");
	}

	private static String recoverXMLOut(MatchSource matchSource, MMRecovery recovery) throws Exception
	{
		String directory = ApplicationSettingBO.getValue(0, recovery.getApplicationId(), "", "XML_OUT", matchSource.getDBData());
		// An empty setting, or the value N or F, means there is no XML output directory, so
		// nothing can be written.
		if (directory.length() == 0 || directory.equals("N") || directory.equals("F"))
		{
			throw new UserMessageException("recovery_no_directory");
		}
		// The application id and source id come from the recovery row, so a row kept for side B is
		// written for side B.
		String fileName = XmlWriter.getFileName(directory, matchSource.getDBData(), matchSource.getMatchSourceId(),
			recovery.getSourceId(), "_app", 0);
		XmlWriter.write(fileName, recovery.getData());
		return fileName;
	}

	private static String recoverFinBatch(MatchSource matchSource, MMRecovery recovery) throws Exception
	{
		String directory = ApplicationSettingBO.getValue(0, matchSource.getApplicationA(), "", "XML_JRN", matchSource.getDBData());
		if (directory.length() == 0 || directory.equals("N") || directory.equals("F"))
		{
			throw new UserMessageException("recovery_no_directory");
		}
		// Selects which of the two kept XML parts is written: the condensed part when XML_JRN_CD
		// is on, otherwise the detailed part.
		boolean condensed = ApplicationSettingBO.getValueAsBoolean(matchSource.getMatchSourceId(), matchSource.getApplicationA(),
			matchSource.getSourceA(), "XML_JRN_CD", matchSource.getDBData());
		String data = recovery.getData();
		int marker = data.indexOf(ProcessBP.XML_JRN_SEPARATOR);
		// Without the separator, both parts are the whole data, so the same XML is written
		// whichever setting is on.
		String detailed = marker < 0 ? data : data.substring(0, marker);
		String condensedData = marker < 0 ? data : data.substring(marker + ProcessBP.XML_JRN_SEPARATOR.length());
		long batchId = 0;
		// Uses the first id attribute in the data. For <Batch id="17">, start + 4 is the first
		// digit and the next quote ends the number, giving 17; without an id attribute the batch
		// id stays 0.
		int start = data.indexOf("id=\"");
		if (start >= 0)
		{
			batchId = Long.parseLong(data.substring(start + 4, data.indexOf('"', start + 4)));
		}
		String fileName = XmlWriter.getFileName(directory, matchSource.getDBData(), matchSource.getMatchSourceId(),
			matchSource.getSourceA(), ((condensed ? "_condensed" : "") + "_jrn"), batchId);
		XmlWriter.write(fileName, condensed ? condensedData : detailed);
		return fileName;
	}

	private static String recoverApprovedData(MatchSource matchSource, MMRecovery recovery) throws Exception
	{
		List<String[]> records = parse(recovery.getData());
		Collection<MatchDtaHor> approved = new ArrayList<MatchDtaHor>();
		for (int i = 0; i < records.size(); i++)
		{
			String[] fields = records.get(i);
			// Only application, source and legacy key (fields 0 to 2) are used to look each record
			// up again; the kept amounts are not applied here.
			approved.add(MatchDtaHorBO.get(matchSource.getMatchSourceId(), fields[0], fields[1], fields[2], matchSource.getDBData()));
		}
		ApproveBO.approveRecords(approved, matchSource);
		return approved.size() + " " + LanguageHelper.getString("records");
	}

	private static void save(MatchSource matchSource, boolean primary, int type, String description, long nrOfRecords, String data)
		throws Exception
	{
		MMRecoveryDataBean bean = new MMRecoveryDataBean();
		bean.setMatchSourceId(matchSource.getMatchSourceId());
		// primary selects side A's application and source, otherwise side B's.
		bean.setApplicationId(primary ? matchSource.getApplicationA() : matchSource.getApplicationB());
		bean.setSourceId(primary ? matchSource.getSourceA() : matchSource.getSourceB());
		bean.setType(type);
		bean.setCreationDate(new Timestamp(System.currentTimeMillis()));
		// A null recover date marks the row as not yet replayed; recover(MMRecovery) sets it after
		// a successful replay.
		bean.setRecoverDate(null);
		// Cut to 50 characters; a 62-character description keeps its first 50.
		bean.setDescription(description.length() > 50 ? description.substring(0, 50) : description);
		bean.setVersion(VERSION);
		bean.setNrOfRecords(nrOfRecords);
		bean.setData(data);
		MMRecoveryManager manager = MMRecoveryManagerFactory.getInstance(matchSource.getDBData());
		manager.create(bean);
	}

	/**
	 * The kind of data followed by the description of the side, e.g. "MMOut Purchase invoices".
	 */
	private static String describe(MatchSource matchSource, boolean primary, String typeKey) throws Exception
	{
		// The outer trim drops the joining space when the side description is empty, so the result
		// is then just the type text.
		return (LanguageHelper.getString(typeKey).trim() + " "
			+ (primary ? matchSource.getDescriptionA() : matchSource.getDescriptionB())).trim();
	}

	private static void appendRecord(StringBuilder sb, List<String> fields)
	{
		for (int i = 0; i < fields.size(); i++)
		{
			String field = fields.get(i);
			// A null field becomes the null marker and an empty one the blank marker, so no field
			// is written as an empty string and split in parse keeps every position. For example,
			// the fields "A", "" and null give A@F@@_@@F@@NULL@@F@@R@.
			sb.append(field == null ? NULL : (field.length() == 0 ? BLANKS : field)).append(FLD_SEP);
		}
		sb.append(RCD_SEP);
	}

	private static List<String[]> parse(String data)
	{
		List<String[]> result = new ArrayList<String[]>();
		if (data == null)
		{
			return result;
		}
		// split drops trailing empty strings, so the text after the last record separator adds no
		// record; the separators contain no regex metacharacters.
		String[] records = data.split(RCD_SEP);
		for (int r = 0; r < records.length; r++)
		{
			// Skips empty pieces, such as the single piece produced when data is the empty string.
			if (records[r].length() == 0)
			{
				continue;
			}
			String[] fields = records[r].split(FLD_SEP);
			for (int f = 0; f < fields.length; f++)
			{
				if (fields[f].equals(BLANKS))
				{
					fields[f] = "";
				}
				else if (fields[f].equals(NULL))
				{
					fields[f] = null;
				}
			}
			result.add(fields);
		}
		return result;
	}

	private static String valueName(int i)
	{
		// Names always have two digits: 3 gives value03 and 12 gives value12.
		return (i < 10 ? "value0" : "value") + i;
	}

	private static String pad(String s, int length, boolean right)
	{
		s = (s == null) ? "" : s.trim();
		if (s.length() >= length)
		{
			// The result is always exactly length characters, ending in a space: text that is too
			// long is cut to length - 1 characters.
			return s.substring(0, length - 1) + " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < length - 1; i++)
		{
			sb.append(' ');
		}
		// For example, "Amount" with length 16 and right true gets 9 leading spaces, then the
		// text, then the trailing space, making 16.
		return (right ? sb + s : s + sb) + " ";
	}
}
