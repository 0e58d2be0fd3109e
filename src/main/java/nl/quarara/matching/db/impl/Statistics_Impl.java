/*
 * Maps one statistics row, keyed by a match source id and a begin-match timestamp, to an object
 * whose setters write changes back to the database as they happen. Each setter turns null into a
 * default, skips unchanged values, and calls preSet to snapshot the loaded row and mark the object
 * dirty. It then calls autoUpdate, which saves at once unless updates are held, deferred to an
 * AtomicDBTransaction, or the object is still being constructed. save chooses between an INSERT
 * and an UPDATE whose WHERE clause matches every column against the snapshot in currentDBImage, so
 * zero affected rows signals a concurrent change. With an AtomicDBTransaction provider the object
 * enlists as a listener and keeps a transaction image that commit refreshes and rollback restores.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsDataBean;
import nl.quarara.matching.db.StatisticsPK;

import org.w3c.dom.DOMImplementation;

/**
 * Registers itself through addListener with an AtomicDBTransaction provider, which is why it
 * implements DBTransactionListener; commit and rollback below advance or restore its state.
 */
public class Statistics_Impl implements Statistics, BusinessObject_Impl, DBTransactionListener
{
    /**
     * Application name the no-argument constructor uses to pick the default DBData.
     */
    private static final String APPLICATION = "mm";

    /**
     * Shared metadata that turns logical column names such as MatchSourceId into table and field
     * names for a given ConnectionProvider; every SQL string and ResultSet lookup here goes
     * through it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataStatistics.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    /**
     * Constant true, so autoUpdate saves after each change unless holdUpdate is set or the update
     * is deferred.
     */
    protected static final boolean autoUpdate = true;
    /**
     * Read once at class load; when false, addCachedRelationObject returns its argument without
     * keeping it.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once at class load; when true, deferUpdate hands pending saves to an
     * AtomicDBTransaction instead of writing at once.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    // database administration
    protected boolean updateDefered;
    /**
     * Set by set(bean) while it copies many fields, so each setter only marks the object dirty and
     * a single save follows; assureStorage clears it for one call to force the first insert.
     * updateDefered, above, records that the object is already registered with the transaction for
     * a later save.
     */
    protected boolean holdUpdate;
    /**
     * True after a setter or preSet has run since the last successful insert or update; save
     * issues an UPDATE only for stored objects that are dirty.
     */
    protected boolean dirty;
    /**
     * True when the row exists in the database, either loaded from a ResultSet or inserted; save
     * uses it to choose between insert and update.
     */
    protected boolean stored;
    /**
     * Once true, autoUpdate and save throw InvalidStateException; rollback can reset it from the
     * transaction image.
     */
    protected boolean deleted;
    /**
     * Set by the key and bean constructors while they call setters, so preSet and autoUpdate
     * return early and no SQL runs before construction finishes.
     */
    protected boolean underConstruction;
    /**
     * Keeps the object from being added more than once as a listener of the same
     * AtomicDBTransaction; commit and rollback clear it.
     */
    protected boolean participatingInTransaction;
    /**
     * Lazily computed hash; zero means not yet computed.
     */
    protected int hashCode;
    /**
     * Related objects by relation name; transient, so it is left out of serialization. refreshData
     * drops it and rollback clears it.
     */
    protected transient HashMap relationalCache;
    /**
     * Column values plus the stored and deleted flags as they stood at the start of the current
     * transaction or the last commit; only filled when the provider is an AtomicDBTransaction.
     */
    private TransactionImage transactionImage;
    /**
     * Column values as last read from or written to the database, which update uses in its WHERE
     * clause; null after loadData until preSet captures it before the first change.
     */
    private DBImage currentDBImage;
    /**
     * Selects the database; it is passed to DBPersistenceManager and the manager to get the
     * provider, and its id takes part in hashCode and equals.
     */
    protected DBData dbd;

    // logical fields
    protected int matchSourceId;
    /**
     * Setters keep these strings non-null by turning null into an empty string, but loadData
     * assigns whatever the ResultSet returns.
     */
    protected String applicationA;
    protected String sourceA;
    protected String applicationB;
    protected String sourceB;
    protected Timestamp beginMatch;
    protected Timestamp endMatch;
    protected String process;
    protected long newRecA;
    /**
     * Amounts default to 0.00 at scale 2 and are bound with scale 2 in insert and update.
     */
    protected BigDecimal newRecAAmount;
    protected long newRecB;
    protected BigDecimal newRecBAmount;
    protected long matchLevel1;
    protected BigDecimal matchLevel1Amount;
    protected long matchLevel2;
    protected BigDecimal matchLevel2Amount;
    protected long matchLevel3;
    protected BigDecimal matchLevel3Amount;
    protected long matchLevel4;
    protected BigDecimal matchLevel4Amount;
    protected long matchLevel5;
    protected BigDecimal matchLevel5Amount;

