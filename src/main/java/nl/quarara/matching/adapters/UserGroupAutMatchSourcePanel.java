/*
 * Lists the match sources behind the given UserGroupAut in a multi-select table and keeps the
 * selection in that object's autMatchSource string. Construction preselects rows by passing the
 * string and each row's id to UserAutHelper. update overwrites the string with one
 * "<matchSourceId>=true##" entry per selected row. userGroupAut supplies both the table's data
 * source and the stored string, so it must not be null.
 */
package nl.quarara.matching.adapters;

import java.util.Iterator;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.UserAutHelper;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.UserGroupAut;

/**
 * Table with the match-sources for which this user-group is allowed to the users in the group.
 */
public class UserGroupAutMatchSourcePanel extends Panel {
	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "##";

	private ODBTable table;
	
	public UserGroupAutMatchSourcePanel(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		initialize(userGroup, userGroupAut);
	}
	
	private void initialize(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		// The match-source manager is obtained for the DBData held by userGroupAut, not for the
		// editor's own DBData.
		table = new ODBTable(MatchSourceManagerFactory.getInstance(userGroupAut.getDBData()), 12);
		table.setName("UserGroupAutMatchSource");
		table.setColumnNames(new String[] { "descriptionA", "descriptionB", "description" });
		table.setColumnLabels(new String[] { "Label.sourceA", "Label.sourceB", "Label.description" });
		// Label editing is allowed only for an admin MMUser taken from the session.
		table.setColumnLabelsEditable( ((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 200 , 200, 200 });
		table.setMultipleSelectable();
		table.setLastPage();
		table.setFirstPage();
		table.reload();
		
		// The check is on userGroup, but the stored string comes from userGroupAut. A row is
		// preselected when that string holds the entry "<matchSourceId>=true".
		if (userGroup != null) {
			String autMatchSource = userGroupAut.getAutMatchSource();
			if(autMatchSource != null && autMatchSource.length() > 0) {
				Iterator<?> iter = table.getRows().iterator();
				TableRow row = null;
				MatchSource matchSource = null;
				while (iter.hasNext()) {
					row = (TableRow) iter.next();
					matchSource = (MatchSource) row.getObject();
					row.setSelected(UserAutHelper.isAuthorisedForMatchSource(autMatchSource, matchSource.getMatchSourceId()));
				}
			}
		}

		addUIObject(table);
	}
	
	public UserGroupAut update(UserGroupAut userGroupAut) throws Exception {
		validate();
		
		// Example: selecting match sources with ids M1 and M2 gives "M1=true##M2=true##", and an
		// empty selection gives an empty string. Rows that are not selected leave no entry.
		StringBuffer autMatchSource = new StringBuffer();
		Iterator<?> iter = table.getSelectedObjects().iterator();
		while(iter.hasNext()) {
			autMatchSource.append(((MatchSource) iter.next()).getMatchSourceId());
			autMatchSource.append("=true");
			autMatchSource.append(SEPARATOR);
		}
		userGroupAut.setAutMatchSource(autMatchSource.toString());

		return userGroupAut;
	}
	
	public void validate() throws Exception {
		// nothing
	}


}
