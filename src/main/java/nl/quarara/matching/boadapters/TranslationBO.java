package nl.quarara.matching.boadapters;

import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Translation;
import nl.quarara.matching.db.TranslationManagerFactory;
import nl.quarara.matching.db.TranslationValue;
import nl.quarara.matching.db.TranslationValueManager;
import nl.quarara.matching.db.TranslationValueManagerFactory;
import nl.quarara.matching.db.TranslationValuePK;

/**
 * A translation table (Translation) holds value pairs (TranslationValue) that turn a value into
 * another one.
 */
public abstract class TranslationBO extends BOAdapter
{
	/**
	 * Returns the translation table, or null when the id is blank or no such table exists.
	 */
	public static Translation get(String tableId, DBData dbData) throws Exception
	{
		if (tableId == null || tableId.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return TranslationManagerFactory.getInstance(dbData).findByPrimaryKey(tableId);
		}
		catch (FinderException e)
		{
			return null;
		}
	}

	/**
	 * Translates a value through the table. The exact value is looked up first; then the pairs
	 * that are not case sensitive are compared ignoring case. A value the table does not know is
	 * returned unchanged.
	 */
	public static String translate(String tableId, String valueFrom, DBData dbData) throws Exception
	{
		TranslationValueManager manager = TranslationValueManagerFactory.getInstance(dbData);
		TranslationValuePK key = new TranslationValuePK();
		key.setTableId(tableId);
		key.setValueFrom(valueFrom);
		try
		{
			return manager.findByPrimaryKey(key).getValueTo().trim();
		}
		catch (FinderException e)
		{
			// try the pairs that ignore case below
		}
		ExecutableQuery query = QueryFactory.create(manager, "tableId='" + tableId.replace("'", "''") + "'");
		Iterator<?> iter = manager.getCollection(query).iterator();
		while (iter.hasNext())
		{
			TranslationValue value = (TranslationValue) iter.next();
			if (!value.getCaseSensitive() && value.getValueFrom().trim().equalsIgnoreCase(valueFrom.trim()))
			{
				return value.getValueTo().trim();
			}
		}
		return valueFrom;
	}
}
