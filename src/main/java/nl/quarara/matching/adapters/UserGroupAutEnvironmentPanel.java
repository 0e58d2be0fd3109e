/*
 * Lists all environments in a multi-select table and keeps the selected ones in the user group's
 * autEnvironment string. initialize loads the table and preselects rows from that string. update
 * rebuilds the string from the current selection only, so it replaces the stored value instead of
 * merging with it. Unlike the other authorisation panels, this one reads and writes MMUserGroup
 * instead of UserGroupAut.
 */
package nl.quarara.matching.adapters;

import java.util.Iterator;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.ui.UserAutHelper;

/**
 * Table with the environments this environment is available for to the users which are part of this group.
 */
public class UserGroupAutEnvironmentPanel extends Panel {
	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "##";

	private ODBTable table;
	
	public UserGroupAutEnvironmentPanel(MMUserGroup userGroup) throws Exception {
		initialize(userGroup);
	}
	
	private void initialize(MMUserGroup userGroup) throws Exception {
		table = new ODBTable(EnvironmentManagerFactory.getInstance(), 12);
		table.setName("UserGroupAutEnvironment");
		table.setColumnNames(new String[] { "mMDtaLib", "description" });
		table.setColumnLabels(new String[] { "Label.Environment", "Label.description" });
		// Column labels are editable only when the session's MMUser is an admin. The cast expects
		// the "MMUser" session attribute to hold an MMUser.
		table.setColumnLabelsEditable( ((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 100 , 300 });
		table.setMultipleSelectable();
		table.setLastPage();
		table.setFirstPage();
		table.reload();
		
		// A row is preselected when the stored string holds the entry "<MMDtaLib>=true". With no
		// group, or a null or empty string, nothing is preselected.
		if (userGroup != null) {
			String autEnvironment = userGroup.getAutEnvironment();
			if(autEnvironment != null && autEnvironment.length() > 0) {
				Iterator<?> iter = table.getRows().iterator();
				TableRow row = null;
				Environment environment = null;
				while (iter.hasNext()) {
					row = (TableRow) iter.next();
					environment = (Environment) row.getObject();
					row.setSelected(UserAutHelper.containsEntry(autEnvironment, environment.getMMDtaLib() + "=true"));
				}
			}
		}

		addUIObject(table);
	}
	
	public MMUserGroup update(MMUserGroup userGroup) throws Exception {
		validate();
		
		// Example: selecting environments with MMDtaLib "LIBA" and "LIBB" gives
		// "LIBA=true##LIBB=true##", and no selection gives an empty string. Unselected
		// environments get no entry at all, so no "=false" entry is ever written.
		StringBuffer autEnvironment = new StringBuffer();
		Iterator<?> iter = table.getSelectedObjects().iterator();
		while(iter.hasNext()) {
			autEnvironment.append(((Environment) iter.next()).getMMDtaLib());
			autEnvironment.append("=true");
			autEnvironment.append(SEPARATOR);
		}
		userGroup.setAutEnvironment(autEnvironment.toString());

		return userGroup;
	}
	
	public void validate() throws Exception {
		// nothing
	}


}
