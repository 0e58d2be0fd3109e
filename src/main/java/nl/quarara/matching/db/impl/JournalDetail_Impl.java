/*
 * Maps one row of a table, keyed by matchSourceId, journalId and dissection, onto an object whose
 * setters write through to the database. Each setter skips an unchanged value, calls preSet,
 * assigns the field and calls autoUpdate, which saves at once unless the change is held back or
 * deferred inside an AtomicDBTransaction. save chooses between an insert and an update whose WHERE
 * clause requires every column to equal currentDBImage, the values last known to be in the row. A
 * TransactionImage snapshot lets rollback restore that image, the fields and the stored and
 * deleted flags, and commit refreshes the snapshot. Calling a key getter on a new object inserts
 * it.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JournalDetailPK;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JournalPK;

import org.w3c.dom.DOMImplementation;

/**
 * Besides JournalDetail it implements the BusinessObject_Impl and DBTransactionListener contracts.
 * insert, update and delete register it with an AtomicDBTransaction through addListener, and
 * commit and rollback reset the transaction state kept in the fields below.
 */
public class JournalDetail_Impl implements JournalDetail, BusinessObject_Impl, DBTransactionListener {

    private static final String APPLICATION = "mm";
    /**
     * Shared metadata giving the table name and, per ConnectionProvider, the column names used in
     * every SQL statement and every ResultSet read below.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataJournalDetail.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * True once the object has been handed to the transaction with setDeferedForUpdate. While it
     * is set, autoUpdate does not save and assureStorage does not force an insert. save, commit
     * and rollback clear it.
     */
    protected boolean updateDefered;
    /**
     * When true, autoUpdate marks the object dirty but does not save. set uses it to turn twelve
     * setter calls into one save, and assureStorage lifts it briefly to force an insert.
     */
    protected boolean holdUpdate;
    /**
     * Whether the fields differ from what was last written; save issues an UPDATE for a stored
     * object only while this is set.
     */
    protected boolean dirty;
    /**
     * True once the row exists, whether loaded from a ResultSet or inserted. save uses it to
     * choose between insert and update, and delete issues a removal only when it is set.
     */
    protected boolean stored;
    /**
     * After delete, save and autoUpdate throw InvalidStateException, and further delete calls
     * return at once.
     */
    protected boolean deleted;
    /**
     * Set only inside the value constructors, so that preSet and autoUpdate return early:
     * construction neither checks the transaction nor writes anything.
     */
    protected boolean underConstruction;
    /**
     * True after the object has registered itself as listener of the current AtomicDBTransaction,
     * so it registers only once; commit and rollback reset it.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode; 0 means not computed yet.
     */
    protected int hashCode;
    /**
     * Objects found through relations, stored per relation name. The map is transient and is
     * emptied by refreshData and rollback.
     */
    protected transient HashMap relationalCache;
    /**
     * Snapshot of currentDBImage and of the stored and deleted flags, taken at the first write;
     * rollback restores from it and commit refreshes it.
     */
    private TransactionImage transactionImage;
    /**
     * Values the row is believed to hold in the database. update puts them in its WHERE clause, so
     * they must describe the row as it was before the pending change. loadData sets this to null,
     * and preSet rebuilds it lazily.
     */
    private DBImage currentDBImage;

    protected DBData dbd;

    protected int matchSourceId;
    protected long journalId;
    protected int dissection;
    protected String accountId;
    protected int accountType;
    protected BigDecimal amount;
    protected int eventType;
    protected String dim1;
    protected String dim2;
    protected String dim3;
    protected String dim4;
    protected String dim5;

