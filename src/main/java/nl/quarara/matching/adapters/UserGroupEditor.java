/*
 * Edits a user group through a header with id and description; the update screen adds four tabs of
 * authorisation panels. Creation stores the group together with a UserGroupAut row holding empty
 * strings. Saving copies the environment selection into the group, and the button, menu and
 * match-source selections into a UserGroupAut fetched by UserAutHelper. Deletion removes the
 * group's UserGroupAut rows before the group itself. The panel fields are set by
 * getScreenForUpdate and read by getUpdatedObject, so both calls must run on the same editor and
 * in that order.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MMUserGroupDataBean;
import nl.quarara.matching.db.MMUserGroupManager;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.db.UserGroupAutDataBean;
import nl.quarara.matching.db.UserGroupAutManagerFactory;
import nl.quarara.matching.ui.UserAutHelper;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Editor for user groups.
 * Puts the object on a screen with multiple tabs for different types of authorisations.
 */
public class UserGroupEditor extends DefaultEditor {
	private static final long serialVersionUID = 1L;

	private MMUserGroupManager manager;
	private UserGroupAutButtonPanel userGroupAutButtonPanel;
	private UserGroupAutEnvironmentPanel userGroupAutEnvironmentPanel;
	private UserGroupAutMatchSourcePanel userGroupAutMatchSourcePanel;
	private UserGroupAutMenuPanel userGroupAutMenuPanel;
	/**
	 * Working reference reused for each input component as it is configured and placed on a
	 * screen.
	 */
	private InputComponent cmp;
	private Field fld;
	/**
	 * Database handle used for the UserGroupAut manager and passed to UserAutHelper.
	 */
	private DBData dbData;

	public UserGroupEditor(MMUserGroupManager manager, DBData dbData) throws Exception {
		super(manager);
		this.manager = manager;
		this.dbData = dbData;
	}

	protected UIObject getScreenForCreate() throws Exception {
		HeaderPanel panel = new HeaderPanel();

		// On create the id starts empty, is editable and is mandatory. The update screen shows the
		// same component as read-only and not mandatory.
		cmp = getInputComponent("id");
		cmp.setValueAsString("");
		cmp.setReadonly(false);
		cmp.setMandatory(true);
		panel.addUIObject(cmp);

		cmp = getInputComponent("description");
		cmp.setValueAsString("");
		panel.addUIObject(cmp);

		return panel;
	}

	public Object getCreatedObject(UIObject createScreen) throws Exception {
		MMUserGroupDataBean bean = new MMUserGroupDataBean(); 
		super.updateObject(bean, createScreen);
		// Any exception from either create call is reported as "object_exists", with the id field
		// marked invalid.
		try {
			MMUserGroup userGroup = manager.create(bean);
			UserGroupAutDataBean bean2 = new UserGroupAutDataBean();
			bean2.setUserGroupId(bean.getId());
			// A new group starts with empty authorisation strings, which UserGroupAutButtonPanel
			// reads as every button enabled.
			bean2.setAutButton("");
			bean2.setAutMatchSource("");
			bean2.setAutMenu("");
			UserGroupAutManagerFactory.getInstance(dbData).create(bean2);
			return userGroup;
		} catch (Exception e) {
			getInputComponent("id").setInvalidTag();
			throw new UserMessageException("object_exists");
		}
	}

