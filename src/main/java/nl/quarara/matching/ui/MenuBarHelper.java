/*
 * Builds the application's menu bar for the logged-in user by deciding which menus and menu items
 * that user may see. It first works out whether the user is an admin, then reads the menu
 * authorisation string of the user's group from the database. Each menu and item gets a visibility
 * flag that is true for an admin or when that string grants the matching option. The menus are
 * then built in a fixed order (Inquiry, Maintenance, Admin, Miscellaneous, Help), and a logout
 * action is always added to the bar at the end.
 */
package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.ViewAction;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.Constants;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.adapters.AboutAdapter;
import nl.quarara.matching.adapters.ActiveEnvironmentProcess;
import nl.quarara.matching.adapters.ApplicationProcess;
import nl.quarara.matching.adapters.ApplicationSettingProcess;
import nl.quarara.matching.adapters.CurrencyProcess;
import nl.quarara.matching.adapters.EnvironmentProcess;
import nl.quarara.matching.adapters.EventInfoProcess;
import nl.quarara.matching.adapters.ExportSystemFileProcess;
import nl.quarara.matching.adapters.FinancialBatchProcess;
import nl.quarara.matching.adapters.ImportSystemFileProcess;
import nl.quarara.matching.adapters.InfoProcess;
import nl.quarara.matching.adapters.JrnAccountProcess;
import nl.quarara.matching.adapters.LoginAdapter;
import nl.quarara.matching.adapters.LogoutAdapter;
import nl.quarara.matching.adapters.MatchSourceProcess;
import nl.quarara.matching.adapters.ProjectActiveUserAdapter;
import nl.quarara.matching.adapters.PropertyAdapter;
import nl.quarara.matching.adapters.RecoveryProcess;
import nl.quarara.matching.adapters.SourceProcess;
import nl.quarara.matching.adapters.SubmittedJobProcess;
import nl.quarara.matching.adapters.TranslationProcess;
import nl.quarara.matching.adapters.UserGroupProcess;
import nl.quarara.matching.adapters.UserProcess;
import nl.quarara.matching.adapters.UserSettingsAdapter;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.usertool.UserToolProcess;

/**
 * Creates the menu bar of MultiMatching.
 */
