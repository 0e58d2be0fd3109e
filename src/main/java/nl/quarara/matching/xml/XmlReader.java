package nl.quarara.matching.xml;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.MMInBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.enums.FieldTypeEnum;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the records of a side from the XML file that the setting XML_IN of its application names
 * (written by a fill script, see ScriptClass.writeToXml). The file is loaded into MMIn, in the form
 * a fill script writes it there, and then read by ExtReader as any import.
 * <p>
 * Every element "entity" is a record: its attribute "key" is the legacy key, and an attribute
 * "sourceId" other than the side's source skips it. The child elements are its fields: the name
 * is the element's attribute "name" when it has one, else its tag, and the value is its text. The
 * fields of a nested element "detail" with attribute seqNr n get n after their name (KPL of
 * detail 2 becomes KPL2). Fields named after an MMIn column (amtToMatch, amtToMatchF, currency,
 * documentId, price, quantity, rate, extendedValues; in any case) fill that column, amounts as
 * plain decimals; so do attributes of the entity with those names. Without amtToMatch, the first
 * field of the entity itself that the source defines as money (type M, digits with the field's
 * decimals, as the fill scripts write them) gives it. All other fields become the record's
 * values, laid out by a "#DEFINE_FIELDNAMES" record that names them in the order they first occur
 * in the file, 30 to an MMIn row.
 */
public class XmlReader
{
	private static final int MAX = 30;

	private static final String[] COLUMNS = { "amtToMatch", "amtToMatchF", "currency", "documentId", "price", "quantity", "rate",
		"extendedValues" };

	private MatchSource matchSource;
	private String applicationId;
	private String sourceId;

	public XmlReader(MatchSource matchSource, String applicationId, String sourceId)
	{
		this.matchSource = matchSource;
		this.applicationId = applicationId;
		this.sourceId = sourceId;
	}

	public void execute() throws Exception
	{
		String fileName = ApplicationSettingBO.getValue(0, applicationId, "", "XML_IN", matchSource.getDBData());
		File file = new File(fileName);
		if (!file.isFile())
		{
			throw new UserMessageException(nl.quarara.esp.language.LanguageHelper.getString("file_not_found") + ": " + fileName);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(file);

		// First the records with their fields in file order, then the field names over all of them.
		List<String> keys = new ArrayList<String>();
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		List<String> fieldNames = new ArrayList<String>();
		NodeList entities = document.getElementsByTagName("entity");
		for (int i = 0; i < entities.getLength(); i++)
		{
			Element entity = (Element) entities.item(i);
			if (entity.hasAttribute("sourceId") && !entity.getAttribute("sourceId").trim().equalsIgnoreCase(sourceId.trim()))
			{
				continue;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (int c = 0; c < COLUMNS.length; c++)
			{
				if (entity.hasAttribute(COLUMNS[c]))
				{
					fields.put(COLUMNS[c], entity.getAttribute(COLUMNS[c]).trim());
				}
			}
			readFields(entity, "", fields);
			for (String name : fields.keySet())
			{
				if (column(name) == null && !fieldNames.contains(name))
				{
					fieldNames.add(name);
				}
			}
			keys.add(entity.getAttribute("key").trim());
			records.add(fields);
		}

		MMInManager manager = MMInManagerFactory.getInstance(matchSource.getDBData());
		write(manager, MMInBO.PREFIX + MMInBO.DEF_FIELDNAMES, fieldNames.toArray(new String[fieldNames.size()]), new HashMap<String, String>());
		for (int r = 0; r < records.size(); r++)
		{
			Map<String, String> fields = records.get(r);
			String[] values = new String[fieldNames.size()];
			for (int f = 0; f < values.length; f++)
			{
				String value = fields.get(fieldNames.get(f));
				values[f] = value == null ? "" : value;
			}
			Map<String, String> columns = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : fields.entrySet())
			{
				String column = column(entry.getKey());
				if (column != null)
				{
					columns.put(column, entry.getValue());
				}
			}
			write(manager, keys.get(r), values, columns);
		}

		new ExtReader(matchSource, applicationId, sourceId, false).execute();
	}

	/**
	 * Collects the fields of an entity or detail element; suffix is the detail's number.
	 */
	private void readFields(Element parent, String suffix, Map<String, String> fields) throws Exception
	{
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element child = (Element) node;
			if (child.getTagName().equals("detail"))
			{
				readFields(child, child.getAttribute("seqNr").trim(), fields);
				continue;
			}
			String name = child.hasAttribute("name") ? child.getAttribute("name") : child.getTagName();
			fields.put(name.trim() + suffix, child.getTextContent().trim());
			if (suffix.length() == 0 && !hasColumn(fields, "amtToMatch"))
			{
				money(name.trim(), child.getTextContent().trim(), fields);
			}
		}
	}

