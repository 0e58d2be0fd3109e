/*
 * Reports whether a match source still has MatchDtaHor rows awaiting revaluation, by running a raw
 * SQL query over that table and checking whether it returns any row.
 */
package nl.quarara.matching.boadapters;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;

public abstract class RevalueBO extends BOAdapter
{

    /** Check if the given MatchSource is pending for processing */
    public static boolean isRevaluePending(MatchSource matchSource) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM MatchDtaHor");
        // Rows are selected only for this match source's id, and only when journal3State is 1 and
        // state is 50 or lower.
        sb.append(" WHERE matchSourceId = " + matchSource.getMatchSourceId() + " AND ");
        sb.append("journal3State  = 1 AND ");
        sb.append("state <= 50");
        FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(matchSource.getDBData()),
                sb.toString());
        // Any single matching row makes the result true; none gives false.
        return !query.getCollection().isEmpty();

    }

}
