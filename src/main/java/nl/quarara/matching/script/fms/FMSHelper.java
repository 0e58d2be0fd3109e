/*
 * Wraps calls to FMS programs on the IBM i host, each through an adapter built on the AS400
 * connection held by the LoginHelper. login opens an FMS session for an operation area,
 * administration and book year and checks the host release; logout closes the session. The last
 * login result stays in the message field for getMessage. An integer index picks the master-code
 * type for each lookup. The EKBYXFR adapter set up by createAdapter serves paged lists, single id
 * lookups, descriptions and the full administration set, while other methods format and unformat
 * ids per code type.
 */
package nl.quarara.matching.script.fms;

import com.ibm.as400.access.CommandCall;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import nl.quarara.api.fms.EkbyxfrAdapter;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.fms.japi.EKO9XFRAdapter;
import nl.quarara.fms.japi.EKQFXFRAdapter;
import nl.quarara.fms.japi.EKYPXFRAdapter;
import nl.quarara.fms.japi.EKYSXFRAdapter;
import nl.quarara.fms.japi.FMSOAINIT_Adapter;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.fms.api.Ekqlxfr;
import nl.quarara.matching.language.TokenList;
import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.NameValuePair;

public class FMSHelper implements Serializable {
    private static final long serialVersionUID = 6069867031220866032L;
    /**
     * Result of the last login: blank on success, otherwise a translated error or version message,
     * read back through getMessage.
     */
    private String message                                            = null;
    private LoginHelper loginHelper;
    /**
     * Lowest accepted FMS release; login compares the host's release number against it as a plain
     * string.
     */
    private static final String VERSION                               = "R08M01011";
    public static final String ADMIN_ID                               = "adminId";
    /**
     * Master-code types sent to the host; getDataType and formatId pick one from an index.
     */
    private static final String DATATYPE_AD                           = "AD";
    private static final String DATATYPE_DB                           = "DB";
    private static final String DATATYPE_RK                           = "RK";
    private static final String DATATYPE_KP                           = "KP";
    private static final String DATATYPE_KD                           = "KD";
    private static final String DATATYPE_AK                           = "AK";
    private static final String DATATYPE_PR                           = "PR";
    /**
     * One-letter codes used by getIndex, and by getDataType for indexes 10 to 12.
     */
    private static final String DATATYPE_DEB                          = "D";
    private static final String DATATYPE_CRED                         = "C";
    private static final String DATATYPE_REL                          = "R";

    public FMSHelper() {
    }

