package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.esp.uiobjects.Image;

/**
 * An event's process note shows as a note icon whose tooltip is the note. An event without a note
 * shows an empty cell.
 */
public class ProcessNoteTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null || object.toString().trim().length() == 0)
		{
			return "";
		}
		Image image = new Image("Label.ProcessNote");
		image.setSource("note.png");
		image.setAlignment("center");
		image.setTooltip(object.toString().trim());
		return image;
	}
}
