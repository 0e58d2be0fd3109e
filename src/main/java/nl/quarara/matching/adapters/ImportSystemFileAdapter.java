package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.TextArea;
import nl.quarara.matching.ImportHelper;

/**
 * Import of a system file (menu Admin, Import system file) into the active environment: the
 * content of a file made by the export is given in the text area, the parts to import are chosen
 * (ImportPanel), and ImportHelper stores them; existing records are replaced only when asked.
 */
public class ImportSystemFileAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ImportSystemFileAdapter.class.getName();

	private TextArea systemFile;
	private CheckBox overWrite;
	private ImportPanel importPanel;

	private Action importAction = new Action("Button.Import").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("importFile").setIcon("database_download.png")
			.setValidationEnabled(true).setConfirmationMessage("are_you_sure");

	public ImportSystemFileAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
		{
			systemFile = new TextArea("Label.systemFile", "systemFile", "", "");
			systemFile.setLength(100);
			systemFile.setHeight(10);
			systemFile.setMandatory(true);
			overWrite = new CheckBox("Label.overWrite", false);
			overWrite.setOrientationCheckBFirst();
			importPanel = new ImportPanel();
			initialized = true;
		}
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.ImportSystemFile", "screen_name"));
		FieldGroup fieldGroup = new FieldGroup();
		fieldGroup.add(systemFile);
		fieldGroup.add(overWrite);
		dataObject.addUIObject(fieldGroup);
		dataObject.addUIObject(importPanel);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(importAction);
		floatBar.addAction(finish);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	/**
	 * Imports the chosen parts of the system file into the active environment.
	 */
	public DataObject importFile(DataObject dataObject) throws Exception
	{
		new ImportHelper(systemFile.getValue(), importPanel, overWrite.getValueAsBoolean(), dbData).importFromString();
		systemFile.setValueAsString("");
		dataObject.addUIObject(new Message("processing_finished", "confirm"));
		return dataObject;
	}
}
