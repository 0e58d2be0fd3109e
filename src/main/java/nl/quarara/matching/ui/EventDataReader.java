package nl.quarara.matching.ui;

import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.matching.db.Event;

/**
 * Reader for the Event rows of a table. The process note is kept as a blob; its column gives the
 * note as trimmed text (empty when there is none), which the ProcessNoteTransformer shows as a note
 * icon, so the column is an image column.
 */
public class EventDataReader extends CommonObjectDataReader
{
	private static final long serialVersionUID = 1L;

	public static final String PROCESS_NOTE = "processNote";

	public EventDataReader()
	{
		super(Event.class);
	}

	@Override
	public Object getValue(Object object, String key) throws Exception
	{
		if (PROCESS_NOTE.equals(key))
		{
			String note = ((Event) object).getProcessNote();
			return note == null ? "" : note.trim();
		}
		return super.getValue(object, key);
	}

	@Override
	public Class<?> getType(String key) throws Exception
	{
		if (PROCESS_NOTE.equals(key))
			return Image.class;
		return super.getType(key);
	}
}
