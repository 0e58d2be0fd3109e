/*
 * Stores and queries MatchKey rows, which tie an A-side MatchDtaHor record to a B-side record
 * within one match source under a key of source id plus both legacy keys. create writes a row,
 * logs events through the source's EventBO and recalculates both records. delete removes a row,
 * logs a reversal event and resets each record's state according to isAllocated, which checks both
 * the MatchKey and SettlementKey tables. A row whose B key is ACCEPTA_KEY holds an accepted amount
 * for a primary record rather than a link to a second record. Other methods move a record's rows
 * through states 0, 1 and 2 with bulk updates whose SQL text is built from legacy keys passed
 * through quote.
 */
package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchKeyDataBean;
import nl.quarara.matching.db.MatchKeyManagerFactory;
import nl.quarara.matching.db.MatchKeyPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKeyManagerFactory;
import nl.quarara.matching.db.impl.MatchKeyManager_Impl;
import nl.quarara.matching.db.impl.SettlementKeyManager_Impl;
import nl.quarara.matching.oap.OapHelper;

/**
 * Every member is static, so callers use the class directly with the record's own DBData for
 * database access.
 */
public abstract class MatchKeyBO extends BOAdapter {
    /**
     * Sentinel stored as legacyKeyB to mark a primary record's accept row; being non-empty, it
     * passes the legacyKeyB<>'' filter in getMatchedRecordsFor.
     */
    public static String ACCEPTA_KEY = "#@#_ACCEPTA_KEY_#@#";

    /**
     * Takes the source id and DBData from the first record only, so both records are assumed to
     * share a source and database.
     */
    public static MatchKey get(final MatchDtaHor matchDtaHorA, final MatchDtaHor matchDtaHorB) throws Exception {
        return get(matchDtaHorA.getMatchSourceId(), matchDtaHorA.getLegacyKey(), matchDtaHorB.getLegacyKey(), matchDtaHorA.getDBData());

    }

    /**
     * A FinderException means no row exists and yields null; any other exception from the manager
     * propagates to the caller.
     */
    public static MatchKey get(int matchSourceId, String legacyKeyA, String legacyKeyB, DBData dbData) throws Exception {
        final MatchKeyPK key = new MatchKeyPK();
        try {
            key.setMatchSourceId(matchSourceId);
            key.setLegacyKeyA(legacyKeyA);
            key.setLegacyKeyB(legacyKeyB);
            return MatchKeyManagerFactory.getInstance(dbData).findByPrimaryKey(key);
        } catch (FinderException f) {
            return null;
        }
    }

    /**
     * Same lookup as get but with ACCEPTA_KEY as the B key, so it finds only the accept row of a
     * primary record, or null.
     */
    public static MatchKey getAcceptRecordFor(int matchSourceId, String legacyKeyA, DBData dbData) throws Exception {
        final MatchKeyPK key = new MatchKeyPK();
        try {
            key.setMatchSourceId(matchSourceId);
            key.setLegacyKeyA(legacyKeyA);
            key.setLegacyKeyB(ACCEPTA_KEY);
            return MatchKeyManagerFactory.getInstance(dbData).findByPrimaryKey(key);
        } catch (FinderException f) {
            return null;
        }
    }

    /**
     * Looks up with the arguments in the order given; only when no row exists does the code decide
     * which record goes on the A side before creating one.
     */
    public static MatchKey findOrCreate(final MatchSource matchSource, final MatchDtaHor matchDtaHorA, final MatchDtaHor matchDtaHorB, final boolean manual) throws Exception {
        final MatchKeyPK key = new MatchKeyPK();
        try {
            key.setMatchSourceId(matchDtaHorA.getMatchSourceId());
            key.setLegacyKeyA(matchDtaHorA.getLegacyKey());
            key.setLegacyKeyB(matchDtaHorB.getLegacyKey());
            return MatchKeyManagerFactory.getInstance(matchDtaHorA.getDBData()).findByPrimaryKey(key);
        } catch (FinderException f) {
            // Arguments arrived swapped (first is a B record, second an A record): automatic calls
            // swap them back so create stores the A record under legacyKeyA, while manual calls
            // log the trace and raise a user message without creating anything.
            if (matchDtaHorA.getAB().equals("B") && matchDtaHorB.getAB().equals("A")) {
                if (manual) {
                    f.printStackTrace();
                    throw new UserMessageException(">>> ALARM melding 1400129: - zie logfile");
                }
                return create(matchSource, matchDtaHorB, matchDtaHorA, manual);
            } else {
                return create(matchSource, matchDtaHorA, matchDtaHorB, manual);
            }
        }
    }