    public FMSHelper(LoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    private AS400Enhanced getAS400() {
        return loginHelper.getAs400();
    }

    /**
     * Nulls become empty strings before the host call. When aanmelden reports anything non-blank,
     * the version check is skipped and investigate's text is returned. Otherwise the result is the
     * blank reply or a version warning.
     */
    public String login(String operationArea, String administration, String bookYear) throws Exception {

        if (operationArea == null) {
            operationArea = "";
        }
        if (administration == null) {
            administration = "";
        }
        if (bookYear == null) {
            bookYear = "";
        }

        FMSOAINIT_Adapter initAdapter = new FMSOAINIT_Adapter(getAS400());
        message = initAdapter.aanmelden(operationArea, administration, bookYear);
        if (!"".equals(message.trim())) {
            message = investigate(message);
            return message;
        }

        // check de versie
        EKYSXFRAdapter adapter = new EKYSXFRAdapter(getAS400());
        // RTV retrieves the user's settings, and their version indication selects the release row
        // read by the second adapter.
        adapter.setAPIRtvAddChg("RTV");
        adapter.setGebruikerAsRestrictor(loginHelper.getUser());
        adapter.execute();
        EKYPXFRAdapter adapter2 = new EKYPXFRAdapter(getAS400());
        adapter2.setVersieIndicatieAsRestrictor(adapter.getVersieIndicatie());
        adapter2.execute();

        // The comparison works character by character, so "R08M01010" is below "R08M01011" and
        // sets the warning, while "R09M00000" passes.
        if (adapter2.getVersieReleasenummer().compareTo(VERSION) < 0) {
            message = LanguageHelper.getString("version_must_be_at_least") + ": " + VERSION;
        }

        return message;
    }

    private static final String[] CODES = { "FMS0141", "FMS0196", "FMS0210", "FMS0178"};

    /**
     * Blank input gives an empty string. Otherwise the translation key is "FMSMessage" unless the
     * code starts with one of CODES. For "FMS0196 text" the key is FMS0196, and the result is its
     * translation followed by " (FMS0196 text)".
     */
    public String investigate(String returnCode) {
        String message = "";

        if (returnCode.trim().length() == 0) {
            return message;
        }

        message = "FMSMessage";

        for (int i = 0; i < CODES.length; i++) {
            if (returnCode.startsWith(CODES[i])) {
                message = CODES[i];
            }
        }

        TokenList tl = new TokenList();
        tl.addNonTranslatable(returnCode);
        message = LanguageHelper.getString(message) + " (" + returnCode + ")";
        return message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Nulls are handled as in login. A failure in afmelden propagates. RCLRSC then reclaims
     * resources at the caller's call level, and a failure of that command is only logged.
     */
    public void logout(String operationArea, String administration, String bookYear) {

        if (operationArea == null) {
            operationArea = "";
        }
        if (administration == null) {
            administration = "";
        }
        if (bookYear == null) {
            bookYear = "";
        }

        FMSOAINIT_Adapter initAdapter = new FMSOAINIT_Adapter(getAS400());
        initAdapter.afmelden(operationArea, administration, bookYear);

        // issue command
        try {
            (new CommandCall(getAS400())).run("RCLRSC LVL(*CALLER) OPTION(*NORMAL)");
        }
        catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Index -2 selects the administration code type AD.
     */
    public String getAdministrationDescription(String adminId) throws Exception {
        return getDescription(adminId, -2);
    }

    /**
     * Null or blank ids come back unchanged. The index selects the code type the host formats the
     * id for, and indexes -1 and 10 both send DB. An index without a case leaves the type empty.
     */
    public String formatId(String id, int index) throws Exception {
        if (id == null || id.trim().length() == 0) {
            return id;
        }
        else {
            String stamkode = "";

            switch (index) {
                case -1:
                    stamkode = DATATYPE_DB;
                    break;
                // algemene stamkodes
                case 0:
                    stamkode = DATATYPE_RK;
                    break;
                case 1:
                    stamkode = DATATYPE_KP;
                    break;
                case 2:
                    stamkode = DATATYPE_KD;
                    break;
                case 3:
                    stamkode = DATATYPE_AK;
                    break;
                case 4:
                    stamkode = DATATYPE_PR;
                    break;
                // debiteuren
                case 10:
                    stamkode = DATATYPE_DB;
                    break;
                case 11:
                    stamkode = DATATYPE_CRED;
                    break;
                case 12:
                    stamkode = DATATYPE_REL;
                    break;
            }

            EKO9XFRAdapter adapterOpmaak = new EKO9XFRAdapter(getAS400());
            adapterOpmaak.setStamkodeAsRestrictor(stamkode);
            adapterOpmaak.setUPDimensieInvoer(id);
            adapterOpmaak.execute();
            return adapterOpmaak.getUPDimensieUitvoer();
        }
    }

    /**
     * Maps the one-letter debtor, creditor and relation codes to 10, 11 and 12; any other code
     * gives 999, which no switch here handles.
     */
    public int getIndex(String stamkode) throws Exception {
        int index = 999;
        if (stamkode.equals(DATATYPE_CRED)) {
            return 11;
        }
        else if (stamkode.equals(DATATYPE_DEB)) {
            return 10;
        }
        else if (stamkode.equals(DATATYPE_REL)) {
            return 12;
        }

        return index;

    }

    /**
     * For a numeric dimension, spaces and leading zeros are dropped, so "000123" becomes "123". A
     * failure is swallowed and the trimmed id is returned: for example a non-digit id, a value
     * beyond int range or a failed lookup.
     */
    public String unFormatId(String id, int index) {
        if (id == null || id.trim().length() == 0) {
            return id;
        }
        else {
            try {
                // numerieke dimensies zonder voorloopnullen teruggeven
                String[] dimensionAttributes = getDimensionAttributes(index);
                if (dimensionAttributes[0].equals("N")) {
                    return "" + Integer.parseInt(id.trim());
                }
            }
            catch (Exception e) {
            }

            return id.trim();
        }
    }

    /**
     * J, O, Y and 1 count as true; anything else, null included, is false.
     */
    private boolean getBoolean(String value) {
        if ("J".equals(value) || "O".equals(value) || "Y".equals(value) || "1".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Returns {type, length}: "N" when the host flags the code as numeric, else "A", with the
     * length as text, for example {"N", "6"}.
     */
    public String[] getDimensionAttributes(int index) throws Exception {
        String[] result = null;

        EKQFXFRAdapter stamKodeAdapter = new EKQFXFRAdapter(getAS400());
        stamKodeAdapter.setStamkodeAsRestrictor(getDataType(index));
        stamKodeAdapter.execute();
        String type = "A";
        if (this.getBoolean(stamKodeAdapter.getStamkodeNumeriek())) {
            type = "N";
        }

        result = new String[] { type, "" + stamKodeAdapter.getStamkodeLengte().intValue() };

        return result;
    }

    /** getNextCollection return a collection of NameValuePairs containing a complete bulk */
    public Collection getNextCollection(Object previousObject, int max, String filter, String filterField,
                                        boolean position, int index) throws Exception {
        // Fetches one page of up to max pairs for the code type of index. A null previousObject
        // starts a new list; otherwise the name of the last pair returned becomes the key the host
        // continues from.
        ArrayList result = new ArrayList(max);
        NameValuePair pair;

        EkbyxfrAdapter ekbyxfrAdapter = createAdapter(index);
        ekbyxfrAdapter.setP1SMNB(new BigDecimal(max)); // bulksize

        if (previousObject == null) {
            ekbyxfrAdapter.setP1MHTT("1"); // eerste bijbestellen (?)
        }
        else {
            ekbyxfrAdapter.setP1MHTT("");
        }

        // An empty filter is sent as a single space.
        if ("".equals(filter)) {
            filter = " ";
        }
        // Description mode sends the upper-cased filter as the description search and positions on
        // description. In id mode, a first page positions on the upper-cased filter as id, using
        // mode 1 only when position is set.
        if ("description".equals(filterField)) {
            if (previousObject != null) {
                pair = (NameValuePair) previousObject;
                ekbyxfrAdapter.setP1FZCI(pair.getName());
            }
            else {
                // laatste waarde
                ekbyxfrAdapter.setP1FZCI("");
            }
            // vul filter
            ekbyxfrAdapter.setP1C3NZ(filter.toUpperCase());
            ekbyxfrAdapter.setP1MGTT("2"); // 1 = positie op ID (=sequentie)
            // 2 = positie op omschrijving
        }
        else { // id
            // On a follow-up page only the continuation key is set; the positioning mode and
            // description filter are not set on this new adapter.
            if (previousObject != null) {
                pair = (NameValuePair) previousObject;
                ekbyxfrAdapter.setP1FZCI(pair.getName());
            }
            else {
                ekbyxfrAdapter.setP1FZCI(filter.toUpperCase());
                ekbyxfrAdapter.setP1C3NZ(""); // zoekfilter omschrijving
                if (position) {
                    ekbyxfrAdapter.setP1MGTT("1");
                }
                else {
                    ekbyxfrAdapter.setP1MGTT("");
                }
            }
        }

        if (ekbyxfrAdapter.execute()) {
            // P1V3NO holds the number of rows returned; each row's id and description become one
            // pair, in host order.
            int maxElem = ekbyxfrAdapter.getP1V3NO().intValue();
            for (int i = 0; i < maxElem; i++) {
                result.add(new NameValuePair(ekbyxfrAdapter.getP2PARMW2FYCI(i), ekbyxfrAdapter.getP2PARMW2AZTM(i)));
            }

            return result;
        }
        else {
            // A failed call raises an exception carrying the host's first message.
            throw new Exception(ekbyxfrAdapter.getFirstMessage());
        }
    }

    /**
     * Asks for one row positioned on id. It returns null when the host sends none, otherwise the
     * first row's pair; that row is not compared with id here.
     */
    public NameValuePair getNameValuePair(String id, int index) throws Exception {
        NameValuePair pair;
        EkbyxfrAdapter ekbyxfrAdapter = createAdapter(index);
        ekbyxfrAdapter.setP1FZCI(id);
        ekbyxfrAdapter.setP1C3NZ(""); // zoekfilter omschrijving
        ekbyxfrAdapter.setP1MGTT("1");
        ekbyxfrAdapter.setP1MHTT("2");
        ekbyxfrAdapter.setP1SMNB(new BigDecimal(1));
        if (ekbyxfrAdapter.execute()) {
            if (ekbyxfrAdapter.getP1V3NO().intValue() == 0) {
                return null;
            }
            pair = new NameValuePair(ekbyxfrAdapter.getP2PARMW2FYCI(0), ekbyxfrAdapter.getP2PARMW2AZTM(0));
            return pair;

        }
        else {
            throw new Exception(ekbyxfrAdapter.getFirstMessage());
        }
    }

    /** getDescription return description */
    public String getDescription(String id, int index) throws Exception {
        // An id with no row gives an empty description.
        NameValuePair pair = getNameValuePair(id, index);
        if (pair == null) {
            return "";
        }
        return pair.getValue();
    }

    /**
     * Common setup: the code type from getDataType, an empty start key, a bulk size of 100 and a
     * zero row count. Callers override the key and bulk size.
     */
    private EkbyxfrAdapter createAdapter(int index) throws Exception {

        EkbyxfrAdapter ekbyxfrAdapter = new EkbyxfrAdapter(getAS400());
        ekbyxfrAdapter.setP1O2TT(getDataType(index));
        ekbyxfrAdapter.setP1FZCI("");
        ekbyxfrAdapter.setP1SMNB(new BigDecimal(100)); // bulksize
        ekbyxfrAdapter.setP1V3NO(new BigDecimal(0)); // dummy waarde!
        return ekbyxfrAdapter;

    }

    /**
     * Indexes -2 to 4 and 10 to 12 have a code type; any other index gives null.
     */
    private String getDataType(int index) {
        String dataType = null;
        // speciale dimensies voor FMS
        // zie EKBYX
        switch (index) {
            case -2:
                // speciaal voor admins
                dataType = DATATYPE_AD;
                break;
            case -1:
                dataType = DATATYPE_DB;
                break;
            // algemene stamkodes
            case 0:
                dataType = DATATYPE_RK;
                break;
            case 1:
                dataType = DATATYPE_KP;
                break;
            case 2:
                dataType = DATATYPE_KD;
                break;
            case 3:
                dataType = DATATYPE_AK;
                break;
            case 4:
                dataType = DATATYPE_PR;
                break;
            // debiteuren
            case 10:
                dataType = DATATYPE_DEB;
                break;
            case 11:
                dataType = DATATYPE_CRED;
                break;
            case 12:
                dataType = DATATYPE_REL;
                break;
            default:
                break;
        }

        return dataType;
    }

    /** getAdministrations return set of administrations */
    public Set getAdministrations() throws Exception {
        // Reads the administration list in batches of 100 until the host returns none. Each next
        // request starts from the last id of the previous batch, and the set absorbs a row that
        // comes back twice.
        Set result = new HashSet();
        String name = null;

        EkbyxfrAdapter ekbyxfrAdapter = createAdapter(-2);
        ekbyxfrAdapter.setP1MHTT("1"); // eerste bijbestellen (?)
        ekbyxfrAdapter.execute();

        while (ekbyxfrAdapter.getP1V3NO().intValue() > 0) {
            for (int i = 0; i < ekbyxfrAdapter.getP1V3NO().intValue(); i++) {
                name = ekbyxfrAdapter.getP2PARMW2FYCI(i);
                result.add(name);
            }
            ekbyxfrAdapter.setP1MHTT("");
            ekbyxfrAdapter.setP1FZCI(name);
            ekbyxfrAdapter.execute();
        }
        return result;
    }

    public String getDataBibliotheek(MatchSource matchSource) throws Exception {
        String dataBibliotheek;
        Ekqlxfr api = new Ekqlxfr(matchSource);
        dataBibliotheek = api.getDataLib();

        return dataBibliotheek;
    }

    /**
     * The fetch method is split on "/" and its first part decides: "2/x" or "4" counts as FMS,
     * "3/x" does not.
     */
    public boolean isFMS(MatchSource matchSource) throws Exception {
        boolean isFMS = false;
        String[] parm = matchSource.getFetchMethod().split("/");
        if (parm[0].equals("2") || parm[0].equals("4")) {
            isFMS = true;
        }
        return isFMS;
    }

}
