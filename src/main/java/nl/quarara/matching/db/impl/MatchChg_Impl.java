/*
 * Persists one MatchChg table row: the fields mirror its eleven columns, and each setter marks the
 * object dirty and, unless updates are held or deferred to a transaction, writes it straight back
 * through insert or update. Rows are read from a ResultSet or built from a MatchChgDataBean, and
 * are copied out as a bean. Five columns (matchSourceId, applicationID, sourceId, legacyKey,
 * timestamp) form the key used by getPrimaryKey, equals, hashCode and delete. Updates are
 * optimistic: currentDBImage holds the column values last read or written, and the UPDATE matches
 * every column against it. Under an AtomicDBTransaction the object registers as a listener and
 * keeps a TransactionImage snapshot that commit moves forward and rollback restores from.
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
import nl.quarara.matching.db.MatchChg;
import nl.quarara.matching.db.MatchChgDataBean;
import nl.quarara.matching.db.MatchChgPK;

import org.w3c.dom.DOMImplementation;

/**
 * Registers itself through AtomicDBTransaction.addListener in insert, update and delete, so the
 * transaction can reach its commit and rollback methods.
 */
public class MatchChg_Impl implements MatchChg, BusinessObject_Impl, DBTransactionListener {
    private static final String APPLICATION="mm";
    /**
     * Maps the logical column names used here, such as "MatchSource Id", and the table name to the
     * real names for a given ConnectionProvider. Both the SQL text and the ResultSet lookups go
     * through it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataMatchChg.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    /**
     * Always true, so whether a setter saves at once depends only on holdUpdate and deferUpdate().
     */
    protected final static boolean autoUpdate = true;
    protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When enabled and the provider is an AtomicDBTransaction, a change is registered with the
     * transaction instead of being saved by each setter. updateDefered records that this object is
     * already registered, and save, commit and rollback clear it.
     */
    protected final static boolean deferUpdates = DBConfig.getDeferUpdates();
    protected boolean updateDefered;
    
    /**
     * Set by set(bean) so that a batch of setters ends in at most one save.
     */
    protected boolean holdUpdate;
    /**
     * Marks a field change not yet written; update() and insert() clear it after a successful
     * write.
     */
    protected boolean dirty;
    /**
     * True once the row exists. insert() sets it before executing and resets it if the insert
     * fails.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so the constructors' setter calls only
     * assign fields.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode(); zero means it has not been computed yet.
     */
    protected int hashCode=0;
    /**
     * Stays null until the first addCachedRelationObject, and is transient so serialization drops
     * it.
     */
    protected transient HashMap relationalCache;
    /**
     * Snapshot of the database image and the stored and deleted flags, taken on first write within
     * a transaction; rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Column values as last read or written, used as the WHERE values of update(). loadData sets
     * it to null, and preSet rebuilds it from the fields before the first change of a stored
     * object.
     */
    private DBImage currentDBImage;

    //Persistent attributes
    protected DBData dbd;

