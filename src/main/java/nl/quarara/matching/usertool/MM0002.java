/*
 * Removes one selected source field from one side (A or B) of a match source. getFieldGroup builds
 * the form and registers this object as the change listener of fieldGroup1, where the match source
 * and side are chosen; listenToMatchSourceChange then rebuilds a source-field picker limited to
 * that side's configured fields and swaps it into fieldGroup2. execute finds the field's 1-based
 * slot, blanks that slot on the match source through reflection and in MATCHDTAH, and with option
 * A also deletes the MatchDtaVer rows and then the field record. getFieldGroup must run first,
 * since the other methods use the objects it creates.
 */
package nl.quarara.matching.usertool;

import java.lang.reflect.Method;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.adapters.SourceFieldReferenceField;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.ui.GeneralHelper;

public class MM0002 implements UserTool, UserToolMatchSourceChangeListener {
	UserToolInvokeAdapter invokeAdapter;
	UserToolFieldGroup01 fieldGroup1;
	FieldGroup fieldGroup2;
	MatchSource matchSource;
	boolean primary;
	DBData dbd;
	ComboBox cbLocation;
	/**
	 * Picker currently shown in fieldGroup2; it stays null until the first non-null match source
	 * arrives, and is then replaced on each later change.
	 */
	SourceFieldReferenceField srcFldRefFld;
	/**
	 * Hidden placeholder that holds the picker's position in fieldGroup2, so the first real picker
	 * can be swapped in at the same place.
	 */
	Field dummyFld = new Field();

	public void execute(String[] parameterValues) throws Exception {
		matchSource = fieldGroup1.getMatchSource();
		primary = fieldGroup1.getPrimary();
		dbd = matchSource.getDBData();
		SourceField sourceField = (SourceField) srcFldRefFld.getSelectedObject();
		String fieldId = sourceField.getId();
		String[] fieldIds = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
		// index is 1-based and stays 0 when the field is not among the side's configured ids, in
		// which case only the optional deletion below runs; e.g. ids {"F1","F2","F3"} with fieldId
		// "F2" give index 2.
		int index = 0;
		for (int i=0; i<fieldIds.length; i++) {
			if (fieldIds[i].equals(fieldId)) {
				index = i + 1;
				break;
			}
		}
		if (index > 0) {
			updateMatchSource(index);
			updateMatchDtaHor(index, sourceField);
		}
		if (cbLocation.getSelectedOptionValue().equals("A")) {  // Ook de rubriek zelf en de bijbehorende MatchDtaVer-records verwijderen
			deleteMatchDtaVer(sourceField);
			deleteSourceField(sourceField);
		}
	}
	
	private void updateMatchSource(int index) throws Exception {
		// The slot number is padded to two digits and followed by the side letter, e.g. index 3 on
		// the primary side gives setField03A and index 12 on the secondary side gives setField12B;
		// getMethod throws NoSuchMethodException if no such setter exists.
		String methodName = "setField" + (index < 10 ? "0" : "") + index + (primary ? "A" : "B");
		Method method = matchSource.getClass().getMethod(methodName, new Class[] { String.class });
		method.invoke(matchSource, new Object[] { "" });
	}

