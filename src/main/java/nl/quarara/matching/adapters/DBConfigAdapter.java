/*
 * Lets the user view and change the database connection settings kept in AppDBConfigProperties.
 * The constructor fills four mandatory fields (system, user, password and library) from the stored
 * settings and builds an OK action and a Download action. show places the header, the fields and
 * the button bar on the screen. save first tries a login with the entered system, user and
 * password, and only on success rewrites the URL and stores the user, password and schema.
 * download returns the current property list as a text file.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.Constants;
import nl.quarara.matching.DBPropertiesHelper;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.session.StartStopServlet;

/**
 * Adapter to let the user set the database connection properties (jsql properties);
 * the properties are stored in AppDBConfigProperties
 */
public class DBConfigAdapter extends Adapter
{
	private static final long serialVersionUID = 8018562906171162772L;

	public static final String PAGE = DBConfigAdapter.class.getName();

	/**
	 * Field group and button bar are built once in the constructor and reused by every show.
	 */
	private FieldGroup fg = new FieldGroup();
	private Field system = new Field("Label.System");
	/**
	 * User and library are entered in upper case; the password field is given the "password" type.
	 */
	private Field userId = new Field("Label.User", "upper");
	private Field password = new Field("Label.Password", "password");
	private Field library = new Field("Label.Library", "upper");
    private FloatBar fb = new FloatBar();

	public DBConfigAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
		showTaskBar(false);
		system.setLength(10);
		system.setMandatory(true);
		system.setValue(AppDBConfigProperties.getSystem());
		fg.add(system);
		userId.setLength(10);
		userId.setMaxLength(10);
		userId.setMandatory(true);
		userId.setValue(AppDBConfigProperties.getUser());
		fg.add(userId);
		password.setLength(10);
		password.setMandatory(true);
		password.setValue(AppDBConfigProperties.getPassword());
		fg.add(password);
		library.setLength(10);
		library.setMaxLength(10);
		library.setMandatory(true);
		library.setValue(AppDBConfigProperties.getSchema());
		fg.add(library);
        // OK is the default action and runs with validation enabled on the mandatory fields.
        Action save = new Action("Button.OK", this, "save");
        save.setDefault(true);
        save.setValidationEnabled(true);
        fb.addAction(save);
        // Download is flagged as a download action so it returns a file rather than a screen.
        Action download = new Action("Button.Download", this, "download");
        download.setIsDownloadAction(true);
        fb.addAction(download);
	}
	public DataObject show(DataObject dataObject) throws Exception
	{
        clearScreen(false, false, true);
        dataObject.addUIObject(new Header("Title.DBConfig", "screen_name"));
        dataObject.addUIObject(fg);
        dataObject.addUIObject(fb);
		return dataObject;
	}
	public DataObject save(DataObject dataObject) throws Exception
	{
		// Values are trimmed before the login, as they are before they are stored.
		LoginHelper loginHelper = new LoginHelper(system.getValue().trim(), userId.getValue().trim(), password.getValue().trim(), null);
		String message = loginHelper.login();
		// A non-null message means the login failed: it is shown and no setting is changed.
		if (message != null)
		{
			dataObject.addUIObject(new Message(message));
			return dataObject;
		}
		String s = AppDBConfigProperties.getURL();
		// Replaces the text after "as400:" (6 characters) up to the next ';' or the end; for
		// example "jdbc:as400:OLD;naming=sql" with system NEW gives "jdbc:as400:NEW;naming=sql".
		int start = s.indexOf("as400:");
		if (start > -1)
		{
			int end = s.indexOf(";", start);
			if (end == -1)
			{
				end = s.length();
			}
			s = s.substring(0, start + 6) + system.getValue().trim() + s.substring(end);
		}
		// The same for "package library=" (16 characters): "…;package library=OLDLIB;x" with
		// library LIB gives "…;package library=LIB;x". A URL without either key is kept unchanged.
		start = s.indexOf("package library=");
		if (start > -1)
		{
			int end = s.indexOf(";", start);
			if (end == -1)
			{
				end = s.length();
			}
			s = s.substring(0, start + 16) + library.getValue().trim() + s.substring(end);
		}
		AppDBConfigProperties.setURL(s);
		AppDBConfigProperties.setUser(userId.getValue().trim());
		AppDBConfigProperties.setPassword(password.getValue().trim());
		AppDBConfigProperties.setSchema(library.getValue().trim());
		// Settings are marked valid only after the URL, user, password and schema have all been
		// stored.
		StartStopServlet.settingsValid(true);
		// The message shows the path of jsql_config.properties as found by the class loader of
		// DBConfigProperties.
		dataObject.addUIObject(new Message(dataObject.translate("config_is_saved", dataObject.getLocale()) + ":" + " " + 
				DBConfigProperties.class.getClassLoader().getResource("jsql_config.properties").toURI().getPath()));
		// Needs an HttpDataObject, because the class path is set from its request.
		Constants.setClassPath(((HttpDataObject)dataObject).getRequest());
		// Logout is reached only when every earlier step has succeeded.
		loginHelper.logout();
		return dataObject;
	}
	public DataObject download(DataObject dataObject) throws Exception
	{
       // Sends the property list as text/plain, offered for saving under the name
       // jsql_config.properties.
       BinaryObject bobj = new BinaryObject(DBPropertiesHelper.getBytes(DBPropertiesHelper.getPropertyList()), "text/plain", dataObject);
       bobj.openSaveAsDialog("jsql_config.properties");
       return bobj;
	}
}
