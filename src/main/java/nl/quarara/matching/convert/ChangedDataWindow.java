package nl.quarara.matching.convert;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.adapters.ProjectProcessAwareAdapter;
import nl.quarara.matching.boadapters.MatchChgBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.ui.MatchDtaHorHelper;

/**
 * The last step of a conversion (a new creditor of a secondary record): shows the record's
 * creditor and currency before and after (the changed data in SESSION_CHANGED_DATA, the currency
 * chosen in CurrencyCodeWindow in SessionAttr_Currency when one was asked). OK logs the old data
 * (MatchChgBO.save) and then updates the record; both return to the screen in
 * SessionAttr_BackAdapter/BackMethod.
 */
public class ChangedDataWindow extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ChangedDataWindow.class.getName();

	/** Session attribute holding the MatchDtaHorDataBean with the changed data. */
	public static final String SESSION_CHANGED_DATA = "SessionAttr_ChangedData";

	private Window window;

	public ChangedDataWindow(ESPProcess process, DataObject object) throws Exception
	{
		super(process, object);
	}

	@Override
	public DataObject show(DataObject object) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) object.getSessionAttribute("SessionAttr_SecundaryRecord");
		MatchDtaHorDataBean bean = (MatchDtaHorDataBean) object.getSessionAttribute(SESSION_CHANGED_DATA);
		String currency = (String) object.getSessionAttribute("SessionAttr_Currency");
		record.refreshData();

		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(field("Label.legacyKey", record.getLegacyKey()));
		headerPanel.addUIObject(field("Label.creditorOld", MatchDtaHorHelper.getValue(record.getMatchDtaHorDataBean(), "CREDNR", record.getDBData(), false)));
		headerPanel.addUIObject(field("Label.creditorNew", MatchDtaHorHelper.getValue(bean, "CREDNR", record.getDBData(), false)));
		headerPanel.addUIObject(field("Label.currencyOld", record.getCurrency()));
		headerPanel.addUIObject(field("Label.currencyNew", currency == null ? bean.getCurrency() : currency));
		headerPanel.addUIObject(field("Label.amountF", record.getAmtToMatchF().toPlainString()));

		window = new Window();
		window.setLabel("Label.changedData");
		window.add(headerPanel);
		FloatBar fb = new FloatBar();
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("save").setIcon("tick.png"));
		fb.addAction(new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png"));
		window.add(fb);
		object.addUIObject(window);
		return object;
	}

	private static OutputField field(String label, String value)
	{
		OutputField field = new OutputField(value == null ? "" : value.trim());
		field.setLabel(label);
		return field;
	}

	/** Logs the data as it was and updates the record with the changed data. */
	public DataObject save(DataObject object) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) object.getSessionAttribute("SessionAttr_SecundaryRecord");
		MatchDtaHorDataBean bean = (MatchDtaHorDataBean) object.getSessionAttribute(SESSION_CHANGED_DATA);
		String currency = (String) object.getSessionAttribute("SessionAttr_Currency");
		record.refreshData();
		MatchChgBO.save(record);
		if (currency != null && currency.trim().length() > 0 && !currency.trim().equals(record.getCurrency().trim()))
		{
			bean.setCurrency(currency.trim());
			bean.setCurrencyChanged(true);
		}
		record.update(bean);
		return back(object);
	}

	public DataObject back(DataObject object) throws Exception
	{
		object.removeSessionAttribute(SESSION_CHANGED_DATA);
		object.removeSessionAttribute("SessionAttr_Currency");
		if (window != null)
			window.closeWindow(object);
		window = null;
		return backToCaller(object);
	}
}
