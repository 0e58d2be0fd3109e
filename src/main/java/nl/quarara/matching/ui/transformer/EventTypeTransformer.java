/*
 * Maps an Integer event type code to its display value by looking up its decimal text in
 * EventTypeEnum, and maps null to an empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.EventTypeEnum;

public class EventTypeTransformer implements Transformer
{
	private static final long serialVersionUID = -3434331353520058975L;

	public Object transform(Object object)
	{
		if (object == null)
		{
			return "";
		}
		// Any input that is not an Integer throws ClassCastException, for example 3 is looked up
		// as "3".
		return EventTypeEnum.getValue(((Integer) object).intValue() + "");
	}
}