public abstract class MenuBarHelper
{
    /**
     * Get the menu bar for MultiMatching
     * 
     * @param loginHelper The login helper
     * @param dataObject The data object
     * @return The menu bar
     * @throws Exception An exception
     */
    public static MenuBar getMenuBar(LoginHelper loginHelper, DataObject dataObject) throws Exception
    {
        ///////////////////////////////////////////////////////
        // Get the authorisation of the user for this menu
        ///////////////////////////////////////////////////////

        String userId = loginHelper.getUser().toUpperCase();

        // Each of these flags is assigned again from the authorisation checks below before it is
        // read, so these initial false values never decide anything on their own.
        boolean showAdm$$$ = false;
        boolean showAdmAus = false;
        boolean showAdmExp = false;
        boolean showAdmImp = false;
        boolean showAdmRec = false;
        boolean showAdmRgz = false;
        boolean showAdmSbm = false;
        boolean showAdmUpd = false;
        boolean showAdmUtl = false;
        boolean showAdmUst = false;
        boolean showMnt$$$ = false;
        boolean showMntAcc = false;
        boolean showMntApp = false;
        boolean showMntAps = false;
        boolean showMntCur = false;
        boolean showMntBch = false;
        boolean showMntMsc = false;
        boolean showMntSrc = false;
        boolean showMntTra = false;
        boolean showMntUgr = false;
        boolean showMntUsr = false;
        boolean showHlp$$$ = false;
        boolean showHlpAbt = false;
        boolean showHlpSkn = false;
        boolean showHlpHlp = false;
        boolean showInf$$$ = false;
        boolean showInfEvt = false;
        boolean showInfHis = false;
        boolean showMsc$$$ = false;
        boolean showMscEnv = false;

        // Check if user is a master user
        boolean isAdmin = false;

        // Any exception thrown while looking up the user or reading its admin setting is
        // swallowed, so isAdmin stays false and the user falls back to the group authorisations
        // alone.
        try
        {
            // The user id was upper-cased above, so the lookup uses the upper-case key; the same
            // key is used for the group lookup below.
            isAdmin = MMUserManagerFactory.getInstance().findByPrimaryKey(userId).isAdmin();
        }
        catch (Exception ignore)
        {
        }

        // Stays null when no group authorisation is found for the user, and in that case it is
        // passed to isAuthorisedForMenu as null.
        String authorisations = null;

        // Create a dbData instance
        DBData dbData = (DBData) dataObject.getSessionAttribute("ActiveDBData");

        // With no database connection data stored in the session under ActiveDBData, the default
        // data for "mm" is used, so the group lookup below always gets a non-null dbData.
        if (dbData == null)
            dbData = DBData.getDefaultDBData("mm");

        UserGroupAut userGroupAut = UserAutHelper.getUserGroupAutFor(userId, dbData);

        // Only the menu part of the group authorisation is used here.
        if (userGroupAut != null)
            authorisations = userGroupAut.getAutMenu();

        // Check authorisations in database...
        showAdm$$$ = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_$$$);
        // The || short-circuits, so for an admin every flag is true and isAuthorisedForMenu is not
        // called at all; for anyone else each flag depends only on whether the authorisation
        // string grants that option constant.
        showAdmAus = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_AUS);
        showAdmExp = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_EXP);
        showAdmImp = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_IMP);
        showAdmRec = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_REC);
        showAdmRgz = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_RGZ);
        showAdmSbm = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_SBM);
        showAdmUpd = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_UPD);
        showAdmUtl = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_UTL);
        showAdmUst = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_ADM_UST);
        showHlp$$$ = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_HLP_$$$);
        showHlpAbt = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_HLP_ABT);
        showHlpSkn = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_HLP_SKN);
        showHlpHlp = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_HLP_HLP);
        showInf$$$ = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_INF_$$$);
        showInfEvt = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_INF_EVT);
        showInfHis = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_INF_HIS);
        showMnt$$$ = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_$$$);
        showMntAcc = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_ACC);
        showMntApp = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_APP);
        showMntAps = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_APS);
        showMntCur = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_CUR);
        showMntBch = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_BCH);
        showMntMsc = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_MSC);
        showMntSrc = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_SRC);
        showMntTra = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_TRA);
        showMntUgr = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_UGR);
        showMntUsr = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MNT_USR);
        showMsc$$$ = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MSC_$$$);
        showMscEnv = isAdmin || UserAutHelper.isAuthorisedForMenu(authorisations, Constants.MNU_OPT_MSC_ENV);

        // Menus are added to the bar in the order of the blocks below, so a user who may see every
        // menu gets Inquiry first and Help last.
        MenuBar menuBar = new MenuBar();

        // The same variable is reused for each menu; items are added after the menu is already on
        // the bar, and they land in the menu object the bar now holds.
        Menu menu = null;

        // Item flags are checked only inside their menu's flag, so a user granted an item but not
        // its menu sees neither; a user granted only the menu gets that menu with no items.
        if (showInf$$$)
        {
            menu = new Menu("Menu.Inquiry");
            menu.setIcon("application_view_detail.png");
            menuBar.addMenu(menu);

            // Most items point at the start page of a process adapter and call its "show" method;
            // the menu-item key is the label.
            if (showInfHis)
                menu.addMenuItem(new Action("MenuItem.History").setAdapter(InfoProcess.getStartPage()).setMethod("show").setIcon("information.png"));

            if (showInfEvt)
                menu.addMenuItem(new Action("MenuItem.EventInfo").setAdapter(EventInfoProcess.getStartPage()).setMethod("show").setIcon("database.png"));
        }

        if (showMnt$$$)
        {
            // Items in this menu appear in the order of the checks below, not in the order of the
            // flags above.
            menu = new Menu("Menu.Maintenance");
            menu.setIcon("computer_edit.png");
            menuBar.addMenu(menu);

            if (showMntUgr)
                menu.addMenuItem(new Action("MenuItem.UserGroups").setAdapter(UserGroupProcess.getStartPage()).setMethod("show").setIcon("group.png"));

            if (showMntUsr)
                menu.addMenuItem(new Action("MenuItem.Users").setAdapter(UserProcess.getStartPage()).setMethod("show").setIcon("user.png"));

            if (showMntApp)
                menu.addMenuItem(new Action("MenuItem.Applications").setAdapter(ApplicationProcess.getStartPage()).setMethod("show").setIcon("application.png"));

            if (showMntAps)
                menu.addMenuItem(new Action("MenuItem.ApplSettings").setAdapter(ApplicationSettingProcess.getStartPage()).setMethod("show").setIcon("wrench.png"));

            if (showMntCur)
                menu.addMenuItem(new Action("MenuItem.Currency").setAdapter(CurrencyProcess.getStartPage()).setMethod("show").setIcon("money.png"));

            if (showMntSrc)
                menu.addMenuItem(new Action("MenuItem.Sources").setAdapter(SourceProcess.getStartPage()).setMethod("show").setIcon("door_in.png"));

            if (showMntMsc)
                menu.addMenuItem(new Action("MenuItem.MatchSources").setAdapter(MatchSourceProcess.getStartPage()).setMethod("show").setIcon("table_relationship.png"));

            if (showMntTra)
                menu.addMenuItem(new Action("MenuItem.translations").setAdapter(TranslationProcess.getStartPage()).setMethod("show").setIcon("text_replace.png"));

            if (showMntAcc)
                menu.addMenuItem(new Action("MenuItem.JrnAccount").setAdapter(JrnAccountProcess.getStartPage()).setMethod("show").setIcon("tag_green.png"));

            if (showMntBch)
                menu.addMenuItem(new Action("MenuItem.FinBatch").setAdapter(FinancialBatchProcess.getStartPage()).setMethod("show").setIcon("compress.png"));
        }

        if (showAdm$$$)
        {
            menu = new Menu("Menu.Admin");
            menu.setIcon("cog.png");
            menuBar.addMenu(menu);

            if (showAdmExp)
                menu.addMenuItem(new Action("MenuItem.ExportSystemFile").setAdapter(ExportSystemFileProcess.getStartPage()).setMethod("show").setIcon("database_upload.png"));

            if (showAdmImp)
                menu.addMenuItem(new Action("MenuItem.ImportSystemFile").setAdapter(ImportSystemFileProcess.getStartPage()).setMethod("show").setIcon("database_download.png"));

            // This item is built without a label key of its own here, unlike the other items.
            if (showAdmUpd)
                menu.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));

            if (showAdmUtl)
                menu.addMenuItem(new Action("MenuItem.UserTool").setAdapter(UserToolProcess.getStartPage()).setMethod("show").setIcon("application_edit.png"));

            // This item names its adapter by class name and sets the method to null instead of
            // "show".
            if (showAdmUst)
                menu.addMenuItem(new Action("MenuItem.UserSettings").setAdapter(UserSettingsAdapter.class.getName()).setMethod(null).setIcon("wrench.png"));

            // This item uses the constructor taking label, adapter class and method in one call
            // instead of the setter chain.
            if (showAdmAus)
                menu.addMenuItem(new Action("MenuItem.ActiveUsers", ProjectActiveUserAdapter.class, "show").setIcon("group.png"));

            if (showAdmRec)
                menu.addMenuItem(new Action("MenuItem.Recovery").setAdapter(RecoveryProcess.getStartPage()).setMethod("show").setIcon("lightning.png"));

            if (showAdmRgz)
                showAdmRgz = true;

            if (showAdmSbm)
                menu.addMenuItem(new Action("MenuItem.SubmittedJobs").setAdapter(SubmittedJobProcess.getStartPage()).setMethod("show").setIcon("clock.png"));

            // Environments and Properties depend only on isAdmin and not on the authorisation
            // string, so a non-admin with Admin rights never sees these two items.
            if (isAdmin)
                menu.addMenuItem(new Action("MenuItem.Environments").setAdapter(EnvironmentProcess.getStartPage()).setMethod("show").setIcon("database_gear.png"));

            if (isAdmin)
                menu.addMenuItem(new Action("MenuItem.Properties", PropertyAdapter.class, "show").setIcon("page_white_gear.png"));
        }

        if (showMsc$$$)
        {
            menu = new Menu("Menu.Miscellaneous");
            menu.setIcon("sum.png");
            menuBar.addMenu(menu);

            // The item is an anonymous subclass of Action so that running it also sets a session
            // attribute; adapter, method and icon are set on that same instance afterwards.
            if (showMscEnv)
                menu.addMenuItem(new Action("MenuItem.ActiveEnvironment")
                {
                    // An anonymous subclass needs its own serialVersionUID because Action is
                    // serialisable, as the serialVersionUID in this subclass shows.
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean execute(DataObject theDataObject) throws Exception
                    {
                        // The "SessionAttr_Change_Environment" attribute is stored as Boolean.TRUE
                        // in the session of the data object passed to execute, not the one used to
                        // build the bar.
                        theDataObject.setSessionAttribute("SessionAttr_Change_Environment", Boolean.TRUE);

                        // Returns false, where MoveButton's execute returns true after reloading
                        // its table.
                        return false;
                    }
                }.setAdapter(ActiveEnvironmentProcess.getStartPage()).setMethod("show").setIcon("database_gear.png"));
        }

        if (showHlp$$$)
        {
            menu = new Menu("Menu.Help");
            menu.setIcon("information.png");

            menuBar.addMenu(menu);

            // The help link path includes the user's locale as text; for a locale that prints as
            // "en" the link is help/en/MultiMatching/index.html.
            if (showHlpHlp)
                menu.addMenuItem(new LinkAction("MenuItem.Help", "help/" + (ESPUserContext.getLocale()) + "/MultiMatching/index.html").setIcon("help.png"));

            // The view action is added with only an icon, without a label key here.
            if (showHlpSkn)
                menu.addMenuItem(new ViewAction().setIcon("images.png"));

            // The About item passes only a label and the adapter class, with no method name.
            if (showHlpAbt)
                menu.addMenuItem(new Action("MenuItem.About", AboutAdapter.class).setIcon("information.png"));
        }

        // Check if we have a single sign on user
        if (dataObject.getSessionAttribute("SingleSigOn") != null)
            menuBar.addAction(new Action("Label.Logout", LogoutAdapter.class, "logout").setIcon("door_out.png"));
        else
            menuBar.addAction(new Action("Label.Logout", LoginAdapter.class, "newLogin").setIcon("door_out.png"));

        // Whatever the flags, the bar always has one logout action: LogoutAdapter.logout when the
        // session holds a "SingleSigOn" attribute, otherwise LoginAdapter.newLogin.
        return menuBar;
    }
}
