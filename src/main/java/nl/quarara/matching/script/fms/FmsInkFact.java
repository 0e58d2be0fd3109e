/*
 * Reads the FMS level from the host and hands the invoice import to FmsInkFact1601 with the parsed
 * parameters; without a level it stops with a user message.
 */
package nl.quarara.matching.script.fms;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;
import nl.quarara.matching.ui.GeneralHelper;

public class FmsInkFact extends ScriptClass {

    private int    boekjaar;
    private String verzorgingsgebied;
    private String administratie;
    private String dbLevel;

    public FmsInkFact(Script script) throws Exception {
        super(script);
    }

    @Override
    public void execute() throws Exception {
        initialize();

        if (dbLevel == null) {
            throw new UserMessageException("Importeren facturen niet mogelijk: FMS is niet gevonden!");
        }
        new FmsInkFact1601(loginHelper, dbData, matchSource, primary, verzorgingsgebied, administratie, boekjaar).execute();
    }

    private void initialize() throws Exception {
        // Parameters come in the order area, administration, book year; a non-numeric year throws
        // NumberFormatException.
        int x = 0;
        verzorgingsgebied = removeQuotes(javaParameters[x++]);
        administratie = removeQuotes(javaParameters[x++]);
        boekjaar = Integer.parseInt(javaParameters[x++]);

        // The level is the first five characters of data area FMS400VN in library QGPL.
        dbLevel = GeneralHelper.rtvDtaAra(as400, "QGPL", "FMS400VN").substring(0, 5);
    }
}
