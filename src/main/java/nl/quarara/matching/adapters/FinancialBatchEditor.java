package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.FinancialBatchManager;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.FinancialBatchStateEnum;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Editor of a financial batch. The batch's numbers (id, match definition, period, number of
 * journals) are made by the processing and shown read-only; the description and the state
 * (current or processed) can be changed.
 */
public class FinancialBatchEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private static final String[] READONLY = { "id", "matchSourceId", "bookYear", "bookPeriod", "nrOfJournals" };

	public FinancialBatchEditor(FinancialBatchManager manager) throws Exception
	{
		super(manager);
		FieldGroup fg = new FieldGroup();
		for (String attribute : READONLY)
		{
			InputComponent cmp = getInputComponent(attribute);
			cmp.setReadonly(true);
			fg.add(cmp);
		}
		fg.add((InputComponent) getInputComponent("description"));
		fg.add((InputComponent) getInputComponent("state"));
		Panel panel = new Panel();
		panel.addUIObject(fg);
		setDefaultScreen(panel);
	}

	@Override
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		if ("state".equals(am.getName()))
			return EnumHelper.createComboBox("Label.state", FinancialBatchStateEnum.getCollection(), false);
		return super.getNewInputComponent(am);
	}
}
