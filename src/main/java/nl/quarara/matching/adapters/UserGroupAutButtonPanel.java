/*
 * Shows one checkbox per main-screen button, each next to an action that only displays that
 * button's translated label, and converts the checkbox states to and from the autButton string of
 * a UserGroupAut. The constructor builds the grid, adds it to the panel and then loads the stored
 * string through setValues, which looks the checkboxes up by name. update writes all nine states
 * back as "name=value##" entries. Every checkbox starts checked, so a button that is absent from
 * the stored string keeps the value true.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.UserGroupAut;

/**
 * Checkboxes which indicate which buttons are available for the user group.
 */
public class UserGroupAutButtonPanel extends Panel {
	private static final long serialVersionUID = 1L;

	/**
	 * Separates the entries of the stored string and is passed to String.split as a pattern; "##"
	 * has no special meaning there, so it splits on the literal text.
	 */
	public static final String SEPARATOR = "##";
	
	private CheckBox cbEditPrimary;
	private CheckBox cbEditSecundary;
	private CheckBox cbProcess;
	private CheckBox cbMatch;
	private CheckBox cbExecute;
	private CheckBox cbPrint;
	private CheckBox cbReports;
	private CheckBox cbRevalue;
	private CheckBox cbRefresh;

	public UserGroupAutButtonPanel(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		initialize(userGroup, userGroupAut);
	}
	
	private void initialize(MMUserGroup userGroup, UserGroupAut userGroupAut) throws Exception {
		// The heading goes at row 0, column 1. Each later row holds a checkbox in column 0 and its
		// label in column 1. row is only incremented on the label line, so both land on the same
		// row.
		int row = 0;
		
		ESPGridLayout grid = new ESPGridLayout();
		grid.add(new Label(LanguageHelper.getString("Label.MainScreen").toUpperCase()), row++, 1);
		grid.add(cbEditPrimary = createCheckBox("BTN_SCR01_EDITA", true), row, 0);
		grid.add(createDummyAction("Label.editPrimary"), row++, 1);
		grid.add(cbEditSecundary = createCheckBox("BTN_SCR01_EDITB", true), row, 0);
		grid.add(createDummyAction("Label.editSecundary"), row++, 1);
		grid.add(cbProcess = createCheckBox("BTN_SCR01_PROCS", true), row, 0);
		grid.add(createDummyAction("Button.Process"), row++, 1);
		grid.add(cbMatch= createCheckBox("BTN_SCR01_MATCH", true), row, 0);
		grid.add(createDummyAction("Label.ManMatching"), row++, 1);
		grid.add(cbExecute = createCheckBox("BTN_SCR01_EXECT", true), row, 0);
		grid.add(createDummyAction("Label.AutMatching"), row++, 1);
		grid.add(cbPrint = createCheckBox("BTN_SCR01_PRINT", true), row, 0);
		grid.add(createDummyAction("Label.Print"), row++, 1);
		grid.add(cbReports = createCheckBox("BTN_SCR01_REPRT", true), row, 0);
		grid.add(createDummyAction("Label.Reports"), row++, 1);
		grid.add(cbRevalue = createCheckBox("BTN_SCR01_REVAL", true), row, 0);
		grid.add(createDummyAction("Label.Revalue"), row++, 1);
		grid.add(cbRefresh = createCheckBox("BTN_SCR01_RFRSH", true), row, 0);
		grid.add(createDummyAction("Button.Refresh"), row++, 1);

		addUIObject(grid);
		
		// A missing UserGroupAut or a null string is handled as an empty string, which leaves
		// every checkbox at its default of true.
		if(userGroupAut != null && userGroupAut.getAutButton() != null) {
			setValues(userGroupAut.getAutButton());
		} else {
			setValues("");
		}
	}
	
	public UserGroupAut update(UserGroupAut userGroupAut) throws Exception {
		validate();

		StringBuffer sb = new StringBuffer();
		// The states are written in a fixed order in which Refresh comes before Reports and
		// Revalue. setValues matches entries by name, so this order does not affect reading. Every
		// entry, including the last, ends with SEPARATOR.
		sb.append(cbEditPrimary.getName()).append("=").append(cbEditPrimary.getValue()).append(SEPARATOR);
		sb.append(cbEditSecundary.getName()).append("=").append(cbEditSecundary.getValue()).append(SEPARATOR);
		sb.append(cbProcess.getName()).append("=").append(cbProcess.getValue()).append(SEPARATOR);
		sb.append(cbMatch.getName()).append("=").append(cbMatch.getValue()).append(SEPARATOR);
		sb.append(cbExecute.getName()).append("=").append(cbExecute.getValue()).append(SEPARATOR);
		sb.append(cbPrint.getName()).append("=").append(cbPrint.getValue()).append(SEPARATOR);
		sb.append(cbRefresh.getName()).append("=").append(cbRefresh.getValue()).append(SEPARATOR);
		sb.append(cbReports.getName()).append("=").append(cbReports.getValue()).append(SEPARATOR);
		sb.append(cbRevalue.getName()).append("=").append(cbRevalue.getValue()).append(SEPARATOR);
		userGroupAut.setAutButton(sb.toString());
		
		return userGroupAut;
	}

	public void validate() throws Exception {
		// nothing
	}
	
	private CheckBox createCheckBox(String name, boolean defaultValue) throws Exception {
		CheckBox cb = new CheckBox();
		cb.setName(name);
		cb.setDiscardLabel(true);
		cb.setValue(defaultValue);
		return cb;
	}
	
	/**
	 * execute does nothing and returns true; the action only supplies the visible label text for
	 * its row.
	 */
	private Action createDummyAction(String label) throws Exception {
		return new Action(label) {
			private static final long serialVersionUID = 1L;
			public boolean execute(DataObject object) throws Exception {
				return true;
			}
		};
	}
	
	private void setValues(String values) throws Exception {
		// Example: "BTN_SCR01_PRINT=false##BTN_SCR01_MATCH=true##" gives two pairs, because split
		// drops the trailing empty element. An empty string gives a single empty element, which
		// the length check below skips.
		String[] valuePairs = values.split(SEPARATOR);

		for (int i = 0; i < valuePairs.length; i++) {
			String[] nameValuePair = valuePairs[i].split("=");
			// Entries without "=", or with nothing after it, are skipped: split drops trailing
			// empty strings, so "X=" yields one element. A name that matches no checkbox gives
			// null and is ignored.
			if (nameValuePair.length > 1) {
				String name = nameValuePair[0];
				String value = nameValuePair[1];
				CheckBox cb = (CheckBox) getUIOBjectByName(CheckBox.class, name, true);
				if(cb != null) {
				cb.setValueAsString(value);
				}
			}
		}
	}

	

}
