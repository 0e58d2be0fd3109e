/*
 * Maps an Integer match state to its display value through MatchStateEnum, and maps null to an
 * empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.MatchStateEnum;

public class MatchStateTransformer implements Transformer
{
	private static final long serialVersionUID = 2578127052012458995L;

	public Object transform(Object object)
	 {
		 if (object == null)
		 {
			return "";
		 }
		 // The code is turned into its decimal text before the lookup, so 7 is looked up as "7"; a
		 // non-Integer input throws ClassCastException.
		 return MatchStateEnum.getValue(((Integer)object).intValue() + "");
	 }
}
