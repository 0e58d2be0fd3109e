/*
 * Builds the six report type choices for a match source by joining a looked-up text with the
 * plural description of source A or B, and caches the list per locale and match source. getValue
 * looks up a code in the list built for the same source. Both methods declare throws Exception and
 * pass on failures from the source or language lookups.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ReportTypeEnum extends EnumHelper
{
	public final static int REPORT_TYPE_10		= 10;
	public final static int REPORT_TYPE_20		= 20;
	public final static int REPORT_TYPE_30		= 30;
	public final static int REPORT_TYPE_40		= 40;
	public final static int REPORT_TYPE_50		= 50;
	public final static int REPORT_TYPE_60		= 60;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection(MatchSource matchSource) throws Exception
	{
		// The match source id is part of the key, so locale nl_NL with id 7 gives "nl_NL/7" and
		// each source gets its own list. A later change to a source's descriptions is not picked
		// up for a key already cached.
		String	key = UserContext.getLocale().toString() + "/" + matchSource.getMatchSourceId();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		// The leading space separates the looked-up text from the description. Codes 10, 30 and 50
		// take source A and codes 20, 40 and 60 take source B.
		String srcAName = " " + matchSource.getSourceAObject().getDescriptionMultiple();
		String srcBName = " " + matchSource.getSourceBObject().getDescriptionMultiple();

		list = new ArrayList();

		list.add(new NameValuePair(REPORT_TYPE_10				+ "", LanguageHelper.getString("ReportTypeEnum-10") + srcAName));
		list.add(new NameValuePair(REPORT_TYPE_20				+ "", LanguageHelper.getString("ReportTypeEnum-20") + srcBName));
		list.add(new NameValuePair(REPORT_TYPE_30				+ "", LanguageHelper.getString("ReportTypeEnum-30") + srcAName));
		list.add(new NameValuePair(REPORT_TYPE_40				+ "", LanguageHelper.getString("ReportTypeEnum-40") + srcBName));
		list.add(new NameValuePair(REPORT_TYPE_50				+ "", LanguageHelper.getString("ReportTypeEnum-50") + srcAName));
		list.add(new NameValuePair(REPORT_TYPE_60				+ "", LanguageHelper.getString("ReportTypeEnum-60") + srcBName));

		list = translate(list);
		map.put(key, list);
		return list;
	}

	public static String getValue(MatchSource matchSource, int id) throws Exception
	{
		Iterator iter = getCollection(matchSource).iterator();
		while(iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			if(nvp.getName().equals(id + ""))
				return nvp.getValue();
		}

		return null;
	}
}
