/*
 * Builds a header and a maintenance panel over a 12-row table of the tolerances, filtered to the
 * match definition in the session, and show then reuses them. The fourth column is not read as a
 * plain attribute: ToleranceDataReader computes it from each tolerance together with the match
 * definition. ToleranceEditor fixes the definition id on new tolerances and makes the key fields
 * read-only on update. It also turns every comparator attribute into a combo box and sets all four
 * comparators to EQUAL on create.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManager;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.ToleranceEnum;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * The tolerances of the match definition in the session ("SessionAttr_MatchSource"): per source
 * field value and currency (or the default, "*DEFAULT") the differences allowed when matching, per
 * amount kind (1 amount or detail amount, 2 price, 3 quantity, 4 total amount): none ("="), an
 * amount ("$") or a percentage with an amount as maximum ("%"). Opened from the maintenance of the
 * match definitions, whose screen Back shows again.
 */
public class ToleranceAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ToleranceAdapter.class.getName();

	/**
	 * Built only while initialized is false, so both panels keep the match source that was in the
	 * session when they were built.
	 */
	private MaintenancePanel maintenancePanel;
	private HeaderPanel headerPanel;
	/**
	 * Shows the match source maintenance screen again through its show method, in the same
	 * process.
	 */
	private Action backToMatchSources = new Action("Button.Back").setAdapter(getProcessAdapterPageName(MatchSourceAdapter.PAGE)).setMethod("show").setIcon("arrow_left.png");

	public ToleranceAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize(dataObject);
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Label.tolerances", "screen_name"));
		dataObject.addUIObject(headerPanel);
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		MatchSource matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		ToleranceManager manager = ToleranceManagerFactory.getInstance(dbData);

		headerPanel = new HeaderPanel();
		OutputField source = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
		source.setLabel("Label.MatchSource");
		headerPanel.addUIObject(source);

		ODBTable table = new ODBTable(manager, new ToleranceDataReader(matchSource), 12);
		// The id goes into the filter text directly, so id 7 gives matchSourceId=7.
		table.setFilter("matchSourceId=" + matchSource.getMatchSourceId(), null);
		table.setName("ToleranceAdapter");
		table.setColumnNames(new String[] { "sourceFieldA", "value", "currency", ToleranceDataReader.DESCRIPTION });
		table.setColumnLabels(new String[] { "Label.sourceFieldA", "Label.value", "Label.currency", "Label.tolerance" });
		table.setColumnSizes(new short[] { 120, 150, 60, 450 });
		// Only administrators may edit the column labels of this table.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setMultipleSelectable();
		table.orderByColumn("sourceFieldA");

		maintenancePanel = new MaintenancePanel(Tolerance.class, "Label.tolerance", "Label.tolerances", table, new ToleranceEditor(manager, matchSource), finish);
		// Tolerances are created and edited in windows, and Back is placed next to the panel's own
		// buttons.
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(backToMatchSources);
		initialized = true;
	}

	/**
	 * Adds the description of the tolerance as the match definition formats it.
	 */
	private static class ToleranceDataReader extends CommonObjectDataReader
	{
		private static final long serialVersionUID = 1L;

		static final String DESCRIPTION = "formattedDescription";

		private final MatchSource matchSource;

		ToleranceDataReader(MatchSource matchSource)
		{
			super(Tolerance.class);
			this.matchSource = matchSource;
		}

		@Override
		public Object getValue(Object object, String key) throws Exception
		{
			// Only the computed column key is handled here, and every other key falls through to
			// the normal attribute read of Tolerance.
			if (DESCRIPTION.equals(key))
				return ((Tolerance) object).getFormattedDescription(matchSource);
			return super.getValue(object, key);
		}

		@Override
		public Class<?> getType(String key) throws Exception
		{
			// Reports String for the computed column so the table treats it as text.
			return DESCRIPTION.equals(key) ? String.class : super.getType(key);
		}
	}

	/**
	 * Editor of the tolerances of one match definition: the comparators are chosen from a list,
	 * the match definition is not shown and is set on a new tolerance.
	 */
	private static class ToleranceEditor extends DefaultEditor
	{
		private static final long serialVersionUID = 1L;

		private final ToleranceManager manager;
		/**
		 * Only the id is kept, which is all that getCreatedObject needs.
		 */
		private final int matchSourceId;

		ToleranceEditor(ToleranceManager manager, MatchSource matchSource) throws Exception
		{
			super(manager);
			this.manager = manager;
			this.matchSourceId = matchSource.getMatchSourceId();
			// Hidden because getCreatedObject sets the id itself, so the user never enters it.
			getInputComponent("matchSourceId").setHidden(true);
		}

		@Override
		public Object getCreatedObject(UIObject createScreen) throws Exception
		{
			ToleranceDataBean bean = new ToleranceDataBean();
			updateObject(bean, createScreen);
			// Set after updateObject so that no value coming from the screen can replace the id of
			// this definition.
			bean.setMatchSourceId(matchSourceId);
			try
			{
				return manager.create(bean);
			}
			catch (Exception e)
			{
				// Any failure of create is reported as an existing key, with sourceFieldA marked
				// invalid; the caught exception itself is not passed on.
				getInputComponent("sourceFieldA").setInvalidTag();
				throw new UserMessageException("object_exists");
			}
		}

		@Override
		protected UIObject getScreenForUpdate(Object object) throws Exception
		{
			UIObject screen = super.getScreenForUpdate(object);
			// the key of a tolerance stays as it is
			for (String key : new String[] { "sourceFieldA", "value", "currency" })
				getInputComponent(key).setReadonly(true);
			return screen;
		}

		@Override
		protected UIObject getScreenForCreate() throws Exception
		{
			UIObject screen = super.getScreenForCreate();
			// The create and update screens share these input components, so the read-only state
			// set for an update stays until create resets it here.
			for (String key : new String[] { "sourceFieldA", "value", "currency" })
				getInputComponent(key).setReadonly(false);
			// Every new tolerance starts with all four comparators EQUAL, so no difference is
			// allowed until the user chooses otherwise.
			for (int i = 1; i <= 4; i++)
				getInputComponent("comparator" + i).setValueAsString(ToleranceEnum.EQUAL);
			return screen;
		}

		@Override
		protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
		{
			// Every attribute whose name starts with comparator gets a combo box of the
			// ToleranceEnum values, labelled with Label. and the attribute name, so comparator2
			// gives Label.comparator2.
			if (am.getName().startsWith("comparator"))
				return EnumHelper.createComboBox("Label." + am.getName(), ToleranceEnum.getCollection(), false);
			return super.getNewInputComponent(am);
		}
	}
}
