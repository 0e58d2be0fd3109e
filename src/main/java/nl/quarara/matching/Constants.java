package nl.quarara.matching;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;

import nl.quarara.util.NameValuePair;

/**
 * Constants of the application: line and file separators, decimal constants, the stored value of a
 * missing run time, the context name of the web application, and the menu options a user group can be
 * given. A menu option's name is the key stored in UserGroupAut.autMenu ("NAME=true##"; the names of
 * the menu headings end in "$$$"), its value the label key of the menu item.
 */
public abstract class Constants
{
	public static final String EOL = System.getProperty("line.separator");
	public static final String FILESEPARATOR = "/";
	public static final BigDecimal ZERO = BigDecimal.ZERO;
	public static final BigDecimal HUNDRED = new BigDecimal(100);
	/** Stored in place of a missing run time. */
	public static final Timestamp NULLDATE = Timestamp.valueOf("0001-01-01 00:00:00");

	public static final NameValuePair MNU_OPT_INF_$$$ = new NameValuePair("MNU_OPT_INF_$$$", "Menu.Inquiry");
	public static final NameValuePair MNU_OPT_INF_HIS = new NameValuePair("MNU_OPT_INF_HIS", "MenuItem.History");
	public static final NameValuePair MNU_OPT_INF_EVT = new NameValuePair("MNU_OPT_INF_EVT", "MenuItem.EventInfo");
	public static final NameValuePair MNU_OPT_MNT_$$$ = new NameValuePair("MNU_OPT_MNT_$$$", "Menu.Maintenance");
	public static final NameValuePair MNU_OPT_MNT_UGR = new NameValuePair("MNU_OPT_MNT_UGR", "MenuItem.UserGroups");
	public static final NameValuePair MNU_OPT_MNT_USR = new NameValuePair("MNU_OPT_MNT_USR", "MenuItem.Users");
	public static final NameValuePair MNU_OPT_MNT_APP = new NameValuePair("MNU_OPT_MNT_APP", "MenuItem.Applications");
	public static final NameValuePair MNU_OPT_MNT_APS = new NameValuePair("MNU_OPT_MNT_APS", "MenuItem.ApplSettings");
	public static final NameValuePair MNU_OPT_MNT_CUR = new NameValuePair("MNU_OPT_MNT_CUR", "MenuItem.Currency");
	public static final NameValuePair MNU_OPT_MNT_SRC = new NameValuePair("MNU_OPT_MNT_SRC", "MenuItem.Sources");
	public static final NameValuePair MNU_OPT_MNT_MSC = new NameValuePair("MNU_OPT_MNT_MSC", "MenuItem.MatchSources");
	public static final NameValuePair MNU_OPT_MNT_TRA = new NameValuePair("MNU_OPT_MNT_TRA", "MenuItem.translations");
	public static final NameValuePair MNU_OPT_MNT_ACC = new NameValuePair("MNU_OPT_MNT_ACC", "MenuItem.JrnAccount");
	public static final NameValuePair MNU_OPT_MNT_BCH = new NameValuePair("MNU_OPT_MNT_BCH", "MenuItem.FinBatch");
	public static final NameValuePair MNU_OPT_ADM_$$$ = new NameValuePair("MNU_OPT_ADM_$$$", "Menu.Admin");
	public static final NameValuePair MNU_OPT_ADM_EXP = new NameValuePair("MNU_OPT_ADM_EXP", "MenuItem.ExportSystemFile");
	public static final NameValuePair MNU_OPT_ADM_IMP = new NameValuePair("MNU_OPT_ADM_IMP", "MenuItem.ImportSystemFile");
	public static final NameValuePair MNU_OPT_ADM_UPD = new NameValuePair("MNU_OPT_ADM_UPD", "MenuItem.ApplicationUpdate");
	public static final NameValuePair MNU_OPT_ADM_UTL = new NameValuePair("MNU_OPT_ADM_UTL", "MenuItem.UserTool");
	public static final NameValuePair MNU_OPT_ADM_UST = new NameValuePair("MNU_OPT_ADM_UST", "MenuItem.UserSettings");
	public static final NameValuePair MNU_OPT_ADM_AUS = new NameValuePair("MNU_OPT_ADM_AUS", "MenuItem.ActiveUsers");
	public static final NameValuePair MNU_OPT_ADM_REC = new NameValuePair("MNU_OPT_ADM_REC", "MenuItem.Recovery");
	public static final NameValuePair MNU_OPT_ADM_RGZ = new NameValuePair("MNU_OPT_ADM_RGZ", "MenuItem.Reorganize");
	public static final NameValuePair MNU_OPT_ADM_SBM = new NameValuePair("MNU_OPT_ADM_SBM", "MenuItem.SubmittedJobs");
	public static final NameValuePair MNU_OPT_MSC_$$$ = new NameValuePair("MNU_OPT_MSC_$$$", "Menu.Miscellaneous");
	public static final NameValuePair MNU_OPT_MSC_ENV = new NameValuePair("MNU_OPT_MSC_ENV", "MenuItem.ActiveEnvironment");
	public static final NameValuePair MNU_OPT_HLP_$$$ = new NameValuePair("MNU_OPT_HLP_$$$", "Menu.Help");
	public static final NameValuePair MNU_OPT_HLP_HLP = new NameValuePair("MNU_OPT_HLP_HLP", "MenuItem.Help");
	public static final NameValuePair MNU_OPT_HLP_SKN = new NameValuePair("MNU_OPT_HLP_SKN", "MenuItem.Skin");
	public static final NameValuePair MNU_OPT_HLP_ABT = new NameValuePair("MNU_OPT_HLP_ABT", "MenuItem.About");

	private static String contextName = "";

	/** The context path of the web application (e.g. "/matching"; "" until a request has set it). */
	public static String getContextName()
	{
		return contextName;
	}

	/** Takes the context path of the web application from a request (nothing happens without one). */
	public static void setClassPath(HttpServletRequest request)
	{
		if (request == null)
			return;
		contextName = request.getContextPath();
	}
}
