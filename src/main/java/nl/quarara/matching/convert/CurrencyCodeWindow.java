/*
 * Shows a window in which the user picks a currency from the schema's CURRENCY table and stores
 * that choice in the session. show reads the secondary record from the session to get the DBData
 * that getCurrencyCodes queries, so the session attribute must be set before show runs. It nests a
 * mandatory reference field inside a header panel and a panel, followed by a float bar with OK and
 * back actions. OK stores the selected value as SessionAttr_Currency and continues to
 * ChangedDataWindow. back goes to this adapter's back method, which redirects to the adapter and
 * method named in the session. The window and currencyField fields are shared between show, the
 * actions and back.
 */
package nl.quarara.matching.convert;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.adapters.DescribableReferenceField;
import nl.quarara.matching.adapters.ProjectProcessAwareAdapter;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.ui.Describable;
import nl.quarara.matching.ui.GeneralHelper;

public class CurrencyCodeWindow extends ProjectProcessAwareAdapter {
	public static final String PAGE = CurrencyCodeWindow.class.getName();
	private static final long serialVersionUID = 1L;
	private DescribableReferenceField currencyField;
	private DBData dbData;
	private Window window;
	private Panel panel;
	private HeaderPanel headerPanel;

	public CurrencyCodeWindow(ESPProcess process, DataObject object) throws Exception {
		super(process, object);
	}

	@Override
	public DataObject show(DataObject object) throws Exception {
		// If the attribute is not a MatchDtaHor the cast throws, and if it is absent getDBData
		// throws a NullPointerException.
		MatchDtaHor record = (MatchDtaHor) object.getSessionAttribute("SessionAttr_SecundaryRecord");
		dbData = record.getDBData();

		window = new Window();
		window.setLabel("Label.ChooseCurrency");

		panel = new Panel();
		headerPanel = new HeaderPanel();

		// Each option uses the currency's ISOCODE as its id and its DESCR as the text shown.
		currencyField = new DescribableReferenceField("FIS_BBVLK", getCurrencyCodes(), 20, false);
		currencyField.setMandatory(true);
		headerPanel.addUIObject(currencyField);

		panel.addUIObject(headerPanel);
		FloatBar fb = new FloatBar();

		// The chained setters point this action at the show method of ChangedDataWindow for this
		// process.
		Action ok = new Action("OK") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject object) throws Exception {
				// The value is read at click time, so it holds the user's current selection, not
				// the value present when the window was built.
				object.setSessionAttribute("SessionAttr_Currency", currencyField.getValue());
				getWindow().closeWindow(object);
				return false;
			}
		}.setAdapter(getProcessAdapterPageName(ChangedDataWindow.PAGE)).setMethod("show").setIcon("tick.png");
		Action back = new Action("back") {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject object) throws Exception {
				getWindow().closeWindow(object);
				return false;
			}
		}.setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png");
		fb.addAction(ok);
		fb.addAction(back);
		panel.addUIObject(fb);

		window.add(panel);
		object.addUIObject(window);
		return object;
	}

	/**
	 * Returns to the page recorded in the session, keeping the current process id.
	 */
	public DataObject back(DataObject object) throws Exception {
		String adapter = (String) object.getSessionAttribute("SessionAttr_BackAdapter");
		String method = (String) object.getSessionAttribute("SessionAttr_BackMethod");
		// The window removed here is the one built by show in this instance, so show must have run
		// first.
		object.getScreen().removeUIObject(window, false);
		object.addUIObject(new RedirectAction(adapter, method, getProcess().getProcessId()));
		return object;
	}

	/**
	 * Lists the currencies whose currencyF column is not a single blank, in the order the query
	 * returns them. If there are no rows the result is an empty list, and each column value is
	 * cast to String.
	 */
	private Collection<Describable> getCurrencyCodes() throws Exception {

		ArrayList<Describable> list = new ArrayList<Describable>();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ISOCODE, DESCR FROM ");
		sb.append(dbData.getSchema() + ".CURRENCY ");
		sb.append("WHERE currencyF <> ' '");
		
		Object[][] result = GeneralHelper.executeQuery(sb.toString(), dbData);
		if (result.length > 0) {
			for (int i = 0; i < result.length; i++) {
				String id = (String) result[i][0];
				String description = (String) result[i][1];
				list.add(new Describable(id, description));
			}
		} else {
			return list;
		}

		return list;
	}

	private Window getWindow() {
		return window;
	}
}