    /**
     * jsql
     */
    protected Statistics_Impl() throws Exception
    {
        // Uses the default DBData for application mm; the delegated constructor fills in the
        // defaults.
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * jsql
     */
    protected Statistics_Impl(DBData _dbd) throws Exception
    {
        dbd = _dbd;
        // Every field gets its default; the object is neither stored nor dirty, so nothing is
        // written until a setter, save or a key getter triggers it.
        initializeTheImplementationClass();
    }

    /**
     * jsql
     */
    protected Statistics_Impl(DBData _dbd, int _matchSourceId, Timestamp _beginMatch) throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass();
        try
        {
            // While underConstruction is set, setters skip preSet and autoUpdate, including the
            // assureStorage call inside the key getters, so assigning the key runs no SQL; the
            // finally block clears the flag even if a setter throws.
            underConstruction = true;
            // A key of 0 equals the default, so this setter returns early and the field simply
            // keeps 0.
            setMatchSourceId(_matchSourceId);
            setBeginMatch(_beginMatch);
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * jsql
     */
    protected Statistics_Impl(DBData _dbd, StatisticsDataBean bean) throws Exception
    {
        dbd = _dbd;
        // Compares the exact class name, so a subclass of StatisticsDataBean is rejected with
        // IllegalArgumentException before any field is touched.
        if (!bean.getClass().getName().equals("nl.quarara.matching.db.StatisticsDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate Statistics with " +
                    bean.getClass().getName() + "!! Use nl.quarara.matching.db.StatisticsDataBean instead !");

        initializeTheImplementationClass();
        try
        {
            // Copies every bean field through the setters, so nulls become the usual defaults:
            // empty strings, the 2010-01-01 timestamp and 0.00 amounts.
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setApplicationA(bean.getApplicationA());
            setSourceA(bean.getSourceA());
            setApplicationB(bean.getApplicationB());
            setSourceB(bean.getSourceB());
            setBeginMatch(bean.getBeginMatch());
            setEndMatch(bean.getEndMatch());
            setProcess(bean.getProcess());
            setNewRecA(bean.getNewRecA());
            setNewRecAAmount(bean.getNewRecAAmount());
            setNewRecB(bean.getNewRecB());
            setNewRecBAmount(bean.getNewRecBAmount());
            setMatchLevel1(bean.getMatchLevel1());
            setMatchLevel1Amount(bean.getMatchLevel1Amount());
            setMatchLevel2(bean.getMatchLevel2());
            setMatchLevel2Amount(bean.getMatchLevel2Amount());
            setMatchLevel3(bean.getMatchLevel3());
            setMatchLevel3Amount(bean.getMatchLevel3Amount());
            setMatchLevel4(bean.getMatchLevel4());
            setMatchLevel4Amount(bean.getMatchLevel4Amount());
            setMatchLevel5(bean.getMatchLevel5());
            setMatchLevel5Amount(bean.getMatchLevel5Amount());
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Builds an object for a row that already exists, reading the current row of rs.
     */
    public Statistics_Impl(DBData _dbd, ResultSet rs) throws Exception
    {
        dbd = _dbd;
        loadData(rs);
        // Marked stored after loading, so the next save runs an UPDATE; currentDBImage stays null
        // until preSet snapshots these values.
        stored = true;
    }

    /**
     * Resets every field to its default, then reads each column by the physical name pmd gives for
     * the provider. Values go straight into the fields, not through setters, so SQL NULL becomes
     * null for strings, timestamps and decimals and 0 for the int and long columns.
     */
    public void loadData(ResultSet rs) throws Exception
    {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
        applicationA = rs.getString(pmd.getFieldName("Application_A", provider));
        sourceA = rs.getString(pmd.getFieldName("Source_A", provider));
        applicationB = rs.getString(pmd.getFieldName("Application_B", provider));
        sourceB = rs.getString(pmd.getFieldName("Source_B", provider));
        beginMatch = rs.getTimestamp(pmd.getFieldName("BeginMatch", provider));
        endMatch = rs.getTimestamp(pmd.getFieldName("EndMatch", provider));
        process = rs.getString(pmd.getFieldName("Process", provider));
        newRecA = rs.getLong(pmd.getFieldName("NewRec_A", provider));
        newRecAAmount = rs.getBigDecimal(pmd.getFieldName("NewRec_A_Amount", provider));
        newRecB = rs.getLong(pmd.getFieldName("NewRec_B", provider));
        newRecBAmount = rs.getBigDecimal(pmd.getFieldName("NewRec_B_Amount", provider));
        matchLevel1 = rs.getLong(pmd.getFieldName("MatchLevel1", provider));
        matchLevel1Amount = rs.getBigDecimal(pmd.getFieldName("MatchLevel1Amount", provider));
        matchLevel2 = rs.getLong(pmd.getFieldName("MatchLevel2", provider));
        matchLevel2Amount = rs.getBigDecimal(pmd.getFieldName("MatchLevel2Amount", provider));
        matchLevel3 = rs.getLong(pmd.getFieldName("MatchLevel3", provider));
        matchLevel3Amount = rs.getBigDecimal(pmd.getFieldName("MatchLevel3Amount", provider));
        matchLevel4 = rs.getLong(pmd.getFieldName("MatchLevel4", provider));
        matchLevel4Amount = rs.getBigDecimal(pmd.getFieldName("MatchLevel4Amount", provider));
        matchLevel5 = rs.getLong(pmd.getFieldName("MatchLevel5", provider));
        matchLevel5Amount = rs.getBigDecimal(pmd.getFieldName("MatchLevel5Amount", provider));
        // Clears the snapshot so the next preSet captures these freshly loaded values as the
        // baseline for update's WHERE clause.
        currentDBImage = null;
    }

    /**
     * jsql
     */
    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        // The provider may be an AtomicDBTransaction; much of this class branches on that.
        return DBPersistenceManager.getConnectionProvider(this.dbd);
    }

    /**
     * Builds the composite key from matchSourceId and beginMatch. The getters run assureStorage,
     * so asking an unstored object for its key inserts it first unless the save is deferred.
     */
    public Object getPrimaryKey() throws Exception
    {
        StatisticsPK key = new StatisticsPK();
        key.setMatchSourceId(getMatchSourceId());
        key.setBeginMatch(getBeginMatch());
        return key;
    }

    /*
     * ------------------------------------------------------------------------------ Getters
     * ------------------------------------------------------------------------------
     */

    public int getMatchSourceId() throws Exception
    {
        // Only the two key getters call assureStorage; every other getter returns its field as is.
        assureStorage();
        return matchSourceId;
    }

    public String getApplicationA() throws Exception
    {
        return applicationA;
    }

    public String getSourceA() throws Exception
    {
        return sourceA;
    }

    public String getApplicationB() throws Exception
    {
        return applicationB;
    }

    public String getSourceB() throws Exception
    {
        return sourceB;
    }

    public Timestamp getBeginMatch() throws Exception
    {
        assureStorage();
        return beginMatch;
    }

    public Timestamp getEndMatch() throws Exception
    {
        return endMatch;
    }

    public String getProcess() throws Exception
    {
        return process;
    }

    public long getNewRecA() throws Exception
    {
        return newRecA;
    }

    public BigDecimal getNewRecAAmount() throws Exception
    {
        return newRecAAmount;
    }

    public long getNewRecB() throws Exception
    {
        return newRecB;
    }

    public BigDecimal getNewRecBAmount() throws Exception
    {
        return newRecBAmount;
    }

    public long getMatchLevel1() throws Exception
    {
        return matchLevel1;
    }

    public BigDecimal getMatchLevel1Amount() throws Exception
    {
        return matchLevel1Amount;
    }

    public long getMatchLevel2() throws Exception
    {
        return matchLevel2;
    }

    public BigDecimal getMatchLevel2Amount() throws Exception
    {
        return matchLevel2Amount;
    }

    public long getMatchLevel3() throws Exception
    {
        return matchLevel3;
    }

    public BigDecimal getMatchLevel3Amount() throws Exception
    {
        return matchLevel3Amount;
    }

    public long getMatchLevel4() throws Exception
    {
        return matchLevel4;
    }

    public BigDecimal getMatchLevel4Amount() throws Exception
    {
        return matchLevel4Amount;
    }

    public long getMatchLevel5() throws Exception
    {
        return matchLevel5;
    }

    public BigDecimal getMatchLevel5Amount() throws Exception
    {
        return matchLevel5Amount;
    }

    /*
     * ------------------------------------------------------------------------------ Setters
     * ------------------------------------------------------------------------------
     */

    public void setMatchSourceId(int _matchSourceId) throws Exception
    {
        // Compares through getMatchSourceId, which outside construction inserts an unstored object
        // with its old key first. An equal value returns before preSet, so it neither marks dirty
        // nor saves; otherwise preSet snapshots the old row, the field changes and autoUpdate may
        // save at once.
        if (_matchSourceId == this.getMatchSourceId())
            return;
        preSet();
        this.matchSourceId = _matchSourceId;
        autoUpdate();
    }

    public void setApplicationA(String _applicationA) throws Exception
    {
        // Null is stored as an empty string, so setting null on a field that is already empty
        // changes nothing.
        if (_applicationA == null)
            _applicationA = "";

        // String.equals against the current value; a null left there by loadData never equals the
        // argument, so the call counts as a change.
        if (_applicationA.equals(this.getApplicationA()))
            return;
        preSet();
        this.applicationA = _applicationA;
        autoUpdate();
    }

    public void setSourceA(String _sourceA) throws Exception
    {
        // Same null-to-empty rule as the other string setters.
        if (_sourceA == null)
            _sourceA = "";

        if (_sourceA.equals(this.getSourceA()))
            return;
        preSet();
        this.sourceA = _sourceA;
        autoUpdate();
    }

    public void setApplicationB(String _applicationB) throws Exception
    {
        if (_applicationB == null)
            _applicationB = "";

        // Unchanged values return before preSet, so they never mark the object dirty.
        if (_applicationB.equals(this.getApplicationB()))
            return;
        preSet();
        this.applicationB = _applicationB;
        autoUpdate();
    }

    public void setSourceB(String _sourceB) throws Exception
    {
        if (_sourceB == null)
            _sourceB = "";

        if (_sourceB.equals(this.getSourceB()))
            return;
        preSet();
        this.sourceB = _sourceB;
        autoUpdate();
    }

    public void setBeginMatch(Timestamp _beginMatch) throws Exception
    {
        // Null becomes 2010-01-01 00:00:00, the same default initializeTheImplementationClass
        // uses, so clearing beginMatch on a new object changes nothing.
        if (_beginMatch == null)
            _beginMatch = Timestamp.valueOf("2010-01-01 00:00:00");

        // getBeginMatch runs assureStorage before the comparison; beginMatch is part of the key
        // that delete and refreshData look rows up by.
        if (_beginMatch.equals(this.getBeginMatch()))
            return;
        preSet();
        this.beginMatch = _beginMatch;
        autoUpdate();
    }

    public void setEndMatch(Timestamp _endMatch) throws Exception
    {
        // Same default as beginMatch; endMatch is not part of the key and its getter does not call
        // assureStorage.
        if (_endMatch == null)
            _endMatch = Timestamp.valueOf("2010-01-01 00:00:00");

        if (_endMatch.equals(this.getEndMatch()))
            return;
        preSet();
        this.endMatch = _endMatch;
        autoUpdate();
    }

    public void setProcess(String _process) throws Exception
    {
        // Null becomes an empty string before the comparison.
        if (_process == null)
            _process = "";

        if (_process.equals(this.getProcess()))
            return;
        preSet();
        this.process = _process;
        autoUpdate();
    }

    public void setNewRecA(long _newRecA) throws Exception
    {
        // Primitive comparison; setting 0 on a fresh object returns early because 0 is the
        // default.
        if (_newRecA == this.getNewRecA())
            return;
        preSet();
        this.newRecA = _newRecA;
        autoUpdate();
    }

    public void setNewRecAAmount(BigDecimal _newRecAAmount) throws Exception
    {
        // Null becomes 0.00 at scale 2; rounding mode 6 is BigDecimal's half-even mode, and no
        // rounding happens because the literal already has two decimals.
        if (_newRecAAmount == null)
            _newRecAAmount = new BigDecimal("0.00").setScale(2, 6);

        // BigDecimal.equals also compares scale, so 5.0 against a current 5.00 counts as a change
        // and leads to preSet and a save, while 5.00 against 5.00 returns early.
        if (_newRecAAmount.equals(this.getNewRecAAmount()))
            return;
        preSet();
        this.newRecAAmount = _newRecAAmount;
        autoUpdate();
    }

    public void setNewRecB(long _newRecB) throws Exception
    {
        // Count setters compare primitives, so equal values skip the save.
        if (_newRecB == this.getNewRecB())
            return;
        preSet();
        this.newRecB = _newRecB;
        autoUpdate();
    }

    public void setNewRecBAmount(BigDecimal _newRecBAmount) throws Exception
    {
        if (_newRecBAmount == null)
            _newRecBAmount = new BigDecimal("0.00").setScale(2, 6);

        // Scale-sensitive comparison, as in setNewRecAAmount.
        if (_newRecBAmount.equals(this.getNewRecBAmount()))
            return;
        preSet();
        this.newRecBAmount = _newRecBAmount;
        autoUpdate();
    }

    public void setMatchLevel1(long _matchLevel1) throws Exception
    {
        // Each match-level count follows the same compare, preSet, assign, autoUpdate sequence.
        if (_matchLevel1 == this.getMatchLevel1())
            return;
        preSet();
        this.matchLevel1 = _matchLevel1;
        autoUpdate();
    }

    public void setMatchLevel1Amount(BigDecimal _matchLevel1Amount) throws Exception
    {
        if (_matchLevel1Amount == null)
            _matchLevel1Amount = new BigDecimal("0.00").setScale(2, 6);

        // Scale-sensitive: 0 at scale 0 is not equal to the 0.00 default.
        if (_matchLevel1Amount.equals(this.getMatchLevel1Amount()))
            return;
        preSet();
        this.matchLevel1Amount = _matchLevel1Amount;
        autoUpdate();
    }

    public void setMatchLevel2(long _matchLevel2) throws Exception
    {
        if (_matchLevel2 == this.getMatchLevel2())
            return;
        preSet();
        this.matchLevel2 = _matchLevel2;
        autoUpdate();
    }

    public void setMatchLevel2Amount(BigDecimal _matchLevel2Amount) throws Exception
    {
        if (_matchLevel2Amount == null)
            _matchLevel2Amount = new BigDecimal("0.00").setScale(2, 6);

        if (_matchLevel2Amount.equals(this.getMatchLevel2Amount()))
            return;
        preSet();
        this.matchLevel2Amount = _matchLevel2Amount;
        autoUpdate();
    }

    public void setMatchLevel3(long _matchLevel3) throws Exception
    {
        // An equal count returns without touching dirty.
        if (_matchLevel3 == this.getMatchLevel3())
            return;
        preSet();
        this.matchLevel3 = _matchLevel3;
        autoUpdate();
    }

    public void setMatchLevel3Amount(BigDecimal _matchLevel3Amount) throws Exception
    {
        if (_matchLevel3Amount == null)
            _matchLevel3Amount = new BigDecimal("0.00").setScale(2, 6);

        // Unequal scale or value counts as a change.
        if (_matchLevel3Amount.equals(this.getMatchLevel3Amount()))
            return;
        preSet();
        this.matchLevel3Amount = _matchLevel3Amount;
        autoUpdate();
    }

    public void setMatchLevel4(long _matchLevel4) throws Exception
    {
        if (_matchLevel4 == this.getMatchLevel4())
            return;
        preSet();
        this.matchLevel4 = _matchLevel4;
        autoUpdate();
    }

    public void setMatchLevel4Amount(BigDecimal _matchLevel4Amount) throws Exception
    {
        if (_matchLevel4Amount == null)
            _matchLevel4Amount = new BigDecimal("0.00").setScale(2, 6);

        if (_matchLevel4Amount.equals(this.getMatchLevel4Amount()))
            return;
        preSet();
        this.matchLevel4Amount = _matchLevel4Amount;
        autoUpdate();
    }

    public void setMatchLevel5(long _matchLevel5) throws Exception
    {
        // Last count setter; the same rules as matchLevel1.
        if (_matchLevel5 == this.getMatchLevel5())
            return;
        preSet();
        this.matchLevel5 = _matchLevel5;
        autoUpdate();
    }

    public void setMatchLevel5Amount(BigDecimal _matchLevel5Amount) throws Exception
    {
        if (_matchLevel5Amount == null)
            _matchLevel5Amount = new BigDecimal("0.00").setScale(2, 6);

        // Null was already replaced by 0.00, so this comparison never sees null from the argument.
        if (_matchLevel5Amount.equals(this.getMatchLevel5Amount()))
            return;
        preSet();
        this.matchLevel5Amount = _matchLevel5Amount;
        autoUpdate();
    }

    /**
     * jsql
     */
    private void initializeTheImplementationClass() throws Exception
    {
        // Assigns fields directly, bypassing preSet and autoUpdate, so it neither marks dirty nor
        // saves; these are the same defaults the setters substitute for null.
        this.matchSourceId = 0;
        this.applicationA = "";
        this.sourceA = "";
        this.applicationB = "";
        this.sourceB = "";
        // Timestamp.valueOf parses the JDBC escape format yyyy-mm-dd hh:mm:ss and creates a new
        // instance each call.
        this.beginMatch = Timestamp.valueOf("2010-01-01 00:00:00");
        this.endMatch = Timestamp.valueOf("2010-01-01 00:00:00");
        this.process = "";
        this.newRecA = 0L;
        this.newRecAAmount = new BigDecimal("0.00").setScale(2, 6);
        this.newRecB = 0L;
        this.newRecBAmount = new BigDecimal("0.00").setScale(2, 6);
        this.matchLevel1 = 0L;
        this.matchLevel1Amount = new BigDecimal("0.00").setScale(2, 6);
        this.matchLevel2 = 0L;
        this.matchLevel2Amount = new BigDecimal("0.00").setScale(2, 6);
        this.matchLevel3 = 0L;
        this.matchLevel3Amount = new BigDecimal("0.00").setScale(2, 6);
        this.matchLevel4 = 0L;
        this.matchLevel4Amount = new BigDecimal("0.00").setScale(2, 6);
        this.matchLevel5 = 0L;
        this.matchLevel5Amount = new BigDecimal("0.00").setScale(2, 6);
    }

    /**
     * jsql
     */
    protected void updateDBImage() throws Exception
    {
        // Creates the snapshot on first use, then assigns each field into it; Timestamp and
        // BigDecimal objects are shared by reference, not cloned.
        if (currentDBImage == null)
            currentDBImage = new DBImage();

        currentDBImage.matchSourceId = this.matchSourceId;
        currentDBImage.applicationA = this.applicationA;
        currentDBImage.sourceA = this.sourceA;
        currentDBImage.applicationB = this.applicationB;
        currentDBImage.sourceB = this.sourceB;
        currentDBImage.beginMatch = this.beginMatch;
        currentDBImage.endMatch = this.endMatch;
        currentDBImage.process = this.process;
        currentDBImage.newRecA = this.newRecA;
        currentDBImage.newRecAAmount = this.newRecAAmount;
        currentDBImage.newRecB = this.newRecB;
        currentDBImage.newRecBAmount = this.newRecBAmount;
        currentDBImage.matchLevel1 = this.matchLevel1;
        currentDBImage.matchLevel1Amount = this.matchLevel1Amount;
        currentDBImage.matchLevel2 = this.matchLevel2;
        currentDBImage.matchLevel2Amount = this.matchLevel2Amount;
        currentDBImage.matchLevel3 = this.matchLevel3;
        currentDBImage.matchLevel3Amount = this.matchLevel3Amount;
        currentDBImage.matchLevel4 = this.matchLevel4;
        currentDBImage.matchLevel4Amount = this.matchLevel4Amount;
        currentDBImage.matchLevel5 = this.matchLevel5;
        currentDBImage.matchLevel5Amount = this.matchLevel5Amount;
        // Also seeds the transaction image, but only when none exists yet; later snapshots leave
        // it alone until commit forces a refresh.
        updateTransactionImage();
    }

    /**
     * jsql
     */
    private void autoUpdate() throws Exception
    {
        // Constructors set fields through setters, so no database work may happen until
        // construction ends.
        if (underConstruction)
            return;
        // A setter on a deleted object fails here, after it has already assigned the field.
        if (deleted)
            throw new InvalidStateException("Statistics is deleted!");
        // Marked dirty before the defer check so a deferred save still writes the change later.
        dirty = true;
        // When the save is deferred to the transaction, nothing is written now.
        if (deferUpdate())
            return;
        // holdUpdate, set during set(bean), suppresses the per-field save.
        if (!holdUpdate && autoUpdate)
            save();
    }

    /**
     * Saves the object when it has not been stored yet and no update is deferred.
     */
    public void assureStorage() throws Exception
    {
        // Only unstored objects not already waiting on a deferred save are written. holdUpdate is
        // cleared for the call and put back afterwards, so even inside set(bean) the first key
        // read inserts the row.
        if (!stored && !updateDefered)
        {
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
            return;
        }
    }

    /**
     * jsql
     */
    public void delete() throws Exception
    {
        // Deleting twice is a no-op.
        if (deleted)
            return;

        // An object that was never stored is only flagged deleted; no SQL runs.
        if (stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Enlists with the transaction so commit can drop the object from the cache or
            // rollback can restore it, and clears the deferred-save flag.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            // The key getters do not insert here because stored is already true.
            StatisticsPK key = new StatisticsPK();
            key.setMatchSourceId(getMatchSourceId());
            key.setBeginMatch(getBeginMatch());
            ((StatisticsManager_Impl) StatisticsManager_Impl.getInstance(dbd))
                    .removeByPrimaryKey(key);
        }
        // Set in both branches, so later setters and save throw InvalidStateException.
        deleted = true;
    }

    /**
     * jsql
     */
    public void refreshData() throws Exception
    {
        // Writes pending changes first, so a deleted object throws before anything is reloaded; a
        // clean stored object runs no SQL in this step.
        save();
        // Drops all cached relations along with the old field values.
        relationalCache = null;
        ResultSet rs = null;
        try
        {
            // Fetches the row by composite key through the manager; loadData then resets defaults,
            // reads every column and clears currentDBImage.
            rs = ((StatisticsManager_Impl) StatisticsManager_Impl.getInstance(dbd))
                    .getResultSet((StatisticsPK) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e)
        {
            // A missing row is reported as DeletedException.
            throw new DeletedException("Deleted by other user");
        }
        finally
        {
            // Close failures are logged, not thrown, so they cannot replace the outcome of the
            // load.
            if (rs != null)
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                    Log.error(e.getMessage());
                }
        }
    }

    /**
     * jsql
     */
    public int hashCode()
    {
        // Computed once from the database id, matchSourceId and beginMatch, joined into one string
        // behind a fixed prefix and hashed with String.hashCode; a string that hashes to 0 is
        // recomputed on every call. It uses the same key fields and database id that equals
        // compares, and reads the fields directly, so it never triggers an insert.
        if (hashCode == 0)
        {
            try
            {
                hashCode = new String("10863782_" + dbd.getDBId() + matchSourceId + beginMatch)
                        .hashCode();
            }
            catch (Exception e)
            {
                // Any exception is rethrown as RuntimeException that carries only its message.
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    /**
     * jsql
     */
    public StatisticsDataBean getDataBean() throws Exception
    {
        // Always builds a fresh bean.
        return getDataBean(null);
    }

    /**
     * jsql
     */
    public StatisticsDataBean getStatisticsDataBean() throws Exception
    {
        // Same result as getDataBean, under a second name.
        return getDataBean(null);
    }

    /**
     * jsql
     */
    private StatisticsDataBean getDataBean(StatisticsDataBean bean) throws Exception
    {
        // Fills a new bean when none is supplied. The key getters run assureStorage, so taking a
        // bean of an unstored object inserts it.
        if (bean == null)
            bean = new StatisticsDataBean();
        bean.setMatchSourceId(getMatchSourceId());
        bean.setApplicationA(getApplicationA());
        bean.setSourceA(getSourceA());
        bean.setApplicationB(getApplicationB());
        bean.setSourceB(getSourceB());
        bean.setBeginMatch(getBeginMatch());
        bean.setEndMatch(getEndMatch());
        bean.setProcess(getProcess());
        bean.setNewRecA(getNewRecA());
        bean.setNewRecAAmount(getNewRecAAmount());
        bean.setNewRecB(getNewRecB());
        bean.setNewRecBAmount(getNewRecBAmount());
        bean.setMatchLevel1(getMatchLevel1());
        bean.setMatchLevel1Amount(getMatchLevel1Amount());
        bean.setMatchLevel2(getMatchLevel2());
        bean.setMatchLevel2Amount(getMatchLevel2Amount());
        bean.setMatchLevel3(getMatchLevel3());
        bean.setMatchLevel3Amount(getMatchLevel3Amount());
        bean.setMatchLevel4(getMatchLevel4());
        bean.setMatchLevel4Amount(getMatchLevel4Amount());
        bean.setMatchLevel5(getMatchLevel5());
        bean.setMatchLevel5Amount(getMatchLevel5Amount());
        return bean;
    }

    /**
     * jsql
     */
    public boolean equals(Object object)
    {
        // Equal when key values, exact runtime class and database id all match. The key getters
        // run assureStorage, so comparing an unstored object can insert it; exceptions become
        // RuntimeException.
        try
        {
            if (object == null)
                return false;

            // instanceof lets subclasses through; the exact class check comes after the key
            // comparison.
            if (!(object instanceof Statistics_Impl))
                return false;
            Statistics_Impl bo = (Statistics_Impl) object;
            if (bo.getMatchSourceId() != getMatchSourceId())
                return false;
            // Null-safe Timestamp comparison, where both null count as equal.
            if (bo.getBeginMatch() == null)
            {
                if (getBeginMatch() != null)
                    return false;
            }
            else if (!bo.getBeginMatch().equals(getBeginMatch()))
                return false;
            if (bo.getClass() != this.getClass())
                return false;
            // Objects from two databases with the same key are not equal.
            if (bo.getDBId() == getDBId())
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * jsql
     */
    public void update(StatisticsDataBean bean) throws Exception
    {
        // Delegates to set.
        this.set(bean);
    }

    /**
     * jsql
     */
    public void set(StatisticsDataBean bean) throws Exception
    {
        // One preSet for the whole copy snapshots the row and fails early if the transaction is
        // inactive. With holdUpdate true each setter only marks dirty, and the single autoUpdate
        // after the finally block saves everything in one statement. Because preSet marks the
        // object dirty, a stored object gets an UPDATE even when the bean matches it.
        preSet();
        boolean pre = holdUpdate;
        try
        {
            holdUpdate = true;
            setMatchSourceId(bean.getMatchSourceId());
            setApplicationA(bean.getApplicationA());
            setSourceA(bean.getSourceA());
            setApplicationB(bean.getApplicationB());
            setSourceB(bean.getSourceB());
            setBeginMatch(bean.getBeginMatch());
            setEndMatch(bean.getEndMatch());
            setProcess(bean.getProcess());
            setNewRecA(bean.getNewRecA());
            setNewRecAAmount(bean.getNewRecAAmount());
            setNewRecB(bean.getNewRecB());
            setNewRecBAmount(bean.getNewRecBAmount());
            setMatchLevel1(bean.getMatchLevel1());
            setMatchLevel1Amount(bean.getMatchLevel1Amount());
            setMatchLevel2(bean.getMatchLevel2());
            setMatchLevel2Amount(bean.getMatchLevel2Amount());
            setMatchLevel3(bean.getMatchLevel3());
            setMatchLevel3Amount(bean.getMatchLevel3Amount());
            setMatchLevel4(bean.getMatchLevel4());
            setMatchLevel4Amount(bean.getMatchLevel4Amount());
            setMatchLevel5(bean.getMatchLevel5());
            setMatchLevel5Amount(bean.getMatchLevel5Amount());
        }
        catch (Exception e)
        {
            // Rethrown unchanged; the finally block still restores the caller's holdUpdate.
            throw e;
        }
        finally
        {
            // Restores the previous value rather than false, so a hold set by an outer caller
            // stays in effect.
            holdUpdate = pre;
        }
        // Runs after holdUpdate is restored; if the caller was already holding updates, this only
        // marks dirty.
        autoUpdate();
    }

    /**
     * jsql
     */
    public void save() throws Exception
    {
        // Deleted objects cannot be saved.
        if (deleted)
            throw new InvalidStateException(-1, "Statistics is deleted!");
        // Inserts a new row and updates only when the object is stored and dirty; a clean stored
        // object runs no SQL.
        if (!stored)
            insert();
        else if (dirty)
            update();
        // Cleared after every successful save so a later change can be deferred again.
        updateDefered = false;
    }

    /**
     * jsql
     */
    private void update() throws Exception
    {
        // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate(this),
        // otherwise from the plain provider; either way the finally block returns it.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else
            dbc = provider.getConnection();

        // The snapshot holds the row as last read or written; preSet creates it before the first
        // change to a stored object.
        DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.Statistics.save");
        try
        {
            // Prepared statements are cached on the connection under this key, so the SQL is built
            // only when the connection has none yet.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            // SET assigns all 22 columns, key columns included, and WHERE requires every column to
            // equal its old value, so the statement takes 44 parameters: new values first, then
            // the snapshot.
            if (prep == null)
                prep = dbc
                        .getPreparedStatement(
                                key.toString(),
                                " UPDATE " + provider.getPrefix()
                                        + pmd.getTableName(provider) + " SET "
                                        + pmd.getFieldName("MatchSourceId", provider) + " = ? "
                                        + ", " + pmd.getFieldName("Application_A", provider)
                                        + " = ? " + ", " + pmd.getFieldName("Source_A", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("Application_B", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("Source_B", provider) + " = ? "
                                        + ", " + pmd.getFieldName("BeginMatch", provider) + " = ? "
                                        + ", " + pmd.getFieldName("EndMatch", provider) + " = ? "
                                        + ", " + pmd.getFieldName("Process", provider) + " = ? "
                                        + ", " + pmd.getFieldName("NewRec_A", provider) + " = ? "
                                        + ", " + pmd.getFieldName("NewRec_A_Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("NewRec_B", provider) + " = ? "
                                        + ", " + pmd.getFieldName("NewRec_B_Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel1", provider) + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel1Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel2", provider) + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel2Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel3", provider) + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel3Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel4", provider) + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel4Amount", provider)
                                        + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel5", provider) + " = ? "
                                        + ", " + pmd.getFieldName("MatchLevel5Amount", provider)
                                        + " = ? "
                                        + " WHERE " + pmd.getFieldName("MatchSourceId", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("Application_A", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("Source_A", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("Application_B", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("Source_B", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("BeginMatch", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("EndMatch", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("Process", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("NewRec_A", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("NewRec_A_Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("NewRec_B", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("NewRec_B_Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("MatchLevel1", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("MatchLevel1Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("MatchLevel2", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("MatchLevel2Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("MatchLevel3", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("MatchLevel3Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("MatchLevel4", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("MatchLevel4Amount", provider) + " = ? "
                                        + " AND  " + pmd.getFieldName("MatchLevel5", provider)
                                        + " = ? " + " AND  "
                                        + pmd.getFieldName("MatchLevel5Amount", provider) + " = ? ");
            // set parms
            int parmIndex = 1;
            // new values
            prep.setObject(parmIndex++, new Integer(this.matchSourceId),
                    mapping.getJDBCTypeFor("int"));
            // Parameters 1 to 22 bind the current fields in SET order, each with the JDBC type the
            // provider's DBMapping gives for the Java type name.
            prep.setObject(parmIndex++, this.applicationA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.sourceA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.applicationB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.sourceB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.beginMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, this.endMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, this.process, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Long(this.newRecA), mapping.getJDBCTypeFor("long"));
            // Amounts are bound with scale 2 through the four-argument setObject.
            prep.setObject(parmIndex++, this.newRecAAmount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.newRecB), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.newRecBAmount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.matchLevel1), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.matchLevel1Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.matchLevel2), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.matchLevel2Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.matchLevel3), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.matchLevel3Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.matchLevel4), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.matchLevel4Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(this.matchLevel5), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.matchLevel5Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);

            // old values
            prep.setObject(parmIndex++, new Integer(image.matchSourceId),
                    mapping.getJDBCTypeFor("int"));
            // Parameters 23 to 44, starting with the matchSourceId just above, bind the snapshot
            // in the same column order as the WHERE clause.
            prep.setObject(parmIndex++, image.applicationA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.sourceA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.applicationB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.sourceB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.beginMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, image.endMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, image.process, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Long(image.newRecA), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.newRecAAmount, mapping.getJDBCTypeFor("BigDecimal"),
                    2);
            prep.setObject(parmIndex++, new Long(image.newRecB), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.newRecBAmount, mapping.getJDBCTypeFor("BigDecimal"),
                    2);
            prep.setObject(parmIndex++, new Long(image.matchLevel1), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.matchLevel1Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(image.matchLevel2), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.matchLevel2Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(image.matchLevel3), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.matchLevel3Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(image.matchLevel4), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.matchLevel4Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(parmIndex++, new Long(image.matchLevel5), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.matchLevel5Amount,
                    mapping.getJDBCTypeFor("BigDecimal"), 2);

            // Zero rows means some column no longer matches the snapshot, for example because
            // another session changed process or deleted the row.
            int n = prep.executeUpdate();
            if (n == 0)
            {
                // rollback(true) restores fields and snapshot from the transaction image before
                // the UpdateException is thrown; without a transaction image it only clears the
                // relation cache and the defer flag.
                rollback(true);
                throw new UpdateException("Statistics modified by other user!", this);
            }
            // The written values become the snapshot for the next update.
            updateDBImage();
            dirty = false;
            stored = true;
            // Enlists once per transaction so commit and rollback reach this object.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (Exception e)
        {
            // JSQLException types such as UpdateException are rethrown without logging; any other
            // exception is logged first.
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            // The connection goes back to the provider on success and on failure.
            provider.returnConnection(dbc);
        }
    }

    /**
     * jsql
     */
    private void insert() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // Marked stored before the statement runs and reset to false in both catch blocks, so a
        // failed insert leaves the object new and the next save tries the INSERT again.
        stored = true;

        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else
            dbc = provider.getConnection();
        try
        {
            // Cached under its own key, separate from the update statement.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.Statistics.insert");
            // Lists all 22 columns with one placeholder each; the bindings below follow the same
            // order, 1 to 22.
            if (prep == null)
                prep = dbc
                        .getPreparedStatement(
                                "nl.quarara.matching.db.Statistics.insert",
                                "INSERT INTO "
                                        + provider.getPrefix()
                                        + pmd.getTableName(provider) + " ( "
                                        + pmd.getFieldName("MatchSourceId", provider) + ", "
                                        + pmd.getFieldName("Application_A", provider) + ", "
                                        + pmd.getFieldName("Source_A", provider) + ", "
                                        + pmd.getFieldName("Application_B", provider) + ", "
                                        + pmd.getFieldName("Source_B", provider) + ", "
                                        + pmd.getFieldName("BeginMatch", provider) + ", "
                                        + pmd.getFieldName("EndMatch", provider) + ", "
                                        + pmd.getFieldName("Process", provider) + ", "
                                        + pmd.getFieldName("NewRec_A", provider) + ", "
                                        + pmd.getFieldName("NewRec_A_Amount", provider) + ", "
                                        + pmd.getFieldName("NewRec_B", provider) + ", "
                                        + pmd.getFieldName("NewRec_B_Amount", provider) + ", "
                                        + pmd.getFieldName("MatchLevel1", provider) + ", "
                                        + pmd.getFieldName("MatchLevel1Amount", provider) + ", "
                                        + pmd.getFieldName("MatchLevel2", provider) + ", "
                                        + pmd.getFieldName("MatchLevel2Amount", provider) + ", "
                                        + pmd.getFieldName("MatchLevel3", provider) + ", "
                                        + pmd.getFieldName("MatchLevel3Amount", provider) + ", "
                                        + pmd.getFieldName("MatchLevel4", provider) + ", "
                                        + pmd.getFieldName("MatchLevel4Amount", provider) + ", "
                                        + pmd.getFieldName("MatchLevel5", provider) + ", "
                                        + pmd.getFieldName("MatchLevel5Amount", provider) + ") "
                                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // set parms
            prep.setObject(1, new Integer(this.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, this.applicationA, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, this.sourceA, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, this.applicationB, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, this.sourceB, mapping.getJDBCTypeFor("String"));
            prep.setObject(6, this.beginMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(7, this.endMatch, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(8, this.process, mapping.getJDBCTypeFor("String"));
            prep.setObject(9, new Long(this.newRecA), mapping.getJDBCTypeFor("long"));
            prep.setObject(10, this.newRecAAmount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(11, new Long(this.newRecB), mapping.getJDBCTypeFor("long"));
            prep.setObject(12, this.newRecBAmount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(13, new Long(this.matchLevel1), mapping.getJDBCTypeFor("long"));
            prep.setObject(14, this.matchLevel1Amount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(15, new Long(this.matchLevel2), mapping.getJDBCTypeFor("long"));
            prep.setObject(16, this.matchLevel2Amount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(17, new Long(this.matchLevel3), mapping.getJDBCTypeFor("long"));
            prep.setObject(18, this.matchLevel3Amount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(19, new Long(this.matchLevel4), mapping.getJDBCTypeFor("long"));
            prep.setObject(20, this.matchLevel4Amount, mapping.getJDBCTypeFor("BigDecimal"), 2);
            prep.setObject(21, new Long(this.matchLevel5), mapping.getJDBCTypeFor("long"));
            prep.setObject(22, this.matchLevel5Amount, mapping.getJDBCTypeFor("BigDecimal"), 2);

            // The affected-row count is not checked; a failure surfaces as an exception.
            prep.executeUpdate();
            // The inserted values become the snapshot and, when none exists yet, the transaction
            // image.
            updateDBImage();
            dirty = false;
            // Puts the object in DBPersistenceManager's cache; rollback removes it when it turns
            // out unstored, and commit removes it once deleted.
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (CreateException e)
        {
            // CreateException is rethrown without logging, while any other exception is logged.
            stored = false;
            throw e;
        }
        catch (Exception e)
        {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            provider.returnConnection(dbc);
        }
    }

    /**
     * jsql
     */
    public void preSet() throws Exception
    {
        // Does nothing during construction.
        if (underConstruction)
            return;
        // Throws before any field changes if a transaction is set but not active.
        validateProvider();
        // Captures the old row once, on the first change after loading; a new object gets its
        // snapshot from insert instead.
        if (currentDBImage == null && stored)
            updateDBImage();
        // Set even when the caller then finds nothing to change, as set(bean) can.
        dirty = true;
    }

    /**
     * jsql
     */
    private void validateProvider() throws Exception
    {
        // Plain providers always pass; only an AtomicDBTransaction must be active.
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction
                && !((AtomicDBTransaction) provider).isActive())
            throw new Exception(
                    "Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }

    /**
     * jsql
     */
    protected void updateTransactionImage() throws Exception
    {
        // Unforced: only fills an image that does not exist yet.
        updateTransactionImage(false);
    }

    /**
     * jsql
     */
    protected void updateTransactionImage(boolean forse) throws Exception
    {
        // Does nothing unless the provider is an AtomicDBTransaction. Unforced calls fill the
        // image only when none exists, so it keeps the state from the first save in the
        // transaction; commit forces a refresh. Expects currentDBImage to be set.
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
        {
            if (transactionImage == null)
                transactionImage = new TransactionImage();
            if (transactionImage.dbImage == null)
                transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
            transactionImage.dbImage.applicationA = currentDBImage.applicationA;
            transactionImage.dbImage.sourceA = currentDBImage.sourceA;
            transactionImage.dbImage.applicationB = currentDBImage.applicationB;
            transactionImage.dbImage.sourceB = currentDBImage.sourceB;
            transactionImage.dbImage.beginMatch = currentDBImage.beginMatch;
            transactionImage.dbImage.endMatch = currentDBImage.endMatch;
            transactionImage.dbImage.process = currentDBImage.process;
            transactionImage.dbImage.newRecA = currentDBImage.newRecA;
            transactionImage.dbImage.newRecAAmount = currentDBImage.newRecAAmount;
            transactionImage.dbImage.newRecB = currentDBImage.newRecB;
            transactionImage.dbImage.newRecBAmount = currentDBImage.newRecBAmount;
            transactionImage.dbImage.matchLevel1 = currentDBImage.matchLevel1;
            transactionImage.dbImage.matchLevel1Amount = currentDBImage.matchLevel1Amount;
            transactionImage.dbImage.matchLevel2 = currentDBImage.matchLevel2;
            transactionImage.dbImage.matchLevel2Amount = currentDBImage.matchLevel2Amount;
            transactionImage.dbImage.matchLevel3 = currentDBImage.matchLevel3;
            transactionImage.dbImage.matchLevel3Amount = currentDBImage.matchLevel3Amount;
            transactionImage.dbImage.matchLevel4 = currentDBImage.matchLevel4;
            transactionImage.dbImage.matchLevel4Amount = currentDBImage.matchLevel4Amount;
            transactionImage.dbImage.matchLevel5 = currentDBImage.matchLevel5;
            transactionImage.dbImage.matchLevel5Amount = currentDBImage.matchLevel5Amount;
            // The flags are kept too so rollback can undo an insert or a delete.
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * jsql
     */
    public void rollback(boolean includeBOFields) throws Exception
    {
        // Relations are cleared even when no transaction image exists.
        if (relationalCache != null)
            relationalCache.clear();
        updateDefered = false;
        // With no transaction image there is no saved state, so fields and flags stay as they are.
        if (transactionImage == null)
            return;
        // The snapshot goes back first, so the next update's WHERE clause matches the row as it
        // stood at the transaction's start.
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.applicationA = transactionImage.dbImage.applicationA;
        currentDBImage.sourceA = transactionImage.dbImage.sourceA;
        currentDBImage.applicationB = transactionImage.dbImage.applicationB;
        currentDBImage.sourceB = transactionImage.dbImage.sourceB;
        currentDBImage.beginMatch = transactionImage.dbImage.beginMatch;
        currentDBImage.endMatch = transactionImage.dbImage.endMatch;
        currentDBImage.process = transactionImage.dbImage.process;
        currentDBImage.newRecA = transactionImage.dbImage.newRecA;
        currentDBImage.newRecAAmount = transactionImage.dbImage.newRecAAmount;
        currentDBImage.newRecB = transactionImage.dbImage.newRecB;
        currentDBImage.newRecBAmount = transactionImage.dbImage.newRecBAmount;
        currentDBImage.matchLevel1 = transactionImage.dbImage.matchLevel1;
        currentDBImage.matchLevel1Amount = transactionImage.dbImage.matchLevel1Amount;
        currentDBImage.matchLevel2 = transactionImage.dbImage.matchLevel2;
        currentDBImage.matchLevel2Amount = transactionImage.dbImage.matchLevel2Amount;
        currentDBImage.matchLevel3 = transactionImage.dbImage.matchLevel3;
        currentDBImage.matchLevel3Amount = transactionImage.dbImage.matchLevel3Amount;
        currentDBImage.matchLevel4 = transactionImage.dbImage.matchLevel4;
        currentDBImage.matchLevel4Amount = transactionImage.dbImage.matchLevel4Amount;
        currentDBImage.matchLevel5 = transactionImage.dbImage.matchLevel5;
        currentDBImage.matchLevel5Amount = transactionImage.dbImage.matchLevel5Amount;
        // With includeBOFields the in-memory fields are reverted too; update passes true after a
        // zero-row update, and with false the fields keep their unsaved values.
        if (includeBOFields)
        {
            this.matchSourceId = transactionImage.dbImage.matchSourceId;
            this.applicationA = transactionImage.dbImage.applicationA;
            this.sourceA = transactionImage.dbImage.sourceA;
            this.applicationB = transactionImage.dbImage.applicationB;
            this.sourceB = transactionImage.dbImage.sourceB;
            this.beginMatch = transactionImage.dbImage.beginMatch;
            this.endMatch = transactionImage.dbImage.endMatch;
            this.process = transactionImage.dbImage.process;
            this.newRecA = transactionImage.dbImage.newRecA;
            this.newRecAAmount = transactionImage.dbImage.newRecAAmount;
            this.newRecB = transactionImage.dbImage.newRecB;
            this.newRecBAmount = transactionImage.dbImage.newRecBAmount;
            this.matchLevel1 = transactionImage.dbImage.matchLevel1;
            this.matchLevel1Amount = transactionImage.dbImage.matchLevel1Amount;
            this.matchLevel2 = transactionImage.dbImage.matchLevel2;
            this.matchLevel2Amount = transactionImage.dbImage.matchLevel2Amount;
            this.matchLevel3 = transactionImage.dbImage.matchLevel3;
            this.matchLevel3Amount = transactionImage.dbImage.matchLevel3Amount;
            this.matchLevel4 = transactionImage.dbImage.matchLevel4;
            this.matchLevel4Amount = transactionImage.dbImage.matchLevel4Amount;
            this.matchLevel5 = transactionImage.dbImage.matchLevel5;
            this.matchLevel5Amount = transactionImage.dbImage.matchLevel5Amount;
        }
        // The transaction image itself is kept, so it remains the baseline for the next rollback.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object that was new at the transaction's start leaves the persistence cache.
        if (!stored)
            DBPersistenceManager.removeFromCache(this);
    }

    /**
     * jsql
     */
    public void commit() throws Exception
    {
        // A deleted object leaves the cache; otherwise the transaction image is overwritten with
        // the current snapshot, making the committed state the baseline for a later rollback.
        if (deleted)
            DBPersistenceManager.removeFromCache(this);
        else
            updateTransactionImage(true);
        // Cleared so a change in the next transaction enlists again.
        participatingInTransaction = false;
        updateDefered = false;
    }

    /**
     * jsql
     */
    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**
     * jsql
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * jsql
     */
    public int getDBId()
    {
        // equals and hashCode both use this id.
        return dbd.getDBId();
    }

    /**
     * jsql
     */
    public DBData getDBData()
    {
        return dbd;
    }

    /**
     * jsql
     */
    protected boolean deferUpdate() throws Exception
    {
        // With deferral disabled in DBConfig, saves run at once.
        if (!deferUpdates)
            return false;
        // Registers with the transaction only once, and later calls just report the flag; a plain
        // provider leaves updateDefered false, so autoUpdate saves immediately.
        if (!updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**
     * jsql
     */
    protected boolean isCachedRelation(String relation)
    {
        // Uses containsKey, so a relation cached as null still counts as cached.
        return (relationalCache == null ? false : relationalCache.containsKey(relation));
    }

    /**
     * jsql
     */
    public Object addCachedRelationObject(String relation, Object object)
    {
        // With relation caching disabled the object is returned but not kept.
        if (!cacheRelations)
            return object;

        if (relationalCache == null)
            relationalCache = new HashMap();

        // List results are fixated before they go into the cache.
        if (object instanceof ArrayListImpl)
            ((ArrayListImpl) object).fixate();

        relationalCache.put(relation, object);
        return object;
    }

    /**
     * jsql Tip: if nature = list then copy of the list returned, so origina list can be altered
     */
    protected Object getCachedRelationObject(String relation)
    {
        // Returns null both when nothing is cached and when a cached single object has been
        // deleted.
        if (relationalCache == null)
            return null;

        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl)
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        else if (o instanceof ArrayListImpl)
        {
            // Drops deleted entries from the list getBaseCopy returns; x-- after remove keeps the
            // index on the element that shifted in. Example: for [a, d, b] with d deleted, x=1
            // removes d, x drops to 0 and the loop brings it back to 1 to check b.
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++)
                if (((BusinessObject_Impl) list.get(x)).isDeleted())
                    list.remove(x--);
            return list;
        }
        else
            return o;
    }

    /**
     * jsql
     */
    public void clearCachedRelation(String relation)
    {
        // Removing a relation that is not cached does nothing.
        if (relationalCache != null)
            this.relationalCache.remove(relation);
    }

    /**
     * jsql
     */
    private static final class DBImage implements Serializable
    {
        /**
         * Holds one value for each of the 22 column fields, filled by updateDBImage and rollback.
         */
        private int matchSourceId;
        private String applicationA;
        private String sourceA;
        private String applicationB;
        private String sourceB;
        private Timestamp beginMatch;
        private Timestamp endMatch;
        private String process;
        private long newRecA;
        private BigDecimal newRecAAmount;
        private long newRecB;
        private BigDecimal newRecBAmount;
        private long matchLevel1;
        private BigDecimal matchLevel1Amount;
        private long matchLevel2;
        private BigDecimal matchLevel2Amount;
        private long matchLevel3;
        private BigDecimal matchLevel3Amount;
        private long matchLevel4;
        private BigDecimal matchLevel4Amount;
        private long matchLevel5;
        private BigDecimal matchLevel5Amount;
    }

    /**
     * jsql
     */
    private static final class TransactionImage implements Serializable
    {
        /**
         * Snapshot taken at the first save in a transaction or at the last commit, with the stored
         * and deleted flags beside it.
         */
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

}
