package nl.quarara.matching.script;

import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.matching.LoginHelper;

/**
 * Base of the reference fields whose values come from a financial system (FISReferenceField): a
 * field with a lookup of id and description pairs of one dimension, read page by page. The
 * subclass supplies the lookup hooks of ReferenceField and keeps the id as the system formats it
 * in formattedId.
 */
public abstract class FinancialReferenceField extends ReferenceField {
	private static final long serialVersionUID = 3560134935457785721L;

	/** The lookup columns: the id and the description of a value. */
	protected static final String[] NAMES = { "id", "description" };
	protected static final String[] LABELS = { "Label.id", "Label.description" };

	/** The dimension of the values (FISDimensionEnum). */
	protected int index;
	/** False once a lookup page came back short: no more pages follow. */
	protected boolean moreRecs = true;
	/** True when a value must exist in the financial system. */
	protected boolean validate;
	/** The value as the financial system formats it. */
	protected String formattedId = "";

	/**
	 * @param loginHelper the login of the session; the subclass reaches the financial system through it
	 * @param label the label
	 * @param index the dimension (FISDimensionEnum)
	 * @param validate true when a value must exist in the financial system
	 */
	public FinancialReferenceField(LoginHelper loginHelper, String label, int index, boolean validate) throws Exception {
		super(label);
		this.index = index;
		this.validate = validate;
	}
}
