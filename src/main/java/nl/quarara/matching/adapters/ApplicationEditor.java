/*
 * Provides the create, delete and field setup for Application records, on top of DefaultEditor.
 * The constructor builds an entry panel with an id, a short description and a description, and
 * getNewInputComponent sets up the id and short description fields. getCreatedObject checks the
 * id, copies the screen values into a data bean and has the manager create the record. allowDelete
 * refuses while any MatchSource row refers to the application as its A or B side. deleteObject
 * removes the application's setting rows and then hands the record delete to the superclass.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationDataBean;
import nl.quarara.matching.db.ApplicationManager;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.impl.MatchSourceManager_Impl;
import nl.quarara.vegas.meta.AttributeMeta;

public class ApplicationEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used by getCreatedObject to create the record; dbData is used to reach the MatchSource and
	 * setting managers.
	 */
	private ApplicationManager manager;
	private DBData dbData;
	/**
	 * Holds the field most recently built by getNewInputComponent; each call replaces it.
	 */
	private Field fld;
	
	public ApplicationEditor(ApplicationManager manager, DBData dbData) throws Exception
	{
		super(manager);
		this.manager = manager;
		this.dbData = dbData;
		// manager and dbData are assigned before the panel is built.
		setDefaultScreen(createDefaultPanel());
	}
	/**
	 * create default panel to enter new Application
	 */
	private Panel createDefaultPanel() throws Exception
	{
		FieldGroup fg1 = new FieldGroup();
		fg1.add((InputComponent) getInputComponent("id"));
		fg1.add((InputComponent) getInputComponent("descriptionShort"));
		fg1.add((InputComponent) getInputComponent("description"));
		
		// Second group is added to the panel empty.
		FieldGroup fg2 = new FieldGroup();
		Panel panel = new Panel();
		panel.addUIObject(fg1);
		panel.addUIObject(fg2);

		return panel;
	}
	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		// An id of "mm" is refused in any letter case: both "MM" and "mm" mark the field and raise
		// "invalid_value" before anything is written.
		if (getInputComponent("id").getValue().equalsIgnoreCase("mm"))
		{
			getInputComponent("id").setInvalidTag();
			throw new UserMessageException("invalid_value");
		}

		ApplicationDataBean dataBean = new ApplicationDataBean();
		// Copies the values entered on the create screen into the new bean.
		super.updateObject(dataBean, createScreen);
		try 
		{
			return manager.create(dataBean);
		}
		catch (Exception e) 
		{
			getInputComponent("id").setInvalidTag();
			throw new UserMessageException("object_exists");
		}
	}	
	public boolean allowDelete(Object object) throws Exception
	{
		Application application = (Application) object;
		// quotes in the id are doubled so they stay inside the SQL literal
		String id = String.valueOf(application.getId()).replace("'", "''");
		StringBuffer sb = new  StringBuffer();
        sb.append("SELECT * FROM MatchSource WHERE ");
        sb.append("applicationA='"+ id + "' OR ");
        sb.append("applicationB='"+ id + "'");
        FreeQuery qry = QueryFactory.createFreeQuery((MatchSourceManager_Impl) MatchSourceManagerFactory.getInstance(dbData), sb.toString());
        // Returns true only when no MatchSource row matches; an application used as applicationB
        // of even one source cannot be deleted.
        if (qry.getFirstObject() == null)
        {
            return true;
        }
        else
        {
            return false;
        }
	}
	@Override
	public void deleteObject(Object object) throws Exception
	{
		Application application = (Application) object;
		// Setting rows whose applicationId equals this id are deleted first; if that delete
		// throws, super.deleteObject is not reached and the record stays.
		ApplicationSettingManagerFactory.getInstance(dbData).generalDelete("applicationId='"+ String.valueOf(application.getId()).replace("'", "''") + "'");
		super.deleteObject(object);
	}
	@Override
	protected InputComponent getNewInputComponent(final AttributeMeta am) throws Exception
	{
		if ("id".equals(am.getName())) 
		{
			// The id is entered in upper case and is at most three characters wide.
			fld = new Field("Label.id");
			fld.setType("upper");
			fld.setMaxLength(3);
			fld.setLength(3);
			return fld;
		}
		else if ("descriptionShort".equals(am.getName())) 
		{
			// The short description field allows at most ten characters.
			fld = new Field("Label.description-short");
			fld.setMaxLength(10);
			fld.setLength(10);
			return fld;
		}
		else 
		{
			// All other attributes get the default component.
			return super.getNewInputComponent(am);
		}
	}
}
