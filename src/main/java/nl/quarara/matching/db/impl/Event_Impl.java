/*
 * Maps one row of the Event table to a mutable business object and keeps it in step with the
 * database. Setters replace nulls with defaults and skip unchanged values. Otherwise they call
 * preSet, which snapshots the last known row into a DBImage, and then autoUpdate, which either
 * saves at once or leaves the write to a deferring transaction. save chooses an insert or an
 * optimistic update whose WHERE clause matches every column of that snapshot. With an
 * AtomicDBTransaction provider the object registers as a listener, and commit and rollback move
 * values between the DBImage and a TransactionImage.
 */
package nl.quarara.matching.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventDataBean;
import nl.quarara.matching.db.EventPK;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JournalPK;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;

import org.w3c.dom.DOMImplementation;

/*
 * Table: Event
 * For record identification we use the following columns: MatchSourceId, LegacyKey_A, LegacyKey_B, Timestamp
 * BusinessObject class for table Event.
 */
public class Event_Impl implements Event, BusinessObject_Impl, DBTransactionListener
{
    /**
     * Application name passed to DBData.getDefaultDBData by the no-argument constructor to pick
     * the database this object uses.
     */
    private static final String APPLICATION="mm";
    /**
     * Shared metadata that translates logical column names such as "LegacyKey_A" into the physical
     * table and field names for a given provider; every SQL string and ResultSet read in this
     * class goes through it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataEvent.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    
    /*是否自动更新*/
    protected static final boolean autoUpdate=true;
    /*是否缓存关联*/
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once at class load: when false, deferUpdate always returns false and every change
     * outside set() is written immediately by autoUpdate.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    
    /**
     * True once this object has registered itself with the transaction for a later write; save,
     * rollback and commit clear it, and while it is set assureStorage does not force an insert.
     */
    protected boolean updateDefered;
    /**
     * Set by set() while it copies a whole bean, so that the individual setters mark the object
     * dirty without saving after every field.
     */
    protected boolean holdUpdate;
    /**
     * True when field values differ from what was last written; save only issues an UPDATE for a
     * stored object when this is set.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database, either because it was loaded from a ResultSet or
     * because insert ran; save uses it to choose between insert and update.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can fill fields through
     * the setters without touching the database or requiring an active transaction.
     */
    protected boolean underConstruction;
    /**
     * Guards against adding this object to the transaction's listener list more than once; cleared
     * by commit and rollback.
     */
    protected boolean participatingInTransaction;
    /**
     * Lazily computed hash; zero means not yet computed, so a computed value of zero is
     * recalculated on each call.
     */
    protected int hashCode;
    /**
     * Memoized related objects keyed by relation name; transient, so it is not carried along when
     * the object is serialized.
     */
    protected transient HashMap relationalCache;
    
    /**
     * Snapshot taken at the start of the current transaction (or refreshed by commit), used by
     * rollback to restore field values and the stored and deleted flags.
     */
    private TransactionImage transactionImage;
    /**
     * Column values as last read from or written to the database; update binds them in its WHERE
     * clause, so a row changed by someone else matches nothing.
     */
    private DBImage currentDBImage;
    protected DBData dbd;
    
    protected int matchSourceId;
    protected String legacyKeyA;
    protected String legacyKeyB;
    protected Timestamp timestamp;
    protected String userId;
    protected int type;
    protected BigDecimal amount;
    protected BigDecimal amountF;
    protected int processCode;
    protected byte[] processNote;
    protected int bookYear;
    protected int bookPeriod;
    protected long journal3;
    
    // default constructor. Create new BusinessObject
    protected Event_Impl() throws Exception {
        // Delegates to the DBData constructor using the default database for APPLICATION; the
        // object starts unstored with default field values.
        this(DBData.getDefaultDBData(APPLICATION));
    }
    
