/*
 * Gives the system-file sections their labels in the user's language. getCollection builds the
 * code and translation-key pairs, translates them once per locale and caches the list under the
 * locale string. getValue finds the label of an int code in that list.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

/**
 * The sections of a system file (ExportHelper, ImportHelper). The code is the position of the
 * section's check box on the export and import panels; the record tag of the section in the file
 * is given in the comments.
 */
public abstract class ImportTypeEnum extends EnumHelper
{
	/**
	 * The codes run from 0 to 12 without gaps and are added in that order, so a section's position
	 * in the list equals its code and its check-box position; inserting a code in the middle would
	 * shift every later position.
	 */
	public final static int APPLICATION				= 0;	// APPLIC
	public final static int APPLICATION_SETTING		= 1;	// APPSET
	public final static int JRN_ACCOUNT				= 2;	// JRNACCOUNT
	public final static int JRN_TEMPLATE			= 3;	// JRNTMPLATE
	public final static int GROUPING_FIELD			= 4;	// GROUPFLD
	public final static int MATCH_FIELD				= 5;	// MATCHFLD
	public final static int MATCH_SOURCE			= 6;	// MATCHSRC
	public final static int SCRIPT					= 7;	// SCRIPT
	public final static int SOURCE					= 8;	// SOURCE
	public final static int SOURCE_FIELD			= 9;	// SOURCEFLD
	public final static int TOLERANCE				= 10;	// TOLERANCE
	public final static int USER_BUTTON_DEFINITION	= 11;	// USERBTNDEF
	public final static int USER_SETTINGS			= 12;	// USERSETTINGS

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	/**
	 * Synchronized so that two first calls for one locale cannot both build and put a list into
	 * the shared HashMap; later calls return the cached instance, which all callers share.
	 */
	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(APPLICATION				+ "", "ImportType-application"));
		list.add(new NameValuePair(APPLICATION_SETTING		+ "", "ImportType-applicationSetting"));
		list.add(new NameValuePair(JRN_ACCOUNT				+ "", "ImportType-jrnAccount"));
		list.add(new NameValuePair(JRN_TEMPLATE				+ "", "ImportType-jrnTemplate"));
		list.add(new NameValuePair(GROUPING_FIELD			+ "", "ImportType-groupingField"));
		list.add(new NameValuePair(MATCH_FIELD				+ "", "ImportType-matchField"));
		list.add(new NameValuePair(MATCH_SOURCE				+ "", "ImportType-matchSource"));
		list.add(new NameValuePair(SCRIPT					+ "", "ImportType-script"));
		list.add(new NameValuePair(SOURCE					+ "", "ImportType-source"));
		list.add(new NameValuePair(SOURCE_FIELD				+ "", "ImportType-sourceField"));
		list.add(new NameValuePair(TOLERANCE				+ "", "ImportType-tolerance"));
		list.add(new NameValuePair(USER_BUTTON_DEFINITION	+ "", "ImportType-userButtonDefinition"));
		list.add(new NameValuePair(USER_SETTINGS			+ "", "ImportType-userSettings"));

		list = translate(list);
		map.put(key, list);
		return list;
	}

	/**
	 * The int is turned into text before the compare. For example, getValue(9) matches "9" and
	 * returns the translated "ImportType-sourceField" label, while a code outside 0 to 12 returns
	 * null.
	 */
	public static String getValue(int code)
	{
		Iterator iter = getCollection().iterator();
		while(iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			if(nvp.getName().equals(code + ""))
				return nvp.getValue();
		}

		return null;
	}
}
