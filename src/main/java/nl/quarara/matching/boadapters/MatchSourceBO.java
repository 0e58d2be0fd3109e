package nl.quarara.matching.boadapters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.GeneralHelper;

public abstract class MatchSourceBO extends BOAdapter
{

    /**
     * Create a MatchSource based on the given sources
     * @param sourceA the primary source
     * @param sourceB the source to match
     * @param dbData the database context
     * @return a MatchSource 
     */
    public static MatchSource create(Source sourceA, Source sourceB, DBData dbData) throws Exception
    {
        MatchSourceDataBean bean = new MatchSourceDataBean();
        // The generator returns a long and intValue keeps only its low 32 bits, so ids must stay
        // within int range to remain unique.
        int matchSourceId = new Long(DBObjectIDGenerator.getNewID(MatchSource.class.getName(), DBPersistenceManager
                .getConnectionProvider(dbData))).intValue();
        bean.setMatchSourceId(matchSourceId);
        bean.setApplicationA(sourceA.getApplicationId());
        bean.setSourceA(sourceA.getId());
        bean.setApplicationB(sourceB.getApplicationId());
        bean.setSourceB(sourceB.getId());
        try
        {
            return MatchSourceManagerFactory.getInstance(dbData).create(bean);
        }
        catch (Exception e)
        {
            // Every failure of create is reported to the user as duplicate_key, whatever its
            // actual cause.
            throw new UserErrorMessage("duplicate_key");
        }
    }

    /**
     * Get a MatchSource
     * @param matchSourceId the requested MatchSource
     * @param dbData the database context
     * @return a MatchSource
     */
    public static MatchSource get(int matchSourceId, DBData dbData) throws Exception
    {
        MatchSource matchSource = MatchSourceManagerFactory.getInstance(dbData).findByPrimaryKey(matchSourceId);
        return matchSource;
    }

    /**
     * Get the first MatchSource for the given Source that is either used as primary or secondary source
     * @param source the 'used as' source
     * @return the first MatchSource for the given Source else null.
     */
    public static MatchSource getFirstMatchSourceFor(Source source) throws Exception
    {
        ExecutableQuery query = QueryFactory.create(MatchSource.class);
        // Use as the primary side (A) is checked first; side B is searched only when no
        // MatchSource has the source on side A.
        query.setFilter("applicationA" + "=='" + source.getApplicationId() + "' AND "
                + "sourceA" + "=='" + source.getId() + "'");
        query.setMaxObjects(1);
        MatchSource matchSource = MatchSourceManagerFactory.getInstance(source.getDBData()).getFirstObject(query);
        if (matchSource == null)
        {
            query.setFilter("applicationB" + "=='" + source.getApplicationId() + "' AND "
                    + "sourceB" + "=='" + source.getId() + "'");
            // The same query object is reused with the new filter, so the limit of one row is set
            // again.
            query.setMaxObjects(1);
            matchSource = MatchSourceManagerFactory.getInstance(source.getDBData()).getFirstObject(query);
        }
        return matchSource;
    }

    /**
     * Get the sourcefields for the MatchSource for the given side of the MatchSource.
     * @param matchSource the given MatchSource
     * @param primary indicator - true: primary side, false: secondary side
     * @return an array containing the sourcefields
     */
    public static SourceField[] getSourceFieldsFor(MatchSource matchSource, boolean primary) throws Exception
    {

        // Always 15 slots, slot i for field i+1; slots whose id is blank stay null.
        SourceField[] sourceField = new SourceField[15];
        String applicationId = (primary) ? matchSource.getApplicationA() : matchSource.getApplicationB();
        String sourceId = (primary) ? matchSource.getSourceA() : matchSource.getSourceB();
        String[] id = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
        for (int i = 0; i < id.length; i++)
        {
            if (id[i].trim().length() > 0)
            {
                // Only the first element returned by SourceFieldBO.get is kept for each id.
                sourceField[i] = (SourceField) SourceFieldBO.get(applicationId, sourceId, id[i], matchSource.getDBData())[0];
            }
        }
        return sourceField;
    }

    /**
     * Get the sourceFieldIDs for the given MatchSourceId for the given side of the MatchSource
     * @param matchSourceId the MatchSource to get the sourcefieldid's for
     * @param primary indicator for side of the MatchSource. (primary = true, secondary = false)
     * @param dbData the dataBase context
     * @return an array containing the sourceField id's
     */
    public static String[] getSourceFieldIdsFor(int matchSourceId, boolean primary, DBData dbData) throws Exception
    {
        String[] id = new String[15];
        char f = primary ? 'A' : 'B';
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        // Builds the zero-padded column list, e.g. for the primary side "FLD01A, FLD02A, ...
        // FLD09A, FLD10A, ... FLD15A " with no comma after the last column.
        for (int i = 1; i <= 15; i++)
        {
            sb.append((i < 10) ? "FLD0" : "FLD");
            sb.append(i);
            sb.append(f);
            sb.append((i < 15) ? ", " : " ");
        }
        // Example: "SELECT FLD01B, ... FLD15B FROM <schema>.MATCHSRC WHERE MSID=7" for the
        // secondary side of MatchSource 7.
        sb.append("FROM " + dbData.getSchema() + ".MATCHSRC WHERE MSID=" + matchSourceId);
        Object[][] obj = GeneralHelper.executeQuery(sb.toString(), dbData);
        // Only the first row is read; when the query yields null, all 15 ids are returned as null.
        if (obj != null)
        {
            for (int i = 0; i < obj[0].length; i++)
            {
                id[i] = (String) obj[0][i];
            }
            return id;
        }
        return id;
    }

