/*
 * Maps an Integer match source state to its display value through MatchSourceStateEnum, and maps
 * null to an empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.MatchSourceStateEnum;

public class MatchSourceStateTransformer implements Transformer
{
	private static final long serialVersionUID = -7711629080534758729L;

	public Object transform(Object object)
	 {
		 if (object == null)
		 {
			return "";
		 }
		// The code is turned into its decimal text before the lookup, so 2 is looked up as "2"; a
		// non-Integer input throws ClassCastException.
		return MatchSourceStateEnum.getValue(((Integer)object).intValue() + "");
	 }
}
