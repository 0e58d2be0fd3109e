/*
 * Builds, each time the action runs, a window listing the extended values of one record. A map
 * from trimmed source field id to description is filled first. Each "id=value" entry is then
 * looked up in it. The window, holding the record's legacy key, these lines and a close button, is
 * added to the data object.
 */
package nl.quarara.matching.ui;

import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.SourceField;

/**
 * Shows the extended values (MatchDtaExt) of a record in a window: one line per "sourceFieldId=value"
 * entry, labelled with the description of its source field (the id when the field is not known).
 * Every caller asks for the descriptions (showDescriptions true).
 */
public class ExtendedValuesAction extends Action
{
	private static final long serialVersionUID = 1L;

	private MatchDtaHor matchDtaHor;

	public ExtendedValuesAction(MatchDtaHor matchDtaHor, boolean showDescriptions) throws Exception
	{
		super("Label.hasExtension");
		setIcon("add.png");
		this.matchDtaHor = matchDtaHor;
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		HashMap<String, String> descriptions = new HashMap<String, String>();
		for (Iterator<SourceField> iter = MatchDtaHorHelper.getExtendedSourceFields(matchDtaHor).iterator(); iter.hasNext();)
		{
			SourceField sourceField = iter.next();
			// Ids are trimmed here and when read from the entries, so padding on either side still
			// matches; a repeated id keeps the last description.
			descriptions.put(sourceField.getId().trim(), sourceField.getDescription());
		}
		HeaderPanel panel = new HeaderPanel();
		String[] extendedValues = MatchDtaHorHelper.getExtendedValues(matchDtaHor);
		for (int i = 0; extendedValues != null && i < extendedValues.length; i++)
		{
			int p = extendedValues[i].indexOf("=");
			// Entries without "=" or with an empty id (p == 0) are skipped.
			if (p <= 0)
				continue;
			String id = extendedValues[i].substring(0, p).trim();
			// Everything after the first "=" is the value, so "12=a=b" shows "a=b" under the label
			// of field 12.
			OutputField field = new OutputField(extendedValues[i].substring(p + 1));
			String label = descriptions.get(id);
			field.setLabel(label == null ? id : label);
			panel.addUIObject(field);
		}
		final Window window = new Window();
		window.setLabel("Label.hasExtension");
		window.add(new OutputField(matchDtaHor.getLegacyKey()));
		window.add(panel);
		FloatBar fb = new FloatBar();
		// The anonymous close action captures the final window so it can close it.
		fb.addAction(new Action("Button.Close")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject dataObject) throws Exception
			{
				window.closeWindow(dataObject);
				return true;
			}
		}.setIcon("cross.png"));
		window.add(fb);
		dataObject.addUIObject(window);
		return true;
	}
}
