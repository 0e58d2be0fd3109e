/*
 * Maps an Integer recovery type to its display value through RecoveryTypeEnum, and maps null to an
 * empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.RecoveryTypeEnum;

public class RecoveryTypeTransformer implements Transformer
{
	private static final long serialVersionUID = 167743733597192886L;

	public Object transform(Object object)
	 {
		if (object == null)
		{
			return "";
		}

		 // The code is turned into its decimal text before the lookup, so 4 is looked up as "4"; a
		 // non-Integer input throws ClassCastException.
		 return RecoveryTypeEnum.getValue(((Integer)object).intValue() + "");
	 }
}
