/*
 * Shows the name/value entries of a properties file, chosen from a combo box, in a sortable table.
 * A row's value can be edited and written back to the file, and the whole list can be downloaded
 * as plain text. The constructor builds the combo box, both float bars and the action arrays once.
 * show builds the table lazily from the selected file and reuses it until a file change sets it
 * back to null. edit stores the chosen pair in a field that save later writes, so save depends on
 * edit having run first.
 */
package nl.quarara.matching.adapters;

import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.matching.db.MMUser;
import nl.quarara.util.NameValuePair;
import nl.quarara.util.PropertiesHelper;

public class PropertyAdapter extends Adapter {

	private static final long serialVersionUID = -881327376301481405L;
	public static final String PAGE = PropertyAdapter.class.getName();
	
	/**
	 * fbShow holds the download button under the list; fbEdit holds the OK and Cancel buttons of
	 * the edit form.
	 */
	private FloatBar     fbShow         = new FloatBar();
	private FloatBar     fbEdit         = new FloatBar();
	private Action[]     rowActions;	
	private Action[]     headerActions;
	
	private CollectionTable table = null;

	private static final String[] LABELS = {"Label.Name", "Label.Value"};	
	private static final short[] SIZES = { 200, 500 };

	/**
	 * Set by edit and written by save; it must be non-null before save runs.
	 */
	private NameValuePair pair;
	private Field name  = new Field("Label.Name");
	private Field value = new Field("Label.Value");
	
	private HeaderPanel headerPanel = new HeaderPanel();
	
	private static final String[] FILES = {"DocumentViewer", "jeeLog"};
	private ComboBox files;
	
	public PropertyAdapter(DataObject dataObject) throws Exception {
		super(dataObject);
		showTaskBar(false);
	
		// Each option's value is its name plus ".properties", e.g. "jeeLog" becomes
		// "jeeLog.properties". That value is what getSelectedOptionValue later hands to
		// PropertiesHelper and uses as the download file name.
		Option[] options = new Option[FILES.length];
		for (int i = 0 ; i < FILES.length; i++) {
			options[i] = new Option(FILES[i], FILES[i] + ".properties");
		}
		files = new ComboBox("PropertiesFile", options);
		files.setWidth("200");
		// Selecting another file runs FileChangeAction, which drops the cached table so the next
		// show reads the new file.
		FileChangeAction fileChangeAction = new FileChangeAction();
		files.add(fileChangeAction);
		headerPanel.addUIObject(files);
		
		value.setLength(60);
		
		Action download = new Action("Button.Download", this, "download");
		download.setIsDownloadAction(true);
		// The same download action is also placed in the table's header menu through
		// headerActions.
		fbShow.addAction(download);		
	
		Action edit = new Action("Button.Edit", this, "edit");

		rowActions    = new Action[] {edit};	
		headerActions = new Action[] {download};
		
		Action save = new Action("Button.OK", this, "save");
		save.setDefault(true);

		// Cancel goes back to show, which redraws the list without writing pair or touching the
		// table's rows.
		Action cancel = new Action("Button.Cancel", this, "show");
		
		fbEdit.addAction(save);
		fbEdit.addAction(cancel);
	}
	
	public DataObject show(DataObject dataObject) throws Exception {
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("Title.Properties", "screen_name", null));
		dataObject.addUIObject(headerPanel);
		// The table lives across requests in the field; only FileChangeAction sets it back to null
		// to force a rebuild.
		if (table == null) {
			createTable();
		}
		dataObject.addUIObject(table);		
		dataObject.addUIObject(fbShow);
		return dataObject;
	} 

	private void createTable() throws Exception {
	
		// Rows are read from the currently selected file only when the table is created; edits
		// afterwards change only this collection until save writes it back.
		table = new CollectionTable(NameValuePair.class, PropertiesHelper.getPropertyList(files.getSelectedOptionValue()), 12);
		table.setName(PAGE);
		table.setColumnNames(NameValuePair.NAMES);
		table.setColumnLabels(LABELS);
		MMUser user = (MMUser) ESPSessionContext.getSessionAttribute("MMUser");
		// Column labels become editable only for admin users; with no MMUser in the session the
		// table keeps its default.
		if (user != null) {
			table.setColumnLabelsEditable(user.isAdmin());
		}
		
		table.setColumnSizes(SIZES);		
		table.orderByColumn("name");
		table.setSortable(true);
		TableHelper.createMenu(table, headerActions, rowActions);
		table.reload();
	}
	
	public DataObject edit(DataObject dataObject) throws Exception {
		
		// The selected row is kept in pair for save; the name field is read-only, so only the
		// value can change.
		pair = (NameValuePair) TableHelper.getSelectedItem(dataObject);
		
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("Title.Properties", "screen_name", null));
		FieldGroup fg = new FieldGroup();
		name.setValue(pair.getName());
		name.setReadonly(true);
		value.setValue(pair.getValue());
		
		fg.add(name);
		fg.add(value);
		
		dataObject.addUIObject(fg);
		dataObject.addUIObject(fbEdit);

		return dataObject;
	}

	public DataObject save(DataObject dataObject) throws Exception {
		// The edited value goes into the pair kept by edit and then into the table. After that,
		// the whole collection is written back to the selected file, and a non-null message from
		// savePropertyList is shown above the redrawn list.
		pair.setValue(value.getValue());
		table.updateRow(pair);
		table.reloadPage();
		String message = PropertiesHelper.savePropertyList((List) table.getCollection(), files.getSelectedOptionValue());
		if (message != null) {
			dataObject.addUIObject(new Message(message));
		}
		return show(dataObject);
	}
	
	public DataObject download(DataObject dataObject) throws Exception {
		// The table's current collection is turned into text/plain bytes, and a save-as dialog
		// named after the selected file is opened; the BinaryObject is returned in place of the
		// page.
		BinaryObject bobj = new BinaryObject(PropertiesHelper.getBytes((List) table.getCollection()), "text/plain", dataObject);
		bobj.openSaveAsDialog(files.getSelectedOptionValue());
		return bobj;
	}
	
	public String getDescription() {
		return translate("Process.Properties");
	}
	 
	public String getShortDescription() {
		return "Process.Properties.short";
	}
	
	
	private class FileChangeAction extends Action {

		private static final long serialVersionUID = -5754487294837754394L;

		@Override
		public boolean execute(DataObject dataObject) throws Exception {
			// Clears the screen and the cached table, then redraws through show so the table is
			// rebuilt from the newly selected file; it always returns true.
			dataObject.clearScreen();
			table = null;
			show(dataObject);
			return true;
		}

	}
	
}
