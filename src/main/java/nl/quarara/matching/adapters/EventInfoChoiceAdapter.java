/*
 * Shows a read-only list of match sources and lets the user pick one to open its event
 * information. The first show call builds a manager, a query-backed table and a maintenance panel,
 * and later calls reuse them. Every show clears the screen and adds the header and panel again.
 * The events action reads the selected row and stores it as the current match source in both
 * process and session attributes. It then redirects to the EventInfoAdapter page with its reset
 * method.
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
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.query.MMQuery;
import nl.quarara.matching.ui.GeneralHelper;

public class EventInfoChoiceAdapter extends ProjectProcessAwareAdapter {
  private static final long serialVersionUID = 1358622003039155285L;
  public static final String PAGE = EventInfoChoiceAdapter.class.getName();
  private ODBTable table;
  private MaintenancePanel maintenancePanel;
  private MatchSourceEditor editor;
  private MatchSourceManager manager;

  /**
   * Menu and button-bar action that routes back to this adapter's events method; its icon is set
   * in initialize.
   */
  private Action events = new Action("Label.events").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("events");

  public EventInfoChoiceAdapter(ESPProcess process, DataObject dataObject) throws Exception {
    super(process, dataObject);
  }

  public DataObject show(DataObject object) throws Exception {
    // The manager must exist before initialize runs, because createMaintenancePanel passes it to
    // the query, the table and the editor.
    if (!initialized) {
      manager = MatchSourceManagerFactory.getInstance(dbData);
      initialize(object);
    }
    clearScreen(true, false);
    object.addUIObject(new Header("Title.EventInfo", "screen_name"));
    object.addUIObject(maintenancePanel);
    return object;
  }

  private void initialize(DataObject object) throws Exception {
    events.setIcon("database.png");

    initialized = true;
    createMaintenancePanel(object);
  }

  private void createMaintenancePanel(DataObject object) throws Exception {
    DBData dbData = (DBData) object.getSessionAttribute("ActiveDBData");
    // The query is scoped by the session's MMUser and its active DBData, and it also serves as the
    // table's row counter.
    MMQuery query = new MMQuery((MMUser) object.getSessionAttribute("MMUser"), manager, dbData);
    table = new ODBTable(manager, query, 12);
    table.setName("InfoAdapter");
    table.setCounter(query);
    table.setColumnNames(new String[] { "descriptionA", "descriptionB", "description" });
    table.setColumnLabels(new String[] { "Label.sourceA", "Label.sourceB", "Label.description" });
    // Only admins may edit the column labels.
    table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
    table.setColumnSizes(new short[] { 200, 200, 200 });
    // These three-element arrays hold one slot per column and are left null, so no column gets a
    // type or a display transformer.
    table.setColumnTypes(new String[3]);
    table.setDisplayTransformers(new Transformer[3]);
    table.setSelectable(true);

    TableHelper.createMenu(table, null, new Action[] { events });

    editor = new MatchSourceEditor(manager, dbData);

    maintenancePanel = new MaintenancePanel(MatchSource.class, "Label.MatchSource", "Label.MatchSources", table, editor,
        null);
    maintenancePanel.setUseWindows(true);
    // Create, delete, edit and details are all switched off, so the panel only lists rows and
    // offers the events and finish actions.
    maintenancePanel.setCreateEnabled(false);
    maintenancePanel.setDeleteEnabled(false);
    maintenancePanel.setEditEnabled(false);
    maintenancePanel.setDetailsEnabled(false);
    maintenancePanel.setShowHeaders(false);
    maintenancePanel.addActionForMainButtonBar(events);
    maintenancePanel.addActionForMainButtonBar(finish);
  }

  public DataObject events(DataObject object) throws Exception {
    MatchSource matchSource = (MatchSource) GeneralHelper.getSelectedItem(table, object);
    // The selection is cleared before the redirect, so the row is no longer marked when the list
    // is shown again.
    table.unSelect(matchSource);
    // The same match source is stored under one key, both as a process attribute and as a session
    // attribute.
    setProcessAttribute("SessionAttr_MatchSource", matchSource);
    object.setSessionAttribute("SessionAttr_MatchSource", matchSource);
    object.setSessionAttribute("SessionAttr_BackButton", back);
    object.addUIObject(new RedirectAction(getProcessAdapterPageName(EventInfoAdapter.PAGE), "reset"));
    return object;
  }
}