    /**
     * Order of matchDtaHorA and matchDtaHorB should be correct
     */
    public static MatchKey create(final MatchSource matchSource, MatchDtaHor matchDtaHorA, MatchDtaHor matchDtaHorB, final boolean manual) throws Exception {
        // B's matchable amounts are read before any recalculation, so the row records what B could
        // still match at call time; e.g. B with 40 matchable against A with 100 gives a matched
        // amount of 40.
        final BigDecimal amtMatchableB = matchDtaHorB.getAmtMatchable();
        final BigDecimal amtMatchableBF = matchDtaHorB.getAmtMatchableF();
        // Both records must be below state 90; otherwise nothing is written and
        // "cannot_be_allocated" is raised.
        if (matchDtaHorA.getState() < 90 && matchDtaHorB.getState() < 90) {
            final EventBO eventBO = matchSource.getEventBO();
            // The price difference amount uses B's quantity, both prices and A's currency, and the
            // rate difference amount uses B's foreign matchable amount with both rates and
            // currencies.
            final BigDecimal amtAcceptedPriceF = MatchDtaHorBO.calculateAmtAcceptPrice(matchDtaHorB.getQtyMatchable(), matchDtaHorA.getPrice(), matchDtaHorB.getPrice(), matchSource, matchDtaHorA.getCurrency());
            final BigDecimal amtAcceptedRate = MatchDtaHorBO.calculateAmtAcceptRate(matchSource, amtMatchableBF, matchDtaHorA.getRate(), matchDtaHorA.getCurrency(), matchDtaHorB.getRate(), matchDtaHorB.getCurrency());
            final BigDecimal amtMatched = amtMatchableB;
            final BigDecimal amtMatchedF = amtMatchableBF;
            final MatchKeyDataBean bean = new MatchKeyDataBean();
            bean.setMatchSourceId(matchDtaHorA.getMatchSourceId());
            bean.setLegacyKeyA(matchDtaHorA.getLegacyKey());
            bean.setLegacyKeyB(matchDtaHorB.getLegacyKey());
            bean.setAmtMatched(amtMatched);
            bean.setAmtMatchedF(amtMatchedF);
            bean.setAmtAcceptedPrice(amtAcceptedPriceF);
            bean.setAmtAcceptedRate(amtAcceptedRate);

            bean.setQuantity(matchDtaHorB.getQtyMatchable());
            bean.setPrice(matchDtaHorB.getPrice());
            // The creation time becomes the sort key for getMatchedRecordsFor, which lists newest
            // first.
            bean.setTimestamp(new Timestamp(System.currentTimeMillis()));
            // New rows start at 0; approve moves them to 1, close moves approved rows to 2.
            bean.setState(0);
            MatchKey matchKey = null;
            try {
                // The row is created before any event is logged, because each event refers to the
                // new MatchKey; event type is 3 for manual and 2 for automatic matches.
                matchKey = MatchKeyManagerFactory.getInstance(matchDtaHorA.getDBData()).create(bean);
                eventBO.create(matchKey, manual ? 3 : 2, amtMatched, amtMatchedF);
                // Price events are logged only for a non-zero amount; the foreign value is
                // converted by A's rate, e.g. 5 at rate 2 gives an event amount of 10 with 5 as
                // its foreign value.
                if (amtAcceptedPriceF.doubleValue() != 0) {
                    BigDecimal amtAcceptedPrice = amtAcceptedPriceF.multiply(matchDtaHorA.getRate());
                    eventBO.create(matchKey, 14, amtAcceptedPrice, amtAcceptedPriceF);
                }
                // The rate difference event carries the same value in both the amount and the
                // foreign amount position.
                if (amtAcceptedRate.doubleValue() != 0) {
                    eventBO.create(matchKey, 15, amtAcceptedRate, amtAcceptedRate);
                }

                // Each record gets state 10 before recalculation, so recalculate sees it as
                // allocated.
                matchDtaHorA.setState(10);
                matchDtaHorA = MatchDtaHorBO.recalculate(matchDtaHorA, matchSource);

                matchDtaHorB.setState(10);
                matchDtaHorB = MatchDtaHorBO.recalculate(matchDtaHorB, matchSource);

            } catch (Exception e) {
                // Any exception inside the block whose message contains "SQL0803" is reported to
                // the user as "duplicate_key"; all other exceptions are rethrown unchanged.
                if (e.getMessage() != null && e.getMessage().indexOf("SQL0803") >= 0) {
                    throw new UserMessageException("duplicate_key");
                } else {
                    throw e;
                }
            }
            return matchKey;
        } else {
            throw new UserMessageException("cannot_be_allocated");
        }
    }

