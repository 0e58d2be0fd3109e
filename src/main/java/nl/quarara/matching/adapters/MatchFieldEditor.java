package nl.quarara.matching.adapters;

import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.boadapters.SourceBO;
import nl.quarara.matching.boadapters.TranslationBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserExclusion;
import nl.quarara.matching.db.MMUserExclusionManager;
import nl.quarara.matching.db.MMUserExclusionManagerFactory;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManager;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.TranslationManagerFactory;
import nl.quarara.matching.db.impl.MatchFieldManager_Impl;
import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Dit object is de 'editor' voor het aanmaken, wijzigen en bekijken van
 * MatchFields.<br>
 * De sourcefields die gekoppeld kunnen worden, zijn beperkt tot de velden
 * van de bronbestanden van de MatchSource.
 */
public class MatchFieldEditor extends DefaultEditor {
	private static final long serialVersionUID = 1L;
	
	/**
	 * manager voor met te editen objecten
	 */
	private MatchFieldManager manager;

	/**
	 * de koppeling waartoe dit object en zijn kinderen behoren
	 */
	private MatchSource matchSource;

	/**
	 * SourceA en SourceB zijn de bronbestanden die twee kanten van de koppeling
	 * vormen
	 */
	private Source sourceA, sourceB;

	/**
	 * voor het access van Sourcefield objecten uit de database
	 */
	private SourceFieldManager sfMgr;

	/**
	 * reference field voor SourceFields van bron A
	 */
	private SourceFieldReferenceField refFldA;

	/**
	 * reference field voor SourceFields van bron B
	 */
	private SourceFieldReferenceField refFldB;

	/**
	 * reference field voor optionele SourceFields van bron B
	 */
	private SourceFieldReferenceField refFldC;

	/**
	 * reference field voor optionele SourceFields van bron B
	 */
	private SourceFieldReferenceField refFldD;

	/**
	 * een variable voor hergebruik van variabelen
	 */
	private InputComponent cmp;
	
	/**
	 * combobox voor de vergelijking bij handmatig matchen
	 */
	private ComboBox manMatch;
	
	/**
	 * beheerpanel voor de gebruikersuitzonderingen
	 */
	private MaintenancePanel userExclusionPanel;

	/**
	 * Constructor die de gewenste MatchField manager vergt, naast een MatchSource
	 * waaraan de te beheren MatchFields moeten worden gekoppeld.
	 */
	public MatchFieldEditor(MatchFieldManager manager, MatchSource matchSource) 
			throws Exception {
		super(manager);
		
		//create comoboBox
		manMatch = new ComboBox();
		// The second argument is the stored comparator value. New match fields always get "=", and
		// updateObject writes whichever option is selected back to the match field.
		manMatch.addOption("Label.mustBeEqual", "=");
		manMatch.addOption("Label.mayBeDifferent", "!");
		manMatch.setDiscardLabel(true);

		//bewaar de manager
		this.manager = manager;
		
		//bewaar de MatchSource
		this.matchSource = matchSource;

		//maak de SourceFieldManager met de DBData van de MatchSource
		sfMgr = SourceFieldManagerFactory.getInstance(matchSource.getDBData());

		//haal 'sourceA' op
		sourceA = (Source) (SourceBO.get(
				matchSource.getApplicationA(), 
				matchSource.getSourceA(), 
				matchSource.getDBData())[0]);

		//haal 'sourceB' op
		sourceB = (Source) (SourceBO.get(
				matchSource.getApplicationB(), 
				matchSource.getSourceB(), 
				matchSource.getDBData())[0]);

		//maak (statische) reference field voor de SourceFields van bron A
		String[] id = MatchSourceBO.getSourceFieldIdsFor(matchSource, true);
		// Builds a filter that limits source A's fields to the ids from the match source, skipping
		// empty ids. For ids "F1", "", "F2" the result is id IN ('F1','F2'). If every id is empty
		// the filter stays an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < id.length; i++) {
			if (id[i].length() != 0) {
				if (sb.length() == 0) {
					sb.append("id");
					sb.append(" IN (");
				} else {
					sb.append(",");
				}
				sb.append("'");
				sb.append(id[i]);
				sb.append("'");
			}
		}
		// The list is closed only when it was opened, so an all-empty id array yields an empty
		// filter rather than a lone parenthesis.
		if (sb.length() > 0) {
			sb.append(")");
		}
		refFldA = new SourceFieldReferenceField(
				sfMgr, 
				sourceA.getDescriptionLong(),
				sourceA,
				sb.toString());
		refFldA.setHelpId("VarFieldA");

