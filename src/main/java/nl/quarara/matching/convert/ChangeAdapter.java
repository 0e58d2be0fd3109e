/*
 * Shows the logged changes of one record as a read-only table under its legacy key, with a Back
 * button. show reads the record from the session, builds and fills the table, and keeps the window
 * in a field. back uses that field to close the window and then returns to the caller through
 * backToCaller. show must run first for back to close anything.
 */
package nl.quarara.matching.convert;

import java.util.ArrayList;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.adapters.ProjectProcessAwareAdapter;
import nl.quarara.matching.boadapters.MatchChgBO;
import nl.quarara.matching.db.MatchChg;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;

/**
 * The changes logged for the record in SessionAttr_SecundaryRecord (MatchChg, newest first): the
 * creditor, amounts, currency and rate the record had before each conversion, with who changed
 * it and when. Back returns to the screen in SessionAttr_BackAdapter/BackMethod.
 */
public class ChangeAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ChangeAdapter.class.getName();

	/**
	 * The window built by show, kept so back can close it; it is null before show and after back.
	 */
	private Window window;

	public ChangeAdapter(ESPProcess process, DataObject object) throws Exception
	{
		super(process, object);
	}

	@Override
	public DataObject show(DataObject object) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) object.getSessionAttribute("SessionAttr_SecundaryRecord");
		// The records from MatchChgBO.get are copied into a new ArrayList that the table owns.
		// show needs a MatchDtaHor in SessionAttr_SecundaryRecord, since getLegacyKey is called on
		// it below without a check.
		CollectionTable table = new CollectionTable(MatchChg.class, new ArrayList<MatchChg>(MatchChgBO.get(record)), 12);
		table.setName("ChangeAdapter");
		// The names, labels, sizes, types and transformers below match by position: column i takes
		// entry i of each seven-entry array. Adding or moving a column means changing every array
		// in the same place.
		table.setColumnNames(new String[] { "timestamp", "user", "creditor", "amtToMatch", "amtToMatchF", "currency", "rate" });
		table.setColumnLabels(new String[] { "Label.Date", "Label.User", "Label.creditorOld", "Label.amount", "Label.amountF", "Label.currency", "Label.rate" });
		table.setColumnSizes(new short[] { 150, 80, 100, 100, 100, 50, 80 });
		table.setColumnTypes(new String[] { "text", "text", "text", "decimal", "decimal", "text", "decimal" });
		// Only the first column, the timestamp, gets a display transformer; null leaves the other
		// six as they are.
		table.setDisplayTransformers(new Transformer[] { new DateTimeTransformer(), null, null, null, null, null, null });
		table.reload();

		window = new Window();
		window.setLabel("Label.changes");
		OutputField key = new OutputField(record.getLegacyKey());
		key.setLabel("Label.legacyKey");
		window.add(key);
		window.add(table);
		FloatBar fb = new FloatBar();
		// The action calls back on this same adapter, addressed by the page name the process gives
		// for PAGE.
		fb.addAction(new Action("Button.Back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png"));
		window.add(fb);
		object.addUIObject(window);
		return object;
	}

	public DataObject back(DataObject object) throws Exception
	{
		// The null check lets back run without a prior show; clearing the field afterwards keeps a
		// second back from closing the same window again.
		if (window != null)
			window.closeWindow(object);
		window = null;
		return backToCaller(object);
	}
}
