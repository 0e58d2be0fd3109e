/*
 * Drives the match-source overview screen: it lists the match sources visible to the logged-in
 * user in a selectable table and offers per-row actions for matching, batch runs, revaluation,
 * summaries, reports and editing. On the first show it reads the user's button authorisation once,
 * sets which actions are hidden, and builds the table and maintenance panel; later shows only
 * redraw the stored panel. Each action handler takes the selected MatchSource from the table and
 * either runs work directly or stores it in process and session attributes, then redirects to the
 * next adapter.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TaskBarAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.boadapters.RevalueBO;
import nl.quarara.matching.bp.MatchBP;
import nl.quarara.matching.bp.ProcessBP;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.query.MMQuery;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.ResetMatchDefinitionButton;
import nl.quarara.matching.ui.UserAutHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;
import nl.quarara.matching.ui.transformer.MatchSourceStateTransformer;

/**
 * This class contains all methods connected to the MatchAdapter( = SCR01)
 */
public class MatchAdapter extends ProjectProcessAwareAdapter {

	private static final long serialVersionUID = -7695975497311212310L;

	/**
	 * Page key passed through getProcessAdapterPageName, both to bind every action below to this
	 * adapter and for other screens to return here.
	 */
	public static final String PAGE = MatchAdapter.class.getName();
    /**
     * Session key for a Message left by another screen; show displays it once and then removes it.
     */
    public static final String MESSAGE = "MESSAGE_FROM_LOGIN";

	/**
	 * The table, panel, editor and manager are built once in initialize and reused on every later
	 * show, so they hold state for the life of this adapter instance.
	 */
	private ODBTable table;
    private MaintenancePanel maintenancePanel;
    private MatchSourceEditor editor;
    private MatchSourceManager manager;

	/**
	 * Each action points at this adapter's page and names the public method it invokes, so a
	 * method string must match a method name exactly; stats, for example, calls statisticsForm.
	 */
	private Action editPrimary = new Action("Label.editPrimary").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("editPrimary");
	private Action editSecundary = new Action("Label.editSecundary").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("editSecundary");
	private Action process = new Action("Button.Process").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("process");
	/**
	 * Marked as the default action, so it is the one chosen when no other is named.
	 */
	private Action match = new Action("Label.ManMatching").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("match").setDefault(true);
	private Action execute = new Action("Label.AutMatching").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("execute");
	private Action print = new Action("Label.Print").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("print");
	private Action revalue = new Action("Label.Revalue").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("revalue");
	private Action summary = new Action("Label.summary").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("summary");
	private Action reports = new Action("Label.Reports").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reports");
	private Action stats = new Action("Label.Statistics").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("statisticsForm");
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset");
	/**
	 * Visibility flags filled once in initialize from the user's authorisation; they decide both
	 * which actions are hidden and which appear in the table menu.
	 */
	private boolean showMatch, showExecute, showProcess, showPrint, showStats, showEditA, showEditB, showRefresh, showReports, showRevalue;

    public MatchAdapter(ESPProcess process, DataObject dataObject) throws Exception {
        super(process, dataObject);
    }