    /**
     * Goes through findOrCreate, so when no row exists for the pair one is created, with its
     * events, before being validated and deleted.
     */
    public static void delete(MatchDtaHor matchDtaHorA, MatchDtaHor matchDtaHorB, final MatchSource matchSource, final boolean manual) throws Exception {
        final MatchKey matchKey = findOrCreate(matchSource, matchDtaHorA, matchDtaHorB, manual);
        // Validation runs before anything is changed, so a rejected delete leaves the row and both
        // records as they were.
        validateForDelete(matchDtaHorA, matchDtaHorB, matchKey, matchSource);

        matchKey.delete();

        // Accepted amounts on both records, and B's written-off amounts, are zeroed before
        // recalculation so the recalculated totals no longer include them.
        matchDtaHorA.setAmtAcceptedF(ZERO);
        matchDtaHorA.setAmtAccepted(ZERO);
        matchDtaHorB.setAmtAcceptedF(ZERO);
        matchDtaHorB.setAmtAccepted(ZERO);
        matchDtaHorB.setAmtWrittenOffF(ZERO);
        matchDtaHorB.setAmtWrittenOff(ZERO);

        // Reversal event type is 8 for manual and 7 for automatic, using the matched amounts still
        // held by the deleted key object.
        matchSource.getEventBO().create(matchKey, manual ? 8 : 7, matchKey.getAmtMatched(), matchKey.getAmtMatchedF());
        matchDtaHorA = MatchDtaHorBO.recalculate(matchDtaHorA, matchSource);
        // After the delete, isAllocated sees only the remaining MatchKey and SettlementKey rows: a
        // record with none left returns to state 0, otherwise it stays at 10.
        if (!isAllocated(matchDtaHorA)) {
            matchDtaHorA.setState(0);
        } else {
            matchDtaHorA.setState(10);
        }
        matchDtaHorB = MatchDtaHorBO.recalculate(matchDtaHorB, matchSource);
        if (!isAllocated(matchDtaHorB)) {
            matchDtaHorB.setState(0);
        } else {
            matchDtaHorB.setState(10);
        }
    }

    public static void validateForDelete(final MatchDtaHor matchDtaHorA, final MatchDtaHor matchDtaHorB, final MatchKey matchKey, final MatchSource matchSource) throws Exception {
        // Rejects when the A record is at 50 or above, except exactly 70, or when the key itself
        // is at 50 or above; e.g. A at 60 fails here, while A at 70 with key at 10 passes to the
        // next check.
        if ((matchDtaHorA.getState() >= 50 && matchDtaHorA.getState() != 70) ||
                (matchKey.getState() >= 50)) {
            throw new UserMessageException("cannot_be_executed_wrong_state");
        }
        // A record at state 70 may only be unlinked while no OAP action is pending for it.
        if (matchDtaHorA.getState() == 70) {
            if (OapHelper.isOapPending(matchDtaHorA)) {
                throw new UserMessageException("cannot_be_executed_wrong_state");
            }
        }

        if (matchDtaHorA.getState() == 50 && matchDtaHorA.getAmtMatchable().doubleValue() == 0) {
            throw new UserMessageException("line_cannot_be_deleted_events_journalized");
        }
    }

    /**
     * A primary record is looked up by legacyKeyA and a secondary one by legacyKeyB; rows whose
     * other key is empty are excluded, and the result is ordered newest first.
     */
    public static Collection<?> getMatchedRecordsFor(final MatchDtaHor matchDtaHor) throws Exception {
        final StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM MatchKey");
        sb.append(" WHERE matchSourceId = " + matchDtaHor.getMatchSourceId());
        if (matchDtaHor.isPrimary()) {
            sb.append(" AND legacyKeyA = '" + quote(matchDtaHor.getLegacyKey()) + "'");
            sb.append(" AND legacyKeyB<>''");
        } else {
            sb.append(" AND legacyKeyB = '" + quote(matchDtaHor.getLegacyKey()) + "'");
            sb.append(" AND legacyKeyA<>''");
        }
        sb.append(" ORDER BY timestamp descending");
        final FreeQuery query =
                QueryFactory.createFreeQuery((MatchKeyManager_Impl) MatchKeyManagerFactory.getInstance(matchDtaHor.getDBData()), sb.toString());
        return query.getCollection();
    }

