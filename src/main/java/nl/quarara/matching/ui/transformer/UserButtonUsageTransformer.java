/*
 * Maps an Integer user button type to its display value through UserButtonTypeEnum, and maps null
 * to an empty string.
 */
package nl.quarara.matching.ui.transformer;

import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.enums.UserButtonTypeEnum;

public class UserButtonUsageTransformer implements Transformer
{
	private static final long serialVersionUID = 2387668717671529208L;

	public Object transform(Object object)
	 {
		 if (object == null)
		 {
			return "";
		 }
				
    	// The code is turned into its decimal text before the lookup, so 2 is looked up as "2"; a
    	// non-Integer input throws ClassCastException.
    	return UserButtonTypeEnum.getValue(((Integer)object).intValue() + "");
	 }
}