	private void updateMatchDtaHor(int index, SourceField sourceField) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Blanks the column with the same number (index 3 gives VAL03) in the MATCHDTAH rows of
		// this match source that belong to the field's application and source.
		sb.append("UPDATE " + dbd.getSchema() + ".MATCHDTAH SET VAL");
		sb.append((index < 10 ? "0" : "") + index);
		sb.append("='' ");
		sb.append("WHERE MSID=" + matchSource.getMatchSourceId());
		sb.append("  AND APPID='" + sourceField.getApplicationId() + "'");
		sb.append("  AND SOURCEID='" + sourceField.getSourceId() + "'");
		GeneralHelper.executeUpdate(sb.toString(), dbd);
	}

	private void deleteMatchDtaVer(SourceField sourceField) throws Exception {
		StringBuffer sb = new StringBuffer();
		// The where-clause is built from the match source id and the field's three keys; execute
		// removes these rows before the field record itself.
		sb.append("matchSourceId=" + matchSource.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + sourceField.getApplicationId() + "' AND ");
		sb.append("sourceId='" + sourceField.getSourceId() + "' AND ");
		sb.append("sourceFieldId='" + sourceField.getId() + "'");
		MatchDtaVerManagerFactory.getInstance(dbd).generalDelete(sb.toString());
	}

	private void deleteSourceField(SourceField sourceField) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("applicationId='" + sourceField.getApplicationId() + "' AND ");
		sb.append("sourceId='" + sourceField.getSourceId() + "' AND ");
		sb.append("id='" + sourceField.getId() + "'");
		SourceFieldManagerFactory.getInstance(dbd).generalDelete(sb.toString());
	}

	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception {
		this.invokeAdapter = invokeAdapter;
	}

	public void listenToMatchSourceChange(MatchSource matchSource, boolean primary) throws Exception {
		this.matchSource = matchSource;
		this.primary = primary;
		// With no match source the default "mm" database is used and the picker group is hidden,
		// so no field can be chosen.
		dbd = matchSource == null ? DBData.getDefaultDBData("mm") : matchSource.getDBData();
		if (matchSource == null) {
			fieldGroup2.setHidden(true);
			return;
		}
		String[] fieldIds = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
		String filter = "";
		StringBuffer sb = new StringBuffer();
		// Builds an OR filter over the non-blank ids, e.g. {"F1", " ", "F3"} gives (id='F1' OR
		// id='F3'); if every id is blank the filter stays empty.
		for (int i=0; i<fieldIds.length; i++) {
			if (fieldIds[i].trim().length() > 0) {
				if (sb.length() > 0) sb.append(" OR ");
				sb.append("id='" + fieldIds[i].trim() + "'");
			}
		}
		if (sb.length() > 0) {
			filter = "(" + sb.toString() + ")";
		}
		// The picker lists fields of source A for the primary side and of source B otherwise.
		Source source = primary ? matchSource.getSourceAObject() : matchSource.getSourceBObject();
		SourceFieldManager mgr = SourceFieldManagerFactory.getInstance(matchSource.getDBData());
		SourceFieldReferenceField newSrcFldRefFld = new SourceFieldReferenceField(mgr, "Label.sourceField", source, filter, true);
		newSrcFldRefFld.setLength(12);
		newSrcFldRefFld.setMaxLength(10);
		newSrcFldRefFld.setDescriptionLength(50);
		newSrcFldRefFld.setMandatory(true);
		// replaceUIObject needs the object now in the slot, which is the placeholder on the first
		// call and the previous picker afterwards.
		if (srcFldRefFld == null) {
			fieldGroup2.replaceUIObject(dummyFld, newSrcFldRefFld);
		} else {
			fieldGroup2.replaceUIObject(srcFldRefFld, newSrcFldRefFld);
		}
		srcFldRefFld = newSrcFldRefFld;
		fieldGroup2.setHidden(false);
	}

	public FieldGroup getFieldGroup() throws Exception {
		fieldGroup1 = new UserToolFieldGroup01(true);
		fieldGroup1.forceBorder(false);
		fieldGroup1.addOnChangeListener(this);
		
		cbLocation = new ComboBox("Label.removeSourceFieldFrom");
		// Option M, the default, only clears the field from the match source; option A also
		// deletes the field and its MatchDtaVer rows.
		cbLocation.addOption("Label.removeSourceFieldMatchSourceOnly", "M", true);
		cbLocation.addOption("Label.removeSourceFieldAll", "A");
		cbLocation.setWidth("200");
		
		dummyFld.setHidden(true);

		fieldGroup2 = new FieldGroup();
		fieldGroup2.forceBorder(false);
		fieldGroup2.add(dummyFld);
		fieldGroup2.add(cbLocation);
		fieldGroup2.setHidden(true);

		FieldGroup fg = new FieldGroup();
		fg.add(fieldGroup1);
		fg.add(fieldGroup2);
		return fg;
	}

	public String[] validate() throws Exception {
		return null;
	}

	public String[] getParameterDescriptions() throws Exception {
		return null;
	}

	public String getProgramDescription() throws Exception {
		return "Gegevensbron-rubriek verwijderen uit de MM-database";
	}

	public String getCompletionMessage() throws Exception {
		return "Conversie succesvol uitgevoerd!";
	}

}