    /**
     * Returns true when none of the record's rows on its side is below state 2, which close sets;
     * a record with no such rows at all also yields true.
     */
    public static boolean allMatchedRecordsProcessed(final MatchDtaHor matchDtaHor) throws Exception {
        final StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM MatchKey");
        sb.append(" WHERE matchSourceId = " + matchDtaHor.getMatchSourceId());
        if (matchDtaHor.isPrimary()) {
            sb.append(" AND legacyKeyA = '" + quote(matchDtaHor.getLegacyKey()) + "'");
            sb.append(" AND legacyKeyB<>''");
        } else {
            sb.append(" AND legacyKeyB = '" + quote(matchDtaHor.getLegacyKey()) + "'");
            sb.append(" AND legacyKeyA<>''");
        }
        sb.append(" AND state<2");
        final FreeQuery query =
                QueryFactory.createFreeQuery((MatchKeyManager_Impl) MatchKeyManagerFactory.getInstance(matchDtaHor.getDBData()), sb.toString());
        if (query.getFirstObject() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the list of MatchDtaHor records which aren't anymore linked to the secundaryRecord.
     *
     * @param primaryRecordTO   This MatchDtaHor object represents the new link
     * @param secundaryRecord   This MatchDtaHor object represents the prevous and the new link
     * @return <code>ArrayList</code> with <code>MatchDtaHor</code> objects
     */
    public static ArrayList<MatchDtaHor> moveTo(final MatchDtaHor primaryRecordTO, final MatchDtaHor secundaryRecord, final MatchSource matchSource) throws Exception {
        // Every primary currently linked to the secondary record is unlinked through delete as a
        // manual action and collected, then the secondary record is linked to primaryRecordTO; if
        // primaryRecordTO was among the old links it is unlinked and linked again.
        MatchDtaHor primaryRecordFROM = null;
        final ArrayList<MatchDtaHor> modifiedRecords = new ArrayList<MatchDtaHor>();
        for (final Iterator<?> iter = MatchDtaHorBO.getMatchedRecordsFor(matchSource, secundaryRecord).iterator(); iter.hasNext(); ) {
            primaryRecordFROM = (MatchDtaHor) iter.next();
            delete(primaryRecordFROM, secundaryRecord, matchSource, true);
            modifiedRecords.add(primaryRecordFROM);
        }
        // Calls create directly, so primaryRecordTO must be the A-side record; an existing row for
        // the pair surfaces as "duplicate_key".
        create(matchSource, primaryRecordTO, secundaryRecord, true);
        return modifiedRecords;
    }

    /**
     * True when the record appears on either side of any MatchKey row, accept rows included, or as
     * either A key of any SettlementKey row; MatchKey is checked first so SettlementKey is queried
     * only when that finds nothing.
     */
    public static boolean isAllocated(final MatchDtaHor matchDtaHor) throws Exception {
        //1. Check matchKeys
        FreeQuery freeQuery =
                QueryFactory.createFreeQuery(((MatchKeyManager_Impl) MatchKeyManagerFactory.getInstance(matchDtaHor.getDBData())));
        freeQuery.setQuery("SELECT * FROM MatchKey WHERE matchSourceId=" + matchDtaHor.getMatchSourceId() +
                " AND (" + "legacyKeyA" + " ='" + quote(matchDtaHor.getLegacyKey()) + "' OR " + "legacyKeyB" + " ='" + quote(matchDtaHor.getLegacyKey()) + "')");
        // Only existence matters, so at most one object is fetched.
        freeQuery.setMaxObjects(1);
        if (freeQuery.getFirstObject() != null) {
            return true;
        }
        //2. Check settlementKeys
        freeQuery = QueryFactory.createFreeQuery(((SettlementKeyManager_Impl) SettlementKeyManagerFactory.getInstance(matchDtaHor.getDBData())));
        freeQuery.setQuery("SELECT * FROM SettlementKey WHERE matchSourceId=" + matchDtaHor.getMatchSourceId() +
                " AND (" + "legacyKeyA1" + " ='" + quote(matchDtaHor.getLegacyKey()) + "' OR " + "legacyKeyA2" + " ='" + quote(matchDtaHor.getLegacyKey()) + "')");
        freeQuery.setMaxObjects(1);
        if (freeQuery.getFirstObject() != null) {
            return true;
        }
        return false;
    }

    /**
     * Reuses the record's accept row or obtains one through the manager's findOrCreate; the given
     * amounts replace the stored ones rather than being added to them.
     */
    public static void setAmountAccept(final MatchDtaHor primaryRecord, final BigDecimal amount, final BigDecimal amountF) throws Exception {
        MatchKey matchKey = MatchKeyBO.getAcceptRecordFor(primaryRecord.getMatchSourceId(), primaryRecord.getLegacyKey(), primaryRecord.getDBData());
        if (matchKey == null) {
            final MatchKeyPK key = new MatchKeyPK();
            key.setMatchSourceId(primaryRecord.getMatchSourceId());
            key.setLegacyKeyA(primaryRecord.getLegacyKey());
            key.setLegacyKeyB(ACCEPTA_KEY);
            matchKey = MatchKeyManagerFactory.getInstance(primaryRecord.getDBData()).findOrCreate(key);
            // A newly obtained accept row gets a fixed timestamp later than any creation time
            // written by create, so it sorts first in getMatchedRecordsFor.
            matchKey.setTimestamp(Timestamp.valueOf("2099-12-31 00:00:00.000000000"));
        }

        matchKey.setAmtMatched(amount);
        matchKey.setAmtMatchedF(amountF);
    }

    /**
     * Bulk update moving every state 0 row that has this record on the A side to state 1;
     * disApprove below performs the reverse step.
     */
    public static void approve(final MatchSource matchSource, final MatchDtaHor primaryRecord) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("matchSourceId" + "=" + primaryRecord.getMatchSourceId() + " AND ");
        sb.append("legacyKeyA" + "='" + quote(primaryRecord.getLegacyKey()) + "' AND ");
        sb.append("state" + "=" + 0);

        MatchKeyManagerFactory.getInstance(primaryRecord.getDBData()).generalUpdate("state" + "=" + 1, sb.toString());
    }

    public static void disApprove(final MatchSource matchSource, final MatchDtaHor primaryRecord) throws Exception {
        final StringBuffer sb = new StringBuffer();
        sb.append("matchSourceId" + "=" + primaryRecord.getMatchSourceId() + " AND ");
        sb.append("legacyKeyA" + "='" + quote(primaryRecord.getLegacyKey()) + "' AND ");
        sb.append("state" + "=" + 1);

        MatchKeyManagerFactory.getInstance(primaryRecord.getDBData()).generalUpdate("state" + "=" + 0, sb.toString());
    }

    /**
     * Ready when no row on the record's side is still at state 0, that is when all have been
     * approved; a record with no rows is also ready.
     */
    public static boolean isReadyForPrepare(MatchDtaHor matchDtaHor) throws Exception {
        final StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM MatchKey");
        sb.append(" WHERE matchSourceId = " + matchDtaHor.getMatchSourceId());
        sb.append(" AND " + (matchDtaHor.isPrimary() ? "legacyKeyA" : "legacyKeyB") + " = '" + quote(matchDtaHor.getLegacyKey()) + "'");
        sb.append(" AND state<1");
        final FreeQuery query =
        		QueryFactory.createFreeQuery((MatchKeyManager_Impl) MatchKeyManagerFactory.getInstance(matchDtaHor.getDBData()), sb.toString());
        query.setMaxObjects(1);
        if (query.getFirstObject() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves only approved rows (state 1) on the record's side to state 2; rows still at 0 are left
     * alone.
     */
    public static void close(MatchDtaHor matchDtaHor) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("matchSourceId" + "=" + matchDtaHor.getMatchSourceId() + " AND ");
        sb.append((matchDtaHor.isPrimary() ? "legacyKeyA" : "legacyKeyB") + "='" + quote(matchDtaHor.getLegacyKey()) + "' AND ");
        sb.append("state" + "=" + 1);

        MatchKeyManagerFactory.getInstance(matchDtaHor.getDBData()).generalUpdate("state" + "=" + 2, sb.toString());
    }

    /**
     * Change state of MatchKeys belonging to the provided DTAHor when moving to OAP
     * Search by state 1 and set state to 0
     */
    public static void changeStateWhenSendToOap(MatchSource matchSource, MatchDtaHor primaryRecord) throws Exception {
        // Does the same update as disApprove, with the condition built by fillBuffer.
        final StringBuffer sb = fillBuffer(primaryRecord, 1);
        MatchKeyManagerFactory.getInstance(primaryRecord.getDBData()).generalUpdate("state" + "=" + 0, sb.toString());
    }

    /**
     * Builds the condition text without the WHERE keyword, as generalUpdate takes it, and always
     * matches on legacyKeyA.
     */
    private static StringBuffer fillBuffer(MatchDtaHor matchDtaHor, int state) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("matchSourceId" + "=" + matchDtaHor.getMatchSourceId() + " AND ");
        sb.append("legacyKeyA" + "='" + quote(matchDtaHor.getLegacyKey()) + "' AND ");
        sb.append("state" + "=" + state);
        return sb;
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String quote(String value) {
        // Doubling each single quote keeps a key inside its SQL string literal; e.g. it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

}
