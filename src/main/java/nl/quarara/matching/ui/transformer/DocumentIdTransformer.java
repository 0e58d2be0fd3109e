package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Shows a document id as the document image that opens the document in the viewer. A blank id, or
 * a viewer that is not configured, shows an empty cell.
 */
public class DocumentIdTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	public Object transform(Object object)
	{
		if (object == null || object.toString().trim().length() == 0)
		{
			return "";
		}
		try
		{
			Object image = GeneralHelper.createImage(object.toString().trim());
			return image == null ? "" : image;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
