package nl.quarara.matching.adapters;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldManager;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;

/**
 * The matching logic of a match source: its match fields (which field of side A is compared with
 * which of side B, in seqNr order), maintained through MatchFieldEditor. The match fields are stored
 * by their own create, edit and delete, so update leaves the match source as it is.
 */
public class MatchSourceLogicPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private MaintenancePanel maintenancePanel;

	public MatchSourceLogicPanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);
		MatchFieldManager manager = MatchFieldManagerFactory.getInstance(matchSource.getDBData());

		ODBTable table = new ODBTable(manager, 12);
		table.setFilter("matchSourceId=" + matchSource.getMatchSourceId(), null);
		table.setName("MatchFieldAdapter");
		table.setColumnNames(new String[] { "seqNr", "descriptionA", "descriptionB", "sourceFieldC", "sourceFieldD", "translationA",
				"translationB", "manualMatchComparator" });
		table.setColumnLabels(new String[] { "Label.seqNr", "Label.sourceFieldA", "Label.sourceFieldB", "Label.sourceFieldC",
				"Label.sourceFieldD", "Label.translationA", "Label.translationB", "Label.manualMatchComparator" });
		// Requires an MMUser in the session; only admins may edit the column labels.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 40, 150, 150, 80, 80, 80, 80, 60 });
		// The descriptions are no columns of the table, so they cannot be sorted on.
		table.setColumnSortable(new boolean[] { true, false, false, true, true, true, true, true });
		table.orderByColumn("seqNr");
		table.setSelectable(true);
		table.addDownloadCSVContextAction("Label.matchFields");
		table.addDownloadPDFContextAction("Label.matchFields");

		maintenancePanel = new MaintenancePanel(MatchField.class, "Label.matchField", "Label.matchFields", table,
				new MatchFieldEditor(manager, matchSource), null);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		addUIObject(maintenancePanel);
	}

	public MatchSource update(MatchSource matchSource) throws Exception
	{
		return matchSource;
	}
}