    /**
     * Get the sourceFieldIDs for the given MatchSource for the given side of the MatchSource
     * @param matchSource the MatchSource to get the sourcefieldid's for
     * @param primary indicator for side of the MatchSource. (primary = true, secondary = false)
     * @return an array containing the sourceField id's
     */
    public static String[] getSourceFieldIdsFor(MatchSource matchSource, boolean primary) throws Exception
    {
        String[] id = new String[15];
        // A null MatchSource gives 15 null ids rather than an exception.
        if (matchSource == null)
            return id;
        if (primary)
        {
            id[0] = matchSource.getField01A();
            id[1] = matchSource.getField02A();
            id[2] = matchSource.getField03A();
            id[3] = matchSource.getField04A();
            id[4] = matchSource.getField05A();
            id[5] = matchSource.getField06A();
            id[6] = matchSource.getField07A();
            id[7] = matchSource.getField08A();
            id[8] = matchSource.getField09A();
            id[9] = matchSource.getField10A();
            id[10] = matchSource.getField11A();
            id[11] = matchSource.getField12A();
            id[12] = matchSource.getField13A();
            id[13] = matchSource.getField14A();
            id[14] = matchSource.getField15A();
        }
        else
        {
            id[0] = matchSource.getField01B();
            id[1] = matchSource.getField02B();
            id[2] = matchSource.getField03B();
            id[3] = matchSource.getField04B();
            id[4] = matchSource.getField05B();
            id[5] = matchSource.getField06B();
            id[6] = matchSource.getField07B();
            id[7] = matchSource.getField08B();
            id[8] = matchSource.getField09B();
            id[9] = matchSource.getField10B();
            id[10] = matchSource.getField11B();
            id[11] = matchSource.getField12B();
            id[12] = matchSource.getField13B();
            id[13] = matchSource.getField14B();
            id[14] = matchSource.getField15B();

        }
        return id;
    }

    /**
     * Check for each source field of the given side whether it is used in a MatchField of that MatchSource
     * @param matchSource the given MatchSource
     * @param primary the side of the MatchSource 
     * @return a boolean array. True = used in a MatchField, false = not used in any MatchField.
     */
    public static boolean[] isSourceFieldEditable(MatchSource matchSource, boolean primary) throws Exception
    {
        // Slot i is true when field i's id equals the same side's source field of some MatchField
        // of this MatchSource; otherwise it stays false.
        boolean[] edit = new boolean[15];
        String[] sourceFieldIds = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
        Collection<?> matchFieldIds = MatchFieldBO.findAll(matchSource, false);
        for (int i = 0; i < 15; i++)
        {
            String sourceFieldId = sourceFieldIds[i];
            for (Iterator<?> iter = matchFieldIds.iterator(); iter.hasNext();)
            {
                // Only one branch of the conditional runs, so the iterator advances exactly once
                // per pass.
                String matchFieldId = (primary) ? ((MatchField) iter.next()).getSourceFieldA() : ((MatchField) iter.next())
                        .getSourceFieldB();
                if (sourceFieldId.equals(matchFieldId))
                {
                    edit[i] = true;
                    break;
                }
            }

        }
        return edit;
    }

    /**
     * Get the sourcefieldindexes for the given sourcefields for the given side of the MatchSource
     * @param matchSource the MatchSource
     * @param primary the side of the MatchSource, if no primary side, we go with the secondary side.
     * @return a HashMap of SourceField, Index pairs.
     */
    public static HashMap<String, String> getSourceFieldIndexesFor(MatchSource matchSource, boolean primary) throws Exception
    {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] sourceFieldId = getSourceFieldIdsFor(matchSource, primary);
        for (int i = 0; i < sourceFieldId.length; i++)
        {
            // Blank ids are skipped; the value is the zero-based slot as text, e.g. the id in slot
            // 0 maps to "0". If an id occurs twice, the later slot wins.
            if (sourceFieldId[i].trim().length() > 0)
                result.put(sourceFieldId[i], "" + i);
        }
        return result;
    }

    /**
     * Gets the valuefieldnames provided with the corresponding sourcefield 
     * @param matchSource the given MatchSource
     * @param primary the side of the MatchSource
     * @return a HashMap of SourceField, value-fieldname pairs
     */

    public static HashMap<String, String> getValueFieldNameFor(MatchSource matchSource, boolean primary) throws Exception
    {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] sourceFieldId = getSourceFieldIdsFor(matchSource, primary);
        for (int i = 0; i < sourceFieldId.length; i++)
        {
            // Names are one-based and two digits: slot 8 gives "value09" and slot 9 gives
            // "value10". Blank ids are not filtered here, so all equal blank ids share one key
            // holding the name of the last such slot.
            if (i < 9)
                result.put(sourceFieldId[i], "value0" + (i + 1));
            else
                result.put(sourceFieldId[i], "value" + (i + 1));
        }
        return result;
    }
}