    // create a new BusinessObject using provided connection
    protected Event_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        // Fills every field with its default so a new object never holds null strings, amounts or
        // timestamp before the first save.
        initializeTheImplementationClass();
    }

    //create a new BusinessObject using provided connection, while populating the key attributes
    protected Event_Impl(DBData _dbd, int _matchSourceId, String _legacyKeyA, String _legacyKeyB, Timestamp _timestamp) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try{
            // Key setters read the current key through getters that call assureStorage;
            // underConstruction makes the resulting autoUpdate return early, so nothing is
            // inserted during construction.
            underConstruction = true;
            setMatchSourceId(_matchSourceId);
            setLegacyKeyA(_legacyKeyA);
            setLegacyKeyB(_legacyKeyB);
            setTimestamp(_timestamp);
        } finally {
            underConstruction = false;
        }
     }

     // create a new BusinessObject using provided connection and populate persistent attributes
     protected Event_Impl(DBData _dbd, EventDataBean bean) throws Exception {
        dbd = _dbd;
        // Compares the exact class name, so even a subclass of EventDataBean is rejected with
        // IllegalArgumentException.
        if(!bean.getClass().getName().equals("nl.quarara.matching.db.EventDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate Event with "+bean.getClass().getName()+"!! Use nl.quarara.matching.db.EventDataBean instead !");
        initializeTheImplementationClass();
        try{
            underConstruction = true;
            setMatchSourceId(bean.getMatchSourceId());
            setLegacyKeyA(bean.getLegacyKeyA());
            setLegacyKeyB(bean.getLegacyKeyB());
            setTimestamp(bean.getTimestamp());
            setUserId(bean.getUserId());
            setType(bean.getType());
            setAmount(bean.getAmount());
            setAmountF(bean.getAmountF());
            setProcessCode(bean.getProcessCode());
            setProcessNote(bean.getProcessNote());
            setBookYear(bean.getBookYear());
            setBookPeriod(bean.getBookPeriod());
            setJournal3(bean.getJournal3());
        } finally {
            underConstruction = false;
        }
      }
    
    /*
    * Constructor for a stored BusinessObject loaded from a result set
    */
    public Event_Impl(DBData _dbd, ResultSet rs) throws Exception {
        // Fields come straight from the row, and stored is set only after loadData succeeds, so a
        // failed read leaves an unstored object.
        this.dbd = _dbd; 
        this.loadData(rs);
        this.stored = true;
    }
    
    /**
     * Resets all fields to defaults and then overwrites each from the current ResultSet row; the
     * caller must already have positioned rs on the row to read.
     */
    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        this.matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
        this.legacyKeyA = rs.getString(pmd.getFieldName("LegacyKey_A", provider));
        this.legacyKeyB = rs.getString(pmd.getFieldName("LegacyKey_B", provider));
        this.timestamp = rs.getTimestamp(pmd.getFieldName("Timestamp", provider));
        this.userId = rs.getString(pmd.getFieldName("UserId", provider));
        this.type = rs.getInt(pmd.getFieldName("Type", provider));
        this.amount = rs.getBigDecimal(pmd.getFieldName("Amount", provider));
        this.amountF = rs.getBigDecimal(pmd.getFieldName("AmountF", provider));
        this.processCode = rs.getInt(pmd.getFieldName("ProcessCode", provider));
        this.processNote = rs.getBytes(pmd.getFieldName("ProcessNote", provider));
        this.bookYear = rs.getInt(pmd.getFieldName("BookYear", provider));
        this.bookPeriod = rs.getInt(pmd.getFieldName("BookPeriod", provider));
        this.journal3 = rs.getLong(pmd.getFieldName("Journal3", provider));
        // Dropping the database image means the next preSet captures these freshly loaded values
        // as the row to match in the following update.
        this.currentDBImage = null;
    }
    
    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    
    /**
    * Getter method for primary key.
    *
    * @return Event primary key attribute values stored in EventPK object.
    * @throws Exception if failed to retrieve attributes
    */
    public java.lang.Object getPrimaryKey() throws Exception {
        // Built from the key getters, which call assureStorage, so asking an unstored object for
        // its key can trigger an insert.
        EventPK primaryKey = new EventPK();
        primaryKey.setMatchSourceId(this.getMatchSourceId());
        primaryKey.setLegacyKeyA(this.getLegacyKeyA());
        primaryKey.setLegacyKeyB(this.getLegacyKeyB());
        primaryKey.setTimestamp(this.getTimestamp());
        return primaryKey;
    }
    
    /** 
    * Getter method for MatchSourceId.
    * @return the value of MatchSourceId
    * @throws Exception if failed to retrieve attribute
    */
    public int getMatchSourceId() throws Exception {
        // The four key getters call assureStorage; when the object is neither stored nor waiting
        // on a deferred write, this runs autoUpdate and may insert the row before the value is
        // returned.
        assureStorage();
        return matchSourceId;
    }
    
    /** 
    * Getter method for LegacyKey_A.
    * @return the value of LegacyKey_A
    * @throws Exception if failed to retrieve attribute
    */
    public String getLegacyKeyA() throws Exception {
        assureStorage();
        return legacyKeyA;
    }
    
    /** 
    * Getter method for LegacyKey_B.
    * @return the value of LegacyKey_B
    * @throws Exception if failed to retrieve attribute
    */
    public String getLegacyKeyB() throws Exception {
        assureStorage();
        return legacyKeyB;
    }
    
    /** 
    * Getter method for Timestamp.
    * @return the value of Timestamp
    * @throws Exception if failed to retrieve attribute
    */
    public java.sql.Timestamp getTimestamp() throws Exception {
        assureStorage();
        return timestamp;
    }
    
    /** 
    * Getter method for UserId.
    * @return the value of UserId
    * @throws Exception if failed to retrieve attribute
    */
    public String getUserId() throws Exception {
        // Non-key getters return the field directly without calling assureStorage, so reading them
        // never writes to the database.
        return userId;
    }
    
    /** 
    * Getter method for Type.
    * @return the value of Type
    * @throws Exception if failed to retrieve attribute
    */
    public int getType() throws Exception {
        return type;
    }
    
    /** 
    * Getter method for Amount.
    * @return the value of Amount
    * @throws Exception if failed to retrieve attribute
    */
    public BigDecimal getAmount() throws Exception {
        return amount;
    }
    
    /** 
    * Getter method for AmountF.
    * @return the value of AmountF
    * @throws Exception if failed to retrieve attribute
    */
    public BigDecimal getAmountF() throws Exception {
        return amountF;
    }
    
    /** 
    * Getter method for ProcessCode.
    * @return the value of ProcessCode
    * @throws Exception if failed to retrieve attribute
    */
    public int getProcessCode() throws Exception {
        return processCode;
    }
    
    /** 
    * Getter method for ProcessNote.
    * @return the value of ProcessNote
    * @throws Exception if failed to retrieve attribute
    */
    public String getProcessNote() throws Exception {
        // The column holds a Java-serialized String; it is decoded with ObjectInputStream on every
        // call, and a null or zero-length byte array yields null.
        String obj = null;
        if ( processNote != null && processNote.length > 0) {
            ByteArrayInputStream bis = new ByteArrayInputStream(processNote);
            ObjectInputStream in = new ObjectInputStream(bis);
            obj = (String)in.readObject();
            in.close();
        }
        return obj;
    }
    
    /** 
    * Getter method for BookYear.
    * @return the value of BookYear
    * @throws Exception if failed to retrieve attribute
    */
    public int getBookYear() throws Exception {
        return bookYear;
    }
    
    /** 
    * Getter method for BookPeriod.
    * @return the value of BookPeriod
    * @throws Exception if failed to retrieve attribute
    */
    public int getBookPeriod() throws Exception {
        return bookPeriod;
    }
    
    /** 
    * Getter method for Journal3.
    * @return the value of Journal3
    * @throws Exception if failed to retrieve attribute
    */
    public long getJournal3() throws Exception {
        return journal3;
    }
    
    /** 
    * Setter method for MatchSourceId.
    * @param _matchSourceId the new value for MatchSourceId
    * @throws Exception if failed to set attribute
    */
    public void setMatchSourceId(int _matchSourceId) throws Exception {
        // Equal values return before preSet, so setting a field to its current value neither marks
        // the object dirty nor requires an active transaction.
        if(_matchSourceId == getMatchSourceId()){
            return;
        }
        preSet();
        matchSourceId=_matchSourceId;
        autoUpdate();
    }
    
    /** 
    * Setter method for LegacyKey_A.
    * @param _legacyKeyA the new value for LegacyKey_A
    * @throws Exception if failed to set attribute
    */
    public void setLegacyKeyA(String _legacyKeyA) throws Exception {
        // Null is stored as the empty string, so passing null and passing "" are treated as the
        // same value and the second call changes nothing.
        if (_legacyKeyA == null) _legacyKeyA = "";
        if(_legacyKeyA.equals(getLegacyKeyA()) ){
            return;
        }
        preSet();
        legacyKeyA=_legacyKeyA;
        autoUpdate();
    }
    
    /** 
    * Setter method for LegacyKey_B.
    * @param _legacyKeyB the new value for LegacyKey_B
    * @throws Exception if failed to set attribute
    */
    public void setLegacyKeyB(String _legacyKeyB) throws Exception {
        if (_legacyKeyB == null) _legacyKeyB = "";
        if(_legacyKeyB.equals(getLegacyKeyB()) ){
            return;
        }
        preSet();
        legacyKeyB=_legacyKeyB;
        autoUpdate();
    }
    
    /** 
    * Setter method for Timestamp.
    * @param _timestamp the new value for Timestamp
    * @throws Exception if failed to set attribute
    */
    public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception {
        // A null timestamp becomes the same fixed default that initializeTheImplementationClass
        // uses, keeping the key column non-null.
        if (_timestamp == null) _timestamp = Timestamp.valueOf("2010-01-01 00:00:00");
        if(_timestamp.equals(getTimestamp()) ){
            return;
        }
        preSet();
        timestamp=_timestamp;
        autoUpdate();
    }
    
    /** 
    * Setter method for UserId.
    * @param _userId the new value for UserId
    * @throws Exception if failed to set attribute
    */
    public void setUserId(String _userId) throws Exception {
        if (_userId == null) _userId = "";
        if(_userId.equals(getUserId()) ){
            return;
        }
        preSet();
        userId=_userId;
        autoUpdate();
    }
    
    /** 
    * Setter method for Type.
    * @param _type the new value for Type
    * @throws Exception if failed to set attribute
    */
    public void setType(int _type) throws Exception {
        if(_type == getType()){
            return;
        }
        preSet();
        type=_type;
        autoUpdate();
    }
    
    /** 
    * Setter method for Amount.
    * @param _amount the new value for Amount
    * @throws Exception if failed to set attribute
    */
    public void setAmount(BigDecimal _amount) throws Exception {
        // Null becomes zero with scale 5. BigDecimal.equals compares scale too, so changing 1.5 to
        // 1.50 counts as a change and marks the object dirty even though the numbers are equal.
        if (_amount == null) _amount = (new BigDecimal("0.00")).setScale(5, BigDecimal.ROUND_HALF_EVEN);
        if(_amount.equals(getAmount()) ){
            return;
        }
        preSet();
        amount=_amount;
        autoUpdate();
    }
    
    /** 
    * Setter method for AmountF.
    * @param _amountF the new value for AmountF
    * @throws Exception if failed to set attribute
    */
    public void setAmountF(BigDecimal _amountF) throws Exception {
        if (_amountF == null) _amountF = (new BigDecimal("0.00")).setScale(5, BigDecimal.ROUND_HALF_EVEN);
        if(_amountF.equals(getAmountF()) ){
            return;
        }
        preSet();
        amountF=_amountF;
        autoUpdate();
    }
    
    /** 
    * Setter method for ProcessCode.
    * @param _processCode the new value for ProcessCode
    * @throws Exception if failed to set attribute
    */
    public void setProcessCode(int _processCode) throws Exception {
        if(_processCode == getProcessCode()){
            return;
        }
        preSet();
        processCode=_processCode;
        autoUpdate();
    }
    
    /** 
    * Setter method for ProcessNote.
    * @param _processNote the new value for ProcessNote
    * @throws Exception if failed to set attribute
    */
    public void setProcessNote(String _processNote) throws Exception {
        // Compares against the decoded current note, so the stored bytes are deserialized here; a
        // null argument matches only when the current note is also null.
        if( (_processNote == null) ? (getProcessNote() == null) : _processNote.equals(getProcessNote()) ){
            return;
        }
        preSet();
        if (_processNote == null){
            processNote = null;
        } else {
            // Serializes the String with ObjectOutputStream; getProcessNote reverses this exact
            // encoding, so the two must stay in step.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(_processNote);
            out.flush();
            out.close();
            processNote = bos.toByteArray();
        }
        autoUpdate();
    }
    
    /** 
    * Setter method for BookYear.
    * @param _bookYear the new value for BookYear
    * @throws Exception if failed to set attribute
    */
    public void setBookYear(int _bookYear) throws Exception {
        if(_bookYear == getBookYear()){
            return;
        }
        preSet();
        bookYear=_bookYear;
        autoUpdate();
    }
    
    /** 
    * Setter method for BookPeriod.
    * @param _bookPeriod the new value for BookPeriod
    * @throws Exception if failed to set attribute
    */
    public void setBookPeriod(int _bookPeriod) throws Exception {
        if(_bookPeriod == getBookPeriod()){
            return;
        }
        preSet();
        bookPeriod=_bookPeriod;
        autoUpdate();
    }
    
    /** 
    * Setter method for Journal3.
    * @param _journal3 the new value for Journal3
    * @throws Exception if failed to set attribute
    */
    public void setJournal3(long _journal3) throws Exception {
        if(_journal3 == getJournal3()){
            return;
        }
        preSet();
        journal3=_journal3;
        autoUpdate();
    }
    
    /**
     * processNote is not reset here, so after loadData it holds whatever the ResultSet gives, and
     * for a new object it stays null until a note is set.
     */
    private void initializeTheImplementationClass() throws Exception {
        this.matchSourceId = 0;
        this.legacyKeyA = "";
        this.legacyKeyB = "";
        this.timestamp = Timestamp.valueOf("2010-01-01 00:00:00");
        this.userId = "";
        this.type = 0;
        this.amount = (new BigDecimal("0.00")).setScale(5, BigDecimal.ROUND_HALF_EVEN);
        this.amountF = (new BigDecimal("0.00")).setScale(5, BigDecimal.ROUND_HALF_EVEN);
        this.processCode = 0;
        this.bookYear = 0;
        this.bookPeriod = 0;
        this.journal3 = (long)0;
    }
    
    /**
     * Copies the current field values into the database image, creating it on first use; called
     * after each successful insert or update and by preSet before the first change to a stored
     * object.
     */
    protected void updateDBImage() throws Exception
    {
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }
        currentDBImage.matchSourceId = this.matchSourceId;
        currentDBImage.legacyKeyA = this.legacyKeyA;
        currentDBImage.legacyKeyB = this.legacyKeyB;
        currentDBImage.timestamp = this.timestamp;
        currentDBImage.userId = this.userId;
        currentDBImage.type = this.type;
        currentDBImage.amount = this.amount;
        currentDBImage.amountF = this.amountF;
        currentDBImage.processCode = this.processCode;
        currentDBImage.processNote = this.processNote;
        currentDBImage.bookYear = this.bookYear;
        currentDBImage.bookPeriod = this.bookPeriod;
        currentDBImage.journal3 = this.journal3;
        
        // Also records the first image of this transaction, so rollback has values to restore.
        updateTransactionImage();
    }
    /**自动更新*/
    private void autoUpdate() throws Exception
    {
        // Called after every effective setter change. During construction it does nothing, and on
        // a deleted object it throws instead of writing.
        if (underConstruction) return;
        if (deleted) throw new InvalidStateException("Event is deleted!");
        dirty = true;
        // deferUpdate is evaluated first and may register the object with the transaction; only
        // when it returns false and no bulk set is in progress is the row saved now.
        if (!deferUpdate() && !holdUpdate){
            save();
        }
    }
    
    /**
     * Ensures an unstored object is written before its key is read, unless a deferred write is
     * already pending.
     */
    public void assureStorage() throws Exception
    {
        if (stored || updateDefered) return;
        // holdUpdate is lifted only for this call and then restored, so a key getter can force an
        // insert even while set() is suppressing saves.
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }
    /**
    * Delete record from persistent storage.
    * @throws Exception
    */
    public void delete() throws Exception {
        // Deleting twice is a no-op. An object that was never stored only gets the deleted flag,
        // with no database call.
        if (this.deleted) return;
        if(this.stored){
            ConnectionProvider provider = getConnectionProvider();
            // Joining the transaction here means rollback can restore the deleted flag;
            // updateDefered is cleared because a pending deferred write no longer applies to a
            // removed row.
            if(!this.participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                this.participatingInTransaction = true;
                this.updateDefered = false;
            }
            EventPK primaryKey = new EventPK();
            primaryKey.setMatchSourceId(this.getMatchSourceId());
            primaryKey.setLegacyKeyA(this.getLegacyKeyA());
            primaryKey.setLegacyKeyB(this.getLegacyKeyB());
            primaryKey.setTimestamp(this.getTimestamp());
            ((EventManager_Impl)EventManager_Impl.getInstance(dbd)).removeByPrimaryKey(primaryKey);
        }
        // Once set, save and autoUpdate throw InvalidStateException, and getCachedRelationObject
        // treats this object as gone.
        this.deleted = true;
    }
    /**刷新对象数据*/
    public void refreshData() throws Exception
    {
        // Pending changes are written first so the reload does not discard them; any related
        // objects cached from before are dropped.
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            // Reads the row by the current primary key and overwrites all fields via loadData.
            rs = ((EventManager_Impl)EventManager_Impl.getInstance(dbd)).getResultSet((EventPK)getPrimaryKey());
            loadData(rs);
        } catch (FinderException e1) {
            // A missing row is reported as DeletedException so callers can tell a concurrent
            // delete from other failures.
            throw new DeletedException("Deleted by other user");
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (Exception e) { Log.error(e.getMessage()); }
            }
        }
    }
    
    public int hashCode() {
        // Computed once from a fixed numeric prefix, the database id and the four key fields, then
        // cached; later changes to key fields do not alter the value returned.
        if (hashCode == 0) {
            try {
                // Example: database id 2, matchSourceId 7, keys "A1" and "B1" give the string
                // "<prefix>_27A1B1" followed by the timestamp text, whose String hashCode becomes
                // the cached value.
                hashCode = (new String(Long.toString(1252653367)+"_"+this.dbd.getDBId()+""+this.matchSourceId+this.legacyKeyA+this.legacyKeyB+this.timestamp)).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }
    public nl.quarara.matching.db.EventDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }
    public nl.quarara.matching.db.EventDataBean getEventDataBean() throws Exception {
        return getDataBean(null);
    }
    
    /**
     * Fills the given bean, or a new one when null, through the public getters, so the key getters
     * may trigger an insert and the note is returned decoded.
     */
    private EventDataBean getDataBean(EventDataBean bean) throws Exception {
        if ( bean == null)
        bean = new EventDataBean();
        bean.setMatchSourceId(this.getMatchSourceId());
        bean.setLegacyKeyA(this.getLegacyKeyA());
        bean.setLegacyKeyB(this.getLegacyKeyB());
        bean.setTimestamp(this.getTimestamp());
        bean.setUserId(this.getUserId());
        bean.setType(this.getType());
        bean.setAmount(this.getAmount());
        bean.setAmountF(this.getAmountF());
        bean.setProcessCode(this.getProcessCode());
        bean.setProcessNote(this.getProcessNote());
        bean.setBookYear(this.getBookYear());
        bean.setBookPeriod(this.getBookPeriod());
        bean.setJournal3(this.getJournal3());
        return bean;
    }
    
    /**
     * Two objects are equal when their four key fields, runtime class and database id all match;
     * field values outside the key are ignored. Checked exceptions from the getters are rethrown
     * as RuntimeException.
     */
    public boolean equals(Object object) {
        try {
            if ((object == null) || !(object instanceof Event_Impl))
                return false;
            Event_Impl bo = (Event_Impl)object;
            if (bo.getMatchSourceId() != this.getMatchSourceId()) return false;
            if ( bo.getLegacyKeyA()==null) {
                if ( this.getLegacyKeyA() != null)  return false;
                }
                else {
                    if ( !bo.getLegacyKeyA().equals(this.getLegacyKeyA()) ) return false;
                    }
                    if ( bo.getLegacyKeyB()==null) {
                        if ( this.getLegacyKeyB() != null)  return false;
                        }
                        else {
                            if ( !bo.getLegacyKeyB().equals(this.getLegacyKeyB()) ) return false;
                            }
                            if ( bo.getTimestamp()==null) {
                                if ( this.getTimestamp() != null)  return false;
                            }
                            else {
                                if ( !bo.getTimestamp().equals(this.getTimestamp()) ) return false;
                            }
                            
                            // Checked after the key comparisons, so a subclass instance with the
                            // same key and database id is still unequal.
                            if ( bo.getClass() != this.getClass() ) return false;
                            if ( bo.getDBId() == this.getDBId() ) return true; else return false;
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
    }
    
    public void update( nl.quarara.matching.db.EventDataBean data) throws Exception
    { set( data); }
     
     /**
      * Copies every field from the bean but writes at most once. holdUpdate stops each setter from
      * saving, and the final autoUpdate performs the single save.
      */
     public void set( nl.quarara.matching.db.EventDataBean data) throws Exception
    {
        // Runs before any field changes, so it checks for an active transaction and captures the
        // database image of a stored row while it still holds the old values.
        preSet();
        boolean pre = holdUpdate;
        try {
            // The previous holdUpdate value is restored in finally, so a nested bulk set keeps its
            // outer caller's hold, and an exception from any setter still releases the hold.
            holdUpdate = true;
            setMatchSourceId(data.getMatchSourceId());
            setLegacyKeyA(data.getLegacyKeyA());
            setLegacyKeyB(data.getLegacyKeyB());
            setTimestamp(data.getTimestamp());
            setUserId(data.getUserId());
            setType(data.getType());
            setAmount(data.getAmount());
            setAmountF(data.getAmountF());
            setProcessCode(data.getProcessCode());
            setProcessNote(data.getProcessNote());
            setBookYear(data.getBookYear());
            setBookPeriod(data.getBookPeriod());
            setJournal3(data.getJournal3());
        } catch (Exception e) {
            throw e;
        } finally {
            holdUpdate = pre;
        }
        // If no setter actually changed anything this still marks the object dirty, so a stored
        // object receives an UPDATE anyway.
        autoUpdate();
    }
     /**保存对象*/
    public void save() throws Exception
    {
        // Writes the row now: an unstored object is inserted, and a stored one is updated only
        // when dirty. Either way the deferred flag is cleared because the pending write has
        // happened.
        if(this.deleted) throw new InvalidStateException(-1, "Event is deleted!");
        if (!stored) {
            insert();
        } else {
            if (dirty) {
                update();
            }
        }
        updateDefered = false;
    }
    /**更新对象*/
    private void update() throws Exception {
        // Within a transaction the connection comes from getConnectionForUpdate, so the statement
        // runs on that transaction's connection; it is always handed back in finally.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc = null;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
        DBImage image = currentDBImage;
        // The statement cache key ends in "1" when the old note is non-null and "0" when it is
        // null, because those two cases need different SQL and a different number of parameters.
        StringBuffer key = new StringBuffer("nl.quarara.matching.db.Event.save");
        key.append( image.processNote==null ? "0" : "1");
        
        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if ( prep == null ) {
                // SET assigns all thirteen columns from the fields and WHERE matches all thirteen
                // against the database image. A NULL old note is matched with IS NULL since "= ?"
                // never matches NULL. That gives 26 placeholders with an old note and 25 without.
                prep = dbc.getPreparedStatement(key.toString(),
                " UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+pmd.getFieldName("MatchSourceId", provider)+" = ? "+", "+pmd.getFieldName("LegacyKey_A", provider)+" = ? "+", "+pmd.getFieldName("LegacyKey_B", provider)+" = ? "+", "+pmd.getFieldName("Timestamp", provider)+" = ? "+", "+pmd.getFieldName("UserId", provider)+" = ? "+", "+pmd.getFieldName("Type", provider)+" = ? "+", "+pmd.getFieldName("Amount", provider)+" = ? "+", "+pmd.getFieldName("AmountF", provider)+" = ? "+", "+pmd.getFieldName("ProcessCode", provider)+" = ? "+", "+pmd.getFieldName("ProcessNote", provider)+" = ? "+", "+pmd.getFieldName("BookYear", provider)+" = ? "+", "+pmd.getFieldName("BookPeriod", provider)+" = ? "+", "+pmd.getFieldName("Journal3", provider)+" = ? "+" WHERE "+pmd.getFieldName("MatchSourceId", provider)+" = ? "+" AND  "+pmd.getFieldName("LegacyKey_A", provider)+" = ? "+" AND  "+pmd.getFieldName("LegacyKey_B", provider)+" = ? "+" AND  "+pmd.getFieldName("Timestamp", provider)+" = ? "+" AND  "+pmd.getFieldName("UserId", provider)+" = ? "+" AND  "+pmd.getFieldName("Type", provider)+" = ? "+" AND  "+pmd.getFieldName("Amount", provider)+" = ? "+" AND  "+pmd.getFieldName("AmountF", provider)+" = ? "+" AND  "+pmd.getFieldName("ProcessCode", provider)+" = ? "+" AND  "+pmd.getFieldName("ProcessNote", provider)+(image.processNote==null ? " IS NULL" : " = ?")+" AND  "+pmd.getFieldName("BookYear", provider)+" = ? "+" AND  "+pmd.getFieldName("BookPeriod", provider)+" = ? "+" AND  "+pmd.getFieldName("Journal3", provider)+" = ? ");
            }
            // Parameters are numbered sequentially so the optional note parameter can be left out
            // of the WHERE part without renumbering the ones after it.
            int parmIndex = 1;
            prep.setObject(parmIndex++, new Integer(this.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, this.legacyKeyA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.legacyKeyB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, this.userId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(this.type), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, this.amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, this.amountF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new Integer(this.processCode), mapping.getJDBCTypeFor("int"));
            if (this.processNote == null){
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
            } else {
                prep.setObject(parmIndex++, this.processNote, mapping.getJDBCTypeFor("byte[]"));
            }
            prep.setObject(parmIndex++, new Integer(this.bookYear), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(this.bookPeriod), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(this.journal3), mapping.getJDBCTypeFor("long"));
            // From here the values come from the database image, not the fields, so they describe
            // the row as last read or written.
            prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.legacyKeyA, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.legacyKeyB, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(parmIndex++, image.userId, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Integer(image.type), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, image.amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, image.amountF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(parmIndex++, new Integer(image.processCode), mapping.getJDBCTypeFor("int"));
            // Bound only when the SQL used "= ?", matching the key suffix chosen above; binding it
            // for IS NULL would shift every later parameter.
            if (image.processNote != null) {
                prep.setObject(parmIndex++, image.processNote, mapping.getJDBCTypeFor("byte[]"));
            }
            prep.setObject(parmIndex++, new Integer(image.bookYear), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Integer(image.bookPeriod), mapping.getJDBCTypeFor("int"));
            prep.setObject(parmIndex++, new Long(image.journal3), mapping.getJDBCTypeFor("long"));
            
            // Zero rows updated means no row still holds the image's values, because another
            // writer changed or deleted it.
            int n = prep.executeUpdate();
            if (n == 0)
            {
                // Restores the fields and image from the transaction snapshot before reporting the
                // conflict, so the object no longer holds the rejected values.
                rollback(true);
                throw new UpdateException("Event modified by other user!", this);
            }
            // The new values become the image that the next update must match.
            updateDBImage();
            dirty = false;
            stored = true;
            // Registers once with the transaction so commit and rollback are called back for this
            // object.
            if(provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (Exception e) {
            // JSQL exceptions propagate unlogged; any other failure is logged before being
            // rethrown.
            if (!(e instanceof JSQLException)) Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }
    /**插入对象*/
    private void insert() throws Exception {
        // Inserts all thirteen columns and, on success, puts the object in the
        // DBPersistenceManager cache.
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // stored is set before the statement runs and both catch blocks reset it to false, so it
        // remains true only after a successful insert.
        stored = true;
        DBConnection dbc = null;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }
        
        try {
            // The INSERT text does not vary, so it is cached under one fixed statement key for
            // each connection.
            PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.Event.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.quarara.matching.db.Event.insert",
                "INSERT INTO "+
                provider.getPrefix()+
                pmd.getTableName(provider)+
                " ( "+
                pmd.getFieldName("MatchSourceId", provider)+
                ", "+
                pmd.getFieldName("LegacyKey_A", provider)+
                ", "+
                pmd.getFieldName("LegacyKey_B", provider)+
                ", "+
                pmd.getFieldName("Timestamp", provider)+
                ", "+
                pmd.getFieldName("UserId", provider)+
                ", "+
                pmd.getFieldName("Type", provider)+
                ", "+
                pmd.getFieldName("Amount", provider)+
                ", "+
                pmd.getFieldName("AmountF", provider)+
                ", "+
                pmd.getFieldName("ProcessCode", provider)+
                ", "+
                pmd.getFieldName("ProcessNote", provider)+
                ", "+
                pmd.getFieldName("BookYear", provider)+
                ", "+
                pmd.getFieldName("BookPeriod", provider)+
                ", "+
                pmd.getFieldName("Journal3", provider)+
                ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
            }
            prep.setObject(1, new Integer(this.matchSourceId), mapping.getJDBCTypeFor("int"));
            prep.setObject(2, this.legacyKeyA, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, this.legacyKeyB, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, this.timestamp, mapping.getJDBCTypeFor("Timestamp"));
            prep.setObject(5, this.userId, mapping.getJDBCTypeFor("String"));
            prep.setObject(6, new Integer(this.type), mapping.getJDBCTypeFor("int"));
            prep.setObject(7, this.amount, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(8, this.amountF, mapping.getJDBCTypeFor("BigDecimal"), 5);
            prep.setObject(9, new Integer(this.processCode), mapping.getJDBCTypeFor("int"));
            // A null note is bound with setNull and the byte[] JDBC type from the mapping, so the
            // column is written as SQL NULL.
            if (this.processNote == null){
                prep.setNull(10, mapping.getJDBCTypeFor("byte[]"));
            } else {
                prep.setObject(10, this.processNote, mapping.getJDBCTypeFor("byte[]"));
            }
            prep.setObject(11, new Integer(this.bookYear), mapping.getJDBCTypeFor("int"));
            prep.setObject(12, new Integer(this.bookPeriod), mapping.getJDBCTypeFor("int"));
            prep.setObject(13, new Long(this.journal3), mapping.getJDBCTypeFor("long"));
            
            prep.executeUpdate();
            updateDBImage();
            dirty = false;
            // Only inserted objects are added to the cache here; rollback removes the object again
            // when it restores an unstored state.
            DBPersistenceManager.cache(this);
            if(provider instanceof AtomicDBTransaction  && !participatingInTransaction ) {
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e) {
            // CreateException is rethrown without logging; other failures are logged. Both undo
            // the early stored flag.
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
    * Mark object as dirty and, if it is stored and no database image exists yet, store the current database image
    */
    public void preSet() throws Exception {
        // Called before each effective field change. It requires an active transaction when one is
        // set and snapshots a stored row the first time it changes.
        if (underConstruction) return;
        validateProvider();
        // Capturing only when no image exists keeps the values last read or written, not the ones
        // edited since, so update's WHERE clause still matches the database row.
        if (currentDBImage == null && stored) updateDBImage();
        dirty = true;
    }
    
    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // A provider that is a transaction but not active rejects every change, so changes must be
        // made after the transaction starts.
        if(provider instanceof AtomicDBTransaction && !((AtomicDBTransaction)provider).isActive()) {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }
    
    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }
    
    /**
     * Copies the database image and the stored and deleted flags into the transaction image.
     * Without force this happens only the first time, so the snapshot reflects the start of the
     * transaction; commit passes true to move the snapshot forward.
     */
    protected void updateTransactionImage(boolean forse) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        
        // Only providers that are transactions keep a transaction image; with any other provider
        // rollback finds none and only clears caches.
        if((transactionImage == null || forse)
        && (provider instanceof AtomicDBTransaction)) {
            if (transactionImage == null) {
                transactionImage = new TransactionImage();
            }
            if(transactionImage.dbImage==null) transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
            transactionImage.dbImage.legacyKeyA = currentDBImage.legacyKeyA;
            transactionImage.dbImage.legacyKeyB = currentDBImage.legacyKeyB;
            transactionImage.dbImage.timestamp = currentDBImage.timestamp;
            transactionImage.dbImage.userId = currentDBImage.userId;
            transactionImage.dbImage.type = currentDBImage.type;
            transactionImage.dbImage.amount = currentDBImage.amount;
            transactionImage.dbImage.amountF = currentDBImage.amountF;
            transactionImage.dbImage.processCode = currentDBImage.processCode;
            transactionImage.dbImage.processNote = currentDBImage.processNote;
            transactionImage.dbImage.bookYear = currentDBImage.bookYear;
            transactionImage.dbImage.bookPeriod = currentDBImage.bookPeriod;
            transactionImage.dbImage.journal3 = currentDBImage.journal3;
            // The flags are saved with the values so rollback can also undo an insert or a delete
            // made during the transaction.
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }
    /**
    * Restore object state from the transaction image
    */
    public void rollback(boolean includeBOFields) throws Exception {
        // Cached relations and the deferred flag are cleared even when there is no snapshot to
        // restore.
        if (relationalCache != null) relationalCache.clear();
        updateDefered = false;
        // Nothing was captured for a transaction, so there are no earlier values to restore.
        if(transactionImage==null) {
            return;
        }
        
        currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
        currentDBImage.legacyKeyA = transactionImage.dbImage.legacyKeyA;
        currentDBImage.legacyKeyB = transactionImage.dbImage.legacyKeyB;
        currentDBImage.timestamp = transactionImage.dbImage.timestamp;
        currentDBImage.userId = transactionImage.dbImage.userId;
        currentDBImage.type = transactionImage.dbImage.type;
        currentDBImage.amount = transactionImage.dbImage.amount;
        currentDBImage.amountF = transactionImage.dbImage.amountF;
        currentDBImage.processCode = transactionImage.dbImage.processCode;
        currentDBImage.processNote = transactionImage.dbImage.processNote;
        currentDBImage.bookYear = transactionImage.dbImage.bookYear;
        currentDBImage.bookPeriod = transactionImage.dbImage.bookPeriod;
        currentDBImage.journal3 = transactionImage.dbImage.journal3;
        
        // When false only the database image is reset, so the fields keep their edited values but
        // the next update matches the restored image.
        if (includeBOFields) {
            this.matchSourceId = transactionImage.dbImage.matchSourceId;
            this.legacyKeyA = transactionImage.dbImage.legacyKeyA;
            this.legacyKeyB = transactionImage.dbImage.legacyKeyB;
            this.timestamp = transactionImage.dbImage.timestamp;
            this.userId = transactionImage.dbImage.userId;
            this.type = transactionImage.dbImage.type;
            this.amount = transactionImage.dbImage.amount;
            this.amountF = transactionImage.dbImage.amountF;
            this.processCode = transactionImage.dbImage.processCode;
            this.processNote = transactionImage.dbImage.processNote;
            this.bookYear = transactionImage.dbImage.bookYear;
            this.bookPeriod = transactionImage.dbImage.bookPeriod;
            this.journal3 = transactionImage.dbImage.journal3;
        }
        // Restoring the flags brings back the stored and deleted state from when the snapshot was
        // taken; participatingInTransaction is cleared so the next write registers again.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // An object that was not yet stored at the snapshot leaves the persistence cache that
        // insert put it into.
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }
    /**
    * Commit all changes and update the transaction image
    */
    public void commit() throws Exception {
        // A committed delete only removes the object from the cache; otherwise the forced refresh
        // makes the committed values the new rollback point.
        if (this.deleted) {
            DBPersistenceManager.removeFromCache(this);
        } else updateTransactionImage(true);
        participatingInTransaction = false;
        updateDefered = false;
    }
    
    /**Aux. Accessors*/
    
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }
    
    public boolean isDeleted() {
        return deleted;
    }
    
    public int getDBId() {
        return dbd.getDBId();
    }
    
    public DBData getDBData()
    {
        return dbd;
    }
    
    /**
    * Do not update the database immediately -- defer the update to the current transaction.
    */
    protected boolean deferUpdate() throws Exception
    {
        // Deferring requires both the global setting and a transaction provider; otherwise the
        // method returns false and autoUpdate saves at once.
        if (!deferUpdates) return false;
        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
            // Registers the object with the transaction only once per pending write; the flag then
            // keeps assureStorage and autoUpdate from writing until save clears it.
            if ( provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction)provider).setDeferedForUpdate( this);
                updateDefered = true;
            }
        }
        // Example: deferUpdates true with a plain, non-transaction provider leaves updateDefered
        // false, so autoUpdate saves immediately.
        return updateDefered;
    }
    
    /**
     * True only when something was stored under this name, which never happens when relation
     * caching is disabled.
     */
    protected boolean isCachedRelation(String relation) {
        return (relationalCache == null) ? false : relationalCache.containsKey(relation);
    }
    
    /**
     * Returns the object it was given, so callers can cache and return a lookup result in one
     * step.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        // With caching disabled nothing is stored, so each lookup is done again.
        if(!cacheRelations) return object;
        if (relationalCache == null) relationalCache = new HashMap();
        // fixate is called on ArrayListImpl results before they are kept, and readers receive
        // filtered base copies.
        if (object instanceof ArrayListImpl) ((ArrayListImpl)object).fixate();
        relationalCache.put(relation, object);
        return object;
    }
    
    /**
     * Returns null for a missing entry or a deleted business object, so callers cannot tell the
     * two apart.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) return null;
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl)o).isDeleted() ? null : o;
        } else if (o instanceof ArrayListImpl) {
            // Works on a base copy so that removing deleted entries leaves the cached list
            // unchanged.
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            for (int x=0; x<list.size(); x++) {
                // x-- steps back after a removal so the element shifted into position x is checked
                // too. Example: [a, deleted b, c] removes b at x=1, x goes back to 0, then
                // advances to 1 and checks c.
                if (((BusinessObject_Impl)list.get(x)).isDeleted()) list.remove(x--);
            }
            return list;
        } else return o;
    }
    
    public void clearCachedRelation(String relation) {
        if(relationalCache == null) return;
        relationalCache.remove(relation);
    }
    
    /**
     * Snapshot of all thirteen column values, with the note kept in its serialized byte form
     * exactly as bound to SQL.
     */
    private static final class DBImage implements Serializable
    {
        private int matchSourceId;
        private String legacyKeyA;
        private String legacyKeyB;
        private Timestamp timestamp;
        private String userId;
        private int type;
        private BigDecimal amount;
        private BigDecimal amountF;
        private int processCode;
        private byte[] processNote;
        private int bookYear;
        private int bookPeriod;
        private long journal3;
    }
    
    /**
     * Pairs a DBImage with the stored and deleted flags so rollback can restore the whole
     * persistent state together.
     */
    private static final class TransactionImage implements Serializable
    {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
    
    @Override
    public Journal getJournal(MatchSource matchSource) throws Exception {
        
        // A processCode of 0 means there is no journal, with no lookups.
        if (processCode == 0) {
            return null;
        }
        
        MatchDtaHor matchDtaHor = null;
        
        // With a non-blank A key the row is looked up on the A side using that key. If nothing is
        // found and B is non-blank, the A side is tried again with the B key.
        if (getLegacyKeyA() != null && getLegacyKeyA().trim().length() > 0) {
            matchDtaHor = MatchDtaHorBO.get(matchSourceId, matchSource.getApplicationA(), matchSource.getSourceA(), legacyKeyA, dbd);
            if (matchDtaHor == null && (getLegacyKeyB() != null && getLegacyKeyB().trim().length() > 0)) {
                matchDtaHor = MatchDtaHorBO.get(matchSourceId, matchSource.getApplicationA(), matchSource.getSourceA(), legacyKeyB, dbd);
            }
        } else {// no A key: look up via the B side
            // A blank A key goes straight to the B side's application and source with the B key.
            matchDtaHor = MatchDtaHorBO.get(matchSourceId, matchSource.getApplicationB(), matchSource.getSourceB(),legacyKeyB, dbd);
        }
        
        long journalId = 0L;
        // Types 0 and 1 use journal1 of matchDtaHor, type 32 uses journal3 of this event, and
        // every other type uses journal2; without a matchDtaHor only type 32 has a journal.
        if (matchDtaHor == null && type != 32) {
            return null;
        } else if (type == 0 || type == 1) {
            journalId = matchDtaHor.getJournal1();
        } else if (type == 32) {
            journalId = this.getJournal3();
        } else {
            journalId = matchDtaHor.getJournal2();
        }
        
        // Only positive ids are looked up, keyed by matchSourceId and the id; zero or negative
        // yields null.
        if ( journalId > 0){
            JournalPK key = new JournalPK();
            key.setMatchSourceId(matchSourceId);
            key.setId(journalId);
            
            // A failed lookup of any kind is reported as null, the same as when no journal
            // applies.
            try {
                return JournalManagerFactory.getInstance(dbd).findByPrimaryKey(key);
            } catch (Exception e) {
                return null;
            }
            
        }else {
            return null;
        }
    }
    
}
