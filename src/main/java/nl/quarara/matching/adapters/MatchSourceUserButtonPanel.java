package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;
import nl.quarara.matching.db.UserButtonDefinitionManager;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.enums.ScriptTypeEnum;
import nl.quarara.matching.enums.UserButtonTypeEnum;
import nl.quarara.matching.ui.transformer.UserButtonUsageTransformer;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * The user buttons of a match source: buttons on the match screens that run a button script (type
 * B) of the source of their side, on all records or on one (UserButtonTypeEnum). The buttons are
 * stored by their own create, edit and delete, so update leaves the match source as it is.
 */
public class MatchSourceUserButtonPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private MaintenancePanel maintenancePanel;

	public MatchSourceUserButtonPanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);
		UserButtonDefinitionManager manager = UserButtonDefinitionManagerFactory.getInstance(matchSource.getDBData());

		ODBTable table = new ODBTable(manager, 12);
		table.setFilter("matchSourceId=" + matchSource.getMatchSourceId(), null);
		table.setName("UserButtonDefinitionAdapter");
		table.setColumnNames(new String[] { "label", "usage", "scriptId", "tooltip" });
		table.setColumnLabels(new String[] { "Label.label", "Label.usage", "Label.script", "Label.tooltip" });
		// Requires an MMUser in the session; only admins may edit the column labels.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 150, 150, 100, 300 });
		table.setDisplayTransformers(new Transformer[] { null, new UserButtonUsageTransformer(), null, null });
		table.orderByColumn("label");
		table.setSelectable(true);

		maintenancePanel = new MaintenancePanel(UserButtonDefinition.class, "Label.userButton", "Label.buttons", table,
				new UserButtonEditor(manager, matchSource), null);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		addUIObject(maintenancePanel);
	}

	public MatchSource update(MatchSource matchSource) throws Exception
	{
		return matchSource;
	}

	/**
	 * Create and edit screen of a user button. The script lookup follows the chosen usage: the
	 * button scripts of source A for usages 0 and 1, of source B for 2 and 3.
	 */
	private static class UserButtonEditor extends DefaultEditor
	{
		private static final long serialVersionUID = 1L;

		private UserButtonDefinitionManager manager;
		private MatchSource matchSource;

		public UserButtonEditor(UserButtonDefinitionManager manager, MatchSource matchSource) throws Exception
		{
			super(manager);
			this.manager = manager;
			this.matchSource = matchSource;

			Panel panel = new Panel();
			FieldGroup fg = new FieldGroup();
			fg.add((InputComponent) getInputComponent("label"));
			fg.add((InputComponent) getInputComponent("usage"));
			fg.add((InputComponent) getInputComponent("scriptId"));
			fg.add((InputComponent) getInputComponent("tooltip"));
			panel.addUIObject(fg);
			setDefaultScreen(panel);
		}

		@Override
		protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
		{
			InputComponent cmp;
			if ("usage".equals(am.getName()))
			{
				cmp = UserButtonTypeEnum.createComboBox("Label.usage", UserButtonTypeEnum.getCollection(), false);
				cmp.addOnChangeListener(new UsageListener());
			}
			else if ("scriptId".equals(am.getName()))
			{
				cmp = new ScriptReferenceField(ScriptManagerFactory.getInstance(matchSource.getDBData()), "Label.script",
						matchSource.getApplicationA(), matchSource.getSourceA(), ScriptTypeEnum.BUTTON);
				cmp.setMandatory(true);
			}
			else
			{
				cmp = super.getNewInputComponent(am);
				if ("label".equals(am.getName()))
				{
					cmp.setMandatory(true);
					((Field) cmp).setLength(30);
				}
				else if ("tooltip".equals(am.getName()))
				{
					((Field) cmp).setLength(60);
				}
			}
			return cmp;
		}

		@Override
		protected UIObject getScreenForCreate() throws Exception
		{
			UIObject screen = super.getScreenForCreate();
			// The create screen empties every input, the list too; it starts at the first usage.
			ComboBox usage = getInputComponent("usage");
			usage.setValueAsString(UserButtonTypeEnum.SOURCE_A_ALL + "");
			followUsage();
			return screen;
		}

		@Override
		protected UIObject getScreenForUpdate(Object object) throws Exception
		{
			UIObject screen = super.getScreenForUpdate(object);
			followUsage();
			return screen;
		}

		@Override
		public Object getCreatedObject(UIObject createScreen) throws Exception
		{
			validateScript();
			UserButtonDefinitionDataBean bean = new UserButtonDefinitionDataBean();
			updateObject(bean, createScreen);
			bean.setObjId(0);
			bean.setMatchSourceId(matchSource.getMatchSourceId());
			return manager.create(bean);
		}

		@Override
		public void updateObject(Object object, UIObject screen) throws Exception
		{
			if (object instanceof UserButtonDefinition)
			{
				validateScript();
			}
			super.updateObject(object, screen);
		}

		/** True when the chosen usage is one of side A. */
		private boolean isPrimary() throws Exception
		{
			String usage = ((ComboBox) getInputComponent("usage")).getSelectedOptionValue();
			return usage.equals(UserButtonTypeEnum.SOURCE_A_ALL + "") || usage.equals(UserButtonTypeEnum.SOURCE_A_SINGLE + "");
		}

		/** Points the script lookup at the button scripts of the usage's side. */
		private void followUsage() throws Exception
		{
			boolean primary = isPrimary();
			((ScriptReferenceField) getInputComponent("scriptId")).setFilter(
					primary ? matchSource.getApplicationA() : matchSource.getApplicationB(),
					primary ? matchSource.getSourceA() : matchSource.getSourceB(),
					ScriptTypeEnum.BUTTON);
		}

		/** The script must be a button script of the source of the usage's side. */
		private void validateScript() throws Exception
		{
			boolean primary = isPrimary();
			InputComponent script = getInputComponent("scriptId");
			if (ScriptBO.get(primary ? matchSource.getApplicationA() : matchSource.getApplicationB(),
					primary ? matchSource.getSourceA() : matchSource.getSourceB(),
					script.getValue().trim(), ScriptTypeEnum.BUTTON, matchSource.getDBData()) == null)
			{
				script.setInvalidTag();
				throw new UserErrorMessage("key_not_found");
			}
		}

		private class UsageListener implements EventListener
		{
			private static final long serialVersionUID = 1L;

			public void event(UIObject object, String type) throws Exception
			{
				followUsage();
			}
		}
	}
}