    /**
     * In-memory column values. The setters turn null strings into "" and null amounts into zero,
     * so after construction only timestamp can be null.
     */
    protected int matchSourceId;
    protected String applicationID;
    protected String sourceId;
    protected String legacyKey;
    protected String creditor;
    protected BigDecimal amtToMatch;
    protected BigDecimal amtToMatchF;
    protected String currency;
    protected BigDecimal rate;
    protected Timestamp timestamp;
    protected String user;

    
    protected MatchChg_Impl()throws Exception{
        // Falls back to the default DBData of the "mm" application.
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected MatchChg_Impl(DBData _dbd)throws Exception{
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Sets only the five key columns; the other fields keep the defaults from
     * initializeTheImplementationClass.
     */
    protected MatchChg_Impl(DBData _dbd,
                                   int _matchSourceId,
                                   String _applicationID,
                                   String _sourceId,
                                   String _legacyKey,
                                   Timestamp _timestamp) throws Exception{
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            // Keeps the setters from marking dirty or saving; the finally block clears the flag
            // even when a setter throws.
            underConstruction = true;
            setMatchSourceId(_matchSourceId);
            setApplicationID(_applicationID);
            setSourceId(_sourceId);
            setLegacyKey(_legacyKey);
            setTimestamp(_timestamp);
        } finally {
            underConstruction = false;
        }
    }

    protected MatchChg_Impl(DBData _dbd, MatchChgDataBean bean)throws Exception{
        dbd = _dbd;
        // Compares the exact class name, so a subclass of MatchChgDataBean is rejected as well.
        if(!bean.getClass().getName().equals("nl.quarara.matching.db.MatchChgDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate MatchChg with "+bean.getClass().getName()+"!! Use nl.quarara.matching.db.MatchChgDataBean instead !");
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setApplicationID(bean.getApplicationID());
            setSourceId(bean.getSourceId());
            setLegacyKey(bean.getLegacyKey());
            setCreditor(bean.getCreditor());
            setAmtToMatch(bean.getAmtToMatch());
            setAmtToMatchF(bean.getAmtToMatchF());
            setCurrency(bean.getCurrency());
            setRate(bean.getRate());
            setTimestamp(bean.getTimestamp());
            setUser(bean.getUser());
        } finally {
            underConstruction = false;
        }
    }

    /**
     * Builds from the row the ResultSet currently points at. stored is true, so later key getters
     * do not try to insert it again.
     */
    public MatchChg_Impl(DBData _dbd, ResultSet rs) throws Exception {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }                               

    /**
     * Reads the current row only and never moves the cursor; the caller positions it. Fields are
     * reset to defaults first, then each is taken by its mapped column name.
     */
    public void loadData(ResultSet rs) throws Exception{
        initializeTheImplementationClass();
        final ConnectionProvider provider = getConnectionProvider();
        matchSourceId = rs.getInt(pmd.getFieldName("MatchSource Id", provider));
        applicationID = rs.getString(pmd.getFieldName("ApplicationID", provider));
        sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
        legacyKey = rs.getString(pmd.getFieldName("LegacyKey", provider));
        creditor = rs.getString(pmd.getFieldName("Creditor", provider));
        amtToMatch = rs.getBigDecimal(pmd.getFieldName("AmtToMatch", provider));
        amtToMatchF = rs.getBigDecimal(pmd.getFieldName("AmtToMatchF", provider));
        currency = rs.getString(pmd.getFieldName("Currency", provider));
        rate = rs.getBigDecimal(pmd.getFieldName("Rate", provider));
        timestamp = rs.getTimestamp(pmd.getFieldName("Timestamp", provider));
        user = rs.getString(pmd.getFieldName("User", provider));
        // Dropping the image makes the next preSet capture these freshly loaded values as the
        // optimistic-lock baseline.
        currentDBImage=null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception{
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Goes through the getters, so on an unstored object the first one can trigger an insert
     * through assureStorage.
     */
    public Object getPrimaryKey() throws Exception{
        MatchChgPK key = new MatchChgPK();
        key.setMatchSourceId(getMatchSourceId());
        key.setApplicationID(getApplicationID());
        key.setSourceId(getSourceId());
        key.setLegacyKey(getLegacyKey());
        key.setTimestamp(getTimestamp());
        return key;
    }

    @Override
    public int getMatchSourceId() throws Exception{
        // Each key getter first runs assureStorage, so reading a key of a new, non-deferred object
        // inserts its row.
        assureStorage();
        return matchSourceId;
    }
    
    @Override
    public String getApplicationID() throws Exception{
        assureStorage();
        return applicationID;
    }
    
    @Override
    public String getSourceId() throws Exception{
        assureStorage();
        return sourceId;
    }
    
    @Override
    public String getLegacyKey() throws Exception{
        assureStorage();
        return legacyKey;
    }
    
    @Override
    public String getCreditor() throws Exception{
        // Non-key getters skip assureStorage and just return the field.
        return creditor;
    }
    
    @Override
    public BigDecimal getAmtToMatch() throws Exception{
        return amtToMatch;
    }
    
    @Override
    public BigDecimal getAmtToMatchF() throws Exception{
        return amtToMatchF;
    }
    
    @Override
    public String getCurrency() throws Exception{
        return currency;
    }
    
    @Override
    public BigDecimal getRate() throws Exception{
        return rate;
    }
    
    @Override
    public java.sql.Timestamp getTimestamp() throws Exception{
        assureStorage();
        return timestamp;
    }
    
    @Override
    public String getUser() throws Exception{
        return user;
    }
    
    public void setMatchSourceId(int _matchSourceId) throws Exception {
        // The getter call can trigger an insert of a new object before the comparison. An equal
        // value returns early and leaves the object clean.
        if(_matchSourceId == getMatchSourceId()) return;
        preSet();
        matchSourceId = _matchSourceId;
        autoUpdate();
    }

    public void setApplicationID(String _applicationID) throws Exception {
        // A null argument is stored as "". Setting null over "" therefore counts as no change.
        if(_applicationID == null) _applicationID = "";
        if(_applicationID.equals(getApplicationID())) return;
        preSet();
        applicationID = _applicationID;
        autoUpdate();
    }

    public void setSourceId(String _sourceId) throws Exception {
        if(_sourceId == null) _sourceId = "";
        if(_sourceId.equals(getSourceId())) return;
        preSet();
        sourceId = _sourceId;
        autoUpdate();
    }

    public void setLegacyKey(String _legacyKey) throws Exception {
        if(_legacyKey == null) _legacyKey = "";
        if(_legacyKey.equals(getLegacyKey())) return;
        preSet();
        legacyKey = _legacyKey;
        autoUpdate();
    }

    @Override
    public void setCreditor(String _creditor) throws Exception {
        if(_creditor == null) _creditor = "";
        if(_creditor.equals(getCreditor())) return;
        preSet();
        creditor = _creditor;
        autoUpdate();
    }
    
    @Override
    public void setAmtToMatch(BigDecimal  _amtToMatch) throws Exception {
        // BigDecimal.equals compares scale. With the default 0.00000, passing new BigDecimal("0")
        // is scale 0 against scale 5, so it counts as a change and the object becomes dirty.
        if(_amtToMatch == null) _amtToMatch =  new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
        if(_amtToMatch.equals(getAmtToMatch())) return;
        preSet();
        amtToMatch = _amtToMatch;
        autoUpdate();
    }
    
    @Override
    public void setAmtToMatchF(BigDecimal  _amtToMatchF) throws Exception {
        if(_amtToMatchF == null) _amtToMatchF =  new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
        if(_amtToMatchF.equals(getAmtToMatchF())) return;
        preSet();
        amtToMatchF = _amtToMatchF;
        autoUpdate();
    }
    
    @Override
    public void setCurrency(String _currency) throws Exception {
        if(_currency == null) _currency = "";
        if(_currency.equals(getCurrency())) return;
        preSet();
        currency = _currency;
        autoUpdate();
    }
    
    @Override
    public void setRate(BigDecimal  _rate) throws Exception {
        // Same rule as the amounts, but the default rate uses scale 9 to match the scale passed
        // when binding rate in SQL.
        if(_rate == null) _rate =  new BigDecimal("0.00").setScale(9,BigDecimal.ROUND_HALF_EVEN);
        if(_rate.equals(getRate())) return;        
        preSet();
        rate = _rate;
        autoUpdate();
    }
    
    public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception {
        // Timestamp is the only field whose setter keeps null. Null equals null, and otherwise
        // Timestamp.equals decides.
        if((_timestamp == null)?(getTimestamp() == null):(_timestamp.equals(getTimestamp()))) return;
        preSet();
        timestamp = _timestamp;
        autoUpdate();
    }
    
    @Override
    public void setUser(String _user) throws Exception {
        if(_user == null) _user = "";
        if(_user.equals(getUser())) return;
        preSet();
        user = _user;
        autoUpdate();
    }

    

    /**
     * Resets every field except timestamp, which keeps its current value; on a new object that is
     * null.
     */
    private void initializeTheImplementationClass() throws Exception{
        matchSourceId =0;
        applicationID="";
        sourceId="";
        legacyKey="";
        creditor="";
        amtToMatch=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
        amtToMatchF=new BigDecimal("0.00").setScale(5,BigDecimal.ROUND_HALF_EVEN);
        currency="";
        rate=new BigDecimal("0.00").setScale(9,BigDecimal.ROUND_HALF_EVEN);
        user="";

    }




    /**
     * Copies the current fields into currentDBImage, creating it on first use, and then lets
     * updateTransactionImage take its first snapshot.
     */
    protected void updateDBImage() throws Exception{
        if (currentDBImage == null)
            currentDBImage = new DBImage();   

        currentDBImage.matchSourceId = matchSourceId;
        currentDBImage.applicationID = applicationID;
        currentDBImage.sourceId = sourceId;
        currentDBImage.legacyKey = legacyKey;
        currentDBImage.creditor = creditor;
        currentDBImage.amtToMatch = amtToMatch;
        currentDBImage.amtToMatchF = amtToMatchF;
        currentDBImage.currency = currency;
        currentDBImage.rate = rate;
        currentDBImage.timestamp = timestamp;
        currentDBImage.user = user;
        updateTransactionImage();
    }

    /**
     * Runs after each field change. It throws on a deleted object, marks it dirty, and saves only
     * if the change is not deferred, not held and autoUpdate is set. deferUpdate() is evaluated
     * first and may register the object with the transaction.
     */
    private void autoUpdate() throws Exception{
        if(underConstruction) return;
        if(deleted) throw new InvalidStateException("MatchChg is deleted!");
        dirty = true;
        if(!deferUpdate() && !holdUpdate && autoUpdate)
            save();
    }

    /**
     * For an object not yet stored and not deferred, forces a save even inside set(bean) by
     * clearing holdUpdate for one autoUpdate call and then restoring it. Stored or deferred
     * objects return immediately.
     */
    public void assureStorage() throws Exception {
        if(!stored && !updateDefered){
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    @Override
    public void delete() throws Exception {
        if(deleted) return;
        if(stored){
            ConnectionProvider provider = getConnectionProvider();
            // Joins the transaction before the removal, and clears updateDefered so the delete is
            // not treated as a pending deferred update.
            if(!participatingInTransaction && provider instanceof AtomicDBTransaction){
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            // The key is built from the current fields, not from currentDBImage, so unsaved key
            // changes affect which row is removed.
            MatchChgPK key = new MatchChgPK();
            key.setMatchSourceId(getMatchSourceId());
            key.setApplicationID(getApplicationID());
            key.setSourceId(getSourceId());
            key.setLegacyKey(getLegacyKey());
            key.setTimestamp(getTimestamp());
            ((MatchChgManager_Impl)MatchChgManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        deleted = true;
    }

    @Override
    public void refreshData() throws Exception {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs =((MatchChgManager_Impl)MatchChgManager_Impl.getInstance(dbd)).getResultSet((MatchChgPK)getPrimaryKey());
            loadData(rs);
        } catch(FinderException e){
            throw new DeletedException("Deleted by other user");
        } finally {
            if(rs != null)
            try {
                rs.close();
            }catch(Exception e){
                Log.error(e.getMessage());
            }
        }
    }
    
    @Override
    public int hashCode() {
        if(hashCode == 0)
            try {
                hashCode = (new String("-1155517216_"+dbd.getDBId()+
                                       matchSourceId+
                                       applicationID+
                                       sourceId+
                                       legacyKey+
                                       timestamp)).hashCode();
            } catch(Exception e){
                throw new RuntimeException(e.getMessage());
            }
        return hashCode;
    }
    
    @Override
    public MatchChgDataBean getDataBean() throws Exception {
       return getDataBean(null);
    }

    @Override
    public MatchChgDataBean getMatchChgDataBean() throws Exception {
       return getDataBean(null);
    }

    /**
     * Fills a new bean when given null. The key getters can trigger an insert of an unstored
     * object.
     */
    private MatchChgDataBean getDataBean(MatchChgDataBean bean) throws Exception {
        if(bean == null) bean = new MatchChgDataBean();
        bean.setMatchSourceId(getMatchSourceId());
        bean.setApplicationID(getApplicationID());
        bean.setSourceId(getSourceId());
        bean.setLegacyKey(getLegacyKey());
        bean.setCreditor(getCreditor());
        bean.setAmtToMatch(getAmtToMatch());
        bean.setAmtToMatchF(getAmtToMatchF());
        bean.setCurrency(getCurrency());
        bean.setRate(getRate());
        bean.setTimestamp(getTimestamp());
        bean.setUser(getUser());
        return bean;
    }

    @Override
    public boolean equals(Object object) {
        try {
            if(object == null||!(object instanceof MatchChg_Impl))
                return false;
            MatchChg_Impl bo = (MatchChg_Impl)object;
            if(!(bo.getMatchSourceId() == getMatchSourceId())) return false;
            if(bo.getApplicationID() == null) {
                if(getApplicationID() != null) return false;
            } else
                if(!bo.getApplicationID().equals(getApplicationID()))
                    return false;
            if(bo.getSourceId() == null) {
                if(getSourceId() != null) return false;
            } else
                if(!bo.getSourceId().equals(getSourceId()))
                    return false;
            if(bo.getLegacyKey() == null) {
                if(getLegacyKey() != null) return false;
            } else
                if(!bo.getLegacyKey().equals(getLegacyKey()))
                    return false;
            if(bo.getTimestamp() == null) {
                if(getTimestamp() != null) return false;
            } else
                if(!bo.getTimestamp().equals(getTimestamp()))
                    return false;
            if(bo.getClass() != this.getClass()) return false;
            if(bo.getDBId() == getDBId()) return true;
            return false;
        } catch(Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public void update(MatchChgDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * preSet runs once up front, then holdUpdate suppresses the save in each setter, and the
     * single autoUpdate below writes the whole batch. Example: changing creditor and currency
     * gives one UPDATE instead of two.
     */
    public void set(MatchChgDataBean bean) throws Exception {
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
            setMatchSourceId(bean.getMatchSourceId());
            setApplicationID(bean.getApplicationID());
            setSourceId(bean.getSourceId());
            setLegacyKey(bean.getLegacyKey());
            setCreditor(bean.getCreditor());
            setAmtToMatch(bean.getAmtToMatch());
            setAmtToMatchF(bean.getAmtToMatchF());
            setCurrency(bean.getCurrency());
            setRate(bean.getRate());
            setTimestamp(bean.getTimestamp());
            setUser(bean.getUser());

        } catch(Exception e){
            throw e;
        } finally { holdUpdate = pre; }
        autoUpdate();
    }

    /**
     * Chooses insert for an unstored object and update only for a stored dirty one; a stored clean
     * object causes no SQL. The deferred flag is cleared after either.
     */
    public void save() throws Exception {
        if(deleted)
            throw new InvalidStateException(-1, "MatchChg is deleted!");
        if(!stored)
            insert();
        else
        if(dirty)
            update();
        updateDefered = false;
    }

    /**
     * Optimistic update: SET writes all eleven current fields, and WHERE requires every column to
     * equal currentDBImage. Zero affected rows means another writer changed or removed the row.
     */
    private void update() throws Exception{
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc = null;
        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();
        PreparedStatement prep = null;
        DBImage image = currentDBImage;
        // The cached statement key ends in "0" or "1" because the SQL text differs when the old
        // timestamp is null: "IS NULL" takes no parameter.
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchChg.save");
        key.append(image.timestamp == null?"0":"1");
        try {
            prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                StringBuffer sql = new StringBuffer(" UPDATE ");
                sql.append(provider.getPrefix());
                sql.append(pmd.getTableName(provider));
                sql.append(" SET ");
                sql.append(pmd.getFieldName("MatchSource Id", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("ApplicationID", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("SourceId", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("LegacyKey", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("Creditor", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("AmtToMatch", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("Currency", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("Rate", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("Timestamp", provider)).append(" = ? ");
                sql.append(", "+pmd.getFieldName("User", provider)).append(" = ? ");
                sql.append(" WHERE ");
                sql.append(pmd.getFieldName("MatchSource Id", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("ApplicationID", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("SourceId", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("LegacyKey", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("Creditor", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("AmtToMatch", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("AmtToMatchF", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("Currency", provider)).append(" = ? ");
                sql.append(" AND  "+pmd.getFieldName("Rate", provider)).append(" = ? ");
                // Null never equals null in SQL, so a null old timestamp is matched with IS NULL
                // and its bind is skipped further down.
                sql.append(" AND  "+pmd.getFieldName("Timestamp", provider)).append(image.timestamp == null?" IS NULL":" = ?");
                sql.append(" AND  "+pmd.getFieldName("User", provider)).append(" = ? ");

                prep = dbc.getPreparedStatement(key.toString(), sql.toString());
            }
            // Bind order: parameters 1 to 11 are the new values, then 12 to 22 (or 21 without a
            // timestamp) are the image values in the same column order as the WHERE clause.
            int parmIndex = 1;
            prep.setObject(parmIndex++,new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,applicationID, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,sourceId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,creditor, mapping.getJDBCTypeFor("String"));
            // The extra argument is the scale: 5 for both amounts and 9 for rate, the same scales
            // as the defaults.
            prep.setObject(parmIndex++,amtToMatch, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(parmIndex++,amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(parmIndex++,currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,rate, mapping.getJDBCTypeFor("BigDecimal"),9);
            if(timestamp == null)
                prep.setNull(parmIndex++,mapping.getJDBCTypeFor("Timestamp"));
            else
                 prep.setObject(parmIndex++,timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++,user, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++,image.applicationID, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.sourceId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.creditor, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.amtToMatch, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(parmIndex++,image.amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(parmIndex++,image.currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,image.rate, mapping.getJDBCTypeFor("BigDecimal"),9);
            if(image.timestamp != null)
                prep.setObject(parmIndex++,image.timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++,image.user, mapping.getJDBCTypeFor("String"));

            int n = prep.executeUpdate();
            // rollback(true) restores both the image and the fields from the transaction snapshot,
            // if one exists, before reporting the conflict.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("MatchChg modified by other user!", this);
            }
            // After success the image moves forward to the written values, which become the
            // baseline for the next update.
            updateDBImage();
            dirty = false;
            stored = true;
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (Exception e) {
            if (!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }

    }

    /**
     * Writes all eleven fields as a new row, caches the object in DBPersistenceManager and joins
     * an AtomicDBTransaction if one is active.
     */
    private void insert() throws Exception{
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // Set before executing; both catch blocks put it back to false, so a failed insert leaves
        // the object unstored.
        stored = true;
        DBConnection dbc = null;
        if (provider instanceof AtomicDBTransaction)
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        else
            dbc = provider.getConnection();
        PreparedStatement prep = null;
        try {
            prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchChg.insert");
            if (prep == null) {
            StringBuffer sql = new StringBuffer("INSERT INTO ");
            sql.append(provider.getPrefix());
            sql.append(pmd.getTableName(provider))
                  .append(" ( ");
            sql.append(pmd.getFieldName("MatchSource Id", provider)).append(", ");
            sql.append(pmd.getFieldName("ApplicationID", provider)).append(", ");
            sql.append(pmd.getFieldName("SourceId", provider)).append(", ");
            sql.append(pmd.getFieldName("LegacyKey", provider)).append(", ");
            sql.append(pmd.getFieldName("Creditor", provider)).append(", ");
            sql.append(pmd.getFieldName("AmtToMatch", provider)).append(", ");
            sql.append(pmd.getFieldName("AmtToMatchF", provider)).append(", ");
            sql.append(pmd.getFieldName("Currency", provider)).append(", ");
            sql.append(pmd.getFieldName("Rate", provider)).append(", ");
            sql.append(pmd.getFieldName("Timestamp", provider)).append(", ");
            sql.append(pmd.getFieldName("User", provider)).append(")");
            // Eleven placeholders, bound by position in the same order as the column list above.
            sql.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?)");
            prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchChg.insert", sql.toString());
            }
            prep.setObject(1,new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2,applicationID, mapping.getJDBCTypeFor("String"));
            prep.setObject(3,sourceId, mapping.getJDBCTypeFor("String"));
            prep.setObject(4,legacyKey, mapping.getJDBCTypeFor("String"));
            prep.setObject(5,creditor, mapping.getJDBCTypeFor("String"));
            prep.setObject(6,amtToMatch, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(7,amtToMatchF, mapping.getJDBCTypeFor("BigDecimal"),5);
            prep.setObject(8,currency, mapping.getJDBCTypeFor("String"));
            prep.setObject(9,rate, mapping.getJDBCTypeFor("BigDecimal"),9);
            if(timestamp == null)
                prep.setNull(10,mapping.getJDBCTypeFor("Timestamp"));
            else
                 prep.setObject(10,timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(11,user, mapping.getJDBCTypeFor("String"));

            prep.executeUpdate();
            // Takes the first database image from the just-inserted values; under a transaction
            // this also records the snapshot.
            updateDBImage();
            dirty = false;
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction){
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e){
            stored = false;
            throw e;
        } catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }


    /**
     * Runs before any field change except during construction. A stored object with no image gets
     * one from its fields, so the image still holds the values before this change.
     */
    public void preSet() throws Exception {
        if(underConstruction) return;
        validateProvider();
        if(currentDBImage == null && stored)
            updateDBImage();
        dirty = true;
    }

    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // Under an AtomicDBTransaction that is not active, modifying is refused before any field
        // changes.
        if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive())
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }

    protected void updateTransactionImage() throws Exception{
        updateTransactionImage(false);
    }

    /**
     * Copies currentDBImage into the snapshot only when no snapshot exists yet or when forced, and
     * only under an AtomicDBTransaction. So the first write in a transaction fixes the rollback
     * point until commit forces a refresh.
     */
    protected void updateTransactionImage(boolean forse) throws Exception{
        ConnectionProvider provider = getConnectionProvider();
        if(transactionImage == null ||forse){
            if (provider instanceof AtomicDBTransaction){
                if(transactionImage == null) transactionImage = new TransactionImage();
                if(transactionImage.dbImage == null) transactionImage.dbImage = new DBImage();
                transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
                transactionImage.dbImage.applicationID = currentDBImage.applicationID;
                transactionImage.dbImage.sourceId = currentDBImage.sourceId;
                transactionImage.dbImage.legacyKey = currentDBImage.legacyKey;
                transactionImage.dbImage.creditor = currentDBImage.creditor;
                transactionImage.dbImage.amtToMatch = currentDBImage.amtToMatch;
                transactionImage.dbImage.amtToMatchF = currentDBImage.amtToMatchF;
                transactionImage.dbImage.currency = currentDBImage.currency;
                transactionImage.dbImage.rate = currentDBImage.rate;
                transactionImage.dbImage.timestamp = currentDBImage.timestamp;
                transactionImage.dbImage.user = currentDBImage.user;
                transactionImage.stored = stored;
                transactionImage.deleted = deleted;
            }
        }
    }


        /**
         * Restores currentDBImage from the snapshot. With includeBOFields it also resets the
         * fields, as update() does on a conflict. Without a snapshot it only clears the relation
         * cache and the deferred flag.
         */
        public void rollback(boolean includeBOFields) throws Exception {
            if (relationalCache != null) {   //We must clear the relational cache since we might
                                             //use old values on a rollback
                relationalCache.clear();
            }
            updateDefered = false;
            // Without a snapshot nothing was written within a transaction, so there is no image to
            // restore.
            if ( transactionImage == null)
                return;
            currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
            currentDBImage.applicationID = transactionImage.dbImage.applicationID;
            currentDBImage.sourceId = transactionImage.dbImage.sourceId;
            currentDBImage.legacyKey = transactionImage.dbImage.legacyKey;
            currentDBImage.creditor = transactionImage.dbImage.creditor;
            currentDBImage.amtToMatch = transactionImage.dbImage.amtToMatch;
            currentDBImage.amtToMatchF = transactionImage.dbImage.amtToMatchF;
            currentDBImage.currency = transactionImage.dbImage.currency;
            currentDBImage.rate = transactionImage.dbImage.rate;
            currentDBImage.timestamp = transactionImage.dbImage.timestamp;
            currentDBImage.user = transactionImage.dbImage.user;

            if(includeBOFields){
                matchSourceId= transactionImage.dbImage.matchSourceId;
                applicationID= transactionImage.dbImage.applicationID;
                sourceId= transactionImage.dbImage.sourceId;
                legacyKey= transactionImage.dbImage.legacyKey;
                creditor= transactionImage.dbImage.creditor;
                amtToMatch= transactionImage.dbImage.amtToMatch;
                amtToMatchF= transactionImage.dbImage.amtToMatchF;
                currency= transactionImage.dbImage.currency;
                rate= transactionImage.dbImage.rate;
                timestamp= transactionImage.dbImage.timestamp;
                user= transactionImage.dbImage.user;
            }
            stored = transactionImage.stored;
            deleted = transactionImage.deleted;
            participatingInTransaction = false;
            // An object whose snapshot was unstored, such as one inserted inside the rolled-back
            // transaction, is dropped from the persistence cache.
            if(!stored)
                DBPersistenceManager.removeFromCache(this);
        }


    /**
     * A deleted object leaves the cache. Otherwise the snapshot is forced to the committed image,
     * so a later rollback returns to this state.
     */
    public void commit() throws Exception {
        if(deleted){
            DBPersistenceManager.removeFromCache(this);
        }else{
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData(){
        return pmd;
    }

    @Override
    public boolean isDeleted(){
        return deleted;
    }

    public int getDBId(){
        return dbd.getDBId();
    }

    @Override
    public DBData getDBData() {
        return dbd;
    }




    /**
     * Returns false unless deferred updates are configured. Under an AtomicDBTransaction the
     * object is registered once with setDeferedForUpdate and then reports true until save, commit
     * or rollback clears the flag; outside one it stays false and the change is saved at once.
     */
    protected boolean deferUpdate() throws Exception{
        if(!deferUpdates)
            return false;
        if(!updateDefered){
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction){
                ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

        /**
         * Checks only that the key is present, so it can return true while getCachedRelationObject
         * returns null for a deleted object.
         */
        protected boolean isCachedRelation(String relation){
            return relationalCache==null?false:relationalCache.containsKey(relation);
        }

        /**
         * With relation caching switched off, nothing is stored and the object comes back
         * unchanged. ArrayListImpl values are fixated before caching.
         */
        public Object addCachedRelationObject(String relation,Object object){
            if(!cacheRelations)
                return object;
            if(relationalCache == null)
                  relationalCache = new HashMap();
            if(object instanceof ArrayListImpl)
                ((ArrayListImpl)object).fixate();
            relationalCache.put(relation,object);
            return object;
        }

        /**
         * Deleted objects are never returned. A cached business object that is deleted yields
         * null, and a list yields a copy with deleted entries removed, leaving the cached list
         * unchanged.
         */
        protected Object getCachedRelationObject(String relation){
            if(relationalCache == null)
                return null;
            Object o = relationalCache.get(relation);
            if(o instanceof BusinessObject_Impl){  //To be sure the returned object is consistent we must ensure
                                                   //that the cached object is not deleted.
                return ((BusinessObject_Impl)o).isDeleted()?null:o;
            }else if (o instanceof ArrayListImpl){ //To be sure the returned object is consistent we must ensure
                                                   //that the cached objects are not deleted.
                ArrayList list =((ArrayListImpl)o).getBaseCopy();
                // x-- re-examines the same index after a removal. For [A, B(deleted), C], B is
                // removed at x=1, x returns to 1 and C is checked next.
                for(int x = 0; x< list.size();x++)
                    if(((BusinessObject_Impl)list.get(x)).isDeleted())
                        list.remove(x--);
                return list;
            }
            return o;
        }

        /**
         * Removes only the named relation; other cached relations stay.
         */
        public void clearCachedRelation(String relation){
            if(relationalCache != null)
                relationalCache.remove(relation);
        }








    /**
     * Plain holder of the eleven column values, used both as the optimistic-lock baseline and
     * inside the transaction snapshot.
     */
    private static final class DBImage implements Serializable{
        private int matchSourceId ;
        private String applicationID ;
        private String sourceId ;
        private String legacyKey ;
        private String creditor ;
        private BigDecimal amtToMatch ;
        private BigDecimal amtToMatchF ;
        private String currency ;
        private BigDecimal rate ;
        private Timestamp timestamp ;
        private String user ;
    }

 /**
  * Snapshot for rollback: the database image plus the stored and deleted flags as they were at the
  * first write in the transaction.
  */
 private static final class TransactionImage implements Serializable{
        private DBImage dbImage;
        boolean stored;
        boolean deleted;

    }

}
