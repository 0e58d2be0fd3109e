/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): date formatting.
 */
package nl.quarara.esp.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper
{
	/** The date as dd-MM-yyyy ("" for null). */
	public static String getDDMMJJJJFormat(Date date)
	{
		return date == null ? "" : new SimpleDateFormat("dd-MM-yyyy").format(date);
	}
}