		//maak ook de ref.fie.voor SourceFields B
		id = MatchSourceBO.getSourceFieldIdsFor(matchSource, false);
		// The same construction is repeated for source B. The resulting filter is shared by
		// refFldB, refFldC and refFldD.
		sb = new StringBuffer();
		for (int i = 0; i < id.length; i++) {
			if (id[i].length() != 0) {
				if (sb.length() == 0) {
					sb.append("id");
					sb.append(" IN (");
				} else {
					sb.append(",");
				}
				sb.append("'");
				sb.append(id[i]);
				sb.append("'");
			}
		}
		if (sb.length() > 0) {
			sb.append(")");
		}
		refFldB = new SourceFieldReferenceField(
				sfMgr,
				sourceB.getDescriptionLong(),
				sourceB,
				sb.toString());
		refFldB.setHelpId("VarFieldB");
		// C and D are built on source B and its filter, so both optional fields can only be chosen
		// from source B's fields.
		refFldC = new SourceFieldReferenceField(
				sfMgr,
				sourceB.getDescriptionLong(),
				sourceB,
				sb.toString());
		refFldC.setHelpId("VarFieldC");
		refFldD = new SourceFieldReferenceField(
				sfMgr,
				sourceB.getDescriptionLong(),
				sourceB,
				sb.toString());
		refFldD.setHelpId("VarFieldD");
	}

	/**
	 * Scherm voor het aanmaken van een MatchField
	 */
	@Override
	protected UIObject getScreenForCreate() throws Exception {
		//haal default gedrag op
		super.getScreenForCreate();

		//maak de reference fields leeg en bewerkbaar; A en B zijn verplicht

		refFldA.setMandatory(true);
		// The reference fields are created once in the constructor and reused by every create
		// screen. Each create resets them to editable and empty so a previous selection does not
		// carry over.
		refFldA.setReadonly(false);
		refFldA.setValueAsString("");

		refFldB.setMandatory(true);
		refFldB.setReadonly(false);
		refFldB.setValueAsString("");

		// C and D stay optional. getCreatedObject stores an empty string for them when nothing is
		// selected.
		refFldC.setMandatory(false);
		refFldC.setReadonly(false);
		refFldC.setValueAsString("");

		refFldD.setMandatory(false);
		refFldD.setReadonly(false);
		refFldD.setValueAsString("");

		//maak default leeg (lege selectie)
		getInputComponent("translationA").setValue();
		getInputComponent("selectionScriptA").setValue();

		//maak default leeg
		getInputComponent("translationB").setValue();
		getInputComponent("selectionScriptB").setValue();

		//maak panel-en gebruik hierin de reference-fields
		FieldGroup fg1 = new FieldGroup("Label.linkFields");
		fg1.add(refFldA);
		fg1.add(refFldB);
		fg1.add(refFldC); 
		fg1.add(refFldD);

		//lever de velden en (de groep-van-velden) terug
		Panel panel = new Panel();
		panel.addUIObject(fg1);

		return panel;
	}

	/**
	 * Ophalen geselecteerde SourceA en SourceB
	 */
	public Object getCreatedObject(UIObject createScreen) throws Exception {
		//haal de geselecteerd velden op en cast naar juiste types
		SourceField sourceFieldA= (SourceField) refFldA.getSelectedObject(); 
		SourceField sourceFieldB = (SourceField) refFldB.getSelectedObject();  
		// C and D may be null here. Only A and B are dereferenced without a check, since the
		// create screen makes them mandatory.
		SourceField sourceFieldC = (SourceField) refFldC.getSelectedObject(); 
		SourceField sourceFieldD = (SourceField) refFldD.getSelectedObject(); 

		//controleer of types hetzelfde zijn
		if (!sourceFieldA.getType().equals(sourceFieldB.getType())) {
			// Only A and B are compared. C and D are stored without any type or length check.
			throw new UserMessageException("types_must_be_equal");
		}

		//controleer of de lengte hetzelfde is
		if (sourceFieldA.getLength() != sourceFieldB.getLength()) {
			throw new UserMessageException("length_must_be_equal");
		}

		//maak de bean waarin het matchField opgeslagen kan worden
		MatchFieldDataBean bean = new MatchFieldDataBean();
		bean.setMatchSourceId(matchSource.getMatchSourceId());
		bean.setSourceFieldA(sourceFieldA.getId());
		bean.setSourceFieldB(sourceFieldB.getId());
		bean.setSourceFieldC(sourceFieldC == null ? "" : sourceFieldC.getId());
		bean.setSourceFieldD(sourceFieldD == null ? "" : sourceFieldD.getId());
		// Values are trimmed on create, whereas updateObject stores them as returned.
		bean.setTranslationA(getInputComponent(
				"translationA").getValue().trim());
		bean.setTranslationB(getInputComponent(
				"translationB").getValue().trim());
		bean.setSelectionScriptA(getInputComponent(
				"selectionScriptA").getValue().trim());
		bean.setSelectionScriptB(getInputComponent(
				"selectionScriptB").getValue().trim());
		// Every new match field starts with the "=" comparator. It can be changed afterwards only
		// on the update screen.
		bean.setManualMatchComparator("=");

		//voer een query uit om de hoogste seqnr op te halen 
		//voor de matchfields van deze matchSource
		FreeQuery max = QueryFactory.createFreeQuery(
				(MatchFieldManager_Impl) MatchFieldManagerFactory.getInstance(sourceFieldA.getDBData()),
				"SELECT MAX( seqNr ) "
				+ "FROM MatchField "
				+ "WHERE matchSourceId=" + bean.getMatchSourceId());
		// The next seqNr is the highest one for this match source plus one. A maximum of 4 gives
		// 5, and no rows (MAX is null) gives 1. If the result array itself is empty, seqNr stays
		// 0.
		Object[][] maxRslt = max.getResultArray();
		int seqNr = 0;
		if (maxRslt.length > 0 && maxRslt[0].length > 0) {
			seqNr = maxRslt[0][0] == null ? 1 : ((java.lang.Number) maxRslt[0][0]).intValue() + 1;
		}

		//zet seqNr ultimo MatchField voor de MachField-records van deze MatchSource
		bean.setSeqNr(seqNr);

		//voeg de matchfield toe
		return manager.create(bean);
	}

	/**
	 * Waneer een matchField wordt geviewd dan moet de user exclusion lijst 
	 * geen mogelijkheden opleveren om er veranderingen in aan te brengen
	 */
	protected UIObject getScreenForDetails(Object object) throws Exception {
		//haal default scherm voor details op
		UIObject panel = getScreenForUpdate(object);
		
		//zet alle velden readonly anders kan iemand nog gegevens aanpassen
		getInputComponent("translationA").setReadonly(true);
		getInputComponent("translationB").setReadonly(true);
		getInputComponent("selectionScriptA").setReadonly(true);
		getInputComponent("selectionScriptB").setReadonly(true);
		// getScreenForUpdate makes manMatch editable, so the details screen must switch it back
		// after that call.
		manMatch.setReadonly(true);
		
		//bij details niet updaten
		userExclusionPanel.setCreateEnabled(false);
		// getScreenForUpdate creates a new userExclusionPanel with create and delete enabled on
		// every call. These overrides only hold because they come after it.
		userExclusionPanel.setDeleteEnabled(false);
		userExclusionPanel.setEditEnabled(false);

		return panel;
	}

	/**
	 * Scherm voor het wijzigen en bekijken van een MatchField: translations,
	 * selectiescripts, de logica voor handmatig matchen en de
	 * gebruikersuitzonderingen
	 */
	@Override
	protected UIObject getScreenForUpdate(Object object) throws Exception {
		//haal matchfield op
		MatchField matchField = (MatchField) object;

		//laat het default scherm opbouwen
		super.getScreenForUpdate(object);

		//zet de beide translations op de waarden uit de matchField
		((TranslationReferenceField) getInputComponent("translationA")).setSelectedObject(
				TranslationBO.get(
						matchField.getTranslationA(),
						matchField.getDBData()));
		((TranslationReferenceField) getInputComponent("translationB")).setSelectedObject(
				TranslationBO.get(
						matchField.getTranslationB(),
						matchField.getDBData()));

		//zet de selectionScripts ook op de juiste waarde
		((ScriptReferenceField) getInputComponent("selectionScriptA")).setSelectedObject(
				ScriptBO.get(
						matchSource.getApplicationA(), 
						matchSource.getSourceA(),
						matchField.getSelectionScriptA(),
						"S",
						matchSource.getDBData()));
		((ScriptReferenceField) getInputComponent("selectionScriptB")).setSelectedObject(
				ScriptBO.get(
						matchSource.getApplicationB(), 
						matchSource.getSourceB(),
						matchField.getSelectionScriptB(),
						"S",
						matchSource.getDBData()));

		//knip het scherm in 2 delen; voeg de translation-velden aan de A en B
		Panel panel1 = new Panel();
		// The A group is titled with source A's long description and this field's A description.
		// The B group below mirrors it for source B.
		FieldGroup fg1 = new FieldGroup(
				sourceA.getDescriptionLong()
						+ " - " + matchField.getDescriptionA(matchSource));
		fg1.add((InputComponent) getInputComponent("translationA"));
		fg1.add((InputComponent) getInputComponent("selectionScriptA"));
		FieldGroup fg2 = new FieldGroup(
				sourceB.getDescriptionLong()
						+ " - " + matchField.getDescriptionB(matchSource));
		fg2.add((InputComponent) getInputComponent("translationB"));
		fg2.add((InputComponent) getInputComponent("selectionScriptB"));
		panel1.addUIObject(fg1);
		panel1.addUIObject(fg2);

		//maak een manager voor het afhandelen van gebruikersuitzonderingen
		MMUserExclusionManager mmUserExclusionManager =
			MMUserExclusionManagerFactory.getInstance(matchField.getDBData());

		//maak een tabel die alleen de userExclusions van dit matchField laat zien 
		ODBTable table = new ODBTable(mmUserExclusionManager, 12);
		// Exclusions belong to a match field through the pair matchSourceId and seqNr. This filter
		// and the UserExclusionEditor below both use that pair.
		table.setFilter(
				"matchSourceId=" + matchField.getMatchSourceId() + " AND "
				+ "seqNr" + "=" + matchField.getSeqNr(),
				null);
		table.setName("MMUserExclusionAdapter");
		table.setColumnNames(new String[]{
				"userId",
				"userDescription"});
		table.setColumnLabels(new String[]{
				"Label.userId",
				"Label.description"});
		// This requires an MMUser in the session under "MMUser". Only admins may edit the column
		// labels.
		table.setColumnLabelsEditable(
				((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[]{100, 300});
		table.orderByColumn("userId");
		table.setSelectable(true);
		table.addDownloadCSVContextAction("Label.UserExclusions");
		table.addDownloadPDFContextAction("Label.UserExclusions");

		//maak een editor voor de gebruikersuitzonderingen
		UserExclusionEditor editor = new UserExclusionEditor(
				mmUserExclusionManager, matchField.getMatchSourceId(), matchField.getSeqNr());

		//maak een beheerpanel om de tabel en beheermogelijkheden op het scherm te tonen
		userExclusionPanel = new MaintenancePanel(
				MMUserExclusion.class, "Label.User", "Label.Users", table, editor, null);

		//aansturen van windows en style
		userExclusionPanel.setCreateEnabled(true);
		// Exclusions can be added or deleted but not edited. getScreenForDetails also turns off
		// create and delete.
		userExclusionPanel.setDeleteEnabled(true);
		userExclusionPanel.setEditEnabled(false);
		userExclusionPanel.setUseWindows(true);
		userExclusionPanel.setShowHeaders(false);
		
		//maak de combobox bewerkbaar
		manMatch.setReadonly(false);
		
		Panel pnl = new Panel("Label.logic");
		ESPGridLayout gridManMatch = new ESPGridLayout();
		gridManMatch.add(new Label("Label.logicForManualMatching"), 0, 0);
		gridManMatch.add(manMatch, 0, 1);
		gridManMatch.setColumnWidths(new short[]{200, 150});
		
		//set databasevalue
		manMatch.setValueAsString(matchField.getManualMatchComparator());
		// Loads the stored comparator into the combo box, whose options are "=" and "!".
		pnl.addUIObject(gridManMatch);
		
		//addlabel for userexclusionpanel
		pnl.addUIObject(new Label("Label.exceptForTheseUsers"));
		
		//voeg maintenance userexclusion panel toe
		pnl.addUIObject(userExclusionPanel);
		pnl.setForceBorder(true);
		
		//voeg pnl toe aan panel1
		panel1.addUIObject(pnl);

		//lever het panel met gegevens, selectieboxes en userexclusions op
		return panel1;
	}

	/**
	 * Neemt de ingevoerde waarden over in het MatchField
	 */
	@Override
	public void updateObject(Object object, UIObject screen) throws Exception {
		//haal matchfield op
		MatchField matchField = (MatchField) object;

		//neem de waarden van de scripts, translations en combobox over
		matchField.setTranslationA(getInputComponent("translationA").getValue());
		// The comparator comes from the combo box. The other four values come from the reference
		// fields, untrimmed.
		matchField.setTranslationB(getInputComponent("translationB").getValue());
		matchField.setSelectionScriptA(getInputComponent("selectionScriptA").getValue());
		matchField.setSelectionScriptB(getInputComponent("selectionScriptB").getValue());
		matchField.setManualMatchComparator(manMatch.getValue());
	}

	
	/**
	 * Geef read-only reference fields terug voor de translations en
	 * selectiescripts
	 */
	@Override
	protected InputComponent getNewInputComponent(AttributeMeta am)
	throws Exception {
		// cmp is a shared field that each branch reassigns. Every call still returns a newly
		// created component, with display and input length both set to 10.
		if ("translationA".equals(am.getName())) {
			//maak een read-only reference field voor de translatie-tabel
			cmp = new TranslationReferenceField(
					TranslationManagerFactory.getInstance(matchSource.getDBData()),
					"Label.translation");
			((Field) cmp).setLength(10);
			((Field) cmp).setMaxLength(10);
			cmp.setHelpId("TranslationA");
			cmp.setReadonly(true);
			return cmp;
		} else if ("translationB".equals(am.getName())) {
			//idem dito voor attribuut 'translationB'
			cmp = new TranslationReferenceField(
					TranslationManagerFactory.getInstance(matchSource.getDBData()),
					"Label.translation");
			((Field) cmp).setLength(10);
			((Field) cmp).setMaxLength(10);
			cmp.setHelpId("TranslationB");
			cmp.setReadonly(true);
			return cmp;
		} else if ("selectionScriptA".equals(am.getName())) {
			//...idem dito voor het attribuut selectionScriptA
			cmp = new ScriptReferenceField(
					ScriptManagerFactory.getInstance(matchSource.getDBData()),
					"Label.SelectScript", 
					matchSource.getApplicationA(),
					matchSource.getSourceA(),
					"S");
			((Field) cmp).setLength(10);
			((Field) cmp).setMaxLength(10);
			// Script type "S" is the same type that getScreenForUpdate passes to ScriptBO.get when
			// it looks up the stored script.
			cmp.setHelpId("ScriptA");
			cmp.setReadonly(true);
			return cmp;
		} else if ("selectionScriptB".equals(am.getName())) {
			//...en idem dito voor het attribuut selectionScriptB
			cmp = new ScriptReferenceField(
					ScriptManagerFactory.getInstance(matchSource.getDBData()),
					"Label.SelectScript",
					matchSource.getApplicationB(),
					matchSource.getSourceB(),
					"S");
			((Field) cmp).setLength(10);
			((Field) cmp).setMaxLength(10);
			cmp.setHelpId("ScriptB");
			cmp.setReadonly(true);
			return cmp;
		} else {
			//in alle andere gevallen het default gedrag
			return super.getNewInputComponent(am);
		}
	}
}
