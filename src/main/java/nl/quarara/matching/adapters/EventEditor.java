package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.EventTypeEnum;
import nl.quarara.matching.enums.ProcessCodeEnum;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Editor of an event of the history of a record. What happened (date, type, amounts, period, user)
 * is shown read-only; only the processing code (information or to be journalized) and the process
 * note can be changed. Events are made by the processing, never on this screen.
 */
public class EventEditor extends DefaultEditor
{
	private static final long serialVersionUID = 1L;

	private static final String[] READONLY = { "timestamp", "type", "amount", "amountF", "bookYear", "bookPeriod", "userId" };

	/**
	 * dbData is the data of the events' environment; the manager already works on it.
	 */
	public EventEditor(EventManager manager, DBData dbData) throws Exception
	{
		super(manager);
		FieldGroup fg = new FieldGroup();
		for (String attribute : READONLY)
		{
			InputComponent cmp = getInputComponent(attribute);
			cmp.setReadonly(true);
			fg.add(cmp);
		}
		fg.add((InputComponent) getInputComponent("processCode"));
		Panel panel = new Panel();
		panel.addUIObject(fg);
		panel.addUIObject(getInputComponent("processNote"));
		setDefaultScreen(panel);
	}

	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception
	{
		Event event = (Event) object;
		// the processing codes of the event's match definition
		ComboBox processCode = getInputComponent("processCode");
		processCode.getOptions().clear();
		for (Object option : ProcessCodeEnum.getCollection(event.getMatchSourceId()))
		{
			nl.quarara.util.NameValuePair nvp = (nl.quarara.util.NameValuePair) option;
			processCode.addOption(nvp.getValue(), nvp.getName());
		}
		UIObject screen = super.getScreenForUpdate(object);
		getInputComponent("type").setValueAsString(EventTypeEnum.getValue(event.getType() + ""));
		return screen;
	}

	/**
	 * Only the processing code and the note are taken over; the other inputs only show the event.
	 */
	@Override
	public void updateObject(Object object, UIObject screen) throws Exception
	{
		Event event = (Event) object;
		int processCode = Integer.parseInt(getInputComponent("processCode").getValue().trim());
		if (processCode != event.getProcessCode())
			event.setProcessCode(processCode);
		String note = getInputComponent("processNote").getValue();
		if (!note.equals(event.getProcessNote()))
			event.setProcessNote(note);
	}

	@Override
	protected InputComponent getNewInputComponent(AttributeMeta am) throws Exception
	{
		if ("timestamp".equals(am.getName()))
			return new Field("Label.Date");
		if ("type".equals(am.getName()))
			return new Field("Label.EventType");
		if ("processCode".equals(am.getName()))
			return EnumHelper.createComboBox("Label.Processing", ProcessCodeEnum.getCollection(), false);
		if ("processNote".equals(am.getName()))
		{
			TextArea note = new TextArea("Label.ProcessNote", "processNote", "", "");
			note.setLength(80);
			note.setHeight(5);
			note.setResizable(true);
			return note;
		}
		return super.getNewInputComponent(am);
	}
}