    /**
     * Three outcomes: an external caller gets a logoff marker and a redirect to the external page;
     * a caller with no database data goes to environment selection; anyone else gets the
     * match-source panel, built on first use.
     */
    @Override
    public DataObject show(DataObject dataObject) throws Exception {
    	if (invokedExternally){
        // Both this marker and its value are plain session strings, so whatever reads them has to
        // use these exact literals.
        dataObject.setSessionAttribute("#@#BRANCH_ACTION#@#", "#@#BRANCH_ACTION_LOGOFF#@#");
        RedirectAction redirect = new RedirectAction(getProcessAdapterPageName(ExternalAdapter.PAGE), "show");  
    	dataObject.addUIObject(redirect);
        return dataObject;
		}
        
        // Initialisation happens only once per instance, so authorisation changes made later are
        // not seen until a new adapter is created.
        if (!initialized){
            // Without dbData there is no manager to query, so the user is sent to choose an active
            // environment before anything is built.
            if (dbData == null) {
                RedirectAction redirect = new RedirectAction(getProcessAdapterPageName(ActiveEnvironmentAdapter.PAGE), "show");  
                dataObject.addUIObject(redirect);
                return dataObject;
            }   
            manager = MatchSourceManagerFactory.getInstance(dbData);
            initialize(dataObject);
        }
        // The screen is cleared and rebuilt from the stored header and panel on every show,
        // including returns from other screens.
        clearScreen(true, false);
        dataObject.addUIObject(new Header("Title.MatchSources", "screen_name"));
        dataObject.addUIObject(maintenancePanel);
        // Drops any group key left by a previous screen, so a screen reached from here never
        // inherits a stale group selection.
        dataObject.removeSessionAttribute("SessionAttr_GroupKey");
        // One-shot message: it is forwarded to the panel for the next screen and removed at once,
        // so a refresh does not show it again.
        Message msg = (Message) dataObject.getSessionAttribute(MESSAGE);
        if (msg != null) {
            maintenancePanel.setMessageForNextScreen(msg);
            dataObject.removeSessionAttribute(MESSAGE);
        }
        try{
            // remove the context menu of the first match process task bar entry
            Iterator<?> it = getTaskBar(dataObject).getUIObjects(TaskBarAction.class, false).iterator();
            while (it.hasNext()){
                TaskBarAction action = (TaskBarAction) it.next();
                if (action.getName().startsWith("nl.quarara.matching.adapters.MatchProcess:")){
                    UIObject contextMenu = (UIObject)action.getUIObjects(ContextMenu.class, false).get(0);
                    action.removeUIObject(contextMenu, false);
                    break;
                }
            }                
        }catch (Exception ex){}
        return dataObject;
    }
    
    /**
     * Needs the "MMUser" session attribute to be set. Admins see every button; for other users
     * each flag comes from the group's button authorisation string, and a missing group
     * authorisation gives an empty string to check against.
     */
    private void initialize(DataObject dataObject) throws Exception{
    	MMUser user = (MMUser) dataObject.getSessionAttribute("MMUser");
        boolean isAdmin = user.isAdmin();         
		UserGroupAut aut = UserAutHelper.getUserGroupAutFor(user.getId(), dbData);
		String buttonAut = aut == null ? "" : aut.getAutButton();
        showMatch = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_MATCH");
        showExecute = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_EXECT");
        showProcess = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_PROCS");
        showPrint = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_PRINT");
        showReports = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_REPRT");
        showStats = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_STATS");
        showStats = false;
        showEditA = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_EDITA");
        showEditB = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_EDITB");
        showRefresh = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_RFRSH");
        showRevalue = isAdmin || UserAutHelper.isAuthorisedForButton(buttonAut, "BTN_SCR01_REVAL");

        // Only icons, confirmations and hidden state are set here; these flags must be set before
        // createMaintenancePanel, which reads them to build the table menu.
        match.setIcon("eye.png");
        match.setHidden(!showMatch);
        revalue.setIcon("money_euro.png");
        revalue.setHidden(!showRevalue);
        summary.setIcon("sum.png");
        execute.setIcon("control_play_blue.png");
        // Execute and process both turn validation on and ask "are_you_sure" before running, since
        // they start matching or processing work in this request.
        execute.setValidationEnabled(true);
        execute.setConfirmationMessage("are_you_sure");
        execute.setHidden(!showExecute);
        process.setIcon("cog_go.png");
        process.setValidationEnabled(true);
        process.setConfirmationMessage("are_you_sure");
        process.setHidden(!showProcess);
        print.setIcon("printer.png");
		// Admins already set showPrint through the check above, so the extra isAdmin test gives
		// the same result.
		print.setHidden(!isAdmin && !showPrint); 
        reports.setIcon("printer.png");
		reports.setHidden(!isAdmin && !showReports); 
        stats.setIcon("chart_bar.png");
        stats.setHidden(!showStats);
        refresh.setIcon("arrow_refresh.png");
        refresh.setHidden(!showRefresh);
        editPrimary.setIcon("book_edit.png");
        editPrimary.setHidden(!showEditA);
        editSecundary.setIcon("book_edit.png");
        editSecundary.setHidden(!showEditB);
        
        // The flag is set before the panel is built, so show does not enter initialize again on a
        // later request.
        initialized = true;
        createMaintenancePanel(dataObject);
    }

