/*
 * Shows the general settings of a MatchSource as four field groups (matching, approval, currency
 * and process) filled from its current values. The inputs are kept in fields when the panel is
 * built, and update later copies them back into a MatchSource after validate has run. Text values
 * are trimmed both when shown and when stored back, so padding in the stored values does not reach
 * the inputs or return to the source.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.matching.db.MatchSource;

/**
 * The general settings of a match source: what is matched on, approval, the standard currency
 * with the decimals, and how and by whom the records are fetched and processed.
 */
public class MatchSourceGeneralPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Inputs created in initialize and read back in update; the constructor must have built them
	 * before update or validate is called.
	 */
	private CheckBox cbMatchOnAmount;
	private CheckBox cbMatchOnPrice;
	private CheckBox cbMatchOnQuantity;
	private CheckBox cbUseDetailMatching;
	private CheckBox cbUseQtyPrice;
	private CheckBox cbAutoApprove;
	private CheckBox cbConfirmApprove;
	private Field fldStdCurrency;
	private CheckBox cbCurrencyChange;
	private NumberField fldDecimalsPrice;
	private NumberField fldDecimalsQuantity;
	private NumberField fldDecimalsRate;
	private Field fldFetchMethod;
	private Field fldFunctionaris;
	private NumberField fldCCDATE;
	private Field fldFORMAT;
	private NumberField fldTable;

	public MatchSourceGeneralPanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);

		FieldGroup fgMatching = new FieldGroup("Label.matching");
		fgMatching.add(cbMatchOnAmount = new CheckBox("Label.matchOnAmount", matchSource.getMatchOnAmount()));
		fgMatching.add(cbMatchOnPrice = new CheckBox("Label.matchOnPrice", matchSource.getMatchOnPrice()));
		fgMatching.add(cbMatchOnQuantity = new CheckBox("Label.matchOnQuantity", matchSource.getMatchOnQuantity()));
		fgMatching.add(cbUseDetailMatching = new CheckBox("Label.useDetailMatching", matchSource.getUseDetailMatching()));
		fgMatching.add(cbUseQtyPrice = new CheckBox("Label.useQtyPrice", matchSource.getUseQtyPrice()));
		addUIObject(fgMatching);

		FieldGroup fgApprove = new FieldGroup("Label.approve");
		fgApprove.add(cbAutoApprove = new CheckBox("Label.autoApprove", matchSource.getAutoApprove()));
		fgApprove.add(cbConfirmApprove = new CheckBox("Label.confirmApprove", matchSource.getConfirmApprove()));
		addUIObject(fgApprove);

		FieldGroup fgCurrency = new FieldGroup("Label.currency");
		fldStdCurrency = new Field("Label.stdCurrency", "upper");
		// Display length and input limit are both 3.
		fldStdCurrency.setLength(3);
		fldStdCurrency.setMaxLength(3);
		fldStdCurrency.setMandatory(true);
		fldStdCurrency.setValue(matchSource.getStdCurrency().trim());
		fgCurrency.add(fldStdCurrency);
		fgCurrency.add(cbCurrencyChange = new CheckBox("Label.currencyChange", matchSource.getCurrencyChange()));
		fgCurrency.add(fldDecimalsPrice = createDecimalsField("Label.decimalsPrice", matchSource.getDecimalsPrice()));
		fgCurrency.add(fldDecimalsQuantity = createDecimalsField("Label.decimalsQuantity", matchSource.getDecimalsQuantity()));
		fgCurrency.add(fldDecimalsRate = createDecimalsField("Label.decimalsRate", matchSource.getDecimalsRate()));
		addUIObject(fgCurrency);

		FieldGroup fgProcess = new FieldGroup("Label.process");
		// The fetch method is kept as written: a code (0 standard, 1 FIS, 2 FMS, 3 script) and its
		// parameters, separated by "/".
		fldFetchMethod = new Field("Label.fetchMethod");
		fldFetchMethod.setLength(60);
		fldFetchMethod.setValue(matchSource.getFetchMethod().trim());
		fgProcess.add(fldFetchMethod);
		fldFunctionaris = new Field("Label.functionaris", "upper");
		fldFunctionaris.setLength(10);
		fldFunctionaris.setMaxLength(10);
		fldFunctionaris.setValue(matchSource.getFunctionaris().trim());
		fgProcess.add(fldFunctionaris);
		// Three digits wide, with 0 as its inclusive minimum; negative input fails validate.
		fgProcess.add(fldCCDATE = new NumberField("Label.cCDATE", Integer.valueOf(matchSource.getCCDATE()), 3));
		fldCCDATE.setMinValue(0, true);
		fldFORMAT = new Field("Label.fORMAT");
		fldFORMAT.setLength(10);
		fldFORMAT.setValue(matchSource.getFORMAT().trim());
		fgProcess.add(fldFORMAT);
		// Five digits wide, with 0 as its inclusive minimum.
		fgProcess.add(fldTable = new NumberField("Label.table", Integer.valueOf(matchSource.getTable()), 5));
		fldTable.setMinValue(0, true);
		addUIObject(fgProcess);
	}

	/**
	 * A one-digit mandatory input in the inclusive range 0..9; for example, 2 decimals for price
	 * is accepted and 10 cannot be entered.
	 */
	private NumberField createDecimalsField(String label, int value)
	{
		NumberField field = new NumberField(label, Integer.valueOf(value), 1);
		field.setMandatory(true);
		field.setMinValue(0, true);
		field.setMaxValue(9, true);
		return field;
	}

	public MatchSource update(MatchSource matchSource) throws Exception
	{
		// Validation runs before any setter, so invalid input is reported before the source is
		// changed.
		validate();

		matchSource.setMatchOnAmount(cbMatchOnAmount.getValueAsBoolean());
		matchSource.setMatchOnPrice(cbMatchOnPrice.getValueAsBoolean());
		matchSource.setMatchOnQuantity(cbMatchOnQuantity.getValueAsBoolean());
		matchSource.setUseDetailMatching(cbUseDetailMatching.getValueAsBoolean());
		matchSource.setUseQtyPrice(cbUseQtyPrice.getValueAsBoolean());
		matchSource.setAutoApprove(cbAutoApprove.getValueAsBoolean());
		matchSource.setConfirmApprove(cbConfirmApprove.getValueAsBoolean());
		matchSource.setStdCurrency(fldStdCurrency.getValue().trim());
		matchSource.setCurrencyChange(cbCurrencyChange.getValueAsBoolean());
		// getIntValue is read only after validate, which has checked that the value is mandatory
		// and within 0..9.
		matchSource.setDecimalsPrice(fldDecimalsPrice.getIntValue());
		matchSource.setDecimalsQuantity(fldDecimalsQuantity.getIntValue());
		matchSource.setDecimalsRate(fldDecimalsRate.getIntValue());
		// The fetch method text is stored as typed apart from trimming; nothing here checks its
		// code or parameters.
		matchSource.setFetchMethod(fldFetchMethod.getValue().trim());
		matchSource.setFunctionaris(fldFunctionaris.getValue().trim());
		matchSource.setCCDATE(fldCCDATE.getIntValue());
		matchSource.setFORMAT(fldFORMAT.getValue().trim());
		matchSource.setTable(fldTable.getIntValue());

		return matchSource;
	}

	/**
	 * Checks every input (mandatory, type and range) before anything is stored.
	 */
	public void validate() throws Exception
	{
		// The checkboxes are left out, since they hold only true or false. Mandatory and range
		// rules are set only on the standard currency and the number fields.
		fldStdCurrency.validate();
		fldDecimalsPrice.validate();
		fldDecimalsQuantity.validate();
		fldDecimalsRate.validate();
		fldFetchMethod.validate();
		fldFunctionaris.validate();
		fldCCDATE.validate();
		fldFORMAT.validate();
		fldTable.validate();
	}
}
