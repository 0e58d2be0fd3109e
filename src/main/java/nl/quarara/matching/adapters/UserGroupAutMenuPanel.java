/*
 * Offers the menu options from GeneralHelper.getMenuOptions in an unsorted multi-select list and
 * keeps the chosen ones in UserGroupAut's autMenu string. Each option is a NameValuePair: its name
 * is what gets stored, as "<name>=true##", and its value is a language key that MyDataReader
 * translates for display. initialize preselects rows from the stored string, and update rebuilds
 * the string from the selection.
 */
package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.util.NameValuePair;

/**
 * Selection list for the menu options the users of the group have access to.
 */
public class UserGroupAutMenuPanel extends Panel {
	private static final long serialVersionUID = 1L;

	public static final String SEPARATOR = "##";

	private CollectionTable table;
	
	public UserGroupAutMenuPanel(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		initialize(userGroup, userGroupAut);
	}
	
	private void initialize(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		// The options array is copied into a new ArrayList that the table is given as its
		// collection.
		ArrayList<NameValuePair> collection = new ArrayList<NameValuePair>(Arrays.asList(GeneralHelper.getMenuOptions()));
		table = new CollectionTable(new MyDataReader(), collection, 12);
		table.setColumnNames(new String[] { "value" });
		table.setColumnLabels(new String[] { LanguageHelper.getString("Label.MenuOption") });
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 400 });
		// Sorting is turned off, so rows keep the order returned by getMenuOptions.
		table.setSortable(false);
		table.setMultipleSelectable();
		table.setLastPage();
		table.setFirstPage();
		
		if (userGroup != null) {
			String autMenu = userGroupAut.getAutMenu();
			if(autMenu != null && autMenu.length() > 0) {
				Iterator<?> iter = table.getRows().iterator();
				TableRow row = null;
				NameValuePair pair = null;
				while (iter.hasNext()) {
					row = (TableRow) iter.next();
					pair = (NameValuePair) row.getObject();
					// Preselection is a plain substring test on the whole stored string, not the
					// UserAutHelper lookup that the match-source panel uses.
					row.setSelected(autMenu.contains(pair.getName() + "=true"));
				}
			}
		}

		addUIObject(table);
	}
	
	public UserGroupAut update(UserGroupAut userGroupAut) throws Exception {
		validate();
		
		// As in the other panels, only selected options are written, one "<name>=true##" entry
		// each, and an empty selection stores an empty string.
		StringBuffer autMenu = new StringBuffer();
		Iterator<?> iter = table.getSelectedObjects().iterator();
		while(iter.hasNext()) {
			autMenu.append(((NameValuePair) iter.next()).getName());
			autMenu.append("=true");
			autMenu.append(SEPARATOR);
		}
		userGroupAut.setAutMenu(autMenu.toString());

		return userGroupAut;
	}
	
	public void validate() throws Exception {
		// nothing
	}


	/**
	 * Formats the "value" column for display and passes every other key to the default
	 * CommonObjectDataReader.
	 */
	public class MyDataReader extends CommonObjectDataReader {
		private static final long serialVersionUID = -2376517453374639974L;

		public MyDataReader() throws Exception {
			super(NameValuePair.class);
		}

		public Object getValue(Object object, String key) throws Exception {
			NameValuePair nameValuePair = (NameValuePair) object;
			if (key.startsWith("value")) {
				String value = LanguageHelper.getString(nameValuePair.getValue());
				// Example: a value key that translates to "Reports" is shown as "REPORTS" when the
				// option's name ends with "$$$", and as "- Reports" otherwise.
				if(nameValuePair.getName().endsWith("$$$")) {
					return value.toUpperCase();
				} else {
					return "- " + value;
				}
			} else {
				return super.getValue(object, key);
			}
		}

		public Class<?> getType(String key) throws Exception {
			return super.getType(key);
		}

	}


}
