/*
 * Lets the user pick one of their match definitions and download a text file built from it. show
 * builds the table once over MMQuery and reloads it on every call. exportForm takes the selected
 * row and opens a window with an ExportPanel for it. export passes that panel to ExportHelper and
 * answers with the result as a UTF-8 text download, while cancel only closes the window.
 * exportPanel and window are kept in fields between requests, so export and cancel rely on
 * exportForm having run first.
 */
package nl.quarara.matching.adapters;

import java.nio.charset.StandardCharsets;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.ExportHelper;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.query.MMQuery;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Export of a system file (menu Admin, Export system file): the user picks one of the match
 * definitions and the parts to export (ExportPanel); the system file made by ExportHelper is
 * downloaded, to be imported elsewhere (ImportSystemFileAdapter).
 */
public class ExportSystemFileAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ExportSystemFileAdapter.class.getName();

	private ODBTable table;
	private ExportPanel exportPanel;
	private Window window;

	/**
	 * Each action calls the method of this adapter named in setMethod; exportForm is also the
	 * default action and the table's row action.
	 */
	private Action exportForm = new Action("Button.Export").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("exportForm").setIcon("database_upload.png").setDefault(true);
	private Action export = new Action("Button.Download").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("export").setIcon("page_save.png");
	private Action cancel = new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("cancel").setIcon("cancel.png");

	public ExportSystemFileAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
		// Marks the Download action as one whose answer is a file rather than a new screen.
		export.setIsDownloadAction(true);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
		{
			MatchSourceManager manager = MatchSourceManagerFactory.getInstance(dbData);
			MMQuery query = new MMQuery((MMUser) dataObject.getSessionAttribute("MMUser"), manager, dbData);
			table = new ODBTable(manager, query, 12);
			table.setName("ExportSystemFileAdapter");
			table.setCounter(query);
			table.setColumnNames(new String[] { "matchSourceId", "descriptionA", "descriptionB", "description" });
			table.setColumnLabels(new String[] { "Id", "Label.sourceA", "Label.sourceB", "Label.description" });
			table.setColumnSizes(new short[] { 40, 200, 200, 200 });
			table.setSelectable(true);
			table.setRowAction(exportForm);
			TableHelper.createMenu(table, null, new Action[] { exportForm });
			initialized = true;
		}
		// Reloaded on every show, not only when built, so the list reflects the match definitions
		// as they stand now.
		table.reload();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.ExportSystemFile", "screen_name"));
		dataObject.addUIObject(table);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(exportForm);
		floatBar.addAction(finish);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	/**
	 * The choice of the parts to export of the chosen match definition.
	 */
	public DataObject exportForm(DataObject dataObject) throws Exception
	{
		MatchSource matchSource = (MatchSource) GeneralHelper.getSelectedItem(table, dataObject);
		// Clears the selection, so a second export needs a new choice in the table.
		table.unSelect();
		exportPanel = new ExportPanel(matchSource);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(export);
		floatBar.addAction(cancel);
		window = new Window();
		window.setLabel("MenuItem.ExportSystemFile");
		window.add(exportPanel);
		window.add(floatBar);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * Sends the system file of the chosen parts.
	 */
	public DataObject export(DataObject dataObject) throws Exception
	{
		// The text is built from the panel before the window is closed.
		String systemFile = new ExportHelper().export(exportPanel);
		window.closeWindow(dataObject);
		BinaryObject file = new BinaryObject(systemFile.getBytes(StandardCharsets.UTF_8), "text/plain", dataObject);
		// The file name comes from the match definition's id: id 12 gives "MM_12.txt".
		file.openSaveAsDialog("MM_" + exportPanel.getMatchSource().getMatchSourceId() + ".txt");
		// Returns the BinaryObject instead of the DataObject, so the answer to this action is the
		// file itself.
		return file;
	}

	public DataObject cancel(DataObject dataObject) throws Exception
	{
		window.closeWindow(dataObject);
		return dataObject;
	}
}