	/**
	 * A money field (type M) of the source holds its amount as digits with the field's decimals:
	 * the first one of the entity itself (not of a detail) gives amtToMatch.
	 */
	private void money(String name, String value, Map<String, String> fields) throws Exception
	{
		SourceField sourceField = (SourceField) SourceFieldBO.get(applicationId, sourceId, name, matchSource.getDBData())[0];
		if (sourceField != null && sourceField.getType().equals(FieldTypeEnum.MONEY) && value.length() > 0)
		{
			try
			{
				fields.put("amtToMatch", new BigDecimal(value).movePointLeft(sourceField.getDecimals()).toPlainString());
			}
			catch (NumberFormatException e)
			{
				throw new UserMessageException(nl.quarara.esp.language.LanguageHelper.getString("invalid_amount") + ": " + name + "='" + value + "'");
			}
		}
	}

	/**
	 * Whether one of the fields, in any case, stands for the given MMIn column.
	 */
	private static boolean hasColumn(Map<String, String> fields, String column)
	{
		for (String name : fields.keySet())
		{
			if (column.equals(column(name)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The MMIn column a field name stands for, or null.
	 */
	private static String column(String name)
	{
		for (int c = 0; c < COLUMNS.length; c++)
		{
			if (COLUMNS[c].equalsIgnoreCase(name))
			{
				return COLUMNS[c];
			}
		}
		return null;
	}

	/**
	 * Writes the values of one legacy key into MMIn rows of 30 with sequence numbers 0, 1 and so
	 * on; the columns go on every row of the key. A key without values still gets one row.
	 */
	private void write(MMInManager manager, String legacyKey, String[] values, Map<String, String> columns) throws Exception
	{
		int rows = Math.max(1, (values.length + MAX - 1) / MAX);
		for (int seqNr = 0; seqNr < rows; seqNr++)
		{
			String[] value = new String[MAX];
			Arrays.fill(value, "");
			for (int i = 0; i < MAX && seqNr * MAX + i < values.length; i++)
			{
				value[i] = values[seqNr * MAX + i];
			}
			MMInDataBean bean = new MMInDataBean();
			bean.setMatchSourceId(matchSource.getMatchSourceId());
			bean.setLegacyKey(legacyKey);
			bean.setSeqNr(seqNr);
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
			bean.setExtendedValues(text(columns, "extendedValues"));
			bean.setDocumentId(text(columns, "documentId"));
			bean.setCurrency(text(columns, "currency"));
			bean.setAmtToMatch(amount(columns, "amtToMatch"));
			bean.setAmtToMatchF(amount(columns, "amtToMatchF"));
			bean.setPrice(amount(columns, "price"));
			bean.setQuantity(amount(columns, "quantity"));
			bean.setRate(amount(columns, "rate"));
			manager.create(bean);
		}
	}

	private static String text(Map<String, String> columns, String column)
	{
		String value = columns.get(column);
		return value == null ? "" : value;
	}

	private static BigDecimal amount(Map<String, String> columns, String column) throws Exception
	{
		String value = columns.get(column);
		if (value == null || value.length() == 0)
		{
			return BigDecimal.ZERO;
		}
		try
		{
			return new BigDecimal(value.replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			throw new UserMessageException(nl.quarara.esp.language.LanguageHelper.getString("invalid_amount") + ": " + column + "='" + value + "'");
		}
	}
}