    /**
     * Uses the default DBData registered under APPLICATION.
     */
    protected JournalDetail_Impl()
            throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected JournalDetail_Impl(DBData _dbd)
            throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Builds an unsaved object with only its key set. underConstruction stops the three setters
     * from writing, and the key getter each setter calls passes through assureStorage without
     * effect. The row is inserted later, for example by the first key getter call, by
     * getPrimaryKey or by save, unless the change is deferred.
     */
    protected JournalDetail_Impl(DBData _dbd, int _matchSourceId, long _journalId, int _dissection)
            throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setMatchSourceId(_matchSourceId);
            setJournalId(_journalId);
            setDissection(_dissection);
        }
        finally {
            underConstruction = false;
        }
    }

    protected JournalDetail_Impl(DBData _dbd, JournalDetailDataBean bean)
            throws Exception {
        dbd = _dbd;
        // The check compares getClass().getName() instead of using instanceof, so only an exact
        // JournalDetailDataBean is accepted and subclasses are rejected. The values are then
        // copied through the setters under underConstruction, so null strings become "" and a null
        // amount becomes zero, and nothing is written.
        if ( !bean.getClass().getName().equals("nl.quarara.matching.db.JournalDetailDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate JournalDetail with " + bean
                    .getClass()
                    .getName() + "!! Use nl.quarara.matching.db.JournalDetailDataBean instead !");
        }
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setJournalId(bean.getJournalId());
            setDissection(bean.getDissection());
            setAccountId(bean.getAccountId());
            setAccountType(bean.getAccountType());
            setAmount(bean.getAmount());
            setEventType(bean.getEventType());
            setDim1(bean.getDim1());
            setDim2(bean.getDim2());
            setDim3(bean.getDim3());
            setDim4(bean.getDim4());
            setDim5(bean.getDim5());
        }
        finally {
            underConstruction = false;
        }
    }

    /**
     * Wraps a row already read from the database. loadData takes the current ResultSet row, and
     * stored is set so that the first save issues an UPDATE rather than an INSERT.
     */
    public JournalDetail_Impl(DBData _dbd, ResultSet rs)
            throws Exception {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * Resets every field to its default, then reads each column by the name the metadata gives for
     * this provider. The values bypass the setters, so a SQL NULL string stays null, while JDBC's
     * getInt and getLong return 0 for NULL. currentDBImage is dropped so the next preSet rebuilds
     * it from these values.
     */
    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
        journalId = rs.getLong(pmd.getFieldName("JournalId", provider));
        dissection = rs.getInt(pmd.getFieldName("Dissection", provider));
        accountId = rs.getString(pmd.getFieldName("AccountId", provider));
        accountType = rs.getInt(pmd.getFieldName("AccountType", provider));
        amount = rs.getBigDecimal(pmd.getFieldName("Amount", provider));
        eventType = rs.getInt(pmd.getFieldName("EventType", provider));
        dim1 = rs.getString(pmd.getFieldName("Dim1", provider));
        dim2 = rs.getString(pmd.getFieldName("Dim2", provider));
        dim3 = rs.getString(pmd.getFieldName("Dim3", provider));
        dim4 = rs.getString(pmd.getFieldName("Dim4", provider));
        dim5 = rs.getString(pmd.getFieldName("Dim5", provider));
        currentDBImage = null;
    }

    /**
     * The provider is looked up from dbd on each call rather than kept in a field.
     */
    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Reads the key through the getters, so calling this on an unsaved, non-deferred object
     * inserts the row first.
     */
    public Object getPrimaryKey() throws Exception {
        JournalDetailPK key = new JournalDetailPK();
        key.setMatchSourceId(getMatchSourceId());
        key.setJournalId(getJournalId());
        key.setDissection(getDissection());
        return key;
    }

    /**
     * assureStorage makes sure the row exists before the key is handed out.
     */
    public int getMatchSourceId() throws Exception {
        assureStorage();
        return matchSourceId;
    }

    public long getJournalId() throws Exception {
        assureStorage();
        return journalId;
    }

    public int getDissection() throws Exception {
        assureStorage();
        return dissection;
    }

    /**
     * The getters for the other columns return the field as it is and never trigger a save; after
     * loadData a string value may be null.
     */
    public String getAccountId() throws Exception {
        return accountId;
    }

    public int getAccountType() throws Exception {
        return accountType;
    }

    public BigDecimal getAmount() throws Exception {
        return amount;
    }

    public int getEventType() throws Exception {
        return eventType;
    }

    public String getDim1() throws Exception {
        return dim1;
    }

    public String getDim2() throws Exception {
        return dim2;
    }

    public String getDim3() throws Exception {
        return dim3;
    }

    public String getDim4() throws Exception {
        return dim4;
    }

    public String getDim5() throws Exception {
        return dim5;
    }

    /**
     * All twelve setters follow this pattern. An equal value returns with no write. Otherwise
     * preSet records the pre-change image and marks the object dirty, and the new value is
     * assigned before autoUpdate saves or defers. Changing a key field on a stored object issues
     * an UPDATE whose WHERE clause holds the old key from currentDBImage, so the row's key changes
     * in place.
     */
    public void setMatchSourceId(int _matchSourceId) throws Exception {
        if (_matchSourceId == getMatchSourceId()) {
            return;
        }
        preSet();
        matchSourceId = _matchSourceId;
        autoUpdate();
    }

    public void setJournalId(long _journalId) throws Exception {
        if (_journalId == getJournalId()) {
            return;
        }
        preSet();
        journalId = _journalId;
        autoUpdate();
    }

    public void setDissection(int _dissection) throws Exception {
        if (_dissection == getDissection()) {
            return;
        }
        preSet();
        dissection = _dissection;
        autoUpdate();
    }

    /**
     * A null argument is stored as "", the same value as the default, so setting null on a fresh
     * object changes nothing and writes nothing.
     */
    public void setAccountId(String _accountId) throws Exception {
        if (_accountId == null) {
            _accountId = "";
        }
        if (_accountId.equals(getAccountId())) {
            return;
        }
        preSet();
        accountId = _accountId;
        autoUpdate();
    }

    public void setAccountType(int _accountType) throws Exception {
        if (_accountType == getAccountType()) {
            return;
        }
        preSet();
        accountType = _accountType;
        autoUpdate();
    }

    /**
     * A null amount becomes 0.00 at scale 5, that is 0.00000, the same as the default.
     * BigDecimal.equals also compares scale, so 1.5 and 1.50 count as different and trigger a
     * write.
     */
    public void setAmount(BigDecimal _amount) throws Exception {
        if (_amount == null) {
            _amount = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        }
        if (_amount.equals(getAmount())) {
            return;
        }
        preSet();
        amount = _amount;
        autoUpdate();
    }

    public void setEventType(int _eventType) throws Exception {
        if (_eventType == getEventType()) {
            return;
        }
        preSet();
        eventType = _eventType;
        autoUpdate();
    }

    public void setDim1(String _dim1) throws Exception {
        if (_dim1 == null) {
            _dim1 = "";
        }
        if (_dim1.equals(getDim1())) {
            return;
        }
        preSet();
        dim1 = _dim1;
        autoUpdate();
    }

    public void setDim2(String _dim2) throws Exception {
        if (_dim2 == null) {
            _dim2 = "";
        }
        if (_dim2.equals(getDim2())) {
            return;
        }
        preSet();
        dim2 = _dim2;
        autoUpdate();
    }

    public void setDim3(String _dim3) throws Exception {
        if (_dim3 == null) {
            _dim3 = "";
        }
        if (_dim3.equals(getDim3())) {
            return;
        }
        preSet();
        dim3 = _dim3;
        autoUpdate();
    }

    public void setDim4(String _dim4) throws Exception {
        if (_dim4 == null) {
            _dim4 = "";
        }
        if (_dim4.equals(getDim4())) {
            return;
        }
        preSet();
        dim4 = _dim4;
        autoUpdate();
    }

    public void setDim5(String _dim5) throws Exception {
        if (_dim5 == null) {
            _dim5 = "";
        }
        if (_dim5.equals(getDim5())) {
            return;
        }
        preSet();
        dim5 = _dim5;
        autoUpdate();
    }

    /**
     * These defaults hold until the setters or loadData replace them. The string defaults equal
     * what the setters store for null, and the amount default equals what setAmount stores for
     * null.
     */
    private void initializeTheImplementationClass() throws Exception {
        matchSourceId = 0;
        journalId = -1L;
        dissection = -1;
        accountId = "";
        accountType = 0;
        amount = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
        eventType = -1;
        dim1 = "";
        dim2 = "";
        dim3 = "";
        dim4 = "";
        dim5 = "";
    }

    /**
     * Copies the current fields into currentDBImage, creating it if needed, so that it describes
     * the row as now written. It then calls updateTransactionImage, which takes the transaction
     * snapshot only if none exists yet.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }
        currentDBImage.matchSourceId = matchSourceId;
        currentDBImage.journalId = journalId;
        currentDBImage.dissection = dissection;
        currentDBImage.accountId = accountId;
        currentDBImage.accountType = accountType;
        currentDBImage.amount = amount;
        currentDBImage.eventType = eventType;
        currentDBImage.dim1 = dim1;
        currentDBImage.dim2 = dim2;
        currentDBImage.dim3 = dim3;
        currentDBImage.dim4 = dim4;
        currentDBImage.dim5 = dim5;
        updateTransactionImage();
    }

    /**
     * Runs after each field change. It returns during construction and refuses changes to a
     * deleted object. Otherwise it marks the object dirty and saves at once, unless deferUpdate
     * has handed the object to the transaction or holdUpdate is set.
     */
    private void autoUpdate() throws Exception {
        if (underConstruction) {
            return;
        }
        if (deleted) {
            throw new InvalidStateException("JournalDetail is deleted!");
        }
        dirty = true;
        if ( !deferUpdate()) {
            if ( !holdUpdate) {
                save();
            }
        }
    }

    /**
     * Forces the first insert of a new object. It returns if the object is already stored or
     * deferred; otherwise it clears holdUpdate for a single autoUpdate so the save is not held
     * back, then restores the flag's previous value. During construction autoUpdate returns, so
     * nothing happens.
     */
    public void assureStorage() throws Exception {
        if (stored || updateDefered) {
            return;
        }
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }

    /**
     * Repeated calls return at once. For a stored row it registers with an AtomicDBTransaction
     * provider if it has not done so yet, clears updateDefered and removes the row by key through
     * JournalDetailManager_Impl. An object that was never stored is only flagged deleted. Either
     * way, later saves and setters throw.
     */
    public void delete() throws Exception {
        if (deleted) {
            return;
        }
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            if ( !participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            JournalDetailPK key = new JournalDetailPK();
            key.setMatchSourceId(getMatchSourceId());
            key.setJournalId(getJournalId());
            key.setDissection(getDissection());
            ((JournalDetailManager_Impl) JournalDetailManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        deleted = true;
    }

    /**
     * Saves pending changes first, so it throws on a deleted object. It then drops cached
     * relations, re-reads the row by primary key and reloads every field. A FinderException means
     * the row is gone and is turned into DeletedException. Errors from closing the ResultSet are
     * only logged, so they do not replace the outcome.
     */
    public void refreshData() throws Exception {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((JournalDetailManager_Impl) JournalDetailManager_Impl.getInstance(dbd)).getResultSet(
                    (JournalDetailPK) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        }
        finally {
            try {
                if (rs != null) {
                    rs .close();
                }
            }
            catch (Exception e) {
                Log.error(e.getMessage());
            }
        }
    }

    /**
     * Computed once from the DB id and the key fields, read directly so the database is not
     * touched, and kept from then on even if key fields change. The parts are joined without
     * separators: DB id 1 with key (2, 34, 5) and DB id 12 with key (3, 4, 5) both give
     * "1008781317_12345". Such objects share a hash, and equals still tells them apart.
     */
    public int hashCode() {
        if (hashCode == 0) {
            try {
                hashCode = new String("1008781317_" + dbd.getDBId() +
                        matchSourceId +
                        journalId +
                        dissection).hashCode();
            }
            catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public JournalDetailDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    public JournalDetailDataBean getJournalDetailDataBean() throws Exception {
        return getDataBean(null);
    }

    /**
     * Fills the given bean, or a new one, through the getters, so the key getters may insert an
     * unsaved object first. Both public variants pass null.
     */
    private JournalDetailDataBean getDataBean(JournalDetailDataBean bean) throws Exception {
        if (bean == null) {
            bean = new JournalDetailDataBean();
        }
        bean.setMatchSourceId(getMatchSourceId());
        bean.setJournalId(getJournalId());
        bean.setDissection(getDissection());
        bean.setAccountId(getAccountId());
        bean.setAccountType(getAccountType());
        bean.setAmount(getAmount());
        bean.setEventType(getEventType());
        bean.setDim1(getDim1());
        bean.setDim2(getDim2());
        bean.setDim3(getDim3());
        bean.setDim4(getDim4());
        bean.setDim5(getDim5());
        return bean;
    }

    /**
     * Two objects are equal when they have the same concrete class, the same three key values and
     * the same DB id; the other columns are ignored. The key getters may insert either object
     * before the comparison. Any exception is rethrown as RuntimeException because equals cannot
     * declare checked exceptions.
     */
    public boolean equals(Object object) {
        try {
            if (object == null || ! (object instanceof JournalDetail_Impl)) {
                return false;
            }
            JournalDetail_Impl bo = (JournalDetail_Impl) object;
            if (bo.getMatchSourceId() != getMatchSourceId()) {
                return false;
            }
            if (bo.getJournalId() != getJournalId()) {
                return false;
            }
            if (bo.getDissection() != getDissection()) {
                return false;
            }
            if (bo.getClass() != this.getClass()) {
                return false;
            }
            if (bo.getDBId() == this.getDBId()) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void update(JournalDetailDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * Applies all bean values as one change. preSet first checks the transaction and captures the
     * image, holdUpdate suppresses the save each setter would start, and the previous holdUpdate
     * value is restored even on failure. For a new object, the first key getter still inserts it,
     * because assureStorage lifts the hold. The final autoUpdate then saves or defers once.
     * Because preSet marked the object dirty, a stored row gets an UPDATE even if no value
     * differed.
     */
    public void set(JournalDetailDataBean bean)
            throws Exception {
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
            setMatchSourceId(bean.getMatchSourceId());
            setJournalId(bean.getJournalId());
            setDissection(bean.getDissection());
            setAccountId(bean.getAccountId());
            setAccountType(bean.getAccountType());
            setAmount(bean.getAmount());
            setEventType(bean.getEventType());
            setDim1(bean.getDim1());
            setDim2(bean.getDim2());
            setDim3(bean.getDim3());
            setDim4(bean.getDim4());
            setDim5(bean.getDim5());
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            holdUpdate = pre;
        }
        autoUpdate();
    }

    /**
     * Inserts an unsaved object or updates a dirty stored one; a clean stored object causes no
     * SQL. updateDefered is cleared afterwards, so the next change can be deferred again by
     * deferUpdate.
     */
    public void save() throws Exception {
        if (deleted) {
            throw new InvalidStateException(-1, "JournalDetail is deleted!");
        }
        if ( !stored) {
            insert();
        }
        else if (dirty) {
            update();
        }
        updateDefered = false;
    }

    /**
     * The SET part writes the twelve current fields, and the WHERE part requires every column to
     * still equal currentDBImage. Inside a transaction the connection comes from
     * getConnectionForUpdate, otherwise from the provider, and in both cases it is returned in
     * finally.
     */
    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.JournalDetail.save");
        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            // When the connection holds no statement under this key, the SQL is built and
            // registered under it. The column order here must match the order in which parameters
            // are set below.
            if (prep == null) {
                prep = dbc.getPreparedStatement(key.toString(),
                                                " UPDATE " + (provider.getPrefix()) + pmd.getTableName(provider) +
                                                " SET " +
                                                pmd.getFieldName("MatchSourceId", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("JournalId", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dissection", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("AccountId", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("AccountType", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Amount", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("EventType", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dim1", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dim2", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dim3", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dim4", provider) + " = ? " +
                                                ", " +
                                                pmd.getFieldName("Dim5", provider) + " = ? " +
                                                " WHERE " +
                                                pmd.getFieldName("MatchSourceId", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("JournalId", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dissection", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("AccountId", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("AccountType", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Amount", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("EventType", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dim1", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dim2", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dim3", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dim4", provider) + " = ? " +
                                                " AND  " +
                                                pmd.getFieldName("Dim5", provider) + " = ? ");
            }
            // Parameters 1 to 12 are the new values in SET order, and 13 to 24 are the old values
            // from image in WHERE order. The amount is passed with scale 5 in both places.
            int parmIndex = 1;
            prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(journalId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Integer(dissection), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, accountId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(accountType), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new Integer(eventType), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, dim1, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, dim2, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, dim3, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, dim4, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, dim5, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(image.journalId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Integer(image.dissection), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.accountId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.accountType), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new Integer(image.eventType), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.dim1, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.dim2, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.dim3, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.dim4, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.dim5, mapping.getJDBCTypeFor("String"));
            int n = prep.executeUpdate();
            // Zero rows means the row no longer holds the values in currentDBImage. rollback(true)
            // restores the fields and the image from the transaction snapshot before the
            // UpdateException is thrown.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("JournalDetail modified by other user!", this);
            }
            // The image now matches the row, so the next update's WHERE clause uses these values.
            // After that, the object registers as transaction listener once.
            updateDBImage(); /* also calls updateTransactionImage() */
            dirty = false;
            stored = true;
            if (provider instanceof AtomicDBTransaction) {
                if ( !participatingInTransaction) {
                    ((AtomicDBTransaction) provider).addListener(this);
                    participatingInTransaction = true;
                }
            }
        }
        catch (Exception e) {
            if ( !(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * stored is set before the statement runs, so the snapshot taken by updateDBImage records the
     * row as stored. Both catch blocks reset it, so the next save tries the insert again. A
     * CreateException is rethrown without logging, while other errors are logged first. On success
     * the object is put into the DBPersistenceManager cache and registers with the transaction.
     */
    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        stored = true;
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.JournalDetail.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.matching.db.JournalDetail.insert",
                                                "INSERT INTO " +
                                                (provider.getPrefix()) +
                                                pmd.getTableName(provider) +
                                                " ( " +
                                                pmd.getFieldName("MatchSourceId", provider) +
                                                ", " +
                                                pmd.getFieldName("JournalId", provider) +
                                                ", " +
                                                pmd.getFieldName("Dissection", provider) +
                                                ", " +
                                                pmd.getFieldName("AccountId", provider) +
                                                ", " +
                                                pmd.getFieldName("AccountType", provider) +
                                                ", " +
                                                pmd.getFieldName("Amount", provider) +
                                                ", " +
                                                pmd.getFieldName("EventType", provider) +
                                                ", " +
                                                pmd.getFieldName("Dim1", provider) +
                                                ", " +
                                                pmd.getFieldName("Dim2", provider) +
                                                ", " +
                                                pmd.getFieldName("Dim3", provider) +
                                                ", " +
                                                pmd.getFieldName("Dim4", provider) +
                                                ", " +
                                                pmd.getFieldName("Dim5", provider) +
                                                ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
            }
            prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, new Long(journalId), mapping.getJDBCTypeFor("long"));
            prep.setObject(3, new Integer(dissection), mapping.getJDBCTypeFor("int"));
            prep.setObject(4, accountId, mapping.getJDBCTypeFor("String"));
            prep.setObject(5, new Integer(accountType), mapping.getJDBCTypeFor("int"));
            prep.setObject(6, amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(7, new Integer(eventType), mapping.getJDBCTypeFor("int"));
            prep.setObject(8, dim1, mapping.getJDBCTypeFor("String"));
            prep.setObject(9, dim2, mapping.getJDBCTypeFor("String"));
            prep.setObject(10, dim3, mapping.getJDBCTypeFor("String"));
            prep.setObject(11, dim4, mapping.getJDBCTypeFor("String"));
            prep.setObject(12, dim5, mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();
            updateDBImage(); /* also calls updateTransactionImage() */
            dirty = false;
            DBPersistenceManager.cache(this);
            if ( !participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (CreateException e) {
            stored = false;
            throw e;
        }
        catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }
    }

    /**
     * Runs before every change and returns during construction. Otherwise it checks that the
     * transaction is active. For a stored object without an image, it captures the current fields
     * as currentDBImage before they are overwritten, which also takes the transaction snapshot.
     * Finally it marks the object dirty.
     */
    public void preSet() throws Exception {
        if (underConstruction) {
            return;
        }
        validateProvider();
        if (currentDBImage == null && stored) {
            updateDBImage();
        }
        dirty = true;
    }

    /**
     * Changes are refused while the provider is an AtomicDBTransaction that is not active; any
     * other provider passes the check.
     */
    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction && ! ((AtomicDBTransaction) provider).isActive()) {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Copies currentDBImage and the stored and deleted flags into the snapshot, but only when the
     * provider is an AtomicDBTransaction and either no snapshot exists or forse is true. The first
     * call therefore keeps the pre-change state, and later writes leave the snapshot alone until
     * commit forces a refresh. currentDBImage must be non-null when the copy runs.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (transactionImage == null || forse) {
            if (provider instanceof AtomicDBTransaction) {
                if (transactionImage == null) {
                    transactionImage = new TransactionImage();
                }
                if (transactionImage.dbImage == null) {
                    transactionImage.dbImage = new DBImage();
                }
                transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
                transactionImage.dbImage.journalId = currentDBImage.journalId;
                transactionImage.dbImage.dissection = currentDBImage.dissection;
                transactionImage.dbImage.accountId = currentDBImage.accountId;
                transactionImage.dbImage.accountType = currentDBImage.accountType;
                transactionImage.dbImage.amount = currentDBImage.amount;
                transactionImage.dbImage.eventType = currentDBImage.eventType;
                transactionImage.dbImage.dim1 = currentDBImage.dim1;
                transactionImage.dbImage.dim2 = currentDBImage.dim2;
                transactionImage.dbImage.dim3 = currentDBImage.dim3;
                transactionImage.dbImage.dim4 = currentDBImage.dim4;
                transactionImage.dbImage.dim5 = currentDBImage.dim5;
                transactionImage.stored = stored;
                transactionImage.deleted = deleted;
            }
        }
    }

    /**
     * Always clears cached relations and the deferral flag, and without a snapshot nothing else is
     * restored. Otherwise currentDBImage returns to the snapshot, the fields do too when
     * includeBOFields is true, and stored and deleted are restored. Example under an
     * AtomicDBTransaction: a loaded row updated from amount 10 to 20 gets its image, and with true
     * its field, back at 10. An object that ends up unstored leaves the DBPersistenceManager
     * cache.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null) {
            relationalCache.clear();
        }
        updateDefered = false;
        if (transactionImage == null) {
            return;
        }
        /* always reset DBImage */
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.journalId = transactionImage.dbImage.journalId;
        currentDBImage.dissection = transactionImage.dbImage.dissection;
        currentDBImage.accountId = transactionImage.dbImage.accountId;
        currentDBImage.accountType = transactionImage.dbImage.accountType;
        currentDBImage.amount = transactionImage.dbImage.amount;
        currentDBImage.eventType = transactionImage.dbImage.eventType;
        currentDBImage.dim1 = transactionImage.dbImage.dim1;
        currentDBImage.dim2 = transactionImage.dbImage.dim2;
        currentDBImage.dim3 = transactionImage.dbImage.dim3;
        currentDBImage.dim4 = transactionImage.dbImage.dim4;
        currentDBImage.dim5 = transactionImage.dbImage.dim5;
        /* the BO fields are only restored when requested */
        if (includeBOFields) {
            matchSourceId = transactionImage.dbImage.matchSourceId;
            journalId = transactionImage.dbImage.journalId;
            dissection = transactionImage.dbImage.dissection;
            accountId = transactionImage.dbImage.accountId;
            accountType = transactionImage.dbImage.accountType;
            amount = transactionImage.dbImage.amount;
            eventType = transactionImage.dbImage.eventType;
            dim1 = transactionImage.dbImage.dim1;
            dim2 = transactionImage.dbImage.dim2;
            dim3 = transactionImage.dbImage.dim3;
            dim4 = transactionImage.dbImage.dim4;
            dim5 = transactionImage.dbImage.dim5;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        if ( !stored) {
            DBPersistenceManager.removeFromCache(this);
        }
    }

    /**
     * A deleted object is removed from the DBPersistenceManager cache. Otherwise the snapshot is
     * forced to the current image, so a later rollback returns to the committed state. Both paths
     * end transaction participation and deferral.
     */
    public void commit() throws Exception {
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        }
        else {
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDBId() {
        return dbd.getDBId();
    }

    public DBData getDBData() {
        return dbd;
    }

    /**
     * Returns whether the save should wait. It returns false when deferUpdates is off, and nothing
     * is deferred without an AtomicDBTransaction provider. On the first call under such a provider
     * it registers the object with setDeferedForUpdate and sets updateDefered, and it returns true
     * until save, commit or rollback clears the flag.
     */
    protected boolean deferUpdate() throws Exception {
        if ( !deferUpdates) { // defering global off
            return false;
        }
        if ( !updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction) { // defering only allowed in context of transaction
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    protected boolean isCachedRelation(String relation) {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * When relation caching is off, the object is returned without being stored. An ArrayListImpl
     * is fixated before it is put in the map, and the same object is returned.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if ( !cacheRelations) {
            return object;
        }
        if (relationalCache == null) {
            relationalCache = new HashMap();
        }
        if (object instanceof ArrayListImpl) {
            ((ArrayListImpl) object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * Deleted objects are hidden: a single cached object that was deleted reads as null, and a
     * cached list is returned as its base copy with deleted entries removed.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) {
            return null;
        }
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        }
        else if (o instanceof ArrayListImpl) {
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            // Decrementing x after a removal makes the loop check the element that moved into the
            // freed slot. With [deleted a, b], a is removed at index 0, x goes to -1 and then to
            // 0, and b is checked.
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
                    list.remove(x--);
                }
            }
            return list;
        }
        else {
            return o;
        }
    }

    public void clearCachedRelation(String relation) {
        if (relationalCache != null) {
            relationalCache.remove(relation);
        }
    }

    /**
     * Holder for the twelve column values, used both as currentDBImage and inside
     * TransactionImage.
     */
    private static final class DBImage implements Serializable {

        private int matchSourceId;
        private long journalId;
        private int dissection;
        private String accountId;
        private int accountType;
        private BigDecimal amount;
        private int eventType;
        private String dim1;
        private String dim2;
        private String dim3;
        private String dim4;
        private String dim5;
    }

    /**
     * The snapshot that rollback restores from and commit refreshes, together with the stored and
     * deleted flags at that moment.
     */
    private static final class TransactionImage implements Serializable {

        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     * Looks up the owning journal by matchSourceId and journalId, leaving out dissection, and
     * returns its state. It reads the fields directly, so this call does not insert an unsaved
     * object.
     */
    public int getState() throws Exception {
        try { // state is 0 when the owning journal cannot be read
            JournalPK key = new JournalPK();
            key.setMatchSourceId(this.matchSourceId);
            key.setId(this.journalId);
            return JournalManagerFactory.getInstance(this.getDBData()).findByPrimaryKey(key).getState();
        }
        catch (Exception e) {
            return 0;
        }
    }
}
