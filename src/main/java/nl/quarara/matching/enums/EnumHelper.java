package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.util.NameValuePair;

/**
 * Base of the enums: lists of code (name) and label (value) pairs whose labels are translation
 * keys.
 */
public abstract class EnumHelper
{
	/**
	 * Returns new pairs with the same codes and the translated labels. The given pairs are left
	 * as they are, because some enums share them between the lists of several locales.
	 */
	public static List translate(List<NameValuePair> list)
	{
		List<NameValuePair> result = new ArrayList<NameValuePair>(list.size());
		Iterator<NameValuePair> iter = list.iterator();
		while (iter.hasNext())
		{
			NameValuePair nvp = iter.next();
			result.add(new NameValuePair(nvp.getName(), LanguageHelper.getString(nvp.getValue())));
		}
		return result;
	}

	/**
	 * A combo box with one option per pair: the label shown, the code as its value. With
	 * withEmpty an empty option (value "") comes first, e.g. for a search on "any".
	 */
	public static ComboBox createComboBox(String label, List coll, boolean withEmpty)
	{
		ComboBox comboBox = new ComboBox(label);
		if (withEmpty)
		{
			comboBox.addOption("", "");
		}
		Iterator<?> iter = coll.iterator();
		while (iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			comboBox.addOption(nvp.getValue(), nvp.getName());
		}
		return comboBox;
	}
}
