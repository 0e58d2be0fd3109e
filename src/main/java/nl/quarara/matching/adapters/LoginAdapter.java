package nl.quarara.matching.adapters;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.ProjectLicenseChecker;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.session.StartStopServlet;
import nl.quarara.matching.ui.MenuBarHelper;

/**
 * The sign-in screen, the start page of a session. A user signs in to the IBM i system of the
 * settings (through LoginHelper, with the HTTP session's id and the library of the settings). Then
 * the licence of the application is checked; without a valid licence the sign-in is refused with the
 * message of the check. A signed-in user is a user of the application (MMUser); the session gets the
 * user, the sign-in, the active environment (the user's default environment, else the general
 * library), the menu bar, and the main process (MatchProcess) starts. newLogin ends the sign-in of
 * the session and shows this screen again.
 */
public class LoginAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = LoginAdapter.class.getName();

	private Field user = new Field("Label.User", "upper");
	private Field password = new Field("Label.Password", "password");
	private Action login = new Action("Button.Login").setAdapter(PAGE).setMethod("login").setDefault(true).setIcon("door_in.png");

	public LoginAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
		user.setLength(10);
		user.setMaxLength(10);
		password.setLength(10);
		password.setMaxLength(128);
	}

	/**
	 * The sign-in form.
	 */
	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen(true, true);
		setMenuBar(dataObject, null);
		showTaskBar(false);
		password.setValueAsString("");
		dataObject.addUIObject(new Header("Title.Login", "screen_name"));
		FieldGroup fieldGroup = new FieldGroup();
		fieldGroup.add(user);
		fieldGroup.add(password);
		dataObject.addUIObject(fieldGroup);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(login);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	/**
	 * Ends the sign-in of this session (menu item Logout) and shows the sign-in form again.
	 */
	public DataObject newLogin(DataObject dataObject) throws Exception
	{
		LogoutAdapter.signOff(dataObject, this);
		return show(dataObject);
	}

	/**
	 * Signs in with the user and password of the form; see the class comment.
	 */
	public DataObject login(DataObject dataObject) throws Exception
	{
		String userId = user.getValue().trim().toUpperCase();
		String pwd = password.getValue();
		password.setValueAsString("");
		LoginHelper loginHelper = signIn(dataObject, userId, pwd);
		clearScreen(true, true);
		setMenuBar(dataObject, MenuBarHelper.getMenuBar(loginHelper, dataObject));
		showTaskBar(true);
		dataObject.addUIObject(new RedirectAction(MatchProcess.getStartPage(), "show"));
		return dataObject;
	}

	/**
	 * The entry of an outside caller (the host puts the value of its cookie in
	 * ExternalAdapter.COOKIE_VALUE): signs in as the database user of the settings, as login does, and
	 * opens the record the cookie names (ExternalAdapter).
	 */
	public DataObject external(DataObject dataObject) throws Exception
	{
		signIn(dataObject, StartStopServlet.getDatabaseUser(), StartStopServlet.getDatabasePassword());
		dataObject.addUIObject(new RedirectAction(ESPProcess.getProcessAdapterName(MatchProcess.PAGE, ExternalAdapter.PAGE), "show"));
		return dataObject;
	}

	/** The sign-in with its licence check; the session gets the user, the sign-in and the active environment. */
	private LoginHelper signIn(DataObject dataObject, String userId, String pwd) throws Exception
	{
		if (ActiveUsers.isAllLoginsBlocked())
			throw new UserMessageException("logins_blocked");

		// a new sign-in replaces the one the session may still have
		LogoutAdapter.signOff(dataObject, this);

		LoginHelper loginHelper = new LoginHelper(getSessionId(dataObject), AppDBConfigProperties.getSystem(), userId, pwd, AppDBConfigProperties.getSchema());
		String message = loginHelper.login();
		if (message != null)
		{
			if (message.trim().length() == 0)
				message = "invalid_username";
			throw new UserMessageException(message);
		}

		// the licence check: a refusal ends the sign-in
		ProjectLicenseChecker licenseChecker = new ProjectLicenseChecker(loginHelper.getAs400());
		LicenseChecker.Result result = licenseChecker.validateLicense();
		dataObject.setSessionAttribute(LoginHelper.LICENSECHECKER, licenseChecker);
		if (!result.isOk())
		{
			loginHelper.logout();
			throw new UserMessageException(result.getMessage());
		}

		MMUser mmUser;
		try
		{
			mmUser = MMUserManagerFactory.getInstance().findByPrimaryKey(userId);
		}
		catch (Exception e)
		{
			mmUser = null;
		}
		if (mmUser == null)
		{
			loginHelper.logout();
			throw new UserMessageException("user_not_authorized");
		}

		dataObject.setSessionAttribute("MMUser", mmUser);
		dataObject.setSessionAttribute(LoginHelper.LOGINHELPER, loginHelper);
		dataObject.setSessionAttribute("User-Id", userId);
		dataObject.setSessionAttribute(ProjectProcessAwareAdapter.ACTIVE_DBDATA, getDefaultDBData(mmUser));
		if (result.getMessage() != null && result.getMessage().trim().length() > 0)
			dataObject.setSessionAttribute(MatchAdapter.MESSAGE, new Message(result.getMessage()));
		ActiveUsers.addUser(dataObject);
		return loginHelper;
	}

	/**
	 * The data of the user's default environment, or of the general library when the user has
	 * none.
	 */
	private static DBData getDefaultDBData(MMUser mmUser) throws Exception
	{
		String environment = mmUser.getDefaultEnvironment();
		if (environment == null || environment.trim().length() == 0)
			return DBData.getDefaultDBData("mm");
		return BOAdapter.getDBData(environment);
	}

	/**
	 * The id of the HTTP session; a session driven in-process has no request and is named by its
	 * own id.
	 */
	private static String getSessionId(DataObject dataObject)
	{
		if (dataObject instanceof HttpDataObject && ((HttpDataObject) dataObject).getRequest() != null)
			return ((HttpDataObject) dataObject).getRequest().getSession().getId();
		return dataObject.getState().id;
	}
}
