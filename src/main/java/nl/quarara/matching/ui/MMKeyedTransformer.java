package nl.quarara.matching.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.util.KeyedTransformer;
import nl.quarara.matching.db.SourceField;

/**
 * Input transformer of the search panels over match data: turns what the user typed for a
 * "valueNN" column into the form in which the source field's values are stored, so that the
 * search compares like with like. Amounts and numbers (M, N) become the unscaled digits padded
 * with zeros to the field length, dates (D) yyyyMMdd, booleans (B) "true"/"false". Other columns,
 * and text with a wildcard, stay as typed.
 */
public class MMKeyedTransformer implements KeyedTransformer
{
	private static final long serialVersionUID = 1L;

	private HashMap<String, SourceField> sourceFields;

	/**
	 * @param sourceFields the source field of each "valueNN" column
	 */
	public MMKeyedTransformer(HashMap<String, SourceField> sourceFields)
	{
		this.sourceFields = sourceFields;
	}

	public Object transform(Object object)
	{
		return object;
	}

	public Object transform(String key, Object object)
	{
		SourceField sourceField = sourceFields.get(key);
		if (sourceField == null || object == null)
			return object;
		String value = object.toString().trim();
		if (value.length() == 0 || value.indexOf('*') >= 0 || value.indexOf('%') >= 0)
			return object;
		try
		{
			String type = sourceField.getType();
			if (type.equals("M") || type.equals("N"))
			{
				return MatchDtaHorHelper.format(sourceField, value);
			}
			else if (type.equals("D"))
			{
				Date date = new SimpleDateFormat(InputComponent.DATE_FORMAT).parse(value);
				return new SimpleDateFormat("yyyyMMdd").format(date);
			}
			else if (type.equals("B"))
			{
				return ((Boolean) SourceFieldHelper.getObjectFor(sourceField, value)).toString();
			}
		}
		catch (Exception e)
		{
			// what cannot be converted is searched as typed
		}
		return object;
	}
}
