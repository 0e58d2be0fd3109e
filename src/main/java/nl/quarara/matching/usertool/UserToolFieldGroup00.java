package nl.quarara.matching.usertool;

import java.util.Iterator;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;

/**
 * Input of a user tool that works on one environment: a list of the environments (kept in the
 * default database).
 */
public class UserToolFieldGroup00 extends FieldGroup
{
	private static final long serialVersionUID = 1L;

	private ComboBox cbEnvironment;

	public UserToolFieldGroup00() throws Exception
	{
		cbEnvironment = new ComboBox("Label.Environment");
		cbEnvironment.setMandatory(true);
		Iterator<?> iter = EnvironmentManagerFactory.getInstance().getCollection(null).iterator();
		while (iter.hasNext())
		{
			Environment environment = (Environment) iter.next();
			cbEnvironment.addOption(environment.getMMDtaLib().trim() + " - " + environment.getDescription().trim(), environment.getMMDtaLib());
		}
		add(cbEnvironment);
	}

	/**
	 * The chosen environment, or null when none is chosen (there are none) or it no longer exists.
	 */
	public Environment getEnvironment() throws Exception
	{
		String mmDtaLib = cbEnvironment.getSelectedOptionValue();
		if (mmDtaLib.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return EnvironmentManagerFactory.getInstance().findByPrimaryKey(mmDtaLib);
		}
		catch (FinderException e)
		{
			return null;
		}
	}
}
