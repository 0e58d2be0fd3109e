package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.util.BrowserWindow;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Logout of a single sign-on session (menu bar action Logout when the session has "SingleSigOn"):
 * ends every process and the sign-in, and ends the session.
 */
public class LogoutAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = LogoutAdapter.class.getName();

	public LogoutAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
	}

	public DataObject logout(DataObject dataObject) throws Exception
	{
		signOff(dataObject, this);
		ActiveUsers.removeUser(dataObject);
		BrowserWindow window = (BrowserWindow) dataObject.getSessionAttribute("BROWSER_WINDOW");
		if (window != null)
			window.close();
		clearScreen(false, false);
		logoffCompleted();
		// A zero-delay timeout closes the top window only after the current response script has run.
		JavaScriptInstructionSet.addInstruction("setTimeout(closeTop, 0);");
		return dataObject;
	}

	/**
	 * Ends the sign-in of the session: every process, the sign-in to the financial system and to
	 * the host, and the session attributes of the sign-in. Failures of the sign-outs are ignored, so
	 * the session is always left without a sign-in.
	 */
	static void signOff(DataObject dataObject, Adapter adapter)
	{
		adapter.killOtherProcesses();
		adapter.setMenuBar(dataObject, null);
		LoginHelper loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
		if (loginHelper != null)
		{
			String fetchParm = (String) dataObject.getSessionAttribute(GeneralHelper.FETCHPARM);
			if (fetchParm != null)
			{
				try
				{
					GeneralHelper.logoutFromFinancials(loginHelper, fetchParm);
				}
				catch (Exception ignore)
				{
				}
			}
			try
			{
				loginHelper.logout();
			}
			catch (Exception ignore)
			{
			}
		}
		String[] keys = { GeneralHelper.FETCHPARM, LoginHelper.LOGINHELPER, LoginHelper.LICENSECHECKER, "MMUser", "User-Id",
				ProjectProcessAwareAdapter.ACTIVE_DBDATA, MatchAdapter.MESSAGE, "MainEspProcessId" };
		for (String key : keys)
			dataObject.removeSessionAttribute(key);
	}
}
