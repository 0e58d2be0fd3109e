/*
 * Maps an Integer process code to its display value through ProcessCodeEnum, and maps null to an
 * empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.ProcessCodeEnum;

public class ProcessCodeTransformer implements Transformer
{
	private static final long serialVersionUID = -7982108293312023476L;

	public Object transform(Object object)
	 {
		 if (object == null)
		 {
			return "";
		 }
		 // The code is turned into its decimal text before the lookup, so 1 is looked up as "1"; a
		 // non-Integer input throws ClassCastException.
		 return ProcessCodeEnum.getValue(((Integer)object).intValue() + "");
	 }
}