	protected UIObject getScreenForUpdate(Object object) throws Exception {
		MMUserGroup userGroup = (MMUserGroup) object;
		// findOrCreate provides a UserGroupAut even for a group that has no row yet.
		UserGroupAut userGroupAut = UserGroupAutManagerFactory.getInstance(dbData).findOrCreate(userGroup.getId());

		HeaderPanel headerPanel = new HeaderPanel();
		// The fields are cleared so that a panel whose constructor throws stays null and is
		// skipped by getUpdatedObject, instead of a panel from an earlier screen being used.
		userGroupAutEnvironmentPanel = null;
		userGroupAutMatchSourcePanel = null;
		userGroupAutMenuPanel = null;
		userGroupAutButtonPanel = null;

		cmp = getInputComponent("id");
		cmp.setValueAsString(userGroup.getId());
		cmp.setReadonly(true);
		cmp.setMandatory(false);
		headerPanel.addUIObject(cmp);

		cmp = getInputComponent("description");
		cmp.setValueAsString(userGroup.getDescription());
		headerPanel.addUIObject(cmp);

		// Each failing tab assigns msg again, so when several panels fail only the last message is
		// shown. The tab itself is still added, just without its panel.
		String msg = "";
		
		// create tabbed pane...
		TabbedPanel tabbedPanel = new TabbedPanel();
		tabbedPanel.setWidth(900);
	
		Tab autEnv = new Tab("Label.Environments");
		try {
			autEnv.add(userGroupAutEnvironmentPanel = new UserGroupAutEnvironmentPanel(userGroup));
		} catch (Exception e) {
			msg = "Fout op panel 'Omgevings-autorisatie'\n";
		}
		tabbedPanel.add(autEnv);

		Tab autMatchSource = new Tab("Label.AutMatchSource");
		try {
			autMatchSource.add(userGroupAutMatchSourcePanel = new UserGroupAutMatchSourcePanel(userGroup, userGroupAut));
		} catch (Exception e) {
			msg = "Fout op panel 'MatchDef.-autorisatie'\n";
		}
		tabbedPanel.add(autMatchSource);

		Tab autMenu = new Tab("Label.AutMenu");
		try {
			autMenu.add(userGroupAutMenuPanel = new UserGroupAutMenuPanel(userGroup, userGroupAut));
		} catch (Exception e) {
			msg = "Fout op panel 'Menu-autorisatie'\n";
		}
		tabbedPanel.add(autMenu);
		
		Tab autButton = new Tab("Label.AutButton");
		try {
			autButton.add(userGroupAutButtonPanel = new UserGroupAutButtonPanel(userGroup, userGroupAut));
		} catch (Exception e) {
			msg = "Fout op panel 'Knop-autorisatie'\n";
		}
		tabbedPanel.add(autButton);
		
		Panel authPanel = new Panel();
		Label lblAut = new Label("Label.authorisations");
		lblAut.setCSSClass("headerpanel");
		authPanel.addUIObject(lblAut);
		authPanel.addUIObject(tabbedPanel);
		
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(authPanel);
		
		// Warning?
		if(msg.length() > 0) {
			Label msgLabel = new Label(msg);
			msgLabel.setBackgroundColor("RED");
			msgLabel.setColor("WHITE");
			panel.addUIObject(msgLabel);
		}
		
		return panel;
	}

	public Object getUpdatedObject(UIObject updateScreen) throws Exception {
		MMUserGroup userGroup = (MMUserGroup) super.getUpdatedObject(updateScreen);
		
		// The environment selection is written onto the group before the UserGroupAut is fetched.
		// Each of the other three panels sets a different field of that UserGroupAut, so their
		// order among themselves does not change the result.
		if (userGroupAutEnvironmentPanel != null) {
			userGroup = userGroupAutEnvironmentPanel.update(userGroup);
		}

		UserGroupAut userGroupAut = UserAutHelper.getUserGroupAutFor(userGroup, dbData);
		if (userGroupAutButtonPanel != null) {
			userGroupAut = userGroupAutButtonPanel.update(userGroupAut);
		}
		if (userGroupAutMenuPanel != null) {
			userGroupAut = userGroupAutMenuPanel.update(userGroupAut);
		}
		if (userGroupAutMatchSourcePanel != null) {
			userGroupAut = userGroupAutMatchSourcePanel.update(userGroupAut);
		}
		
		// Only the group is returned; the UserGroupAut is changed only through its setters in this
		// method.
		return userGroup;
	}

	public boolean allowDelete(Object object) throws Exception {
		// The condition is always true, so every user group may be deleted.
		if ("A".equals("A")) {
			return true;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MMUser WHERE ");
		FreeQuery qry = QueryFactory.createFreeQuery(MMUser.class, sb.toString()); 
		if (qry.getFirstObject() == null) {
			return true;
		} else {
			return false;
		}
	}

	public void deleteObject(Object object) throws Exception {
		MMUserGroup userGroup = (MMUserGroup) object;
		// quotes in the id are doubled so they cannot end the SQL literal
		UserGroupAutManagerFactory.getInstance(dbData).generalDelete("userGroupId='" + String.valueOf(userGroup.getId()).replace("'", "''") +"'");
		super.deleteObject(object);
	}

	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
		// The id field converts its input to uppercase and accepts at most 10 characters; the
		// description field accepts at most 50.
		if ("id".equals(am.getName())) {
			fld = new Field("Label.id");
			fld.setType("upper");
			fld.setMaxLength(10);
			fld.setLength(10);
			return fld;
		} else if ("description".equals(am.getName())) {
			fld = new Field("Label.description");
			fld.setMaxLength(50);
			fld.setLength(50);
			return fld;
		} else {
			return super.getNewInputComponent(am);
		}
	}

}
