/*
 * Lists the user's match definitions and, on info, hands the chosen one to the match screens
 * without work mode. show builds the table and MaintenancePanel once through initialize and adds
 * the panel to every screen. info stores the chosen definition and its flags under the same keys
 * both as process attributes and in the session. It then redirects to the reset method of the
 * total match screen when useDetailMatching(true) holds, otherwise to the primary one. The panel's
 * create, edit, delete and details items are all off; info and refresh are put on its main button
 * bar.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.query.MMQuery;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;

/**
 * The history of the match definitions (menu Inquiry, History): the user's match definitions;
 * "info" opens the records of the chosen one in the match screens without work mode, so nothing
 * can be changed there.
 */
public class InfoAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = InfoAdapter.class.getName();

	private ODBTable table;
	private MaintenancePanel maintenancePanel;

	private Action info = new Action("Label.history").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("info").setIcon("information.png").setDefault(true);
	/**
	 * Refresh calls the method named "reset" on this adapter.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");

	public InfoAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize(dataObject);
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.History", "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		MatchSourceManager manager = MatchSourceManagerFactory.getInstance(dbData);
		MMQuery query = new MMQuery((MMUser) dataObject.getSessionAttribute("MMUser"), manager, dbData);
		table = new ODBTable(manager, query, 12);
		table.setName("InfoAdapter");
		table.setCounter(query);
		// Names, labels, sizes, types and transformers go by position; only lastRunMatch, at index
		// 4, gets a type ("text") and a transformer that shows it as a date and time, while null
		// leaves the other columns at their defaults.
		table.setColumnNames(new String[] { "matchSourceId", "descriptionA", "descriptionB", "description", "lastRunMatch" });
		table.setColumnLabels(new String[] { "Id", "Label.sourceA", "Label.sourceB", "Label.description", "Label.LastRun" });
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 40, 200, 200, 200, 150 });
		table.setColumnTypes(new String[] { null, null, null, null, "text" });
		table.setDisplayTransformers(new Transformer[] { null, null, null, null, new DateTimeTransformer() });
		table.setSelectable(true);
		// A click on a row runs info directly.
		table.setRowAction(info);
		// refresh goes in the first action array of the table menu and info in the second.
		TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { info });

		// The panel gets a MatchSourceEditor, but details and edit are switched off below, so it
		// is not opened from this panel.
		maintenancePanel = new MaintenancePanel(MatchSource.class, "Label.MatchSource", "Label.MatchSources", table, new MatchSourceEditor(manager, dbData), finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDeleteEnabled(false);
		maintenancePanel.setEditEnabled(false);
		maintenancePanel.setDetailsEnabled(false);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(info);
		maintenancePanel.addActionForMainButtonBar(refresh);
		initialized = true;
	}

	/**
	 * Opens the records of the chosen match definition, side A first, without work mode: the
	 * total screen with detail matching, else the primary screen.
	 */
	public DataObject info(DataObject dataObject) throws Exception
	{
		MatchSource source = (MatchSource) GeneralHelper.getSelectedItem(table, dataObject);
		// Clears the selection of the chosen row before the screen changes.
		table.unSelect(source);
		// The same five keys and values are set as process attributes and in the session; a change
		// to one list must be made in the other too.
		setProcessAttribute("SessionAttr_MatchSource", source);
		setProcessAttribute("SessionAttr_Primary", Boolean.TRUE);
		setProcessAttribute("Workmode", Boolean.FALSE);
		setProcessAttribute("WorkmodeMono", Boolean.FALSE);
		// The inherited back action goes along to the match screens; EventInfoAdapter, for one,
		// adds the session's SessionAttr_BackButton to its button bar when present.
		setProcessAttribute("SessionAttr_BackButton", back);
		dataObject.setSessionAttribute("SessionAttr_MatchSource", source);
		dataObject.setSessionAttribute("SessionAttr_Primary", Boolean.TRUE);
		dataObject.setSessionAttribute("Workmode", Boolean.FALSE);
		dataObject.setSessionAttribute("WorkmodeMono", Boolean.FALSE);
		dataObject.setSessionAttribute("SessionAttr_BackButton", back);
		// Both targets start at their reset method; the match definition alone chooses between
		// them.
		if (source.useDetailMatching(true))
			dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterTotal.PAGE), "reset"));
		else
			dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterPrimary.PAGE), "reset"));
		return dataObject;
	}
}
