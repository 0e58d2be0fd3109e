/*
 * Copies the FOHMREP rows of one administration into script output. The administration id comes
 * from the first script parameter and the FMS data library from a session attribute. Rows are read
 * ordered by HMINCE, and each HMINCE/HMRNNA pair is stored as key and value.
 */
package nl.quarara.matching.script.fms;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptOutputDataBean;
import nl.quarara.matching.db.ScriptOutputManager;
import nl.quarara.matching.db.ScriptOutputManagerFactory;
import nl.quarara.matching.script.ScriptClass;

public class FMSRoute extends ScriptClass {

    public FMSRoute(Script script) throws Exception {
        super(script);

    }

    @Override
    public void execute() throws Exception {
        int x = 0;
        String admin = removeQuotes(javaParameters[x++]);
        String fmsDtaLib = ((String) ESPSessionContext.getSessionAttribute("_@_FIN_DTALIB_@_")).trim();
        ScriptOutputManager mgr = ScriptOutputManagerFactory.getInstance(script.getDBData());
        // One bean is reused for every row. Id, type and source come from the script, and only key
        // and value change per row.
        ScriptOutputDataBean bean = new ScriptOutputDataBean();
        bean.setApplicationId(script.getApplicationId());
        bean.setSourceId(script.getSourceId());
        bean.setId(script.getId());
        bean.setType(script.getType());
        // enkele quotes verdubbelen zodat de waarde binnen de SQL-literal blijft
        String safeAdmin = admin == null ? null : admin.replace("'", "''");
        Object[][] result = executeQuery("SELECT HMINCE, HMRNNA FROM " + fmsDtaLib + ".FOHMREP WHERE HMAACD='"
                + safeAdmin + "' ORDER BY HMINCE");
        if (result.length > 0) {
            for (int i = 0; i < result.length; i++) {
                String id = (String) result[i][0];
                String description = (String) result[i][1];
                // A failing create, such as for a key already stored, is logged at debug level and
                // the loop goes on with the next row.
                try {
                    bean.setKey(id);
                    bean.setValue(description);
                    mgr.create(bean);
                }
                catch (Exception e) {
                    if (Log.debug()) {
                        Log.debug("Scriptclass FMSRoute: Dubbele key: id=" + id + ", desc=" + description);
                    }
                }
            }
        }
    }
}
