/*
 * Handles requests that arrive from outside the normal menu. Each show call stops the session's
 * other processes, hides the menu and task bar, and then dispatches on a one-shot branch action
 * taken from the session. The default and show-invoice branches parse a cookie value into a match
 * source id and a legacy key, then load the primary record. They then check that the session user
 * may use that match source and redirect to the primary or secondary matching page. The log-off
 * branch closes the browser window, logs out any external logins and removes the session user,
 * then queues closing the top window.
 */
package nl.quarara.matching.adapters;

import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Screen;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.BrowserWindow;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.UserAutHelper;

public class ExternalAdapter extends ProjectProcessAwareAdapter {
  private static final long serialVersionUID = -4417049881055294914L;

  public static final String PAGE = ExternalAdapter.class.getName();
  public static final String BRANCH_ACTION = "#@#BRANCH_ACTION#@#";
  public static final String BRANCH_ACTION_SHOW_INVOICE = "#@#BRANCH_ACTION_SHOW_INVOICE#@#";
  public static final String BRANCH_ACTION_LOGOFF = "#@#BRANCH_ACTION_LOGOFF#@#";
  public static final String COOKIE_VALUE = "#@#MM_COOKIE_VALUE#@#";

  public ExternalAdapter(ESPProcess process, DataObject dataObject) throws Exception {
    super(process, dataObject);
  }

  public DataObject show(DataObject dataObject) throws Exception {
    killOtherProcesses();
    setMenuBar(dataObject, null);
    showTaskBar(false);
    String branchAction = (String) dataObject.getSessionAttribute(BRANCH_ACTION);
    // Removing the key makes the branch action one-shot: a later show without a new value falls
    // back to showing the invoice.
    dataObject.removeSessionAttribute(BRANCH_ACTION);
    // The screen is stored only if none is stored yet, so the first screen seen in the session is
    // the one kept.
    if (ESPSessionContext.getSessionAttribute("esp_scr&8n%") == null) {
      Screen screen = dataObject.getScreen();
      if (screen != null) {
        dataObject.setSessionAttribute("esp_scr&8n%", screen);
      }
    }
    if (branchAction == null) {
      return showInvoice(dataObject);
    }
    if (branchAction.equals(BRANCH_ACTION_SHOW_INVOICE)) {
      return showInvoice(dataObject);
    }
    if (branchAction.equals(BRANCH_ACTION_LOGOFF)) {
      return logOff(dataObject);
    }
    // Any other branch value returns the data object unchanged, with no redirect.
    return dataObject;
  }

  private DataObject showInvoice(DataObject dataObject) throws Exception {
    String cookie = (String) dataObject.getSessionAttribute(COOKIE_VALUE);
    MatchSource matchSource = null;
    MatchDtaHor matchDtaHor = null;
    // The user checked is the MMUser of the session.
    String userId = ((MMUser) dataObject.getSessionAttribute("MMUser")).getId();
    String legacyKey = null;
    int msId = 0;
    try {
      // The cookie needs at least three slash-separated parts. For example, "x/42/ABC" gives match
      // source id 42 and legacy key "ABC"; the first part is ignored.
      String[] val = cookie.split("/");
      msId = Integer.parseInt(val[1]);
      legacyKey = val[2];
      matchSource = MatchSourceBO.get(msId, dbData);
      matchDtaHor = MatchDtaHorBO.get(msId, matchSource.getApplicationA(), matchSource.getSourceA(), legacyKey, true,
          dbData);
      // A missing primary record is turned into an exception, so it is reported by the same catch
      // as a null cookie, missing parts or a non-numeric id.
      if (matchDtaHor == null) {
        throw new Exception();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // The user message shows the raw cookie value, or <null> when no cookie was stored.
      throw new UserMessageException(
          LanguageHelper.getString("wrong_parameter") + ": " + (cookie == null ? "<null>" : cookie));
    }
    // Authorisation is checked only after the record has been found, so a bad cookie is reported
    // before an access error.
    checkAuthorisation(userId, msId);
    setProcessAttribute("SessionAttr_MatchSource", matchSource);
    dataObject.setSessionAttribute("SessionAttr_MatchSource", matchSource);
    dataObject.setSessionAttribute("SessionAttr_PrimaryRecord", matchDtaHor);
    dataObject.setSessionAttribute("Workmode", Boolean.FALSE);
    // With detail matching, the group key is also stored and the primary matching page opens;
    // otherwise the secondary page opens without a group key.
    if (matchSource.useDetailMatching(true)) {
      dataObject.setSessionAttribute("SessionAttr_GroupKey", matchDtaHor.getGroupKey());
      dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterPrimary.PAGE), "reset"));
    } else {
      dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterSecundary.PAGE), "reset"));
    }
    return dataObject;
  }

  private DataObject logOff(DataObject dataObject) throws Exception {
    killOtherProcesses();
    ActiveUsers.removeUser(dataObject);
    BrowserWindow window = (BrowserWindow) dataObject.getSessionAttribute("BROWSER_WINDOW");
    if (window != null) {
      window.close();
    }
    LoginHelper loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
    if (loginHelper != null) {
      // The financials logout runs only when a fetch parameter was stored. Its failure is ignored
      // so that the parameter is still removed and the rest of the cleanup runs.
      String fetchParm = (String) dataObject.getSessionAttribute("_@_FETCHPARM_@_");
      if (fetchParm != null) {
        try {
          GeneralHelper.logoutFromFinancials(loginHelper, fetchParm);
        } catch (Exception ignore) {
        }
        dataObject.removeSessionAttribute("_@_FETCHPARM_@_");
      }
      // Errors from logout are swallowed, so the login helper is still removed from the session
      // and logoff still completes.
      try {
        loginHelper.logout();
      } catch (Exception ignore) {
      }
      dataObject.removeSessionAttribute(LoginHelper.LOGINHELPER);
    }
    clearScreen(false, false);
    logoffCompleted();
    // Queues a zero-delay call to closeTop in the browser, so it runs after the current script
    // finishes.
    JavaScriptInstructionSet.addInstruction("setTimeout(closeTop, 0);");
    return dataObject;
  }

  private void checkAuthorisation(String userId, int msId) throws Exception {
    MMUser user = MMUserManagerFactory.getInstance().findByPrimaryKey(userId);
    // Admins pass without a lookup. Any other user needs msId, as a decimal string, among their
    // authorised match source ids; for example, 42 must appear as "42".
    if (!user.getAdmin()) {
      Collection<String> msIds = UserAutHelper.getAuthorisedMatchSources(user, dbData);
      if (!msIds.contains("" + msId)) {
        throw new UserMessageException(
            LanguageHelper.getString("not_authorized_for_matchsource") + " " + msId);
      }
    }
  }
}
