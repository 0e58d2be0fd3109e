package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.MatchDtaHorHelper;
import nl.quarara.matching.ui.SourceFieldHelper;

/**
 * Editor of the values of a match data record: one input per source field of its side, typed by
 * the field (SourceFieldHelper). getUpdatedObject does not store anything: it returns a
 * MatchDtaHorDataBean of the record with the values entered, so that the caller can check the
 * change (ConvertRecordAction) before the record is updated with it.
 */
public class MatchDtaHorEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private SourceField[] sourceField;
	private InputComponent[] input;
	private MatchDtaHor record;

	public MatchDtaHorEditor(MatchDtaHorManager manager, MatchSource matchSource, boolean primary) throws Exception
	{
		super(manager);
		this.sourceField = SourceFieldBO.get(matchSource, primary);
	}

	public MatchDtaHor getRecord()
	{
		return record;
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		return createScreen((MatchDtaHor) object, false);
	}

	@Override
	protected UIObject getScreenForDetails(Object object) throws Exception
	{
		return createScreen((MatchDtaHor) object, true);
	}

	private UIObject createScreen(MatchDtaHor matchDtaHor, boolean readonly) throws Exception
	{
		record = matchDtaHor;
		record.refreshData();
		String[] value = MatchDtaHorHelper.getValues(record);
		input = new InputComponent[sourceField.length];
		FieldGroup fieldGroup = new FieldGroup();
		OutputField key = new OutputField(record.getLegacyKey());
		key.setLabel("Label.legacyKey");
		fieldGroup.add(key);
		for (int i = 0; i < sourceField.length; i++)
		{
			if (sourceField[i] == null)
				continue;
			input[i] = SourceFieldHelper.getFieldForValue(sourceField[i], value[i], readonly);
			input[i].setName(i < 9 ? "value0" + (i + 1) : "value" + (i + 1));
			fieldGroup.add(input[i]);
		}
		Field currency = new Field("Label.currency", "text", "currency", record.getCurrency(), 10);
		currency.setReadonly(true);
		fieldGroup.add(currency);
		Panel panel = new Panel();
		panel.addUIObject(fieldGroup);
		return panel;
	}

	/**
	 * The data of the record with the values entered on the screen (in their stored form); the
	 * record itself is not changed.
	 */
	@Override
	public Object getUpdatedObject(UIObject updateScreen) throws Exception
	{
		String[] value = MatchDtaHorHelper.getValues(record);
		for (int i = 0; i < sourceField.length; i++)
		{
			if (sourceField[i] != null && input[i] != null)
				value[i] = SourceFieldHelper.getStringFor(sourceField[i], input[i]);
		}
		return MatchDtaHorHelper.getUpdatedDataBean(record, value);
	}
}
