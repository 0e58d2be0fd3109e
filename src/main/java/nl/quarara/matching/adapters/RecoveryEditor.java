/*
 * Editor for recovery records in the recovery maintenance panel. It gives the type attribute a
 * combo box of recovery types and builds the read-only details view. That view puts the
 * description and creation date in a header. Below it comes either a RecoveryTable for type 0 or
 * the record's content as text for any other type. allowDetails offers details only for records
 * whose version equals one fixed string.
 */
package nl.quarara.matching.adapters;

import java.text.DateFormat;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPTranslationContext;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryManager;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.RecoveryTypeEnum;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.ui.RecoveryTable;
import nl.quarara.vegas.meta.AttributeMeta;

public class RecoveryEditor extends DefaultEditor {
	private static final long serialVersionUID = 1L;
	
	public RecoveryEditor(MMRecoveryManager manager) throws Exception {
		super(manager);
	} 
		
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception {
		// Only the type attribute gets the enum combo box; all other attributes get the default
		// component.
		if ("type".equals(am.getName())) {
			return EnumHelper.createComboBox("", RecoveryTypeEnum.getCollection(), false);
		} else {
			return super.getNewInputComponent(am);
		}
	}
	
	protected UIObject getScreenForDetails(Object o) throws Exception {
		MMRecovery data = (MMRecovery) o;
		String s = null;
		OutputField title1 = new OutputField(data.getDescription());
		// The creation date is formatted with short date and time styles in the session's locale.
		OutputField title2 = new OutputField(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, ESPTranslationContext.getLocale()).format(data.getCreationDate()));
		// The description field's label is the translated type name, looked up with the type
		// number turned into a string.
		title1.setTranslatedLabel(RecoveryTypeEnum.getValue(data.getType() + ""));
		title2.setTranslatedLabel(LanguageHelper.getString("Label.CreationDate"));
		Panel panel = new Panel();
		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(title1);
		headerPanel.addUIObject(title2);
		FieldGroup fg = new FieldGroup();
		// type 0 shows a table of records, type 3 the approved data, the others the raw data
		if (data.getType() == 0) {
			fg.add(new RecoveryTable((MMRecovery) o));
		} else
		if (data.getType() == 3) {
			s = RecoveryHelper.getApprovedDataString(data);
		} else {
			// The raw data bytes are decoded with the platform's default charset.
			s = new String(data.getData());
		}
		if (data.getType() != 0) {
			// Text over 10000 characters is cut: a 25000-character text keeps its first 10000, is
			// trimmed and gets " ..." appended.
			if (s.length() > 10000) {
				s = s.substring(0, 10000).trim() + " ...";
			}
			TextArea textArea = new TextArea("", "", "", s);
			textArea.setCSSClass("sql-text");
			textArea.setDiscardLabel(true);
			textArea.setLength(80);
			textArea.setHeight(15);
			textArea.setResizable(true);
			fg.add(textArea);
		}
		panel.addUIObject(headerPanel);
		panel.addUIObject(fg);
		return panel;
	}
	
	public boolean allowDetails(Object o) throws Exception {
		// Details are allowed only when the record's version string equals this exact value.
		return ((MMRecovery) o).getVersion().equals("2019.01");
	}
	
}
