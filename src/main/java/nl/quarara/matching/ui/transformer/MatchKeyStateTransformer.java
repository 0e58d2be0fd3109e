/*
 * Maps an Integer match key state to its display value through MatchKeyStateEnum, and maps null to
 * an empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.MatchKeyStateEnum;

public class MatchKeyStateTransformer implements Transformer
{
	private static final long serialVersionUID = 8803533771289789390L;

	public Object transform(Object object)
	 {
		 if (object == null)
		 {
			return "";
		 }
		 // The code is turned into its decimal text before the lookup, so 5 is looked up as "5"; a
		 // non-Integer input throws ClassCastException.
		 return MatchKeyStateEnum.getValue(((Integer)object).intValue() + "");
	 }
}