    private void createMaintenancePanel(DataObject dataObject) throws Exception{        
        // The query is scoped to the session user and drives both the table rows and the row
        // counter.
        MMQuery query = new MMQuery((MMUser)dataObject.getSessionAttribute("MMUser"), manager, dbData);
        table = new ODBTable(manager, query, 12);
        table.setName("MatchingAdapter");
        table.setCounter(query);
        // Column names, labels, sizes, types and transformers are parallel arrays; all must keep
        // eight entries in the same order, e.g. index 6 is "state", shown with
        // MatchSourceStateTransformer.
        table.setColumnNames(new String[] { "matchSourceId", "descriptionA", "descriptionB", "description", "lastRunMatch", "nextRun", "state", "stateInfo",   });
        table.setColumnLabels(new String[] {"Id", "Label.sourceA", "Label.sourceB", "Label.description", "Label.LastRun", "Label.NextRun", "Label.State", "Label.activity" });
        // Only admins may edit column labels; the user is read here through ESPSessionContext
        // rather than the dataObject used above.
        table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
        table.setColumnSizes(new short[] { 40, 200, 200, 200, 150, 150, 70, 200  });
        table.setColumnTypes(new String[] { null, null, null, null, "text", "text", "text", "text" });
        table.setDisplayTransformers(new Transformer[] { null, null, null, null, new DateTimeTransformer(), new DateTimeTransformer(), new MatchSourceStateTransformer(), null });
        table.setSelectable(true);
        table.addDownloadCSVContextAction("Label.MatchSources");
        table.addDownloadPDFContextAction("Label.MatchSources");
      
        // Refresh is always offered in the first group; unauthorised actions are passed as null in
        // the second, so the menu slot follows the same flags as the buttons.
        TableHelper.createMenu(
        		table, 
        		new Action[] {refresh},
        		new Action[] {showMatch ? match : null, 
        					  showExecute ? execute : null, 
        					  showProcess ? process : null, 
        					  showPrint ? print : null,
        					  showReports ? reports : null,
        					  showStats ? stats : null,   
        					  showEditA ? editPrimary : null, 
        					  showEditB ? editSecundary : null, 
        					  showRevalue ? revalue : null});
        
        editor = new MatchSourceEditor(manager, dbData);          
        // Create, delete, edit and details are all disabled, so users act on rows only through the
        // button bar actions added below.
        maintenancePanel = new MaintenancePanel(MatchSource.class, "Label.MatchSource", "Label.MatchSources", table, editor, null);
        maintenancePanel.setUseWindows(true); 
        maintenancePanel.setCreateEnabled(false); 
        maintenancePanel.setDeleteEnabled(false); 
        maintenancePanel.setEditEnabled(false); 
        maintenancePanel.setDetailsEnabled(false);
        maintenancePanel.setShowHeaders(false);
        // Every action is added to the button bar whatever the user's rights; the hidden flags set
        // in initialize control what is shown. Summary never has setHidden called in this class.
        maintenancePanel.addActionForMainButtonBar(match);
        maintenancePanel.addActionForMainButtonBar(execute);
        maintenancePanel.addActionForMainButtonBar(process);
        maintenancePanel.addActionForMainButtonBar(revalue);
        maintenancePanel.addActionForMainButtonBar(summary);
        maintenancePanel.addActionForMainButtonBar(print);
        maintenancePanel.addActionForMainButtonBar(reports);
        maintenancePanel.addActionForMainButtonBar(stats);
        maintenancePanel.addActionForMainButtonBar(refresh);
        maintenancePanel.addActionForMainButtonBar(editPrimary);
        maintenancePanel.addActionForMainButtonBar(editSecundary);
        try {
			// The reset-definition button is added only when the login helper's machine is seen as
			// a development machine; any exception from that check is ignored so the panel still
			// builds.
			if (GeneralHelper.isDevelopmentMachine(GeneralHelper.getLoginHelper().getAs400())){
				maintenancePanel.addActionForMainButtonBar(new ResetMatchDefinitionButton(table)); 	
			}
		} catch (Exception e) {}
    }
    
