package nl.quarara.matching.usertool;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.adapters.SourceFieldReferenceField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManagerFactory;

/**
 * UserToolFieldGroup01 plus a source field of the chosen side's source and a field number (1 to 15,
 * the slot fieldNNA/fieldNNB of the match source).
 */
public class UserToolFieldGroup02 extends UserToolFieldGroup01
{
	private static final long serialVersionUID = 1L;

	private FieldGroup fieldGroup;
	private Field dummyFld = new Field();
	private SourceFieldReferenceField srcFldRefFld;
	private NumberField fldIndex;

	public UserToolFieldGroup02(boolean showSide) throws Exception
	{
		super(showSide);

		fldIndex = new NumberField("Label.fieldIndex", 2, false);
		fldIndex.setMandatory(true);
		fldIndex.setMinValue(1, true);
		fldIndex.setMaxValue(15, true);

		// The source field list depends on the match source and side; until one is chosen a
		// hidden placeholder keeps its place.
		dummyFld.setHidden(true);
		fieldGroup = new FieldGroup();
		fieldGroup.forceBorder(false);
		fieldGroup.add(dummyFld);
		fieldGroup.add(fldIndex);
		fieldGroup.setHidden(true);
		add(fieldGroup);

		addOnChangeListener(new SourceListener());
	}

	/**
	 * The chosen source field; a user exception when none is chosen.
	 */
	public SourceField getSourceField() throws Exception
	{
		SourceField sourceField = srcFldRefFld == null ? null : (SourceField) srcFldRefFld.getSelectedObject();
		if (sourceField == null)
		{
			if (srcFldRefFld != null)
			{
				srcFldRefFld.setInvalidTag();
			}
			throw new UserMessageException("key_not_found");
		}
		return sourceField;
	}

	/**
	 * The field number, 1-based.
	 */
	public int getFieldIndex() throws Exception
	{
		return fldIndex.getIntValue();
	}

	private class SourceListener implements UserToolMatchSourceChangeListener
	{
		private static final long serialVersionUID = 1L;

		public void listenToMatchSourceChange(MatchSource matchSource, boolean primary) throws Exception
		{
			if (matchSource == null)
			{
				fieldGroup.setHidden(true);
				return;
			}
			Source source = primary ? matchSource.getSourceAObject() : matchSource.getSourceBObject();
			SourceFieldReferenceField newSrcFldRefFld = new SourceFieldReferenceField(
					SourceFieldManagerFactory.getInstance(matchSource.getDBData()), "Label.sourceField", source, null, true);
			newSrcFldRefFld.setLength(12);
			newSrcFldRefFld.setMaxLength(10);
			newSrcFldRefFld.setDescriptionLength(50);
			newSrcFldRefFld.setMandatory(true);
			fieldGroup.replaceUIObject(srcFldRefFld == null ? dummyFld : srcFldRefFld, newSrcFldRefFld);
			srcFldRefFld = newSrcFldRefFld;
			fieldGroup.setHidden(false);
		}
	}
}
