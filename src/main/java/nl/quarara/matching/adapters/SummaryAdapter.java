/*
 * Reads the match source from the session and asks MatchDtaHorBO for the open totals of side A
 * (flag true) and side B (flag false). It formats both totals with the decimals of the standard
 * currency and shows them in a window whose OK button calls back on this adapter. The window stays
 * in a field between show and back, so back can close it before returning to the caller.
 */
package nl.quarara.matching.adapters;

import java.math.BigDecimal;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;

/**
 * A summary of the match source of the session: the amounts still open (not closed) on side A
 * and side B in the standard currency, and their difference (A - B). OK returns to the screen in
 * SessionAttr_BackAdapter/BackMethod.
 */
public class SummaryAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = SummaryAdapter.class.getName();

	/**
	 * Set by show and cleared by back, so it is null whenever no summary window of this adapter is
	 * open.
	 */
	private Window window;

	public SummaryAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		MatchSource matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		// One transformer serves all three amounts, so they share the decimal count of the
		// standard currency, and the currency code is appended to each one as text.
		DecimalToAmountTransformer amount = new DecimalToAmountTransformer(matchSource.getDecimals(matchSource.getStdCurrency()));
		BigDecimal totalA = MatchDtaHorBO.getTotalstoMatch(matchSource, true);
		BigDecimal totalB = MatchDtaHorBO.getTotalstoMatch(matchSource, false);

		FieldGroup fieldGroup = new FieldGroup();
		fieldGroup.add(field("Label.MatchSource", matchSource.getDescription()));
		fieldGroup.add(field(matchSource.getDescriptionA(), amount.transform(totalA) + " " + matchSource.getStdCurrency()));
		fieldGroup.add(field(matchSource.getDescriptionB(), amount.transform(totalB) + " " + matchSource.getStdCurrency()));
		// The difference is taken from the unformatted BigDecimal totals, so display rounding does
		// not enter it: A 100.50 and B 40.25 give 60.25.
		fieldGroup.add(field("Label.difference", amount.transform(totalA.subtract(totalB)) + " " + matchSource.getStdCurrency()));

		window = new Window();
		window.setLabel("Label.summary");
		window.add(fieldGroup);
		FloatBar fb = new FloatBar();
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("tick.png"));
		window.add(fb);
		dataObject.addUIObject(window);
		return dataObject;
	}

	private static OutputField field(String label, Object value)
	{
		OutputField field = new OutputField(value);
		field.setLabel(label);
		return field;
	}

	public DataObject back(DataObject dataObject) throws Exception
	{
		// Only a window that show created is closed, and clearing the field afterwards keeps a
		// second back from closing it again.
		if (window != null)
			window.closeWindow(dataObject);
		window = null;
		return backToCaller(dataObject);
	}
}
