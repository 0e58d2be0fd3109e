/*
 * Creates, edits and deletes scripts of one application and source. The constructor builds the
 * default screen from input components for id, description, type and command; getNewInputComponent
 * supplies a combo box for the type and a text area for the command, and the base editor builds
 * the others. getCreatedObject copies those components into a data bean and creates the script.
 * deleteObject first checks, by script type, whether a match source or user button definition
 * still refers to the script, and refuses with "record_in_use" if so.
 */
package nl.quarara.matching.adapters;

import java.util.Iterator;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManager;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.enums.ScriptTypeEnum;
import nl.quarara.vegas.meta.AttributeMeta;

public class ScriptEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private Application application;
	private Source source;
	private ScriptManager scriptManager;
	private HeaderPanel headerPanel;
	private InputComponent cmp;
	/**
	 * Taken from the application and used to reach the match source and button definition managers
	 * during delete checks.
	 */
	private DBData dbData;

	public ScriptEditor(ScriptManager scriptManager, Application application, Source source, HeaderPanel headerPanel) throws Exception
	{
		super(scriptManager);
		this.scriptManager = scriptManager;
		this.application = application;
		this.source = source;
		this.dbData = application.getDBData();
		this.headerPanel = headerPanel;
		// createDefaultPanel uses headerPanel, so the fields must be set before this call.
		setDefaultScreen(createDefaultPanel());
	}

	private Panel createDefaultPanel() throws Exception
	{
		Panel defaultPanel = new Panel();
		defaultPanel.addUIObject(headerPanel);
		FieldGroup fg = new FieldGroup();
		// The id, description and type fields are grouped together; the command text area is added
		// after the group, on its own.
		fg.add((InputComponent) getInputComponent("id"));
		fg.add((InputComponent) getInputComponent("description"));
		fg.add((InputComponent) getInputComponent("type"));
		defaultPanel.addUIObject(fg);
		defaultPanel.addUIObject(getInputComponent("command"));
		return defaultPanel;
	}

	public Object getCreatedObject(UIObject createScreen) throws Exception
	{
		// The application and source come from the editor, not from the screen, so a new script is
		// always bound to the ones given to the constructor.
		ScriptDataBean scriptDataBean = new ScriptDataBean();
		scriptDataBean.setApplicationId(application.getId());
		scriptDataBean.setSourceId(source.getId());
		scriptDataBean.setType(getInputComponent("type").getValue());
		scriptDataBean.setId(getInputComponent("id").getValue());
		scriptDataBean.setDescription(getInputComponent("description").getValue());
		scriptDataBean.setCommand(getInputComponent("command").getValue());
		// Any failure of create, not only a duplicate key, is reported as "object_exists" with the
		// id field marked invalid.
		try	{return scriptManager.create(scriptDataBean);}
		catch (Exception e)	{getInputComponent("id").setInvalidTag(); throw new UserMessageException("object_exists");}
	}

	@Override
	protected UIObject getScreenForCreate() throws Exception
	{
		return super.getScreenForCreate();
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		return super.getScreenForUpdate(object);
	}	
	
	@Override
	public void deleteObject(Object object) throws Exception
	{
		Script script = (Script) object;
		// One query object serves all checks; for type B its filter is replaced again inside the
		// loop.
		ExecutableQuery query = QueryFactory.create(MatchSource.class);
		// For a type F script "S1" of application "APP" and source "SRC", the delete is refused if
		// any match source has applicationA 'APP', sourceA 'SRC' and scriptA1In 'S1', or the same
		// values on the B side.
		if (script.getType().equals("F"))
		{
			query.setFilter("("
					+ "applicationA" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceA" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptA1In" + " = '" + quote(script.getId()) + "'"
					+ ") OR ("
					+ "applicationB" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceB" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptB1In" + " = '" + quote(script.getId()) + "'"
					+ ")");
			if (MatchSourceManagerFactory.getInstance(dbData).getFirstObject(query) != null)
				throw new UserMessageException("record_in_use");
		}
		// Type G checks the scriptA2In and scriptB2In columns in the same way.
		if (script.getType().equals("G"))
		{
			query.setFilter("("
					+ "applicationA" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceA" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptA2In" + " = '" + quote(script.getId()) + "'"
					+ ") OR ("
					+ "applicationB" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceB" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptB2In" + " = '" + quote(script.getId()) + "'"
					+ ")");
			if (MatchSourceManagerFactory.getInstance(dbData).getFirstObject(query) != null)
				throw new UserMessageException("record_in_use");
		}
		// Type P checks the scriptAOut and scriptBOut columns in the same way.
		if (script.getType().equals("P"))
		{
			query.setFilter("("
					+ "applicationA" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceA" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptAOut" + " = '" + quote(script.getId()) + "'"
					+ ") OR ("
					+ "applicationB" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceB" + " = '" + quote(script.getSourceId()) + "' AND "
					+ "scriptBOut" + " = '" + quote(script.getId()) + "'"
					+ ")");
			if (MatchSourceManagerFactory.getInstance(dbData).getFirstObject(query) != null)
				throw new UserMessageException("record_in_use");
		}
		// Type B scans each match source that uses this application and source on either side, and
		// refuses if a user button definition of that match source names this script id.
		if (script.getType().equals("B"))
		{
			query.setFilter("("
					+ "applicationA" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceA" + " = '" + quote(script.getSourceId()) + "'"
					+ ") OR ("
					+ "applicationB" + " = '" + quote(script.getApplicationId()) + "' AND "
					+ "sourceB" + " = '" + quote(script.getSourceId()) + "'"
					+ ")");
			// The collection is fetched once when the loop starts, so replacing the query filter
			// inside the loop does not change the set being walked.
			for (Iterator<?> iterator = MatchSourceManagerFactory.getInstance(dbData).getCollection(query).iterator(); iterator.hasNext();)
			{
				MatchSource matchSource = (MatchSource) iterator.next();
				query.setFilter("matchSourceId" + " = '" + quote(matchSource.getMatchSourceId()) + "' AND "
						      + "scriptId" + " = '" + quote(script.getId()) + "'");
				if (UserButtonDefinitionManagerFactory.getInstance(dbData).getFirstObject(query) != null)
					throw new UserMessageException("record_in_use");
			}
		}

		// Reached only when no check found a reference; types other than F, G, P and B are deleted
		// without any check.
		super.deleteObject(object);
    }

	/**
	 * Doubles single quotes so the value stays inside its quoted literal, for example O'Brien
	 * becomes O''Brien; a null value becomes the text "null".
	 */
	private static String quote(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		if ("type".equals(am.getName()))
		{
			// The type field is a combo box of the script type values, 100 wide.
			cmp = ScriptTypeEnum.createComboBox("Label.type", ScriptTypeEnum.getCollection(), false);
			((ComboBox) cmp).setWidth("100");
		} else if ("command".equals(am.getName()))
		{
			// The command is edited in an 80 by 15 text area with the "sql-text" style and no
			// label of its own.
			TextArea textArea = new TextArea();
			textArea.setCSSClass("sql-text");
			textArea.setDiscardLabel(true);
			textArea.setLength(80);
			textArea.setHeight(15);
			cmp = textArea;
		} else
			cmp = super.getNewInputComponent(am);
		return cmp;
	}
}