	/**
	 * Opens manual matching for the selected source. A source whose state is 1 is rejected with
	 * "system_busy" before anything is stored.
	 */
	public DataObject match(DataObject dataObject) throws Exception {
        MatchSource source = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        if ( source.getState() == 1 ){
    		throw new UserMessageException("system_busy");
        }
        // The same values go into both process attributes and session attributes, so the next
        // screen can read them from either store; primary side, work mode on, mono mode off.
        setProcessAttribute("SessionAttr_MatchSource", source);
        setProcessAttribute("SessionAttr_Primary", new Boolean(true));
        setProcessAttribute("Workmode", new Boolean(true));
        setProcessAttribute("WorkmodeMono", new Boolean(false));
        setProcessAttribute("SessionAttr_BackButton", back);
        dataObject.setSessionAttribute("SessionAttr_Primary", new Boolean(true));
        dataObject.setSessionAttribute("Workmode", new Boolean(true));
        dataObject.setSessionAttribute("WorkmodeMono", new Boolean(false));
        dataObject.setSessionAttribute("SessionAttr_MatchSource", source);                    
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
        // The source decides the target for the primary side: detail matching opens the total
        // screen, otherwise the primary matching screen, and both start with reset.
        if (source.useDetailMatching(true))
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterTotal.PAGE), "reset"));  
        else
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterPrimary.PAGE), "reset"));  
	    return dataObject;
	}
	
	/**
	 * Starts revaluation for the selected source after three checks in order: the source must not
	 * be in state 1, the journal template for trace event type 32 must have both accounts, and no
	 * revaluation may already be pending.
	 */
	public DataObject revalue(DataObject dataObject) throws Exception {
        MatchSource source = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        if ( source.getState() == 1 ){
    		throw new UserMessageException("system_busy");
        }
        int traceEventType = 32;
        JrnTemplate jrnTemplate = source.getJrnTemplateFor(traceEventType);
        // Accounts are trimmed first, so a template whose debit is blank, e.g. "   ", counts as
        // empty and is refused.
        String accountDebit = jrnTemplate.getAccountDebit().trim();
        String accountCredit = jrnTemplate.getAccountCredit().trim();
        if (accountDebit.length() == 0 || accountCredit.length() == 0 ) {
    		throw new UserMessageException("cannot_be_revalued_no_accounts_on_matchdefinition");
        }
		if (RevalueBO.isRevaluePending(source)) {
			throw new UserMessageException("revalue_pending");
		} else {
	        setProcessAttribute("SessionAttr_MatchSource", source);
	        dataObject.setSessionAttribute("SessionAttr_MatchSource", source);
	        // Back adapter and method let the revaluation screen return to this page's show.
	        dataObject.setSessionAttribute("SessionAttr_BackAdapter", getProcessAdapterPageName(PAGE));
	        dataObject.setSessionAttribute("SessionAttr_BackMethod", "show");
	        dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(RevalueStartAdapter.PAGE), "show"));  
		    return dataObject;        
		}
	}
	
	/**
	 * Same busy and pending-revaluation checks as revalue, without the account check, then
	 * redirects to the summary screen with a way back to show.
	 */
	public DataObject summary(DataObject dataObject) throws Exception {
        MatchSource source = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        if ( source.getState() == 1 ){
    		throw new UserMessageException("system_busy");
        }
		if (RevalueBO.isRevaluePending(source)) {
			throw new UserMessageException("revalue_pending");
		} else {
	        setProcessAttribute("SessionAttr_MatchSource", source);
	        dataObject.setSessionAttribute("SessionAttr_MatchSource", source);
	        dataObject.setSessionAttribute("SessionAttr_BackAdapter", getProcessAdapterPageName(PAGE));
	        dataObject.setSessionAttribute("SessionAttr_BackMethod", "show");
	        dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(SummaryAdapter.PAGE), "show"));  
		    return dataObject;        
		}
	}
	
	/**
	 * Runs automatic matching for the selected source synchronously in this request, then clears
	 * the stored source from the session and adds a confirmation message; an exception from
	 * match() skips both.
	 */
	public DataObject execute(DataObject dataObject) throws Exception {
        MatchSource source = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        if ( source.getState() == 1 ){
    		throw new UserMessageException("system_busy");
        }
		MatchBP bp = new MatchBP(source, false);
		bp.match();
        dataObject.removeSessionAttribute("SessionAttr_MatchSource");  
        dataObject.addUIObject(new Message("processing_finished", "confirm"));         
	    return dataObject;
	}

	/**
	 * Runs processing for the selected source synchronously, with the same busy check and cleanup
	 * as execute.
	 */
	public DataObject process(DataObject dataObject) throws Exception {
        MatchSource source = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        if ( source.getState() == 1 ){
    		throw new UserMessageException("system_busy");
        }
		ProcessBP bp = new ProcessBP(source, false);	
		bp.process();
        dataObject.removeSessionAttribute("SessionAttr_MatchSource");  
        dataObject.addUIObject(new Message("processing_finished", "confirm"));         
	    return dataObject;
	}

	/**
	 * Opens the primary side in edit mode: unlike match, WorkmodeMono is true and a non-detail
	 * source goes to the horizontal data screen instead of the primary matching screen.
	 */
	public DataObject editPrimary(DataObject dataObject) throws Exception {
        MatchSource m = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        setProcessAttribute("SessionAttr_MatchSource", m);
        setProcessAttribute("SessionAttr_Primary", new Boolean(true));
        setProcessAttribute("SessionAttr_BackButton", back);
        setProcessAttribute("Workmode", new Boolean(true));
        setProcessAttribute("WorkmodeMono", new Boolean(true));
        dataObject.setSessionAttribute("SessionAttr_MatchSource", m);                    
        dataObject.setSessionAttribute("SessionAttr_Primary", new Boolean(true));
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
        dataObject.setSessionAttribute("Workmode", new Boolean(true));
        dataObject.setSessionAttribute("WorkmodeMono", new Boolean(true));
        // The argument to useDetailMatching picks the side: true here for primary, false in
        // editSecundary.
        if (m.useDetailMatching(true))
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterTotal.PAGE), "reset"));  
        else
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchDtaHorAdapter.PAGE), "reset"));  
	    return dataObject;
	}
	
	/**
	 * Mirror of editPrimary for the secondary side: SessionAttr_Primary is false and detail
	 * matching is checked for the secondary side.
	 */
	public DataObject editSecundary(DataObject dataObject) throws Exception {
        MatchSource m = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        setProcessAttribute("SessionAttr_MatchSource", m);
        setProcessAttribute("SessionAttr_Primary", new Boolean(false));
        setProcessAttribute("SessionAttr_BackButton", back);
        setProcessAttribute("Workmode", new Boolean(true));
        setProcessAttribute("WorkmodeMono", new Boolean(true));
        dataObject.setSessionAttribute("SessionAttr_MatchSource", m);                    
        dataObject.setSessionAttribute("SessionAttr_Primary", new Boolean(false));
        dataObject.setSessionAttribute("SessionAttr_BackButton", back);
        dataObject.setSessionAttribute("Workmode", new Boolean(true));
        dataObject.setSessionAttribute("WorkmodeMono", new Boolean(true));
        if (m.useDetailMatching(false))
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterTotal.PAGE), "reset"));  
        else
            dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchDtaHorAdapter.PAGE), "reset"));  
	    return dataObject;
	}

	/**
	 * Stores the selected source in both attribute stores and leaves selection handling to the
	 * report screen.
	 */
	public DataObject print(DataObject dataObject) throws Exception {
        MatchSource m = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        setProcessAttribute("SessionAttr_MatchSource", m);
        dataObject.setSessionAttribute("SessionAttr_MatchSource", m);                    
        dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ReportAdapter.PAGE), "show"));  
        return dataObject;
	}

	/**
	 * Stores the selected source and a report base path in the session, then redirects to the
	 * report file screen's initialize method.
	 */
	public DataObject reports(DataObject dataObject) throws Exception {
        MatchSource m = (MatchSource)GeneralHelper.getSelectedItem(table, dataObject);
        setProcessAttribute("SessionAttr_MatchSource", m);
        dataObject.setSessionAttribute("SessionAttr_MatchSource", m);                    
        dataObject.setSessionAttribute("reportfile-basepath", "dummy");                    
        dataObject.addUIObject(new RedirectAction(ReportFileAdapter.PAGE, "initialize"));  
        return dataObject;
	}
	
	/**
	 * Shows a window listing match runs for the selected source; the local table shadows the
	 * field, so this.table is used to read the selection.
	 */
	public DataObject statisticsForm(DataObject dataObject) throws Exception {
        MatchSource m = (MatchSource)GeneralHelper.getSelectedItem(this.table, dataObject);
        setProcessAttribute("SessionAttr_MatchSource", m);
        dataObject.setSessionAttribute("SessionAttr_MatchSource", m);                    
		
        ODBTable table = new ODBTable(StatisticsManagerFactory.getInstance(dbData), 12);
        // The filter pins the statistics to this source's id and both application/source pairs,
        // e.g. id 7 with applications "A1","B1" and sources "S1","S2" gives "matchSourceId==7 AND
        // applicationA=='A1' AND sourceA=='S1' AND applicationB=='B1' AND sourceB=='S2'".
        table.setFilter("matchSourceId==" + m.getMatchSourceId()
        		   + " AND applicationA==" + "'" + m.getApplicationA() + "'"
        		   + " AND sourceA==" + "'" + m.getSourceA() + "'"
        		   + " AND applicationB==" + "'" + m.getApplicationB() + "'"
        		   + " AND sourceB==" + "'" + m.getSourceB() + "'", new HashMap<>());
        table.setName("StatView");
        table.setColumnNames(new String[] { "beginMatch", "endMatch"});
        table.setColumnLabels(new String[] { "Label.StartRun", "Label.EndRun" });
        table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
        table.setColumnSizes(new short[] { 100, 100 });
        // Both columns hold run start and end times, so both use the date-time transformer; reload
        // then fetches rows using the filter above.
        table.setDisplayTransformers(new Transformer[] { new DateTimeTransformer(), new DateTimeTransformer() });
        table.reload();
		FloatBar fb = new FloatBar();
		// The OK button returns to this adapter's show, which clears the screen and redraws the
		// match-source panel.
		Action ok = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("tick.png");
		ok.setDefault(true);
		fb.addAction(ok);
		Window window = new Window();
		window.setLabel("Title.Statistics");
		window.add(table);
		window.add(fb);
		dataObject.addUIObject(window);

        return dataObject;
	}
}
