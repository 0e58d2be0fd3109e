package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.ScriptTypeEnum;

public class ScriptTypeTransformer implements Transformer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null renders as an empty string. Any other value is the script type letter, the lookup key
	 * for ScriptTypeEnum; an unknown letter is shown as it is.
	 */
	public Object transform(Object object)
	{
		if (object == null)
		{
			return "";
		}
		String value = ScriptTypeEnum.getValue(object.toString().trim());
		return value == null ? object.toString() : value;
	}
}
