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
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;
import nl.quarara.matching.ui.transformer.MatchSourceStateTransformer;

/**
 * met dit object worden de koppelingen (MatchSources) beheerd. De tabel
 * toont ook de laatste en volgende run en de status van de koppeling.
 */
public class MatchSourceAdapter extends ProjectProcessAwareAdapter {
	/** serial version id */
	private static final long serialVersionUID = 2532907648008800801L;

	/** pagina waarin dit object een rol speelt */
	public static final String PAGE = MatchSourceAdapter.class.getName();

	/** panel voor editering van het te selecteren object */
	private MaintenancePanel maintenancePanel;

	/** tabel voor het tonen van de objeten */
	private ODBTable table;

	/** editor voor het bewerken van een getoond object */
	private MatchSourceEditor editor;

	/** manager voor het beheren van object van het type dat hierin getoond wordt */
	private MatchSourceManager manager;

	/** menu-item voor het beheren van de toleranties */
	private Action tolerances;

	/**
	 * maak top-menu-item: vernieuwen
	 */
	private Action refresh;

	/**
	 * standaard constructor.
	 */
	public MatchSourceAdapter(ESPProcess process, DataObject dataObject)
	throws Exception {
		// The actions below call this adapter's "reset" and "tolerance" methods by name. Those
		// method names and these strings must stay in step.
		super(process, dataObject);

		//maak menu-item vernieuwen
		refresh = new Action("Button.Refresh")
				.setAdapter(getProcessAdapterPageName(PAGE))
				.setMethod("reset")
				.setIcon("arrow_refresh.png");

		//voeg tolerances-menuitem toe
		tolerances = new Action("Label.tolerances")
				.setAdapter(getProcessAdapterPageName(PAGE))
				.setMethod("tolerance")
				.setIcon("flag_green.png");
	}

	/**
	 * initialiseer indien nodig en toon het beheerscherm.
	 */
	@Override
	public DataObject show(DataObject dataObject) throws Exception {
		//indien nog niet geinitialiseerd in deze module
		if (!initialized) {
			//maak object-manager met de juiste koppeling
			manager = MatchSourceManagerFactory.getInstance(dbData);

			//intialiseer de module
			initialize(dataObject);
		}

		//maak het scherm leeg
		clearScreen(true, false);

		//voeg de kop toe
		dataObject.addUIObject(new Header("Title.MaintenanceMatchSources", "screen_name"));

		//plaats scherm terug bij de gebruiker
		dataObject.addUIObject(maintenancePanel);

		//geef geupdatete dataobject terug
		return dataObject;
	}

	/**
	 * initialise de module.
	 */
	private void initialize(DataObject dataObject) throws Exception {
		//geef aan dat alles geinitialiseerd is
		initialized = true;

		//maak het scherm
		createMaintenancePanel();
	}

	/**
	 * initialiseer het scherm.
	 */
	private void createMaintenancePanel() throws Exception {
		//maak de tabel met namen, types en labels die de user al dan niet mag wijzigen
		table = new ODBTable(manager, 12);
		// manager is set in show before initialize runs, and the table built here depends on it.
		// createMaintenancePanel must not run any earlier.
		table.setName("MatchSourceAdapter");
		// The names, labels, sizes, types and transformers arrays are matched by position. All of
		// them must keep seven entries in this order.
		table.setColumnNames(new String[] {
				"matchSourceId",
				"descriptionA",
				"descriptionB",
				"description",
				"lastRunMatch",
				"nextRun",
				"state"});
		table.setColumnLabels(new String[] {
				"Id",
				"Label.sourceA",
				"Label.sourceB",
				"Label.description",
				"Label.LastRun",
				"Label.NextRun",
				"Label.State"});
		// This requires an MMUser in the session under "MMUser". Only admins may edit the column
		// labels.
		table.setColumnLabelsEditable(
				((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] {40, 200, 200, 200, 150, 150, 70});
		// The last three columns are typed as text. The two run columns are formatted by
		// DateTimeTransformer and the state by MatchSourceStateTransformer, while the first four
		// keep the defaults (null).
		table.setColumnTypes(new String[] {
				null,
				null, 
				null, 
				null,
				"text",
				"text",
				"text"});
		table.setDisplayTransformers( new Transformer[]{
				null,
				null, 
				null, 
				null,
				new DateTimeTransformer(),
				new DateTimeTransformer(),
				new MatchSourceStateTransformer()});

		table.setSelectable(true);
		table.addDownloadCSVContextAction("Label.MatchSources");
		table.addDownloadPDFContextAction("Label.MatchSources");

		//maak de top-menu-acties voor in de tabel
		TableHelper.createMenu(table,
				new Action[] {refresh}, new Action[] {tolerances});

		table.setRowAction(null);

		//maak de editor
		editor = new MatchSourceEditor(manager, dbData);

		//maak het beheerpanel met tabel, editor en finish-actie
		maintenancePanel = new MaintenancePanel(MatchSource.class, 
				"Label.MatchSource", "Label.MatchSources", 
				table, editor, finish);

		//kies voor ramen
		maintenancePanel.setUseWindows(true);

		//kies voor geen detail-raam
		maintenancePanel.setDetailsEnabled(false);

		//maak een scherm zonder kop
		maintenancePanel.setShowHeaders(false);

		//voeg menu-item toe-nml. tolerances en-refesh
		maintenancePanel.addActionForMainButtonBar(tolerances);
		// Tolerances and refresh appear both in the table menu and on the main button bar.
		maintenancePanel.addActionForMainButtonBar(refresh);
	}

	/**
	 * toon de toleranties van de geselecteerde rij.
	 * NB: Bewaar de geselecteerde koppeling ook in de sessie zodat
	 * deze waar nodig kan worden opgehaald door andere objecten
	 */
	public DataObject tolerance(DataObject dataObject) throws Exception {
		//haal de koppeling van de geselecteerde regel op
		MatchSource matchSource = (MatchSource) GeneralHelper.getSelectedItem(table, dataObject);

		//maak de regel weer on-geselecteerd
		table.unSelect(matchSource);

		//bewaar de koppeling in het proces en in de sessie
		setProcessAttribute("SessionAttr_MatchSource", matchSource);
		// The selected match source is stored under the same key in the process and in the
		// session, so other objects can fetch it. ToleranceAdapter is then opened through its
		// reset action.
		dataObject.setSessionAttribute("SessionAttr_MatchSource", matchSource);

		//stuur door naar de tolerantie-adapter
		dataObject.addUIObject(new RedirectAction( 
				getProcessAdapterPageName(ToleranceAdapter.PAGE),
				"reset"));

		//geef het dataobject terug
		return dataObject;
	}
}
